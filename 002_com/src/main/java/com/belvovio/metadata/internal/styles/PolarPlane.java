/*
 * Lays out and draws a circular chart plane in which the primary axis maps to an angle and the
 * secondary axis to a distance from the center. encodePoint turns such a pair into a packed screen
 * point, and every spoke, gridline path and label position goes through it. renderCore first sets
 * the margins around the circle, either from the primary labels or from a fixed indent, and then
 * centers the circle. The layout methods draw spokes, gridline paths and labels from the axes'
 * major and minor values. Radius, angle and spacing are recomputed on each call from the inner
 * size and the scale spans.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.common.layout.styles.internal.EllipseArc;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class PolarPlane extends ChartPlane {
    PolarPlane(final PlaneDescription description, final RenderOptions options, final RectF bounds, final boolean isClipped) {
        super(description.getPrimaryAxis(), description.getSecondaryAxis(), options, bounds, isClipped);
    }

    @Override
    public final void initialize() throws Exception {
        this.prepareRender();
    }

    @Override
    public final long valueAtPosition(final double xValue, final double yValue, final boolean xAxis) throws Exception {
        // Unless reversed, the arguments swap roles; NaN coordinates are treated as zero.
        final double x = this.reversed ? xValue : yValue;
        final double y = this.reversed ? yValue : xValue;
        // Example: with reversed false, xValue 2 and yValue 7 give an angle value of 7 and a
        // radius value of 2.
        return this.encodePoint((Double.isNaN(x) ? 0.0 : x), (Double.isNaN(y) ? 0.0 : y));
    }

    private long encodePoint(final double angleInUnits, final double radiusInUnits) throws Exception {
        // Both values are measured from their axis minimum, so a point at the radial minimum
        // collapses to the center.
        final double angle = angleInUnits - this.primaryAxis.getScale().getMinimum();
        final double radius = radiusInUnits - this.secondaryAxis.getScale().getMinimum();
        if (MathUtil.isNearZero(radius)) {
            return this.getCenter();
        }
        // Radii that TextLayoutHelper.needsClipping flags also return the center.
        if (TextLayoutHelper.needsClipping(this.secondaryAxis, radius)) {
            return this.getCenter();
        }
        // The sweep starts at -90 degrees and grows with the angle; e.g. a span of 12 gives 30
        // degrees per unit, so a value 3 above the minimum sweeps 90 degrees.
        final double startAngle = -90.0;
        final float sweepAngle = (float) angle * this.getDegreesPerUnit();
        final float radiusOffset = this.scaleValue(radius, this.getSeriesSpacing(), this.secondaryAxis);
        final long center = this.getCenter();
        // the low 32 bits of a packed point hold the x coordinate
        final RectF bounds = new RectF(Float.intBitsToFloat((int) center) - radiusOffset, PointPacker.unpackY(center) - radiusOffset, radiusOffset * 2.0f, radiusOffset * 2.0f);
        return new EllipseArc(bounds, startAngle, sweepAngle).getEndPoint();
    }

    @Override
    public final long getCenter() {
        return PointPacker.pack(this.left + this.getInnerWidth() / 2.0f, this.top + this.getInnerHeight() / 2.0f);
    }

    @Override
    public final float getBarWidth(final int componentNo, final int kGap, final int cGap) {
        throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
    }

    @Override
    protected final PathList buildPrimaryLayout() throws Exception {
        // Adds one label for each primary major value, then returns the context's path list 3, the
        // same list id that the secondary layout fills.
        for (final DataValue label : this.primaryAxis.getScale().getMajorValues()) {
            this.addLabel(label, false);
        }
        return this.context.getPathList(3);
    }

    @Override
    protected final PathList buildSecondaryLayout() throws Exception {
        final PathList path = this.context.getPathList(3);
        final long center = this.getCenter();
        final double axisPosition = this.secondaryAxis.getScale().getMaximum();
        // One spoke per primary major value, running from the center to the point at that angle on
        // the secondary maximum, which is the outer ring.
        for (final DataValue point : this.primaryAxis.getScale().getMajorValues()) {
            this.addAnnotation(center, this.encodePoint(point.getValue(), axisPosition), this.secondaryAxis.getLineFormat(), path, this.secondaryAxis.getDisplayOptions());
        }
        // Radial labels are thinned: only indices divisible by getLabelInterval get one, starting
        // at index 0; e.g. an interval of 2 over five ticks labels indices 0, 2 and 4.
        for (int i = 0; i < this.secondaryAxis.getScale().getMajorValues().length; ++i) {
            if (i % this.getLabelInterval() == 0) {
                this.addLabel(this.secondaryAxis.getScale().getMajorValues()[i], true);
            }
        }
        return path;
    }

    @Override
    protected final void drawLabel(final DataValue labelValue, final boolean horizontal) throws Exception {
        // Values whose text is "#N/A" get no label.
        if ("#N/A".equals(labelValue.getStringValue())) {
            return;
        }
        final ChartAxis axis = horizontal ? this.secondaryAxis : this.primaryAxis;
        final AxisLabel label = this.createAxisLabel(axis, labelValue);
        final long position = this.computeLabelPosition(labelValue, horizontal, label);
        final AffineMatrix matrix = label.getShape().getMatrix();
        // The label is placed by translating its own shape matrix to the computed point, and then
        // it is added to path list 21.
        matrix.translate(Float.intBitsToFloat((int) position), PointPacker.unpackY(position), 0);
        this.context.getPathList(21).add(label.getShape());
    }

    private long computeLabelPosition(final DataValue labelValue, final boolean horizontal, final AxisLabel label) throws Exception {
        // Secondary (horizontal) labels sit at the primary maximum angle and at their own radius;
        // primary labels sit on the outer ring at their own angle.
        long baseCoord = this.encodePoint(horizontal ? this.primaryAxis.getScale().getMaximum() : labelValue.getValue(), horizontal ? labelValue.getValue() : this.secondaryAxis.getScale().getMaximum());
        if (horizontal) {
            // Radial labels are moved left by their width plus the axis label offset and centered
            // vertically on the point.
            baseCoord = PointPacker.pack(Float.intBitsToFloat((int) baseCoord) - (label.getLabelBounds().getWidth() + this.secondaryAxis.getLabelOffset()), PointPacker.unpackY(baseCoord) - label.getLabelBounds().getHeight() / 2.0f);
        } else {
            final float angle = (float) (labelValue.getValue() - this.primaryAxis.getScale().getMinimum()) * this.getDegreesPerUnit();
            // At 0 degrees the label is centered horizontally and y is reduced by its height plus
            // the offset. Between 0 and 180 it starts one offset to the right, at 180 it is
            // centered with y increased by the offset, and between 180 and 360 it ends one offset
            // to the left. Any other angle keeps the unadjusted point.
            if (MathUtil.isNearZeroF(angle)) {
                baseCoord = PointPacker.pack(Float.intBitsToFloat((int) baseCoord) - label.getLabelBounds().getWidth() / 2.0f, PointPacker.unpackY(baseCoord) - (label.getLabelBounds().getHeight() + this.primaryAxis.getLabelOffset()));
            } else if (angle > 0.0f && angle < 180.0f) {
                baseCoord = PointPacker.pack(Float.intBitsToFloat((int) baseCoord) + this.primaryAxis.getLabelOffset(), PointPacker.unpackY(baseCoord) - label.getLabelBounds().getHeight() / 2.0f);
            } else if (MathUtil.approxEqualsF(angle, 180.0f)) {
                baseCoord = PointPacker.pack(Float.intBitsToFloat((int) baseCoord) - label.getLabelBounds().getWidth() / 2.0f, PointPacker.unpackY(baseCoord) + this.primaryAxis.getLabelOffset());
            } else if (angle > 180.0f && angle < 360.0f) {
                baseCoord = PointPacker.pack(Float.intBitsToFloat((int) baseCoord) - label.getLabelBounds().getWidth() - this.primaryAxis.getLabelOffset(), PointPacker.unpackY(baseCoord) - label.getLabelBounds().getHeight() / 2.0f);
            }
        }
        return baseCoord;
    }

    private AxisLabel createAxisLabel(final ChartAxis axis, final DataValue labelValue) throws Exception {
        // Clipped planes size labels from the bounds' x plus half the width, minus the radius,
        // plus the context margin offset, and fit them with createFittedLabel; other planes use
        // the context's default size.
        final float labelSize = this.isClipped() ? (this.getBounds().getX() + this.getBounds().getWidth() / 2.0f - this.getRadius() + this.context.getMargins().offset) : this.context.getDefaultLabelSize();
        if (!this.isClipped()) {
            return BorderSprmWriter.createLabel(labelValue, labelSize, axis.getTextStyle(), axis.getDisplayOptions(), this.context);
        }
        return BorderSprmWriter.createFittedLabel(labelValue, labelSize, 0.0f, 22, axis.getTextStyle(), axis.getDisplayOptions(), this.context, true);
    }

    @Override
    protected final void renderAxis() {
    }

    @Override
    protected final void renderGrid() throws Exception {
        // Minor gridlines are built before major ones, so the major paths are added after them.
        if (this.secondaryAxis.getMinorGridlines() != null) {
            this.renderSeries(false);
        }
        if (this.secondaryAxis.getMajorGridlines() != null) {
            this.renderSeries(true);
        }
    }

    private void renderSeries(final boolean isMajor) throws Exception {
        final DataValue[] iterator = isMajor ? this.secondaryAxis.getScale().getMajorValues() : this.secondaryAxis.getScale().getMinorValues();
        final LabelMetrics color = isMajor ? this.secondaryAxis.getMajorGridlines().getMetrics() : this.secondaryAxis.getMinorGridlines().getMetrics();
        final DataValue[] array;
        int length;
        int i = 0;
        DataValue value;
        // For each secondary tick value, one path is built with one vertex per primary major value
        // at that radius; e.g. four primary ticks give a four-point path per ring.
        for (length = (array = iterator).length; i < length; ++i) {
            value = array[i];
            final long[] path = new long[this.primaryAxis.getScale().getMajorValues().length];
            for (int point = 0; point < this.primaryAxis.getScale().getMajorValues().length; ++point) {
                path[point] = this.encodePoint(this.primaryAxis.getScale().getMajorValues()[point].getValue(), value.getValue());
            }
            this.fillPath(path, color, isMajor);
        }
    }

    @Override
    protected final void renderCore() throws Exception {
        if (this.isClipped()) {
            // Clipped planes keep their margins, except that right is reset to half the page width
            // minus the radius when the bounds reach past the page width. They return before
            // clampBounds runs.
            if (Float.intBitsToFloat((int) this.context.getPageSize()) < this.getBounds().getRight()) {
                this.right = Float.intBitsToFloat((int) this.context.getPageSize()) / 2.0f - this.getRadius();
            }
            return;
        }
        // A hidden primary axis has no labels to make room for, so all four margins get the same
        // fixed indent.
        if (this.primaryAxis.isHidden()) {
            this.applyDefaultBounds();
        }
        else {
            this.computeBoundsFromLabels();
        }
        this.clampBounds();
    }

    private void applyDefaultBounds() {
        final float indent = TypeCaster.convertLength(6.5);
        this.left = indent;
        this.right = indent;
        this.top = indent;
        this.bottom = indent;
    }

    private void computeBoundsFromLabels() throws Exception {
        // The top margin reserves the label extent plus the offset; the loop then only raises
        // left, right and bottom through Math.max.
        this.top = this.primaryAxis.getLabelExtent() + this.primaryAxis.getLabelOffset();
        for (final DataValue value : this.primaryAxis.getScale().getMajorValues()) {
            final float angleDegrees = (float) (value.getValue() - this.primaryAxis.getScale().getMinimum()) * this.getDegreesPerUnit();
            final double angle = MathUtil.degreesToRadians(angleDegrees);
            final AxisLabel labelBounds = BorderSprmWriter.createLabel(value, this.context.getDefaultLabelSize(), this.primaryAxis.getTextStyle(), this.primaryAxis.getDisplayOptions(), this.context);
            final float labelWidth = labelBounds.getLabelBounds().getWidth() + this.primaryAxis.getLabelOffset();
            // Labels at 0 and 180 degrees straddle the vertical center line, so each side needs
            // half the label width beyond the radius.
            if (MathUtil.isNearZeroF(angleDegrees) || MathUtil.approxEqualsF(angleDegrees, 180.0f)) {
                this.left = Math.max(this.left, labelWidth / 2.0f - this.getRadius());
                this.right = Math.max(this.right, labelWidth / 2.0f - this.getRadius());
            }
            // The overhang is the label width minus the gap between the circle's edge and the
            // point's x. At 90 degrees sin is 1, so the gap is 0 and the whole width is needed on
            // the right; at 30 degrees half the radius is subtracted.
            final float xValue = labelWidth - (this.getRadius() - Math.abs((float) Math.sin(angle)) * this.getRadius());
            if (angleDegrees > 0.0f && angleDegrees < 180.0f) {
                this.right = Math.max(this.right, xValue);
            }
            else if (angleDegrees > 180.0f && angleDegrees < 360.0f) {
                this.left = Math.max(this.left, xValue);
            }
            // The vertical need is top - radius * (1 + cos): at 180 degrees cos is -1, so bottom
            // must be at least top, while at 0 degrees the full diameter is subtracted.
            final float yValue = this.top - (this.getRadius() + (float) Math.cos(angle) * this.getRadius());
            this.bottom = Math.max(this.bottom, yValue);
        }
    }

    private void clampBounds() {
        // A zero or near-zero radius resets all margins to 0 before centering.
        if (MathUtil.lessOrApproxEqualsF(this.getRadius(), 0.0f)) {
            this.top = (this.right = (this.bottom = (this.left = 0.0f)));
        }
        // hPadding is the horizontal slack split evenly; e.g. a width of 200 with radius 80 gives
        // 20. Margins are raised to it only when both sides are below it, which centers the
        // circle; if either side needs more, both keep their computed values.
        final float hPadding = (this.bounds.getWidth() - this.getRadius() * 2.0f) / 2.0f;
        final float vPadding = (this.bounds.getHeight() - this.getRadius() * 2.0f) / 2.0f;
        if (this.left < hPadding && this.right < hPadding) {
            this.left = hPadding;
            this.right = hPadding;
        }
        if (this.top < vPadding && this.bottom < vPadding) {
            this.top = vPadding;
            this.bottom = vPadding;
        }
    }

    @Override
    public final int getAxisCount() {
        return 2;
    }

    @Override
    public final int getValueAxisId() {
        // The value axis of this plane is the secondary, radial axis, and its major values serve
        // as the value ticks.
        return this.secondaryAxis.getDescriptor().getId();
    }

    @Override
    public final DataValue[] getValueTicks() throws Exception {
        return this.secondaryAxis.getScale().getMajorValues();
    }

    @Override
    public final float getDepth() {
        throw new UnsupportedOperationException("Z axis is not available for polar plane.");
    }

    @Override
    public final float getDepthOffset() {
        throw new UnsupportedOperationException("Z axis is not available for polar plane.");
    }

    private float getRadius() {
        // The radius is half the smaller inner dimension, so the circle fits in both directions.
        if (this.getInnerWidth() > this.getInnerHeight()) {
            return this.getInnerHeight() / 2.0f;
        }
        return this.getInnerWidth() / 2.0f;
    }

    private float getRingSpacing() throws Exception {
        // The distance between rings; e.g. a radius of 100 with five major ticks gives 25.
        return this.getRadius() / (this.secondaryAxis.getScale().getMajorValues().length - 1);
    }

    private int getLabelInterval() throws Exception {
        // The interval is TextLayoutHelper.countLines for the ring spacing and the axis text
        // style; buildSecondaryLayout labels every interval-th tick.
        return TextLayoutHelper.countLines(this.getRingSpacing(), this.secondaryAxis.getTextStyle(), this.context);
    }

    private float getSeriesSpacing() throws Exception {
        // Pixels per radial unit; e.g. a radius of 100 over a span of 50 gives 2.
        return this.getRadius() / (float) this.secondaryAxis.getScale().getSpan();
    }

    private float getDegreesPerUnit() throws Exception {
        // Degrees per angular unit, so the full primary span covers one full turn.
        return 360.0f / (float) this.primaryAxis.getScale().getSpan();
    }
}
