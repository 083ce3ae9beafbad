/*
 * Abstract empty base that places EMF+ objects in the shared MetaObject hierarchy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

public abstract class EmfPlusObject extends MetaObject
{
}
