package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ResettableIterator;
import com.aspose.tasks.private_.collections.SortedDictionary;
import com.aspose.tasks.private_.system.OrderedKey;

/**
 * Iterator for nested list structure. Supports next() and hasNext().
 */
final class NestedListIterator implements ResettableIterator {
    private final SortedDictionary<OrderedKey, ItemList<ListItem>> outerList;
    private final int startIndex;
    private final OrderedKey endKey = new OrderedKey();
    private OrderedKey currentKey = new OrderedKey();
    private int outerIndex;
    private ItemList<ListItem> currentInner;
    /**
     * Starts at -1 so the first hasNext() moves to index 0 of the starting inner list.
     */
    private int innerIndex = -1;
    private ListItem currentItem;

    /**
     * Creates a new iterator over the given range.
     *
     * @param outerList   the nested list structure
     * @param startIndex  the outer index to start from
     * @param endKeyValue the key that bounds the iteration
     */
    public NestedListIterator(SortedDictionary<OrderedKey, ItemList<ListItem>> outerList, int startIndex, OrderedKey endKeyValue) {
        this.outerList = outerList;
        // Bounds are copied so later changes to the caller's key do not move the end of the range.
        endKeyValue.copyTo(endKey);
        this.startIndex = startIndex;
        outerIndex = startIndex;
        ((OrderedKey)this.outerList.getKeys().get(startIndex)).copyTo(currentKey);
        currentInner = this.outerList.get_Item(currentKey.copy());
    }

    @Override
    public final void dispose() {
        // Nothing to release.
    }

    @Override
    public final boolean hasNext() {
        if (outerIndex >= outerList.size()) {
            return false;
        }
        // Iteration stops once the current outer key is past endKey; an outer entry whose key
        // equals endKey is still visited.
        if (OrderedKey.isAfter(currentKey, endKey)) {
            return false;
        }

        // More items in current inner list?
        if (innerIndex < currentInner.size() - 1) {
            innerIndex++;
            currentItem = currentInner.get(innerIndex);
            return true;
        }

        // Move to next outer position
        outerIndex++;
        if (outerIndex >= outerList.size()) {
            return false;
        }

        ((OrderedKey)outerList.getKeys().get(outerIndex)).copyTo(currentKey);
        if (OrderedKey.isAfter(currentKey, endKey)) {
            return false;
        }

        // The next outer list is used without a size check; an empty inner list here would make
        // get(0) fail.
        currentInner = outerList.get_Item(currentKey.copy());
        innerIndex = 0;
        currentItem = currentInner.get(innerIndex);
        return true;
    }

    public final ListItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void remove(){
        throw new UnsupportedOperationException();
    }

    /**
     * Resets iterator to initial state.
     */
    @Override
    public final void reset() {
        outerIndex = startIndex;
        ((OrderedKey)outerList.getKeys().get(startIndex)).copyTo(currentKey);
        currentInner = outerList.get_Item(currentKey.copy());
        // The stored item is left unchanged until the next hasNext() call replaces it.
        innerIndex = -1;
    }

	
	@Override
	public Object next() {
		return getCurrentItem();
	}
}
