/*
 * Converts rows of 4-byte source pixels, stored blue, green, red and then a fourth byte, into
 * 3-byte red, green, blue destination pixels, and drops the fourth byte. convertLine walks
 * pixelsHeight rows. Each source row starts at srcStride plus srcLineSize bytes per row, and each
 * destination row starts at destStride plus destLeftBits bytes per row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class BgrConverter extends PixelConverterBase {
	private static final int BYTES_PER_PIXEL = 4;

	public BgrConverter(int srcLineSize,
                 int destLineBits,
                 int destComponentCount,
                 PixelFormat2 srcPixelFormat,
                 Rectangle2 srcRectangle,
                 PixelFormat2 destPixelFormat,
                 int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
							   int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		//BGRA byteArray of 1 byte length for each color component
		for (int y = 0; y < pixelsHeight; y++) {
			// Rows are found from byte offsets alone. For example, row 2 with srcStride 0 and
			// srcLineSize 40 starts at source byte 80.
			int srcOffset =  srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits +  destStride;

			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {
				byte blue = srcArray[srcByteIndex++];
				byte green = srcArray[srcByteIndex++];
				byte red = srcArray[srcByteIndex++];
				// Stepping past the fourth byte keeps srcByteIndex on a 4-byte pixel boundary, so
				// the next read is the next pixel's blue.
				srcByteIndex++;  //skip alpha.

				// Channel order is reversed on write, so source B, G, R becomes destination R, G,
				// B. Each pixel takes 4 source bytes and yields 3 destination bytes.
				destArray[destOffset++] = red;
				destArray[destOffset++] = green;
				destArray[destOffset++] = blue;
			}
		}
	}
}
