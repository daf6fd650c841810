/*
 * Keeps the user's settings as a single SettingsRecord at id 1 in the record store named
 * Nastaveni, shared through a lazily created singleton. Each setter reads record 1, changes one
 * field and writes it back, or adds a new record when the store is empty; each getter reads record
 * 1 and returns 0 when there is none. Errors are printed and swallowed, so getters fall back to 0
 * and setters do nothing. close releases the store and drops the singleton, so the next
 * getInstance reopens it.
 */
package solravik;

import javax.microedition.rms.RecordStore;

/**
 * Settings store class.
 *
 */

public class Settings {
    private static Settings instance = null;
    /**
     * Stays null if opening failed; getters then return 0 from their catch and setters do nothing.
     */
    private RecordStore store = null;


    private Settings() {
        try {
            // The true flag creates the store on first run instead of failing.
            store = RecordStore.openRecordStore("Nastaveni", /* create if needed: */ true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }


    public void setCalcMode(int mod) {
        try {
            // Relies on the first added record getting id 1, as record IDs in a new MIDP record
            // store start at 1.
            if (store.getNumRecords() > 0) {
                SettingsRecord record = new SettingsRecord(store.getRecord(1));
                record.calcMode = mod;
                // update the record
                store.setRecord(1, record.toBytes(), 0, record.toBytes().length);
            }
            else {
                SettingsRecord record = new SettingsRecord();
                record.calcMode = mod;
                // Fields other than calcMode keep whatever the no-argument SettingsRecord gives
                // them.
                store.addRecord(record.toBytes(), 0, record.toBytes().length);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    public void setConsumptionMode(int mod) {
        try {
            if (store.getNumRecords() > 0) {
                SettingsRecord record = new SettingsRecord(store.getRecord(1));
                record.consumptionMode = mod;
                        // update the record
                store.setRecord(1, record.toBytes(), 0, record.toBytes().length);
            }
            else {
                SettingsRecord record = new SettingsRecord();
                record.consumptionMode = mod;
                store.addRecord(record.toBytes(), 0, record.toBytes().length);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    public void setTankCapacity(int capacity) {
        try {
            if (store.getNumRecords() > 0) {
                SettingsRecord record = new SettingsRecord(store.getRecord(1));
                record.tankCapacity = capacity;
                // update the record
                store.setRecord(1, record.toBytes(), 0, record.toBytes().length);
            }
            else {
                SettingsRecord record = new SettingsRecord();
                record.tankCapacity = capacity;
                store.addRecord(record.toBytes(), 0, record.toBytes().length);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    public void setReserveCapacity(int capacity) {
        try {
            if (store.getNumRecords() > 0) {
                SettingsRecord record = new SettingsRecord(store.getRecord(1));
                record.reserveCapacity = capacity;
                // update the record
                store.setRecord(1, record.toBytes(), 0, record.toBytes().length);
            }
            else {
                SettingsRecord record = new SettingsRecord();
                record.reserveCapacity = capacity;
                store.addRecord(record.toBytes(), 0, record.toBytes().length);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Returns the mode of settings user has selected.
     * 0...total price and price per liter are entered
     * 1...litres and price per liter are entered
     * 2...total price and litres are entered
     */
    public int getCalcMode() {
        try {
            return (store.getNumRecords() > 0) ? new SettingsRecord(store.getRecord(1)).calcMode : 0;
        }
        catch (Exception e) { e.printStackTrace(); return 0; }
    }


    /**
     * Determines whether the consumption computations should use the record's own
     * litres value, or that from the previous record (which is computed by the app automatically)
     */
    public int getConsumptionMode() {
        try {
            // 0, also the fallback, selects previousConsumption in HistoryScreen.fillDetails.
            return (store.getNumRecords() > 0) ? new SettingsRecord(store.getRecord(1)).consumptionMode : 0;
        }
        catch (Exception e) { e.printStackTrace(); return 0; }
    }


    public int getTankCapacity() {
        try {
            // RangeForm shows the full-tank line only when this returns more than 0.
            return (store.getNumRecords() > 0) ? new SettingsRecord(store.getRecord(1)).tankCapacity : 0;
        }
        catch (Exception e) { e.printStackTrace(); return 0; }
    }


    public int getReserveCapacity() {
        try {
            return (store.getNumRecords() > 0) ? new SettingsRecord(store.getRecord(1)).reserveCapacity : 0;
        }
        catch (Exception e) { e.printStackTrace(); return 0; }
    }


    public RecordStore getStore() {
        return store;
    }


    public void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
            // Reached only if closing succeeded; a thrown exception leaves the old instance in
            // place.
            instance = null;
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
