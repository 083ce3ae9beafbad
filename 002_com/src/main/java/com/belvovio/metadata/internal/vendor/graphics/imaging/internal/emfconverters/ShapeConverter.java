/*
 * Turns a clip region into path-like records by flattening it to a drawing region and reading its
 * scan rectangles under an identity transform. convertPath stores each scan as an integer
 * rectangle in a PathRecord and uses the union of the scans as the header bounds. convertRegion
 * stores one polygon entry per scan in a PolyPolygonRecord that takes its bounds from the
 * flattened region. With no scans, both return a record with no entries, and convertPath uses a
 * fixed bounds of enormous extent.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters;

import com.belvovio.metadata.internal.vendor.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Region;
import com.belvovio.metadata.internal.vendor.graphics.imaging.extensions.RegionExtensions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.PathRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.PathStyle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.PolyPolygonRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.PolygonEntry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.DrawingRectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.DrawingRegion;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.geometry.Matrix;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.transforms.AffineMatrixUtil;

import java.awt.Rectangle;

/**
 * Helper class for conversion shape format.
 * 
 */
public final class ShapeConverter
{
	private static final RectangleF emptyBounds = new RectangleF(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE,
			Float.MAX_VALUE);
	/**
	 * Bounds used when the region has no scans: the origin sits at -Float.MAX_VALUE on both axes,
	 * with Float.MAX_VALUE as width and height.
	 */
	private static final DrawingRectangleF emptyRect = new DrawingRectangleF(
			-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);

	/**
	 * Converts a clip region to an EMF path record built from its scans.
	 */
	public static PathRecord convertPath(Region clip)
	{
		DrawingRectangleF[] scans = RegionExtensions.toDrawingRegion(clip).getScans(AffineMatrixUtil.getIdentity());
		DrawingRectangleF bounds = new DrawingRectangleF();
		DoubleIntPair[] points;
		// count ends up as the number of scans, or 0 for a null or empty array.
		int count = 0;

		// A null scan array is handled the same way as an empty one.
		if ((scans == null) || (scans.length == 0))
		{
			count = 0;
			points = new DoubleIntPair[]{};
			emptyRect.copyTo(bounds);
		}
		else
		{
			count = scans.length;
			// A single scan is its own bounds, so no union is needed.
			if (scans.length == 1)
			{
				scans[0].copyTo(bounds);
				points = new DoubleIntPair[]
				{ new DoubleIntPair(ObjectConverter.floatToInt(scans[0].getX()),
						ObjectConverter.floatToInt(scans[0].getY()), ObjectConverter.floatToInt(scans[0].getWidth()),
						ObjectConverter.floatToInt(scans[0].getHeight())) };
			}
			else
			{
				scans[0].copyTo(bounds);

				points = new DoubleIntPair[scans.length];
				points[0] = new DoubleIntPair(ObjectConverter.floatToInt(scans[0].getX()),
						ObjectConverter.floatToInt(scans[0].getY()), ObjectConverter.floatToInt(scans[0].getWidth()),
						ObjectConverter.floatToInt(scans[0].getHeight()));

				for (int i = 1; i < scans.length; i++)
				{
					// Each later scan widens the running bounds; for example, scans (0,0,10,5) and
					// (0,5,10,5) give bounds (0,0,10,10).
					DrawingRectangleF.union(bounds, scans[i]).copyTo(bounds);

					points[i] = new DoubleIntPair(ObjectConverter.floatToInt(scans[i].getX()),
							ObjectConverter.floatToInt(scans[i].getY()), ObjectConverter.floatToInt(scans[i].getWidth()),
							ObjectConverter.floatToInt(scans[i].getHeight()));
				}
			}
		}

		PathRecord path = new PathRecord();
		path.setPoints(points);
		path.setStyle(new PathStyle());
		path.getHeader().setCount(count);
		// Bounds are rounded once, from the float union, instead of being built from the already
		// rounded scans.
		path.getHeader().setBounds(
				new DoubleIntPair(ObjectConverter.floatToInt(bounds.getX()),
						ObjectConverter.floatToInt(bounds.getY()), ObjectConverter.floatToInt(bounds.getWidth()),
						ObjectConverter.floatToInt(bounds.getHeight())));
		return path;
	}

	/**
	 * Converts a clip region to a WMF poly-polygon record.
	 */
	public static PolyPolygonRecord convertRegion(Region clip)
	{
		DrawingRegion flattened = RegionExtensions.toDrawingRegion(clip);
		// Matrix.IDENTITY here and AffineMatrixUtil.getIdentity() in convertPath both read the
		// scans untransformed.
		DrawingRectangleF[] scans = flattened.getScans(Matrix.IDENTITY);
		Rectangle bounds = flattened.getBounds();

		PolyPolygonRecord pathRecord = new PolyPolygonRecord();
		pathRecord.setBounds(new DoubleIntPair(bounds.x, bounds.y, bounds.width, bounds.height));
		// The function code is a fixed value set on every record, including one returned empty.
		pathRecord.setFunction((short)6);

		// With no scans, the record keeps only its bounds and function, and setEntries is never
		// called.
		if (scans.length == 0) { return pathRecord; }

		pathRecord.setEntries(new PolygonEntry[scans.length]);
		PolygonEntry[] entries = pathRecord.getEntries();

		for (int i = 0; i < scans.length; i++)
		{
			entries[i] = new PolygonEntry();
			// Each entry holds a single point, the scan's rounded top-left location, plus its
			// rounded top and bottom edges; the scan width is not stored.
			entries[i].setPoints(new Point2[1]);

			Point2 emfScans = new Point2(MathHelper.roundToInt(scans[i].getLocation().getX()),
					MathHelper.roundToInt(scans[i].getLocation().getY()));
			entries[i].getPoints()[0] = emfScans;
			entries[i].setTop(MathHelper.roundToInt(scans[i].getTop()));
			entries[i].setBottom(MathHelper.roundToInt(scans[i].getBottom()));
		}
		return pathRecord;
	}
}
