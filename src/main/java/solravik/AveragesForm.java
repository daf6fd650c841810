/*
 * Builds a read-only screen of four averages taken from the store returned by app.getTankovani(),
 * each a hundredths-based integer formatted to two decimals; its Back command returns to the
 * statistics menu. A NoDataException from any getter stops construction and goes to the caller,
 * who must then show some other screen.
 */
package solravik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Screen with averages.
 */
public class AveragesForm extends Form implements CommandListener {
    private final Solravik app;
    private Command backCommand;


    public AveragesForm(Solravik app) throws NoDataException {
        super("Prumerne hodnoty");

        this.app = app;

        try {
            // Created only to call formatHundredths; its own fields stay at their defaults and are
            // not read here.
            Refuel refuel = new Refuel();

            append("Solravik: " + refuel.formatHundredths(
                app.getTankovani().getAverageConsumption()) + " l/100 km\n");
            append("Cena za litr: " + refuel.formatHundredths(
                app.getTankovani().getAveragePrice()) + " Kc/l\n");
            append("Cena za km: " + refuel.formatHundredths(
                app.getTankovani().getCostPerKilometre()) + " Kc/km\n");
            append("km za litr: " + refuel.formatHundredths(
                app.getTankovani().getKilometresPerLitre()) + " km/l\n");

            // Reached only after all four values were appended, so a screen that failed gets no
            // command or listener.
            backCommand = new Command("Zpět", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        catch (NoDataException e) {
            // while there may be some problem in the database, this exception is just
            // passed to the caller to be handled
            throw new NoDataException();
        }
    }


    public void commandAction(Command com, Displayable dis) {
        if (com == backCommand) {
            app.getDisplay().setCurrent(app.statisticsMenu);
        }
    }
}
