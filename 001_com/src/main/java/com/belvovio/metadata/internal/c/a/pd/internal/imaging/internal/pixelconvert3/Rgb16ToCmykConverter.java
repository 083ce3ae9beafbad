/*
 * Converts 16-bit packed RGB pixels into four bytes per pixel derived from CMYK. The two overrides
 * differ only in how each little-endian 16-bit value is unpacked: convertPlain reads the 5-5-5
 * layout and convertAlternate the 5-6-5 layout. After unpacking, both write black and white
 * directly and send other colours through the same K extraction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * RGB565|RGB555 to CMYK conversion class.
 */
class Rgb16ToCmykConverter extends ConditionalConverter {
	@Override
	protected void convertPlain(byte[] srcData, int srcLeft, int srcBottom, int width, int height, byte[] destData,
			int destLeft, int destBottom) {
		for (int row = 0; row < height; row++) {
			// srcLeft is the byte offset of the row data, and srcPos then steps two bytes per
			// pixel within the row.
			int srcRowOffset = srcLeft + rowStride * row;
			int dstPos = destLeft + destBottom * row;
			int srcPos = 0;
			for (int x = 0; x < width; x++) {
				// Pixels are little-endian: the first byte is the low half of the 16-bit value.
				int packed = srcData[srcRowOffset + srcPos] & 0xFF | (srcData[srcRowOffset + srcPos + 1] & 0xFF) << 8;
				// Each 5-bit field (0..31) is scaled by SCALE_5BIT (255/31), and 0.5 is added
				// before the byte conversion. A field of 31 gives 255.5, and a field of 16 gives
				// about 132.1.
				byte r = ValueConverter.doubleToByteMasked(
						Rgb16Util.SCALE_5BIT * ((packed & Rgb16Util.MASK_RED_555) >> 10) + 0.5);
				byte g = ValueConverter.doubleToByteMasked(
						Rgb16Util.SCALE_5BIT * ((packed & Rgb16Util.MASK_GREEN_555) >> 5) + 0.5);
				byte b = ValueConverter.doubleToByteMasked(Rgb16Util.SCALE_5BIT * (packed & Rgb16Util.MASK_BLUE_555) + 0.5);
				// Pure black needs its own branch because C, M and Y would all be 1, making K 1
				// and the divisions by 1 - K below yield NaN.
				if ((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0) {
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
				} else if ((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255) {
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
				} else {
					// Y, M and C are the inverted blue, green and red in 0..1, and K is the
					// smallest of them.
					double Y = 1.0 - (double) (b & 0xFF) / (double) 255;
					double M = 1.0 - (double) (g & 0xFF) / (double) 255;
					double C = 1.0 - (double) (r & 0xFF) / (double) 255;
					double K = MathUtils.min(MathUtils.min(MathUtils.min((double) 1.0, C), M), Y);
					double c = (double) (C - K) / (double) (1.0 - K);
					double m = (double) (M - K) / (double) (1.0 - K);
					double y = (double) (Y - K) / (double) (1.0 - K);
					// Results are clamped to 0..255 and are complements of the inks: for pure red,
					// C=0, M=Y=1 and K=0, so c=0, m=y=1 and the bytes are 255, 0, 0, 255.
					byte cb = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - c) * (1 - K))));
					byte cm = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - m) * (1 - K))));
					byte cy = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - y) * (1 - K))));
					byte cK = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - K))));
					destData[dstPos++] = cb;
					destData[dstPos++] = cm;
					destData[dstPos++] = cy;
					destData[dstPos++] = cK;
				}
				// This advances after the pixel is written because the unpacking above reads
				// relative to srcPos.
				srcPos += 2;
			}
		}
	}

	/**
	 * Same as convertPlain except for the 5-6-5 field layout.
	 */
	@Override
	protected void convertAlternate(byte[] srcData, int srcLeft, int srcBottom, int width, int height, byte[] destData,
			int destLeft, int destBottom) {
		for (int row = 0; row < height; row++) {
			int srcRowOffset = srcLeft + rowStride * row;
			int dstPos = destLeft + destBottom * row;
			int srcPos = 0;
			for (int x = 0; x < width; x++) {
				int packed = srcData[srcRowOffset + srcPos] & 0xFF | (srcData[srcRowOffset + srcPos + 1] & 0xFF) << 8;
				// Red is the top 5 bits (shift 11), and green is the middle 6 bits scaled by
				// SCALE_6BIT (255/63), so a green field of 63 gives 255.5. Blue still uses the low
				// 5 bits.
				byte r = ValueConverter.doubleToByteMasked(
						Rgb16Util.SCALE_5BIT * ((packed & Rgb16Util.MASK_RED_565) >> 11) + 0.5);
				byte g = ValueConverter.doubleToByteMasked(
						Rgb16Util.SCALE_6BIT * ((packed & Rgb16Util.MASK_GREEN_565) >> 5) + 0.5);
				byte b = ValueConverter.doubleToByteMasked(Rgb16Util.SCALE_5BIT * (packed & Rgb16Util.MASK_BLUE_555) + 0.5);
				if ((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0) {
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
					destData[dstPos++] = 0;
				} else if ((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255) {
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
				} else {
					double Y = 1.0 - (double) (b & 0xFF) / (double) 255;
					double M = 1.0 - (double) (g & 0xFF) / (double) 255;
					double C = 1.0 - (double) (r & 0xFF) / (double) 255;
					double K = MathUtils.min(MathUtils.min(MathUtils.min((double) 1.0, C), M), Y);
					double c = (double) (C - K) / (double) (1.0 - K);
					double m = (double) (M - K) / (double) (1.0 - K);
					double y = (double) (Y - K) / (double) (1.0 - K);
					byte cb = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - c) * (1 - K))));
					byte cm = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - m) * (1 - K))));
					byte cy = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - y) * (1 - K))));
					byte cK = ValueConverter
							.doubleToByteMasked(MathUtils.max((double) 0.0, MathUtils.min((double) 255.0, 255 * (1 - K))));
					destData[dstPos++] = cb;
					destData[dstPos++] = cm;
					destData[dstPos++] = cy;
					destData[dstPos++] = cK;
				}
				srcPos += 2;
			}
		}
	}
}
