/*
 * Converts four-byte CMYK pixels into three output bytes per pixel in blue, green, red order, one
 * row at a time, using the source and target offsets and strides. Each output channel is its ink
 * byte scaled to 0..1, times the K byte scaled to 0..1, times 255, clamped to 0..255.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToBgr extends PixelConverter 
{
	public CmykToBgr(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) 
	{
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) 
	{
		// startIndex moves through the source by sourceStride per row. The target row start is
		// recomputed from delta2 and targetStride2. Each pixel reads four source bytes and writes
		// three.
		int startIndex = delta;
		for(int lineIndex = 0; lineIndex < height; lineIndex++) 
		{
			int targetIndex = lineIndex * targetStride2 + delta2;
			int intPixel = startIndex;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) 
			{
				// Each ink value is one minus the byte over 255, so 1 - c below is just the byte
				// scaled to 0..1. For example, bytes C=255 and K=128 give red = 255*1.0*(128/255)
				// = 128.
				double c = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double m = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double y = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double k = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				// Blue is taken from the third source byte and red from the first, which gives B,
				// G, R order. The clamp keeps each value in 0..255 before the double is narrowed
				// to a byte.
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - y) * (1.0 - k)));
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
				target[targetIndex++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
			}
			startIndex = startIndex + sourceStride;
		}
	}
}
