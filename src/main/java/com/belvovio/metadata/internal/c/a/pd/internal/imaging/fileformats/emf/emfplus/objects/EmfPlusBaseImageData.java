package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ image types
 */
public abstract class EmfPlusBaseImageData extends EmfPlusStructureObjectType
{
}
