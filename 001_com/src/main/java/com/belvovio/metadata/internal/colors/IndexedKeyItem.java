/*
 * Pairs a KeyProvider with a mutable index and orders items by the provider's current key, so
 * sorting a collection of them arranges them by key.
 */
package com.belvovio.metadata.internal.colors;

class IndexedKeyItem implements Comparable
{
    private int index;
    private KeyProvider source;
    
    IndexedKeyItem(final KeyProvider source) {
        this.source = source;
        // -1 marks an item whose index has not been assigned through setIndex yet.
        this.index = -1;
    }
    
    int getIndex() {
        return this.index;
    }
    
    void setIndex(final int index) {
        this.index = index;
    }
    
    KeyProvider getSource() {
        return this.source;
    }
    
    int getKey() {
        return this.source.getKey();
    }
    
    @Override
    public int compareTo(final Object o) {
        // A null argument sorts after any item.
        if (o == null) {
            return -1;
        }
        final IndexedKeyItem other = (IndexedKeyItem)o;
        if (this.getKey() == other.getKey()) {
            return 0;
        }
        if (this.getKey() > other.getKey()) {
            return 1;
        }
        return -1;
    }
}
