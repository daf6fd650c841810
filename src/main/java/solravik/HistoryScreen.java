/*
 * Shows the stored refuels as a list of dates ordered by odometer, highest first, and builds a
 * detail form for a picked entry or a delete form for the entry returned by readEntry. showList
 * and showDeleteForm build their screens and return true without displaying them, or show an error
 * alert over the tanking menu and return false. commandAction dispatches on both the command and
 * the screen, and re-reads the store to find the picked entry. The fields persist between calls,
 * so backCommand serves both the list and the delete form.
 */
package solravik;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

/**
 * Screen displaying list of all refuels from the tanking records store.
 *
 * User can select each entry to get the details...
 */
public class HistoryScreen implements CommandListener {
    private Solravik app;
    /**
     * Rebuilt by each showList call; its indexes follow the RefuelLog enumeration order.
     */
    List recordList;
    Form detailForm;
    Form deleteForm;
    Command backToListCommand;
    Command deleteCommand;
    Command backCommand;


    public HistoryScreen(Solravik app) {
        this.app = app;
        backCommand = new Command("Zpět", Command.BACK, 2);
        backToListCommand = new Command("Zpět", Command.BACK, 2);
        app.getDisplay().setCurrent(detailForm);
    }


    public boolean showList() {
        RefuelLog log = new RefuelLog(app.getTankovani().getStore());

        if (log.hasNext()) {
            recordList = new List("Výber tankování", List.IMPLICIT);
            recordList.addCommand(backCommand);

            Calendar cal = Calendar.getInstance();
            while (log.hasNext()) {
                cal.setTime(new Date(log.nextRefuel().date));
                // Calendar.MONTH counts from zero, so one is added to show day. month. year.
                recordList.append(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + ". " +
                    String.valueOf(cal.get(Calendar.MONTH)+1) + ". " +
                    String.valueOf(cal.get(Calendar.YEAR)), null);
            }
            recordList.setCommandListener(this);
            return true;
        }
        else {
            Alert alert = new Alert("Prázný seznam",
                "Seznam tankování je prazný. Před prohlížením musíte nejdříve přidat " +
                "alespoň jeden záznam.",
                null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            app.getDisplay().setCurrent(alert, app.tankingMenu);
            return false;
        }
    }


    public boolean showDeleteForm() {
        try {
            // deleteEntry later takes no argument, so this form shows this Refuel while the store
            // itself decides which record is deleted.
            Refuel r = app.getTankovani().readEntry();
            deleteForm = new Form("Smazat tankování");
            fillDetails(deleteForm, r);
            deleteCommand = new Command("Smaž", Command.SCREEN, 1);
            deleteForm.addCommand(backCommand);
            deleteForm.addCommand(deleteCommand);
            deleteForm.setCommandListener(this);
            return true;
        }
        catch (NoDataException e) {
            Alert alert = new Alert("Došlo k chybě",
                "Záznam nelze smazat, pravděpodobně je prázdná databáze tankování.",
                null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            app.getDisplay().setCurrent(alert, app.tankingMenu);
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void fillDetails(Form form, Refuel r) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(r.date));

        int relConsumption;

        try {
            form.append("datum: " + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + ". " +
                String.valueOf(cal.get(Calendar.MONTH)+1) + ". " +
                String.valueOf(cal.get(Calendar.YEAR)) + "\n");
            form.append("stav: " + String.valueOf(r.odometer) + " km\n");
            form.append("litrů: " + r.formatHundredths(r.liters) + " l\n");
            form.append("celkem: " + String.valueOf(r.totalPrice) + " Kč\n");
            form.append("cena: " + r.formatHundredths(r.pricePerLiter) + " Kč/l\n");

            // Mode 0 shows the consumption derived from the previous refuel's litres; any other
            // mode shows the one from the refuel's own litres.
            if (app.getNastaveni().getConsumptionMode() == 0) {
                relConsumption = r.previousConsumption;
            }
            else {
                relConsumption = r.consumption;
            }

            // Zero marks a value that was never computed, as for the first refuel, so the line is
            // left out.
            if (relConsumption != 0) {
                form.append("relat. spotřeba: " + r.formatHundredths(relConsumption) +
                    " l/100 km\n");
            }
        }
        catch (StringIndexOutOfBoundsException e) {
            // thrown when formatHundredths() detects wrong input
            Alert alert = new Alert("Došlo k chybě", "Chybný formát dat.", null, AlertType.ERROR);
            // Lines appended before the failure stay on the form.
            alert.setTimeout(Alert.FOREVER);
            app.getDisplay().setCurrent(alert, app.tankingMenu);
        }
    }


    public void commandAction(Command com, Displayable dis) {
        if (dis == recordList) {
            // On an IMPLICIT list any command other than Back is the selection.
            if (com != backCommand) {

                detailForm = new Form("Přehled tankování");
                detailForm.addCommand(backToListCommand);

                int i = recordList.getSelectedIndex();
                RefuelLog log = new RefuelLog(app.getTankovani().getStore());
                // Steps past i records because the list index equals the enumeration position;
                // this relies on the store not changing since showList built the list.
                for (int j = 0; j < i; j++) {
                    log.nextRefuel();
                }
                Refuel r = log.nextRefuel();
                fillDetails(detailForm, r);
                detailForm.setCommandListener(this);
                app.getDisplay().setCurrent(detailForm);
            }
        }

        // On success a confirmation shows for 1000 ms before the tanking menu; any exception from
        // deleteEntry gives the empty-store alert.
        if (com == deleteCommand) {
            try {
                app.getTankovani().deleteEntry();
                Alert alert = new Alert("Záznam smázan");
                alert.setTimeout(1000);
                alert.setType(AlertType.CONFIRMATION);
                app.getDisplay().setCurrent(alert, app.tankingMenu);

            }
            catch (Exception e) {
                Alert alert = new Alert("Došlo k chybě",
                    "Záznam nelze smazat, pravděpodobně je prazdná databáze tankování.",
                    null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                app.getDisplay().setCurrent(alert, app.tankingMenu);
            }
        }

        // Shared by the list and the delete form, so both lead back to the tanking menu.
        if (com == backCommand) {
            app.getDisplay().setCurrent(app.tankingMenu);
        }

        // Only the detail form carries this command; the list it returns to is the one last built
        // by showList.
        if (com == backToListCommand) {
            app.getDisplay().setCurrent(recordList);
        }
    }
}
