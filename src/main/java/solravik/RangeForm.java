/*
 * Builds a read-only range screen from the tanking store: the range on the fuel bought, the
 * odometer for the next refuel and, when the settings hold capacities, the range for a full tank
 * and for the reserve; Back returns to the statistics menu. A NoDataException from any getter
 * stops construction and goes to the caller.
 */
package solravik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Screen with ranges.
 */
public class RangeForm extends Form implements CommandListener {
    private final Solravik app;
    private Command backCommand;


    public RangeForm(Solravik app) throws NoDataException {
        super("Dojezd");

        this.app = app;

        try {
            append("Na natankované množství: " + String.valueOf(app.getTankovani().getCurrentRange())
                + " km\n");
            append("Dalši čerpaní při: " + String.valueOf(app.getTankovani().getNextRefuelOdometer())
                + " km\n");

            int capacity;
            // The capacity settings read 0 when unset, which hides the line; the variable is
            // reused for the reserve below.
            if ((capacity = app.getNastaveni().getTankCapacity()) > 0) {
                append("Na plnou nádrž: " + String.valueOf(app.getTankovani().getRangeForLevel(capacity))
                    + " km\n");
            }

            if ((capacity = app.getNastaveni().getReserveCapacity()) > 0) {
                append("Na rezervu: " + String.valueOf(app.getTankovani().getRangeForReserve(capacity))
                    + " km\n");
            }

            // Added only after every line was appended, so a screen that failed gets no command.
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
