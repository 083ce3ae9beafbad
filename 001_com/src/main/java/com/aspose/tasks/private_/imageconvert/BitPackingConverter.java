/*
 * Packs 4-byte pixels into palette indices of dstBitDepth bits, filling each output byte from its
 * high bits down. Each pixel's bytes are read low byte first into an int, looked up in
 * destPalette, and ORed into pendingByte.
 */
package com.aspose.tasks.private_.imageconvert;

// Bit-depth converter (packing)
public class BitPackingConverter extends BitDepthConverterBase
{
	private byte pendingByte;

	@Override
	protected void convertBitDepthRowWithShift(byte[] rawScans, int rawOffset, int x_unused, int width, int rows,
			byte[] bitDepthScans, int bitDepthOffset, int bitDepthStride, int initialShift)
	{
		for (int y = 0; y < rows; y++)
		{
			int row = rawOffset + this.srcStride * y;
			int out = bitDepthOffset + bitDepthStride * y;
			int shift = initialShift;

			for (int x = 0; x < width; x++)
			{
				int idx = x * this.rowBytes + row;
				byte c0 = rawScans[idx++];
				byte c1 = rawScans[idx++];
				byte c2 = rawScans[idx++];
				byte c3 = rawScans[idx];

				int color = ((c0 & 255) | ((c1 & 255) << 8) | ((c2 & 255) << 16) | ((c3 & 255) << 24));
				int index = this.destPalette.indexOf(color);
				// An index above maxValue would spill into the neighbouring sample's bits, so
				// fallbackIndex is written instead.
				if (index > this.maxValue)
				{
					index = this.fallbackIndex;
				}

				this.pendingByte = (byte) (this.pendingByte & 255 | (byte) (index << shift) & 255);
				shift -= this.dstBitDepth;

				// A byte is flushed when it is full or the row ends, so a short last byte keeps
				// its unused low bits zero. With 4 bits the shifts run 4, 0, then -4, which
				// flushes the byte.
				if (shift < 0 || x + 1 == width)
				{
					shift = this.bitShift;
					bitDepthScans[out++] = this.pendingByte;
					this.pendingByte = 0;
				}
			}
		}
	}
}
