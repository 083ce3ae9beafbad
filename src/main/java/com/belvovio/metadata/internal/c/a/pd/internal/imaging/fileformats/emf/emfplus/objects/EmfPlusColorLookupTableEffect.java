package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Color Lookup Table Effect structure
 */
public final class EmfPlusColorLookupTableEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * Each table is its own array held by reference, with no length check, and null until set.
	 */
	private byte[] blueLookupTable;
	
	/**
	 * A sequence of bytes that specifies the blue color lookup table
	 */
	public byte[] getBlueLookupTable() {return blueLookupTable;}
	public void setBlueLookupTable(byte[] value) {this.blueLookupTable = value;}
	
	/**
	 * Stored by reference, with no length check against the other tables.
	 */
	private byte[] greenLookupTable;
	
	/**
	 * A sequence of bytes that specifies the green color lookup table
	 */
	public byte[] getGreenLookupTable() {return greenLookupTable;}
	public void setGreenLookupTable(byte[] value) {this.greenLookupTable = value;}
	
	/**
	 * Stored by reference, with no length check against the other tables.
	 */
	private byte[] redLookupTable;
	
	/**
	 * A sequence of bytes that specifies the red color lookup table
	 */
	public byte[] getRedLookupTable() {return redLookupTable;}
	public void setRedLookupTable(byte[] value) {this.redLookupTable = value;}
	
	/**
	 * Stored by reference, with no length check against the other tables.
	 */
	private byte[] alphaLookupTable;
	
	/**
	 * A sequence of bytes that specifies the alpha color lookup table
	 */
	public byte[] getAlphaLookupTable() {return alphaLookupTable;}
	public void setAlphaLookupTable(byte[] value) {this.alphaLookupTable = value;}
}
