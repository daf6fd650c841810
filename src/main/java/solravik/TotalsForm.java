/*
 * Builds a read-only totals screen from the tanking store: total cost in whole units, total litres
 * formatted from hundredths, and distance in km; Back returns to the statistics menu. A
 * NoDataException from any getter stops construction and goes to the caller.
 */
package solravik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Screen with overall statistics.
 */
public class TotalsForm extends Form implements CommandListener {
    private final Solravik app;
    private Command backCommand;


    public TotalsForm(Solravik app) throws NoDataException {
        super("Celkové hodnoty");

        this.app = app;

        try {
            // Used only for formatHundredths on the litre total.
            Refuel refuel = new Refuel();

            // Cost and distance are whole numbers and are printed as they are; only the litres are
            // in hundredths.
            append("Cena: " + String.valueOf(app.getTankovani().getTotalCost()) + " Kč\n");
            append("Litrů: " + refuel.formatHundredths(app.getTankovani().getTotalLitres()) + " l\n");
            append("Ujeto: " + String.valueOf(app.getTankovani().getDistance()) + " km\n");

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
