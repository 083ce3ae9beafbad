package com.belvovio.metadata.internal.c.a.cd.internal.tilerender;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ConfigurableRegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.rasters.RasterDecoderBase;
import com.belvovio.metadata.internal.tiff.internal.rendering.ImageRegionRenderer;
import com.belvovio.metadata.internal.tiff.internal.rendering.TiledRasterRenderer;
import com.belvovio.metadata.internal.tiff.internal.rendering.DecodingTileRenderer;
import com.belvovio.metadata.internal.tiff.internal.rendering.UncompressedTileRenderer;

/**
 * <summary>
 * A facade class for the objects that decode internal raster formats and push
 * the decoded pixels out to the <see cref="ImageDataSink"/>.
 * </summary>
 */
public class RasterRenderer extends RasterDecoderBase {
	/**
	 * Initializes a new instance.
	 *
	 * @param info
	 *            The image metadata.
	 * @param width
	 *            The width of the image in the file.
	 * @param height
	 *            The height of the image in the file.
	 * @param palette
	 *            The custom palette
	 */
	public RasterRenderer(ImageInfo info, int width, int height, ColorMap palette) {
		super(info, width, height, palette);
	}

	/**
	 * <summary>
	 * Renders the passed image region to the specified pixel sink.
	 * </summary>
	 *
	 * @param r
	 *            The <see cref="TiffStreamReader"/> to read from.
	 * @param region
	 *            The image region to render.
	 * @param dataSink
	 *            The output pixel sink.
	 */
	@Override
	public void render(TiffStreamReader r, Rectangle region, ImageDataSink dataSink) {
		// Tiled images are processed against the full image bounds, while strip images use the
		// requested region. Dispatch still receives the requested region.
		Rectangle actualRegion = ((isTiled()) ? (new Rectangle(0, 0, getWidth(), getHeight())) : (region)).Clone();
		ConfigurableRegionSource regionHandler = isTiled()
				? ((ConfigurableRegionSource) new ImageRegionRenderer(this, r, dataSink, actualRegion.Clone()))
				: ((ConfigurableRegionSource) new TiledRasterRenderer(this, r, dataSink, region.Clone()));
		// The decode settings are pushed into the handler before dispatch, so every region command
		// sees them.
		regionHandler.setDecodeSettings(getImageInfo().getDecodeSettings());
		// Dispatch splits the region along the tile layout and drives the handler for each piece.
		CommandDispatcher.dispatch(region.Clone(), regionHandler, getTileLayout());
	}

	/**
	 * <summary>
	 * Renders the passed image region using the specified palette.
	 * </summary>
	 *
	 * @param r
	 *            The <see cref="TiffStreamReader"/> to read from.
	 * @param region
	 *            The image region to render.
	 * @param palette
	 *            The color palette used during image decoding.
	 * @param options
	 *            Flags which specify how a codec should decode the image.
	 */
	@Override
	public void decode(TiffStreamReader r, Rectangle region, ImagePalette palette, ImageDecodeOptions options) {
		// For tiled images the handler works in full-image coordinates, and for strips it works in
		// the requested region.
		Rectangle actualRegion = ((isTiled()) ? (new Rectangle(0, 0, getWidth(), getHeight())) : (region)).Clone();
		UncompressedTileRenderer regionHandler = isTiled()
				? new DecodingTileRenderer(this, r, palette, options, actualRegion.Clone())
				: new UncompressedTileRenderer(this, r, palette, options, actualRegion.Clone());
		// The handler is disposed even if dispatch throws, which releases its resources.
		try {
			CommandDispatcher.dispatch(region.Clone(), regionHandler, getTileLayout());
		} finally {
			if (regionHandler != null) {
				regionHandler.dispose();
			}
		}
	}
}
