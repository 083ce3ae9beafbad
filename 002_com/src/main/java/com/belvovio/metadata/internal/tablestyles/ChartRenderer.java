/*
 * Renders a chart's data table: a row of category labels above the value columns, optional stacked
 * parent-category bands, then one row per series with an optional legend key, the series name and
 * each point's formatted value. The sizing helpers measure the same labels and names that
 * drawChart later draws. calculateCategoryAreaHeight stores the category row height in the chart
 * context, and drawChart reads that height there together with the series area size and axis
 * offset. Borders and grid lines are switched on by the data table's format flags. The copy, clone
 * and equality members carry no state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Color;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Font;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class ChartRenderer extends ChartRendererBase {

    public ChartRenderer() {
    }

    /**
     * Draws nothing unless the data table is visible. xCoord is the left edge of the value
     * columns, and the series-name column sits to its left, as wide as the series area.
     * yCoordHeading is the top of the category label row, and series rows begin one axis offset
     * below it. invertIfNegative is only passed on to ShapeLayout.collectSeries when it picks the
     * series rows.
     */
    static void drawChart(int xCoord, int yCoordHeading, int width, boolean invertIfNegative, ChartModel4 chart) {
        if (!chart.getDataTable().isVisible())
            return;
        ChartFontFormat fontFormat = ((ChartFontFormat) chart.getDataTable().getFormat());
        // The margin is the measured width of "a", times the axis label offset, divided by 300 in
        // integer arithmetic. For example, a 6 px glyph with offset 100 gives 6*100/300 = 2, while
        // small widths or offsets truncate to 0.
        int chartSymbolMarginX = TextMeasurer2.measureText("a", chart.getContext().getMeasuringFont()).copy().getWidth() * chart.getCategoryAxis().getLabelOffset() / 300;
        ImageSize categoryAreaSize = chart.getContext().getSeriesAreaSize().copy();
        // The values rectangle spans the category label row plus every series row, so its height
        // is the series-area height plus the axis offset.
        int categoryAreaHeight = categoryAreaSize.getHeight() + chart.getContext().getAxisOffset();
        SizeF size = ShapeLayout.getLegendKeySize(chart).copy();
        ItemList<Series> series = ShapeLayout.collectSeries(true, invertIfNegative, chart.getContext().getSeries(), chart);
        Rectangle2 valuesRect = new Rectangle2(xCoord, yCoordHeading, width, categoryAreaHeight);
        // The categories rectangle starts one series-area width to the left and one axis offset
        // below the heading. It therefore covers the name column and the value cells of the series
        // rows, but not the category label row.
        Rectangle2 categoriesRect = new Rectangle2(xCoord - categoryAreaSize.getWidth(), yCoordHeading + chart.getContext().getAxisOffset(), width + categoryAreaSize.getWidth(), categoryAreaSize.getHeight());
        if (fontFormat.hasOutline()) {
            ChartPainter.drawRectangle(chart.getContext().getLineColor().copy(), Color.defaultFill.copy(), chart, RectangleF.fromRectangle(valuesRect).copy(), (BorderFormat) fontFormat.getBorder());
            ChartPainter.drawRectangle(chart.getContext().getLineColor().copy(), Color.defaultFill.copy(), chart, RectangleF.fromRectangle(categoriesRect).copy(), (BorderFormat) fontFormat.getBorder());
        }
        // Series rows split the series-area height evenly; for example, 60 px over 3 series gives
        // 20 px rows. With no series the float division yields Infinity, and the loops below then
        // draw no rows.
        float rowHeight = (float) categoryAreaSize.getHeight() / series.size();
        if (fontFormat.hasHorizontalBorder()) {
            // Starting at 1 gives n-1 inner separators for n series; the outer edges come from the
            // outline rectangles.
            for (int i = 1; i < series.size(); i++) {
                float x1 = categoriesRect.getLeft();
                float y = categoriesRect.getTop() + i * rowHeight;
                float x2 = categoriesRect.getRight();
                ChartPainter.drawLine(new PointF(x1, y), new PointF(x2, y), chart.getContext().getLineColor().copy(), (LineFormat) fontFormat.getBorder().getLineFormat(), chart);
            }

        }
        int categoriesNumber = ChartModel4.countCategories(chart.getSeriesList());
        Font font = chart.getContext().getDrawingFont();
        // Each category gets an equal share of the width, e.g. 300 px over 5 categories gives 60
        // px. A category count of 0 makes this Infinity, and the label loop below then does not
        // run.
        float columnWidth = (float) width / categoriesNumber;
        ItemList<CategoryItem> categoryItems = chart.getCategoryItems();
        ItemList<CategoryItem>[] stackedCategories = chart.getCategoryLevels();
        // Labels go through the item's own number format when either multi-level labels are on or
        // category levels exist, and in both cases only if at least one category item exists.
        boolean showParentCategories = false;
        if (chart.getCategoryAxis().hasMultiLevelLabels() && categoryItems.size() > 0)
            showParentCategories = true;
        if (stackedCategories != null && stackedCategories.length > 0 && categoryItems.size() > 0)
            showParentCategories = true;
        // The vertical line at each column's left edge is only as tall as the category row, which
        // was stored in the context by calculateCategoryAreaHeight.
        for (int i = 0; i < categoriesNumber; ++i) {
            if (fontFormat.hasVerticalBorder()) {
                float startXtext = xCoord + columnWidth * i;
                float startYtext = valuesRect.getTop();
                float endXtext = startXtext;
                float endYtext = startYtext + chart.getContext().getCategoryRowHeight();
                ChartPainter.drawLine(new PointF(startXtext, startYtext), new PointF(endXtext, endYtext), chart.getContext().getLineColor().copy(), (LineFormat) fontFormat.getBorder().getLineFormat(), chart);
            }
            int axisIndex = i;
            // On a reversed axis the item index is mirrored; with 4 categories, column 0 shows
            // item 3 and column 3 shows item 0.
            if (chart.getCategoryAxis().getOrientation().isReversed())
                axisIndex = categoriesNumber - i - 1;
            // The text stays empty when the index lies past the item list, so such columns are
            // still drawn, but blank.
            String value = "";
            if (axisIndex <= (chart.getCategoryItems().size() - 1)) {
                CategoryItem categoryItem = categoryItems.get_Item(axisIndex);
                if (!showParentCategories) {
                    value = ChartLabelLayout.formatLabel(categoryItem.getValue(), chart.getCategoryAxis());
                } else {
                    String groupName = "";
                    int categoryIndex = 0;
                    if (axisIndex < categoryItems.size())
                        groupName = categoryItem.getNumberFormat();
                    boolean showValue = false;
                    if (axisIndex < categoryItems.size())
                        showValue = categoryItem.isSourceLinked();
                    value = NumberFormatter2.format(categoryItem.getValue(), groupName, showValue);
                }
            }

            // The cell is pushed down by the margin and shortened by the same amount, so its
            // bottom stays at the stored category row height.
            TextMeasurer2.drawText(new RectangleF(xCoord + i * columnWidth, yCoordHeading + chartSymbolMarginX, columnWidth, chart.getContext().getCategoryRowHeight() - chartSymbolMarginX).copy(), value, 0, chart.getContext().getDrawingFont(), chart.getContext().getFontColor().copy(), 1, 2, chart);
        }

        // A reversed axis starts the bands from the right edge, because drawCategoryLevels then
        // walks its cursor leftward.
        if (stackedCategories != null && stackedCategories.length > 0 && chart.getCategoryItems().size() > 0) {
            boolean drawMergedLabels = false;
            ChartAxis3 chartDataAxis = chart.getCategoryAxis();
            float startPointForAxis = categoriesRect.getTop();
            float groupStartoint = 0;
            if (!chart.getCategoryAxis().getOrientation().isReversed())
                groupStartoint = valuesRect.getLeft();
            else
                groupStartoint = valuesRect.getRight();
            drawCategoryLevels(stackedCategories, groupStartoint, startPointForAxis, chartSymbolMarginX, drawMergedLabels, columnWidth, 2, yCoordHeading, valuesRect.copy(), false, chartDataAxis, chart);
        }
        for (int j = 0; j < series.size(); j++) {
            Series se = series.get_Item(j);
            ChartSeries ser = se.getChartSeries();
            // Row j's top is the categories rectangle's top plus j row heights; with 20 px rows,
            // row 2 starts 40 px down.
            float startYPoint = categoriesRect.getTop() + j * rowHeight;
            float startXPoint = 0;
            // The legend key sits 4 px in from the row's left edge, and the name then starts after
            // it. For example, a 10 px key moves the name 14 px in.
            if (fontFormat.showLegendKeys()) { // legend key of the series
                ShapeLayout.drawLegendKey(new RectangleF(categoriesRect.getLeft() + 4, startYPoint, size.getWidth(), rowHeight).copy(), se, chart);
                startXPoint = 4 + size.getWidth();
            }
            String value = ser.getName();
            SizeF valueSize = TextMeasurer2.measureTextSize(value, chart.getContext().getMeasuringFont()).copy();
            // The name is centred vertically by taking the row top, adding half the row height and
            // subtracting half the text height. A row at 40 that is 20 px tall, with 12 px text,
            // puts the text at 44.
            PointF startPoint1 = new PointF(xCoord - categoryAreaSize.getWidth() + startXPoint, startYPoint + rowHeight / 2 - valueSize.getHeight() / 2);
            TextMeasurer2.drawText(new RectangleF(startPoint1.copy(), valueSize.copy()), value, 0, font, chart.getContext().getFontColor().copy(), 1, 2, chart);
            // The cell count of each row follows that series' own point count, not the category
            // count used for the label row.
            for (int i = 0; i < ser.getPoints().size(); i++) {
                // Inner separators go only between cells, so the last cell gets none. Each one
                // spans just this row's height.
                if (fontFormat.hasVerticalBorder() && i < ser.getPoints().size() - 1)
                    ChartPainter.drawLine(new PointF(xCoord + (i + 1) * columnWidth, startYPoint), new PointF(xCoord + (i + 1) * columnWidth, startYPoint + rowHeight), chart.getContext().getLineColor().copy(), (LineFormat) fontFormat.getBorder().getLineFormat(), chart);
                int pointIndex = i;
                // The point index is mirrored on a reversed axis, the same way as the category
                // labels above, so each value stays under its own label.
                if (chart.getCategoryAxis().getOrientation().isReversed())
                    pointIndex = ser.getPoints().size() - i - 1;
                ChartDataPoint point = (ChartDataPoint) ser.getPoints().get_Item(pointIndex);
                // Empty points leave their cell blank.
                if (!point.isEmpty()) {
                    String text = point.getNumberFormat();
                    value = NumberFormatter2.format(Double.valueOf(point.getValue()), text, false);
                    // valueSize is reused for the value text. The text is centred in its cell at
                    // column left plus half the column width minus half the text width, and the
                    // same way vertically.
                    TextMeasurer2.measureTextSize(value, chart.getContext().getMeasuringFont()).copyTo(valueSize);
                    PointF startPoint2 = new PointF(xCoord + i * columnWidth + columnWidth / 2 - valueSize.getWidth() / 2, startYPoint + rowHeight / 2 - valueSize.getHeight() / 2);
                    TextMeasurer2.drawText(new RectangleF(startPoint2.copy(), valueSize.copy()), value, 0, font, chart.getContext().getFontColor().copy(), 1, 2, chart);
                }
            }

        }


    }

    /**
     * Draws each category level as a band of labels, where each label spans getSpan(item) times
     * labelWidthManual. The cursor along the axis starts at startPointForValue and moves right, or
     * left when the axis is reversed. Bands step away from groupStartoint by startPointForAxis
     * plus the level's tallest label: downward when drawMergedLabels is set, upward otherwise.
     * Labels are drawn with no rotation and the given horizontalAlignment.
     */
    private static void drawCategoryLevels(ItemList<CategoryItem>[] stackedCategories, float startPointForValue, float groupStartoint, float startPointForAxis, boolean drawMergedLabels, double labelWidthManual, int horizontalAlignment, float chartAxisCoord, Rectangle2 valuesRect, boolean drawStackedOneValue, ChartAxis3 chartDataAxis, ChartModel4 chartModel) {
        int rotationAngle = 0;
        float startStackedGroupsPoint = groupStartoint;
        ElementStyle style = chartModel.getDataTable().getFormat();
        ChartContext3 chartContext3 = chartModel.getContext();
        // Labels are measured inside a box one column wide and half as tall as the values
        // rectangle.
        SizeF paddings = new SizeF((float) labelWidthManual, valuesRect.getHeight() / 2.0F);
        for (int n = 0; n < stackedCategories.length; n++) {
            ItemList<CategoryItem> categoryItems = stackedCategories[n];
            // measure the category labels
            ImageSize textArea = measureCategoryLabels(categoryItems, rotationAngle, chartContext3, paddings.copy()).copy();
            float categoryStartPoint = startPointForValue;
            // render the labels
            for (int k = 0; k < categoryItems.size(); k++) {
                CategoryItem categoryItem = categoryItems.get_Item(k);
                String categoryText = NumberFormatter2.format(categoryItem.getValue(), categoryItem.getNumberFormat(), categoryItem.isSourceLinked());
                float categoryRenderAreaWidth = (float) (ChartLabelLayout.getSpan(categoryItem) * labelWidthManual);
                float xCoord2;
                // A label is centred in its span as span start plus half the span width minus half
                // the box width. For example, start 100, a span of 2 columns at 30 px (60 px) and
                // a 20 px box give 100 + 30 - 10 = 120. On a reversed axis the span extends to the
                // left, so half the span is subtracted instead.
                if (!chartDataAxis.getOrientation().isReversed())
                    xCoord2 = (float) (categoryStartPoint + categoryRenderAreaWidth / 2.0 - textArea.getWidth() / 2.0);
                else
                    xCoord2 = (float) (categoryStartPoint - categoryRenderAreaWidth / 2.0 - textArea.getWidth() / 2.0);
                float yCoord2 = 0;
                // When drawMergedLabels is set, the label hangs below the band edge; otherwise it
                // sits above the band edge, one box height up.
                if (drawMergedLabels) {
                    yCoord2 = startStackedGroupsPoint;
                } else {
                    yCoord2 = startStackedGroupsPoint - textArea.getHeight();
                }
                TextMeasurer2.drawText(RectangleF.fromRectangle(Rectangle2.fromRectangleF(new RectangleF(xCoord2, yCoord2, textArea.getWidth(), textArea.getHeight()).copy())).copy(), categoryText, rotationAngle, chartContext3.getDrawingFont(), chartContext3.getFontColor().copy(), 1, horizontalAlignment, chartModel);
                // With vertical borders on, a line marks the start of each span, reaching from
                // chartAxisCoord to the current band edge. Lines for the child items below this
                // item follow after it.
                if (chartModel.getDataTable().getFormat().hasVerticalBorder()) {
                    ChartPainter.drawLine(new PointF(categoryStartPoint, chartAxisCoord), new PointF(categoryStartPoint, startStackedGroupsPoint), chartModel.getContext().getLineColor().copy(), (LineFormat) style.getBorder().getLineFormat(), chartModel);

                    float startGridLinePoint = startStackedGroupsPoint;
                    float endGridLinePoint = startStackedGroupsPoint;
                    if (drawMergedLabels) {
                        endGridLinePoint = startStackedGroupsPoint + (startPointForAxis + textArea.getHeight());
                    } else {
                        endGridLinePoint = startStackedGroupsPoint - (startPointForAxis + textArea.getHeight());
                    }
                    drawChildSeparators(categoryItem.getChildren(), categoryStartPoint, chartAxisCoord, endGridLinePoint, drawMergedLabels, labelWidthManual, chartDataAxis, chartModel);
                }
                // The cursor advances by the span width, so the next item starts where this one
                // ends.
                if (!chartDataAxis.getOrientation().isReversed())
                    categoryStartPoint += categoryRenderAreaWidth;
                else
                    categoryStartPoint -= categoryRenderAreaWidth;
            }
            // This closes the level with a line at the end of the last span.
            if (style.hasVerticalBorder())
                ChartPainter.drawLine(new PointF(categoryStartPoint, chartAxisCoord), new PointF(categoryStartPoint, startStackedGroupsPoint), chartModel.getContext().getLineColor().copy(), (LineFormat) style.getBorder().getLineFormat(), chartModel);

            // The band edge moves by the gap plus the level's label height before the next level
            // is drawn.
            if (drawMergedLabels) {
                startStackedGroupsPoint += startPointForAxis + textArea.getHeight();
            } else {
                startStackedGroupsPoint -= (startPointForAxis + textArea.getHeight());
            }
        }
    }

    /**
     * Takes the maximum width and the maximum height separately across the labels, so the result
     * can pair one label's width with another's height. An empty list gives 0 x 0. Labels are
     * formatted the same way as when drawCategoryLevels draws them.
     */
    static ImageSize measureCategoryLabels(ItemList<CategoryItem> items, int labelRotationAngle, ChartContext3 context3, SizeF labelMaxSize) {
        int labelMaxWidth = 0;
        int labelMaxHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            CategoryItem item = items.get_Item(i);
            ImageSize textArea = TextMeasurer2.measureLabel(NumberFormatter2.format(item.getValue(), item.getNumberFormat(), item.isSourceLinked()), labelRotationAngle, context3.getMeasuringFont(), labelMaxSize.copy(), 1, 1).copy();
            if (textArea.getWidth() > labelMaxWidth)
                labelMaxWidth = textArea.getWidth();
            if (textArea.getHeight() > labelMaxHeight)
                labelMaxHeight = textArea.getHeight();

        }
        ImageSize textArea = new ImageSize(labelMaxWidth, labelMaxHeight);
        return textArea;
    }

    /**
     * Walks the child items from coord1, moving by each child's span times labelWidthManual
     * (rightward, or leftward on a reversed axis). At the end of each child it draws a vertical
     * line from coord2 to coord3, so the last line falls at the end of the parent span.
     */
    private static void drawChildSeparators(ItemList<CategoryItem> items, float coord1, float coord2, float coord3, boolean drawMergedLabels, double labelWidthManual, ChartAxis3 chartDataAxis, ChartModel4 chartModel) {
        float endStackedGroupsPoint = coord1;
        for (int k2 = 0; k2 < items.size(); k2++) {
            float renderAreaWidth = (float) (ChartLabelLayout.getSpan(items.get_Item(k2)) * labelWidthManual);
            if (!chartDataAxis.getOrientation().isReversed())
                endStackedGroupsPoint += renderAreaWidth;
            else
                endStackedGroupsPoint -= renderAreaWidth;
            ChartPainter.drawLine(new PointF(endStackedGroupsPoint, coord2), new PointF(endStackedGroupsPoint, coord3), chartModel.getContext().getLineColor().copy(), (LineFormat) chartModel.getDataTable().getFormat().getBorder().getLineFormat(), chartModel);
        }
    }

    /**
     * Sizes the series-name column and all series rows. For the width: with legend keys shown, the
     * key width is added to the widest name, converted to an int, and then 5 is added; without
     * keys, 1 is added. For the height: the tallest name plus 0.5, converted, plus 5 gives the
     * height of one row, and that is multiplied by the series count. A 50 px name with a 10 px key
     * gives the converted 60 plus 5.
     */
    static ImageSize calculateSeriesAreaSize(ChartModel4 chartModel) {
        SizeF categoryMaxSize = new SizeF();
        ChartFontFormat fontFormat = ((ChartFontFormat) chartModel.getDataTable().getFormat());
        measureSeriesNames(chartModel).copyTo(categoryMaxSize);
        int categoriesAreaHeight = 0;
        int categoriesAreaWidth = 0;
        if (fontFormat.showLegendKeys())
            categoriesAreaWidth = TypeConverter.castToInt(ShapeLayout.getLegendKeySize(chartModel).copy().getWidth() + categoryMaxSize.getWidth(), 13) + 4 + 1;
        else {
            categoriesAreaWidth = TypeConverter.castToInt(categoryMaxSize.getWidth(), 13) + 1;
            // When no name has any width, 4 px are added so the column still keeps a gap.
            if (categoryMaxSize.getWidth() == 0)
                categoriesAreaWidth += 4;
        }
        // A zero name height means no series were measured, so the row height falls back to a
        // measured "A".
        if (categoryMaxSize.getHeight() == 0)
            categoriesAreaHeight = TypeConverter.castToInt(Graphics.fromImage(new Bitmap(1, 1)).measureString("A", chartModel.getContext().getMeasuringFont()).copy().getHeight() + 0.5, 14) + 1 + 4;
        else
            categoriesAreaHeight = TypeConverter.castToInt(categoryMaxSize.getHeight() + 0.5, 14) + 1 + 4;
        // The width is clamped to the maximum width, and then to the maximum minus 16. With a
        // maximum of 200, a width of 190 becomes 184.
        if (categoriesAreaWidth > chartModel.getMaxWidth())
            categoriesAreaWidth = TypeConverter.castToInt(chartModel.getMaxWidth(), 13);
        if (categoriesAreaWidth > chartModel.getMaxWidth()
                - 4 - 4 - 8)
            categoriesAreaWidth = TypeConverter.castToInt(chartModel.getMaxWidth(), 13) - 4 - 4 - 8;
        return new ImageSize(categoriesAreaWidth, categoriesAreaHeight * chartModel.getSeriesList().size());
    }

    /**
     * Measures every series name on a throwaway 1x1 bitmap graphics and keeps the largest width
     * and the largest height independently. An empty list returns 0 x 0, which triggers the
     * fallbacks in calculateSeriesAreaSize.
     */
    private static SizeF measureSeriesNames(ChartModel4 chartModel) {
        ItemList<ChartSeries> items = chartModel.getSeriesList();
        SizeF maxSize = new SizeF(0, 0);
        SizeF perValueSize = new SizeF();
        Graphics graphics = Graphics.fromImage(new Bitmap(1, 1));
        for (int i = 0; i < items.size(); i++) {
            ChartSeries item = items.get_Item(i);
            graphics.measureString(item.getName(), chartModel.getContext().getMeasuringFont()).copyTo(perValueSize);
            if (maxSize.getWidth() < perValueSize.getWidth())
                maxSize.setWidth(perValueSize.getWidth());
            if (maxSize.getHeight() < perValueSize.getHeight())
                maxSize.setHeight(perValueSize.getHeight());
        }
        return maxSize;
    }

    /**
     * Returns the height of the whole category area and, as a side effect, stores the category row
     * height in the context for drawChart to read. The row height is the margin plus the tallest
     * wrapped category label. When stacked levels exist, one margin and the tallest label of each
     * level are added for every level. For example, margin 2 and a 14 px label make a 16 px row;
     * two levels of 12 px each then give 16 + 4 + 24 = 44.
     */
    static int calculateCategoryAreaHeight(Rectangle2 maxDigitSize, ChartModel4 chartModel) {
        ChartContext3 context = chartModel.getContext();
        int chartSymbolMarginX = TextMeasurer2.measureText("a", context.getMeasuringFont()).copy().getWidth()
                * chartModel.getCategoryAxis().getLabelOffset() / 300;
        int chartSymbolMarginY = 0;
        chartSymbolMarginY += chartSymbolMarginX;
        Font font = context.getMeasuringFont();
        ItemList<CategoryItem> categoryItems = chartModel.getCategoryItems();
        ItemList<CategoryItem>[] stackedCategories = chartModel.getCategoryLevels();
        // The wrap width starts as the item count, and whenever the axis orientation is non-null
        // it is replaced by maxDigitSize's width divided by the axis category count.
        float labelWidthManual = categoryItems.size();
        if (chartModel.getCategoryAxis().getOrientation() != null)
            labelWidthManual = (float) maxDigitSize.getWidth() / chartModel.getCategoryAxis().categories.size();
        SizeF perValueSize = new SizeF(labelWidthManual, maxDigitSize.getHeight() / 2.0F);
        ImageSize textMaxSize = new ImageSize(0, 0);
        if (categoryItems.size() > 0) {
            for (int j = 0; j < categoryItems.size(); j++) {
                CategoryItem item = categoryItems.get_Item(j);
                String categoryText = NumberFormatter2.format(item.getValue(), item.getNumberFormat(), item.isSourceLinked());
                ImageSize txtSize = TextMeasurer2.measureWrappedLabel(categoryText, 0, font, perValueSize.copy(), 1, 1, true).copy();
                if (txtSize.getWidth() > textMaxSize.getWidth())
                    textMaxSize.setWidth(txtSize.getWidth());
                if (txtSize.getHeight() > textMaxSize.getHeight())
                    textMaxSize.setHeight(txtSize.getHeight());
            }
        } else {
            // With no category items, the sample text "123" is measured so the row still gets a
            // height.
            TextMeasurer2.measureLabel("123", 0, font, perValueSize.copy(), 1, 1).copyTo(textMaxSize);
        }

        ImageSize categoryTextMaxSize = textMaxSize;
        chartSymbolMarginY += categoryTextMaxSize.getHeight();
        context.setCategoryRowHeight(chartSymbolMarginY);
        int k = 0;
        if (stackedCategories != null && stackedCategories.length > 0 && categoryItems.size() > 0) {
            chartSymbolMarginY += chartSymbolMarginX * stackedCategories.length;
            for (int k2 = 0; k2 < stackedCategories.length; k2++) {
                ItemList<CategoryItem> categoryItems2 = stackedCategories[k2];
                ImageSize textArea = measureCategoryLabels(categoryItems2, 0, context, perValueSize.copy()).copy();
                k += textArea.getHeight();
            }
        }

        return chartSymbolMarginY + k;
    }

    /**
     * The renderer holds no fields, so there is nothing to copy.
     */
    public void copyFrom(ChartRenderer src) {

    }

    /**
     * The copy is a new, stateless renderer.
     */
    public ChartRenderer duplicate() {
        ChartRenderer dest = new ChartRenderer();
        copyFrom(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * With no fields to compare, any two renderers are considered equal.
     */
    private boolean isEqualTo(ChartRenderer other) {

        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtil.referenceEquals(null, other)) return false;
        if (ObjectUtil.referenceEquals(this, other)) return true;
        if (!(other instanceof ChartRenderer)) return false;
        return isEqualTo((ChartRenderer) other);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
