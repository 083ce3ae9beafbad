package com.belvovio.metadata.internal.support.ms.lang;

/**
 * Associates strings with indexes
 */
public final class StringIndexMap {

    /**
     * Kept so toString can list the keys in their original order; the index stored for each key is
     * its position in this array.
     */
    private final String[] keys;
    private final int tableMask;
    private final Entry[] table;

    /**
     * Initializes a new instance of {@link StringIndexMap} with the specified keys.
     *
     * @param keys Input string values
     * @throws IllegalArgumentException Duplicate key found
     */
    public StringIndexMap(String... keys) {
        this.keys = keys;
        // Sizes the open-addressing table to between 2 and 4 times the key count, and always to a
        // power of two so tableMask can replace a modulo. The table keeps at least one empty slot,
        // so every probe ends.
        int tableSize = tableSizeFor(this.keys.length);
        this.table = new Entry[tableSize];
        this.tableMask = tableSize - 1;
        // The counter advances only after a key is placed, so each key is retried along its probe
        // sequence until it lands in an empty slot or meets a duplicate.
        for (int i = 0; i < this.keys.length; ) {
            String key = this.keys[i];
            assert key != null : "The map doesn't accept null keys.";
            // Linear probing: a collision moves to the next slot, and the mask wraps the probe
            // past the end of the table.
            int h = hash(key.hashCode());
            while (true) {
                int index = h & tableMask;
                Entry entry = this.table[index];
                if (entry == null) {
                    this.table[index] = new Entry(key, i);
                    ++i;
                    break;
                }
                if (!entry.key.equals(key)) {
                    h++;
                    continue;
                }
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }
    }

    /**
     * Returns index that corresponds to the given key, if available; otherwise, -1.
     *
     * @param key Input string
     * @return Found index or -1 if not found.
     */
    public int indexOf(String key) {
        if (key != null) {
            int h = hash(key.hashCode());
            // The probe ends at the first empty slot; because entries are never removed, a key
            // cannot lie past that gap.
            while (true) {
                int index = h & tableMask;
                Entry entry = table[index];
                if (entry == null) {
                    return -1;
                }
                if (!entry.key.equals(key)) {
                    h++;
                    continue;
                }
                return entry.index;
            }
        }
        return -1;
    }

    /**
     * Spreads the high bits of hashCode into the low bits, because only the bits under tableMask
     * choose the slot.
     */
    private static int hash(int h) {
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    /**
     * For example, 5 keys give highestOneBit 4, shifted left by 2 to make 16 slots. Zero keys give
     * highestOneBit 0, so the table is given 1 empty slot and tableMask is 0; indexOf then returns
     * -1.
     */
    private static int tableSizeFor(int cap) {
        if (cap < (1 << 29)) {
            return Math.max(Integer.highestOneBit(cap) << 2, 1);
        } else {
            assert cap < (1 << 30) : "collection too large";
            return 1 << 30;
        }
    }

    /**
     * Returns a string representation of this object.
     *
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(16 * keys.length).append('{');
        for (String key : keys) {
            builder.append(key).append(" : ").append(indexOf(key)).append("\r\n");
        }
        return builder.append('}').toString();
    }

    static class Entry {

        final String key;
        final int index;

        Entry(String key, int index) {
            assert key != null;
            this.key = key;
            this.index = index;
        }
    }
}
