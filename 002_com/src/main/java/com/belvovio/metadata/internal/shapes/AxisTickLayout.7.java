/*
 * Lays out numeric axis scales and index-based category labels for a chart. applyTickLayout picks
 * a growth mode from which bounds are automatic and hands the major unit, as a one-element array,
 * to refineTickStep. refineTickStep rebuilds axis.tickValues in place through buildTickValues, and
 * applyTickLayout then writes the top and bottom ticks and the units back to the axis. Steps move
 * along the 1-2-5 sequence with increaseStep and decreaseStep, which computeTickRange also uses to
 * size a step from the bounds it derives. Tick lists are kept in descending order, and digit scans
 * follow the current culture's decimal separator.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.system.DigitParser;
import com.belvovio.metadata.internal.shapes.runtime.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.runtime.system.NumberFormatter;
import com.belvovio.metadata.internal.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.runtime.system.globalization.CultureHolder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static helpers and no fields, so calls share state only through their arguments,
 * chiefly the axis.tickValues list and one-element step arrays used as in/out values.
 */
class AxisTickLayout {
    // Rounds the magnitude of value up to a two-digit "nice" number and picks the matching step.
    private static void computeNiceStep(double value, double[] step, double[] niceValue) {
        // The separator comes from the current culture because the digit scan below must step over
        // it when the magnitude has a fraction, such as "2.5".
        char decimalSeparator = NumberConverter.getDecimalSeparator(CultureHolder.getCurrent().getNumberFormat());
        double magnitude = Math.abs(value);
        // Both outputs start at 1.0 and are overwritten by every path below; the caller passes
        // one-element arrays to receive them.
        step[0] = 1.0;
        niceValue[0] = 1.0;
        String digits = NumberFormatter.format(magnitude);
        String exponent = "";
        // Character code 69 is 'E': in exponent notation only the mantissa digits are examined,
        // and the exponent text is kept to scale the results back at the end.
        if (digits.indexOf(69) > 0) {
            String[] parts = StringHelper.split(digits, (char) 69);
            digits = parts[0];
            exponent = "E" + parts[1];
        }
        // Only the first two significant digits decide the result; when the second character is
        // the separator the digit after it is used, so 2.5 gives 2 and 5.
        int firstDigit = DigitParser.parse(Character.toString(digits.charAt(0)));
        int secondDigit = 0;
        if (digits.length() > 1) {
            if (digits.charAt(1) != decimalSeparator) {
                secondDigit = DigitParser.parse(Character.toString(digits.charAt(1)));
            }
            else {
                secondDigit = DigitParser.parse(Character.toString(digits.charAt(2)));
            }
        }
        int nextDigit = 0;
        // With a leading 1 the second digit rounds up to the next even number and the step is 2;
        // for 137 the second digit 3 becomes 3 / 2 + 1 = 2, so nextDigit is 4 and the nice value
        // 14 before scaling.
        if (firstDigit == 1) {
            secondDigit /= 2;
            ++secondDigit;
            nextDigit = secondDigit * 2;
            step[0] = 2.0;
        }
        else if (firstDigit >= 5) {
            ++firstDigit;
            nextDigit = 0;
            step[0] = 10.0;
        }
        else {
            if (secondDigit % 5 > 0) {
                ++firstDigit;
            }
            else {
                nextDigit = 5;
            }
            step[0] = 5.0;
        }
        // The scale is ten to the number of digits before the separator minus two, since
        // firstDigit * 10 + nextDigit is a two-digit number; 137 has three digits, so step 2
        // becomes 20 and 14 becomes 140.
        int length = digits.length();
        final int index = digits.indexOf(decimalSeparator, 0);
        if (index > 0) {
            length = index;
        }
        // Both branches scale the same way; in exponent notation the results are then formatted,
        // the saved exponent text is appended and the string parsed back, which multiplies them by
        // the original power of ten.
        if ("".equals(exponent)) {
            step[0] *= Math.pow(10.0, length - 2);
            niceValue[0] = (firstDigit * 10 + nextDigit) * Math.pow(10.0, length - 2);
        }
        else {
            step[0] *= Math.pow(10.0, length - 2);
            niceValue[0] = (firstDigit * 10 + nextDigit) * Math.pow(10.0, length - 2);
            step[0] = NumberConverter.parseDouble(NumberFormatter.format(step[0]) + exponent);
            niceValue[0] = NumberConverter.parseDouble(NumberFormatter.format(niceValue[0]) + exponent);
        }
    }
    
    // Moves the step to the next larger value of the 1-2-5 sequence, keeping its sign.
    private static void increaseStep(double[] step) {
        final char decimalSeparator = NumberConverter.getDecimalSeparator(CultureHolder.getCurrent().getNumberFormat());
        // The sign is stored and the work done on the magnitude, so a negative step grows away
        // from zero and is negated again at the end.
        boolean positive = true;
        if (step[0] < 0.0) {
            positive = false;
        }
        step[0] = Math.abs(step[0]);
        // leadingDigit stays 1 for exactly 1.0, so 1.0 doubles to 2.
        int leadingDigit = 1;
        // Above 1 the first formatted character is the leading digit; 20 gives 2.
        if (step[0] > 1.0) {
            leadingDigit = DigitParser.parse(Character.toString(NumberFormatter.format(step[0]).charAt(0)));
        }
        else if (step[0] == 0.0) {
            step[0] = 0.0;
            return;
        }
        // Below 1 the leading digit is the first character that is neither '0' nor the separator,
        // so 0.05 gives 5.
        if (step[0] < 1.0) {
            final String digits = NumberFormatter.format(step[0]);
            for (int j = 0; j < digits.length(); ++j) {
                if (digits.charAt(j) != '0' && digits.charAt(j) != decimalSeparator) {
                    leadingDigit = DigitParser.parse(Character.toString(digits.charAt(j)));
                    break;
                }
            }
        }
        // 1 and 5 double and any other leading digit is multiplied by 2.5, walking 1, 2, 5, 10,
        // 20, 50; 0.2 becomes 0.5 and 5 becomes 10.
        if (leadingDigit == 1 || leadingDigit == 5) {
            step[0] *= 2.0;
        }
        else {
            step[0] = step[0] * 5.0 / 2.0;
        }
        if (!positive) {
            step[0] = -step[0];
        }
    }
    
    // Moves the step to the next smaller value of the 1-2-5 sequence, keeping its sign.
    private static void decreaseStep(double[] step) {
        // The leading digit is read exactly as in increaseStep; only the final multiplier differs.
        final char decimalSeparator = NumberConverter.getDecimalSeparator(CultureHolder.getCurrent().getNumberFormat());
        boolean positive = true;
        if (step[0] < 0.0) {
            positive = false;
        }
        step[0] = Math.abs(step[0]);
        int leadingDigit = 1;
        if (step[0] > 1.0) {
            leadingDigit = DigitParser.parse(Character.toString(NumberFormatter.format(step[0]).charAt(0)));
        }
        else if (step[0] == 0.0) {
            step[0] = 0.0;
            return;
        }
        if (step[0] < 1.0) {
            final String digits = NumberFormatter.format(step[0]);
            for (int j = 0; j < digits.length(); ++j) {
                if (digits.charAt(j) != '0' && digits.charAt(j) != decimalSeparator) {
                    leadingDigit = DigitParser.parse(Character.toString(digits.charAt(j)));
                    break;
                }
            }
        }
        // 1 and 2 halve and any other leading digit is multiplied by 0.4, walking 10, 5, 2, 1,
        // 0.5; applied after increaseStep to a 1-2-5 value it restores the original step, which
        // refineTickStep relies on.
        if (leadingDigit == 1 || leadingDigit == 2) {
            step[0] /= 2.0;
        }
        else {
            step[0] = step[0] * 2.0 / 5.0;
        }
        if (!positive) {
            step[0] = -step[0];
        }
    }
    
    /**
     * Codes 12, 13 and 60 to 64 take the category path in buildTickLabels when the axis has no
     * mixed series; 12 and 13 are also the codes isRadarChartType accepts, and 63 and 64 those of
     * isStockChartType.
     */
    static boolean isCategoryChartType(final int chartType) {
        switch (chartType) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Returns true only for the fourteen codes listed below and false for any other value.
     */
    private static boolean isAreaChartType(final int chartType) {
        switch (chartType) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Accepts only 63 and 64, a subset of the codes isCategoryChartType accepts.
     */
    private static boolean isStockChartType(final int chartType) {
        switch (chartType) {
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * These two codes change computeTickRange: they allow a zero bound to be extended on the
     * primary axis and lower the step-count limit from 11 to 10.
     */
    private static boolean isRadarChartType(final int chartType) {
        return chartType == 13 || chartType == 12;
    }
    
    /**
     * Accepts exactly three codes, 57 to 59, none of which isCategoryChartType accepts.
     */
    private static boolean isBubbleChartType(final int chartType) {
        return chartType == 57 || chartType == 58 || chartType == 59;
    }
    
    // Computes the bounds the ticks would span (mode 1: lower bound, mode 2: upper bound, otherwise both
    // starting from zero) and then adjusts the step so that the tick count stays within the limit.
    static void computeTickRange(final Axis axis, final double dataMin, final double dataMax, final double[] step, final int mode, final double originalMax, final double originalMin, final boolean autoMax, final boolean autoMin, final boolean trimEnds) {
        double lowerBound = dataMin;
        double upperBound = dataMax;
        // In modes 1 and 2 a bound that lands on zero can be pushed one step further only on the
        // primary axis of a radar chart; elsewhere it stays at zero.
        final boolean allowZeroBound = isRadarChartType(axis.getChart().getChartType()) && axis.isPrimary();
        isCompactLayout(axis.getChart());
        // Rounding every candidate to the decimal places of the incoming step keeps the repeated
        // subtraction and addition from drifting.
        final int decimals = MathUtil.getDecimalPlaces(step[0]);
        if (mode == 1) {
            double lowerCandidate = dataMax;
            if (axis.isAutoMinimum()) {
                // Walks down from dataMax in whole steps and keeps the last value within one step
                // below dataMin: with dataMax 100, dataMin 13 and step 20 the candidates are 100,
                // 80, down to 0, and -20 ends the loop, so lowerBound is 0.
                while (lowerCandidate >= dataMin || dataMin - lowerCandidate < step[0]) {
                    lowerBound = MathUtil.round(lowerCandidate, decimals);
                    lowerCandidate = MathUtil.subtract(lowerBound, step[0]);
                }
                final double stepSize = step[0];
                // With trimEnds or a compact layout, an automatic nonzero bound lying a full step
                // or more below the original minimum moves up one step.
                if ((trimEnds || isCompactLayout(axis.getChart())) && lowerBound <= MathUtil.subtract(originalMin, stepSize) && lowerBound != 0.0 && autoMin) {
                    lowerBound = MathUtil.add(lowerBound, step[0]);
                }
                // The zero clause in the first group can only hold when the last clause fails, so
                // one step of margin is added when originalMin is within a step of the bound, lies
                // past 0.952 of the span from dataMax, and the bound is not a disallowed zero;
                // dataMax 100, originalMin 21, lowerBound 20 and step 20 give 79 / 80 = 0.9875,
                // moving the bound to 0.
                if ((!(MathUtil.subtract(originalMin, lowerBound) > step[0]) || (lowerBound == 0.0 && !allowZeroBound)) && (originalMin - dataMax) / (lowerBound - dataMax) > 0.9523809523809523 && (lowerBound != 0.0 || allowZeroBound)) {
                    lowerBound = MathUtil.round(lowerBound - step[0], decimals);
                }
            }
            else {
                // A fixed minimum becomes the lower bound while the upper bound keeps dataMax.
                lowerBound = axis.getMinimum();
            }
        }
        else if (mode == 2) {
            // Mirror of mode 1: walks up from dataMin and keeps the last value below dataMax plus
            // one step; dataMin 0, dataMax 87 and step 20 end at 100.
            double upperCandidate = dataMin;
            if (axis.isAutoMaximum()) {
                final double stepSize = step[0];
                while (upperCandidate <= dataMax || upperCandidate < dataMax + step[0]) {
                    upperBound = MathUtil.round(upperCandidate, decimals);
                    upperCandidate = MathUtil.add(upperBound, stepSize);
                }
                if ((trimEnds || isCompactLayout(axis.getChart())) && upperBound >= originalMax + step[0] && upperBound != 0.0 && autoMax) {
                    upperBound = MathUtil.subtract(upperBound, stepSize);
                }
                // Negated form of the mode 1 test: one step is added when the bound is within a
                // step of originalMax, originalMax lies past 0.952 of the span from dataMin, and
                // the bound is not a disallowed zero.
                if (!(MathUtil.subtract(upperBound, originalMax) > step[0] && (upperBound != 0.0 || allowZeroBound) || !((originalMax - dataMin) / (upperBound - dataMin) > 0.9523809523809523) || (upperBound == 0.0 && !allowZeroBound))) {
                    upperBound = MathUtil.round(upperBound + step[0], decimals);
                }
            }
            else {
                upperBound = axis.getMaximum();
            }
        }
        else {
            // Any other mode grows both bounds from zero, so zero stays on the grid; here a bound
            // of zero is never extended, even on a radar chart.
            double lowerCandidate = 0.0;
            if (axis.isAutoMinimum()) {
                final double stepSize = step[0];
                while (lowerCandidate >= dataMin || dataMin - lowerCandidate < step[0]) {
                    lowerBound = MathUtil.round(lowerCandidate, decimals);
                    lowerCandidate = MathUtil.subtract(lowerBound, stepSize);
                }
                final double currentStep = step[0];
                if ((trimEnds || isCompactLayout(axis.getChart())) && lowerBound <= MathUtil.subtract(originalMin, currentStep) && lowerBound != 0.0 && autoMin) {
                    lowerBound = MathUtil.add(lowerBound, currentStep);
                }
                if ((!(MathUtil.subtract(originalMin, lowerBound) > step[0]) || lowerBound == 0.0) && (originalMin - dataMax) / (lowerBound - dataMax) > 0.9523809523809523 && lowerBound != 0.0) {
                    lowerBound = MathUtil.round(lowerBound - step[0], decimals);
                }
            }
            else {
                lowerBound = axis.getMinimum();
            }
            double upperCandidate = 0.0;
            if (axis.isAutoMaximum()) {
                final double stepSize = step[0];
                while (upperCandidate <= dataMax || upperCandidate < dataMax + step[0]) {
                    upperBound = MathUtil.round(upperCandidate, decimals);
                    upperCandidate = MathUtil.add(upperBound, stepSize);
                }
                if ((trimEnds || isCompactLayout(axis.getChart())) && upperBound >= originalMax + step[0] && upperBound != 0.0 && autoMax) {
                    upperBound = MathUtil.subtract(upperBound, stepSize);
                }
                if (!(MathUtil.subtract(upperBound, originalMax) > step[0] && upperBound != 0.0 || !((originalMax - dataMin) / (upperBound - dataMin) > 0.9523809523809523) || upperBound == 0.0)) {
                    upperBound = MathUtil.round(upperBound + step[0], decimals);
                }
            }
            else {
                // A fixed maximum in mode 3 takes the axis maximum as its upper bound.
                upperBound = axis.getMaximum();
            }
        }
        // Only step[0] leaves this method; the bounds serve to count steps, so 0 to 120 at step 10
        // is 12 steps, at least the usual limit of 11, and the step grows to 20.
        final double previousStep = step[0];
        final double stepCount = (upperBound - lowerBound) / step[0];
        // The limit is 13 on an extended scale, 12 when the span crosses zero, and otherwise 10
        // for radar codes and 11 for the rest.
        final int normalLimit = isRadarChartType(axis.getChart().getChartType()) ? 10 : 11;
        int limit;
        if (axis.getChart().isExtendedScale()) {
            limit = 13;
        }
        else if (upperBound > 0.0 && lowerBound < 0.0) {
            limit = 12;
        }
        else {
            limit = normalLimit;
        }
        if (stepCount >= limit) {
            increaseStep(step);
        }
        else {
            // A smaller step is kept only if the span still fits in ten of them: 0 to 40 at step
            // 10 keeps 5 since 40 <= 50, while 0 to 100 reverts to 10 because 100 > 50.
            decreaseStep(step);
            if (upperBound - lowerBound > 10.0 * step[0]) {
                step[0] = previousStep;
            }
        }
    }
    
    static void applyTickLayout(final Axis axis, double max, double min, final int mode, final float axisLength, final boolean autoScale, final Series series, boolean autoMax, boolean autoMin, final boolean adjustTicks) {
        axis.getChart();
        final ArrayList ticks = axis.tickValues;
        // Axis type 3 and axes with at most two ticks are left unchanged; ticks is the axis's own
        // list, which refineTickStep may rebuild in place.
        if (axis.getAxisType() == 3) {
            return;
        }
        if (ticks.size() <= 2) {
            return;
        }
        double originalMax = max;
        final double originalMin = min;
        // An empty range is widened to 0..1 and no longer treated as automatic.
        if (max == min && max == 0.0) {
            axis.setMaximum(1.0);
            max = 1.0;
            originalMax = 1.0;
            axis.setMinimum(0.0);
            autoMax = false;
            autoMin = false;
        }
        // Without both flags the method stops after the zero-range widening.
        if (autoScale && adjustTicks) {
            final boolean percentStacked = axis.isPercentStacked();
            // A percent-stacked range of exactly 100 or -100 is written back when that bound is
            // automatic; the same flag serves as trimEnds in refineTickStep.
            if (percentStacked) {
                if (max == 100.0 && autoMax) {
                    axis.setMaximum(100.0);
                }
                if (min == -100.0 && autoMin) {
                    axis.setMinimum(-100.0);
                }
            }
            // tickValues is descending, so the last element is the lowest tick and the first the
            // highest; they reach refineTickStep as its minTick and maxTick.
            final double lastTick = (double) axis.tickValues.get(axis.tickValues.size() - 1);
            final double firstTick = (double) axis.tickValues.get(0);
            int tickMode;
            // tickMode picks how buildTickValues grows ticks: 1 counts down from the top tick, 2
            // counts up from the bottom tick, 3 grows both ways from zero. With both bounds
            // automatic a top tick of zero wins because it is tested last; a fixed maximum with
            // automatic minimum gives 1, and any other mix gives 2.
            if (autoMax && autoMin) {
                tickMode = 3;
                if (lastTick == 0.0) {
                    tickMode = 2;
                }
                if (firstTick == 0.0) {
                    tickMode = 1;
                }
            }
            else if (!autoMax && autoMin) {
                tickMode = 1;
            }
            else {
                tickMode = 2;
            }
            double majorUnit = axis.getMajorUnit();
            // The major unit travels as a one-element array so refineTickStep can return the
            // adjusted step.
            final double[] step = { majorUnit };
            refineTickStep(step, axis, series, axisLength, tickMode, lastTick, firstTick, originalMax, originalMin, autoMax, autoMin, percentStacked);
            majorUnit = step[0];
            // The size is tested again because refineTickStep may have rebuilt the list.
            if (ticks.size() >= 2) {
                // Logarithmic axes convert the top and bottom ticks with MathUtil.toLogScale,
                // change the major unit only when it is automatic, and set an automatic minor unit
                // equal to the major unit.
                if (axis.isLogarithmic()) {
                    axis.setMaximum(MathUtil.toLogScale((double) ticks.get(0)));
                    axis.setMinimum(MathUtil.toLogScale((double) ticks.get(ticks.size() - 1)));
                    if (axis.isAutoMajorUnit()) {
                        axis.setMajorUnit(MathUtil.toLogScale(majorUnit));
                    }
                    if (axis.isAutoMinorUnit()) {
                        axis.setMinorUnit(axis.getMajorUnit());
                    }
                }
                else {
                    // Linear axes take the top and bottom ticks as maximum and minimum and always
                    // set the major unit; an automatic minor unit is a fifth of it, so 20 gives 4.
                    axis.setMaximum((double) ticks.get(0));
                    axis.setMinimum((double) ticks.get(ticks.size() - 1));
                    axis.setMajorUnit(majorUnit);
                    if (axis.isAutoMinorUnit()) {
                        axis.setMinorUnit(axis.getMajorUnit() / 5.0);
                    }
                }
            }
        }
    }
    
    // Adjusts the step until the label spacing along the axis is neither too dense nor too sparse.
    private static void refineTickStep(final double[] step, final Axis axis, final Series series, final float axisLength, final int mode, final double minTick, final double maxTick, final double originalMax, final double originalMin, final boolean autoMax, final boolean autoMin, final boolean trimEnds) {
        final ChartModel chart = axis.getChart();
        final ArrayList ticks = axis.tickValues;
        if (axis.getAxisType() == 3) {
            return;
        }
        if (ticks.size() <= 2) {
            return;
        }
        // The axis length shared by the tick intervals is compared with the label font size: 300
        // across 11 ticks gives 30, which over a size of 12 is 2.5, too dense.
        final float fontSize = axis.getLabelFont().getSize();
        final float spacing = axisLength / (axis.tickValues.size() - 1);
        // Above nine font sizes the step drops one notch, but only for a compact layout or a fixed
        // bound; if the span would then need more than eleven steps, increaseStep restores the
        // previous step and the ticks stay as they were.
        if (spacing / fontSize > 9.0f && (isCompactLayout(chart) || !autoMax || !autoMin)) {
            decreaseStep(step);
            if ((double) ticks.get(0) - (double) ticks.get(ticks.size() - 1) > 11.0 * step[0]) {
                increaseStep(step);
            }
            else {
                buildTickValues(axis, mode, step[0], minTick, maxTick, ticks, originalMax, originalMin, autoMax, autoMin, trimEnds);
            }
        }
        else if (spacing / fontSize < 3.0f) {
            increaseStep(step);
            buildTickValues(axis, mode, step[0], minTick, maxTick, ticks, originalMax, originalMin, autoMax, autoMin, trimEnds);
            refineTickStep(step, axis, series, axisLength, mode, minTick, maxTick, originalMax, originalMin, autoMax, autoMin, trimEnds);
        }
    }
    
    // Refills ticks in descending order for the given step.
    private static void buildTickValues(final Axis axis, final int mode, final double step, final double minTick, final double maxTick, final ArrayList ticks, final double originalMax, final double originalMin, final boolean autoMax, final boolean autoMin, final boolean trimEnds) {
        final ChartModel chart = axis.getChart();
        isCompactLayout(axis.getChart());
        NumberConverter.getDecimalSeparator(CultureHolder.getCurrent().getNumberFormat());
        // The list is cleared and refilled in place, so callers holding axis.tickValues see the
        // new ticks.
        ticks.clear();
        fill: {
            // Mode 1 counts down from maxTick to the first value within one step below minTick;
            // with a fixed minimum, any value under the axis minimum is replaced by that minimum.
            if (mode == 1) {
                double value = maxTick;
                final int decimals = MathUtil.getDecimalPlaces(step);
                double rounded;
                while (value >= minTick || minTick - value < step) {
                    rounded = MathUtil.round(value, decimals);
                    if (!autoMin && rounded < axis.getMinimum()) {
                        ListUtil.add(ticks, axis.getMinimum());
                    }
                    else {
                        ListUtil.add(ticks, rounded);
                    }
                    value = rounded - step;
                }
                // With an automatic minimum, a nonzero bottom tick over a step below originalMin
                // is dropped when originalMin lies at most 0.952 of the way from maxTick to the
                // tick above; maxTick 100, originalMin 45, step 20 and bottom 20 give 55 / 60 =
                // 0.917, so 20 goes. Otherwise a tick is added below when originalMin lies past
                // 0.952 of the way to the bottom tick.
                if (autoMin && ticks.size() > 0) {
                    final double lastTick = (double) ticks.get(ticks.size() - 1);
                    if (originalMin - lastTick > step && lastTick != 0.0) {
                        if ((originalMin - maxTick) / (lastTick + step - maxTick) <= 0.9523809523809523) {
                            ticks.remove(ticks.size() - 1);
                        }
                    }
                    else if ((originalMin - maxTick) / (lastTick - maxTick) > 0.9523809523809523 && lastTick != 0.0) {
                        ListUtil.add(ticks, MathUtil.round(lastTick - step, decimals));
                    }
                }
            }
            else {
                // Mode 2 counts up from minTick to the last value below maxTick plus one step,
                // capping values above a fixed maximum at that maximum.
                if (mode == 2) {
                    double value = minTick;
                    final int decimals = MathUtil.getDecimalPlaces(step);
                    double rounded;
                    while (value <= maxTick || value < maxTick + step) {
                        rounded = MathUtil.round(value, decimals);
                        if (!autoMax && rounded > axis.getMaximum()) {
                            ListUtil.add(ticks, axis.getMaximum());
                        }
                        else {
                            ListUtil.add(ticks, rounded);
                        }
                        value = rounded + step;
                    }
                    double lastTick;
                    if (autoMax) {
                        // If nothing was added, lastTick keeps this large negative value, so the
                        // removal test fails.
                        lastTick = -2.147483648E9;
                        if (ticks.size() > 0) {
                            lastTick = (double) ticks.get(ticks.size() - 1);
                        }
                        // Mirror of the mode 1 end adjustment, measured from minTick toward the
                        // top tick and originalMax.
                        if (lastTick - originalMax > step && lastTick != 0.0) {
                            if ((originalMax - minTick) / (lastTick - step - minTick) <= 0.9523809523809523) {
                                ticks.remove(ticks.size() - 1);
                            }
                        }
                        else if ((originalMax - minTick) / (lastTick - minTick) > 0.9523809523809523 && lastTick != 0.0) {
                            ListUtil.add(ticks, MathUtil.round(lastTick + step, decimals));
                        }
                    }
                    // Reversing leaves the list descending like the other modes; break fill skips
                    // the zero-based branch but still reaches the end trimming.
                    Collections.reverse(ticks);
                    break fill;
                }
                // Ticks from zero upwards, then from zero downwards.
                double value = 0.0;
                final int decimals = MathUtil.getDecimalPlaces(step);
                double rounded;
                while (value <= maxTick || value - maxTick < step) {
                    rounded = MathUtil.round(value, decimals);
                    ListUtil.add(ticks, rounded);
                    value = rounded + step;
                }
                if (autoMax) {
                    double lastTick = -2.147483648E9;
                    if (ticks.size() > 0) {
                        lastTick = (double) ticks.get(ticks.size() - 1);
                    }
                    // Here the margin ratios are measured between originalMax and originalMin
                    // rather than from a tick, and a zero tick is not excluded.
                    if (lastTick - originalMax > step) {
                        if ((originalMax - originalMin) / (lastTick - step - originalMin) <= 0.9523809523809523) {
                            ticks.remove(ticks.size() - 1);
                        }
                    }
                    else if ((originalMax - originalMin) / (lastTick - originalMin) > 0.9523809523809523) {
                        ListUtil.add(ticks, MathUtil.round(lastTick + step, decimals));
                    }
                }
                // After reversal the list runs from the top tick down to 0, so the negative values
                // appended next keep it descending.
                Collections.reverse(ticks);
                double negativeValue = 0.0 - step;
                // Negative ticks are added only when minTick is below zero: with minTick 0 both
                // -step >= 0 and 0 + step < step fail.
                while (negativeValue >= minTick || minTick - negativeValue < step) {
                    rounded = MathUtil.round(negativeValue, decimals);
                    ListUtil.add(ticks, rounded);
                    negativeValue = rounded - step;
                }
                if (autoMin && ticks.size() > 0) {
                    final double lastTick = (double) ticks.get(ticks.size() - 1);
                    if (originalMin - lastTick > step) {
                        if ((originalMin - originalMax) / (lastTick + step - originalMax) <= 0.9523809523809523) {
                            ticks.remove(ticks.size() - 1);
                        }
                    }
                    else if ((originalMin - originalMax) / (lastTick - originalMax) > 0.9523809523809523) {
                        ListUtil.add(ticks, MathUtil.round(lastTick - step, decimals));
                    }
                }
            }
        }
        // With trimEnds or a compact layout, an automatic nonzero top tick at least a step above
        // originalMax, then a bottom tick at least a step below originalMin, is removed; each
        // removal needs more than three ticks, so at least three remain.
        if (ticks.size() >= 2) {
            if (trimEnds || isCompactLayout(chart)) {
                if ((double) ticks.get(0) >= originalMax + step && (double) ticks.get(0) != 0.0 && autoMax && ticks.size() > 3) {
                    ticks.remove(0);
                }
            }
            if (trimEnds || isCompactLayout(chart)) {
                if ((double) ticks.get(ticks.size() - 1) <= originalMin - step && (double) ticks.get(ticks.size() - 1) != 0.0 && autoMin && ticks.size() > 3) {
                    ticks.remove(ticks.size() - 1);
                }
            }
        }
    }
    
    /**
     * On the index path, gives each data point the X value of its 1-based position and sets the
     * axis to run from 1 to the category count in unit steps.
     */
    static void buildTickLabels(final RenderContext2 renderContext, final Axis axis, final ArrayList labels, final PlotArea plotArea, final int chartType, final SeriesCollection seriesCollection, final boolean reversed) throws Exception {
        labels.clear();
        final ChartModel chart = axis.getChart();
        // categoryCount caps how many stored categories become labels and sets the axis maximum.
        final int categoryCount = countCategories(seriesCollection.getItems());
        // Category chart types without mixed series hand the layout to layoutAxisTicks, passing
        // the stacking flag, step and range that calcStackedRange returns through its arrays,
        // together with the first series.
        if (isCategoryChartType(chartType) && !axis.mixedSeries) {
            axis.isAutoMaximum();
            axis.isAutoMinimum();
            final double[] stepOut = { 0.0 };
            final double[] rangeOut = { 0.0 };
            final boolean stacked = calcStackedRange((List) seriesCollection.getItems(), stepOut, rangeOut, axis);
            final double majorUnit = stepOut[0];
            layoutAxisTicks(renderContext, axis, rangeOut[0], majorUnit, stacked, labels, chartType, plotArea, true, seriesCollection.getSeriesAt(0));
            return;
        }
        SeriesCollection secondarySeries = new SeriesCollection(chart);
        SeriesCollection primarySeries = new SeriesCollection(chart);
        new ArrayList<>();
        double secondaryCount = 0.0;
        if (axis.mixedSeries) {
            // Series of type 60 are measured apart from the others.
            for (final Series series : (Iterable<Series>) seriesCollection) {
                if (series.getChartType() == 60) {
                    secondarySeries.add(series);
                }
                else {
                    primarySeries.add(series);
                }
            }
            axis.isAutoMaximum();
            axis.isAutoMinimum();
            final double[] stepOut = { 0.0 };
            final double[] rangeOut = { 0.0 };
            calcStackedRange((List) secondarySeries.getItems(), stepOut, rangeOut, axis);
            // The range of the separated series, rounded up, is how many index labels they need,
            // so it can extend labels past categoryCount.
            secondaryCount = Math.ceil(rangeOut[0]);
        }
        else {
            primarySeries = seriesCollection;
        }
        forceDateUnits(axis);
        // Category type 2 leaves the work to buildDateCategories; this method sets no axis range
        // on that path.
        if (axis.getCategoryType() == 2) {
            buildDateCategories(renderContext, axis, plotArea, chartType, primarySeries, reversed);
        }
        else {
            new ArrayList<>();
            ArrayList categories;
            // Axis group 0 reads the primary category list, any other group the secondary one.
            if (axis.getAxisGroup() == 0) {
                categories = chart.getCategoryData().getPrimaryCategories();
            }
            else {
                categories = chart.getCategoryData().getSecondaryCategories();
            }
            // Stored categories give at most categoryCount labels in order, and each data point's
            // X value becomes its 1-based index, so the third point gets 3.
            if (categories.size() > 0) {
                for (int l = 0; l < categories.size() && l < categoryCount; ++l) {
                    ListUtil.add(labels, ((TickItem) categories.get(l)).getValue());
                }
                for (int l = 0; l < primarySeries.getCount(); ++l) {
                    final Series series = primarySeries.getSeriesAt(l);
                    for (int k = 0; k < series.getDataPoints().getCount(); ++k) {
                        series.getDataPoints().add(k).setXValue((double) (k + 1));
                    }
                }
            }
            else if (chartType == 44) {
                for (int i = 1; i <= primarySeries.getItem(0).getPoints().getCount(); ++i) {
                    ListUtil.add(labels, i);
                    ListUtil.add(categories, new TickItem(null, i));
                }
            }
            else {
                // Otherwise labels are the numbers 1 to categoryCount, continued up to
                // secondaryCount for mixed series: with 4 categories and a separated range of 6,
                // labels run 1 to 6.
                int i = 1;
                while (i <= categoryCount) {
                    ListUtil.add(labels, i);
                    ListUtil.add(categories, new TickItem(null, i));
                    ++i;
                }
                if (axis.mixedSeries) {
                    for (i = categoryCount + 1; i <= secondaryCount; ++i) {
                        ListUtil.add(labels, i);
                        ListUtil.add(categories, new TickItem(null, i));
                    }
                }
                for (int j = 0; j < primarySeries.getCount(); ++j) {
                    final Series series = primarySeries.getSeriesAt(j);
                    for (int k = 0; k < series.getDataPoints().getCount(); ++k) {
                        series.getDataPoints().add(k).setXValue((double) (k + 1));
                    }
                }
            }
            // Mixed series span 1 to the larger of the two counts, others 1 to categoryCount; both
            // get a major unit of 1 and a minor unit of 0.5.
            if (axis.mixedSeries) {
                axis.setMinimum(1.0);
                axis.setMaximum((categoryCount > secondaryCount) ? categoryCount : secondaryCount);
            }
            else {
                axis.setMinimum(1.0);
                axis.setMaximum((double) categoryCount);
            }
            axis.setMajorUnit(1.0);
            axis.setMinorUnit(axis.getMajorUnit() / 2.0);
        }
    }
}
