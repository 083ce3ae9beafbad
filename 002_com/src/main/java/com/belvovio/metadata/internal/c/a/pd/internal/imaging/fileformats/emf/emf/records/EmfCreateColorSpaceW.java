package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfLogColorSpaceW;

/**
 * Wide-character color space creation record; besides the LogColorSpaceW it carries an optional
 * embedded color profile.
 */
public final class EmfCreateColorSpaceW extends EmfObjectCreationRecordType 
{
    
 	/// <summary>
	/// A 32-bit unsigned integer that represents the handle index (ihCS) associated with the object in the EMF Object Table.
	/// </summary>
	private int ihCS;

	/// <summary>
	/// The logical color space object (LogColorSpaceW) associated with ihCS in the EMF Object Table.
	/// </summary>
	private WmfLogColorSpaceW lcs;

	/// <summary>
	/// A 32-bit field that specifies how to store the color profile associated with the logical color space. 
	/// </summary>
	private int dwFlags;

	/// <summary>
	/// A 32-bit unsigned integer that represents the size of the profile, in bytes. 
	/// </summary>
	private int cbData;

	/// <summary>
	/// The color profile data. 
	/// </summary>
	private byte[] data;

	/**
	 * Fields start at zero or null; a reader is expected to fill them from the record body.
	 */
	public EmfCreateColorSpaceW(EmfRecord emfRecord) 
    {
        super(emfRecord);
    }

	public int getIhCS()
    {
    	return ihCS;
    }
	
	public void setIhCS(int value)
    {
    	ihCS = value;
    }

	public WmfLogColorSpaceW getLcs()
    {
    	return lcs;
    }
	
	public void setLcs(WmfLogColorSpaceW value)
    {
    	lcs = value;
    }


	public int getDwFlags()
    {
    	return dwFlags;
    }
	
	public void setDwFlags(int value)
    {
    	dwFlags = value;
    }

	public int getCbData()
    {
    	return cbData;
    }
	
	/**
	 * Nothing ties this value to the length of the data array; a caller that changes one must keep
	 * the other in step.
	 */
	public void setCbData(int value)
    {
    	cbData = value;
    }

	public byte[] getData()
    {
    	return data;
    }
	
	/**
	 * The array is kept by reference, not copied, so edits to it after the call change this
	 * record.
	 */
	public void setData(byte[] value)
    {
    	data = value;
    }
}
