/*
 * Recompresses decoded image data with deflate, one chunk at a time, and passes each compressed
 * chunk to the caller's writer. On the first process call, a base decoder and a
 * DeflateSink/DeflateStream pair are built once and kept in fields, so later calls reuse them and
 * their state. The decoder pushes raw bytes into DeflateSink, which forwards them to DeflateStream
 * and counts them down per chunk of one stride. When a chunk fills, the stream finishes its
 * deflate buffer, writes the compressed bytes to the writer, reports the chunk's uncompressed
 * length and starts a fresh buffer.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.loaders;

public class DeflateImageLoader extends com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder {
	/**
	 * Passed to DeflateStream as its nowrap flag.
	 */
	final private boolean topDown;
	private DeflateSink sink;
	private com.belvovio.metadata.internal.c.a.b.internal.inflate.BaseDecoder.Decoder loader;

	/**
	 * Passed to DeflateStream as the deflate level.
	 */
	private int blockSize = 6;
	private int windowSize;
	private int minMatch;
	private int maxChain;

	public DeflateImageLoader(com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo imageInfo, int curOffset, int blockLen, boolean topDown) {
		super(imageInfo, curOffset, blockLen);
		this.topDown = topDown;
	}

	public final void setWindowSize(int value) {
		windowSize = value;
	}

	public final void setMinMatch(int value) {
		minMatch = value;
	}

	public final void setMaxChain(int value) {
		maxChain = value;
	}

	@Override
	public void processIndexed(int[] pixels, com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.IntRect region, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter writer) {
		// Built only on the first call; later calls reuse the same loader and sink, so output
		// keeps going to the writer given on that first call, and region is not read.
		if (loader == null) {
			int stride = getStride();
			loader = createLoader(getImageInfo(), getBitsPerPixel(), getTotalSize(), stride);

			// reset must run before any write, because it creates the buffer and deflater that
			// write and finishChunk use.
			DeflateStream stream = new DeflateStream(stride, writer, blockSize, topDown);
			stream.reset();

			sink = new DeflateSink(stream, getTotalSize(), stride);
		}

		loader.loadPixels(pixels, sink);
	}

	@Override
	public void processBytes(byte[] data, com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.IntRect region, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter writer, com.belvovio.metadata.internal.imaging.engine.core.internal.frames.FrameContext context) {
		// Same one-time setup as processIndexed, except that the decoder comes from
		// createFrameLoader with the frame context.
		if (loader == null) {
			int stride = getStride();
			loader = createFrameLoader(getImageInfo(), getBitsPerPixel(), getTotalSize(), getStride(), context);

			DeflateStream stream = new DeflateStream(stride, writer, blockSize, topDown);
			stream.reset();

			sink = new DeflateSink(stream, getTotalSize(), getStride());
		}

		loader.loadBytes(data, sink);
	}

	/**
	 * Holds one deflate buffer at a time; reset swaps in a new buffer and deflater, so each
	 * finished chunk is compressed on its own.
	 */
	private static class DeflateStream {
		final private int stride;
		final private com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter sink;
		final private int level;
		final private boolean nowrap;
		private com.belvovio.metadata.internal.imaging.engine.core.internal.streams.MemorySegmentStream buffer;
		private com.belvovio.metadata.internal.imaging.engine.core.internal.compression.DeflateOutputStream deflater;

		public DeflateStream(int stride, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter sink, int level, boolean nowrap) {
			this.stride = stride;
			this.sink = sink;
			this.level = level;
			this.nowrap = nowrap;
		}

		public final void reset() {
			buffer = new com.belvovio.metadata.internal.imaging.engine.core.internal.streams.MemorySegmentStream();
			deflater = new com.belvovio.metadata.internal.imaging.engine.core.internal.compression.DeflateOutputStream(buffer, level, nowrap, false);
		}

		// Closes the compressed chunk and hands it on together with its uncompressed length.
		public final void finishChunk(int length) {
			// The deflater is finished and closed before the buffer is read so that all pending
			// output is in it; the next chunk then needs reset.
			deflater.finish();
			deflater.close();
			byte[] array = buffer.toArray();
			sink.writeBytes(array, array.length);
			// length is the uncompressed byte count of the chunk, not array.length.
			sink.onBytesConsumed(length);
		}

		public final void write(byte[] data, int count) {
			deflater.write(data, 0, count);
		}
	}

	/**
	 * blockRemaining stays at chunkSize, chunkLeft counts down within the current chunk, and
	 * totalRemaining counts down across the whole image.
	 */
	private static class DeflateSink implements com.belvovio.metadata.internal.imaging.engine.core.internal.writers.IPartialDataWriter, com.belvovio.metadata.internal.imaging.engine.core.internal.writers.PlanarDataWriter {
		final private DeflateStream writer;
		final private int chunkSize;
		final private int totalSize;
		private int chunkLeft;
		private int totalRemaining;
		private int blockRemaining;

		public DeflateSink(DeflateStream writer, int totalSize, int chunkSize) {
			this.chunkSize = chunkSize;
			this.writer = writer;
			this.totalSize = totalSize;
			reset();
		}

		/**
		 * Forces out a partly filled chunk by consuming whatever it still lacks; it does nothing
		 * after the last chunk has closed, since chunkLeft is then zero.
		 */
		public final void flush() {
			if (chunkLeft > 0) {
				onBytesConsumed(chunkLeft);
			}
		}

		// Once the current chunk is full, compress it and start the next one while data remains.
		public final void onBytesConsumed(int bytes) {
			// Only chunkLeft reaching exactly zero closes a chunk, so callers report counts that
			// land on the chunk boundary.
			chunkLeft -= bytes;

			if (chunkLeft == 0) {
				// Example: totalSize 250 and chunkSize 100 give chunks of 100, 100 and then 50,
				// because the last chunkLeft is min(100, 50).
				int val = com.belvovio.metadata.internal.imaging.engine.core.internal.utils.MathUtil.min(blockRemaining, totalRemaining);
				writer.finishChunk(val);
				totalRemaining -= val;

				// After the last chunk no reset happens and chunkLeft stays 0.
				if (totalRemaining > 0) {
					chunkLeft = com.belvovio.metadata.internal.imaging.engine.core.internal.utils.MathUtil.min(blockRemaining, totalRemaining);
					writer.reset();
				}
			}
		}

		public final void writeBytes(byte[] data, int count) {
			writer.write(data, count);
		}

		/**
		 * Rewinds every counter to a full image and starts a fresh deflate buffer; the constructor
		 * calls it.
		 */
		public final void reset() {
			blockRemaining = chunkSize;
			totalRemaining = totalSize;
			chunkLeft = blockRemaining;
			writer.reset();
		}
	}
}
