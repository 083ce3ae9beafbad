/*
 * Image effect that holds three int levels for hue, saturation and lightness, and the setters
 * store each level without clamping or range checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusHueSaturationLightnessEffect extends EmfPlusImageEffectsObjectType
{

	/**
	 * Any level that is never set reads as 0.
	 */
	private int hueLevel;

	public int getHueLevel()
	{
		return hueLevel;
	}

	public void setHueLevel(int value)
	{
		hueLevel = value;
	}

	private int saturationLevel;

	public int getSaturationLevel()
	{
		return saturationLevel;
	}

	public void setSaturationLevel(int value)
	{
		saturationLevel = value;
	}

	private int lightnessLevel;

	public int getLightnessLevel()
	{
		return lightnessLevel;
	}

	public void setLightnessLevel(int value)
	{
		lightnessLevel = value;
	}
}
