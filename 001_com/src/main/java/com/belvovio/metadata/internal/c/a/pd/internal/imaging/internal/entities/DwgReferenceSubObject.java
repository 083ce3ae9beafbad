/*
 * Reads the same single matrix as its parent, but resets the type code from 29 to 30.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class DwgReferenceSubObject extends DwgReferenceObject
{
	public DwgReferenceSubObject(byte[] chunk)
	{
		super(chunk);
		setTypeCode(30);
	}

}
