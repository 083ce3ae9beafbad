/*
 * Maps each three-byte pixel, read as blue, green, red, to its nearest palette index and packs the
 * indices several to a byte, most significant bits first. A partly filled byte is held in a field
 * until it fills or the row ends.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

class BgrIndexedConverter extends IndexedPackerBase
{
	private byte pendingByte;

	@Override
	protected void packIndexedRow(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int shift)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceLineOffset = sourceOffset + this.srcLineSize * i;
			int sourceSpanOffset = i * destLineSize + resultOffset;
			int shiftLeft = shift;
			int sourcePixelOffset = sourceLineOffset;
			for (int j = 0; j < count; j++)
			{
				int pixelOffset = sourcePixelOffset;
				int b = lineSource[pixelOffset++];
				int g = lineSource[pixelOffset++];
				int r = lineSource[pixelOffset];
				int argb = (0xFF000000) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
				int index = this.colorIndexer.getNearestColorIndex(argb);
				if (index > this.maxColorIndex)
				{
					index = this.defaultColorIndex;
				}
				// With shift 4 and 4 bits per pixel, the first index fills bits 4-7, the second
				// bits 0-3, then shiftLeft drops to -4 and the byte is written.
				this.pendingByte = (byte)(this.pendingByte & 0xFF | (byte)(index << shiftLeft) & 0xFF);
				shiftLeft -= this.destBitsPerPixel;

				// The row-end test stores a partly filled byte, so the next row starts on a fresh
				// byte.
				if (shiftLeft < 0 || j + 1 == count)
				{
					shiftLeft = this.shiftStart;
					result[sourceSpanOffset++] = this.pendingByte;
					this.pendingByte = 0;
				}
				sourcePixelOffset += this.bytesPerPixel;
			}
		}
	}
}
