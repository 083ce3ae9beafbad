/*
 * Builds the drawing model for a chart from a ChartSeriesSource, then exposes it to the renderers.
 * The constructor sorts the source's series into a primary and a secondary group and creates the
 * axes for each group. For 3D charts it also creates the wall contexts. It then builds
 * hierarchical category trees, splits them into per-level lists and flat leaf lists, and pads the
 * leaves to the longest series. updateAxes must run before getShapeRenderer or finishRendering,
 * because it creates the ShapeRenderer they use.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.formats.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.formats.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.formats.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.formats.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.formats.tablestyles.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.core.formats.tablestyles.internal.v3.ColorValue;
import com.belvovio.metadata.internal.core.formats.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.core.formats.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.formats.tablestyles.ms.System.StringHelper;

@SuppressWarnings("Duplicates")
class ChartModel4 {
    private LabelRenderer labelRenderer;
    private ChartContext3 chartContext;
    private PlotAreaRenderer plotAreaRenderer;
    private ChartSeriesSource source;
    private ChartAxis3 primaryCategoryAxis;
    private ChartAxis3 primaryValueAxis;
    private ChartAxis3 secondaryCategoryAxis;
    private ChartAxis3 secondaryValueAxis;
    private ChartAxis3 depthAxis;
    /**
     * Every visible series in source order; each one is also placed in exactly one of the two
     * group lists below, according to its secondary-axis flag.
     */
    private ItemList<ChartSeries> allSeries = new ItemList<ChartSeries>();
    private ItemList<ChartSeries> primarySeries = new ItemList<ChartSeries>();
    private ItemList<ChartSeries> secondarySeries = new ItemList<ChartSeries>();
    private ShapeRenderer shapeRenderer;

    private boolean enabled = true;

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Most of the setup depends on the order of its steps: axes are created before the walls and
     * categories, categories before levels, levels before flattening, and padding runs last. If
     * neither group gets a series, the method returns early and leaves axes, renderers, walls and
     * category lists null.
     */
    ChartModel4(ChartSeriesSource shape, BaseCanvas canvas, GraphicsContext graphics) {
        source = shape;
        setCanvas(canvas);
        setGraphicsContext(graphics);

        // Walks every axis group and every series inside it, wrapping each visible series in a
        // ChartSeries bound to this model.
        Iterator groupIterator = getShape().getChartData().getValueRef().iterator();
        try {
            while (groupIterator.hasNext()) {
                AxisGroup group = (AxisGroup) groupIterator.next();
                Iterator seriesIterator = group.getSeries().iterator();
                try {
                    while (seriesIterator.hasNext()) {
                        Series2 series = (Series2) seriesIterator.next();
                        // Series whose flag H is set are left out of all three lists, so they get
                        // no axes, categories or padding.
                        if (series.isFlagH()) continue;
                        ChartSeries serie = new ChartSeries(series, this);
                        allSeries.addItem(serie);
                        if (!serie.getDataSeries().isSecondaryAxis())
                            primarySeries.addItem(serie);
                        else secondarySeries.addItem(serie);
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable; the finally
                    // block runs even if building a ChartSeries throws.
                    if (TypeConverter.canCastTo(seriesIterator, Disposable.class))
                        ((Disposable) seriesIterator).dispose();
                }
            }
        } finally {
            if (TypeConverter.canCastTo(groupIterator, Disposable.class))
                ((Disposable) groupIterator).dispose();
        }

        // Without any series there is nothing more to set up.
        if (primarySeries.size() == 0 && secondarySeries.size() == 0)
            return;

        // These three parts are created when the source supplies the matching data, and for every
        // 3D chart type whether or not the data is present.
        if (source.hasLabels() || ChartTypes.is3D(source.getType()))
            labelRenderer = new LabelRenderer((LabelModel) source.getLabels(), this);
        if (source.hasContextData() || ChartTypes.is3D(source.getType()))
            chartContext = new ChartContext3((ChartContextData) source.getContextData(), this);
        if (source.hasPlotArea() || ChartTypes.is3D(source.getType()))
            plotAreaRenderer = new PlotAreaRenderer((PlotAreaModel) source.getPlotArea(), this, true);

        // The first group runs before the second, so for most axis kinds the category axes come
        // from the primary group while the value axes end up taken from the secondary group when
        // it has series.
        initAxes(shape, primarySeries, false);
        initAxes(shape, secondarySeries, true);
        // The depth axis uses index 4 and is built for every chart that has series, flat or 3D.
        depthAxis = new ChartAxis3((AxisModel) shape.getAxes().getDepthAxis(), this, 4);

        // Walls exist only for 3D types; getBounds relies on the floor wall when the view uses a
        // custom layout.
        if (ChartTypes.is3D(getShape().getType())) {
            setWallFloor(new ChartWallRenderContext(this, null));
            setWallBack(new BorderPainter(this, source.getBackWallFormat()));
            setWallFront(new AxisRenderer(this, source.getFrontWallFormat()));
            setWallSide(new DataTableRenderer(this, source.getSideWallFormat()));
        }

        // The three category lists start empty so that buildCategories can append into them.
        setPrimaryCategories(new ItemList<CategoryItem>());
        setSecondaryCategories(new ItemList<CategoryItem>());
        setTertiaryCategories(new ItemList<CategoryItem>());
        brushRenderer = new BrushRenderer((Brush) getShape().getFillFormat().getBrush(), this, getShape().getFillFormat());

        // Primary categories come from the primary reference. Unless the chart data is an array
        // formula, the secondary list is the same list object as the primary one.
        buildCategories(getShape().getChartData().getPrimaryRef(), getPrimaryCategories(), getShape());
        if (!source.getChartData().isArrayFormula())
            setSecondaryCategories(getPrimaryCategories());
        else {
            buildCategories(source.getChartData().getSecondaryRef(), getSecondaryCategories(), getShape());
        }

        // Levels are taken from the tree roots before flattening, because flattenLeaves replaces
        // each list with its leaves and the parent links are then no longer reachable from the
        // list. Each flatten returns a new list, so after this the two lists are separate objects
        // even when they shared one before.
        setPrimaryLevels(buildLevels(getPrimaryCategories()));
        setSecondaryLevels(buildLevels(getSecondaryCategories()));
        setPrimaryCategories(flattenLeaves(getPrimaryCategories()));
        setSecondaryCategories(flattenLeaves(getSecondaryCategories()));

        // Pad the categories with blank items up to the longest series.
        if (primaryCategoryAxis != null
                && primaryCategoryAxis.getAxisModel() != null
                && primaryCategoryAxis.getAxisModel().getCategoryType() != 1
                && getPrimaryCategories().size() > 0) {
            // Appends blank items until the category count reaches the longest primary series. For
            // example, 3 categories and a series of 5 points gives 2 blank items. Axes whose
            // category type is 1 are not padded, and neither is an empty list.
            Iterator seriesIterator = getPrimarySeries().getEnumerator();
            try {
                while (seriesIterator.hasNext()) {
                    ChartSeries series = (ChartSeries) seriesIterator.next();
                    while (series.getPoints().size() > getPrimaryCategories().size())
                        getPrimaryCategories().addItem(new CategoryItem(null, ""));
                }
            } finally {
                if (TypeConverter.canCastTo(seriesIterator, Disposable.class))
                    ((Disposable) seriesIterator).dispose();
            }
        }

        // The secondary side uses the same padding, but it is gated on the primary value axis
        // model and measured against the secondary series and categories.
        if (primaryValueAxis != null
                && primaryValueAxis.getAxisModel() != null
                && primaryValueAxis.getAxisModel().getCategoryType() != 1
                && getSecondaryCategories().size() > 0) {
            Iterator seriesIterator = getSecondarySeries().getEnumerator();
            try {
                while (seriesIterator.hasNext()) {
                    ChartSeries series = (ChartSeries) seriesIterator.next();
                    while (series.getPoints().size() > getSecondaryCategories().size())
                        getSecondaryCategories().addItem(new CategoryItem(null, ""));
                }
            } finally {
                if (TypeConverter.canCastTo(seriesIterator, Disposable.class))
                    ((Disposable) seriesIterator).dispose();
            }
        }

        // Cell widths are adjusted only when the source layout is not fixed, once per group with
        // that group's pair of axes.
        if (!getShape().isLayoutFixed()) {
            MathUtil.adjustCellWidths(getPrimarySeries(), getFirstPrimarySeries(), primaryCategoryAxis, secondaryCategoryAxis);
            MathUtil.adjustCellWidths(getSecondarySeries(), getFirstSecondarySeries(), primaryValueAxis, secondaryValueAxis);
        }
        // Runs after padding, so blank padded items are part of the scan for a non-empty text
        // value.
        updateAxisLabelFormat(getPrimaryCategoryAxis());
        updateAxisLabelFormat(primaryValueAxis);
        updateAxisLabelFormat(getSecondaryCategoryAxis());
        updateAxisLabelFormat(getSecondaryValueAxis());
    }

    /**
     * Creates axes from the type of the group's first series only. An empty group leaves the axes
     * untouched. Indices 0 to 3 mark primary category, primary value, secondary category and
     * secondary value.
     */
    private void initAxes(ChartSeriesSource shape, ItemList<ChartSeries> series, boolean isSecondGroup) {
        if (series.size() == 0) return;
        ChartSeries serie = series.get_Item(0);
        // When isSecondGroup is true, the category axes are skipped in every branch except kind 8,
        // so the first group decides them.
        switch (ChartTypes.getAxisKind(serie.getDataSeries().getType())) {
            // Kind 0 builds all four axes with no axis model; updateAxisLabelFormat and the
            // padding checks then do nothing for them.
            case 0:
                if (!isSecondGroup) {
                    primaryCategoryAxis = new ChartAxis3(null, this, 0);
                    secondaryCategoryAxis = new ChartAxis3(null, this, 2);
                }
                primaryValueAxis = new ChartAxis3(null, this, 1);
                secondaryValueAxis = new ChartAxis3(null, this, 3);
                break;
            // Kinds 4 and 1 swap the models: the primary slot gets the source's secondary axis and
            // the secondary slot gets the primary one.
            case 4:
                if (!isSecondGroup) {
                    primaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryCategoryAxis(), this, 0);
                    secondaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryCategoryAxis(), this, 2);
                }
                primaryValueAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryValueAxis(), this, 1);
                secondaryValueAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryValueAxis(), this, 3);
                break;
            // These kinds map each model straight to its own slot.
            case 2:
            case 3:
            case 5:
            case 6:
                if (!isSecondGroup) {
                    primaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryCategoryAxis(), this, 0);
                    secondaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryCategoryAxis(), this, 2);
                }
                primaryValueAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryValueAxis(), this, 1);
                secondaryValueAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryValueAxis(), this, 3);
                break;
            // Kind 7 sets only category axes, so value axes stay null unless the other group sets
            // them.
            case 7:
                if (!isSecondGroup) {
                    primaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryCategoryAxis(), this, 0);
                    secondaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryCategoryAxis(), this, 2);
                }
                break;
            // Kind 8 sets one category axis and one value axis for either group, so the second
            // group overwrites what the first set.
            case 8:
                primaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryCategoryAxis(), this, 0);
                secondaryValueAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryValueAxis(), this, 3);
                break;

            case 1:
                if (!isSecondGroup) {
                    primaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getSecondaryCategoryAxis(), this, 0);
                    secondaryCategoryAxis = new ChartAxis3((AxisModel) shape.getAxes().getPrimaryCategoryAxis(), this, 2);
                }
                break;
            // Any axis kind not listed above aborts construction.
            default:
                throw new DuplicateElementException();
        }
    }

    /**
     * Switches an axis from category type 1 to 0 when the scan finds a non-empty string category
     * before any Double one. Axes with index 0 or 2 scan the primary categories; all others scan
     * the secondary ones.
     */
    private void updateAxisLabelFormat(ChartAxis3 axis) {
        if (axis == null || axis.getAxisModel() == null)
            return;

        if (axis.getAxisModel() != null && axis.getAxisModel().getCategoryType() == 1) {
            ItemList<CategoryItem> cats = axis.getAxisIndex() == 0 || axis.getAxisIndex() == 2 ? getPrimaryCategories() : getSecondaryCategories();
            for (int j = 0; j < cats.size(); j++) {
                // A Double found first ends the scan and keeps type 1. For example, values "",
                // 2.0, "A" stop at 2.0 and the type stays 1.
                if (TypeConverter.isInstanceOf(cats.get_Item(j).getValue(), Double.class)) break;
                // Empty and null strings are passed over, so only real text changes the type.
                if (TypeConverter.isInstanceOf(cats.get_Item(j).getValue(), String.class) && !StringHelper.isNullOrEmpty((String) cats.get_Item(j).getValue())) {
                    axis.getAxisModel().setCategoryType(0);
                    break;
                }
            }
        }
    }

    public final ItemList<CategoryItem> getPrimaryCategories() {
        return primaryCategories;
    }

    public final void setPrimaryCategories(ItemList<CategoryItem> value) {
        primaryCategories = value;
    }

    private ItemList<CategoryItem> primaryCategories;

    public final ItemList<CategoryItem> getSecondaryCategories() {
        return secondaryCategories;
    }

    public final void setSecondaryCategories(ItemList<CategoryItem> value) {
        secondaryCategories = value;
    }

    private ItemList<CategoryItem> secondaryCategories;

    public final void setTertiaryCategories(ItemList<CategoryItem> value) {
        tertiaryCategories = value;
    }

    private ItemList<CategoryItem> tertiaryCategories;

    /**
     * One list per non-leaf depth of the category tree, outermost first; null when the tree has a
     * single level.
     */
    final ItemList<CategoryItem>[] getPrimaryLevels() {
        return primaryLevels;
    }

    final void setPrimaryLevels(ItemList<CategoryItem>[] value) {
        primaryLevels = value;
    }

    private ItemList<CategoryItem>[] primaryLevels;

    final ItemList<CategoryItem>[] getSecondaryLevels() {
        return secondaryLevels;
    }

    final void setSecondaryLevels(ItemList<CategoryItem>[] value) {
        secondaryLevels = value;
    }

    private ItemList<CategoryItem>[] secondaryLevels;

    /**
     * Appends category items for one reference into collection; a null reference adds nothing. The
     * cell-based path is used only when the reference uses cells and the formula holder mode is
     * not 2; every other case reads the level data.
     */
    static void buildCategories(CategoryCollection2 categories, ItemList<CategoryItem> collection, ChartSeriesSource chart) {
        if (categories == null)
            return;

        if (categories.isUseCells() && ((ChartDataImpl) chart.getChartData()).getFormulaHolder().getMode() != 2)
            buildCategoriesFromCollection((ICloneableCollection) categories, collection);
        else
            buildCategoriesFromLevels(categories, collection, chart);
    }

    /**
     * Without level labels, each category becomes one flat item. With level labels, runs of equal
     * outermost labels are grouped into one item that covers a half-open index range.
     */
    private static void buildCategoriesFromCollection(ICloneableCollection categories, ItemList<CategoryItem> collection) {
        if (categories.size() == 0)
            return;

        // The level count is read from the first category only and is assumed for all the others.
        int levelCount = ((Category) categories.getItem(0)).getLevelLabels().getCount();
        if (levelCount == 0) {
            for (int h = 0; h < categories.size(); h++) {
                // A category with no cached value becomes a blank item marked flipped.
                if (((Category) categories.getItem(h)).getCachedValue() == null) {
                    CategoryItem item = new CategoryItem(null, "");
                    collection.addItem(item);
                    item.setFlipped(true);
                } else
                    collection.addItem(new CategoryItem(null, ((Category) categories.getItem(h)).getCachedValue()));
            }
        } else {
            // Trace with outer labels A, A, B, B, C: index 0 matches the starting label and is
            // skipped, B at 2 emits range 0 to 2, C at 4 emits 2 to 4, and the final add after the
            // loop emits 4 to 5.
            int currentLevel = levelCount - 1;
            int previousEntityIndex = 0;
            Object previousLabel = ((Category) categories.getItem(0)).getLevelLabels().getLabel(currentLevel);
            for (int k = 0; k < categories.size(); k++) {
                Object label = ((Category) categories.getItem(k)).getLevelLabels().getLabel(currentLevel);
                // Null and empty labels never start a new group, so their categories join the run
                // that precedes them.
                if (label == null)
                    continue;
                if (previousLabel != null) {
                    if (StringHelper.stringEquals(previousLabel.toString(), label.toString()))
                        continue;
                }
                if ("".equals(label.toString()))
                    continue;
                collection.addItem(new CategoryItem(categories, null, currentLevel - 1, previousEntityIndex, k));
                previousLabel = label;
                previousEntityIndex = k;
            }

            // Add the last.
            collection.addItem(new CategoryItem(categories, null, currentLevel - 1, previousEntityIndex, categories.size()));
        }
    }

    /**
     * Rebuilds the category tree level by level. previousParents holds the latest item added at
     * each depth, so a new inner item attaches to the most recent item one level up.
     */
    private static void buildCategoriesFromLevels(CategoryCollection2 categories, ItemList<CategoryItem> collection, ChartSeriesSource chart) {
        CategoryItem[] previousParents = new CategoryItem[categories.getLevelCount()];
        for (int h = 0; h < categories.size(); h++) {
            for (int k = categories.getLevelCount() - 1; k >= 0; k--) {
                // The loop runs k from the highest level down, which maps it to depth 0 for the
                // outermost level and to the deepest depth for level 0.
                int nPureLevel = categories.getLevelCount() - 1 - k;
                Object labelValue = null;
                String labelText = null;
                // Without per-level cells, the category's own value and label cell text are used
                // for every level. Otherwise a missing cell at a level skips that level for this
                // category.
                if (categories.getItem(h).getLevelCells() == null) {
                    Category cat = ((Category) categories.getItem(h));
                    labelValue = cat.getValue();
                    if (cat.hasLabelCell()) {
                        Cell2 labelCell = (Cell2) cat.getLabelCell();
                        labelText = labelCell.getText(true);
                    }
                } else {
                    Cell2 levelCell = (Cell2) ((Category) categories.getItem(h)).getLevelCells().getCell(k);
                    if (levelCell != null) {
                        labelValue = levelCell.getValue();
                        labelText = levelCell.getText(true);
                    } else continue;
                }

                boolean add = true;
                // For chart style types 74 and 75, an outer level whose value is the same object
                // (compared by reference) as the last one at that depth is not added again, so
                // consecutive rows share a parent. The leaf depth is always added.
                if (chart.getChartData().getStyleRef().get(0).getType() == 74
                        || chart.getChartData().getStyleRef().get(0).getType() == 75) {
                    if (previousParents[nPureLevel] != null
                            && previousParents[nPureLevel].getValue() == labelValue)
                        if (nPureLevel != categories.getLevelCount() - 1)
                            add = false;
                }

                if (add) {
                    // an empty inner-level value after an entry on the same level is skipped
                    if (previousParents[nPureLevel] != null && labelValue == null &&
                            nPureLevel != categories.getLevelCount() - 1)
                        add = false;
                }

                // Depth 0 items are roots in the collection, and a null value there becomes an
                // empty string. Deeper items become children of the latest item one level up, and
                // the method throws if no such parent exists yet.
                if (add) {
                    CategoryItem item;
                    if (nPureLevel == 0) {
                        if (labelValue == null) labelValue = "";
                        item = new CategoryItem(null, labelValue);
                        collection.addItem(item);
                    } else {
                        if (previousParents[nPureLevel - 1] == null)
                            throw new InvalidOperationException2(StringHelper.joinObjects("Possibly the grouping level value has been used in place of category value: ", labelValue, "."));
                        item = new CategoryItem(previousParents[nPureLevel - 1], labelValue);
                        previousParents[nPureLevel - 1].getChildren().addItem(item);
                    }
                    item.setName(labelText);
                    // Depth 0 values were already replaced by an empty string, so only child items
                    // can be flagged here.
                    if (labelValue == null)
                        item.setFlipped(true);
                    // Clears this depth and every deeper slot before recording the new item, so
                    // later inner values attach under it and not under an older sibling.
                    for (int i = nPureLevel; i < categories.getLevelCount(); i++)
                        previousParents[i] = null;
                    previousParents[nPureLevel] = item;
                }
            }
        }
    }

    /**
     * Builds the ShapeRenderer. Rendering is high quality unless the canvas is a BlurSettings.
     * Text scale is 2 for a chart at most 400 high without a custom layout, and 1 otherwise; a
     * height of 300 gives 2.
     */
    final void updateAxes() {
        boolean isHighQuality = !TypeConverter.isInstanceOf(getCanvas(), BlurSettings.class);
        float textScaleFactor = (float) (getShape().getViewSettings().isCustomLayout() ? 1d : getShape().getHeight() <= 400f ? 2d : 1d);
        shapeRenderer = new ShapeRenderer(this, textScaleFactor, isHighQuality);
    }

    /**
     * Needs updateAxes to have run first, since shapeRenderer is null until then.
     */
    public final void finishRendering() {
        shapeRenderer.finish();
    }

    final ShapeRenderer getShapeRenderer() {
        if (shapeRenderer == null)
            throw new InvalidOperationException2("3D Renderer for Charts is not initialized");
        return shapeRenderer;
    }

    final LabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    final ChartContext3 getChartContext() {
        return chartContext;
    }

    final PlotAreaRenderer getPlotAreaRenderer() {
        return plotAreaRenderer;
    }

    final ChartSeriesSource getShape() {
        return source;
    }

    final ItemList<ChartSeries> getAllSeries() {
        return allSeries;
    }

    final ItemList<ChartSeries> getPrimarySeries() {
        return primarySeries;
    }

    final ItemList<ChartSeries> getSecondarySeries() {
        return secondarySeries;
    }

    /**
     * Null when the group is empty; the constructor passes these into the cell-width adjustment.
     */
    final ChartSeries getFirstPrimarySeries() {
        return primarySeries.size() > 0 ? primarySeries.get_Item(0) : null;
    }

    final ChartSeries getFirstSecondarySeries() {
        return secondarySeries.size() > 0 ? secondarySeries.get_Item(0) : null;
    }

    final ChartAxis3 getPrimaryCategoryAxis() {
        return primaryCategoryAxis;
    }

    final ChartAxis3 getPrimaryValueAxis() {
        return primaryValueAxis;
    }

    final ChartAxis3 getSecondaryCategoryAxis() {
        return secondaryCategoryAxis;
    }

    final ChartAxis3 getSecondaryValueAxis() {
        return secondaryValueAxis;
    }

    final ChartAxis3 getDepthAxis() {
        return depthAxis;
    }

    final boolean getLayoutFlag() {
        return layoutFlag;
    }

    final void setLayoutFlag(boolean value) {
        layoutFlag = value;
    }

    private boolean layoutFlag;

    /**
     * Fixed size of 100; nothing here reads the source dimensions.
     */
    public final int getDefaultWidth() {
        return 100;
    }

    public final int getDefaultHeight() {
        return 100;
    }

    /**
     * Zero until a caller sets it.
     */
    final float getScale() {
        return scale;
    }

    final void setScale(float value) {
        scale = value;
    }

    private float scale;

    public final float getWidth() {
        return getShape().getWidth();
    }

    public final float getHeight() {
        return getShape().getHeight();
    }

    public final float getX() {
        return source.getX();
    }

    public final float getY() {
        return source.getY();
    }

    public final BaseCanvas getCanvas() {
        return canvas;
    }

    public final void setCanvas(BaseCanvas value) {
        canvas = value;
    }

    private BaseCanvas canvas;

    public final GraphicsContext getGraphicsContext() {
        return graphicsContext;
    }

    public final void setGraphicsContext(GraphicsContext value) {
        graphicsContext = value;
    }

    private GraphicsContext graphicsContext;

    /**
     * Returns the largest point count across the given series, or 0 for an empty list.
     */
    static int getMaxLevelCount(ItemList<ChartSeries> seriesCollection) {
        int maxLevels = 0;
        Iterator seriesIterator = seriesCollection.getEnumerator();
        try {
            while (seriesIterator.hasNext()) {
                ChartSeries series = (ChartSeries) seriesIterator.next();
                if (series.getPoints().size() > maxLevels)
                    maxLevels = series.getPoints().size();
            }
        } finally {
            if (TypeConverter.canCastTo(seriesIterator, Disposable.class))
                ((Disposable) seriesIterator).dispose();
        }
        return maxLevels;
    }

    /**
     * Moves the first rectangle inside the chart bounds without resizing it. The right and bottom
     * checks run last and win for a rectangle larger than the chart. With x 0, width 100 and a
     * rectangle at -10 of width 120, x first becomes 0 and then -20.
     */
    final void clampToBounds(RectF[] rects) {
        if (rects[0].getLeft() < getX())
            rects[0].setX(getX());
        if (rects[0].getTop() < getY())
            rects[0].setY(getY());
        if (rects[0].getRight() > getX() + getWidth())
            rects[0].setX(getX() + getWidth() - rects[0].getWidth());
        if (rects[0].getBottom() > getY() + getHeight())
            rects[0].setY(getY() + getHeight() - rects[0].getHeight());
    }

    /**
     * Depth is measured along the first item's chain of first children. A depth of 3 gives two
     * lists, for depths 0 and 1; the leaf depth is left to flattenLeaves.
     */
    final ItemList<CategoryItem>[] buildLevels(ItemList<CategoryItem> categories) {
        ItemList<CategoryItem>[] levels = null;
        int levelDepth = getLevelDepth(categories);
        if (levelDepth > 1) {
            levels = new ItemList[levelDepth - 1];
            for (int j = 0; j < levelDepth - 1; j++) {
                levels[j] = new ItemList<CategoryItem>();
                collectAtDepth(categories, j, 0, levels[j]);
            }
        }
        return levels;
    }

    /**
     * Collects the items found at the deepest depth of the first branch. An empty input gives a
     * depth of 0 and a target of -1, which collects nothing and returns an empty list.
     */
    static ItemList<CategoryItem> flattenLeaves(ItemList<CategoryItem> categories) {
        ItemList<CategoryItem> leaves = null;
        leaves = new ItemList<CategoryItem>();
        collectAtDepth(categories, getLevelDepth(categories) - 1, 0, leaves);
        return leaves;
    }

    /**
     * Counts levels by following only first children, so a tree with branches of unequal depth
     * reports the depth of its first branch.
     */
    private static int getLevelDepth(ItemList<CategoryItem> categories) {
        if (categories.size() == 0)
            return 0;

        CategoryItem category = categories.get_Item(0);
        int numLevels = 1;
        while (category.getChildren().size() > 0) {
            category = (CategoryItem) category.getChildren().get_Item(0);
            numLevels++;
        }
        return numLevels;
    }

    /**
     * Recurses depth-first, so items are appended in tree order. Branches that end above
     * targetLevel add nothing.
     */
    private static void collectAtDepth(ItemList<CategoryItem> categories, int targetLevel, int currentLevel, ItemList<CategoryItem> list) {
        if (targetLevel == currentLevel)
            for (int j = 0; j < categories.size(); j++)
                list.addItem(categories.get_Item(j));
        else
            for (int j = 0; j < categories.size(); j++)
                collectAtDepth(categories.get_Item(j).getChildren(), targetLevel, currentLevel + 1, list);
    }

    /**
     * Flat charts report 0. Types with limited rotation clamp the value to 0 through 44, so 60
     * becomes 44.
     */
    final int getRotationX() {
        if (!ShapeTypeChecker.isFlatChart(source)) {
            if (ChartTypes.hasLimitedRotation(source.getType())) {
                if (source.getViewSettings().getRotationX() < 0)
                    return 0;
                if (source.getViewSettings().getRotationX() > 44) return 44;
            }
            return source.getViewSettings().getRotationX();
        }
        return 0;
    }

    /**
     * The stored value is masked to its low 16 bits, giving 0 to 65535, and limited-rotation types
     * cap the result at 44.
     */
    final int getRotationY() {
        if (!ShapeTypeChecker.isFlatChart(source)) {
            if (ChartTypes.hasLimitedRotation(source.getType())) {
                if ((source.getViewSettings().getRotationY() & 0xFFFF) < 0)
                    return 0;
                if ((source.getViewSettings().getRotationY() & 0xFFFF) > 44) return 44;
            }
            return source.getViewSettings().getRotationY() & 0xFFFF;
        }
        return 0;
    }

    final ChartWallRenderContext getWallFront() {
        return wallFront;
    }

    final void setWallFront(ChartWallRenderContext value) {
        wallFront = value;
    }

    private ChartWallRenderContext wallFront;

    final ChartWallRenderContext getWallSide() {
        return wallSide;
    }

    final void setWallSide(ChartWallRenderContext value) {
        wallSide = value;
    }

    private ChartWallRenderContext wallSide;

    final ChartWallRenderContext getWallFloor() {
        return wallFloor;
    }

    final void setWallFloor(ChartWallRenderContext value) {
        wallFloor = value;
    }

    private ChartWallRenderContext wallFloor;

    final ChartWallRenderContext getWallBack() {
        return wallBack;
    }

    final void setWallBack(ChartWallRenderContext value) {
        wallBack = value;
    }

    private ChartWallRenderContext wallBack;

    /**
     * With a custom layout the floor wall's bounds are returned, so this needs a 3D chart whose
     * constructor created the floor wall. Otherwise returns the source rectangle.
     */
    final RectF getBounds() {
        if (getShape().getViewSettings().isCustomLayout())
            return wallFloor.getWallBounds();
        return new RectF(getShape().getX(), getShape().getY(), getShape().getWidth(), getShape().getHeight());
    }

    /**
     * Built from the source fill format in the constructor; stays null when the chart has no
     * series.
     */
    public BrushRenderer brushRenderer;

    final void render() {
        renderShape();
    }

    /**
     * Draws the chart's background with empty colors and no border, as a rounded path or a plain
     * rectangle depending on the source.
     */
    final void renderAllShapes() {
        RectF bounds = new RectF((float) source.getX(),
                (float) source.getY(), (float) source.getWidth(), (float) source.getHeight());
        if (getShape().isRoundedCorners())
            ChartRenderHelper.drawSeriesBox(ColorValue.EMPTY.copy(),
                    ColorValue.EMPTY.copy(), this, getPathShape(),
                    (BrushStyle) source.getFill(),
                    null, source.getEffectFormat());
        else
            ChartRenderHelper.drawLabel(ColorValue.EMPTY.copy(),
                    ColorValue.EMPTY.copy(), this, bounds.toRectangle(),
                    (BrushStyle) source.getFill(), null, source.getEffectFormat()
            );
    }

    /**
     * Unlike renderAllShapes, this passes the style-derived color and the source border, and the
     * rectangle branch makes two drawing calls on the same bounds.
     */
    final void renderShape() {
        if (getShape().isRoundedCorners()) {
            ChartRenderHelper.drawSeriesBox(ColorValue.EMPTY.copy(),
                    getColorValue().copy(), this, getPathShape(),
                    (BrushStyle) source.getFill(),
                    (BorderFormat2) source.getBorder(), source.getEffectFormat());
        } else {
            RectF bounds = new RectF((float) source.getX(),
                    (float) source.getY(), (float) source.getWidth(), (float) source.getHeight());
            ChartRenderHelper.drawLabelDefault(ColorValue.EMPTY.copy(), getColorValue().copy(), this, bounds.toRectangle(),
                    (BrushStyle) source.getFill(),
                    (BorderFormat2) source.getBorder(), source.getEffectFormat());
            ChartRenderHelper.drawLabel(ColorValue.EMPTY.copy(), getColorValue().copy(), this, bounds.toRectangle(),
                    (BrushStyle) source.getFill(), (BorderFormat2) source.getBorder(), source.getEffectFormat());
        }
    }

    /**
     * Maps the source style, shifted by one, onto a style color: 33 to 40 uses color 1 and 41 to
     * 48 uses color 0. Any other style gives the empty color; style 35 becomes 36 and uses color
     * 1.
     */
    private ColorValue getColorValue() {
        ColorValue colorValue = ColorValue.EMPTY.copy();
        if (source.getStyle() + 1 >= 33 && source.getStyle() + 1 <= 40) {
            source.getStyleColor((byte) 1).applyTo(colorValue);
        } else if (source.getStyle() + 1 >= 41 && source.getStyle() + 1 <= 48) {
            source.getStyleColor((byte) 0).applyTo(colorValue);
        }
        return colorValue;
    }

    /**
     * Traces a rounded rectangle clockwise from the top edge. Each corner is a 90-degree arc
     * inside a square twice the radius wide, starting at 270, 0, 90 and 180 degrees.
     */
    final GraphicsPath getPathShape() {
        float x = source.getX();
        float y = source.getY();
        float width = source.getWidth();
        float height = source.getHeight();
        // Fixed corner radius, so each corner's arc box is 26 by 26 whatever the shape's size.
        float rad = 13f;

        GraphicsPath path = new GraphicsPath();
        // Top line
        path.addLine(x + rad, y, x + width - rad * 2, y);
        // Top-right corner
        path.addArc(x + width - rad * 2, y, rad * 2, rad * 2, 270, 90);
        // Right line
        path.addLine(x + width, y + rad, x + width, y + height - rad * 2);
        // Bottom-right corner
        path.addArc(x + width - rad * 2, y + height - rad * 2, rad * 2, rad * 2, 0, 90);
        // Bottom line
        path.addLine(x + width - rad * 2, y + height, x + rad, y + height);
        // Bottom-left corner
        path.addArc(x, y + height - rad * 2, rad * 2, rad * 2, 90, 90);
        // Left line
        path.addLine(x, y + height - rad * 2, x, y + rad);
        // Top-left corner
        path.addArc(x, y, rad * 2, rad * 2, 180, 90);

        // Closes the outline into one shape so it can be filled after the last arc.
        path.closeIfOpen();

        return path;
    }
}
