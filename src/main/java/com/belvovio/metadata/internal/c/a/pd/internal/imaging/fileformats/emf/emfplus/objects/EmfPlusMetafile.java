/*
 * Image data that carries an embedded metafile as an int type, a declared data size and a raw byte
 * array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusMetafile extends EmfPlusBaseImageData
{

	private int type;

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		type = value;
	}

	/**
	 * The size is stored apart from the array and is never compared with metafileData.length, so
	 * the two can disagree.
	 */
	private int metafileDataSize;

	public int getMetafileDataSize()
	{
		return metafileDataSize;
	}

	public void setMetafileDataSize(int value)
	{
		metafileDataSize = value;
	}

	private byte[] metafileData;

	public byte[] getMetafileData()
	{
		return metafileData;
	}

	public void setMetafileData(byte[] value)
	{
		metafileData = value;
	}

}
