/*
 * Declares an indexed collection of ParentRule entries; getLength returns a long, while getItem
 * takes an int index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.IntegerCollection;

public interface CssRuleList extends IntegerCollection<ParentRule> {
    long getLength();

    ParentRule getItem(int index);
}
