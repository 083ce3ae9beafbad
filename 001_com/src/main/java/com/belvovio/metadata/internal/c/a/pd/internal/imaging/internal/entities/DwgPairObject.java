package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgPairObject extends DataRecord
{
	// /#region Properties
	/**
	 * Object field. Gets or sets the first.
	 * 
	 */
	private int first;

	public final int getFirst()
	{
		return first;
	}

	public final void setFirst(int value)
	{
		first = value;
	}

	/**
	 * Object field. Gets or sets the second.
	 * 
	 */
	private int second;

	public final int getSecond()
	{
		return second;
	}

	public final void setSecond(int value)
	{
		second = value;
	}

	// /#endregion

	public DwgPairObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(26);
	}

	@Override
	public void read()
	{
		// The order matters: the first int read goes to first, and the next one goes to second.
		setFirst(readInt());
		setSecond(readInt());
	}

}
