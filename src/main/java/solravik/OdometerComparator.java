package solravik;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

/**
 * Implementation of RecordComparator. This class is used to sort
 * the records in RecordStore based on their odometer value, highest first.
 */
class OdometerComparator implements RecordComparator {

    public int compare(byte[] r1, byte[] r2) {
        try {
            DataInputStream first =
                new DataInputStream(new ByteArrayInputStream(r1));

            DataInputStream second =
                new DataInputStream(new ByteArrayInputStream(r2));

            first.readLong();  //skip part that is not used
            second.readLong();

            int firstOdometer = first.readInt();
            int secondOdometer = second.readInt();

            return (firstOdometer == secondOdometer) ?
                RecordComparator.EQUIVALENT
                : ((firstOdometer > secondOdometer) ?
                    RecordComparator.PRECEDES
                    : RecordComparator.FOLLOWS);
        }
        catch (Exception e) {
            e.printStackTrace();
            return RecordComparator.EQUIVALENT;
        }
    }
}
