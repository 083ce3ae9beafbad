package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ point types
 */
public abstract class EmfPlusBasePointType
{
}
