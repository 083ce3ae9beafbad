package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

/// <summary>
/// The EMR_EXTFLOODFILL record type fills an area of the playback device context by using the device context brush. 
/// </summary>
public final class EmfExtFloodFill extends EmfDrawingRecordType
{
    /// <summary>
	/// A PointL Object that specifies the logical coordinates where filling is to begin. 
	/// </summary>
	private Point start = new Point();
	/// <summary>
	/// An ARGB color value
	/// </summary>
	private int argb32Color;
	/// <summary>
	/// A 32-bit unsigned integer that specifies the style of filling to be performed. 
	/// </summary>
	private int floodFillMode;

	public EmfExtFloodFill(EmfRecord emfRecord) 
    {
        super(emfRecord);
    }

	public Point getStart()
    {
    	return start;
    }
	
	public void setStart(Point value)
    {
    	// Copies the coordinates in so that the caller's Point stays separate from this record.
    	value.CloneTo(start);
    }

	public int getArgb32Color()
    {
    	return argb32Color;
    }
	
	/**
	 * The ARGB value is stored as given, with no check on its channels.
	 */
	public void setArgb32Color(int value)
    {
    	argb32Color = value;
    }

	public int getFloodFillMode()
    {
    	return floodFillMode;
    }
	
	public void setFloodFillMode(int value)
    {
    	floodFillMode = value;
    }

}
