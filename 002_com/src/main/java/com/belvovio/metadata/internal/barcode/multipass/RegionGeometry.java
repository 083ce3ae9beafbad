/*
 * Geometry helpers for locating and refining square-like marks in a bitmap. Contour frames (a
 * center, two axes and their lengths) are oriented against a direction, turned into
 * quadrilaterals, and compared in triples for a right angle and consistent spacing. A separate
 * path splits a bitmap into connected components and pairs them into outlines. Edge refinement
 * steps a point along a frame axis, samples the pixels on short lines across it and moves toward
 * the first run change it finds. Most helpers work on copies of their input points, and the nested
 * classes carry the intermediate results between these steps.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.barcode.reader.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.barcode.reader.core.internal.geometry.Band;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PathGroup;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.barcode.reader.core.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.barcode.reader.core.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.barcode.reader.core.internal.imaging.TableReader;
import com.belvovio.metadata.internal.barcode.reader.core.internal.spatial.Indexable;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.barcode.reader.core.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.List;

public class RegionGeometry {

    /**
     * Picks whichever of the shape's two axes makes the smaller angle with motion and returns a
     * frame whose axisA is that axis, so lengthA becomes the extent along the motion. On a tie the
     * transposed frame is returned. Both results hold the shape's own Segment objects, because the
     * copy constructor and transposed() assign the axis references rather than copying them.
     */
    public static Frame orientFrame(ContourShape shape, Segment motion) {
        Frame aligned = new Frame();
        Segment axis1 = shape.frame.axisA;
        {
            float difference1 = (float) Geometry.angleDiff(motion.angle(), axis1.angle());
            Segment axis2 = shape.frame.axisB;
            {
                if (difference1 < (float) Geometry.angleDiff(motion.angle(), axis2.angle())) {
                    aligned = new Frame(shape.frame);
                } else {
                    aligned = shape.frame.transposed();
                }
            }
        }

        return aligned;
    }

    /**
     * Builds the direction from two points, for example the centers of two shapes, and orients the
     * shape's frame along it.
     */
    public static Frame orientFrameBetween(ContourShape shape, PointF start, PointF end) {
        Segment candidate = new Segment(start.copy(), end.copy());
        return orientFrame(shape, candidate);
    }

    public static Quadrilateral frameQuad(Frame frame, PointF anchor, double scaler) {
        Quadrilateral par;

        Segment horizontal = frame.axisA;
        Segment vertical = frame.axisB;

        float width2 = (float) frame.lengthA, height2 = (float) frame.lengthB;

        EdgePair horizontalEdge = Geometry.edgesAt(width2 * scaler / 2d, horizontal, anchor.copy());
        EdgePair verticalEdge = Geometry.edgesAt(height2 * scaler / 2d, vertical, anchor.copy());

        Segment leftLine = Geometry.ray(vertical.angle(), horizontalEdge.start.copy());
        Segment topLine = Geometry.ray(horizontal.angle(), verticalEdge.start.copy());
        PointF topLeft = Geometry.intersect(leftLine, topLine).endPoint().copy();

        Segment rightLine = Geometry.ray(vertical.angle(), horizontalEdge.end.copy());
        PointF topRight = Geometry.intersect(rightLine, topLine).endPoint().copy();

        Segment bottomLine = Geometry.ray(horizontal.angle(), verticalEdge.end.copy());
        PointF bottomRight = Geometry.intersect(rightLine, bottomLine).endPoint().copy();

        PointF bottomLeft = Geometry.intersect(Geometry.ray(vertical.angle(), horizontalEdge.start.copy()), bottomLine).endPoint().copy();

        if (Geometry.isClockwise(topLeft.copy(), topRight.copy(), bottomRight.copy())) {
            par = new Quadrilateral(topLeft.copy(), topRight.copy(), bottomRight.copy(), bottomLeft.copy());
        } else
            par = new Quadrilateral(topLeft.copy(), bottomLeft.copy(), bottomRight.copy(), topRight.copy());

        return par;
    }

    /**
     * Always uses a scale factor of 9 around the frame center; traceQuad samples this area to
     * measure a level.
     */
    public static Quadrilateral rectangleOf(ContourShape shape) {
        return frameQuad(shape.frame, shape.frame.center.copy(), 9d);
    }

    public static Quadrilateral scaledQuad(ContourShape shape, double scaler) {
        return frameQuad(shape.frame, shape.frame.center.copy(), scaler);
    }

    /**
     * Finds the vertex closest to anchor and rotates the quadrilateral by that many steps. The
     * start value Integer.MAX_VALUE lets the first vertex win, and on equal distances the earlier
     * vertex is kept. If there are no vertices the index stays -1, and rotateQuad then makes no
     * shift. The two bottom corners are copied crosswise into the result.
     */
    public static Quad nearestCorner(PointF anchor, Quadrilateral par) {
        Quad rotated = new Quad();

        double lowestDistance = Integer.MAX_VALUE;
        int locationOfLowest = -1;

        for (int n = 0; n < par.vertexCount(); n++) {
            double distance = Geometry.distance(anchor.copy(), par.vertexAt(n).copy());

            if (distance < lowestDistance) {
                lowestDistance = distance;
                locationOfLowest = n;
            }
        }

        Quadrilateral arrangedPoint = rotateQuad(par, locationOfLowest, true);
        arrangedPoint.topLeft.copyTo(rotated.topLeft);
        arrangedPoint.topRight.copyTo(rotated.topRight);
        arrangedPoint.bottomLeft.copyTo(rotated.bottomRight);
        arrangedPoint.bottomRight.copyTo(rotated.bottomLeft);

        return rotated;
    }

    /**
     * Averages the value from the corner to each neighbor, then rebuilds each neighbor's scale
     * from that shared value with coordsFor. Example: values 14 and 16 give a mean of 15, and a
     * center distance of 79 then gives a span of (79 + 1) / (15 - 7) = 10.
     */
    public static Metrics metricsOf(ContourShape corner, ContourShape neighbor2, ContourShape neighbor3) {
        Metrics metrics = new Metrics();

        Coords coordinates2 = coordsOf(corner, neighbor2);
        Coords coordinate3 = coordsOf(corner, neighbor3);

        float averageValue = (coordinates2.value + coordinate3.value) / 2;

        Coords coordinates2Again = coordsFor(averageValue, corner.frame.center.copy(), neighbor2.frame.center.copy());
        Coords coordinate3Again = coordsFor(averageValue, corner.frame.center.copy(), neighbor3.frame.center.copy());


        metrics.mean = averageValue;
        metrics.spanB = coordinates2Again.scale;
        metrics.spanC = coordinate3Again.scale;

        return metrics;
    }

    /**
     * Value is the center distance divided by the mean along-axis length of both shapes, plus 7;
     * scale is that mean length. Example: distance 70 with lengths 9 and 11 gives an average of
     * 10, a value of 14 and a scale of 10. Both frames are oriented along the same
     * center-to-center line, so lengthA is measured in that direction for each shape.
     */
    public static Coords coordsOf(ContourShape coordinate, ContourShape tile) {
        Coords coords = new Coords();

        double distanceBetweenCoordinates = Geometry.distance(coordinate.frame.center.copy(), tile.frame.center.copy());

        Frame alignedFrame = orientFrameBetween(coordinate, coordinate.frame.center.copy(), tile.frame.center.copy());
        Frame alignedTileFrame = orientFrameBetween(tile, coordinate.frame.center.copy(), tile.frame.center.copy());

        double averageLength = (alignedFrame.lengthA + alignedTileFrame.lengthA) / 2d;
        coords.value = (float)(distanceBetweenCoordinates / averageLength) + 7;
        coords.scale = (float) averageLength;

        return coords;
    }

    /**
     * Works the other way from coordsOf: given a value it derives the scale from the distance plus
     * one. valueX must not be 7, or the division yields an infinite or NaN scale.
     */
    public static Coords coordsFor(float valueX, PointF coordinates, PointF coordinates2) {
        Coords coordsFor = new Coords();
        coordsFor.value = valueX;

        coordsFor.scale = (float)((Geometry.distance(coordinates.copy(), coordinates2.copy()) + 1) / (valueX - 7));

        return coordsFor;
    }

    /**
     * Accepts the three centers only if all three checks pass. The angle found at the three
     * centers must be within maxRotation of a right angle. The two sides, each divided by its mean
     * shape extent, must agree within the same maxRotation threshold. The third distance must
     * match the Pythagorean length of the other two within maxMismatch. Every distance here has 1
     * added.
     */
    public static boolean isConvexTriple(Trio tile) {
        final float maxRotation = 0.08726646F;
        final float maxMismatch = 0.05F;

        double trioCenterRotation = MathUtil.abs((Math.PI / 2) - Geometry.angleAt(tile.pointA.frame.center.copy(),
                tile.pointB.frame.center.copy(),
                tile.pointC.frame.center.copy()));

        Frame alignedCorner1 = orientFrameBetween(tile.pointA, tile.pointA.frame.center.copy(), tile.pointB.frame.center.copy());
        Frame alignedCorner2 = orientFrameBetween(tile.pointB, tile.pointA.frame.center.copy(), tile.pointB.frame.center.copy());

        float corner1ToSide12Extent = (float)(alignedCorner1.lengthA + alignedCorner2.lengthA) / 2f;
        float corner1ToSide12Distance = (float) Geometry.distance(tile.pointA.frame.center.copy(), tile.pointB.frame.center.copy()) + 1.0F;

        Frame alignedCorner1Again = orientFrameBetween(tile.pointA, tile.pointA.frame.center.copy(), tile.pointC.frame.center.copy());
        Frame alignedCorner3 = orientFrameBetween(tile.pointC, tile.pointA.frame.center.copy(), tile.pointC.frame.center.copy());

        float corner1ToSide13Extent = (float)(alignedCorner1Again.lengthA + alignedCorner3.lengthA) / 2f;
        float corner1ToSide13Distance = (float)(Geometry.distance(tile.pointA.frame.center.copy(), tile.pointC.frame.center.copy())) + 1.0F;

        float corner2ToSide23Distance = (float)(Geometry.distance(tile.pointB.frame.center.copy(), tile.pointC.frame.center.copy())) + 1.0F;

        float averageExtent = MathUtil.max(corner1ToSide12Extent, corner1ToSide13Extent);
        float conformalScale12 = corner1ToSide12Distance / corner1ToSide12Extent * averageExtent;
        float conformalScale13 = corner1ToSide13Distance / corner1ToSide13Extent * averageExtent;
        // Both side lengths are normalized to the larger of the two extents before comparing, so
        // the ratio is relative. Example: 100/10 * 10 = 100 and 100/8 * 10 = 125 give 25/125 =
        // 0.2, which fails.
        float scaleDifference = MathUtil.abs(conformalScale12 - conformalScale13) / MathUtil.max(conformalScale12, conformalScale13);

        // Example: sides of 100 and 100 give 141.42; a measured third side of 145 gives 3.58 / 145
        // ≈ 0.025, which is within 0.05.
        float pitagoreanSide = (float) MathUtil.sqrt(corner1ToSide12Distance * corner1ToSide12Distance + corner1ToSide13Distance * corner1ToSide13Distance);
        float pitagoreanMismatch = MathUtil.abs(pitagoreanSide - corner2ToSide23Distance) / MathUtil.max(pitagoreanSide, corner2ToSide23Distance);

        boolean convex = true;

        if (maxRotation < trioCenterRotation)
            convex = false;
        if (maxRotation < scaleDifference)
            convex = false;
        if (maxMismatch < pitagoreanMismatch)
            convex = false;

        return convex;
    }

    /**
     * Scans the board row by row and starts a component at every cell that still holds 0.
     * Band.flood is run from that cell with fill value 1 and a limit of width * height points, and
     * it collects the region's points. The component's center and bounds are then derived from
     * those points.
     */
    public static PointList<Component> findComponents(TableReader board) {
        PointList<Component> components = new PointList<>();

        byte[] boardData = board.getData();

        int width = board.getWidth();
        for (int y = 0; y < board.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                int cellNo = y * width + x;
                if (boardData[cellNo] != 0)
                    continue;

                // Marking the seed as 1 before the flood keeps this scan from seeding a new
                // component at this same cell.
                boardData[cellNo] = 1;

                Component newComponent = new Component();
                PointList<PointI> wavefront = new PointList<>();
                wavefront.addItem(new PointI(x, y));
                Band.flood(board, wavefront, (byte) 1, false, newComponent.points, board.getWidth() * board.getHeight());
                Geometry.fitLine(newComponent.points).endPoint().copyTo(newComponent.center);
                newComponent.bounds = new PathGroup(newComponent.points);

                components.addItem(newComponent);
            }
        }

        return components;
    }

    // pairs each white blob with a nearby unvisited black blob of similar extent
    public static PointList<Outline> findOutlines(PointI corner, BitMatrix srcBitmap, Frame width) {
        PointList<Outline> purportedQuietZones = new PointList<>();

        // The two lists come from labeling the same bitmap with the two byte values 0 and -1. The
        // loop below takes candidates from whites and looks for partners in blacks.
        PointList<Component> blacks = RegionGeometry.findComponents(Band.labelRegions(srcBitmap, (byte) 0));
        PointList<Component> whites = RegionGeometry.findComponents(Band.labelRegions(srcBitmap, (byte) -1));

        final float MAX_CHILD_PARENT_RADIUS = 0.5f;
        final float CHILD_PARENT_ABSOLUTE_SIZE_SIMILARITY = 2.0f;
        final float CHILD_PARENT_RELATIVE_SIZE_SIMILARITY = 0.37f;
        final float PARENT_CHILD_ABSOLUTE_SIZE_SIMILARITY = 2.0f;
        final float PARENT_CHILD_RELATIVE_SIZE_SIMILARITY = 0.50f;

        // The search radius is half the frame's diagonal, never less than 1.5. Example: lengths 3
        // and 4 give a diagonal of 5 and a radius of 2.5.
        float maximumOutlineRadius = MAX_CHILD_PARENT_RADIUS * (float) MathUtil.hypot(width.lengthA, width.lengthB);
        if (maximumOutlineRadius < 1.5f)
            maximumOutlineRadius = 1.5f;

        for (int NB = 0; NB < whites.size(); NB++) {
            Component blackBlob = whites.getItem(NB);

            Pair<Double, Double> symbolicBlob = outlineExtent(width, blackBlob);

            // A candidate from whites is compared with three times the frame lengths. It is
            // rejected only when the absolute difference exceeds 2 and the relative difference
            // also exceeds the ratio. Example: lengthA 4 expects 12; a width of 15 differs by 3
            // but only by 0.25 relative, so it is kept.
            float NBWidth = MathUtil.abs((float) ((double) symbolicBlob.first - (float) width.lengthA * 3.0F));
            float NBWidthRatio = NBWidth / ((float) width.lengthA * 3.0F);
            float NBHeight = MathUtil.abs((float) ((double) symbolicBlob.second - (float) width.lengthB * 3.0F));
            float NBHeightRatio = NBHeight / ((float) width.lengthB * 3.0F);

            if (CHILD_PARENT_ABSOLUTE_SIZE_SIMILARITY < NBWidth && CHILD_PARENT_RELATIVE_SIZE_SIMILARITY < NBWidthRatio)
                continue;
            if (CHILD_PARENT_ABSOLUTE_SIZE_SIMILARITY < NBHeight && CHILD_PARENT_RELATIVE_SIZE_SIMILARITY < NBHeightRatio)
                continue;

            Component parentQuietZone = null;
            // Takes the first partner in list order that passes; later, possibly closer, partners
            // are not considered.
            for (int QB = 0; QB < blacks.size(); QB++) {
                Component quietZone = blacks.getItem(QB);

                if (quietZone.visited)
                    continue;

                if (maximumOutlineRadius < Geometry.distance(blackBlob.center.copy(), quietZone.center.copy()))
                    continue;

                Pair<Double, Double> symbolicQuietZone = outlineExtent(width, quietZone);

                // Partners are compared with one times the frame lengths, using the looser
                // relative limit of 0.5.
                float diffQBWidth = MathUtil.abs((float) ((double) symbolicQuietZone.first - (float) width.lengthA));
                float diffQBWidthRatio = diffQBWidth / ((float) width.lengthA);
                float diffQBHeight = MathUtil.abs((float) ((double) symbolicQuietZone.second - (float) width.lengthB));
                float diffQBHeightRatio = diffQBHeight / ((float) width.lengthB);

                if (PARENT_CHILD_ABSOLUTE_SIZE_SIMILARITY < diffQBWidth && PARENT_CHILD_RELATIVE_SIZE_SIMILARITY < diffQBWidthRatio)
                    continue;
                if (PARENT_CHILD_ABSOLUTE_SIZE_SIMILARITY < diffQBHeight && PARENT_CHILD_RELATIVE_SIZE_SIMILARITY < diffQBHeightRatio)
                    continue;

                parentQuietZone = quietZone;
                break;
            }


            if (null == parentQuietZone)
                continue;

            // Once marked, this partner is skipped for every later candidate, so each component in
            // blacks ends up in at most one outline.
            parentQuietZone.visited = true;

            Outline newOutline = new Outline();

            PointList<PointI> ensemble = new PointList<>();

            // The points of both components are shifted by corner, so the outline is expressed in
            // the coordinates of the larger image. Its origin is the shifted midpoint of the two
            // centers.
            for (int n = 0; n < parentQuietZone.points.size(); n++) {
                PointI point = parentQuietZone.points.getItem(n).copy();
                ensemble.addItem(new PointI(corner.getX() + point.getX(), corner.getY() + point.getY()));
            }

            for (int n = 0; n < blackBlob.points.size(); n++) {
                PointI point = blackBlob.points.getItem(n).copy();
                ensemble.addItem(new PointI(corner.getX() + point.getX(), corner.getY() + point.getY()));
            }

            newOutline.outlinePoints = ensemble;
            newOutline.outlineBounds = new PathGroup(ensemble);
            newOutline.origin = new PointF(corner.getX() + (blackBlob.center.getX() + parentQuietZone.center.getX()) / 2f, corner.getY() + (blackBlob.center.getY() + parentQuietZone.center.getY()) / 2f);

            purportedQuietZones.addItem(newOutline);
        }

        return purportedQuietZones;
    }

    /**
     * Measures a component's extent along each frame axis with Geometry.fitEdge, adding 1 to each
     * distance. With fewer than two points it returns (0, 0) and makes no fit.
     */
    private static Pair<Double, Double> outlineExtent(Frame width, Component blackBlob) {
        if (blackBlob.points.size() < 2)
            return new Pair<>(0d, 0d);

        PointI[] blobPoints = blackBlob.points.toArray(new PointI[]{});

        EdgePair widthEdge = Geometry.fitEdge(width.axisA, blobPoints);
        double widthBlob = Geometry.distance(widthEdge.start.copy(), widthEdge.end.copy());

        EdgePair heightEdge = Geometry.fitEdge(width.axisB, blobPoints);
        double heightBlob = Geometry.distance(heightEdge.start.copy(), heightEdge.end.copy());

        Pair<Double, Double> symbolicBlob = new Pair<>(widthBlob + 1, heightBlob + 1);
        return symbolicBlob;
    }

    /**
     * The lengths always come from the frame oriented along location1. When vertical is true, the
     * given segments replace the frame's axes.
     */
    public static LineSpan lineSpan(ContourShape shape, Segment location1,
                                    Segment location2, boolean vertical) {
        LineSpan span = new LineSpan();

        Frame alignedFrame = orientFrame(shape, location1);
        if (vertical) {
            span.axisA = location1;
            span.axisB = location2;
        } else {
            span.axisA = alignedFrame.axisA;
            span.axisB = alignedFrame.axisB;
        }
        span.lengthA = alignedFrame.lengthA;
        span.lengthB = alignedFrame.lengthB;

        return span;
    }

    /**
     * Each axis endpoint is placed at the measured distance (plus 1), divided by moduleSize and
     * multiplied by cornerSize. Example: distance 49 becomes 50; with moduleSize 5 and cornerSize
     * 7 the stop lies 70 units from origin. The corners are passed as origin, X stop, Z stop, Y
     * stop.
     */
    public static Quadrilateral quadFromPoints(PointF origin, PointF cornerX, PointF cornerY, PointF cornerZ, float moduleSize, float cornerSize) {
        double quadWidth = Geometry.distance(origin.copy(), cornerX.copy()) + 1;
        double quadHeight = Geometry.distance(origin.copy(), cornerY.copy()) + 1;
        double quadDepth = Geometry.distance(origin.copy(), cornerZ.copy()) + 1;

        Segment horizontalAxis = new Segment(origin.copy(), cornerX.copy());
        Segment verticalAxis = new Segment(origin.copy(), cornerY.copy());
        Segment depthAxis = new Segment(origin.copy(), cornerZ.copy());

        PointF horizontalStop = Geometry.pointAlong(horizontalAxis, quadWidth / moduleSize * cornerSize, origin.copy(), cornerX.copy(), true).copy();
        PointF verticalStop = Geometry.pointAlong(verticalAxis, quadHeight / moduleSize * cornerSize, origin.copy(), cornerY.copy(), true).copy();
        PointF depthStop = Geometry.pointAlong(depthAxis, quadDepth / moduleSize * cornerSize, origin.copy(), cornerZ.copy(), true).copy();

        return new Quadrilateral(origin.copy(), horizontalStop.copy(), depthStop.copy(), verticalStop.copy());
    }

    /**
     * The side lengths come from the shape's module lengths times the module counts, not from the
     * given points. The depth length comes from Geometry.arcLength, using those two lengths and PI
     * minus the angle found at the first two stops.
     */
    public static Quadrilateral quadFromContour(ContourShape shape, PointF origin, PointF cornerX, PointF cornerY, PointF cornerZ, float widthInModules, float heightInModules) {
        Segment horizontalAxis = new Segment(origin.copy(), cornerX.copy());
        Segment verticalAxis = new Segment(origin.copy(), cornerY.copy());

        Frame alignedShape = orientFrame(shape, horizontalAxis);
        float horizontalLength = (float) alignedShape.lengthA;
        float verticalLength = (float) alignedShape.lengthB;

        PointF horizontalStop = Geometry.pointAlong(horizontalAxis, horizontalLength * widthInModules, origin.copy(), cornerX.copy(), true).copy();
        PointF verticalStop = Geometry.pointAlong(verticalAxis, verticalLength * heightInModules, origin.copy(), cornerY.copy(), true).copy();

        Segment depthAxis = new Segment(origin.copy(), cornerZ.copy());
        double currentQuadranDepth = Geometry.arcLength(horizontalLength * widthInModules, verticalLength * heightInModules,
                Math.PI - Geometry.angleAt(origin.copy(), horizontalStop.copy(), verticalStop.copy()));
        PointF depthStop = Geometry.pointAlong(depthAxis, currentQuadranDepth, origin.copy(), cornerZ.copy(), true).copy();

        return new Quadrilateral(origin.copy(), horizontalStop.copy(), depthStop.copy(), verticalStop.copy());
    }

    /**
     * Measures a level over the shape's scaled rectangle, then orients the frame along origin to
     * cornerX. Each axis gets two relaxed hits: one run for leftDepth or topDepth minus 4 passes
     * toward a point 10000 units out, and one run for 3 passes with the flipped pointAlong flag.
     * Rays through the four hits along the frame axes give the sides, and their corners form the
     * result.
     */
    public static Quadrilateral traceQuad(BitMatrix sourceBitmap, ContourShape shape, PointF origin, PointF cornerX, PointF cornerY, int leftDepth, int topDepth) {
        Quadrilateral graftingNet;

        final byte CORNER_LEVEL_PASSES = 20;
        final byte ADVANCEMENT_PASSES = 3;
        final byte IMPERIUM_ENVIROMENTAL_RADIUS = 4;
        final double IMPERIUM_RADIUS = 10000;

        byte currentEffectiveLevel = ImageScaler.measure(sourceBitmap, new Quad2(rectangleOf(shape)), CORNER_LEVEL_PASSES);

        Frame alignedCorner1 = orientFrame(shape, new Segment(origin.copy(), cornerX.copy()));
        float horizontalLength = (float) alignedCorner1.lengthA;
        float verticalLength = (float) alignedCorner1.lengthB;

        Segment horizontalAxis = alignedCorner1.axisA;
        Segment verticalAxis = alignedCorner1.axisB;

        PointF leftStop = Geometry.pointAlong(horizontalAxis.angle(), IMPERIUM_RADIUS, shape.frame.center.copy(), cornerX.copy(), true).copy();
        PointF topStop = Geometry.pointAlong(verticalAxis.angle(), IMPERIUM_RADIUS, shape.frame.center.copy(), cornerY.copy(), true).copy();

        // If leftDepth or topDepth is 4 or less, the pass count is zero or negative and relaxPoint
        // returns the center unchanged.
        PointF leftHit = relaxPoint(sourceBitmap, shape.frame.center.copy(), leftStop.copy(), horizontalAxis, verticalAxis, horizontalLength, verticalLength, leftDepth - IMPERIUM_ENVIROMENTAL_RADIUS, currentEffectiveLevel).copy();
        PointF topHit = relaxPoint(sourceBitmap, shape.frame.center.copy(), topStop.copy(), verticalAxis, horizontalAxis, verticalLength, horizontalLength, topDepth - IMPERIUM_ENVIROMENTAL_RADIUS, currentEffectiveLevel).copy();

        // Reuses leftStop and topStop as targets for the second pair of relaxations, which is why
        // they are overwritten here.
        Geometry.pointAlong(horizontalAxis.angle(), IMPERIUM_RADIUS, shape.frame.center.copy(), cornerX.copy(), false).copyTo(leftStop);
        Geometry.pointAlong(verticalAxis.angle(), IMPERIUM_RADIUS, shape.frame.center.copy(), cornerY.copy(), false).copyTo(topStop);

        PointF leftRefinedHit = relaxPoint(sourceBitmap, shape.frame.center.copy(), leftStop.copy(), horizontalAxis, verticalAxis, horizontalLength, verticalLength, ADVANCEMENT_PASSES, currentEffectiveLevel).copy();
        PointF topRefinedHit = relaxPoint(sourceBitmap, shape.frame.center.copy(), topStop.copy(), verticalAxis, horizontalAxis, verticalLength, horizontalLength, ADVANCEMENT_PASSES, currentEffectiveLevel).copy();

        Segment topSide = Geometry.ray(horizontalAxis.angle(), topRefinedHit.copy());
        Segment bottomSide = Geometry.ray(horizontalAxis.angle(), topHit.copy());
        Segment leftSide = Geometry.ray(verticalAxis.angle(), leftRefinedHit.copy());
        Segment rightSide = Geometry.ray(verticalAxis.angle(), leftHit.copy());

        graftingNet = new Quadrilateral(Geometry.cornersOf(topSide, rightSide, bottomSide, leftSide));

        return graftingNet;
    }

    /**
     * Each pass first steps horizontalLength from the current point toward destination, then snaps
     * the point to nearby edges with refinePoint. With zero or negative shootingPasses the origin
     * is returned as given.
     */
    public static PointF relaxPoint(BitMatrix sourceBitmap, PointF origin, PointF destination, Segment horizontalAxis, Segment verticalAxis, double horizontalLength, double verticalLength, int shootingPasses, byte currentEffectiveLevel) {
        final byte BLACK_EFFECTIVE_LEVEL = -128;

        // a zero level falls back to the black level
        byte blackLevel = currentEffectiveLevel;
        if (ObjectConverter.toInt(currentEffectiveLevel, 6) == 0)
            blackLevel = BLACK_EFFECTIVE_LEVEL;

        PointF currentStop = origin.copy();
        for (int n = 0; n < shootingPasses; n++) {
            Geometry.pointAlong(horizontalAxis.angle(), horizontalLength, currentStop.copy(), destination.copy(), true).copyTo(currentStop);
            refinePoint(sourceBitmap, currentStop.copy(), horizontalAxis, verticalAxis, horizontalLength, verticalLength, blackLevel).copyTo(currentStop);
        }

        return currentStop;
    }

    /**
     * The vertical projection starts from the result of the horizontal one, so reversing the two
     * steps would give a different point.
     */
    private static PointF refinePoint(BitMatrix sourceBitmap, PointF approximateSid, Segment alignX, Segment alignZZ, double moduleWidth, double moduleHeight, byte lowPassLevel) {
        PointF consensus = new PointF();
        {
            PointF horizontal = projectAlong(sourceBitmap, moduleWidth, alignX, approximateSid.copy(), lowPassLevel);
            horizontal.copyTo(consensus);
            PointF vertical = projectAlong(sourceBitmap, moduleHeight, alignZZ, consensus.copy(), lowPassLevel);
            vertical.copyTo(consensus);
        }
        return consensus;
    }

    /**
     * Samples from the current point out to 0.7 module on each side along the motion angle. If
     * both sides hit, the target is their midpoint. If only one side hits, the target lies half a
     * module (plus a half) from that hit toward the current point. The result is then averaged
     * with the current point, so each call moves at most halfway. Example: hits at x 10 and 16
     * give 13; from x 12 the new point is 12.5.
     */
    private static PointF projectAlong(BitMatrix sourceBitmap, double moduleWidth, Segment motion, PointF currentSid, byte lowPassLevel) {
        double directionAngle = motion.angle();
        PointF consensus;

        EdgePair edgePair = Geometry.edgesAt(moduleWidth * 0.7d, directionAngle, currentSid.copy());
        PointI sharpHit1 = edgeHit(sourceBitmap, currentSid.copy(), edgePair.start.copy(), lowPassLevel).copy();
        PointI sharpHit2 = edgeHit(sourceBitmap, currentSid.copy(), edgePair.end.copy(), lowPassLevel).copy();

        if (sharpHit1.isEmpty() && sharpHit2.isEmpty())
            consensus = currentSid;
        else {
            consensus = new PointF();

            if (PointI.notEqualPoints(sharpHit1, PointI.defaultInstance) && PointI.notEqualPoints(sharpHit2, PointI.defaultInstance))
                Geometry.midpoint(sharpHit1.copy(), sharpHit2.copy()).copyTo(consensus);
            else if (PointI.notEqualPoints(sharpHit1, PointI.defaultInstance))
                Geometry.pointAlong(directionAngle, (moduleWidth + 1) / 2, PointI.toPointF(sharpHit1).copy(), currentSid.copy(), true).copyTo(consensus);
            else
                Geometry.pointAlong(directionAngle, (moduleWidth + 1) / 2, PointI.toPointF(sharpHit2).copy(), currentSid.copy(), true).copyTo(consensus);

            consensus = Geometry.midpointOf(currentSid.copy(), consensus.copy());
        }
        return consensus;
    }

    /**
     * Rasterizes the line from a to b, splits it into runs at lowPassLevel, and takes the position
     * where the second run starts, which is the first change along the line. With fewer than two
     * runs the default point is returned, and projectAlong treats that as no hit.
     */
    private static PointI edgeHit(BitMatrix sourceBitmap, PointF a, PointF b, byte lowPassLevel) {
        List<ByteOps.Point2> buffer = ByteOps.decodeRuns(
                BitmapUtils.encodeRuns(
                        LineRasterizer.rasterize(sourceBitmap,
                                Geometry.toPointI(a.copy()).copy(),
                                Geometry.toPointI(b.copy()).copy(),
                                (byte) -1),
                        lowPassLevel
                ).data
        );

        PointI interceptHit = PointI.defaultInstance.copy();
        if (buffer.size() > 1) {
            LineRasterizer.pointAt(Geometry.toPointI(a.copy()).copy(), Geometry.toPointI(b.copy()).copy(), buffer.get(1).position).copyTo(interceptHit);
        }

        return interceptHit;
    }

    /**
     * Each shift moves every corner one slot in the array order topLeft, topRight, bottomLeft,
     * bottomRight. Counter-clockwise takes each slot from the next index and clockwise takes it
     * from the previous one. Example: [a, b, c, d] becomes [b, c, d, a] after one
     * counter-clockwise shift. A zero or negative shift count returns the corners in their
     * original order.
     */
    public static Quadrilateral rotateQuad(Quadrilateral src, int shifts, boolean counterClockwise) {
        Quadrilateral quad = null;

        {
            PointF[] source = (PointF[]) ArrayBase.getArray(ArrayBase.newInstance(ObjectConverter.getTypeInfo(PointF.class), 4));

            src.topLeft.copyTo(source[0]);
            src.topRight.copyTo(source[1]);
            src.bottomLeft.copyTo(source[2]);
            src.bottomRight.copyTo(source[3]);

            for (int n = 0; n < shifts; n++) {
                PointF[] dest = (PointF[]) ArrayBase.getArray(ArrayBase.newInstance(ObjectConverter.getTypeInfo(PointF.class), 4));
                if (!counterClockwise) {
                    source[3].copyTo(dest[0]);
                    source[0].copyTo(dest[1]);
                    source[1].copyTo(dest[2]);
                    source[2].copyTo(dest[3]);
                } else {
                    source[1].copyTo(dest[0]);
                    source[2].copyTo(dest[1]);
                    source[3].copyTo(dest[2]);
                    source[0].copyTo(dest[3]);
                }
                source = dest;
            }

            quad = new Quadrilateral(source[0].copy(), source[1].copy(), source[2].copy(), source[3].copy());
        }

        return quad;
    }

    /**
     * Returns the decoded runs of the line, plus a trimmed version only when trimming changed the
     * number of runs. Weights are then scaled from raster samples to pixel distance, with the step
     * never below 1. Example: a distance of 19 gives 20 pixels over 10 samples, a step of 2, and a
     * weight of 3 becomes 6.
     */
    private static PointList<List<ByteOps.Point2>> traceRuns(PointI a, PointI b, BitMatrix sourceBitmap) {
        PointList<List<ByteOps.Point2>> edgeRuns = new PointList<>();

        final byte TRANSPARENT = (byte) -1;

        byte[] singleRun = (BitmapUtils.toBytes(LineRasterizer.rasterize(sourceBitmap, a, b, TRANSPARENT))).data;
        List<ByteOps.Point2> crispRuns = ByteOps.decodeRuns(singleRun);
        edgeRuns.add(crispRuns);

        List<ByteOps.Point2> softRuns = ByteOps.trimRuns(crispRuns, 1, true);
        if (softRuns.size() != crispRuns.size())
            edgeRuns.addItem(softRuns);

        double updateStep = Math.max(1d, (Geometry.pixelDistance(a, b) + 1) / singleRun.length);
        for (int R = 0; R < edgeRuns.size(); R++)
            for (int X = 0; X < edgeRuns.getItem(R).size(); X++)
                edgeRuns.getItem(R).get(X).weight = ObjectConverter.toInt(updateStep * edgeRuns.getItem(R).get(X).weight, 14);

        return edgeRuns;
    }

    /**
     * Shifts both endpoints by half a pixel before converting them to integer points, then traces
     * the direct line.
     */
    public static List<List<ByteOps.Point2>> sampleRuns(PointF corner, PointF adjacent, double gap, BitMatrix srcBitmap) {
        List<List<ByteOps.Point2>> edgeRuns = new ArrayList<>();

        float inset = 0.5F;

        PointF cornerEdge = new PointF(corner.getX() - inset, corner.getY() - inset);
        PointF adjacentEdge = new PointF(adjacent.getX() - inset, adjacent.getY() - inset);

        PointI corner0 = Geometry.toPointI(cornerEdge), adjacent0 = Geometry.toPointI(adjacentEdge);
        Segment connector = new Segment(cornerEdge.copy(), adjacentEdge.copy());

        edgeRuns.addAll(traceRuns(corner0.copy(), adjacent0.copy(), srcBitmap));

        // generate more variations by shooting edges from extremities
        double insetDelta = gap * 0.4;

        // top variations
        Segment projector = Geometry.rayFrom(connector.angle(), cornerEdge.copy());
        // Takes points one unit to either side of each endpoint, measured along the projector from
        // that endpoint. These give four more lines that pair each side at one end with each side
        // at the other.
        EdgePair horizontalSlide1 = Geometry.edgesAt(1.0, projector, cornerEdge.copy());
        PointI left2 = Geometry.toPointI(horizontalSlide1.start.copy()).copy();
        PointI right2 = Geometry.toPointI(horizontalSlide1.end.copy()).copy();

        // bottom variations
        projector = Geometry.rayFrom(connector.angle(), adjacentEdge.copy());
        EdgePair horizontalSlide2 = Geometry.edgesAt(1.0, projector, adjacentEdge.copy());
        PointI left3 = Geometry.toPointI(horizontalSlide2.start.copy()).copy();
        PointI right3 = Geometry.toPointI(horizontalSlide2.end.copy()).copy();

        edgeRuns.addAll(traceRuns(corner0.copy(), adjacent0.copy(), srcBitmap));

        edgeRuns.addAll(traceRuns(left2.copy(), left3.copy(), srcBitmap));
        edgeRuns.addAll(traceRuns(left2.copy(), right3.copy(), srcBitmap));
        edgeRuns.addAll(traceRuns(right2.copy(), left3.copy(), srcBitmap));
        edgeRuns.addAll(traceRuns(right2.copy(), right3.copy(), srcBitmap));


        return edgeRuns;
    }

    /**
     * Mean of the frame's two lengths; for example, 2 and 3 give 2.5.
     */
    public static double meanExtent(ContourShape type) {
        return (type.frame.lengthA + type.frame.lengthB) / 2;
    }

    private static double averageExtent(Trio trio) {
        return (meanExtent(trio.pointA) + meanExtent(trio.pointB) + meanExtent(trio.pointC)) / 3;
    }

    /**
     * The mean extent of the three shapes must be at least 2.1; exactly 2.1 passes.
     */
    public static boolean isLargeEnough(Trio trio) {
        boolean bigEnough = true;

        final double MINIMUM_EXTENT = 2.1;
        if (averageExtent(trio) < MINIMUM_EXTENT) bigEnough = false;

        return bigEnough;
    }

    /**
     * Same test as isLargeEnough for a single contour, with the higher limit of 2.3.
     */
    public static boolean isWide(ShapeData shape) {
        boolean wide = true;

        final double MINIMUM_EXTENT = 2.3;
        if (meanExtent(shape.contour) < MINIMUM_EXTENT) wide = false;

        return wide;
    }

    /**
     * Four named corners, each starting at the origin, so the fields are never null.
     */
    public static class Quad {
        public PointF topLeft = new PointF(0.0f, 0.0f);
        public PointF topRight = new PointF(0.0f, 0.0f);
        public PointF bottomLeft = new PointF(0.0f, 0.0f);
        public PointF bottomRight = new PointF(0.0f, 0.0f);
    }

    /**
     * Holds the merged points of a component pair from findOutlines, their bounds and the shifted
     * midpoint of the pair's centers.
     */
    public static class Outline {
        public PointF origin;
        public PointList<PointI> outlinePoints;
        public PathGroup outlineBounds;

        public Outline() {
            origin = new PointF(0.0f, 0.0f);
            outlinePoints = new PointList<>();
            outlineBounds = null;
        }
    }

    /**
     * A connected region from findComponents. visited is set by findOutlines once the region has
     * been paired. gridCell converts the center to an integer point for Indexable.
     */
    public static class Component implements Indexable {
        public PointList<PointI> points;
        public PointF center;
        public PathGroup bounds;
        public boolean visited;

        public Component() {
            points = new PointList<>();
            center = new PointF(0.0f, 0.0f);
            bounds = null;
            visited = false;
        }

        @Override
        public PointI gridCell() {
            return Geometry.toPointI(center.copy());
        }
    }

    /**
     * Result of metricsOf: the shared mean value and the span derived for each of the two
     * neighbors.
     */
    static class Metrics {
        public float mean = 0.0f, spanB = 0.0f, spanC = 0.0f;
    }

    /**
     * A value and scale pair from coordsOf and coordsFor.
     */
    static class Coords {
        public float value = 0.0f;
        public float scale = 0.0f;
    }

    /**
     * Center, two axes and the length along each axis. The instance initializer runs before either
     * constructor, so center is always a fresh point and the copy constructor writes into it
     * instead of sharing it.
     */
    public static class Frame {
        public double lengthA;
        public double lengthB;
        public Segment axisA;
        public Segment axisB;
        public PointF center;

        {
            axisA = null;
            axisB = null;
            lengthA = 0.0;
            lengthB = 0.0;
            center = new PointF();
        }

        public Frame() {
        }

        public Frame(Frame copy) {
            copy.center.copyTo(center);
            axisA = copy.axisA;
            axisB = copy.axisB;

            lengthA = copy.lengthA;
            lengthB = copy.lengthB;
        }

        /**
         * Swaps the axes together with their lengths, so each length still belongs to its axis;
         * the center is copied and the axis segments are shared.
         */
        public Frame transposed() {
            Frame frame = new Frame();
            center.copyTo(frame.center);

            frame.axisA = axisB;
            frame.axisB = axisA;

            frame.lengthA = lengthB;
            frame.lengthB = lengthA;

            return frame;
        }
    }

    /**
     * Result of lineSpan: two axes with the frame lengths that go with them.
     */
    static class LineSpan {
        public double lengthA;
        public Segment axisA;
        public double lengthB;
        public Segment axisB;

        LineSpan() {
            lengthA = 0.0;
            axisA = null;
            lengthB = 0.0;
            axisB = null;
        }
    }


}
