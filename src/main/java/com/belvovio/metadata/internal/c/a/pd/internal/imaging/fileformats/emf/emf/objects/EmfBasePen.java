/*
 * Declares the pen style and 32-bit color accessors that every concrete pen subclass must
 * implement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

public abstract class EmfBasePen extends EmfObject
{
	public abstract int getPenStyle();

	public abstract void setPenStyle(int value);

	public abstract int getArgb32ColorRef();

	public abstract void setArgb32ColorRef(int value);
}
