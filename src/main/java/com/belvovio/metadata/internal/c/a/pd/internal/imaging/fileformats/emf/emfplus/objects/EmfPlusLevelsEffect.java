/*
 * Image effect that holds three int levels named highlight, midtone and shadow. No order between
 * them is enforced, so shadow may exceed highlight.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/** 
 Defines the EMF+ Metafile image effects Levels Effect object contents
*/
public final class EmfPlusLevelsEffect extends EmfPlusImageEffectsObjectType
{

	/**
	 * A plain int with no clamping.
	 */
	private int highlight;

	public int getHighlight()
	{
		return highlight;
	}

	public void setHighlight(int value)
	{
		highlight = value;
	}

	private int midTone;

	public int getMidTone()
	{
		return midTone;
	}

	public void setMidTone(int value)
	{
		midTone = value;
	}

	private int shadow;

	public int getShadow()
	{
		return shadow;
	}

	public void setShadow(int value)
	{
		shadow = value;
	}

};
