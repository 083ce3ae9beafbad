/*
 * Turns a hatch pattern definition and a boundary point list into a VectorPath of hatch lines, for
 * both solid and dashed patterns. Callers fill the fields through the setters and then call
 * renderHatch, which leaves its result in the path field read by getPath. Solid patterns go to
 * buildPath, which rotates the boundary so hatch lines are horizontal and sweeps them at the line
 * spacing. Dashed patterns go to createHatch, which walks lines along the hatch angle in
 * generateSegments and cuts each inside span into dashes. Output points are rotated back and
 * passed through the transformation matrix, and the optional progress tracker is advanced along
 * the way.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.Comparer2;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DiagnosticLog;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.delegates.actions.Action2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.math.AngleMath;
import com.belvovio.metadata.internal.c.a.cd.internal.math.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.primitives.ArrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * One instance carries the inputs of one hatch render; renderHatch and the helpers it calls read
 * these fields directly, so every setter they depend on must run before renderHatch.
 */
public class HatchRenderer {
    /**
     * Tolerance for angle matches and length comparisons, and also the smallest magnitude a line
     * spacing may have, so neighbouring hatch lines are never closer than this.
     */
    private static final float FLOAT_EPSILON = 0.0001F;
    /**
     * Margin kept from the far bound in buildPath's sweep loops, and the spacing at or below which
     * renderHatch uses a fixed repeat count of 20000.
     */
    private static final double DOUBLE_EPSILON = 1e-05;
    /**
     * Result of renderHatch; it is left unchanged when hatchData is null or when a runtime
     * exception is caught.
     */
    private VectorPath path;
    private CadHatchPatternData hatchData;
    private Pen canvas;
    private TransformationMatrix transform;
    private List<Vector3D> points;
    private RasterizationQualityValue quality;
    private ProgressTracker progress;
    private boolean isClosed;
    /**
     * Base points keyed by pointIndex; renderHatch adds the pattern's line base point for a
     * missing key, so this dictionary must be non-null whenever the pattern has dashes.
     */
    private Dictionary<Integer, Cad2DPoint> pointsByIndex;
    private int pointIndex;
    private double angle;
    /**
     * When this is Medium and isHighRes is false, renderHatch cuts the dashed line count to a
     * third.
     */
    private RasterizationQualityValue fallbackQuality;
    private boolean isHighRes;
    private Vector3D origin;
    private boolean isReversed;
    /**
     * Read by collectSegments, where a value of 1 makes dashes come out as separate segments even
     * when isReversed is set; renderHatch computes its own local count and does not write this
     * field.
     */
    private int repeatCount;

    final VectorPath getPath() {
        return path;
    }

    private void setPath(VectorPath value) {
        this.path = value;
    }

    final CadHatchPatternData getHatchData() {
        return hatchData;
    }

    final void setHatchData(CadHatchPatternData value) {
        this.hatchData = value;
    }

    final Pen getCanvas() {
        return canvas;
    }

    final void setCanvas(Pen value) {
        this.canvas = value;
    }

    final TransformationMatrix getTransform() {
        return transform;
    }

    final void setTransform(TransformationMatrix value) {
        this.transform = value;
    }

    final List<Vector3D> getPoints() {
        return points;
    }

    final void setPoints(List<Vector3D> value) {
        this.points = value;
    }

    final RasterizationQualityValue getQuality() {
        return quality;
    }

    final void setQuality(RasterizationQualityValue value) {
        this.quality = value;
    }

    final ProgressTracker getProgress() {
        return progress;
    }

    final void setProgress(ProgressTracker value) {
        this.progress = value;
    }

    final boolean getIsClosed() {
        return isClosed;
    }

    final void setIsClosed(boolean value) {
        this.isClosed = value;
    }

    final Dictionary<Integer, Cad2DPoint> getPointsByIndex() {
        return pointsByIndex;
    }

    final void setPointsByIndex(Dictionary<Integer, Cad2DPoint> value) {
        this.pointsByIndex = value;
    }

    final int getPointIndex() {
        return pointIndex;
    }

    final void setPointIndex(int value) {
        this.pointIndex = value;
    }

    final double getAngle() {
        return angle;
    }

    final void setAngle(double value) {
        this.angle = value;
    }

    final RasterizationQualityValue getFallbackQuality() {
        return fallbackQuality;
    }

    final void setFallbackQuality(RasterizationQualityValue value) {
        this.fallbackQuality = value;
    }

    final boolean getIsHighRes() {
        return isHighRes;
    }

    final void setIsHighRes(boolean value) {
        this.isHighRes = value;
    }

    final Vector3D getOrigin() {
        return origin;
    }

    final void setOrigin(Vector3D value) {
        this.origin = value;
    }

    final boolean getIsReversed() {
        return isReversed;
    }

    final void setIsReversed(boolean value) {
        this.isReversed = value;
    }

    final int getRepeatCount() {
        return repeatCount;
    }

    final void setRepeatCount(int value) {
        this.repeatCount = value;
    }

    /**
     * Advances the optional tracker by one step; a null tracker is skipped.
     */
    final void notifyProgress() {
        if (getProgress() != null) {
            getProgress().increment();
        }
    }

    /**
     * Renders hatch
     */
    final void renderHatch() {
        try {
            if (getHatchData() == null) {
                return;
            }
            CadHatchPatternData patternData = getHatchData();
            // An empty dash list means a solid line pattern, which buildPath draws without any
            // dash splitting.
            if (patternData.getDashLengthList().size() == 0) {
                setPath(buildPath(getCanvas(), patternData, getTransform(), getPoints(), getIsClosed()));
                return;
            }
            if (!getPointsByIndex().containsKey(getPointIndex())) {
                getPointsByIndex().addItem(getPointIndex(), patternData.getLineBasePoint());
            }

            // Length of one full dash cycle: absolute values are summed, so gaps stored as
            // negative entries count too; e.g. [2, -1] gives 3.
            double hatchLength = 0.0;
            for (int i = 0; i < patternData.getDashLengthList().size(); i++) {
                hatchLength += MathUtils.abs(patternData.getDashLengthList().get_Item(i));
            }
            Vector3D rotationPoint = new Vector3D(getPointsByIndex().get_Item(getPointIndex()).getX(), getPointsByIndex().get_Item(getPointIndex()).getY());
            Vector3D originPoint = new Vector3D(getPointsByIndex().get_Item(getPointIndex()).getX(), getPointsByIndex().get_Item(getPointIndex()).getY());
            double Y = getPointsByIndex().get_Item(getPointIndex()).getY();
            // Fold the angle: negatives gain 360 and values strictly between 90 and 270 gain 180,
            // so -30 becomes 330, 120 becomes 300 and 200 becomes 380, while 90 and 270 stay as
            // they are.
            double lineCreationAngle = getAngle();
            if (lineCreationAngle < 0.0) {
                lineCreationAngle += 360d;
            }
            if (lineCreationAngle > 90.0 && lineCreationAngle < 270.0) {
                lineCreationAngle += 180;
            }
            // Angle between the creation direction and the pattern line, used to rotate the offset
            // and the boundary into the pattern's frame.
            double drawingAngle = lineCreationAngle - patternData.getLineAngle();

            // Offset between neighbouring pattern lines, rotated about the origin into that frame;
            // its Y component is the spacing between lines.
            Vector3D normalizedOriginPoint = PointTransformer.rotate(new Vector3D(patternData.getLineOffset().getX(), patternData.getLineOffset().getY()), drawingAngle, new Vector3D(0, 0), true);

            Vector3D l1 = null, l2 = null;
            Vector3D[] outL1 = new Vector3D[]{l1}, outL2 = new Vector3D[]{l2};

            // only the bounds of the rotated points are needed here
            HatchGeometry.rotatePoints(getPoints(), drawingAngle, rotationPoint, false, outL1, outL2);
            l1 = outL1[0];
            l2 = outL2[0];
            // lineLength is derived from the rotation point and the two bounds; it feeds both the
            // repeat count and the line count below.
            double lineLength = HatchGeometry.computeLineLength(rotationPoint, l1, l2);

            // The base point is rotated, then the two bound X values at the base Y are rotated
            // about it by the creation angle; adding dx, dy moves the first back onto the rotated
            // base point and shifts the second equally, giving the ends of a reference line
            // through it.
            Vector3D normalizedOriginPoint2D = PointTransformer.rotate(originPoint, drawingAngle, rotationPoint, true);
            Vector3D normalizedOriginPoint2DOffset1 = new Vector3D(normalizedOriginPoint2D.getX(), normalizedOriginPoint2D.getY());
            Vector3D normalizedOriginPoint2DOffset2 = new Vector3D(l1.getX(), Y);
            Vector3D normalizedOriginPoint2DOffset3 = new Vector3D(l2.getX(), Y);

            Vector3D l1OriginOffset = PointTransformer.rotate(normalizedOriginPoint2DOffset2, lineCreationAngle, normalizedOriginPoint2DOffset1, true);
            Vector3D l2OriginOffset = PointTransformer.rotate(normalizedOriginPoint2DOffset3, lineCreationAngle, normalizedOriginPoint2DOffset1, true);

            double dx = normalizedOriginPoint2DOffset1.getX() - l1OriginOffset.getX();
            double dy = normalizedOriginPoint2DOffset1.getY() - l1OriginOffset.getY();

            l1OriginOffset.setX(l1OriginOffset.getX() + dx);
            l1OriginOffset.setY(l1OriginOffset.getY() + dy);

            l2OriginOffset.setX(l2OriginOffset.getX() + dx);
            l2OriginOffset.setY(l2OriginOffset.getY() + dy);

            boolean offsetYIsNegative = normalizedOriginPoint.getY() < 0.0;
            // Spacing magnitude is at least FLOAT_EPSILON and keeps the sign of the rotated
            // offset's Y; e.g. -0.00002 becomes -0.0001.
            double yOffset = MathUtils.max(MathUtils.abs(normalizedOriginPoint.getY()), MathUtils.abs(FLOAT_EPSILON));

            if (offsetYIsNegative) {
                yOffset = -yOffset;
            }

            // When the creation angle minus 90 or 270 plus the pattern angle is close to zero, the
            // raw offset Y or X is used instead of the rotated value, without the clamp.
            if (MathUtils.abs(lineCreationAngle - 90.0 + patternData.getLineAngle()) < FLOAT_EPSILON) {
                yOffset = patternData.getLineOffset().getY();
            }
            if (MathUtils.abs(lineCreationAngle - 270.0 + patternData.getLineAngle()) < FLOAT_EPSILON) {
                yOffset = patternData.getLineOffset().getX();
            }

            // Local count: the reference line length divided by the distance from the line p1-p2
            // to a point one offset past p2, plus 0.5, capped at 500000; e.g. length 250 and
            // distance 4 give 63. A spacing at or below DOUBLE_EPSILON takes 20000 instead, and a
            // zero distance leaves 0.
            int repeatCount = 0;
            if (MathUtils.abs(yOffset) > DOUBLE_EPSILON) {
                Vector3D p1 = l1OriginOffset;
                Vector3D p2 = l2OriginOffset;
                Vector3D v = new Vector3D(p2.getX() + normalizedOriginPoint.getX(), p2.getY() + normalizedOriginPoint.getY());
                double distance = HatchGeometry.distanceToLine(p1, p2, v);
                if (distance > 0.0) {
                    repeatCount = TypeConverter.toInt32(MathUtils.min((lineLength / distance) + 0.5, 500000.0));
                }
            } else {
                repeatCount = 20000;
            }

            // At least 100 plus the repeat count; e.g. lineLength 250, cycle 3 and repeat 63 give
            // 83.3 + 63 + 0.5 = 146.8 before conversion. The Medium reduction uses integer
            // division by 3.
            int lineCount = TypeConverter.toInt32(MathUtils.max(100.0, lineLength / hatchLength) + repeatCount + 0.5);
            if ((getFallbackQuality() == RasterizationQualityValue.Medium) && !getIsHighRes()) {
                lineCount /= 3;
            }

            // The line count travels as createHatch's matrixScale, which both bounds the number of
            // lines walked and multiplies the pattern length.
            setPath(createHatch(lineCreationAngle,
                    getCanvas(),
                    patternData,
                    getOrigin(),
                    lineCount,
                    getTransform(),
                    getPoints(),
                    getIsReversed(),
                    getIsClosed(),
                    getPointsByIndex().get_Item(getPointIndex())));

        } catch (RuntimeException ex) {
            // Any runtime failure is logged as text and swallowed, so path keeps whatever value it
            // had before.
            DiagnosticLog.write(ex.toString());
        }
    }

    /**
     * Draws solid hatch lines: the boundary is rotated by minus the pattern angle around the base
     * point so every line is horizontal, lines are sampled between the bound Ys of p1 and p2, and
     * each crossing pair is rotated back by transformMatrix and then tMatrix. Sweeping starts from
     * where the base point lies relative to the bounds, and with isClosed it returns after the
     * first line that yields figures.
     */
    private VectorPath buildPath(Pen pen, CadHatchPatternData patternDefinition, TransformationMatrix tMatrix, List<Vector3D> points, boolean isClosed) {
        Vector3D normalizedOriginPoint = new Vector3D(patternDefinition.getLineBasePoint().getX(), patternDefinition.getLineBasePoint().getY());
        VectorPath path = new VectorPath(GeometryUtils.convertPen(pen));
        Matrix2 transformMatrix = new Matrix2();
        // transformMatrix undoes the rotation applied to the boundary points below.
        transformMatrix.rotateAt(patternDefinition.getLineAngle(), normalizedOriginPoint);
        Vector3D p1 = null, p2 = null;
        Vector3D[] outP1 = new Vector3D[]{p1}, outP2 = new Vector3D[]{p2};
        List<Vector3D> pts = HatchGeometry.rotatePoints(points, -patternDefinition.getLineAngle(), normalizedOriginPoint, true, outP1, outP2);
        p1 = outP1[0];
        p2 = outP2[0];
        Vector3D normalizedOriginPoint2D = PointTransformer.rotate(new Vector3D(patternDefinition.getLineOffset().getX(), patternDefinition.getLineOffset().getY()), -patternDefinition.getLineAngle(), new Vector3D(0.0, 0.0), true);
        boolean offsetYIsNegative = normalizedOriginPoint2D.getY() < 0.0;
        double yOffset = MathUtils.max(MathUtils.abs(normalizedOriginPoint2D.getY()), MathUtils.abs(FLOAT_EPSILON));
        if (offsetYIsNegative) {
            yOffset = -yOffset;
        }

        // At 90 or 270 degrees the spacing comes straight from the offset X, negated for 90, with
        // a tighter tolerance of 1e-7.
        if (MathUtils.abs(patternDefinition.getLineAngle() - 90.0) < 1.0E-7F) {
            yOffset = -patternDefinition.getLineOffset().getX();
        }
        if (MathUtils.abs(patternDefinition.getLineAngle() - 270.0) < 1.0E-7F) {
            yOffset = patternDefinition.getLineOffset().getX();
        }

        // Number of lines needed to cover the boundary's height at the current spacing.
        double lineRatio = MathUtils.abs(p2.getY() - p1.getY()) / MathUtils.abs(yOffset);

        // limit the number of hatch lines
        if (lineRatio > 20000.0) {
            // Spacing is scaled so about 20000 lines remain; e.g. height 100 and spacing 0.001
            // give a ratio of 100000, so the spacing grows fivefold to 0.005.
            yOffset *= (lineRatio / 20000.0);
        }

        // Shared by all three branches, so the step direction can flip at most once per call.
        boolean yOffsetAfterSwap = false;

        // Base point at or below the lower bound: start on the first grid line above p1; e.g. base
        // Y 0, p1 Y 2.3 and spacing 1 give 2.3 steps, fraction 0.3 and a start of 2.3 + 0.7 = 3.0.
        // A whole number of steps starts one full spacing above p1.
        if (normalizedOriginPoint.getY() <= p1.getY()) {
            double stepsBefore = (p1.getY() - normalizedOriginPoint.getY()) / yOffset;
            double yPos = p1.getY() + (yOffset * (1.0 - (stepsBefore - TypeConverter.floor(stepsBefore))));
            double requestedStep = MathUtils.abs(p2.getY() - yPos);
            for (double b = yPos; b < p2.getY() - DOUBLE_EPSILON; b += yOffset) {
                double currentStep = MathUtils.abs(p2.getY() - b);
                // A step that leaves p2 farther away than at the start means the spacing is
                // negative; its sign is flipped once so the loop heads toward p2.
                if (currentStep > requestedStep && !yOffsetAfterSwap) {
                    yOffset *= -1.0;
                    yOffsetAfterSwap = true;
                }
                Geometry2[] segments = toSegments(transformMatrix, tMatrix, HatchGeometry.intersectAtY(pts, b, p1.getX(), p2.getX(), getProgress()));
                path.addFigures(segments);
                // With isClosed, only the first line that yields figures is kept.
                if (isClosed && path.getFigureCount() > 0) {
                    return path;
                }
            }
        }
        // Base point at or above the upper bound: the mirror of the branch above, stepping down
        // from the first grid line below p2 toward p1.
        if (normalizedOriginPoint.getY() >= p2.getY()) {
            double stepsAfter = (normalizedOriginPoint.getY() - p2.getY()) / yOffset;
            double c = p2.getY() - (yOffset * (1.0 - (stepsAfter - TypeConverter.floor(stepsAfter))));
            double requestedStepDown = MathUtils.abs(p1.getY() - c);
            for (double d = c; d > p1.getY() + DOUBLE_EPSILON; d -= yOffset) {
                double currentStepDown = MathUtils.abs(p1.getY() - d);
                if (currentStepDown > requestedStepDown && !yOffsetAfterSwap) {
                    yOffset *= -1.0;
                    yOffsetAfterSwap = true;
                }
                Geometry2[] segments = toSegments(transformMatrix, tMatrix, HatchGeometry.intersectAtY(pts, d, p1.getX(), p2.getX(), getProgress()));

                path.addFigures(segments);
                if (isClosed && path.getFigureCount() > 0) {
                    return path;
                }
            }
        }
        // Base point strictly between the bounds: lines go up from the base point itself, then
        // down from one step below it, using the spacing's absolute value so both loops move
        // toward their bound.
        if ((normalizedOriginPoint.getY() > p1.getY()) && (normalizedOriginPoint.getY() < p2.getY())) {
            double step = MathUtils.abs(yOffset);
            for (double c = normalizedOriginPoint.getY(); c < p2.getY() - DOUBLE_EPSILON; c += step) {
                Geometry2[] segments = toSegments(transformMatrix, tMatrix, HatchGeometry.intersectAtY(pts, c, p1.getX(), p2.getX(), getProgress()));
                path.addFigures(segments);
                if (isClosed && path.getFigureCount() > 0) {
                    return path;
                }
            }
            for (double d = normalizedOriginPoint.getY() - step; d > p1.getY() + DOUBLE_EPSILON; d -= step) {
                Geometry2[] segments = toSegments(transformMatrix, tMatrix, HatchGeometry.intersectAtY(pts, d, p1.getX(), p2.getX(), getProgress()));
                path.addFigures(segments);
                if (isClosed && path.getFigureCount() > 0) {
                    return path;
                }
            }
        }
        return path;
    }

    /**
     * Pairs the points as (0,1), (2,3) and so on into one-line PolyPaths after transforming both
     * ends; an odd last point is dropped, and an empty or single-point list gives an empty array.
     * Progress advances once per pair.
     */
    private Geometry2[] toSegments(Matrix2 transformMatrix, TransformationMatrix tMatrix, List<Vector3D> points) {
        List<PolyPath> polyPaths = new List<>();
        for (int i = 0; i < points.size() - 1; i += 2) {
            PolyPath poly = new PolyPath();
            polyPaths.addItem(poly);
            poly.addLine(HatchGeometry.transformPoint(points.get_Item(i), transformMatrix, tMatrix, getQuality()),
                    HatchGeometry.transformPoint(points.get_Item(i + 1), transformMatrix, tMatrix, getQuality()));
            if (getProgress() != null) {
                getProgress().increment();
            }
        }
        return polyPaths.toArray(new Geometry2[0]);
    }

    /**
     * Draws dashed hatch lines at hatchAngle: it normalises the dash list, derives spacing and the
     * rotated start point, rotates the boundary into the hatch frame, packs it all into a
     * HatchGeometry.Context and runs generateSegments forward. If that pass reports the walk
     * should continue, a second pass goes the other way from one offset back.
     */
    final VectorPath createHatch(double hatchAngle,
                                 Pen pen,
                                 CadHatchPatternData patternData,
                                 Vector3D hatchOrigin,
                                 double matrixScale,
                                 TransformationMatrix tMatrix,
                                 List<Vector3D> boundaryPoints,
                                 boolean isReversed,
                                 boolean isClosed,
                                 Cad2DPoint parentPoint) {
        double drawingAngle = hatchAngle - patternData.getLineAngle();
        // Dash magnitudes with a leading gap moved to the last slot; e.g. [-1, 2, -0.5] becomes
        // [2, 0.5, 1] with sumLength 3.5 and a leading gap of 1. The array has at least two slots.
        Double[] dashes = new Double[MathUtils.max(2, patternData.getDashLengthList().size())];
        int dashStartIndex = 0;
        double sumLength = 0.0;
        double negativeLength = 0.0;
        if (patternData.getDashLengthList().get_Item(0) < 0.0) {
            dashStartIndex = 1;
            negativeLength = -patternData.getDashLengthList().get_Item(0);
            sumLength += negativeLength;
            dashes[patternData.getDashLengthList().size() - 1] = negativeLength;
        }
        for (int i = 0; i < patternData.getDashLengthList().size() - dashStartIndex; i++) {
            dashes[i] = MathUtils.abs(patternData.getDashLengthList().get_Item(i + dashStartIndex));
            sumLength += dashes[i];
        }
        // With a leading gap and 3, 5 or 6 entries, the last two slots are merged and the array
        // shortened by one, so the example above becomes [2, 1.5].
        if (patternData.getDashLengthList().get_Item(0) < 0.0 &&
                (patternData.getDashLengthCount() == 3 || patternData.getDashLengthCount() == 5 || patternData.getDashLengthCount() == 6)) {
            dashes[patternData.getDashLengthCount() - 2] = dashes[patternData.getDashLengthCount() - 2] + dashes[patternData.getDashLengthCount() - 1];
            // the array is resized through a holder that receives the new array
            Double[][] resized = new Double[][]{dashes};
            SystemArray.resize(resized, patternData.getDashLengthCount() - 1);
            dashes = resized[0];
        }
        Vector3D normalizedOriginPoint = PointTransformer.rotate(new Vector3D(patternData.getLineOffset().getX(), patternData.getLineOffset().getY()), drawingAngle, new Vector3D(0.0, 0.0), true);
        boolean difX = normalizedOriginPoint.getY() < 0.0;
        // Same spacing rule as renderHatch: magnitude at least FLOAT_EPSILON, sign of the rotated
        // offset's Y.
        double yOffset = MathUtils.max(MathUtils.abs(normalizedOriginPoint.getY()), MathUtils.abs(FLOAT_EPSILON));
        if (difX) {
            yOffset = -yOffset;
        }

        // At drawing angles of -90 or -270 the rotated offset's Y or X is used directly, without
        // the minimum.
        if (MathUtils.abs(drawingAngle + 90.0) < FLOAT_EPSILON) {
            yOffset = normalizedOriginPoint.getY();
        }

        if (MathUtils.abs(drawingAngle + 270d) < FLOAT_EPSILON) {
            yOffset = normalizedOriginPoint.getX();
        }

        // The base point, rotated into the hatch frame around hatchOrigin, is where the first line
        // starts.
        Vector3D origin2D = new Vector3D(parentPoint.getX(), parentPoint.getY());

        if (dashes.length > 0) {
            origin2D = PointTransformer.rotate(origin2D, drawingAngle, hatchOrigin, true);
        }

        Vector3D startPoint = new Vector3D(origin2D.getX(), origin2D.getY());
        // matrixScale is converted to the line budget, and the pattern length is one cycle times
        // that scale; e.g. a 3.5 cycle and scale 147 give 514.5.
        int dashCount = TypeConverter.toInt32(matrixScale);
        double hatchPatternLength = sumLength * matrixScale;
        VectorPath path = new VectorPath(GeometryUtils.convertPen(pen));
        Matrix2 transformMatrix = new Matrix2();
        // Inverse of the boundary rotation, used to bring dash endpoints back to drawing space.
        transformMatrix.rotateAt(-drawingAngle, hatchOrigin);

        Vector3D leftPoint = null, rightPoint = null;
        Vector3D[] outLeft = new Vector3D[]{leftPoint}, outRight = new Vector3D[]{rightPoint};
        List<Vector3D> intersectionPoints = HatchGeometry.rotatePoints(boundaryPoints, drawingAngle, hatchOrigin, true, outLeft, outRight);
        leftPoint = outLeft[0];
        rightPoint = outRight[0];

        HatchGeometry.Context ctx = new HatchGeometry.Context();
        ctx.setPen(pen);
        ctx.setPolygon(intersectionPoints);
        ctx.setAngle(hatchAngle);
        ctx.setStartX(leftPoint.getX());
        ctx.setLineY(parentPoint.getY());
        ctx.setEndX(rightPoint.getX());
        ctx.setOrigin(startPoint);
        ctx.setPatternLength(hatchPatternLength);
        ctx.setDashes(ArrayConverter.unbox(dashes));
        ctx.setLeadingGap(negativeLength);
        ctx.setRotation(transformMatrix);
        ctx.setTransform(tMatrix);
        ctx.setOffset(normalizedOriginPoint);
        ctx.setLineSpacing(yOffset);
        ctx.setLineCount(dashCount);
        // Direction 1 walks lines by plus the offset and spacing; the reverse pass uses -1.
        ctx.setDirection(1);
        ctx.setIsReversed(isReversed);

        boolean[] stopCalc = new boolean[]{false};
        Geometry2[] segments = generateSegments(ctx, isClosed, stopCalc);
        boolean stop = stopCalc[0];
        path.addFigures(segments);
        if (stop) {
            // continue the hatch lines in the opposite direction
            Vector3D point2 = new Vector3D(origin2D.getX() - normalizedOriginPoint.getX(), origin2D.getY() - normalizedOriginPoint.getY());
            ctx.setLineY(ctx.getLineY() - yOffset);
            ctx.setOrigin(point2);
            ctx.setDirection(-1);
            stopCalc[0] = stop;
            segments = generateSegments(ctx, isClosed, stopCalc);
            path.addFigures(segments);
            stop = stopCalc[0];
        }
        return path;
    }

    /**
     * Walks up to lineCount parallel lines along the context angle, moving the origin by the
     * offset and lineY by the spacing times the direction after each one, and gathers dash
     * segments where a line crosses the polygon. It sets stopCalc[0] to tell the caller whether a
     * pass in the other direction is needed.
     */
    private Geometry2[] generateSegments(HatchGeometry.Context ctx, boolean isClosed, boolean[] stopCalc) {
        boolean crossed = false;
        List<Geometry2> segments = new List<>();
        double radAngle = AngleMath.toRadians(ctx.getAngle());
        double sin_a = MathUtils.sin(radAngle), cos_a = MathUtils.cos(radAngle);

        int offSet = HatchGeometry.angleDirection(ctx.getAngle());
        double eps = HatchGeometry.computeEpsilon(ctx.getDashes());

        final double[] isxp = new double[]{0.0};
        final double[] isyp = new double[]{0.0};

        // The polygon is split into X and Y arrays, and the callback sums the coordinates so their
        // average can be taken below.
        KeyValuePair<double[], double[]> polygon = HatchGeometry.splitCoordinates(ctx.getPolygon(), new Action2<Double, Double>() {
            @Override
            public void invoke(Double arg1, Double arg2) {
                isxp[0] += arg1;
                isyp[0] += arg2;
            }
        }).Clone();

        double[] pointsX = polygon.getKey();
        double[] pointsY = polygon.getValue();

        // Vertex average used as a reference point; an empty polygon divides 0.0 by 0, which
        // yields NaN.
        double rsxp = isxp[0] / pointsX.length;
        double rsyp = isyp[0] / pointsY.length;
        double x = ctx.getOrigin().getX(), y = ctx.getOrigin().getY();
        double threshold = 0.0;

        int crossMax = Integer.MAX_VALUE;

        int i;
        for (i = 0; i < ctx.getLineCount(); i += 1) {
            // Ends of the current line at startX and endX on lineY, projected with the angle's
            // sine and cosine about (x, y); the end is then shifted by the same amount that moves
            // the start onto (x, y).
            Vector3D svxy = PointTransformer.project(ctx.getStartX(), ctx.getLineY(), sin_a, cos_a, x, y);
            Vector3D evxy = PointTransformer.project(ctx.getEndX(), ctx.getLineY(), sin_a, cos_a, x, y);

            double dx = x - svxy.getX(), dy = y - svxy.getY();

            evxy.setX(evxy.getX() + dx);
            evxy.setY(evxy.getY() + dy);

            // v1 is moved from (x, y) by minus the pattern length along the line, and v2 from the
            // end by the same length times the angle direction value; these two points define the
            // line tested against the polygon.
            Vector3D v1 = HatchGeometry.offsetPoint(x, y, evxy.getX(), evxy.getY(), -ctx.getPatternLength());
            Vector3D v2 = HatchGeometry.offsetPoint(evxy.getX(), evxy.getY(), v1.getX(), v1.getY(), -ctx.getPatternLength() * offSet);
            if (i == 0) {
                threshold = AngleMath.signedDistance(rsxp, rsyp, v1.getX(), v1.getY(), v2.getX(), v2.getY());
            } else if (i == 1) {
                double dist = AngleMath.signedDistance(rsxp, rsyp, v1.getX(), v1.getY(), v2.getX(), v2.getY());
                if (MathUtils.abs(dist) > MathUtils.abs(threshold) && !crossed && (MathUtils.sign(dist) == MathUtils.sign(threshold))) {
                    stopCalc[0] = true;
                    return segments.toArray(new Geometry2[0]);
                }
            }

            List<Vector3D> crossingPoints = HatchGeometry.intersectPolygon(pointsX, pointsY, v1.getX(), v1.getY(), v2.getX(), v2.getY(), getProgress());

            // After a crossing line, crossMax keeps the first such index, and the walk ends at the
            // first line that then misses the polygon.
            if (crossed) {
                crossMax = MathUtils.min(crossMax, i);
                if (crossingPoints.size() == 0) {
                    break;
                }
            }
            crossed = addSegments(ctx, crossingPoints, v1, v2, segments, eps);
            x += ctx.getDirection() * ctx.getOffset().getX();
            y += ctx.getDirection() * ctx.getOffset().getY();
            ctx.setLineY(ctx.getLineY() + ctx.getDirection() * ctx.getLineSpacing());

            // isClosed keeps only the first line that yields segments and reports that no reverse
            // pass is needed.
            if (isClosed && segments.size() > 0) {
                stopCalc[0] = false;
                return segments.toArray(new Geometry2[0]);
            }
            notifyProgress();
        }

        stopCalc[0] = (crossMax == 1 || i == ctx.getLineCount());
        return segments.toArray(new Geometry2[0]);
    }

    /**
     * Returns whether this line crossed the polygon at all. Crossings are taken in pairs (k, k+1),
     * each pair one inside span, and dp is the point the leading gap's length from v1 toward v2,
     * handed to the dash split with the gap.
     */
    private boolean addSegments(HatchGeometry.Context ctx, List<Vector3D> crossingPoints, Vector3D v1, Vector3D v2, List<Geometry2> segments, double eps) {
        boolean crossedNew = false;
        if (crossingPoints.size() > 0) {
            crossedNew = true;
            Vector3D dp = HatchGeometry.offsetPoint(v1.getX(), v1.getY(), v2.getX(), v2.getY(), ctx.getLeadingGap());
            for (int k = 0; k < crossingPoints.size() - 1; k += 2) {
                segments.addRange((List<Geometry2>) collectSegments(ctx, ctx.getIsReversed(), v1, v2, crossingPoints.get_Item(k), crossingPoints.get_Item(k + 1), eps, dp));
                notifyProgress();
            }
        }
        return crossedNew;
    }

    /**
     * Splits one inside span into dash endpoints. When isXYSorted (the reversed flag) is set and
     * the repeatCount field is not 1, they become one VectorPath with a dashed pen; otherwise they
     * become separate transformed segments. An empty split gives an empty list.
     */
    private java.util.List<Geometry2> collectSegments(HatchGeometry.Context ctx, boolean isXYSorted, Vector3D v1, Vector3D v2, Vector3D p1, Vector3D p2, double eps, Vector3D dp) {
        List<Geometry2> ppaths = new List<>();
        List<Vector3D> crossingsXY = HatchGeometry.splitByDashes(v1, v2, p1, p2, ctx.getDashes(), eps, ctx.getLeadingGap(), dp, getProgress());

        if (crossingsXY.size() > 0) {
            if (isXYSorted && getRepeatCount() != 1) {
                ppaths.add(buildPathFromPoints(ctx.getRotation(), crossingsXY, ctx.getPen(), ctx.getTransform(), ctx.getDashes(), getQuality()));
            } else {
                Geometry2[] segments = toSegments(ctx.getRotation(), ctx.getTransform(), crossingsXY);

                for (Geometry2 segment : segments) {
                    ppaths.add(segment);
                }
            }
        }
        return ppaths;
    }

    /**
     * Draws a whole span as one line with a dashed pen instead of separate segments: the line runs
     * between the end points of the sorted list, and the pen's dash pattern and offset come from
     * the first dash and gap, rescaled when tMatrix changes lengths.
     */
    private VectorPath buildPathFromPoints(Matrix2 transformationMatrix, List<Vector3D> crossingsXY, Pen pen, TransformationMatrix tMatrix, double[] dashes, RasterizationQualityValue quality) {
        VectorPath path = new VectorPath();
        path.setPen(GeometryUtils.convertPen(pen));
        PolyPath poly = new PolyPath();

        path.addFigure(poly);
        boolean correctNeeded = false;
        float firstSegmentLength = 0.0F;
        float dashLength1 = 0, dashLength2 = 0;

        // Measure the first segment with and without tMatrix; a difference above FLOAT_EPSILON
        // means tMatrix changes lengths, so the dash lengths must be rescaled.
        if (crossingsXY.size() > 1) {
            Vector3D Point3D1 = HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, tMatrix, quality);
            Vector3D Point3D2 = HatchGeometry.transformPoint(crossingsXY.get_Item(1), transformationMatrix, tMatrix, quality);
            firstSegmentLength = (float) Point3D.distance(new Point3D(Point3D1), new Point3D(Point3D2));

            Point3D1 = HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, null, quality);
            Point3D2 = HatchGeometry.transformPoint(crossingsXY.get_Item(1), transformationMatrix, null, quality);
            float originalLength = (float) Point3D.distance(new Point3D(Point3D1), new Point3D(Point3D2));

            correctNeeded = (MathUtils.abs(originalLength - firstSegmentLength) > FLOAT_EPSILON);
        }
        dashLength1 = (float) dashes[0];
        dashLength2 = (float) dashes[1];

        if (correctNeeded) {
            boolean found1 = false;
            boolean found2 = false;
            // Find the first segments whose untransformed lengths match the dash and the gap, and
            // use their transformed lengths instead; e.g. a dash of 2 that measures 4 after the
            // transform becomes 4.
            for (int i = 0; i < crossingsXY.size() - 1; i++) {
                Vector3D Point3D1 = HatchGeometry.transformPoint(crossingsXY.get_Item(i), transformationMatrix, tMatrix, quality);
                Vector3D Point3D2 = HatchGeometry.transformPoint(crossingsXY.get_Item(i + 1), transformationMatrix, tMatrix, quality);
                Vector3D Point3D3 = HatchGeometry.transformPoint(crossingsXY.get_Item(i), transformationMatrix, null, quality);
                Vector3D Point3D4 = HatchGeometry.transformPoint(crossingsXY.get_Item(i + 1), transformationMatrix, null, quality);

                double transformedLength = Point3D.distance(new Point3D(Point3D1), new Point3D(Point3D2));
                double originalLength = Point3D.distance(new Point3D(Point3D3), new Point3D(Point3D4));

                if (MathUtils.abs(originalLength - dashLength1) < FLOAT_EPSILON && !found1) {
                    dashLength1 = (float) transformedLength;
                    found1 = true;
                }
                if (MathUtils.abs(originalLength - dashLength2) < FLOAT_EPSILON && !found2) {
                    dashLength2 = (float) transformedLength;
                    found2 = true;
                }
                if (found1 && found2) {
                    break;
                }
            }
        }

        // The dash pattern is set only for more than two points; with exactly two, the converted
        // pen's pattern is left as it is.
        if (crossingsXY.size() > 2) {
            // For cap style 2 on either end, lengths are divided by the pen width (at least 1),
            // then the dash gains 1 and the gap loses 1; e.g. dash 4, gap 2 and width 2 give [3,
            // 0].
            if (path.getPen().getStartCap() == 2 || path.getPen().getEndCap() == 2) {
                float[] dashData = new float[]{dashLength1, dashLength2};
                float dashUnitSize = MathUtils.max(path.getPen().getWidth(), 1.0F);

                for (int i = 0; i < dashData.length; i++) {
                    dashData[i] = dashData[i] / dashUnitSize + ((i % 2 != 0) ? -1 : 1);
                }
                path.getPen().setDashPattern(dashData);
            } else {
                path.getPen().setDashPattern(new float[]{dashLength1, dashLength2});
            }
        }

        // add first dash
        if (dashLength1 > 0) {
            // The first endpoint is copied before sorting so the end nearer to it can still be
            // found afterwards.
            Vector3D p = new Vector3D(crossingsXY.get_Item(0).getX(), crossingsXY.get_Item(0).getY());
            crossingsXY.sort(new Comparer2<Vector3D>() {
                @Override
                public String getDelegateId() {
                    return "Aspose.CAD.Exporters.CadApsEntitiesExporter.CadApsHatchExporter.SortXY(Aspose.Rendering.ApsPoint,Aspose.Rendering.ApsPoint)";
                }

                @Override
                public int compare(Vector3D x, Vector3D y) {
                    return HatchGeometry.compareXY(x, y);
                }
            });
            // A vertical span, where the first two sorted points share X, is drawn from the end
            // nearer the saved point, and the dash offset is the first dash length minus the
            // length of the segment at that end.
            if (MathUtils.abs(crossingsXY.get_Item(0).getX() - crossingsXY.get_Item(1).getX()) < FLOAT_EPSILON) {
                if (MathUtils.abs(p.getY() - crossingsXY.get_Item(0).getY()) > MathUtils.abs(p.getY() - crossingsXY.get_Item(crossingsXY.size() - 1).getY())) {
                    poly.addLine(HatchGeometry.transformPoint(crossingsXY.get_Item(crossingsXY.size() - 1), transformationMatrix, tMatrix, quality),
                            HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, tMatrix, quality));

                    Vector3D Point3D1 = HatchGeometry.transformPoint(crossingsXY.get_Item(crossingsXY.size() - 1), transformationMatrix, tMatrix, quality);
                    Vector3D Point3D2 = HatchGeometry.transformPoint(crossingsXY.get_Item(crossingsXY.size() - 2), transformationMatrix, tMatrix, quality);

                    float transformedLength = (float) Point3D.distance(new Point3D(Point3D1), new Point3D(Point3D2));

                    path.getPen().setDashOffset(dashLength1 - transformedLength);
                } else {
                    poly.addLine(HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, tMatrix, quality),
                            HatchGeometry.transformPoint(crossingsXY.get_Item(crossingsXY.size() - 1), transformationMatrix, tMatrix, quality));

                    Vector3D Point3D1 = HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, tMatrix, quality);
                    Vector3D Point3D2 = HatchGeometry.transformPoint(crossingsXY.get_Item(1), transformationMatrix, tMatrix, quality);

                    float transformedLength = (float) Point3D.distance(new Point3D(Point3D1), new Point3D(Point3D2));

                    path.getPen().setDashOffset(dashLength1 - transformedLength);
                }
            } else {
                // Otherwise the line runs from the first to the last sorted point, and the offset
                // uses the first segment measured before sorting; e.g. dash 2 and first segment
                // 0.5 give an offset of 1.5.
                poly.addLine(HatchGeometry.transformPoint(crossingsXY.get_Item(0), transformationMatrix, tMatrix, quality), HatchGeometry.transformPoint(crossingsXY.get_Item(crossingsXY.size() - 1), transformationMatrix, tMatrix, quality));
                path.getPen().setDashOffset(dashLength1 - firstSegmentLength);
            }
        }
        return path;
    }
}
