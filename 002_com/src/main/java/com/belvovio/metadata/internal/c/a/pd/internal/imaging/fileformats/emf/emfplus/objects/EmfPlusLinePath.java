/*
 * Structure that wraps one EmfPlusPath reference and stores and returns it with no checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusLinePath extends EmfPlusStructureObjectType
{
	private EmfPlusPath linePath;

	public EmfPlusPath getLinePath()
	{
		return linePath;
	}

	public void setLinePath(EmfPlusPath value)
	{
		linePath = value;
	}

};
