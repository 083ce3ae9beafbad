/*
 * Splits a whole image into the seven Adam7 passes and writes them, in order 0 to 6, to the shared
 * ImageDataReader. For each pass, write gathers the pixels on that pass's grid into a compact
 * buffer. It then sends the buffer through a new PngFilterEncoder, going through BitPackingWriter
 * first when samples are under 8 bits. The private helpers give steps, shifts, offsets and pass
 * sizes; steps drive the copy loop while shifts size the buffer, so the two must agree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.ImageDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4.PngFilterEncoder;

/// <summary>
/// Writes the image data as the seven Adam7 interlace passes.
/// </summary>
class Adam7Decoder implements PixelSink2
{
	private final ImageDataReader reader;
	private final PngImageInfo header;

	public Adam7Decoder(ImageDataReader outputStream, PngImageInfo header)
	{
		this.reader = outputStream;
		this.header = header;
	}

	/// <inheritdoc />
	@Override
	public void write(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
	{
		// The rectangle, offset and size arguments are not read; data is taken as the whole image,
		// one byte per channel, with rows getTimestamp() pixels long.
		for (int pass = 0; pass < 7; pass++)
		{
			// cur pass width in pixels
			int passImageWidth = passSize((int)(this.header.getTimestamp() & 0xFFFFFFFFL), pass);
			// cur pass height in pixels
			int passImageHeight = passLength((int)(this.header.getDataLength() & 0xFFFFFFFFL), pass);
			int blockHeight = blockHeight(pass);
			int blockWidth = blockWidth(pass);
			byte[] passData = new byte[passImageHeight * this.header.getChannelCount() * passImageWidth];

			// copy the pixels of the current pass from main data to pass data
			int destOffset = 0;
			// sourceX && sourceY - XY position in source data
			for (int sourceY = startOffsetY(pass); sourceY < (this.header.getDataLength() & 0xFFFFFFFFL); sourceY += blockHeight)
			{
				for (int sourceX = startOffsetX(pass); sourceX < (this.header.getTimestamp() & 0xFFFFFFFFL); sourceX += blockWidth)
				{
					// Pixel (sourceX, sourceY) starts at (sourceY * width + sourceX) *
					// channelCount in the source.
					System.arraycopy(data, ((sourceY * this.header.getChannelCount()) * (int)(this.header.getTimestamp() & 0xFFFFFFFFL)) + (sourceX * this.header.getChannelCount()), passData, destOffset, this.header.getChannelCount());
					destOffset += this.header.getChannelCount();
				}
			}

			// Each pass is filtered as its own image, getBytesForWidth(passImageWidth) bytes per
			// row, into the same reader.
			PngFilterEncoder sink = new PngFilterEncoder(this.reader, this.header.getBytesForWidth(passImageWidth), passImageHeight, this.header.getBytesPerPixel(), this.header.getResolution());

			// pack samples of less than 8 bits before writing them
			if ((this.header.getBitDepth() & 0xFF) < 8)
			{
				// A pass with no columns or rows still reaches the sink here, with an empty
				// passData.
				new BitPackingWriter(this.header, sink).write(new Rectangle2(new Point2(), new Size2(passImageWidth, passImageHeight)), passData, new Point2(), new Point2(passImageWidth, passImageHeight));
			}
			else
			{
				sink.write(new Rectangle2(new Point2(), new Size2(passImageWidth, passImageHeight)), passData, new Point2(), new Point2(passImageWidth, passImageHeight));
			}
		}
	}

	/// <inheritdoc />
	@Override
	public void writeWithListener(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, ProgressListener listener)
	{
		throw new NotImplementedException();
	}

	/**
	 * Column step: 8,8,4,4,2,2,1 for passes 0 to 6.
	 */
	private static int blockWidth(int pass)
	{
		return 1 << (7 - pass >> 1);
	}

	private static int shiftX(int pass)
	{
		return pass > 1 ? 7 - pass >> 1 : 3;
	}

	private static int passSize(int w, int pass)
	{
		return w + ((1 << shiftX(pass)) - 1 - startOffsetX(pass)) >> shiftX(pass);
	}

	/**
	 * Row step: 8,8,8,4,4,2,2 for passes 0 to 6; pass 5 gives 8 >> 2 = 2.
	 */
	private static int blockHeight(int pass)
	{
		return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
	}

	private static int shiftY(int pass)
	{
		return pass > 2 ? 8 - pass >> 1 : 3;
	}

	/**
	 * Counts pass rows in height h; pass 2 starts at row 4 with step 8, so h = 10 gives (10 + 7 -
	 * 4) >> 3 = 1.
	 */
	private static int passLength(int h, int pass)
	{
		return h + ((1 << shiftY(pass)) - 1 - startOffsetY(pass)) >> shiftY(pass);
	}

	private static int startOffsetX(int pass)
	{
		return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
	}

	private static int startOffsetY(int pass)
	{
		return (1 & ~pass) << 3 - (pass >> 1) & 7;
	}
}
