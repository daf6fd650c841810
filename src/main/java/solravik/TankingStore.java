package solravik;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * Rozhraní úložiště dat o tankování. 
 */
public abstract class TankingStore {

	/**
	 * Otevřené úložiště. 
	 */
	protected RecordStore store = null;
	
	/**
	 * Otevře úložiště záznamů. 
	 */
	protected TankingStore() {
		// Creates the "Tankovani" store if it does not exist. If opening fails, store stays null.
		try {
			store = RecordStore.openRecordStore("Tankovani", true);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Přidá nový záznam do úložiště. 
	 * @param record
	 */
	public void addEntry(Refuel record) {
		try {
			store.addRecord(record.toBytes(), 0, record.toBytes().length);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Přečte poslední záznam z úložiště. 
	 * @throws NoDataException
	 */
	public Refuel readEntry() throws NoDataException {
		// Any record store error while locating or reading the record is reported as
		// NoDataException.
		try {
			RefuelLog log = new RefuelLog(store);
			int lastRecordId = log.getLastRecordId();
			Refuel refuel = new Refuel(store.getRecord(lastRecordId));
			return refuel;
		} catch (RecordStoreException e) {
			throw new NoDataException();
		}
	}
	
	/**
	 * Smaže poslední záznam z úložiště.
	 * @throws NoDataException
	 */
	public void deleteEntry() throws NoDataException {
		try {
			RefuelLog log = new RefuelLog(store);
			int lastRecordId = log.getLastRecordId();
			store.deleteRecord(lastRecordId);
		} catch (RecordStoreException e) {
			throw new NoDataException();
		}
	}
	
	/**
	 * Poskytne otevřené úložiště. 
	 */
	public RecordStore getStore() {
		return store;
	}
	
	/**
	 * Uzavře otevřené úložiště. 
	 */
	protected void closeStore() {
		try {
			// The null check covers a store that failed to open in the constructor.
			if (store != null)
				store.closeRecordStore();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Poskytne průměrnou spotřebu paliva. 
	 * @throws NoDataException 
	 */
	public abstract int getAverageConsumption() throws NoDataException;
	
	/**
	 * Poskytne průměrnou cenu paliva. 
	 */
	public int getAveragePrice() throws NoDataException {
		// Average price scaled by 10000. For example, cost 1500 over 400 litres gives 37500.
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		int litres = 0;
		int cost = 0;
		
		while (log.hasNext()) {
			refuel = log.nextRefuel();
			litres += refuel.liters;
			cost += refuel.totalPrice;
		}
		
		// Throws when no litres are logged, which also keeps the division below from dividing by
		// zero. cost*10000 is taken as a long, so a large summed cost does not overflow.
		if (litres == 0)
			throw new NoDataException();
		else return (int)((long)cost*10000/litres);
	}
	
	/**
	 * Poskytne počet km ujetých na litr paliva.
	 * @throws NoDataException 
	 */
	public int getKilometresPerLitre() throws NoDataException {
		// Throws ArithmeticException when the consumption is 0. A consumption of 800 gives 1250.
		return 1000000/getAverageConsumption();
	}
	
	/**
	 * Poskytne cenu za ujetý km. 
	 * @throws NoDataException 
	 */
	public int getCostPerKilometre() throws NoDataException {
		// Multiplies before dividing to keep precision. Average 37500 with consumption 800 gives 3000.
		return getAveragePrice()*getAverageConsumption()/10000;
	}
	
	/**
	 * Poskytne aktulně zbývající ujetelnou vzdálenost.
	 * @throws NoDataException 
	 */
	public int getCurrentRange() throws NoDataException {
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		// An unreadable last record gives range 0 instead of an exception. NoDataException can
		// still come from the average consumption.
		try {
			int lastId = log.getLastRecordId();
			refuel = new Refuel(store.getRecord(lastId));
		} catch (RecordStoreException e) {
			return 0;
		}
		return getKilometresPerLitre()*refuel.liters/10000;
	}
	
	/**
	 * Poskytne plánovaný stav tachometru do konce tankování. 
	 * @throws NoDataException 
	 */
	public int getNextRefuelOdometer() throws NoDataException {
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		try {
			int lastId = log.getLastRecordId();
			refuel = new Refuel(store.getRecord(lastId));
		} catch (RecordStoreException e) {
			return 0;
		}
		// Same value as getCurrentRange, plus the odometer reading of that record.
		return getKilometresPerLitre()*refuel.liters/10000+refuel.odometer;
	}
	
	/**
	 * Poskytne dojezd pro zadané množství paliva.
	 * @param litres
	 * @throws NoDataException 
	 */
	public int getRangeForLevel(int litres) throws NoDataException {
		// Divides by 100, where getCurrentRange divides by 10000. 1250 (12.50 km/l) with 40 litres gives
		// 500.
		return getKilometresPerLitre()*litres/100;
	}
	
	/**
	 * Poskytne vzdálenost počítanou do zadané výše rezervy. 
	 * @param reserve
	 * @throws NoDataException 
	 */
	public int getRangeForReserve(int reserve) throws NoDataException {
		return getKilometresPerLitre()*reserve/100;
	}
	
	/**
	 * Poskytne celkovou útratu za palivo.
	 * @throws NoDataException 
	 */
	public int getTotalCost() throws NoDataException {
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		int cost = 0;
		
		while (log.hasNext()) {
			refuel = log.nextRefuel();
			cost += refuel.totalPrice;
		}
		
		// A log whose costs sum to zero is treated the same as an empty log.
		if (cost == 0)
			throw new NoDataException();
		else return cost;
	}
	
	/**
	 * Poskytne celkový počet natankovaných litrů. 
	 * @throws NoDataException 
	 */
	public int getTotalLitres() throws NoDataException {
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		int litres = 0;
		
		while (log.hasNext()) {
			refuel = log.nextRefuel();
			litres += refuel.liters;
		}
		
		if (litres == 0)
			throw new NoDataException();
		else return litres;
	}
	
	/**
	 * Poskytne celkovou ujetou vzdálenost. 
	 * @throws NoDataException 
	 */
	public int getDistance() throws NoDataException {
		RefuelLog log = new RefuelLog(store);
		Refuel refuel = null;
		int minOdometer = 999999999;
		int maxOdometer = 0;
		
		// The span runs from the lowest to the highest odometer seen, whatever order the records
		// come in.
		while (log.hasNext()) {
			refuel = log.nextRefuel();
			if (refuel.odometer < minOdometer)
				minOdometer = refuel.odometer;
			if (refuel.odometer > maxOdometer)
				maxOdometer = refuel.odometer;
		}
		
		return maxOdometer-minOdometer;
	}	
}
