/*
 * Decodes a TIFF image whose strips are each a JPEG stream and passes the ARGB32 pixels for a
 * requested region to a PixelProcessor. render goes through the strip offsets in order and builds
 * decoder overrides for each strip: a scanline buffer, plus Huffman and quantization tables when
 * table bytes were given. It then parses the strip at its offset and copies only the rows that
 * overlap the region. Strips stack top to bottom by the running sum of their decoded heights.
 * OffsetPixelProcessor moves strip-local coordinates back to image rows before the caller's
 * processor sees them.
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
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.events.ProgressStage;

public class StripPixelLoader extends PixelSource implements FillRenderer
{
	private final PixelProcessor processor;
	private final ImageSource source;
	/**
	 * Optional table bytes shared by all strips; when null, no Huffman or quantization tables are
	 * put into the per-strip overrides.
	 */
	private final byte[] data;
	/**
	 * Row stride from the TIFF options; it sizes the scanline buffer that each strip's decoder
	 * gets.
	 */
	private final int stride;
	private final TiffRawImage image;

	public StripPixelLoader(TiffRawImage image, ImageSource source, PixelProcessor processor, byte[] data)
	{
		this.source = source;
		this.processor = processor;
		this.data = data;
		this.stride = image.getTiffOptions().getStride();
		this.image = image;
	}

	@Override
	public final void render(Rectangle2 region)
	{
		// Image row where the current strip begins, which is the sum of the decoded heights of all
		// earlier strips.
		int baseOffset = 0;
		LoadOptions2 options = this.image.getLoadOptions();
		// Sized to the strip count because progress is reported once per strip.
		ProgressContext progressContext = ProgressContext.create(this.image.getStripOffsets().length, options);

		for (int i = 0; i < this.image.getStripOffsets().length; i++) {
			// strip offsets are unsigned 32-bit values
			long offset = this.image.getStripOffsets()[i] & 0xFFFFFFFFL;
			JpegOverrideInfo info = new JpegOverrideInfo();

			info.setScanlineBuffer(ScanlineBuffer.create(this.stride));

			if (this.data != null)
			{
				// The tables are read again for every strip, each from its own stream over the
				// same bytes, so the quantization read does not start where the Huffman read
				// stopped.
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

			// Reported before parsing, so a strip is counted even if its decode then fails.
			ProgressReporter.report(progressContext, ProgressStage.RelativeProgress);

			DataStream segmentStream = this.source.getStreamAt(offset);
			try {
				// The stream's sync root is held for the whole parse and copy, which keeps out any
				// other code that locks the same root.
				synchronized (segmentStream.getSyncRoot())
				{
					Object options2 = null;
					if (this.image.getLoadOptions() != null) options2 = this.image.getLoadOptions().getTag();
					info.setTag(options2);

					if (options != null) info.setProgressEventHandler(options.getProgressEventHandler());

					// Every strip is parsed, even one that misses the region, because its height
					// is needed to place the strips below it.
					JpegLoadResult result = JpegLoader.parseJpeg(segmentStream, info, getContext());
					try
					{
						if ((result.getImage().getCompressionMode() == 2) && (this.image.getTiffOptions().getPlanarConfiguration() == 2))
						{
							throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						// The strip in image coordinates; for example, with strip heights 16, 16
						// and 8, the third strip covers rows 32 to 39.
						Rectangle2 rect = new Rectangle2(0, baseOffset, result.getWidth(), result.getHeight());
						PixelProcessor offsetProcessor = new OffsetPixelProcessor(new Point2(0, baseOffset), this.processor);

						if (rect.intersectsWith(region))
						{
							Rectangle2 outRect = Rectangle2.intersect(rect, region);
							// Converts the overlap back to strip-local rows. Example: region rows
							// 30 to 34 against a strip starting at row 16 give rows 30 to 31, read
							// as local rows 14 to 15; the next strip, starting at 32, gives local
							// rows 0 to 2.
							Rectangle2 inRect = new Rectangle2(outRect.getX(), outRect.getLocation().getY() - baseOffset, outRect.getWidth(), outRect.getHeight());

							result.getImage().loadPartialArgb32Pixels(inRect, offsetProcessor);
						}
					}
					finally {
						// Streams held by the parse result are released whether the copy succeeded
						// or threw.
						TiffDirectory dir = result.getDirectory();
						if ((dir != null) && (dir.getStream() != null)) dir.getStream().dispose();

						ImageContainer container = result.getContainer();
						if ((container != null) && (container.getStream() != null)) container.getStream().dispose();
					}
					// Only reached when the strip loaded without throwing; an exception ends the
					// whole render.
					baseOffset += result.getHeight();
				}
			} finally {
				if (segmentStream != null) segmentStream.dispose();
			}
		}
	}

	// Shifts all coordinates by the strip's position before handing them on.
	private static class OffsetPixelProcessor implements PixelProcessor
	{
		/**
		 * The caller's point is copied in, so later changes to it do not move this processor's
		 * offset.
		 */
		private final Point2 offset = new Point2();
		private final PixelProcessor target;

		public OffsetPixelProcessor(Point2 offset, PixelProcessor target)
		{
			offset.CloneTo(this.offset);
			this.target = target;
		}

		@Override
		public final void process(Rectangle2 region, int[] data, Point2 srcPoint, Point2 dstPoint)
		{
			Rectangle2 actualRegion = region.Clone();
			Point2 actualSrcPoint = srcPoint.Clone();
			Point2 actualDstPoint = dstPoint.Clone();

			// Example: a strip starting at row 32 sends local row 5, which reaches the target as
			// row 37; x is unchanged because the offset's x is 0.
			actualRegion.offset(this.offset);
			actualSrcPoint.offset(this.offset);
			actualDstPoint.offset(this.offset);

			this.target.process(actualRegion, data, actualSrcPoint, actualDstPoint);
		}
	}
}
