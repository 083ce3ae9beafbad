/*
 * Captures a table as raw bytes: it measures the table by parsing its headers, rewinds to the
 * start, then reads that many bytes, so writeTo emits the table unchanged and mapIndex passes
 * indices through.
 */
package com.belvovio.metadata.internal.codec.internal;

final class CffBytes extends CffData
{
	private CffBytes()
	{
	}

	/**
	 * @return the size
	 */
	@Override
	public final int getSize()
	{
		return this.data.length;
	}

	@Override
	public final int mapIndex(int index)
	{
		return index;
	}

	@Override
	public final void writeTo(DataSink sink) throws Exception
	{
		sink.write(this.data);
	}

	private byte[] data;

	public static CffBytes read(CffReader reader) throws Exception
	{
		CffBytes result = new CffBytes();

		long start = reader.getStream().getPosition();
		int size = readIndexSize(reader);
		reader.getStream().setPosition(start);
		result.data = reader.readBytes(size);

		return result;
	}

	/**
	 * Measures a CFF encoding table, including its supplement when the high format bit is set.
	 *
	 * @param reader the reader
	 * @return the table size in bytes
	 */
	private static int readIndexSize(CffReader reader) throws Exception
	{
		long start = reader.getStream().getPosition();

		// The low 7 bits select the format, and the high bit says a supplement follows the main
		// table.
		short offSize = reader.readUInt8();
		int encodingFormat = offSize & 0x7f;
		boolean tableFmt2 = (offSize & 0x80) != 0;
		int size = readSize(reader, encodingFormat);
		if (tableFmt2)
		{
			// The supplement begins right after the main table, so the stream is moved there
			// before its count is read.
			reader.getStream().setPosition(start + size);
			size += readSizeFormat2(reader);
		}
		return size;
	}

	private static int readSize(CffReader reader, int encodingFormat) throws Exception
	{
		switch (encodingFormat)
		{
			case 0:
				return readSizeFormat0(reader);
			case 1:
				return readSizeFormat1(reader);
			default:
				throw new IllegalStateException("Unknown CFF encoding format.");
		}
	}

	/**
	 * One format byte, one count byte and one byte per code: a count of 5 gives 7.
	 */
	private static int readSizeFormat0(CffReader reader) throws Exception
	{
		return (reader.readUInt8() + 2);
	}

	/**
	 * Two header bytes plus two bytes per range: 3 ranges give 8.
	 */
	private static int readSizeFormat1(CffReader reader) throws Exception
	{
		return 2 + (reader.readUInt8() << 1);
	}

	/**
	 * One count byte plus three bytes per entry: 2 entries give 7.
	 */
	private static int readSizeFormat2(CffReader reader) throws Exception
	{
		return 1 + reader.readUInt8() * 3;
	}

}
