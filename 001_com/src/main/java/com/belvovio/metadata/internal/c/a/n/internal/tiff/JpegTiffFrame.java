package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegoptions.JpegReadOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.RegionTask;
import com.belvovio.metadata.internal.imaging.core.net.internal.loaders.JpegDecoder;
import com.belvovio.metadata.internal.imaging.core.net.internal.loaders.JpegInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.EncoderContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.QuantTable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpegtables.JpegTableReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.ColorModes;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.TileIterator;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff2.FrameBase;

public class JpegTiffFrame extends FrameBase
{
	private byte[] jpegTables;

	/** Initializes a new instance of the JpegTiffFrame class. */
    public JpegTiffFrame(IfdDirectory directory, int width, int height)

	{
	    super(directory, width, height);
	}

	public byte[] getJpegTables()
	{
		return this.jpegTables;
	}

	public void setJpegTables(byte[] value)
	{
		this.jpegTables = value;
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
	    JpegRegionReader task = new JpegRegionReader(this, stream, sink, this.jpegTables);
		TileIterator.forEach(region.bounds(), task);
	}

	/** Implements pixel block decoding process for the image strips. */
	private static class JpegRegionReader implements RegionTask
	{
		private final PixelSink sink;
		private final TiffStream stream;
		private final long[] stripOffsets;
		private final byte[] jpegTables;
		private final int componentCount;

		/** Initializes a new instance of the JpegRegionReader class. */
        public JpegRegionReader(JpegTiffFrame owner, TiffStream stream, PixelSink sink, byte[] jpegTables)

		{
			this.stream = stream;
			this.sink = sink;
			this.jpegTables = jpegTables;
		    this.stripOffsets = owner.getDirectory().getStripOffsets();
		    this.componentCount = owner.getDirectory().getComponentCount();
		}

		/**
		 Decodes pixel data from the underlying stream into the provided buffer.

		 @param region The output pixel buffer descriptor.
		*/
		@Override
		public void process(ByteSink region)

		{
		    // The caller's stream position is saved here and restored after all strips are read.
		    long cursor = this.stream.getPosition();
		    int blockOffset = 0;

			for (int i = 0; i < this.stripOffsets.length; i++)
			{
			    // Each strip is a separate JPEG stream, so the shared stream is repositioned to
			    // the strip start before the decoder wraps it.
			    this.stream.setPosition(Arithmetic.convert(Long.valueOf(this.stripOffsets[i]), 10));

			    JpegReadOptions readOptions = new JpegReadOptions();
			    readOptions.setColorMode(ColorModes.create(this.componentCount));

				// When the frame carries shared JPEG tables, both the Huffman and quantization
				// tables are parsed from the same bytes for every strip, each through its own
				// fresh reader.
				if (this.jpegTables != null)
				{
				    HuffmanTable[] huffmanTables = JpegTableReader.readHuffman(new EncoderContext(new ByteStream(this.jpegTables)));
				    QuantTable[] quantTables = JpegTableReader.readQuant(new EncoderContext(new ByteStream(this.jpegTables)));

					readOptions.setHuffmanTables(huffmanTables);
					readOptions.setQuantTables(quantTables);
				}

			    SubStream dataStream = new SubStream(this.stream.getStream());
				try
				{
				    JpegInfo jpegInfo = JpegDecoder.parseJpegInfo(dataStream, readOptions);

				    // Strips are stacked vertically: each one starts at x 0 and at the running
				    // blockOffset, so a second strip 16 rows high after a first of 16 rows covers
				    // rows 16 to 31.
				    ByteSink blockRegion = new ByteSink(0, blockOffset, jpegInfo.getWidth(), jpegInfo.getHeight());
				    // TileSink adds blockOffset back, turning strip-local coordinates into frame
				    // coordinates for the outer sink.
				    TileSink tileSink = new TileSink(new PixelBuffer(0, blockOffset), this.sink);
					if (blockRegion.overlaps(region.bounds()))
					{
					    // Only the part of the requested region that falls inside this strip is
					    // decoded; the y origin is made strip-local by subtracting blockOffset.
					    ByteSink blockIntersection = ByteSink.intersect(blockRegion.bounds(), region.bounds()).bounds();
					    ByteSink targetRegion = new ByteSink(blockIntersection.x(), blockIntersection.origin().y() - blockOffset, blockIntersection.width(), blockIntersection.height());
					    jpegInfo.getImageData().decodeRegion(targetRegion.bounds(), tileSink);
					}

					// The offset advances by the height the JPEG header reports, even when the
					// strip did not overlap the region, so later strips stay correctly placed.
					blockOffset += jpegInfo.getHeight();
				}
				finally
				{
					if (dataStream != null)
					{
    					dataStream.dispose();
					}
				}
			}

		    // The stream position is restored so callers see the stream where they left it.
		    this.stream.setPosition(cursor);
		}

		/** Shifts the decoded block coordinates by the block offset before passing them on. */
		private static class TileSink implements PixelSink
		{
		    private final PixelBuffer offset = new PixelBuffer();
		    private final PixelSink sink;

	        public TileSink(PixelBuffer offset, PixelSink sink)
	        {
	            // The offset is copied into a field of its own, so later changes to the caller's
	            // buffer do not move this sink.
	            offset.copyTo(this.offset);
	            this.sink = sink;
	        }

		    /**
		     Writes pixel data to the target sink.

		     @param region The target rectangle.
		     @param source The source image data array.
		     @param buffer The first point passed to the sink.
		     @param buffer2 The second point passed to the sink.
		    */
		    @Override
		    public void write(ByteSink region, int[] source, PixelBuffer buffer, PixelBuffer buffer2)
		    {
		        // Every point is copied before it is handed on, so the target sink never holds
		        // this sink's own offset instance.
		        region.setOffset(offset.copy());
		        buffer.setOffset(offset.copy());
		        buffer2.setOffset(offset.copy());
		        this.sink.write(region.bounds(), source, buffer.copy(), buffer2.copy());
		    }
		}
	}
}
