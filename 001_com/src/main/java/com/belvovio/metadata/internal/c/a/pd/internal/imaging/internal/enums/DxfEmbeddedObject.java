/*
 * Declares three constant instances of an EnumBase subtype, built with indexes 0, 1 and 2, and
 * passes the class to register once they exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DxfEmbeddedObject extends EnumBase<DxfEmbeddedObject> {
    protected DxfEmbeddedObject() {
    }

    protected DxfEmbeddedObject(int index) {
        super(index);
    }

    public static final int index0 = 0;
    public static final DxfEmbeddedObject value0 = new DxfEmbeddedObject(index0);

    public static final int index1 = 1;
    public static final DxfEmbeddedObject value1 = new DxfEmbeddedObject(index1);

    public static final int index2 = 2;
    public static final DxfEmbeddedObject value2 = new DxfEmbeddedObject(index2);

    static {
        // Static initializers run in source order, so this call comes after every constant above.
        register(DxfEmbeddedObject.class);
    }
}
