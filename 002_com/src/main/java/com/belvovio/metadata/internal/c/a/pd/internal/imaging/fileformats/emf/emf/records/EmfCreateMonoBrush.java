package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/// <summary>
/// The record type defines a device-independent bitmap (DIB) brush, used for painting and filling operations.
/// </summary>
public final class EmfCreateMonoBrush extends EmfObjectCreationRecordType {
    
	/// <summary>
	/// A 32-bit unsigned integer index associated with the brush in the EMF Object Table.
	/// </summary>
	private int ihBrush;

	/// <summary>
	/// A 32-bit unsigned integer that must be set to the value of the WMF DIBColors enumeration
	/// </summary>
	private int usage;

	/// <summary>
	/// The device-independent bitmap (DIB) of the brush, used for painting and filling operations.
	/// </summary>
	private WmfDeviceIndependentBitmap bitmapBuffer;

	/**
	 * The index, usage and bitmap stay at zero or null until they are set after construction.
	 */
	public EmfCreateMonoBrush(EmfRecord emfRecord) 
    {
        super(emfRecord);
    }

	public int getIhBrush()
    {
    	return ihBrush;
    }
	
	public void setIhBrush(int value)
    {
    	ihBrush = value;
    }

	public int getUsage()
    {
    	return usage;
    }
	
	public void setUsage(int value)
    {
    	usage = value;
    }

	public WmfDeviceIndependentBitmap getBitmapBuffer()
    {
    	return bitmapBuffer;
    }
	
	public void setBitmapBuffer(WmfDeviceIndependentBitmap value)
    {
    	bitmapBuffer = value;
    }


}
