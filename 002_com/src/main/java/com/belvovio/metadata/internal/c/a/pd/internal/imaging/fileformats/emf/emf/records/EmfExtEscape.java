package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/// <summary>
/// The EMR_EXTESCAPE record type provides access to device drawing features.
/// </summary>
public final class EmfExtEscape extends EmfEscapeRecordType
{
    /// <summary>
	/// A 32-bit signed integer that represents the number of bytes of escape data. 
	/// </summary>
	private int cjIn;

	/// <summary>
	/// The escape data. 
	/// </summary>
	private byte[] data;

	public EmfExtEscape(EmfRecord emfRecord)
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
	
	public void setData(byte[] value)
    {
    	data = value;
    }
}
