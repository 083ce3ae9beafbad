/*
 * Keeps BoundedItem entries in the list held by ListBase and answers lookups on it: where an item
 * sits, which item is at an index, and whether any item's bounds contain an offset.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.collections.generic.ListHelper;

class BoundedItemList extends ListBase<BoundedItem> {
    public BoundedItemList() {
        super();
    }

    public int indexOf(final BoundedItem boundedItem) {
        return ListHelper.indexOf(this.getList(), boundedItem);
    }

    public BoundedItem get2(final int index) {
        return (BoundedItem) super.getList().get(index);
    }

    /**
     * Scans in list order and returns true at the first item whose bounds contain the offset; an
     * empty list gives false.
     */
    boolean containsOffset(long offset) {
        for (BoundedItem item : super.getList()) {
            if (item.getBounds().contains(offset)) {
                return true;
            }
        }
        return false;
    }
}
