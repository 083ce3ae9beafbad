/*
 * Holds the raw bytes of the font program table and, on demand, the instruction set derived from
 * them. readData seeks to the table offset and copies the table's full length into program.
 * getData and getProgram call ensureLoaded first, so the bytes exist before they are returned.
 * getInstructions parses lazily under double-checked locking. serializeTo writes the in-memory
 * bytes, or defers to the base class when the table is not held in memory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class FontProgramTable extends FontTable2
{
	final static String TAG = "fpgm";
	final static String TAG_NAME = "fpgm";
	byte[] program;
	private Object lock = new Object();
	private volatile boolean loaded = false;
	/**
	 * Starts as an empty set and is replaced once parsing completes.
	 */
	private InstructionSet instructions = new InstructionSet();

	FontProgramTable(FontReader2 fontReader, TrueTypeFontProgram font)
	{
		super(fontReader, font);
	}

	FontProgramTable(FontFile file, long pos, long length, long checkSum)
	{
		super(file, pos, length, checkSum);
	}

	public static String getTag()
	{
		return TAG;
	}

	byte[] getData()
	{
		ensureLoaded();
		return program;
	}

	public byte[] getProgram()
	{
		ensureLoaded();
		return program;
	}

	InstructionSet getInstructions()
	{
		parseInstructions();
		return this.instructions;
	}

	@Override
	void readHeader(BigEndianReader2 reader)
	{
		super.readHeader(reader);
	}

	@Override
	void readData(BigEndianReader2 reader)
	{
		super.readData(reader);
		// The offset and length are masked to their unsigned 32-bit values before use.
		reader.seek(getOffset() & 0xffffffffL);
		program = reader.readBytes((int)(getLength() & 0xffffffffL));
	}

	@Override
	void serializeTo(byte[][] data, long[] checkSum, long[] offset)
	{
		if (isInMemory())
		{
			MemoryStream2 memoryStream = new MemoryStream2();
			try
			{
				BigEndianWriter bigEndianWriter = new BigEndianWriter(memoryStream, true);
				try
				{
					// A null program writes no bytes, so the serialized table is empty.
					if (program != null)
						bigEndianWriter.writeBytes(program);
					finishSerialization(bigEndianWriter, memoryStream, data, checkSum, offset);
				}
				finally
				{
					if (bigEndianWriter != null)
						bigEndianWriter.dispose();
				}
			}
			finally
			{
				if (memoryStream != null)
					memoryStream.dispose();
			}
		}
		else
		{
			super.serializeTo(data, checkSum, offset);
		}
	}

	private void parseInstructions()
	{
		// The volatile flag lets later calls skip the lock. The second check inside the lock stops
		// two threads that both saw false from resolving twice.
		if (!loaded)
		{
			synchronized (lock)
			{
				if (!loaded)
				{
					// getProgram may load the table data itself before the resolver runs.
					CompositeGlyphResolver resolver = new CompositeGlyphResolver(getProgram(), getFont());
                    resolver.resolve();
					instructions = resolver.getResult();
					// The flag is set only after instructions is assigned, so a thread that sees
					// true gets the parsed set.
					loaded = true;
				}
			}
		}
	}
}
