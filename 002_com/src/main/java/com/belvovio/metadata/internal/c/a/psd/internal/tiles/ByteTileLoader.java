/*
 * Decodes a JPEG-compressed image stored as tiles, and writes each tile's byte output into a byte
 * sink at its position in the image. render hands tiling of the requested region to a RegionWriter
 * and passes this object, so tiles can be obtained through readTile. readTile builds a fresh
 * decoding table, opens the data at that tile's offset, parses it, and renders it through an
 * adapter that places the output at the tile's origin. When an alpha destination is present, it
 * replaces the main destination for the writer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiles;

import com.belvovio.metadata.internal.imaging.core.psd.ChartShape;
import com.belvovio.metadata.internal.imaging.core.psd.DoubleIntPair;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.OffsetPoint;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.TagEntry;
import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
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
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiling.RegionWriter;

/**
 * Renders JPEG-compressed tiles through the decoder into a byte sink.
 */
public class ByteTileLoader implements PixelProcessor, RegionRenderer, ColorSpaceAware {
	/**
	 * Target grid used by the writer only when alphaDestination is null.
	 */
	private final TileGrid destination;
	/**
	 * Optional grid; when non-null it is the writer's target, and readTile always renders the
	 * decoder into it.
	 */
	private final TileGrid alphaDestination;
	private final TagEntry sink;
	private final DataReader tiffSource;
	private final byte[] jpegTables;
	private final long[] stripOffsets;
	private final int photometric;
	/**
	 * Taken from the image width and passed as given to RegionWriter as its first argument.
	 */
	private final int tileCount;
	private final int tileWidth;
	private final int tileHeight;
	private final ByteBufferRenderer imageInfo;
	private final MemoryScope settings;

	public ByteTileLoader(ByteBufferRenderer imageInfo, DataReader tiffSource, byte[] jpegTables, TileGrid destination, TileGrid alphaDestination, TagEntry sink, MemoryScope settings) {
		this.imageInfo = imageInfo;
		this.tiffSource = tiffSource;
		this.jpegTables = jpegTables;
		this.destination = destination;
		this.alphaDestination = alphaDestination;
		this.sink = sink;
		this.settings = settings;
		this.stripOffsets = imageInfo.getOffsets();
		this.tileCount = imageInfo.getWidth();
		this.tileWidth = imageInfo.getTileWidth();
		this.tileHeight = imageInfo.getTileHeight();
		this.photometric = imageInfo.getOptions().getPhotometric();
	}

	@Override
	public final MemoryScope getSettings() {
		return this.settings;
	}

	@Override
	public final void setSettings(MemoryScope value) {
	}

	@Override
	public final void render(StreamReader region) {
		// The alpha grid takes the place of the main one whenever it is set.
		new RegionWriter(tileCount, tileWidth, tileHeight, sink, alphaDestination != null ? alphaDestination : destination, imageInfo.getSource()).writeTiledRegion(region, this);
	}

	@Override
	public final byte[] readTile(int index, int tileColumn, int tileRow, StreamReader region) {
		// Pixel origin of the tile; for example column 2 and row 1 with 256-pixel tiles gives
		// (512, 256).
		int originX = tileColumn * tileWidth;
		int originY = tileRow * tileHeight;
		TileTable table = new TileTable();
		table.setColorKey(ColorKeyFactory.fromPhotometric(photometric));

		// Two readers over separate streams let the Huffman read and the quantization read each
		// start at the first table byte; they are closed in reverse order even when a read throws.
		if (jpegTables != null) {
			ByteReader huffReader = new ByteReader(new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(jpegTables), true);
			try {
				ByteReader quantReader = new ByteReader(new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(jpegTables), true);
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

		// Keeps only the low 32 bits, so the stored offset is treated as unsigned.
		long offset = stripOffsets[index] & 0x0FFFFFFFFL;
		DoubleIntPair stripStream = tiffSource.openStrip(offset);
		try {
			Object tag = null;
			ChartShape thumbnailSettings = null;
			// Both values stay null when there is no source; they are set on the table before
			// parsing so the parser sees them.
			if (imageInfo.getSource() != null) {
				tag = imageInfo.getSource().getTag();
				thumbnailSettings = imageInfo.getSource().getThumbnailSettings();
			}
			table.setTag(tag);
			table.setThumbnailSettings(thumbnailSettings);

			LoadState state = JpegLoader.parseStream(stripStream, table, settings);
			try {
				// Gives the decoder the image description before it renders this tile.
				state.getDecoder().setImageInfo(imageInfo);
				ByteTileSink sinkAdapter = new ByteTileSink(new OffsetPoint(originX, originY), region, sink);
				// Output reaches the sink through sinkAdapter during this call; the array the
				// method returns is always null.
				state.getDecoder().render(region, alphaDestination, sinkAdapter);
			} finally {
				// EXIF and JFIF streams from the parse state are closed whether rendering
				// succeeded or threw, and before the strip stream itself is closed.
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
	 * Sink decorator that places a tile's output by adding the tile origin to the region given at
	 * construction; it does not use the region and points that the decoder passes.
	 */
	private static class ByteTileSink implements TagEntry {
		private final OffsetPoint offset = new OffsetPoint();
		private final TagEntry sink;
		private final StreamReader region = new StreamReader();

		public ByteTileSink(OffsetPoint origin, StreamReader region, TagEntry sink) {
			origin.copyTo(offset);
			this.sink = sink;
			region.copyTo(this.region);
		}

		@Override
		public final void writeBlock(StreamReader sourceRegion, byte[] bytes, OffsetPoint from, OffsetPoint to) {
			writeBlock(sourceRegion, bytes, from, to, null);
		}

		@Override
		public final void writeBlock(StreamReader sourceRegion, byte[] bytes, OffsetPoint from, OffsetPoint to, LoadOptions2 options) {
			// Example: with origin (512, 256) and region (10, 20, 50, 30), the sink gets region
			// (522, 276, 50, 30), from (512, 256) and to (562, 286).
			StreamReader shifted = region.copy();
			shifted.setX(region.getX() + offset.getX());
			shifted.setY(region.getY() + offset.getY());
			sink.writeBlock(shifted, bytes, offset.copy(), new OffsetPoint(offset.getX() + region.getWidth(), offset.getY() + region.getHeight()), options);
		}
	}
}
