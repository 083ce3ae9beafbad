/*
 * Interns strings so that equal text yields one shared String instance, using a chained hash table
 * whose bucket count is always mask + 1, a power of two. Both intern overloads hash length, seed
 * and characters in the same way, so a String and a char range with the same content reach the
 * same entry. Empty input returns "" and is never stored. addEntry prepends to a bucket chain and
 * calls grow to double the buckets once the entry count reaches the bucket count.
 */
package com.belvovio.metadata.internal.shapes;

class StringTable
{
    private int size;
    private StringEntry[] buckets;
    private int seed;
    private int mask = 31;

    public StringTable()
    {
        buckets = new StringEntry[mask + 1];
        double val1 = CellAddressFormatter.toDouble(DateValue.now(), false);
        seed = (int)(val1 - (long)val1) * 24 * 3600 * 1000;
    }

    public String intern(String value)
    {
        if (value == null)
            return "";
        // For a non-empty string the hash starts from its length, matching the numChars start in
        // the char-array overload.
        int charLen = value.length();
        if (charLen == 0)
            return "";
        int hash = charLen + seed;
        for (int i = 0; i < value.length(); i++)
        {
            // Shift binds tighter than xor, so each step adds (hash << 7) ^ c; overflow simply
            // wraps in int arithmetic.
            hash += hash << 7 ^ value.charAt(i);
        }

        // These shifts fold high bits into the low ones, because the bucket index keeps only the
        // bits under mask.
        hash -= hash >> 17;
        hash -= hash >> 11;
        hash -= hash >> 5;

        // Masking keeps the index in range even for a negative hash: with mask 31, hash -5 gives
        // 27.
        int index = hash & mask;
        for (StringEntry ste = buckets[index]; ste != null; ste = ste.next)
        {
            // The stored hash is compared first as a cheap filter before the full text comparison.
            if (ste.hash == hash)
            {
                if (ste.value.equals(value))
                    return ste.value;
            }
        }
        return addEntry(value, hash);
    }

    public String intern(char[] chars, int index, int numChars)
    {
        if (numChars == 0)
            return "";
        int hash = numChars + seed;
        // Folding in the first char before the loop gives the same hash as the String overload's
        // loop over every char. The numChars check above guarantees that char exists.
        hash += hash << 7 ^ chars[index];
        int end = index + numChars;
        for (int i = index + 1; i < end; i++)
        {
            hash += hash << 7 ^ chars[i];
        }

        hash -= hash >> 17;
        hash -= hash >> 11;
        hash -= hash >> 5;

        int i2 = hash & mask;
        for (StringEntry ste = buckets[i2]; ste != null; ste = ste.next)
        {
            if (ste.hash == hash)
            {
                if (equalsChars(ste.value, chars, index, numChars))
                    return ste.value;
            }
        }
        // A new String is built from the range only when no entry matches, so repeated lookups of
        // the same chars allocate nothing.
        return addEntry(new String(chars, index, numChars), hash);
    }

    private String addEntry(String value, int hash)
    {
        int index = hash & mask;
        // The new entry is pushed onto the front of its bucket's chain.
        StringEntry ste = new StringEntry(value, hash, buckets[index]);
        buckets[index] = ste;
        // With mask 31 the 32nd entry sees size 31 before the increment, so the table grows to 64
        // buckets; the next growth comes at the 64th entry.
        if (size++ == mask)
            grow();
        return ste.value;
    }

    private void grow()
    {
        int newmask = mask * 2 + 1;
        StringEntry[] oldb = buckets;
        StringEntry[] newb = new StringEntry[newmask + 1];
        for (int j = 0; j < oldb.length; j++)
        {
            StringEntry e = oldb[j];
            while (e != null)
            {
                // Entries are rehashed from their stored hash, not from their text; an entry's new
                // bucket is its old index or that index plus the old bucket count.
                int newi = e.hash & newmask;
                StringEntry n = e.next;
                e.next = newb[newi];
                newb[newi] = e;
                e = n;
            }
        }
        buckets = newb;
        mask = newmask;
    }

    private static boolean equalsChars(String s, char[] chars, int start, int length)
    {
        // The length check comes first so the loop never reads past the requested range.
        if (s.length() != length)
            return false;
        for (int j = 0; j < s.length(); j++)
        {
            if (s.charAt(j) != chars[start + j])
                return false;
        }
        return true;
    }

    private class StringEntry
    {
        final int hash;
        final String value;
        StringEntry next;

        public StringEntry(String value, int hash, StringEntry next)
        {
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }
}
