/*
 * Lays out and draws a two-dimensional plane whose primary axis maps to x and secondary axis to y:
 * it turns axis values into packed pixel points, sizes the margins around the plot, and emits axis
 * lines, ticks, gridlines, labels and a legend panel onto numbered context layers. renderCore
 * fixes the order of work: left and right margins from secondary-label widths, then the scale step
 * and the top and bottom margins from primary labels, then the base finishRender, cross-position
 * alignment, the legend section and a final clamp. Axis lines, ticks, gridlines and labels are all
 * positioned through toPixel, which adds the current left and top margins, so they depend on the
 * margins already computed. The margins, tickSpacing and two lazily measured label sizes are
 * shared state that updateScaleStep, layoutLabelLeft, getCachedX and getCachedY refresh.
 * computeLayout is a separate pass that proposes a new plot rectangle, or RectF.EMPTY in the cases
 * it rejects, including whenever a legend exists.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class CartesianAxis extends ChartPlane {
    
    // ***** FIELDS *****

    private float tickSpacing;

    /**
     * Packed measure of the primary-axis labels. getCachedX fills it lazily while BidiChar.isEmpty
     * reports it empty, and layoutLabelLeft overwrites it with a measure that uses tickSpacing and
     * staggering.
     */
    private long cachedXMeasure = 0L;
    /**
     * Packed measure of the secondary-axis labels, filled lazily by getCachedY using
     * computeTitleBaseline as the limit and then reused by every margin calculation that reads it.
     */
    private long cachedYMeasure = 0L;

    /**
     * Source of the plot, its series count, its legend and its fixed-scale and forced-label flags,
     * all of which steer the layout branches below.
     */
    protected DiagramContext chart;

    /**
     * Same object the constructor casts to AxisPairSource to get both axes; here it supplies the
     * compact and hidden-title flags.
     */
    protected Node3 axisModel;

    /**
     * Stays null until layoutLegendSection runs with a legend present. layoutSecondary does
     * nothing while it is null, and buildPrimaryLayout stops before ticks and labels when it is
     * set on a reversed non-date plane.
     */
    private LegendLayout seriesLayout;
    /**
     * Font size passed for primary-axis labels; secondary-axis labels always use the literal 22 in
     * drawLabel, and nothing in this class changes this field.
     */
    private int defaultFontSize = 22;

    /**
     * Shared helper that measures, spaces, skips and creates the tick labels; every label-size
     * decision in this class goes through it.
     */
    private AxisLabelLayout labelLayout;
    /**
     * Read once from flag 8 of the primary axis text body. While it is false, releaseCache drops
     * that body's cached layout before each rescale and after primary labels are laid out.
     */
    private boolean overlapEnabled;


    // ***** CONSTRUCTORS *****

    CartesianAxis(DiagramContext chart, Node3 model, RenderOptions context, RectF bounds, boolean reversed) throws Exception {
        // The model must implement AxisPairSource, otherwise the cast throws ClassCastException
        // before any field is set.
        super(((AxisPairSource)model).getPrimaryAxis(), ((AxisPairSource)model).getSecondaryAxis(), context, bounds, reversed);

        this.chart = chart;
        this.axisModel = model;

        // Reads primaryAxis, so it can only run after the super call has assigned the axes.
        this.overlapEnabled = this.primaryAxis.getTextProperties().getBody().hasFlag(8);
        // The label layout is anchored at the secondary axis minimum and keeps the reversed flag
        // and bounds given here.
        this.labelLayout = new AxisLabelLayout(this.context, reversed, this.primaryAxis, this.secondaryAxis.getScaling().getMinimum(), model, bounds);
    }


    // ***** METHODS *****

    @Override
    public void relayout() throws Exception  {
        prepareRender();
    }

    /**
     * The order matters. placeTopBottom sets left and right from secondary labels. layoutLabelLeft
     * then runs updateScaleStep, whose fitToSpace may widen those margins, and measures primary
     * labels with the new tickSpacing. The legend section replaces left and bottom, and
     * clampExtents runs last so no margin ends below its minimum.
     */
    @Override
    protected final void renderCore() throws Exception {
        placeTopBottom();
        layoutLabelLeft();

        finishRender();

        alignAxes();

        layoutLegendSection();

        clampExtents();
    }

    @Override
    public final int getDimension() {
        return 1;
    }

    @Override
    public final int getTickCount() {
        // The tick count reported here is the secondary axis crossing mode value, taken as is.
        return this.secondaryAxis.getCrossing().getMode();
    }

    @Override
    public final DataValue[] getPoints() throws Exception {
        return this.secondaryAxis.getScaling().getMajorPoints();
    }

    @Override
    public final long getOriginPixelX() throws Exception {
        // Returns the full packed point where the two cross values meet, not just an x value; the
        // x part sits in the low 32 bits.
        return toPixel(primaryAxis.getScaling().getCrossValue(), secondaryAxis.getScaling().getCrossValue(), false);
    }

    /**
     * When reversed is false the two arguments swap roles: primaryValue 3 and secondaryValue 7 map
     * to primary 7 and secondary 3. A NaN on either side falls back to that axis cross value.
     */
    @Override
    public final long valueAtPosition(double primaryValue, double secondaryValue, boolean ignoreZero) throws Exception {
        double primary = reversed ? primaryValue : secondaryValue;
        double secondary = reversed ? secondaryValue : primaryValue;

        if (Double.isNaN(primary)) primary = this.primaryAxis.getScaling().getCrossValue();
        if (Double.isNaN(secondary)) secondary = this.secondaryAxis.getScaling().getCrossValue();

        // ignoreZero is passed through so that toPixel applies the primary axis transform; the
        // result is then shifted right by getOffsetX and up by getOffsetY, half a major interval
        // for axes that are between categories.
        long origin = toPixel(primary, secondary, ignoreZero);
        // The low 32 bits of a packed point hold the x coordinate.
        return PointPacker.pack(Float.intBitsToFloat((int) origin) + this.getOffsetX(), PointPacker.getY(origin) - this.getOffsetY());
    }

    @Override
    public float getZStart() {
        // A two-dimensional plane has no z extent, so both z accessors always throw.
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public float getZEnd() {
        throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
    }

    @Override
    public final void extendBounds(float minimalBorder, float minimalOffset, float startLeft, float startTop) throws Exception {
        // The base class extends first; the scale step is recomputed only for a non-compact,
        // unclipped plot without a fixed scale and with more than one series.
        super.extendBounds(minimalBorder, minimalOffset, startLeft, startTop);

        if (!axisModel.isCompact() && !isClipped() && !chart.getPlot().hasFixedScale()
                && chart.getPlot().getSeries().size() > 1) {
            updateScaleStep();
        }
    }

    protected final long toPixelPosition(double primary, double secondary) throws Exception {
        // Same mapping as toPixel but never applies the primary axis transform.
        return toPixel(primary, secondary, false);
    }


    // *********** PRIVATE ***********

    // Converts a pair of axis values into a packed plot position.
    private long toPixel(double primary, double secondary, boolean ignoreZero) throws Exception {
        // The transform is applied only when the caller asks for it through ignoreZero and the
        // axis actually has one.
        if (ignoreZero && this.primaryAxis.hasTransform())
            primary = this.primaryAxis.getScaling().transform(primary);

        // Date axes go through the calendar-aware mapping; others are measured linearly from the
        // axis minimum.
        float x = this.primaryAxis.isDateAxis() ?
                this.dateOffsetToPixel(primary) :
                linearToPixelX(primary - this.primaryAxis.getScaling().getMinimum());
        // Reversing mirrors x inside the inner width before the left margin is added.
        x = this.primaryAxis.isReversed() ? getInnerWidth() - x : x;
        x += left;

        // Screen y grows downward, so a non-reversed axis is flipped: a linear result of 30 in an
        // inner height of 200 becomes 170, then the top margin is added. A reversed axis keeps 30.
        float y = linearToPixelY(secondary - this.secondaryAxis.getScaling().getMinimum());
        y = this.secondaryAxis.isReversed() ? y : getInnerHeight() - y;
        y += top;

        return PointPacker.pack(x, y);
    }

    private float dateOffsetToPixel(double value) throws Exception {
        // Base units 0 and 1 use the plain linear mapping; other units place values by whole
        // calendar periods.
        if (this.primaryAxis.getScaling().getBaseUnit() == 1 || this.primaryAxis.getScaling().getBaseUnit() == 0)
            return linearToPixelX(value - this.primaryAxis.getScaling().getMinimum());

        // Each major interval gets an equal share of the inner width, so all calendar periods are
        // drawn the same width whatever their length in days.
        float dataSpan = getInnerWidth() / (this.primaryAxis.getScaling().getMajorPoints().length - 1);

        LicenseDate minimum = LicenseDate.fromDouble(this.primaryAxis.getScaling().getMinimum()).getDate();
        LicenseDate currentValue = LicenseDate.fromDouble(value).getDate();

        // Base unit 3 counts whole years; any other counts months. A minimum in month 3 of one
        // year and a value in month 7 of the next gives 12 + 4 = 16 periods.
        float scaleDiff = this.primaryAxis.getScaling().getBaseUnit() == 3 ?
                (float)(currentValue.getYear() - minimum.getYear()) :
                (currentValue.getYear() - minimum.getYear()) * 12 + (currentValue.getMonth() - minimum.getMonth());

        // The fractional positions inside the period are added, so with a dataSpan of 40, 16 whole
        // periods, a value offset of 0.5 and a minimum offset of 0 the result is (16 + 0.5 - 0) *
        // 40 = 660.
        float minimumOffset = toDateOffset(this.primaryAxis.getScaling().getMinimum());
        float valueOffset = toDateOffset(value);

        return (scaleDiff + valueOffset - minimumOffset) * dataSpan;
    }

    /**
     * Returns how far the value lies through its calendar year (base unit 3) or month: start is
     * the first day of the period and end is its last day, found by adding one period and stepping
     * back one day.
     */
    private float toDateOffset(double value) {
        LicenseDate date = LicenseDate.fromDouble(value).getDate();
        LicenseDate start;
        LicenseDate end;

        if (this.primaryAxis.getScaling().getBaseUnit() == 3) {
            start = new LicenseDate(date.getYear(), 1, 1);
            end = start.addYears(1).addDays(-1.0);
        } else {
            start = new LicenseDate(date.getYear(), date.getMonth(), 1);
            end = start.addMonths(1).addDays(-1.0);
        }

        float current = (float)start.toDouble();
        float total = (float)end.toDouble();

        // A zero-length period would divide by zero, so it yields offset 0 instead.
        return (float)(MathUtil.isZero(total - current) ?
                0 :
                (value - current) / (total - current));
    }

    private float linearToPixelX(double primaryPosition) throws Exception {
        // getUnitsPerPixelX supplies inner width divided by axis range; scaleValue in the base
        // class does the final conversion.
        return scaleValue(primaryPosition, getUnitsPerPixelX(), this.primaryAxis);
    }

    private float linearToPixelY(double secondaryPosition) throws Exception {
        return scaleValue(secondaryPosition, getUnitsPerPixelY(), this.secondaryAxis);
    }

    @Override
    protected final void renderAxis() throws Exception {
        // The segment runs along the secondary axis at the primary cross value, so primary
        // gridlines span from the secondary minimum to its maximum.
        long start = toPixel(primaryAxis.getScaling().getCrossValue(), secondaryAxis.getScaling().getMinimum(), false);
        long end = toPixel(primaryAxis.getScaling().getCrossValue(), secondaryAxis.getScaling().getMaximum(), false);

        // Minor gridlines are drawn before major ones; an axis without a gridline definition gets
        // none of that kind.
        if (this.primaryAxis.getMinorGridlines() != null)
            drawTickMarks(start, end, false, false);

        if (this.primaryAxis.getMajorGridlines() != null)
            drawTickMarks(start, end, false, true);
    }

    @Override
    protected final void renderGrid() throws Exception {
        // The segment runs along the primary axis at the secondary cross value, so secondary
        // gridlines span the full primary range.
        long start = toPixel(primaryAxis.getScaling().getMinimum(), secondaryAxis.getScaling().getCrossValue(), false);
        long end = toPixel(primaryAxis.getScaling().getMaximum(), secondaryAxis.getScaling().getCrossValue(), false);

        if (this.secondaryAxis.getMinorGridlines() != null)
            drawTickMarks(start, end, true, false);

        if (this.secondaryAxis.getMajorGridlines() != null)
            drawTickMarks(start, end, true, true);
    }

    /**
     * For secondary points each line keeps the point's y and takes x from start and end; for
     * primary points it keeps the point's x and takes y from start and end. Hidden points and
     * points skipped by the axis tick-mark skip are left out.
     */
    private void drawTickMarks(long start, long end, boolean secondary, boolean major) throws Exception {
        ChartAxis axis = secondary ? this.secondaryAxis : this.primaryAxis;
        DataValue[] points = major ? axis.getScaling().getMajorPoints() : axis.getScaling().getMinorPoints();
        LabelMetrics settings = major ? axis.getMajorGridlines().getLineFormat() : axis.getMinorGridlines().getLineFormat();

        for (int i = 0; i < points.length; i++) {
            DataValue p = points[i];

            if (!p.isVisible() || isSkipped(i, 0, axis.getTickMarkSkip())) continue;

            double primary = secondary ? this.primaryAxis.getScaling().getCrossValue() : p.getValue();
            double secondary2 = secondary ? p.getValue() : this.secondaryAxis.getScaling().getCrossValue();
            long e = toPixel(primary, secondary2, false);

            fillRange(secondary ? PointPacker.pack(Float.intBitsToFloat((int) start), PointPacker.getY(e)) :
                            PointPacker.pack(Float.intBitsToFloat((int) e), PointPacker.getY(start)),
                    secondary ? PointPacker.pack(Float.intBitsToFloat((int) end), PointPacker.getY(e)) :
                            PointPacker.pack(Float.intBitsToFloat((int) e), PointPacker.getY(end)),
                    settings, major, axis.isSecondaryAxis());
        }
    }

    /**
     * Drops the last flag and delegates to the four-argument fillRange of the base class.
     */
    protected void fillRange(long configuration, long e, LabelMetrics settings, boolean coordinated, boolean start) throws Exception  {
        fillRange(configuration, e, settings, coordinated);
    }

    @Override
    protected PathList buildPrimaryLayout() throws Exception  {
        // The primary axis line is drawn along the primary range at the secondary cross value and
        // goes on layer 11.
        long start = toPixel(primaryAxis.getScaling().getMinimum(), secondaryAxis.getScaling().getCrossValue(), false);
        long end = toPixel(primaryAxis.getScaling().getMaximum(), secondaryAxis.getScaling().getCrossValue(), false);

        PathList builder = new PathList();
        context.getLayer(11).add(builder);
        // A compact model draws the line with default LabelMetrics instead of the axis line
        // formatting.
        LabelMetrics labelSettings = this.axisModel.isCompact() ? new LabelMetrics() : this.primaryAxis.getAxisLine();

        addAnnotation(start, end, this.primaryAxis.getLineStyle(), builder, labelSettings);

        // With a legend layout, a reversed plane and a non-date axis, only the axis line is
        // returned: no ticks and no labels.
        if (this.seriesLayout != null && this.reversed && !this.primaryAxis.isDateAxis())
            return builder;

        // Tick mark value 3 suppresses that kind of tick; any other value is passed to addTick as
        // the tick position.
        if (this.primaryAxis.getMajorTickMark() != 3)
            addTicks(true, builder, false);
        if (this.primaryAxis.getMinorTickMark() != 3)
            addTicks(false, builder, false);

        if (!this.primaryAxis.hasTickLabels())
            return builder;

        layoutLabels(false);

        // Labels are laid out before the cached text layout is released, so the release only
        // affects later measuring.
        releaseCache();

        return builder;
    }

    @Override
    protected PathList buildSecondaryLayout() throws Exception  {
        // The secondary axis line runs along the secondary range at the primary cross value and
        // goes on layer 9. Unlike the primary path, labels are laid out without checking
        // hasTickLabels.
        long start = toPixel(primaryAxis.getScaling().getCrossValue(), secondaryAxis.getScaling().getMinimum(), false);
        long end = toPixel(primaryAxis.getScaling().getCrossValue(), secondaryAxis.getScaling().getMaximum(), false);

        PathList builder = new PathList();
        context.getLayer(9).add(builder);

        LabelMetrics settings = this.axisModel.isCompact() ? new LabelMetrics() : this.secondaryAxis.getAxisLine();

        addAnnotation(start, end, this.secondaryAxis.getLineStyle(), builder, settings);

        if (this.secondaryAxis.getMajorTickMark() != 3)
            addTicks(true, builder, true);
        if (this.secondaryAxis.getMinorTickMark() != 3)
            addTicks(false, builder, true);

        layoutLabels(true);

        return builder;
    }

    private void layoutLabels(boolean secondary) throws Exception {
        ChartAxis axis = selectAxis(secondary);
        // When the first major point has level 0, skipping is counted from index 1. Java's
        // remainder is negative for indices before that start, so index 0 is never skipped.
        int firstIndex = axis.getScaling().getMajorPoints()[0].getLevel() == 0 ? 1 : 0;
        // Secondary labels are thinned by computeTickSteps and primary labels by the column count.
        int markInterval = secondary ? computeTickSteps() : getColumnCount();
        int dateIndex = 0;

        for (int i = 0; i < axis.getScaling().getMajorPoints().length; i++) {
            DataValue p = axis.getScaling().getMajorPoints()[i];
            // On a primary date axis the skip index counts only points that have text, so empty
            // entries do not shift the pattern; other axes use the raw array index.
            final int baseIndex = axis.isDateAxis() && !secondary ? dateIndex : i;
            if (StringUtils.isNotEmpty(p.getStringValue())) {
                // With interval 3 and start 1, indices 1, 4 and 7 are kept; forced labels on the
                // secondary axis bypass skipping entirely.
                if (!isSkipped(baseIndex, firstIndex, markInterval) || secondary && this.chart.getPlot().isLabelsForced())
                    addLabel(p, secondary);

                dateIndex++;
            }
        }
    }

    private void addTicks(boolean horizontal, PathList builder, boolean secondary) throws Exception {
        ChartAxis axis = selectAxis(secondary);
        // When horizontal is true the major tick style and major points are used, otherwise the
        // minor ones.
        int position = horizontal ? axis.getMajorTickMark() : axis.getMinorTickMark();
        DataValue[] points = horizontal ? axis.getScaling().getMajorPoints() : axis.getScaling().getMinorPoints();
        // With exactly two major points, hidden points still get ticks.
        boolean ignorePositions = axis.getScaling().getMajorPoints().length == 2;
        // Date axes thin ticks by the label column count, others by the axis tick-mark skip; the
        // counter advances only for points that are considered.
        int markInterval = axis.isDateAxis() ? getColumnCount() : axis.getTickMarkSkip();
        int time = 0;

        for (DataValue p : points) {
            int baseIndex = axis.isDateAxis() ? time : p.getIndex();

            if (p.isVisible() || ignorePositions) {
                if (!isSkipped(baseIndex, 0, markInterval))
                    addTick(p, position, secondary, builder);

                time++;
            }
        }
    }

    private void addTick(DataValue p, int position, boolean secondary, PathList builder) throws Exception  {
        // The tick sits at the point's value on its own axis and at the cross value on the other
        // axis.
        double primary = secondary ? this.primaryAxis.getScaling().getCrossValue() : p.getValue();
        double secondary2 = secondary ? p.getValue() : this.secondaryAxis.getScaling().getCrossValue();

        ChartAxis axis = selectAxis(secondary);
        long test = toPixel(primary, secondary2, false);

        float startY = PointPacker.getY(test);
        float endY = PointPacker.getY(test);
        float startX = Float.intBitsToFloat((int) test);
        float endX = Float.intBitsToFloat((int) test);

        // Offsets by tick mark position: 0 gives +L, +L and -L; 1 gives +L, -L and 0; 2 gives -L,
        // +L and 0, where L is the tick length.
        final float crossOffset = position == 2 ? -axis.getTickLength() : axis.getTickLength();
        final float outsideOffset = position == 1 ? -axis.getTickLength() : axis.getTickLength();
        final float insideOffset = position == 0 ? -axis.getTickLength() : 0;

        // Label positions 1 and 2 stretch the tick along x, position 3 and all other values along
        // y. For the default case with position 0, L = 5 and y = 100, the tick runs from y 105 to
        // 95 across the axis.
        switch (axis.getTickLabelPosition()) {
            case 1:
                startX += crossOffset;
                endX += insideOffset;
                break;
            case 2:
                startX += outsideOffset;
                endX += insideOffset;
                break;
            case 3:
                startY += crossOffset;
                endY += insideOffset;
                break;
            default:
                startY += outsideOffset;
                endY += insideOffset;
                break;
        }

        addAnnotation(PointPacker.pack(startX, startY), PointPacker.pack(endX, endY),
                axis.getLineStyle(), builder, axis.getAxisLine());
    }

    // Returns true when the index does not fall on the mark interval counted from start.
    private static boolean isSkipped(int i, int start, int markInterval) {
        // An interval of 0 disables skipping. With interval 2 and start 0, indices 0 and 2 are
        // kept and 1 and 3 skipped.
        if (markInterval != 0 && (i - start) % markInterval > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected final void drawLabel(DataValue p, boolean coordinated) throws Exception  {
        // Here coordinated selects the secondary axis; the label sits at the point's value and at
        // the other axis label cross value.
        double primary = coordinated ? this.primaryAxis.getScaling().getLabelCrossValue() : p.getValue();
        double secondary = coordinated ? p.getValue() : this.secondaryAxis.getScaling().getLabelCrossValue();

        ChartAxis axis = selectAxis(coordinated);
        long e = toPixel(primary, secondary, false);

        ScaledDataValue stacked = TypeCaster.as(p, ScaledDataValue.class);
        // Only for an axis whose isSecondaryAxis flag is false, whose format is source-linked and
        // whose point is a ScaledDataValue is the point replaced by a copy whose value is scaled
        // with the axis format code and culture.
        DataValue pointAdjusted =
                !axis.isSecondaryAxis() && stacked != null && axis.getFormatSettings().isSourceLinked() ?
                        new SimpleDataValue(p.getIndex(), ScaledDataValue.scale(p.getValue(), axis.getFormatSettings().getFormatCode(), axis.getCulture())) :
                        p;

        int fontSize = coordinated ? 22 : this.defaultFontSize;
        // Secondary labels get a minimum height from the major spacing or the text's minimum label
        // height, whichever is larger, and a limit from computeTitleBaseline; primary labels get
        // limit tickSpacing and minimum 0.
        float minX = coordinated ? Math.max(this.getSpacingY(), AxisMetrics.getLabelMinHeight(axis.getTextProperties(), this.context)) : 0;
        float minY = coordinated ? this.computeTitleBaseline() : this.tickSpacing;

        // Only primary labels may be placed vertically.
        boolean isTextPlacedVertically = this.labelLayout.isVertical() && !coordinated;
        AxisLabel label = this.labelLayout.createLabel(pointAdjusted, minY, isTextPlacedVertically, minX, getInnerWidth(), fontSize, axis);

        // computeLabelX positions secondary labels and computeLabelY positions primary labels; the
        // packed result becomes a translation of the label shape.
        long y = coordinated ? this.computeLabelX(label, e) : this.computeLabelY(label, e);

        // Secondary labels go to layer 22 and primary labels to layer 23.
        PathList builder = coordinated ? this.context.getLayer(22) : this.context.getLayer(23);
        AffineMatrix pos = label.getShape().getTransform();
        pos.translate(Float.intBitsToFloat((int) y), PointPacker.getY(y), 0);

        builder.add(label.getShape());
    }

    @Override
    protected void layoutSecondary() throws Exception  {
        // Without a legend layout there is nothing to place, and layer 12 is left untouched.
        if (this.seriesLayout == null) {
            return;
        }

        PathList builder = this.context.getLayer(12);
        // The layer is cleared first so repeated layout passes do not stack several legend panels.
        builder.clear();
        builder.add(this.getCachedSeriesPanel());
    }

    protected final PathList getCachedSeriesPanel() throws Exception  {
        // Requires seriesLayout to have been created by layoutLegendSection. The height passed is
        // the primary label height plus label offset plus tick length.
        return this.seriesLayout.render(this.left, this.right, this.bottom, this.reversed, BidiChar.getHeight(this.getCachedX()) + this.primaryAxis.getLabelOffset() + this.primaryAxis.getTickLength());
    }

    private long computeLabelX(AxisLabel label, long e) throws Exception {
        float x = Float.intBitsToFloat((int) e);
        float y = PointPacker.getY(e);

        // The label is centred vertically on the point: a 20-high label at y 100 with no y offset
        // starts at 90.
        y += -this.getOffsetY() - (label.getRect().getHeight() / 2.0f);
        // On the far side the label ends its label offset left of the point; otherwise it starts
        // that offset to the right.
        x += this.secondaryAxis.isOnFarSide() ? -(label.getRect().getWidth() + this.secondaryAxis.getLabelOffset()) :
                this.secondaryAxis.getLabelOffset();

        return PointPacker.pack(x, y);
    }

    private long computeLabelY(AxisLabel label, long e) throws Exception {
        float x = Float.intBitsToFloat((int) e);
        float y = PointPacker.getY(e);

        float verticalOffset = this.labelSpacingOffset(false);

        // On the far side the label starts its label offset below the point; otherwise it ends
        // that offset above it, because screen y grows downward.
        y += verticalOffset;
        y += this.primaryAxis.isOnFarSide() ? this.primaryAxis.getLabelOffset() : -(label.getRect().getHeight() + this.primaryAxis.getLabelOffset());

        // The horizontal shift comes from the label layout for the label's width, plus half a
        // major interval when between categories.
        x += this.getOffsetX() + this.labelLayout.getHorizontalShift(label.getRect().getWidth());

        return PointPacker.pack(x, y);
    }

    @Override
    public final float computeCategoryWidth(int maxWidth, int padding, int gap) throws Exception {
        // Reversed planes divide the x spacing, others the y spacing. With spacing 300, maxWidth
        // 3, padding 150 and gap 50, the divisor is 3 + 1.5 - 0.5 * 2 = 3.5, giving about 85.7.
        return (this.reversed ? this.getSpacingX() : this.getSpacingY()) /
                (maxWidth + padding / 100.0f - gap / 100.0f * (maxWidth - 1));
    }

    private void alignAxes() throws Exception {
        // Only an axis with a cross position moves a margin: the primary axis moves bottom on its
        // far side and top otherwise, and the secondary axis moves left or right likewise.
        if (this.primaryAxis.hasCrossPosition()) {
            if (this.primaryAxis.isOnFarSide()) {
                this.bottom = this.scaleOffsetAdjust(this.bottom, plotBounds.getHeight(), this.getDataSpanY(),
                        this.secondaryAxis.getScaling().getRange(), this.getHalfAxisLength());
            } else {
                this.top = this.scaleOffsetAdjust(this.top, plotBounds.getHeight(), this.getDataGapY(),
                        this.secondaryAxis.getScaling().getRange(), this.getHalfAxisLength());
            }
        }

        if (this.secondaryAxis.hasCrossPosition()) {
            if (this.secondaryAxis.isOnFarSide()) {
                this.left = this.scaleOffsetAdjust(this.left, plotBounds.getWidth(), this.getDataSpanX(),
                        this.primaryAxis.getScaling().getRange(), this.getSpacingAdjustY(true));
            } else {
                this.right = this.scaleOffsetAdjust(this.right, plotBounds.getWidth(), this.getDataSpanXAlt(),
                        this.primaryAxis.getScaling().getRange(), this.getSpacingAdjustY(false));
            }
        }
    }

    private void clampExtents() throws Exception {
        this.clampTopBottom();
        this.clampLeftRight();
    }

    private void clampTopBottom() {
        // Despite the method name, this keeps left and right at least at the hit tolerance.
        left = Math.max(left, getHitTolerance());
        right = Math.max(right, getHitTolerance());
    }

    private void clampLeftRight() throws Exception {
        // Despite the method name, this keeps top and bottom at least at half the axis length.
        top = Math.max(top, getHalfAxisLength());
        bottom = Math.max(bottom, getHalfAxisLength());
    }

    /**
     * Compares the margin's share of the plot dimension with the data's share of the axis range.
     * Margin 50 of 200 is 0.25; a data span of 2.5 out of 10 matches and returns the alternative,
     * while 3 out of 10 gives (1 - 0.3) * 50 = 35.
     */
    private static float scaleOffsetAdjust(float bandLength, float innerBandLength, double dataSpan, double axisSpan, float alternative) {
        float barRel = bandLength / innerBandLength;
        double axisRel = dataSpan / axisSpan;

        if (MathUtil.equalsApprox(barRel, axisRel)) {
            return alternative;
        }

        float overlapRel = 1 - (float)axisRel;

        return overlapRel * bandLength;
    }

    protected void placeTopBottom() throws Exception  {
        // Margins change only when the secondary axis exists and shows labels; the clamp at the
        // end always runs.
        if (!this.secondaryAxis.isDeleted() && this.secondaryAxis.hasTickLabels()) {
            // The x component of the cached secondary label measure plus the label offset is the
            // horizontal room the labels need.
            float averageLabelHeight = Float.intBitsToFloat((int) this.getCachedY()) + this.secondaryAxis.getLabelOffset();

            if (this.isClipped()) {
                boolean rangeReversed = this.secondaryAxis.isSecondaryAxis() && this.secondaryAxis.getCrossesMode() == 2;
                boolean leftMargin = this.secondaryAxis.isSecondaryAxis() && this.secondaryAxis.getCrossesMode() == 1;

                // When clipped, margins move only if labels spill past the bounds' left edge or
                // the canvas width, and only for a secondary axis flagged secondary whose crossing
                // mode and side match; otherwise the current margin is kept.
                float leftOverlap = averageLabelHeight - this.getBounds().getLeft();
                if (leftOverlap > 0) left = this.secondaryAxis.isOnFarSide() && leftMargin ? leftOverlap : this.left;
                float rightOverlap = averageLabelHeight - Float.intBitsToFloat((int) this.context.getCanvasSize()) + this.getBounds().getRight();
                if (rightOverlap > 0) right = !this.secondaryAxis.isOnFarSide() && rangeReversed ? rightOverlap : this.right;
            } else {
                // When not clipped, the labelled side gets the label room and the other side the
                // hit tolerance.
                left = this.secondaryAxis.isOnFarSide() ? averageLabelHeight : this.getHitTolerance();
                right = this.secondaryAxis.isOnFarSide() ? this.getHitTolerance() : averageLabelHeight;
            }
        }

        this.clampTopBottom();
    }

    protected void layoutLabelLeft() throws Exception  {
        // Runs first so tickSpacing and the left and right margins are current before primary
        // labels are measured.
        this.updateScaleStep();

        if (this.primaryAxis.isDeleted() || !this.primaryAxis.hasTickLabels()) {
            return;
        }

        final boolean reversedLabels = this.labelLayout.isStaggered();
        // This measure replaces the lazily cached value, so later getCachedX calls see the
        // staggered, tick-spaced size.
        this.cachedXMeasure = this.labelLayout.measure(this.tickSpacing, reversedLabels, this.primaryAxis, this.getInnerWidth());

        float maxHeight = BidiChar.getHeight(this.cachedXMeasure);
        float top = maxHeight + this.primaryAxis.getLabelOffset();
        // The label side gets label height plus offset; a far-side axis also adds the title offset
        // to bottom, and the opposite margin gets half the axis length.
        this.top = this.primaryAxis.isOnFarSide() ? this.getHalfAxisLength() : top;
        this.bottom = this.primaryAxis.isOnFarSide() ? top + this.computeTitleOffset(BidiChar.getHeight(this.cachedXMeasure)) :
                this.getHalfAxisLength();
    }

    private float computeTitleOffset(float cachedXMeasure) throws Exception {
        // Compact reversed planes and hidden titles reserve no title space.
        if ((this.axisModel.isCompact() && this.reversed) || this.axisModel.isTitleHidden()) {
            return 0;
        }

        // A fixed 17145 is reserved only when the measured label height is non-zero; the spacing
        // offset is added in both cases.
        float value = MathUtil.isZero(cachedXMeasure) ? 0 : 17145.0f;
        return value + this.labelSpacingOffset(true);
    }

    private float labelSpacingOffset(boolean coordinated) throws Exception  {
        // Labels rotated by 90 degrees either way or with an empty extent get no offset.
        // Multi-line far-side primary labels get 0; other multi-line cases and single-line
        // coordinated cases get box height minus text height; single-line primary labels get the
        // line spacing.
        float verticalOffset = MathUtil.areEqual(Math.abs(this.primaryAxis.getLabelRotation()), 90) ||
                this.primaryAxis.getLabelExtent().isEmpty() ? 0 :
                this.labelLayout.isMultiLine() ?
                        !coordinated && this.primaryAxis.isOnFarSide() ? 0 : this.primaryAxis.getLabelExtent().getBoxHeight() - this.primaryAxis.getLabelExtent().getTextHeight() :
                        coordinated ? this.primaryAxis.getLabelExtent().getBoxHeight() - this.primaryAxis.getLabelExtent().getTextHeight() :
                                this.primaryAxis.getLabelExtent().getLineSpacing();

        return verticalOffset;
    }

    private void layoutLegendSection() throws Exception  {
        if (this.chart.getPlot().getLegend() == null) {
            return;
        }

        // Only a reversed plane with a non-date primary axis is not first in group; that case
        // doubles the left gap and skips the extra bottom gaps.
        boolean firstInGroup = !this.primaryAxis.isDateAxis() && this.reversed ? false : true;
        ChartAxis axis = this.reversed ? this.primaryAxis : this.secondaryAxis;

        this.seriesLayout = new LegendLayout(this.chart.getPlot(), axis, this.context, this.plotBounds, this.clipped);

        float panelWidth = this.seriesLayout.getWidth();
        // Left is widened to fit the legend panel plus one or two gaps of 76200, but never
        // narrowed.
        this.left = Math.max(this.left, panelWidth + 76200.0f * (firstInGroup ? 1 : 2));
        this.seriesLayout.arrange(this.reversed, this.right, this.left);

        // Bottom is replaced by the legend height, not added to, so the earlier bottom margin is
        // discarded.
        this.bottom = this.seriesLayout.getHeight();
        if (firstInGroup) {
            this.bottom += 152400.0f + this.primaryAxis.getTitleSpacing() + this.primaryAxis.getLabelOffset();
            // Non-reversed planes get a further 2.5 points converted by TypeCaster.fromPoints.
            this.bottom += this.reversed ? 0 : TypeCaster.fromPoints(2.5);
        }
    }

    private void updateScaleStep() throws Exception  {
        // Dropping the cached text layout first keeps the spacing below from reusing a stale
        // measurement when overlap is disabled.
        this.releaseCache();

        float innerWidth = this.getStepSize();

        // tickSpacing comes from the per-step width, the inner size and the label column count,
        // and then feeds fitToSpace and label measuring.
        this.tickSpacing = this.labelLayout.computeSpacing(innerWidth, this.getInnerWidth(), this.getInnerHeight(), this.getColumnCount());
        this.fitToSpace();
    }

    private void releaseCache() {
        if (!this.overlapEnabled) {
            this.primaryAxis.getTextProperties().getBody().setCachedLayout(null);
        }
    }

    private void fitToSpace() throws Exception  {
        // The loop runs only when the plot is unclipped or compact and has no legend.
        boolean overlap = !this.isClipped() || this.axisModel.isCompact();
        if (!overlap || this.chart.getPlot().getLegend() != null) {
            return;
        }

        // Each pass can only widen left and right. The loop ends once neither recomputed margin
        // exceeds the current one beyond tolerance.
        while (true) {
            float left = getSpacingAdjustY(true);
            float right = getSpacingAdjustY(false);
            if (MathUtil.areClose(this.left, Math.max(this.left, left)) &&
                    MathUtil.areClose(this.right, Math.max(this.right, right))) {
                return;
            }

            this.left = Math.max(this.left, left);
            this.right = Math.max(this.right, right);
        }
    }

    private float getSpacingAdjustY(boolean secondary) throws Exception {
        return this.labelLayout.computeMargin(secondary, this.tickSpacing, this.getSpacingX(), this.getInnerWidth());
    }

    
    // ***** MEASURING *****

    private float getStepSize() throws Exception {
        // Staggered labels count categories; otherwise the intervals between points, so 11 points
        // give 10.
        int seriesCount = this.labelLayout.isStaggered() ?
                this.primaryAxis.getScaling().getCategoryCount() :
                this.primaryAxis.getScaling().getPointCount() - 1;

        // With 3 columns and 10 points the steps are ceil(11 / 3) = 4. With one column,
        // between-category axes use the count itself and other axes add one.
        int steps = this.getColumnCount() > 1 ?
                (int)MathFunctions.ceiling((double)(seriesCount + 1) / this.getColumnCount()) :
                this.primaryAxis.isBetweenCategories() ? seriesCount : seriesCount + 1;

        // The full plot width is used when clipped or without a primary transform, the inner width
        // otherwise; zero steps divide by 1 to avoid division by zero.
        float width = this.clipped || !this.primaryAxis.hasTransform() ? plotBounds.getWidth() : this.getInnerWidth();

        return width / (steps == 0 ? 1 : steps);
    }

    private long measureXLabels(float limit) throws Exception {
        // Both measure helpers skip staggering and differ only in the axis passed.
        return this.labelLayout.measure(limit, false, this.primaryAxis, this.getInnerWidth());
    }

    private long measureYLabels(float limit) throws Exception {
        return this.labelLayout.measure(limit, false, this.secondaryAxis, this.getInnerWidth());
    }


    // ********** LAYOUT ***********

    private ChartAxis selectAxis(boolean secondary) {
        return secondary ? this.secondaryAxis : this.primaryAxis;
    }

    final RectF computeLayout() throws Exception {
        // Any legend makes this return RectF.EMPTY, because isLegendAbsent is then false.
        if (!isLegendAbsent()) return RectF.EMPTY;

        double angle = this.primaryAxis.getTextProperties().getBody().getTextRotation().getAngle();
        long primaryLength = this.labelLayout.measureLabels(true, this.tickSpacing);
        long secondaryLength = this.labelLayout.measureLabels(false, this.tickSpacing);

        float tickInterval = this.labelLayout.getMinWidth(Float.intBitsToFloat((int) primaryLength));
        // Multiple series together with secondary labels at position 2 take the complex path,
        // which neither stores the label offset in the context nor zeroes the horizontal room for
        // hidden primary labels.
        boolean complex = chart.getPlot().getSeries().size() > 1 &&
                secondaryAxis.getTickLabelPosition() == 2;
        float primitiveWidth = this.computeLeftMargin(Float.intBitsToFloat((int) primaryLength), angle);
        if (!complex) this.context.setLabelOffset(primitiveWidth);

        float primitiveHeight = !complex && (this.primaryAxis.isDeleted() || !this.primaryAxis.hasTickLabels()) ?
                0 :
                this.computeBottomMargin(Float.intBitsToFloat((int) secondaryLength), primitiveWidth, angle);

        // minX is how far the bounds plus label room overrun the canvas width; negative means they
        // fit.
        float minX = this.getBounds().getRight() + primitiveHeight - Float.intBitsToFloat((int) this.context.getCanvasSize());
        // If both label rooms already fit and layout is automatic or complex, no new rectangle is
        // proposed.
        if (primitiveWidth < this.getBounds().getX() && minX < 0 &&
                (!this.primaryAxis.getOwner().isManualLayout() || complex)) {
            return RectF.EMPTY;
        }

        float maxX = complex ?
                Math.max(this.getBounds().getX() - minX, this.context.getMinPlotWidth()) :
                Math.min(Float.intBitsToFloat((int) this.context.getCanvasSize()) - primitiveHeight - this.getBounds().getWidth(),
                        this.getBounds().getX());

        // The new x is the largest of the shifted x, the minimum label width and the left margin.
        float maxY = Math.max(Math.max(maxX, tickInterval), primitiveWidth);

        float minimalMinY = !this.primaryAxis.isDeleted() &&
                this.primaryAxis.isLabelNextToAxis() && this.primaryAxis.isOnFarSide() ?
                BidiChar.getHeight(primaryLength) + this.primaryAxis.getLabelOffset() : 0;

        // A negative additional y means the far-side primary labels overrun the canvas height, so
        // the height shrinks by that overrun.
        float additinalY = BidiChar.getHeight(this.context.getCanvasSize()) - this.getBounds().getBottom() - minimalMinY;
        float maxHeight = this.getBounds().getHeight() + (additinalY < 0 ? additinalY : 0);

        if (primitiveWidth < this.getBounds().getX() && minX < 0 && additinalY > 0)
            return RectF.EMPTY;

        // The width shrinks only when x plus width plus the right-hand room would pass the canvas
        // width.
        float maxWidth = maxY + this.getBounds().getWidth() + primitiveHeight > Float.intBitsToFloat((int) this.context.getCanvasSize()) ?
                Float.intBitsToFloat((int) this.context.getCanvasSize()) - primitiveHeight - maxY :
                this.getBounds().getWidth();

        return new RectF(maxY, this.getBounds().getY(), maxWidth, maxHeight);
    }

    private float computeLeftMargin(float maxHeight, double angle) throws Exception {
        // Extra room is added when the secondary axis is flagged secondary, shows labels and uses
        // position 1.
        boolean addStacked = this.secondaryAxis.isSecondaryAxis() && this.secondaryAxis.hasTickLabels() &&
                this.secondaryAxis.getTickLabelPosition() == 1;

        float baseAddition = this.secondaryAxis.isDeleted() ? 0 :
                17145.0f + (addStacked ? Float.intBitsToFloat((int) this.getCachedY()) + this.secondaryAxis.getLabelOffset() : 0);

        // Negative angles use the full label size, others half. Between categories, half a major
        // interval is subtracted and the result floored at 0: size 100, angle 30 and spacing 60
        // give 50 - 30 = 20.
        float primitiveMin = this.primaryAxis.isBetweenCategories() ?
            Math.max(0, maxHeight * (angle < 0 ? 1 : 0.5f) - this.getSpacingX() / 2) :
            maxHeight * (angle < 0 ? 1 : 0.5f);

        float minimal = Math.max(baseAddition, primitiveMin);
        return minimal;
    }

    private float computeBottomMargin(float maxWidth, float primitiveWidth, double angle) throws Exception {
        float primitiveHeight = this.primaryAxis.isBetweenCategories() ?
                this.computeCategoryMargin(maxWidth, primitiveWidth, angle) :
                this.computeRotatedMargin(maxWidth, angle);

        // Secondary labels at position 2 force at least 17145 plus their width and offset.
        if (!this.secondaryAxis.isDeleted() && this.secondaryAxis.getTickLabelPosition() == 2 && this.secondaryAxis.hasTickLabels())
            primitiveHeight = Math.max(primitiveHeight,
                    17145.0f + Float.intBitsToFloat((int) this.getCachedY()) + this.secondaryAxis.getLabelOffset());
        return primitiveHeight;
    }

    private float computeCategoryMargin(float maxHeight, float primitiveWidth, double angle) throws Exception {
        float primitiveHeight = 0;

        // Labels rotated by 90 degrees either way need no extra room here.
        if (MathUtil.areEqual(Math.abs(angle), 90)) {
            return primitiveHeight;
        }

        // If some points lack major entries, the generic rotation factors apply.
        if (this.primaryAxis.getScaling().getPointCount() != this.primaryAxis.getScaling().getMajorPoints().length)
            primitiveHeight = this.computeRotatedMargin(maxHeight, angle);
        else if (MathUtil.isNearZero(angle) && this.labelLayout.isWrapped()) {
            float maxX = Math.max(this.getBounds().getX(), primitiveWidth);
            float scaleFactor = maxX + this.getBounds().getWidth() > Float.intBitsToFloat((int) this.context.getCanvasSize()) ?
                    Float.intBitsToFloat((int) this.context.getCanvasSize()) - maxX :
                    this.getBounds().getWidth();

            float xStep = scaleFactor / this.primaryAxis.getScaling().getCategoryCount();

            // A linear fit on the per-category step: step 100000 and label size 60000 give -0.4818
            // * 40000 + 54700 = 35428, floored at 0.
            primitiveHeight = Math.max(0, -0.4818f * (xStep - maxHeight) + 54700.0f);
        }
        else if (angle < 0) {
            float xStep = Float.intBitsToFloat((int) this.context.getCanvasSize()) / this.primaryAxis.getScaling().getPointCount();
            float boxSizeX = AxisMetrics.getLabelBoxWidth(this.primaryAxis.getTextProperties(), this.context);
            // Negative angles scale the label box width by the cosine of the normalized angle;
            // positive angles with full major points and unwrapped labels get 0.
            float maxY = (float)Math.cos(MathUtil.toRadians(MathUtil.normalizeAngle(angle)));

            primitiveHeight = Math.max(0, 1.5f * (boxSizeX * maxY) - xStep * 0.5f + 50800.0f);
        }

        return primitiveHeight;
    }

    private static float computeRotatedMargin(float maxHeight, double angle) {
        // Size 170 at angle 0 gives 100; at ±90 it gives 238. A NaN angle fails every test and
        // gives 0.
        float primitiveHeight = MathUtil.isNearZero(angle) ?  maxHeight / 1.7f :
                                MathUtil.areEqual(Math.abs(angle), 90) ? maxHeight * 1.4f :
                                angle > 0 ? maxHeight * 1.2f :
                                angle < 0 ? maxHeight / 1.5f :
                                0;
        return primitiveHeight;
    }

    private boolean isLegendAbsent() {
        if (chart.getPlot().getLegend() == null) return true;
        return false;
    }

    private float computeTitleBaseline() throws Exception  {
        float ascent;
        if (!this.isClipped()) {
            // Unclipped planes use the context's maximum label size; clipped near-side planes use
            // the canvas width.
            ascent = this.context.getMaxLabelSize();
        } else {
            if (!this.secondaryAxis.isOnFarSide())
                ascent = Float.intBitsToFloat((int) this.context.getCanvasSize());
            else {
                float topCorner = this.secondaryAxis.getTextProperties().getBody().getTopInset();
                float bottomCorner = this.secondaryAxis.getTextProperties().getBody().getBottomInset();
                // On the far side a major interval taller than two label lines allows bounds.left
                // plus 4 pixels and the top and bottom insets; otherwise the maximum label size is
                // used.
                float additional = this.getSpacingY() > 2 * AxisMetrics.getLabelLineHeight(this.secondaryAxis.getTextProperties(), this.context) ?
                        this.getBounds().getLeft() + TypeCaster.fromPixels(4) + topCorner + bottomCorner : this.context.getMaxLabelSize();
                ascent = additional;
            }
        }
        return ascent;
    }

    private double getUnitsPerPixelY() throws Exception  {
        // Inner height divided by range: 200 over a range of 10 gives 20 per unit. Both ratios
        // pass through scaleValue.
        return this.getInnerHeight() / this.secondaryAxis.getScaling().getRange();
    }

    private double getUnitsPerPixelX() throws Exception {
        return this.getInnerWidth() / this.primaryAxis.getScaling().getRange();
    }

    private double getDataSpanY() throws Exception {
        // Distance from the cross value to the minimum, or to the maximum when reversed: min 0,
        // max 10 and cross 4 give 4, or 6 reversed.
        return Math.abs(this.secondaryAxis.isReversed() ? this.secondaryAxis.getScaling().getMaximum() - this.secondaryAxis.getScaling().getCrossValue() :
                this.secondaryAxis.getScaling().getCrossValue() - this.secondaryAxis.getScaling().getMinimum());
    }

    private double getDataGapY() throws Exception {
        // The rest of the range beyond the cross span: 10 - 4 = 6 in the example above.
        return this.secondaryAxis.getScaling().getRange() - this.getDataSpanY();
    }

    private double getDataSpanX() throws Exception {
        return Math.abs(this.primaryAxis.isReversed() ? this.primaryAxis.getScaling().getMaximum() - this.primaryAxis.getScaling().getCrossValue() :
                this.primaryAxis.getScaling().getCrossValue() - this.primaryAxis.getScaling().getMinimum());
    }

    private double getDataSpanXAlt() throws Exception {
        // Mirror of getDataSpanX, measuring the other side of the cross value.
        return Math.abs(this.primaryAxis.isReversed() ? this.primaryAxis.getScaling().getCrossValue() - this.primaryAxis.getScaling().getMinimum() :
                this.primaryAxis.getScaling().getMaximum() - this.primaryAxis.getScaling().getCrossValue());
    }

    private float getSpacingY() throws Exception  {
        // Inner height per major interval: 5 major points over 200 give 50.
        return this.getInnerHeight() / (this.secondaryAxis.getScaling().getMajorPoints().length - 1);
    }

    private float getSpacingYAlt() throws Exception {
        return this.getInnerHeight() / (this.secondaryAxis.getScaling().getCategoryCount() - 1);
    }

    private int computeTickSteps() throws Exception  {
        float maxSpacing = this.getSpacingYAlt();
        // When rotation is near zero and the measured labels are taller than the label box, the
        // box height is used; otherwise the text height.
        float labelLength = MathUtil.isNearZero(this.primaryAxis.getLabelRotation()) &&
                MathUtil.isGreater(BidiChar.getHeight(this.cachedXMeasure),
                        this.primaryAxis.getLabelExtent().getBoxHeight()) ?
                this.primaryAxis.getLabelExtent().getBoxHeight() : this.primaryAxis.getLabelExtent().getTextHeight();

        // A legend doubles the available spacing before the interval is computed.
        maxSpacing = this.chart.getPlot().getLegend() != null ? maxSpacing * 2 : maxSpacing;

        return AxisMetrics.computeInterval(maxSpacing, labelLength);
    }

    private float getSpacingX() throws Exception  {
        return this.getInnerWidth() / (this.primaryAxis.getScaling().getMajorPoints().length - 1);
    }

    private float getSpacingXAlt() throws Exception {
        return this.getInnerWidth() / (this.primaryAxis.getScaling().getCategoryCount() - 1);
    }

    private int getColumnCount() throws Exception  {
        // A manual spacing interval wins; otherwise 1 when auto skip is disallowed, else a
        // computed skip.
        if (!this.primaryAxis.getTickLabelSpacing().isAuto())
            return this.primaryAxis.getTickLabelSpacing().getInterval();
        if (!this.primaryAxis.allowsAutoSkip()) return 1;

        return computeColumnCount();
    }

    private int computeColumnCount() throws Exception  {
        // The measured label width is added to the span unless the axis is between categories; the
        // span is the bounds width when clipped, the inner width otherwise.
        float originX = this.primaryAxis.isBetweenCategories() ? 0 : Float.intBitsToFloat((int) this.getCachedX());
        float categoryWidth = ((this.isClipped() ? this.getBounds().getWidth() : this.getInnerWidth()) + originX) /
                this.primaryAxis.getScaling().getCategoryCount();
        int result = this.labelLayout.computeSkip(categoryWidth, this.getSpacingXAlt(),
                this.getCachedX());

        return result;
    }

    private float getOffsetX() throws Exception {
        return this.primaryAxis.isBetweenCategories() ? this.getSpacingX() / 2 : 0;
    }

    private float getOffsetY() throws Exception {
        return this.secondaryAxis.isBetweenCategories() ? this.getSpacingY() / 2 : 0;
    }

    private long getCachedY() throws Exception {
        // Measured once and then reused until the field is reset.
        if (BidiChar.isEmpty(this.cachedYMeasure)) {
            this.cachedYMeasure = measureYLabels(this.computeTitleBaseline());
        }
        return this.cachedYMeasure;
    }

    protected final long getCachedX() throws Exception  {
        // Measured against the inner width only while empty; layoutLabelLeft may replace it with a
        // spacing-based measure.
        if (BidiChar.isEmpty(this.cachedXMeasure)) {
            this.cachedXMeasure = measureXLabels(this.getInnerWidth());
        }
        return this.cachedXMeasure;
    }
}
