/*
 * Decodes a JPEG-compressed TIFF image stored as a vertical stack of strips into ARGB int data for
 * an ImageDataSink, limited to a requested rectangle. renderRegion parses the strips in the order
 * of the offsets array, each as its own JPEG using the shared tables when jpegTables is present. A
 * running y gives each strip its top row. Only the overlap with the rectangle is decoded, in
 * strip-local coordinates, and OffsetSink shifts what the decoder emits back to image coordinates.
 * The buffer pool comes from PoolContextBase through getContext, and every per-strip stream is
 * disposed in finally blocks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffjpeg;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.JpegDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.exiftags.TiffExifDirectory;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcodec.ImageCodecItem;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcodec.QuantizationTable;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.JpegLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.ParsedJpeg;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.ImageLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.ProgressReporter;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.options.JpegLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.PoolContextBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.BufferedTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Strip region renderer for jpeg-compressed image 
 */
public class StripRegionRenderer extends PoolContextBase implements RegionSource {
	private final BufferedTileRenderer image;
	private final TiffStreamReader reader;
	private final ImageDataSink sink;
	private final byte[] jpegTables;
	/**
	 * Captured at construction; it selects each strip's palette and whether lossless processing is
	 * requested.
	 */
	private final int samplesPerPixel;

	public StripRegionRenderer(BufferedTileRenderer image, TiffStreamReader reader, ImageDataSink sink, byte[] jpegTables) {
		this.reader = reader;
		this.sink = sink;
		this.jpegTables = jpegTables;

		this.samplesPerPixel = image.getTiffOptions().getSamplesPerPixel();
		this.image = image;
	}

	@Override
	public final void renderRegion(Rectangle rectangle) {
		// Top row of the current strip, the sum of the heights of the strips parsed so far.
		int y = 0;
		
		ImageLoadOptions colorProfile = this.image.getLoadOptions();
		ProgressTracker progressController = ProgressTracker.create(this.image.getOffsets().length, colorProfile);
		
		// Strips outside the rectangle are still parsed, because their heights are needed to place
		// the strips that follow.
		for (int i = 0; i < this.image.getOffsets().length; i++) {
			// Unsigned 32-bit reading of the offset: a stored value of -1 becomes 4294967295.
			long offset = this.image.getOffsets()[i] & 0xFFFFFFFFL;
			JpegLoadOptions options = new JpegLoadOptions();

			options.setPalette(PaletteFactory.create(this.samplesPerPixel));

			// Lossless processing is requested only when the samples-per-pixel value is zero.
			boolean applyLosslessProcessing = this.samplesPerPixel == 0;

			// The tables are parsed for every strip and set on that strip's fresh options.
			if (this.jpegTables != null) {
				// Huffman and quantization tables are read from separate streams over the same data.
				BitWriter hin = new BitWriter(new MemoryStream(this.jpegTables), true);
				try {
					BitWriter qin = new BitWriter(new MemoryStream(this.jpegTables), true);
					try {
						HuffmanCode[] hDcTables = JpegDecoder.readHuffmanTables(hin);
						QuantizationTable[] qTables = JpegDecoder.readQuantTables(qin);

						options.setHuffmanTables(hDcTables);
						options.setQuantizationTables(qTables);
					} finally {
						qin.dispose();
					}
				} finally {
					hin.dispose();
				}
			}

			ProgressReporter.report(progressController, 0);
			// Each strip gets its own stream at its offset, closed in the outer finally.
			StreamContainer sourceData = this.reader.toStreamContainer(offset);
			
			try {
				// Holding the stream's sync root serializes parsing and decoding with any other
				// code that locks the same object.
				synchronized (sourceData.getSyncRoot()) {
					Object imageCodecInstance = null;
					if (this.image.getLoadOptions() != null) {
						imageCodecInstance = this.image.getLoadOptions().getCodecInstance();
					}
					options.setCodecInstance(imageCodecInstance);
					
					if (colorProfile != null) {
						options.setColorProfile(colorProfile.getColorProfile());
					}

					ParsedJpeg tmp = JpegLoader.parseJpeg(sourceData, options, applyLosslessProcessing, this.getContext());
				
					try {
						// The case named in the message fails before decoding; the inner finally
						// still releases the thumbnail and the item stream.
						if (tmp.getDecoder().getCodingProcess() == 2 && this.image.getTiffOptions().getPlanarConfiguration() == 2) {
							throw new NotSupportedException(
									"Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						Rectangle stripBounds = new Rectangle(0, y, tmp.getWidth(), tmp.getHeight());
						OffsetSink offsetSink = new OffsetSink(new Point(0, y), this.sink);

						// Example: a strip at y=100 with height 50 and a rectangle starting at row
						// 130 overlaps from row 130 to 149, and the decoder is asked for strip
						// rows 30 to 49.
						if (stripBounds.intersectsWith(rectangle)) {
							Rectangle intersectionOfRenderRegionAndStrip = Rectangle.intersect(stripBounds, rectangle);
							Rectangle output = new Rectangle(intersectionOfRenderRegionAndStrip.getX(),
									intersectionOfRenderRegionAndStrip.getLocation().getY() - y,
									intersectionOfRenderRegionAndStrip.getWidth(),
									intersectionOfRenderRegionAndStrip.getHeight());

							// Unlike the byte variant, decode takes only the region and the sink,
							// and the palette comes from the options.
							tmp.getDecoder().decode(output, offsetSink);
						}
					} finally {
						TiffExifDirectory thumb = tmp.getExifDirectory();
						
						if (thumb != null && thumb.getThumbnail() != null) {
							thumb.getThumbnail().dispose();
						}

						ImageCodecItem imageCodecItem = tmp.getImageItem();
						
						if (imageCodecItem != null && imageCodecItem.getStream() != null) {
							imageCodecItem.getStream().dispose();
						}
					}

					// Only a strip that parsed and passed the check advances y; an exception ends
					// the whole render.
					y += tmp.getHeight();
				}

			}
			finally{
				if (sourceData != null){
					sourceData.dispose();
				}
			}
		}
	}

	/**
	 * Shifts decoder output by the strip's top-left before it reaches the wrapped sink.
	 */
	private static class OffsetSink implements ImageDataSink {
		private final ImageDataSink target;
		private final Point offset = new Point();

		public OffsetSink(Point offset, ImageDataSink target) {
			offset.CloneTo(this.offset);
			this.target = target;
		}

		@Override
		public final void emit(Rectangle destinationRegion, int[] argbData, Point sourceSize,
				Point sphericalBoundingBoxMin) {
			// The three incoming values are shifted by the strip offset, for example (0,30) from
			// the strip at y=100 becomes (0,130), and clones are then forwarded.
			destinationRegion.offset(this.offset.Clone());
			sourceSize.offset(this.offset.Clone());
			sphericalBoundingBoxMin.offset(this.offset.Clone());
			target.emit(destinationRegion.Clone(), argbData, sourceSize.Clone(), sphericalBoundingBoxMin.Clone());
		}
	}
}
