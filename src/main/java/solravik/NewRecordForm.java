/*
 * Collects one refuel from the user and, on Save, turns it into a Refuel that is passed to
 * app.ulozNoveTankovani. The calc mode setting picks which two of total price, litres and price
 * per litre are shown and entered; the third is derived from them. Litres and price per litre are
 * kept in hundredths, total price and odometer in whole units. The new record is checked against
 * the stored refuel with the highest odometer, which also supplies its distance and consumptions;
 * input errors show an alert that returns to this form.
 */
package solravik;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form for adding new records to the tanking store.
 */
public class NewRecordForm extends Form implements CommandListener {
    private Solravik app;
    /**
     * Holds the Refuel of the latest save attempt, partly filled if that attempt failed.
     */
    Refuel record;

    DateField dateField;
    TextField odometerField, litersField, totalPriceField, pricePerLiterField;
    Command saveCommand, backCommand;


    public NewRecordForm(Solravik app) {
        super("Nové tankování");

        this.app = app;

        saveCommand = new Command("Uložit", Command.SCREEN, 1);
        backCommand = new Command("Zpět", Command.BACK, 2);

        dateField = new DateField("Datum tankování:", DateField.DATE);
        dateField.setDate(new Date());

        odometerField = new TextField("Stav tachometru:", null,
            7, TextField.NUMERIC);

        // ANY rather than NUMERIC because a decimal point must be typed; parseHundredths checks
        // the text.
        litersField = new TextField("Počet litrů:", null,
            8, TextField.ANY);

        totalPriceField = new TextField("Celková cena:", null,
            7, TextField.NUMERIC);

        pricePerLiterField = new TextField("Cena za litr:", null,
            5, TextField.ANY);

        append(dateField);
        append(odometerField);
        // Must match the switch in commandAction; an unknown mode shows only the date and odometer
        // fields.
        switch (app.getNastaveni().getCalcMode()) {
        case 0:
            append(totalPriceField);
            append(pricePerLiterField);
            break;
        case 1:
            append(litersField);
            append(pricePerLiterField);
            break;
        case 2:
            append(totalPriceField);
            append(litersField);
            break;
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }


    public Refuel getRecord() {
        return record;
    }


    public void commandAction(Command com, Displayable dis) {
        if (com == saveCommand) {
            record = new Refuel();

            try {
                record.date = dateField.getDate().getTime();
                record.odometer = Integer.parseInt(odometerField.getString());

                switch (app.getNastaveni().getCalcMode()) {
                case 0:
                    record.totalPrice = Integer.parseInt(totalPriceField.getString());
                    record.pricePerLiter = parseHundredths(pricePerLiterField.getString());
                    // A zero divisor is reported as the same input error as text that cannot be
                    // parsed.
                    if (record.pricePerLiter == 0)
                        throw new NumberFormatException();
                    // Multiplying the whole-unit total by 100 gives hundredths, and a further 100
                    // keeps the litres in hundredths: 1000 at 25.00 (2500) gives 10000000/2500 =
                    // 4000, i.e. 40.00 l.
                    record.liters = (record.totalPrice * 10000) / record.pricePerLiter;
                    break;
                case 1:
                    record.liters = parseHundredths(litersField.getString());
                    record.pricePerLiter = parseHundredths(pricePerLiterField.getString());
                    // Both factors are hundredths, so dividing by 10000 yields whole units,
                    // truncated: 40.00 l (4000) at 25.00 (2500) gives 1000.
                    record.totalPrice = (record.liters * record.pricePerLiter) / 10000;
                    break;
                case 2:
                    record.totalPrice = Integer.parseInt(totalPriceField.getString());
                    record.liters = parseHundredths(litersField.getString());
                    if (record.liters == 0)
                        throw new NumberFormatException();
                    // 1000 over 40.00 l (4000) gives 10000000/4000 = 2500, i.e. 25.00 per litre.
                    record.pricePerLiter = (record.totalPrice * 10000) / record.liters;
                    break;
                }

                RefuelLog log = new RefuelLog(app.getTankovani().getStore());

                if (log.size() > 0) {
                    // The log is sorted highest odometer first, so its first record is the latest
                    // refuel.
                    Refuel previous = log.nextRefuel();

                    record.distance = record.odometer - previous.odometer;
                    // An equal odometer is also rejected, which keeps the divisor in the
                    // consumption lines below above zero.
                    if (record.distance <= 0)
                        throw new LowerOdometerException();

                    if (record.date < previous.date)
                        throw new OlderDateException();

                    // The previous refuel's litres over this distance, in hundredths per 100 km:
                    // 40.00 l (4000) over 500 km gives 800, i.e. 8.00 l/100 km.
                    record.previousConsumption = (previous.liters * 100) / record.distance;
                    record.consumption = (record.liters * 100) / record.distance;
                }
                else {
                    // The first refuel gets distance 0, so it adds nothing to the
                    // distance-weighted averages; its consumption stays at the default 0.
                    record.distance = 0;
                    record.previousConsumption = 0;
                }

                // save the record
                app.ulozNoveTankovani(record);
            }
            catch (NumberFormatException e) {
                Alert alert = new Alert("Chybné zadání",
                    "Nebyly vyplněny všechny informace, nebo zadaná data nejsou " +
                    "čísla. Pro oddělení desetinných mist použijte znak tečky.",
                    null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                // Returning to this form keeps what the user typed.
                app.getDisplay().setCurrent(alert, this);
            }
            catch (LowerOdometerException e) {
                Alert alert = new Alert("Chybné zadání",
                    "Počet km (stav tachometru) není větší než při předchozím tankování.",
                    null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                app.getDisplay().setCurrent(alert, this);
            }
            catch (OlderDateException e) {
                Alert alert = new Alert("Chybné zadání",
                    "Zadané datum je starší, než datum u posledního tankování.",
                    null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                app.getDisplay().setCurrent(alert, this);
            }
        }

        if (com == backCommand) {
            app.getDisplay().setCurrent(app.tankingMenu);
        }
    }


    /**
     * Parses numbers written with hundredths to integer format.
     * The number format is: '<_whole> . <_fraction>'
     * Without the ' . ' part, <_whole> part is taken as <_whole>.00
     *
     * @param numStr string representation of the number
     * @return int value of the number, multiplied by 100
     *
     * @except NumberFormatException raised is the format is broken or any error occurres
     */
    public int parseHundredths(String numStr) throws NumberFormatException {
        try {
            int indexDot;

            indexDot = numStr.indexOf('.');
            if (indexDot == -1) {
                // no dot => add zeros to have the hundredths - whole number * 100
                return ( Integer.parseInt(numStr) * 100 );
            }

            if (indexDot != numStr.lastIndexOf('.')) {
                // more than one dot found
                throw new NumberFormatException();
            }

            String whole = numStr.substring(0, indexDot),
                fraction = numStr.substring(indexDot + 1);

            int result = Integer.parseInt(whole) * 100;  // take the whole part

            int fracNumber = Integer.parseInt(fraction);
            // "1.5" gives 5 here and then 50, so the result is 150; "12.05" gives 1205.
            if (fraction.length() == 1) {
                // when the second decimal misses, multiply by 10
                fracNumber *= 10;
            }

            // Checked after parsing, so "1.234" is rejected here.
            if (fraction.length() > 2) {
                // throw exception when there are too many decimal places
                throw new NumberFormatException();
            }

            return result + fracNumber;
        }
        catch (Exception e) {
            // Also covers null input and an empty whole or fraction part such as ".5" or "5.",
            // where parseInt fails.
            throw new NumberFormatException();
        }
    }
}
