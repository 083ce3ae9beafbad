/*
 * Holds a single int read from its chunk and tags the record with type code 23.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgIntObject extends DataRecord
{
	// /#region Properties
	/**
	 * Gets the value.
	 * 
	 */
	private int value;

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}

	// /#endregion

	public DwgIntObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(23);
	}

	@Override
	public void read()
	{
		// Exactly one int is consumed from the chunk.
		setValue(readInt());
	}
}
