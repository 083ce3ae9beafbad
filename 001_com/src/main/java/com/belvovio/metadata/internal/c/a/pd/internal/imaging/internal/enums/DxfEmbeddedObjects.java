/*
 * Declares five constant instances of an EnumBase subtype, with indexes 0 through 4, then passes
 * the class to register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DxfEmbeddedObjects extends EnumBase<DxfEmbeddedObjects> {
    protected DxfEmbeddedObjects() {
    }

    protected DxfEmbeddedObjects(int index) {
        super(index);
    }

    /**
     * Each index is a compile-time constant, so callers can use it as a switch case label and get
     * its number inlined; changing a number means recompiling those callers.
     */
    public static final int index0 = 0;
    public static final DxfEmbeddedObjects value0 = new DxfEmbeddedObjects(index0);

    public static final int index1 = 1;
    public static final DxfEmbeddedObjects value1 = new DxfEmbeddedObjects(index1);

    public static final int index2 = 2;
    public static final DxfEmbeddedObjects value2 = new DxfEmbeddedObjects(index2);

    public static final int index3 = 3;
    public static final DxfEmbeddedObjects value3 = new DxfEmbeddedObjects(index3);

    public static final int index4 = 4;
    public static final DxfEmbeddedObjects value4 = new DxfEmbeddedObjects(index4);

    static {
        register(DxfEmbeddedObjects.class);
    }
}
