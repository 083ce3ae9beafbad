package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.OperationNotAllowedException;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ConvertHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

/// <summary>
/// Represents collection of chart categories.
/// </summary>
public class CategoryCollection extends ChartCollectionBase<ChartModel2> implements CategoryCollection2 {

    private boolean useCells = true;
    private boolean reversed;

    private final ChartItemList<ICategory> items;
    private final Dictionary2<String, Category> cellsByName;

    CategoryCollection(ChartModel2 chart) {
        super(chart);
        this.items = new ChartItemList<ICategory>(chart);
        this.cellsByName = new Dictionary2<String, Category>();

        this.lookup = new KeyLookup();
    }

    /// <summary>
    /// Gets the category at the specified index.
    /// </summary>
    /// <param name="index">The zero-based index of the element to get.</param>
    /// <returns>Category</returns>
    @Override
    public final ICategory getItem(int index) {
        return items.get_Item(index);
    }

    /// <summary>
    /// True if worksheet cells are used
    /// </summary>
    @Override
    public final boolean isUseCells() {
        return this.useCells;
    }

    @Override
    public final void setUseCells(boolean value) {
        useCells = value;
    }

    /// <summary>
    /// Gets count of category levels.
    /// </summary>
    @Override
    public final int getLevelCount() {
        if (isUseCells() && this.chart.getChartSettings().getKind() != 2) {
            // With cells in use and a kind other than 2, the level count is the column width of
            // the first category's range; an empty collection has 0 levels.
            return (this.size() > 0) ? ((Category) getItem(0)).getRange().getColumnCount() : 0;
        } else {
            // Otherwise the count is the deepest level list among categories plus one for level 0,
            // so an empty collection or one with no levels still reports 1.
            int maxLevelCount = 0;
            for (ICategory category : this.items) {
                int levelCount = category.getLevels() != null ? ((CategoryLevels) category.getLevels()).getDepth() : 0;
                if (maxLevelCount < levelCount) {
                    maxLevelCount = levelCount;
                }
            }
            return maxLevelCount + 1;
        }
    }

    /// <summary>
    /// Adds a category bound to the specified worksheet cell, or returns the
    /// category already bound to a cell with the same name.
    /// </summary>
    /// <param name="cell">Worksheet cell of the category.</param>
    /// <returns>Category</returns>
    @Override
    public final ICategory add(ICell cell) {
        if (useCells) {
            String key = ((Cell2) cell).getName();
            Category category;
            // Categories are keyed by cell name, so adding a second cell with the same name
            // returns the existing category and rebinds it to the new cell instead of adding a
            // duplicate.
            if (cellsByName.containsKey(key)) {
                // Category was already created in worksheet. Use it.
                category = cellsByName.get_Item(key);
            } else {
                // Category must be created.
                category = new Category(this);
                items.addItem(category);
                addToIndex(category);
            }

            category.setValueCell(cell);

            return category;
        }
        // Binding to a worksheet cell is refused when cells are not in use; use addValue instead.
        throw new OperationNotAllowedException("For using worksheet set UseCells property to true.");
    }

    /// <summary>
    /// Adds a new category with the specified value; the value is written to a new
    /// worksheet cell when worksheet cells are used.
    /// </summary>
    @Override
    public final ICategory addValue(Object value) {
        Category category = new Category(this);
        if (useCells) {
            Cell2 wbCell = ((ChartWorkbook) this.chart.getWorkbook()).createCell();
            wbCell.setValue(value);
            category.setValueCell(wbCell);
            // The category is indexed before it joins the item list; the index only needs its
            // value cell, which is already set.
            addToIndex(category);
        } else {
            category.setValue(value);
        }

        items.addItem(category);
        return category;
    }

    /**
     * Adds a category without a worksheet cell and without touching the name index, whatever
     * useCells is.
     */
    final Category addRawValue(Object value) {
        Category category = new Category(this);
        category.setRawValue(value);
        items.addItem(category);
        return category;
    }

    /// <summary>
    /// Removes the category at the specified index of the collection.
    /// </summary>
    /// <param name="index">The zero-based index of the element to remove.</param>
    @Override
    public final void removeAt(int index) {
        // The index entry is dropped first, while the category still has its value cell for the
        // key.
        removeFromIndex(getItem(index));
        getItem(index).remove();
    }

    /// <summary>
    /// Removes all categories from the collection.
    /// </summary>
    @Override
    public final void clear() {
        synchronized (this.items) {
            // Iterates over a snapshot because category.remove() may take the category out of the
            // live list during the loop.
            for (ICategory category : this.items.toArray(new ICategory[0])) {
                removeFromIndex(category);

                category.remove();
            }
        }
    }

    final void clearIndexed() {
        synchronized (this.items) {
            ICategory[] categories = this.items.toArray(new ICategory[0]);
            for (ICategory category : categories) {
                removeFromIndex(category);
            }

            // Unlike clear(), categories are dropped from the list without calling remove() on
            // each one.
            items.clear();
        }
    }

    /// <summary>
    /// Returns an enumerator for the entire collection.
    /// </summary>
    /// <returns>Enumerator for the entire collection.</returns>
    @Override
    public final Enumerator<ICategory> getEnumerator() {
        return items.getEnumerator();
    }

    /// <summary>
    /// Gets the number of elements actually contained in the collection.
    /// </summary>
    @Override
    public final int size() {
        return items.size();
    }

    /// <summary>
    /// Copies the entire collection to a compatible one-dimensional Array, starting at the specified index of
    /// the target array.
    /// </summary>
    /// <param name="array">Destination array.</param>
    /// <param name="index">Index in the destination array at which copying begins.</param>
    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to this collection.
    /// </summary>
    @Override
    public final Object getSyncRoot() {
        // The collection itself is the sync root, while clear() and clearIndexed() lock on the
        // item list, so these two do not exclude each other.
        return this;
    }

    // Checks that every non-null level value of every category parses as a number.
    final boolean hasEqualValues() {
        boolean areEqual = true;

        for (int level = 0; level < this.getLevelCount(); level++) {
            for (int i = 0; i < this.size(); i++) {
                Object value = CastHelper.cast(this.getItem(i), Category.class).getLevelValue(level);
                if (value != null) {
                    double parsed = 0.0;
                    double[] result = {0.0};
                    areEqual &= ValueComparer.tryParse(ConvertHelper.toString(value,
                            CultureProvider.getDefaultCulture()), result);
                    double number = result[0];
                }
            }
        }

        return areEqual;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    private String name;
    private final KeyLookup lookup;

    final KeyLookup getLookup() {
        return lookup;
    }

    final void removeCategory(Category category) {
        removeFromIndex((ICategory) category);
        // The index entry is removed even when the category turns out not to be in the list.
        if (!items.removeItem(category)) {
            throw new ArgumentException("The value parameter was not found in the collection.");
        }
    }

    final String getLabel() {
        LabelBuilder lb = (LabelBuilder) this.chart.getWorkbook().createLabelBuilder("", true);
        for (ICategory category : this.items) {
            lb.addCell(category.getValueCell());
        }

        // For a single level, only the value cells form the label; otherwise each deeper level's
        // non-null cells are appended level by level.
        if (this.getLevelCount() == 1) {
            return lb.buildLabel();
        } else {
            for (int level = 1; level < this.getLevelCount(); level++) {
                for (ICategory category : this.items) {
                    if (category.getLevels().getLevelCell(level) != null) {
                        lb.addCell(category.getLevels().getLevelCell(level));
                    }
                }
            }

            return lb.buildMultiLevelLabel();
        }
    }

    final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2<Integer, String>> getGroupRanges(int level) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2<Integer, String>> groupRanges = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2<Integer, String>>();
        int groupStartRow = 0;
        if (this.size() == 0) {
            return groupRanges;
        }

        Object categoryGroupName = CastHelper.cast((this.getItem(0)), Category.class).getLevelValue(level);
        for (int row = 1; row < this.size(); row++) {
            Object localCatGroup = ((Category) this.getItem(row)).getLevelValue(level);

            // A new group starts only at a non-empty value that differs from the current group
            // name; null or empty cells continue the group above.
            boolean isStartRow = (localCatGroup != null) && (!"".equals(localCatGroup.toString())) && ((categoryGroupName == null) || (!StringHelper.areEqual(categoryGroupName.toString(), localCatGroup.toString())));

            // At level 0 every row is its own group. Example: level 1 values A, null, B give
            // (0,"A") and (2,"B").
            if (level == 0 || isStartRow) {
                KeyValuePair2<Integer, String> keyValuePair = new KeyValuePair2<Integer, String>(groupStartRow, categoryGroupName != null ? categoryGroupName.toString() : StringHelper.EMPTY);
                groupRanges.addItem(keyValuePair);

                groupStartRow = row;
                categoryGroupName = localCatGroup;
            }
        }

        // The open group is always closed after the loop, so a non-empty collection yields at
        // least one pair.
        KeyValuePair2<Integer, String> lastKeyValuePair = new KeyValuePair2<Integer, String>(groupStartRow, categoryGroupName != null ? categoryGroupName.toString() : StringHelper.EMPTY);
        groupRanges.addItem(lastKeyValuePair);

        return groupRanges;
    }

    final boolean isReversed() {
        return this.reversed;
    }

    final void setReversed(boolean value) {
        this.reversed = value;
    }

    private void removeFromIndex(ICategory category) {
        // The name index is only kept up to date when the chart kind is 2; for other kinds,
        // entries added by addToIndex stay in cellsByName after removal.
        if (com.belvovio.metadata.internal.tablestyles.WorksheetResolver.resolve(ChartModel2.class, (this.chart)).getChartSettings().getKind() != 2) {
            return;
        }

        if (useCells && category.getValueCell() != null) {
            String key = ((Cell2) category.getValueCell()).getName();
            cellsByName.removeItemByKey(key);
        }
    }

    private void addToIndex(ICategory category) {
        if (useCells && category.getValueCell() != null) {
            String key = ((Cell2) category.getValueCell()).getName();
            if (!cellsByName.containsKey(key)) {
                cellsByName.addItem(key, (Category) category);
            }
        }
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator getItemsEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
