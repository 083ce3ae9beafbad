/*
 * Reads one long handle value from its chunk and tags the record with type code 18. Two private
 * checks compare the value with 0xFFFFFFFE and 0xFFFFFFFF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgHandleObject extends DataRecord
{
	// /#region Properties
	/**
	 * Gets the value of handle.
	 * 
	 */
	private long value;

	public final long getValue()
	{
		return value;
	}

	public final void setValue(long value)
	{
		this.value = value;
	}

	private boolean isNullHandle()
	{
		return getValue() == 0xFFFFFFFEL;
	}

	private boolean isEndHandle()
	{
		return getValue() == 0xFFFFFFFFL;
	}

	// /#endregion

	public DwgHandleObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(18);
	}

	@Override
	public void read()
	{
		setValue(readLong());
	}
}
