/*
 * Turns decoded TIFF pixel bytes into 32-bit ARGB integers, one per pixel. The static helpers work
 * out the strip height and build color lookup tables for grayscale and palette images.
 * createConverter then uses the photometric interpretation, channel bit widths, extra-sample type
 * and predictor to pick one nested ConverterBase subclass, and falls back to RawConverter when
 * none fits. ConverterBase tracks the bit position in the row-padded pixel stream across calls to
 * convert, skips data outside the requested area, and keeps an incomplete pixel, or pixels that
 * did not fit the output, as pending data. Predictor subclasses keep running sums that are reset
 * at each row start and also updated for skipped pixels, so later pixels still add up correctly.
 */
package com.belvovio.metadata.internal.imaging.shared.core.internal.tiff2;

import com.belvovio.metadata.internal.imaging.shared.core.internal.arrays2.ArrayHelper;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.shared.core.internal.colormanagement.ProfileColorTransform;
import com.belvovio.metadata.internal.imaging.shared.core.internal.converters.PixelDataConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.converters.SampleReader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.shared.core.internal.geometry.EmfMetafile;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.shared.core.internal.options.IfdDirectory;
import com.belvovio.metadata.internal.imaging.shared.core.internal.palette.ColorConverter;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.InvalidOperationException;

import java.awt.Color;

/**
 * Holds the directory and image size that the factory methods hand to every converter they build;
 * subclasses supply nothing abstract in the shown code, so this is mainly a carrier for the
 * factory methods.
 */
public abstract class PixelConverter {
	private final IfdDirectory directory;
	private final int bitsPerSample;
	private final int width;
	private final int height;

	/**
	 * Rejects a null directory, a zero bits-per-pixel value and any planar configuration other
	 * than 1 (contiguous samples). The stored bit depth comes from getBitsPerSample, while the
	 * check uses getBitsPerPixel.
	 */
	protected PixelConverter(IfdDirectory directory, int width, int height) {
		if (directory == null) {
			throw new ArgumentNullException("options");
		} else if (directory.getBitsPerPixel() == 0) {
			throw new IllegalArgumentException("The bits per sample are not defined.");
		} else if (directory.getPlanarConfiguration() != 1) {
			throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
		} else {
			this.bitsPerSample = directory.getBitsPerSample();
			this.directory = directory;
			this.width = width;
			this.height = height;
		}
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public IfdDirectory getDirectory() {
		return this.directory;
	}

	public int getBitsPerSample() {
		return this.bitsPerSample;
	}

	/**
	 * Delegates to computeRowsPerStrip with the directory this converter was built with.
	 */
	public int getStripRows() {
		return computeRowsPerStrip(this.directory);
	}

	/**
	 * Reads both tag values as unsigned 32-bit numbers. A rows-per-strip value of 0, or one larger
	 * than the image, means the whole image is one strip. Example: with image length 100, a value
	 * of 16 gives 16, while 0 or 0xFFFFFFFF gives 100, because the latter is first capped to
	 * Integer.MAX_VALUE.
	 */
	public static int computeRowsPerStrip(IfdDirectory directory) {
		int imageLength = (int) (directory.getImageLength() & 4294967295L);
		long rowsPerStrip = directory.getRowsPerStrip();
		int rows;
		// Values above the int range cannot be cast directly without turning negative, so they are
		// capped first.
		if ((rowsPerStrip & 4294967295L) > 2147483647L) {
			rows = Integer.MAX_VALUE;
		} else {
			rows = (int) (rowsPerStrip & 4294967295L);
		}

		if (rows == 0 || rows > imageLength) {
			rows = imageLength;
		}

		return rows;
	}

	/**
	 * Only photometric 0 and 1 (grayscale) and 3 (palette) get a table; every other value returns
	 * null, which createConverter accepts because only the grayscale path reads the table.
	 */
	public static int[][] buildLookupTable(IfdDirectory directory) {
		int[][] table = null;
		switch (directory.getPhotometric()) {
		case 0:
		case 1:
			table = buildGrayscaleTable(directory);
			break;
		case 3:
			table = buildPaletteTable(directory);
			break;
		default:
			break;
		}

		return table;
	}

	/**
	 * Every chosen converter receives its own copy of the area, so later changes to the caller's
	 * ByteSink do not affect it. A sub-factory returns null for channel layouts it does not
	 * handle, and such results fall through to the raw converter.
	 */
	public PixelDataConverter createConverter(IfdDirectory directory, int[][] lookupTable, ByteSink area) {
		PixelDataConverter converter = null;
		switch (directory.getPhotometric()) {
		case 0:
		case 1:
		case 3:
			// Palette images share the grayscale converters because buildPaletteTable returns
			// tables of the same shape as buildGrayscaleTable, holding palette colors instead of
			// gray levels.
			converter = this.createGrayscaleConverter(directory, lookupTable, area.copy());
			break;
		case 2:
			converter = this.createRgbConverter(directory, area.copy());
			break;
		case 5:
			// CMYK is decoded only when the directory has no ink names; with ink names the raw
			// converter is used.
			if (directory.getInkNames() == null) {
				converter = this.createCmykConverter(directory, area.copy());
			}
			break;
		case 8:
			converter = this.createLabConverter(directory, area.copy());
			break;
		default:
			break;
		}

		if (converter == null) {
			// The raw converter copies pixel bytes into the output integers without any color
			// interpretation.
			converter = new RawConverter(directory.getBitsPerPixel(), this.width, this.height, area.copy());
		}

		return converter;
	}

	/**
	 * Rewrites count bytes in place, starting at offset, by looking each unsigned byte value up in
	 * EmfMetafile.INVERSION_TABLE.
	 */
	public static void invertBytes(byte[] data, int offset, int count) {
		while (count-- > 0) {
			data[offset] = EmfMetafile.INVERSION_TABLE[data[offset] & 255];
			++offset;
		}
	}

	/**
	 * Builds the palette lookup in the same two layouts as buildGrayscaleTable. It throws
	 * InvalidOperationException when the color map is missing or when its entry count is not
	 * exactly 2 to the power of the bit depth; for 4-bit data the map must hold 16 entries.
	 */
	public static int[][] buildPaletteTable(IfdDirectory directory) {
		int bits = directory.getBitsPerPixel();
		// Integer division: 1, 2, 4 and 8 bits give 8, 4, 2 and 1 pixels per byte. Depths above 8
		// give 0, and only 16 is then overridden to one pixel per 16-bit word.
		int pixelsPerByte = 8 / bits;
		int tableSize = 256;
		int byteBits = 8;
		if (bits == 16) {
			pixelsPerByte = 1;
			tableSize = 65536;
			byteBits = 16;
		}

		int colorCount = (int) MathUtils.pow(2.0D, (double) bits);
		ColorConverter colorMap = directory.getColorMap();
		if (colorMap == null) {
			throw new InvalidOperationException("The color map is not defined in the palettized image.");
		} else if (colorMap.getEntryCount() != colorCount) {
			throw new InvalidOperationException("Color map entries must contain 2**(bits per sample) values.");
		} else {
			int[] colors = colorMap.getEntries();
			// Only these depths divide a byte or word evenly, so only they can use a table indexed
			// by the whole byte.
			boolean packed = bits == 1 || bits == 2 || bits == 4 || bits == 8 || bits == 16;
			int[][] table;
			// Predictor data must be summed sample by sample before any lookup, so predictor
			// images always get the flat single-row table.
			if (directory.getPredictor() != 2 && packed) {
				// one entry per possible byte (or 16-bit word), holding the colors of every pixel packed in it
				table = new int[tableSize][];
				int mask = (1 << bits) - 1;

				for (int value = 0; value < tableSize; ++value) {
					table[value] = new int[pixelsPerByte];

					for (int index = 0; index < pixelsPerByte; ++index) {
						// Pixels are taken most significant bits first. Example with 2 bits: byte
						// value 228 (binary 11100100) gives indexes 3, 2, 1, 0 through shifts of
						// 6, 4, 2 and 0 masked with 3. For 16 bits the shift is 0 and the word
						// itself is the index.
						table[value][index] = colors[value >> byteBits - (index + 1) * bits & mask];
					}
				}
			} else {
				// Flat layout: table[0][sampleValue] is the color for one sample. The predictor
				// converters and the curve converter use this row.
				table = new int[1][];
				table[0] = new int[colorCount];

				for (int index = 0; index < colorCount; ++index) {
					table[0][index] = colors[index];
				}
			}

			return table;
		}
	}

	/**
	 * Builds opaque gray ARGB values for every possible sample value. Photometric 1 runs from
	 * black upward, and photometric 0 runs from white downward. The result is either a table
	 * indexed by packed byte (or 16-bit word) or the single flat row, following the same rule as
	 * buildPaletteTable.
	 */
	private static int[][] buildGrayscaleTable(IfdDirectory directory) {
		int bits = directory.getBitsPerPixel();
		int levels = (int) MathUtils.pow(2.0D, (double) bits);
		int pixelsPerByte = 8 / bits;
		double scale = 1.0D;
		int tableSize = 256;
		int byteBits = 8;
		int start = 255;
		// For 16 bits the levels are spread over 0..65535 and divided by 257 on output, so 65535
		// maps to 255.
		if (bits == 16) {
			scale = 257.0D;
			pixelsPerByte = 1;
			tableSize = 65536;
			byteBits = 16;
			start = 65536;
		}

		int[] grays = new int[levels];
		// The step spreads 255 (times the 16-bit scale) evenly over the levels. Example: 2-bit
		// photometric 0 starts at 255 and steps by -85, giving 255, 170, 85, 0.
		double step = -(255.0D * scale) / (double) (levels - 1);
		// Photometric 1 flips the direction, so sample 0 is black. For 1 bit this gives 0 then
		// 255.
		if (directory.getPhotometric() == 1) {
			start = 0;
			step *= -1.0D;
		}

		double value = (double) start;

		for (int index = 0; index < levels; ++index) {
			// Adds 0.5 before truncating, so each gray level is rounded to the nearest byte.
			int gray = (int) (value / scale + 0.5D);
			// Places the same byte in red, green and blue under a full alpha byte, giving an
			// opaque gray.
			grays[index] = gray << 8 | gray << 16 | gray | 0xff000000;
			value += step;
		}

		boolean packed = bits == 1 || bits == 2 || bits == 4 || bits == 8 || bits == 16;
		int[][] table;
		// This split must match createGrayscaleConverter. The predictor converters index
		// lookupTable[0] by sample, and the non-predictor 1/2/4/8/16-bit converters index the
		// table by whole byte or word.
		if (directory.getPredictor() != 2 && packed) {
			table = new int[tableSize][];
			int mask = (1 << bits) - 1;

			for (int byteValue = 0; byteValue < tableSize; ++byteValue) {
				table[byteValue] = new int[pixelsPerByte];

				for (int index = 0; index < pixelsPerByte; ++index) {
					table[byteValue][index] = grays[byteValue >> byteBits - (index + 1) * bits & mask];
				}
			}
		} else {
			table = new int[1][];
			table[0] = grays;
		}

		return table;
	}

	/**
	 * Throws ArgumentNullException when no table was built. 16-bit data goes to the word-based
	 * converters, and the byte order is chosen by channel count. Other depths that are not 1, 2, 4
	 * or 8 go through a bit reader. The 1, 2, 4 and 8 depths read packed bytes directly.
	 */
	private PixelDataConverter createGrayscaleConverter(IfdDirectory directory, int[][] lookupTable, ByteSink area) {
		if (lookupTable == null) {
			throw new ArgumentNullException("lut");
		} else {
			int[] channelBits = directory.getChannelBits();
			ConverterBase converter;
			// A single 16-bit channel is read low byte first; two channels select the readers that
			// take the first byte as the high byte.
			if (directory.getBitsPerPixel() == 16 && channelBits.length == 1) {
				if (directory.getPredictor() == 2) {
					converter = new Gray16LittleEndianPredictorConverter(directory.getBitsPerPixel(), this.width,
							this.height, lookupTable[0], area.copy());
				} else {
					converter = new Gray16LittleEndianConverter(directory.getBitsPerPixel(), this.width, this.height,
							lookupTable, area.copy());
				}
			} else if (directory.getBitsPerPixel() == 16 && channelBits.length == 2) {
				if (directory.getPredictor() == 2) {
					converter = new Gray16BigEndianPredictorConverter(directory.getBitsPerPixel(), this.width,
							this.height, lookupTable[0], area.copy());
				} else {
					converter = new Gray16BigEndianConverter(directory.getBitsPerPixel(), this.width, this.height,
							lookupTable, area.copy());
				}
			} else if (directory.getBitsPerPixel() != 1 && directory.getBitsPerPixel() != 2
					&& directory.getBitsPerPixel() != 4 && directory.getBitsPerPixel() != 8) {
				// More than two channels is refused here. ChannelReader also throws when the
				// channel count differs from the one-element scale array passed below.
				if (channelBits.length > 2) {
					throw new InvalidOperationException(StringUtils.concat(new Object[] {
							"The grayscale color converter supports 1 or 2 channels. Found ",
							Integer.valueOf(channelBits.length), " channels instead." }));
				}

				// A scale of 1.0 leaves samples unscaled, and the converter indexes the flat table
				// row with the low byte of the first sample.
				converter = new GrayscaleCurveConverter(directory.getBitsPerPixel(), this.width, this.height,
						lookupTable[0], area.copy(),
						this.createChannelReader(directory, channelBits, new double[] { 1.0D }));
			} else if (directory.getPredictor() == 2) {
				converter = new GrayPredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
						lookupTable[0], area.copy());
			} else {
				converter = new GrayConverter(directory.getBitsPerPixel(), this.width, this.height, lookupTable,
						area.copy());
			}

			return converter;
		}
	}

	/**
	 * Chooses among three families: extra-sample type 1 with at least four channels (colors
	 * divided by alpha), type 2 with at least four channels (alpha kept as is), and plain RGB with
	 * at least three channels. Fewer than three channels returns null, which selects the raw
	 * converter.
	 */
	private PixelDataConverter createRgbConverter(IfdDirectory directory, ByteSink area) {
		ConverterBase converter = null;
		int[] channelBits = directory.getChannelBits();
		int bits = directory.getBitsPerPixel();
		if (directory.getExtraSamples() == 1 && channelBits.length >= 4) {
			// The fast byte-wise converters require 8-bit channels and a whole-byte pixel of at
			// least 32 bits; any other widths go through a bit reader scaled to bytes. Channel
			// widths are compared on their low 16 bits.
			if (bits >= 32 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
					&& (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
				if (directory.getPredictor() == 2) {
					converter = new PremultipliedRgbaPredictorConverter(directory.getBitsPerPixel(), this.width,
							this.height, area.copy());
				} else {
					converter = new PremultipliedRgbaConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				}
			} else {
				converter = new PremultipliedRgbaChannelConverter(bits, this.width, this.height, area.copy(),
						this.createChannelReader(directory, channelBits, this.computeChannelScales(channelBits)));
			}
		} else if (channelBits.length >= 4 && directory.getExtraSamples() == 2) {
			if (bits >= 32 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
					&& (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
				if (directory.getPredictor() == 2) {
					converter = new RgbaPredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				} else {
					converter = new RgbaConverter(directory.getBitsPerPixel(), this.width, this.height, area.copy());
				}
			} else {
				converter = new RgbaChannelConverter(directory.getBitsPerPixel(), this.width, this.height,
						area.copy(),
						this.createChannelReader(directory, channelBits, this.computeChannelScales(channelBits)));
			}
		} else if (channelBits.length >= 3) {
			if (bits >= 24 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
					&& (channelBits[2] & 0xffff) == 8) {
				if (directory.getPredictor() == 2) {
					converter = new Rgb24PredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				} else {
					converter = new Rgb24Converter(directory.getBitsPerPixel(), this.width, this.height, area.copy());
				}
			} else {
				converter = new RgbChannelConverter(directory.getBitsPerPixel(), this.width, this.height,
						area.copy(),
						this.createChannelReader(directory, channelBits, this.computeChannelScales(channelBits)));
			}
		}

		return converter;
	}

	/**
	 * Uses alpha converters only when the extra-sample type is 1 or 2 and there are at least four
	 * channels. Plain CMYK needs at least four channels and no extra samples. Other combinations,
	 * including alpha with channels that are not 8 bits, return null and fall back to the raw
	 * converter.
	 */
	private PixelDataConverter createCmykConverter(IfdDirectory directory, ByteSink area) {
		ConverterBase converter = null;
		int[] channelBits = directory.getChannelBits();
		if (directory.getExtraSamples() != 1 && directory.getExtraSamples() != 2
				|| SystemArray.wrap(channelBits).getLength() < 4) {
			if (channelBits.length >= 4 && directory.getExtraSamples() == 0) {
				int bits = directory.getBitsPerPixel();
				if (bits >= 32 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
						&& (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
					if (directory.getPredictor() == 2) {
						converter = new CmykPredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
								area.copy());
					} else {
						// Without a predictor, 8-bit CMYK goes through the profile-based color
						// transform rather than the plain formula.
						converter = new CmykProfileConverter(directory.getBitsPerPixel(), this.width, this.height,
								area.copy(), directory.getProfileData());
					}
				} else {
					converter = new CmykChannelConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy(),
							this.createChannelReader(directory, channelBits, this.computeChannelScales(channelBits)));
				}
			}
		} else {
			int bits = directory.getBitsPerPixel();
			if (bits >= 32 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
					&& (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
				if (directory.getPredictor() == 2) {
					converter = new CmykAlphaPredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				} else {
					converter = new CmykAlphaConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				}
			}
		}

		return converter;
	}

	/**
	 * Lab is decoded only with at least three channels and no extra samples; 8-bit channels use
	 * the byte converters and other widths use a bit reader. Anything else returns null.
	 */
	private PixelDataConverter createLabConverter(IfdDirectory directory, ByteSink area) {
		ConverterBase converter = null;
		int[] channelBits = directory.getChannelBits();
		if (channelBits.length >= 3 && directory.getExtraSamples() == 0) {
			int bits = directory.getBitsPerPixel();
			if (bits >= 24 && bits % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8
					&& (channelBits[2] & 0xffff) == 8) {
				if (directory.getPredictor() == 2) {
					converter = new LabPredictorConverter(directory.getBitsPerPixel(), this.width, this.height,
							area.copy());
				} else {
					converter = new LabConverter(directory.getBitsPerPixel(), this.width, this.height, area.copy());
				}
			} else {
				converter = new LabChannelConverter(directory.getBitsPerPixel(), this.width, this.height,
						area.copy(),
						this.createChannelReader(directory, channelBits, this.computeChannelScales(channelBits)));
			}
		}

		return converter;
	}

	/**
	 * Each factor maps a channel's largest raw value to 255. Example: 4 bits give 255/15 = 17, 8
	 * bits give 1, and 16 bits give about 0.00389.
	 */
	private double[] computeChannelScales(int[] channelBits) {
		double[] scales = new double[channelBits.length];
		double maxValue = 255.0D;

		for (int index = 0; index < scales.length; ++index) {
			scales[index] = 255.0D / (MathUtils.pow(2.0D, channelBits[index]) - 1.0D);
		}

		return scales;
	}

	/**
	 * Predictor images need the reader that keeps per-channel running sums; otherwise samples are
	 * scaled exactly as read.
	 */
	private SampleReader createChannelReader(IfdDirectory directory, int[] channelBits, double[] scales) {
		ChannelReader reader;
		if (directory.getPredictor() == 2) {
			reader = new BufferedChannelReader(channelBits, scales);
		} else {
			reader = new ChannelReader(channelBits, scales);
		}

		return reader;
	}

	/**
	 * Fallback that packs up to four whole pixel bytes into one int, the first byte in the top 8
	 * bits.
	 */
	private static class RawConverter extends ConverterBase {
		protected final int bytesPerPixel;

		protected RawConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area);
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				for (int index = 0; index < this.bytesPerPixel; ++index) {
					// The bytes are ORed into the existing entry, so the result depends on that
					// entry starting at zero.
					colors[colorIndex[0]] |= (data[offset++] & 255) << 24 - 8 * index;
				}

				++colorIndex[0];
			}
		}
	}

	/**
	 * 16-bit gray with horizontal differencing, first byte low. previous holds the running sum,
	 * wrapped to 16 bits before each addition.
	 */
	private static class Gray16LittleEndianPredictorConverter extends ConverterBase {
		private final int[] lookup;
		private int previous;

		public Gray16LittleEndianPredictorConverter(int bitsPerPixel, int width, int height, int[] lookup,
				ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				// Example: previous 65535 plus a difference of 2 gives 65537, which indexes the
				// table as 1.
				this.previous = (this.previous & 0xffff) + (data[offset] & 255 | (data[offset + 1] & 255) << 8);
				colors[colorIndex[0]++] = this.lookup[this.previous & 0xffff];
				offset += 2;
			}
		}

		@Override
		protected void resetPredictor() {
			this.previous = 0;
		}

		/**
		 * Runs the same summation without producing colors, so pixels skipped before the area
		 * still feed the running sum.
		 */
		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.previous = (this.previous & 0xffff) + (data[offset] & 255 | (data[offset + 1] & 255) << 8);
				offset += 2;
			}
		}
	}

	/**
	 * 16-bit gray without a predictor, first byte low; each word indexes the 65536-row table,
	 * whose rows hold one color.
	 */
	private static class Gray16LittleEndianConverter extends ConverterBase {
		private final int[][] lookup;

		public Gray16LittleEndianConverter(int bitsPerPixel, int width, int height, int[][] lookup, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int value = data[offset] & 255 | (data[offset + 1] & 255) << 8;
				int[] row = this.lookup[value & 0xffff];
				colors[colorIndex[0]++] = row[0];
				offset += 2;
			}
		}
	}

	/**
	 * Horizontal differencing for 1, 2, 4 or 8-bit gray. previous keeps the running sum masked to
	 * the sample width, and each sum indexes the flat table row.
	 */
	private static class GrayPredictorConverter extends ConverterBase {
		private byte previous;
		private final byte mask;
		private final int[] lookup;

		public GrayPredictorConverter(int bitsPerPixel, int width, int height, int[] lookup, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			// For 8 bits the mask is 255 stored as the byte -1; every use masks it back with 255.
			this.mask = (byte) ((1 << bitsPerPixel) - 1);
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			int sampleBits = this.getSampleBits();
			int pixelsInByte;
			// Processes one source byte per pass; pixelsInByte is the number of whole samples left
			// in the current byte, starting at bitOffset.
			for (; count > 0; count -= pixelsInByte) {
				pixelsInByte = MathUtils.min(count, (8 - bitOffset) / sampleBits);
				byte current = data[offset];

				for (int index = 1; index <= pixelsInByte; ++index) {
					// Samples are taken from the top of the byte down. Example with 4 bits: byte
					// 0x35 yields 3 and then 5, so from a sum of 0 the sums are 3 and 8.
					byte sample = (byte) ((current & 255) >> 8 - bitOffset - index * sampleBits & (this.mask & 255));
					this.previous = (byte) ((this.previous & 255) + (sample & 255));
					this.previous &= this.mask;
					colors[colorIndex[0]++] = this.lookup[this.previous & 255];
				}

				bitOffset += pixelsInByte * sampleBits;
				// Moves to the next byte only after it has been used completely; a partial byte
				// keeps its offset for the next call.
				if (bitOffset == 8) {
					bitOffset = 0;
					++offset;
				}
			}
		}

		@Override
		protected void resetPredictor() {
			this.previous = 0;
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			int sampleBits = this.getSampleBits();
			int pixelsInByte;
			for (; count > 0; count -= pixelsInByte) {
				pixelsInByte = MathUtils.min(count, (8 - bitOffset) / sampleBits);
				byte current = data[offset];

				for (int index = 1; index <= pixelsInByte; ++index) {
					byte sample = (byte) ((current & 255) >> 8 - bitOffset - index * sampleBits & (this.mask & 255));
					this.previous = (byte) ((this.previous & 255) + (sample & 255));
					this.previous &= this.mask;
				}

				bitOffset += pixelsInByte * sampleBits;
				if (bitOffset == 8) {
					bitOffset = 0;
					++offset;
				}
			}
		}
	}

	/**
	 * Same running sum as the first-byte-low predictor converter, but it takes data[offset] as the
	 * high byte of each word.
	 */
	private static class Gray16BigEndianPredictorConverter extends ConverterBase {
		private final int[] lookup;
		private int previous;

		public Gray16BigEndianPredictorConverter(int bitsPerPixel, int width, int height, int[] lookup,
				ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.previous = (this.previous & 0xffff) + (data[offset + 1] & 255 | (data[offset] & 255) << 8);
				colors[colorIndex[0]++] = this.lookup[this.previous & 0xffff];
				offset += 2;
			}
		}

		@Override
		protected void resetPredictor() {
			this.previous = 0;
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.previous = (this.previous & 0xffff) + (data[offset + 1] & 255 | (data[offset] & 255) << 8);
				offset += 2;
			}
		}
	}

	/**
	 * 16-bit gray without a predictor with the first byte taken as high; each word selects a
	 * one-entry row of the lookup table.
	 */
	private static class Gray16BigEndianConverter extends ConverterBase {
		private final int[][] lookup;

		public Gray16BigEndianConverter(int bitsPerPixel, int width, int height, int[][] lookup, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int value = data[offset + 1] & 255 | (data[offset] & 255) << 8;
				int[] row = this.lookup[value & 0xffff];
				colors[colorIndex[0]++] = row[0];
				offset += 2;
			}
		}
	}

	/**
	 * Gray for depths the packed table cannot handle. A SampleReader pulls each pixel, advances
	 * the offset through the one-element position array, and the first sample's low byte selects
	 * the color.
	 */
	private static class GrayscaleCurveConverter extends ConverterBase {
		private final int[] lookup;
		private final SampleReader reader;

		public GrayscaleCurveConverter(int bitsPerPixel, int width, int height, int[] lookup, ByteSink area,
				SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
			this.reader = reader;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				colors[colorIndex[0]++] = this.lookup[samples[0] & 255];
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}
	}

	/**
	 * Packed gray without a predictor. One table row per source byte already holds the colors of
	 * every pixel in it, so no shifting is done per pixel.
	 */
	private static class GrayConverter extends ConverterBase {
		private final int[][] lookup;

		public GrayConverter(int bitsPerPixel, int width, int height, int[][] lookup, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.lookup = lookup;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			int converted = 0;
			while (converted < count) {
				int pixelsInByte = MathUtils.min(count - converted, (8 - bitOffset) / this.getSampleBits());
				int[] row = this.lookup[data[offset] & 255];
				// The starting column inside the row is the bit offset divided by the sample
				// width. Example with 2 bits: bitOffset 4 starts at row[2] and continues with
				// row[3].
				int index = bitOffset / this.getSampleBits();

				for (int pixel = 0; pixel < pixelsInByte; ++pixel) {
					colors[colorIndex[0]++] = row[index++];
				}

				converted += pixelsInByte;
				bitOffset += pixelsInByte * this.getSampleBits();
				if (bitOffset == 8) {
					bitOffset = 0;
					++offset;
				}
			}
		}
	}

	/**
	 * Lab with horizontal differencing. The running sums are kept on raw bytes, and only the
	 * output copy of L is scaled to 0..100, so the sums are not changed by the scaling.
	 */
	private static class LabPredictorConverter extends LabConverter {
		private byte lightness;
		private byte greenRed;
		private byte blueYellow;

		public LabPredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.lightness = (byte) ((data[offset] & 255) + (this.lightness & 255));
				// L is rounded from 0..255 to 0..100: 255 gives 100 and 128 gives 50.
				byte scaledLightness = (byte) (int) (0.5D + 100.0D * (this.lightness & 255) / 255.0D);
				this.greenRed = (byte) ((data[offset + 1] & 255) + (this.greenRed & 255));
				this.blueYellow = (byte) ((data[offset + 2] & 255) + (this.blueYellow & 255));
				byte[] lab = new byte[3];
				ArrayHelper.copy(SystemArray.wrap(new byte[] { scaledLightness, this.greenRed, this.blueYellow }), 0,
						SystemArray.wrap(lab), 0, 3);
				// The a and b sums are passed as signed bytes, so their range is -128..127.
				Color color = super.labToColor(lab[0], lab[1], lab[2]);
				colors[colorIndex[0]++] = ColorUtils.toArgb(color);
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.lightness = 0;
			this.greenRed = 0;
			this.blueYellow = 0;
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.lightness = (byte) ((data[offset] & 255) + (this.lightness & 255));
				this.greenRed = (byte) ((data[offset + 1] & 255) + (this.greenRed & 255));
				this.blueYellow = (byte) ((data[offset + 2] & 255) + (this.blueYellow & 255));
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Lab without a predictor, 8-bit per channel, advancing by the whole pixel size so bytes past
	 * the third are ignored.
	 */
	private static class LabConverter extends ConverterBase {
		protected final int bytesPerPixel;
		private double[] xyz;

		public LabConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				// Scales L to 0..100 and writes it back into the caller's buffer, so the input
				// data is changed by this call.
				data[offset] = (byte) (int) (0.5D + 100.0D * (data[offset] & 255) / 255.0D);
				byte[] lab = new byte[3];
				ArrayHelper.copy(SystemArray.wrap(new byte[] { data[offset], data[offset + 1], data[offset + 2] }), 0,
						SystemArray.wrap(lab), 0, 3);
				Color color = this.labToColor(lab[0], lab[1], lab[2]);
				colors[colorIndex[0]++] = ColorUtils.toArgb(color);
				offset += this.bytesPerPixel;
			}
		}

		/**
		 * Fills the xyz field first and then reads it, so the two helpers must run in this order
		 * on one instance.
		 */
		protected Color labToColor(double lightness, double greenRed, double blueYellow) {
			this.labToXyz(lightness, greenRed, blueYellow);
			return this.xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
		}

		// CIE L*a*b* to XYZ with the D65 reference white
		private void labToXyz(double lightness, double greenRed, double blueYellow) {
			// Example: L 100 with a and b 0 gives fy, fx and fz of 1, so XYZ equals the reference
			// white. L 0 gives fy 16/116, whose cube falls below 0.008856, so the linear branch
			// yields 0 (black).
			double fy = (lightness + 16.0D) / 116.0D;
			double fx = greenRed / 500.0D + fy;
			double fz = fy - blueYellow / 200.0D;
			double yRatio;
			if (MathUtils.pow(fy, 3.0D) > 0.008856D) {
				yRatio = MathUtils.pow(fy, 3.0D);
			} else {
				yRatio = (fy - 0.13793103448275862D) / 7.787D;
			}

			double xRatio;
			if (MathUtils.pow(fx, 3.0D) > 0.008856D) {
				xRatio = MathUtils.pow(fx, 3.0D);
			} else {
				xRatio = (fx - 0.13793103448275862D) / 7.787D;
			}

			double zRatio;
			if (MathUtils.pow(fz, 3.0D) > 0.008856D) {
				zRatio = MathUtils.pow(fz, 3.0D);
			} else {
				zRatio = (fz - 0.13793103448275862D) / 7.787D;
			}

			// The result is stored in a field instead of returned, so it is shared state between
			// labToXyz and xyzToColor.
			this.xyz = new double[] { 95.047D * xRatio, 100.0D * yRatio, 108.883D * zRatio };
		}

		// XYZ to gamma-corrected sRGB, clamped to 0..255
		private Color xyzToColor(double x, double y, double z) {
			double xScaled = x / 100.0D;
			double yScaled = y / 100.0D;
			double zScaled = z / 100.0D;
			// With the reference white from L 100, linear red is about 3.0802 − 1.5372 − 0.5429 ≈
			// 1.0, which becomes 255 after gamma and scaling.
			double linearRed = 3.2406D * xScaled + -1.5372D * yScaled + -0.4986D * zScaled;
			double linearGreen = -0.9689D * xScaled + 1.8758D * yScaled + 0.0415D * zScaled;
			double linearBlue = 0.0557D * xScaled + -0.204D * yScaled + 1.057D * zScaled;
			double red;
			// Small linear values use the straight 12.92 slope; larger ones use the 1/2.4 power
			// curve.
			if (linearRed > 0.0031308D) {
				red = 1.055D * MathUtils.pow(linearRed, 0.4166666666666667D) - 0.055D;
			} else {
				red = 12.92D * linearRed;
			}

			double green;
			if (linearGreen > 0.0031308D) {
				green = 1.055D * MathUtils.pow(linearGreen, 0.4166666666666667D) - 0.055D;
			} else {
				green = 12.92D * linearGreen;
			}

			double blue;
			if (linearBlue > 0.0031308D) {
				blue = 1.055D * MathUtils.pow(linearBlue, 0.4166666666666667D) - 0.055D;
			} else {
				blue = 12.92D * linearBlue;
			}

			double redValue = red * 255.0D;
			double greenValue = green * 255.0D;
			double blueValue = blue * 255.0D;
			// Negative results from colors outside the gamut are clamped to 0 and values at or
			// above 255 to 255 before the byte cast, so the cast cannot wrap.
			if (redValue >= 255.0D) {
				redValue = 255.0D;
			}

			if (greenValue >= 255.0D) {
				greenValue = 255.0D;
			}

			if (blueValue >= 255.0D) {
				blueValue = 255.0D;
			}

			if (redValue < 0.0D) {
				redValue = 0.0D;
			}

			if (greenValue < 0.0D) {
				greenValue = 0.0D;
			}

			if (blueValue < 0.0D) {
				blueValue = 0.0D;
			}

			return ColorUtils.fromRgb((byte) (int) redValue & 255, (byte) (int) greenValue & 255,
					(byte) (int) blueValue & 255);
		}
	}

	/**
	 * Lab for channel widths other than 8 bits. A SampleReader scales each channel to a byte, and
	 * L is then rescaled to 0..100 as in the byte version, using its own copy of the conversion
	 * helpers.
	 */
	private static class LabChannelConverter extends ConverterBase {
		private final SampleReader reader;
		private double[] xyz;

		public LabChannelConverter(int bitsPerPixel, int width, int height, ByteSink area, SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.reader = reader;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				// The reader's samples array is updated in place; a and b keep their signed byte
				// value.
				samples[0] = (byte) (int) (0.5D + 100.0D * (samples[0] & 255) / 255.0D);
				byte[] lab = new byte[SystemArray.wrap(samples).getLength()];
				ArrayHelper.copy(SystemArray.wrap(samples), 0, SystemArray.wrap(lab), 0,
						SystemArray.wrap(samples).getLength());
				Color color = this.labToColor(lab[0], lab[1], lab[2]);
				colors[colorIndex[0]++] = ColorUtils.toArgb(color);
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}

		/**
		 * Uses the same field-based order as the byte Lab converter: labToXyz fills xyz, and
		 * xyzToColor then reads it.
		 */
		private Color labToColor(double lightness, double greenRed, double blueYellow) {
			this.labToXyz(lightness, greenRed, blueYellow);
			return this.xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
		}

		// CIE L*a*b* to XYZ with the D65 reference white
		private void labToXyz(double lightness, double greenRed, double blueYellow) {
			double fy = (lightness + 16.0D) / 116.0D;
			double fx = greenRed / 500.0D + fy;
			double fz = fy - blueYellow / 200.0D;
			double yRatio;
			if (MathUtils.pow(fy, 3.0D) > 0.008856D) {
				yRatio = MathUtils.pow(fy, 3.0D);
			} else {
				yRatio = (fy - 0.13793103448275862D) / 7.787D;
			}

			double xRatio;
			if (MathUtils.pow(fx, 3.0D) > 0.008856D) {
				xRatio = MathUtils.pow(fx, 3.0D);
			} else {
				xRatio = (fx - 0.13793103448275862D) / 7.787D;
			}

			double zRatio;
			if (MathUtils.pow(fz, 3.0D) > 0.008856D) {
				zRatio = MathUtils.pow(fz, 3.0D);
			} else {
				zRatio = (fz - 0.13793103448275862D) / 7.787D;
			}

			this.xyz = new double[] { 95.047D * xRatio, 100.0D * yRatio, 108.883D * zRatio };
		}

		// XYZ to gamma-corrected sRGB, clamped to 0..255
		private Color xyzToColor(double x, double y, double z) {
			double xScaled = x / 100.0D;
			double yScaled = y / 100.0D;
			double zScaled = z / 100.0D;
			double linearRed = 3.2406D * xScaled + -1.5372D * yScaled + -0.4986D * zScaled;
			double linearGreen = -0.9689D * xScaled + 1.8758D * yScaled + 0.0415D * zScaled;
			double linearBlue = 0.0557D * xScaled + -0.204D * yScaled + 1.057D * zScaled;
			double red;
			if (linearRed > 0.0031308D) {
				red = 1.055D * MathUtils.pow(linearRed, 0.4166666666666667D) - 0.055D;
			} else {
				red = 12.92D * linearRed;
			}

			double green;
			if (linearGreen > 0.0031308D) {
				green = 1.055D * MathUtils.pow(linearGreen, 0.4166666666666667D) - 0.055D;
			} else {
				green = 12.92D * linearGreen;
			}

			double blue;
			if (linearBlue > 0.0031308D) {
				blue = 1.055D * MathUtils.pow(linearBlue, 0.4166666666666667D) - 0.055D;
			} else {
				blue = 12.92D * linearBlue;
			}

			double redValue = red * 255.0D;
			double greenValue = green * 255.0D;
			double blueValue = blue * 255.0D;
			if (redValue >= 255.0D) {
				redValue = 255.0D;
			}

			if (greenValue >= 255.0D) {
				greenValue = 255.0D;
			}

			if (blueValue >= 255.0D) {
				blueValue = 255.0D;
			}

			if (redValue < 0.0D) {
				redValue = 0.0D;
			}

			if (greenValue < 0.0D) {
				greenValue = 0.0D;
			}

			if (blueValue < 0.0D) {
				blueValue = 0.0D;
			}

			return ColorUtils.fromRgb((byte) (int) redValue & 255, (byte) (int) greenValue & 255,
					(byte) (int) blueValue & 255);
		}
	}

	/**
	 * CMYK with alpha in the fifth byte. The color is scaled by 255/alpha to undo
	 * premultiplication, and a zero alpha writes a fully transparent 0.
	 */
	private static class CmykAlphaConverter extends ConverterBase {
		protected final int bytesPerPixel;

		public CmykAlphaConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				byte alpha = data[offset + 4];
				if (alpha == 0) {
					colors[colorIndex[0]++] = 0;
				} else {
					// Example: cyan 128, black 0 and alpha 128 give 255/128 × 255 × 127/255 ≈ 253.
					double scale = 255.0D / (alpha & 255);
					int cyan = data[offset] & 255;
					int magenta = data[offset + 1] & 255;
					int yellow = data[offset + 2] & 255;
					int black = data[offset + 3] & 255;
					int red = (int) (scale * 255.0D * (1.0D - cyan / 255.0D) * (1.0D - black / 255.0D));
					int green = (int) (scale * 255.0D * (1.0D - magenta / 255.0D) * (1.0D - black / 255.0D));
					int blue = (int) (scale * 255.0D * (1.0D - yellow / 255.0D) * (1.0D - black / 255.0D));
					// Dividing by a small alpha can push a channel past 255, so each channel is
					// capped before packing.
					if (red > 255) {
						red = 255;
					}

					if (green > 255) {
						green = 255;
					}

					if (blue > 255) {
						blue = 255;
					}

					colors[colorIndex[0]++] = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8
							| blue & 255;
				}

				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * CMYK with alpha and horizontal differencing; all five channels keep running byte sums that
	 * are reset at each row start.
	 */
	private static class CmykAlphaPredictorConverter extends CmykAlphaConverter {
		private byte cyan;
		private byte magenta;
		private byte yellow;
		private byte black;
		private byte alpha;

		public CmykAlphaPredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.cyan = (byte) ((data[offset] & 255) + (this.cyan & 255));
				this.magenta = (byte) ((data[offset + 1] & 255) + (this.magenta & 255));
				this.yellow = (byte) ((data[offset + 2] & 255) + (this.yellow & 255));
				this.black = (byte) ((data[offset + 3] & 255) + (this.black & 255));
				this.alpha = (byte) ((data[offset + 4] & 255) + (this.alpha & 255));
				// The color is scaled by 255 / alpha to undo premultiplication, and a zero alpha
				// gives 0. The output alpha is the accumulated alpha byte.
				double scale = (this.alpha & 255) == 0 ? 0.0D : 255.0D / (this.alpha & 255);
				int red = (int) (scale * (255.0D * (1.0D - (this.cyan & 255) / 255.0D)
						* (1.0D - (this.black & 255) / 255.0D)));
				int green = (int) (scale * (255.0D * (1.0D - (this.magenta & 255) / 255.0D)
						* (1.0D - (this.black & 255) / 255.0D)));
				int blue = (int) (scale * (255.0D * (1.0D - (this.yellow & 255) / 255.0D)
						* (1.0D - (this.black & 255) / 255.0D)));
				int alphaValue = this.alpha & 255;
				if (red > 255) {
					red = 255;
				}

				if (green > 255) {
					green = 255;
				}

				if (blue > 255) {
					blue = 255;
				}

				colors[colorIndex[0]++] = (alphaValue & 255) << 24 | (red & 255) << 16 | (green & 255) << 8
						| blue & 255;
				offset += this.bytesPerPixel;
			}
		}

		/**
		 * Updates all five sums without producing colors, for pixels skipped before the area.
		 */
		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.cyan = (byte) ((data[offset] & 255) + (this.cyan & 255));
				this.magenta = (byte) ((data[offset + 1] & 255) + (this.magenta & 255));
				this.yellow = (byte) ((data[offset + 2] & 255) + (this.yellow & 255));
				this.black = (byte) ((data[offset + 3] & 255) + (this.black & 255));
				this.alpha = (byte) ((data[offset + 4] & 255) + (this.alpha & 255));
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.black = 0;
			this.cyan = 0;
			this.magenta = 0;
			this.yellow = 0;
			this.alpha = 0;
		}
	}

	/**
	 * Predictor CMYK. The accumulated CMYK bytes go through the ICC transform, and the result is
	 * written as opaque ARGB.
	 */
	private static class CmykPredictorConverter extends CmykConverter {
		private byte cyan;
		private byte magenta;
		private byte yellow;
		private byte black;
		/**
		 * Each instance builds its own transform from the default source and target profiles.
		 */
		protected ColorTransform transform = new ProfileColorTransform();

		public CmykPredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.transform.addProfile(DefaultProfiles.getSourceProfile().getData());
			this.transform.addProfile(DefaultProfiles.getTargetProfile().getData());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.cyan = (byte) ((data[offset] & 255) + (this.cyan & 255));
				this.magenta = (byte) ((data[offset + 1] & 255) + (this.magenta & 255));
				this.yellow = (byte) ((data[offset + 2] & 255) + (this.yellow & 255));
				this.black = (byte) ((data[offset + 3] & 255) + (this.black & 255));
				double cyanValue = (this.cyan & 255) / 255.0D;
				double magentaValue = (this.magenta & 255) / 255.0D;
				double yellowValue = (this.yellow & 255) / 255.0D;
				double blackValue = (this.black & 255) / 255.0D;
				double[] cmyk = new double[] { cyanValue, magentaValue, yellowValue, blackValue };
				double[] rgb = new double[3];
				// The transform fills rgb with three components, which are multiplied by 255 and
				// masked to a byte below.
				this.transform.convert(cmyk, rgb);
				this.cyan = (byte) (int) (cyanValue * 255.0D);
				this.magenta = (byte) (int) (magentaValue * 255.0D);
				this.yellow = (byte) (int) (yellowValue * 255.0D);
				this.black = (byte) (int) (blackValue * 255.0D);
				// The output is always opaque; each component is truncated, not rounded.
				colors[colorIndex[0]++] = 0xff000000 | ((int) (rgb[0] * 255.0D) & 255) << 16
						| ((int) (rgb[1] * 255.0D) & 255) << 8 | (int) (rgb[2] * 255.0D) & 255;
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.cyan = 0;
			this.magenta = 0;
			this.yellow = 0;
			this.black = 0;
		}

		/**
		 * Keeps the four sums current across skipped pixels.
		 */
		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.cyan = (byte) ((data[offset] & 255) + (this.cyan & 255));
				this.magenta = (byte) ((data[offset + 1] & 255) + (this.magenta & 255));
				this.yellow = (byte) ((data[offset + 2] & 255) + (this.yellow & 255));
				this.black = (byte) ((data[offset + 3] & 255) + (this.black & 255));
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * 8-bit CMYK without a predictor, converted through a profile transform built from the default
	 * source and target profiles.
	 */
	private static class CmykProfileConverter extends ConverterBase {
		protected ColorTransform transform = new ProfileColorTransform();

		protected CmykProfileConverter(int bitsPerPixel, int width, int height, ByteSink area, byte[] profile) {
			super(bitsPerPixel, width, height, area);
			this.transform.addProfile(DefaultProfiles.getSourceProfile().getData());
			this.transform.addProfile(DefaultProfiles.getTargetProfile().getData());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				// Reads exactly four bytes per pixel through offset++, regardless of the pixel
				// size passed to the constructor.
				double cyan = (data[offset++] & 255) / 255.0D;
				double magenta = (data[offset++] & 255) / 255.0D;
				double yellow = (data[offset++] & 255) / 255.0D;
				double black = (data[offset++] & 255) / 255.0D;
				double[] cmyk = new double[] { cyan, magenta, yellow, black };
				double[] rgb = new double[3];
				this.transform.convert(cmyk, rgb);
				// Components are truncated after scaling to 0..255 and packed under a full alpha
				// byte.
				byte red = (byte) (int) (rgb[0] * 255.0D);
				byte green = (byte) (int) (rgb[1] * 255.0D);
				byte blue = (byte) (int) (rgb[2] * 255.0D);
				colors[colorIndex[0]++] = 0xff000000 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
			}
		}
	}

	/**
	 * CMYK without a profile: each color is 255 × (1 − ink/255) × (1 − black/255). Example: cyan
	 * 128 and black 64 give 255 × 127/255 × 191/255 ≈ 95.
	 */
	private static class CmykConverter extends ConverterBase {
		protected final int bytesPerPixel;

		public CmykConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				byte red = (byte) (int) (255.0D * (1.0D - (data[offset] & 255) / 255.0D)
						* (1.0D - (data[offset + 3] & 255) / 255.0D));
				byte green = (byte) (int) (255.0D * (1.0D - (data[offset + 1] & 255) / 255.0D)
						* (1.0D - (data[offset + 3] & 255) / 255.0D));
				byte blue = (byte) (int) (255.0D * (1.0D - (data[offset + 2] & 255) / 255.0D)
						* (1.0D - (data[offset + 3] & 255) / 255.0D));
				colors[colorIndex[0]++] = 0xff000000 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Applies the same plain CMYK formula to samples that a SampleReader has already scaled to
	 * bytes.
	 */
	private static class CmykChannelConverter extends ConverterBase {
		private final SampleReader reader;

		public CmykChannelConverter(int bitsPerPixel, int width, int height, ByteSink area, SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.reader = reader;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				byte cyan = samples[0];
				byte magenta = samples[1];
				byte yellow = samples[2];
				byte black = samples[3];
				colors[colorIndex[0]++] = 0xff000000 | ((byte) (int) (255.0D * (1.0D - (cyan & 255) / 255.0D)
						* (1.0D - (black & 255) / 255.0D)) & 255) << 16
						| ((byte) (int) (255.0D * (1.0D - (magenta & 255) / 255.0D)
								* (1.0D - (black & 255) / 255.0D)) & 255) << 8
						| (byte) (int) (255.0D * (1.0D - (yellow & 255) / 255.0D)
								* (1.0D - (black & 255) / 255.0D)) & 255;
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}
	}

	/**
	 * Any-width RGBA whose samples are scaled to bytes by the reader; alpha is the fourth sample
	 * and is stored without touching the color.
	 */
	private static class RgbaChannelConverter extends ConverterBase {
		private final SampleReader reader;

		public RgbaChannelConverter(int bitsPerPixel, int width, int height, ByteSink area, SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.reader = reader;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				int alpha = samples[3] & 255;
				int red = samples[0] & 255;
				int green = samples[1] & 255;
				int blue = samples[2] & 255;
				colors[colorIndex[0]++] = alpha << 24 | red << 16 | green << 8 | blue;
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}
	}

	/**
	 * RGBA with horizontal differencing: each of the four channels keeps its own wrapping byte
	 * sum.
	 */
	private static class RgbaPredictorConverter extends RgbaConverter {
		private byte red;
		private byte green;
		private byte blue;
		private byte alpha;

		public RgbaPredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				this.alpha = (byte) ((data[offset + 3] & 255) + (this.alpha & 255));
				colors[colorIndex[0]++] = (this.alpha & 255) << 24 | (this.red & 255) << 16
						| (this.green & 255) << 8 | this.blue & 255;
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.red = 0;
			this.green = 0;
			this.blue = 0;
			this.alpha = 0;
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				this.alpha = (byte) ((data[offset + 3] & 255) + (this.alpha & 255));
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * 8-bit RGBA stored as R, G, B, A bytes and repacked as A, R, G, B in one int.
	 */
	private static class RgbaConverter extends ConverterBase {
		protected final int bytesPerPixel;

		public RgbaConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				colors[colorIndex[0]++] = (data[offset + 3] & 255) << 24 | (data[offset] & 255) << 16
						| (data[offset + 1] & 255) << 8 | data[offset + 2] & 255;
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Any-width RGB scaled to bytes by the reader, written with full alpha.
	 */
	private static class RgbChannelConverter extends ConverterBase {
		private final SampleReader reader;

		public RgbChannelConverter(int bitsPerPixel, int width, int height, ByteSink area, SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.reader = reader;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				colors[colorIndex[0]++] = 0xff000000 | (samples[0] & 255) << 16 | (samples[1] & 255) << 8
						| samples[2] & 255;
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}
	}

	/**
	 * 8-bit RGB with horizontal differencing: three wrapping byte sums, each reset at a row start.
	 */
	private static class Rgb24PredictorConverter extends Rgb24Converter {
		private byte red;
		private byte green;
		private byte blue;

		public Rgb24PredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				colors[colorIndex[0]++] = 0xff000000 | (this.red & 255) << 16 | (this.green & 255) << 8
						| this.blue & 255;
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.red = 0;
			this.green = 0;
			this.blue = 0;
		}
	}

	/**
	 * 8-bit RGB written with full alpha. The step is the whole pixel size, so extra bytes in the
	 * pixel are skipped.
	 */
	private static class Rgb24Converter extends ConverterBase {
		protected final int bytesPerPixel;

		public Rgb24Converter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				colors[colorIndex[0]++] = 0xff000000 | (data[offset] & 255) << 16 | (data[offset + 1] & 255) << 8
						| data[offset + 2] & 255;
				offset += this.bytesPerPixel;
			}
		}
	}

	/**
	 * Any-width RGBA with colors multiplied by alpha. The reader scales each sample to 0..255, and
	 * the color is divided back by alpha.
	 */
	private static class PremultipliedRgbaChannelConverter extends ConverterBase {
		private final double maxAlpha;
		private final SampleReader reader;

		public PremultipliedRgbaChannelConverter(int bitsPerPixel, int width, int height, ByteSink area,
				SampleReader reader) {
			super(bitsPerPixel, width, height, area.copy());
			this.reader = reader;
			// the reader already scales every sample to the 0..255 range
			this.maxAlpha = 255.0D;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				int[] position = new int[] { offset };
				byte[] samples = this.reader.read(data, position);
				offset = position[0];
				byte alpha = samples[3];
				if (alpha == 0) {
					colors[colorIndex[0]++] = 0;
				} else {
					// Example: red 64 with alpha 128 gives 64 × 255/128 + 0.5 = 128.
					double scale = this.maxAlpha / (alpha & 255);
					int red = (int) ((samples[0] & 255) * scale + 0.5D);
					int green = (int) ((samples[1] & 255) * scale + 0.5D);
					int blue = (int) ((samples[2] & 255) * scale + 0.5D);
					if (red > 255) {
						red = 255;
					}

					if (green > 255) {
						green = 255;
					}

					if (blue > 255) {
						blue = 255;
					}

					if ((alpha & 255) > 255) {
						alpha = -1;
					}

					colors[colorIndex[0]++] = (alpha & 255) << 24 | red << 16 | green << 8 | blue;
				}
			}
		}

		@Override
		protected void resetPredictor() {
			this.reader.reset();
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			this.reader.skip(data, offset, bitOffset, count);
		}
	}

	/**
	 * Premultiplied 8-bit RGBA with horizontal differencing. The sums are kept on the stored
	 * values, and the division by alpha is only applied to the output.
	 */
	private static class PremultipliedRgbaPredictorConverter extends PremultipliedRgbaConverter {
		private byte red;
		private byte green;
		private byte blue;
		private byte alpha;

		public PremultipliedRgbaPredictorConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.alpha = (byte) ((data[offset + 3] & 255) + (this.alpha & 255));
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				// A zero alpha sum leaves the scale at 0, so the pixel comes out fully transparent
				// black.
				double scale = 0.0D;
				if (this.alpha != 0) {
					scale = 255.0D / (this.alpha & 255);
				}

				int redValue = (int) ((this.red & 255) * scale + 0.5D);
				int greenValue = (int) ((this.green & 255) * scale + 0.5D);
				int blueValue = (int) ((this.blue & 255) * scale + 0.5D);
				if (redValue > 255) {
					redValue = 255;
				}

				if (greenValue > 255) {
					greenValue = 255;
				}

				if (blueValue > 255) {
					blueValue = 255;
				}

				colors[colorIndex[0]++] = (this.alpha & 255) << 24 | redValue << 16 | greenValue << 8 | blueValue;
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				this.alpha = (byte) ((data[offset + 3] & 255) + (this.alpha & 255));
				this.red = (byte) ((data[offset] & 255) + (this.red & 255));
				this.green = (byte) ((data[offset + 1] & 255) + (this.green & 255));
				this.blue = (byte) ((data[offset + 2] & 255) + (this.blue & 255));
				offset += this.bytesPerPixel;
			}
		}

		@Override
		protected void resetPredictor() {
			this.alpha = 0;
			this.red = 0;
			this.green = 0;
			this.blue = 0;
		}
	}

	/**
	 * 8-bit RGBA with premultiplied colors; colors are divided by alpha with rounding and capped
	 * at 255, and alpha 0 gives 0.
	 */
	private static class PremultipliedRgbaConverter extends ConverterBase {
		protected final int bytesPerPixel;

		public PremultipliedRgbaConverter(int bitsPerPixel, int width, int height, ByteSink area) {
			super(bitsPerPixel, width, height, area.copy());
			this.bytesPerPixel = bitsPerPixel / 8;
		}

		@Override
		protected void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count) {
			for (int pixel = 0; pixel < count; ++pixel) {
				byte alpha = data[offset + 3];
				if (alpha == 0) {
					colors[colorIndex[0]++] = 0;
				} else {
					double scale = 255.0D / (alpha & 255);
					int red = (int) ((data[offset] & 255) * scale + 0.5D);
					int green = (int) ((data[offset + 1] & 255) * scale + 0.5D);
					int blue = (int) ((data[offset + 2] & 255) * scale + 0.5D);
					if (red > 255) {
						red = 255;
					}

					if (green > 255) {
						green = 255;
					}

					if (blue > 255) {
						blue = 255;
					}

					colors[colorIndex[0]++] = (alpha & 255) << 24 | red << 16 | green << 8 | blue;
				}

				offset += this.bytesPerPixel;
			}
		}
	}

	// Reader that adds every sample to the previous one of its channel (horizontal differencing)
	private static class BufferedChannelReader extends ChannelReader {
		/**
		 * Holds the last scaled byte stored for each channel; the shown reading code writes these
		 * values but does not read them back.
		 */
		private final byte[] previousValues;
		/**
		 * Holds the running sum of raw samples for each channel, kept within that channel's bit
		 * width.
		 */
		private final int[] rawSums;

		public BufferedChannelReader(int[] channelBits, double[] scales) {
			super(channelBits, scales);
			this.previousValues = new byte[channelBits.length];
			this.rawSums = new int[channelBits.length];
		}

		/**
		 * Clears the running sums and the stored bytes, then the base bit state, so each row
		 * starts from zero.
		 */
		@Override
		public void reset() {
			for (int index = 0; index < this.previousValues.length; ++index) {
				this.previousValues[index] = 0;
				this.rawSums[index] = 0;
			}

			super.reset();
		}

		@Override
		protected int getPreviousValue(int channel) {
			return this.previousValues[channel] & 255;
		}

		@Override
		protected void setPreviousValue(int channel, byte value) {
			this.previousValues[channel] = value;
		}

		@Override
		protected int accumulate(int channel, int raw, int bits) {
			// Example with 4 bits: a sum of 14 plus a raw value of 5 is 19, which wraps to 3.
			this.rawSums[channel] = (this.rawSums[channel] + raw) & (1 << bits) - 1;
			return this.rawSums[channel];
		}

		/**
		 * Skipping must still read every sample so that the running sums advance. It passes null
		 * for samples, so no output array is written.
		 */
		@Override
		public void skip(byte[] data, int offset, int bitOffset, int count) {
			int[] position = new int[] { offset };
			this.readSamples(null, data, position, bitOffset, count);
			int newOffset = position[0];
		}
	}

	// Reads bit-packed channel samples of arbitrary widths and scales them to bytes
	private static class ChannelReader implements SampleReader {
		/**
		 * Bit width of each channel; only the low 16 bits of each entry are used.
		 */
		private final int[] channelBits;
		private final double[] scales;
		/**
		 * Bits in one whole pixel, the sum of all channel widths.
		 */
		private int totalBits;
		/**
		 * Number of valid bits waiting in bitBuffer that have not yet been handed out as samples.
		 */
		private int bitCount;
		private int bitBuffer;
		/**
		 * Bit position inside the current byte where the next read starts; it persists between
		 * reads.
		 */
		private int bitOffset;

		public ChannelReader(int[] channelBits, double[] scales) {
			if (channelBits.length != scales.length) {
				throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");
			}

			this.channelBits = channelBits;
			this.scales = scales;

			for (int index = 0; index < channelBits.length; ++index) {
				this.totalBits += channelBits[index] & 0xffff;
			}
		}

		@Override
		public void reset() {
			this.bitCount = 0;
			this.bitBuffer = 0;
			this.bitOffset = 0;
		}

		/**
		 * Reads one pixel starting from the stored bit offset, and moves position[0] past every
		 * byte it fully consumes.
		 */
		@Override
		public byte[] read(byte[] data, int[] position) {
			byte[] samples = new byte[this.channelBits.length];
			this.readSamples(samples, data, position, this.bitOffset, 1);
			return samples;
		}

		@Override
		public int[] getChannelBits() {
			return this.channelBits;
		}

		/**
		 * Only recomputes the bit offset left after count pixels; the byte offset is advanced by
		 * the calling converter. Example: 12-bit pixels, 3 skipped, starting at bit 0: 36 % 8 = 4.
		 */
		@Override
		public void skip(byte[] data, int offset, int startBit, int count) {
			this.bitOffset = (count * this.totalBits + startBit) % 8;
		}

		protected int getPreviousValue(int channel) {
			return 0;
		}

		protected void setPreviousValue(int channel, byte value) {
		}

		// Without a predictor, the raw sample is used as read.
		protected int accumulate(int channel, int raw, int bits) {
			return raw;
		}

		/**
		 * Pulls count pixels of channelBits-wide samples from an MSB-first bit stream starting at
		 * currentBit in data[position[0]]. Each raw sample is added to the previous raw value of its
		 * channel, wrapping at the sample width, and then scaled to a byte. position[0] is advanced
		 * past every byte that is fully used.
		 */
		protected void readSamples(byte[] samples, byte[] data, int[] position, int currentBit, int count) {
			// mask keeps only the bits at and after currentBit in the first byte. Example:
			// currentBit 3 gives a mask of 31.
			int mask = (1 << 8 - currentBit) - 1;
			int remaining = count * this.totalBits;
			while (remaining > 0) {
				int channel = 0;
				while (channel < this.channelBits.length) {
					int bits = this.channelBits[channel] & 0xffff;
					while (this.bitCount < bits) {
						// Reads in the rest of the current byte. Example with channels {4,4,4}
						// over bytes 0xAB 0xCD: the first refill takes all of 0xAB, which yields
						// samples 0xA and 0xB.
						this.bitBuffer <<= 8 - currentBit;
						this.bitBuffer |= data[position[0]] & 255 & mask;
						int taken = MathUtils.min(8 - currentBit, remaining);
						// When the pixel ends inside this byte, the bits after it are shifted out.
						// In the example, the third channel takes only the top nibble of 0xCD:
						// 0xABCD shifted right by 4 gives 0xABC.
						if (currentBit + taken < 8) {
							this.bitBuffer >>= 8 - currentBit - taken;
						}

						this.bitCount += taken;
						remaining -= taken;
						currentBit += taken;
						// A fully used byte advances position[0] and resets the mask. A half-used
						// byte stays at the same position; in the example the read ends with
						// currentBit 4 on 0xCD.
						if (currentBit == 8) {
							currentBit = 0;
							mask = 255;
							++position[0];
							continue;
						}

						mask = (1 << 8 - currentBit) - 1;
					}

					for (; this.bitCount >= bits; bits = this.channelBits[channel] & 0xffff) {
						// The next sample is the oldest bits still held, taken from just below the
						// bitCount mark. In the example the third raw value is 0xC.
						int raw = this.bitBuffer >> this.bitCount - bits & (1 << bits) - 1;
						// Scaling with rounding turns a 4-bit raw 10 with scale 17 into 170.5,
						// stored as 170.
						byte value = (byte) (int) (this.scales[channel] * this.accumulate(channel, raw, bits) + 0.5D);
						this.setPreviousValue(channel, value);
						if (samples != null) {
							samples[channel] = value;
						}

						++channel;
						this.bitCount -= bits;
						if (channel == this.channelBits.length) {
							break;
						}
					}
				}
			}

			// Saves the ending bit offset so that the next read continues in the middle of the
			// shared byte.
			this.bitOffset = currentBit;
		}
	}

	/**
	 * Common streaming logic. Callers pass decoded bytes through convert, in order and possibly
	 * split at any byte. The base class maps each position to a row and column, limits output to
	 * the area, resets and replays predictors, and keeps partial pixels between calls. sampleBits
	 * is the whole-pixel width, because every factory passes the bits per pixel.
	 */
	public abstract static class ConverterBase implements PixelDataConverter {
		private final int sampleBits;
		private final int width;
		private final int height;
		/**
		 * Row length in bits, rounded up to a whole number of bytes.
		 */
		private final long stride;
		/**
		 * Unused bits at the end of each row.
		 */
		private final long padBits;
		/**
		 * Leftover input: either a copied partial pixel or a reference to the caller's array
		 * holding pixels that did not fit in colors.
		 */
		private byte[] pending;
		private int pendingLength;
		private int pendingOffset;
		/**
		 * Holds the bit offset of the first pending pixel inside its first byte.
		 */
		private int pendingRow;
		private long pendingBits;
		/**
		 * Despite counting toward bitPosition in multiples of 8, this value counts bytes still to
		 * be dropped before useful data starts.
		 */
		private int skipBits;
		/**
		 * Bit position of the next pixel inside the area; advanceToArea only recomputes it once
		 * bitPosition has reached it.
		 */
		private long resyncPosition;
		private ByteSink sink = new ByteSink();
		/**
		 * Total of the endOffset values of all convert calls.
		 */
		private int consumed;
		/**
		 * Absolute bit position in the image stream, row × stride + column × sampleBits.
		 */
		private long bitPosition;

		protected ConverterBase(int sampleBits, int width, int height, ByteSink area) {
			this.width = width;
			this.height = height;
			// Example: 5 pixels of 4 bits make 20 bits, so the stride is 24 and the padding is 4
			// bits.
			this.padBits = (8 - width * sampleBits % 8) % 8;
			this.stride = (width * sampleBits + 7) / 8 * 8;
			this.sampleBits = sampleBits;
			area.copyTo(this.sink);
			// Rows above the area are dropped as whole bytes without decoding. Example: top 2 and
			// stride 24 skip 6 bytes.
			this.skipBits = (int) (this.sink.getTop() * this.stride / 8L);
		}

		/**
		 * Example: stride 24, 4-bit pixels and bitPosition 52 give row 2, column 1.
		 */
		@Override
		public PixelBuffer getPosition() {
			int row = (int) (this.bitPosition / this.stride);
			int column = (int) (this.bitPosition % this.stride / this.sampleBits);
			return new PixelBuffer(column, row);
		}

		@Override
		public int getProcessedBytes() {
			return this.consumed;
		}

		protected int getSampleBits() {
			return this.sampleBits;
		}

		@Override
		public boolean hasPendingData() {
			return this.pending != null;
		}

		/**
		 * Converts the pixels held back when colors filled up. Callers must do this before the
		 * next convert, which otherwise throws.
		 */
		@Override
		public void fillLeftValues(int[] colors, int[] colorIndex) {
			if (this.pending != null && this.pendingBits >= this.sampleBits) {
				this.convertBytes(colors, colorIndex, this.pending, this.pendingOffset, this.pendingLength);
			}
		}

		/**
		 * Moves to an exact pixel and cancels any byte skipping set up by the constructor or
		 * seekRow.
		 */
		@Override
		public void seek(int x, int y) {
			this.bitPosition = y * this.stride + (long) x * this.sampleBits;
			this.skipBits = 0;
		}

		/**
		 * Sets the byte count to skip so that data resumes at the area's top row. Rows at or below
		 * the top give a count of zero or less, which convert ignores.
		 */
		@Override
		public void seekRow(int row) {
			this.bitPosition = row * this.stride;
			this.skipBits = (int) (((long) this.sink.getTop() - row) * this.stride / 8L);
		}

		/**
		 * Processes data[0..endOffset). Pending work is handled first: either bytes still to skip,
		 * or completing a pixel split across calls. The rest goes to convertBytes. Throws when
		 * colors is null or has no room, or when endOffset is negative.
		 */
		@Override
		public void convert(byte[] data, int endOffset, int[] colors, int[] colorIndex) {
			if (colors == null) {
				throw new ArgumentNullException("colors");
			} else if (colors.length - colorIndex[0] <= 0) {
				throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
			} else if (endOffset < 0) {
				throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
			} else {
				int offset = 0;
				// While bytes remain to be skipped, no other work happens for those bytes, and
				// pending data is not looked at in this call.
				if (this.skipBits > 0) {
					int skipped = MathUtils.min(endOffset, this.skipBits);
					offset += skipped;
					this.bitPosition += (long) (skipped * 8);
					this.skipBits -= skipped;
				} else if (this.pending != null) {
					// A pending whole pixel means that fillLeftValues was not called; merging more
					// bytes on top of it would lose that pixel.
					if (this.pendingBits >= this.sampleBits) {
						throw new InvalidOperationException(
								"The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
					}

					// complete the pixel left over from the previous call
					long neededBytes = (this.sampleBits - this.pendingBits + 7L) / 8L;
					// The missing bits are rounded up to whole bytes; for 24-bit pixels with 16
					// pending bits, one byte is needed. If this call holds fewer bytes, they are
					// appended and the pixel stays pending.
					long takenBytes = MathUtils.min(endOffset - offset, neededBytes);
					long mergedLength = this.pendingLength + takenBytes;
					byte[] merged = new byte[(int) mergedLength];

					int index;
					for (index = 0; index < this.pendingLength; ++index) {
						merged[index] = this.pending[index];
					}

					for (; index < mergedLength; ++index) {
						merged[index] = data[offset++];
						++this.pendingLength;
					}

					this.pending = merged;
					this.pendingBits += takenBytes * 8L;
					if (takenBytes == neededBytes) {
						int row = (int) (this.bitPosition / this.stride);
						int column = (int) (this.bitPosition % this.stride / this.sampleBits);
						int available = (int) (this.pendingBits / this.sampleBits);
						int pixels;
						// The pixel count is limited to the end of the row, or to the area's right
						// edge when an area is set.
						if (this.sink.isEmpty()) {
							pixels = MathUtils.min(this.width - column, available);
						} else {
							pixels = MathUtils.min(this.sink.getRight() - column, available);
						}

						// A pixel at column 0 starts a new row, so predictor sums start again from
						// zero.
						if (column == 0) {
							this.resetPredictor();
						}

						// Pixels left of the area are passed through skipPixels so that predictor
						// sums stay correct, and no colors are produced for them.
						if (column < this.sink.getLeft()) {
							int skipped = MathUtils.min(this.sink.getLeft() - column, pixels);
							this.skipPixels(merged, this.pendingOffset, this.pendingRow, skipped);
							this.bitPosition += (long) (skipped * this.sampleBits);
						} else {
							int converted = MathUtils.min(pixels, SystemArray.wrap(colors).getLength() - colorIndex[0]);
							this.convertPixels(colors, colorIndex, merged, this.pendingOffset, this.pendingRow,
									converted);
							// Finishing a row jumps bitPosition to the next row start, which also
							// steps over the row's padding bits.
							if (column + converted == this.width) {
								++row;
								this.bitPosition = row * this.stride;
							} else {
								this.bitPosition += (long) (converted * this.sampleBits);
							}
						}

						// If the completed pixel ended inside a byte, that byte also begins the
						// next pixel, so offset steps back and convertBytes reads it again.
						if (this.bitPosition % 8L > 0L) {
							--offset;
						}

						this.pending = null;
						this.pendingOffset = 0;
						this.pendingLength = 0;
						this.pendingRow = 0;
						this.pendingBits = 0L;
					}
				}

				if (offset < endOffset) {
					this.convertBytes(colors, colorIndex, data, offset, endOffset);
				}

				// Counts the whole endOffset, including bytes used for skipping or merging.
				this.consumed += endOffset;
			}
		}

		/**
		 * Non-predictor converters keep no running state, so the base version does nothing.
		 */
		protected void resetPredictor() {
		}

		/**
		 * Called for pixels that produce no output; predictor subclasses use it to keep their sums
		 * current.
		 */
		protected void skipPixels(byte[] data, int offset, int bitOffset, int count) {
		}

		/**
		 * Decodes count pixels of one row from data, starting at offset and bitOffset, into
		 * colors[colorIndex[0]...], advancing colorIndex[0] for each pixel.
		 */
		protected abstract void convertPixels(int[] colors, int[] colorIndex, byte[] data, int offset, int bitOffset,
				int count);

		/**
		 * Converts as many whole pixels of data[start..end) as fit in colors, one row segment per
		 * pass. Whatever remains is handed to savePending. Nothing happens once the position is
		 * past the last row or inside the row padding.
		 */
		private void convertBytes(int[] colors, int[] colorIndex, byte[] data, int start, int end) {
			int row = (int) (this.bitPosition / this.stride);
			int column = (int) (this.bitPosition % this.stride / this.sampleBits);
			if (row < this.height && column < this.width) {
				int bitOffset = (int) (this.bitPosition % 8L);
				long availableBits;
				for (availableBits = ((long) end - start) * 8L - bitOffset; availableBits >= this.sampleBits
						&& colorIndex[0] < colors.length; availableBits = (end - start) * 8 - bitOffset) {
					int pixels = 0;
					// With no area set, every pixel is converted up to the row end.
					if (this.sink.isEmpty()) {
						pixels = MathUtils.min(this.width - column, (int) (availableBits / this.sampleBits));
					} else {
						int[] startRef = new int[] { start };
						int[] columnRef = new int[] { column };
						int[] rowRef = new int[] { row };
						this.advanceToArea(data, startRef, availableBits, columnRef, rowRef);
						start = startRef[0];
						column = columnRef[0];
						row = rowRef[0];
						// Pixels are converted only once the position has reached the area;
						// otherwise this pass only moved forward.
						if (this.bitPosition == this.resyncPosition) {
							bitOffset = (int) (this.bitPosition % 8L);
							pixels = this.countPixelsInArea(start, end, bitOffset, column);
						}
					}

					int converted = MathUtils.min(pixels, colors.length - colorIndex[0]);
					if (converted > 0) {
						if (column == 0) {
							this.resetPredictor();
						}

						this.convertPixels(colors, colorIndex, data, start, bitOffset, converted);
						// start moves past the whole bytes used, counted from the bit offset where
						// the run began.
						start += (converted * this.sampleBits + bitOffset) / 8;
						column += converted;
						this.bitPosition += (long) (converted * this.sampleBits);
						if (column == this.width) {
							column = 0;
							++row;
							// Example: 5 pixels of 4 bits end at bit 4 of the third byte. start
							// skips that half-used byte, and bitPosition adds the 4 padding bits
							// to reach 24.
							if (this.padBits > 0L) {
								++start;
								this.bitPosition += this.padBits;
							}
						}
					}

					bitOffset = (int) (this.bitPosition % 8L);
				}

				// Saves unconverted bytes, or clears pending state when nothing is left.
				this.savePending(data, start, end, bitOffset, availableBits, column, row);
			}
		}

		// Moves the position forward to the next pixel inside the requested area, feeding skipped pixels to the predictor
		private void advanceToArea(byte[] data, int[] start, long availableBits, int[] column, int[] row) {
			// Inside the area, this position becomes the resync target, so the caller converts
			// from here.
			if (this.sink.contains(column[0], row[0])) {
				this.resyncPosition = this.bitPosition;
			} else {
				// A target still ahead is kept. Otherwise the next entry point is chosen: the
				// top-left of the area when above it, this row's left edge when left of it, the
				// next row's left edge when past the right edge, and the end of the image after
				// the last area row.
				if (this.bitPosition >= this.resyncPosition) {
					if (row[0] < this.sink.getTop()) {
						this.resyncPosition = this.sink.getTop() * this.stride + this.sink.getLeft() * this.sampleBits;
					} else if (row[0] >= this.sink.getBottom()) {
						this.resyncPosition = this.height * this.stride;
					} else if (column[0] < this.sink.getLeft()) {
						this.resyncPosition = row[0] * this.stride + this.sink.getLeft() * this.sampleBits;
					} else if (row[0] + 1 == this.sink.getBottom()) {
						this.resyncPosition = this.height * this.stride;
					} else {
						this.resyncPosition = (row[0] + 1) * this.stride + this.sink.getLeft() * this.sampleBits;
					}
				}

				// Moves forward by whole rows first, never past the target. Example: area left 2,
				// top 1, 8-bit pixels and a 32-bit stride, starting at 0 with 64 bits: the target
				// is 48, which is row 1, column 2.
				long target = MathUtils.min(this.bitPosition + availableBits / this.stride * this.stride,
						this.resyncPosition);
				long remainingBits = availableBits - (target - this.bitPosition);
				// If the leftover bits cross a row boundary, the position first moves to the next
				// row start, capped at the target.
				if (target % this.stride + remainingBits >= this.stride) {
					long rowStart = MathUtils.min(target + (this.stride - target % this.stride), this.resyncPosition);
					remainingBits -= rowStart - target;
					target = rowStart;
				}

				// The remaining bits move the position only by whole pixels and never past the
				// target; start then advances by the same number of bytes.
				long newPosition = MathUtils.min(target + remainingBits / this.sampleBits * this.sampleBits,
						this.resyncPosition);
				int newRow = (int) (newPosition / this.stride);
				int newColumn = (int) (newPosition % this.stride / this.sampleBits);
				int byteDelta = (int) (newPosition / 8L - this.bitPosition / 8L);
				start[0] += byteDelta;
				// Predictor sums matter only when the new position lies inside the area with
				// pixels to its left. Those pixels are then replayed through skipPixels: from the
				// row start after a row change, otherwise from the old column.
				if (newRow >= this.sink.getTop() && newRow < this.sink.getBottom() && newColumn < this.sink.getRight()
						&& newColumn > 0) {
					if (row[0] < newRow) {
						// In the example above, the new row starts 2 bytes back, so the predictor
						// is reset and 2 pixels are replayed from there.
						int rowBytes = (int) ((newPosition - newRow * this.stride) / 8L);
						this.resetPredictor();
						this.skipPixels(data, start[0] - rowBytes, 0, newColumn);
					} else {
						if (column[0] == 0) {
							this.resetPredictor();
						}

						this.skipPixels(data, start[0] - byteDelta, (int) (this.bitPosition % 8L),
								newColumn - column[0]);
					}
				}

				column[0] = newColumn;
				row[0] = newRow;
				this.bitPosition = newPosition;
			}
		}

		/**
		 * Whole pixels left in data[start..end) after the bit offset, limited to the area's right
		 * edge.
		 */
		private int countPixelsInArea(long start, long end, long bitOffset, int column) {
			return MathUtils.min((int) (((end - start) * 8L - bitOffset) / this.sampleBits),
					this.sink.getRight() - column);
		}

		/**
		 * Records what convertBytes could not convert. Nothing left clears the state. A partial
		 * pixel is either dropped or copied. Whole pixels that did not fit in colors are kept by
		 * reference.
		 */
		private void savePending(byte[] data, int start, int end, int bitOffset, long availableBits, int column,
				int row) {
			if (end == start) {
				this.pending = null;
				this.pendingLength = 0;
				this.pendingOffset = 0;
				this.pendingRow = 0;
				this.pendingBits = 0L;
			} else if (availableBits < this.sampleBits) {
				// A partial pixel above the area, below it, or right of it will never be output.
				// It is dropped, and skipBits is set to the bytes left in its row.
				if (!this.sink.isEmpty() && !this.sink.contains(column, row)
						&& (row < this.sink.getTop() || row >= this.sink.getBottom() || column >= this.sink.getRight())) {
					this.bitPosition += availableBits;
					this.skipBits = (int) ((this.stride - this.bitPosition % this.stride) / 8L);
					this.pending = null;
					this.pendingLength = 0;
					this.pendingOffset = 0;
					this.pendingRow = 0;
					this.pendingBits = 0L;
				} else {
					// The partial pixel is copied, because the caller may reuse its buffer before
					// the next convert completes it.
					this.pendingLength = (int) ((long) end - start);
					this.pending = new byte[this.pendingLength];

					for (int index = 0; index < this.pendingLength; ++index) {
						this.pending[index] = data[start++];
					}

					this.pendingOffset = 0;
					this.pendingRow = bitOffset;
					this.pendingBits = availableBits;
				}
			} else if (availableBits >= this.sampleBits) {
				// Keeps a reference to the caller's array instead of a copy, with pendingLength as
				// the end index, so that array must stay unchanged until fillLeftValues runs.
				this.pendingLength = end;
				this.pending = data;
				this.pendingOffset = start;
				this.pendingRow = bitOffset;
				this.pendingBits = availableBits;
			}
		}
	}
}
