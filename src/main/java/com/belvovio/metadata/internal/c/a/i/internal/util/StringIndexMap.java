package com.belvovio.metadata.internal.c.a.i.internal.util;

/**
 * Map implementation from <code>String</code> to its index in <code>String</code> array initialized in
 * constructor. Lookup is performed by open addressing with linear probing.
 */
public final class StringIndexMap {

    static class Entry {
        final String key;
        final int index;

        Entry(String key, int index) {
            assert key != null;
            this.key = key;
            this.index = index;
        }
    }

    private final String[] keys;
    private final Entry[] table;
    private final int mask;

    /**
     * The keys array is kept as passed. A key that appears twice throws IllegalArgumentException.
     */
    public StringIndexMap(String... keys) {
        this.keys = keys;
        int key, hash;
        // The table is always a power of two and at least twice the key count, so probing always
        // reaches an empty slot and stops.
        int size = tableSize(this.keys.length);
        table = new Entry[size];
        mask = size - 1;
        for (int i = 0; i < this.keys.length; ++i) {
            String value = this.keys[i];
            assert value != null : "The map doesn't accept null keys.";
            for (hash = hash(value.hashCode());; ++hash) {
                key = hash & mask;
                Entry entry = table[key];
                if (entry == null) {
                    table[key] = new Entry(value, i);
                    break;
                } else if (entry.key.equals(value))
                    throw new IllegalArgumentException("duplicate key: " + value);
            }
        }
    }

    public int indexOf(String key) {
        int index;
        if (key == null) return -1;
        for (int hash = hash(key.hashCode());; ++hash) {
            index = hash & mask;
            Entry entry = table[index];
            // An empty slot ends the probe chain, so the key is absent.
            if (entry == null)
                return -1;
            else if (entry.key.equals(key))
                return entry.index;
        }
    }


    /**
     * Spreads the bits of a hash code.
     *
     * @param key value to calculate hash from
     * @return spread hash code for the integer value
     */
    private static int hash(int key) {
        key ^= (key >>> 20) ^ (key >>> 12);
        return key ^ (key >>> 7) ^ (key >>> 4);
    }

    private static int tableSize(int count) {
        if (count < 0x20000000) {
            // Doubles the highest one-bit of the count: 5 keys give 4 << 2 = 16 slots, and an
            // empty array gives 4.
            return Integer.highestOneBit(Math.max(count, 1)) << 2;
        } else {
            assert (count < 0x40000000) : "collection too large";
            return 0x40000000;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(keys.length * 16).append('{');
        for (String key : keys)
            sb.append(key).append(" : ")
                    .append(indexOf(key))
                    .append("\r\n");
        return sb.append('}').toString();
    }
}
