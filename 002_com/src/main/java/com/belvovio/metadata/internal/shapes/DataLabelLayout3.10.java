/*
 * Computes where data labels sit on bar-style series by turning each point's value into a height
 * and a horizontal position in the plot area, then handing the resulting anchor points to layout
 * helpers. placeStacked is the entry point: category axes of type 2 go to placeGroupedItems, which
 * spaces slots by axis unit distance, while the others spread cw slots evenly. Series and
 * categories are walked in an order chosen by the model's rotation and by the series and category
 * axes' reversed flags. After each series, its collected (point, endpoints) pairs go to
 * connectLabelGroups and its (plot order, data index, anchor) triples go to layoutItems, and both
 * lists are cleared. insertSorted keeps entries ordered by position, and the two anchor methods
 * pick an offset by 45-degree rotation sector before calling anchorPoint.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.support.system.ObjectConverter;
import com.belvovio.metadata.internal.shapes.support.system.ValueConverter;
import com.belvovio.metadata.internal.shapes.support.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.support.system.drawing.PointF;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers with no fields, so every call works on local lists and on the state of
 * the ChartModel and RenderContext2 it is given.
 */
final class DataLabelLayout3 {

    /**
     * cw is the number of category slots to lay out. A rotation outside 0 to 359 matches neither
     * branch below, so nothing is placed.
     */
    static void placeStacked(RenderContext2 ctx, ChartModel model, float thickness, double originValue, int cw) throws Exception {
        SeriesCollection sc = model.getSeriesCollection();
        sc.getCount();

        Axis va = model.getValueAxis();
        Axis ca = model.getCategoryAxis();

        // Category axes of type 2 are laid out from the category data's serial values instead of
        // from evenly spaced slots.
        if (ca.getAxisType() == 2) {
            placeGroupedItems(ctx, model, thickness, originValue);
            return;
        }

        // Width and gap arrive as percentages, so a gap of 150 becomes 1.5 here.
        float cWidth = (float) model.getWidthPercent() / 100f;
        float cGap = (float) model.getGapPercent() / 100f;
        ArrayList list = new ArrayList();
        // On a logarithmic value axis the bounds and the origin are converted with
        // MathUtil.toLogScale, so the height formula compares all three on one scale.
        double max = va.isLogarithmic() ? MathUtil.toLogScale(va.getMaximum()) : va.getMaximum();
        double min = va.isLogarithmic() ? MathUtil.toLogScale(va.getMinimum()) : va.getMinimum();
        double originOffset = va.isLogarithmic() ? MathUtil.toLogScale(originValue) : originValue;

        // When staggered, each category is centred inside its slot. Otherwise categories sit on
        // slot edges, so one fewer interval spans the plot width.
        boolean stagger = ca.isBetweenCategories() || model.isCategoryCentered();

        int num;
        // Example with a plot width of 400: cw = 5 staggered gives 5 intervals of 80 with centres
        // at 40, 120 and so on. Unstaggered gives 4 intervals of 100 with points at 0, 100 … 400.
        // A single unstaggered category would give num = 0, so it is forced to 1 to avoid dividing
        // by zero.
        if (stagger) {
            num = cw;
        } else {
            num = cw - 1;
            if (num == 0) num = 1;
        }
        // interval is the horizontal distance between neighbouring category positions and scales
        // every centre below.
        float interval = model.getPlotArea().getWidth() / num;
        // Bar width shrinks with the gap. For an interval of 100, width 80% and gap 50%, this is
        // 100 × 0.8 / 1.5 ≈ 53.3.
        float width = interval * cWidth / (1 + cGap);
        ArrayList stackList = new ArrayList();

        // The branches below differ only in the order series are visited, in where a blank point
        // adds a null placeholder, and in which endpoint becomes the anchor.
        List m2Series = sc.getSeriesList();

        // The view rotation decides the order in which series and categories are walked
        if ((model.getRotation() >= 0 && model.getRotation() < 90) || (model.getRotation() >= 180 && model.getRotation() < 270)) {
            // ss starts from the last series and walks backwards. Rotation 180 to 269 flips it to
            // forward order, and a reversed series axis flips it again. For 3 series with n = 0:
            // ss = 2, becoming 0 at rotation 200, and 2 again if the series axis is also reversed.
            for (int n = 0; n < m2Series.size(); n++) {
                int ss = m2Series.size() - 1 - n;
                if (model.getRotation() >= 180 && model.getRotation() < 270) {
                    ss = m2Series.size() - 1 - ss;
                }
                if (model.getSeriesAxis().isReversed()) {
                    ss = m2Series.size() - 1 - ss;
                }
                ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                int ssOrder = cs2.getPlotOrder();
                PointCollection points = cs2.getPoints();

                // Categories are visited left to right in slot terms. At rotation 180 to 269 the
                // slot index mm2 runs from right to left instead.
                for (int m = 0; m < cw; m++) {
                    int mm2 = m;
                    if (model.getRotation() >= 180 && model.getRotation() < 270) {
                        mm2 = cw - 1 - mm2;
                    }
                    // The centre is derived from the slot index, not from the data index, so
                    // reversing the category axis moves data between slots without moving the
                    // slots.
                    float centerPos = model.getPlotArea().getLeft() + interval * mm2;
                    if (stagger) {
                        centerPos += interval / 2f;
                    }
                    // With a reversed category axis the data index mirrors the slot. With cw = 4,
                    // slot 1 shows data point 2.
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = cw - 1 - mm2;
                    }
                    // The point is fetched from the series' PointCollection through add with the
                    // data index, and may come back null.
                    DataPoint3 dp = points.add(dataIndex);
                    // In this branch a missing or blank point still adds a null to stackList, so
                    // stackList keeps one entry per category slot for connectLabelGroups.
                    if (dp == null || dp.isBlank()) {
                        ListUtil.add(stackList, (Object) null);
                        continue;
                    }
                    // Height is the scaled distance from the origin to the value, as a fraction of
                    // the value range times the plot height. With origin 0, value 25, range 0 to
                    // 100 and height 200, h = (0 − 25) / 100 × 200 = −50, so values above the
                    // origin give a negative h.
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (max - min) * model.getPlotArea().getHeight());
                    // A reversed value axis mirrors the bar about the origin by flipping the sign
                    // of h.
                    if (va.isReversed()) h = -h;
                    // The plot order is passed 1-based together with the series count, and
                    // endpoints returns an array whose index 0 or 1 is chosen below as the label
                    // anchor.
                    PointF[] ends = endpoints(ctx, model, thickness, h, centerPos, width, ssOrder + 1, m2Series.size());
                    ListUtil.add(stackList, (Object) new Object[]{dp, ends});
                    // Endpoint 1 is used for rotations from 90 to 269, so within this branch only
                    // 180 to 269 picks it.
                    int ei = 0;
                    if (model.getRotation() >= 90 && model.getRotation() < 270) ei = 1;
                    // layoutItems receives triples of plot order, data index and anchor point, one
                    // per non-blank point of this series.
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, ends[ei]});
                }
                // The lists are handed over and cleared once per series, so each call sees only
                // one series' points.
                connectLabelGroups(ctx, model, (List) stackList);
                stackList.clear();
                layoutItems(ctx, model, list);
                list.clear();
            }
        } else if ((model.getRotation() >= 90 && model.getRotation() < 180) || (model.getRotation() >= 270 && model.getRotation() < 360)) {
            // For rotations 90 to 179 and 270 to 359 series are walked forwards, with the same
            // double flip for 270 to 359 and for a reversed series axis.
            for (int n = 0; n < m2Series.size(); n++) {
                int ss = n;
                if (model.getRotation() >= 270 && model.getRotation() < 360) {
                    ss = m2Series.size() - 1 - ss;
                }
                if (model.getSeriesAxis().isReversed()) {
                    ss = m2Series.size() - 1 - ss;
                }
                ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                int ssOrder = cs2.getPlotOrder();
                PointCollection points = cs2.getPoints();

                // Same slot, data index and height derivation as the first branch, with rotation
                // 270 to 359 reversing the slot order.
                for (int m = 0; m < cw; m++) {
                    int mm2 = m;
                    if (model.getRotation() >= 270 && model.getRotation() < 360) {
                        mm2 = cw - 1 - mm2;
                    }
                    float centerPos = model.getPlotArea().getLeft() + interval * mm2;
                    if (stagger) {
                        centerPos += interval / 2f;
                    }
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = cw - 1 - mm2;
                    }
                    DataPoint3 dp = points.add(dataIndex);
                    // Here a missing or blank point is skipped without a null placeholder, so
                    // stackList holds only drawn points. Endpoint 1 is chosen for rotations 90 to
                    // 179.
                    if (dp == null || dp.isBlank()) continue;
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (max - min) * model.getPlotArea().getHeight());
                    if (va.isReversed()) h = -h;
                    PointF[] ends = endpoints(ctx, model, thickness, h, centerPos, width, ssOrder + 1, m2Series.size());
                    ListUtil.add(stackList, (Object) new Object[]{dp, ends});
                    int ei = 0;
                    if (model.getRotation() >= 90 && model.getRotation() < 270) ei = 1;
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, ends[ei]});
                }
                connectLabelGroups(ctx, model, (List) stackList);
                stackList.clear();
                layoutItems(ctx, model, list);
                list.clear();
            }
        }
    }

    /**
     * Places labels one point at a time, with bars narrowed by overlap and positioned by the
     * category axis's unit distance from its minimum rather than by list index.
     */
    private static void placeItems(RenderContext2 ctx, ChartModel model, float thickness, double originValue) throws Exception {
        SeriesCollection sc = model.getSeriesCollection();
        sc.getCount();

        Axis va = model.getValueAxis();
        Axis ca = model.getCategoryAxis();
        Axis l2 = model.getSeriesAxis();

        float cWidth = (float) model.getWidthPercent() / 100f;
        float cGap = (float) model.getGapPercent() / 100f;
        float cOverlap = (float) model.getOverlapPercent() / 100f;

        ArrayList list = new ArrayList();

        // The category axis bounds are truncated to ints because getUnitDistance and the slot
        // arithmetic work on whole units.
        int max = (int) ca.getMaximum();
        int min = (int) ca.getMinimum();
        int type = ca.getBaseUnit();
        // One slot per unit between the axis minimum and maximum, inclusive. A unit distance of 4
        // yields 5 slots.
        int serialCount = AxisRenderer.getUnitDistance(type, max, min, model.getDateSystem()) + 1;

        float interval = model.getPlotArea().getWidth() / serialCount;

        double max2 = va.isLogarithmic() ? MathUtil.toLogScale(va.getMaximum()) : va.getMaximum();
        double min2 = va.isLogarithmic() ? MathUtil.toLogScale(va.getMinimum()) : va.getMinimum();
        double originOffset = va.isLogarithmic() ? MathUtil.toLogScale(originValue) : originValue;

        // With interval 60 and overlap 50%, width = 40 and inter2 = 20, so each centre is shifted
        // right by 10 within its slot.
        float width = interval / (1 + cOverlap);
        float inter2 = width * cOverlap;
        float width2 = interval * cWidth / (1 + cGap);

        List m2Series = sc.getSeriesList();
        // The category data are turned into serial values, and each value's slot comes from its
        // unit distance to the axis minimum, so gaps in the values leave empty slots.
        ArrayList serialValues = AxisTickLayout.toSerialValues(model.getSeriesCollection().getCategoryData(), model.getDateSystem());
        int mm = serialValues.size();

        if ((model.getRotation() >= 0 && model.getRotation() < 90) || (model.getRotation() >= 180 && model.getRotation() < 270)) {
            for (int n = 0; n < m2Series.size(); n++) {
                int ss = m2Series.size() - 1 - n;
                if (model.getRotation() >= 180 && model.getRotation() < 270) {
                    ss = m2Series.size() - 1 - ss;
                }
                if (l2.isReversed()) {
                    ss = m2Series.size() - 1 - ss;
                }
                ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                int ssOrder = cs2.getPlotOrder();
                PointCollection points = cs2.getPoints();

                // mm is the number of serial values, not the slot count, and rotation 180 to 269
                // walks them from the last.
                for (int m = 0; m < mm; m++) {
                    int mm2 = m;
                    if (model.getRotation() >= 180 && model.getRotation() < 270) {
                        mm2 = mm - 1 - mm2;
                    }
                    // order is the slot index: the unit distance from the axis minimum to this
                    // category's unit index.
                    int order = AxisRenderer.getUnitDistance(type,
                            AxisRenderer.toUnitIndex(type,
                                    ValueConverter.convert(ObjectConverter.convert(serialValues.get(mm2))),
                                    model.getDateSystem()),
                            (int) ca.getMinimum(), model.getDateSystem());
                    // Unlike the stacked layouts, there is no half-interval stagger shift, only
                    // half the overlap offset.
                    float centerPos = model.getPlotArea().getLeft() + interval * order + inter2 / 2f;
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = mm - 1 - mm2;
                    }
                    DataPoint3 dp = points.add(dataIndex);
                    if (dp == null || dp.isBlank()) continue;
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (max2 - min2) * model.getPlotArea().getHeight());
                    if (va.isReversed()) h = -h;
                    // Each point is laid out by mode first, then its single anchor from
                    // createArcPoint is sent to layoutItems on its own, so list is cleared before
                    // every add.
                    layoutByMode(ctx, dp, model, thickness, h, centerPos, width, width2, ssOrder + 1, m2Series.size());
                    PointF pf = createArcPoint(model, thickness, h, centerPos, width, width2, ssOrder + 1, m2Series.size());
                    // list carries exactly one entry per layoutItems call in this method.
                    list.clear();
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, pf});
                    layoutItems(ctx, model, list);
                }
            }
        } else if ((model.getRotation() >= 90 && model.getRotation() < 180) || (model.getRotation() >= 270 && model.getRotation() < 360)) {
            // For rotations 90 to 179 and 270 to 359 the loops swap: categories are outer and
            // series inner, so the centre is computed once per category.
            for (int m = 0; m < mm; m++) {
                int mm2 = m;
                if (model.getRotation() >= 270 && model.getRotation() < 360) {
                    mm2 = mm - 1 - mm2;
                }
                int order = AxisRenderer.getUnitDistance(type,
                        AxisRenderer.toUnitIndex(type,
                                ValueConverter.convert(ObjectConverter.convert(serialValues.get(mm2))),
                                model.getDateSystem()),
                        (int) ca.getMinimum(), model.getDateSystem());
                float centerPos = model.getPlotArea().getLeft() + interval * order + inter2 / 2f;
                // Series order is forward, flipped for rotation 270 to 359 and flipped again for a
                // reversed series axis.
                for (int n = 0; n < m2Series.size(); n++) {
                    int ss = n;
                    if (model.getRotation() >= 270 && model.getRotation() < 360) {
                        ss = m2Series.size() - 1 - ss;
                    }
                    if (l2.isReversed()) {
                        ss = m2Series.size() - 1 - ss;
                    }
                    ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                    int ssOrder = cs2.getPlotOrder();
                    PointCollection points = cs2.getPoints();
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = mm - 1 - mm2;
                    }
                    DataPoint3 dp = points.add(dataIndex);
                    if (dp == null || dp.isBlank()) continue;
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (max2 - min2) * model.getPlotArea().getHeight());
                    if (va.isReversed()) h = -h;
                    layoutByMode(ctx, dp, model, thickness, h, centerPos, width, width2, ssOrder + 1, m2Series.size());
                    PointF pf = createArcPoint(model, thickness, h, centerPos, width, width2, ssOrder + 1, m2Series.size());
                    list.clear();
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, pf});
                    layoutItems(ctx, model, list);
                }
            }
        }
    }

    /**
     * Same flow as placeStacked, but the slot count and each category's slot come from unit
     * distances on the category axis, as in placeItems, and the bar width ignores overlap.
     */
    private static void placeGroupedItems(RenderContext2 ctx, ChartModel model, float thickness, double originValue) throws Exception {
        SeriesCollection sc = model.getSeriesCollection();
        sc.getCount();

        Axis va = model.getValueAxis();
        Axis ca = model.getCategoryAxis();
        Axis l2 = model.getSeriesAxis();

        float cWidth = (float) model.getWidthPercent() / 100f;
        float cGap = (float) model.getGapPercent() / 100f;

        ArrayList list = new ArrayList();

        int type = ca.getBaseUnit();
        int min = (int) ca.getMinimum();
        int max = (int) ca.getMaximum();

        boolean stagger = ca.isBetweenCategories() || model.isCategoryCentered();

        // Staggered layouts get one slot per unit inclusive, e.g. distance 4 gives 5 slots.
        // Otherwise distance 4 gives 4 intervals, with a minimum of 1 so a zero distance cannot
        // divide by zero.
        int serialCount;
        if (stagger) {
            serialCount = AxisRenderer.getUnitDistance(type, max, min, model.getDateSystem()) + 1;
        } else {
            serialCount = AxisRenderer.getUnitDistance(type, max, min, model.getDateSystem());
            if (serialCount == 0) serialCount = 1;
        }

        // Slots may outnumber serial values, and only slots that hold a category receive labels.
        float interval = model.getPlotArea().getWidth() / serialCount;

        double gmax = va.isLogarithmic() ? MathUtil.toLogScale(va.getMaximum()) : va.getMaximum();
        double gmin = va.isLogarithmic() ? MathUtil.toLogScale(va.getMinimum()) : va.getMinimum();
        double originOffset = va.isLogarithmic() ? MathUtil.toLogScale(originValue) : originValue;

        float width = interval * cWidth / (1 + cGap);
        ArrayList stackList = new ArrayList();

        List m2Series = sc.getSeriesList();
        ArrayList serialValues = AxisTickLayout.toSerialValues(model.getSeriesCollection().getCategoryData(), model.getDateSystem());
        int mm = serialValues.size();

        if ((model.getRotation() >= 0 && model.getRotation() < 90) || (model.getRotation() >= 180 && model.getRotation() < 270)) {
            for (int n = 0; n < m2Series.size(); n++) {
                int ss = m2Series.size() - 1 - n;
                if (model.getRotation() >= 180 && model.getRotation() < 270) {
                    ss = m2Series.size() - 1 - ss;
                }
                if (l2.isReversed()) {
                    ss = m2Series.size() - 1 - ss;
                }
                ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                int ssOrder = cs2.getPlotOrder();
                PointCollection points = cs2.getPoints();

                for (int m = 0; m < mm; m++) {
                    int mm2 = m;
                    if (model.getRotation() >= 180 && model.getRotation() < 270) {
                        mm2 = mm - 1 - mm2;
                    }
                    int order = AxisRenderer.getUnitDistance(type,
                            AxisRenderer.toUnitIndex(type,
                                    ValueConverter.convert(ObjectConverter.convert(serialValues.get(mm2))),
                                    model.getDateSystem()),
                            (int) ca.getMinimum(), model.getDateSystem());
                    // Staggered layouts centre the category in its slot. Otherwise it sits on the
                    // slot's left edge.
                    float centerPos = model.getPlotArea().getLeft() + interval * order;
                    if (stagger) {
                        centerPos += interval / 2f;
                    }
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = mm - 1 - mm2;
                    }
                    // As in placeStacked, only this rotation branch adds null placeholders for
                    // blank points.
                    DataPoint3 dp = points.add(dataIndex);
                    if (dp == null || dp.isBlank()) {
                        ListUtil.add(stackList, (Object) null);
                        continue;
                    }
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (gmax - gmin) * model.getPlotArea().getHeight());
                    if (va.isReversed()) h = -h;
                    PointF[] ends = endpoints(ctx, model, thickness, h, centerPos, width, ssOrder + 1, m2Series.size());
                    ListUtil.add(stackList, (Object) new Object[]{dp, ends});
                    int ei = 0;
                    if (model.getRotation() >= 90 && model.getRotation() < 270) ei = 1;
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, ends[ei]});
                }
                // Per-series handoff: the connection step gets the series' endpoint pairs, and
                // layoutItems gets its anchors, before both lists are cleared.
                connectLabelGroups(ctx, model, (List) stackList);
                stackList.clear();
                layoutItems(ctx, model, list);
                list.clear();
            }
        } else if ((model.getRotation() >= 90 && model.getRotation() < 180) || (model.getRotation() >= 270 && model.getRotation() < 360)) {
            for (int n = 0; n < m2Series.size(); n++) {
                int ss = n;
                if (model.getRotation() >= 270 && model.getRotation() < 360) {
                    ss = m2Series.size() - 1 - ss;
                }
                if (l2.isReversed()) {
                    ss = m2Series.size() - 1 - ss;
                }
                ChartSeries cs2 = (ChartSeries) m2Series.get(ss);
                int ssOrder = cs2.getPlotOrder();
                PointCollection points = cs2.getPoints();

                for (int m = 0; m < mm; m++) {
                    int mm2 = m;
                    if (model.getRotation() >= 270 && model.getRotation() < 360) {
                        mm2 = mm - 1 - mm2;
                    }
                    int order = AxisRenderer.getUnitDistance(type,
                            AxisRenderer.toUnitIndex(type,
                                    ValueConverter.convert(ObjectConverter.convert(serialValues.get(mm2))),
                                    model.getDateSystem()),
                            (int) ca.getMinimum(), model.getDateSystem());
                    float centerPos = model.getPlotArea().getLeft() + interval * order;
                    if (stagger) {
                        centerPos += interval / 2f;
                    }
                    int dataIndex = mm2;
                    if (ca.isReversed()) {
                        dataIndex = mm - 1 - mm2;
                    }
                    DataPoint3 dp = points.add(dataIndex);
                    if (dp == null || dp.isBlank()) continue;
                    float h = (float) ((originOffset - va.toScale(dp.getValue())) / (gmax - gmin) * model.getPlotArea().getHeight());
                    if (va.isReversed()) h = -h;
                    PointF[] ends = endpoints(ctx, model, thickness, h, centerPos, width, ssOrder + 1, m2Series.size());
                    ListUtil.add(stackList, (Object) new Object[]{dp, ends});
                    int ei = 0;
                    if (model.getRotation() >= 90 && model.getRotation() < 270) ei = 1;
                    ListUtil.add(list, (Object) new Object[]{ssOrder, dataIndex, ends[ei]});
                }
                connectLabelGroups(ctx, model, (List) stackList);
                stackList.clear();
                layoutItems(ctx, model, list);
                list.clear();
            }
        }
    }

    // Keeps the entries ordered by their rounded vertical position; ties are broken by the sign of sortKey
    private static void insertSorted(double sortKey, Object[] entry, ArrayList list, Axis va) {
        // The elevation that decides the sort direction is read from the model the value axis
        // belongs to.
        ChartModel model = va.getChartModel();
        // Entries must carry Float values at indexes 2 and 3, or the casts here and below throw
        // ClassCastException.
        float ht = (float) entry[2];
        float hb = (float) entry[3];
        // The position is the two values' sum, rounded half up: 10.3 + 20.4 = 30.7 gives 31.
        int curPos = (int) ((float) ht + hb + 0.5);
        // An empty list simply takes the entry.
        if (list.size() == 0) {
            ListUtil.add(list, (Object) entry);
            return;
        }
        for (int n = 0; n < list.size(); n++) {
            Object[] prev = (Object[]) list.get(n);
            float pt = (float) prev[2];
            float pb = (float) prev[3];
            int prevPos = (int) ((float) pt + pb + 0.5);
            // With elevation zero or above the list runs from the largest position to the
            // smallest. With a negative elevation it runs from smallest to largest.
            if (model.getElevation() >= 0) {
                if (curPos > prevPos) {
                    list.add(n, entry);
                    return;
                } else if (curPos == prevPos) {
                    if (va.isReversed()) {
                        if (sortKey > 0) {
                            list.add(n, entry);
                        } else {
                            list.add(n + 1, entry);
                        }
                    } else {
                        if (sortKey < 0) {
                            list.add(n, entry);
                        } else {
                            list.add(n + 1, entry);
                        }
                    }
                    return;
                } else if (n == list.size() - 1) {
                    ListUtil.add(list, (Object) entry);
                    return;
                }
            } else {
                if (curPos < prevPos) {
                    list.add(n, entry);
                    return;
                } else if (curPos == prevPos) {
                    if (!va.isReversed()) {
                        if (sortKey > 0) {
                            list.add(n, entry);
                        } else {
                            list.add(n + 1, entry);
                        }
                    } else {
                        if (sortKey < 0) {
                            list.add(n, entry);
                        } else {
                            list.add(n + 1, entry);
                        }
                    }
                    return;
                } else if (n == list.size() - 1) {
                    ListUtil.add(list, (Object) entry);
                    return;
                }
            }
        }
    }

    /**
     * Anchors a label by the vertical distance between the plot bottom and a reference point cy
     * shifted by part of cx. The shift fraction comes from the rotation sector.
     */
    private static PointF computeLabelAnchor(ChartModel model, float cy, float cx, float h, float thickness) {
        // Offset depends on the 45-degree sector the rotation falls in
        int sectorIdx = model.getRotation() / 45;
        float refX = 0f;
        // Rotation 30 gives sector 0 and half of cx; 100 gives sector 2, the full cx and half the
        // thickness; 250 gives sector 5, no shift and half the thickness. Sectors not listed leave
        // refX at 0 and the thickness unchanged.
        switch (sectorIdx) {
            case 0:
            case 7:
            case 8:
            case 3:
            case 4:
                refX = cx / 2f;
                break;
            case 1:
            case 2:
                refX = cx;
                thickness /= 2f;
                break;
            case 5:
            case 6:
                refX = 0f;
                thickness /= 2f;
                break;
        }
        // Example: cy 150, cx 40 at rotation 30 gives top 170. With a plot bottom of 200,
        // anchorPoint gets 2 × 30 = 60 and flag 0.
        float bottom = model.getPlotArea().getBottom();
        float top = cy + refX;
        // The distance passed is always non-negative. The last argument records whether the
        // reference point is at or above the bottom (0) or below it (1).
        if (top <= bottom) {
            return anchorPoint(model, h + thickness, 2 * (bottom - top), 0f, 0);
        }
        return anchorPoint(model, h + thickness, 2 * (top - bottom), 0f, 1);
    }

    /**
     * Like computeLabelAnchor, but the first anchorPoint argument is the thickness plus half of
     * nameHeight, h is passed through as an offset, and some sectors zero h or change the side
     * flag.
     */
    static PointF computeStackAnchor(ChartModel model, float cy, float cx, float h, float thickness, float nameHeight) {
        // Offset depends on the 45-degree sector the rotation falls in
        int sectorIdx = model.getRotation() / 45;
        // axisPos only matters as zero or non-zero: sectors 3 and 4 switch the returned flag from
        // 0/1 to 3/2.
        int axisPos = 0;
        float refX = 0f;
        // Sectors 1, 2, 5 and 6 (rotations 45 to 134 and 225 to 314) drop the height offset.
        // Rotation 200 gives sector 4: half of cx and axisPos 2.
        switch (sectorIdx) {
            case 0:
            case 8:
                refX = cx / 2f;
                break;
            case 1:
                refX = cx;
                h = 0f;
                break;
            case 2:
                refX = cx;
                h = 0f;
                break;
            case 3:
                refX = cx / 2f;
                axisPos = 1;
                break;
            case 4:
                refX = cx / 2f;
                axisPos = 2;
                break;
            case 5:
                refX = 0f;
                h = 0f;
                break;
            case 6:
                refX = 0f;
                h = 0f;
                break;
            case 7:
                refX = cx / 2f;
                break;
        }
        // Top at or above the bottom yields flag 0, or 3 for sectors 3 and 4. Below the bottom
        // yields flag 1, or 2 for those sectors.
        float bottom = model.getPlotArea().getBottom();
        float top = cy + refX;
        // The doubled gap is non-negative in both branches, e.g. top 170 and bottom 200 give 60.
        if (top <= bottom) {
            return anchorPoint(model, thickness + nameHeight / 2f, 2 * (bottom - top), h,
                    axisPos == 0 ? 0 : 3);
        }
        return anchorPoint(model, thickness + nameHeight / 2f, 2 * (top - bottom), h,
                axisPos == 0 ? 1 : 2);
    }

}
