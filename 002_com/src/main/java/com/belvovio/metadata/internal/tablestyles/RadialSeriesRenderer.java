/*
 * Draws chart series point by point as shapes on the chart wall, then places their data labels.
 * Each of the three non-private entry points walks categories and series, turns a point's value
 * into a horizontal extent using the value axis and wall width, draws it through drawPointShape,
 * and queues a LabelInfo that renderLabels measures and places after all shapes are drawn. When
 * the category axis scaling type is 1, each entry hands off to a private variant that spaces
 * categories by their date-unit distance from the axis minimum. The area variants gather each
 * category's segments in order of end position before drawing any of them. drawPointShape picks a
 * box outline or an elliptical sector by chart-type kind.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Holds only static methods and keeps no state of its own; the chart model comes in as an
 * argument, and each plot method keeps its own local list of pending labels.
 */
class RadialSeriesRenderer {

    /**
     * xA is the horizontal start handed to every shape, vX is subtracted from each axis position
     * before scaling, and xCount is the number of category bands. Each category gets a band of
     * height xC, and each series gets a slot of height xE inside it. All shapes are drawn first
     * and all labels afterwards.
     */
    static void plotRadialClustered(float xA, double vX, int xCount, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();
        int seriesCount = series.size();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        // The check comes before any geometry is computed, so the scaling-type-1 path uses its own
        // band count and does not use xCount.
        if (chartModel.getCategoryAxis().getScaling().getType() == 1) {
            plotRadialStacked(xA, vX, chartModel);
            return;
        }

        ItemList<LabelInfo> labels = new ItemList<>();

        // xC is the height of one category band. For example, a wall height of 300 with xCount 3
        // gives 100.
        float xC = chartModel.getWall().getHeight() / (float) xCount;
        // xE is the height of one series slot, computed by the wall from the category count and
        // the series count.
        float xE = chartModel.getWall().computeSeriesStep(true, xCount, seriesCount);
        // sA is passed on as the ellipse depth for every shape and label point.
        float sA = chartModel.getWall().getDepthInset();
        // xI is xE scaled by a percentage read from the first settings item's format value. Half
        // of it is used as the gap before the first series slot in each band. For example, xE 20
        // and a value of 50 give xI 10.
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;

        for (int xIndexTmp = 0; xIndexTmp < xCount; xIndexTmp++) {
            // xK is the chart's own list, or with a reversed axis a reversed copy of it, so every
            // pass uses the same order and the chart's list is left as it is.
            ItemList<ChartSeries> xK = series;
            if (categoryAxis.getScaling().isReversed()) {
                xK = new ItemList<>();
                for (int s = 0; s < series.size(); s++) {
                    xK.addItem(series.get_Item(s));
                }
                xK.reverse();
            }

            for (int j = 0; j < xK.size(); j++) {
                ChartSeries aD = xK.get_Item(j);
                int xL = aD.getSeriesIndex();
                // Stacks slots downward from the wall top. For example, with top 400, xC 100, xI
                // 10 and xE 20, category pass 2 and series position 1 give 400 - (200 + 5 + 20) =
                // 175.
                float sB = chartModel.getWall().getTop() - ((xIndexTmp * xC) + (xI / 2.0f) + (j * xE));
                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                // xIndexTmp is the display position and xIndex is the data position. On a reversed
                // category axis they mirror each other: with xCount 4, display position 0 reads
                // data point 3.
                int xIndex = xIndexTmp;
                if (categoryAxis.getScaling().isReversed()) {
                    xIndex = (xCount - 1) - xIndex;
                }
                ShapeStyleResolver dL = axH.get_Item(xIndex);
                // A null or missing point leaves its slot empty and queues no label, but later
                // series keep their own slot positions because sB depends on j.
                if (dL == null || dL.isValueMissing()) {
                    continue;
                }

                // The point's getLineWidth value is mapped through the value axis, shifted by vX,
                // and scaled from the axis span to the wall width. For example, position 30, vX
                // 10, axis 0 to 100 and width 400 give (30 - 10) / 100 * 400 = 80.
                double douA = valueAxis.toPosition(dL.getLineWidth());
                float xJ = (float) (douA - vX) / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();

                // A reversed value axis negates the extent, so the shape runs leftward from xA
                // instead of rightward.
                if (valueAxis.getScaling().isReversed()) {
                    xJ = -xJ;
                }

                // Double.NaN goes in as the stacked value. drawPointShape reads that argument only
                // in its stacked and percent-stacked branches.
                drawPointShape(dL, sB, xE, sA, xA, xJ, Double.NaN, chartModel);

                // The label anchor is built from the same slot position, depth, start and extent
                // as the shape. It is stored with the series index and the data position, so
                // renderLabels can look the point up again.
                PointF arG = computeLabelAnchor(chartModel, sB, xE, sA, xA, xJ).clone();
                labels.addItem(new LabelInfo(xL, xIndex, arG.clone(), 0));

            }
        }

        // Labels are measured and placed only after every shape for every category has been drawn.
        renderLabels(labels, chartModel);
    }

    /**
     * Variant used when the category axis scaling type is 1. Bands are spaced by date-unit
     * distance instead of by list position, so empty dates between categories still take up room.
     * vX is not read here; the extent below uses valueAxis.toPosition minus its own
     * caller-supplied offset only in plotRadialClustered.
     */
    private static void plotRadialStacked(float xA, double vX, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();
        ChartWallRenderContext wall = chartModel.getWall();
        int seriesCount = series.size();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        ItemList<LabelInfo> labels = new ItemList<>();

        // Category axis max and min are converted to ints here and passed to
        // ChartLabelLayout.monthsOrDaysBetween.
        int xNewMax = TypeConverter.toInt32(categoryAxis.getMax(), 14);
        int xNewMin = TypeConverter.toInt32(categoryAxis.getMin(), 14);
        // The band count is the number of units the helper reports between the axis bounds, plus
        // one. For example, a span the helper reports as 5 gives 6 bands.
        int seriesCount1 = ChartLabelLayout.monthsOrDaysBetween(categoryAxis.getScaling().getUnitType(), xNewMax, xNewMin, xNewMax, false) + 1;

        // xC divides the wall height by the date-based band count, not by the number of
        // categories.
        float xC = wall.getHeight() / (float) seriesCount1;
        float xE = chartModel.getWall().computeSeriesStep(true, seriesCount1, seriesCount);
        float sA = chartModel.getWall().getDepthInset();
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;

        // axP holds the categories' indices. Its size, not the band count, sets how many passes
        // the outer loop makes.
        ItemList<Integer> axP = AxisScaler.collectCategoryIndices(chartModel.getCategories(), false);
        int xIndexTmp = axP.size();

        for (int i = 0; i < xIndexTmp; i++) {
            // sB is the band's distance from the wall top: xC times the unit distance of category
            // i from the axis minimum, plus half of xI. For example, xC 50, distance 2 and xI 10
            // give 105.
            float sB = xC * ChartLabelLayout.monthsOrDaysBetween(
                    categoryAxis.getScaling().getUnitType(),
                    ChartLabelLayout.dateSerialForUnit(categoryAxis.getScaling().getUnitType(), axP.get_Item(i), false),
                    TypeConverter.toInt32(categoryAxis.getMin(), 14),
                    TypeConverter.toInt32(categoryAxis.getMax(), 14),
                    false) +
                    (xI / 2.0f);
            // aC starts one slot above the band and drops by xE before each series is used. The
            // first series therefore lands at top - sB, and each later series one slot lower.
            float aC = chartModel.getWall().getTop() - sB + xE;
            ItemList<ChartSeries> xK = series;
            for (int j = 0; j < xK.size(); j++) {
                ChartSeries aD = xK.get_Item(j);

                int xL = aD.getSeriesIndex();

                // The drop comes before the missing-value check, so a missing point still uses up
                // its slot and does not shift the series after it.
                aC = aC - xE;
                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                // A reversed category axis mirrors over axP's size. For example, with 5 indices,
                // pass 0 reads data point 4.
                int k = i;
                if (categoryAxis.getScaling().isReversed()) {
                    k = (xIndexTmp - 1) - k;
                }
                ShapeStyleResolver dL = axH.get_Item(k);

                if (dL == null || dL.isValueMissing()) {
                    continue;
                }

                double douA = valueAxis.toPosition(dL.getLineWidth());
                float xJ = (float) (douA - vX) / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();

                if (valueAxis.getScaling().isReversed()) {
                    xJ = -xJ;
                }

                // Same drawing and labelling steps as the clustered path, at the slot position aC.
                drawPointShape(dL, aC, xE, sA, xA, xJ, Double.NaN, chartModel);

                PointF arG = computeLabelAnchor(chartModel, aC, xE, sA, xA, xJ).clone();
                labels.addItem(new LabelInfo(xL, k, arG.clone(), 0));
            }
        }

        renderLabels(labels, chartModel);
    }

    /**
     * Area entry point. Every series for one category shares a single slot, and segments are
     * placed end to end from a baseline derived from the value axis. xCount is the number of
     * category bands when scaling type is not 1.
     */
    static void plotRadialArea(double vX, int xCount, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        float xA = 0;
        // Sets the baseline x where segments start. Without reversal it is left + width -
        // max/(max-min) * width. For example, left 0, width 400, min -50 and max 150 give 400 -
        // 0.75 * 400 = 100. With reversal, the result of MathHelper.fractionOf on max/(max-min) is
        // scaled by the width.
        if (valueAxis.getScaling().isReversed()) {
            xA = chartModel.getWall().getLeft() + (float) MathHelper.fractionOf(valueAxis.getMax()
                    / (float) (valueAxis.getMax() - valueAxis.getMin())) *
                    chartModel.getWall().getWidth();
        } else {
            xA = chartModel.getWall().getLeft() + chartModel.getWall().getWidth() - (float) valueAxis.getMax() /
                    (float) (valueAxis.getMax() - valueAxis.getMin()) * chartModel.getWall().getWidth();
        }

        // j keeps the baseline because xA is reassigned for every point below. The scaling-type-1
        // variant receives this baseline.
        float j = xA;
        if (chartModel.getCategoryAxis().getScaling().getType() == 1) {
            plotRadialStackedArea(j, vX, chartModel);
            return;
        }

        ItemList<LabelInfo> labels = new ItemList<>();

        float xC = chartModel.getWall().getHeight() / (float) xCount;
        // Passing a series count of 1 makes the slot height cover one shared slot per category,
        // since the area segments of all series lie in the same band.
        float xE = chartModel.getWall().computeSeriesStep(true, xCount, 1);
        float sA = chartModel.getWall().getDepthInset();
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;

        for (int i = 0; i < xCount; i++) {
            // sK collects this category's segments so they can be drawn in order of end position
            // instead of series order.
            ItemList<RadialSegment> sK = new ItemList<>();

            ItemList<ChartSeries> xK = series;
            for (int k = 0; k < xK.size(); k++) {
                ChartSeries aD = xK.get_Item(k);

                int xL = aD.getSeriesIndex();

                // xN depends only on the category, so every series in the pass gets the same
                // vertical position.
                float xN = chartModel.getWall().getTop() - (i * xC + xI / 2.0f);

                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                int xIndex = i;
                if (categoryAxis.getScaling().isReversed()) {
                    xIndex = (xCount - 1) - xIndex;
                }
                ShapeStyleResolver dP = axH.get_Item(xIndex);

                if (dP == null || dP.isValueMissing()) {
                    continue;
                }

                double xR = dP.getLineWidth();

                // The single-element arrays act as out parameters. newA starts at the point's
                // value and newB at 0, and MathUtil.computeRange rewrites both using the other
                // series at this index. A false result skips the point.
                double[] newA = {xR};
                double[] newB = {0};
                boolean flag = MathUtil.computeRange(newA, newB, xK, k, xIndex, valueAxis.getMax(), valueAxis.getMin());
                double newARef = newA[0];
                double newBRef = newB[0];

                if (!flag) {
                    continue;
                }

                // xJ is the extent of newA and xK1 the extent of newB, both scaled from the axis
                // span to the wall width.
                float xJ = (float) newARef / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();
                float xK1 = (float) newBRef / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();

                // Reversed: the start moves left of the baseline by xK1 - xJ and the extent is
                // negated, so the segment grows leftward.
                if (valueAxis.getScaling().isReversed()) {
                    xA = j - (xK1 - xJ);
                    xJ = -xJ;
                } else {
                    // Unreversed: the start is the baseline plus xK1 - xJ. For example, baseline
                    // 100, xK1 80 and xJ 30 give a start of 150.
                    xA = j + (xK1 - xJ);

                    // A start left of the wall edge is pulled onto the edge and the extent shrinks
                    // by the same amount, so the right end stays put. For example, left 0, start
                    // -15 and extent 60 become start 0 and extent 45.
                    if (xA < chartModel.getWall().getLeft()) {
                        float xM = chartModel.getWall().getLeft() - xA;
                        xA = chartModel.getWall().getLeft();
                        xJ -= xM;
                    }
                }

                // The segment stores the vertical position in angle, the start x in radius, the
                // extent in sweep, and newBRef as the stacked value later passed to
                // drawPointShape.
                RadialSegment d = new RadialSegment(dP, xN, xA, xJ, newBRef);
                // newARef's sign breaks ties between segments that end at the same x.
                insertSegmentSorted(newARef, d, sK, valueAxis);

                // The label goes at the segment's end point, computed from the same start and
                // extent as the stored segment.
                PointF arG = computeSegmentEnd(chartModel, xN, xE, sA, xA, xJ).clone();
                labels.addItem(new LabelInfo(xL, xIndex, arG.clone(), 0));

            }

            // Draws the segments in ascending end order, using the geometry stored on each one.
            for (int k = 0; k < sK.size(); k++) {
                RadialSegment f = sK.get_Item(k);
                drawPointShape(f.getPoint(), f.getAngle(), xE, sA, f.getRadius(), f.getSweep(), f.getValue(), chartModel);
            }

            sK.clear();
        }

        renderLabels(labels, chartModel);
    }

    /**
     * Area variant for scaling type 1. Band positions come from date distance. Unlike
     * plotRadialArea, the start is kept in a local xStart, so the baseline xA is never overwritten
     * and no clamping to the wall's left edge is done.
     */
    private static void plotRadialStackedArea(float xA, double vX, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        ItemList<LabelInfo> labels = new ItemList<>();


        int xNewMax = TypeConverter.toInt32(categoryAxis.getMax(), 14);
        int xNewMin = TypeConverter.toInt32(categoryAxis.getMin(), 14);
        // The band count comes from the date span between the axis bounds plus one, as in
        // plotRadialStacked.
        int seriesCount = ChartLabelLayout.monthsOrDaysBetween(categoryAxis.getScaling().getUnitType(), xNewMax, xNewMin, xNewMax, false) + 1;

        float xC = chartModel.getWall().getHeight() / (float) seriesCount;
        // Series count 1 gives one shared slot per band.
        float xE = chartModel.getWall().computeSeriesStep(true, seriesCount, 1);
        float sA = chartModel.getWall().getDepthInset();
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;

        ItemList<Integer> axP = AxisScaler.collectCategoryIndices(chartModel.getCategories(), false);
        int xIndexTmp = axP.size();

        for (int i = 0; i < xIndexTmp; i++) {
            ItemList<RadialSegment> sK = new ItemList<>();

            float sB = xC * ChartLabelLayout.monthsOrDaysBetween(
                    categoryAxis.getScaling().getUnitType(),
                    ChartLabelLayout.dateSerialForUnit(categoryAxis.getScaling().getUnitType(), axP.get_Item(i), false),
                    TypeConverter.toInt32(categoryAxis.getMin(), 14),
                    TypeConverter.toInt32(categoryAxis.getMax(), 14),
                    false)
                    + xI / 2.0f;

            // aC is the same for all series in the band; area segments share one slot instead of
            // stepping by xE.
            float aC = chartModel.getWall().getTop() - sB;
            ItemList<ChartSeries> xK = series;
            for (int j = 0; j < xK.size(); j++) {
                ChartSeries aD = xK.get_Item(j);
                int xL = aD.getSeriesIndex();

                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                // Reversal mirrors over the number of category indices, not over the band count.
                int xIndex = i;
                if (categoryAxis.getScaling().isReversed()) {
                    xIndex = (xIndexTmp - 1) - xIndex;
                }
                ShapeStyleResolver dP = axH.get_Item(xIndex);

                if (dP == null || dP.isValueMissing()) {
                    continue;
                }

                double xR = dP.getLineWidth();

                double[] newARef = {xR};
                double[] newBRef = {0};
                // MathUtil.computeRange rewrites the value and the lower stacked value through the
                // arrays. A false result skips the point without a segment or a label.
                boolean flag = MathUtil.computeRange(newARef, newBRef, xK, j, xIndex, valueAxis.getMax(), valueAxis.getMin());
                double newA = newARef[0];
                double newB = newBRef[0];

                if (!flag) {
                    continue;
                }

                float xJ = (float) newA / (float) (valueAxis.getMax() - valueAxis.getMin()) * chartModel.getWall().getWidth();
                float xK1 = (float) newB / (float) (valueAxis.getMax() - valueAxis.getMin()) * chartModel.getWall().getWidth();

                // xStart is local, so every series starts its offset from the same unchanged
                // baseline xA.
                float xStart;
                if (valueAxis.getScaling().isReversed()) {
                    xStart = xA - (xK1 - xJ);
                    xJ = -xJ;
                } else {
                    xStart = xA + (xK1 - xJ);
                }

                RadialSegment d = new RadialSegment(dP, aC, xStart, xJ, newB);

                // The new segment is placed among this band's segments by its end position.
                insertSegmentSorted(newA, d, sK, valueAxis);
                PointF arG = computeSegmentEnd(chartModel, aC, xE, sA, xStart, xJ).clone();
                labels.addItem(new LabelInfo(xL, xIndex, arG.clone(), 0));

            }

            // Segments are drawn only after every series for this category has been placed and
            // sorted.
            ItemList<RadialSegment> xK2 = sK;
            for (int j = 0; j < xK2.size(); j++) {
                RadialSegment f = xK2.get_Item(j);
                drawPointShape(f.getPoint(), f.getAngle(), xE, sA, f.getRadius(), f.getSweep(), f.getValue(), chartModel);
            }

            sK.clear();
        }

        renderLabels(labels, chartModel);
    }

    /**
     * Percent area entry point. Each value is turned into a share of the category total before
     * scaling. For the baseline, the unreversed branch uses min instead of the max-based formula
     * that plotRadialArea uses.
     */
    static void plotRadialPercentArea(double vX, int xCount, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        float xA = 0;
        // Reversed uses MathHelper.fractionOf of max/(max-min) and unreversed uses it of
        // min/(max-min), each scaled by the width and added to the wall's left.
        if (valueAxis.getScaling().isReversed()) {
            xA = chartModel.getWall().getLeft() + (float) MathHelper.fractionOf(valueAxis.getMax()
                    / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * chartModel.getWall().getWidth();
        } else {
            xA = chartModel.getWall().getLeft() + (float) MathHelper.fractionOf(valueAxis.getMin()
                    / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * chartModel.getWall().getWidth();
        }

        // j holds the baseline because xA is reassigned per point. The scaling-type-1 variant also
        // receives this value.
        float j = xA;

        if (chartModel.getCategoryAxis().getScaling().getType() == 1) {
            plotRadialPercentStackedArea(j, vX, chartModel);
            return;
        }

        ItemList<LabelInfo> labels = new ItemList<>();

        float xC = chartModel.getWall().getHeight() / (float) xCount;
        // One shared slot per category, as in plotRadialArea.
        float xE = chartModel.getWall().computeSeriesStep(true, xCount, 1);
        float sA = chartModel.getWall().getDepthInset();
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;;

        for (int i = 0; i < xCount; i++) {
            ItemList<RadialSegment> sK = new ItemList<>();

            ItemList<ChartSeries> xK = series;
            for (int k = 0; k < xK.size(); k++) {
                ChartSeries aD = xK.get_Item(k);

                int xL = aD.getSeriesIndex();

                // The vertical position depends only on the category pass, so every series in the
                // pass shares it.
                float xN = chartModel.getWall().getTop() - (i * xC + (xI / 2.0f));
                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                int xIndex = i;
                if (categoryAxis.getScaling().isReversed()) {
                    xIndex = (xCount - 1) - xIndex;
                }
                ShapeStyleResolver dP = axH.get_Item(xIndex);

                if (dP == null || dP.isValueMissing()) {
                    continue;
                }
                // xO is the category total from MathUtil.sumAt over all series. A total of zero
                // skips the point, which also avoids dividing by zero below.
                double xO = MathUtil.sumAt(series, xIndex);
                if (xO == 0) {
                    continue;
                }

                double xR = dP.getLineWidth();

                // Both out parameters start at the point's value, and MathUtil.computeRangeOnAxis
                // rewrites them from the total and the value axis.
                double[] xRref = {xR};
                double[] xSref = {xR};
                boolean flag = MathUtil.computeRangeOnAxis(xRref, xSref, xK, k, xIndex, xO, valueAxis);
                double xR2 = xRref[0];
                double xS = xSref[0];

                if (!flag) {
                    continue;
                }

                // The value is first made a percentage of the total, then scaled from the axis
                // span to the width. For example, value 25 and total 200 give 12.5; with an axis
                // of 0 to 100 and width 400 that becomes 50.
                float xJ = (float) xR2 * 100 / (float) xO / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();
                float xK1 = (float) xS * 100 / (float) xO / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();

                // No left-edge clamp is applied here, unlike plotRadialArea.
                if (valueAxis.getScaling().isReversed()) {
                    xA = j - (xK1 - xJ);
                    xJ = -xJ;
                } else {
                    xA = j + (xK1 - xJ);
                }

                // xS, the rewritten lower value, is stored as the stacked value that
                // drawPointShape later uses for its scale factors.
                RadialSegment d = new RadialSegment(dP, xN, xA, xJ, xS);
                insertSegmentSorted(xR2, d, sK, valueAxis);

                PointF arG = computeSegmentEnd(chartModel, xN, xE, sA, xA, xJ).clone();
                labels.addItem(new LabelInfo(xL, xIndex, arG.clone(), 0));

            }

            for (int k = 0; k < sK.size(); k++) {
                RadialSegment f = sK.get_Item(k);
                drawPointShape(f.getPoint(), f.getAngle(), xE, sA, f.getRadius(), f.getSweep(), f.getValue(), chartModel);
            }

            sK.clear();
        }

        renderLabels(labels, chartModel);
    }

    /**
     * Percent area variant for scaling type 1. It combines date-based band spacing with
     * per-category percentage scaling, and keeps the baseline xA unchanged by using a local start.
     */
    private static void plotRadialPercentStackedArea(float xA, double vX, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();

        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        ItemList<LabelInfo> labels = new ItemList<>();


        int xNewMax = TypeConverter.toInt32(categoryAxis.getMax(), 14);
        int xNewMin = TypeConverter.toInt32(categoryAxis.getMin(), 14);
        int seriesCount = ChartLabelLayout.monthsOrDaysBetween(categoryAxis.getScaling().getUnitType(), xNewMax, xNewMin, xNewMax, false) + 1;

        float xC = chartModel.getWall().getHeight() / (float) seriesCount;
        // A series count of 1 gives one shared slot per band.
        float xE = chartModel.getWall().computeSeriesStep(true, seriesCount, 1);
        float sA = chartModel.getWall().getDepthInset();
        float xI =
                xE * TypeConverter.toFloat(chartModel.getChartSettings().getProperties().getItems().get(0).getFormat()
                                .getValue(), 8)
                        / 100;

        ItemList<Integer> axP = AxisScaler.collectCategoryIndices(chartModel.getCategories(), false);
        int xIndexTmp = axP.size();

        for (int i = 0; i < xIndexTmp; i++) {
            ItemList<RadialSegment> sK = new ItemList<>();

            // The band offset is xC times the date distance from the axis minimum, plus half of
            // xI.
            float sB = xC * ChartLabelLayout.monthsOrDaysBetween(
                    categoryAxis.getScaling().getUnitType(),
                    ChartLabelLayout.dateSerialForUnit(categoryAxis.getScaling().getUnitType(), axP.get_Item(i), false),
                    TypeConverter.toInt32(categoryAxis.getMin(), 14),
                    TypeConverter.toInt32(categoryAxis.getMax(), 14),
                    false)
                    + xI / 2;

            // All series in the band share this vertical position.
            float aC = chartModel.getWall().getTop() - sB;

            ItemList<ChartSeries> xK = series;
            for (int j = 0; j < xK.size(); j++) {
                ChartSeries aD = xK.get_Item(j);
                int xL = aD.getSeriesIndex();

                ItemList<ShapeStyleResolver> axH = aD.getPoints();

                int xIndex = i;

                if (categoryAxis.getScaling().isReversed()) {
                    xIndex = (xIndexTmp - 1) - xIndex;
                }
                ShapeStyleResolver dP = axH.get_Item(xIndex);

                if (dP == null || dP.isValueMissing()) {
                    continue;
                }
                // The total is taken at the data position xIndex, so a reversed axis sums the
                // mirrored category. A zero total skips the point.
                double xO = MathUtil.sumAt(series, xIndex);

                if (xO == 0) {
                    continue;
                }

                double xR = dP.getLineWidth();

                double[] xRref = {xR};
                double[] xSref = {xR};
                // MathUtil.computeRangeOnAxis rewrites the value and the lower value. A false
                // result skips the point.
                boolean flag = MathUtil.computeRangeOnAxis(xRref, xSref, xK, j, xIndex, xO, valueAxis);
                double xR2 = xRref[0];
                double xS = xSref[0];

                if (!flag) {
                    continue;
                }

                // Percent-of-total scaled to the wall width, as in plotRadialPercentArea.
                float xJ = (float) xR2 * 100 / (float) xO / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();
                float xK1 = (float) xS * 100 / (float) xO / (float) (valueAxis.getMax() - valueAxis.getMin()) *
                        chartModel.getWall().getWidth();

                // xStart is local, so the baseline xA passed in stays the same for every series.
                float xStart;
                if (valueAxis.getScaling().isReversed()) {
                    xStart = xA - (xK1 - xJ);
                    xJ = -xJ;
                } else {
                    xStart = xA + (xK1 - xJ);
                }

                RadialSegment d = new RadialSegment(dP, aC, xStart, xJ, xS);
                insertSegmentSorted(xR2, d, sK, valueAxis);
                PointF arG = computeSegmentEnd(chartModel, aC, xE, sA, xStart, xJ).clone();
                labels.addItem(new LabelInfo(xL, xIndex, arG.clone(), 0));

            }

            // Draws this category's segments in sorted order once all series are placed.
            ItemList<RadialSegment> xK2 = sK;
            for (int j = 0; j < xK2.size(); j++) {
                RadialSegment f = xK2.get_Item(j);
                drawPointShape(f.getPoint(), f.getAngle(), xE, sA, f.getRadius(), f.getSweep(), f.getValue(), chartModel);
            }

            sK.clear();
        }

        renderLabels(labels, chartModel);
    }

    /**
     * Keeps sK in ascending order of end position (radius + sweep), and each call adds exactly one
     * segment. For example, with ends [10, 30], a new end of 20 goes in at index 1, and a new end
     * of 40 reaches the last index and is appended. On a tie with an unreversed axis, a negative
     * xR goes before the existing segment and any other value after it; a reversed axis puts a
     * positive xR before it.
     */
    private static void insertSegmentSorted(double xR, RadialSegment newF, ItemList<RadialSegment> sK, ChartAxis3 valueAxis) {
        float xJ = newF.getRadius() + newF.getSweep();
        if (sK.size() == 0) {
            sK.addItem(newF);
        } else {
            for (int i = 0; i < sK.size(); i++) {
                RadialSegment existing = sK.get_Item(i);

                float xP = existing.getRadius() + existing.getSweep();
                if (xJ < xP) {
                    sK.insertItem(i, newF);
                    break;
                } else if (xJ == xP) {
                    if (valueAxis.getScaling().isReversed()) {
                        if (xR > 0) {
                            sK.insertItem(i, newF);
                        } else {
                            sK.insertItem(i + 1, newF);
                        }
                    } else {
                        if (xR < 0) {
                            sK.insertItem(i, newF);
                        } else {
                            sK.insertItem(i + 1, newF);
                        }
                    }

                    break;
                } else if (i == sK.size() - 1) {
                    sK.addItem(newF);
                    break;
                }
            }
        }
    }

    /**
     * Works out where a point's label starts. x comes from the arc point at the shape's far end,
     * and y comes from the slot's own arc point raised by half the slot height and half the
     * rotated depth.
     */
    private static PointF computeLabelAnchor(ChartModel4 chartModel, float sB, float xE, float sA, float xA,
                                             float xJ) {
        PointF result = new PointF();

        // xQ is the x where the extent ends, which can lie left of xA when the extent is negative.
        float xQ = xA + xJ;

        float j = chartModel.getWall().getCenterX();
        // The side of the wall's center that xQ lies on picks the arc location. The width passed
        // is twice the distance to the center. For example, center 200 and xQ 150 give 100.
        if (xQ <= j) {
            float xM = 2 * (j - xQ);

            // Left of center: location 0 when the shape grows leftward (xA > xQ), otherwise 3.
            // Right of center: location 1 for leftward growth, otherwise 2.
            int loc = xA > xQ ? 0 : 3;
            PointGenerator.pointOnArc(chartModel, sB, xM, sA, loc).copyInto(result);
        } else {
            int loc;
            float xM = 2 * (xQ - j);

            loc = xA > xQ ? 1 : 2;
            PointGenerator.pointOnArc(chartModel, sB, xM, sA, loc).copyInto(result);
        }

        // A reference arc point with width 1 at location 0 supplies only the y used below.
        PointF arG = PointGenerator.pointOnArc(chartModel, sB, 1, sA, 0).clone();

        double rotation = chartModel.getRotation();
        // Converts the rotation from degrees to radians for MathHelper.cos.
        double radians = rotation * 3.141592653589793 / 180.0;
        float arI = sA * (float) MathHelper.cos(radians);

        // Keeps the arc x and moves y up by (xE + sA * cos(rotation)) / 2. For example, xE 20, sA
        // 10 and rotation 60 give (20 + 5) / 2 = 12.5.
        result = new PointF(result.getX(), arG.getY() - (xE + arI) / 2);

        return result;
    }

    /**
     * Label point for an area segment. Unlike computeLabelAnchor, it returns the arc point
     * directly, at the vertical middle of the slot (sB - xE / 2).
     */
    private static PointF computeSegmentEnd(ChartModel4 chartModel, float sB, float xE, float sA, float xA,
                                            float xJ) {
        // the segment's middle decides on which side of the center the point lies
        float j = xA + xJ / 2;
        float xM;

        float xN = chartModel.getWall().getCenterX();
        // Left of or on the center uses location 0, right uses location 1. The width is twice the
        // middle's distance from the center.
        if (j <= xN) {
            xM = 2 * (xN - j);
            return PointGenerator.pointOnArc(chartModel, sB - (xE / 2), xM, sA, 0);
        } else {
            xM = 2 * (j - xN);
            return PointGenerator.pointOnArc(chartModel, sB - (xE / 2), xM, sA, 1);
        }
    }

    /**
     * Goes through the queued labels in the order they were added. Each label's size is measured
     * with the wall width converted to an int, and the label is placed in a rectangle at its
     * anchor with that size.
     */
    private static void renderLabels(ItemList<LabelInfo> labels, ChartModel4 chartModel) {
        ItemList<ChartSeries> series = chartModel.getSeries();

        for (int i = 0; i < labels.size(); i++) {
            LabelInfo label = labels.get_Item(i);
            int xLast = label.getSeriesIndex();
            int k = label.getPointIndex();

            // The anchor is cloned so building the rectangle cannot change the queued LabelInfo.
            PointF arG = label.getAnchor().clone();
            SizeF size = NumberFormatter2.measureLabel(series, xLast, k,
                    TypeConverter.toInt32(Float.valueOf(chartModel.getWall().getWidth()), 13),
                    chartModel, chartModel.getCategoryAxis()).getSize();

            // The rectangle is normalized before NumberFormatter2.placeLabel receives it.
            NumberFormatter2.placeLabel(series, xLast, k, new RectF(arG.getX(), arG.getY(), size.getWidth(),
                    size.getHeight()).normalize(), chartModel, chartModel.getCategoryAxis());
        }

    }

    /**
     * Holds one area point and its geometry until the category's segments are sorted and drawn. In
     * the area plotters, angle holds the vertical position, radius the start x, sweep the signed
     * extent, and value the stacked value given to drawPointShape.
     */
    private static class RadialSegment {
        private ShapeStyleResolver point;
        private float angle;
        private float radius;
        private float sweep;
        private double value;

        public RadialSegment(ShapeStyleResolver point, float angle, float radius, float sweep, double value) {
            this.point = point;
            this.angle = angle;
            this.radius = radius;
            this.sweep = sweep;
            this.value = value;

        }

        /**
         * @return the point
         */
        public final ShapeStyleResolver getPoint() {
            return this.point;
        }

        /**
         * @return the angle
         */
        public final float getAngle() {
            return this.angle;
        }

        /**
         * @return the radius
         */
        public final float getRadius() {
            return this.radius;
        }

        /**
         * @return the sweep
         */
        public final float getSweep() {
            return this.sweep;
        }

        /**
         * @return the value
         */
        public final double getValue() {
            return this.value;
        }
    }


    /**
     * Draws one point as either a box outline or an elliptical sector, chosen by the owning
     * series' chart-type kind. Inside, angle is the vertical position, knownValue the slot height,
     * xA the start x, width the signed extent and xR the stacked value. Stacked kinds work out an
     * end scale and a start scale from the point's bounds; otherwise both stay 1. Kinds outside 0
     * to 5 draw nothing.
     */
    private static void drawPointShape(ShapeStyleResolver point, float angle, float knownValue, float ellipseDepth,
                                       float xA, float width, double xR, ChartModel4 chartModel) {
        ChartSeries series = point.getShape();
        double scale = 1;
        double scale1 = 1;

        // Kinds 0, 4 and 5 draw outlines and kinds 1, 2 and 3 draw sectors. Kinds 0 and 3 always
        // use scale 1 at both ends.
        switch (series.getChartType().getKind()) {
            case 0:
                drawShapeOutline(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) scale,
                        (float) scale1);
                break;
            case 1: {
                // For kind 1 without stacked or percent-stacked type, the end scale is 0 while the
                // start scale stays at 1.
                double endScale;
                if (!ChartTypes.isStacked(series.getChartType().getType()) &&
                        !ChartTypes.isPercentStacked(series.getChartType().getType())) {
                    endScale = 0;
                } else {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    // PointGenerator.computeBounds fills two bounds for this point index across
                    // the owner's series. The first is used for a positive value, the second
                    // otherwise.
                    PointGenerator.computeBounds(series.getOwner().getSeries(), point.getIndex(), xSref, xNewMinref);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    // Scales are the fraction of the bound left over past the stacked values. For
                    // example, bound 100, xR 60 and value 20 give an end scale of 40/100 = 0.4 and
                    // a start scale of (100 - 40)/100 = 0.6. A zero bound gives 1.
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        scale1 = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        scale1 = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                }
                drawSectorShape(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) endScale,
                        (float) scale1);
                break;
            }
            case 2: {
                double endScale;
                double startScale;
                // Stacked kind 2 takes its bounds from PointGenerator.computeBoundsForChart, which
                // also gets the chart model. Percent-stacked uses computeBounds, and any other
                // type uses PointGenerator.getScale for the end with a start of 1.
                if (ChartTypes.isStacked(series.getChartType().getType())) {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    PointGenerator.computeBoundsForChart(series.getOwner().getSeries(), point.getIndex(), xSref,
                            xNewMinref, chartModel);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        startScale = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        startScale = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                } else if (ChartTypes.isPercentStacked(series.getChartType().getType())) {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    PointGenerator.computeBounds(series.getOwner().getSeries(), point.getIndex(), xSref, xNewMinref);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    // Same choice of bound by the sign of the point's value as in the stacked
                    // branch.
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        startScale = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        startScale = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                } else {
                    // The scale from PointGenerator.getScale is narrowed to float, then widened
                    // back to double.
                    endScale = (float) PointGenerator.getScale(point, chartModel);
                    startScale = 1;
                }
                drawSectorShape(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) endScale,
                        (float) startScale);
                break;
            }
            case 3:
                drawSectorShape(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) scale,
                        (float) scale1);
                break;
            case 4: {
                double endScale;
                // Kind 4 follows kind 1's rules but draws an outline: end scale 0 when not
                // stacked, bound-based scales when stacked.
                if (!ChartTypes.isStacked(series.getChartType().getType()) &&
                        !ChartTypes.isPercentStacked(series.getChartType().getType())) {
                    endScale = 0;
                } else {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    PointGenerator.computeBounds(series.getOwner().getSeries(), point.getIndex(), xSref, xNewMinref);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        scale1 = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        scale1 = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                }
                drawShapeOutline(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) endScale,
                        (float) scale1);
                break;
            }
            case 5: {
                double endScale;
                double startScale;
                // Kind 5 follows kind 2's rules for choosing the bounds, drawn as an outline.
                if (ChartTypes.isStacked(series.getChartType().getType())) {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    PointGenerator.computeBoundsForChart(series.getOwner().getSeries(), point.getIndex(), xSref,
                            xNewMinref, chartModel);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        startScale = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        startScale = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                } else if (ChartTypes.isPercentStacked(series.getChartType().getType())) {
                    double xS = 0;
                    double xNewMin = 0;
                    double[] xSref = {xS};
                    double[] xNewMinref = {xNewMin};
                    PointGenerator.computeBounds(series.getOwner().getSeries(), point.getIndex(), xSref, xNewMinref);
                    xS = xSref[0];
                    xNewMin = xNewMinref[0];
                    if (point.getLineWidth() > 0) {
                        endScale = xS == 0 ? 1 : (xS - xR) / xS;
                        startScale = xS == 0 ? 1 : (xS - (xR - point.getLineWidth())) / xS;
                    } else {
                        endScale = xNewMin == 0 ? 1 : (xNewMin - xR) / xNewMin;
                        startScale = xNewMin == 0 ? 1 : (xNewMin - (xR - point.getLineWidth())) / xNewMin;
                    }
                } else {
                    endScale = (float) PointGenerator.getScale(point, chartModel);
                    startScale = 1;
                }
                drawShapeOutline(point, chartModel, angle, knownValue, ellipseDepth, xA, width, (float) endScale,
                        (float) startScale);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds eight corners for a box between xA and xA + width. Indices 0 and 3 sit on the start
     * face (scaled by xK) and 1 and 2 on the end face (scaled by xJ); adding 4 gives the same
     * corner raised by the scaled slot height. It then fills and outlines the front and top, and
     * one side chosen by the sign of width.
     */
    private static void drawShapeOutline(ShapeStyleResolver point, ChartModel4 chartModel, float angle, float sweep,
                                         float ellipseDepth, float xA, float width, float xJ, float xK) {
        PointF[] points =
                (PointF[]) SystemArray
                        .toArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 8));

        float j = chartModel.getWall().getCenterX();
        float xM = xA;
        float xN;
        // offset of the second corner pair: 3 for the start face, 1 for the end face
        int xO = 3;
        PointF.Empty.clone();
        // Start-face sizes: depth and height scaled by xK, with the vertical position moved so the
        // scaled height stays inside the slot. For example, slot 20 and xK 0.5 give height 10 and
        // a position 5 off the slot's.
        float sB = ellipseDepth * xK;
        float sC = sweep * xK;
        float sD = angle - (sweep * (1 - xK) / 2);
        // Pass 0 builds the start face at x = xA and pass 1 the end face at xA + width.
        for (int i = 0; i < 2; i++) {
            // The side of the wall's center decides which pair of arc locations (0 and 3, or 1 and
            // 2) gives the corners. The arc width is twice the distance from the center.
            if (xM <= j) {
                xN = 2 * (j - xM);

                PointGenerator.pointOnArc(chartModel, sD, xN, sB, 0).copyInto(points[i]);
                points[i + 4].setX(points[i].getX());
                points[i + 4].setY(points[i].getY() - sC);

                PointGenerator.pointOnArc(chartModel, sD, xN, sB, 3).copyInto(points[i + xO]);
                points[i + xO + 4].setX(points[i + xO].getX());
                points[i + xO + 4].setY(points[i + xO].getY() - sC);
            } else {

                xN = 2 * (xM - j);

                PointGenerator.pointOnArc(chartModel, sD, xN, sB, 1).copyInto(points[i]);
                points[i + 4].setX(points[i].getX());
                points[i + 4].setY(points[i].getY() - sC);

                PointGenerator.pointOnArc(chartModel, sD, xN, sB, 2).copyInto(points[i + xO]);
                points[i + xO + 4].setX(points[i + xO].getX());
                points[i + xO + 4].setY(points[i + xO].getY() - sC);

            }

            // Switches to the end face's offset, x and scale xJ for the second pass.
            xO = 1;
            xM += width;
            sD = angle - (sweep * (1 - xJ) / 2);
            sB = ellipseDepth * xJ;
            sC = sweep * xJ;
        }

        // A zero-width box gets no front or top faces, only the side drawn below.
        if (width != 0) {
            GraphicsPath face = new GraphicsPath();
            face.addPolygonF(new PointF[]{points[0], points[1], points[5], points[4]});

            float weight = 2.0f / 3.0f;


            point.drawOutlinePath(face);

            GraphicsPath top = new GraphicsPath();
            top.addPolygonF(new PointF[]{points[4], points[5], points[6], points[7]});


            point.drawOutlinePathWidth(top, weight);


            point.drawPath(face);
            point.drawPath(top);
        }

        // A positive width draws the end-face side (corners 1, 2, 6, 5). A negative or zero width
        // draws the start-face side (0, 3, 7, 4), with outline weights 0 and 0.5 respectively.
        if (width > 0) {
            GraphicsPath leftEdge = new GraphicsPath();
            leftEdge.addPolygonF(new PointF[]{points[1], points[2], points[6], points[5]});

            float weight = 0.50f;

            point.drawOutlinePathWidth(leftEdge, weight);
            point.drawPath(leftEdge);
        } else if (width < 0) {
            GraphicsPath rightEdge = new GraphicsPath();
            rightEdge.addPolygonF(new PointF[]{points[0], points[3], points[7], points[4]});

            float weight = 0.0f;

            point.drawOutlinePathWidth(rightEdge, weight);
            point.drawPath(rightEdge);
        } else {
            GraphicsPath leftAndRightEdges = new GraphicsPath();
            leftAndRightEdges.addPolygonF(new PointF[]{points[0], points[3], points[7], points[4]});

            float weight = 1.0f / 2.0f;

            point.drawOutlinePathWidth(leftAndRightEdges, weight);
            point.drawPath(leftAndRightEdges);
        }
    }

    /**
     * Draws a point as a sector between two ellipse outlines, each kept as a 361-entry map from
     * degree 0 to 360 to a point. xN is at the start x with scale xK and xO at the end x with
     * scale xJ. If width is not zero, side slices are drawn between the outlines, then the outline
     * curves, then straight lines joining their top and bottom extremes.
     */
    private static void drawSectorShape(ShapeStyleResolver point, ChartModel4 chartModel, float angle, float sweep,
                                        float ellipseDepth, float xA, float width, float xJ, float xK) {
        float j = xA;

        float xM = chartModel.getWall().getCenterX();
        Dictionary<Integer, PointF> xN = new Dictionary<>();
        Dictionary<Integer, PointF> xO = new Dictionary<>();

        // sB is the vertical middle of the slot that both ellipses are built around.
        float sB = angle - (sweep / 2.0f);

        // one point per degree on the start (xN) and end (xO) ellipses
        for (int i = 0; i <= 90; i++) {
            double radians = i * 3.141592653589793 / 180.0;

            // At degree i, the depth argument grows with sin(i) and the two y values lie sweep/2 *
            // cos(i) above and below the middle. For example, i = 0 gives depth 0 at the full
            // half-height, and i = 90 gives full depth at the middle.
            float xQ = (float) (ellipseDepth * xK * MathHelper.sin(radians));
            float xR = (float) (sB - ((sweep * xK) / 2.0f) * MathHelper.cos(radians));
            float xS = (float) (sB + ((sweep * xK) / 2.0f) * MathHelper.cos(radians));

            float xT;

            if (j <= xM) {
                xT = 2 * (xM - j);

                // Fills keys 180-i and 180+i from one arc location and i and 360-i from the other.
                // The containsKey checks skip the repeats at i = 0 (key 180) and i = 90 (keys 90
                // and 270), which leaves exactly keys 0 to 360.
                if (!xN.containsKey(180 - i)) {
                    xN.addItem(180 - i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 0).clone());
                }

                if (!xN.containsKey(180 + i)) {
                    xN.addItem(180 + i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 0).clone());
                }

                if (!xN.containsKey(i)) {
                    xN.addItem(i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 3).clone());
                }

                if (!xN.containsKey(360 - i)) {
                    xN.addItem(360 - i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 3).clone());
                }

            } else {
                xT = 2 * (j - xM);

                if (!xN.containsKey(180 - i)) {
                    xN.addItem(180 - i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 1).clone());
                }

                if (!xN.containsKey(180 + i)) {
                    xN.addItem(180 + i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 1).clone());
                }

                if (!xN.containsKey(i)) {
                    xN.addItem(i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 2).clone());
                }

                if (!xN.containsKey(360 - i)) {
                    xN.addItem(360 - i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 2).clone());
                }

            }

            // The end ellipse is built the same way at xA + width, using the end scale xJ.
            float xEnd = j + width;

            xQ = (float) (ellipseDepth * xJ * MathHelper.sin(radians));
            xR = (float) (sB - ((sweep * xJ) / 2.0f) * MathHelper.cos(radians));
            xS = (float) (sB + ((sweep * xJ) / 2.0f) * MathHelper.cos(radians));


            // The end x's side of the center chooses the arc locations for xO on its own, so the
            // two ellipses can use different location pairs.
            if (xEnd <= xM) {
                xT = 2 * (xM - xEnd);

                if (!xO.containsKey(180 - i)) {
                    xO.addItem(180 - i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 0).clone());
                }

                if (!xO.containsKey(180 + i)) {
                    xO.addItem(180 + i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 0).clone());
                }

                if (!xO.containsKey(i)) {
                    xO.addItem(i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 3).clone());
                }

                if (!xO.containsKey(360 - i)) {
                    xO.addItem(360 - i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 3).clone());
                }

            } else {
                xT = 2 * (xEnd - xM);

                if (!xO.containsKey(180 - i)) {
                    xO.addItem(180 - i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 1).clone());
                }

                if (!xO.containsKey(180 + i)) {
                    xO.addItem(180 + i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 1).clone());
                }

                if (!xO.containsKey(i)) {
                    xO.addItem(i, PointGenerator.pointOnArc(chartModel, xR, xT, xQ, 2).clone());
                }

                if (!xO.containsKey(360 - i)) {
                    xO.addItem(360 - i, PointGenerator.pointOnArc(chartModel, xS, xT, xQ, 2).clone());
                }
            }
        }

        PointF ab = new PointF();
        PointF ad = new PointF();
        PointF xV = new PointF();
        PointF xW = new PointF();
        int xX = 0;
        int xY = 0;
        int xZ = 0;
        int yB = 0;
        PointF[] res1 = {ab};
        PointF[] res2 = {ad};
        int[] resXX = {xX};
        int[] resYY = {xY};
        PointF[] res3 = {xV};
        PointF[] res4 = {xW};
        int[] resZZ = {xZ};
        int[] resBB = {yB};
        // Records each ellipse's highest-y and lowest-y points and their degree keys. These bound
        // the side slices and the edges drawn later.
        findExtremePoints(xN, res1, res2, resXX, resYY);
        res1[0].copyInto(ab);
        res2[0].copyInto(ad);
        xX = resXX[0];
        xY = resYY[0];
        findExtremePoints(xO, res3, res4, resZZ, resBB);
        res3[0].copyInto(xV);
        res4[0].copyInto(xW);
        xZ = resZZ[0];
        yB = resBB[0];

        if (width != 0) {
            int yC = 90;
            int yD = 270;
            float yK = 0.5f;
            int xAngle = chartModel.getRotation();
            float angleCnt = 11.75f;
            float s_ls;
            // Slices run from 90 - rotation to 270 - rotation degrees, moving by s_ls each step
            // (normally 11.75). For example, rotation 20 starts at 70 with a first step of 20 mod
            // 11.75 = 8.25, so the next slice starts at 78.25.
            for (float x = (float) yC - xAngle; x <= (float) yD - xAngle; x = x + (s_ls - angleCnt) + angleCnt) {
                // The slice's degree is cut to an int key modulo 360 to look up both ellipses.
                int k = TypeConverter.toInt32(x % 360.0F, 13);

                PointF yG = xN.get_Item(k).clone();
                PointF yJ = xO.get_Item(k).clone();

                // The first slice starts at the lowest-y points of both ellipses instead of the
                // key's points.
                if (x == yC - xAngle) {
                    ad.copyInto(yG);
                    xW.copyInto(yJ);
                }

                s_ls = angleCnt;
                // The step doubles when the slice's offset from 90 degrees is exactly 30 (rotation
                // up to 30), 75, or 120 (rotation above 30).
                if (x - yC == 30.0F && xAngle <= 30 ||
                        x - yC == 75.0F ||
                        x - yC == 120.0F && xAngle > 30) {
                    s_ls = 2.0F * angleCnt;
                }

                if (x == yC - xAngle && xAngle % angleCnt != 0.0F) {
                    s_ls = xAngle % angleCnt;
                }

                // The end key is capped at 270 - rotation, so the last slice does not run past the
                // range.
                int l = x + s_ls > yD - xAngle ? (yD - xAngle) % 360
                        : TypeConverter.toInt32(Float.valueOf((x + s_ls) % 360.0F), 13);

                PointF yM = xN.get_Item(l).clone();
                PointF yN = xO.get_Item(l).clone();

                // A slice that reaches the end of the range closes at the highest-y points of both
                // ellipses.
                if (x + s_ls >= yD - xAngle) {
                    ab.copyInto(yM);
                    xV.copyInto(yN);
                }

                GraphicsPath face = new GraphicsPath();
                PointF[] brightEdge =
                        (PointF[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class),
                                TypeConverter.toInt32(Float.valueOf(s_ls), 13) + 1));
                int m = 0;
                for (int i = TypeConverter.toInt32(x, 13); i <= TypeConverter.toInt32(x, 13) + TypeConverter.toInt32(s_ls, 13); i++) {
                    xN.get_Item(i % 360).copyInto(brightEdge[m]);
                    m++;
                }

                // Each slice face is the quadrilateral start-of-xN, end-of-xN, end-of-xO,
                // start-of-xO, joined by straight lines.
                face.addLineF(yG.clone(), yM.clone());
                face.addLineF(yM.clone(), yN.clone());

                PointF[] darkEdge =
                        (PointF[]) SystemArray.toArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class),
                                TypeConverter.toInt32(Float.valueOf(s_ls), 13) + 1));
                m = 0;

                for (int i = TypeConverter.toInt32(x, 13) + TypeConverter.toInt32(s_ls, 13); i >= TypeConverter.toInt32(x, 13);
                     i--) {
                    xO.get_Item(i % 360).copyInto(darkEdge[m]);
                    m++;
                }

                face.addLineF(yN.clone(), yJ.clone());
                face.addLineF(yJ.clone(), yG.clone());

                // The outline weight depends on the slice's offset from 90 degrees and on
                // rotation. For example, rotation 20 at offset 0 gives 0.9166667, and rotation 45
                // at offset -45 gives 0.6666666 + 0.5 * (-0.25) = 0.5416666.
                float f;
                if (xAngle >= 0 && xAngle <= 30) {
                    if (x - yC <= 30.0F) {
                        f = 0.9166667F + yK * ((x - yC) / 180.0F);
                    } else {
                        f = 1.0833334F - yK * ((x - yC) / 180.0F);
                    }
                } else if (x - yC <= 120.0F) {
                    f = 0.6666666F + yK * ((x - yC) / 180.0F);
                } else {
                    f = 1.3333334F - yK * ((x - yC) / 180.0F);
                }

                // A weight of exactly 1 is lowered to about 0.9889 before drawing.
                if (f == 1.0F) {
                    f -= 0.011111111F;
                }
                point.drawOutlinePathWidth(face, f);
            }
        }

        // Top follows the start ellipse and bottom the end ellipse, each as a curve through all
        // 361 points in degree order.
        GraphicsPath top = new GraphicsPath();
        PointF[] array1 = (PointF[]) SystemArray.toArray(
                SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), xN.size()));
        GraphicsPath bottom = new GraphicsPath();
        PointF[] array2 = (PointF[]) SystemArray.toArray(
                SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), xO.size()));
        // Reads keys 0 to 360 in order; every key exists because the loop above filled each one.
        for (int i = 0; i <= 360; i++) {
            xN.get_Item(i).copyInto(array1[i]);
            xO.get_Item(i).copyInto(array2[i]);
        }

        top.addCurve(array1);

        bottom.addCurve(array2);

        // With a non-zero style, a positive width outlines and fills the end ellipse and draws
        // edges using the start ellipse's extremes. A negative width does the reverse with weight
        // 0. Zero width draws only the start ellipse. Style 0 instead draws straight lines between
        // each ellipse's extremes.
        if (chartModel.getStyle() != 0) {
            if (width > 0) {
                float weight = 0.70f;

                point.drawOutlinePathWidth(bottom, weight);
                point.drawPath(bottom);
                PointGenerator.drawEdges(point, xX, xY, xN);
            } else if (width < 0) {
                float weight = 0.0f;

                point.drawOutlinePathWidth(top, weight);
                point.drawPath(top);
                PointGenerator.drawEdges(point, xX, xY, xO);
            } else {
                float weight = 0.70f;

                point.drawOutlinePathWidth(top, weight);
                point.drawPath(top);
            }
        } else {
            point.drawLine(new PointF(ad.getX(), ad.getY()), new PointF(ab.getX(), ab.getY()));

            point.drawLine(new PointF(xW.getX(), xW.getY()), new PointF(xV.getX(), xV.getY()));
        }

        // Joins the two ellipses at their matching lowest and highest points so the sector's long
        // sides show.
        if (width != 0) {
            point.drawLine(new PointF(ad.getX(), ad.getY()), new PointF(xW.getX(), xW.getY()));

            point.drawLine(new PointF(ab.getX(), ab.getY()), new PointF(xV.getX(), xV.getY()));
        }
    }

    // finds the points with the largest (res1) and smallest (res2) Y and their keys
    private static void findExtremePoints(Dictionary<Integer, PointF> dd, PointF[] res1, PointF[] res2,
                                          int[] resXX, int[] resYY) {

        // Both results start as PointF.Empty, which stands for "not yet set", so the first entry
        // replaces them. Strict comparisons keep the first key met, in enumeration order, when
        // several points share the extreme y.
        PointF.Empty.copyInto(res1[0]);
        PointF.Empty.copyInto(res2[0]);
        resXX[0] = 0;
        resYY[0] = 0;

        Iterator iterator = dd.getEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Integer, PointF> kvp = (KeyValuePair<Integer, PointF>) iterator.next();
                if (PointF.isEqual(res1[0], PointF.Empty) || (kvp.getValue().getY() > res1[0].getY())) {
                    kvp.getValue().copyInto(res1[0]);
                    resXX[0] = kvp.getKey();
                }

                if ((PointF.isEqual(res2[0], PointF.Empty)) || (kvp.getValue().getY() < res2[0].getY())) {
                    kvp.getValue().copyInto(res2[0]);
                    resYY[0] = kvp.getKey();
                }
            }
        } finally {
            // The enumerator is disposed in a finally block when it implements IDisposable, even
            // if the scan throws.
            if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

    }

}
