/*
 * Typed object with type code 1 that holds a reactor ObjectTag list. The list starts empty and is
 * returned by reference for callers to fill.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.ObjectTag;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public class ReactorHolder extends TypedObject {
    private ObjectList<ObjectTag> reactorList;

    public ReactorHolder() {
        setTypeCode(1);
        reactorList = new ObjectList<ObjectTag>();
    }

    public final ObjectList<ObjectTag> getReactorList() {
        return reactorList;
    }
}
