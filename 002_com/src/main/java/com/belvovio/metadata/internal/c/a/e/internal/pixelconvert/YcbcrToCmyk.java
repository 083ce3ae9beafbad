/*
 * Converts three-byte luma-chroma pixels into four output bytes. Each pixel becomes floating-point
 * red, green and blue. The complements Rd, Gd, Bd (one minus each over 255) give K as their
 * minimum, capped at 1, and C, M, Y relative to K. The bytes written are 255*(1 - ink)*(1 - k) for
 * the three inks, then 255*(1 - k).
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class YcbcrToCmyk extends PixelConverter 
{
	public YcbcrToCmyk(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) 
	{
		super(width, height, bpp, sourcePixelFormat,  sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) 
	{
		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
		int targetIndex = lineIndex * targetStride2 + delta2;

		// Reads three bytes and writes four per pixel across width pixels of each row.
		for(int intPixel = delta + sourceLineSize * lineIndex, end = intPixel + width * 3; intPixel < end; intPixel +=3)
		{
			// Masked to 0..255 so that subtracting 128 below centers the chroma at zero.
			short Y = (short) (source[intPixel] & 0xFF);
			short Cb = (short) (source[intPixel + 1] & 0xFF);
			short Cr = (short) (source[intPixel + 2] & 0xFF);
			// Nothing is clamped here, so r, g and b can fall below 0 or rise above 255, and Rd,
			// Gd, Bd can leave 0..1. The final clamps handle this.
			float r = (float)(Y+1.402*(Cr-128));
			float g = (float)(Y-0.34414*(Cb-128)-0.71414*(Cr-128));
			float b = (float)(Y+1.772*(Cb-128));
			
			float Rd = 1 - r / 255f;
			float Gd = 1 - g / 255f;
			float Bd = 1 - b / 255f;
			float k = MathHelper.min(1f, Rd);
			k = MathHelper.min(k, Gd);
			k = MathHelper.min(k, Bd);
			float c = 0f;
			float m = 0f;
			float y = 0f;

			// The division is skipped when k is within 0.001 of 1, where 1 - k would be zero or
			// tiny. For example, Y=0 with neutral chroma gives Rd=Gd=Bd=1 and k=1, and all four
			// bytes come out 0.
			if(MathHelper.abs(k - 1f) < 0.001) 
			{
				// pure black: cyan, magenta and yellow stay zero
			} 
			else 
			{
				c = (Rd-k) / (1f-k);
				m = (Gd-k) / (1f-k);
				y = (Bd-k) / (1f-k);
			}        
			// For mid gray Y=Cb=Cr=128: r=g=b=128, k = 1 - 128/255 ≈ 0.498 and c=m=y=0, so all
			// four bytes are 255*0.502 = 128. White, Y=255, gives k=0 and all four bytes 255.
			target[targetIndex++] = (byte) MathHelper.max(0.0f, MathHelper.min(255f, 255f * (1f - c) * (1f - k)));
			target[targetIndex++] = (byte) MathHelper.max(0.0f, MathHelper.min(255f, 255f * (1f - m) * (1f - k)));
			target[targetIndex++] = (byte) MathHelper.max(0.0f, MathHelper.min(255f, 255f * (1f - y) * (1f - k)));
			target[targetIndex++] = (byte) MathHelper.max(0.0f, MathHelper.min(255f, 255f * (1f - k)));
		}
		}
	}
}
