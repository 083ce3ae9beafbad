/*
 * Reshapes four-cornered regions and sorts them by where they sit. rotateQuad and warpQuad work on
 * Quad values with float corners, and transformQuadSet works on a Quad2 with integer corners. Each
 * builds its output from lines, projections and bends obtained from Geometry. transformQuadSet and
 * warpEdgePair apply up to three bend steps in a fixed order, and each later step reads points
 * made by an earlier one. sortByPosition orders TrackedQuad items with RegionComparer, which
 * compares centroids first and then corners, using the QuadHelper helpers.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry2;

import com.belvovio.metadata.internal.array.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuadGeometry {
    /**
     * Runs a line from Geometry.lineAt through the corner average. It takes the projection of
     * first or second that lies nearest that centre as t, and the projection of third or fourth as
     * b. t is then projected onto the first–fourth side and the second–third side to give
     * result.first and result.second, and b onto the same two sides gives fourth and third, so the
     * corner order of the input is kept.
     */
    public static com.belvovio.metadata.internal.geometry.warp.Quad rotateQuad(com.belvovio.metadata.internal.geometry.warp.Quad quad, double angle) {
        com.belvovio.metadata.internal.geometry.warp.Quad result = new com.belvovio.metadata.internal.geometry.warp.Quad();

        // This is the float average of the four corners: for example, corners (0,0), (4,0), (4,2)
        // and (0,2) give (2,1).
        float midX = (quad.first.getX() + quad.second.getX() + quad.third.getX() + quad.fourth.getX()) / 4.0F;
        float midY = (quad.first.getY() + quad.second.getY() + quad.third.getY() + quad.fourth.getY()) / 4.0F;
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF mid = new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF(midX, midY);

        com.belvovio.metadata.internal.geometry.warp.Segment seg = com.belvovio.metadata.internal.geometry.warp.Geometry.lineAt(angle, mid);

        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF t = nearestIntersection(seg, mid, quad.first, quad.second);
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF b = nearestIntersection(seg, mid, quad.third, quad.fourth);

        com.belvovio.metadata.internal.geometry.warp.Segment l = new com.belvovio.metadata.internal.geometry.warp.Segment(quad.first.copy(), quad.fourth.copy());
        com.belvovio.metadata.internal.geometry.warp.Segment r = new com.belvovio.metadata.internal.geometry.warp.Segment(quad.second.copy(), quad.third.copy());

        // Order matters here: result.first and result.fourth lie on l, result.second and
        // result.third lie on r, t feeds the first two corners and b feeds the last two.
        result.first = com.belvovio.metadata.internal.geometry.warp.Geometry.project(t, l);
        result.second = com.belvovio.metadata.internal.geometry.warp.Geometry.project(t, r);
        result.third = com.belvovio.metadata.internal.geometry.warp.Geometry.project(b, r);
        result.fourth = com.belvovio.metadata.internal.geometry.warp.Geometry.project(b, l);

        return result;
    }

    public static com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI midpoint(com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI a, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI b) {
        // Integer division truncates toward zero, so (1,1) and (2,4) give (1,2), and (-1,0) and
        // (0,0) give (0,0). The sum is taken in int before halving, so coordinates near the int
        // limits overflow.
        return new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
    }

    public static com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF midpointF(com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF a, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF b) {
        return new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF((a.getX() + b.getX()) / 2.0F, (a.getY() + b.getY()) / 2.0F);
    }

    /**
     * Picks one side of the quad together with a point from Geometry.edgeMidpoints. The side is
     * the first–fourth corners when transformInverseQuad is true and the second–third corners
     * otherwise. It then builds two bent versions of that side: dst1 is bent toward the point by
     * rad2, and dst2 is bent by rad3 toward the midpoint of dst1. A negative rad sets the
     * direction flag passed to bend, and its magnitude gives the amount.
     */
    public static com.belvovio.metadata.internal.geometry.warp.Quad2 transformQuadSet(boolean transformInverseQuad, com.belvovio.metadata.internal.geometry.warp.Quad2 quad, double angle, float rad1, float rad2, float rad3) {
        com.belvovio.metadata.internal.geometry.warp.PointPair b = com.belvovio.metadata.internal.geometry.warp.Geometry.edgeMidpoints(quad);

        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI mid = new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI();
        com.belvovio.metadata.internal.geometry.warp.PointPair edge;
        if (transformInverseQuad) {
            edge = new com.belvovio.metadata.internal.geometry.warp.PointPair(quad.first.copy(), quad.fourth.copy());
            b.third.copyTo(mid);
        } else {
            edge = new com.belvovio.metadata.internal.geometry.warp.PointPair(quad.second.copy(), quad.third.copy());
            b.second.copyTo(mid);
        }

        com.belvovio.metadata.internal.geometry.warp.EdgePair dst = new com.belvovio.metadata.internal.geometry.warp.EdgePair(edge);

        // rad1 only takes effect when it is positive; zero or a negative value leaves dst as it
        // was built from edge.
        if (0 < rad1) {
            com.belvovio.metadata.internal.geometry.warp.Segment cut1 = com.belvovio.metadata.internal.geometry.warp.Geometry.lineThroughIntPoint(angle, edge.second.copy());
            dst.first = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                    cut1.getAngle(),
                    MathUtil.abs(rad1),
                    com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(edge.second),
                    com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(edge.third),
                    rad1 < 0);

            dst.second = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                    cut1.getAngle(),
                    MathUtil.abs(rad1),
                    com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(edge.third),
                    com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(edge.second),
                    rad1 < 0);
        }

        // dst1 and dst2 both bend dst rather than each other, but dst2 needs mid1, which comes
        // from dst1, so the rad2 step has to run first.
        com.belvovio.metadata.internal.geometry.warp.EdgePair dst1 = new com.belvovio.metadata.internal.geometry.warp.EdgePair(dst);
        dst1.first = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                angle,
                MathUtil.abs(rad2),
                dst.first,
                com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(mid),
                rad2 < 0);

        dst1.second = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                angle,
                MathUtil.abs(rad2),
                dst.second,
                com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI.toFloatPoint(mid),
                rad2 < 0);

        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF mid1 = com.belvovio.metadata.internal.geometry.warp.Geometry.midpoint(dst1.first, dst1.second);
        com.belvovio.metadata.internal.geometry.warp.EdgePair dst2 = new com.belvovio.metadata.internal.geometry.warp.EdgePair(dst);
        dst2.first = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                angle,
                MathUtil.abs(rad3),
                dst.first,
                mid1,
                rad3 < 0);

        dst2.second = com.belvovio.metadata.internal.geometry.warp.Geometry.bend(
                angle,
                MathUtil.abs(rad3),
                dst.second,
                mid1,
                rad3 < 0);

        // Slot order: with transformInverseQuad set, the rad2 pair fills first and fourth,
        // matching the side it came from; otherwise it fills second and third. The rad3 pair takes
        // the two remaining slots.
        com.belvovio.metadata.internal.geometry.warp.Quad2 result;
        if (transformInverseQuad) {
            result = new com.belvovio.metadata.internal.geometry.warp.Quad2(new com.belvovio.metadata.internal.geometry.warp.Quad(dst1.first, dst2.first, dst2.second, dst1.second));
        } else {
            result = new com.belvovio.metadata.internal.geometry.warp.Quad2(new com.belvovio.metadata.internal.geometry.warp.Quad(dst2.first, dst1.first, dst1.second, dst2.second));
        }

        return result;
    }

    /**
     * Warps the first–fourth and second–third sides separately, bending each toward the midpoint
     * of the opposite side, then joins them with Geometry.toQuad. For example, corners (0,0),
     * (10,0), (10,4) and (0,4) give centre (10,2) for the first–fourth side and (0,2) for the
     * second–third side.
     */
    public static com.belvovio.metadata.internal.geometry.warp.Quad warpQuad(com.belvovio.metadata.internal.geometry.warp.Quad quad, double angle, float rad1, float rad2, float rad3) {
        com.belvovio.metadata.internal.geometry.warp.EdgePair e1 = new com.belvovio.metadata.internal.geometry.warp.EdgePair(quad.first.copy(), quad.fourth.copy());
        com.belvovio.metadata.internal.geometry.warp.EdgePair e2 = new com.belvovio.metadata.internal.geometry.warp.EdgePair(quad.second.copy(), quad.third.copy());
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF mid1 = midpointF(quad.second.copy(), quad.third.copy());
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF mid2 = midpointF(quad.first.copy(), quad.fourth.copy());

        e1 = warpEdgePair(e1, mid1.copy(), angle, rad1, rad2, rad3);
        e2 = warpEdgePair(e2, mid2.copy(), angle, rad1, rad2, rad3);

        return com.belvovio.metadata.internal.geometry.warp.Geometry.toQuad(e1, e2);
    }

    /**
     * Runs three steps on a working pair e. rad1 chooses the cut line, rad2 bends both endpoints
     * along the cut toward the edge midpoint, and rad3 bends them toward center along lines
     * through each endpoint at the cut's angle. A rad2 or rad3 of zero skips its step, and its
     * sign sets the direction flag passed to bendAlong.
     */
    public static com.belvovio.metadata.internal.geometry.warp.EdgePair warpEdgePair(com.belvovio.metadata.internal.geometry.warp.EdgePair edge, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF center, double angle, float rad1, float rad2, float rad3) {
        com.belvovio.metadata.internal.geometry.warp.EdgePair e = new com.belvovio.metadata.internal.geometry.warp.EdgePair(edge);
        com.belvovio.metadata.internal.geometry.warp.Segment cut = null;
        double len = com.belvovio.metadata.internal.geometry.warp.Geometry.distance(edge.first, edge.second);
        // mid is taken from the endpoints before any step moves them, so projecting in the rad1
        // branch does not shift the rad2 bend centre.
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF mid = new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF((edge.first.getX() + edge.second.getX()) / 2.0F, (edge.first.getY() + edge.second.getY()) / 2.0F);

        // rad1 works as a length threshold. For an edge from (0,0) to (0,10), len is 10: a rad1 of
        // 5 keeps the edge itself as the cut, while a rad1 of 12 uses the Geometry.lineAt line
        // through the midpoint instead and projects both endpoints onto it.
        if (rad1 < len) {
            cut = new com.belvovio.metadata.internal.geometry.warp.Segment(edge.first.copy(), edge.second.copy());
        } else {
            cut = com.belvovio.metadata.internal.geometry.warp.Geometry.lineAt(angle, mid);
            com.belvovio.metadata.internal.geometry.warp.Geometry.project(e.first.copy(), cut).copyTo(e.first);
            com.belvovio.metadata.internal.geometry.warp.Geometry.project(e.second.copy(), cut).copyTo(e.second);
        }

        if (0 != rad2) {
            com.belvovio.metadata.internal.geometry.warp.Geometry.bendAlong(cut, MathUtil.abs(rad2), e.first.copy(), mid.copy(), rad2 < 0).copyTo(e.first);
            com.belvovio.metadata.internal.geometry.warp.Geometry.bendAlong(cut, MathUtil.abs(rad2), e.second.copy(), mid.copy(), rad2 < 0).copyTo(e.second);
        }

        // result is taken after the rad2 step. The rad3 step reads e and writes into result, so
        // both rad3 bends start from the same state of e.
        com.belvovio.metadata.internal.geometry.warp.EdgePair result = new com.belvovio.metadata.internal.geometry.warp.EdgePair(e);

        if (0 != rad3) {
            com.belvovio.metadata.internal.geometry.warp.Geometry.bendAlong(com.belvovio.metadata.internal.geometry.warp.Geometry.lineThrough(cut.getAngle(), e.first), MathUtil.abs(rad3), e.first.copy(), center.copy(), rad3 < 0).copyTo(result.first);
            com.belvovio.metadata.internal.geometry.warp.Geometry.bendAlong(com.belvovio.metadata.internal.geometry.warp.Geometry.lineThrough(cut.getAngle(), e.second), MathUtil.abs(rad3), e.second.copy(), center.copy(), rad3 < 0).copyTo(result.second);
        }

        return result;
    }

    /**
     * Sorts a new list holding the same elements, so the caller's list keeps its own order.
     * Collections.sort is stable, so regions that compare equal stay in input order, and an empty
     * input gives an empty list.
     */
    public static List<TrackedQuad> sortByPosition(List<TrackedQuad> regions) {
        List<TrackedQuad> sorted = new ArrayList<>();
        sorted.addAll(regions);
        Collections.sort(sorted, new RegionComparer());
        return sorted;
    }

    // Projects both points onto the segment and returns the projection closest to the reference point.
    protected static com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF nearestIntersection(com.belvovio.metadata.internal.geometry.warp.Segment segment, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF reference, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF a, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF b) {
        // When both projections are the same distance from reference, the <= test returns a's
        // projection.
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF ia = com.belvovio.metadata.internal.geometry.warp.Geometry.project(a, segment);
        com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF ib = com.belvovio.metadata.internal.geometry.warp.Geometry.project(b, segment);

        double dista = com.belvovio.metadata.internal.geometry.warp.Geometry.distance(reference, ia);
        double distb = com.belvovio.metadata.internal.geometry.warp.Geometry.distance(reference, ib);

        if (dista <= distb) {
            return ia;
        } else {
            return ib;
        }
    }

    /**
     * Raw Comparator: compare casts both arguments to TrackedQuad, so any other element type fails
     * with ClassCastException. It extends QuadHelper to reach the static centroid and
     * comparePoints helpers.
     */
    protected static class RegionComparer extends QuadHelper implements Comparator {
        public int compareRegions(TrackedQuad x, TrackedQuad y) {
            int result = 0;

            com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI cx = centroid(x.quad).copy();
            com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI cy = centroid(y.quad).copy();

            // Centroids are compared first, and ties fall through to the first, second, third and
            // fourth corners in turn. So 0 comes back only when the centroid and all four corners
            // match.
            result = comparePoints(cx.copy(), cy.copy());
            if (0 == result) {
                result = comparePoints(x.quad.first.copy(), y.quad.first.copy());
            }

            if (0 == result) {
                result = comparePoints(x.quad.second.copy(), y.quad.second.copy());
            }

            if (0 == result) {
                result = comparePoints(x.quad.third.copy(), y.quad.third.copy());
            }

            if (0 == result) {
                result = comparePoints(x.quad.fourth.copy(), y.quad.fourth.copy());
            }

            return result;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRegions((TrackedQuad) lhs, (TrackedQuad) rhs);
        }
    }

    protected static class QuadHelper {
        /**
         * Takes a truncating integer average of the corners: x values 0, 1, 1 and 1 sum to 3 and
         * give 0. Quads with slightly different corners can therefore share a centroid, which is
         * why RegionComparer falls back to comparing corners.
         */
        protected static com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI centroid(com.belvovio.metadata.internal.geometry.warp.Quad2 quad) {
            int sx = quad.first.getX() + quad.second.getX() + quad.third.getX() + quad.fourth.getX();
            int sy = quad.first.getY() + quad.second.getY() + quad.third.getY() + quad.fourth.getY();
            sx /= 4;
            sy /= 4;
            return new com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI(sx, sy);
        }

        // Orders points top to bottom, then left to right.
        protected static int comparePoints(com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI a, com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI b) {
            if (a.getY() < b.getY()) {
                return -1;
            }
            if (a.getY() > b.getY()) {
                return 1;
            }
            // On the same row, x decides: (5,2) against (3,2) ties on y and returns 1 because 5 >
            // 3.
            if (a.getX() < b.getX()) {
                return -1;
            }
            if (a.getX() > b.getX()) {
                return 1;
            }
            return 0;
        }

    }
}
