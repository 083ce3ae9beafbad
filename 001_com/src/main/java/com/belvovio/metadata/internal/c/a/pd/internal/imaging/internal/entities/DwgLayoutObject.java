/*
 * A record with type code 28 that adds no fields and does not override read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgLayoutObject extends DataRecord
{
	public DwgLayoutObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(28);
	}
}
