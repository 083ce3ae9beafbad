/*
 * Converts 4-byte source pixels stored blue, green, red, X into 2-byte 555 pixels and drops the
 * fourth byte. Each channel is scaled from 0..255 to 0..31 and packed with red in bits 0-4, green
 * in bits 5-9 and blue in bits 10-14, leaving bit 15 zero. The result is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Rgb colors packed within 555 bits (5 bits for each color), the highest bit is zero.
 * 0111 1100  0000 0000
 * [high byte] [low byte]
 */
public class Rgb555Converter extends PixelConverterBase {
	
	/**
	 * Limits each scaled channel to its 5-bit field before shifting.
	 */
	private static final int FIVE_BIT_MASK = 0x1F;
	private static final int BYTES_PER_PIXEL = 4;

	public Rgb555Converter(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
						   Rectangle2 srcRectangle, PixelFormat2 destPixelFormat,
						   int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
							   int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		for (int y = 0; y < pixelsHeight; y++) {
			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {
				// Bytes are sign-extended here. The & 0xFF in the packing step brings them back to
				// 0..255.
				int blue = srcArray[srcByteIndex++];
				int green = srcArray[srcByteIndex++];
				int red = srcArray[srcByteIndex++];
				srcByteIndex++;  //skip alpha

				// 8.2258... is 255/31, so with the + 0.5 and truncation, 128 maps to 16 and 255
				// maps to 31.
				int rgb = (int) (FIVE_BIT_MASK & (int) ((red & 0xFF) / 8.225806451612904 + 0.5)) |
						(int) (FIVE_BIT_MASK & (int) ((green & 0xFF) / 8.225806451612904 + 0.5)) << 5 |
						(int) (FIVE_BIT_MASK & (int) ((blue & 0xFF) / 8.225806451612904 + 0.5)) << 10;

				// Pure blue 255 packs to 31 << 10 = 0x7C00 and is written as 0x00 then 0x7C.
				destArray[destOffset++] = (byte) (rgb & 0xFF);
				destArray[destOffset++] = (byte) ((rgb & 0xFF00) >> 8);
			}
		}
	}
}
