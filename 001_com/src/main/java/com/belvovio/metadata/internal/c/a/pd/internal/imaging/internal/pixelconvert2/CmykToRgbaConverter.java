/*
 * Converts 4-byte CMYK source pixels into 2-byte gray-plus-alpha pixels. The colour math matches
 * the CMYK-to-gray converter: the channels equal c*k/255, m*k/255 and y*k/255, are clamped to
 * 0..255 and are weighted 0.2126, 0.7152 and 0.0722 into one gray byte. A constant 255 follows
 * each gray byte, so every pixel comes out fully opaque. Source rows start srcLineSize bytes apart
 * and destination rows destLeftBits bytes apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class CmykToRgbaConverter extends PixelConverterBase {

	public CmykToRgbaConverter(int srcLineSize, int destLineBits, int destComponentCount, PixelFormat2 srcPixelFormat,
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
				// All four source bytes are consumed, so srcByteIndex advances by 4 per pixel.
				final double cyanClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double magentaClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double yellowClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;
				final double blackClr = 1.0 - (srcArray[srcByteIndex++] & 0xFF) / 255.0;

				// As a worked case, c = 0 gives red 0 whatever the black byte is, and c = k = 255
				// gives red 255.
				final double rdash = 255.0 * (1.0 - cyanClr) * (1.0 - blackClr);
				final double gdash = 255.0 * (1.0 - magentaClr) * (1.0 - blackClr);
				final double bdash = 255.0 * (1.0 - yellowClr) * (1.0 - blackClr);

				final double red = MathUtils.max(0, MathUtils.min(255, rdash));
				final double green = MathUtils.max(0, MathUtils.min(255, gdash));
				final double blue = MathUtils.max(0, MathUtils.min(255, bdash));

				// write grayscale and opaque alpha
				byte gray = (byte) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
				// Gray is written first and alpha second, two bytes per pixel. destLeftBits must
				// cover pixelsWidth * 2 bytes or consecutive rows overlap.
				destArray[destOffset++] = gray;
				destArray[destOffset++] = (byte) 255; // alpha = 255
			}
		}
	}
}
