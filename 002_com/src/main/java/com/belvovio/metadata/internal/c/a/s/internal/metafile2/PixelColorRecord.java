/*
 * Pairs a pixel position with a color on top of a base record, printing both in toString and using
 * both, plus the base fields, for equality and hashing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class PixelColorRecord extends RecordBase
{
	/**
	 * Pixel and color stay null until their setters run, since this constructor only hands the
	 * record to the base.
	 */
	public PixelColorRecord(EmfRecord record)
	{
		super(record);
	}

	public final IntPoint getPixel()
	{
		return pixel;
	}
	public final void setPixel(IntPoint value)
	{
		pixel = value;
	}

	public final ArgbColor getColor()
	{
		return color;
	}
	public final void setColor(ArgbColor value)
	{
		color = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, Pixel: {1}, Color: {2}", super.toString(), getPixel(), getColor());
	}

	private IntPoint pixel;
	private ArgbColor color;

	protected final boolean isEqualTo(PixelColorRecord other)
	{
		// Both fields join the comparison after isEqualBase, whose checks come from RecordBase.
		return super.isEqualBase(other) && ObjectUtil.objectsEqual(pixel,other.pixel) && ObjectUtil.objectsEqual(color,other.color);
	}

	@Override
	public boolean equals(Object tempObject)
	{
		Object obj = tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((PixelColorRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Pixel is folded in before color; swapping the order would change the hash values though
		// not equality.
		int hashCode = super.hashCode();
		hashCode = (hashCode * 397) ^ (pixel != null ? pixel.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (color != null ? color.hashCode() : 0);
		return hashCode;
	}
}
