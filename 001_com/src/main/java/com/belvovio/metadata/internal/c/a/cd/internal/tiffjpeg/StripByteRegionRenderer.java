/*
 * Decodes a JPEG-compressed TIFF image stored as a vertical stack of strips and sends only the
 * part of each strip that overlaps a requested rectangle to a byte-oriented decode target.
 * renderRegion walks the strip offsets in array order and parses each strip as its own JPEG,
 * adding the shared tables from jpegTables when they are present. A running y places each strip
 * directly below the previous one. The overlap is converted to strip-local rows for the decoder,
 * and OffsetByteSink shifts emitted regions back into image coordinates before forwarding them to
 * target. Streams opened for a strip are disposed in finally blocks even when parsing or decoding
 * throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffjpeg;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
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
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.PoolContext;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.BufferedTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Strip region renderer for jpeg-compressed image 
 */
public class StripByteRegionRenderer implements RegionSource , PoolContext {
	private final BufferedTileRenderer image;
	private final TiffStreamReader reader;
	private final ImagePalette lossyStateSink;
	private final ImageDecodeOptions target;
	/**
	 * Table data that holds Huffman and quantization tables; when null, no tables are placed on a
	 * strip's options.
	 */
	private final byte[] jpegTables;
	/**
	 * Read once at construction and used to build a fresh palette for every strip.
	 */
	private final int samplesPerPixel;
	/**
	 * Pool handed to JpegLoader.parseJpeg through getContext.
	 */
	private final ArrayPool context;

	public StripByteRegionRenderer(BufferedTileRenderer image, TiffStreamReader reader, byte[] jpegTables,
			ImagePalette lossyStateSink, ImageDecodeOptions target, ArrayPool context) {
		this.image = image;
		this.reader = reader;
		this.jpegTables = jpegTables;
		this.lossyStateSink = lossyStateSink;
		this.target = target;
		this.context = context;

		this.samplesPerPixel = image.getTiffOptions().getSamplesPerPixel();
	}

	@Override
	public final ArrayPool getContext() {
		return this.context;
	}

	@Override
	public final void setContext(ArrayPool value) {
		// The context is fixed at construction.
	}

	@Override
	public final void renderRegion(Rectangle rectangle) {
		// Top row of the current strip in image coordinates, equal to the summed heights of the
		// strips already parsed.
		int y = 0;

		ImageLoadOptions colorProfile = this.image.getLoadOptions();
		// The tracker is sized to the strip count, and a zero-step report is made before each
		// strip is opened.
		ProgressTracker progressController = ProgressTracker.create(this.image.getOffsets().length, colorProfile);

		// Every strip is parsed, even one wholly outside the rectangle, because a strip's height
		// is known only after parsing and every later strip's y depends on it.
		for (int i = 0; i < this.image.getOffsets().length; i++) {
			// The mask reads the stored offset as an unsigned 32-bit value, so -2147483648 becomes
			// 2147483648.
			long offset = this.image.getOffsets()[i] & 0xFFFFFFFFL;
			// Each strip gets fresh options, so tables and palette are set anew for it.
			JpegLoadOptions options = new JpegLoadOptions();

			options.setPalette(PaletteFactory.create(this.samplesPerPixel));

			boolean applyLosslessProcessing = false;

			// The tables are parsed again for every strip and stored on that strip's options.
			if (this.jpegTables != null) {
				// Huffman and quantization tables are read from separate streams over the same data.
				BitWriter hin = new BitWriter(new MemoryStream(this.jpegTables), true);
				try {
					// The nested try blocks dispose hin even when creating or reading from qin
					// throws.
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
			// The stream starts at the strip's offset and is disposed in the outer finally.
			StreamContainer sourceData = this.reader.toStreamContainer(offset);
			
			try {
				// Parsing and decoding hold the stream's sync root, so other code that locks the
				// same object cannot interleave with this strip.
				synchronized (sourceData.getSyncRoot()) {
					Object imageCodecInstance = null;
					if (this.image.getLoadOptions() != null) {
						imageCodecInstance = this.image.getLoadOptions().getCodecInstance();
					}
					options.setCodecInstance(imageCodecInstance);
					
					// colorProfile holds the image load options; their color profile is copied
					// only when those options exist.
					if (colorProfile != null) {
						options.setColorProfile(colorProfile.getColorProfile());
					}

					ParsedJpeg tmp = JpegLoader.parseJpeg(sourceData, options, applyLosslessProcessing, this.getContext());
				
					try {
						// The combination named in the message is rejected after parsing and
						// before any pixels are decoded; the finally below still disposes the
						// parsed parts.
						if (tmp.getDecoder().getCodingProcess() == 2 && this.image.getTiffOptions().getPlanarConfiguration() == 2) {
							throw new NotSupportedException(
									"Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						// Strip bounds use the parsed JPEG's width and height with the top edge at
						// y.
						Rectangle stripBounds = new Rectangle(0, y, tmp.getWidth(), tmp.getHeight());
						OffsetByteSink offsetSink = new OffsetByteSink(new Point(0, y), this.target);

						// A strip that misses the rectangle is not decoded, but y still advances
						// past it.
						if (stripBounds.intersectsWith(rectangle)) {
							Rectangle intersectionOfRenderRegionAndStrip = Rectangle.intersect(stripBounds, rectangle);
							// The overlap is moved into strip-local rows: for a strip at y=64 with
							// height 32 and a rectangle (0,80,100,40), the intersection is
							// (0,80,100,16) and output is (0,16,100,16).
							Rectangle output = new Rectangle(intersectionOfRenderRegionAndStrip.getX(),
									intersectionOfRenderRegionAndStrip.getLocation().getY() - y,
									intersectionOfRenderRegionAndStrip.getWidth(),
									intersectionOfRenderRegionAndStrip.getHeight());

							// lossyStateSink goes in as the palette, and offsetSink adds (0,y)
							// back so the rows land at their image position.
							tmp.getDecoder().decodeBytes(output, this.lossyStateSink, offsetSink);
						}
					} finally {
						// The thumbnail and the image item's stream are released whether or not
						// decoding threw.
						TiffExifDirectory thumb = tmp.getExifDirectory();
						
						if (thumb != null && thumb.getThumbnail() != null) {
							thumb.getThumbnail().dispose();
						}

						ImageCodecItem imageCodecItem = tmp.getImageItem();
						
						if (imageCodecItem != null && imageCodecItem.getStream() != null) {
							imageCodecItem.getStream().dispose();
						}
					}

					// This is reached only when the strip succeeded; an exception leaves the loop
					// with y unchanged.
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
	 * Wraps the target and adds the strip's top-left point to every region and point the decoder
	 * emits.
	 */
	private static class OffsetByteSink implements ImageDecodeOptions {
		private final ImageDecodeOptions target;
		private final Point offset = new Point();

		public OffsetByteSink(Point offset, ImageDecodeOptions target) {
			// The offset is copied into this sink's own point, so it does not share the Point
			// passed to the constructor.
			offset.CloneTo(this.offset);
			this.target = target;
		}

		@Override
		public final void emit(Rectangle destinationRegion, byte[] argbData, Point sourceSize,
				Point sphericalBoundingBoxMin) {
			// Forwards clones of the arguments with no color map, so the shift made in
			// emitWithHint changes copies rather than the decoder's objects.
			this.emitWithHint(destinationRegion.Clone(), argbData, sourceSize.Clone(),
					sphericalBoundingBoxMin.Clone(), null);
		}

		@Override
		public final void emitWithHint(Rectangle destinationRegion, byte[] argbData, Point sourceSize,
				Point sphericalBoundingBoxMin, ColorMap colorMap) {
			// All three values are shifted by the strip offset: with an offset of (0,64), a region
			// at (0,16) becomes (0,80).
			destinationRegion.offset(this.offset.Clone());
			sourceSize.offset(this.offset.Clone());
			sphericalBoundingBoxMin.offset(this.offset.Clone());
			// Clones are forwarded, so the target never holds the objects this method shifted.
			target.emitWithHint(destinationRegion.Clone(), argbData, sourceSize.Clone(),
					sphericalBoundingBoxMin.Clone(), colorMap);
		}
	}
}
