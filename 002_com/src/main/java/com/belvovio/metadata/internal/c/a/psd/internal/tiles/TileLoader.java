/*
 * Decodes a JPEG-compressed image stored as tiles, and writes each tile's int pixels into a pixel
 * sink at that tile's place in the image. render hands the region to a TileRegionWriter together
 * with this object, through which tiles are read by readTile. readTile builds a fresh decoding
 * table, opens the tile data at its offset, and parses it with the settings inherited from the
 * base class. It then renders the tile through an adapter that adds the tile's pixel origin.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiles;

import com.belvovio.metadata.internal.imaging.core.psd.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.ChartShape;
import com.belvovio.metadata.internal.imaging.core.psd.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.core.psd.OffsetPoint;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.ColorKeyFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.BlockInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.ByteReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ByteBufferRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tables.TileTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.JpegLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.LoadState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.AxisElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.RegionSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.TileRegionWriter;

/**
 * Renders JPEG-compressed tiles through the decoder into an int pixel sink.
 */
public class TileLoader extends AxisElement implements PixelProcessor, RegionSource {
	private final BlockReader sink;
	private final DataReader tiffSource;
	private final long[] stripOffsets;
	private final byte[] jpegTables;
	private final int photometric;
	/**
	 * Taken from the image width and passed as given to TileRegionWriter as its first argument.
	 */
	private final int tileCount;
	private final int tileWidth;
	private final int tileHeight;
	private final ByteBufferRenderer imageInfo;

	public TileLoader(ByteBufferRenderer imageInfo, DataReader tiffSource, BlockReader sink, byte[] jpegTables) {
		this.tiffSource = tiffSource;
		this.sink = sink;
		this.jpegTables = jpegTables;
		this.stripOffsets = imageInfo.getOffsets();
		this.tileCount = imageInfo.getWidth();
		this.tileWidth = imageInfo.getTileWidth();
		this.tileHeight = imageInfo.getTileHeight();
		this.photometric = imageInfo.getOptions().getPhotometric();
		this.imageInfo = imageInfo;
	}

	@Override
	public final void render(StreamReader region) {
		// A new writer is built on each call and receives this object as its tile source.
		new TileRegionWriter(tileCount, tileWidth, tileHeight, sink).writeRegion(region, this);
	}

	@Override
	public final int[] readTile(int index, int tileColumn, int tileRow, StreamReader region) {
		// Tile origin in pixels; for example column 3 and row 2 with 128-pixel tiles gives (384,
		// 256).
		int originX = tileColumn * tileWidth;
		int originY = tileRow * tileHeight;
		TileTable table = new TileTable();
		table.setColorKey(ColorKeyFactory.fromPhotometric(photometric));

		// Each table kind is read through its own reader and stream so both start at the first
		// byte; both are closed even if a read throws.
		if (this.jpegTables != null) {
			ByteReader huffReader = new ByteReader(new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(this.jpegTables), true);
			try {
				ByteReader quantReader = new ByteReader(new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(this.jpegTables), true);
				try {
					HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(huffReader);
					BlockInfo[] blockInfos = ProgressiveJpegDecoder.readQuantizationTables(quantReader);
					table.setEntries(huffmanTables);
					table.setMetas(blockInfos);
				} finally {
					quantReader.close();
				}
			} finally {
				huffReader.close();
			}
		}

		// Keeps only the low 32 bits, treating the offset as unsigned.
		long offset = this.stripOffsets[index] & 0x0FFFFFFFFL;
		DoubleIntPair stripStream = this.tiffSource.openStrip(offset);
		try {
			Object tag = null;
			ChartShape thumbnailSettings = null;
			// Tag and thumbnail settings stay null when there is no source, and are put on the
			// table before parseStream reads it.
			if (imageInfo.getSource() != null) {
				tag = imageInfo.getSource().getTag();
				thumbnailSettings = imageInfo.getSource().getThumbnailSettings();
			}
			table.setTag(tag);
			table.setThumbnailSettings(thumbnailSettings);

			LoadState state = JpegLoader.parseStream(stripStream, table, getSettings());
			try {
				// The decoder gets the image description before it renders this tile.
				state.getDecoder().setImageInfo(imageInfo);
				TileSink sinkAdapter = new TileSink(new OffsetPoint(originX, originY), region, this.sink);
				// Pixels reach the sink through sinkAdapter here; the method's return value is
				// always null.
				state.getDecoder().render(region, sinkAdapter);
			} finally {
				// Streams for EXIF and JFIF data in the parse state are closed on every path,
				// before the tile stream.
				if (state.getExif() != null && state.getExif().getStream() != null) {
					state.getExif().getStream().close();
				}
				if (state.getJfif() != null && state.getJfif().getStream() != null) {
					state.getJfif().getStream().close();
				}
			}
		} finally {
			if (stripStream != null) {
				stripStream.close();
			}
		}
		return null;
	}

	/**
	 * Pixel sink decorator that writes a tile at its origin, using the region given at
	 * construction; it does not use the region and points that the decoder passes.
	 */
	private static class TileSink implements BlockReader {
		private final OffsetPoint offset = new OffsetPoint();
		private final BlockReader sink;
		private final StreamReader region = new StreamReader();

		public TileSink(OffsetPoint origin, StreamReader region, BlockReader sink) {
			origin.copyTo(this.offset);
			this.sink = sink;
			region.copyTo(this.region);
		}

		@Override
		public final void writeRegion(StreamReader sourceRegion, int[] pixels, OffsetPoint from, OffsetPoint to) {
			// Example: origin (384, 256) and region (0, 0, 128, 128) give sink region (384, 256,
			// 128, 128), from (384, 256) and to (512, 384).
			StreamReader shifted = this.region.copy();
			shifted.setX(this.region.getX() + offset.getX());
			shifted.setY(this.region.getY() + offset.getY());
			this.sink.writeRegion(shifted, pixels, this.offset, new OffsetPoint(this.offset.getX() + this.region.getWidth(), this.offset.getY() + this.region.getHeight()));
		}
	}
}
