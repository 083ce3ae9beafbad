package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/// <summary>
/// The EMR_ELLIPSE record draws an ellipse.
/// </summary>
public final class EmfEllipse extends EmfDrawingRecordType
{
	/// <summary>
	/// A WMF RectL Object that specifies the rectangle, in logical units, that bounds the ellipse.
	/// </summary>
	private Rectangle box = new Rectangle();

	public EmfEllipse(EmfRecord emfRecord)   
    {
        super(emfRecord);
    }

	public EmfEllipse()
    {
        super(42);
    }

	/**
	 * Returns the live internal rectangle, so changes made through it change the record.
	 */
	public Rectangle getBox()
    {
    	return box;
    }
	
	public void setBox(Rectangle value)
    {
    	// Copies into the record's own Rectangle, so a later change to the caller's value does not
    	// move the ellipse; a null argument throws.
    	value.CloneTo(box);
    }
}
