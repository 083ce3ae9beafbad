/*
 * Declares record type 73, with all other behaviour inherited from TypedRecord.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class ClipRegionRecord extends TypedRecord
{
	@Override
	public int getType()
	{
		return 73;
	}
}
