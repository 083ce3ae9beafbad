package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfLogPenEx;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;

/**
 * Extended pen record; the bitmap field is used only by pens that have a pattern.
 */
public final class EmfExtCreatePen extends EmfObjectCreationRecordType {
    
    /// <summary>                                                           
	/// A 32-bit unsigned integer index of the logical pen object to be set
	/// </summary>
	private int ihPen;

	/// <summary>
	/// An EXTLOGPEN32 Object
	/// </summary>
	private EmfLogPenEx elp;

	/// <summary>
	/// A DIBITMAPINFO object
	/// </summary>
	private WmfDeviceIndependentBitmap bitmapBuffer;

	public EmfExtCreatePen(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public EmfExtCreatePen()
    {
        // Type code 95 marks a new record; elp and bitmapBuffer stay null until they are set.
        super(95);
    }

	public int getIhPen()
    {
    	return ihPen;
    }
	
	public void setIhPen(int value)
    {
    	ihPen = value;
    }

	public EmfLogPenEx getElp()
    {
    	return elp;
    }
	
	public void setElp(EmfLogPenEx value)
    {
    	elp = value;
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
