package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.storage.MetafileRecord;

/// <summary>
/// Writes a byte array as a named stream.
/// </summary>
class ByteArrayStreamEntry extends StreamEntry
{
	/// <summary>
	/// The stream bytes.
	/// </summary>
	private byte[] data;
	/// <summary>
	/// The offset in stream.
	/// </summary>
	private int offset;
	/// <summary>
	/// The length of the stream.
	/// </summary>
	private int length;
	/// <summary>
	/// Initializes a new instance of the <see cref="ByteArrayStreamEntry"/> class.
	/// </summary>
	/// <param name="stream">The stream.</param>
	ByteArrayStreamEntry(com.belvovio.metadata.internal.colors.system.core.io.Stream stream)
	{
		super();
		// The whole stream is read into memory; offset stays 0.
		data = com.belvovio.metadata.internal.colors.util.io.StreamUtils.readBytes(stream,false);
		this.length = data.length;
	}

	ByteArrayStreamEntry(byte[] otherData)
	{
		super();
		this.data = otherData;
		this.offset = 0;
		// A null array gives length 0.
		this.length = (otherData == null) ? 0 : otherData.length;
	}

	/// <summary>
	/// Writes the record to specified <see cref="MetafileRecord"/>.
	/// </summary>
	/// <param name="recWriter">The <see cref="MetafileRecord"/> instance.</param>
	@Override
	void writeTo(MetafileRecord recWriter)throws Exception
	{
		writeStream(recWriter, streamName, data, offset, length);
	}

	static void writeStream(MetafileRecord recWriter, String name, byte[] data, int offset, int count)throws Exception
	{
		// The stream is created and initialized before any data is written, and flushed after.
		recWriter.createStream(name).initialize(CellFormat.getDefault());
		recWriter.write(data, offset, count);
		recWriter.flush();
	}
}
