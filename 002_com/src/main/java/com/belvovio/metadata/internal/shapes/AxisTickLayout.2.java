/*
 * Renders a chart's plot area and supports that rendering with series checks and style resets.
 * renderPlot splits the series into primary and secondary axis groups and derives axis crossing
 * positions from the plot area. It lays each series out by chart type into shape lists, then draws
 * point decorations, the collected shapes, titles, axis labels, up/down bars and series lines in a
 * fixed order. Around label, up/down-bar and series-line drawing, the owner's effect mode is
 * switched to 4 and the saved graphics state is restored afterwards. The helpers check that some
 * series sits on the primary axis, map chart type codes to the plot type codes that renderPlot and
 * resetSeriesStyles branch on, and set axis visibility and flags from the series they hold.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.engine.office.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.engine.office.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.engine.office.shapes.platform.system.drawing.drawing2d.GraphicsState;
import java.util.ArrayList;
import java.util.List;

// This file shows part 2 of 9 of the AxisTickLayout class. This part holds the series rendering
// pipeline for the plot, the label and axis placement helpers, and the series style resets.
// Members used here and declared in other parts:
//   static void layoutConnectors(ChartContext2 chart) throws Exception
//   static boolean isMarkerType(int type)
//   static boolean usesDateUnits(ChartAxis axis)
//   private static boolean isDateFormatCode(int code)
//   private static boolean needsAutoLayout(ChartContext2 chart)
//   splitByDepth, computeAxisPosition, computeGroupAxisPosition
class AxisTickLayout {

    /**
     * Draws the whole plot in passes over one ordered series list: layout by type, connector and
     * leader lines, point decorations, then the accumulated shapes. After those come chart and
     * axis titles, category and value labels, up/down bars and series lines. Later passes paint
     * over earlier ones, so reordering the passes changes what ends up on top.
     */
    static void renderPlot(ChartContext2 chart) throws Exception {
        // Connector layout runs first when the chart is not yet laid out, so every pass below
        // works from positions that already exist.
        if (!chart.laidOut)
            layoutConnectors(chart);

        // Series preparation happens before the empty check, so it runs even when the method
        // returns early below.
        SeriesPainter.prepare(chart);

        ShapeOwner owner = chart.getShapeOwner();

        SeriesCollection splist = chart.getSeriesCollection();

        // Nothing is drawn, not even the plot frame, when there are no series or when splitByDepth
        // of the collection's depth info yields 0.
        if (chart.getSeriesCollection().getCount() == 0
                || splitByDepth(chart.getSeriesCollection().getDepthInfo()) == 0)
            return;

        // Only axis group 1 counts as primary; every other group value goes to the secondary
        // collection, which may stay empty.
        SeriesCollection primarySeries = new SeriesCollection(chart);
        SeriesCollection secondarySeries = new SeriesCollection(chart);
        // The loop goes through the collection's own iteration order, so both new collections keep
        // the relative order of splist.
        for (Series series : (Iterable<Series>) splist) {
            if (series.getAxisGroup() == 1)
                primarySeries.addSeries(series);
            else
                secondarySeries.addSeries(series);
        }

        // getSeries(0) expects at least one primary series; validatePrimaryAxis reports the case
        // where every series is on the secondary axis.
        Series primaryFist = primarySeries.getSeries(0);
        // A fresh series of type 14 fills in when there is no secondary series, so the secondary
        // checks below always have a non-null series to query.
        Series secondFirst = new Series(chart, null, 14);
        if (secondarySeries.getCount() > 0)
            secondFirst = (Series) secondarySeries.getItem(0);

        // The first series of each group decides, for the whole group, which axis-position and
        // label routines run below.
        boolean isRadar = isMarkerType(primaryFist.getPlotType());

        boolean securondRadar = isMarkerType(secondFirst.getPlotType());

        // Each group's depth comes from its own collection, so primary and secondary series may
        // lay out with different depths.
        int piDepth = splitByDepth(primarySeries.getDepthInfo());

        int secondDepth = splitByDepth(secondarySeries.getDepthInfo());

        // The cancel flag is read once here; only the first layout loop stops on it, while the
        // later passes still run.
        boolean cancelled = chart.getPlot().isCancelled();
        // Draw plot frame
        if (primaryFist.getChartType() == 44 || primaryFist.getChartType() == 47)
            chart.getPlot().clearBorder();
        else
            AxisPainter.drawBorder(owner, chart.getPlot());

        // real plot area
        PlotArea plotArea = chart.getPlot().area;

        // Value-axis positions are computed twice: along the plot's x span into the *YPos values
        // and along the y span into the *XPos values. The per-series passes below choose between
        // them.
        float piYPos = computeAxisPosition(chart.getPrimaryValueAxis(), plotArea.getX(), plotArea.getWidth(), isRadar);
        // The break value becomes plotUnit for each series on that axis group.
        double piYBreakPos = chart.getPrimaryValueAxis().getBreakValue();

        float seYPos = computeAxisPosition(chart.getSecondaryValueAxis(), plotArea.getX(), plotArea.getWidth(), securondRadar);
        double seYBreakPos = chart.getSecondaryValueAxis().getBreakValue();

        float piXPos = computeAxisPosition(chart.getPrimaryValueAxis(), plotArea.getY(), plotArea.getHeight(), isRadar);
        float seXPos = computeAxisPosition(chart.getSecondaryValueAxis(), plotArea.getY(), plotArea.getHeight(), securondRadar);

        // Category-axis positions along the y span are kept per group as priXPos and secXPos. They
        // become bWidth per series and are the crossing point for radar value labels.
        float priXPos = computeGroupAxisPosition(chart.getPrimaryCategoryAxis(), plotArea.getY(), plotArea.getHeight(), isRadar, primarySeries);
        float secXPos = computeGroupAxisPosition(chart.getSecondaryCategoryAxis(), plotArea.getY(), plotArea.getHeight(), securondRadar, secondarySeries);

        // Plot types 12 and 60 use the plain axis position with the radar flag inverted; every
        // other plot type uses the group position, which also takes that group's series.
        float groupPiPos = 0, groupSePos = 0;
        // compute piGroupPos size
        if (primaryFist.getPlotType() != 12 && primaryFist.getPlotType() != 60)
            groupPiPos = computeGroupAxisPosition(chart.getPrimaryCategoryAxis(), plotArea.getX(), plotArea.getWidth(), isRadar, primarySeries);
        else
            groupPiPos = computeAxisPosition(chart.getPrimaryCategoryAxis(), plotArea.getX(), plotArea.getWidth(), !isRadar);
        // The secondary group follows the same rule, using the placeholder series when the
        // secondary group is empty.
        if (secondFirst.getPlotType() != 12 && secondFirst.getPlotType() != 60)
            groupSePos = computeGroupAxisPosition(chart.getSecondaryCategoryAxis(), plotArea.getX(), plotArea.getWidth(), securondRadar, secondarySeries);
        else
            groupSePos = computeAxisPosition(chart.getSecondaryCategoryAxis(), plotArea.getX(), plotArea.getWidth(), !securondRadar);

        // Check if the plot have category series
        // If it does, draw the index if enabled.
        if (primaryFist.isCategorySeries() == true) {
            // draw primary index
            CategoryIndex.drawDepthIndex(owner, chart.getPrimaryValueAxis(), plotArea, piDepth);
        } else {
            // Without a category series, both the category axis and the value axis get an index
            // drawn, using the first series of the group.
            CategoryIndex.drawSeriesIndex(owner, chart.getPrimaryCategoryAxis(), plotArea, isRadar, primaryFist);
            CategoryIndex.drawSeriesIndex(owner, chart.getPrimaryValueAxis(), plotArea, isRadar, primaryFist);
        }
        // Plot have category series containing category labels?
        if (secondFirst.isCategorySeries() == true) {
            // draw second index

            CategoryIndex.drawDepthIndex(owner, chart.getSecondaryValueAxis(), plotArea, secondDepth);
        } else {
            // The secondary side mirrors the primary side; with the placeholder series it is
            // decided by that type-14 series' isCategorySeries result.
            CategoryIndex.drawSeriesIndex(owner, chart.getSecondaryCategoryAxis(), plotArea, securondRadar, secondFirst);
            CategoryIndex.drawSeriesIndex(owner, chart.getSecondaryValueAxis(), plotArea, securondRadar, secondFirst);
        }

        // initialize label
        for (int i = 0; i < splist.getCount(); i++) {
            // Each data label is capped at the plot area size before any layout, so labels laid
            // out later cannot grow past the plot.
            DataLabel lab = splist.getSeries(i).getDataLabel();
            lab.getLayout().setMaxWidth(chart.getPlot().area.getWidth());
            lab.getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            // The loop bound comes from getItem(i).getPoints(), while each label is reached
            // through getPointCollection().add(j) on the same series.
            for (int j = 0; j < splist.getItem(i).getPoints().getCount(); j++) {
                DataLabel lse = splist.getSeries(i).getPointCollection().add(j).getDataLabel();
                lse.getLayout().setMaxWidth(chart.getPlot().area.getWidth());
                lse.getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            }
            // Formatted points carry their own data labels, which are capped the same way.
            for (int k = 0; k < splist.getSeries(i).getFormattedPoints().getCount(); k++) {
                DataPoint pt = splist.getSeries(i).getFormattedPoints().getPoint(k);
                pt.getDataLabel().getLayout().setMaxWidth(chart.getPlot().area.getWidth());
                pt.getDataLabel().getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            }
        }

        boolean toggle = false;

        // These values are reassigned for each series before use and carry the chosen group's
        // position, break value, depth and category position.
        float positionValue2 = 0;
        float AHeight = 0;
        float bWidth = 0;
        double plotUnit = 0;
        int depth = 0;
        // The ordered list, not splist, sets the order in which series are laid out and decorated.
        List<Series> orderedSeries = splist.getOrderedList();
        // Four accumulators gather layout results by kind; they are drawn in one batch at the end,
        // after connector lines and point decorations.
        ArrayList primaryRangeSeries = new ArrayList<>();
        ArrayList primaryXYNonFilledSeries = new ArrayList<>();
        ArrayList areaSeriesList = new ArrayList<>();
        ArrayList dropLinesSeries = new ArrayList<>();

        // These flags let gridlines for plot types 44 and 35 be drawn at most once each. Later
        // series of that type fall through to the category-series and area checks.
        boolean skipHorizontal = false;
        boolean skipVertical = false;
        // Each array pairs two chart type codes that isAnyChartType treats as the same layout
        // kind.
        final int[] LINE_TYPES = new int[]{37, 40};
        final int[] XY_TYPES = new int[]{38, 41};
        final int[] XY_NO_LINE_TYPES = new int[]{39, 42};
        final int[] AREA_TYPES = new int[]{12, 13};
        final int[] MOUNTAIN_TYPES = new int[]{75, 79};
        // draw ordered series
        for (int i = 0; i < orderedSeries.size() && !cancelled; i++) {

            // The series comes from the ordered list, and its axis group picks the per-series
            // values below.
            Series series = orderedSeries.get(i);

            // render another plot view
            if (chart.alternateView) {
                // In the alternate view, depth still follows the series' own group, but the
                // position values follow whichever value axis is chart.activeValueAxis. That is a
                // reference comparison.
                depth = series.getAxisGroup() == 1 ? piDepth : secondDepth;
                if (chart.getPrimaryValueAxis() == chart.activeValueAxis) {
                    positionValue2 = piYPos;
                    plotUnit = piYBreakPos;
                    AHeight = piXPos;
                    bWidth = priXPos;
                } else {
                    positionValue2 = seYPos;
                    plotUnit = seYBreakPos;
                    AHeight = seXPos;
                    bWidth = secXPos;
                }
            } else if (series.getAxisGroup() == 1) {
                // In the normal view every value comes from the series' own axis group.
                depth = piDepth;
                positionValue2 = piYPos;
                plotUnit = piYBreakPos;
                AHeight = piXPos;
                bWidth = priXPos;
            } else {
                depth = secondDepth;
                positionValue2 = seYPos;
                plotUnit = seYBreakPos;
                AHeight = seXPos;
                bWidth = secXPos;
            }

            // handle all types series.
            if (series.isChartType(14)) {
                // The first matching branch wins, so order matters. For example, chart type 0 is
                // tested only after plot type 60, and the category-series test runs only if no
                // type test above matched.
                ListUtil.addRange(primaryRangeSeries, GeometryHelper.layoutBars(owner, series, plotArea,
                        AHeight, plotUnit, depth));
            } else if (series.isChartType(15))
                ListUtil.addRange(primaryRangeSeries, GeometryHelper.layoutStackedBars(owner, series, plotArea, depth));
            else if (series.isChartType(16))
                ListUtil.addRange(primaryRangeSeries, GeometryHelper.layoutPercentBars(owner, series, plotArea, depth));
            else if (series.isAnyChartType(LINE_TYPES))
                ListUtil.addRange(primaryXYNonFilledSeries, GeometryHelper.layoutLines(owner, series, plotArea,
                        AHeight, plotUnit, depth));
            else if (series.isAnyChartType(XY_TYPES))
                ListUtil.addRange(primaryXYNonFilledSeries, GeometryHelper.layoutStackedLines(owner, series, plotArea, AHeight, depth));
            else if (series.isAnyChartType(XY_NO_LINE_TYPES))
                ListUtil.addRange(primaryXYNonFilledSeries, GeometryHelper.layoutPercentLines(owner, series, plotArea, AHeight, depth));
            else if (series.isChartType(6))
                ListUtil.addRange(areaSeriesList, AreaSeriesBuilder.layoutAreas(owner, chart, series, plotArea,
                        positionValue2, plotUnit, depth));
            else if (series.isChartType(7))
                ListUtil.addRange(areaSeriesList, AreaSeriesBuilder.layoutStackedAreas(owner, chart, series, plotArea, depth));
            else if (series.isChartType(8))
                ListUtil.addRange(areaSeriesList, AreaSeriesBuilder.layoutPercentAreas(owner, chart, series, plotArea, depth));
            else if (series.isPlotType(60))
                ListUtil.addRange(primaryXYNonFilledSeries, MarkerSeriesBuilder.layout(owner, series, plotArea,
                        AHeight, plotUnit, depth));
            else if (series.isChartType(0))
                ListUtil.addRange(primaryXYNonFilledSeries, BarSeriesBuilder.layoutBars(owner, chart, series, plotArea,
                        AHeight, plotUnit, depth));
            else if (series.isChartType(1))
                ListUtil.addRange(primaryXYNonFilledSeries, BarSeriesBuilder.layoutStackedBars(owner, chart, series, plotArea,
                        AHeight, depth));
            else if (series.isChartType(2))
                ListUtil.addRange(primaryXYNonFilledSeries, BarSeriesBuilder.layoutPercentBars(owner, chart, series, plotArea,
                        AHeight, depth));
            else if (series.isPlotType(44) && !skipHorizontal) {
                // The first plot-type-44 series draws gridlines, and the flag suppresses repeats.
                GridlinePainter.draw(owner, plotArea, series);
                skipHorizontal = true;
            } else if (series.isPlotType(35) && !skipVertical) {
                // Vertical gridlines use the same rule for plot type 35.
                GridlinePainter.draw(owner, plotArea, series);
                skipVertical = true;
            } else if (series.isCategorySeries()) {
                // Category series that match no chart type above feed the drop-line list.
                ListUtil.addRange(dropLinesSeries, DropLineBuilder.layout(owner, series, plotArea, depth));
            } else if (series.isAnyChartType(AREA_TYPES)) {
                // Chart types 12 and 13 lay out through the pie builder into the non-filled shape
                // list.
                ListUtil.addRange(primaryXYNonFilledSeries, PieSeriesBuilder.layout(owner, series, plotArea, AHeight, plotUnit, depth));
            }
        }

        // Connector lines come before leader lines for each series, and both come after every
        // series has been laid out.
        for (int m = 0; m < orderedSeries.size(); m++) {
            Series series = orderedSeries.get(m);

            LeaderLinePainter.draw(owner, series.getConnectorLines(), series.getPlotType(), plotArea);

            LeaderLinePainter.draw(owner, series.getLeaderLines(), series.getPlotType(), plotArea);
        }

        // This pass always picks values by axis group and ignores the alternate view, so
        // decorations use the series' own axes.
        for (int n = 0; n < orderedSeries.size(); n++) {
            Series nserie = orderedSeries.get(n);
            if (nserie.getAxisGroup() == 1) {
                depth = piDepth;
                positionValue2 = piYPos;
                plotUnit = piYBreakPos;
                AHeight = piXPos;
                bWidth = priXPos;
            } else {
                depth = secondDepth;
                positionValue2 = seYPos;
                plotUnit = seYBreakPos;
                AHeight = seXPos;
                bWidth = secXPos;
            }

            // Only series with formatted points get decorations. Plot types 6, 7 and 8 use the
            // value-axis position, while all others use AHeight.
            if (nserie.getFormattedPoints().getCount() > 0) {
                if (nserie.getPlotType() == 6
                        || nserie.getPlotType() == 7
                        || nserie.getPlotType() == 8) {
                    SeriesPainter.drawAreaPointDecorations(owner, nserie, plotArea, positionValue2, plotUnit);
                } else {
                    SeriesPainter.drawPointDecorations(owner, nserie, plotArea, AHeight, plotUnit);
                }
            }
        }

        // Batch draw order is bars, then non-filled shapes, then areas, then drop lines; each
        // later batch can cover the earlier ones.
        GeometryHelper.drawBars(owner, chart, primaryRangeSeries);
        GeometryHelper.drawShapes(owner, chart, primaryXYNonFilledSeries);
        AreaSeriesBuilder.drawAreas(owner, chart, plotArea, areaSeriesList);
        DropLineBuilder.draw(owner, chart, dropLinesSeries);

        // The chart title is drawn after all series shapes and before the axis labels.
        if (chart.getChartTitle().isVisible()) {
            TitlePainter.draw(chart, chart.getChartTitle());
        }

        // disable effects while drawing the axis labels, restored below
        GraphicsState seffect = null;

        // Effects are turned off only when the shape has them enabled and the owner is not already
        // in mode 4, so bDisable records whether a restore is owed.
        boolean bDisable = false;
        if (chart.getShape().getEffects().isEnabled()
                && chart.getShapeOwner().getEffectMode() != 4) {
            bDisable = true;
            seffect = chart.getShapeOwner().saveState();
            chart.getShapeOwner().setEffectMode(4, false);
        }

        // Primary category labels come from the series when the first series is a category series;
        // otherwise they are drawn only when the category axis is visible.
        if (primaryFist.isCategorySeries() == true) {
            CategoryIndex.drawCategoryLabels(owner, primarySeries, chart.getPrimaryCategoryAxis(), plotArea);
        } else if (chart.getPrimaryCategoryAxis().isVisible()) {
            // Radar labels cross at the value axis' cross value, placed at piYPos.
            if (isRadar) {
                CategoryIndex.drawRadarLabels(owner, chart.getPrimaryCategoryAxis(),
                        chart.getPrimaryValueAxis().getCrossValue(), piYPos,
                        plotArea, piDepth);
            } else {
                // Time labels are used only for a time-scale series on an axis without
                // mixedColumns; otherwise ordinary axis labels are drawn at piXPos.
                if (primaryFist.isTimeScale()
                        && !chart.getPrimaryCategoryAxis().mixedColumns)
                    CategoryIndex.drawTimeLabels(owner, chart.getPrimaryCategoryAxis(),
                            chart.getPrimaryValueAxis().getCrossValue(), piXPos,
                            plotArea, primaryFist);
                else
                    CategoryIndex.drawAxisLabels(owner, chart.getPrimaryCategoryAxis(),
                            chart.getPrimaryValueAxis().getCrossValue(), piXPos,
                            plotArea, piDepth, isRadar);
            }
        }

        // Secondary labels follow the same pattern with the secondary axes and positions.
        if (secondFirst.isCategorySeries() == true) {
            CategoryIndex.drawCategoryLabels(owner, secondarySeries, chart.getSecondaryCategoryAxis(), plotArea);
        } else if (chart.getSecondaryCategoryAxis().isVisible()) {
            if (securondRadar) {
                CategoryIndex.drawRadarLabels(owner, chart.getSecondaryCategoryAxis(),
                        chart.getSecondaryValueAxis().getCrossValue(), seYPos,
                        plotArea, secondDepth);
            } else {
                // On the secondary side, isTimeScale alone chooses time labels.
                if (secondFirst.isTimeScale())
                    CategoryIndex.drawTimeLabels(owner, chart.getSecondaryCategoryAxis(),
                            chart.getSecondaryValueAxis().getCrossValue(), seXPos,
                            plotArea, secondFirst);
                else
                    CategoryIndex.drawAxisLabels(owner, chart.getSecondaryCategoryAxis(),
                            chart.getSecondaryValueAxis().getCrossValue(), seXPos,
                            plotArea, secondDepth, securondRadar);
            }
        }

        // Draw group by 
        if (chart.getPrimaryValueAxis().isVisible()) {
            // Radar value labels are placed at the category-axis position priXPos, while non-radar
            // ones use groupPiPos from the plot's x span.
            if (isRadar)
                CategoryIndex.drawRadarValueLabels(owner, chart.getPrimaryValueAxis(),
                        chart.getPrimaryCategoryAxis().getCrossValue(), priXPos,
                        plotArea, primaryFist);
            else {
                // A category first series takes its value labels from the whole primary
                // collection.
                if (primaryFist.isCategorySeries())
                    CategoryIndex.drawCategoryValueLabels(owner, primarySeries, chart.getPrimaryValueAxis(), plotArea);
                else
                    CategoryIndex.drawValueLabels(owner, chart.getPrimaryValueAxis(),
                            chart.getPrimaryCategoryAxis().getCrossValue(), groupPiPos,
                            plotArea, primaryFist);
            }
        }
        // Secondary value labels mirror the primary ones, using secXPos and groupSePos.
        if (chart.getSecondaryValueAxis().isVisible()) {
            if (securondRadar)
                CategoryIndex.drawRadarValueLabels(owner, chart.getSecondaryValueAxis(),
                        chart.getSecondaryCategoryAxis().getCrossValue(), secXPos,
                        plotArea, secondFirst);
            else {
                if (secondFirst.isCategorySeries())
                    CategoryIndex.drawCategoryValueLabels(owner, secondarySeries, chart.getSecondaryValueAxis(), plotArea);
                else
                    CategoryIndex.drawValueLabels(owner, chart.getSecondaryValueAxis(),
                            chart.getSecondaryCategoryAxis().getCrossValue(), groupSePos,
                            plotArea, secondFirst);
            }
        }

        // The saved state is restored only when this method changed the mode and the shape's
        // effects are still enabled.
        if (chart.getShape().getEffects().isEnabled()) {
            if (bDisable) {
                chart.getShapeOwner().restoreState(seffect);
                bDisable = false;
            }
        }

        // Each series is finished only after all labels are drawn.
        for (int p = 0; p < orderedSeries.size(); p++)
            SeriesPainter.finishSeries(owner, orderedSeries.get(p));

        // draw axis title
        if (chart.getPrimaryCategoryAxis().getTitle().isVisible()) {
            // Each axis title is capped at the plot area size just before it is drawn, as the data
            // labels were.
            chart.getPrimaryCategoryAxis().getTitle().getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            chart.getPrimaryCategoryAxis().getTitle().getLayout().setMaxWidth(chart.getPlot().area.getWidth());

            TitlePainter.draw(chart, chart.getPrimaryCategoryAxis().getTitle());
        }
        if (chart.getPrimaryValueAxis().getTitle().isVisible()) {
            chart.getPrimaryValueAxis().getTitle().getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            chart.getPrimaryValueAxis().getTitle().getLayout().setMaxWidth(chart.getPlot().area.getWidth());

            TitlePainter.draw(chart, chart.getPrimaryValueAxis().getTitle());
        }
        // Secondary axis titles are drawn only when some series uses the secondary group, even if
        // the title itself is marked visible.
        if (chart.getSecondaryCategoryAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            chart.getSecondaryCategoryAxis().getTitle().getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            chart.getSecondaryCategoryAxis().getTitle().getLayout().setMaxWidth(chart.getPlot().area.getWidth());

            TitlePainter.draw(chart, chart.getSecondaryCategoryAxis().getTitle());
        }
        if (chart.getSecondaryValueAxis().getTitle().isVisible() && secondarySeries.getCount() > 0) {
            chart.getSecondaryValueAxis().getTitle().getLayout().setMaxHeight(chart.getPlot().area.getHeight());
            chart.getSecondaryValueAxis().getTitle().getLayout().setMaxWidth(chart.getPlot().area.getWidth());

            TitlePainter.draw(chart, chart.getSecondaryValueAxis().getTitle());
        }

        // Up/down bars repeat the same effect-disable and restore pattern with fresh locals.
        if (chart.hasUpDownBars()) {
            // disable effects while drawing, restored below
            seffect = null;

            bDisable = false;
            if (chart.getShape().getEffects().isEnabled()) {
                if (chart.getShapeOwner().getEffectMode() != 4) {
                    bDisable = true;
                    seffect = chart.getShapeOwner().saveState();

                    chart.getShapeOwner().setEffectMode(4, false);
                }
            }

            // With date units on the primary category axis, or a date format code for the chart
            // type, only X and width are set and Y keeps its value. Otherwise Y is also moved to
            // the plot bottom.
            if (usesDateUnits(chart.getPrimaryCategoryAxis()) || isDateFormatCode(chart.getChartType())) {
                chart.getUpDownBars().bounds.setX(chart.getPlot().area.getX());
                chart.getUpDownBars().bounds.setWidth(chart.getPlot().area.getWidth());
            } else {
                chart.getUpDownBars().bounds.setX(chart.getPlot().area.getX());
                chart.getUpDownBars().bounds.setY(chart.getPlot().area.getBottom());
                chart.getUpDownBars().bounds.setWidth(chart.getPlot().area.getWidth());
            }

            // The bars are drawn from the bounds just set, with both radar flags passed through.
            UpDownBarPainter.draw(owner, chart.getUpDownBars(), chart.getUpDownBars().bounds.getX(),
                    chart.getUpDownBars().bounds.getY(), chart.getUpDownBars().bounds.getWidth(),
                    isRadar, securondRadar);

            if (chart.getShape().getEffects().isEnabled()) {
                if (bDisable) {
                    chart.getShapeOwner().restoreState(seffect);
                    bDisable = false;
                }
            }

        }

        // Line visibility is read before the hasSeriesLines check and is used only inside it.
        boolean drawLine = chart.getSeriesLines().lineVisible;

        // Here effects are disabled only when both the chart shape and the series-lines shape have
        // effects enabled, and the restore below checks both again.
        if (chart.hasSeriesLines()) {
            // disable effects while drawing, restored below
            seffect = null;

            bDisable = false;
            if (chart.getShape().getEffects().isEnabled()) {
                if (chart.getSeriesLines().getShape().getEffects().isEnabled()
                        && chart.getShapeOwner().getEffectMode() != 4) {
                    bDisable = true;
                    seffect = chart.getShapeOwner().saveState();

                    chart.getShapeOwner().setEffectMode(4, false);
                }
            }

            // The single-series path applies only with no secondary series and a first series of
            // plot type 44 or 35, or with visible lines; anything else draws lines for all series.
            if (secondarySeries.getCount() == 0
                    && (primaryFist.getPlotType() == 44
                    || primaryFist.getPlotType() == 35
                    || drawLine)) {
                // With no secondary series, the primary group holds every series, so primaryFist
                // is collection index 0. That is why the scan below starts at index 1.
                Series max = primaryFist;
                // For chart types 35 and 36, max becomes the series with the most points. A
                // strictly greater count is needed, so ties keep the earlier series; for point
                // counts 3, 5, 5, max ends at index 1.
                if (primaryFist.getChartType() == 35
                        || primaryFist.getChartType() == 36) {
                    for (int t = 1; t < chart.getSeriesCollection().getCount(); t++) {
                        if (chart.getSeriesCollection().getItem(t).getPoints() != null
                                && max.getPointCollection() != null) {
                            int point1 = chart.getSeriesCollection().getItem(t).getPoints().getCount();
                            int CountX = max.getPointCollection().getCount();
                            if (point1 > CountX) {
                                max = chart.getSeriesCollection().getSeries(t);
                            }
                        }
                    }
                }

                // The && terms bind first: lines are drawn for all series when an unstacked
                // type-35 first series has more than one primary series, or when the series types
                // are mixed.
                if (primaryFist.getPlotType() == 35
                        && !primaryFist.isStacked() && primarySeries.getCount() > 1
                        || hasMixedSeriesTypes(chart)) {
                    SeriesLinePainter.drawAll(owner, chart.getSeriesLines(),
                            isRadar, securondRadar, primaryFist);
                } else
                    SeriesLinePainter.drawForSeries(owner, chart.getSeriesLines(), max);
            } else {
                SeriesLinePainter.drawAll(owner, chart.getSeriesLines(),
                        isRadar, securondRadar, primaryFist);
            }

            // The restore repeats the enable checks used above, so it runs only when this block
            // saved state.
            if (chart.getShape().getEffects().isEnabled()) {
                if (chart.getSeriesLines().getShape().getEffects().isEnabled()) {
                    if (bDisable) {
                        chart.getShapeOwner().restoreState(seffect);
                        bDisable = false;
                    }
                }
            }
        }
    }


    /**
     * Hides a secondary axis whose id matches a visible primary axis it would duplicate. With
     * matching radar flags, the ids are compared across the same axis kind, and neither axis of
     * the other kind may have type 3. With differing flags, the ids are compared across kinds. For
     * example, a secondary category axis with id 7 is hidden when the visible primary category
     * axis also has id 7.
     */
    private static void alignSecondarySeries(ChartContext2 chart, boolean
            isRadar, boolean securondRadar) {
        // Set secondary axis visibility
        if (chart.getSecondaryCategoryAxis().isVisible()) {
            int id = chart.getSecondaryCategoryAxis().getId();

            if (chart.getPrimaryCategoryAxis().isVisible()
                    && isRadar == securondRadar
                    && chart.getPrimaryCategoryAxis().getId() == id
                    && chart.getPrimaryValueAxis().getAxisType() != 3
                    && chart.getSecondaryValueAxis().getAxisType() != 3) {
                // This will make sure that it isn't drawn.
                chart.getSecondaryCategoryAxis().setVisible(false);
            } else if (chart.getPrimaryValueAxis().isVisible()
                    && isRadar != securondRadar
                    && chart.getPrimaryValueAxis().getId() == id) {
                chart.getSecondaryCategoryAxis().setVisible(false);
            }
        }
        // The secondary value axis follows the same rule with the roles of the two axis kinds
        // swapped.
        if (chart.getSecondaryValueAxis().isVisible()) {
            int id = chart.getSecondaryValueAxis().getId();

            if (chart.getPrimaryValueAxis().isVisible()
                    && isRadar == securondRadar
                    && chart.getPrimaryValueAxis().getId() == id
                    && chart.getPrimaryCategoryAxis().getAxisType() != 3
                    && chart.getSecondaryCategoryAxis().getAxisType() != 3) {
                // This will make sure that it isn't drawn.
                chart.getSecondaryValueAxis().setVisible(false);
            } else if (chart.getPrimaryCategoryAxis().isVisible()
                    && isRadar != securondRadar
                    && chart.getPrimaryCategoryAxis().getId() == id) {
                chart.getSecondaryValueAxis().setVisible(false);
            }
        }
    }


    /// <summary>
    /// Determines whether the labels overlap with the plot area.
    /// </summary>
    private static boolean isOverlappingLabel(ChartContext2 chart, PlotArea
            box) {
        // Returns true only when the chart type is not one of six excluded codes, series lines
        // exist and are not hidden, and their position is 3. The shape must also span the line at
        // the plot bottom plus offset, and span the plot's horizontal center.
        ChartSeriesInfo info = chart.getSeriesLines();

        if (chart.getChartType() == 44) return false;
        if (chart.getChartType() == 49) return false;
        if (chart.getChartType() == 46) return false;
        if (chart.getChartType() == 35) return false;
        if (chart.getChartType() == 36) return false;
        if (chart.getChartType() == 47) return false;

        if (!chart.hasSeriesLines()) return false;

        if (info.getShape().isHidden()) return false;

        if (info.getPosition() != 3) return false;
        // The vertical test needs top < bottom + offset <= shape bottom. For a plot bottom of 300
        // and offset 10, bounds from 290 to 320 pass.
        if (info.getShape().bounds.getTop() >= box.getBottom() + info.getOffset()) return false;

        if (info.getShape().bounds.getBottom() < box.getBottom() + info.getOffset()) return false;

        // Horizontal center is left + width / 2. For left 100 and width 200 that is 200, so bounds
        // from 150 to 250 pass.
        if (info.getShape().bounds.getLeft() > box.getLeft() + box.getWidth() / 2) return false;

        if (info.getShape().bounds.getRight() < box.getLeft() + box.getWidth() / 2) return false;

        return true;
    }


    /**
     * True only when the series from index 1 onward include both a plot-type-44 and a plot-type-35
     * series; index 0 is not examined.
     */
    private static boolean hasMixedSeriesTypes(ChartContext2 chart) {
        boolean hasLineCharts = false;
        boolean hasBarCharts = false;
        for (int t = 1; t < chart.getSeriesCollection().getCount(); t++) {
            if (chart.getSeriesCollection().getSeries(t).isPlotType(44))
                hasLineCharts = true;
            if (chart.getSeriesCollection().getSeries(t).isPlotType(35))
                hasBarCharts = true;
        }

        return hasLineCharts && hasBarCharts;
    }

    /**
     * Returns an error message when no series is on axis group 1, and an empty string otherwise.
     * Only in the success case does it normalize every series' plot type and, with no secondary
     * series, hide both secondary axes and clear their titles.
     */
    static String validatePrimaryAxis(ChartContext2 chart) {
        SeriesCollection splist = chart.getSeriesCollection();

        SeriesCollection primarySeries = new SeriesCollection(chart);
        SeriesCollection secondarySeries = new SeriesCollection(chart);
        for (Series series : (Iterable<Series>) splist) {
            if (series.getAxisGroup() == 1)
                primarySeries.addSeries(series);
            else
                secondarySeries.addSeries(series);
        }

        if (primarySeries.getCount() == 0)
            return "Plot series are all on secondary axis. Must set one or more of Plot series on primary axis!";

        // Normalization runs over splist, so every series changes, not just the primary ones.
        normalizeSeriesTypes(splist);

        Series secondaryFirst = new Series(chart, null, 14);
        if (secondarySeries.getCount() > 0)
            secondaryFirst = secondarySeries.getSeries(0);
        else {
            // Hiding the secondary axes and blanking their titles keeps them from being drawn when
            // no series uses them.
            chart.getSecondaryCategoryAxis().setVisible(false);
            chart.getSecondaryCategoryAxis().getTitle().setText("");
            chart.getSecondaryValueAxis().setVisible(false);
            chart.getSecondaryValueAxis().getTitle().setText("");
        }

        return "";
    }

    /**
     * Copies the chart type into the plot type, then folds related codes into one plot type. For
     * example, 40 becomes 14, 48 becomes 35 and 63 becomes 60. A code not listed, such as 3, keeps
     * its copied value.
     */
    private static void normalizeSeriesTypes(SeriesCollection splist) {
        for (Series series : (Iterable<Series>) splist) {
            // This first copy is what the default branch leaves in place.
            series.setPlotType(series.getChartType());

            switch (series.getChartType()) {
                case 14:
                case 0:
                case 37:
                case 40:
                    series.setPlotType(14);
                    break;
                case 15:
                case 1:
                case 38:
                case 41:
                    series.setPlotType(15);
                    break;
                case 16:
                case 2:
                case 39:
                case 42:
                    series.setPlotType(16);
                    break;
                case 6:
                    series.setPlotType(6);
                    break;
                case 7:
                    series.setPlotType(7);
                    break;
                case 8:
                    series.setPlotType(8);
                    break;
                case 35:
                case 36:
                case 48:
                    series.setPlotType(35);
                    break;
                case 13:
                case 12:
                    series.setPlotType(12);
                    break;
                case 45:
                case 44:
                case 47:
                case 46:
                case 49:
                    series.setPlotType(44);
                    break;
                case 19:
                    series.setPlotType(19);
                    break;
                case 20:
                    series.setPlotType(20);
                    break;
                case 10:
                    series.setPlotType(10);
                    break;
                case 11:
                    series.setPlotType(11);
                    break;
                case 57:
                case 58:
                    series.setPlotType(57);
                    break;
                case 59:
                    series.setPlotType(59);
                    break;
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                    series.setPlotType(60);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets each series' leader-line style to 2 unless its plot type is 60 or 12. For plot types 35
     * and 44 it hides that group's axes, titles and tick marks; for 57 and 59 it sets category
     * display mode 1; for 12 it turns off between-categories on the group's category axis.
     */
    private static void resetSeriesStyles(ChartContext2 chart, SeriesCollection primarySeries, SeriesCollection secondarySeries) {
        for (Series series : (Iterable<Series>) chart.getSeriesCollection()) {
            if (series.getPlotType() != 60
                    && series.getPlotType() != 12)
                series.getLeaderLines().setStyle(2);

            switch (series.getPlotType()) {
                case 35:
                case 44:
                    // Colors are locked only for series that vary colors.
                    if (series.isVaryColors())
                        series.setColorsLocked(true);

                    // setAxesVisible(false) is called once for each matching series, whatever its
                    // group.
                    chart.setAxesVisible(false);
                    if (series.getAxisGroup() == 1) {
                        chart.getPrimaryCategoryAxis().setVisible(false);
                        chart.getPrimaryCategoryAxis().getTitle().setText("");
                        chart.getPrimaryValueAxis().setVisible(false);
                        chart.getPrimaryValueAxis().getTitle().setText("");
                        chart.getPrimaryCategoryAxis().getMajorTickMark().setStyle(0);
                        chart.getPrimaryCategoryAxis().getMinorTickMark().setStyle(0);
                        chart.getPrimaryValueAxis().getMajorTickMark().setStyle(0);
                        chart.getPrimaryValueAxis().getMinorTickMark().setStyle(0);
                    } else {
                        chart.getSecondaryCategoryAxis().setVisible(false);
                        chart.getSecondaryCategoryAxis().getTitle().setText("");
                        chart.getSecondaryValueAxis().setVisible(false);
                        chart.getSecondaryValueAxis().getTitle().setText("");
                        chart.getSecondaryCategoryAxis().getMajorTickMark().setStyle(0);
                        chart.getSecondaryCategoryAxis().getMinorTickMark().setStyle(0);
                        chart.getSecondaryValueAxis().getMajorTickMark().setStyle(0);
                        chart.getSecondaryValueAxis().getMinorTickMark().setStyle(0);
                    }
                    break;
                case 57:
                case 59:
                    chart.setAxesVisible(false);
                    if (series.getAxisGroup() == 1) {
                        chart.getPrimaryCategoryAxis().setDisplayMode(1);
                        chart.getPrimaryCategoryAxis().getTitle().setText("");
                        chart.getPrimaryValueAxis().getTitle().setText("");
                        chart.getPrimaryCategoryAxis().getMajorTickMark().setStyle(0);
                        chart.getPrimaryCategoryAxis().getMinorTickMark().setStyle(0);
                    } else {
                        chart.getSecondaryCategoryAxis().setDisplayMode(1);
                        chart.getSecondaryCategoryAxis().getTitle().setText("");
                        chart.getSecondaryValueAxis().getTitle().setText("");
                        chart.getSecondaryCategoryAxis().getMajorTickMark().setStyle(0);
                        chart.getSecondaryCategoryAxis().getMinorTickMark().setStyle(0);
                    }
                    break;
                case 12:
                    if (series.getAxisGroup() == 1)
                        chart.getPrimaryCategoryAxis().setBetweenCategories(false);
                    else
                        chart.getSecondaryCategoryAxis().setBetweenCategories(false);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns true only when the axis is not visible, the chart needs auto layout, and the series
     * is not a duration series unless bShowDate is set.
     */
    private static boolean isLabelVisible(ChartAxis axis, boolean isDurationSeries, boolean
            bShowDate) {
        if (axis.isVisible())
            return false;
        if (!needsAutoLayout(axis.getChart()))
            return false;
        if (isDurationSeries && !bShowDate)
            return false;

        return true;
    }


    /**
     * With at least one plot-type-60 series, the axis is marked mixedColumns when other series
     * exist too. Otherwise it becomes columnsOnly with between-categories off; for example, two
     * type-60 series and one type-6 series set mixedColumns only. An empty collection changes
     * nothing.
     */
    private static void updateAxisFlags(SeriesCollection splist, ChartAxis axis) {
        boolean columnSeries = false;
        boolean otherSeries = false;
        for (Series series : (Iterable<Series>) splist) {
            if (series.getPlotType() == 60) {
                columnSeries = true;
            } else {
                otherSeries = true;
            }
        }
        if (columnSeries) {
            if (otherSeries) {
                axis.mixedColumns = true;
            } else {
                axis.setBetweenCategories(false);
                axis.columnsOnly = true;
            }
        }
    }

    /**
     * True only when the collection is non-empty and every series has plot type 60; an empty
     * collection returns false.
     */
    private static boolean hasOnlyLineSeries(SeriesCollection splist) {
        boolean columnSeries = false;
        boolean otherSeries = false;

        for (Series series : (Iterable<Series>) splist) {
            if (series.getPlotType() == 60)
                columnSeries = true;
            else
                otherSeries = true;
        }

        if (columnSeries && !otherSeries)
            return true;

        return false;
    }


}
