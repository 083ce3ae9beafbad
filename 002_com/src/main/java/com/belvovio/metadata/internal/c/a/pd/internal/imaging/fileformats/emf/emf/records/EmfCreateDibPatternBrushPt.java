package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * Record that creates a pattern brush from a device-independent bitmap and stores it at index
 * ihBrush.
 */
public final class EmfCreateDibPatternBrushPt extends EmfObjectCreationRecordType {
    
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



    /// <summary>
    /// Initializes a new instance of the <see cref="EmfCreateDibPatternBrushPt"/> class.
    /// </summary>
    /// <param name="emfRecord">The emf record.</param>
    public  EmfCreateDibPatternBrushPt(EmfRecord emfRecord)
        
    {
        super(emfRecord);
    }

    public EmfCreateDibPatternBrushPt()
    {
        // Type code 94 marks a new, empty record for writing.
        super(94);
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
	
	/**
	 * The value is stored as given with no check against the DIBColors enumeration.
	 */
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
