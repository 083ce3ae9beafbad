/*
 * Records drawing calls as metafile records into a MetafileImage instead of drawing pixels. Most
 * public overloads truncate float coordinates to int and pass into a small set of private emit
 * helpers. Each helper adds a style record, then a push-state record, then the shape records, then
 * a pop-state record. Paint-based variants wrap that sequence in brush-color mode records and end
 * with a border record plus an unmatched push. The clip is kept as a list of rectangles that
 * setPenMode combines, and scale and translate calls are mirrored into a local AffineTransform.
 * Many GraphicsContext members throw NotSupportedException or NotImplementedException, or do
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.core.imaging.metafiles.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.paths.PaintSource;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.paths.PathRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.paths.TransformMatrix;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.LineSegments;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.Polygon;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.RectOp;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.RectTo;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.TextOp;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.WmfBitmapRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.WmfCreateBrushRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.WmfDibRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.records.WmfIconRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.ArcTo;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.ColorRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.FormatRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.ModeRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.WmfSetMapModeRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.WmfSetPolyFillModeRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.WmfSetPolyFillModeRecord2;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.WmfSetRop2Record;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.states.WmfSetStretchModeRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Border;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.ClipRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.FontDescriptor;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.GlyphRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.PathRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.RasterRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.RegionRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.WmfPopStateRecord;
import com.belvovio.metadata.internal.core.imaging.metafiles.internal.objects.WmfPushStateRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.DibRecord;
import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.bmp.StringPlacement;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.core.imaging.metafiles.system.collections.Generic.List;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

class WmfGraphics extends GraphicsContext {
	/**
	 * Receives every record this class produces, in call order, and gives the canvas size used for
	 * the initial and reset clip.
	 */
	private final MetafileImage recorder;
	/**
	 * Mirrors the translate and scale records sent to the recorder, so getTransformMatrix can
	 * report them and endFrame can undo them.
	 */
	private final AffineTransform transform = new AffineTransform();
	/**
	 * The clip is the union of these rectangles. getClipBounds and getVisibleClipBounds read item
	 * 0, so they need the list to hold at least one rectangle.
	 */
	private List<IntRectangle> clipRegions;
	/**
	 * Holds the page unit that getPageUnit returns and setPageUnit replaces, starting at 2.
	 * fillImageBlend and fillImageScaled use it as the target unit when converting rectangles.
	 */
	private int penWidth = 2;
	/**
	 * Only ever 0 or 1, because setCompositeMode rejects any other value before storing it.
	 */
	private int compositingMode = 0;
	/**
	 * Incremented by pushState and decremented by popState. It grows by one with each clip change
	 * and each emitBrushState, because those push without popping.
	 */
	private int stateDepth = 0;
	/**
	 * Holds the stateDepth taken just before the push that follows a clip change, and goes into
	 * the WmfCreateBrushRecord. It stays -1 until the first clip change.
	 */
	private int savedStateDepth = -1;
	/**
	 * Last color passed to setBrushColor, reset to white by resetBrush. emitBrushState writes it
	 * into a border record.
	 */
	private Color brushColor = Color.WHITE;

	/**
	 * No record is emitted here. The first record comes from the first drawing or state call.
	 */
	public WmfGraphics(MetafileImage recorder) {
		this.clipRegions = new List<IntRectangle>();
		this.recorder = recorder;
		// Before any clip is set, containsCoordInt answers true exactly for points inside the
		// canvas rectangle.
		this.clipRegions.add(new IntRectangle(0, 0, recorder.getWidth(), recorder.getHeight()));
	}

	@Override
	public void dispose() {
		// Ends the recording by having the recorder save its memory metafile.
		recorder.saveMemoryMetafile();
	}

	@Override
	public void restoreState(Color2 graphics) {
		// Paints with a CachedFont that wraps the given Color2, and resolveGraphics unwraps it
		// again for the color. The rectangle starts at -1,-1 and is width+1 by height+1, so for a
		// 100x50 canvas it spans x from -1 up to 100 and y from -1 up to 50.
		fillPaintRect(new CachedFont(graphics), -1, -1, recorder.getWidth() + 1, recorder.getHeight() + 1);
	}

	@Override
	public void drawImageAt(Pen pen, IntRectangle rect, float startAngle, float sweepAngle) {
		// The rectangle is passed to the float drawArc overload, which truncates every value to
		// int.
		drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	@Override
	public void fillImageAt(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
		drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	/**
	 * Wraps the pen in a RasterRecord, which emitArc records ahead of the arc so the arc is
	 * stroked with that pen.
	 */
	@Override
	public void drawArcInt(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
		emitArc(new RasterRecord(pen), x, y, width, height, startAngle, sweepAngle);
	}

	@Override
	public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
		// Casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0. Angles are truncated
		// as well, so a sweep of 89.6 degrees is recorded as 89.
		emitArc(new RasterRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle,
				(int) sweepAngle);
	}

	@Override
	public void drawBezierInt(Pen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
		// The temporary path goes through drawGeometry, where emitPath flattens a clone of it into
		// straight line segments.
		GraphicsPath path = new GraphicsPath();
		path.addBezier(p1, p2, p3, p4);
		drawGeometry(pen, path);
	}

	@Override
	public void drawBezier(Pen pen, IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {
		GraphicsPath path = new GraphicsPath();
		path.addBezier(p1, p2, p3, p4);
		drawGeometry(pen, path);
	}

	@Override
	public void drawCurveFloat(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		GraphicsPath path = new GraphicsPath();
		path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
		drawGeometry(pen, path);
	}

	@Override
	public void drawPolygon(Pen pen, IntPoint[] points) {
		GraphicsPath path = new GraphicsPath();
		// The points go to addBeziers on a fresh path and are stroked through drawGeometry, the
		// same route the curve overloads take.
		path.addBeziers(points);
		drawGeometry(pen, path);
	}

	@Override
	public void drawPolygonInt(Pen pen, FloatPoint[] points) {
		GraphicsPath path = new GraphicsPath();
		path.addBeziers(points);
		drawGeometry(pen, path);
	}

	@Override
	public void fillPolygonInt(Pen pen, FloatPoint[] points) {
		// Uses tension 0.5 and fill mode 0. The result still passes through drawGeometry, so it is
		// recorded as a pen outline, not with a brush.
		drawClosedCurveInt(pen, points, 0.5f, 0);
	}

	@Override
	public void fillPolygon(Pen pen, IntPoint[] points) {
		drawClosedCurve(pen, points, 0.5f, 0);
	}

	@Override
	public void drawClosedCurve(Pen pen, IntPoint[] points, float tension, int fillMode) {
		// The fill mode sets the path's fill rule, but drawGeometry records only the flattened
		// points, so the fill rule does not appear in any record written here.
		GraphicsPath path = new GraphicsPath(fillMode);
		path.addClosedCurve(points, tension);
		drawGeometry(pen, path);
	}

	@Override
	public void drawClosedCurveInt(Pen pen, FloatPoint[] points, float tension, int fillMode) {
		GraphicsPath path = new GraphicsPath(fillMode);
		path.addClosedCurve(points, tension);
		drawGeometry(pen, path);
	}

	@Override
	public void fillClosedCurve(Pen pen, IntPoint[] points) {
		// Takes the open-curve route with tension 0.5, so the curve is not closed back to its
		// first point.
		drawCurveF(pen, points, 0.5f);
	}

	@Override
	public void fillClosedCurveInt(Pen pen, FloatPoint[] points) {
		drawCurve(pen, points, 0.5f);
	}

	@Override
	public void drawCurve(Pen pen, FloatPoint[] points, float tension) {
		if (points == null) {
			throw new ArgumentNullException("Value 'points' cannot be null");
		}
		// The count argument is points.length - 1, so four points are passed as offset 0 and count
		// 3. The null check comes first because points.length would otherwise throw.
		drawCurveSegmentInt(pen, points, 0, (points.length - 1), tension);
	}

	@Override
	public void drawCurveF(Pen pen, IntPoint[] points, float tension) {
		if (points == null) {
			throw new ArgumentNullException("Value 'points' cannot be null");
		}
		drawCurveSegment(pen, points, 0, (points.length - 1), tension);
	}

	@Override
	public void drawCurveOffset(Pen pen, FloatPoint[] points, int offset, int count) {
		// Uses the same default tension of 0.5 as the other overloads that take no tension.
		drawCurveSegmentInt(pen, points, offset, count, 0.5f);
	}

	@Override
	public void drawCurveSegment(Pen pen, IntPoint[] points, int offset, int count, float tension) {
		GraphicsPath path = new GraphicsPath();
		path.addCurve(points, offset, count, tension);
		drawGeometry(pen, path);
	}

	@Override
	public void drawCurveSegmentInt(Pen pen, FloatPoint[] points, int offset, int count, float tension) {
		GraphicsPath path = new GraphicsPath();
		path.addCurve(points, offset, count, tension);
		drawGeometry(pen, path);
	}

	@Override
	public void drawPath(Pen pen, IntRectangle rect) {
		// Draws the outline through drawRect, which records a WmfDibRecord.
		drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillPath(Pen pen, RectangleF2 rect) {
		drawRectF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawRect(Pen pen, int x, int y, int width, int height) {
		// The pen record comes first, then the rectangle inside a push/pop pair. A cleared
		// rectangle uses RectOp instead.
		emitRectangle(new RasterRecord(pen), x, y, width, height);
	}

	@Override
	public void drawRectF(Pen pen, float x, float y, float width, float height) {
		drawRect(pen, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawIcon(Icon icon, IntRectangle rect) {
		if (icon == null) {
			throw new ArgumentNullException("Value of 'icon' cannot be null");
		}
		// Passes rect.copy() rather than rect, and the icon is converted to a bitmap before it is
		// drawn.
		drawImageRegion(icon.toBitmap(), rect.copy());
	}

	@Override
	public void drawIcon(Icon icon, int x, int y) {
		if (icon == null) {
			throw new ArgumentNullException("Value of 'icon' cannot be null");
		}
		drawImageOffset(icon.toBitmap(), x, y);
	}

	@Override
	public void drawIconUnstretched(Icon icon, IntRectangle rect) {
		if (icon == null) {
			throw new ArgumentNullException("Value of 'icon' cannot be null");
		}
		// Goes through strokeImageRect, which takes the full icon bitmap as the source and sends
		// it to the given rectangle.
		strokeImageRegion(icon.toBitmap(), rect.copy());
	}

	// Image

	@Override
	public void drawImagePoint(ImageCodec image, IntPoint point) {
		// The point becomes the top-left of the destination, and the image is drawn at its natural
		// width and height.
		drawImageOffset(image, point.getX(), point.getY());
	}

	@Override
	public void drawImagePointInt(ImageCodec image, FloatPoint point) {
		drawImageOffsetF(image, point.getX(), point.getY());
	}

	@Override
	public void drawImagePoints(ImageCodec image, IntPoint[] corners) {
		// Destinations given as corner points are rejected by this overload and by all its
		// variants below that take point arrays.
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePointsInt(ImageCodec image, FloatPoint[] corners) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegion(ImageCodec image, IntRectangle sourceRect) {
		// The rectangle becomes the destination, and the whole image is the source.
		drawImageRect(image, sourceRect.getX(), sourceRect.getY(), sourceRect.getWidth(), sourceRect.getHeight());
	}

	@Override
	public void fillImageRegion(ImageCodec image, RectangleF2 rect) {
		drawImageRectF(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawImageOffset(ImageCodec newImage, int x, int y) {
		// The destination size is the image's own width and height, so the image is not scaled.
		drawImageRect(newImage, x, y, newImage.getWidth(), newImage.getHeight());
	}

	@Override
	public void drawImageOffsetF(ImageCodec image, float x, float y) {
		drawImageOffset(image, (int) x, (int) y);
	}

	@Override
	public void drawImageBlend(ImageCodec newImage, IntRectangle destRect, IntRectangle sourceRect, int unit) {
		// Both rectangles are widened to float, and fillImageBlend does the actual recording.
		fillImageBlend(newImage, RectangleF2.fromIntRectangle(destRect), RectangleF2.fromIntRectangle(sourceRect),
				unit);
	}

	@Override
	public void fillImageBlend(ImageCodec image, RectangleF2 destination, RectangleF2 source, int unit) {
		// The source rectangle is converted from the caller's unit to the page unit only when the
		// two differ. In the usual path from drawImageRect the two match and the rectangle is used
		// as given.
		RectangleF2 sourceInMillimeters = source;
		if (unit != getPageUnit())
			sourceInMillimeters = GraphicsUtils.convertRectangle(unit, getPageUnit(), source);

		// Values are rounded to the nearest integer, not truncated. For example, an image 50 wide
		// with left 40 and width 20 has its width clamped to 10. A negative left or top is not
		// clamped.
		int left = Math.round(sourceInMillimeters.getX());
		int top = Math.round(sourceInMillimeters.getY());
		int width = Math.round(sourceInMillimeters.getWidth());
		int height = Math.round(sourceInMillimeters.getHeight());

		// correct size to not cross the borders
		if (left + width > image.getWidth())
			width = image.getWidth() - left;

		if (top + height > image.getHeight())
			height = image.getHeight() - top;

		// Turns the top edge into a distance from the bottom of the image, since BMP pixel rows
		// are stored bottom-up. For an image 100 high, a source at top 10 with height 30 becomes
		// top 60.
		top = image.getHeight() - (top + height);

		// The image buffer is cast to BufferedImage, so a bitmap backed by any other type fails
		// here with ClassCastException. The destination is truncated to int, not rounded.
		DibRecord dib = new DibRecord(new BmpImage((BufferedImage) image.getBitmap().getBuffer(), true, null), new Rectangle(left, top, width, height), new Rectangle((int) destination.getX(), (int) destination.getY(),
				(int) destination.getWidth(), (int) destination.getHeight()));
		recorder.addRecord(dib);
	}

	@Override
	public void drawImagePoints(ImageCodec image, IntPoint[] destPoints, IntRectangle sourceRect, int unit) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePointsInt(ImageCodec image, FloatPoint[] destPoints, RectangleF2 sourceRect, int unit) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePoints(ImageCodec image, IntPoint[] destPoints, IntRectangle sourceRect, int unit,
			ImageAttributes imageAttrs) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePointsInt(ImageCodec image, FloatPoint[] destPoints, RectangleF2 sourceRect, int unit,
			ImageAttributes imageAttrs) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRect(ImageCodec image, int x, int y, int width, int height) {
		// The source is the full image and the unit is the current page unit, so fillImageBlend
		// skips the unit conversion.
		drawImageBlend(image, new IntRectangle(x, y, width, height),
				new IntRectangle(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
	}

	@Override
	public void drawImageRectF(ImageCodec image, float x, float y, float width, float height) {
		drawImageRect(image, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawImageScaled(ImageCodec image, int x, int y, IntRectangle targetRect, int unit) {
		// The target rectangle is widened to float before being scaled.
		fillImageScaled(image, x, y, RectangleF2.fromIntRectangle(targetRect), unit);
	}

	@Override
	public void fillImageScaled(ImageCodec image, float x, float y, RectangleF2 rect, int unit) {
		// The conversion is used only for the destination size. The source passed on is the
		// original rect, which fillImageBlend converts again from unit to the page unit.
		RectangleF2 converted = GraphicsUtils.convertRectangle(unit, penWidth, rect);
		fillImageBlend(image, new RectangleF2(x, y, converted.getWidth(), converted.getHeight()), rect, unit);
	}

	@Override
	public void drawImageRegionRect(ImageCodec image, IntRectangle rect, int x, int y, int width, int height,
			int unit) {
		// All values are widened to float, then handled by the float overload.
		drawImageRegionRectF(image, rect, (float) x, (float) y, (float) width, (float) height, unit);
	}

	@Override
	public void drawImageRegionRectF(ImageCodec image, IntRectangle rect, float x, float y, float width, float height,
			int unit) {
		// The IntRectangle is the destination, and x, y, width, height give the source area in the
		// given unit.
		fillImageBlend(image, RectangleF2.fromIntRectangle(rect), new RectangleF2(x, y, width, height), unit);
	}

	@Override
	public void drawImageRegionStyled(ImageCodec image, IntRectangle rect, int x, int y, int width, int height, int mode,
			ImageAttributes imageAttrs) {
		// This overload, and every masked or callback variant below it, throws
		// NotImplementedException without recording anything.
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegionStyledF(ImageCodec image, IntRectangle rect, float x, float y, float width,
			float height, int unit, ImageAttributes imageAttrs) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePointsMasked(ImageCodec image, IntPoint[] destPoints, IntRectangle sourceRect, int unit,
			ImageAttributes imageAttrs, PredicateDelegate callback) {
		throw new NotImplementedException();
	}

	@Override
	public void fillImagePointsMasked(ImageCodec image, FloatPoint[] points, RectangleF2 rect, int unit,
			ImageAttributes attrs, PredicateDelegate callback) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImagePointsMaskedOffset(ImageCodec image, IntPoint[] points, IntRectangle rectangle, int unit,
			ImageAttributes imageAttr, PredicateDelegate callback, int callbackData) {
		throw new NotImplementedException();
	}

	@Override
	public void fillImagePointsMaskedOffset(ImageCodec image, FloatPoint[] points, RectangleF2 rectangle, int unit,
			ImageAttributes imageAttr, PredicateDelegate callback, int callbackData) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegionMasked(ImageCodec image, IntRectangle rect, int x, int y, int width, int height,
			int unit, ImageAttributes imageAttrs, PredicateDelegate callback) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegionMaskedF(ImageCodec image, IntRectangle rect, float x, float y, float width, float height,
			int unit, ImageAttributes imageAttrs, PredicateDelegate callback) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegionMaskedCtx(ImageCodec image, IntRectangle rect, int x, int y, int width, int height,
			int unit, ImageAttributes imageAttrs, PredicateDelegate callback, ExecutionContext callbackData) {
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRegionMaskedCtxF(ImageCodec image, IntRectangle rect, float x, float y, float width,
			float height, int unit, ImageAttributes imageAttrs, PredicateDelegate callback,
			ExecutionContext callbackData) {
		throw new NotImplementedException();
	}

	@Override
	public void outlineImagePoint(ImageCodec image, IntPoint point) {
		// Takes the uncropped route through strokeImageRect, at the image's natural size.
		strokeImageOffset(image, point.getX(), point.getY());
	}

	@Override
	public void strokeImageRegion(ImageCodec image, IntRectangle shape) {
		// Passes the rectangle on as the destination for the whole image.
		strokeImageRect(image, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
	}

	@Override
	public void strokeImageOffset(ImageCodec image, int x, int y) {
		// The destination takes the image's natural size.
		strokeImageRect(image, x, y, image.getWidth(), image.getHeight());
	}

	@Override
	public void strokeImageRect(ImageCodec image, int x, int y, int width, int height) {
		// No clamping or row flip is done here. A full-height source gives top 0 in either row
		// order.
		BmpImage bmpImage = new BmpImage((BufferedImage) image.getBitmap().getBuffer(), true, null);
		recorder.addRecord(new DibRecord(bmpImage, new Rectangle(0, 0, image.getWidth(), image.getHeight()),
															new Rectangle(x, y, width, height)));
	}

	@Override
	public void clipImageRegion(ImageCodec image, IntRectangle rect) {
		// The source area is anchored at the image origin and takes its size from rect. The rect's
		// x and y are used only for the destination.
		int left = 0;
		int top = 0;
		int width = rect.getWidth();
		int height = rect.getHeight();

		// correct size to not cross the borders
		if (left + width > image.getWidth()) {
			width = image.getWidth() - left;
		}

		if (top + height > image.getHeight()) {
			height = image.getHeight() - top;
		}

		// Example: with an 80x60 image and a 100x40 rect, the source width is clamped to 80 and
		// top becomes 60-40 = 20, while the destination stays 100x40.
		top = image.getHeight() - (top + height);

		// As in fillImageBlend, the buffer must be a BufferedImage or the cast throws.
		DibRecord dib = new DibRecord(
				new BmpImage((BufferedImage) image.getBitmap().getBuffer(), true, null),
				new Rectangle(left, top, width, height), new Rectangle(rect.getX(),
						rect.getY(), rect.getWidth(), rect.getHeight()));
		recorder.addRecord(dib);
	}

	@Override
	public void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2) {
		drawLineCoordsF(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	@Override
	public void drawLineF(Pen pen, IntPoint pt1, IntPoint pt2) {
		drawLineCoords(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
	}

	@Override
	public void drawLineCoords(Pen pen, int x1, int y1, int x2, int y2) {
		// A line is recorded as a two-point polyline, so it goes through the same records as
		// drawDots.
		Point[] points = new Point[] { new Point(x1, y1), new Point(x2, y2) };
		emitPolyline(new RasterRecord(pen), points);
	}

	@Override
	public void drawLineCoordsF(Pen pen, float x1, float y1, float x2, float y2) {
		drawLineCoords(pen, (int) x1, (int) y1, (int) x2, (int) y2);
	}

	@Override
	public void drawDots(Pen pen, FloatPoint[] points) {
		// emitPolyline throws ArgumentException when fewer than two points are given, before any
		// record is added.
		emitPolyline(new RasterRecord(pen), toPointsFromX(points));
	}

	@Override
	public void drawDotsF(Pen pen, IntPoint[] points) {
		emitPolyline(new RasterRecord(pen), toPoints(points));
	}

	@Override
	public void drawGeometry(Pen pen, GraphicsPath path) {
		// If flattening the path fails, nothing at all is recorded, not even the pen record.
		emitPath(new RasterRecord(pen), path);
	}

	@Override
	public void strokePointAt(Pen pen, IntRectangle shape, float startAngle, float sweepAngle) {
		// Goes through fillArcF, which records a WmfIconRecord. drawArc records a WmfBitmapRecord
		// instead.
		fillArcF(pen, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), startAngle, sweepAngle);
	}

	@Override
	public void fillPointAt(Pen pen, RectangleF2 shape, float startAngle, float sweepAngle) {
		fillArcF(pen, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), startAngle, sweepAngle);
	}

	@Override
	public void fillArcF(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
		// Angles stay float here, so the arc end points come from unrounded angles. Only the
		// bounding rectangle is truncated.
		emitArcFloat(new RasterRecord(pen), x, y, width, height, startAngle, sweepAngle);
	}

	@Override
	public void fillArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
		fillArcF(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
	}

	@Override
	public void fillDotsF(Pen pen, IntPoint[] points) {
		// The points are closed into a single Polygon record under the pen, not a polyline.
		emitPolygon(new RasterRecord(pen), toPoints(points));
	}

	@Override
	public void fillDots(Pen pen, FloatPoint[] points) {
		emitPolygon(new RasterRecord(pen), toPointsFromX(points));
	}

	@Override
	public void fillShape(Pen pen, RectangleF2 shape) {
		// Goes through clearRectF, which records a RectOp.
		clearRectF(pen, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
	}

	@Override
	public void strokeShape(Pen pen, IntRectangle shape) {
		clearRect(pen, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
	}

	@Override
	public void clearRectF(Pen pen, float x, float y, float width, float height) {
		clearRect(pen, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void clearRect(Pen pen, int x, int y, int width, int height) {
		// Wraps a single rectangle in an array so it can share emitRectangles with the
		// multi-rectangle overloads.
		emitRectangles(new RasterRecord(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
	}

	@Override
	public void drawBrushes(Pen pen, RectangleF2[] rects) {
		emitRectangles(new RasterRecord(pen), toRectanglesF(rects));
	}

	@Override
	public void drawPens(Pen pen, IntRectangle[] rects) {
		emitRectangles(new RasterRecord(pen), toRectangles(rects));
	}

	@Override
	public void drawStringBrush(String text, FontFace face, TransformablePaint paint, RectangleF2 rect) {
		// A null settings value means no FormatRecord is emitted.
		drawStringBrushOptions(text, face, paint, rect, null);
	}

	@Override
	public void drawStringPoint(String text, FontFace face, TransformablePaint paint, FloatPoint point) {
		drawStringPointOptions(text, face, paint, point, null);
	}

	@Override
	public void drawStringPointOptions(String text, FontFace face, TransformablePaint paint, FloatPoint point, PaintSettings settings) {
		// Only the font style is passed to the descriptor, and it is recorded before the push,
		// outside the push/pop pair that holds the color and text.
		FontDescriptor descriptor = new FontDescriptor(face.getFontStyle());
		GlyphRecord glyph = new GlyphRecord(descriptor);
		recorder.addRecord(glyph);
		// The color, optional format and text records sit between this push and the matching pop.
		pushState();
		recorder.addRecord(new ColorRecord(Color2.wrap(resolveGraphics(paint))));
		if (settings != null)
			recorder.addRecord(new FormatRecord(settings));
		// The text is tagged with the UTF-16LE charset and placed at the truncated point, so
		// 12.8,4.2 becomes 12,4.
		recorder.addRecord(new TextOp(new StringPlacement(text, CodePageEncoding.toCharset(CodePageEncoding.getUtf16LeInstance()), new Point((int) point.getX(), (int) point.getY()))));
		popState();
	}

	@Override
	public void drawStringBrushOptions(String text, FontFace face, TransformablePaint paint, RectangleF2 rect, PaintSettings settings) {
		// Matches the point overload except that the text is placed in a truncated rectangle.
		FontDescriptor descriptor = new FontDescriptor(face.getFontStyle());
		GlyphRecord glyph = new GlyphRecord(descriptor);
		recorder.addRecord(glyph);
		pushState();
		recorder.addRecord(new ColorRecord(Color2.wrap(resolveGraphics(paint))));
		if (settings != null)
			recorder.addRecord(new FormatRecord(settings));
		recorder.addRecord(new TextOp(new StringPlacement(text, CodePageEncoding.toCharset(CodePageEncoding.getUtf16LeInstance()),
				new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()))));
		popState();
	}

	@Override
	public void drawStringF(String s, FontFace font, TransformablePaint brush, float x, float y) {
		drawStringFOptions(s, font, brush, x, y, null);
	}

	@Override
	public void drawStringFOptions(String s, FontFace font, TransformablePaint brush, float x, float y, PaintSettings formatInfo) {
		// Packs x and y into a FloatPoint so the point overload records the text.
		drawStringPointOptions(s, font, brush, new FloatPoint(x, y), formatInfo);
	}

	/**
	 * Ignores the region and records nothing. Clip changes go through setPenMode, setClipRegion
	 * and flush2.
	 */
	@Override
	public void setClipRegion2(PathRegion value) {
	}

	@Override
	public PathRegion getClipRegion() {
		// Callers get null here, not an empty region.
		return null;
	}

	@Override
	public PathRegion createLinearRegion(IntRectangle rect, IntRectangle slot, int direction) {
		return null;
	}

	@Override
	public PathRegion createLinearRegionBrush(RectangleF2 rect, RectangleF2 slot, int direction) {
		return null;
	}

	@Override
	public PenState getBuffer() {
		// Returns null, and setBuffer below ignores its argument.
		return null;
	}

	@Override
	public void setBuffer(PenState value) {
	}

	@Override
	public void drawRaw(byte[] data) {
	}

	@Override
	public void setPen(IntRectangle value) {
		// Combine mode 4 removes the rectangle from the current clip. See setPenMode.
		setPenMode(value, 4);
	}

	@Override
	public void setClipShape(ClipPath shape) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public void drawPaintPoints(TransformablePaint paint, FloatPoint[] points) {
		// Uses default fill mode 0, and the Span overload adds tension 0.5.
		drawPaintPointsSpan(paint, points, 0);
	}

	@Override
	public void drawPaintPointsF(TransformablePaint paint, IntPoint[] points) {
		drawPaintPointsSpanF(paint, points, 0);
	}

	@Override
	public void drawPaintPointsSpan(TransformablePaint paint, FloatPoint[] points, int fillMode) {
		drawPaintPointsTension(paint, points, fillMode, 0.5f);
	}

	@Override
	public void drawPaintPointsSpanF(TransformablePaint paint, IntPoint[] points, int fillMode) {
		drawPaintPointsTensionF(paint, points, fillMode, 0.5f);
	}

	@Override
	public void drawPaintPointsTension(TransformablePaint paint, FloatPoint[] points, int fillMode, float tension) {
		// The closed curve goes through drawPaintGeometry, which records it filled with the
		// paint's color.
		GraphicsPath path = new GraphicsPath(fillMode);
		path.addClosedCurve(points, tension);
		drawPaintGeometry(paint, path);
	}

	@Override
	public void drawPaintPointsTensionF(TransformablePaint paint, IntPoint[] points, int fillMode, float tension) {
		GraphicsPath path = new GraphicsPath(fillMode);
		path.addClosedCurve(points, tension);
		drawPaintGeometry(paint, path);
	}

	@Override
	public void drawPaintPen(TransformablePaint paint, IntRectangle rectangle) {
		drawPaintRect(paint, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	@Override
	public void drawPaintBrush(TransformablePaint paint, RectangleF2 rectangle) {
		drawPaintRectF(paint, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	@Override
	public void drawPaintRectF(TransformablePaint paint, float x, float y, float width, float height) {
		drawPaintRect(paint, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawPaintRect(TransformablePaint paint, int x, int y, int width, int height) {
		// PathRecord.fromPaint supplies both the record written first and the color, plus the
		// inner RasterRecord that emitWrappedRectangle uses.
		emitWrappedRectangle(PathRecord.fromPaint(paint), x, y, width, height);
	}

	@Override
	public void drawPaintGeometry(TransformablePaint paint, GraphicsPath path) {
		emitWrappedPath(PathRecord.fromPaint(paint), path);
	}

	@Override
	public void drawPaintPointF(TransformablePaint paint, IntRectangle rect, float startAngle, float sweepAngle) {
		drawPaintRectSpanF(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	@Override
	public void drawPaintRectSpan(TransformablePaint paint, int x, int y, int width, int height, int cornerSpanX,
			int cornerSpanY) {
		// The corner spans arrive at emitWrappedArcFloat in the startAngle and sweepAngle
		// positions, so they are recorded as arc angles.
		drawPaintRectSpanF(paint, (float) x, (float) y, (float) width, (float) height, (float) cornerSpanX,
				(float) cornerSpanY);
	}

	@Override
	public void drawPaintRectSpanF(TransformablePaint paint, float x, float y, float width, float height,
			float cornerSpanX, float cornerSpanY) {
		emitWrappedArcFloat(PathRecord.fromPaint(paint), x, y, width, height, cornerSpanX, cornerSpanY);
	}

	@Override
	public void drawPaintPolygon(TransformablePaint paint, FloatPoint[] points) {
		emitWrappedPolygon(PathRecord.fromPaint(paint), toPointsFromX(points));
	}

	@Override
	public void drawPaintPolygon(TransformablePaint paint, IntPoint[] points) {
		emitWrappedPolygon(PathRecord.fromPaint(paint), toPoints(points));
	}

	@Override
	public void drawPaintPolygon(TransformablePaint paint, IntPoint[] points, int fillMode) {
		// The fill mode is turned into a WmfSetPolyFillModeRecord2 before the polygon. See
		// emitWrappedPolygonMode.
		emitWrappedPolygonMode(PathRecord.fromPaint(paint), toPoints(points), fillMode);
	}

	@Override
	public void drawPaintPolygon(TransformablePaint paint, FloatPoint[] points, int fillMode) {
		emitWrappedPolygonMode(PathRecord.fromPaint(paint), toPointsFromX(points), fillMode);
	}

	@Override
	public void fillPaintRect(TransformablePaint paint, RectangleF2 rectangle) {
		fillPaintRectF(paint, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	@Override
	public void fillPaintRect(TransformablePaint paint, IntRectangle rectangle) {
		fillPaintRect(paint, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	@Override
	public void fillPaintRect(TransformablePaint paint, int x, int y, int width, int height) {
		// A single rectangle goes through the same wrapped multi-rectangle path as drawPaintPens,
		// so the record is a RectOp, not a WmfDibRecord.
		emitWrappedRectangles(PathRecord.fromPaint(paint), new Rectangle[] { new Rectangle(x, y, width, height) });
	}

	@Override
	public void fillPaintRectF(TransformablePaint paint, float x, float y, float width, float height) {
		fillPaintRect(paint, (int) x, (int) y, (int) width, (int) height);
	}

	@Override
	public void drawPaintPens(TransformablePaint paint, IntRectangle[] rectangles) {
		emitWrappedRectangles(PathRecord.fromPaint(paint), toRectangles(rectangles));
	}

	@Override
	public void drawPaintBrushes(TransformablePaint paint, RectangleF2[] rectangles) {
		emitWrappedRectangles(PathRecord.fromPaint(paint), toRectanglesF(rectangles));
	}

	/**
	 * drawPaintClip and both reset overloads record nothing and change no state.
	 */
	@Override
	public void drawPaintClip(TransformablePaint paint, ClipPath clipPath) {

	}

	@Override
	public void reset() {

	}

	@Override
	public void reset(int intention) {
	}

	@Override
	public Color2 copyState(Color2 graphics) {
		// Copying state is not implemented and throws for every input.
		throw new NotImplementedException();
	}

	@Override
	public void intersectClip(ClipPath region) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public void setBrush(RectangleF2 rect) {
		// Mode 1 intersects the clip with the rectangle. setStrokeStyle below does the same for
		// int rectangles.
		setBrushMode(rect, 1);
	}

	@Override
	public void setStrokeStyle(IntRectangle rect) {
		setPenMode(rect, 1);
	}

	@Override
	public boolean containsPointF(IntPoint point) {
		return containsCoordInt(point.getX(), point.getY());
	}

	@Override
	public boolean supportsBrush(RectangleF2 rect) {
		// Goes through intersectsRectF, which throws NotImplementedException, so supportsBrush,
		// supportsPen and intersectsRect all throw.
		return intersectsRectF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public boolean containsPoint(FloatPoint point) {
		return containsCoord(point.getX(), point.getY());
	}

	@Override
	public boolean supportsPen(IntRectangle rect) {
		return supportsBrush(RectangleF2.fromIntRectangle(rect));
	}

	@Override
	public boolean containsCoord(float x, float y) {
		// The coordinates are truncated, so 9.9 tests as 9 against the integer clip rectangles.
		return containsCoordInt((int) x, (int) y);
	}

	@Override
	public boolean containsCoordInt(int x, int y) {
		// A point is inside when any clip rectangle contains it, so an empty list gives false for
		// every point.
		for (IntRectangle region : clipRegions) {
			if (region.contains(x, y))
				return true;
		}
		return false;
	}

	@Override
	public boolean intersectsRectF(float x, float y, float width, float height) {
		throw new NotImplementedException();
	}

	@Override
	public boolean intersectsRect(int x, int y, int width, int height) {
		return intersectsRectF(x, y, width, height);
	}

	/**
	 * Text measurement and layout are not available here. This method and every getFont variant
	 * throw NotSupportedException.
	 */
	@Override
	public ClipPath[] layoutGlyphs(String text, FontFace fontObject, RectangleF2 location, PaintSettings format) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFont(String text, FontFace fontObject) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontWithBase(String text, FontFace baseFont, SizeF2 location) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontSized(String text, FontFace baseFont, int location) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontWithOptions(String text, FontFace baseFont, SizeF2 location, PaintSettings format) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontSizedOptions(String text, FontFace baseFont, int fontSize, PaintSettings format) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontAtPoint(String text, FontFace baseFont, FloatPoint location, PaintSettings format) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public SizeF2 getFontLayout(String text, FontFace baseFont, SizeF2 location, PaintSettings format, int[] flags,
			int[] rotation) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	/**
	 * Whole-matrix transforms are rejected. Use setScale or translateTransform, which record and
	 * track the change step by step.
	 */
	@Override
	public void setTransformMatrix(TransformMatrix matrix) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public void setTransformMatrixMode(TransformMatrix matrix, int order) {
		throw new NotSupportedException("Operation is not supported by WMF");
	}

	@Override
	public void flush2() {
		// Resets the clip to the whole canvas. The list is replaced, not cleared.
		clipRegions = new List<IntRectangle>();
		clipRegions.add(new IntRectangle(0, 0, recorder.getWidth(), recorder.getHeight()));
		recorder.addRecord(new RegionRecord(new ClipRegion(toRectangles(clipRegions.toArray(new IntRectangle[0])))));
		// Example: at stateDepth 3 this saves 3, the push writes 3 and raises the depth to 4, and
		// the brush record carries 3. No pop follows, so the depth stays raised.
		savedStateDepth = stateDepth;
		pushState();
		recorder.addRecord(new WmfCreateBrushRecord(savedStateDepth));
	}

	@Override
	public void endFrame() {
		// Works out the translation, in current scaled units, that cancels the existing offset.
		// With scale 2 and translateX 10, dx = (int)(-10/2) = -5, which brings translateX back to
		// 0. With translateX 7, dx truncates to -3 and leaves 1.
		int dx = (int) (-transform.getTranslateX() / transform.getScaleX());
		int dy = (int) (-transform.getTranslateY() / transform.getScaleY());
		recorder.addRecord(new WmfSetMapModeRecord(dx, dy));
		transform.translate(dx, dy);

		// The reciprocal scale is computed before the scale call on the next line changes it, so
		// scale 2 gives a record with 0.5 and a transform back at scale 1.
		recorder.addRecord(new WmfSetPolyFillModeRecord((1 / (float) transform.getScaleX()), (1 / (float) transform.getScaleY())));
		transform.scale((1 / (float) transform.getScaleX()), (1 / (float) transform.getScaleY()));
	}

	@Override
	public void setAlpha(float alpha) {
		// Alpha cannot be set through this class, with or without an order argument.
		throw new NotSupportedException("Operation is not supported by WMF");

	}

	@Override
	public void setAlphaMode(float alpha, int order) {
		throw new NotSupportedException("Operation is not supported by WMF");

	}

	@Override
	public void setScale(float x, float y) {
		setScaleMode(x, y, 0);
	}

	@Override
	public void setScaleMode(float x, float y, int order) {
		// Only order 0 is handled. The record is added before the transform is updated, and
		// successive calls compound, so setting scale 2 twice gives 4.
		if (order == 1) {
			throw new NotImplementedException();
		}
		recorder.addRecord(new WmfSetPolyFillModeRecord(x, y));
		transform.scale(x, y);
	}

	@Override
	public void setTransform4(RectangleF2 newRegion) {
		// The float rectangle is truncated, then replaces the clip through setClipRegion.
		setClipRegion(new IntRectangle((int) newRegion.getX(), (int) newRegion.getY(), (int) newRegion.getWidth(), (int) newRegion.getHeight()));
	}

	@Override
	public void setGeometry(GraphicsPath path) {
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
	}

	@Override
	public void setClipRegion(IntRectangle newRegion) {
		// Replaces the whole clip without combining it with the old one. The records that follow
		// match those at the end of setPenMode.
		clipRegions = new List<IntRectangle>();
		clipRegions.add(newRegion);
		recorder.addRecord(new RegionRecord(new ClipRegion(toRectangles(clipRegions.toArray(new IntRectangle[0])))));
		savedStateDepth = stateDepth;
		pushState();
		recorder.addRecord(new WmfCreateBrushRecord(savedStateDepth));
	}

	@Override
	public void copyFrom(GraphicsContext src) {
		// Copying state from another context, and clipping to a path, are rejected by this method
		// and the ones below.
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
	}

	@Override
	public void setClipShape2(ClipPath path) {
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");

	}

	@Override
	public void drawFromRenderer(GraphicsContext renderer, int flags) {
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
	}

	@Override
	public void setPenMode(IntRectangle newRegion, int mode) {

		// The mode picks how newRegion combines with the current clip rectangles. Whatever the
		// mode, the combined list is recorded as one region followed by a push.
		int combineMode = mode;
		switch (combineMode) {
			// Mode 0 replaces the clip with newRegion alone.
			case 0: {
				clipRegions.clear();
				clipRegions.addItem(newRegion);
				break;
			}
			// Mode 1 intersects each existing rectangle with newRegion and keeps the results in a
			// new list. Unlike subtractRegion, it does not drop empty results.
			case 1: {
				List<IntRectangle> regions = new List<IntRectangle>();
				for (IntRectangle regionRect : clipRegions) {
					IntRectangle region = regionRect;
					region.intersect(newRegion);
					regions.addItem(region);
				}
				clipRegions = regions;
				break;
			}
			// Mode 2 appends newRegion, so overlapping areas are kept as separate rectangles.
			case 2: {
				clipRegions.addItem(newRegion);
				break;
			}
			// Mode 3 builds the clip minus newRegion, then newRegion minus each original clip
			// rectangle. Both use the old list, which is replaced only afterwards. Together they
			// cover the areas in exactly one of the two.
			case 3: {
				List<IntRectangle> maxremainder = subtractRegion(newRegion, clipRegions);

				List<IntRectangle> remainder = new List<IntRectangle>();
				remainder.addItem(newRegion);
				for (IntRectangle regionRect : clipRegions) {
					remainder = subtractRegion(regionRect, remainder);
				}
				clipRegions = maxremainder;
				clipRegions.addRange(remainder);
				break;
			}
			// Mode 4 keeps the parts of the clip outside newRegion.
			case 4: {
				clipRegions = subtractRegion(newRegion, clipRegions);
				break;
			}
			// Mode 5 keeps the parts of newRegion that lie outside every original clip rectangle.
			case 5: {
				List<IntRectangle> remainder = new List<IntRectangle>();
				remainder.addItem(newRegion);
				for (IntRectangle regionRect : clipRegions) {
					remainder = subtractRegion(regionRect, remainder);
				}
				clipRegions = remainder;
				break;
			}
			default:
				// Unknown modes throw before any record is added or depth changed. The clip list
				// is still unchanged at this point.
				throw new ArgumentOutOfRangeException("combineMode");
		}

		// Records the combined rectangles as one clip region.
		recorder.addRecord(new RegionRecord(new ClipRegion(toRectangles(clipRegions.toArray(new IntRectangle[0])))));
		// The push has no matching pop, so each clip change raises stateDepth by one for the rest
		// of the recording.
		savedStateDepth = stateDepth;
		pushState();
		recorder.addRecord(new WmfCreateBrushRecord(savedStateDepth));
	}

	@Override
	public void setBrushMode(RectangleF2 region, int combineMode) {
		// The float region is truncated to int before being combined.
		setPenMode(new IntRectangle((int) region.getX(), (int) region.getY(), (int) region.getWidth(), (int) region.getHeight()), combineMode);
	}

	@Override
	public void setClipMode(ClipPath path, int mode) {
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");

	}

	@Override
	public void setGeometryMode(GraphicsPath path, int combineMode) {
		throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
	}

	@Override
	public void drawRaster(int raster, int data, FloatPoint[] bounds) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void drawRasterF(int raster, int data, IntPoint[] bounds) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setOffset(int xOffset, int yOffset) {
		// setOffset and the two-argument translate are not implemented and throw
		// NotImplementedException.
		throw new NotImplementedException();
	}

	@Override
	public void translate(float x, float y) {
		throw new NotImplementedException();
	}

	@Override
	public void translateTransform(float x, float y) {
		translate(x, y, 0);
	}

	@Override
	public void translate(float x, float y, int order) {
		// Only order 0 is handled. The values are truncated once and used for both the record and
		// the local transform, so the two stay in step. For example, 2.7 becomes 2 in both.
		if (order == 1) {
			throw new NotImplementedException();
		}
		recorder.addRecord(new WmfSetMapModeRecord((int) x, (int) y));
		transform.translate((int) x, (int) y);
	}

	@Override
	public ClipPath getClip() {
		// Builds a fresh ClipPath from the union of the clip rectangles, so an empty list gives an
		// empty ClipPath.
		ClipPath clip = new ClipPath();
		for (IntRectangle region : clipRegions) {
			clip.union(region);
		}
		return clip;
	}

	@Override
	public RectangleF2 getClipBounds() {
		// Returns the bounding box of all clip rectangles. Example: (0,0,10,10) and (20,5,5,5)
		// give (0,0,25,10). The list must not be empty.
		RectangleF2 bounds = RectangleF2.fromIntRectangle(clipRegions.get_Item(0));
		for (int i = 1; i < clipRegions.size(); i++) {
			bounds = RectangleF2.union(bounds, RectangleF2.fromIntRectangle(clipRegions.get_Item(i)));
		}
		return bounds;
	}

	@Override
	public int getCompositeMode() {
		return compositingMode;
	}

	@Override
	public void setCompositeMode(int mode) {
		// Mode 1 maps to raster operation 13 and mode 0 to 15. The value is recorded at once.
		// Other modes throw and leave the stored mode unchanged.
		if (mode >= 0 && mode <= 1) {
			compositingMode = mode;
			// binary raster operation matching the compositing mode
			int rop2;
			if (compositingMode == 1) {
				rop2 = 13;
			} else {
				rop2 = 15;
			}
			recorder.addRecord(new WmfSetRop2Record((short) rop2));
			return;
		}
		throw new ArgumentException("invalid compositing mode");
	}

	@Override
	public int getInterpolation() {
		// The interpolation setting is not tracked, so the getter always returns 0 and the setter
		// ignores its value.
		return 0;
	}

	@Override
	public void setInterpolation(int interpolation) {
	}

	@Override
	public float getDpiX() {
		return recorder.getDpiX();
	}

	@Override
	public float getDpiY() {
		return recorder.getDpiY();
	}

	@Override
	public int getDashPhase() {
		// Dash phase, pixel offset, current point, smoothing and text hinting are not supported,
		// and their getters and setters throw.
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setDashPhase(int flag) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public boolean isClipEmpty() {
		return false;
	}

	@Override
	public boolean isVisibleClipEmpty() {
		return false;
	}

	@Override
	public float getStrokeWidth() {
		// Stroke width is not tracked, and setting it records nothing.
		return 0.0f;
	}

	@Override
	public void setStrokeWidth(float width) {
	}

	@Override
	public int getPageUnit() {
		// The page unit lives in the penWidth field.
		return penWidth;
	}

	@Override
	public void setPageUnit(int unit) {
		// Zero is rejected. Any other value is stored without a record, so it only affects later
		// unit conversions of image rectangles.
		if (unit == 0) {
			throw new ArgumentException("Bad argument", "value");
		}
		penWidth = unit;
	}

	@Override
	public int getPixelOffsetMode() {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setPixelOffsetMode(int mode) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public IntPoint getCurrentPoint() {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setCurrentPoint(IntPoint value) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public int getSmoothingMode() {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setSmoothingMode(int mode) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public int getTextHinting() {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public void setTextHinting(int flag) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public int getTextRendering() {
		return 0;
	}

	@Override
	public void setTextRendering(int flag) {
	}

	@Override
	public TransformMatrix getTransformMatrix() {
		// Reports the transform built from the scale and translate calls, which matches what was
		// recorded.
		return TransformMatrix.fromAffineTransform(transform);
	}

	@Override
	public void setTransform(TransformMatrix matrix) {
		throw new NotSupportedException("Operation is not supported by WMF.");
	}

	@Override
	public RectangleF2 getVisibleClipBounds() {
		// Gives the same result as getClipBounds, since no separate visible clip is kept.
		RectangleF2 bounds = RectangleF2.fromIntRectangle(clipRegions.get_Item(0));
		for (int i = 1; i < clipRegions.size(); i++) {
			bounds = RectangleF2.union(bounds, RectangleF2.fromIntRectangle(clipRegions.get_Item(i)));
		}
		return bounds;
	}

	/**
	 * All native metafile drawing overloads below do nothing and record nothing.
	 */
	@Override
	public void drawNativePointF(MetafileImage image, IntPoint point, FilterDelegate filter) {
	}

	@Override
	public void drawNativePoint(MetafileImage image, FloatPoint point, FilterDelegate filter) {
	}

	@Override
	public void drawNativePointsF(MetafileImage image, IntPoint[] points, FilterDelegate filter) {
	}

	@Override
	public void drawNativePoints(MetafileImage image, FloatPoint[] points, FilterDelegate filter) {
	}

	@Override
	public void drawNativePen(MetafileImage image, IntRectangle rect, FilterDelegate filter) {
	}

	@Override
	public void drawNativeBrush(MetafileImage image, RectangleF2 rect, FilterDelegate filter) {
	}

	@Override
	public void drawNativeStyled(MetafileImage image, IntPoint point, IntRectangle rect, int unit, FilterDelegate filter) {
	}

	@Override
	public void fillNativeStyled(MetafileImage image, FloatPoint point, RectangleF2 rect, int unit, FilterDelegate filter) {
	}

	@Override
	public void drawNativePointsStyled(MetafileImage image, IntPoint[] points, IntRectangle rect, int unit, FilterDelegate filter) {
	}

	@Override
	public void fillNativePointsStyled(MetafileImage image, FloatPoint[] points, RectangleF2 rect, int unit, FilterDelegate filter) {
	}

	@Override
	public void drawNativePenPair(MetafileImage image, IntRectangle rect1, IntRectangle rect2, int unit, FilterDelegate filter) {
	}

	@Override
	public void fillNativeBrushPair(MetafileImage image, RectangleF2 rect1, RectangleF2 rect2, int unit,
			FilterDelegate filter) {
	}

	@Override
	public Graphics2D getGraphics2D() {
		// No AWT Graphics2D backs this context, so callers get null.
		return null;
	}

	@Override
	public void applyMatrixTo(ImageCodec image, TransformMatrix matrix) {
		throw new NotSupportedException();
	}

	@Override
	public Shape getClip3() {
		throw new NotImplementedException();
	}

	/**
	 * Filling a path with a pen records nothing.
	 */
	@Override
	public void fillGeometry(Pen pen, GraphicsPath path) {

	}

	private void emitArc(RasterRecord rasterRecord, int x, int y, int width, int height, int startAngle,
			int sweepAngle) {
		// The style record comes first, and the push/pop pair around the shape follows it.
		recorder.addRecord(rasterRecord);
		pushState();
		Rectangle rect = new Rectangle(x, y, width, height);
		// The start and end points are worked out on the inscribed circle. See computeArcEnds.
		Point[] ends = computeArcEnds(x, y, width, height, startAngle, sweepAngle);
		recorder.addRecord(new WmfBitmapRecord(rect, ends[0], ends[1]));
		popState();
	}

	/**
	 * Draws outlined rectangles. Filled and cleared rectangles use emitRectangles instead.
	 */
	private void emitRectangle(RasterRecord record, int x, int y, int width, int height) {
		recorder.addRecord(record);
		pushState();
		recorder.addRecord(new WmfDibRecord(new Rectangle(x, y, width, height)));
		popState();
	}

	/**
	 * Records the paint record, pushes, sets the brush color and records the inner rectangle with
	 * its own push and pop. It then resets the brush, pops and finishes with emitBrushState.
	 * Starting at depth 0, the depth is back at 1 after the outer pop, and emitBrushState then
	 * raises it to 2.
	 */
	private void emitWrappedRectangle(PathRecord pathRecord, int x, int y, int width, int height) {
		recorder.addRecord(pathRecord);
		pushState();
		setBrushColor(pathRecord.getColor());
		emitRectangle(pathRecord.getRecord(), x, y, width, height);
		resetBrush();
		popState();
		// resetBrush has just set brushColor to white, so this border record always carries white.
		emitBrushState();
	}

	private void emitPath(RasterRecord record, GraphicsPath path) {
		// Works on a deep clone, so flattening does not change the caller's path.
		GraphicsPath copy = (GraphicsPath) path.deepClone();
		// The clone is flattened with flatten(null, 25.0f). Records are added only when that call
		// returns true.
		if (copy.getPath().flatten(null, 25.0f)) {
			recorder.addRecord(record);
			pushState();
			FloatPoint[] points = copy.getPoints();
			Point[] intPoints = new Point[points.length];
			for (int i = 0; i < points.length; i++) {
				// Flattened coordinates are truncated one by one, so 3.99 becomes 3.
				intPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
			}
			// All points of the flattened clone go into one LineSegments record.
			recorder.addRecord(new LineSegments(intPoints));
			popState();
		}
	}

	private void emitWrappedPath(PathRecord pathRecord, GraphicsPath path) {
		((GraphicsPath) path.deepClone()).closeFigures();
		// The same wrapping as emitWrappedRectangle. The caller's path object is what reaches
		// emitPath, which clones it again before flattening.
		recorder.addRecord(pathRecord);
		pushState();
		setBrushColor(pathRecord.getColor());
		emitPath(pathRecord.getRecord(), path);
		resetBrush();
		popState();
		emitBrushState();
	}

	/**
	 * Same sequence as emitArc, but the bounds are truncated only for the rectangle, and the shape
	 * record is a WmfIconRecord.
	 */
	private void emitArcFloat(RasterRecord record, float x, float y, float width, float height, float startAngle,
			float sweepAngle) {
		recorder.addRecord(record);
		pushState();
		Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
		// The end points come from the unrounded float bounds and angles, not from the truncated
		// rectangle.
		Point[] ends = computeArcEnds(x, y, width, height, startAngle, sweepAngle);
		recorder.addRecord(new WmfIconRecord(rect, ends[0], ends[1]));
		popState();
	}

	/**
	 * Paint-colored arc. The same wrapping and closing border record as the other wrapped helpers.
	 */
	private void emitWrappedArcFloat(PathRecord record, float x, float y, float width, float height, float startAngle,
			float sweepAngle) {
		recorder.addRecord(record);
		pushState();
		setBrushColor(record.getColor());
		emitArcFloat(record.getRecord(), x, y, width, height, startAngle, sweepAngle);
		resetBrush();
		popState();
		emitBrushState();
	}

	/**
	 * The pen record, then a single Polygon record with all points inside one push/pop pair.
	 */
	private void emitPolygon(RasterRecord record, Point[] points) {
		recorder.addRecord(record);
		pushState();
		recorder.addRecord(new Polygon(points));
		popState();
	}

	/**
	 * Filled polygon wrapped in the paint's color, and like the others it ends with an unmatched
	 * push.
	 */
	private void emitWrappedPolygon(PathRecord pathRecord, Point[] points) {
		recorder.addRecord(pathRecord);
		pushState();
		setBrushColor(pathRecord.getColor());
		emitPolygon(pathRecord.getRecord(), points);
		resetBrush();
		popState();
		emitBrushState();
	}

	private void emitWrappedPolygonMode(PathRecord record, Point[] points, int fillMode) {
		// Fill mode 0 records value 1 and mode 1 records value 2. Any other mode records nothing,
		// so the last fill-mode record stays in effect.
		if (fillMode == 0) {
			recorder.addRecord(new WmfSetPolyFillModeRecord2((short) 1));
		}
		else if (fillMode == 1) {
			recorder.addRecord(new WmfSetPolyFillModeRecord2((short) 2));
		}
		emitWrappedPolygon(record, points);
		// This is a second emitBrushState after the one inside emitWrappedPolygon, so this path
		// raises stateDepth by two and records two border records.
		emitBrushState();
	}

	private void emitPolyline(RasterRecord record, Point[] points) {
		// Checked before any record is added, so a rejected call leaves the recording unchanged.
		if (points.length < 2) {
			throw new ArgumentException("Need more points");
		}
		recorder.addRecord(record);
		pushState();
		// The first point goes into an ArcTo record and each later point into a RectTo record, in
		// array order.
		recorder.addRecord(new ArcTo(points[0].x, points[0].y));
		for (int i = 1; i < points.length; i++) {
			recorder.addRecord(new RectTo(points[i].x, points[i].y));
		}
		popState();
	}

	/**
	 * One RectOp per rectangle, all sharing one push/pop pair. An empty array still records the
	 * style record and the pair.
	 */
	private void emitRectangles(RasterRecord record, Rectangle[] rects) {
		recorder.addRecord(record);
		pushState();
		for (Rectangle rect : rects)
			recorder.addRecord(new RectOp(rect));
		popState();
	}

	/**
	 * Wraps the batch in the paint's color. Used by every paint-based rectangle fill.
	 */
	private void emitWrappedRectangles(PathRecord pathRecord, Rectangle[] rects) {
		recorder.addRecord(pathRecord);
		pushState();
		setBrushColor(pathRecord.getColor());
		emitRectangles(pathRecord.getRecord(), rects);
		resetBrush();
		popState();
		emitBrushState();
	}

	/**
	 * Convert IntRectangle[] to AWT Rectangle[] type
	 * 
	 * @return the AWT type
	 */
	private Rectangle[] toRectangles(IntRectangle[] rects) {
		// The output has the same length as the input and keeps its order.
		Rectangle[] rectangles = new Rectangle[rects.length];

		for (int i = 0; i < rects.length; i++)
			rectangles[i] = IntRectangle.toRectangle(rects[i]);

		return rectangles;
	}

	/**
	 * Convert RectangleF2[] to AWT Rectangle[] type
	 * 
	 * @return the AWT type
	 */
	private Rectangle[] toRectanglesF(RectangleF2[] rects) {
		Rectangle[] rectangles = new Rectangle[rects.length];

		for (int i = 0; i < rects.length; i++)
			rectangles[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(),
					(int) rects[i].getHeight());

		return rectangles;
	}

	/**
	 * Compute arc end points
	 * 
	 * @return end points array
	 */
	private Point[] computeArcEnds(float x, float y, float width, float height, float startAngle, float sweepAngle) {
		// The centre stays float for cx but is double for cy. Both take the midpoint of the box.
		final float cx = x + width / 2.0f;
		final double cy = ((y + height / 2.0f));
		// The radius is the smaller half-axis, so for a non-square box the end points lie on the
		// inscribed circle, not on the ellipse.
		final double r = Math.min(width / 2.0f, height / 2.0f);
		float a0, a1;
		// Angles are ordered so the first point is at the larger angle. Start 30 with sweep -60
		// gives a0 30 and a1 -30. Start 0 with sweep 90 gives a0 90 and a1 0.
		if (sweepAngle < 0) {
			a0 = startAngle;
			a1 = startAngle + sweepAngle;
		}
		else {
			a0 = startAngle + sweepAngle;
			a1 = startAngle;
		}
		// Example: box 0,0,100,50 with start 0 and sweep 90 gives centre 50,25 and radius 25. That
		// makes p0 (50,50) at 90 degrees and p1 (75,25) at 0 degrees, with coordinates truncated
		// to int.
		Point p0 = new Point(
				(int) (cx + (r * Math.cos(a0 * Math.PI / 180))),
				(int) (cy + (r * Math.sin(a0 * Math.PI / 180))));
		Point p1 = new Point(
				(int) (cx + (r * Math.cos(a1 * Math.PI / 180))),
				(int) (cy + (r * Math.sin(a1 * Math.PI / 180))));
		return new Point[] { p0, p1 };
	}

	/**
	 * Convert IntPoint[] to AWT Point[] type
	 * 
	 * @return the AWT type
	 */
	private Point[] toPoints(IntPoint[] pts) {
		Point[] points = new Point[pts.length];
		for (int i = 0; i < pts.length; i++) {
			points[i] = IntPoint.toAwtPoint(pts[i]);
		}
		return points;
	}

	/**
	 * Convert FloatPoint[] to AWT Point[] type
	 * 
	 * @return the AWT type
	 */
	private Point[] toPointsFromX(FloatPoint[] pts) {
		Point[] points = new Point[pts.length];
		for (int i = 0; i < pts.length; i++) {
			points[i] = new Point((int) pts[i].getX(), (int) pts[i].getY());
		}
		return points;
	}

	/**
	 * The push record carries the depth before the increment, and popState carries it after the
	 * decrement. At depth 2, the push writes 2, the depth becomes 3, and the pop writes 2 again.
	 */
	private void pushState() {
		recorder.addRecord(new WmfPushStateRecord(stateDepth++));
	}

	/**
	 * Each call should follow a matching pushState in the same helper. The clip and brush-state
	 * pushes have no matching pop here.
	 */
	private void popState() {
		recorder.addRecord(new WmfPopStateRecord(--stateDepth));
	}

	private void setBrushColor(Color color) {
		// A null color adds no records and keeps the previous brushColor, though resetBrush later
		// still records mode 1 and sets white.
		if (color != null) {
			recorder.addRecord(new ModeRecord((short) 2));
			recorder.addRecord(new WmfSetStretchModeRecord(color));
			brushColor = color;
		}
	}

	/**
	 * Always records mode 1 and restores white, whether or not a color was set.
	 */
	private void resetBrush() {
		recorder.addRecord(new ModeRecord((short) 1));
		brushColor = Color.WHITE;
	}

	/**
	 * Adds a border record with the current brush color, then pushes with no matching pop.
	 */
	private void emitBrushState() {
		recorder.addRecord(new PathRecord(new Border(brushColor)));
		pushState();
	}

	private Color2 resolveGraphics(TransformablePaint brush) {
		Color2 graphics = Color2.createDefault();
		// CachedFont and PaintSource give their own source color. Any other paint type, or null
		// since instanceof is false for null, falls back to Color2.createDefault().
		if (brush instanceof CachedFont) {
			graphics = ((CachedFont) brush).getSource();
		} else if (brush instanceof PaintSource) {
			graphics = ((PaintSource) brush).getSource();
		}
		return graphics;
	}

	/**
	 * Takes hole out of each rectangle in outer and returns new pieces. outer is read, not
	 * modified, and each intersection is worked on a copy.
	 */
	private List<IntRectangle> subtractRegion(IntRectangle hole, List<IntRectangle> outer) {
		List<IntRectangle> output = new List<IntRectangle>();
		for (IntRectangle rect : outer) {
			// Copied so the intersect call does not change the rectangle from outer.
			IntRectangle intersection = rect.copy();
			intersection.intersect(hole);
			// A rectangle the hole does not touch is passed through whole.
			if (!intersection.isEmpty()) {
				IntRectangle rect2 = rect;

				// Splits the rectangle into a 3x3 grid around the intersection and drops the
				// centre cell. Example: rect 0,0,10,10 with hole 4,4,2,2 gives eight pieces, such
				// as top-left 0,0,4,4 and center-right 6,4,4,2.
				IntRectangle[] outputRects = {

						// Top Left
						new IntRectangle(rect2.getLeft(), rect2.getTop(), intersection.getLeft() - rect2.getLeft(),
								intersection.getTop() - rect2.getTop()),

						// Top Center
						new IntRectangle(intersection.getLeft(), rect2.getTop(), intersection.getWidth(),
								intersection.getTop() - rect2.getTop()),

						// Top Right
						new IntRectangle(intersection.getRight(), rect2.getTop(),
								rect2.getRight() - intersection.getRight(),
								intersection.getTop() - rect2.getTop()),

						// Center Left
						new IntRectangle(rect2.getLeft(), intersection.getTop(),
								intersection.getLeft() - rect2.getLeft(), intersection.getHeight()),

						// Center Right
						new IntRectangle(intersection.getRight(), intersection.getTop(),
								rect2.getRight() - intersection.getRight(), intersection.getHeight()),

						// Bottom Left
						new IntRectangle(rect2.getLeft(), intersection.getBottom(),
								intersection.getLeft() - rect2.getLeft(), rect2.getBottom() - intersection.getBottom()),

						// Bottom Center
						new IntRectangle(intersection.getLeft(), intersection.getBottom(), intersection.getWidth(),
								rect2.getBottom() - intersection.getBottom()),

						// Bottom Right
						new IntRectangle(intersection.getRight(), intersection.getBottom(),
								rect2.getRight() - intersection.getRight(),
								rect2.getBottom() - intersection.getBottom()) };

				// Pieces of zero or negative size are dropped. A hole covering the left side, such
				// as intersection 0,0,3,10 inside 0,0,10,10, leaves only center-right 3,0,7,10.
				for (IntRectangle outputRect : outputRects) {
					if (outputRect.getWidth() > 0 && outputRect.getHeight() > 0) {
						addUniqueRegion(output, outputRect);
					}
				}
			} else {
				// Whole rectangles also go through the containment check, so one already covered
				// by an earlier output is left out.
				addUniqueRegion(output, rect);
			}
		}
		return output;
	}

	/**
	 * Adds rect unless an already-collected rectangle contains it. Earlier, smaller rectangles are
	 * not removed when a larger one arrives later, so some overlap can remain.
	 */
	private static void addUniqueRegion(List<IntRectangle> regions, IntRectangle rect) {
		boolean alreadyContained = false;
		for (IntRectangle region : regions) {
			if (region.contains(rect)) {
				alreadyContained = true;
				break;
			}
		}
		if (!alreadyContained)
			regions.addItem(rect);
	}
}
