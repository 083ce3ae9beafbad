package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

/// <summary>
/// Record holding an instance value followed by six zero bytes
/// </summary>
/// <seealso cref="FormatElement" />
public class BlipStoreEntry extends FormatElement
{
	private short instance;

	public short getInstance()
	{
		return instance;
	}
	public void setInstance(short value)
	{
		instance = value;
	}
	
	/// <summary>
	/// Reads the data from the stream
	/// </summary>
	/// <param name="reader">The stream reader.</param>
	@Override
	protected void read(BinaryReader reader)
	{
		// The six padding bytes are skipped on read and written back as zeros, so whatever they
		// held is not kept.
		setInstance(reader.readInt16());
		reader.skip(6);
	}
	
	/// <summary>
	/// Writes the record to the stream.
	/// </summary>
	/// <param name="writer">The output stream writer.</param>
	@Override
	protected void write(BinaryWriter writer)
	{
		// The instance is written as a 16-bit value, followed by six zero bytes, giving 8 bytes in
		// all.
		writer.write(getInstance());
		writer.write(new byte[]
		{
				0,
				0,
				0,
				0,
				0,
				0
		});
	}
}
