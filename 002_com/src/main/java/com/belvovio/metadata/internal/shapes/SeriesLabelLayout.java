/*
 * Lays out and draws the first series of a pie-style chart whose points come from the shape's
 * paragraphs. applySeriesPadding insets the plot area when labels are shown. renderSeries colors
 * the points, builds labels with buildSeriesLabelText and fits the model's plot area with
 * adjustSeriesBounds. It then halves thick borders while drawing and renders slices then labels
 * inside a saved graphics state. Areas passed in one-element arrays are changed in place, and
 * adjustSeriesBounds writes the model's depth ratio.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.StringHelper;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.graphics.GraphicsState;

import java.util.ArrayList;

final class SeriesLabelLayout {

    /**
     * Only chart types 45 and 48 with a positive-size area are changed. Shown labels take a fixed
     * 4 per side; with a text flag paragraph and stroke kind 4 or 0 a further round(6 * paddingX /
     * 100) and round(6 * paddingY / 100) follow, so paddingX 50 gives 3.
     */
    static void applySeriesPadding(ChartModel2 model, PlotArea[] areas, Shape2 series) throws Exception {
        if (areas[0].getWidth() <= 0 || areas[0].getHeight() <= 0)
            return;

        if (model.getChartType() != 45 && model.getChartType() != 48)
            return;

        if (model.getChartArea().isShowLabels()) {
            int labelPaddingValue = 4;
            // To compensate border padding
            areas[0].setX(areas[0].getX() + labelPaddingValue);
            areas[0].setY(areas[0].getY() + labelPaddingValue);
            areas[0].setWidth(areas[0].getWidth() - 2 * labelPaddingValue);
            areas[0].setHeight(areas[0].getHeight() - 2 * labelPaddingValue);

            if (series.hasTextFlagParagraph() && (series.getStrokeFormat().getKind() == 4
                    || series.getStrokeFormat().getKind() == 0)) {
                int paddingX = MathUtil.round((double) (6f * (model.getPaddingX() / 100f)));
                int paddingY = MathUtil.round((double) (6f * (model.getPaddingY() / 100f)));
                areas[0].setX(areas[0].getX() + paddingX);
                areas[0].setY(areas[0].getY() + paddingY);
                areas[0].setWidth(areas[0].getWidth() - 2 * paddingX);
                areas[0].setHeight(areas[0].getHeight() - 2 * paddingY);
            }
        }
    }

    /**
     * First insets by 3 per 400 units, so a 400 by 800 area loses 3 left and right and 6 top and
     * bottom. With f = sin(rotation) + kDepth * depthPercent / 100 * cos(rotation), the height
     * becomes width * f when that fits, else the width becomes height / f, recentred on that axis
     * with no further inset.
     */
    private static void adjustSeriesBounds(PlotArea[] areas, ChartModel2 model) {
        int paddingX = MathUtil.round((double) (3f * (areas[0].getWidth() / 400f)));
        int paddingY = MathUtil.round((double) (3f * (areas[0].getHeight() / 400f)));
        areas[0].setX(areas[0].getX() + paddingX);
        areas[0].setY(areas[0].getY() + paddingY);
        areas[0].setWidth(areas[0].getWidth() - 2 * paddingX);
        areas[0].setHeight(areas[0].getHeight() - 2 * paddingY);
        // Corrects offset and sizes for the rotation and depth of the chart.
        double kDepth = 0.1428571492433548 / Math.cos((10 * Math.PI) / 180);
        double a = (model.getRotation() * Math.PI) / 180;
        double w = areas[0].getWidth() * (Math.sin(a) + kDepth * model.getDepthPercent() / 100 * Math.cos(a));
        double h = areas[0].getHeight() / (Math.sin(a) + kDepth * model.getDepthPercent() / 100 * Math.cos(a));
        if (w <= areas[0].getHeight()) {
            areas[0].setY(MathUtil.toFloat(areas[0].getY() + areas[0].getHeight() / 2f - w / 2f));
            areas[0].setHeight(MathUtil.toFloat(w));
        } else {
            areas[0].setX(MathUtil.toFloat(areas[0].getX() + areas[0].getWidth() / 2f - h / 2f));
            areas[0].setWidth(MathUtil.toFloat(h));
        }
        // Computed from the final width and height.
        model.setDepth((float) (areas[0].getWidth() * kDepth * model.getDepthPercent() / 100 * Math.cos(a)
                / areas[0].getHeight()));
    }

    /// <summary>
    /// Renders the Series.
    /// </summary>
    /// <param name="context">The render context.</param>
    /// <param name="model">The chart model.</param>
    static void renderSeries(RenderContext2 context, ChartModel2 model) throws Exception {

        // Only the first series entry is drawn, cast to Shape2. With isCustomPosition each point
        // gets a palette color, one per point from the model's series color index; otherwise all
        // get the shape's effects color.
        Shape2 shape = (Shape2) model.getChartData().getSeriesList().get(0);
        SeriesPointCollection2 points = shape.getParagraphs();

        DrawingColor[] colors = new DrawingColor[points.getCount()];
        DrawingColor[] pointColors = model.getColorScheme().getPalette().getColors(model.getSeriesColorIndex(),
                points.getCount());
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint2 point = points.getPoint(i);
            if (shape.isCustomPosition())
                point.getFill().setColor(pointColors[i]);
            else
                point.getFill().setColor(shape.getEffects().getColor());

            colors[i] = point.getFill().getColor();
        }

        double[] values = new double[points.getCount()];
        // Absolute values size the slices.
        for (int i = 0; i < points.getCount(); i++)
            values[i] = Math.abs(points.getPoint(i).getValue());

        // calculate sum of all values
        String[] labels = new String[points.getCount()];
        double sum = 0;
        for (int i = 0; i < points.getCount(); i++)
            sum += Math.abs(points.getAt(i).getValue());

        // A zero absolute sum returns before bounds, borders or graphics state are touched, so an
        // all-zero series draws nothing.
        if (sum == 0)
            return;

        for (int i = 0; i < points.getCount(); i++) {
            double value = points.getPoint(i).getValue();
            labels[i] = buildSeriesLabelText(shape, i, sum == 0 ? 0 : Math.abs(value) / sum);
        }

        PlotArea plotArea = model.getChartArea().plotArea;
        PlotArea[] plotAreaHolder = new PlotArea[] { plotArea };
        // The holder wraps the model's own plot area object, so the model's area is changed in
        // place.
        adjustSeriesBounds(plotAreaHolder, model);
        plotArea = plotAreaHolder[0];

        // Borders wider than 1 are halved for drawing, the original kept in the stroke's width
        // field: 3 is drawn as 1.5 and set back to 3 after rendering. Borders of 1 or less are not
        // halved.
        float scale = 0.5f;
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint2 point = points.getPoint(i);
            if (point.getBorder().isVisible()) {
                if (point.getBorder().getStrokeFormat().getWidth() > 1) {
                    point.getBorder().getStrokeFormat().width = point.getBorder().getStrokeFormat().getWidth();
                    point.getBorder().getStrokeFormat()
                            .setWidth(point.getBorder().getStrokeFormat().getWidth() * scale);
                }
            }
        }

        // State is saved before flag 4 is set so the final restore undoes it.
        GraphicsState graphicsState = context.saveState();
        context.setFlag(4, true);

        PieChartLayout layout = new PieChartLayout(plotArea.getX(), plotArea.getY(), plotArea.getWidth(),
                plotArea.getHeight(),
                values, colors, model.getLabelPadding(), labels, points);
        // The layout is released even if applying or rendering throws.
        try {
            layout.applyChart(shape);
            layout.renderSlices(context);
            layout.renderLabels(context, shape);
        } finally {
            if (layout != null)
                layout.release();
        }

        // Restores each visible border whose saved width is non-zero.
        for (int i = 0; i < points.getCount(); i++) {
            SeriesPoint2 point = points.getPoint(i);
            if (point.getBorder().isVisible() && point.getBorder().getStrokeFormat().width != 0)
                point.getBorder().getStrokeFormat().setWidth(point.getBorder().getStrokeFormat().width);
        }

        context.restoreState(graphicsState);
    }

    /**
     * Returns "" for points PointFilter skips. Category, value and percentage text are formatted
     * first, then joined in the order series, category, value, percentage with the separator after
     * any text built, or substituted into custom text.
     */
    private static String buildSeriesLabelText(Shape2 series, int index, double pointSum) {
        ChartModel2 model = series.getContext();
        SeriesPoint2 point = series.getParagraphs().getPoint(index);
        ArrayList categories = model.getChartData().getCategoryItems();
        AxisInfo2 axis = model.getAxisInfo();

        if (PointFilter.shouldSkip(point))
            return "";

        PointFormat pointFormat = point.getFormat();

        String seriesText = "";
        String categoryText = "";
        String valueText = "";
        String percentageText = "";

        seriesText = series.getName();

        // Showing percentages forces the source-linked path for category and value, and an empty
        // format code elsewhere.
        boolean isSourceLinkedCategory = pointFormat.isUseSourceFormat();
        if (pointFormat.isShowPercentage()) {
            isSourceLinkedCategory = true;
        }

        String categoryFormat = pointFormat.isShowPercentage() ? "" : pointFormat.getNumberFormat();

        String categoryValueText = "";
        // The linked path uses the matching category entry's format code and flag; an index
        // outside the axis categories gives the model's name on either path.
        if (isSourceLinkedCategory) {
            String xValueColumn = index >= 0 && index < categories.size() ? ((CategoryEntry) categories.get(index)).getFormatCode() : "";
            boolean isDateXValue = index >= 0 && index < categories.size() ? ((CategoryEntry) categories.get(index)).isSourceLinked() : false;
            categoryValueText = index >= 0 && index < axis.categories.size() ? DataLabelPlacer.formatValue(model.getFormatInfo(), axis.categories.get(index), xValueColumn, isDateXValue,
                    model.isSourceLinked()) : model.getName();
        } else if (index < 0 || index >= axis.categories.size()) {
            categoryValueText = model.getName();
        } else {
            // Here an index within the axis list is read from axis.categories.
            categoryValueText = DataLabelPlacer.formatValue(model.getFormatInfo(), axis.categories.get(index), categoryFormat, pointFormat.isShowCategoryName(),
                    model.isSourceLinked());
        }
        categoryText = categoryValueText;

        boolean isSourceLinkedValue = pointFormat.isUseSourceFormat();
        if (pointFormat.isShowPercentage()) {
            isSourceLinkedValue = true;
        }

        String valueFormat = pointFormat.isShowPercentage() ? "" : pointFormat.getNumberFormat();
        String YValueText = "";

        // Linked values use the point's category text and flag as format; others use the number
        // format with its auto-format flag.
        if (isSourceLinkedValue) {
            YValueText = DataLabelPlacer.formatValue(model.getFormatInfo(), point.getValue(), point.getCategoryText(),
                    point.isCategoryFlag(), model.isSourceLinked());
        } else {
            YValueText = DataLabelPlacer.formatValue(model.getFormatInfo(), point.getValue(), valueFormat, pointFormat.isAutoFormat(),
                    model.isSourceLinked());
        }
        valueText = YValueText;

        String percentageFormat = "";
        // "0%" is used when the format is source-linked, empty or "General", e.g. share 0.25 under
        // "0%"; any other number format applies to the share as written.
        if (pointFormat.isUseSourceFormat() || "".equals(pointFormat.getNumberFormat())
                || "General".equals(pointFormat.getNumberFormat())) {
            percentageFormat = "0%";
            percentageText = DataLabelPlacer.formatValue(model.getFormatInfo(), pointSum, percentageFormat, false,
                    model.isSourceLinked());
        } else {
            percentageFormat = "".equals(pointFormat.getNumberFormat()) ? "0%" : pointFormat.getNumberFormat();
            percentageText = DataLabelPlacer.formatValue(model.getFormatInfo(), pointSum, percentageFormat, pointFormat.isAutoFormat(),
                    model.isSourceLinked());
        }

        String separator = pointFormat.getSeparator();

        String labelText = "";
        // A null custom text gives the standard joined label.
        if (pointFormat.getCustomText() == null) {
            if (pointFormat.isShowSeriesName())
                labelText = labelText + seriesText;

            if (pointFormat.isShowCategoryName()) {
                if (!"".equals(labelText))
                    labelText = labelText + separator;
                labelText = labelText + categoryText;
            }

            if (pointFormat.isShowValue()) {
                if (!"".equals(labelText))
                    labelText = labelText + separator;
                labelText = labelText + valueText;
            }

            if (pointFormat.isShowPercentage()) {
                if (!"".equals(labelText))
                    labelText = labelText + separator;
                labelText = labelText + percentageText;
            }
        } else {
            // multiples runs
            if (pointFormat.isRichText()) {
                // Each run has at most one placeholder kind replaced, the first found in the order
                // series name, category, value, percentage, so "[SERIES NAME] [VALUE]" keeps its
                // value placeholder. setText overwrites the run, so later calls see substituted
                // text.
                for (int i = 0; i < pointFormat.getRuns().getCount(); i++) {
                    TextRun textRun = pointFormat.getRuns().getRun(i);
                    if (textRun.getText().indexOf("[SERIES NAME]") >= 0) {
                        textRun.setText(StringHelper.replace(textRun.getText(), "[SERIES NAME]", seriesText));
                    } else if (textRun.getText().indexOf("[CATEGORY NAME]") >= 0) {
                        textRun.setText(StringHelper.replace(textRun.getText(), "[CATEGORY NAME]", categoryText));
                    } else if (textRun.getText().indexOf("[VALUE]") >= 0) {
                        textRun.setText(StringHelper.replace(textRun.getText(), "[VALUE]", valueText));
                    } else if (textRun.getText().indexOf("[PERCENTAGE]") >= 0) {
                        textRun.setText(StringHelper.replace(textRun.getText(), "[PERCENTAGE]", percentageText));
                    }

                    labelText = labelText + textRun.getText();
                }
            } else {
                // single run
                labelText = pointFormat.getCustomText();
                // empty
                if ("".equals(labelText))
                    return "";

                // Likewise one kind only; [XVALUE] takes the category text, [YVALUE] the value
                // text, and other text is returned as written.
                if (labelText.indexOf("[SERIES NAME]") >= 0) {
                    labelText = StringHelper.replace(labelText, "[SERIES NAME]", seriesText);
                } else if (labelText.indexOf("[CATEGORY NAME]") >= 0) {
                    labelText = StringHelper.replace(labelText, "[CATEGORY NAME]", categoryText);
                } else if (labelText.indexOf("[VALUE]") >= 0) {
                    labelText = StringHelper.replace(labelText, "[VALUE]", valueText);
                } else if (labelText.indexOf("[XVALUE]") >= 0) {
                    labelText = StringHelper.replace(labelText, "[XVALUE]", categoryText);
                } else if (labelText.indexOf("[YVALUE]") >= 0) {
                    labelText = StringHelper.replace(labelText, "[YVALUE]", valueText);
                }
            }
        }

        return labelText;
    }

}
