/*
 * Converts four-byte CMYK pixels into two-byte packed pixels. Each pixel first becomes 8-bit red,
 * green and blue. Each channel is then scaled to five bits, and the three are packed into a 16-bit
 * value that is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToRgb565 extends PixelConverter 
{
	public CmykToRgb565(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) 
	{
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) 
	{
		for(int lineIndex = 0; lineIndex < height; lineIndex++) 
		{
			int index = delta + sourceStride * lineIndex;
			int startIndex = lineIndex * targetStride2 + delta2;
			int targetIndex = startIndex;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) 
			{
				// The pixel offset is rebuilt from the row start each time, so exactly four source
				// bytes are taken per pixel. The K read does not advance intPixel.
				int intPixel = pixelIndex * 4 + index;
				double c = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double m = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double y = 1.0 - (double)(source[intPixel++] & 0xFF)/255.0;
				double k = 1.0 - (double)(source[intPixel] & 0xFF)/255.0;
				byte r = (byte) (MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - c) * (1.0 - k))));
				byte g = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
				byte b = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1.0 - y) * (1.0 - k)));
				
				// coef = 255/31 ≈ 8.226 maps 0..255 onto 0..31, and the +0.5 rounds. For example,
				// 255 → 31.0+0.5 → 31, and 128 → 15.56+0.5 → 16.
				double coef = 255.0 / 31.0; 
				// Blue fills bits 0-4, green bits 5-9 and red bits 10-14. The 0x1F masks keep each
				// field to five bits, so bit 15 is always zero.
				int row = (0x1F & (int)(((b&0xFF) / coef)+0.5))|
						((0x1F & (int)(((g&0xFF) / coef)+0.5)) << 5)|
						((0x1F & (int)(((r&0xFF) / coef)+0.5)) << 10);
				// The low byte is written first, then the high byte, so the packed value is stored
				// little-endian.
				target[targetIndex++] = (byte) (row & 0x00FF);
				target[targetIndex++] = (byte) ((row & 0xFF00) >> 8);
			}
		}
	}
}
