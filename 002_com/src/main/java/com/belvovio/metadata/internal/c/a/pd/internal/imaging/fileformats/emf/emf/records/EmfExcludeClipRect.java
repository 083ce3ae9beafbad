package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/// <summary>
/// The EMR_EXCLUDECLIPRECT record type sets the clipping region of the playback device context to the existing clipping region minus the specified rectangle.
/// </summary>
public final class EmfExcludeClipRect extends EmfClippingRecordType {
	/// <summary>
	/// A RectL Object that specifies the coordinates of the rectangle, in logical units, to exclude.
	/// </summary>
	private Rectangle clip = new Rectangle();

	public EmfExcludeClipRect(EmfRecord emfRecord)
    {
        super(emfRecord);
    }

	public EmfExcludeClipRect()
    {
        super(29);
    }

	public Rectangle getClip()
    {
    	return clip;
    }
	
	public void setClip(Rectangle value)
    {
    	// The record keeps its own copy of the rectangle, while getClip hands back that internal
    	// instance.
    	value.CloneTo(clip);
    }
}
