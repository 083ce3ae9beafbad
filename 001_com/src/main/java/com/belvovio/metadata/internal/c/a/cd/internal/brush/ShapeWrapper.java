/*
 * Wraps one java.awt.Shape and implements Shape by forwarding every geometry query to it. Static
 * helpers hash and compare arbitrary Shape objects. Subclasses supply the shape through the
 * constructor and may replace it with setShape. Queries always read it through getShape(), so a
 * replacement takes effect on the next call. equalShapes checks integer bounds before walking both
 * paths segment by segment.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;

import java.awt.Shape;

public abstract class ShapeWrapper implements Disposable, Shape {
    /**
     * Nothing here rejects null; with a null shape, each forwarding method throws
     * NullPointerException when it dereferences getShape().
     */
    private java.awt.Shape shape;

    protected java.awt.Shape getShape() {
        return shape;
    }

    protected void setShape(java.awt.Shape value) {
        shape = value;
    }

    protected ShapeWrapper(java.awt.Shape javaShape) {
        shape = javaShape;
    }

    @Override
    public void dispose() {
        release(true);
    }

    private void release(boolean disposing) {
    }


    public java.awt.Rectangle getBounds() {
        return this.getShape().getBounds();
    }

    public boolean contains(double x, double y) {
        return this.getShape().contains(x, y);
    }

    public boolean contains(java.awt.geom.Point2D p) {
        return this.getShape().contains(p);
    }

    public boolean contains(double x, double y, double w, double h) {
        return this.getShape().contains(x, y, w, h);
    }

    public boolean contains(java.awt.geom.Rectangle2D r) {
        return this.getShape().contains(r);
    }

    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) {
        return this.getShape().getPathIterator(at);
    }

    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) {
        return this.getShape().getPathIterator(at, flatness);
    }

    public java.awt.geom.Rectangle2D getBounds2D() {
        return this.getShape().getBounds2D();
    }
    public boolean intersects(double x, double y, double w, double h) {
        return this.getShape().intersects(x,y,w,h);
    }
    public boolean intersects(java.awt.geom.Rectangle2D r) {
        return this.getShape().intersects(r);
    }


    /**
     * A null shape gives 17 (0x11). Otherwise the hash is 17 + 17 * hashCode, plus the integer
     * bounds. Example: hashCode 2 and bounds (1, 2, 3, 4) give 17 + 34 = 51, then 51 + 1 + 2 + 3 +
     * 4 = 61.
     */
    public static int hashOf(java.awt.Shape nativeShape) {
        int hash = 0x11;

        if (nativeShape != null) {
            hash += hash * nativeShape.hashCode();

            java.awt.Rectangle bounds = nativeShape.getBounds();
            // Each compound += with a double operand is computed in double and then narrowed back
            // to int, as Java requires for compound assignment.
            hash += bounds.getX();
            hash += bounds.getY();
            hash += bounds.getWidth();
            hash += bounds.getHeight();
        }

        return hash;
    }


    /**
     * A null nativeShape throws. The same reference returns true. A null or non-Shape other
     * returns false. Shapes with matching bounds and segment-for-segment identical paths return
     * true.
     */
    public static boolean equalShapes(java.awt.Shape nativeShape, Object other) {
        if (nativeShape == null) {
            throw new ArgumentException("The parameter 'nativeShape' can not be null");
        }

        if (nativeShape == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (!(other instanceof java.awt.Shape)) {
            return false;
        }

        java.awt.Shape otherShape = (java.awt.Shape) other;

        java.awt.Rectangle rect1 = nativeShape.getBounds();
        java.awt.Rectangle rect2 = otherShape.getBounds();

        // The bounds check rejects cheaply before any path iteration; all four values must compare
        // as equal through GraphicsUtils.compareFloats.
        if ((GraphicsUtils.compareFloats(rect1.getX(), rect2.getX()) != 0)
                || (GraphicsUtils.compareFloats(rect1.getY(), rect2.getY()) != 0)
                || (GraphicsUtils.compareFloats(rect1.getWidth(), rect2.getWidth()) != 0)
                || (GraphicsUtils.compareFloats(rect1.getHeight(), rect2.getHeight()) != 0)) {
            return false;
        }

        // A null transform makes both iterators yield the paths' own untransformed coordinates.
        java.awt.geom.PathIterator it1 = nativeShape.getPathIterator(null);
        java.awt.geom.PathIterator it2 = otherShape.getPathIterator(null);

        while (!it1.isDone()) {
            if (it2.isDone()) {
                return false;
            }

            // Fresh zero-filled arrays for each segment mean slots a segment type leaves
            // unwritten, such as the last four for a move, compare as 0 on both sides.
            double[] segment1 = new double[]{0, 0, 0, 0, 0, 0};
            double[] segment2 = new double[]{0, 0, 0, 0, 0, 0};

            int type1 = it1.currentSegment(segment1);
            int type2 = it2.currentSegment(segment2);

            if (type1 != type2) {
                return false;
            }

            for (int i = 0; i < segment1.length; i++) {
                double x = segment1[i];
                double y = segment2[i];

                if (GraphicsUtils.compareFloats(x, y) != 0) {
                    return false;
                }
            }

            it1.next();
            it2.next();
        }

        // When the first path ends, the shapes are equal only if the second has ended too; an
        // extra trailing segment in the second path gives false.
        return it2.isDone();
    }
}
