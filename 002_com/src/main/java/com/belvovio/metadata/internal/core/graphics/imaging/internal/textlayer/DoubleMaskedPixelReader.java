package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

/**
 * Narrows a MaskedPixelReader result with a second mask laid over its own real rectangle read from
 * the header; the header must be a compositingMode, or the casts in the constructor fail.
 */
class DoubleMaskedPixelReader extends MaskedPixelReader
{
	private final byte[] secondMask;
	private final int realLeft;
	private final int realTop;
	private final int realWidth;
	private final int realHeight;
	private final int realDefaultValue;

	DoubleMaskedPixelReader(byte[] array, byte[] mask1, byte[] mask2, ImageHeader header)
	{
		super(array, mask1, header);
		this.secondMask = mask2;
		realLeft = ((compositingMode) header).getRealLeft();
		realWidth = ((compositingMode) header).getRealRight() - this.realLeft;
		realTop = ((compositingMode) header).getRealTop();
		realHeight = ((compositingMode) header).getRealBottom() - this.realTop;
		realDefaultValue = (((compositingMode) header).getRealFlags() & 0xff) << 24;
	}

	@Override
	public int getPixel(int x, int y, int index)
	{
		// Moves the first reader's result back down from the top byte; the arithmetic shift can
		// leave high bits set, but the later AND with a byte value keeps only the low eight.
		int value = super.getPixel(x, y, index) >> 24;
		int endX = x - this.realLeft;
		int endY = y - this.realTop;
		// Outside the real rectangle the first reader's value is dropped and the real flags byte
		// is returned.
		if (endX < 0 || endY < 0 || endX >= this.realWidth || endY >= this.realHeight)
		{
			return this.realDefaultValue;
		}

		int i = endY * this.realWidth + endX;
		if (i >= this.secondMask.length)
		{
			return this.realDefaultValue;
		}

		// Both masks are combined bitwise: 0xF0 from the first and 0x3C from the second give 0x30,
		// returned as 0x30000000.
		return (value & (this.secondMask[i] & 0xff) & 0xff) << 24;
	}
}
