package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Class for working with data associated with four bits.
 */
public abstract class NibbleBase extends ImageHeaderBase
{
	
/**
     * Nibble base.
     *
     * @param source Source value.
     */
    protected NibbleBase(ImageHeaderBase source)
    {
        super(source);
    }

    /**
     * Gets nibble
     * @return Value to get.
     */
    final byte getMidNibble()
    {
        // Nibble in bits 8-11; for example, flags 0x0A00 gives 10.
        return (byte)((this.getFlagsWord() & 0xf00) >> 8);
    }

    /**
     * Sets the nibble
     * @param value The value.
     */
    final void setMidNibble(byte value)
    {
        // Only the low four bits of the value are used; for example, 0x1F becomes 0xF in bits
        // 8-11.
        short h = (short)((ValueConverter.toInt(Byte.valueOf(value), 6) & 0xf) << 8);
        // Clears bits 8-11 first, so the OR does not mix old and new bits.
        this.setFlagsWord((short)(this.getFlagsWord() & ~0xf00));
        this.setFlagsWord((short)(this.getFlagsWord() | h));
    }
}
