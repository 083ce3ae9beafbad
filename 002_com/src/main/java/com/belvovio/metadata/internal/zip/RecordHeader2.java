/*
 * Reads the fixed start header of a 7z archive: six signature bytes, a version header, the
 * start-header CRC, and the offset, size and CRC of the next header. readFrom is the reading path.
 * The public constructors only set up a placeholder with an empty signature and a fresh
 * SignatureHeader.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.zip.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.zip.private_.io.BinaryReader;

class RecordHeader2
{
	private byte[] signature;

	private SignatureHeader reader;

	private long startHeaderCrc;

	private void setStartHeaderCrc(long value)
	{
		startHeaderCrc = value;
	}

	private long nextHeaderOffset;

	public final long getNextHeaderOffset()
	{
		return nextHeaderOffset;
	}

	private void setNextHeaderOffset(long value)
	{
		nextHeaderOffset = value;
	}

	private long nextHeaderSize;

	public final long getNextHeaderSize()
	{
		return nextHeaderSize;
	}

	private void setNextHeaderSize(long value)
	{
		nextHeaderSize = value;
	}

	private long nextHeaderCrc;

	public final long getNextHeaderCrc()
	{
		return nextHeaderCrc;
	}

	private void setNextHeaderCrc(long value)
	{
		nextHeaderCrc = value;
	}

	public RecordHeader2()
	{
		this(true);
	}

	public RecordHeader2(boolean init)
	{
		if (init)
		{
			signature = new byte[]{};
			reader = new SignatureHeader();
		}
	}

	public static RecordHeader2 readFrom(BinaryReader r)
	{
		// With init false the defaults are skipped, since both fields are overwritten from the
		// stream.
		RecordHeader2 result = new RecordHeader2(false);
		byte[] signature = r.readBytes(6);
		// Any mismatch in the six signature bytes throws before anything else is read.
		if (signature[0] == '7' && signature[1] == 'z' && (signature[2] & 0xFF) == 0xBC && (signature[3] & 0xFF) == 0xAF && signature[4] == 0x27 && signature[5] == 0x1C)
		{
			result.reader = SignatureHeader.read(r);
			result.signature = signature;
			// The fields must be read in this order because they follow one another in the stream:
			// the CRCs as unsigned 32-bit values and the offset and size as signed 64-bit values.
			result.setStartHeaderCrc(r.readUInt32());
			result.setNextHeaderOffset(r.readInt64());
			result.setNextHeaderSize(r.readInt64());
			result.setNextHeaderCrc(r.readUInt32());
		}
		else
		{
			throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
		}
		return result;
	}

}
