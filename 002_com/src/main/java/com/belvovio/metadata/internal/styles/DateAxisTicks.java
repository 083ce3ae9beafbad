/*
 * Builds the tick and label positions for a date-valued chart axis. finalizeTicks first runs
 * prepareScale, which does three things in turn: it picks a base unit from the smallest gap
 * between data dates, estimates how many labels fit from measured label sizes, and then chooses a
 * major unit and a label spacing. Those values, held by AxisScale through getters and setters,
 * then set how many ticks are made and which become labelled markers. Dates move by whole periods
 * through addPeriods, where unit 1 steps days and other units step months. transform snaps a value
 * to the base unit relative to the axis minimum, and createExtraTick places one more tick a period
 * past the end.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.charts.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.core.charts.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.core.charts.styles.internal.MathUtil;
import com.belvovio.metadata.internal.core.charts.styles.internal.BidiChar;
import com.belvovio.metadata.internal.core.charts.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.core.charts.styles.internal.CssPattern;
import com.belvovio.metadata.internal.core.charts.styles.internal.RectF;

final class DateAxisTicks extends AxisScale {
    DateAxisTicks(ChartAxis settings) {
        super(settings);
    }

    /**
     * Moves a date by a count of periods: unit 1 adds possibly fractional days, unit 3 adds the
     * truncated count of months, and any other unit adds months through the clamped path; month
     * steps drop fractions, so 2.7 periods adds 2 months.
     */
    private static LicenseDate addPeriods(LicenseDate date, double periods, int unit) {
        LicenseDate result;
        switch (unit) {
            case 1:
                result = date.addDays(periods);
                break;
            case 3:
                result = date.addMonths((int) periods);
                break;
            default:
                // A date on the last day of its month is moved to the next day, shifted, then
                // moved back a day: 31 January plus one period goes to 1 February, then 1 March,
                // then the last day of February.
                result = date.getDay() == LicenseDate.lastDayOfMonth(date.getYear(), date.getMonth())
                      ? date.addDays(1.0D).addMonthsClamped((int) periods).addDays(-1.0D)
                      : date.addMonthsClamped((int) periods);
        }

        return result;
    }

    /**
     * Makes one tick per base-unit period from the first date up to, but not including, the last,
     * then lets AxisScale append a closing tick; prepareScale must run first because the base
     * unit, major unit and spacing read below are set there.
     */
    @Override
    protected final PieSlice[] finalizeTicks(PieSlice[] ticks) throws Exception {
        this.prepareScale(ticks);
        LicenseDate minDate = this.minDate(ticks);
        LicenseDate maxDate = this.maxDate(ticks);
        int n = 1;

        // n counts periods: for 1 to 4 January in unit 1, 2 January is before 4 January, the loop
        // then tries 3 and 4 January and stops with n = 3, so ticks fall on 1, 2 and 3 January; if
        // one period already reaches the maximum, n stays 1.
        if (LicenseDate.isBefore(addPeriods(minDate.truncateToDay(), 1.0D, this.getFirstIndex()), maxDate)) {
            for (LicenseDate current = minDate;
                 LicenseDate.isBefore(current, maxDate);
                 current = addPeriods(minDate.truncateToDay(), n, this.getFirstIndex())) {
                ++n;
            }
        }

        // Built from only the year, month and day of minDate, so every later position is measured
        // from that day.
        LicenseDate start = new LicenseDate(minDate.getYear(), minDate.getMonth(), minDate.getDay());
        LicenseDate current = start;
        LicenseDate next = start;
        PieSlice[] values = new PieSlice[n];
        int majorIndex = 1;

        for (int i = 0; i < n; ++i) {
            // A tick becomes a labelled marker only when isAfter(next, current) holds; next then
            // moves to start plus majorIndex × spacing periods of the major unit, computed from
            // start each time rather than from the previous marker so month clamping cannot build
            // up.
            if (LicenseDate.isAfter(next, current)) {
                values[i] = new OtherSliceMarker(i, current.toDouble(), this.settings.getNumberFormat(), this.settings.getStyle().getColor());
                next = addPeriods(start, (double) (majorIndex * this.getSpacing()), this.getTicksCount());
                ++majorIndex;
            } else {
                values[i] = new AxisTick(i, (float) current.toDouble(), false);
            }

            // Also measured from start, as period i + 1, rather than stepped from the previous
            // tick.
            current = addPeriods(start, (double) (i + 1), this.getFirstIndex());
        }

        return this.addExtraTick(values);
    }

    /**
     * Returns without changing anything only when the base type is non-zero, the mode is non-zero
     * and the unit is not automatic; any one of those being automatic recomputes the scale.
     */
    private void prepareScale(PieSlice[] ticks) throws Exception {
        if (this.settings.getBaseType() != 0 && this.settings.getMode() != 0 && !this.settings.isAutoUnit()) {
            return;
        }

        LicenseDate minDate = this.minDate(ticks);
        LicenseDate maxDate = this.maxDate(ticks);
        // Both spans are inclusive: November 2020 to February 2021 gives years = 2 and months = 12
        // + 2 − 11 + 1 = 4, and since years is not above 2 the month count goes to computeSpacing.
        int years = maxDate.getYear() - minDate.getYear() + 1;
        int months = 12 * (maxDate.getYear() - minDate.getYear()) + maxDate.getMonth() - minDate.getMonth() + 1;
        double spacing = this.computeSpacing(ticks, years > 2 ? years : months);
        int tickCount = months - 1;
        spacing = Math.floor(spacing);
        // Inclusive day span of the range, e.g. 10 for 1 to 10 January.
        double minMonthStep = Math.abs(LicenseDate.daysBetween(maxDate, minDate).totalDays()) + 1.0D;
        int ticksLength = ticks.length;
        double avgSpacing = 0.0D;
        // Average days per label: the larger of days per data tick (only with more than two ticks)
        // and days per label that fits, e.g. 360 days, 20 ticks and room for 10 labels give
        // max(18, 36) = 36.
        avgSpacing = Math.max(ticks.length > 2 ? minMonthStep / (double) ticksLength : avgSpacing, minMonthStep / spacing);
        // A zero average, or room for more labels than the range has days, falls back to half a
        // day.
        if (avgSpacing == 0.0D || spacing > minMonthStep) {
            avgSpacing = 0.5D;
        }

        double avgDaysPerMonth = MathFunctions.scaleFactor(avgSpacing / 365.0D);
        boolean autoMode = this.settings.getMode() == 0;
        // Must come before setMajorUnit and applyTickCount, which both branch on the base unit set
        // here.
        this.configureFirstIndex(ticks);
        // Marks ranges with fewer data ticks than labels that fit; setMajorUnit then avoids major
        // unit 1.
        boolean tooSparse = tickCount > 0 && (double) ticksLength < spacing;
        // Runs before applyTickCount because its automatic-unit branch switches on the major unit
        // set here.
        this.setMajorUnit(autoMode, avgSpacing, tooSparse);
        this.applyTickCount(avgDaysPerMonth, tickCount, avgSpacing, autoMode, minMonthStep, spacing);
    }

    /**
     * Maps average days per label to a step of 1 to 8 with thresholds near multiples of 30.4 days;
     * 100 days is above 91 but not 121.6 and gives 4.
     */
    private static int monthStepFor(double avgDays) {
        if (avgDays > 213.0D) {
            return 8;
        } else if (avgDays > 182.4D) {
            return 7;
        } else if (avgDays > 151.8D) {
            return 6;
        } else if (avgDays > 121.6D) {
            return 5;
        } else if (avgDays > 91.0D) {
            return 4;
        } else if (avgDays > 60.8D) {
            return 3;
        } else {
            return avgDays > 30.4D ? 2 : 1;
        }
    }

    /**
     * Maps average days per label to a step of 1, 2, 7, 14 or 21; 10 days gives 14 and 1.5 days
     * gives 2.
     */
    private static int dayStepFor(double avgDays) {
        if (avgDays > 14.0D) {
            return 21;
        } else if (avgDays > 7.0D) {
            return 14;
        } else if (avgDays > 2.0D) {
            return 7;
        } else {
            return avgDays > 1.0D ? 2 : 1;
        }
    }

    /**
     * Here scale, avgDays, minMonthStep and spacing carry prepareScale's scale factor, average
     * days per label, inclusive day count and label count. With an automatic unit, major unit 2
     * gets tickCount / spacing + 1 when the base unit is also 2 (11 months over 4 labels gives 3),
     * otherwise a month step; unit 3 gets the scaled value, at least 1; anything else gets a day
     * step.
     */
    private void applyTickCount(double scale, int tickCount, double avgDays, boolean autoMode, double minMonthStep, double spacing) {
        if (this.settings.isAutoUnit()) {
            switch (this.getTicksCount()) {
                case 2:
                    this.setSpacing(this.getFirstIndex() == 2
                          ? (int) ((double) tickCount / spacing) + 1
                          : monthStepFor(avgDays));
                    break;
                case 3:
                    this.setSpacing(Math.max(1, (int) MathFunctions.scaleFactor(scale)));
                    break;
                default:
                    this.setSpacing(dayStepFor(avgDays));
            }
        } else if (autoMode) {
            // In auto mode with base unit 1, the major unit grows until labels fit: 366 days at
            // spacing 1 with room for 10 labels fails 366 ≤ 10 and floor(366 / 28) = 13 ≤ 10, so
            // unit 3 is chosen, while room for 15 labels gives unit 2.
            if (this.getFirstIndex() == 1) {
                if (minMonthStep / (double) this.getSpacing() <= spacing) {
                    this.setTicksCount(1);
                } else if (Math.floor(minMonthStep / (28.0D * (double) this.getSpacing())) <= spacing) {
                    this.setTicksCount(2);
                } else {
                    this.setTicksCount(3);
                }
            } else {
                this.setTicksCount(this.getFirstIndex());
            }
        }

    }

    /**
     * Only for base type 0, picks the base unit from the smallest gap between data dates: 365 days
     * or more gives 3, 28 or more gives 2, else 1; fewer than three ticks leaves minDayGap at 365
     * and so gives 3.
     */
    private void configureFirstIndex(PieSlice[] ticks) {
        if (this.settings.getBaseType() == 0) {
            int minGap = minDayGap(ticks);
            if (minGap >= 365) {
                this.setFirstIndex(3);
            } else if (minGap >= 28) {
                this.setFirstIndex(2);
            } else {
                this.setFirstIndex(1);
            }
        }

    }

    /**
     * Only in auto mode: with base unit 1 and at most 217 days per label, below 18 days gives 1
     * unless tooSparse, otherwise 2; above 217 days, or a base unit other than 1 or 2, gives 3;
     * base unit 2 gives 2.
     */
    private void setMajorUnit(boolean autoMode, double avgSpacing, boolean tooSparse) {
        if (autoMode) {
            if (this.getFirstIndex() == 1) {
                if (!(avgSpacing > 217.0D)) {
                    if (avgSpacing < 18.0D && !tooSparse) {
                        this.setTicksCount(1);
                        return;
                    }

                    this.setTicksCount(2);
                    return;
                }
            } else if (this.getFirstIndex() == 2) {
                this.setTicksCount(2);
                return;
            }

            this.setTicksCount(3);
        }

    }

    /**
     * Smallest day distance between consecutive usable ticks, skipping null, NaN and inactive
     * ones; the result never exceeds 365, and the last tick is never examined because the loop
     * stops one short.
     */
    private static int minDayGap(PieSlice[] ticks) {
        int result = 365;
        LicenseDate previous = new LicenseDate();
        LicenseDate current = previous;

        for (int i = 0; i < ticks.length - 1; ++i) {
            if (ticks[i] != null && !Double.isNaN(ticks[i].getValue()) && ticks[i].isActive()) {
                current = LicenseDate.fromDouble((float) ticks[i].getValue());
                // A usable tick at index 0 only seeds previous; distances are taken from index 1
                // on.
                if (i > 0) {
                    result = Math.min(result, Math.abs(LicenseDate.daysBetween(previous, current).totalDays()));
                }

                previous = current;
            }
        }

        return result;
    }

    /**
     * Estimates how many labels fit along the axis; months receives the year count when the span
     * exceeds two years. The label box starts as the preferred width and is replaced by the widest
     * measured label when property 8 holds a value and the angle is not a right angle. A factor of
     * 1.2 leaves a 20% gap between labels, dropped for inverted axes or a non-zero property value.
     */
    private double computeSpacing(PieSlice[] ticks, int months) throws Exception {
        RenderOptions context = this.settings.getRenderContext();
        RectF bounds = this.settings.getBounds();
        TimeUnitData maxLabel = (TimeUnitData) this.settings.getContext().getProperties().getPropertyValue(8);
        long box = this.measureLabel(context);
        boolean canEarlyExitCustomChecks = maxLabel != null;
        boolean autoMode = this.settings.getMode() == 0;
        float extraSpacing;
        if (canEarlyExitCustomChecks && !LayoutHelper.isRightAngle(this.settings.getAngle())) {
            box = this.measureWidth(context, ticks, bounds);
            extraSpacing = this.settings.isInverted() || !MathUtil.isNearZero(maxLabel.getValue()) ? 1.0F : 1.2F;
        } else {
            extraSpacing = this.settings.isInverted() ? 1.0F : 1.2F;
        }

        if (this.settings.getChart().getPlotArea().isEnabled() && !this.settings.isInverted()) {
            // The low 32 bits of the packed box hold the width as float bits, the same half
            // estimateCount reads.
            extraSpacing = this.adjustFactor(extraSpacing, context, bounds, Float.intBitsToFloat((int) box), canEarlyExitCustomChecks);
        }

        // The one-label-per-month check runs only without property 8, in auto mode, for base type
        // 1 and more than two months; either path can return -1 when the label length is zero.
        return !canEarlyExitCustomChecks && autoMode && this.settings.getBaseType() == 1 && months > 2
             ? (double) this.computeCount(bounds, box, months, ticks[0], extraSpacing)
             : (double) this.estimateCount(bounds, box, extraSpacing);
    }

    /**
     * Picks one label per month when the first tick's width plus a margin, doubled, times months −
     * 1 exceeds the bounds width while the widest label times months − 1 times 1.2 does not: 13
     * months, width 600 and widest label 40 give 40 × 12 × 1.2 = 576 < 600; otherwise falls back
     * to estimateCount.
     */
    private int computeCount(RectF bounds, long maxLabel, int months, PieSlice firstTick, float extraSpacing) throws Exception {
        RenderOptions context = this.settings.getRenderContext();
        PieSlice[] sizes = new PieSlice[]{firstTick};
        new TimeUnitData(0.0D);
        long secondLabel = this.measureWidth(context, sizes, bounds);
        float spacing = (Float.intBitsToFloat((int) secondLabel) + TypeCaster.scaleFor(4.15D)) * 2.0F * (float) (months - 1);
        float textWidth = Float.intBitsToFloat((int) maxLabel) * (float) (months - 1) * 1.2F;
        int totalTicksCount = spacing > bounds.getWidth() && textWidth < bounds.getWidth()
                             ? months
                             : this.estimateCount(bounds, maxLabel, extraSpacing);
        if (spacing < bounds.getWidth()) {
            this.settings.getContext().getProperties().put(new TimeUnitData(-90.0D * 60000.0D));
        }

        return totalTicksCount;
    }

    /**
     * Divides the axis length by one label's length: height over label height when inverted, with
     * the factor unused, otherwise width over label width × factor, e.g. 600 / (50 × 1.2) = 10; a
     * zero label length returns -1 instead of dividing.
     */
    private int estimateCount(RectF bounds, long maxLabel, float spacing) {
        float boundsLength = this.settings.isInverted() ? bounds.getHeight() : bounds.getWidth();
        float labelLength = this.settings.isInverted() ? BidiChar.unpackHeight(maxLabel) : Float.intBitsToFloat((int) maxLabel) * spacing;
        return labelLength == 0.0F ? -1 : (int) (boundsLength / labelLength);
    }

    /**
     * Narrows the gap factor to 1.1 when half the widest label would pass the left edge of the
     * bounds (left 20 with a 50-wide label, since 20 < 25) or the chart width on the right, but
     * only for right or near-zero angles or when property 8 is absent.
     */
    private float adjustFactor(float extraSpacing, RenderOptions context, RectF bounds, float maxLabelWidth, boolean canEarlyExitCustomChecks) {
        float anchorSpacing = context.getSpacingHelper().spacing;
        long packedMetrics = context.getPackedMetrics();
        float chartWidth = Float.intBitsToFloat((int) packedMetrics);
        boolean falseLeft = bounds.getLeft() < maxLabelWidth / 2.0F;
        boolean falseRight = bounds.getRight() + anchorSpacing + maxLabelWidth / 2.0F > chartWidth;
        boolean rightAngled = LayoutHelper.isRightAngle(this.settings.getAngle()) || MathUtil.isNearZero(this.settings.getAngle()) || !canEarlyExitCustomChecks;
        return rightAngled && (falseLeft || falseRight) ? 1.1F : extraSpacing;
    }

    // Lays out the widest label text and packs its width and height into one long.
    private long measureWidth(RenderOptions context, PieSlice[] ticks, RectF bounds) throws Exception {
        TextRunProperties runProperties = context.getSpacingHelper().getStyleSet().getRunProperties();
        ParagraphProperties paragraphProperties = context.getSpacingHelper().getStyleSet().getParagraphProperties();
        TextStyle textStyle = context.getSpacingHelper().getFontStyle();
        LineLayout2 labelLayout = LineLayout2.layout(LayoutHelper.splitToDocument(this.labelText(ticks)), new TextLayoutRequest(this.settings.getContext(), this.settings.getFontSettings(), runProperties, paragraphProperties, textStyle, bounds.getWidth()), context, true);
        float height = Math.max(labelLayout.getLayout().getHeight(), 0.0F);
        float width = Math.max(labelLayout.getLayout().getWidth(), 0.0F);
        return BidiChar.pack(width, height);
    }

    /**
     * Fallback box with the preferred width in both halves, so an inverted axis reads it as the
     * label height too.
     */
    private long measureLabel(RenderOptions context) throws Exception {
        float preferredWidth = LayoutHelper.getPreferredWidth(this.settings.getContext(), context);
        return BidiChar.pack(preferredWidth, preferredWidth);
    }

    /**
     * Finds the widest single part of any formatted tick label, splitting on whitespace and
     * commas, so a multi-word date is measured by its longest word. The format depends on the
     * number format, an empty data source, the first tick's text and the chart title. ticks needs
     * at least one element because ticks[0] is read, and the result is empty when no tick is
     * non-null, non-NaN and active.
     */
    private String labelText(PieSlice[] ticks) throws Exception {
        OtherSliceMarker firstSlice = TypeCaster.castTo(ticks[0], OtherSliceMarker.class);
        String result = "";
        float best = 0.0F;
        String labelX = firstSlice == null ? null : firstSlice.getText();
        String title = this.settings.getChart().getTitle() != null && this.settings.getChart().getTitle().getTextBody().getFirstParagraph() != null
                          ? this.settings.getChart().getTitle().getTextBody().getFirstParagraph().getText()
                          : null;
        String labelFormat = LabelFormatter.format(this.settings.getNumberFormat(), this.settings.getDataSource() == null || this.settings.getDataSource().isEmpty(), labelX, title);
        PieSlice[] rawTicks = ticks;
        int allTicksLength = ticks.length;

        for (int ticksLength = 0; ticksLength < allTicksLength; ++ticksLength) {
            PieSlice slice = rawTicks[ticksLength];
            if (slice != null && !Double.isNaN(slice.getValue()) && slice.isActive()) {
                String date = LayoutHelper.formatDateValue(LicenseDate.fromDouble((float) slice.getValue()), labelFormat);
                CssPattern delimiter = new CssPattern("[\\s,]");
                String[] labelTokens = delimiter.split(date);
                String[] tokens = labelTokens;
                int tokenCount = labelTokens.length;

                for (int j = 0; j < tokenCount; ++j) {
                    String part = tokens[j];
                    float partWidth = LayoutHelper.measureText(part, this.settings.getContext(), this.settings.getRenderContext());
                    // The strict comparison keeps the first of equally wide parts.
                    if (partWidth > best) {
                        best = partWidth;
                        result = part;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Truncates a value to its day; for base unit 2 it then snaps to the axis minimum's day of the
     * month within the value's month, so a minimum of 15 January and a value of 3 March give
     * offset 2 and 15 March. For base unit 3 the whole-year difference is passed to addPeriods as
     * the period count.
     */
    @Override
    protected final double transform(double value) throws Exception {
        LicenseDate date = LicenseDate.fromDouble(value).truncateToDay();
        LicenseDate baseDate = LicenseDate.fromDouble(this.getMinValue()).truncateToDay();
        switch (this.getFirstIndex()) {
            case 2:
                int monthOffset = (date.getYear() - baseDate.getYear()) * 12 + (date.getMonth() - baseDate.getMonth());
                date = addPeriods(baseDate, (double) monthOffset, 2);
                break;
            case 3:
                int yearOffset = date.getYear() - baseDate.getYear();
                date = addPeriods(baseDate, (double) yearOffset, 3);
        }

        return (float) date.toDouble();
    }

    /**
     * Creates an unlabelled marker every interval periods of the settings' unit type from the
     * minimum through the maximum inclusive; a custom interval is half or a fifth of the spacing,
     * and any interval below 1 becomes 1.
     */
    @Override
    protected final PieSlice[] computeMajorTicks() throws Exception {
        double interval = (double) this.settings.getInterval();
        if (this.settings.isCustomInterval()) {
            interval = this.settings.isHalfInterval() ? (double) this.getSpacing() / 2.0D : (double) this.getSpacing() / 5.0D;
        }

        if (interval < 1.0D) {
            interval = 1.0D;
        }

        LicenseDate minDate = this.minDate(this.getTicks());
        LicenseDate maxDate = this.maxDate(this.getTicks());
        int index = 0;
        ArrayList labels = new ArrayList();

        // The first position is minDate itself, later ones are the truncated minimum plus interval
        // × index; with a 2.5 interval in months the product truncates to offsets 2, 5 and 7
        // rather than repeated steps of 2.
        for (LicenseDate currentTick = minDate;
             LicenseDate.isAtOrBefore(currentTick, maxDate);
             currentTick = addPeriods(minDate.truncateToDay(), interval * (double) index, this.settings.getUnitType())) {
            CollectionUtil.addAndGetIndex(labels, new OtherSliceMarker(index, (float) currentTick.toDouble(), "", this.settings.getStyle().getColor()));
            ++index;
        }

        PieSlice[] labels1 = new PieSlice[0];
        return (PieSlice[]) labels.toArray(labels1);
    }

    /**
     * The closing tick takes index 0 on a reversed axis and follows the last major tick otherwise,
     * one base-unit period before or after the tick from getExtraTick; it is marked visible when
     * it matches the visible major tick nearest that end plus one major step.
     */
    @Override
    protected final AxisTick createExtraTick(PieSlice[] majorTicks) {
        int current = this.settings.isReversed() ? 0 : majorTicks.length;
        PieSlice extraTick = this.getExtraTick(majorTicks);
        float extraTickLabelValue = valueAt(extraTick, this.settings.isReversed() ? -1.0D : 1.0D, this.getFirstIndex());
        boolean isVisibleOnAxis = this.hasVisibleAt(majorTicks, extraTickLabelValue);
        return new AxisTick(current, extraTickLabelValue, isVisibleOnAxis);
    }

    /**
     * With no visible major tick the answer is false; otherwise the values are compared
     * approximately, not exactly.
     */
    private boolean hasVisibleAt(PieSlice[] majorTicks, float value) {
        PieSlice first = this.firstVisible(majorTicks);
        if (first == null) {
            return false;
        } else {
            float tickValue = valueAt(first, (double) this.getSpacing(), this.getTicksCount());
            return MathUtil.approxEqualsF(value, tickValue);
        }
    }

    // Searches from the start when the axis is reversed, otherwise from the end.
    private PieSlice firstVisible(PieSlice[] majorTicks) {
        if (this.settings.isReversed()) {
            for (int i = 0; i < majorTicks.length; ++i) {
                if (majorTicks[i].isVisible()) {
                    return majorTicks[i];
                }
            }
        } else {
            for (int i = majorTicks.length - 1; i >= 0; --i) {
                if (majorTicks[i].isVisible()) {
                    return majorTicks[i];
                }
            }
        }

        // Reached when no tick is visible; entries are dereferenced unchecked, so none may be
        // null.
        return null;
    }

    private static float valueAt(PieSlice tick, double periods, int unit) {
        LicenseDate value = LicenseDate.fromDouble(tick.getValue());
        LicenseDate x = addPeriods(value, periods, unit);
        return (float) x.toDouble();
    }

    /**
     * With an automatic minimum, treats the first non-NaN tick value as the earliest, keeping
     * MIN_DATE if every value is NaN; the result is then adjusted for the current base unit, which
     * maxDate does not do.
     */
    private LicenseDate minDate(PieSlice[] ticks) {
        LicenseDate minDate = LicenseDate.MIN_DATE;
        if (this.settings.getValueRange().getMinimum().isAuto()) {
            for (int i = 0; i < ticks.length; ++i) {
                if (!Double.isNaN(ticks[i].getValue())) {
                    minDate = LicenseDate.fromDouble(ticks[i].getValue());
                    break;
                }
            }
        } else {
            minDate = LicenseDate.fromDouble(this.settings.getValueRange().getMinimum().getValue());
        }

        return LayoutHelper.adjustDateValue(minDate, this.getFirstIndex());
    }

    /**
     * Mirror of minDate searching from the end, returning MAX_DATE when every value is NaN and
     * applying no unit adjustment.
     */
    private LicenseDate maxDate(PieSlice[] ticks) {
        LicenseDate maxDate = LicenseDate.MAX_DATE;
        if (this.settings.getValueRange().getMaximum().isAuto()) {
            for (int i = ticks.length - 1; i >= 0; --i) {
                if (!Double.isNaN(ticks[i].getValue())) {
                    maxDate = LicenseDate.fromDouble(ticks[i].getValue());
                    break;
                }
            }
        } else {
            maxDate = LicenseDate.fromDouble(this.settings.getValueRange().getMaximum().getValue());
        }

        return maxDate;
    }
}
