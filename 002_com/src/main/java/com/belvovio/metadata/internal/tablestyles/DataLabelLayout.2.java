/*
 * Lays out and draws chart data labels. layoutLabels centres each point's measured label on the
 * owner's anchor, or places it above or below the anchor for outside labels, and stores that
 * position through NumberFormatter.place. It then hands the stored frame bounds to layoutLabel.
 * layoutLabel builds the text from the series name, formatted value, line value and percentage,
 * writes padded frame bounds into the point's LabelOptions, optionally lays out a legend-key
 * graphic, and draws through LabelRenderer. positionLabel computes frame bounds for circular
 * charts.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class DataLabelLayout {
    static void layoutLabels(ItemList<PointRef> points, ChartModel model) {
        ItemList plotSeries = model.getSeriesList();
        for (int i = 0; i < points.size(); i++) {
            PointRef point = points.get_Item(i);
            int series = point.getSeriesIndex();
            int index = point.getPointIndex();
            PointF measureLabel = point.getOwner().measureLabel();
            boolean outside = point.isOutside();
            boolean above = point.isAbove();
            // Resolves the LabelOptions of this exact series and point, so the placement below
            // updates that point's own frame.
            LabelOptions textOptions = ((ShapeStyleResolver) ((ChartSeries) model.getSeriesList().get_Item(series))
                    .getPoints().get_Item(index)).getTextFrame();
            // The font size is converted to an int before measuring; the measured size is the box
            // used for centring.
            SizeF size = NumberFormatter.measure(plotSeries, series, index,
                    TypeConverter.toInt32(Float.valueOf(model.getTextOptions().getSize()), 13), model,
                    model.getValueAxis()).getSize();
            // By default the box is centred on the anchor, e.g. anchor (100, 50) with size 40x10
            // gives a top-left of (80, 45).
            float labelX = measureLabel.getX() - size.getWidth() / 2.0f;
            float labelY = measureLabel.getY() - size.getHeight() / 2.0f;
            // Outside labels stay horizontally centred but sit fully above the anchor (top = 50 -
            // 10 = 40) or start at it (top = 50).
            if (outside) {
                if (above) {
                    labelY = measureLabel.getY() - size.getHeight();
                } else {
                    labelY = measureLabel.getY();
                }
            }
            NumberFormatter.place(labelX, labelY, textOptions, size.getSize(), model);
            float shapeWeight = point.getOffset();
            // The bounds that place just stored are read back here and become the area used for
            // text layout.
            layoutLabelAtPosition(plotSeries, series, index, textOptions.labelLayout.bounds.copy(), model,
                    model.getValueAxis(), shapeWeight);
        }
    }

    /**
     * Centres horizontally and offsets vertically by height minus 4 when above, height plus 4
     * otherwise; e.g. x 10, width 20, y 0, height 30, above gives (20, 26).
     */
    static PointF computeOffset(float x, float width, float y, float height, boolean above) {
        float xoffset = width / 2.0f;
        float distance = 4f;
        float yoffset;
        if (above) {
            yoffset = height - distance;
        } else {
            yoffset = height + distance;
        }
        return new PointF(x + xoffset, y + yoffset);
    }

    /**
     * Converts the integer rectangle to a RectF and delegates unchanged to layoutLabel.
     */
    static void layoutLabelAtPosition(ItemList<ChartSeries> plotSeries, int series, int index,
                                      Rectangle rectangle, ChartModel model, ChartAxis axis,
                                      float shapeWeight) {
        layoutLabel(plotSeries, series, index, new RectF(rectangle.getX(), rectangle.getY(), rectangle.getWidth(),
                rectangle.getHeight()), model, axis, shapeWeight);
    }

    /**
     * Builds and draws the label of point index in series series. axis selects which category data
     * feed the value, and shapeWeight passes through to LabelRenderer.
     */
    static void layoutLabel(ItemList<ChartSeries> plotSeries, int series, int index, RectF area, ChartModel model,
                            ChartAxis axis, float shapeWeight) {
        ChartSeries plotSeries1 = plotSeries.get_Item(series);
        ShapeStyleResolver point = (ShapeStyleResolver) plotSeries1.getPoints().get_Item(index);
        LabelOptions textFrameOptions = point.getTextFrame();
        // A hidden label is still drawn when it has custom text-box text; only hidden with no text
        // returns early.
        if (!textFrameOptions.getLabel().isVisible() && StringHelper.isNullOrEmpty(textFrameOptions.getTextBox()
                .getText())) {
            return;
        }
        // A label with no explicit Y (NaN) is skipped when its area starts above 0 or ends below
        // plotY + plotHeight.
        if (FloatChecks.isNaN(textFrameOptions.getLabel().getY()) && (area.getTop() < 0.0f ||
                area.getBottom() > model.getPlotY() + model.getPlotHeight())) {
            return;
        }
        // Circular charts re-derive the area through positionLabel, which writes
        // labelLayout.bounds; the rest of the method works from those bounds.
        if (ChartTypes.isCircular(model.getChart().getType())) {
            positionLabel(area.getLeft(), area.getTop(), textFrameOptions, area.getMeasure().getSize(), model);
            Rectangle frameRect = textFrameOptions.labelLayout.bounds.copy();
            area = new RectF(frameRect.getX(), frameRect.getY(), frameRect.getWidth(), frameRect.getHeight());
        }
        boolean hasCategoryRange = false;
        ItemList categoryItems;
        ItemList secondaryCategoryItems;
        // Axis type 0 uses the primary category range and items, and any other type uses the
        // secondary ones; a range counts only when it is non-null and non-empty.
        if (axis.getAxisType() == 0) {
            RangeCollection range = model.getChart().getSettings().getCategoryRange();
            hasCategoryRange = range != null && range.size() > 0;
            categoryItems = model.getCategoryItems();
            secondaryCategoryItems = categoryItems;
        } else {
            RangeCollection range = model.getChart().getSettings().getSecondaryRange();
            hasCategoryRange = range != null && range.size() > 0;
            categoryItems = model.getSecondaryCategoryItems();
            secondaryCategoryItems = categoryItems;
        }
        String format = textFrameOptions.getLabel().getFormat().getPattern();
        boolean sourceLinked = false;
        // useGeneral switches to the point's own formats when the label format is source-linked or
        // its pattern is exactly "General".
        boolean useGeneral = textFrameOptions.getLabel().getFormat().isSourceLinked() || "General".equals(textFrameOptions
                .getLabel().getFormat().getPattern());
        String seriesName = plotSeries1.getName();
        boolean usesSecondaryValue = false;
        String value = null;
        // XY series format the point's X value; under useGeneral the alt-text format replaces the
        // label pattern and decides the secondary-format flag.
        if (ChartTypes.isXYType(plotSeries1.getSeriesChart().getType())) {
            Double xVal = point.getLineOffset();
            value = NumberFormatter.format(xVal, format, sourceLinked);
            if (useGeneral) {
                value = NumberFormatter.format(xVal, point.getAltText(), false);
                usesSecondaryValue = NumberFormatter.usesSecondaryFormat(xVal, point.getAltText());
            }
        } else if (hasCategoryRange) {
            // Indices past the category list give an empty category and no source formatting, so
            // extra points get empty values.
            String category = index >= categoryItems.size()
                    ? ""
                    : ((CategoryItem) secondaryCategoryItems.get_Item(index)).getText();
            boolean originalSourceLinked = index >= categoryItems.size()
                    ? false
                    : ((CategoryItem) secondaryCategoryItems.get_Item(index)).isFormatted();
            // Under useGeneral the category text becomes the format and its formatted flag becomes
            // sourceLinked; a null format falls back to the axis scale pattern.
            format = useGeneral ? category : format;
            sourceLinked = useGeneral ? originalSourceLinked : sourceLinked;
            if (format == null) {
                format = axis.getScale().getPattern();
            }
            if (index < categoryItems.size()) {
                Object catVal = ((CategoryItem) categoryItems.get_Item(index)).getValue();
                // A parse result of -1 yields an empty value instead of formatting the display
                // value.
                int itemCount = AxisScaler.parseTickValue(catVal, false);
                Object displayVal = ((CategoryItem) secondaryCategoryItems.get_Item(index)).getValue();
                value = itemCount == -1
                        ? StringHelper.EMPTY
                        : NumberFormatter.format(displayVal, format, sourceLinked);
                if (useGeneral) {
                    usesSecondaryValue = NumberFormatter.usesSecondaryFormat(catVal, format);
                }
            } else {
                value = StringHelper.EMPTY;
            }
        } else {
            // Without a category range the value comes from the axis labels at the same index, and
            // is empty when the index is out of range.
            value = index >= axis.labels.size()
                    ? StringHelper.EMPTY
                    : NumberFormatter.format(axis.labels.get_Item(index), format, sourceLinked);
            if (index < axis.labels.size() && useGeneral) {
                usesSecondaryValue = NumberFormatter.usesSecondaryFormat(axis.labels.get_Item(index), format);
            }
        }
        ChartAxis labelAxis = ChartLabelLayout.selectAxisContext(axis);
        // Linear scales map the line value through toAxisValue; other scales keep it and multiply
        // by the axis label scale, e.g. 2 with scale 100 shows 200.
        double lineValue = point.getLineWidth();
        double lineScaledValue = labelAxis.getScale().isLinear() ? labelAxis.toAxisValue(lineValue) : lineValue;
        double lineDisplayValue = labelAxis.getScale().isLinear()
                ? lineScaledValue
                : lineScaledValue * ChartLabelLayout.getLabelScale(labelAxis);
        String linePercentage = NumberFormatter.format(Double.valueOf(lineDisplayValue), format, sourceLinked);
        boolean usesSecondaryPercentage = false;
        // Under useGeneral the format is the display label when the linked source format is
        // source-linked, otherwise the line label; the secondary check always uses the line label.
        if (useGeneral) {
            String lineFormat = textFrameOptions.getLabel().getLinkedFormat().getSource().getFormat().isSourceLinked()
                    ? point.getDisplayLabel()
                    : point.getLineLabel();
            linePercentage = NumberFormatter.format(Double.valueOf(lineDisplayValue), lineFormat, false);
            usesSecondaryPercentage = NumberFormatter.usesSecondaryFormat(lineDisplayValue, point.getLineLabel());
        }
        // The percentage formats the line cap size, using the point description as the format
        // under useGeneral; it is appended only for percent-stacked charts.
        String percentage = NumberFormatter.format(Double.valueOf(point.getLineCapSize()), format, sourceLinked);
        if (useGeneral) {
            percentage = NumberFormatter.format(Double.valueOf(point.getLineCapSize()), point.getDescription(), false);
        }
        // The separator is a comma unless the label format supplies a non-empty one.
        String labelSeparator = ",";
        if (!StringHelper.isNullOrEmpty(textFrameOptions.getLabel().getFormat().getSeparator())) {
            labelSeparator = textFrameOptions.getLabel().getFormat().getSeparator();
        }
        Font textFont = textFrameOptions.getFont();
        ColorValue textColor = textFrameOptions.getColorBox().getColor();
        int textAlignment = TypeConverter.toInt32(textFrameOptions.getAlignment(), 13);
        SizeF cellSize = ShapeLayout.getCellSize(model).getSize();
        // The area is converted to whole units for the frame and text rectangles.
        int x = TypeConverter.toInt32(area.getLeft(), 13);
        int y = TypeConverter.toInt32(area.getTop(), 13);
        int width = TypeConverter.toInt32(area.getWidth(), 13);
        int height = TypeConverter.toInt32(area.getHeight(), 13);
        // Padding of 3 is always added on top and bottom, and on left and right only with a legend
        // key; area 10,20,50x12 gives frame 10,17,50x18, or 7,17,56x18 with a key.
        final int extra = 3;
        LabelFormat valueFormat = textFrameOptions.getLabel().getFormat();
        int frameX = x;
        int frameY = y;
        int frameWidth = width;
        int frameHeight = height;
        if (valueFormat.hasLegendKey()) {
            frameX -= extra;
        }
        frameY -= extra;
        if (valueFormat.hasLegendKey()) {
            frameWidth += 2 * extra;
        }
        frameHeight += 2 * extra;
        // The padded frame, not the text rectangle, is what later readers of labelLayout.bounds
        // see.
        textFrameOptions.labelLayout.bounds = new Rectangle(frameX, frameY, frameWidth, frameHeight);
        textFrameOptions.labelLayout.invalidate();
        // With a legend key, a cell-sized graphic is placed at the area's top-left and the text
        // shrinks from the left; cell width 8 turns x 10, width 50 into x 18, width 42.
        if (valueFormat.hasLegendKey()) {
            ShapeLayout.layoutItemGraphic(new RectF(area.getLeft(), area.getTop(), cellSize.getWidth(),
                    cellSize.getHeight()).toRectangle(), plotSeries1, point);
            x += TypeConverter.toInt32(cellSize.getWidth(), 13);
            width -= TypeConverter.toInt32(cellSize.getWidth(), 13);
        }
        String labelText = StringHelper.EMPTY;
        // Custom text-box text replaces the generated text; otherwise the parts join in the order
        // name, value, line value, percentage, with separators only after a non-empty prefix, e.g.
        // "S,5".
        if (StringHelper.isNullOrEmpty(textFrameOptions.getTextBox().getText())) {
            if (valueFormat.showSeriesName()) {
                labelText = StringHelper.concat(labelText, seriesName);
            }
            if (valueFormat.showValue()) {
                if (!StringHelper.isNullOrEmpty(labelText)) {
                    labelText = StringHelper.concat(labelText, labelSeparator);
                }
                labelText = StringHelper.concat(labelText, value);
            }
            if (valueFormat.showCategory()) {
                if (!StringHelper.isNullOrEmpty(labelText)) {
                    labelText = StringHelper.concat(labelText, labelSeparator);
                }
                labelText = StringHelper.concat(labelText, linePercentage);
            }
            if (valueFormat.showPercent() && ChartTypes.isPercentStacked(plotSeries1.getSeriesChart().getType())) {
                if (!StringHelper.isNullOrEmpty(labelText)) {
                    labelText = StringHelper.concat(labelText, labelSeparator);
                }
                labelText = StringHelper.concat(labelText, percentage);
            }
        } else {
            labelText = textFrameOptions.getTextBox().getText();
        }
        Rectangle measuredRectangle = new Rectangle(x, y, width, height);
        // If either the value or the line value uses a secondary format, the text colour falls
        // back to ColorValue's default.
        if (usesSecondaryValue || usesSecondaryPercentage) {
            textColor = ColorValue.defaultValue();
        }
        // The text gets the unpadded text rectangle, while border, background and alignment travel
        // in LabelStyle.
        TextSpec textSpec = new TextSpec(labelText, RectF.fromRectangle(measuredRectangle).toRectangle(), 2, 1,
                textFont, textColor.getColor());
        LabelStyle labelStyle = new LabelStyle(textFrameOptions.getBorder(), textFrameOptions.getBackground(), textAlignment);
        LabelRenderer.draw(textSpec, labelStyle, model, shapeWeight);
    }

    /**
     * Sets labelLayout.bounds for a label of measuredSize at (labelX, labelY), rounding the
     * position and rounding the size up.
     */
    private static void positionLabel(float labelX, float labelY, LabelOptions textFrameOptions, SizeF measuredSize,
                                      ChartModel model) {
        if (textFrameOptions.isCustomLayout()) {
            textFrameOptions.labelLayout.bounds = new Rectangle(MathUtil.round(labelX), MathUtil.round(labelY), MathUtil
                    .ceil(measuredSize.getWidth()), MathUtil.ceil(measuredSize.getHeight()));
            // Custom layouts trim the width so the label does not pass the chart's right edge; x
            // 480, width 40 and a right edge of 500 give width 20.
            float right = (float) textFrameOptions.labelLayout.bounds.getX() + textFrameOptions.labelLayout.bounds.getWidth();
            float maxRight = model.getChart().getX() + model.getChart().getWidth();
            if (right > maxRight) {
                textFrameOptions.labelLayout.bounds.setWidth(TypeConverter.toInt32(
                        textFrameOptions.labelLayout.bounds.getWidth() - (right - maxRight), 13));
            }
        } else {
            // Negative coordinates fall back to the plot origin, then the box is pulled inside the
            // right and bottom edges; plotX 0, width 300, x 280, box 40 gives x 260.
            float px = labelX >= 0.0f ? labelX : model.getPlotX();
            float py = labelY >= 0.0f ? labelY : model.getPlotY();
            px = px + measuredSize.getWidth() <= model.getPlotX() + model.getPlotWidth() ? px : model
                    .getPlotWidth() - measuredSize.getWidth() + model.getPlotX();
            py = py + measuredSize.getHeight() <= model.getPlotY() + model.getPlotHeight() ? py : model
                    .getPlotHeight() - measuredSize.getHeight() + model.getPlotY();
            // Label X and Y act as fractions of plot width and height added to the position; dx
            // 0.1 on a 300-wide plot moves the label 30.
            float dx = textFrameOptions.getLabel().getX();
            float dy = textFrameOptions.getLabel().getY();
            // Bar-like charts negate dy for a reversed value axis and dx for a reversed category
            // axis; column-like charts swap which offset each axis negates.
            if (ChartTypes.isBarLike(textFrameOptions.getModel().getChart().getType())) {
                if (textFrameOptions.getModel().getValueAxis().getScale() != null && textFrameOptions.getModel()
                        .getValueAxis().getScale().isReversed()) {
                    dy *= -1.0f;
                }
                if (textFrameOptions.getModel().getCategoryAxis().getScale() != null && textFrameOptions.getModel()
                        .getCategoryAxis().getScale().isReversed()) {
                    dx *= -1.0f;
                }
            }
            if (ChartTypes.isColumnLike(textFrameOptions.getModel().getChart().getType())) {
                if (textFrameOptions.getModel().getValueAxis().getScale() != null && textFrameOptions.getModel()
                        .getValueAxis().getScale().isReversed()) {
                    dx *= -1.0f;
                }
                if (textFrameOptions.getModel().getCategoryAxis().getScale() != null && textFrameOptions.getModel()
                        .getCategoryAxis().getScale().isReversed()) {
                    dy *= -1.0f;
                }
            }
            textFrameOptions.labelLayout.bounds = new Rectangle(TypeConverter.toInt32(Float.valueOf(MathUtil.round(px)
                    + model.getPlotWidth() * dx), 13), MathUtil.round(py) + TypeConverter.toInt32(Float.valueOf(
                    model.getPlotHeight() * dy), 13), MathUtil.ceil(measuredSize.getWidth()),
                    MathUtil.ceil(measuredSize.getHeight()));
        }
    }
}
