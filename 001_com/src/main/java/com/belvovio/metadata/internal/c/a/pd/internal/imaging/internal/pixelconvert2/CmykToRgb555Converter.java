/*
 * Converts 4-byte CMYK source pixels into 2-byte 555 RGB pixels. Red, green and blue come from
 * c*k/255, m*k/255 and y*k/255, because the double complement in the code cancels out. Each is
 * clamped to 0..255, rounded to 5 bits and packed with blue in bits 0-4, green in bits 5-9 and red
 * in bits 10-14. The packed value is stored low byte first, with source rows srcLineSize bytes
 * apart and destination rows destLeftBits bytes apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 * Converts Cmyk format (cmyk colors represented as 1 byte per component) to packed rgb555.
 * Use 555 color format which fits two bytes.
 */
public class CmykToRgb555Converter extends PixelConverterBase {
	/**
	 * Keeps only the low 5 bits of each scaled channel, so no channel can spill into its
	 * neighbour's field.
	 */
	private static final int FIVE_BIT_MASK = 0x1F;
	private static final int BYTES_PER_PIXEL = 4;

	public CmykToRgb555Converter(int srcLineSize, int destLineBits, int destComponentCount,
								 PixelFormat2 srcPixelFormat,
								 Rectangle2 srcRectangle,
								 PixelFormat2 destPixelFormat,
								 int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth, int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		for (int y = 0; y < pixelsHeight; y++) {
			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {
				final double cyanClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double magentaClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double yellowClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				// All four source bytes are read, so the black byte scales every channel.
				final double blackClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;

				final double rdash = 255.0 * (1.0 - cyanClr) * (1.0 - blackClr);
				final double gdash = 255.0 * (1.0 - magentaClr) * (1.0 - blackClr);
				final double bdash = 255.0 * (1.0 - yellowClr) * (1.0 - blackClr);

				// Clamped doubles are cast to byte, so values above 127 are held with the sign bit
				// set. The & 0xFF in the packing step turns them back into 0..255.
				final byte red = (byte) (MathUtils.max(0, MathUtils.min(255, rdash)));
				final byte green = (byte) (MathUtils.max(0, MathUtils.min(255, gdash)));
				final byte blue = (byte) (MathUtils.max(0, MathUtils.min(255, bdash)));

				// Dividing by 8.2258..., which is 255/31, and adding 0.5 rounds 0..255 onto 0..31.
				// For example, 200 gives 24.81, which truncates to 24, and 255 gives 31.5, which
				// truncates to 31.
				final int rgb = (FIVE_BIT_MASK & (int) ((blue & 0xFF) / 8.225806451612904 + 0.5)) |
						(FIVE_BIT_MASK & (int) ((green & 0xFF) / 8.225806451612904 + 0.5)) << 5 |
						(FIVE_BIT_MASK & (int) ((red & 0xFF) / 8.225806451612904 + 0.5)) << 10;

				// Writes little-endian. Red 255 alone packs to 31 << 10 = 0x7C00 and is written as
				// 0x00 then 0x7C.
				destArray[destOffset++] = (byte) (rgb & 0xFF);
				destArray[destOffset++] = (byte) ((rgb & 0xFF00) >> 8);
			}
		}
	}
}
