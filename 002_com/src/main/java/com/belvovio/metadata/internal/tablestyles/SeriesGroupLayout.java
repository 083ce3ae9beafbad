/*
 * Lays out and draws a chart's plot area by splitting its series into groups and turning each
 * group into one ShapeElement child. The constructor groups the context's series by normalized
 * type and secondary-axis flag, then sorts each group and picks its axes from the LayoutHost. It
 * builds the matching series element, which is kept in seriesItems and attached as a child. Layout
 * and rendering compute data bounds, which change only for stacked formats, then shift or render
 * each element within them. computeAxisExtent asks the elements bound to an axis for their value
 * range, and applyPositionToModel writes position and size back into the AxisFormat.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Equatable;
import com.belvovio.metadata.internal.c.a.s.ms.System.HashHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

import java.util.Iterator;

class SeriesGroupLayout extends ShapeElement {
    /**
     * Source of the series list, chart node and chart layout; it is read during construction,
     * layout, selection handling and position write-back.
     */
    private final ChartModel4 context;
    /**
     * Supplies the left, right, top, bottom and center axis items that createSeriesItem assigns to
     * each group.
     */
    private final LayoutHost axisSet;
    /**
     * One element per series group that produced an element, in group order; the same elements are
     * also attached as children in addSeriesGroups.
     */
    private final ItemList<ShapeElement> seriesItems;

    public SeriesGroupLayout(ChartModel4 context, LayoutHost axesSet) {
        this.context = context;
        this.axisSet = axesSet;
        this.seriesItems = new ItemList<ShapeElement>();
        // axisSet must already be assigned here because createSeriesItem reads it through
        // getAxisSet while the groups are turned into elements.
        this.addSeriesGroups(groupSeriesByKey(context.getSeriesList()));
    }

    @Override
    public int getRenderPriority() {
        return 0;
    }

    @Override
    protected void renderSeries(RenderContext renderContext) {
        // The cast requires the render context to be a LayoutRect, otherwise ClassCastException is
        // thrown; every series element renders into the same data bounds.
        LayoutRect bounds = computeDataBounds((LayoutRect) renderContext);
        Iterator iterator = seriesItems.getIterator();
        try {
            while (iterator.hasNext()) {
                ((ShapeElement) iterator.next()).renderInto(bounds);
            }
        } finally {
            // Disposes the iterator when its type supports it, like a using block; the same
            // pattern closes every loop in this class.
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void layoutSeries(RenderContext renderContext) {
        LayoutRect available = (LayoutRect) renderContext;
        LayoutRect bounds = computeDataBounds(available);
        // Offsets of the data bounds' origin from the available area's origin, e.g. available x 10
        // and bounds x 14 give dx 4; each series element is moved by them before its layout
        // refresh.
        float dx = bounds.getX() - available.getX();
        float dy = bounds.getY() - available.getY();

        Iterator iterator = seriesItems.getIterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement si = (ShapeElement) iterator.next();
                si.shiftX(dx);
                si.shiftY(dy);
                si.refreshLayout();
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After the series elements have been shifted and refreshed, every element returned by
        // getChildren refreshes its layout as well.
        ShapeElement[] children = getChildren();
        for (ShapeElement child : children) {
            child.refreshLayout();
        }
    }

    @Override
    protected void applySelectionRect() {
        // Only the first series element decides the selection rectangle; with no elements, or a
        // first element whose width and height are both 0, nothing happens.
        if (seriesItems.size() > 0) {
            ShapeElement first = seriesItems.get_Item(0);
            if ((first.getWidth() == 0) && (first.getHeight() == 0)) {
                return;
            }
            // Bar and line charts draw the rectangle with the axis group's fill mode, brush and
            // border. If tryRenderPattern returns false, both the default label drawing and the
            // normal label drawing run. Other chart types instead store the rectangle as the chart
            // layout bounds and reapply the layout.
            if (ChartTypeChecker.isBarFamily(context.getChartNode().getType())
                    || ChartTypeChecker.isLineFamily(context.getChartNode().getType())) {
                // The rectangle copies the first element's position and size; its location is
                // passed for both point arguments below.
                RectF rect = new RectF(first.getX(), first.getY(), first.getWidth(), first.getHeight());
                AxisFormat format = (AxisFormat) context.getChartNode().getFormatObject();
                if (!ChartRenderHelper.tryRenderPattern(rect.getLocation(), rect.getLocation(), context,
                        format.getAxisGroup().getFillMode(), (BrushStyle) format.getAxisGroup().getBrush(),
                        (BorderStyle) format.getAxisGroup().getBorder(),
                        ColorValue.DEFAULT_VALUE.getValue(),
                        ColorValue.DEFAULT_VALUE.getValue())) {
                    ChartRenderHelper.drawLabelDefault(ColorValue.DEFAULT_VALUE.getValue(), ColorValue.DEFAULT_VALUE.getValue(),
                            context, rect.getLocation(), (BorderStyle) format.getAxisGroup().getBorder(),
                            (BrushStyle) format.getAxisGroup().getBrush(), format.getAxisGroup().getStroke());
                    ChartRenderHelper.drawLabel(ColorValue.DEFAULT_VALUE.getValue(), ColorValue.DEFAULT_VALUE.getValue(),
                            context, rect.getLocation(), (BorderStyle) format.getAxisGroup().getBorder(),
                            (BrushStyle) format.getAxisGroup().getBrush(), format.getAxisGroup().getStroke());
                }
            } else {
                context.chartLayout.bounds = new RectF(first.getX(), first.getY(), first.getWidth(), first.getHeight());
                context.chartLayout.applyLayout();
            }
        }
    }

    /**
     * Creates one element per group in the given order, choosing the element class from the group
     * key's normalized type. Groups for which createSeriesItem returns null are skipped, so
     * seriesItems can be shorter than the group list.
     */
    private void addSeriesGroups(ItemList<KeyValuePair2<GroupKey, ItemList<ChartSeries>>> groups) {
        Iterator iterator = groups.getIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 group = (KeyValuePair2) iterator.next();
                ShapeElement item = createSeriesItem(((GroupKey) group.getKey()).axisIndex,
                        (ChartSeries[]) ((ItemList) group.getValue()).toArray(new ChartSeries[0]));
                if (item != null) {
                    seriesItems.addItem(item);
                    attach(item);
                }
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Groups keep the order in which each key first appears: indexMap maps a key to its position
     * in groups, so a series whose key was seen before joins that existing group. For example,
     * primary-axis types 19, 22, 20 give keys (19,false), (19,false), (20,false), since 22
     * normalizes to 19. That yields two groups, holding two series and one series.
     */
    private static ItemList<KeyValuePair2<GroupKey, ItemList<ChartSeries>>> groupSeriesByKey(ItemList<ChartSeries> seriesList) {
        Dictionary2<GroupKey, Integer> indexMap = new Dictionary2<GroupKey, Integer>();
        ItemList<KeyValuePair2<GroupKey, ItemList<ChartSeries>>> groups = new ItemList<KeyValuePair2<GroupKey, ItemList<ChartSeries>>>();

        Iterator iterator = seriesList.getIterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = (ChartSeries) iterator.next();
                // Keys combine the normalized type with the secondary-axis flag, so the same type
                // on both axes forms two separate groups.
                GroupKey key = new GroupKey(normalizeChartType(series.getSeries().getType()),
                        series.getSeries().isSecondaryAxis());

                ItemList<ChartSeries> group;
                // Keys are copied for every lookup and insert, so neither the dictionary nor the
                // pair shares an instance with the loop variable. Lookups still match because
                // equals and hashCode read only the two key fields.
                if (indexMap.containsKey(key.copy())) {
                    group = groups.get_Item(indexMap.get_Item(key.copy())).getValue();
                } else {
                    indexMap.addItem(key.copy(), groups.size());
                    group = new ItemList<ChartSeries>();
                    groups.addItem(new KeyValuePair2<GroupKey, ItemList<ChartSeries>>(key.copy(), group));
                }
                group.addItem(series);
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Series inside each group are then sorted with SeriesComparer; the order of the groups
        // themselves stays as first seen.
        Iterator groupIterator = groups.getIterator();
        try {
            while (groupIterator.hasNext()) {
                ((ItemList) ((KeyValuePair2) groupIterator.next()).getValue()).sort(new SeriesComparer());
            }
        } finally {
            if (TypeConverter.implementsType(groupIterator, Disposable.class)) {
                ((Disposable) groupIterator).dispose();
            }
        }
        return groups;
    }

    // Maps chart type variants onto the type that shares their series element.
    private static int normalizeChartType(int type) {
        // Types without a case here, such as 25, pass through unchanged and form groups of their
        // own.
        switch (type) {
            case 22:
                return 19;
            case 23:
                return 20;
            case 24:
                return 21;
            case 29:
                return 26;
            case 67:
                return 66;
            default:
                return type;
        }
    }

    private ShapeElement createSeriesItem(int axisIndex, ChartSeries[] seriesGroup) {
        // Pie-family detection and the axis side are decided from the group's first series; its
        // secondary flag matches the whole group's because that flag is part of the key.
        boolean isPieFamily = ChartTypeChecker.isPieFamily(seriesGroup[0].getSeries().getType());

        AxisLabelSource primaryAxis;
        AxisLabelSource secondaryAxis;

        // Secondary-axis groups take their axes from pickPrimaryAxisA and pickPrimaryAxisB, and
        // primary-axis groups take theirs from pickSecondaryAxisA and pickSecondaryAxisB.
        // Pie-family groups override both with the center item and the center end or start
        // decoration.
        if (seriesGroup[0].getSeries().isSecondaryAxis()) {
            primaryAxis = pickPrimaryAxisA();
            secondaryAxis = pickPrimaryAxisB();
            if (isPieFamily) {
                primaryAxis = getAxisSet().getCenterItem();
                secondaryAxis = getAxisSet().getCenterEndDecor();
            }
        } else {
            primaryAxis = pickSecondaryAxisA();
            secondaryAxis = pickSecondaryAxisB();
            if (isPieFamily) {
                primaryAxis = getAxisSet().getCenterItem();
                secondaryAxis = getAxisSet().getCenterStartDecor();
            }
        }

        // For a primary-axis, non-pie group whose left and bottom items are each missing or have
        // an invisible fill, secondaryAxis is replaced by the left item, which may itself be null.
        if (!isPieFamily
                && ((getAxisSet().getLeftItem() == null) || !getAxisSet().getLeftItem().getFormat().getFill().isVisible())
                && ((getAxisSet().getBottomItem() == null) || !getAxisSet().getBottomItem().getFormat().getFill().isVisible())
                && !seriesGroup[0].getSeries().isSecondaryAxis()) {
            secondaryAxis = getAxisSet().getLeftItem();
        }

        // The switch runs on the normalized type stored in the group key, and any type without a
        // case yields null. The multi-series constructors receive secondaryAxis before
        // primaryAxis.
        switch (axisIndex) {
            case 0:
            case 1:
            case 2:
                return new BarSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new EntryOpener(seriesGroup, secondaryAxis, primaryAxis);
            case 26:
            case 29:
                // PieSeries, AreaSeries, ExplodedPieSeries, TextField, DropLineSeries and
                // TextLabelSeries receive only the group's first series; any further series in
                // that group are not passed on.
                return new PieSeries(seriesGroup[0]);
            case 28:
                return new AreaSeries(seriesGroup[0]);
            case 31:
                return new ExplodedPieSeries(seriesGroup[0]);
            case 32:
            case 34:
            case 35:
                return new ScatterSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 47:
            case 48:
            case 49:
                return new BubbleSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return new RadarSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 58:
            case 59:
            case 60:
            case 61:
                return new StockSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 66:
            case 67:
                return new ErrorBarSeries(seriesGroup);
            case 68:
            case 69:
                return new SurfaceSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 70:
            case 71:
            case 72:
                return new BoxSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 74:
                return new TextField(seriesGroup[0]);
            case 75:
                return new DropLineSeries(seriesGroup[0]);
            case 76:
                return new ContourSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 77:
                return new FunnelSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 78:
                return new HistogramSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 79:
                return new WaterfallSeries(seriesGroup, secondaryAxis, primaryAxis);
            case 80:
                return new TextLabelSeries(seriesGroup[0], secondaryAxis);
        }

        return null;
    }

    /**
     * Only stacked formats change the bounds. Each series' adjusted size is compared with a
     * running maximum that starts at the available size, so the result is never smaller than the
     * input. It grows only when some series' adjusted rectangle is wider or taller.
     */
    private LayoutRect computeDataBounds(LayoutRect bounds) {

        if (((AxisFormat) (context.getChartNode().getFormatObject())).isStacked()) {
            float totalWidth = bounds.getWidth();
            float totalHeight = bounds.getHeight();

            Iterator iterator = context.getSeriesList().getIterator();
            try {
                while (iterator.hasNext()) {
                    // Walks the context's full series list rather than the grouped elements, so
                    // series whose group produced no element still count.
                    LayoutRect seriesBounds = adjustBoundsForSeries(((ChartSeries) iterator.next()).getSeries(), bounds);
                    totalWidth = MathHelper.max(totalWidth, seriesBounds.getWidth());
                    totalHeight = MathHelper.max(totalHeight, seriesBounds.getHeight());
                }
            } finally {
                if (TypeConverter.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return bounds.withSize(totalWidth, totalHeight);
        }
        return bounds;
    }

    /**
     * Bar and line series get padded bounds; every other type keeps the input rectangle unchanged.
     */
    private LayoutRect adjustBoundsForSeries(Series2 series, LayoutRect bounds) {
        if (ChartTypeChecker.isBarFamily(series.getType()) || ChartTypeChecker.isLineFamily(series.getType())) {
            return padBounds(series, bounds);
        }
        return bounds;
    }

    /**
     * Shrinks each dimension by 2 × 6.4 percent when the series has visible data, then enforces a
     * minimum of 4 in each dimension. For example, 200 by 50 becomes 200 − 0.128·200 = 174.4 by 50
     * − 6.4 = 43.6. An input of 4 by 3 becomes 3.488 by 2.616 and is then raised to 4 by 4.
     */
    private LayoutRect padBounds(Series2 series, LayoutRect bounds) {
        float pad = 0.064f;

        float width = bounds.getWidth();
        float height = bounds.getHeight();

        if (hasVisibleData(series)) {
            height -= (2 * pad) * height;
            width -= (2 * pad) * width;
        }

        float min = 4F;
        if (width < min) {
            width = min;
        }
        if (height < min) {
            height = min;
        }

        LayoutRect sized = bounds.withSize(width, height);

        // Types 28 and 31 return the sized rectangle as it is; every other type goes through
        // normalized().
        if ((series.getType() == 28) || (series.getType() == 31)) {
            return sized;
        } else {
            return sized.normalized();
        }
    }

    final LayoutHost getAxisSet() {
        return axisSet;
    }

    /**
     * Collects the elements that are ChartContext instances and whose leftItem or bottomItem is
     * the given axis, compared by reference, keeping seriesItems order.
     */
    private ItemList<ChartContext> findSeriesOnAxis(AxisLabelSource axis) {
        ItemList<ChartContext> series = new ItemList<ChartContext>();
        Iterator iterator = seriesItems.getIterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement item = (ShapeElement) iterator.next();
                if (TypeConverter.isInstanceOf(item, ChartContext.class)) {
                    ChartContext benchItem = (ChartContext) item;
                    if ((benchItem.leftItem == axis) || (benchItem.bottomItem == axis)) {
                        series.addItem(benchItem);
                    }
                }
            }
        } finally {
            if (TypeConverter.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return series;
    }

    /**
     * Results come back through slot 0 of min and max, so both arrays need at least one element.
     * With no series on the axis, both are set to 0. The first series writes directly into min and
     * max, through extendX when the axis is its leftItem and extendY otherwise. Each later series
     * extends currentMin and currentMax, which start at 0 and carry over from one series to the
     * next. min or max is widened whenever those values pass it.
     */
    final void computeAxisExtent(AxisLabelSource axis, double[] min, double[] max) {
        ItemList<ChartContext> series = findSeriesOnAxis(axis);
        int count = series.size();

        if (count == 0) {
            min[0] = 0D;
            max[0] = 0D;
            return;
        }

        double currentMin = 0D;
        double currentMax = 0D;

        if (series.get_Item(0).leftItem == axis) {
            series.get_Item(0).extendX(min, max);
        } else {
            series.get_Item(0).extendY(min, max);
        }
        if (series.size() > 1) {
            for (int i = 1; i < series.size(); i++) {
                if (series.get_Item(i).leftItem == axis) {
                    double[] cMinTemp = {currentMin};
                    double[] cMaxTemp = {currentMax};
                    series.get_Item(i).extendX(cMinTemp, cMaxTemp);
                    currentMin = cMinTemp[0];
                    currentMax = cMaxTemp[0];
                } else {
                    double[] cMinTemp = {currentMin};
                    double[] cMaxTemp = {currentMax};
                    series.get_Item(i).extendY(cMinTemp, cMaxTemp);
                    currentMin = cMinTemp[0];
                    currentMax = cMaxTemp[0];
                }
                if (currentMin < min[0]) {
                    min[0] = currentMin;
                }
                if (currentMax > max[0]) {
                    max[0] = currentMax;
                }
            }
        }
    }

    @Override
    protected void applyPositionToModel() {
        TypeConverter.castTo(context.getChartNode().getFormatObject(), AxisFormat.class).setOffsetX(getX() - getParent().getX());
        TypeConverter.castTo(context.getChartNode().getFormatObject(), AxisFormat.class).setOffsetY(getY() - getParent().getY());
        TypeConverter.castTo(context.getChartNode().getFormatObject(), AxisFormat.class).setWidth(getWidth());
        TypeConverter.castTo(context.getChartNode().getFormatObject(), AxisFormat.class).setHeight(getHeight());
    }

    /**
     * A series has visible data only when its fill info is visible and has a nonzero count, and
     * either its type is 66 or 67 or the fill's series info code is 6, 1 or −1. A null series
     * throws ArgumentNullException; padBounds pads only when this returns true.
     */
    private static boolean hasVisibleData(Series2 series) {
        if (series == null) {
            throw new ArgumentNullException("series");
        }

        FillInfo fill = series.getFillInfo();
        if (!fill.isVisible()) {
            return false;
        }
        if (fill.getCount() == 0) {
            return false;
        }

        if (series.getType() == 66
                || series.getType() == 67) {
            return true;
        }

        int typeCode = fill.getSeriesInfo().getCode();
        return (typeCode == 6) || (typeCode == 1) || (typeCode == -1);
    }

    /**
     * Returns the bottom item only when it is present and visible while the top item is missing or
     * invisible; in every other case, including both present and visible, it returns the top item.
     */
    private AxisLabelSource pickSecondaryAxisA() {
        if (getAxisSet().getBottomItem() == null) {
            return getAxisSet().getTopItem();
        }
        if (!getAxisSet().getBottomItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getTopItem();
        }
        if (getAxisSet().getTopItem() == null) {
            return getAxisSet().getBottomItem();
        }
        if (!getAxisSet().getTopItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getBottomItem();
        }
        if (getAxisSet().getTopItem().getHost()
                != getAxisSet().getBottomItem().getHost()) {
            return getAxisSet().getTopItem();
        }
        if (getAxisSet().getTopItem().getFormat().getFill().getWeight()
                != getAxisSet().getBottomItem().getFormat().getFill().getWeight()) {
            return getAxisSet().getTopItem();
        }
        return getAxisSet().getTopItem();
    }

    /**
     * Prefers the bottom item, which may be null when the top is null. The top is returned only
     * when the bottom is null, or when the bottom's fill is invisible while both items share one
     * host and have equal fill weights.
     */
    private AxisLabelSource pickPrimaryAxisA() {
        if (getAxisSet().getTopItem() == null) {
            return getAxisSet().getBottomItem();
        }
        if (getAxisSet().getBottomItem() == null) {
            return getAxisSet().getTopItem();
        }
        if (getAxisSet().getBottomItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getBottomItem();
        }
        if (getAxisSet().getBottomItem().getHost()
                != getAxisSet().getTopItem().getHost()) {
            return getAxisSet().getBottomItem();
        }
        if (getAxisSet().getBottomItem().getFormat().getFill().getWeight()
                != getAxisSet().getTopItem().getFormat().getFill().getWeight()) {
            return getAxisSet().getBottomItem();
        }
        return getAxisSet().getTopItem();
    }

    /**
     * Returns the right item only when it is present and visible while the left item is missing or
     * invisible; in every other case it returns the left item.
     */
    private AxisLabelSource pickSecondaryAxisB() {
        if (getAxisSet().getRightItem() == null) {
            return getAxisSet().getLeftItem();
        }
        if (!getAxisSet().getRightItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getLeftItem();
        }
        if (getAxisSet().getLeftItem() == null) {
            return getAxisSet().getRightItem();
        }
        if (!getAxisSet().getLeftItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getRightItem();
        }
        if (getAxisSet().getLeftItem().getHost()
                != getAxisSet().getRightItem().getHost()) {
            return getAxisSet().getLeftItem();
        }
        if (getAxisSet().getLeftItem().getFormat().getFill().getWeight()
                != getAxisSet().getRightItem().getFormat().getFill().getWeight()) {
            return getAxisSet().getLeftItem();
        }
        return getAxisSet().getLeftItem();
    }

    /**
     * Prefers the right item, which may be null when the left is null. The left is returned only
     * when the right is null, or when the right's fill is invisible and the two items also have
     * equal hash codes, the same host and equal fill weights.
     */
    private AxisLabelSource pickPrimaryAxisB() {
        if (getAxisSet().getLeftItem() == null) {
            return getAxisSet().getRightItem();
        }
        if (getAxisSet().getRightItem() == null) {
            return getAxisSet().getLeftItem();
        }
        if (getAxisSet().getRightItem().getFormat().getFill().isVisible()) {
            return getAxisSet().getRightItem();
        }
        if (ObjectUtil.getHashCode(getAxisSet().getRightItem())
                != ObjectUtil.getHashCode(getAxisSet().getLeftItem())) {
            return getAxisSet().getRightItem();
        }
        if (getAxisSet().getRightItem().getHost()
                != getAxisSet().getLeftItem().getHost()) {
            return getAxisSet().getRightItem();
        }
        if (getAxisSet().getRightItem().getFormat().getFill().getWeight()
                != getAxisSet().getLeftItem().getFormat().getFill().getWeight()) {
            return getAxisSet().getRightItem();
        }
        return getAxisSet().getLeftItem();
    }

    /**
     * Value key pairing a normalized chart type, held in axisIndex, with a secondary-axis flag;
     * equality and hashing read only these two fields.
     */
    private static class GroupKey extends ChartRendererBase implements Equatable<GroupKey> {
        int axisIndex = 0;
        boolean secondary = false;

        /**
         * Leaves axisIndex at 0 and secondary false; copy uses this constructor before copyInto
         * fills in the fields.
         */
        public GroupKey() {
        }

        public final boolean matches(GroupKey other) {
            return (axisIndex == other.axisIndex)
                    && (secondary == other.secondary);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }
            if (!TypeConverter.isInstanceOf(obj, GroupKey.class)) {
                return false;
            }
            // The argument is copied before the comparison, so matches works on a fresh key rather
            // than the caller's instance.
            return matches(TypeConverter.checkNotNull(obj, GroupKey.class).copy());
        }

        @Override
        public int hashCode() {
            // For example, type 19 on the secondary axis hashes to 19 × 397 = 7543 XOR
            // hashBoolean(true).
            return (axisIndex * 397) ^ HashHelper.hashBoolean(secondary);
        }

        GroupKey(int axisIndex, boolean secondary) {
            this.axisIndex = axisIndex;
            this.secondary = secondary;
        }

        /**
         * Overwrites both fields of dest; copy builds its fresh key this way, and clone and Clone
         * both return such a copy.
         */
        public void copyInto(GroupKey dest) {
            dest.axisIndex = this.axisIndex;
            dest.secondary = this.secondary;
        }

        public GroupKey copy() {
            GroupKey clone = new GroupKey();
            copyInto(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
