package com.belvovio.metadata.internal.geometry.path;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A Shape whose queries and edits all go to one GeneralPath. The result of every geometry query
 * depends on that path's current winding rule.
 */
public class PathShape implements Shape, Cloneable {
    /**
     * This returns the live path, so edits made through it change this shape as well.
     */
    public GeneralPath getPath() {
        return path;
    }

    private GeneralPath path;

    /**
     * Default constructor
     */
    public PathShape() {
        path = new GeneralPath();
    }

    /**
     * Constructor by shape
     */
    public PathShape(Shape shape) {
        // The geometry of the given shape is read into a new path, so later changes to that shape
        // are not seen here.
        path = new GeneralPath(shape);
    }

    /**
     * Constructor wrapping the given path
     */
    public PathShape(GeneralPath generalPath) {
        // The given path is stored without copying, so the caller and this shape edit the same
        // path.
        path = generalPath;
    }

    /**
     * Tests if the specified point is inside the boundary of the path.
     *
     * @param x the x-coordinate of the point to test
     * @param y the y-coordinate of the point to test
     * @return true if the point is inside the path; false otherwise.
     */
    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    /**
     * Tests if the interior of the path entirely contains the specified rectangular area.
     *
     * @param x      the x-coordinate of the upper-left corner of the rectangular area
     * @param y      the y-coordinate of the upper-left corner of the rectangular area
     * @param width  the width of the rectangular area
     * @param height the height of the rectangular area
     * @return true if the rectangular area is contained within the path; false otherwise.
     */
    @Override
    public boolean contains(double x, double y, double width, double height) {
        return path.contains(x, y, width, height);
    }

    /**
     * Tests if the specified Point2D is inside the boundary of the Shape.
     *
     * @return if the specified Point2D is inside the boundary of the Shape; false otherwise.
     */
    @Override
    public boolean contains(Point2D p) {
        return path.contains(p);
    }

    /**
     * Tests if the interior of the Shape entirely contains the specified Rectangle.
     *
     * @return true if the interior of the Shape entirely contains the specified Rectangle; false otherwise.
     */
    @Override
    public boolean contains(Rectangle2D r) {
        return path.contains(r);
    }

    /**
     * Returns an integer Rectangle that completely encloses the Shape.
     */
    @Override
    public Rectangle getBounds() {
        return path.getBounds();
    }

    /**
     * Returns a high precision and more accurate bounding box of the Shape than the getBounds method.
     */
    @Override
    public Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    /**
     * Returns an iterator object that iterates along the Shape boundary and provides access to the geometry of the Shape outline.
     *
     * @param at - an optional AffineTransform to be applied to the coordinates as they are returned in the iteration, or null if untransformed coordinates are desired
     * @return an iterator object that iterates along the Shape boundary
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return path.getPathIterator(at);
    }

    /**
     * Returns an iterator object that iterates along the Shape boundary and provides access to a flattened view of the outline of the Shape geometry.
     *
     * @param at       - an optional AffineTransform to be applied to the coordinates as they are returned in the iteration, or null if untransformed coordinates are desired
     * @param flatness - the maximum distance that the line segments used to approximate the curved segments are allowed to deviate from any point on the original curve
     * @return an iterator object that iterates along the Shape boundary
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a specified rectangular area.
     *
     * @param x - the x coordinate of the upper left corner of the specified rectangular area
     * @param y - the y coordinate of the upper left corner of the specified rectangular area
     * @param w - the width of the specified rectangular area
     * @param h - the height of the specified rectangular area
     * @return true if the interior of the Shape and the interior of the rectangular area intersect, or are both highly likely to intersect and intersection calculations would be too expensive to perform; false otherwise.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a specified Rectangle2D.
     *
     * @param r - the specified Rectangle2D
     * @return true if the interior of the Shape and the interior of the specified Rectangle2D intersect, or are both highly likely to intersect and intersection calculations would be too expensive to perform; false otherwise.
     */
    @Override
    public boolean intersects(Rectangle2D r) {
        return path.intersects(r);
    }

    /**
     * Appends the geometry of the given iterator to this path.
     *
     * @param iterator the segments to add
     * @param connect  whether to connect the first added segment to the end of this path
     */
    public void appendIterator(PathIterator iterator, boolean connect) {
        // When connect is true, an initial moveTo in the iterator becomes a lineTo from the
        // current end point.
        path.append(iterator, connect);
    }

    public void appendShape(Shape shape, boolean connect) {
        path.append(shape, connect);
    }

    /**
     * Creates a copy of this shape backed by a clone of its path.
     */
    @Override
    public Object clone() {
        // The path is cloned here rather than shared, so edits to the copy do not reach this
        // shape. The result is always a PathShape, even for subclasses.
        return new PathShape((GeneralPath) path.clone());
    }

    /**
     * Closes the current subpath by drawing a straight line back to its starting point.
     */
    public void closePath() {
        path.closePath();
    }

    /**
     * Adds a cubic Bezier curve to the current path; coordinates are narrowed to float.
     */
    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        // GeneralPath stores float coordinates. Doubles lose precision, and values beyond the
        // float range become infinite.
        path.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
    }

    public void curveToFloat(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    /**
     * Adds a segment to the current path by drawing a straight line from the current point to the specified end point.
     */
    public void lineTo(double x, double y) {
        // The same narrowing to float applies here.
        path.lineTo((float) x, (float) y);
    }

    /**
     * Adds a segment to the current path by drawing a straight line from the current point to the specified end point.
     */
    public void lineToFloat(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * Starts a new subpath at the specified point.
     */
    public void moveTo(double x, double y) {
        // The same narrowing to float applies here.
        path.moveTo((float) x, (float) y);
    }

    /**
     * Starts a new subpath at the specified point.
     */
    public void moveToFloat(float x, float y) {
        path.moveTo(x, y);
    }

    /**
     * Adds a quadratic Bezier curve to the path.
     */
    public void quadTo(double x1, double y1, double x2, double y2) {
        // The same narrowing to float applies here.
        path.quadTo((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Adds a quadratic Bezier curve to the path.
     */
    public void quadToFloat(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }

    /**
     * Applies a transformation to all coordinates of the path.
     *
     * @param transform the transformation to apply
     */
    public void transformPath(AffineTransform transform) {
        // The path is changed in place, so a path obtained earlier from getPath sees the
        // transformed coordinates.
        path.transform(transform);
    }

    /**
     * Returns the winding rule of this object.
     */
    public int getWindingRule() {
        return path.getWindingRule();
    }

    /**
     * Sets the winding rule of this path to the specified rule
     * @param rule The winding rule to use for this path
     */
    public void setWindingRule(int rule) {
        // GeneralPath accepts only WIND_EVEN_ODD or WIND_NON_ZERO and throws
        // IllegalArgumentException for any other value.
        path.setWindingRule(rule);
    }

    /**
     * Resets the path, removing all entries from the subpaths
     */
    public void reset() {
        // The winding rule is kept. Only the segments are removed.
        path.reset();
    }
}
