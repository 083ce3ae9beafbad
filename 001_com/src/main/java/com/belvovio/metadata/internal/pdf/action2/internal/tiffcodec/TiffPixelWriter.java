/*
 * Encodes decoded ARGB pixel values into uncompressed TIFF strip bytes. createWriter reads the
 * options' bits per sample, photometric interpretation and predictor, and returns a RowPacker
 * subclass: index writers for one sample, RGB writers for three 8-bit samples, and four-byte
 * writers for four or more 8-bit samples, with horizontal-difference variants when the predictor
 * is 2. The caller pushes pixels through RowPacker.encode, which can be called repeatedly with any
 * slice of the image because the packer keeps its buffer, bit position and remaining sample and
 * row counts between calls. When a strip is complete, or the buffer has no room for another
 * sample, the buffer and its filled length go to the ItemDictionary sink, followed by the strip's
 * row count once the strip is complete.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.tiffcodec;

import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.BigEndianConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.ColorMapData;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.Palettes;
import com.belvovio.metadata.internal.pdf.action2.internal.imagecore.ColorPalette2;
import com.belvovio.metadata.internal.pdf.action2.internal.imagecore.ItemDictionary;
import com.belvovio.metadata.internal.pdf.action2.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.tiff.TiffOptions2;
import com.belvovio.metadata.internal.pdf.action2.internal.codecbase.LineLinker;

import java.awt.Color;

/**
 Provides uncompressed pixel data encoding. 

*/
public abstract class TiffPixelWriter extends LineLinker {

	protected TiffPixelWriter(TiffOptions2 options, int width, int height) {
		super(options, width, height);
	}

	/**
	 * Any layout not matched below leaves writer null and ends in InvalidOperationException2: for
	 * example two samples, a multi-sample layout that is not all 8-bit, or predictor 2 with a
	 * single sample that is not 8 bits.
	 */
	protected static RowPacker createWriter(TiffOptions2 options, int width, int height, int rowsPerStrip) {
		int predictor = options.getPredictor();
		RowPacker writer = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		if (bitsPerSample == null) {
			throw new ArgumentException2("TiffImageException: The bits per sample are not specified");
		}
		int photometricInterpretation = options.getPhotometricInterpretation();
		if (bitsPerSample.length == 1) {
			ColorPalette2 colorMap = options.getColorMap();
			// Photometric interpretation 3 uses the caller's palette; every other interpretation
			// replaces it with a grayscale palette built below.
			if (photometricInterpretation == 3 && colorMap == null) {
				throw new ArgumentException2("TiffImageException: The palette is not defined for palettized tiff image.");
			}
			// for all other interpretation we will construct grayscale palette
			if (photometricInterpretation != 3) {
				switch (bitsPerSample[0]) {
					case 1:
						// Interpretation 1 maps index 0 to black and 1 to white; any other value,
						// 0 included, maps index 0 to white.
						if (photometricInterpretation != 1) {
							colorMap = new ColorMapData(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
						} else {
							colorMap = new ColorMapData(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
						}

						break;
					case 4:
						// The boolean passed to the palette factory is true only for
						// interpretation 0.
						colorMap = Palettes.createGrayscale16Palette(photometricInterpretation == 0);
						break;
					// 16-bit grayscale shares the 256-entry palette; Palette16ShortWriter then
					// widens each 8-bit index to 16 bits.
					case 16:
					case 8:
						colorMap = Palettes.createGrayscale256Palette(photometricInterpretation == 0);
						break;
				}
			}
			// Only an 8-bit single sample has a predictor writer; other depths leave writer null.
			if (predictor == 2) {
				// The mask compares only the low 16 bits of each bits-per-sample value.
				if ((bitsPerSample[0] & 65535) == 8) {
					writer = new PaletteDeltaWriter8(width, height, colorMap);
				}
			} else {

				switch (bitsPerSample[0]) {
					case 1:
						writer = new PaletteWriter1(width, height, rowsPerStrip, colorMap);
						break;
					case 4:
						writer = new PaletteWriter4(width, height, rowsPerStrip, colorMap);
						break;
					case 8:
						writer = new PaletteWriter8(width, height, rowsPerStrip, colorMap);
						break;
					case 16:
						// A real palette at 16 bits writes the full 16-bit index, while grayscale
						// writes a widened 8-bit index.
						if (photometricInterpretation == 3) {
							writer = new Palette16WideWriter(width, height, rowsPerStrip, colorMap);
						} else {
							writer = new Palette16ShortWriter(width, height, rowsPerStrip, colorMap);
						}

						break;
				}
			}
		} else if (bitsPerSample.length == 3) {
			if ((bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8) {
				if (predictor == 2) {
					writer = new RgbPredictorWriter(width, height);
				} else {
					writer = new RgbWriter(width, height, rowsPerStrip);
				}
			}
		} else if (bitsPerSample.length >= 4) {
			// Every sample must be 8 bits; one other width rejects the layout.
			boolean allEight = true;
			for (int bits : bitsPerSample) {
				if ((bits & 65535) != 8) {
					allEight = false;
					break;
				}
			}
			if (allEight) {
				if (predictor == 2) {
					// bitsPerPixel becomes the packer's bit width per stored pixel, and the sample
					// count becomes the byte step per pixel.
					writer = new RgbaPredictorWriter(width, height, bitsPerPixel, bitsPerSample.length);
				} else {
					writer = new RgbaWriter(width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
				}
			}
		}
		if (writer == null) {
			String message = "TiffImageException: Unsupported bits per sample ";
			// With samples {8, 8} the message ends "...Unsupported bits per sample 8, 8 count.".
			for (int index = 0; index < bitsPerSample.length; index++) {
				message = StringHelper.concat8(message, ValueConverter.cloneIfCloneable(bitsPerSample[index]));
				if (index < bitsPerSample.length - 1) {
					message = StringHelper.concat7(message, ", ");
				}
			}
			message = StringHelper.concat7(message, " count.");
			throw new InvalidOperationException2(message);
		}
		return writer;
	}

	/**
	 * Buffers one strip of packed pixels; subclasses implement packRow, which writes count pixels
	 * starting at bufPos and bitPos and advances them.
	 */
	protected abstract static class RowPacker {
		protected final int width;
		/**
		 * Bits per stored pixel, not per channel: 24 for RgbWriter, bitsPerPixel for RgbaWriter.
		 */
		private final int bitsPerSample;
		private int rowsPerStrip;
		private int rowsLeft;
		protected final byte[] buffer;
		/**
		 * Pixels still needed to finish the current strip; encode decrements it after each
		 * packRow.
		 */
		protected int samplesLeft;
		protected int bufPos;
		/**
		 * Next bit to fill in buffer[bufPos], 7 being the most significant; writers that store
		 * whole bytes leave it at 7.
		 */
		protected int bitPos = 7;

		protected RowPacker(int width, int height, int rowsPerStrip, int bitsPerSample) {
			this.bitsPerSample = bitsPerSample;
			this.width = width;
			this.rowsPerStrip = rowsPerStrip;
			rowsLeft = height;
			// A row that does not end on a byte boundary forces one row per strip, so each row
			// starts on a fresh byte; width 10 at 1 bit is such a case.
			boolean isPadded = (width * bitsPerSample) % 8 != 0;
			if (isPadded) {
				this.rowsPerStrip = 1;
			}

			this.samplesLeft = width * MathHelper.min(rowsLeft, this.rowsPerStrip);
			// One strip of byte-rounded rows: width 10 at 4 bits gives 5 bytes per row, so 40
			// bytes with 8 rows per strip.
			buffer = com.belvovio.metadata.internal.pdf.action2.internal.imaging.BufferAllocator.allocate((long) ((((width * bitsPerSample) + 7) / 8) * this.rowsPerStrip));
			// Stops when the buffer cannot hold a single pixel, such as when width is 0.
			if (((buffer.length * 8) / bitsPerSample) == 0) {
				throw new InvalidOperationException2("TiffImageException: The buffer allocated is too small. Cannot continue execution.");
			}
		}

		/**
		 * Example: width 10, height 3, 1 bit gives one row per strip and a 2-byte buffer; 30
		 * pixels pack 10 bits, round up to 2 bytes, write them and a row count of 1, and repeat
		 * three times.
		 */
		public void encode(int[] decoded, ItemDictionary sink) {
			int offset = 0;
			int length = decoded.length;
			int bufferLength = this.buffer.length;
			// The first chunk is bounded by the input, the buffer's free room and the pixels left
			// in the strip.
			int count = capacityFor(length - offset);
			while (count > 0) {
				packRow(decoded, offset, count);
				offset += count;
				samplesLeft -= count;
				// Free room is the unused bits from bufPos on, minus the bits already filled in
				// the current byte, divided by the pixel width.
				int freeSamples = (((bufferLength - bufPos) * 8) - (7 - bitPos)) / bitsPerSample;

				if (samplesLeft == 0 || freeSamples == 0) {
					// A partly filled last byte of a strip still belongs to it, so it is counted
					// before writing.
					if (samplesLeft == 0 && bitPos != 7) {
						bufPos++;
					}
					sink.write(this.buffer, bufPos);
					if (samplesLeft == 0) {
						// The last strip can be shorter: height 10 with 4 rows per strip reports
						// 4, 4 and 2.
						int rowsWritten = MathHelper.min(rowsLeft, rowsPerStrip);
						sink.write(rowsWritten);
						rowsLeft -= rowsWritten;
						samplesLeft = width * MathHelper.min(rowsLeft, rowsPerStrip);

						// The next strip starts on a fresh byte.
						bitPos = 7;
					} else if ((bufPos > 0) && (bufPos < bufferLength)) {
						// A full buffer with a partly filled byte moves that byte to the front, so
						// packing continues in it after bufPos is reset.
						if (bitPos < 7) {
							buffer[0] = buffer[bufPos];
						}
					}
					bufPos = 0;
				}
				count = capacityFor(length - offset);
			}
		}

		protected abstract void packRow(int[] decoded, int offset, int count);

		private int capacityFor(int samplesCount) {
			// Example: 2 bytes, bufPos 1, bitPos 5 at 1 bit gives (8 - 2) / 1 = 6 free slots, then
			// capped by the input and samplesLeft.
			return MathHelper.min(MathHelper.min(samplesCount, (((buffer.length - bufPos) * 8) - (7 - bitPos)) / bitsPerSample), this.samplesLeft);
		}
	}

	/**
	 * Keeps the previous pixel's channels for horizontal differencing and uses one row per strip,
	 * so each strip is one row.
	 */
	private abstract static class PredictorPacker extends RowPacker {
		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;
		protected byte prevAlpha;

		protected PredictorPacker(int width, int height, int bitsPerSample) {
			super(width, height, 1, bitsPerSample);
			// Set again to width, which matches the base value whenever height is at least 1.
			samplesLeft = width;
		}

		// clears the previous pixel once the row is complete
		protected void resetIfRowDone(int samplesCount) {
			// Called before encode subtracts this call's count, so reaching zero here means this
			// call finished the row.
			if (samplesLeft - samplesCount == 0) {
				prevAlpha = 0;
				prevRed = 0;
				prevGreen = 0;
				prevBlue = 0;
			}
		}
	}

	private static class PaletteWriter1 extends RowPacker {
		private final ColorPalette2 palette;

		public PaletteWriter1(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
			super(width, height, rowsPerStrip, 1);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			while (count > 0) {
				// Takes only as many pixels as bits remain in the current byte.
				int chunk = MathHelper.min(bitPos + 1, count);
				byte b = buffer[bufPos];
				for (int j = 0; j < chunk; j++) {
					int index = palette.getColor(decoded[offset++]);
					byte mask = (byte) (1 << bitPos);
					// Palette index 1 sets the bit; any other index clears it.
					if (index == 1) {
						b = (byte) (b & (0xFF & 0xff) | (mask & 0xff));
					} else {
						b = (byte) (b & (0xFF & 0xff) & (byte) (~(mask & 0xff) & 0xFF));
					}
					bitPos--;
				}
				buffer[bufPos] = b;
				count -= chunk;
				if (bitPos < 0) {
					bitPos = 7;
					bufPos++;
				}
			}
		}
	}

	private static class PaletteWriter4 extends RowPacker {
		private final ColorPalette2 palette;

		public PaletteWriter4(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
			super(width, height, rowsPerStrip, 4);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			while (count > 0) {
				// At bitPos 7 two nibbles fit; at bitPos 3 only the low nibble is left.
				int chunk = MathHelper.min((bitPos + 1) / 4, count);
				byte b = buffer[bufPos];
				for (int j = 0; j < chunk; j++) {
					int index = palette.getColor(decoded[offset++]);
					// Shift 4 targets the high nibble and shift 0 the low nibble; the nibble is
					// cleared, then the index is ORed in.
					int shift = bitPos - 3;
					b = (byte) ((byte) (b & (0xFF & 0xff) & (byte) ~(15 << shift)) | (byte) (index << shift));
					bitPos -= 4;
				}
				buffer[bufPos] = b;
				count -= chunk;
				if (bitPos < 0) {
					bitPos = 7;
					bufPos++;
				}
			}
		}
	}

	private static class PaletteWriter8 extends RowPacker {
		private final ColorPalette2 palette;

		public PaletteWriter8(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
			super(width, height, rowsPerStrip, 8);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			// Caches the last lookup within this call, so a run of equal pixels queries the
			// palette once.
			Integer previousIndex = null;
			Byte previousByte = null;
			for (int j = 0; j < count; j++) {
				int value = decoded[offset++];

				byte b;
				if (previousIndex != null && previousIndex == value)
					b = previousByte;
				else
					b = (byte) palette.getColor(value);

				buffer[bufPos++] = b;
				previousIndex = value;
				previousByte = b;
			}
		}
	}

	private static class Palette16ShortWriter extends RowPacker {
		private final ColorPalette2 palette;

		public Palette16ShortWriter(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
			super(width, height, rowsPerStrip, 16);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				// Multiplying by 257 spreads an 8-bit index over 16 bits: 0xAB becomes 0xABAB and
				// 255 becomes 65535.
				BigEndianConverter.writeLowShort((palette.getColor(decoded[offset++]) & 255) * 257, buffer, bufPos);
				bufPos += 2;
			}
		}
	}

	private static class Palette16WideWriter extends RowPacker {
		private final ColorPalette2 palette;

		public Palette16WideWriter(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
			super(width, height, rowsPerStrip, 16);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				// The index is masked to 16 bits and its two bytes from BitConverter are copied
				// into the buffer.
				ArrayHelper.copy(ManagedArray.wrap(BitConverter.getBytesUInt16(palette.getColor(decoded[offset++]) & 65535)), 0, ManagedArray.wrap(buffer), bufPos, 2);
				bufPos += 2;
			}
		}
	}

	private static class PaletteDeltaWriter8 extends RowPacker {
		private final ColorPalette2 palette;
		/**
		 * Index of the previous pixel in the row; 0 at each row start, so the first byte is the
		 * raw index.
		 */
		private byte prevValue;

		public PaletteDeltaWriter8(int width, int height, ColorPalette2 palette) {
			super(width, height, 1, 8);
			if (palette == null) {
				throw new ArgumentNullException3("palette");
			}
			this.palette = palette;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				byte b = (byte) palette.getColor(decoded[offset++]);
				// The difference wraps modulo 256: indices 10, 12, 11 become 10, 2, 255.
				buffer[bufPos++] = (byte) ((b & 0xff) - (prevValue & 0xff));
				prevValue = b;
			}
			// Rows are one per strip here, so samplesLeft minus count reaching zero marks the
			// row's end.
			if (samplesLeft - count == 0) {
				prevValue = 0;
			}
		}
	}

	private static class RgbWriter extends RowPacker {
		public RgbWriter(int width, int height, int rowsPerStrip) {
			super(width, height, rowsPerStrip, 24);
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				int value = decoded[offset++];
				// Stores red, green and blue from bits 16-23, 8-15 and 0-7; the top byte is not
				// written.
				byte b = (byte) ((value >> 16) & 0xFF);
				byte b1 = (byte) ((value >> 8) & 0xFF);
				byte b2 = (byte) (value & 0xFF);
				buffer[bufPos++] = b;
				buffer[bufPos++] = b1;
				buffer[bufPos++] = b2;
			}
		}
	}

	private static class RgbaWriter extends RowPacker {
		private final int bytesPerPixel;

		/**
		 * createWriter passes the sample count as bytesPerPixel and the bits per pixel as the
		 * packer's bit width.
		 */
		public RgbaWriter(int width, int height, int rowsPerStrip, int bytesPerPixel, int bitsPerSample) {
			super(width, height, rowsPerStrip, bitsPerSample);
			this.bytesPerPixel = bytesPerPixel;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				int value = decoded[offset++];
				byte b = (byte) ((value >> 24) & 0xFF);
				byte b1 = (byte) ((value >> 16) & 0xFF);
				byte b2 = (byte) ((value >> 8) & 0xFF);
				byte b3 = (byte) (value & 0xFF);
				// Output order is red, green, blue, then the top byte of the value last.
				buffer[bufPos] = b1;
				buffer[bufPos + 1] = b2;
				buffer[bufPos + 2] = b3;
				buffer[bufPos + 3] = b;
				// With more than four 8-bit samples the step skips the extra bytes of each pixel
				// rather than writing them.
				bufPos += this.bytesPerPixel;
			}
		}
	}

	private static class RgbaPredictorWriter extends PredictorPacker {
		private final int channels;

		public RgbaPredictorWriter(int width, int height, int bitsPerSample, int channels) {
			super(width, height, bitsPerSample);
			this.channels = channels;
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				int value = decoded[offset++];
				byte b = (byte) ((value >> 24) & 0xFF);
				byte b1 = (byte) ((value >> 16) & 0xFF);
				byte b2 = (byte) ((value >> 8) & 0xFF);
				byte b3 = (byte) (value & 0xFF);
				// Each channel minus the previous pixel's, modulo 256: red 200 then 190 stores 246
				// for the second pixel.
				buffer[bufPos] = (byte) ((b1 & 0xff) - (prevRed & 0xff));
				buffer[bufPos + 1] = (byte) ((b2 & 0xff) - (prevGreen & 0xff));
				buffer[bufPos + 2] = (byte) ((b3 & 0xff) - (prevBlue & 0xff));
				buffer[bufPos + 3] = (byte) ((b & 0xff) - (prevAlpha & 0xff));
				bufPos += this.channels;
				prevAlpha = b;
				prevRed = b1;
				prevGreen = b2;
				prevBlue = b3;
			}
			// Clears the previous pixel only when this call completes the row, so a row split
			// across encode calls keeps its chain.
			resetIfRowDone(count);
		}
	}

	private static class RgbPredictorWriter extends PredictorPacker {
		public RgbPredictorWriter(int width, int height) {
			super(width, height, 24);
		}

		@Override
		protected void packRow(int[] decoded, int offset, int count) {
			for (int j = 0; j < count; j++) {
				int value = decoded[offset++];
				byte b = (byte) ((value >> 16) & 0xFF);
				byte b1 = (byte) ((value >> 8) & 0xFF);
				byte b2 = (byte) (value & 0xFF);
				// Same per-channel differencing as the four-byte predictor, over red, green and
				// blue only.
				buffer[bufPos] = (byte) ((b & 0xff) - (prevRed & 0xff));
				buffer[bufPos + 1] = (byte) ((b1 & 0xff) - (prevGreen & 0xff));
				buffer[bufPos + 2] = (byte) ((b2 & 0xff) - (prevBlue & 0xff));
				bufPos += 3;
				prevRed = b;
				prevGreen = b1;
				prevBlue = b2;
			}
			resetIfRowDone(count);
		}
	}
}
