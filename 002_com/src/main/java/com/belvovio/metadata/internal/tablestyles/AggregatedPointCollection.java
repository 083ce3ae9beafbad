/*
 * Builds derived data points for a chart series from that series' raw points, in one of three ways
 * chosen by the series type: type 76 bins or sums values, type 78 groups points by category label,
 * and type 77 builds running fractions over another series' points. aggregatePoints is the entry
 * point: it clears the list, runs one strategy, then applies copyFrom from the previous points by
 * position. Every strategy reads raw values through getPointValue, so NaN stands for a missing
 * value. The type 77 path reads and reorders the aggregated points of the first type 76 series in
 * the chart, so that series must be aggregated first.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.office.model.ms.System.Comparer;
import com.belvovio.metadata.internal.common.office.model.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.model.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.common.office.model.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.office.model.ms.System.StringHelper;

/// <summary>
/// Facilitates aggregation of data points to the underlying series.
/// </summary>
class AggregatedPointCollection extends ChartCollectionBase<Series2>
        implements com.belvovio.metadata.internal.common.office.model.Collections.Generic.Enumerable<DataPoint> {
    /// <summary>
    /// Holds the aggregated data points.
    /// </summary>
    private final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<DataPoint> points;

    /// <summary>
    /// Gets the point at the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>Point at the specified index</returns>
    public final DataPoint pointAt(int index) {
        // Reads straight from the aggregated list, so indexes match only the most recent
        // aggregatePoints run.
        return points.get_Item(index);
    }

    /// <summary>
    /// Gets the point count.
    /// </summary>
    /// <value>
    /// The point count.
    /// </value>
    public final int getPointCount() {
        return points.size();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="AggregatedPointCollection"/> class.
    /// </summary>
    /// <param name="owner">The series owner.</param>
    AggregatedPointCollection(Series2 owner) {
        super(owner);

        // The backing list is tied to the owner's chart when it is built, so the owner must
        // already belong to a chart space with a chart.
        points = new ChartItemList<DataPoint>(owner.getChartSpace().getChart());
    }

    /// <summary>
    /// Aggregates actual data points.
    /// </summary>
    final void aggregatePoints() {
        // Hold the values of existing data points.
        final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<DataPoint> oldPoints
                = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<DataPoint>(points);

        // Clear the aggregated points.
        points.clear();

        // The series type picks exactly one strategy; each strategy only appends to or inserts
        // into the now empty list.
        switch (owner.getType()) {
            case 76:
                aggregateByBinMode();
                break;
            case 78:
                aggregateByCategory();
                break;
            case 77:
                computeParetoLine();
                break;
            default:
                // Any other series type stops here after the list has been cleared, so a failed
                // call leaves the collection empty.
                throw new com.belvovio.metadata.internal.common.office.model.exceptions.InvalidOperationException2(
                        "Aggregated data points are not supported for this series type.");
        }

        // Runs after aggregation so that the snapshot taken before the clear can be applied by
        // position to the new points.
        copyPointValues(oldPoints, points);
    }

    /**
     * The options' value kind decides the source: for any kind other than 2 the raw cell value is
     * converted to double, with a null cell giving NaN; for kind 2 the point's numeric value is
     * used.
     */
    final double getPointValue(SeriesPoint point) {
        final boolean yValue
                = ((ChartModel2) getSeries().getChartSpace().getChart()).getOptions().getValueKind() != 2;

        // Callers treat the NaN returned here as a missing value and skip it or count it as zero.
        if (yValue) {
            if (((DataPoint2) point).getCellValue().getRawValue() == null) {
                return Double.NaN;
            }

            return TypeConverter.convertTo(((DataPoint2) point).getCellValue().getRawValue(), double.class)
                    .doubleValue();
        }
        return point.getNumericValue().toDouble();
    }

    /// <summary>
    /// Copies the point values from the source to the target collections.
    /// </summary>
    /// <param name="source">The source collection.</param>
    /// <param name="target">The target collection.</param>
    private void copyPointValues(final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<DataPoint> source, final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<DataPoint> target) {
        // Only the positions both lists share are touched: if the old list had 5 points and the
        // new one has 3, points 0 to 2 receive copyFrom from the old ones and the other two old
        // points are dropped.
        final int j = MathHelper.min(target.size(), source.size());

        for (int i = 0; i < j; i++) {
            final DataPoint point = source.get_Item(i);
            target.get_Item(i).copyFrom(point);
        }
    }

    /// <summary>
    /// Computes the data points of Pareto line.
    /// </summary>
    private void computeParetoLine() {
        // Get the related histogram series.
        Series2 ownerSeries = null;
        // Takes the first series in the chart whose type is 76; any later series of that type are
        // ignored.
        for (int i = 0; i < owner.getChartSpace().getChart().getSeriesCollection().size(); i++)
            if (owner.getChartSpace().getChart().getSeriesCollection().getSeriesAt(i).getType() == 76) {
                ownerSeries = (Series2) owner.getChartSpace().getChart().getSeriesCollection().getSeriesAt(i);
                break;
            }

        // A type 77 series cannot be computed without such a series, so aggregation fails here
        // after the list was already cleared.
        if (ownerSeries == null) {
            throw new com.belvovio.metadata.internal.common.office.model.exceptions.InvalidOperationException2(
                    "Owner series for Pareto line series can't be found");
        }

        // Sort the owner series points in descending order.
        ownerSeries.getAggregatedPoints().sortDescending();

        // First pass: the grand total of all non-NaN values of the sorted points.
        double total = 0.0f;
        for (int i = 0; i < ownerSeries.getAggregatedPoints().getPointCount(); i++) {
            if (!DoubleChecks.isNaN(TypeConverter.castTo(ownerSeries.getAggregatedPoints().pointAt(i), DataPoint.class)
                    .getValue())) {
                total += TypeConverter.castTo(ownerSeries.getAggregatedPoints().pointAt(i), DataPoint.class)
                        .getValue();
            }
        }

        // Second pass: one output point per source point, holding the running share of the total;
        // a NaN point repeats the previous share.
        double subtotal = 0.0f;
        for (int i = 0; i < ownerSeries.getAggregatedPoints().getPointCount(); i++) {
            if (!DoubleChecks.isNaN(TypeConverter.castTo(ownerSeries.getAggregatedPoints().pointAt(i), DataPoint.class)
                    .getValue())) {
                subtotal += TypeConverter.castTo(ownerSeries.getAggregatedPoints().pointAt(i), DataPoint.class)
                        .getValue();
            }
            final DataPoint aggregatedPoint = new DataPoint(this);
            // A zero total is replaced by 1 so that the division cannot give NaN; every share is
            // then just the raw running subtotal.
            if (total == 0.0) total = 1.0;
            // Example: sorted values 5, 3, 2 give a total of 10 and shares 0.5, 0.8 and 1.0.
            aggregatedPoint.setValue(subtotal / total);
            points.addItem(aggregatedPoint);
        }
    }

    /// <summary>
    /// Grouping actual points in each respective category.
    /// </summary>
    private void aggregateByCategory() {
        // Point i is paired with category i; points past the end of the category list fall into
        // the group keyed by the empty string.
        final CategoryCollection2 categories = owner.getChartSpace().getChart().getCategories();
        final com.belvovio.metadata.internal.common.office.model.Collections.Generic.Dictionary2<String, com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<SeriesPoint>> groups = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.Dictionary2<String, com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<SeriesPoint>>();

        // Keeps keys in first-seen order so the output order follows the data rather than the
        // dictionary's order.
        final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<String> keys = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<String>();

        for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
            String category = StringHelper.Empty;

            if (i < categories.size()) {
                if (((Category) categories.getCategoryAt(i)).getLabel() != null)
                    category = ((Category) categories.getCategoryAt(i)).getLabel().toString();
            }

            final double value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
            // NaN points never join a group, and a label whose points are all NaN produces no
            // group or output point.
            if (groups.containsKey(category)) {
                if (!DoubleChecks.isNaN(value))
                    groups.get_Item(category).addItem(owner.getSeriesPoints().getSeriesPointAt(i));
            } else {
                if (!DoubleChecks.isNaN(value)) {
                    final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<SeriesPoint> point = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<SeriesPoint>();

                    point.addItem(owner.getSeriesPoints().getSeriesPointAt(i));
                    groups.addItem(category, point);
                    keys.addItem(category);
                }
            }
        }
        // Each group is sorted by value in ascending order before a single aggregated point is
        // built from its member points.
        final Iterator enumerator$1 = keys.getItemEnumerator();
        try {
            while (enumerator$1.hasNext()) {
                final String key = (String) enumerator$1.next();
                groups.get_Item(key).sort(new Comparer() {
                    @Override
                    public int compare(Object x, Object y) {
                        return compare((SeriesPoint) x, (SeriesPoint) y);
                    }

                    public int compare(SeriesPoint x, SeriesPoint y) {
                        return DoubleChecks.compare(getPointValue(x), getPointValue(y));
                    }
                });
                final DataPoint agPoint = new DataPoint(this, groups.get_Item(key));
                points.addItem(agPoint);
            }
        } finally {
            // The enumerator is disposed in a finally block whenever it is Disposable, including
            // when sorting or building a point throws.
            if (TypeConverter.isIterator(enumerator$1, Disposable.class)) {
                ((Disposable) enumerator$1).dispose();
            }
        }

    }

    /// Aggregates data points into bins based on the specified bin mode.
    ///
    private void aggregateByBinMode() {
        // The category axis binning mode picks the method; modes other than 0 to 3 add no points,
        // leaving the list empty.
        final ChartAxis _axis = owner.getChartSpace().getPlotArea().getCategoryAxis();
        switch (_axis.getBinningMode()) {
            case 1:
                // With mode 1 the category list decides: with categories the values are summed per
                // category, without them the points are binned, and the bin width is then computed
                // from the data.
                if (owner.getChartSpace().getChart().getCategories().size() > 0) {
                    aggregateSum();
                    break;
                }
                aggregateByRangeWidth();
                break;
            case 0:
                aggregateSum();
                break;
            case 2:
                aggregateByRangeWidth();
                break;
            case 3:
                aggregateIntoRanges();
                break;
            default:
                break;
        }
    }

    /// <summary>
    /// Aggregates the data using the sum.
    /// </summary>
    private void aggregateSum() {
        // Sums are grouped by category here, not binned by value, and each point gets its category
        // from the same position.
        final int categoryCount = owner.getChartSpace().getChart().getCategories().size();

        // With no categories the whole series becomes one point named by the empty string whose
        // value is the sum of all non-NaN values.
        if (categoryCount == 0) {
            // Create a single data point for the whole series when no categories exist.
            final DataPoint agPoint = new DataPoint(this);
            agPoint.setCategoryName(StringHelper.Empty);
            agPoint.setValue(0.0);

            points.addItem(agPoint);

            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                final double value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (!DoubleChecks.isNaN(value))
                    agPoint.setValue(agPoint.getValue() + value);
            }
        } else {
            final com.belvovio.metadata.internal.common.office.model.Collections.Generic.Dictionary2<String, Double> groups = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.Dictionary2<String, Double>();
            final com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<String> keys = new com.belvovio.metadata.internal.common.office.model.Collections.Generic.ItemList<String>();

            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                String category = StringHelper.Empty;

                if (i < categoryCount) {
                    final Category categoryBasement = (Category) owner.getChartSpace().getChart().getCategories().getCategoryAt(i);
                    if (categoryBasement != null) {
                        // A category with more than one level is keyed by its last level when that
                        // level is non-null; otherwise its label is used, and a category with
                        // neither stays under the empty string.
                        if (categoryBasement.getLevels().getLevelCount() > 1 && categoryBasement.getLevels().getLevelAt(categoryBasement.getLevels().getLevelCount() - 1) != null) {
                            category = categoryBasement.getLevels().getLevelAt(categoryBasement.getLevels().getLevelCount() - 1).toString();
                        } else if (categoryBasement.getLabel() != null) {
                            category = categoryBasement.getLabel().toString();
                        }
                    }
                }
                double value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                // NaN counts as zero here, so a category whose values are all missing still gets a
                // point with value 0.
                if (DoubleChecks.isNaN(value))
                    value = 0.0;

                // Example: categories A, B, A with values 1, NaN, 3 give points A = 4 and B = 0,
                // in that order.
                if (groups.containsKey(category)) {
                    groups.set_Item(category, groups.get_Item(category) + value);
                } else {
                    groups.addItem(category, value);
                    keys.addItem(category);
                }
            }
            final Iterator enumerator$2 = keys.getItemEnumerator();
            try {
                while (enumerator$2.hasNext()) {
                    final String key = (String) enumerator$2.next();
                    final DataPoint agPoint = new DataPoint(this);
                    agPoint.setCategoryName(key);
                    agPoint.setValue(groups.get_Item(key));

                    points.addItem(agPoint);
                }
            } finally {
                if (TypeConverter.isIterator(enumerator$2,
                        Disposable.class)) {
                    ((Disposable) enumerator$2).dispose();
                }
            }

        }

    }

    /// <summary>
    /// Aggregates points in the specified range and number of bins.
    /// </summary>
    private void aggregateIntoRanges() {
        // Splits the value range into a fixed number of equal-width bins taken from the axis and
        // counts the points in each.
        final ChartAxis _axis = owner.getChartSpace().getPlotArea().getCategoryAxis();
        double maxValue = 0.0;
        double minValue = 0.0;
        double[] refminValue = {0.0};
        double[] refmaxValue = {0.0};
        double misHigh = 0.0;
        double miisLow = 0.0;
        // The one-element arrays act as out parameters for the minimum and maximum.
        computeMinMax(refminValue, refmaxValue);
        minValue = refminValue[0];
        maxValue = refmaxValue[0];
        long binCount = _axis.getBinCount();
        // Values above a non-automatic overflow value and values at or below a non-automatic
        // underflow value are counted apart from the regular bins.
        if (_axis.hasOverflowBin() || _axis.hasUnderflowBin()) {
            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                if (!_axis.isOverflowAutomatic() && getPointValue(owner.getSeriesPoints().getSeriesPointAt(i)) > _axis.getOverflowValue()) {
                    misHigh = misHigh + 1;
                }
                if (!_axis.isUnderflowAutomatic() && getPointValue(owner.getSeriesPoints().getSeriesPointAt(i)) <= _axis.getUnderflowValue()) {
                    miisLow = miisLow + 1;
                }
            }

            // If such values exist, the range edge moves to the overflow or underflow value and
            // one regular bin is given up for each separate bin.
            if (misHigh > 0) {
                maxValue = _axis.getOverflowValue();
                binCount = binCount - 1;
            }
            if (miisLow > 0) {
                minValue = _axis.getUnderflowValue();
                binCount = binCount - 1;
            }

        }
        // Only the low 32 bits of the bin count are kept before dividing. Example: minimum 0,
        // maximum 10 and 5 bins give a width of 2.
        final double binWidth = (maxValue - minValue) / (binCount & 0xFFFFFFFFL);

        // A zero width, as when every value is equal, creates no regular bins at all.
        if (binWidth != 0.0) {
            double firstMinValue = minValue;
            // Labels start at the minimum and step by the width, giving [0, 2], [2, 4] and so on
            // up to [8, 10] in the example.
            for (int i = 0; i < TypeConverter.toInt32(MathHelper.ceiling((maxValue - minValue) / binWidth), 14); i++) {
                final String key = StringHelper.format("[{0}, {1}]", firstMinValue, firstMinValue + binWidth);
                firstMinValue += binWidth;

                final DataPoint agPoint = new DataPoint(this);
                agPoint.setCategoryName(key);
                agPoint.setValue(0.0);

                points.addItem(agPoint);
            }

            // This pass skips NaN values and values already counted for the overflow or underflow
            // bins.
            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                final double value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (DoubleChecks.isNaN(value))
                    continue;
                if (!_axis.isOverflowAutomatic() && value > _axis.getOverflowValue())
                    continue;
                if (!_axis.isUnderflowAutomatic() && value <= _axis.getUnderflowValue())
                    continue;
                // The ceiling of the offset over the width, less one, makes bins closed on the
                // right: value 3 gives ceil(1.5) = 2 and index 1, so bin [2, 4]; value 2 gives
                // index 0; the minimum gives 0 and stays in the first bin.
                int index = TypeConverter.toInt32(MathHelper.ceiling((value - minValue) / binWidth), 14);
                // Align the point properly.
                if (index > 0)
                    index--;
                // Increment value of the point.
                TypeConverter.castTo(points.get_Item(index), DataPoint.class).setValue(TypeConverter.castTo(points.get_Item(index), DataPoint.class).getValue() + 1.0);

            }
        }

        // Add underflow and overflow category.
        if (misHigh > 0.0) {
            // The overflow bin is appended after the regular bins and labelled with "> " and the
            // overflow value.
            final DataPoint agPoint = new DataPoint(this);
            agPoint.setCategoryName(StringHelper.concat("> ", DoubleChecks.toString(_axis.getOverflowValue())));
            agPoint.setValue(misHigh);

            points.insertItem(points.size(), agPoint);
        }
        if (miisLow > 0.0) {
            // The underflow bin goes to position 0, so the final order is underflow, regular bins,
            // overflow.
            final DataPoint agPoint = new DataPoint(this);
            agPoint.setCategoryName(StringHelper.concat("<= ", DoubleChecks.toString(_axis.getUnderflowValue())));
            agPoint.setValue(miisLow);
            points.insertItem(0, agPoint);

        }
    }

    /// <summary>
    /// Aggregates points into bins of the specified or computed width.
    /// </summary>
    private void aggregateByRangeWidth() {
        // Unlike aggregateIntoRanges, here the width is fixed and the number of bins follows from
        // the range.
        final ChartAxis _axis = owner.getChartSpace().getPlotArea().getCategoryAxis();
        // Mode 1 uses the width computed from the standard deviation; any other mode takes the
        // axis bin width as stored.
        double binWidth = owner.getChartSpace().getPlotArea().getCategoryAxis().getBinningMode() == 1
                ? computeScottBinWidth() : _axis.getBinWidth();
        double value, maxValue = 0.0;
        double minValue = 0.0;
        double lessThanMinimum = 0.0, missinghigh = 0.0;
        double[] iRefMinValue = {0.0};
        double[] iRefMaxValue = {0.0};

        computeMinMax(iRefMinValue, iRefMaxValue);
        minValue = iRefMinValue[0];
        maxValue = iRefMaxValue[0];
        // The tallies match aggregateIntoRanges, but a range edge moves only when the override
        // value lies inside the data range, and the bin count is not reduced.
        if (_axis.hasOverflowBin() || _axis.hasUnderflowBin()) {
            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (!_axis.isOverflowAutomatic() && value > _axis.getOverflowValue()) {
                    missinghigh++;
                }
                if (!_axis.isUnderflowAutomatic() && value <= _axis.getUnderflowValue()) {
                    lessThanMinimum++;
                }
            }
            if (!_axis.isOverflowAutomatic() && _axis.getOverflowValue() < maxValue) {
                maxValue = _axis.getOverflowValue();
            }
            if (!_axis.isUnderflowAutomatic() && _axis.getUnderflowValue() > minValue) {
                minValue = _axis.getUnderflowValue();
            }

        }

        if (binWidth != 0.0) {
            double prevCut = minValue;
            // Example: minimum 1, maximum 9 and width 3 give ceil(8 / 3) = 3 bins labelled [1, 4],
            // [4, 7] and [7, 10].
            for (int i = 0; i < TypeConverter.toInt32(MathHelper.ceiling((maxValue - minValue) / binWidth), 14); i++) {
                final String key = StringHelper.format("[{0}, {1}]", prevCut, prevCut + binWidth);
                prevCut += binWidth;

                final DataPoint agPoint = new DataPoint(this);
                agPoint.setCategoryName(key);

                points.addItem(agPoint);
            }

            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (DoubleChecks.isNaN(value))
                    continue;
                if (!_axis.isOverflowAutomatic() && value > _axis.getOverflowValue())
                    continue;
                if (!_axis.isUnderflowAutomatic() && value <= _axis.getUnderflowValue())
                    continue;
                // Same right-closed indexing as in aggregateIntoRanges: value 4 gives ceil(1) = 1
                // and then index 0, so bin [1, 4].
                int index = TypeConverter.toInt32(MathHelper.ceiling((value - minValue) / binWidth), 14);
                // Align the point properly.
                if (index > 0)
                    index--;
                // Bins are created here without an explicit starting value, so each count starts
                // from whatever value a new DataPoint holds.
                points.get_Item(index).setValue(points.get_Item(index).getValue() + 1.0);

            }
        }

        if (missinghigh > 0.0) {
            final DataPoint agPoint = new DataPoint(this);
            agPoint.setCategoryName(StringHelper.concat("> ", DoubleChecks.toString(_axis.getOverflowValue())));
            agPoint.setValue(missinghigh);

            // The overflow bin goes last and the underflow bin first, as in aggregateIntoRanges.
            points.insertItem(points.size(), agPoint);
        }
        if (lessThanMinimum > 0.0) {
            final DataPoint agPoint = new DataPoint(this);
            agPoint.setCategoryName(StringHelper.concat("<= ", DoubleChecks.toString(_axis.getUnderflowValue())));
            agPoint.setValue(lessThanMinimum);
            points.insertItem(0, agPoint);
        }
    }

    /// <summary>
    /// Calculates the standard deviation for a given series values.
    /// </summary>
    private double computeStandardDeviation() {
        double value, nonNull = 0.0;

        double average, vtot = 0.0;

        double standardDeviation = 0.0;

        // NaN values are left out, and the mean and deviation use only the count of valid values.
        final int count = owner.getSeriesPoints().size();
        int validCount = 0;

        for (int i = 0; i < count; i++) {
            final double val = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
            if (!DoubleChecks.isNaN(val)) {
                nonNull += getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                validCount++;
            }

        }
        // Two passes: first the mean, then the summed squared deviations from it.
        average = (nonNull / validCount);
        for (int i = 0; i < count; i++) {
            value = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
            if (!DoubleChecks.isNaN(value)) {
                vtot = vtot + MathHelper.pow(value - average, 2.0);
            }

        }
        // Divides by the valid count less one and returns 0 with fewer than two valid values.
        // Example: 2, 4 and 6 give mean 4, squared sum 8, 8 / 2 = 4 and a deviation of 2.
        standardDeviation = validCount > 1 ? MathHelper.sqrt(vtot / (validCount - 1)) : 0.0;
        return standardDeviation;
    }

    /// <summary>
    /// Computes the bin width by Scott's rule.
    /// </summary>
    private double computeScottBinWidth() {

        // The divisor uses the full point count, NaN points included, raised to the given
        // exponent; the rounded result is the bin width used in binning mode 1.
        return MathHelper.round(3.5 * computeStandardDeviation()
                / MathHelper.pow(owner.getSeriesPoints().size(), 0.3333333432674408));
    }

    /// <summary>
    /// Sorts the points in descending order.
    /// </summary>
    private void sortDescending() {
        // Each point's current position is recorded first so that equal values can be ordered by
        // it.
        for (int i = 0; i < points.size(); i++)
            points.get_Item(i).setOriginalIndex(i);
        points.sort(new Comparer() {
            public int compare(DataPoint x, DataPoint y) {
                // Equal values keep their earlier order and larger values come first, so values 3,
                // 5, 3 sort to 5, then the first 3, then the second 3.
                if (x.getValue() == y.getValue()) {
                    if (x.getOriginalIndex() < y.getOriginalIndex()) {
                        return -1;
                    }
                    return 1;
                } else if (x.getValue() > y.getValue()) {
                    return -1;
                }
                return 1;
            }

            @Override
            public int compare(Object x, Object y) {
                return compare((DataPoint) x, (DataPoint) y);
            }
        });
    }

    /// <summary>
    /// Find the min and max value that will be aggregated
    /// </summary>
    /// <param name="minValue">The min value.</param>
    /// <param name="maxValue">The max value.</param>
    private void computeMinMax(double[] minValue, double[] maxValue) {
        // The first non-NaN value seeds both bounds; if every value is NaN both bounds stay NaN.
        minValue[0] = getPointValue(owner.getSeriesPoints().getSeriesPointAt(0));

        if (DoubleChecks.isNaN(minValue[0])) {
            for (int i = 0; i < owner.getSeriesPoints().size(); i++) {
                minValue[0] = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (!DoubleChecks.isNaN(minValue[0])) {
                    break;
                }
            }
        }

        maxValue[0] = minValue[0];
        if (owner.getSeriesPoints().size() > 1) {
            // Comparisons with NaN are false, so NaN values never change either bound.
            for (int i = 1; i < owner.getSeriesPoints().size(); i++) {
                final double refC = getPointValue(owner.getSeriesPoints().getSeriesPointAt(i));
                if (refC > maxValue[0]) {
                    maxValue[0] = refC;
                }
                if (refC < minValue[0]) {
                    minValue[0] = refC;
                }
            }
        }
    }

    final int indexOfPoint(DataPoint point) {
        // Returns the point's position in the current aggregated list.
        return points.indexOf(point);
    }

    /// <summary>
    /// Gets the series owner.
    /// </summary>
    final Series2 getSeries() {
        // The owner passed to the constructor, which is the series whose points are aggregated.
        return owner;
    }

    /// <summary>
    /// IEnumerable[DataPoint] implementation method
    /// </summary>
    /// <returns>IEnumerator</returns>
    @Override
    public final com.belvovio.metadata.internal.common.office.model.Collections.Generic.Enumerator<DataPoint> getEnumerator() {
        // Enumerates the aggregated points in their current order, which a Pareto sort may have
        // changed.
        return points.getItemEnumerator();
    }

    /// IEnumerable implementation method
    ///
    /// <returns>IEnumerator</returns>
    @Override
    public com.belvovio.metadata.internal.common.office.model.Collections.Enumerator getNonGenericEnumerator() {
        // The non-generic form hands back the same enumerator over the aggregated points.
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Lets the collection be used in a Java for-each loop over the same enumerator.
        return this.getEnumerator();
    }
}
