/*
 * Encodes TIFF pixel rows through a deflate stage, in chunks. On the first encodePixels call it
 * builds a sample encoder from the base class, a DeflateEncoder that writes to the given sink, and
 * a ChunkedEncoderSink that counts units. Later calls reuse all three, so a sink passed on a later
 * call is not used. Encoded bytes go into the current deflate stream. When a chunk's count is used
 * up, that stream is finished, its bytes are written downstream with an advance by the chunk size,
 * and a new stream is started for the next chunk.
 */
package com.aspose.tasks.private_.rawloader;

import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.datawriter.PartialDataWriter;
import com.aspose.tasks.private_.datawriter.PlanarDataWriter;
import com.aspose.tasks.private_.deflate.DeflateOutputStream;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.tiffcodec.TiffPixelEncoder;

public class CompressedRawLoader extends TiffPixelEncoder
{
	/**
	 * Forwarded to every DeflateOutputStream this loader creates.
	 */
	private final boolean zlibWrapped;
	/**
	 * Created lazily on the first encodePixels call, together with the decoder field.
	 */
	private ChunkedEncoderSink writer;
	private int width;
	private int height;

	public final void setWidth(int value)
	{
		this.width = value;
	}

	public final void setHeight(int value)
	{
		this.height = value;
	}

	public final void setStride(int value)
	{
		this.stride = value;
	}

	private int stride;
	private TiffPixelEncoder.SampleEncoder decoder;
	/**
	 * Set to 6 by the constructor; nothing shown here changes it.
	 */
	private int compressionLevel;

	public CompressedRawLoader(TiffImageOptions options, int imageLength, int rowsPerStrip, boolean zlibWrapped)
	{
		super(options, imageLength, rowsPerStrip);
		this.compressionLevel = 6;
		this.zlibWrapped = zlibWrapped;
	}

	@Override
	public void encodePixels(int[] data, Rectangle2 area, PartialDataWriter sink)
	{
		if (decoder == null)
		{
			// The base class's rows-per-strip value serves both as the sample encoder's last
			// argument and as the chunk size, so each deflate chunk covers that many units.
			int bitsPerSample = getRowsPerStrip();
			decoder = TiffPixelEncoder.createEncoder(getOptions(), getImageWidth(), getImageHeight(), bitsPerSample);
			DeflateEncoder wrapper = new DeflateEncoder(bitsPerSample, sink, compressionLevel, zlibWrapped);
			wrapper.resetEncoder();
			writer = new ChunkedEncoderSink(wrapper, getImageHeight(), bitsPerSample);
		}

		decoder.encode(data, writer);
	}

	@Override
	public void encodePixels(byte[] data, Rectangle2 area, PartialDataWriter sink, ImageProperties imageProperties)
	{
		if (decoder == null)
		{
			int bitsPerSample = getRowsPerStrip();
			// Same set-up as the int overload, except that the sample encoder is chosen with the
			// image properties through createEncoderWithLookup.
			decoder = createEncoderWithLookup(getOptions(), getImageWidth(), getImageHeight(), getRowsPerStrip(), imageProperties);
			DeflateEncoder wrapper = new DeflateEncoder(bitsPerSample, sink, compressionLevel, zlibWrapped);
			wrapper.resetEncoder();
			writer = new ChunkedEncoderSink(wrapper, getImageHeight(), getRowsPerStrip());
		}

		decoder.encode(data, writer);
	}

	/**
	 * Counts units against the chunk size and the total. The encoder writes its compressed output
	 * to the real sink itself, so this class only passes bytes in and marks where chunks end.
	 */
	private static class ChunkedEncoderSink implements PartialDataWriter, PlanarDataWriter
	{
		private final DeflateEncoder encoder;
		private int chunkSize;
		private int remaining;
		private int chunkRemaining;
		private final int firstChunkSize;
		private final int totalLength;

		public ChunkedEncoderSink(DeflateEncoder encoder, int totalLength, int bitsPerSample)
		{
			this.firstChunkSize = bitsPerSample;
			this.encoder = encoder;
			this.totalLength = totalLength;
			reset();
		}

		@Override
		public final void flush()
		{
			// Advances by the full chunk size, which ends the current chunk only if none of it had
			// been advanced yet.
			advance(chunkSize);
		}

		@Override
		public final void advance(int count)
		{
			// Example: total 10, chunk 4. After 4 units the first block of 4 is flushed and
			// remaining becomes 6. The next chunk of 4 leaves 2. The last chunkRemaining is min(4,
			// 2) = 2, and its block of 2 leaves 0, so no new stream is started. The test is for
			// exactly zero, so an advance that jumps past a chunk's end never flushes.
			chunkRemaining -= count;
			if (chunkRemaining == 0)
			{
				int chunk = MathUtil.min(chunkSize, remaining);
				encoder.flushBlock(chunk);
				remaining -= chunk;
				if (remaining > 0)
				{
					chunkRemaining = MathUtil.min(chunkSize, remaining);
					encoder.resetEncoder();
				}
			}
		}

		@Override
		public final void write(byte[] data, int count)
		{
			encoder.writeBytes(data, count);
		}

		@Override
		public final void reset()
		{
			// Restores the counters for a new pass over the image and starts a new deflate stream;
			// bytes not yet flushed from the old stream are dropped.
			chunkSize = firstChunkSize;
			remaining = totalLength;
			chunkRemaining = chunkSize;
			encoder.resetEncoder();
		}
	}

	private static class DeflateEncoder
	{
		private final int sequence;
		private final PartialDataWriter sink;
		private final int compressionLevel;
		private final boolean zlibWrapped;
		private ByteStream buffer;
		private DeflateOutputStream deflater;

		public DeflateEncoder(int sequence, PartialDataWriter sink, int compressionLevel, boolean zlibWrapped)
		{
			this.sequence = sequence;
			this.sink = sink;
			this.compressionLevel = compressionLevel;
			this.zlibWrapped = zlibWrapped;
		}

		public final void resetEncoder()
		{
			// Each chunk gets its own buffer and stream, so every flushed block is a separate,
			// complete deflate stream.
			buffer = new ByteStream();
			deflater = new DeflateOutputStream(buffer, compressionLevel, zlibWrapped, false);
		}

		public final void flushBlock(int blockSize)
		{
			// The stream is flushed and disposed before its buffer is read, so the final
			// compressed bytes are included. The block's bytes are then written, and the sink is
			// advanced by blockSize.
			deflater.flush();
			deflater.dispose();
			byte[] data = buffer.toArray();
			sink.write(data, data.length);
			sink.advance(blockSize);
		}

		public final void writeBytes(byte[] data, int length)
		{
			deflater.write(data, 0, length);
		}
	}
}
