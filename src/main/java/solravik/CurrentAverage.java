/*
 * Singleton tanking store whose average consumption is the distance-weighted mean of each refuel's
 * own consumption value.
 */
package solravik;

/**
 * Computes the average consumption from each refuel's own consumption,
 * weighted by the distance driven.
 */
public class CurrentAverage extends TankingStore {
    private static TankingStore instance = null;


    public static TankingStore getInstance() {
        if (instance == null) {
            instance = new CurrentAverage();
        }
        return instance;
    }


    public void closeStore() {
        super.closeStore();
        // Clearing the singleton lets the next getInstance build a fresh store.
        instance = null;
    }


    public int getAverageConsumption() throws NoDataException {
        RefuelLog log = new RefuelLog(store);
        int distance = 0;
        long result = 0;  // to avoid overflow
        Refuel refuel;

        while (log.hasNext()) {
            refuel = log.nextRefuel();
            distance += refuel.distance;
            result += refuel.distance * refuel.consumption;
        }

        // For 100 km at 600 and 300 km at 800 the result is 300000/400 = 750, i.e. 7.50 l/100 km;
        // a total distance of zero, as with an empty store, throws instead.
        if (distance == 0) {
            throw new NoDataException();
        }
        return (int)(result/distance);
    }
}
