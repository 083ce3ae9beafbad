/*
 * Reads and writes one bit per pixel, filling each byte from its most significant bit down.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream;

public class BitPackedBuffer extends PixelReader
{
    private int bitIndex;
    
    public BitPackedBuffer(int width, int stride, byte[] data)
    {
        super(width, stride, data);
        this.bitIndex = 7;
    }
    
    @Override
    public void writeBits(byte bits)
    {
        // The bit is ORed in, so the target byte must start cleared; bits already set stay set.
        this.data[this.index] |= (byte) (bits << this.bitIndex);
        this.bitIndex--;
        if (this.bitIndex == -1)
        {
            this.bitIndex = 7;
            this.index++;
        }
    }
    
    @Override
    public byte readBit()
    {
        byte result = (byte) (this.data[this.index] >> this.bitIndex & 1);
        this.bitIndex--;
        if (this.bitIndex == -1)
        {
            this.bitIndex = 7;
            this.index++;
        }
        return result;
    }
    
    @Override
    public void advanceRow()
    {
        // When the width is not a multiple of 8, the last byte of the row is only partly used and
        // index has not yet passed it, so one extra byte is skipped. For example, at width 10 the
        // row ends with index one byte ahead and the bit position at 5.
        this.bitIndex = 7;
        if (this.width % 8 == 0)
        {
            this.index += this.stride;
        }
        else
        {
            this.index += this.stride + 1;
        }
    }
}
