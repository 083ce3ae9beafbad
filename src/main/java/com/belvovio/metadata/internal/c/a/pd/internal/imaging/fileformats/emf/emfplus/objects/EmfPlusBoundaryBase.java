package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ gradient boundary data
 */
public abstract class EmfPlusBoundaryBase extends EmfPlusStructureObjectType
{
}
