/*
 * Reduces four-byte CMYK pixels to one gray byte each. Every pixel first becomes clamped red,
 * green and blue, computed as in the other CMYK converters here, and those are then combined with
 * fixed weights.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToGray extends PixelConverter 
{
	public CmykToGray(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) 
	{
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) 
	{
		for(int lineIndex = 0; lineIndex < height; lineIndex++) 
		{
			// The source row start is recomputed from delta and sourceStride on every row, so any
			// bytes in the stride past width*4 are skipped.
			int index = delta + sourceStride * lineIndex;
			int startIndex = lineIndex * targetStride2 + delta2;
			int targetIndex = startIndex;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) 
			{
				double c = 1.0 - (double)(source[index++] & 0xFF)/255.0;
				double m = 1.0 - (double)(source[index++] & 0xFF)/255.0;
				double y = 1.0 - (double)(source[index++] & 0xFF)/255.0;
				double k = 1.0 - (double)(source[index++] & 0xFF)/255.0;
				double r = MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
				double g = MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
				double b = MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - y) * (1.0 - k)));
				// The weights sum to 1.0, so the result stays in 0..255, and it is truncated
				// rather than rounded. For example, all bytes 255 give gray 255. Source bytes
				// 0,255,0,255 give g=255 with r=b=0, so gray = 0.7152*255 ≈ 182.4, which is stored
				// as 182.
				target[targetIndex++] = (byte) (0.2126*r + 0.7152*g + 0.0722*b);
			}
		}
	}
}
