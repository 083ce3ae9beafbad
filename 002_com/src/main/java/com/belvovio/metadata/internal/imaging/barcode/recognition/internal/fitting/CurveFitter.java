/*
 * Refines the corners of a four-cornered region in a bit matrix. It samples zero and nonzero pixel
 * runs along short scan lines, fits edges from them and intersects those edges. Each public entry
 * point rewrites the corner fields of its state object in place: refineOutline works on a Quad,
 * refineCurve on a RecognitionContext and refineShape on a ShapeData. Corner candidates come from
 * projectOnto, which matches two edge segments inside a cropped window and intersects them, or
 * from resolveCorner and resolvePoint, which scan fans of lines through locateEdge. Candidates are
 * usually accepted only when clampPoint finds them close enough to the previous estimate. Failures
 * are reported as sentinel coordinates rather than null, and later steps read corners written by
 * earlier ones, so the call order matters.
 */
package com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting;

import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.geometry.Line;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.grid.GridBounds;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.multipass.Quad;
import com.belvovio.metadata.internal.barcode.multipass.RecognitionContext;
import com.belvovio.metadata.internal.barcode.multipass.RegionGeometry;
import com.belvovio.metadata.internal.barcode.multipass.SearchResult;
import com.belvovio.metadata.internal.barcode.multipass.ShapeData;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;

import java.util.Arrays;

// <summary>
// 曲线拟合
// </summary>
public class CurveFitter {
    /**
     * refineCorners must run first: it rewrites topLeft, topRight and bottomLeft. The threshold
     * from computeWeightOfQuad is then sampled inside the updated quadrilateral, and finalizeShape
     * recomputes bottomRight from those corners.
     */
    public static void refineOutline(Quad quad, BitMatrix image) {
        refineCorners(quad, image);
        finalizeShape(quad, image, computeWeightOfQuad(quad, image));
    }

    /**
     * Updates the corners in a fixed order: origin, then offset, then a threshold weight from the
     * new quadrilateral, then scale and size. buildSide reads the scale that buildOpposite has
     * just written, so the last two calls cannot be swapped.
     */
    public static void refineCurve(RecognitionContext state, BitMatrix image) {
        double q4Thresh = 0.65;
        double threshold = 0.75;
        double clampRatio = 1.5;
        // Searches a fan 7 window around the source frame center. A miss comes back as the
        // (-10000, -10000) sentinel, and clampPoint keeps the old origin unless the candidate lies
        // within 1.5 mean extents of it.
        PointF point = projectOnto(image, state.source.frame.center.copy(), state.source, state.source.frame.center.copy(), state.size.copy(), state.scale.copy(), q4Thresh, threshold, 7).copy();
        clampPoint(state.source, state.origin.copy(), point.copy(), clampRatio).copyTo(state.origin);
        fitEdge(state, image).copyTo(state.offset);
        // The weight is the threshold byte for the later pixel tests. It is estimated over origin,
        // size, offset and scale after origin and offset have moved.
        byte weight = computeWeightOfState(state, image);
        double ratio = RegionGeometry.meanExtent(state.source);
        buildOpposite(state, image, weight, ratio).copyTo(state.scale);
        buildSide(state, image, weight, ratio).copyTo(state.size);
    }

    /**
     * Works in the order scale, size, offset, and each step uses the corners written by the step
     * before it.
     */
    public static void refineShape(ShapeData state, BitMatrix image) {
        byte weight = computeWeightOf(state, image);
        // The table row is chosen with version.value - 1, so version.value must be between 1 and
        // the table length; the row value becomes the direction handed to locatePoint. A step
        // count of 0 means the edge scan skips no leading pixels, because the skip distance is ray
        // times 0.
        resolvePoint(state.origin.copy(), state.scale.copy(), state.offset.copy(), state.size.copy(), image, weight, state.source, 0, 0.5,
                QrTables.versionParameters[state.version.value - 1]).copy().copyTo(state.scale);
        // Size is resolved with the freshly written scale as its fourth point, so this call must
        // follow the previous one.
        resolvePoint(state.origin.copy(), state.size.copy(), state.offset.copy(), state.scale.copy(), image, weight, state.source, 0, 0.5,
                QrTables.versionParameters[state.version.value - 1]).copy().copyTo(state.size);
        double ray = RegionGeometry.meanExtent(state.source);
        // The offset becomes the intersection of two fitted edges, one from scale and one from
        // size. Both step counts are 0, and 0.25 sets how far each scan center sits from its start
        // point, as a share of ray.
        resolveCorner(state.scale.copy(), state.offset.copy(), state.size.copy(), state.origin.copy(), image, weight, ray, 0, 0, 0.25).copy().copyTo(state.offset);
    }

    /**
     * Rebuilds the size corner in three stages. It projects the old guess onto a line through
     * offset at the first-axis angle, refines that with resolveCorner, then refines it again with
     * projectOnto around an arc point.
     */
    private static PointF buildSide(RecognitionContext state, BitMatrix image, byte weight, double ray) {
        double cornerThresh = 0.65;
        double sideThresh = 0.75;
        double clampRatio = 1.5;
        PointF axisB = state.size.copy();
        // h is the first-axis angle of the frame built from origin and the current scale, so this
        // must run after scale has been updated.
        double h = RegionGeometry.getFrame(state.source, state.origin.copy(), state.scale.copy()).axisA.getAngle();
        PointF roughCornerPos = Geometry.project(axisB.copy(), Geometry.lineThrough(h, state.offset.copy())).copy();
        roughCornerPos.copyTo(axisB);
        // roughCornerPos is reused as scratch: it receives each candidate, while axisB holds the
        // accepted one. Step counts 0 and 8 mean only the second edge scan skips pixels, those
        // within 8 times ray of its scan center.
        resolveCorner(state.offset.copy(), axisB.copy(), state.origin.copy(), state.scale.copy(), image, weight, ray, 0, 8, 0.5).copyTo(roughCornerPos);
        // This clamp accepts up to 3.0 mean extents, twice the 1.5 used by the later clamp.
        clampPoint(state.source, axisB.copy(), roughCornerPos.copy(), 3.0).copyTo(axisB);
        PointF posB = computeArcPoint(state, axisB.copy(), state.scale.copy()).copy();
        // Fan 3 window centered on the arc point. The frame is built from the arc point and
        // origin, and origin and offset are the reference points for the two edge matches.
        projectOnto(image, posB.copy(), state.source, posB.copy(), state.origin.copy(), state.offset.copy(), cornerThresh, sideThresh, 3).copyTo(roughCornerPos);
        clampPoint(state.source, axisB.copy(), roughCornerPos.copy(), clampRatio).copyTo(axisB);
        return axisB;
    }

    /**
     * Same refinement as buildSide for the scale corner, but without the initial projection onto a
     * line through offset.
     */
    private static PointF buildOpposite(RecognitionContext state, BitMatrix image, byte weight, double ray) {
        double sideThresh = 0.75;
        double clampRatio = 1.5;
        // When the range table entry equals 9, each edge match needs a fill ratio of only 0.5
        // instead of 0.65.
        double cornerThresh = QrTables.rangeParameters[state.range.value] == 9 ? 0.5 : 0.65;
        PointF anchor = state.scale.copy();
        PointF roughCornerPos = resolveCorner(state.origin.copy(), anchor.copy(), state.offset.copy(), state.size.copy(), image, weight, ray, 0, 8, 0.5).copy();
        clampPoint(state.source, anchor.copy(), roughCornerPos.copy(), clampRatio).copyTo(anchor);
        PointF posB = computeArcPoint(state, anchor.copy(), state.size.copy()).copy();
        projectOnto(image, posB.copy(), state.source, posB.copy(), state.offset.copy(), state.origin.copy(), cornerThresh, sideThresh, 3).copyTo(roughCornerPos);
        clampPoint(state.source, anchor.copy(), roughCornerPos.copy(), clampRatio).copyTo(anchor);
        return anchor;
    }

    private static PointF fitEdge(RecognitionContext state, BitMatrix image) {
        double sideThresh = 0.65;
        double threshold = 0.75;
        double clampRatio = 1.5;
        PointF entryPoint = state.offset.copy();
        // Looks for a contour near offset, up to 10 frame diagonals away. If none is found, offset
        // is returned unchanged.
        RegionGeometry.Outline proposal = findClosestPoint(state.origin.copy(), state.offset.copy(), state.source.frame, image, 10);
        if (proposal == null) {
            return entryPoint;
        }
        // Of the mean axis angle and the angle a quarter turn from it, this keeps the one closer
        // to the origin→offset direction. An angle above π/2 is then shifted down by π.
        double edgeAngle = Geometry.meanAngle(state.source.frame.axisA.getAngle(), state.source.frame.axisB.getAngle());
        double vecAngle = new Line(state.origin.copy(), state.offset.copy()).getAngle();
        if (Geometry.angleDifference(edgeAngle, vecAngle) > Geometry.angleDifference(edgeAngle + Math.PI / 2, vecAngle)) {
            edgeAngle += Math.PI / 2;
        }
        if (edgeAngle > Math.PI / 2) {
            edgeAngle -= Math.PI;
        }
        // Fallback point: the frame diagonal scaled by 2.5, measured from the candidate's origin.
        // With length 4 and width 3 that is sqrt(10² + 7.5²) = 12.5.
        Geometry.pointAlong(edgeAngle,
                (float) MathUtil.sqrt(MathUtil.pow(state.source.frame.length * 2.5, 2.0) + MathUtil.pow(state.source.frame.width * 2.5, 2.0)),
                proposal.origin.copy(), state.origin.copy(), false).copyTo(entryPoint);
        // Refined position from a fan 5 window at the candidate's origin. It is accepted only
        // within 1.5 mean extents of the fallback point.
        PointF refinedEdge = projectOnto(image, proposal.origin.copy(), state.source, proposal.origin.copy(), state.scale.copy(), state.size.copy(), sideThresh, threshold, 5).copy();
        clampPoint(state.source, entryPoint.copy(), refinedEdge.copy(), clampRatio).copyTo(entryPoint);
        return entryPoint;
    }

    /**
     * Unlike fitEdge, this keeps the candidate angle farther from the origin→center direction. The
     * distance is sqrt((1.5L)² + (1.5W)² − 2·cos(angle+π/2)·L·W); for L=4, W=3 and angle 0 the
     * cosine term vanishes, giving 7.5.
     */
    private static PointF computeArcPoint(RecognitionContext state, PointF firstPt, PointF secondPt) {
        double edgeAngle = Geometry.meanAngle(state.source.frame.axisA.getAngle(), state.source.frame.axisB.getAngle());
        double vecAngle = new Line(state.origin.copy(), state.source.frame.center.copy()).getAngle();
        if (Geometry.angleDifference(edgeAngle, vecAngle) < Geometry.angleDifference(edgeAngle + Math.PI / 2, vecAngle)) {
            edgeAngle += Math.PI / 2;
        }
        if (edgeAngle > Math.PI / 2) {
            edgeAngle -= Math.PI;
        }
        return Geometry.pointAlong(edgeAngle,
                (float) MathUtil.sqrt(MathUtil.pow(state.source.frame.length * 1.5, 2.0) + MathUtil.pow(state.source.frame.width * 1.5, 2.0)
                - 2.0 * MathUtil.cos(edgeAngle + Math.PI / 2) * state.source.frame.length * state.source.frame.width), firstPt.copy(), secondPt.copy(), true);
    }

    /**
     * Searches a window near toPt, along the frame's mean axis direction, for contours. It returns
     * the contour whose origin is nearest a far reference point, or null when the window is empty
     * or holds no contours.
     */
    public static RegionGeometry.Outline findClosestPoint(PointF atPt, PointF toPt, RegionGeometry.Frame frame, BitMatrix image, int maxSectors) {
        float maxDeltaD = 0.5F;
        RegionGeometry.Outline result = null;
        // The search reach is the smaller of half of (the at-to distance + 1) and the frame
        // diagonal times maxSectors. For example, a distance of 39 gives 20, which beats a
        // diagonal of 50 (length 4, width 3, 10 sectors).
        float largeOffset = (float) Geometry.distance(atPt.copy(), toPt.copy()) + 1.0F;
        float maxCheckDistance = (float) MathUtil.sqrt(MathUtil.pow(frame.length * maxSectors, 2.0) + MathUtil.pow(frame.width * maxSectors, 2.0));
        if (maxDeltaD * largeOffset < maxCheckDistance) {
            maxCheckDistance = maxDeltaD * largeOffset;
        }
        Line segMain = Geometry.lineThrough(Geometry.meanAngle(frame.axisA.getAngle(), frame.axisB.getAngle()), toPt.copy());
        // maxLinePt and maxDirPt lie on segMain, with opposite flags, at the full and half reach;
        // their bounding box becomes the search window. limitLinePt, 2.5 diagonals out, serves
        // only as the distance reference for picking a contour.
        PointF maxLinePt = Geometry.pointAlong(segMain, maxCheckDistance, toPt.copy(), atPt.copy(), true).copy();
        PointF maxDirPt = Geometry.pointAlong(segMain, maxCheckDistance / 2.0, toPt.copy(), atPt.copy(), false).copy();
        PointF limitLinePt = Geometry.pointAlong(segMain,
                MathUtil.sqrt(MathUtil.pow(frame.length * 2.5, 2.0) + MathUtil.pow(frame.width * 2.5, 2.0)), toPt.copy(), atPt.copy(), true).copy();
        IntRect lineRect = new PathGroup(Arrays.asList(new PointI[]{Geometry.toPointI(maxLinePt.copy()),
                Geometry.toPointI(maxDirPt.copy())})).getBounds().copy();
        // The window is clipped to the image; zero width or height leaves nothing to search, and
        // the method returns null.
        ImageOps.clampRegion(image, lineRect.copy()).copyTo(lineRect);
        if (lineRect.getWidth() > 0 && lineRect.getHeight() > 0) {
            BitMatrix mlm = BitmapUtils.prepare(ImageOps.cropImage(image, lineRect.copy()), 0.05F,
                    ObjectConverter.toInt32(Double.valueOf((frame.length + frame.width) * 2.0 + 0.5), 14));
            PointList ptBuff = RegionGeometry.findOutlines(new PointI(lineRect.getX(), lineRect.getY()), mlm, frame);
            if (0 < ptBuff.size()) {
                RegionGeometry.Outline closest = (RegionGeometry.Outline) ptBuff.get(0);
                double clampedMinDist = Geometry.distance(closest.origin.copy(), limitLinePt.copy());
                // The loop starts at index 0 and so rechecks the seed; on a tie the earlier
                // contour is kept.
                for (int index = 0; index < ptBuff.size(); index++) {
                    RegionGeometry.Outline vertex = (RegionGeometry.Outline) ptBuff.get(index);
                    double vertexDist = Geometry.distance(vertex.origin.copy(), limitLinePt.copy());
                    if (vertexDist < clampedMinDist) {
                        closest = vertex;
                        clampedMinDist = vertexDist;
                    }
                }
                result = closest;
            }
            return result;
        }
        return null;
    }

    /**
     * Moves along the refPt–pt line from pt by max(dfactor·midLine, dsafe). For example, factor
     * 0.25 and midLine 10 give 2.5, but a dsafe of 3 raises it to 3.
     */
    protected static PointF offsetPoint(PointF pt, PointF refPt, double midLine, double dfactor, double dsafe) {
        double dm = MathUtil.maximum(dfactor * midLine, dsafe);
        return Geometry.pointAlong(new Line(refPt.copy(), pt.copy()), dm, pt.copy(), refPt.copy(), false).copy();
    }

    /**
     * Builds a segment of size max(dfactor·midLine, dsafe) with Geometry.crossSegment at pt on the
     * refPt–pt line, then rasterizes it. The pixels are ordered so the first is the end nearer
     * refPt; equal distances take the else branch.
     */
    protected static PointList<PointI> splitPath(PointF pt, PointF refPt, double midLine, double dfactor, double dsafe) {
        PointList<PointI> result = new PointList<PointI>();
        EdgePair p = Geometry.crossSegment(MathUtil.maximum(dfactor * midLine, dsafe), new Line(refPt.copy(), pt.copy()), pt.copy());
        PointI eo1 = new PointI();
        PointI eo2 = new PointI();
        if (Geometry.distance(p.start.copy(), refPt.copy()) < Geometry.distance(p.end.copy(), refPt.copy())) {
            Geometry.toPointI(p.start.copy()).copyTo(eo1);
            Geometry.toPointI(p.end.copy()).copyTo(eo2);
        } else {
            Geometry.toPointI(p.end.copy()).copyTo(eo1);
            Geometry.toPointI(p.start.copy()).copyTo(eo2);
        }
        result = LineRasterizer.linePoints(eo1.copy(), eo2.copy());
        return result;
    }

    /**
     * Counts the zero samples, after thresholding with clr, along the line from startPt to endPt,
     * ignoring pixels closer than dsafe to startPt.
     */
    protected static SegmentStats measureSegment(BitMatrix image, byte clr, PointI startPt, PointI endPt, double dsafe) {
        SegmentStats res = new SegmentStats();
        PointList<PointI> path = LineRasterizer.linePoints(startPt.copy(), endPt.copy());
        int segmentStart = 0;
        for (int temp = 0; temp < path.size(); temp++) {
            // segmentStart ends at the first pixel at least dsafe away. If no pixel qualifies, it
            // stays at the last pixel.
            segmentStart = temp;
            if (dsafe <= Geometry.distanceBetween(startPt.copy(), path.get(temp).copy())) {
                break;
            }
        }
        BitMatrix segment = LineRasterizer.sample(image, path.get(segmentStart).copy(), path.get(path.size() - 1).copy(), (byte) -1);
        // Fewer than two samples count as no measurement; measureSegments then leaves zeros for
        // that path.
        if (segment.data.length <= 1) {
            return null;
        }
        byte[] values = BitmapUtils.threshold(segment, clr).data;
        res.length = values.length;
        int count = 0;
        for (int temp = 0; temp < values.length; temp++) {
            if (0 == ObjectConverter.toInt32(Byte.valueOf(values[temp]), 6)) {
                count++;
            }
        }
        res.count = count;
        return res;
    }

    /**
     * True when Geometry.angle over pt2, pt1 and the point (pt2.x+100, pt2.y+100) is at most a
     * right angle. The callers use the result only to choose a scan direction.
     */
    protected static boolean isWithinRange(PointF pt1, PointF pt2) {
        if (Geometry.angle(pt2.copy(), pt1.copy(), new PointF(pt2.getX() + 100.0F, pt2.getY() + 100.0F)) <= Math.PI / 2) {
            return true;
        }
        return false;
    }

    /**
     * Produces one entry per end point, in path order. A null measurement leaves count and length
     * at 0, and findThreshold then treats that zero count as a low entry.
     */
    protected static ScoreTable measureSegments(BitMatrix image, byte clr, PointI startPt, PointList<PointI> endPts, double dsafe) {
        ScoreTable res = new ScoreTable(endPts.size());
        for (int temp = 0; temp < endPts.size(); temp++) {
            SegmentStats stat = measureSegment(image, clr, startPt.copy(), endPts.get(temp).copy(), dsafe);
            if (stat != null) {
                res.counts[temp] = stat.count;
                res.lengths[temp] = stat.length;
            }
        }
        return res;
    }

    // Returns the index around the first path whose count is below both the peak and mean limits, or -1.
    protected static int findThreshold(ScoreTable scoreTable, boolean forward) {
        // A path is marked when its count is at least a third of the peak, or at least 0.75 of the
        // integer mean (raised to 1 when 0). The first unmarked index wins. For counts 10, 9, 2, 8
        // the peak is 10 and the mean is 7; the count 2 fails both tests, so forward returns 2 and
        // backward returns 1.
        int[] results = new int[scoreTable.counts.length];
        int maximum = 0;
        int sum = 0;
        for (int index = 0; index < results.length; index++) {
            int value = scoreTable.counts[index];
            maximum = MathUtil.max(maximum, value);
            sum += value;
        }
        int mean = sum / results.length;
        if (mean == 0) {
            mean++;
        }
        for (int index = 0; index < results.length; index++) {
            float value = scoreTable.counts[index];
            if (maximum <= value * 3.0F) {
                results[index] = 255;
            }
            if (mean * 0.75F <= value) {
                results[index] = 255;
            }
        }
        int selectedIndex = -1;
        int index = 0;
        while (index < results.length) {
            if (0 != results[index]) {
                index++;
                continue;
            }
            // A backward match at index 0 yields -1, the same value as no match.
            if (!forward)
                selectedIndex = index - 1;
            else
                selectedIndex = index;
            break;
        }
        return selectedIndex;
    }

    // Returns (-100, -100) when no edge is found.
    protected static PointF locateEdge(BitMatrix image, PointF pt0, PointF pt3, double ray, PointF pt1, PointF pt2, double centerFactor, double pathFactor, byte clr, int steps) {
        // The sentinel comes back when the crossing path has fewer than two pixels or when
        // findThreshold picks no index.
        PointF treshPt = new PointF(-100.0F, -100.0F);
        // The position of pt0 relative to pt3 decides whether findThreshold returns the first low
        // path or the one before it.
        boolean rev = isWithinRange(pt0.copy(), pt3.copy());
        // The scan center lies max(centerFactor·ray, 0) from pt0, on the line between pt3 and pt0.
        PointF centerPt = offsetPoint(pt0.copy(), pt3.copy(), ray, centerFactor, 0.0).copy();
        PointList<PointI> linespath = splitPath(pt1.copy(), pt2.copy(), ray, pathFactor, 3.0);
        if (linespath.size() <= 1)
            return treshPt;
        // Each path pixel is measured from the scan center, skipping the first ray·steps of every
        // line.
        int foundIndex = findThreshold(measureSegments(image, clr, Geometry.toPointI(centerPt.copy()).copy().copy(), linespath, ray * steps), rev);
        if (0 <= foundIndex) {
            Geometry.toPointF(linespath.get(foundIndex).copy()).copyTo(treshPt);
        }
        return treshPt;
    }

    /**
     * The threshold is estimated over the corners in the order topLeft, topRight, bottomRight,
     * bottomLeft, and is used as clr by the later pixel tests.
     */
    protected static byte computeWeightOfQuad(Quad arrow, BitMatrix image) {
        Quadrilateral searchArea = new Quadrilateral(arrow.topLeft.copy(), arrow.topRight.copy(), arrow.bottomRight.copy(), arrow.bottomLeft.copy());
        return ImageScaler.estimateThreshold(image, new Quad2(searchArea), 30);
    }

    protected static byte computeWeightOf(ShapeData state, BitMatrix image) {
        // Corner order is origin, size, offset, scale, the same order computeWeightOfState uses.
        Quadrilateral searchArea = new Quadrilateral(state.origin.copy(), state.size.copy(), state.offset.copy(), state.scale.copy());
        return ImageScaler.estimateThreshold(image, new Quad2(searchArea), 30);
    }

    protected static byte computeWeightOfState(RecognitionContext state, BitMatrix image) {
        Quadrilateral searchArea = new Quadrilateral(state.origin.copy(), state.size.copy(), state.offset.copy(), state.scale.copy());
        return ImageScaler.estimateThreshold(image, new Quad2(searchArea), 30);
    }

    // Share of zero-valued samples along the line between the two points.
    protected static double computeFillRatio(BitMatrix image, PointI eO1, PointI eO2) {
        byte[] r = LineRasterizer.sample(image, eO1.copy(), eO2.copy(), (byte) -1).data;
        int complete = 0;
        for (int temp = 0; temp < r.length; temp++) {
            if (0 == ObjectConverter.toInt32(Byte.valueOf(r[temp]), 6)) {
                complete++;
            }
        }
        return (double) complete / r.length;
    }

    /**
     * Takes the segment from crossSegment of size dsafe on the edge at startPt, oriented so eO1 is
     * the end nearer needAlignedPt. Each end is pushed out by 10% of the span, so (0,0)–(10,0)
     * becomes (-1,0)–(11,0). Pixels outside the image are dropped, so the list may be short or
     * empty.
     */
    protected static PointList<PointI> sampleAlongLine(PointF startPt, Line edge, double dsafe, PointF needAlignedPt, BitMatrix image) {
        PointList<PointI> path = new PointList<PointI>();
        EdgePair p = Geometry.crossSegment(dsafe, edge, startPt.copy());
        PointF eO1 = p.start.copy();
        PointF eO2 = p.end.copy();
        if (Geometry.distance(p.end.copy(), needAlignedPt.copy()) < Geometry.distance(p.start.copy(), needAlignedPt.copy())) {
            p.end.copyTo(eO1);
            p.start.copyTo(eO2);
        }
        float rate = 0.1F;
        PointF pyeO1 = new PointF(eO1.getX() + (eO1.getX() - eO2.getX()) * rate, eO1.getY() + (eO1.getY() - eO2.getY()) * rate);
        PointF pyeO2 = new PointF(eO2.getX() - (eO1.getX() - eO2.getX()) * rate, eO2.getY() - (eO1.getY() - eO2.getY()) * rate);
        PointList<PointI> points = LineRasterizer.linePoints(Geometry.toPointI(pyeO1.copy()).copy(), Geometry.toPointI(pyeO2.copy()).copy());
        for (int temp = 0; temp < points.size(); temp++) {
            if (GridBounds.containsPoint(image, points.get(temp).copy()))
                path.add(points.get(temp).copy());
        }
        return path;
    }

    /**
     * Finds, in the cropped image, the best pair of adjacent scan lines where a mostly-zero line
     * sits next to a mostly-nonzero one. It returns that pair in full-image coordinates with its
     * score, or null.
     */
    protected static Segment matchSegment(BitMatrix image, PointF pt0, RegionGeometry.Frame axis, PointF threshPt, PointF firstPt, double q4Thresh, double threshold, PointI minPt, int signum) {
        // Inputs are shifted by minPt into crop coordinates; the result is shifted back at the
        // end.
        PointF start = new PointF(pt0.getX() - minPt.getX(), pt0.getY() - minPt.getY());
        PointF end = new PointF(threshPt.getX() - minPt.getX(), threshPt.getY() - minPt.getY());
        PointF safety = new PointF(firstPt.getX() - minPt.getX(), firstPt.getY() - minPt.getY());
        double L = axis.length;
        double W = axis.width;
        Line axisA = axis.axisA;
        // Steps L·signum/2 along the first axis from start, then takes a segment of W·(signum−1)/2
        // across the second axis. The two ends of that segment seed the two families of sample
        // lines.
        PointF endPtW = Geometry.pointAlong(axisA, L * signum / 2.0, start.copy(), safety.copy(), false).copy();
        EdgePair x = Geometry.crossSegment(W * (signum - 1) / 2.0, axis.axisB, endPtW.copy());
        // The sample line length is L+1 bounded to the range 2 to 7: L=3 gives 4, and L=10 gives
        // 7.
        double lineHeight = MathUtil.min(7.0, MathUtil.maximum(2.0, L + 1.0));
        PointList<PointI> linesPath = sampleAlongLine(x.start.copy(), axisA, lineHeight, safety.copy(), image);
        PointList<PointI> linesPathL = sampleAlongLine(x.end.copy(), axisA, lineHeight, safety.copy(), image);
        boolean rev = isWithinRange(end.copy(), start.copy());
        PointList<Segment> results = new PointList<Segment>();
        // near is the zero share from A[i] to B[j]; close is one minus the zero share from A[i+1]
        // to B[j+1]. Both must reach q4Thresh, and the loops stop one short so that i+1 and j+1
        // exist.
        for (int temp_indexA = 0; temp_indexA < linesPath.size() - 1; temp_indexA++) {
            for (int temp_indexB = 0; temp_indexB < linesPathL.size() - 1; temp_indexB++) {
                double matchScoreNear = computeFillRatio(image, linesPath.get(temp_indexA).copy(), linesPathL.get(temp_indexB).copy());
                double matchScoreClose = 1.0 - computeFillRatio(image, linesPath.get(temp_indexA + 1).copy(), linesPathL.get(temp_indexB + 1).copy());
                if (matchScoreNear < q4Thresh || matchScoreClose < q4Thresh)
                    continue;
                // rev keeps the second, mostly-nonzero line pair; otherwise the first pair is
                // kept. The score is the mean of the two ratios.
                if (rev)
                    results.add(new Segment(linesPath.get(temp_indexA + 1).copy(), linesPathL.get(temp_indexB + 1).copy(), (matchScoreNear + matchScoreClose) / 2.0));
                else
                    results.add(new Segment(linesPath.get(temp_indexA).copy(), linesPathL.get(temp_indexB).copy(), (matchScoreNear + matchScoreClose) / 2.0));
            }
        }
        if (results.size() <= 0) return null;
        Segment reply = results.get(0);
        // The highest score wins; on ties the earliest pair is kept.
        for (int temp = 0; temp < results.size(); temp++) {
            if (reply.score < results.get(temp).score)
                reply = results.get(temp);
        }
        // Scores above the threshold snap to 1.0, which raises the mean that projectOnto later
        // compares.
        if (threshold < reply.score)
            reply.score = 1.0;
        return new Segment(new PointI(reply.start.getX() + minPt.getX(), reply.start.getY() + minPt.getY()), new PointI(reply.end.getX() + minPt.getX(), reply.end.getY() + minPt.getY()), reply.score);
    }

    // Returns (-10000, -10000) when no corner is found.
    protected static PointF projectOnto(BitMatrix image, PointF centerPt, ContourShape outline, PointF pt0, PointF pt1, PointF pt2, double q4Thresh, double threshold, int signum) {
        // The sentinel comes back when either match fails, when the mean score is below threshold,
        // or when the two lines do not intersect.
        PointF result = new PointF(-10000.0F, -10000.0F);
        // The frame is built from pt0 and pt1. The window from computeArea grows with signum,
        // because computeArea adds 2 to the fan.
        RegionGeometry.Frame axis = RegionGeometry.getFrame(outline, pt0.copy(), pt1.copy());
        IntRect area = computeArea(axis, centerPt.copy(), signum).copy();
        ImageOps.clampRegion(image, area.copy()).copyTo(area);
        BitMatrix checkImg = BitmapUtils.normalize(ImageOps.cropImage(image, area.copy()));
        // Both matches use 0.9 as their snapping threshold; the caller's threshold applies only to
        // their mean. The second match uses the transposed frame and pt2 as its reference.
        Segment result1 = matchSegment(checkImg, pt0.copy(), axis, pt0.copy(), pt1.copy(), q4Thresh, 0.9, area.getLocation().copy(), signum);
        Segment result2 = matchSegment(checkImg, pt0.copy(), axis.transposed(), pt0.copy(), pt2.copy(), q4Thresh, 0.9, area.getLocation().copy(), signum);
        if (null != result1 && null != result2) {
            if ((result1.score + result2.score) / 2.0 < threshold) {
                return result;
            }
            LineIntersection crossing = Geometry.intersection(new Line(result1.start.copy(), result1.end.copy()), new Line(result2.start.copy(), result2.end.copy()));
            if (null != crossing) {
                crossing.getPoint().copyTo(result);
            }
            return result;
        }
        return result;
    }

    /**
     * Returns the integer bounding box of the quadrilateral from buildArea, converting coordinates
     * through ObjectConverter.toInt32.
     */
    private static IntRect computeArea(RegionGeometry.Frame frame, PointF centerPt, int fan) {
        Quadrilateral area = RegionGeometry.buildArea(frame, centerPt.copy(), fan + 2);
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        for (int index = 0; index < area.getCount(); index++) {
            minY = MathUtil.min(minY, ObjectConverter.toInt32(Float.valueOf(area.getPoint(index).getY()), 13));
            maxY = MathUtil.max(maxY, ObjectConverter.toInt32(Float.valueOf(area.getPoint(index).getY()), 13));
            minX = MathUtil.min(minX, ObjectConverter.toInt32(Float.valueOf(area.getPoint(index).getX()), 13));
            maxX = MathUtil.max(maxX, ObjectConverter.toInt32(Float.valueOf(area.getPoint(index).getX()), 13));
        }
        return IntRect.fromBounds(minX, minY, maxX, maxY).copy();
    }

    /**
     * Returns pt when it lies within diffD mean extents of refPt, otherwise a copy of refPt. With
     * extent 10 and ratio 1.5, a candidate 12 away is taken and one 20 away is rejected. Sentinel
     * results from projectOnto meet only this distance test.
     */
    protected static PointF clampPoint(ContourShape curve, PointF refPt, PointF pt, double diffD) {
        PointF result = refPt.copy();
        double lineLth = RegionGeometry.meanExtent(curve);
        if (Geometry.distance(refPt.copy(), pt.copy()) <= lineLth * diffD) {
            pt.copyTo(result);
        }
        return result;
    }

    /**
     * Refines three corners, each from a fan 7 window at one contour's frame center and clamped by
     * that contour's own extent. bottomRight is read as a reference here but not written.
     */
    protected static void refineCorners(Quad annotation, BitMatrix image) {
        double q4Thresh = 0.65;
        double threshold = 0.75;
        double clampRatio = 1.5;
        PointF pt = projectOnto(image, annotation.pointA.frame.center.copy(), annotation.pointA, annotation.pointA.frame.center.copy(), annotation.pointB.frame.center.copy(), annotation.pointC.frame.center.copy(), q4Thresh,
                threshold, 7).copy();
        clampPoint(annotation.pointA, annotation.topLeft.copy(), pt.copy(), clampRatio).copyTo(annotation.topLeft);
        pt = projectOnto(image, annotation.pointB.frame.center.copy(), annotation.pointB, annotation.pointB.frame.center.copy(), annotation.pointA.frame.center.copy(), annotation.bottomRight.copy(), q4Thresh, threshold, 7)
                .copy();
        clampPoint(annotation.pointB, annotation.topRight.copy(), pt.copy(), clampRatio).copyTo(annotation.topRight);
        pt = projectOnto(image, annotation.pointC.frame.center.copy(), annotation.pointC, annotation.pointC.frame.center.copy(), annotation.pointA.frame.center.copy(), annotation.bottomRight.copy(), q4Thresh, threshold, 7)
                .copy();
        clampPoint(annotation.pointC, annotation.bottomLeft.copy(), pt.copy(), clampRatio).copyTo(annotation.bottomLeft);
    }

    /**
     * Intersects the line from pt0 through a detected edge point, or through pt1 when none is
     * found, with a line at the second-axis angle through the point from locatePoint.
     */
    protected static PointF resolvePoint(PointF pt0, PointF pt1, PointF pt2, PointF pt3, BitMatrix image, byte clr, ContourShape outline, int signum, double midLine, int direction) {
        RegionGeometry.Frame axis = RegionGeometry.getFrame(outline, pt0.copy(), pt1.copy());
        PointF EdgeP = locateEdge(image, pt0.copy(), pt3.copy(), RegionGeometry.meanExtent(outline), pt1.copy(), pt2.copy(),
                midLine, 1.0, clr, signum).copy();
        // The -100 sentinel is detected as an x value below -1.
        if (EdgeP.getX() < -1.0F) {
            pt1.copyTo(EdgeP);
        }
        PointF VectP = locatePoint(image, outline, axis, pt0.copy(), pt1.copy(), clr, direction).copy();
        return Geometry.intersect(new Line(pt0.copy(), EdgeP.copy()), Geometry.lineThrough(axis.axisB.getAngle(), VectP.copy()), pt1.copy());
    }

    /**
     * Starts from whichever of the fitted quad's bottomLeft or topRight is nearer threshPt. It
     * searches toward a point (signum+2)·length·1.1 along the first axis, for example 13.2 for
     * signum 1 and length 4. It falls back to threshPt on no result or a default point.
     */
    private static PointF locatePoint(BitMatrix image, ContourShape outline, RegionGeometry.Frame axis, PointF pt0, PointF threshPt, byte clr, int signum) {
        Quadrilateral quad = RegionGeometry.outlineQuad(outline, 6.0);
        RegionGeometry.Corners fitQuad = RegionGeometry.fitCorners(pt0.copy(), quad);
        PointF leftPt = new PointF();
        if (Geometry.distance(fitQuad.bottomLeft.copy(), threshPt.copy()) > Geometry.distance(fitQuad.topRight.copy(), threshPt.copy()))
            fitQuad.topRight.copyTo(leftPt);
        else
            fitQuad.bottomLeft.copyTo(leftPt);
        PointF farPt = Geometry.pointAlong(axis.axisA, (signum + 2) * axis.length * 1.1, leftPt.copy(), pt0.copy(), false).copy();
        SearchResult fsResult = SearchResult.search(new EdgePair(leftPt.copy(), farPt.copy()), image, clr, true, signum, -1.0, RegionGeometry.meanExtent(outline));
        if (fsResult == null) return threshPt;
        PointF reply = PointI.toPointF(LineRasterizer.interpolate(fsResult.line.start.copy(), fsResult.line.end.copy(), fsResult.positions.get(signum).offset)).copy();
        if (PointF.areEqual(reply, PointF.defaultInstance))
            threshPt.copyTo(reply);
        return reply;
    }

    /**
     * Runs two edge scans: one centered off pt0, crossing at pt1 toward the pt2 side, and one
     * centered off pt2, crossing at pt1 toward the pt0 side. Each falls back to pt1, and the
     * corner is where pt0→edge1 meets pt2→edge2. Here dsafe scales the scan-center offset.
     */
    protected static PointF resolveCorner(PointF pt0, PointF pt1, PointF pt2, PointF pt3, BitMatrix image, byte clr, double midLine, int signum1, int signum2, double dsafe) {
        PointF edge1P = locateEdge(image, pt0.copy(), pt3.copy(), midLine, pt1.copy(), pt2.copy(), dsafe, 2.0, clr, signum1).copy();
        if (edge1P.getX() < -1.0F) {
            pt1.copyTo(edge1P);
        }
        PointF edge2P = locateEdge(image, pt2.copy(), pt3.copy(), midLine, pt1.copy(), pt0.copy(), dsafe, 2.0, clr, signum2).copy();
        if (edge2P.getX() < -1.0F) {
            pt1.copyTo(edge2P);
        }
        return Geometry.intersect(new Line(pt0.copy(), edge1P.copy()), new Line(pt2.copy(), edge2P.copy()), pt1.copy());
    }

    /**
     * Only bottomRight changes. It is resolved between bottomLeft and topRight, with topLeft as
     * the reference, using the mean extent of pointB and pointC. Both scans skip pixels within 8
     * times that extent.
     */
    protected static void finalizeShape(Quad annotation, BitMatrix image, byte clr) {
        PointF bl = annotation.bottomLeft.copy();
        PointF tl = annotation.topLeft.copy();
        PointF tr = annotation.topRight.copy();
        PointF br = annotation.bottomRight.copy();
        double sigma = (RegionGeometry.meanExtent(annotation.pointB) + RegionGeometry.meanExtent(annotation.pointC)) / 2.0;
        resolveCorner(bl.copy(), br.copy(), tr.copy(), tl.copy(), image, clr, sigma, 8, 8, 0.25).copyTo(br);
        br.copyTo(annotation.bottomRight);
    }

    /**
     * A matched pair of scan-line ends with its score; the constructor copies both points into
     * instances the segment owns.
     */
    protected static class Segment {
        public PointI start = new PointI();
        public PointI end = new PointI();
        public double score;

        public Segment(PointI spt, PointI ept, double score) {
            spt.copyTo(start);
            ept.copyTo(end);
            this.score = score;
        }
    }

    /**
     * Parallel arrays indexed like the crossing path; the no-argument constructor leaves both
     * arrays null.
     */
    protected static class ScoreTable {
        public int[] lengths = null;
        public int[] counts = null;

        public ScoreTable() {}

        public ScoreTable(int elements) {
            lengths = new int[elements];
            counts = new int[elements];
        }
    }

    /**
     * length is the number of thresholded samples, and count is the number of those equal to zero.
     */
    protected static class SegmentStats {
        public int length = 0;
        public int count = 0;
    }
}
