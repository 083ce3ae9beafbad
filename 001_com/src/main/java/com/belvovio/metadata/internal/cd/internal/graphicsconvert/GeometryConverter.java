/*
 * Converts a graphics path into region and path records by asking RegionBuilder for the path's
 * scan rectangles and reducing them. toRegionData and getPathBounds union the scans into one
 * bounding box, while toPathData writes one point entry per scan. Empty scan results fall back to
 * a sentinel rectangle that starts at -Float.MAX_VALUE and has width and height of
 * Float.MAX_VALUE. Each call rebuilds the scans from the path, so toPathData builds them twice,
 * once directly and once inside getPathBounds.
 */
package com.belvovio.metadata.internal.cd.internal.graphicsconvert;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.numeric.MathHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.records.RegionData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.RegionInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.regions.RegionBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.PathData;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.PathPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.TransformProvider;

/// <summary>
/// Set of conversion methods.
/// </summary>
public final class GeometryConverter {
    /**
     * This same instance is returned by getEmptyBounds, and by getPathBounds when the path yields
     * no scans.
     */
    private static final RectangleF EMPTY_BOUNDS = new RectangleF(-3.4028235E38f, -3.4028235E38f, Float.MAX_VALUE, Float.MAX_VALUE);
    /**
     * toRegionData only copies this into a fresh rectangle, so the instance itself is never handed
     * out.
     */
    private static final RectangleF2 EMPTY_PATH_BOUNDS = new RectangleF2(-3.4028235E38f, -3.4028235E38f, Float.MAX_VALUE, Float.MAX_VALUE);

    public static RectangleF getEmptyBounds() {
        return EMPTY_BOUNDS;
    }

    public static RegionData toRegionData(GraphicsPath2 graphicsPath2) {
        Rectangle[] rectangles;
        // Scans here use TransformProvider.getDefault(), whereas toPathData and getPathBounds pass
        // a new Matrix.
        RectangleF2[] regionRects = RegionBuilder.fromPath(graphicsPath2).getScans(TransformProvider.getDefault());
        int length = 0;
        RectangleF2 bounds = new RectangleF2();
        // Null or empty scans give zero rectangles, a count of 0 and the sentinel bounds.
        if (regionRects == null || regionRects.length == 0) {
            EMPTY_PATH_BOUNDS.copyTo(bounds);
            rectangles = new Rectangle[0];
        } else {
            length = regionRects.length;
            // A single scan is both the bounds and the only rectangle.
            if (regionRects.length == 1) {
                regionRects[0].copyTo(bounds);
                rectangles = new Rectangle[]{new Rectangle(TypeConverter.toInt32(regionRects[0].getX()), TypeConverter.toInt32(regionRects[0].getY()), TypeConverter.toInt32(regionRects[0].getWidth()), TypeConverter.toInt32(regionRects[0].getHeight()))};
            } else {
                regionRects[0].copyTo(bounds);
                rectangles = new Rectangle[length];
                rectangles[0] = new Rectangle(TypeConverter.toInt32(regionRects[0].getX()), TypeConverter.toInt32(regionRects[0].getY()), TypeConverter.toInt32(regionRects[0].getWidth()), TypeConverter.toInt32(regionRects[0].getHeight()));
                // Each pass widens the float bounds by one scan and also stores that scan as an
                // integer Rectangle at the same index, so rectangles[i] always mirrors
                // regionRects[i].
                for (int i = 1; i < regionRects.length; i++) {
                    RectangleF2.union(bounds, regionRects[i]).copyTo(bounds);
                    rectangles[i] = new Rectangle(TypeConverter.toInt32(regionRects[i].getX()), TypeConverter.toInt32(regionRects[i].getY()), TypeConverter.toInt32(regionRects[i].getWidth()), TypeConverter.toInt32(regionRects[i].getHeight()));
                }
            }
        }
        RegionData regionData = new RegionData();
        regionData.setRectangles(rectangles);
        regionData.setRegionInfo(new RegionInfo());
        regionData.getRegionInfo().setCount(length);
        // Bounds are converted to integers only after the whole union has been done in float.
        regionData.getRegionInfo().setBounds(new Rectangle(TypeConverter.toInt32(bounds.getX()), TypeConverter.toInt32(bounds.getY()), TypeConverter.toInt32(bounds.getWidth()), TypeConverter.toInt32(bounds.getHeight())));
        return regionData;
    }

    public static PathData toPathData(GraphicsPath2 graphicsPath2) {
        // These scans and the ones computed inside getPathBounds come from the same path and
        // transform.
        RectangleF2[] regionRects = RegionBuilder.fromPath(graphicsPath2).getScans(new Matrix());
        RectangleF pathBounds = getPathBounds(graphicsPath2);
        PathData pathData = new PathData();
        // Bounds are set before the empty check, so even a path with no scans carries bounds and
        // format.
        pathData.setBounds(Rectangle.round(pathBounds));
        pathData.setFormat((short) 6);
        // With no scans, the points array is left unset.
        if (regionRects.length == 0) {
            return pathData;
        }
        pathData.setPoints(new PathPoint[regionRects.length]);
        PathPoint[] points = pathData.getPoints();
        // Each scan becomes one entry holding its rounded top-left corner and its rounded top and
        // bottom edges. The scan width is not kept.
        for (int i = 0; i < regionRects.length; i++) {
            PathPoint pathPoint = new PathPoint();
            points[i] = pathPoint;
            pathPoint.setPoints(new Point[1]);
            points[i].getPoints()[0] = new Point(MathHelper.roundToInt(regionRects[i].getLocation().getX()), MathHelper.roundToInt(regionRects[i].getLocation().getY()));
            pathPoint.setTop(MathHelper.roundToInt(regionRects[i].getTop()));
            pathPoint.setBottom(MathHelper.roundToInt(regionRects[i].getBottom()));
        }
        return pathData;
    }

    public static RectangleF getPathBounds(GraphicsPath2 graphicsPath2) {
        RectangleF2[] regionRects = RegionBuilder.fromPath(graphicsPath2).getScans(new Matrix());
        if (regionRects == null || regionRects.length == 0) {
            return EMPTY_BOUNDS;
        }
        if (regionRects.length == 1) {
            return new RectangleF(regionRects[0].getX(), regionRects[0].getY(), regionRects[0].getWidth(), regionRects[0].getHeight());
        }
        // The union accumulates in a copy, so the loop's copyTo calls never write into
        // regionRects[0].
        RectangleF2 union = regionRects[0].copy();
        for (int i = 1; i < regionRects.length; i++) {
            RectangleF2.union(union, regionRects[i]).copyTo(union);
        }
        return new RectangleF(union.getX(), union.getY(), union.getWidth(), union.getHeight());
    }

    private GeometryConverter() {
    }
}
