/*
 * Finds the position of an item key in the wrapped list by delegating to ListSearch.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.system.collections.ListSearch;

class ItemListWrapper extends CollectionBase
{
    int indexOf(ItemKey item)
    {
        return ListSearch.indexOf(getList(), item);
    }
}
