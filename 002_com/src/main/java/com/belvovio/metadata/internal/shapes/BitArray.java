/*
 * Stores a fixed-length bit sequence in one of two packed layouts chosen by length: up to 32 bits
 * in a single int, and longer sequences in an int array where bit i sits in word i >> 5 at
 * position i & 31, lowest bit first. The factories pick the layout, get and set route to the
 * abstract getBit and setBit, and the range operations (setRange, copyRange, anyInRange,
 * hasClearInRange) work a word at a time with masks instead of bit by bit. copyRange moves bits
 * between either layout through the shared shiftWord helper, and resized switches layout when a
 * length crosses 32 bits. The methods here do not compare indices or ranges against the length, so
 * callers must keep them inside the array.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.model.shapes.system.runtime.StringBuilderUtil;

/**
 * An array of bits with a fixed length. Only supports setting, testing, and copying ranges.
 */
abstract class BitArray extends BitArrayBase {

    /**
     * Lengths up to 32 fit in one int: 32 gives a SingleIntBitArray, and 33 gives an
     * IntArrayBitArray with two words.
     */
    public static BitArray forLength(int length) {
        return length <= 32 ? new SingleIntBitArray(length) : new IntArrayBitArray(length);
    }

    /**
     * Uses the same 32-bit threshold as forLength; the whole source is copied, with source[i]
     * becoming bit i.
     */
    public static BitArray fromBooleans(boolean[] source) {
        return source.length <= 32 ? new SingleIntBitArray(source, 0, source.length) : new IntArrayBitArray(source, 0, source.length);
    }


    @Override
    public boolean get(int index) {
        return this.getBit(index);
    }

    @Override
    public void set(int index, boolean value) {
        this.setBit(index, value);
    }

    /**
     * Every index is reported as supported, whatever the array's length.
     */
    @Override
    public boolean supportsIndex(int index) {
        return true;
    }

    public abstract boolean getBit(int index);

    public abstract void setBit(int index, boolean value);

    /**
     * Copies a range of bits to a target array.
     *
     * @param sourceStartIndex The start index of the range to copy.
     */
    public abstract void copyRange(int sourceStartIndex, BitArray dest, int destStartIndex, int length);

    /**
     * Determines if any of the bits in a range are set.
     */
    public abstract boolean anyInRange(int startIndex, int length);

    /**
     * Determines if any of the bits in the array are clear.
     */
    public abstract boolean hasClearBit();

    /**
     * Determines if any of the bits in the range are clear.
     *
     * @return True if at least one bit in the range is clear.
     */
    public abstract boolean hasClearInRange(int startIndex, int length);

    // Gets the capacity for resize purposes.
    abstract int getCapacity();

    // A new array resized to newLength.
    abstract BitArray resized(int newLength);

    // Moves the bits of word from srcOffset to destOffset; right shifts do not carry the sign bit.
    static int shiftWord(int word, int srcOffset, int destOffset) {
        // Moving bits up is a plain left shift by destOffset - srcOffset. Moving bits down starts
        // with a one-bit arithmetic shift and then clears bit 31, so the remaining arithmetic
        // shift only brings in zeros. Example: srcOffset 5 and destOffset 2 shift right by 3 in
        // total, and a set bit 31 lands on bit 28 with bits 29..31 zero. Both offsets are
        // positions 0..31, so the shift distance stays under 32.
        return srcOffset < destOffset ? word << (destOffset - srcOffset)
                : srcOffset > destOffset ? (word >> 1 & 0x7fffffff) >> (srcOffset - destOffset - 1)
                : word;
    }

    // An array of bits packed into an array of 32-bit integers.
    private static class IntArrayBitArray extends BitArray {
        /**
         * Bit i lives in words[i >> 5] at position i & 31; copyRange in both classes and resized
         * read and write these words directly.
         */
        final int[] words;
        /**
         * Logical length; bits of the last word at or above it are ignored by hasClearBit.
         */
        private final int bitLength;


        public IntArrayBitArray(int length) {
            bitLength = length;
            // Rounds up to whole words: 33 bits need (33 + 31) >> 5 = 2 words, 32 bits need 1
            // word, and 0 bits give an empty array.
            words = new int[length + 31 >> 5];
        }

        // Copies bits from a source array to a new array.
        // length >  32.
        public IntArrayBitArray(boolean[] source, int startIndex, int length) {
            this(length);


            // Packs each full group of 32 values, reading source in order from startIndex with the
            // first value as the low bit; startIndex keeps advancing across both loops.
            for (int j = 0; j < bitLength >> 5; j++) {
                int bit = 1;
                int word = 0;
                for (int bitIndex = 0; bitIndex < 32; bitIndex++) {
                    if (source[startIndex++]) {
                        word = word | bit;
                    }
                    bit = bit << 1;
                }

                words[j] = word;
            }

            // Packs the leftover values into the last word; for example, 40 values fill words[0]
            // and the low 8 bits of words[1].
            if (bitLength % 32 != 0) {
                int bit = 1;
                int word = 0;
                for (int bitIndex = 0; bitIndex < bitLength % 32; bitIndex++) {
                    if (source[startIndex++]) {
                        word = word | bit;
                    }
                    bit = bit << 1;
                }

                words[bitLength >> 5] = word;
            }
        }


        @Override
        public BitArrayBase copy() {
            // The copy gets its own array of the same word count, so later changes to either array
            // do not affect the other.
            IntArrayBitArray r = new IntArrayBitArray(this.bitLength);
            System.arraycopy(words, 0, r.words, 0, words.length);
            return r;
        }

        /**
         * Gets the number of bits in the array.
         */
        @Override
        public int getLength() {
            return bitLength;
        }

        @Override
        public boolean getBit(int index) {
            // Example: index 37 reads words[1] at bit 5.
            return (words[index >> 5] & 1 << (index & 0x1F)) != 0;
        }

        @Override
        public void setBit(int index, boolean value) {
            if (value) {
                words[index >> 5] |= (1 << (index & 0x1F));
            } else {
                words[index >> 5] &= ~(1 << (index & 0x1F));
            }
        }

        @Override
        public void setRange(int startIndex, int endIndex, boolean value) {
            // endIndex is exclusive, so the last word touched is the one holding endIndex - 1.
            int startWord = startIndex >> 5;
            int endWord = (endIndex - 1) >> 5;
            if (startWord == endWord) {
                // A full 32-bit span needs -1 here because Java uses only the low five bits of a
                // shift distance, so 1 << 32 would be 1 and the mask would come out empty.
                int rangeMask = endIndex - startIndex == 32 ? -1 : (1 << (endIndex - startIndex)) - 1;
                if (value) {
                    words[startWord] |= rangeMask << (startIndex & 0x1F);
                } else {
                    words[startWord] &= ~(rangeMask << (startIndex & 0x1F));
                }
                return;
            }

            if (value) {
                // First word: sets or clears every bit from the start position up to the top of
                // the word.
                words[startWord] |= (-1 << (startIndex & 0x1F));
            } else {
                words[startWord] &= ~(-1 << (startIndex & 0x1F));
            }
            ++startWord;
            if (startWord < endWord) {
                // Whole words after the first and before endWord are set to all ones or all zeros;
                // endWord is handled next with its own mask.
                com.belvovio.metadata.internal.security.streams.ArrayFill.fill(words, startWord, endWord, value ? -1 : 0);
            }
            // An end on a word boundary means the last word is covered entirely. Example: start 30
            // and end 70 touch bits 30..31 of word 0, all of word 1, and endMask (1 << 6) - 1,
            // which covers bits 64..69 in word 2.
            int endMask = (endIndex & 0x1F) == 0 ? -1 : (1 << (endIndex & 0x1F)) - 1;
            if (value) {
                words[endWord] |= endMask;
            } else {
                words[endWord] &= ~endMask;
            }
        }

        @Override
        public void copyRange(int sourceStartIndex, BitArray dest, int destStartIndex, int length) {
            // Position of the first source bit within its word; comparing it with the
            // destination's position selects the copy strategy below.
            int bitOffsetInWord = sourceStartIndex & 0x1F;

            // This path is taken when the whole destination range fits inside the single int of a
            // SingleIntBitArray.
            if ((destStartIndex + length) <= 32 && dest instanceof SingleIntBitArray) {

                SingleIntBitArray destIntBitArray = (SingleIntBitArray) dest;
                // Clears the destination range first so that the OR below replaces the old bits
                // rather than merging with them.
                destIntBitArray.bits &= ~((length == 32 ? -1 : ~(-1 << length)) << destStartIndex);
                if (bitOffsetInWord + length <= 32) {
                    destIntBitArray.bits |= shiftWord((words[sourceStartIndex >> 5] & ((length == 32 ? -1 : ~(-1 << length)) << bitOffsetInWord)),
                            bitOffsetInWord, destStartIndex);
                } else {
                    // The source range straddles two words. Example: source start 60, length 10,
                    // destination start 0 moves bits 28..31 of words[1] to 0..3, then bits 0..5 of
                    // words[2] to 4..9.
                    int wordIndex = sourceStartIndex >> 5;
                    destIntBitArray.bits |= shiftWord(words[wordIndex] & -1 << bitOffsetInWord, bitOffsetInWord, destStartIndex);

                    int firstWordBitLength = 32 - bitOffsetInWord;

                    destIntBitArray.bits |=
                            (words[wordIndex + 1] & ~(-1 << (length - firstWordBitLength))) << (destStartIndex + firstWordBitLength);
                }
                return;
            }

            // Every other destination is handled as an IntArrayBitArray.
            int destBitOffsetInWord = destStartIndex & 0x1F;
            int destWordIndex = destStartIndex >> 5;
            int sourceWordIndex = sourceStartIndex >> 5;
            IntArrayBitArray destIntArrayBitArray = (IntArrayBitArray) dest;

            // Equal positions within the word mean the words line up, so bits move with masks
            // alone and need no shifting.
            if (bitOffsetInWord == destBitOffsetInWord) {

                if ((bitOffsetInWord + length) <= 32) {

                    int inRangeMask = (length == 32 ? -1 : ~(-1 << length)) << bitOffsetInWord;
                    destIntArrayBitArray.words[destWordIndex] &= ~inRangeMask;
                    destIntArrayBitArray.words[destWordIndex] |= (words[sourceWordIndex] & inRangeMask);
                } else {
                    int inRangeMask = -1 << bitOffsetInWord;
                    destIntArrayBitArray.words[destWordIndex] &= ~inRangeMask;
                    destIntArrayBitArray.words[destWordIndex] |= (words[sourceWordIndex] & inRangeMask);
                    // Once the first partial word is done, both sides continue from their next
                    // word.
                    ++destWordIndex;
                    ++sourceWordIndex;

                    // copy words.
                    int bitsLeft = length - (32 - bitOffsetInWord);
                    // Copies whole words directly; returning when no bits are left leaves the word
                    // after the range untouched.
                    if (bitsLeft >= 32) {
                        do {
                            destIntArrayBitArray.words[destWordIndex++] = words[sourceWordIndex++];
                            bitsLeft -= 32;
                        }
                        while (bitsLeft >= 32);
                        if (bitsLeft == 0)
                            return;
                    }

                    // Last partial word: keeps the destination bits at and above bitsLeft and
                    // takes the low bitsLeft bits from the source.
                    destIntArrayBitArray.words[destWordIndex] &= -1 << bitsLeft;
                    destIntArrayBitArray.words[destWordIndex] |= (words[sourceWordIndex] & ~(-1 << bitsLeft));
                }
            } else {
                // Misaligned, but the destination fits in one word: the same masking and shifting
                // as the SingleIntBitArray path above.
                if (destBitOffsetInWord + length <= 32) {
                    destIntArrayBitArray.words[destWordIndex] &= ~((length == 32 ? -1 : ~(-1 << length)) << destBitOffsetInWord);
                    if (bitOffsetInWord + length <= 32) {

                        destIntArrayBitArray.words[destWordIndex] |= shiftWord(words[sourceWordIndex] & (length == 32 ? -1 : ~(-1 << length)) << bitOffsetInWord,
                                bitOffsetInWord, destBitOffsetInWord);
                    } else {
                        destIntArrayBitArray.words[destWordIndex] |= shiftWord(words[sourceWordIndex] & -1 << bitOffsetInWord, bitOffsetInWord, destBitOffsetInWord);
                        int firstWordBitLength = 32 - bitOffsetInWord;
                        destIntArrayBitArray.words[destWordIndex] |= (words[sourceWordIndex + 1]
                                & ~(-1 << (length - firstWordBitLength))) << (destBitOffsetInWord + firstWordBitLength);
                    }
                } else {
                    // fill remaining bits to end of destination word.
                    destIntArrayBitArray.words[destWordIndex] &= ~(-1 << destBitOffsetInWord);
                    // The source sits in one word but the destination straddles two; the low part
                    // fills the destination up to the top of its word, and the rest starts the
                    // next destination word at bit 0. Example: source offset 2, destination offset
                    // 28, length 10 moves source bits 2..5 to destination bits 28..31 and source
                    // bits 6..11 to bits 0..5 of the next word.
                    if (bitOffsetInWord + length <= 32) {
                        destIntArrayBitArray.words[destWordIndex] |= (words[sourceWordIndex]
                                & ((destBitOffsetInWord == 0 ? -1 : ~(-1 << (32 - destBitOffsetInWord))) << bitOffsetInWord)) >> bitOffsetInWord << destBitOffsetInWord;

                        // copy bits to the last word.
                        int bitsToCopy = 32 - destBitOffsetInWord;
                        int sourceBitOffset = bitOffsetInWord + bitsToCopy;
                        int lastDestBitOffset = length - bitsToCopy;
                        destIntArrayBitArray.words[destWordIndex + 1] &= -1 << lastDestBitOffset;

                        destIntArrayBitArray.words[destWordIndex + 1] |= shiftWord(words[sourceWordIndex]
                                & ~(-1 << lastDestBitOffset) << sourceBitOffset, sourceBitOffset, 0);
                    } else {
                        // Copy each bit.
                        for (int bitIndex = 0; bitIndex < length; bitIndex++) {
                            dest.setBit(destStartIndex + bitIndex, getBit(sourceStartIndex + bitIndex));
                        }
                    }
                }
            }
        }

        @Override
        public boolean anyInRange(int startIndex, int length) {
            int inWordIndex = startIndex & 0x1F;
            // Range within one word; length 32 is handled on its own because -1 << 32 equals -1,
            // which would give an empty mask.
            if (inWordIndex + length <= 32) {
                if (length == 32) {
                    return (words[startIndex >> 5] != 0);
                }
                return (words[startIndex >> 5] & (~(-1 << length)) << inWordIndex) != 0;
            }
            // The range spans more than one word.
            if (inWordIndex == 0) {
                if (words[startIndex >> 5] != 0)
                    return true;
            } else if ((words[startIndex >> 5] & (~(-1 << (32 - inWordIndex))) << inWordIndex) != 0)
                return true;

            int bitsLeft = length - (32 - inWordIndex);
            int i = (startIndex >> 5) + 1;

            // Process words.
            if (bitsLeft >= 32) {
                do {
                    if (words[i++] != 0) {
                        return true;
                    }
                    bitsLeft -= 32;
                }
                while (bitsLeft >= 32);

                // The range ended on a word boundary, so there is no partial word left to test.
                if (bitsLeft == 0)
                    return false;
            }
            // Process last word.
            return (words[i] & ~(-1 << bitsLeft)) != 0;
        }

        @Override
        public boolean hasClearBit() {
            // Any full word that is not all ones contains a clear bit; full words are scanned from
            // the last one down.
            for (int i = (bitLength >> 5) - 1; i > -1; --i) {
                if (words[i] != -1) return true;
            }
            if (bitLength % 32 == 0) return false;

            // Only bits below bitLength are tested in the last word; for example, bitLength 40
            // masks words[1] with 0xFF.
            int remainderMask = ~(-1 << (bitLength % 32));

            return (words[bitLength >> 5] & remainderMask) != remainderMask;
        }

        @Override
        public boolean hasClearInRange(int startIndex, int length) {
            // Walks the words the same way as anyInRange, but a masked part counts as having a
            // clear bit when not every masked bit is set.
            int inWordIndex = startIndex & 0x1F;
            if ((inWordIndex + length) <= 32) {
                if (length == 32) {
                    return (words[startIndex >> 5] != -1);
                }
                int mask = (~(-1 << length)) << inWordIndex;
                return (words[startIndex >> 5] & mask) != mask;
            }
            // The range spans more than one word.

            if (inWordIndex == 0) {
                if (words[startIndex >> 5] != -1)
                    return true;
            } else {
                int mask = (~(-1 << (32 - inWordIndex))) << inWordIndex;
                if ((words[startIndex >> 5] & mask) != mask)
                    return true;
            }

            int bitsLeft = length - (32 - inWordIndex);
            int i = (startIndex >> 5) + 1;

            // Process words.
            if (bitsLeft >= 32) {
                do {
                    if (words[i++] != -1) {
                        return true;
                    }
                    bitsLeft -= 32;
                }
                while (bitsLeft >= 32);

                if (bitsLeft == 0)
                    return false;
            }
            // Process last word.
            int mask = ~(-1 << bitsLeft);
            return (words[i] & mask) != mask;
        }


        @Override
        int getCapacity() {
            // Counts every bit the allocated words can hold; for example, 40 bits occupy 2 words
            // and give a capacity of 64.
            return words.length << 5;
        }

        @Override
        BitArray resized(int newLength) {
            // Above 32 bits the int-array layout is kept, and the words holding the first
            // min(bitLength, newLength) bits are copied; at 32 or fewer bits only words[0] is
            // kept.
            if (newLength > 32) {
                IntArrayBitArray r = new IntArrayBitArray(newLength);
                System.arraycopy(words, 0, r.words, 0, ((Math.min(bitLength, newLength) + 31) >> 5));
                return r;
            }
            SingleIntBitArray r = new SingleIntBitArray(newLength);
            r.bits = words[0];
            return r;
        }


        @Override
        public String toString() {
            // Formats as the length, a colon, then each word in braces; the final comma is
            // overwritten with the closing brace.
            StringBuilder sb = new StringBuilder(32);
            sb.append(bitLength);
            sb.append(":{");
            for (int i = 0; i < (bitLength + 31) >> 5; i++) {
                sb.append(com.belvovio.metadata.internal.security.streams.NumberParser.format(words[i]));
                sb.append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
            return StringBuilderUtil.asString(sb);
        }
    }

    private static class SingleIntBitArray extends BitArray {
        /**
         * Bit i is stored at position i of this int, lowest bit first.
         */
        int bits;
        private final int bitLength;


        public SingleIntBitArray(int length) {
            bitLength = length;
        }


        public SingleIntBitArray(boolean[] source, int startIndex, int length) {
            // The length is capped at 32, the capacity of one int; source[j] sets bit j -
            // startIndex.
            this.bitLength = Math.min(length, 32);

            int biti = 1;

            for (int j = startIndex, end = startIndex + length; j < end; ++j) {
                boolean b = source[j];
                if (b) {
                    this.bits = bits | (biti);
                }
                biti = biti << 1;
            }
        }


        @Override
        public BitArrayBase copy() {
            SingleIntBitArray r = new SingleIntBitArray(this.bitLength);
            r.bits = this.bits;
            return r;
        }

        /**
         * Gets the number of bits in the array.
         */
        @Override
        public int getLength() {
            return bitLength;
        }


        @Override
        public boolean getBit(int index) {
            // index is used directly as the shift distance, so it is expected to lie in 0..31.
            return (bits & (1 << index)) != 0;
        }

        @Override
        public void setBit(int index, boolean value) {
            if (value) {
                bits |= (1 << index);
            } else {
                bits &= ~(1 << index);
            }
        }

        @Override
        public void setRange(int startIndex, int endIndex, boolean value) {
            // A range covering the whole array sets or clears the entire int. For a 32-bit range
            // the mask below becomes zero, since ~(-1 << 32) is 0, so in that case this step is
            // the only one that changes bits.
            if (startIndex == 0 && endIndex >= this.bitLength) {
                bits = value ? -1 : 0;
            }

            if (value) {
                bits |= ((~(-1 << (endIndex - startIndex))) << startIndex);
            } else {

                bits &= ~((~(-1 << (endIndex - startIndex))) << startIndex);
            }
        }


        @Override
        public void copyRange(int sourceStartIndex, BitArray dest, int destStartIndex, int length) {

            // The destination range lies within a single word of the destination.
            if ((destStartIndex & 0x1F) + length <= 32) {
                int mask = length == 32 ? -1 : ~(-1 << length);
                // A SingleIntBitArray destination uses destStartIndex directly as its bit
                // position.
                if (destStartIndex < 32 && dest instanceof SingleIntBitArray) {
                    SingleIntBitArray singleIntBitArray = (SingleIntBitArray) dest;
                    singleIntBitArray.bits &= ~(mask << destStartIndex);
                    singleIntBitArray.bits |= shiftWord(bits & (mask << sourceStartIndex), sourceStartIndex,
                            destStartIndex);
                } else {
                    // In an IntArrayBitArray the target is word destStartIndex >> 5, and the
                    // shifts use the position within that word.
                    IntArrayBitArray intArrayBitArray = (IntArrayBitArray) dest;
                    intArrayBitArray.words[destStartIndex >> 5] &= ~(mask << (destStartIndex & 0x1F));
                    intArrayBitArray.words[destStartIndex >> 5] |= shiftWord(bits & (mask << sourceStartIndex),
                            sourceStartIndex, destStartIndex & 0x1F);
                }

            } else {
                // The destination straddles two words of an IntArrayBitArray. Example: source
                // start 0, length 10, destination start 60 moves source bits 0..3 to bits 28..31
                // of words[1] and bits 4..9 to bits 0..5 of words[2].
                IntArrayBitArray intArrayBitArray = (IntArrayBitArray) dest;
                intArrayBitArray.words[destStartIndex >> 5] &= ~(-1 << (destStartIndex & 0x1F));
                int firstWordBitLength = 32 - (destStartIndex & 0x1F);
                intArrayBitArray.words[destStartIndex >> 5] |= ((bits & (~(-1 << firstWordBitLength)) << sourceStartIndex) >> sourceStartIndex) << (destStartIndex & 0x1F);

                intArrayBitArray.words[(destStartIndex >> 5) + 1] &= -1 << (length - firstWordBitLength);
                intArrayBitArray.words[(destStartIndex >> 5) + 1] |= shiftWord(bits & ~(-1 << (length - firstWordBitLength))
                        << (sourceStartIndex + firstWordBitLength), sourceStartIndex + firstWordBitLength, 0);
            }
        }

        @Override
        int getCapacity() {
            return 32;
        }

        @Override
        BitArray resized(int newLength) {
            // Growing past 32 bits places the int in the first word of a new int array; otherwise
            // the bits carry over unchanged.
            if (newLength > 32) {
                IntArrayBitArray r = new IntArrayBitArray(newLength);
                r.words[0] = bits;
                return r;
            }
            SingleIntBitArray r = new SingleIntBitArray(newLength);
            r.bits = bits;
            return r;
        }

        @Override
        public boolean anyInRange(int startIndex, int length) {
            // Length 32 means the whole int, starting at 0; any other length uses a mask shifted
            // up to startIndex.
            return ((length == 32 ? bits : (bits & (~(-1 << length)) << startIndex)) != 0);
        }

        @Override
        public boolean hasClearBit() {
            // A mask of bitLength ones cannot be built by shifting when bitLength is 32, so the
            // whole int is compared with -1 instead.
            if (bitLength == 32) {
                return bits != -1;
            }

            int mask = ~(-1 << bitLength);
            return (bits & mask) != mask;
        }

        @Override
        public boolean hasClearInRange(int startIndex, int length) {
            // Same 32-bit special case as hasClearBit; otherwise every bit of the range must be
            // set for the result to be false.
            if (length == 32) return bits != -1;
            int mask = (~(-1 << length)) << startIndex;
            return (bits & mask) != mask;
        }
    }
}
