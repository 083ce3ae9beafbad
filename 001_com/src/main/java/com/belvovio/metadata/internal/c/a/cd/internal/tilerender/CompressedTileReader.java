package com.belvovio.metadata.internal.c.a.cd.internal.tilerender;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.stripdecoders.CompressedStripDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.sourcestreams.SourceStream;

/**
 * Decodes compressed strip data into an ArrayHolder through a CompressedStripDecoder created in
 * initialize.
 */
public class CompressedTileReader extends RasterContext {
	private final boolean legacyMode;
	private final ColorMap options;
	private CompressedStripDecoder decoder;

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
	 * @param isImageCayman
	 *            The flag passed on to the strip decoder.
	 */
	public CompressedTileReader(ImageInfo info, int width, int height, ColorMap palette, boolean isImageCayman) {
		super(info, width, height, palette);
		this.legacyMode = isImageCayman;
		// The palette is kept only to decide, per decode, whether palette output is requested.
		options = palette;
	}

	@Override
	public void initialize(SourceStream r) {
		// Must run before decodeInto, because the decoder field is null until then.
		decoder = new CompressedStripDecoder(r, legacyMode);
	}

	@Override
	public DecodeResult decodeInto(ArrayHolder dst, int dstOffset) {
		// Palette output is used only when a palette is present and its kind is 0. A null palette
		// decodes without it.
		boolean usePalette = false;
		if (options != null) {
			usePalette = options.getKind() == 0;
		}

		// The source offset is always 0, and only the destination offset varies.
		return decoder.decode(dst, 0, dstOffset, usePalette);
	}
}
