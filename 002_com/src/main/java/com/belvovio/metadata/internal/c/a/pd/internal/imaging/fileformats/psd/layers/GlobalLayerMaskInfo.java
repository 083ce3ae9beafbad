/*
 * Holds the global layer mask fields and writes them as a length-prefixed record. getLength pads a
 * fixed 13-byte body to a multiple of four, and write emits that length followed by the fields and
 * zero padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;

/**
 * Contains the global layer mask information.
 */
public final class GlobalLayerMaskInfo
{
    private short overlayColorSpace;
	private short alphaMask;
	private short redMask;
	private short greenMask;
	private short blueMask;
	private short opacity;
	private byte kind;

	/**
	 * The body is six short fields plus the one-byte kind.
	 */
	private static final int BASE_LENGTH = 13;
	public int getLength()
	{
		// 13 % 4 is 1, so 3 is added, and the result is always 16.
		int length = BASE_LENGTH;
		if (length % 4 != 0)
			length += 4 - (length % 4);
		return length;
	}

    public short getOverlayColorSpace() {
        return this.overlayColorSpace;
    }
	public void setOverlayColorSpace(short value) {
        this.overlayColorSpace = value;
    }

    public short getAlphaMask() {
        return this.alphaMask;
    }
	public void setAlphaMask(short value) {
        this.alphaMask = value;
    }

    public short getRedMask() {
        return this.redMask;
    }
	public void setRedMask(short value) {
        this.redMask = value;
    }

    public short getGreenMask() {
        return this.greenMask;
    }
	public void setGreenMask(short value) {
        this.greenMask = value;
    }

    public short getBlueMask() {
        return this.blueMask;
    }
	public void setBlueMask(short value) {
        this.blueMask = value;
    }

    public short getOpacity() {
        return this.opacity;
    }
	public void setOpacity(short value) {
        this.opacity = value;
    }

    public byte getKind() {
        return this.kind;
    }
	public void setKind(byte value) {
        this.kind = value;
    }

	public void write(StreamContainer container)
	{
		// The length prefix counts only the body that follows, not its own four bytes.
		container.write(NumberConverter.toBytes(this.getLength()));
		container.write(NumberConverter.toBytes(this.overlayColorSpace));
		// The masks are written red, green, blue, then alpha, which is not their field order.
		// Readers of the record depend on this sequence.
		container.write(NumberConverter.toBytes(this.redMask));
		container.write(NumberConverter.toBytes(this.greenMask));
		container.write(NumberConverter.toBytes(this.blueMask));
		container.write(NumberConverter.toBytes(this.alphaMask));
		container.write(NumberConverter.toBytes(this.opacity));
		// The kind byte is followed by three zero bytes, which brings the 13-byte body up to the
		// 16 bytes announced by getLength.
		final byte data[] = {this.kind, 0, 0, 0};
		container.write(data);
	}
}
