/*
 * Picks the PixelCodec for a bitmap from the numeric format code in the CodecOptions. Each
 * recognized code maps to one codec class, built with the same bitmap, options and target region,
 * and unknown codes fail with an ArgumentException. Two branches also look at the bitmap's
 * BufferedImage: one group of three codes chooses by the raster's data type, and one code chooses
 * by the color model's color space.
 */
package com.belvovio.metadata.internal.image.processing.core.internal.codec;

import com.belvovio.metadata.internal.image.processing.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.image.processing.core.internal.options.CodecOptions;
import com.belvovio.metadata.internal.image.processing.core.internal.regions.PixelRegion;
import com.belvovio.metadata.internal.imaging.internal.palette.Bgr24Codec;
import com.belvovio.metadata.internal.imaging.internal.palette.Cmyk32Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.DefaultCodec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Gray16Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Gray1Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Gray8Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Int16Codec;
import com.belvovio.metadata.internal.imaging.internal.palette.Palette1Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Palette2Codec;
import com.belvovio.metadata.internal.imaging.internal.palette.Palette4Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Palette8Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.PixelCodec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Rgb32Codec;
import com.belvovio.metadata.internal.imaging.internal.palette.Rgb48Codec;
import com.belvovio.metadata.internal.image.processing.core.internal.palette.Rgba32Codec;
import com.belvovio.metadata.internal.imaging.internal.palette.YcckCodec;

public class CodecFactory
{
	/**
	 * Nothing is cached, so every call builds a new codec. The options are read before anything
	 * else, so they must be non-null.
	 */
	public PixelCodec createCodec(Bitmap bitmap, CodecOptions options, PixelRegion target)
	{
		switch (options.getFormatCode())
		{
			case 139273:
			case 925707:
			case 2498570:
				// DataBuffer type 0 is java.awt.image.DataBuffer.TYPE_BYTE. Byte-backed rasters
				// get Gray1Codec, and any other storage type, such as short or int buffers, gets
				// Int16Codec.
				if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0)
				{
					return new Gray1Codec(bitmap, options, target);
				}
				else
				{
					return new Int16Codec(bitmap, options, target);
				}
			
			case 196865:
				return new Palette1Codec(bitmap, options, target);
			case 135173:
				return new Palette2Codec(bitmap, options, target);
			case 197634:
				return new Palette4Codec(bitmap, options, target);
			case 198659:
				return new Palette8Codec(bitmap, options, target);
			case 8207:
				// A YcckColorSpace on the color model selects YcckCodec; any other color space
				// under this code goes on to DefaultCodec.
				if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace)
				{
					return new YcckCodec(bitmap, options, target);
				}

				return new DefaultCodec(bitmap, options, target);
			case 397319:
				return new Gray16Codec(bitmap, options, target);
			case 3424269:
				return new Rgba32Codec(bitmap, options, target);
			case 1060876:
				return new Rgb48Codec(bitmap, options, target);
			case 1052676:
				return new Rgb32Codec(bitmap, options, target);
			case 1851406:
				return new Cmyk32Codec(bitmap, options, target);
			case 135174:
				return new Gray8Codec(bitmap, options, target);
			case 137224:
				return new Bgr24Codec(bitmap, options, target);
		}

		// Every case returns, so this line is reached only when the format code matched no case.
		throw new ArgumentException("Parameter is not valid");
	}
}
