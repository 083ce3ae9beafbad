/*
 * Maps each string in a fixed key array to its position, using open addressing with linear probing
 * over a power-of-two table. The constructor inserts the keys in array order and rejects
 * duplicates. indexOf follows the same probe sequence and stops at the first empty slot. hash
 * mixes the high bits of String.hashCode into the low bits that mask keeps.
 */
package com.belvovio.metadata.internal.lookup;

/**
 * Open-addressing map from string keys to their positions in the key array.
 */
public final class StringIndexMap {
    /**
     * Holds a key together with its position in the keys array.
     */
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
    /**
     * Equals size - 1; because the size is a power of two, index & mask always picks a slot in
     * range.
     */
    private final int mask;

    /**
     * Creates a map for the specific keys.
     *
     * @param keys key values without duplicates, {@code null} values are not supported
     */
    public StringIndexMap(String... keys) {
        this.keys = keys;
        // For fewer than 2^29 keys the table has more than twice as many slots as keys, so an
        // empty slot always exists and both probe loops end.
        int size = tableSize(this.keys.length);
        table = new Entry[size];
        mask = size - 1;
        for (int i = 0, len = this.keys.length; i < len; ++i) {
            String key = this.keys[i];
            assert key != null : "The map doesn't accept null keys.";
            int index = hash(key.hashCode());
            // Each probe moves to the next slot. index may overflow past Integer.MAX_VALUE, but &
            // mask still yields a valid slot.
            for (; ; ++index) {
                int slot = index & mask;
                Entry e = table[slot];
                if (e == null) {
                    table[slot] = new Entry(key, i);
                    break;
                }
                if (e.key.equals(key)) {
                    throw new IllegalArgumentException("duplicate key: " + key);
                }
            }
        }
    }

    public int indexOf(String key) {
        // A null key returns -1 instead of throwing, while the constructor does not accept null
        // keys.
        if (key == null) {
            return -1;
        }
        int index = hash(key.hashCode());
        for (; ; ++index) {
            int slot = index & mask;
            Entry e = table[slot];
            // An empty slot ends the probe chain, so the key is absent.
            if (e == null) {
                return -1;
            }
            if (e.key.equals(key)) {
                return e.index;
            }
        }
    }

    private static int hash(int h) {
        // Folds higher hash bits into the low ones, so that keys differing only in high bits are
        // spread over the slots of a small table.
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    /**
     * Highest one bit shifted by 2; for example 5 keys give 4 << 2 = 16 slots, and 0 keys give 4.
     */
    private static int tableSize(int len) {
        if (len < (1 << 29)) {
            return Integer.highestOneBit(Math.max(len, 1)) << 2;
        }
        // From 2^29 keys on, the size is capped at 2^30 slots.
        assert len < (1 << 30) : "collection too large";
        return 1 << 30;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(keys.length * 16).append('{');
        for (String key : keys) {
            // Prints each key with its looked-up index, one per line, with lines separated by
            // CRLF.
            sb.append(key).append(" : ").append(indexOf(key)).append("\r\n");
        }
        return sb.append('}').toString();
    }
}
