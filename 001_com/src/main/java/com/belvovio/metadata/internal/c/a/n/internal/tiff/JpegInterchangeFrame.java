package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.RegionTask;
import com.belvovio.metadata.internal.imaging.core.net.internal.loaders.JpegDecoder;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegStreamUtils;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.TileIterator;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff2.FrameBase;

public class JpegInterchangeFrame extends FrameBase
{
	private long interchangeOffset;
	private IfdEntry[] tags;

	/**
	 Initializes a new instance of the JpegInterchangeFrame class.
	 @param directory The frame IFD directory.
	 @param width The image width in pixels.
	 @param height The image height in pixels.
	*/
    public JpegInterchangeFrame(IfdDirectory directory, int width, int height)

	{
	    super(directory, width, height);
	}

	/** Gets the JPEG Interchange format tags list. */
	public IfdEntry[] getTags()
	{
		return this.tags;
	}

	public void setTags(IfdEntry[] value)
	{
		// The tags array must not be null; setting it also extracts the interchange offset from
		// it.
		this.tags = value;

		for (int i = 0; i < this.tags.length; i++)
		{
			switch (this.tags[i].getTag())
			{
				// JPEGInterchangeFormat tag
				case 513:
				// Tag 513 holds the byte offset of the embedded JPEG stream; only the first value
				// is used.
				this.interchangeOffset = Arithmetic.cast(this.tags[i].getValue(), long[].class)[0];
				break;
				default:
				break;
			}
		}
	}

	/**
	 Decodes the specified region of the frame image data.

	 @param stream The current image stream.
	 @param region The rectangle in the frame referred to by this object to decode.
	 @param sink The colour pixel target sink.
	*/
	@Override
	public void decode(TiffStream stream, ByteSink region, PixelSink sink)

	{
	    JpegInterchangeReader task = new JpegInterchangeReader(stream, sink, this.interchangeOffset);
		TileIterator.forEach(region.bounds(), task);
	}

	/** Implements a JPEG-interchange format compressed data reading process. */
	static class JpegInterchangeReader implements RegionTask
	{
		private final PixelSink sink;
		private final long interchangeOffset;
		private final TiffStream stream;

		public JpegInterchangeReader(TiffStream stream, PixelSink sink, long interchangeOffset)

		{
			this.stream = stream;
			this.sink = sink;
			this.interchangeOffset = interchangeOffset;
		}

		/**
		 Decodes pixel data from the underlying stream into the provided buffer.

		 @param region The output pixel buffer descriptor.
		*/
		@Override
		public void process(ByteSink region)

		{
		    JpegDecoder jpeg = new JpegDecoder();
		    long cursor = this.stream.getPosition();

			// The offset is masked to its unsigned 32-bit value before seeking, so a stored value
			// with the high bit set is not treated as negative.
			this.stream.seek(this.interchangeOffset & 0xFFFFFFFFL, 0);
		    // The whole embedded JPEG is read for every region; the stream position is restored
		    // right after reading, before pixels are extracted.
		    JpegStreamUtils jpegUtils = (JpegStreamUtils)jpeg.read(new SubStream(this.stream.getStream()), null);
			this.stream.setPosition(cursor);

		    // Only the requested rectangle is taken from the decoded image and written with its
		    // top-left and bottom-right corners.
		    int[] imageBuffer = jpegUtils.readPixels(region.bounds());
			this.sink.write(region.bounds(), imageBuffer, new PixelBuffer(region.x(), region.y()), new PixelBuffer(region.right(), region.bottom()));
		}
	}
}
