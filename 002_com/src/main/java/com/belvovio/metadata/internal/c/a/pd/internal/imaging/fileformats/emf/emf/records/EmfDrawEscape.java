package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/// <summary>
/// The EMR_DRAWESCAPE record type provides access to device-specific drawing features.
/// </summary>
public final class EmfDrawEscape extends EmfEscapeRecordType {
    
 	/// <summary>
	/// A 32-bit signed integer that represents the number of bytes of escape data.
	/// </summary>
	private int cjIn;

	/// <summary>
	/// The escape data.
	/// </summary>
	private byte[] data;

	public EmfDrawEscape(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public int getCjIn()
    {
    	return cjIn;
    }
	
	public void setCjIn(int value)
    {
    	cjIn = value;
    }

	public byte[] getData()
    {
    	return data;
    }
	
	/**
	 * The array is kept by reference, and the code does not check it against cjIn.
	 */
	public void setData(byte[] value)
    {
    	data = value;
    }
}
