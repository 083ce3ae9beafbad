/*
 * Turns decoded TIFF strip or tile bytes into packed ARGB pixels, as int values with 8 bits per
 * channel or long values with 16 bits per channel. The constructor reads tile geometry, segment
 * offsets and the background color from TiffImageOptions. createLookupTables builds gray or
 * palette tables, and createConverter picks one nested ColorConverterBase subclass from the
 * photometric value, sample sizes, extra samples and predictor. Callers feed byte chunks to
 * ColorConverterBase.convert, which tracks an absolute bit position, skips bytes outside the
 * requested rectangle, converts runs within a row through convertRows and stores unconverted bits
 * as pending. When pending data holds a whole pixel, the overload that takes only the color array
 * must run before the next chunk, otherwise an InvalidOperationException follows.
 */
package com.aspose.tasks.private_.tiff.color;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentLengthException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.buffers.ImageBuffer;
import com.aspose.tasks.private_.casting.CastUtil;
import com.aspose.tasks.private_.convert.ArrayUtil;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.converters.ChannelConverter;
import com.aspose.tasks.private_.converters.ColorConverter;
import com.aspose.tasks.private_.decoding.ColorDecoder;
import com.aspose.tasks.private_.errors.ImageException;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.codec.ColorTables;
import com.aspose.tasks.private_.imaging.codec.ImageSource;
import com.aspose.tasks.private_.operations.InvalidOperationException;
import com.aspose.tasks.private_.palette.ColorMap;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.tiff.TiffImageOptions;

/**
 * Abstract base for TIFF image sources. The constructor fills the geometry fields, and the factory
 * methods below read them. Most factories size their converter to the tile when hasTiles is set
 * and to the whole image otherwise.
 */
public abstract class TiffColorConverter implements ImageSource
{
	/**
	 * Options that every factory method consults. They are set in the constructor only after the
	 * null check and the bit-depth check have passed.
	 */
	private TiffImageOptions options;
	private final int samplesPerPixel;

	private int imageWidth;
	private int imageHeight;

	/**
	 * Set only when the tag with id 323 carries a non-empty int array. It makes most converter
	 * factories use tileWidth and tileHeight instead of the image size.
	 */
	protected boolean hasTiles;

	/**
	 * Low 16 bits of the first value of the tag with id 322. It stays 0 when that tag is absent,
	 * empty or not an int array.
	 */
	protected int tileWidth;

	/**
	 * Low 16 bits of the first value of the tag with id 323. It stays 0 under the same conditions
	 * as the width.
	 */
	protected int tileHeight;

	/**
	 * Segment start offsets. They come first from the cached long array for tag 273 and are
	 * replaced by tag 324's array when that tag is present.
	 */
	protected long[] offsets;

	/**
	 * Segment byte counts. They come from tag 279, or from tag 325 when that tag is present.
	 */
	protected long[] byteCounts;

	/**
	 * Red byte of the background color. The two blend methods use it, with the green and blue
	 * bytes, to composite partly transparent pixels.
	 */
	private int backgroundRed;

	private int backgroundGreen;

	private int backgroundBlue;

	/**
	 * Background color as read from the zlib options. blendAlphaArgb writes it unchanged, top byte
	 * included, for fully transparent pixels.
	 */
	private int backgroundColor;

	private ImageBuffer readBuffer;
	private ImageBuffer writeBuffer;

	private boolean done;

	private TiffImageReader converterCache;

	@Override
	public final ImageBuffer getReadBuffer()
	{
		return this.readBuffer;
	}

	@Override
	public final ImageBuffer getWriteBuffer()
	{
		return this.writeBuffer;
	}

	@Override
	public final boolean isDone()
	{
		return this.done;
	}

	public final TiffImageReader getConverterCache()
	{
		return this.converterCache;
	}

	public final void setConverterCache(final TiffImageReader value)
	{
		this.converterCache = value;
	}

	/**
	 * True only when the options are tiled, have extra samples, and the extra-samples value is 1,
	 * the associated-alpha value used in createRgbaConverter.
	 */
	public final boolean isChunkyLayout()
	{
		return this.options.isTiled() && this.options.hasExtraSamples() && this.options.getExtraSamples() == 1;
	}

	public final int getImageWidth()
	{
		return this.imageWidth;
	}

	public final int getImageHeight()
	{
		return this.imageHeight;
	}

	public final TiffImageOptions getOptions()
	{
		return this.options;
	}

	public final int getSamplesPerPixel()
	{
		return this.samplesPerPixel;
	}

	/**
	 * Delegates to computeRowsPerStrip, so a stored 0 or an oversized value comes back as the
	 * image length.
	 */
	public final int getRowsPerStrip()
	{
		return TiffColorConverter.computeRowsPerStrip(this.options);
	}

	/**
	 * Rejects null options and a zero bit depth before reading anything else. The lookup-table
	 * builders rely on this, because they divide 8 by the bit depth.
	 */
	protected TiffColorConverter(TiffImageOptions options, int imageWidth, int imageHeight)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		if (options.getBitsPerPixel() == 0)
		{
			throw new ImageException("The bits per sample are not defined.");
		}

		// Example: a background of 0x336699 splits into red 0x33 (51), green 0x66 (102) and blue
		// 0x99 (153).
		this.backgroundColor = options.getZlibOptions().getBackgroundColor();
		this.backgroundRed = (this.backgroundColor >> 16) & 0xFF;
		this.backgroundGreen = (this.backgroundColor >> 8) & 0xFF;
		this.backgroundBlue = this.backgroundColor & 0xFF;

		this.samplesPerPixel = options.getCompressionType();
		this.options = options;
		// Defaults come from tags 273 and 279. The loop below swaps in tags 324 and 325 when the
		// file has them, so these two assignments must stay ahead of the loop.
		this.offsets = options.getCachedLongArray(273);
		this.byteCounts = options.getCachedLongArray(279);

		// One pass over all tags. Each id test is independent, so tags may come in any order, and
		// a later tag with the same id overwrites an earlier value.
		for (TiffTag tag : this.getOptions().getTags())
		{
			if (tag.getId() == 324)
			{
				this.offsets = this.getOptions().getCachedLongArray(324);
			}

			if (tag.getId() == 325)
			{
				this.byteCounts = this.getOptions().getCachedLongArray(325);
			}
			if (tag.getId() == 322)
			{
				// Only an int array with at least one value changes the tile width. Any other
				// value leaves it at 0.
				int[] values = CastUtil.castOrNull(tag.getValue(), int[].class);
				if (values != null && values.length > 0)
				{
					// Masking keeps the low 16 bits, so a stored 0x10100 becomes 256.
					this.tileWidth = (values[0] & 0xFFFF);
				}
			}
			if (tag.getId() == 323)
			{
				int[] values = CastUtil.castOrNull(tag.getValue(), int[].class);
				if (values != null && values.length > 0)
				{
					this.tileHeight = (values[0] & 0xFFFF);
					// Tile mode is switched on by the height tag alone. A width tag without a
					// height tag leaves hasTiles false and the tile width unused.
					this.hasTiles = true;
				}
			}

			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}
	}

	/**
	 * Rows per strip is taken as unsigned 32 bits; above Integer.MAX_VALUE it is capped, and 0 or
	 * more than the image length falls back to the length.
	 */
	public static int computeRowsPerStrip(TiffImageOptions options)
	{
		int result;
		int length = (int) options.getImageLength();
		long rowsPerStrip = options.getRowsPerStrip();
		// Example: a stored -1 reads as 4294967295 unsigned, so the result is Integer.MAX_VALUE
		// and then length.
		result = (rowsPerStrip & 0xFFFFFFFFL) > 2147483647L ? Integer.MAX_VALUE : (int) rowsPerStrip;
		// Example: rows per strip 16 with image length 100 gives 16. A stored 0 or 200 gives 100
		// instead.
		if (result == 0 || result > length)
		{
			result = length;
		}
		return result;
	}

	/**
	 * Returns the gray ramp table for photometric 0 or 1 and the palette table for 3. Any other
	 * value gives null. createConverter only forwards the table for 0, 1 and 3, and there
	 * createLutConverter rejects null.
	 */
	public static int[][] createLookupTables(TiffImageOptions options)
	{
		int[][] lut = null;
		switch (options.getPhotometric())
		{
			// WhiteIsZero and BlackIsZero
			case 0:
			case 1:
				lut = TiffColorConverter.buildGrayscaleLut(options);
				break;
			// palette
			case 3:
				lut = TiffColorConverter.buildPaletteLut(options);
				break;
			default:
				break;
		}
		return lut;
	}

	public final ColorConverter createConverter(TiffImageOptions options, int[][] lut, Rectangle2 rect, boolean options16bit)
	{
		ColorConverter converter = null;
		switch (options.getPhotometric())
		{
			// Photometric -1 keeps the raw sample bytes instead of mapping them to colors.
			case -1:
				converter = new RawSampleConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, rect.copy());
				break;
			// WhiteIsZero, BlackIsZero and palette
			case 0:
			case 1:
			case 3:
				converter = this.createLutConverter(options, lut, rect.copy(), options16bit);
				break;
			// RGB
			case 2:
				// The flag selects converters with 64-bit output and 16 bits per channel. Without
				// it, RGB goes to the factory that produces 8 bits per channel.
				if (options16bit)
				{
					converter = this.createWide16Converter(options, rect.copy());
					break;
				}
				converter = this.createRgbaConverter(options, rect.copy());
				break;
			// separated (CMYK)
			case 5:
				// Ink names leave the converter null. The check below turns that into the
				// unsupported-format exception.
				if (options.getInkNames() == null)
				{
					converter = this.createCmykConverter(options, rect.copy());
				}
				break;
			// YCbCr
			case 6:
				converter = this.createYCbCrConverter(options, rect.copy());
				break;
			// CIE L*a*b*
			case 8:
				converter = this.createLabConverter(options, rect.copy());
				break;
			default:
				break;
		}

		// Reached for unlisted photometric values and for any factory that found no matching
		// sample layout and returned null.
		if (converter == null)
		{
			throw new ImageException(
					"The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
		}

		return converter;
	}

	/**
	 * Composites count pixels starting at sampleIndex over the background, in place. Alpha 0
	 * becomes the background and alpha 255 is kept. Other alpha values mix each channel as c*a/255
	 * + bg*(255-a)/255 and become opaque. Example: red 200 at alpha 128 over background red 255
	 * gives 100 + 127 = 227.
	 */
	protected void blendAlphaArgb(int[] pixels, int sampleIndex, int count)
	{
		int endIndex = sampleIndex + count;
		for (int i = sampleIndex; i < endIndex; i++)
		{
			int alpha = (pixels[i] >> 24) & 0xFF;
			if (alpha == 0)
			{
				pixels[i] = this.backgroundColor;
			}
			else if (alpha != 0xFF)
			{
				int r = (pixels[i] >> 16) & 0xFF;
				int g = (pixels[i] >> 8) & 0xFF;
				int b = pixels[i] & 0xFF;
				r = (byte) ((r * alpha / 0xFF) + (this.backgroundRed * (0xFF - alpha) / 0xFF)) & 0xFF;
				g = (byte) ((g * alpha / 0xFF) + (this.backgroundGreen * (0xFF - alpha) / 0xFF)) & 0xFF;
				b = (byte) ((b * alpha / 0xFF) + (this.backgroundBlue * (0xFF - alpha) / 0xFF)) & 0xFF;

				final int zero = 0;
				final int maxValue = 255;
				if (r < zero)
				{
					r = zero;
				}
				else if (r > maxValue)
				{
					r = maxValue;
				}

				if (g < zero)
				{
					g = zero;
				}
				else if (g > maxValue)
				{
					g = maxValue;
				}

				if (b < zero)
				{
					b = zero;
				}
				else if (b > maxValue)
				{
					b = maxValue;
				}

				// A mixed pixel always leaves with alpha 255, since the background fills the
				// transparent share.
				pixels[i] = (int) ((255 << 24) | (r << 16) | (g << 8) | b);

			}
		}
	}

	/**
	 * Same compositing for 64-bit pixels with 16-bit channels and alpha in the top 16 bits. Alpha
	 * 0 becomes the widened background with alpha 65535, and alpha 65535 is kept unchanged.
	 */
	protected void blendAlphaArgb64(long[] pixels, int sampleIndex, int count)
	{
		long value;
		final long zero = 0;
		final long maxValue = 65535;
		int endIndex = sampleIndex + count;
		// Repeating the byte widens 8 bits to 16 exactly: 0x33 becomes 0x3333 and 0xFF becomes
		// 0xFFFF.
		long r0 = this.backgroundRed << 8 | this.backgroundRed;
		long g0 = this.backgroundGreen << 8 | this.backgroundGreen;
		long b0 = this.backgroundBlue << 8 | this.backgroundBlue;
		long backgroundColor = ((long) 65535 << 48) | (r0 << 32) | (g0 << 16) | b0;
		for (int i = sampleIndex; i < endIndex; i++)
		{
			long alpha = (pixels[i] >> 48) & 65535;
			if (alpha == 0)
			{
				pixels[i] = backgroundColor;
				continue;
			}
			if (alpha != maxValue)
			{
				long r = (pixels[i] >> 32) & 65535;
				long g = (pixels[i] >> 16) & 65535;
				long b = pixels[i] & 65535;
				// Example: red 40000 at alpha 32768 over background 0xFFFF gives 20000 + 32767 =
				// 52767.
				r = (r * alpha / maxValue) + (r0 * (maxValue - alpha) / maxValue);
				g = (g * alpha / maxValue) + (g0 * (maxValue - alpha) / maxValue);
				b = (b * alpha / maxValue) + (b0 * (maxValue - alpha) / maxValue);
				if (r < zero)
				{
					value = zero;
				}
				else if (r > maxValue)
				{
					value = maxValue;
				}
				else
				{
					value = r;
				}
				r = value;
				if (g < zero)
				{
					value = zero;
				}
				else if (g > maxValue)
				{
					value = maxValue;
				}
				else
				{
					value = g;
				}
				g = value;
				if (b < zero)
				{
					value = zero;
				}
				else if (b > maxValue)
				{
					value = maxValue;
				}
				else
				{
					value = b;
				}
				b = value;
				pixels[i] = ((long) 65535 << 48) | (r << 32) | (g << 16) | b;
			}
		}
	}

	/**
	 * Replaces count bytes from startIndex in place by their entries in
	 * ColorTables.bitReverseTable. A count of 0 or less changes nothing.
	 */
	public static void reverseBitOrder(byte[] array, int startIndex, int count)
	{
		while (count-- > 0)
		{
			array[startIndex] = ColorTables.bitReverseTable[array[startIndex] & 0xFF];
			startIndex++;
		}
	}

	/**
	 * Expands the color map into a table the palette converters index directly. For standard
	 * depths without predictor 2, row i lists the colors of every sample packed in byte i (or in
	 * the 16-bit value i), most significant sample first. Otherwise the method returns a single
	 * row holding the color map itself.
	 */
	public static int[][] buildPaletteLut(TiffImageOptions options)
	{
		int numberOfBitsPerSample = options.getBitsPerPixel();
		// Gives the number of samples per byte: 8 for 1-bit data and 2 for 4-bit data. Depths
		// above 8 give 0 here; for 16 bits the value is reset below to one sample per 16-bit
		// value.
		int maxSampleValuesPerByte = 8 / numberOfBitsPerSample;
		int paletteLutSize = 256;
		int shift = 8;
		if (numberOfBitsPerSample == 16)
		{
			maxSampleValuesPerByte = 1;
			paletteLutSize = 65536;
			shift = 16;
		}

		// A 4-bit palette must therefore hold exactly 16 entries, and an 8-bit palette 256.
		int colorsCount = CastUtil.toInt(Double.valueOf(MathUtil.power(2.0, numberOfBitsPerSample)), 14);
		ColorMap colorSpace = options.getColorSpace();
		if (colorSpace == null)
		{
			throw new ImageException("The color map is not defined in the palettized image.");
		}

		if (colorSpace.getCount() != colorsCount)
		{
			throw new ImageException("Color map entries must contain 2**(bits per sample) values.");
		}

		int[] colorMap = colorSpace.getValues();

		boolean isStandardDepth = false;

		switch (numberOfBitsPerSample)
		{
			case 1:
			case 2:
			case 4:
			case 8:
			case 16:
				isStandardDepth = true;
				break;
		}

		int[][] lut;
		// without horizontal differencing every byte value maps straight to its unpacked colors
		if (options.getPredictor() != 2 && isStandardDepth)
		{
			// 16-bit data gets 65536 one-entry rows, each indexed by the whole sample value.
			lut = new int[paletteLutSize][];
			int mask = (1 << numberOfBitsPerSample) - 1;
			for (int i = 0; i < lut.length; i++)
			{
				lut[i] = new int[maxSampleValuesPerByte];
				for (int j = 0; j < maxSampleValuesPerByte; j++)
				{
					lut[i][j] = colorMap[(i >> shift - numberOfBitsPerSample * (j + 1)) & mask];
				}
			}
		}
		else
		{
			// Predictor 2 and non-standard depths need the plain map. Their converters first sum
			// or unpack the index and then look each result up.
			lut = new int[1][];
			lut[0] = new int[colorsCount];
			for (int i = 0; i < colorsCount; i++)
			{
				lut[0][i] = colorMap[i];
			}
		}

		return lut;
	}

	/**
	 * Builds a gray ramp of 2^bits opaque colors. Like buildPaletteLut, it then either expands the
	 * ramp per byte or returns it as a single row. For photometric 1 the ramp rises from 0 to 255;
	 * for photometric 0 it falls from 255.
	 */
	private static int[][] buildGrayscaleLut(TiffImageOptions options)
	{
		int sampleBits = options.getBitsPerPixel();
		int paletteSize = CastUtil.toInt(Double.valueOf(MathUtil.power(2.0, sampleBits)), 14);
		int maxSampleValuesPerByte = 8 / sampleBits;
		double colorScaleFactor = 1;
		int grayscaleLutSize = 256;
		int shift = 8;
		int initialValue = 255;
		if (sampleBits == 16)
		{
			// For 16-bit samples the ramp runs over a 0..65535 range in steps scaled by 257 and is
			// divided back by 257, so each gray level still fits one byte. The expanded table then
			// needs 65536 rows.
			colorScaleFactor = 257;
			maxSampleValuesPerByte = 1;
			grayscaleLutSize = 65536;
			shift = 16;
			initialValue = 65536;
		}

		int[] grayScalePalette = new int[paletteSize];
		// Example: 2-bit data with photometric 1 steps by 255/3 = 85, giving 0, 85, 170 and 255
		// before the 0.5 rounding offset. Photometric 0 runs the same values downward.
		double delta = -(255.0 * colorScaleFactor) / (paletteSize - 1);

		// BlackIsZero: the ramp goes up from black
		if (options.getPhotometric() == 1)
		{
			initialValue = 0;
			delta *= -1.0;
		}

		double nextColor = initialValue;
		for (int i = 0; i < paletteSize; i++)
		{
			int color = CastUtil.toInt(Double.valueOf((nextColor / colorScaleFactor) + 0.5), 14);
			// The gray level is copied into red, green and blue, with alpha 0xFF.
			grayScalePalette[i] = (color << 8) | (color << 16) | color | 0xFF000000;
			nextColor += delta;
		}

		boolean isStandardDepth = false;
		switch (sampleBits)
		{
			case 1:
			case 2:
			case 4:
			case 8:
			case 16:
				isStandardDepth = true;
				break;
		}

		int[][] lut;
		if (options.getPredictor() != 2 && isStandardDepth)
		{
			lut = new int[grayscaleLutSize][];
			int mask = (1 << sampleBits) - 1;
			for (int i = 0; i < lut.length; i++)
			{
				lut[i] = new int[maxSampleValuesPerByte];
				for (int j = 0; j < maxSampleValuesPerByte; j++)
				{
					lut[i][j] = grayScalePalette[(i >> shift - sampleBits * (j + 1)) & mask];
				}
			}
		}
		else
		{
			// The single row is the ramp array itself; it is not copied.
			lut = new int[1][];
			lut[0] = grayScalePalette;
		}

		return lut;
	}

	/**
	 * Picks the converter for gray and palette data. 16-bit samples use the 16-bit paths. Depths
	 * other than 1, 2, 4, 8 and 16 go through the bit unpacker. Predictor 2 uses the single-row
	 * table with running index sums, and everything else uses the per-byte table.
	 */
	private ColorConverter createLutConverter(TiffImageOptions options, int[][] lut, Rectangle2 rect, boolean options16bit)
	{
		// Only a null table is checked here. The table's shape must match the predictor and depth
		// rules of the two table builders, which the branches below mirror.
		if (lut == null)
		{
			throw new ArgumentNullException("lut");
		}

		ColorConverterBase converter;

		int iWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int iHeight = this.hasTiles ? this.tileHeight : this.getImageHeight();
		if (options.getBitsPerPixel() == 16)
		{
			// Predictor 2 pairs with the single row built for it, so lut[0] is the whole color
			// map.
			if (options.getPredictor() == 2)
			{
				converter = new Palette16Converter(options.getBitsPerPixel(), iWidth, iHeight, lut[0], rect.copy());
			}
			else
			{
				converter = new Palette16LutConverter(options.getBitsPerPixel(), iWidth, iHeight, lut, rect.copy(), options.getByteOrder(),
						options16bit);
			}
		}
		else if ((options.getBitsPerPixel() != 1) && (options.getBitsPerPixel() != 2) && (options.getBitsPerPixel() != 4)
				&& (options.getBitsPerPixel() != 8))
		{
			// Only one channel is allowed, because GrayscaleConverter reads the first decoded byte
			// as the palette index.
			int[] bitsPerSample = options.getBitsPerSample();
			if (bitsPerSample.length != 1)
			{
				throw new ImageException(StringFormatter.concat(new String[] {"The grayscale color converter supports only single channel. Found ",
						IntegerFormat.format(bitsPerSample.length), " channels instead."}));
			}

			// A scale of 1.0 leaves each unpacked value unscaled before it becomes a byte and is
			// used as an index.
			converter = new GrayscaleConverter(options.getBitsPerPixel(), iWidth, iHeight, lut[0], rect.copy(),
					this.createChannelConverter(options, bitsPerSample, new double[] {1.0}));
		}
		else if (options.getPredictor() == 2)
		{
			converter = new PackedPaletteConverter(options.getBitsPerPixel(), iWidth, iHeight, lut[0], rect.copy());
		}
		else
		{
			converter = new PaletteConverter(options.getBitsPerPixel(), iWidth, iHeight, lut, rect.copy());
		}

		return converter;
	}

	/**
	 * Chooses among RGB converters in three tiers: byte-aligned 8-bit channels, 16-bit channels
	 * with 48 or 64 bits per pixel, and the bit unpacker for anything else. Four or more samples
	 * need extra samples 1, 0 or 2, while three samples are handled whatever the extra-samples
	 * value. Every other case returns null, which createConverter reports as unsupported.
	 */
	private ColorConverter createRgbaConverter(TiffImageOptions options, Rectangle2 rect)
	{
		ColorConverterBase colorConverter = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		int colorBufferWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int colorBufferHeight = this.hasTiles ? this.tileHeight : this.getImageHeight();
		if (bitsPerSample.length >= 4)
		{
			// associated (premultiplied) alpha
			if (options.getExtraSamples() == 1)
			{
				// Byte-aligned case: at least 32 bits per pixel in whole bytes, with the first
				// four samples 8 bits each. Any bytes after the fourth are skipped by the
				// converters' bytesPerPixel step.
				if (bitsPerPixel >= 32 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
						&& (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
				{
					if (options.getPredictor() == 2)
					{
						// Associated alpha is divided out in both branches. The predictor branch
						// first turns byte differences into running sums.
						colorConverter = new Argb8PredictorUnpremultiplyConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight,
								rect.copy());
					}
					else
					{
						colorConverter = new Argb8UnpremultipliedConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy());
					}
				}
				else
				{
					// 64 bits per pixel with 16-bit color samples picks the 16-bit readers. They
					// divide alpha out and reduce each channel to 8 bits.
					if (bitsPerPixel == 64 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16
							&& (bitsPerSample[2] & 0xFFFF) == 16)
					{
						if (options.getPredictor() == 2)
						{
							colorConverter = new Rgba16UnpremultipliedConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
									this.options.getByteOrder());
						}
						else
						{
							colorConverter = new Rgba16ScaledConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
									this.options.getByteOrder());
						}
					}
					else
						colorConverter = new PremultipliedArgbChannelConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
								this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
				}
			}
			// unassociated or unspecified extra samples
			else if (options.getExtraSamples() == 2 || options.getExtraSamples() == 0)
			{
				// Unassociated or unspecified alpha is not divided out. The 8-bit paths only move
				// the fourth sample into the top byte.
				if (bitsPerPixel >= 32 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
						&& (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
				{
					if (options.getPredictor() == 2)
					{
						colorConverter = new ArgbPredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy());
					}
					else
					{
						colorConverter = new Argb8Converter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy());
					}
				}
				else
				{
					// These 16-bit readers reduce all four channels to 8 bits and keep alpha as
					// stored.
					if (bitsPerPixel == 64 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16
							&& (bitsPerSample[3] & 0xFFFF) == 16)
					{
						if (options.getPredictor() == 2)
						{
							colorConverter = new Rgba16ScaledPredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight,
									rect.copy(), this.options.getByteOrder());
						}
						else
						{
							colorConverter = new Rgba16FloatConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
									this.options.getByteOrder());
						}
					}
					else
						colorConverter = new ArgbChannelConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
								this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
				}
			}
		}
		else if (bitsPerSample.length >= 3)
		{
			// Three 8-bit samples in whole bytes, with at least 24 bits per pixel, use the direct
			// byte paths. Their alpha byte is always 0xFF.
			if (bitsPerPixel >= 24 && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8)
					&& ((bitsPerSample[2] & 0xFFFF) == 8))
			{
				if (options.getPredictor() == 2)
				{
					colorConverter = new RgbPredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy());
				}
				else
				{
					colorConverter = new RgbPlainConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy());
				}
			}
			else
			{
				// 48-bit pixels made of three 16-bit samples are reduced to opaque 8-bit RGB.
				if (bitsPerPixel == 48 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16)
				{
					if (options.getPredictor() == 2)
					{
						colorConverter = new Rgb16ScaledPredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
								this.options.getByteOrder());
					}
					else
					{
						colorConverter = new Rgb16FloatConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
								this.options.getByteOrder());
					}
				}
				else
					colorConverter = new RgbChannelConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
							this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
			}
		}

		return colorConverter;
	}

	/**
	 * 16-bit output path for RGB. It accepts exactly three or exactly four 16-bit samples, chooses
	 * the alpha handling from extra samples and predictor, and throws for any other sample list.
	 */
	private ColorConverter createWide16Converter(TiffImageOptions options, Rectangle2 rect)
	{
		ColorConverterBase converter = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		int colorBufferWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int colorBufferHeight = this.hasTiles ? this.tileHeight : this.imageHeight;
		if (bitsPerSample.length == 4 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16
				&& (bitsPerSample[3] & 0xFFFF) == 16)
		{
			// Associated alpha is divided out while the channels stay at 16 bits. Any other
			// extra-samples value keeps the channels as stored.
			if (options.getExtraSamples() == 1)
			{
				if (options.getPredictor() == 2)
				{
					converter = new Rgba16UnpremultiplyConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
							this.options.getByteOrder());
				}
				else
				{
					converter = new Rgba16UnpremultipliedPlainConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(),
							this.options.getByteOrder());
				}
			}
			else
			{
				if (options.getPredictor() == 2)
				{
					converter = new Rgba16PredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(), this.options.getByteOrder());
				}
				else
				{
					converter = new Rgba16PlainConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(), this.options.getByteOrder());
				}
			}
		}
		else if (bitsPerSample.length == 3 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16)
		{
			if (options.getPredictor() == 2)
			{
				converter = new Rgb16PredictorConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(), this.options.getByteOrder());
			}
			else
			{
				converter = new Rgb16PlainConverter(bitsPerPixel, colorBufferWidth, colorBufferHeight, rect.copy(), this.options.getByteOrder());
			}
		}

		if (converter == null)
		{
			// The message lists every sample size, with a comma and a space between neighbours,
			// inside the parentheses.
			String str = "Unsupported bits per sample (";
			for (int i = 0; i < bitsPerSample.length; i++)
			{
				str = StringFormatter.append(str, bitsPerSample[i]);
				if (i < bitsPerSample.length - 1)
				{
					str = StringFormatter.append(str, ", ");
				}
			}
			String message = StringFormatter.append(str, ").");
			throw new ImageException(message);
		}

		return converter;
	}

	/**
	 * Selects CMYK converters by extra samples. Value 1 needs four or more 8-bit samples. Value 0
	 * with four or more samples uses byte paths for 8-bit data and the bit unpacker otherwise.
	 * Value 2 needs five 8-bit samples. Every other combination returns null. Each converter
	 * receives the ICC profile data and checks it for null.
	 */
	private ColorConverter createCmykConverter(TiffImageOptions options, Rectangle2 rect)
	{
		ColorConverterBase iConverter = null;
		int[] bitsPerSample = options.getBitsPerSample();

		int colorBufferWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int colorBufferHeight = this.hasTiles ? this.tileHeight : this.getImageHeight();

		if (options.getExtraSamples() == 1 && bitsPerSample.length >= 4)
		{
			int bitsPerPixel = options.getBitsPerPixel();
			if (bitsPerPixel >= 32 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
					&& (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					iConverter = new PremultipliedRgbaPlanarConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth,
							colorBufferHeight, rect.copy());
				}
				else
				{
					iConverter = new PremultipliedRgbaConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth,
							colorBufferHeight, rect.copy());
				}
			}
		}
		else if (options.getExtraSamples() == 0 && bitsPerSample.length >= 4)
		{
			int bitsPerPixel = options.getBitsPerPixel();
			if (bitsPerPixel >= 32 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
					&& (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					iConverter = new CmykPredictorConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight,
							rect.copy());
				}
				else
				{
					iConverter = new CmykToArgbConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight,
							rect.copy());
				}
			}
			else
			{
				iConverter = new CmykChannelConverter(options.getIccProfileData(), options.getBitsPerPixel(), this.imageWidth, this.imageHeight, rect.copy(),
						this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
			}
		}
		else if (options.getExtraSamples() == 2 && bitsPerSample.length > 4 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
				&& (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8 && (bitsPerSample[4] & 0xFFFF) == 8)
		{
			if (options.getPredictor() == 2)
			{
				iConverter = new CmykaConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight, rect.copy());
			}
			else
			{
				iConverter = new CmykaToArgbConverter(options.getIccProfileData(), options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight,
						rect.copy());
			}
		}
		return iConverter;
	}

	/**
	 * CIE L*a*b* needs at least three samples and no extra samples. 8-bit samples in whole bytes
	 * use the byte paths, other sizes use the bit unpacker, and anything else returns null.
	 */
	private ColorConverter createLabConverter(TiffImageOptions options, Rectangle2 rect)
	{
		ColorConverterBase converter = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int colorBufferWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int colorBufferHeight = this.hasTiles ? this.tileHeight : this.getImageHeight();
		if (bitsPerSample.length >= 3 && options.getExtraSamples() == 0)
		{
			int bitsPerPixel = options.getBitsPerPixel();
			if (bitsPerPixel >= 24 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
					&& (bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter = new LabToArgbPredictorConverter(options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight, rect.copy());
				}
				else
				{
					converter = new CieLabConverter(options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight, rect.copy());
				}
			}
			else
			{
				converter = new CieLabChannelConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, rect.copy(),
						this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
			}
		}
		return converter;
	}

	/**
	 * YCbCr follows the same selection rules as the Lab factory and hands the options to each
	 * decoder.
	 */
	private ColorConverter createYCbCrConverter(TiffImageOptions options, Rectangle2 rect)
	{
		ColorDecoder colorDecoder = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int colorBufferWidth = this.hasTiles ? this.tileWidth : this.imageWidth;
		int colorBufferHeight = this.hasTiles ? this.tileHeight : this.getImageHeight();
		if (bitsPerSample.length >= 3 && options.getExtraSamples() == 0)
		{
			int bitsPerPixel = options.getBitsPerPixel();
			if (bitsPerPixel >= 24 && (bitsPerPixel % 8) == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8
					&& (bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					colorDecoder = new YCbCrPlanarConverter(options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight, rect.copy(), options);
				}
				else
				{
					colorDecoder = new YCbCrInterleavedConverter(options.getBitsPerPixel(), colorBufferWidth, colorBufferHeight, rect.copy(), options);
				}
			}
			else
			{
				colorDecoder = new YCbCrDecodingConverter(options.getBitsPerPixel(), this.imageWidth, this.imageHeight, rect.copy(), options,
						this.createChannelConverter(options, bitsPerSample, this.computeChannelScales(bitsPerSample)));
			}
		}
		return colorDecoder;
	}

	/**
	 * One factor per sample maps the largest n-bit value to 255. Example: 4 bits give 255/15 = 17,
	 * so raw 15 becomes 255 and raw 1 becomes 17.
	 */
	private double[] computeChannelScales(int[] bitsPerSample)
	{
		double[] functions = new double[bitsPerSample.length];
		double maxValue = 255.0;
		for (int i = 0; i < functions.length; i++)
		{
			functions[i] = (255.0 / (MathUtil.power(2.0, bitsPerSample[i] & 0xFFFF) - 1.0));
		}
		return functions;
	}

	/**
	 * Predictor 2 needs the subclass that keeps a raw running sum per channel. Otherwise each
	 * sample is scaled as read.
	 */
	private ChannelConverter createChannelConverter(TiffImageOptions options, int[] bitsPerSample, double[] channelConversionFunctions)
	{
		ChannelUnpacker channel;
		if (options.getPredictor() == 2)
		{
			channel = new BitMaskChannelConverter(bitsPerSample, channelConversionFunctions);
		}
		else
		{
			channel = new ChannelUnpacker(bitsPerSample, channelConversionFunctions);
		}
		return channel;
	}

	/**
	 * Writes each sample's bytes into one int, with the first byte in bits 24..31.
	 */
	private static class RawSampleConverter extends ColorConverterBase
	{
		protected final int bytesPerSample;

		protected RawSampleConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect);
			this.bytesPerSample = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			// Bytes are ORed into the target, so the color array must start at 0 for the result to
			// equal the sample. Example with 2 bytes per sample: 0x12 and 0x34 give 0x12340000.
			int[] resultColors = (int[]) colors;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				for (int j = 0; j < this.bytesPerSample; j++)
				{
					resultColors[outPosition[0]] |= (encodedBytes[startRowIndex++] & 0xFF) << 24 - 8 * j;
				}

				outPosition[0]++;
			}
		}
	}

	/**
	 * 16-bit palette indexes stored as differences. Each pixel adds its two-byte value, low byte
	 * first, to the previous index modulo 65536 and looks the sum up in the color map.
	 */
	private static class Palette16Converter extends ColorConverterBase
	{
		private final int[] palette;
		/**
		 * Running index carried between calls. resetState clears it at each row start.
		 */
		private int predictor;

		public Palette16Converter(int sampleBits, int width, int height, int[] palette, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.palette = palette;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int remainder)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int[] palette = this.palette;
			int predictor = this.predictor;
			for (int i = 0; i < remainder; i++)
			{
				// Example: previous index 0xFFF0 plus difference 0x0020 wraps to 0x0010.
				predictor = (predictor & 0xFFFF) + ((encodedBytes[startRowIndex] & 0xFF) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 8)) & 0xFFFF;
				resultColors[outPosition[0]++] = palette[predictor & 0xFFFF];
				startRowIndex += 2;
			}

			this.predictor = predictor;
		}

		@Override
		protected void resetState()
		{
			this.predictor = 0;
		}

		/**
		 * Runs the same sum over skipped pixels without writing colors, so the index is right when
		 * output begins. The fourth argument is used as the pixel count.
		 */
		@Override
		protected void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			int predictor = this.predictor;
			for (int i = 0; i < bitsPerSample; i++)
			{
				predictor = (predictor & 0xFFFF)
						+ ((encodedBytes[streamStartOffset] & 0xFF) | ((encodedBytes[streamStartOffset + 1] & 0xFF) << 8)) & 0xFFFF;
				streamStartOffset += 2;
			}

			this.predictor = predictor;
		}
	}

	/**
	 * 16-bit palette indexes read in the file's byte order and looked up in the 65536-row table.
	 * Each row holds exactly one color.
	 */
	private static class Palette16LutConverter extends ColorConverterBase
	{
		private final int[][] lookupTable;
		private final boolean littleEndian;
		private final boolean wideOutput;

		public Palette16LutConverter(int sampleBits, int width, int height, int[][] lookupTable, Rectangle2 rect, int byteOrder, boolean wideOutput)
		{
			super(sampleBits, width, height, rect.copy());
			this.lookupTable = lookupTable;
			// 18761 is the "II" (little-endian) byte order mark
			this.littleEndian = byteOrder == 18761;
			this.wideOutput = wideOutput;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int remainder)
		{
			final int[][] lut = this.lookupTable;
			boolean littleEndian = this.littleEndian;
			// Wide output widens each 8-bit channel to 16 bits by repeating it, for a 64-bit pixel
			// array. Example: red 0x80 becomes 0x8080.
			if (this.wideOutput)
			{
				long[] resultColors = CastUtil.cast(colors, long[].class);
				for (int i = 0; i < remainder; i++)
				{
					int item;
					if (littleEndian)
					{
						item = ((encodedBytes[startRowIndex] & 0xFF) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 8)) & 0xFFFF;
					}
					else
					{
						item = (((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF)) & 0xFFFF;
					}
					// Each row of the 16-bit table holds a single color, so entry 0 is the pixel's
					// color.
					int[] clut = lut[item & 0xFFFF];
					int a = (clut[0] >> 24) & 0xFF;
					int r = (clut[0] >> 16) & 0xFF;
					int g = (clut[0] >> 8) & 0xFF;
					int b = clut[0] & 0xFF;
					resultColors[outPosition[0]++] = ((long) ((a << 8) | a) << 48) | ((long) ((r << 8) | r) << 32) | ((long) ((g << 8) | g) << 16) | ((b << 8)
							| b);
					startRowIndex += 2;
				}
			}
			else
			{
				int[] resultColors = CastUtil.cast(colors, int[].class);
				for (int i = 0; i < remainder; i++)
				{
					int item;
					if (littleEndian)
					{
						item = ((encodedBytes[startRowIndex] & 0xFF) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 8)) & 0xFFFF;
					}
					else
					{
						item = (((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF)) & 0xFFFF;
					}
					int[] clut = lut[item & 0xFFFF];
					resultColors[outPosition[0]++] = clut[0];
					startRowIndex += 2;
				}
			}
		}
	}

	/**
	 * Packed palette indexes narrower than 8 bits with predictor 2. Each sample is added to the
	 * running index, and the sum is masked to the sample width before the lookup.
	 */
	private static class PackedPaletteConverter extends ColorConverterBase
	{
		/**
		 * Running index carried between calls. resetState clears it at each row start.
		 */
		private byte accumulator;
		private final byte mask;

		private final int[] palette;

		public PackedPaletteConverter(int sampleBits, int width, int height, int[] palette, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.mask = (byte) ((1 << sampleBits) - 1);
			this.palette = palette;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int remainder)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int sampleBits = this.getSampleBits();
			byte mask = this.mask;
			int[] palette = this.palette;
			byte accumulator = this.accumulator;
			while (remainder > 0)
			{
				// Here bitsPerSample holds the bit offset inside the current byte. The segment is
				// the number of samples left in that byte, capped by the remaining pixel count.
				int segmentSize = MathUtil.min(remainder, (8 - bitsPerSample) / sampleBits);
				byte sourceByte = encodedBytes[startRowIndex];
				for (int i = 1; i <= segmentSize; i++)
				{
					// Example with 4-bit samples, offset 0 and byte 0x31: the first sample gives 0
					// + 3 = 3. The second adds 0x31 = 49 to 3, and 52 & 15 = 4, because only the
					// low four bits survive the mask.
					accumulator = (byte) ((accumulator & 0xFF) + ((sourceByte & 0xFF) >> ((8 - bitsPerSample) - i * sampleBits)) & (mask & 0xFF));
					resultColors[outPosition[0]++] = palette[accumulator & 0xFF];
				}

				remainder -= segmentSize;
				bitsPerSample += segmentSize * sampleBits;
				// The source index moves on, and the offset returns to 0, only when a byte is used
				// up.
				if (bitsPerSample == 8)
				{
					bitsPerSample = 0;
					startRowIndex++;
				}
			}

			this.accumulator = accumulator;
		}

		@Override
		protected void resetState()
		{
			this.accumulator = 0;
		}

		/**
		 * Same walk as convertRows but without output, to bring the index up to date over skipped
		 * pixels. The third argument is the bit offset and the fourth the pixel count.
		 */
		@Override
		protected void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			int sampleBits = this.getSampleBits();
			byte mask = this.mask;
			byte accumulator = this.accumulator;
			while (bitsPerSample > 0)
			{
				int sampleCount = MathUtil.min(bitsPerSample, (8 - additionalBitsPerSample) / sampleBits);
				byte sourceByte = encodedBytes[streamStartOffset];
				for (int i = 1; i <= sampleCount; i++)
				{
					accumulator = (byte) ((accumulator & 0xFF) + ((sourceByte & 0xFF) >> ((8 - additionalBitsPerSample) - i * sampleBits)) & (mask & 0xFF));
				}

				bitsPerSample -= sampleCount;
				additionalBitsPerSample += sampleCount * sampleBits;
				if (additionalBitsPerSample == 8)
				{
					additionalBitsPerSample = 0;
					streamStartOffset++;
				}
			}

			this.accumulator = accumulator;
		}
	}

	/**
	 * Gray data of non-standard depth. The channel decoder unpacks one sample per pixel, and its
	 * byte selects the color from the ramp.
	 */
	private static class GrayscaleConverter extends ColorConverterBase
	{
		private final int[] palette;
		private final ChannelConverter channelDecoder;

		public GrayscaleConverter(int sampleBits, int width, int height, int[] palette, Rectangle2 rect, ChannelConverter channelDecoder)
		{
			super(sampleBits, width, height, rect.copy());
			this.palette = palette;
			this.channelDecoder = channelDecoder;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = {startRowIndex};
				// decode advances the offset held in the one-element array, so the offset is read
				// back before the next pixel.
				byte[] intensities = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				resultColors[outPosition[0]++] = this.palette[intensities[0] & 0xFF];
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}
	}

	/**
	 * Standard-depth packed data without predictor. Each byte indexes a row that already lists the
	 * colors of all samples in that byte.
	 */
	private static class PaletteConverter extends ColorConverterBase
	{
		private final int[][] lookupTable;

		public PaletteConverter(int sampleBits, int width, int height, int[][] lookupTable, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.lookupTable = lookupTable;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int remainder)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < remainder;)
			{
				// The bit offset divided by the sample size gives the first unread sample of the
				// row, and count is the number left in the byte. Example with 2-bit samples,
				// offset 4 and 5 pixels: entries 2 and 3 of this byte, then entries 0 to 2 of the
				// next byte.
				int offset = bitsPerSample / this.getSampleBits();
				int count = MathUtil.min(remainder - i, (8 - bitsPerSample) / this.getSampleBits());
				int[] map = this.lookupTable[encodedBytes[startRowIndex] & 0xFF];
				int m = offset;
				for (int j = 0; j < count; j++)
				{
					resultColors[outPosition[0]++] = map[m++];
				}

				i += count;
				bitsPerSample += count * this.getSampleBits();
				if (bitsPerSample == 8)
				{
					bitsPerSample = 0;
					startRowIndex++;
				}
			}
		}
	}

	/**
	 * YCbCr samples of any size, unpacked by the channel decoder and turned into RGB through the
	 * decode table inherited from ColorDecoder.
	 */
	private static class YCbCrDecodingConverter extends ColorDecoder
	{
		private final ChannelConverter channelDecoder;

		public YCbCrDecodingConverter(int sampleBits, int width, int height, Rectangle2 rect, TiffImageOptions options, ChannelConverter channelDecoder)
		{
			super(sampleBits, width, height, rect.copy(), options);
			this.channelDecoder = channelDecoder;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			final int zero = 0;
			final int maxValue = 255;
			final int[] decodeTable = this.decodeTable;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = {startRowIndex};
				byte[] bytes = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				byte y = bytes[0];
				byte u = bytes[1];
				byte v = bytes[2];
				// Red adds the y entry at offset 0 and the v entry at 768. Green adds the entries
				// at 256, 1024 and 1280, and blue those at 512 and 1536. Each sum is shifted right
				// 16 bits, so the table entries are scaled by 65536.
				int red = decodeTable[(y & 0xFF) + 0] + decodeTable[(v & 0xFF) + 768] >> 16;
				int green = decodeTable[(y & 0xFF) + 256] + decodeTable[(u & 0xFF) + 1024] + decodeTable[(v & 0xFF) + 1280] >> 16;
				int blue = decodeTable[(y & 0xFF) + 512] + decodeTable[(u & 0xFF) + 1536] >> 16;
				// The shifted sums can fall outside a byte, so each is clamped to 0..255 before
				// packing.
				if (red < zero)
				{
					red = zero;
				}
				else if (red > maxValue)
				{
					red = maxValue;
				}

				if (green < zero)
				{
					green = zero;
				}
				else if (green > maxValue)
				{
					green = maxValue;
				}

				if (blue < zero)
				{
					blue = zero;
				}
				else if (blue > maxValue)
				{
					blue = maxValue;
				}

				resultColors[outPosition[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}
	}

	/**
	 * Byte-aligned YCbCr with predictor 2. Each of a pixel's first three bytes is added to its
	 * running byte sum, and the sums go through the same decode table.
	 */
	private static class YCbCrPlanarConverter extends ColorDecoder
	{
		private final int bytesPerPixel;
		/**
		 * Running sums carried across calls. resetState clears them at each row start.
		 */
		private byte yAccumulator;
		private byte cbAccumulator;
		private byte crAccumulator;

		public YCbCrPlanarConverter(int sampleBits, int width, int height, Rectangle2 rect, TiffImageOptions options)
		{
			super(sampleBits, width, height, rect.copy(), options);
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			final int zero = 0;
			final int maxValue = 255;
			int yAccumulator = this.yAccumulator & 0xFF;
			int cbAccumulator = this.cbAccumulator & 0xFF;
			int crAccumulator = this.crAccumulator & 0xFF;
			final int[] decodeTable = this.decodeTable;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				yAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + yAccumulator) & 0xFF;
				cbAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + cbAccumulator) & 0xFF;
				crAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + crAccumulator) & 0xFF;
				int red = decodeTable[yAccumulator + 0] + decodeTable[crAccumulator + 768] >> 16;
				int green = decodeTable[yAccumulator + 256] + decodeTable[cbAccumulator + 1024] + decodeTable[crAccumulator + 1280]
						>> 16;
				int blue = decodeTable[yAccumulator + 512] + decodeTable[cbAccumulator + 1536] >> 16;
				if (red < zero)
				{
					red = zero;
				}
				else if (red > maxValue)
				{
					red = maxValue;
				}

				if (green < zero)
				{
					green = zero;
				}
				else if (green > maxValue)
				{
					green = maxValue;
				}

				if (blue < zero)
				{
					blue = zero;
				}
				else if (blue > maxValue)
				{
					blue = maxValue;
				}

				resultColors[outPosition[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
				// bytesPerPixel can exceed 3, so any bytes after the third are skipped.
				startRowIndex += this.bytesPerPixel;
			}

			this.yAccumulator = (byte) yAccumulator;
			this.cbAccumulator = (byte) cbAccumulator;
			this.crAccumulator = (byte) crAccumulator;
		}

		/**
		 * Advances the three sums over skipped pixels without output. The fourth argument is the
		 * pixel count.
		 */
		@Override
		protected void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			int yAccumulator = this.yAccumulator & 0xFF;
			int cbAccumulator = this.cbAccumulator & 0xFF;
			int crAccumulator = this.crAccumulator & 0xFF;
			for (int i = 0; i < bitsPerSample; i++)
			{
				yAccumulator = (byte) ((encodedBytes[streamStartOffset] & 0xFF) + yAccumulator) & 0xFF;
				cbAccumulator = (byte) ((encodedBytes[streamStartOffset + 1] & 0xFF) + cbAccumulator) & 0xFF;
				crAccumulator = (byte) ((encodedBytes[streamStartOffset + 2] & 0xFF) + crAccumulator) & 0xFF;
				streamStartOffset += this.bytesPerPixel;
			}

			this.yAccumulator = (byte) yAccumulator;
			this.cbAccumulator = (byte) cbAccumulator;
			this.crAccumulator = (byte) crAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.yAccumulator = 0;
			this.cbAccumulator = 0;
			this.crAccumulator = 0;
		}
	}

	/**
	 * Byte-aligned YCbCr without predictor. Each pixel is decoded from its own first three bytes
	 * alone.
	 */
	private static class YCbCrInterleavedConverter extends ColorDecoder
	{
		private final int bytesPerPixel;

		public YCbCrInterleavedConverter(int sampleBits, int width, int height, Rectangle2 rect, TiffImageOptions options)
		{
			super(sampleBits, width, height, rect.copy(), options);
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			final int zero = 0;
			final int maxValue = 255;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				byte y = encodedBytes[startRowIndex];
				byte u = encodedBytes[startRowIndex + 1];
				byte v = encodedBytes[startRowIndex + 2];
				int red = this.decodeTable[(y & 0xFF) + 0] + this.decodeTable[(v & 0xFF) + 768] >> 16;
				int green = this.decodeTable[(y & 0xFF) + 256] + this.decodeTable[(u & 0xFF) + 1024] + this.decodeTable[(v & 0xFF) + 1280] >> 16;
				int blue = this.decodeTable[(y & 0xFF) + 512] + this.decodeTable[(u & 0xFF) + 1536] >> 16;
				if (red < zero)
				{
					red = zero;
				}
				else if (red > maxValue)
				{
					red = maxValue;
				}

				if (green < zero)
				{
					green = zero;
				}
				else if (green > maxValue)
				{
					green = maxValue;
				}

				if (blue < zero)
				{
					blue = zero;
				}
				else if (blue > maxValue)
				{
					blue = maxValue;
				}

				resultColors[outPosition[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Lab with predictor 2. Lightness is summed as an unsigned byte and rescaled to 0..100, while
	 * a and b are summed as signed bytes. The result goes through the inherited Lab to ARGB math.
	 */
	private static class LabToArgbPredictorConverter extends CieLabConverter
	{
		private byte lAccumulator;
		private byte aAccumulator;
		private byte bAccumulator;

		public LabToArgbPredictorConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int lAccumulator = this.lAccumulator & 0xFF;
			byte aAccumulator = this.aAccumulator;
			byte bAccumulator = this.bAccumulator;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				lAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + lAccumulator) & 0xFF;
				// Example: a lightness sum of 255 gives 0.5 + 100 = 100.5 before conversion, and
				// 128 gives about 50.7.
				byte lightness = CastUtil.toByte(Double.valueOf(0.5 + 100.0 * lAccumulator / 255.0), 14);
				// These sums stay bytes, so values above 127 are passed on as negative a and b
				// components.
				aAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + (aAccumulator & 0xFF));
				bAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + (bAccumulator & 0xFF));

				byte[] labPixel = new byte[3];
				ArrayUtil.copy(new byte[] {lightness, aAccumulator, bAccumulator}, 0, labPixel, 0, 3);
				int val = super.labToArgb(labPixel[0], labPixel[1], labPixel[2]);
				resultColors[outPosition[0]++] = val;
				startRowIndex += this.bytesPerPixel;
			}

			this.lAccumulator = (byte) lAccumulator;
			this.aAccumulator = aAccumulator;
			this.bAccumulator = bAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.lAccumulator = 0;
			this.aAccumulator = 0;
			this.bAccumulator = 0;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			int lAccumulator = this.lAccumulator & 0xFF;
			int aAccumulator = this.aAccumulator & 0xFF;
			int bAccumulator = this.bAccumulator & 0xFF;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				lAccumulator = (byte) ((data[segmentOffset] & 0xFF) + lAccumulator) & 0xFF;
				aAccumulator = (byte) ((data[segmentOffset + 1] & 0xFF) + aAccumulator) & 0xFF;
				bAccumulator = (byte) ((data[segmentOffset + 2] & 0xFF) + bAccumulator) & 0xFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.lAccumulator = (byte) lAccumulator;
			this.aAccumulator = (byte) aAccumulator;
			this.bAccumulator = (byte) bAccumulator;
		}
	}

	/**
	 * Byte-aligned Lab without predictor. The lightness byte is rescaled to 0..100, a and b are
	 * read as signed bytes, and labToArgb converts the result through XYZ to sRGB-encoded ARGB.
	 */
	private static class CieLabConverter extends ColorConverterBase
	{
		protected final int bytesPerPixel;
		private double[] xyzValues;

		public CieLabConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				// The rescaled lightness is written back into encodedBytes, so after this call the
				// caller's buffer holds the converted value.
				encodedBytes[startRowIndex] = CastUtil.toByte(Double.valueOf(0.5 + 100.0 * (encodedBytes[startRowIndex] & 0xFF) / 255.0), 14);

				byte[] labPixel = new byte[3];
				ArrayUtil.copy(new byte[] {encodedBytes[startRowIndex], encodedBytes[startRowIndex + 1], encodedBytes[startRowIndex + 2]}, 0, labPixel, 0, 3);
				int val = this.labToArgb(labPixel[0], labPixel[1], labPixel[2]);
				resultColors[outPosition[0]++] = val;
				startRowIndex += this.bytesPerPixel;
			}
		}

		/**
		 * labToXyz leaves its result in the xyzValues field, and xyzToArgb reads it next. The two
		 * calls must stay in this order.
		 */
		protected int labToArgb(double pL, double pA, double pB)
		{
			labToXyz(pL, pA, pB);
			return xyzToArgb(xyzValues[0], xyzValues[1], xyzValues[2]);
		}

		/**
		 * Lab to XYZ. Above the 0.008856 threshold it takes a cube; below it, the linear segment
		 * with slope 7.787. It then scales by 95.047, 100 and 108.883. Example: L 100 with a and b
		 * 0 gives Y = 1 cubed, so X, Y, Z = 95.047, 100, 108.883.
		 */
		private void labToXyz(double pL, double pA, double pB)
		{
			double var_Y = (pL + 16.0) / 116.0;
			double var_X = pA / 500.0 + var_Y;
			double var_Z = var_Y - pB / 200.0;
			if (MathUtil.power(var_Y, 3.0) > 0.008856)
			{
				var_Y = MathUtil.power(var_Y, 3.0);
			}
			else
			{
				var_Y = (var_Y - 16.0 / 116.0) / 7.787;
			}

			if (MathUtil.power(var_X, 3.0) > 0.008856)
			{
				var_X = MathUtil.power(var_X, 3.0);
			}
			else
			{
				var_X = (var_X - 16.0 / 116.0) / 7.787;
			}

			if (MathUtil.power(var_Z, 3.0) > 0.008856)
			{
				var_Z = MathUtil.power(var_Z, 3.0);
			}
			else
			{
				var_Z = (var_Z - 16.0 / 116.0) / 7.787;
			}

			xyzValues = new double[] {(var_X * 95.047), (var_Y * 100.0), var_Z * 108.883};
		}

		/**
		 * Multiplies XYZ by a fixed matrix to get linear RGB, then applies the sRGB transfer
		 * curve: linear below 0.0031308, power 1/2.4 above. The result is scaled to 255 and
		 * clamped to 0..255. The white from labToXyz gives linear values near 1.0, and so white.
		 */
		private int xyzToArgb(double pX, double pY, double pZ)
		{
			double var_X = pX / 100.0;
			double var_Y = pY / 100.0;
			double var_Z = pZ / 100.0;
			double var_R = var_X * 3.2406 + var_Y * -1.5372 + var_Z * -0.4986;
			double var_G = var_X * -0.9689 + var_Y * 1.8758 + var_Z * 0.0415;
			double var_B = var_X * 0.0557 + var_Y * -0.204 + var_Z * 1.057;

			double r, g, b;
			if (var_R > 0.0031308)
			{
				r = 1.055 * MathUtil.power(var_R, 1.0 / 2.4) - 0.055;
			}
			else
			{
				r = 12.92 * var_R;
			}

			if (var_G > 0.0031308)
			{
				g = 1.055 * MathUtil.power(var_G, 1.0 / 2.4) - 0.055;
			}
			else
			{
				g = 12.92 * var_G;
			}

			if (var_B > 0.0031308)
			{
				b = 1.055 * MathUtil.power(var_B, 1.0 / 2.4) - 0.055;
			}
			else
			{
				b = 12.92 * var_B;
			}

			double rConv = r * 255;
			double gConv = g * 255;
			double bConv = b * 255;
			if (rConv >= 255)
			{
				rConv = 255;
			}

			if (gConv >= 255)
			{
				gConv = 255;
			}

			if (bConv >= 255)
			{
				bConv = 255;
			}

			if (rConv < 0)
			{
				rConv = 0;
			}

			if (gConv < 0)
			{
				gConv = 0;
			}

			if (bConv < 0)
			{
				bConv = 0;
			}

			return 0xFF000000 | (CastUtil.toInt(Double.valueOf(rConv), 14) << 16) | (CastUtil.toInt(Double.valueOf(gConv), 14) << 8)
					| CastUtil.toInt(Double.valueOf(bConv), 14);
		}
	}

	/**
	 * Lab samples of any size. The channel decoder scales each sample to a byte, then lightness is
	 * rescaled to 0..100 and the same Lab, XYZ and RGB steps as in CieLabConverter produce the
	 * color.
	 */
	private static class CieLabChannelConverter extends ColorConverterBase
	{
		private final ChannelConverter channelDecoder;
		private double[] xyzValues;

		public CieLabChannelConverter(int sampleBits, int width, int height, Rectangle2 rect, ChannelConverter channelDecoder)
		{
			super(sampleBits, width, height, rect.copy());
			this.channelDecoder = channelDecoder;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = new int[] {startRowIndex};
				byte[] bytes = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				// The decoder has already scaled lightness to 0..255, so this maps it onto 0..100.
				// a and b keep their signed byte values.
				bytes[0] = CastUtil.toByte(Double.valueOf(0.5 + 100.0 * (bytes[0] & 0xFF) / 255.0), 14);

				byte[] labPixel = new byte[bytes.length];
				ArrayUtil.copy(bytes, 0, labPixel, 0, bytes.length);
				int val = this.labToArgb(labPixel[0], labPixel[1], labPixel[2]);
				resultColors[outPosition[0]++] = val;
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}

		/**
		 * Same ordering rule as in CieLabConverter: labToXyz fills xyzValues before xyzToArgb
		 * reads it.
		 */
		private int labToArgb(double pL, double pA, double pB)
		{
			labToXyz(pL, pA, pB);
			return xyzToArgb(xyzValues[0], xyzValues[1], xyzValues[2]);
		}

		private void labToXyz(double pL, double pA, double pB)
		{
			double var_Y = (pL + 16.0) / 116.0;
			double var_X = pA / 500.0 + var_Y;
			double var_Z = var_Y - pB / 200.0;
			if (MathUtil.power(var_Y, 3.0) > 0.008856)
			{
				var_Y = MathUtil.power(var_Y, 3.0);
			}
			else
			{
				var_Y = (var_Y - 16.0 / 116.0) / 7.787;
			}

			if (MathUtil.power(var_X, 3.0) > 0.008856)
			{
				var_X = MathUtil.power(var_X, 3.0);
			}
			else
			{
				var_X = (var_X - 16.0 / 116.0) / 7.787;
			}

			if (MathUtil.power(var_Z, 3.0) > 0.008856)
			{
				var_Z = MathUtil.power(var_Z, 3.0);
			}
			else
			{
				var_Z = (var_Z - 16.0 / 116.0) / 7.787;
			}

			xyzValues = new double[] {(var_X * 95.047), (var_Y * 100.0), var_Z * 108.883};
		}

		private int xyzToArgb(double pX, double pY, double pZ)
		{
			double var_X = pX / 100.0;
			double var_Y = pY / 100.0;
			double var_Z = pZ / 100.0;
			double var_R = var_X * 3.2406 + var_Y * -1.5372 + var_Z * -0.4986;
			double var_G = var_X * -0.9689 + var_Y * 1.8758 + var_Z * 0.0415;
			double var_B = var_X * 0.0557 + var_Y * -0.204 + var_Z * 1.057;

			double r, g, b;
			if (var_R > 0.0031308)
			{
				r = 1.055 * MathUtil.power(var_R, 1.0 / 2.4) - 0.055;
			}
			else
			{
				r = 12.92 * var_R;
			}

			if (var_G > 0.0031308)
			{
				g = 1.055 * MathUtil.power(var_G, 1.0 / 2.4) - 0.055;
			}
			else
			{
				g = 12.92 * var_G;
			}

			if (var_B > 0.0031308)
			{
				b = 1.055 * MathUtil.power(var_B, 1.0 / 2.4) - 0.055;
			}
			else
			{
				b = 12.92 * var_B;
			}

			double rConv = r * 255;
			double gConv = g * 255;
			double bConv = b * 255;
			if (rConv >= 255)
			{
				rConv = 255;
			}

			if (gConv >= 255)
			{
				gConv = 255;
			}

			if (bConv >= 255)
			{
				bConv = 255;
			}

			if (rConv < 0)
			{
				rConv = 0;
			}

			if (gConv < 0)
			{
				gConv = 0;
			}

			if (bConv < 0)
			{
				bConv = 0;
			}

			return 0xFF000000 | (CastUtil.toInt(Double.valueOf(rConv), 14) << 16) | (CastUtil.toInt(Double.valueOf(gConv), 14) << 8)
					| CastUtil.toInt(Double.valueOf(bConv), 14);
		}
	}

	/**
	 * CMYK with extra samples 1, in whole bytes. With a profile, the first four bytes are packed
	 * as they are, first byte highest. Without one, each of the first three bytes is inverted,
	 * multiplied by the inverted fourth byte and divided by the fifth byte, which also becomes the
	 * alpha.
	 */
	private static class PremultipliedRgbaConverter extends ColorConverterBase
	{
		protected final int bytesPerPixel;

		private ByteStream profile = null;

		public PremultipliedRgbaConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;

			this.profile = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] cyan = CastUtil.cast(colors, int[].class);

			if (this.profile != null)
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int alpha = encodedBytes[startRowIndex + 4] & 0xFF;
					// A zero fifth byte writes the constant 0xFF instead of the packed bytes.
					if (alpha == 0)
					{
						cyan[outPosition[0]++] = 0xFF;
					}
					else
					{
						double factor = 255.0 / alpha;
						int resultArgb = ((encodedBytes[startRowIndex] & 0xFF) << 24) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 16) | ((encodedBytes[startRowIndex + 2] & 0xFF) << 8)
								| (encodedBytes[startRowIndex + 3] & 0xFF);
						cyan[outPosition[0]++] = resultArgb;
					}

					startRowIndex += this.bytesPerPixel;
				}
			}
			else
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int alpha = encodedBytes[startRowIndex + 4] & 0xFF;
					if (alpha == 0)
					{
						// A zero fifth byte gives 0 here, which avoids dividing by it.
						cyan[outPosition[0]++] = 0x00;
					}
					else
					{
						int redValue = encodedBytes[startRowIndex] & 0xFF;
						int greenValue = encodedBytes[startRowIndex + 1] & 0xFF;
						int blueValue = encodedBytes[startRowIndex + 2] & 0xFF;
						int alphaValue = encodedBytes[startRowIndex + 3] & 0xFF;
						// Example: first byte 55, fourth byte 0 and fifth byte 128 give
						// 200*255/128 = 398, capped to 255.
						int resultRed = (255 - redValue) * (255 - alphaValue) / alpha;
						int resultGreen = (255 - greenValue) * (255 - alphaValue) / alpha;
						int resultBlue = (255 - blueValue) * (255 - alphaValue) / alpha;
						if (resultRed > 255)
						{
							resultRed = 255;
						}

						if (resultGreen > 255)
						{
							resultGreen = 255;
						}

						if (resultBlue > 255)
						{
							resultBlue = 255;
						}

						cyan[outPosition[0]++] = (alpha << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
					}

					startRowIndex += this.bytesPerPixel;
				}
			}
		}
	}

	/**
	 * Predictor 2 form of the same conversion. Five running byte sums replace the raw bytes, with
	 * the fifth sum as divisor and alpha.
	 */
	private static class PremultipliedRgbaPlanarConverter extends PremultipliedRgbaConverter
	{
		private byte redAccumulator;
		private byte greenAccumulator;
		private byte blueAccumulator;
		private byte alphaAccumulator;
		/**
		 * Fifth running sum. convertRows neither reads nor stores it in the profile branch, but
		 * accumulate always advances it.
		 */
		private byte maskAccumulator;

		private ByteStream profile3 = null;

		public PremultipliedRgbaPlanarConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(profile, sampleBits, width, height, rect.copy());

			this.profile3 = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] cyan = CastUtil.cast(colors, int[].class);
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;

			if (this.profile3 != null)
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					redAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + redAccumulator) & 0xFF;
					greenAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + greenAccumulator) & 0xFF;
					blueAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + blueAccumulator) & 0xFF;
					alphaAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + alphaAccumulator) & 0xFF;
					cyan[outPosition[0]++] = ((redAccumulator << 24) | (greenAccumulator << 16) | (blueAccumulator << 8) | alphaAccumulator);
					startRowIndex += this.bytesPerPixel;
				}
			}
			else
			{
				int maskAccumulator = this.maskAccumulator & 0xFF;
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					redAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + redAccumulator) & 0xFF;
					greenAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + greenAccumulator) & 0xFF;
					blueAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + blueAccumulator) & 0xFF;
					alphaAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + alphaAccumulator) & 0xFF;
					maskAccumulator = (byte) ((encodedBytes[startRowIndex + 4] & 0xFF) + maskAccumulator) & 0xFF;
					if (maskAccumulator == 0)
					{
						cyan[outPosition[0]++] = 0;
					}
					else
					{
						int resultRed = (255 - redAccumulator) * (255 - alphaAccumulator) / maskAccumulator;
						int resultGreen = (255 - greenAccumulator) * (255 - alphaAccumulator) / maskAccumulator;
						int resultBlue = (255 - blueAccumulator) * (255 - alphaAccumulator) / maskAccumulator;
						if (resultRed > 255)
						{
							resultRed = 255;
						}

						if (resultGreen > 255)
						{
							resultGreen = 255;
						}

						if (resultBlue > 255)
						{
							resultBlue = 255;
						}

						cyan[outPosition[0]++] = (maskAccumulator << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
					}

					startRowIndex += this.bytesPerPixel;
				}

				this.maskAccumulator = (byte) maskAccumulator;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
		}

		/**
		 * Advances all five sums over skipped pixels. The fourth argument is the pixel count.
		 */
		@Override
		protected void accumulate(byte[] encodedBytes, int startSegmentIndex, int numberOfSamplesPerPixel, int remainder)
		{
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;
			int maskAccumulator = this.maskAccumulator & 0xFF;

			for (int i = 0; i < remainder; i++)
			{
				redAccumulator = (byte) ((encodedBytes[startSegmentIndex] & 0xFF) + redAccumulator) & 0xFF;
				greenAccumulator = (byte) ((encodedBytes[startSegmentIndex + 1] & 0xFF) + greenAccumulator) & 0xFF;
				blueAccumulator = (byte) ((encodedBytes[startSegmentIndex + 2] & 0xFF) + blueAccumulator) & 0xFF;
				alphaAccumulator = (byte) ((encodedBytes[startSegmentIndex + 3] & 0xFF) + alphaAccumulator) & 0xFF;
				maskAccumulator = (byte) ((encodedBytes[startSegmentIndex + 4] & 0xFF) + maskAccumulator) & 0xFF;
				startSegmentIndex += this.bytesPerPixel;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
			this.maskAccumulator = (byte) maskAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.alphaAccumulator = 0;
			this.redAccumulator = 0;
			this.greenAccumulator = 0;
			this.blueAccumulator = 0;
			this.maskAccumulator = 0;
		}
	}

	/**
	 * CMYK plus alpha with predictor 2, kept as five running byte sums. Each color channel is the
	 * inverted C, M or Y times the inverted K divided by 255, and the fifth sum becomes alpha.
	 */
	private static class CmykaConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private byte cyanAccumulator;
		private byte magentaAccumulator;
		private byte yellowAccumulator;
		private byte blackAccumulator;
		private byte alphaAccumulator;

		private ByteStream profile = null;

		public CmykaConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());

			this.profile = profile;

			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] cyan = CastUtil.cast(colors, int[].class);

			int cyanAccumulator = this.cyanAccumulator & 0xFF;
			int magentaAccumulator = this.magentaAccumulator & 0xFF;
			int yellowAccumulator = this.yellowAccumulator & 0xFF;
			int blackAccumulator = this.blackAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;
			// A profile makes every call throw before any color is written or any sum changes.
			if (this.profile != null)
			{
				throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
			}

			for (int i = 0; i < pixelCountPerRow; i++)
			{
				cyanAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + cyanAccumulator) & 0xFF;
				magentaAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + magentaAccumulator) & 0xFF;
				yellowAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + yellowAccumulator) & 0xFF;
				blackAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + blackAccumulator) & 0xFF;
				alphaAccumulator = (byte) ((encodedBytes[startRowIndex + 4] & 0xFF) + alphaAccumulator) & 0xFF;

				// Example: C 128 with K 64 gives 127*191/255 = 95 for red, and C 0 with K 0 gives
				// 255.
				int resultArgb = (alphaAccumulator << 24)
						| (255 - cyanAccumulator) * (255 - blackAccumulator) / 0xFF << 16
						| (255 - magentaAccumulator) * (255 - blackAccumulator) / 0xFF << 8
						| (255 - yellowAccumulator) * (255 - blackAccumulator) / 0xFF;
				cyan[outPosition[0]++] = resultArgb;
				startRowIndex += this.bytesPerPixel;
			}

			this.cyanAccumulator = (byte) cyanAccumulator;
			this.magentaAccumulator = (byte) magentaAccumulator;
			this.yellowAccumulator = (byte) yellowAccumulator;
			this.blackAccumulator = (byte) blackAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.cyanAccumulator = 0;
			this.magentaAccumulator = 0;
			this.yellowAccumulator = 0;
			this.blackAccumulator = 0;
			this.alphaAccumulator = 0;
		}

		@Override
		protected void accumulate(byte[] encodedBytes, int startSegmentOffset, int numberOfSamplesPerPixel, int remainder)
		{
			int cyanAccumulator = this.cyanAccumulator & 0xFF;
			int magentaAccumulator = this.magentaAccumulator & 0xFF;
			int yellowAccumulator = this.yellowAccumulator & 0xFF;
			int blackAccumulator = this.blackAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;
			for (int i = 0; i < remainder; i++)
			{
				cyanAccumulator = (byte) ((encodedBytes[startSegmentOffset] & 0xFF) + cyanAccumulator) & 0xFF;
				magentaAccumulator = (byte) ((encodedBytes[startSegmentOffset + 1] & 0xFF) + magentaAccumulator) & 0xFF;
				yellowAccumulator = (byte) ((encodedBytes[startSegmentOffset + 2] & 0xFF) + yellowAccumulator) & 0xFF;
				blackAccumulator = (byte) ((encodedBytes[startSegmentOffset + 3] & 0xFF) + blackAccumulator) & 0xFF;
				alphaAccumulator = (byte) ((encodedBytes[startSegmentOffset + 4] & 0xFF) + alphaAccumulator) & 0xFF;
				startSegmentOffset += this.bytesPerPixel;
			}

			this.cyanAccumulator = (byte) cyanAccumulator;
			this.magentaAccumulator = (byte) magentaAccumulator;
			this.yellowAccumulator = (byte) yellowAccumulator;
			this.blackAccumulator = (byte) blackAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
		}
	}

	/**
	 * Same CMYK plus alpha conversion without a predictor, reading each pixel's bytes directly.
	 * Alpha is the fifth byte.
	 */
	private static class CmykaToArgbConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;

		private ByteStream profile = null;

		public CmykaToArgbConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;

			this.profile = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] cyan = CastUtil.cast(colors, int[].class);
			if (this.profile != null)
			{
				throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
			}

			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int c = encodedBytes[startRowIndex] & 0xFF;
				int m = encodedBytes[startRowIndex + 1] & 0xFF;
				int y = encodedBytes[startRowIndex + 2] & 0xFF;
				int k = encodedBytes[startRowIndex + 3] & 0xFF;

				cyan[outPosition[0]++] = ((encodedBytes[startRowIndex + 4] & 0xFF) << 24)
						| (255 - c) * (255 - k) / 0xFF << 16
						| (255 - m) * (255 - k) / 0xFF << 8
						| (255 - y) * (255 - k) / 0xFF;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * CMYK with predictor 2, kept as four running byte sums. With a profile the sums are packed
	 * raw into the int, C highest; otherwise they are converted to opaque RGB by the
	 * inverted-product formula.
	 */
	private static class CmykPredictorConverter extends CmykToArgbConverter
	{
		private byte cyanAccumulator;
		private byte magentaAccumulator;
		private byte yellowAccumulator;
		private byte blackAccumulator;

		private ByteStream profile2 = null;

		public CmykPredictorConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(profile, sampleBits, width, height, rect.copy());

			this.profile2 = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] cyan = CastUtil.cast(colors, int[].class);
			int cyanAccumulator = this.cyanAccumulator & 0xFF;
			int magentaAccumulator = this.magentaAccumulator & 0xFF;
			int yellowAccumulator = this.yellowAccumulator & 0xFF;
			int blackAccumulator = this.blackAccumulator & 0xFF;
			if (this.profile2 != null)
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					cyanAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + cyanAccumulator) & 0xFF;
					magentaAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + magentaAccumulator) & 0xFF;
					yellowAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + yellowAccumulator) & 0xFF;
					blackAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + blackAccumulator) & 0xFF;
					cyan[outPosition[0]++] = (cyanAccumulator << 24) | (magentaAccumulator << 16) | (yellowAccumulator << 8) | blackAccumulator;
					startRowIndex += this.bytesPerPixel;
				}
			}
			else
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					cyanAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + cyanAccumulator) & 0xFF;
					magentaAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + magentaAccumulator) & 0xFF;
					yellowAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + yellowAccumulator) & 0xFF;
					blackAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + blackAccumulator) & 0xFF;

					cyan[outPosition[0]++] = 0xFF000000
							| (255 - cyanAccumulator) * (255 - blackAccumulator) / 0xFF << 16
							| (255 - magentaAccumulator) * (255 - blackAccumulator) / 0xFF << 8
							| (255 - yellowAccumulator) * (255 - blackAccumulator) / 0xFF;
					startRowIndex += this.bytesPerPixel;
				}
			}

			this.cyanAccumulator = (byte) cyanAccumulator;
			this.magentaAccumulator = (byte) magentaAccumulator;
			this.yellowAccumulator = (byte) yellowAccumulator;
			this.blackAccumulator = (byte) blackAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.cyanAccumulator = 0;
			this.magentaAccumulator = 0;
			this.yellowAccumulator = 0;
			this.blackAccumulator = 0;
		}

		@Override
		protected void accumulate(byte[] encodedBytes, int startSegmentIndex, int numberOfSamplesPerPixel, int remainder)
		{
			int cyanAccumulator = this.cyanAccumulator & 0xFF;
			int magentaAccumulator = this.magentaAccumulator & 0xFF;
			int yellowAccumulator = this.yellowAccumulator & 0xFF;
			int blackAccumulator = this.blackAccumulator & 0xFF;
			for (int i = 0; i < remainder; i++)
			{
				cyanAccumulator = (byte) ((encodedBytes[startSegmentIndex] & 0xFF) + cyanAccumulator) & 0xFF;
				magentaAccumulator = (byte) ((encodedBytes[startSegmentIndex + 1] & 0xFF) + magentaAccumulator) & 0xFF;
				yellowAccumulator = (byte) ((encodedBytes[startSegmentIndex + 2] & 0xFF) + yellowAccumulator) & 0xFF;
				blackAccumulator = (byte) ((encodedBytes[startSegmentIndex + 3] & 0xFF) + blackAccumulator) & 0xFF;
				startSegmentIndex += this.bytesPerPixel;
			}

			this.cyanAccumulator = (byte) cyanAccumulator;
			this.magentaAccumulator = (byte) magentaAccumulator;
			this.yellowAccumulator = (byte) yellowAccumulator;
			this.blackAccumulator = (byte) blackAccumulator;
		}
	}

	/**
	 * Byte-aligned CMYK without predictor. The profile branch packs the four bytes with C highest;
	 * the other branch converts to opaque RGB by the inverted-product formula.
	 */
	private static class CmykToArgbConverter extends ColorConverterBase
	{
		protected final int bytesPerPixel;

		private ByteStream profile = null;

		public CmykToArgbConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;

			this.profile = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			if (this.profile != null)
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int resultArgb = ((encodedBytes[startRowIndex] & 0xFF) << 24) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 16)
							| ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					resultColors[outPosition[0]++] = resultArgb;
					startRowIndex += this.bytesPerPixel;
				}
			}
			else
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int c = encodedBytes[startRowIndex] & 0xFF;
					int m = encodedBytes[startRowIndex + 1] & 0xFF;
					int y = encodedBytes[startRowIndex + 2] & 0xFF;
					int k = encodedBytes[startRowIndex + 3] & 0xFF;

					resultColors[outPosition[0]++] = 0xFF000000
							| (255 - c) * (255 - k) / 0xFF << 16
							| (255 - m) * (255 - k) / 0xFF << 8
							| (255 - y) * (255 - k) / 0xFF;

					startRowIndex += this.bytesPerPixel;
				}
			}
		}
	}

	/**
	 * CMYK of any sample size, unpacked and scaled to bytes by the channel decoder, then packed or
	 * converted as in CmykToArgbConverter.
	 */
	private static class CmykChannelConverter extends ColorConverterBase
	{
		private final ChannelConverter channelDecoder;

		private ByteStream profile = null;

		public CmykChannelConverter(ByteStream profile, int sampleBits, int width, int height, Rectangle2 rect, ChannelConverter channelDecoder)
		{
			super(sampleBits, width, height, rect.copy());
			this.channelDecoder = channelDecoder;

			this.profile = profile;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			if (this.profile != null)
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int[] offsetRef = {startRowIndex};
					byte[] cmyk = this.channelDecoder.decode(encodedBytes, offsetRef);
					startRowIndex = offsetRef[0];
					int resultArgb = ((cmyk[0] & 0xFF) << 24) | ((cmyk[1] & 0xFF) << 16) | ((cmyk[2] & 0xFF) << 8) | (cmyk[3] & 0xFF);
					resultColors[outPosition[0]++] = resultArgb;
				}
			}
			else
			{
				for (int i = 0; i < pixelCountPerRow; i++)
				{
					int[] offsetRef = {startRowIndex};
					byte[] cmyk = this.channelDecoder.decode(encodedBytes, offsetRef);
					startRowIndex = offsetRef[0];
					byte c = cmyk[0];
					byte m = cmyk[1];
					byte y = cmyk[2];
					byte k = cmyk[3];

					resultColors[outPosition[0]++] = 0xFF000000
							| (255 - (c & 0xFF)) * (255 - (k & 0xFF)) / 0xFF << 16
							| (255 - (m & 0xFF)) * (255 - (k & 0xFF)) / 0xFF << 8
							| (255 - (y & 0xFF)) * (255 - (k & 0xFF)) / 0xFF;
				}
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] encodedBytes, int startSegmentOffset, int numberOfSamplesPerPixel, int remainder)
		{
			this.channelDecoder.accumulate(encodedBytes, startSegmentOffset, numberOfSamplesPerPixel, remainder);
		}
	}

	/**
	 * Four or more channels of any size, scaled to bytes by the decoder. The fourth channel
	 * becomes alpha in the top byte, and the first three become red, green and blue.
	 */
	private static class ArgbChannelConverter extends ColorConverterBase
	{
		private final ChannelConverter channelDecoder;

		public ArgbChannelConverter(int sampleBits, int width, int height, Rectangle2 rect, ChannelConverter converter)
		{
			super(sampleBits, width, height, rect.copy());
			this.channelDecoder = converter;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = {startRowIndex};
				byte[] bytes = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				int val = ((bytes[3] & 0xFF) << 24) | ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
				resultColors[outPosition[0]++] = val;
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}
	}

	/**
	 * Four 16-bit samples with predictor 2. Each is read in the file's byte order, added to its
	 * running sum modulo 65536, and packed into a long as alpha, red, green and blue from the top.
	 */
	private static class Rgba16PredictorConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;
		private int alphaSum;

		public Rgba16PredictorConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					// Little-endian data puts the low byte first, so bytes 0x34 then 0x12 read as
					// 0x1234.
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				resultColors[outPosition[0]++] = ((((long) alphaSum) << 48) | (((long) redSum) << 32) | (((long) greenSum) << 16) | (((long) blueSum)));
				startRowIndex += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void resetState()
		{
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
			this.alphaSum = 0;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF);
					g = ((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF);
					b = ((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF);
					a = ((data[segmentOffset + 7] & 0xFF) << 8) | (data[segmentOffset + 6] & 0xFF);
				}
				else
				{
					r = ((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF);
					g = ((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF);
					b = ((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF);
					a = ((data[segmentOffset + 6] & 0xFF) << 8) | (data[segmentOffset + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}
	}

	/**
	 * Four byte-aligned 8-bit samples with predictor 2. The fourth running sum becomes alpha.
	 */
	private static class ArgbPredictorConverter extends Argb8Converter
	{
		private byte firstAccumulator;
		private byte secondAccumulator;
		private byte thirdAccumulator;
		private byte fourthAccumulator;

		public ArgbPredictorConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int firstAccumulator = this.firstAccumulator & 0xFF;
			int secondAccumulator = this.secondAccumulator & 0xFF;
			int thirdAccumulator = this.thirdAccumulator & 0xFF;
			int fourthAccumulator = this.fourthAccumulator & 0xFF;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				firstAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + firstAccumulator) & 0xFF;
				secondAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + secondAccumulator) & 0xFF;
				thirdAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + thirdAccumulator) & 0xFF;
				fourthAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + fourthAccumulator) & 0xFF;
				resultColors[outPosition[0]++] = (fourthAccumulator << 24) | (firstAccumulator << 16) | (secondAccumulator << 8) | thirdAccumulator;
				startRowIndex += this.bytesPerPixel;
			}

			this.firstAccumulator = (byte) firstAccumulator;
			this.secondAccumulator = (byte) secondAccumulator;
			this.thirdAccumulator = (byte) thirdAccumulator;
			this.fourthAccumulator = (byte) fourthAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.firstAccumulator = 0;
			this.secondAccumulator = 0;
			this.thirdAccumulator = 0;
			this.fourthAccumulator = 0;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			int firstAccumulator = this.firstAccumulator & 0xFF;
			int secondAccumulator = this.secondAccumulator & 0xFF;
			int thirdAccumulator = this.thirdAccumulator & 0xFF;
			int fourthAccumulator = this.fourthAccumulator & 0xFF;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				firstAccumulator = (byte) ((data[segmentOffset] & 0xFF) + firstAccumulator) & 0xFF;
				secondAccumulator = (byte) ((data[segmentOffset + 1] & 0xFF) + secondAccumulator) & 0xFF;
				thirdAccumulator = (byte) ((data[segmentOffset + 2] & 0xFF) + thirdAccumulator) & 0xFF;
				fourthAccumulator = (byte) ((data[segmentOffset + 3] & 0xFF) + fourthAccumulator) & 0xFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.firstAccumulator = (byte) firstAccumulator;
			this.secondAccumulator = (byte) secondAccumulator;
			this.thirdAccumulator = (byte) thirdAccumulator;
			this.fourthAccumulator = (byte) fourthAccumulator;
		}
	}

	/**
	 * Four 16-bit samples copied as they are into a long, alpha highest, with no predictor and no
	 * alpha division.
	 */
	private static class Rgba16PlainConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;

		public Rgba16PlainConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				resultColors[outPosition[0]++] = ((long) a << 48) | ((long) r << 32) | ((long) g << 16) | b;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Four byte-aligned 8-bit samples stored as R, G, B, A; alpha moves to the top byte. With 40
	 * or more bits per pixel, the bytesPerPixel step skips the bytes after the fourth.
	 */
	private static class Argb8Converter extends ColorConverterBase
	{
		protected final int bytesPerPixel;

		public Argb8Converter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int val = ((encodedBytes[startRowIndex + 3] & 0xFF) << 24) | ((encodedBytes[startRowIndex] & 0xFF) << 16)
						| ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
				resultColors[outPosition[0]++] = val;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Four 16-bit samples reduced to 8 bits each by multiplying by 255/65535 and adding 0.5 before
	 * conversion. Example: 32768 gives 127.5 + 0.5 = 128.0. The caps at 255 catch the rounding
	 * offset at the top of the range.
	 */
	private static class Rgba16FloatConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;

		private final boolean littleEndian;

		public Rgba16FloatConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.littleEndian = byteOrder == 18761;
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			boolean littleEndian = this.littleEndian;
			// 255 / 65535
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				int red = CastUtil.toInt(Float.valueOf(r * coeff + 0.5F), 13);
				int green = CastUtil.toInt(Float.valueOf(g * coeff + 0.5F), 13);
				int blue = CastUtil.toInt(Float.valueOf(b * coeff + 0.5F), 13);
				int alpha = CastUtil.toInt(Float.valueOf(a * coeff + 0.5F), 13);
				if (alpha > 255)
				{
					alpha = 255;
				}

				if (red > 255)
				{
					red = 255;
				}

				if (green > 255)
				{
					green = 255;
				}

				if (blue > 255)
				{
					blue = 255;
				}

				resultColors[outPosition[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;

				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Four 16-bit samples with associated alpha, without predictor. Red, green and blue are
	 * multiplied by 65535/alpha, then all four channels are reduced to 8 bits and capped. Zero
	 * alpha keeps the stored colors.
	 */
	private static class Rgba16ScaledConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;

		public Rgba16ScaledConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.littleEndian = byteOrder == 18761;
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			boolean littleEndian = this.littleEndian;
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				int red;
				int green;
				int blue;
				if (a != 0)
				{
					// Example: alpha 32768 and red 16384 give k of about 2.0 and red of about
					// 32768, which reduces to 128.
					float k = 65535.0F / a;
					red = CastUtil.toInt(Double.valueOf(r * k + 0.5), 14);
					green = CastUtil.toInt(Double.valueOf(g * k + 0.5), 14);
					blue = CastUtil.toInt(Double.valueOf(b * k + 0.5), 14);
				}
				else
				{
					red = r;
					green = g;
					blue = b;
				}

				int resultRed = CastUtil.toInt(Float.valueOf(red * coeff + 0.5F), 13);
				int resultGreen = CastUtil.toInt(Float.valueOf(green * coeff + 0.5F), 13);
				int resultBlue = CastUtil.toInt(Float.valueOf(blue * coeff + 0.5F), 13);
				int resultAlpha = CastUtil.toInt(Float.valueOf(a * coeff + 0.5F), 13);
				if (resultAlpha > 255)
				{
					resultAlpha = 255;
				}

				if (resultRed > 255)
				{
					resultRed = 255;
				}

				if (resultGreen > 255)
				{
					resultGreen = 255;
				}

				if (resultBlue > 255)
				{
					resultBlue = 255;
				}

				resultColors[outPosition[0]++] = (resultAlpha << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Three 16-bit samples reduced to opaque 8-bit RGB with the same 255/65535 factor.
	 */
	private static class Rgb16FloatConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;

		private final boolean littleEndian;

		public Rgb16FloatConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.littleEndian = byteOrder == 18761;
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			boolean littleEndian = this.littleEndian;
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
				}

				int red = CastUtil.toInt(Float.valueOf(r * coeff + 0.5F), 13);
				int green = CastUtil.toInt(Float.valueOf(g * coeff + 0.5F), 13);
				int blue = CastUtil.toInt(Float.valueOf(b * coeff + 0.5F), 13);
				if (red > 255)
				{
					red = 255;
				}

				if (green > 255)
				{
					green = 255;
				}

				if (blue > 255)
				{
					blue = 255;
				}

				resultColors[outPosition[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Three channels of any size, scaled to bytes by the decoder and packed as opaque RGB.
	 */
	private static class RgbChannelConverter extends ColorConverterBase
	{
		private final ChannelConverter channelDecoder;

		public RgbChannelConverter(int sampleBits, int width, int height, Rectangle2 rect, ChannelConverter converter)
		{
			super(sampleBits, width, height, rect.copy());
			this.channelDecoder = converter;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = {startRowIndex};
				byte[] bytes = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				int val = 0xFF000000 | ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
				resultColors[outPosition[0]++] = val;
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}
	}

	/**
	 * Three 16-bit samples with predictor 2. The running sums modulo 65536 are packed into a long
	 * with alpha 0xFFFF.
	 */
	private static class Rgb16PredictorConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;

		public Rgb16PredictorConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			final int bytesPerPixel = this.bytesPerPixel;
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				resultColors[outPosition[0]++] = 0xFFFF000000000000L | ((long) redSum << 32) | ((long) greenSum << 16) | blueSum;
				startRowIndex += bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			boolean littleEndian = this.littleEndian;
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			final int bytesPerPixel = this.bytesPerPixel;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF);
					g = ((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF);
					b = ((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF);
				}
				else
				{
					r = ((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF);
					g = ((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF);
					b = ((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				segmentOffset += bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
		}

		@Override
		protected void resetState()
		{
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
		}
	}

	/**
	 * Predictor 2 variant that reduces the three 16-bit running sums to opaque 8-bit RGB.
	 */
	private static class Rgb16ScaledPredictorConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;

		public Rgb16ScaledPredictorConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int bytesPerPixel = this.bytesPerPixel;
			boolean littleEndian = this.littleEndian;
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				int red = CastUtil.toInt(Float.valueOf(redSum * coeff + 0.5F), 13);
				int green = CastUtil.toInt(Float.valueOf(greenSum * coeff + 0.5F), 13);
				int blue = CastUtil.toInt(Float.valueOf(blueSum * coeff + 0.5F), 13);
				if (red > 255)
				{
					red = 255;
				}

				if (green > 255)
				{
					green = 255;
				}

				if (blue > 255)
				{
					blue = 255;
				}

				resultColors[outPosition[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
				startRowIndex += bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			boolean littleEndian = this.littleEndian;
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF);
					g = ((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF);
					b = ((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF);
				}
				else
				{
					r = ((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF);
					g = ((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF);
					b = ((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
		}

		@Override
		protected void resetState()
		{
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
		}
	}

	/**
	 * Three byte-aligned 8-bit samples with predictor 2. The running byte sums become opaque RGB.
	 */
	private static class RgbPredictorConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private byte redAccumulator;
		private byte greenAccumulator;
		private byte blueAccumulator;

		public RgbPredictorConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			int bytesPerPixel = this.bytesPerPixel;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				redAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + redAccumulator) & 0xFF;
				greenAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + greenAccumulator) & 0xFF;
				blueAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + blueAccumulator) & 0xFF;
				resultColors[outPosition[0]++] = 0xFF000000 | (redAccumulator << 16) | (greenAccumulator << 8) | blueAccumulator;
				startRowIndex += bytesPerPixel;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
		}

		@Override
		protected void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			for (int i = 0; i < bitsPerSample; i++)
			{
				redAccumulator = (byte) ((encodedBytes[streamStartOffset] & 0xFF) + redAccumulator) & 0xFF;
				greenAccumulator = (byte) ((encodedBytes[streamStartOffset + 1] & 0xFF) + greenAccumulator) & 0xFF;
				blueAccumulator = (byte) ((encodedBytes[streamStartOffset + 2] & 0xFF) + blueAccumulator) & 0xFF;
				streamStartOffset += this.bytesPerPixel;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.redAccumulator = 0;
			this.greenAccumulator = 0;
			this.blueAccumulator = 0;
		}
	}

	/**
	 * Three 16-bit samples copied into a long with alpha 0xFFFF.
	 */
	private static class Rgb16PlainConverter extends ColorConverterBase
	{
		private final boolean littleEndian;
		private final int bytesPerPixel;

		public Rgb16PlainConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
				}

				resultColors[outPosition[0]++] = 0xFFFF000000000000L | ((long) r << 32) | ((long) g << 16) | b;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Three byte-aligned 8-bit samples packed as opaque RGB. Any bytes past the third are skipped.
	 */
	private static class RgbPlainConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;

		public RgbPlainConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int val = 0xFF000000 | ((encodedBytes[startRowIndex] & 0xFF) << 16) | ((encodedBytes[startRowIndex + 1] & 0xFF) << 8)
						| (encodedBytes[startRowIndex + 2] & 0xFF);
				resultColors[outPosition[0]++] = val;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Channels of any size with associated alpha. After the decoder scales each channel to a byte,
	 * red, green and blue are multiplied by 255/alpha. Zero alpha gives transparent black, 0.
	 */
	private static class PremultipliedArgbChannelConverter extends ColorConverterBase
	{
		private final double maxValue;
		private final ChannelConverter channelDecoder;

		public PremultipliedArgbChannelConverter(int sampleBits, int width, int height, Rectangle2 rect, ChannelConverter converter)
		{
			super(sampleBits, width, height, rect.copy());
			this.channelDecoder = converter;
			this.maxValue = ((1 << (converter.getChannelBits()[3] & 0xFFFF)) - 1);
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int[] offsetRef = {startRowIndex};
				byte[] bytes = this.channelDecoder.decode(encodedBytes, offsetRef);
				startRowIndex = offsetRef[0];
				byte alpha = bytes[3];
				if ((alpha & 0xFF) == 0x00)
				{
					resultColors[outPosition[0]++] = 0;
				}
				else
				{
					// Example: red 64 at alpha 128 gives 64 * 1.992 + 0.5 = 128.0. Results above
					// 255 are capped.
					float factor = 255.0F / (alpha & 0xFF);
					int redValue = CastUtil.toInt(Float.valueOf((bytes[0] & 0xFF) * factor + 0.5F), 13);
					int greenValue = CastUtil.toInt(Float.valueOf((bytes[1] & 0xFF) * factor + 0.5F), 13);
					int blueValue = CastUtil.toInt(Float.valueOf((bytes[2] & 0xFF) * factor + 0.5F), 13);
					if (redValue > 255)
					{
						redValue = 255;
					}

					if (greenValue > 255)
					{
						greenValue = 255;
					}

					if (blueValue > 255)
					{
						blueValue = 255;
					}

					if ((alpha & 0xFF) > 255)
					{
						alpha = (byte) 0xFF;
					}

					resultColors[outPosition[0]++] = ((alpha & 0xFF) << 24) | (redValue << 16) | (greenValue << 8) | blueValue;
				}
			}
		}

		@Override
		protected void resetState()
		{
			this.channelDecoder.reset();
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			this.channelDecoder.accumulate(data, segmentOffset, additionalSegmentBits, totalSegmentBits);
		}
	}

	/**
	 * Four 16-bit samples with predictor 2 and no alpha division. The running sums modulo 65536
	 * are each reduced to 8 bits.
	 */
	private static class Rgba16ScaledPredictorConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;
		private int alphaSum;

		public Rgba16ScaledPredictorConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			boolean littleEndian = this.littleEndian;
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				int red = CastUtil.toInt(Float.valueOf(redSum * coeff + 0.5F), 13);
				int green = CastUtil.toInt(Float.valueOf(greenSum * coeff + 0.5F), 13);
				int blue = CastUtil.toInt(Float.valueOf(blueSum * coeff + 0.5F), 13);
				int alpha = CastUtil.toInt(Float.valueOf(alphaSum * coeff + 0.5F), 13);
				if (red > 255)
				{
					red = 255;
				}

				if (green > 255)
				{
					green = 255;
				}

				if (blue > 255)
				{
					blue = 255;
				}

				if (alpha > 255)
				{
					alpha = 255;
				}

				resultColors[outPosition[0]++] = (alpha << 24) | (red << 16) | (green << 8) | blue;

				startRowIndex += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			boolean littleEndian = this.littleEndian;
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF);
					g = ((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF);
					b = ((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF);
					a = ((data[segmentOffset + 7] & 0xFF) << 8) | (data[segmentOffset + 6] & 0xFF);
				}
				else
				{
					r = ((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF);
					g = ((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF);
					b = ((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF);
					a = ((data[segmentOffset + 6] & 0xFF) << 8) | (data[segmentOffset + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void resetState()
		{
			this.alphaSum = 0;
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
		}
	}

	/**
	 * Four 16-bit samples with predictor 2 and associated alpha. The running color sums are
	 * multiplied by 65535 divided by the alpha sum, then all four channels are reduced to 8 bits
	 * and capped at 255.
	 */
	private static class Rgba16UnpremultipliedConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;
		private int alphaSum;

		public Rgba16UnpremultipliedConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			boolean littleEndian = this.littleEndian;
			float coeff = 0.0038910506F;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				int red;
				int green;
				int blue;
				if (alphaSum != 0)
				{
					float k = 65535.0F / alphaSum;
					red = CastUtil.toInt(Double.valueOf(redSum * k + 0.5), 14);
					green = CastUtil.toInt(Double.valueOf(greenSum * k + 0.5), 14);
					blue = CastUtil.toInt(Double.valueOf(blueSum * k + 0.5), 14);
				}
				else
				{
					red = redSum;
					green = greenSum;
					blue = blueSum;
				}

				int resultRed = CastUtil.toInt(Float.valueOf(red * coeff + 0.5F), 13);
				int resultGreen = CastUtil.toInt(Float.valueOf(green * coeff + 0.5F), 13);
				int resultBlue = CastUtil.toInt(Float.valueOf(blue * coeff + 0.5F), 13);
				int resultAlpha = CastUtil.toInt(Float.valueOf(alphaSum * coeff + 0.5F), 13);
				if (resultRed > 255)
				{
					resultRed = 255;
				}

				if (resultGreen > 255)
				{
					resultGreen = 255;
				}

				if (resultBlue > 255)
				{
					resultBlue = 255;
				}

				if (resultAlpha > 255)
				{
					resultAlpha = 255;
				}

				resultColors[outPosition[0]++] = (resultAlpha << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
				startRowIndex += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			boolean littleEndian = this.littleEndian;
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF);
					g = ((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF);
					b = ((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF);
					a = ((data[segmentOffset + 7] & 0xFF) << 8) | (data[segmentOffset + 6] & 0xFF);
				}
				else
				{
					r = ((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF);
					g = ((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF);
					b = ((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF);
					a = ((data[segmentOffset + 6] & 0xFF) << 8) | (data[segmentOffset + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void resetState()
		{
			this.alphaSum = 0;
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
		}
	}

	/**
	 * Like the 8-bit-output version with predictor and alpha division, but the result stays at 16
	 * bits. Colors are capped at 65535 and packed into a long with the alpha sum on top.
	 */
	private static class Rgba16UnpremultiplyConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;
		private int redSum;
		private int greenSum;
		private int blueSum;
		private int alphaSum;

		public Rgba16UnpremultiplyConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				int red;
				int green;
				int blue;
				if (alphaSum != 0)
				{
					float k = 65535.0F / alphaSum;
					red = CastUtil.toInt(Double.valueOf(redSum * k + 0.5), 14);
					green = CastUtil.toInt(Double.valueOf(greenSum * k + 0.5), 14);
					blue = CastUtil.toInt(Double.valueOf(blueSum * k + 0.5), 14);
					if (red > 65535)
					{
						red = 65535;
					}

					if (green > 65535)
					{
						green = 65535;
					}

					if (blue > 65535)
					{
						blue = 65535;
					}
				}
				else
				{
					red = redSum;
					green = greenSum;
					blue = blueSum;
				}

				resultColors[outPosition[0]++] = ((long) alphaSum << 48) | ((long) red << 32) | ((long) green << 16) | blue;
				startRowIndex += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			boolean littleEndian = this.littleEndian;
			int redSum = this.redSum;
			int greenSum = this.greenSum;
			int blueSum = this.blueSum;
			int alphaSum = this.alphaSum;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				// The short casts sign-extend values above 32767. Adding v - 65536 instead of v
				// leaves the sum unchanged after masking with 0xFFFF.
				short r, g, b, a;
				if (littleEndian)
				{
					r = (short) (((data[segmentOffset + 1] & 0xFF) << 8) | (data[segmentOffset] & 0xFF));
					g = (short) (((data[segmentOffset + 3] & 0xFF) << 8) | (data[segmentOffset + 2] & 0xFF));
					b = (short) (((data[segmentOffset + 5] & 0xFF) << 8) | (data[segmentOffset + 4] & 0xFF));
					a = (short) (((data[segmentOffset + 7] & 0xFF) << 8) | (data[segmentOffset + 6] & 0xFF));
				}
				else
				{
					r = (short) (((data[segmentOffset] & 0xFF) << 8) | (data[segmentOffset + 1] & 0xFF));
					g = (short) (((data[segmentOffset + 2] & 0xFF) << 8) | (data[segmentOffset + 3] & 0xFF));
					b = (short) (((data[segmentOffset + 4] & 0xFF) << 8) | (data[segmentOffset + 5] & 0xFF));
					a = (short) (((data[segmentOffset + 6] & 0xFF) << 8) | (data[segmentOffset + 7] & 0xFF));
				}

				redSum = ((redSum) + r) & 0xFFFF;
				greenSum = ((greenSum) + g) & 0xFFFF;
				blueSum = ((blueSum) + b) & 0xFFFF;
				alphaSum = ((alphaSum) + a) & 0xFFFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redSum = redSum;
			this.greenSum = greenSum;
			this.blueSum = blueSum;
			this.alphaSum = alphaSum;
		}

		@Override
		protected void resetState()
		{
			this.alphaSum = 0;
			this.redSum = 0;
			this.greenSum = 0;
			this.blueSum = 0;
		}
	}

	/**
	 * Four byte-aligned 8-bit samples with predictor 2 and associated alpha. Each color sum is
	 * multiplied by 255 over the alpha sum and capped at 255.
	 */
	private static class Argb8PredictorUnpremultiplyConverter extends Argb8UnpremultipliedConverter
	{
		private byte redAccumulator;
		private byte greenAccumulator;
		private byte blueAccumulator;
		private byte alphaAccumulator;

		public Argb8PredictorUnpremultiplyConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				alphaAccumulator = (byte) ((encodedBytes[startRowIndex + 3] & 0xFF) + alphaAccumulator) & 0xFF;
				redAccumulator = (byte) ((encodedBytes[startRowIndex] & 0xFF) + redAccumulator) & 0xFF;
				greenAccumulator = (byte) ((encodedBytes[startRowIndex + 1] & 0xFF) + greenAccumulator) & 0xFF;
				blueAccumulator = (byte) ((encodedBytes[startRowIndex + 2] & 0xFF) + blueAccumulator) & 0xFF;
				// With a zero alpha sum the factor stays 0, so the colors become 0 and the output
				// alpha is 0 as well.
				double factor = 0.0;
				if (alphaAccumulator != 0)
				{
					factor = 255.0 / alphaAccumulator;
				}

				int resultRed = CastUtil.toInt(Double.valueOf(redAccumulator * factor + 0.5), 14);
				int resultGreen = CastUtil.toInt(Double.valueOf(greenAccumulator * factor + 0.5), 14);
				int resultBlue = CastUtil.toInt(Double.valueOf(blueAccumulator * factor + 0.5), 14);
				if (resultRed > 255)
				{
					resultRed = 255;
				}

				if (resultGreen > 255)
				{
					resultGreen = 255;
				}

				if (resultBlue > 255)
				{
					resultBlue = 255;
				}

				resultColors[outPosition[0]++] = (alphaAccumulator << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
				startRowIndex += this.bytesPerPixel;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
		}

		@Override
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
			int redAccumulator = this.redAccumulator & 0xFF;
			int greenAccumulator = this.greenAccumulator & 0xFF;
			int blueAccumulator = this.blueAccumulator & 0xFF;
			int alphaAccumulator = this.alphaAccumulator & 0xFF;
			for (int i = 0; i < totalSegmentBits; i++)
			{
				alphaAccumulator = (byte) ((data[segmentOffset + 3] & 0xFF) + alphaAccumulator) & 0xFF;
				redAccumulator = (byte) ((data[segmentOffset] & 0xFF) + redAccumulator) & 0xFF;
				greenAccumulator = (byte) ((data[segmentOffset + 1] & 0xFF) + greenAccumulator) & 0xFF;
				blueAccumulator = (byte) ((data[segmentOffset + 2] & 0xFF) + blueAccumulator) & 0xFF;
				segmentOffset += this.bytesPerPixel;
			}

			this.redAccumulator = (byte) redAccumulator;
			this.greenAccumulator = (byte) greenAccumulator;
			this.blueAccumulator = (byte) blueAccumulator;
			this.alphaAccumulator = (byte) alphaAccumulator;
		}

		@Override
		protected void resetState()
		{
			this.alphaAccumulator = 0;
			this.redAccumulator = 0;
			this.greenAccumulator = 0;
			this.blueAccumulator = 0;
		}
	}

	/**
	 * Four 16-bit samples with associated alpha and no predictor. Colors are multiplied by
	 * 65535/alpha, capped at 65535 and packed into a long with the stored alpha on top. Zero alpha
	 * keeps the stored colors.
	 */
	private static class Rgba16UnpremultipliedPlainConverter extends ColorConverterBase
	{
		private final int bytesPerPixel;
		private final boolean littleEndian;

		public Rgba16UnpremultipliedPlainConverter(int sampleBits, int width, int height, Rectangle2 rect, int byteOrder)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
			this.littleEndian = byteOrder == 18761;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			long[] resultColors = CastUtil.cast(colors, long[].class);
			boolean littleEndian = this.littleEndian;
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				int r, g, b, a;
				if (littleEndian)
				{
					r = ((encodedBytes[startRowIndex + 1] & 0xFF) << 8) | (encodedBytes[startRowIndex] & 0xFF);
					g = ((encodedBytes[startRowIndex + 3] & 0xFF) << 8) | (encodedBytes[startRowIndex + 2] & 0xFF);
					b = ((encodedBytes[startRowIndex + 5] & 0xFF) << 8) | (encodedBytes[startRowIndex + 4] & 0xFF);
					a = ((encodedBytes[startRowIndex + 7] & 0xFF) << 8) | (encodedBytes[startRowIndex + 6] & 0xFF);
				}
				else
				{
					r = ((encodedBytes[startRowIndex] & 0xFF) << 8) | (encodedBytes[startRowIndex + 1] & 0xFF);
					g = ((encodedBytes[startRowIndex + 2] & 0xFF) << 8) | (encodedBytes[startRowIndex + 3] & 0xFF);
					b = ((encodedBytes[startRowIndex + 4] & 0xFF) << 8) | (encodedBytes[startRowIndex + 5] & 0xFF);
					a = ((encodedBytes[startRowIndex + 6] & 0xFF) << 8) | (encodedBytes[startRowIndex + 7] & 0xFF);
				}

				int red;
				int green;
				int blue;
				if (a != 0)
				{
					float k = 65535.0F / a;
					red = CastUtil.toInt(Double.valueOf(r * k + 0.5), 14);
					green = CastUtil.toInt(Double.valueOf(g * k + 0.5), 14);
					blue = CastUtil.toInt(Double.valueOf(b * k + 0.5), 14);
				}
				else
				{
					red = r;
					green = g;
					blue = b;
				}

				int alpha = a;
				if (red > 65535)
				{
					red = 65535;
				}

				if (green > 65535)
				{
					green = 65535;
				}

				if (blue > 65535)
				{
					blue = 65535;
				}

				resultColors[outPosition[0]++] = ((long) alpha << 48) | ((long) red << 32) | ((long) green << 16) | blue;
				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Four byte-aligned 8-bit samples with associated alpha and no predictor. Colors are
	 * multiplied by 255/alpha with rounding and capped at 255. Zero alpha gives transparent black,
	 * 0.
	 */
	private static class Argb8UnpremultipliedConverter extends ColorConverterBase
	{
		protected final int bytesPerPixel;

		public Argb8UnpremultipliedConverter(int sampleBits, int width, int height, Rectangle2 rect)
		{
			super(sampleBits, width, height, rect.copy());
			this.bytesPerPixel = sampleBits / 8;
		}

		@Override
		protected void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow)
		{
			int[] resultColors = CastUtil.cast(colors, int[].class);
			for (int i = 0; i < pixelCountPerRow; i++)
			{
				byte alpha = encodedBytes[startRowIndex + 3];
				if ((alpha & 0xFF) == 0x00)
				{
					resultColors[outPosition[0]++] = 0;
				}
				else
				{
					// Example: alpha 200 and red 100 give 100 * 1.275 + 0.5 = 128.0.
					double factor = 255.0 / (alpha & 0xFF);
					int redValue = CastUtil.toInt(Double.valueOf((encodedBytes[startRowIndex] & 0xFF) * factor + 0.5), 14);
					int greenValue = CastUtil.toInt(Double.valueOf((encodedBytes[startRowIndex + 1] & 0xFF) * factor + 0.5), 14);
					int blueValue = CastUtil.toInt(Double.valueOf((encodedBytes[startRowIndex + 2] & 0xFF) * factor + 0.5), 14);
					if (redValue > 255)
					{
						redValue = 255;
					}

					if (greenValue > 255)
					{
						greenValue = 255;
					}

					if (blueValue > 255)
					{
						blueValue = 255;
					}

					resultColors[outPosition[0]++] = ((alpha & 0xFF) << 24) | (redValue << 16) | (greenValue << 8) | blueValue;
				}

				startRowIndex += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Predictor variant: keeps the raw sum per channel so each new value is the previous raw value
	 * plus the decoded difference, wrapping at the sample width, before it is scaled.
	 */
	private static class BitMaskChannelConverter extends ChannelUnpacker
	{
		/**
		 * Last scaled byte per channel, written through setStoredValue. reset clears it together
		 * with the raw sums.
		 */
		private final byte[] channelBuffer;
		/**
		 * Raw running sum per channel, kept within the channel's own bit width.
		 */
		private final int[] rawSums;

		public BitMaskChannelConverter(int[] channelBits, double[] channelConversionFunctions)
		{
			super(channelBits, channelConversionFunctions);
			this.channelBuffer = new byte[channelBits.length];
			this.rawSums = new int[channelBits.length];
		}

		/**
		 * Clears both per-channel arrays before the base class clears its bit buffer, so a new row
		 * starts from zero sums.
		 */
		@Override
		public void reset()
		{
			for (int i = 0; i < this.channelBuffer.length; i++)
			{
				this.channelBuffer[i] = 0;
				this.rawSums[i] = 0;
			}

			super.reset();
		}

		@Override
		protected int getStoredValue(int channel)
		{
			return this.channelBuffer[channel] & 0xFF;
		}

		@Override
		protected void setStoredValue(int channel, byte value)
		{
			this.channelBuffer[channel] = value;
		}

		/**
		 * Example with 4-bit samples: a sum of 14 plus a difference of 5 gives 19 & 15 = 3.
		 */
		@Override
		protected int sumRawValue(int channel, int value, int bits)
		{
			this.rawSums[channel] = (this.rawSums[channel] + value) & (1 << bits) - 1;
			return this.rawSums[channel];
		}

		/**
		 * Decodes the skipped pixels with no output array, so the raw sums and bit position stay
		 * in step. The third argument is the start bit and the fourth the pixel count.
		 */
		@Override
		public void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			int[] streamOffset = new int[] {streamStartOffset};
			this.unpackBits(null, encodedBytes, streamOffset, additionalBitsPerSample, bitsPerSample);
			int nextValue = streamOffset[0];
		}
	}

	/**
	 * Unpacks pixels whose channels have arbitrary bit widths, most significant bit first, and
	 * scales each channel to a byte with its factor. The bit buffer and bit offset carry over
	 * between calls, so one instance follows one stream in order.
	 */
	private static class ChannelUnpacker implements ChannelConverter
	{
		private final int[] channelBits;
		private final double[] channelConversionFunctions;
		/**
		 * Bits per pixel: the sum of the low 16 bits of each channel size. Example: channels of 5,
		 * 6 and 5 bits give 16.
		 */
		private int totalBits;

		/**
		 * Bits already read into bitAccumulator but not yet handed out as channel values.
		 */
		private int bitsBuffered;
		private int bitAccumulator;
		/**
		 * Bit position inside the current byte where the next pixel starts. decode begins reading
		 * there.
		 */
		private int bitOffset;

		public ChannelUnpacker(int[] channelBits, double[] channelConversionFunctions)
		{
			// Each channel needs exactly one scale factor, so arrays of unequal length are
			// rejected.
			if (channelBits.length != channelConversionFunctions.length)
			{
				throw new ArgumentLengthException("The channelBits and channelConversionFunction lengths are different.");
			}

			this.channelBits = channelBits;
			this.channelConversionFunctions = channelConversionFunctions;
			for (int i = 0; i < channelBits.length; i++)
			{
				this.totalBits += (channelBits[i] & 0xFFFF);
			}
		}

		@Override
		public final int[] getChannelBits()
		{
			return this.channelBits;
		}

		@Override
		public void reset()
		{
			this.bitsBuffered = 0;
			this.bitAccumulator = 0;
			this.bitOffset = 0;
		}

		/**
		 * Decodes one pixel into a new byte array with one element per channel. It advances
		 * streamOffset[0] past every byte it finishes.
		 */
		@Override
		public final byte[] decode(byte[] encodedBytes, int[] streamOffset)
		{
			byte[] chunk = new byte[this.channelBits.length];
			this.unpackBits(chunk, encodedBytes, streamOffset, this.bitOffset, 1);
			return chunk;
		}

		/**
		 * Does not read the bytes; it only moves bitOffset to where the pixel after the skipped
		 * ones starts. Example: 3 pixels of 5 bits from bit 2 give (15 + 2) % 8 = 1.
		 */
		@Override
		public void accumulate(byte[] encodedBytes, int streamStartOffset, int additionalBitsPerSample, int bitsPerSample)
		{
			this.bitOffset = (int) (((long) bitsPerSample * this.totalBits + additionalBitsPerSample) % 8);
		}

		protected int getStoredValue(int channel)
		{
			return 0;
		}

		protected void setStoredValue(int channel, byte value)
		{
		}

		/**
		 * Without a predictor, the raw sample is used as read.
		 */
		protected int sumRawValue(int channel, int value, int bits)
		{
			return value;
		}

		/**
		 * Reads samplePerComponent pixels starting at bit start of encodedBytes[streamOffset[0]].
		 * It pulls bytes into bitAccumulator until a channel has enough bits, then takes that
		 * channel's bits off the top. Example with two 4-bit channels and byte 0xA7 from bit 0:
		 * the byte fills 8 bits, giving 10 for channel 0 and 7 for channel 1.
		 */
		protected final void unpackBits(byte[] chunk, byte[] encodedBytes, int[] streamOffset, int start, int samplePerComponent)
		{
			// The mask for the first byte keeps only the bits at or after start. Later bytes use
			// 0xFF.
			int mask = (1 << (8 - start)) - 1;
			int bitsPerRow = (int) ((long) samplePerComponent * this.totalBits);
			while (bitsPerRow > 0)
			{
				int channelIndex = 0;
				while (channelIndex < this.channelBits.length)
				{
					int channelBits = this.channelBits[channelIndex] & 0xFFFF;
					while (this.bitsBuffered < channelBits)
					{
						this.bitAccumulator <<= (8 - start);
						this.bitAccumulator |= (encodedBytes[streamOffset[0]] & 0xFF) & mask;
						// Never takes more bits than the pixels still need, so the last byte can
						// be shared with the next pixel.
						int bitsStored = MathUtil.min(8 - start, bitsPerRow);
						if ((start + bitsStored) < 8)
						{
							// Drops the low bits that lie after this pixel's bits, keeping only
							// the ones just counted.
							this.bitAccumulator >>= (8 - start - bitsStored);
						}

						this.bitsBuffered += bitsStored;
						bitsPerRow -= bitsStored;
						start += bitsStored;
						if (start == 8)
						{
							start = 0;
							mask = 0xFF;
							streamOffset[0]++;
						}
						else
						{
							mask = (1 << (8 - start)) - 1;
						}
					}

					// The update expression reloads the width for the next channel. The break
					// below stops it from reading past the last channel.
					for (; this.bitsBuffered >= channelBits; channelBits = this.channelBits[channelIndex] & 0xFFFF)
					{
						// Shifting by bitsBuffered - channelBits brings this channel's bits to the
						// bottom; older bits above them are masked off.
						int value = (this.bitAccumulator >> (this.bitsBuffered - channelBits)) & ((1 << channelBits) - 1);
						// Value is added to the raw sum, then scaled and rounded; this base uses the
						// value as read, while the predictor subclass adds the previous pixel's raw
						// channel value for horizontal differencing, wrapping at the sample width.
						byte element = (byte) CastUtil.toInt(Double.valueOf(this.channelConversionFunctions[channelIndex]
								* sumRawValue(channelIndex, value, channelBits) + 0.5), 14);
						setStoredValue(channelIndex, element);
						// A null chunk, as passed by accumulate, updates the state without
						// producing output.
						if (chunk != null)
						{
							chunk[channelIndex] = element;
						}

						channelIndex++;
						this.bitsBuffered -= channelBits;
						if (channelIndex == this.channelBits.length)
						{
							break;
						}
					}
				}
			}

			// Storing the offset lets the next decode start mid-byte, where this pixel ended.
			this.bitOffset = start;
		}
	}

	/**
	 * Drives every converter. It maps byte chunks onto the rows and columns of a width by height
	 * grid, with rows padded to whole bytes, limits output to the layout rectangle, and calls the
	 * subclass's convertRows for runs within one row. resetState runs at each row start, and
	 * accumulate runs over pixels skipped mid-row, which keeps predictor sums correct.
	 */
	public abstract static class ColorConverterBase implements ColorConverter
	{
		private final int sampleBits;
		private final int width;
		private final int height;
		/**
		 * Row length in bits, rounded up to whole bytes. Example: width 3 at 12 bits is 36 bits,
		 * so rowBits is 40 and rowPaddingBits is 4.
		 */
		private final long rowBits;
		private final long rowPaddingBits;
		/**
		 * Input left over between calls. It is either a private copy of a partial pixel's bytes
		 * or, when output filled up first, the caller's own array.
		 */
		private byte[] pendingBytes;
		private int pendingLength;
		private int pendingOffset;
		private int pendingBitOffset;
		private long pendingBits;
		/**
		 * Bytes still to drop before converting. The constructor sets it to the rows above the
		 * layout top; example: top 2 with rowBits 40 gives 10.
		 */
		private int skipBytes;
		/**
		 * Bit position where the next region inside the layout, or the grid end, begins.
		 * advanceSegment computes it.
		 */
		private long boundaryBit;
		private Rectangle2 layout = new Rectangle2();
		/**
		 * Adds each chunk's endOffset, so it counts input bytes offered rather than colors
		 * written.
		 */
		private int filledCount;

		/**
		 * Absolute bit position in the grid of the next unread pixel. Row and column are derived
		 * from it by dividing by rowBits and then by sampleBits.
		 */
		private long bitPosition;

		/**
		 * Derives the row sizes from width and sampleBits, then sets the initial skip from the
		 * layout's top row.
		 */
		protected ColorConverterBase(int sampleBits, int width, int height, Rectangle2 rect)
		{
			this.width = width;
			this.height = height;
			long rowBitsLength = ((long) this.width * sampleBits);
			this.rowPaddingBits = ((8 - rowBitsLength % 8) % 8);
			this.rowBits = ((rowBitsLength + 7) / 8) * 8;
			this.sampleBits = sampleBits;
			rect.copyTo(this.layout);
			this.skipBytes = (int) ((this.layout.getTop() * this.rowBits) / 8);
		}

		@Override
		public final int getConvertedCount()
		{
			return this.filledCount;
		}

		protected final int getSampleBits()
		{
			return this.sampleBits;
		}

		@Override
		public final boolean hasPending()
		{
			return this.pendingBytes != null;
		}

		/**
		 * Converts the stored pending data once it holds at least one whole pixel. When it does,
		 * this call must come before the next byte chunk, or that chunk's convert throws.
		 */
		@Override
		public final void convert(Object colors, int colorCount, int[] outPosition)
		{
			if ((this.pendingBytes != null) && (this.pendingBits >= this.sampleBits))
			{
				this.convertSegment(colors, colorCount, outPosition, this.pendingBytes, this.pendingOffset, this.pendingLength);
			}
		}

		/**
		 * Absolute jump to a column and row. It clears any row skip and leaves pending data
		 * untouched.
		 */
		@Override
		public final void seek(int column, int row)
		{
			this.bitPosition = row * this.rowBits + (long) column * this.sampleBits;
			this.skipBytes = 0;
		}

		/**
		 * Jumps to the start of a row and skips bytes up to the layout top when the row lies above
		 * it. Example: top 5, row 2 and rowBits 40 skip 15 bytes. A row at or below the top yields
		 * 0 or less, which means no skip.
		 */
		@Override
		public final void seekRow(int row)
		{
			this.bitPosition = row * this.rowBits;
			this.skipBytes = (int) ((((long) this.layout.getTop() - row) * this.rowBits) / 8);
		}

		/**
		 * Feeds bytes 0..endOffset. It first drops skip bytes, or else completes a pending partial
		 * pixel with bytes from this chunk, and then converts the rest. Colors are written from
		 * outPosition[0], which is advanced in place.
		 */
		@Override
		public final void convert(byte[] encodedBytes, int endOffset, Object colors, int colorCount, int[] outPosition)
		{
			int streamStartOffset;
			if (colors == null)
			{
				throw new ArgumentNullException("colors");
			}

			// A null color array is rejected first. Then outPosition[0] must leave room for at
			// least one color, and endOffset must not be negative.
			if ((colorCount - outPosition[0]) <= 0)
			{
				throw new ArgumentException("colors", "Cannot fill colors. Check the incoming array.");
			}

			if (endOffset < 0)
			{
				throw new ArgumentException("endOffset", "Expected positive integer.");
			}

			streamStartOffset = 0;
			// Skipping takes priority: on a call that still skips bytes, the pending merge below
			// is bypassed.
			if (this.skipBytes > 0)
			{
				int bytesToSkip = MathUtil.min(endOffset, this.skipBytes);
				streamStartOffset += bytesToSkip;
				this.bitPosition += (long) (bytesToSkip * 8);
				this.skipBytes -= bytesToSkip;
			}
			else if (this.pendingBytes != null)
			{
				// Pending data holding a whole pixel must first be drained by the overload that
				// takes only the color array.
				if (this.pendingBits >= this.sampleBits)
				{
					throw new InvalidOperationException(
							"The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
				}

				// Example: 24-bit samples with 8 pending bits need (24 - 8 + 7) / 8 = 2 more
				// bytes. A shorter chunk adds what it has and waits for the next call.
				long bytesNeeded = (this.sampleBits - this.pendingBits + 7) / 8;
				long bytesCopied = MathUtil.min((long) endOffset - streamStartOffset, bytesNeeded);
				long newLength = this.pendingLength + bytesCopied;
				// The bytes copied here come from a private array, either a saveRemainder copy or
				// an earlier merge. The case that keeps the caller's array throws above.
				byte[] newArray = new byte[(int) newLength];
				int newArrayIndex;
				for (newArrayIndex = 0; newArrayIndex < this.pendingLength; newArrayIndex++)
				{
					newArray[newArrayIndex] = this.pendingBytes[newArrayIndex];
				}

				for (; newArrayIndex < newLength; newArrayIndex++)
				{
					newArray[newArrayIndex] = encodedBytes[streamStartOffset++];
					this.pendingLength++;
				}

				this.pendingBytes = newArray;
				this.pendingBits += bytesCopied * 8;
				// Once the pixel is complete it is converted from the merged array at the stored
				// bit offset, or passed to accumulate when it lies left of the layout.
				if (bytesCopied == bytesNeeded)
				{
					int startRow = (int) (this.bitPosition / this.rowBits);
					int startX = (int) ((this.bitPosition % this.rowBits) / this.sampleBits);
					int numberOfPixels = (int) (this.pendingBits / this.sampleBits);
					int pixelCount;
					if (this.layout.isUnbounded())
					{
						pixelCount = MathUtil.min(this.width - startX, numberOfPixels);
					}
					else
					{
						pixelCount = MathUtil.min(this.layout.getRight() - startX, numberOfPixels);
					}

					if (startX == 0)
					{
						// Row start: predictor sums restart.
						this.resetState();
					}

					if (startX < this.layout.getLeft())
					{
						int skippedCount = MathUtil.min(this.layout.getLeft() - startX, pixelCount);
						this.accumulate(newArray, this.pendingOffset, this.pendingBitOffset, skippedCount);
						this.bitPosition += (long) skippedCount * this.sampleBits;
					}
					else
					{
						int convertedCount = MathUtil.min(pixelCount, colorCount - outPosition[0]);
						this.convertRows(colors, outPosition, newArray, this.pendingOffset, this.pendingBitOffset, convertedCount);
						// A finished row moves bitPosition to the next row start, which also steps
						// over the padding bits.
						if (startX + convertedCount == this.width)
						{
							startRow++;
							this.bitPosition = startRow * this.rowBits;
						}
						else
						{
							this.bitPosition += (long) convertedCount * this.sampleBits;
						}
					}

					// The last merged byte still holds bits of the next pixel, so the read
					// position in this chunk steps back one byte to read it again.
					if ((this.bitPosition % 8) > 0)
					{
						streamStartOffset--;
					}

					// Pending state is cleared only once the pixel is complete. Otherwise the
					// merged bytes stay for the next call.
					this.pendingBytes = null;
					this.pendingOffset = 0;
					this.pendingLength = 0;
					this.pendingBitOffset = 0;
					this.pendingBits = 0;
				}
			}

			if (streamStartOffset < endOffset)
			{
				this.convertSegment(colors, colorCount, outPosition, encodedBytes, streamStartOffset, endOffset);
			}

			this.filledCount += endOffset;
		}

		/**
		 * Hook called at each row start. Converters with running sums clear them here.
		 */
		protected void resetState()
		{
		}

		/**
		 * Hook for pixels skipped without output. data and segmentOffset locate the first skipped
		 * pixel, and the converters read the last two arguments as the start bit and the pixel
		 * count.
		 */
		protected void accumulate(byte[] data, int segmentOffset, int additionalSegmentBits, int totalSegmentBits)
		{
		}

		/**
		 * Converts pixelCountPerRow pixels within one row, starting at byte startRowIndex, where
		 * the first pixel begins bitsPerSample bits into that byte. It writes at outPosition[0]
		 * and advances it.
		 */
		protected abstract void convertRows(Object colors, int[] outPosition, byte[] encodedBytes, int startRowIndex, int bitsPerSample, int pixelCountPerRow);

		/**
		 * Main loop over one chunk. While at least one pixel's bits and some output room remain,
		 * it finds the next run inside the layout, converts it, and moves to the next row on
		 * reaching the width. It then stores whatever is left.
		 */
		private void convertSegment(Object colors, int colorCount, int[] outPosition, byte[] encodedBytes, int streamStartOffset, int endOffset)
		{
			int startRow = (int) (this.bitPosition / this.rowBits);
			int startX = (int) ((this.bitPosition % this.rowBits) / this.sampleBits);
			// A position past the grid converts nothing and leaves the pending state unchanged.
			if (startRow < this.height && startX < this.width)
			{
				int remainingBitsInFirstByte = (int) (this.bitPosition % 8);
				long bitsLeft;
				// bitsLeft is recounted on each pass as the remaining bytes times 8, minus the
				// bits already used in the first byte.
				for (bitsLeft = ((long) endOffset - streamStartOffset) * 8 - remainingBitsInFirstByte; (bitsLeft >= this.sampleBits)
						&& (outPosition[0] < colorCount); bitsLeft = ((long) endOffset - streamStartOffset) * 8 - remainingBitsInFirstByte)
				{
					int pixelCount = 0;
					if (this.layout.isUnbounded())
					{
						// Unbounded layout: converts to the end of the row, or as many whole
						// pixels as the bytes hold.
						pixelCount = MathUtil.min(this.width - startX, (int) (bitsLeft / this.sampleBits));
					}
					else
					{
						int[] offsetRef = new int[] {streamStartOffset};
						int[] xRef = new int[] {startX};
						int[] rowRef = new int[] {startRow};
						this.advanceSegment(encodedBytes, offsetRef, bitsLeft, xRef, rowRef);
						streamStartOffset = offsetRef[0];
						startX = xRef[0];
						startRow = rowRef[0];

						// Pixels are counted only when advanceSegment has stopped where a run
						// inside the layout starts. Otherwise this pass converts nothing, and the
						// loop continues from the new position.
						if (this.bitPosition == this.boundaryBit)
						{
							remainingBitsInFirstByte = (int) (this.bitPosition % 8);
							pixelCount = this.countRemainingPixels(streamStartOffset, endOffset, remainingBitsInFirstByte, startX);
						}
					}

					int convertedCount = MathUtil.min(pixelCount, colorCount - outPosition[0]);
					if (convertedCount > 0)
					{
						if (startX == 0)
						{
							this.resetState();
						}

						this.convertRows(colors, outPosition, encodedBytes, streamStartOffset, remainingBitsInFirstByte, convertedCount);
						// Example: 3 pixels of 12 bits from bit 0 move the byte offset by 36 / 8 =
						// 4, leaving 4 bits used in the fifth byte.
						streamStartOffset += (int) (((long) convertedCount * this.sampleBits + remainingBitsInFirstByte) / 8);
						startX += convertedCount;
						this.bitPosition += (long) convertedCount * this.sampleBits;
						if (startX == this.width)
						{
							startX = 0;
							startRow++;

							// With padding, the partly used last byte of the row is stepped over
							// so the next row starts on a byte. Example: 36 bits plus 4 padding
							// bits make the 40-bit row.
							if (this.rowPaddingBits > 0)
							{
								streamStartOffset++;
								this.bitPosition += this.rowPaddingBits;
							}
						}
					}

					remainingBitsInFirstByte = (int) (this.bitPosition % 8);
				}

				// saveRemainder decides whether the rest of the chunk is dropped, copied or kept
				// by reference.
				this.saveRemainder(encodedBytes, streamStartOffset, endOffset, remainingBitsInFirstByte, bitsLeft, startX, startRow);
			}
		}

		/**
		 * Advances segment if possible and tracks advancements.
		 */
		private void advanceSegment(byte[] encodedBytes, int[] offsetRef, long bitsLeft, int[] xRef, int[] rowRef)
		{
			// Inside the layout the boundary is set to the current position, which tells the
			// caller to convert from here.
			if (this.layout.contains(xRef[0], rowRef[0]))
			{
				this.boundaryBit = this.bitPosition;
			}
			else
			{
				// A new boundary is computed only once the old one is passed. Above the layout it
				// is the layout's top-left. Below the layout, or in its last row right of it, it
				// is the grid end. Left of the layout it is this row's left edge; otherwise, the
				// next row's left edge.
				if (this.bitPosition >= this.boundaryBit)
				{
					if (rowRef[0] < this.layout.getTop())
					{
						this.boundaryBit = this.layout.getTop() * this.rowBits + this.layout.getLeft() * this.sampleBits;
					}
					else if (rowRef[0] >= this.layout.getBottom())
					{
						this.boundaryBit = this.height * this.rowBits;
					}
					else if (xRef[0] < this.layout.getLeft())
					{
						this.boundaryBit = rowRef[0] * this.rowBits + this.layout.getLeft() * this.sampleBits;
					}
					else if (rowRef[0] + 1 == this.layout.getBottom())
					{
						this.boundaryBit = this.height * this.rowBits;
					}
					else
					{
						this.boundaryBit = (rowRef[0] + 1) * this.rowBits + this.layout.getLeft() * this.sampleBits;
					}
				}

				// Moves by whole rows first, then to the end of the row, then by whole pixels,
				// never past the boundary.
				long segmentEnd = MathUtil.min(this.bitPosition + bitsLeft / this.rowBits * this.rowBits, this.boundaryBit);
				long remainingBits = bitsLeft - (segmentEnd - this.bitPosition);
				if ((segmentEnd % this.rowBits) + remainingBits >= this.rowBits)
				{
					long endOfRow = MathUtil.min(segmentEnd + (this.rowBits - (segmentEnd % this.rowBits)), this.boundaryBit);
					remainingBits -= endOfRow - segmentEnd;
					segmentEnd = endOfRow;
				}

				// Example: width 10 at 8 bits (rowBits 80), layout left 2 and top 1, starting at
				// bit 0 with 200 bits. The boundary is 96, and so is the end bit, so the offset
				// grows by 12 bytes and the two pixels at the start of row 1 are accumulated from
				// 2 bytes back.
				long endBit = MathUtil.min(segmentEnd + remainingBits / this.sampleBits * this.sampleBits, this.boundaryBit);
				int nextRow = (int) (endBit / this.rowBits);
				int nextX = (int) ((endBit % this.rowBits) / this.sampleBits);
				// Byte distance between the old and new positions, added to the caller's offset.
				int offset = (int) (endBit / 8 - this.bitPosition / 8);
				offsetRef[0] += offset;
				// When the new position lands inside the layout after column 0, the skipped pixels
				// of that row go through accumulate so predictor sums match. A row change first
				// resets the sums and starts from the row's first byte.
				if ((nextRow >= this.layout.getTop()) && (nextRow < this.layout.getBottom()) && (nextX < this.layout.getRight()) && nextX > 0)
				{
					if (rowRef[0] < nextRow)
					{
						int rowOffset = (int) ((endBit - nextRow * this.rowBits) / 8);
						this.resetState();
						this.accumulate(encodedBytes, offsetRef[0] - rowOffset, 0, nextX);
					}
					else
					{
						if (xRef[0] == 0)
						{
							this.resetState();
						}

						this.accumulate(encodedBytes, offsetRef[0] - offset, (int) (this.bitPosition % 8), nextX - xRef[0]);
					}
				}

				xRef[0] = nextX;
				rowRef[0] = nextRow;
				this.bitPosition = endBit;
			}
		}

		/**
		 * Count pixels in the segment.
		 */
		private int countRemainingPixels(long streamStartOffset, long endOffset, long remainingBitsInFirstByte, int startX)
		{
			// Whole pixels left in the rest of the chunk, capped at the layout's right edge.
			return MathUtil.min((int) ((((endOffset - streamStartOffset) * 8) - remainingBitsInFirstByte) / this.sampleBits),
					this.layout.getRight() - startX);
		}

		/**
		 * Keep remainder bits in the segment.
		 */
		private void saveRemainder(byte[] encodedBytes, int streamStartOffset, int endOffset, int remainingBitsInFirstByte, long bitsLeft, int startX, int startRow)
		{
			// Everything was consumed, so nothing is pending.
			if (endOffset == streamStartOffset)
			{
				this.pendingBytes = null;
				this.pendingLength = 0;
				this.pendingOffset = 0;
				this.pendingBitOffset = 0;
				this.pendingBits = 0;
			}
			else if (bitsLeft < this.sampleBits)
			{
				if (!this.layout.isUnbounded() && !this.layout.contains(startX, startRow)
						&& ((startRow < this.layout.getTop()) || (startRow >= this.layout.getBottom()) || (startX >= this.layout.getRight())))
				{
					this.bitPosition += bitsLeft;
					this.skipBytes = (int) ((this.rowBits - (this.bitPosition % this.rowBits)) / 8);
					this.pendingBytes = null;
					this.pendingLength = 0;
					this.pendingOffset = 0;
					this.pendingBitOffset = 0;
					this.pendingBits = 0;
				}
				else
				{
					this.pendingLength = (int) ((long) endOffset - streamStartOffset);
					this.pendingBytes = new byte[this.pendingLength];
					for (int i = 0; i < this.pendingLength; i++)
					{
						this.pendingBytes[i] = encodedBytes[streamStartOffset++];
					}

					this.pendingOffset = 0;
					this.pendingBitOffset = remainingBitsInFirstByte;
					this.pendingBits = bitsLeft;
				}
			}
			else if (bitsLeft >= this.sampleBits)
			{
				this.pendingLength = endOffset;
				this.pendingBytes = encodedBytes;
				this.pendingOffset = streamStartOffset;
				this.pendingBitOffset = remainingBitsInFirstByte;
				this.pendingBits = bitsLeft;
			}
		}
	}
}
