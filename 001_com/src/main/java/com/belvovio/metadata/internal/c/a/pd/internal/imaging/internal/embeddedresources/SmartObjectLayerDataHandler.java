/*
 * Reads a length-prefixed data block that follows the signature pair noted below and wraps the raw
 * bytes in a TimestampResource. load seeks to absolute offset 8, reads a four-byte length, and
 * collects exactly that many bytes through readData. It then leaves the stream just past those
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TimestampResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

import java.io.ByteArrayOutputStream;

public class SmartObjectLayerDataHandler implements ImageOpener
{
	@Override
	public final boolean isMatch(DataStream stream, int resourceId)
	{
		boolean result = false;
		final int resourcePrefixSize = 8;
		byte[] bytes = new byte[resourcePrefixSize];
		if (stream.read(bytes) == resourcePrefixSize)
		{
			int photoshopDataSize = BigEndianConverter.readInt32(bytes, 0);
			int photoshopDataType = BigEndianConverter.readInt32(bytes, 4);
			// '8BIM' followed by 'shmd'
			result = photoshopDataSize == 943868237 && 1936223588 == photoshopDataType;
		}

		return result;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceId)
	{
		final int startOffset = 8;
		stream.seek(startOffset, 0);
		// The length field at bytes 8 to 11 counts only the data bytes that follow it, not the
		// field itself.
		int dataLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);

		// Records where the data starts so that the final seek can put the stream exactly after
		// the copied bytes.
		long offset = stream.getPosition();
		byte[] data = readData(stream, dataLength);

		stream.seek(offset, 0);
		TimestampResource timestamp = new TimestampResource(data);
		// For example, data starting at 12 with 40 bytes leaves the stream at 52.
		stream.seek(offset + data.length, 0);

		return timestamp;
	}

	/**
	 * A negative length is rejected, and zero gives an empty array without reading. Bytes are
	 * collected in chunks of at most 8192. For example, a length of 20000 with full reads takes
	 * 8192, 8192 and then 3616 bytes. The initial buffer capacity is capped at 8192, so a large
	 * declared length does not allocate its full size before any bytes arrive.
	 */
	private static byte[] readData(DataStream stream, int length)
	{
		if (length < 0)
		{
			throw new ImageFormatException("Wrong data length specified for smart object layer data");
		}

		final int chunkSize = 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
		int remaining = length;
		while (remaining > 0)
		{
			byte[] chunk = new byte[Math.min(remaining, chunkSize)];
			int read = stream.read(chunk);
			// A read returning zero or less means the stream ended before the declared length was
			// reached. Without this check the loop would never end.
			if (read <= 0)
			{
				throw new ImageFormatException("Unexpected end of smart object layer data");
			}

			out.write(chunk, 0, read);
			remaining -= read;
		}

		return out.toByteArray();
	}
}
