/*
 * Extends repeat wrapping with reflection. After a point outside the bounds is folded into the
 * box, each axis chosen for mirroring is reversed when the point's tile index on that axis is odd,
 * so neighbouring tiles alternate orientation.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.brushes;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

public class MirrorWrap extends RepeatWrap
{
	
	private boolean mirrorX;
	
	private boolean mirrorY;
	

	
	public MirrorWrap(RectangleF bounds, boolean mirrorX, boolean mirrorY)
	{
		super(bounds);
		this.mirrorX = mirrorX;
		this.mirrorY = mirrorY;
	}

	@Override
	protected void mapOutside(PointF src, PointF dst)
	{
		mapX(src, dst);
		mapY(src, dst);
		if (this.mirrorX)
		{
            flipX(src, dst);
        }
		if (this.mirrorY)
		{
            flipY(src, dst);
        }
	}

	private void flipX(PointF src, PointF dst)
	{
		// Reflects about the box centre: with x 0 and width 10 (maxX 9), source 13 is tile 1,
		// folds to 3 and flips to 6.
		boolean flipX = tileIndexX(src) % 2 != 0;
		if (flipX)
		{
			dst.setX(bounds.getX() + maxX - dst.getX());
		}
	}

	private void flipY(PointF src, PointF dst)
	{
		boolean flipY = tileIndexY(src) % 2 != 0;
		if (flipY)
		{
			dst.setY(bounds.getY() + maxY - dst.getY());
		}
	}
}
