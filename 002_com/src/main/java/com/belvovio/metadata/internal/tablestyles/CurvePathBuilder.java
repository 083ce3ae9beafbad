/*
 * Turns connector paths into hand-drawn-looking command and coordinate runs. It walks each
 * GraphicsPath's point types. Move points emit one command-1 point. Line points become chains of
 * randomly bent cubic segments (command 5). Curve points become one cubic whose control points are
 * pushed outward. A close flag adds a bent line back to the subpath start plus a command 0. Every
 * point set is mapped into the given bounds by BezierMath.transformPoints. The run's size is
 * stored in EMUs, and the stroke flag comes from the path's stroke kind. All randomness flows
 * through the supplied RandomSource, so the same seed gives the same shapes.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.engine.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.engine.model.internal.geometry.BezierMath;
import com.belvovio.metadata.internal.core.engine.model.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.engine.model.ms.System.RandomSource;
import com.belvovio.metadata.internal.core.engine.model.ms.System.SystemArray;

class CurvePathBuilder {
    /**
     * Returns array of curve render contexts based on curve path.
     */
    public static FormatRun[] buildPaths(RandomSource random, RectF bounds, ConnectorPath[] paths, int layoutType) {
        // One run is produced per input path, in the same order.
        FormatRun[] formatRuns = new FormatRun[paths.length];

        // segmentSize is the target length of each wobble segment. Layout 1 derives it from the
        // bounds width plus one, for example a width of 20 gives 21. Later branches test for
        // exactly 35 or 45, so a layout-1 size that happens to equal either value gets those
        // settings.
        int segmentSize;
        if (layoutType == 1) {
            segmentSize = TypeConverter.convertToInt32(Float.valueOf(bounds.getWidth()), 13) + 1;
        } else if (layoutType == 2) {
            segmentSize = 45;
        } else {
            segmentSize = 35;
        }

        for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
            FormatRun formatRun = new FormatRun();
            GraphicsPath workPath = paths[pathIndex].getPath();

            // Holds the most recent move point, which is the target of the closing segment when a
            // subpath ends.
            PointF lastPoint = PointF.EMPTY.copy();
            // i walks the point types and j walks the points. They stay aligned because the curve
            // branch advances both by two extra.
            for (int i = 0, j = 0; i < workPath.getPointTypes().length; i++) {
                // The low three bits give the point kind, and the higher bits carry flags such as
                // the 0x80 close marker tested below.
                int b = (workPath.getPointTypes()[i]) & 0xff & 0x07;

                // MoveTo point
                if (b == 0) {
                    FormatRun endpointRenderContext = buildEndpointPath(workPath.getPoints()[j].copy(), bounds.copy());
                    formatRun.setData(endpointRenderContext.getCommands(), endpointRenderContext.getCoordinates());
                    lastPoint = workPath.getPoints()[j].copy();
                }

                // LineTo point
                if (b == 1) {
                    // Uses the previous point as the segment start, so a path whose first point is
                    // a line point would index -1.
                    FormatRun curvePath = buildCurvePath(random, workPath.getPoints()[j - 1].copy(), workPath.getPoints()[j].copy(), bounds.copy(), segmentSize);
                    formatRun.setData(curvePath.getCommands(), curvePath.getCoordinates());
                }

                // CurveTo point, takes three points
                if (b == 3) {
                    // Passes the curve's start point (the previous point) with its two control
                    // points and its end point.
                    FormatRun arrowRendContext = buildArrowPath(new PointF[]{workPath.getPoints()[j - 1], workPath.getPoints()[j], workPath.getPoints()[j + 1], workPath.getPoints()[j + 2]},
                            bounds.copy(), segmentSize);
                    formatRun.setData(arrowRendContext.getCommands(), arrowRendContext.getCoordinates());
                    // After this skip, i sits on the curve's final point, so the close-flag test
                    // below reads that point's flags.
                    i += 2;
                    j += 2;
                }

                // 0x80 marks the end of a closed subpath
                if (((workPath.getPointTypes()[i]) & 0xff & 0x80) != 0) {
                    // Draws a bent line from the current point back to the subpath's start, and
                    // then appends command 0 without coordinates.
                    FormatRun curvePath = buildCurvePath(random, workPath.getPoints()[j].copy(), lastPoint.copy(), bounds.copy(), segmentSize);
                    formatRun.setData(curvePath.getCommands(), curvePath.getCoordinates());
                    formatRun.setData(new byte[]{0}, null);
                }

                j++;
            }

            // Uses 12700 EMUs per point; for example, a bounds height of 10 gives 127000.
            formatRun.setHeightEmu(TypeConverter.toInt64((bounds.getHeight() * 12700f), 13));
            formatRun.setWidthEmu(TypeConverter.toInt64((bounds.getWidth() * 12700f), 13));
            formatRun.setStroke(paths[pathIndex].getStrokeKind() == 1);

            formatRuns[pathIndex] = formatRun;
        }

        return formatRuns;
    }

    /**
     * Emits a single command-1 coordinate mapped into the bounding box.
     */
    private static FormatRun buildEndpointPath(PointF endpoint, RectF boundingBox) {
        ItemList<Byte> commands = new ItemList<>();
        ItemList<PointF> coordinates = new ItemList<>();

        commands.addItem((byte) 1);
        coordinates.addItem(endpoint.copy());

        coordinates = BezierMath.transformPoints(coordinates.toArray(new PointF[0]), boundingBox.copy(), new Matrix());

        return new FormatRun(commands, coordinates);
    }

    /**
     * Splits a→b into cubic segments, each roughly segmentSize × [0.8, 1.0] long, and keeps
     * stepping while at least two such segments would still fit. `a` is overwritten as it
     * advances, which is why callers pass copies. Example: with distance 100 and a chosen length
     * of 30 the ratio is 3.33. If that converts to 3, the step point lands a third of the way to
     * b.
     */
    private static FormatRun buildCurvePath(RandomSource random, PointF a, PointF b, RectF boundingBox, int segmentSize) {
        PointF[] lastCtrl = null;

        ItemList<Byte> commands = new ItemList<>();
        ItemList<PointF> coordinates = new ItemList<>();

        float weight = BezierMath.distance(a.copy(), b.copy());
        float nextWeight = (float) (segmentSize * randomBetween(random, 0.8f, 1.0f));
        while (weight / nextWeight >= 2) {
            float length = weight / nextWeight;
            float halfX = a.getX() + (b.getX() - a.getX()) / TypeConverter.toInt32(length, 13);
            float halfY = a.getY() + (b.getY() - a.getY()) / TypeConverter.toInt32(length, 13);
            PointF half = new PointF(halfX, halfY);
            PointF[] ctrl = buildCurveControlPoints(random, a.copy(), half.copy(), segmentSize);

            if (lastCtrl != null) {
                // Reflects the previous segment's second control point through the join point (2a
                // − c), so adjacent segments share a tangent and the chain bends smoothly.
                ctrl[0] = new PointF(a.getX() + (a.getX() - lastCtrl[1].getX()), a.getY() + (a.getY() - lastCtrl[1].getY()));
            }

            coordinates.addItem(ctrl[0].copy());
            coordinates.addItem(ctrl[1].copy());
            coordinates.addItem(half.copy());
            half.copyTo(a);

            commands.addItem((byte) 5);
            lastCtrl = ctrl;

            // Remaining distance and next length are recomputed from the new start, so the loop
            // ends once fewer than two segment lengths remain.
            weight = BezierMath.distance(a.copy(), b.copy());
            nextWeight = (float) (segmentSize * randomBetween(random, 0.8f, 1.0f));
        }

        // The final segment always ends exactly on b and uses the same smoothing as the loop.
        PointF[] ctrl = buildCurveControlPoints(random, a.copy(), b.copy(), segmentSize);
        if (lastCtrl != null) {
            ctrl[0] = new PointF(a.getX() + (a.getX() - lastCtrl[1].getX()), a.getY() + (a.getY() - lastCtrl[1].getY()));
        }

        coordinates.addItem(ctrl[0].copy());
        coordinates.addItem(ctrl[1].copy());
        coordinates.addItem(b.copy());
        commands.addItem((byte) 5);

        coordinates = BezierMath.transformPoints(coordinates.toArray(new PointF[0]), boundingBox.copy(), new Matrix());

        return new FormatRun(commands, coordinates);
    }

    /**
     * Expects four points: start, first control, second control and end. Only the two controls and
     * the end are emitted, because command 5 continues from the current point. The controls are
     * pushed outward by a fraction of each handle's extent. Example: with segmentSize 35 the
     * divisor is 6, so start (0,0) and control (12,6) give (14,5).
     */
    private static FormatRun buildArrowPath(PointF[] coordinates, RectF boundingBox, int segmentSize) {
        ItemList<Byte> commands = new ItemList<>();
        ItemList<PointF> points = new ItemList<>();

        commands.addItem((byte) 5);

        float defaultValue = 10;
        if (segmentSize == 35) {
            defaultValue = 6;
        } else if (segmentSize == 45) {
            defaultValue = 8;
        }
        float segmentX = (MathHelper.abs(coordinates[1].getX() - coordinates[0].getX()) / defaultValue);
        float segmentY = (MathHelper.abs(coordinates[1].getY() - coordinates[0].getY()) / defaultValue);
        points.addItem(new PointF(coordinates[1].getX() + segmentX, coordinates[1].getY() - segmentY));

        segmentX = (MathHelper.abs(coordinates[3].getX() - coordinates[2].getX()) / defaultValue);
        segmentY = (MathHelper.abs(coordinates[3].getY() - coordinates[2].getY()) / defaultValue);
        points.addItem(new PointF(coordinates[2].getX() - segmentX, coordinates[2].getY() + segmentY));
        points.addItem(coordinates[3].copy());

        points = BezierMath.transformPoints(points.toArray(new PointF[0]), boundingBox.copy(), new Matrix());

        return new FormatRun(commands, points);
    }

    /**
     * Both control points use the same random divisor f in [2,5]. The first sits (b−a)/f after a
     * and the second sits (b−a)/f before b. Each is then shifted along the normal by its own
     * random extent.
     */
    private static PointF[] buildCurveControlPoints(RandomSource random, PointF a, PointF b, int segmentSize) {
        PointF[] randomPoints = (PointF[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.getTypeInfo(PointF.class), 2));
        //First control point should be close to 'a' but randomized
        float divideFactor = randomBetween(random, 2f, 5f);

        float randomStartX = (b.getX() - a.getX()) / MathHelper.abs(divideFactor);
        float randomStartY = (b.getY() - a.getY()) / MathHelper.abs(divideFactor);

        float distanceFactor = 10;
        if (segmentSize == 45) {
            distanceFactor = 25;
        }
        // The offset range is ±distance/factor, capped at 12. Example: distance 60 with factor 10
        // gives ±6, while distance 300 would give ±30 and is capped to ±12.
        float delta = BezierMath.distance(a.copy(), b.copy()) / distanceFactor;
        float lowerBound = MathHelper.max(-delta, -12);
        float upperBound = MathHelper.min(delta, 12);
        float randomExtent = randomBetween(random, lowerBound, upperBound);
        SizeF outerPoint = BezierMath.normalOffset(a.copy(), b.copy(), randomExtent).copy();
        PointF.add(new PointF(a.getX() + randomStartX, a.getY() + randomStartY), outerPoint).copyTo(randomPoints[0]);

        //Second control points should be far from 'a' but randomized
        randomExtent = randomBetween(random, lowerBound, upperBound);
        SizeF sz = BezierMath.normalOffset(a.copy(), b.copy(), randomExtent);
        // The second offset is copied into outerPoint, which is reused rather than allocated
        // again.
        sz.copyTo(outerPoint);
        PointF.add(new PointF(b.getX() - randomStartX, b.getY() - randomStartY), outerPoint).copyTo(randomPoints[1]);

        return randomPoints;
    }

    // Returns a random number between min and max with 4 fraction digits.
    static float randomBetween(RandomSource random, float min, float max) {
        // Scales the bounds to integers in units of 1/10000 and divides the draw back down. For
        // example, 0.8–1.0 becomes 8000–10000.
        int minInt = TypeConverter.toInt32(MathHelper.round(min * 10000.0), 14),
                maxInt = TypeConverter.toInt32(MathHelper.round(max * 10000.0), 14);
        return random.nextInt(minInt, maxInt) / 10000f;
    }
}
