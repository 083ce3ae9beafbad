/*
 * Computes the whole layout of a chart in one pass. It splits the series into a primary group
 * (axis group 1) and a secondary group, decides whether the two category axes share categories,
 * then cuts a plot rectangle out of the chart size by taking away the title, legend, axis titles,
 * data table and tick-label blocks in that order. Most helpers receive the plot rectangle in a
 * one-element array and hand back a possibly replaced one, so the local rectangle is re-read after
 * each such call. Value ranges are computed before ticks, ticks before label measuring, and label
 * overhangs and a tick retry before the final axis start and end points are set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.charts.layout.drawing.core.geometry.PlotArea;
import com.belvovio.metadata.internal.rendering.charts.layout.drawing.core.geometry.PointF;
import com.belvovio.metadata.internal.rendering.charts.layout.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.rendering.charts.layout.drawing.core.geometry.Size;
import com.belvovio.metadata.internal.rendering.charts.layout.drawing.core.geometry.SizeF;
import java.util.List;

// Lays out the title, legend, axes and plot area of a chart.
class AxisTickLayout {

    /**
     * Mutates the context and its axes, legend, title, data table and plot frame in place and
     * returns nothing. Later stages read fields that earlier stages wrote on the context (shared
     * categories, shared value range, outer bounds, label positions), so the steps cannot be
     * freely reordered. The isMarkerType flag of each group's reference series decides which
     * dimension a block takes from the plot: a category title with the flag set is measured
     * against 20% of the width and 90% of the height, and a value title against the reverse.
     */
    static void layoutConnectors(ChartContext2 context) throws Exception {
        RenderContext2 renderer = context.getRenderer();
        SeriesCollection allSeries = context.getSeriesCollection();

        // Nothing is laid out when there are no series, or when splitByDepth reports zero for the
        // whole series list; in both cases the context keeps whatever layout it had and layoutDone
        // is not set.
        if (context.getSeriesCollection().getCount() == 0 || splitByDepth(context.getSeriesCollection().getSeriesList()) == 0)
            return;

        // Any non-empty message from validatePrimaryAxis clears the compatible flag on every
        // series before they are grouped, so every later check of that flag sees the same result
        // for all series.
        String compatError = AxisTickLayout.validatePrimaryAxis(context);
        if (!"".equals(compatError)) {
            for (ChartSeries series : (Iterable<ChartSeries>) allSeries) {
                series.setCompatible(false);
            }
        }

        SeriesCollection primarySeries = new SeriesCollection(context);
        SeriesCollection secondarySeries = new SeriesCollection(context);

        // Only axis group 1 goes to the primary group; every other group value, whatever it is,
        // lands in the secondary group.
        for (ChartSeries s : (Iterable<ChartSeries>) allSeries) {
            if (s.getAxisGroup() == 1) {
                primarySeries.add(s);
            } else {
                secondarySeries.add(s);
            }
        }

        // The primary reference is simply the first primary series; its chart type and base type
        // drive the legend choice, the title measuring and which value ticks get laid out.
        ChartSeries primaryRef = primarySeries.get(0);
        // When the secondary group is empty, secondaryRef stays this freshly built series, so the
        // later getChartType and suppressesAxisLabels calls on it still have an object to work on.
        ChartSeries secondaryRef = new ChartSeries(context, null, 14);
        if (secondarySeries.getCount() > 0) {
            secondaryRef = (ChartSeries) secondarySeries.getItem(0);
        }

        // Styles are reset before the marker and line checks below, so those checks read the reset
        // state.
        AxisTickLayout.resetSeriesStyles(context, primarySeries, secondarySeries);

        boolean primaryMarker = AxisTickLayout.isMarkerType(primaryRef.getChartType());
        boolean secondaryMarker = AxisTickLayout.isMarkerType(secondaryRef.getChartType());

        // Whether each group holds only line series feeds, together with the second category axis,
        // the decision whether the two category axes can share one set of categories.
        boolean primaryLineScatter = AxisTickLayout.hasOnlyLineSeries(primarySeries);
        boolean secondaryLineScatter = AxisTickLayout.hasOnlyLineSeries(secondarySeries);

        if (AxisTickLayout.isLabelVisible(context.getSecondCategoryAxis(), primaryLineScatter, secondaryLineScatter)) {
            // With both groups measured the same way, the flags from all series go onto the
            // primary category axis and the second category axis copies its position and number
            // format; both axes are then marked as sharing categories, which later makes the
            // second axis copy labels, range and units from the first.
            if (primaryMarker == secondaryMarker) {
                AxisTickLayout.updateAxisFlags(allSeries, context.getCategoryAxis());
                context.getSecondCategoryAxis().position = context.getCategoryAxis().position;
                context.getSecondCategoryAxis().setNumberFormat(context.getCategoryAxis().getNumberFormat());
                context.getSecondCategoryAxis().sharedCategories = true;
                context.getCategoryAxis().sharedCategories = true;
            } else {
                // Groups measured differently keep separate category axes, each updated only from
                // its own group's series.
                AxisTickLayout.updateAxisFlags(primarySeries, context.getCategoryAxis());
                AxisTickLayout.updateAxisFlags(secondarySeries, context.getSecondCategoryAxis());
            }
        } else {
            AxisTickLayout.updateAxisFlags(primarySeries, context.getCategoryAxis());
            AxisTickLayout.updateAxisFlags(secondarySeries, context.getSecondCategoryAxis());
        }

        // These flags are only ever raised here, never cleared, so a collection that already had
        // them set keeps them even when the source now has no category data.
        if (context.getSourceSeries().getCategoryData().getCount() > 0) {
            context.getSeriesCollection().hasCategoryData = true;
        }
        if (context.getSourceSeries().getSecondCategoryData().getCount() > 0) {
            context.getSeriesCollection().hasSecondCategoryData = true;
        }

        // Ceil and floor are taken after the flags above and after the axis flags were updated,
        // from the collection's own category data rather than the source series.
        context.getSeriesCollection().setCategoryCeil(AxisTickLayout.ceil(context.getSeriesCollection().getCategoryData()));
        context.getSeriesCollection().setSecondCategoryCeil(AxisTickLayout.ceil(context.getSeriesCollection().getSecondCategoryData()));

        context.getSeriesCollection().setCategoryFloor(AxisTickLayout.floor(context.getSeriesCollection().getCategoryData()));
        context.getSeriesCollection().setSecondCategoryFloor(AxisTickLayout.floor(context.getSeriesCollection().getSecondCategoryData()));

        // With shared categories the two category axis settings objects and their tick marks are
        // brought into line before any axis is adjusted or scaled.
        if (context.getSecondCategoryAxis().sharedCategories) {
            AxisTickLayout.copyAxisState(context.getSecondCategoryAxisSettings(), context.getCategoryAxisSettings());
            AxisTickLayout.copyTickMarks(context);
        }

        AxisTickLayout.adjustAxes(context);
        // Rows are trimmed and layout scaled per group, each against its own category axis and
        // labels, and scaleLayout also receives the group's reference series and value axis.
        LayoutHelper2.trimRows(context.getCategoryAxis(), context.getSeriesCollection().getPrimaryCategoryLabels(), primarySeries);
        LayoutHelper2.trimRows(context.getSecondCategoryAxis(), context.getSeriesCollection().getSecondaryCategoryLabels(), secondarySeries);
        LayoutHelper2.scaleLayout(context.getCategoryAxis(), context.getValueAxis(), primarySeries, primaryRef);
        LayoutHelper2.scaleLayout(context.getSecondCategoryAxis(), context.getSecondValueAxis(), secondarySeries, secondaryRef);

        AxisTickLayout.alignSecondarySeries(context, primaryMarker, secondaryMarker);

        // The simple-list result is stored on the legend and also reused below as one of the
        // conditions for the single-series legend path.
        boolean simpleList = SeriesLinePainter.isSimpleList(context);
        context.getLegend().simpleList = simpleList;

        AxisTickLayout.applyLineStyles(context);

        // Padding grows by one pixel for every 200 pixels of chart height above 200, using integer
        // division that truncates toward zero: a height of 600 gives 10 + 400 / 200 = 12, while
        // any height from 1 up to 399 gives 10.
        int padding = 10 + (context.getHeight() - 200) / 200;
        // Starting plot rectangle: 10 pixels in from the left, padding from the top, 20 pixels
        // narrower than the chart and 10 plus padding shorter. For an 800 by 600 chart with
        // padding 12 it is x 10, y 12, width 780, height 578.
        PlotArea plotBounds = new PlotArea(10, padding, context.getWidth() - 20, context.getHeight() - 10 - padding);

        // Content bounds start at the origin and lose half the padding on the right and bottom;
        // padding 12 gives 6, so an 800 by 600 chart yields 794 by 594.
        context.contentBounds = new PlotArea(0, 0, context.getWidth() - padding / 2, context.getHeight() - padding / 2);

        if (context.getTitle().isVisible()) {
            // The title may take at most 80% of the plot width and half of its height.
            SizeF maxTitleBounds = new SizeF(plotBounds.getWidth() * 0.8f, plotBounds.getHeight() * 0.5f);
            Size titleBounds = TitlePainter.measureTitle(renderer, context.getTitle(), maxTitleBounds);
            // The title is centred across the full chart width, not the plot width: an 800 wide
            // chart with a 200 wide title puts it at x 300, and its top sits at the padding.
            context.getTitle().getFrame().bounds.setX((context.getWidth() - titleBounds.getWidth()) / 2);
            context.getTitle().getFrame().bounds.setY(padding);
            context.getTitle().getFrame().bounds.setSize(titleBounds);
            // The gap below the title grows by one pixel per 40 pixels of height above 200; at
            // height 600 it is 15 + 10 = 25. The plot moves down and shrinks by title height plus
            // this gap, so its bottom edge stays put.
            int gap = 15 + (context.getHeight() - 200) / 40;
            plotBounds.setY(plotBounds.getY() + titleBounds.getHeight() + gap);
            plotBounds.setHeight(plotBounds.getHeight() - (titleBounds.getHeight() + gap));
            // Content bounds move down by the title height plus a fixed 10 pixels, independent of
            // the height-based gap used for the plot.
            context.contentBounds.setY(context.contentBounds.getY() + titleBounds.getHeight() + 10);
            context.contentBounds.setHeight(context.contentBounds.getHeight() - (titleBounds.getHeight() + 10));
        }

        if (context.isLegendShown()) {
            // The single-series legend path is taken only when there is no secondary series and
            // the primary reference has chart type 44 or 35 or the legend was found to be a simple
            // list; every other case uses the list layout in the outer else.
            if (secondarySeries.getCount() == 0 && (primaryRef.getChartType() == 44 || primaryRef.getChartType() == 35 || simpleList)) {
                ChartSeries labelSeries = primaryRef;
                // For base type 35 or 36 the legend series becomes the later series with the most
                // data points. Only a strictly larger count replaces the current choice, so with
                // counts 4, 6 and 6 the series at index 1 wins and a tie keeps the earlier one.
                if (primaryRef.getBaseType() == 35 || primaryRef.getBaseType() == 36) {
                    for (int i = 1; i < context.getSeriesCollection().getCount(); i++) {
                        if (context.getSeriesCollection().getItem(i).getDataPoints() != null && labelSeries.getPoints() != null
                                && context.getSeriesCollection().getItem(i).getDataPoints().getCount() > labelSeries.getPoints().getCount()) {
                            labelSeries = context.getSeriesCollection().get(i);
                        }
                    }
                }

                // Even on the single-series path, type 35 without varied colours over more than
                // one primary series, or a mix of series types, falls back to the list layout.
                // Java binds the && terms before the ||, so hasMixedSeriesTypes alone is enough.
                if (primaryRef.getChartType() == 35 && !primaryRef.hasVaryColors() && primarySeries.getCount() > 1 || AxisTickLayout.hasMixedSeriesTypes(context)) {
                    AxisTickLayout.prepareLayoutState(context);
                    // The placement call may shrink or replace the rectangle it is handed in the
                    // one-element array; reading element 0 back is what carries the legend's space
                    // into plotBounds.
                    PlotArea[] ref = {plotBounds};
                    SeriesLinePainter.placeListContent(renderer, context.getLegend(), ref);
                    plotBounds = ref[0];
                } else {
                    // The marker row is built from the chosen label series, which after the loop
                    // above may differ from the primary reference.
                    AxisTickLayout.alignLabelSeries(context, labelSeries);
                    PlotArea[] ref = {plotBounds};
                    SeriesLinePainter.placeMarkerRow(renderer, context.getLegend(), labelSeries, ref);
                    plotBounds = ref[0];
                }
            } else {
                AxisTickLayout.prepareLayoutState(context);
                PlotArea[] ref = {plotBounds};
                SeriesLinePainter.placeListContent(renderer, context.getLegend(), ref);
                plotBounds = ref[0];
            }
        }

        if (context.getCategoryAxis().getTitle().isVisible()) {
            // Each axis title box is sized from the plot bounds left after the title, legend and
            // any earlier axis titles, so a title measured later gets a smaller box.
            AxisTickLayout.rotateFirstLabel(context.getCategoryAxis(), primaryMarker);
            SizeF maxSize = new SizeF();
            if (primaryMarker) {
                maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
            } else {
                maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
            }
            Size labelSize = TitlePainter.measureTitle(renderer, context.getCategoryAxis().getTitle(), maxSize);
            // titleLeading is only ever cleared here, never set: it turns false when the value
            // axis has cross type 1 and is not reversed, or has any other cross type and is
            // reversed. In the two remaining combinations the axis keeps the value it came in
            // with.
            if (context.getValueAxis().getCrossType() == 1 && !context.getValueAxis().isReversed()) {
                context.getCategoryAxis().titleLeading = false;
            } else if (context.getValueAxis().getCrossType() != 1 && context.getValueAxis().isReversed()) {
                context.getCategoryAxis().titleLeading = false;
            }
            PlotArea[] ref = {plotBounds};
            // shiftLabelBounds reserves the measured title size out of the plot rectangle on the
            // side given by the marker flag and titleLeading.
            AxisTickLayout.shiftLabelBounds(context.getCategoryAxis(), ref, primaryMarker, labelSize);
            plotBounds = ref[0];
        }

        if (context.getValueAxis().getTitle().isVisible()) {
            AxisTickLayout.rotateFirstLabel(context.getValueAxis(), primaryMarker);
            SizeF maxSize = new SizeF();
            if (primaryMarker) {
                maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
            } else {
                maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
            }
            Size labelSize = TitlePainter.measureTitle(renderer, context.getValueAxis().getTitle(), maxSize);
            // The value axis title follows the same rule as the category title, with the category
            // axis' cross type and reversal deciding whether titleLeading is cleared.
            if (context.getCategoryAxis().getCrossType() == 1 && !context.getCategoryAxis().isReversed()) {
                context.getValueAxis().titleLeading = false;
            } else if (context.getCategoryAxis().getCrossType() != 1 && context.getCategoryAxis().isReversed()) {
                context.getValueAxis().titleLeading = false;
            }
            PlotArea[] ref = {plotBounds};
            AxisTickLayout.shiftLabelBounds(context.getValueAxis(), ref, primaryMarker, labelSize);
            plotBounds = ref[0];
        }

        // Secondary axis titles are measured only when the secondary group has series; a visible
        // title with no secondary series reserves no space.
        if (context.getSecondCategoryAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            AxisTickLayout.rotateFirstLabel(context.getSecondCategoryAxis(), secondaryMarker);
            SizeF maxSize = new SizeF();
            if (secondaryMarker) {
                maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
            } else {
                maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
            }
            Size labelSize = TitlePainter.measureTitle(renderer, context.getSecondCategoryAxis().getTitle(), maxSize);
            // The secondary title takes the opposite titleLeading of the primary title that was
            // measured with the same box shape: the category title when both groups share the
            // marker flag, the value title when the flags differ.
            if (primaryMarker == secondaryMarker) {
                context.getSecondCategoryAxis().titleLeading = !context.getCategoryAxis().titleLeading;
            } else {
                context.getSecondCategoryAxis().titleLeading = !context.getValueAxis().titleLeading;
            }
            PlotArea[] ref = {plotBounds};
            AxisTickLayout.shiftLabelBounds(context.getSecondCategoryAxis(), ref, secondaryMarker, labelSize);
            plotBounds = ref[0];
        }

        if (context.getSecondValueAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            AxisTickLayout.rotateFirstLabel(context.getSecondValueAxis(), secondaryMarker);
            SizeF maxSize = new SizeF();
            if (secondaryMarker) {
                maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
            } else {
                maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
            }
            Size labelSize = TitlePainter.measureTitle(renderer, context.getSecondValueAxis().getTitle(), maxSize);
            // Pairing for the second value title mirrors the one above: the primary value title
            // when the marker flags agree, the primary category title when they differ.
            if (primaryMarker == secondaryMarker) {
                context.getSecondValueAxis().titleLeading = !context.getValueAxis().titleLeading;
            } else {
                context.getSecondValueAxis().titleLeading = !context.getCategoryAxis().titleLeading;
            }
            PlotArea[] ref = {plotBounds};
            AxisTickLayout.shiftLabelBounds(context.getSecondValueAxis(), ref, secondaryMarker, labelSize);
            plotBounds = ref[0];
        }

        // With a manual plot frame the frame's own bounds replace everything reserved above.
        // Manual bounds are reported first, and a negative manual origin is clipped: y of -20 with
        // height 300 gives height 280 at y 0.
        if (!context.getPlotFrame().isAutoLayout()) {
            context.setPlotAreaBounds(true, context.getPlotFrame().getManualBounds().getX(), context.getPlotFrame().getManualBounds().getY(),
                    context.getPlotFrame().getManualBounds().getWidth(), context.getPlotFrame().getManualBounds().getHeight());
            context.manualPlotBounds = context.getPlotFrame().getManualBounds();
            if (context.getPlotFrame().getManualBounds().getY() < 0) {
                context.getPlotFrame().setHeight(context.getPlotFrame().getHeight() + context.getPlotFrame().getManualBounds().getY());
                context.getPlotFrame().setY(0);
            }
            if (context.getPlotFrame().getManualBounds().getX() < 0) {
                context.getPlotFrame().setWidth(context.getPlotFrame().getWidth() + context.getPlotFrame().getManualBounds().getX());
                context.getPlotFrame().setX(0);
            }
            // The frame's far edges are capped at 4000 pixels; x 3900 with width 300 gives width
            // 100.
            if (context.getPlotFrame().getWidth() + context.getPlotFrame().getX() > 4000) {
                context.getPlotFrame().setWidth(4000 - context.getPlotFrame().getX());
            }
            if (context.getPlotFrame().getHeight() + context.getPlotFrame().getY() > 4000) {
                context.getPlotFrame().setHeight(4000 - context.getPlotFrame().getY());
            }
            // From here on plotBounds is the frame's pixel rectangle, so the title, legend and
            // axis title reservations made on the automatic rectangle no longer shape the plot.
            plotBounds.setX(context.getPlotFrame().getPixelX());
            plotBounds.setY(context.getPlotFrame().getPixelY());
            plotBounds.setWidth(context.getPlotFrame().getPixelWidth());
            plotBounds.setHeight(context.getPlotFrame().getPixelHeight());

            // Overlay margins shift and widen the plot only when overlays exist, an overlay object
            // is set, and the shifted left edge would still lie beyond 10 pixels.
            if (context.getOverlays().getCount() > 0 && context.overlay != null) {
                if (plotBounds.getX() + context.overlay.margins.offsetX > 10) {
                    plotBounds.setX(plotBounds.getX() + context.overlay.margins.offsetX);
                    plotBounds.setWidth(plotBounds.getWidth() + context.overlay.margins.offsetWidth);
                }
            }

            // The rectangle is moved 5 pixels right and down, then clipped so its right and bottom
            // edges keep 5 pixels inside the chart: on an 800 wide chart a plot at x 105 with
            // width 700 ends at 805, so its width becomes 800 - 5 - 105 = 690.
            plotBounds.setX(plotBounds.getX() + 5);
            plotBounds.setY(plotBounds.getY() + 5);
            if (AxisTickLayout.isOverlappingLabel(context, plotBounds)) {
                plotBounds.setHeight(plotBounds.getHeight() - 5);
            }
            if (plotBounds.getRight() + 5 > context.getWidth()) {
                plotBounds.setWidth(context.getWidth() - 5 - plotBounds.getX());
            }
            if (plotBounds.getBottom() + 5 > context.getHeight()) {
                plotBounds.setHeight(context.getHeight() - 5 - plotBounds.getY());
            }

            // Axis titles were placed against the automatic rectangle, so each visible one is
            // realigned to the manual bounds; the secondary ones only when secondary series exist.
            if (context.getCategoryAxis().getTitle().isVisible()) {
                AxisTickLayout.alignLabelToBounds(context.getCategoryAxis(), plotBounds, primaryMarker);
            }
            if (context.getSecondCategoryAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
                AxisTickLayout.alignLabelToBounds(context.getSecondCategoryAxis(), plotBounds, secondaryMarker);
            }
            if (context.getValueAxis().getTitle().isVisible()) {
                AxisTickLayout.alignLabelToBounds(context.getValueAxis(), plotBounds, primaryMarker);
            }
            if (context.getSecondValueAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
                AxisTickLayout.alignLabelToBounds(context.getSecondValueAxis(), plotBounds, secondaryMarker);
            }
        } else {
            // In automatic layout the reported plot area origin is 5 pixels up and left of
            // plotBounds, the same 5 pixels the manual branch adds, and the size is rounded to
            // whole pixels.
            context.setPlotAreaBounds(false, plotBounds.getX() - 5, plotBounds.getY() - 5,
                    MathUtil.roundToInt((double) plotBounds.getWidth()), MathUtil.roundToInt((double) plotBounds.getHeight()));
        }

        // outerBounds is a separate snapshot of the rectangle after titles and legend. The
        // overhang checks below measure how far the plot has already moved inside it; the frame
        // gets its own copy so later edits to plotBounds do not reach it.
        PlotArea outerBounds = new PlotArea(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight());
        context.getPlotFrame().bounds = new PlotArea(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight());

        // set when the data table takes over the category labels
        boolean dataTableReplacesLabels = false;
        // Equivalent to: the category axis or the series axis uses date units. Only then is the
        // data table positioned under the plot and extra space taken below it.
        boolean shouldWrapLabels = !usesDateUnits(context.getCategoryAxis()) && !usesDateUnits(context.getSeriesAxis())
                ? false
                : true;

        if (context.hasDataTable()) {
            // With a data table, and neither group marker-measured nor either category settings of
            // category type 2, both category axes get label position 0 and tick marks 2, and the
            // flag below is raised so both category label blocks are skipped later.
            AxisTickLayout.prepareTickLayout(context);

            if (!primaryMarker && !secondaryMarker
                    && context.getCategoryAxisSettings().getCategoryType() != 2
                    && context.getSecondCategoryAxisSettings().getCategoryType() != 2) {
                context.getCategoryAxis().labelPosition = 0;
                context.getCategoryAxisSettings().setMajorTickMark(2);
                context.getCategoryAxisSettings().setMinorTickMark(2);
                context.getSecondCategoryAxis().labelPosition = 0;
                context.getSecondCategoryAxisSettings().setMajorTickMark(2);
                context.getSecondCategoryAxisSettings().setMinorTickMark(2);
                dataTableReplacesLabels = true;
            }

            // The table size is measured first and the row height is measured against the current
            // plot rectangle; the height needed is their sum, so a 60 high table with 20 high rows
            // needs 80.
            Size barBounds = UpDownBarPainter.measureSize(renderer, context.getDataTable());
            context.getDataTable().setSize(barBounds);
            int lineHeight = UpDownBarPainter.measureRowsHeight(renderer, context.getDataTable(), plotBounds);
            context.getDataTable().setRowsHeight(lineHeight);
            int requiredHeight = barBounds.getHeight() + lineHeight;

            // Automatic layout takes the table's width from the left of the plot and the needed
            // height from its bottom. When the table goes under the plot it is pinned to the
            // plot's new bottom and width, then the plot loses 8 more pixels.
            if (context.getPlotFrame().isAutoLayout()) {
                plotBounds.setX(plotBounds.getX() + barBounds.getWidth());
                plotBounds.setWidth(plotBounds.getWidth() - barBounds.getWidth());
                plotBounds.setHeight(plotBounds.getHeight() - requiredHeight);
                if (shouldWrapLabels) {
                    context.getDataTable().tableBounds.setX(plotBounds.getX());
                    context.getDataTable().tableBounds.setY(plotBounds.getBottom());
                    context.getDataTable().tableBounds.setWidth(plotBounds.getWidth());
                    plotBounds.setHeight(plotBounds.getHeight() - 8);
                }
            } else if (context.isInnerLayout()) {
                context.outerX -= barBounds.getWidth();
                context.outerWidth += barBounds.getWidth();
                context.outerHeight += requiredHeight - 2;
                if (shouldWrapLabels) {
                    context.getDataTable().tableBounds.setY(plotBounds.getBottom() + 16);
                }
            } else {
                plotBounds.setX(plotBounds.getX() + barBounds.getWidth());
                plotBounds.setWidth(plotBounds.getWidth() - barBounds.getWidth());
                plotBounds.setHeight(plotBounds.getHeight() - (requiredHeight - 2));
                if (shouldWrapLabels) {
                    context.getDataTable().tableBounds.setX(plotBounds.getX());
                    context.getDataTable().tableBounds.setY(plotBounds.getBottom());
                    context.getDataTable().tableBounds.setWidth(plotBounds.getWidth());
                    plotBounds.setHeight(plotBounds.getHeight() - 16);
                }
            }
        }

        // Per-group depth counts are passed later to category label measuring: depthX for the
        // primary axis, depthY for the secondary.
        int depthX = splitByDepth(primarySeries.getSeriesList());
        int depthY = splitByDepth(secondarySeries.getSeriesList());

        double valueMin = 0;
        double valueMax = 0;
        double valueMin2 = 0;
        double valueMax2 = 0;

        int chargeEdgeSeriesIndex = 0;
        boolean canSplitTick = false;

        // Compatible groups share one value range computed over both lists on the axis
        // selectNonEmptyAxis picks. The range, that axis and hasSharedRange are stored on the
        // context, where the secondary stage and the tick passes below read them.
        if (AxisTickLayout.areSeriesCompatible(context, primarySeries.getSeriesList(), secondarySeries.getSeriesList())) {
            ChartAxis compatibleAxis = AxisTickLayout.selectNonEmptyAxis(context);
            double[] minRef = {0};
            double[] maxRef = {0};
            canSplitTick = AxisTickLayout.calcCombinedRange(primarySeries.getSeriesList(), secondarySeries.getSeriesList(), minRef, maxRef, compatibleAxis);
            valueMin = minRef[0];
            valueMax = maxRef[0];
            context.sharedMin = valueMin;
            context.sharedMax = valueMax;
            context.hasSharedRange = true;
            context.sharedValueAxis = compatibleAxis;
        } else {
            double[] minRef = {0};
            double[] maxRef = {0};
            // Otherwise the range comes from the primary series alone, on the primary value axis.
            canSplitTick = AxisTickLayout.calcRangeForSeriesList((List) primarySeries.getSeriesList(), minRef, maxRef, context.getValueAxis());
            valueMin = minRef[0];
            valueMax = maxRef[0];

            // For marker-measured charts whose second category axis shares the value range, the
            // secondary stacked range widens the primary one: 0 to 50 with -10 to 40 gives -10 to
            // 50. Ticks may split only if both calculations allow it.
            if (primaryMarker && context.getSecondCategoryAxis().sharesValueRange) {
                double stackMax2 = 0;
                double stackMin2 = 0;
                int dateCount = 0;
                double[] minRef1 = {0};
                double[] maxRef1 = {0};
                boolean canSplitTick2 = AxisTickLayout.calcStackedRange((List) secondarySeries.getSeriesList(), minRef1, maxRef1, context.getSecondCategoryAxis());
                valueMin2 = minRef1[0];
                valueMax2 = maxRef1[0];
                if (valueMin2 < valueMin) {
                    valueMin = valueMin2;
                }
                if (valueMax2 > valueMax) {
                    valueMax = valueMax2;
                }
                if (canSplitTick && !canSplitTick2) {
                    canSplitTick = false;
                }
                // This flag later makes the second category axis copy the primary value axis'
                // labels, range and units instead of building its own categories.
                context.getSecondCategoryAxis().usesValueAxisLabels = true;
            }
        }

        // The range is kept aside for the tick retry and the refit near the end, which run after
        // the tick passes and label placing.
        double primaryRangeMax = valueMax;
        double primaryRangeMin = valueMin;

        // The four auto settings of the value axis are captured before any tick pass, so the retry
        // below can reset the axis to the same auto choices before laying its ticks out again.
        boolean primaryHidden = context.getValueAxis().isAutoMajorUnit();
        boolean primaryMore = context.getValueAxis().isAutoMinorUnit();
        boolean primaryCount = context.getValueAxis().isAutoMin();
        boolean primaryTick = context.getValueAxis().isAutoMax();

        if (context.hasSharedRange) {
            // With a shared range, ticks are laid out only on the axis chosen as shared, using
            // that side's reference chart type, marker flag and first series.
            if (context.sharedValueAxis == context.getValueAxis()) {
                AxisTickLayout.layoutAxisTicks(renderer, context.getValueAxis(), valueMax, valueMin, canSplitTick, context.getValueAxis().labels, primaryRef.getChartType(), plotBounds, primaryMarker, primarySeries.get(0));
            } else {
                AxisTickLayout.layoutAxisTicks(renderer, context.getSecondValueAxis(), valueMax, valueMin, canSplitTick, context.getSecondValueAxis().labels, secondaryRef.getChartType(), plotBounds, secondaryMarker, secondarySeries.get(0));
            }

            // When both reference series suppress axis labels, each value axis gets its own range
            // and ticks after all. The arrays are seeded with the primary result before the
            // secondary calculation, and both axes then get applyTickLayout.
            if (primaryRef.suppressesAxisLabels() && secondaryRef.suppressesAxisLabels()) {
                double rangeMax = 0;
                double rangeMin = 0;
                double[] minRef = {0};
                double[] maxRef = {0};
                boolean primarySplit = AxisTickLayout.calcRangeForSeriesList((List) primarySeries.getSeriesList(), minRef, maxRef, context.getValueAxis());
                rangeMin = minRef[0];
                rangeMax = maxRef[0];
                AxisTickLayout.layoutAxisTicks(renderer, context.getValueAxis(), rangeMax, rangeMin, primarySplit, context.getValueAxis().labels, primaryRef.getChartType(), plotBounds, primaryMarker, primarySeries.get(0));

                minRef[0] = rangeMin;
                maxRef[0] = rangeMax;
                boolean secondarySplit = AxisTickLayout.calcRangeForSeriesList((List) secondarySeries.getSeriesList(), minRef, maxRef, context.getSecondValueAxis());
                rangeMin = minRef[0];
                rangeMax = maxRef[0];
                AxisTickLayout.layoutAxisTicks(renderer, context.getSecondValueAxis(), rangeMax, rangeMin, secondarySplit, context.getSecondValueAxis().labels, secondaryRef.getChartType(), plotBounds, secondaryMarker, secondarySeries.get(0));

                AxisTickLayout.applyTickLayout(context.getValueAxis());
                AxisTickLayout.applyTickLayout(context.getSecondValueAxis());
            }

            // Whatever path ran above, settings are copied between the shared axis and the other
            // one that selectOtherAxis returns.
            AxisTickLayout.copyAxisSettings(AxisTickLayout.selectOtherAxis(context), context.sharedValueAxis);
        } else if (primaryRef.getChartType() != 44 && primaryRef.getChartType() != 35) {
            AxisTickLayout.layoutAxisTicks(renderer, context.getValueAxis(), valueMax, valueMin, canSplitTick, context.getValueAxis().labels, primaryRef.getChartType(), plotBounds, primaryMarker, primarySeries.get(0));
        }

        // Category axis auto settings are captured the same way, for the category retry near the
        // end and for the series-axis layout call.
        boolean offsetHidden = context.getCategoryAxis().isAutoMajorUnit();
        boolean offsetMore = context.getCategoryAxis().isAutoMinorUnit();
        boolean offsetCount = context.getCategoryAxis().isAutoMin();
        boolean offsetTick = context.getCategoryAxis().isAutoMax();

        SeriesCollection groupedAxis0 = new SeriesCollection(context);
        // Shared categories are built from every series, otherwise from the primary group only.
        if (context.getCategoryAxis().sharedCategories) {
            AxisTickLayout.buildDateCategories(renderer, context.getCategoryAxis(), context.getCategoryAxis().labels, plotBounds, primaryRef.getChartType(), allSeries, primaryMarker);
        } else {
            AxisTickLayout.buildDateCategories(renderer, context.getCategoryAxis(), context.getCategoryAxis().labels, plotBounds, primaryRef.getChartType(), primarySeries, primaryMarker);
        }

        // primaryLabelSize keeps the first measured value label size; the retry below subtracts it
        // from the new size to get how much the label block must grow or shrink.
        Size primaryLabelSize = Size.empty();

        // Value labels are placed only while the plot is non-empty, the axis is visible and the
        // primary reference does not suppress axis labels. The unit label box uses the reverse of
        // the title rule: 20% of the width when the group is not marker-measured.
        if (!MathUtil.isEmpty(plotBounds) && context.getValueAxis().isVisible() && !primaryRef.suppressesAxisLabels()) {
            AxisTickLayout.setLabelAlignment(context.getValueAxis(), context.getCategoryAxis(), primarySeries, context);
            primaryLabelSize = CategoryIndex.measureValueLabels(renderer, context.getValueAxis(), primaryRef, primaryMarker);
            AxisTickLayout.rotateSecondLabel(context.getValueAxis(), primaryMarker);
            SizeF maxSize = new SizeF();
            if (!primaryMarker) {
                maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
            } else {
                maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
            }
            Size labelSize = TitlePainter.measureUnitLabel(context, context.getValueAxis().getDisplayUnitLabel(), maxSize, outerBounds);
            PlotArea[] ref = {plotBounds};
            AxisTickLayout.placeLabelBlock(context, renderer, context.getValueAxis(), primaryLabelSize, labelSize, ref, primaryMarker);
            plotBounds = ref[0];
        }

        // Category labels are also skipped when the data table took them over. The plot counts as
        // too small when its height is 15 or less, or not more than one tick label font height.
        if (!MathUtil.isEmpty(plotBounds) && !dataTableReplacesLabels && context.getCategoryAxis().isVisible() && !primaryRef.suppressesAxisLabels()) {
            AxisTickLayout.setLabelAlignment(context.getCategoryAxis(), context.getValueAxis(), primarySeries, context);
            boolean heightTooSmall = plotBounds.getHeight() > 15 && plotBounds.getHeight() > context.getCategoryAxis().getTickLabels().getFont().getHeight() ? false : true;
            PlotArea secondSeriesShift = new PlotArea(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight());
            // A too-small plot is measured with a rectangle two font heights taller, so labels can
            // still be measured; no block is placed for it at the end of this branch, so the plot
            // itself does not shrink.
            if (heightTooSmall) {
                secondSeriesShift.setHeight(secondSeriesShift.getHeight() + 2 * context.getCategoryAxis().getTickLabels().getFont().getHeight());
            }
            Size labelSize = CategoryIndex.measureCategoryLabels(renderer, context.getCategoryAxis(), secondSeriesShift, depthX, primaryMarker, primaryRef);
            // The extra line height is line height plus both paddings, with 0.5 added before the
            // int cast rounds it: 14.2 + 2 + 2 + 0.5 = 18.7 becomes 18.
            double labelHeight = context.getCategoryAxis().getTextMetrics().getLineHeight() + context.getCategoryAxis().getTopPadding() + context.getCategoryAxis().getBottomPadding() + 0.5;
            int additionalHeight = (int) labelHeight;
            // Each category level adds one more such line: with 2 levels, 18 becomes 18 + 18 * 2 =
            // 54.
            if (context.getSeriesCollection().getCategoryLevels() != null) {
                additionalHeight += additionalHeight * context.getSeriesCollection().getCategoryLevels().length;
            }
            // Chart types 60 and 12 also reserve room for the category axis display unit label.
            if (primaryRef.getChartType() == 60 || primaryRef.getChartType() == 12) {
                AxisTickLayout.rotateSecondLabel(context.getCategoryAxis(), primaryMarker);
                SizeF maxSize = new SizeF();
                if (primaryMarker) {
                    maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
                } else {
                    maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
                }
                Size catLabelSize = TitlePainter.measureUnitLabel(context, context.getCategoryAxis().getDisplayUnitLabel(), maxSize, outerBounds);
                additionalHeight += catLabelSize.getHeight();
            }
            if (!heightTooSmall) {
                PlotArea[] ref = {plotBounds};
                AxisTickLayout.placeCategoryLabelBlock(context, renderer, context.getCategoryAxis(), labelSize, additionalHeight, ref, primaryMarker);
                plotBounds = ref[0];
            }
        }

        // The secondary stage runs only when the secondary group has series; it reuses the shared
        // range when there is one and otherwise computes and lays out its own ticks.
        if (secondarySeries.getCount() > 0) {
            double valueMin20 = 0;
            double valueMax20 = 0;

            if (context.hasSharedRange) {
                valueMin20 = context.sharedMin;
                valueMax20 = context.sharedMax;
            } else {
                double[] minRef = {0};
                double[] maxRef = {0};
                boolean secondarySplit = AxisTickLayout.calcRangeForSeriesList((List) secondarySeries.getSeriesList(), minRef, maxRef, context.getSecondValueAxis());
                valueMin20 = minRef[0];
                valueMax20 = maxRef[0];
                AxisTickLayout.layoutAxisTicks(renderer, context.getSecondValueAxis(), valueMax20, valueMin20, secondarySplit, context.getSecondValueAxis().labels, secondaryRef.getChartType(), plotBounds, secondaryMarker, secondarySeries.get(0));
            }

            // Shared categories make the second category axis take the primary axis' label list
            // itself (the same object), plus its range, units and category type; base unit and
            // unit scales are copied only for category type 2.
            if (context.getCategoryAxis().sharedCategories) {
                context.getSecondCategoryAxis().labels = context.getCategoryAxis().labels;
                context.getSecondCategoryAxis().setMinimum(context.getCategoryAxis().getMinimum());
                context.getSecondCategoryAxis().setMaximum(context.getCategoryAxis().getMaximum());
                context.getSecondCategoryAxis().setMajorUnit(context.getCategoryAxis().getMajorUnit());
                context.getSecondCategoryAxis().setMinorUnit(context.getCategoryAxis().getMinorUnit());
                context.getSecondCategoryAxis().setCategoryType(context.getCategoryAxis().getCategoryType());
                if (context.getCategoryAxis().getCategoryType() == 2) {
                    context.getSecondCategoryAxis().setBaseUnit(context.getCategoryAxis().getBaseUnit());
                    context.getSecondCategoryAxis().setMajorUnitScale(context.getCategoryAxis().getMajorUnitScale());
                    context.getSecondCategoryAxis().setMinorUnitScale(context.getCategoryAxis().getMinorUnitScale());
                }
            } else if (context.getSecondCategoryAxis().usesValueAxisLabels) {
                context.getSecondCategoryAxis().labels = context.getValueAxis().labels;
                context.getSecondCategoryAxis().setMinimum(context.getValueAxis().getMinimum());
                context.getSecondCategoryAxis().setMaximum(context.getValueAxis().getMaximum());
                context.getSecondCategoryAxis().setMajorUnit(context.getValueAxis().getMajorUnit());
                context.getSecondCategoryAxis().setMinorUnit(context.getValueAxis().getMinorUnit());
            } else {
                AxisTickLayout.buildDateCategories(renderer, context.getSecondCategoryAxis(), context.getSecondCategoryAxis().labels, plotBounds, secondaryRef.getChartType(), secondarySeries, secondaryMarker);
            }

            // Secondary value labels follow the primary rules; they are measured after the primary
            // label blocks already shrank the plot.
            if (!MathUtil.isEmpty(plotBounds) && context.getSecondValueAxis().isVisible() && !secondaryRef.suppressesAxisLabels()) {
                AxisTickLayout.setLabelAlignment(context.getSecondValueAxis(), context.getSecondCategoryAxis(), secondarySeries, context);
                Size labelSize = CategoryIndex.measureValueLabels(renderer, context.getSecondValueAxis(), secondaryRef, secondaryMarker);
                AxisTickLayout.rotateSecondLabel(context.getSecondValueAxis(), secondaryMarker);
                SizeF maxSize = new SizeF();
                if (!secondaryMarker) {
                    maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
                } else {
                    maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
                }
                Size labelSize2 = TitlePainter.measureUnitLabel(context, context.getSecondValueAxis().getDisplayUnitLabel(), maxSize, outerBounds);
                // A secondary label position equal to its primary counterpart's is reset to 0
                // unless it is 3. The counterpart is the primary value axis when the marker flags
                // agree, the primary category axis when they differ.
                if (primaryMarker == secondaryMarker) {
                    if (context.getSecondValueAxis().labelPosition != 3) {
                        if (context.getSecondValueAxis().labelPosition == context.getValueAxis().labelPosition) {
                            context.getSecondValueAxis().labelPosition = 0;
                        }
                    }
                } else {
                    if (context.getSecondValueAxis().labelPosition != 3) {
                        if (context.getSecondValueAxis().labelPosition == context.getCategoryAxis().labelPosition) {
                            context.getSecondValueAxis().labelPosition = 0;
                        }
                    }
                }
                PlotArea[] ref = {plotBounds};
                AxisTickLayout.placeLabelBlock(context, renderer, context.getSecondValueAxis(), labelSize, labelSize2, ref, secondaryMarker);
                plotBounds = ref[0];
            }

            // Unlike the primary block, the secondary category block has no too-small check and no
            // extra lines for category levels.
            if (!MathUtil.isEmpty(plotBounds) && !dataTableReplacesLabels && context.getSecondCategoryAxis().isVisible() && !secondaryRef.suppressesAxisLabels()) {
                AxisTickLayout.setLabelAlignment(context.getSecondCategoryAxis(), context.getSecondValueAxis(), secondarySeries, context);
                Size labelSize = CategoryIndex.measureCategoryLabels(renderer, context.getSecondCategoryAxis(), plotBounds, depthY, secondaryMarker, secondaryRef);
                int additionalHeight = (int) (context.getSecondCategoryAxis().getTextMetrics().getLineHeight() + context.getSecondCategoryAxis().getTopPadding() + context.getSecondCategoryAxis().getBottomPadding() + 0.5);
                if (secondaryRef.getChartType() == 60 || secondaryRef.getChartType() == 12) {
                    AxisTickLayout.rotateSecondLabel(context.getSecondCategoryAxis(), secondaryMarker);
                    SizeF maxSize = new SizeF();
                    if (secondaryMarker) {
                        maxSize = new SizeF(plotBounds.getWidth() * 0.2f, plotBounds.getHeight() * 0.9f);
                    } else {
                        maxSize = new SizeF(plotBounds.getWidth() * 0.9f, plotBounds.getHeight() * 0.2f);
                    }
                    Size catLabelSize2 = TitlePainter.measureUnitLabel(context, context.getSecondCategoryAxis().getDisplayUnitLabel(), maxSize, outerBounds);
                    additionalHeight += catLabelSize2.getHeight();
                }

                // The same position reset applies here, comparing with the primary category axis
                // when the marker flags agree and with the primary value axis when they differ.
                if (primaryMarker == secondaryMarker) {
                    if (context.getSecondCategoryAxis().labelPosition != 3) {
                        if (context.getSecondCategoryAxis().labelPosition == context.getCategoryAxis().labelPosition) {
                            context.getSecondCategoryAxis().labelPosition = 0;
                        }
                    }
                } else {
                    if (context.getSecondCategoryAxis().labelPosition != 3) {
                        if (context.getSecondCategoryAxis().labelPosition == context.getValueAxis().labelPosition) {
                            context.getSecondCategoryAxis().labelPosition = 0;
                        }
                    }
                }
                PlotArea[] ref = {plotBounds};
                AxisTickLayout.placeCategoryLabelBlock(context, renderer, context.getSecondCategoryAxis(), labelSize, additionalHeight, ref, secondaryMarker);
                plotBounds = ref[0];
            }
        }

        // overhanging labels shrink the plot bounds themselves unless the outer area is laid out manually
        boolean fixLabelTop = true;
        if (!context.getPlotFrame().isAutoLayout()) {
            fixLabelTop = !context.isInnerLayout();
        }

        // Value label overhangs are computed first and then kept inside outerBounds. Without the
        // marker flag they run vertically: a high overhang of 8 with the plot 3 below the outer
        // top moves the plot down and shortens it by 5.
        if (!MathUtil.isEmpty(plotBounds) && context.getValueAxis().isVisible() && context.getValueAxis().getTickLabelPosition() != 3 && !primaryRef.suppressesAxisLabels()) {
            boolean heightTooSmall = plotBounds.getHeight() > 15 && plotBounds.getHeight() > context.getValueAxis().getTickLabels().getFont().getHeight() ? false : true;
            if (!heightTooSmall) {
                CategoryIndex.computeLabelOverhang(renderer, context.getValueAxis(), primaryRef, primaryMarker);
                float expandedSize = context.getValueAxis().lowOverhang;
                float expandedBy = context.getValueAxis().highOverhang;
                // The low overhang is checked against the space under the plot, and only the
                // height is cut there, so the top edge stays put.
                if (!primaryMarker) {
                    if (fixLabelTop) {
                        if (plotBounds.getY() - outerBounds.getY() < expandedBy) {
                            int rangeMin = (int) (expandedBy - (plotBounds.getY() - outerBounds.getY()));
                            plotBounds.setY(plotBounds.getY() + rangeMin);
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMin);
                        }
                        if (outerBounds.getBottom() - plotBounds.getBottom() < expandedSize) {
                            int rangeMax = (int) (expandedSize - (outerBounds.getBottom() - plotBounds.getBottom()));
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMax);
                        }
                    } else {
                        if (plotBounds.getY() - context.outerY < expandedBy) {
                            int rangeMin = (int) (expandedBy - (plotBounds.getY() - context.outerY));
                            context.outerY -= rangeMin;
                            context.outerHeight += rangeMin;
                        }
                        if (context.outerY + context.outerHeight - plotBounds.getBottom() < expandedSize) {
                            int rangeMax = (int) (expandedSize - (context.outerY + context.outerHeight - plotBounds.getBottom()));
                            context.outerHeight += rangeMax;
                        }
                    }
                } else {
                    if (fixLabelTop) {
                        if (plotBounds.getX() - outerBounds.getX() < expandedSize) {
                            int rangeMin = (int) (expandedSize - (plotBounds.getX() - outerBounds.getX()));
                            plotBounds.setX(plotBounds.getX() + rangeMin);
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMin);
                        }
                        if (outerBounds.getRight() - plotBounds.getRight() < expandedBy) {
                            int rangeMax = (int) (expandedBy - (outerBounds.getRight() - plotBounds.getRight()));
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMax);
                        }
                    } else {
                        if (plotBounds.getX() - context.outerX < expandedSize) {
                            int rangeMin = (int) (expandedSize - (plotBounds.getX() - context.outerX));
                            context.outerX -= rangeMin;
                            context.outerWidth += rangeMin;
                        }
                        if (context.outerX + context.outerWidth - plotBounds.getRight() < expandedBy) {
                            int rangeMax = (int) (expandedBy - (context.outerX + context.outerWidth - plotBounds.getRight()));
                            context.outerWidth += rangeMax;
                        }
                    }
                }
            }
        }

        // Category overhangs use values already stored on the axis; nothing here recomputes them,
        // and nothing happens when both are zero or less. Their orientation is the reverse of the
        // value axis: vertical when the group is marker-measured.
        if (!MathUtil.isEmpty(plotBounds) && context.getCategoryAxis().isVisible() && context.getCategoryAxis().getTickLabelPosition() != 3 && !primaryRef.suppressesAxisLabels()) {
            if (context.getCategoryAxis().lowOverhang > 0 || context.getCategoryAxis().highOverhang > 0) {
                float expandedSize = context.getCategoryAxis().lowOverhang;
                float expandedBy = context.getCategoryAxis().highOverhang;
                if (primaryMarker) {
                    if (fixLabelTop) {
                        if (plotBounds.getY() - outerBounds.getY() < expandedBy) {
                            int rangeMin = (int) (expandedBy - (plotBounds.getY() - outerBounds.getY()));
                            plotBounds.setY(plotBounds.getY() + rangeMin);
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMin);
                        }
                        if (outerBounds.getBottom() - plotBounds.getBottom() < expandedSize) {
                            int rangeMax = (int) (expandedSize - (outerBounds.getBottom() - plotBounds.getBottom()));
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMax);
                        }
                    } else {
                        if (plotBounds.getY() - context.outerY < expandedBy) {
                            int rangeMin = (int) (expandedBy - (plotBounds.getY() - context.outerY));
                            context.outerY -= rangeMin;
                            context.outerHeight += rangeMin;
                        }
                        if (context.outerY + context.outerHeight - plotBounds.getBottom() < expandedSize) {
                            int rangeMax = (int) (expandedSize - (context.outerY + context.outerHeight - plotBounds.getBottom()));
                            context.outerHeight += rangeMax;
                        }
                    }
                } else {
                    if (fixLabelTop) {
                        if (plotBounds.getX() - outerBounds.getX() < expandedSize) {
                            int rangeMin = (int) (expandedSize - (plotBounds.getX() - outerBounds.getX()));
                            plotBounds.setX(plotBounds.getX() + rangeMin);
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMin);
                        }
                        if (outerBounds.getRight() - plotBounds.getRight() < expandedBy) {
                            int rangeMax = (int) (expandedBy - (outerBounds.getRight() - plotBounds.getRight()));
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMax);
                        }
                    } else {
                        if (plotBounds.getX() - context.outerX < expandedSize) {
                            int rangeMin = (int) (expandedSize - (plotBounds.getX() - context.outerX));
                            context.outerX -= rangeMin;
                            context.outerWidth += rangeMin;
                        }
                        if (context.outerX + context.outerWidth - plotBounds.getRight() < expandedBy) {
                            int rangeMax = (int) (expandedBy - (context.outerX + context.outerWidth - plotBounds.getRight()));
                            context.outerWidth += rangeMax;
                        }
                    }
                }
            }
        }

        // Secondary overhangs use half the axis label height or width on both ends and always
        // shrink the plot, whatever the layout mode: a label height of 14 needs 7 pixels above and
        // below.
        if (secondarySeries.getCount() > 0) {
            if (!MathUtil.isEmpty(plotBounds) && context.getSecondValueAxis().isVisible() && context.getSecondValueAxis().getTickLabelPosition() != 3
                    && !secondaryRef.suppressesAxisLabels()) {
                if (!secondaryMarker) {
                    float expandedBy = context.getSecondValueAxis().labelHeight / 2.0F;
                    if (plotBounds.getY() - outerBounds.getY() < expandedBy) {
                        int rangeMin = (int) (expandedBy - (plotBounds.getY() - outerBounds.getY()));
                        plotBounds.setY(plotBounds.getY() + rangeMin);
                        plotBounds.setHeight(plotBounds.getHeight() - rangeMin);
                    }
                    if (outerBounds.getBottom() - plotBounds.getBottom() < expandedBy) {
                        int rangeMax = (int) (expandedBy - (outerBounds.getBottom() - plotBounds.getBottom()));
                        plotBounds.setHeight(plotBounds.getHeight() - rangeMax);
                    }
                } else {
                    float expandedSize = context.getSecondValueAxis().labelWidth / 2.0F;
                    if (plotBounds.getX() - outerBounds.getX() < expandedSize) {
                        int rangeMin = (int) (expandedSize - (plotBounds.getX() - outerBounds.getX()));
                        plotBounds.setX(plotBounds.getX() + rangeMin);
                        plotBounds.setWidth(plotBounds.getWidth() - rangeMin);
                    }
                    if (outerBounds.getRight() - plotBounds.getRight() < expandedSize) {
                        int rangeMax = (int) (expandedSize - (outerBounds.getRight() - plotBounds.getRight()));
                        plotBounds.setWidth(plotBounds.getWidth() - rangeMax);
                    }
                }
            }

            // The second category axis is trimmed only if it has some stored overhang, but the
            // amount is again half its label size rather than the overhang itself.
            if (!MathUtil.isEmpty(plotBounds) && context.getSecondCategoryAxis().isVisible() && context.getSecondCategoryAxis().getTickLabelPosition() != 3
                    && !secondaryRef.suppressesAxisLabels()) {
                if (context.getSecondCategoryAxis().lowOverhang > 0 || context.getSecondCategoryAxis().highOverhang > 0) {
                    if (secondaryMarker) {
                        float expandedBy = context.getSecondCategoryAxis().labelHeight / 2.0F;
                        if (plotBounds.getY() - outerBounds.getY() < expandedBy) {
                            int rangeMin = (int) (expandedBy - (plotBounds.getY() - outerBounds.getY()));
                            plotBounds.setY(plotBounds.getY() + rangeMin);
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMin);
                        }
                        if (outerBounds.getBottom() - plotBounds.getBottom() < expandedBy) {
                            int rangeMax = (int) (expandedBy - (outerBounds.getBottom() - plotBounds.getBottom()));
                            plotBounds.setHeight(plotBounds.getHeight() - rangeMax);
                        }
                    } else {
                        float expandedSize = context.getSecondCategoryAxis().labelWidth / 2.0F;
                        if (plotBounds.getX() - outerBounds.getX() < expandedSize) {
                            int rangeMin = (int) (expandedSize - (plotBounds.getX() - outerBounds.getX()));
                            plotBounds.setX(plotBounds.getX() + rangeMin);
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMin);
                        }
                        if (outerBounds.getRight() - plotBounds.getRight() < expandedSize) {
                            int rangeMax = (int) (expandedSize - (outerBounds.getRight() - plotBounds.getRight()));
                            plotBounds.setWidth(plotBounds.getWidth() - rangeMax);
                        }
                    }
                }
            }
        }

        // The plot rectangle is recorded here, after overhang trimming but before series labels
        // are fitted, so it can differ from the final bounds.
        context.setPlotRect(new RectangleF(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight()));

        if (!MathUtil.isEmpty(plotBounds)) {
            PlotArea[] labelRef = {plotBounds};
            // Series labels may move or resize the plot. If the plot area is auto-sized and was
            // shifted or resized, the reported bounds are updated with the same 5-pixel offset and
            // rounding as before.
            AxisTickLayout.fitSeriesLabels(renderer, context, primaryRef, secondaryRef, labelRef);
            plotBounds = labelRef[0];
            if (context.getPlotAreaSettings().isAutoSize() && (context.isPlotShiftedX() || context.isPlotShiftedY() || context.isPlotResized())) {
                context.setPlotAreaBounds(false, plotBounds.getX() - 5, plotBounds.getY() - 5,
                        MathUtil.roundToInt((double) plotBounds.getWidth()),
                        MathUtil.roundToInt((double) plotBounds.getHeight()));
            }
        }

        // The legend's content is aligned to the current plot rectangle, before the tick retry
        // below can still change it.
        SeriesLinePainter.alignContent(context.getLegend(), plotBounds);

        if (!MathUtil.isEmpty(plotBounds) && context.getValueAxis().isVisible() && !primaryRef.suppressesAxisLabels()) {
            int oldCount = context.getValueAxis().labels.size();
            // The retry compares the value labels' total length along the axis with the plot
            // length in that direction: width for marker-measured charts, height otherwise.
            int labelSize = AxisTickLayout.measureLabelsSize(renderer, context.getValueAxis(), primaryMarker, primaryRef, plotBounds);
            int available = 0;
            if (primaryMarker) {
                available = plotBounds.getWidth();
            } else {
                available = plotBounds.getHeight();
            }
            boolean canMakeTick = false;
            // A plot 15 pixels high or less, or no higher than one tick label font, lowers the
            // minimum label count from 3 to 2.
            if (plotBounds.getHeight() <= 15 || plotBounds.getHeight() <= context.getValueAxis().getTickLabels().getFont().getHeight()) {
                canMakeTick = true;
            }
            int minTicks = 3;
            if (canMakeTick) {
                minTicks = 2;
            }
            // too many value labels for the available length: lay the ticks out again
            if (primaryHidden && context.getValueAxis().labels.size() > minTicks && labelSize > available && available != 0) {
                context.getValueAxisSettings().getMinimum();
                // The old labels are cleared and the captured auto settings restored, then ticks
                // are laid out again over the original range in the now smaller plot.
                context.getValueAxis().labels.clear();
                context.getValueAxis().setAutoMajorUnit(primaryHidden);
                context.getValueAxis().setAutoMinorUnit(primaryMore);
                context.getValueAxis().setAutoMin(primaryCount);
                context.getValueAxis().setAutoMax(primaryTick);
                AxisTickLayout.layoutAxisTicks(renderer, context.getValueAxis(), primaryRangeMax, primaryRangeMin, canSplitTick, context.getValueAxis().labels, primaryRef.getChartType(), plotBounds, primaryMarker, primarySeries.get(0));
                // Only a changed label count triggers remeasuring. The block grows by the size
                // difference, which can be negative: 40 by 200 before and 32 by 200 after gives -8
                // by 0.
                if (context.getValueAxis().labels.size() != oldCount) {
                    Size labelSize2 = CategoryIndex.measureValueLabels(renderer, context.getValueAxis(), primaryRef, primaryMarker);
                    Size labelDiff = new Size(labelSize2.getWidth() - primaryLabelSize.getWidth(), labelSize2.getHeight() - primaryLabelSize.getHeight());
                    PlotArea[] ref = {plotBounds};
                    AxisTickLayout.growLabelBlock(context, renderer, context.getValueAxis(), labelDiff, ref, primaryMarker);
                    plotBounds = ref[0];
                }
            }
        }

        // The frame takes a fresh copy of the rectangle once all trimming and the retry are done.
        context.getPlotFrame().bounds = new PlotArea(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight());

        if (context.getCategoryAxis().getTitle().isVisible()) {
            // Titles are finished against the final rectangle, each with its group's marker flag;
            // the secondary ones only when secondary series exist.
            AxisTickLayout.finishTitleLayout(context.getCategoryAxis(), primaryMarker);
        }
        if (context.getValueAxis().getTitle().isVisible()) {
            AxisTickLayout.finishTitleLayout(context.getValueAxis(), primaryMarker);
        }
        if (context.getSecondCategoryAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            AxisTickLayout.finishTitleLayout(context.getSecondCategoryAxis(), secondaryMarker);
        }
        if (context.getSecondValueAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            AxisTickLayout.finishTitleLayout(context.getSecondValueAxis(), secondaryMarker);
        }

        // Chart type 60 in automatic layout gets a retry for category labels. The marker argument
        // is passed as true for the measurement, while the available length still follows the
        // group's flag.
        if (context.getPlotFrame().isAutoLayout() && context.getCategoryAxis().isVisible() && primaryRef.getChartType() == 60) {
            int labelSize = AxisTickLayout.measureLabelsSize(renderer, context.getCategoryAxis(), true, primaryRef, plotBounds);
            int available = 0;
            if (primaryMarker) {
                available = plotBounds.getWidth();
            } else {
                available = plotBounds.getHeight();
            }
            // The same conditions apply with a fixed minimum of 3 labels. When the second category
            // axis was given this same list earlier, the clear and rebuild apply to it as well.
            if (offsetHidden && context.getCategoryAxis().labels.size() > 3 && labelSize > available && available != 0) {
                context.getCategoryAxis().labels.clear();
                context.getCategoryAxis().setAutoMajorUnit(offsetHidden);
                context.getCategoryAxis().setAutoMinorUnit(offsetMore);
                context.getCategoryAxis().setAutoMin(offsetCount);
                context.getCategoryAxis().setAutoMax(offsetTick);
                AxisTickLayout.buildDateCategories(renderer, context.getCategoryAxis(), context.getCategoryAxis().labels, plotBounds, primaryRef.getChartType(), primarySeries, primaryMarker);
            }
        }

        if (!MathUtil.isEmpty(plotBounds)) {
            // The value axis is refitted to the plot width only for marker-measured charts with an
            // automatic major unit and a linear (non-logarithmic) scale, using the range captured
            // before the tick passes and the first of all series.
            if (primaryMarker && primaryHidden && !context.getValueAxis().isLogarithmic()) {
                AxisTickLayout.refitValueAxis(context.getValueAxis(), primaryRangeMax, primaryRangeMin, context.getSeriesAxis(),
                        plotBounds.getWidth(), primaryMarker, allSeries.get(0), primaryCount, primaryTick, primaryHidden);
            }
        }

        // The series axis layout runs only when applyTickLayout returns true for it, and it
        // receives both sets of captured auto settings.
        if (!MathUtil.isEmpty(plotBounds) && AxisTickLayout.applyTickLayout(context.getSeriesAxis())) {
            ChartLayoutBuilder.layoutAxes(renderer, allSeries, plotBounds, allSeries.getSeriesOptions(),
                    offsetHidden, offsetMore, offsetCount, offsetTick,
                    primaryHidden, primaryMore, primaryCount, primaryTick);
        }

        // Inner bounds are computed from the final frame bounds; all axis positions below are
        // taken from them.
        context.getPlotFrame().computeInnerBounds();

        PlotArea plotPlotArea = context.getPlotFrame().innerBounds;

        // computeAxisPosition returns a coordinate within the span it is given. depth, from the
        // value axis across the width, becomes the x of a vertical category line; valueEnd2, taken
        // along the height, becomes the y of a horizontal one.
        float depth = AxisTickLayout.computeAxisPosition(context.getValueAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), primaryMarker);
        context.getValueAxis().updateLayout();
        AxisTickLayout.computeAxisPosition(context.getSecondValueAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), secondaryMarker);
        context.getSecondValueAxis().updateLayout();

        float valueEnd2 = AxisTickLayout.computeAxisPosition(context.getValueAxis(), plotPlotArea.getY(), plotPlotArea.getHeight(), primaryMarker);
        AxisTickLayout.computeAxisPosition(context.getSecondValueAxis(), plotPlotArea.getY(), plotPlotArea.getHeight(), secondaryMarker);
        // offsetDepth, from the category axis along the height, is the y used for a horizontal
        // value axis.
        float offsetDepth = AxisTickLayout.computeGroupAxisPosition(context.getCategoryAxis(), plotPlotArea.getY(), plotPlotArea.getHeight(), primaryMarker, primarySeries);
        AxisTickLayout.computeGroupAxisPosition(context.getSecondCategoryAxis(), plotPlotArea.getY(), plotPlotArea.getHeight(), secondaryMarker, secondarySeries);

        float valueEnd;
        // Types 12 and 60 position the category axis like a value axis with the marker flag
        // inverted; other types use the group-based position. The result is the x of a vertical
        // value axis.
        if (primaryRef.getChartType() == 12 || primaryRef.getChartType() == 60) {
            valueEnd = AxisTickLayout.computeAxisPosition(context.getCategoryAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), !primaryMarker);
        } else {
            valueEnd = AxisTickLayout.computeGroupAxisPosition(context.getCategoryAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), primaryMarker, primarySeries);
        }

        if (secondaryRef.getChartType() == 12 || secondaryRef.getChartType() == 60) {
            AxisTickLayout.computeAxisPosition(context.getSecondCategoryAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), !secondaryMarker);
        } else {
            AxisTickLayout.computeGroupAxisPosition(context.getSecondCategoryAxis(), plotPlotArea.getX(), plotPlotArea.getWidth(), secondaryMarker, secondarySeries);
        }

        // A marker-measured category axis runs vertically at x depth, from bottom to top unless
        // reversed. Otherwise it runs horizontally at y valueEnd2, from left to right unless
        // reversed.
        if (primaryMarker) {
            PointF startPoint = new PointF(depth, plotPlotArea.getY());
            PointF endPoint = new PointF(depth, plotPlotArea.getBottom());
            if (context.getCategoryAxis().isReversed()) {
                context.getCategoryAxis().setStartPoint(startPoint);
                context.getCategoryAxis().setEndPoint(endPoint);
            } else {
                context.getCategoryAxis().setStartPoint(endPoint);
                context.getCategoryAxis().setEndPoint(startPoint);
            }
        } else {
            PointF startPoint = new PointF(plotPlotArea.getX(), valueEnd2);
            PointF endPoint = new PointF(plotPlotArea.getRight(), valueEnd2);
            if (!context.getCategoryAxis().isReversed()) {
                context.getCategoryAxis().setStartPoint(startPoint);
                context.getCategoryAxis().setEndPoint(endPoint);
            } else {
                context.getCategoryAxis().setStartPoint(endPoint);
                context.getCategoryAxis().setEndPoint(startPoint);
            }
        }

        // The second category axis reuses the primary positions depth and valueEnd2, so both
        // category axes share the same line.
        if (secondaryMarker) {
            PointF startPoint = new PointF(depth, plotPlotArea.getY());
            PointF endPoint = new PointF(depth, plotPlotArea.getBottom());
            if (context.getSecondCategoryAxis().isReversed()) {
                context.getSecondCategoryAxis().setStartPoint(startPoint);
                context.getSecondCategoryAxis().setEndPoint(endPoint);
            } else {
                context.getSecondCategoryAxis().setStartPoint(endPoint);
                context.getSecondCategoryAxis().setEndPoint(startPoint);
            }
        } else {
            PointF startPoint = new PointF(plotPlotArea.getX(), valueEnd2);
            PointF endPoint = new PointF(plotPlotArea.getRight(), valueEnd2);
            if (!context.getSecondCategoryAxis().isReversed()) {
                context.getSecondCategoryAxis().setStartPoint(startPoint);
                context.getSecondCategoryAxis().setEndPoint(endPoint);
            } else {
                context.getSecondCategoryAxis().setStartPoint(endPoint);
                context.getSecondCategoryAxis().setEndPoint(startPoint);
            }
        }
        // A marker-measured value axis runs horizontally at y offsetDepth, from left to right
        // unless reversed. Otherwise it runs vertically at x valueEnd, from bottom to top unless
        // reversed.
        if (primaryMarker) {
            PointF startPoint = new PointF(plotPlotArea.getX(), offsetDepth);
            PointF endPoint = new PointF(plotPlotArea.getRight(), offsetDepth);
            if (!context.getValueAxis().isReversed()) {
                context.getValueAxis().setStartPoint(startPoint);
                context.getValueAxis().setEndPoint(endPoint);
            } else {
                context.getValueAxis().setStartPoint(endPoint);
                context.getValueAxis().setEndPoint(startPoint);
            }
        } else {
            PointF startPoint = new PointF(valueEnd, plotPlotArea.getY());
            PointF endPoint = new PointF(valueEnd, plotPlotArea.getBottom());
            if (context.getValueAxis().isReversed()) {
                context.getValueAxis().setStartPoint(startPoint);
                context.getValueAxis().setEndPoint(endPoint);
            } else {
                context.getValueAxis().setStartPoint(endPoint);
                context.getValueAxis().setEndPoint(startPoint);
            }
        }
        // The second value axis likewise reuses the primary positions offsetDepth and valueEnd.
        if (secondaryMarker) {
            PointF startPoint = new PointF(plotPlotArea.getX(), offsetDepth);
            PointF endPoint = new PointF(plotPlotArea.getRight(), offsetDepth);
            if (!context.getSecondValueAxis().isReversed()) {
                context.getSecondValueAxis().setStartPoint(startPoint);
                context.getSecondValueAxis().setEndPoint(endPoint);
            } else {
                context.getSecondValueAxis().setStartPoint(endPoint);
                context.getSecondValueAxis().setEndPoint(startPoint);
            }
        } else {
            PointF startPoint = new PointF(valueEnd, plotPlotArea.getY());
            PointF endPoint = new PointF(valueEnd, plotPlotArea.getBottom());
            if (context.getSecondValueAxis().isReversed()) {
                context.getSecondValueAxis().setStartPoint(startPoint);
                context.getSecondValueAxis().setEndPoint(endPoint);
            } else {
                context.getSecondValueAxis().setStartPoint(endPoint);
                context.getSecondValueAxis().setEndPoint(startPoint);
            }
        }

        AxisTickLayout.finalizeLayout(context);

        if (secondarySeries.getCount() > 0) {
            // Secondary axes are synced only when the secondary group has series, and only after
            // the primary axes have their final points.
            AxisTickLayout.syncSecondaryAxes(context, primaryMarker, secondaryMarker);
        }

        // Set last, after every bound and axis point is written; an early return above leaves it
        // unset.
        context.layoutDone = true;
    }

}
