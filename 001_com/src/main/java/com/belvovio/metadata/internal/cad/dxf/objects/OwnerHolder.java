/*
 * Owner object that sets type code 2 at construction and holds two ObjectTag lists, one for
 * reactors and one for owners. Both lists start empty and are returned by reference for callers to
 * fill.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.ObjectTag;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public class OwnerHolder extends OwnerBase {
    private ObjectList<ObjectTag> reactorList;
    private ObjectList<ObjectTag> ownerList;


    public OwnerHolder() {
        setTypeCode(2);
        reactorList = new ObjectList<ObjectTag>();
        ownerList = new ObjectList<ObjectTag>();
    }

    public final ObjectList<ObjectTag> getReactorList() {
        return reactorList;
    }

    public final ObjectList<ObjectTag> getOwnerList() {
        return ownerList;
    }
}
