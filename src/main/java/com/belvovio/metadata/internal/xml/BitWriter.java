/*
 * Writes a bit stream into a byte array supplied by the caller, filling each byte from the high
 * bit down. addMask sets the bit under the cursor, nextBit moves the cursor and stores the byte
 * after its eighth bit, and flushByte stores a partly filled byte. mask and current describe the
 * byte in progress, and they are reset whenever the position changes.
 */
package com.belvovio.metadata.internal.xml;

// Packs bits into the buffer, most significant bit first
public class BitWriter
{

    public BitWriter(byte buffer[])
    {
        this.buffer = buffer;
        reset();
    }

    /**
     * Adds rather than ORs, so calling it twice for the same bit carries into the next higher bit.
     */
    public void addMask()
    {
        current += mask & 0xff;
    }

    public void nextBit()
    {
        // After the bit with mask 1 the byte is complete; it is stored, and setPosition moves to
        // the next index with a fresh mask. Example: addMask, nextBit, nextBit, addMask, nextBit
        // and then flushByte store 0xA0.
        if(isMaskExhausted())
        {
            writeCurrentByte();
            setPosition(getPosition() + 1);
        } else
        {
            mask >>= 1;
        }
    }

    public void flushByte()
    {
        // A byte is stored only if the cursor has moved within it and its index lies inside the
        // buffer.
        if(mask != 128 && position < buffer.length)
            writeCurrentByte();
    }

    private void reset()
    {
        mask = 128;
        current = 0;
    }

    private void writeCurrentByte()
    {
        buffer[getPosition()] = (byte)current;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * Stores any partly written byte at the old index before jumping, so bits already passed are
     * kept.
     */
    public void setPosition(int position)
    {
        flushByte();
        reset();
        this.position = position;
    }

    private boolean isMaskExhausted()
    {
        return mask == 1;
    }

    private byte buffer[];
    private int position;
    private int mask;
    private int current;
}
