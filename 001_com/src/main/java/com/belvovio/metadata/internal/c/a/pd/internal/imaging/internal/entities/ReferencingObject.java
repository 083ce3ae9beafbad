/*
 * Abstract entity that holds a mutable list of reference parameters; the list starts empty, and
 * the setter replaces it outright, so it may become null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;

public abstract class ReferencingObject extends DxfEntity {
    private ObjectList<ParameterBase> referenceList = new ObjectList<ParameterBase>();

    public final ObjectList<ParameterBase> getReferences() {
        return referenceList;
    }

    public final void setReferences(ObjectList<ParameterBase> value) {
        referenceList = value;
    }
}
