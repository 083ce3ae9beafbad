/*
 * Adds typed access to the CollectionBase list: a ListItem's position through ListHelper.indexOf,
 * and the item at a given index.
 */
package com.belvovio.metadata.internal.digest;

class ItemList2 extends CollectionBase {
    int indexOfItem(ListItem item) {
        return com.belvovio.metadata.internal.digest.base.system.collections.ListHelper.indexOf(getList(), item);
    }

    ListItem itemAt(int index) {
        return (ListItem) getList().get(index);
    }
}
