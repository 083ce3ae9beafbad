/*
 * Maps each 4-byte pixel to its nearest palette index and packs the indices into destination
 * bytes, highest bits first, several to a byte when destBitsPerPixel is below 8. The bitBuffer
 * field collects one byte at a time, and it is written out and cleared when the bit position drops
 * below zero or the row ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Palette index converter
 */
class PaletteIndexConverter extends PaletteConverterBase {
	private byte bitBuffer;

	@Override
	protected void convertRowAt(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData,
			int destLeft, int destBottom, int startShift) {
		for (int y = 0; y < height; y++) {
			int srcRowOffset = alignedOffset + rowStride * y;
			int dstPos = destLeft + destBottom * y;
			int bitPos = startShift;

			for (int x = 0; x < width; x++) {
				int srcCurrentPos = srcRowOffset + (x * rowBytes);
				byte blue = srcData[srcCurrentPos++];
				byte green = srcData[srcCurrentPos++];
				byte red = srcData[srcCurrentPos++];
				byte alpha = srcData[srcCurrentPos];
				int color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
				int nearestColorIndex = colorMapper.getNearestColorIndex(color);
				if (nearestColorIndex > mask) {
					// if nearest color index is out of palette index size, then set color to default palette color
					nearestColorIndex = fallbackIndex;
				}

				// With destBitsPerPixel 4 and shift 4, the first index fills bits 4..7 and the
				// second bits 0..3. bitPos then becomes -4, so the byte is written.
				bitBuffer |= (byte) (nearestColorIndex << bitPos) & 0xFF;
				bitPos -= destBitsPerPixel;
				if (bitPos < 0 || x + 1 == width) {
					bitPos = this.shift;
					destData[dstPos++] = bitBuffer;
					bitBuffer = 0;
				}
			}
		}
	}
}
