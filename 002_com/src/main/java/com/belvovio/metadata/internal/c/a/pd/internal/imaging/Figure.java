/*
 * Holds an ordered list of shapes that together form one figure and turns them into a flat
 * sequence of segments. Bounds queries and transforms go to every shape in turn, and the bounds
 * methods merge the per-shape rectangles with PointGeometry.union. getSegments walks the shapes in
 * list order and uses findCursor to find the next shape that has segments. It adds connecting
 * lines between open ordered shapes, plus closing lines when the closed flag is set. reverse flips
 * each ordered shape and then the list order, so the segment walk runs backwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.shapesegments.LineSegment;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * A closed or opened group of connected segments.
 */
@SerializableAttribute
public class Figure extends ObjectWithBounds {
    /**
     * List order is the drawing order that getSegments and reverse rely on.
     */
    private final List<Shape> shapes = new List<>();
    /**
     * When true, getSegments adds lines back to the start, either of a run of open shapes or of a
     * single shape.
     */
    private boolean closed;

    /**
     * Result of findCursor: the shape found and its list index. A null shape means no other shape
     * has segments, and the index is then back at the start position.
     */
    private static class ShapeCursor {
        private Shape shape;
        private int index;

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Gets the shapes in this figure.
     */
    public Shape[] getShapes() {
        return shapes.toArray(new Shape[0]);
    }

    @Override
    public RectangleF getBounds() {
        // One rectangle per shape, including shapes that have no segments.
        RectangleF[] boundses = new RectangleF[shapes.size()];
        for (int i = 0; i < boundses.length; ++i) {
            boundses[i] = shapes.get_Item(i).getBounds();
        }

        return PointGeometry.union(boundses);
    }

    /**
     * Returns true whether this figure is closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes or opens the figure.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns array of all segments that belong to the figure.
     */
    public ShapeSegment[] getSegments() {
        // Example with open ordered shapes A, B and C in a closed figure: the result is A, A→B, B,
        // B→C, C, C→A. An open figure gives the same result without C→A.
        final List<ShapeSegment> segments = new List<>();
        // Indexes of the first open shape in the current connected run and of the latest open
        // shape after it; -1 means none yet.
        int firstOpenShape = -1;
        int lastOpenShape = -1;
        for (int i = 0, len = shapes.size(); i < len; i++) {
            boolean exit = false;
            Shape shape = shapes.get_Item(i);
            if (!shape.hasSegments()) {
                continue;
            }
            ShapeSegment[] ss = shape.getSegments();
            segments.addRange(ss);

            // Only open ordered shapes take part in joining. Every other shape just adds its
            // segments and the loop moves on without jumping or exiting.
            IOrderedShape o1 = TypeHelper.tryCast(shape, IOrderedShape.class);
            if (o1 != null && !o1.isClosed()) {
                if (firstOpenShape < 0) {
                    firstOpenShape = i;
                } else {
                    lastOpenShape = i;
                }
                boolean joined = false;
                // Join this open shape with the next shape that has segments
                ShapeCursor next = findCursor(i);
                if (next.getShape() != null) {
                    IOrderedShape o2 = TypeHelper.tryCast(next.getShape(), IOrderedShape.class);
                    // Join when the next open shape lies ahead, or when the search wrapped back to
                    // the run's first open shape and the figure is closed.
                    if (o2 != null && !o2.isClosed()
                        && (next.getIndex() > i || (next.getIndex() < i && next.getIndex() == firstOpenShape && closed))) {
                        segments.addItem(new LineSegment(o1.getEndPoint(), o2.getStartPoint()));
                        joined = true;
                    } else {
                        // The run is broken, so close it from the last open shape's end to the
                        // first one's start. lastOpenShape > 0 requires at least two open shapes
                        // in the run. The reset then starts a new run.
                        if (closed && firstOpenShape >= 0 && lastOpenShape > 0) {
                            segments.addItem(new LineSegment(
                                ((IOrderedShape) shapes.get_Item(lastOpenShape)).getEndPoint(),
                                ((IOrderedShape) shapes.get_Item(firstOpenShape)).getStartPoint()));
                            joined = true;
                        }

                        firstOpenShape = -1;
                        lastOpenShape = -1;
                    }
                    // Setting i to next-1 lets the loop's i++ land on the next shape and skips the
                    // shapes without segments in between. A wrap means every later shape was
                    // already visited, so the walk stops.
                    if (next.getIndex() > i) {
                        i = next.getIndex() - 1;
                    } else {
                        exit = true;
                    }
                } else {
                    exit = true;
                }
                // Fallback that closes a single shape on itself. For example, segments (0,0)→(1,0)
                // and (1,0)→(1,1) get (1,1)→(0,0). Nothing is added if the ends already meet or if
                // there is only one segment.
                if (closed && !joined) {
                    if (ss.length > 1 && PointF.op_Inequality(ss[0].getStartPoint(), ss[ss.length - 1].getEndPoint())) {
                        segments.addItem(
                            new LineSegment(ss[ss.length - 1].getEndPoint(), ss[0].getStartPoint()));
                    }
                }
                if (exit) {
                    break;
                }
            }
        }

        return segments.toArray(new ShapeSegment[0]);
    }

    /**
     * Finds the next shape having segments after the given position, wrapping around to the start.
     */
    private ShapeCursor findCursor(int startPos) {
        // Steps forward from startPos, wrapping from the end of the list to 0. It stops at the
        // first shape with segments, or when it comes back to startPos. Callers pass a valid
        // index, so the list is never empty here.
        ShapeCursor r = new ShapeCursor();
        r.setIndex(startPos);
        while (r.getShape() == null) {
            r.setIndex(r.getIndex() + 1);
            if (r.getIndex() == shapes.size()) {
                r.setIndex(0);
            }
            if (r.getIndex() == startPos) {
                break;
            }
            Shape s = shapes.get_Item(r.getIndex());
            if (s.hasSegments()) {
                r.setShape(s);
            }
        }

        return r;
    }

    /**
     * Adds shape to the figure.
     */
    public void addShape(Shape shape) {
        shapes.addItem(shape);
    }

    /**
     * Adds shapes to the figure.
     */
    public void addShapes(Shape[] shapes) {
        this.shapes.addRange(ArrayConverter.toList(shapes));
    }

    /**
     * Removes shape from the figure.
     */
    public void removeShape(Shape shape) {
        shapes.removeItem(shape);
    }

    /**
     * Removes shapes from the figure.
     */
    public void removeShapes(Shape[] shapes) {
        for (Shape s : shapes) {
            this.shapes.removeItem(s);
        }
    }

    /**
     * Reverses each ordered shape's direction first, then the list order, so the segment walk
     * traverses the figure backwards. Shapes that are not ordered keep their direction.
     */
    public void reverse() {
        // Reverse all shapes
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                IOrderedShape os = TypeHelper.tryCast((Shape) iterator.next(), IOrderedShape.class);
                if (os != null) {
                    os.reverse();
                }
            }
        } finally {
            // The iterator is disposed in finally so it is released even if reversing a shape
            // throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Reverse the order of shapes
        shapes.reverse();
    }

    @Override
    public RectangleF getBounds(Matrix matrix) {
        RectangleF[] boundses = new RectangleF[shapes.size()];
        for (int i = 0; i < boundses.length; ++i) {
            boundses[i] = shapes.get_Item(i).getBounds(matrix);
        }

        return PointGeometry.union(boundses);
    }

    @Override
    public RectangleF getBounds(Matrix matrix, Pen pen) {
        RectangleF[] boundses = new RectangleF[shapes.size()];
        for (int i = 0; i < boundses.length; ++i) {
            boundses[i] = shapes.get_Item(i).getBounds(matrix, pen);
        }

        return PointGeometry.union(boundses);
    }

    /**
     * Applies the transform to all shapes of the figure.
     */
    @Override
    public void transform(Matrix matrix) {
        // Applies the same matrix to every shape in place. The iterator is disposed afterwards if
        // it supports it.
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                ((Shape) iterator.next()).transform(matrix);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
