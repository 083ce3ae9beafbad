/*
 * Turns the decoding options of a TIFF image into the parameters needed to read its raster, and
 * picks the ColorConverter that turns raw samples into ARGB pixels. The constructor reads the
 * background color, the compression and the strip or tile layout from ImageOptions once. createLut
 * builds a grayscale or palette lookup table that callers pass back into createColorConverter.
 * createColorConverter dispatches on the photometric value, channel bit depths, predictor and
 * planar configuration to one of the private create*Converter helpers, which size converters to
 * one tile when the image is tiled and to the whole image otherwise. setTiffImage must be called
 * before createColorConverter on the lookup-table and packed paths, since those read tiffImage's
 * options; blendBackground and blendBackground16 flatten translucent 8- and 16-bit-per-channel
 * pixels onto the background.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.streams2.internal.reading.ColorConverter;
import com.belvovio.metadata.internal.streams2.internal.reading.PaletteDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lookup.CastHelper;
import com.belvovio.metadata.internal.imaging.pixels.BitReverseTable;
import com.belvovio.metadata.internal.imaging.pixels.RasterSource;
import com.belvovio.metadata.internal.c.a.i.internal.raster.ArgbPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.BitPackedPaletteReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.ByteOrderConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.CallbackRgbReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.CmykPlanarReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.CmykaPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.CustomYCbCrRow;
import com.belvovio.metadata.internal.c.a.i.internal.raster.DeltaRgbPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.DeltaRgba64Row;
import com.belvovio.metadata.internal.c.a.i.internal.raster.DeltaYCbCrRow;
import com.belvovio.metadata.internal.c.a.i.internal.raster.GrayscaleMapConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.LabPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.LookupPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.MappedRgbaConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Palette16Converter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Palette16LutConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.PalettedLutConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PlanarArgbChunkyReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PlanarArgbReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PlanarCallbackReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PlanarRgba32ChunkyReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PlanarRgba32Reader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.PremultipliedRgba64DeltaRow;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb24DeltaReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb24Reader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb48DeltaLongReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb48DeltaScaledReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb48LongReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgb48ScaledReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.RgbPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba32ChunkyConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba32Converter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba32MappedConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.Rgba64AlphaConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba64ChunkyAlphaConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba64InterleavedConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba64MappedAltConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba64PlanarConverter;
import com.belvovio.metadata.internal.c.a.i.internal.raster.Rgba64Row;
import com.belvovio.metadata.internal.c.a.i.internal.raster.YCbCrRow;
import com.belvovio.metadata.internal.c.a.i.internal.raster.YCbCrRowBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixeldecoders.BitChannelPredictor;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixeldecoders.HistoryChannelPredictor;
import com.belvovio.metadata.internal.imaging.engine.core.sources.ImageSource;

public abstract class TiffRasterConverter implements RasterSource
{
	private final int width;
	private final int height;
	private final int compression;
	/**
	 * Red, green and blue bytes of backgroundArgb, split once in the constructor so the blend
	 * loops need no per-pixel shifting of the background.
	 */
	private final int bgRed;
	private final int bgGreen;
	private final int bgBlue;
	/**
	 * Background as packed ARGB; blendBackground writes it unchanged over fully transparent
	 * pixels.
	 */
	private final int backgroundArgb;
	private ImageOptions options;
	private ImageSource source;
	private ImageSource alphaSource;
	private boolean closed;
	private TiffImage tiffImage;
	/**
	 * True only when both tile dimensions read from the tags are positive; it decides whether
	 * converters are sized by tile or by image.
	 */
	private final boolean tiled;
	/**
	 * Stays zero unless a tag with id 322 holding at least one value is present; tileHeight
	 * likewise with id 323.
	 */
	private int tileWidth;
	private int tileHeight;
	/**
	 * Start from the tags with ids 273 and 279, and are replaced in the constructor loop by 324
	 * and 325 when those are present.
	 */
	private long[] offsets;
	private long[] byteCounts;
	
	protected TiffRasterConverter(ImageOptions options, int width, int height)
	{
		// ArgumentNullException is thrown before any option is read, and ImageFormatException3
		// when getBitsPerPixel returns 0.
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		if (options.getBitsPerPixel() == 0)
		{
			throw new ImageFormatException3("The bits per sample are not defined.");
		}
		this.backgroundArgb = options.getBackgroundColor().toArgb();
		// Example: background 0xFF336699 gives bgRed 0x33, bgGreen 0x66, bgBlue 0x99; the & 255
		// also strips the sign bits that >> carries down from the alpha byte.
		this.bgRed = (this.backgroundArgb >> 16) & 255;
		this.bgGreen = (this.backgroundArgb >> 8) & 255;
		this.bgBlue = this.backgroundArgb & 255;
		this.compression = options.getCompression();
		this.options = options;
		this.offsets = options.getLongArray(273);
		this.byteCounts = options.getLongArray(279);
		// Tile offsets/byte counts replace the strip ones; tile width/length mark a tiled layout
		for (TiffDataType entry : this.options.getTags())
		{
			if (entry.getTagId() == 324)
			{
				this.offsets = this.options.getLongArray(324);
			}
			else if (entry.getTagId() == 325)
			{
				this.byteCounts = this.options.getLongArray(325);
			}
			else if (entry.getTagId() == 322)
			{
				// Tile-size values are read as an array and only the first element is used; when
				// castTo yields null or an empty array the size stays zero.
				SystemArray tagArray = CastHelper.castTo(entry.getValue(), SystemArray.class);
				if (tagArray != null && tagArray.getLength() > 0)
				{
					this.tileWidth = ObjectConverter.toInt32(tagArray.getValueAt(0));
				}
			}
			else if (entry.getTagId() == 323)
			{
				SystemArray tagArray = CastHelper.castTo(entry.getValue(), SystemArray.class);
				if (tagArray != null && tagArray.getLength() > 0)
				{
					this.tileHeight = ObjectConverter.toInt32(tagArray.getValueAt(0));
				}
			}
		}
		// If only one tile dimension is positive the layout stays stripped, even though the loop
		// may already have swapped in the tile offsets and byte counts.
		this.tiled = (this.tileWidth > 0 && this.tileHeight > 0);
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final ImageSource getSource()
	{
		return source;
	}
	
	@Override
	public final ImageSource getAlphaSource()
	{
		return alphaSource;
	}
	
	@Override
	public final boolean isClosed()
	{
		return closed;
	}
	
	/**
	 * Null until setTiffImage is called; createColorConverter reads its options on the
	 * lookup-table and packed paths.
	 */
	public final TiffImage getTiffImage()
	{
		return tiffImage;
	}
	
	public final void setTiffImage(TiffImage value)
	{
		tiffImage = value;
	}
	
	public final boolean hasPremultipliedAlpha()
	{
		// Premultiplied only when all three hold: the premultiply flag, extra samples present, and
		// alpha storage equal to 1.
		return this.options.getPremultiplyComponents() && this.options.isExtraSamplesPresent() && this.options.getAlphaStorage() == 1;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	public final ImageOptions getOptions()
	{
		return options;
	}
	
	public final int getCompression()
	{
		return compression;
	}
	
	public final boolean isTiled()
	{
		return tiled;
	}
	
	public final int getTileWidth()
	{
		return tileWidth;
	}
	
	public final int getTileHeight()
	{
		return tileHeight;
	}
	
	public final long[] getOffsets()
	{
		return offsets;
	}
	
	public final long[] getByteCounts()
	{
		return byteCounts;
	}
	
	public static int calculateRowsPerStrip(ImageOptions options)
	{
		// A tiled image returns its tile length. Otherwise a rows-per-strip value outside 1..image
		// length falls back to the image length: with length 100, 16 gives 16, 0 gives 100, and
		// 4294967295, which the int cast takes out of range, also gives 100.
		if (options.isTiled())
		{
			return (int)options.getTileLength();
		}
		int height = (int)options.getImageLength();
		int rowsPerStrip = (int)options.getRowsPerStrip();
		return (rowsPerStrip > 0 && rowsPerStrip <= height) ? rowsPerStrip : height;
	}
	
	public static int[][] createLut(DecodeParams decodeParams)
	{
		// A first color type of 3 gets no table because createColorConverter builds a packed
		// converter for it; photometric 0 and 1 get a gray ramp, 3 a palette table, and every
		// other value null. The result is meant as the lut argument of createColorConverter, whose
		// lookup-table path throws ArgumentNullException on null.
		if (decodeParams.colorTypes[0] == 3)
		{
			return (int[][])null;
		}
		switch (decodeParams.photometric)
		{
			case 0:
			case 1:
			{
				return createGrayscaleLut(decodeParams);
			}
			case 3:
			{
				return createPaletteLut(decodeParams);
			
			}
		}
		return (int[][])null;
	}
	
	public final int getRowsPerStrip()
	{
		return calculateRowsPerStrip(this.options);
	}
	
	public final ColorConverter createColorConverter(DecodeParams decodeParams, int[][] lut, Rectangle2 area, boolean fixAlpha)
	{
		ColorConverter colorConverter = null;
		// For photometric 2, fixAlpha chooses between the 16-bit-only converters of
		// createHighBitConverter and the general createMultiChannelConverter; for 0, 1 and 3 it is
		// handed to the lookup-table converter.
		switch (decodeParams.photometric)
		{
			case 0:
			case 1:
			case 3:
			{
				// A first color type of 3 routes to the packed converter whatever lut holds.
				if (decodeParams.colorTypes[0] == 3)
				{
					colorConverter = this.createPackedConverter(area, decodeParams.photometric);
				}
				else
				{
					colorConverter = this.createLutConverter(decodeParams, lut, area, fixAlpha);
					// Samples per pixel come from tiffImage's options, masked to an unsigned
					// 16-bit value, so setTiffImage must have been called first.
					colorConverter.setSamplesPerPixel(this.tiffImage.getOptions().getSamplesPerPixel() & 65535);
					colorConverter.setSampleShift(decodeParams.sampleShift);
				}
				break;
			
			}
			case 2:
			{
				if (fixAlpha)
				{
					colorConverter = this.createHighBitConverter(decodeParams, area);
				}
				else
				{
					colorConverter = this.createMultiChannelConverter(decodeParams, area);
				}
				break;
			}
			case 5:
			{
				// With a separation table present no converter is built, and the check below
				// throws.
				if (decodeParams.separationTable == null)
				{
					colorConverter = this.createPlanarConverter(decodeParams, area);
				}
				break;
			}
			case 6:
			{
				colorConverter = this.createRgbWithAuxConverter(decodeParams, area);
				break;
			}
			case 8:
			{
				colorConverter = this.createRgbConverter(decodeParams, area);
				break;
			}
		}
		// Every helper that returns null ends here, as do photometric values with no case, such as
		// 4 or 7.
		if (colorConverter == null)
		{
			throw new ImageFormatException3("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
		}
		// A converter reporting zero samples per pixel is set to one, so callers never get zero
		// from it.
		colorConverter.setSamplesPerPixel((colorConverter.getSamplesPerPixel() == 0) ? 1 : colorConverter.getSamplesPerPixel());
		return colorConverter;
	}
	
	// Composites partially transparent pixels over the background color
	public void blendBackground(int[] buffer, int offset, int count)
	{
		int finish = offset + count;
		for (int i = offset; i < finish; ++i)
		{
			// Masking after >> 24 drops the sign bits, giving alpha 0..255; alpha 0 takes the
			// whole background, and 255 leaves the pixel as it is.
			int alpha = (buffer[i] >> 24) & 255;
			if (alpha == 0)
			{
				buffer[i] = this.backgroundArgb;
			}
			else if (alpha != 255)
			{
				int red = (buffer[i] >> 16) & 255;
				int green = (buffer[i] >> 8) & 255;
				int blue = buffer[i] & 255;
				// Each channel becomes c*a/255 + bg*(255-a)/255 in truncating integer math, and
				// the pixel is made opaque. Example: red 200 at alpha 128 over background red 255
				// gives 25600/255 = 100 plus 32385/255 = 127, so 227.
				buffer[i] = (255 << 24) | ((red * alpha / 255 + this.bgRed * (255 - alpha) / 255) & 255) << 16 | ((green * alpha / 255 + this.bgGreen * (255 - alpha) / 255) & 255) << 8 | (blue * alpha / 255 + this.bgBlue * (255 - alpha) / 255) & 255;
			}
		}
	}
	
	// Same as blendBackground for 16 bits per channel pixels
	public void blendBackground16(long[] buffer, int offset, int count)
	{
		int finish = offset + count;
		// Each 8-bit background channel is widened by repeating its byte, so 0xAB becomes 0xABAB
		// and 0xFF becomes 0xFFFF, matching the 16-bit fields of the pixels, which hold alpha,
		// red, green and blue from bit 48 down.
		long bgRed = (long)(this.bgRed << 8) | (long)this.bgRed;
		long bgGreen = (long)(this.bgGreen << 8) | (long)this.bgGreen;
		long bgBlue = (long)(this.bgBlue << 8) | (long)this.bgBlue;
		long bgArgb = 0xffff000000000000L | bgRed << 32L | bgGreen << 16L | bgBlue;
		for (int i = offset; i < finish; ++i)
		{
			// A right shift of a negative long carries sign bits, so the mask keeps alpha in
			// 0..65535; alpha 0 gives the opaque background, and 65535 leaves the pixel alone.
			long alpha = (buffer[i] >> 48) & 65535L;
			if (alpha == 0L)
			{
				buffer[i] = bgArgb;
			}
			else if (alpha != 65535L)
			{
				long red = (buffer[i] >> 32) & 65535L;
				long green = (buffer[i] >> 16) & 65535L;
				long blue = buffer[i] & 65535L;
				// Same weighting as the 8-bit version with 65535 as full scale: red 0x8000 at
				// alpha 0x8000 over background 0xFFFF gives 1073741824/65535 = 16384 plus
				// 65535*32767/65535 = 32767, so 49151.
				red = red * alpha / 65535L + bgRed * (65535L - alpha) / 65535L;
				green = green * alpha / 65535L + bgGreen * (65535L - alpha) / 65535L;
				blue = blue * alpha / 65535L + bgBlue * (65535L - alpha) / 65535L;
				// The clamps keep each channel within its 16-bit field, so packing below cannot
				// spill it into a neighbouring channel.
				if (red < 0L)
				{
					red = 0L;
				}
				else if (red > 65535L)
				{
					red = 65535L;
				}
				if (green < 0L)
				{
					green = 0L;
				}
				else if (green > 65535L)
				{
					green = 65535L;
				}
				if (blue < 0L)
				{
					blue = 0L;
				}
				else if (blue > 65535L)
				{
					blue = 65535L;
				}
				buffer[i] = 0xffff000000000000L | red << 32L | green << 16L | blue;
			}
		}
	}
	
	public static void reverseBitOrder(byte[] buffer, int index, int count)
	{
		// Rewrites count bytes in place from index, mapping each through BitReverseTable's table;
		// & 255 turns the signed byte into an index 0..255, and a count of zero or less leaves the
		// buffer untouched.
		byte[] bitReverseTable = BitReverseTable.getTable();
		while (count-- > 0)
		{
			buffer[index] = bitReverseTable[buffer[index] & 255];
			index++;
		}
	}
	
	public static int[][] createPaletteLut(DecodeParams decodeParams)
	{
		// Effective bits per sample: when the low 32 bits of sampleShift are nonzero,
		// channelBits[0] (low 16 bits) times sampleShift is subtracted, e.g. 16 - 8*1 = 8;
		// otherwise bitsPerSample is used as is.
		int bitsPerSample = ((decodeParams.sampleShift & 4294967295L) == 0L) ? decodeParams.bitsPerSample : (decodeParams.bitsPerSample - (int)(decodeParams.channelBits[0] & 65535) * (int)decodeParams.sampleShift);
		checkLutBitsPerSample(bitsPerSample);
		// nLuts is how many samples one byte packs: 8 for 1-bit, 4 for 2-bit, 2 for 4-bit, 1 for
		// 8-bit; 16-bit samples instead get one entry per 16-bit word.
		int nLuts = 8 / bitsPerSample;
		int nIndices = 256;
		int shift = 8;
		if (bitsPerSample == 16)
		{
			nLuts = 1;
			nIndices = 65536;
			shift = 16;
		}
		int nColors = 1 << bitsPerSample;
		ColorMap colorMap = decodeParams.colorMap;
		if (colorMap == null)
		{
			throw new ImageFormatException3("The color map is not defined in the palettized image.");
		}
		// The map must hold exactly 2**bits entries, e.g. 16 for 4-bit indices, or
		// ImageFormatException3 is thrown.
		if (colorMap.getEntriesCount() != nColors)
		{
			throw new ImageFormatException3("Color map entries must contain 2**(bits per sample) values.");
		}
		int[] colorList = colorMap.getArgb32Entries();
		boolean supportedDepth = bitsPerSample == 1 | bitsPerSample == 2 | bitsPerSample == 4 | bitsPerSample == 8 | bitsPerSample == 16;
		int[][] lut;
		// The expanded table is built only for non-planar data at depths 1, 2, 4, 8 or 16;
		// planarConfig 2 and every other depth get a single row with the plain color list, which
		// createLutConverter reads as colorPalette[0].
		if (decodeParams.planarConfig != 2 && supportedDepth)
		{
			// One entry per possible byte (or 16-bit word) value, holding the colors of all packed samples
			lut = new int[nIndices][];
			int mask = (1 << bitsPerSample) - 1;
			for (int i = 0; i < nIndices; ++i)
			{
				lut[i] = new int[nLuts];
				for (int j = 0; j < nLuts; ++j)
				{
					// Shift binds looser than subtraction and & looser than shift, so this is (i
					// >> (shift - (j+1)*bits)) & mask, most significant sample first. Example:
					// 2-bit samples and byte 0xB4 (10 11 01 00) yield colors 2, 3, 1, 0.
					lut[i][j] = colorList[i >> shift - (j + 1) * bitsPerSample & mask];
				}
			}
		}
		else
		{
			lut = new int[1][];
			lut[0] = new int[nColors];
			System.arraycopy(colorList, 0, lut[0], 0, nColors);
		}
		return lut;
	}
	
	private static int[][] createGrayscaleLut(DecodeParams decodeParams)
	{
		int bitsPerSample = ((decodeParams.sampleShift & 4294967295L) == 0L) ? decodeParams.bitsPerSample : (decodeParams.bitsPerSample - (int) (decodeParams.channelBits[0] & 65535) * (int) decodeParams.sampleShift);
		checkLutBitsPerSample(bitsPerSample);
		// Builds an evenly spaced gray ramp of 2**bits entries, then expands it into a per-byte
		// table exactly as createPaletteLut does.
		int nColors = CastHelper.doubleToInt(MathHelper.power(2.0, bitsPerSample));
		int nLuts = 8 / bitsPerSample;
		double divisor = 1.0;
		int nIndices = 256;
		int shift = 8;
		int i = 255;
		// 16-bit samples use levels on a 0..65535 scale divided by 257 to get an 8-bit gray, and
		// the table gets one entry per 16-bit word.
		if (bitsPerSample == 16)
		{
			divisor = 257.0;
			nLuts = 1;
			nIndices = 65536;
			shift = 16;
			i = 65536;
		}
		int[] colorList = new int[nColors];
		double delta = -(255.0 * divisor) / (nColors - 1);
		// Photometric 1 runs from black upward; 0, the only other value createLut sends here, runs
		// from white down. Example: 2-bit samples with photometric 1 give 0, 85, 170, 255, and
		// with 0 the same levels reversed.
		if (decodeParams.photometric == 1)
		{
			i = 0;
			delta *= -1.0;
		}
		double level = i;
		for (int j = 0; j < nColors; ++j)
		{
			// Adding 0.5 rounds half up; the same byte goes into red, green and blue with alpha
			// 255.
			int ib = CastHelper.doubleToInt(level / divisor + 0.5);
			colorList[j] = (ib << 8) | (ib << 16) | ib | (255 << 24);
			level += delta;
		}
		boolean supportedDepth = (bitsPerSample == 1 | bitsPerSample == 2 | bitsPerSample == 4 | bitsPerSample == 8 | bitsPerSample == 16);
		int[][] lut;
		if (decodeParams.planarConfig != 2 && supportedDepth)
		{
			lut = new int[nIndices][];
			int mask = (1 << bitsPerSample) - 1;
			for (int k = 0; k < nIndices; ++k)
			{
				lut[k] = new int[nLuts];
				for (int l = 0; l < nLuts; ++l)
				{
					lut[k][l] = colorList[k >> shift - (l + 1) * bitsPerSample & mask];
				}
			}
		}
		else
		{
			lut = new int[1][];
			// The ramp array itself becomes the single row, whereas createPaletteLut copies the
			// color list.
			lut[0] = colorList;
		}
		return lut;
	}
	
	private static void checkLutBitsPerSample(int bitsPerSample)
	{
		// A lookup table holds 2**(bits per sample) entries, which must fit into an int array
		if (bitsPerSample <= 0 || bitsPerSample >= 31)
		{
			// Only 1 through 30 pass; rejecting 0 here also keeps the later 8 / bitsPerSample from
			// dividing by zero.
			throw new ImageFormatException3(StringHelper.concatInt("Unsupported bits per sample: ", bitsPerSample));
		}
	}
	
	private ColorConverter createLutConverter(DecodeParams decodeParams, int[][] colorPalette, Rectangle2 area, boolean fixAlpha)
	{
		if (colorPalette == null)
		{
			throw new ArgumentNullException("lut");
		}
		ColorConverter colorConverter = null;
		// Converters are sized to one tile for tiled images and to the full image otherwise.
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// depth keeps the raw bits per sample, while the branches below test the effective value
		// after the shifted channel bits are subtracted.
		int depth = decodeParams.bitsPerSample;
		int bitsPerSample = ((decodeParams.sampleShift & 4294967295L) == 0L) ? decodeParams.bitsPerSample : (decodeParams.bitsPerSample - (int) (decodeParams.channelBits[0] & 65535) * (int) decodeParams.sampleShift);
		if (bitsPerSample == 16)
		{
			// Planar converters get only colorPalette[0], which matches the single-row table the
			// LUT builders produce when planarConfig is 2.
			if (decodeParams.planarConfig == 2)
			{
				colorConverter = new Palette16Converter(depth, decodeParams.sampleShift, w, h, colorPalette[0], area);
			}
			else
			{
				colorConverter = new Palette16LutConverter(depth, w, h, colorPalette, area, decodeParams.sampleFormat, fixAlpha);
			}
		}
		else if (bitsPerSample == 1 || bitsPerSample == 2 || bitsPerSample == 4 || bitsPerSample == 8)
		{
			if (decodeParams.planarConfig == 2)
			{
				colorConverter = new BitPackedPaletteReader(depth, w, h, colorPalette[0], area);
			}
			else
			{
				colorConverter = new PalettedLutConverter(depth, w, h, colorPalette, area);
			}
		}
		else
		{
			// Depths such as 3, 5 or 12 go to a generic mapper with scale 1.0, which supports a
			// single channel only; more channels throw.
			int[] bitsPerChannel = decodeParams.channelBits;
			if (bitsPerChannel.length != 1)
			{
				throw new ImageFormatException3(StringHelper.concatAll(new String[]
				{
					"The grayscale color converter supports only single channel. Found ", NumberFormatter.format(bitsPerChannel.length), " channels instead."
				}));
			}
			PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, new double[]
			{
				1.0
			});
			colorConverter = new GrayscaleMapConverter(depth, w, h, colorPalette[0], area, mapper);
		}
		return colorConverter;
	}
	
	private ColorConverter createMultiChannelConverter(DecodeParams decodeParams, Rectangle2 area)
	{
		ColorConverter colorConverter = null;
		int[] bitsPerChannel = decodeParams.channelBits;
		// bytesPerPixel holds decodeParams.bitsPerSample, the total bits of a pixel, e.g. 32 for
		// four 8-bit channels.
		int bytesPerPixel = decodeParams.bitsPerSample;
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// With four or more channels, predictor 1 and predictor 0 or 2 pick different converter
		// families; any other predictor leaves the result null, which createColorConverter turns
		// into an exception.
		if (bitsPerChannel.length >= 4)
		{
			if (decodeParams.predictor == 1)
			{
				// Only the first four channels are checked, so five 8-bit channels totalling 40
				// bits also take this path.
				if (bytesPerPixel >= 32 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8 && (bitsPerChannel[3] & 65535) == 8)
				{
					if (decodeParams.planarConfig == 2)
					{
						colorConverter = new Rgba32MappedConverter(bytesPerPixel, w, h, area);
					}
					else
					{
						colorConverter = new Rgba32Converter(bytesPerPixel, w, h, area);
					}
				}
				else if (bytesPerPixel == 64 && (bitsPerChannel[0] & 65535) == 16 && (bitsPerChannel[1] & 65535) == 16 && (bitsPerChannel[2] & 65535) == 16 && (bitsPerChannel[3] & 65535) == 16)
				{
					// The 16-bit path needs exactly 64 bits, so a fifth channel sends the pixel to
					// the generic mapper instead.
					if (decodeParams.planarConfig == 2)
					{
						colorConverter = new PremultipliedRgba64DeltaRow(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
					}
					else
					{
						colorConverter = new Rgba64MappedAltConverter(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
					}
				}
				else
				{
					// Any other mix of depths is decoded channel by channel through a mapper whose
					// factors scale each channel to 0..255.
					PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
					colorConverter = new MappedRgbaConverter(bytesPerPixel, w, h, area, mapper);
				}
			}
			else if (decodeParams.predictor == 2 || decodeParams.predictor == 0)
			{
				if (bytesPerPixel >= 32 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8 && (bitsPerChannel[3] & 65535) == 8)
				{
					if (decodeParams.planarConfig == 2)
					{
						colorConverter = new Rgba32ChunkyConverter(bytesPerPixel, w, h, area);
					}
					else
					{
						colorConverter = new ArgbPixelReader(bytesPerPixel, w, h, area);
					}
				}
				else if (bytesPerPixel == 64 && (bitsPerChannel[0] & 65535) == 16 && (bitsPerChannel[1] & 65535) == 16 && (bitsPerChannel[2] & 65535) == 16 && (bitsPerChannel[3] & 65535) == 16)
				{
					if (decodeParams.planarConfig == 2)
					{
						colorConverter = new DeltaRgba64Row(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
					}
					else
					{
						colorConverter = new Rgba64Row(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
					}
				}
				else
				{
					PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
					colorConverter = new LookupPixelReader(bytesPerPixel, w, h, area, mapper);
				}
			}
		}
		else if (bitsPerChannel.length == 3)
		{
			// Three channels are handled whatever the predictor; fewer than three return null.
			if (bytesPerPixel >= 24 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new Rgb24DeltaReader(bytesPerPixel, w, h, area);
				}
				else
				{
					colorConverter = new Rgb24Reader(bytesPerPixel, w, h, area);
				}
			}
			else if (bytesPerPixel == 48 && (bitsPerChannel[0] & 65535) == 16 && (bitsPerChannel[1] & 65535) == 16 && (bitsPerChannel[2] & 65535) == 16)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new Rgb48DeltaScaledReader(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
				}
				else
				{
					colorConverter = new Rgb48ScaledReader(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
				}
			}
			else
			{
				PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
				colorConverter = new CallbackRgbReader(bytesPerPixel, w, h, area, mapper);
			}
		}
		return colorConverter;
	}
	
	private ColorConverter createHighBitConverter(DecodeParams decodeParams, Rectangle2 area)
	{
		ColorConverter colorConverter = null;
		int[] bitsPerChannel = decodeParams.channelBits;
		int bytesPerPixel = decodeParams.bitsPerSample;
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// Only four or three channels of 16 bits each are supported; for four channels predictor 1
		// selects one pair of converters and any other predictor the other pair.
		if (bitsPerChannel.length == 4 && (bitsPerChannel[0] & 65535) == 16 && (bitsPerChannel[1] & 65535) == 16 && (bitsPerChannel[2] & 65535) == 16 && (bitsPerChannel[3] & 65535) == 16)
		{
			if (decodeParams.predictor == 1)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new Rgba64PlanarConverter(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
				}
				else
				{
					colorConverter = new Rgba64InterleavedConverter(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
				}
			}
			else if (decodeParams.planarConfig == 2)
			{
				colorConverter = new Rgba64ChunkyAlphaConverter(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
			}
			else
			{
				colorConverter = new Rgba64AlphaConverter(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
			}
		}
		else if (bitsPerChannel.length == 3 && (bitsPerChannel[0] & 65535) == 16 && (bitsPerChannel[1] & 65535) == 16 && (bitsPerChannel[2] & 65535) == 16)
		{
			if (decodeParams.planarConfig == 2)
			{
				colorConverter = new Rgb48DeltaLongReader(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
			}
			else
			{
				colorConverter = new Rgb48LongReader(bytesPerPixel, w, h, area, decodeParams.sampleFormat);
			}
		}
		// For any other layout the message lists the channel depths, e.g. "Unsupported bits per
		// sample (8, 8, 8)."
		if (colorConverter == null)
		{
			String message = "Unsupported bits per sample (";
			for (int i = 0; i < bitsPerChannel.length; ++i)
			{
				message = StringHelper.concatInt(message, bitsPerChannel[i]);
				if (i < bitsPerChannel.length - 1)
				{
					message = StringHelper.concat(message, ", ");
				}
			}
			message = StringHelper.concat(message, ").");
			throw new ImageFormatException3(message);
		}
		return colorConverter;
	}
	
	private ColorConverter createPlanarConverter(DecodeParams decodeParams, Rectangle2 area)
	{
		ColorConverter colorConverter = null;
		int[] bitsPerChannel = decodeParams.channelBits;
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// Predictor 1 accepts only 8-bit first four channels; predictor 0 adds a mapper fallback
		// for other depths; predictor 2 needs more than four channels with the first five 8-bit.
		// Every other case returns null, and unlike the other helpers these converters also
		// receive decodeParams.rawData.
		if (decodeParams.predictor == 1 && bitsPerChannel.length >= 4)
		{
			int bytesPerPixel = decodeParams.bitsPerSample;
			if (bytesPerPixel >= 32 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8 && (bitsPerChannel[3] & 65535) == 8)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new PlanarRgba32Reader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
				}
				else
				{
					colorConverter = new PlanarRgba32ChunkyReader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
				}
			}
		}
		else if (decodeParams.predictor == 0 && bitsPerChannel.length >= 4)
		{
			int bytesPerPixel = decodeParams.bitsPerSample;
			if (bytesPerPixel >= 32 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8 && (bitsPerChannel[3] & 65535) == 8)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new PlanarArgbReader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
				}
				else
				{
					colorConverter = new PlanarArgbChunkyReader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
				}
			}
			else
			{
				PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
				colorConverter = new PlanarCallbackReader(decodeParams.rawData, decodeParams.bitsPerSample, this.width, this.height, area, mapper);
			}
		}
		else if (decodeParams.predictor == 2 && bitsPerChannel.length > 4 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8 && (bitsPerChannel[3] & 65535) == 8 && (bitsPerChannel[4] & 65535) == 8)
		{
			if (decodeParams.planarConfig == 2)
			{
				colorConverter = new CmykPlanarReader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
			}
			else
			{
				colorConverter = new CmykaPixelReader(decodeParams.rawData, decodeParams.bitsPerSample, w, h, area);
			}
		}
		return colorConverter;
	}
	
	private ColorConverter createRgbConverter(DecodeParams decodeParams, Rectangle2 area)
	{
		ColorConverter colorConverter = null;
		int[] bitsPerChannel = decodeParams.channelBits;
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// Only predictor 0 with at least three channels is handled: 8-bit first channels with at
		// least 24 total bits use the fixed converters, other depths a scaled mapper, and anything
		// else returns null.
		if (bitsPerChannel.length >= 3 && decodeParams.predictor == 0)
		{
			int bytesPerPixel = decodeParams.bitsPerSample;
			if (bytesPerPixel >= 24 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new DeltaRgbPixelReader(decodeParams.bitsPerSample, w, h, area);
				}
				else
				{
					colorConverter = new RgbPixelReader(decodeParams.bitsPerSample, w, h, area);
				}
			}
			else
			{
				PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
				colorConverter = new LabPixelReader(decodeParams.bitsPerSample, this.width, this.height, area, mapper);
			}
		}
		return colorConverter;
	}
	
	private ColorConverter createRgbWithAuxConverter(DecodeParams decodeParams, Rectangle2 area)
	{
		YCbCrRowBase colorConverter = null;
		int[] bitsPerChannel = decodeParams.channelBits;
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// Same checks as createRgbConverter, but each row converter also receives decodeParams
		// itself.
		if (bitsPerChannel.length >= 3 && decodeParams.predictor == 0)
		{
			int bytesPerPixel = decodeParams.bitsPerSample;
			if (bytesPerPixel >= 24 && bytesPerPixel % 8 == 0 && (bitsPerChannel[0] & 65535) == 8 && (bitsPerChannel[1] & 65535) == 8 && (bitsPerChannel[2] & 65535) == 8)
			{
				if (decodeParams.planarConfig == 2)
				{
					colorConverter = new DeltaYCbCrRow(decodeParams.bitsPerSample, w, h, area, decodeParams);
				}
				else
				{
					colorConverter = new YCbCrRow(decodeParams.bitsPerSample, w, h, area, decodeParams);
				}
			}
			else
			{
				PaletteDecoder mapper = createSampleMapper(decodeParams, bitsPerChannel, computeScaleFactors(bitsPerChannel));
				colorConverter = new CustomYCbCrRow(decodeParams.bitsPerSample, this.width, this.height, area, decodeParams, mapper);
			}
		}
		return colorConverter;
	}
	
	private ColorConverter createPackedConverter(Rectangle2 area, int photometric)
	{
		int w = this.tiled ? this.tileWidth : this.width;
		int h = this.tiled ? this.tileHeight : this.height;
		// Bits per pixel come from tiffImage's options while the byte order comes from this
		// converter's options; the last flag is true only for photometric 1.
		return new ByteOrderConverter(this.tiffImage.getOptions().getBitsPerPixel(), w, h, area, this.options.getByteOrder(), photometric == 1);
	}
	
	protected static double[] computeScaleFactors(int[] bitsPerChannel)
	{
		double[] scale = new double[bitsPerChannel.length];
		for (int i = 0; i < scale.length; ++i)
		{
			// Each factor stretches a channel's maximum to 255: 255/31 ≈ 8.23 for 5 bits, 1.0 for
			// 8 bits, 255/65535 for 16 bits. 1L keeps the shift in long arithmetic, so a 32-bit
			// channel does not wrap to 1 as an int shift would.
			scale[i] = 255.0 / ((1L << bitsPerChannel[i]) - 1);
		}
		return scale;
	}
	
	private static PaletteDecoder createSampleMapper(DecodeParams decodeParams, int[] bitsPerChannel, double[] scaleFactor)
	{
		BitChannelPredictor mapper;
		// planarConfig 2 gets a HistoryChannelPredictor and anything else a BitChannelPredictor,
		// both built from the same channel depths and factors.
		if (decodeParams.planarConfig == 2)
		{
			mapper = new HistoryChannelPredictor(bitsPerChannel, scaleFactor);
		}
		else
		{
			mapper = new BitChannelPredictor(bitsPerChannel, scaleFactor);
		}
		return mapper;
	}
}
