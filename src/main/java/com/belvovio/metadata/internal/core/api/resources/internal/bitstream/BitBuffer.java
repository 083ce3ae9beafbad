package com.belvovio.metadata.internal.core.api.resources.internal.bitstream;

/**
 * Holds up to 32 buffered bits in the low half of bitData. readBits peeks and skipBits consumes.
 */
abstract class BitBuffer
{
    protected int bitCount;
    protected int bitPosition;
    protected long bitData;

    public final int getBitCount()
    {
        return this.bitCount;
    }

    public final void skipBits(int count)
    {
        // bits are kept as an unsigned 32-bit value
        this.bitData = (this.bitData & 4294967295L) >> count & 4294967295L;
        this.bitCount -= count;
    }

    /**
     * With 13 bits buffered, 5 are skipped and 8 remain, so the next read starts on a byte
     * boundary.
     */
    public final void alignToByte()
    {
        // drops the bits left over beyond a whole number of bytes
        skipBits(this.bitCount - (this.bitCount & ~7));
    }

    /**
     * Returns the lowest bits without consuming them. For bits = 3 the mask is 7.
     */
    public final int readBits(int bits)
    {
        return (int) (this.bitData & 4294967295L & (1 << bits) - 1 & 4294967295L);
    }

    protected final void reset()
    {
        this.bitCount = 0;
        this.bitPosition = 0;
        this.bitData = 0L;
    }
}
