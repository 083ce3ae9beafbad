/*
 * Places a data label inside an elliptical sector and picks an anchor point outside it. tryLayout
 * builds a one-shot instance whose constructor turns a possibly negative sweep into a start and
 * end angle and precomputes two grown ellipses from the layout's point bounds. fillPositions then
 * writes two packed points. The text position comes from sampling the arc for the widest
 * horizontal strip, one label high, that stays inside the sector, then sliding the label along it
 * toward a slot at the label angle. The anchor lies on the outer ellipse at the label angle,
 * corrected by mid().
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.drawing.styles.internal.EllipsePoint;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.core.drawing.styles.ref.LongRef;

// Points are packed into a long: the low 32 bits hold the x coordinate as float bits.
final class ArcTextLayout {
    /**
     * Start and end are normalized so the arc always runs forward from startAngle to endAngle;
     * endAngle can be smaller when the arc crosses zero.
     */
    private double startAngle;
    private double endAngle;
    private double labelAngle;
    /**
     * Ellipse used only by mid() to place the label before measuring its corner angles.
     */
    private RectF labelBounds;
    /**
     * Ellipse on which the anchor point is taken, one label half-size plus padding outside the
     * point bounds.
     */
    private RectF outerBounds;
    private DataLabelLayout layout;

    private ArcTextLayout(DataLabelLayout dataLabelLayout) {
        this.layout = dataLabelLayout;
        double startAngle = dataLabelLayout.getStartAngle();
        double sweepAngle = dataLabelLayout.getSweepAngle();
        // A negative sweep is turned into the same arc walked forward. For example, start 30 and
        // sweep -60 become start -30 and sweep 60, ending at 30.
        if (sweepAngle < 0.0d) {
            startAngle += sweepAngle;
            sweepAngle = Math.abs(sweepAngle);
        }
        this.startAngle = MathUtil.normalizeDegrees(startAngle);
        this.labelAngle = dataLabelLayout.getAngle();
        this.endAngle = MathUtil.normalizeDegrees(this.startAngle + sweepAngle);
        this.labelBounds = createLabelBounds();
        this.outerBounds = createOuterBounds();
    }

    private long computeLabelPosition() {
        float inset = TypeCaster.pointsToPixels(4.5d);
        RectF pointBounds = this.layout.getPointBounds();
        // The rectangle is shrunk in place, and createAnchorRect below shrinks it again.
        // findWidestChord must run first so that it sees only the 4.5 pt inset.
        pointBounds.inflate(-inset, -inset);
        long center = this.layout.getBoundsPoint();
        RectF chordRect = findWidestChord(pointBounds);
        RectF anchorRect = createAnchorRect(pointBounds);
        float direction = 1.0f;
        long anchorPoint;
        long chordPoint;
        // If the anchor slot reaches the center's x or beyond, the label grows rightward from left
        // edges; otherwise everything is mirrored to right edges with direction -1.
        if (anchorRect.getRight() >= Float.intBitsToFloat((int) center)) {
            anchorPoint = PointPacker.pack(anchorRect.getX(), anchorRect.getBottom());
            chordPoint = PointPacker.pack(chordRect.getX(), chordRect.getBottom());
        } else {
            direction = -1.0f;
            anchorPoint = PointPacker.pack(anchorRect.getRight(), anchorRect.getBottom());
            chordPoint = PointPacker.pack(chordRect.getRight(), chordRect.getBottom());
        }
        // Returns 0 as the no-fit result when the label is wider than the widest chord found.
        if (this.layout.getBounds().getWidth() > chordRect.getWidth()) {
            return 0;
        }
        float widthRatio = this.layout.getBounds().getWidth() / chordRect.getWidth();
        // Moves from the chord's edge toward the anchor by the share of distance the label doesn't
        // fill. A chord 80 wide with a 20-wide label gives ratio 0.25, so the point moves 75% of
        // the way.
        long position = TypeCaster.moveTowards(chordPoint, anchorPoint, TypeCaster.distance(chordPoint, anchorPoint) * (1.0f - widthRatio));
        // Shifts by half the label width along the chosen direction and up by half its height.
        return PointPacker.pack(Float.intBitsToFloat((int) position) + (direction * (this.layout.getBounds().getWidth() / 2.0f)), PointPacker.getY(position) - (this.layout.getBounds().getHeight() / 2.0f));
    }

    private RectF createAnchorRect(RectF rectF) {
        float height = this.layout.getBounds().getHeight();
        // Shrinks the caller's rectangle in place by a quarter of the label height.
        rectF.inflate((-height) / 4.0f, (-height) / 4.0f);
        long anchor = pointAtAngle(rectF, this.labelAngle);
        // Builds a slot a quarter of the label height wide and one label height tall, centered on
        // the ellipse point at the label angle.
        return new RectF(Float.intBitsToFloat((int) anchor) - (height / 8.0f), PointPacker.getY(anchor) - (height / 2.0f), height / 4.0f, height);
    }

    // Walks the arc in small steps and keeps the widest horizontal chord whose corners stay inside the sector.
    private RectF findWidestChord(RectF rectF) {
        // About a thousand samples across the sweep, whatever its size.
        double step = Math.abs(this.layout.getSweepAngle()) / 1000.0d;
        double firstAngle = this.startAngle;
        long center = this.layout.getBoundsPoint();
        long startPoint = pointAtAngle(rectF, this.startAngle);
        long endPoint = pointAtAngle(rectF, this.endAngle);
        // When the arc crosses zero, the start is shifted below zero so the loop can count up to
        // endAngle. Negative angles are turned back into 0–360 before use.
        if (firstAngle > this.endAngle) {
            firstAngle = firstAngle - 360.0d;
        }
        float height = this.layout.getBounds().getHeight();
        float top = 0.0f;
        float left = 0.0f;
        float width = 0.0f;
        for (double angle = firstAngle + step; angle < this.endAngle; angle += step) {
            double normalized = angle < 0.0d ? 360.0d + angle : angle;
            long arcPoint = pointAtAngle(rectF, normalized);
            // The second point sits one label height away from the arc point, subtracted for
            // angles in (0, 180] and added otherwise.
            float offsetY = PointPacker.getY(arcPoint) + (((isFirstQuadrant(normalized) || isSecondQuadrant(normalized)) ? -1 : 1) * height);
            long offsetPoint = PointPacker.pack(Float.intBitsToFloat((int) arcPoint), offsetY);
            double offsetAngle = SectorGeometry.angleOf(offsetPoint, center);
            long arcProjection = projectToChord(arcPoint, rectF, normalized, startPoint, endPoint);
            long offsetProjection = projectToChord(offsetPoint, rectF, offsetAngle, startPoint, endPoint);
            float chordX = clampX(arcPoint, arcProjection, offsetProjection, normalized, rectF);
            long chordStart = PointPacker.pack(chordX, PointPacker.getY(arcProjection));
            long chordEnd = PointPacker.pack(chordX, PointPacker.getY(offsetProjection));
            // Containment is checked against the layout's raw start and sweep, with radii taken
            // from the shrunk rectangle.
            if (allInsideSector(center, this.layout.getStartAngle(), this.layout.getSweepAngle(), rectF.getWidth() / 2.0f, rectF.getHeight() / 2.0f, arcPoint, chordStart, chordEnd, offsetPoint)) {
                float abs = Math.abs(Float.intBitsToFloat((int) arcPoint) - Float.intBitsToFloat((int) chordStart));
                if (abs > width) {
                    width = abs;
                    left = Math.min(Float.intBitsToFloat((int) arcPoint), Float.intBitsToFloat((int) chordStart));
                    top = Math.min(PointPacker.getY(arcPoint), PointPacker.getY(offsetPoint));
                }
            }
        }
        // With no sample fitting, width stays 0, and computeLabelPosition treats any wider label
        // as not fitting.
        return new RectF(left, top, width, this.layout.getBounds().getHeight());
    }

    private float clampX(long point, long first, long second, double angle, RectF rectF) {
        long center = this.layout.getBoundsPoint();
        // Takes the projection farther from the center on the arc point's side.
        float max = Float.intBitsToFloat((int) point) > Float.intBitsToFloat((int) center) ? Math.max(Float.intBitsToFloat((int) first), Float.intBitsToFloat((int) second)) : Math.min(Float.intBitsToFloat((int) first), Float.intBitsToFloat((int) second));
        // Mirror of the arc point across the vertical axis. 180 minus the angle, or 540 minus it
        // outside (0, 180], keeps the result positive; for example, 200 maps to 340.
        long mirrored = pointAtAngle(rectF, (isFirstQuadrant(angle) || isSecondQuadrant(angle) ? 180 : 540) - angle);
        // Keeps the chord end from passing the mirrored point on the ellipse's far side.
        return Float.intBitsToFloat((int) point) > Float.intBitsToFloat((int) center) ? Math.max(max, Float.intBitsToFloat((int) mirrored)) : Math.min(max, Float.intBitsToFloat((int) mirrored));
    }

    private long projectToChord(long point, RectF rectF, double angle, long startPoint, long endPoint) {
        long center = this.layout.getBoundsPoint();
        long lineStart = PointPacker.pack(0.0f, PointPacker.getY(point));
        long lineEnd = PointPacker.pack(rectF.getRight(), PointPacker.getY(point));
        long edgePoint = !isFirstQuadrant(angle) && !isThirdQuadrant(angle) ? startPoint : endPoint;
        // Intersects the horizontal line through the point with the sector edge running from the
        // center toward the start or end point. The edge is extended by the rectangle's width so
        // the crossing isn't cut short. An angle of 0 falls in no quadrant and uses the start
        // edge.
        return TypeCaster.intersect(center, TypeCaster.moveTowards(center, edgePoint, rectF.getWidth()), lineStart, lineEnd);
    }

    static boolean tryLayout(DataLabelLayout dataLabelLayout, LongRef textPosition, LongRef anchorPosition) {
        return new ArcTextLayout(dataLabelLayout).fillPositions(textPosition, anchorPosition);
    }

    private boolean fillPositions(LongRef textPosition, LongRef anchorPosition) {
        double mid = mid();
        // Both outputs are written even when the text position is the no-fit result; the return
        // value tells the caller which case applies.
        textPosition.setValue(computeLabelPosition());
        anchorPosition.setValue(pointAtAngle(this.outerBounds, this.labelAngle - mid));
        return !PointPacker.isEmpty(textPosition.getValue());
    }

    private double mid() {
        // The correction applies only when the point bounds are nearly circular; otherwise the
        // anchor stays at the label angle.
        if (!MathUtil.areClose(this.layout.getPointBounds().getWidth(), this.layout.getPointBounds().getHeight(), 1.0f)) {
            return 0.0d;
        }
        long labelPoint = pointAtAngle(this.labelBounds, this.labelAngle);
        RectF rotated = getTransformedBounds(this.layout, labelPoint);
        double[] cornerAngles = {SectorGeometry.angleOf(PointPacker.pack(rotated.getLeft(), rotated.getTop()), this.layout.getBoundsPoint()), SectorGeometry.angleOf(PointPacker.pack(rotated.getLeft(), rotated.getBottom()), this.layout.getBoundsPoint()), SectorGeometry.angleOf(PointPacker.pack(rotated.getRight(), rotated.getTop()), this.layout.getBoundsPoint()), SectorGeometry.angleOf(PointPacker.pack(rotated.getRight(), rotated.getBottom()), this.layout.getBoundsPoint())};
        double minDelta = 1.7976931348623157E308d;
        double maxDelta = -1.7976931348623157E308d;
        for (int i = 0; i < 4; i++) {
            // Tracks how far the nearest corner is past the start and how far the farthest corner
            // is from the end. For example, 10 and -4 average to 3, which turns the anchor back by
            // 3 degrees.
            minDelta = Math.min(minDelta, angleDelta(this.startAngle, cornerAngles[i]));
            maxDelta = Math.max(maxDelta, angleDelta(this.endAngle, cornerAngles[i]));
        }
        return (maxDelta + minDelta) / 2.0d;
    }

    private RectF createLabelBounds() {
        RectF bounds = this.layout.getBounds();
        float padding = TypeCaster.pointsToPixelsInt(3);
        float diagonal = (float) Math.sqrt((bounds.getWidth() * bounds.getWidth()) + (bounds.getHeight() * bounds.getHeight()));
        // Grows by half the label's diagonal plus one and a half paddings, so a label of any
        // rotation clears the ellipse. A 30×40 label has a diagonal of 50.
        float offset = (-(diagonal + (3.0f * padding))) / 2.0f;
        RectF pointBounds = this.layout.getPointBounds();
        // Nearly circular bounds grow equally on both axes; otherwise the vertical growth is a
        // full label height plus padding.
        float offsetY = MathUtil.areCloseWithin(pointBounds.getWidth(), pointBounds.getHeight(), 1.0d) ? offset : -(bounds.getHeight() + padding);
        return RectF.inflated(pointBounds, offset, offsetY);
    }

    private RectF createOuterBounds() {
        RectF bounds = this.layout.getBounds();
        float padding = TypeCaster.pointsToPixelsInt(3);
        float offsetX = (bounds.getWidth() + (padding * 2.0f)) / 2.0f;
        return RectF.inflated(this.layout.getPointBounds(), offsetX, (bounds.getHeight() + (padding * 2.0f)) / 2.0f);
    }

    private static RectF getTransformedBounds(DataLabelLayout dataLabelLayout, long point) {
        return dataLabelLayout.getTransform(point, 0).mapRect(dataLabelLayout.getBounds());
    }

    private static boolean allInsideSector(long center, double startAngle, double sweepAngle, float radiusX, float radiusY, long first, long second, long third, long fourth) {
        // Short-circuits on the first point outside the sector.
        return SectorGeometry.containsPoint(first, center, startAngle, sweepAngle, radiusX, radiusY, 0.0f, 0.0f) && SectorGeometry.containsPoint(second, center, startAngle, sweepAngle, radiusX, radiusY, 0.0f, 0.0f) && SectorGeometry.containsPoint(third, center, startAngle, sweepAngle, radiusX, radiusY, 0.0f, 0.0f) && SectorGeometry.containsPoint(fourth, center, startAngle, sweepAngle, radiusX, radiusY, 0.0f, 0.0f);
    }

    // Signed shortest difference between two angles in degrees.
    private static double angleDelta(double from, double to) {
        double normalizedFrom = MathUtil.normalizeDegrees(from);
        double normalizedTo = MathUtil.normalizeDegrees(to);
        double forward = MathUtil.normalizeDegrees(normalizedTo - normalizedFrom);
        double backward = MathUtil.normalizeDegrees(normalizedFrom - normalizedTo);
        // From 350 to 10 gives 20, and from 10 to 350 gives -20. At exactly 180 apart, the
        // positive value is returned.
        return forward > backward ? -backward : forward;
    }

    private static long pointAtAngle(RectF rectF, double angle) {
        return new EllipsePoint(rectF, 0.0d, angle).getPoint();
    }

    private static boolean isFirstQuadrant(double angle) {
        // Ranges are open at the bottom, so 0 and angles above 270 fall in none of these
        // quadrants.
        return MathUtil.isLessOrEqual(angle, 90.0d) && angle > 0.0d;
    }

    private static boolean isSecondQuadrant(double angle) {
        return MathUtil.isLessOrEqual(angle, 180.0d) && angle > 90.0d;
    }

    private static boolean isThirdQuadrant(double angle) {
        return MathUtil.isLessOrEqual(angle, 270.0d) && angle > 180.0d;
    }
}
