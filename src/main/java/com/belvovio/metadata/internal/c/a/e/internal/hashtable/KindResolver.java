/*
 * Maps each key passed to the constructor to its position in that array, using an open-addressed
 * hash table with linear probing. The constructor fills the slots once, and indexOf then only
 * reads them. indexOf returns -1 for null or absent keys.
 */
package com.belvovio.metadata.internal.c.a.e.internal.hashtable;

public final class KindResolver {
    private final String[] keys;
    private final Entry[] slots;
    private final int mask;

    public KindResolver(String... keys) {
        this.keys = keys;
        // The size is the highest power of two not above the key count, times four. For example, 5
        // keys give 4 << 2 = 16 slots. At most half the slots are filled, so probing always
        // reaches an empty slot.
        int tableSize = tableSizeFor(this.keys.length);
        slots = new Entry[tableSize];
        mask = tableSize - 1;
        int i = 0;
        while (i < this.keys.length) {
            String k = this.keys[i];
            assert k != null : "The map doesn't accept null keys.";
            int h = spreadHash(k.hashCode());
            // open addressing with linear probing
            while (true) {
                // The mask is valid because the table size is a power of two, and it keeps the
                // slot nonnegative even if h++ overflows.
                int slot = h & mask;
                Entry slotAtIndex = slots[slot];
                if (slotAtIndex == null) {
                    slots[slot] = new Entry(k, i);
                    i++;
                    break;
                } else if (slotAtIndex.key.equals(k)) {
                    // A duplicate is rejected before i advances, so each index maps to exactly one
                    // slot.
                    throw new IllegalArgumentException("duplicate key: " + k);
                } else {
                    h++;
                }
            }
        }
    }

    public int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        int h = spreadHash(key.hashCode());
        while (true) {
            int slot = h & mask;
            Entry slotAtIndex = slots[slot];
            // An empty slot ends the probe, because insertion would have placed the key here.
            if (slotAtIndex == null) {
                return -1;
            }
            if (slotAtIndex.key.equals(key)) {
                return slotAtIndex.index;
            }
            h++;
        }
    }

    private static int spreadHash(int h) {
        // Folds the high bits into the low bits, since the mask uses only the low bits.
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    private static int tableSizeFor(int expectedSize) {
        if (expectedSize < 1 << (Integer.SIZE - 3)) {
            return Integer.highestOneBit(Math.max(expectedSize, 1)) << 2;
        }
        assert expectedSize < 1 << (Integer.SIZE - 2) : "collection too large";
        return 1 << (Integer.SIZE - 2);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(keys.length * 16).append('{');
        for (String k : keys) {
            sb.append(k).append(" : ").append(indexOf(k)).append("\r\n");
        }
        return sb.append('}').toString();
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
