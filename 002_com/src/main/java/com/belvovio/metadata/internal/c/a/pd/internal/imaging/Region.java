package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CloneHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ComplementPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.IntersectRectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.IntersectRegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.EmptyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.InfiniteElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.TransformElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.UnionPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.UnionRectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.UnionRegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.XorPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.XorRectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ComplementRectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.XorRegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ComplementRegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ExcludeRegionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ExcludePathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ExcludeRectangleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.IntersectPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/// <summary>
/// Describes an interior of a graphics shape composed of rectangles and paths.
/// </summary>
@SerializableAttribute()
public final class Region {
    /**
     * Ordered log of operations, not a computed shape; each call appends one element and the
     * region is their replay in insertion order.
     */
    private final List<RegionElement> segments;

    /// <summary>
    /// Initializes a new instance of the <see cref='Region'/> class.
    /// </summary>
    public Region() {
        segments = new List<RegionElement>();
    }

    /// <summary>
    /// Initializes a new instance of the Region class from the specified rectangular structure.
    /// </summary>
    /// <param name="rect">Rectangular structure.</param>
    public Region(RectangleF rect) {
        segments = new List<RegionElement>();
        segments.addItem(new RectangleElement(rect));
    }

    /// <summary>
    /// Initializes a new instance of the Region class from the specified Rectangle structure.
    /// </summary>
    /// <param name="rect">Rectangle structure.</param>
    public Region(Rectangle rect) {
        segments = new List<RegionElement>();
        segments.addItem(new RectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Initializes a new instance of the Region class from the specified GraphicsPath object.
    /// </summary>
    /// <param name="path">Graphics path for the new region.</param>
    public Region(GraphicsPath path) {
        segments = new List<RegionElement>();
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // The path is deep-cloned so later edits to the caller's path do not change this region.
        segments.addItem(new PathElement(path.deepClone()));
    }

    public RegionElement[] getSegments() {
        // Returns a fresh array, so adding to or clearing the result never touches the region's
        // own list.
        return segments.toArray(new RegionElement[0]);
    }

    /// <summary>
    /// Creates an exact copy of this Region.
    /// </summary>
    /// <returns>The Region this method creates, cast as an object.</returns>
    public Region deepClone() {
        Region region = new Region();
        for (RegionElement segment : segments) {
            // Each element is cloned, so the copy and the source can be extended or cleared
            // independently.
            region.segments.add((RegionElement) CloneHelper.cloneObject(segment));
        }

        return region;
    }

    /// <summary>
    /// Initializes this Region to an infinite interior.
    /// </summary>
    public void makeInfinite() {
        // Clearing first drops every earlier operation; an infinite region ignores whatever was
        // built before.
        segments.clear();
        segments.addItem(new InfiniteElement());
    }

    /// <summary>
    /// Initializes the Region object to an empty interior.
    /// </summary>
    public void makeEmpty() {
        // Clearing first discards prior operations so the region starts again from nothing.
        segments.clear();
        segments.addItem(new EmptyElement());
    }

    /// <summary>
    /// Updates this Region to the intersection of itself with the specified rectangular structure.
    /// </summary>
    /// <param name="rect">A RectangleF structure to intersect with the current region.</param>
    public void intersect(RectangleF rect) {
        // The rectangle is stored as passed; the other operand is cloned, so only this overload
        // keeps the caller's value.
        segments.addItem(new IntersectRectangleElement(rect));
    }

    /// <summary>
    /// Updates this Region to the intersection of itself with the specified rectangular structure.
    /// </summary>
    /// <param name="rect">A Rectangle structure to intersect with the current region.</param>
    public void intersect(Rectangle rect) {
        segments.addItem(new IntersectRectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Updates this Region to the intersection of itself with the specified GraphicsPath.
    /// </summary>
    /// <param name="path">The GraphicsPath to intersect with the current region.</param>
    public void intersect(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // Null is rejected before cloning so the caller sees an ArgumentNullException naming the
        // parameter.
        segments.addItem(new IntersectPathElement(path.deepClone()));
    }

    /// <summary>
    /// Updates the Region with intersection of itself with the specified region.
    /// </summary>
    /// <param name="region">The Region to be intersected with the current region.</param>
    public void intersect(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // The operand region is deep-cloned, so later changes to it, including passing this region
        // itself, do not alter what was recorded.
        segments.addItem(new IntersectRegionElement(region.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the union of itself and the specified rectangular structure.
    /// </summary>
    /// <param name="rect">The RectangleF structure to unite with this Region.</param>
    public void union(RectangleF rect) {
        segments.addItem(new UnionRectangleElement(rect));
    }

    /// <summary>
    /// Updates this Region to the union of itself and the specified Rectangle structure.
    /// </summary>
    /// <param name="rect">The Rectangle structure to unite with this Region.</param>
    public void union(Rectangle rect) {
        segments.addItem(new UnionRectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Updates this Region to the union of itself and the specified GraphicsPath.
    /// </summary>
    /// <param name="path">The GraphicsPath to unite with this Region.</param>
    public void union(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        segments.addItem(new UnionPathElement(path.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the union of itself and the specified Region.
    /// </summary>
    /// <param name="region">The Region to unite with the current region.</param>
    public void union(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        segments.addItem(new UnionRegionElement(region.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the union minus the intersection of itself with the specified RectangleF structure.
    /// </summary>
    /// <param name="rect">The RectangleF structure to xor with this Region.</param>
    public void xor(RectangleF rect) {
        segments.addItem(new XorRectangleElement(rect));
    }

    /// <summary>
    /// Updates this Region to the union minus the intersection of itself with the specified Rectangle structure.
    /// </summary>
    /// <param name="rect">The Rectangle structure to xor with this Region.</param>
    public void xor(Rectangle rect) {
        segments.addItem(new XorRectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Updates this Region to the union minus the intersection of itself with the specified GraphicsPath.
    /// </summary>
    /// <param name="path">The GraphicsPath to xor with this Region.</param>
    public void xor(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        segments.addItem(new XorPathElement(path.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the union minus the intersection of itself with the specified Region.
    /// </summary>
    /// <param name="region">The Region to xor with the current region.</param>
    public void xor(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        segments.addItem(new XorRegionElement(region.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the parts of itself that are not in the given rectangle.
    /// </summary>
    /// <param name="rect">The RectangleF structure to exclude from this Region.</param>
    public void exclude(RectangleF rect) {
        segments.addItem(new ExcludeRectangleElement(rect));
    }

    /// <summary>
    /// Updates this Region to the parts of itself that are not in the given rectangle.
    /// </summary>
    /// <param name="rect">The Rectangle structure to exclude from this Region.</param>
    public void exclude(Rectangle rect) {
        segments.addItem(new ExcludeRectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Updates this Region to the parts of itself that are not in the given path.
    /// </summary>
    /// <param name="path">The GraphicsPath to exclude from this Region.</param>
    public void exclude(GraphicsPath path) {
        // Unlike the other path overloads there is no null check here; a null path fails inside
        // deepClone instead.
        segments.addItem(new ExcludePathElement(path.deepClone()));
    }

    /// <summary>
    /// Updates this Region to the parts of itself that are not in the given region.
    /// </summary>
    /// <param name="region">Region object to be excluded from current Region.</param>
    public void exclude(Region region) {
        // No null check here either; a null region fails on deepClone rather than with
        // ArgumentNullException.
        segments.addItem(new ExcludeRegionElement(region.deepClone()));
    }

    /// <summary>
    /// Updates this Region to its complement with respect to the given rectangle.
    /// </summary>
    /// <param name="rect">The rectangle to complement this Region.</param>
    public void complement(RectangleF rect) {
        segments.addItem(new ComplementRectangleElement(rect));
    }

    /// <summary>
    /// Updates this Region to its complement with respect to the given rectangle.
    /// </summary>
    /// <param name="rect">The rectangle to complement this Region.</param>
    public void complement(Rectangle rect) {
        segments.addItem(new ComplementRectangleElement(RectangleF.to_RectangleF(rect)));
    }

    /// <summary>
    /// Updates this Region to its complement with respect to the given path.
    /// </summary>
    /// <param name="path">The GraphicsPath to complement this Region.</param>
    public void complement(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        segments.addItem(new ComplementPathElement(path.deepClone()));
    }

    /// <summary>
    /// Updates this Region to its complement with respect to the given region.
    /// </summary>
    /// <param name="region">The Region to complement this Region.</param>
    public void complement(Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        segments.addItem(new ComplementRegionElement(region.deepClone()));
    }

    /// <summary>
    /// Offsets the coordinates of the Region by the specified amount.
    /// </summary>
    /// <param name="dx">Amount to offset Region in horizontal direction.</param>
    /// <param name="dy">Amount to offset Region in vertical direction.</param>
    public void translate(float dx, float dy) {
        // Pure translation matrix: identity scale and no shear, offset by dx and dy, e.g.
        // (1,0,0,1,5,-3) shifts by 5 right and 3 up in y.
        transform(new Matrix(1, 0, 0, 1, dx, dy));
    }

    /// <summary>
    /// Offsets the coordinates of the Region by the specified amount.
    /// </summary>
    /// <param name="dx">Amount to offset Region in horizontal direction.</param>
    /// <param name="dy">Amount to offset Region in vertical direction.</param>
    public void translate(int dx, int dy) {
        // Integer offsets widen to float through the same translation matrix.
        transform(new Matrix(1, 0, 0, 1, dx, dy));
    }

    /// <summary>
    /// Transforms the Region by a specified Matrix.
    /// </summary>
    /// <param name="matrix">3 x 3 Matrix that specifies the geometric transformation.</param>
    public void transform(Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // A new Matrix is built from the six components so later changes to the caller's matrix do
        // not affect this region.
        segments.addItem(new TransformElement(
                new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getM31(), matrix.getM32())));
    }

    /// <summary>
    /// Determines whether this Region has an empty interior on the specified drawing surface.
    /// </summary>
    /// <param name="graphics">Graphics context to compare to the Region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isEmpty(Graphics graphics) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Determines whether this Region has an infinite interior on the specified drawing surface.
    /// </summary>
    /// <param name="graphics">Graphics context to compare to the Region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isInfinite(Graphics graphics) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Tests whether the specified Region is identical to this Region on the specified drawing surface.
    /// </summary>
    /// <param name="region">Region object to be compared.</param>
    /// <param name="graphics">Graphics context to compare to the Region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isEquals(Region region, Graphics graphics) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Indicates whether the specified point is contained in this region.
    /// </summary>
    /// <param name="x">The x-coordinate to test.</param>
    /// <param name="y">The y-coordinate to test.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(float x, float y) {
        // Overloads delegate to the PointF or RectangleF form, so all of them end in the same
        // NotImplementedException.
        return isVisible(new PointF(x, y));
    }

    /// <summary>
    /// Indicates whether the specified point is contained in this region.
    /// </summary>
    /// <param name="point">The PointF to test.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(PointF point) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Indicates whether the specified point is contained within this region, using the specified graphics context.
    /// </summary>
    /// <param name="x">The x-coordinate to test.</param>
    /// <param name="y">The y-coordinate to test.</param>
    /// <param name="graphics">The Graphics context used to fill the region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(float x, float y, Graphics graphics) {
        return isVisible(new PointF(x, y), graphics);
    }

    /// <summary>
    /// Indicates whether the specified point is contained within this region, using the specified graphics context.
    /// </summary>
    /// <param name="point">The PointF to test.</param>
    /// <param name="graphics">The Graphics context used to fill the region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(PointF point, Graphics graphics) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Indicates whether the specified rectangular region is at least partially contained in this region.
    /// </summary>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangular region to test.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangular region to test.</param>
    /// <param name="width">The width of the rectangular region to test.</param>
    /// <param name="height">The height of the rectangular region to test.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(float x, float y, float width, float height) {
        return isVisible(new RectangleF(x, y, width, height));
    }

    /// <summary>
    /// Indicates whether the specified RectangleF is at least partially contained in this region.
    /// </summary>
    /// <param name="rect">A RectangleF to test.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(RectangleF rect) {
        throw new NotImplementedException();
    }

    /// <summary>
    /// Indicates whether the specified rectangular region is at least partially contained in this region, using the specified graphics context.
    /// </summary>
    /// <param name="x">The x-coordinate of the upper-left corner of the rectangular region to test.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the rectangular region to test.</param>
    /// <param name="width">The width of the rectangular region to test.</param>
    /// <param name="height">The height of the rectangular region to test.</param>
    /// <param name="graphics">The Graphics context used to fill the region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(float x, float y, float width, float height, Graphics graphics) {
        return isVisible(new RectangleF(x, y, width, height), graphics);
    }

    /// <summary>
    /// Indicates whether the specified RectangleF is at least partially contained in this region, using the specified graphics context.
    /// </summary>
    /// <param name="rect">A RectangleF to test.</param>
    /// <param name="graphics">The Graphics context used to fill the region.</param>
    /// <exception cref="NotImplementedException">Always thrown; not implemented.</exception>
    public boolean isVisible(RectangleF rect, Graphics graphics) {
        throw new NotImplementedException();
    }

    public boolean isVisible(int x, int y, Graphics graphics) {
        // Integer coordinates widen to float for the PointF overload.
        return isVisible(new PointF(x, y), graphics);
    }

    public boolean isVisible(Point point) {
        return isVisible(Point.to_PointF(point));
    }

    public boolean isVisible(Point point, Graphics graphics) {
        return isVisible(Point.to_PointF(point), graphics);
    }

    public boolean isVisible(int x, int y, int width, int height) {
        // Integer rectangle components widen to float before delegating.
        return isVisible(new RectangleF(x, y, width, height));
    }

    public boolean isVisible(Rectangle rect) {
        return isVisible(RectangleF.to_RectangleF(rect));
    }

    public boolean isVisible(int x, int y, int width, int height, Graphics graphics) {
        return isVisible(new RectangleF(x, y, width, height), graphics);
    }

    public boolean isVisible(Rectangle rect, Graphics graphics) {
        return isVisible(RectangleF.to_RectangleF(rect), graphics);
    }
}
