package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

// Is an empty object or marker object that does not have any info associated with it.
public class DwgEmptyObject extends DataRecord
{

	/**
	 * Has no read override, so it reads nothing from its chunk.
	 */
	public DwgEmptyObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(31);
	}
}
