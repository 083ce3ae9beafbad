/*
 * Holds an ordered list of selectors for one rule. Every selector passed to add gets this list's
 * owning rule set on it before it is stored. toString joins the selector texts with ", ", which
 * StyleRule returns as its selector text. Reads by an out-of-range index return null instead of
 * throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selectable;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selector2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ResettableIterator;

/// Represents a list of selectors.
public class SelectorList implements Enumerable<Selectable> {
    /**
     * StyleRule and PageRule each pass themselves here, so selectors added later point back at
     * that rule.
     */
    private CssRule owner;

    /**
     * Items are stored under the Selectable type, but add only accepts Selector2.
     */
    private ObjectList<Selectable> selectables = new ObjectList<Selectable>();

    /// Initializes a new instance of the {@link SelectorList} class.
      public SelectorList(CssRule owner)
    {
        this.owner = owner;
    }

    /// Gets the number of selectors currently in the list.
    public int getCount()
    {
        return this.selectables.size();
    }

    public Selectable getItem(int index)
    {
        // The upper bound rejects index == size. On an empty list size() - 1 is -1, so every index
        // returns null.
        if (index < 0 || index > this.selectables.size() - 1) {
            return null;
        }
        return this.selectables.get_Item(index);
    }

    @Override
    public ResettableIterator<Selectable> iterator()
    {
        return this.selectables.iterator();
    }

    /// Returns a <see cref="String"></see> that represents this instance.
    @Override
    public String toString()
    {
        // An empty list gives an empty string. PageRule checks the count first and then prints a
        // bare "@page".
        if (this.getCount() == 0)
        {
            return StringHelper.empty;
        }

        TextBuilder text = new TextBuilder();
        // The first item has no separator in front of it. For the selectors a, b, c the result is
        // "a, b, c".
        text.append(this.getItem(0).getSelectorText());

        int m = this.getCount();
        for (int i = 1; i < m; i++)
        {
            text.append(", ");
            text.append(this.getItem(i).getSelectorText());
        }

        return text.toString();
    }

    public IIterator getEnumerator() {
        return this.iterator();
    }

    /// Adds a selector to the list.
    public void add(Selector2 selector)
    {
        // The owner is set before the selector is stored, so it never sits in the list with a
        // stale owner.
        selector.setOwner(this.owner);
        this.selectables.addItem(selector);
    }
}
