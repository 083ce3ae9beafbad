/*
 * Converts 4-byte source pixels laid out blue, green, red, alpha into 2-byte gray-plus-alpha
 * pixels. Gray is the weighted sum of red, green and blue with weights 0.2126, 0.7152 and 0.0722.
 * The fourth byte is copied unchanged as alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class GrayAlphaConverter2 extends PixelConverterBase {
	public GrayAlphaConverter2(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
							   Rectangle2 srcRectangle, PixelFormat2 destPixelFormat,
							   int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
							   int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		//pixel format = GrayAlpha
		for (int y = 0; y < pixelsHeight; y++) {
			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {
				// Bytes are widened to int with their sign, so values above 127 are negative here.
				// The & 0xFF below restores 0..255, and casting alpha back to byte keeps its
				// original bits.
				int blue = srcArray[srcByteIndex++];
				int green = srcArray[srcByteIndex++];
				int red = srcArray[srcByteIndex++];
				int alpha = srcArray[srcByteIndex++];

				// Pure green 255 with red and blue 0 gives 0.7152 * 255, about 182.
				byte gray = (byte) (0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF));

				destArray[destOffset++] = gray;
				destArray[destOffset++] = (byte) alpha;
			}
		}
	}
}
