/*
 * Converts measurements between numbered graphics units by passing them through inches, using a
 * system DPI that is measured lazily from a 1x1 raster canvas and cached. It also builds scale
 * transforms for canvases and compares numbers within a tolerance. Other helpers gamma-correct
 * ARGB values, blur bitmaps and reduce four-point polygons to rectangles. The static fields hold
 * lazily filled caches shared by all callers, and the first use triggers the measurement or probe.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.PixelFormats;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.GeometryUtils;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

public class GraphicsUtils
{

	/**
	 * Zero means not yet measured. Either getter fills both fields at once from the same canvas.
	 */
	private static float dpiX = 0.0F;
	private static float dpiY = 0.0F;
	/**
	 * Returned by getDefaultDpi only; unit conversions here use the measured DPI instead.
	 */
	private static int defaultDpi = 96;
	/**
	 * Filled on first use and kept for the life of the class, even if the display changes.
	 */
	private static Dimension screenSize = null;
	private static int headlessState = 0;

	/**
	 * Units 0, 1 and 2 count as device pixels and convert through a DPI; the others have fixed
	 * ratios to an inch.
	 */
	public static boolean isPixelUnit(int unit)
	{
		return unit == 1 || unit == 2 || unit == 0;
	}

	public static int compareFloats(float first, float second)
	{
		return compareWithTolerance(first, second, 0.03F);
	}

	public static int compareDoubles(double first, double second)
	{
		return compareWithTolerance(first, second, 0.005F);
	}

	/**
	 * Returns 0 when the two values differ by less than the tolerance, otherwise the sign of first
	 * minus second. Example: compareFloats(1.0, 1.02) gives 0, and compareFloats(1.0, 1.05) gives
	 * -1.
	 */
	public static int compareWithTolerance(double first, double second, float tolerance)
	{
		double difference = first - second;
		return Math.abs(difference) < (double)tolerance ? 0 : (int)Math.signum(difference);
	}

	public static int getDefaultDpi()
	{
		return defaultDpi;
	}

	public static Dimension getScreenSize2()
	{
		if (screenSize == null)
		{
			// A headless environment gets a fixed 800 by 600 size instead of querying the toolkit.
			screenSize = isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize();
		}

		return screenSize;
	}

	/**
	 * The environment is probed only once and the result is cached in headlessState.
	 */
	public static boolean isHeadless()
	{
		// 0 = not yet checked, 1 = display available, 2 = headless
		if (headlessState == 0)
		{
			boolean headless = GraphicsEnvironment.isHeadless();
			if (!headless)
			{
				try
				{
					Toolkit.getDefaultToolkit();
				}
				catch (Error e)
				{
					// An Error while obtaining the toolkit is treated the same as a reported
					// headless environment.
					headless = true;
				}
			}

			headlessState = headless ? 2 : 1;
		}

		return headlessState > 1;
	}

	// Converts the value to inches first, then to the target unit
	public static double convertUnits(int fromUnit, int toUnit, double value, float fromDpi, float toDpi)
	{
		// Pixel-to-pixel conversion with equal DPIs skips the inch step, so it returns the value
		// exactly.
		if (isPixelUnit(fromUnit) && isPixelUnit(toUnit) && fromDpi == toDpi)
		{
			return value;
		}
		else
		{
			double inches;
			// Example: 72 in unit 3 is 1 inch, which becomes 96 in unit 2 at 96 DPI. Unit 6 uses
			// 25.4 per inch and unit 5 uses 300.
			switch (fromUnit)
			{
			case 0:
			case 2:
				inches = value / fromDpi;
				break;
			case 1:
				inches = value / fromDpi;
				break;
			case 3:
				inches = value / 72.0;
				break;
			case 4:
				inches = value;
				break;
			case 5:
				inches = value / 300.0;
				break;
			case 6:
				inches = value / 25.4F;
				break;
			default:
				// Any unit number outside 0 to 6 raises this exception, on either side of the
				// conversion.
				throw new ArgumentException("Invalid GraphicsUnit");
			}

			double result;
			switch (toUnit)
			{
			case 0:
			case 2:
				result = inches * toDpi;
				break;
			case 1:
				result = inches * toDpi;
				break;
			case 3:
				result = inches * 72.0;
				break;
			case 4:
				result = inches;
				break;
			case 5:
				result = inches * 300.0;
				break;
			case 6:
				result = inches * 25.4F;
				break;
			default:
				throw new ArgumentException("Invalid GraphicsUnit");
			}

			return result;
		}
	}

	/**
	 * Uses the vertical system DPI for both sides, so conversions between pixel units always
	 * return the value unchanged.
	 */
	public static double convertUnitsDouble(int fromUnit, int toUnit, double value)
	{
		return convertUnits(fromUnit, toUnit, value, getDpiY(), getDpiY());
	}

	/**
	 * Each of the four components is converted independently with the same factor, so position and
	 * size stay in one unit.
	 */
	public static RectangleF convertRectangle(int fromUnit, int toUnit, RectangleF rect)
	{
		return new RectangleF((float)convertUnitsDouble(fromUnit, toUnit, (double)rect.getX()),
			(float)convertUnitsDouble(fromUnit, toUnit, (double)rect.getY()),
			(float)convertUnitsDouble(fromUnit, toUnit, (double)rect.getWidth()),
			(float)convertUnitsDouble(fromUnit, toUnit, (double)rect.getHeight()));
	}

	/**
	 * Three cases apply. With equal units other than 2 and a value unequal to the DPI, the result
	 * is value / DPI. With different units other than the pair 1 and 2, it is value times the
	 * inches in one fromUnit, whatever toUnit is. Otherwise it is 1.
	 */
	public static float convertFloat(int fromUnit, int toUnit, float value)
	{
		double factor = 1.0;
		if (fromUnit == toUnit && (double)value != (double)getDpiY() && toUnit != 2)
		{

			factor = (double)value / (double)getDpiY();
		}
		else if (fromUnit != toUnit && (fromUnit != 1 || toUnit != 2) && (toUnit != 1 || fromUnit != 2))
		{

			// Example: fromUnit 3 with value 10 gives 10 * (1 / 72), about 0.139.
			factor = convertUnitsDouble(fromUnit, 4, factor) * (double)value;
		}

		return (float)factor;
	}

	public static float getDpiX()
	{
		if (dpiX == 0.0F)
		{
			// Measuring needs a canvas, so the first call creates a 1x1 raster image to read its
			// resolution.
			Canvas canvas = Canvas.create(new RasterImage(1, 1));
			dpiX = canvas.getResolutionX();
			dpiY = canvas.getResolutionY();
		}

		return dpiX;
	}

	public static float getDpiY()
	{
		if (dpiY == 0.0F)
		{
			Canvas canvas = Canvas.create(new RasterImage(1, 1));
			dpiX = canvas.getResolutionX();
			dpiY = canvas.getResolutionY();
		}

		return dpiY;
	}

	/**
	 * Prepends a uniform scale that converts scale from the given unit to unit 2, so points go
	 * through transform first and are then scaled. Unit 1, or a factor that equals 1 within the
	 * smallest float, returns the input transform itself.
	 */
	public static AffineTransform scaleTransform(AffineTransform transform, int unit, float scale)
	{
		AffineTransform result = null;
		if (unit != 1)
		{
			double factor = convertUnitsDouble(unit, 2, (double)scale);
			// Example: unit 3 with scale 1 at 96 DPI gives a factor of about 1.333, which is
			// applied.
			if (Math.abs(factor - 1.0) > 1.401298464324817E-45)
			{
				result = AffineTransform.getScaleInstance(factor, factor);
			}
		}

		if (result != null)
		{
			result.concatenate(transform);
		}
		else
		{
			result = transform;
		}

		return result;
	}

	// Averages each pixel with its four neighbours, then blends the average with the original pixel
	public static RasterImage blurBitmap(RasterImage image)
	{
		Object unused = null;
		RasterImage result;
		// Images with an alpha flag are redrawn onto a new raster of a fixed pixel format; the
		// rest are deep-cloned.
		if (PixelFormats.hasAlphaFlag(image.getPixelFormat()))
		{

			result = new RasterImage(image.getWidth3(), image.getHeight3(), 2498570);
			Canvas.create(result).drawImage(image, new PointI(0, 0));
		}
		else
		{
			result = (RasterImage)image.deepClone();
		}

		int width = image.getWidth3();
		int height = image.getHeight3();
		// Channels are copied from the source first, so every pixel is blurred from original
		// values and not from already blurred neighbours.
		int[][][] channels = new int[width][height][4];

		int x;
		int y;
		for (x = 0; x < width; ++x)
		{
			for (y = 0; y < height; ++y)
			{
				ArgbColor color = image.getPixel(x, y);
				channels[x][y][0] = color.getAlpha() & 255;
				channels[x][y][1] = color.getRed() & 255;
				channels[x][y][2] = color.getGreen() & 255;
				channels[x][y][3] = color.getBlue() & 255;
			}
		}

		for (x = 0; x < width; ++x)
		{
			for (y = 0; y < height; ++y)
			{
				int alpha = 0;
				int red = 0;
				int green = 0;
				int blue = 0;

				alpha += channels[x][y][0];
				red += channels[x][y][1];
				green += channels[x][y][2];
				blue += channels[x][y][3];

				// Neighbour indices are clamped to the image, so an edge pixel counts itself in
				// place of the missing neighbour.
				int prevX = Math.max(0, x - 1);
				int nextX = Math.min(width - 1, x + 1);
				int prevY = Math.max(0, y - 1);
				int nextY = Math.min(height - 1, y + 1);

				alpha += channels[prevX][y][0];
				red += channels[prevX][y][1];
				green += channels[prevX][y][2];
				blue += channels[prevX][y][3];
				alpha += channels[x][nextY][0];
				red += channels[x][nextY][1];
				green += channels[x][nextY][2];
				blue += channels[x][nextY][3];
				alpha += channels[x][prevY][0];
				red += channels[x][prevY][1];
				green += channels[x][prevY][2];
				blue += channels[x][prevY][3];
				alpha += channels[nextX][y][0];
				red += channels[nextX][y][1];
				green += channels[nextX][y][2];
				blue += channels[nextX][y][3];

				alpha /= 5;
				red /= 5;
				green /= 5;
				blue /= 5;

				// The centre ends up weighted 0.6 and each neighbour 0.1, with integer truncation
				// at each division. Example: a centre of 255 with four zero neighbours gives 51,
				// then (51 + 255) / 2 = 153.
				alpha = (alpha + channels[x][y][0]) / 2;
				red = (red + channels[x][y][1]) / 2;
				green = (green + channels[x][y][2]) / 2;
				blue = (blue + channels[x][y][3]) / 2;

				result.setPixel(x, y, ArgbColor.fromArgb(alpha, red, green, blue));
			}
		}

		return result;
	}

	/**
	 * Raises the channel, scaled to 0..1, to the gamma power and maps it back to 0..255. Example:
	 * 128 with gamma 2.2 becomes about 56.
	 */
	public static int gammaCorrectChannel(byte channel, double gamma)
	{
		return (int)(Math.round(255.0 * Math.pow((channel & 255) / 255.0, gamma)) & 255L);
	}

	public static int gammaCorrectArgbDefault(int argb)
	{
		return gammaCorrectArgb(argb, -1.0);
	}

	public static int gammaCorrectArgb(int argb, double gamma)
	{
		// -1 selects the default gamma
		if (gamma == -1.0)
		{
			gamma = 2.2;
		}

		// Alpha is corrected with the same curve as the colour channels.
		int alpha = gammaCorrectChannel((byte)(argb >> 24 & 255), gamma);
		int red = gammaCorrectChannel((byte)(argb >> 16 & 255), gamma);
		int green = gammaCorrectChannel((byte)(argb >> 8 & 255), gamma);
		int blue = gammaCorrectChannel((byte)(argb >> 0 & 255), gamma);

		return blue | green << 8 | red << 16 | alpha << 24;
	}

	/**
	 * Builds the scale from page units to unit 1, multiplied by the canvas unit scale except when
	 * the page unit is already 1.
	 */
	public static AffineTransform getGraphicsTransform(Canvas canvas)
	{
		// This is the size of one page unit in unit 1 at the system DPI; for example, unit 4 at 96
		// DPI gives 96.
		float scale = (float)convertUnitsDouble(canvas.getPageUnit(), 1, 1.0);
		if (canvas.getPageUnit() != 1)
		{
			scale *= canvas.getUnitScale();
		}

		float scaleX = scale;
		float scaleY = scale;
		// Only non-pixel page units are adjusted per axis by the canvas resolution over the system
		// DPI.
		if (!isPixelUnit(canvas.getPageUnit()) &&
			(canvas.getResolutionX() != getDpiX() || canvas.getResolutionY() != getDpiY()))
		{

			scaleX = scale * (canvas.getResolutionX() / getDpiX());
			scaleY = scale * (canvas.getResolutionY() / getDpiY());
		}

		return AffineTransform.getScaleInstance((double)scaleX, (double)scaleY);
	}

	// Returns an axis-aligned rectangle when the shape is a closed four-point polygon of that form
	public static Shape simplifyRectangle(Shape shape)
	{
		if (shape == null)
		{
			return null;
		}
		else
		{
			// Keeps the first four move or line points. Curves, a close before four points, or any
			// later point other than the first all leave the shape as it was.
			java.awt.geom.Point2D.Double[] points = new java.awt.geom.Point2D.Double[4];
			int count = 0;
			boolean irregular = false;

			PathIterator iterator = shape.getPathIterator(null);
			if (iterator.isDone())
			{
				return shape;
			}

			for (; !iterator.isDone(); iterator.next())
			{

				double[] coords = new double[6];
				// Segment codes follow PathIterator: 0 is move, 1 is line, 2 and 3 are curves, 4
				// is close.
				switch ((byte)iterator.currentSegment(coords))
				{
				case 0:
				case 1:
					// count stays at 4 once full, so count % 4 is 0 and each extra point must
					// equal the first point.
					if (count < 4)
					{
						points[count++] = new java.awt.geom.Point2D.Double(coords[0], coords[1]);
					}
					else if (!new java.awt.geom.Point2D.Double(
						coords[0], coords[1]).equals(points[count % points.length]))
					{
						irregular = true;
					}
					break;
				case 2:
				case 3:
					irregular = true;
					break;
				case 4:
					if (count < 4)
					{
						irregular = true;
					}
				}

				if (irregular)
				{
					return shape;
				}
			}

			if (count < 4)
			{
				return shape;
			}

			double x = points[0].getX();
			double y = points[0].getY();

			double width = 0.0;
			double height = 0.0;
			int unusedIndex = 0;

			// Moves the origin to a point no greater in both x and y than the current one (within
			// 1e-7), which selects the lower-left corner of an axis-aligned quad.
			for (int i = 0; i < 4; ++i)
			{
				if (points[i].getX() - x <= 1.0E-7 && points[i].getY() - y <= 1.0E-7)
				{
					x = points[i].getX();
					y = points[i].getY();
				}
			}

			// The size is taken from point 1's distances to its two neighbours, so either winding
			// order works.
			width = Math.max(Math.abs(points[1].getX() - points[0].getX()), Math.abs(points[1].getX() - points[2].getX()));
			height = Math.max(Math.abs(points[1].getY() - points[0].getY()), Math.abs(points[1].getY() - points[2].getY()));
			// Equal diagonals are required exactly, with no tolerance.
			if (GeometryUtils.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY()) !=
				GeometryUtils.distance(points[1].getX(), points[1].getY(), points[3].getX(), points[3].getY()))
			{
				return shape;
			}
			else if ((points[0].getX() == points[1].getX() && points[1].getY() == points[2].getY() &&
				points[2].getX() == points[3].getX() && points[3].getY() == points[0].getY()) ||
				(points[0].getY() == points[1].getY() && points[1].getX() == points[2].getX() &&
				points[2].getY() == points[3].getY() && points[3].getX() == points[0].getX()))
			{
				// Example: points (0,0), (0,5), (3,5), (3,0) pass the alternating edge test and
				// become a rectangle at (0,0) with width 3 and height 5.
				return new Rectangle2D.Double(x, y, width, height);
			}
			else
			{
				return shape;
			}
		}
	}

	/**
	 * Transforms the shape first, so a rotated rectangle that ends up axis-aligned can still be
	 * simplified.
	 */
	public static Shape simplifyTransformedShape(Shape shape, AffineTransform transform)
	{
		return simplifyRectangle(transform.createTransformedShape(shape));
	}

	// Rounds the shape's coordinates to two decimal places
	public static Shape roundShapeCoords(Shape shape)
	{
		if (shape == null)
		{
			return null;
		}
		else
		{
			// Integer Rectangle results are returned without rounding, since their coordinates are
			// already whole.
			Shape simplified = simplifyRectangle(shape);
			if (simplified instanceof Rectangle2D)
			{

				if (simplified instanceof Rectangle)
				{
					return simplified;
				}
				else
				{
					Rectangle2D bounds = simplified.getBounds2D();
					float x = (float)Math.round(bounds.getX() * 100.0) / 100.0F;
					float y = (float)Math.round(bounds.getY() * 100.0) / 100.0F;
					// Width and height come from the rounded far edges minus the rounded origin,
					// so both edges land on hundredths. Example: x 1.234 with width 2.345 gives x
					// 1.23, right edge 3.58, width 2.35.
					float width = (float)Math.round((bounds.getX() + bounds.getWidth()) * 100.0) / 100.0F - x;
					float height = (float)Math.round((bounds.getY() + bounds.getHeight()) * 100.0) / 100.0F - y;
					return new java.awt.geom.Rectangle2D.Float(x, y, width, height);
				}
			}
			else
			{
				// Shapes that are not rectangles are rebuilt from rounded points with their
				// original segment types; an empty path is returned unchanged.
				FillStyle path = FillStyle.fromShape(shape);
				if (shape.getPathIterator(null).isDone())
				{
					return shape;
				}
				else
				{
					PointF2[] points = path.getPoints();
					byte[] types = path.getTypes();
					PointF2[] rounded = new PointF2[points.length];

					for (int i = 0; i < points.length; ++i)
					{
						rounded[i] = new PointF2(
							(float)Math.round(points[i].getX() * 100.0F) / 100.0F,
							(float)Math.round(points[i].getY() * 100.0F) / 100.0F);
					}

					FillStyle roundedPath = new FillStyle(rounded, types);
					return roundedPath.toShape();
				}
			}
		}
	}
}
