/*
 * Converts four-byte pixels holding a luma byte, two chroma bytes and a K byte into four output
 * bytes: three inverted color channels clamped to 0..255, then the K byte copied unchanged. The
 * source row starts at delta plus sourceStride times the row index. The target row starts at
 * delta2 plus targetStride2 times the row index.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToRgb2 extends PixelConverter 
{
	public CmykToRgb2(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) 
	{
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) 
	{
		int sourceLocalStride = sourceColorSpace.getChannelCount();
		for(int lineIndex = 0; lineIndex < height; lineIndex++) 
		{
			int shift = delta + sourceStride * lineIndex;
			double r, g, b;
			int startIndex = lineIndex * targetStride2 + delta2;
			int targetIndex = startIndex;
			int intPixel = shift;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) 
			{
				// Four consecutive bytes are read per pixel. intPixel advances by four for each
				// pixel and is reset from shift on each row.
				byte y = source[intPixel++];
				byte cb = source[intPixel++];
				byte cr = source[intPixel++];
				byte k = source[intPixel++];

				// inverted YCbCr to RGB with the 128 chroma offsets folded into the constants
				r = 255 - ((y&0xFF) + (cr&0xFF) * 1.402 - (179.456));
				g = 255 - ((y&0xFF) - (0.34414 * (cb&0xFF)) - (0.71414 * (cr&0xFF)) + 135.45984);
				b = 255 - ((y&0xFF) + (1.7718 * (cb&0xFF)) - 226.816);
								
				// Each result is subtracted from 255. Luma 255 with chroma 128,128 gives r = 255 -
				// (255 + 179.456 - 179.456) = 0, and luma 0 gives 255. The clamp handles chroma
				// that pushes a value past either end.
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, r));
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, g));
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, b));
				// The fourth source byte is written through as it is and is not applied to the
				// color channels.
				target[targetIndex++] = k;
			}
		}
	}
}
