/*
 * Defines four byte flags (2, 8, 16, 32), each a distinct single bit so they can be OR-combined,
 * and registers them with EnumBase under the names Null, PrimitiveType, ObjectType and Exception
 * as a Byte-backed enum type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization5;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class ObjectRecordFlags extends EnumBase {
    public static final byte flagNull = 2;
    public static final byte flagPrimitiveType = 8;
    public static final byte flagObjectType = 16;
    public static final byte flagException = 32;

    private ObjectRecordFlags() {
    }

    static {
        register(new EnumTypeBuilder(ObjectRecordFlags.class, Byte.class) {
            {
                addConstant("Null", 2L);
                addConstant("PrimitiveType", 8L);
                addConstant("ObjectType", 16L);
                addConstant("Exception", 32L);
            }
        });
    }
}
