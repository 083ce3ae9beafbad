/*
 * Holds a raw byte array alongside header state taken from another header, and refuses any nonzero
 * flags word set through the setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class ByteArrayBlock extends ImageHeaderBase
{
    /**
	 * Byte array block.
	 *
	 * @param source Source value
	 */
	public ByteArrayBlock(ImageHeaderBase source)
	{
		super(source);
	}
	
	private byte[] data;

    public final byte[] getData()
    {
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public short getFlagsWord()
    {
        return super.getFlagsWord();
    }

    @Override
    public void setFlagsWord(short value)
    {
        // Only zero passes. A nonzero word arriving through the copy constructor is kept, because
        // that constructor writes the field directly instead of calling this setter.
        if (value != 0)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlagsWord(value);
    }
}
