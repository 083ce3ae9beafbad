/*
 * Lays out bar charts whose bars run along the frame's width, with categories stacked down its
 * height, and paints each bar with a depth offset. There are four entry points: clustered 3-D,
 * clustered, stacked 3-D and 100% stacked 3-D. Each maps every non-missing point to a rectangle,
 * passes it to the point's paintStrokeAt, and records a LabelInfo with the label's anchor. The
 * stacked variants first buffer one category's segments through applyAnchor so they paint in order
 * of their right edges. Every method ends with positionDataLabels, which measures each recorded
 * label and hands its rectangle to DataLabelLayout2.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class BarChartLayout {
    /**
     * Chart model read by every layout method for frame geometry, axes, series and label settings;
     * it is set once in the constructor.
     */
    private final ChartModel4 chart;

    public BarChartLayout(ChartModel4 chartModel4) {
        this.chart = chartModel4;
    }

    final void layoutClustered3DBar() {
        // A category axis of type 1 is rejected before anything is drawn, so the chart is left
        // with no bars and no labels.
        if (this.chart.getCategoryAxis().getScaling().getAxisType() == 1) {
            throw new NotSupportedException("Not Implemented rendering date or time for 3-D Clustered Bar");
        }
        boolean isHorizontal = ChartTypeChecker.isHorizontal(this.chart.getChartSettings().getType());
        int countSeries = ChartModel4.countSeries(this.chart.getSeriesList());
        // X coordinate that every bar starts from; positive lengths extend to the right of it and
        // negative ones to the left.
        float computeBarWidth = FrameProps.computeBarWidth(TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getLeft()), 13), TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getWidth()), 13), isHorizontal, this.chart.getValueAxis());
        double crossesAt = this.chart.getValueAxis().getCrossesAt();
        ItemList seriesList = this.chart.getSeriesList();
        ChartAxis3 categoryAxis = this.chart.getCategoryAxis();
        ChartAxis3 valueAxis = this.chart.getValueAxis();
        ChartLabels labels = this.chart.getChartSettings().getLabels();
        // Masking with 65535 keeps the low 16 bits as a non-negative whole percentage, and
        // dividing by 100 turns it into a fraction, so 150 becomes 1.5.
        float gapWidth = (labels.getGapWidth() & 65535) / 100.0f;
        // Depth and shadow come from series 0's effect alone and are applied to every series.
        float depth = (this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getDepth() & 65535) / 100.0f;
        float shadow = (this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getShadow() & 65535) / 100.0f;
        // Height of one category slot; countSeries is used as the slot count, so a 300-high frame
        // with 5 slots gives 60.
        float height = this.chart.getFrame().getHeight() / countSeries;
        // Bar thickness is chosen so that the bar plus its shadow gap fill the slot: with height
        // 60 and shadow 0.5, f is 40 and f2 is 20.
        float f = height / (1.0f + shadow);
        float f2 = f * shadow;
        // Depth step per series; with height 60, gap width 1.5 and depth 0.5, f3 = 90 / 1.5 = 60.
        float f3 = height * gapWidth / (1.0f + depth);
        ItemList itemList = new ItemList();
        ItemList itemList2 = seriesList;
        // Series are laid out back to front
        for (int i = 0; i < itemList2.size(); i++) {
            // Series are read from the end of the list, so i = 0 is the last series.
            ChartSeries chartSeries = (ChartSeries) itemList2.get_Item((itemList2.size() - 1) - i);
            int index = chartSeries.getIndex();
            ItemList points = chartSeries.getPoints();
            // Depth offset of this series. With f3 = 60 and depth 0.5, i = 0 gives 90 * 1 - 15 =
            // 75. When labels are not inverted, the last series in the list (i = 0) gets -90 *
            // (size - 1) - 15 and the first one gets -15.
            float f7 = (f3 + f3 * depth) * (i + 1) - f3 * depth / 2.0f;
            if (!labels.isInverted()) {
                f7 = -(f3 + f3 * depth) * ((itemList2.size() - 1) - i) - f3 * depth / 2.0f;
            }
            for (int i2 = 0; i2 < countSeries; i2++) {
                // Top edge of the bar in this slot, lowered by half the shadow gap; the rectangle
                // itself is placed at f8 - f.
                float f8 = this.chart.getFrame().getTop() - (height * i2 + f2 / 2.0f);
                int i3 = i2;
                // A reversed category axis mirrors the point index, so with 4 slots, slot 0 shows
                // point 3.
                if (categoryAxis.getScaling().isReversed()) {
                    i3 = (countSeries - 1) - i2;
                }
                // A series with fewer points than slots simply leaves the later slots empty.
                if (i3 < points.size()) {
                    PageList pageList = null;
                    if (i3 < points.size()) {
                        pageList = (PageList) points.get_Item(i3);
                    }
                    // A missing value produces neither a bar nor a label.
                    if (pageList != null && !pageList.isValueMissing()) {
                        // Bar length in frame units is the value's axis position minus the
                        // crossing point, as a share of the axis range, times the frame width:
                        // position 30, crossing 0, range 0..100 and width 500 give 150.
                        float position = (float) (valueAxis.toPosition(pageList.getLineWidth()) - crossesAt) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * this.chart.getFrame().getWidth();
                        // On a reversed value axis the bar grows in the opposite direction.
                        if (valueAxis.getScaling().isReversed()) {
                            position = -position;
                        }
                        GraphicsPath graphicsPath = new GraphicsPath();
                        try {
                            // The rectangle width must stay non-negative, so a negative length is
                            // drawn from baseline + position. A baseline of 100 and a length of
                            // -40 give x 60 and width 40.
                            if (position >= 0.0f) {
                                graphicsPath.addRectangleClosedF(new RectF(computeBarWidth, f8 - f, position, f));
                            } else {
                                graphicsPath.addRectangleClosedF(new RectF(computeBarWidth + position, f8 - f, -position, f));
                            }
                            // The depth step, this series' offset and a fixed (1, 0) offset are
                            // passed along with the outline.
                            pageList.paintStrokeAt(graphicsPath, f3, f7, new PointOffset(1.0f, 0.0f));
                        } finally {
                            // The path is disposed even when painting throws.
                            if (graphicsPath != null) {
                                graphicsPath.dispose();
                            }
                        }
                        // Only the label's height is used here, both as a horizontal gap after the
                        // bar end and to centre the label vertically.
                        SizeF size = NumberFormatter2.measureLabel(seriesList, index, i3, TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getWidth()), 13), this.chart, this.chart.getCategoryAxis()).getSize();
                        // The label sits half its height past the bar's end, centred on the bar's
                        // middle.
                        PointF pointF = new PointF(computeBarWidth + position + size.getHeight() / 2.0f, f8 - f / 2.0f - size.getHeight() / 2.0f);
                        itemList.addItem(new LabelInfo(index, i3, pointF.toPointF(), f7));
                    }
                }
            }
        }
        // Labels are laid out only after every bar has been painted.
        positionDataLabels(itemList, this.chart);
    }

    /**
     * Clustered bars are drawn category by category. Each series gets its own band of thickness
     * computeSpacing inside the category slot, stacked downward in series order.
     */
    final void layoutClusteredBar() {
        if (this.chart.getCategoryAxis().getScaling().getAxisType() == 1) {
            throw new NotSupportedException("Not Implemented rendering date or time for 3-D Clustered Bar");
        }
        boolean isHorizontal = ChartTypeChecker.isHorizontal(this.chart.getChartSettings().getType());
        int countSeries = ChartModel4.countSeries(this.chart.getSeriesList());
        float computeBarWidth = FrameProps.computeBarWidth(TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getLeft()), 13), TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getWidth()), 13), isHorizontal, this.chart.getValueAxis());
        double crossesAt = this.chart.getValueAxis().getCrossesAt();
        ItemList seriesList = this.chart.getSeriesList();
        // The series count is passed to computeSpacing so that the bands of one category share the
        // slot.
        int size = seriesList.size();
        ChartAxis3 categoryAxis = this.chart.getCategoryAxis();
        ChartAxis3 valueAxis = this.chart.getValueAxis();
        ItemList itemList = new ItemList();
        float height = this.chart.getFrame().getHeight() / countSeries;
        float computeSpacing = this.chart.getFrame().computeSpacing(true, countSeries, size);
        ChartLabels labels = this.chart.getChartSettings().getLabels();
        // Depth step handed to paintStrokeAt: the frame's available width scaled by the gap-width
        // fraction.
        float availableWidth = this.chart.getFrame().getAvailableWidth() * ((labels.getGapWidth() & 65535) / 100.0f);
        // Here the shadow is a fraction of one band's thickness, not of the whole slot.
        float shadow = computeSpacing * (this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getShadow() & 65535) / 100.0f;
        float depth = availableWidth * ((this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getDepth() & 65535) / 100.0f);
        // A single depth offset shared by every bar. With an available width of 40 and a depth of
        // 50% (so depth = 20), f is 50 when labels are inverted and -10 otherwise.
        float f = availableWidth + depth / 2.0f;
        if (!labels.isInverted()) {
            f = -depth / 2.0f;
        }
        for (int i = 0; i < countSeries; i++) {
            ItemList itemList2 = seriesList;
            boolean seriesReversed = categoryAxis.getScaling().isReversed();
            for (int i2 = 0; i2 < itemList2.size(); i2++) {
                // A reversed category axis also reverses the order of the series inside each slot.
                ChartSeries chartSeries = (ChartSeries) itemList2.get_Item(seriesReversed ? (itemList2.size() - 1) - i2 : i2);
                int index = chartSeries.getIndex();
                // Band top: with top 400, slot height 100, shadow 10 and spacing 20, category 1
                // and series 0 give 400 - (100 + 5 + 20) = 275.
                float barTop = this.chart.getFrame().getTop() - (height * i + shadow / 2.0f + computeSpacing * (i2 + 1));
                ItemList points = chartSeries.getPoints();
                int i3 = i;
                // The point index is mirrored the same way as in the 3-D clustered layout.
                if (categoryAxis.getScaling().isReversed()) {
                    i3 = (countSeries - 1) - i3;
                }
                PageList pageList = null;
                if (i3 < points.size()) {
                    pageList = (PageList) points.get_Item(i3);
                }
                // Missing values or absent points skip both the bar and its label.
                if (pageList != null && !pageList.isValueMissing()) {
                    float position = (float) (valueAxis.toPosition(pageList.getLineWidth()) - crossesAt) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * this.chart.getFrame().getWidth();
                    if (valueAxis.getScaling().isReversed()) {
                        position = -position;
                    }
                    GraphicsPath graphicsPath = new GraphicsPath();
                    try {
                        if (position >= 0.0f) {
                            graphicsPath.addRectangleClosedF(new RectF(computeBarWidth, barTop, position, computeSpacing));
                        } else {
                            graphicsPath.addRectangleClosedF(new RectF(computeBarWidth + position, barTop, -position, computeSpacing));
                        }
                        pageList.paintStrokeAt(graphicsPath, availableWidth, f, new PointOffset(1.0f, 0.0f));
                    } finally {
                        if (graphicsPath != null) {
                            graphicsPath.dispose();
                        }
                    }
                    SizeF size2 = NumberFormatter2.measureLabel(seriesList, index, i3, TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getWidth()), 13), this.chart, this.chart.getCategoryAxis()).getSize();
                    // The label is placed half its height past the bar's end and centred within
                    // the band's thickness.
                    PointF pointF = new PointF(computeBarWidth + position + size2.getHeight() / 2.0f, barTop + (computeSpacing - size2.getHeight()) / 2.0f);
                    itemList.addItem(new LabelInfo(index, i3, pointF.toPointF(), f));
                }
            }
        }
        positionDataLabels(itemList, this.chart);
    }

    /**
     * Stacked bars place every series of a category in one band. Each segment's span comes from
     * MathUtil.distributeSpan, and the segments are buffered and painted after the category's
     * series are all processed.
     */
    final void layoutStacked3DBar() {
        if (this.chart.getCategoryAxis().getScaling().getAxisType() == 1) {
            throw new NotSupportedException("Not Implemented rendering date or time for 3-D Stacked Bar");
        }
        int countSeries = ChartModel4.countSeries(this.chart.getSeriesList());
        ItemList seriesList = this.chart.getSeriesList();
        ChartAxis3 categoryAxis = this.chart.getCategoryAxis();
        ChartAxis3 valueAxis = this.chart.getValueAxis();
        float left = this.chart.getFrame().getLeft();
        float top = this.chart.getFrame().getTop();
        float height = this.chart.getFrame().getHeight();
        float width = this.chart.getFrame().getWidth();
        double maximum = valueAxis.getMaximum();
        double minimum = valueAxis.getMinimum();
        // Position of the value axis origin
        float floorToward;
        if (valueAxis.getScaling().isReversed()) {
            // On a reversed axis the origin is the frame's left edge plus the floored ratio of
            // maximum to range, times the width.
            floorToward = (float) (left + MathHelper.floorToward(maximum / (maximum - minimum)) * width);
        } else {
            // X coordinate of value zero: with left 50, width 400 and an axis of -20..80, this is
            // 50 + 400 - 0.8 * 400 = 130.
            floorToward = (float) (left + width - maximum / (maximum - minimum) * width);
        }
        ItemList itemList = new ItemList();
        float f = height / countSeries;
        // One band per category, since the series stack inside it instead of sitting side by side.
        float computeSpacing = this.chart.getFrame().computeSpacing(true, countSeries, 1);
        ChartLabels labels = this.chart.getChartSettings().getLabels();
        // Overlap above 180 reverses the order in which a category's segments are painted.
        float overlap = labels.getOverlap() & 65535;
        float availableWidth = this.chart.getFrame().getAvailableWidth() * ((labels.getGapWidth() & 65535) / 100.0f);
        float shadow = computeSpacing * (this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getShadow() & 65535) / 100.0f;
        float depth = availableWidth * ((this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getDepth() & 65535) / 100.0f);
        // Depth offset shared by all segments, chosen as in the clustered layout.
        float f2 = availableWidth + depth / 2.0f;
        if (!labels.isInverted()) {
            f2 = -depth / 2.0f;
        }
        for (int i = 0; i < countSeries; i++) {
            // Segment buffer for the current category; it is kept sorted by right edge and cleared
            // once the category is painted.
            ItemList itemList2 = new ItemList();
            ItemList itemList3 = seriesList;
            // Band top: with top 400, slot height 100 and shadow 10, category 0 gives 400 - 95 =
            // 305.
            float top2 = top - (f * (i + 1) - shadow / 2.0f);
            for (int i3 = 0; i3 < itemList3.size(); i3++) {
                ChartSeries chartSeries = (ChartSeries) itemList3.get_Item(i3);
                int index = chartSeries.getIndex();
                ItemList points = chartSeries.getPoints();
                int i4 = i;
                if (categoryAxis.getScaling().isReversed()) {
                    i4 = (countSeries - 1) - i4;
                }
                PageList pageList = null;
                if (i4 < points.size()) {
                    pageList = (PageList) points.get_Item(i4);
                }
                int i5 = i3;
                if (pageList != null && !pageList.isValueMissing()) {
                    double lineWidth = pageList.getLineWidth();
                    double value = 0.0d;
                    // One-element arrays act as out parameters. distributeSpan rewrites both
                    // values and returns whether the segment is drawn at all.
                    double[] dArr = {lineWidth};
                    double[] dArr2 = {value};
                    boolean distributed = MathUtil.distributeSpan(dArr, dArr2, itemList3, i5, i4, maximum, minimum);
                    double d = dArr[0];
                    double doubleValue = dArr2[0];
                    if (distributed) {
                        // f5 is the segment's length and f6 the length of the second returned
                        // value. Placing the left edge at origin + (f6 - f5) puts the right edge
                        // at origin + f6. With width 400 and range 100, d = 20 and doubleValue =
                        // 50 give a segment from 250 to 330 when the origin is 130.
                        float f5 = (float) d / (float) (maximum - minimum) * width;
                        float f6 = (float) doubleValue / (float) (maximum - minimum) * width;
                        float f7;
                        if (valueAxis.getScaling().isReversed()) {
                            // On a reversed axis the segment is mirrored about the origin and its
                            // width negated.
                            f7 = floorToward - (f6 - f5);
                            f5 = -f5;
                        } else {
                            f7 = floorToward + (f6 - f5);
                            // A segment reaching past the frame's left edge is trimmed: a left
                            // edge of 30 against a frame left of 50, with length 80, becomes a
                            // left edge of 50 with length 60.
                            if (f7 < left) {
                                f5 -= left - f7;
                                f7 = left;
                            }
                        }
                        // The segment is inserted into the category buffer by right edge, with d
                        // breaking ties.
                        applyAnchor(d, new BarSegment(pageList, top2, f7, f5, (float) doubleValue), itemList2, valueAxis);
                        SizeF size = NumberFormatter2.measureLabel(seriesList, index, i4, TypeConverter.toInt32(Float.valueOf(width), 13), this.chart, this.chart.getCategoryAxis()).getSize();
                        // The label is centred on the segment, using the measured height across
                        // the segment's length and the measured width across the band.
                        PointF pointF = new PointF(f7 + (f5 - size.getHeight()) / 2.0f, top2 + (computeSpacing - size.getWidth()) / 2.0f);
                        itemList.addItem(new LabelInfo(index, i4, pointF.toPointF(), f2));
                    }
                }
            }
            for (int i6 = 0; i6 < itemList2.size(); i6++) {
                // With overlap up to 180 the segments paint in ascending order of right edge;
                // above 180 they paint in descending order.
                BarSegment barSegment = overlap <= 180.0f ? (BarSegment) itemList2.get_Item(i6) : (BarSegment) itemList2.get_Item((itemList2.size() - 1) - i6);
                GraphicsPath graphicsPath = new GraphicsPath();
                try {
                    graphicsPath.addRectangleClosedF(new RectF(barSegment.getLeft(), barSegment.getTop(), barSegment.getWidth(), computeSpacing));
                    // Each segment gets its own paint offset from SegmentAnchor instead of the
                    // fixed (1, 0) the clustered layouts use.
                    SegmentAnchor segmentAnchor = new SegmentAnchor(barSegment.getPage(), this.chart, barSegment.getValue());
                    PointOffset pointOffset = new PointOffset((float) segmentAnchor.getOffsetX(), (float) segmentAnchor.getOffsetY());
                    barSegment.getPage().paintStrokeAt(graphicsPath, availableWidth, f2, pointOffset);
                } finally {
                    if (graphicsPath != null) {
                        graphicsPath.dispose();
                    }
                }
            }
            // The buffer is emptied so the next category starts fresh.
            itemList2.clear();
        }
        positionDataLabels(itemList, this.chart);
    }

    /**
     * 100% stacked bars follow the stacked layout, but each point's share is taken from the
     * category total before being mapped onto the axis. Categories whose total is zero are
     * skipped.
     */
    final void layoutPercentStacked3DBar() {
        if (this.chart.getCategoryAxis().getScaling().getAxisType() == 1) {
            throw new NotSupportedException("Not Implemented rendering date or time for 3-D 100% Stacked Bar");
        }
        int countSeries = ChartModel4.countSeries(this.chart.getSeriesList());
        ItemList seriesList = this.chart.getSeriesList();
        ChartAxis3 categoryAxis = this.chart.getCategoryAxis();
        ChartAxis3 valueAxis = this.chart.getValueAxis();
        float left = this.chart.getFrame().getLeft();
        float top = this.chart.getFrame().getTop();
        float height = this.chart.getFrame().getHeight();
        float width = this.chart.getFrame().getWidth();
        double maximum = valueAxis.getMaximum();
        double minimum = valueAxis.getMinimum();
        float floor;
        if (valueAxis.getScaling().isReversed()) {
            // Origin of the bars: the floored ratio of maximum (reversed axis) or minimum (normal
            // axis) to the range, scaled by the width and offset from the left edge.
            floor = left + (float) MathHelper.floorToward(maximum / (maximum - minimum)) * width;
        } else {
            floor = left + (float) MathHelper.floorToward(minimum / (maximum - minimum)) * width;
        }
        ItemList itemList = new ItemList();
        float f = height / countSeries;
        float computeSpacing = this.chart.getFrame().computeSpacing(true, countSeries, 1);
        ChartLabels labels = this.chart.getChartSettings().getLabels();
        // Overlap above 180 reverses the paint order of each category's segments.
        float overlap = labels.getOverlap() & 65535;
        float availableWidth = this.chart.getFrame().getAvailableWidth() * ((labels.getGapWidth() & 65535) / 100.0f);
        float shadow = computeSpacing * (this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getShadow() & 65535) / 100.0f;
        float depth = availableWidth * ((this.chart.getChartSettings().getPlotArea().getSeriesCollection().getSeriesAt(0).getEffect().getDepth() & 65535) / 100.0f);
        float f2 = availableWidth + depth / 2.0f;
        if (!labels.isInverted()) {
            f2 = -depth / 2.0f;
        }
        for (int i = 0; i < countSeries; i++) {
            ItemList itemList2 = new ItemList();
            ItemList itemList3 = seriesList;
            // Same band top as in the stacked layout: slot bottom plus half the shadow.
            float top2 = top - (f * (i + 1) - shadow / 2.0f);
            for (int i3 = 0; i3 < itemList3.size(); i3++) {
                ChartSeries chartSeries = (ChartSeries) itemList3.get_Item(i3);
                int index = chartSeries.getIndex();
                ItemList points = chartSeries.getPoints();
                int i4 = i;
                if (categoryAxis.getScaling().isReversed()) {
                    i4 = (countSeries - 1) - i4;
                }
                PageList pageList = null;
                if (i4 < points.size()) {
                    pageList = (PageList) points.get_Item(i4);
                }
                int i5 = i3;
                if (pageList != null && !pageList.isValueMissing()) {
                    // Category total across all series; a zero total skips the point and avoids a
                    // division by zero in the scaling below.
                    double sumColumn = MathUtil.sumColumn(itemList3, i4);
                    if (sumColumn != 0.0d) {
                        double lineWidth = pageList.getLineWidth();
                        // Unlike the stacked layout, the second out value starts at the point's
                        // own value rather than at zero.
                        double value = lineWidth;
                        double[] dArr = {lineWidth};
                        double[] dArr2 = {value};
                        // distributeSpanByRatio rewrites both values against the category total
                        // and returns whether the segment is drawn.
                        boolean distributed = MathUtil.distributeSpanByRatio(dArr, dArr2, itemList3, i5, i4, sumColumn, valueAxis);
                        double d = dArr[0];
                        double doubleValue = dArr2[0];
                        if (distributed) {
                            // The segment's length as a percentage of the category total, mapped
                            // onto the axis: d = 30 of a total of 120 is 25%, and on a 0..100 axis
                            // 400 wide that is 100.
                            float f5 = (float) d * 100.0f / (float) sumColumn / (float) (maximum - minimum) * width;
                            float f6 = (float) doubleValue * 100.0f / (float) sumColumn / (float) (maximum - minimum) * width;
                            float f7;
                            if (valueAxis.getScaling().isReversed()) {
                                f7 = floor - (f6 - f5);
                                f5 = -f5;
                            } else {
                                // No trimming at the frame's left edge is applied in this layout.
                                f7 = floor + (f6 - f5);
                            }
                            applyAnchor(d, new BarSegment(pageList, top2, f7, f5, (float) doubleValue), itemList2, valueAxis);
                            SizeF size = NumberFormatter2.measureLabel(seriesList, index, i4, TypeConverter.toInt32(Float.valueOf(this.chart.getFrame().getWidth()), 13), this.chart, this.chart.getCategoryAxis()).getSize();
                            PointF pointF = new PointF(f7 + (f5 - size.getHeight()) / 2.0f, top2 + (computeSpacing - size.getWidth()) / 2.0f);
                            itemList.addItem(new LabelInfo(index, i4, pointF.toPointF(), f2));
                        }
                    }
                }
            }
            for (int i6 = 0; i6 < itemList2.size(); i6++) {
                // Paint order follows the same overlap rule as in the stacked layout.
                BarSegment barSegment = overlap <= 180.0f ? (BarSegment) itemList2.get_Item(i6) : (BarSegment) itemList2.get_Item((itemList2.size() - 1) - i6);
                GraphicsPath graphicsPath = new GraphicsPath();
                try {
                    graphicsPath.addRectangleClosedF(new RectF(barSegment.getLeft(), barSegment.getTop(), barSegment.getWidth(), computeSpacing));
                    SegmentAnchor segmentAnchor = new SegmentAnchor(barSegment.getPage(), this.chart, barSegment.getValue());
                    PointOffset pointOffset = new PointOffset((float) segmentAnchor.getOffsetX(), (float) segmentAnchor.getOffsetY());
                    barSegment.getPage().paintStrokeAt(graphicsPath, availableWidth, f2, pointOffset);
                } finally {
                    if (graphicsPath != null) {
                        graphicsPath.dispose();
                    }
                }
            }
            // The category buffer is cleared before the next category.
            itemList2.clear();
        }
        positionDataLabels(itemList, this.chart);
    }

    /**
     * Runs once per layout, after all bars are painted. For each recorded label it re-measures the
     * text, builds a rectangle of that size at the stored anchor, normalizes it, and passes it
     * with the label's stored options to DataLabelLayout2.
     */
    private static void positionDataLabels(ItemList<LabelInfo> itemList, ChartModel4 chartModel4) {
        ItemList seriesList = chartModel4.getSeriesList();
        for (int i = 0; i < itemList.size(); i++) {
            LabelInfo labelInfo = itemList.get_Item(i);
            int seriesIndex = labelInfo.getSeriesIndex();
            int pointIndex = labelInfo.getPointIndex();
            PointF pointF = labelInfo.getPointPosition().toPointF();
            SizeF size = NumberFormatter2.measureLabel(seriesList, seriesIndex, pointIndex, TypeConverter.toInt32(Float.valueOf(chartModel4.getFrame().getWidth()), 13), chartModel4, chartModel4.getCategoryAxis()).getSize();
            // normalize is applied before the label is laid out, since the anchor and size may
            // give a rectangle with negative extents.
            DataLabelLayout2.layoutLabel(seriesList, seriesIndex, pointIndex, new RectF(pointF.getX(), pointF.getY(), size.getWidth(), size.getHeight()).normalize(), chartModel4, chartModel4.getCategoryAxis(), labelInfo.getLabelOptions());
        }
    }

    // Inserts the segment so that the list stays ordered by the segments' right edges
    private void applyAnchor(double d, BarSegment barSegment, ItemList<BarSegment> itemList, ChartAxis3 chartAxis3) {
        // The sort key is the right edge, left + width.
        float left = barSegment.getLeft() + barSegment.getWidth();
        // The first segment of a category just starts the list.
        if (itemList.size() == 0) {
            itemList.addItem(barSegment);
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            BarSegment barSegment2 = itemList.get_Item(i);
            float left2 = barSegment2.getLeft() + barSegment2.getWidth();
            // A segment goes before the first existing one with a larger right edge.
            if (left < left2) {
                itemList.insertItem(i, barSegment);
                return;
            }
            if (left == left2) {
                // On a reversed axis a tie places a non-positive d after the match and a positive
                // d before it. Otherwise a negative d goes before the match and a zero or positive
                // d goes after it.
                if (chartAxis3.getScaling().isReversed()) {
                    if (d <= 0.0d) {
                        itemList.insertItem(i + 1, barSegment);
                        return;
                    } else {
                        itemList.insertItem(i, barSegment);
                        return;
                    }
                }
                if (d < 0.0d) {
                    itemList.insertItem(i, barSegment);
                    return;
                } else {
                    itemList.insertItem(i + 1, barSegment);
                    return;
                }
            } else if (i == itemList.size() - 1) {
                itemList.addItem(barSegment);
                return;
            }
        }
    }
}
