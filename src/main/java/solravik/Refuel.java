package solravik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This is the main registry record class. Each instance represents one refuelling done by the user,
 * which can be converted to and from the bytes stored in the database.
 */
public class Refuel {
    long date;
    int odometer;
    int liters;
    int totalPrice;
    int pricePerLiter;
    int distance;
    int previousConsumption;
    int consumption;

    public Refuel(byte[] data) {
        try {
            DataInputStream in =
                new DataInputStream(new ByteArrayInputStream(data));

            date = in.readLong();
            odometer = in.readInt();
            liters = in.readInt();
            totalPrice = in.readInt();
            pricePerLiter = in.readInt();
            distance = in.readInt();
            previousConsumption = in.readInt();
            consumption = in.readInt();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    public Refuel() {
    }


    public byte[] toBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataout = new DataOutputStream(out);

            dataout.writeLong(date);
            dataout.writeInt(odometer);
            dataout.writeInt(liters);
            dataout.writeInt(totalPrice);
            dataout.writeInt(pricePerLiter);
            dataout.writeInt(distance);
            dataout.writeInt(previousConsumption);
            dataout.writeInt(consumption);

            return out.toByteArray();
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Formats a hundredths-based number to decimal format
     *
     * @param number to format, in hundredths
     * @exception StringIndexOutOfBoundsException if a non-zero number has
     *  fewer than two characters
     */
    public String formatHundredths(int number) throws StringIndexOutOfBoundsException {
        String numStr = String.valueOf(number);

        if (number == 0) {
            return "0";
        }

        if (numStr.length() < 2) {
            // too few characters, must be at least 2 (causes problems when substringing)
            throw new StringIndexOutOfBoundsException();
        }

        String whole = numStr.substring(0, numStr.length()-2),
            hundredths = numStr.substring(numStr.length()-2);
        if (whole.length() == 0) {
            // leading zero for values below one, e.g. "0.05"
            whole = "0";
        }
        return whole + "." + hundredths;
    }
}
