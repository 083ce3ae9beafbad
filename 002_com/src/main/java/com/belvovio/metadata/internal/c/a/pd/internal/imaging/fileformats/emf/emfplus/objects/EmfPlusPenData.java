/*
 * Required pen fields: an int flags word, an int unit code, a float width, and a reference to
 * EmfPlusPenOptionalData that stays null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusPenData extends EmfPlusStructureObjectType
{

	private int penDataFlags;

	public int getPenDataFlags()
	{
		return penDataFlags;
	}

	public void setPenDataFlags(int value)
	{
		penDataFlags = value;
	}

	private int penUnit;

	public int getPenUnit()
	{
		return penUnit;
	}

	public void setPenUnit(int value)
	{
		penUnit = value;
	}

	/**
	 * The width is stored as given, so zero, negative or NaN values are not rejected here.
	 */
	private float penWidth;

	public float getPenWidth()
	{
		return penWidth;
	}

	public void setPenWidth(float value)
	{
		penWidth = value;
	}

	private EmfPlusPenOptionalData optionalData;

	public EmfPlusPenOptionalData getOptionalData()
	{
		return optionalData;
	}

	public void setOptionalData(EmfPlusPenOptionalData value)
	{
		optionalData = value;
	}

};
