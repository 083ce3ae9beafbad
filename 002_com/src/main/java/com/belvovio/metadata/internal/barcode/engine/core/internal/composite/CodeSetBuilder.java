/*
 * Groups segments into Candidate objects. walk clusters segments by breadth-first search over a
 * NeighborGraph, where expand accepts a neighbour only if layer, distance, length, angle,
 * transform and axis offset agree and its group may sit on that side. group then keeps clusters by
 * their first member's type, splitting type 1 clusters into type 3 and type 4 copies. Each
 * remaining cluster that compositingMode.evaluate scores well enough under the route chosen for
 * the standard becomes a Candidate.
 */
package com.belvovio.metadata.internal.barcode.engine.core.internal.composite;

import com.belvovio.metadata.internal.barcode.engine.core.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.barcode.engine.core.internal.generics.Pair;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Geometry;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.PointPair;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Quad2;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Segment;
import com.belvovio.metadata.internal.barcode.engine.core.internal.spatial.Indexable;
import com.belvovio.metadata.internal.barcode.engine.core.internal.spatial.NeighborGraph;
import com.belvovio.metadata.internal.barcode.engine.core.internal.spatial.SpatialIndex;
import com.belvovio.metadata.internal.barcode.engine.core.internal.drawing.PointI;
import com.belvovio.metadata.internal.barcode.engine.core.internal.system.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class CodeSetBuilder {
    /**
     * ISO 24723 composite uses the ISO route, and every other standard uses the standard route.
     */
    public static List<Candidate> group(List<BarcodeGrouper> segments, StandardType standard, CancellationToken cancellationToken) {
        switch (standard) {
            case ISO_24723_Composite:
                return group(segments, RouteProfile.isoRoute, cancellationToken);
            default:
                return group(segments, RouteProfile.standardRoute, cancellationToken);
        }
    }

    public static List<Candidate> group(List<BarcodeGrouper> segments, RouteType route, CancellationToken cancellationToken) {
        cancellationToken.setActive(true);
        List<List<BarcodeGrouper>> clusters = walk(segments, new Tuning(), cancellationToken);
        cancellationToken.setActive(true);
        List<List<BarcodeGrouper>> fringes = new ArrayList<List<BarcodeGrouper>>();
        {
            int iter1 = 0;
            while (iter1 < clusters.size()) {
                List<BarcodeGrouper> cluster = clusters.get(iter1);
                // Empty clusters, and clusters whose first member's type is outside 1 to 4, are
                // dropped. Only the first member's type is read.
                if (cluster.size() >= 1) {
                    switch (cluster.get(0).data.type) {
                        case 1: {
                            // a cluster of type 1 is split into a type 3 copy and a type 4 copy
                            Pair<List<BarcodeGrouper>, List<BarcodeGrouper>> splits = duplicateSplit(cluster);
                            fringes.add(splits.first);
                            fringes.add(splits.second);
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                            fringes.add(cluster);
                            break;
                        default:
                            break;
                    }
                }
                iter1++;
            }
        }
        List<Candidate> result = new ArrayList<Candidate>();
        {
            int iter2 = 0;
            while (iter2 < fringes.size()) {
                cancellationToken.setActive(true);
                List<BarcodeGrouper> subset = fringes.get(iter2);
                // A cluster is kept only when evaluate returns non-null and the cost is at least
                // the returned integer.
                Pair<MathUtil2, Integer> source = compositingMode.evaluate(subset, route);
                if (null != source && !(source.first.cost < source.second)) {
                    result.add(new Candidate(subset, source.first));
                }
                iter2++;
            }
        }
        return result;
    }

    /**
     * Each unvisited vertex seeds a new cluster, so a vertex without accepted neighbours forms a
     * single-member cluster. A vertex is marked visited as soon as an expand returns it, so a
     * later expand in the same round skips it.
     */
    protected static List<List<BarcodeGrouper>> walk(List<BarcodeGrouper> segments, Tuning tuning, CancellationToken cancellationToken) {
        List<List<BarcodeGrouper>> clusters = new ArrayList<List<BarcodeGrouper>>();
        List<Vertex> vertices = Vertex.fromSegments(segments);
        cancellationToken.setActive(true);
        NeighborGraph<Vertex> map = new NeighborGraph<Vertex>(vertices);
        {
            int iter1 = 0;
            while (iter1 < vertices.size()) {
                cancellationToken.setActive(true);
                List<BarcodeGrouper> cluster = new ArrayList<BarcodeGrouper>();
                Vertex item = vertices.get(iter1);
                if (!item.visited) {
                    item.visited = true;
                    cluster.add(item.segment);
                    List<Vertex> head = new ArrayList<Vertex>();
                    List<Vertex> tail = new ArrayList<Vertex>();
                    head.add(item);
                    // breadth-first expansion until no new neighbours are found
                    while (0 < head.size()) {
                        int iter2 = 0;
                        while (iter2 < head.size()) {
                            Vertex vertex = head.get(iter2);
                            Pair<List<Vertex>, List<Vertex>> parts = expand(vertex, map, tuning);
                            List<Vertex> part = new ArrayList<Vertex>();
                            part.addAll(parts.first);
                            part.addAll(parts.second);
                            {
                                int iter3 = 0;
                                while (iter3 < part.size()) {
                                    Vertex dot = part.get(iter3);
                                    dot.visited = true;
                                    cluster.add(dot.segment);
                                    tail.add(dot);
                                    iter3++;
                                }
                            }
                            iter2++;
                        }
                        head = tail;
                        tail = new ArrayList<Vertex>();
                    }
                    clusters.add(cluster);
                }
                iter1++;
            }
        }
        return clusters;
    }

    /**
     * The radius clamps transform between minSpan and maxSpan times the scale, then multiplies by
     * scaleFactor. With scale 2 and transform 12, the clamp to the range 6 to 10 gives 10, so the
     * radius is 50. The index query uses 1 more, and the exact distance check follows.
     */
    protected static Pair<List<Vertex>, List<Vertex>> expand(Vertex vertex, SpatialIndex<Vertex> diagram, Tuning tuning) {
        SegmentData left = vertex.segment.data;
        double diff = MathUtil.max(MathUtil.min(vertex.transform, left.scale * tuning.maxSpan), left.scale * tuning.minSpan) * tuning.scaleFactor;
        // The first list names groups accepted on the crossing side and the second names groups
        // accepted on the other side.
        Pair<List<Integer>, List<Integer>> comps = compositingMode.adjacentGroups(left.group, tuning.limit);
        List<Vertex> span = diagram.within(vertex.position.copy(), diff + 1.0);
        List<Vertex> hd = new ArrayList<Vertex>();
        List<Vertex> tl = new ArrayList<Vertex>();
        {
            int iter4 = 0;
            while (iter4 < span.size()) {
                Vertex insp = span.get(iter4);
                SegmentData right = insp.segment.data;
                if (!insp.visited && insp.segment.data.layer == left.layer) {
                    if (!(diff < Geometry.distance(vertex.position, insp.position))) {
                        if (left != right && (tuning.allowSameKey || left.group != right.group)) {
                            double deltaLen = MathUtil.abs(vertex.length - insp.length);
                            double deltaRat = deltaLen / vertex.length;
                            // Length passes when the difference is at most maxLength, or at most
                            // maxGap and at most maxRatio of this vertex's length. For example,
                            // lengths 40 and 44 differ by 4 with ratio 0.1, so they pass through
                            // the second test.
                            if (!(tuning.maxLength < deltaLen) || !(tuning.maxRatio < deltaRat) && !(tuning.maxGap < deltaLen)) {
                                double deltaRad = MathUtil.abs(Geometry.angleBetween(vertex.pair.start.copy(), vertex.pair.end.copy(), insp.pair.start.copy(), insp.pair.end.copy()));
                                // The angle between the two pairs must be at most maxAngle, a
                                // quarter of pi radians, and the transform difference, in units of
                                // scale, at most maxShift.
                                if (!(tuning.maxAngle < deltaRad) && !(tuning.maxShift < MathUtil.abs(vertex.transform - insp.transform) / left.scale)) {
                                    double deltaBar = Geometry.distanceToSegment(insp.position.copy(), vertex.axis);
                                    // The distance from this vertex's axis passes if it is within
                                    // maxDistance or within maxOffset times the scale.
                                    if (!(tuning.maxDistance < deltaBar) || !(tuning.maxOffset * left.scale < deltaBar)) {
                                        // crossing negates isOnSameSide for the vertex position,
                                        // its pair end and the neighbour position. Same-group
                                        // neighbours, allowed by allowSameKey, are sorted by
                                        // crossing alone, while the others must also be in the
                                        // matching adjacent-group list.
                                        boolean crossing = !Geometry.isOnSameSide(vertex.position.copy(), vertex.pair.end.copy(), insp.position.copy());
                                        if (left.group == right.group && tuning.allowSameKey) {
                                            if (crossing) {
                                                hd.add(insp);
                                            } else {
                                                tl.add(insp);
                                            }
                                        } else if (crossing) {
                                            if (0 <= comps.first.indexOf(right.group)) {
                                                hd.add(insp);
                                            }
                                        } else if (0 <= comps.second.indexOf(right.group)) {
                                            tl.add(insp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                iter4++;
            }
        }
        return new Pair<List<Vertex>, List<Vertex>>(hd, tl);
    }

    /**
     * Only type 1 members are copied, with type 3 in the first list and type 4 in the second;
     * members of other types appear in neither.
     */
    protected static Pair<List<BarcodeGrouper>, List<BarcodeGrouper>> duplicateSplit(List<BarcodeGrouper> source) {
        List<BarcodeGrouper> left = new ArrayList<BarcodeGrouper>();
        List<BarcodeGrouper> right = new ArrayList<BarcodeGrouper>();
        {
            int iter1 = 0;
            while (iter1 < source.size()) {
                BarcodeGrouper item = source.get(iter1);
                if (item.data.type == 1) {
                    BarcodeGrouper copy1 = new BarcodeGrouper(item);
                    left.add(copy1);
                    left.get(left.size() - 1).data.type = 3;
                    BarcodeGrouper copy2 = new BarcodeGrouper(item);
                    right.add(copy2);
                    right.get(right.size() - 1).data.type = 4;
                }
                iter1++;
            }
        }
        return new Pair<List<BarcodeGrouper>, List<BarcodeGrouper>>(left, right);
    }

    /**
     * Spatial-index entry that caches the geometry expand compares. visited is the search state
     * shared across one walk.
     */
    protected static class Vertex implements Indexable {
        public BarcodeGrouper segment;

        public boolean visited;

        public double transform;

        public PointPair pair;

        public double length;

        public PointI position;

        public Segment axis;

        public Vertex(BarcodeGrouper segment) {
            this.visited = false;
            this.transform = 0.0;
            this.pair = null;
            this.length = 0.0;
            this.position = PointI.defaultInstance.copy();
            this.axis = null;
            this.segment = segment;
            this.init();
        }

        /**
         * transform is the mean length of the first–fourth and second–third sides, and length is
         * the distance between the pairOf points. position is the centroid, and axis is the line
         * through it in the pair's direction.
         */
        protected void init() {
            Quad2 quad = this.segment.data.corners;
            this.transform = (Geometry.distance(quad.first, quad.fourth) + Geometry.distance(quad.second, quad.third)) / 2.0;
            this.pair = Geometry.pairOf(quad);
            this.length = Geometry.distance(this.pair.start, this.pair.end);
            Geometry.centroidOf(quad).copyTo(this.position);
            this.axis = new Segment(this.pair.start, this.pair.end);
            this.axis = Geometry.lineThrough(this.axis.direction(), this.position);
        }

        @Override
        public PointI getPosition() {
            return this.position;
        }

        public static List<CodeSetBuilder.Vertex> fromSegments(List<BarcodeGrouper> segments) {
            List<CodeSetBuilder.Vertex> result = new ArrayList<CodeSetBuilder.Vertex>(segments.size());
            {
                int iter2 = 0;
                while (iter2 < segments.size()) {
                    result.add(new CodeSetBuilder.Vertex(segments.get(iter2)));
                    iter2++;
                }
            }
            return result;
        }
    }

    /**
     * Thresholds for expand; walk creates a fresh default instance each time. limit goes to
     * adjacentGroups, and allowSameKey lets segments of the same group join each other.
     */
    static class Tuning {
        double minSpan = 3.0;

        double maxSpan = 5.0;

        double scaleFactor = 5.0;

        boolean allowSameKey = true;

        int limit = 4;

        public float maxRatio = 0.1F;

        public float maxGap = 10.0F;

        public float maxLength = 2.5F;

        public float maxAngle = 0.7853982F;

        public float maxOffset = 2.5F;

        public float maxDistance = 3.0F;

        public float maxShift = 3.0F;
    }
}
