package com.belvovio.metadata.internal.c.a.cd.internal.tilerender;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.stripdecoders.ModeStripDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.sourcestreams.SourceStream;

/**
 * Decodes indexed strip data with a ModeStripDecoder configured by mode.
 */
public class IndexedTileReader extends RasterContext {
	public final int getMode() {
		return this.mode;
	}

	/**
	 * Set this before initialize, since the mode is passed into the decoder only when it is
	 * created there.
	 */
	public final void setMode(int value) {
		this.mode = value;
	}

	private int mode;
	private ModeStripDecoder engine;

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
	public IndexedTileReader(ImageInfo info, int width, int height, ColorMap palette) {
		super(info, width, height, palette);
	}

	@Override
	public void initialize(SourceStream r) {
		// The decoder is created and prepared here, so decodeInto is only valid after this call.
		engine = new ModeStripDecoder(r, mode);
		engine.prepare();
	}

	@Override
	public DecodeResult decodeInto(ArrayHolder dst, int dstOffset) {
		return engine.decode(dst, dstOffset);
	}
}
