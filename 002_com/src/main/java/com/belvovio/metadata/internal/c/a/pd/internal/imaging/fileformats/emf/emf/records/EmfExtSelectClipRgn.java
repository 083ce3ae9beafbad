package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfRegionData;

/// <summary>
/// The EMR_EXTSELECTCLIPRGN record type specifies a region to be the current clipping region of the playback device context by combining it with the current clipping region by using the specified mode. 
/// </summary>
public final class EmfExtSelectClipRgn extends EmfClippingRecordType {
    
 	/// <summary>
	/// A 32-bit unsigned integer that defines the size, in bytes, of the RGNDATA Object in the RgnData field. 
	/// </summary>
	private int rgnDataSize;

	/// <summary>
	/// A 32-bit unsigned integer that specifies the mode used to combine the region with the current clipping region. 
	/// </summary>
	private int regionMode;

	/// <summary>
	/// An optional RgnData Object structure that contains information about the region. 
	/// </summary>
	private EmfRegionData rgnData;

	public EmfExtSelectClipRgn(EmfRecord emfRecord)  
    {
        super(emfRecord);
    }

	public EmfExtSelectClipRgn()
    {
        super(75);
    }

	public int getRgnDataSize()
    {
    	return rgnDataSize;
    }
	
	public void setRgnDataSize(int value)
    {
    	// This size is not checked against rgnData.
    	rgnDataSize = value;
    }

	public int getRegionMode()
    {
    	return regionMode;
    }
	
	public void setRegionMode(int value)
    {
    	regionMode = value;
    }

	public EmfRegionData getRgnData()
    {
    	return rgnData;
    }
	
	public void setRgnData(EmfRegionData value)
    {
    	rgnData = value;
    }

}
