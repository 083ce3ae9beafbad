/*
 * Builds a set of Brush contours from a tree of CellAddressFormatter nodes, then adjusts their
 * vertex and point positions so that segments from different loops stop crossing. The constructor
 * collects one Brush per node that has a contour and derives a step size from the median vertex
 * height. It then runs passes in a fixed order: clip, clamp, finish each Brush, relax points, and
 * repeatedly step back points whose segments still cross. Every pass treats each Brush's vertex or
 * point list as a closed loop, pairing item i with item (i+1) mod size, and tests it against the
 * loops of all Brushes. Callers read the result through the Brush enumerator or through flattened
 * vertex and point views.
 */
package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.shared.internal.validation.ArgumentValidator;

import java.util.Iterator;

/**
 * Brushes are enumerated in the order they were collected: a node comes before its children, depth
 * first. Construction does all the processing, so every read after that sees the final positions.
 */
class ProcessedContour implements Enumerable<Brush> {
    /**
     * Filled only by collectContours during construction. In every pass, index arithmetic wraps
     * with modulo size, so the last item links back to the first; with four items, edge 3 joins
     * item 3 and item 0.
     */
    private ItemList<Brush> contours = new ItemList<Brush>();

    /**
     * Returns a new view over the live list on each call, so an enumerator taken from it walks the
     * vertices of every Brush in list order and sees positions as they are when it is read.
     */
    public final Enumerable<Vertex> getVertices() {
        return new ContourVertexCollection(this.contours);
    }

    /**
     * Works like getVertices but yields the points of each Brush. The relax and resolve passes
     * depend on this to reach every point of every loop through one enumerator.
     */
    public final Enumerable<ContourPoint> getPoints() {
        return new ContourPointCollection(this.contours);
    }

    /**
     * Holds only a reference to the Brush list, so each getEnumerator call starts a fresh
     * flattened walk over whatever the list holds at that moment.
     */
    private static class ContourVertexCollection implements Enumerable<Vertex> {
        public ContourVertexCollection(Enumerable<Brush> contours) {
            this.contours = contours;
        }

        private Enumerable<Brush> contours;

        @Override
        public final Enumerator<Vertex> getEnumerator() {
            return new ContourVertexIterator(this.contours);
        }

        @Override
        public com.belvovio.metadata.internal.core.api.shared.Collections.Enumerator getBaseEnumerator() {
            return getEnumerator();
        }


        @Override
        public java.util.Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Flattens the per-Brush vertex lists into one sequence by keeping an outer enumerator over
     * Brushes and an inner one over the current Brush's vertices.
     */
    private static class ContourVertexIterator implements Enumerator {
        public ContourVertexIterator(Enumerable<Brush> contourCollection) {
            if (contourCollection == null) {
                throw new ArgumentNullException("contourCollection");
            }
            this.contourIterator = contourCollection.getEnumerator();
        }

        /**
         * Null until the first hasNext call moves onto a Brush. It is replaced each time the
         * previous Brush's vertices run out.
         */
        private Enumerator<Vertex> currentVertices;

        private Enumerator<Brush> contourIterator;

        @Override
        public final boolean hasNext() {
            // The current Brush still has vertices, so the enumerator does not move to the next
            // Brush.
            if (this.currentVertices != null && this.currentVertices.hasNext()) {
                return true;
            }
            // Moves to the next Brush and opens its vertex enumerator. It returns true without
            // checking whether that Brush actually holds any vertices.
            if (this.contourIterator.hasNext()) {
                this.currentVertices = this.contourIterator.next().getVertices().getListEnumerator().toEnumerator();
                // The inner enumerator's own hasNext is called once here, before next is read from
                // it, as the trailing note indicates.
                this.currentVertices.hasNext(); // set Current
                return true;
            }
            return false;
        }

        @Override
        public final void reset() {
            this.currentVertices = null;
            this.contourIterator.reset();
        }

        /**
         * Calling next before any hasNext returns null, because no inner enumerator exists yet.
         * Callers therefore have to use the hasNext/next pairing.
         */
        public final Vertex nextVertex() {
            return this.currentVertices != null ? this.currentVertices.next() : null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextVertex();
        }
    }

    /**
     * The point counterpart of ContourVertexCollection, likewise kept as a reference to the live
     * Brush list.
     */
    private static class ContourPointCollection implements Enumerable<ContourPoint> {
        public ContourPointCollection(Enumerable<Brush> contours) {
            this.contours = contours;
        }

        private Enumerable<Brush> contours;

        @Override
        public final Enumerator<ContourPoint> getEnumerator() {
            return new ContourPointIterator(this.contours);
        }

        @Override
        public com.belvovio.metadata.internal.core.api.shared.Collections.Enumerator getBaseEnumerator() {
            return getEnumerator();
        }


        @Override
        public java.util.Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Flattens the point lists of all Brushes in the same way ContourVertexIterator flattens
     * vertices, using an outer and an inner enumerator.
     */
    private static class ContourPointIterator implements Enumerator {
        public ContourPointIterator(Enumerable<Brush> contourCollection) {
            if (contourCollection == null) {
                throw new ArgumentNullException("contourCollection");
            }
            this.contourIterator = contourCollection.getEnumerator();
        }

        private Enumerator<ContourPoint> currentPoints;

        private Enumerator<Brush> contourIterator;

        @Override
        public final boolean hasNext() {
            if (this.currentPoints != null && this.currentPoints.hasNext()) {
                return true;
            }
            if (this.contourIterator.hasNext()) {
                // Opens the point list of the next Brush, the same way as the vertex variant.
                this.currentPoints = this.contourIterator.next().getPoints().getListEnumerator().toEnumerator();
                this.currentPoints.hasNext(); // set Current
                return true;
            }
            return false;
        }

        @Override
        public final void reset() {
            this.currentPoints = null;
            this.contourIterator.reset();
        }

        /**
         * Returns null when next is called before the first hasNext, as in nextVertex.
         */
        public final ContourPoint nextPoint() {
            return (this.currentPoints != null) ? this.currentPoints.next() : null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextPoint();
        }
    }

    /**
     * The order of the steps below matters. Each pass reads vertex or point positions written by
     * the passes before it, and the clamping limit and tolerance both come from the median
     * computed on the raw collected geometry.
     */
    public ProcessedContour(CellAddressFormatter node, float spread) {
        collectContours(node, spread);

        // A tree in which no node reports a contour is rejected here, before any pass runs against
        // an empty list.
        if (this.contours.size() == 0) {
            throw new InvalidOperationException2("Invalid data in the ProcessedContour.");
        }

        // The median is taken before any clipping, so it reflects the heights of the geometry as
        // it was collected.
        float median = computeMedian();
        // The step size used by the clip and resolve passes is one hundredth of the median. For
        // example, a median of 40 gives steps of 0.4.
        float precision = median / 100f;

        // The clip pass runs first so that clampHeights and the later passes start from vertices
        // that no longer cross unrelated edges.
        clipVertices(precision);
        // The median doubles as the height cap. A vertex whose height is above the median is cut
        // back to it.
        clampHeights(median);
        // Each Brush's finish runs after all vertex moves and before any work on points, so the
        // point passes start from vertices that are already settled.
        finalizeContours();
        relaxPoints();
        resolveIntersections(precision);
        resolveOverlaps(precision);
    }

    /**
     * Walks the node tree depth first. Each node is added before its children, which sets the
     * order of the Brush list.
     */
    private void collectContours(CellAddressFormatter node, float spread) {
        // Nodes without a contour add nothing themselves, but their children are still visited.
        if (node.hasContour()) {
            this.contours.addItem(new Brush(node, spread));
        }

        // Only the child enumerator's elements are cast to CellAddressFormatter. A child of any
        // other type would throw ClassCastException.
        Iterator enumerator = node.getChildren().getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                collectContours((CellAddressFormatter) enumerator.next(), spread);
            }
        } finally {
            // Runs inside finally, so the enumerator is disposed even when a nested call throws.
            // It is disposed only when TypeConverter reports it as Disposable.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Calls finish once on each Brush, in list order.
     */
    private void finalizeContours() {
        Iterator enumerator = this.contours.getListEnumerator();
        try {
            while (enumerator.hasNext()) {
                ((Brush) enumerator.next()).finish();
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Works in two phases with the same tolerance. First, each vertex's reach is cut back where it
     * crosses a position edge of any loop. Second, every position edge is compared with every
     * target edge, and the higher vertex of the crossing target edge is stepped back until the
     * crossing disappears.
     */
    private void clipVertices(float tolerance) {
        Iterator i = getVertices().getEnumerator();
        try {
            while (i.hasNext()) {
                Vertex vertIt = (Vertex) i.next();

                Iterator i2 = this.contours.getListEnumerator();
                try {
                    while (i2.hasNext()) {
                        Brush contourIt = (Brush) i2.next();

                        ItemList<Vertex> contourVertices = contourIt.getVertices();

                        // Pairs each vertex with the next one, wrapping at the end, to form the
                        // closed position edges of this Brush.
                        for (int i3 = 0; i3 < contourVertices.size(); i3++) {
                            Vertex v0 = contourVertices.get_Item(i3);
                            Vertex v1 = contourVertices.get_Item((i3 + 1) % contourVertices.size());

                            // An edge that has the tested vertex at either end would meet that
                            // vertex's own segment, so it is skipped.
                            if (vertIt == v0 || vertIt == v1) {
                                continue;
                            }

                            Point2 pt = new Point2();
                            // A tolerance-long step along the vertex direction. A direction of
                            // (0,1) with tolerance 0.5 gives (0,0.5).
                            Point2 dif = Point2.scale(vertIt.getDirection(), tolerance).toVector();

                            Point2[] wrappedPt = new Point2[]{pt};
                            // The tested segment runs from the vertex position to a point one step
                            // past its target, so a crossing just beyond the target also counts.
                            boolean result = LineIntersector.intersect(vertIt.getPosition().toVector(), Point2.add(vertIt.getTarget(), dif).toVector(), v0.getPosition().toVector(), v1.getPosition().toVector(), wrappedPt);
                            wrappedPt[0].copyTo(pt);
                            if (result) {
                                // The crossing moved back by one step is passed to setPosition. A
                                // crossing at (3,8) with dif (0,0.5) gives (3,7.5). Later edges
                                // read the updated position.
                                vertIt.setPosition(Point2.subtract(pt, dif).toVector());
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(i2, Disposable.class)) {
                        ((Disposable) i2).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        // The second phase compares every position edge v0-v1 of every Brush with every target
        // edge v2-v3, including edges of the same Brush.
        Iterator i4 = this.contours.getListEnumerator();
        try {
            while (i4.hasNext()) {
                Brush contourIt = (Brush) i4.next();
                ItemList<Vertex> contourVertices = contourIt.getVertices();

                for (int i6 = 0; i6 < contourVertices.size(); i6++) {
                    Vertex v0 = contourVertices.get_Item(i6);
                    Vertex v1 = contourVertices.get_Item((i6 + 1) % contourVertices.size());

                    Iterator i8 = this.contours.getListEnumerator();
                    try {
                        while (i8.hasNext()) {
                            Brush contourIt2 = (Brush) i8.next();
                            ItemList<Vertex> contourVertices2 = contourIt2.getVertices();

                            for (int i10 = 0; i10 < contourVertices2.size(); i10++) {
                                Vertex v2 = contourVertices2.get_Item(i10);
                                Vertex v3 = contourVertices2.get_Item((i10 + 1) % contourVertices2.size());

                                // Pairs that share a vertex are skipped. This also skips each edge
                                // paired with itself.
                                if (v0 == v2 || v0 == v3 || v1 == v2 || v1 == v3) {
                                    continue;
                                }
                                Point2 pt = new Point2();
                                Point2[] wrappedPt = new Point2[]{pt};
                                // shorten the higher vertex until its target edge no longer crosses this edge
                                while (LineIntersector.intersect(v2.getTarget().toVector(), v3.getTarget().toVector(), v0.getPosition().toVector(), v1.getPosition().toVector(), wrappedPt)) {
                                    pt = wrappedPt[0];
                                    // The vertex with the greater height is the one moved. On
                                    // equal heights the comparison is strict, so v3 is chosen.
                                    final Vertex vertRef = (v2.getHeight() > v3.getHeight() ? v2 : v3);

                                    // Each round lowers the height by one step. With height 3 and
                                    // tolerance 0.5, the new point lies 2.5 along the direction
                                    // from the position. A negative result ends the attempt for
                                    // this pair.
                                    final float height = vertRef.getHeight() - tolerance;
                                    if (height < 0f) {
                                        break;
                                    }

                                    final Point2 oldPos = vertRef.getPosition();
                                    final Point2 newPos = Point2.add(oldPos, Point2.scale(vertRef.getDirection(), height)).toVector();
                                    // When the computed point equals the current target exactly,
                                    // the loop stops instead of retesting the same segments with
                                    // no change.
                                    if (vertRef.getTarget().getX() != newPos.getX() || vertRef.getTarget().getY() != newPos.getY()) {
                                        vertRef.setPosition(newPos.toVector());
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(i8, Disposable.class)) {
                            ((Disposable) i8).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(i4, Disposable.class)) {
                ((Disposable) i4).dispose();
            }
        }
    }

    /**
     * Runs two rounds over the same point view. Each round has three passes over all points, and
     * each pass finishes for every point before the next starts: set min points, set max points,
     * then blend positions.
     */
    private void relaxPoints() {
        Enumerable<ContourPoint> enumerable = getPoints();
        // A fresh enumerator is taken for each pass, since a finished enumerator is not reused.
        for (int iter = 0; iter < 2; iter++) {
            Iterator i = enumerable.getEnumerator();
            try {
                while (i.hasNext()) {
                    ContourPoint pi = (ContourPoint) i.next();
                    final float relaxation;
                    // The weight is only passed to ArgumentValidator.validate. The blend in the
                    // third pass uses the fixed 0.6 instead.
                    relaxation = pi.getWeight();
                    ArgumentValidator.validate(relaxation);
                    // The vertex target is the default min point. It is replaced by any crossing
                    // found below.
                    pi.setMinPoint(pi.getVertex().getTarget().toVector());
                    Iterator i2 = this.contours.getListEnumerator();
                    try {
                        while (i2.hasNext()) {
                            Brush contourIt = (Brush) i2.next();
                            ItemList<ContourPoint> points = contourIt.getPoints();

                            for (int i4 = 0; i4 < points.size(); i4++) {
                                ContourPoint p0 = points.get_Item(i4);
                                ContourPoint p1 = points.get_Item((i4 + 1) % points.size());
                                if (pi == p0 || pi == p1) {
                                    continue;
                                }
                                Point2 pt = new Point2();
                                Point2[] wrappedPt = new Point2[]{pt};
                                // Tests the segment from the point's vertex position to its start
                                // point against the target edge of each neighbouring pair of
                                // points that does not include this point. Each hit overwrites the
                                // min point, so the last hit found in list order is kept.
                                boolean result = LineIntersector.intersect(pi.getVertex().getPosition().toVector(), pi.getStartPoint().toVector(), p0.getVertex().getTarget().toVector(), p1.getVertex().getTarget().toVector(), wrappedPt);
                                wrappedPt[0].copyTo(pt);
                                if (result) {
                                    pi.setMinPoint(pt.toVector());
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(i2, Disposable.class)) {
                            ((Disposable) i2).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(i, Disposable.class)) {
                    ((Disposable) i).dispose();
                }
            }

            // Mirrors the first pass, but for max points. Its tests use the start points of other
            // points as the edges.
            Iterator i5 = enumerable.getEnumerator();
            try {
                while (i5.hasNext()) {
                    ContourPoint pi = (ContourPoint) i5.next();
                    final float relaxation;
                    relaxation = pi.getWeight();
                    ArgumentValidator.validate(relaxation);
                    // The vertex target is the default max point, replaced by any crossing against
                    // another loop's start-point edge.
                    pi.setMaxPoint(pi.getVertex().getTarget().toVector());
                    Iterator i6 = this.contours.getListEnumerator();
                    try {
                        while (i6.hasNext()) {
                            Brush contourIt = (Brush) i6.next();
                            ItemList<ContourPoint> points = contourIt.getPoints();

                            for (int i8 = 0; i8 < points.size(); i8++) {
                                ContourPoint p0 = points.get_Item(i8);
                                ContourPoint p1 = points.get_Item((i8 + 1) % points.size());
                                if (pi == p0 || pi == p1) {
                                    continue;
                                }

                                Point2 pt = new Point2();
                                Point2[] wrappedPt = new Point2[]{pt};
                                // The segment from the vertex position to the end point is tested
                                // against start-point edges that do not include this point.
                                boolean result = LineIntersector.intersect(pi.getVertex().getPosition().toVector(), pi.getEndPoint().toVector(), p0.getStartPoint().toVector(), p1.getStartPoint().toVector(), wrappedPt);
                                wrappedPt[0].copyTo(pt);
                                if (result) {
                                    pi.setMaxPoint(pt.toVector());
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(i6, Disposable.class)) {
                            ((Disposable) i6).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(i5, Disposable.class)) {
                    ((Disposable) i5).dispose();
                }
            }

            // The blend runs only after all min and max points are set for this round, so every
            // point reads values from the same round.
            Iterator i9 = enumerable.getEnumerator();
            try {
                while (i9.hasNext()) {
                    ContourPoint pi = (ContourPoint) i9.next();
                    // A 0.6 weight puts each position 60 percent of the way from the start point
                    // toward the end point.
                    final float relaxation = 0.6f;

                    // For example, start (0,0) and end (10,5) give 0.4·(0,0) + 0.6·(10,5) = (6,3).
                    pi.setPosition(Point2.add(Point2.scale(pi.getStartPoint(), 1.0f - relaxation), Point2.scale(pi.getEndPoint(), relaxation)).toVector().toVector());
                }
            } finally {
                if (TypeConverter.isIterator(i9, Disposable.class)) {
                    ((Disposable) i9).dispose();
                }
            }
        }
    }

    /**
     * Clears all fixed flags, then repeats rounds. Each round marks every point whose
     * position-to-target segment crosses a target edge of a neighbouring point pair, and
     * advancePoints steps those points back. Rounds stop once advancePoints moves nothing.
     */
    private void resolveIntersections(float tolerance) {
        Iterator i = getPoints().getEnumerator();
        try {
            while (i.hasNext()) {
                ContourPoint pi = (ContourPoint) i.next();

                // Starts from a clean state, so only crossings found in this method drive the
                // first advance.
                pi.setFixed(false);
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        boolean result = true;

        // The loop ends only when a round moves no point. The counter is not used to limit the
        // number of rounds.
        for (int iter = 0; result; iter++) {
            Iterator i2 = getPoints().getEnumerator();
            try {
                while (i2.hasNext()) {
                    ContourPoint pointCur = (ContourPoint) i2.next();

                    Vertex vA0 = pointCur.getVertex();

                    Iterator i3 = this.contours.getListEnumerator();
                    try {
                        while (i3.hasNext()) {
                            Brush brushIt = (Brush) i3.next();
                            ItemList<ContourPoint> points = brushIt.getPoints();

                            for (int i5 = 0; i5 < points.size(); i5++) {
                                ContourPoint pointA = points.get_Item(i5);
                                ContourPoint pointB = points.get_Item((i5 + 1) % points.size());

                                // A pair that includes the current point would meet at that point
                                // itself, so it is skipped.
                                if (pointCur == pointA || pointCur == pointB) {
                                    continue;
                                }

                                Vertex vB0 = pointA.getVertex();
                                Vertex vB1 = pointB.getVertex();

                                Point2 intersect = new Point2();
                                Point2[] wrappedPt = new Point2[]{intersect};
                                // The current point's own position-to-target segment is tested
                                // against the target edge formed by the neighbouring pair of
                                // points.
                                boolean hasIntersection = LineIntersector.intersect(vA0.getPosition().toVector(), vA0.getTarget().toVector(), vB0.getTarget().toVector(), vB1.getTarget().toVector(), wrappedPt);
                                wrappedPt[0].copyTo(intersect);
                                if (hasIntersection) {
                                    pointCur.setFixed(true);
                                    // Leaves only the loop over this Brush's points. The remaining
                                    // Brushes are still checked, which at most sets the same flag
                                    // again.
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(i3, Disposable.class)) {
                            ((Disposable) i3).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(i2, Disposable.class)) {
                    ((Disposable) i2).dispose();
                }
            }

            // advancePoints clears every flag it handles, so the next round marks only crossings
            // that remain.
            result = advancePoints(tolerance);
        }
    }

    /**
     * Like resolveIntersections, but the tests are between target edges of point pairs. When two
     * such edges cross, all four endpoints are fixed, and the rounds repeat until advancePoints
     * moves nothing.
     */
    private void resolveOverlaps(float tolerance) {
        Iterator i = getPoints().getEnumerator();
        try {
            while (i.hasNext()) {
                ContourPoint pi = (ContourPoint) i.next();
                pi.setFixed(false);
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        Iterator i2;
        boolean result = true;
        // The loop continues for as long as the previous advance moved at least one point.
        for (int iter = 0; result; ++iter) {
            i2 = this.contours.getListEnumerator();
            try {
                while (i2.hasNext()) {
                    Brush contourIt = (Brush) i2.next();
                    ItemList<ContourPoint> points = contourIt.getPoints();

                    for (int i4 = 0; i4 < points.size(); i4++) {
                        ContourPoint pointA = points.get_Item(i4);
                        ContourPoint pointB = points.get_Item((i4 + 1) % points.size());

                        // When both ends are already fixed in this round, the edge cannot gain
                        // anything from another test, so it is skipped.
                        if (pointA.isFixed() && pointB.isFixed()) {
                            continue;
                        }

                        Vertex vA0 = pointA.getVertex();
                        Vertex vA1 = pointB.getVertex();
                        boolean hasIntersection;
                        hasIntersection = false;

                        Iterator i5 = this.contours.getListEnumerator();
                        try {
                            while (i5.hasNext()) {
                                Brush contourIt2 = (Brush) i5.next();
                                ItemList<ContourPoint> points2 = contourIt2.getPoints();

                                for (int i7 = 0; i7 < points2.size(); i7++) {
                                    ContourPoint pointC = points2.get_Item(i7);
                                    ContourPoint pointD = points2.get_Item((i7 + 1) % points2.size());

                                    // Edges that share an endpoint touch by definition and are not
                                    // treated as crossing.
                                    if (pointA == pointC || pointA == pointD || pointB == pointC || pointB == pointD) {
                                        continue;
                                    }

                                    Vertex vB0 = pointC.getVertex();
                                    Vertex vB1 = pointD.getVertex();

                                    Point2 intersect = new Point2();
                                    Point2[] wrappedPt = new Point2[]{intersect};
                                    // Both segments join the targets of consecutive points'
                                    // vertices. Each such edge is also tested against itself, but
                                    // the shared-endpoint check skips that case.
                                    boolean hasIntersection_Inner = LineIntersector.intersect(vA0.getTarget().toVector(), vA1.getTarget().toVector(), vB0.getTarget().toVector(), vB1.getTarget().toVector(), wrappedPt);
                                    wrappedPt[0].copyTo(intersect);
                                    if (hasIntersection_Inner) {
                                        pointA.setFixed(true);
                                        pointB.setFixed(true);
                                        pointC.setFixed(true);
                                        pointD.setFixed(true);

                                        // Only the first crossing for edge A-B is acted on. The
                                        // flag is also needed to leave the outer Brush loop,
                                        // because break exits only the inner one.
                                        hasIntersection = true;
                                        break;
                                    }
                                }

                                // Stops searching other Brushes for this edge once a crossing has
                                // been recorded.
                                if (hasIntersection) {
                                    break;
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(i5, Disposable.class)) {
                                ((Disposable) i5).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(i2, Disposable.class)) {
                    ((Disposable) i2).dispose();
                }
            }

            // advancePoints clears the flags it handles, so each round tests the geometry again
            // from scratch.
            result = advancePoints(tolerance);
        }
    }

    /**
     * Steps every fixed point back by one tolerance along its vertex direction and clears its
     * flag. It returns true only if at least one point actually moved.
     */
    private boolean advancePoints(float tolerance) {
        boolean result = false;

        Iterator i = getPoints().getEnumerator();
        try {
            while (i.hasNext()) {
                ContourPoint pi = (ContourPoint) i.next();
                // Unfixed points keep their positions.
                if (!pi.isFixed()) {
                    continue;
                }
                // The flag is cleared whether or not the point moves, so the next round starts
                // without stale marks.
                pi.setFixed(false);

                Vertex vi = pi.getVertex();
                // With height 2.0 and tolerance 0.5, the new spot lies 1.5 along the direction
                // from the vertex position.
                float height = vi.getHeight() - tolerance;
                // A height of tolerance or less gives a non-positive result. Such a point stays
                // where it is and does not count as progress, which lets the calling loops end.
                if (height > 0.0f) {
                    final Point2 newPos = Point2.add(vi.getPosition(), Point2.scale(vi.getDirection(), height)).toVector();
                    // The vertex is shortened as well, so its target edge moves with the point.
                    vi.setPosition(newPos.toVector());
                    pi.setPosition(newPos.toVector());
                    result = true;
                }
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        return result;
    }

    /**
     * For each vertex, measures the distance from its position to where the ray cast along its
     * direction is cut. It then returns the median of all those distances.
     */
    private float computeMedian() {
        ItemList<Float> heights = new ItemList<Float>();

        Iterator i = getVertices().getEnumerator();
        try {
            while (i.hasNext()) {
                Vertex vi = (Vertex) i.next();

                // cast a long ray along the vertex direction and cut it at the nearest crossed edge
                float heightMax = 99999.99f;
                Point2 pt = Point2.add(vi.getPosition(), Point2.scale(vi.getDirection(), heightMax)).toVector();

                Iterator j = this.contours.getListEnumerator();
                try {
                    while (j.hasNext()) {
                        Brush contourIt = (Brush) j.next();
                        ItemList<Vertex> vertices = contourIt.getVertices();

                        for (int k = 0; k < vertices.size(); k++) {
                            Vertex vk0 = vertices.get_Item(k);
                            Vertex vk1 = vertices.get_Item((k + 1) % vertices.size());

                            // Edges that start or end at the measured vertex would cut its ray at
                            // length zero, so they are skipped.
                            if (vi == vk0 || vi == vk1) {
                                continue;
                            }

                            Point2 intersect = new Point2();
                            Point2[] wrappedPt = new Point2[]{intersect};
                            // Each hit shortens the ray end pt, so every later test uses the
                            // shorter segment.
                            boolean hasIntersection = LineIntersector.intersect(vi.getPosition().toVector(), pt.toVector(), vk0.getPosition().toVector(), vk1.getPosition().toVector(), wrappedPt);
                            wrappedPt[0].copyTo(intersect);
                            if (hasIntersection) {
                                intersect.copyTo(pt);
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(j, Disposable.class)) {
                        ((Disposable) j).dispose();
                    }
                }

                // The height recorded for each vertex is the distance from its position to the
                // final ray end.
                Point2 sub = Point2.subtract(pt, vi.getPosition());
                heights.addItem(sub.length());
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }

        // The heights are sorted ascending, so the middle entries are the median.
        heights.sort();

        // For an odd count the middle entry is returned. For three heights 2, 5, 9, center is 1
        // and the result is 5.
        int center = heights.size() / 2;
        if (heights.size() % 2 == 1) {
            return heights.get_Item(center);
        }

        // For an even count the two middle values are averaged. Heights 1, 3, 4, 10 give center 2
        // and (4+3)/2 = 3.5.
        return (heights.get_Item(center) + heights.get_Item(center - 1)) / 2f;
    }

    /**
     * Cuts every vertex whose height exceeds maxHeight down to that limit. Vertices at or below
     * the limit are left unchanged.
     */
    private void clampHeights(float maxHeight) {
        Iterator i = getVertices().getEnumerator();
        try {
            while (i.hasNext()) {
                Vertex vi = (Vertex) i.next();

                // With maxHeight 5, a vertex of height 8 gets the point 5 units along its
                // direction from its position passed to setPosition.
                if (vi.getHeight() > maxHeight) {
                    Point2 pt = Point2.add(vi.getPosition(), Point2.scale(vi.getDirection(), maxHeight)).toVector();

                    vi.setPosition(pt.toVector());
                }
            }
        } finally {
            if (TypeConverter.isIterator(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
    }

    /**
     * Yields the Brushes in collection order: a parent node's Brush comes before those of its
     * children.
     */
    @Override
    public final Enumerator<Brush> getEnumerator() {
        return this.contours.getListEnumerator();
    }

    /**
     * Only the first Brush's bounds are used, and that is the one from the topmost node that had a
     * contour. Returns null for an empty list.
     */
    public final Mesh2 getBounds() {
        return (this.contours.size() > 0) ? this.contours.get_Item(0).getBounds().getMesh() : null;
    }

    /**
     * The constructor throws when no Brush was collected, so a constructed instance only reports
     * empty if its list has been emptied since then.
     */
    public final boolean isEmpty() {
        return this.contours.size() == 0;
    }


    @Override
    public com.belvovio.metadata.internal.core.api.shared.Collections.Enumerator getBaseEnumerator() {
        return getEnumerator();
    }


    /**
     * Makes the Brush list usable in a Java for-each loop, using the same enumerator as
     * getEnumerator.
     */
    @Override
    public java.util.Iterator iterator() {
        return getEnumerator();
    }
}
