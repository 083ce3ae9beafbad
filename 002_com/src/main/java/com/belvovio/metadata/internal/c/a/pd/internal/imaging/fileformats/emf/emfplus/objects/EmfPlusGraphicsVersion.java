/*
 * Holds a metafile signature and a graphics version as two ints, and only the signature setter
 * checks its input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfPlusGraphicsVersion extends EmfPlusStructureObjectType
{

	private int metafileSignature;

	public int getMetafileSignature()
	{
		return metafileSignature;
	}

	public void setMetafileSignature(int value)
	{
		// only the EMF+ metafile signature is accepted
		if (value != 0xDBC01)
		{
			// Throwing before the assignment keeps the previous signature, so a new object keeps 0
			// until an accepted value is set.
			throw new ArgumentOutOfRangeException("value");
		}
		metafileSignature = value;
	}

	/**
	 * The version setter accepts any int.
	 */
	private int graphicsVersion;

	public int getGraphicsVersion()
	{
		return graphicsVersion;
	}

	public void setGraphicsVersion(int value)
	{
		graphicsVersion = value;
	}

}
