package com.belvovio.metadata.internal.digest;

import java.util.Comparator;

/**
 * Orders items only by the rank of their key; items with the same rank compare as equal.
 */
class ItemOrderComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        OrderedItem firstItem = (OrderedItem)first;
        OrderedItem secondItem = (OrderedItem)second;
        int firstRank = OrderRanks.rankOf(firstItem.key);
        int secondRank = OrderRanks.rankOf(secondItem.key);
        if (firstRank > secondRank) {
            return 1;
        } else {
            return secondRank > firstRank ? -1 : 0;
        }
    }
}
