/*
 * Converts 4-byte source pixels into 4-byte output using only the first three source bytes. Each
 * byte b becomes 1 - b/255, and the smallest of the three, capped at 1, becomes the key. The key
 * is subtracted from each value and the remainder is scaled by 1/(1 - key). The three results and
 * then the key are each multiplied by 255, clamped and written as four destination bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class CmykToRgbConverter2 extends PixelConverterBase {

	public CmykToRgbConverter2(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
							   Rectangle2 srcRectangle, PixelFormat2 destPixelFormat,
                               int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth, int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		
		this.srcColorModel.getChannelCount();

		for (int y = 0; y < pixelsHeight; y++) {

			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {

				double cyanClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				double magentaClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				double yellowClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				// The fourth source byte is stepped over without being read, so only the first
				// three bytes feed the key.
				srcByteIndex++;
				
				// For example, bytes 51, 102 and 153 give 0.8, 0.6 and 0.4. The key is then 0.4,
				// and the outputs are about 170, 85, 0 and 102.
				double keyClr = MathUtils.min(MathUtils.min(MathUtils.min(1, cyanClr), magentaClr), yellowClr);

				double redClr, greenClr, blueClr;
				// Guards the division by 1 - key. One byte step is 1/255, so this branch is taken
				// only when all three source bytes are 0, and the three colour outputs are then 0.
				if (MathUtils.abs(keyClr - 1) < 0.001) {
					redClr = 0;
					greenClr = 0;
					blueClr = 0;
				} else {
					redClr = (cyanClr - keyClr) / (1.0 - keyClr);
					greenClr = (magentaClr - keyClr) / (1.0 - keyClr);
					blueClr = (yellowClr - keyClr) / (1.0 - keyClr);
				}

				// Clamping bounds any result outside 0..1 after scaling. The fourth output byte is
				// the key itself.
				destArray[destOffset++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255.0 * redClr)));
				destArray[destOffset++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255.0 * greenClr)));
				destArray[destOffset++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255.0 * blueClr)));
				destArray[destOffset++] = (byte) (MathUtils.max(0, MathUtils.min(255, 255.0 * keyClr)));
			}
		}
	}
}
