/*
 * Decodes the tiles of a JPEG-compressed TIFF image into byte data for a decode target.
 * renderRegion builds a ByteTileCompositor from the tile sizes, the target, a palette and the load
 * options, then passes this object to the compositor as its ByteTileReader. readTileBytes parses
 * the tile at a given index as its own JPEG, with shared tables when jpegTables is present, and
 * decodes the requested rectangle. TileByteOffsetSink places what the decoder emits at the stored
 * clipping area shifted by the tile's offset before calling the target. Pixels reach the caller
 * only through that target: readTileBytes returns null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffjpeg;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorProfile;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.JpegDecoder;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcodec.QuantizationTable;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.JpegLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegloader.ParsedJpeg;
import com.belvovio.metadata.internal.c.a.cd.internal.options.JpegLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.pooling.PoolContext;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.BufferedTileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tiling.ByteTileCompositor;
import com.belvovio.metadata.internal.c.a.cd.internal.tiling.ByteTileReader;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Tile region reader for jpeg-compressed tile
 */
public class TileByteRegionReader implements RegionSource, ByteTileReader, PoolContext
{
	private final BufferedTileRenderer image;
	private final TiffStreamReader reader;
	private final ImagePalette lossyStateSink;
	/**
	 * Palette used for decoding; when null, renderRegion gives the compositor lossyStateSink
	 * instead.
	 */
	private final ImagePalette sink;
	private final ImageDecodeOptions target;
	private final byte[] jpegTables;
	/**
	 * Tile offsets taken from the image once at construction and indexed by tile id.
	 */
	private final long[] offsets;
	private final int tileWidth;
	private final int tileHeight;
	private final int tileDepth;
	private final int samplesPerPixel;
	/**
	 * Pool passed to JpegLoader.parseJpeg; setContext leaves it unchanged.
	 */
	private final ArrayPool context;

	public TileByteRegionReader(BufferedTileRenderer image, TiffStreamReader reader, byte[] jpegTables,
			ImagePalette lossyStateSink, ImagePalette sink, ImageDecodeOptions target, ArrayPool context)
	{
		this.image = image;
		this.reader = reader;
		this.jpegTables = jpegTables;
		this.lossyStateSink = lossyStateSink;
		this.sink = sink;
		this.target = target;
		this.context = context;

		this.offsets = image.getOffsets();
		this.tileWidth = image.getTileWidth();
		this.tileHeight = image.getTileHeight();
		this.tileDepth = image.getTileDepth();

		this.samplesPerPixel = image.getTiffOptions().getSamplesPerPixel();
	}

	@Override
	public final ArrayPool getContext()
	{
		return this.context;
	}

	@Override
	public final void setContext(ArrayPool value)
	{
		// The context is fixed at construction.
	}

	@Override
	public final void renderRegion(Rectangle rectangle)
	{
		// sink is preferred whenever it is non-null, and lossyStateSink is the fallback.
		ByteTileCompositor decoder = new ByteTileCompositor(this.tileWidth, this.tileHeight, this.tileDepth, this.target,
				this.sink != null ? this.sink : this.lossyStateSink, this.image.getLoadOptions());
		// A clone is passed, so the compositor works on its own copy of the caller's rectangle.
		decoder.render(rectangle.Clone(), this);
	}

	@Override
	public final byte[] readTileBytes(int tileId, int xIndex, int yIndex, Rectangle dstRect)
	{
		int x = xIndex * this.tileHeight;
		int y = yIndex * this.tileDepth;
		JpegLoadOptions options = new JpegLoadOptions();

		options.setPalette(PaletteFactory.create(this.samplesPerPixel));

		// Lossless processing is requested only when samples per pixel is zero.
		boolean applyLosslessProcessing = this.samplesPerPixel == 0;

		// The shared tables are read again for each tile and set on that tile's options.
		if (this.jpegTables != null)
		{
			// Huffman and quantization tables are read from separate streams over the same data.
			BitWriter hin = new BitWriter(new MemoryStream(this.jpegTables), true);
			try
			{
				BitWriter qin = new BitWriter(new MemoryStream(this.jpegTables), true);
				try
				{
					HuffmanCode[] hDcTables = JpegDecoder.readHuffmanTables(hin);
					QuantizationTable[] qTables = JpegDecoder.readQuantTables(qin);

					options.setHuffmanTables(hDcTables);
					options.setQuantizationTables(qTables);
				}
				finally
				{
					qin.dispose();
				}
			}
			finally
			{
				hin.dispose();
			}
		}

		// The mask reads the tile's offset as unsigned 32-bit, so -2 becomes 4294967294.
		long offset = this.offsets[tileId] & 0xFFFFFFFFL;
		// The tile's stream is disposed in the outer finally, even if parsing throws.
		StreamContainer sourceData = this.reader.toStreamContainer(offset);

		try
		{
			Object imageCodecInstance = null;
			// Both stay null when the image has no load options, and the nulls are then set on the
			// options.
			ColorProfile colorProfile = null;

			if (this.image.getLoadOptions() != null)
			{
				imageCodecInstance = this.image.getLoadOptions().getCodecInstance();
				colorProfile = this.image.getLoadOptions().getColorProfile();
			}

			options.setCodecInstance(imageCodecInstance);
			options.setColorProfile(colorProfile);
			ParsedJpeg tmp = JpegLoader.parseJpeg(sourceData, options, applyLosslessProcessing, this.getContext());
			try
			{

				// The decoder is given the image before decode is called.
				tmp.getDecoder().setSourceImage(this.image);

				// Instantiate OffsetSink with Offset(x, y) of the current tile.
				TileByteOffsetSink offsetSink = new TileByteOffsetSink(new Point(x, y), dstRect.Clone(), this.target);
				// The decoder is passed this.sink directly, not the lossyStateSink fallback used
				// in renderRegion. The sink and the decoder each get their own clone of dstRect.
				tmp.getDecoder().decodeBytes(dstRect.Clone(), this.sink, offsetSink);
			}
			finally
			{

				// The thumbnail and the image item's stream are released whether or not decoding
				// succeeded.
				if (tmp.getExifDirectory() != null && tmp.getExifDirectory().getThumbnail() != null)
				{
					tmp.getExifDirectory().getThumbnail().dispose();
				}

				if (tmp.getImageItem() != null && tmp.getImageItem().getStream() != null)
				{
					tmp.getImageItem().getStream().dispose();
				}
			}
		}
		finally
		{
			if (sourceData != null)
			{
				sourceData.dispose();
			}
		}

		// The decoded bytes have already gone to the target through the offset sink, so nothing is
		// returned.
		return null;
	}

	/**
	 * Ignores the region and sizes the decoder reports, and emits the stored clipping area shifted
	 * by the tile offset.
	 */
	private static class TileByteOffsetSink implements ImageDecodeOptions
	{
		private final ImageDecodeOptions target;
		private final Point offset = new Point();
		/**
		 * Set only in the constructor, from a copy of the caller's rectangle.
		 */
		private Rectangle clippingArea = new Rectangle();

		public TileByteOffsetSink(Point offset, Rectangle clippingArea, ImageDecodeOptions target)
		{
			offset.CloneTo(this.offset);
			this.target = target;
			clippingArea.CloneTo(this.clippingArea);
		}

		@Override
		public final void emit(Rectangle destinationRegion, byte[] data, Point sourceSize, Point sphericalBoundingBoxMin)
		{
			// Delegates with a null color map, so both entry points share one placement rule.
			this.emitWithHint(destinationRegion.Clone(), data, sourceSize.Clone(), sphericalBoundingBoxMin.Clone(),
					null);
		}

		@Override
		public final void emitWithHint(Rectangle destinationRegion, byte[] data, Point sourceSize,
				Point sphericalBoundingBoxMin, ColorMap colorMap)
		{

			// A shifted copy is sent, so repeated emits on one instance do not accumulate the
			// offset.
			Rectangle shifted = clippingArea.Clone();
			shifted.setX(clippingArea.getX() + offset.getX());
			shifted.setY(clippingArea.getY() + offset.getY());
			// Example: with an offset of (256,128) and a clipping area of (0,0,64,32), the target
			// gets region (256,128,64,32), source size (256,128) and bounding point (320,160).
			target.emitWithHint(shifted, data, this.offset.Clone(),
					new Point(this.offset.getX() + clippingArea.getWidth(),
							this.offset.getY() + clippingArea.getHeight()),
					colorMap);
		}
	}
}
