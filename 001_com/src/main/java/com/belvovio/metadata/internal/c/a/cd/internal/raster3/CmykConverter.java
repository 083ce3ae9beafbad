/*
 * Prepares CMYK rows for the TIFF pixel loader. With no palette or a 32 bpp palette, the incoming
 * bytes become the buffer directly. A 40 bpp palette carries a fifth alpha byte per pixel, which
 * blendCmyk composites against the page background; that background is converted to CMYK once, in
 * the constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster3;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec.TiffPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffdata.ImageInfo;

public class CmykConverter extends TiffPixelLoader.RasterDataWriter
{		
	private final ImagePalette palette;
	private final byte[] colorTable;
		
	public CmykConverter(ImageInfo pageInfo, int regionLeft, int regionTop, int regionWidth, ImagePalette palette, ArrayPool bufferPool)
	{
		// The channel count comes from the palette's color type, or is 4 when there is no palette.
		super(pageInfo, regionLeft, regionTop, regionWidth, palette != null ? palette.getColorType().getChannelCount() : 4, bufferPool);
		this.palette = palette;
		// rgbToCmyk runs once here; blendCmyk reads this four-byte table for every transparent or
		// partly transparent pixel.
		this.colorTable = rgbToCmyk(pageInfo.getBackgroundColor());
	}

	@Override
	protected void writeRows(byte[] bytes, int srcStart, int dstStart)
	{
		// A 32 bpp palette, or no palette, is passed through as is; the incoming array is reused,
		// not copied.
		if (palette == null || ColorType.areEqual(palette.getColorType(), ColorType.format32bpp()))
			this.buffer = bytes;
		else if (ColorType.areEqual(palette.getColorType(), ColorType.format40bpp()))
		{
			// Five bytes come in and four go out per pixel: a 20-byte row of four pixels yields a
			// 16-byte buffer.
			this.buffer = new byte[bytes.length / 5 * 4];
			blendCmyk(bytes, this.buffer, this.colorTable);
		}
		this.bufferOffset = this.buffer.length;
	}

	@Override
	protected void writeIntRows(int[] bytes, int srcStart, int dstStart)
	{
		throw new NotImplementedException();
	}

	private static void blendCmyk(byte[] input, byte[] output, byte[] tableColor)
	{
		for (int i = 0, arrayPosition = 0; i < input.length; i+=5)
		{
			byte a = input[i + 4];
			byte c = input[i];
			byte m = input[i + 1];
			byte y = input[i + 2];
			byte k = input[i + 3];
			// Alpha 255 copies the ink values, alpha 0 takes the background, and any other alpha
			// blends the two linearly.
			switch (a)
			{
				case(byte)255:
				{
                    output[arrayPosition++] = c;
                    output[arrayPosition++] = m;
                    output[arrayPosition++] = y;
                    output[arrayPosition++] = k;
					break;
				}
				case(byte)0:
				{
                    output[arrayPosition++] = tableColor[0];
                    output[arrayPosition++] = tableColor[1];
                    output[arrayPosition++] = tableColor[2];
                    output[arrayPosition++] = tableColor[3];
					break;
				}
				default:
				{
					double sourceAlpha = (a & 0xFF) / 255.0;
					// ~a & 0xFF equals 255 minus the unsigned alpha, so the two weights add to 1.
					// With alpha 128, cyan 200 and background cyan 0, the blend is 128/255*200,
					// about 100.4, before byte conversion.
					double backgroundAlpha = (~a & 0xFF) / 255.0;

					output[arrayPosition++] = TypeConverter.toByteWrapped(sourceAlpha * (c & 0xFF) + (tableColor[0] & 0xFF) * backgroundAlpha);
					output[arrayPosition++] = TypeConverter.toByteWrapped(sourceAlpha * (m & 0xFF) + (tableColor[1] & 0xFF) * backgroundAlpha);
					output[arrayPosition++] = TypeConverter.toByteWrapped(sourceAlpha * (y & 0xFF) + (tableColor[2] & 0xFF) * backgroundAlpha);
					output[arrayPosition++] = TypeConverter.toByteWrapped(sourceAlpha * (k & 0xFF) + (tableColor[3] & 0xFF) * backgroundAlpha);
					break;
				}
			}
		}
	}
	
	private static byte[] rgbToCmyk(Color color)
	{
		// Each ink is one minus the channel fraction, and K is the smallest of the three; pure red
		// (255, 0, 0) gives c 0, m 1, y 1, k 0.
		double c = 1 - (color.getR() & 0xFF) / 255.0;
		double m = 1 - (color.getG() & 0xFF) / 255.0;
		double y = 1 - (color.getB() & 0xFF) / 255.0;
		double k = MathUtils.min(MathUtils.min(c, m), y);

		double nc;
		double nm;
		double ny;
		// When K is within 0.001 of 1, the divisor 1 - k is near zero, so the colored inks are set
		// to 0 instead; black therefore becomes 0, 0, 0, 255.
		if (MathUtils.abs(k - 1) < .001)
		{
			nc = 0;
			nm = 0;
			ny = 0;
		}
		else
		{
			nc = (c - k) / (1 - k);
			nm = (m - k) / (1 - k);
			ny = (y - k) / (1 - k);
		}
		byte[] cmykBytes = new byte[4];
		// Results are clamped to 0..255 before conversion, so red ends as 0, 255, 255, 0.
		cmykBytes[0] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * nc)));
		cmykBytes[1] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * nm)));
		cmykBytes[2] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * ny)));
		cmykBytes[3] = TypeConverter.toByteWrapped(MathUtils.max(0, MathUtils.min(255, 255 * k)));

		return cmykBytes;
	}
}
