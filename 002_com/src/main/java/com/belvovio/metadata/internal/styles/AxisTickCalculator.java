/*
 * Computes the tick values and tick markers for a numeric value axis. finalizeTicks calls
 * initRange once to set min, max, step and the fixed flags from the scaling settings or from the
 * first and last slice values. It then makes up to four passes. Each pass snaps the free bounds to
 * step multiples, counts the ticks and builds the markers. It then checks whether the measured
 * labels fit the plot height or width, and coarsens the step when they do not. All helpers share
 * the mutable fields, so initRange must run before any pass, and dataMin and dataMax keep the
 * range as first read.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class AxisTickCalculator extends AxisScale {
    /**
     * When true, the lower bound is pinned, and expandBounds, extendRangeByStep and findTickBound
     * leave min unchanged.
     */
    private boolean minFixed;
    private boolean maxFixed;
    private boolean fixedStep;
    private double min;
    private double max;
    private double step;
    /**
     * Data extremes recorded in initRange before any adjustment; later steps measure span, padding
     * and one-sidedness against them.
     */
    private double dataMax;
    private double dataMin;
    /**
     * Comparison tolerance; updateEpsilon only ever lowers it, to match a step smaller than one.
     */
    private double epsilon = 1e-10;

    AxisTickCalculator(ChartAxis chartAxis) {
        super(chartAxis);
    }

    /**
     * Returns the markers from the first pass whose labels fit. The fourth pass always builds
     * markers, so the result is not null unless an exception is thrown.
     */
    @Override
    protected final PieSlice[] finalizeTicks(PieSlice[] slices) throws Exception {
        PieSlice[] ticks = null;

        // Must run first: it sets the flags, range and initial step that every pass reads.
        initRange(slices);

        for (int i = 0; i < 4; i++) {
            // Only the first pass without tight fit may deflate; every later pass inflates.
            boolean noDeflation = i != 0 || settings.isTightFit();

            // widen the bounds to whole steps
            expandBounds(noDeflation);

            // With tight fit and data that stays within one step, the top snaps to exactly one
            // step, e.g. dataMax 0.8 with step 1 gives max 1.
            if (!maxFixed && settings.isTightFit() && MathUtil.lessOrEqual(dataMax, step)) {
                max = step;
            }

            int tickCount = computeTickCount();

            // A candidate is built when the count is small enough, the range is custom, the step
            // is fixed, or on the last pass, which forces a result.
            if (tickCount <= 11 || isCustomRange() || fixedStep || i >= 3) {
                // On the deflating pass, more than ten ticks lets the ends that sit close to the
                // data grow by one step, so the count is recomputed.
                if (tickCount > 10 && !noDeflation) {
                    extendRangeByStep();
                    tickCount = computeTickCount();
                }
                // Takes the larger decimal count of step and min, so min 0.25 with step 0.5 still
                // gives two decimals.
                int decimalCount = Math.max(countDecimals(step), countDecimals(min));
                double last = tickValue(tickCount - 1, decimalCount);
                ticks = createTicks(tickCount, last, decimalCount);
                if (isConverged(ticks, i)) {
                    return ticks;
                }
            }
            // too many ticks or labels do not fit: retry with a coarser step
            step = niceStep(step);
        }
        return ticks;
    }

    /**
     * An unpinned end grows one step when its gap to the data is nonzero and at most 0.4 step,
     * e.g. max 10, dataMax 9.8, step 1 gives max 11.
     */
    private void extendRangeByStep() {
        double maxGap = Math.abs(max - dataMax);
        double minGap = Math.abs(min - dataMin);
        boolean extendMax = (!MathUtil.isZero(maxGap) &&
                MathUtil.lessOrEqual(maxGap / step, 0.4000000059604645D)) &&
                !maxFixed;
        boolean extendMin = (!MathUtil.isZero(minGap) &&
                MathUtil.lessOrEqual(minGap / step, 0.4000000059604645D)) &&
                !minFixed;

        max += (extendMax ? step : 0.0D);
        min -= (extendMin ? step : 0.0D);
    }

    /**
     * A fixed major unit or disabled auto-fit accepts the first candidate without measuring
     * labels.
     */
    private boolean isConverged(PieSlice[] ticks, int iteration) throws Exception {
        if (fixedStep || settings.isAutoFitDisabled())
            return true;
        return fitsLabels(ticks, iteration);
    }

    /**
     * When max is pinned and the last computed tick falls short of it, an extra
     * BoundarySliceMarker at max is appended.
     */
    private PieSlice[] createTicks(int count, double lastValue, int decimals) {
        PieSlice[] array;
        if (maxFixed && lastValue < max) {
            array = new PieSlice[count + 1];
            array[count] = new BoundarySliceMarker(count, max, false);
        } else {
            array = new PieSlice[count];
        }

        // When only max is fixed, min is lowered so that count minus one steps end at max, e.g.
        // max 100, count 6, step 20 gives min at most 0.
        if (settings.getScaling().getMinimum().isAuto() && !settings.getScaling().getMaximum().isAuto()) {
            min = Math.min(max - (count - 1) * step, min);
        }

        for (int i = 0; i < count; i++) {
            // Horizontal, auto-scaled labels at zero angle use scale 1 in place of the configured
            // label scale.
            boolean unitScale = !settings.isVertical() && settings.getLabelOptions().isAutoScale()
                    && (MathUtil.isZero(settings.getLabelAngle()));
            double value = this.tickValue(i, decimals);
            // A tick computed past a pinned max is clamped to a boundary marker at max.
            if (maxFixed && value > max) {
                array[i] = new BoundarySliceMarker(i, max, false);
            } else {
                array[i] = new OtherSliceMarker(i, value, settings.getNumberFormat(),
                        unitScale ? 1.0D : settings.getLabelOptions().getScale());
            }
        }

        return array;
    }

    /**
     * The count is the rounded number of steps across the range plus one, e.g. 0 to 50 with step
     * 10 gives 6. The inherited getTickCount may override this using the label interval, which
     * counts as 1 when auto.
     */
    private int computeTickCount() {
        int requested = (settings.getLabelInterval().isAuto()) ? 1 : settings.getLabelInterval().getValue();
        int computed = (int) MathFunctions.round(Math.abs(max - min) / this.step, 0, 1) + 1;

        int tickCount = getTickCount(computed, requested);
        // If getTickCount overrides the count, the step is recomputed from the current range
        // divided by the number of steps between that many ticks.
        this.step = (tickCount != computed) ? (this.max - this.min) / Math.max(1, tickCount - 1) : this.step;
        return tickCount;
    }

    /**
     * The value is recomputed from min for each index and then rounded, so drift such as 0.1 * 3 =
     * 0.30000000000000004 becomes 0.3 with one decimal.
     */
    private double tickValue(int index, int decimals) {
        double value = this.min + this.step * index;
        return (decimals < 16) ? MathFunctions.roundTo(value, decimals) : value;
    }

    /**
     * The base is the axis maximum when it is at or below zero, the minimum when it is at or above
     * zero, and zero when the axis spans zero.
     */
    @Override
    protected final double getDefaultBase() throws Exception {
        if (MathUtil.lessOrClose(getMaxValue(), 0.0D, this.epsilon)) {
            return getMaxValue();
        } else if (MathUtil.greaterOrClose(getMinValue(), 0.0D, this.epsilon)) {
            return getMinValue();
        }

        return 0.0;
    }

    /**
     * Compares the plot height (vertical) or width (horizontal) with the space that the labels
     * need.
     */
    private boolean fitsLabels(PieSlice[] ticks, int iteration) throws Exception {
        double tickSpace = settings.isVertical() ? settings.getPlotSize().getHeight() : settings.getPlotSize().getWidth();
        double labelSpace = computeLabelSpace(ticks);
        return tickSpace >= labelSpace;
    }

    /**
     * Unpacks the label size, with the width in the low 32 bits and the height read by
     * BidiChar.upperFloat, and counts only the visible ticks.
     */
    private double computeLabelSpace(PieSlice[] ticks) throws Exception {
        long packedSize = computeLabelWidthKey(ticks);
        float height = BidiChar.upperFloat(packedSize);
        float width = Float.intBitsToFloat((int) packedSize);
        int visibleCount = 0;
        for (PieSlice slice : ticks) {
            if (slice.isVisible()) {
                visibleCount++;
            }
        }
        return computeLabelExtent(height, visibleCount, width);
    }

    // the label size is kept as two floats packed into one long
    private long computeLabelWidthKey(PieSlice[] ticks) throws Exception {
        // Starts from the font size in both dimensions, so no measured label can yield less than
        // that.
        float fontSize = settings.getFont().getSize();
        long key = BidiChar.packFloats(fontSize, fontSize);
        boolean measureSample = needsTextMeasure();
        if (measureSample) {
            // One representative sample string stands in for every label on axes where
            // needsTextMeasure holds.
            String sample = buildFormatSample(ticks);
            long sampleSize = measureText(sample);
            key = maxPacked(sampleSize, key);
        } else {
            for (PieSlice slice : ticks) {
                if (slice.isVisible()) {
                    long labelSize = measureText(slice.getStringValue());
                    key = maxPacked(labelSize, key);
                }
            }
        }
        // Only the width is rounded by LayoutHelper.roundToLineUnit; the height is repacked
        // unchanged.
        float width = (float) LayoutHelper.roundToLineUnit(Float.intBitsToFloat((int) key));
        return BidiChar.packFloats(width, BidiChar.upperFloat(key));
    }

    /**
     * Adds leading zeros for each decimal order above five in the larger end value, e.g. 123456789
     * gives (int) log10 = 8, so three zeros are prefixed; smaller values use the fixed sample.
     */
    private static String buildFormatSample(PieSlice[] ticks) {
        double largest = Math.max(Math.abs(ticks[0].getValue()), Math.abs(ticks[ticks.length - 1].getValue()));
        int padding = MathUtil.isZero(largest) ? 0 : (int) Math.log10(largest) - 5;
        String sample;
        if (padding > 0) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < padding; j++) {
                builder.append('0');
            }
            sample = builder.toString() + "123456/7";
        } else {
            sample = "123456.7";
        }
        return sample;
    }

    /**
     * Takes the maximum of width and of height separately, so the result can combine the width of
     * one label with the height of another.
     */
    private static long maxPacked(long first, long second) {
        float width = Math.max(Float.intBitsToFloat((int) first), Float.intBitsToFloat((int) second));
        float height = Math.max(BidiChar.upperFloat(first), BidiChar.upperFloat(second));
        return BidiChar.packFloats(width, height);
    }

    /**
     * Lays out the string with the document's default run and paragraph properties and the axis
     * text frame and style, wrapping at the plot width, and returns the packed size.
     */
    private long measureText(String stringValue) throws Exception {
        TextRunProperties props = settings.getDocument().getContext().getDefaults().getRunProperties();
        ParagraphStyle paraStyle = settings.getDocument().getContext().getDefaults().getParagraphStyle();
        float width = settings.getPlotSize().getWidth();
        FontCatalog fontCatalog = settings.getDocument().getContext().getFontCatalog();
        SeriesLabelInfo seriesLabelInfo = LayoutHelper.splitToDocument(stringValue);
        TextLayoutRequest request = new TextLayoutRequest(settings.getTextFrame(), settings.getTextStyle(), props, paraStyle, fontCatalog, width);
        LineLayout2 lineLayout2 = LineLayout2.layout(seriesLabelInfo, request,
                settings.getDocument(), true);
        return lineLayout2.getSize().toPacked();
    }

    /**
     * Only horizontal axes of type 2 that are not source-linked measure a sample.
     */
    private boolean needsTextMeasure() throws Exception {
        if (settings.getType() != 2) {
            return false;
        }
        return !settings.isVertical() && !settings.isSourceLinked();
    }

    /**
     * For vertical axes, the extent is the label height times the rows plus a fixed margin. There
     * is one extra row unless tight fit places labels inside, or an odd count spans zero without
     * tight fit. For horizontal axes, it is the width times (count minus 1) plus padding, scaled
     * by the cosine of any nonzero rotation in text frame property 8.
     */
    private double computeLabelExtent(float height, int count, float width) {
        double extent;
        if (settings.isVertical()) {
            int spansZero = (!MathUtil.isEven(count)) && (!settings.isTightFit()) && (max > 0.0D) && (min < 0.0D) ? 1 : 0;
            int inside = (settings.isTightFit()) && (settings.getTickOptions().isInside()) ? 1 : 0;
            float margin = (inside != 0) ? 0.0F : 152400.0F;
            int rows = count + ((inside != 0) || (spansZero != 0) ? 0 : 1);
            extent = TypeCaster.roundEmu(height * rows) + margin;
        } else {
            float padding = (settings.isTightFit()) && (!settings.getTickOptions().isInside()) ? getLabelPadding() : 0.0F;
            extent = width * (count - 1) + padding;
            TimeUnitData timeUnitData = (TimeUnitData) settings.getTextFrame().getProperties().getProperty(8);
            if ((timeUnitData != null) && (!MathUtil.isZero(timeUnitData.getRotation()))) {
                extent *= Math.cos(timeUnitData.getRotation());
            }
        }
        return extent;
    }

    /**
     * Returns 31 points on plots wider than 3700000 and 18 points otherwise, converted by
     * TypeCaster.pointsToEmu.
     */
    private float getLabelPadding() {
        float width = settings.getPlotSize().getWidth();
        return TypeCaster.pointsToEmu((width > 3700000.0F) ? 31.0F : 18.0F);
    }

    /**
     * Snaps each unpinned end to a step multiple. On auto axes, the end on the data's side of zero
     * starts from the data value when inflating, and the meaning of the one-end flag is flipped
     * for it.
     */
    private void expandBounds(boolean inflate) {
        if (!maxFixed) {
            boolean swap = (isAxisAuto()) && (MathUtil.greaterOrEqual(dataMax, 0.0D));
            boolean oneEnd = swap ? !inflate : inflate;
            max = findTickBound(true, (swap) && inflate ? dataMax : max, oneEnd);
        }
        if (!minFixed) {
            boolean swap = (isAxisAuto()) && (dataMax < 0.0D);
            boolean topEnd = swap ? !inflate : inflate;
            min = findTickBound(false, (swap) && inflate ? dataMin : min, topEnd);
        }
    }

    /**
     * The first and last slices supply the low and high data values, so slices must be non-empty.
     * The adjustments below run in order; each may pin a bound that the next one then respects.
     */
    private void initRange(PieSlice[] slices) {
        minFixed = !settings.getScaling().getMinimum().isAuto();
        maxFixed = !settings.getScaling().getMaximum().isAuto();
        fixedStep = !settings.isMajorUnitAuto();
        min = minFixed ? settings.getScaling().getMinimum().getValue() : slices[0].getValue();
        max = maxFixed ? settings.getScaling().getMaximum().getValue() : slices[slices.length - 1].getValue();
        dataMax = max;
        dataMin = min;
        markUnitBounds();
        applyAutoBounds();
        enforceFixedRange();
        handleEqualBounds();
        fixDegenerateRange();
        // A free minimum between 0 and 1 is rounded to two decimals and pinned.
        if ((settings.isRoundMinimum()) && (min < 1.0D) && (min > 0.0D)) {
            min = roundTo2Decimals(min, 2.0D);
            minFixed = true;
        }
        // The step is chosen only after the range is final, and applyDefaultRange then needs it.
        computeStep2();
        applyDefaultRange();
    }

    /**
     * Applies only to one-sided, non-log data. A fixed step reserves half the span in whole steps,
     * a vertical axis uses computeNiceLogStep, and other axes reserve two steps unless the chart
     * group type is 2.
     */
    private void applyDefaultRange() {
        if (isOneSided() && !isLogScale()) {
            if (fixedStep) {
                // The cast truncates, e.g. span 10 with step 2 gives 2.5, so 2 steps.
                double stepCount = (int) (getSpan() / (2.0D * this.step));
                setRange(0.0D, stepCount);
            } else if (settings.isVertical()) {
                computeNiceLogStep();
            } else if (settings.getChartGroup().getType() != 2) {
                setRange(0.0D, 2.0D);
            }
        }
    }

    /**
     * After the step is picked, epsilon shrinks to its decimal scale so that small steps still
     * compare correctly.
     */
    private void computeStep2() {
        if (fixedStep) {
            step = settings.getMajorUnit();
        } else if (isAxisAuto()) {
            computeNiceStepFromSpan();
        } else {
            step = computeLinearStep();
        }
        updateEpsilon(step);
    }

    /**
     * An all-zero range becomes 0 to 1 with both ends pinned.
     */
    private void fixDegenerateRange() {
        if ((MathUtil.isZero(max)) && (MathUtil.isZero(min))) {
            max = 1.0D;
            maxFixed = true;
            minFixed = true;
        }
    }

    /**
     * A flat range is anchored at zero on the data's side, e.g. all values 5 give min 0 pinned.
     */
    private void handleEqualBounds() {
        if (MathUtil.areClose(min, max, epsilon)) {
            if (MathUtil.greaterOrClose(min, 0.0D, epsilon)) {
                min = 0.0D;
                minFixed = true;
            } else {
                max = 0.0D;
                maxFixed = true;
            }
        }
    }

    /**
     * An inverted range with a fixed unit and one pinned end puts the free end one major unit
     * beyond it, e.g. min pinned at 10 with unit 2 gives max 12.
     */
    private void enforceFixedRange() {
        if ((min > max) && (fixedStep) && (minFixed != maxFixed)) {
            max = (maxFixed ? max : min + settings.getMajorUnit());
            min = (minFixed ? min : max - settings.getMajorUnit());
            maxFixed = true;
            minFixed = true;
        }
    }

    /**
     * Positive axes place the window around dataMin: max is dataMin plus offset and min is
     * stepCount steps below dataMin. Other axes mirror this around dataMax.
     */
    private void setRange(double offset, double stepCount) {
        if (max > 0.0D) {
            max = (dataMin + offset);
            min = (dataMin - step * stepCount);
        } else {
            max = (dataMax + step * stepCount);
            min = (dataMax - offset);
        }
    }

    /**
     * Tries the decades from round(log10 span)+1 down to round(log10 span)−1, with a base step of
     * a tenth of each decade. The first decade whose ratio reaches at least 1 scales the base step
     * by 5, 2 or 1 for ratios above 4, 2 or 1. For example, span 50 gives a ratio of about 1.57 at
     * decade 100, so the step is 10. If none matches, the step stays at the last base.
     */
    private void computeNiceStepFromSpan() {
        int exponent = (int) MathFunctions.round(Math.log10(getSpan()));
        for (int j = exponent + 1; j >= exponent - 1; j--) {
            double power = Math.pow(10.0D, j);
            double unit = power * 0.31746031746031744D;
            step = (power / 10.0D);
            double ratio;
            if (!((ratio = getSpan() / unit) < 1.0D)) {
                int[] multiples = {4, 2, 1};
                for (int k = 0; k < 3; k++) {
                    int multiple = multiples[k];
                    if (ratio > multiple) {
                        step *= (multiple == 4 ? 5 : multiple);
                        return;
                    }
                }
            }
        }
    }

    private void computeNiceLogStep() {
        double log = Math.log10(step);
        // Both branches equal floor(log10 step).
        double exponent = log < 0.0D ? -Math.ceil(-log) : Math.floor(log);
        double power = Math.pow(10.0D, exponent);
        double ratio = getSpan() / (power * 10.0D);
        double[] thresholds = {0.6, 0.5581395348837209D, 0.46511627906976744D, 0.39999999999999997D, 0.37209302325581395D,
                0.27906976744186046D, 0.31746031746031744D};
        // Leading digit of the step, e.g. step 0.5 gives power 0.1 and leading 5; a leading 5 is
        // treated as 4 for the last threshold.
        int leading = (int) (step / power);
        double offset = computeOffset(exponent) * 0.9302325581395349D;
        double scale = power * 10.0D * 1.0001D;
        double rangeOffset = 0.0D;
        int lastMultiple = leading == 5 ? 4 : leading;
        double lastThreshold = thresholds[6] * lastMultiple;
        // Walks the scaled thresholds in order and skips those below the final one. The first
        // threshold that the ratio exceeds sets the range, using the previous threshold as offset
        // and a factor of 3, 2 or 1 from getTickFactor. If no threshold is exceeded, the range
        // stays unchanged.
        for (int j = 0; j < 7; j++) {
            double threshold = thresholds[j] * leading - offset;
            if (j == 0) {
                threshold = Math.min(threshold, 3.1746031746031744D);
            }
            if ((j == 6) || !(threshold < lastThreshold)) {
                if (j == 6) {
                    threshold = lastThreshold;
                }
                if (!MathUtil.lessOrClose(ratio, threshold, 1.0E-14D)) {
                    setRange(rangeOffset, getTickFactor(j));
                    return;
                }
                rangeOffset = threshold * scale;
            }
        }
    }

    /**
     * Returns how far dataMin lies past the step multiple at or below it, relative to ten times
     * the power of ten, e.g. exponent 0, step 2, dataMin 5 gives (5−4)/10 = 0.1. Positive
     * exponents give 0.
     */
    private double computeOffset(double exponent) {
        if (exponent > 0.0D) {
            return 0.0D;
        }
        double power = Math.pow(10.0D, exponent);
        double scale = exponent < 0.0D ? Math.pow(10.0D, -exponent + 1.0D) : 1.0D;
        double base = Math.floor(dataMin * scale / (step * scale)) * step;
        return (dataMin - base) / (power * 10.0D);
    }

    private static double getTickFactor(int index) {
        return index == 0 ? 3.0D : (index > 0) && (index <= 3) ? 2.0D : 1.0D;
    }

    /**
     * On normalized axes, a bound already at 1 or −1 is pinned so that expansion cannot pass it.
     */
    private void markUnitBounds() {
        if (!settings.isNormalized()) {
            return;
        }

        if (MathUtil.areClose(max, 1.0D, epsilon)) {
            maxFixed = true;
        }
        if (MathUtil.areClose(min, -1.0D, epsilon)) {
            minFixed = true;
        }
    }

    /**
     * For data that is not one-sided, a free positive min drops to 0, or to a unit-aligned value
     * below a fixed max when the major unit is fixed. A free negative max is mirrored the same
     * way. Either end is then pinned.
     */
    private void applyAutoBounds() {
        if (!isOneSided()) {
            if ((!minFixed) && (min > 0.0D)) {
                min = ((settings.isMajorUnitAuto()) || (settings.getScaling().getMaximum().isAuto()) ? 0.0D : computeAutoBound(
                        true));
                minFixed = true;
            }
            if ((!maxFixed) && (max < 0.0D)) {
                max = ((settings.isMajorUnitAuto()) || (settings.getScaling().getMinimum().isAuto()) ? 0.0D : computeAutoBound(
                        false));
                maxFixed = true;
            }
        }
    }

    /**
     * Moves the fixed opposite bound by whole units toward zero and past it, e.g. max 45, unit 10:
     * ceil 4.5 = 5, so 45−50 = −5; min −45 gives −45+40 = −5.
     */
    private double computeAutoBound(boolean fromMaximum) {
        double bound = fromMaximum ? settings.getScaling().getMaximum().getValue() : settings.getScaling().getMinimum().getValue();
        bound += Math.abs(Math.ceil(bound / settings.getMajorUnit())) * settings.getMajorUnit() * (fromMaximum ? -1.0D : 1.0D);
        return bound;
    }

    /**
     * Always scales by 100, rounds with MathFunctions.round and scales back.
     */
    private static double roundTo2Decimals(double value, double digits) {
        double factor = Math.pow(10.0D, 2.0D);
        return MathFunctions.round(value * factor) / factor;
    }

    /**
     * Whole values of at least 1 and values near zero give 0. A negative exponent from
     * MathUtil.getExponent gives its magnitude. Otherwise, powers of ten are tried up to 9 until
     * the value is integral, e.g. 2.5 becomes 25 at i = 1.
     */
    private int countDecimals(double value) {
        if ((value >= 1.0D) && (MathUtil.isZero(value - (int) value))) {
            return 0;
        }
        if (MathUtil.areClose(value, 0.0D, epsilon)) {
            return 0;
        }
        int i = 0;
        double scaled = value;
        int exponent;
        if ((exponent = MathUtil.getExponent(value)) < 0) {
            return -exponent;
        }
        while ((!MathUtil.areEqual(scaled, MathFunctions.round(scaled))) && (i < 9)) {
            i++;
            scaled = value * Math.pow(10.0D, i);
        }
        return i;
    }

    /**
     * Computes max when upward and min otherwise. It starts from the step multiple at or below the
     * target, measured from the fixed opposite end or from zero, and then steps outward past the
     * limit. Without tight fit, it also steps past the data bound. Example: target 47, step 10,
     * limit 47 gives 40, then 50.
     */
    private double findTickBound(boolean upward, double bound, boolean oneEnd) {
        double origin = upward ? min : max;
        boolean originFixed = upward ? minFixed : maxFixed;
        double dataBound = upward ? dataMax : dataMin;
        double target = (originFixed && (!MathUtil.isZero(origin))) ? dataBound : bound;
        if (MathUtil.isZero(target)) {
            return 0.0D;
        }
        double start = originFixed ? origin : 0.0D;
        double direction = upward ? 1.0D : -1.0D;
        double tick = start + step * (int) ((target - start) / step);
        double limit = computeBoundCandidate(origin, oneEnd, dataBound, direction, target);

        for (; (direction * tick < direction * limit)
                || ((MathUtil.lessOrClose(direction * tick, direction * dataBound, epsilon)) && (!settings.isTightFit()));
             tick += direction * step)
            ;
        return tick;
    }

    /**
     * With a zero origin, one-end mode and no tight fit, the limit is 5% beyond the data.
     * Otherwise it is the target plus padding, where the padding is zero in one-end mode or on
     * stacked vertical axes.
     */
    private double computeBoundCandidate(double origin, boolean oneEnd, double dataBound, double direction, double target) {
        return (MathUtil.isZero(origin)) && (oneEnd) && (!settings.isTightFit()) ? dataBound * 1.05D : target + direction * ((oneEnd) || ((settings.isVertical()) && (settings.getSeriesGroup().isStacked())) ? 0.0D : computePadding(step));
    }

    private void updateEpsilon(double value) {
        int exponent;
        if ((exponent = MathUtil.getExponent(value)) >= 0) {
            return;
        }
        epsilon = Math.min(epsilon, Math.pow(10.0D, exponent));
    }

    /**
     * Padding grows with the number of steps across the range, e.g. 10 steps give 0.0475·10+0.001
     * = 0.476 step.
     */
    private double computePadding(double stepSize) {
        double low = minFixed ? min : dataMin;
        double high = maxFixed ? max : dataMax;
        int count = (int) MathFunctions.round((high - low) / stepSize);
        return stepSize * getPaddingFactor(Math.abs(count));
    }

    private static double getPaddingFactor(int count) {
        return 0.0475D * count + 0.001D;
    }

    private static double niceStep(double value) {
        int exponent = (int) Math.floor(Math.log10(value));
        double power = Math.pow(10.0D, exponent);
        int leading;
        return (leading = (int) (value / power)) == 1 ? power * 2.0D : leading == 2 ? power * 5.0D : power * 10.0D;
    }

    /**
     * Picks 2, 5 or 10 times the magnitude by the band in which the span ratio falls; the band
     * edges shrink slightly unless both ends are fixed. Example: span 50 gives magnitude 1 and
     * ratio 5, which falls in the top band, so the step is 10. Outside the bands, or when
     * multiples are not tried, the step is span/10.
     */
    private double computeLinearStep() {
        double span = Math.abs(max - min);
        boolean logRange = (isLogScale()) && (min != 0.0D) && (max != 0.0D);
        double magnitude = computeMagnitude(span, logRange);
        double ratio = span / (magnitude * 10.0D);
        double low = (maxFixed) && (minFixed) ? 1.0D : (logRange) || ((max > 0.0D) && (min < 0.0D)) ? 0.9090909090909091D : 0.9523809523809523D;
        double middle = low * 2.0D;
        double high = low * 5.0D;
        boolean tryMultiples = ((!maxFixed) && ((!settings.isTightFit()) || (settings.isAutoFitDisabled())))
                || !(magnitude > 0.001D)
                || ((!MathUtil.areEqual(ratio, 1.0D)) &&
                        (!MathUtil.areEqual(ratio, 2.0D)) &&
                        (!MathUtil.areEqual(ratio, 5.0D)));

        if (tryMultiples) {
            if ((MathUtil.greaterOrEqual(ratio, low)) && (ratio < middle))
                return magnitude * 2.0D;
            else if ((MathUtil.greaterOrEqual(ratio, middle)) && (ratio < high))
                return magnitude * 5.0D;
            else if ((MathUtil.greaterOrEqual(ratio, high)) && (ratio < 10.0D))
                return magnitude * 10.0D;
        }
        return span / 10.0D;
    }

    /**
     * Returns one decade below the truncated log10 of the span, e.g. span 50 gives 1. For log
     * ranges, it moves up a decade when a tenth of the span lies just under the power.
     */
    private static double computeMagnitude(double span, boolean logRange) {
        int exponent = (int) Math.log10(span);
        double power = Math.pow(10.0D, exponent);
        double tenth = span / 10.0D;
        if (span * power < 1.0D) {
            exponent--;
        }
        if ((logRange) && (tenth > power * 0.9090909090909091D) && (tenth < power)) {
            exponent++;
        }
        return Math.pow(10.0D, exponent - 1);
    }

    /**
     * True only for series groups with chart type 6 or 15.
     */
    private boolean isLogScale() {
        return (settings.getSeriesGroup() != null) && ((settings.getSeriesGroup().getChartType() == 6) ||
                (settings.getSeriesGroup().getChartType() == 15));
    }

    /**
     * True when data on one side of zero spans at most 20% of its smaller magnitude, e.g. 100 to
     * 115. A pinned end (outside log scale) or a zero span rules this out.
     */
    private boolean isOneSided() {
        if (((minFixed) || (maxFixed)) && !isLogScale())
            return false;

        if (MathUtil.isZero(getSpan())) {
            return false;
        }
        if ((dataMin > 0.0D) && (MathUtil.lessOrEqual(dataMax, dataMin * 1.2D))) {
            return true;
        }
        if ((dataMax < 0.0D) && (MathUtil.greaterOrEqual(dataMin, dataMax * 1.2D))) {
            return true;
        }

        return false;
    }

    private double getSpan() {
        return Math.abs(dataMax - dataMin);
    }

    /**
     * Only vertical, one-sided, non-log axes with an automatic major unit use the span-based step
     * and data-anchored bounds.
     */
    private boolean isAxisAuto() {
        return (this.isOneSided()) &&
                (settings.isVertical()) &&
                (!isLogScale()) &&
                (!(this.fixedStep));
    }

    /**
     * Data that spans zero counts as custom when its span is below a fraction of the next power of
     * ten, e.g. span 150 is compared with about 909. Otherwise, one-sided data or any non-auto
     * unit or bound counts as custom.
     */
    private boolean isCustomRange() {
        if ((dataMin < 0.0D) && (dataMax > 0.0D)) {
            double span = dataMax - dataMin;
            double limit = 0.9090909090909091D * Math.pow(10.0D, (int) Math.log10(span) + 1);
            return (span < limit);
        }

        if (isOneSided()) {
            return true;
        }
        return !((this.settings.isMajorUnitAuto()) &&
                (this.settings.getScaling().getMaximum().isAuto()) &&
                (this.settings.getScaling().getMinimum().isAuto()));
    }
}
