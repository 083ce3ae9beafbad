/*
 * Builds a grid of text labels for the chart's data table, with one row per series and one label
 * per data point, then lays the labels out and paints grid lines over them. The constructor
 * formats each point value and registers every label as a child, then reverses runs of consecutive
 * stacked bar series in the row list. arrangeCells gives each label a size inside per-row and
 * per-column budgets. positionCells reads those sizes and centres labels using the plot area's row
 * heights, so it relies on arrangeCells having run first. paintBorders draws the edge, row and
 * column lines chosen by flags on the data table format, clipped to the element's outer bounds.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.office.drawing.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.office.drawing.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.drawing.slides.ms.System.FloatChecks;

class ChartCellLayout extends ShapeElement {
    private ChartContext3 chartContext;
    /**
     * One inner list per series, in series order after the constructor's reversal, each holding
     * one label per point in point order.
     */
    private ItemList<ItemList<ChartLabel>> cells = new ItemList<ItemList<ChartLabel>>();
    /**
     * Supplies the row heights that set the vertical centres in positionCells and the row
     * separator positions in paintBorders.
     */
    private PlotArea plotArea;

    ChartCellLayout(ChartContext3 chartContext, PlotArea plotArea) {
        ChartModel4 chart = chartContext.getChart();
        this.chartContext = chartContext;
        this.plotArea = plotArea;

        Iterator<ChartSeries> iterator = chart.getSeries().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = iterator.next();
                ItemList<ChartLabel> labels = new ItemList<ChartLabel>();
                cells.addItem(labels);
                Iterator<ShapeStyleResolver> iterator1 = series.getPoints().getEnumerator();
                try {
                    while (iterator1.hasNext()) {
                        ShapeStyleResolver point = iterator1.next();
                        // The text is the point's value run through the point's own number format,
                        // so the label shows the same formatting as the point.
                        String value = NumberFormatter2.format(Double.valueOf(point.getValue()), point.getNumberFormat(), false);
                        ChartLabel cell = new ChartLabel(value, chartContext);
                        // Hidden points still get a label, only invisible, so each row keeps one
                        // entry per point and the column slots stay aligned across rows.
                        cell.setVisible(point.isHidden() == false);
                        labels.addItem(cell);
                        addChild(cell);
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable, and in a
                    // finally block, so an exception while building labels still releases it.
                    if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // start is the index of the first series in the current run of stacked bar series, or -1
        // when no run is open, and count is the run's length.
        int start = -1;
        int count = 0;

        // Runs of stacked bar series are shown in reverse order
        for (int i = 0; i < chartContext.getChart().getSeries().size(); i++) {
            // A series extends the run when its parent group is a bar chart that is stacked or
            // 100% stacked; any other type ends the run.
            if (ChartTypes.isBarChart(chartContext.getChart().getSeries().get_Item(i).getParentGroup().getType())
                    && (ChartTypes.isStacked(chartContext.getChart().getSeries().get_Item(i).getParentGroup().getType())
                    || ChartTypes.isStacked100(chartContext.getChart().getSeries().get_Item(i).getParentGroup().getType()))) {
                if (start == -1) {
                    start = i;

                }
                count++;
                // A run that reaches the last series is never closed by the else branch, so it is
                // reversed here, and only when it has more than one series. Example: three stacked
                // bar series reverse rows 0 to 2 when i = 2.
                if (i == chartContext.getChart().getSeries().size() - 1 && count > 1) {
                    cells.reverse(start, count);
                }

            } else if (start != -1) {
                // Closes the run at the first series that does not match. Example: stacked bar,
                // stacked bar, line gives start 0 and count 2 at i = 2, so rows 0 and 1 swap and
                // the line row stays in place.
                cells.reverse(start, count);
                start = -1;
                count = 0;
            }
        }
    }

    /**
     * Measures each label within two budgets: the height divided by the number of series rows, and
     * the width divided by the number of labels in that row. The label heights are then padded.
     */
    @Override
    protected void arrangeCells(RenderContext context) {
        float maxColWidth = context.getHeight() / cells.size();
        // With no series, cells.size() is zero and the division gives infinity, so the full height
        // is used instead. Example: height 120 with 3 series gives 40 per row.
        if (FloatChecks.isInfinity(maxColWidth)) {
            maxColWidth = context.getHeight();
        }
        Iterator<ItemList<ChartLabel>> iterator2 = cells.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                ItemList<ChartLabel> row = iterator2.next();

                float maxRowHeight = context.getWidth() / row.size();
                // An empty row divides by zero, and a negative width gives a negative budget; both
                // cases fall back to 0. Example: width 300 with 4 points gives 75 per cell.
                if (FloatChecks.isInfinity(maxRowHeight) || maxRowHeight < 0) {
                    maxRowHeight = 0;
                }
                Iterator<ChartLabel> iterator3 = row.getEnumerator();
                try {
                    while (iterator3.hasNext()) {
                        ChartLabel cell = iterator3.next();
                        AxisLayoutResult label = cell.measureText(cell.getText(), maxRowHeight,
                                maxColWidth).toSize();
                        // Adds 1.5 above and below, so a measured height of 12 becomes 15;
                        // positionCells moves the top down by the same 1.5.
                        label.height += 2 * getCellPadding();
                        cell.setSize(new RenderContext(label.width, label.height));
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator3, Disposable.class)) {
                        ((Disposable) iterator3).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

        // The element itself takes the whole offered area, whatever the label sizes are.
        setWidth(context.getWidth());
        setHeight(context.getHeight());
    }

    /**
     * Centres each label in its slot. Row heights come from the plot area rather than from the
     * labels, and each row's width is split evenly among its labels.
     */
    @Override
    protected void positionCells(RenderContext context) {
        float y = 0;
        // Reads cells at each plot area row index, so there must be at least as many series rows
        // as plot rows; rows past the plot row count are not positioned.
        for (int i = 0; i < plotArea.getRows().size(); i++) {
            float middleY = y + plotArea.getRows().get_Item(i).getHeight() / 2;

            // Example: width 300 and 3 labels give slots of 100 with centres at 50, 150 and 250,
            // so a label 40 wide gets left 30, 130 and 230.
            float rowHeight = context.getWidth() / cells.get_Item(i).size();
            for (int ic = 0; ic < cells.get_Item(i).size(); ic++) {
                float middleX = ic * rowHeight + rowHeight / 2;


                ChartLabel cell = cells.get_Item(i).get_Item(ic);
                cell.setLeft(middleX - cell.getWidth() / 2);
                // Adding the padding offsets the top pad that arrangeCells added to the label
                // height.
                cell.setTop(middleY - cell.getHeight() / 2 + getCellPadding());
                cell.updateBounds();
            }
            // y collects row heights so the next row's centre starts below this one. Example:
            // heights 20 and 30 give centres 10 and 35.
            y += plotArea.getRows().get_Item(i).getHeight();
        }
    }

    /**
     * Overrides the base step with an empty body, so this element does no bounds adjustment here.
     */
    @Override
    protected void adjustBounds(RenderContext context) {

    }

    /**
     * Draws the base borders first, then the data table lines, all clipped to the outer bounds.
     * The scope is restored in finally, so the clip does not outlast this call even when drawing
     * throws.
     */
    @Override
    protected void paintBorders() {
        RectF rect = new RectF(getOuterBounds().getLeft(), getOuterBounds().getTop(), getOuterBounds()
                .getWidth(), getOuterBounds().getHeight());
        LayoutScope scope = new LayoutScope(chartContext.getChart());
        scope.setClip(rect.toRectangle());
        try {
            super.paintBorders();
            ChartModel4 chart = chartContext.getChart();
            // Every line below uses the line format taken from this object's font format.
            ChartFontFormat font = (ChartFontFormat) chartContext.getChart().getDataTableHolder().getDataTable();
            // When isItalic is set, draws the four edges in order: top, left, bottom, right.
            if (font.isItalic()) {
                {
                    ChartRenderHelper
                            .drawShape(new PointF(getLeft(), getTop()), new PointF(getLeft() + getWidth(), getTop()),
                                    chartContext.getRenderer()
                                            .getGraphics(), (BrushStyle) font.getFontFormat().getLineFormat(), chart);
                    ChartRenderHelper
                            .drawShape(new PointF(getLeft(), getTop()), new PointF(getLeft(), getTop() + getHeight()),
                                    chartContext.getRenderer()
                                            .getGraphics(), (BrushStyle) font.getFontFormat().getLineFormat(), chart);
                    ChartRenderHelper.drawShape(new PointF(getLeft(), getTop() + getHeight()),
                            new PointF(getLeft() + getWidth(), getTop() + getHeight()), chartContext.getRenderer().getGraphics(),
                            (BrushStyle) font.getFontFormat().getLineFormat
                                    (), chart);

                    ChartRenderHelper
                            .drawShape(new PointF(getLeft() + getWidth(), getTop()),
                                    new PointF(getLeft() + getWidth(), getTop() + getHeight()),
                                    chartContext.getRenderer()
                                            .getGraphics(), (BrushStyle) font.getFontFormat().getLineFormat(), chart);
                }
            }
            if (font.isBold()) {
                float y = 0;
                for (int i = 0; i < plotArea.getRows().size() - 1; i++) {
                    y += plotArea.getRows().get_Item(i).getHeight();


                    ChartRenderHelper.drawShape(new PointF(getLeft(), getTop() + y),
                            new PointF(getLeft() + getWidth(), getTop() + y), chartContext.getRenderer()
                                    .getGraphics(), (BrushStyle) font.getFontFormat()
                                    .getLineFormat(), chart);
                }
            }
            // When isUnderline is set, draws a vertical line at the left of each column, taking
            // the column count from the first series row, so at least one series is required.
            // Example: width 300 with 3 columns gives lines at left, left + 100 and left + 200; no
            // line is drawn here at the right edge.
            if (font.isUnderline()) {
                float total = getWidth() / cells.get_Item(0).size();
                for (int i = 0; i < cells.get_Item(0).size(); i++) {
                    float x = getLeft() + total * i;
                    ChartRenderHelper.drawShape(new PointF(x, getTop()),
                            new PointF(x, getTop() + getHeight()), chartContext.getRenderer().getGraphics(),
                            (BrushStyle) font.getFontFormat().getLineFormat(), chart);
                }
            }
        } finally {
            scope.restore();
        }
    }

    /**
     * Fixed padding used above and below each label in arrangeCells and as the top offset in
     * positionCells.
     */
    private float getCellPadding() {
        return 1.5f;
    }
}
