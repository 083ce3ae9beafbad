package com.belvovio.metadata.internal.parsing.state;

/**
 * Holds a flag, a byte array and a start offset; the array is kept by reference, not copied.
 */
public class DataBlock
{
	private boolean flag;
	private byte[] data;
	private int offset;

	/// Initializes a new instance of the class with a zero offset.
	public DataBlock(boolean flag, byte[] data)
	{
		this(flag, data, 0);
	}

	/// Initializes a new instance of the class.
	public DataBlock(boolean flag, byte[] data, int offset)
	{
		setFlag(flag);
		setData(data);
		setOffset(offset);
	}

	/// Gets the flag.
	public final boolean getFlag()
	{
		return flag;
	}

	private void setFlag(boolean value)
	{
		flag = value;
	}

	/// Gets the data.
	public final byte[] getData()
	{
		return data;
	}

	private void setData(byte[] value)
	{
		data = value;
	}

	/// Gets the offset within the data.
	public final int getOffset()
	{
		return offset;
	}

	private void setOffset(int value)
	{
		offset = value;
	}
}
