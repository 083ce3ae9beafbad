/*
 * Folds points into a rectangle as a repeating tile. Points inside pass through unchanged; points
 * outside go through mapOutside, which subclasses override. Every result is then clamped to the
 * range from x to maxX and from y to maxY, so it stays on the last whole pixel column and row.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.brushes;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

public class RepeatWrap implements TableReader
{
	
	protected RectangleF bounds;
	
	protected float maxX;
	
	protected float maxY;

	
	public RepeatWrap(RectangleF bounds)
	{
		this.bounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// maxX and maxY are the last pixel coordinates, one less than the far edge.
		this.maxX = this.bounds.getX() + this.bounds.getWidth() - 1;
		this.maxY = this.bounds.getY() + this.bounds.getHeight() - 1;
	}

	@Override
	public void mapPoint(PointF src, PointF dst)
	{
		if (this.bounds.contains(src.getX(), src.getY()))
		{
			dst.setX(src.getX());
			dst.setY(src.getY());
		}
		else
		{
			mapOutside(src, dst);
		}
		
		clampPoint(dst);
	}

	
	protected void mapOutside(PointF src, PointF dst)
	{
		mapX(src, dst);
		mapY(src, dst);
	}

	
	protected void mapX(PointF src, PointF dst)
	{
		if (src.getX() < this.bounds.getX())
		{
			int tileIndex = tileIndexX(src);
			// Adds whole tiles to bring the point back into range: with x 0 and width 10, source
			// -3 gives tile 1 and lands on 7, and -10 gives tile 1 and lands on 0.
			dst.setX(src.getX() + (tileIndex * this.bounds.getWidth()));
		}
		else
		{
			float tileX = ((src.getX() - this.bounds.getX()) % this.bounds.getWidth());
			// A float remainder can come out a hair under the width; it is treated as 0 so the
			// point lands on the start edge instead of being clamped to maxX.
			if (Math.abs(tileX - this.bounds.getWidth()) < 1e-5)
			{
                tileX = 0.0f;
            }
			dst.setX(this.bounds.getX() + tileX);
		}
	}

	
	protected void mapY(PointF src, PointF dst)
	{
		if (src.getY() < this.bounds.getY())
		{
			int tileIndex = tileIndexY(src);
			dst.setY(src.getY() + (tileIndex * this.bounds.getHeight()));
		}
		else
		{
			float tileY = ((src.getY() - this.bounds.getY()) % this.bounds.getHeight());
			if (Math.abs(tileY - this.bounds.getHeight()) < 1e-5)
			{
                tileY = 0.0f;
            }
			dst.setY(this.bounds.getY() + tileY);
		}
	}

	
	protected void clampPoint(PointF point)
	{
		clampX(point);
		clampY(point);
	}

	
	protected void clampX(PointF point)
	{
		if (point.getX() < this.bounds.getX())
		{
			point.setX(this.bounds.getX());
		}
		if (point.getX() > this.maxX)
		{
			point.setX(this.maxX);
		}
	}

	
	protected void clampY(PointF point)
	{
		if (point.getY() < this.bounds.getY())
		{
			point.setY(this.bounds.getY());
		}
		if (point.getY() > this.maxY)
		{
			point.setY(this.maxY);
		}
	}

	
	protected int tileIndexX(PointF point)
	{
		if (point.getX() < this.bounds.getX())
		{
			// Left of the box the count rounds up, so -3 and -10 are both tile 1; on the right the
			// cast floors, so 23 is tile 2 (x 0, width 10).
			return (int)Math.ceil((this.bounds.getX() - point.getX()) / this.bounds.getWidth());
		}
		else
		{
			return (int)((point.getX() - this.bounds.getX()) / this.bounds.getWidth());
		}
	}

	
	protected int tileIndexY(PointF point)
	{
		if (point.getY() < this.bounds.getY())
		{
			return (int)Math.ceil((this.bounds.getY() - point.getY()) / this.bounds.getHeight());
		}
		else
		{
			return (int)((point.getY() - this.bounds.getY()) / this.bounds.getHeight());
		}
	}
}
