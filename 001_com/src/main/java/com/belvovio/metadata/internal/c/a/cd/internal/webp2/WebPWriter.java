/*
 * Writes an animation header and frame chunks to a seekable stream. writeImage writes a frame
 * header with a zero size placeholder, encodes with the lossless or lossy encoder chosen by the
 * header info, then seeks back to rewrite the header with the real size and returns to the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp2;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.shared.imaging.core.internal.frames.FrameWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.lossless.LosslessEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.WebPHeaderInfo;
import com.belvovio.metadata.internal.codec.entropy.LossyEncoder;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class WebPWriter {
	private final Stream stream;

	public WebPWriter(Stream stream)
	{
		this.stream = stream;
	}

	public final void writeHeader(WebPHeaderInfo headerInfo)
	{
		// A fixed big-endian tag, then size 6 covering the 4-byte dispose mode and the low 2 bytes
		// of the loop count.
		stream.write(ByteConverter.toInt32BigEndianBytes(0x414e494d), 0, 4);
		stream.write(ByteConverter.toInt32LittleEndianBytes(6), 0, 4);
		stream.write(ByteConverter.toInt32LittleEndianBytes(headerInfo.getDisposeMode()), 0, 4);
		stream.write(ByteConverter.toInt32LittleEndianBytes(headerInfo.getLoopCount()), 0, 2);
	}

	public final void writeImage(FrameWriter frameWriter, WebPHeaderInfo headerInfo)
	{
		long frameWriterBeginPosition = stream.getPosition();
		writeFrameHeader(frameWriter, 0);

		long streamBeginPos = stream.getPosition();
		if (headerInfo.getLossless())
		{
			// Lossless encoding starts from preset 0 defaults and hands the encoder a copy of
			// these settings.
			WebPEncoderSettings settings = new WebPEncoderSettings(0);
			settings.setAutoFilter(true);
			settings.setQuality(headerInfo.getValidQuality(true));
			LosslessEncoder encoder = new LosslessEncoder(stream, settings.copy(), frameWriter.getEncoderContext());
			try
			{
				encoder.encode(frameWriter, frameWriter.getWidth(), frameWriter.getHeight());
			}
			finally
			{
				// dispose runs in finally so the encoder is released even when encode throws.
				encoder.dispose();
			}
		}
		else
		{
			LossyEncoder encoder = new LossyEncoder(stream, headerInfo.getValidQuality(false), frameWriter.getEncoderContext());
			try
			{
				encoder.encode(frameWriter.getPixels(), frameWriter.getWidth(), frameWriter.getHeight(), false);
			}
			finally
			{
				encoder.dispose();
			}
		}

		// Update frame header info
		long streamEndPos = stream.getPosition();
		// The header has fixed widths, 24 bytes, so rewriting it overwrites the placeholder
		// exactly; restoring streamEndPos leaves the stream after the frame data.
		stream.setPosition(frameWriterBeginPosition);
		writeFrameHeader(frameWriter, (int)(streamEndPos - streamBeginPos));
		stream.setPosition(streamEndPos);
	}

	private void writeFrameHeader(FrameWriter frameWriter, int imageFrameSize)
	{
		stream.write(ByteConverter.toInt32BigEndianBytes(0x414e4d46), 0, 4);
		// The size counts the 16 header bytes after this field plus the image data, e.g. 1000
		// encoded bytes give 1016.
		stream.write(ByteConverter.toInt32LittleEndianBytes(16 + imageFrameSize), 0, 4);
		// Offsets are stored halved by integer division, so 11 becomes 5; width and height are
		// stored minus one, each keeping only the low 3 bytes.
		stream.write(ByteConverter.toInt32LittleEndianBytes(frameWriter.getOffsetX() / 2), 0, 3);
		stream.write(ByteConverter.toInt32LittleEndianBytes(frameWriter.getOffsetY() / 2), 0, 3);
		stream.write(ByteConverter.toInt32LittleEndianBytes(frameWriter.getWidth() - 1), 0, 3);
		stream.write(ByteConverter.toInt32LittleEndianBytes(frameWriter.getHeight() - 1), 0, 3);
		stream.write(ByteConverter.toInt32LittleEndianBytes(frameWriter.getDuration()), 0, 3);

		byte flags = (byte)(((NumericConverter.toInt32(frameWriter.getDisposeFlag()) + (NumericConverter.toInt32(!frameWriter.getBlendFlag()) << 1))));
		stream.writeByte(flags);
	}
}
