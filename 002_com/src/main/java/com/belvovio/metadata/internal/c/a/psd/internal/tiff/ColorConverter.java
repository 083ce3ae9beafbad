/*
 * Decodes TIFF sample bytes into packed 32-bit ARGB pixels, with alpha in the top byte. The outer
 * class checks the options and can build gray or palette lookup tables through the static
 * createLookupTable. createDecoder then picks a PixelConverter from the photometric value, the
 * channel bit widths, the extra-sample value and the predictor, and falls back to a raw byte
 * packer when none fits. PixelConverter keeps an absolute bit position across convert calls, skips
 * data outside its area, and holds leftover bytes as pending state that flushPending or the next
 * convert call must consume. Its subclasses supply decodeRow, the horizontal-differencing ones
 * also keep running sums that reset at each row start, and BitReader reads channels of any bit
 * width.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.cms.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.cms.ProfileColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.BitUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ColorPacker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.IccProfiles;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colormap.Palette;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.ChannelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.RowDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;

import java.awt.Color;

/**
 * Holds the validated options and the image size that every converter built by createDecoder
 * receives.
 */
public abstract class ColorConverter {
	private final TiffOptions options;
	private final int fillOrder;
	private final int width;
	private final int height;
	
	/**
	 * Rejects options without a bit depth or with separate planes, since the converters read every
	 * channel of a pixel from one run of bytes. Width and height are stored as given, with no
	 * range check.
	 */
	protected ColorConverter(TiffOptions options, int width, int height) {
		if (options == null) {
			throw new ArgumentNullException("options");
		}
		
		if (options.getBitsPerSample() == 0) {
			throw new IllegalArgumentException("The bits per sample are not defined.");
		}
		
		if (options.getPlanarConfiguration() != 1) {
			throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
		}
		
		this.fillOrder = options.getFillOrder();
		this.options = options;
		this.width = width;
		this.height = height;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	public TiffOptions getOptions() {
		return this.options;
	}
	
	public int getFillOrder() {
		return this.fillOrder;
	}
	
	public int getRowsPerStrip() {
		return computeRowsPerStrip(this.options);
	}
	
	/**
	 * Both TIFF values are treated as unsigned 32-bit numbers. Example: image length 100 with rows
	 * per strip 0xFFFFFFFF first becomes Integer.MAX_VALUE and then 100; rows per strip 16 stays
	 * 16.
	 */
	public static int computeRowsPerStrip(TiffOptions options) {
		int imageLength = (int) (options.getImageLength() & 0xFFFFFFFFL);
		long rowsPerStrip = options.getRowsPerStrip();
		int rows;
		// Values above the int range are clamped, because a plain cast would turn them negative
		// and slip past the check below.
		if ((rowsPerStrip & 0xFFFFFFFFL) > 2147483647L) {
			rows = Integer.MAX_VALUE;
		} else {
			rows = (int) (rowsPerStrip & 0xFFFFFFFFL);
		}
		
		// zero or too large means the whole image is one strip
		if (rows == 0 || rows > imageLength) {
			rows = imageLength;
		}
		
		return rows;
	}
	
	/**
	 * Only photometric 0 and 1 (gray ramps) and 3 (color map) get a table; every other value
	 * returns null, which createDecoder accepts because only its indexed path reads the table.
	 */
	public static int[][] createLookupTable(TiffOptions options) {
		int[][] lut = null;
		switch (options.getPhotometric()) {
			case 0:
			case 1:
				lut = createGrayscaleLut(options);
				break;
			case 3:
				lut = createPaletteLut(options);
				break;
			default:
				break;
		}
		
		return lut;
	}
	
	/**
	 * Any case whose builder returns null falls through to ByteSequenceConverter, which packs raw
	 * sample bytes with no color conversion. Examples are separated data with ink names, RGB with
	 * fewer than three channels, Lab with extra samples, and an unknown photometric value. Gray
	 * and palette share the indexed path and need the lut from createLookupTable, or that path
	 * throws.
	 */
	public RowDecoder createDecoder(TiffOptions options, int[][] lut, PixelFormat area) {
		RowDecoder decoder = null;
		switch (options.getPhotometric()) {
			case 0:
			case 1:
			case 3:
				decoder = this.createIndexedDecoder(options, lut, area.copy());
				break;
			case 2:
				decoder = this.createRgbDecoder(options, area.copy());
				break;
			case 5:
				// Separated data with ink names set is not converted as CMYK; the decoder stays
				// null and the raw byte packer is used.
				if (options.getInkNames() == null) {
					decoder = this.createCmykDecoder(options, area.copy());
				}
				break;
			case 8:
				decoder = this.createLabDecoder(options, area.copy());
				break;
			default:
				break;
		}
		
		if (decoder == null) {
			decoder = new ByteSequenceConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
		}
		
		return decoder;
	}
	
	/**
	 * Replaces count bytes from offset, in place, with their bit-reversed values through a
	 * 256-entry table. Each byte is masked to 0..255 first so negative bytes index correctly; a
	 * count of zero or less changes nothing.
	 */
	public static void reverseBits(byte[] data, int offset, int count) {
		while (count-- > 0) {
			data[offset] = BitUtil.REVERSED_BITS[data[offset] & 0xFF];
			offset++;
		}
	}
	
	/**
	 * Builds a table that maps a whole source byte, or a 16-bit word, straight to decoded colors.
	 * For depths 1, 2, 4 and 8 without predictor 2, entry v holds the 8/bits palette colors packed
	 * in v, most significant sample first; for 16 bits there are 65536 entries with one color
	 * each. Otherwise a single row holding the plain palette is returned. The color map must exist
	 * and have exactly 2^bits entries, or an ImageException is thrown.
	 */
	public static int[][] createPaletteLut(TiffOptions options) {
		int bitsPerSample = options.getBitsPerSample();
		// For depths above 8 this integer division gives 0, but those depths other than 16 take
		// the single-row branch, where the value is not read.
		int samplesPerByte = 8 / bitsPerSample;
		int entryCount = 256;
		int valueBits = 8;
		if (bitsPerSample == 16) {
			samplesPerByte = 1;
			entryCount = 65536;
			valueBits = 16;
		}
		
		// Required palette size: 2 bits need 4 colors, 8 bits need 256, 16 bits need 65536.
		int colorCount = (int) MathUtil.pow(2.0, bitsPerSample);
		Palette colorMap = options.getColorMap();
		if (colorMap == null) {
			throw new ImageException("The color map is not defined in the palettized image.");
		}
		
		if (colorMap.getEntryCount() != colorCount) {
			throw new ImageException("Color map entries must contain 2**(bits per sample) values.");
		}
		
		int[] colors = colorMap.getColors();
		boolean isSupportedDepth = bitsPerSample == 1 || bitsPerSample == 2 || bitsPerSample == 4 || bitsPerSample == 8 || bitsPerSample == 16;
		int[][] lut;
		// predictor 2 is horizontal differencing: indices are accumulated, so only the plain palette is kept
		if (options.getPredictor() != 2 && isSupportedDepth) {
			lut = new int[entryCount][];
			int mask = (1 << bitsPerSample) - 1;
			for (int value = 0; value < entryCount; value++) {
				lut[value] = new int[samplesPerByte];
				for (int sample = 0; sample < samplesPerByte; sample++) {
					// Shift binds looser than subtraction and & looser than shift, so this is
					// (value >> (valueBits - (sample + 1) * bits)) & mask. Example at 4 bits with
					// value 0xA3: sample 0 picks colors[10], sample 1 picks colors[3].
					lut[value][sample] = colors[value >> valueBits - (sample + 1) * bitsPerSample & mask];
				}
			}
		} else {
			// The single row is a fresh array filled entry by entry, so it does not share storage
			// with the array returned by the color map.
			lut = new int[1][];
			lut[0] = new int[colorCount];
			for (int index = 0; index < colorCount; index++) {
				lut[0][index] = colors[index];
			}
		}
		
		return lut;
	}
	
	/**
	 * Builds a gray ramp of 2^bits opaque colors and expands it the same way createPaletteLut
	 * does. With photometric 0 the ramp runs from white at index 0 to black at the last index;
	 * with 1 it runs from black up to white.
	 */
	private static int[][] createGrayscaleLut(TiffOptions options) {
		int bitsPerSample = options.getBitsPerSample();
		int colorCount = (int) MathUtil.pow(2.0, bitsPerSample);
		int samplesPerByte = 8 / bitsPerSample;
		double scale = 1.0;
		int entryCount = 256;
		int valueBits = 8;
		// For 16 bits the ramp is computed in 0..65535 units and divided by 257 to get 8-bit gray.
		// With photometric 0, start 65536 and step -1 give index 0 → 65536/257 + 0.5 → 255 and
		// index 65535 → 1/257 + 0.5 → 0.
		int start = 255;
		if (bitsPerSample == 16) {
			scale = 257.0;
			samplesPerByte = 1;
			entryCount = 65536;
			valueBits = 16;
			start = 65536;
		}
		
		int[] colors = new int[colorCount];
		// Negative so the default ramp falls. Example at 8 bits: step -1 from 255 gives 255, 254,
		// ..., 0; at 1 bit the step is -255 and the colors are 255 then 0.
		double step = -(255.0 * scale) / (colorCount - 1);
		// black is zero: the ramp goes up instead of down
		if (options.getPhotometric() == 1) {
			start = 0;
			step *= -1.0;
		}
		
		double value = start;
		for (int index = 0; index < colorCount; index++) {
			// Rounds to nearest and copies the gray into red, green and blue with full alpha, so
			// gray 128 becomes 0xFF808080.
			int gray = (int) (value / scale + 0.5);
			colors[index] = gray << 8 | gray << 16 | gray | 0xFF000000;
			value += step;
		}
		
		boolean isSupportedDepth = bitsPerSample == 1 || bitsPerSample == 2 || bitsPerSample == 4 || bitsPerSample == 8 || bitsPerSample == 16;
		int[][] lut;
		if (options.getPredictor() != 2 && isSupportedDepth) {
			lut = new int[entryCount][];
			int mask = (1 << bitsPerSample) - 1;
			for (int entry = 0; entry < entryCount; entry++) {
				lut[entry] = new int[samplesPerByte];
				for (int sample = 0; sample < samplesPerByte; sample++) {
					lut[entry][sample] = colors[entry >> valueBits - (sample + 1) * bitsPerSample & mask];
				}
			}
		} else {
			lut = new int[1][];
			// Unlike the palette case, the ramp array itself becomes the single row.
			lut[0] = colors;
		}
		
		return lut;
	}
	
	/**
	 * Chooses among five indexed converters. 16-bit data is read as words; with predictor 2 they
	 * are summed and index lut[0], otherwise the 65536-entry table is used. Depths 1, 2, 4 and 8
	 * use the per-byte table, or the summing packed converter with predictor 2.
	 */
	private RowDecoder createIndexedDecoder(TiffOptions options, int[][] lut, PixelFormat area) {
		if (lut == null) {
			throw new ArgumentNullException("lut");
		}
		
		PixelConverter converter;
		if (options.getBitsPerSample() == 16) {
			if (options.getPredictor() == 2) {
				converter = new PaletteWordConverter(options.getBitsPerSample(), this.width, this.height, lut[0], area.copy());
			} else {
				converter = new LutWordConverter(options.getBitsPerSample(), this.width, this.height, lut, area.copy());
			}
		} else if (options.getBitsPerSample() != 1 && options.getBitsPerSample() != 2 && options.getBitsPerSample() != 4 && options.getBitsPerSample() != 8) {
			// Any other depth is read bit by bit through a BitReader with factor 1.0 and must have
			// exactly one channel; the raw sample, narrowed to a byte, becomes the palette index.
			int[] channelBits = options.getBitsPerChannel();
			if (channelBits.length != 1) {
				throw new ImageException(StringFormatter.concat(new Object[] {"The grayscale color converter supports only single channel. Found ",
						Integer.valueOf(channelBits.length), " channels instead."}));
			}
			
			converter = new GrayscaleLutConverter(options.getBitsPerSample(), this.width, this.height, lut[0], area.copy(),
					this.createChannelReader(options, channelBits, new double[] {1.0}));
		} else if (options.getPredictor() == 2) {
			converter = new PackedPaletteConverter(options.getBitsPerSample(), this.width, this.height, lut[0], area.copy());
		} else {
			converter = new PackedLutConverter(options.getBitsPerSample(), this.width, this.height, lut, area.copy());
		}
		
		return converter;
	}
	
	/**
	 * Extra-sample value 1 selects RGBA whose colors are divided by alpha, value 2 selects ARGB
	 * kept as stored, and anything else with at least three channels is read as opaque RGB. Each
	 * group has a byte-aligned fast path that needs 8-bit first channels and a whole-byte pixel
	 * size, with a running-sum variant for predictor 2; other layouts go through a scaling
	 * BitReader. Fewer than three channels returns null.
	 */
	private RowDecoder createRgbDecoder(TiffOptions options, PixelFormat area) {
		PixelConverter converter = null;
		int[] channelBits = options.getBitsPerChannel();
		int bitsPerSample = options.getBitsPerSample();
		if (options.getExtraSamples() == 1 && channelBits.length >= 4) {
			// Only the first four widths are checked; further channels are stepped over because
			// the fast converters advance bitsPerSample/8 bytes per pixel, so 40 bits per pixel
			// gives a 5-byte stride.
			if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8 && (channelBits[3] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new RgbaDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new RgbaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				}
			} else {
				converter = new RgbaLutConverter(bitsPerSample, this.width, this.height, area.copy(),
						this.createChannelReader(options, channelBits, this.computeChannelFactors(channelBits)));
			}
		} else if (channelBits.length >= 4 && options.getExtraSamples() == 2) {
			if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8 && (channelBits[3] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new ArgbDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new ArgbConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				}
			} else {
				converter = new ArgbLutConverter(options.getBitsPerSample(), this.width, this.height, area.copy(),
						this.createChannelReader(options, channelBits, this.computeChannelFactors(channelBits)));
			}
		} else if (channelBits.length >= 3) {
			if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new RgbDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new RgbConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				}
			} else {
				converter = new RgbLutConverter(options.getBitsPerSample(), this.width, this.height, area.copy(),
						this.createChannelReader(options, channelBits, this.computeChannelFactors(channelBits)));
			}
		}
		
		return converter;
	}
	
	/**
	 * Only extra-sample values 0 and 1 with at least four channels are handled. Value 1 needs the
	 * 8-bit fast layout, otherwise null is returned and the raw packer is used. Value 0 with 8-bit
	 * channels goes through the ICC profile transform, or through the running-sum formula with
	 * predictor 2; other widths use the bit reader and the simple subtractive formula.
	 */
	private RowDecoder createCmykDecoder(TiffOptions options, PixelFormat area) {
		PixelConverter converter = null;
		int[] channelBits = options.getBitsPerChannel();
		if (options.getExtraSamples() == 1 && channelBits.length >= 4) {
			int bitsPerSample = options.getBitsPerSample();
			if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8 && (channelBits[3] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new CmykAlphaDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new CmykAlphaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				}
			}
		} else if (channelBits.length >= 4 && options.getExtraSamples() == 0) {
			int bitsPerSample = options.getBitsPerSample();
			if (bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8 && (channelBits[3] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new CmykDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new ColorTransformConverter(options.getBitsPerSample(), this.width, this.height, area.copy(), options.getIccProfile());
				}
			} else {
				converter = new CmykLutConverter(options.getBitsPerSample(), this.width, this.height, area.copy(),
						this.createChannelReader(options, channelBits, this.computeChannelFactors(channelBits)));
			}
		}
		
		return converter;
	}
	
	/**
	 * Lab needs at least three channels and no extra samples, otherwise null is returned. The
	 * 8-bit fast path reads the L, a and b bytes directly, while other widths read scaled channels
	 * through the bit reader.
	 */
	private RowDecoder createLabDecoder(TiffOptions options, PixelFormat area) {
		PixelConverter converter = null;
		int[] channelBits = options.getBitsPerChannel();
		if (channelBits.length >= 3 && options.getExtraSamples() == 0) {
			int bitsPerSample = options.getBitsPerSample();
			if (bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xFFFF) == 8 && (channelBits[1] & 0xFFFF) == 8
					&& (channelBits[2] & 0xFFFF) == 8) {
				if (options.getPredictor() == 2) {
					converter = new LabDeltaConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				} else {
					converter = new LabConverter(options.getBitsPerSample(), this.width, this.height, area.copy());
				}
			} else {
				converter = new CieLabLutConverter(options.getBitsPerSample(), this.width, this.height, area.copy(),
						this.createChannelReader(options, channelBits, this.computeChannelFactors(channelBits)));
			}
		}
		
		return converter;
	}
	
	// scales each channel's maximum value to 255
	private double[] computeChannelFactors(int[] channelBits) {
		// Example: 4 bits give 255/15 = 17, 8 bits give 1, and 16 bits give 255/65535, so the
		// largest 16-bit value maps to 255.
		double[] factors = new double[channelBits.length];
		for (int i = 0; i < factors.length; i++) {
			factors[i] = 255.0 / (MathUtil.pow(2.0, channelBits[i]) - 1.0);
		}
		
		return factors;
	}
	
	/**
	 * Predictor 2 needs a reader that keeps per-channel running sums across pixels; without it
	 * each sample stands alone.
	 */
	private ChannelReader createChannelReader(TiffOptions options, int[] channelBits, double[] factors) {
		BitReader reader;
		if (options.getPredictor() == 2) {
			reader = new ByteBufferedBitReader(channelBits, factors);
		} else {
			reader = new BitReader(channelBits, factors);
		}
		
		return reader;
	}
	
	//region PixelConverter
	
	private static class ByteSequenceConverter extends PixelConverter {
		/**
		 * Whole bytes per pixel, so 24 bits gives 3 and any leftover bits below a byte are
		 * dropped.
		 */
		protected final int bytesPerSample;
		
		protected ByteSequenceConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format);
			this.bytesPerSample = bitsPerSample / 8;
		}
		
		/**
		 * Packs each pixel's bytes big-endian from the top of the int, so bytes 0x11 0x22 0x33
		 * give 0x11223300. Values are OR-ed into the buffer, so the result equals the bytes only
		 * if the destination starts at zero. sourceRemain is not read, so the data must be
		 * byte-aligned.
		 */
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				for (int b = 0; b < bytesPerSample; b++) {
					buffer[destinationIndex[0]] |= (sourceData[sourceIndex++] & 0xFF) << (24 - 8 * b);
				}
				destinationIndex[0]++;
			}
		}
	}

	/**
	 * Source order is R, G, B, A; the fourth byte moves to the top of the int and the colors are
	 * kept as stored, with no division by alpha.
	 */
	private static class ArgbConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public ArgbConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				buffer[destinationIndex[0]++] = ((sourceData[sourceIndex + 3] & 0xFF) << 24)
						| ((sourceData[sourceIndex] & 0xFF) << 16)
						| ((sourceData[sourceIndex + 1] & 0xFF) << 8)
						| (sourceData[sourceIndex + 2] & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
	}
	
	/**
	 * Running-sum form: each stored byte is a difference from the previous pixel in the row, so
	 * the sums live in byte fields that wrap modulo 256. Example: previous red 250 plus delta 10
	 * gives 4. The base class calls reset at x 0 and accumulate for skipped pixels, so the sums
	 * stay correct when decoding starts mid-row.
	 */
	private static class ArgbDeltaConverter extends ArgbConverter {
		private byte r;
		private byte g;
		private byte b;
		private byte a;
		
		public ArgbDeltaConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] ibuffer, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				this.a += sourceData[sourceIndex + 3];
				
				buffer[ibuffer[0]++] = ((this.a & 0xFF) << 24)
						| ((this.r & 0xFF) << 16)
						| ((this.g & 0xFF) << 8)
						| (this.b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		/**
		 * Advances the sums over pixels that are not written, leaving the destination untouched.
		 */
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				this.a += sourceData[sourceIndex + 3];
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			this.r = 0;
			this.g = 0;
			this.b = 0;
			this.a = 0;
		}
	}
	
	/**
	 * Reads R, G, B and A through the channel reader, already scaled to 0..255, and packs them as
	 * stored; skipping and row resets are handed to the reader.
	 */
	private static class ArgbLutConverter extends PixelConverter {
		private final ChannelReader converter;
		
		public ArgbLutConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.converter = converter;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				// The one-element array lets the reader advance the byte index; the new value is
				// copied back so the next pixel starts where this one ended.
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				
				int a = colorData[3] & 0xFF;
				int r = colorData[0] & 0xFF;
				int g = colorData[1] & 0xFF;
				int b = colorData[2] & 0xFF;
				
				buffer[destinationIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
	}
	
	/**
	 * Converts 8-bit CMYK with 255 × (1 − C/255) × (1 − K/255), and the same for M and Y, with no
	 * color profile. Example: C 0 and K 128 give red 127. Output alpha is always 255.
	 */
	private static class CmykConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public CmykConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				double maxColorValue = 255;
				
				byte r = (byte) (maxColorValue * (1 - (sourceData[sourceIndex] & 0xFF) / maxColorValue) * (1 - (sourceData[sourceIndex + 3] & 0xFF) / maxColorValue));
				byte g = (byte) (maxColorValue * (1 - (sourceData[sourceIndex + 1] & 0xFF) / maxColorValue) * (1 - (sourceData[sourceIndex + 3] & 0xFF) / maxColorValue));
				byte b = (byte) (maxColorValue * (1 - (sourceData[sourceIndex + 2] & 0xFF) / maxColorValue) * (1 - (sourceData[sourceIndex + 3] & 0xFF) / maxColorValue));
				buffer[destinationIndex[0]++] = 255 << 24 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
	}
	
	/**
	 * CMYK with alpha in the fifth byte. Colors are computed as in CmykConverter, multiplied by
	 * 255/alpha and clamped to 255; alpha 0 gives the all-zero pixel. Example: alpha 128, C 0 and
	 * K 0 give 255 × 1.99 ≈ 508, clamped to 255.
	 */
	private static class CmykAlphaConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public CmykAlphaConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				byte alpha = sourceData[sourceIndex + 4];
				if (alpha == 0) {
					buffer[destinationIndex[0]++] = 0;
				} else {
					double k = 255.0 / (alpha & 0xFF);
					
					int c = sourceData[sourceIndex] & 0xFF;
					int m = sourceData[sourceIndex + 1] & 0xFF;
					int y = sourceData[sourceIndex + 2] & 0xFF;
					int k2 = sourceData[sourceIndex + 3] & 0xFF;
					
					int r = (int) (k * 255 * (1 - c / 255.0) * (1 - k2 / 255.0));
					int g = (int) (k * 255 * (1 - m / 255.0) * (1 - k2 / 255.0));
					int b = (int) (k * 255 * (1 - y / 255.0) * (1 - k2 / 255.0));
					
					if (r > 255) {
						r = 255;
					}
					
					if (g > 255) {
						g = 255;
					}
					
					if (b > 255) {
						b = 255;
					}
					
					buffer[destinationIndex[0]++] = ((alpha & 0xFF) << 24)
							| ((r & 0xFF) << 16)
							| ((g & 0xFF) << 8)
							| (b & 0xFF);
				}
				
				sourceIndex += bytesPerPixel;
			}
		}
	}
	
	/**
	 * Running-sum form of the CMYK-with-alpha converter; all five sums wrap modulo 256. When the
	 * summed alpha is 0 the factor stays 0, so every color is 0 and the pixel packs to 0.
	 */
	private static class CmykAlphaDeltaConverter extends CmykAlphaConverter {
		private byte c;
		private byte m;
		private byte y;
		private byte k;
		private byte a;
		
		public CmykAlphaDeltaConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.c += sourceData[sourceIndex];
				this.m += sourceData[sourceIndex + 1];
				this.y += sourceData[sourceIndex + 2];
				this.k += sourceData[sourceIndex + 3];
				this.a += sourceData[sourceIndex + 4];
				
				double k = 0;
				if (this.a != 0) {
					k = 255.0 / (this.a & 0xFF);
				}
				
				int r = (int) (k * (255 * (1 - (this.c & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0)));
				int g = (int) (k * (255 * (1 - (this.m & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0)));
				int b = (int) (k * (255 * (1 - (this.y & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0)));
				
				if (r > 255) {
					r = 255;
				}
				
				if (g > 255) {
					g = 255;
				}
				
				if (b > 255) {
					b = 255;
				}
				
				buffer[destinationIndex[0]++] = ((this.a & 0xFF) << 24)
						| ((r & 0xFF) << 16)
						| ((g & 0xFF) << 8)
						| (b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.c += sourceData[sourceIndex];
				this.m += sourceData[sourceIndex + 1];
				this.y += sourceData[sourceIndex + 2];
				this.k += sourceData[sourceIndex + 3];
				this.a += sourceData[sourceIndex + 4];
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			k = 0;
			c = 0;
			m = 0;
			y = 0;
			a = 0;
		}
	}
	
	/**
	 * Running-sum form of CmykConverter; the C, M, Y and K sums wrap modulo 256 and the output is
	 * opaque.
	 */
	private static class CmykDeltaConverter extends CmykConverter {
		private byte c;
		private byte m;
		private byte y;
		private byte k;
		
		public CmykDeltaConverter(int bitsPerSample, int width, int height, PixelFormat format) {
			super(bitsPerSample, width, height, format.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.c += sourceData[sourceIndex];
				this.m += sourceData[sourceIndex + 1];
				this.y += sourceData[sourceIndex + 2];
				this.k += sourceData[sourceIndex + 3];
				
				byte r = (byte) (255 * (1 - (this.c & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0));
				byte g = (byte) (255 * (1 - (this.m & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0));
				byte b = (byte) (255 * (1 - (this.y & 0xFF) / 255.0) * (1 - (this.k & 0xFF) / 255.0));
				buffer[destinationIndex[0]++] = ((0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.c += sourceData[sourceIndex];
				this.m += sourceData[sourceIndex + 1];
				this.y += sourceData[sourceIndex + 2];
				this.k += sourceData[sourceIndex + 3];
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			k = 0;
			c = 0;
			m = 0;
			y = 0;
		}
	}
	
	/**
	 * Bit-reader form for CMYK at any channel width; the reader scales each channel to 0..255,
	 * then the simple subtractive formula applies, and alpha is always 255.
	 */
	private static class CmykLutConverter extends PixelConverter {
		private final ChannelReader converter;
		
		public CmykLutConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.converter = converter;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				
				double maxColourValue = 255.0;
				byte c = colorData[0];
				byte m = colorData[1];
				byte y = colorData[2];
				byte k = colorData[3];
				
				buffer[destinationIndex[0]++] = (0xFF << 24)
						| (((byte) (maxColourValue * (1.0 - ((c & 0xFF) / maxColourValue)) * (1.0 - ((k & 0xFF) / maxColourValue))) & 0xFF) << 16)
						| (((byte) (maxColourValue * (1.0 - ((m & 0xFF) / maxColourValue)) * (1.0 - ((k & 0xFF) / maxColourValue))) & 0xFF) << 8)
						| ((byte) (maxColourValue * (1.0 - ((y & 0xFF) / maxColourValue)) * (1.0 - ((k & 0xFF) / maxColourValue))) & 0xFF);
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
	}
	
	/**
	 * 8-bit CIE Lab: L is rescaled from 0..255 to 0..100, a and b are used as signed bytes in
	 * −128..127, then the color goes through XYZ with a D65 white to sRGB. Example: L 255 with a
	 * and b 0 gives L 100, and red, green and blue all reach 255 before packing.
	 */
	private static class LabConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public LabConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				// The rescaled L is written back into sourceData at this index before use.
				// Example: 128 gives 100 × 128 / 255 + 0.5 = 50.7, stored as 50.
				sourceData[sourceIndex] = (byte) (100.0 * (sourceData[sourceIndex] & 0xFF) / 255.0 + 0.5);
				byte[] lab = new byte[3];
				ArrayFactory.blockCopy(new byte[] {sourceData[sourceIndex], sourceData[sourceIndex + 1], sourceData[sourceIndex + 2]}, 0, lab, 0, 3);
				// Byte arguments widen to double with their sign, which is how a and b become
				// signed values.
				Color color = this.toRgb(lab[0], lab[1], lab[2]);
				buffer[destinationIndex[0]++] = ColorPacker.toArgb(color);
				sourceIndex += bytesPerPixel;
			}
		}
		
		//region To RGB conversion algorithm
		
		protected Color toRgb(double l, double a, double b) {
			// Lab goes to XYZ and then to sRGB; the two steps share only the xyz field, so toXyz
			// must run before xyzToRgb reads it.
			this.toXyz(l, a, b);
			return this.xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
		}
		
		/**
		 * Scratch result written by toXyz and read at once by toRgb; each call replaces it.
		 */
		private double[] xyz;
		
		/**
		 * Inverse of the CIE Lab function: f = (L + 16) / 116 is cubed, or for small values the
		 * linear segment (f − 16/116) / 7.787 is used. Example: L 50 with a and b 0 gives f ≈
		 * 0.569, cubed 0.184, so Y ≈ 18.4.
		 */
		private void toXyz(double l, double a, double b) {
			double var_Y = (l + 16) / 116;
			double var_X = a / 500 + var_Y;
			double var_Z = var_Y - b / 200;
			
			var_Y = (MathUtil.pow(var_Y, 3) > 0.008856) ? MathUtil.pow(var_Y, 3) : (var_Y - 16.0 / 116) / 7.787;
			var_X = (MathUtil.pow(var_X, 3) > 0.008856) ? MathUtil.pow(var_X, 3) : (var_X - 16.0 / 116) / 7.787;
			var_Z = (MathUtil.pow(var_Z, 3) > 0.008856) ? MathUtil.pow(var_Z, 3) : (var_Z - 16.0 / 116) / 7.787;
			
			// D65 reference white
			this.xyz = new double[] {
					95.047 * var_X,
					100.0 * var_Y,
					108.883 * var_Z,
			};
		}
		
		/**
		 * XYZ is scaled to 0..1, multiplied by the XYZ-to-linear-sRGB matrix, then gamma-encoded
		 * with 1.055 × v^(1/2.4) − 0.055 above 0.0031308 and 12.92 × v below. Results are clamped
		 * to 0..255 and truncated.
		 */
		private Color xyzToRgb(double x, double y, double z) {
			double var_X = x / 100;
			double var_Y = y / 100;
			double var_Z = z / 100;
			
			double var_R = (3.2406 * var_X) + (-1.5372 * var_Y) + (-0.4986 * var_Z);
			double var_G = (-0.9689 * var_X) + (1.8758 * var_Y) + (0.0415 * var_Z);
			double var_B = (0.0557 * var_X) + (-0.204 * var_Y) + (1.057 * var_Z);
			
			var_R = var_R > 0.0031308 ? (1.055 * MathUtil.pow(var_R, 0.4166666666666667)) - 0.055 : var_R * 12.92;
			var_G = var_G > 0.0031308 ? (1.055 * MathUtil.pow(var_G, 0.4166666666666667)) - 0.055 : var_G * 12.92;
			var_B = var_B > 0.0031308 ? (1.055 * MathUtil.pow(var_B, 0.4166666666666667)) - 0.055 : var_B * 12.92;
			
			// Example: the L 50 gray has linear red ≈ 0.184, encoded ≈ 0.466, so 0.466 × 255 ≈
			// 118.9 truncates to 118, and green and blue come out the same.
			double r = var_R * 255;
			double g = var_G * 255;
			double b = var_B * 255;
			
			if (r >= 255) {
				r = 255;
			}
			
			if (g >= 255) {
				g = 255;
			}
			
			if (b >= 255) {
				b = 255;
			}
			
			if (r < 0) {
				r = 0;
			}
			
			if (g < 0) {
				g = 0;
			}
			
			if (b < 0) {
				b = 0;
			}
			
			// The casts bind before &, so each clamped double is truncated to int, narrowed to a
			// byte and masked back to 0..255.
			return ColorPacker.fromRgb((byte) (int) r & 0xFF, (byte) (int) g & 0xFF, (byte) (int) b & 0xFF);
		}
		
		//endregion
	}
	
	/**
	 * Running-sum form: the L, a and b sums wrap modulo 256. The L sum is rescaled to 0..100 only
	 * for output, so the stored sum stays in raw units, and the a and b sums are used as signed
	 * bytes.
	 */
	private static class LabDeltaConverter extends LabConverter {
		private byte l;
		private byte a;
		private byte b;
		
		public LabDeltaConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				l += sourceData[sourceIndex];
				byte l2 = (byte) (100.0 * (l & 0xFF) / 255.0 + 0.5);
				a += sourceData[sourceIndex + 1];
				b += sourceData[sourceIndex + 2];
				byte[] lab = new byte[3];
				ArrayFactory.blockCopy(new byte[] {l2, a, b}, 0, lab, 0, 3);
				Color color = super.toRgb(lab[0], lab[1], lab[2]);
				buffer[destinationIndex[0]++] = ColorPacker.toArgb(color);
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				l += sourceData[sourceIndex];
				a += sourceData[sourceIndex + 1];
				b += sourceData[sourceIndex + 2];
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			l = 0;
			a = 0;
			b = 0;
		}
	}
	
	/**
	 * Reader-based Lab for other channel widths: each channel comes back scaled to 0..255, L is
	 * rescaled to 0..100, and a and b are used as signed bytes. This class does not extend
	 * LabConverter, so it carries its own copy of the conversion formulas below.
	 */
	private static class CieLabLutConverter extends PixelConverter {
		private final ChannelReader converter;
		
		public CieLabLutConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.converter = converter;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				
				// Same L rescaling as the 8-bit path, done on the reader's fresh array rather than
				// on the source data.
				colorData[0] = (byte) (100.0 * (colorData[0] & 0xFF) / 255.0 + 0.5);
				byte[] lab = new byte[colorData.length];
				ArrayFactory.blockCopy(colorData, 0, lab, 0, colorData.length);
				Color color = this.toRgb(lab[0], lab[1], lab[2]);
				buffer[destinationIndex[0]++] = ColorPacker.toArgb(color);
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
		
		//region To RGB conversion algorithm
		
		private Color toRgb(double l, double a, double b) {
			// Same two-step path as in LabConverter, through this class's own xyz field.
			this.toXyz(l, a, b);
			return this.xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
		}
		
		private double[] xyz;
		
		/**
		 * Inverse Lab step with the same constants as LabConverter; the result is left in xyz.
		 */
		private void toXyz(double l, double a, double b) {
			double var_Y = (l + 16) / 116;
			double var_X = a / 500 + var_Y;
			double var_Z = var_Y - b / 200;
			
			var_Y = (MathUtil.pow(var_Y, 3) > 0.008856) ? MathUtil.pow(var_Y, 3) : (var_Y - 16.0 / 116) / 7.787;
			var_X = (MathUtil.pow(var_X, 3) > 0.008856) ? MathUtil.pow(var_X, 3) : (var_X - 16.0 / 116) / 7.787;
			var_Z = (MathUtil.pow(var_Z, 3) > 0.008856) ? MathUtil.pow(var_Z, 3) : (var_Z - 16.0 / 116) / 7.787;
			
			// D65 reference white
			this.xyz = new double[] {
					95.047 * var_X,
					100.0 * var_Y,
					108.883 * var_Z,
			};
		}
		
		/**
		 * Matrix, gamma and clamping match LabConverter's xyzToRgb exactly.
		 */
		private Color xyzToRgb(double x, double y, double z) {
			double var_X = x / 100;
			double var_Y = y / 100;
			double var_Z = z / 100;
			
			double var_R = (3.2406 * var_X) + (-1.5372 * var_Y) + (-0.4986 * var_Z);
			double var_G = (-0.9689 * var_X) + (1.8758 * var_Y) + (0.0415 * var_Z);
			double var_B = (0.0557 * var_X) + (-0.204 * var_Y) + (1.057 * var_Z);
			
			var_R = var_R > 0.0031308 ? (1.055 * MathUtil.pow(var_R, 0.4166666666666667)) - 0.055 : var_R * 12.92;
			var_G = var_G > 0.0031308 ? (1.055 * MathUtil.pow(var_G, 0.4166666666666667)) - 0.055 : var_G * 12.92;
			var_B = var_B > 0.0031308 ? (1.055 * MathUtil.pow(var_B, 0.4166666666666667)) - 0.055 : var_B * 12.92;
			
			double r = var_R * 255;
			double g = var_G * 255;
			double b = var_B * 255;
			
			if (r >= 255) {
				r = 255;
			}
			
			if (g >= 255) {
				g = 255;
			}
			
			if (b >= 255) {
				b = 255;
			}
			
			if (r < 0) {
				r = 0;
			}
			
			if (g < 0) {
				g = 0;
			}
			
			if (b < 0) {
				b = 0;
			}
			
			return ColorPacker.fromRgb((byte) (int) r & 0xFF, (byte) (int) g & 0xFF, (byte) (int) b & 0xFF);
		}
		
		//endregion
	}
	
	/**
	 * For 1, 2, 4 and 8 bits: each source byte indexes the per-byte table from createPaletteLut,
	 * and the sample position inside that byte picks the column. sourceRemain counts the bits
	 * already used in the first byte.
	 */
	private static class PackedLutConverter extends PixelConverter {
		private final int[][] lut;
		
		public PackedLutConverter(int bitsPerSample, int width, int height, int[][] lut, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.lut = lut;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; ) {
				// Takes as many samples as remain both in the current byte and in the request.
				// Example at 2 bits, sourceRemain 4, 5 pixels: columns 2 and 3 of the first byte,
				// then columns 0 to 2 of the next, ending with sourceRemain 6.
				int samplesPerByte = MathUtil.min(pixelCount - i, (8 - sourceRemain) / this.getBitsPerSample());
				int[] rgb = this.lut[sourceData[sourceIndex] & 0xFF];
				int offset = sourceRemain / this.getBitsPerSample();
				
				for (int n = 0; n < samplesPerByte; n++) {
					buffer[destinationIndex[0]++] = rgb[offset++];
				}
				
				i += samplesPerByte;
				sourceRemain += samplesPerByte * this.getBitsPerSample();
				if (sourceRemain == 8) {
					sourceRemain = 0;
					sourceIndex++;
				}
			}
		}
	}
	
	/**
	 * Bit-read RGBA with associated alpha. Colors are divided by alpha, rounded and clamped to
	 * 255, and maxValue is 255, as samples are scaled to 0..255. Alpha 0 yields a transparent
	 * pixel.
	 */
	private static class RgbaLutConverter extends PixelConverter {
		private final double maxValue;
		private final ChannelReader converter;
		
		public RgbaLutConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.converter = converter;
			maxValue = 255;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				
				byte alpha = colorData[3];
				if (alpha == 0) {
					buffer[destinationIndex[0]++] = 0;
					continue;
				}
				
				// Undoes premultiplied alpha. Example: alpha 128 and red 64 give k ≈ 1.992 and 64
				// × 1.992 + 0.5 = 128.0, so red 128.
				double k = this.maxValue / (alpha & 0xFF);
				int r = (int) ((colorData[0] & 0xFF) * k + 0.5);
				int g = (int) ((colorData[1] & 0xFF) * k + 0.5);
				int b = (int) ((colorData[2] & 0xFF) * k + 0.5);
				
				if (r > 255) {
					r = 255;
				}
				
				if (g > 255) {
					g = 255;
				}
				
				if (b > 255) {
					b = 255;
				}
				
				if ((alpha & 0xFF) > 255) {
					alpha = (byte) 255;
				}
				buffer[destinationIndex[0]++] = ((alpha & 0xFF) << 24)
						| ((r & 0xFF) << 16)
						| ((g & 0xFF) << 8)
						| (b & 0xFF);
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
	}
	
	/**
	 * 8-bit RGBA whose colors are divided by alpha, rounded and clamped to 255; alpha 0 gives the
	 * all-zero pixel. The pixel stride is bitsPerSample/8 bytes, so extra bytes after the fourth
	 * are stepped over.
	 */
	private static class RgbaConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public RgbaConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				byte alpha = sourceData[sourceIndex + 3];
				if (alpha == 0) {
					buffer[destinationIndex[0]++] = 0;
				} else {
					double k = 255.0 / (alpha & 0xFF);
					int r = (int) ((sourceData[sourceIndex] & 0xFF) * k + 0.5);
					int g = (int) ((sourceData[sourceIndex + 1] & 0xFF) * k + 0.5);
					int b = (int) ((sourceData[sourceIndex + 2] & 0xFF) * k + 0.5);
					
					if (r > 255) {
						r = 255;
					}
					
					if (g > 255) {
						g = 255;
					}
					
					if (b > 255) {
						b = 255;
					}
					
					buffer[destinationIndex[0]++] = ((alpha & 0xFF) << 24)
							| ((r & 0xFF) << 16)
							| ((g & 0xFF) << 8)
							| (b & 0xFF);
				}
				
				sourceIndex += bytesPerPixel;
			}
		}
	}
	
	/**
	 * Running-sum form of RgbaConverter; the sums wrap modulo 256 and the division uses the summed
	 * alpha, with factor 0 when that sum is 0.
	 */
	private static class RgbaDeltaConverter extends RgbaConverter {
		private byte r;
		private byte g;
		private byte b;
		private byte a;
		
		public RgbaDeltaConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				a += sourceData[sourceIndex + 3];
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				
				double k = 0;
				if (this.a != 0) {
					k = 255.0 / (this.a & 0xFF);
				}
				
				int r = (int) ((this.r & 0xFF) * k + 0.5);
				int g = (int) ((this.g & 0xFF) * k + 0.5);
				int b = (int) ((this.b & 0xFF) * k + 0.5);
				
				if (r > 255) {
					r = 255;
				}
				
				if (g > 255) {
					g = 255;
				}
				
				if (b > 255) {
					b = 255;
				}
				
				buffer[destinationIndex[0]++] = ((a & 0xFF) << 24)
						| ((r & 0xFF) << 16)
						| ((g & 0xFF) << 8)
						| (b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.a += sourceData[sourceIndex + 3];
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			a = 0;
			this.r = 0;
			this.g = 0;
			this.b = 0;
		}
	}
	
	/**
	 * Reader-based opaque RGB for widths other than 8; the first three scaled channels become red,
	 * green and blue.
	 */
	private static class RgbLutConverter extends PixelConverter {
		private final ChannelReader converter;
		
		public RgbLutConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.converter = converter;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				buffer[destinationIndex[0]++] = (255 << 24)
						| ((colorData[0] & 0xFF) << 16)
						| ((colorData[1] & 0xFF) << 8)
						| (colorData[2] & 0xFF);
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
	}
	
	/**
	 * Opaque 8-bit RGB; the stride bitsPerSample/8 steps over extra samples, so at 32 bits the
	 * fourth byte of each pixel is not read.
	 */
	private static class RgbConverter extends PixelConverter {
		protected final int bytesPerPixel;
		
		public RgbConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.bytesPerPixel = bitsPerSample / 8;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				buffer[destinationIndex[0]++] = (255 << 24)
						| ((sourceData[sourceIndex] & 0xFF) << 16)
						| ((sourceData[sourceIndex + 1] & 0xFF) << 8)
						| (sourceData[sourceIndex + 2] & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
	}
	
	/**
	 * Running sums modulo 256 with opaque output. Example: red deltas 10 then 250 after a reset
	 * give red 10, then 4.
	 */
	private static class RgbDeltaConverter extends RgbConverter {
		private byte r;
		private byte g;
		private byte b;
		
		public RgbDeltaConverter(int bitsPerSample, int width, int height, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				buffer[destinationIndex[0]++] = (0xFF << 24)
						| ((this.r & 0xFF) << 16)
						| ((this.g & 0xFF) << 8)
						| (this.b & 0xFF);
				
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.r += sourceData[sourceIndex];
				this.g += sourceData[sourceIndex + 1];
				this.b += sourceData[sourceIndex + 2];
				sourceIndex += bytesPerPixel;
			}
		}
		
		@Override
		protected void reset() {
			r = 0;
			g = 0;
			b = 0;
		}
	}
	
	/**
	 * Single-channel gray or palette data at depths other than 1, 2, 4, 8 and 16: the reader's
	 * byte, masked to 0..255, indexes the palette row.
	 */
	private static class GrayscaleLutConverter extends PixelConverter {
		private final int[] palette;
		private final ChannelReader converter;
		
		public GrayscaleLutConverter(int bitsPerSample, int width, int height, int[] palette, PixelFormat sourceFormat, ChannelReader converter) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.palette = palette;
			this.converter = converter;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				int[] offset = new int[] {sourceIndex};
				byte[] colorData = this.converter.read(sourceData, offset);
				sourceIndex = offset[0];
				buffer[destinationIndex[0]++] = this.palette[colorData[0] & 0xFF];
			}
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			this.converter.skip(sourceData, sourceIndex, sourceRemain, pixelCount);
		}
		
		@Override
		protected void reset() {
			this.converter.reset();
		}
	}
	
	/**
	 * Predictor-2 palette or gray data at 1, 2, 4 or 8 bits: each packed index is a difference
	 * added to a running index that wraps at 2^bits, and the running index selects the color.
	 */
	private static class PackedPaletteConverter extends PixelConverter {
		private final int[] palette;
		private final byte mask;
		private byte accumulator;
		
		public PackedPaletteConverter(int bitsPerSample, int width, int height, int[] palette, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			// At 8 bits this is (byte) 255, which is −1; it is always masked with 0xFF before use
			// in arithmetic.
			this.mask = (byte) ((1 << bitsPerSample) - 1);
			this.palette = palette;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			int bitsPerSample = this.getBitsPerSample();
			while (pixelCount > 0) {
				int adj = MathUtil.min(pixelCount, (8 - sourceRemain) / bitsPerSample);
				final byte v = sourceData[sourceIndex];
				
				for (int i = 1; i <= adj; i++) {
					// Example at 4 bits with byte 0x31, sourceRemain 0 and accumulator 0: i 1
					// shifts by 4 and adds 3, giving color 3; i 2 shifts by 0 and adds 1, giving
					// color 4.
					byte index = (byte) ((v & 0xFF) >> (8 - sourceRemain - i * bitsPerSample) & (this.mask & 0xFF));
					this.accumulator = (byte) ((this.accumulator & 0xFF) + (index & 0xFF));
					this.accumulator &= this.mask;
					
					buffer[destinationIndex[0]++] = this.palette[this.accumulator & 0xFF];
				}
				
				pixelCount -= adj;
				sourceRemain += adj * bitsPerSample;
				if (sourceRemain == 8) {
					sourceRemain = 0;
					sourceIndex++;
				}
			}
		}
		
		@Override
		protected void reset() {
			this.accumulator = 0;
		}
		
		/**
		 * Same walk as decodeRow without writing, so skipped pixels still advance the running
		 * index.
		 */
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			int bitsPerSample = this.getBitsPerSample();
			while (pixelCount > 0) {
				int adj = MathUtil.min(pixelCount, (8 - sourceRemain) / bitsPerSample);
				final byte v = sourceData[sourceIndex];
				
				for (int i = 1; i <= adj; i++) {
					byte index = (byte) ((v & 0xFF) >> (8 - sourceRemain - i * bitsPerSample) & (this.mask & 0xFF));
					this.accumulator = (byte) ((this.accumulator & 0xFF) + (index & 0xFF));
					this.accumulator &= this.mask;
				}
				
				pixelCount -= adj;
				sourceRemain += adj * bitsPerSample;
				if (sourceRemain == 8) {
					sourceRemain = 0;
					sourceIndex++;
				}
			}
		}
	}
	
	/**
	 * 16-bit indexes, each selecting the single color stored in its table entry.
	 */
	private static class LutWordConverter extends PixelConverter {
		private final int[][] lut;
		
		public LutWordConverter(int bitsPerSample, int width, int height, int[][] lut, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.lut = lut;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] destinationIndex, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				// Low byte first: bytes 0x34 then 0x12 give index 0x1234.
				int index = sourceData[sourceIndex] & 0xFF | (sourceData[sourceIndex + 1] & 0xFF) << 8;
				buffer[destinationIndex[0]++] = this.lut[index & 0xFFFF][0];
				sourceIndex += 2;
			}
		}
	}
	
	/**
	 * Predictor 2 on 16-bit words: each word is added to a running index that is masked to 16 bits
	 * at every use.
	 */
	private static class PaletteWordConverter extends PixelConverter {
		private final int[] palette;
		private int accumulator;
		
		public PaletteWordConverter(int bitsPerSample, int width, int height, int[] palette, PixelFormat sourceFormat) {
			super(bitsPerSample, width, height, sourceFormat.copy());
			this.palette = palette;
		}
		
		@Override
		protected void decodeRow(int[] buffer, int[] idst, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				// Example: a running value 0xFFFF plus word 2 stores 0x10001, which masks to index
				// 1 here and on the next addition.
				this.accumulator = (this.accumulator & 0xFFFF) + (sourceData[sourceIndex] & 0xFF | (sourceData[sourceIndex + 1] & 0xFF) << 8);
				buffer[idst[0]++] = this.palette[this.accumulator & 0xFFFF];
				sourceIndex += 2;
			}
		}
		
		@Override
		protected void reset() {
			this.accumulator = 0;
		}
		
		@Override
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				this.accumulator = (this.accumulator & 0xFFFF) + (sourceData[sourceIndex] & 0xFF | (sourceData[sourceIndex + 1] & 0xFF) << 8);
				sourceIndex += 2;
			}
		}
	}
	
	/**
	 * 8-bit CMYK converted to RGB through a profile transform built from two ICC profiles. Reads
	 * four bytes per pixel and skips any extra samples, and the output is always opaque.
	 */
	private static class ColorTransformConverter extends PixelConverter {
		protected ColorTransform colorTransform = new ProfileColorTransform();
		
		/**
		 * Every instance loads both profiles when constructed, first the one from loadRswopProfile
		 * and then the system one, in that order.
		 */
		protected ColorTransformConverter(int bitsPerSample, int width, int height, PixelFormat format, byte[] destinationIccProfile) {
			super(bitsPerSample, width, height, format);
			this.colorTransform.addProfile(IccProfiles.loadRswopProfile().getData());
			this.colorTransform.addProfile(IccProfiles.loadSystemProfile().getData());
		}
		
		@Override
		@SuppressWarnings("PointlessArithmeticExpression")
		protected void decodeRow(int[] buffer, int[] ibuffer, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			for (int i = 0; i < pixelCount; i++) {
				// Each CMYK byte is normalized to 0..1 before the transform.
				double c = (sourceData[sourceIndex++] & 0xFF) / 255.0;
				double m = (sourceData[sourceIndex++] & 0xFF) / 255.0;
				double y = (sourceData[sourceIndex++] & 0xFF) / 255.0;
				double k = (sourceData[sourceIndex++] & 0xFF) / 255.0;
				// Steps over extra bytes, so 40 bits per pixel skips one byte after the four CMYK
				// bytes.
				sourceIndex += getBitsPerSample() / 8 - 4;
				
				double[] cmyk = new double[] {c, m, y, k};
				double[] rgb = new double[3];
				this.colorTransform.transform(cmyk, rgb);
				
				// Each component is multiplied by 255 and truncated; 1.0 gives the byte −1, which
				// the & 0xFF below turns into 255.
				byte r = (byte) (rgb[0 + 0] * 255);
				byte g = (byte) (rgb[0 + 1] * 255);
				byte b = (byte) (rgb[0 + 2] * 255);
				buffer[ibuffer[0]++] = (0xFF << 24)
						| ((r & 0xFF) << 16)
						| ((g & 0xFF) << 8)
						| (b & 0xFF);
			}
		}
	}
	
	/**
	 * Base of every converter: it tracks where the incoming bytes sit in the whole image through
	 * bitPosition, lets only pixels inside the area reach the buffer, and carries samples that
	 * straddle two convert calls in the pending fields. Subclasses decode only runs that lie
	 * within one row.
	 */
	public abstract static class PixelConverter implements RowDecoder {
		private final int bitsPerSample;
		private final int width;
		private final int height;
		/**
		 * Bits per stored row rounded up to whole bytes: width 3 at 4 bits uses 12 bits and is
		 * stored as 16.
		 */
		private final long rowBits;
		/**
		 * Padding bits at the end of each row, 4 in that example.
		 */
		private final long rowSkip;
		/**
		 * Bytes held from an earlier call: either a fresh copy of a short tail, or the caller's
		 * own array when the destination filled up.
		 */
		private byte[] pending;
		private int pendingLength;
		/**
		 * Start index in pending; nonzero only when pending is the caller's array.
		 */
		private int pendingOffset;
		/**
		 * Bit offset inside the first pending byte.
		 */
		private int pendingIndex;
		/**
		 * Usable bits in pending after that offset.
		 */
		private long pendingBits;
		/**
		 * Counted in bytes despite its name: the bytes to drop at the start of the next convert
		 * call, such as the rows above the area.
		 */
		private int skipBits;
		/**
		 * Bit position that alignRows is heading for when outside the area, or the current
		 * position once inside it.
		 */
		private long lastBoundary;
		private PixelFormat layout = new PixelFormat();
		/**
		 * Sum of sourceDataEndIndex over all convert calls.
		 */
		private int convertedCount;
		/**
		 * Absolute bit offset of the next unread sample from the start of the image data, with
		 * each row counted as rowBits.
		 */
		private long bitPosition;
		
		protected PixelConverter(int bitsPerSample, int width, int height, PixelFormat layout) {
			this.width = width;
			this.height = height;
			
			// Example width 3 at 4 bits: 12 % 8 = 4, so 4 padding bits; a width whose bits fill
			// whole bytes gives 0.
			this.rowSkip = (8 - (this.width * bitsPerSample) % 8) % 8;
			this.rowBits = ((this.width * bitsPerSample + 7) / 8) * 8;
			this.bitsPerSample = bitsPerSample;
			layout.copyTo(this.layout);
			// Starts out dropping every byte of the rows above the area: top 2 with rowBits 16
			// gives 4 bytes.
			this.skipBits = (int) (this.layout.getTop() * this.rowBits / 8);
		}
		
		//region Properties
		
		@Override
		public int getConvertedCount() {
			return this.convertedCount;
		}
		
		protected int getBitsPerSample() {
			return bitsPerSample;
		}
		
		//endregion
		
		//region Methods
		
		@Override
		public boolean hasPending() {
			// True whenever bytes are held, even fewer than one sample.
			return this.pending != null;
		}
		
		/**
		 * Decodes held bytes only when they contain at least one whole sample, which happens when
		 * an earlier call stopped because the destination was full. In that case it must run
		 * before the next convert, which otherwise throws.
		 */
		@Override
		public void flushPending(int[] buffer, int[] offset) {
			if (this.pending != null && this.pendingBits >= this.bitsPerSample) {
				this.decodeRange(buffer, offset, this.pending, this.pendingOffset, this.pendingLength);
			}
		}
		
		/**
		 * Moves straight to pixel (x, y) and cancels any pending byte skip; pending bytes are left
		 * as they are.
		 */
		@Override
		public void seekTo(int x, int y) {
			this.bitPosition = y * this.rowBits + (long) x * this.bitsPerSample;
			this.skipBits = 0;
		}
		
		/**
		 * Jumps to the start of a row. The remaining skip is the byte count still above the area:
		 * top 5 and row 2 with rowBits 16 give 6 bytes; at or below the top it is zero or
		 * negative, which convert treats as no skip.
		 */
		@Override
		public void seekRow(int row) {
			this.bitPosition = row * this.rowBits;
			this.skipBits = (int) (((long) this.layout.getTop() - row) * this.rowBits / 8);
		}
		
		//region Convert
		
		/**
		 * Processes a batch of pixels.
		 *
		 * @param sourceData         Array of bytes to process.
		 * @param sourceDataEndIndex Index in the {@code sourceData} one past the last byte to process.
		 * @param destinationPixels  Array to fill with pixel colors.
		 * @param destinationIndex   Current write position in {@code destinationPixels}; advanced as pixels are written.
		 */
		@Override
		public void convert(byte[] sourceData, int sourceDataEndIndex, int[] destinationPixels, int[] destinationIndex) {
			if (destinationPixels == null) {
				throw new ArgumentNullException("colors");
			}
			
			// The destination must have room for at least one pixel at the current write index.
			if (destinationPixels.length - destinationIndex[0] <= 0) {
				throw new ArgumentException("colors", "Cannot fill colors. Check the incoming array.");
			}
			
			if (sourceDataEndIndex < 0) {
				throw new ArgumentException("endOffset", "Expected positive integer.");
			}
			
			int sourceIndex = 0;
			
			// Dropped bytes are handled first, and pending bytes are not merged in the same call.
			// Example: 4 bytes to skip in a 10-byte call leave 6 bytes to decode.
			if (this.skipBits > 0) {
				int adj = MathUtil.min(sourceDataEndIndex, this.skipBits);
				sourceIndex += adj;
				this.bitPosition += adj * 8;
				this.skipBits -= adj;
			} else if (this.pending != null) {
				// A whole sample already pending means flushPending was not called after the
				// destination filled up.
				if (this.pendingBits >= this.bitsPerSample) {
					throw new ImageException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
				}
				
				// Bytes still needed to complete one sample: 24 bits with 16 pending give 1, and 4
				// bits with 2 pending give 1.
				long needed = (this.bitsPerSample - this.pendingBits + 7) / 8;
				long remain = sourceDataEndIndex - sourceIndex;
				long length = MathUtil.minLong(remain, needed);
				long total = this.pendingLength + length;
				
				// A new array joins the old pending bytes with the first new bytes, so after this
				// pending no longer refers to an earlier caller array.
				byte[] buffer = new byte[(int) total];
				int index = 0;
				for (; index < this.pendingLength; index++) {
					buffer[index] = this.pending[index];
				}
				
				for (; index < total; index++) {
					buffer[index] = sourceData[sourceIndex++];
					this.pendingLength++;
				}
				
				this.pending = buffer;
				this.pendingBits += length * 8;
				
				// Only a completed sample is decoded here. If this call was too short, every new
				// byte went into pending, sourceIndex reached the end and nothing more is decoded
				// until the next call.
				if (length == needed) {
					int row = (int) (this.bitPosition / this.rowBits);
					int x = (int) ((this.bitPosition % this.rowBits) / this.bitsPerSample);
					
					int count = (int) (this.pendingBits / this.bitsPerSample);
					int pixels;
					
					if (this.layout.isEmpty()) {
						pixels = MathUtil.min(this.width - x, count);
					} else {
						pixels = MathUtil.min(this.layout.getRight() - x, count);
					}
					
					// A sample at column 0 starts a row, so running sums restart.
					if (x == 0) {
						this.reset();
					}
					
					// skip
					if (x < this.layout.getLeft()) {
						int skip = MathUtil.min(this.layout.getLeft() - x, pixels);
						this.accumulate(this.pending, this.pendingOffset, this.pendingIndex, skip);
						this.bitPosition += skip * this.bitsPerSample;
					}
					// set
					else {
						// Never writes more pixels than the destination can hold.
						pixels = MathUtil.min(pixels, destinationPixels.length - destinationIndex[0]);
						this.decodeRow(destinationPixels, destinationIndex, this.pending, this.pendingOffset, this.pendingIndex, pixels);
						// Reaching the row end jumps over the padding to the next row start.
						if (x + pixels == this.width) {
							row++;
							this.bitPosition = row * this.rowBits;
						} else {
							this.bitPosition += pixels * this.bitsPerSample;
						}
					}
					
					// If the sample ended inside a byte, that byte also starts the next sample, so
					// the index steps back one and decodeRange reads it again from the right bit.
					if (this.bitPosition % 8 > 0) {
						sourceIndex--;
					}
					
					this.pending = null;
					this.pendingOffset = 0;
					this.pendingLength = 0;
					this.pendingIndex = 0;
					this.pendingBits = 0;
				}
			}
			
			if (sourceIndex < sourceDataEndIndex) {
				this.decodeRange(destinationPixels, destinationIndex, sourceData, sourceIndex, sourceDataEndIndex);
			}
			
			// update the number of bytes already converted.
			this.convertedCount += sourceDataEndIndex;
		}
		
		//endregion
		
		//region Internal
		
		protected void reset() {
		}
		
		/**
		 * No-op hooks for converters without running sums; reset runs at each row start and
		 * accumulate for pixels that are skipped rather than written.
		 */
		protected void accumulate(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
		}
		
		/**
		 * Must write pixelCount pixels starting sourceRemain bits into sourceData[sourceIndex] and
		 * advance idst[0]; callers never pass a run that crosses a row end.
		 */
		protected abstract void decodeRow(int[] buffer, int[] idst, byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount);
		
		/**
		 * Decodes as many whole samples as the data and the destination allow, row by row, then
		 * stores what is left as pending.
		 */
		private void decodeRange(int[] buffer, int[] idst, byte[] sourceData, int sourceIndex, int endIndex) {
			int row = (int) (this.bitPosition / this.rowBits);
			int x = (int) ((this.bitPosition % this.rowBits) / this.bitsPerSample);
			// Data past the last row or column is ignored, and nothing is stored as pending.
			if (row >= this.height || x >= this.width) {
				return;
			}
			
			int bitRemain = (int) (this.bitPosition % 8);
			// Usable bits after the part of the first byte already consumed: 3 bytes with 4 bits
			// used give 20.
			long bits = (endIndex - (long) sourceIndex) * 8L - bitRemain;
			
			while (bits >= this.bitsPerSample && idst[0] < buffer.length) {
				int pixels = 0;
				
				if (this.layout.isEmpty()) {
					// Without an area, every pixel up to the row end is decoded.
					pixels = MathUtil.min(this.width - x, (int) (bits / this.bitsPerSample));
				} else {
					int[] indexRef = new int[] {sourceIndex};
					int[] xRef = new int[] {x};
					int[] rowRef = new int[] {row};
					this.alignRows(sourceData, indexRef, bits, xRef, rowRef);
					sourceIndex = indexRef[0];
					x = xRef[0];
					row = rowRef[0];
					
					// Pixels are counted only once alignRows has brought the position to
					// lastBoundary; until then pixels stays 0 and the loop keeps skipping.
					if (this.bitPosition == this.lastBoundary) {
						bitRemain = (int) (this.bitPosition % 8);
						pixels = this.countRemaining(sourceIndex, endIndex, bitRemain, x);
					}
				}
				
				pixels = MathUtil.min(pixels, buffer.length - idst[0]);
				if (pixels > 0) {
					// Column 0 starts a row, so running sums restart before decoding.
					if (x == 0) {
						this.reset();
					}
					
					this.decodeRow(buffer, idst, sourceData, sourceIndex, bitRemain, pixels);
					
					// Whole bytes passed: 3 pixels of 4 bits starting 4 bits in give (12 + 4) / 8
					// = 2.
					sourceIndex += (pixels * this.bitsPerSample + bitRemain) / 8;
					x += pixels;
					this.bitPosition += pixels * this.bitsPerSample;
					
					if (x == this.width) {
						x = 0;
						row++;
						
						// Width 3 at 4 bits ends halfway through a byte, so the index moves past
						// that byte and the position gains the 4 padding bits to reach the next
						// row start.
						if (this.rowSkip > 0) {
							sourceIndex++;
							this.bitPosition += this.rowSkip;
						}
					}
				}
				
				bitRemain = (int) (this.bitPosition % 8);
				// Recomputed from the new position so a partly used byte is not counted twice.
				bits = (endIndex - sourceIndex) * 8 - bitRemain;
			}
			
			// Whatever could not be decoded, including a tail shorter than one sample, is handed
			// over for the next call.
			this.storePending(sourceData, sourceIndex, endIndex, bitRemain, bits, x, row);
		}
		
		/**
		 * Called only with an area. Inside it, the current position becomes lastBoundary. Outside,
		 * it picks a target, moves position, x, row and index as far toward it as the bits allow,
		 * and feeds skipped pixels of an area row to accumulate. Example: width 10, 8 bits, area
		 * left 3, right 8, top 0, bottom 5, at row 0 column 8 with 100 bytes left: the target is
		 * bit 104, the index moves 5 bytes, and the 3 pixels starting row 1 are accumulated.
		 */
		private void alignRows(byte[] sourceData, int[] sourceIndex, long bits, int[] x, int[] row) {
			if (this.layout.contains(x[0], row[0])) {
				this.lastBoundary = this.bitPosition;
			} else {
				// A new target is chosen only after the old one has been reached or passed.
				if (this.bitPosition >= this.lastBoundary) {
					// Above the area the target is its top-left corner; below it, the image end;
					// left of it, its left edge in this row; right of it on the last area row, the
					// image end; otherwise the left edge of the next row.
					if (row[0] < this.layout.getTop()) {
						this.lastBoundary = this.layout.getTop() * this.rowBits + this.layout.getLeft() * this.bitsPerSample;
					} else if (row[0] >= this.layout.getBottom()) {
						this.lastBoundary = this.height * this.rowBits;
					} else if (x[0] < this.layout.getLeft()) {
						this.lastBoundary = row[0] * this.rowBits + this.layout.getLeft() * this.bitsPerSample;
					} else if (row[0] + 1 == this.layout.getBottom()) {
						this.lastBoundary = this.height * this.rowBits;
					} else {
						this.lastBoundary = (row[0] + 1) * this.rowBits + this.layout.getLeft() * this.bitsPerSample;
					}
				}
				
				// Advances by whole rows first, then to the end of the current row, then by whole
				// samples, each step capped by the target.
				long nextRow = MathUtil.minLong(this.bitPosition + bits / this.rowBits * this.rowBits, this.lastBoundary);
				
				bits -= nextRow - this.bitPosition;
				if (nextRow % this.rowBits + bits >= this.rowBits) {
					long tmp = nextRow + (this.rowBits - nextRow % this.rowBits);
					tmp = MathUtil.minLong(tmp, this.lastBoundary);
					bits -= tmp - nextRow;
					nextRow = tmp;
				}
				
				nextRow = MathUtil.minLong(nextRow + (bits / this.bitsPerSample) * this.bitsPerSample, this.lastBoundary);
				int nextRowHeight = (int) (nextRow / this.rowBits);
				int nextX = (int) ((nextRow % this.rowBits) / this.bitsPerSample);
				
				// Bytes between the old and new positions, counted from byte boundaries.
				int skip = (int) (nextRow / 8 - this.bitPosition / 8);
				sourceIndex[0] += skip;
				
				// Landing inside an area row right of column 0 means the pixels from the row
				// start, or from the old x in the same row, up to nextX were skipped; they go to
				// accumulate so differencing sums match.
				if (nextRowHeight >= this.layout.getTop() && nextRowHeight < this.layout.getBottom()) {
					if (nextX < this.layout.getRight() && nextX > 0) {
						if (row[0] < nextRowHeight) {
							// Bytes from the row start to the landing point; with rowBits 80 and a
							// landing at bit 104 this is 3.
							skip = (int) ((nextRow - nextRowHeight * this.rowBits) / 8);
							this.reset();
							this.accumulate(sourceData, sourceIndex[0] - skip, 0, nextX);
						} else {
							if (x[0] == 0) {
								this.reset();
							}
							this.accumulate(sourceData, sourceIndex[0] - skip, (int) (this.bitPosition % 8), nextX - x[0]);
						}
					}
				}
				
				x[0] = nextX;
				row[0] = nextRowHeight;
				this.bitPosition = nextRow;
			}
		}
		
		/**
		 * Whole samples left after the used bits, capped at the area's right edge. Example: 5
		 * bytes, 4 bits used, 8-bit samples, x 3 and right 8 give min(4, 5) = 4.
		 */
		private int countRemaining(long sourceIndex, long endIndex, long bitRemain, int x) {
			int remain = (int) ((8 * (endIndex - sourceIndex) - bitRemain) / this.bitsPerSample);
			
			remain = MathUtil.min(remain, this.layout.getRight() - x);
			return remain;
		}
		
		/**
		 * Everything used clears pending. Less than one sample left: above, below or right of the
		 * area the bits are dropped and skipBits becomes the bytes left in the row; elsewhere the
		 * tail is copied with its bit offset. At least one sample left means the destination
		 * filled up: the caller's array is kept by reference with pendingLength set to endIndex,
		 * so it must stay unchanged until flushPending decodes it.
		 */
		private void storePending(byte[] sourceData, int sourceIndex, long endIndex, int bitRemain, long bits, int x, int row) {
			if (endIndex == sourceIndex) {
				this.pending = null;
				this.pendingOffset = 0;
				this.pendingLength = 0;
				this.pendingIndex = 0;
				this.pendingBits = 0;
			} else if (bits < this.bitsPerSample) {
				// the remaining bits lie outside the area and are skipped
				if (!this.layout.isEmpty()
						&& !this.layout.contains(x, row)
						&& (row < this.layout.getTop() || row >= this.layout.getBottom() || x >= this.layout.getRight())) {
					this.bitPosition += bits;
					// Example: rowBits 80 and a position 56 bits into the row give 3 bytes to
					// drop.
					this.skipBits = (int) ((this.rowBits - this.bitPosition % this.rowBits) / 8);
					this.pending = null;
					this.pendingOffset = 0;
					this.pendingLength = 0;
					this.pendingIndex = 0;
					this.pendingBits = 0;
				} else {
					this.pendingLength = (int) (endIndex - sourceIndex);
					this.pending = new byte[this.pendingLength];
					
					for (int i = 0; i < this.pendingLength; i++) {
						this.pending[i] = sourceData[sourceIndex++];
					}
					
					this.pendingOffset = 0;
					this.pendingIndex = bitRemain;
					this.pendingBits = bits;
				}
			} else //remain >= bitsPerSample
			{
				this.pendingLength = (int) endIndex;
				this.pending = sourceData;
				this.pendingOffset = sourceIndex;
				this.pendingIndex = bitRemain;
				this.pendingBits = bits;
			}
		}
		
		//endregion
		
		//endregion
	}
	
	//endregion
	
	//region ChannelReader
	
	private static class BitReader implements ChannelReader {
		/**
		 * Channel widths, each read as an unsigned 16-bit value.
		 */
		private final int[] channelBits;
		/**
		 * Per-channel scale factors applied to each read value.
		 */
		private final double[] channelFunctions;
		/**
		 * Bits per pixel, the sum of all channel widths.
		 */
		private int totalBits;
		/**
		 * Bit accumulator: bufferValue holds bufferBits bits not yet assigned to a channel, newest
		 * bits lowest.
		 */
		private int bufferBits;
		private int bufferValue;
		/**
		 * Bit offset in the current byte where the next pixel starts, kept between reads.
		 */
		private int bitOffset;
		
		public BitReader(int[] channelBits, double[] channelFunctions) {
			// The lengths must match because factor k scales channel k.
			if (channelBits.length != channelFunctions.length) {
				throw new InvalidValueException("The channelBits and channelConversionFunction lengths are different.");
			}
			
			this.channelBits = channelBits;
			this.channelFunctions = channelFunctions;
			
			for (int i = 0; i < channelBits.length; i++) {
				this.totalBits += channelBits[i] & 0xFFFF;
			}
		}
		
		@Override
		public void reset() {
			// Drops buffered bits and realigns to a byte boundary; the converters call it at row
			// starts.
			this.bufferBits = 0;
			this.bufferValue = 0;
			this.bitOffset = 0;
		}
		
		@Override
		public byte[] read(byte[] sourceData, int[] offset) {
			// Reads one pixel into a fresh array with one scaled byte per channel; offset[0] moves
			// past every byte fully consumed.
			byte[] pixelColor = new byte[this.channelBits.length];
			this.readBits(pixelColor, sourceData, offset, this.bitOffset, 1);
			return pixelColor;
		}
		
		@Override
		public int[] getChannelBits() {
			return this.channelBits;
		}
		
		@Override
		public void skip(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			// No running sums here, so skipping only needs the new bit offset: 3 pixels of 15 bits
			// starting 0 bits in give 45 % 8 = 5. The byte index is left to the caller.
			this.bitOffset = ((pixelCount * this.totalBits) + sourceRemain) % 8;
		}
		
		/**
		 * Hook for subclasses; the plain reader has no stored channel value and returns 0.
		 */
		protected int getChannelOffset(int channel) {
			return 0;
		}
		
		/**
		 * Hook receiving each scaled channel value; the plain reader ignores it.
		 */
		protected void setChannelValue(int channel, byte value) {
		}
		
		// Without a predictor, the raw sample is used as read.
		protected int accumulate(int channel, int offset, int w) {
			return offset;
		}
		
		/**
		 * Reads pixelCount pixels most significant bit first, filling channels in order. Each pass
		 * moves up to the rest of the current byte into the accumulator, but never more than the
		 * pixel still needs, then splits off w-bit values while enough bits are buffered. Example:
		 * two 4-bit channels and byte 0x9C at offset 0 give 9 and 12.
		 */
		protected void readBits(byte[] pixelColor, byte[] sourceData, int[] i, int bitOffset, int pixelCount) {
			//mask of the read bits
			int m = (1 << (8 - bitOffset)) - 1;
			//total bits to read
			int total = pixelCount * this.totalBits;
			
			while (total > 0) {
				int k = 0;
				while (k < this.channelBits.length) {
					int w = this.channelBits[k] & 0xFFFF;
					// collect w bits
					while (this.bufferBits < w) {
						// Makes room for the unread bits of the current byte.
						this.bufferValue = this.bufferValue << (8 - bitOffset);
						//add some bits to the accumulator
						this.bufferValue |= (sourceData[i[0]] & 0xFF) & m;
						//remaining number of bits to put to the accumulator or remaining bits if all data is already in the accumulator.
						int max = MathUtil.min((8 - bitOffset), total);
						//remove exceeding number of bits
						if (bitOffset + max < 8) {
							this.bufferValue = this.bufferValue >> (8 - bitOffset - max);
						}
						
						//increase read bits
						this.bufferBits += max;
						total -= max;
						
						bitOffset += max;
						if (bitOffset == 8) {
							bitOffset = 0;
							m = 255;
							//next index to read
							i[0]++;
						} else {
							m = (1 << (8 - bitOffset)) - 1;
						}
					}
					
					while (this.bufferBits >= w) {
						// Takes the oldest w buffered bits.
						int offset = this.bufferValue >> (this.bufferBits - w) & ((1 << w) - 1);
						// The raw value is added to the channel's raw sum, wrapping at w bits, and
						// then scaled and rounded. Example: a 4-bit value 9 with factor 17 gives 153.
						byte value = (byte) (int) (this.channelFunctions[k] * this.accumulate(k, offset, w) + 0.5);
						this.setChannelValue(k, value);
						// Null in skip mode: values are still computed so running sums advance,
						// but nothing is returned.
						if (pixelColor != null) {
							pixelColor[k] = value;
						}
						
						this.bufferBits -= w;
						
						//process next channel of the next pixels to read while accumulating
						if (++k == this.channelBits.length) {
							break;
						}
						
						w = this.channelBits[k] & 0xFFFF;
					}
				}
			}
			
			// Saved so the next read starts mid-byte where this one stopped.
			this.bitOffset = bitOffset;
		}
	}
	
	/**
	 * Variant for horizontal differencing: each raw channel value is added to the previous raw
	 * value in the same channel, wrapping at the sample width, before it is scaled.
	 */
	private static class ByteBufferedBitReader extends BitReader {
		/**
		 * Last scaled value per channel, recorded by setChannelValue.
		 */
		private final byte[] channelBuffer;
		/**
		 * Raw running sum per channel, kept within that channel's bit width.
		 */
		private final int[] rawSums;
		
		public ByteBufferedBitReader(int[] channelBits, double[] channelFunctions) {
			super(channelBits, channelFunctions);
			this.channelBuffer = new byte[channelBits.length];
			this.rawSums = new int[channelBits.length];
		}
		
		@Override
		public void reset() {
			// Clearing the sums at a row start makes the first pixel of each row count as stored.
			for (int i = 0; i < this.channelBuffer.length; i++) {
				this.channelBuffer[i] = 0;
				this.rawSums[i] = 0;
			}
			
			super.reset();
		}
		
		@Override
		protected int getChannelOffset(int channel) {
			return this.channelBuffer[channel] & 0xFF;
		}
		
		@Override
		protected void setChannelValue(int channel, byte value) {
			this.channelBuffer[channel] = value;
		}
		
		@Override
		protected int accumulate(int channel, int offset, int w) {
			// Example at 4 bits: sum 14 plus 5 is 19, masked to 3.
			this.rawSums[channel] = (this.rawSums[channel] + offset) & (1 << w) - 1;
			return this.rawSums[channel];
		}
		
		@Override
		public void skip(byte[] sourceData, int sourceIndex, int sourceRemain, int pixelCount) {
			int[] idst = new int[] {sourceIndex};
			// Unlike the plain reader, skipping decodes the pixels, starting sourceRemain bits
			// into the byte, so the sums include them; the values are discarded.
			this.readBits(null, sourceData, idst, sourceRemain, pixelCount);
		}
	}
	
	//endregion
}
