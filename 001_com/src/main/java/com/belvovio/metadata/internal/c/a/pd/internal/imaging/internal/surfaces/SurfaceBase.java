/*
 * Provides the shared state and helpers for surface shape elements: an origin, a fixed tolerance,
 * a 2D segment crossing test, a 3D nearness test, operand text for the element's name, and vertex
 * reordering. The main path is reordering. reorderVertices calls findOptimalOrder, which may run a
 * recursive permutation search through searchBestOrder, swap and perimeter, and then maps the
 * chosen index order onto a second point list. Index arrays and the best perimeter travel in
 * one-element wrapper arrays, so the recursion can update them in place. Equality adds an origin
 * comparison to the base element's check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

public abstract class SurfaceBase extends ShapeElement {
    private Vector3 origin;

    public final Vector3 getOrigin() {
        return origin;
    }

    public final void setOrigin(Vector3 value) {
        origin = value;
    }

    public final float getTolerance() {
        // Fixed at 0.0001. It is the margin a shorter loop must beat in searchBestOrder, and the
        // minimum radius in TorusSurface's rotation guard.
        return 0.0001f;
    }

    protected static boolean linesIntersect(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {

        // Each line is treated as y = a*x + b, where a is the slope through its two points.
        double a1 = (p1.getY() - p2.getY()) / (p1.getX() - p2.getX());
        double a2 = (p3.getY() - p4.getY()) / (p3.getX() - p4.getX());

        // Slopes within 0.0001 of each other count as parallel, so the result is false even when
        // the segments overlap on one line.
        if (MathUtils.abs(a1 - a2) < 0.0001f) return false;

        double b1 = p1.getY() - p1.getX() * a1;
        double b2 = p3.getY() - p3.getX() * a2;

        // Example: p1=(0,0), p2=(2,2), p3=(0,2), p4=(2,0) give a1=1, a2=-1, b1=0 and b2=2, so
        // x0=(2-0)/(1+1)=1. That lies in the range [0,2], so the result is true.
        double x0 = (b2 - b1) / (a1 - a2);

        // x_min is the larger of the two left ends and x_max the smaller of the two right ends, so
        // x0 must fall within both segments' X ranges to count.
        double x_min = MathUtils.max(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p3.getX(), p4.getX()));
        double x_max = MathUtils.min(MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p3.getX(), p4.getX()));

        // Only X is checked, because a point at x0 lies on both lines, and its Y follows from x0.
        return x0 >= x_min && x0 <= x_max;
    }

    /**
     * Compares only X and Y and ignores Z. Both differences must be strictly below 5.
     */
    protected static boolean isNear(Point3D p1, Point3D p2) {
        float near = 5;
        return MathUtils.abs(p1.getX() - p2.getX()) < near && MathUtils.abs(p1.getY() - p2.getY()) < near;
    }

    @Override
    protected String appendOperands(String name, ObjectList<Object> operands) {
        // Only the first Direction operand goes through directionName. Any later Direction goes
        // through formatOperand.
        boolean directionApplied = false;

        Iterator iterator = operands.iterator();
        try {
            while (iterator.hasNext()) {
                Object operand = iterator.next();
                String formattedOperand = null;
                if (ValueConverter.isInstanceOf(operand, Direction.class) && !directionApplied) {
                    formattedOperand = directionName((Direction) operand);
                    directionApplied = true;
                } else {
                    formattedOperand = formatOperand(operand);
                }

                // Null or empty text adds nothing. Other text is appended after one space.
                if (!StringHelper.isNullOrEmpty(formattedOperand)) {
                    name = StringHelper.concat(name, StringHelper.format(" {0}", new Object[]{formattedOperand}));
                }

            }
        } finally {
            // Runs even if formatting throws, and disposes the iterator when it is Disposable.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return name;
    }

    protected static String directionName(Direction direction) {
        // Every value other than Forward gives reverse_v.
        return direction == Direction.Forward ? "forward_v" : "reverse_v";
    }

    @Override
    protected String formatOperand(Object operand) {
        if (ValueConverter.isInstanceOf(operand, Direction.class))
            return operand == Direction.Forward ? "I" : "reverse_v";

        return super.formatOperand(operand);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;

        // The base check has passed, but obj must still be a SurfaceBase with an equal origin.
        SurfaceBase other = ValueConverter.tryCast(obj, SurfaceBase.class);
        if (other == null)
            return false;

        return Vector3.areEqual(origin, other.origin);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Slot i of the result holds the point of loopCridsVertices at index outOrder[0][i]. The
     * chosen order also goes back to the caller through outOrder[0]. The array is sized by
     * vertices while the loop runs over loopCridsVertices, so each index in the order must be
     * valid in both.
     */
    protected final Point3D[] reorderVertices(ObjectList<Vector3> vertices,
                                              ObjectList<Point3D> loopCridsVertices,
                                              boolean alwaysReorder, int[][] outOrder) {
        outOrder[0] = findOptimalOrder(vertices, alwaysReorder);

        Point3D[] orderedPoints = new Point3D[vertices.size()];
        for (int i = 0; i < loopCridsVertices.size(); i++) {
            orderedPoints[i] = loopCridsVertices.get_Item(outOrder[0][i]);
        }
        return orderedPoints;
    }

    // Brute-force search over all permutations for the shortest closed loop (small vertex counts only).
    private int[] findOptimalOrder(ObjectList<Vector3> vertices, boolean useConvexHull) {
        // Both arrays start as the identity order 0..n-1, which is returned unchanged when the
        // search is skipped.
        int[] order = new int[vertices.size()];
        int[] bestOrder = new int[vertices.size()];

        for (int i = 0; i < vertices.size(); i++) {
            order[i] = i;
            bestOrder[i] = i;
        }

        double bestPerimeter = Float.MAX_VALUE;

        // The search runs only for 10 or fewer vertices, which is at most 3,628,800 orders. Within
        // that limit it always runs when useConvexHull is set. Otherwise it is skipped for exactly
        // 3 vertices, and for 6 vertices unless isSelfIntersecting returns true. Example: 4
        // vertices without the flag are searched, while 3 vertices keep the identity order.
        if (vertices.size() <= 10 && (useConvexHull || (vertices.size() != 3 && vertices.size() != 6) || (vertices.size() == 6 && isSelfIntersecting(vertices)))) {
            double[] outBestPerimeter = new double[]{bestPerimeter};

            int[][] orderOut = new int[1][];
            orderOut[0] = order;

            int[][] bestOrderOut = new int[1][];
            bestOrderOut[0] = bestOrder;

            searchBestOrder(0, orderOut, bestOrderOut, outBestPerimeter, vertices);

            order = orderOut[0];
            bestOrder = bestOrderOut[0];
            bestPerimeter = outBestPerimeter[0];
        }

        return bestOrder;
    }

    /**
     * Treats the vertices as a closed loop. For each pair of non-adjacent edges it computes the
     * scalar triple product of both edge vectors and the vector between their starts. A product of
     * exactly zero makes the method return true at once.
     */
    private boolean isSelfIntersecting(ObjectList<Vector3> vertices) {
        for (int i = 0; i < vertices.size(); i++) {
            Vector3 start1 = vertices.get_Item(i);
            Vector3 end1 = vertices.get_Item(i == vertices.size() - 1 ? 0 : i + 1);

            for (int k = 0; k < vertices.size(); k++) {
                // Skips the edge itself and its neighbours, including the wrap-around pair of the
                // first and last edges, which share vertex 0.
                if (MathUtils.abs(k - i) > 1 && MathUtils.abs(k - i) != vertices.size() - 1) {
                    Vector3 start2 = vertices.get_Item(k);
                    Vector3 end2 = vertices.get_Item(k == vertices.size() - 1 ? 0 : k + 1);

                    Vector3 seg1 = Vector3.subtract(end1, start1);
                    Vector3 seg2 = Vector3.subtract(end2, start2);
                    Vector3 s12 = Vector3.subtract(start2, start1);

                    double c = seg1.getX() * seg2.getY() * s12.getZ() - seg1.getX() * s12.getY() * seg2.getZ() - seg2.getX() * seg1.getY() * s12.getZ()
                            + seg2.getX() * s12.getY() * seg1.getZ() + s12.getX() * seg1.getY() * seg2.getZ() - s12.getX() * seg2.getY() * seg1.getZ();

                    if (c == 0) {
                        //the two non-adjacent segments are coplanar
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Positions before startIndex stay fixed. Each i from startIndex on is swapped into that slot,
     * the rest is recursed, and the swap is undone so order[0] is restored for the next branch. A
     * full permutation replaces the best only if it is shorter by more than the tolerance, so
     * among near-ties the first order found is kept.
     */
    private void searchBestOrder(int startIndex, int[][] order, int[][] bestOrder, double[] bestPerimeter, ObjectList<Vector3> vertices) {
        int length = vertices.size();
        if (startIndex == length) {
            double perim = perimeter(vertices, order[0]);
            if (perim - bestPerimeter[0] < -getTolerance()) {
                bestPerimeter[0] = perim;
                System.arraycopy(order[0], 0, bestOrder[0], 0, order[0].length);
            }
        } else {
            for (int i = startIndex; i < length; i++) {
                swap(order, startIndex, i);
                searchBestOrder(startIndex + 1, order, bestOrder, bestPerimeter, vertices);
                swap(order, startIndex, i);
            }
        }
    }

    private void swap(int[][] points, int a, int b) {
        int tmp = points[0][a];
        points[0][a] = points[0][b];
        points[0][b] = tmp;
    }

    /**
     * Sums the 3D distances between consecutive ordered vertices, including the closing edge from
     * last to first. Example: the four corners of a unit square in loop order give 4.
     */
    private double perimeter(ObjectList<Vector3> vertices, int[] order) {
        double d = 0;
        for (int i = 0; i < order.length; i++) {

            int k = i == order.length - 1 ? 0 : i + 1;

            double dx = vertices.get_Item(order[i]).getX() - vertices.get_Item(order[k]).getX();

            double dy = vertices.get_Item(order[i]).getY() - vertices.get_Item(order[k]).getY();

            double dz = vertices.get_Item(order[i]).getZ() - vertices.get_Item(order[k]).getZ();

            d += MathUtils.sqrt(dx * dx + dy * dy + dz * dz);
        }

        return d;
    }
}
