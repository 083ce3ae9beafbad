/*
 * Packs one-byte samples into fields of the header's bit depth for images under 8 bits per sample,
 * then hands the packed rows to a PngFilterEncoder. write resets the output stream and bit state.
 * packRows runs every sample through scaleSample and writeBits and pads each row with flushRow.
 * The resulting bytes go to the sink, with the rectangle width restated in bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4.PngFilterEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class BitPackingWriter implements PixelSink2
{
	private final int maxIndex;
	/**
	 * Largest field value at the header's depth: 1, 3 or 15 for depths 1, 2 or 4.
	 */
	private final double scale;
	private final PngFilterEncoder sink;
	private final PngImageInfo header;

	/**
	 * Pending bits, placed so the next whole byte sits in bits 16 to 23.
	 */
	private int bitBuffer;
	private int bitCount;
	private MemoryStream2 output;

	public BitPackingWriter(PngImageInfo header, PngFilterEncoder sink)
	{
		this.header = header;
		this.sink = sink;
		this.bitCount = 0;
		this.bitBuffer = 0;
		this.scale = (1 << (header.getBitDepth() & 0xFF)) - 1;
		if (this.header.getColorType() == 3)
		{
			// Palette images store the index to the color profile in their pixel values
			this.maxIndex = (int)this.scale;
		}
		else
		{
			// Other images store the actual colors across each channel in their pixel values
			this.maxIndex = 255;
		}
	}

	/**
	 * Uses output, which only write assigns.
	 */
	public void writeByte(byte b)
	{
		this.output.writeByte(b);
	}

	/// <inheritdoc />
	@Override
	public void write(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
	{
		this.output = new MemoryStream2();
		bitCount = 0;
		bitBuffer = 0;
		this.sink.write(new Rectangle2(rectangle.getX(), rectangle.getY(), this.header.getBytesForWidth(rectangle.getWidth()), rectangle.getHeight()), packRows(rectangle.copy(), data), offset.copy(), size.copy());
	}

	/// <inheritdoc />
	@Override
	public void writeWithListener(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, ProgressListener listener)
	{
		throw new NotImplementedException();
	}

	/**
	 * Rounds a sample onto 0..scale: at depth 2 a colour sample of 200 gives floor(200 * 3 / 255 +
	 * 0.5) = 2, while palette indices map to themselves because maxIndex equals scale.
	 */
	private int scaleSample(int sample)
	{
		return (int)MathUtils.floor(sample * this.scale / this.maxIndex + 0.5);
	}

	private void writeBits(int bits, int count)
	{
		if (count == 0)
		{
			throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
		}

		bitCount += count;

		bits = bits & ((1 << count) - 1);

		bitBuffer |= bits << (24 - bitCount);

		while (bitCount >= 8)
		{
			writeByte((byte)((bitBuffer >> 16) & 0xFF));
			bitBuffer <<= 8;
			bitCount -= 8;
		}
	}

	private void flushRow()
	{
		// Seven zero bits flush a partial byte padded with zeros, yet emit nothing when the row
		// already ended on a byte boundary. A 3-pixel row at depth 2 holds 6 bits, 6 + 7 = 13
		// emits one byte, and the reset drops the rest.
		writeBits(0, 7);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	private byte[] packRows(Rectangle2 rectangle, byte[] data)
	{
		for (int row = 0; row < rectangle.getHeight(); row++)
		{
			// Input holds one byte per pixel, with rows rectangle.getWidth() bytes apart.
			int rowOffset = row * rectangle.getWidth();

			for (int col = 0; col < rectangle.getWidth(); col++)
			{
				int pixel = data[rowOffset + col] & 0xFF;
				writeBits(scaleSample(pixel), header.getBitDepth() & 0xFF);
			}

			flushRow();
		}

		return this.output.toArray();
	}
}
