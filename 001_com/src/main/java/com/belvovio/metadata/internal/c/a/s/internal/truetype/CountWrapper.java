/*
 * Answers count thresholds on the wrapped CountedCollection and reads getCount again on each call:
 * hasItems means at least one item, and hasAtLeast(i) means count >= i.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

class CountWrapper {
    private CountedCollection collection;

    public CountWrapper(CountedCollection collection) {
        this.collection = collection;
    }

    public final boolean hasItems() {
        return this.collection.getCount() > 0;
    }

    public final boolean hasAtLeastTwo() {
        return hasAtLeast(2);
    }

    public final boolean hasAtLeast(int i) {
        return this.collection.getCount() >= i;
    }
}
