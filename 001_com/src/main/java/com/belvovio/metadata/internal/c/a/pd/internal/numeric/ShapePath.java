package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The <code>ShapePath</code> object represents the geometric path of a
 * <code>Shape</code> and implements a <code>Shape</code> interface.
 *
 */
public class ShapePath implements Shape, Cloneable {

    private GeneralPath path;
    /**
     * This is the last end point set through this class or taken from an appended MarkedPath; it
     * stays null until then.
     */
    private float[] lastPointCoords;

    public GeneralPath getPath() {
        return path;
    }

    public ShapePath() {
        path = new GeneralPath();
    }
    public ShapePath(int rule) {
        path = new GeneralPath(rule);
    }
    public ShapePath(int rule, int initialCapacity) {
        path = new GeneralPath(rule, initialCapacity);
    }
    public ShapePath(Shape s) {
        // The shape's geometry is copied into a new GeneralPath.
        path = new GeneralPath(s);
    }

    public ShapePath(GeneralPath path) {
        // The given path is kept without copying, so changes made through either reference show in
        // both.
        this.path = path;
    }

    // Forwarding methods to improve encapsulating over GeneralPath

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Point2D p) {
        return path.contains(p);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return path.contains(r);
    }

    @Override
    public Rectangle getBounds() {
        return path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return path.intersects(r);
    }



    // --------------------------------------------- Extended methods set

    /**
     * Appends the geometry of the specified <code>PathIterator</code> object
     * to the path, possibly connecting the new geometry to the existing
     * path segments with a line segment.
     * If the <code>connect</code> parameter is <code>true</code> and the
     * path is not empty then any initial <code>moveTo</code> in the
     * geometry of the appended <code>Shape</code> is turned into a
     * <code>lineTo</code> segment.
     * <p>
     * The <code>WIND_EVEN_ODD</code> and <code>WIND_NON_ZERO</code>
     * attributes from the appended <code>Shape</code> are ignored and
     * do not alter the winding rule of this path.
     *
     * @param pi the {@link PathIterator} whose geometry is appended to
     *           this path
     * @param connect a boolean to control whether or not to turn an initial
     *                <code>moveTo</code> segment into a <code>lineTo</code>
     *                segment to connect the new geometry to the existing path
     */
    public void appendPath(PathIterator pi, boolean connect) {
        // Appending a raw iterator does not update lastPointCoords, so getLastPoint can still
        // point to a previous end.
        path.append(pi, connect);
    }

    /**
     * Appends the geometry of the specified <code>Shape</code> object to the
     * path, possibly connecting the new geometry to the existing path
     * segments with a line segment.
     * If the <code>connect</code> parameter is <code>true</code> and the
     * path is not empty then any initial <code>moveTo</code> in the
     * geometry of the appended <code>Shape</code>
     * is turned into a <code>lineTo</code> segment.
     * If the shape is a <code>MarkedPath</code>, its last point is taken over.
     * <p>
     * The <code>WIND_EVEN_ODD</code> and <code>WIND_NON_ZERO</code>
     * attributes from the appended <code>Shape</code> are ignored and
     * do not alter the winding rule of this path.
     *
     * @param shape the <code>Shape</code> whose geometry is appended to
     *           this path
     * @param connect a boolean to control whether or not to turn an initial
     *                <code>moveTo</code> segment into a <code>lineTo</code>
     *                segment to connect the new geometry to the existing path
     */
    public void appendShape(Shape shape, boolean connect) {
        path.append(shape, connect);
        // For a shape that is not a MarkedPath, the previous last point is kept even though the
        // path now ends elsewhere.
        if (shape instanceof MarkedPath)
            this.lastPointCoords = ((MarkedPath)shape).getLastPoint();
    }

    /**
     *
     * @return Clone of this ShapePath
     */
    @Override
    public Object clone() {
        // The last point is not carried into the clone, so the clone's getLastPoint is null until
        // it gets a new segment.
        return new ShapePath((GeneralPath) path.clone());
    }

    /**
     * Closes the current subpath by drawing a line from the current point
     * to the last <code>moveTo</code> point
     * (if they are not already the same).
     */
    public void closePath() {
        path.closePath();
    }

    /**
     * Adds a cubic Bezier segment to the path, ending at (x3,&nbsp;y3) and
     * using (x1,&nbsp;y1) and (x2,&nbsp;y2) as control points.
     * Coordinates are stored in float precision.
     *
     * @param x1,&nbsp;y1 the coordinates of the first control point
     * @param x2,&nbsp;y2 the coordinates of the second control point
     * @param x3,&nbsp;y3 the coordinates of the final endpoint
     */
    public void curveTo(double x1, double y1,
                        double x2, double y2,
                        double x3, double y3) {
        // Values are cut to float, and the same float values are recorded as the last point, so
        // both stay in step.
        path.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
        this.setLastPoint((float) x3, (float) y3);
    }

    /**
     * Adds a cubic Bezier segment to the path, ending at (x3,&nbsp;y3) and
     * using (x1,&nbsp;y1) and (x2,&nbsp;y2) as control points.
     *
     * @param x1,&nbsp;y1 the coordinates of the first control point
     * @param x2,&nbsp;y2 the coordinates of the second control point
     * @param x3,&nbsp;y3 the coordinates of the final endpoint
     */
    public void curveTo(float x1, float y1,
                        float x2, float y2,
                        float x3, float y3) {
        path.curveTo(x1, y1, x2, y2, x3, y3);
        this.setLastPoint(x3, y3);
    }

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates
     * specified in double precision.
     *
     * @param x,&nbsp;y the specified coordinates
     */
    public void lineTo(double x, double y) {
        path.lineTo((float)x, (float)y);
        setLastPoint((float)x, (float)y);
    }

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates
     * specified in float precision.
     *
     * @param x,&nbsp;y the specified coordinates
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        setLastPoint(x, y);
    }

    /**
     * Starts a new subpath by moving current coordinates to the point, specified in double precision
     *
     * @param x,&nbsp;y the specified coordinates
     */
    public void moveTo(double x, double y) {
        path.moveTo((float) x, (float) y);
        setLastPoint((float) x, (float) y);
    }

    /**
     * Starts a new subpath by moving current coordinates to the point, specified in float precision
     *
     * @param x,&nbsp;y the specified coordinates
     */
    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        setLastPoint(x, y);
    }

    /**
     * Adds a quadratic Bezier segment to the path, ending at
     * {@code (x2,y2)} and using {@code (x1,y1)} as the control point.
     * Coordinates are stored in float precision.
     *
     * @param x1,&nbsp;y1 the coordinates of the quadratic control point
     * @param x2,&nbsp;y2 the coordinates of the final endpoint
     */
    public void quadTo(double x1, double y1, double x2, double y2) {
        path.quadTo((float) x1, (float) y1, (float) x2, (float) y2);
        this.setLastPoint((float) x2, (float) y2);
    }

    /**
     * Adds a quadratic Bezier segment to the path, ending at
     * {@code (x2,y2)} and using {@code (x1,y1)} as the control point.
     *
     * @param x1,&nbsp;y1 the coordinates of the quadratic control point
     * @param x2,&nbsp;y2 the coordinates of the final endpoint
     */
    public void quadTo(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
        this.setLastPoint(x2, y2);
    }

    /**
     * Transforms the geometry of this path using the specified
     * {@link AffineTransform}.
     * The geometry is transformed in place, which permanently changes the
     * boundary defined by this object.
     *
     * @param at the <code>AffineTransform</code> used to transform the area
     */
    public void transform(AffineTransform at) {
        path.transform(at);
        // The stored last point goes through the same transform, so it stays in the same space as
        // the path.
        this.transformLastPoint(at);
    }

    public Shape createTransformedShape2(AffineTransform at) {
        // Returns a new shape; neither this path nor the last point changes.
        return path.createTransformedShape(at);
    }

    public Point2D getCurrentPoint() {
        return path.getCurrentPoint();
    }

    /**
     * Returns the fill style winding rule.
     *
     * @return an integer representing the current winding rule.
     * @see GeneralPath#WIND_EVEN_ODD
     * @see GeneralPath#WIND_NON_ZERO
     * @see #setWindingRule
     */
    public int getWindingRule() {
        return path.getWindingRule();
    }

    /**
     * Sets the winding rule for this path to the specified value.
     *
     * @param rule an integer representing the specified
     *             winding rule
     * @exception IllegalArgumentException if
     *    {@code rule} is not either
     *    {@link GeneralPath#WIND_EVEN_ODD} or
     *    {@link GeneralPath#WIND_NON_ZERO}
     * @see #getWindingRule
     */
    public void setWindingRule(int rule) {
        path.setWindingRule(rule);
    }

    /**
     * Resets this path object to its initial empty state
     */
    public void reset() {
        // lastPointCoords is not cleared on reset, so it keeps its value from before the reset.
        path.reset();
    }

    protected float[] getLastPoint() {
        return lastPointCoords;
    }
    private void setLastPoint(float x, float y) {
        // A new array is made every time, so an array handed out earlier by getLastPoint is not
        // changed later.
        lastPointCoords = new float[]{x, y};
    }
    private void transformLastPoint(AffineTransform transform) {
        if (lastPointCoords != null)
            transform.transform(lastPointCoords, 0, lastPointCoords, 0, 1);
    }
}
