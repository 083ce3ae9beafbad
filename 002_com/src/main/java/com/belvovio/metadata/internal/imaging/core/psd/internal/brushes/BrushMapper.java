/*
 * Maps a point through a gradient wrap mode. The point is taken into brush space with the inverse
 * of the target matrix, folded into the path's bounding box by a TableReader chosen from the
 * brush's wrap mode, and then sent back with the target matrix. The constructor must set bounds
 * before it builds the reader, because the reader is built from those bounds.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.brushes;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.GeometryHelper;

public class BrushMapper
{
	
	/**
	 * The path's bounds as floats: the box that the wrap readers fold points into.
	 */
	private RectangleF bounds;
	
	private AffineMatrix target;
	
	private AffineMatrix matrix;
	
	private TableReader wrapper;
	
	public BrushMapper(MultiStopGradientPaint brush, PsdPath path, AffineMatrix target)
	{
		java.awt.geom.Rectangle2D rect = path.getBounds2D();
		this.bounds = new RectangleF((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight());
		this.target = target;
		this.matrix = target.copy();
		// matrix holds the inverse, which is used to enter brush space; target is kept as given
		// for the return trip in transformPoint.
		this.matrix.invert();
		this.wrapper = createWrapper(brush);
	}

	
	public PointF transformPoint(PointF srcPoint)
	{
		PointF point = GeometryHelper.applyTransform(srcPoint, this.matrix);
		PointF dstPoint = new PointF();
		this.wrapper.mapPoint(point, dstPoint);
		return GeometryHelper.applyTransform(dstPoint, this.target);
	}
	
	private TableReader createWrapper(MultiStopGradientPaint brush)
	{
		// Mode 0 repeats; modes 1 to 3 mirror along x, y or both; mode 4 clamps; any other value
		// throws.
		switch (brush.getWrapMode())
		{
			case 0:
			{
				return new RepeatWrap(bounds);
			}
			case 1:
			{
				return new MirrorWrap(bounds, true, false);
			}
			case 2:
			{
				return new MirrorWrap(bounds, false, true);
			}
			case 3:
			{
				return new MirrorWrap(bounds, true, true);
			}
			case 4:
			{
				return new ClampWrap();
			}
			default:
			{
				throw new ArgumentException("brush.WrapMode");
			}
		}
	}
}
