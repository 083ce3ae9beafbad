/*
 * Works out where a chart's title, data table, axis titles, axis labels and legend go and how much
 * room is left for the plot, then draws the chart in a fixed order. arrangeLabels runs the layout
 * on one mutable PlotArea, narrowing or widening it step by step and storing it through
 * ShapeLayouter.applyPlotArea. It writes frame bounds for titles and legend on the model, and
 * drawLabels reads those bounds when it renders series, axes, titles, legend and table. Corner and
 * edge points from FaceGeometry, chosen by rotation, anchor each axis, and a sector of rotation /
 * 45 picks the side of the plot that must give up room.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.drawing.PointF;
import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.drawing.Size;
import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.charts.layout.base.runtime.drawing.drawing2d.GraphicsState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the three spacing fields below are the only shared state, read by
 * every layout step.
 */
final class LabelLayoutEngine {
    /**
     * Pixel distance from the top of the chart to the chart title frame.
     */
    private static int defaultInset = 10;
    /**
     * Extra pixels kept free between the chart title and the plot area under it.
     */
    private static int labelSpacing = 8;
    /**
     * Small pixel margin used throughout: the plot is inset by it on every side, and each title or
     * label fit test adds it to the needed height.
     */
    private static int edgePadding = 3;

    /**
     * Runs the whole layout pass in order: validation, chart title, data table, axis titles,
     * series labels, manual plot rectangle, value and category scales, depth axis, legend, then
     * label room for the depth, value and category axes, padding, a value-scale refit, and title
     * placement. Each stage reads the plot geometry left by the stage before, so they cannot be
     * reordered. In manual inner layout each deficit grows the area outward; otherwise the area
     * shrinks and is applied again.
     */
    static void arrangeLabels(ChartModel2 model) throws Exception {
        RenderContext2 context = model.getRenderContext();
        MergedGrid grid = model.getGrid();
        // An empty grid or a grid with no values leaves the model untouched, and layoutDone stays
        // unset.
        if (model.getGrid().getCount() == 0) {
            return;
        }
        if (SeriesPointProvider.countValues(model.getGrid().getValues()) == 0) {
            return;
        }
        // These flags are only ever set to true here; a model that had values earlier keeps the
        // flag.
        if (model.getData().getXValues().getCount() > 0) {
            model.getGrid().hasXValues = true;
        }
        if (model.getData().getYValues().getCount() > 0) {
            model.getGrid().hasYValues = true;
        }
        model.getGrid().setXValueInfo(SeriesPointProvider.getValueKind(model.getGrid().getXValues()));
        model.getGrid().setYValueInfo(SeriesPointProvider.getValueKind(model.getGrid().getYValues()));
        model.getGrid().setXValueInfo(SeriesPointProvider.getValueFormat(model.getGrid().getXValues()));
        model.getGrid().setYValueInfo(SeriesPointProvider.getValueFormat(model.getGrid().getYValues()));
        // Any non-empty validation message aborts layout with IllegalArgumentException before
        // anything is moved or sized.
        String error = SeriesPointProvider.validate(model);
        if (!"".equals(error)) {
            throw new IllegalArgumentException(error);
        }
        resetAngleLabels(model);
        SeriesPointProvider.prepareSeries(model);
        adjustRadialType(model);
        LayoutUtils.initAxes(model.getXAxis(), model.getYAxis(), model.getGrid(), model.getGrid().getAt(0));
        // isPolar is fixed for the whole pass and chooses between the side-anchored and the
        // bottom-anchored branch in almost every step below; showLabels decides whether the depth
        // axis is filled with series names.
        boolean isPolar = SeriesPointProvider.isPolarType(model.getChartType());
        boolean showLabels = ShapeLayouter.hasSeriesAxis(model);
        // The first series stands in for the whole grid wherever a step needs one series, for
        // example series labels and value-axis padding.
        Shape2 firstShape = (Shape2) model.getGrid().getList().get(0);
        // For polar types both angles are clamped into 0..44, so rotation / 45 is always 0 and
        // every later sector switch takes its case 0 branch.
        if (isPolar) {
            if (model.getElevation() < 0) {
                model.setElevation(0);
            }
            if (model.getElevation() > 44) {
                model.setElevation(44);
            }
            if (model.getRotation() < 0) {
                model.setRotation(0);
            }
            if (model.getRotation() > 44) {
                model.setRotation(44);
            }
        }
        // Without a series axis the depth axis gets no title and is hidden, so the later
        // depth-axis title and label steps are all skipped.
        if (!showLabels) {
            model.getDepthAxis().getTitle().setText("");
            model.getDepthAxis().setVisible(false);
        }
        // The starting plot area is the chart bounds minus the margins: bounds 0,0,600,400 with
        // margins left 40, right 20, top 10, bottom 30 give an area at 40,10 sized 540 by 360.
        model.layout.margins.adjustFor(model.getYAxis());
        PlotArea area = new PlotArea(model.layout.margins.left + model.getBounds().getX(), model.layout.margins.top + model.getBounds().getY(), model.getBounds().getWidth() - model.layout.margins.left - model.layout.margins.right,
                model.getBounds().getHeight() - model.layout.margins.top - model.layout.margins.bottom);
        // The title may use at most 80% of each area dimension. It is centered on the full bounds
        // width, so bounds width 600 with title width 200 gives x 200. A title 30 high pushes the
        // area down by 30 + labelSpacing = 38 and shrinks its height by 38.
        if (model.getTitle().isVisible()) {
            SizeF scaledSize = new SizeF(area.getWidth() * 0.8F, area.getHeight() * 0.8F);
            Size titleSize = model.getTitle().measure(scaledSize);
            model.getTitle().getFrame().bounds.setX((int) ((double) (model.getBounds().getWidth() - titleSize.getWidth()) / 2.0));
            model.getTitle().getFrame().bounds.setY(defaultInset);
            model.getTitle().getFrame().bounds.setSize(titleSize);
            area.setY(area.getY() + titleSize.getHeight() + labelSpacing);
            area.setHeight(area.getHeight() - (titleSize.getHeight() + labelSpacing));
        }
        // Chart types 48 and 45, or a grid the helper reports as a series table, get the
        // series-table layout; other charts get the ordinary data table. drawLabels repeats the
        // same choice when drawing.
        boolean simpleTable = TableLayoutHelper.isSeriesTable(model);
        model.getDataTable().seriesTable = simpleTable;
        SeriesPointProvider.prepareLayout(model);
        if (model.hasDataTable()) {
            if (model.getChartType() == 48 || model.getChartType() == 45 || simpleTable) {
                Shape2 firstShape4 = (Shape2) model.getGrid().getList().get(0);
                SeriesPointProvider.prepareSeriesTable(model, firstShape4);
                // A one-element array is the out-parameter: the table helper may replace the area,
                // and the new one is read back from slot 0.
                PlotArea[] holder = {area};
                TableLayoutHelper.layoutSeriesTable(context, model.getDataTable(), firstShape4, holder);
                area = holder[0];
            } else {
                SeriesPointProvider.prepareDataTable(model, isPolar, false);
                PlotArea[] holder = {area};
                TableLayoutHelper.layoutTable(context, model.getDataTable(), holder);
                area = holder[0];
            }
        }
        // baseArea keeps the area after the table and before any axis room is taken; the padding
        // step near the end measures label padding against it.
        PlotArea baseArea = new PlotArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        ShapeLayouter.applyPlotArea(model, area, isPolar);
        PlotArea layoutArea = new PlotArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        // Each axis title is fitted against layoutArea, a fixed snapshot, while the live area in
        // the holder is narrowed; the X title is handled before the Y title.
        if (model.getXAxis().getTitle().isVisible() && model.getXAxis().isVisible()) {
            PlotArea[] holder = {area};
            reserveAxisTitle(context, model.getXAxis(), layoutArea, holder, isPolar);
            area = holder[0];
        }
        if (model.getYAxis().getTitle().isVisible() && model.getYAxis().isVisible()) {
            PlotArea[] holder = {area};
            reserveAxisTitle(context, model.getYAxis(), layoutArea, holder, isPolar);
            area = holder[0];
        }
        // unchangedArea keeps the area before series labels take space; both category-label
        // measurements later use it as their reference.
        PlotArea unchangedArea = new PlotArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        PlotArea[] holder = {area};
        // Series label layout may move or shrink the area, and its result becomes labelArea, the
        // rectangle every later step edits. Plot bounds get a separate copy.
        SeriesLabelLayout.layout(model, holder, firstShape);
        PlotArea labelArea = holder[0];
        model.getPlot().bounds = new PlotArea(labelArea.getX(), labelArea.getY(), labelArea.getWidth(), labelArea.getHeight());
        if (!model.getPlot().isAutoLayout()) {
            // manual layout is expressed in units of 1/4000 of the chart
            if (model.getPlot().getManualWidth() + model.getPlot().getManualX() > 4000) {
                model.getPlot().setManualWidth(4000 - model.getPlot().getManualX());
            }
            if (model.getPlot().getManualHeight() + model.getPlot().getManualY() > 4000) {
                model.getPlot().setManualHeight(4000 - model.getPlot().getManualY());
            }
            // The manual rectangle in pixels replaces the computed one and is then cut back to the
            // chart width and height if it runs past the right or bottom edge.
            labelArea.setX(model.getPlot().getPixelX());
            labelArea.setY(model.getPlot().getPixelY());
            labelArea.setWidth(model.getPlot().getPixelWidth());
            labelArea.setHeight(model.getPlot().getPixelHeight());
            if (labelArea.getRight() > model.getWidth()) {
                labelArea.setWidth(model.getWidth() - labelArea.getX());
            }
            if (labelArea.getBottom() > model.getHeight()) {
                labelArea.setHeight(model.getHeight() - labelArea.getY());
            }
            // In manual layout the padding baseline becomes the manual rectangle, so later padding
            // is measured from where the user placed the plot.
            baseArea = MathUtil.copy(labelArea);
        }
        model.getPlot().bounds = new PlotArea(labelArea.getX(), labelArea.getY(), labelArea.getWidth(), labelArea.getHeight());
        double xMin = 0;
        double xMax = 0;
        double[] minHolder = {0};
        double[] maxHolder = {0};
        // The helper fills the two holders with the value range and returns whether any values
        // exist; the flag travels with the range to both scale builders.
        boolean hasValues = SeriesPointProvider.getValueRange(grid.getValues(), minHolder, maxHolder, model.getYAxis());
        double yMin = minHolder[0];
        double yMax = maxHolder[0];
        // The Y axis auto settings are captured before the scale is built, so the final refit can
        // restore them when it rebuilds the value scale.
        boolean autoMinimum = model.getYAxis().isAutoMinimum();
        boolean autoMaximum = model.getYAxis().isAutoMaximum();
        boolean autoMajorUnit = model.getYAxis().isAutoMajorUnit();
        boolean autoMinorUnit = model.getYAxis().isAutoMinorUnit();
        // The untouched range is kept for that same rebuild, because yMax and yMin are the values
        // first passed to buildValueScale.
        double copyB = yMax;
        double copyA = yMin;
        // Both scales are built against labelArea as it stands now, before legend and axis labels
        // take their room.
        SeriesPointProvider.buildValueScale(context, model.getYAxis(), yMax, yMin, hasValues, model.getYAxis().values, model.getChartType(), labelArea, isPolar, grid);
        SeriesPointProvider.buildCategoryScale(context, model.getXAxis(), model.getXAxis().values, labelArea, model.getChartType(), grid, isPolar);
        // With a series axis, the depth axis values are the series labels; this must come before
        // prepareDepthAxis and the depth label measurement below.
        if (showLabels) {
            initSeriesValues(model);
        }
        // The plot is inset by edgePadding on each side: a 540 by 300 area at 40,50 becomes 534 by
        // 294 at 43,53. An empty area is skipped.
        if (!MathUtil.isEmpty(labelArea)) {
            labelArea.setX(labelArea.getX() + edgePadding);
            labelArea.setY(labelArea.getY() + edgePadding);
            labelArea.setWidth(labelArea.getWidth() - 2 * edgePadding);
            labelArea.setHeight(labelArea.getHeight() - 2 * edgePadding);
            ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
        }
        // The depth title is fitted only when a series axis exists and both the title and the axis
        // are visible.
        AxisValueConverter.prepareDepthAxis(model);
        if (showLabels && model.getDepthAxis().getTitle().isVisible() && model.getDepthAxis().isVisible()) {
            PlotArea[] holder1 = {labelArea};
            reserveDepthAxisTitle(context, model.getDepthAxis(), holder1);
            labelArea = holder1[0];
        }
        // reversed is false for the rest of this pass, so every value-axis test that checks it
        // also subtracts the Y title width.
        boolean reversed = false;
        // sector picks the side that loses room: rotation 100 gives sector 2, rotation 200 gives
        // 4. For polar charts it is always 0.
        int sector = model.getRotation() / 45;
        // Legend height is its measured header size plus content height measured against the
        // current area; both are stored on the legend before the plot is resized for it.
        if (!MathUtil.isEmpty(labelArea) && model.hasLegend()) {
            SeriesPointProvider.prepareLegend(model);
            Size tableSize = TableSizeHelper.measure(context, model.getLegend());
            model.getLegend().setSize(tableSize);
            int tableHeight = TableSizeHelper.measureContent(context, model.getLegend(), labelArea);
            model.getLegend().setContentHeight(tableHeight);
            int legendHeight = tableSize.getHeight() + tableHeight;
            model.getLegend().bounds.setHeight(legendHeight);
            getCornerPoints(model);
            // With a positive elevation on a non-polar chart, sectors 0, 3, 4, 7 and 8 take the
            // legend height plus edgePadding from the bottom and the legend header width from the
            // left. The legend is placed at the very end from corner points.
            if (model.getElevation() > 0 && !isPolar) {
                switch (sector) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // The grow and shrink branches use the same amounts in opposite
                        // directions. Manual inner layout adds the room outward; every other
                        // layout takes it from the plot.
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            labelArea.setHeight(labelArea.getHeight() + legendHeight + edgePadding);
                            labelArea.setX(labelArea.getX() - tableSize.getWidth());
                            labelArea.setWidth(labelArea.getWidth() + tableSize.getWidth());
                        } else {
                            labelArea.setHeight(labelArea.getHeight() - (legendHeight + edgePadding));
                            labelArea.setX(labelArea.getX() + tableSize.getWidth());
                            labelArea.setWidth(labelArea.getWidth() - tableSize.getWidth());
                        }
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        // Sectors 1, 2, 5 and 6 put the legend under the plot, indented by its
                        // header width. When the plot shrinks, the legend's y is the new bottom,
                        // so it fills the strip that was freed: area y 50, height 400 and legend
                        // 60 give height 340 and legend y 390.
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            model.getLegend().bounds.setX(labelArea.getX() + tableSize.getWidth());
                            model.getLegend().bounds.setY(labelArea.getBottom());
                            model.getLegend().bounds.setWidth(labelArea.getWidth() - tableSize.getWidth());
                            labelArea.setHeight(labelArea.getHeight() + legendHeight);
                        } else {
                            labelArea.setHeight(labelArea.getHeight() - legendHeight);
                            model.getLegend().bounds.setX(labelArea.getX() + tableSize.getWidth());
                            model.getLegend().bounds.setY(labelArea.getBottom());
                            model.getLegend().bounds.setWidth(labelArea.getWidth() - tableSize.getWidth());
                        }
                        break;
                }
            } else if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                // Flat or polar charts place the legend the same way as sectors 1, 2, 5 and 6.
                model.getLegend().bounds.setX(labelArea.getX() + tableSize.getWidth());
                model.getLegend().bounds.setY(labelArea.getBottom());
                model.getLegend().bounds.setWidth(labelArea.getWidth() - tableSize.getWidth());
                labelArea.setHeight(labelArea.getHeight() + legendHeight);
            } else {
                labelArea.setHeight(labelArea.getHeight() - legendHeight);
                model.getLegend().bounds.setX(labelArea.getX() + tableSize.getWidth());
                model.getLegend().bounds.setY(labelArea.getBottom());
                model.getLegend().bounds.setWidth(labelArea.getWidth() - tableSize.getWidth());
            }
            // In manual inner layout the grown area is never applied to the plot here; only a
            // shrunk area replaces the plot geometry.
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        int pointCount = model.getGrid().getPointCount();
        Size axisSize = AxisValueConverter.measureDepthLabels(context, model.getDepthAxis(), labelArea);
        // The depth label offset is stored in 1/4000 of the chart height, with integer division:
        // offset 100 on a chart 400 high gives a pad of 10 pixels.
        int pad = model.getDepthAxis().getTextFormat().getOffset() * model.getBounds().getHeight() / 4000;
        // Depth-axis room is reserved only for a non-empty, non-polar plot with a visible depth
        // axis whose label position is not 3.
        if (!MathUtil.isEmpty(labelArea) && model.getDepthAxis().getLabelPosition() != 3 && model.getDepthAxis().isVisible() && !isPolar) {
            Size axisLabel = new Size(0, 0);
            if (model.getDepthAxis().isVisible()) {
                axisLabel = model.getDepthAxis().getTitle().getFrame().bounds.getSize();
            }
            if (!isPolar) {
                // minIndex selects whichever edge point has the larger y, so lower on screen,
                // because the label test below measures from that point.
                PointF[] pairAnchors = getEdgePoints(model);
                int minIndex = 0;
                if (pairAnchors[0].getY() < pairAnchors[1].getY()) {
                    minIndex = 1;
                }
                // slope is the vertical drop of the depth edge per depth value: a drop of 60 over
                // 3 values gives 20.
                float slope = Math.abs((pairAnchors[1].getY() - pairAnchors[0].getY()) / model.getDepthAxis().values.size());
                int needed = axisSize.getHeight() + pad;
                if (model.getElevation() > 0) {
                    // On a flat depth edge, labels need their height plus pad below the edge after
                    // the depth title; only the shortfall is added or removed.
                    if (pairAnchors[0].getY() == pairAnchors[1].getY()) {
                        if (labelArea.getBottom() - axisLabel.getHeight() - (int) pairAnchors[0].getY() < needed) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                labelArea.setHeight(labelArea.getHeight() + (needed - (labelArea.getBottom() - axisLabel.getHeight() - (int) pairAnchors[0].getY())));
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - (needed - (labelArea.getBottom() - axisLabel.getHeight() - (int) pairAnchors[0].getY())));
                            }
                        }
                    } else {
                        // sizeB is axisSize itself, so the pad added to its width is still there
                        // when the depth title is placed later.
                        Size sizeB = axisSize;
                        if (model.getXAxis().getLabelPosition() != 3) {
                            sizeB.setWidth(sizeB.getWidth() + pad);
                        }
                        // span is the horizontal room the labels need: the depth title width plus
                        // the labels' footprint at the current rotation, from rotatedSpan.
                        int span = axisLabel.getWidth() + rotatedSpan(model, sizeB);
                        // Sectors 0, 4 and 8 need room right of the edge midpoint and move only
                        // the right side. Sectors 3 and 7 need room left of it and move x and
                        // width together, so the right edge stays put.
                        switch (sector) {
                            case 0:
                            case 4:
                            case 8:
                                if (labelArea.getRight() - (int) Math.abs(pairAnchors[0].getX() + pairAnchors[1].getX()) / 2 < span) {
                                    int shift = span - (labelArea.getRight() - (int) Math.abs(pairAnchors[0].getX() + pairAnchors[1].getX()) / 2);
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        labelArea.setWidth(labelArea.getWidth() + shift);
                                    } else {
                                        labelArea.setWidth(labelArea.getWidth() - shift);
                                    }
                                }
                                break;
                            case 3:
                            case 7:
                                if ((int) Math.abs(pairAnchors[0].getX() + pairAnchors[1].getX()) / 2 - labelArea.getX() < span) {
                                    int shift = span - ((int) Math.abs(pairAnchors[0].getX() + pairAnchors[1].getX()) / 2 - labelArea.getX());
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        labelArea.setX(labelArea.getX() - shift);
                                        labelArea.setWidth(labelArea.getWidth() + shift);
                                    } else {
                                        labelArea.setX(labelArea.getX() + shift);
                                        labelArea.setWidth(labelArea.getWidth() - shift);
                                    }
                                }
                                break;
                        }
                        // The label drop grows with elevation: slope 20 at elevation 30 gives an
                        // offset of 20 × sin 30° = 10 pixels, added to the space below the lower
                        // edge point.
                        float offset = slope * (float) Math.sin(model.getElevation() * Math.PI / 180);
                        if ((int) (labelArea.getBottom() - pairAnchors[minIndex].getY() + offset) < axisSize.getHeight()) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                labelArea.setHeight(labelArea.getHeight() + axisSize.getHeight() - (int) (labelArea.getBottom() - pairAnchors[minIndex].getY() + offset));
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - (axisSize.getHeight() - (int) (labelArea.getBottom() - pairAnchors[minIndex].getY() + offset)));
                            }
                        }
                    }
                }
            }
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, false);
            }
        }
        // In manual inner layout the value and category axes are first tried against checkArea. A
        // growth that stays inside the chart is dropped, and only a growth that hits the chart
        // edge is kept, clipped to that edge.
        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
            PlotArea checkArea = new PlotArea(labelArea.getX(), labelArea.getY(), labelArea.getWidth(), labelArea.getHeight());
            boolean clipped = false;
            PlotArea[] holder2 = {labelArea};
            // clipped is false, so the first helper reverts any non-clipping growth back to
            // checkArea.
            boolean clippedA = expandForValueAxis(model, holder2, checkArea, grid, isPolar, reversed, sector, clipped);
            labelArea = holder2[0];
            if (!clippedA) {
                // The category check runs only if the value check did not hit the chart edge. The
                // measured label size feeds the helper's height and span tests.
                Size categorySize = AxisValueConverter.measureCategoryLabels(model.getRenderContext(), model.getXAxis(), labelArea, unchangedArea, pointCount, isPolar, grid.getAt(0));
                // The gap is font size plus spacing before and after, rounded: 10 + 2 + 1 + 0.5
                // truncates to 13. With two header levels it becomes 13 + 13 × 2 = 39.
                int labelGap = (int) (model.getXAxis().getTextFormat().getFontSize() + model.getXAxis().getLabelSpacingBefore() + model.getXAxis().getLabelSpacingAfter() + 0.5);
                if (model.getGrid().getLevels() != null) {
                    labelGap += (labelGap * model.getGrid().getLevels().length);
                }
                PlotArea[] holder3 = {labelArea};
                clippedA = expandForCategoryAxis(model, holder3, checkArea, grid, isPolar, reversed, sector, pointCount, clippedA, categorySize, labelGap);
                labelArea = holder3[0];
            }
            // Hitting the chart edge turns auto layout on, so every later step in this pass takes
            // the shrink branch and applies the area to the plot.
            if (clippedA) {
                model.getPlot().setAutoLayout(true);
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        // dynSize is the value-label size. It is used for the value-axis room here and again when
        // the axis titles are placed.
        Size dynSize = AxisValueConverter.measureValueLabels(context, model.getYAxis(), grid.getAt(0), isPolar);
        if (!MathUtil.isEmpty(labelArea) && model.getYAxis().getLabelPosition() != 3 && model.getYAxis().isVisible()) {
            // Axes are aligned before the anchor is read, because the anchor comes from the
            // current face corners.
            SeriesPointProvider.alignAxes(model.getYAxis(), model.getXAxis(), grid, model);
            if (!isPolar) {
                // A value axis anchored left of the plot center needs room between the area's left
                // edge and the anchor, after the Y title width. A legend's header width counts
                // toward that room.
                PointF anchor = getValueAxisAnchor(model);
                if (anchor.getX() < model.getPlotGeometry().getCenterX()) {
                    int gap = (int) (anchor.getX() - labelArea.getX());
                    if (!reversed) {
                        gap -= model.getYAxis().getTitle().getFrame().bounds.getSize().getWidth();
                    }
                    int extent = dynSize.getWidth();
                    if (model.hasLegend()) {
                        extent -= model.getLegend().getSize().getWidth();
                    }
                    // Once short of room the area moves by the full label extent, not just the
                    // shortfall: a gap of 5 against an extent of 40 shifts x by 40.
                    if (gap < extent) {
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            labelArea.setX(labelArea.getX() - extent);
                            labelArea.setWidth(labelArea.getWidth() + extent);
                        } else {
                            labelArea.setX(labelArea.getX() + extent);
                            labelArea.setWidth(labelArea.getWidth() - extent);
                        }
                    }
                } else if ((int) (labelArea.getRight() - anchor.getX()) < dynSize.getWidth()) {
                    // An anchor right of center needs the label width between the anchor and the
                    // area's right edge; only the width changes.
                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                        labelArea.setWidth(labelArea.getWidth() + dynSize.getWidth());
                    } else {
                        labelArea.setWidth(labelArea.getWidth() - dynSize.getWidth());
                    }
                }
                // With elevation 0 or above, sectors 1, 2, 5 and 6 keep half a label height below
                // the anchor, because end labels sit centered on the axis ends.
                if (model.getElevation() >= 0) {
                    switch (sector) {
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (labelArea.getBottom() - anchor.getY() < dynSize.getHeight() / 2) {
                                if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                    labelArea.setHeight(labelArea.getHeight() + dynSize.getHeight() / 2);
                                } else {
                                    labelArea.setHeight(labelArea.getHeight() - dynSize.getHeight() / 2);
                                }
                            }
                            break;
                    }
                } else {
                    // With a negative elevation, half a label height is kept above the plot top.
                    // The height is then adjusted by half a label again, whether or not the top
                    // check fired.
                    if (anchor.getY() - model.getPlotGeometry().getHeight() - labelArea.getY() < dynSize.getHeight() / 2) {
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            labelArea.setY(labelArea.getY() - dynSize.getHeight() / 2);
                        } else {
                            labelArea.setY(labelArea.getY() + dynSize.getHeight() / 2);
                        }
                    }
                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                        labelArea.setHeight(labelArea.getHeight() + dynSize.getHeight() / 2);
                    } else {
                        labelArea.setHeight(labelArea.getHeight() - dynSize.getHeight() / 2);
                    }
                }
            } else {
                // Polar value labels are fitted vertically. crossPosition 1 needs label height
                // below corner 0; crossPosition 2 needs it above the top, found as corner 2's y
                // minus plot height. Other positions reserve nothing.
                PointF[] corners = getCornerPoints(model);
                int dynHeight = dynSize.getHeight();
                if (model.getYAxis().crossPosition == 1) {
                    if (labelArea.getBottom() - (int) corners[0].getY() < dynHeight) {
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            labelArea.getHeight();
                            labelArea.setHeight(labelArea.getHeight() + (dynHeight - (labelArea.getBottom() - (int) corners[0].getY())));
                        } else {
                            labelArea.setHeight(labelArea.getHeight() - (dynHeight - (labelArea.getBottom() - (int) corners[0].getY())));
                        }
                    }
                } else if (model.getYAxis().crossPosition == 2) {
                    float baseY = model.getPlotGeometry().getHeight();
                    if ((int) (corners[2].getY() - baseY) - labelArea.getTop() < dynHeight) {
                        int delta = dynHeight - ((int) (corners[2].getY() - baseY) - labelArea.getTop());
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            labelArea.getHeight();
                            labelArea.setY(labelArea.getY() - delta);
                            labelArea.setHeight(labelArea.getHeight() + delta);
                        } else {
                            labelArea.setY(labelArea.getY() + delta);
                            labelArea.setHeight(labelArea.getHeight() - delta);
                        }
                    }
                }
            }
            // As with the other axes, only a shrunk area is applied to the plot.
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        // spanArea keeps labelArea's position but takes the front edge's horizontal span as width,
        // so category labels are measured against the width they actually get.
        PointF[] anchors = getCornerPoints(model);
        PlotArea spanArea = MathUtil.copy(labelArea);
        spanArea.setWidth((int) Math.abs(anchors[0].getX() - anchors[1].getX()));
        Size dyfSize = AxisValueConverter.measureCategoryLabels(context, model.getXAxis(), spanArea, unchangedArea, pointCount, isPolar, grid.getAt(0));
        // Same gap rule as the manual check above, rebuilt from the axis font and spacing;
        // positionAxisTitle uses it as the inset.
        int labelGap = (int) (model.getXAxis().getTextFormat().getFontSize() + model.getXAxis().getLabelSpacingBefore() + model.getXAxis().getLabelSpacingAfter() + 0.5);
        if (model.getGrid().getLevels() != null) {
            labelGap += (labelGap * model.getGrid().getLevels().length);
        }
        // Category room is reserved only for a non-empty plot with a visible X axis whose label
        // position is not 3.
        if (!MathUtil.isEmpty(labelArea) && model.getXAxis().getLabelPosition() != 3 && model.getXAxis().isVisible()) {
            SeriesPointProvider.alignAxes(model.getXAxis(), model.getYAxis(), grid, model);
            Size dyfLabel = new Size(0, 0);
            if (model.getXAxis().getTitle().isVisible()) {
                dyfLabel = model.getXAxis().getTitle().getFrame().bounds.getSize();
            }
            if (!isPolar) {
                PointF[] anchorsCopy = anchors;
                int minIndex = 0;
                if (anchorsCopy[0].getY() < anchorsCopy[1].getY()) {
                    minIndex = 1;
                }
                // Slope here is the front edge's vertical drop per data point, the counterpart of
                // the depth edge slope per depth value.
                float slope = Math.abs((anchorsCopy[1].getY() - anchorsCopy[0].getY()) / pointCount);
                int needed = dyfSize.getHeight() + labelGap;
                if (model.getElevation() >= 0) {
                    if (anchorsCopy[0].getY() == anchorsCopy[1].getY()) {
                        // The flat-axis test also subtracts the legend height and edgePadding. The
                        // correction applied below uses the same terms, so the added or removed
                        // height equals the test deficit.
                        if (labelArea.getBottom() - dyfLabel.getHeight() - (int) anchorsCopy[0].getY() - model.getLegend().bounds.getHeight() < needed + edgePadding) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                labelArea.setHeight(labelArea.getHeight() + (needed + edgePadding - (labelArea.getBottom() - dyfLabel.getHeight() - (int) anchorsCopy[0].getY() - model.getLegend().bounds.getHeight())));
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - (needed + edgePadding - (labelArea.getBottom() - dyfLabel.getHeight() - (int) anchorsCopy[0].getY() - model.getLegend().bounds.getHeight())));
                            }
                        }
                    } else {
                        // sizeB is dyfSize itself, so the added gap stays on dyfSize when the axis
                        // titles are placed later.
                        Size sizeB = dyfSize;
                        if (model.getXAxis().getLabelPosition() != 3) {
                            sizeB.setWidth(sizeB.getWidth() + labelGap);
                        }
                        int span = dyfLabel.getWidth() + rotatedSpan(model, sizeB);
                        // Category labels use the sectors the depth axis does not: 1 and 5 need
                        // room left of the edge midpoint, 2 and 6 need it right of it.
                        switch (sector) {
                            case 1:
                            case 5:
                                if ((int) Math.abs(anchorsCopy[0].getX() + anchorsCopy[1].getX()) / 2 - labelArea.getX() < span) {
                                    int shift = span - ((int) Math.abs(anchorsCopy[0].getX() + anchorsCopy[1].getX()) / 2 - labelArea.getX());
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        labelArea.setX(labelArea.getX() - shift);
                                        labelArea.setWidth(labelArea.getWidth() + shift);
                                    } else {
                                        labelArea.setX(labelArea.getX() + shift);
                                        labelArea.setWidth(labelArea.getWidth() - shift);
                                    }
                                }
                                break;
                            case 2:
                            case 6:
                                if (labelArea.getRight() - (int) Math.abs(anchorsCopy[0].getX() + anchorsCopy[1].getX()) / 2 < span) {
                                    int shift = span - (labelArea.getRight() - (int) Math.abs(anchorsCopy[0].getX() + anchorsCopy[1].getX()) / 2);
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        labelArea.setWidth(labelArea.getWidth() + shift);
                                    } else {
                                        labelArea.setWidth(labelArea.getWidth() - shift);
                                    }
                                }
                                break;
                        }
                        // The lower end of a sloped front edge drops further as elevation rises,
                        // so the fit test adds slope × sin(elevation) to the room below that
                        // point.
                        float offset = slope * (float) Math.sin(model.getElevation() * Math.PI / 180);
                        if ((int) (labelArea.getBottom() - anchorsCopy[minIndex].getY() + offset) < dyfSize.getHeight()) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                labelArea.setHeight(labelArea.getHeight() + (dyfSize.getHeight() - (int) (labelArea.getBottom() - anchorsCopy[minIndex].getY() + offset)));
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - (dyfSize.getHeight() - (int) (labelArea.getBottom() - anchorsCopy[minIndex].getY() + offset)));
                            }
                        }
                    }
                }
            } else {
                // Polar category labels sit left of the anchor corner, so they need their width
                // plus the gap between the area's left edge and the anchor.
                PointF anchor = getAnchorPoint(model);
                int needed = dyfSize.getWidth() + labelGap;
                if ((int) (anchor.getX() - labelArea.getX()) < needed) {
                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                        labelArea.setX(labelArea.getX() - needed);
                        labelArea.setWidth(labelArea.getWidth() + needed);
                        if (labelArea.getX() < 0 || labelArea.getRight() > model.getWidth()) {
                            labelArea.setX(labelArea.getX() + needed);
                            labelArea.setWidth(labelArea.getWidth() - needed);
                            model.getPlot().setAutoLayout(true);
                            labelArea.setX(labelArea.getX() + needed);
                            labelArea.setWidth(labelArea.getWidth() - needed);
                        }
                    } else {
                        labelArea.setX(labelArea.getX() + needed);
                        labelArea.setWidth(labelArea.getWidth() - needed);
                    }
                }
            }
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        // reversedFlag is 1 whenever the computed area is the plot itself, so auto or non-inner
        // layout. Padding then narrows the plot; otherwise padding widens the model's layout
        // rectangle.
        int reversedFlag = 0;
        if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
            reversedFlag = 1;
        }
        // Y-axis padding is computed here and applied only for polar charts. Label area
        // overhanging the axis ends is kept inside baseArea, or added to layoutX and layoutWidth.
        if (!MathUtil.isEmpty(labelArea) && model.getYAxis().isVisible() && model.getYAxis().getLabelPosition() != 3) {
            AxisValueConverter.computePadding(context, model.getYAxis(), firstShape, isPolar);
            float padLeft = model.getYAxis().leftPadding;
            float padTop = model.getYAxis().rightPadding;
            if (isPolar) {
                if (reversedFlag != 0) {
                    // Example: baseArea x 40, labelArea x 45 and padLeft 12 need 7 more pixels, so
                    // x becomes 52 and the width loses 7. The right side only loses width.
                    if (labelArea.getX() - baseArea.getX() < padLeft) {
                        int shift = (int) (padLeft - (labelArea.getX() - baseArea.getX()));
                        labelArea.setX(labelArea.getX() + shift);
                        labelArea.setWidth(labelArea.getWidth() - shift);
                    }
                    if (baseArea.getRight() - labelArea.getRight() < padTop) {
                        int shift = (int) (padTop - (baseArea.getRight() - labelArea.getRight()));
                        labelArea.setWidth(labelArea.getWidth() - shift);
                    }
                } else {
                    // In manual inner layout the plot stays put and the layout rectangle grows
                    // outward: the same 7 pixels move layoutX left by 7 and widen it by 7.
                    if (labelArea.getX() - model.layoutX < padLeft) {
                        int shift = (int) (padLeft - (labelArea.getX() - model.layoutX));
                        model.layoutX -= shift;
                        model.layoutWidth += shift;
                    }
                    if (model.layoutX + model.layoutWidth - labelArea.getRight() < padTop) {
                        int shift = (int) (padTop - (model.layoutX + model.layoutWidth - labelArea.getRight()));
                        model.layoutWidth += shift;
                    }
                }
            }
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        // X-axis padding runs only when either padding is positive and applies only to non-polar
        // charts, using the same baseArea or layout-rectangle rule as the Y axis.
        if (!MathUtil.isEmpty(labelArea) && model.getXAxis().isVisible() && model.getXAxis().getLabelPosition() != 3 && (model.getXAxis().leftPadding > 0 || model.getXAxis().rightPadding > 0)) {
            float padLeft = model.getXAxis().leftPadding;
            float padTop = model.getXAxis().rightPadding;
            if (!isPolar) {
                if (reversedFlag != 0) {
                    if (labelArea.getX() - baseArea.getX() < padLeft) {
                        int shift = (int) (padLeft - (labelArea.getX() - baseArea.getX()));
                        labelArea.setX(labelArea.getX() + shift);
                        labelArea.setWidth(labelArea.getWidth() - shift);
                    }
                    if (baseArea.getRight() - labelArea.getRight() < padTop) {
                        int shift = (int) (padTop - (baseArea.getRight() - labelArea.getRight()));
                        labelArea.setWidth(labelArea.getWidth() - shift);
                    }
                } else {
                    if (labelArea.getX() - model.layoutX < padLeft) {
                        int shift = (int) (padLeft - (labelArea.getX() - model.layoutX));
                        model.layoutX -= shift;
                        model.layoutWidth += shift;
                    }
                    if (model.layoutX + model.layoutWidth - labelArea.getRight() < padTop) {
                        int shift = (int) (padTop - (model.layoutX + model.layoutWidth - labelArea.getRight()));
                        model.layoutWidth += shift;
                    }
                }
            }
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
            }
        }
        PointF[] pairAnchors = getEdgePoints(model);
        if (pairAnchors[0].getY() == pairAnchors[1].getY()) {
            AxisValueConverter.measureDepthLabels(context, model.getDepthAxis(), labelArea);
        }
        // The legend content is measured again against the final area. Only a taller result
        // updates it, and then the plot and legend move by sector the same way they did when the
        // legend was first placed.
        if (!MathUtil.isEmpty(labelArea) && model.hasLegend()) {
            int tableHeight = TableSizeHelper.measureContent(context, model.getLegend(), labelArea);
            if (tableHeight > model.getLegend().getContentHeight()) {
                model.getLegend().setContentHeight(tableHeight);
                int shift = tableHeight - model.getLegend().getContentHeight();
                model.getLegend().bounds.setHeight(model.getLegend().bounds.getHeight() + shift);
                getCornerPoints(model);
                if (model.getElevation() > 0 && !isPolar) {
                    switch (sector) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                labelArea.setHeight(labelArea.getHeight() + (shift + edgePadding));
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - (shift + edgePadding));
                            }
                            // In sectors 0, 3, 4, 7 and 8 a taller legend also switches the X axis
                            // to label alignment 3 and both tick types to 2.
                            model.getXAxis().setLabelAlignment(3);
                            model.getXAxis().setMajorTickType(2);
                            model.getXAxis().setMinorTickType(2);
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                model.getLegend().bounds.setY(model.getLegend().bounds.getY() + shift);
                                labelArea.setHeight(labelArea.getHeight() + shift);
                            } else {
                                labelArea.setHeight(labelArea.getHeight() - shift);
                                model.getLegend().bounds.setY(model.getLegend().bounds.getY() - shift);
                            }
                            break;
                    }
                } else if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                    model.getLegend().bounds.setY(model.getLegend().bounds.getY() + shift);
                    labelArea.setHeight(labelArea.getHeight() + shift);
                } else {
                    labelArea.setHeight(labelArea.getHeight() - shift);
                    model.getLegend().bounds.setY(model.getLegend().bounds.getY() - shift);
                }
                if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                    ShapeLayouter.applyPlotArea(model, labelArea, isPolar);
                }
            }
        }
        if (model.getYAxis().isVisible()) {
            // fitMetric is compared with the plot's height, or with its width for polar charts,
            // rounded to whole pixels.
            int fitMetric = SeriesPointProvider.measureValueLabels(context, model.getYAxis(), isPolar, model.getGrid().getAt(0), labelArea);
            int shiftCount = 0;
            int limit = 0;
            if (isPolar) {
                limit = MathUtil.round((double) model.getPlotGeometry().getWidth());
            } else {
                limit = MathUtil.round((double) model.getPlotGeometry().getHeight());
            }
            // labels do not fit: rebuild the value scale with the original automatic settings
            if (autoMinimum && model.getYAxis().values.size() > 3 && fitMetric > limit && limit != 0) {
                model.getYAxis().values.clear();
                model.getYAxis().setAutoMinimum(autoMinimum);
                model.getYAxis().setAutoMaximum(autoMaximum);
                model.getYAxis().setAutoMajorUnit(autoMajorUnit);
                model.getYAxis().setAutoMinorUnit(autoMinorUnit);
                SeriesPointProvider.rebuildValueScale(context, model.getYAxis(), copyB, copyA, hasValues, model.getYAxis().values, model.getGrid(), labelArea, isPolar);
            }
        }
        // For manual inner layout on chart types other than 45 and 48, the two rectangles swap:
        // titles are placed around the manual plot rectangle, and the plot bounds keep the grown
        // area that includes label room.
        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
            if (model.getChartType() != 45 && model.getChartType() != 48) {
                PlotArea savedArea = new PlotArea(labelArea.getX(), labelArea.getY(), labelArea.getWidth(), labelArea.getHeight());
                labelArea = new PlotArea(model.getPlot().bounds.getX(), model.getPlot().bounds.getY(), model.getPlot().bounds.getWidth(), model.getPlot().bounds.getHeight());
                model.getPlot().bounds = new PlotArea(savedArea.getX(), savedArea.getY(), savedArea.getWidth(), savedArea.getHeight());
            }
        }
        // Titles are placed only now, when the final anchors and label sizes are known; the
        // reserve steps above set only their sizes and some offsets.
        if (model.getXAxis().getTitle().isVisible() && model.getXAxis().isVisible()) {
            positionAxisTitle(model.getXAxis(), labelArea, isPolar, dynSize, dyfSize, labelGap);
        }
        if (model.getYAxis().getTitle().isVisible() && model.getYAxis().isVisible()) {
            positionAxisTitle(model.getYAxis(), labelArea, isPolar, dynSize, dyfSize, labelGap);
        }
        // sizeCopy is axisSize. The pad is added to its width unless the depth label position is
        // 3, and the sum is the label footprint the title must clear.
        if (model.getDepthAxis().getTitle().isVisible() && model.getDepthAxis().isVisible()) {
            Size sizeCopy = axisSize;
            if (model.getDepthAxis().getLabelPosition() != 3) {
                sizeCopy.setWidth(sizeCopy.getWidth() + pad);
            }
            PointF[] axisAnchors = getEdgePoints(model);
            // On a flat depth edge the title is centered on the edge midpoint when elevation is 0
            // or above; its y stays where reserveDepthAxisTitle put it.
            if (axisAnchors[0].getY() == axisAnchors[1].getY()) {
                if (model.getElevation() >= 0) {
                    model.getDepthAxis().getTitle().getFrame().bounds
                            .setX((int) ((axisAnchors[0].getX() + axisAnchors[1].getX()) / 2 - (float) (model.getDepthAxis().getTitle().getFrame().bounds.getWidth() / 2)));
                }
            } else {
                // On a sloped edge, sectors 0, 4 and 8 put the title right of the midpoint past
                // the rotated labels, and 3 and 7 put it left by its own width plus that span.
                // Other sectors keep the earlier x; y always moves to the midpoint.
                float minVal = axisAnchors[0].getX() >= axisAnchors[1].getX() ? axisAnchors[1].getX() : axisAnchors[0].getX();
                float maxVal = axisAnchors[0].getX() >= axisAnchors[1].getX() ? axisAnchors[0].getX() : axisAnchors[1].getX();
                switch (sector) {
                    case 0:
                    case 4:
                    case 8:
                        model.getDepthAxis().getTitle().getFrame().bounds.setX((int) (Math.abs(axisAnchors[0].getX() + axisAnchors[1].getX()) / 2 + (float) rotatedSpan(model, sizeCopy)));
                        break;
                    case 3:
                    case 7:
                        model.getDepthAxis().getTitle().getFrame().bounds
                                .setX((int) (Math.abs(axisAnchors[0].getX() + axisAnchors[1].getX()) / 2 - (float) model.getDepthAxis().getTitle().getFrame().bounds.getWidth() - (float) rotatedSpan(model, sizeCopy)));
                        break;
                }
                model.getDepthAxis().getTitle().getFrame().bounds.setY((int) (Math.abs(axisAnchors[0].getY() + axisAnchors[1].getY()) / 2));
            }
        }
        // Only non-polar charts with a legend and a positive elevation reach this final placement,
        // and only in sectors 0, 3, 4, 7 and 8, the cases whose legend was not given bounds
        // earlier.
        if (!(!model.hasLegend() || isPolar)) {
            PointF[] layoutAnchors = getCornerPoints(model);
            if (model.getElevation() > 0) {
                switch (sector) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // The legend starts at the front corner with the smaller x and spans the
                        // corners' horizontal distance.
                        int index = layoutAnchors[0].getX() < layoutAnchors[1].getX() ? 0 : 1;
                        model.getLegend().bounds.setX((int) layoutAnchors[index].getX());
                        model.getLegend().bounds.setY((int) layoutAnchors[index].getY());
                        // It is pushed below the category labels by their height plus the bottom
                        // margin, and half a label height further when the grid has header levels.
                        model.getLegend().bounds.setY(model.getLegend().bounds.getY() + (int) model.getXAxis().labelHeight + model.layout.margins.bottom);
                        if (model.getGrid().getLevels() != null && model.getGrid().getLevels().length > 0) {
                            model.getLegend().bounds.setY(model.getLegend().bounds.getY() + (int) model.getXAxis().labelHeight / 2);
                        }
                        model.getLegend().bounds.setWidth((int) Math.abs(layoutAnchors[1].getX() - layoutAnchors[0].getX()));
                        break;
                }
            }
        }
        // Set only when every step above has finished; the early returns and the validation
        // exception leave it unchanged.
        model.layoutDone = true;
    }

    /**
     * Draws a laid-out chart in painter's order: plot background, series and data labels chosen by
     * chart type, axes, axis titles, chart title, legend, then data table. Everything is drawn at
     * the positions arrangeLabels stored, and it returns without drawing on an empty grid or a
     * grid with no values.
     */
    static void drawLabels(ChartModel2 model) throws Exception {
        RenderContext2 context = model.getRenderContext();
        Object pending = null;
        MergedGrid grid = model.getGrid();
        if (grid.getCount() == 0) {
            return;
        }
        if (SeriesPointProvider.countValues(grid.getValues()) == 0) {
            return;
        }
        boolean isPolar = SeriesPointProvider.isPolarType(model.getChartType());
        // A hidden plot skips series layout, so the six label lists stay empty and the draw calls
        // below get nothing; finishLabel also skips the axis titles.
        boolean hasNoLabels = model.getPlot().isHidden();
        // sector holds the point count here, not a rotation sector; it is passed to every series
        // layout and to category-axis drawing.
        int sector = model.getGrid().getPointCount();
        // The Y-axis position is computed over the plot's horizontal span for column layouts, and
        // innerRadius over its vertical span, top edge plus height, for bar, bubble and line
        // layouts.
        float radius = SeriesPointProvider.getValuePosition(model.getYAxis(), model.getPlotGeometry().getLeft(), model.getPlotGeometry().getWidth(), isPolar, model.getGrid());
        double startAngle = model.getYAxis().getScaleStart();
        float innerRadius = SeriesPointProvider.getValuePosition(model.getYAxis(), model.getPlotGeometry().getBottom() - model.getPlotGeometry().getHeight(), model.getPlotGeometry().getHeight(), isPolar, model.getGrid());
        SeriesPointProvider.getCategoryPosition(model.getXAxis(), model.getPlotGeometry().getBottom() - model.getPlotGeometry().getHeight(), model.getPlotGeometry().getHeight(), isPolar, model.getGrid());
        SeriesPointProvider.getCategoryPosition(model.getXAxis(), model.getPlotGeometry().getLeft(), model.getPlotGeometry().getWidth(), isPolar, model.getGrid());
        // innerBounds is refreshed before it is read, and the category axis is drawn against this
        // rectangle.
        model.getPlot().updateInnerBounds();
        PlotArea savedArea = model.getPlot().innerBounds;
        ShapeLayouter.drawPlotArea(context, model, isPolar);
        // Each layout family fills its own list, so the draw calls below run in a fixed order:
        // bars, stacked bars, columns, stacked columns, bubbles, lines. Later families paint over
        // earlier ones.
        ArrayList sideLabels = new ArrayList<>();
        ArrayList outerLabels = new ArrayList<>();
        ArrayList columnLabels = new ArrayList<>();
        ArrayList stackLabels = new ArrayList<>();
        ArrayList bubbleLabels = new ArrayList<>();
        ArrayList pointLabels = new ArrayList<>();
        Shape2 firstShape = (Shape2) grid.getList().get(0);
        if (!hasNoLabels) {
            // Chart types are grouped by the layout routine they share. A type not listed here
            // lays out no series labels, though the empty lists are still passed to every draw
            // call.
            switch (model.getChartType()) {
                case 43:
                    ListUtil.append(bubbleLabels, SeriesRenderer.layoutBubbles(context, model, innerRadius, startAngle, sector));
                    break;
                case 31:
                case 24:
                case 53:
                case 9:
                    ListUtil.append(columnLabels, DataLabelLayout.layoutColumns(context, model, radius, startAngle, sector));
                    break;
                case 45:
                case 48:
                    // Types 45 and 48 are drawn entirely by SeriesLabelLayout and return no list.
                    SeriesLabelLayout.draw(context, model);
                    break;
                case 56:
                case 17:
                case 34:
                case 27:
                    ListUtil.append(sideLabels, SeriesRenderer.layoutClusteredBars(context, model, innerRadius, startAngle, sector));
                    break;
                case 28:
                case 21:
                case 50:
                case 18:
                    ListUtil.append(sideLabels, SeriesRenderer.layoutBars(context, model, innerRadius, startAngle, sector));
                    break;
                case 10:
                case 32:
                case 25:
                case 54:
                    ListUtil.append(stackLabels, DataLabelLayout.layoutStackedColumns(context, model, startAngle, sector));
                    break;
                case 11:
                case 33:
                case 26:
                case 55:
                    ListUtil.append(stackLabels, DataLabelLayout.layoutPercentColumns(context, model, startAngle, sector));
                    break;
                case 29:
                case 22:
                case 51:
                case 19:
                    ListUtil.append(outerLabels, SeriesRenderer.layoutStackedBars(context, model, startAngle, sector));
                    break;
                case 20:
                case 23:
                case 30:
                case 52:
                    ListUtil.append(outerLabels, SeriesRenderer.layoutPercentBars(context, model, startAngle, sector));
                    break;
                case 3:
                    ListUtil.append(pointLabels, SeriesPointLayout2.layoutLines(context, model, innerRadius, startAngle, sector));
                    break;
                case 4:
                    ListUtil.append(pointLabels, SeriesPointLayout2.layoutStackedLines(context, model, innerRadius, startAngle, sector, false));
                    break;
                case 5:
                    ListUtil.append(pointLabels, SeriesPointLayout2.layoutStackedLines(context, model, innerRadius, startAngle, sector, true));
                    break;
            }
        }
        SeriesRenderer.drawBars(context, model, sideLabels);
        SeriesRenderer.drawStackedBars(context, model, outerLabels);
        DataLabelLayout.drawColumns(context, model, columnLabels);
        DataLabelLayout.drawStackedColumns(context, model, stackLabels);
        SeriesRenderer.drawBubbles(context, model, bubbleLabels);
        SeriesRenderer.drawLines(context, model, pointLabels);
        GraphicsState graphicsState = null;
        int stateSaved = 0;
        // Axes are drawn with smoothing mode 4 only when both the chart area and plot formats are
        // enabled and the mode is not already 4. The previous state is saved so it can be restored
        // after the depth axis.
        if (model.getChartArea().getFormat().isEnabled() && model.getPlot().getFormat().isEnabled() && model.getRenderContext().getSmoothingMode() != 4) {
            graphicsState = model.getRenderContext().saveState();
            stateSaved = 1;
            model.getRenderContext().setSmoothingMode(4, false);
        }
        if (model.getYAxis().isVisible()) {
            if (isPolar) {
                AxisValueConverter.drawPolarValueAxis(context, model.getYAxis());
            } else {
                AxisValueConverter.drawValueAxis(context, model.getYAxis());
            }
        }
        if (model.getXAxis().isVisible()) {
            if (isPolar) {
                AxisValueConverter.drawPolarCategoryAxis(context, model.getXAxis(), sector, savedArea);
            } else {
                AxisValueConverter.drawCategoryAxis(context, model.getXAxis(), sector, savedArea, isPolar);
            }
        }
        if (model.getDepthAxis().isVisible()) {
            AxisValueConverter.drawDepthAxis(context, model.getDepthAxis());
        }
        // stateSaved is what matters for the restore: without a save there is no state to restore.
        if (model.getChartArea().getFormat().isEnabled() && model.getPlot().getFormat().isEnabled() && stateSaved != 0) {
            model.getRenderContext().restoreState(graphicsState);
        }
        // Axis titles are drawn after the axes, and only for axes that are visible and whose
        // titles are visible.
        if (model.getYAxis().getTitle().isVisible() && model.getYAxis().isVisible()) {
            finishLabel(model, context, model.getYAxis());
        }
        if (model.getXAxis().getTitle().isVisible() && model.getXAxis().isVisible()) {
            finishLabel(model, context, model.getXAxis());
        }
        if (model.getDepthAxis().getTitle().isVisible() && model.getDepthAxis().isVisible()) {
            finishLabel(model, context, model.getDepthAxis());
        }
        if (model.getTitle().isVisible()) {
            model.getTitle().draw();
        }
        // The legend is drawn at the x, y and width that arrangeLabels left in its bounds.
        if (model.hasLegend()) {
            TableSizeHelper.draw(context, model.getLegend(), model.getLegend().bounds.getX(), model.getLegend().bounds.getY(), model.getLegend().bounds.getWidth(), isPolar, false);
        }
        // The data table gets its own smoothing save and restore, controlled by the table area's
        // format instead of the plot's.
        if (model.hasDataTable()) {
            GraphicsState innerState = null;
            int innerSaved = 0;
            if (model.getChartArea().getFormat().isEnabled() && model.getDataTable().getArea().getFormat().isEnabled() && model.getRenderContext().getSmoothingMode() != 4) {
                innerState = model.getRenderContext().saveState();
                innerSaved = 1;
                model.getRenderContext().setSmoothingMode(4, false);
            }
            // This is the same choice arrangeLabels made: types 45 and 48, or a series table, use
            // the series-table drawer.
            if (model.getChartType() != 45 && model.getChartType() != 48 && !model.getDataTable().seriesTable) {
                TableLayoutHelper.drawTable(context, model.getDataTable(), isPolar, firstShape, false);
            } else {
                TableLayoutHelper.drawSeriesTable(context, model.getDataTable(), firstShape);
            }
            if (model.getChartArea().getFormat().isEnabled() && model.getDataTable().getArea().getFormat().isEnabled() && innerSaved != 0) {
                model.getRenderContext().restoreState(innerState);
            }
        }
    }

    /**
     * For chart types 45 and 48, hides both main axes, blanks their titles and clears all four
     * tick marks, repeating this for each shape in the grid. It then clamps elevation into 1..90;
     * other chart types are left untouched.
     */
    private static void resetAngleLabels(ChartModel2 model) {
        switch (model.getChartType()) {
            case 45:
            case 48:
                for (Shape2 shape : (Iterable<Shape2>) model.getGrid()) {
                    if (shape.isCustom()) {
                        shape.setCustom(true);
                    }
                    model.setAxesVisible(false);
                    model.getXAxis().setVisible(false);
                    model.getXAxis().getTitle().setText("");
                    model.getYAxis().setVisible(false);
                    model.getYAxis().getTitle().setText("");
                    model.getXAxis().getMajorTickMark().setType(0);
                    model.getXAxis().getMinorTickMark().setType(0);
                    model.getYAxis().getMajorTickMark().setType(0);
                    model.getYAxis().getMinorTickMark().setType(0);
                }
                if (model.getElevation() < 1) {
                    model.setElevation(1);
                }
                if (model.getElevation() > 90) {
                    model.setElevation(90);
                }
                break;
        }
    }

    /**
     * Returns the face corners reordered as 0, 1, 3, 2, so slots 0 and 1 are the first two corners
     * and the last two swap places. Callers treat slots 0 and 1 as the front edge that carries
     * category labels.
     */
    static PointF[] getCornerPoints(ChartModel2 model) {
        PointF[] corners = FaceGeometry.getCorners(model);
        PointF[] ret = new PointF[4];
        MathUtil.fill(ret);
        ret[0] = corners[0];
        ret[1] = corners[1];
        ret[2] = corners[3];
        ret[3] = corners[2];
        return ret;
    }

    /**
     * Picks the two corners of the depth edge: corners 1 and 2 when rotation is below 180,
     * otherwise corners 0 and 3, so the labels stay on the side facing the viewer.
     */
    static PointF[] getEdgePoints(ChartModel2 model) {
        PointF[] corners = FaceGeometry.getCorners(model);
        PointF[] ret = new PointF[2];
        MathUtil.fill(ret);
        if (model.getRotation() < 180) {
            ret[0] = corners[1];
            ret[1] = corners[2];
        } else {
            ret[0] = corners[0];
            ret[1] = corners[3];
        }
        return ret;
    }

    /**
     * Returns corner 0 for rotation below 180 and corner 3 otherwise; side-anchored titles and
     * polar category labels are measured from this point.
     */
    static PointF getAnchorPoint(ChartModel2 model) {
        PointF[] corners = FaceGeometry.getCorners(model);
        PointF anchor;
        if (model.getRotation() < 180) {
            anchor = corners[0];
        } else {
            anchor = corners[3];
        }
        return anchor;
    }

    /**
     * Chooses the corner an axis's labels hang from, based on rotation, crossing setting and
     * reversal, then sets that corner's x to the X axis category position. With flag false,
     * crossing 3 and a reversed axis, it returns corner 2, or corner 1 for rotation 180 or more,
     * directly, and the category position is not applied.
     */
    static PointF getLabelAnchor(AxisInfo2 axis, boolean flag) {
        ChartModel2 model = axis.getModel();
        SeriesPointProvider.isPolarType(model.getChartType());
        MergedGrid grid = model.getGrid();
        PointF[] corners = FaceGeometry.getCorners(model);
        PointF anchor = null;
        if (model.getRotation() < 180) {
            if (axis.getCrosses() != 1) {
                if (!axis.isReversed()) {
                    anchor = corners[0];
                } else {
                    anchor = corners[3];
                    if (!flag && axis.getCrosses() == 3) {
                        return corners[2];
                    }
                }
            } else {
                if (!axis.isReversed()) {
                    anchor = corners[3];
                } else {
                    anchor = corners[0];
                    if (!flag && axis.getCrosses() == 3) {
                        return corners[2];
                    }
                }
            }
        } else {
            if (axis.getCrosses() != 1) {
                if (!axis.isReversed()) {
                    anchor = corners[3];
                } else {
                    anchor = corners[0];
                    if (axis.getCrosses() == 3) {
                        anchor = corners[0];
                    }
                    if (!flag && axis.getCrosses() == 3) {
                        return corners[1];
                    }
                }
            } else {
                if (!axis.isReversed()) {
                    anchor = corners[0];
                } else {
                    anchor = corners[3];
                    if (axis.getCrosses() == 3) {
                        anchor = corners[0];
                    }
                    if (!flag && axis.getCrosses() == 3) {
                        return corners[1];
                    }
                }
            }
        }
        // The x of the chosen corner is overwritten in place with the category position computed
        // across the plot width.
        anchor.setX(SeriesPointProvider.getCategoryPosition(model.getXAxis(), anchor.getX(), model.getPlotGeometry().getWidth(), false, grid));
        return anchor;
    }

    /**
     * Label position 2 on the Y axis takes its anchor from the X axis label anchor with flag true.
     * Otherwise, for rotation below 180, crossPosition 1 picks corner 0 and anything else corner
     * 2; for rotation 180 or more, crossPosition 2 picks corner 1 and anything else corner 3.
     */
    static PointF getValueAxisAnchor(ChartModel2 model) {
        AxisInfo2 xy = model.getXAxis();
        AxisInfo2 axis = model.getYAxis();
        if (axis.getLabelPosition() == 2) {
            return getLabelAnchor(xy, true);
        }
        PointF[] corners = FaceGeometry.getCorners(model);
        PointF anchor;
        if (model.getRotation() < 180) {
            if (axis.crossPosition == 1) {
                anchor = corners[0];
            } else {
                anchor = corners[2];
            }
        } else {
            if (axis.crossPosition == 2) {
                anchor = corners[1];
            } else {
                anchor = corners[3];
            }
        }
        return anchor;
    }

    /**
     * Draws an axis title unless the plot is hidden, matching the series drawing, which is also
     * skipped for a hidden plot.
     */
    private static void finishLabel(ChartModel2 model, RenderContext2 context, AxisInfo2 axis) throws Exception {
        if (model.getPlot().isHidden()) {
            return;
        }
        axis.getTitle().draw();
    }

    /**
     * Returns the horizontal room a label block takes at the current rotation: the side facing the
     * axis at full size plus the other side scaled by the sine of the angle, folded into 0..45.
     * Rotation 60 folds to 30 and falls in sector 1, so 40 by 12 gives 12 + 40 × 0.5 = 32.
     * Rotation 20 gives 40 + 12 × sin 20°, which is 44.
     */
    private static int rotatedSpan(ChartModel2 model, Size size) {
        int angle = model.getRotation() % 90;
        if (angle >= 45) {
            angle = 90 - angle;
        }
        int primary;
        int secondary;
        // Sectors 0, 3, 4, 7 and 8 measure the label width first; the remaining sectors measure
        // height first, as the labels there run across the depth direction.
        switch (model.getRotation() / 45) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                primary = size.getWidth();
                secondary = size.getHeight();
                break;
            default:
                primary = size.getHeight();
                secondary = size.getWidth();
                break;
        }
        return primary + (int) (secondary * Math.sin(angle * Math.PI / 180));
    }

    /**
     * Sizes one axis title and takes room for it from the live area in areas[0]. flag starts as
     * isPolar and is flipped for orientation 1, so it chooses a side-anchored or a bottom-anchored
     * title. The result is always applied to the plot, and later positionAxisTitle places the
     * title using the size stored here.
     */
    private static void reserveAxisTitle(RenderContext2 context, AxisInfo2 axis, PlotArea layoutArea, PlotArea[] areas, boolean flag)
            throws Exception {
        boolean original = flag;
        Size.empty();
        ChartModel2 model = axis.getModel();
        if (axis.getOrientation() == 1) {
            flag = !flag;
        }
        // A side title may use 80% of each area dimension. Left of the plot center, the area moves
        // right by the title width when the gap from layoutArea to the anchor is too small.
        if (flag) {
            SizeF maxSize = new SizeF(areas[0].getWidth() * 0.8F, areas[0].getHeight() * 0.8F);
            Size titleSize = axis.getTitle().measure(maxSize);
            axis.getTitle().getFrame().bounds.setSize(titleSize);
            PointF anchor = getAnchorPoint(model);
            if (anchor.getX() < model.getPlotGeometry().getCenterX()) {
                if ((int) (anchor.getX() - layoutArea.getX()) < titleSize.getWidth()) {
                    areas[0].setX(areas[0].getX() + titleSize.getWidth());
                    areas[0].setWidth(areas[0].getWidth() - titleSize.getWidth());
                }
            } else if ((int) (areas[0].getRight() - anchor.getX()) < titleSize.getWidth()) {
                // On the right, a title that does not fit is placed flush with the area's right
                // edge, centered vertically, and the area loses the title width.
                axis.getTitle().getFrame().bounds.setX(areas[0].getRight() - titleSize.getWidth());
                axis.getTitle().getFrame().bounds.setY(areas[0].getY() + (areas[0].getHeight() - titleSize.getHeight()) / 2);
                areas[0].setWidth(areas[0].getWidth() - titleSize.getWidth());
            }
            ShapeLayouter.applyPlotArea(model, areas[0], flag);
        } else {
            PointF[] anchors = getCornerPoints(model);
            // At elevation 0 the title sits edgePadding above the area bottom, and the area
            // shrinks only by the shortfall. With bottom 500, corner y 470 and a title 30 high,
            // space 30 against a need of 33 shrinks it by 3.
            if (model.getElevation() == 0) {
                SizeF maxSize = new SizeF(areas[0].getWidth() * 0.8F, areas[0].getHeight() * 0.7F);
                Size titleSize = axis.getTitle().measure(maxSize);
                axis.getTitle().getFrame().bounds.setSize(titleSize);
                axis.getTitle().getFrame().bounds.setY(areas[0].getBottom() - titleSize.getHeight() - edgePadding);
                int space = areas[0].getBottom() - (int) anchors[0].getY();
                if (space < titleSize.getHeight() + edgePadding) {
                    areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - space));
                }
            } else if (model.getElevation() > 0) {
                // On a flat front edge, original still holds isPolar before the flip, so a polar
                // title placed here sits 4 × edgePadding above the fixed layoutArea bottom instead
                // of the live area bottom.
                if (anchors[0].getY() == anchors[1].getY()) {
                    SizeF maxSize = new SizeF(areas[0].getWidth() * 0.8F, areas[0].getHeight() * 0.7F);
                    Size titleSize = axis.getTitle().measure(maxSize);
                    axis.getTitle().getFrame().bounds.setSize(titleSize);
                    int offset = 0;
                    if (original) {
                        axis.getTitle().getFrame().bounds.setY(areas[0].getBottom() - titleSize.getHeight() - edgePadding);
                    } else {
                        axis.getTitle().getFrame().bounds.setY(layoutArea.getBottom() - titleSize.getHeight() - edgePadding * 4);
                    }
                    int space = areas[0].getBottom() - (int) anchors[0].getY();
                    if (space < titleSize.getHeight() + edgePadding) {
                        areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - space));
                    }
                } else {
                    // Titles on a sloped edge may use only 30% of the area. Sectors 1 and 5 make
                    // room left of the edge midpoint, and 2 and 6 right of it. The area then
                    // shrinks if the title does not fit under the midpoint.
                    SizeF maxSize = new SizeF(areas[0].getWidth() * 0.3F, areas[0].getHeight() * 0.3F);
                    Size titleSize = axis.getTitle().measure(maxSize);
                    axis.getTitle().getFrame().bounds.setSize(titleSize);
                    switch (model.getRotation() / 45) {
                        case 1:
                        case 5:
                            if ((int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 - areas[0].getX() < titleSize.getWidth()) {
                                int shift = titleSize.getWidth() - ((int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 - areas[0].getX());
                                areas[0].setX(areas[0].getX() + shift);
                                areas[0].setWidth(areas[0].getWidth() - shift);
                            }
                            break;
                        case 2:
                        case 6:
                            if (areas[0].getRight() - (int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 < titleSize.getWidth()) {
                                int shift = titleSize.getWidth() - (areas[0].getRight() - (int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2);
                                areas[0].setWidth(areas[0].getWidth() - shift);
                            }
                            break;
                        default:
                            break;
                    }
                    if (areas[0].getBottom() - (int) Math.abs(anchors[0].getY() + anchors[1].getY()) / 2 < titleSize.getHeight()) {
                        areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - (areas[0].getBottom() - (int) Math.abs(anchors[0].getY() + anchors[1].getY()) / 2)));
                    }
                }
            }
            ShapeLayouter.applyPlotArea(model, areas[0], flag);
        }
    }

    /**
     * Sizes the depth-axis title and makes room for it below or beside the depth edge, growing the
     * area in manual inner layout and shrinking it otherwise. An empty area is left alone, and a
     * negative elevation blanks the title text.
     */
    private static void reserveDepthAxisTitle(RenderContext2 context, AxisInfo2 axis, PlotArea[] areas) throws Exception {
        if (MathUtil.isEmpty(areas[0])) {
            return;
        }
        Size.empty();
        ChartModel2 model = axis.getModel();
        PointF[] anchors = getEdgePoints(model);
        // At elevation 0 the title sits edgePadding above the area bottom and only the shortfall
        // is adjusted. This branch does not apply the area to the plot.
        if (model.getElevation() == 0) {
            SizeF maxSize = new SizeF(areas[0].getWidth() * 0.8F, areas[0].getHeight() * 0.7F);
            Size titleSize = axis.getTitle().measure(maxSize);
            axis.getTitle().getFrame().bounds.setSize(titleSize);
            axis.getTitle().getFrame().bounds.setY(areas[0].getBottom() - titleSize.getHeight() - edgePadding);
            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                int space = areas[0].getBottom() - (int) anchors[0].getY();
                if (space < titleSize.getHeight() + edgePadding) {
                    areas[0].setHeight(areas[0].getHeight() + titleSize.getHeight() + edgePadding - space);
                }
            } else {
                int space = areas[0].getBottom() - (int) anchors[0].getY();
                if (space < titleSize.getHeight() + edgePadding) {
                    areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - space));
                }
            }
        }
        // With a positive elevation, a flat depth edge repeats the elevation 0 rule; a sloped one
        // uses the 30% measuring box, and sectors pick the side.
        if (model.getElevation() > 0) {
            if (anchors[0].getY() == anchors[1].getY()) {
                SizeF maxSize = new SizeF(areas[0].getWidth() * 0.8F, areas[0].getHeight() * 0.7F);
                Size titleSize = axis.getTitle().measure(maxSize);
                axis.getTitle().getFrame().bounds.setSize(titleSize);
                int offset = 0;
                axis.getTitle().getFrame().bounds.setY(areas[0].getBottom() - titleSize.getHeight() - edgePadding);
                if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                    int space = areas[0].getBottom() - (int) anchors[0].getY();
                    if (space < titleSize.getHeight() + edgePadding) {
                        areas[0].setHeight(areas[0].getHeight() + titleSize.getHeight() + edgePadding - space);
                    }
                } else {
                    int space = areas[0].getBottom() - (int) anchors[0].getY();
                    if (space < titleSize.getHeight() + edgePadding) {
                        areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - space));
                    }
                }
            } else {
                // Sectors 0, 4 and 8 need the title width right of the edge midpoint, and 3 and 7
                // need it to the left. For a left shortfall, x and width move together so the
                // right edge stays fixed.
                SizeF maxSize = new SizeF(areas[0].getWidth() * 0.3F, areas[0].getHeight() * 0.3F);
                Size titleSize = axis.getTitle().measure(maxSize);
                axis.getTitle().getFrame().bounds.setSize(titleSize);
                switch (model.getRotation() / 45) {
                    case 0:
                    case 4:
                    case 8:
                        if (areas[0].getRight() - (int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 < titleSize.getWidth()) {
                            int shift = titleSize.getWidth() - (areas[0].getRight() - (int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2);
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setWidth(areas[0].getWidth() + shift);
                            } else {
                                areas[0].setWidth(areas[0].getWidth() - shift);
                            }
                        }
                        break;
                    case 3:
                    case 7:
                        if ((int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 - areas[0].getX() < titleSize.getWidth()) {
                            int shift = titleSize.getWidth() - ((int) Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 - areas[0].getX());
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setX(areas[0].getX() - shift);
                                areas[0].setWidth(areas[0].getWidth() + shift);
                            } else {
                                areas[0].setX(areas[0].getX() + shift);
                                areas[0].setWidth(areas[0].getWidth() - shift);
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (areas[0].getBottom() - (int) Math.abs(anchors[0].getY() + anchors[1].getY()) / 2 < titleSize.getHeight()) {
                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                        areas[0].setHeight(areas[0].getHeight() + (titleSize.getHeight() + edgePadding) - (areas[0].getBottom() - (int) Math.abs(anchors[0].getY() + anchors[1].getY()) / 2));
                    } else {
                        areas[0].setHeight(areas[0].getHeight() - (titleSize.getHeight() + edgePadding - (areas[0].getBottom() - (int) Math.abs(anchors[0].getY() + anchors[1].getY()) / 2)));
                    }
                }
            }
            // As elsewhere, only an area that shrank for the title is applied to the plot.
            if (model.getPlot().isAutoLayout() || !model.isInnerLayout()) {
                ShapeLayouter.applyPlotArea(model, areas[0], false);
            }
        } else if (model.getElevation() < 0) {
            axis.getTitle().setText("");
        }
    }

    /**
     * Places an axis title from the final anchors and label sizes. For orientation 1 it uses
     * sizeA, the value-label size, with the side choice flipped; otherwise it uses sizeB, the
     * category-label size, widened by inset unless the label position is 3. Only the frame
     * position changes; its size comes from the reserve step.
     */
    private static void positionAxisTitle(AxisInfo2 axis, PlotArea plotArea, boolean flag, Size sizeA, Size sizeB, int inset) {
        boolean alt = flag;
        Size.empty();
        ChartModel2 model = axis.getModel();
        Size chosen;
        if (axis.getOrientation() == 1) {
            chosen = sizeA;
            alt = !flag;
        } else {
            chosen = sizeB;
            if (axis.getLabelPosition() != 3) {
                chosen.setWidth(chosen.getWidth() + inset);
            }
        }
        if (alt) {
            Size titleSize = axis.getTitle().getFrame().bounds.getSize();
            PointF anchor = getAnchorPoint(model);
            if (anchor.getX() < model.getPlotGeometry().getCenterX()) {
                // Left of center, the title goes past the labels: anchor x 120, label width 40 and
                // title width 30 give x 50. It is vertically centered on the plot, at anchor y
                // minus half the plot height minus half the title height.
                axis.getTitle().getFrame().bounds.setX(axis.getLabelPosition() == 3 ? (int) (anchor.getX() - titleSize.getWidth()) : (int) (anchor.getX() - chosen.getWidth() - titleSize.getWidth()));
                axis.getTitle().getFrame().bounds.setY((int) (anchor.getY() - model.getPlotGeometry().getHeight() / 2 - titleSize.getHeight() / 2));
            } else if ((int) (plotArea.getRight() - anchor.getX()) >= titleSize.getWidth()) {
                // A right-hand title is moved only if it fits between anchor and area edge;
                // otherwise it keeps the position set while reserving room.
                axis.getTitle().getFrame().bounds.setX(axis.getLabelPosition() == 3 ? (int) anchor.getX() : (int) (anchor.getX() + chosen.getWidth()));
                axis.getTitle().getFrame().bounds.setY((int) (anchor.getY() - model.getPlotGeometry().getHeight() / 2 - titleSize.getHeight() / 2));
            }
        } else {
            // A bottom title on a flat front edge is centered between the two corners when
            // elevation is 0 or above: corners at x 100 and 500 with a title 80 wide give x 260.
            PointF[] anchors = getCornerPoints(model);
            if (anchors[0].getY() == anchors[1].getY()) {
                if (model.getElevation() >= 0) {
                    axis.getTitle().getFrame().bounds
                            .setX((int) ((anchors[0].getX() + anchors[1].getX()) / 2 - (float) (axis.getTitle().getFrame().bounds.getWidth() / 2)));
                }
            } else {
                float minVal = anchors[0].getX() >= anchors[1].getX() ? anchors[1].getX() : anchors[0].getX();
                float maxVal = anchors[0].getX() >= anchors[1].getX() ? anchors[0].getX() : anchors[1].getX();
                // Rotations 45..89 and 225..269 put the title left of the edge midpoint past the
                // rotated labels; all other rotations put it on the right.
                if ((model.getRotation() >= 45 && model.getRotation() < 90) || (model.getRotation() >= 225 && model.getRotation() < 270)) {
                    axis.getTitle().getFrame().bounds
                            .setX((int) (Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 - (float) axis.getTitle().getFrame().bounds.getWidth() - (float) rotatedSpan(model, chosen)));
                } else {
                    axis.getTitle().getFrame().bounds.setX((int) (Math.abs(anchors[0].getX() + anchors[1].getX()) / 2 + (float) rotatedSpan(model, chosen)));
                }
                axis.getTitle().getFrame().bounds.setY((int) (Math.abs(anchors[0].getY() + anchors[1].getY()) / 2));
            }
        }
    }

    /**
     * Adds one depth-axis value per series, the series label, and sets the scale from 0 to the
     * series count. Three series give a maximum of 3.0, and the minor unit is half the default
     * major unit.
     */
    private static void initSeriesValues(ChartModel2 model) {
        AxisInfo2 axis = model.getDepthAxis();
        ArrayList values = model.getDepthAxis().values;
        List series = model.getGrid().getList();
        for (int index = 0; index < series.size(); index++) {
            ListUtil.append(values, ((Shape2) series.get(index)).getLabel());
        }
        axis.setMinimum(0.0);
        axis.setMaximum((double) series.size());
        axis.setMajorUnit((double) axis.getDefaultMajorUnit());
        axis.setMinorUnit(axis.getMajorUnit() / 2.0);
    }

    /**
     * Chart types 4 and 5 get a depth percent of 20; every other type keeps its own.
     */
    private static void adjustRadialType(ChartModel2 model) {
        if (model.getChartType() == 4 || model.getChartType() == 5) {
            model.setDepthPercent(20);
        }
    }

    /**
     * Tries to grow the area for the value labels when the plot grows outward. The caller passes
     * isPolar as forward, so the non-polar branch runs when forward is false. Growth that would
     * pass any chart edge is clipped to that edge and returns true. Otherwise, with keepArea
     * false, the holder is pointed back at plotArea, dropping the growth, and false is returned.
     */
    private static boolean expandForValueAxis(ChartModel2 model, PlotArea[] areas, PlotArea plotArea, MergedGrid grid, boolean forward, boolean alternate, int sector, boolean keepArea)
            throws Exception {
        // Labels are measured before the emptiness check, so they are measured even for an empty
        // area that then returns false.
        Size axisSize = AxisValueConverter.measureValueLabels(model.getRenderContext(), model.getYAxis(), grid.getAt(0), forward);
        if (!MathUtil.isEmpty(areas[0])) {
            if (model.getYAxis().getLabelPosition() != 3 && model.getYAxis().isVisible()) {
                SeriesPointProvider.alignAxes(model.getYAxis(), model.getXAxis(), grid, model);
                if (!forward) {
                    PointF anchor = getAnchorPoint(model);
                    if (anchor.getX() < model.getPlotGeometry().getCenterX()) {
                        int gap = (int) (anchor.getX() - areas[0].getX());
                        if (!alternate) {
                            gap -= model.getYAxis().getTitle().getFrame().bounds.getSize().getWidth();
                        }
                        int extent = axisSize.getWidth();
                        if (model.hasLegend()) {
                            extent -= model.getLegend().getSize().getWidth();
                        }
                        // As in the main pass, the area grows by the full label extent, not only
                        // by the shortfall.
                        if (gap < extent) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setX(areas[0].getX() - extent);
                                areas[0].setWidth(areas[0].getWidth() + extent);
                                // Clipping keeps the right edge where plotArea had it: plotArea x
                                // 20, width 300 gives x 0, width 320.
                                if (areas[0].getX() < 0) {
                                    areas[0].setX(0);
                                    areas[0].setWidth(plotArea.getWidth() + plotArea.getX());
                                    return true;
                                }
                                // keepArea true leaves the grown area in the holder;
                                // expandForCategoryAxis passes true when it calls back here after
                                // its own clip.
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                    } else if ((int) (areas[0].getRight() - anchor.getX()) < axisSize.getWidth()) {
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            areas[0].setWidth(areas[0].getWidth() + axisSize.getWidth());
                            if (areas[0].getRight() > model.getWidth()) {
                                areas[0].setWidth(model.getWidth() - areas[0].getX());
                                return true;
                            }
                            if (!keepArea) {
                                areas[0] = plotArea;
                            }
                        }
                    }
                    if (model.getElevation() >= 0) {
                        switch (sector) {
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                                if (areas[0].getBottom() - anchor.getY() < axisSize.getHeight() / 2) {
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        areas[0].setHeight(areas[0].getHeight() + axisSize.getHeight() / 2);
                                        if (areas[0].getBottom() > model.getHeight()) {
                                            areas[0].setHeight(model.getHeight() - areas[0].getY());
                                            return true;
                                        }
                                        if (!keepArea) {
                                            areas[0] = plotArea;
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        // With a negative elevation the top is checked against half a label
                        // height, and the height is then grown by half a label again, with its own
                        // bottom clip.
                        if (anchor.getY() - model.getPlotGeometry().getHeight() - areas[0].getY() < axisSize.getHeight() / 2) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setY(areas[0].getY() - axisSize.getHeight() / 2);
                                if (areas[0].getY() < 0) {
                                    areas[0].setY(0);
                                    areas[0].setHeight(plotArea.getHeight() + plotArea.getY());
                                    return true;
                                }
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                        if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                            areas[0].setHeight(areas[0].getHeight() + axisSize.getHeight() / 2);
                            if (areas[0].getBottom() > model.getHeight()) {
                                areas[0].setHeight(model.getHeight() - areas[0].getY());
                                return true;
                            }
                            if (!keepArea) {
                                areas[0] = plotArea;
                            }
                        }
                    }
                } else {
                    // Polar value labels follow the same crossPosition 1 and 2 rules as the main
                    // pass, with clips at the chart bottom and the chart top.
                    PointF[] corners = getCornerPoints(model);
                    int heightExtent = axisSize.getHeight();
                    if (model.getYAxis().crossPosition == 1) {
                        if (areas[0].getBottom() - (int) corners[0].getY() < heightExtent) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setHeight(areas[0].getHeight() + (heightExtent - (areas[0].getBottom() - (int) corners[0].getY())));
                                if (areas[0].getBottom() > model.getHeight()) {
                                    areas[0].setHeight(model.getHeight() - areas[0].getY());
                                    return true;
                                }
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                    } else if (model.getYAxis().crossPosition == 2) {
                        float baseY = model.getPlotGeometry().getHeight();
                        if ((int) (corners[2].getY() - baseY) - areas[0].getTop() < heightExtent) {
                            int deficit = heightExtent - ((int) (corners[2].getY() - baseY) - areas[0].getTop());
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setY(areas[0].getY() - deficit);
                                areas[0].setHeight(areas[0].getHeight() + deficit);
                                if (areas[0].getY() < 0) {
                                    areas[0].setY(0);
                                    areas[0].setHeight(plotArea.getHeight() + plotArea.getY());
                                    return true;
                                }
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Category-axis counterpart of expandForValueAxis, using the same growth, clip and revert
     * rules. The caller passes the point count as gapBase, which is used only to get the edge
     * slope per point, plus the measured label size and gap.
     */
    private static boolean expandForCategoryAxis(ChartModel2 model, PlotArea[] areas, PlotArea plotArea, MergedGrid grid, boolean forward, boolean alternate, int sector, int gapBase, boolean keepArea,
            Size extent, int gapSize) throws Exception {
        if (model.getXAxis().getLabelPosition() != 3 && model.getXAxis().isVisible()) {
            Size labelSize = new Size(0, 0);
            if (model.getXAxis().getTitle().isVisible()) {
                labelSize = model.getXAxis().getTitle().getFrame().bounds.getSize();
            }
            // The non-polar path mirrors the main category step: flat edge height first, then
            // sector 1/5 or 2/6 width, then the sloped-edge height, each with its own clip.
            if (!forward) {
                PointF[] corners = getCornerPoints(model);
                int minIndex = 0;
                if (corners[0].getY() < corners[1].getY()) {
                    minIndex = 1;
                }
                float slope = Math.abs((corners[1].getY() - corners[0].getY()) / gapBase);
                int needed = extent.getHeight() + gapSize;
                if (model.getElevation() >= 0) {
                    // Unlike the main pass, the flat-edge test here leaves out the legend height
                    // and edgePadding.
                    if (corners[0].getY() == corners[1].getY()) {
                        if (areas[0].getBottom() - labelSize.getHeight() - (int) corners[0].getY() < needed) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setHeight(areas[0].getHeight() + (needed - (areas[0].getBottom() - labelSize.getHeight() - (int) corners[0].getY())));
                                if (areas[0].getBottom() > model.getHeight()) {
                                    areas[0].setHeight(model.getHeight() - areas[0].getY());
                                    return true;
                                }
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                    } else {
                        // sizeB is the caller's extent object, so the added gap stays on it after
                        // this call.
                        Size sizeB = extent;
                        if (model.getXAxis().getLabelPosition() != 3) {
                            sizeB.setWidth(sizeB.getWidth() + gapSize);
                        }
                        int span = labelSize.getWidth() + rotatedSpan(model, sizeB);
                        switch (sector) {
                            case 1:
                            case 5:
                                if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - areas[0].getX() < span) {
                                    int shift = span - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - areas[0].getX());
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        areas[0].setX(areas[0].getX() - shift);
                                        areas[0].setWidth(areas[0].getWidth() + shift);
                                        if (areas[0].getX() < 0) {
                                            areas[0].setX(0);
                                            areas[0].setWidth(plotArea.getWidth() + plotArea.getX());
                                            return true;
                                        }
                                        if (!keepArea) {
                                            areas[0] = plotArea;
                                        }
                                    }
                                }
                                break;
                            case 2:
                            case 6:
                                if (areas[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < span) {
                                    int shift = span - (areas[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
                                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                        areas[0].setWidth(areas[0].getWidth() + shift);
                                        if (areas[0].getRight() > model.getWidth()) {
                                            areas[0].setWidth(model.getWidth() - areas[0].getX());
                                            return true;
                                        }
                                        if (!keepArea) {
                                            areas[0] = plotArea;
                                        }
                                    }
                                }
                                break;
                        }
                        float offset = slope * (float) Math.sin(model.getElevation() * Math.PI / 180);
                        if ((int) (areas[0].getBottom() - corners[minIndex].getY() + offset) < extent.getHeight()) {
                            if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                                areas[0].setHeight(areas[0].getHeight() + (extent.getHeight() - (int) (areas[0].getBottom() - corners[minIndex].getY() + offset)));
                                if (areas[0].getBottom() > model.getHeight()) {
                                    areas[0].setHeight(model.getHeight() - areas[0].getY());
                                    return true;
                                }
                                if (!keepArea) {
                                    areas[0] = plotArea;
                                }
                            }
                        }
                    }
                }
            } else {
                // Polar labels need their width plus gap left of the anchor. If growing past the
                // left edge clips, the value axis is re-run on the clipped area with keepArea
                // true, and true is returned whatever that call reports.
                PointF anchor = getAnchorPoint(model);
                int gap = extent.getWidth() + gapSize;
                if ((int) (anchor.getX() - areas[0].getX()) < gap) {
                    if (!model.getPlot().isAutoLayout() && model.isInnerLayout()) {
                        areas[0].setX(areas[0].getX() - gap);
                        areas[0].setWidth(areas[0].getWidth() + gap);
                        if (areas[0].getX() < 0) {
                            areas[0].setX(0);
                            areas[0].setWidth(plotArea.getWidth() + plotArea.getX());
                            expandForValueAxis(model, areas, plotArea, grid, forward, alternate, sector, true);
                            return true;
                        }
                        if (!keepArea) {
                            areas[0] = plotArea;
                        }
                    }
                }
            }
        }
        return false;
    }
}
