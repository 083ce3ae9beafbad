package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/// <summary>
/// The EMR_FILLPATH record closes any open figures in a path, fills the path's interior by using the current brush, and draws the path's outline, using the current pen. 
/// </summary>
public final class EmfFillPath extends EmfDrawingRecordType {
    
 	/// <summary>
	/// A RectL Object that bounds the path.
	/// </summary>
	private Rectangle bounds = new Rectangle();

	public EmfFillPath(EmfRecord emfRecord) 
    {
        super(emfRecord);
    }

	public EmfFillPath()
    { 
        super(62);
    }

	public Rectangle getBounds()
    {
    	return bounds;
    }
	
	public void setBounds(Rectangle value)
    {
    	// Copies the bounds in; a null argument throws.
    	value.CloneTo(bounds);
    }
}
