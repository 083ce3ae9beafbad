/*
 * Breaks a graphics path into rectangles through PathSegments. It turns them into either a
 * PathData record of integer rectangles with a count and bounding box, or an ImageObject with one
 * figure per rectangle. Bounds are the union of all the rectangles, and an empty path falls back
 * to a shared sentinel rectangle spanning the float range. toPathData transforms the rectangles
 * with the matrix from MatrixSource, whereas toPolyPath and getBounds use a freshly constructed
 * Matrix2, so their coordinates can differ for the same path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.defaults.MatrixSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathSegments;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PathAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageObject;

public final class PathConverter
{
	/**
	 * This sentinel is returned for empty paths, and callers receive this same instance rather
	 * than a copy.
	 */
	private static final RectangleF emptyBounds;
	private static final RectangleF2 emptyPathBounds;

	public static RectangleF getEmptyBounds()
	{
		return PathConverter.emptyBounds;
	}

	public static PathData toPathData(GraphicsPath2 path)
	{
		RectangleF2[] rectangles = PathSegments.fromPath(path).getRectangles(MatrixSource.getMatrix());
		// bounds is a separate object filled by copyTo, so the rectangles returned by PathSegments
		// are not modified while the union grows.
		RectangleF2 bounds = new RectangleF2();
		int count;
		Rectangle2[] records;
		if (rectangles != null && rectangles.length != 0)
		{
			count = rectangles.length;
			if (rectangles.length == 1)
			{
				rectangles[0].copyTo(bounds);
				records = new Rectangle2[] { new Rectangle2(TypeCast.floatToInt(rectangles[0].getX()), TypeCast.floatToInt(rectangles[0].getY()), TypeCast.floatToInt(rectangles[0].getWidth()), TypeCast.floatToInt(rectangles[0].getHeight())) };
			}
			else
			{
				rectangles[0].copyTo(bounds);
				records = new Rectangle2[count];
				records[0] = new Rectangle2(TypeCast.floatToInt(rectangles[0].getX()), TypeCast.floatToInt(rectangles[0].getY()), TypeCast.floatToInt(rectangles[0].getWidth()), TypeCast.floatToInt(rectangles[0].getHeight()));
				for (int i = 1; i < rectangles.length; ++i)
				{
					// Each step widens bounds to cover the next rectangle. For example,
					// (0,0,10,10) followed by (20,5,5,5) grows bounds to (0,0,25,10).
					RectangleF2.union(bounds, rectangles[i]).copyTo(bounds);
					records[i] = new Rectangle2(TypeCast.floatToInt(rectangles[i].getX()), TypeCast.floatToInt(rectangles[i].getY()), TypeCast.floatToInt(rectangles[i].getWidth()), TypeCast.floatToInt(rectangles[i].getHeight()));
				}
			}
		}
		else
		{
			count = 0;
			// With no rectangles the count is 0, the record array is empty and the bounds come
			// from the sentinel, converted to integers like any other bounds.
			PathConverter.emptyPathBounds.copyTo(bounds);
			records = new Rectangle2[0];
		}
		PathData pathData = new PathData();
		pathData.setRectangles(records);
		pathData.setHeader(new PathAttributes());
		// The header count always equals the length of the rectangle array set above.
		pathData.getHeader().setCount(count);
		pathData.getHeader().setBounds(new Rectangle2(TypeCast.floatToInt(bounds.getX()), TypeCast.floatToInt(bounds.getY()), TypeCast.floatToInt(bounds.getWidth()), TypeCast.floatToInt(bounds.getHeight())));
		return pathData;
	}

	public static ImageObject toPolyPath(GraphicsPath2 path)
	{
		RectangleF2[] rectangles = PathSegments.fromPath(path).getRectangles(new Matrix2());
		// getBounds runs PathSegments on the path again with its own fresh Matrix2, the same kind
		// of matrix used for the figures below.
		RectangleF bounds = getBounds(path);
		ImageObject pathObject = new ImageObject();
		pathObject.setBounds(Rectangle2.round(bounds));
		// Mode 6 is set on every result, including one with no figures.
		pathObject.setMode((short)6);
		if (rectangles.length == 0)
		{
			// An empty path returns the object with bounds and mode set but no figures array
			// assigned.
			return pathObject;
		}
		pathObject.setFigures(new PathFigure[rectangles.length]);
		PathFigure[] figures = pathObject.getFigures();
		for (int i = 0; i < rectangles.length; ++i)
		{
			PathFigure figure = new PathFigure();
			figures[i] = figure;
			// Each figure holds a single point, which is the rectangle's rounded location, plus
			// its rounded top and bottom. The width is not stored.
			figure.setPoints(new Point2[1]);
			Point2 point = new Point2(MathUtil.roundToInt(rectangles[i].getLocation().getX()), MathUtil.roundToInt(rectangles[i].getLocation().getY()));
			figures[i].getPoints()[0] = point;
			figure.setTop(MathUtil.roundToInt(rectangles[i].getTop()));
			figure.setBottom(MathUtil.roundToInt(rectangles[i].getBottom()));
		}
		return pathObject;
	}

	public static RectangleF getBounds(GraphicsPath2 path)
	{
		RectangleF2[] rectangles = PathSegments.fromPath(path).getRectangles(new Matrix2());
		if (rectangles == null || rectangles.length == 0)
		{
			return PathConverter.emptyBounds;
		}
		if (rectangles.length == 1)
		{
			return new RectangleF(rectangles[0].getX(), rectangles[0].getY(), rectangles[0].getWidth(), rectangles[0].getHeight());
		}
		// A copy is taken so that the unions below do not write into the first rectangle of the
		// array.
		RectangleF2 rect = rectangles[0].copy();
		for (int i = 1; i < rectangles.length; ++i)
		{
			RectangleF2.union(rect, rectangles[i]).copyTo(rect);
		}
		return new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	private PathConverter()
	{
	}

	static
	{
		// The x and y values are the negation of Float.MAX_VALUE, so the sentinel starts at the
		// lowest finite float and has Float.MAX_VALUE as its width and height.
		emptyBounds = new RectangleF(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);
		emptyPathBounds = new RectangleF2(-3.4028235E+38f, -3.4028235E+38f, Float.MAX_VALUE, Float.MAX_VALUE);
	}
}
