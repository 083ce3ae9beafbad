/*
 * Turns the sub-paths of filled graphics paths into FilledPolygon shapes, and holds helpers for
 * ear-clipping triangulation and for joining several contours into one through shortest
 * vertex-to-vertex bridges. buildShapes wraps each sub-path of a path that has a non-zero fill
 * colour in a Contour, closes the contour when needed and pairs its points with the path's brush.
 * findClosestPairs builds a Bridge for every pair of contours in a list and stores it in both
 * contours' edges arrays. mergeAll then reads those bridges and edges arrays, splicing one contour
 * into another per pass through mergeContours, while selectBridge and updateBridge rewrite the
 * remaining bridges' vertex indices. Contours share working state through their group index,
 * processed flag and edges array, and triangulate keeps each vertex's turn angle in its Z
 * coordinate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwgtemplate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PolygonTriangulator {
    /**
     * Returns one FilledPolygon per sub-path of every usable path, in path order and then sub-path
     * order. An empty input array yields an empty result array.
     */
    public final FilledPolygon[] buildShapes(GraphicsPath[] paths) {
        ObjectList shapes = new ObjectList();
        for (GraphicsPath path : paths) {
            // The checks run left to right, so getBrush is never called on a null path; a brush
            // without a fill, or a fill whose colour value is 0, means nothing to draw.
            if (path == null || path.getBrush().getFill() == null || path.getBrush().getFill().getColor().getValue() == 0) {
                continue;
            }
            for (SubPath subPath : path.getSubPaths()) {
                Contour contour = new Contour(subPath);
                // Closing happens before the shape copies the points, so an appended closing
                // vertex ends up in the FilledPolygon.
                PolygonTriangulator.closeContour(contour, path);
                shapes.addItem(PolygonTriangulator.createShape(contour, path.getBrush()));
            }
        }
        return (FilledPolygon[]) shapes.toArray(new FilledPolygon[0]);
    }

    /**
     * Appends the first point object itself to the end of the list, but only for hole contours or
     * brushes with a pattern, and only if the ring is not already closed. Example: a hole A,B,C
     * becomes A,B,C,A, while a non-hole with a plain fill stays A,B,C.
     */
    private static void closeContour(Contour contour, GraphicsPath path) {
        // Returns early when neither the hole nor the pattern case applies, or when first and last
        // points already match; lists of 0 or 1 point count as closed, so get_Item(0) below is
        // never reached on an empty list.
        if (!(contour.isHole() || path.getBrush().getPattern() != null) || contour.isClosedRing()) {
            return;
        }
        contour.getPoints().addItem(contour.getPoints().get_Item(0));
    }

    /**
     * Builds the shape from an array snapshot of the contour's current points together with the
     * path's brush.
     */
    private static FilledPolygon createShape(Contour contour, Brush brush) {
        FilledPolygon shape = new FilledPolygon();
        shape.setPoints(contour.getPoints().toArray(new Point3D2[0]));
        shape.setBrush(brush);
        return shape;
    }

    // Ear clipping: the turn angle of each vertex is kept in its Z coordinate and the
    // vertex with the smallest angle is cut off until only two points remain.
    private ObjectList<Point3D2[]> triangulate(Contour contour) {
        // Once reversed is set, every later computeTurnAngle result is flipped to 360 minus the
        // angle, so the neighbours recomputed during clipping use the same side as the first pass.
        boolean reversed = false;
        double angleSum = 0.0;
        ObjectList triangles = new ObjectList();
        // The first pass stores each vertex's turn angle in its Z coordinate and sums the angles.
        for (int i = 0; i < contour.getPoints().size(); ++i) {
            if (i == 37) {
                Trace.write("X");
            }
            double turnAngle = PolygonTriangulator.computeTurnAngle(contour.getPoints(), i, reversed);
            angleSum += turnAngle;
            ((Point3D2) contour.getPoints().get_Item(i)).setZ(turnAngle);
        }
        // The interior angles of a simple n-gon sum to 180·(n−2). Example: the square
        // (0,0),(1,0),(1,1),(0,1) gives 270 at each vertex, a sum of 1080 rather than 360, so all
        // four are flipped to 90. The same square listed in the other direction already gives 90
        // at each vertex and is kept.
        if (!PolygonTriangulator.approximatelyEqual(angleSum, 180.0 * (double) (contour.getPoints().size() - 2))) {
            angleSum = 0.0;
            Iterator<Point3D2> iterator = contour.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    Point3D2 point = iterator.next();
                    point.setZ(360.0 - point.getZ());
                    angleSum += point.getZ();
                    reversed = true;
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; the loop result is
                // the same either way.
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Each pass cuts the vertex with the smallest stored angle, records the triangle
        // previous–vertex–next and removes the vertex. Only the two new neighbours are recomputed,
        // since no other vertex's neighbours change. The loop runs at least once and stops at two
        // points, so a contour of n ≥ 3 points yields n−2 triangles.
        do {
            double minAngle = Double.MAX_VALUE;
            int i = -1;
            // The strict comparison keeps the first vertex on ties.
            for (int i2 = 0; i2 < contour.getPoints().size(); ++i2) {
                if (!(((Point3D2) contour.getPoints().get_Item(i2))
                        .getZ() < minAngle)) {
                    continue;
                }
                minAngle = ((Point3D2) contour.getPoints().get_Item(i2))
                        .getZ();
                i = i2;
            }
            int prevIndex2 = PolygonTriangulator.previousIndex(i, contour.getPoints().size());
            int nextIndex2 = PolygonTriangulator.nextIndex(i, contour.getPoints().size());
            triangles.addItem(new Point3D2[]{(Point3D2) contour.getPoints()
                    .get_Item(prevIndex2), (Point3D2) contour
                    .getPoints().get_Item(i), (Point3D2) contour.getPoints()
                    .get_Item(nextIndex2)});
            // angleSum is updated incrementally: the cut vertex's angle is dropped, then the
            // neighbours' old angles are swapped for their recomputed ones.
            double remainingSum = angleSum - ((Point3D2) contour.getPoints().get_Item(i))
                    .getZ();
            contour.getPoints().removeAt(i);
            // After removeAt(i), index i holds the old next vertex. previousIndex(i) therefore
            // gives the old previous vertex, and nextIndex of that gives the vertex now at i,
            // wrapping to 0 when i was the last index.
            int newPrevIndex = PolygonTriangulator.previousIndex(i, contour.getPoints().size());
            int newNextIndex = PolygonTriangulator.nextIndex(newPrevIndex, contour.getPoints().size());
            double prevTurn = PolygonTriangulator.computeTurnAngle(contour.getPoints(), newPrevIndex, reversed);
            double nextTurn = PolygonTriangulator.computeTurnAngle(contour.getPoints(), newNextIndex, reversed);
            double expectedSum = 180.0 * (double) (contour.getPoints().size() - 2);
            angleSum = remainingSum - ((Point3D2) contour.getPoints().get_Item(newPrevIndex)).getZ()
                    - ((Point3D2) contour.getPoints().get_Item(newNextIndex)).getZ()
                    + prevTurn + nextTurn;
            // When the updated sum misses 180·(n−2), both neighbour angles are replaced by 360
            // minus themselves (270 becomes 90), and the sum is rebuilt from the flipped values
            // before they are stored in Z.
            if (!PolygonTriangulator.approximatelyEqual(angleSum, expectedSum)) {
                double rest = angleSum - prevTurn - nextTurn;
                angleSum = rest + (prevTurn = 360.0 - prevTurn) + (nextTurn = 360.0 - nextTurn);
            }
            ((Point3D2) contour.getPoints().get_Item(newPrevIndex)).setZ(prevTurn);
            ((Point3D2) contour.getPoints().get_Item(newNextIndex)).setZ(nextTurn);
        } while (contour.getPoints().size() > 2);
        return triangles;
    }

    /**
     * Uses a relative tolerance of 1e-5. Example: 360 against 360.001 differs by 0.001 over a sum
     * of 720, about 1.4e-6, so they count as equal; 360 against 361 gives about 1.4e-3, so they do
     * not.
     */
    protected static boolean approximatelyEqual(double A, double B) {
        return PolygonTriangulator.approximatelyEqualWithTolerance(A, B, 1.0E-5);
    }

    // Relative comparison; near zero the absolute difference is compared instead.
    private static boolean approximatelyEqualWithTolerance(double A, double B, double maxRelDiff) {
        double absA = MathUtils.abs(A);
        double absB = MathUtils.abs(B);
        double absDiff = MathUtils.abs(A - B);
        if (A == B) {
            return true;
        }
        // When either value is exactly zero, or both are extremely small, the absolute difference
        // is compared with maxRelDiff times that tiny threshold instead, so 0 against 1e-6 counts
        // as different.
        if (A == 0.0 || B == 0.0 || absA + absB < 2.2250738585072014E-308) {
            return absDiff < maxRelDiff * 2.2250738585072014E-308;
        }
        // Taking the min with MAX_VALUE keeps the divisor finite if absA+absB overflows to
        // infinity.
        return absDiff / MathUtils.min(absA + absB, Double.MAX_VALUE) < maxRelDiff;
    }

    /**
     * Returns true when cont2's min corner is at or below cont1's max corner on both axes, or when
     * cont2's max corner is at or above cont1's min corner on both axes. Example: boxes
     * (0,0)–(1,1) and (5,5)–(6,6) fail the first half (5 ≤ 1 is false) but pass the second (6 ≥ 0
     * on both axes), so the result is true.
     */
    private static boolean boundsOverlap(Contour cont1, Contour cont2) {
        return cont2.getMin().getX() <= cont1.getMax().getX()
                && cont2.getMin().getY() <= cont1.getMax().getY()
                || cont2.getMax().getX() >= cont1.getMin().getX()
                && cont2.getMax().getY() >= cont1.getMin().getY();
    }

    /**
     * Gives each closed, unprocessed contour a group index into groups, where −1 means not yet
     * grouped. Groups are never removed, only emptied when merged, so stored indices stay valid.
     * Contours that are not closed are skipped both as ci and as cj.
     */
    private void groupOverlapping(ObjectList<ObjectList<Contour>> groups,
                                  Contour[] contours) {
        for (int i = 0; i < contours.length; ++i) {
            Contour ci = contours[i];
            if (!ci.isClosed() || ci.isProcessed()) {
                continue;
            }
            for (int i2 = i + 1; i2 < contours.length; ++i2) {
                Contour cj = contours[i2];
                if (!cj.isClosed() || cj.isProcessed()
                        || !PolygonTriangulator.boundsOverlap(ci, cj)) {
                    continue;
                }
                // When both contours are ungrouped, they start a new two-member group at the end
                // of groups.
                if (ci.getGroup() == -1 && cj.getGroup() == -1) {
                    ObjectList group = new ObjectList();
                    group.addItem(ci);
                    group.addItem(cj);
                    groups.addItem(group);
                    int groupIndex = groups.size() - 1;
                    cj.setGroup(groupIndex);
                    ci.setGroup(groupIndex);
                    continue;
                }
                // When both are grouped, cj's members move into ci's group and are repointed to
                // it. The old list is cleared rather than removed, so other groups' indices do not
                // shift.
                if (ci.getGroup() != -1 && cj.getGroup() != -1) {
                    ObjectList g1 = (ObjectList) groups.get_Item(ci.getGroup());
                    ObjectList g2 = (ObjectList) groups.get_Item(cj.getGroup());
                    g1.addRange(g2);
                    Iterator<Contour> iterator = g2.iterator();
                    try {
                        while (iterator.hasNext()) {
                            Contour contour = iterator.next();
                            contour.setGroup(ci.getGroup());
                        }
                    } finally {
                        if (ValueConverter.isEnumeratorOf(iterator,
                                Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    g2.clear();
                    continue;
                }
                // Exactly one of the two is grouped here: a is the grouped one and b joins a's
                // group.
                Contour a = ci.getGroup() != -1 ? ci : cj;
                Contour b = ci.getGroup() == -1 ? ci : cj;
                ((ObjectList) groups.get_Item(a.getGroup())).addItem(b);
                b.setGroup(a.getGroup());
            }
            // A contour that matched nothing becomes a singleton group and is marked processed;
            // contours that joined a group above keep processed false.
            if (ci.getGroup() != -1) {
                continue;
            }
            ObjectList group = new ObjectList();
            group.addItem(ci);
            groups.addItem(group);
            ci.setGroup(groups.size() - 1);
            ci.setProcessed(true);
        }
    }

    /**
     * For every pair i < i2, finds the closest pair of vertices by brute force over all vertex
     * pairs and records it as Bridge(distance, i, vertex in i, i2, vertex in i2). The same Bridge
     * object goes into both contours' edges arrays, at the other contour's list index, and into
     * the returned list, so later in-place edits are seen through every reference. Three contours
     * give three bridges.
     */
    private ObjectList<Bridge> findClosestPairs(ObjectList<Contour> contours) {
        ObjectList pairs = new ObjectList();
        for (int i = 0; i < contours.size(); ++i) {
            Contour c1 = contours.get_Item(i);
            // Edges arrays are sized to the list and allocated only when absent; an array left
            // from an earlier call is reused as is.
            if (c1.getEdges() == null) {
                c1.setEdges(new Bridge[contours.size()]);
            }
            for (int i2 = i + 1; i2 < contours.size(); ++i2) {
                Contour c2 = contours.get_Item(i2);
                if (c2.getEdges() == null) {
                    c2.setEdges(new Bridge[contours.size()]);
                }
                double minDistance = Double.MAX_VALUE;
                int minPt2 = -1;
                int minPt1 = -1;
                for (int k = 0; k < c1.getPoints().size(); ++k) {
                    Point3D2 p1 = (Point3D2) c1.getPoints().get_Item(k);
                    for (int l = 0; l < c2.getPoints().size(); ++l) {
                        Point3D2 p2 = (Point3D2) c2.getPoints().get_Item(l);
                        // Example: c1 (0,0),(10,0) and c2 (3,4),(20,0) give distances 5, 20, about
                        // 8.06 and 10, so the bridge joins vertex 0 to vertex 0 at distance 5. If
                        // either contour has no points, the bridge keeps distance MAX_VALUE and
                        // vertices −1.
                        double distance = MathUtils.sqrt(MathUtils.pow(p2.getX() - p1.getX(), 2.0) + MathUtils.pow(p2.getY() - p1.getY(), 2.0));
                        if (!(distance < minDistance)) {
                            continue;
                        }
                        minDistance = distance;
                        minPt2 = l;
                        minPt1 = k;
                    }
                }
                Bridge bridge = new Bridge(minDistance, i, minPt1, i2,
                        minPt2);
                c2.getEdges()[i] = bridge;
                c1.getEdges()[i2] = bridge;
                pairs.addItem(bridge);
            }
        }
        return pairs;
    }

    /**
     * Maps a vertex index across a splice made by mergeContours, which inserts ptCount+1 absorbed
     * points plus a duplicate at startPolyIdx. With previous true, indices up to startPolyIdx stay
     * and later ones shift by ptCount+2: start 1, ptCount 4, idx 2 gives 8. With previous false
     * the index is offset from idxThatWasRemoved: start 2 and removed 3 map idx 5 to 5 and idx 1
     * to 7.
     */
    private int remapIndex(int idx, boolean previous, int startPolyIdx,
                           int idxThatWasRemoved, int ptCount) {
        if (!previous) {
            if (idx >= idxThatWasRemoved) {
                return idx - idxThatWasRemoved + startPolyIdx + 1;
            }
            return startPolyIdx + 1 + idxThatWasRemoved + idx;
        }
        if (idx <= startPolyIdx) {
            return idx;
        }
        return idx + ptCount + 2;
    }

    /**
     * selectBridge passes the surviving contour's index as prevPolyIdx and the absorbed contour's
     * index as startPolyIdx. Returns true when the bridge touches the absorbed contour, which
     * tells the caller to drop it. While any index is still −1, nothing is changed. A bridge
     * touching the survivor either takes over the absorbed contour's bridge to the same third
     * contour, when that one is shorter, or has its survivor-side vertex remapped.
     */
    private boolean updateBridge(Bridge bridge, int prevPolyIdx,
                                 int startPolyIdx, int startPtIdx, int idxThatWasRemoved, int idxThePtWas,
                                 Bridge[] edges) {
        if (startPolyIdx < 0 || prevPolyIdx < 0) {
            return false;
        }
        if (bridge.getFirstPolygon() == startPolyIdx
                || bridge.getSecondPolygon() == startPolyIdx) {
            return true;
        }
        if (bridge.getFirstPolygon() == prevPolyIdx
                || bridge.getSecondPolygon() == prevPolyIdx) {
            int otherPolyIdx = bridge.getFirstPolygon() == prevPolyIdx
                    ? bridge.getSecondPolygon() : bridge.getFirstPolygon();
            // edges is the absorbed contour's array, so edges[otherPolyIdx] is its bridge to the
            // same third contour.
            Bridge otherEdge = edges[otherPolyIdx];
            if (otherEdge.getDistance() < bridge.getDistance()) {
                bridge.setDistance(otherEdge.getDistance());
                // The replacement keeps the third contour's vertex as is and maps the absorbed
                // contour's vertex into the merged list. The two vertices are then written in the
                // order that matches which side of this bridge is the survivor.
                int newPointInThisPoly = otherEdge.getFirstPolygon() == otherPolyIdx
                        ? otherEdge.getFirstVertex() : otherEdge.getSecondVertex();
                int theEdgeThing = otherEdge.getFirstPolygon() == startPolyIdx
                        ? otherEdge.getFirstVertex() : otherEdge.getSecondVertex();
                int bridgeEndPt = this.remapIndex(theEdgeThing, false, startPtIdx,
                        idxThatWasRemoved, idxThePtWas);
                if (bridge.getFirstPolygon() == prevPolyIdx) {
                    bridge.setFirstVertex(bridgeEndPt);
                    bridge.setSecondVertex(newPointInThisPoly);
                }
                if (bridge.getSecondPolygon() == prevPolyIdx) {
                    bridge.setFirstVertex(newPointInThisPoly);
                    bridge.setSecondVertex(bridgeEndPt);
                }
            } else {
                // No shorter replacement exists, so only the survivor-side vertex moves, because
                // the splice shifted the survivor's later points.
                if (bridge.getFirstPolygon() == prevPolyIdx) {
                    bridge.setFirstVertex(this.remapIndex(bridge.getFirstVertex(),
                            true, startPtIdx, idxThatWasRemoved, idxThePtWas));
                }
                if (bridge.getSecondPolygon() == prevPolyIdx) {
                    bridge.setSecondVertex(this.remapIndex(bridge.getSecondVertex(),
                            true, startPtIdx, idxThatWasRemoved, idxThePtWas));
                }
            }
        }
        return false;
    }

    /**
     * Lets updateBridge rewrite or flag every bridge, removing flagged ones in place; the index
     * steps back so the next item is not skipped. Returns the shortest remaining bridge, with the
     * strict comparison keeping the earliest on ties. The chosen bridge stays in the list and is
     * dropped on the next call, because it touches the contour just absorbed.
     */
    private Bridge selectBridge(ObjectList<Bridge> bridges, int selectedIdx,
                                int prevPolyIdx, int startPtIdx, int idxThatWasRemoved, int idxThePtWas,
                                Bridge[] edges) {
        int selectedEdge = -1;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < bridges.size(); ++i) {
            Bridge bridge = bridges.get_Item(i);
            boolean deleted = this.updateBridge(bridge, selectedIdx,
                    prevPolyIdx, startPtIdx, idxThatWasRemoved, idxThePtWas,
                    edges);
            if (deleted) {
                bridges.removeAt(i);
                --i;
                continue;
            }
            if (!(bridge.getDistance() < minDistance)) {
                continue;
            }
            minDistance = bridge.getDistance();
            selectedEdge = i;
        }
        Bridge bridge = bridges.get_Item(selectedEdge);
        return bridge;
    }

    /**
     * Splices the bridge's second contour into its first. The one-element arrays serve as out
     * parameters: survivor index, its bridge vertex, absorbed index, its bridge vertex, and the
     * absorbed point count. Example: absorbed A0..A3 with bridge vertex 1 and survivor P0,P1,P2
     * with bridge vertex 1 give P0,A1,A2,A3,A0,A1,P1,P1,P2. The absorbed contour keeps its points
     * and stays in the list.
     */
    private void mergeContours(ObjectList<Contour> polygons, Bridge
                                       selectedEdge, int[] selectedIdx, int[] startPolyIdx,
                               int[] startPtIdx, int[] idxThatWasRemoved, int[] idxThatWasInserted) {
        selectedIdx[0] = selectedEdge.getFirstPolygon();
        startPolyIdx[0] = selectedEdge.getFirstVertex();
        startPtIdx[0] = selectedEdge.getSecondPolygon();
        idxThatWasRemoved[0] = selectedEdge.getSecondVertex();
        idxThatWasInserted[0] = polygons.get_Item(selectedEdge.getSecondPolygon()).getPoints().size();
        Contour poly = polygons.get_Item(selectedEdge.getFirstPolygon());
        Contour polyToRemove = polygons.get_Item(selectedEdge.getSecondPolygon());
        ObjectList insertRange = new ObjectList();
        insertRange.addRange(polyToRemove.getPoints().getRange(
                idxThatWasRemoved[0], idxThatWasInserted[0] - idxThatWasRemoved[0]));
        insertRange.addRange(polyToRemove.getPoints().getRange(0, idxThatWasRemoved[0]));
        insertRange.addItem(insertRange.get_Item(0));
        // The duplicate must be inserted before the range, since both go in at the same index; the
        // range then lands ahead of both copies.
        poly.getPoints().insertItem(startPolyIdx[0], poly.getPoints().get_Item(startPolyIdx[0]));
        poly.getPoints().insertRange(startPolyIdx[0], insertRange);
    }

    // Joins the contours into one by repeatedly cutting in the shortest remaining bridge.
    private Contour mergeAll(ObjectList<Contour> polygons, ObjectList<Bridge> bridges) {
        // Runs polygons.size()−1 passes, absorbing one contour per pass. Contours are never
        // removed from the list, so polygon indices held in bridges and edges arrays keep pointing
        // at the same contours. The result is the survivor of the last merge.
        int remaining = polygons.size();
        int selectedIdx = -1;
        int startPolyIdx = -1;
        int startPtIdx = -1;
        int idxThatWasRemoved = -1;
        int idxThatWasInserted = -1;
        Bridge[] selectedEdgeEdges = null;
        while (remaining > 1) {
            // On the first pass every index is −1 and the edges array is null, so no bridge is
            // rewritten. Later passes hand over the previous merge's results, with the absorbed
            // contour's index in the prevPolyIdx slot and the survivor's bridge vertex in the
            // startPtIdx slot.
            Bridge selectedEdge = this.selectBridge(bridges, selectedIdx, startPtIdx,
                    startPolyIdx, idxThatWasRemoved, idxThatWasInserted, selectedEdgeEdges);
            int[] resSelectedIdx = new int[]{selectedIdx};
            int[] resStartPolyIdx = new int[]{startPolyIdx};
            int[] resStartPtIdx = new int[]{startPtIdx};
            int[] resIdxThatWasRemoved = new int[]{idxThatWasRemoved};
            int[] resIdxThatWasInserted = new int[]{idxThatWasInserted};
            this.mergeContours(polygons, selectedEdge, resSelectedIdx, resStartPolyIdx, resStartPtIdx,
                    resIdxThatWasRemoved, resIdxThatWasInserted);
            selectedIdx = resSelectedIdx[0];
            startPolyIdx = resStartPolyIdx[0];
            startPtIdx = resStartPtIdx[0];
            idxThatWasRemoved = resIdxThatWasRemoved[0];
            idxThatWasInserted = resIdxThatWasInserted[0];
            --remaining;
            // The absorbed contour's edges array is the one updateBridge consults for shorter
            // replacement bridges on the next pass.
            selectedEdgeEdges = ((Contour) polygons.get_Item(startPtIdx)).getEdges();
        }
        return polygons.get_Item(selectedIdx);
    }

    /**
     * Returns true for any array whose length is not 3, or whose shoelace area is exactly zero
     * with no tolerance. Example: (0,0),(1,1),(2,2) gives 0·(1−2)+1·(2−0)+2·(0−1)=0, so it is
     * degenerate.
     */
    private boolean isDegenerate(Point3D2[] triangle) {
        if (triangle.length != 3) {
            return true;
        }
        return MathUtils.abs((triangle[0].getX() * (triangle[1].getY() - triangle[2].getY())
                + triangle[1].getX() * (triangle[2].getY() - triangle[0].getY())
                + triangle[2].getX() * (triangle[0].getY() - triangle[1].getY())) / 2.0) == 0.0;
    }

    /**
     * Wraps only once, so the result is in range for idx from 0 to count; previousIndex(0,5) is 4.
     */
    private static int previousIndex(int idx, int count) {
        int prevIdx = idx - 1;
        if (prevIdx < 0) {
            prevIdx = count + prevIdx;
        }
        return prevIdx;
    }

    /**
     * Wraps only once by subtracting count, so nextIndex(4,5) is 0; idx is expected to be below
     * count.
     */
    private static int nextIndex(int idx, int count) {
        int nextIdx = idx + 1;
        if (nextIdx >= count) {
            nextIdx -= count;
        }
        return nextIdx;
    }

    /**
     * Takes each edge direction as 180 minus atan2(dx, dy) in degrees, so directions are measured
     * from the Y axis. The turn is angle2−angle1+180, wrapped into 0..360, and straight runs give
     * 180. Example: in (0,0),(0,1),(1,1),(1,0), vertex (0,1) has v1=(0,1) at 180 and v2=(1,0) at
     * 90, so its turn is 90. With reverse set, 360 minus the turn is returned.
     */
    private static double computeTurnAngle(ObjectList<Point3D2> points,
                                           int idx, boolean reverse) {
        int prev = PolygonTriangulator.previousIndex(idx, points.size());
        int next = PolygonTriangulator.nextIndex(idx, points.size());
        Point3D2 v1 = new Point3D2(points.get_Item(idx).getX() - points.get_Item(prev).getX(), points.get_Item(idx).getY() - points.get_Item(prev).getY());
        Point3D2 v2 = new Point3D2(points.get_Item(next).getX() - points.get_Item(idx).getX(), points.get_Item(next).getY() - points.get_Item(idx).getY());
        double angle1 = 180.0 - MathUtils.atan2(v1.getX(), v1.getY()) * 57.29577951308232;
        double angle2 = 180.0 - MathUtils.atan2(v2.getX(), v2.getY()) * 57.29577951308232;
        double deltaAngle = angle2 - angle1 + 180.0;
        if (deltaAngle > 360.0) {
            deltaAngle -= 360.0;
        } else if (deltaAngle < 0.0) {
            deltaAngle += 360.0;
        }
        if (reverse) {
            deltaAngle = 360.0 - deltaAngle;
        }
        return deltaAngle;
    }

    /**
     * Intersects segment pt1–pt2 with segment pt3–pt4. Returns null for parallel or collinear
     * segments (zero denominator), and for crossings at an endpoint or outside either segment,
     * since both parameters must lie strictly inside (0,1). Example: (0,0)–(2,2) with (0,2)–(2,0)
     * gives denominator −8 and uA = uB = 0.5, so the result is (1,1).
     */
    private Point3D2 intersectLines(Point3D2 pt1, Point3D2 pt2, Point3D2 pt3, Point3D2 pt4) {
        Point3D2 result = null;
        double uA;
        double denominator = (pt1.getX() - pt2.getX()) * (pt3.getY() - pt4.getY()) - (pt1.getY() - pt2.getY()) * (pt3.getX() - pt4.getX());
        if (denominator == 0.0) {
            return null;
        }
        double uATop = (pt1.getX() - pt3.getX()) * (pt3.getY() - pt4.getY()) - (pt1.getY() - pt3.getY()) * (pt3.getX() - pt4.getX());
        double uB = -((pt1.getX() - pt2.getX()) * (pt1.getY() - pt3.getY()) - (pt1.getY() - pt2.getY()) * (pt1.getX() - pt3.getX())) / denominator;
        uA = uATop / denominator;
        if (uB > 0.0 && uB < 1.0 && uA > 0.0 && uA < 1.0) {
            result = new Point3D2(pt1.getX() + uA * (pt2.getX() - pt1.getX()), pt1.getY() + uA * (pt2.getY() - pt1.getY()));
        }
        return result;
    }

    /**
     * Holds a sub-path's points plus the working state the merge helpers share: group index (−1
     * for none), processed and closed flags, and the edges array of bridges indexed by list
     * position. Bounds are computed on the first getMin or getMax call and cached; later changes
     * to the points, including setPoints, do not refresh them.
     */
    public static class Contour {
        private final boolean hole;
        private boolean boundsComputed = false;
        private Point3D2 min;
        private Point3D2 max;
        private int group = -1;
        private ObjectList<Point3D2> points;
        private boolean closed;
        private boolean processed;
        private Bridge[] edges;

        public final ObjectList<Point3D2> getPoints() {
            return this.points;
        }

        public final void setPoints(ObjectList<Point3D2> value) {
            this.points = value;
        }

        public final boolean isClosed() {
            return this.closed;
        }

        public final void setClosed(boolean value) {
            this.closed = value;
        }

        public final boolean isProcessed() {
            return this.processed;
        }

        public final void setProcessed(boolean value) {
            this.processed = value;
        }

        public final Bridge[] getEdges() {
            return this.edges;
        }

        public final void setEdges(Bridge[] value) {
            this.edges = value;
        }

        public final boolean isHole() {
            return this.hole;
        }

        public final Point3D2 getMin() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.min;
        }

        public final Point3D2 getMax() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.max;
        }

        public final int getGroup() {
            return this.group;
        }

        public final void setGroup(int value) {
            this.group = value;
        }

        public Contour(SubPath subPath) {
            this.hole = subPath.isHole();
            this.points = new ObjectList<>(subPath.getPoints());
        }

        /**
         * Fewer than two points count as closed; otherwise the first and last points are compared
         * with equals rather than identity.
         */
        public final boolean isClosedRing() {
            if (this.points.size() < 2) {
                return true;
            }
            return this.points.get_Item(0).equals(this.points.get_Item(this.points.size() - 1));
        }

        /**
         * Tracks min and max X and Y in one pass that starts from the first point; an empty list
         * gives two default points. min and max are new points, not members of the list.
         */
        private void computeBounds() {
            if (!this.points.isEmpty()) {
                double minX = this.points.get_Item(0).getX();
                double minY = this.points.get_Item(0).getY();
                double maxX = this.points.get_Item(0).getX();
                double maxY = this.points.get_Item(0).getY();
                for (int i = 1; i < this.points.size(); ++i) {
                    if (this.points.get_Item(i).getX() < minX) {
                        minX = this.points.get_Item(i).getX();
                    }
                    if (this.points.get_Item(i).getX() > maxX) {
                        maxX = this.points.get_Item(i).getX();
                    }
                    if (this.points.get_Item(i).getY() < minY) {
                        minY = this.points.get_Item(i).getY();
                    }
                    if (this.points.get_Item(i).getY() <= maxY) {
                        continue;
                    }
                    maxY = this.points.get_Item(i).getY();
                }
                this.min = new Point3D2(minX, minY);
                this.max = new Point3D2(maxX, maxY);
            } else {
                this.min = new Point3D2();
                this.max = new Point3D2();
            }
            this.boundsComputed = true;
        }
    }

    /**
     * Links two contours at their closest vertices: a distance plus a polygon index and a vertex
     * index for each end. Polygon indices refer to positions in the list given to
     * findClosestPairs, and updateBridge edits the distance and vertices in place.
     */
    public static class Bridge {
        private double distance;
        private int firstPolygon;
        private int firstVertex;
        private int secondPolygon;
        private int secondVertex;

        public final double getDistance() {
            return this.distance;
        }

        public final void setDistance(double value) {
            this.distance = value;
        }

        public final int getFirstPolygon() {
            return this.firstPolygon;
        }

        public final void setFirstPolygon(int value) {
            this.firstPolygon = value;
        }

        public final int getFirstVertex() {
            return this.firstVertex;
        }

        public final void setFirstVertex(int value) {
            this.firstVertex = value;
        }

        public final int getSecondPolygon() {
            return this.secondPolygon;
        }

        public final void setSecondPolygon(int value) {
            this.secondPolygon = value;
        }

        public final int getSecondVertex() {
            return this.secondVertex;
        }

        public final void setSecondVertex(int value) {
            this.secondVertex = value;
        }

        public Bridge(double distance, int firstPolygon, int firstVertex, int secondPolygon, int secondVertex) {
            this.distance = distance;
            this.firstPolygon = firstPolygon;
            this.firstVertex = firstVertex;
            this.secondPolygon = secondPolygon;
            this.secondVertex = secondVertex;
        }
    }
}
