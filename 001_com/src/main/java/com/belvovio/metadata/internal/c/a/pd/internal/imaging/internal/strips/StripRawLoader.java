/*
 * Reads raw pixel bytes, not ARGB values, from a TIFF image whose strips are each a JPEG stream.
 * It passes them to a BytePixelProcessor along with fixed raw-data settings. render visits the
 * strips in offset order and prepares decoder overrides for each one: a scanline buffer, plus
 * Huffman and quantization tables if table bytes were given. It then parses the strip with the
 * memory scope fixed at construction and loads only the part that overlaps the requested region.
 * Each strip sits below the previous one by its decoded height. OffsetRawProcessor turns
 * strip-local coordinates back into image coordinates.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.BaselineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegoptions.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff5.JpegLoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff5.JpegLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RawLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.events.ProgressStage;

public class StripRawLoader implements OptionsHolder, FillRenderer
{
	/**
	 * Raw-data settings handed unchanged to every strip's loadRawData call.
	 */
	private final RawDataSettings2 sourceRegion;
	private final BytePixelProcessor processor;
	private final ImageSource source;
	private final byte[] data;
	private final int stride;
	private final TiffRawImage image;
	/**
	 * Memory scope used for every strip parse and fixed for the loader's lifetime.
	 */
	private final MemoryScope context;

	public StripRawLoader(TiffRawImage image, ImageSource source, byte[] data, RawDataSettings2 region, BytePixelProcessor process, MemoryScope context)
	{
		this.image = image;
		this.source = source;
		this.data = data;
		this.sourceRegion = region;
		this.processor = process;
		this.context = context;
		this.stride = image.getTiffOptions().getStride();
	}

	@Override
	public final MemoryScope getContext()
	{
		return this.context;
	}

	/**
	 * Ignores its argument, so getContext keeps returning the scope given to the constructor.
	 */
	@Override
	public final void setContext(MemoryScope context)
	{
	}

	@Override
	public final void render(Rectangle2 region)
	{
		// First image row of the current strip, increased by each decoded strip's height.
		int baseOffset = 0;
		LoadOptions2 options = this.image.getLoadOptions();
		// The offsets array is fetched once and reused for the count, the progress context and the
		// loop.
		long[] offsets = this.image.getStripOffsets();
		ProgressContext progressContext = ProgressContext.create(offsets.length, options);

		for (int i = 0; i < offsets.length; i++) {
			// strip offsets are unsigned 32-bit values
			long offset = offsets[i] & 0xFFFFFFFFL;
			JpegOverrideInfo info = new JpegOverrideInfo();
			// Every strip gets a new scanline buffer built from the TIFF stride.
			info.setScanlineBuffer(ScanlineBuffer.create(this.stride));

			if (this.data != null)
			{
				// Tables are read from the shared bytes anew for each strip, with the Huffman and
				// quantization reads on separate streams; the nested finally blocks dispose both
				// even if a read throws.
				JpegOutputStream tableStream = new JpegOutputStream(new MemoryStream2(this.data), true);
				try
				{
					JpegOutputStream scanStream = new JpegOutputStream(new MemoryStream2(this.data), true);
					try
					{
						HuffmanTable[] huffmanTable = BaselineImageData.readHuffmanTables(tableStream);
						QuantizationTable[] quantizationTable = BaselineImageData.readQuantizationTables(scanStream);
						info.setHuffmanTables(huffmanTable);
						info.setQuantizationTables(quantizationTable);
					}
					finally {
						scanStream.dispose();
					}
				}
				finally {
					tableStream.dispose();
				}
			}

			// One progress step per strip, reported before the strip is parsed.
			ProgressReporter.report(progressContext, ProgressStage.RelativeProgress);
			DataStream segmentStream = this.source.getStreamAt(offset);
			try {
				// Holding the stream's sync root for the parse and copy keeps out other code that
				// locks on the same root.
				synchronized (segmentStream.getSyncRoot())
				{
					Object genericParent = null;
					if (this.image.getLoadOptions() != null) genericParent = this.image.getLoadOptions().getTag();
					info.setTag(genericParent);

					if (options != null) info.setProgressEventHandler(options.getProgressEventHandler());

					// Strips outside the region are parsed too, since their heights fix where
					// later strips start.
					JpegLoadResult result = JpegLoader.parseJpeg(segmentStream, info, this.context);
					try
					{
						// Compression mode 2 together with planar configuration 2 is refused, as
						// the message says.
						if ((result.getImage().getCompressionMode() == 2) && (this.image.getTiffOptions().getPlanarConfiguration() == 2))
						{
							throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						Rectangle2 rect = new Rectangle2(0, baseOffset, result.getWidth(), result.getHeight());
						BytePixelProcessor offsetProcessor = new OffsetRawProcessor(new Point2(0, baseOffset), this.processor);

						if (rect.intersectsWith(region))
						{
							Rectangle2 outRect = Rectangle2.intersect(rect, region);
							// Maps the overlap to strip-local rows. Example: strips of height 8 at
							// rows 0 and 8, with region rows 6 to 9, give local rows 6 to 7 from
							// the first strip and 0 to 1 from the second.
							Rectangle2 inRect = new Rectangle2(outRect.getX(), outRect.getLocation().getY() - baseOffset, outRect.getWidth(), outRect.getHeight());
							result.getImage().loadRawData(inRect, this.sourceRegion, offsetProcessor);
						}
					}
					finally {
						// Frees the streams owned by the parse result even if loading throws.
						TiffDirectory dir = result.getDirectory();
						if ((dir != null) && (dir.getStream() != null)) dir.getStream().dispose();
						ImageContainer container = result.getContainer();
						if ((container != null) && (container.getStream() != null)) container.getStream().dispose();
					}
					// Skipped when the strip throws, since the exception leaves render.
					baseOffset += result.getHeight();
				}
			} finally {
				// Disposes the strip stream after the lock is released, on success or failure.
				if (segmentStream != null) segmentStream.dispose();
			}
		}
	}

	// Shifts all coordinates by the strip's position before handing them on.
	private static class OffsetRawProcessor implements BytePixelProcessor
	{
		private final Point2 offset = new Point2();
		private final BytePixelProcessor target;

		public OffsetRawProcessor(Point2 offset, BytePixelProcessor target)
		{
			// Copies the point so later changes by the caller do not move this processor's offset.
			offset.CloneTo(this.offset);
			this.target = target;
		}

		@Override
		public final void process(Rectangle2 region, byte[] data, Point2 srcPoint, Point2 dstPoint)
		{
			// Forwards with null raw-load options; the overload below makes its own copies and
			// applies the offset.
			process(region.Clone(), data, srcPoint.Clone(), dstPoint.Clone(), null);
		}

		@Override
		public final void process(Rectangle2 region, byte[] data, Point2 srcPoint, Point2 dstPoint, RawLoadOptions options)
		{
			Rectangle2 actualRegion = region.Clone();
			Point2 actualSrcPoint = srcPoint.Clone();
			Point2 actualDstPoint = dstPoint.Clone();

			// Example: for a strip starting at row 8, local row 1 reaches the target as row 9, and
			// x is unchanged because the offset's x is 0.
			actualRegion.offset(this.offset);
			actualSrcPoint.offset(this.offset);
			actualDstPoint.offset(this.offset);

			this.target.process(actualRegion, data, actualSrcPoint, actualDstPoint, options);
		}
	}
}
