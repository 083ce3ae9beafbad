/*
 * Fits a four-sided Quad2 to a candidate region in a BitMatrix. fitQuadToRegion takes the middle
 * of the arc's bounds as a rotation and draws two perpendicular lines through the centre of the
 * candidate's bounding box. On each side of each line it searches the candidate polygon for a
 * boundary edge, intersects the four edges into a quad, and keeps the quad only if it lies inside
 * the image and is large enough. That edge search can remove points from the candidate and rebuild
 * its polygon, so later searches see the reduced shape. fitQuadFromPoints and offsetQuadSided are
 * separate entry points that build a quad from corner candidates or shift an existing quad's
 * corners.
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.external.vision.detection.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.external.vision.detection.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.external.vision.detection.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.Polygon;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.array.MathUtil;

import java.util.List;

class QuadFitter {

    public static Quad2 fitQuadToRegion(BitMatrix image, Candidate candidate, ArcSegment arc, CancellationToken token) {

        // This is the centre of the bounding box of the candidate's points, not their mean.
        PointI centroid = Geometry.getBounds(candidate.getPoints()).getCenter().copy();

        // For example, bounds 0.2 and 0.6 give a rotation of 0.4.
        double rotation = (arc.lowerBound + arc.upperBound) / 2.0;

        token.setActive(true);

        Quad2 quad = buildQuadAround(image, candidate, centroid.copy(), rotation);
        if (quad == null) {
            return null;
        }

        return quad;
    }

    public static Quad2 offsetQuad(Quad2 quad, double offset) {
        return offsetQuadSided(quad, offset, false);
    }

    public static Quad2 offsetQuadSided(Quad2 quad, double offset, boolean inibars) {

        Quad2 copy = new Quad2();
        // Each corner is passed with its diagonal opposite as the first point and its two
        // neighbours after it: A with C, B with D, C with A, D with B. Every result is written
        // into the new Quad2 rather than into the input quad.
        cornerPoint(quad.pointA.copy(), quad.pointC.copy(), quad.pointB.copy(), quad.pointD.copy(), offset, inibars).copyTo(copy.pointA);
        cornerPoint(quad.pointB.copy(), quad.pointD.copy(), quad.pointC.copy(), quad.pointA.copy(), offset, inibars).copyTo(copy.pointB);
        cornerPoint(quad.pointC.copy(), quad.pointA.copy(), quad.pointB.copy(), quad.pointD.copy(), offset, inibars).copyTo(copy.pointC);
        cornerPoint(quad.pointD.copy(), quad.pointB.copy(), quad.pointC.copy(), quad.pointA.copy(), offset, inibars).copyTo(copy.pointD);

        return copy;
    }

    /**
     * A quad is kept only if all four corners pass GridBounds.containsPoint and its area is at
     * least 200. For example, a 10 by 15 quad has area 150 and gives null.
     */
    private static Quad2 validateQuad(BitMatrix image, Quad2 quad) {
        if (quad == null) return null;

        if (GridBounds.containsPoint(image, quad.pointA.copy())
                && GridBounds.containsPoint(image, quad.pointB.copy())
                && GridBounds.containsPoint(image, quad.pointC.copy())
                && GridBounds.containsPoint(image, quad.pointD.copy())) {
            if (Geometry.area(quad) < 200.0) {
                return null;
            } else {
                return quad;
            }
        } else {
            return null;
        }
    }

    private static PointI cornerPoint(PointI corner, PointI first, PointI second, PointI third, double length, boolean islines) {

        // These are points about 10 units along each of the corner's two sides. Their midpoint is
        // then used to aim the corner's shift away from that midpoint.
        PointF side1a = Geometry.projectAlongSegment(new Segment(corner.copy(), second.copy()), 10, PointI.toFloatPoint(corner).copy(), PointI.toFloatPoint(second).copy(), true).copy();
        PointF side2a = Geometry.projectAlongSegment(new Segment(corner.copy(), third.copy()), 10, PointI.toFloatPoint(corner).copy(), PointI.toFloatPoint(third).copy(), true).copy();

        PointF filler = Geometry.midpoint(side2a.copy(), side1a.copy()).copy();

        double angle;
        if (Geometry.floatDistance(filler.copy(), PointI.toFloatPoint(corner).copy()) < 0.001) {
            // The two side points meet at the corner, so the direction comes from the first side instead.
            angle = Geometry.perpendicularLine(new Segment(corner.copy(), second.copy()).getAngle(), corner.copy()).getAngle();
        } else {
            angle = new Segment(filler.copy(), PointI.toFloatPoint(corner).copy()).getAngle();
        }

        // The corner moves only three quarters of the requested length, so an offset of 8 moves it
        // about 6.
        PointI result = Geometry.toPoint(Geometry.projectFromAngle(angle, length * 0.75, PointI.toFloatPoint(corner).copy(), PointI.toFloatPoint(first).copy(), islines).copy());

        return result;
    }

    private static Quad2 buildQuadAround(BitMatrix image, Candidate candidate, PointI centroid, double rotation) {
        // The first line follows the rotation and the second is perpendicular to it. Each line
        // splits the candidate into two sides, and each side gives one edge.
        Segment anglePerpL = Geometry.lineThrough(rotation, centroid.copy());
        Segment anglePerpS = Geometry.lineThrough(rotation + (Math.PI / 2.0), centroid.copy());

        // Each search may remove a point and rebuild the candidate polygon, so this call order
        // changes what the later searches see.
        Segment side0 = findBoundaryLine(candidate, anglePerpL, candidate.getTolerance(), true);
        Segment side1 = findBoundaryLine(candidate, anglePerpL, candidate.getTolerance(), false);
        Segment side2 = findBoundaryLine(candidate, anglePerpS, candidate.getTolerance(), true);
        Segment side3 = findBoundaryLine(candidate, anglePerpS, candidate.getTolerance(), false);

        // The arguments alternate between the two axes (side0, side2, side1, side3), so edges from
        // different axes are passed next to each other. Any edge search that failed passes null
        // here.
        Quad2 quad = Geometry.intersectToQuad(side0, side2, side1, side3);
        if (quad == null) {
            return null;
        }

        return validateQuad(image, quad);
    }

    /*
     * Starts from the polygon point lying farthest from the seed line on the
     * requested side. Among the polygon points whose line to that point runs
     * roughly along the seed line and does not split the polygon, the farthest
     * one closes the edge. If no such point exists, the starting point is
     * removed from the candidate and the search repeats, up to 4 times. If
     * every attempt fails, null is returned.
     */
    private static Segment findBoundaryLine(Candidate candidate, Segment seedLine, double threshold, boolean defineLeft) {
        Segment finalSegment = null;
        int attempts = 4;
        while (finalSegment == null && attempts > 0) {
            // Despite its name, nearestPointOnSide returns the vertex with the greatest distance
            // from the seed line on the requested side.
            PointI nearestPoint = nearestPointOnSide(candidate.getPolygon().getVertices(), seedLine, defineLeft).copy();
            PointI farthestFound = null;
            double farthestDistSq = 0;

            for (int j = 0; j < candidate.getPolygon().getVertices().size(); j++) {
                Segment lineToTest = new Segment(nearestPoint.copy(), candidate.getPolygon().getVertices().get(j).copy());
                // Math.PI / 20.0 is 9 degrees, so only lines within 9 degrees of the seed line are
                // considered.
                if (Geometry.angleBetween(lineToTest, seedLine) > (Math.PI / 20.0)) {
                    // Skip points whose line leans too far away from the seed line.
                    continue;
                }

                if (isSideConsistent(candidate.getPolygon(), nearestPoint.copy(), candidate.getPolygon().getVertices().get(j).copy(), threshold)) {
                    double currDistSq = Geometry.distance(nearestPoint.copy(), candidate.getPolygon().getVertices().get(j).copy());
                    if (currDistSq > farthestDistSq) {
                        farthestDistSq = currDistSq;
                        farthestFound = candidate.getPolygon().getVertices().get(j).copy();
                    }
                }
            }

            if (farthestFound != null) {
                finalSegment = new Segment(nearestPoint.copy(), farthestFound.copy());
                break;
            } else {
                // A failed attempt removes at most one point within half the tolerance of the
                // start point and rebuilds the polygon before the next attempt.
                removeNearestPoint(candidate, nearestPoint.copy());
                attempts--;
            }
        }

        return finalSegment;
    }

    private static void removeNearestPoint(Candidate candidate, PointI point) {
        for (int i = 0; i < candidate.getPoints().size(); i++) {
            // For example, a tolerance of 6 removes the first point closer than 3.
            if (Geometry.distance(candidate.getPoints().get(i).copy(), point.copy()) < candidate.getTolerance() * 0.5) {
                candidate.getPoints().removeAt(i);
                break;
            }
        }

        // The polygon is rebuilt even when no point was removed.
        candidate.setPolygon(new Polygon(candidate.getPoints()));
    }

    private static boolean isSideConsistent(Polygon polygon, PointI first, PointI second, double threshold) {
        Segment testSegment = new Segment(first.copy(), second.copy());
        // Each vertex gets a signed distance from the test line. The sign tells which side of the
        // line the vertex lies on.
        List<Double> intersections = Geometry.signedDistances(polygon.getVertices(), testSegment);

        int positives = 0;
        int negatives = 0;

        for (int i = 0; i < intersections.size(); i++) {
            // Vertices closer than a quarter of the threshold count as lying on the line. For
            // example, a threshold of 8 ignores distances under 2.
            if (MathUtil.abs(intersections.get(i)) < (threshold / 4.0)) {
                // The intersection is on the line, so we'll treat it as a ok.
                continue;
            }

            positives += intersections.get(i) > 0.0 ? 1 : 0;
            negatives += intersections.get(i) < 0.0 ? 1 : 0;

            // The check stops as soon as vertices appear on both sides, because that means the
            // line cuts through the polygon. An empty list, or one where every vertex is on the
            // line, gives true.
            if (negatives != 0 && positives != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fit the quad starting from a list of points that are possible corners and a center point.
     */
    public static Quad2 fitQuadFromPoints(PointList<PointI> corners, ArcSegment ArcSegments, PointI centroid) {
        // Both dividing lines are turned by a quarter pi from their bounds. For example, a lower
        // bound of 0 gives a line at about 0.785.
        Segment perpL = Geometry.lineThrough(ArcSegments.lowerBound + (Math.PI / 4.0), centroid.copy());
        Segment anglePerpS = Geometry.lineThrough(ArcSegments.upperBound + (Math.PI / 4.0), centroid.copy());

        PointI corner1 = nearestPointOnSide(corners, perpL, true).copy();
        PointI corner2 = nearestPointOnSide(corners, perpL, false).copy();
        PointI corner3 = nearestPointOnSide(corners, anglePerpS, true).copy();
        PointI corner4 = nearestPointOnSide(corners, anglePerpS, false).copy();

        // Each side runs parallel to its dividing line through the extreme corner on one side of
        // it. Opposite sides are therefore parallel.
        Segment quadSide1 = Geometry.lineThrough(perpL.getAngle(), corner1.copy());
        Segment quadSide2 = Geometry.lineThrough(perpL.getAngle(), corner2.copy());
        Segment quadSide3 = Geometry.lineThrough(anglePerpS.getAngle(), corner3.copy());
        Segment quadSide4 = Geometry.lineThrough(anglePerpS.getAngle(), corner4.copy());

        // If a side of a dividing line had no corner, the sentinel (-1, -1) becomes that side's
        // anchor point.
        Quad2 quad = Geometry.intersectToQuad(quadSide1, quadSide4, quadSide2, quadSide3);

        return quad;
    }

    private static PointI nearestPointOnSide(PointList<PointI> cornerSet, Segment segment, boolean left) {
        int nearestIndex = -1;
        double maxDist = 0;

        for (int loop = 0; loop < cornerSet.size(); loop++) {
            // A positive distance counts as the left side and a negative distance as the right
            // side.
            double signedDist = Geometry.signedDistance(cornerSet.get(loop).copy(), segment);

            // Make sure the test point is on the correct side of the line:
            if (signedDist < 0 && left) {
                continue;
            } else if (signedDist > 0 && !left) {
                continue;
            }

            double absDist = MathUtil.abs(signedDist);
            // A point exactly on the line has distance 0, which never beats the starting maxDist
            // of 0, so such a point is never chosen.
            if (absDist > maxDist) {
                maxDist = absDist;
                nearestIndex = loop;
            }
        }

        if (nearestIndex == -1) {
            // (-1, -1) is returned as a sentinel when no point lies strictly on the requested
            // side, including when the list is empty.
            return new PointI(-1, -1);
        }
        return cornerSet.get(nearestIndex);
    }
}
