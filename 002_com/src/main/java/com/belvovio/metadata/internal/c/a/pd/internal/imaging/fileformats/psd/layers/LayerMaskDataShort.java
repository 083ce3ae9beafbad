/*
 * Writes the 20-byte layer mask record: the shared base fields followed by a two-byte padding
 * value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;

/**
 * Represents 20-byte-length layer mask data section
 */
public final class LayerMaskDataShort extends LayerMaskData
{
	/**
	 * Gets or sets the padding.
	 */
	private short padding;

	public short getPadding() {
        return this.padding;
    }
	public void setPadding(short value) {
        this.padding = value;
    }

	public LayerMaskDataShort()
	{
		// 20 counts the 16-byte rectangle, the two single bytes and the two-byte padding, but not
		// the size field itself.
		super(20);
	}

	@Override
	public void writeData(StreamContainer streamContainer)
	{
		writeFields(streamContainer);
		streamContainer.write(NumberConverter.toBytes(this.padding));
	}
}
