package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.RegionTask;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rows.RowDecoder;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.geometry.TileIterator;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff2.FrameBase;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.ImageDataSizer;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.OutOfMemoryException;

/** This class is an abstract base for the frame types decoded strip by strip through a strip decompressor. */
abstract class StripFrame extends FrameBase
{
	/** The maximum allowed pixel count supported for the image region decoding; zero or less disables the check. */
	private static int maxPixelCount;
	private final ImageOptions recovery;
	private int currentStrip;
	private boolean enabled;
	private int samplesPerPixel;
	private int bytesPerRow;
	private int stripRows;

	/** Gets the maximum allowed pixel count supported for the image region decoding. */
	public static int getMaxPixelCount()
	{
		return maxPixelCount;
	}

	public static void setMaxPixelCount(int value)
	{
		maxPixelCount = value;
	}

	public int getCurrentStrip()
	{
		return this.currentStrip;
	}

	public void setCurrentStrip(int value)
	{
		this.currentStrip = value;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public int getSamplesPerPixel()
	{
		return this.samplesPerPixel;
	}

	public void setSamplesPerPixel(int value)
	{
		this.samplesPerPixel = value;
	}

	public int getBytesPerRow()
	{
		return this.bytesPerRow;
	}

	public void setBytesPerRow(int value)
	{
		this.bytesPerRow = value;
	}

	public int getStripRows()
	{
		return this.stripRows;
	}

	public void setStripRows(int value)
	{
		this.stripRows = value;
	}

	/** Initializes a new instance of the StripFrame class. */
	public StripFrame(IfdDirectory directory, int width, int height, ImageOptions recovery)
	{
	    super(directory, width, height);
		this.recovery = recovery;
	}

	protected abstract void initDecoder(StripContext context);

	protected abstract Options decodeStrip(byte[] imageData, int count);

	/**
	 Decodes the specified region of the frame image data.

	 @param stream The current image stream.
	 @param region The rectangle in the frame referred to by this object to decode.
	 @param sink The colour pixel target sink.
	*/
	@Override
	public void decode(TiffStream stream, ByteSink region, PixelSink sink)
	{
	    StripReader task = new StripReader(this, stream, sink, region.bounds());
		TileIterator.forEach(region.bounds(), task);
	}

	private static class StripReader implements RegionTask
	{
		private final StripFrame owner;
		private final PixelSink sink;
		private final int rowsPerStrip;
		private final StripContext context;
		private final ByteSink initialRegion = new ByteSink();
		private final int bytesPerRow;
		private final int[][] rowTables;
		private final ImageOptions recovery;
		private int corruptEndRow;
		private RowDecoder rowDecoder;
		private int stripByteCount;
		private boolean resetDecoder;

        public StripReader(StripFrame owner, TiffStream stream, PixelSink sink, ByteSink region)
        {
            region.copyTo(this.initialRegion);
            this.sink = sink;
            this.owner = owner;
            long[] stripOffsets = owner.getDirectory().getStripOffsets();
            this.rowsPerStrip = owner.getRowsPerStrip();
            int bitsPerSample = this.owner.getDirectory().getBitsPerSample();
            // Rows are padded to whole bytes: a width of 10 at 1 bit per sample gives (10+7)/8 = 2
            // bytes.
            this.bytesPerRow = (this.owner.getWidth() * bitsPerSample + 7) / 8;
            this.context = new StripContext(stream.getStream(), owner.getDirectory(), owner.getRowCount(), stripOffsets.length, this.rowsPerStrip);
            this.rowTables = ImageDataSizer.rowCounts(owner.getDirectory());
            this.recovery = owner.recovery;
        }

		/**
		 Decodes pixel data from the underlying stream into the provided buffer.

		 @param region The output pixel buffer descriptor.
		*/
		@Override
		public void process(ByteSink region)

		{
		    // Each pixel is one int, so the optional maxPixelCount limit is checked before the
		    // array is allocated.
		    int blockSize = region.width() * region.height();

			if (StripFrame.maxPixelCount > 0)
			{
			    if (blockSize > StripFrame.maxPixelCount)
			    {
					throw new OutOfMemoryException();
			    }
			}

		    int[] pixels = null;
		    int i = 0;

			// allocate the output pixel array
		    pixels = ArrayUtils.createIntArray(blockSize);
		    int n = this.bytesPerRow * this.rowsPerStrip;
		    // The buffer normally holds one full strip (bytesPerRow * rowsPerStrip). When that
		    // equals blockSize*4, it shrinks to a single row.
		    byte[] stripBuffer = ArrayAllocator.allocateBytes((long) (n == blockSize * 4 ? this.bytesPerRow : n));
			try
			{
			    while (i < blockSize)
			    {
			        int j = 0;
					// sr is the frame row that the next output pixel i falls on.
					int sr = (i / region.width()) + region.top();
					// Rows before corruptEndRow belong to a strip already found corrupt: pixels
					// the decoder still holds are used first, and the rest of that strip is filled
					// with the recovery fill value.
					if (sr < this.corruptEndRow)
					{
						// decode a strip or a strip fragment or just fill the background 
						if (this.rowDecoder != null)
						{
							// decode the image strip partially
                            int[] ii = new int[] {i};
							this.rowDecoder.decode(pixels, ii); i = ii[0];
							if (i == blockSize) continue; // get out the current region
						}

						// fill out the rest of a corrupted strip with the background
                        int fv = this.recovery.getFillValue();
						// This fills only up to the end of the corrupt strip or of the region,
						// whichever comes first.
						int count = MathUtils.min(((this.context.stripEndRow(sr) - region.top()) * region.width()) - i, blockSize - i);
						// fill the background
						for (j = 0; j < count; j++)
						{
							pixels[i++] = fv;
						}

						// seek a new strip on the next iteration
						this.resetDecoder = true;
					}
					else
					{
						// set decoder to initial state
					    boolean atRowEnd = false;
					    int position = 0;
						if (this.rowDecoder != null)
						{
							position = this.rowDecoder.getPosition();
							atRowEnd = this.rowDecoder.isAtRowEnd();
						}

						// A new strip decoder is started after a reset request, or when the
						// current strip's bytes are used up in the middle of a row.
						if (this.resetDecoder || (position == this.stripByteCount && !atRowEnd))
						{
						    int sn = this.context.stripStartRow(sr);
							this.owner.initDecoder(this.context);
							this.rowDecoder = this.owner.createDecoder(this.owner.getDirectory(), this.rowTables, this.initialRegion.bounds());
							// The last strip may be shorter: with 100 rows and 32 rows per strip,
							// the strip starting at row 96 holds 4 rows.
							this.stripByteCount = MathUtils.min(this.owner.getRowCount() - sn, this.rowsPerStrip) * this.bytesPerRow;
							this.rowDecoder.seekRow(sn);
							this.resetDecoder = false;
						}

						// decode current region partially
                        int[] ii = new int[] {i};
						this.rowDecoder.decode(pixels, ii); i = ii[0];
						if (i < blockSize)
						{
							// uncompress a new strip block of the data
							int count = MathUtils.min(this.rowDecoder.getPosition() + stripBuffer.length, this.stripByteCount) - this.rowDecoder.getPosition();
						    Options result = this.owner.decodeStrip(stripBuffer, count).copy();
							count = result.count;
							// decode a strip block
                            ii = new int[] {i};
							// Whatever the decompressor produced is turned into pixels even on
							// failure, before the error is handled.
							this.rowDecoder.decode(stripBuffer, count, pixels, ii); i = ii[0];

							// Process error codes:
							if (!result.flag)
							{
							    // Handle the full strip decompression failure:
								if (this.recovery == null || this.recovery.getRecoveryMode() == 0)
								{
									throw new InvalidOperationException(StringUtils.concat(new String[] {"TiffImageException: The strip ", Equality.stringOf(this.context.stripNumber()), " has corrupt data and cannot be decoded. Error: ", result.label}));
								}

								// the decoder is going to be reinitialized on the next strip block
								this.corruptEndRow = this.context.stripEndRow(sr);
								this.resetDecoder = true; // strip is corrupted or not fully decompressed
							}
						}
					}
			    }

				this.sink.write(region.bounds(), pixels, region.origin().copy(), new PixelBuffer(region.right(), region.bottom()));
			}
			catch (OutOfMemoryError e)
			{
				// A JVM OutOfMemoryError raised while decoding is rethrown as this library's
				// OutOfMemoryException.
				throw new OutOfMemoryException("FrameworkException: Fatal error", e);
			}
		}
	}
}
