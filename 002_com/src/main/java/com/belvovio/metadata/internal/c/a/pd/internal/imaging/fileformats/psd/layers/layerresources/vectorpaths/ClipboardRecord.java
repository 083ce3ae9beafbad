package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

/**
 * There is no toBytes override, so the 26 bytes read are written back as stored in data.
 */
public class ClipboardRecord extends VectorPathRecord
{
	public ClipboardRecord(byte[] data)
	{
		/*
			Clipboard record
				0-1		Record type = 7
				2-25	Record data, kept as read
		*/
		this.data = data;
	}

	@Override
	public short getType()
	{
		return VectorPathType.ClipboardRecord;
	}
}
