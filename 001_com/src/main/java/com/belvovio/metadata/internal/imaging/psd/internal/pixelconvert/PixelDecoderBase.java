/*
 * Base class for the decoders. It receives raw channel bytes as a RawDataSink, has the subclass
 * turn them into packed pixels, and forwards those to a PixelDataSink with the same parameters and
 * rectangles. The bit depth, together with whether the sink also accepts 64-bit pixels, chooses
 * between long and int output. Subclasses supply decodePixels and decodeLongs; the overloads that
 * take DataRecoveryOptions ignore the options unless a subclass overrides them.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.Pixel64DataSink;
import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.DataRecoveryOptions;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.PixelDataParameters;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public abstract class PixelDecoderBase implements RawDataSink {

	private final PixelDataSink sink;
	private final PixelDepth depth;

	public PixelDecoderBase(PixelDataSink sink, PixelDepth depth) {
		this.sink = sink;
		this.depth = depth;
	}

	@Override
	public void write(PixelDataParameters parameters, byte[] data, Rectangle sourceRect, Rectangle destRect) {
		// 16-bit data goes to sinks that accept 64-bit pixels
		if (sink instanceof Pixel64DataSink && depth.getBitDepth() == 16) {
			// decodeLongs is used only when both conditions hold, so 16-bit data sent to a plain
			// PixelDataSink goes through decodePixels instead.
			long[] longs = decodeLongs(data);
			((Pixel64DataSink) sink).write(parameters, longs, sourceRect, destRect);
		} else {
			int[] pixels = decodePixels(data);
			sink.write(parameters, pixels, sourceRect, destRect);
		}
	}

	@Override
	public void write(PixelDataParameters parameters, byte[] data, Rectangle sourceRect, Rectangle destRect, DataRecoveryOptions options) {
		if (sink instanceof Pixel64DataSink && depth.getBitDepth() == 16) {
			// A null options object falls back to the plain decode, so subclass recovery overrides
			// never see null.
			long[] longs = options == null ? decodeLongs(data) : decodeLongs(data, options);
			((Pixel64DataSink) sink).write(parameters, longs, sourceRect, destRect);
		} else {
			int[] pixels = options == null ? decodePixels(data) : decodePixels(data, options);
			sink.write(parameters, pixels, sourceRect, destRect);
		}
	}

	protected abstract int[] decodePixels(byte[] bytes);

	/**
	 * Subclasses override this to honor recovery options; IndexedDecoder does so, and every other
	 * shown decoder keeps this default.
	 */
	protected int[] decodePixels(byte[] bytes, DataRecoveryOptions options) {
		return decodePixels(bytes);
	}

	protected abstract long[] decodeLongs(byte[] bytes);

	protected long[] decodeLongs(byte[] bytes, DataRecoveryOptions options) {
		return decodeLongs(bytes);
	}
}
