/*
 * Interns strings so that equal text shares one String instance, using a chained hash table whose
 * bucket count is always a power of two. Both intern overloads compute the same hash for the same
 * characters and then search that bucket's chain. On a miss, addEntry links a new entry at the
 * chain head and grows the table once it holds as many entries as there are buckets. Null and
 * empty input return the empty literal and are never stored.
 */
package com.belvovio.metadata.internal.visio;

public class StringPool {
    /**
     * Bucket heads; the array length is always mask + 1.
     */
    private Entry[] table;
    private int size;
    /**
     * Bucket count minus one; it starts at 31 for 32 buckets and stays of the form 2^n - 1, so
     * hash & mask selects a bucket.
     */
    private int mask = 31;
    /**
     * Added to the starting hash in both intern overloads, so both produce the same hash for the
     * same text.
     */
    private int hashOffset;

    public StringPool() {
        this.table = new Entry[this.mask + 1];

        double days = DateUtils.toDays(PdfObject.now(), false);
        days -= (long) days;
        this.hashOffset = (int) days * 24 * 3600 * 1000;
    }

    // Returns the pooled instance equal to the given string, adding it if absent.
    public String intern(String value) {
        if (value == null) {
            return "";
        } else {
            int hash = value.length();
            if (hash == 0) {
                return "";
            } else {
                hash += this.hashOffset;

                for (int i = 0; i < value.length(); ++i) {
                    hash += hash << 7 ^ value.charAt(i);
                }

                // These shifts fold high bits into the low bits that hash & mask uses; the char[]
                // overload must repeat exactly these steps, or a string added through one overload
                // would be missed by the other.
                hash -= hash >> 17;
                hash -= hash >> 11;
                hash -= hash >> 5;

                // The mask keeps the index non-negative even for a negative hash: -5 & 31 is 27.
                Entry entry = this.table[hash & this.mask];

                while (entry != null) {
                    if (entry.hash == hash && entry.value.equals(value)) {
                        return entry.value;
                    }

                    entry = entry.next;
                }

                return this.addEntry(value, hash);
            }
        }
    }

    // Same as intern(String) for the characters value[start .. start + length).
    public String intern(char[] value, int start, int length) {
        if (length == 0) {
            return "";
        } else {
            int hash = length + this.hashOffset;
            // The first character is mixed in separately and the loop handles the rest, which
            // gives the same result as the single loop in intern(String).
            hash += hash << 7 ^ value[start];

            for (int i = start + 1; i < start + length; ++i) {
                hash += hash << 7 ^ value[i];
            }

            hash -= hash >> 17;
            hash -= hash >> 11;
            hash -= hash >> 5;

            Entry entry = this.table[hash & this.mask];

            while (entry != null) {
                if (entry.hash == hash && matches(entry.value, value, start, length)) {
                    return entry.value;
                }

                entry = entry.next;
            }

            // Only a miss copies the characters into a new String.
            return this.addEntry(new String(value, start, length), hash);
        }
    }

    private String addEntry(String str, int hash) {
        int index = hash & this.mask;
        Entry e = new Entry(str, hash, this.table[index]);
        this.table[index] = e;
        // The post-increment compares the old count: with 32 buckets, the 32nd entry sees 31 == 31
        // and triggers growth to 64 buckets.
        if (this.size++ == this.mask) {
            this.resize();
        }

        return e.value;
    }

    // Doubles the bucket count and rehashes all entries.
    private void resize() {
        // A mask of 31 becomes 63; each entry's stored hash is reused, so no string is hashed
        // again from its characters.
        int newMask = this.mask * 2 + 1;

        Entry[] oldTable = this.table;
        Entry[] newTable = new Entry[newMask + 1];

        for (int i = 0; i < oldTable.length; ++i) {
            Entry entry = oldTable[i];

            while (entry != null) {
                int index = entry.hash & newMask;
                Entry next = entry.next;
                // Entries are pushed onto the head of their new bucket, so chain order can
                // reverse, which lookups do not depend on.
                entry.next = newTable[index];
                newTable[index] = entry;
                entry = next;
            }
        }

        this.table = newTable;
        this.mask = newMask;
    }

    private static boolean matches(String a, char[] b, int start, int length) {
        // Differing lengths are rejected at once, before any character comparison.
        if (a.length() != length) {
            return false;
        } else {
            for (int i = 0; i < a.length(); ++i) {
                if (a.charAt(i) != b[start + i]) {
                    return false;
                }
            }

            return true;
        }
    }

    private class Entry {
        final String value;
        final int hash;
        Entry next;

        public Entry(String value, int hash, Entry next) {
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }
}
