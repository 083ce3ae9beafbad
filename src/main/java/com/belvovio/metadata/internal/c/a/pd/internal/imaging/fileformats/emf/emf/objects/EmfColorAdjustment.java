/*
 * Holds color adjustment settings as plain fields: a size, an int of values, an illuminant index,
 * three gamma values, reference black and white, contrast, brightness, colorfulness and a
 * red-green tint. Every setter stores its argument as given with no range check, and every getter
 * returns the stored value. Any short or int is accepted, and each field reads 0 until it is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

public final class EmfColorAdjustment extends EmfObject
{
	private short size;

	public short getSize()
	{
		return this.size;
	}

	public void setSize(short value)
	{
		this.size = value;
	}

	private int values;

	public int getValues()
	{
		return this.values;
	}

	public void setValues(int value)
	{
		this.values = value;
	}

	private int illuminantIndex;

	public int getIlluminantIndex()
	{
		return this.illuminantIndex;
	}

	public void setIlluminantIndex(int value)
	{
		this.illuminantIndex = value;
	}

	/**
	 * The three gamma fields are set separately, and no setter touches another field.
	 */
	private short redGamma;

	public short getRedGamma()
	{
		return this.redGamma;
	}

	public void setRedGamma(short value)
	{
		this.redGamma = value;
	}

	private short greenGamma;

	public short getGreenGamma()
	{
		return this.greenGamma;
	}

	public void setGreenGamma(short value)
	{
		this.greenGamma = value;
	}

	private short blueGamma;

	public short getBlueGamma()
	{
		return this.blueGamma;
	}

	public void setBlueGamma(short value)
	{
		this.blueGamma = value;
	}

	/**
	 * referenceBlack and referenceWhite are independent shorts; nothing here keeps black below
	 * white.
	 */
	private short referenceBlack;

	public short getReferenceBlack()
	{
		return this.referenceBlack;
	}

	public void setReferenceBlack(short value)
	{
		this.referenceBlack = value;
	}

	private short referenceWhite;

	public short getReferenceWhite()
	{
		return this.referenceWhite;
	}

	public void setReferenceWhite(short value)
	{
		this.referenceWhite = value;
	}

	private short contrast;

	public short getContrast()
	{
		return this.contrast;
	}

	public void setContrast(short value)
	{
		this.contrast = value;
	}

	private short brightness;

	public short getBrightness()
	{
		return this.brightness;
	}

	public void setBrightness(short value)
	{
		this.brightness = value;
	}

	private short colorfulness;

	public short getColorfullness()
	{
		return this.colorfulness;
	}

	public void setColorfullness(short value)
	{
		this.colorfulness = value;
	}

	private short redGreenTint;

	public short getRedGreenTint()
	{
		return this.redGreenTint;
	}

	public void setRedGreenTint(short value)
	{
		this.redGreenTint = value;
	}
}
