/*
 * Stores a fixed-length sequence of bits packed 32 to an int, with bit i held in word i/32 at
 * position i%32. It offers per-bit access, bulk fill, in-place NOT/AND/OR/XOR, resizing, and
 * export to boolean, byte or int arrays. A version counter is bumped by every mutating method and
 * is captured by the nested enumerator, which refuses to continue once the array has changed. Byte
 * views treat each word as four little-endian bytes, so byte 0 is the low eight bits of word 0.
 */
package com.belvovio.metadata.internal.c.a.n.system.collections;

import com.belvovio.metadata.internal.engine.core.net.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.engine.core.net.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.engine.core.net.system.exceptions.NotImplementedException;

public final class BitArray implements DeepCloneable, ICollection {

    /**
     * Walks the owner's bits with a position that starts at -1. hasNext, not next, advances the
     * position and caches the bit, so each hasNext call consumes one bit. next only returns the
     * cached value and fails before the first hasNext or after the last one.
     */
    private static class BitArrayEnumerator implements DeepCloneable, IEnumerator, Cloneable

    {
        private BitArray owner;
        private boolean current;
        private int index;
        /**
         * Snapshot of the owner's version taken at construction; hasNext and reset compare against
         * it.
         */
        private int expectedVersion;

        @Override
        public Object deepClone() {
            return copy();
        }


        /**
         * Used only by clone, which fills every field itself.
         */
        private BitArrayEnumerator() {
        }

        public BitArrayEnumerator(BitArray
                                          bits) {
            index = -1;
            owner = bits;
            expectedVersion = bits.version;
        }

        @Override
        public Object next() {
            if (index == -1) {
                throw new InvalidOperationException("Enum not started");
            }
            if (index >= owner.size()) {
                throw new InvalidOperationException("Enum Ended");
            }


            return current;
        }

        @Override
        public boolean hasNext() {

            checkVersion();


            // Advances while a further bit exists; with size 3 successive calls move index from -1
            // to 0, 1 and 2, and the fourth call returns false.
            if (index < owner.size() - 1) {
                current = owner.get_Item(++index);

                return true;
            }

            // Parking index at size makes a later next throw the ended error instead of returning
            // the last bit again.
            index = owner.size();

            return false;
        }


        @Override
        public void reset() {

            // Reset still checks the version, so an enumerator cannot be rewound after the owner
            // changed.
            checkVersion();

            index = -1;
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }


        private void checkVersion() {

            if (expectedVersion != owner.version) {
                throw new InvalidOperationException();
            }
        }

        protected Object copy() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The copy shares the same owner and position, so it continues from the same bit and
            // is invalidated by the same changes.
            BitArrayEnumerator enumerator = new BitArrayEnumerator();
            enumerator.owner = owner;
            enumerator.current = current;
            enumerator.index = index;
            enumerator.expectedVersion = expectedVersion;
            return enumerator;
        }
    }

    /**
     * Backing store; it can be longer than (bitLength + 31) / 32 after setLength shrinks, and bits
     * past bitLength in the last used word are not kept at zero by not or setAll(true).
     */
    private int[] words;
    private int bitLength;
    /**
     * Incremented by each mutation so live enumerators can detect changes.
     */
    private int version = 0;

    /**
     * Extracts byte i from word i/4 at shift (i%4)*8; for i = 5 that is bits 8 to 15 of word 1.
     * The final & 255 drops the sign bits the arithmetic shift drags in when the byte sits at the
     * top of the word.
     */
    private byte readByte(int i) {
        int n = i / 4;
        int s = (i % 4) * 8;
        return (byte) (((words[n] & ((int) 255 << s)) >> s) & 255);
    }

    /**
     * Clears the eight target bits before OR-ing, and masks b with 255 so a negative byte's sign
     * extension does not spill into neighbouring bytes.
     */
    private void writeByte(int i, byte b) {
        int n = i / 4;
        int s = (i % 4) * 8;
        words[n] &= ~((int) 255 << s);
        words[n] |= (b & (int) 255) << s;
        version++;
    }

    /**
     * Binary operations require equal bit length, which also means both word arrays hold at least
     * (bitLength + 31) / 32 words.
     */
    private void checkCompatible(BitArray bitArray) {
        if (bitArray == null) {
            throw new ArgumentNullException();
        }
        if (bitArray.bitLength != bitLength) {
            throw new ArgumentException();
        }
    }

    /**
     * Adopts the given array as storage without copying it.
     */
    private BitArray(int[] array, int length) {
        this.words = array;
        this.bitLength = length;
    }

    @Override
    public int size() {
        return bitLength;
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    public boolean get_Item(int index) {
        return get(index);
    }

    public void set_Item(int index, boolean value) {
        set(index, value);
    }

    public int getLength() {
        return bitLength;
    }

    /**
     * Shrinking only lowers bitLength and keeps the words, so bits beyond the new length stay in
     * storage. Growing first makes sure enough words exist and that newly exposed bits read false.
     */
    public void setLength(int length) {
        if (this.bitLength == length) {
            return;
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException();
        }
        if (length > this.bitLength) {

            // Word counts are ceilings: 33 bits need (33 + 31) / 32 = 2 words.
            int newWordsBitLength = (length + 31) / 32;
            int oldWordsBitLength = (this.bitLength + 31) / 32;
            if (newWordsBitLength > this.words.length) {
                int[] newWords = new int[newWordsBitLength];
                // Only the words in use are copied; the rest of the new array is already zero.
                SystemArray.copyElements(SystemArray.wrap(this.words), 0, SystemArray.wrap(newWords), 0, oldWordsBitLength);
                this.words = newWords;

            } else {
                // Storage already has room, which only happens after an earlier shrink, so the
                // words past the old end may hold leftover bits and are zeroed.
                SystemArray.clearRange(SystemArray.wrap(this.words), oldWordsBitLength, newWordsBitLength - oldWordsBitLength);
            }


            // Zeros the unused high bits of the old last word, which not or setAll(true) may have
            // set, so newly exposed positions read false; old length 40 keeps only the low 8 bits
            // of word 1.
            int tail = this.bitLength % 32;
            if (tail > 0) {
                this.words[oldWordsBitLength - 1] &= ((1 << tail) - 1);
            }
        }

        this.bitLength = length;
        version++;
    }


    @Override
    public Object getSyncRoot() {
        return this;
    }

    /**
     * Copies only the words needed for the length, so a source with extra words after a shrink
     * yields a compact copy; version starts at zero.
     */
    public BitArray(BitArray bits) {
        if (bits == null) {
            throw new ArgumentNullException("bits");
        }
        this.bitLength = bits.bitLength;
        this.words = new int[(bitLength + 31) / 32];
        if (words.length == 1) {
            this.words[0] = bits.words[0];
        } else {
            SystemArray.copyElements(SystemArray.wrap(bits.words), 0, SystemArray.wrap(this.words), 0, words.length);
        }
    }

    @Override
    public Object deepClone() {
        return new BitArray(this);
    }


    /**
     * Sets each bit through set_Item, so every position goes through the range check in set.
     */
    public BitArray(boolean[] values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        bitLength = values.length;
        words = new int[(bitLength + 31) / 32];
        for (int i = 0; i < values.length; i++) {
            this.set_Item(i, values[i]);
        }
    }

    /**
     * Chooses the layout by the element type of the wrapped Java array. Boolean types get one
     * element per bit, byte types get the bits packed eight per element via readByte, and int
     * types receive the raw words.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException("array", "Array rank must be 1");
        }
        // An empty bit array may be copied at an index equal to the array length, since nothing is
        // written.
        if (index >= array.getLength() && bitLength > 0) {
            throw new ArgumentException("index", "index is greater than array.Length");
        }

        Object nativeArray = (Object) SystemArray.unwrap(array);

        if (nativeArray instanceof java.lang.Boolean[]) {

            if (array.getLength() - index < bitLength) {
                throw new ArgumentException();
            }

            java.lang.Boolean[] boolArray = (java.lang.Boolean[]) nativeArray;
            for (int i = 0; i < bitLength; i++) {
                boolArray[index + i] = get_Item(i);
            }

        } else if (nativeArray instanceof boolean[]) {

            if (array.getLength() - index < bitLength) {
                throw new ArgumentException();
            }

            boolean[] boolArray = (boolean[]) nativeArray;

            for (int i = 0; i < bitLength; i++) {
                boolArray[index + i] = get_Item(i);
            }
        } else if (nativeArray instanceof java.lang.Byte[]) {
            // Byte count rounds up: 10 bits need 2 bytes, and the second byte carries bits 8 and 9
            // plus whatever sits above them in the word.
            int neededBytesLength = (bitLength + 7) / 8;

            if (array.getLength() - index < neededBytesLength) {
                throw new ArgumentException();
            }

            java.lang.Byte[] byteArray = (java.lang.Byte[]) nativeArray;
            for (int i = 0; i < neededBytesLength; i++) {
                byteArray[index + i] = (java.lang.Byte) readByte(i);
            }

        } else if (nativeArray instanceof byte[]) {
            int neededBytesLength = (bitLength + 7) / 8;

            if (array.getLength() - index < neededBytesLength) {
                throw new ArgumentException();
            }

            byte[] byteArray = (byte[]) nativeArray;
            for (int i = 0; i < neededBytesLength; i++) {
                byteArray[index + i] = readByte(i);
            }

        } else if (nativeArray instanceof java.lang.Integer[]) {
            // Copies (bitLength + 31) / 32 raw words, in the same bit order the int[] constructor
            // reads.
            SystemArray.copyElements(SystemArray.wrap(words), 0, array, index, (bitLength + 31) / 32);
        } else if (nativeArray instanceof int[]) {
            SystemArray.copyElements(SystemArray.wrap(words), 0, array, index, (bitLength + 31) / 32);
        } else {
            throw new ArgumentException("array", "Unsupported type");
        }
    }


    public BitArray(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Every input byte contributes exactly eight bits, so the length is always a multiple of
        // 8.
        bitLength = bytes.length * 8;
        words = new int[(bitLength + 31) / 32];
        for (int i = 0; i < bytes.length; i++) {
            writeByte(i, bytes[i]);
        }
    }

    public BitArray(int[] values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        int length = values.length;
        // Each int supplies 32 bits, with bit 0 of values[0] becoming index 0.
        bitLength = length * 32;
        words = new int[length];
        SystemArray.copyElements(SystemArray.wrap(values), 0, SystemArray.wrap(words), 0, length);
    }

    public BitArray(int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        }
        bitLength = length;
        words = new int[(bitLength + 31) / 32];
    }

    public BitArray(int length, boolean defaultValue) {
        // Fills whole words with -1, so padding bits above length in the last word are set too.
        this(length);
        if (defaultValue) {
            for (int i = 0; i < words.length; i++) {
                words[i] = -1;
            }
        }
    }


    /**
     * Inverts in place and returns this so calls can be chained; padding bits above bitLength flip
     * as well.
     */
    public BitArray not() {
        for (int i = 0, count = (bitLength + 31) / 32; i < count; i++) {
            words[i] = ~words[i];
        }
        version++;
        return this;
    }

    /**
     * Combines word by word in place, leaving the argument unchanged; or and xor follow the same
     * shape.
     */
    public BitArray and(BitArray value) {
        checkCompatible(value);
        for (int i = 0, count = (bitLength + 31) / 32; i < count; i++) {
            words[i] = words[i] & value.words[i];
        }
        version++;
        return this;
    }


    public BitArray or(BitArray value) {
        checkCompatible(value);
        for (int i = 0, count = (bitLength + 31) / 32; i < count; i++) {
            words[i] = words[i] | value.words[i];
        }
        version++;
        return this;
    }


    public BitArray xor(BitArray value) {
        checkCompatible(value);
        for (int i = 0, count = (bitLength + 31) / 32; i < count; i++) {
            words[i] = words[i] ^ value.words[i];
        }
        version++;
        return this;
    }

    public boolean get(int index) {
        if (index < 0 || index >= bitLength) {
            throw new ArgumentOutOfRangeException();
        }
        // index >> 5 picks the word and index & 31 the bit: index 37 reads bit 5 of word 1.
        return (words[index >> 5] & (1 << (index & 31))) != 0;
    }


    public void set(int index, boolean value) {
        if (index < 0 || index >= bitLength) {
            throw new ArgumentOutOfRangeException();
        }
        if (value) {
            words[index >> 5] |= (1 << (index & 31));
        } else {
            words[index >> 5] &= ~(1 << (index & 31));
        }
        version++;
    }

    /**
     * Covers the whole words array, including words kept after a shrink.
     */
    public void setAll(boolean value) {
        if (value) {
            for (int i = 0; i < words.length; i++) {
                words[i] = -1;
            }
        } else {
            SystemArray.clearRange(SystemArray.wrap(words), 0, words.length);
        }
        version++;
    }


    @Override
    public IEnumerator iterator() {
        // Each call yields an independent enumerator tied to the current version.
        return new BitArrayEnumerator(this);
    }
}
