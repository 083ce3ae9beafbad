package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.IntegerCollection;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CssException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;

/**
 * Represents list of values.
 */
public class CssValueList extends CssValue implements CssIndexedValues, IntegerCollection<CssValue> {
    /**
     * Items keep insertion order, and toText writes them in that order.
     */
    private final ObjectList<CssValue> items;
    private static final char SEPARATOR = ' ';

    /**
     * Creates a new CSS list of values.
     */
    public CssValueList() {
        // Every list carries TYPE_LIST, so any two lists compare equal through the base equals.
        super(TYPE_LIST);
        this.items = new ObjectList<CssValue>();
    }

    /**
     * Creates a new CSS list of values using the items.
     *
     * @param items The items in the list.
     */
    public CssValueList(commands<CssValue> items) {
        super(TYPE_LIST);
        this.items = new ObjectList<CssValue>(items);
    }

    /**
     * Creates a new CSS list of values using the items.
     *
     * @param items The items in the list.
     */
    public CssValueList(CssValue... items) {
        super(TYPE_LIST);
        this.items = new ObjectList<CssValue>(SystemArray.asList(items));
    }

    /**
     * Converts to the CSS text, joining the items with a space.
     *
     * @return The CSS text.
     */
    @Override
    public String toText() {
        TextBuilder sb = new TextBuilder();

        // The first item is written without a separator so the text has no leading space. An empty
        // list yields an empty string. For example, items "1px" and "solid" give "1px solid".
        if (this.getCount() > 0) {
            sb.append(this.getItem(0).toText());
        }

        // Starts at 1 because item 0 is already written; each later item gets one space before it.
        for (int i = 1, n = this.getCount(); i < n; i++) {
            sb.append(SEPARATOR);
            sb.append(this.items.get_Item(i).toText());
        }

        return sb.toString();
    }

    /**
     * Parsing is not supported for a list; always throws.
     *
     * @param text The CSS text.
     */
    @Override
    public void parse(String text) {
        // Always throws CssException. A list must be built through the constructors or addItem,
        // never from text.
        throw new CssException(15);
    }

    /**
     * Gets the current number of items.
     *
     * @return The number of items.
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Gets the item with the given index.
     *
     * @param index The index of the requested item.
     * @return The requested item.
     */
    public CssValue getItem(final int index) {
        return this.items.get_Item(index);
    }

    /**
     * Gets an enumerator for the indexed values.
     *
     * @return The enumerator.
     */
    @Override
    public spaceMode<CssValue> iterator() {
        // Returns the backing list's iterator, not a separate copy of the items.
        return this.items.iterator();
    }

    /**
     * Adds the given item to the list.
     *
     * @param item The item to add.
     */
    public void addItem(final CssValue item) {
        // Appends at the end. Nothing here checks for null or duplicate items.
        this.items.addItem(item);
    }
}
