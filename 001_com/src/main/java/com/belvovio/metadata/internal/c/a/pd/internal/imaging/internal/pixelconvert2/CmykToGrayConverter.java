/*
 * Turns four-byte CMYK source pixels into one gray byte each. Each component byte b becomes 1 -
 * b/255, and each colour channel is 255 times the product of two complements. That works out to
 * c*k/255 for red, and likewise m and y for green and blue. The three channels are clamped to
 * 0..255 and weighted 0.2126, 0.7152 and 0.0722 into a single luminance byte. Source rows start
 * srcLineSize bytes apart and destination rows destLeftBits bytes apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class CmykToGrayConverter extends PixelConverterBase {

	public CmykToGrayConverter(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
							   Rectangle2 srcRectangle, PixelFormat2 destPixelFormat,
							   int srcComponentCount) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth, int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {

		//pack four components for black and white where single byte = single pixel

		for (int y = 0; y < pixelsHeight; y++) {
			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			// srcByteIndex moves by four bytes per pixel while destOffset moves by one.
			for (int x = 0, srcByteIndex = srcOffset; x < pixelsWidth; x++) {
				final double cyanClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double magentaClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double yellowClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double blackClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;

				// Because cyanClr is 1 - c/255, (1 - cyanClr) is back to c/255. With c = 255 and k
				// = 128, red is 255 * 1 * 0.502, about 128.
				final double rdash = 255.0 * (1.0 - cyanClr) * (1.0 - blackClr);
				final double gdash = 255.0 * (1.0 - magentaClr) * (1.0 - blackClr);
				final double bdash = 255.0 * (1.0 - yellowClr) * (1.0 - blackClr);

				// Clamping to 0..255 keeps the weighted sum below within byte range before the
				// cast.
				final double red = MathUtils.max(0, MathUtils.min(255, rdash));
				final double green = MathUtils.max(0, MathUtils.min(255, gdash));
				final double blue = MathUtils.max(0, MathUtils.min(255, bdash));

				// write grayscale
				byte gray = (byte) (0.2126 * red + 0.7152 * green + 0.0722 * blue);

				// The weights sum to 1, so white comes out at about 255 and is stored with the
				// same bit pattern as an unsigned byte. Exactly one byte is written per pixel.
				destArray[destOffset++] = gray;
			}
		}
	}
}
