package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts BGRA32 data to RGB24
 */
class Bgra32ToRgb24TableConverter extends YccTableBase {
	@Override
	protected void convert(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData, int destLeft, int destBottom) {
		for (int y = 0; y < height; y++) {
			int srcRowOffset = alignedOffset + rowStride * y;
			int dstPos = destLeft + destBottom * y;
			int srcPos = srcRowOffset;
			int dstLimit = width;
			for (int x = 0; x < dstLimit; x++) {
				byte blue = srcData[srcPos++];
				byte green = srcData[srcPos++];
				byte red = srcData[srcPos++];

				// skip alpha unused byte.
				srcPos++;

				// table values are 16-bit fixed point fractions - shift right by 16 bits to get the 8 bit value.
				destData[dstPos++] = (byte) (
						(yccTable[(red & 0xFF)]
								+ yccTable[(green & 0xFF) + 256]
								+ yccTable[(blue & 0xFF) + 512]) >> 16);
				destData[dstPos++] = (byte) (
						(yccTable[(red & 0xFF) + 768]
								+ yccTable[(green & 0xFF) + 1024]
								+ yccTable[(blue & 0xFF) + 1280]) >> 16);
				destData[dstPos++] = (byte) (
						(yccTable[(red & 0xFF) + 1280]
								+ yccTable[(green & 0xFF) + 1536]
								+ yccTable[(blue & 0xFF) + 1792]) >> 16);
			}
		}
	}
}
