package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB555 to GRAY conversion class.
 */
class Rgb16ToGrayConverter extends PixelConverter {
	/**
	 * The number of bytes per pixel.
	 */
	private static final int BYTES_PER_PIXEL = 2;

	@Override
	protected void convert(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData, int destLeft, int destBottom) {
		Rgb16Util.Rgb temp = new Rgb16Util.Rgb();
		for (int y = 0; y < height; y++) {
			int srcRowOffset = alignedOffset + rowStride * y;
			int dstPos = destLeft + destBottom * y;
			// The limit is counted in source bytes, two per pixel, so x steps through byte
			// offsets.
			int dstLimit = width * BYTES_PER_PIXEL;
			for (int x = 0; x < dstLimit; x += BYTES_PER_PIXEL) {
				// convert pixel RGB555 value into RGB24 instance
				Rgb16Util.unpackRgb555(srcData[srcRowOffset + x] & 0xFF | (srcData[srcRowOffset + x + 1] & 0xFF) << 8, temp);
				// R,G,B are from 0 .. 255. ITU coefficients are approx 0.21, 0.72, 0.07. We should work with 0 .. 10000:
				// 0.2126 * 10000 = 2126, 0.7152 * 10000 = 7152, 0.0722 * 10000 = 722.
				int pixelGray = 2126 * temp.red + 7152 * temp.green + 722 * temp.blue;
				// round to nearest: a remainder of 5000 (1/2) or more rounds up
				destData[dstPos++] = (byte) (pixelGray / 10000 + ((pixelGray % 10000) >= 5000 ? 1 : 0));
				// Each gray byte is followed by a constant 255, so the destination takes two bytes
				// per pixel.
				destData[dstPos++] = (byte) 255;
			}
		}
	}
}
