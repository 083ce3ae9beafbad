/*
 * Converts ARGB pixel arrays into packed TIFF sample bytes and feeds them to a buffer processor
 * chunk by chunk. createPacker picks a SamplePacker subclass from the bits per sample, the
 * photometric interpretation and the predictor, and builds a fixed palette for single-sample
 * images that are not palettized. SamplePacker.pack owns the buffer and the row bookkeeping. It
 * lets a subclass write as many samples as fit, flushes when a chunk of rows is done or the buffer
 * is full, and reports finished rows. Subclasses only write at byteIndex and bitIndex. The delta
 * packers subtract the previous pixel within a row and reset at each row end.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.encoding;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.BinaryWriterUtil;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.FixedPalette;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.Resolution;

import java.awt.Color;

public abstract class TiffPixelPacker extends com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.Dimensions
{
	protected TiffPixelPacker(com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions options, int width, int height)
	{
		super(options, width, height);
	}

	/**
	 * Throws when bits per sample are missing, when a palettized image has no palette, or when no
	 * packer matches. The last message lists every sample size.
	 */
	protected static TiffPixelPacker.SamplePacker createPacker(com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions options, int width, int height, int rowsPerChunk)
	{
		int predictor = options.getPredictor();
		TiffPixelPacker.SamplePacker packer = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		if (bitsPerSample == null)
		{
			throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.InvalidValueException("TiffImageException: The bits per sample are not specified");
		}
		else
		{
			int photometric = options.getPhotometricInterpretation();
			if (bitsPerSample.length == 1)
			{
				com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette = options.getPalette();
				// Photometric 3 is TIFF palette colour, and only that case must carry a palette in
				// the options.
				if (photometric == 3 && palette == null)
				{
					throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.InvalidValueException("TiffImageException: The palette is not defined for palettized tiff image.");
				}

				if (photometric != 3)
				{
					switch (bitsPerSample[0])
					{
						case 1:
							// For 1-bit data, photometric 1 (BlackIsZero) maps index 0 to black.
							// Any other value maps index 0 to white.
							if (photometric != 1)
							{
								palette = new FixedPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
							}
							else
							{
								palette = new FixedPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
							}
							break;
						case 4:
							// The 4-bit and 8/16-bit palettes are built with a flag that is true
							// only for photometric 0 (WhiteIsZero).
							palette = Resolution.create4Bit(photometric == 0);
							break;
						case 8:
						case 16:
							palette = Resolution.create8Bit(photometric == 0);
							break;
						// Other sizes keep the palette from the options. The second switch then
						// builds no packer, and the unsupported-size error follows.
						default:
							break;
					}
				}

				// Predictor 2 (horizontal differencing) is handled for one sample only at 8 bits.
				// Other sizes leave packer null.
				if (predictor == 2)
				{
					// Only the low 16 bits of each size are compared.
					if ((bitsPerSample[0] & '\uffff') == 8)
					{
						packer = new TiffPixelPacker.PaletteDeltaPacker(width, height, palette);
					}
				}
				else
				{
					switch (bitsPerSample[0])
					{
						case 1:
							packer = new TiffPixelPacker.Palette1Packer(width, height, rowsPerChunk, palette);
							break;
						case 4:
							packer = new TiffPixelPacker.Palette4Packer(width, height, rowsPerChunk, palette);
							break;
						case 8:
							packer = new TiffPixelPacker.Palette8Packer(width, height, rowsPerChunk, palette);
							break;
						case 16:
							// Palettized 16-bit data writes the raw index through uint16ToBytes.
							// Other 16-bit data writes the index scaled by 257.
							if (photometric == 3)
							{
								packer = new TiffPixelPacker.Palette16BigEndianPacker(width, height, rowsPerChunk, palette);
							}
							else
							{
								packer = new TiffPixelPacker.Palette16Packer(width, height, rowsPerChunk, palette);
							}
							break;
					}
				}
			}
			else if (bitsPerSample.length == 3)
			{
				// Three samples are supported only when all of them are 8 bits.
				if ((bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8)
				{
					if (predictor == 2)
					{
						packer = new TiffPixelPacker.RgbDeltaPacker(width, height);
					}
					else
					{
						packer = new TiffPixelPacker.RgbPacker(width, height, rowsPerChunk);
					}
				}
			}
			else if (bitsPerSample.length >= 4)
			{
				boolean allSame = true;

				for (int bits : bitsPerSample)
				{
					if ((bits & '\uffff') != 8)
					{
						allSame = false;
						break;
					}
				}

				if (allSame)
				{
					if (predictor == 2)
					{
						packer = new TiffPixelPacker.RgbaDeltaPacker(width, height, bitsPerPixel, bitsPerSample.length);
					}
					else
					{
						packer = new TiffPixelPacker.RgbaPacker(width, height, rowsPerChunk, bitsPerSample.length, bitsPerPixel);
					}
				}
			}

			if (packer == null)
			{
				String message = "TiffImageException: Unsupported bits per sample ";

				for (int index = 0; index < bitsPerSample.length; ++index)
				{
					message = StringFormatter.append(message, bitsPerSample[index]);
					if (index < bitsPerSample.length - 1)
					{
						message = StringFormatter.concat(message, ", ");
					}
				}

				String fullMessage = StringFormatter.concat(message, " count.");
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ImageFormatException(fullMessage);
			}
			else
			{
				return packer;
			}
		}
	}

	/**
	 * Owns one output buffer sized for rowsPerChunk rows and counts the rows and samples still
	 * due. Here bitsPerSample is the bit size of one pixel unit, for example 24 for RGB.
	 */
	protected abstract static class SamplePacker
	{
		private final int bitsPerSample;
		protected final int width;
		protected final byte[] buffer;
		private int rowsLeft;
		/**
		 * Samples left before the current chunk of rows is complete.
		 */
		protected int samplesLeft;
		private int rowsPerChunk;
		protected int byteIndex;
		/**
		 * Bit write position within buffer[byteIndex], counting down from the most significant
		 * bit. Byte-aligned packers leave it at 7.
		 */
		protected int bitIndex = 7;

		protected SamplePacker(int width, int height, int rowsPerChunk, int bitsPerSample)
		{
			this.bitsPerSample = bitsPerSample;
			this.width = width;
			this.rowsPerChunk = rowsPerChunk;
			this.rowsLeft = height;
			// A row that does not end on a byte boundary forces one row per chunk, so each row
			// starts in a fresh byte. For example, width 10 at 1 bit gives 10 bits, so
			// rowsPerChunk becomes 1.
			if ((width * bitsPerSample) % 8 != 0)
			{
				this.rowsPerChunk = 1;
			}

			this.samplesLeft = MathUtil.min(this.rowsLeft, this.rowsPerChunk) * width;
			// Bytes per row, rounded up, times rowsPerChunk. For example, width 10, 4 bits and 8
			// rows give 5 times 8 = 40 bytes.
			this.buffer = com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ByteArrays.allocate((width * bitsPerSample + 7) / 8 * this.rowsPerChunk);
			// Rejects a buffer that cannot hold even one sample, as happens with width 0.
			if (this.buffer.length * 8 / bitsPerSample == 0)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.errors.TableReader("The buffer allocated is too small. Cannot continue execution.");
			}
		}

		/**
		 * Input may be split across calls, because samplesLeft, rowsLeft and the write position
		 * persist between them.
		 */
		public void pack(int[] pixels, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.BufferProcessor processor)
		{
			int offset = 0;
			int total = pixels.length;
			int bufferLength = this.buffer.length;

			for (int chunk = this.chunkLength(total - offset); chunk > 0; chunk = this.chunkLength(total - offset))
			{
				this.packSamples(pixels, offset, chunk);
				offset += chunk;
				this.samplesLeft -= chunk;
				// Samples that still fit in the free bits, which are the bytes from byteIndex on
				// minus the bits already used in the current byte. For example, a 40-byte buffer
				// with byteIndex 39 and bitIndex 3 at 4 bits gives (8-4)/4 = 1.
				int available = ((bufferLength - this.byteIndex) * 8 - (7 - this.bitIndex)) / this.bitsPerSample;
				if (this.samplesLeft == 0 || available == 0)
				{
					// At the end of a chunk a partly filled byte is counted so it is written,
					// which pads rows to a byte boundary.
					if (this.samplesLeft == 0 && this.bitIndex != 7)
					{
						++this.byteIndex;
					}

					// Only the first byteIndex bytes are handed over. A partly filled byte in the
					// middle of a chunk waits in the buffer.
					processor.write(this.buffer, this.byteIndex);
					if (this.samplesLeft == 0)
					{
						// The last chunk may hold fewer rows. For example, height 10 with 4 rows
						// per chunk reports 4, 4, then 2.
						int step = MathUtil.min(this.rowsLeft, this.rowsPerChunk);
						processor.completeRows(step);
						this.rowsLeft -= step;
						this.samplesLeft = this.width * MathUtil.min(this.rowsLeft, this.rowsPerChunk);
						this.bitIndex = 7;
					}
					else if (this.byteIndex > 0 && this.byteIndex < bufferLength && this.bitIndex < 7)
					{
						// Carry the partly filled byte over to the start of the buffer.
						this.buffer[0] = this.buffer[this.byteIndex];
					}

					// Writing restarts at the start of the buffer after every flush.
					this.byteIndex = 0;
				}
			}

		}

		/**
		 * Smallest of the remaining input, the samples that fit in free space, and samplesLeft.
		 * Zero ends the pack loop.
		 */
		private int chunkLength(int length)
		{
			return MathUtil.min(MathUtil.min(length, ((this.buffer.length - this.byteIndex) * 8 - (7 - this.bitIndex)) / this.bitsPerSample), this.samplesLeft);
		}

		protected abstract void packSamples(int[] pixels, int start, int count);
	}

	/**
	 * Writes the R, G, B and A bytes of each pixel, then moves on by pixelStride, the sample
	 * count.
	 */
	private static class RgbaPacker extends TiffPixelPacker.SamplePacker
	{
		private final int pixelStride;

		public RgbaPacker(int width, int height, int rowsPerChunk, int pixelStride, int bitsPerSample)
		{
			super(width, height, rowsPerChunk, bitsPerSample);
			this.pixelStride = pixelStride;
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				int pixel = pixels[start++];
				// No mask is needed, because the byte cast keeps only the low 8 bits of the
				// shifted value.
				byte alpha = (byte) (pixel >> 24);
				byte red = (byte) (pixel >> 16 & 255);
				byte green = (byte) (pixel >> 8 & 255);
				byte blue = (byte) (pixel & 255);
				this.buffer[this.byteIndex] = red;
				this.buffer[this.byteIndex + 1] = green;
				this.buffer[this.byteIndex + 2] = blue;
				this.buffer[this.byteIndex + 3] = alpha;
				this.byteIndex += this.pixelStride;
			}

		}
	}

	/**
	 * Stores each channel as its difference from the previous pixel, modulo 256. For example, red
	 * 10 after red 250 stores (10-250) as the byte 16.
	 */
	private static class RgbDeltaPacker extends TiffPixelPacker.DeltaPredictorPacker
	{
		public RgbDeltaPacker(int width, int height)
		{
			super(width, height, 24);
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				int pixel = pixels[start++];
				byte red = (byte) (pixel >> 16 & 255);
				byte green = (byte) (pixel >> 8 & 255);
				byte blue = (byte) (pixel & 255);
				this.buffer[this.byteIndex] = (byte) ((red & 255) - (this.prevRed & 255));
				this.buffer[this.byteIndex + 1] = (byte) ((green & 255) - (this.prevGreen & 255));
				this.buffer[this.byteIndex + 2] = (byte) ((blue & 255) - (this.prevBlue & 255));
				this.byteIndex += 3;
				this.prevRed = red;
				this.prevGreen = green;
				this.prevBlue = blue;
			}

			// Called before pack subtracts count from samplesLeft, so samplesLeft - count is zero
			// exactly when this chunk ends the row.
			this.resetPredictor(count);
		}
	}

	private static class RgbPacker extends TiffPixelPacker.SamplePacker
	{
		public RgbPacker(int width, int height, int rowsPerChunk)
		{
			super(width, height, rowsPerChunk, 24);
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				int pixel = pixels[start++];
				byte red = (byte) (pixel >> 16 & 255);
				byte green = (byte) (pixel >> 8 & 255);
				byte blue = (byte) (pixel & 255);
				this.buffer[this.byteIndex++] = red;
				this.buffer[this.byteIndex++] = green;
				this.buffer[this.byteIndex++] = blue;
			}

		}
	}

	/**
	 * Same differencing as RgbDeltaPacker, with alpha added as the fourth byte and a stride equal
	 * to the sample count.
	 */
	private static class RgbaDeltaPacker extends TiffPixelPacker.DeltaPredictorPacker
	{
		private final int pixelStride;

		public RgbaDeltaPacker(int width, int height, int bitsPerSample, int pixelStride)
		{
			super(width, height, bitsPerSample);
			this.pixelStride = pixelStride;
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				int pixel = pixels[start++];
				byte alpha = (byte) (pixel >> 24);
				byte red = (byte) (pixel >> 16 & 255);
				byte green = (byte) (pixel >> 8 & 255);
				byte blue = (byte) (pixel & 255);
				this.buffer[this.byteIndex] = (byte) ((red & 255) - (this.prevRed & 255));
				this.buffer[this.byteIndex + 1] = (byte) ((green & 255) - (this.prevGreen & 255));
				this.buffer[this.byteIndex + 2] = (byte) ((blue & 255) - (this.prevBlue & 255));
				this.buffer[this.byteIndex + 3] = (byte) ((alpha & 255) - (this.prevAlpha & 255));
				this.byteIndex += this.pixelStride;
				this.prevAlpha = alpha;
				this.prevRed = red;
				this.prevGreen = green;
				this.prevBlue = blue;
			}

			this.resetPredictor(count);
		}
	}

	/**
	 * Forces one row per chunk, so every row ends in a flush and a reset, and the first pixel of
	 * each row is stored against zero.
	 */
	private abstract static class DeltaPredictorPacker extends TiffPixelPacker.SamplePacker
	{
		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;
		protected byte prevAlpha;

		protected DeltaPredictorPacker(int width, int height, int bitsPerSample)
		{
			super(width, height, 1, bitsPerSample);
			this.samplesLeft = width;
		}

		// Clears the previous values when the current row is complete.
		protected void resetPredictor(int length)
		{
			if (this.samplesLeft - length == 0)
			{
				this.prevAlpha = 0;
				this.prevRed = 0;
				this.prevGreen = 0;
				this.prevBlue = 0;
			}

		}
	}

	/**
	 * Stores 8-bit palette indices as differences from the previous index in the row. It resets at
	 * row end under the same ordering rule as resetPredictor.
	 */
	private static class PaletteDeltaPacker extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;
		private byte previousValue;

		public PaletteDeltaPacker(int width, int height, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, 1, 8);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				// The palette index is cut to its low 8 bits.
				byte sample = (byte) this.palette.indexOf(pixels[start++]);
				this.buffer[this.byteIndex++] = (byte) ((sample & 255) - (this.previousValue & 255));
				this.previousValue = sample;
			}

			if (this.samplesLeft - count == 0)
			{
				this.previousValue = 0;
			}

		}
	}

	/**
	 * Writes one byte per pixel, holding the palette index cut to 8 bits.
	 */
	private static class Palette8Packer extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;

		public Palette8Packer(int width, int height, int rowsPerChunk, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, rowsPerChunk, 8);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				byte sample = (byte) this.palette.indexOf(pixels[start++]);
				this.buffer[this.byteIndex++] = sample;
			}

		}
	}

	/**
	 * Packs two 4-bit palette indices per byte, high nibble first.
	 */
	private static class Palette4Packer extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;

		public Palette4Packer(int width, int height, int rowsPerChunk, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, rowsPerChunk, 4);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			while (count > 0)
			{
				// Nibbles that still fit in the current byte: 2 at bitIndex 7 and 1 at bitIndex 3.
				int step = MathUtil.min((this.bitIndex + 1) / 4, count);
				// Reads the existing byte so that a nibble carried over from an earlier call is
				// kept.
				byte current = this.buffer[this.byteIndex];
				for (int index = 0; index < step; ++index)
				{
					int paletteIndex = this.palette.indexOf(pixels[start++]);
					int shift = this.bitIndex - 3;
					// Clears the four bits at shift and ORs in the index. shift is 4 for the high
					// nibble and 0 for the low one.
					current = (byte) ((byte) (current & 255 & (byte) (~(15 << shift) & 255)) & 255 | (byte) (paletteIndex << shift) & 255);
					this.bitIndex -= 4;
				}

				this.buffer[this.byteIndex] = current;
				count -= step;
				if (this.bitIndex < 0)
				{
					this.bitIndex = 7;
					++this.byteIndex;
				}
			}

		}
	}

	/**
	 * Packs one bit per pixel, most significant bit first. Palette index 1 sets the bit, and any
	 * other index clears it.
	 */
	private static class Palette1Packer extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;

		public Palette1Packer(int width, int height, int rowsPerChunk, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, rowsPerChunk, 1);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			while (count > 0)
			{
				// At most bitIndex + 1 pixels fit in the current byte.
				int step = MathUtil.min(this.bitIndex + 1, count);
				byte current = this.buffer[this.byteIndex];
				for (int index = 0; index < step; ++index)
				{
					int paletteIndex = this.palette.indexOf(pixels[start++]);
					byte mask = (byte) (1 << this.bitIndex);
					if (paletteIndex == 1)
					{
						current = (byte) (current & 255 | mask & 255);
					}
					else
					{
						current = (byte) (current & 255 & (byte) (~(mask & 255) & 255));
					}

					--this.bitIndex;
				}

				this.buffer[this.byteIndex] = current;
				count -= step;
				if (this.bitIndex < 0)
				{
					this.bitIndex = 7;
					++this.byteIndex;
				}
			}

		}
	}

	/**
	 * Scales the low byte of the index by 257 to cover 16 bits. For example, index 255 becomes
	 * 65535 and index 1 becomes 257.
	 */
	private static class Palette16Packer extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;

		public Palette16Packer(int width, int height, int rowsPerChunk, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, rowsPerChunk, 16);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
				BinaryWriterUtil.writeUInt16((this.palette.indexOf(pixels[start++]) & 0xFF) * 257, this.buffer, this.byteIndex);
				this.byteIndex += 2;
			}

		}
	}

	/**
	 * Writes the low 16 bits of each palette index as two bytes produced by uint16ToBytes.
	 */
	private static class Palette16BigEndianPacker extends TiffPixelPacker.SamplePacker
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette;

		public Palette16BigEndianPacker(int width, int height, int rowsPerChunk, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.Palette palette)
		{
			super(width, height, rowsPerChunk, 16);
			if (palette == null)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException("palette");
			}
			else
			{
				this.palette = palette;
			}
		}

		@Override
		protected void packSamples(int[] pixels, int start, int count)
		{
			for (int index = 0; index < count; ++index)
			{
                byte[] colourIndex = ByteArrayConverter.uint16ToBytes(this.palette.indexOf(pixels[start++]) & '\uffff');
                com.belvovio.metadata.internal.shaded.core.psd.internal.util.ArrayFactory.copy(colourIndex, 0, this.buffer, this.byteIndex, 2);
				this.byteIndex += 2;
			}

		}
	}
}
