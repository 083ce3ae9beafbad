/*
 * Base for database objects identified by an ObjectType code. It holds the code alongside its enum
 * name in the inherited type-name tag, plus an initially empty list of child objects that
 * getChildObjects returns by reference.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.enums.ObjectType;
import com.belvovio.metadata.internal.cad.dxf.core.system.EnumHelper;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public abstract class TypedObject extends AbstractDbObject {
    private ObjectList<ChildObject> childObjects;
    private int typeCode;

    public TypedObject() {
        childObjects = new ObjectList<ChildObject>();
    }

    public final int getTypeCode() {
        return typeCode;
    }

    public final void setTypeCode(int typeCode) {
        // The enum name is written before the field is updated, so the tag and typeCode always
        // change together. ReactorHolder passes 1 and ProxyObject passes 3.
        typeNameTag.setValue(EnumHelper.toString(ObjectType.class, typeCode));
        this.typeCode = typeCode;
    }

    public final ObjectList<ChildObject> getChildObjects() {
        return childObjects;
    }
}
