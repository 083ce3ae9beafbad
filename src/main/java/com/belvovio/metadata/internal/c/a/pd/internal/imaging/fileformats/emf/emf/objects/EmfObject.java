package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * Base class for EMF objects.
 */
public abstract class EmfObject extends MetaObject {
}
