package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfLogColorSpace;

/**
 * Record that binds a LogColorSpace object to handle index ihCS in the EMF Object Table.
 */
public final class EmfCreateColorSpace extends EmfObjectCreationRecordType {
    
 	/// <summary>
	/// A 32-bit unsigned integer that represents the handle index (ihCS) associated with the object in the EMF Object Table.
	/// </summary>
	private int ihCS;

	/// <summary>
	/// The logical color space object (LogColorSpace) associated with ihCS in the EMF Object Table.
	/// </summary>
	private WmfLogColorSpace lcs;

	/**
	 * Only a copy-from-record constructor exists, so this type is built from a parsed record and
	 * has no type-code constructor here.
	 */
	public EmfCreateColorSpace(EmfRecord emfRecord) 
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

	public WmfLogColorSpace getLcs()
    {
    	return lcs;
    }
	
	public void setLcs(WmfLogColorSpace value)
    {
    	lcs = value;
    }
}
