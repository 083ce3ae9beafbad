/*
 * Holds a metafile format entry as four ints: signature, version, data size and data offset.
 * Unlike EmfDesignVector, the signature here is stored as given with no check, and sizeData and
 * offData are not compared with each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Metafile format structure.
 */
public final class EmfFormat extends EmfObject
{
	/**
	 * The signature.
	 */
	private int signature;

	public int getSignature()
	{
		return this.signature;
	}

	public void setSignature(int value)
	{
		this.signature = value;
	}

	/**
	 * The version.
	 */
	private int version;

	public int getVersion()
	{
		return this.version;
	}

	public void setVersion(int value)
	{
		this.version = value;
	}

	/**
	 * Size of data.
	 */
	private int sizeData;

	public int getSizeData()
	{
		return this.sizeData;
	}

	public void setSizeData(int value)
	{
		this.sizeData = value;
	}

	/**
	 * Offset data.
	 */
	private int offData;

	public int getOffData()
	{
		return this.offData;
	}

	public void setOffData(int value)
	{
		this.offData = value;
	}
}
