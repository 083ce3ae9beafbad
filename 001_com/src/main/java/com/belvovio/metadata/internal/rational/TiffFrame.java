package com.belvovio.metadata.internal.rational;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.streams.TiffStreamFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tags.SignedShortArrayValue;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.tags.UnsignedShortArrayValue;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.errors.CodecException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.directory.TiffDirectoryBase;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pixels.RowSink;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.IndexedPixelSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.LayoutHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.RasterImageWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.geometry2.TiledRasterImage;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.io.Stream;

/**
 * Represents frame in TIFF image.
 */
public final class TiffFrame extends TiledRasterImage
{
	private SizeCalculator options;
	private int height;
	private int width;
	private TiffDirectoryBase imageInfo;
	/**
	 * Initializes a new instance of the {@link TiffFrame} class from specified source.
	 * @param source The source image from which to construct the instance.
	 */
	public TiffFrame(RasterImage2 source)
	{
		this(source, new SizeCalculator(0));
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame} class from specified source.
	 * @param source The source image from which to construct the instance.
	 * @param options TIFF encoding options.
	 */
	public TiffFrame(RasterImage2 source, SizeCalculator options)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		this.initFrom(new RasterImageWrapper(source), options);
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame} class from specified options and image size.
	 * @param options TIFF encoding options.
	 * @param width Frame width.
	 * @param height Frame height.
	 */
	public TiffFrame(SizeCalculator options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		this.options = options;
		this.width = width;
		this.height = height;
	}

	/**
	 * Initializes a new instance of the {@link TiffFrame} class from specified options, image size and pixel source.
	 * @param options TIFF encoding options.
	 * @param width Frame width.
	 * @param height Frame height.
	 * @param pixels pixel source for this frame.
	 */
	public TiffFrame(SizeCalculator options, int width, int height, PixelSource pixels)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		this.options = options;
		this.width = width;
		this.height = height;
		if (pixels != null)
		{
			this.setDataSource(pixels);
		}
	}

	/**
	 * Gets the color depth of the current frame.
	 * @return The color depth of the current frame.
	 */
	@Override
	public int getDepth()
	{
		this.checkNotDisposed();
		return this.getOptions().getBitsPerSample();
	}

	/**
	 * Gets the encoding and decoding options of the current frame.
	 * @return The encoding and decoding options of the current frame.
	 */
	public SizeCalculator getOptions()
	{
		this.checkNotDisposed();
		return this.options;
	}

	/**
	 * Gets the height, in pixels, of the current frame.
	 * @return The height, in pixels, of the current frame.
	 */
	@Override
	public int getHeight()
	{
		return this.height;
	}

	/**
	 * Gets the width, in pixels, of the current frame.
	 * @return The width, in pixels, of the current frame.
	 */
	@Override
	public int getWidth()
	{
		return this.width;
	}

	/**
	 * Gets the image information directory.
	 * @return The image information directory.
	 */
	public TiffDirectoryBase getImageInfo()
	{
		return this.imageInfo;
	}

	public void commitCache(TiffDirectoryBase cache)
	{
		this.imageInfo = cache;
	}

	/**
	 * Creates new Tiff frame that based on the specified frame.
	 * @param tiffFrame source TIFF frame
	 */
	public static TiffFrame copyFrame(TiffFrame tiffFrame)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException("tiffFrame");
		}
		// The options go through the SizeCalculator constructor instead of reusing the source's
		// reference. If the source has a data source, the copy shares that same object; otherwise
		// pixels are pushed into the copy.
		SizeCalculator options = new SizeCalculator(tiffFrame.options);
		TiffFrame copy = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
		if (tiffFrame.getDataSource() != null)
		{
			copy.setDataSource(tiffFrame.getDataSource());
		}
		else
		{
			tiffFrame.readPixels(tiffFrame.getBounds().copy(), new LayoutHelper(copy));
		}
		return copy;
	}

	/**
	 * Creates new Tiff frame that based on the specified frame with alternative encoding options.
	 * @param tiffFrame source Tiff frame.
	 * @param options encoding options.
	 */
	public static TiffFrame copyFrame(TiffFrame tiffFrame, SizeCalculator options)
	{
		if (tiffFrame == null)
		{
			throw new ArgumentNullException("tiffFrame");
		}
		if (options == null)
		{
			throw new ArgumentNullException("options");
		}
		// This overload never shares the data source. Pixels are always re-read into the new
		// frame.
		TiffFrame copy = new TiffFrame(options, tiffFrame.width, tiffFrame.height);
		tiffFrame.readPixels(tiffFrame.getBounds().copy(), new LayoutHelper(copy));
		return copy;
	}

	/**
	 * Writes the specified TIFF frame.
	 * @param tiffFrame TIFF frame to write.
	 * @param writer writer.
	 * @param lastInList indicates if it's last frame to write.
	 * @param newEncodingOptions new encoding options.
	 * @param newImageInfo new image information.
	 */
	public static void writeFrame(RasterImage2 tiffFrame, TiffStreamWriter2 writer, boolean lastInList, SizeCalculator newEncodingOptions, TiffDirectoryBase newImageInfo)
	{
		// The options object is changed in place. Saving rewrites the frame's own options, because
		// save and writeFrames pass the frame's options here.
		newEncodingOptions.reset();
		newEncodingOptions.setWidth((long)tiffFrame.getWidth());
		newEncodingOptions.setHeight((long)tiffFrame.getHeight());
		// For type 7 the whole frame becomes a single strip of getHeight() rows, and two extra
		// entries are added: 530 with values {2, 2} and 284 with value {1}.
		if (newEncodingOptions.getType() == 7)
		{
			newEncodingOptions.setRowsPerStrip((long)tiffFrame.getHeight());
			SignedShortArrayValue yc = new SignedShortArrayValue(530);
			yc.setValues(new short[] { 2, 2 });
			UnsignedShortArrayValue phcp = new UnsignedShortArrayValue(284);
			phcp.setValues(new int[] { 1 });
			newEncodingOptions.addEntry(yc);
			newEncodingOptions.addEntry(phcp);
		}
		// These are single zero entries. The arrays built by StripWriter replace them once all
		// pixels are written.
		newEncodingOptions.setStripByteCounts(new long[] { 0 });
		newEncodingOptions.setStripOffsets(new long[] { 0 });
		if (!newEncodingOptions.containsTag(278))
		{
			// 4294967295 is the largest unsigned 32-bit value. It is used only when no
			// rows-per-strip tag is present, such as after reset() outside type 7.
			newEncodingOptions.setRowsPerStrip(4294967295L);
		}

		IfdEntry[] imageDataDirectoryEntries = null;
		IfdEntry[] imageFileDirectoryEntries = null;
		if (newImageInfo != null)
		{
			imageDataDirectoryEntries = newImageInfo.getEntries();
			imageFileDirectoryEntries = newImageInfo.getSubEntries();
		}

		IfdDirectory directory = new IfdDirectory(newEncodingOptions.getStartOffset(), imageDataDirectoryEntries, imageFileDirectoryEntries);
		// The directory is written here, but only after the strips. Its strip entries depend on
		// where the pixel data ended up.
		long startPosition = writer.getPosition();

		// Pixel data starts right after the space reserved for the directory. For example, a start
		// of 8 plus a directory length of 150 puts the first strip at 158.
		long maxOffset = TypeConverter.toUInt32(startPosition, 11);
		maxOffset = TypeConverter.toUInt32(maxOffset, 10);
		maxOffset += TypeConverter.toUInt32(directory.getLength(), 10);
		maxOffset = TypeConverter.toUInt32(maxOffset, 10);
		StripWriter stripWriter = new StripWriter(newEncodingOptions, maxOffset, writer, tiffFrame.getWidth(), tiffFrame.getHeight());
		// A locked frame is read through an IndexedPixelSource that carries the frame index and
		// source offset. Other frames feed the strip writer directly.
		if (tiffFrame.isLocked())
		{
			IndexedPixelSource indexedSink = new IndexedPixelSource(tiffFrame.getFrameIndex(), tiffFrame.getSourceOffset(), stripWriter);
			tiffFrame.readPixels(tiffFrame.getBounds().copy(), indexedSink);
		}
		else
		{
			tiffFrame.readPixels(tiffFrame.getBounds().copy(), stripWriter);
		}
		newEncodingOptions.setStripByteCounts(stripWriter.getLayout().getStripByteCounts());
		newEncodingOptions.setStripOffsets(stripWriter.getLayout().getStripOffsets());
		newEncodingOptions.setRowsPerStrip(stripWriter.getLayout().getRowsPerStrip());

		// Only the rows-per-strip, byte-count and offset entries (278, 279, 273) are replaced.
		// They are read back from the options just updated above.
		IfdEntry[] newEntries = new IfdEntry[] { newEncodingOptions.getEntry(278), newEncodingOptions.getEntry(279), newEncodingOptions.getEntry(273) };
		directory.setEntries(newEntries);

		long currentPosition = stripWriter.getLayout().getCurrentOffset();
		// Seek back to the reserved spot. The end of the pixel data is passed to directory.write.
		writer.seek(startPosition, 0);
		directory.write(writer, currentPosition, lastInList);
	}

	@Override
	protected void disposeResources()
	{
		// After disposal, getOptions and getDepth throw through checkNotDisposed.
		this.options = null;

		super.disposeResources();
	}

	@Override
	public void save(Stream stream)
	{
		this.checkNotDisposed();

		// This is the default byte order when the owner is not a TiffImage. Otherwise the owner's
		// byte order is used, so a frame saved alone matches its image.
		int byteOrder = 18761;
		if (TypeConverter.isInstanceOf(this.getOwner(), TiffImage.class))
		{
			byteOrder = TypeConverter.<TiffImage>cast(this.getOwner(), TiffImage.class).getByteOrder();
		}

		writeFrame(this, TiffStreamFactory.create(stream, byteOrder), true, this.options, this.imageInfo);
	}

	@Override
	protected void setSize(int width, int height)
	{
		// Only the stored size changes. The options' width and height are set from these values at
		// the next writeFrame.
		this.width = width;
		this.height = height;
	}

	private void initFrom(RasterImageWrapper source, SizeCalculator options)
	{
		// The wrapper is the data source only briefly. The last line replaces it with the source
		// image's own pixel source.
		this.setDataSource(source);
		this.options = options;
		this.width = source.getRasterImage().getWidth();
		this.height = source.getRasterImage().getHeight();
		this.setDataSource(source.getRasterImage().getPixelSource());
	}

	private static class StripWriter implements PixelDataSink
	{
		private final StripLayout layout;

		private final LayoutOptions encoder;

		public StripWriter(SizeCalculator options, long outputPosition, TiffStreamWriter2 outputWriter, int width, int height)
		{
			this.encoder = BlobFunction.create(options, width, height);
			long rowsPerStrip = options.getStripSize();
			this.layout = new StripLayout(outputWriter, outputPosition, this.encoder.getRowCount(), rowsPerStrip, this.encoder.getFormat().getPredictor() == 2);
		}

		public StripLayout getLayout()
		{
			return this.layout;
		}

		@Override
		public void writePixels(Rectangle2 area, int[] buffer, ImageBounds xBounds, ImageBounds yBounds)
		{
			// Only OutOfMemoryError is wrapped, as a CodecException. Other failures from the
			// encoder propagate unchanged.
			try
			{
				this.encoder.encode(buffer, area.copy(), this.layout);
			}
			catch (OutOfMemoryError e)
			{
				throw new CodecException("Fatal error", e);
			}
		}
	}

	private static class StripLayout implements RowSink
	{
		private final TiffStreamWriter2 output;

		private final long rowsPerStrip;

		private final long[] stripOffsets;

		private final long[] stripByteCounts;

		private final long rowCount;

		private final boolean predictor;

		private long currentOffset;

		private long rowsWritten;

		private long stripIndex;

		private long bytesInStrip;

		public StripLayout(TiffStreamWriter2 output, long startOffset, long rowCount, long rowsPerStrip, boolean predictor)
		{
			this.predictor = predictor;
			this.output = output;
			this.currentOffset = startOffset;
			// Zero rows per strip means one strip holding every row.
			if (rowsPerStrip == 0)
			{
				rowsPerStrip = rowCount;
			}
			this.rowsPerStrip = rowsPerStrip;
			// Strip count rounds up. For example, 100 rows at 30 per strip gives 4 strips holding
			// 30, 30, 30 and 10 rows.
			long stripCount = rowCount / rowsPerStrip;
			if ((rowCount % rowsPerStrip) != 0)
			{
				stripCount++;
			}
			this.stripOffsets = new long[(int)stripCount];
			this.stripByteCounts = new long[(int)stripCount];
			this.stripOffsets[0] = startOffset;
			this.rowCount = rowCount;
		}

		public long[] getStripOffsets()
		{
			return this.stripOffsets;
		}

		public long[] getStripByteCounts()
		{
			return this.stripByteCounts;
		}

		public long getRowsPerStrip()
		{
			return this.rowsPerStrip;
		}

		public long getCurrentOffset()
		{
			return this.currentOffset;
		}

		@Override
		public void write(byte[] line, int lineLength)
		{
			if (this.predictor)
			{
				// The predictor is applied in place, so the caller's line buffer holds the encoded
				// bytes afterwards.
				PredictorEncoder.applyPredictor(line, 0, lineLength);
			}
			// Seeking before every line keeps the strips contiguous from currentOffset, whatever
			// else moved the stream position.
			this.output.seek(this.currentOffset, 0);
			this.output.writeBytes(line, 0, lineLength);
			this.currentOffset += lineLength;
			this.bytesInStrip += lineLength;
		}

		@Override
		public void completeRow()
		{
			this.rowsWritten++;

			// A strip closes at each multiple of rowsPerStrip and at the final row. The index
			// check stops the next-offset write after the last strip.
			if (((this.rowsWritten % this.rowsPerStrip) == 0) || (this.rowsWritten == this.rowCount))
			{
				this.stripByteCounts[(int)(this.stripIndex++)] = this.bytesInStrip;
				if (this.stripIndex < this.stripOffsets.length)
				{
					this.stripOffsets[(int)this.stripIndex] = this.currentOffset;
				}
				this.bytesInStrip = 0;
			}
		}

		@Override
		public void completeRows(int rowsCount)
		{
			// The boundary test runs for each row of the batch, so every strip boundary crossed
			// inside it closes its strip.
			for (int i = 0; i < rowsCount; i++)
			{
				completeRow();
			}
		}
	}
}
