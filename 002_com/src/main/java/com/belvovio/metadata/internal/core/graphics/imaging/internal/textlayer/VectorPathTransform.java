/*
 * Rewrites the Bezier knot records of a vector path resource in place for rotate-flip or crop,
 * leaving other record types untouched; the scaling operations throw NotSupportedException. The
 * first three points of each knot are read with their two coordinates swapped relative to the
 * rotator, transformed, and written back swapped again. If the resource is a TrackedResource that
 * was not already modified, snapshotBytes runs after the points change.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.BezierKnotRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.VectorPathRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.animation.TrackedResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.ImageTransform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.geometry.PointRotator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CommonUtils;

public class VectorPathTransform implements ImageTransform
{
	private final VectorPathResource path;
	private final int width;
	private final int height;

	public VectorPathTransform(VectorPathResource path, int width, int height)
	{
		this.path = path;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void applyRotateFlip(int operation)
	{
		boolean isModified = isBatchOpen();
		VectorPathRecord[] paths = path.getPaths();
		// A single rotator at the origin is reused for every point; setPoint replaces its point
		// before each rotation.
		PointRotator ctm = new PointRotator(0.0F, 0.0F);
		// The same extent, 16777214, is used for both axes, so the offset depends only on the
		// operation and not on width or height.
		Point2 offset = PointRotator.getRotatedOffset(16777214, 16777214, operation);
		for (VectorPathRecord pathElement : paths)
		{
			if (CommonUtils.is(pathElement, BezierKnotRecord.class))
			{
				BezierKnotRecord curve = (BezierKnotRecord) pathElement;
				Point2[] points = curve.getPoints();
				Point2[] newPoints = new Point2[3];
				// Each knot is expected to hold at least three points; fewer would fail with an
				// index error.
				for (int k = 0; k < 3; k++)
				{
					ctm.setPoint(Point2.toPointF(new Point2(points[k].getY(), points[k].getX())));
					ctm.rotateFlip(operation);
					Point2 rotated = Point2.fromPointF(ctm.getPoint());
					newPoints[k] = new Point2(rotated.getY() + offset.getY(), rotated.getX() + offset.getX());
				}

				curve.setPoints(newPoints);
			}
		}

		if (!isModified)
		{
			closeBatch();
		}
	}

	@Override
	public final void applyRotateFlipScaled(int vertX, int vertY, int operation)
	{
		throw new NotSupportedException();
	}

	@Override
	public final void scaleRelative(double x, double y, int operationProvider)
	{
		throw new NotSupportedException();
	}

	@Override
	public final void cropTo(Rectangle2 rect)
	{
		boolean isModified = isBatchOpen();
		VectorPathRecord[] paths = path.getPaths();
		final int LIMIT = 16777214;
		// The crop rectangle is stretched to the full coordinate range. With width 100 and a crop
		// 50 wide starting at 25, rx is 2 and tx is 0.5 times the limit, so a point at 0.25 of the
		// limit maps to 0 and one at 0.75 maps to the limit.
		final double rx = (double) width / rect.getWidth();
		final double ry = (double) height / rect.getHeight();
		final double tx = (double) rect.getLeft() / (double) width * rx * LIMIT;
		final double ty = (double) rect.getTop() / (double) height * ry * LIMIT;
		for (VectorPathRecord pathElement : paths)
		{
			if (CommonUtils.is(pathElement, BezierKnotRecord.class))
			{
				BezierKnotRecord curve = (BezierKnotRecord) pathElement;
				Point2[] points = curve.getPoints();
				Point2[] newPoints = new Point2[3];
				for (int k = 0; k < 3; k++)
				{
					Point2 point = new Point2(points[k].getY(), points[k].getX());
					// CommonUtils.toInt32 turns the scaled doubles back into integer coordinates.
					newPoints[k] = new Point2(CommonUtils.toInt32(point.getY() * ry - ty), CommonUtils.toInt32(point.getX() * rx - tx));
				}

				curve.setPoints(newPoints);
			}
		}

		if (!isModified)
		{
			closeBatch();
		}
	}

	/**
	 * Reports whether the resource was already modified before the current call; a result of
	 * false, including when castTo yields null, makes the caller take a snapshot afterwards.
	 */
	private boolean isBatchOpen()
	{
		TrackedResource block = CommonUtils.castTo(path, TrackedResource.class);
		if (block != null)
		{
			return block.isModified();
		}
		return false;
	}

	private void closeBatch()
	{
		TrackedResource block = CommonUtils.castTo(path, TrackedResource.class);
		if (block != null)
		{
			block.snapshotBytes();
		}
	}
}
