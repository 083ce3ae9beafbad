/*
 * Provides the numeric helpers used around font and image rendering: tolerant float comparison,
 * decimal rounding, conversion between integer-coded measurement units, gamma correction, a simple
 * blur, and reducing or rounding AWT shapes. Unit conversion always passes through inches,
 * dividing by the source unit's size and multiplying by the target's. Codes 0 to 2 use a
 * dots-per-inch value, either from a canvas or from the lazily measured default resolution held in
 * static fields. The headless flag, screen size and default resolution are computed once and then
 * cached in static fields with no locking.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.PointGeometry;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ColorMath {
	/**
	 * Zero means the default resolution has not been measured yet; either getter fills both the X
	 * and Y fields at once.
	 */
	private static float defaultResolutionX = 0;
	private static float defaultResolutionY = 0;
	private static int defaultDpi = 96;
	private static Dimension defaultScreenSize = null;
	/**
	 * 0 means not yet checked, 1 means a display is usable, and 2 means headless.
	 */
	private static int headlessState;

	/**
	 * These are the three codes that convert through a dots-per-inch value instead of a fixed
	 * factor.
	 */
	public static boolean isDisplayUnit(int unit) {
		return unit == 1 || unit == 2 || unit == 0;
	}

	public static int compareFloats(float val1, float val2) {
		return compareWithTolerance(val1, val2, 0.03f);
	}

	public static int compareDoubles(double val1, double val2) {
		return compareWithTolerance(val1, val2, 0.005f);
	}

	/**
	 * The result is 0 when the difference is strictly below eps, and otherwise the sign of val1 -
	 * val2. For example, compareFloats(1.00f, 1.02f) gives 0, while compareFloats(1.00f, 1.05f)
	 * gives -1.
	 */
	public static int compareWithTolerance(double val1, double val2, float eps) {
		double diff = val1 - val2;
		return Math.abs(diff) < eps ? 0 : (int)Math.signum(diff);
	}

	public static float roundToEightDigits(double value) {
		return roundToDigits(value, 8);
	}

	// Rounds to the given number of decimal digits; values of 1e7 or more are left as they are.
	public static float roundToDigits(double value, int digits) {
		double result = value;
		if (digits > 0 && digits <= 8 && Math.abs(value) < 10000000L) {
			// For example, 1.234567891 with 8 digits gives round(123456789.1) / 1e8 = 1.23456789,
			// which then loses precision in the float cast.
			long coef = (long) Math.pow(10, digits);
			result = Math.round(result * coef) / (double) coef;
		}
		return (float) result;
	}

	public static int getDefaultDpi() {
		return defaultDpi;
	}

	public static Dimension getDefaultScreenSize() {
		// Only the first call decides the value. Later changes to the display are not seen.
		if (defaultScreenSize == null) {
			defaultScreenSize = isHeadless() 
				? new Dimension(800, 600) 
				: Toolkit.getDefaultToolkit().getScreenSize();
		}
		return defaultScreenSize;
	}

	public static boolean isHeadless() {
		if (headlessState == 0) {
			boolean result = GraphicsEnvironment.isHeadless();
			if (!result) {
				try {
					// The toolkit can fail even when the environment reports a display, and any
					// error then counts as headless.
					Toolkit.getDefaultToolkit();
				} catch (Error ignore) {
					result = true;
				}
			}
			// The answer is cached, so the toolkit probe runs only once.
			headlessState = result ? 2 : 1;
		}
		return headlessState > 1;
	}

	// Unit codes: 0 to 2 are scaled by the resolution, 3 is point, 4 inch, 5 document, 6 millimeter.
	public static float convertUnitValue(GraphicsCanvas graphics, float value, int fromUnit, int toUnit) {
		// This check comes before validation, so two equal but invalid codes return the value
		// without an exception.
		if (fromUnit == toUnit) {
			return value;
		}

		// The value is first turned into inches. Codes 0, 1 and 2 all divide by the canvas's
		// horizontal dpi. For example, 144 in unit 1 at 96 dpi is 1.5 inches, which becomes 108 in
		// unit 3 (points).
		double intermediateResult = 0;
		switch (fromUnit) {
			case 1:
				intermediateResult = value / graphics.getDpiX();
				break;
			case 5:
				intermediateResult = value / 300f;
				break;
			case 3:
				intermediateResult = value / 72f;
				break;
			case 6:
				intermediateResult = value / 25.4f;
				break;
			case 2:
				intermediateResult = value / graphics.getDpiX();
				break;
			case 4:
				intermediateResult = value;
				break;
			case 0:
				intermediateResult = value / graphics.getDpiX();
				break;
			default:
				throw new ArgumentException("Invalid GraphicsUnit");
		}

		switch (toUnit) {
			case 1:
				return (float)(intermediateResult * graphics.getDpiX());
			case 5:
				return (float)(intermediateResult * 300);
			case 3:
				return (float)(intermediateResult * 72);
			case 6:
				return (float)(intermediateResult * 25.4f);
			case 2:
				return (float)(intermediateResult * graphics.getDpiX());
			case 4:
				return (float)intermediateResult;
			case 0:
				return (float)(intermediateResult * graphics.getDpiX());
			default:
				throw new ArgumentException("Invalid GraphicsUnit");
		}
	}

	public static double convertDoubleUnits(int sourceUnit, int targetUnit, double value, float resolutionXSrc,
									 float resolutionXDst) {

		// Codes 0 to 2 are treated as interchangeable here, so with equal resolutions a value
		// passes between them unchanged.
		if (isDisplayUnit(sourceUnit) && isDisplayUnit(targetUnit) && resolutionXSrc == resolutionXDst) {
			return value;
		}

		// The source resolution applies when converting to inches and the destination resolution
		// when converting back. For example, 192 in unit 1 with a source of 192 dpi is 1 inch,
		// which gives 96 in unit 2 with a destination of 96 dpi.
		double intermediateResult;
		switch (sourceUnit) {
			case 1:
				intermediateResult = value / resolutionXSrc;
				break;
			case 5:
				intermediateResult = value / 300d;
				break;
			case 3:
				intermediateResult = value / 72d;
				break;
			case 6:
				intermediateResult = value / 25.4f;
				break;
			case 2:
				intermediateResult = value / resolutionXSrc;
				break;
			case 4:
				intermediateResult = value;
				break;
			case 0:
				intermediateResult = value / resolutionXSrc;
				break;
			default:
				throw new ArgumentException("Invalid GraphicsUnit");
		}

		double finalResult;
		switch (targetUnit) {
			case 1:
				finalResult = intermediateResult * resolutionXDst;
				break;
			case 5:
				finalResult = intermediateResult * 300d;
				break;
			case 3:
				finalResult = intermediateResult * 72d;
				break;
			case 6:
				finalResult = intermediateResult * 25.4f;
				break;
			case 2:
				finalResult = intermediateResult * resolutionXDst;
				break;
			case 4:
				finalResult = intermediateResult;
				break;
			case 0:
				finalResult = intermediateResult * resolutionXDst;
				break;
			default:
				throw new ArgumentException("Invalid GraphicsUnit");
		}
		return finalResult;
	}

	public static double convertDoubleWithDefaultResolution(int sourceUnit, int targetUnit, double value) {
		// The vertical default resolution is used for both sides, so only cross-resolution cases
		// between display units do any scaling.
		float resolution = getDefaultResolutionY();
		return convertDoubleUnits(sourceUnit, targetUnit, value, resolution, resolution);
	}

	public static RectangleF convertRectangle(int sourceUnit, int targetUnit, RectangleF rectangle) {
		// Each of the four components is converted on its own, so width and height scale by the
		// same factor as the position.
		return new RectangleF(
				(float)convertDoubleWithDefaultResolution(sourceUnit, targetUnit, rectangle.getX()),
				(float)convertDoubleWithDefaultResolution(sourceUnit, targetUnit, rectangle.getY()),
				(float)convertDoubleWithDefaultResolution(sourceUnit, targetUnit, rectangle.getWidth()),
				(float)convertDoubleWithDefaultResolution(sourceUnit, targetUnit, rectangle.getHeight()));
	}

	public static float convertFloatUnit(int sourceUnit, int targetUnit, float value) {
		// The result starts at 1. With the same unit (not code 2) and a value other than the
		// default dpi, the result is value / dpi. With different units other than the 1-to-2 pair,
		// it becomes inches-per-one-source-unit times value. Every other case returns 1.
		double result = 1;
		if (sourceUnit == targetUnit && value != getDefaultResolutionY() && targetUnit != 2) {
			result = value / getDefaultResolutionY();
		} else if (sourceUnit != targetUnit && !(sourceUnit == 2 && targetUnit == 1) &&
				!(targetUnit == 2 && sourceUnit == 1)) {

			// targetUnit only picks this branch and does not enter the arithmetic. For example,
			// source 3 and value 72 give (1/72) * 72 = 1.
			result = convertDoubleWithDefaultResolution(sourceUnit, 4, result) * value;
		}

		return (float)result;
	}

	public static float getDefaultResolutionX() {
		// The resolution is measured by opening a canvas on a 1x1 bitmap and reading its dpi.
		if (defaultResolutionX == 0) {
            final GraphicsCanvas g = GraphicsCanvas.forSurface(new Bitmap(1, 1));
			defaultResolutionX = g.getDpiX();
			defaultResolutionY = g.getDpiY();
		}
		return defaultResolutionX;
	}

	public static float getDefaultResolutionY() {
		if (defaultResolutionY == 0) {
            GraphicsCanvas g = GraphicsCanvas.forSurface(new Bitmap(1, 1));
			defaultResolutionX = g.getDpiX();
			defaultResolutionY = g.getDpiY();
		}
		return defaultResolutionY;
	}

	public static SizeF scaleSize(SizeF size, float srcResX, float srcResY, float dstResX, float dstResY) {
		// Each axis scales by destination over source resolution. For example, a width of 100 at
		// 72 dpi becomes 200 at 144 dpi.
		return new SizeF(size.getWidth() * dstResX / srcResX, size.getHeight() * dstResY / srcResY);
	}

	public static AffineTransform applyUnitScale(AffineTransform transform, int unit, float dpi) {
		AffineTransform scaleTransform = null;
		if (unit != 1) {
			// The number dpi is converted from the given unit into unit 2 at the default
			// resolution. For example, unit 4 (inch) with dpi 1 at 96 dpi gives a scale of 96.
			double scale = convertDoubleWithDefaultResolution(unit, 2, dpi);
			if (Math.abs(scale - 1) > Float.MIN_VALUE) {
				scaleTransform = AffineTransform.getScaleInstance(scale, scale);
			}
		}
		// concatenate maps points through the given transform first and then through the scale.
		// When no scale is needed, the caller's own transform object is returned rather than a new
		// one.
		if (scaleTransform != null) {
			scaleTransform.concatenate(transform);
		} else {
			scaleTransform = transform;
		}
		return scaleTransform;
	}

	// Each channel becomes the mean of the pixel and its four neighbours, averaged again with the pixel itself.
	public static Bitmap blurRaster(Bitmap bitmap) {
		Bitmap bitmap2 = null;
		// Read-only pixel formats are redrawn into a new 32 bpp ARGB bitmap. Others are
		// deep-cloned. Either way, the result is a separate bitmap from the input, which is only
		// read.
		if (ImageBase.isReadOnly(bitmap.getPixelFormat())) {
			// 2498570 is the 32 bpp ARGB pixel format
			bitmap2 = new Bitmap(bitmap.getWidth(), bitmap.getHeight(), 2498570);
			GraphicsCanvas graphics = GraphicsCanvas.forSurface(bitmap2);
			graphics.drawImage(bitmap, new IntPoint(0, 0));
		} else {
			bitmap2 = (Bitmap)bitmap.deepClone();
		}

		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// The channels are copied first, so each output pixel is computed from the unmodified
		// input.
		int[][][] channels = new int[width][height][4];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Color c = bitmap.getPixel(x, y);
				channels[x][y][0] = c.getR() & 0xff;
				channels[x][y][1] = c.getG() & 0xff;
				channels[x][y][2] = c.getB() & 0xff;
				channels[x][y][3] = c.getA() & 0xff;
			}
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int r0 = 0, g0 = 0, b0 = 0, a0 = 0;
				// Neighbour indices are clamped at the borders, so an edge pixel counts itself in
				// place of the missing neighbours. At a corner, the centre pixel is summed three
				// times.
				int xLeft = Math.max(0, x - 1), xRight = Math.min(width - 1, x + 1);
				int yUp = Math.max(0, y - 1), yBottom = Math.min(height - 1, y + 1);

				r0 += channels[x][y][0];
				g0 += channels[x][y][1];
				b0 += channels[x][y][2];
				a0 += channels[x][y][3];
				r0 += channels[xLeft][y][0];
				g0 += channels[xLeft][y][1];
				b0 += channels[xLeft][y][2];
				a0 += channels[xLeft][y][3];
				r0 += channels[x][yBottom][0];
				g0 += channels[x][yBottom][1];
				b0 += channels[x][yBottom][2];
				a0 += channels[x][yBottom][3];
				r0 += channels[x][yUp][0];
				g0 += channels[x][yUp][1];
				b0 += channels[x][yUp][2];
				a0 += channels[x][yUp][3];
				r0 += channels[xRight][y][0];
				g0 += channels[xRight][y][1];
				b0 += channels[xRight][y][2];
				a0 += channels[xRight][y][3];

				// Integer division truncates. For example, a centre of 100 with four neighbours of
				// 0 gives 100 / 5 = 20, then (20 + 100) / 2 = 60.
				r0 = (r0 / 5 + channels[x][y][0]) / 2;
				g0 = (g0 / 5 + channels[x][y][1]) / 2;
				b0 = (b0 / 5 + channels[x][y][2]) / 2;
				a0 = (a0 / 5 + channels[x][y][3]) / 2;

				bitmap2.setPixel(x, y, Color.fromArgb(a0, r0, g0, b0));
			}
		}

		return bitmap2;
	}

	public static int applyGammaToChannel(byte channel, double gammaValue) {
		// The channel is normalised to 0..1, raised to the power, and scaled back. For example,
		// 128 with gamma 2.2 gives about 0.2195 * 255, which rounds to 56. 0 and 255 map to
		// themselves.
		long value = Math.round(255 * Math.pow((channel & 0xFF) / 255.0, gammaValue));
		return (int)(value & 0xFF);
	}

	public static int applyDefaultGamma(int rgbaCorrected) {
		 return applyGamma(rgbaCorrected, -1);
	}

	public static int applyGamma(final int rgbaCorrected, double gammaValue) {
		// -1 selects the default gamma of 2.2.
		if (gammaValue == -1) {
			gammaValue = 2.2;
		}
		// Alpha is corrected along with the colour channels, read from bits 31..24 of the packed
		// value.
		int a = applyGammaToChannel((byte)((rgbaCorrected >> 24) & 0xFF), gammaValue);
		int r = applyGammaToChannel((byte)((rgbaCorrected >> 16) & 0xFF), gammaValue);
		int g = applyGammaToChannel((byte)((rgbaCorrected >> 8) & 0xFF), gammaValue);
		int b = applyGammaToChannel((byte)((rgbaCorrected >> 0) & 0xFF), gammaValue);
		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	public static AffineTransform createScaleTransform(GraphicsCanvas graphics) {
		// This gives the size of one page unit in unit 1 at the default resolution, multiplied by
		// the page scale unless the page unit is already 1.
		float scale = (float) convertDoubleWithDefaultResolution(graphics.getPageUnit(), 1, 1);
		if (graphics.getPageUnit() != 1) {
			scale *= graphics.getPageScale();
		}

		float scaleX = scale, scaleY = scale;
		// Only for the fixed-size units is the scale adjusted by the ratio of canvas dpi to
		// default dpi. For example, inches on a 192 dpi canvas with a 96 dpi default give 96 * 2 =
		// 192.
		if (!isDisplayUnit(graphics.getPageUnit()) && (graphics.getDpiX() != ColorMath.getDefaultResolutionX() || graphics.getDpiY() != ColorMath.getDefaultResolutionY())) {
			scaleX *= graphics.getDpiX() / ColorMath.getDefaultResolutionX();
			scaleY *= graphics.getDpiY() / ColorMath.getDefaultResolutionY();
		}

		return AffineTransform.getScaleInstance(scaleX, scaleY);
	}

	/**
	 * The four diagonal neighbours one unit away are tested in a fixed order. The first one inside
	 * the area decides whether each axis is ceiled or rounded. If none is inside, the point is
	 * returned unchanged.
	 */
	private static FloatPoint snapPointToArea(FloatPoint point, Area area) {
		if (area.contains(point.getX() - 1, point.getY() - 1)) {
			return new FloatPoint((float)Math.ceil(point.getX()), (float)Math.ceil(point.getY()));
		}
		if (area.contains(point.getX() - 1, point.getY() + 1)) {
			return new FloatPoint((float)Math.ceil(point.getX()), (float)Math.round(point.getY()));
		}
		if (area.contains(point.getX() + 1, point.getY() + 1)) {
			return new FloatPoint((float)Math.round(point.getX()), (float)Math.round(point.getY()));
		}
		if (area.contains(point.getX() + 1, point.getY() - 1)) {
			return new FloatPoint((float)Math.round(point.getX()), (float)Math.ceil(point.getY()));
		}
		return point;
	}

	/**
	 * The area argument is not consulted; both coordinates are simply ceiled.
	 */
	private static FloatPoint ceilPoint(FloatPoint point, Area area) {
		return new FloatPoint((float)Math.ceil(point.getX()), (float)Math.ceil(point.getY()));
	}

	// If the shape is a rectangle, returns it as a Rectangle2D; otherwise returns the shape untouched.
	public static Shape simplifyRectangle(Shape shape) {
		if (shape == null) {
			return null;
		}

		// The first four move or line points become the candidate corners.
		Point2D[] points = new Point2D.Double[4];
		int index = 0;
		boolean notRectangle = false;
		PathIterator pathIterator = shape.getPathIterator(null);
		if (pathIterator.isDone()) {
			return shape;
		}
		while (!pathIterator.isDone()) {
			double[] coords = new double[6];
			int currentSeg = pathIterator.currentSegment(coords);
			switch ((byte) currentSeg) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					if (index < 4) {
						points[index] = new Point2D.Double(coords[0], coords[1]);
						index++;
					} else if (!new Point2D.Double(coords[0], coords[1]).equals(points[index % points.length])) {
						notRectangle = true;
					}
					break;

				case PathIterator.SEG_QUADTO:
				case PathIterator.SEG_CUBICTO:
					notRectangle = true;
					break;

				// A close before four corners means a shape of three points or fewer.
				case PathIterator.SEG_CLOSE:
					if (index < 4) {
						notRectangle = true;
					}
					break;
			}
			if (notRectangle) {
				return shape;
			}
			pathIterator.next();
		}

		if (index < 4) {
			return shape;
		}

		// minX and minY end at a corner whose coordinates are both no greater than the running
		// minimum, within 1e-7.
		double minX = points[0].getX(), minY = points[0].getY(), maxX = 0, maxY = 0;
		for (int i = 0; i < 4; i++) {
			// The comparisons are exact, so equal diagonals and axis-aligned edges are the
			// only test. Rounding noise keeps the original shape.
			if (points[i].getX() - minX <= 1e-7 && points[i].getY() - minY <= 1e-7) {
				minX = points[i].getX();
				minY = points[i].getY();
			}
		}
		// Width and height are measured from corner 1 to its two neighbours, which works for
		// either edge order.
		maxX = Math.max(Math.abs(points[1].getX() - points[0].getX()), Math.abs(points[1].getX() - points[2].getX()));
		maxY = Math.max(Math.abs(points[1].getY() - points[0].getY()), Math.abs(points[1].getY() - points[2].getY()));

		double diag1 = PointGeometry.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY());
		double diag2 = PointGeometry.distance(points[1].getX(), points[1].getY(), points[3].getX(), points[3].getY());
		// For example, (0,0), (10,0), (10,5), (0,5) matches the second pattern with equal
		// diagonals and gives Rectangle2D(0, 0, 10, 5).
		if (diag1 == diag2 && ((points[0].getX() == points[1].getX() && points[1].getY() == points[2].getY() && points[2].getX() == points[3].getX() && points[3].getY() == points[0].getY())
				|| (points[0].getY() == points[1].getY() && points[1].getX() == points[2].getX() && points[2].getY() == points[3].getY() && points[3].getX() == points[0].getX()))) {
			shape = new Rectangle2D.Double(minX, minY, maxX, maxY);
		}

		return shape;
	}

	public static Shape simplifyTransformedShape(Shape shape, AffineTransform transform) {
        // The shape is transformed first, so only a result that is still an axis-aligned rectangle
        // gets simplified.
        return simplifyRectangle(transform.createTransformedShape(shape));
	}

	public static Shape roundShapeCoordinates(Shape mask) {
		if (mask == null) {
			return null;
		}

		Shape simplified = simplifyRectangle(mask);
		if (simplified instanceof Rectangle2D) {
			// A java.awt.Rectangle already has integer coordinates and is returned as is.
			if (simplified instanceof Rectangle) {
				return simplified;
			}
			Rectangle2D rectangle = simplified.getBounds2D();
			// The edges are rounded to hundredths and the size is derived from them, so the far
			// edge also lands on hundredths. For example, x = 0.004 and width 0.003 give x = 0 and
			// width 0.01.
			float x = (float) (Math.round(rectangle.getX() * 100) / 100.0f);
			float y = (float) (Math.round(rectangle.getY() * 100) / 100.0f);
			float width = (float) (Math.round((rectangle.getX() + rectangle.getWidth()) * 100) / 100.0f - x);
			float height = (float) (Math.round((rectangle.getY() + rectangle.getHeight()) * 100) / 100.0f - y);
			return new Rectangle2D.Float(x, y, width, height);
		} else {
			GraphicsPath path = GraphicsPath.fromShape(mask);
			// Shapes without segments are returned as they are.
			if (mask.getPathIterator(null).isDone()) {
				return mask;
			}

			FloatPoint[] points = path.getPoints();
			byte[] types = path.getPointTypes();
			FloatPoint[] newPoints = new FloatPoint[points.length];
			for (int i = 0; i < points.length; i++) {
				// Each point is rounded to hundredths and the segment types are kept, so curves
				// stay curves.
				newPoints[i] = new FloatPoint(Math.round(points[i].getX() * 100) / 100.0f, Math.round(points[i].getY() * 100) / 100.0f);
			}
			return new GraphicsPath(newPoints, types).getPath();
		}
	}
}
