/*
 * Builds the numeric value scale of a chart axis. It picks the axis minimum, maximum and major
 * step from the data extent and any fixed scaling values, lays out major tick values, and maps
 * them to plot positions. initializeRange runs the range helpers, which read and write the shared
 * axisMin, axisMax and majorStep and the local auto flags, and ends in selectScaleMode, which sets
 * stepCount. setupAxis then fills majorTicks in the direction stepCount selects, so it depends on
 * initializeRange having run first. Every fill leaves the highest tick value at index 0, and
 * getMajorTickMarks walks the list backwards.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NetDecimal;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;

abstract class AxisScaleBase extends AxisScaleBase2 {
    protected AxisScaleBase(ChartAxis3 axis) {
        super(axis);
    }

    /**
     * Rebuilds majorTicks from the range state left by initializeRange; stepCount picks the fill,
     * and a stepCount outside 0 to 2 adds no ticks at all.
     */
    @Override
    protected void setupAxis() {
        // Clearing first keeps a repeated call from stacking a new run of ticks onto the old one.
        this.majorTicks.clear();
        prepareTicks();
        // 0: ticks go down from the maximum, 1: up from the minimum, 2: both ways from zero
        switch (this.stepCount) {
            case 0:
                fillDecimalTicks();
                break;
            case 1:
                fillAscendingTicks();
                break;
            case 2:
                fillBothDirections();
                break;
        }

        // The check runs when either the axis's chart group or the first series' group is a
        // percent type. Index 0 holds the highest tick after every fill: the descending fill
        // starts there, and the ascending lists are reversed. So only that tick is compared with
        // axisMax and handed to update when it overshoots.
        if (ChartTypes.isPercentType(this.getAxis().getChart().getChartGroup().getType()) || ChartTypes.isPercentType(this.seriesList.get_Item(0).getParentGroup().getType())) {
            if (TypeConverter.checkNotNull(this.majorTicks.get_Item(0).getValue(), double.class).doubleValue() > this.axisMax) {
                this.update(this.majorTicks.get_Item(0));
            }
        }
    }

    /**
     * Lays ticks out from zero: upward to one tick at or just past axisMax, then the list is
     * reversed and ticks are appended downward from one step below zero. Example with axisMax 95
     * and step 20: 0, 20, ..., 80, then 100 because 100 - 95 = 5 is under one step, and 120 ends
     * the loop. With a fixed maximum, the 100 is clamped to 95. Each value is rounded to the
     * step's decimal digits so repeated addition does not drift.
     */
    private void fillBothDirections() {
        int i = MathUtil.getDecimalDigits(this.majorStep);
        double tick = 0.0D;
        while (tick <= this.axisMax || (MathUtil.subtract(tick, this.axisMax)) < this.majorStep) {
            double l = MathHelper.round(tick, i);
            if (!this.getAxis().getScaling().isMaxAuto() && l > this.axisMax) {
                addTick(this.axisMax);
            } else {
                addTick(l);
            }

            tick = l + this.majorStep;
        }

        // Auto maximum only. If the top tick sits more than a step above dataMax and the data
        // would fill at most 20/21 of the span one step lower, the top tick goes to update. If
        // instead the data fills more than 20/21 of the span up to the top tick, one tick is added
        // above it. Example: data -10 to 98 with top 100 gives 108 / 110 ≈ 0.982, so 120 is added.
        // An empty list leaves beforeTopTick at Integer.MIN_VALUE.
        if (this.getAxis().getScaling().isMaxAuto() && !this.isZeroBased()) {
            double beforeTopTick = Integer.MIN_VALUE;
            if (this.majorTicks.size() > 0) {
                beforeTopTick = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            }

            if ((beforeTopTick - this.dataMax) > this.majorStep) {
                if ((this.dataMax - this.dataMin) / ((beforeTopTick - this.majorStep) - this.dataMin) <= 0.9523809523809523) {
                    update(this.majorTicks.get_Item(this.majorTicks.size() - 1));
                }
            } else if ((this.dataMax - this.dataMin) / (beforeTopTick - this.dataMin) > 0.9523809523809523) {
                addTick(MathHelper.round(beforeTopTick + this.majorStep, i));
            }
        }

        // Reversing turns the ascending positive ticks into a descending run ending at zero, so
        // the negative ticks appended next keep the descending order.
        this.majorTicks.reverse();
        tick = 0.0D - this.majorStep;
        // Mirror of the upward loop: it runs until one tick reaches or passes axisMin, clamping
        // that tick to axisMin when the minimum is fixed.
        while (tick >= this.axisMin || (MathUtil.subtract(this.axisMin, tick)) < this.majorStep) {
            double l = MathHelper.round(tick, i);
            if (!this.getAxis().getScaling().isMinAuto() && l < this.axisMin) {
                addTick(this.axisMin);
            } else {
                addTick(l);
            }

            tick = l - this.majorStep;
        }

        // Same 20/21 fill test as at the top, applied to the lowest tick. Numerator and
        // denominator are both measured downward from dataMax, so the ratio compares like signs.
        if (this.getAxis().getScaling().isMinAuto()) {
            double beforeBottomTick = Integer.MAX_VALUE;
            if (this.majorTicks.size() > 0) {
                beforeBottomTick = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            }

            if ((this.dataMin - beforeBottomTick) > this.majorStep) {
                if ((this.dataMin - this.dataMax) / ((beforeBottomTick + this.majorStep) - this.dataMax) <= 0.9523809523809523) {
                    update(this.majorTicks.get_Item(this.majorTicks.size() - 1));
                }
            } else if ((this.dataMin - this.dataMax) / (beforeBottomTick - this.dataMax) > 0.9523809523809523) {
                addTick(MathHelper.round(beforeBottomTick - this.majorStep, i));
            }
        }
    }

    /**
     * Steps up from axisMin until one tick reaches or passes axisMax, clamping to the bound on
     * whichever side is fixed. For a positive majorStep, the loop condition reduces to tick <
     * axisMax + majorStep. The final reverse puts the highest value first, as in the other fills.
     */
    private void fillAscendingTicks() {
        double tick = this.axisMin;
        int i = MathUtil.getDecimalDigits(this.majorStep);
        while (tick <= this.axisMax || tick < this.axisMax + this.majorStep) {
            double l = MathHelper.round(tick, i);
            if (!this.getAxis().getScaling().isMaxAuto() && l > this.axisMax) {
                addTick(this.axisMax);
            } else if (!this.getAxis().getScaling().isMinAuto() && l < this.axisMin) {
                addTick(this.axisMin);
            } else {
                addTick(l);
            }

            tick = l + this.majorStep;
        }

        // Zero-based axis: the last tick is passed to update while it is non-zero and more than
        // twice dataMax. The value is reread each pass, and the loop ends only once that tick is
        // zero or at most 2 * dataMax.
        if (this.isZeroBased()) {
            double top = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            while (top != 0 && top > 2 * this.dataMax) {
                this.update(this.majorTicks.get_Item(this.majorTicks.size() - 1));
                top = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            }
        } else if (this.getAxis().getScaling().isMaxAuto()) {
            double beforeTopTick = Integer.MIN_VALUE;
            if (this.majorTicks.size() > 0) {
                beforeTopTick = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            }

            if (MathUtil.subtract(beforeTopTick, this.dataMax) > this.majorStep && beforeTopTick != 0) {
                while (MathUtil.subtract(beforeTopTick, this.dataMax) > this.majorStep && beforeTopTick != 0 && (this.dataMax - this.axisMin) / (beforeTopTick - this.axisMin) <= 0.9523809523809523) {
                    beforeTopTick -= this.majorStep;
                    if ((this.dataMax - this.axisMin) / (beforeTopTick - this.axisMin) <= 0.9523809523809523) {
                        this.update(this.majorTicks.get_Item(this.majorTicks.size() - 1));
                    }

                }
            } else if (((this.dataMax - this.axisMin) / (beforeTopTick - this.axisMin)) > 0.9523809523809523 && beforeTopTick != 0) {
                addTick(MathHelper.round(beforeTopTick + this.majorStep, i));
            }
        }

        this.majorTicks.reverse();
    }

    /**
     * Counts down from axisMax to one tick at or below axisMin. The running value uses NetDecimal
     * arithmetic, so subtracting the step many times does not gather binary rounding error, and
     * each emitted value is still rounded to the step's decimal digits. tick is changed in place
     * through copyTo, which is why it starts as a copy of the converted maximum.
     */
    private void fillDecimalTicks() {
        NetDecimal tick = TypeConverter.toObjectValue(this.axisMax, 14).copy();
        int i = MathUtil.getDecimalDigits(this.majorStep);
        while (NetDecimal.greaterOrEqual(tick, TypeConverter.toObjectValue(Double.valueOf(this.axisMin), 14)) || NetDecimal.lessThan(NetDecimal.difference(TypeConverter.toObjectValue(Double.valueOf(this.axisMin), 14), tick), TypeConverter.toObjectValue(Double.valueOf(this.majorStep), 14))) {
            double l = MathHelper.round(TypeConverter.toDouble(tick, 15), i);
            if (!this.getAxis().getScaling().isMinAuto() && l < this.axisMin) {
                addTick(this.axisMin);
            } else {
                addTick(l);
            }

            NetDecimal.difference(tick, TypeConverter.toObjectValue(Double.valueOf(this.majorStep), 14)).copyTo(tick);
        }

        // Auto minimum: applies the same 20/21 fill test as the other fills, measured from
        // axisMax. The extra tick below is built by copying the rounded double into tick and
        // adding a copy of that NetDecimal.
        if (this.getAxis().getScaling().isMinAuto()) {
            double beforeBottomTick = Integer.MAX_VALUE;
            if (this.majorTicks.size() > 0) {
                beforeBottomTick = TypeConverter.checkNotNull(this.majorTicks.get_Item(this.majorTicks.size() - 1).getValue(), double.class).doubleValue();
            }

            if ((this.dataMin - beforeBottomTick) > this.majorStep && beforeBottomTick != 0) {
                if (((this.dataMin - this.axisMax) / ((beforeBottomTick + this.majorStep) - this.axisMax)) <= 0.9523809523809523) {
                    this.update(this.majorTicks.get_Item(this.majorTicks.size() - 1));
                }
            } else if (((this.dataMin - this.axisMax) / (beforeBottomTick - this.axisMax)) > 0.9523809523809523 && beforeBottomTick != 0) {
                double l = MathHelper.round(beforeBottomTick - this.majorStep, i);
                TypeConverter.toObjectValue(l, 14).copyTo(tick);
                this.addTick(tick.copy());
            }
        }

        // The extra bottom tick is added as a NetDecimal, so every value is converted to a double
        // here. Other methods read tick values through checkNotNull(..., double.class).
        for (int ii = 0; ii < this.majorTicks.size(); ii++) {
            this.majorTicks.get_Item(ii).setValue(ValueConverter.toDouble(this.majorTicks.get_Item(ii).getValue()));
        }
    }

    /**
     * Copies the axis auto flags into autoMinFlag and autoMaxFlag because the range helpers clear
     * these copies to steer selectScaleMode; the axis's own scaling settings stay untouched.
     * hasAutoRange picks the full path (nice ranges, expansion, adjustRange) or the simple one.
     */
    @Override
    protected void initializeRange() {
        this.autoMinFlag = this.getAxis().getScaling().isMinAuto();
        this.autoMaxFlag = this.getAxis().getScaling().isMaxAuto();
        if (this.getAxis().hasAutoRange()) {
            this.computeInitialRange();
        } else {
            this.computeSimpleRange();
        }

        // A fixed minor unit larger than the step lifts the major step to it. A fixed major unit,
        // applied next, overrides both.
        if (!this.getAxis().isMinorUnitAuto() && this.majorStep < this.getAxis().getMinorUnit()) {
            this.majorStep = this.getAxis().getMinorUnit();
        }

        if (!this.getAxis().getScaling().isMajorUnitAuto()) {
            this.majorStep = this.getAxis().getScaling().getMajorUnit();
        }

        // Caps the number of major intervals at 1000 by doubling the step. Example: a span of 0 to
        // 5000 with step 1 doubles to 8, giving 625 intervals.
        while ((this.axisMax - this.axisMin) / this.majorStep > 1000.0D) {
            this.majorStep *= 2.0D;
        }
    }

    /**
     * Each bound is passed to AxisScaler.computeNiceRange, which returns a step and a rounded
     * value through one-element arrays. The larger of the two steps, made non-negative, becomes
     * majorStep. The axis is widened to include both each bound and its rounded value. A
     * zero-based axis with an auto maximum still takes getMaxValue for the top.
     */
    private void computeInitialRange() {
        double minValue = this.getAxis().getScaling().isMinAuto() ? this.dataMin : this.getMinValue();
        double maxValue = this.getAxis().getScaling().isMaxAuto() && !this.isZeroBased() ? this.dataMax : this.getMaxValue();
        double minStep = 0.0D;
        double minActualStep = 0.0D;
        double maxStep = 0.0D;
        double maxActualStep = 0.0D;
        double[] minStepRef = {0.0};
        double[] minActualStepRef = {0.0};
        AxisScaler.computeNiceRange(minValue, minStepRef, minActualStepRef, this.getAxis());
        minStep = minStepRef[0];
        minActualStep = minActualStepRef[0];
        double[] maxStepRef = {0.0};
        double[] maxActualStepRef = {0.0};
        AxisScaler.computeNiceRange(maxValue, maxStepRef, maxActualStepRef, this.getAxis());
        maxStep = maxStepRef[0];
        maxActualStep = maxActualStepRef[0];
        this.majorStep = MathHelper.max(minStep, maxStep);
        this.majorStep = MathHelper.abs(this.majorStep);
        this.axisMin = MathHelper.min(minValue, minActualStep);
        this.axisMax = MathHelper.max(maxValue, maxActualStep);
        // Expansion depends on the signs of the bounds: all positive, all negative, or crossing
        // zero. Equal bounds, or a minimum of exactly zero, skip expansion.
        if (minValue != maxValue) {
            if (minValue > 0.0D && maxValue > 0.0D) {
                this.expandPositiveRange();
            } else if (minValue < 0.0D && maxValue < 0.0D) {
                this.expandNegativeRange();
            } else if (minValue < 0.0D && maxValue >= 0.0D) {
                this.expandAcrossZero();
            }
        }

        this.selectScaleMode();
        this.adjustRange();
    }

    /**
     * Simulates where the ticks would end for the chosen stepCount, keeping the result in the
     * local minValue and maxValue. That span is used only to tune majorStep at the end. axisMin
     * and axisMax change here only in the percent-chart case, and in mode 1 with an auto maximum
     * the decreaseStep loop also reshapes majorStep.
     */
    private void adjustRange() {
        double minValue = this.axisMin;
        double maxValue = this.axisMax;
        int i = MathUtil.getDecimalDigits(this.majorStep);

        double bottomTick;
        double topTick;
        switch (this.stepCount) {
            case 0:
                topTick = this.axisMax;
                if (!this.getAxis().getScaling().isMinAuto()) {
                    minValue = this.getMinValue();
                } else {
                    boolean adjusted = false;
                    double step;

                    while (topTick >= this.axisMin || this.axisMin - topTick < this.majorStep) {
                        bottomTick = MathHelper.round(topTick, i);
                        minValue = bottomTick;
                        step = this.majorStep;
                        // One-time jump when axisMin is more than 20 times the next tick below:
                        // bottomTick moves so the following topTick lands on axisMin instead of
                        // walking every step. Example: axisMax 0, axisMin -1000, step 10 gives a
                        // ratio of 100. bottomTick becomes 0 + (-1000) - (-10) = -990, topTick
                        // becomes -1000, and the next pass ends with minValue -1000. The
                        // isInfinite check skips the jump when the next tick is zero.
                        if (!adjusted && !Double.isInfinite(Math.abs(this.axisMin / (bottomTick - step))) && Math.abs(this.axisMin / (bottomTick - step)) > 20.0D) {
                            bottomTick += (bottomTick - step) * Math.abs(this.axisMin / (bottomTick - step)) - (bottomTick - step);
                            adjusted = true;
                        }

                        topTick = MathUtil.subtract(bottomTick, step);
                    }

                    // Adds one step below when the lowest tick is within a step of dataMin and the
                    // 20/21 fill ratio is exceeded; a zero lowest tick is never extended.
                    if ((!(MathUtil.subtract(this.dataMin, minValue) > this.majorStep) || minValue == 0) && ((this.dataMin - this.axisMin) / (minValue - this.axisMax)) > 0.9523809523809523 && minValue != 0) {
                        minValue = MathHelper.round(minValue - this.majorStep, i);
                    }
                }
                break;
            case 1:
                bottomTick = this.axisMin;
                if (!this.getAxis().getScaling().isMaxAuto()) {
                    maxValue = this.getMaxValue();
                } else {
                    topTick = MathHelper.round(bottomTick, i);
                    double previousStep = this.majorStep;
                    // Shrinks the step until covering the data plus one step needs at least size
                    // intervals, then restores the step from just before the last shrink. Example:
                    // dataMax 100, axisMin 0, step 50, not zero-based: 150/50 = 3 and 120/20 = 6
                    // are under 10, but 110/10 = 11 is not, so majorStep ends at 20. When the loop
                    // never runs, previousStep keeps the original step.
                    int size = (this.isZeroBased() ? 20 : 10);
                    while ((this.dataMax - this.axisMin + this.majorStep) / this.majorStep < size) {
                        previousStep = this.majorStep;
                        this.decreaseStep();
                    }

                    this.majorStep = previousStep;
                    // maxValue ends as the last tick below the target. The target is twice dataMax
                    // for zero-based axes and one step above dataMax otherwise.
                    double actualTopTick = this.isZeroBased() ? 2 * this.dataMax : this.dataMax + this.majorStep;
                    while (topTick < actualTopTick) {
                        topTick = MathHelper.round(topTick, i);
                        maxValue = topTick;
                        topTick = MathUtil.add(topTick, this.majorStep);
                    }

                    if ((!(MathUtil.subtract(maxValue, this.dataMax) > this.majorStep) || maxValue == 0) && ((this.dataMax - this.axisMin) / (maxValue - this.axisMin)) > 0.9523809523809523 && maxValue != 0) {
                        maxValue = MathHelper.round(maxValue + this.majorStep, i);
                    }
                }
                break;
            case 2:
                // For each auto bound, walks from zero down to the lowest tick less than one step
                // below axisMin, or up to the first at or past axisMax. Each side applies the same
                // one-step 20/21 extension, and a fixed bound takes the user value.
                topTick = 0;
                if (this.getAxis().getScaling().isMinAuto()) {
                    while (topTick >= this.axisMin || this.axisMin - topTick < this.majorStep) {
                        topTick = MathHelper.round(topTick, i);
                        minValue = topTick;
                        topTick = MathUtil.subtract(topTick, this.majorStep);
                    }

                    if ((MathUtil.subtract(this.dataMin, minValue) <= this.majorStep || minValue == 0) && ((this.dataMin - this.axisMin) / (minValue - this.axisMax)) > 0.9523809523809523 && minValue != 0) {
                        minValue = MathHelper.round(minValue - this.majorStep, i);
                    }
                } else {
                    minValue = this.getMinValue();
                }

                topTick = 0;
                if (this.getAxis().getScaling().isMaxAuto()) {
                    while (topTick <= this.axisMax || topTick < this.axisMax + this.majorStep) {
                        topTick = MathHelper.round(topTick, i);
                        maxValue = topTick;
                        topTick = MathUtil.add(topTick, this.majorStep);
                    }

                    if (MathUtil.subtract(maxValue, this.dataMax) <= this.majorStep || maxValue == 0) {
                        if (((this.dataMax - this.axisMin) / (maxValue - this.axisMin)) > 0.9523809523809523 && maxValue != 0) {
                            maxValue = MathHelper.round(maxValue + this.majorStep, i);
                        }
                    }
                } else {
                    maxValue = this.getMaxValue();
                }
                break;
        }

        // Percent charts whose data reaches exactly 1.0 on an auto maximum pin both axisMax and
        // the simulated top to 1.0. Likewise, -1.0 on an auto minimum pins the bottom.
        if (ChartTypes.isPercentType(this.getAxis().getChart().getChartGroup().getType()) || ChartTypes.isPercentType(this.seriesList.get_Item(0).getParentGroup().getType())) {
            if (this.dataMax == 1.0D && this.getAxis().getScaling().isMaxAuto()) {
                this.axisMax = 1.0D;
                maxValue = 1.0D;
            }

            if (this.dataMin == -1.0D && this.getAxis().getScaling().isMinAuto()) {
                this.axisMin = -1.0D;
                minValue = -1.0D;
            }
        }

        // Final tune of the step. More than 11 intervals (21 when zero-based) moves up one step;
        // otherwise a finer step is tried and kept only if the span holds at most 10 of them.
        // Example: span 100 with step 10 tries 5, but 100 > 50, so 10 is restored; with step 20 it
        // tries 10 and keeps it.
        double previousStepValue = this.majorStep;
        if ((maxValue - minValue) / this.majorStep > (this.isZeroBased() ? 21 : 11)) {
            this.increaseStep();
        } else {
            this.decreaseStep();
            if ((maxValue - minValue) > 10 * this.majorStep) {
                this.majorStep = previousStepValue;
            }
        }
    }

    /**
     * Chooses stepCount from the local auto flags, which the range helpers may have cleared. With
     * both automatic, ticks spread from zero. A single positive value or a dataMin of zero instead
     * ascends from 0, and a single negative value or a dataMax of zero descends from 0. When all
     * data is zero both tests match, and the second wins, leaving axisMin and axisMax at 0.
     */
    private void selectScaleMode() {
        if (this.autoMinFlag && this.autoMaxFlag) {
            this.stepCount = 2;
            if (this.dataMin == 0 || this.dataMax == this.dataMin && this.dataMax > 0) {
                this.stepCount = 1;
                this.axisMin = 0;
            }

            if (this.dataMax == 0 || this.dataMax == this.dataMin && this.dataMax < 0) {
                this.stepCount = 0;
                this.axisMax = 0;
            }
        } else if (this.autoMinFlag && !this.autoMaxFlag) {
            this.stepCount = 0;
            this.axisMax = this.getMaxValue();
            // Fixed maximum with positive data: if dataMin is below about 5/6 of the maximum, the
            // axis starts at zero. Example: dataMin 40 with maximum 100 gives 0.4, so axisMin
            // becomes 0.
            if (this.dataMin > 0 && this.dataMin / this.axisMax < 0.8333333134651184) {
                this.axisMin = 0;
            }
        } else if (!this.autoMinFlag && this.autoMaxFlag) {
            this.stepCount = 1;
            this.axisMin = this.getMinValue();
        } else {
            this.stepCount = 1;
            this.axisMin = this.getMinValue();
            this.axisMax = this.getMaxValue();
            // Both bounds fixed: an automatic step comes from computeNiceRange of the span, and
            // its rounded value is not used.
            if (this.getAxis().getScaling().isMajorUnitAuto()) {
                double actualStep = 0.0D;
                double step = 0.0D;
                double[] stepRef = {0.0};
                double[] actualStepRef = {0.0};
                AxisScaler.computeNiceRange(MathUtil.subtract(this.axisMax, this.axisMin), stepRef, actualStepRef, this.getAxis());
                step = stepRef[0];
                actualStep = actualStepRef[0];
                this.majorStep = step;
            }
        }
    }

    /**
     * When dataMin is at least five times the data span, the axis keeps a non-zero base; otherwise
     * it starts at 0. In the non-zero case, the step comes from the span and is coarsened once if
     * the span covers five or more steps.
     */
    private void expandPositiveRange() {
        double range = MathUtil.subtract(this.dataMax, this.dataMin);
        double step = 0.0D;
        double actualStep = 0.0D;
        double[] stepRef = {0.0};
        double[] actualStepRef = {0.0};
        AxisScaler.computeNiceRange(range, stepRef, actualStepRef, this.getAxis());
        step = stepRef[0];
        actualStep = actualStepRef[0];
        if (this.dataMin / range >= 5.0D) {
            this.axisMax = this.dataMin + actualStep;
            this.majorStep = MathHelper.abs(step);
            if ((MathUtil.subtract(this.dataMax, this.dataMin) / this.majorStep) >= 5.0D) {
                this.increaseStep();
            }

            int i = MathUtil.getDecimalDigits(this.majorStep);
            // With both bounds auto, the base is floor((3 * dataMin - dataMax) / (2 * step)) times
            // one step. It is pulled down one more step if that leaves over two double-steps below
            // dataMin. Example with step 2 and data 100 to 110: 190 / 4 floors to 47, times 2
            // gives 94, and (100 - 94) / 4 = 1.5, so axisMin is 94. Types flagged by
            // usesStepBelowMinimum instead start one step below dataMin. Clearing autoMinFlag
            // sends selectScaleMode to its fixed-minimum branch.
            double rounded = MathHelper.round(3.0D * this.dataMin - this.dataMax, 10);
            double segment = 2.0D * this.majorStep;
            rounded = MathHelper.floor(rounded / segment);
            if (this.autoMinFlag && this.autoMaxFlag) {
                this.autoMinFlag = false;
                if (ChartTypes.usesStepBelowMinimum(this.seriesList.get_Item(0).getParentGroup().getType())) {
                    this.axisMin = this.dataMin - this.majorStep;
                } else {
                    rounded = MathHelper.round(rounded * this.majorStep, i);
                    if ((this.dataMin - rounded) / segment > 2) {
                        rounded -= this.majorStep;
                    }

                    this.axisMin = rounded;
                }
            }
        } else {
            if (this.autoMinFlag && this.autoMaxFlag) {
                this.autoMinFlag = false;
            }

            this.axisMin = 0.0D;
        }
    }

    /**
     * Mirror for all-negative data. range is negative, so dataMin / range is positive and reaches
     * 5 when the data lies far below zero. The step is coarsened once when the span covers eight
     * or more steps. rounded walks down from 0 until rounded - 3 steps is at or below dataMax; for
     * example, dataMax -100 with step 10 stops at -70. rounded becomes axisMax when both bounds
     * are auto. Otherwise the top is 0, and autoMaxFlag is cleared when both were auto.
     */
    private void expandNegativeRange() {
        double range = this.dataMin - this.dataMax;
        double step = 0.0D;
        double actualStep = 0.0D;
        double[] stepRef = {0.0};
        double[] actualStepRef = {0.0};
        AxisScaler.computeNiceRange(range, stepRef, actualStepRef, this.getAxis());
        step = stepRef[0];
        actualStep = actualStepRef[0];
        if ((this.dataMin / range) >= 5.0D) {
            this.axisMax = this.dataMax - (actualStep / 2.0D);
            this.axisMin = this.dataMax + actualStep;
            this.majorStep = MathHelper.abs(step);
            if ((this.dataMax - this.dataMin) / this.majorStep >= 8.0D) {
                this.increaseStep();
            }

            int i = MathUtil.getDecimalDigits(this.majorStep);
            double rounded = 0;
            while ((rounded - 3.0D * this.majorStep) > this.dataMax) {
                rounded = MathHelper.round(rounded, i) - this.majorStep;
            }

            if (this.autoMinFlag && this.autoMaxFlag) {
                this.axisMax = rounded;
            }
        } else {
            if (this.autoMinFlag && this.autoMaxFlag) {
                this.autoMaxFlag = false;
            }

            this.axisMax = 0;
        }
    }

    /**
     * Data spanning zero only gets a step. The step comes from the full span and is coarsened once
     * past nine intervals; for example, span 100 with step 10 becomes 20.
     */
    private void expandAcrossZero() {
        double range = this.dataMax - this.dataMin;
        double step = 0.0D;
        double actualStep = 0.0D;
        double[] stepRef = {0.0};
        double[] actualStepRef = {0.0};
        AxisScaler.computeNiceRange(range, stepRef, actualStepRef, this.getAxis());
        step = stepRef[0];
        actualStep = actualStepRef[0];
        this.majorStep = MathHelper.abs(step);
        if ((this.dataMax - this.dataMin) / this.majorStep > 9) {
            this.increaseStep();
        }
    }

    /**
     * Reads the leading significant digit: 1 or 5 doubles (1→2, 5→10), and any other digit
     * multiplies by 2.5 (2→5). Steps above 1 use the first formatted character. Steps below 1 skip
     * zeros and the current locale's decimal separator, so 0.2 reads 2 and becomes 0.5. A step of
     * exactly 1 keeps digit 1 and becomes 2, and zero stays zero. The sign is dropped for the work
     * and restored afterwards.
     */
    private void increaseStep() {
        char decimalSeparator = ValueConverter.toChar(NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator());
        boolean isPositive = !(this.majorStep < 0);
        this.majorStep = MathHelper.abs(this.majorStep);
        int digit = 1;
        if (this.majorStep > 1) {
            digit = IntegerFormatter.parse(CharHelper.asString(DoubleChecks.format(this.majorStep).charAt(0)));
        } else if (this.majorStep == 0) {
            this.majorStep = 0;
        }

        // Leading significant digit of the step decides the next "nice" value
        if (this.majorStep < 1) {
            String valueAsString = DoubleChecks.format(this.majorStep);
            for (int i = 0; i < valueAsString.length(); i++) {
                if (valueAsString.charAt(i) != '0' && valueAsString.charAt(i) != decimalSeparator) {
                    digit = IntegerFormatter.parse(CharHelper.asString(valueAsString.charAt(i)));
                    break;
                }
            }
        }

        if (digit == 1 || digit == 5) {
            this.majorStep *= 2;
        } else {
            this.majorStep = this.majorStep * 5.0D / 2.0D;
        }

        if (!isPositive) {
            this.majorStep = -this.majorStep;
        }
    }

    /**
     * Inverse of increaseStep: a leading digit of 1 or 2 halves the step (10→5, 2→1), and any
     * other digit multiplies by 0.4 (5→2). A zero step returns at once, and digit reading and sign
     * handling match increaseStep.
     */
    private void decreaseStep() {
        char decimalSeparator = ValueConverter.toChar(NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator());
        boolean isPositive = !(this.majorStep < 0);
        this.majorStep = MathHelper.abs(this.majorStep);
        int digit = 1;
        if (this.majorStep > 1) {
            digit = IntegerFormatter.parse(CharHelper.asString(DoubleChecks.format(this.majorStep).charAt(0)));
        } else if (this.majorStep == 0) {
            this.majorStep = 0;
            return;
        }

        if (this.majorStep < 1) {
            String valueAsString = DoubleChecks.format(this.majorStep);
            for (int i = 0; i < valueAsString.length(); i++) {
                if (valueAsString.charAt(i) != '0' && valueAsString.charAt(i) != decimalSeparator) {
                    digit = IntegerFormatter.parse(CharHelper.asString(valueAsString.charAt(i)));
                    break;
                }
            }
        }

        if (digit == 1 || digit == 2) {
            this.majorStep /= 2;
        } else {
            this.majorStep = this.majorStep * 2.0D / 5.0D;
        }

        if (!isPositive) {
            this.majorStep = -this.majorStep;
        }
    }

    /**
     * Path for axes without an auto range. Only same-sign data with distinct extremes is reshaped,
     * and zero counts as positive here. selectScaleMode runs afterwards, but adjustRange is not
     * called on this path.
     */
    private void computeSimpleRange() {
        if (this.dataMin != this.dataMax) {
            if (this.dataMin >= 0 && this.dataMax >= 0) {
                this.computePositiveRange();
            } else if (this.dataMin < 0 && this.dataMax < 0) {
                this.computeNegativeRange();
            }
        }

        this.selectScaleMode();
    }

    /**
     * majorStep starts from the axis's major unit, while computeNiceRange on the negative span
     * supplies the rounding step and offset. When dataMax / range is at least 5, axisMax stays at
     * dataMax. With both bounds auto, axisMax moves to the first multiple of the rounding step at
     * or below dataMax, plus one majorStep, and autoMaxFlag is cleared. Example: dataMax -100 and
     * dataMin -110 give a ratio of 10; with rounding 3, the walk stops at -102.
     */
    private void computeNegativeRange() {
        double range = this.dataMin - this.dataMax;
        double step = 0.0D;
        double actualStep = 0.0D;
        this.majorStep = this.getAxis().getScaling().getMajorUnit();
        double[] stepRef = {0.0};
        double[] actualStepRef = {0.0};
        AxisScaler.computeNiceRange(range, stepRef, actualStepRef, this.getAxis());
        step = stepRef[0];
        actualStep = actualStepRef[0];
        if ((this.dataMax / range) >= 5.0D) {
            this.axisMax = this.dataMax;
            this.axisMin = this.dataMax + actualStep;
            double rounding = MathHelper.abs(step);
            int i = MathUtil.getDecimalDigits(rounding);
            double rounded = 0;
            while (rounded > this.axisMax) {
                rounded = MathHelper.round(rounded, i) - rounding;
            }

            if (this.autoMinFlag && this.autoMaxFlag) {
                this.axisMax = rounded + this.majorStep;
                this.autoMaxFlag = false;
            }
        } else {
            if (this.autoMinFlag && this.autoMaxFlag) {
                this.autoMaxFlag = false;
            }

            this.axisMax = 0;
        }
    }

    /**
     * range here comes from the current axisMax and axisMin, not from the data. When dataMin is at
     * least five times that range, the axis starts at the data. With both bounds auto, axisMin
     * becomes the first multiple of the rounding step at or above dataMin, minus one majorStep,
     * and autoMinFlag is cleared. Otherwise the axis starts at 0.
     */
    private void computePositiveRange() {
        double range = this.axisMax - this.axisMin;
        this.majorStep = this.getAxis().getScaling().getMajorUnit();
        double step = 0.0D;
        double actualStep = 0.0D;
        double[] stepRef = {0.0};
        double[] actualStepRef = {0.0};
        AxisScaler.computeNiceRange(range, stepRef, actualStepRef, this.getAxis());
        step = stepRef[0];
        actualStep = actualStepRef[0];
        if ((this.dataMin / range) >= 5.0D) {
            this.axisMin = this.dataMin;
            this.axisMax = this.dataMin + actualStep;
            double rounding = MathHelper.abs(step);
            int i = MathUtil.getDecimalDigits(rounding);
            double rounded = 0;
            while (rounded < this.axisMin) {
                rounded = MathHelper.round(rounded, i) + rounding;
            }

            if (this.autoMinFlag && this.autoMaxFlag) {
                this.axisMin = rounded - this.majorStep;
                this.autoMinFlag = false;
            }
        } else {
            if (this.autoMinFlag && this.autoMaxFlag) {
                this.autoMinFlag = false;
            }

            this.axisMin = 0;
        }
    }

    /**
     * Hides any tick whose gap to a neighbour differs from majorStep by more than one part in a
     * million. Ticks at index 2 and up are compared with the previous tick, and indexes 0 and 1
     * with the next one, since (i - 1) > 0 is false for both. A lone tick is never hidden.
     * Example: ticks 95, 80, 60, 40 with step 20 hide only 95.
     */
    protected final void removeRedundantTicks() {
        double minSpacing = 1E-6;
        for (int i = 0; i < this.majorTicks.size(); i++) {
            if ((i - 1) > 0) {
                if ((MathHelper.abs(MathUtil.subtract(this.majorStep, MathHelper.abs(MathUtil.subtract(TypeConverter.checkNotNull(this.majorTicks.get_Item(i).getValue(), double.class).doubleValue(), TypeConverter.checkNotNull(this.majorTicks.get_Item(i - 1).getValue(), double.class).doubleValue()))))) / this.majorStep > minSpacing) {
                    this.majorTicks.get_Item(i).setVisible(false);
                }
            } else if ((i + 1) < this.majorTicks.size()) {
                if ((MathHelper.abs(MathUtil.subtract(this.majorStep, MathHelper.abs(MathUtil.subtract(TypeConverter.checkNotNull(this.majorTicks.get_Item(i).getValue(), double.class).doubleValue(), TypeConverter.checkNotNull(this.majorTicks.get_Item(i + 1).getValue(), double.class).doubleValue()))))) / this.majorStep > minSpacing) {
                    this.majorTicks.get_Item(i).setVisible(false);
                }
            }
        }
    }

    /**
     * Plot position of the crossing value from getBoundedValue, mapped through valueToPosition.
     */
    @Override
    public float getBoundedValueAsFloat() {
        return this.valueToPosition(this.getBoundedValue());
    }

    /**
     * Starts from the crossesAt setting, or axisMax when the cross type is 1, then clamps into
     * [axisMin, axisMax]. The upper clamp runs first, so an inverted range yields axisMin. Series
     * groups of type 78 or 79 always return axisMin.
     */
    @Override
    public double getBoundedValue() {
        double value = this.axisMax;
        double minValue = this.axisMin;
        double autoValue = this.getAxis().getScaling().getCrossesAt();
        if (this.getAxis().getScaling().getCrossType() == 1) {
            autoValue = value;
        }

        if (autoValue > value) {
            autoValue = value;
        }

        if (autoValue < minValue) {
            autoValue = minValue;
        }

        if (this.seriesList.get_Item(0).getParentGroup().getType() == 78 || this.seriesList.get_Item(0).getParentGroup().getType() == 79) {
            autoValue = minValue;
        }

        return autoValue;
    }

    /**
     * Minor tick positions in plot units. The step is the minor unit's share of the value span
     * times the plot length along the axis. With the reverse orientation, marks start at the far
     * end and step backwards. The do-while always emits the start, then continues while positions
     * stay within [0, size]. Example: size 200, minor unit 5 and span 0 to 100 give step 10 and
     * marks 0, 10, ..., 200.
     */
    @Override
    public ItemList<Float> getMinorTickMarks() {
        ItemList<Float> list = new ItemList<>();
        float size = this.isVertical() ? this.getPlotHeight() : this.getPlotWidth();
        float step = (float) (this.getAxis().getMinorUnit() / (this.getAxisMax() - this.getAxisMin()) * size);
        // A zero step would never leave the range, so it is rejected. This includes a minor unit
        // of zero and a ratio too small to survive the float cast.
        if (step == 0) {
            throw new ScaleException("MinorTickMarkElement step can't be equal 0");
        }

        float start;
        if (!this.getAxis().getScaling().isMinMaxOrientation()) {
            start = size;
            step = -step;
        } else {
            start = 0;
        }

        do {
            list.addItem(start);
            start += step;
        }
        while (start >= 0 && start <= size);

        return list;
    }

    @Override
    public ItemList<Float> getMajorTickMarks() {
        ItemList<Float> list = new ItemList<>();
        for (int idx = this.majorTicks.size() - 1; idx >= 0; idx--) {
            if (this.majorTicks.get_Item(idx).isVisible()) {
                list.addItem(this.valueToPosition(TypeConverter.checkNotNull(this.majorTicks.get_Item(idx).getValue(), double.class).doubleValue()));
            }
        }

        return list;
    }
}
