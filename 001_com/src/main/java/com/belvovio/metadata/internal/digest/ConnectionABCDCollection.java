/*
 * Attaches connection ABCD rows to the collection's section by setting each item's owner parent,
 * then reports the item's position from the backing list.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;

public class ConnectionABCDCollection extends CollectionBase {
    private SectionContext source;

    ConnectionABCDCollection(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    public int addConnectionABCD(ConnectionABCD connectionABCD) {
        connectionABCD.getOwner().setParent(source);
        return ListSearch.indexOf(getList(), connectionABCD);
    }
}
