/*
 * Decodes image data and hands it unchanged to the caller's writer through a thin ForwardingSink,
 * with no recompression. The base decoder is created on the first call and then reused. A new
 * ForwardingSink is made on every call, so each call's output goes to the writer passed to that
 * call.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.loaders;

public class StreamingImageLoader extends com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder {
	private ForwardingSink sink;
	private com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder.Decoder loader;

	public StreamingImageLoader(com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo imageInfo, int curOffset, int blockLen) {
		super(imageInfo, curOffset, blockLen);
	}

	@Override
	public void processIndexed(int[] pixels, com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.IntRect region, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter writer) {
		// Null pixels return at once without touching the sink or loader; processBytes has no such
		// check.
		if (pixels == null)
			return;

		sink = new ForwardingSink(writer);

		if (loader == null)
			loader = createLoader(getImageInfo(), getBitsPerPixel(), getTotalSize(), getStride());

		loader.loadPixels(pixels, sink);
	}

	@Override
	public void processBytes(byte[] data, com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.IntRect region, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter writer, com.belvovio.metadata.internal.imaging.engine.core.internal.frames.FrameContext context) {
		sink = new ForwardingSink(writer);

		if (loader == null)
			loader = createFrameLoader(getImageInfo(), getBitsPerPixel(), getTotalSize(), getStride(), context);

		loader.loadBytes(data, sink);
	}

	// Passes every call straight through to the wrapped writer.
	private static class ForwardingSink implements com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.PlanarDataWriter {
		final private com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter target;

		public ForwardingSink(com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter target) {
			this.target = target;
			reset();
		}

		public final void flush() {
			target.flush();
		}

		public final void onBytesConsumed(int val) {
			target.onBytesConsumed(val);
		}

		public final void writeBytes(byte[] data, int count) {
			target.writeBytes(data, count);
		}

		/**
		 * Empty, so a reset is not passed on to the target, although the constructor calls it.
		 */
		public final void reset() {
		}
	}
}
