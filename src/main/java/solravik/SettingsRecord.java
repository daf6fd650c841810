/*
 * Holds four integer settings and converts them to and from a 16-byte array using DataInputStream
 * and DataOutputStream. The constructor and toBytes must read and write the fields in the same
 * order, because the byte form has no tags or lengths.
 */
package solravik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 
 * Záznam nastavení.
 */
public class SettingsRecord {

	/**
	 * Kept in this order in the byte form, where position alone identifies each value.
	 */
	int calcMode;
	int consumptionMode;
	int tankCapacity;
	int reserveCapacity;
		
	/**
	 * Vytvoří záznam nastavení včetně načtení z pole bytů. 
	 * @param data
	 */
	public SettingsRecord(byte[] data) {
		// Reads four big-endian ints in field order. An array shorter than 16 bytes raises
		// EOFException, which is printed, and the fields not yet read stay 0.
		try {
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
			this.calcMode = inputStream.readInt();
			this.consumptionMode = inputStream.readInt();
			this.tankCapacity = inputStream.readInt();
			this.reserveCapacity = inputStream.readInt();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Vytvoří prázdný záznam nastavení. 
	 */
	public SettingsRecord() {
		
	}
	
	/**
	 * Zapíše záznam nastavení do pole bytů. 
	 */
	public byte[] toBytes() {
		// Writes 16 bytes in the order the constructor reads them back. Null is returned only if a
		// write throws.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			
			dos.writeInt(calcMode);
			dos.writeInt(consumptionMode);
			dos.writeInt(tankCapacity);
			dos.writeInt(reserveCapacity);
			
			return out.toByteArray();
			
		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
		return null;
	}
	
}
