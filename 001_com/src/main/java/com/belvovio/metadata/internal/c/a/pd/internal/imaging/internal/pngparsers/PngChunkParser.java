/*
 * Base for PNG chunk parsers, reading a chunk as a 4-byte length, a 4-byte type, that many data
 * bytes and a 4-byte checksum. matches looks only at the type. decode must start at the length
 * field: it reads length and type, lets the subclass parse the data, then jumps past the data and
 * reads the checksum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngchunks.Chunk;

public abstract class PngChunkParser
{
	/**
	 * Checksum read by the last decode; it is stored, not verified.
	 */
	private int lastValue;
	/**
	 * Data length of the current chunk; subclasses size their reads from it.
	 */
	protected int privateLength;
	protected int signature;

	/**
	 * Gets the length.
	 * 
	 * @return The length of the chunk.
	 */
	public int getLength()
	{
		return privateLength;
	}
	public void setLength(int value)
	{
		privateLength = value;
	}

	public abstract int getType();

	protected int getLastValue()
	{
		return lastValue;
	}
	protected void setLastValue(int value)
	{
		lastValue = value;
	}

	/**
	 * Determines whether the supplied stream contains the chunk that this parser will parse.
	 * 
	 * 
	 * @param chunkStream The chunk stream.
	 * @return
	 * {@code true} if the parser can parse the chunk; otherwise {@code false}.
	 */
	public boolean matches(BigEndianStream chunkStream)
	{
		// Skip the length field and compare the chunk type
		chunkStream.seek(4, 1);
		return chunkStream.readInt32() == getType();
	}

	public Chunk decode(BigEndianStream chunkStream)
	{
		// Save the current state
		saveState(chunkStream);

		// Start of the data, used to find the checksum whatever parse consumed; a 13-byte chunk
		// with data at 16 has its checksum read at 29.
		long valueLength = chunkStream.getPosition();

		final Chunk result = parse(chunkStream);

		// Move to the end of the chunk data
		chunkStream.setPosition(valueLength + privateLength);

		// Save the checksum
		setLastValue(chunkStream.readInt32());

		return result;
	}

	/// <summary>
	/// Parses the chunk and returns a corresponding <see cref="Chunk"/> instance.
	/// </summary>
	/// <param name="chunkStream">The <see cref="BigEndianStream"/> containing the chunk data.</param>
	/// <returns>The <see cref="Chunk"/> of the correct subclass.</returns>
	protected abstract Chunk parse(BigEndianStream chunkStream);

	private void saveState(BigEndianStream chunkStream)
	{
		int length = chunkStream.readInt32();
		// readInt32 is signed, so a length of 2^31 or more arrives negative and is refused.
		if (length < 0)
		{
			throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid png chunk length");
		}

		setLength(length);

		// Read our primary matching signature
		signature = chunkStream.readInt32();
	}
}
