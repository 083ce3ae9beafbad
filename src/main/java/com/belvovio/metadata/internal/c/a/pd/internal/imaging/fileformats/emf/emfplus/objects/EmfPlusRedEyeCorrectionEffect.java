/*
 * Image effect that lists rectangular areas together with a separate area count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.legacy.Rectangle;

public final class EmfPlusRedEyeCorrectionEffect extends EmfPlusImageEffectsObjectType
{

	/**
	 * This count is never checked against areas.length, so the two can differ.
	 */
	private int numberOfAreas;

	public int getNumberOfAreas()
	{
		return numberOfAreas;
	}

	public void setNumberOfAreas(int value)
	{
		numberOfAreas = value;
	}

	private Rectangle[] areas;

	public Rectangle[] getAreas()
	{
		return areas;
	}

	public void setAreas(Rectangle[] value)
	{
		areas = value;
	}

}
