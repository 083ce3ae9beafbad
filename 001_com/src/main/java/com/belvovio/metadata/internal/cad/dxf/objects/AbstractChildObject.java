/*
 * Abstract database-object base that gives each instance its own empty child-object list and
 * exposes an integer type code read through getTypeCode.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public abstract class AbstractChildObject extends AbstractDbObject {
    private ObjectList<ChildObject> childObjects;
    private int typeCode;

    public AbstractChildObject() {
        childObjects = new ObjectList<ChildObject>();
    }

    public final int getTypeCode() {
        return typeCode;
    }
}
