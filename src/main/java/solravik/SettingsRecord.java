package solravik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 
 * Stav nádrže.
 */
public class SettingsRecord {

	int cost;
	int litres;
	int odometer;
	int fillLevel;
		
	/**
	 * Vytvoří stav nádrže včetně načtení z pole bytů. 
	 * @param data
	 */
	public SettingsRecord(byte[] data) {
		try {
			// Reads four ints, 16 bytes in total, in the same order toBytes writes them. Shorter
			// data stops at the first missing field, and that field and the later ones stay 0.
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
			this.cost = inputStream.readInt();
			this.litres = inputStream.readInt();
			this.odometer = inputStream.readInt();
			this.fillLevel = inputStream.readInt();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Vytvoří prázdný stav nádrže. 
	 */
	public SettingsRecord() {
		
	}
	
	/**
	 * Zapíše stav nádrže do pole bytů. 
	 */
	public byte[] toBytes() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			
			dos.writeInt(cost);
			dos.writeInt(litres);
			dos.writeInt(odometer);
			dos.writeInt(fillLevel);
			
			return out.toByteArray();
			
		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
		// Reached only when writing throws IOException.
		return null;
	}
	
}
