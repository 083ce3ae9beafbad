/*
 * Turns flattened vector paths into ordered drawing records, and holds polygon helpers that work
 * on PolylinePath point lists. createEntities keeps a path when it has no pen, a brush gradient
 * with stops, or a fill with nonzero alpha, and wraps each of its segments in a PolylinePath. A
 * segment with a transform becomes a GradientRecord; any other segment is closed if needed and
 * becomes a PathShapeRecord. The private helpers triangulate a polygon by clipping ears and group
 * paths by bounding boxes, using each path's index as its group number. They also join a group
 * into one outline by splicing along the shortest point-pair PolygonEdge, relinking the remaining
 * edges after every splice.
 */
package com.belvovio.metadata.internal.imaging.internal.polygon;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DrawingEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.FlattenedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.PenInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.StrokeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape.GradientRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape.PathShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape.VectorLayerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PolygonBuilder {
    public static DrawingEntity[] createEntities(FlattenedPath[] paths) {
        ObjectList entities = new ObjectList();
        // Order numbers run on across all paths: a layer takes the current value and the next
        // layer starts after all of its records, so a first layer with three records takes 1 and
        // the second takes 4.
        int order = 1;
        for (FlattenedPath path : paths) {
            // A non-null path is skipped only when it has a pen with neither a brush gradient
            // holding at least one stop nor a fill colour with nonzero alpha; a path without any
            // pen is always kept.
            if (path != null && (path.getPen() == null || (path.getPen().getBrush() != null && path.getPen().getBrush().getGradient().getStopCount() != 0) || (path.getPen().getFill() != null && path.getPen().getFill().getColor().getAlpha() != 0))) {
                for (StrokeSegment e : path.getSegments()) {
                    PolylinePath polylinePath = new PolylinePath(e);
                    VectorLayerBase layer;
                    // A transform on the polyline selects the gradient record; only untransformed
                    // polylines are closed and stored as point lists.
                    if (polylinePath.getTransform() != null) {
                        layer = createGradientLayer(polylinePath);
                    } else {
                        closeLoop(polylinePath, path);
                        layer = createPathRecord(polylinePath, path.getPen());
                    }
                    layer.setOrder(order);
                    order += layer.getRecordCount();
                    entities.addItem(layer);
                }
            }
        }
        return (DrawingEntity[]) entities.toArray(new DrawingEntity[0]);
    }

    /**
     * Mutates the polyline in place by appending its first point again, so A, B, C becomes A, B,
     * C, A. This happens when the polyline is closed or the pen's fill differs from fully
     * transparent white, and is skipped when isLoop already reports a closed ring; the point list
     * must not be empty.
     */
    private static void closeLoop(PolylinePath polylinePath, FlattenedPath path) {
        Color2 transparent = Color2.ARGB_00FFFFFF;
        if ((polylinePath.isClosed() || (path.getPen() != null && path.getPen().getFill() != null && Color2.isNotEqualTo(path.getPen().getFill().getColor(), transparent))) && !polylinePath.isLoop()) {
            polylinePath.getPoints().addItem(polylinePath.getPoints().get_Item(0));
        }
    }

    private static VectorLayerBase createGradientLayer(PolylinePath polylinePath) {
        // The origin is the centre of the transform's offset mapped through the transform matrix,
        // reduced to a 2-D point.
        Point3D2 origin = toPoint(polylinePath.getTransform().getMatrix().transformPoint(polylinePath.getTransform().getOffset().getCenter()).getPoint());
        GradientRecord record = new GradientRecord();
        record.applyStyle(polylinePath.getTransform().getStyle());
        record.setOrigin(origin);
        // Horizontal scale comes from the polyline's stroke width, vertical scale from the
        // transform.
        record.setScaleX(polylinePath.getStrokeWidth());
        record.setScaleY(polylinePath.getTransform().getScaleY());
        record.setLabel(StringHelper.replaceText(polylinePath.getTransform().getSource().getValue(), " ", "ZXMRFGI"));
        record.setName(DefaultStorage.resolve(polylinePath.getTransform().getSource().getRoot().getId()));
        // Bounds receive an angle in degrees computed by atan2 from the matrix's A and B entries.
        record.setBounds(GeometryUtils.toDegrees(MathUtils.atan2(polylinePath.getTransform().getMatrix().getA(), polylinePath.getTransform().getMatrix().getB())));
        return record;
    }

    private static PathShapeRecord createPathRecord(PolylinePath polylinePath, PenInfo penInfo) {
        PathShapeRecord record = new PathShapeRecord();
        // The subpaths are the polyline's points in their current order, including any closing
        // point added by closeLoop.
        record.setSubpaths((Point3D2[]) polylinePath.getPoints().toArray(new Point3D2[0]));
        record.applyStyle(penInfo);
        return record;
    }

    private static Point3D2 toPoint(FloatPoint point) {
        return new Point3D2(point.getX(), point.getY());
    }

    // Ear clipping: repeatedly cuts off the vertex with the smallest turn angle (kept in Z).
    private ObjectList<Point3D2[]> triangulate(PolylinePath path) {
        // totalAngles tracks the sum of the Z angles of the remaining points, so each step can be
        // checked against the 180 * (n - 2) degrees of a simple n-gon.
        double totalAngles = 0.0d;
        ObjectList onList = new ObjectList();
        // Once set, this flag makes every later computeTurnAngle call return 360 minus the raw
        // turn, matching the flipped starting angles.
        boolean isConvex = false;
        for (int i = 0; i < path.getPoints().size(); i++) {
            if (i == 37) {
                Trace.writeMarker("X");
            }
            double angle = computeTurnAngle(path.getPoints(), i, false);
            totalAngles += angle;
            ((Point3D2) path.getPoints().get_Item(i)).setZ(angle);
        }
        // A sum that misses 180 * (n - 2) means the angles measured the outside of the polygon, so
        // each is replaced by 360 minus itself; if a square gives 270 at each corner, the sum 1080
        // is not 360 and the corners become 90.
        if (!isApproximatelyEqual(totalAngles, (double) (180 * (path.getPoints().size() - 2)))) {
            totalAngles = 0.0d;
            Iterator it = path.getPoints().iterator();
            try {
                while (it.hasNext()) {
                    Point3D2 point = (Point3D2) it.next();
                    point.setZ(360.0d - point.getZ());
                    totalAngles += point.getZ();
                    isConvex = true;
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
        // Each pass clips one vertex, so n points yield n - 2 triangles, and the points are
        // removed from the path's own list, leaving two behind when the method returns.
        do {
            double min = Double.MAX_VALUE;
            int mindex = -1;
            for (int i2 = 0; i2 < path.getPoints().size(); i2++) {
                // Strict less-than keeps the first vertex among equal smallest angles.
                if (((Point3D2) path.getPoints().get_Item(i2)).getZ() < min) {
                    min = ((Point3D2) path.getPoints().get_Item(i2)).getZ();
                    mindex = i2;
                }
            }
            int ai = previousIndex(mindex, path.getPoints().size());
            int bi = nextIndex(mindex, path.getPoints().size());
            onList.addItem(new Point3D2[]{(Point3D2) path.getPoints().get_Item(ai), (Point3D2) path.getPoints().get_Item(mindex), (Point3D2) path.getPoints().get_Item(bi)});
            totalAngles -= ((Point3D2) path.getPoints().get_Item(mindex)).getZ();
            path.getPoints().removeAt(mindex);
            // After removal, ai2 is the vertex that preceded the clipped one and bi2 the one that
            // followed it, with wrap-around at either end; only these two angles change.
            int ai2 = previousIndex(mindex, path.getPoints().size());
            int bi2 = nextIndex(ai2, path.getPoints().size());
            double angleA = computeTurnAngle(path.getPoints(), ai2, isConvex);
            double angleB = computeTurnAngle(path.getPoints(), bi2, isConvex);
            double excat = (double) (180 * (path.getPoints().size() - 2));
            // The sum swaps the neighbours' old angles for the new ones; if it then misses the
            // expected total, both new angles were measured on the wrong side and are replaced by
            // 360 minus themselves.
            totalAngles = ((totalAngles - ((Point3D2) path.getPoints().get_Item(ai2)).getZ()) - ((Point3D2) path.getPoints().get_Item(bi2)).getZ()) + angleA + angleB;
            if (!isApproximatelyEqual(totalAngles, excat)) {
                totalAngles = (totalAngles - angleA) - angleB;
                angleA = 360.0d - angleA;
                angleB = 360.0d - angleB;
                totalAngles = (totalAngles + angleA) + angleB;
            }
            ((Point3D2) path.getPoints().get_Item(ai2)).setZ(angleA);
            ((Point3D2) path.getPoints().get_Item(bi2)).setZ(angleB);
        } while (path.getPoints().size() > 2);
        return onList;
    }

    /**
     * The 1e-5 tolerance is relative, so it scales with the size of the values compared.
     */
    protected static boolean isApproximatelyEqual(double val1, double val2) {
        return isEqualWithTolerance(val1, val2, 1.0E-5d);
    }

    // Relative comparison; falls back to an absolute one near zero.
    private static boolean isEqualWithTolerance(double val1, double val2, double tolerance) {
        double absVal1 = MathUtils.abs(val1);
        double absVal2 = MathUtils.abs(val2);
        double f = absVal1 + absVal2;
        double d2 = MathUtils.abs(val1 - val2);
        // Exact equality returns early, which also covers two zeros.
        if (val1 == val2) {
            return true;
        }
        // 2.2250738585072014E-308 is the smallest normal double. When either value is zero or both
        // are tiny, only a difference below tolerance times that value counts, so 0 against 1e-10
        // is unequal.
        if (val1 == 0.0d || val2 == 0.0d || f < 2.2250738585072014E-308d) {
            if (d2 < tolerance * 2.2250738585072014E-308d) {
                return true;
            }
            return false;
        } else if (d2 / Math.min(f, Double.MAX_VALUE) < tolerance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when p2's minimum corner is at or below p1's maximum corner on both axes, or
     * when p2's maximum corner is at or above p1's minimum corner on both axes.
     */
    private static boolean boundsIntersect(PolylinePath p1, PolylinePath p2) {
        return (p2.getMinPoint().getX() <= p1.getMaxPoint().getX() && p2.getMinPoint().getY() <= p1.getMaxPoint().getY()) || (p2.getMaxPoint().getX() >= p1.getMinPoint().getX() && p2.getMaxPoint().getY() >= p1.getMinPoint().getY());
    }

    /**
     * Each path's index is its group number in groups, and -1 means ungrouped, so every path must
     * start at -1. Only visible, unlocked paths take part, and each pair i < j is tested once.
     */
    private static void groupIntersectingPaths(ObjectList<ObjectList<PolylinePath>> groups, PolylinePath[] paths) {
        for (int i = 0; i < paths.length; i++) {
            PolylinePath polyline = paths[i];
            if (polyline.isVisible() && !polyline.isLocked()) {
                for (int j = i + 1; j < paths.length; j++) {
                    PolylinePath otherPolyline = paths[j];
                    if (otherPolyline.isVisible() && !otherPolyline.isLocked() && boundsIntersect(polyline, otherPolyline)) {
                        // Two ungrouped paths start a new group at the end of the list.
                        if (polyline.getIndex() == -1 && otherPolyline.getIndex() == -1) {
                            ObjectList newList = new ObjectList();
                            newList.addItem(polyline);
                            newList.addItem(otherPolyline);
                            groups.addItem(newList);
                            int index = groups.size() - 1;
                            otherPolyline.setIndex(index);
                            polyline.setIndex(index);
                        } else if (polyline.getIndex() == -1 || otherPolyline.getIndex() == -1) {
                            // Exactly one path is grouped, so the other joins that group and takes
                            // its number.
                            PolylinePath assigned = polyline.getIndex() != -1 ? polyline : otherPolyline;
                            PolylinePath newItem = polyline.getIndex() == -1 ? polyline : otherPolyline;
                            groups.get_Item(assigned.getIndex()).addItem(newItem);
                            newItem.setIndex(assigned.getIndex());
                        } else {
                            // Both paths are grouped: the second group's members move into the
                            // first group and are renumbered, and the emptied list stays in groups
                            // so other group numbers remain valid.
                            ObjectList dest = groups.get_Item(polyline.getIndex());
                            ObjectList src = groups.get_Item(otherPolyline.getIndex());
                            dest.addRange(src);
                            Iterator it = src.iterator();
                            try {
                                while (it.hasNext()) {
                                    ((PolylinePath) it.next()).setIndex(polyline.getIndex());
                                }
                            } finally {
                                if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                                    ((Disposable) it).dispose();
                                }
                            }
                            src.clear();
                        }
                    }
                }
                // A path that matched nothing gets a group of its own and is locked, so later
                // iterations skip it on both sides of a pair.
                if (polyline.getIndex() == -1) {
                    ObjectList newList2 = new ObjectList();
                    newList2.addItem(polyline);
                    groups.addItem(newList2);
                    polyline.setIndex(groups.size() - 1);
                    polyline.setLocked(true);
                }
            }
        }
    }

    // Finds, for every pair of paths, the closest pair of their points.
    private static ObjectList<PolygonEdge> buildDistanceEdges(ObjectList<PolylinePath> paths) {
        ObjectList onList = new ObjectList();
        for (int i = 0; i < paths.size(); i++) {
            PolylinePath p1 = (PolylinePath) paths.get_Item(i);
            // Each path gets a lookup array sized to the path count, created only if absent, where
            // slot k holds the edge to path k; the shared edge goes into both paths' arrays.
            if (p1.getSegments() == null) {
                p1.setSegments(new PolygonEdge[paths.size()]);
            }
            for (int j = i + 1; j < paths.size(); j++) {
                PolylinePath p2 = (PolylinePath) paths.get_Item(j);
                if (p2.getSegments() == null) {
                    p2.setSegments(new PolygonEdge[paths.size()]);
                }
                double dmin = Double.MAX_VALUE;
                int ipc1 = -1;
                int ipc2 = -1;
                for (int p = 0; p < p1.getPoints().size(); p++) {
                    Point3D2 p1c = (Point3D2) p1.getPoints().get_Item(p);
                    for (int x = 0; x < p2.getPoints().size(); x++) {
                        Point3D2 p2c = (Point3D2) p2.getPoints().get_Item(x);
                        // Every point pair's Euclidean distance is compared, so the cost grows
                        // with the product of the two point counts; ties keep the first pair
                        // found.
                        double d = MathUtils.sqrt(MathUtils.pow(p2c.getX() - p1c.getX(), 2.0d) + MathUtils.pow(p2c.getY() - p1c.getY(), 2.0d));
                        if (d < dmin) {
                            ipc1 = p;
                            ipc2 = x;
                            dmin = d;
                        }
                    }
                }
                // Start fields carry path i and its point index, end fields path j and its point
                // index; if either path has no points, both indices stay -1 and the distance is
                // Double.MAX_VALUE.
                PolygonEdge edge = new PolygonEdge(dmin, i, ipc1, j, ipc2);
                p2.getSegments()[i] = edge;
                p1.getSegments()[j] = edge;
                onList.addItem(edge);
            }
        }
        return onList;
    }

    // Maps a point index of either merged path to its index in the merged point list.
    private static int remapIndex(int index, boolean isEdgeIndex, int startPoint, int endPoint, int endPointCount) {
        // For the start path, indices up to startPoint stay put and later ones shift by
        // endPointCount + 2: with startPoint 3 and endPointCount 5, index 7 becomes 14.
        if (isEdgeIndex) {
            return index <= startPoint ? index : (index + endPointCount) + 2;
        }
        // For the end path, with startPoint 3 and endPoint 2, index 1 becomes 3 + 1 + 2 + 1 = 7
        // and index 4 becomes 4 - 2 + 3 + 1 = 6.
        return index < endPoint ? (startPoint + 1) + endPoint + index : (index - endPoint) + startPoint + 1;
    }

    /**
     * Updates one edge after the previous merge, in which startPath survived and endPath was
     * spliced into it, and returns true when the edge must be dropped. polygonEdges is the
     * absorbed path's per-path edge array. In the first round both paths are -1, so nothing
     * changes.
     */
    private static boolean relinkEdge(PolygonEdge edge, int startPath, int endPath, int startPoint, int endPoint, int endPointCount, PolygonEdge[] polygonEdges) {
        if (endPath >= 0 && startPath >= 0) {
            // Edges that touch the absorbed path are obsolete, because its points now live in the
            // start path.
            if (edge.getStartIndex() == endPath || edge.getEndIndex() == endPath) {
                return true;
            }
            if (edge.getStartIndex() == startPath || edge.getEndIndex() == startPath) {
                int ai5 = edge.getStartIndex() == startPath ? edge.getEndIndex() : edge.getStartIndex();
                PolygonEdge oEdge = polygonEdges[ai5];
                // If the absorbed path was closer to the third path ai5, the edge adopts that
                // shorter distance, that path's point index and the absorbed point's remapped
                // position. Otherwise only the start path's point index is remapped into the
                // merged list.
                if (oEdge.getDistance() < edge.getDistance()) {
                    edge.setDistance(oEdge.getDistance());
                    int an5 = oEdge.getStartIndex() == ai5 ? oEdge.getStartNeighbor() : oEdge.getEndNeighbor();
                    int c1 = remapIndex(oEdge.getStartIndex() == endPath ? oEdge.getStartNeighbor() : oEdge.getEndNeighbor(), false, startPoint, endPoint, endPointCount);
                    if (edge.getStartIndex() == startPath) {
                        edge.setStartNeighbor(c1);
                        edge.setEndNeighbor(an5);
                    }
                    if (edge.getEndIndex() == startPath) {
                        edge.setStartNeighbor(an5);
                        edge.setEndNeighbor(c1);
                    }
                } else {
                    if (edge.getStartIndex() == startPath) {
                        edge.setStartNeighbor(remapIndex(edge.getStartNeighbor(), true, startPoint, endPoint, endPointCount));
                    }
                    if (edge.getEndIndex() == startPath) {
                        edge.setEndNeighbor(remapIndex(edge.getEndNeighbor(), true, startPoint, endPoint, endPointCount));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Relinks every edge, drops those that relinkEdge marks obsolete and returns the shortest
     * survivor, the first one on ties. Stepping e back after removeAt keeps the following edge
     * from being skipped. At least one edge must survive, or minIndex -1 is read.
     */
    private static PolygonEdge findShortestEdge(ObjectList<PolygonEdge> polygonEdges, int startPath, int endPath, int startPoint, int endPoint, int endPointCount, PolygonEdge[] edges) {
        int minIndex = -1;
        double minDistance = Double.MAX_VALUE;
        for (int e = 0; e < polygonEdges.size(); e++) {
            PolygonEdge edge = (PolygonEdge) polygonEdges.get_Item(e);
            boolean toRemove = relinkEdge(edge, startPath, endPath, startPoint, endPoint, endPointCount, edges);
            if (toRemove) {
                polygonEdges.removeAt(e);
                e--;
            } else if (edge.getDistance() < minDistance) {
                minDistance = edge.getDistance();
                minIndex = e;
            }
        }
        return (PolygonEdge) polygonEdges.get_Item(minIndex);
    }

    // Splices the end path's points into the start path at the edge's start point.
    private static void mergeNodes(ObjectList<PolylinePath> paths, PolygonEdge edge, int[] sic1Array, int[] sic2Array, int[] se1Array, int[] se3Array, int[] pcc2Array) {
        // The one-element arrays act as out parameters, handing the edge's paths, point indices
        // and the end path's point count back to mergeAllPaths for the next relink.
        sic1Array[0] = edge.getStartIndex();
        sic2Array[0] = edge.getStartNeighbor();
        se1Array[0] = edge.getEndIndex();
        se3Array[0] = edge.getEndNeighbor();
        pcc2Array[0] = ((PolylinePath) paths.get_Item(edge.getEndIndex())).getPoints().size();
        PolylinePath p1 = (PolylinePath) paths.get_Item(edge.getStartIndex());
        PolylinePath p2 = (PolylinePath) paths.get_Item(edge.getEndIndex());
        ObjectList onList = new ObjectList();
        // The end path is rotated to start at its join point and closed by repeating that point.
        onList.addRange(p2.getPoints().getRange(se3Array[0], pcc2Array[0] - se3Array[0]));
        onList.addRange(p2.getPoints().getRange(0, se3Array[0]));
        onList.addItem(onList.get_Item(0));
        // The start path's join point is duplicated and the loop inserted before it. With start A
        // B C D at point 1 and end X Y Z at point 2, the loop is Z X Y Z and the result is A Z X Y
        // Z B B C D. The end path stays in the list unchanged.
        p1.getPoints().insertItem(sic2Array[0], p1.getPoints().get_Item(sic2Array[0]));
        p1.getPoints().insertRange(sic2Array[0], onList);
    }

    /**
     * Performs count - 1 merges, each along the shortest edge left. The indices from one merge and
     * the absorbed path's edge array go into the next findShortestEdge, so the remaining edges are
     * relinked before the choice. The result is the start path of the last merge, so at least two
     * paths are needed: with one, eic1 is still -1 when read.
     */
    private static PolylinePath mergeAllPaths(ObjectList<PolylinePath> paths, ObjectList<PolygonEdge> polygonEdges) {
        int eic1 = -1;
        int eic2 = -1;
        int je1 = -1;
        int je2 = -1;
        int count = paths.size();
        int pcc2 = -1;
        PolygonEdge[] edges = null;
        while (count > 1) {
            PolygonEdge edge = findShortestEdge(polygonEdges, eic1, je1, eic2, je2, pcc2, edges);
            int[] sic1Array = {eic1};
            int[] sic2Array = {eic2};
            int[] se1Array = {je1};
            int[] se3Array = {je2};
            int[] pcc2Array = {pcc2};
            mergeNodes(paths, edge, sic1Array, sic2Array, se1Array, se3Array, pcc2Array);
            eic1 = sic1Array[0];
            eic2 = sic2Array[0];
            je1 = se1Array[0];
            je2 = se3Array[0];
            pcc2 = pcc2Array[0];
            count--;
            // The absorbed path's per-path edge array is what relinkEdge consults in the next
            // round.
            edges = ((PolylinePath) paths.get_Item(je1)).getSegments();
        }
        return (PolylinePath) paths.get_Item(eic1);
    }

    /**
     * Uses the shoelace area with an exact zero test, so (0,0), (1,1), (2,2) is degenerate while a
     * nearly flat triangle is not; any array whose length is not 3 also counts.
     */
    private static boolean isDegenerateTriangle(Point3D2[] triangle) {
        return triangle.length != 3 || MathUtils.abs(((((triangle[0].getX() * (triangle[1].getY() - triangle[2].getY())) + (triangle[1].getX() * (triangle[2].getY() - triangle[0].getY()))) + (triangle[2].getX() * (triangle[0].getY() - triangle[1].getY()))) / 2.0d)) == 0.0d;
    }

    /**
     * Wraps by one length only, so index must lie in 0..length-1: previousIndex(0, 5) gives 4.
     */
    private static int previousIndex(int index, int length) {
        int previous = index - 1;
        if (previous < 0) {
            return length + previous;
        }
        return previous;
    }

    /**
     * nextIndex(4, 5) gives 0; like previousIndex, it handles only a single step past either end.
     */
    private static int nextIndex(int index, int length) {
        int next = index + 1;
        if (next >= length) {
            return next - length;
        }
        return next;
    }

    /**
     * Returns the turn at a vertex in degrees from the headings of its incoming and outgoing
     * edges, with neighbours found cyclically. 57.29577951308232 converts radians to degrees, and
     * the expression reduces to incoming heading minus outgoing heading plus 180, so three
     * collinear points give 180.
     */
    private static double computeTurnAngle(ObjectList<Point3D2> points, int index, boolean isConvex) {
        int prevIndex = previousIndex(index, points.size());
        int nextIndex = nextIndex(index, points.size());
        Point3D2 edge1 = new Point3D2(((Point3D2) points.get_Item(index)).getX() - ((Point3D2) points.get_Item(prevIndex)).getX(), ((Point3D2) points.get_Item(index)).getY() - ((Point3D2) points.get_Item(prevIndex)).getY());
        Point3D2 edge2 = new Point3D2(((Point3D2) points.get_Item(nextIndex)).getX() - ((Point3D2) points.get_Item(index)).getX(), ((Point3D2) points.get_Item(nextIndex)).getY() - ((Point3D2) points.get_Item(index)).getY());
        double a1 = 180.0d - MathUtils.atan2(edge1.getX(), edge1.getY()) * 57.29577951308232d;
        double turn = 180.0d - MathUtils.atan2(edge2.getX(), edge2.getY()) * 57.29577951308232d - a1 + 180.0d;
        // One wrap of 360 brings the value back into range; exactly 360 is left as is.
        if (turn > 360.0d) {
            turn -= 360.0d;
        } else if (turn < 0.0d) {
            turn += 360.0d;
        }
        // The flag mirrors the angle so that it is measured on the other side of the vertex.
        if (isConvex) {
            turn = 360.0d - turn;
        }
        return turn;
    }

    /**
     * Intersects segment p1-p2 with segment p3-p4. d is zero for parallel or collinear segments,
     * which return null. tb is the position along p1-p2 and ta the position along p3-p4, and both
     * must lie strictly between 0 and 1, so segments that only touch at an endpoint give null.
     * With p1 (0,0), p2 (2,2), p3 (0,2), p4 (2,0): d = -8, ta = tb = 0.5, point (1,1).
     */
    private static Point3D2 intersectSegments(Point3D2 p1, Point3D2 p2, Point3D2 p3, Point3D2 p4) {
        Point3D2 point = null;
        double d = ((p1.getX() - p2.getX()) * (p3.getY() - p4.getY())) - ((p1.getY() - p2.getY()) * (p3.getX() - p4.getX()));
        if (d == 0.0d) {
            return null;
        }
        double da = ((p1.getX() - p3.getX()) * (p3.getY() - p4.getY())) - ((p1.getY() - p3.getY()) * (p3.getX() - p4.getX()));
        double db = ((p1.getX() - p2.getX()) * (p1.getY() - p3.getY())) - ((p1.getY() - p2.getY()) * (p1.getX() - p3.getX()));
        double ta = -db / d;
        double tb = da / d;
        if (ta > 0.0d && ta < 1.0d && tb > 0.0d && tb < 1.0d) {
            point = new Point3D2(p1.getX() + (tb * (p2.getX() - p1.getX())), p1.getY() + (tb * (p2.getY() - p1.getY())));
        }
        return point;
    }
}
