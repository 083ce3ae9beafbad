/*
 * Graphics object that pairs image payload data with an int type code, and both setters store
 * their arguments unchecked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusImage extends EmfPlusGraphicsObjectType
{

	private EmfPlusBaseImageData imageData;

	public EmfPlusBaseImageData getImageData()
	{
		return imageData;
	}

	public void setImageData(EmfPlusBaseImageData value)
	{
		imageData = value;
	}

	/**
	 * A raw int code with no validation.
	 */
	private int type;

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		type = value;
	}

}
