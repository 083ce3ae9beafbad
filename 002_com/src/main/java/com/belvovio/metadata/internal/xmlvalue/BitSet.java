package com.belvovio.metadata.internal.xmlvalue;

import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.ArrayBase;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.MathUtil;

/**
 * A set of bits kept 32 to a word; setting a bit beyond the last word grows the storage.
 */
public final class BitSet {

    private int size;

    private long[] words;

    private BitSet() {
    }

    /**
     * Initializes a new instance.
     *
     * @param size The maximum number of indexes.
     */
    public BitSet(int size) {
        this.size = size;
        // Rounds up to whole 32-bit words: size 32 gives 63 >> 5 = 1 word, size 33 gives 64 >> 5 =
        // 2, size 0 gives none.
        this.words = new long[wordIndex(size + 31)];
    }

    /**
     * Gets the length of this bit set.
     *
     * @return An integer value.
     */
    public final int length() {
        return size;
    }

    /**
     * Returns true if the bit is set at the given index.
     *
     * @param index The index.
     * @return True if the bit at the given index is set to 1; otherwise, false.
     */
    public final boolean get(int index) {
        return isSet(index);
    }

    /**
     * Clears all bits in this bit set.
     */
    public final void clearAll() {
        // Zeroes the words but keeps the storage length and size.
        for (int i = words.length; i-- > 0; ) {
            words[i] = ((long) 0);
        }
    }

    /**
     * Sets a bit at the given index.
     *
     * @param index The index.
     */
    public final void set(int index) {

        // set never changes size, so get and isSet still report false for indexes at or above
        // size, even after storage grows.
        int windex = wordIndex(index);
        ensureCapacity(windex + 1);
        // Index 37 lands in word 1 (37 >> 5) at bit 5 (37 & 31).
        words[windex] |= (1L << ((int) (index & 31 & 31)));
        // Each long holds only 32 bits; the mask keeps the upper half zero.
        words[windex] &= 0xFFFFFFFFL;
    }

    /**
     * Returns a Boolean value specifying whether or not a bit is set at the given index.
     *
     * @param index The index.
     * @return True if the bit at the given index is set to 1; otherwise, false.
     */
    public final boolean isSet(int index) {
        boolean returnValue = false;

        if (index < size) {
            int windex = wordIndex(index);
            returnValue = (words[windex] & 0xFFFFFFFFL & (1L << (index & 31)) & 0xFFFFFFFFL)
                    != 0;
        }
        return returnValue;
    }

    /**
     * Returns the index of the next bit in the bit set after 'index' that has a value of 1.
     * -1 is returned if no element with the value of 1 is found.
     *
     * @param index The index.
     * @return The index of the bit.
     */
    public final int nextSetBit(int index) {
        // The search starts after index, so passing -1 scans from bit 0.
        index++;
        if (index == size) {
            return -1;
        }

        int windex = wordIndex(index);
        int offset = (index & 31);
        // Example: with bit 37 set, nextSetBit(30) shifts word 0 right by 31 and finds zero. It
        // then moves to word 1 with offset 0 and returns 1 * 32 + 5 = 37.
        long w = ((words[windex] & 0xFFFFFFFFL) >> offset & 0xFFFFFFFFL);

        while ((w & 0xFFFFFFFFL) == 0) {
            windex++;
            if (windex == words.length) {
                return -1;
            }
            offset = 0;
            w = words[windex];
        }

        while ((w & 1 & 0xFFFFFFFFL) == 0) {
            w = (w & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL;
            offset++;
        }

        return (windex << 5) + offset;
    }

    /**
     * Performs an AND operation on this bit set with the specified bit set.
     *
     * @param other The bit set to AND with this bit set.
     */
    public final void andWith(BitSet other) {
        // ANDing a set with itself changes nothing.
        if (this == other) {
            return;
        }
        int oldWords = words.length;
        int otherWords = other.words.length;
        int newWords = oldWords > otherWords ? otherWords : oldWords;
        int k = newWords;
        while (k-- > 0) {
            words[k] &= other.words[k] & 0xFFFFFFFFL;
        }
        // Words past the shorter set's length are cleared; the storage length is unchanged.
        while (oldWords > newWords) {
            words[--oldWords] = ((long) 0);
        }
    }

    /**
     * Performs an OR operation on this bit set with the specified bit set.
     *
     * @param other The bit set to OR with this bit set.
     */
    public final void orWith(BitSet other) {
        if (this == other) {
            return;
        }

        // Grows to the other set's word count first, so every index below newLength is valid.
        int newLength = other.words.length;
        ensureCapacity(newLength);

        for (int k = newLength; k-- > 0; ) {
            words[k] |= other.words[k];
            words[k] &= 0xFFFFFFFFL;
        }
    }

    /**
     * Returns a hash code value for this bit set.
     *
     * @return An integer hash code value for this bit set.
     */
    @Override
    public int hashCode() {
        int hash = 1234;
        for (int i = words.length; --i >= 0; ) {
            hash ^= words[i] * (i + 1);
        }
        return ((int) ((hash >> 32L) ^ hash));
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param obj The object to which to compare.
     * @return True if the objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Size is not compared. Sets of 1 and 2 words are equal when the second word is zero.
        BitSet set = (BitSet) obj;

        int commonWords = words.length > set.words.length
                ? set.words.length
                : words.length;

        for (int i = commonWords; i-- > 0; ) {
            if ((words[i] & 0xFFFFFFFFL) != (set.words[i] & 0xFFFFFFFFL)) {
                return false;
            }
        }

        if (words.length > commonWords) {
            for (int i = words.length; i-- > commonWords; ) {
                if ((words[i] & 0xFFFFFFFFL) != 0) {
                    return false;
                }
            }
        } else {
            for (int i = set.words.length; i-- > commonWords; ) {
                if ((set.words[i] & 0xFFFFFFFFL) != 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Clones this bit set.
     *
     * @return A clone of this bit set.
     */
    public final BitSet copy() {
        BitSet bitSetCopy = new BitSet();
        bitSetCopy.size = size;
        // The words array is cloned, so the copy and the original change independently.
        bitSetCopy.words = ObjectConverter.convertValue(ArrayBase.wrap(words).deepClone(), long[].class);
        return bitSetCopy;
    }

    /**
     * Gets a value indicating whether this bit set is empty.
     *
     * @return True if the set is empty; otherwise, false.
     */
    public final boolean isEmpty() {
        long word = 0;
        // Scans all words, including any grown beyond size.
        for (int i = 0; i < words.length; ++i) {
            word |= words[i];
            word &= 4294967295L;
        }
        return (word & 0xFFFFFFFFL) == 0;
    }

    /**
     * Determines whether the specified bit set intersects with this bit set.
     *
     * @param b The bit set to check against this bit set.
     * @return True if one or more bits in the two BIT sets match; otherwise, false.
     */
    public final boolean intersects(BitSet b) {
        // Only words both sets have can share a bit.
        for (int i = MathUtil.min(words.length, b.words.length); --i >= 0; ) {
            if ((words[i] & b.words[i] & 0xFFFFFFFFL) != 0) {
                return true;
            }
        }
        return false;
    }

    private int wordIndex(int index) {
        return (index >> 5);
    }

    private void ensureCapacity(int newLength) {
        if (newLength > words.length) {
            // Doubles the current length unless more is needed. From 2 words, a request for 3
            // gives 4 and a request for 5 gives 5. From 0 words, doubling gives 0, so newLength is
            // used.
            int request = 2 * words.length;
            if (request < newLength) {
                request = newLength;
            }
            long[] w = new long[request];
            ArrayBase.copy(ArrayBase.wrap(words), ArrayBase.wrap(w), words.length);
            words = w;
        }
    }
}
