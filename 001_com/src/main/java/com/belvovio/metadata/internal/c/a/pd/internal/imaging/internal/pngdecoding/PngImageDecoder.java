/*
 * Passes raw pixel data through PNG row filtering into an ImageDataReader built over the given
 * BigEndianStream. write picks the layout from getColorMode(). Mode 0 sends all rows through one
 * PngFilterEncoder, packing sub-8-bit samples with BitPackingWriter first, mode 1 hands the image
 * to Adam7Decoder, and any other mode throws. The reader is made once, shared by every path, and
 * closed by close.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.ImageDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4.PngFilterEncoder;

/// <summary>
/// Writes png image data, interlaced or not.
/// </summary>
public class PngImageDecoder implements PixelSink2
{
	private final PngImageInfo header;
	private final ImageDataReader reader;

	public PngImageDecoder(BigEndianStream compressedDataStream, PngImageInfo header)
	{
		this.header = header;
		this.reader = new ImageDataReader(compressedDataStream, header.getSrgbIntent());
	}

	public PngImageInfo getHeader()
	{
		return this.header;
	}

	public boolean isSupported()
	{
		throw new NotImplementedException();
	}

	public ImageHeader getOptions()
	{
		throw new NotImplementedException();
	}

	/// <inheritdoc />
	@Override
	public void write(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
	{
		switch (this.header.getColorMode())
		{
			case 0:
			{
				// The encoder covers the whole image: getBytesForWidth(getTimestamp()) bytes per
				// row and getDataLength() rows.
				final PngFilterEncoder sink = new PngFilterEncoder(this.reader, this.header.getBytesForWidth((int)(this.header.getTimestamp() & 0xFFFFFFFFL)), (int)(this.header.getDataLength() & 0xFFFFFFFFL), this.header.getBytesPerPixel(), this.header.getResolution());
				if ((this.header.getBitDepth() & 0xFF) < 8)
				{
					// A new BitPackingWriter per call starts with empty bit state and forwards its
					// packed rows to sink.
					new BitPackingWriter(this.header, sink).write(rectangle, data, offset, size);
				}
				else
				{
					// At 8 bits or more data goes in unchanged, so it must already match the
					// header's sample layout.
					sink.write(rectangle, data, offset, size);
				}

				break;
			}

			case 1:
			{
				// Interlaced images require a different decoding for each
				// pass of the image
				new Adam7Decoder(this.reader, this.header).write(rectangle, data, offset, size);
				break;
			}

			default:
			{
				// Other modes are refused before anything reaches the reader.
				throw new ImageException2("Unsupported png interlace mode.", new NotSupportedException());
			}
		}
	}

	/// <inheritdoc />
	@Override
	public void writeWithListener(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, ProgressListener listener)
	{
		throw new NotImplementedException();
	}

	public void close()
	{
		this.reader.close();
	}
}
