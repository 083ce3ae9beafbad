/*
 * Records drawing calls onto a RenderTarget. Pens, brushes, fonts and fill modes are turned into
 * renderer objects through a DeviceInfo. The context tracks which handles, color, fill mode,
 * transform and clip the renderer already holds, so each is resent only when it changes. Each
 * drawing method starts with ensureTransformApplied, which pushes a changed transform and clip.
 * Most then select a brush and a pen before making their renderer call. attach must run before any
 * drawing method, because the renderer and target fields are used without null checks; subclasses
 * supply the size and the finished canvas.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrices.MatrixUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.DeviceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.RenderTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public abstract class DrawingContext
{

	/**
	 * Captures the device's default brush and pen ids, which applyDefaultBrush and applyDefaultPen
	 * select when a call brings no brush or pen of its own.
	 */
	public void attach(RenderTarget renderer, DeviceInfo target)
	{
		this.renderer = renderer;
		this.target = target;
		this.defaultBrushId = target.getBrushId();
		this.defaultPenId = target.getPenId();
	}

	public GraphicsPath2 getClip()
	{
		// A deep copy is returned so callers cannot alter the stored clip without going through
		// the methods that mark it for resending; null means no clip.
		return this.clipRegion != null ? this.clipRegion.deepClone() : null;
	}

	public void setClip(GraphicsPath2 value)
	{
		// The renderer gets the value at once, while a deep copy is kept so later exclude or
		// intersect calls never modify the caller's path; the clip is also flagged so the next
		// draw resends it under the current transform.
		this.renderer.setClip(value);
		this.clipRegion = value.deepClone();
		this.markClipDirty();
	}

	public RectangleF2 getClipBounds()
	{
		// With no clip the bounds start at -Float.MAX_VALUE with a width and height of
		// Float.MAX_VALUE, describing an unbounded area.
		return this.clipRegion == null
			? new RectangleF2(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
			: PathConverter.getBounds(this.clipRegion);
	}

	public Color2 getColor()
	{
		return this.color;
	}

	public void setColor(Color2 value)
	{
		// The brush style is sent only when the color really changes; the value is then copied
		// into the final color field in place.
		if (Color2.op_Inequality(this.color, value))
		{
			this.renderer.setBrushStyle(value.toArgb());
		}
		value.CloneTo(this.color);
	}

	public Object getTag()
	{
		return this.tag;
	}

	public void setTag(Object value)
	{
		this.tag = value;
	}

	public RenderTarget getRenderer()
	{
		return this.renderer;
	}

	public abstract Size2 getSize();

	/**
	 * A draw-state code that applyBrushEffect sends to the renderer's setDrawState when a hatch
	 * brush is used.
	 */
	protected int getState()
	{
		return this.state;
	}

	protected void setState(int value)
	{
		this.state = value;
	}

	public void reset()
	{
		this.resetState();
	}

	public void drawPathRectangle(ListRecord pen, Rectangle2 pathRect, float startAngle, float arcAngle)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		// The sweep angle is handed to onScaleChanged before the arc is added, so a subclass can
		// switch the renderer's mode by its sign.
		this.onScaleChanged(arcAngle);
		this.renderer.addArc(pathRect, startAngle, arcAngle);
	}

	/**
	 * Draws a cubic Bezier curve defined by two anchor points and two control points.
	 * @param pen The pen to draw with.
	 * @param anchor1 The starting point of the Bezier curve.
	 * @param control1 The first control point for the Bezier curve.
	 * @param control2 The second control point for the Bezier curve.
	 * @param anchor2 The ending point of the Bezier curve.
	 */
	public void drawBezier(ListRecord pen, Point2 anchor1, Point2 control1, Point2 control2, Point2 anchor2)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.drawPolyline(new Point2[]
		{
			anchor1, control1, control2, anchor2
		});
	}

	public void drawCurve(ListRecord pen, Point2[] points)
	{
		// Accepts 1 + 3n points, since each segment after the first point takes three more; 7
		// points gives 7 % 3 == 1 and passes, 6 points throws, and a single point also passes.
		if ((points.length % 3) != 1)
		{
			throw new ArgumentOutOfRangeException("The number of points in the array should be a multiple of 3 plus 1, such as 4, 7, or 10.");
		}
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.drawPolyline(points);
	}

	public void drawRectangle(ListRecord pen, Rectangle2 rect)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.setClipRect(rect.Clone());
	}

	public void fillRectangle(Brush brush, Rectangle2 rect)
	{
		this.ensureTransformApplied();
		this.applyFillBrush(brush);
		this.applyDefaultPen();
		this.renderer.setClipRect(rect);
	}

	public void drawImage(ImageSource image, Point2 location)
	{
		Rectangle2 destRect = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
		Rectangle2 srcRect = new Rectangle2(location.getX(), location.getY(), image.getWidth(), image.getHeight());
		// Unit 2 is the only unit drawImageRegion accepts.
		this.drawImageRegion(image, srcRect, destRect, 2);
	}

	public final void drawImageBytes(byte[] data, Rectangle2 srcRect, int srcUnit)
	{
		// If the renderer can take the encoded bytes directly it returns true and nothing more is
		// done; otherwise the bytes are decoded and drawn through drawImageRegion.
		if (this.renderer.loadImage(data, srcRect))
		{
			return;
		}
		MemoryStream2 memoryStream = new MemoryStream2(data);
		// The nested finally blocks dispose the image and then the stream even when drawing
		// throws.
		try
		{
			ImageSource image = (ImageSource)Image2.loadFromStream(memoryStream);
			try
			{
				this.drawImageRegion(image, srcRect, image.getBounds(), srcUnit);
			}
			finally
			{
				image.dispose();
			}
		}
		finally
		{
			memoryStream.dispose();
		}
	}

	public void drawImageRegion(ImageSource image, Rectangle2 srcRect, Rectangle2 destRect, int srcUnit)
	{
		// The unit check runs before the null check, so a null image with any other unit still
		// throws.
		if (srcUnit != 2)
		{
			throw new ArgumentOutOfRangeException("srcUnit", "Support only Pixel unit");
		}
		if (image == null)
		{
			return;
		}
		// Images need no brush or pen, so only the transform and clip are brought up to date
		// before the converted record is drawn.
		DibRecord dibRecord = ImageConverter.convertImage(image);
		this.ensureTransformApplied();
		this.renderer.drawImage(dibRecord, destRect, srcRect);
	}

	public void drawLine(ListRecord pen, int x, int y, int x2, int y2)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.addPoint(x, y);
		this.renderer.addMarker(x2, y2);
	}

	public void drawLineBetween(ListRecord pen, Point2 pt1, Point2 pt2)
	{
		// Delegates so both line overloads share one path.
		this.drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	public void drawPolygon(ListRecord pen, Point2[] points)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.fillPolygon(points, Rectangle2.getEmpty());
	}

	public void drawPath(ListRecord pen, GraphicsPath path)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.setFillMode(path);
		this.renderer.saveState();
	}

	public void fillPath(ListRecord pen, Brush brush, GraphicsPath path)
	{
		this.ensureTransformApplied();
		this.applyFillBrush(brush);
		this.applyPen(pen);
		this.setFillMode(path);
		this.renderer.restoreState();
	}

	public void drawArc(ListRecord pen, Rectangle2 rect, float startAngle, float sweepAngle)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.onScaleChanged(sweepAngle);
		this.renderer.addPie(rect, startAngle, sweepAngle);
	}

	public void fillArc(Brush brush, Rectangle2 rect, float startAngle, float sweepAngle)
	{
		this.ensureTransformApplied();
		this.applyFillBrush(brush);
		this.applyDefaultPen();
		this.onScaleChanged(sweepAngle);
		this.renderer.addPie(rect, startAngle, sweepAngle);
	}

	public void drawPolyline(ListRecord pen, Point2[] points)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.drawPolygon(points, Rectangle2.getEmpty());
	}

	public void fillPolygon(Brush brush, Point2[] points)
	{
		// Fill mode 0 is the value passed to the device mapping when no mode is given.
		this.fillPolygonMode(brush, points, 0);
	}

	public void fillPolygonMode(Brush brush, Point2[] points, int fillMode)
	{
		this.ensureTransformApplied();
		this.applyFillBrush(brush);
		this.applyDefaultPen();
		// This path always sends the mapped mode, then caches it in fillModeState so a later path
		// draw with the same mode skips resending it.
		int fillModeIndex = this.target.toFillMode(fillMode);
		this.renderer.setFillMode(fillModeIndex);
		this.fillModeState = fillModeIndex;
		this.renderer.drawPolygon(points, Rectangle2.getEmpty());
	}

	public void drawRectangleInt(ListRecord pen, int x, int y, int width, int height)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.fillRect(new Rectangle2(x, y, width, height));
	}

	public void drawRectangleF(ListRecord pen, Rectangle2 rect)
	{
		this.ensureTransformApplied();
		this.applyDefaultBrush();
		this.applyPen(pen);
		this.renderer.fillRect(rect);
	}

	public void fillRect(Brush brush, Rectangle2 rect)
	{
		this.ensureTransformApplied();
		this.applyFillBrush(brush);
		this.applyDefaultPen();
		this.renderer.fillRect(rect);
	}

	public void drawString(String str, ColorRecord font, Color2 brush, int x, int y)
	{
		this.drawStringAt(str, font, brush, x, y, 0.0f);
	}

	public void drawStringAt(String str, ColorRecord font, Color2 brush, int x, int y, float angle)
	{
		this.ensureTransformApplied();
		// Text color is sent straight as ARGB rather than through the brush cache; the font style
		// is inserted on every call but reselected only when its handle differs from fontHandle.
		this.renderer.setTextMode(brush.toArgb());
		FillStyle fillStyle = this.target.toFontStyle(font);
		int fontId = this.renderer.insertItem(fillStyle);
		this.setFontHandle(fontId);
		this.renderer.drawString(str, new Point2(x, y), angle);
	}

	public void excludeRect(Rectangle2 rect)
	{
		// With no clip yet, a new GraphicsPath2 is created for the exclusion to apply to.
		if (this.clipRegion == null)
		{
			this.clipRegion = new GraphicsPath2();
		}
		this.clipRegion.exclude(rect.Clone());
		this.markClipDirty();
	}

	public void excludeRegion(GraphicsPath2 region)
	{
		if (this.clipRegion == null)
		{
			this.clipRegion = new GraphicsPath2();
		}
		this.clipRegion.exclude(region);
		this.markClipDirty();
	}

	public void intersectClipRect(RectangleF2 rect)
	{
		if (this.clipRegion == null)
		{
			// With no clip, the rectangle itself becomes the clip, as intersecting an unbounded
			// area with it leaves just the rectangle.
			this.clipRegion = new GraphicsPath2(rect.Clone());
		}
		else
		{
			this.clipRegion.intersect(rect.Clone());
		}
		this.markClipDirty();
	}

	public void intersectClip(GraphicsPath2 region)
	{
		if (this.clipRegion == null)
		{
			// A copy is stored so later in-place intersections do not change the caller's region.
			this.clipRegion = region.deepClone();
		}
		else
		{
			this.clipRegion.intersect(region);
		}
		this.markClipDirty();
	}

	public void resetClip()
	{
		// null means unclipped; the next applyClip then calls the renderer's resetClip.
		this.clipRegion = null;
		this.markClipDirty();
	}

	public void multiplyTransform(BoundsRecord matrix)
	{
		this.multiplyTransformOrder(matrix, 0);
	}

	public void multiplyTransformOrder(BoundsRecord matrix, int order)
	{
		// A null matrix leaves both the transform and its pending state unchanged.
		if (matrix == null)
		{
			return;
		}
		if (this.transform != null)
		{
			this.transform.multiply(matrix, order);
		}
		else
		{
			// The matrix is copied rather than stored, so later in-place multiplications do not
			// change the caller's object.
			this.transform = MatrixUtils.copyOf(matrix);
		}
		this.markTransformDirty();
	}

	public void translateTransform(float dx, float dy)
	{
		// The transform is created lazily, since setTransform(null) and reset both leave it null.
		if (this.transform == null)
		{
			this.transform = new BoundsRecord();
		}
		this.transform.translate(dx, dy);
		this.markTransformDirty();
	}

	public void translateTransformOrder(float dx, float dy, int order)
	{
		if (this.transform != null)
		{
			this.transform.translate(dx, dy, order);
		}
		else
		{
			this.transform = new BoundsRecord();
			this.transform.translate(dx, dy, order);
		}
		this.markTransformDirty();
	}

	public void rotateTransform(float angle)
	{
		if (this.transform == null)
		{
			this.transform = new BoundsRecord();
		}
		this.transform.rotate(angle);
		this.markTransformDirty();
	}

	public void rotateTransformAt(float angle, PointF2 center, int order)
	{
		if (this.transform == null)
		{
			this.transform = new BoundsRecord();
		}
		this.transform.rotateAt(angle, center, order);
		this.markTransformDirty();
	}

	public void scaleTransform(float sx, float sy)
	{
		if (this.transform == null)
		{
			this.transform = new BoundsRecord();
		}
		this.transform.scale(sx, sy);
		this.markTransformDirty();
	}

	public void scaleTransformOrder(float sx, float sy, int order)
	{
		if (this.transform == null)
		{
			this.transform = new BoundsRecord();
		}
		this.transform.scale(sx, sy, order);
		this.markTransformDirty();
	}

	public BoundsRecord getTransform()
	{
		// A copy is returned so callers cannot change the transform without marking it for
		// resending.
		return this.transform != null ? MatrixUtils.copyOf(this.transform) : null;
	}

	public void setTransform(BoundsRecord value)
	{
		this.transform = value != null ? MatrixUtils.copyOf(value) : null;
		this.markTransformDirty();
	}

	/**
	 * Does nothing here; it receives the sweep angle before arcs and pies, and PageDrawingContext
	 * overrides it.
	 */
	public void onScaleChanged(float arcAngle)
	{
	}

	public abstract ImageInfo getCanvas();

	/**
	 * pathHandle caches the last fill object selected, so the renderer is called only on a change.
	 */
	private void setPathHandle(int handle)
	{
		if (this.pathHandle != handle)
		{
			this.pathHandle = handle;
			this.renderer.setActiveObject(handle);
		}
	}

	private void releaseStroke(int strokeHandle)
	{
		// Negative values, such as the -1 and -2 sentinels, are never released.
		if (strokeHandle > -1)
		{
			this.renderer.releaseImage(strokeHandle);
		}
	}

	private void applyFillBrush(Brush brush)
	{
		// insertItem returns a handle for the style, which is reselected only when it differs from
		// pathHandle; hatch brushes then also update color and draw state.
		FillStyle fillStyle = this.target.toFillStyle(brush);
		int fillActiveObj = this.renderer.insertItem(fillStyle);
		if (this.pathHandle != fillActiveObj)
		{
			this.pathHandle = fillActiveObj;
			this.renderer.setActiveObject(fillActiveObj);
		}
		this.applyBrushEffect(brush);
	}

	private void updateBrush(Brush brush)
	{
		// Inserts the brush's fill style and releases the returned handle unless it is the
		// currently selected pathHandle.
		FillStyle fillStyle = this.target.toFillStyle(brush);
		int fillActiveObj = this.renderer.insertItem(fillStyle);
		if (this.pathHandle != fillActiveObj)
		{
			this.renderer.releaseImage(fillActiveObj);
		}
	}

	private void applyDefaultBrush()
	{
		if (this.pathHandle == this.defaultBrushId)
		{
			return;
		}
		this.pathHandle = this.defaultBrushId;
		this.renderer.setActiveObject(this.defaultBrushId);
	}

	private void setPenHandle(int handle)
	{
		if (this.brushHandle != handle)
		{
			this.brushHandle = handle;
			this.renderer.setActiveObject(handle);
		}
	}

	private void releaseFont(int fontHandle)
	{
		if (fontHandle > -1)
		{
			this.renderer.releaseImage(fontHandle);
		}
	}

	private void applyPen(ListRecord pen)
	{
		// A null pen falls back to the device default pen; otherwise the pen's style is selected
		// through brushHandle and the pen's own brush goes through applyBrushEffect.
		if (pen != null)
		{
			FillStyle fillStyle = this.target.toPenStyle(pen);
			int penActiveObj = this.renderer.insertItem(fillStyle);
			if (this.brushHandle != penActiveObj)
			{
				this.brushHandle = penActiveObj;
				this.renderer.setActiveObject(penActiveObj);
			}
			this.applyBrushEffect(pen.getBrush());
		}
		else
		{
			this.applyDefaultPen();
		}
	}

	private void applyDefaultPen()
	{
		if (this.brushHandle == this.defaultPenId)
		{
			return;
		}
		this.brushHandle = this.defaultPenId;
		this.renderer.setActiveObject(this.defaultPenId);
	}

	private void setFontHandle(int handle)
	{
		if (this.fontHandle != handle)
		{
			this.renderer.setActiveObject(handle);
			this.fontHandle = handle;
		}
	}

	private void releaseImage(int imageHandle)
	{
		if (imageHandle > -1)
		{
			this.renderer.releaseImage(imageHandle);
		}
	}

	private void applyBrushEffect(Brush brush)
	{
		// Only hatch brushes have an effect: their color becomes the context color, which sends a
		// brush style via setColor, and the draw state is sent once per change, tracked by
		// appliedState.
		HatchBrush hatchBrush = TypeCast.tryCast(brush, HatchBrush.class);
		if (hatchBrush != null)
		{
			if (Color2.op_Inequality(this.color, hatchBrush.getColor()))
			{
				this.setColor(hatchBrush.getColor());
			}
			if (this.appliedState != this.state)
			{
				this.appliedState = this.state;
				this.renderer.setDrawState(this.state);
			}
		}
	}

	private void setFillMode(GraphicsPath path)
	{
		// The mapped mode is sent only when it differs from fillModeState, and the path is filled
		// in every case.
		int fillMode = this.target.toFillMode(path.getFillMode());
		if (fillMode != this.fillModeState)
		{
			this.renderer.setFillMode(fillMode);
			this.fillModeState = fillMode;
		}
		this.renderer.fillPath(path);
	}

	private void ensureTransformApplied()
	{
		// transformDirty false means the renderer lacks the current transform; sending it, even as
		// null, also flags the clip, because the clip sent depends on the matrix. applyClip runs
		// on every call but returns at once when clipDirty is true.
		if (!this.transformDirty)
		{
			this.renderer.setTransform(this.transform);
			this.transformDirty = true;
			this.clipDirty = false;
		}
		this.applyClip(this.transform);
	}

	private void applyClip(BoundsRecord matrix)
	{
		if (this.clipDirty)
		{
			return;
		}
		if (this.clipRegion == null)
		{
			this.renderer.resetClip();
			this.clipDirty = true;
		}
		else
		{
			// The stored clip is in untransformed coordinates, so apply the current transform to a copy
			boolean transformed = matrix != null && !MatrixUtils.isIdentity(matrix);
			GraphicsPath2 clip;
			// A null or identity matrix lets the stored path be sent without copying it.
			if (transformed)
			{
				clip = this.clipRegion.deepClone();
				clip.transform(matrix);
			}
			else
			{
				clip = this.clipRegion;
			}
			this.renderer.setClip(clip);
		}
	}

	private void markClipDirty()
	{
		// clipDirty false makes the next applyClip send the clip again.
		this.clipDirty = false;
	}

	private void markTransformDirty()
	{
		// A transform change also invalidates the clip, since the clip sent to the renderer is the
		// stored clip mapped by the transform.
		this.transformDirty = false;
		this.clipDirty = false;
	}

	private void resetState()
	{
		this.transform = null;
		this.clipRegion = null;
		Color2.getEmpty().CloneTo(this.color);
		this.appliedState = -1;
		// -2 differs from the -1 initial value, and the release helpers treat any negative value
		// as no handle, so the first draw after a reset selects the objects again.
		this.brushHandle = -2;
		this.pathHandle = -2;
		this.fontHandle = -2;
		this.transformDirty = false;
		this.clipDirty = false;
		this.fillModeState = -1;
		this.renderer.reset();
	}

	private RenderTarget renderer;
	private DeviceInfo target;
	private int defaultBrushId;
	private int defaultPenId;
	/**
	 * Held in the context's own coordinates; null means none has been set.
	 */
	private BoundsRecord transform;
	/**
	 * Kept untransformed; applyClip maps a copy by the current transform before sending it.
	 */
	private GraphicsPath2 clipRegion;
	/**
	 * Final and updated in place through CloneTo, so references to it see each change.
	 */
	private final Color2 color = Color2.getEmpty();
	private int state = -1;
	/**
	 * The last state value sent to the renderer, so setDrawState is repeated only on change.
	 */
	private int appliedState = -1;
	/**
	 * Last pen handle selected on the renderer.
	 */
	private int brushHandle = -1;
	/**
	 * Last fill or brush handle selected on the renderer.
	 */
	private int pathHandle = -1;
	private int fontHandle = -1;
	private boolean transformDirty = false;
	private boolean clipDirty = false;
	/**
	 * Last device fill mode sent; -1 means none has been sent yet.
	 */
	private int fillModeState = -1;
	private Object tag;
}
