/*
 * Holds DomNode items in a list that is enumerated through a ListEnumerator over itself and that
 * returns the last item, or null rather than failing when the list is empty.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DomNode;
import com.belvovio.metadata.internal.c.a.s.internal.enumerators.ListEnumerator;

class SourceItemList extends ItemList<DomNode> {
    @Override
    public final Enumerator<DomNode> getEnumerator() {
        return new ListEnumerator(this);
    }

    public final DomNode getLastItem() {
        if (size() == 0) {
            return null;
        }
        return get_Item(size() - 1);
    }
}
