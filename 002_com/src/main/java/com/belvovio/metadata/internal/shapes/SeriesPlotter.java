/*
 * Turns the points of one chart series into pixel positions inside a plot area and then, unless
 * asked only to place labels, hands them to line drawing and marker placement. layoutSeriesPoints
 * picks the category and value axes of the shape's axis group, maps each point's X across the
 * width and its Y up or down from a baseline, and keeps a position list in which hidden or empty
 * points stay null so list index equals point index. Label styles are placed for every visible
 * point. When completed is false it also gathers data label entries and draws the lines, and
 * snapPointsToBounds then moves markers onto the positions that lie within the plot area.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.List;

final class SeriesPlotter {

    // Places the series points inside the plot area and returns the data label entries
    // ({series key, point index, point, category axis}); returns null when completed is set.
    static ArrayList layoutSeriesPoints(RenderContext2 renderContext,
                                         Shape2 shape,
                                         com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PlotArea parentBounds,
                                         float y,
                                         double defaultValue,
                                         int pointCount,
                                         boolean completed) throws Exception
    {
        ChartModel2 model = shape.getChartModel();
        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;

        // Axis group 1 selects the primary axis pair; any other value falls to the secondary axes.
        if (shape.getAxisGroup() == 1)
        {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
        }
        else
        {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
        }

        // Category axes of type 2 are laid out entirely by LineSeriesRenderer.layoutDatePoints,
        // whose result is returned as is, so the rest of the method only runs for other axis
        // types.
        if (categoryAxis.getAxisType() == 2)
        {
            return LineSeriesRenderer.layoutDatePoints(renderContext, shape, parentBounds, y, defaultValue, completed);
        }


        // For logarithmic axes the bounds and the baseline defaultValue are moved into log space,
        // so every later fraction and span is computed on the log scale; w and v below are the
        // category axis bounds handled the same way.
        double valueAxisMin = valueAxis.isLogarithmic() ? valueAxis.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double valueAxisMax = valueAxis.isLogarithmic() ? valueAxis.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double clampedDefault = valueAxis.isLogarithmic() ? valueAxis.toLogValue(defaultValue) : defaultValue;

        double w = categoryAxis.isLogarithmic() ? categoryAxis.toLogValue(categoryAxis.getMinimum()) : categoryAxis.getMinimum();
        double v = categoryAxis.isLogarithmic() ? categoryAxis.toLogValue(categoryAxis.getMaximum()) : categoryAxis.getMaximum();

        // For scatter charts with clampToValueAxis set, the category span is narrowed to the value
        // axis range, e.g. w=-5 and v=20 against a value range of 0 to 10 become 0 and 10.
        if (model.getChartType().isScatter() && categoryAxis.clampToValueAxis)
        {
            if (w < valueAxisMin) w = valueAxisMin;
            if (v > valueAxisMax) v = valueAxisMax;
        }

        shape.initialize();
        shape.getLineFormat();
        shape.getElementType();
        shape.getFillFormat();
        shape.getMarkerFormat();

        ArrayList seriesGeometryLabels = new ArrayList();
        ArrayList seriesPoints = new ArrayList();
        // epsilon is the number of category units the plot width has to hold, starting from the
        // raw span v - w.
        double epsilon = v - w;

        // Category axes reserve extra room for the categories themselves.
        if (categoryAxis.categorical && !categoryAxis.numericCategories)
        {
            // For a text category axis with w=1 and v=5 the span 4 becomes 5 between tick marks;
            // categoryType 2 instead sets it to the category count, discarding that; the 0.5 of
            // extraPadding only applies when points sit on tick marks.
            if (categoryAxis.isBetweenTickMarks())
                epsilon += 1.0;
            if (categoryAxis.categoryType == 2)
                epsilon = (double) categoryAxis.categories.size();
            if (categoryAxis.extraPadding && !categoryAxis.isBetweenTickMarks())
                epsilon += 0.5;
        }

        // Pixels per category unit; a 500 wide plot with epsilon 5 gives 100.
        double unit = parentBounds.getWidth() / epsilon;
        PointIndexList hidePoints = new PointIndexList();
        SeriesPointCollection data = shape.getPoints();

        // Only the first pointCount points are read, whatever the size of the collection.
        for (int i = 0; i < pointCount; i++)
        {
            SeriesPoint2 dataPoint = data.getPoint(i);
            // The null placeholder keeps seriesPoints aligned with point indices, which
            // snapPointsToBounds relies on when it looks up point i.
            if (dataPoint == null || dataPoint.isEmpty() || dataPoint.isHidden())
            {
                com.belvovio.metadata.internal.core.charts.shapes.common.system.collections.ListUtil.add(seriesPoints, (Object) null);
                hidePoints.add(i);
                continue;
            }
            double number = dataPoint.getXValue();
            SeriesLabelStyle seriesLabelStyle = shape.getCategoryLabelStyle();

            if (categoryAxis.getAxisType() == 2)
            {
                number = AxisValueConverter.convert(categoryAxis.getBaseUnit(), (int) number, model.getDateSystem());
            }

            double labelW = 0;
            double labelH;
            // Continuing the example, X=2 gives offsetX 100, and between tick marks half a unit is
            // added to centre the point in its category, giving 150; a reversed category axis
            // measures from the right edge, so px becomes x + 350 instead of x + 150.
            double offsetX = (float) unit * (number - w);
            if (categoryAxis.isBetweenTickMarks())
                offsetX += (float) unit / 2.0F;

            double px;

            if (categoryAxis.isReversed())
                px = parentBounds.getX() + parentBounds.getWidth() - (double) offsetX;
            else
                px = parentBounds.getX() + (double) offsetX;

            if (seriesLabelStyle != null && (seriesLabelStyle.getMode() == 1 || seriesLabelStyle.getMode() == 0))
            {
            }

            // y is the baseline pixel; the offset is the share of the value range between the
            // point and the baseline, scaled to the plot height, e.g. range 0 to 100, baseline 0,
            // value 25 and height 400 give 100 pixels.
            double py = y;
            double yValue = dataPoint.getYValue();
            double fraction = (yValue - clampedDefault) / (valueAxisMax - valueAxisMin);
            double yOffset = parentBounds.getHeight() * fraction;

            // Offsets are capped at ten plot heights either way, so values far outside the axis
            // range still give bounded coordinates.
            if (yOffset < (double)(-parentBounds.getHeight() * 10))
                yOffset = -parentBounds.getHeight() * 10;
            if (yOffset > (double)(parentBounds.getHeight() * 10))
                yOffset = parentBounds.getHeight() * 10;

            // Raw point handed to the label styles; it starts at the baseline and only gets the Y
            // offset when a category label style is present.
            com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF seriesGeometryPointRaw =
                    new com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF((float) px, (float) py);
            float bMin = 0.0f;
            float bMax = 0.0f;
            if (seriesLabelStyle != null)
            {
                // Value type 0 reads per-point plus and minus amounts, treating a missing entry as
                // 0; type 1 uses one fixed amount on both sides; type 2 takes a percentage of the
                // point's X value, e.g. 10 with X=50 gives 5; other types give 0.
                switch (seriesLabelStyle.getValueType()) {
                    case 0:
                        labelW = seriesLabelStyle.getPlusValues().size() > i ? seriesLabelStyle.toValue(seriesLabelStyle.getPlusValues().get(i)) : 0.0;
                        labelH = seriesLabelStyle.getMinusValues().size() > i ? seriesLabelStyle.toValue(seriesLabelStyle.getMinusValues().get(i)) : 0.0;
                        break;
                    case 1:
                        labelW = seriesLabelStyle.getValue();
                        labelH = seriesLabelStyle.getValue();
                        break;
                    case 2:
                        labelW = seriesLabelStyle.getValue() * dataPoint.getXValue() / 100.0;
                        labelH = seriesLabelStyle.getValue() * dataPoint.getXValue() / 100.0;
                        break;
                    default:
                        labelW = 0;
                        labelH = 0;
                        break;
                }

                // The amounts are converted from category units to pixels across the plot width,
                // less one unit in mode 3; e.g. 5 units over a span of 4 in a 500 wide plot give
                // 625 pixels.
                double al = parentBounds.getWidth();
                if (seriesLabelStyle.getMode() == 3)
                    al -= unit;

                bMin = (float) (labelW / (v - w) * al);
                bMax = (float) (labelH / (v - w) * al);

                // A non-reversed value axis moves higher values toward smaller Y, a reversed one
                // toward larger Y.
                if (!valueAxis.isReversed())
                    seriesGeometryPointRaw.setY(seriesGeometryPointRaw.getY() - (float) yOffset);
                else
                    seriesGeometryPointRaw.setY(seriesGeometryPointRaw.getY() + (float) yOffset);
            }

            if (seriesLabelStyle != null)
                seriesLabelStyle.place(seriesGeometryPointRaw, bMin, bMax);

            // The value label extents stay 0 in mode 2 or when the point skips value styles, but
            // place is still called with them.
            SeriesLabelStyle fillStyle = shape.getValueLabelStyle();
            float labelValueY = 0.0f;
            float aBottomY2 = 0.0f;

            if (fillStyle != null && fillStyle.getMode() != 2 && !dataPoint.isValueStyleSkipped())
            {
                // One element arrays act as out parameters that computeRange fills with the start
                // and end heights in value units.
                double[] labelHeight = { 0.0 };
                double[] labelHeightEndHolder = { 0.0 };
                double labelHeightEnd = 0.0;

                FaceGeometry.computeRange(valueAxis, fillStyle, yValue, i, shape.getPoints(), pointCount, labelHeight, labelHeightEndHolder);

                labelHeightEnd = labelHeightEndHolder[0];

                // On a linear axis both heights are scaled by plot height over the value range; on
                // a log axis they are taken relative to the pixel height of the point's own value.
                if (!valueAxis.isLogarithmic())
                {
                    labelValueY = (float)(labelHeight[0]) / (float)(valueAxisMax - valueAxisMin) * parentBounds.getHeight();
                    aBottomY2 = (float)(labelHeightEnd) / (float)(valueAxisMax - valueAxisMin) * parentBounds.getHeight();
                }
                else
                {
                    float valueHeight = (float) yValue / (float) (valueAxisMax - valueAxisMin) * parentBounds.getHeight();
                    labelValueY = (float) valueHeight - (float)(labelHeight[0]) / (float)(valueAxisMax - valueAxisMin) * parentBounds.getHeight();
                    aBottomY2 = (float)(labelHeightEnd) / (float)(valueAxisMax - valueAxisMin) * parentBounds.getHeight() - (float) valueHeight;
                }
            }

            if (fillStyle != null)
                fillStyle.place(seriesGeometryPointRaw, labelValueY, aBottomY2);

            // When completed is set the loop only places label styles; positions, label entries
            // and drawing are skipped.
            if (!completed)
            {
                // Same offset as the raw point but applied whether or not a label style exists, so
                // this is the position lines and markers use.
                double actualPy;
                if (!valueAxis.isReversed())
                    actualPy = py - yOffset;
                else
                    actualPy = py + yOffset;

                com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF seriesGeometryPoint =
                        new com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF((float)px, (float)actualPy);
                com.belvovio.metadata.internal.core.charts.shapes.common.system.collections.ListUtil.add(seriesPoints, seriesGeometryPoint);
                // Visible indices are added to hidePoints as well.
                hidePoints.add(i);

                PointFormat formatPoint = dataPoint.getFormat();

                // Precision from a raw Double is only taken on logarithmic axes, where range
                // checks compare scale values rounded to that many decimal places; otherwise it
                // stays 0 and plain values are compared.
                int decimalPrecisionX = 0;
                if (dataPoint.getRawXValue() instanceof Double)
                {
                    if (categoryAxis.isLogarithmic())
                        decimalPrecisionX = MathUtil.getDecimalPlaces(((Double) dataPoint.getRawXValue()).doubleValue());
                }
                int decimalPrecisionY = 0;
                if (dataPoint.getRawYValue() instanceof Double)
                {
                    if (valueAxis.isLogarithmic())
                        decimalPrecisionY = MathUtil.getDecimalPlaces(((Double) dataPoint.getRawYValue()).doubleValue());
                }

                boolean outsideCategoryRange = true;
                boolean outsideValueRange = true;

                // Categorical axes accept half a category beyond each end, so with w=1 and v=5 any
                // X from 0.5 to 5.5 counts as inside; other axes use the exact inclusive bounds.
                if (categoryAxis.categorical)
                {
                    if (categoryAxis.isLogarithmic() && MathUtil.round(categoryAxis.toScaleValue((double) dataPoint.getXValue()), decimalPrecisionX) <= MathUtil.round(categoryAxis.toScaleValue((double)(v + 0.5)), decimalPrecisionX) && MathUtil.round(categoryAxis.toScaleValue((double) dataPoint.getXValue()), decimalPrecisionX) >= MathUtil.round(categoryAxis.toScaleValue((double)(w - 0.5)), decimalPrecisionX) ||
                        !categoryAxis.isLogarithmic() && dataPoint.getXValue() <= v + 0.5 && dataPoint.getXValue() >= w - 0.5)
                        outsideCategoryRange = false;
                }
                else
                {
                    if (categoryAxis.isLogarithmic() && MathUtil.round(categoryAxis.toScaleValue((double) dataPoint.getXValue()), decimalPrecisionX) <= MathUtil.round(categoryAxis.toScaleValue(v), decimalPrecisionX) && MathUtil.round(categoryAxis.toScaleValue((double) dataPoint.getXValue()), decimalPrecisionX) >= MathUtil.round(categoryAxis.toScaleValue(w), decimalPrecisionX) ||
                        !categoryAxis.isLogarithmic() && dataPoint.getXValue() <= v && dataPoint.getXValue() >= w)
                        outsideCategoryRange = false;
                }

                // The Y check uses the same inclusive bounds against the value axis range.
                if (valueAxis.isLogarithmic() && MathUtil.round(valueAxis.toScaleValue((double) dataPoint.getYValue()), decimalPrecisionY) <= MathUtil.round(valueAxis.toScaleValue(valueAxisMax), decimalPrecisionY) && MathUtil.round(valueAxis.toScaleValue((double) dataPoint.getYValue()), decimalPrecisionY) >= MathUtil.round(valueAxis.toScaleValue(valueAxisMin), decimalPrecisionY) ||
                    !valueAxis.isLogarithmic() && dataPoint.getYValue() <= valueAxisMax && dataPoint.getYValue() >= valueAxisMin)
                    outsideValueRange = false;

                // A label entry is kept when the point's format has a label and either the model
                // shows labels outside the range or the point lies inside on both axes; the index
                // i is boxed into the Object array.
                if (formatPoint.hasLabel() && (model.isLabelsOutsideRangeShown() || outsideCategoryRange == false && outsideValueRange == false))
                {
                    com.belvovio.metadata.internal.core.charts.shapes.common.system.collections.ListUtil.add(seriesGeometryLabels, (Object) new Object[] { shape.getSeriesKey(), i, seriesGeometryPoint, categoryAxis });
                }
            }
        }

        if (completed)
        {
            return null;
        }
        // Lines are drawn from the index-aligned positions, nulls included, before markers are
        // moved.
        LineSeriesRenderer.drawLines(renderContext, shape, seriesPoints, hidePoints, parentBounds);
        SeriesPlotter.snapPointsToBounds(renderContext, shape, seriesPoints, parentBounds);
        return seriesGeometryLabels;
    }

    // Moves the visible markers onto the laid out points that fall inside the (slightly enlarged) bounds.
    static void snapPointsToBounds(RenderContext2 renderContext, Shape2 shape, List points, com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PlotArea bounds) throws Exception
    {
        // Working on a copy keeps inflate, called for its effect on the rectangle, from changing
        // the caller's bounds; the 1 unit margin keeps points lying on the edge.
        com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PlotArea duplicateBounds = new com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        duplicateBounds.inflate((int) 1, (int) 1);
        for (int i = 0; i < points.size(); i++)
        {
            com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF point = (com.belvovio.metadata.internal.core.charts.shapes.common.system.drawing.PointF) points.get(i);
            // Null entries are the hidden or empty points left by layout.
            if (point == null)
            {
                continue;
            }
            SeriesPoint2 dataPoint = shape.getPoints().getPoint(i);
            // Deleted and excluded points, and those with hidden markers, keep their marker where
            // it is.
            if (dataPoint != null && (dataPoint.isDeleted() || dataPoint.isMarkerHidden() || dataPoint.isExcluded()))
            {
                continue;
            }
            if ((point.getX() < duplicateBounds.getX()) || (point.getY() < duplicateBounds.getY()) || (point.getX() > duplicateBounds.getRight()) || (point.getY() > duplicateBounds.getBottom()))
            {
                continue;
            }
            // Only visible markers are moved.
            if (dataPoint.getMarker().isVisible())
            {
                dataPoint.getMarker().setPosition(point.getX(), point.getY());
            }
        }
    }

}
