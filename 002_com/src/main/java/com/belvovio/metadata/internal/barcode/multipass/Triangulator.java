/*
 * Searches a list of contour shapes for three whose centers form a near right-angled triangle,
 * then turns each chosen triple into a quad with four corner points. computeTrianglesPublic drives
 * the flow: findTriangles picks triples, refineTriangle rewrites axes on the shapes' own frames,
 * computeTrianglesRefine places the corners, and results with a corner coordinate above a limit
 * are dropped. Triples are picked by an exhaustive search for three to five shapes, or by a
 * per-shape search plus a vote filter for six to two hundred. A triple must pass isValidTriangle's
 * geometric tests, and triples are ranked first by how many sides countValidSides confirms in the
 * bit matrix, then by vertex score. Shape frames are shared mutable state, so corner placement
 * sees the axes left by refinement, and the cancellation token is checked between stages.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.barcode.engine.core.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.barcode.engine.core.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.barcode.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.barcode.engine.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.CurveFitter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.ByteOps.Point2;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.barcode.engine.core.internal.geometry.Segment;

import java.util.List;

/**
 * Holds only static helpers; the nested Thresholds and Vote classes carry the tuning values and
 * the per-shape tallies.
 */
class Triangulator {
    /**
     * Builds a frame for each shape oriented along the line between the two centers and returns
     * the mean of the two frame widths, which isValidTriangle uses as the unit that edge lengths
     * are divided by.
     */
    protected static float averageCost(ContourShape a, ContourShape b) {
        float cost = 0f;
        RegionGeometry.Frame frameA = RegionGeometry.frameOf(a, a.frame.center.copy(), b.frame.center.copy());
        RegionGeometry.Frame frameB = RegionGeometry.frameOf(b, a.frame.center.copy(), b.frame.center.copy());
        return (float)(frameA.width + frameB.width) / 2f;
    }

    /**
     * Returns the angle between the shape's first frame axis, with the frame taken along p to q,
     * and the segment p to q itself; zero means the shape is aligned with that edge.
     */
    protected static float edgeAngleCost(ContourShape a, PointF p, PointF q) {
        RegionGeometry.Frame frameA = RegionGeometry.frameOf(a, p.copy(), q.copy());
        Segment line = new Segment(p.copy(), q.copy());
        return (float)Geometry.angleBetween(frameA.axisA, line);
    }

    /**
     * Sums four alignment angles: a and b against edge a–b, and a and c against edge a–c. The b–c
     * edge is not scored. The total is compared against maxError in the looser branch of
     * isValidTriangle.
     */
    protected static float triangleCost(ContourShape a, ContourShape b, ContourShape c) {
        float cost = 0f;
        cost = MathUtil.add(cost, edgeAngleCost(a, a.frame.center.copy(), b.frame.center.copy()));
        cost = MathUtil.add(cost, edgeAngleCost(b, a.frame.center.copy(), b.frame.center.copy()));
        cost = MathUtil.add(cost, edgeAngleCost(a, a.frame.center.copy(), c.frame.center.copy()));
        cost = MathUtil.add(cost, edgeAngleCost(c, a.frame.center.copy(), c.frame.center.copy()));
        return cost;
    }

    protected static boolean isValidTriangle(ContourShape a, ContourShape b,
                                             ContourShape c, Thresholds thresholds) {
        // Collinear or coincident centers are rejected before any length or ratio math.
        if (!Geometry.isTriangle(a.frame.center.copy(), b.frame.center.copy(), c.frame.center.copy())) return false;
        
        // Deviation of the angle returned by angleAt from a right angle, in radians; 0 for a
        // perfect corner.
        double angleA = MathUtil.abs((Math.PI / 2d) - Geometry.angleAt(a.frame.center.copy(), b.frame.center.copy(), c.frame.center.copy()));
        
        
        float avg1 = averageCost(a, b);
        // Each center-to-center distance gets 1 added, so a zero distance still gives a positive
        // length.
        float length1 = (float)Geometry.distance(a.frame.center.copy(), b.frame.center.copy()) + 1f;
        
        float avg2 = averageCost(a, c);
        float length2 = (float)Geometry.distance(a.frame.center.copy(), c.frame.center.copy()) + 1f;
        
        float length3 = (float)Geometry.distance(b.frame.center.copy(), c.frame.center.copy()) + 1f;
        
        
        // Edges that are too long relative to the shape width are rejected outright, before the
        // angle and ratio tests.
        if (((length1 / avg1) > thresholds.maxCount) || ((length2 / avg1) > thresholds.maxCount)) return false;
        
        var sumAvg = MathUtil.add(avg1, avg2);
        // Both legs are expressed in units of their own averaged width and multiplied by the same
        // sum, so value3 is the relative mismatch of the two normalized legs. For value1 = 10 and
        // value2 = 12 it is 2 / 22 ≈ 0.091, which fails the 0.065 tolerance but passes the 0.2
        // ratioLimit of the looser branch.
        var value1 = length1 / avg1 * sumAvg;
        var value2 = length2 / avg2 * sumAvg;
        var value3 = MathUtil.abs(value1 - value2) / MathUtil.add(value1, value2);
        // Pythagoras check: the third side should match the hypotenuse built from the two legs.
        // With length1 = 30 and length2 = 40, value4 = 50, and a measured length3 of 51 gives
        // value5 = 1 / 101 ≈ 0.0099, well inside tolerance.
        var value4 = (float)MathUtil.sqrt(length1 * length1 + length2 * length2);
        var value5 = MathUtil.abs(value4 - length3) / MathUtil.add(value4, length3);
        
        var isValid = true;
        
        // Strict branch: all three tests must pass. Each uses a strict greater-than, so a value
        // equal to its threshold still passes.
        if (thresholds.minAngle < angleA) isValid = false;
        if (thresholds.tolerance < value3) isValid = false;
        if (thresholds.tolerance < value5) isValid = false;
        if (isValid) return true;
        
        // Looser angle check, backed by the edge alignment cost
        float costAll = triangleCost(a, b, c);
        // Looser branch: it allows up to maxAngle of deviation and a larger leg mismatch, and
        // drops the hypotenuse test. In exchange, the summed edge alignment angles must stay
        // within maxError.
        isValid = true;
        if (thresholds.maxAngle < angleA) isValid = false;
        if (thresholds.ratioLimit < value3) isValid = false;
        if (thresholds.maxError < costAll) isValid = false;
        
        return isValid;
    }

    /**
     * Places an anchor outside shape a. Starting at the center of a frame taken along b to c, it
     * moves three frame widths along the first axis with c as the reference point. It then moves
     * three frame heights along the second axis with d as the reference point, and writes the
     * result into a new PointF.
     */
    protected static PointF computeOffsetPoint(ContourShape a, PointF b, PointF c, PointF d) {
        PointF lineA = new PointF(0f, 0f);
        float scale = 3f;
        RegionGeometry.Frame f = RegionGeometry.frameOf(a, b.copy(), c.copy());
        float width = scale * (float)f.width;
        PointF offset1 = Geometry.projectPoint(f.axisA, width, f.center.copy(), c.copy(), true).copy();
        float height = scale * (float)f.height;
        PointF offset2 = Geometry.projectPoint(f.axisB, height, offset1.copy(), d.copy(), true).copy();
        offset2.copyTo(lineA);
        return lineA;
    }

    /**
     * Returns true when a sampled run of values matches an expected profile; an empty run returns
     * false. The run fails if its peak exceeds twice maxSize, if its mean differs from maxSize by
     * more than 35%, or if its length differs from minSize − 12 by both more than 20% and more
     * than 3 samples. For minSize 40 the expected length is 28: 33 samples (off by 5, 18%) pass,
     * while 35 samples (off by 7, 25%) fail.
     */
    protected static boolean isDegenerate(List<Point2> points, float minSize, float maxSize) {
        if (points.size() <= 0) return false;
        float maxVal = (float)points.get(0).value;
        float minVal = (float)points.get(0).value;
        float mean = 0f;
        int x = 0;
        Point2 pt;
        for (x = 0; x < points.size(); x++) {
            pt = points.get(x);
            mean += (float)pt.value;
            if (maxVal < pt.value) maxVal = (float)pt.value;
            if (pt.value < minVal) minVal = (float)pt.value;
        }
        
        mean /= points.size();
        float expected = minSize - 12f;
        float maximum = maxSize;
        
        boolean isValid = true;
        if ((2d * maximum) < maxVal) isValid = false;
        
        float error = MathUtil.abs(mean - maximum) / maximum;
        float lengthDelta = MathUtil.abs(points.size() - expected);
        float error2 = lengthDelta / expected;
        if (0.35d < error) isValid = false;
        if ((0.20d < error2) && (3f < lengthDelta)) isValid = false;
        
        return isValid;
    }

    /**
     * True as soon as any one sampled line passes isDegenerate; an empty list gives false.
     */
    protected static boolean hasDegenerate(List<List<Point2>> lines, float minSize, float maxSize) {
        int x = 0;
        
        while (x < lines.size()) {
            if (isDegenerate(lines.get(x), minSize, maxSize)) return true;
            x++;
        }
        
        return false;
    }

    /**
     * Scores a triangle from 0 to 2 by sampling the bit matrix along the a–b and a–c sides. Each
     * side is sampled between offset anchors rather than between the centers, with that side's
     * frame height passed to sampleLine. A side counts once if any of its sampled lines passes the
     * run test against the shared mean and that side's span. The b–c side is not sampled, so
     * anchorB and anchorC serve only as end points.
     */
    protected static int countValidSides(ContourShape a, ContourShape b,
                                         ContourShape c, BitMatrix m) {
        PointF anchorA = computeOffsetPoint(a, a.frame.center.copy(), b.frame.center.copy(), c.frame.center.copy()).copy();
        PointF anchorB = computeOffsetPoint(b, b.frame.center.copy(), a.frame.center.copy(), c.frame.center.copy()).copy();
        PointF anchorC = computeOffsetPoint(c, c.frame.center.copy(), a.frame.center.copy(), b.frame.center.copy()).copy();
        
        RegionGeometry.Metrics metrics = RegionGeometry.metricsOf(a, b, c);
        RegionGeometry.Frame frameAB = RegionGeometry.frameOf(a, a.frame.center.copy(), b.frame.center.copy());
        List<List<Point2>> linesAB = RegionGeometry.sampleLine(anchorA.copy(), anchorB.copy(), frameAB.height, m);
        RegionGeometry.Frame frameAC = RegionGeometry.frameOf(a, a.frame.center.copy(), c.frame.center.copy());
        List<List<Point2>> linesAC = RegionGeometry.sampleLine(anchorA.copy(), anchorC.copy(), frameAC.height, m);
        
        boolean abValid = hasDegenerate(linesAB, metrics.mean, metrics.spanB);
        boolean acValid = hasDegenerate(linesAC, metrics.mean, metrics.spanC);
        
        int count = 0;
        if (abValid) count++;
        if (acValid) count++;
        
        return count;
    }

    /**
     * Higher state wins outright. On equal state the higher mean vertex score wins, and an exact
     * tie keeps candidate, so in a left-to-right fold the earliest of equal entries survives.
     */
    protected static Quad pickBetter(Quad candidate, Quad other) {
        if (candidate.state != other.state) {
            if (other.state < candidate.state) return candidate;
            else return other;
        }
        float z1 = averageScore(candidate);
        float z2 = averageScore(other);
        if (z1 >= z2) return candidate;
        else return other;
    }

    private static float averageScore(Quad q) {
        return (float)((q.pointA.score + q.pointC.score) + q.pointB.score) / 3f;
    }

    /**
     * Exhaustive search for three to five shapes: every ordered triple of distinct shapes is
     * tested, with pt1 as the vertex whose angle is checked. The same three shapes can therefore
     * appear up to six times in different roles. At most one quad is returned, the best under
     * pickBetter, or an empty list when no triple passes.
     */
    protected static PointList<Quad> computeTriangles(List<ContourShape> shapes,
                                                      BitMatrix matrix, CancellationToken token) {
        PointList<Quad> tris = new PointList<>();
        Thresholds thresholds = new Thresholds();
        int j;
        int k;
        ContourShape pt1;
        ContourShape pt2;
        ContourShape pt3;
        Quad selected = null;
        Quad candidate;
        PointList<Quad> list = new PointList<>();
        
        for (j = 0; j < shapes.size(); j++) {
            // Cancellation is checked once per first vertex; the inner loops run unchecked,
            // bounded here by at most 5 × 4 × 3 = 60 triples.
            token.check(true);
            pt1 = shapes.get(j);
            
            for (k = 0; k < shapes.size(); k++) {
                pt2 = shapes.get(k);
                // Comparison is by identity, so two distinct shape objects at the same position
                // are still treated as different vertices.
                if (pt2 == pt1) continue;
                
                for (int l = 0; l < shapes.size(); l++) {
                    pt3 = shapes.get(l);
                    if (pt3 == pt1) continue;
                    if (pt3 == pt2) continue;
                    
                    if (isValidTriangle(pt1, pt2, pt3, thresholds)) {
                        candidate = new Quad(pt1, pt2, pt3);
                        candidate.state = countValidSides(pt1, pt2, pt3, matrix);
                        list.add(candidate);
                    }
                }
            }
        }
        
        if (list.size() <= 0) return tris;
        
        selected = list.get(0);
        for (j = 1; j < list.size(); j++) {
            selected = pickBetter(selected, list.get(j));
        }
        
        tris.add(selected);
        return tris;
    }

    /**
     * Linear search by object identity; returns null when the shape has no entry yet.
     */
    protected static Vote findVote(PointList<Vote> list, ContourShape pt) {
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).point == pt) return list.get(j);
        }
        return null;
    }

    /**
     * Votes are summed, not maximized: a shape that belongs to candidates with states 2 and 1 ends
     * with 3 votes.
     */
    protected static void addVote(PointList<Vote> votes, ContourShape pt, int count) {
        var oldVote = findVote(votes, pt);
        if (null == oldVote) {
            votes.add(new Vote(pt, count));
        } else {
            oldVote.votes = MathUtil.addInt(count, oldVote.votes);
        }
    }

    /**
     * Shapes with no entry add nothing to the total.
     */
    protected static int sumVotes(PointList<Vote> votes, Quad quad) {
        int total = 0;
        Vote vote = findVote(votes, quad.pointA);
        if (null != vote) total = MathUtil.addInt(total, vote.votes);
        vote = findVote(votes, quad.pointB);
        if (null != vote) total = MathUtil.addInt(total, vote.votes);
        vote = findVote(votes, quad.pointC);
        if (null != vote) total = MathUtil.addInt(total, vote.votes);
        return total;
    }

    /**
     * Search used for six or more shapes. Each shape in turn is the checked vertex and keeps only
     * its best valid triangle, giving at most one candidate per shape. The candidates then vote
     * for their vertices, and a filter drops candidates whose vertices are shared with other
     * candidates.
     */
    protected static PointList<Quad> findTrianglesLarge(List<ContourShape> shapes,
                                                        BitMatrix matrix, CancellationToken token) {
        PointList<Quad> candidates = new PointList<>();
        Thresholds thresholds = new Thresholds();
        
        // Best triangle anchored at each shape
        for (int j = 0; j < shapes.size(); j++) {
            token.check(true);
            ContourShape refShape = shapes.get(j);
            PointList<Quad> list = new PointList<>();
            for (int k = 0; k < shapes.size(); k++) {
                // Cancellation is also checked per second vertex here, since with up to 200 shapes
                // the inner loops can be long.
                token.check(true);
                ContourShape pt2 = shapes.get(k);
                if (pt2 == refShape) continue;
                
                for (int l = 0; l < shapes.size(); l++) {
                    ContourShape pt3 = shapes.get(l);
                    if (pt3 == refShape) continue;
                    if (pt3 == pt2) continue;
                    
                    if (isValidTriangle(refShape, pt2, pt3, thresholds)) {
                        Quad triangle = new Quad(refShape, pt2, pt3);
                        triangle.state = countValidSides(refShape, pt2, pt3, matrix);
                        list.add(triangle);
                    }
                }
            }
            
            if (list.size() > 0) {
                Quad selected = list.get(0);
                for (int m = 1; m < list.size(); m++) {
                    selected = pickBetter(selected, list.get(m));
                }
                candidates.add(selected);
            }
        }
        
        PointList<Vote> votes = new PointList<>();
        
        // Each shape keeps the highest state of the candidates it belongs to
        for (int i = 0; i < candidates.size(); i++) {
            token.check(true);
            Quad candidate = candidates.get(i);
            // Each vertex gains the candidate's state through addVote, which adds to any earlier
            // tally for that shape.
            addVote(votes, candidate.pointA, candidate.state);
            addVote(votes, candidate.pointB, candidate.state);
            addVote(votes, candidate.pointC, candidate.state);
        }
        
        PointList<Quad> tris = new PointList<>();
        
        
        for (int i = 0; i < candidates.size(); i++) {
            Quad triangle = candidates.get(i);
            // For example, a state-2 candidate whose vertex also belongs to another candidate of
            // state 1 totals 3 + 2 + 2 = 7, more than 6, and is dropped.
            var total = sumVotes(votes, triangle);
            // A candidate survives only if its three vertices' vote totals add up to no more than
            // three times its own state. For example, a lone candidate with state 2 gives each
            // vertex 2 votes, a total of 6, and is kept. Candidates with state 0 whose shapes have
            // no votes from elsewhere give a total of 0 and are kept.
            if (total <= 3 * triangle.state) tris.add(triangle);
        }
        
        return tris;
    }

    /**
     * Dispatches on shape count: more than 200 throws, fewer than 3 returns an empty list, 3 to 5
     * use the exhaustive search and 6 or more use the voting search. Every returned quad then gets
     * its closed flag and has its shapes' frame axes rewritten by refineTriangle, which later
     * corner placement reads.
     */
    protected static PointList<Quad> findTriangles(List<ContourShape> shapes,
                                                   BitMatrix matrix, CancellationToken token) {
        PointList<Quad> tris = new PointList<>();
        if (200 < shapes.size()) throw new ArgumentException("Too much targets to proceed");
        if (shapes.size() < 3) {
            return tris;
        }
        if ((3 <= shapes.size()) && (shapes.size() <= 5)) tris = computeTriangles(shapes, matrix, token);
        if (6 <= shapes.size()) tris = findTrianglesLarge(shapes, matrix, token);
        
        for (int j = 0; j < tris.size(); j++) {
            token.check(true);
            Quad quad = tris.get(j);
            // closed selects which axes computeCircumcenter and computeOffsetVertex use, so it has
            // to be set here, before computeTrianglesRefine runs.
            quad.closed = RegionGeometry.isConvexTriple(quad);
            token.check(true);
            refineTriangle(quad, token);
        }
        return tris;
    }

    /**
     * Works like computeOffsetPoint but with a 3.5 scale, the projection flag false, and p2 as the
     * reference for both moves. When reversed is set, the supplied inner and outer segments
     * replace the frame's own axes for the two moves.
     */
    protected static PointF computeOffsetVertex(ContourShape ctx, PointF p1, PointF p2, Segment innerAxis, Segment outerAxis, boolean reversed) {
        PointF lineA = new PointF(0f, 0f);
        float scale = 3.5f;
        RegionGeometry.Frame f = RegionGeometry.frameOf(ctx, p1.copy(), p2.copy());
        float width = scale * (float)f.width;
        
        Segment axis;
        
        if (reversed) axis = innerAxis;
        else axis = f.axisA;
        
        PointF offset1 = Geometry.projectPoint(axis, width, f.center.copy(), p2.copy(), false).copy();
        float height = scale * (float)f.height;
        
        if (reversed) axis = outerAxis;
        else axis = f.axisB;
        
        PointF offset2 = Geometry.projectPoint(axis, height, offset1.copy(), p2.copy(), false).copy();
        offset2.copyTo(lineA);
        return lineA;
    }

    /**
     * Aligns one of the shape's own frame axes with the edge a to p2, replacing whichever axis is
     * nearer in angle; a tie replaces axisB. The change is made on ctx.frame itself, so it
     * persists for every later use of that shape.
     */
    protected static void refineEdge(ContourShape ctx, PointF a, PointF p2, CancellationToken token) {
        token.check(true);
        RegionGeometry.Frame f = RegionGeometry.frameOf(ctx, a.copy(), p2.copy());
        Segment line = new Segment(a.copy(), p2.copy());
        f.axisA = line;
        
        // Replace whichever frame axis is closer in direction to the edge
        if (Geometry.angleBetween(ctx.frame.axisA, line) < Geometry.angleBetween(ctx.frame.axisB, line)) {
            ctx.frame.axisA = line;
        } else {
            ctx.frame.axisB = line;
        }
        
    }

    /**
     * Finds a corner on the line from the shape center toward pt. Two points 100 units out along
     * the span's axes and the center go to angleAt, and π minus that angle is passed to radiusAt
     * together with the span lengths scaled by 3.5. The returned distance is then measured along
     * the center-to-pt line.
     */
    protected static PointF computeApex(ContourShape ctx, PointF pt, Segment outSegment, Segment inSegment, boolean reversed) {
        RegionGeometry.LineSpan span = RegionGeometry.lineSpanOf(ctx, outSegment, inSegment, reversed);
        Segment line = new Segment(ctx.frame.center.copy(), pt.copy());
        PointF pt2 = Geometry.projectPoint(span.axisA, 100d, ctx.frame.center.copy(), pt.copy(), false).copy();
        PointF pt3 = Geometry.projectPoint(span.axisB, 100d, ctx.frame.center.copy(), pt.copy(), false).copy();
        double rad = ((Math.PI - Geometry.angleAt(ctx.frame.center.copy(), pt2.copy(), pt3.copy())));
        double rad2 = Geometry.radiusAt(span.lengthA * 3.5, span.lengthB * 3.5, rad);
        return Geometry.projectPoint(line, rad2, ctx.frame.center.copy(), pt.copy(), false).copy();
    }

    /**
     * Rewrites frame axes along the triangle's edges: A is aligned with both A–B and A–C, B with
     * B–A, and C with C–A. The two calls on A run in order, so the A–C edge is compared against
     * axes that the A–B call may already have replaced.
     */
    protected static void refineTriangle(Quad quad, CancellationToken token) {
        refineEdge(quad.pointA, quad.pointA.frame.center.copy(), quad.pointB.frame.center.copy(), token);
        refineEdge(quad.pointA, quad.pointA.frame.center.copy(), quad.pointC.frame.center.copy(), token);
        refineEdge(quad.pointB, quad.pointB.frame.center.copy(), quad.pointA.frame.center.copy(), token);
        refineEdge(quad.pointC, quad.pointC.frame.center.copy(), quad.pointA.frame.center.copy(), token);
    }

    /**
     * Sets all four corners of the quad. A reference point comes from intersecting a line through
     * B derived from the A–C edge with a line through C derived from the A–B edge. topLeft is
     * placed from A using that point, topRight from B toward C's center, and bottomLeft from C
     * toward B's center. bottomRight is where lines through topRight and bottomLeft meet; they are
     * built from the triangle edges when closed, and from the second axes of B's and C's frames
     * otherwise.
     */
    protected static void computeCircumcenter(Quad quad) {
        Segment lineAB = new Segment(quad.pointA.frame.center.copy(), quad.pointB.frame.center.copy());
        Segment lineAC = new Segment(quad.pointA.frame.center.copy(), quad.pointC.frame.center.copy());
        Segment perpAC = Geometry.perpendicularThrough(lineAC.perpendicular(), quad.pointB.frame.center.copy());
        Segment perpAB = Geometry.perpendicularThrough(lineAB.perpendicular(), quad.pointC.frame.center.copy());
        PointF center = Geometry.intersect(perpAC, perpAB, PointF.EMPTY.copy()).copy();
        PointF topLeft = computeOffsetVertex(quad.pointA, quad.pointA.frame.center.copy(), center.copy(), lineAB, lineAC, quad.closed).copy();
        PointF topRight = computeApex(quad.pointB, quad.pointC.frame.center.copy(), lineAB, lineAC, quad.closed).copy();
        PointF bottomLeft = computeApex(quad.pointC, quad.pointB.frame.center.copy(), lineAC, lineAB, quad.closed).copy();
        
        Segment ac;
        Segment ab;
        
        if (quad.closed) {
            ac = Geometry.perpendicularThrough(lineAC.perpendicular(), topRight.copy());
            ab = Geometry.perpendicularThrough(lineAB.perpendicular(), bottomLeft.copy());
        } else {
            RegionGeometry.Frame frameB = RegionGeometry.frameOf(quad.pointB, quad.pointA.frame.center.copy(), quad.pointB.frame.center.copy());
            RegionGeometry.Frame frameC = RegionGeometry.frameOf(quad.pointC, quad.pointC.frame.center.copy(), quad.pointA.frame.center.copy());
            lineAB = frameB.axisB;
            lineAC = frameC.axisB;
            ac = Geometry.perpendicularThrough(lineAB.perpendicular(), topRight.copy());
            ab = Geometry.perpendicularThrough(lineAC.perpendicular(), bottomLeft.copy());
        }
        
        PointF bottomRight = Geometry.intersect(ac, ab, PointF.EMPTY.copy()).copy();
        // The first three corners are copied into the quad's existing points, while bottomRight is
        // replaced with a new point shifted by −0.5 on both axes.
        topLeft.copyTo(quad.topLeft);
        topRight.copyTo(quad.topRight);
        bottomLeft.copyTo(quad.bottomLeft);
        quad.bottomRight = new PointF(bottomRight.getX() - 0.5f, bottomRight.getY() - 0.5f);
    }

    /**
     * Moves bottomRight using a nearby outline that CurveFitter finds from topLeft, bottomRight
     * and A's frame; when none is found the quad is left unchanged. The new bottomRight lies on
     * the line from A's center through the outline origin. Its distance is the two spans, each
     * scaled by 6.5, combined by Pythagoras: spanB 4 and spanC 3 give sqrt(26² + 19.5²) = 32.5.
     */
    protected static void adjustCenter(Quad quad, BitMatrix matrix) {
        RegionGeometry.Metrics metrics = RegionGeometry.metricsOf(quad.pointA, quad.pointB, quad.pointC);
        RegionGeometry.Outline best = CurveFitter.findClosestPoint(quad.topLeft.copy(), quad.bottomRight.copy(), quad.pointA.frame, matrix, 15);
        if (best != null) {
            Segment line = new Segment(quad.pointA.frame.center.copy(), best.origin.copy());
            float width = (float)MathUtil.sqrt(MathUtil.pow(metrics.spanB * 6.5f, 2d) +
                    MathUtil.pow(metrics.spanC * 6.5f, 2d));
            Geometry.projectPoint(line, width, best.origin.copy(), quad.topLeft.copy(), false).copyTo(quad.bottomRight);
        }
    }

    /**
     * Order per quad matters: adjustCenter reads topLeft and bottomRight, which
     * computeCircumcenter sets first.
     */
    protected static void computeTrianglesRefine(PointList<Quad> tris, BitMatrix matrix, CancellationToken token) {
        for (int j = 0; j < tris.size(); j++) {
            var tri = tris.get(j);
            token.check(true);
            computeCircumcenter(tri);
            token.check(true);
            adjustCenter(tri, matrix);
        }
    }

    /**
     * Public entry point; throws ArgumentException through findTriangles when given more than 200
     * shapes, and checks the token between stages.
     */
    public static PointList<Quad> computeTrianglesPublic(List<ContourShape> shapes,
                                                         BitMatrix matrix, CancellationToken token) {
        token.check(true);
        PointList<Quad> tris = findTriangles(shapes, matrix, token);
        token.check(true);
        computeTrianglesRefine(tris, matrix, token);
        token.check(true);
        PointList<Quad> remaining = new PointList<Quad>();
        
        // Drop results whose corners ended up at out-of-range coordinates
        for (int i = 0; i < tris.size(); i++) {
            // Only upper bounds are tested, per coordinate of each corner; a quad is kept only
            // when none of its eight values exceeds the limit.
            int limit = ObjectConverter.toInt(10000000d, 14);
            if (tris.get(i).bottomLeft.getX() > limit) continue;
            if (tris.get(i).bottomLeft.getY() > limit) continue;
            
            if (tris.get(i).topRight.getX() > limit) continue;
            if (tris.get(i).topRight.getY() > limit) continue;
            if (tris.get(i).topLeft.getX() > limit) continue;
            if (tris.get(i).topLeft.getY() > limit) continue;
            if (tris.get(i).bottomRight.getX() > limit) continue;
            if (tris.get(i).bottomRight.getY() > limit) continue;
            remaining.add(tris.get(i));
        }
        
        return remaining;
    }

    /**
     * Tuning values for isValidTriangle, with the angle limits in radians: 0.17453292 is π/18
     * (10°), 1.0471976 is π/3 (60°) and 0.20943952 is π/15 (12°). minAngle and tolerance apply to
     * the strict branch, and maxAngle, ratioLimit and maxError to the looser one. maxCount caps
     * the edge-length-to-width ratio before either branch runs.
     */
    protected static class Thresholds {
        public float minAngle;
        public float tolerance;
        public float maxAngle;
        public float ratioLimit;
        public float maxError;
        public int maxCount;

        public Thresholds() {
            super();
            this.minAngle = 0.17453292f;
            this.tolerance = 0.065f;
            this.maxAngle = 1.0471976f;
            this.ratioLimit = 0.2f;
            this.maxError = 0.20943952f;
            this.maxCount = 197;
        }
    }

    /**
     * Running tally of summed candidate states for one shape, matched by object identity in
     * findVote.
     */
    protected static class Vote {
        public ContourShape point;
        public int votes;

        public Vote(ContourShape point, int votes) {
            super();
            this.point = null;
            this.votes = 0;
            this.point = point;
            this.votes = votes;
        }
    }
}
