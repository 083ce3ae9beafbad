/*
 * Lays out a chart's plot rectangle: it starts from the plot area shrunk by 11 pixels on every
 * side, then passes the rectangle through a fixed series of steps that clamp, move, inset or
 * enlarge it. Helpers take the rectangle in the one-slot array rectRef and may replace it, so
 * after each call the slot is copied back into rect before the next step reads it. Between these
 * steps the value-axis range, tick values and category scale are computed from the series, and
 * axis label sizes are measured and used to reserve room. Once the rectangle is final, the code
 * positions the axis title boxes and context box, routes leader lines and clamps the value axis's
 * current value. Shared state is the chart's boundsHolder.bounds, each axis's points list and each
 * text box's bounds.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

/**
 * Has no fields, so all state it reads or writes lives in the ChartModel4 passed to layout and in
 * that model's axes and text boxes.
 */
class DataLabelLayouter {
    /**
     * Entry point. Each step reads the rectangle left by the step before, so reordering the calls
     * changes the result. A chart with no series, or whose seriesCount is zero, is left untouched.
     */
    final void layout(ChartModel4 chart) {
        if (chart.series().size() != 0) {
            if (ChartModel4.seriesCount(chart.series()) != 0) {
                ItemList series = chart.series();
                ChartAxis3 catAxis = chart.catAxis();
                ChartAxis3 valAxis = chart.valAxis();
                AxisFormat axFmt = (AxisFormat) chart.chartInfo().axisFormat();
                MathUtil.alignAxes(chart.series(), (ChartSeries) chart.series().get_Item(0), catAxis, valAxis);
                boolean isBarLike = ChartTypes.isBarLike(chart.chartInfo().getType());
                ChartSeries cs = (ChartSeries) chart.series().get_Item(0);
                // Insets the plot area by 11 on each side, so width and height lose 22. For
                // example, plot 10, 20, 300, 200 gives the rectangle 21, 31, 278, 178.
                Rectangle2 rect = new Rectangle2(TypeConverter.toInt32(Float.valueOf(chart.plotX()), 13) + 11, TypeConverter.toInt32(Float.valueOf(chart.plotY()), 13) + 11, TypeConverter.toInt32(Float.valueOf(chart.plotWidth()), 13) - 22, TypeConverter.toInt32(Float.valueOf(chart.plotHeight()), 13) - 22);
                // Keeps the starting bounds so that the value-axis label extent can later be
                // scaled by how much the height has shrunk since this point.
                RectF initialBounds = RectF.fromRect(rect).copy();
                // single-element array carries the plot rectangle by reference
                Rectangle2[] rectRef = {rect};
                clampToPlotArea(chart, rectRef);
                rectRef[0].copyTo(rect);
                // Records the clamped rectangle as the chart bounds. Later steps
                // (adjustForMarkers, finalizeLabels, positionBox) read or grow these bounds.
                rect.copyTo(chart.boundsHolder.bounds);
                rectRef[0] = rect;
                AxisScaler.adjustTrend(chart, rectRef);
                rectRef[0].copyTo(rect);
                rectRef[0] = rect;
                layoutLeader(chart, rectRef);
                rectRef[0].copyTo(rect);
                LabelPlacer.place(chart, isBarLike, rect.copy());
                rectRef[0] = rect;
                adjustGroups(chart, rectRef);
                rectRef[0].copyTo(rect);
                rectRef[0] = rect;
                BoundsFinder.translate(rectRef, cs);
                rectRef[0].copyTo(rect);
                // For a detached axis format, clampToPlotArea made no change, so the bounds are
                // refreshed here from the translated rectangle instead.
                if (axFmt.isDetached()) {
                    rect.copyTo(chart.boundsHolder.bounds);
                }
                double min = 0.0d;
                double max = 0.0d;
                double[] minRef = {0.0d};
                double[] maxRef = {0.0d};
                // The computed minimum and maximum come back through the one-slot arrays minRef
                // and maxRef.
                AxisScaler.computeAxisRange(series, minRef, maxRef, valAxis);
                min = minRef[0];
                max = maxRef[0];
                // When the value axis has no format, trimming is allowed at both ends.
                boolean allowTrimStart = valAxis.format() == null || valAxis.allowTrimStart();
                boolean allowTrimEnd = valAxis.format() == null || valAxis.allowTrimEnd();
                AxisScaler.buildTickValues(max, min, valAxis.points, chart.chartInfo().getType(), rect.copy(), isBarLike, (ChartSeries) series.get_Item(0), chart.valAxis(), chart.valAxis().font());
                AxisScaler.computeCategoryScale(catAxis.points, rect.copy(), chart.chartInfo().getType(), series, isBarLike, catAxis);
                // For special charts, this fills the aux axis points with one value per series and
                // sets its range. Other charts skip it.
                copySeriesValues(chart);
                rectRef[0] = rect;
                padBounds(chart, rectRef);
                rectRef[0].copyTo(rect);
                AxisGuides.apply(chart);
                rectRef[0] = rect;
                // The first apply works on the chart alone. This overload can also change the
                // rectangle, so the slot is copied back afterward.
                AxisGuides.apply(chart, rectRef);
                rectRef[0].copyTo(rect);
                ImageSize axisSize = new ImageSize();
                ImageSize valAxisSize = new ImageSize();
                ImageSize catAxisSize = new ImageSize();
                int labelInset = 0;
                ItemList[] seriesRef = {series};
                ImageSize[] axisSizeRef = {axisSize};
                ImageSize[] valAxisSizeRef = {valAxisSize};
                ImageSize[] catAxisSizeRef = {catAxisSize};
                int[] labelInsetRef = {0};
                // Measures the combined, value-axis and category-axis label sizes plus a label
                // inset. All five results come back through one-slot arrays and are copied into
                // the locals below.
                LabelLayout.measureAxisLabels(chart, seriesRef, rect.copy(), axisSizeRef, valAxisSizeRef, catAxisSizeRef, labelInsetRef);
                ItemList measuredSeries = seriesRef[0];
                axisSizeRef[0].copyTo(axisSize);
                valAxisSizeRef[0].copyTo(valAxisSize);
                catAxisSizeRef[0].copyTo(catAxisSize);
                labelInset = labelInsetRef[0];
                rectRef[0] = rect;
                // The arguments go in the order: combined size, value-axis size, category-axis
                // size. adjustForMarkers names these labelSize, imageSize and imageSize2.
                adjustForMarkers(chart, rectRef, axisSize.copy(), valAxisSize.copy(), catAxisSize.copy(), labelInset);
                rectRef[0].copyTo(rect);
                // Rebuilds the value-axis ticks when their labels need more room than the plot
                // has. This runs only for a visible value axis with a format.
                if (valAxis.format() != null && valAxis.format().isVisible()) {
                    float measureLabelExtent = AxisScaler.measureLabelExtent(isBarLike, (ChartSeries) chart.series().get_Item(0), rect.copy(), chart.valAxis(), chart.valAxis().font());
                    int type = chart.chartInfo().getType();
                    // Type 73 takes its base type from the first sub-series of the chart group.
                    // Any other type is used as is.
                    int baseType = type != 73 ? type : chart.chartInfo().chartGroup().getSubSeries().getSeriesAt(0).getType();
                    if (ChartTypes.isStackedType(baseType) || chart.chartInfo().getType() == 4 || chart.chartInfo().getType() == 3) {
                        // Scales the extent by the height ratio. An extent of 120 with the height
                        // shrunk from 200 to 150 becomes 90.
                        measureLabelExtent *= rect.height() / initialBounds.height();
                    }
                    int maxInnerRound;
                    // Bar-like charts measure against the plot width, all others against the plot
                    // height.
                    if (isBarLike) {
                        maxInnerRound = MathUtil.roundToInt(chart.plot().width());
                    } else {
                        maxInnerRound = MathUtil.roundToInt(chart.plot().height());
                    }
                    // Needs trimming allowed at the start, more than three tick points and a
                    // non-zero limit. For example, an extent of 250 against a plot height of 200
                    // with four points clears the points and rebuilds them.
                    if (allowTrimStart && valAxis.points.size() > 3 && measureLabelExtent > maxInnerRound && maxInnerRound != 0) {
                        valAxis.points.clear();
                        valAxis.setTrimStart(allowTrimStart);
                        valAxis.setTrimEnd(allowTrimEnd);
                        if (allowTrimStart) {
                            valAxis.setPaddingStart(0.0d);
                        }
                        if (allowTrimEnd) {
                            valAxis.setPaddingEnd(0.0d);
                        }
                        // The rebuild takes its chart type from the first series rather than from
                        // the chart info, and uses the same min and max as the first build.
                        AxisScaler.buildTickValues(max, min, valAxis.points, ((ChartSeries) chart.series().get_Item(0)).type().getType(), rect.copy(), isBarLike, (ChartSeries) chart.series().get_Item(0), valAxis, valAxis.font());
                    }
                }
                // Hides crowded aux-axis points, then places the axis title boxes against the
                // final rectangle.
                hideOverlappingPoints(chart, isBarLike);
                rectRef[0] = rect;
                finalizeLabels(chart, axisSize.copy(), valAxisSize.copy(), catAxisSize.copy(), labelInset, rectRef);
                rectRef[0].copyTo(rect);
                positionBox(chart);
                // Leader lines are routed only after every adjustment to the rectangle is done.
                applyTransform(chart, RectF.fromRect(rect).copy());
                clampValue(chart);
            }
        }
    }

    /**
     * Runs only for special charts with auto layout off whose chart area is more than four times
     * as wide as it is tall. A 500 by 100 area qualifies; a 400 by 100 area returns at once.
     * Otherwise it insets the rectangle by the widest aux-axis label.
     */
    private void adjustBounds(ChartModel4 chartModel, Rectangle2[] rect) {
        if (ChartRules.isSpecial(chartModel.chartInfo()) && !chartModel.chartInfo().format().isAutoLayout()) {
            if (chartModel.chartArea().width() <= 4.0f * chartModel.chartArea().height()) {
                return;
            }
            ChartAxis3 auxAxis = chartModel.auxAxis();
            Font2 font = auxAxis.font() != null ? auxAxis.font() : auxAxis.defaultFont();
            ColorValue copy = auxAxis.labelStyle().copy();
            int major = 1;
            int labelRotation = 2;
            // The widest width starts at the axis's labelSpan and only grows, so labels narrower
            // than labelSpan have no effect.
            float f = auxAxis.labelSpan;
            Iterator it = auxAxis.points.iterator();
            try {
                while (it.hasNext()) {
                    SizeF labelSize = measureText(ChartLabelLayout.formatLabel(it.next(), auxAxis), font, copy.copy(), auxAxis.labelAngle(), major, labelRotation, chartModel).copy();
                    if (f < labelSize.width()) {
                        f = labelSize.width();
                    }
                }
            } finally {
                // The iterator is disposed even if measuring a label throws, provided it
                // implements Disposable.
                if (TypeConverter.isIterator(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // With widest label width f, x and y each move by f/2, width shrinks by f and height
            // by f/2. With f = 40, 21, 31, 278, 178 becomes 41, 51, 238, 158.
            rect[0] = new Rectangle2(TypeConverter.toInt32(Float.valueOf(rect[0].x() + f / 2.0f), 13), TypeConverter.toInt32(Float.valueOf(rect[0].y() + f / 2.0f), 13), TypeConverter.toInt32(Float.valueOf(rect[0].width() - f), 13), TypeConverter.toInt32(Float.valueOf(rect[0].height() - f / 2.0f), 13));
            LabelPlacer.place(chartModel, false, rect[0].copy());
        }
    }

    /**
     * Measures a label by building a shape for the text and taking the union of its laid-out
     * bounds. It adds the paragraph insets, then rotates by angle f when f is non-zero. The
     * returned size is the rotated rectangle's width and height.
     */
    private SizeF measureText(String part, Font2 font, ColorValue color, float f, int major, int labelRotation, ChartModel4 chartModel) {
        PlaceholderShape shape = ShapeFactory.create(part, font, color.copy(), major, labelRotation, chartModel);
        // The layout cache for the text body is reset before lookup and again before returning.
        LayoutCache.reset(shape.getTextFrame().bodyRef);
        RectF unionBounds = GeometryUtils.unionBounds(LayoutCache.lookup(shape.getTextFrame().bodyRef)).copy();
        ParagraphProperties paragraphProps = (ParagraphProperties) shape.getTextFrame().getParagraphProps();
        float left = (float) (paragraphProps.getInsets().left + paragraphProps.getInsets().right);
        float top = (float) (paragraphProps.getInsets().top + paragraphProps.getInsets().bottom);
        // A NaN inset sum is skipped so that it does not turn the measured size into NaN.
        if (!FloatChecks.isNaN(left)) {
            unionBounds.setWidth(unionBounds.width() + left);
        }
        if (!FloatChecks.isNaN(top)) {
            unionBounds.setHeight(unionBounds.height() + top);
        }
        ElementRect elementRect = new ElementRect(unionBounds.copy());
        if (f != 0.0f) {
            elementRect.rotate(f);
        }
        boolean z = false;
        // For text directions 3, 4, 5 and 6, the shape gets the rotated height as its width and
        // the rotated width as its height. The returned SizeF is not swapped.
        if (paragraphProps.getTextDirection() == 4 || paragraphProps.getTextDirection() == 3 || paragraphProps.getTextDirection() == 5 || paragraphProps.getTextDirection() == 6) {
            z = true;
        }
        if (z) {
            shape.setWidth((float) MathHelper.roundValue(elementRect.height()));
            shape.setHeight((float) MathHelper.roundValue(elementRect.width()));
        } else {
            shape.setWidth((float) MathHelper.roundValue(elementRect.width()));
            shape.setHeight((float) MathHelper.roundValue(elementRect.height()));
        }
        LayoutCache.reset(shape.getTextFrame().bodyRef);
        return new SizeF(elementRect.width(), elementRect.height());
    }

    /**
     * Clamps the value axis's current value into its range. Scale mode 1 forces the maximum. For
     * example, min 0, max 100 and current 130 stores 100. A logarithmic axis stores toLog of the
     * clamped value.
     */
    private void clampValue(ChartModel4 chartModel) {
        if (chartModel.valAxis().format() == null) {
            return;
        }
        ChartAxis3 seriesAt = chartModel.valAxis();
        double d = seriesAt.current();
        double max = seriesAt.maximum();
        double min = seriesAt.minimum();
        if (seriesAt.format().scaleMode() == 1) {
            d = max;
        }
        if (d > max) {
            d = max;
        }
        if (d < min) {
            d = min;
        }
        seriesAt.setValue(seriesAt.format().isLogarithmic() ? (float) seriesAt.toLog(d) : (float) d);
    }

    private void applyTransform(ChartModel4 chartModel, RectF rect) {
        if (ChartRules.hasLeaderLines(chartModel.chartInfo())) {
            ConnectorLayout.route(chartModel, rect.copy());
        }
    }

    /**
     * For a visible aux axis on a chart that is not bar-like, this sets crowded point labels to
     * null. Nulling keeps the remaining points at their original indexes.
     */
    private void hideOverlappingPoints(ChartModel4 chartModel, boolean z) {
        if (chartModel.auxAxis().format() != null && chartModel.auxAxis().format().isVisible() && !z) {
            // Takes the low 16 bits as a percentage, so a stored 150 becomes 1.5.
            float gapWidth = (chartModel.chartInfo().format().getGapWidth() & 65535) / 100.0f;
            float overlap = (chartModel.chartInfo().chartGroup().getSubSeries().getSeriesAt(0).getFormatting().getOverlap() & 65535) / 100.0f;
            float span = (chartModel.plot().span() * gapWidth) / (1.0f + overlap);
            // Algebraically, f is span * (1 + overlap), which equals plot span * gapWidth. Overlap
            // cancels out apart from float rounding.
            float f = span + (span * overlap);
            int size = chartModel.auxAxis().points.size();
            float f2 = 2.5f * chartModel.auxAxis().spacing;
            if (size * f2 > f) {
                // The hiding order is first point, last point, then the inner points in sequence.
                // Entry 0 is never hidden, because the loop below starts at 1.
                ItemList itemList = new ItemList();
                itemList.addItem(0);
                itemList.addItem(size - 1);
                for (int i = 1; i < size - 1; i++) {
                    itemList.addItem(i);
                }
                for (int i2 = 1; i2 < itemList.size(); i2++) {
                    // Each label needs 2.5 * spacing. With 5 points, spacing 4 (so f2 = 10) and f
                    // = 32, the order is 0, 4, 1, 2, 3. Entries at order positions 3 and 4 meet 40
                    // >= 32 and 50 >= 32, so points 2 and 3 are nulled.
                    if ((i2 + 1) * f2 >= f) {
                        chartModel.auxAxis().points.set_Item((Integer) itemList.get_Item(i2), null);
                    }
                }
            }
        }
    }

    /**
     * Unless the axis format is detached, this rebuilds the rectangle from the format's fractional
     * x, y, width and height of the plot. It then pulls the result back inside the plot area.
     */
    private void clampToPlotArea(ChartModel4 chartModel, Rectangle2[] rect) {
        AxisFormat axFmt = (AxisFormat) chartModel.chartInfo().axisFormat();
        if (axFmt.isDetached()) {
            return;
        }
        int plotWidthPx = TypeConverter.toInt32(chartModel.plotWidth(), 13);
        int plotHeightPx = TypeConverter.toInt32(chartModel.plotHeight(), 13);
        rect[0].setX(TypeConverter.toInt32(chartModel.plotX() + ((axFmt.getX() * plotWidthPx) / 2.0f), 13));
        rect[0].setY(TypeConverter.toInt32(chartModel.plotY() + ((axFmt.getY() * plotHeightPx) / 2.0f), 13));
        // The width is plotWidth * (x/2 + width). With plot 0, 400 and x 0.2, width 0.9, the
        // rectangle gets x 40 and width 400.
        rect[0].setWidth(TypeConverter.toInt32(plotWidthPx * ((axFmt.getX() / 2.0f) + axFmt.getWidth()), 13));
        rect[0].setHeight(TypeConverter.toInt32(plotHeightPx * ((axFmt.getY() / 2.0f) + axFmt.getHeight()), 13));
        if (rect[0].y() < chartModel.plotY()) {
            rect[0].setHeight(rect[0].height() + rect[0].y());
            rect[0].setY(TypeConverter.toInt32(chartModel.plotY(), 13));
        }
        if (rect[0].x() < chartModel.plotX()) {
            rect[0].setWidth(rect[0].width() + rect[0].x());
            rect[0].setX(TypeConverter.toInt32(chartModel.plotX(), 13));
        }
        // A rectangle running past the right edge is shifted left, not shrunk. In the example
        // above, 40 + 400 > 400 moves x to 0.
        if (rect[0].width() + rect[0].x() > chartModel.plotX() + plotWidthPx) {
            rect[0].setX((TypeConverter.toInt32(chartModel.plotX(), 13) + plotWidthPx) - rect[0].width());
        }
        if (rect[0].height() + rect[0].y() > chartModel.plotY() + plotHeightPx) {
            rect[0].setY((TypeConverter.toInt32(chartModel.plotY(), 13) + plotHeightPx) - rect[0].height());
        }
        // Trims the width if the rectangle still runs past the plot's right edge after the shift.
        if (rect[0].right() > chartModel.plotX() + chartModel.plotWidth()) {
            rect[0].setWidth((TypeConverter.toInt32(chartModel.plotX(), 13) + TypeConverter.toInt32(chartModel.plotWidth(), 13)) - rect[0].x());
        }
        if (rect[0].bottom() > chartModel.plotY() + chartModel.plotHeight()) {
            rect[0].setHeight((TypeConverter.toInt32(chartModel.plotY(), 13) + TypeConverter.toInt32(chartModel.plotHeight(), 13)) - rect[0].y());
        }
    }

    /**
     * Only charts with data labels are affected. Types 30 and 27, or charts with plain flags,
     * position from the first series; all others use positionSingle.
     */
    private void layoutLeader(ChartModel4 chartModel, Rectangle2[] rect) {
        if (chartModel.chartInfo().hasDataLabels()) {
            if (chartModel.chartInfo().getType() != 30 && chartModel.chartInfo().getType() != 27 && !chartModel.flags().isPlain()) {
                ShapeLayout.positionSingle(rect, chartModel);
            } else {
                ShapeLayout.positionItem((ChartSeries) chartModel.series().get_Item(0), rect, chartModel);
            }
        }
    }

    /**
     * Reserves room for each visible axis title that shows labels. The category and value titles
     * are taken off through positionSide. The aux title's measured width comes off the right side:
     * the width shrinks but x stays.
     */
    private void adjustGroups(ChartModel4 chartModel, Rectangle2[] rect) {
        ChartAxis3 catAxis = chartModel.catAxis();
        ChartAxis3 valAxis = chartModel.valAxis();
        boolean isBarLike = ChartTypes.isBarLike(chartModel.chartInfo().getType());
        if (catAxis.format() != null && catAxis.format().showLabels() && catAxis.format().isVisible()) {
            positionSide(catAxis, rect, isBarLike, chartModel);
        }
        if (valAxis.format() != null && valAxis.format().showLabels() && valAxis.format().isVisible()) {
            // A value-axis title with no rotation set (NaN) defaults to 90 before it is measured.
            if (FloatChecks.isNaN(valAxis.textBox().getRotation())) {
                valAxis.textBox().setRotation(90.0f);
            }
            positionSide(valAxis, rect, isBarLike, chartModel);
        }
        if (chartModel.auxAxis().format() != null && chartModel.auxAxis().format().showLabels() && chartModel.auxAxis().format().isVisible()) {
            // The title is measured within 80% of the rectangle's width and height.
            ImageSize copy = chartModel.auxAxis().textBox().measure(new SizeF(rect[0].width() * 0.8f, rect[0].height() * 0.8f).copy()).copy();
            rect[0].setWidth(rect[0].width() - copy.width());
            LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
        }
    }

    /**
     * Insets a non-empty rectangle by 2 on every side. For example, 41, 51, 238, 158 becomes 43,
     * 53, 234, 154. It then places labels again.
     */
    private void padBounds(ChartModel4 chartModel, Rectangle2[] rect) {
        if (MathUtil.isEmpty(rect[0].copy())) {
            return;
        }
        rect[0].setX(rect[0].x() + 2);
        rect[0].setY(rect[0].y() + 2);
        rect[0].setWidth(rect[0].width() - 4);
        rect[0].setHeight(rect[0].height() - 4);
        LabelPlacer.place(chartModel, ChartTypes.isBarLike(chartModel.chartInfo().getType()), rect[0].copy());
    }

    /**
     * Adjusts the rectangle for the aux, value and category axis labels in that order, placing
     * labels again after most changes. An empty rectangle is left alone.
     */
    private void adjustForMarkers(ChartModel4 chartModel, Rectangle2[] rect, ImageSize labelSize, ImageSize imageSize, ImageSize imageSize2, int labelGap) {
        if (MathUtil.isEmpty(rect[0].copy())) {
            return;
        }
        float size = chartModel.chartInfo().format().getSpacing();
        boolean isBarLike = ChartTypes.isBarLike(chartModel.chartInfo().getType());
        boolean z = false;
        // z is true only when the axis format is an AxisFormat and it is detached.
        if (TypeConverter.isInstanceOf(chartModel.chartInfo().axisFormat(), AxisFormat.class)) {
            z = ((AxisFormat) chartModel.chartInfo().axisFormat()).isDetached();
        }
        // When not detached, the rectangle and chart bounds first grow by the category and
        // combined label widths and by the value label height, before the per-axis reductions
        // below.
        if (!z) {
            rect[0].setWidth(rect[0].width() + (imageSize2.width() + labelSize.width()));
            rect[0].setHeight(rect[0].height() + imageSize.height());
            chartModel.boundsHolder.bounds.setWidth(chartModel.boundsHolder.bounds.width() + (imageSize2.width() + labelSize.width()));
            chartModel.boundsHolder.bounds.setHeight(chartModel.boundsHolder.bounds.height() + imageSize.height());
        }
        ChartAxis3 catAxis = chartModel.catAxis();
        ChartAxis3 valAxis = chartModel.valAxis();
        ChartAxis3 auxAxis = chartModel.auxAxis();
        if (auxAxis.format() != null && auxAxis.format().isVisible() && auxAxis.format().getPosition() != 3) {
            // Skipped when the aux axis position is 3. For charts that are not bar-like, or type
            // 33 in layout mode 3, the width shrinks by any overflow. For example, right 400, plot
            // right 390 and category width 20 give overflow -10, so the width drops by 10.
            if (!isBarLike || (chartModel.chartInfo().getType() == 33 && chartModel.chartInfo().getLayoutMode() == 3)) {
                float right = chartModel.plot().left() + chartModel.plot().width();
                float overflow = rect[0].right() - right - imageSize2.width();
                if (overflow < 0.0f) {
                    rect[0].setWidth(TypeConverter.toInt32(rect[0].width() + overflow, 13));
                    LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
                }
            } else {
                // Integer arithmetic: gapWidth 150 and plot height 400 give a gap of 15.
                int gap = auxAxis.gapWidth() * TypeConverter.toInt32(chartModel.plotHeight(), 13) / 4000;
                PointF pointF = new PointF(chartModel.plot().left(), chartModel.plot().top());
                int shift = imageSize2.width() + gap;
                // When there is less than shift between x and the plot's left edge, the rectangle
                // moves right and narrows if detached or placement is not 0. Otherwise it moves
                // left and widens.
                if (TypeConverter.toInt32(pointF.x() - rect[0].x(), 13) < shift) {
                    if (z || chartModel.chartInfo().axisFormat().getPlacement() != 0) {
                        rect[0].setX(rect[0].x() + shift);
                        rect[0].setWidth(rect[0].width() - shift);
                    } else {
                        rect[0].setX(rect[0].x() - shift);
                        rect[0].setWidth(rect[0].width() + shift);
                    }
                }
                if (z || chartModel.chartInfo().axisFormat().getPlacement() == 1) {
                    LabelPlacer.place(chartModel, false, rect[0].copy());
                }
            }
            // adjustBounds may inset the rectangle again by the widest aux label.
            adjustBounds(chartModel, rect);
        }
        // Skipped when the value axis position is 3 or the chart has a context.
        if (valAxis.format() != null && valAxis.format().isVisible() && valAxis.format().getPosition() != 3 && !chartModel.chartInfo().hasContext()) {
            if (!isBarLike) {
                float centerX;
                // With auto layout on a category type whose value labels are hidden, the reserved
                // width is the measured overlap. It is used only if it exceeds 10% of the label
                // width; otherwise it is zero and nothing moves.
                if (chartModel.chartInfo().format().isAutoLayout() && ChartRules.isCategoryType(chartModel.chartInfo().getType()) && !valAxis.format().showLabels()) {
                    float width4 = rect[0].x() + chartModel.plot().labelOffset() + labelSize.width() - chartModel.plot().left();
                    centerX = width4 > labelSize.width() * 0.1 ? width4 : 0.0f;
                } else {
                    centerX = labelSize.width();
                }
                if (centerX > 0.0f) {
                    rect[0].setX(rect[0].x() + (int) centerX);
                    rect[0].setWidth(rect[0].width() - (int) centerX);
                    LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
                }
            } else {
                // A negative y means the label would cross the bottom margin, so the height
                // shrinks by that amount.
                float y = rect[0].bottom() - (chartModel.plot().top() + chartModel.plot().bottomInset() + labelSize.height());
                if (y < 0.0f && size >= 0.0f) {
                    rect[0].setHeight(rect[0].height() + (int) y);
                    int alignment = valAxis.format().getAlignment();
                    // && binds tighter than ||: the top is moved down for alignment 3, or for
                    // alignment 0 with a reversed category axis.
                    if (alignment == 3 || alignment == 0 && catAxis.format() != null && catAxis.format().isReversed()) {
                        rect[0].setY(rect[0].y() - (int) y);
                        if (ChartRules.isSpecial(chartModel.chartInfo())) {
                            rect[0].setHeight(rect[0].height() - labelSize.height() / 2);
                        }
                    }
                    LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
                }
            }
        }
        if (catAxis.format() != null && catAxis.format().isVisible() && catAxis.format().getPosition() != 3 && !chartModel.chartInfo().hasContext()) {
            ImageSize imageSize3 = new ImageSize(0, 0);
            float top = chartModel.plot().top();
            if (!isBarLike) {
                // If the labels laid side by side exceed the plot width, they are rotated 45
                // degrees and remeasured into imageSize. For example, 10 labels 30 wide with gaps
                // of 4 need 336, which is more than a 320 plot.
                if (ChartRules.isCategoryType(chartModel.chartInfo().getType()) && chartModel.chartInfo().format().isAutoLayout() && (float) (catAxis.points.size() * imageSize.width()) + (catAxis.points.size() - 1) * labelGap > chartModel.plot().width()) {
                    chartModel.catAxis().setRotationAngle(45);
                    int seriesCount = ChartModel4.seriesCount(chartModel.series());
                    LabelLayout.measureSeriesLabels(catAxis, rect[0].copy(), seriesCount, isBarLike, (ChartSeries) chartModel.series().get_Item(0)).copyTo(imageSize);
                    catAxis.reserveSpace(imageSize.copy());
                }
                int height = imageSize.height() + labelGap;
                if (size >= 0.0f) {
                    // imageSize3 is always zero by zero, so room is bottom minus plot top minus
                    // the bottom inset. If room is smaller than label height plus gap, the height
                    // shrinks by the difference.
                    float room = rect[0].bottom() - imageSize3.height() - top - chartModel.plot().bottomInset();
                    if (room < height) {
                        rect[0].setHeight(rect[0].height() - (int) (height - room));
                        LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
                    }
                }
            } else {
                // Bar-like charts reserve the label width plus gap on the left, minus half the
                // category-axis width for special charts. The same move-right or move-left rule as
                // for the aux axis applies.
                int width5 = imageSize.width() + labelGap - (ChartRules.isSpecial(chartModel.chartInfo()) ? imageSize2.width() / 2 : 0);
                if (TypeConverter.toInt32(rect[0].x() - (chartModel.plot().left() - chartModel.plot().labelOffset()), 13) < width5) {
                    if (z || chartModel.chartInfo().axisFormat().getPlacement() != 0) {
                        rect[0].setX(rect[0].x() + width5);
                        rect[0].setWidth(rect[0].width() - width5);
                    } else {
                        rect[0].setX(rect[0].x() - width5);
                        rect[0].setWidth(rect[0].width() + width5);
                    }
                }
                if (z || chartModel.chartInfo().axisFormat().getPlacement() == 1) {
                    LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
                }
            }
        }
    }

    /**
     * Places the axis title boxes against the final rectangle and sizes. Both the category and
     * value titles receive the category axis's defaultLabelSize. The aux title sits at the right
     * edge of the chart bounds, vertically centered on plot top plus the category height.
     */
    private void finalizeLabels(ChartModel4 chartModel, ImageSize labelSize, ImageSize imageSize, ImageSize imageSize2, int labelGap, Rectangle2[] rect) {
        boolean isBarLike = ChartTypes.isBarLike(chartModel.chartInfo().getType());
        ChartAxis3 catAxis = chartModel.catAxis();
        ChartAxis3 valAxis = chartModel.valAxis();
        if (catAxis.format() != null && catAxis.format().showLabels() && catAxis.format().isVisible()) {
            positionLabel(catAxis, rect[0].copy(), isBarLike, labelSize.copy(), catAxis.defaultLabelSize().copy(), labelGap);
        }
        if (valAxis.format() != null && valAxis.format().showLabels() && valAxis.format().isVisible()) {
            positionLabel(valAxis, rect[0].copy(), isBarLike, labelSize.copy(), catAxis.defaultLabelSize().copy(), labelGap);
        }
        if (chartModel.auxAxis().format() != null && chartModel.auxAxis().format().showLabels() && chartModel.auxAxis().format().isVisible()) {
            TextBlock textBox = chartModel.auxAxis().textBox();
            ImageSize copy = textBox.measure(new SizeF(rect[0].width() * 0.8f, rect[0].height() * 0.8f).copy()).copy().copy();
            Rectangle2 bounds = chartModel.boundsHolder.bounds.copy();
            textBox.boundsHolder.bounds.setX(bounds.right());
            textBox.boundsHolder.bounds.setY(TypeConverter.toInt32(chartModel.plot().top() + imageSize2.height() - copy.height() / 2.0f, 13));
            textBox.boundsHolder.bounds.setSize(copy.copy());
        }
    }

    /**
     * Only charts with a context are affected. The context box height is label height plus gap.
     * Bar-like or non-auto-layout charts put it at the bottom of the bounds, starting after the
     * label width.
     */
    private void positionBox(ChartModel4 chartModel) {
        boolean isBarLike = ChartTypes.isBarLike(chartModel.chartInfo().getType());
        if (chartModel.chartInfo().hasContext()) {
            ChartContext labelContext = chartModel.labelContext();
            ImageSize copy = labelContext.labelSize().copy();
            int labelGap = labelContext.labelGap();
            int height = copy.height() + labelGap;
            labelContext.bounds.setHeight(height);
            if (isBarLike || !chartModel.chartInfo().format().isAutoLayout()) {
                Rectangle2 copy2 = chartModel.boundsHolder.bounds.copy();
                labelContext.bounds.setX(copy2.x() + copy.width());
                labelContext.bounds.setY(copy2.bottom() - height);
                labelContext.bounds.setWidth(copy2.width() - copy.width());
                return;
            }
            float spacing = chartModel.chartInfo().format().getSpacing();
            float plotWidth = chartModel.plot().width();
            float centerX = chartModel.plot().centerX();
            float top = chartModel.plot().top();
            PointF pointF = new PointF(centerX - (plotWidth / 2.0f), top);
            PointF pointF2 = new PointF(centerX + (plotWidth / 2.0f), top);
            // Only a positive spacing sets the box to span the plot width at the plot top.
            // Whichever end point is further left becomes x.
            if (spacing > 0.0f) {
                if (pointF.x() < pointF2.x()) {
                    labelContext.bounds.setX(TypeConverter.toInt32(pointF.x(), 13));
                    labelContext.bounds.setY(TypeConverter.toInt32(pointF.y(), 13));
                } else {
                    labelContext.bounds.setX(TypeConverter.toInt32(pointF2.x(), 13));
                    labelContext.bounds.setY(TypeConverter.toInt32(pointF2.y(), 13));
                }
                labelContext.bounds.setWidth(TypeConverter.toInt32(MathHelper.scaleValue(pointF2.x() - pointF.x()), 13));
            }
        }
    }

    /**
     * For special charts only, adds each series' value to the aux axis points and sets the range
     * from 0 to the series count. The end padding is halved and the start padding is set to its
     * own value.
     */
    private void copySeriesValues(ChartModel4 chartModel) {
        if (!ChartRules.isSpecial(chartModel.chartInfo())) {
            return;
        }
        ChartAxis3 auxAxis = chartModel.auxAxis();
        ItemList itemList = auxAxis.points;
        ItemList series = chartModel.series();
        for (int i = 0; i < series.size(); i++) {
            itemList.addItem(((ChartSeries) series.get_Item(i)).value());
        }
        auxAxis.setMin(0.0d);
        auxAxis.setMax(series.size());
        auxAxis.setPaddingStart(auxAxis.paddingStart());
        auxAxis.setPaddingEnd(auxAxis.paddingEnd() / 2.0d);
    }

    private void positionSide(ChartAxis3 axis, Rectangle2[] rect, boolean isBarLike, ChartModel4 chartModel) {
        // Direction 2 swaps the orientation used for this axis.
        if (axis.direction() == 2) {
            isBarLike = !isBarLike;
        }
        TextBlock textBox = axis.textBox();
        // Horizontal orientation removes the measured title width from the left. Vertical
        // orientation removes title height + 2 from the bottom, or from the top when alignment is
        // 3. For example, a height of 18 removes 20.
        if (isBarLike) {
            ImageSize copy = textBox.measure(new SizeF(rect[0].width() * 0.8f, rect[0].height() * 0.8f).copy()).copy();
            rect[0].setX(rect[0].x() + copy.width());
            rect[0].setWidth(rect[0].width() - copy.width());
        } else {
            SizeF sizeF = new SizeF(rect[0].width() * 0.8f, rect[0].height() * 0.7f);
            ImageSize copy2 = axis.textBox().measure(sizeF.copy()).copy();
            if (axis.format().getAlignment() == 3) {
                rect[0].setY(rect[0].y() + (copy2.height() + 2));
            }
            rect[0].setHeight(rect[0].height() - (copy2.height() + 2));
        }
        LabelPlacer.place(chartModel, isBarLike, rect[0].copy());
    }

    /**
     * Sets the title box size and position. Direction 2 uses labelSize and swaps the orientation.
     * Otherwise it uses imageSize2, with labelGap added to the height unless position is 3.
     */
    private void positionLabel(ChartAxis3 axis3, Rectangle2 rect, boolean z, ImageSize labelSize, ImageSize imageSize2, int labelGap) {
        float height;
        boolean z2 = z;
        ImageSize copy = ImageSize.EMPTY.copy();
        ChartModel4 owner = axis3.owner();
        if (axis3.direction() == 2) {
            labelSize.copyTo(copy);
            z2 = !z;
        } else {
            imageSize2.copyTo(copy);
            if (axis3.format().getPosition() != 3) {
                copy.setHeight(copy.height() + labelGap);
            }
        }
        BoundsHolder boundsHolder = axis3.textBox().boundsHolder;
        if (z2) {
            SizeF sizeF = new SizeF(rect.width() * 0.8f, rect.height() * 0.8f);
            ImageSize copy2 = axis3.textBox().measure(sizeF.copy()).copy();
            boundsHolder.bounds.setSize(copy2.copy());
            // The box sits left of the plot by the reserved width. Its y is plot top minus half
            // the plot height minus the box height.
            boundsHolder.bounds.setX(TypeConverter.toInt32(owner.plot().left() - copy.width(), 13));
            boundsHolder.bounds.setY(TypeConverter.toInt32((owner.plot().top() - (owner.plot().height() / 2.0f)) - copy2.height(), 13));
            return;
        }
        SizeF sizeF2 = new SizeF(rect.width() * 0.8f, rect.height() * 0.7f);
        ImageSize copy3 = axis3.textBox().measure(sizeF2.copy()).copy();
        boundsHolder.bounds.setSize(copy3.copy());
        if (axis3.format().getAlignment() == 3) {
            height = owner.plot().top() - owner.plot().height() - copy.height() - 2.0f * labelGap - 4.0f;
        } else {
            // Unless alignment is 3, y is plot top plus reserved height plus gap: top 300, height
            // 20 and gap 5 give 325. x centers the box on the plot, so centerX 200 and width 60
            // give 170.
            height = owner.plot().top() + copy.height() + labelGap;
        }
        boundsHolder.bounds.setY(TypeConverter.toInt32(height, 13));
        boundsHolder.bounds.setX(TypeConverter.toInt32(owner.plot().centerX() - (copy3.width() / 2.0f), 13));
    }
}
