/*
 * Abstract base for a two-axis chart plot area: it maps data pairs to packed positions, splits a
 * series into drawable runs, and tracks four margins that shrink the inner plot rectangle.
 * Subclasses supply the axis layouts, the coordinate mapping, label drawing and the render steps.
 * layout() and render() each run their fixed sequence of hooks once and ignore later calls.
 * Margins only grow through extendBounds; applyOffsets, run from prepareRender after renderCore,
 * then trims them against the bounds and canvas when clipping is on.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BitFlagSet;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.common.layout.styles.internal.PackedSize;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;

abstract class ChartPlane implements ContourData {
    protected float left;
    protected float right;
    protected float top;
    protected float bottom;
    protected ChartAxis primaryAxis;
    protected ChartAxis secondaryAxis;
    protected boolean reversed;
    protected RenderOptions context;
    protected RectF bounds;
    protected boolean clipped;
    private boolean layoutDone;
    private boolean renderDone;

    /**
     * Keeps the given primary in primaryAxis only when the secondary axis is reversed; otherwise
     * the two fields hold the swapped axes.
     */
    protected ChartPlane(ChartAxis primary, ChartAxis secondary, RenderOptions context, RectF bounds, boolean clip) {
        // Links the axes first, so both orderings below see a linked pair.
        if (primary.getCrossAxisId() != secondary.getAxisId())
            primary.linkTo(secondary);
        this.context = context;
        this.reversed = secondary.isReversed();
        this.primaryAxis = reversed ? primary : secondary;
        this.secondaryAxis = reversed ? secondary : primary;
        this.bounds = bounds;
        this.clipped = clip;
    }

    @Override
    public final long valueAt(double primary, double secondary) throws Exception {
        return this.valueAtPosition(primary, secondary, true);
    }

    @Override
    public abstract long valueAtPosition(double primary, double secondary, boolean radical) throws Exception;

    @Override
    public long[] calcPositions(DataSeries series) throws Exception {
        long[] result = new long[series.getCount()];
        for (int i = 0; i < series.getCount(); i++) {
            DataValue primary, secondary;
            if ((primary = series.getPoint(i)) == null || (secondary = series.getPairedSeries().findPoint(primary.getKey())) == null)
                continue;
            // A NaN coordinate repeats the previous position, so the line holds still at a gap. At
            // index 0 there is no previous slot, and the NaN values are passed to valueAtPosition
            // unchanged.
            result[i] = Double.isNaN(primary.getValue()) || Double.isNaN(secondary.getValue()) ? i > 0 ? result[i - 1] : valueAtPosition(primary.getValue(), secondary.getValue(), true) : valueAtPosition(primary.getValue(), secondary.getValue(), true);
        }
        return result;
    }

    @Override
    public final int[] findRanges(DataSeries series) {
        // Undoes the swap made in the constructor: in both cases the local primary is the
        // constructor's primary argument.
        ChartAxis primary = reversed ? primaryAxis : secondaryAxis;
        ChartAxis secondary = reversed ? secondaryAxis : primaryAxis;
        int len = series.getCount(), first = -1, count = 0;
        BitFlagSet ranges = new BitFlagSet();
        for (int i = 0; i < len; i++) {
            DataValue primary2, secondary2;
            primary2 = series.getPoint(i);
            secondary2 = primary2 == null ? null : series.getPairedSeries().findPoint(primary2.getKey());
            if (isSkipped(primary2, secondary2, first, primary, secondary)) {
                // A skipped point closes the open run, if any, and resets first so the next
                // drawable point starts a new one.
                if (first >= 0 && count > 0) {
                    ranges.add(first);
                    ranges.add(count);
                    first = -1;
                    count = 0;
                }
            } else {
                if (first < 0)
                    first = i;
                count++;
            }
        }
        // Flushes a run that reaches the end of the series.
        if (first >= 0 && count > 0) {
            ranges.add(first);
            ranges.add(count);
        }
        return ranges.toArray();
    }

    /**
     * A NaN only ends a run at its start (first < 0); inside an open run it is kept unless the
     * clipping test rejects it.
     */
    private static boolean isSkipped(DataValue primary, DataValue secondary, int first, ChartAxis primaryAxis, ChartAxis secondaryAxis) {
        if (primary == null || secondary == null)
            return true;
        if (first < 0) {
            if (Double.isNaN(primary.getValue()))
                return true;
            if (Double.isNaN(secondary.getValue()))
                return true;
        }
        if (TextLayoutHelper.needsClipping(primaryAxis, primary.getValue()))
            return true;
        if (TextLayoutHelper.needsClipping(secondaryAxis, secondary.getValue()))
            return true;
        return false;
    }

    @Override
    public final void layout() throws Exception {
        if (layoutDone)
            return;
        if (!this.primaryAxis.hasLayout())
            buildPrimaryLayout();
        if (!this.secondaryAxis.hasLayout())
            buildSecondaryLayout();
        layoutCore();
        layoutSecondary();
        layoutDone = true;
    }

    @Override
    public void afterLayout() throws Exception {
    }

    protected void layoutCore() throws Exception {
    }

    protected void layoutSecondary() throws Exception {
    }

    protected abstract PathList buildPrimaryLayout() throws Exception;

    protected abstract PathList buildSecondaryLayout() throws Exception;

    /**
     * On a log axis the value becomes log(max(value, 0) + offset) − log(offset) in the axis base
     * before scaling. With base 10, offset 1 and value 99 this gives 2 − 0 = 2, and scale 50 gives
     * 100. Negative inputs are treated as 0.
     */
    protected static float scaleValue(double value, double scale, ChartAxis axis) throws Exception {
        if (axis.isLogScale()) {
            value = (float) (MathFunctions.log(Math.max(value, 0.0) + axis.getOffset().getValue(), axis.getLogBase().getDoubleValue()) - MathFunctions.log(axis.getOffset().getValue(), axis.getLogBase().getDoubleValue()));
        }
        return (float) (value * scale);
    }

    protected final void addLabel(DataValue label, boolean primary) throws Exception {
        // The flag picks the opposite field, matching the swap made in the constructor. Labels are
        // dropped when that axis hides labels or the text is empty.
        ChartAxis axis = primary ? this.secondaryAxis : this.primaryAxis;
        if (!axis.isLabelVisible())
            return;
        if (!StringUtils.hasText(label.getStringValue()))
            return;
        drawLabel(label, primary);
    }

    protected abstract void drawLabel(DataValue label, boolean primary) throws Exception;

    @Override
    public final void render() throws Exception {
        if (renderDone)
            return;
        renderAxis();
        renderGrid();
        renderExtra();
        renderDone = true;
    }

    protected void renderExtra() throws Exception {
    }

    protected abstract void renderAxis() throws Exception;

    protected abstract void renderGrid() throws Exception;

    /**
     * Offsets are applied after renderCore, so they use the margins that renderCore has set.
     */
    protected final void prepareRender() throws Exception {
        renderCore();
        applyOffsets();
    }

    /**
     * Each margin becomes 0 when it is close to a reference size or below its bound; otherwise it
     * is reduced by the bound. With left 30, bounds x 10 and a hit tolerance of 10 (baseSize 8),
     * left is not close and not below, so it becomes 20. The right and bottom bounds are the gap
     * between the bounds' edge and the canvas edge.
     */
    protected void applyOffsets() throws Exception {
        if (!clipped)
            return;
        float offsetX = bounds.getX(), offsetY = bounds.getY();
        // the canvas size is packed into a long: low bits hold the width's float bits
        float maxX = Float.intBitsToFloat((int) context.getCanvasSize()) - bounds.getRight(), maxY = PackedSize.getHeight(context.getCanvasSize()) - bounds.getBottom();
        left = needsClipping(left, offsetX, false) ? 0.0f : left - offsetX;
        top = needsClipping(top, offsetY, true) ? 0.0f : top - offsetY;
        right = needsClipping(right, maxX, false) ? 0.0f : right - maxX;
        bottom = needsClipping(bottom, maxY, true) ? 0.0f : bottom - maxY;
    }

    /**
     * Vertical margins are compared with half the primary axis length, horizontal ones with the
     * hit tolerance.
     */
    private boolean needsClipping(float size, float bound, boolean vertical) throws Exception {
        return MathUtil.approxEqualsF(size, vertical ? getHalfAxisLength() : getHitTolerance()) || size < bound;
    }

    protected abstract void renderCore() throws Exception;

    protected void finishRender() throws Exception {
    }

    @Override
    public void extendBounds(float left, float right, float top, float bottom) throws Exception {
        this.left = Math.max(this.left, left);
        this.right = Math.max(this.right, right);
        this.top = Math.max(this.top, top);
        this.bottom = Math.max(this.bottom, bottom);
        // With clipping on, a right margin near zero becomes −left when the bounds start left of
        // the left margin. For example, right 0, left 20 and bounds x 5 give right −20, which adds
        // the left margin back in getInnerWidth.
        if (clipped) {
            if (MathUtil.isNearZeroF(this.right) && this.bounds.getX() < this.left)
                this.right -= this.left;
            if (MathUtil.isNearZeroF(this.bottom) && this.bounds.getY() < this.top)
                this.bottom -= this.top;
        }
    }

    @Override
    public RectF getLayoutRect() {
        return new RectF(left, top, getInnerWidth(), getInnerHeight());
    }

    @Override
    public AffineMatrix createRange(int track, int mark) {
        return new AffineMatrix();
    }

    @Override
    public AffineMatrix createMarker(int mark) {
        return new AffineMatrix();
    }

    protected final void addAnnotation(long source, long mask, OutlineSource annotation, PathList path, LabelMetrics page) throws Exception {
        ContourShape contour = ContourShape.create(source, mask, annotation);
        TextLayoutHelper.layoutFloatingObjects(contour, path, page, context.getChart().getDefaultArea());
    }

    protected final void fillRange(long left, long rect, LabelMetrics rect2, boolean brush) throws Exception {
        fillPathInternal(new long[]{left, rect}, rect2, brush);
    }

    protected final void fillPath(long[] pMask, LabelMetrics points, boolean inLayout) throws Exception {
        fillPathInternal(pMask, points, inLayout);
    }

    /**
     * inLayout chooses between the chart's primary and secondary areas. The area's clip is
     * narrowed to the plane bounds only while the shape is laid out, then the earlier clip is put
     * back so later drawing on that canvas is not cut to this plane.
     */
    private void fillPathInternal(long[] pMask, LabelMetrics points, boolean inLayout) throws Exception {
        ChartArea area = inLayout ? this.context.getChart().getPrimaryArea() : this.context.getChart().getSecondaryArea();
        RectF hit = area.getCanvas().getClip();
        area.getCanvas().setClip(this.bounds);
        ContourShape contour = ContourShape.fromPoints(pMask, false, false);
        contour.setStyle(TextLayoutHelper.layoutParagraph(points, area, 0));
        TextLayoutHelper.layoutFloatingObjects(contour, this.context.getLayer(0), points, area);
        area.getCanvas().setClip(hit);
    }

    @Override
    public final float getInnerWidth() {
        // Bounds width minus both side margins, floored at 0. For example, width 200 with margins
        // 20 and 30 gives 150.
        return Math.max(this.bounds.getWidth() - (this.left + this.right), 0.0f);
    }

    @Override
    public final float getInnerHeight() {
        return Math.max(this.bounds.getHeight() - (this.top + this.bottom), 0.0f);
    }

    @Override
    public final RectF getBounds() {
        return this.bounds;
    }

    @Override
    public final float getLeft() {
        return this.left;
    }

    @Override
    public final float getRight() {
        return this.right;
    }

    @Override
    public final float getTop() {
        return this.top;
    }

    @Override
    public final float getBottom() {
        return this.bottom;
    }

    protected final float getHitTolerance() {
        // For example, a baseSize of 8 gives a tolerance of 10.
        return this.context.getChart().baseSize * 1.25f;
    }

    protected final float getHalfAxisLength() throws Exception {
        return this.primaryAxis.getAxisLength() / 2.0f;
    }

    public final boolean isClipped() {
        return clipped;
    }

    @Override
    public final float getPieVerticalRadius() {
        throw new UnsupportedOperationException("Getting PieVerticalRadius is not supported for this type of plane.");
    }

    @Override
    public final float getPieHorizontalRadius() {
        throw new UnsupportedOperationException("Getting PieHorizontalRadius is not supported for this type of plane.");
    }

    @Override
    public final PlaneStyle getStyle() {
        return this.context.getChartFormat().getPlotArea().getPlaneStyle();
    }

    @Override
    public final float getRotation() {
        return 0.0f;
    }
}
