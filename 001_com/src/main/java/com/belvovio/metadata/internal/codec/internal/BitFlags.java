/*
 * Holds a mutable int bit set that starts empty, is read as one word from a WordSource, or is the
 * shared ALL_SET value. Sets are merged in place with or, intersected into a new set with and, and
 * compared by value.
 */
package com.belvovio.metadata.internal.codec.internal;

final class BitFlags
{
    static final BitFlags ALL_SET = new BitFlags(33023);

    private int bits;

    BitFlags()
    {
        this(0);
    }

    private BitFlags(int bits)
    {
        this.bits = bits;
    }

    BitFlags(WordSource source)
    {
        this.bits = source.readWord();
    }

    final boolean isAllSet()
    {
        return (this.bits == ALL_SET.bits);
    }

    final void or(BitFlags other)
    {
        this.bits |= other.bits;
    }

    final boolean differsFrom(BitFlags other)
    {
        return (other.bits ^ this.bits) != 0;
    }

    final BitFlags and(BitFlags other)
    {
        BitFlags result = new BitFlags();
        result.or(new BitFlags(this.bits & other.bits));
        return result;
    }
}
