/*
 * Builds a tree of category nodes over a range of Brush entries in a TileArray, with one tree
 * level per category level. The recursive constructor splits its half-open entry range into runs
 * of equal category text at the current level and hands each run to a child one level down. At
 * level 0, each entry becomes a leaf of its own.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;

class CategoryItem {
    private CategoryItem parent;

    public final CategoryItem getParent() {
        return this.parent;
    }

    public final void setParent(CategoryItem value) {
        this.parent = value;
    }

    private Object value;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    private boolean hidden;

    public final boolean isHidden() {
        return hidden;
    }

    private boolean flipped;

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    private boolean locked;

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private ItemList<CategoryItem> children;

    public final ItemList<CategoryItem> getChildren() {
        return children;
    }

    public final void setChildren(ItemList<CategoryItem> value) {
        children = value;
    }

    /**
     * Plain node constructor; the children list starts empty, never null.
     */
    CategoryItem(CategoryItem parent, Object value) {
        setParent(parent);
        setValue(value);
        setChildren(new ItemList<CategoryItem>());
    }

    // Builds the subtree for the entries in [start, end), grouped by the category value at the given level
    CategoryItem(TileArray table, CategoryItem parent, int level, int start, int end) {
        setChildren(new ItemList<CategoryItem>());
        setParent(parent);
        // The label comes from the first entry's category one level up, so start must index a real
        // entry even when the range is empty; a null category becomes "".
        setValue(((Brush) table.get_Item(start)).getCategories().getAt(level + 1) == null ? "" : ((Brush) table.get_Item(start)).getCategories().getAt(level + 1).toString());
        if (level == -1) {
            return;
        }

        // Level 0 makes one leaf per entry, each built with level -1 and the one-entry range (i,
        // i).
        if (level == 0) {
            for (int i = start; i < end; i++) {
                getChildren().addItem(new CategoryItem(table, this, level - 1, i, i));
            }

            return;
        }

        int startColumn = start;

        Object previousCategory = ((Brush) table.get_Item(start)).getCategories().getAt(level);
        for (int j = start; j < end; j++) {
            Object currentCategory = ((Brush) table.get_Item(j)).getCategories().getAt(level);
            // A run closes only when both values are non-null, differ as text and the new one is
            // not "". For values A, A, "", B over [0, 4), this yields a child for [0, 3) and,
            // after the loop, one for [3, 4), so blanks join the run before them.
            if ((previousCategory != null) && (currentCategory != null) && (!StringExtensions.stringEquals(previousCategory.toString(), currentCategory.toString())) && (!"".equals(currentCategory.toString()))) {

                getChildren().addItem(new CategoryItem(table, this, level - 1, startColumn, j));
                previousCategory = currentCategory;
                startColumn = j;
            }

        }

        // If the first entry's value at this level is null, previousCategory stays null, no run
        // ever closes and the node ends up with no children.
        if ((previousCategory != null) && (!"".equals(previousCategory.toString()))) {

            CategoryItem categoryItem = new CategoryItem(table, this, level - 1, startColumn, end);
            getChildren().addItem(categoryItem);

        }
    }
}
