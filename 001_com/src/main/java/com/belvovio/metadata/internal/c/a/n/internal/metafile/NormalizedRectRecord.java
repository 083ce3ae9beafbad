/*
 * Reads a bounded rectangle record of type 30. On render, it clips the target to that rectangle,
 * with any negative width or height flipped to a positive extent covering the same area, then runs
 * the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Rectangle;
import java.io.IOException;

final class NormalizedRectRecord extends BoundedRecord
{
	Rectangle normalizedBounds;
	
	@Override
	public void read(byte[] emf, int payloadPosition, int payloadLength) throws MetafileException, IOException
    {
		super.read(emf, payloadPosition, payloadLength); 

        // Normalize rectangles with negative width or height

        if (bounds.width < 0)
        {
			// Negative width moves x to the far edge: x 50 with width -20 becomes x 30 with width
			// 20.
			normalizedBounds = new Rectangle(bounds);
			normalizedBounds.x += normalizedBounds.width;
			normalizedBounds.width = -normalizedBounds.width;
        }

        if (bounds.height < 0)
        {
            // Reuses the copy made for the width case so that both flips apply to one rectangle.
            if (normalizedBounds == null)
            	normalizedBounds = new Rectangle(bounds);
            normalizedBounds.y += normalizedBounds.height;
            normalizedBounds.height = -normalizedBounds.height;
        }

        // When neither extent is negative, the original bounds object is shared rather than
        // copied.
        if (normalizedBounds == null)
        	normalizedBounds = bounds;
    }
	
	@Override
	public int getType()
	{
		return 30;
	}
	
	@Override
	public void render(Java2DRenderer target, Metafile metafile, int headerSize) throws MetafileException
	{
		target.clipRectangle(normalizedBounds, 1);
		super.render(target, metafile, headerSize);
	}
}
