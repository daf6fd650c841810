/*
 * Each test starts the MIDlet in @Before, then walks its screens with Phone, pressing commands by
 * label and choosing list entries by index, and checks screen titles and the joined text of Forms.
 * Most jobs begin at the main menu through startSetUp, which enters through Vstup and gives a 50 l
 * tank with an 8 l reserve, and addRefuel leaves the app back at that menu so that helper calls
 * can be chained. The rule tests near the end call the app's stores, forms and averages directly
 * instead of pressing commands.
 */
package solravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs of the MIDlet, driven screen by screen in MicroEmulator with no window and fresh
 * record stores in memory, then the rules beneath them.
 */
public class SolravikTest {
    /**
     * The running MIDlet, through whose getTankovani and getNastaveni the tests reach the refuel
     * and settings stores.
     */
    private Solravik app;

    @Before
    public void start() {
        // Phone.start returns whichever MIDlet the emulator reports as current, so the cast holds
        // only while that is this app.
        app = (Solravik) Phone.start("solravik.Solravik");
    }

    @After
    public void stop() {
        // Closes the stores as Konec does, so that the next test starts as a new run would.
        if (MIDletBridge.getCurrentMIDlet() == app) {
            // The check skips quit when the MIDlet has already ended, as after Konec in
            // exitClosesBothStoresAndEnds, where another MIDlet becomes current.
            app.quit();
        }
    }

    // Jobs, as ../shared/JOBS.md numbers them

    @Test
    public void startLeadsThroughFirstRunSetupOnce() {
        ((SplashCanvas) Phone.current()).paint(Image.createImage(100, 100).getGraphics());
        // On a first run Vstup opens the tank capacity box instead of the menu.
        Phone.press("Vstup");
        assertTitle("Objem nádrže");
        // An empty capacity is refused with an alert, and dismissing it returns to the same box.
        Phone.press("Uložit");
        assertTitle("Chybné zadání");
        Phone.dismiss();
        assertTitle("Objem nádrže");
        setUpTank();
        // The tests choose menu entries by index, so 0, 1 and 2 mean Tankování, Statistika and
        // Nastavení as checked here.
        List menu = (List) Phone.current();
        assertEquals("Spotřeba", menu.getTitle());
        assertEquals("Tankování Statistika Nastavení",
            menu.getString(0) + " " + menu.getString(1) + " " + menu.getString(2));

        // Starting the app again and pressing Vstup goes straight to the menu, so setup is asked
        // for only once.
        app.startApp();
        Phone.press("Vstup");
        assertTitle("Spotřeba");
    }

    @Test
    public void addRefuelShowsConfirmationThenHistory() throws Exception {
        startSetUp();
        // Tankování, then its first entry, the form for a new refuel.
        Phone.select(0);
        Phone.select(0);
        fill(1, 10000, "1500", "37.50");
        Phone.press("Uložit");
        assertTitle("Záznam vložen");
        // afterAlert polls up to 100 times 50 ms for the timed alert to leave.
        List history = (List) Phone.afterAlert();
        assertEquals("Výber tankování", history.getTitle());
        assertEquals(1, history.size());
    }

    @Test
    public void historyListsHighestOdometerFirstWithDetails() {
        addTwoRefuels();
        Phone.select(0);
        Phone.select(1);
        List history = (List) Phone.current();
        // The 10500 km refuel is listed before the 10000 km one.
        assertEquals("15. 3. 2026", history.getString(0));
        assertEquals("1. 3. 2026", history.getString(1));

        Phone.select(0);
        assertTitle("Přehled tankování");
        // 33.33 l is 1200 / 36.00, and 8.00 l/100 km matches the 40.00 l bought at 10000 km (1500
        // / 37.50) spread over the 500 km driven to this refuel.
        assertEquals("datum: 15. 3. 2026\nstav: 10500 km\nlitrů: 33.33 l\ncelkem: 1200 Kč\n"
            + "cena: 36.00 Kč/l\nrelat. spotřeba: 8.00 l/100 km\n", text());
        Phone.press("Zpět");
        Phone.select(1);
        assertTrue(text().startsWith("datum: 1. 3. 2026\nstav: 10000 km\n"));
        // The first refuel has no earlier one, so its details carry no relative consumption.
        assertTrue(text().indexOf("relat.") < 0);
    }

    @Test
    public void deleteRemovesTheLastRefuel() throws Exception {
        addTwoRefuels();
        Phone.select(0);
        // The third entry of Tankování deletes, and it offers the refuel with the highest
        // odometer.
        Phone.select(2);
        assertTitle("Smazat tankování");
        assertTrue(text().indexOf("stav: 10500 km") >= 0);
        Phone.press("Smaž");
        assertTitle("Záznam smázan");
        assertTitle(Phone.afterAlert(), "Tankování");
        Phone.select(1);
        List history = (List) Phone.current();
        assertEquals(1, history.size());
        assertEquals("1. 3. 2026", history.getString(0));
    }

    @Test
    public void averagesOfKnownRefuels() {
        addKnownRefuels();
        Phone.select(1);
        Phone.select(0);
        // 7.33 is the distance weighted mean of 8.00 and 6.66 over two 500 km legs, and 37.20 is
        // 4050 Kč / 108.85 l cut to hundredths; 2.72 equals 37.20 × 7.33 / 100 and 13.64 equals
        // 100 / 7.33, both cut as well.
        assertEquals("Solravik: 7.33 l/100 km\nCena za litr: 37.20 Kc/l\n"
            + "Cena za km: 2.72 Kc/km\nkm za litr: 13.64 km/l\n", text());

        // Years of refuels: 4050 Kc + 120 x 2000 Kc for 108.85 l + 120 x 50 l
        for (int i = 1; i <= 120; i++) {
            // Odometers run 11700, 12400 and on in 700 km steps; liters are in hundredths, so 5000
            // is 50.00 l, while totalPrice is in whole crowns.
            Refuel refuel = refuel(11000 + 700 * i, 700, 714, 714);
            refuel.totalPrice = 2000;
            refuel.liters = 5000;
            // Entries go straight into the store, and the averages screen is opened again so it
            // reads them.
            app.getTankovani().addEntry(refuel);
        }
        Phone.press("Zpět");
        Phone.select(0);
        // 244050 Kč over 6108.85 l gives 39.95 Kč/l.
        assertTrue(text(), text().indexOf("Cena za litr: 39.95 Kc/l") >= 0);
    }

    @Test
    public void rangeOfKnownRefuels() {
        addKnownRefuels();
        Phone.select(1);
        Phone.select(1);
        // With 7.33 l/100 km, 35.52 l gives 484 km, which added to 11000 gives 11484; 50 l gives
        // 682 km and 8 l gives 109 km, each cut to whole km.
        assertEquals("Na natankované množství: 484 km\nDalši čerpaní při: 11484 km\n"
            + "Na plnou nádrž: 682 km\nNa rezervu: 109 km\n", text());
    }

    @Test
    public void totalsOfKnownRefuels() {
        addKnownRefuels();
        Phone.select(1);
        Phone.select(2);
        // 4050 = 1500 + 1200 + 1350, 108.85 = 40.00 + 33.33 + 35.52, and 1000 = 11000 − 10000.
        assertEquals("Cena: 4050 Kč\nLitrů: 108.85 l\nUjeto: 1000 km\n", text());
    }

    @Test
    public void entryModeChangesTheAddForm() {
        startSetUp();
        // The first Nastavení list chooses the entry mode; its second entry asks for liters and
        // price per liter, and the form relabels fields 2 and 3 to match.
        chooseSetting(0, "Počet litrů + cena za litr");
        Phone.select(0);
        Phone.select(0);
        Form form = (Form) Phone.current();
        assertEquals(4, form.size());
        assertEquals("Počet litrů:", form.get(2).getLabel());
        assertEquals("Cena za litr:", form.get(3).getLabel());
    }

    @Test
    public void fuelStyleSwitchesTheConsumption() {
        addTwoRefuels();
        chooseSetting(1, "Tankuji vždy do plné");
        Phone.select(1);
        Phone.select(0);
        // 6.66 matches the 33.33 l bought at 10500 km over the same 500 km, cut rather than
        // rounded.
        assertTrue(text().startsWith("Solravik: 6.66 l/100 km\n"));
        Phone.press("Zpět");
        Phone.select(1);
        // 33.33 l at 6.66 l/100 km gives 500 km.
        assertTrue(text().startsWith("Na natankované množství: 500 km\n"));
        Phone.press("Zpět");
        Phone.press("Zpět");
        Phone.select(0);
        Phone.select(1);
        Phone.select(0);
        assertTrue(text().endsWith("relat. spotřeba: 6.66 l/100 km\n"));
    }

    @Test
    public void tankCapacityAndReserveAreEdited() {
        startSetUp();
        Phone.select(2);
        Phone.select(2);
        // The capacity box shows the 50 typed during setup.
        assertEquals("50", ((TextBox) Phone.current()).getString());
        type("");
        Phone.press("Uložit");
        assertTitle("Chybné zadání");
        Phone.dismiss();
        assertTitle("Objem nádrže");
        type("60");
        Phone.press("Uložit");
        assertTitle("Nastavení");
        Phone.select(3);
        assertEquals("8", ((TextBox) Phone.current()).getString());
        type("10");
        Phone.press("Uložit");

        // Both edited values are read back after reopening their boxes.
        Phone.select(2);
        assertEquals("60", ((TextBox) Phone.current()).getString());
        Phone.press("Zpět");
        Phone.select(3);
        assertEquals("10", ((TextBox) Phone.current()).getString());
    }

    @Test
    public void backReturnsToTheScreenBefore() {
        addTwoRefuels();
        // Each of the four Nastavení entries is opened twice, in mixed order, and each must lead
        // back to Nastavení.
        int[] settings = {0, 2, 0, 1, 3, 1, 2, 3};
        Phone.select(2);
        for (int i = 0; i < settings.length; i++) {
            Phone.select(settings[i]);
            back("Nastavení");
        }
        back("Spotřeba");

        Phone.select(0);
        for (int i = 0; i < 3; i++) {
            Phone.select(i);
            back("Tankování");
        }
        back("Spotřeba");
        Phone.select(1);
        for (int i = 0; i < 3; i++) {
            Phone.select(i);
            back("Statistika");
        }
        back("Spotřeba");
    }

    @Test
    public void exitClosesBothStoresAndEnds() {
        startSetUp();
        Phone.press("Konec");
        // Konec ends the MIDlet, and both record stores are then closed.
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
        assertClosed(app.getNastaveni().getStore());
        assertClosed(app.getTankovani().getStore());
    }

    // Error paths the jobs rest on

    @Test
    public void refuelFormKeepsBadEntries() {
        startSetUp();
        addRefuel(15, 10000, "1500", "37.50");
        // In order: a comma instead of a dot, an odometer below 10000, one equal to it, and a
        // later odometer dated a day before the 15th.
        String[][] entries = {
            {"15", "10500", "1200", "36,00"}, {"15", "9999", "1200", "36.00"},
            {"15", "10000", "1200", "36.00"}, {"14", "10500", "1200", "36.00"}};
        // Each message is matched only as a part of the alert text.
        String[] messages = {"nejsou čísla", "není větší", "není větší", "starší"};
        Phone.select(0);
        Phone.select(0);
        Form form = (Form) Phone.current();
        for (int i = 0; i < entries.length; i++) {
            fill(Integer.parseInt(entries[i][0]), Integer.parseInt(entries[i][1]), entries[i][2],
                entries[i][3]);
            Phone.press("Uložit");
            Alert alert = (Alert) Phone.current();
            assertEquals("Chybné zadání", alert.getTitle());
            assertTrue(alert.getString(), alert.getString().indexOf(messages[i]) >= 0);
            Phone.dismiss();
            // After each alert the same form object is shown again, so the typed values stay for
            // correction.
            assertSame(form, Phone.current());
        }
        // None of the four bad entries reached the store, which still holds only the first refuel.
        assertEquals(1, new RefuelLog(app.getTankovani().getStore()).size());
    }

    @Test
    public void statisticsNeedEnoughRefuels() {
        startSetUp();
        Phone.select(1);
        Phone.select(2);
        // With no refuels, totals give an alert.
        assertTitle("Chybna");
        Phone.dismiss();
        Phone.press("Zpět");
        addRefuel(1, 10000, "1500", "37.50");
        Phone.select(1);
        // One refuel is still too few for averages and range, and each alert returns to
        // Statistika.
        for (int i = 0; i < 2; i++) {
            Phone.select(i);
            assertTitle("Chyba");
            Phone.dismiss();
            assertTitle("Statistika");
        }
    }

    @Test
    public void historyAndDeleteOnEmptyLogGiveAlerts() {
        startSetUp();
        Phone.select(0);
        Phone.select(1);
        // History on an empty log gives an alert, and so does delete.
        assertTitle("Prázný seznam");
        Phone.dismiss();
        Phone.select(2);
        assertTitle("Došlo k chybě");
        Phone.dismiss();
        assertTitle("Tankování");
    }

    // Rules beneath the screens

    @Test
    public void entryModesComputeTheThirdValue() throws Exception {
        // For modes 0, 1 and 2 the two field strings each describe 40.00 l at 37.50 Kč/l for 1500
        // Kč: 1500 / 37.50 = 40, 40 × 37.50 = 1500 and 1500 / 40 = 37.50.
        String[][] entries = {{"1500", "37.50"}, {"40.00", "37.50"}, {"1500", "40.00"}};
        for (int mode = 0; mode < 3; mode++) {
            app.getNastaveni().setCalcMode(mode);
            NewRecordForm form = new NewRecordForm(app);
            ((TextField) form.get(2)).setString(entries[mode][0]);
            ((TextField) form.get(3)).setString(entries[mode][1]);
            // The odometer rises by one per mode, so each save is greater than the one before.
            form.odometerField.setString(String.valueOf(10000 + mode));
            form.commandAction(form.saveCommand, form);
            Refuel saved = app.getTankovani().readEntry();
            // 4000 is 40.00 l in hundredths and 3750 is 37.50 Kč/l, while 1500 is whole crowns.
            assertEquals(4000, saved.liters);
            assertEquals(1500, saved.totalPrice);
            assertEquals(3750, saved.pricePerLiter);
        }
    }

    @Test
    public void fuelStylesWeightTheirOwnConsumptionByDistance() throws Exception {
        TankingStore store = app.getTankovani();
        store.addEntry(refuel(10000, 0, 0, 0));
        store.addEntry(refuel(10500, 500, 800, 666));
        store.addEntry(refuel(10800, 300, 700, 600));
        // (400000 + 210000) / 800 = 762 and (333000 + 180000) / 800 = 641; the first entry has
        // distance 0 and so no weight.
        assertEquals((500 * 800 + 300 * 700) / 800, new PreviousAverage().getAverageConsumption());
        assertEquals((500 * 666 + 300 * 600) / 800, new CurrentAverage().getAverageConsumption());
    }

    @Test
    public void hundredthsAreParsedAndFormatted() {
        NewRecordForm form = new NewRecordForm(app);
        // Up to two decimals are accepted and scaled to hundredths, so 37 gives 3700 and 0.05
        // gives 5.
        assertEquals(3700, form.parseHundredths("37"));
        assertEquals(3750, form.parseHundredths("37.5"));
        assertEquals(5, form.parseHundredths("0.05"));
        // Three decimals, two dots and a comma are each rejected with NumberFormatException.
        String[] wrong = {"37.505", "3.7.5", "37,50"};
        for (int i = 0; i < wrong.length; i++) {
            try {
                form.parseHundredths(wrong[i]);
                fail(wrong[i]);
            } catch (NumberFormatException expected) {
            }
        }

        Refuel refuel = new Refuel();
        // 3750 gives 37.50 and 50 gives 0.50, zero prints as 0, and the test expects 5 to throw
        // StringIndexOutOfBoundsException.
        assertEquals("37.50", refuel.formatHundredths(3750));
        assertEquals("0.50", refuel.formatHundredths(50));
        assertEquals("0", refuel.formatHundredths(0));
        try {
            refuel.formatHundredths(5);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    // Helpers

    private void startSetUp() {
        // From the splash; setUpTank then answers the two first run boxes.
        Phone.press("Vstup");
        setUpTank();
    }

    private void setUpTank() {
        // The 50 l tank and 8 l reserve typed here give the 682 km and 109 km of
        // rangeOfKnownRefuels.
        type("50");
        Phone.press("Uložit");
        type("8");
        Phone.press("Uložit");
        assertTitle("Spotřeba");
    }

    private void addTwoRefuels() {
        startSetUp();
        addRefuel(1, 10000, "1500", "37.50");
        addRefuel(15, 10500, "1200", "36.00");
    }

    /** Refuels at 10000, 10500 and 11000 km, style "Jezdím až do rezervy". */
    private void addKnownRefuels() {
        addTwoRefuels();
        // 1350 / 38.00 gives 35.52 l once cut to hundredths.
        addRefuel(29, 11000, "1350", "38.00");
    }

    /** From the main menu and back to it, entry mode "Celková cena + cena za litr". */
    private void addRefuel(int day, int odometer, String totalPrice, String pricePerLiter) {
        // From the main menu: Tankování, then the add form.
        Phone.select(0);
        Phone.select(0);
        fill(day, odometer, totalPrice, pricePerLiter);
        Phone.press("Uložit");
        assertTitle("Záznam vložen");
        Phone.dismiss();
        // Two Zpět presses lead from the add form through Tankování to the menu.
        back("Tankování");
        back("Spotřeba");
    }

    /** From the main menu: Nastavení, the list at menuIndex, its second entry, Uložit, Zpět. */
    private static void chooseSetting(int menuIndex, String secondEntry) {
        Phone.select(2);
        Phone.select(menuIndex);
        List list = (List) Phone.current();
        assertEquals(secondEntry, list.getString(1));
        // The entry is chosen without pressing select; only Uložit stores it.
        list.setSelectedIndex(1, true);
        Phone.press("Uložit");
        back("Spotřeba");
    }

    private void fill(int day, int odometer, String totalPrice, String pricePerLiter) {
        // Values are set on the form's fields directly instead of through key presses.
        NewRecordForm form = (NewRecordForm) Phone.current();
        Calendar date = Calendar.getInstance();
        // Noon on the given day of March 2026, so the day shown is that day.
        date.set(2026, Calendar.MARCH, day, 12, 0);
        form.dateField.setDate(date.getTime());
        form.odometerField.setString(String.valueOf(odometer));
        form.totalPriceField.setString(totalPrice);
        form.pricePerLiterField.setString(pricePerLiter);
    }

    private static Refuel refuel(int odometer, int distance, int previousConsumption, int consumption) {
        Refuel refuel = new Refuel();
        refuel.odometer = odometer;
        refuel.distance = distance;
        refuel.previousConsumption = previousConsumption;
        refuel.consumption = consumption;
        return refuel;
    }

    private static void type(String text) {
        ((TextBox) Phone.current()).setString(text);
    }

    private static void back(String title) {
        Phone.press("Zpět");
        assertTitle(title);
    }

    private static void assertTitle(String title) {
        assertTitle(Phone.current(), title);
    }

    private static void assertTitle(Displayable screen, String title) {
        assertEquals(title, screen.getTitle());
    }

    /** The text of the Form on screen, its strings joined. */
    private static String text() {
        Form form = (Form) Phone.current();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    private static void assertClosed(RecordStore store) {
        // On a closed store MIDP throws RecordStoreNotOpenException here, which is the expected
        // outcome.
        try {
            store.getNumRecords();
            fail("record store still open");
        } catch (RecordStoreNotOpenException expected) {
        }
    }
}
