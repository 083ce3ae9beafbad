package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Holds one int count read from the chunk, with type code 19.
 */
public class DwgCountObject extends DataRecord
{
	// /#region Properties
	/**
	 * Object field. Gets or sets the count.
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

	public DwgCountObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(19);
	}

	@Override
	public void read()
	{
		setValue(readInt());
	}
}
