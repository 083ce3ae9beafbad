/*
 * Abstract base for EMF+ structure objects that adds nothing to EmfPlusObject.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public abstract class EmfPlusStructureObjectType
        extends EmfPlusObject {
}
