/*
 * Writes the 36-byte layer mask record: the shared fields from the base class, then the real
 * flags, the background color and the enclosing rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;

/**
 * Represents 36-byte-length layer mask data section
 */
public final class LayerMaskDataFull extends LayerMaskData
{
	/**
	 * Gets or sets the background color.
	 */
	private byte backgroundColor;

	public byte getBackgroundColor() { return this.backgroundColor; }
	public void setBackgroundColor(byte value) { this.backgroundColor = value; }

	/**
	 * Gets or sets the real flags.
	 */
	private byte realFlags;

	public byte getRealFlags() { return this.realFlags; }
	public void setRealFlags(byte value) { this.realFlags = value; }

    private int enclosingTop;

    public int getEnclosingTop() {
        return this.enclosingTop;
    }
    public void setEnclosingTop(int value) {
        this.enclosingTop = value;
    }

    private int enclosingLeft;

    public int getEnclosingLeft() {
        return this.enclosingLeft;
    }
    public void setEnclosingLeft(int value) {
        this.enclosingLeft = value;
    }

    private int enclosingBottom;

    public int getEnclosingBottom() {
        return this.enclosingBottom;
    }
    public void setEnclosingBottom(int value) {
        this.enclosingBottom = value;
    }

    private int enclosingRight;

    public int getEnclosingRight() {
        return this.enclosingRight;
    }
    public void setEnclosingRight(int value) {
        this.enclosingRight = value;
    }

	public LayerMaskDataFull()
	{
		// The base constructor accepts only 0, 20 or 36. Here 36 is the size of this record after
		// its 4-byte size field: 16 for the mask rectangle, 2 for default color and flags, 2 for
		// real flags and background, and 16 for the enclosing rectangle.
		super(36);
	}

	@Override
	public void writeData(StreamContainer streamContainer)
	{
		// The base fields must come first, since they begin with the size field.
		writeFields(streamContainer);

		// Real flags are written before background color, which reverses their declaration order;
		// the byte sequence fixes this order.
		streamContainer.writeByte(this.realFlags);
		streamContainer.writeByte(this.backgroundColor);

		// The enclosing rectangle uses the same top, left, bottom, right order as the mask
		// rectangle.
		streamContainer.write(NumberConverter.toBytes(this.enclosingTop));
		streamContainer.write(NumberConverter.toBytes(this.enclosingLeft));
		streamContainer.write(NumberConverter.toBytes(this.enclosingBottom));
		streamContainer.write(NumberConverter.toBytes(this.enclosingRight));
	}
}
