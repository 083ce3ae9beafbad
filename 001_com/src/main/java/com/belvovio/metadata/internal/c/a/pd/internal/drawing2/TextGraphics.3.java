/*
 * Implements a GraphicsContext mostly by funnelling many drawing overloads into a few primitives.
 * Curve and line calls build a fresh GraphicsPath and stroke it with strokePathInternal, rectangle
 * calls widen to floats and hand a shape to drawShape, and image calls check the image and end in
 * drawScaledImage, drawMatrix or drawPathTransformed. The image-in-rectangle and image-on-points
 * paths convert rectangles to unit 2, build a Matrix2 from a rectangle and three points, save the
 * clip, swap in a temporary one, draw, and restore the saved clip. Metafile images are replayed
 * record by record instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.PlayRecordCallback;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends GraphicsContext {

	private Integer defaultTabStops = 3;
	private int alignmentMode = 4;
	private int baseline;
	Rectangle bounds;

	/**
	 * Per-line layout record: the segments on the line, their tab widths, the latest segment and
	 * the running width; toString labels each tab width by index, so tabWidths [12.5, 8.0] prints
	 * "0-12.5 1-8.0 ".
	 */
	class LineInfo {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0.0f;

		@Override
		public String toString() {
			String s = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				s += i + "-" + tabWidths.get(i) + " ";
			}
			return s;
		}
	}

	/**
	 * One run of text with its origin, advance, height and position; positioned stays false until
	 * setPosition runs, so a segment placed at (0,0) can be told apart from one left at the
	 * default origin.
	 */
	class TextSegment {
		float x = 0.0f;
		float y = 0.0f;
		float advance = 0.0f;
		float height = 0.0f;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		/**
		 * Sets both coordinates and the flag together, so positioned is never true with only one
		 * coordinate updated.
		 */
		public void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
			this.positioned = true;
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
		}
	}

	@Override
	public void fillPolygonMatrix(Pen pen, PointF2[] p) {
		// Passes tension 0.5 and 0 for numSegments, so the points go through drawCurveMatrix and
		// are stroked with the pen via strokePathInternal.
		this.drawCurveMatrix(pen, p, 0.5f, 0);
	}

	@Override
	public void fillPolygon(Pen pen, Point2[] p) {
		this.drawCurve(pen, p, 0.5f, 0);
	}

	@Override
	public void drawCurve(Pen pen, Point2[] pts, float tension, int numSegments) {
		// numSegments goes only to the GraphicsPath constructor; addCurve receives the whole pts
		// array with the given tension.
		GraphicsPath path = new GraphicsPath(numSegments);
		path.addCurve(pts, tension);
		strokePathInternal(pen, path);
	}

	@Override
	public void drawCurveMatrix(Pen pen, PointF2[] pts, float tension, int numSegments) {
		GraphicsPath path = new GraphicsPath(numSegments);
		path.addCurve(pts, tension);
		strokePathInternal(pen, path);
	}

	@Override
	public void fillClosedCurve(Pen pen, Point2[] points) {
		// Uses tension 0.5 and the int overload, so the points end up in drawLinesWidth with
		// offset 0.
		this.drawCurveTensionPoints(pen, points, 0.5f);
	}

	@Override
	public void fillClosedCurveMatrix(Pen pen, PointF2[] points) {
		this.drawCurveTension(pen, points, 0.5f);
	}

	@Override
	public void drawCurveTension(Pen pen, PointF2[] pts, float tension) {
		// Checked before pts.length is read; the segment count is one less than the point count,
		// so 4 points give 3 segments starting at offset 0.
		if (pts == null) {
			throw new ArgumentNullException3("Value 'points' cannot be null");
		}

		this.drawLinesMatrixWidth(pen, pts, 0, pts.length - 1, tension);
	}

	@Override
	public void drawCurveTensionPoints(Pen pen, Point2[] pts, float tension) {
		if (pts == null) {
			throw new ArgumentNullException3("Value 'points' cannot be null");
		}

		this.drawLinesWidth(pen, pts, 0, pts.length - 1, tension);
	}

	@Override
	public void drawLines(Pen pen, PointF2[] pts, int offset, int numberOfSegments) {
		// Uses the default tension of 0.5 for the chosen sub-run of points.
		this.drawLinesMatrixWidth(pen, pts, offset, numberOfSegments, 0.5f);
	}

	@Override
	public void drawLinesWidth(Pen pen, Point2[] pts, int offset, int numberOfSegments, float tension) {
		GraphicsPath path = new GraphicsPath();
		// offset and numberOfSegments select a sub-run of pts, and the path is built fresh on each
		// call, so no path state carries over between calls.
		path.addCurve(pts, offset, numberOfSegments, tension);
		strokePathInternal(pen, path);
	}

	@Override
	public void drawLinesMatrixWidth(Pen pen, PointF2[] pts, int offset, int numberOfSegments, float tension) {
		GraphicsPath path = new GraphicsPath();
		path.addCurve(pts, offset, numberOfSegments, tension);
		strokePathInternal(pen, path);
	}

	@Override
	public void drawRectangle(Pen pen, Rectangle2 rect)
	{
		// The int rectangle is unpacked into drawRect, which widens to floats, so int and float
		// rectangles both end in drawRectF.
		this.drawRect(pen, rect.getX(), rect.getY(),	rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawRectangleF(Pen pen, RectangleF2 rect) {
		this.drawRectF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawRect(Pen pen, int x, int y, int width, int height) {
		drawRectF(pen, (float) x, (float) y, (float) width, (float) height);
	}

	@Override
	public void drawRectF(Pen pen, float x, float y, float width, float height)
	{
		// The shape handed to drawShape is an Ellipse2D.Float whose bounding box is x, y, width,
		// height.
		this.drawShape(pen, new Ellipse2D.Float(x, y, width, height));
	}

	@Override
	public void drawTextureRect(Icon image, Rectangle2 rect)
	{
		// Only the icon is checked; rect is dereferenced as it is.
		if (image == null)
		{
			throw new ArgumentNullException3("Value of 'icon' cannot be null");
		}

		this.drawImageRect(image.getData(), rect.toAwtRectangle());
	}

	@Override
	public void drawTextureAt(Icon image, int x, int y) {
		if (image == null) {
			throw new ArgumentNullException3("Value of 'icon' cannot be null");
		}

		// The icon's data is cast to ImageBase so it can go through drawPointInt at its native
		// size.
		this.drawPointInt((ImageBase)image.getData(), x, y);
	}

	@Override
	public void fillTextureRect(Icon image, Rectangle2 rect){
		if (image == null) {
			throw new ArgumentNullException3("Value of 'icon' cannot be null");
		}

		this.fillRectangleTarget(image.getData(), rect.toAwtRectangle());
	}

	@Override
	public void drawPoint(ImageBase img, Point2 point) {
		this.drawPointInt(img, point.getX(), point.getY());
	}

	@Override
	public void drawMatrixPoint(ImageBase img, PointF2 point) {
		this.drawPointFloat(img, point.getX(), point.getY());
	}

	@Override
	public void drawPoints(ImageBase image, Point2[] points) {
		if (image == null) {
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}

		// The matrix is built from the image's full bounds (0, 0, width, height) and the caller's
		// points, then passed to drawMatrix.
		this.drawMatrix(image, new Matrix2(new Rectangle2(0, 0, image.getWidth13(), image.getHeight13()), points));
	}

	@Override
	public void drawMatrixPoints(ImageBase img, PointF2[] points) {
		if (img == null) {
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}

		this.drawMatrix(img, new Matrix2(new RectangleF2(0.0f, 0.0f, img.getWidth13(), img.getHeight13()), points));
	}

	@Override
	public void drawRectangleTarget(ImageBase img, Rectangle2 destRect) {
		this.drawImageRectangle(img, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	@Override
	public void drawRectangleFTarget(ImageBase img, RectangleF2 destRect){
		this.drawImageRectangleF(img, destRect.getX(), destRect.getY(), destRect.getWidth(), destRect.getHeight());
	}

	@Override
	public void drawPointInt(ImageBase img, int x, int y) {
		// Widening to float sends every point-placed draw through drawPointFloat's null check.
		this.drawPointFloat(img, (float) x, (float) y);
	}

	@Override
	public void drawPointFloat(ImageBase img, float x, float y) {
		if (img == null) {
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}

		// The image's own width and height are used, so it is drawn unscaled with its top-left at
		// (x, y).
		this.drawScaledImage(img, x, y, img.getWidth13(), img.getHeight13(), true);
	}

	@Override
	public void drawGradientRect(ImageBase img, Rectangle2 srcRect, Rectangle2 destRect, int srcUnit) {
		this.drawGradientRectF(img, RectangleF2.fromRectangle(srcRect), RectangleF2.fromRectangle(destRect), srcUnit);
	}

	@Override
	public void drawGradientRectF(ImageBase img, RectangleF2 srcRect, RectangleF2 destRect, int srcUnit) {
		if (img == null) {
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}

		// convert destRect to device units
		RectangleF2 destRectInDeviceUnits = new RectangleF2(
				UnitConverter.convertUnits(srcUnit, 2, destRect.getX()),
				UnitConverter.convertUnits(srcUnit, 2, destRect.getY()),
				UnitConverter.convertUnits(srcUnit, 2, destRect.getWidth()),
				UnitConverter.convertUnits(srcUnit, 2, destRect.getHeight())
		);

		// The three source points are the top-left, top-right and bottom-left corners of srcRect;
		// three points fix an affine map, so no fourth corner is needed.
		AffineTransform transformation = new Matrix2(destRectInDeviceUnits, new PointF2[] { new PointF2(srcRect.getLeft(), srcRect.getTop()), new PointF2(srcRect.getRight(), srcRect.getTop()), new PointF2(srcRect.getLeft(), srcRect.getBottom()) }).toAffine();

		// scaleUnits is one unit of type 1 expressed in srcUnit; the DPI ratios below are applied
		// only when that is not exactly 1.
		float scaleUnits = UnitConverter.convertUnits(1, srcUnit, 1.0f);
		// Math.round(95.96 * 10) is 960, which gives 96.0, so tiny resolution noise does not leak
		// into the scale ratios.
		float resolutionHorizontal = Math.round(img.getHorizontalResolution() * 10) / 10f; // resolution with precision 0.1
		float resolutionVertical = Math.round(img.getVerticalResolution() * 10) / 10f;

		// ratio of the default dpi to the image resolution
		float scaleHorDPI = UnitConverter.getDefaultDpiX() / resolutionHorizontal;
		// An image at twice the default vertical DPI gives a ratio of 0.5, which shrinks it to the
		// default DPI.
		float scaleVertDPI = UnitConverter.getDefaultDpiY() / resolutionVertical;

		if (scaleUnits != 1)
		{
			// convert to display units
			transformation.scale(scaleHorDPI, scaleVertDPI);
		}

		// The saved clip is restored after drawing, whichever branch below runs.
		ClipRegion clip = getClip();
		ClipRegion clipRegion = new ClipRegion(srcRect);
		// The clip is replaced directly only when this context owns it; otherwise the region goes
		// through setPenBrush instead.
		if (getClip().isOwnedBy(this))
		{
			setClipNoRecord(clipRegion);
		}
		else
		{
			setPenBrush(clipRegion);
		}

		drawMatrix(img, Matrix2.fromAffine(transformation));

		setClipNoRecord(clip);
	}

	private void drawImageInRect(ImageBase img, RectangleF2 srcRect, RectangleF2 destRect, int unitType, RenderHints co) {
		// Builds the top-left, top-right and bottom-left corners of srcRect; a source of (10, 20,
		// 30, 40) gives (10,20), (40,20) and (10,60).
		drawMatrixImage(img, new PointF2[] { new PointF2(srcRect.getX(), srcRect.getY()), new PointF2(srcRect.getX() + srcRect.getWidth(), srcRect.getY()), new PointF2(srcRect.getX(), srcRect.getY() + srcRect.getHeight()) }, destRect.getBounds(), unitType, co);
	}

	private void drawImageInRect(ImageBase img, Rectangle2 srcRect, Rectangle2 destRect, int unitType, RenderHints co) {
		// Same corner order as the float overload, but it passes destRect as an AWT rectangle to
		// drawPolygonImage.
		drawPolygonImage(img, new Point2[] { new Point2(srcRect.getX(), srcRect.getY()), new Point2(srcRect.getX() + srcRect.getWidth(), srcRect.getY()), new Point2(srcRect.getX(), srcRect.getY() + srcRect.getHeight()) }, destRect.toAwtRectangle(), unitType, co);
	}

	@Override
	public void drawPolygonGradient(ImageBase img, Point2[] points, Rectangle2 srcRect, int srcUnit) {
		// check parameters
		if (img == null) {
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}
		if (points == null) {
			throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
		}
		int pointsNumber = points.length;
		// Four points pass this check but are rejected just below, so only exactly three points
		// reach the float overload.
		if (pointsNumber != 3 && pointsNumber != 4) {
			throw new ArgumentException2("Value of 'destPoints' is invalid");
		}
		if (pointsNumber > 3) {
			throw new NotSupportedException3();
		}
		drawPolygonGradientF(img, new PointF2[] { points[0].toPointF(), points[1].toPointF(), points[2].toPointF() }, RectangleF2.fromRectangle(srcRect), srcUnit);
	}

	/**
	 * Converts srcRect from srcUnit to unit 2 and pairs the result with the destination points in
	 * a Matrix2.
	 */
	private Matrix2 buildTransform(PointF2[] points, RectangleF2 srcRect, int srcUnit) {
		// set transformation
		// convert srcRect to device units
		RectangleF2 srcRectInDeviceUnits = new RectangleF2(
				UnitConverter.convertUnits(srcUnit, 2, srcRect.getX()),
				UnitConverter.convertUnits(srcUnit, 2, srcRect.getY()),
				UnitConverter.convertUnits(srcUnit, 2, srcRect.getWidth()),
				UnitConverter.convertUnits(srcUnit, 2, srcRect.getHeight())
		);
		return new Matrix2(srcRectInDeviceUnits, points);
	}

	@Override
	public void drawPolygonGradientF(ImageBase img, PointF2[] points, RectangleF2 srcRect, int srcUnit){
		// check parameters
		if (img == null){
			throw new ArgumentNullException3("Value of 'image' cannot be null");
		}

		if (points == null){
			throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
		}

		int pointsNumber = points.length;
		if (pointsNumber != 3 && pointsNumber != 4){
			throw new ArgumentException2("Value of 'destPoints' is invalid");
		}

		if (pointsNumber > 3){
			throw new NotSupportedException3();
		}

		// a metafile is played record by record instead of being drawn as a bitmap
		if (img instanceof MetafileImage) {
			// Each record is played onto the supplied context, the callback is ignored, and true
			// is returned. The return right after means the clip, scaling and transform steps
			// below never run for metafiles.
			drawMetafileMatrix((MetafileImage)img, points, srcRect, srcUnit, new PendingPathOperation() {
				@Override
				public boolean executeWithPath(MetafileImage image, MetafileRecord record, GraphicsContext gc, PlayRecordCallback callback) {
					image.playRecord(record.getType(), record, gc);
					return true;
				}
			});
			return;
		}

		Matrix2 transformation = buildTransform(points, srcRect, srcUnit);

		ClipRegion clip = getClip();

		// get device scale coeff
		float deviceScaleHor = UnitConverter.convertLengthPrecise(getPageUnit(), 2, getDpiX(), 1);
		float deviceScaleVert = UnitConverter.convertLengthPrecise(getPageUnit(), 2, getDpiY(), 1);
		double imageScaleHor = getDpiX() / img.getHorizontalResolution() / UnitConverter.getUnitScales()[getPageUnit()];
		double imageScaleVer = getDpiY() / img.getVerticalResolution() / UnitConverter.getUnitScales()[getPageUnit()];
		float deviceFromScaleToDeviceDpiX = UnitConverter.getDefaultDpiX() / getDpiX();
		float deviceFromScaleToDeviceDpiY = UnitConverter.getDefaultDpiY() / getDpiY();

		//concatenate the image, dpi and device scales with the destination transformation
		AffineTransform mirvMatrix = AffineTransform.getScaleInstance(imageScaleHor, imageScaleVer);
		mirvMatrix.scale(deviceFromScaleToDeviceDpiX, deviceFromScaleToDeviceDpiY);
		mirvMatrix.scale(deviceScaleHor , deviceScaleVert);
		mirvMatrix.preConcatenate(transformation.toAffine());

		//apply polygon clip
		ClipRegion clip1 = new ClipRegion(srcRect);
		// The source rectangle is moved into destination space. It is applied only when this
		// context owns the clip, and a clone of the area is passed so clip1's own area is not
		// shared.
		clip1.applyTransform(transformation);
		if (getClip().isOwnedBy(this)) {
			applyClipRegion((Area)clip1.getArea().clone(), this.currentTransform(), 0, false);
		}

		//Scale image
		RectangleF2 imageRect = boundsOf(points);
		img = applyScale(img, computeScale(points, imageRect.getWidth(), imageRect.getHeight(), srcRect));

		// draw
		drawPathTransformed(img, Matrix2.fromAffine(mirvMatrix), this.currentTransform());

		setClipNoRecord(clip);
	}

	private ImageBase prepareImage(ImageBase image, PointF2[] points, RectangleF2 rect, int units, RenderHints opts) {
		// The delay starts at zero and is filled in by applyImageMask; it decides below whether a
		// decoded copy is returned.
		Ref delay = new Ref(new Int64Value(0L));
		applyImageMask(new BitmapImage2(image), delay, opts);

		// target large enough to hold the image and the destination rectangle
		Rectangle2 rectAdaptedByLeftTop = Rectangle2.fromRectangleF(rect);
		// A negative offset shrinks the needed size, so a rect at x=-10 with width 100 needs 90;
		// with an 80-wide image the target is 90 wide.
		BitmapImage2 newImage = new BitmapImage2(
				Math.max(image.getWidth13(), rectAdaptedByLeftTop.getWidth() +
						(rectAdaptedByLeftTop.getX() < 0 ? rectAdaptedByLeftTop.getX() : 0)),
				Math.max(image.getHeight13(), rectAdaptedByLeftTop.getHeight() + (rectAdaptedByLeftTop.getY() < 0 ? rectAdaptedByLeftTop.getY() : 0)));
		BitmapImage2 src = image instanceof BitmapImage2 ? (BitmapImage2) image : new BitmapImage2(image);
		newImage.setResolution(src.getHorizontalResolution(), src.getVerticalResolution());
		// Without render hints, or with a zero delay, the original image is returned and newImage
		// is not used.
		if (opts != null && delay.value != null && !((Int64Value)delay.value).isZero()) {
			BitmapImage2 container = newImage;
			// Because newImage is never smaller than the image, taking the minimum in each
			// dimension makes the container exactly the image's size.
			if (image.getWidth13() < container.getWidth13() || image.getHeight13() < container.getHeight13()) {
				container = new BitmapImage2(Math.min(image.getWidth13(), container.getWidth13()), Math.min(image.getHeight13(), container.getHeight13()));
				container.setResolution(src.getHorizontalResolution(), src.getVerticalResolution());
			}

			DecodeOptions co = container.lockRegionInternal(new Rectangle2(0, 0, Math.min(image.getWidth13(), container.getWidth13()), Math.min(image.getHeight13(), container.getHeight13())), 3, 2498570, true);
			// The delay read from the mask step is attached to the locked region before the
			// options are applied to the container.
			co.setDelay((Int64Value)delay.value);
			container.applyDecodeOptions(co);
			return container;
		}
		return image;
	}

	private RectangleF2 boundsOf(PointF2[] points) {
		RectangleF2 bounds = new RectangleF2();
		bounds.setX(points[0].getX());
		bounds.setY(points[0].getY());

		float width = PointGeometry.pointDistance(points[1], points[0]);
		float height = PointGeometry.pointDistance(points[2], points[0]);
		bounds.setWidth(width);
		bounds.setHeight(height);
		return bounds;
	}

	private ImageBase applyScale(ImageBase image, float[] scale) {
		final int active = getInterpolationMode();
		// Downscaling happens only when both factors are below 1, the image is a BitmapImage2 and
		// the interpolation mode is 2, 7 or 6; otherwise the image is returned as it is.
		if ((scale[0] < 1) && (scale[1] < 1) && image instanceof BitmapImage2 && (active == 2 || active == 7 || active == 6)) {
			image = downscaleImage((BitmapImage2)image, scale[0], scale[1]);
		}

		return image;
	}

	/**
	 * Returns the x factor as side length over source width, and the y factor as the perpendicular
	 * height over source height, which removes skew. For points (0,0), (4,0), (2,3): oldWidth is
	 * 4, and oldHeight and a are both about 3.606. That gives p ≈ 5.606, an area of 6 and
	 * newHeight 3, so an 8×6 source gives factors (0.5, 0.5).
	 */
	private float[] computeScale(PointF2[] points, float oldWidth, float oldHeight, RectangleF2 rect) {
		float[] scale = { 1, 1 };
		float a = PointGeometry.pointDistance(points[1], points[2]);
		// Heron's formula: the triangle's height is twice its area over its base
		float p = (oldWidth + oldHeight + a) / 2;
		float surfaceSize = (float)Math.pow(p*(p - oldWidth)*(p - oldHeight)*(p - a), 1.0/2);
		float newHeight = 2*surfaceSize/oldWidth;
		scale[0] = oldWidth/rect.getWidth();
		scale[1] = newHeight/rect.getHeight();
		return scale;
	}

	/**
	 * Without render hints, or when the image already covers bounds in both dimensions, the image
	 * is returned unchanged.
	 */
	private BitmapImage2 fitToBounds(BitmapImage2 image, RectangleF2 bounds, RenderHints renderHints) {
		if (renderHints == null) {
			return image;
		}

		if (image.getWidth13() < bounds.getWidth() || image.getHeight13() < bounds.getHeight()) {
			// For any mode other than 4, the image is tiled with ShaderPaint into a new bitmap of
			// the truncated bounds size, and that bitmap replaces the image.
			if (renderHints.mode != 4) {
				final ShaderPaint shader = new ShaderPaint(image, renderHints.mode);
				BitmapImage2 r = new BitmapImage2((int)bounds.getWidth(), (int)bounds.getHeight());
				GraphicsContext.wrap(r).fillWithPaint(shader, new RectangleF2(0, 0, bounds.getWidth(), bounds.getHeight()));
				image = r;
			} else if (renderHints.source != null){
				// With mode 4 and a source, a color source is applied on this context over a
				// region whose bounds are reset to the image's size. The image itself is returned
				// unchanged.
				ClipRegion clone = new ClipRegion(bounds);
				clone.setBounds(new RectangleF2(0, 0, image.getWidth13(), image.getHeight13()));
				applyColorSource(new ColorSource(renderHints.source), clone);
			}
		}

		return image;
	}
}
