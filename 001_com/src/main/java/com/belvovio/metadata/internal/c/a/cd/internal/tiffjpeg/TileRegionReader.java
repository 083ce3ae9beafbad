/*
 * Decodes the tiles of a JPEG-compressed TIFF image into ARGB int data for an ImageDataSink.
 * renderRegion creates a TileCompositor from the tile sizes and the sink and passes this object to
 * it as the TileReader. readTile parses one tile's JPEG from its offset, adds the shared tables
 * when jpegTables is present, and decodes the requested rectangle. OffsetSink places the result at
 * the stored clipping area shifted by the tile's offset. The buffer pool comes from
 * PoolContextBase, and readTile returns null because the pixels go straight to the sink.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffjpeg;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorProfile;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.JpegDecoder;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcodec.QuantizationTable;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.JpegLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.ParsedJpeg;
import com.belvovio.metadata.internal.c.a.cd.internal.options.JpegLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.PoolContextBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.BufferedTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tiling.TileCompositor;
import com.belvovio.metadata.internal.c.a.cd.internal.tiling.TileReader;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Tile region reader for jpeg-compressed tile
 */
public class TileRegionReader extends PoolContextBase implements RegionSource, TileReader {
	private final BufferedTileRenderer image;
	private final TiffStreamReader reader;
	private final ImageDataSink sink;
	private final byte[] jpegTables;
	/**
	 * Copied from the image at construction; tileId indexes this array.
	 */
	private final long[] offsets;
	private final int tileWidth;
	private final int tileHeight;
	private final int tileDepth;
	/**
	 * Determines the palette and the lossless flag for every tile.
	 */
	private final int samplesPerPixel;

	public TileRegionReader(BufferedTileRenderer image, TiffStreamReader reader, ImageDataSink sink, byte[] jpegTables) {
		this.reader = reader;
		this.sink = sink;
		this.jpegTables = jpegTables;

		this.offsets = image.getOffsets();
		this.tileWidth = image.getTileWidth();
		this.tileHeight = image.getTileHeight();
		this.tileDepth = image.getTileDepth();

		this.samplesPerPixel = image.getTiffOptions().getSamplesPerPixel();
		this.image = image;
	}

	@Override
	public final void renderRegion(Rectangle rectangle) {
		// The compositor is given only the tile sizes and the sink; no palette or load options are
		// passed here.
		TileCompositor decoder = new TileCompositor(this.tileWidth, this.tileHeight, this.tileDepth, this.sink);
		// The caller's rectangle is passed as is, without a clone.
		decoder.render(rectangle, this);
	}

	@Override
	public final int[] readTile(int tileId, int xIndex, int yIndex, Rectangle dstRect) {
		int x = xIndex * this.tileHeight;
		int y = yIndex * this.tileDepth;
		JpegLoadOptions options = new JpegLoadOptions();

		options.setPalette(PaletteFactory.create(this.samplesPerPixel));

		// Lossless processing is requested only when samples per pixel is zero.
		boolean applyLosslessProcessing = this.samplesPerPixel == 0;

		// The tables are parsed for each tile and set on that tile's options.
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

		// Unsigned 32-bit offset: a stored value of -1 becomes 4294967295.
		long offset = this.offsets[tileId] & 0xFFFFFFFFL;
		StreamContainer sourceData = this.reader.toStreamContainer(offset);

		try {
			Object imageCodecInstance = null;
			// Both stay null when the image has no load options.
			ColorProfile colorProfile = null;

			if (this.image.getLoadOptions() != null) {
				imageCodecInstance = this.image.getLoadOptions().getCodecInstance();
				colorProfile = this.image.getLoadOptions().getColorProfile();
			}

			options.setCodecInstance(imageCodecInstance);
			options.setColorProfile(colorProfile);
			ParsedJpeg tmp = JpegLoader.parseJpeg(sourceData, options, applyLosslessProcessing, this.getContext());
			try {

				// The source image is set on the decoder before decoding.
				tmp.getDecoder().setSourceImage(this.image);

				// Instantiate OffsetSink with Offset(x, y) of the current tile.
				OffsetSink offsetSink = new OffsetSink(new Point(x, y), dstRect, this.sink);
				tmp.getDecoder().decode(dstRect, offsetSink);
			} finally {

				// Parsed parts are released even when decode throws.
				if (tmp.getExifDirectory() != null && tmp.getExifDirectory().getThumbnail() != null) {
					tmp.getExifDirectory().getThumbnail().dispose();
				}

				if (tmp.getImageItem() != null && tmp.getImageItem().getStream() != null) {
					tmp.getImageItem().getStream().dispose();
				}
			}
		} finally {
			// The tile stream is closed after the parsed parts have been released.
			if (sourceData != null) {
				sourceData.dispose();
			}
		}

		return null;
	}

	/**
	 * Places decoded tile data at a fixed, shifted clipping area and ignores the region the
	 * decoder reports.
	 */
	private static class OffsetSink implements ImageDataSink {
		private final ImageDataSink target;
		private final Point offset = new Point();
		private Rectangle clippingArea = new Rectangle();

		public OffsetSink(Point offset, Rectangle clippingArea, ImageDataSink target) {
			offset.CloneTo(this.offset);
			this.target = target;
			clippingArea.CloneTo(this.clippingArea);
		}

		@Override
		public final void emit(Rectangle destinationRegion, int[] argbData, Point sourceSize, Point sphericalBoundingBoxMin)
		{
			// A shifted copy is sent, so the stored clipping area stays the same on every emit.
			Rectangle shifted = clippingArea.Clone();
			shifted.setX(clippingArea.getX() + offset.getX());
			shifted.setY(clippingArea.getY() + offset.getY());

			// The sink's own offset point is passed as the source size. Example: an offset of
			// (64,32) and a clipping area of (0,0,64,32) give region (64,32,64,32) and bounding
			// point (128,64).
			target.emit(shifted,
					argbData, // the data of the
								// tile
					offset, // Shift the data
					new Point(offset.getX() + clippingArea.getWidth(), offset.getY() + clippingArea.getHeight()));
		}
	}
}
