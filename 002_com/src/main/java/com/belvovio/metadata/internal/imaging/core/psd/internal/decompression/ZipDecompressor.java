/*
 * Unpacks ZIP-compressed PSD channel data into a raw byte buffer for one channel of the image.
 * decompress makes a width by height Canvas, picks a reader for the bit depth and lets it fill a
 * buffer of line stride times height bytes. The predicted flag, set at construction, goes to the
 * reader and also picks the code that getCompressionType reports.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.decompression;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.StrideCalculator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.Zip16BitChannelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.Zip32BitChannelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.Zip8BitChannelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.ZipChannelReader;

public class ZipDecompressor extends Decompressor
{
	private int width;
	private int height;
	private int bitDepth;
	private boolean predicted;

	public ZipDecompressor(int width, int height, int bitDepth, boolean predicted)
	{
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.setPredicted(predicted);
	}

	/**
	 * Defaults to the predicted variant.
	 */
	public ZipDecompressor(int width, int height, int bitDepth)
	{
		this(width, height, bitDepth, true);
	}

	@Override
	public short getCompressionType()
	{
		// Code 3 marks predicted ZIP data and code 2 plain ZIP.
		return isPredicted() ? (short) 3 : (short) 2;
	}

	public final boolean isPredicted()
	{
		return predicted;
	}

	private void setPredicted(boolean value)
	{
		this.predicted = value;
	}

	@Override
	public byte[] decompress(byte[] source)
	{
		// The stride comes from bit depth and width; with a stride of 200 and a height of 10, the
		// output buffer is 2000 bytes.
		int lineStride = StrideCalculator.calculate(this.bitDepth, this.width);

		Canvas canvas = new Canvas(this.width, this.height);
		// The reader is chosen before the buffer is allocated, so an unsupported depth throws
		// before any allocation.
		ZipChannelReader reader = createChannelReader(this.bitDepth, source, canvas, this.isPredicted());

		final byte[] buff = new byte[lineStride * this.height];
		reader.read(buff);

		return buff;
	}

	/**
	 * Only depths 8, 16 and 32 have readers; 1-bit or any other depth throws PsdException.
	 */
	private static ZipChannelReader createChannelReader(int bitDepth, byte[] source, Canvas canvas, boolean isPredicted)
	{
		ZipChannelReader zipReader = null;
		switch (bitDepth)
		{
			case 8:
				zipReader = new Zip8BitChannelReader(source, canvas, isPredicted);
				break;

			case 16:
				zipReader = new Zip16BitChannelReader(source, canvas, isPredicted);
				break;

			case 32:
				zipReader = new Zip32BitChannelReader(source, canvas, isPredicted);
				break;

			default:
				throw new PsdException("Zip decompression only declared for 32, 16, and 8 bit channels");
		}

		return zipReader;
	}
}
