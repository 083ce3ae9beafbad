/*
 * Turns loops of contours into CAD geometry objects and holds polygon helpers that work on those
 * contours. createGeometries skips null loops and regions with neither a visible pen nor a visible
 * brush, and wraps each LoopContour in a Contour. A contour with a text shape becomes a
 * PlainGeometry; any other contour is closed if needed and becomes a RegionGeometry, and handles
 * are numbered consecutively across all results. The private helpers triangulate a contour by ear
 * clipping (storing turn angles in each point's Z), group contours whose bounding boxes overlap,
 * and join a group's rings into one polygon along the shortest bridge edges, rewriting the shared
 * Edge objects as merges proceed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.polygon;

import com.belvovio.metadata.internal.shaded.formats.cd.dxf.core.fileformats.cad.ICadGeometry;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.fonts.FontMapper;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.imaging.Color;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.viewport.AngleConverter;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.loops.Loop;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.loops.LoopContour;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.loops.Region;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.geometries.CadGeometryBase;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.geometries.PlainGeometry;
import com.belvovio.metadata.internal.shaded.formats.cd.internal.geometries.RegionGeometry;
import com.belvovio.metadata.internal.shaded.formats.cd.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
/// This class is used for creation of CAD geometries from <see cref="Loop"/> and <see cref="Region"/>.
/// </summary>

public class GeometryBuilder {
    /**
     * Handles start at 1, and each geometry claims as many as calculateGeometryCadEntities
     * reports: if the first geometry counts 3 entities it gets start handle 1 and the next starts
     * at 4. An empty loop array gives an empty result.
     */
    public final ICadGeometry[] createGeometries(Loop[] loops) {
        int nextAvaliableHandle = 1;
        List<CadGeometryBase> geometres = new List<CadGeometryBase>();

        for (Loop loop : loops) {
            if (loop == null)
                continue;
            // A loop that has a region is dropped when neither its pen nor its brush exists with a
            // nonzero alpha; this test keeps every loop that has no region.
            if (loop.getRegion() != null &&
                    !(loop.getRegion().getPen() != null && loop.getRegion().getPen().getColor().getAlpha() != 0 ||
                            loop.getRegion().getBrush() != null && loop.getRegion().getBrush().getColor().getAlpha() != 0)) {
                continue;
            }

            for (LoopContour contour : loop.getContours()) {
                Contour polygon = new Contour(contour);

                CadGeometryBase geometry;
                // Contours with a text shape skip the closing step entirely.
                if (polygon.getShape() != null) // it is plain geometry
                {
                    geometry = createPlainGeometry(polygon);
                } else {
                    // Closing runs first so the appended point is part of the array copied into
                    // the region geometry.
                    closeContourIfNeeded(polygon, loop);
                    geometry = createRegionGeometry(polygon, loop.getRegion());
                }

                geometry.setStartHandle(nextAvaliableHandle);
                nextAvaliableHandle += geometry.calculateGeometryCadEntities();
                geometres.addItem(geometry);
            }
        }

        return geometres.toArray(new ICadGeometry[0]);
    }

    /**
     * The contour is closed when it was explicitly closed or, failing that, when the region's
     * brush color differs from black. Closing appends the first point again, so A, B, C becomes A,
     * B, C, A; contours that already end on their first point, or have null or fewer than two
     * points, are left as they are.
     */
    private void closeContourIfNeeded(Contour polygon, Loop loop) {
        Color black = Color.BLACK;
        boolean shouldClose = polygon.isExplicitlyClosed();
        if (!shouldClose && loop.getRegion() != null && loop.getRegion().getBrush() != null) {
            shouldClose = Color.isNotEqual(loop.getRegion().getBrush().getColor(), black);
        }

        if (shouldClose && !polygon.isClosed()) {
            polygon.getPoints().addItem(polygon.getPoints().get_Item(0));
        }
    }

    /**
     * The scale comes from the shape's transform evaluated at the shape's height. The rotation is
     * atan2(M12, M11) of that transform, passed through AngleConverter.fromRadians; for example
     * M11 = 0 and M12 = 1 give pi/2 before conversion. The font family name goes through
     * FontMapper before it is stored.
     */
    private CadGeometryBase createPlainGeometry(Contour polygon) {
        Vector3D scale = polygon.getShape().getTransform().getScale(polygon.getShape().getHeight());

        PlainGeometry result = new PlainGeometry();
        result.setGlyphs(polygon.getShape().getGlyphs());
        result.setScale(scale);
        result.setThickness(polygon.getThickness());
        result.setText(polygon.getShape().getText());
        result.setFontSize(polygon.getShape().getFont().getSize());
        result.setFontName(FontMapper.map(polygon.getShape().getFont().getFamily().getName()));
        result.setRotation(AngleConverter.fromRadians(
                MathUtils.atan2(polygon.getShape().getTransform().getM12(), polygon.getShape().getTransform().getM11())));
        return result;
    }

    private RegionGeometry createRegionGeometry(Contour polygon, Region region) {
        RegionGeometry result = new RegionGeometry();
        // A contour without points yields an empty point array rather than null.
        result.setPoints(polygon.getPoints() == null ? new Vector3D[0] : polygon.getPoints().toArray(new Vector3D[0]));
        result.setRegion(region);
        return result;
    }

    /// <summary>
    /// Triangulates this polygon using the ear clipping technique.
    /// </summary>
    /// <returns>A list of triangles (point triples) corresponding to this polygon.</returns>
    private List<Vector3D[]> triangulatePolygon(Contour polygon) {
        // Ear clipping driven by stored turn angles: each vertex's angle is written into its Z,
        // the vertex with the smallest angle is cut off as the triangle (previous, vertex, next),
        // and the angles of its two neighbours are recomputed. This repeats until two points
        // remain, giving n - 2 triangles for n points. The method consumes the contour's point
        // list, overwrites its points' Z values and expects at least three points. flipped records
        // whether the angles had to be complemented, so that later turn angles are taken the same
        // way.
        boolean flipped = false;

        // determine the winding order of the polygon
        double windingSum = 0D;
        for (int i = 0; i < polygon.getPoints().size(); ++i) {
            if (i == 37) Assert.report("X");
            double turningAngle = computeTurnAngle(polygon.getPoints(), i, flipped);
            windingSum += turningAngle;
            polygon.getPoints().get_Item(i).setZ(turningAngle);
        }

        // A simple polygon's angles sum to 180 * (n - 2). A convex square gives 90 per corner in
        // one traversal direction, summing to the expected 360, but 270 per corner in the other,
        // summing to 1080. That second case fails this check, and each stored angle is replaced by
        // 360 minus itself, turning 270 into 90.
        if (!approximatelyEqual(windingSum, 180D * (polygon.getPoints().size() - 2))) {
            // the polygon winding order must be wrong
            windingSum = 0D;
            Iterator<Vector3D> iterator = polygon.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    Vector3D point = iterator.next();
                    point.setZ(360D - point.getZ());
                    windingSum += point.getZ();
                    flipped = true;
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        List<Vector3D[]> result = new List<Vector3D[]>();
        // Because the comparison is strict, a tie for the smallest stored angle goes to the lowest
        // index.
        do {
            double minAngle = Double.MAX_VALUE;
            int minAngleIndex = -1;
            for (int i = 0; i < polygon.getPoints().size(); ++i) {
                if (polygon.getPoints().get_Item(i).getZ() < minAngle) {
                    minAngle = polygon.getPoints().get_Item(i).getZ();
                    minAngleIndex = i;
                }
            }

            int minus1 = previousIndex(minAngleIndex, polygon.getPoints().size());
            int plus1 = nextIndex(minAngleIndex, polygon.getPoints().size());
            result.addItem(new Vector3D[]
                            {
                                    polygon.getPoints().get_Item(minus1), polygon.getPoints().get_Item(minAngleIndex),
                                    polygon.getPoints().get_Item(plus1)
                            }
            );

            // The running sum drops the clipped vertex's angle and swaps the two neighbours' old
            // angles for recomputed ones. After removeAt, the old next vertex sits at
            // minAngleIndex, or at 0 when the last vertex was clipped. previousIndex on the shrunk
            // list therefore finds the old previous vertex, and nextIndex from there finds the old
            // next one.
            windingSum -= polygon.getPoints().get_Item(minAngleIndex).getZ();
            polygon.getPoints().removeAt(minAngleIndex);
            minus1 = previousIndex(minAngleIndex, polygon.getPoints().size());
            plus1 = nextIndex(minus1, polygon.getPoints().size());
            double cornerAngleMinus1 = computeTurnAngle(polygon.getPoints(), minus1, flipped);
            double cornerAnglePlus1 = computeTurnAngle(polygon.getPoints(), plus1, flipped);
            windingSum = windingSum - polygon.getPoints().get_Item(minus1).getZ() - polygon.getPoints().get_Item(plus1).getZ()
                    + cornerAngleMinus1 + cornerAnglePlus1;
            // If the updated sum no longer matches 180 * (n - 2) for the smaller polygon, both
            // recomputed angles are taken as their complements to 360, and the sum is corrected by
            // the same amounts.
            if (!approximatelyEqual(windingSum, 180D * (polygon.getPoints().size() - 2))) {
                windingSum = windingSum - cornerAngleMinus1 - cornerAnglePlus1 + (360D - cornerAngleMinus1) + (360D - cornerAnglePlus1);
                cornerAngleMinus1 = 360D - cornerAngleMinus1;
                cornerAnglePlus1 = 360D - cornerAnglePlus1;
            }

            polygon.getPoints().get_Item(minus1).setZ(cornerAngleMinus1);
            polygon.getPoints().get_Item(plus1).setZ(cornerAnglePlus1);
        } while (polygon.getPoints().size() > 2);

        return result;
    }

    /**
     * Relative comparison with a tolerance of 1e-5, used by the winding checks. Comparing 360 with
     * 360.001 gives a difference of 0.001 / 720.001 ≈ 1.4e-6 and counts as equal; comparing 360
     * with 361 gives about 1.4e-3 and does not.
     */
    protected static boolean approximatelyEqual(double a, double b) {
        return approximatelyEqualWithin(a, b, 1e-5);
    }

    private static boolean approximatelyEqualWithin(double a, double b, double epsilon) {
        double absA = MathUtils.abs(a);
        double absB = MathUtils.abs(b);
        double diff = MathUtils.abs(a - b);

        if (a == b) { // shortcut, handles infinities
            return true;
        } else if (a == 0 || b == 0 || absA + absB < Double.MIN_NORMAL) {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < (epsilon * Double.MIN_NORMAL);
        } else { // use relative error
            // Capping the divisor at Double.MAX_VALUE keeps it finite when absA + absB overflows
            // to infinity.
            return diff / MathUtils.min((absA + absB), Double.MAX_VALUE) < epsilon;
        }
    }

    /**
     * Returns true when b's min corner lies at or below a's max corner on both axes, or when b's
     * max corner lies at or above a's min corner on both axes. The corners come from each
     * contour's cached bounds, which are computed here on first use.
     */
    private boolean boundsOverlap(Contour a, Contour b) {
        return (b.getMinCorner().getX4() <= a.getMaxCorner().getX4() && b.getMinCorner().getY4() <= a.getMaxCorner().getY4()) ||
                b.getMaxCorner().getX4() >= a.getMinCorner().getX4() && b.getMaxCorner().getY4() >= a.getMinCorner().getY4();
    }

    /**
     * Builds groups of overlapping contours in intersectingPolygons and records each contour's
     * group index in its group field, so contours must start with group -1. Only contours marked
     * processed and not yet marked hole take part. Groups are referenced by their position in the
     * list.
     */
    private void groupOverlappingPolygons(List<List<Contour>> intersectingPolygons, Contour[] polygons) {
        for (int i = 0; i < polygons.length; ++i) {
            if (!polygons[i].isProcessed() || polygons[i].isHole()) {
                continue;
            }

            for (int j = i + 1; j < polygons.length; ++j) {
                if (!polygons[j].isProcessed() || polygons[j].isHole()) {
                    continue;
                }

                if (boundsOverlap(polygons[i], polygons[j])) {
                    if (polygons[i].getGroup() == -1 && polygons[j].getGroup() == -1) {
                        // assign both polygons to a new group
                        List<Contour> intersecting = new List<>();
                        intersecting.addItem(polygons[i]);
                        intersecting.addItem(polygons[j]);
                        intersectingPolygons.addItem(intersecting);
                        // The new group's index is its position at the end of the list, e.g. 2
                        // when two groups already exist.
                        int newIndex = intersectingPolygons.size() - 1;
                        polygons[j].setGroup(newIndex);
                        polygons[i].setGroup(newIndex);
                    } else if (polygons[i].getGroup() != -1 && polygons[j].getGroup() != -1) {
                        // merge the groups together
                        List<Contour> first = intersectingPolygons.get_Item(polygons[i].getGroup());
                        List<Contour> second = intersectingPolygons.get_Item(polygons[j].getGroup());
                        // The second group's members move into the first and are retagged with its
                        // index. The emptied list stays in place, so the indices of later groups
                        // do not shift.
                        first.addRange(second);
                        Iterator<Contour> iterator = second.iterator();
                        try {
                            while (iterator.hasNext()) {
                                iterator.next().setGroup(polygons[i].getGroup());
                            }
                        } finally {
                            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        second.clear();
                    } else {
                        // assign the non-grouped polygon to the same group as the other
                        Contour grouped = polygons[i].getGroup() != -1 ? polygons[i] : polygons[j];
                        Contour nongrouped = grouped == polygons[i] ? polygons[j] : polygons[i];
                        intersectingPolygons.get_Item(grouped.getGroup()).addItem(nongrouped);
                        nongrouped.setGroup(grouped.getGroup());
                    }
                }
            }

            // A contour still ungrouped here overlapped no later contour and was not joined by an
            // earlier one. It gets a one-member group and is marked as a hole, which makes later
            // grouping passes skip it.
            if (polygons[i].getGroup() == -1) {
                // no intersections found
                List<Contour> rings = new List<>();
                rings.addItem(polygons[i]);
                intersectingPolygons.addItem(rings);
                polygons[i].setGroup(intersectingPolygons.size() - 1);
                polygons[i].setHole(true);
            }
        }
    }

    /**
     * For every pair of rings i < j, all point pairs are checked to find the closest vertices. One
     * Edge holding that distance and both vertex indices is stored in both rings' edges arrays and
     * in the returned list, so n rings give n(n-1)/2 edges. For ring 0 = (0,0), (4,0) and ring 1 =
     * (1,3), (6,6), the result is Edge(√10 ≈ 3.16, 0, 0, 1, 0). If either ring has no points, the
     * edge keeps length Double.MAX_VALUE and vertex indices -1.
     */
    private List<Edge> computeConnectingEdges(List<Contour> rings) {
        // calculate edges linking each loop to each other loop in this group, with the length of the shortest "bridge"
        List<Edge> edges = new List<Edge>();
        for (int i = 0; i < rings.size(); ++i) {
            if (rings.get_Item(i).getEdges() == null) {
                rings.get_Item(i).setEdges(new Edge[rings.size()]);
            }

            for (int j = i + 1; j < rings.size(); ++j) {
                if (rings.get_Item(j).getEdges() == null) {
                    rings.get_Item(j).setEdges(new Edge[rings.size()]);
                }
                double minimumLength = Double.MAX_VALUE;
                int pi = -1;
                int pj = -1;
                for (int p = 0; p < rings.get_Item(i).getPoints().size(); ++p) {
                    Vector3D pt1 = rings.get_Item(i).getPoints().get_Item(p);
                    for (int q = 0; q < rings.get_Item(j).getPoints().size(); ++q) {
                        Vector3D pt2 = rings.get_Item(j).getPoints().get_Item(q);

                        double len = MathUtils.sqrt(MathUtils.pow(pt2.getX4() - pt1.getX4(), 2) + MathUtils.pow(pt2.getY4() - pt1.getY4(), 2));
                        if (len < minimumLength) {
                            pi = p;
                            pj = q;
                            minimumLength = len;
                        }
                    }
                }

                Edge edge = new Edge(minimumLength, i, pi, j, pj);
                rings.get_Item(j).getEdges()[i] = edge;
                rings.get_Item(i).getEdges()[j] = edge;
                edges.addItem(edge);
            }
        }
        return edges;
    }

    /**
     * With after set, indices up to sourcePolygonIndex stay as they are and later ones shift by
     * targetVertexIndex + 2, so with values 3 and 2, index 5 becomes 9. Otherwise, with
     * sourcePolygonIndex 3 and targetPolygonIndex 2, index 4 becomes 4 - 2 + 3 + 1 = 6 and index 1
     * becomes 3 + 1 + 2 + 1 = 7.
     */
    private int remapIndex(int oldIndex, boolean after, int sourcePolygonIndex, int targetPolygonIndex, int targetVertexIndex) {
        if (after) {
            if (oldIndex <= sourcePolygonIndex) {
                return oldIndex;
            } else {
                return oldIndex + targetVertexIndex + 2;
            }
        } else {
            if (oldIndex >= targetPolygonIndex) {
                return (oldIndex - targetPolygonIndex) + sourcePolygonIndex + 1;
            } else {
                return sourcePolygonIndex + 1 + targetPolygonIndex + oldIndex;
            }
        }
    }

    /**
     * Adjusts edge e for the previous merge and reports whether it must be dropped. Before any
     * merge the indices are negative and nothing changes. An edge touching srcj returns true, so
     * selectBestEdge removes it, and an edge touching neither srci nor srcj is left alone. For an
     * edge on srci, the asn entry for the ring at its other end is compared: if that edge is
     * shorter, e takes its length and is rerouted to its vertices; otherwise e's vertex on srci is
     * remapped with after set.
     */
    private boolean relinkEdge(Edge e, int srci, int srcj, int sourcePolygonIndex,
                               int targetPolygonIndex, int targetVertexIndex, Edge[] asn) {
        if (srcj < 0 || srci < 0) {
            return false;
        }

        if (e.getFirstPolygon() == srcj || e.getSecondPolygon() == srcj) {
            // cycle check
            return true;
        }
        if (e.getFirstPolygon() != srci && e.getSecondPolygon() != srci) {
            return false; // not connected to the source polygon
        }
        int oppositePolygonIndex = e.getFirstPolygon() == srci ? e.getSecondPolygon() : e.getFirstPolygon();
        Edge oppositeEdge = asn[oppositePolygonIndex];
        if (oppositeEdge.getLength() < e.getLength()) {
            // re-route the edge to link the merged polygons in a chain
            e.setLength(oppositeEdge.getLength());
            int opp = oppositeEdge.getFirstPolygon() == oppositePolygonIndex
                    ? oppositeEdge.getFirstVertex()
                    : oppositeEdge.getSecondVertex();
            int msv = remapIndex(
                    oppositeEdge.getFirstPolygon() == srcj ? oppositeEdge.getFirstVertex() : oppositeEdge.getSecondVertex(), false,
                    sourcePolygonIndex, targetPolygonIndex, targetVertexIndex);

            if (e.getFirstPolygon() == srci) {
                e.setFirstVertex(msv);
                e.setSecondVertex(opp);
            }

            if (e.getSecondPolygon() == srci) {
                e.setFirstVertex(opp);
                e.setSecondVertex(msv);
            }
        } else {
            // keep this edge and remap its vertex index into the merged polygon
            if (e.getFirstPolygon() == srci) {
                e.setFirstVertex(remapIndex(e.getFirstVertex(), true, sourcePolygonIndex, targetPolygonIndex, targetVertexIndex));
            }

            if (e.getSecondPolygon() == srci) {
                e.setSecondVertex(remapIndex(e.getSecondVertex(), true, sourcePolygonIndex, targetPolygonIndex, targetVertexIndex));
            }
        }
        return false;
    }

    // Select the edge with the shortest length. Before selection, re-route edges as necessary to make any contours which
// have become connected chain into a single multi-ring polygon.
    private Edge selectBestEdge(List<Edge> edges, int srci, int srcj, int sourcePolygonIndex, int targetPolygonIndex,
                                int targetVertexIndex, Edge[] asn) {
        // Dropped edges are removed in place, and i steps back so the next edge is not skipped.
        // The shortest remaining length wins, with ties going to the earliest edge. The caller's
        // list is changed both by these removals and by relinkEdge's rewrites.
        int shortestEdge = -1;
        double shortestLength = Double.MAX_VALUE;
        for (int i = 0; i < edges.size(); ++i) {
            Edge e = edges.get_Item(i);
            // would relinking cause an infinite loop?
            if (relinkEdge(e, srci, srcj, sourcePolygonIndex, targetPolygonIndex, targetVertexIndex, asn)) {
                edges.removeAt(i);
                i--;
                continue;
            }

            if (e.getLength() < shortestLength) {
                // this edge (or its updated version) is the new shortest
                shortestLength = e.getLength();
                shortestEdge = i;
            }
        }

        return edges.get_Item(shortestEdge);
    }

    /**
     * Splices the second ring of e into the first ring's point list and returns, through the
     * one-element arrays, the source ring and vertex, the target ring and vertex, and the target's
     * point count. The target's points, rotated to start at its bridge vertex and closed, are
     * inserted at the source vertex together with a duplicate of that vertex. The source therefore
     * grows by the target length plus 2: a 4-point source and a 3-point target give 9 points. The
     * target ring remains in rings.
     */
    private void mergeAtEdge(List<Contour> rings, Edge e, int[] sourcePolygonIndex, int[] sourceVertexIndex,
                             int[] targetPolygonIndex, int[] targetVertexIndex, int[] targetPolygonLength) {
        sourcePolygonIndex[0] = e.getFirstPolygon();
        sourceVertexIndex[0] = e.getFirstVertex();
        targetPolygonIndex[0] = e.getSecondPolygon();
        targetVertexIndex[0] = e.getSecondVertex();
        targetPolygonLength[0] = rings.get_Item(e.getSecondPolygon()).getPoints().size();
        Contour srcp = rings.get_Item(e.getFirstPolygon());
        Contour tgt = rings.get_Item(e.getSecondPolygon());

        List<Vector3D> tpcopy = new List<>();
        tpcopy.addRange(tgt.getPoints().getRange(targetVertexIndex[0], targetPolygonLength[0] - targetVertexIndex[0]));
        tpcopy.addRange(tgt.getPoints().getRange(0, targetVertexIndex[0]));

        // Repeating the first copied point closes the target ring: target T0, T1, T2 with bridge
        // vertex 2 becomes T2, T0, T1, T2.
        tpcopy.addItem(tpcopy.get_Item(0));

        srcp.getPoints().insertItem(sourceVertexIndex[0], srcp.getPoints().get_Item(sourceVertexIndex[0]));
        srcp.getPoints().insertRange(sourceVertexIndex[0], tpcopy);
    }

    /**
     * Performs one merge for each ring beyond the first, each on the edge chosen by
     * selectBestEdge, and returns the ring that received the last merge. The previous merge's
     * values go to selectBestEdge in the order source ring, target ring, source vertex, target
     * vertex, target length, and asn is the last target ring's edges array. On the first pass
     * these are -1 and null, and relinkEdge returns before asn is read.
     */
    private Contour mergePolygons(List<Contour> rings, List<Edge> edges) {
        int ringsRemaining = rings.size();
        int spi = -1, svi = -1, tpi = -1, tvi = -1, tpl = -1;
        Edge[] asn = null;
        while (ringsRemaining > 1) {
            // select the shortest edge to merge on
            Edge shortestEdge = selectBestEdge(edges, spi, tpi, svi, tvi, tpl, asn);

            // merge the two polygons linked by the best edge
            int[] sourcePolygon = {spi};
            int[] sourceVertexIndex = {svi};
            int[] targetPolygonIndex = {tpi};
            int[] targetVertexIndex = {tvi};
            int[] targetPolygonLength = {tpl};
            mergeAtEdge(rings, shortestEdge, sourcePolygon, sourceVertexIndex, targetPolygonIndex, targetVertexIndex,
                    targetPolygonLength);
            spi = sourcePolygon[0];
            svi = sourceVertexIndex[0];
            tpi = targetPolygonIndex[0];
            tvi = targetVertexIndex[0];
            tpl = targetPolygonLength[0];

            ringsRemaining--;
            asn = rings.get_Item(targetPolygonIndex[0]).getEdges();
        }

        return rings.get_Item(spi);
    }

    /**
     * Any array that does not hold exactly three points counts as degenerate. The shoelace sum
     * gives twice the signed area, which is halved here, and only an exact zero counts: (0,0),
     * (1,1), (2,2) gives 0, while (0,0), (1,0), (0,1) gives 0.5.
     */
    private boolean isDegenerate(Vector3D[] points) {
        if (points.length != 3) return true;
        double a = points[0].getX4() * (points[1].getY4() - points[2].getY4()) +
                points[1].getX4() * (points[2].getY4() - points[0].getY4()) +
                points[2].getX4() * (points[0].getY4() - points[1].getY4());
        a /= 2;
        return MathUtils.abs(a) == 0;
    }

    /**
     * Steps one back with a single wrap, so previousIndex(0, 5) is 4; i must lie between 0 and
     * count for an in-range result.
     */
    private int previousIndex(int i, int count) {
        i -= 1;
        if (i < 0) i = count + i;
        return i;
    }

    /**
     * Steps one forward with a single wrap, so nextIndex(4, 5) is 0.
     */
    private int nextIndex(int i, int count) {
        i += 1;
        if (i >= count) i -= count;
        return i;
    }

    /// <summary>
    /// Compute the angle of a vertex defined by the other point of the edge of the polygon.
    /// </summary>
    /// <param name="points">A list of points.</param>
    /// <param name="vertexIndex">A vertex index.</param>
    /// <param name="windingInverted">True if the winding order is inverted.</param>
    /// <returns>The angle, in degrees.</returns>
    private double computeTurnAngle(List<Vector3D> points, int vertexIndex, boolean windingInverted) {
        // Only X4 and Y4 are read. With a1 and a2 as the atan2(x, y) directions of the incoming
        // and outgoing edges in degrees, the result is 180 + a1 - a2, brought into 0..360 by one
        // adjustment. For example, incoming (0,1) and outgoing (1,0) give 180 + 0 - 90 = 90.
        // windingInverted replaces the result with 360 minus it.
        int minus1 = previousIndex(vertexIndex, points.size());
        int plus1 = nextIndex(vertexIndex, points.size());

        Vector3D v1 = new Vector3D(
                points.get_Item(vertexIndex).getX4() - points.get_Item(minus1).getX4(),
                points.get_Item(vertexIndex).getY4() - points.get_Item(minus1).getY4()
        );

        Vector3D v2 = new Vector3D(
                points.get_Item(plus1).getX4() - points.get_Item(vertexIndex).getX4(),
                points.get_Item(plus1).getY4() - points.get_Item(vertexIndex).getY4()
        );

        double angle = 180D - MathUtils.atan2(v1.getX4(), v1.getY4()) * 57.295779513082320876798154814105D;
        angle = 180D - MathUtils.atan2(v2.getX4(), v2.getY4()) * 57.295779513082320876798154814105D - angle + 180D;

        if (angle > 360D) {
            angle -= 360D;
        } else if (angle < 0) {
            angle += 360D;
        }

        if (windingInverted) {
            angle = 360D - angle;
        }

        return angle;
    }

    /**
     * Solves for the parameters ta and tb along each segment. A zero denominator (parallel or
     * collinear segments) gives null, and so does a crossing at or beyond an endpoint, since both
     * parameters must lie strictly between 0 and 1. For (0,0)-(2,2) and (0,2)-(2,0) the
     * denominator is -8, ta = tb = 0.5, and the result is (1,1).
     */
    private Vector3D intersectSegments(Vector3D a1, Vector3D a2, Vector3D b1, Vector3D b2) {
        Vector3D result = null;

        double bottom = (a1.getX4() - a2.getX4()) * (b1.getY4() - b2.getY4()) - (a1.getY4() - a2.getY4()) * (b1.getX4() - b2.getX4());
        if (bottom == 0) {
            return null;
        }

        double da = (a1.getX4() - b1.getX4()) * (b1.getY4() - b2.getY4()) - (a1.getY4() - b1.getY4()) * (b1.getX4() - b2.getX4());
        double db = -((a1.getX4() - a2.getX4()) * (a1.getY4() - b1.getY4()) - (a1.getY4() - a2.getY4()) * (a1.getX4() - b1.getX4()));

        double ta = da / bottom;
        double tb = db / bottom;

        if (ta > 0 && ta < 1 && tb > 0 && tb < 1) {
            result = new Vector3D(a1.getX4() + ta * (a2.getX4() - a1.getX4()), a1.getY4() + ta * (a2.getY4() - a1.getY4()));
        }

        return result;
    }
}
