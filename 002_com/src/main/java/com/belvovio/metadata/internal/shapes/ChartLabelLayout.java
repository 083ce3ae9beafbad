/*
 * Sizes and places data labels for the first series of a pie-style chart and then draws it.
 * renderSeriesLabels colors the points and builds each label with buildLabelText. layoutLabelRects
 * runs a measuring layout in which placeLabels stores every label's bounds, measures how far
 * outside labels spill past the plot area, and shrinks the area by that much. A second layout on
 * the shrunk area draws slices and labels. PlotArea values passed in one-element arrays are
 * changed in place, and adjustLabelBounds writes the model's depth ratio.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.TextFormat;

import java.util.ArrayList;

final class ChartLabelLayout {

    /**
     * Only chart types 45 and 48 with a positive-size area are changed. Padding grows with the
     * smaller chart side: 6 at a side of 70, and for a 400 by 300 chart 6 + round(230 * 14 / 230)
     * = 20; sides below 70 give less than 6.
     */
    static void applyLabelPadding(ChartModel model, PlotArea[] areas) throws Exception {
        if (areas[0].getWidth() <= 0 || areas[0].getHeight() <= 0)
            return;

        if (model.getChartType() != 45 && model.getChartType() != 48)
            return;

        int minSize = model.getWidth();
        if (model.getHeight() < minSize) minSize = model.getHeight();

        // Scale the padding from the plot size
        int padding = 6 + MathUtil.round((double) ((minSize - 70) * 14f / 230f));

        // To compensate border padding
        if (model.getChartArea().isShowLabels()) {
            // adjustLabelBounds may take the same padding again, so a fitted area can lose twice
            // the padding per side.
            areas[0].setX(areas[0].getX() + padding);
            areas[0].setY(areas[0].getY() + padding);
            areas[0].setWidth(areas[0].getWidth() - 2 * padding);
            areas[0].setHeight(areas[0].getHeight() - 2 * padding);
        }

        adjustLabelBounds(areas, model, padding);
    }

    /**
     * With f = sin(rotation) + kDepth * depthPercent / 100 * cos(rotation), width * f is the
     * height the tilted pie needs; the area is shrunk along one axis to match and recentred.
     */
    private static void adjustLabelBounds(PlotArea[] areas, ChartModel model, int padding) {
        // Corrects offset and sizes for the rotation and depth of the chart.
        double kDepth = 0.1428571492433548 / Math.cos((10 * Math.PI) / 180);
        double a = (model.getRotation() * Math.PI) / 180;
        double w = areas[0].getWidth() * (Math.sin(a) + kDepth * model.getDepthPercent() / 100 * Math.cos(a));
        double h = areas[0].getHeight() / (Math.sin(a) + kDepth * model.getDepthPercent() / 100 * Math.cos(a));
        // Fits vertically. At rotation 90, f is 1: a 200 by 300 area with padding 20 becomes 160
        // by 260, then moves down (260 - 160) / 2 = 50 and is 160 high.
        if (w <= areas[0].getHeight()) {
            areas[0].setX(areas[0].getX() + padding);
            areas[0].setY(areas[0].getY() + padding);
            areas[0].setWidth(areas[0].getWidth() - 2 * padding);
            areas[0].setHeight(areas[0].getHeight() - 2 * padding);
            // Recomputed from the padded width so the new height matches it.
            w = areas[0].getWidth() * (Math.sin(a) + kDepth * model.getDepthPercent() / 100 * Math.cos(a));
            areas[0].setY(MathUtil.toFloat(areas[0].getY() + areas[0].getHeight() / 2f - w / 2f));
            areas[0].setHeight(MathUtil.toFloat(w));
        } else {
            // Otherwise the width becomes height / f, centred horizontally, and no padding is
            // applied.
            areas[0].setX(MathUtil.toFloat(areas[0].getX() + areas[0].getWidth() / 2f - h / 2f));
            areas[0].setWidth(MathUtil.toFloat(h));
        }
        // Uses the final size; at rotation 90 cos is 0, so the depth ratio is 0.
        model.setDepth((float) (areas[0].getWidth() * kDepth * model.getDepthPercent() / 100 * Math.cos(a) / areas[0].getHeight()));
    }

    /**
     * Only the first series entry is drawn, so the list must not be empty. Each fill comes from
     * the model's color set by point index when isVaryColors is true, else from the series default
     * fill, and is copied into colors for the layouts.
     */
    static void renderSeriesLabels(RenderContext2 context, ChartModel model) throws Exception {
        ChartSeries ser = (ChartSeries) model.getChartData().getSeriesList().get(0);
        SeriesPointCollection points = ser.getPoints();

        DrawingColor[] colors = new DrawingColor[points.getCount()];
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint point = points.add(i);
            if (ser.isVaryColors())
                point.getFill().setColor(model.getPointColors(ser.getColorSetIndex()).getColorAt(i));
            else
                point.getFill().setColor(ser.getDefaultFill().getColor());

            colors[i] = point.getFill().getColor();
        }

        // Absolute values size the slices, so -30 draws the same slice as 30.
        double[] values = new double[points.getCount()];
        for (int i = 0; i < points.getCount(); i++)
            values[i] = Math.abs(points.add(i).getValue());

        // calculate sum of all values
        String[] labels = new String[points.getCount()];
        // Shares are taken of the absolute sum: values 10, -30 and 60 give 0.1, 0.3 and 0.6; a
        // zero sum gives every share 0.
        double sum = 0;
        for (int i = 0; i < points.getCount(); i++)
            sum += Math.abs(points.getAt(i).getValue());

        for (int i = 0; i < points.getCount(); i++) {
            double value = points.add(i).getValue();
            labels[i] = buildLabelText(ser, i, sum == 0 ? 0 : Math.abs(value) / sum);
        }

        PlotArea plotArea = model.getChartArea().plotArea;
        // Type 48 loses 5 at top and bottom before label layout.
        if (model.getChartType() == 48) {
            plotArea.setY(plotArea.getY() + 5);
            plotArea.setHeight(plotArea.getHeight() - 10);
        }

        // The returned area is copied into a new PlotArea for the model before the border is
        // drawn; the second PieLayout then renders slices and afterwards labels.
        PlotArea plotAreaLabels = layoutLabelRects(context, ser, plotArea, values, colors, labels);
        model.getChartArea().plotArea = new PlotArea(plotAreaLabels.getX(), plotAreaLabels.getY(), plotAreaLabels.getWidth(),
                plotAreaLabels.getHeight());
        BorderPainter.drawCell(context, model.getChartArea());

        PieLayout layout = new PieLayout(plotAreaLabels.getX(), plotAreaLabels.getY(), plotAreaLabels.getWidth(),
                plotAreaLabels.getHeight(), values, colors, model.getLabelOffset(), labels, points);
        layout.applySeries(ser);
        layout.renderSlices(context);
        layout.renderLabels(context, ser);
    }

    /**
     * Joins the enabled parts in the order series name, category, value, percentage, adding the
     * separator only after text already built. With category "Q1", value "40", percentage "25%"
     * and separator ", " the result is "Q1, 40, 25%"; with nothing enabled it is "".
     */
    private static String buildLabelText(ChartSeries series, int index, double pointSum) {
        ChartModel model = series.getContext();
        SeriesPoint point = series.getPoints().add(index);
        ArrayList categories = model.getChartData().getCategoryItems();
        Axis axis = model.getAxis();
        DataLabel label = point.getLabel();

        boolean isSourceLinked = label.isSourceLinked();
        boolean isUseCategoryValues = label.isUseCategoryValues();
        String seriesText = "";
        String categoryText = "";
        String valueText = "";
        String percentageText = "";
        // When percentages are shown the value gets an empty format code; the percentage uses "0%"
        // unless the label has its own format code.
        String valueFormat = label.isShowPercentage() ? "" : label.getNumberFormatCode();
        String percentageFormat = "".equals(label.getNumberFormatCode()) ? "0%" : label.getNumberFormatCode();

        seriesText = series.getName();

        // Category text is "" for an index past the axis categories.
        categoryText = index < axis.categories.size()
                ? NumberFormatter.format(model.getFormatInfo(), axis.categories.get(index), valueFormat, isSourceLinked, model.isSourceLinked())
                : "";
        // With category values in use, the category takes the matching tick item's format code and
        // flag, and the value takes the point's category name and flag as its format.
        if (isUseCategoryValues) {
            String categoryColumn = index >= 0 && index < categories.size() ? ((TickItem) (categories.get(index))).getFormatCode() : "";
            boolean categoryIsDate = index >= 0 && index < categories.size() ? ((TickItem) (categories.get(index))).isSourceLinked() : false;
            categoryText = index >= 0 && index < axis.categories.size()
                    ? NumberFormatter.format(model.getFormatInfo(), axis.categories.get(index), categoryColumn, categoryIsDate,
                            model.isSourceLinked())
                    : "";
        }
        valueText = NumberFormatter.format(model.getFormatInfo(), point.getValue(), valueFormat, isSourceLinked,
                model.isSourceLinked());
        if (isUseCategoryValues)
            valueText = NumberFormatter.format(model.getFormatInfo(), point.getValue(), point.getCategoryName(),
                    point.isCategoryFlag(), model.isSourceLinked());

        percentageText = NumberFormatter.format(model.getFormatInfo(), pointSum, percentageFormat, isSourceLinked,
                model.isSourceLinked());

        String separator = label.getSeparator();

        label.getFormat().applyStyle();
        label.prepareLeader();
        label.prepareSeparator();
        label.prepareFormat();

        String labelText = "";
        if (label.isShowSeriesName())
            labelText = labelText + seriesText;

        if (label.isShowCategoryName()) {
            if (!"".equals(labelText))
                labelText = labelText + separator;
            labelText = labelText + categoryText;
        }

        if (label.isShowValue()) {
            if (!"".equals(labelText))
                labelText = labelText + separator;
            labelText = labelText + valueText;
        }

        if (label.isShowPercentage()) {
            if (!"".equals(labelText))
                labelText = labelText + separator;
            labelText = labelText + percentageText;
        }

        return labelText;
    }

    /**
     * placeLabels is called for its effect of storing each label's bounds, which
     * measureRectOverflow reads next.
     */
    static PlotArea layoutLabelRects(RenderContext2 context, ChartSeries series, PlotArea plotArea, double[] values,
            DrawingColor[] colors, String[] labels) throws Exception {
        ChartModel model = series.getContext();
        SeriesPointCollection points = series.getPoints();

        PieLayout layout = new PieLayout(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight(),
                values, colors, model.getLabelOffset(), labels, points);

        layout.applySeries(series);
        PlotArea plotAreaAdj = new PlotArea();
        // plotAreaAdj is the caller's plotArea object, so the setters below change it too; without
        // outside labels it is returned as given.
        plotAreaAdj = plotArea;
        placeLabels(context, layout);

        if (series.getContext().getChartArea().isOutsideLabels()) {
            SizeF size = measureRectOverflow(plotArea, series);
            // Overflow is capped at 30% of each dimension: a 400 wide plot with labels 150 past an
            // edge is inset 120.
            if (size.getWidth() > plotArea.getWidth() * 0.3f)
                size.setWidth(plotArea.getWidth() * 0.3f);
            if (size.getHeight() > plotArea.getHeight() * 0.3f)
                size.setHeight(plotArea.getHeight() * 0.3f);

            // Overflow is truncated to whole units and taken off both sides, keeping the area
            // centred when labels spill one way.
            plotAreaAdj.setX(plotArea.getX() + (int) size.getWidth());
            plotAreaAdj.setWidth(plotArea.getWidth() - 2 * (int) size.getWidth());
            plotAreaAdj.setY(plotArea.getY() + (int) size.getHeight());
            plotAreaAdj.setHeight(plotArea.getHeight() - 2 * (int) size.getHeight());
            PlotArea[] plotAreaAdjHolder = new PlotArea[] { plotAreaAdj };
            // Padding 0 applies only the rotation and depth fit.
            adjustLabelBounds(plotAreaAdjHolder, model, 0);
            plotAreaAdj = plotAreaAdjHolder[0];
        }

        return plotAreaAdj;
    }

    /**
     * Stores each non-empty label's rectangle in its bounds and the returned list. The measuring
     * box is 17.5% of chart width for a bold font, 20% otherwise, with full chart height.
     */
    private static ArrayList placeLabels(RenderContext2 context, PieLayout layout) throws Exception {
        ArrayList labels = new ArrayList();
        TextFormat format = new TextFormat();
        format.setAlignment(1);
        format.setVerticalAlignment(1);

        ChartModel model = layout.getModel().getChartModel();
        double sum = 0;
        double[] values = layout.getValues();
        for (int i = 0; i < values.length; i += 1)
            sum += values[i];

        {
            for (RectPathAlt rect : layout.getRects()) {
                if (rect != null && rect.getText().length() >= 1) {
                    SeriesPoint labelPoint = rect.getPoint();
                    ChartSeries labelSeries = labelPoint.getOwner().getSeries();
                    DataLabel labelData = labelPoint.getLabel();

                    // Shares use the sum of the layout values, 0 when that sum is 0.
                    double pointSum = 0;
                    if (sum == 0)
                        pointSum = 0;
                    else
                        pointSum = Math.abs(labelPoint.getValue()) / sum;

                    float width = 0;
                    if (model.getChartArea().isOutsideLabels()) {
                        if (labelData.getFormat().getFont().isBold())
                            width = model.getWidth() * 0.175f;
                        else
                            width = model.getWidth() * 0.2f;
                    } else if (labelData.getFormat().getFont().isBold())
                        width = model.getWidth() * 0.175f;
                    else
                        width = model.getWidth() * 0.2f;

                    float height = model.getHeight();
                    SizeF size = GridlinePainter.measureLabel(context, model.getChartData(),
                            labelSeries.getGroupLevel(), labelPoint.isExploded(), pointSum, width, height, 0.0);

                    RectangleF.getEmpty();
                    float angle = 0;
                    PointF point = null;
                    // computeLabelPoint also returns the slice angle through a one-element array.
                    // Position 1 centres the label on the point at factor 0.25; position 3 uses
                    // 0.5 and moves the label back by its size times the angle's cosine and sine.
                    switch (labelData.getPosition()) {
                        case 1:
                            float[] angles = new float[] { angle };
                            point = rect.computeLabelPoint(0.25f, angles);
                            angle = angles[0];
                            point.setX(point.getX() - size.getWidth() / 2);
                            point.setY(point.getY() - size.getHeight() / 2);
                            break;
                        case 3:
                            float[] anglelib = new float[] { angle };
                            point = rect.computeLabelPoint(0.5f, anglelib);
                            angle = anglelib[0];
                            double rad = (angle * Math.PI) / 180;
                            if (angle > 270 || angle < 90)
                                point.setX(point.getX() - (float) (size.getWidth() * Math.cos(rad)));

                            if (angle > 0 && angle < 180)
                                point.setY(point.getY() - (float) (size.getHeight() * Math.sin(rad)));
                            break;
                        // Between 67.5 and 112.5 degrees the left shift grows from 0 to the full
                        // width, half at 90; from 112.5 to 247.5 the label sits fully left; from
                        // 247.5 to 292.5 the shift shrinks back to 0.
                        default:
                            float[] angle2 = new float[] { angle };
                            point = rect.computeLabelPoint(0.5f, angle2);
                            angle = angle2[0];
                            if (angle > 67.5 && angle < 112.5)
                                point.setX((float) (point.getX() - (angle - 67.5) * size.getWidth() / 45));
                            else if (angle >= 112.5 && angle <= 247.5)
                                point.setX(point.getX() - size.getWidth());
                            else if (angle > 247.5 && angle < 292.5)
                                point.setX((float) (point.getX() - size.getWidth() + (angle - 247.5) * size.getWidth() / 45));

                            // Angles 0 to 180 move the label down by the rect padding; 180 to 225
                            // raise it from half to full height (200 raises it 65/90); 225 to 315
                            // by the full height; 315 to 360 from full back to half.
                            if (angle >= 0 && angle <= 180) {
                                point.setY(point.getY() + rect.getPadding());
                            } else if (angle < 225 && angle > 180)
                                point.setY(point.getY() - (angle - 135) * size.getHeight() / 90);
                            else if (angle >= 225 && angle <= 315)
                                point.setY(point.getY() - size.getHeight());
                            else if (angle > 315 && angle <= 360)
                                point.setY(point.getY() - size.getHeight() + (angle - 315) * size.getHeight() / 90);
                            break;
                    }
                    RectangleF rk = new RectangleF(point, size);
                    // bounds gets its own copy of the rectangle.
                    labelData.bounds = new RectangleF(rk.getX(), rk.getY(), rk.getWidth(), rk.getHeight());
                    ListUtil.add(labels, rk);
                }
            }
        }

        return labels;
    }

    /**
     * Only positions 0, 4 and 9 count. Width keeps the largest spill past either side and height
     * past top or bottom; 6 on the left and 9 on the right give width 9.
     */
    private static SizeF measureLabelOverflow(RectangleF plotArea, ChartSeries series) {
        SizeF scores = new SizeF(0, 0);
        for (int i = 0; i < series.getPoints().getCount(); i++) {
            DataLabel label = series.getPoints().add(i).getLabel();
            if (label.getPosition() == 0 || label.getPosition() == 4 || label.getPosition() == 9) {
                SizeF[] scoresHolder = new SizeF[] { scores };
                expandOverflow(plotArea,
                        label.bounds, scoresHolder);
                scores = scoresHolder[0];
            }
        }

        return scores;
    }

    private static SizeF measureRectOverflow(PlotArea plotArea, ChartSeries series) {
        return measureLabelOverflow(
                new RectangleF(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight()), series);
    }

    /**
     * Null or empty bounds are ignored; values only grow from zero to the maximum.
     */
    private static void expandOverflow(RectangleF plotArea, RectangleF labels, SizeF[] spacesHolder) {
        if (labels == null || labels.isEmpty())
            return;

        if (labels.getLeft() < plotArea.getLeft()) {
            float delta = plotArea.getLeft() - labels.getLeft();
            if (delta > spacesHolder[0].getWidth())
                spacesHolder[0].setWidth(delta);
        }

        if (labels.getRight() > plotArea.getRight()) {
            float delta = labels.getRight() - plotArea.getRight();
            if (delta > spacesHolder[0].getWidth())
                spacesHolder[0].setWidth(delta);
        }

        if (labels.getTop() < plotArea.getTop()) {
            float delta = plotArea.getTop() - labels.getTop();
            if (delta > spacesHolder[0].getHeight())
                spacesHolder[0].setHeight(delta);
        }

        if (labels.getBottom() > plotArea.getBottom()) {
            float delta = labels.getBottom() - plotArea.getBottom();
            if (delta > spacesHolder[0].getHeight())
                spacesHolder[0].setHeight(delta);
        }
    }
}
