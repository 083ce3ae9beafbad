/*
 * Holds a java.awt.Shape and answers every Shape query (bounds, containment, intersection and path
 * iteration) by forwarding it unchanged, while also being Disposable. Subclasses read and replace
 * the held shape through getShape and setShape, so a replacement takes effect on the next
 * forwarded call.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.ported.framework.net.internal.arrays2.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

//	<summary>
//  This class wraps any java.awt.Shape and provides means for disposal
//	</summary>
public abstract class ShapeWrapper implements Disposable, Shape {

    /**
     * Neither the constructor nor setShape checks for null; with a null shape, every forwarded
     * call throws NullPointerException.
     */
    private Shape shape;

    protected ShapeWrapper(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return this.shape;
    }

    protected void setShape(Shape value) {
        this.shape = value;
    }

    /**
     * The private onDispose has an empty body, so disposal leaves the held shape in place and
     * later calls still forward to it.
     */
    public void dispose() {
        this.onDispose(true);
    }

    private void onDispose(boolean b) {
    }

    //	<inheritdoc />
    public Rectangle getBounds() {
        return this.getShape().getBounds();
    }

    //	<inheritdoc />
    public boolean contains(double x, double y) {
        return this.getShape().contains(x, y);
    }

    //	<inheritdoc />
    public boolean contains(Point2D point) {
        return this.getShape().contains(point);
    }

    //	<inheritdoc />
    public boolean contains(double x, double y, double width, double height) {
        return this.getShape().contains(x, y, width, height);
    }

    //	<inheritdoc />
    public boolean contains(Rectangle2D r) {
        return this.getShape().contains(r);
    }

    //	<inheritdoc />
    public PathIterator getPathIterator(AffineTransform at) {
        // Each call reads getShape anew, so an iterator obtained before setShape keeps walking the
        // old shape.
        return this.getShape().getPathIterator(at);
    }

    //	<inheritdoc />
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return this.getShape().getPathIterator(at, flatness);
    }

    //	<inheritdoc />
    public Rectangle2D getBounds2D() {
        return this.getShape().getBounds2D();
    }

    //	<inheritdoc />
    public boolean intersects(double x, double y, double width, double height) {
        return this.getShape().intersects(x, y, width, height);
    }

    //	<inheritdoc />
    public boolean intersects(Rectangle2D r) {
        return this.getShape().intersects(r);
    }
}
