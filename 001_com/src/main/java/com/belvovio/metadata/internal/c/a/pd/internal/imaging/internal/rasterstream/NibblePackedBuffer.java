/*
 * Reads and writes 4-bit values, two per byte with the high nibble first. The atHighNibble flag
 * and the byte index together mark the position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream;

public class NibblePackedBuffer extends PixelReader
{
    private boolean atHighNibble;
    
    public NibblePackedBuffer(int width, int stride, byte[] data)
    {
        super(width, stride, data);
        this.atHighNibble = true;
    }
    
    @Override
    public void writeBits(byte nibble)
    {
        if (this.atHighNibble)
        {
            // Writing the high nibble overwrites the whole byte, which clears the low half before
            // the OR that follows.
            this.data[this.index] = (byte) ((nibble & 0xF) << 4);
        }
        else
        {
            this.data[this.index] |= (byte) (nibble & 0xF);
            this.index++;
        }
        this.atHighNibble = !this.atHighNibble;
    }
    
    @Override
    public byte readBit()
    {
        byte b = this.data[this.index];
        byte result;
        if (this.atHighNibble)
        {
            result = (byte) (b >> 4 & 0xF);
        }
        else
        {
            result = (byte) (b & 0xF);
            this.index++;
        }
        this.atHighNibble = !this.atHighNibble;
        return result;
    }
    
    @Override
    public void advanceRow()
    {
        // Ending a row on the low nibble means the current byte is half used and index has not
        // passed it, so one extra byte is skipped. Each row then restarts on a high nibble.
        if (!this.atHighNibble)
        {
            this.index += this.stride + 1;
        }
        else
        {
            this.index += this.stride;
        }
        this.atHighNibble = true;
    }
}
