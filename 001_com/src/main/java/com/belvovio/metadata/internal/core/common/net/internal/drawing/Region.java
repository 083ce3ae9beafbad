/*
 * Holds a region's shape as a mutable java.awt.geom.Area and applies set operations (union,
 * intersect, complement, exclude, symmetric difference) with paths, rectangles and other regions.
 * Most operations edit that Area in place, while complement builds a new Area and swaps it in. A
 * shared INFINITE rectangle stands for an unbounded region: construction, reset, translate,
 * transform and type detection all compare against it. Bounds come either from a byte-mask scan of
 * path regions or from the union of scan rectangles. Scan rectangles are computed on a transformed
 * copy, so the receiver's shape is left unchanged.
 */
package com.belvovio.metadata.internal.core.common.net.internal.drawing;

import com.belvovio.metadata.internal.core.common.net.internal.collections.ArrayWrapper;
import com.belvovio.metadata.internal.core.common.net.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.common.net.internal.drawing2d.RegionData;
import com.belvovio.metadata.internal.core.common.net.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.c.a.n.internal.graphics2.PathInfo;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.NullReferenceException;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the interior of a Graphics shape.
 */
public final class Region extends ShapeWrapper {

    /**
     * Each call copies the region and builds a new RegionData from that copy, replacing whatever
     * the field held before, including data passed to the RegionData constructor.
     */
    public RegionData getRegionData() {

        Region regionCopy = this.copy();
        regionData = new RegionData(regionCopy, regionCopy.getShape());

        return regionData;
    }

    /**
     * detectRegionType returns only Empty, RectF or Path, so RegionTypeRect is never chosen there.
     */
    public enum RegionType {
        RegionTypeEmpty,
        RegionTypeRect,
        RegionTypeRectF,
        RegionTypePath
    }

    /**
     * Spans -4194304 to 4194304 on both axes (origin -1<<22, size 1<<23), so its bounds are
     * 8388608 units wide and high; exceedsInfinite measures other rectangles against those bounds.
     */
    public static Region INFINITE = new Region(new IntRectangle(-1 << 22, -1 << 22, 1 << 23, 1 << 23));
    private RegionData regionData = null;

    /**
     * An infinite region is reported as Empty, the same as an area with no interior, so callers
     * cannot tell the two apart from this value alone.
     */
    public RegionType getRegionType() {

        if (isEmptyArea() || isInfinite())
            return RegionType.RegionTypeEmpty;

        return detectRegionType();
    }

    /**
     * Unlike getRegionType, this does not test for infinity; isInfinite relies on that to avoid
     * calling itself.
     */
    private RegionType detectRegionType() {

        Area area = getArea();

        if (area.isEmpty())
            return RegionType.RegionTypeEmpty;
        else if (area.isRectangular())
            return RegionType.RegionTypeRectF;


        return RegionType.RegionTypePath;
    }

    Area getArea() {
        return (Area)getShape();
    }

    public Region() {
        // The shared INFINITE area is cloned so in-place edits to this region cannot change
        // INFINITE.
        this((Area)INFINITE.getArea().clone());
    }

    private Region(Area shape) {
        super(shape);
    }

    public Region(GraphicsPath path) {
        this(createArea(path));
    }

    public Region(IntRectangle r) {
        this(createArea(r));
    }

    public Region(FloatRectangle r) {
        this(createArea(r));
    }

    /**
     * Any type other than the three handled yields null, but the public constructors only pass
     * those three.
     */
    private static Area createArea(Object r) {

        if (r == null)
            throw new ArgumentNullException("Argument 'r' cannot be null");

        if (r instanceof IntRectangle)
            return new Area(((IntRectangle)r).getBounds());
        else if (r instanceof FloatRectangle)
            return new Area(((FloatRectangle)r).getBounds());
        else if (r instanceof GraphicsPath)
            return new Area((((GraphicsPath)r).getNativePath()));

        return null;
    }

    /**
     * Both the holder and its data must be non-null, yet the Area is built from getShape, not from
     * the data.
     */
    private static Area createAreaFromData(RegionData region_data) {

        if (region_data == null)
            throw new ArgumentNullException("Value of 'region_data' cannot be null");
        else if (region_data.getData() == null)
            throw new NullReferenceException("Value of 'region_data.data' cannot be null");

        return new Area(region_data.getShape());
    }

    /**
     * Keeps the given RegionData until getRegionData replaces it with one built from a fresh copy.
     */
    public Region(RegionData region_data) {
        super(createAreaFromData(region_data));
        regionData = region_data;
    }

    public void union(GraphicsPath path) {

        if (path == null)
            throw new ArgumentNullException("path");

        // Area.add mutates this region's Area; the argument path is wrapped in a new Area first.
        getArea().add(new Area((path.getNativePath())));
    }

    public void union(IntRectangle r) {
        getArea().add(new Area(r.getBounds()));
    }

    public void union(FloatRectangle r) {
        getArea().add(new Area(r.getBounds()));
    }

    public void union(Region region) {

        if (region == null)
            throw new ArgumentNullException("region");

        // The other region's Area is only read by add, so that region keeps its shape.
        getArea().add(region.getArea());
    }

    public void intersect(GraphicsPath path) {

        if (path == null)
            throw new ArgumentNullException("path");

        getArea().intersect(new Area(path.getNativePath()));
    }

    /**
     * Example: x=10, width=-4 becomes x=6, width=4; height is handled the same way on the y axis.
     * The intersect overloads call this, while union, exclude, complement and symmetricDifference
     * use the rectangle's bounds directly.
     */
    private static FloatRectangle normalize(FloatRectangle r) {
        // Turns a negative width or height into a positive size and moves the origin accordingly
        FloatRectangle result = r.copy();
        if (r.getWidth() < 0) {
            result.setX(r.getX() + r.getWidth());
            result.setWidth(Math.abs(r.getWidth()));
        } else {
            result.setX(r.getX());
            result.setWidth(r.getWidth());
        }

        if (r.getHeight() < 0) {
            result.setY(r.getY() + r.getHeight());
            result.setHeight(Math.abs(r.getHeight()));
        } else {
            result.setY(r.getY());
            result.setHeight(r.getHeight());
        }

        return result;

    }

    public void intersect(IntRectangle r) {
        // The int rectangle is converted to float so it can share normalize with the float
        // overload.
        getArea().intersect(new Area(normalize(FloatRectangle.fromRectangle(r)).getBounds()));
    }

    public void intersect(FloatRectangle r) {
        // Negative width and height are normalized before intersecting
        getArea().intersect(new Area(normalize(r).getBounds()));
    }

    public void intersect(Region region) {

        if (region == null)
            throw new ArgumentNullException("region");

        getArea().intersect(region.getArea());
    }

    /**
     * Keeps the part of the path outside the current region (path minus region), then replaces the
     * shape. Example: region x 0..10 and path x 5..15 leave x 10..15.
     */
    public void complement(GraphicsPath path) {

        if (path == null)
            throw new ArgumentNullException("path");

        Area result = new Area(path.getNativePath());
        result.subtract(getArea());
        setShape(result);
    }

    public void complement(IntRectangle r) {
        Area area = new Area(r.getBounds());

        area.subtract(getArea());

        setShape(area);
    }

    public void complement(FloatRectangle r) {
        Area area = new Area(r.getBounds());

        area.subtract(getArea());

        setShape(area);
    }

    public void complement(Region region) {

        if (region == null)
            throw new ArgumentNullException("region");

        // The argument's Area is cloned because subtract mutates its receiver, and the argument
        // region must not change.
        Area area = (Area)region.getArea().clone();

        area.subtract(getArea());

        setShape(area);
    }

    public void exclude(GraphicsPath path) {

        if (path == null)
            throw new ArgumentNullException("path");

        // Removes the path's interior from this region, the reverse order of complement.
        getArea().subtract(new Area(path.getNativePath()));
    }

    public void exclude(IntRectangle r) {
        getArea().subtract(new Area(r.getBounds()));
    }

    public void exclude(FloatRectangle r) {
        getArea().subtract(new Area(r.getBounds()));
    }

    public void exclude(Region region) {

        if (region == null)
            throw new ArgumentNullException("region");

        getArea().subtract(region.getArea());
    }

    public void symmetricDifference(GraphicsPath path) {

        if (path == null)
            throw new ArgumentNullException("path");

        // exclusiveOr keeps the points covered by exactly one of the two shapes.
        getArea().exclusiveOr(new Area(path.getNativePath()));
    }

    public void symmetricDifference(IntRectangle r) {
        getArea().exclusiveOr(new Area(r.getBounds()));
    }

    public void symmetricDifference(FloatRectangle r) {
        getArea().exclusiveOr(new Area(r.getBounds()));
    }

    public void symmetricDifference(Region region) {

        if (region == null)
            throw new ArgumentNullException("region");

        getArea().exclusiveOr(region.getArea());
    }

    /**
     * The graphics argument is only checked for null; the bounds come from the Area's
     * floating-point bounding box.
     */
    public FloatRectangle getBoundsRect(GraphicsContext graphics) {

        if (graphics == null)
            throw new ArgumentNullException("graphics");

        return new FloatRectangle(getArea().getBounds2D());
    }

    /**
     * Treats the mask as one bit per pixel, so each byte covers 8 horizontal pixels and each row
     * holds width>>3 bytes. Any non-zero byte extends the bounds in byte columns and rows, and x
     * is widened back to pixels with <<3. Example: width 16, height 2 gives 4 bytes with 2 per
     * row; if only byte 3 is set, then x=1 and y=1, and the result is (X+8, Y+1, 8, 1).
     */
    private static void computeBounds(RegionScanner.RegionMask thiz, FloatRectangle rect) {
        // These start values lie outside the grid, so any set byte moves them; if they are
        // unchanged after the loop, the mask was all zero and the result is an empty rectangle at
        // the origin.
        int top = thiz.getHeight() + 1;
        int bottom = -1;
        int left = thiz.getWidth() + 1;
        int right = -1;
        int i = 0;
        int len = (thiz.getWidth() * thiz.getHeight()) >> 3;
        int x = 0, y = 0;
        int gridSize = thiz.getWidth() >> 3;

        while (i < len) {
            if (thiz.getData()[i++] != 0) {
                if (x < left) {
                    left = x;
                }
                if (x > right) {
                    right = x;
                }
                if (y < top) {
                    top = y;
                }
                if (y > bottom) {
                    bottom = y;
                }
            }

            // Advances the column after each byte and wraps to the next row once a full row of
            // bytes has been read.
            if (++x == gridSize) {
                x = 0;
                y++;

            }
        }

        if (bottom == -1 && right == -1 && left == thiz.getWidth() + 1 && top == thiz.getHeight() + 1) {
            rect.setHeight(0);
            rect.setWidth(0);
            rect.setY(0);
            rect.setX(0);
        } else {
            rect.setX(thiz.getX() + (left << 3));
            rect.setY(thiz.getY() + top);
            rect.setWidth(Math.abs(((right + 1) << 3) - (left << 3)));
            rect.setHeight(bottom - top + 1);
        }
    }

    /**
     * Writes into rect the smallest box that contains every rectangle, or zeros when the array is
     * null or empty. Edges are tracked as right and bottom coordinates, then turned back into
     * width and height.
     */
    private static void unionBounds(FloatRectangle[] rects, FloatRectangle rect) {


        if (rects == null || rects.length == 0) {
            rect.setX(0f);
            rect.setY(0);
            rect.setWidth(0);
            rect.setHeight(0);
            return;
        }

        float left = rects[0].getX();
        float top = rects[0].getY();
        float right = rects[0].getX() + rects[0].getWidth();
        float bottom = rects[0].getY() + rects[0].getHeight();

        for (FloatRectangle r : rects) {
            if (r.getX() < left)
                left = r.getX();
            if (r.getY() < top)
                top = r.getY();
            if (r.getX() + r.getWidth() > right)
                right = r.getX() + r.getWidth();
            if (r.getY() + r.getHeight() > bottom)
                bottom = r.getY() + r.getHeight();
        }

        rect.setX(left);
        rect.setY(top);
        rect.setWidth(right - left);
        rect.setHeight(bottom - top);

    }

    /**
     * Path regions are rasterized into a mask and scanned byte by byte. Other types use the union
     * of the rectangles from getTransformedRects with a default-constructed matrix, which for an
     * infinite region is its own bounds.
     */
    static FloatRectangle boundsOf(Region region) {
        FloatRectangle bounds = new FloatRectangle();

        if (region.getRegionType() == RegionType.RegionTypePath) {
            FloatRectangle rect = new FloatRectangle();
            computeBounds(RegionScanner.RegionMask.fromPath(new PathInfo(region.getShape())), rect);
            bounds = new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        } else {
            unionBounds(region.getTransformedRects(new TransformMatrix()), bounds);
        }

        return bounds;
    }

    public void translate(int dx, int dy) {
        translate((float)dx, (float)dy);
    }

    /**
     * An infinite region is left in place, so it keeps covering the full INFINITE span.
     */
    public void translate(float dx, float dy) {

        if (isInfinite())
            return;

        getArea().transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    public boolean containsPoint(int x, int y, GraphicsContext g) {
        return containsPoint((float)x, (float)y, g);
    }

    public boolean intersectsRect(int x, int y, int width, int height) {

        return intersectsRect((float)x, (float)y, (float)width, (float)height);
    }

    public boolean intersectsRect(int x, int y, int width, int height, GraphicsContext g) {
        return intersectsRect((float)x, (float)y, (float)width, (float)height, g);
    }

    public boolean containsPoint(IntPoint pt) {
        return containsPoint(pt.getX(), pt.getY());
    }

    public boolean containsPoint(PointF2 pt) {
        return containsPoint(pt.getX(), pt.getY());
    }

    public boolean containsPoint(IntPoint pt, GraphicsContext g) {
        return containsPoint(pt.getX(), pt.getY(), g);
    }

    public boolean containsPoint(PointF2 pt, GraphicsContext g) {
        return containsPoint(pt.getX(), pt.getY(), g);
    }

    public boolean intersectsRect(IntRectangle rect) {
        return intersectsRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersectsRect(FloatRectangle rect) {
        return intersectsRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public boolean intersectsRect(IntRectangle rect, GraphicsContext g) {
        return intersectsRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean intersectsRect(FloatRectangle rect, GraphicsContext g) {
        return intersectsRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), g);
    }

    public boolean containsPoint(float x, float y) {
        return getArea().contains(x, y);
    }

    /**
     * The graphics argument is not used; the result matches the two-argument overload.
     */
    public boolean containsPoint(float x, float y, GraphicsContext g) {
        return getArea().contains(x, y);
    }

    public boolean intersectsRect(float x, float y, float width, float height) {
        return getArea().intersects(x, y, width, height);
    }

    /**
     * A zero width or height returns false before the Area is queried.
     */
    public boolean intersectsRect(float x, float y, float width, float height, GraphicsContext g) {

        if (width == 0 || height == 0)
            return false;

        return getArea().intersects(x, y, width, height);
    }

    /**
     * Counts every segment the path iterator yields with no transform, including move and close
     * segments; isInfinite uses the count of 5 to recognise a single rectangle.
     */
    public int getSegmentCount() {

        int result = 0;
        PathIterator iterator = this.getPathIterator(null);

        if (iterator != null) {
            while (!iterator.isDone()) {
                iterator.next();
                result++;
            }
        }

        return result;
    }

    private boolean isEmptyArea() {
        return getArea().isEmpty();
    }

    public boolean isEmptyFor(GraphicsContext g) {

        if (g == null)
            throw new ArgumentNullException("graphics");

        return isEmptyArea();
    }

    /**
     * The rectangle counts as infinite when its width or height reaches the 8388608-unit extent of
     * INFINITE.
     */
    private static boolean exceedsInfinite(FloatRectangle r) {

        Rectangle areaBounds = INFINITE.getArea().getBounds();
        return r.getWidth() >= areaBounds.width || r.getHeight() >= areaBounds.height;
    }

    private static boolean isOutsideInfinite(FloatRectangle r) {
        return exceedsInfinite(r);
    }

    /**
     * Only a rectangle-shaped area with exactly five segments whose width or height reaches
     * INFINITE's extent counts as infinite. A path type is checked only when it also has five
     * segments.
     */
    private boolean isInfinite() {

        RegionType type = detectRegionType();
        switch (type) {
            case RegionTypeRectF:

                if (getSegmentCount() != 5)
                    return false;

                return isOutsideInfinite(new FloatRectangle(this.getBounds2D()));

            case RegionTypePath:
                if (getSegmentCount() == 5)
                    return isOutsideInfinite(new FloatRectangle(this.getBounds2D()));
                break;
            case RegionTypeEmpty:
                return isOutsideInfinite(new FloatRectangle(this.getBounds2D()));
        }

        return false;
    }

    public boolean isInfiniteFor(GraphicsContext g) {

        if (g == null)
            throw new ArgumentNullException("Value of 'g' cannot be null");

        return this.isInfinite();
    }

    /**
     * Clears the Area in place, so the region becomes empty rather than infinite.
     */
    public void makeEmpty() {
        getArea().reset();
    }

    public void setInfinite() {
        // Cloned for the same reason as in the default constructor, so later edits stay local to
        // this region.
        setShape((Area)INFINITE.getArea().clone());
    }

    public boolean equalsRegion(Region region, GraphicsContext g) {

        if (g == null)
            throw new ArgumentNullException("g");
        else if (region == null)
            throw new ArgumentNullException("region");

        // Area.equals compares geometry, not identity, so two separately built regions with the
        // same outline are equal.
        return getArea().equals(region.getArea());
    }

    public ArrayWrapper getClip(GraphicsContext g) {

        if (g == null)
            throw new ArgumentNullException("g");

        throw new NotImplementedException();
    }

    // Interpolates integer points along the line between two points
    private static List<PointF2> interpolateLine(PointF2 from, PointF2 to) {

        List<PointF2> res = new ArrayList<PointF2>();

        int xd = from.getX() <= to.getX() ? 1 : -1;
        int yd = from.getY() <= to.getY() ? 1 : -1;
        float xStep = Math.abs((to.getY() - from.getY()) / (to.getX() - from.getX()));

        for (int i = 0; i < Math.abs(to.getX() - from.getX()); i++) {
            res.add(new PointF2(Math.round(from.getX() + i * xd), Math.round(from.getY() + i * yd * xStep)));
        }

        return res;
    }

    /**
     * An infinite region returns its bounds as one rectangle and an empty one returns no
     * rectangles; otherwise a copy is transformed and scanned, so this region's shape stays as it
     * is.
     */
    public FloatRectangle[] getTransformedRects(TransformMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        if (this.isInfinite()) {
            return new FloatRectangle[]{new FloatRectangle(getBounds())};
        }

        if (this.isEmptyArea()) {
            return new FloatRectangle[0];
        }

        Region rgn = this.copy();
        rgn.transform(matrix);

        return RegionScanner.getRegionScans(rgn);
    }

    /**
     * True for infinite or empty regions, and otherwise only when scanning the transformed copy
     * yields at most one rectangle.
     */
    public boolean isSimpleAfter(TransformMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        if (this.isInfinite()) {
            return true;
        }

        if (this.isEmptyArea()) {
            return true;
        }

        Region rgn = this.copy();
        rgn.transform(matrix);

        FloatRectangle[] rgnScans = RegionScanner.getRegionScans(rgn, 1);

        return rgnScans.length == 0 || rgnScans.length == 1;
    }

    /**
     * Identity matrices and a region equal to INFINITE are left untouched; any other matrix edits
     * the Area in place.
     */
    public void transform(TransformMatrix matrix) {

        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        else if (matrix.isIdentity())
            return;
        else if (getArea().equals(INFINITE.getArea()))
            return;

        getArea().transform(matrix.getTransform());
    }

    /**
     * The Area is cloned, so edits to the copy do not change this region.
     */
    public Region copy() {
        return new Region((Area)getArea().clone());
    }
}
