package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.RegionTask;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rows.RowDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rows.RunIndex;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.SegmentReader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSegment;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.TileIterator;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff2.FrameBase;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.ImageDataSizer;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.OutOfMemoryException;

import java.awt.Color;

/** This class represents an image frame whose strip rows are read directly from the stream and passed to a row decoder. */
public class BilevelRunFrame extends FrameBase
{
	/** The maximum allowed pixel count supported for the image region decoding; zero or less disables the check. */
	private static int maxPixelCount;
	private final ImageOptions recovery;

	/** Gets the maximum allowed pixel count supported for the image region decoding. */
	public static int getMaxPixelCount()
	{
		return maxPixelCount;
	}

	public static void setMaxPixelCount(int value)
	{
		maxPixelCount = value;
	}

	/**
	 Initializes a new instance of the BilevelRunFrame class.
	 @param directory The frame IFD directory.
	 @param width The image width in pixels.
	 @param height The actual image height in pixels.
	 @param recovery The recovery options for corrupted strips.
	*/
	public BilevelRunFrame(IfdDirectory directory, int width, int height, ImageOptions recovery)
	{
	    super(directory, width, height);
		this.recovery = recovery;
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
	    BilevelStripReader task = new BilevelStripReader(this, stream, sink, region.bounds());
		TileIterator.forEach(region.bounds(), task);
	}

	static class BilevelStripReader implements RegionTask
	{
		private final TiffStream stream;
		private final long[] stripOffsets;
		private final PixelSink sink;
		private final RunIndex runIndex;
		private final int bytesPerRow;
		private final RowDecoder decoder;
		private final ImageOptions recovery;
		/**
		 * White is used unless recovery mode is nonzero, in which case the recovery fill value
		 * replaces it.
		 */
		private int fillColor = Color.WHITE.getRGB(); // background fill color value (white by default).
		private final int bitsPerSample;
		private final int initialRight;
		private final int initialLeft;
		private final int lastByteIndex;
		private int lastTop;
		private int corruptEndRow;

		public BilevelStripReader(BilevelRunFrame owner, TiffStream stream, PixelSink sink, ByteSink region)

		{
			this.initialLeft = region.left();
			this.initialRight = region.right();

			this.sink = sink;
			this.stream = stream;

			this.stripOffsets = owner.getDirectory().getStripOffsets();
			this.runIndex = new RunIndex(owner.getRowCount(), this.stripOffsets.length, owner.getRowsPerStrip());
		    int[][] rowTables = ImageDataSizer.rowCounts(owner.getDirectory());
			this.decoder = owner.createDecoder(owner.getDirectory(), rowTables, region.bounds());
			this.bitsPerSample = owner.getDirectory().getBitsPerSample();
			this.bytesPerRow = (this.bitsPerSample * owner.getWidth() + 7) / 8;
			this.recovery = owner.recovery;

			// This is the index of the last byte that holds pixel data in a row: a width of 10 at
			// 1 bit gives (10-1)/8 = 1.
			this.lastByteIndex = ((this.bitsPerSample * owner.getWidth()) - 1) / 8;
			if (this.recovery != null && this.recovery.getRecoveryMode() != 0)
			{
				this.fillColor = this.recovery.getFillValue();
			}
		}

		/**
		 Decodes pixel data from the underlying stream into the provided buffer.

		 @param region The output pixel buffer descriptor.
		*/
		@Override
		public void process(ByteSink region)

		{
		    int width = region.width();
		    int left = region.left();
		    int height = region.height();
		    int right = region.right();
		    int top = region.top();
		    int bottom = region.bottom();
		    int blockSize = width * height;

			if (BilevelRunFrame.maxPixelCount > 0)
			{
			    if (blockSize > BilevelRunFrame.maxPixelCount)
			    {
					throw new OutOfMemoryException();
			    }
			}

		    int i = 0;
		    int[] pixelBuffer = ArrayUtils.createIntArray(blockSize);
			// continue with the decoder state left by the previous region starting at the same row
			if (this.lastTop == top)
			{
                int[] ii = new int[] {0};
				this.decoder.decode(pixelBuffer, ii); i = ii[0];
			}

			if (i < blockSize)
			{
			    // This is the byte range covering columns left+i to right-1 within a row, so reads
			    // skip the columns outside the region.
			    int startByte = this.bitsPerSample * (left + i) / 8;
			    int endByte = (this.bitsPerSample * right - 1) / 8;
			    int rowSliceBytes = endByte - startByte + 1;
			    int strip = 0;
				if (top > 0)
				{
					strip = this.runIndex.indexOf(top);
				}

				int row = top;
				while (i < blockSize && row < bottom)
				{
					// The strip advances when the row reaches the first row of the next strip.
					if (row == this.runIndex.offsetOf(strip + 1))
					{
						strip++;
					}

					if (row < this.corruptEndRow)
					{
						// fill the background
                        int[] ii = new int[] {i};
						fillBackground(pixelBuffer, top, width, ii); i = ii[0];

						// recalculate position index
						row = i / width + top;
						continue;
					}

					// The decoder is repositioned only for regions at the original left edge;
					// tiles further right continue from the decoder's current state.
					if (left == this.initialLeft)
					{
						this.decoder.seek(left, row);
					}

				    // The strip offset is masked to unsigned 32 bits, and the row's position
				    // inside the strip is added.
				    long streamOffset = (this.stripOffsets[strip] & 0xFFFFFFFFL) + (row - this.runIndex.offsetOf(strip)) * this.bytesPerRow + startByte;

					// read several rows at once when whole rows are requested
				    int rows = 1;
					// Only when complete rows are requested are several rows read in one go, up to
					// the end of the strip or the region bottom.
					if (startByte == 0 && endByte == this.lastByteIndex)
					{
						rows = MathUtils.min(this.runIndex.offsetOf(strip + 1) - row, bottom - row);
					}

				    long endPixel = (row + rows - top) * width;
				    SegmentReader reader = new SegmentReader(this.stream.getStream(), streamOffset, rows * rowSliceBytes);
					while (true)
					{
						// read strip block
					    ByteSegment block = reader.read().copy();
						if (block.errorCode != 0)
						{
							// process decoding error codes
							if (this.recovery == null || this.recovery.getRecoveryMode() == 0)
							{
								throw new InvalidOperationException(StringUtils.concat(new String[] {"TiffImageException: Failed to decode the image strip ", Equality.stringOf(strip), ". Details: ", block.errorMessage}));
							}

							// fill the corrupted strip with the background
							this.corruptEndRow = this.runIndex.offsetOf(strip + 1);
                            int[] ii = new int[] {i};
							fillBackground(pixelBuffer, top, width, ii); i = ii[0];
						}
						else
						{
                            int[] ii = new int[] {i};
							this.decoder.decode(block.data, block.offset, pixelBuffer, ii); i = ii[0];
							if (i < endPixel)
							{
								// The reader keeps supplying segments until the pixels for every
								// requested row are decoded.
								continue;
							}
						}

						row += rows;
						break;
					}
				}
			}

			// The top row is remembered so the next region on the same row band reuses the
			// decoder's leftover output.
			this.lastTop = top;
			// write the final region pixel to the destination sink object
			this.sink.write(region.bounds(), pixelBuffer, region.origin().copy(), new PixelBuffer(region.right(), region.bottom()));
		}

		/** Fills the pixels up to the end of the corrupted strip with the background color. */
		private void fillBackground(int[] pixels, int top, int width, int[] position)
		{
		    // Pixels are filled from the current position up to the end of the corrupt strip, but
		    // never past the buffer's end.
		    int end = width * (this.corruptEndRow - top);
		    int count = MathUtils.min(pixels.length - position[0], end - position[0]);
			for (int j = 0; j < count; j++)
			{
				pixels[position[0]++] = this.fillColor;
			}
		}
	}
}
