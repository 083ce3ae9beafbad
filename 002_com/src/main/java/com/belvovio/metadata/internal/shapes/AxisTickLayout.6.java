/*
 * Works out a numeric axis's scale and tick positions, and estimates how much room its tick labels
 * need. calculateAxisScale turns the data minimum and maximum into an axis minimum, maximum, major
 * unit and tick mode. It writes them back through one-element arrays and, when the ends are
 * automatic, through setMinValue and setMaxValue on the Axis, then passes them to generateTicks.
 * computeNiceUnit supplies the rounded unit and bound that each scaling branch starts from.
 * buildTickValues fills a list with ticks ordered from high to low, walking from high, from low or
 * outward from zero according to its mode, and measureLabelsSize reads the axis's tickValues to
 * size the longest label.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.MathHelper;
import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.drawing.Size;
import com.belvovio.metadata.internal.charts.engine.shapes.platform.system.globalization.Culture;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Only static helpers; results go out through one-element arrays, a caller-supplied list and
 * setters on the Axis.
 */
class AxisTickLayout {

    /**
     * The one-element arrays are out-parameters: axisMin, axisMax, majorUnit and tickMode are
     * written, and dataMin and dataMax can be overwritten with the axis's fixed bounds. The outer
     * branch splits on whether the major unit is automatic or taken from the axis.
     */
    private static void calculateAxisScale(double[] axisMax, double[] axisMin, double[] dataMin, double[] dataMax,
            double[] majorUnit, int[] tickMode, Axis axis, boolean skipTicks, double limitHigh, double limitLow,
            boolean adjustMax, boolean adjustMin, boolean trimEdges) {
        double lowerBound = 0.0d;
        double upperBound = 0.0d;
        double lowerOffset = 0.0d;
        double upperOffset = 0.0d;
        // Each end is rounded to its own decimal places, so the roundedMax != roundedMin tests
        // below treat ends that match after rounding as a single value and skip the range-based
        // scaling.
        double roundedMax = MathUtil.round(dataMax[0], MathUtil.decimalPlaces(dataMax[0]));
        double roundedMin = MathUtil.round(dataMin[0], MathUtil.decimalPlaces(dataMin[0]));
        if (axis.isMajorUnitAuto()) {
            int generateTicks = 1;
            double[] minUnit = {0.0d};
            double[] minBound = {0.0d};
            computeNiceUnit(dataMin[0], minUnit, minBound);
            double minStep = minUnit[0];
            double minLimit = minBound[0];
            double[] maxUnit = {0.0d};
            double[] maxBound = {0.0d};
            computeNiceUnit(dataMax[0], maxUnit, maxBound);
            double maxStep = maxUnit[0];
            double maxLimit = maxBound[0];
            // Each axis end takes whichever lies farther out, the data value or its nice bound.
            axisMin[0] = dataMin[0] < minLimit ? dataMin[0] : minLimit;
            axisMax[0] = dataMax[0] > maxLimit ? dataMax[0] : maxLimit;
            // The step with the larger magnitude wins, so the unit suits the end that is farther
            // from zero.
            if (Math.abs(maxStep) > Math.abs(minStep)) {
                majorUnit[0] = Math.abs(maxStep);
                // For stacked percent charts with a unit above 1, the unit becomes the floor of
                // the mean of both steps, for example maxStep 20 and minStep 10 give 15.
                if (isPercentType(axis.getChart().getType()) && axis.isStacked() && majorUnit[0] > 1.0d) {
                    majorUnit[0] = Math.floor((maxStep + minStep) / 2.0d);
                }
            } else {
                majorUnit[0] = Math.abs(minStep);
            }
            if (roundedMax != roundedMin && dataMax[0] > 0.0d && dataMin[0] > 0.0d) {
                double range = MathUtil.subtract(dataMax[0], dataMin[0]);
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                // A ratio of at least 5 means the data sits far from zero relative to its spread.
                // For example, data from 100 to 110 gives 100 / 10 = 10, so the axis does not
                // start at zero.
                if (dataMin[0] / range >= 5.0d) {
                    axisMin[0] = MathUtil.subtract(dataMin[0], rangeLimit / 2.0d);
                    axisMax[0] = dataMin[0] + rangeLimit;
                    majorUnit[0] = Math.abs(rangeStep);
                    // The interval limit is 9 for layout modes 0 and 2, 8.2 for percent types in
                    // other modes, and 8 otherwise.
                    float maxIntervals = 8.0f;
                    if (axis.getLayoutMode() != 0 && axis.getLayoutMode() != 2) {
                        if (isPercentType(axis.getChart().getType())) {
                            maxIntervals = 8.2f;
                        }
                    } else {
                        maxIntervals = 9.0f;
                    }
                    // When the data spans as many units as the limit or more, majorUnit is passed
                    // to reduceStep.
                    if (MathUtil.subtract(dataMax[0], dataMin[0]) / majorUnit[0] >= maxIntervals) {
                        reduceStep(majorUnit);
                    }
                    int digits = MathUtil.decimalPlaces(majorUnit[0]);
                    double startSeed = 0.0d;
                    // Places start half the range below dataMin and snaps it down to a unit
                    // multiple. For example, min 100, max 110 and unit 2 give floor((300 - 110) /
                    // 4) = 47, so start is 94.
                    double start = MathUtil.round(Math.floor((3.0d * dataMin[0] - dataMax[0]) / (2.0d * majorUnit[0])) * majorUnit[0], digits);
                    if (isPercentType(axis.getChart().getType())) {
                        double unit = majorUnit[0];
                        // Percent chart types use niceValue instead, which is one unit below the
                        // rounded dataMin.
                        start = niceValue(dataMin[0], unit);
                    }
                    if (axis.isMinAuto() && axis.isMaxAuto()) {
                        axis.setMinValue(start);
                        axisMin[0] = start;
                    }
                } else {
                    // Data near zero relative to its spread gets a zero baseline.
                    if (axis.isMinAuto()) {
                        axisMin[0] = 0.0d;
                    }
                    if (axis.isMinAuto() && axis.isMaxAuto()) {
                        axis.setMinValue(0.0d);
                    } else if (!axis.isMinAuto() && axis.isMaxAuto()) {
                        majorUnit[0] = Math.abs(rangeStep);
                        double end = axisMin[0];
                        while (end <= dataMax[0]) {
                            end += majorUnit[0];
                        }
                        axisMax[0] = end;
                    }
                }
            } else if (roundedMax != roundedMin && dataMax[0] < 0.0d && dataMin[0] < 0.0d) {
                double range = dataMin[0] - dataMax[0];
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                if (dataMin[0] / range >= 5.0d) {
                    axisMax[0] = dataMax[0] - rangeLimit / 2.0d;
                    axisMin[0] = dataMax[0] + rangeLimit;
                    majorUnit[0] = Math.abs(rangeStep);
                    if ((dataMax[0] - dataMin[0]) / majorUnit[0] >= 8.0d) {
                        reduceStep(majorUnit);
                    }
                    int digits = MathUtil.decimalPlaces(majorUnit[0]);
                    double end = 0.0d;
                    // Steps down from zero until end is no more than three units above dataMax.
                    // For example, dataMax -100 and unit 2 stop at -94.
                    while (end - 3.0d * majorUnit[0] > dataMax[0]) {
                        end = MathUtil.round(end, digits) - majorUnit[0];
                    }
                    if (axis.isMaxAuto() && axis.isMinAuto()) {
                        axis.setMaxValue(end);
                        axisMax[0] = end;
                    }
                } else {
                    // Mirror of the positive case: data near zero gets a zero ceiling.
                    if (axis.isMaxAuto()) {
                        axisMax[0] = 0.0d;
                    }
                    if (axis.isMaxAuto() && axis.isMinAuto()) {
                        axis.setMaxValue(0.0d);
                    } else if (!axis.isMaxAuto() && axis.isMinAuto()) {
                        majorUnit[0] = Math.abs(rangeStep);
                    }
                }
            } else if (roundedMax != roundedMin && dataMax[0] > 0.0d && dataMin[0] < 0.0d) {
                double range = dataMax[0] - dataMin[0];
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                majorUnit[0] = Math.abs(rangeStep);
                if ((dataMax[0] - dataMin[0]) / majorUnit[0] > 9.5d) {
                    reduceStep(majorUnit);
                }
            }
            if (axis.isMaxAuto() && axis.isMinAuto()) {
                tickMode[0] = 3;
                if (dataMin[0] == 0.0d || dataMax[0] == dataMin[0] && dataMax[0] > 0.0d) {
                    axis.setMinValue(0.0d);
                    tickMode[0] = 2;
                    axisMin[0] = 0.0d;
                }
                if (dataMax[0] == 0.0d || dataMax[0] == dataMin[0] && dataMax[0] < 0.0d) {
                    axis.setMaxValue(0.0d);
                    tickMode[0] = 1;
                    axisMax[0] = 0.0d;
                }
            } else if (!axis.isMaxAuto() && axis.isMinAuto()) {
                tickMode[0] = 1;
                axisMax[0] = axis.getMaxValue();
                dataMax[0] = axis.getMaxValue();
            } else if (axis.isMaxAuto() && !axis.isMinAuto()) {
                tickMode[0] = 2;
                axisMin[0] = axis.getMinValue();
                dataMin[0] = axis.getMinValue();
            } else {
                tickMode[0] = 2;
                axisMin[0] = axis.getMinValue();
                axisMax[0] = axis.getMaxValue();
                dataMin[0] = axis.getMinValue();
                dataMax[0] = axis.getMaxValue();
                double range = MathUtil.subtract(dataMax[0], dataMin[0]);
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                majorUnit[0] = rangeStep;
            }
            // Ticks are generated unless skipTicks is set, though date chart types generate them
            // regardless. Chart type 63 also needs a unit of at least 5.
            if ((!skipTicks || isDateType(axis.getChart().getType())) && generateTicks != 0) {
                if (axis.getChart().getType() == 63) {
                    if (majorUnit[0] >= 5.0d) {
                        generateTicks(axis, axisMin[0], axisMax[0], majorUnit, tickMode[0], limitHigh, limitLow, adjustMax, adjustMin, trimEdges);
                    }
                } else {
                    generateTicks(axis, axisMin[0], axisMax[0], majorUnit, tickMode[0], limitHigh, limitLow, adjustMax, adjustMin, trimEdges);
                }
            }
        } else {
            // A fixed major unit is kept as is, and only the bounds are adjusted below.
            majorUnit[0] = axis.getMajorUnit();
            axisMin[0] = dataMin[0];
            axisMax[0] = dataMax[0];
            if (roundedMax != roundedMin && dataMax[0] > 0.0d && dataMin[0] > 0.0d) {
                double range = dataMax[0] - dataMin[0];
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                if (dataMin[0] / range >= 5.0d) {
                    axisMin[0] = dataMin[0] - rangeLimit / 2.0d;
                    axisMax[0] = dataMin[0] + rangeLimit;
                    MathUtil.decimalPlaces(Math.abs(rangeStep));
                    if (axis.isMinAuto() && axis.isMaxAuto()) {
                        int digits = MathUtil.decimalPlaces(majorUnit[0]);
                        double start = 0.0d;
                        // Steps up from zero by majorUnit until start passes axisMin. For example,
                        // axisMin 95 and unit 10 give 100.
                        while (start <= axisMin[0]) {
                            start = MathUtil.round(start, digits) + majorUnit[0];
                        }
                        // Layout modes other than 0 and 2 always step back one unit (100 becomes
                        // 90). Modes 0 and 2 step back only when start is above dataMin, so
                        // dataMin 100 keeps 100.
                        if (axis.getLayoutMode() != 0 && axis.getLayoutMode() != 2) {
                            axis.setMinValue(start - majorUnit[0]);
                        } else {
                            if (start > dataMin[0]) {
                                start -= majorUnit[0];
                            }
                            axis.setMinValue(start);
                        }
                        dataMin[0] = axis.getMinValue();
                        axisMin[0] = axis.getMinValue();
                    }
                } else {
                    // Data near zero gets a zero minimum, but the axis value and dataMin change
                    // only when both ends are automatic.
                    if (axis.isMinAuto() && axis.isMaxAuto()) {
                        axis.setMinValue(0.0d);
                        dataMin[0] = axis.getMinValue();
                    }
                    axisMin[0] = 0.0d;
                }
            } else if (roundedMax != roundedMin && dataMax[0] < 0.0d && dataMin[0] < 0.0d) {
                double range = dataMin[0] - dataMax[0];
                double stepValue = 0.0d;
                double limitValue = 0.0d;
                double[] rangeUnit = {0.0d};
                double[] rangeBound = {0.0d};
                computeNiceUnit(range, rangeUnit, rangeBound);
                double rangeStep = rangeUnit[0];
                double rangeLimit = rangeBound[0];
                if (dataMin[0] / range >= 5.0d) {
                    axisMax[0] = dataMax[0] - rangeLimit / 2.0d;
                    axisMin[0] = dataMax[0] + rangeLimit;
                    double abs = Math.abs(rangeStep);
                    int digits = MathUtil.decimalPlaces(abs);
                    double niceEnd = 0.0d;
                    // niceEnd is the first multiple of the rounded range unit at or below axisMax,
                    // counting down from zero.
                    while (niceEnd > axisMax[0]) {
                        niceEnd = MathUtil.round(niceEnd, digits) - abs;
                    }
                    if (axis.isMaxAuto() && axis.isMinAuto()) {
                        int unitDigits = MathUtil.decimalPlaces(majorUnit[0]);
                        double end = 0.0d;
                        // end is the first multiple of majorUnit strictly below niceEnd. Layout
                        // modes other than 0 and 2 then move it up one unit.
                        while (end >= niceEnd) {
                            end = MathUtil.round(end, unitDigits) - majorUnit[0];
                        }
                        if (axis.getLayoutMode() != 0 && axis.getLayoutMode() != 2) {
                            axis.setMaxValue(end + majorUnit[0]);
                        } else {
                            axis.setMaxValue(end);
                        }
                        dataMax[0] = axis.getMaxValue();
                        axisMax[0] = axis.getMaxValue();
                    }
                } else {
                    if (axis.isMaxAuto() && axis.isMinAuto()) {
                        axis.setMaxValue(0.0d);
                        dataMax[0] = axis.getMaxValue();
                    }
                    axisMax[0] = 0.0d;
                }
            }
            // Same tick-mode choice as in the automatic branch, but only exact zero ends switch
            // the mode here.
            if (axis.isMaxAuto() && axis.isMinAuto()) {
                tickMode[0] = 3;
                if (dataMin[0] == 0.0d) {
                    axis.setMinValue(0.0d);
                    tickMode[0] = 2;
                    axisMin[0] = 0.0d;
                }
                if (dataMax[0] == 0.0d) {
                    axis.setMaxValue(0.0d);
                    tickMode[0] = 1;
                    axisMax[0] = 0.0d;
                }
            } else if (!axis.isMaxAuto() && axis.isMinAuto()) {
                tickMode[0] = 1;
                axisMax[0] = axis.getMaxValue();
                dataMax[0] = axis.getMaxValue();
            } else if (axis.isMaxAuto() && !axis.isMinAuto()) {
                tickMode[0] = 2;
                axisMin[0] = axis.getMinValue();
                dataMin[0] = axis.getMinValue();
            } else {
                tickMode[0] = 2;
                axisMin[0] = axis.getMinValue();
                axisMax[0] = axis.getMaxValue();
                dataMin[0] = axis.getMinValue();
                dataMax[0] = axis.getMaxValue();
            }
        }
    }

    /**
     * Rounds value (to 3 places when it is at most 1) and subtracts one unit. If the unit exceeds
     * 1 and the result exceeds 10, it truncates to a multiple of ten. For example, if rounding
     * gives 123 and the unit is 5, then 118 becomes 110. Results above 1 are then truncated to an
     * integer, and the rest are rounded to 2 places.
     */
    private static double niceValue(double value, double unit) {
        double rounded;
        if (value > 1.0d) {
            rounded = MathHelper.round(value);
        } else {
            rounded = MathHelper.round(value, 3);
        }
        double start = rounded - unit;
        if (unit > 1.0d && start > 10.0d) {
            start = (double) (((int) (start / 10.0d)) * 10);
        }
        if (start > 1.0d) {
            return (double) ((int) start);
        }
        return MathHelper.round(start, 2);
    }

    /**
     * Types 4 and 5 never allow edge trimming, even when rotated; types 57, 58 and 59, or any
     * rotated chart, allow it.
     */
    private static boolean canTrimEdgeTicks(ChartModel chartModel) {
        if (chartModel.getType() == 5 || chartModel.getType() == 4) {
            return false;
        }
        if (chartModel.isRotated() || chartModel.getType() == 57 || chartModel.getType() == 59 || chartModel.getType() == 58) {
            return true;
        }
        return false;
    }

    // Fills the list with tick values between low and high; mode 1 walks down from high,
    // mode 2 walks up from low, any other mode walks out from zero in both directions.
    private static void buildTickValues(Axis axis, int mode, double step, double low, double high, ArrayList list,
            double dataMax, double dataMin, boolean extendMax, boolean extendMin, boolean trimEdges) {
        // A zero tick at the open end is left alone by the extend and trim steps unless the chart
        // is a stacked date type.
        boolean keepZero = isDateType(axis.getChart().getType()) && axis.isStacked();
        boolean trimAllowed = canTrimEdgeTicks(axis.getChart());
        NumberConverter.setFormatProvider(Culture.getCurrent().getNumberFormat());
        // The list is cleared first, so it holds only this call's ticks.
        list.clear();
        // The labelled block lets mode 2 jump past the zero-outward walk with break build once its
        // own list is finished.
        build: {
            if (mode == 1) {
                double value = high;
                int digits = MathUtil.decimalPlaces(step);
                while (true) {
                    // The walk stops only once value is at least one step below low and equals
                    // neither low nor step. A tick exactly one step below low is still added while
                    // the list has fewer than 3 ticks. For example, high 10, low 3 and step 2 give
                    // 10, 8, 6, 4, 2.
                    if (!(value >= low) && !(MathUtil.subtract(low, value) < step) && (low != step || !(value > 0.0d))
                            && low != value && (MathUtil.subtract(low, value) != step || list.size() >= 3)) {
                        // If the second-lowest tick is already below dataMin, the lowest is
                        // dropped when dataMin lies at most 20/21 of the way from high to that
                        // tick. For example, high 100, ticks down to 10 and dataMin 25 give 75 /
                        // 80 = 0.94, so 10 is dropped.
                        if (extendMin && list.size() > 0) {
                            double last = (Double) list.get(list.size() - 1);
                            if (MathUtil.subtract(dataMin, last) > step && (last != 0.0d || keepZero)) {
                                if ((dataMin - high) / (last + step - high) <= 0.9523809523809523d) {
                                    list.remove(list.size() - 1);
                                }
                                break;
                            }
                            // If dataMin lies beyond 20/21 of the way from high to the lowest
                            // tick, one more tick is added below. For example, high 100, last 10
                            // and dataMin 14 give 86 / 90 = 0.956, so 0 is added.
                            if ((dataMin - high) / (last - high) > 0.9523809523809523d && (last != 0.0d || keepZero)) {
                                ListUtil.add(list, Double.valueOf(MathUtil.round(last - step, digits)));
                            }
                        }
                        break;
                    }
                    double rounded = MathUtil.round(value, digits);
                    if (!axis.isMinAuto() && rounded < axis.getMinValue()) {
                        ListUtil.add(list, Double.valueOf(axis.getMinValue()));
                    } else {
                        ListUtil.add(list, Double.valueOf(rounded));
                    }
                    value = rounded - step;
                }
            } else {
                if (mode == 2) {
                    double value = low;
                    int digits = MathUtil.decimalPlaces(step);
                    while (true) {
                        if (!(value <= high) && !(value < high + step) && (value != step || !(high > 0.0d))
                                && value != high && (value != high + step || list.size() >= 3)) {
                            if (extendMax) {
                                // This sentinel stands in for the last tick when nothing has been
                                // added yet.
                                double last = -2.147483648E09;
                                if (list.size() > 0) {
                                    last = (Double) list.get(list.size() - 1);
                                }
                                if (MathUtil.subtract(last, dataMax) > step && (last != 0.0d || keepZero)) {
                                    if ((dataMax - low) / (last - step - low) <= 0.9523809523809523d) {
                                        list.remove(list.size() - 1);
                                    }
                                } else if ((dataMax - low) / (last - low) > 0.9523809523809523d && (last != 0.0d || keepZero)) {
                                    ListUtil.add(list, Double.valueOf(MathUtil.round(last + step, digits)));
                                }
                            }
                            // Reversed so mode 2 returns ticks from high to low, the same order as
                            // mode 1.
                            Collections.reverse(list);
                            break build;
                        }
                        double rounded = MathUtil.round(value, digits);
                        if (!axis.isMaxAuto() && rounded > axis.getMaxValue()) {
                            ListUtil.add(list, Double.valueOf(axis.getMaxValue()));
                        } else {
                            ListUtil.add(list, Double.valueOf(rounded));
                        }
                        value = rounded + step;
                    }
                }
                // Walks up from zero to high, reverses that part, and then appends ticks walking
                // down from minus one step. The list ends up descending through zero. Unlike modes
                // 1 and 2, the 20/21 ratios here are measured across the data span between dataMin
                // and dataMax.
                double value = 0.0d;
                int digits = MathUtil.decimalPlaces(step);
                while (true) {
                    if (!(value <= high) && !(MathUtil.subtract(value, high) < step) && (value != step || !(high > 0.0d))
                            && value != high && (MathUtil.subtract(value, high) != step || list.size() >= 3)) {
                        if (extendMax) {
                            double last = -2.147483648E09;
                            if (list.size() > 0) {
                                last = (Double) list.get(list.size() - 1);
                            }
                            // This branch has no zero-tick guard, so a zero last tick can be
                            // removed or extended past.
                            if (last - dataMax > step) {
                                if ((dataMax - dataMin) / (last - step - dataMin) <= 0.9523809523809523d) {
                                    list.remove(list.size() - 1);
                                }
                            } else if ((dataMax - dataMin) / (last - dataMin) > 0.9523809523809523d) {
                                ListUtil.add(list, Double.valueOf(MathUtil.round(last + step, digits)));
                            }
                        }
                        Collections.reverse(list);
                        double down = 0.0d - step;
                        while (true) {
                            if (!(down >= low) && !(MathUtil.subtract(low, down) < step) && (low != step || !(down > 0.0d))
                                    && low != down && (MathUtil.subtract(low, down) != step || list.size() >= 3)) {
                                if (extendMin && list.size() > 0) {
                                    double last = (Double) list.get(list.size() - 1);
                                    if (dataMin - last > step) {
                                        if ((dataMin - dataMax) / (last + step - dataMax) <= 0.9523809523809523d) {
                                            list.remove(list.size() - 1);
                                        }
                                    } else if ((dataMin - dataMax) / (last - dataMax) > 0.9523809523809523d) {
                                        ListUtil.add(list, Double.valueOf(MathUtil.round(last - step, digits)));
                                    }
                                }
                                break;
                            }
                            double rounded = MathUtil.round(down, digits);
                            if (!axis.isMinAuto() && rounded < axis.getMinValue()) {
                                ListUtil.add(list, Double.valueOf(axis.getMinValue()));
                            } else {
                                ListUtil.add(list, Double.valueOf(rounded));
                            }
                            down = rounded - step;
                        }
                        break;
                    }
                    double rounded = MathUtil.round(value, digits);
                    if (!axis.isMaxAuto() && rounded > axis.getMaxValue()) {
                        ListUtil.add(list, Double.valueOf(axis.getMaxValue()));
                    } else {
                        ListUtil.add(list, Double.valueOf(rounded));
                    }
                    value = rounded + step;
                }
            }
        }
        // The final trim uses index 0 as the top tick and the last index as the bottom, relying on
        // the descending order. An extreme tick a full step beyond the data is dropped only when
        // trimming is allowed, it is nonzero, the matching extend flag is set and at least 3 ticks
        // remain.
        if (list.size() >= 2) {
            if ((trimEdges || trimAllowed) && dataMax > 0.0d && (Double) list.get(0) >= dataMax + step
                    && ((Double) list.get(0)).doubleValue() != 0.0d && extendMax && list.size() >= 3) {
                list.remove(0);
            }
            if ((trimEdges || trimAllowed) && dataMin < 0.0d && (Double) list.get(list.size() - 1) <= MathUtil.subtract(dataMin, step)
                    && ((Double) list.get(list.size() - 1)).doubleValue() != 0.0d && extendMin && list.size() >= 3) {
                list.remove(list.size() - 1);
            }
        }
    }

    /**
     * Returns 0 when the tick label position is 3. Otherwise it returns the rounded length of the
     * longest label times the number of gaps between ticks, measured along the width when
     * horizontal and along the height otherwise.
     */
    static int measureLabelsSize(RenderContext2 renderContext2, Axis axis, boolean horizontal, Series series, PlotArea plotArea) throws Exception {
        if (axis.getTickLabelPosition() == 3) {
            return 0;
        }
        ChartModel chart = axis.getChart();
        int chartType = series.getChartType();
        FontSettings fontSettings = axis.getFontSettings();
        // The number format and its link flag are taken from the point returned by
        // series.getPoints().add(0). They are used only when the axis font settings are source
        // linked.
        DataPoint dataPoint = series.getPoints().add(0);
        String format = dataPoint.getNumberFormat();
        boolean linked = dataPoint.isNumberFormatLinked();
        boolean useSourceFormat = false;
        if (fontSettings.isSourceLinked() && dataPoint != null) {
            useSourceFormat = true;
        }
        String longest = "";
        for (int i = 0; i < axis.tickValues.size(); i++) {
            double value = NumberConverter.toDouble(axis.tickValues.get(i));
            // Percent scales turn 50 into 0.5 and force the "0%" format before the display-unit
            // power is applied.
            if (axis.isPercentScale()) {
                value /= 100.0d;
                format = "0%";
            }
            String text = "";
            double scaled = value * Math.pow(10.0d, axis.getDisplayUnit().getPower());
            // Source-linked labels use the workbook number formatter; otherwise the axis renderer
            // formats them.
            String label = useSourceFormat
                    ? NumberFormatter.format(axis.getChart().getWorkbook(), Double.valueOf(scaled), format, linked, chart.usesSystemLocale())
                    : AxisRenderer.formatLabel(axis, Double.valueOf(scaled));
            // The longest label is chosen by character count, and only that one string is
            // measured.
            if (label.length() > longest.length()) {
                longest = label;
            }
        }
        Size size = new Size(plotArea.getWidth(), plotArea.getHeight());
        Size measured = TextLayout2.measureText(chart.getGraphics(), longest, fontSettings.getFont(), fontSettings.getTextRotation(), size, 1, 1, chart.getScaleFactor());
        float unusedSize = 0.0f;
        int gaps = axis.tickValues.size() - 1;
        float total;
        if (horizontal) {
            total = measured.getWidth() * gaps;
        } else {
            total = measured.getHeight() * gaps;
        }
        // Chart types 57, 58 and 59 reserve twice the space.
        if (chartType == 57 || chartType == 58 || chartType == 59) {
            total *= 2.0f;
        }
        // Adding 0.5 before the int cast rounds a positive total to the nearest integer. For
        // example, 6 ticks with a 20.3-wide label give 5 gaps, 101.5 and then 102.
        return (int) (total + 0.5d);
    }

    // Values at or below one are scaled up by their decimal places before the unit is chosen.
    private static void computeNiceUnit(double value, double[] unit, double[] bound) {
        // The sign is set aside so the unit and bound come back with the same sign as the input.
        int positive = 1;
        if (value < 0.0d) {
            positive = 0;
        }
        double abs = Math.abs(value);
        // Both outputs are reset first, so an input of exactly zero returns 0 and 0.
        unit[0] = 0.0d;
        bound[0] = 0.0d;
        if (abs > 1.0d) {
            computeUnitForRange(abs, unit, bound);
        } else {
            if (abs == 0.0d) {
                return;
            }
            // An input of at most 1 is scaled up by ten to the power of its decimal places and the
            // results are scaled back. For example, 0.25 with 2 places is sized as 25, and both
            // outputs are divided by 100.
            int digits = MathUtil.decimalPlaces(abs);
            computeUnitForRange(abs * Math.pow(10.0d, (double) digits), unit, bound);
            unit[0] = unit[0] / Math.pow(10.0d, (double) digits);
            bound[0] = bound[0] / Math.pow(10.0d, (double) digits);
        }
        if (positive == 0) {
            unit[0] = -unit[0];
            bound[0] = -bound[0];
        }
    }
}
