package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ Custom line cap structures
 */
public abstract class EmfPlusCustomBaseLineCap extends EmfPlusStructureObjectType
{
}
