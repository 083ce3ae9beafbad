package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ResettableIterator;

/**
 * Represents a collection of cascading style sheet nodes.
 */
public class CssNodeCollection implements CssNodeList {

    /**
     * Order of insertion is kept; duplicates are allowed.
     */
    private final ObjectList<ParentRule> nodes = new ObjectList<>();

    /**
     * Initializes a new instance of the {@link CssNodeCollection} class.
     *
     * @param styleSheet The style sheet.
     */
    public CssNodeCollection(StyleSheet styleSheet) {}

    /**
     * Gets the number of nodes in the collection.
     */
    @Override
    public long getCount() {
        return this.nodes.size();
    }

    /**
     *  Gets the node at the specified index.
     */
    @Override
    public ParentRule getItem(int index) {
        // Out-of-range indexes, including any index on an empty collection, return null instead of
        // throwing.
        if (index < 0 || index > this.nodes.size() - 1) {
            return null;
        }
        return this.nodes.get_Item(index);
    }

    /**
     * @return An enumerator that iterates through the collection.
     */
    @Override
    public ResettableIterator<ParentRule> iterator() {
        return this.nodes.iterator();
    }

    public IIterator getEnumerator() {
        return this.iterator();
    }

    /**
     * Adds the specified node to the collection.
     */
    public void add(ParentRule input) {
        this.nodes.addItem(input);
    }

    /**
     * Inserts the specified node at the given index into the collection.
     */
    public void insert(int index, ParentRule node) {
        this.nodes.insertItem(index, node);
    }

    public void removeAt(int index) {
        this.nodes.removeAt(index);
    }

    /**
     * Removes the specified node from the collection.
     */
    public void remove(ParentRule node) {
        // Nodes that are not AbstractCssNode instances are cast to null before removal.
        this.nodes.removeItem(ValueConverter.tryCast(node, AbstractCssNode.class));
    }

    /**
     * Returns a <see cref="String"></see> that represents this instance.
     *
     * @return A <see cref="String"></see> that represents this instance.
     */
    @Override
    public String toString() {
        // An empty collection prints as an empty string; otherwise texts are joined with ", ", for
        // example two rules give "a, b".
        if (this.getCount() == 0) {
            return StringHelper.empty;
        }

        TextBuilder text = new TextBuilder();
        text.append(this.getItem(0).cssText());

        long m = this.getCount();
        for (int i = 1; i < m; i++) {
            text.append(", ");
            text.append(this.getItem(i).cssText());
        }

        return text.toString();
    }
}
