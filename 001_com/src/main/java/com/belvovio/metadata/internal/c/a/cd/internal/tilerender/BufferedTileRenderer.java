package com.belvovio.metadata.internal.c.a.cd.internal.tilerender;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.rasters.RasterDecoderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.bufferedregions.BufferedPaletteRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.bufferedregions.BufferedSinkRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.bufferedregions.TiledBufferedPaletteRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.bufferedregions.TiledBufferedSinkRegion;

/**
 * Renders from an in-memory byte buffer instead of reading raw pixels from the stream per region.
 */
public class BufferedTileRenderer extends RasterDecoderBase {
	/**
	 * Set this through setBuffer before render or decode. The region handlers receive the array as
	 * it is at call time.
	 */
	private byte[] buffer;

	public final byte[] getBuffer() {
		return this.buffer;
	}

	public final void setBuffer(byte[] value) {
		this.buffer = value;
	}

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
	public BufferedTileRenderer(ImageInfo info, int width, int height, ColorMap palette) {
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
		// Tiled and strip layouts use different region handlers over the same buffer.
		RegionSource regionHandler = isTiled()
				? ((RegionSource) new TiledBufferedSinkRegion(this, r, dataSink, buffer))
				: ((RegionSource) new BufferedSinkRegion(this, r, dataSink, buffer));
		// Only handlers implementing TableHolder accept decode settings, so the others are
		// dispatched without them.
		if (TypeConverter.isInstanceOf(regionHandler, TableHolder.class)) {
			((TableHolder) regionHandler).setDecodeSettings(getImageInfo().getDecodeSettings());
		}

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
		// The palette path passes decode settings through the constructor. The tiled variant also
		// needs the tile info.
		RegionSource regionHandler = (isTiled())
				? new TiledBufferedPaletteRegion(this, r, buffer, getTileInfo(), palette, options, getImageInfo().getDecodeSettings())
				: new BufferedPaletteRegion(this, r, buffer, palette, options, getImageInfo().getDecodeSettings());

		CommandDispatcher.dispatch(region.Clone(), regionHandler, getTileLayout());
	}
}
