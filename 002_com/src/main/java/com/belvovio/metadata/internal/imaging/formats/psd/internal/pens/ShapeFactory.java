/*
 * Builds the pen shape that outlines a stroke from a render context's pen: its width or the
 * context size, its transform, its compound array, its caps and alignment, and the path being
 * stroked. Each builder reads the transform's scale and shear terms. It picks a circle when those
 * terms are identity, an ellipse when only scaling is present, and a matrix shape otherwise.
 * Compound pens get one child shape per value pair, wrapped in a CompositePath. Aligned,
 * non-compound pens on a non-drawable path get the Straight variants, whose flag comes from
 * comparing the path's first and last directions.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.pens;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PenMatrix;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.GraphicsPath;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class ShapeFactory {

	/**
	 * Half of the context size or of the pen width.
	 *
	 * @param value the render context
	 * @param outer true to use the context size, false to use the pen width
	 * @return the half-width value
	 */
	private static float halfWidth(RenderContext value, boolean outer) {
		// Example: a pen width of 6 gives 3; with outer true, a context size of 10 gives 5.
		return outer ? (value.getSize() / 2f) : ((value.getPen().getWidth()) / 2f);
	}

	public static PenShape createShape(RenderContext value, GraphicsPath path) {
		// Passes false so the pen width, not the context size, sets the radius.
		return createShapeWithFlag(value, path, false);
	}

	private static PenShape createShapeWithFlag(RenderContext value, GraphicsPath path, boolean alignOuter) {
		// Compound pens take the multi-part route before any straight-path check is made.
		if (ShapeFactory.isCompound(value.getPen())) {
			return createScaledShape(value, alignOuter);
		}
		return createShapeOrFallback(value, path, alignOuter);
	}

	private static PenShape createScaledShape(RenderContext value, boolean alignOuter) {
		float w = halfWidth(value, alignOuter);
		AffineTransform m = value.getPen().getTransform().toAffineTransform();
		// Only the scale and shear terms are read; translation in the pen transform does not
		// affect the shape.
		float scaleX = (float) m.getScaleX();
		float scaleY = (float) m.getScaleY();
		float shearX = (float) m.getShearX();
		float shearY = (float) m.getShearY();
		boolean circle = false, oval = false;
		PenMatrix matrix = null;
		// The comparisons are exact, so a scale of 1.0000001 with zero shear already selects the
		// oval branch rather than the circle.
		if (scaleX == 1f && scaleY == 1f && shearX == 0 && shearY == 0)
			circle = true;
		else if (shearX == 0 && shearY == 0)
			oval = true;
		else
			matrix = PenMatrix.create(w, scaleX, shearX, shearY, scaleY);

		// one part for each pair of compound array entries
		List<PenShape> children = new ArrayList<PenShape>();
		int i = 0;
		float[] a = value.getPen().getCompoundArray();
		// Walks the array two entries at a time. i is always even when the branch is entered; it
		// reads a[i] and a[i+1], and the ++i and i++ then move it to the next even index. With
		// four entries it builds parts from (a[0],a[1]) and (a[2],a[3]).
		while (i < a.length - 1) {
			if (i % 2 == 0) {
				float x = a[i];
				float y = a[++i];
				PenShape ctx = null;
				if (circle) {
					ctx = new CompoundCircleShape(w, x, y);
				} else if (oval) {
					ctx = new CompoundEllipseShape(w, x, y, scaleX, scaleY);
				} else {
					ctx = new CompoundMatrixShape(x, y, matrix);
				}
				children.add(ctx);
			}
			i++;
		}
		// The inner shape is the plain shape at the pen's half width, so point and outline queries
		// ignore the compound parts.
		return new CompositePath(createSimple(value), children);
	}

	public static PenShape createInner(RenderContext value, GraphicsPath path) {
		return createShape(value, value.getPen().getEndCap(), false, path);
	}

	private static PenShape createShape(RenderContext value, int cap, boolean startCap, GraphicsPath path) {
		// A cap with no bits in the 0xf0 mask uses the regular shapes; only cap 1 can also take
		// the compound route.
		if ((cap & 0xf0) == 0) {
			if (cap == 1)
				return createShapeWithFlag(value, path, false);
			else
				return createShapeOrFallback(value, path, false);
		} else {
			boolean alignOuter = true;
			// Only cap 255 consults the custom cap. A custom cap with its own stroke path switches
			// to the pen-width radius, and a failed lookup keeps the context-size radius.
			if (cap == 255) {
				try {
					alignOuter = !(startCap ? value.getPen().getCustomStartCap() : value.getPen().getCustomEndCap()).hasStrokePath();
				} catch (com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidValueException ex) {
					// keep the default alignment
				}
			}
			float w = halfWidth(value, alignOuter);
			// Caps with high bits set always end in a circle, whatever the pen transform.
			if (ShapeFactory.isStraightPathOk(value.getPen(), path)) {
				boolean straight = ShapeFactory.isStraightPath(path);
				return new StraightCircleShape(w, straight);
			}
			return new CircleShape(w);
		}
	}

	private static boolean isStraightPathOk(Pen value, GraphicsPath path) {
		// Requires alignment value 1, a non-compound pen and a path that reports not drawable.
		return value.getAlignment() == 1 && !ShapeFactory.isCompound(value) && !path.isDrawable();
	}

	public static PenShape createOuter(RenderContext value, GraphicsPath path) {
		return createShape(value, value.getPen().getStartCap(), true, path);
	}

	public static PenShape createFill(RenderContext value, GraphicsPath path) {
		return createShapeOrFallback(value, path, false);
	}

	private static PenShape createShapeOrFallback(RenderContext value, GraphicsPath path, boolean outer) {
		if (isStraightPathOk(value.getPen(), path))
			return createMatrixShape(value, isStraightPath(path), outer);
		else
			return createPlainShape(value, outer);
	}

	private static PenShape createMatrixShape(RenderContext value, boolean straight, boolean outward) {
		float w = halfWidth(value, outward);
		AffineTransform m = value.getPen().getTransform().toAffineTransform();
		float scaleX = (float) m.getScaleX();
		float scaleY = (float) m.getScaleY();
		float shearX = (float) m.getShearX();
		float shearY = (float) m.getShearY();
		PenMatrix matrix = null;
		// Makes the same three-way choice as createPlainShape, but each branch carries the
		// straightness flag; the matrix branch falls through to the final return.
		if (scaleX == 1f && scaleY == 1f && shearX == 0 && shearY == 0)
			return new StraightCircleShape(w, straight);
		else if (shearX == 0 && shearY == 0)
			return new StraightEllipseShape(w, straight, scaleX, scaleY);
		else
			matrix = PenMatrix.create(w, scaleX, shearX, shearY, scaleY);
		return new StraightMatrixShape(straight, matrix);
	}

	/**
	 * Pen shape from the pen width and transform alone.
	 *
	 * @param value the render context
	 * @return shape
	 */
	public static PenShape createSimple(RenderContext value) {
		return createPlainShape(value, false);
	}

	private static PenShape createPlainShape(RenderContext value, boolean outward) {
		float w = halfWidth(value, outward);
		AffineTransform m = value.getPen().getTransform().toAffineTransform();
		float scaleX = (float) m.getScaleX();
		float scaleY = (float) m.getScaleY();
		float shearX = (float) m.getShearX();
		float shearY = (float) m.getShearY();
		if (scaleX == 1f && scaleY == 1f && shearX == 0 && shearY == 0)
			return new CircleShape(w);
		else if (shearX == 0 && shearY == 0)
			return new EllipseShape(w, scaleX, scaleY);
		else
			return new MatrixShape(PenMatrix.create(w, scaleX, shearX, shearY, scaleY));
	}

	public static boolean isCompound(Pen value) {
		// Counts as compound only a non-null array of even length of at least 2, other than the
		// exact pair {0, 1}. For example, {0, 0.4, 0.6, 1} is compound, while {0, 1} and {0, 0.5,
		// 1} are not.
		float[] array = value.getCompoundArray();
		if (array == null)
			return false;
		if (array.length > 1 && array.length % 2 != 1) {
			if (!(array.length == 2 && array[0] == 0f && array[1] == 1f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the direction at the start of the path with the direction at its end.
	 *
	 * @param path path
	 * @return result of the direction check
	 */
	private static boolean isStraightPath(GraphicsPath path) {
		// x0,y0 track the current point. The first segment's starting direction goes into first
		// and a later end direction into last, and the scan stops once both exist.
		float x0 = 0, y0 = 0;
		PathIterator it = path.getPathIterator(null);
		float[] v = new float[6];
		PointF first = null;
		PointF last = null;
		while (!it.isDone()) {
			float xd = 0;
			float yd = 0;
			boolean doneScanning = false;
			switch (it.currentSegment(v)) {
			case PathIterator.SEG_MOVETO:
				x0 = v[0];
				y0 = v[1];
				break;
			case PathIterator.SEG_LINETO:
				xd = v[0] - x0;
				yd = v[1] - y0;
				if (first == null)
					first = new PointF(xd, yd);
				else
					last = new PointF(xd, yd);
				x0 = v[0];
				y0 = v[1];
				break;
			case PathIterator.SEG_QUADTO: {
				float x1 = v[0], y1 = v[1], x2 = v[2], y2 = v[3];
				float xa = x1 - x0;
				float ya = y1 - y0;
				// fall back to later points when control points coincide
				if (xa == 0f && ya == 0f) {
					xa = x2 - x0;
					ya = y2 - y0;
				}
				// The end direction is the last control leg; when the control point equals the
				// end, it falls back to the chord from the start.
				float xb = x2 - x1;
				float yb = y2 - y1;
				if (xb == 0f && yb == 0f) {
					xb = x2 - x0;
					yb = y2 - y0;
				}
				if (first == null) {
					first = new PointF(xa, ya);
					last = new PointF(xb, yb);
				} else
					last = new PointF(xb, yb);
				x0 = v[2];
				y0 = v[3];
				break;
			}
			case PathIterator.SEG_CUBICTO: {
				float x1 = v[0], y1 = v[1], x2 = v[2], y2 = v[3], x3 = v[4], y3 = v[5];
				float xa = x1 - x0;
				float ya = y1 - y0;
				// fall back to later points when control points coincide
				if (xa == 0f && ya == 0f) {
					xa = x2 - x0;
					ya = y2 - y0;
					if (xa == 0f && ya == 0f) {
						xa = x3 - x0;
						ya = y3 - y0;
					}
				}
				// The end tangent falls back from x3-x2 to x3-x1 and then to the chord x3-x0, so
				// coincident control points still give a direction.
				float xb = x3 - x2;
				float yb = y3 - y2;
				if ((xb == 0f && yb == 0f)) {
					xb = x3 - x1;
					yb = y3 - y1;
					if (xb == 0f && yb == 0f) {
						xb = x3 - x0;
						yb = y3 - y0;
					}
				}
				if (first == null) {
					first = new PointF(xa, ya);
					last = new PointF(xb, yb);
				} else
					last = new PointF(xb, yb);
				x0 = v[4];
				y0 = v[5];
				break;
			}
			// A close adds no direction and leaves the current point unchanged.
			case PathIterator.SEG_CLOSE:
				break;
			}
			// stop once both directions are known
			if (first != null && last != null)
				doneScanning = true;

			if (doneScanning)
				break;
			it.next();
		}
		// Example: lines (0,0)→(10,0)→(20,0) give first (10,0) and last (10,0), which the parallel
		// test then compares.
		return GeometryUtils.areParallel(first.getX(), first.getY(), last.getX(), last.getY());
	}
}
