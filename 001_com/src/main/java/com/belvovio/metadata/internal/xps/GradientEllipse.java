/*
 * Paints an elliptical gradient into a bitmap and returns it as an image brush, or turns it into a
 * path gradient shape. The ellipse is centred on startPoint with radii radiusX and radiusY, while
 * endPoint is the gradient's centre; the color stops come from the GradientBrush base. In mode 0,
 * buildPath paints a single ellipse. In any other mode, it covers the target bounds with rings,
 * each being the base ellipse scaled by a whole factor about endPoint. toPath measures a metafile
 * tree and passes the resulting bounds to buildPath, and every outline comes from
 * createEllipsePath and setBezierPoints.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.PathGradient;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.render2.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.text.GraphicsAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ImageAdapter;

import java.util.LinkedList;
import java.util.List;

/*internal*/
class GradientEllipse extends GradientBrush
{
	/**
	 * Ellipse centre. The setter copies into this instance, so the getter returns the live object,
	 * and changing that object moves the ellipse.
	 */
	private PointF2 startPoint;
	/**
	 * Gradient centre. It is used as the brush centre point and as the point about which buildPath
	 * scales the rings.
	 */
	private PointF2 endPoint;
	/**
	 * Never negative, because the setters reject values below zero.
	 */
	private float radiusX;
	private float radiusY;
	private DrColor startColor;
	private DrColor endColor;
	/**
	 * 0 paints one ellipse; 1 repeats the stops unchanged in every ring; any other value reverses
	 * the stop colors in even rings.
	 */
	private int mode;


	GradientEllipse(PointF2 startPoint, PointF2 endPoint, float radiusX, float radiusY, DrColor startColor, DrColor endColor)
	{
		super(4);
		// The point setters copy into existing instances, so both points must exist before
		// setStartPoint and setEndPoint run.
		this.startPoint = PointF2.EMPTY.copy();
		this.endPoint = PointF2.EMPTY.copy();
		this.radiusX = 0.0F;
		this.radiusY = 0.0F;
		this.mode = 0;
		// Going through the setters applies their checks, so a negative radius or a null color
		// makes the constructor throw.
		this.setStartPoint(startPoint.copy());
		this.setEndPoint(endPoint.copy());
		this.setRadiusX(radiusX);
		this.setRadiusY(radiusY);
		this.setStartColor(startColor);
		this.setEndColor(endColor);
	}
	PointF2 getStartPoint()
	{
		return startPoint;
	}
	/**
	 * Copies the coordinates of value into the held point instead of keeping value itself.
	 */
	void setStartPoint(PointF2 value)
	{
		value.copyTo(startPoint);
	}
	PointF2 getEndPoint()
	{
		return endPoint;
	}
	void setEndPoint(PointF2 value)
	{
		value.copyTo(endPoint);
	}
	float getRadiusX()
	{
		return radiusX;
	}
	void setRadiusX(float value)
	{
		// Zero is accepted. Only values below zero throw, and they throw IndexOutOfBoundsException
		// rather than an argument exception.
		if (FloatHelper.lessThan(value, 0.0F))
		{
			throw new IndexOutOfBoundsException("value");
		}
		radiusX = value;
	}
	float getRadiusY()
	{
		return radiusY;
	}
	void setRadiusY(float value)
	{
		if (FloatHelper.lessThan(value, 0.0F))
		{
			throw new IndexOutOfBoundsException("value");
		}
		radiusY = value;
	}
	DrColor getStartColor()
	{
		return startColor;
	}
	void setStartColor(DrColor value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("value");
		}
		startColor = value;
	}
	DrColor getEndColor()
	{
		return endColor;
	}
	void setEndColor(DrColor value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("value");
		}
		endColor = value;
	}
	int getMode()
	{
		return mode;
	}
	/**
	 * No range check is made, and buildPath treats every nonzero value other than 1 alike.
	 */
	void setMode(int value)
	{
		mode = value;
	}

	/**
	 * Builds a path gradient over the unscaled ellipse, centred at a copy of endPoint, and carries
	 * over the stops, wrap, interpolation, transform and mapping settings. Only opacity is scaled:
	 * opacity 0.8 with ratio 0.5 gives 0.4.
	 */
	PathGradient createScaledShape(float ratio)
	{
		PathGradient shape = new PathGradient(this.createEllipsePath(new RectangleF2(startPoint.getX() - radiusX, startPoint.getY() - radiusY, 2.0F * radiusX, 2.0F * radiusY)), endPoint.copy());
		shape.setGradientStops(this.getGradientStops());
		shape.setWrapMode(this.getWrapMode());
		shape.setInterpolationMode(this.getInterpolationMode());
		shape.setTransform(this.getTransform());
		shape.setMappingMode(this.getMappingMode());
		shape.setOpacity(this.getOpacity() * ratio);
		return shape;
	}

	/**
	 * The bitmap that buildPath paints will span the bounds of the metafile's root content.
	 */
	ImageBrush toPath(MetafileSource metafileSource)
	{
		BoundsVisitor boundsVisitor = new BoundsVisitor();
		RectangleF2 bounds = boundsVisitor.measure(metafileSource.getRoot());
		return this.buildPath(bounds);
	}

	/**
	 * Three lists are filled first: the ring paths, the inner clip paths and one stop array per
	 * ring. pathNodes and segmentColors share indices, and solidPathNodes has one entry fewer,
	 * indexed the same way. The rings are then painted into a bitmap the size of bounds, rounded
	 * up.
	 */
	ImageBrush buildPath(RectangleF2 bounds)
	{
		List<PathNode> pathNodes = new LinkedList<PathNode>();
		List<PathNode> solidPathNodes = new LinkedList<PathNode>();
		List<GradientStop[]> segmentColors = new LinkedList<GradientStop[]>();
		if (this.mode != 0)
		{
			// Index of the last stop. The code below reads stop [len], so at least one stop is
			// required.
			int len = this.getGradientStops().length - 1;
			// The four corners of bounds. The corner farthest out, measured in base-ellipse
			// reaches from endPoint, decides how many rings are needed.
			PointF2[] otherPoints = new PointF2[4];
			otherPoints[0] = new PointF2(bounds.getLeft(), bounds.getTop());
			otherPoints[1] = new PointF2(bounds.getLeft(), bounds.getBottom());
			otherPoints[2] = new PointF2(bounds.getRight(), bounds.getTop());
			otherPoints[3] = new PointF2(bounds.getRight(), bounds.getBottom());
			double maxRatio = 0.0;
			for (PointF2 otherPoint : otherPoints)
			{
				// NaN marks "no crossing" and is tested below.
				PointF2 intersectPoint = new PointF2(Float.NaN, Float.NaN);
				// Intersect the line from the gradient center through the corner with the ellipse
				double alphaPart = this.radiusY * this.radiusY * (otherPoint.getX() - this.endPoint.getX()) * (otherPoint.getX() - this.endPoint.getX()) / (otherPoint.getY() - this.endPoint.getY()) / (otherPoint.getY() - this.endPoint.getY());
				// The line is x = endPoint.x + k(y - endPoint.y), with k = dx/dy. Substituting it
				// into ry²(x - start.x)² + rx²(y - start.y)² = rx²ry² gives a quadratic in y. Its
				// coefficients are alpha and beta, and the bracketed sum in discriminant is its
				// constant term.
				double betaPart = this.radiusY * this.radiusY * (otherPoint.getX() - this.endPoint.getX()) / (otherPoint.getY() - this.endPoint.getY());
				double alpha = alphaPart + this.radiusX * this.radiusX;
				double beta = -2.0 * alphaPart * this.endPoint.getY() + 2.0 * betaPart * (this.endPoint.getX() - this.startPoint.getX()) - 2.0F * this.radiusX * this.radiusX * this.startPoint.getY();
				double discriminant = beta * beta - 4.0 * alpha * (alphaPart * this.endPoint.getY() * this.endPoint.getY() + 2.0 * betaPart * this.endPoint.getY() * (this.startPoint.getX() - this.endPoint.getX())
						+ this.radiusY * this.radiusY * (this.endPoint.getX() - this.startPoint.getX()) * (this.endPoint.getX() - this.startPoint.getX()) + this.radiusX * this.radiusX * this.startPoint.getY() * this.startPoint.getY()
						- this.radiusX * this.radiusX * this.radiusY * this.radiusY);
				// A negative discriminant means the line misses the ellipse, so the NaN marker
				// stays and this corner is dropped.
				if (discriminant >= 0.0)
				{
					// root is a y value, and the matching x comes from the line equation.
					double root = (-beta + MathHelper.sqrt(discriminant)) / 2.0 / alpha;
					double x = (otherPoint.getX() - this.endPoint.getX()) * (root - this.endPoint.getY()) / (otherPoint.getY() - this.endPoint.getY()) + this.endPoint.getX();
					// When the line crosses the ellipse twice, the crossing nearer the corner is
					// kept.
					if (discriminant > 0.0)
					{
						double altRoot = (-beta - MathHelper.sqrt(discriminant)) / 2.0 / alpha;
						double altX = (otherPoint.getX() - this.endPoint.getX()) * (altRoot - this.endPoint.getY()) / (otherPoint.getY() - this.endPoint.getY()) + this.endPoint.getX();
						double distRootX = MathHelper.sqrt((x - otherPoint.getX()) * (x - otherPoint.getX()) + (root - otherPoint.getY()) * (root - otherPoint.getY()));
						double distAltX = MathHelper.sqrt((altX - otherPoint.getX()) * (altX - otherPoint.getX()) + (altRoot - otherPoint.getY()) * (altRoot - otherPoint.getY()));
						if (distRootX < distAltX)
						{
							intersectPoint = new PointF2((float) x, (float) root);
						}
						else
						{
							intersectPoint = new PointF2((float) altX, (float) altRoot);
						}
					}
					else
					{
						intersectPoint = new PointF2((float) x, (float) root);
					}
				}
				if (!FloatHelper.isNaN(intersectPoint.getX()))
				{
					// subRatio is the distance from endPoint to the crossing, the base ellipse's
					// reach in that direction. A zero reach is skipped so that no division by zero
					// occurs.
					double subRatio = MathHelper.sqrt((this.endPoint.getX() - intersectPoint.getX()) * (this.endPoint.getX() - intersectPoint.getX())
							+ (this.endPoint.getY() - intersectPoint.getY()) * (this.endPoint.getY() - intersectPoint.getY()));
					if (subRatio > 0.0)
					{
						// ratio is how many reaches fit between endPoint and the corner. A corner
						// 250 away with the crossing 100 away gives 2.5.
						double ratio = MathHelper.sqrt((this.endPoint.getX() - otherPoint.getX()) * (this.endPoint.getX() - otherPoint.getX())
								+ (this.endPoint.getY() - otherPoint.getY()) * (this.endPoint.getY() - otherPoint.getY()));
						ratio /= subRatio;
						maxRatio = MathHelper.max(ratio, maxRatio);
					}
				}
			}
			// n is the number of concentric rings drawn. With n of 0 (no usable corner), no
			// segment is built and nothing is painted.
			int n = ValueConverter.castToInt32(MathHelper.ceiling(maxRatio), 14);
			// A maxRatio of 2.5 rounds up to n = 3, so the outermost ring, three times the base
			// ellipse about endPoint, passes every corner.
			if (n >= 1)
			{
				// Build concentric ellipse segments from the outermost one inwards
				for (int i = n; i >= 1; i--)
				{
					// Ring i holds the len first stops with offsets divided by i, then for i > 1
					// an extra stop at 1/i, then a closing stop. That makes len + 2 entries for
					// outer rings and len + 1 for the innermost.
					GradientStop[] segmColors = new GradientStop[len + 1 + (i == 1 ? 0 : 1)];
					for (int j = 0; j < len; j++)
					{
						// Odd rings, and every ring in mode 1, keep the stop order. Other rings
						// take colors from the opposite end while offsets keep their order. For i
						// = 2, a stop at offset 0.5 moves to 0.25.
						if (this.mode == 1 || i % 2 == 1)
						{
							segmColors[j] = new GradientStop(this.getGradientStops()[j].getColor(), this.getGradientStops()[j].getOffset() / i);
						}
						else
						{
							segmColors[j] = new GradientStop(this.getGradientStops()[len - j].getColor(), this.getGradientStops()[j].getOffset() / i);
						}
					}
					if (i > 1)
					{
						if (this.mode == 1 || i % 2 == 1)
						{
							// Places the closing color of this pass at offset 1/i, where the
							// compressed stops end. That color is the last stop, or the first one
							// when the ring is mirrored.
							segmColors[segmColors.length - 2] = new GradientStop(this.getGradientStops()[len].getColor(), 1.0F / i);
						}
						else
						{
							segmColors[segmColors.length - 2] = new GradientStop(this.getGradientStops()[0].getColor(), 1.0F / i);
						}
					}
					if (i > 1)
					{
						// Outer rings end on a fully transparent stop at the last original offset,
						// while the innermost ring keeps the original last stop.
						segmColors[segmColors.length - 1] = new GradientStop(DrColor.fromArgb(0, 0, 0, 0), this.getGradientStops()[len].getOffset());
					}
					else
					{
						segmColors[segmColors.length - 1] = new GradientStop(this.getGradientStops()[len].getColor(), this.getGradientStops()[len].getOffset());
					}
					// Centre of the base ellipse scaled by i about endPoint, computed as
					// startPoint + (i - 1)(startPoint - endPoint). With start (10,0), end (0,0)
					// and i = 3, the centre is (30,0), and the radii scale by 3 as well.
					PointF2 segmCenter = new PointF2(this.startPoint.getX() - (this.endPoint.getX() - this.startPoint.getX()) * (i - 1), this.startPoint.getY() - (this.endPoint.getY() - this.startPoint.getY()) * (i - 1));
					// The ring grows by 0.5 on every side, while the clip ellipse below shrinks by
					// 0.5. As a result, neighbouring edges overlap by one unit.
					PathNode segmPath = this.createEllipsePath(new RectangleF2(segmCenter.getX() - this.radiusX * i - 2.0F / 4, segmCenter.getY() - this.radiusY * i - 2.0F / 4, 2.0F * this.radiusX * i + 4.0F / 4, 2.0F * this.radiusY * i + 4.0F / 4));
					pathNodes.add(segmPath);
					if (i > 1)
					{
						// Ellipse of the next ring inward (scale i - 1), shrunk by 0.5 per side.
						// It becomes the clip while this ring is filled.
						PointF2 solidSegmCenter = new PointF2(this.startPoint.getX() - (this.endPoint.getX() - this.startPoint.getX()) * (i - 2), this.startPoint.getY() - (this.endPoint.getY() - this.startPoint.getY()) * (i - 2));
						PathNode solidSegmPath = this.createEllipsePath(new RectangleF2(solidSegmCenter.getX() - this.radiusX * (i - 1) + 2.0F / 4, solidSegmCenter.getY() - this.radiusY * (i - 1) + 2.0F / 4, 2.0F * this.radiusX * (i - 1) - 4.0F / 4, 2.0F * this.radiusY * (i - 1) - 4.0F / 4));
						solidPathNodes.add(solidSegmPath);
					}
					segmentColors.add(segmColors);
				}
			}
		}
		else
		{
			// Mode 0 uses one unscaled ellipse with the brush's own stops.
			PathNode segmPath = this.createEllipsePath(new RectangleF2(this.startPoint.getX() - this.radiusX, this.startPoint.getY() - this.radiusY, 2.0F * this.radiusX, 2.0F * this.radiusY));
			pathNodes.add(segmPath);
			segmentColors.add(this.getGradientStops());
		}
		// The bitmap size is bounds rounded up, so 100.2 by 50 gives 101 by 50 pixels.
		ImageAdapter imageAdapter = new ImageAdapter((int) MathHelper.ceiling((double) bounds.getWidth()), (int) MathHelper.ceiling((double) bounds.getHeight()));
		try
		{
			GraphicsAdapter graphicsAdapter = new GraphicsAdapter(imageAdapter);
			try
			{
				MemoryStream2 stream = new MemoryStream2();
				try
				{
					// Mode 0 first fills the ellipse with the first stop's solid color, clipped to
					// the ellipse shifted into bitmap space.
					if (this.mode == 0)
					{
						BoundsCalculator boundMaker = new BoundsCalculator();
						pathNodes.get(0).accept(boundMaker);
						// Translating by the negative bounds origin moves page coordinates into
						// the bitmap. The image brush gets the opposite shift at the end.
						boundMaker.getPath().transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY()));
						graphicsAdapter.getGraphics().setClip(boundMaker.getPath(), 4);
						graphicsAdapter.getGraphics().fillRectangle(new ColorSource(this.getGradientStops()[0].getColor().toNativeColor().copy()), 0.0F, 0.0F, bounds.getWidth(), bounds.getHeight());
					}
					// Rings are drawn from the outermost inward, so each inner ring is drawn after
					// the ring outside it.
					for (int i = 0; i < pathNodes.size(); i++)
					{
						BoundsCalculator boundMaker = new BoundsCalculator();
						pathNodes.get(i).accept(boundMaker);
						PathGradientBrush textureSource = new PathGradientBrush(boundMaker.getPath());
						try
						{
							textureSource.setCenterPoint(this.endPoint.copy());
							ColorBlend colorSrc = new ColorBlend(segmentColors.get(i).length);
							for (int i1 = 0; i1 < segmentColors.get(i).length; i1++)
							{
								segmentColors.get(i)[i1].getColor().toNativeColor().copyTo(colorSrc.getColors()[i1]);
								colorSrc.getPositions()[i1] = segmentColors.get(i)[i1].getOffset();
							}
							textureSource.setInterpolationColors(colorSrc);
							// The previous clip is dropped on every pass, including the mode 0
							// ellipse clip. Every ring except the last gets a new clip from its
							// entry in solidPathNodes, and the last path is filled unclipped.
							graphicsAdapter.getGraphics().resetClip();
							if (i < pathNodes.size() - 1)
							{
								BoundsCalculator solidBoundMaker = new BoundsCalculator();
								solidPathNodes.get(i).accept(solidBoundMaker);
								solidBoundMaker.getPath().transform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY()));
								graphicsAdapter.getGraphics().setClip(solidBoundMaker.getPath(), 4);
							}
							// The brush is built in page coordinates, so it gets the same shift as
							// the clip paths.
							textureSource.setTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -bounds.getX(), -bounds.getY()));
							graphicsAdapter.getGraphics().fillRectangle(textureSource, 0.0F, 0.0F, bounds.getWidth(), bounds.getHeight());
						}
						finally
						{
							textureSource.dispose();
						}
					}
					// The encoded bytes are read out before the finally blocks dispose of the
					// stream, the graphics and the image, in reverse order of creation.
					imageAdapter.save(stream, 5);
					byte[] data = stream.toArray();
					ImageBrush image = new ImageBrush(data);
					// Shifts the image back to the bounds origin so it lines up with the page.
					// Opacity is copied unscaled.
					image.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, bounds.getX(), bounds.getY()));
					image.setWrapMode(4);
					image.setOpacity(this.getOpacity());
					return image;
				}
				finally
				{
					stream.dispose();
				}
			}
			finally
			{
				graphicsAdapter.dispose();
			}
		}
		finally
		{
			imageAdapter.dispose();
		}
	}

	/**
	 * Wraps one figure of four Bezier curves in a new path node. setBezierPoints calls setX and
	 * setY on each of the 13 elements, so all of them must be present.
	 */
	private PathNode createEllipsePath(RectangleF2 rect)
	{
		PathNode newPath = new PathNode();
		PathFigure figure = new PathFigure();
		newPath.addChild((ApsNode) figure);
		PointF2[] bezierpoints = (PointF2[]) ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.typeOf(PointF2.class), 13));
		GradientEllipse.setBezierPoints(rect.copy(), bezierpoints);
		figure.appendBeziers(bezierpoints);
		return newPath;
	}

	// Fills 13 points describing the ellipse inscribed in rect as four cubic Bezier curves
	private static void setBezierPoints(RectangleF2 rect, PointF2[] points)
	{
		// This is half of 0.5522847, the usual factor for approximating a quarter circle with a
		// cubic curve, because here it multiplies the full width and height rather than the radii.
		// A width of 100 places the control points 27.6 from the centre.
		final float bezierConst = 0.2761424F;
		SizeF2 delta = new SizeF2(rect.getWidth() * bezierConst, rect.getHeight() * bezierConst);
		PointF2 center = new PointF2((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
		// The points run from the left middle over the top, right and bottom, then back to the
		// left middle. Each curve shares its end point with the next, and point 12 repeats point 0
		// to close the outline.
		float target = rect.getLeft();
		points[12].setX(target);
		points[11].setX(target);
		points[1].setX(target);
		points[0].setX(target);
		target = rect.getRight();
		points[7].setX(target);
		points[6].setX(target);
		points[5].setX(target);
		target = center.getX() - delta.getWidth();
		points[10].setX(target);
		points[2].setX(target);
		target = center.getX() + delta.getWidth();
		points[8].setX(target);
		points[4].setX(target);
		target = center.getX();
		points[9].setX(target);
		points[3].setX(target);
		target = rect.getTop();
		points[4].setY(target);
		points[3].setY(target);
		points[2].setY(target);
		target = rect.getBottom();
		points[10].setY(target);
		points[9].setY(target);
		points[8].setY(target);
		target = center.getY() + delta.getHeight();
		points[11].setY(target);
		points[7].setY(target);
		target = center.getY() - delta.getHeight();
		points[5].setY(target);
		points[1].setY(target);
		target = center.getY();
		points[6].setY(target);
		points[12].setY(target);
		points[0].setY(target);
	}
}
