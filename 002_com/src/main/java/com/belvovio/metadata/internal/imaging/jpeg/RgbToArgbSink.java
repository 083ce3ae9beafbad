/*
 * Turns a byte stream of three-byte pixels into opaque 32-bit ARGB ints for an IntPixelSink,
 * passing the frame and both options along as copies.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.imaging.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.internal.core.ImageDataOptions;
import com.belvovio.metadata.internal.imaging.internal.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.internal.pipeline.IntPixelSink;
import com.belvovio.metadata.internal.imaging.internal.pipeline.PixelSink;

/**
 * Sink for writing to IntPixelSink with RGB to ARGB conversion.
 */
class RgbToArgbSink implements PixelSink {
	private final IntPixelSink sink;

	public RgbToArgbSink(IntPixelSink sink) {
		this.sink = sink;
	}

	@Override
	public void process(Rectangle2 frame, byte[] bytes, ImageDataOptions Options,
	              ImageDataOptions targetOptions) {
		// A partial trailing pixel is rejected rather than padded.
		if (bytes.length % 3 != 0) {
			throw new ArgumentException("Data must contain 3 bytes for each pixel.");
		}
		int[] intBytes = new int[bytes.length / 3];
		int k = 0;
		for (int i = 0; i < bytes.length; i += 3) {
			// Bytes are read as blue, green, red, and alpha is forced to 255; for example, 0x10,
			// 0x20, 0x30 become 0xFF302010.
			intBytes[k++] = (255 << 24) | ((bytes[i + 2] & 0xFF) << 16) | ((bytes[i + 1] & 0xFF) << 8) |
					(bytes[i] & 0xFF);
		}

		sink.process(frame.copy(), intBytes, Options.copy(), targetOptions.copy());
	}
}
