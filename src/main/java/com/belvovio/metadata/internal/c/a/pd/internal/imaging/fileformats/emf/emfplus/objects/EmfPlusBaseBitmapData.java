package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Base class for EMF+ Bitmap structures
 */
public abstract class EmfPlusBaseBitmapData extends EmfPlusStructureObjectType
{
}
