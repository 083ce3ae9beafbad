package com.belvovio.metadata.internal.c.a.s.internal.linecaps;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathNodes;
import com.belvovio.metadata.internal.c.a.s.internal.paths.SidePaths;

import java.util.Iterator;

// Template abstract class that represents an arrow at the end of a line
public abstract class LineEndArrowBase implements ModuleContext {

    // Arrow and line information
    protected AngleRange context;

    // Size of the arrow
    protected float arrowSize;

    // Start and end paths
    protected SidePaths startPath, endPath;

    // Start and end points
    protected PointF startRight, startLeft, endLeft, endRight;

    // Constructor
    protected LineEndArrowBase(float arrowSize, AngleRange context, PointF startRight, PointF startLeft, PointF endLeft, PointF endRight) {

        this.arrowSize = arrowSize;
        this.context = context;

        this.startPath = context.getStart().getSides();
        this.endPath = context.getEnd().getSides();

        // Copied so that swapping or changing points here does not affect the caller's points.
        this.startRight = startRight.copy();
        this.startLeft = startLeft.copy();
        this.endLeft = endLeft.copy();
        this.endRight = endRight.copy();
    }

    // Find an intersection and return its description
    protected IntersectionResult findIntersection(PointF p1, PointF p2, Iterator<PathNode> next) {

        PointF pos 		= null;
        PointF prev 		= null;

        int i = 0;

        // Stops at the first crossing; nodes with no point are counted but never used as segment
        // ends.
        while (pos == null && next.hasNext()) {

            i++;
            PointF cur 	= next.next().getPoint();

            if (cur == null) {
                continue;
            }

            if (prev != null) {
                pos = segmentIntersection(p1, p2, prev, cur);
            }

            prev = cur;
        }

        // On a hit the index is that of the segment's first node, so trimming keeps the node
        // before the crossing; with no hit it equals the count of nodes walked.
        return new IntersectionResult(pos, pos == null ? i : i - 1);
    }

    // Remove up to the specified number of elements from the start of the path
    protected void trimStart(PathNodes path, int index) {

        skipAndRemove(path.forwardIterator(), index);
    }

    // Remove up to the specified number of elements from the end of the path
    protected void trimEnd(PathNodes path, int index) {

        skipAndRemove(path.backwardIterator(), index);
    }

    // Skip and remove all elements before the specified index
    private void skipAndRemove(Iterator<PathNode> next, int index) {

        // Removes at most index nodes, stopping early when the path runs out.
        int i = 0;

        while (next.hasNext() && i < index) {

            i++;
            next.next();
            next.remove();
        }
    }

    // Vector scaled to the specified length
    public static PointF scaleVector(PointF vector, float newLength) {

        float curLength = (float)Math.sqrt(
            vector.getX() * vector.getX() 
                + vector.getY() * vector.getY()
        );

        // A zero-length vector divides by zero, giving infinite or NaN coordinates.
        float scale 	= newLength / curLength;

        return new PointF(
            vector.getX() * scale,
            vector.getY() * scale
        );
    }

    // Find a point in which two segments cross or return the value null
    public static PointF segmentIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {

        // With the segments written as p1 + t(p2-p1) and p3 + u(p4-p3), t locates the point on
        // p1-p2 and u locates it on p3-p4.
        float denominator = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());
        float nominator1 	= (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());
        float nominator2 	= (p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());

        // Parallel segments have no single crossing point
        if (Math.abs(denominator) < 0.0001) {
            return null;
        }

        float t 	= nominator1 / denominator;
        float u 	= nominator2 / denominator;

        // Both parameters must lie within [0, 1] for the segments to cross
        if (0 <= t && t <= 1 && 0 <= u && u <= 1) {

            return new PointF(
                p1.getX() + t * (p2.getX() - p1.getX()),
                p1.getY() + t * (p2.getY() - p1.getY())
            );
        }

        return null;
    }

    // Swap point values
    protected void swapPoints(PointF target, PointF source) {

        // Swaps the coordinates in place, so every holder of either object sees the change.
        PointF temp = new PointF(target.getX(), target.getY());

        target.setX(source.getX());
        target.setY(source.getY());

        source.setX(temp.getX());
        source.setY(temp.getY());
    }

    // Class that represents the result of searching for an intersection on the subpath of the path
    protected static class IntersectionResult {

        private PointF point;
        private int index;

        public IntersectionResult(PointF point, int index) {

            this.point = point;
            this.index = index;
        }

        public PointF getPoint() {

            return point;
        }

        public int getIndex() {

            return index;
        }
    }
}
