/*
 * Abstract base that gives each subclass a settable EmfPlusGraphicsVersion reference, which stays
 * null until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public abstract class EmfPlusGraphicsObjectType extends EmfPlusObject
{
	private EmfPlusGraphicsVersion version;

	public EmfPlusGraphicsVersion getVersion()
	{
		return version;
	}

	public void setVersion(EmfPlusGraphicsVersion value)
	{
		version = value;
	}

};
