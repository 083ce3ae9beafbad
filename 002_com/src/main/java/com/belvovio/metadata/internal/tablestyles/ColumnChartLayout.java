/*
 * Lays out the bars of a 3-D column or bar chart from chartModel. It first derives the category
 * width, bar spacing and bar width from the chart's percent options, then walks the series and
 * their points. For each present point it builds a closed rectangle path, has the point paint it
 * with an offset and opacity, and records a PointRef. Once all bars are drawn, the collected refs
 * go to DataLabelLayout2 for label placement. findMaxValue supplies the shading reference for
 * stacked kinds, and computeGapFactor scales values for series drawn forward.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Rectangle2;

class ColumnChartLayout {

    private final ChartModel4 chartModel;

    public ColumnChartLayout(ChartModel4 chartModel) {
        this.chartModel = chartModel;
    }

    final void layoutColumns() {
        ChartAxis3 categoryAxis = chartModel.getCategoryAxis();
        // Category axes of type 1, which the message calls Date, are rejected before anything is
        // drawn.
        if (categoryAxis.getScaling().getAxisType() == 1)
            throw new NotSupportedException("Not implemented rendering of CategoryAxisType.Date for 3-D Column Chart");

        boolean vertical = ChartTypeChecker.isColumnType(chartModel.getChart().getType());
        int categoryCount = ChartModel4.countCategories(chartModel.getSeries());
        double basis = chartModel.getValueAxis().getOrigin();

        // originY is the frame position that every PointRef's origin point is offset from.
        float originY = FrameProps.computeFrame(
                TypeConverter.toInt32(Float.valueOf(chartModel.getPlotArea().getTop() - chartModel.getPlotArea().getHeight()), 13),
                TypeConverter.toInt32(Float.valueOf(chartModel.getPlotArea().getHeight()), 13),
                vertical,
                chartModel.getValueAxis());

        ChartLabels overlap = chartModel.getChart().getLabels();
        ItemList<ChartSeries> series = chartModel.getSeries();
        ChartAxis3 valueAxis = chartModel.getValueAxis();

        // Percent fields are read as unsigned 16-bit values and divided by 100, so 150 becomes
        // 1.5. Overlap and spacing come from the first series only, so at least one series must
        // exist.
        float gapWidth = (float) (overlap.getGapWidth() & 0xffff) / 100.0f;
        float adjDepth = (float) ((series.get_Item(0).getFormat().getOptions().getOverlap() & 0xffff) / 100.0f);
        float maxSpacing = (float) ((series.get_Item(0).getFormat().getOptions().getSpacing() & 0xffff) / 100.0f);
        // Example: width 400 and 4 categories give categoryWidth 100. A spacing option of 0.5
        // gives spacing 66.67 and spacedWidth 33.33. gapWidth 1.5 with adjDepth 0.5 gives barWidth
        // 100 × 1.5 / 1.5 = 100.
        float categoryWidth = chartModel.getPlotArea().getWidth() / (float) categoryCount;
        float spacing = categoryWidth / (1.0f + maxSpacing);
        float spacedWidth = spacing * maxSpacing;
        float barWidth = categoryWidth * gapWidth / (1.0f + adjDepth);
        // An angle of 180 or more reverses the category order below.
        float rotationAngle = (float) (overlap.getAngle() & 0xffff);

        double maxValue = findMaxValue(series, valueAxis);
        ItemList<PointRef> pointRefs = new ItemList<PointRef>();

        int si;
        for (si = 0; si < series.size(); ++si) {
            // Series are walked back to front by default, and a reversed series axis restores
            // front to back. With 3 series, si 0 maps to index 2, or to index 0 when the axis is
            // reversed.
            int seriesIndex = series.size() - 1 - si;
            if (chartModel.getSeriesAxis().getScaling().isReversed())
                seriesIndex = series.size() - 1 - seriesIndex;

            ChartSeries seriesItem = series.get_Item(seriesIndex);
            int seriesNumber = seriesItem.getIndex();
            // Kinds 5 and 2 are the only ones shaded by value.
            boolean stackedPrimitive = seriesItem.getFormat().getKind() == 5 || seriesItem.getFormat().getKind() == 2;
            float margin = computeGapFactor(seriesItem.getFormat().getKind(), series.size() - 1, si, overlap.isForward());
            ItemList<PageList> pointCollection = seriesItem.getPoints();
            // Example: barWidth 100 and adjDepth 0.5 give adjWidth 150. Drawn forward, si 0 gets
            // offsetX 150 − 25 = 125. Not forward with 3 series, si 0 gets −150 × 2 − 25 = −325.
            float adjWidth = barWidth + barWidth * adjDepth;
            float offsetX = adjWidth * (float) (si + 1) - barWidth * adjDepth / 2.0f;
            if (!overlap.isForward())
                offsetX = -adjWidth * (float) (series.size() - 1 - si) - barWidth * adjDepth / 2.0f;

            for (int i = 0; i < categoryCount; ++i) {
                int j = i;
                if (rotationAngle >= 180.0f)
                    j = categoryCount - 1 - i;
                // The left edge of category j plus half the spaced width centres a bar of width
                // spacing inside the category.
                float pointBaseX = chartModel.getPlotArea().getLeft() + (categoryWidth * (float) j + spacedWidth / 2f);
                int ptNum = j;
                // A reversed category axis counts point numbers from the end, and point numbers
                // beyond this series' own point count are skipped.
                if (categoryAxis.getScaling().isReversed())
                    ptNum = categoryCount - 1 - j;
                if (ptNum < pointCollection.size()) {
                    PageList point = null;
                    if (ptNum < pointCollection.size())
                        point = pointCollection.get_Item(ptNum);
                    if (point != null && !point.isValueMissing()) {
                        // barHeight = (basis − value × margin) / (max − min) × plot height. With
                        // basis 0, value 50, margin 1, an axis of 0..100 and height 300, it is
                        // −150, so barY = top − 150. A reversed value axis flips the sign.
                        double rawValue = valueAxis.scaleValue(point.getLineWidth()) * margin;
                        float barHeight = (float) PrecisionMath.subtractWithPrecision(basis, rawValue)
                                / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chartModel.getPlotArea().getHeight();
                        if (valueAxis.getScaling().isReversed())
                            barHeight = -barHeight;
                        float barY = chartModel.getPlotArea().getTop() + barHeight;


                        // The path is disposed in finally even if painting throws; the rectangle
                        // height is the negated, rounded barHeight.
                        GraphicsPath path = new GraphicsPath();
                        try {
                            path.addRectangleClosedI(new Rectangle2(
                                    TypeConverter.toInt32(Float.valueOf(pointBaseX), 13),
                                    TypeConverter.toInt32(Float.valueOf(barY), 13),
                                    TypeConverter.toInt32(Float.valueOf(spacing), 13),
                                    -TypeConverter.toInt32(Float.valueOf(barHeight), 13)));
                            PaintOpacity paintOpacity;
                            // Stacked kinds are shaded by how far the value sits below the overall
                            // maximum: max 80, margin 1 and raw 20 give (80 − 20) / 80 = 0.75. A
                            // zero maximum is excluded to avoid dividing by it, and other kinds
                            // get 0.
                            if (stackedPrimitive && maxValue != 0.0) {
                                double actualTotal = maxValue * margin;
                                paintOpacity = new PaintOpacity(1.0f, (float) ((actualTotal - rawValue) / actualTotal));
                            } else
                                paintOpacity = new PaintOpacity(1.0f, 0.0f);

                            point.paintStrokeAt(path, barWidth, offsetX, paintOpacity);
                        } finally {
                            if (path != null) path.dispose();
                        }

                        // The negative flag follows the sign of barHeight, and the origin point
                        // sits at the bar's horizontal centre, offset from originY by barHeight.
                        boolean negative = PrecisionMath.subtractWithPrecision(barHeight, 0.0) < 0.0;
                        PointF originPt = new PointF(pointBaseX + spacing / 2f, originY + barHeight);
                        pointRefs.addItem(new PointRef(seriesNumber, ptNum, originPt.getPosition(), negative, offsetX));
                    }
                }
            }
        }

        // Labels are laid out only after every bar is drawn, so DataLabelLayout2 sees all point
        // refs at once.
        DataLabelLayout2.layoutLabels(pointRefs, chartModel);
    }

    // Series further back are scaled down a little when the chart is drawn forward.
    private float computeGapFactor(int kind, int lastIndex, int seriesIndex, boolean forward) {
        // Kind 0, or a chart not drawn forward, gives 1. A single series gives 0.92. Otherwise the
        // factor runs from 0.92 down to 0.82 for the last series; for example, lastIndex 4 and
        // seriesIndex 2 give 0.87.
        float margin = 1.0f;
        if (kind != 0 && forward)
            margin = lastIndex == 0 ? 0.92f : 0.92f - 0.1f * (float) seriesIndex / (float) lastIndex;
        return margin;
    }

    private double findMaxValue(ItemList<ChartSeries> series, ChartAxis3 valueAxis) {
        // The search starts at the lowest finite double, so it stays there when no series has a
        // non-null point. Unlike the drawing loop, missing-value flags are not checked here.
        double maxValue = -1.7976931348623157E308;

        int si;
        for (si = 0; si < series.size(); ++si) {
            ItemList<PageList> pointCollection = series.get_Item(si).getPoints();

            for (int i = 0; i < pointCollection.size(); ++i) {
                PageList point = pointCollection.get_Item(i);
                if (point != null) {
                    double yVal = valueAxis.scaleValue(point.getLineWidth());
                    if (yVal > maxValue)
                        maxValue = yVal;
                }
            }
        }

        return maxValue;
    }
}
