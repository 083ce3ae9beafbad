/*
 * Computes the layout of a rotated chart and then paints it. layoutLabels starts from the model
 * bounds minus a margin and reserves space step by step for the chart title, legend, axis titles,
 * up/down bars and tick labels. Each step edits one mutable PlotArea and re-runs
 * ShapeOutlineRenderer.layoutShapeBounds, so the plot geometry read by later steps stays current.
 * layoutAndDraw always runs layoutLabels first, then draws the border, the series chosen by chart
 * type code, the axes, titles, up/down bars and legend. The corner helpers project the rotated
 * plot base from rotationX, rotationY and that geometry, and feed both layout and title placement.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.interop.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.LabelSize;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.Size;
import com.belvovio.metadata.internal.shapes.interop.system.drawing.drawing2d.GraphicsState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every method is static and works on the ChartModel passed in, sharing
 * only the static ints below, which nothing in this class reassigns.
 */
final class PieLabelLayout {
    /**
     * Outer gap in pixels between the model edge and the initial plot area on all four sides; the
     * chart title's top edge is also placed at this offset.
     */
    private static int margin = 10;
    private static int spacing = 8;
    /**
     * Small pixel gap used around axis titles and up/down bars, and for the shrink of the plot
     * area by this amount on each side before shapes are first laid out; positionLabelOnSlice uses
     * four times this value, 8, above the inner frame bottom.
     */
    private static int inset = 2;

    /**
     * Mutates the model in place: besides title, legend and axis title bounds it sets the plot
     * frame bounds, plot rectangle, inner bounds, tick labels and up/down bar bounds. The order of
     * steps matters because the corner helpers read model.getPlotGeometry(), which only the
     * layoutShapeBounds calls refresh from the current plot area. Throws IllegalArgumentException
     * when the primary axis check fails.
     */
    static void layoutLabels(ChartModel model) throws Exception {
        RenderContext2 context = model.getRenderContext();
        SeriesCollection allSeries = model.getSeriesCollection();

        // Nothing is laid out when there are no series or splitByDepth reports zero for the series
        // values; layoutAndDraw repeats the same test so drawing is skipped as well.
        if (model.getSeriesCollection().getCount() == 0 ||
                AxisTickLayout.splitByDepth(model.getSeriesCollection().getSeriesValues()) == 0) {
            return;
        }

        // These two flags are only ever set to true here, never cleared, and they follow the
        // source data rather than the split data computed below.
        if (model.getSourceData().getCategoryData().getCount() > 0) {
            model.getSeriesCollection().hasCategoryData = true;
        }
        if (model.getSourceData().getValueData().getCount() > 0) {
            model.getSeriesCollection().hasValueData = true;
        }

        // Category and value data are each replaced twice, first by splitByDepth and then by
        // collectLeaves applied to that result, so swapping these pairs would change what
        // collectLeaves receives.
        model.getSeriesCollection().setCategoryData(AxisTickLayout.splitByDepth(model.getSeriesCollection().getCategoryData()));
        model.getSeriesCollection().setValueData(AxisTickLayout.splitByDepth(model.getSeriesCollection().getValueData()));

        model.getSeriesCollection().setCategoryData(AxisTickLayout.collectLeaves(model.getSeriesCollection().getCategoryData()));
        model.getSeriesCollection().setValueData(AxisTickLayout.collectLeaves(model.getSeriesCollection().getValueData()));

        // An empty string means the primary axis passed validation; any other text aborts layout
        // with that text as the exception message. The data flags and replaced data set above stay
        // changed in that case.
        String primaryErr = AxisTickLayout.validatePrimaryAxis(model);
        if (!"".equals(primaryErr)) {
            throw new IllegalArgumentException(primaryErr);
        }

        // For chart types 45 and 48 this hides the axes and clamps rotationX to 1..90 before
        // adjustAxes, adjustForChartType and scaleLayout run, so those calls see the adjusted
        // settings.
        prepareLabelRotation(model);
        AxisTickLayout.adjustAxes(model);

        adjustForChartType(model);

        // getSeriesAt(0) is reached only after the count check above has ruled out an empty series
        // collection.
        LayoutHelper2.scaleLayout(model.getCategoryAxis(), model.getValueAxis(), model.getSeriesCollection(),
                model.getSeriesCollection().getSeriesAt(0));

        // isMarker and bounded are fixed for the rest of the layout and choose between the marker
        // branches and the rotated-corner branches below.
        boolean isMarker = AxisTickLayout.isMarkerType(model.getChartType());

        boolean bounded = ShapeOutlineRenderer.isBoundedShape(model);

        // Keep both rotations within 0..44 degrees
        if (isMarker) {
            if (model.getRotationX() < 0) {
                model.setRotationX(0);
            }
            if (model.getRotationX() > 44) {
                model.setRotationX(44);
            }
            if (model.getRotationY() < 0) {
                model.setRotationY(0);
            }
            if (model.getRotationY() > 44) {
                model.setRotationY(44);
            }
        }

        // Clearing the title and hiding the series axis here makes every later series-axis step,
        // each of which tests isVisible, skip this axis.
        if (!bounded) {
            model.getSeriesAxis().getTitle().setText("");
            model.getSeriesAxis().setVisible(false);
        }

        // tickMargin, 8 pixels, separates the chart title from the plot, and later is the
        // tolerance allowed when tick label frames are compared with savedFrame.
        int tickMargin = 8;
        // Example: a 400 by 300 model gives a plot area at (10, 10) sized 380 by 280. Only a
        // negative height is clamped to zero; a negative width is left as computed.
        PlotArea plotArea = new PlotArea(margin, margin, model.getWidth() - margin * 2, model.getHeight() - margin * 2);
        if (plotArea.getHeight() < 0) {
            plotArea.setHeight(0);
        }

        // Place the chart title at the top and shrink the plot area below it
        if (model.getChartTitle().isVisible()) {
            // The title may use up to 80% of each plot dimension. It is centred on the full model
            // width, not on the plot area: a 400 wide model and a 100 wide title give x = 150.
            LabelSize tp = new LabelSize(plotArea.getWidth() * 0.8f, plotArea.getHeight() * 0.8f);
            Size sz = TitlePainter.measure(context, model.getChartTitle(), tp);
            model.getChartTitle().getLayout().layoutBounds.setX((model.getWidth() - sz.getWidth()) / 2);
            model.getChartTitle().getLayout().layoutBounds.setY(margin);
            model.getChartTitle().getLayout().layoutBounds.setSize(sz);

            // Example: a 20 high title moves the plot top from 10 to 38 and the height from 280 to
            // 252, so the bottom edge stays where it was.
            plotArea.setY(plotArea.getY() + sz.getHeight() + tickMargin);
            plotArea.setHeight(plotArea.getHeight() - (sz.getHeight() + tickMargin));
        }

        // The result is stored on the legend so layoutAndDraw, which reads legend.simpleList,
        // picks the same list style that is laid out here.
        boolean listCandidate = SeriesLinePainter.isSimpleList(model);
        model.getLegend().simpleList = listCandidate;

        AxisTickLayout.applyLineStyles(model);

        if (model.hasLegend()) {
            // Types 48 and 45 and simple-list legends build entries from the first series only and
            // lay them out as a marker row; all other charts build entries for the whole legend.
            // The one-element array lets the callee hand back a replaced plot area, which is read
            // back right after the call.
            if (model.getChartType() == 48 || model.getChartType() == 45 || listCandidate) {
                Series listSeries = (Series) model.getSeriesCollection().getSeriesList().get(0);
                AxisTickLayout.prepareSeriesLegendEntries(model, listSeries);
                PlotArea[] refs = {plotArea};
                SeriesLinePainter.placeMarkerRow(context, model.getLegend(), listSeries, refs);
                plotArea = refs[0];
            } else {
                AxisTickLayout.prepareLegendEntries(model);
                PlotArea[] refs = {plotArea};
                SeriesLinePainter.placeListContent(context, model.getLegend(), refs);
                plotArea = refs[0];
            }
        }

        // Same one-element-array pattern: applyLabelPadding may swap in a different PlotArea
        // object, so the local is reassigned from paRef after the call.
        PlotArea[] paRef = {plotArea};
        ChartLabelLayout.applyLabelPadding(model, paRef);
        plotArea = paRef[0];

        // A fresh PlotArea is stored so later edits to the local plotArea do not change the
        // frame's bounds through a shared object.
        model.getPlotFrame().layoutBounds = new PlotArea(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth(), plotArea.getHeight());

        // A manual layout takes its bounds from the plot frame, limited to 4000
        if (!model.getPlotFrame().isAutoLayout()) {
            // The manual layout rectangle is passed with true as first argument, in contrast to
            // the false used when inner bounds are derived from the plot area. Example of the
            // clamp that follows: left 3900 with width 200 becomes width 100, so left plus width
            // ends at 4000.
            model.setInnerBounds(true,
                    model.getPlotFrame().getManualLayout().getX(),
                    model.getPlotFrame().getManualLayout().getY(),
                    model.getPlotFrame().getManualLayout().getWidth(),
                    model.getPlotFrame().getManualLayout().getHeight());

            if (model.getPlotFrame().getWidth() + model.getPlotFrame().getLeft() > 4000) {
                model.getPlotFrame().setWidth(4000 - model.getPlotFrame().getLeft());
            }
            if (model.getPlotFrame().getHeight() + model.getPlotFrame().getTop() > 4000) {
                model.getPlotFrame().setHeight(4000 - model.getPlotFrame().getTop());
            }

            // The plot area is rebuilt from the frame's pixel rectangle and then moved 5 pixels
            // right and down without changing its size, which moves the right and bottom edges by
            // 5 as well.
            plotArea.setX(model.getPlotFrame().getPixelX());
            plotArea.setY(model.getPlotFrame().getPixelY());
            plotArea.setWidth(model.getPlotFrame().getPixelWidth());
            plotArea.setHeight(model.getPlotFrame().getPixelHeight());

            plotArea.setX(plotArea.getX() + 5);
            plotArea.setY(plotArea.getY() + 5);

            // Keeps a 5 pixel gap to the model edge. Example: model width 400, x 305 and width 100
            // give right 405, so the width becomes 400 - 5 - 305 = 90.
            if (plotArea.getRight() + 5 > model.getWidth()) {
                plotArea.setWidth(model.getWidth() - 5 - plotArea.getX());
            }
            if (plotArea.getBottom() + 5 > model.getHeight()) {
                plotArea.setHeight(model.getHeight() - 5 - plotArea.getY());
            }

            // For types 45 and 48 the label bounds are adjusted first, and the inner bounds are
            // then written from the adjusted area with the same formula as the automatic branch
            // below.
            if (model.getChartType() == 45 || model.getChartType() == 48) {
                paRef = new PlotArea[]{plotArea};
                ChartLabelLayout.adjustLabelBounds(paRef, model, 0);
                plotArea = paRef[0];

                int px = 5;
                model.setInnerBounds(false,
                        plotArea.getX() - px,
                        plotArea.getY() - px,
                        MathUtil.round((double) (plotArea.getWidth() * (1f - 2f * px / model.getWidth()))),
                        MathUtil.round((double) (plotArea.getHeight() * (1f - 2f * px / model.getHeight()))));
            }

            model.getPlotFrame().layoutBounds = new PlotArea(plotArea.getX(), plotArea.getY(),
                    plotArea.getWidth(), plotArea.getHeight());
        } else {
            // Inner bounds start 5 pixels up and left of the plot area, and each size is scaled by
            // 1 - 10 / model size. Example: width 380 in a 400 wide model gives 380 * 0.975 =
            // 370.5 before MathUtil.round.
            int px = 5;
            model.setInnerBounds(false,
                    plotArea.getX() - px,
                    plotArea.getY() - px,
                    MathUtil.round((double) (plotArea.getWidth() * (1f - 2f * px / model.getWidth()))),
                    MathUtil.round((double) (plotArea.getHeight() * (1f - 2f * px / model.getHeight()))));
        }

        // Both are set from the same values after the manual-layout clamping; this method does not
        // set the plot rectangle again, while the frame's layoutBounds is not touched by the later
        // shrinking either.
        model.setPlotRectangle(new RectangleF(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth(), plotArea.getHeight()));
        model.getPlotFrame().layoutBounds = new PlotArea(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth(), plotArea.getHeight());

        double numMax = 0.0;
        double numMin = 0.0;
        // The one-element arrays act as out parameters: calcRangeForSeriesList writes the range
        // into them and returns whether any values were found. numMin and numMax keep this range
        // for the later rescale and the tick retry.
        double[] refMax = {numMax};
        double[] refMin = {numMin};

        boolean hasValues = AxisTickLayout.calcRangeForSeriesList(
                allSeries.getSeriesValues(), refMax, refMin, model.getValueAxis());
        double effMax = refMax[0];
        double effMin = refMin[0];
        numMax = effMax;
        numMin = effMin;

        // These four flags are snapshotted before the first tick layout; the retry near the end of
        // this method writes exactly these snapshots back before laying the value ticks out a
        // second time.
        boolean autoMax = model.getValueAxis().isAutoMax();
        boolean autoMin = model.getValueAxis().isAutoMin();
        boolean fixMax = model.getValueAxis().isMaxFixed();
        boolean fixMin = model.getValueAxis().isMinFixed();

        // Value ticks are collected in the value axis labels list, which the retry later clears
        // and refills; category ticks then use the whole series collection and the same plot area.
        AxisTickLayout.layoutValueTicks(context, model.getValueAxis(), numMin, numMax, hasValues,
                model.getValueAxis().labels, model.getChartType(), plotArea, isMarker, allSeries.getSeriesAt(0));

        AxisTickLayout.layoutCategoryTicks(context, model.getCategoryAxis(), model.getCategoryAxis().labels,
                plotArea, model.getChartType(), allSeries, isMarker);

        // Only bounded charts get series-axis labels and a 0..series count range; for unbounded
        // charts that axis was hidden above.
        if (bounded) {
            updateLabelBounds(model);
        }

        // Example: an inset of 2 turns (10, 38, 380, 252) into (12, 40, 376, 248), shrinking each
        // dimension by 4.
        plotArea.setX(plotArea.getX() + inset);
        plotArea.setY(plotArea.getY() + inset);
        plotArea.setWidth(plotArea.getWidth() - 2 * inset);
        plotArea.setHeight(plotArea.getHeight() - 2 * inset);

        // This sets up the plot geometry that getLabelCorners, getLeaderCorners and getAnchorPoint
        // read, so the axis title placement below depends on running it first.
        ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, isMarker);

        AxisRenderer.layoutAxes(model);

        // contour is a copy taken before any axis title takes space; positionLabelOnSlice receives
        // it as the inner frame, while the live plotArea keeps shrinking.
        PlotArea contour = new PlotArea(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth(), plotArea.getHeight());

        // Each axis-title step is skipped once the plot area has become empty and runs only when
        // both the title and its axis are visible; the category title goes first, so the value
        // title sees the area it left.
        if (!MathUtil.isEmpty(plotArea) && model.getCategoryAxis().getTitle().isVisible() &&
                model.getCategoryAxis().isVisible()) {
            PlotArea[] refs = {plotArea};
            positionLabelOnSlice(context, model.getCategoryAxis(), contour, refs, isMarker);
            plotArea = refs[0];
        }

        if (!MathUtil.isEmpty(plotArea) && model.getValueAxis().getTitle().isVisible() &&
                model.getValueAxis().isVisible()) {
            PlotArea[] refs = {plotArea};
            positionLabelOnSlice(context, model.getValueAxis(), contour, refs, isMarker);
            plotArea = refs[0];
        }

        // The series axis title is placed against the leader corners instead of the label corners,
        // and only on bounded charts.
        if (!MathUtil.isEmpty(plotArea) && bounded &&
                model.getSeriesAxis().getTitle().isVisible() &&
                model.getSeriesAxis().isVisible()) {
            PlotArea[] refs = {plotArea};
            positionEdgeLabel(context, model.getSeriesAxis(), refs);
            plotArea = refs[0];
        }

        int offsetMode = 0;
        int halfStepAngle = model.getRotationY() % 90;
        // quadrant is rotationY divided by 45 with integer division, so 100 degrees gives 2; the
        // switches below treat 8 like 0, so rotationY from 360 to 404 behaves like 0 to 44.
        int quadrant = model.getRotationY() / 45;

        // Up/down bars reserve a band of label height plus bar span. Example: a label height of 14
        // and a span of 30 give a 44 high band stored as the bar bounds height.
        if (!MathUtil.isEmpty(plotArea) && model.hasUpDownBars()) {
            AxisTickLayout.prepareUpDownBars(model);

            Size labelSize = UpDownBarPainter.measureLabel(context, model.getUpDownBars());
            model.getUpDownBars().setLabelSize(labelSize);

            int barSpanLocal = UpDownBarPainter.measureSpan(context, model.getUpDownBars(), plotArea);
            model.getUpDownBars().setBarSpan(barSpanLocal);

            int totalBarSpan = labelSize.getHeight() + barSpanLocal;
            model.getUpDownBars().bounds.setHeight(totalBarSpan);

            getLabelCorners(model);

            // With positive rotationX on non-marker charts, quadrants 0, 3, 4, 7 and 8 reserve the
            // band plus inset at the bottom and the label width on the left, and switch the
            // category axis to alignment 3 and tick types 2; the bar bounds for these quadrants
            // get their X, Y and width only at the end of layoutLabels. Quadrants 1, 2, 5 and 6
            // place the bars right under the plot area.
            if (model.getRotationX() > 0 && !isMarker) {
                switch (quadrant) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // The condition that recurs throughout: with automatic layout, or a manual
                        // layout that is not inner, space is taken out of the plot area; with a
                        // manual inner layout the same amount is added to the plot area instead.
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setHeight(plotArea.getHeight() - (totalBarSpan + inset));
                            plotArea.setX(plotArea.getX() + labelSize.getWidth());
                            plotArea.setWidth(plotArea.getWidth() - labelSize.getWidth());
                        } else {
                            plotArea.setHeight(plotArea.getHeight() + totalBarSpan + inset);
                            plotArea.setX(plotArea.getX() - labelSize.getWidth());
                            plotArea.setWidth(plotArea.getWidth() + labelSize.getWidth());
                        }
                        model.getCategoryAxis().setLabelAlignment(3);
                        model.getCategoryAxis().setMajorTickType(2);
                        model.getCategoryAxis().setMinorTickType(2);
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        // Here the plot height is reduced before the bar Y is read, so the bars
                        // start at the new bottom; in the inner branch the bottom is read first
                        // and the plot then grows by the span over the bars.
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setHeight(plotArea.getHeight() - totalBarSpan);
                            model.getUpDownBars().bounds.setX(plotArea.getX() + labelSize.getWidth());
                            model.getUpDownBars().bounds.setY(plotArea.getBottom());
                            model.getUpDownBars().bounds.setWidth(plotArea.getWidth() - labelSize.getWidth());
                        } else {
                            model.getUpDownBars().bounds.setX(plotArea.getX() + labelSize.getWidth());
                            model.getUpDownBars().bounds.setY(plotArea.getBottom());
                            model.getUpDownBars().bounds.setWidth(plotArea.getWidth() - labelSize.getWidth());

                            plotArea.setHeight(plotArea.getHeight() + totalBarSpan);
                        }
                        break;
                }
            } else {
                // Zero or negative rotationX and marker charts use the same bar placement as
                // quadrants 1, 2, 5 and 6 above.
                if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                    plotArea.setHeight(plotArea.getHeight() - totalBarSpan);
                    model.getUpDownBars().bounds.setX(plotArea.getX() + labelSize.getWidth());
                    model.getUpDownBars().bounds.setY(plotArea.getBottom());
                    model.getUpDownBars().bounds.setWidth(plotArea.getWidth() - labelSize.getWidth());
                } else {
                    model.getUpDownBars().bounds.setX(plotArea.getX() + labelSize.getWidth());
                    model.getUpDownBars().bounds.setY(plotArea.getBottom());
                    model.getUpDownBars().bounds.setWidth(plotArea.getWidth() - labelSize.getWidth());

                    plotArea.setHeight(plotArea.getHeight() + totalBarSpan);
                }
            }

            // The shapes are recomputed only when space was taken from the plot area; in the
            // manual inner case the geometry is left as it was.
            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, isMarker);
            }
        }

        // savedFrame is the reference for both tick-label overflow checks below, so the category
        // check measures overflow against the same frame as the series check, not against the area
        // the series check already reduced.
        PlotArea savedFrame = new PlotArea(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth(), plotArea.getHeight());

        int seriesSpan = model.getSeriesCollection().getSeriesSpan();

        // The series axis label size and offset are measured here but are first used when the
        // series axis title is placed near the end of layoutLabels.
        Size xLabelSize = AxisRenderer.measureLabels(context, model.getSeriesAxis(), plotArea,
                allSeries.getCount(), false, allSeries.getSeriesAt(0));
        int xLabelSize2 = model.getSeriesAxis().getTickLabels().getOffset();

        // Shrink the plot area so the series axis labels stay inside the frame
        if (!MathUtil.isEmpty(plotArea) && model.getSeriesAxis().getTickLabelPosition() != 3 &&
                model.getSeriesAxis().isVisible() && bounded) {
            // Each edge of the label frame may come up to tickMargin inside savedFrame. Example:
            // savedFrame right 390 and label right 395 overflow by 395 - 382 = 13, so the width
            // drops by 13.
            PlotArea labelFrame = AxisRenderer.getLabelBounds(context, model.getSeriesAxis(), seriesSpan, isMarker);

            if (!labelFrame.isEmpty() && labelFrame.getWidth() > 0 && labelFrame.getHeight() > 0) {
                int tk = tickMargin;

                if (labelFrame.getRight() > savedFrame.getRight() - tk) {
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setWidth(plotArea.getWidth() - (labelFrame.getRight() - (savedFrame.getRight() - tk)));
                    } else {
                        plotArea.setWidth(plotArea.getWidth() + (labelFrame.getRight() - (savedFrame.getRight() - tk)));
                    }
                }

                if (labelFrame.getBottom() > savedFrame.getBottom() - tk) {
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setHeight(plotArea.getHeight() - (labelFrame.getBottom() - (savedFrame.getBottom() - tk)));
                    } else {
                        plotArea.setHeight(plotArea.getHeight() + (labelFrame.getBottom() - (savedFrame.getBottom() - tk)));
                    }
                }

                if (labelFrame.getX() < savedFrame.getX() + tk) {
                    int shift = savedFrame.getX() + tk - labelFrame.getX();
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setX(plotArea.getX() + shift);
                        plotArea.setWidth(plotArea.getWidth() - shift);
                    } else {
                        plotArea.setX(plotArea.getX() - shift);
                        plotArea.setWidth(plotArea.getWidth() + shift);
                    }
                }

                // Unlike the other three edges, an overflow at the top always moves the plot area
                // down and shrinks it, whatever the layout mode.
                if (labelFrame.getY() < savedFrame.getY() + tk) {
                    int shift = savedFrame.getY() + tk - labelFrame.getY();
                    plotArea.setY(plotArea.getY() + shift);
                    plotArea.setHeight(plotArea.getHeight() - shift);
                }
            }

            // The shapes are re-laid out with false as the marker flag for this axis, not with
            // isMarker.
            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, false);
            }
        }

        // yLabelSize is also handed to alignLabel, which uses it for the axis whose type is 1.
        Size yLabelSize = AxisRenderer.measureValueLabels(context, model.getValueAxis(),
                allSeries.getSeriesAt(0), isMarker);

        if (!MathUtil.isEmpty(plotArea) && model.getValueAxis().getTickLabelPosition() != 3 &&
                model.getValueAxis().isVisible()) {
            int verticalInset;

            // Non-marker charts compare the anchor corner with the label width on the side where
            // the anchor lies. Example: anchor x 60, plot x 10 and a 20 wide value title leave 60
            // - 10 - 20 = 30, so a 40 wide label moves the plot's left edge 40 to the right.
            if (!isMarker) {
                PointF originPt = getAnchorPoint(model);
                if (originPt.getX() < model.getPlotGeometry().getCenterX()) {
                    verticalInset = (int) (originPt.getX() - plotArea.getX());
                    if (offsetMode == 0) {
                        verticalInset = verticalInset - model.getValueAxis().getTitle().getLayout().layoutBounds.getSize().getWidth();
                    }
                    if (verticalInset < yLabelSize.getWidth()) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setX(plotArea.getX() + yLabelSize.getWidth());
                            plotArea.setWidth(plotArea.getWidth() - yLabelSize.getWidth());
                        } else {
                            plotArea.setX(plotArea.getX() - yLabelSize.getWidth());
                            plotArea.setWidth(plotArea.getWidth() + yLabelSize.getWidth());
                        }
                    }
                } else {
                    // On the right half the room is measured from the anchor to the plot's right
                    // edge, and only the width changes.
                    verticalInset = (int) (plotArea.getRight() - originPt.getX());
                    if (verticalInset < yLabelSize.getWidth()) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setWidth(plotArea.getWidth() - yLabelSize.getWidth());
                        } else {
                            plotArea.setWidth(plotArea.getWidth() + yLabelSize.getWidth());
                        }
                    }
                }
                // Half the label height must fit below the anchor. Integer division applies here:
                // a 15 high label needs 7 pixels.
                if (model.getRotationX() >= 0) {
                    if (model.getPlotBox().getBottom() - originPt.getY() < yLabelSize.getHeight() / 2) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setHeight(plotArea.getHeight() - yLabelSize.getHeight() / 2);
                        } else {
                            plotArea.setHeight(plotArea.getHeight() + yLabelSize.getHeight() / 2);
                        }
                    }
                } else {
                    // For negative rotationX the room is measured upward, as anchor y minus the
                    // geometry height minus the plot box top; if it is too small, the plot area
                    // starts lower by half the label height.
                    float originE = originPt.getY() - model.getPlotGeometry().getHeight() - model.getPlotBox().getTop();
                    if (originE < yLabelSize.getHeight() / 2) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setY(plotArea.getY() + yLabelSize.getHeight() / 2);
                            plotArea.setHeight(plotArea.getHeight() - yLabelSize.getHeight() / 2);
                        } else {
                            plotArea.setY(plotArea.getY() - yLabelSize.getHeight() / 2);
                            plotArea.setHeight(plotArea.getHeight() + yLabelSize.getHeight() / 2);
                        }
                    }
                }
            } else {
                // Marker charts only check the vertical room under the first label corner.
                // Example: plot bottom 300 and corner y 290 leave 10; a 16 high label shrinks the
                // height by 6.
                PointF[] lc = getLabelCorners(model);
                verticalInset = yLabelSize.getHeight();
                if (plotArea.getBottom() - (int) lc[0].getY() < verticalInset) {
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setHeight(plotArea.getHeight() - (verticalInset - (plotArea.getBottom() - (int) lc[0].getY())));
                    } else {
                        plotArea.setHeight(plotArea.getHeight() + (verticalInset - (plotArea.getBottom() - (int) lc[0].getY())));
                    }
                }
            }

            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, isMarker);
            }
        }

        // Only marker charts with an automatic maximum on a non-log axis rescale the value axis to
        // the new geometry width, using the range and flags captured before the first tick layout.
        if (isMarker && autoMax && !model.getValueAxis().isLogScale()) {
            AxisTickLayout.rescaleValueAxis(model.getValueAxis(), numMin, numMax, model.getChartType(),
                    model.getPlotGeometry().getWidth(), isMarker, allSeries.getSeriesAt(0), fixMax, fixMin, autoMax);
            AxisRenderer.measureValueLabels(context, model.getValueAxis(), allSeries.getSeriesAt(0), isMarker);
        }

        // The category offset grows with the number of category levels. Example: offset 6 with two
        // levels gives 6 + 6 * 2 = 18, which alignLabel later adds to the label width.
        Size depthSz = AxisRenderer.measureLabels(context, model.getCategoryAxis(), plotArea,
                seriesSpan, isMarker, allSeries.getSeriesAt(0));
        int depthSz2 = model.getCategoryAxis().getTickLabels().getOffset();

        if (model.getSeriesCollection().getCategoryLevels() != null) {
            depthSz2 += depthSz2 * model.getSeriesCollection().getCategoryLevels().length;
        }

        // Shrink the plot area so the category axis labels stay inside the frame
        if (!MathUtil.isEmpty(plotArea) && model.getCategoryAxis().getTickLabelPosition() != 3 &&
                model.getCategoryAxis().isVisible()) {
            if (!isMarker) {
                PlotArea labelFrame = AxisRenderer.getLabelBounds(context, model.getCategoryAxis(),
                        seriesSpan, isMarker);

                if (!labelFrame.isEmpty() && labelFrame.getWidth() > 0 && labelFrame.getHeight() > 0) {
                    int tk = tickMargin;

                    if (labelFrame.getRight() > savedFrame.getRight() - tk) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setWidth(plotArea.getWidth() - (labelFrame.getRight() - (savedFrame.getRight() - tk)));
                        } else {
                            plotArea.setWidth(plotArea.getWidth() + (labelFrame.getRight() - (savedFrame.getRight() - tk)));
                        }
                    }

                    if (labelFrame.getBottom() > savedFrame.getBottom() - tk) {
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setHeight(plotArea.getHeight() - (labelFrame.getBottom() - (savedFrame.getBottom() - tk)));
                        } else {
                            plotArea.setHeight(plotArea.getHeight() + (labelFrame.getBottom() - (savedFrame.getBottom() - tk)));
                        }
                    }

                    if (labelFrame.getX() < savedFrame.getX() + tk) {
                        int shift = savedFrame.getX() + tk - labelFrame.getX();
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setX(plotArea.getX() + shift);
                            plotArea.setWidth(plotArea.getWidth() - shift);
                        } else {
                            plotArea.setX(plotArea.getX() - shift);
                            plotArea.setWidth(plotArea.getWidth() + shift);
                        }
                    }

                    if (labelFrame.getY() < savedFrame.getY() + tk) {
                        int shift = savedFrame.getY() + tk - labelFrame.getY();
                        if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                            plotArea.setY(plotArea.getY() + shift);
                            plotArea.setHeight(plotArea.getHeight() - shift);
                        } else {
                            plotArea.setY(plotArea.getY() - shift);
                            plotArea.setHeight(plotArea.getHeight() + shift);
                        }
                    }
                }
            } else {
                // Marker charts need label width plus offset to the left of the anchor. Example:
                // width 30 and offset 18 need 48; an anchor only 40 pixels right of savedFrame
                // moves the plot's left edge by the full 48.
                PointF originPt = getAnchorPoint(model);
                int depthSz3 = depthSz.getWidth() + depthSz2;
                if ((int) (originPt.getX() - savedFrame.getX()) < depthSz3) {
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setX(plotArea.getX() + depthSz3);
                        plotArea.setWidth(plotArea.getWidth() - depthSz3);
                    } else {
                        plotArea.setX(plotArea.getX() - depthSz3);
                        plotArea.setWidth(plotArea.getWidth() + depthSz3);
                    }
                }
            }

            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, isMarker);
            }
        }

        // Second up/down bar pass: the span is measured again against the reduced plot area, and
        // only growth beyond the minimum span is applied. Example: minimum 30 and new span 36 give
        // spaceDiff 6, added to the band height and taken from the plot.
        if (!MathUtil.isEmpty(plotArea) && model.hasUpDownBars()) {
            int verticalInset = UpDownBarPainter.measureSpan(context, model.getUpDownBars(), plotArea);
            if (verticalInset > model.getUpDownBars().getMinimumSpan()) {
                model.getUpDownBars().setBarSpan(verticalInset);

                int spaceDiff = verticalInset - model.getUpDownBars().getMinimumSpan();
                model.getUpDownBars().bounds.setHeight(model.getUpDownBars().bounds.getHeight() + spaceDiff);

                getLabelCorners(model);

                if (model.getRotationX() > 0 && !isMarker) {
                    switch (quadrant) {
                        case 0:
                        case 3:
                        case 4:
                        case 7:
                        case 8:
                            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                                plotArea.setHeight(plotArea.getHeight() - (spaceDiff + inset));
                            } else {
                                plotArea.setHeight(plotArea.getHeight() + (spaceDiff + inset));
                            }

                            model.getCategoryAxis().setLabelAlignment(3);
                            model.getCategoryAxis().setMajorTickType(2);
                            model.getCategoryAxis().setMinorTickType(2);
                            break;
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            // The bars move up by spaceDiff together with the plot bottom, or down
                            // when the inner plot grows instead.
                            if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                                plotArea.setHeight(plotArea.getHeight() - spaceDiff);
                                model.getUpDownBars().bounds.setY(model.getUpDownBars().bounds.getY() - spaceDiff);
                            } else {
                                model.getUpDownBars().bounds.setY(model.getUpDownBars().bounds.getY() + spaceDiff);
                                plotArea.setHeight(plotArea.getHeight() + spaceDiff);
                            }
                            break;
                    }
                } else {
                    if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                        plotArea.setHeight(plotArea.getHeight() - spaceDiff);
                        model.getUpDownBars().bounds.setY(model.getUpDownBars().bounds.getY() - spaceDiff);
                    } else {
                        model.getUpDownBars().bounds.setY(model.getUpDownBars().bounds.getY() + spaceDiff);
                        plotArea.setHeight(plotArea.getHeight() + spaceDiff);
                    }
                }

                if (model.getPlotFrame().isAutoLayout() || !model.isLayoutInner()) {
                    ShapeOutlineRenderer.layoutShapeBounds(model, plotArea, isMarker);
                }
            }
        }

        // The measured tick extent is compared with the geometry width for marker charts and with
        // its height otherwise; a zero geometry length never triggers the retry.
        if (!MathUtil.isEmpty(plotArea) && model.getValueAxis().isVisible()) {
            int tickWidth = AxisTickLayout.measureValueLabelExtent(context, model.getValueAxis(), isMarker,
                    model.getSeriesCollection().getSeriesAt(0), plotArea);
            int tickWidth2 = 0;

            if (isMarker) {
                tickWidth2 = MathUtil.toInt((double) model.getPlotGeometry().getWidth());
            } else {
                tickWidth2 = MathUtil.toInt((double) model.getPlotGeometry().getHeight());
            }

            // Labels do not fit: restore the axis scale flags and lay the ticks out again
            if (autoMax && model.getValueAxis().labels.size() > 3 &&
                    tickWidth > tickWidth2 && tickWidth2 != 0) {
                // The list is cleared so the second layout starts from an empty label list, and
                // the retry happens only with an automatic maximum and more than three labels.
                model.getValueAxis().labels.clear();
                model.getValueAxis().setAutoMax(autoMax);
                model.getValueAxis().setAutoMin(autoMin);
                model.getValueAxis().setMaxFixed(fixMax);
                model.getValueAxis().setMinFixed(fixMin);
                // The retry passes the first series' chart type, not the model chart type used by
                // the first tick layout.
                AxisTickLayout.layoutValueTicks(context, model.getValueAxis(), numMin, numMax, hasValues,
                        model.getValueAxis().labels, model.getSeriesCollection().getSeriesAt(0).getChartType(), plotArea, isMarker,
                        model.getSeriesCollection().getSeriesAt(0));
            }
        }

        // Titles are aligned after all shrinking, so they follow the final geometry;
        // positionLabelOnSlice earlier mainly reserved their space and set their sizes.
        if (!MathUtil.isEmpty(plotArea) && model.getCategoryAxis().getTitle().isVisible() &&
                model.getCategoryAxis().isVisible()) {
            alignLabel(model.getCategoryAxis(), plotArea, isMarker,
                    yLabelSize, depthSz, depthSz2);
        }

        if (!MathUtil.isEmpty(plotArea) && model.getValueAxis().getTitle().isVisible() &&
                model.getValueAxis().isVisible()) {
            alignLabel(model.getValueAxis(), plotArea, isMarker,
                    yLabelSize, depthSz, depthSz2);
        }

        if (!MathUtil.isEmpty(plotArea) && model.getSeriesAxis().getTitle().isVisible() &&
                model.getSeriesAxis().isVisible()) {
            // oSize is the same object as xLabelSize, so adding the offset widens that measured
            // size itself.
            Size oSize = xLabelSize;

            if (model.getSeriesAxis().getTickLabelPosition() != 3) {
                oSize.setWidth(oSize.getWidth() + xLabelSize2);
            }

            PointF[] ptrs = getLeaderCorners(model);

            // When both leader corners share a Y the title is only centred on their X midpoint,
            // for rotationX of zero or more, keeping the Y set by positionEdgeLabel. Otherwise
            // quadrants 0, 4 and 8 put it right of the midpoint by getRotatedExtent, quadrants 3
            // and 7 put its right edge that far left of it, other quadrants keep X, and Y becomes
            // the midpoint's Y.
            if (ptrs[0].getY() == ptrs[1].getY()) {
                if (model.getRotationX() >= 0) {
                    model.getSeriesAxis().getTitle().getLayout().layoutBounds.setX(
                            (int) ((ptrs[0].getX() + ptrs[1].getX()) / 2f -
                                    model.getSeriesAxis().getTitle().getLayout().layoutBounds.getWidth() / 2));
                }
            } else {
                float variable1 = ptrs[0].getX() >= ptrs[1].getX() ? ptrs[1].getX() : ptrs[0].getX();
                float variable2 = ptrs[0].getX() >= ptrs[1].getX() ? ptrs[0].getX() : ptrs[1].getX();

                switch (quadrant) {
                    case 0:
                    case 4:
                    case 8:
                        model.getSeriesAxis().getTitle().getLayout().layoutBounds.setX(
                                (int) (Math.abs(ptrs[0].getX() + ptrs[1].getX()) / 2f +
                                        getRotatedExtent(model, oSize)));
                        break;
                    case 3:
                    case 7:
                        model.getSeriesAxis().getTitle().getLayout().layoutBounds.setX(
                                (int) (Math.abs(ptrs[0].getX() + ptrs[1].getX()) / 2f -
                                        model.getSeriesAxis().getTitle().getLayout().layoutBounds.getWidth() - getRotatedExtent(model, oSize)));
                        break;
                }

                model.getSeriesAxis().getTitle().getLayout().layoutBounds.setY(
                        (int) (Math.abs(ptrs[0].getY() + ptrs[1].getY()) / 2f));
            }
        }

        // Final placement of the bars for quadrants 0, 3, 4, 7 and 8, which the earlier passes
        // left without X, Y and width: they start at whichever of the first two label corners lies
        // further left. Example: X values 120 and 40 give index 1, X 40 and width 80.
        if (!MathUtil.isEmpty(plotArea) && model.hasUpDownBars() && !isMarker) {
            PointF[] rh = getLabelCorners(model);

            if (model.getRotationX() > 0) {
                switch (quadrant) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        int vIndex = rh[0].getX() < rh[1].getX() ? 0 : 1;
                        model.getUpDownBars().bounds.setX((int) rh[vIndex].getX());
                        model.getUpDownBars().bounds.setY((int) rh[vIndex].getY());
                        model.getUpDownBars().bounds.setWidth((int) Math.abs(rh[1].getX() - rh[0].getX()));
                        break;
                }
            }
        }
    }

    /**
     * Drawing reads the bounds layoutLabels wrote, so that call comes first. The rendering order
     * is border, series, axes, axis titles, chart title, up/down bars and legend.
     */
    static void layoutAndDraw(ChartModel model) throws Exception {
        layoutLabels(model);

        RenderContext2 context = model.getRenderContext();
        SeriesCollection allSeries = model.getSeriesCollection();
        Series series = null;

        // Repeats the empty check of layoutLabels, since that method returns silently and drawing
        // would otherwise go on.
        if (model.getSeriesCollection().getCount() == 0 ||
                AxisTickLayout.splitByDepth(model.getSeriesCollection().getSeriesValues()) == 0) {
            return;
        }

        boolean isMarker = AxisTickLayout.isMarkerType(model.getChartType());

        model.getPlotFrame().isSkipped();

        int seriesSpan = model.getSeriesCollection().getSeriesSpan();

        // originAlign is the value axis position along the horizontal extent and anchor the
        // position along the vertical one, starting at bottom minus height; each series drawer
        // below takes the one it needs.
        float originAlign = AxisTickLayout.computeAxisPosition(model.getValueAxis(),
                model.getPlotGeometry().getLeft(), model.getPlotGeometry().getWidth(), isMarker);
        double baseValue = model.getValueAxis().getBaseValue();
        float anchor = AxisTickLayout.computeAxisPosition(model.getValueAxis(),
                model.getPlotGeometry().getBottom() - model.getPlotGeometry().getHeight(),
                model.getPlotGeometry().getHeight(), isMarker);

        // The category axis group position is computed first against the vertical extent and then
        // against the horizontal one, in that order.
        AxisTickLayout.computeGroupAxisPosition(
                model.getCategoryAxis(), model.getPlotGeometry().getBottom() - model.getPlotGeometry().getHeight(),
                model.getPlotGeometry().getHeight(), isMarker, model.getSeriesCollection());
        AxisTickLayout.computeGroupAxisPosition(
                model.getCategoryAxis(), model.getPlotGeometry().getLeft(), model.getPlotGeometry().getWidth(),
                isMarker, model.getSeriesCollection());

        // The first series decides the border of the whole plot frame: hidden clears it, otherwise
        // it is drawn. This series is also the one handed to the legend painters.
        series = (Series) model.getSeriesCollection().getSeriesList().get(0);
        if (series.isBorderHidden()) {
            model.getPlotFrame().clearBorder();
        } else {
            BorderPainter.drawBorder(context, model.getPlotFrame());
        }

        // drawBounds, not the layoutBounds written during layout, is what the category axis
        // painters receive.
        PlotArea plotArea = model.getPlotFrame().drawBounds;

        // Limit data labels to the size of the drawn plot area
        for (int i = 0; i < allSeries.getCount(); i++) {
            // The series-wide label and each point label get the same limits, one point for each
            // index of the series source's points, reached through getDataPoints().add(j).
            DataLabel dl = allSeries.getSeriesAt(i).getDataLabel();
            dl.getLayoutBounds().setMaxWidth(model.getPlotFrame().drawBounds.getWidth());
            dl.getLayoutBounds().setMaxHeight(model.getPlotFrame().drawBounds.getHeight());

            for (int j = 0; j < allSeries.getSeriesSource(i).getPoints().getCount(); j++) {
                DataLabel dp = allSeries.getSeriesAt(i).getDataPoints().add(j).getDataLabel();
                dp.getLayoutBounds().setMaxWidth(model.getPlotFrame().drawBounds.getWidth());
                dp.getLayoutBounds().setMaxHeight(model.getPlotFrame().drawBounds.getHeight());
            }
        }

        // The decorated shape is drawn before any series.
        ShapeOutlineRenderer.drawDecoratedShape(context, model, isMarker);

        // Series are drawn only when the plot frame is not skipped. Codes share drawers in groups,
        // e.g. 9, 24, 31 and 53 all use drawColumns; 4 and 5 differ only in the last flag of
        // renderStackedLabels; codes not listed draw no series.
        if (!model.getPlotFrame().isSkipped()) {
            switch (model.getChartType()) {
                case 3:
                    BarSeriesBuilder.renderSeriesLabels(context, model, anchor, baseValue, seriesSpan);
                    break;
                case 4:
                    BarSeriesBuilder.renderStackedLabels(context, model, anchor, baseValue, seriesSpan, false);
                    break;
                case 5:
                    BarSeriesBuilder.renderStackedLabels(context, model, anchor, baseValue, seriesSpan, true);
                    break;
                case 9:
                case 24:
                case 31:
                case 53:
                    BarSeriesLayout.drawColumns(context, model, originAlign, baseValue, seriesSpan);
                    break;
                case 10:
                case 25:
                case 32:
                case 54:
                    BarSeriesLayout.drawAreas(context, model, baseValue, seriesSpan);
                    break;
                case 11:
                case 26:
                case 33:
                case 55:
                    BarSeriesLayout.drawLines(context, model, baseValue, seriesSpan);
                    break;
                case 17:
                case 27:
                case 34:
                case 56:
                    DataLabelLayout3.layoutLabelsByAngle(context, model, anchor, baseValue, seriesSpan);
                    break;
                case 18:
                case 21:
                case 28:
                case 50:
                    DataLabelLayout3.drawStackedBars(context, model, anchor, baseValue, seriesSpan);
                    break;
                case 19:
                case 22:
                case 29:
                case 51:
                    DataLabelLayout3.drawOverlappedBars(context, model, baseValue, seriesSpan);
                    break;
                case 20:
                case 23:
                case 30:
                case 52:
                    DataLabelLayout3.layoutLabels(context, model, baseValue, seriesSpan);
                    break;
                case 43:
                    DataLabelLayout3.placeStacked(context, model, anchor, baseValue,
                            seriesSpan);
                    break;
                case 45:
                case 48:
                    ChartLabelLayout.renderSeriesLabels(context, model);
                    break;
                default:
                    break;
            }
        }

        // With effects on both chart and plot, axes are drawn in smoothing mode 4
        GraphicsState state2 = null;
        // stateP records that this method changed the smoothing mode, so only a state it saved
        // itself is restored; if the mode already was 4, nothing is saved or restored.
        boolean stateP = false;

        if (model.getFormat().getEffect().isActive() &&
                model.getPlotFrame().getEffect().isActive() &&
                model.getRenderContext().getSmoothingMode() != 4) {
            state2 = model.getRenderContext().save();
            stateP = true;
            model.getRenderContext().setSmoothingMode(4, false);
        }

        // The value and category axes each pick a marker or a standard painter; the series axis
        // has a single painter.
        if (model.getValueAxis().isVisible()) {
            if (isMarker) {
                AxisRenderer.drawMarkerValueAxis(context, model.getValueAxis());
            } else {
                AxisRenderer.drawValueAxis(context, model.getValueAxis());
            }
        }

        if (model.getCategoryAxis().isVisible()) {
            if (isMarker) {
                AxisRenderer.drawMarkerCategoryAxis(context, model.getCategoryAxis(), seriesSpan, plotArea);
            } else {
                AxisRenderer.drawCategoryAxis(context, model.getCategoryAxis(), seriesSpan, plotArea, isMarker);
            }
        }

        if (model.getSeriesAxis().isVisible()) {
            AxisRenderer.drawSeriesAxis(context, model.getSeriesAxis());
        }

        if (model.getFormat().getEffect().isActive() &&
                model.getPlotFrame().getEffect().isActive() &&
                stateP) {
            model.getRenderContext().restore(state2);
        }

        // Axis titles are drawn after the axes and outside the smoothing change; applyDecoration
        // skips them when the plot frame is skipped, while the chart title below has no such
        // check.
        if (model.getValueAxis().getTitle().isVisible() && model.getValueAxis().isVisible()) {
            applyDecoration(model, context, model.getValueAxis());
        }

        if (model.getCategoryAxis().getTitle().isVisible() && model.getCategoryAxis().isVisible()) {
            applyDecoration(model, context, model.getCategoryAxis());
        }

        if (model.getSeriesAxis().getTitle().isVisible() && model.getSeriesAxis().isVisible()) {
            applyDecoration(model, context, model.getSeriesAxis());
        }

        if (model.getChartTitle().isVisible()) {
            TitlePainter.draw(model, model.getChartTitle());
        }

        // The same save, set and restore wrapper as for the axes surrounds the up/down bars, which
        // are drawn at the bounds layoutLabels computed.
        if (model.hasUpDownBars()) {
            GraphicsState state = null;
            boolean state2P = false;

            if (model.getFormat().getEffect().isActive() &&
                    model.getPlotFrame().getEffect().isActive() &&
                    model.getRenderContext().getSmoothingMode() != 4) {
                state = model.getRenderContext().save();
                state2P = true;
                model.getRenderContext().setSmoothingMode(4, false);
            }

            UpDownBarPainter.draw(context, model.getUpDownBars(),
                    model.getUpDownBars().bounds.getX(), model.getUpDownBars().bounds.getY(),
                    model.getUpDownBars().bounds.getWidth(), isMarker, false);

            if (model.getFormat().getEffect().isActive() &&
                    model.getPlotFrame().getEffect().isActive() &&
                    state2P) {
                model.getRenderContext().restore(state);
            }
        }

        // The legend wrapper tests the legend's own effect instead of the plot frame's. The list
        // style follows the same test as the legend layout, through the simpleList flag stored
        // there.
        if (model.hasLegend()) {
            GraphicsState state = null;
            boolean state2P = false;

            if (model.getFormat().getEffect().isActive() &&
                    model.getLegend().getFormat().getEffect().isActive() &&
                    model.getRenderContext().getSmoothingMode() != 4) {
                state = model.getRenderContext().save();
                state2P = true;
                model.getRenderContext().setSmoothingMode(4, false);
            }

            if (model.getChartType() == 48 || model.getChartType() == 45 || model.getLegend().simpleList) {
                SeriesLinePainter.drawList(context, model.getLegend(), series);
            } else {
                SeriesLinePainter.renderList(context, model.getLegend(), isMarker, false,
                        series);
            }

            if (model.getFormat().getEffect().isActive() &&
                    model.getLegend().getFormat().getEffect().isActive() &&
                    state2P) {
                model.getRenderContext().restore(state);
            }
        }
    }

    /**
     * Acts only on chart types 45 and 48; other types are left untouched. Hiding the axes,
     * clearing their titles and zeroing tick mark types happens inside the series loop, so it
     * repeats for each series with the same result and needs at least one series. rotationX is
     * then clamped to 1..90, e.g. 0 becomes 1 and 120 becomes 90.
     */
    private static void prepareLabelRotation(ChartModel model) {
        switch (model.getChartType())
        {
            case 45:
            case 48:

                for (Series series : (Iterable<Series>) model.getSeriesCollection())
                {
                    if (series.hasVaryColors())
                        series.setVaryColors(true);

                    model.setAxesVisible(false);

                    model.getCategoryAxis().setVisible(false);
                    model.getCategoryAxis().getTitle().setText("");

                    model.getValueAxis().setVisible(false);
                    model.getValueAxis().getTitle().setText("");

                    model.getCategoryAxis().getMajorTickMark().setType(0);
                    model.getCategoryAxis().getMinorTickMark().setType(0);

                    model.getValueAxis().getMajorTickMark().setType(0);
                    model.getValueAxis().getMinorTickMark().setType(0);
                }

                if (model.getRotationX() < 1)
                    model.setRotationX(1);

                if (model.getRotationX() > 90)
                    model.setRotationX(90);

                break;
            default:
                break;
        }
    }

    /**
     * Projects the base of the rotated plot and returns its four corners in an order chosen by
     * quadrant: 0, 1, 3, 2 for quadrants 0, 1, 6, 7 and 8, and 3, 2, 0, 1 for quadrants 2 to 5.
     * Callers mostly use entries 0 and 1; equal Y values there mean that edge is horizontal on
     * screen.
     */
    static PointF[] getLabelCorners(ChartModel model) {
        // pt1 is the bottom centre of the plot geometry; every quadrant centres the projected
        // footprint, h1 + origLengthA wide, on its X.
        PointF pt1 = new PointF(model.getPlotGeometry().getCenterX(), model.getPlotGeometry().getBottom());

        // The yaw is folded into 0..45 degrees: 60 becomes 30 and 100 becomes 10, so the sideways
        // offset peaks at 45 degrees within each 90-degree step.
        int localAngle = model.getRotationY() % 90;
        if (localAngle >= 45)
            localAngle = 90 - localAngle;

        int ctrlValue = model.getRotationY() / 45;

        float h1, h2;

        // h1 is the edge whose two corners share a Y value and h2 the edge drawn skewed; quadrants
        // 1, 2, 5 and 6 swap width and depth between them.
        switch (ctrlValue)
        {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                h1 = model.getPlotGeometry().getWidth();
                h2 = model.getPlotGeometry().getDepth();
                break;
            default:
                h1 = model.getPlotGeometry().getDepth();
                h2 = model.getPlotGeometry().getWidth();
                break;
        }

        // origLengthA is the horizontal shift and origLengthB the vertical rise of the skewed
        // edge. Example: depth 100, folded angle 30 and rotationX 20 give A = 50 and B about 34.2.
        float origLengthA = h2 * (float)Math.sin(localAngle * Math.PI / (float)180);
        float origLengthB = h2 * (float)Math.sin(model.getRotationX() * Math.PI / (float)180);

        PointF[] corners = new PointF[4];
        PointF[] points = new PointF[4];

        MathUtil.initPoints(corners);
        MathUtil.initPoints(points);

        switch (ctrlValue)
        {
            // Quadrants 0 and 8: corners 0 and 1 form the lower horizontal edge, B/2 below pt1,
            // and corners 2 and 3 the upper one, shifted right by A and raised by B. Example:
            // centre 200, h1 300 and A 50 put corner 0 at X 25 and corner 1 at 325.
            case 0:
            case 8:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[0].getX() + origLengthA);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[0];
                points[1] = corners[1];
                points[2] = corners[3];
                points[3] = corners[2];
                break;
            // Quadrant 1 starts at the left with the skewed edge: corner 0 lies B/2 above pt1,
            // corner 1 is A to the right and B lower, and the h1 long edges run from corner 1 to
            // corner 2 and from corner 0 to corner 3.
            case 1:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[0];
                points[1] = corners[1];
                points[2] = corners[3];
                points[3] = corners[2];
                break;
            // Quadrants 2 and 3 swap the left-right roles of corners 0 and 1 compared with 1 and
            // 0, and the corners are handed back starting with 3 and 2.
            case 2:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[3];
                points[1] = corners[2];
                points[2] = corners[0];
                points[3] = corners[1];
                break;
            case 3:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[3];
                points[1] = corners[2];
                points[2] = corners[0];
                points[3] = corners[1];
                break;
            // Quadrants 4 to 7 start at pt1 X plus half the footprint and build leftward from
            // there, with the Y offsets mirrored per quadrant.
            case 4:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[3];
                points[1] = corners[2];
                points[2] = corners[0];
                points[3] = corners[1];
                break;
            case 5:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[3];
                points[1] = corners[2];
                points[2] = corners[0];
                points[3] = corners[1];
                break;
            case 6:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[0];
                points[1] = corners[1];
                points[2] = corners[3];
                points[3] = corners[2];
                break;
            case 7:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[0];
                points[1] = corners[1];
                points[2] = corners[3];
                points[3] = corners[2];
                break;
        }

        // If rotationY / 45 is above 8 or negative, no case runs and the points stay as
        // MathUtil.initPoints left them.
        return points;
    }

    /**
     * Returns the two corners of the rotated plot base along which the series axis title is placed.
     */
    static PointF[] getLeaderCorners(ChartModel model) {
        // Uses the same projection as getLabelCorners but returns two corners: 1 and 2 for
        // quadrants 0 to 3 and 8, and 0 and 3 for quadrants 4 to 7.
        PointF pt1 = new PointF(model.getPlotGeometry().getCenterX(), model.getPlotGeometry().getBottom());

        int localAngle = model.getRotationY() % 90;
        if (localAngle >= 45)
            localAngle = 90 - localAngle;

        int ctrlValue = model.getRotationY() / 45;

        float h1, h2;

        switch (ctrlValue)
        {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                h1 = model.getPlotGeometry().getWidth();
                h2 = model.getPlotGeometry().getDepth();
                break;
            default:
                h1 = model.getPlotGeometry().getDepth();
                h2 = model.getPlotGeometry().getWidth();
                break;
        }

        float origLengthA = h2 * (float)Math.sin(localAngle * Math.PI / (float)180);
        float origLengthB = h2 * (float)Math.sin(model.getRotationX() * Math.PI / (float)180);

        PointF[] corners = new PointF[4];
        // Each returned entry is the same PointF object as one of the four corners, not a copy.
        PointF[] points = new PointF[2];

        MathUtil.initPoints(corners);
        MathUtil.initPoints(points);

        switch (ctrlValue)
        {
            case 0:
            case 8:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[0].getX() + origLengthA);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[1];
                points[1] = corners[2];
                break;
            case 1:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[1];
                points[1] = corners[2];
                break;
            case 2:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[1];
                points[1] = corners[2];
                break;
            case 3:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[1];
                points[1] = corners[2];
                break;
            case 4:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[0];
                points[1] = corners[3];
                break;
            case 5:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[0];
                points[1] = corners[3];
                break;
            case 6:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                points[0] = corners[0];
                points[1] = corners[3];
                break;
            case 7:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                points[0] = corners[0];
                points[1] = corners[3];
                break;
        }

        return points;
    }

    /**
     * Same projection as getLabelCorners, reduced to one corner per quadrant that callers compare
     * with the geometry centre X to pick a side: corner 0 for quadrants 0, 5 and 8, corner 2 for 1
     * and 4, corner 1 for 2 and 7, and corner 3 for 3 and 6.
     */
    static PointF getAnchorPoint(ChartModel model)
    {
        PointF pt1 = new PointF(model.getPlotGeometry().getCenterX(),
                model.getPlotGeometry().getBottom());

        int tempAngle = model.getRotationY() % 90;
        if (tempAngle>= 45)
            tempAngle = 90 - tempAngle;

        int quadrantAngle = model.getRotationY() / 45;

        float h1 = 0, h2 = 0;

        switch (quadrantAngle)
        {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                h1 = model.getPlotGeometry().getWidth();
                h2 = model.getPlotGeometry().getDepth();
                break;
            default:
                h1 = model.getPlotGeometry().getDepth();
                h2 = model.getPlotGeometry().getWidth();
                break;
        }

        float origLengthA = h2 * (float)Math.sin(tempAngle * Math.PI / (float)180);
        float origLengthB = h2 * (float)Math.sin(model.getRotationX() * Math.PI / (float)180);

        PointF[] corners = new PointF[4];
        // Quadrants without a case return this empty point; otherwise anchor becomes the same
        // object as the chosen corner.
        PointF anchor = PointF.getEmpty();

        MathUtil.initPoints(corners);

        switch (quadrantAngle)
        {
            case 0:
            case 8:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[0].getX() + origLengthA);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                anchor = corners[0];
                break;
            case 1:
                corners[0].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                anchor = corners[2];
                break;
            case 2:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + origLengthA);
                corners[2].setX(corners[1].getX() + h1);
                corners[3].setX(corners[0].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY() + origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                anchor = corners[1];
                break;
            case 3:
                corners[1].setX(pt1.getX() - ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() + h1);
                corners[2].setX(corners[1].getX() + origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                anchor = corners[3];
                break;
            case 4:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() + h1);

                corners[0].setY(pt1.getY() - (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() + origLengthB);
                corners[3].setY(corners[2].getY());

                anchor = corners[2];
                break;
            case 5:
                corners[0].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[1].setX(corners[0].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                anchor = corners[0];
                break;
            case 6:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - origLengthA);
                corners[2].setX(corners[1].getX() - h1);
                corners[3].setX(corners[0].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY() - origLengthB);
                corners[2].setY(corners[1].getY());
                corners[3].setY(corners[0].getY());

                anchor = corners[3];
                break;
            case 7:
                corners[1].setX(pt1.getX() + ((h1 + origLengthA) / 2));
                corners[0].setX(corners[1].getX() - h1);
                corners[2].setX(corners[1].getX() - origLengthA);
                corners[3].setX(corners[2].getX() - h1);

                corners[0].setY(pt1.getY() + (origLengthB / 2));
                corners[1].setY(corners[0].getY());
                corners[2].setY(corners[1].getY() - origLengthB);
                corners[3].setY(corners[2].getY());

                anchor = corners[1];
                break;
        }

        return anchor;
    }

    /**
     * Draws an axis title unless the chart owning that axis has its plot frame skipped; the model
     * passed in is what the title painter receives.
     */
    private static void applyDecoration(ChartModel model, RenderContext2 context, ChartAxis axis) throws Exception {
        if (axis.getChart().getPlotFrame().isSkipped())
            return;

        TitlePainter.draw(model, axis.getTitle());
    }

    /**
     * Returns the projected length of a label box: its length plus the other side scaled by the
     * sine of the folded yaw, with width and height swapped in quadrants 1, 2, 5 and 6. Example: a
     * 40 by 10 label at rotationY 30 gives 40 + (int)(10 * 0.5) = 45.
     */
    private static int getRotatedExtent(ChartModel model, Size labelSize)
    {
        int localAngle = model.getRotationY() % 90;
        if (localAngle >= 45) localAngle = 90 - localAngle;

        int controlAngle = model.getRotationY() / 45;

        int orthogonalLength, orthogonalWidth;

        switch (controlAngle)
        {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                orthogonalLength = labelSize.getWidth();
                orthogonalWidth = labelSize.getHeight();
                break;
            default:
                orthogonalLength = labelSize.getHeight();
                orthogonalWidth = labelSize.getWidth();
                break;
        }

        return orthogonalLength + (int)(orthogonalWidth * Math.sin(localAngle * Math.PI / 180));
    }

    /**
     * Reserves space for an axis title and sets its size, editing plotArea[0] in place; innerFrame
     * is the copy taken before any title was placed. For axis type 1 the marker flag is inverted,
     * while cmI keeps the flag as passed for the Y choice below.
     */
    private static void positionLabelOnSlice(RenderContext2 context, ChartAxis axis,
                                             PlotArea innerFrame, PlotArea[] plotArea, boolean isMarker) throws Exception {
        boolean cmI = isMarker;
        Size.getEmpty();

        ChartModel model = axis.getChart();

        if (axis.getAxisType() == 1) isMarker = !isMarker;

        if (!isMarker)
        {
            PointF[] corners = getLabelCorners(model);

            // Flat view: the title sits one inset above the plot bottom, and the plot shrinks by
            // the shortfall when the room between the plot bottom and the first label corner is
            // too small. Example: bottom 300, corner 290 and a 14 high title need 16, so the
            // height drops by 6.
            if (model.getRotationX() == 0)
            {
                LabelSize aSize =
                        new LabelSize(plotArea[0].getWidth() * 0.8f,
                                plotArea[0].getHeight() * 0.7f);

                Size oSize =
                        TitlePainter.measure(context,
                                axis.getTitle(), aSize);

                axis.getTitle().getLayout().layoutBounds.setSize(oSize);
                axis.getTitle().getLayout().layoutBounds.setY(plotArea[0].getBottom() - oSize.getHeight() - inset);

                int tempLength = plotArea[0].getBottom() - (int) corners[0].getY();

                if (tempLength < oSize.getHeight() + inset)
                    plotArea[0].setHeight(
                            plotArea[0].getHeight() -
                                    (oSize.getHeight() + inset - tempLength));
            }
            else if (model.getRotationX() > 0)
            {
                // When the first two corners share a Y the sizing is the same; the Y comes from
                // the live plot bottom when the passed flag was set, otherwise from the inner
                // frame bottom minus 8.
                if (corners[0].getY() == corners[1].getY())
                {
                    LabelSize aSize =
                            new LabelSize(plotArea[0].getWidth() * 0.8f,
                                    plotArea[0].getHeight() * 0.7f);

                    Size oSize =
                            TitlePainter.measure(context,
                                    axis.getTitle(), aSize);

                    axis.getTitle().getLayout().layoutBounds.setSize(oSize);

                    if (cmI)
                    {
                        axis.getTitle().getLayout().layoutBounds.setY(plotArea[0].getBottom() - oSize.getHeight() - inset);
                    }
                    else
                    {
                        axis.getTitle().getLayout().layoutBounds.setY(innerFrame.getBottom() - oSize.getHeight() - (inset * 4));
                    }

                    int tempLength = plotArea[0].getBottom() - (int) corners[0].getY();

                    if (tempLength < oSize.getHeight() + inset)
                        plotArea[0].setHeight(
                                plotArea[0].getHeight() -
                                        (oSize.getHeight() + inset - tempLength));
                }
                else
                {
                    // A skewed edge gets a smaller measuring box of 30% each way. The midpoint of
                    // the first two corners applies the int cast before dividing by 2, e.g. 61.6
                    // becomes 61 and then 30.
                    LabelSize aSize =
                            new LabelSize(plotArea[0].getWidth() * 0.3f,
                                    plotArea[0].getHeight() * 0.3f);

                    Size oSize =
                            TitlePainter.measure(context,
                                    axis.getTitle(), aSize);

                    axis.getTitle().getLayout().layoutBounds.setSize(oSize);

                    switch (model.getRotationY() / 45)
                    {
                        case 1:
                        case 5:

                            // Quadrants 1 and 5 need the title width between the plot's left edge
                            // and the midpoint, quadrants 2 and 6 between the midpoint and the
                            // right edge; other quadrants keep the width.
                            if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - plotArea[0].getX() < oSize.getWidth())
                            {
                                int tempLength = oSize.getWidth() - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - plotArea[0].getX());
                                plotArea[0].setX(plotArea[0].getX() + tempLength);
                                plotArea[0].setWidth(plotArea[0].getWidth() - tempLength);
                            }

                            break;
                        case 2:
                        case 6:

                            if (plotArea[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < oSize.getWidth())
                            {
                                int tempLength = oSize.getWidth() - (plotArea[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
                                plotArea[0].setWidth(plotArea[0].getWidth() - tempLength);
                            }

                            break;
                    }

                    // When the room below the midpoint is less than the title height, the height
                    // is reduced by title height plus inset and further by that room.
                    if (plotArea[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2 < oSize.getHeight())
                    {
                        plotArea[0].setHeight(
                                plotArea[0].getHeight() - (oSize.getHeight() + inset) - (plotArea[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2));
                    }
                }

                // Geometry is refreshed here for every positive rotationX, but not after the flat
                // case above.
                ShapeOutlineRenderer.layoutShapeBounds(model, plotArea[0], isMarker);
            }
            else
            {
                // Negative rotationX clears the title text and reserves no space.
                axis.getTitle().setText("");
            }
        }
        else
        {
            // Marker branch: the title is measured in an 80% box and space is reserved beside the
            // anchor corner. On the left only the plot moves, checked against innerFrame, and
            // alignLabel positions the title later; on the right the title is placed here at the
            // plot's right edge, centred vertically.
            LabelSize aSize =
                    new LabelSize(plotArea[0].getWidth() * 0.8f, plotArea[0].getHeight() * 0.8f);

            Size oSize =
                    TitlePainter.measure(
                            model.getRenderContext(),
                            axis.getTitle(),
                            aSize);

            axis.getTitle().getLayout().layoutBounds.setSize(oSize);

            PointF point = getAnchorPoint(model);

            if (point.getX() < model.getPlotGeometry().getCenterX())
            {
                if ((int) (point.getX() - innerFrame.getX()) < oSize.getWidth())
                {
                    plotArea[0].setX(plotArea[0].getX() + oSize.getWidth());
                    plotArea[0].setWidth(plotArea[0].getWidth() - oSize.getWidth());
                }
            }
            else if ((int) (plotArea[0].getRight() - point.getX()) < oSize.getWidth())
            {
                axis.getTitle().getLayout().layoutBounds.setX(plotArea[0].getRight() - oSize.getWidth());
                axis.getTitle().getLayout().layoutBounds.setY(plotArea[0].getY() +
                        (plotArea[0].getHeight() - oSize.getHeight()) / 2);

                plotArea[0].setWidth(plotArea[0].getWidth() - oSize.getWidth());
            }

            ShapeOutlineRenderer.layoutShapeBounds(model, plotArea[0], isMarker);
        }
    }

    /**
     * Counterpart of positionLabelOnSlice for the series axis, using the leader corners; on a
     * skewed edge quadrants 0, 4 and 8 need room right of the midpoint and quadrants 3 and 7 room
     * left of it.
     */
    private static void positionEdgeLabel(RenderContext2 context, ChartAxis axis,
                                          PlotArea[] plotArea) throws Exception {
        Size.getEmpty();

        ChartModel model = axis.getChart();

        PointF[] corners = getLeaderCorners(model);
        // Flat and horizontal-edge cases place the title one inset above the plot bottom and
        // shrink the height by any shortfall against the first leader corner.
        if (model.getRotationX() == 0)
        {
            LabelSize aSize =
                    new LabelSize(plotArea[0].getWidth() * 0.8f,
                            plotArea[0].getHeight() * 0.7f);

            Size oSize =
                    TitlePainter.measure(context,
                            axis.getTitle(), aSize);

            axis.getTitle().getLayout().layoutBounds.setSize(oSize);
            axis.getTitle().getLayout().layoutBounds.setY(plotArea[0].getBottom() - oSize.getHeight() - inset);

            int tempLength = plotArea[0].getBottom() - (int) corners[0].getY();

            if (tempLength < oSize.getHeight() + inset)
                plotArea[0].setHeight(
                        plotArea[0].getHeight() -
                                (oSize.getHeight() + inset - tempLength));
        }
        else if (model.getRotationX() > 0)
        {
            if (corners[0].getY() == corners[1].getY())
            {
                LabelSize aSize =
                        new LabelSize(plotArea[0].getWidth() * 0.8f,
                                plotArea[0].getHeight() * 0.7f);

                Size oSize =
                        TitlePainter.measure(context,
                                axis.getTitle(), aSize);

                axis.getTitle().getLayout().layoutBounds.setSize(oSize);
                axis.getTitle().getLayout().layoutBounds.setY(plotArea[0].getBottom() - oSize.getHeight() - inset);

                int tempLength = plotArea[0].getBottom() - (int) corners[0].getY();

                if (tempLength < oSize.getHeight() + inset)
                    plotArea[0].setHeight(
                            plotArea[0].getHeight() -
                                    (oSize.getHeight() + inset - tempLength));
            }
            else
            {
                LabelSize aSize =
                        new LabelSize(plotArea[0].getWidth() * 0.3f,
                                plotArea[0].getHeight() * 0.3f);

                Size oSize =
                        TitlePainter.measure(context,
                                axis.getTitle(), aSize);

                axis.getTitle().getLayout().layoutBounds.setSize(oSize);

                switch (model.getRotationY() / 45)
                {
                    case 0:
                    case 4:
                    case 8:

                        if ((int) plotArea[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 < oSize.getWidth())
                        {
                            int tempLength = oSize.getWidth() - (plotArea[0].getRight() - (int) Math.abs(corners[0].getX() + corners[1].getX()) / 2);
                            plotArea[0].setWidth(plotArea[0].getWidth() - tempLength);
                        }

                        break;

                    case 3:
                    case 7:

                        if ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - (int) plotArea[0].getX() < oSize.getWidth())
                        {
                            int tempLength = oSize.getWidth() - ((int) Math.abs(corners[0].getX() + corners[1].getX()) / 2 - plotArea[0].getX());
                            plotArea[0].setX(plotArea[0].getX() + tempLength);
                            plotArea[0].setWidth(plotArea[0].getWidth() - tempLength);
                        }

                        break;
                }

                if (plotArea[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2 < oSize.getHeight())
                    plotArea[0].setHeight(
                            plotArea[0].getHeight() - (oSize.getHeight() + inset) - (plotArea[0].getBottom() - (int) Math.abs(corners[0].getY() + corners[1].getY()) / 2));
            }

            // Geometry is refreshed only for positive rotationX, with false as the marker flag;
            // the flat case leaves it as it was.
            ShapeOutlineRenderer.layoutShapeBounds(model, plotArea[0], false);
        }
        else
        {
            // Negative rotationX clears the title text and reserves nothing.
            axis.getTitle().setText("");
        }
    }

    /**
     * Positions an axis title after layout. For axis type 1 the marker flag is inverted and the
     * value label size is used; other axes use the category label size, widened by labelSpace
     * unless the tick label position is 3, which changes the Size object passed in.
     */
    private static void alignLabel(ChartAxis axis, PlotArea plotArea,
                                   boolean isMarker,
                                   Size yLabelSize,
                                   Size xLabelSize,
                                   int labelSpace)
    {
        Size.getEmpty();
        ChartModel model = axis.getChart();

        Size oSize = null;

        if (axis.getAxisType() == 1)
        {
            isMarker = !isMarker;
            oSize = yLabelSize;
        }
        else
        {
            oSize = xLabelSize;

            if (axis.getTickLabelPosition() != 3)
                oSize.setWidth(oSize.getWidth() + labelSpace);
        }

        // Marker branch: left of the geometry centre the title ends at the anchor minus the label
        // width, e.g. anchor 60, label 30 and title 20 give X 10; on the right it starts past the
        // label width unless it does not fit, which keeps the earlier position. Y is centred on
        // the anchor Y minus half the geometry height.
        if (isMarker)
        {
            Size plSize = axis.getTitle().getLayout().layoutBounds.getSize();

            PointF point = getAnchorPoint(model);

            if (point.getX() < model.getPlotGeometry().getCenterX())
            {
                axis.getTitle().getLayout().layoutBounds.setX(axis.getTickLabelPosition() == 3 ?
                        (int) (point.getX() - plSize.getWidth()) :
                        (int) (point.getX() - oSize.getWidth() - plSize.getWidth()));

                axis.getTitle().getLayout().layoutBounds.setY((int) ((point.getY() - model.getPlotGeometry().getHeight() / 2f) - (plSize.getHeight() / 2)));
            }
            else
            {
                if ((int) (plotArea.getRight() - point.getX()) < plSize.getWidth())
                    return;

                axis.getTitle().getLayout().layoutBounds.setX(axis.getTickLabelPosition() == 3
                        ? (int) point.getX()
                        : (int) (point.getX() + oSize.getWidth()));

                axis.getTitle().getLayout().layoutBounds.setY((int) ((point.getY() - model.getPlotGeometry().getHeight() / 2f) - (plSize.getHeight() / 2)));
            }
        }
        else
        {
            // Non-marker titles follow the first two label corners: a horizontal edge centres the
            // title on their midpoint X; a skewed edge puts it left of the midpoint for rotationY
            // in 45..89 or 225..269 and right of it otherwise, offset by getRotatedExtent, with Y
            // at the midpoint.
            PointF[] corners = getLabelCorners(model);

            if (corners[0].getY() == corners[1].getY())
            {
                if (model.getRotationX() >= 0)
                {
                    axis.getTitle().getLayout().layoutBounds.setX((int) ((corners[0].getX() + corners[1].getX()) / 2f - axis.getTitle().getLayout().layoutBounds.getWidth() / 2));
                }
            }
            else
            {
                float variable1 = corners[0].getX() >= corners[1].getX() ? corners[1].getX() : corners[0].getX();
                float variable2 = corners[0].getX() >= corners[1].getX() ? corners[0].getX() : corners[1].getX();

                if ((model.getRotationY() >= 45 && model.getRotationY() < 90) || (model.getRotationY() >= 225 && model.getRotationY() < 270))
                    axis.getTitle().getLayout().layoutBounds.setX(
                            (int) (Math.abs(corners[0].getX() + corners[1].getX()) / 2f -
                                    axis.getTitle().getLayout().layoutBounds.getWidth() -
                                    getRotatedExtent(model, oSize)));
                else
                    axis.getTitle().getLayout().layoutBounds.setX((int) (Math.abs(corners[0].getX() + corners[1].getX()) / 2f + getRotatedExtent(model, oSize)));

                axis.getTitle().getLayout().layoutBounds.setY((int) (Math.abs(corners[0].getY() + corners[1].getY()) / 2f));
            }
        }
    }

    /**
     * Appends each series name to the series axis labels in list order, without clearing them
     * first, then sets the range 0..series count with the default major unit and half of it as
     * minor unit. Example: three series give 0..3.
     */
    private static void updateLabelBounds(ChartModel model)
    {
        ChartAxis axis = model.getSeriesAxis();

        ArrayList al = model.getSeriesAxis().labels;
        List lst = model.getSeriesCollection().getSeriesList();

        for (int i = 0; i < lst.size(); i++)
            ListUtil.add(al, ((Series) lst.get(i)).getName());

        axis.setMinimum(0.0);
        axis.setMaximum((double)lst.size());
        axis.setMajorUnit((double) axis.getDefaultMajorUnit());
        axis.setMinorUnit(axis.getMajorUnit() / 2.0);
    }

    /**
     * Types 4 and 5, the two codes layoutAndDraw sends to renderStackedLabels, get a gap width of
     * 20; every other type keeps its gap width.
     */
    private static void adjustForChartType(ChartModel model)
    {
        if (model.getChartType() == 4 ||
                model.getChartType() == 5)
            model.setGapWidth(20);
    }
}
