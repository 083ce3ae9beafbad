package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ brush types
 */
public abstract class EmfPlusBaseBrushData extends EmfPlusStructureObjectType
{
}
