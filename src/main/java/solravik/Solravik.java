/*
 * MIDlet that drives the whole user interface. startApp loads the settings, picks a tanking store
 * by consumption mode and shows a splash canvas. commandAction then routes each event by comparing
 * the source screen or the command object by reference. Menus are built on first use by the inic*
 * methods and cached, while the two text boxes are rebuilt each time. When the tank or reserve
 * capacity is 0, a two-step setup asks for both values before the main menu appears.
 */
package solravik;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Solravik extends MIDlet implements CommandListener {
    
	/**
	 * Set in startApp and null until then.
	 */
	private Display display;
	/**
	 * Either PreviousAverage or CurrentAverage, chosen from the consumption mode and replaced when
	 * that mode is saved.
	 */
	private TankingStore tankingStore;
	private Settings settings;
	
	private Canvas splashCanvas = null;
	
    List mainMenu;
    List tankingMenu;
    List statisticsMenu;
    /**
     * Built on first use by the inic* methods and kept for later visits. The two text boxes are
     * instead rebuilt on every opening.
     */
    private List fuelStyleMenu = null;
    private List settingsMenu = null;
    private List tankingDataMenu = null;
    private TextBox capacityBox = null;
    private TextBox reserveBox = null;
    
    private HistoryScreen historyScreen;
    private NewRecordForm addEntryForm;    
    
    /**
     * commandAction matches commands by reference, so a handler reacts only to the exact instance
     * currently attached to its screen.
     */
    private Command startCommand;
    private Command exitCommand;
    private Command backFromTankingMenu;
    private Command backFromSettings;
    private Command backFromStatistics;
    private Command backFromSubmenu;
    private Command saveTankingDataCommand;
    private Command saveFuelStyleCommand;
    private Command saveCapacityCommand;
    /**
     * Used only during first-start setup, where these replace the normal save and back commands.
     */
    private Command saveCapacityFirstCommand;
    private Command saveReserveCommand;
    private Command saveFirstReserveCommand;
    
    /**
     * Builds only the screens that need neither settings nor display; the others are created in
     * startApp or when first opened.
     */
    public Solravik() {
    	
    	mainMenu = new List("Spotřeba", List.IMPLICIT);
    	mainMenu.append("Tankování", null); 
        mainMenu.append("Statistika", null);
        mainMenu.append("Nastavení", null);
        
        tankingMenu = new List("Tankování", List.IMPLICIT);
        tankingMenu.append("Přidat nové", null);
        tankingMenu.append("Přehled", null);
        tankingMenu.append("Smazat poslední", null);
        
        // The two BACK commands share a label but are separate objects, so commandAction can tell
        // leaving the tanking menu from leaving a settings submenu.
        backFromTankingMenu = new Command("Zpět", Command.BACK, 2);
        backFromSubmenu = new Command("Zpět", Command.BACK, 2);
        exitCommand = new Command("Konec", Command.EXIT, 2);
        mainMenu.addCommand(exitCommand);
        tankingMenu.addCommand(backFromTankingMenu);
        
        mainMenu.setCommandListener(this);
        tankingMenu.setCommandListener(this);
    }
    
    /**
     * Settings are loaded before the store is chosen. The display is set before the splash is
     * created, because the SplashCanvas constructor calls getDisplay to pick its image.
     */
    public void startApp() {
    	
    	settings = Settings.getInstance();
    	// Mode 0 selects PreviousAverage and any other value selects CurrentAverage; the
    	// fuel-style save handler repeats this rule.
    	if (settings.getConsumptionMode() == 0)
    		tankingStore = PreviousAverage.getInstance();
    	else tankingStore = CurrentAverage.getInstance();    	
    	
        display = Display.getDisplay(this);

        historyScreen = new HistoryScreen(this);
        splashCanvas = new SplashCanvas(this);
        
        startCommand = new Command("Vstup", Command.OK, 1);
        splashCanvas.addCommand(startCommand);
        
        splashCanvas.setCommandListener(this);

        display.setCurrent(splashCanvas);
    }
    
    public void pauseApp() {}
 
    public void destroyApp(boolean unconditional) {}
    
    /**
     * First step of setup. It shows the capacity box with saveCapacityFirstCommand as its only
     * command, so the user cannot go back and saving leads on to the reserve step.
     */
    public void zakladniNastaveni() {
    	
    	inicVelikostNadrze();

        // inicVelikostNadrze has just attached the normal commands, so they are removed before the
        // first-start command is added.
        capacityBox.removeCommand(saveCapacityCommand);
        capacityBox.removeCommand(backFromSubmenu);
        saveCapacityFirstCommand = new Command("Uložit", Command.SCREEN, 1);
        capacityBox.addCommand(saveCapacityFirstCommand);
        
        display.setCurrent(capacityBox);        
    }
    
    public void paint(Graphics g) { 
    }

    /**
     * Stores the record and calls historyScreen.showList, then shows a one-second confirmation
     * alert followed by the record list.
     */
    public void ulozNoveTankovani(Refuel tankingRecord) {
    	tankingStore.addEntry(tankingRecord);
        Alert saveInfo = new Alert("Záznam vložen");
        saveInfo.setTimeout(1000);
        saveInfo.setType(AlertType.CONFIRMATION);
        historyScreen.showList();
        display.setCurrent(saveInfo, historyScreen.recordList);
    }
    
	/**
	 * List selections are recognised by the source screen d and its selected index, and buttons by
	 * the command c. The blocks are separate ifs, so every block is tested for each event.
	 */
	public void commandAction(Command c, Displayable d) {
        
    	// HLAVNÍ MENU
    	if (d == mainMenu) {
    		// Indexes follow the append order in the constructor: 0 is tanking, 1 statistics and 2
    		// settings.
    		switch (mainMenu.getSelectedIndex()) {
    			case 0: {
    				display.setCurrent(tankingMenu);
    				break;
    			}
    			case 1: {
    				inicMenuStatistika();
    				display.setCurrent(statisticsMenu);
    				break;
    			}
    			case 2: {
    				inicMenuNastaveni();
    				display.setCurrent(settingsMenu);
    				break;
    			}
    		}
    	}
    	
    	// MENU TANKOVÁNÍ
    	if (d == tankingMenu) {
    		switch (tankingMenu.getSelectedIndex()) {
    			case 0: {
    				addEntryForm = new NewRecordForm(this);
    				display.setCurrent(addEntryForm);
    				break;
    			}
    			case 1: {    				
    				// The list (below, the delete form) is shown only when the call returns true;
    				// otherwise the current screen stays.
    				if(historyScreen.showList())
    				display.setCurrent(historyScreen.recordList);
	    			break;
    			}
    			case 2: {     				
    				if (historyScreen.showDeleteForm())
    				display.setCurrent(historyScreen.deleteForm);
    				break;
    			}
    		}
    	}
    	
    	
    	// MENU STATISTIKA
    	if (d == statisticsMenu) {
    		switch (statisticsMenu.getSelectedIndex()) {
    			case 0: {
    				// These form constructors throw NoDataException when the store lacks data. The
    				// alert then waits to be dismissed and returns to the statistics menu.
    				try {
	    				AveragesForm averageForm = new AveragesForm(this);
	    				display.setCurrent(averageForm);
	    				} catch (NoDataException nde) {
	        	    		Alert alert = new Alert("Chyba", "Nelze vytvořit" +
	        	    				" statistické údaje, musíte zadat nejméně dvě tankování.", null, AlertType.ERROR);
	        	    		alert.setTimeout(Alert.FOREVER);
	        				display.setCurrent(alert, statisticsMenu);
	        	    	}
    				break;
    			}
    			case 1: {
    				try {
	    				RangeForm rangeForm = new RangeForm(this);
	    				display.setCurrent(rangeForm);
    				} catch (NoDataException nde) {
        	    		Alert alert = new Alert("Chyba", "Nelze vytvořit" +
        	    				" statistické údaje, musíte zadat nejméně dvě tankování.", null, AlertType.ERROR);
        	    		alert.setTimeout(Alert.FOREVER);
        				display.setCurrent(alert, statisticsMenu);
        	    	}
    				break;
    			}
    			case 2: {
    				try {
				        TotalsForm totalsForm = new TotalsForm(this);
				        display.setCurrent(totalsForm);
    				} catch (NoDataException nde) {
    	    		       Alert alert = new Alert("Chybna", "Nelze vytvořit" +
    	    		        		" statistické údaje, musíte nejprve zadat tankování.", null, AlertType.ERROR);
    	    		       alert.setTimeout(Alert.FOREVER);
    	    				display.setCurrent(alert, statisticsMenu);
    				}
    				break;
    			}
    		}
    	}
    	
    	// MENU NASTAVENÍ
    	if (d == settingsMenu) {
    		// Indexes follow the append order in inicMenuNastaveni. Case 3 is the last case, so it
    		// needs no break.
    		switch (settingsMenu.getSelectedIndex()) {
    			case 0: {
    				inicMenuUdajeTankovani();
    				display.setCurrent(tankingDataMenu);
    				break;
    			}
    			case 1: {
    				inicStylTankovani();
    				display.setCurrent(fuelStyleMenu);
    				break;
    			}
    			case 2: {
    				inicVelikostNadrze();
    				display.setCurrent(capacityBox);
    				break;
    			}
    			case 3: {
    				inicVelikostRezervy();
    				display.setCurrent(reserveBox);
    			}
    		}
    	}
    	
    	
    	
    	// PODMENU ZADÁVANÉ HODNOTY
    	if (c == saveTankingDataCommand) {
    		// The selected index of the exclusive list, 0 to 2 in append order, is stored as the
    		// calc mode.
    		settings.setCalcMode(tankingDataMenu.getSelectedIndex());
    		inicMenuNastaveni();
    		display.setCurrent(settingsMenu);
    	}
    	
    	// PODMENU STYL TANKOVÁNÍ
    	if (c == saveFuelStyleCommand) {
    		int consumptionMode = fuelStyleMenu.getSelectedIndex();
    		settings.setConsumptionMode(consumptionMode);
    		// The current store is closed before a store for the new mode is obtained by the
    		// startApp rule. Later screens reach the new store through getTankovani.
    		tankingStore.closeStore();
    		tankingStore = null;
    		if (consumptionMode == 0)
    			tankingStore = PreviousAverage.getInstance();
    		else tankingStore = CurrentAverage.getInstance();    		
			inicMenuNastaveni();
    		display.setCurrent(settingsMenu);
    	}
    	
    	// VELIKOST NÁDRŽE
    	if (c == saveCapacityCommand) {
    		try {
    			// Integer.parseInt throws NumberFormatException for an empty box (""). The alert
    			// then returns to the same box instance, so its text is kept.
    			settings.setTankCapacity(Integer.parseInt(capacityBox.getString()));
    			inicMenuNastaveni();
    			display.setCurrent(settingsMenu);
    		} catch (NumberFormatException e) {
	    	    Alert alert = new Alert("Chybné zadání", "Zadejte velikost nádrže v litrech.", null, AlertType.ERROR);
	    	    alert.setTimeout(Alert.FOREVER);
	    	    display.setCurrent(alert, capacityBox);    			
    		}
    	}
    	
    	// VELIKOST REZERVY
    	if (c == saveReserveCommand) {
    		try {
    			settings.setReserveCapacity(Integer.parseInt(reserveBox.getString()));
    			inicMenuNastaveni();
    			display.setCurrent(settingsMenu);
    		} catch (NumberFormatException e) {
	    	    Alert alert = new Alert("Chybné zadání", "Zadejte velikost rezervy v litrech.", null, AlertType.ERROR);
	    	    alert.setTimeout(Alert.FOREVER);
	    	    display.setCurrent(alert, reserveBox);    			
    		}
    	}
    	
    	// PRVNÍ VELIKOST NÁDRŽE
    	if (c == saveCapacityFirstCommand) {
    		// Second setup step, reached only after the capacity parses. The reserve box is built,
    		// its normal commands are swapped for saveFirstReserveCommand, and it is shown.
    		try {
    			settings.setTankCapacity(Integer.parseInt(capacityBox.getString()));
            	inicVelikostRezervy();
            	saveFirstReserveCommand = new Command("Uložit", Command.SCREEN, 1);
            	reserveBox.removeCommand(saveReserveCommand);
            	reserveBox.removeCommand(backFromSubmenu);
            	reserveBox.addCommand(saveFirstReserveCommand);
            	display.setCurrent(reserveBox);
    		} catch (NumberFormatException e) {
    			Alert alert = new Alert("Chybné zadání", "Zadejte velikost nádrže v litrech.", null, AlertType.ERROR);
            	alert.setTimeout(Alert.FOREVER);
            	display.setCurrent(alert, capacityBox);
    		}        		    		    	       
    	}
    	
    	// PRVNÍ VELIKOST REZERVY
    	if (c == saveFirstReserveCommand) {
    		try {
    			// Finishing setup goes straight to the main menu; a parse failure keeps the user
    			// in the reserve box.
    			settings.setReserveCapacity(Integer.parseInt(reserveBox.getString()));
    			display.setCurrent(mainMenu);
    		} catch (NumberFormatException e) {
	    	    Alert alert = new Alert("Chybné zadání", "Zadejte velikost rezervy v litrech.", null, AlertType.ERROR);
	    	    alert.setTimeout(Alert.FOREVER);
	    	    display.setCurrent(alert, reserveBox);    			
    		}
    	}
    	
    	if (c == startCommand) {
    		// A value of 0 is treated as unset. For example, capacity 50 with reserve 0 restarts
    		// setup from the tank capacity box.
    		if (settings.getTankCapacity() != 0 && settings.getReserveCapacity() != 0)
        		display.setCurrent(mainMenu);
		    	else zakladniNastaveni();
    	}
    	
    	// PŘECHODY NA ZÁKLADNÍ OBRAZOVKY
    	if (c == backFromTankingMenu)
    		display.setCurrent(mainMenu);
    	if (c == backFromStatistics)
    		display.setCurrent(mainMenu);
    	if (c == backFromSettings)
    		display.setCurrent(mainMenu);
    	// All four settings submenus share backFromSubmenu, so each of them returns to the
    	// settings menu.
    	if (c == backFromSubmenu) {
    		inicMenuNastaveni();
    		display.setCurrent(settingsMenu);
    	}    	
    	if (c == exitCommand)
    		quit();
    }
    
    /**
     * Creates the statistics menu once; backFromStatistics stays null until then.
     */
    public void inicMenuStatistika() {
		if (statisticsMenu == null) {
			statisticsMenu = new List("Statistika", List.IMPLICIT);
			statisticsMenu.append("Průměrné hodnoty",  null); 
			statisticsMenu.append("Dojezd",  null);
			statisticsMenu.append("Celkové hodnoty",  null);
			backFromStatistics = new Command("Zpět", Command.BACK, 2);
			statisticsMenu.addCommand(backFromStatistics);
			statisticsMenu.setCommandListener(this);
		}
    }
    
    public void inicMenuNastaveni() {
		if (settingsMenu == null) {
	    	settingsMenu = new List("Nastavení", List.IMPLICIT);
	        settingsMenu.append("Údaje o tankování", null);
	        settingsMenu.append("Styl tankování", null);
	        settingsMenu.append("Velikost nádrže", null);
	        settingsMenu.append("Velikost rezervy", null);
	        backFromSettings = new Command("Zpět", Command.BACK, 2);
	        settingsMenu.addCommand(backFromSettings);
	        settingsMenu.setCommandListener(this);
		}
    }
    
    /**
     * The selection is taken from the stored calc mode only when the list is first built. After
     * that, the list keeps its own last selection, and a stored value outside 0 to 2 sets no flag.
     */
    public void inicMenuUdajeTankovani() {
		if (tankingDataMenu == null) {
	    	tankingDataMenu = new List("Zadávané hodnoty", List.EXCLUSIVE);
	    	tankingDataMenu.append("Celková cena + cena za litr", null);
	    	tankingDataMenu.append("Počet litrů + cena za litr", null);
	    	tankingDataMenu.append("Počet litrů + celková cena", null);
	    	boolean[] calcMode = new boolean[] {false, false, false};
			switch (settings.getCalcMode()) {
				case 0: calcMode[0] = true; break;
				case 1: calcMode[1] = true; break;
				case 2: calcMode[2] = true; break;
			}
			tankingDataMenu.setSelectedFlags(calcMode);
			saveTankingDataCommand = new Command("Uložit", Command.SCREEN, 1);
			tankingDataMenu.addCommand(backFromSubmenu);
			tankingDataMenu.addCommand(saveTankingDataCommand);
			tankingDataMenu.setCommandListener(this);
		}
    }

    /**
     * Built once in the same way as inicMenuUdajeTankovani, with flags from the consumption mode;
     * only 0 and 1 set a flag.
     */
    public void inicStylTankovani() {
		if (fuelStyleMenu == null) {
    		fuelStyleMenu = new List("Styl tankování", List.EXCLUSIVE);
    		fuelStyleMenu.append("Jezdím až do rezervy", null);
    		fuelStyleMenu.append("Tankuji vždy do plné", null);
	    	boolean[] consumptionMode = new boolean[] {false, false};
	    	switch (settings.getConsumptionMode()) {
	    		case 0: consumptionMode[0] = true; break;
	    		case 1: consumptionMode[1] = true; break;
	    	}
			fuelStyleMenu.setSelectedFlags(consumptionMode);
			saveFuelStyleCommand = new Command("Uložit", Command.SCREEN, 1);
			fuelStyleMenu.addCommand(backFromSubmenu);
			fuelStyleMenu.addCommand(saveFuelStyleCommand);
			fuelStyleMenu.setCommandListener(this);
		}
    }
    
    /**
     * Creates a new box on every call, which drops any commands swapped in by setup. A capacity of
     * 0 gives an empty box instead of "0", and the 5-character limit caps the value at 99999.
     */
    public void inicVelikostNadrze() {    	
    	if (settings.getTankCapacity() != 0)
    	capacityBox = new TextBox("Objem nádrže", String.valueOf(settings.getTankCapacity()), 5, TextField.NUMERIC);
        else capacityBox = new TextBox("Objem nádrže", null, 5, TextField.NUMERIC);
        // A new save command is created on each call, and commandAction compares only against this
        // latest instance.
        saveCapacityCommand = new Command("Uložit", Command.SCREEN, 1);
        capacityBox.addCommand(backFromSubmenu);
        capacityBox.addCommand(saveCapacityCommand);
        capacityBox.setCommandListener(this); 
    }

    /**
     * Same pattern as inicVelikostNadrze, applied to the reserve capacity.
     */
    public void inicVelikostRezervy() {
    	if (settings.getReserveCapacity() != 0)
	    reserveBox = new TextBox("Objem rezervy", String.valueOf(settings.getReserveCapacity()), 5, TextField.NUMERIC);
    	else reserveBox = new TextBox("Objem rezervy", null, 5, TextField.NUMERIC);
        saveReserveCommand = new Command("Uložit", Command.SCREEN, 1);
        reserveBox.addCommand(backFromSubmenu);
        reserveBox.addCommand(saveReserveCommand);
        reserveBox.setCommandListener(this);
    }

    
		
	/**
	 * Accessors for other screens; display and the store are null until startApp runs.
	 */
	public Display getDisplay() {
		return display;
	}
	
	public TankingStore getTankovani() {
		return tankingStore;
	}

	public Settings getNastaveni() {
		return settings;
	}
	
	/**
	 * Closes the store and then the settings inside one try block. Any exception is printed, and
	 * destroyApp and notifyDestroyed still run.
	 */
	public void quit() {    	
    	try {
    		tankingStore.closeStore();
    		settings.close();
    	} catch (Exception exc) {
    		exc.printStackTrace();
    	}
		destroyApp(false);
		notifyDestroyed();
	}

}
