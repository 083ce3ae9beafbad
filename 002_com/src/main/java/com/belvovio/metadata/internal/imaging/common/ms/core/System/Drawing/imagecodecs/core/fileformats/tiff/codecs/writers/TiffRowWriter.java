/*
 * Turns packed ARGB int samples into TIFF strip bytes, choosing a row encoder from the bits per
 * sample, photometric value, predictor and palette in the options. createEncoder picks the encoder
 * once. Callers then call encode repeatedly with sample arrays of any length, because RowEncoder
 * keeps its byte position, bit position, samples left in the strip and rows left between calls.
 * Subclasses only write one chunk of samples at the current position. The base class decides when
 * a strip is complete, hands the filled part of the buffer to the sink and reports how many rows
 * were finished.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.common.ms.System.ShortBytes;
import com.belvovio.metadata.internal.imaging.common.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.Arrays2;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ByteArrays;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.Palette;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.TableReader;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;
import com.belvovio.metadata.internal.imaging.common.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.Dimensions;

import java.awt.Color;

/**
 * Class that helps writing rows of tiff pixel data. Needs to know the rows count and the size of a row.
 */
public abstract class TiffRowWriter extends Dimensions {
	protected TiffRowWriter(TiffOptions options, int width, int height) {
		super(options, width, height);
	}

	protected static RowEncoder createEncoder(TiffOptions options, int width, int height, int rowsPerStrip) {
		int predictorValue = options.getPredictor();

		RowEncoder imagePixelFormat = null;
		final int[] bitsPerSamples = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		if (bitsPerSamples == null) {
			throw new ArgumentException("TiffImageException: The bits per sample are not specified");
		}

		ColorPalette colorPalette;
		int photometricValue = options.getPhotometric();
		if (bitsPerSamples.length == 1) {
			colorPalette = options.getColorPalette();

			// Photometric 3 means indices into the caller's palette, so without one there is
			// nothing to map colors to.
			if ((photometricValue == 3) && (colorPalette == null)) {
				throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
			}

			if (photometricValue != 3) {
				switch (bitsPerSamples[0]) {
					case 1: {
						// With photometric 1, index 0 is black. Any other value puts white at
						// index 0 and black at index 1, so a bit set to 1 means black.
						if (photometricValue != 1) {
							colorPalette = new Palette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB(),});
						} else {
							colorPalette = new Palette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB(),});
						}

						break;
					}
					// 16-bit gray also gets the 8-bit gray palette. The photometric 0 flag passed
					// to it selects the inverted ordering.
					case 16:
					case 8: {
						colorPalette = Arrays2.grayscalePalette8((photometricValue == 0));
						break;
					}
					case 4: {
						colorPalette = Arrays2.grayscalePalette4((photometricValue == 0));
						break;
					}
				}
			}

			// With predictor 2 and a single sample, only 8 bits is accepted. Any other depth
			// leaves the encoder null and ends in the exception below.
			if (predictorValue == 2) {
				if ((bitsPerSamples[0] & 0xFFFF) == 8) {
					imagePixelFormat = new GrayDeltaEncoder(width, height, colorPalette);
				}
			} else {
				switch (bitsPerSamples[0]) {
					case 1: {
						imagePixelFormat = new Palette1BitEncoder(width, height, rowsPerStrip, colorPalette);
						break;
					}
					case 4: {
						imagePixelFormat = new Palette4BitEncoder(width, height, rowsPerStrip, colorPalette);
						break;
					}
					case 16:
						// A 16-bit palettized image writes the raw palette index. Otherwise the
						// 8-bit gray index is stretched to 16 bits.
						if (photometricValue == 3) {
							imagePixelFormat = new WidePaletteEncoder(width, height, rowsPerStrip, colorPalette);
						} else {
							imagePixelFormat = new PaletteEncoder16(width, height, rowsPerStrip, colorPalette);
						}

						break;
					case 8:
						imagePixelFormat = new PaletteByteEncoder(width, height, rowsPerStrip, colorPalette);
						break;
				}
			}
		} else {
			if (bitsPerSamples.length == 3) {
				if (((bitsPerSamples[0] & 0xFFFF) == 8) && ((bitsPerSamples[1] & 0xFFFF) == 8) &&
						((bitsPerSamples[2] & 0xFFFF) == 8)) {
					if (predictorValue == 2) {
						imagePixelFormat = new RgbPredictorEncoder(width, height);
					} else {
						imagePixelFormat = new RgbEncoder(width, height, rowsPerStrip);
					}
				}
			} else {
				// Four or more samples are accepted only if all are 8 bits. The sample count
				// becomes the byte stride per pixel, while bitsPerPixel comes from the options.
				if (bitsPerSamples.length >= 4) {
					boolean allEights = true;
					for (int i : bitsPerSamples) {
						if ((i & 0xFFFF) != 8) {
							allEights = false;
							break;
						}
					}

					if (allEights) {
						if (predictorValue == 2) {
							imagePixelFormat = new RgbaPredictorEncoder(width, height, bitsPerPixel, bitsPerSamples.length);
						} else {
							imagePixelFormat = new RgbaEncoder(width, height, rowsPerStrip, bitsPerSamples.length,
									bitsPerPixel);
						}
					}
				}
			}
		}

		// Reached for any unsupported combination. For example, bits {8, 16} give
		// "TiffImageException: Unsupported bits per sample 8, 16 count.".
		if (imagePixelFormat == null) {
			String ms = "TiffImageException: Unsupported bits per sample ";
			for (int i = 0; i < bitsPerSamples.length; i++) {
				ms = StringHelper.appendObject(ms, ValueConverter.cloneValue(bitsPerSamples[i]));
				if (i < (bitsPerSamples.length - 1)) {
					ms = StringHelper.concat(ms, ", ");
				}
			}

			String msg = StringHelper.concat(ms, " count.");
			throw new InvalidOperationException(msg);
		}

		return imagePixelFormat;
	}

	protected abstract static class RowEncoder {
		protected final byte[] buffer;
		private final int bitsPerPixel;
		protected final int width;
		private int rowsLeft;
		/**
		 * 7 is the most significant bit of the current byte. The 1-bit and 4-bit encoders move it
		 * down as they fill the byte and reset it to 7 when the byte is full.
		 */
		protected int bitPos = 7;
		protected int rowSamplesLeft;
		protected int bufferPos;
		private int rowsPerStrip;

		protected RowEncoder(int width, int rows, int rowsPerStrip, int bitsPerPixel) {
			this.bitsPerPixel = bitsPerPixel;
			this.width = width;
			this.rowsPerStrip = rowsPerStrip;
			this.rowsLeft = rows;

			// When a row does not end on a byte boundary, each strip holds one row so every row
			// starts on a fresh byte. For example, width 10 at 1 bit is 10 bits, so rowsPerStrip
			// becomes 1 and the buffer is 2 bytes.
			boolean b = ((width * bitsPerPixel) % 8) != 0;
			if (b) {
				this.rowsPerStrip = 1;
			}

			// The first strip may be shorter than rowsPerStrip. With 5 rows and rowsPerStrip 8, it
			// holds 5 * width samples.
			rowSamplesLeft = MathHelper.min(rowsLeft, this.rowsPerStrip) * width;
			// Row bytes are rounded up and multiplied by the rows in a strip. Width 3 at 24 bits
			// gives 9 bytes per row.
			buffer = ByteArrays.allocateBytes((((width * bitsPerPixel) + 7) / 8) * this.rowsPerStrip);

			// Requires room for at least one sample. A width of 0 gives an empty buffer and ends
			// here.
			if ((buffer.length * 8 / bitsPerPixel) == 0) {
				throw new ImageFormatException("The buffer allocated is too small. Cannot continue execution.");
			}
		}

		public void encode(int[] samples, RowSink sink) {
			int sourcePos = 0;
			int samplesLeft = samples.length;
			int bufferLen = buffer.length;
			int count = this.nextCount(samplesLeft - sourcePos);

			while (count > 0) {
				this.encodeSamples(samples, sourcePos, count);

				sourcePos += count;
				rowSamplesLeft -= count;
				// Counts the free bits after the bits already used in the current byte, divided by
				// the sample size. For 1 bit per pixel, a 2-byte buffer, bufferPos 1 and bitPos 4:
				// (1*8 - 3) / 1 = 5.
				int canProcessSamples = ((bufferLen - bufferPos) * 8 - (7 - bitPos)) / bitsPerPixel;
				if ((rowSamplesLeft == 0) || (canProcessSamples == 0)) {
					// A partly filled last byte of a strip must be counted, so bufferPos is
					// advanced before the buffer is passed on.
					if ((rowSamplesLeft == 0) && (bitPos != 7)) {
						bufferPos++;
					}

					sink.processBuffer(buffer, bufferPos);
					if (rowSamplesLeft == 0) {
						// The last strip can be short. With 3 rows left and rowsPerStrip 8,
						// finishRows(3) is reported.
						int finished = MathHelper.min(rowsLeft, rowsPerStrip);
						sink.finishRows(finished);
						rowsLeft -= finished;
						// Becomes 0 once every row is done. nextCount then returns 0, and any
						// further samples are not encoded.
						rowSamplesLeft = width * MathHelper.min(rowsLeft, rowsPerStrip);
						bitPos = 7;
					} else {
						// keep the partially filled byte at the start of the buffer
						if ((bufferPos > 0) && (bufferPos < bufferLen) && (bitPos < 7)) {
							buffer[0] = buffer[bufferPos];
						}
					}

					// The next strip is written from the start of the same buffer. The sub-byte
					// encoders read the old byte and overwrite only their bits.
					bufferPos = 0;
				}

				count = this.nextCount(samplesLeft - sourcePos);
			}
		}

		protected abstract void encodeSamples(int[] samples, int i, int count);

		// samples that fit into the rest of the buffer, limited by the input and the current strip
		private int nextCount(int samplesLeft) {
			// For RGB with width 4 and rowsPerStrip 2, the buffer has 24 bytes. At bufferPos 15
			// there is room for (9*8 - 0) / 24 = 3 samples; with 3 samples left in the strip, the
			// chunk is 3.
			int samplesToFill = ((buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerPixel;
			return MathHelper.min(MathHelper.min(samplesLeft, samplesToFill), rowSamplesLeft);
		}
	}

	private static class PaletteEncoder16 extends RowEncoder {
		private final ColorPalette palette;

		public PaletteEncoder16(int width, int rows, int rowsPerStrip, ColorPalette palette) {
			super(width, rows, rowsPerStrip, 16);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];
				// Multiplying by 257 stretches an 8-bit index over the 16-bit range: 255 becomes
				// 65535 and 1 becomes 257.
				int color = (palette.getNearestColorIndex(pixel) & 0xFF) * 257;

				TableReader.writeShort(color, buffer, bufferPos);
				bufferPos += 2;
			}
		}
	}

	private static class RgbEncoder extends RowEncoder {
		public RgbEncoder(int width, int rows, int rowsPerStrip) {
			super(width, rows, rowsPerStrip, 24);
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];
				// Alpha is dropped. Three bytes per pixel match the 24 bits per pixel given to the
				// base class.
				byte r = (byte) (pixel >> 16 & 0xFF);
				byte g = (byte) (pixel >> 8 & 0xFF);
				byte b = (byte) (pixel & 0xFF);

				buffer[bufferPos++] = r;
				buffer[bufferPos++] = g;
				buffer[bufferPos++] = b;
			}
		}
	}

	private static class RgbaEncoder extends RowEncoder {
		private final int stride;

		public RgbaEncoder(int width, int rows, int rowsPerStrip, int stride, int bitsPerPixel) {
			super(width, rows, rowsPerStrip, bitsPerPixel);
			this.stride = stride;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];
				byte a = (byte) (pixel >> 24);
				byte r = (byte) (pixel >> 16 & 0xFF);
				byte g = (byte) (pixel >> 8 & 0xFF);
				byte b = (byte) (pixel & 0xFF);

				// Bytes are written in R, G, B, A order. Only the first four bytes of each stride
				// are written here, and bufferPos moves by the full sample count.
				buffer[bufferPos] = r;
				buffer[bufferPos + 1] = g;
				buffer[bufferPos + 2] = b;
				buffer[bufferPos + 3] = a;

				bufferPos += stride;
			}
		}
	}

	private static class RgbaPredictorEncoder extends PredictorEncoderBase {
		private final int stride;

		public RgbaPredictorEncoder(int width, int rows, int bitsPerPixel, int stride) {
			super(width, rows, bitsPerPixel);
			this.stride = stride;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];
				byte a = (byte) (pixel >> 24);
				byte r = (byte) (pixel >> 16 & 0xFF);
				byte g = (byte) (pixel >> 8 & 0xFF);
				byte b = (byte) (pixel & 0xFF);

				// Differences wrap modulo 256. R 10 after 20 gives (byte) -10, which is 0xF6. The
				// first pixel of a row is compared with 0, so its value is stored unchanged.
				buffer[bufferPos] = (byte) ((r & 0xFF) - (prevR & 0xFF));
				buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevG & 0xFF));
				buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevB & 0xFF));
				buffer[bufferPos + 3] = (byte) ((a & 0xFF) - (prevA & 0xFF));

				bufferPos += stride;

				prevA = a;
				prevR = r;
				prevG = g;
				prevB = b;
			}

			// This runs before the base class subtracts length from rowSamplesLeft. A zero result
			// therefore means this chunk ends the row, and the next pixel starts again from 0.
			resetPrevious(length);
		}
	}

	private static class RgbPredictorEncoder extends PredictorEncoderBase {
		public RgbPredictorEncoder(int width, int rows) {
			super(width, rows, 24);
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];

				byte r = (byte) (pixel >> 16 & 0xFF);
				byte g = (byte) (pixel >> 8 & 0xFF);
				byte b = (byte) (pixel & 0xFF);

				buffer[bufferPos] = (byte) ((r & 0xFF) - (prevR & 0xFF));
				buffer[bufferPos + 1] = (byte) ((g & 0xFF) - (prevG & 0xFF));
				buffer[bufferPos + 2] = (byte) ((b & 0xFF) - (prevB & 0xFF));
				bufferPos += 3;

				prevR = r;
				prevG = g;
				prevB = b;
			}

			resetPrevious(length);
		}
	}

	/**
	 * Writes each channel as the difference to the previous pixel of the row; the previous values
	 * are cleared when a row ends.
	 */
	private abstract static class PredictorEncoderBase extends RowEncoder {
		protected byte prevR;
		protected byte prevG;
		protected byte prevB;
		protected byte prevA;

		/**
		 * Predictor rows depend on the pixel before them in the same row, so every strip is
		 * exactly one row.
		 */
		protected PredictorEncoderBase(int width, int rows, int bitsPerPixel) {
			super(width, rows, 1, bitsPerPixel);
			this.rowSamplesLeft = width;
		}

		protected void resetPrevious(int length) {
			if ((rowSamplesLeft - length) == 0) {
				prevA = 0;
				prevR = 0;
				prevG = 0;
				prevB = 0;
			}
		}
	}

	private static class GrayDeltaEncoder extends RowEncoder {
		private final ColorPalette palette;
		private byte previous;

		public GrayDeltaEncoder(int width, int rows, ColorPalette palette) {
			super(width, rows, 1, 8);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];
				// The deltas are taken between palette indices, not gray values. Indices 5 then 3
				// are stored as 5, then 0xFE.
				byte index = (byte) this.palette.getNearestColorIndex(pixel);
				buffer[bufferPos++] = (byte) ((index & 0xFF) - (previous & 0xFF));
				previous = index;
			}

			// Same end-of-row test as resetPrevious: the next row starts its differences from 0.
			if ((rowSamplesLeft - length) == 0) {
				previous = 0;
			}
		}
	}

	private static class PaletteByteEncoder extends RowEncoder {
		private final ColorPalette palette;

		public PaletteByteEncoder(int width, int rows, int rowsPerStrip, ColorPalette palette) {
			super(width, rows, rowsPerStrip, 8);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];

				// The nearest palette index is stored in one byte. Only its low 8 bits are kept.
				byte index = (byte) this.palette.getNearestColorIndex(pixel);
				buffer[bufferPos++] = index;
			}
		}
	}

	private static class Palette1BitEncoder extends RowEncoder {
		private final ColorPalette palette;

		public Palette1BitEncoder(int width, int rows, int rowsPerStrip, ColorPalette palette) {
			super(width, rows, rowsPerStrip, 1);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			while (length > 0) {
				// bitPos + 1 is the number of free bits in the current byte. With bitPos 7 and 10
				// samples, the chunks are 8 and then 2.
				int pixels = MathHelper.min(bitPos + 1, length);

				// Starts from the byte already in the buffer so earlier bits of a partly filled
				// byte are kept. Each bit is set or cleared explicitly because the buffer still
				// holds the previous strip.
				byte oldValue = buffer[bufferPos];
				for (int i = 0; i < pixels; i++) {
					int pixel = samples[start++];
					int index = palette.getNearestColorIndex(pixel);
					byte pos = (byte) (1 << bitPos);

					// Only index 1 sets the bit. Every other index clears it.
					if (index == 1) {
						oldValue = (byte) ((oldValue) | (pos));
					} else {
						oldValue = (byte) ((((byte) (oldValue & 0xFF)) & (~((byte) (pos)) & 0xFF)));
					}

					bitPos--;
				}

				buffer[bufferPos] = (byte) (oldValue);
				length -= pixels;

				if (bitPos < 0) {
					bitPos = 7;
					bufferPos++;
				}
			}
		}
	}

	private static class Palette4BitEncoder extends RowEncoder {
		private final ColorPalette palette;

		public Palette4BitEncoder(int width, int rows, int rowsPerStrip, ColorPalette palette) {
			super(width, rows, rowsPerStrip, 4);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			while (length > 0) {
				// (bitPos + 1) / 4 gives 2 nibbles at bitPos 7 and 1 at bitPos 3.
				int pixels = MathHelper.min((bitPos + 1) / 4, length);

				byte oldValue = buffer[bufferPos];
				for (int i = 0; i < pixels; i++) {
					int pixel = samples[start++];
					int index = this.palette.getNearestColorIndex(pixel);
					// An offset of 4 targets the high nibble and 0 the low nibble. bitPos goes 7,
					// then 3, then -1, which moves to the next byte.
					int offs = bitPos - 3;

					// Clears the target nibble of the existing byte, then ORs in the index shifted
					// into place.
					oldValue = (byte) ((((byte) (oldValue & 0xFF)) & (((byte) ~((byte) (0xF << offs)))))
							| ((byte) (index << offs)));
					bitPos -= 4;
				}

				buffer[bufferPos] = oldValue;
				length -= pixels;

				if (bitPos < 0) {
					bitPos = 7;
					bufferPos++;
				}
			}
		}
	}

	private static class WidePaletteEncoder extends RowEncoder {
		private final ColorPalette palette;

		public WidePaletteEncoder(int width, int rows, int rowsPerStrip, ColorPalette palette) {
			super(width, rows, rowsPerStrip, 16);
			if (palette == null) {
				throw new ArgumentNullException("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void encodeSamples(int[] samples, int start, int length) {
			for (int i = 0; i < length; i++) {
				int pixel = samples[start++];

				// The index is limited to 16 bits. The two bytes from ShortBytes.toBytes are
				// copied in the order that method returns them.
				byte[] bytes = ShortBytes.toBytes(this.palette.getNearestColorIndex(pixel) & 0xFFFF);
				ArrayFactory.copy(bytes, 0, buffer, bufferPos, 2);
				bufferPos += 2;
			}
		}
	}
}
