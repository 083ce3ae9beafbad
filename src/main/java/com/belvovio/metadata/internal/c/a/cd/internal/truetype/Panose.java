/*
 * Wraps the ten PANOSE classification bytes that EotHeader reads right after the flags, naming
 * each byte by its position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

public class Panose
{
	private byte[] bytes;

	public final byte getFamilyType()
	{
		return bytes[0];
	}

	public final byte getSerifStyle()
	{
		return bytes[1];
	}

	public final byte getWeight()
	{
		return bytes[2];
	}

	public final byte getProportion()
	{
		return bytes[3];
	}

	public final byte getContrast()
	{
		return bytes[4];
	}

	public final byte getStrokeVariation()
	{
		return bytes[5];
	}

	public final byte getArmStyle()
	{
		return bytes[6];
	}

	public final byte getLetterform()
	{
		return bytes[7];
	}

	public final byte getMidline()
	{
		return bytes[8];
	}

	public final byte getXHeight()
	{
		return bytes[9];
	}

	/**
	 * Keeps the given array itself rather than a copy; each getter reads one fixed index from 0 to
	 * 9 and returns it as a signed byte.
	 */
	Panose(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
