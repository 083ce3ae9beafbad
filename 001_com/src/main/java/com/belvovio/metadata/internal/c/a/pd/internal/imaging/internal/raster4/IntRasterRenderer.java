/*
 * Renders a tiled TIFF region into int pixels tile by tile. renderRegion hands the region and
 * itself to a TileAssembler, which is built from the image width, the tile size and the processor.
 * renderIntPixels then decodes one tile: it points the inherited strip decoder at a new row
 * decoder that uses the tile width as the row length, skips to the tile's bit offset and returns
 * the decoded ints.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RunLengthDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.RegionRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles.TileAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

public class IntRasterRenderer extends RasterRenderer implements RegionRenderer {
	private final TiledTiffImage image;

	public IntRasterRenderer(TiledTiffImage tiff, ImageSource stream, PixelProcessor processor, Rectangle2 rectangle) {
		super(tiff, stream, processor, rectangle.Clone());
		this.image = tiff;
	}

	@Override
	public void renderRegion(Rectangle2 rectangle) {
		TileAssembler assembler = new TileAssembler(this.image.getWidth(), this.image.getTileWidth(), this.image.getTileLength(), this.processor);
		assembler.assembleRegion(rectangle, this);
	}

	@Override
	public final int[] renderIntPixels(int bitOffset, int stride, int bordersMask, Rectangle2 rectangle) {
		// Decode the tile with the tile width as the row length.
		RunLengthDecoder decoder = new RunLengthDecoder(rectangle, this.image.getTileWidth(), 0, this.image.getOptions().getPlanarConfiguration() == 0);
		// The inherited pixelSource is shared and re-pointed on every call, so tile decodes on one
		// instance must not overlap.
		this.pixelSource.setStream(decoder);
		// Decoding starts bitOffset bits into the stream.
		this.pixelSource.skipBits(bitOffset);

		return this.pixelSource.decodeInts(rectangle);
	}
}
