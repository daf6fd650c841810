package solravik;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads the refuel records from a record store, sorted by their odometer value.
 * A new RefuelLog is created each time a new enumeration should be created.
 *
 */
public class RefuelLog {
    private RecordStore store = null;
    private OdometerComparator comparator = null;
    private RecordEnumeration enumeration = null;


    /**
     * Creates a new refuel log over the store from which the
     * records are read.
     *
     * @param s record store to read the records from
     */
    public RefuelLog(RecordStore s) {
        store = s;

        try {
            // create the record comparator, used in the enumeration below
            comparator = new OdometerComparator();

            enumeration = s.enumerateRecords(null, comparator, /* keepUpdated: */false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets the next refuel of the enumeration.
     *
     * @return a new Refuel representing the next record, or null on failure
     */
    public Refuel nextRefuel() {
        try {
            return new Refuel(enumeration.nextRecord());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the number of records within the store.
     * AKA "size"
     *
     * @return number of records, or 0 if the store cannot be read
     */
    public int size() {
        try {
            return store.getNumRecords();
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Gives the id of the last refuel, the first record of a new enumeration over the store.
     *
     * @return id of the record or 0, if a problem occurred (e.g. record store closed...)
     */
    public int getLastRecordId() {
        try {
            return
                (store.enumerateRecords(null, comparator, /* keepUpdated: */false))
                .nextRecordId();
        }
        catch (RecordStoreException e) {
            return 0;
        }
    }


    /**
     * @return true if enumeration has more elements, false otherwise
     */
    public boolean hasNext() {
        return enumeration.hasNextElement();
    }
}
