/*
 * Computes value-axis ranges from chart series and lays out the tick values of numeric axes. The
 * range helpers split a series list into at most three groups by group type. Each group's min/max
 * is computed according to its stacking mode (stacked, percent-stacked or plain), the groups are
 * merged, and an axis end that is not automatic replaces the computed value at that end. Results
 * come back through one-element arrays used as out parameters, and the boolean results report
 * whether every series has a range flag set. layoutAxisTicks takes such a range and repairs
 * degenerate ranges. It delegates bound rounding and tick building, widens the major unit while
 * the labels need more room than is available, then writes the limits and units back to the axis.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.core.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.runtime.core.drawing.PlotArea;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static helpers and no fields; the only state that outlives a call is what the helpers
 * write into Axis and Series objects or into caller-supplied arrays and lists.
 */
class AxisTickLayout {

    /**
     * Calculates the combined min/max range across a list of series for an axis.
     * Series are first grouped by type; each group gets its own range, and the
     * groups are combined.
     */
    static boolean calcRangeForSeriesList(List series, double[] min, double[] max, Axis axis) {
        // Group series by type
        ArrayList<ArrayList<Series>> groups = groupSeriesByType(series);

        // Calc range of each group and combine results
        int skippedCount = 0;
        // Outputs start at 0..0. The series list must not be empty, because groupSeriesByType
        // reads its first element unconditionally.
        min[0] = 0;
        max[0] = 0;
        for (int i = 0; i < groups.size(); i++) {
            double groupMin = 0;
            double groupMax = 0;
            double[] valMin = new double[] {0};
            double[] valMax = new double[] {0};
            // The flag is true for every stacked or percent-stacked group, but a plain group sets
            // it only when at least one visible point exists.
            boolean rightAxis = calcRangeForGroup(groups.get(i), valMin, valMax, axis);
            groupMin = valMin[0];
            groupMax = valMax[0];

            // Leading groups that report no range are skipped, and the first group that reports
            // one seeds min/max. Every later group only widens the range, whatever its flag.
            // Example: A(false), B(-2..5), C(0..0) gives skippedCount 1, B seeds -2..5, and C
            // leaves it unchanged.
            if (i == skippedCount && !rightAxis) {
                skippedCount++;
            } else if (i == skippedCount) {
                min[0] = groupMin;
                max[0] = groupMax;
            } else {
                if (groupMin < min[0]) {
                    min[0] = groupMin;
                }
                if (groupMax > max[0]) {
                    max[0] = groupMax;
                }
            }
        }

        // A fixed axis minimum overrides whatever the groups produced; on date axes it is first
        // converted with MathUtil.toDateValue.
        if (!axis.isAutoMin()) {
            min[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMin()) : axis
                    .getMin();
        }

        if (!axis.isAutoMax()) {
            max[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMax()) : axis
                    .getMax();
        }
        // The returned flag depends only on the series themselves, not on the range computed
        // above.
        return allSeriesFlagSet(series);
    }

    /**
     * Groups the series by type: series of the first type, series of the
     * second type, and all the others.
     */
    private static ArrayList<ArrayList<Series>> groupSeriesByType(List series) {
        // The first series' group type defines the first group.
        Series controlSery = (Series) series.get(0);
        ArrayList<ArrayList<Series>> groups = new ArrayList<ArrayList<Series>>();
        ArrayList<Series> skippedSeries = new ArrayList<Series>();
        ArrayList<Series> seriesCluster = new ArrayList<Series>();
        Iterator iterators = series.iterator();
        while (iterators.hasNext()) {
            Series sery = (Series) iterators.next();
            if (sery.isSameGroup(controlSery.getGroupType())) {
                ListUtil.add(seriesCluster, sery);
            } else {
                ListUtil.add(skippedSeries, sery);
            }
        }

        ArrayList<Series> tmpCollection;
        if (seriesCluster.size() > 0) {
            ListUtil.add(groups, seriesCluster);
        }

        // Leftover series are partitioned once more using the first leftover's group type.
        // Anything that still does not match lands in a single third group that is never split
        // further. Example: types A,B,A,C,B,D give [A,A], [B,B], [C,D].
        if (skippedSeries.size() > 0) {
            tmpCollection = new ArrayList<Series>();
            controlSery = (Series) skippedSeries.get(0);
            seriesCluster = new ArrayList<Series>();
            ListUtil.addAll(seriesCluster, skippedSeries);
            // The list is cleared because it is reused to collect the series that fall into the
            // third group.
            skippedSeries.clear();

            Iterator iterators2 = seriesCluster.iterator();
            while (iterators2.hasNext()) {
                Series sery = (Series) iterators2.next();
                if (sery.isSameGroup(controlSery.getGroupType())) {
                    ListUtil.add(tmpCollection, sery);
                } else {
                    ListUtil.add(skippedSeries, sery);
                }
            }
        } else {
            // An empty list here makes the size check below add nothing.
            tmpCollection = new ArrayList<Series>();
        }

        if (tmpCollection.size() > 0) {
            ListUtil.add(groups, tmpCollection);
        }

        if (skippedSeries.size() > 0) {
            ListUtil.add(groups, skippedSeries);
        }

        return groups;
    }

    /**
     * Calculates the min/max range for one type of series. Deals with
     * cumulative, stacked, percentage-stacked, and regular series.
     */
    private static boolean calcRangeForGroup(ArrayList series, double[] min, double[] max, Axis axis) {
        boolean distinctValiables = false;
        double sum;

        // Sorting happens in place, so the group list handed in is reordered. Stacked sums follow
        // this order, and the loops below stop at the first series that is not stacked.
        Collections.sort(series, new SeriesOrderComparator());

        min[0] = 0;
        max[0] = 0;

        Series firstSery = (Series) series.get(0);
        // Only the first series decides which branch handles the whole group.
        if (firstSery.isStacked()) {
            distinctValiables = true;
            if (firstSery.isLineType() || firstSery.isAreaType()) {
                // Walks category indices up to the longest series, summing across the series at
                // each index.
                int maxCount = getMaxPointCount(series);
                for (int i = 0; i < maxCount; ++i) {
                    sum = 0;
                    for (int j = 0; j < series.size(); ++j) {
                        Series sery = (Series) series.get(j);
                        // Series after the first non-stacked one are not summed for this index.
                        if (!sery.isStacked()) {
                            break;
                        }
                        // A missing point is skipped but does not reset the running sum for the
                        // index.
                        DataPoint3 pt = sery.getPoints().add(i);
                        if (pt == null) {
                            continue;
                        }

                        double val = axis.isDateAxis() ? pt.getDateValue() : pt.getValue();

                        // For group type 4 the magnitudes are stacked instead of signed values.
                        if (firstSery.getGroupType() == 4) {
                            val = Math.abs(val);
                        }

                        sum += val;

                        // Every partial sum is compared, not only the column total. Example:
                        // values 3 then -5 at index 0 give sums 3 and -2, so the range is -2..3.
                        // If the first series has no point at index 0, nothing seeds the range and
                        // the initial 0..0 stays in play.
                        if (j == 0 && i == 0) {
                            min[0] = sum;
                            max[0] = sum;
                        } else {
                            if (sum < min[0]) {
                                min[0] = sum;
                            }
                            if (sum > max[0]) {
                                max[0] = sum;
                            }
                        }
                    }
                }
            } else {
                // The pattern only affects how the first series' values seed the range: min for
                // all-positive data, max for all-negative data.
                int signPattern = classifySignPattern(series, axis);
                new ArrayList<>();
                int maxCount = getMaxPointCount(series);

                for (int i = 0; i < maxCount; ++i) {
                    // Positive and negative values are stacked separately. Example: 4, -3, 2 at
                    // one index give posSum 6 and negSum -3, so the range covers -3..6.
                    double posSum = 0, negSum = 0;
                    boolean hasNeg = false;
                    boolean hasPos = false;

                    for (int j = 0; j < series.size(); ++j) {
                        Series sery = (Series) series.get(j);
                        if (!sery.isStacked()) {
                            break;
                        }
                        DataPoint3 pt = sery.getPoints().add(i);
                        if (pt == null) {
                            continue;
                        }
                        double val = axis.isDateAxis() ? pt.getDateValue() : pt.getValue();

                        // With all-positive data the minimum comes from the smallest first-series
                        // value, not zero. Example: first-series values 5 and 7 give min 5. With
                        // mixed data both ends keep their 0 start.
                        if (j == 0 && i == 0) {
                            if (signPattern == 1) {
                                min[0] = val;
                            } else if (signPattern == 2) {
                                max[0] = val;
                            }
                        } else if (j == 0) {
                            if (signPattern == 1 && val < min[0]) {
                                min[0] = val;
                            } else if (signPattern == 2 && val > max[0]) {
                                max[0] = val;
                            }
                        }

                        if (val < 0) {
                            hasNeg = true;
                            negSum += val;
                        }
                        if (val > 0) {
                            hasPos = true;
                            posSum += val;
                        }
                    }

                    // The flags keep an index whose values are all zero or missing from pulling
                    // the range toward 0.
                    if (hasNeg && negSum < min[0]) {
                        min[0] = negSum;
                    }

                    if (hasPos && posSum > max[0]) {
                        max[0] = posSum;
                    }
                }
            }

            // This conversion applies to the stacked branch only; the percent branches produce
            // plain percentages.
            if (axis.isDateAxis()) {
                max[0] = MathUtil.toDateValue(max[0]);
                min[0] = MathUtil.toDateValue(min[0]);
            }
        } else if (firstSery.isPercentStacked()) {
            distinctValiables = true;
            if (firstSery.isPercentLineOrArea()) {
                int maxCount = getMaxPointCount(series);
                for (int i = 0; i < maxCount; ++i) {
                    sum = 0;
                    double pSum = 0.0;
                    double pMax = 0.0;
                    double nMax = 0.0;
                    for (int j = 0; j < series.size(); ++j) {
                        Series sery = (Series) series.get(j);
                        if (!sery.isPercentStacked()) {
                            break;
                        }
                        DataPoint3 pt = sery.getPoints().add(i);
                        if (pt == null) {
                            continue;
                        }
                        // Percent branches always read getValue, even on a date axis.
                        double val = pt.getValue();

                        // For group type 5 the magnitudes are stacked.
                        if (firstSery.getGroupType() == 5) {
                            val = Math.abs(val);
                        }

                        sum += val;
                        pSum += Math.abs(val);
                        // nMax and pMax track the lowest and highest running sum, both starting at
                        // 0, while pSum totals the magnitudes. Example: 30, -10, 20 give sums 30,
                        // 20, 40 and pSum 60, so max becomes (int)66.67 = 66 and min stays 0.
                        if (sum < nMax) {
                            nMax = sum;
                        }
                        if (sum > pMax) {
                            pMax = sum;
                        }
                    }
                    // An index whose values are all zero or missing is skipped, which avoids
                    // dividing by zero.
                    if (pSum != 0) {
                        // The int cast truncates toward zero, so -33.3 becomes -33.
                        if ((int) (nMax * 100 / pSum) < min[0]) {
                            min[0] = (int) (nMax * 100 / pSum);
                        }

                        if ((int) (pMax * 100 / pSum) > max[0]) {
                            max[0] = (int) (pMax * 100 / pSum);
                        }
                    }
                }
            } else {
                // Each index splits into positive and negative shares of its total magnitude.
                // Example: 60, -20, 20 give sum 100, pSum 80 and nSum -20, so the range reaches
                // -20..80.
                int maxCount = getMaxPointCount(series);
                for (int i = 0; i < maxCount; ++i) {
                    sum = 0;
                    double pSum = 0.0;
                    double nSum = 0.0;
                    for (int j = 0; j < series.size(); ++j) {
                        Series sery = (Series) series.get(j);
                        if (!sery.isPercentStacked()) {
                            break;
                        }
                        DataPoint3 pt = sery.getPoints().add(i);
                        if (pt == null) {
                            continue;
                        }
                        double val = pt.getValue();
                        sum += Math.abs(val);
                        if (val < 0) {
                            nSum += val;
                        }
                        if (val > 0) {
                            pSum += val;
                        }
                    }

                    if (sum != 0) {
                        // min and max started at 0 and only move outward, so percent ranges always
                        // include 0.
                        if ((int) (nSum * 100 / sum) < min[0]) {
                            min[0] = (int) (nSum * 100 / sum);
                        }

                        if ((int) (pSum * 100 / sum) > max[0]) {
                            max[0] = (int) (pSum * 100 / sum);
                        }
                    }
                }
            }
        } else {
            // The flag marks that no value has been taken yet; the first counted value seeds both
            // ends.
            boolean True = true;
            for (int j = 0; j < series.size(); ++j) {
                Series sery = (Series) series.get(j);
                for (int i = 0; i < sery.getPoints().getCount(); ++i) {
                    // Hidden points are ignored completely. Error points add no value but still
                    // mark the group as having a range.
                    if (sery.getPoints().getItem(i) != null
                            && sery.getPoints().getItem(i).isHidden()) {
                        continue;
                    }
                    if (sery.getPoints().getItem(i) != null && sery.getPoints().getItem(i).isError()) {
                        distinctValiables = true;
                    } else {
                        // A null slot counts as the value 0.
                        double val = sery.getPoints().getItem(i) == null ? 0 : sery.getPoints().getItem(i).getValue();

                        if (True) {
                            min[0] = val;
                            max[0] = val;
                            distinctValiables = true;
                            True = false;
                        } else {
                            if (val < min[0]) {
                                min[0] = val;
                            }
                            if (val > max[0]) {
                                max[0] = val;
                            }
                        }
                    }
                }
            }
        }
        // For a plain group this is false only when every point is hidden; the range is then 0..0.
        return distinctValiables;
    }

    /**
     * Classifies the sign pattern of data values in a series group.
     *
     * @return 1 = positive only, 2 = negative only, 3 = mixed
     */
    static int classifySignPattern(ArrayList series, Axis axis) {
        boolean hasPositive = false;
        boolean hasNegative = false;
        for (int j = 0; j < series.size(); ++j) {
            PointCollection points = ((Series) series.get(j)).getPoints();
            for (int i = 0; i < points.getCount(); ++i) {
                DataPoint3 point = points.add(i);
                if (point == null) {
                    continue;
                }
                double val = axis.isDateAxis() ? point.getDateValue() : point.getValue();
                if (val > 0) {
                    hasPositive = true;
                } else if (val < 0) {
                    hasNegative = true;
                }
            }
        }

        if (hasPositive && !hasNegative) {
            return 1;
        }

        if (!hasPositive && hasNegative) {
            return 2;
        }

        return 3;
    }

    /**
     * Calculates the range of the series values widened by their error bars.
     */
    private static boolean calcStackedRange(List series, double[] min, double[] max, Axis axis) {

        // The flag lets the first series seed the overall range before later series widen it.
        boolean True = true;
        min[0] = 0;
        max[0] = 0;

        double val, errorRangePlus, errorRangeMinus, pointsMin, pointsMax;
        for (int j = 0; j < series.size(); ++j) {
            Series sery = (Series) series.get(j);
            PointCollection points = sery.getPoints();
            // Per-series extremes and error amounts are reset so each series is measured on its
            // own.
            pointsMin = pointsMax = errorRangePlus = errorRangeMinus = 0;
            boolean first = true;

            for (int i = 0; i < points.getCount(); ++i) {
                // Missing and blank points take no part, so a series with none of its own
                // contributes 0..0 before error widening.
                if (points.getItem(i) == null
                        || points.getItem(i).isBlank()) {
                    continue;
                }

                // Uses each point's stacked value rather than its raw value.
                val = points.getItem(i).getStackedValue();

                if (first) {
                    first = false;
                    pointsMin = val;
                    pointsMax = val;
                }

                if (val < pointsMin) {
                    pointsMin = val;
                }
                if (val > pointsMax) {
                    pointsMax = val;
                }
            }

            // Only vertical error bars count, and only the largest plus and the largest minus
            // amounts among them are kept.
            for (int i = 0; i < sery.getErrorBars().getCount(); ++i) {
                ErrorBarInfo errBar = sery.getErrorBars().getItem(i);
                if (errBar.getDirection().isVertical()) {
                    if (errBar.getMinusValue() > errorRangeMinus) {
                        errorRangeMinus = errBar.getMinusValue();
                    }

                    if (errBar.getPlusValue() > errorRangePlus) {
                        errorRangePlus = errBar.getPlusValue();
                    }
                }
            }

            // The largest plus amount is subtracted from the low end and the largest minus amount
            // added to the high end. Example: points 2..8 with plus 1 and minus 3 give 1..11.
            pointsMin -= errorRangePlus;
            pointsMax += errorRangeMinus;
            if (True) {
                min[0] = pointsMin;
                max[0] = pointsMax;
                True = false;
            }
            if (pointsMin < min[0]) {
                min[0] = pointsMin;
            }
            if (pointsMax > max[0]) {
                max[0] = pointsMax;
            }

        }

        if (!axis.isAutoMin()) {
            min[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMin()) : axis
                    .getMin();
        }

        if (!axis.isAutoMax()) {
            max[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMax()) : axis
                    .getMax();
        }

        // The returned flag uses isStackedRangeFlagSet, not the flag used by the other range
        // methods.
        return allSeriesFlagSetAlt(series);
    }

    /**
     * Checks whether two series lists can share an axis.
     */
    private static boolean areSeriesCompatible(ChartModel chart, List series1, List series2) {
        // Both lists must be non-empty
        if (series2.size() <= 0 || series1.size() <= 0) {
            // An empty list on either side means the lists cannot share an axis.
            return false;
        }

        // The series types must match
        Series sery1 = (Series) series1.get(0);
        Series sery2 = (Series) series2.get(0);

        Axis catAxis = chart.getCategoryAxis();
        Axis valAxis = chart.getValueAxis();

        // Chart types 14, 15, 16 and 60 form one family, 6, 7 and 8 another, and 57 a third. Only
        // the first series of each list is compared, and a first type outside these families is
        // never compatible.
        if (sery1.getChartType() == 14 || sery1.getChartType() == 15
                || sery1.getChartType() == 16 || sery1.getChartType() == 60) {
            if (sery2.getChartType() != 14 && sery2.getChartType() != 15
                    && sery2.getChartType() != 16
                    && sery2.getChartType() != 60) {
                return false;
            }
        } else if (sery1.getChartType() == 6 || sery1.getChartType() == 7
                || sery1.getChartType() == 8) {
            if (sery2.getChartType() != 6 && sery2.getChartType() != 7
                    && sery2.getChartType() != 8) {
                return false;
            }
        } else if (sery1.getChartType() != 57) {
            return false;
        } else {
            if (sery2.getChartType() != 57) {
                return false;
            }
        }

        // Not allowed when both axes are in use
        if (catAxis.isInUse() && valAxis.isInUse()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the value axis when only it is in use, otherwise the category axis.
     */
    private static Axis selectNonEmptyAxis(ChartModel chart) {
        Axis catAxis = chart.getCategoryAxis();
        Axis valAxis = chart.getValueAxis();

        // The value axis is chosen only when it alone is in use; in every other case the category
        // axis is returned.
        if (!catAxis.isInUse() && valAxis.isInUse()) {
            return valAxis;
        }
        return catAxis;
    }

    /**
     * Returns the category axis when only the value axis is in use, otherwise
     * the value axis.
     */
    private static Axis selectOtherAxis(ChartModel chart) {
        Axis catAxis = chart.getCategoryAxis();
        Axis valAxis = chart.getValueAxis();

        // Uses the same test as selectNonEmptyAxis, so the two methods always return different
        // axes.
        if (!catAxis.isInUse() && valAxis.isInUse()) {
            return catAxis;
        }
        return valAxis;
    }

    /**
     * Calculates the combined minimum and maximum for two series lists.
     * Returns whether the flag is set for all series of both lists.
     */
    static boolean calcCombinedRange(ArrayList series1, ArrayList series2, double[] min, double[] max, Axis axis) {

        double max1 = 0;
        double min1 = 0;
        double[] valMin = new double[] {0};
        double[] valMax = new double[] {0};
        // Each list is grouped and ranged on its own. Unlike calcRangeForSeriesList, no group is
        // skipped for reporting no range.
        calcGroupedRange(series1, valMin, valMax, axis);
        min1 = valMin[0];
        max1 = valMax[0];
        double max2 = 0;
        double min2 = 0;
        valMin = new double[] {0};
        valMax = new double[] {0};
        calcGroupedRange(series2, valMin, valMax, axis);
        min2 = valMin[0];
        max2 = valMax[0];

        // Takes the lower minimum and the higher maximum. Example: -3..4 and 1..9 give -3..9.
        if (min1 < min2) {
            min[0] = min1;
        } else {
            min[0] = min2;
        }

        if (max1 < max2) {
            max[0] = max2;
        } else {
            max[0] = max1;
        }

        if (!axis.isAutoMin()) {
            min[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMin()) : axis
                    .getMin();
        }

        if (!axis.isAutoMax()) {
            max[0] = (axis.isDateAxis()) ? MathUtil.toDateValue(axis.getMax()) : axis
                    .getMax();
        }

        // Both lists must have the flag set on every series.
        return (allSeriesFlagSet(series1) && allSeriesFlagSet(series2));
    }

    /**
     * Works like calcRangeForSeriesList without the axis overrides or the returned flag. Group 0
     * always seeds the range, so a group whose points are all hidden still adds 0..0.
     */
    static void calcGroupedRange(ArrayList series, double min[], double max[], Axis axis) {
        ArrayList<ArrayList<Series>> groups = groupSeriesByType(series);

        min[0] = 0;
        max[0] = 0;
        for (int i = 0; i < groups.size(); i++) {
            double groupMin = 0;
            double groupMax = 0;
            double[] valMin = new double[] {0};
            double[] valMax = new double[] {0};
            calcRangeForGroup(groups.get(i), valMin, valMax, axis);
            groupMin = valMin[0];
            groupMax = valMax[0];

            if (i == 0) {
                min[0] = groupMin;
                max[0] = groupMax;
            } else {
                if (groupMin < min[0]) {
                    min[0] = groupMin;
                }
                if (groupMax > max[0]) {
                    max[0] = groupMax;
                }
            }
        }
    }

    /**
     * Copies axis properties from axis2 to axis1.
     */
    private static void copyAxisSettings(Axis axis1, Axis axis2) {
        // Only axis1 is written. Its options, limits, crossing point and the three units all take
        // axis2's values.
        axis1.options = axis2.options;
        axis1.setMax(axis2.getMax());
        axis1.setMin(axis2.getMin());
        axis1.setCrossesAt(axis2.getCrossesAt());
        axis1.setMajorUnit(axis2.getMajorUnit());
        axis1.setBaseUnit(axis2.getBaseUnit());
        axis1.setMinorUnit(axis2.getMinorUnit());
    }

    /**
     * Saves the current options, limits and units of the axis.
     */
    private static void snapshotAxisState(Axis axis) {
        // The saved fields live on the same axis. Unlike copyAxisSettings, the base unit and
        // crossing point are not captured.
        axis.savedOptions = axis.options;
        axis.savedMax = axis.getMax();
        axis.savedMin = axis.getMin();
        axis.savedMajorUnit = axis.getMajorUnit();
        axis.savedMinorUnit = axis.getMinorUnit();
    }

    /**
     * Returns true if this property is set for all series in the collection.
     */
    private static boolean allSeriesFlagSet(List series) {
        // An empty list yields true. The loop keeps going after a false, but the result cannot
        // change back.
        boolean res = true;
        Series sery;

        Iterator iterator = series.iterator();
        while (iterator.hasNext()) {
            sery = (Series) iterator.next();
            if (!sery.isRangeFlagSet()) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Returns true if all series in the collection have this property set.
     */
    private static boolean allSeriesFlagSetAlt(List series) {
        boolean res = true;
        Series sery;

        Iterator iterator = series.iterator();
        while (iterator.hasNext()) {
            sery = (Series) iterator.next();
            if (!sery.isStackedRangeFlagSet()) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Computes the axis minimum, maximum and major unit, and the tick values
     * that will be displayed on it.
     */
    static void layoutAxisTicks(RenderContext2 context, Axis axis, double max, double min, boolean stacked, ArrayList series, int seriesType, PlotArea drawContext, boolean widthAll, Series firstSery) throws Exception {
        // Date axes are laid out entirely by layoutDateAxis.
        if (axis.isDateAxis()) {
            layoutDateAxis(context, axis, max, min, series, seriesType, drawContext, widthAll, firstSery);
            return;
        }
        // max1/min1 keep the incoming data range, updated only in the all-zero case, for
        // adjustAxisBounds and buildTickValues.
        double max1 = max;
        double min1 = min;
        ChartModel chart = axis.getChart();
        int labelHeight, availHeight, minWidth;

        boolean axisIsPercent = axis.isPercent();

        // An all-zero range becomes 0..1.2 only for stacked series when none of the no-margin,
        // percent or manual-layout conditions hold; otherwise it becomes 0..1. The result is
        // written to the axis.
        if (max == min && max == 0) {

            double multiplier = 1.2;
            if (isNoMarginType(seriesType) || axisIsPercent || axis.getChart().hasManualLayout() || isNoMarginSubtype(seriesType) || !stacked) {
                multiplier = 1.0;
            }
            axis.setMax(multiplier);
            max = multiplier;
            max1 = multiplier;
            axis.setMin(0);
            // A percent axis with an empty number format gets "0.00%" and stops taking its format
            // from the source.
            if (axisIsPercent && "".equals(axis.getTickLabels().getNumberFormat())) {
                axis.getTickLabels().setNumberFormat("0.00%");
                axis.getTickLabels().setLinkedToSource(false);
            }
        } else if (max > min) {
            // Do nothing.
        } else {
            // The range is inverted or flat here. With a fixed max and an automatic min, a
            // positive fixed max gives min 0, a zero step gives -1, and otherwise min sits ten
            // steps below. Example: max -5 with a fixed unit of 2 gives min -25.
            if (axis.isAutoMax() == false
                    && axis.isAutoMin()) {
                double prev = 0;
                if (axis.isAutoMajorUnit()) {
                    double[] valMax = new double[] {0};
                    double[] valMin = new double[] {0};
                    decomposeStep(max, valMax, valMin);
                    prev = valMax[0];
                } else {
                    prev = axis.getMajorUnit();
                }

                if (axis.getMax() > 0) {
                    min = 0;
                } else if (prev == 0) {
                    min = -1;
                } else {
                    min = max - Math.abs(prev) * 10;
                }
            } else if (axis.isAutoMax() && axis.isAutoMin() == false) {
                double prev = 0;
                if (axis.isAutoMajorUnit()) {
                    double[] valMax = new double[] {0};
                    double[] valMin = new double[] {0};
                    decomposeStep(min, valMax, valMin);
                    prev = valMax[0];
                } else {
                    prev = axis.getMajorUnit();
                }

                if (axis.getMin() < 0) {
                    max = 0;
                } else if (prev == 0) {
                    max = 1;
                } else {
                    max = min + Math.abs(prev) * 10;
                }
            } else if (axis.isAutoMax() == false
                    && axis.isAutoMin() == false
                    && axis.getMax() == axis.getMin()
                    && axis.getMax() != 0) {
                axis.setMax(max = min * 2);
            }
        }

        // These hold whether each end is automatic, captured before adjustAxisBounds and passed on
        // unchanged.
        boolean manualMax = axis.isAutoMax();
        boolean manualMin = axis.isAutoMin();

        // On a percent axis, automatic ends that land exactly on 100 or -100 are written to the
        // axis.
        if (axisIsPercent) {
            if (max == 100 && axis.isAutoMax()) {
                axis.setMax(100);
            }

            if (min == -100 && axis.isAutoMin()) {
                axis.setMin(-100);
            }
        }

        double majorUnit = 0, minValue = 0, maxValue = 0;
        int subUnitCount = 1;

        {
            // The arrays act as in/out parameters; after the call the rounded bounds, limits,
            // major unit and sub-unit count are read back from them.
            double[] valMinValue = new double[] {minValue};
            double[] valMaxValue = new double[] {maxValue};
            double[] valMin = new double[] {min};
            double[] valMax = new double[] {max};
            double[] valMajorUnit = new double[] {majorUnit};
            int[] valSubUnitCount = new int[] {subUnitCount};
            adjustAxisBounds(valMinValue, valMaxValue, valMin, valMax, valMajorUnit, valSubUnitCount, axis, widthAll, max1, min1, manualMax, manualMin, axisIsPercent);
            minValue = valMinValue[0];
            maxValue = valMaxValue[0];
            min = valMin[0];
            max = valMax[0];
            majorUnit = valMajorUnit[0];
            subUnitCount = valSubUnitCount[0];
        }

        // A fixed minor unit larger than a fixed major unit throws IllegalArgumentException.
        // Otherwise a computed major unit smaller than the minor unit is raised to it, so 0.5 with
        // a minor unit of 2 becomes 2.
        if (!axis.isAutoMinorUnit()) {
            if (!axis.isAutoMajorUnit() && axis.getMajorUnit() < axis.getMinorUnit()) {
                throw new IllegalArgumentException("The numbers you specified can't be used because the interval for the minor unittick marks must be less than or equal to the interval for the major unit tick marks!");
            }

            if (majorUnit < axis.getMinorUnit()) {
                majorUnit = axis.getMinorUnit();
            }
        }

        // From here on the list passed as series is read as the tick values. Its size is the label
        // count, and its elements are cast to Double below.
        buildTickValues(axis, subUnitCount, majorUnit, maxValue, minValue, series, max1, min1, manualMax, manualMin, axisIsPercent);

        labelHeight = measureLabelsSize(context, axis, widthAll, firstSery, drawContext);

        // widthAll selects the horizontal extent as the available length, otherwise the vertical
        // one. A manual layout's size, truncated to int, replaces the plot area's.
        if (axis.getChart().hasManualLayout()) {
            if (widthAll) {
                availHeight = (int) axis.getChart().getManualLayout().getWidth();
            } else {
                availHeight = (int) axis.getChart().getManualLayout().getHeight();
            }
        } else {
            if (widthAll) {
                availHeight = drawContext.getWidth();
            } else {
                availHeight = drawContext.getHeight();
            }
        }

        // Fewer labels are required when the plot area is very low
        if (drawContext.getHeight() <= 15
                || drawContext.getHeight() <=
                chart.getCategoryAxis().getTickLabels().getFont().getSize()) {
            minWidth = 2;
        } else {
            minWidth = 3;
        }

        double lastMajorUnit = majorUnit;
        int lastLabelNum = series.size();
        int lastLabelHeight = labelHeight;
        // Labels may exceed the available length by this factor before the unit is widened.
        float overlapCoef = getOverlapCoefficient(labelHeight, availHeight, axis.getChart().getRenderOptions().isOverlapCheckEnabled(), chart.isLabelWrapped());
        // Runs only with an automatic major unit and a nonzero available length. Each pass derives
        // a larger unit from decomposeStep, rebuilds the ticks and measures the labels again.
        while (axis.isAutoMajorUnit() && series.size() > minWidth && labelHeight > availHeight * overlapCoef && availHeight != 0) {
            double[] valStep = new double[] {majorUnit};
            double[] valRest = new double[] {0};
            decomposeStep(majorUnit, valStep, valRest);
            majorUnit = valStep[0] * 10;

            buildTickValues(axis, subUnitCount, majorUnit, maxValue, minValue, series, max1, min1, manualMax, manualMin, axisIsPercent);
            labelHeight = measureLabelsSize(context, axis, widthAll, firstSery, drawContext);
            // A pass counts as progress only if the unit, the tick count and the label size all
            // changed. Otherwise the previous unit is restored with its ticks and the loop stops,
            // so it cannot spin when growth stalls.
            if (lastMajorUnit != majorUnit
                    && lastLabelNum != series.size()
                    && lastLabelHeight != labelHeight) {
                lastMajorUnit = majorUnit;
                lastLabelNum = series.size();
                lastLabelHeight = labelHeight;
            } else {
                if (majorUnit != lastMajorUnit) {
                    majorUnit = lastMajorUnit;
                    buildTickValues(axis, subUnitCount, majorUnit, maxValue, minValue, series, max1, min1, manualMax, manualMin, axisIsPercent);
                }

                break;
            }
        }

        // With fewer than two ticks the axis limits are left as they are. Otherwise the first tick
        // becomes the max and the last the min, so the list is expected in descending order.
        if (series.size() >= 2) {
            axis.setMax(((Double) series.get(0)).doubleValue());
            axis.setMin(((Double) series.get(series.size() - 1)).doubleValue());

            if (axis.isAutoMajorUnit()) {
                axis.setMajorUnit(majorUnit);
            }

            // The minor unit is a fifth of the axis major unit, so 10 gives 2. If the major unit
            // is fixed, that fixed value is used.
            if (axis.isAutoMinorUnit()) {
                axis.setMinorUnit(axis.getMajorUnit() / 5.0);
            }
        }
    }

    private static float getOverlapCoefficient(int labelSize, int availSize, boolean checkOverlap, boolean labelsWrapped)
    {
        float labelDiff = 1.0f;
        // Only with overlap checking on and a label size of 91 to 149 is the factor raised to 1.3,
        // or about 1.5 when labels wrap; every other case returns 1.0.
        if (checkOverlap && labelSize > 90 && labelSize < 150)
        {
            labelDiff = 1.3f;

            if (labelsWrapped)
            {
                labelDiff += 0.2f;
            }
        }
        return labelDiff;
    }
}
