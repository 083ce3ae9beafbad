/*
 * Converts 4-byte blue, green, red, X source pixels into one gray byte per pixel. It weights red
 * by 0.2126, green by 0.7152 and blue by 0.0722, and skips the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class GrayscaleConverter extends PixelConverterBase {

	/**
	 * Matches the four bytes the loop consumes per source pixel.
	 */
	private int channelCount = 4;  // Number of bytes per source pixel

	public GrayscaleConverter(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
                       Rectangle2 srcRectangle, PixelFormat2 destPixelFormat,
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
				int blue = srcArray[srcByteIndex++];
				int green = srcArray[srcByteIndex++];
				int red = srcArray[srcByteIndex++];
				// Skips the fourth byte so the next pixel starts at its blue byte.
				srcByteIndex++;

				// Pure red 255 gives about 54, and pure blue 255 about 18.
				byte gray = (byte) (0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF));

				destArray[destOffset++] = gray;
			}
		}
	}
}
