/*
 * Clipping record with no fields of its own beyond what the given base record supplies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusResetClip extends EmfPlusClippingRecordType
{
	public EmfPlusResetClip(EmfPlusRecord record)
	{
		super(record);
	}
}
