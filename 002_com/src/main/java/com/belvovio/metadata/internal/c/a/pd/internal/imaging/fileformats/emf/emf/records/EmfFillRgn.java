package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfRegionData;

/**
 * Record that fills a region using the brush found at index ihBrush in the object table.
 */
public final class EmfFillRgn extends EmfDrawingRecordType {
    
 	/// <summary>
	/// A RectL Object that specifies a bounding rectangle in logical coordinates.
	/// </summary>
	private Rectangle bounds = new Rectangle();

	/// <summary>
	/// A 32-bit unsigned integer that defines the size, in bytes, of the RgnData Object.
	/// </summary>
	private int rgnDataSize;

	/// <summary>
	/// A 32-bit unsigned integer index of the brush in the EMF Object Table.
	/// </summary>
	private int ihBrush;

	/// <summary>
	/// An RgnData Object to be filled with the brush defined by ihBrush.
	/// </summary>
	private EmfRegionData rgnData;

	public EmfFillRgn(EmfRecord emfRecord)     
    {
        super(emfRecord);
    }

	public EmfFillRgn()
    {
        // Type code 71 marks a new record; the region and brush index must be set afterwards.
        super(71);
    }

	public Rectangle getBounds()
    {
    	return bounds;
    }
	
	public void setBounds(Rectangle value)
    {
    	value.CloneTo(bounds);
    }

	public int getRgnDataSize()
    {
    	return rgnDataSize;
    }
	
	public void setRgnDataSize(int value)
    {
    	// This value is not derived from rgnData, so the two must be kept in agreement by hand.
    	rgnDataSize = value;
    }


	public int getIhBrush()
    {
    	return ihBrush;
    }
	
	public void setIhBrush(int value)
    {
    	ihBrush = value;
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
