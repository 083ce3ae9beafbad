package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/** 
 Defines the EMF+ language identifier object contents
*/
public final class EmfPlusLanguageIdentifier extends EmfPlusStructureObjectType
{

	/**
	 * Raw 16-bit language identifier, stored as given.
	 */
	private short value;

	public short getValue()
	{
		return value;
	}

	public void setValue(short value)
	{
		this.value = value;
	}

};
