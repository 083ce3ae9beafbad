/*
 * Strokes a run of points as a round-ended line whose width can change from point to point.
 * buildSweep walks the point iterator, and each pair of neighbouring points becomes one closed
 * contour: two circles with radius half the width read there, joined by their outer tangents.
 * buildFull handles the single-point case with one circle. Every arc is cut into chords whose
 * count depends on the radius relative to the unit size, and each contour is appended to the
 * figures of the result path.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class ArcStroker extends ArcBuilderBase {
    public ArcStroker(PathContext pathContext, PathStyle pathStyle, PathHandler pathHandler, int parameter) {
        super(pathContext, pathStyle, pathHandler, parameter);
    }

    @Override
    protected final ContourShape buildSweep() {
        // The result of this first advance is not checked, so the sweep assumes at least one
        // point. The loop below then reads the width again after each advance for the new point.
        this.pointIterator.moveNext();
        long point1 = this.pointIterator.getCurrent();
        // the low 32 bits of the packed width hold the float diameter
        float radius1 = Float.intBitsToFloat((int)this.getPackedWidth()) / 2.0f;
        while (this.pointIterator.moveNext()) {
            long point2 = this.pointIterator.getCurrent();
            float radius2 = Float.intBitsToFloat((int)this.getPackedWidth()) / 2.0f;
            ColorRamp colorRamp = this.tangentArc(point1, radius1, point2, radius2);
            CollectionUtil.add(this.getResult().getPath().getFigures(), colorRamp);
            point1 = point2;
            radius1 = radius2;
        }
        // Unless the iterator reports state 2 once the loop ends, the figures added above are
        // abandoned and getDefaultResult is returned instead.
        if (this.pointIterator.getState() != 2) {
            return this.getDefaultResult();
        }
        return this.getResult();
    }

    // hull of two circles joined by their outer tangents
    private ColorRamp tangentArc(long center1, float radius1, long center2, float radius2) {
        float distance = GeometryUtils.distance(center1, center2);
        float radiusDelta = radius1 - radius2;
        // When one circle lies inside the other there is no outer tangent, and the hull is just
        // the larger circle. For example, r1 = 5, r2 = 2 and distance 3 give the circle around
        // center1.
        if (distance <= Math.abs(radiusDelta)) {
            if (radius1 > radius2) {
                return this.fullCircle(center1, radius1);
            }
            return this.fullCircle(center2, radius2);
        }
        // The offsets below are built at radius1, and this ratio rescales them to radius2 for the
        // second circle.
        float radiusRatio = radius2 / radius1;
        float dx = Float.intBitsToFloat((int)center2) - Float.intBitsToFloat((int)center1);
        float dy = PointPacker.getY(center2) - PointPacker.getY(center1);
        // Length of the outer tangent segment, sqrt(D² − Δr²). For example, D = 5 and Δr = 3 give
        // 4.
        float d = (float)Math.sqrt((double)(distance * distance - radiusDelta * radiusDelta));
        float am = radiusDelta * dx;
        float bm = radiusDelta * dy;
        float an = d * dx;
        float bn = d * dy;
        // (Δr·dx − d·dy, Δr·dy + d·dx) / D² is a unit normal, since Δr² + d² = D². It is the
        // direction (dx, dy) turned by atan2(d, Δr). Scaled by radius1 it reaches the tangent
        // point on one side.
        float ux = (am - bn) * radius1 / (distance * distance);
        float uy = (bm + an) * radius1 / (distance * distance);
        float n1x = Float.intBitsToFloat((int)center1) + ux;
        float n1y = PointPacker.getY(center1) + uy;
        // Mirror image of the normal above, giving the tangent point on the other side. The same
        // normal applies to both circles, so it is placed on circle 2 here.
        ux = (am + bn) * radius1 / (distance * distance);
        uy = (bm - an) * radius1 / (distance * distance);
        float n2x = Float.intBitsToFloat((int)center2) + ux * radiusRatio;
        float n2y = PointPacker.getY(center2) + uy * radiusRatio;
        ColorRamp colorRamp = new ColorRamp();
        float startAngle = angleOf(n1x, n1y, Float.intBitsToFloat((int)center1), PointPacker.getY(center1));
        float sweepAngle = angleOf(n2x, n2y, Float.intBitsToFloat((int)center2), PointPacker.getY(center2));
        // Both tangent normals are shared by the two circles, so circle 1 runs from startAngle to
        // sweepAngle. The difference is wrapped into [0, 2π).
        float sweep = sweepAngle - startAngle;
        if (sweep < 0.0f) {
            sweep += 6.2831855f;
        }
        this.appendArc(colorRamp, startAngle, sweep, Float.intBitsToFloat((int)center1), PointPacker.getY(center1), radius1);
        // Circle 2 takes the remaining 2π − sweep, starting where circle 1 stopped. Closing the
        // ramp adds the two straight tangent edges between the arcs.
        this.appendArc(colorRamp, sweepAngle, (float)(6.283185307179586 - (double)sweep), Float.intBitsToFloat((int)center2), PointPacker.getY(center2), radius2);
        colorRamp.setClosed(true);
        return colorRamp;
    }

    /**
     * Returns the angle of (x, y) around (cx, cy) in [0, 2π). A point straight below the centre
     * gives atan2(−1, 0) = −π/2, which becomes 3π/2.
     */
    private static float angleOf(float x, float y, float cx, float cy) {
        float angle = (float)Math.atan2(y - cy, x - cx);
        if (angle < 0.0f) {
            angle += 6.2831855f;
        }
        return angle;
    }

    @Override
    protected final ContourShape buildFull() {
        this.pointIterator.moveNext();
        float radius = Float.intBitsToFloat((int)this.getPackedWidth()) / 2.0f;
        long center = this.pointIterator.getCurrent();
        CollectionUtil.add(this.getResult().getPath().getFigures(), this.fullCircle(center, radius));
        return this.getResult();
    }

    private void appendArc(ColorRamp target, float startAngle, float sweepAngle, float cx, float cy, float radius) {
        // The full-circle chord count is scaled by the fraction of a turn covered. For example, 24
        // chords and a sweep of π give 12.
        int segments = (int)Math.ceil((double)this.segmentCount(radius) * (Math.abs(sweepAngle) / 6.283185307179586));
        if (segments < 3) {
            segments = 3;
        }
        float angleStep = sweepAngle / (float)segments;
        LongList points = new LongList(segments + 1);
        int limit = segments;
        // a full circle must not repeat its first point
        if (MathUtil.approxEqualsF(6.2831855f, sweepAngle)) {
            limit = segments - 1;
        }
        // A partial arc emits segments + 1 points, so both of its end points are included.
        for (int i = 0; i <= limit; i++) {
            float angle = angleStep * (float)i + startAngle;
            float x = (float)((double)cx + (double)radius * Math.cos(angle));
            float y = (float)((double)cy + (double)radius * Math.sin(angle));
            points.add(PointPacker.pack(x, y));
        }
        target.addPoints(points, false);
    }

    private int segmentCount(float radius) {
        // Chooses the chord angle θ with cos(θ/2) = 1 − 0.2/r, written as cos θ = 2c² − 1, so each
        // chord stays within 0.2 unit sizes of the arc. With r = 1 this gives θ ≈ 73.7°, and 2π/θ
        // ≈ 4.9 rounds up to 5.
        float normalizedRadius = radius / this.getUnitSize();
        double segmentAngle = Math.acos((double)(2.0f * MathUtil.squareF(1.0f - 0.2f / normalizedRadius) - 1.0f));
        return (int)Math.ceil(6.283185307179586 / segmentAngle);
    }

    private ColorRamp fullCircle(long center, float radius) {
        ColorRamp contour = new ColorRamp();
        contour.setClosed(true);
        this.appendArc(contour, 0.0f, 6.2831855f, Float.intBitsToFloat((int)center), PointPacker.getY(center), radius);
        return contour;
    }
}
