/*
 * Represents the path fill rule record, which toBytes always rebuilds as 26 zero bytes except for
 * selector 6 at byte 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

public class PathFillRuleRecord extends VectorPathRecord
{
	public PathFillRuleRecord(byte[] data)
	{
		/*
			Path fill rule record
			Selector value:		6
			Rest of bytes 24	(0)
		 */
	}

	@Override
	public short getType()
	{
		return VectorPathType.PathFillRuleRecord;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] bytes = new byte[getSize()];
		bytes[1] = (byte)getType();

		return bytes;
	}
}
