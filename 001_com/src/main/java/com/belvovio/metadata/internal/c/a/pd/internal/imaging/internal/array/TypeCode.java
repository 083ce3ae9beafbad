/*
 * Named integer codes for value types, registered with EnumBase at class load so names can be
 * looked up from the numbers. Each int constant must match the value passed to addConstant beside
 * its name; no constant uses 17.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

@ApiAttribute
public final class TypeCode extends EnumBase {
    public static final int EMPTY = 0;
    public static final int OBJECT = 1;
    public static final int DBNULL = 2;
    public static final int BOOLEAN = 3;
    public static final int CHAR = 4;
    public static final int SBYTE = 5;
    public static final int BYTE = 6;
    public static final int INT16 = 7;
    public static final int UINT16 = 8;
    public static final int INT32 = 9;
    public static final int UINT32 = 10;
    public static final int INT64 = 11;
    public static final int UINT64 = 12;
    public static final int SINGLE = 13;
    public static final int DOUBLE = 14;
    public static final int DECIMAL = 15;
    public static final int DATE_TIME = 16;
    public static final int STRING = 18;

    /**
     * Private constructor, so only the static constants and the registration are used.
     */
    private TypeCode() {
    }

    static {
        // Registers the class with Integer as its underlying type while the builder takes the
        // values as longs. A new constant needs both a field and an addConstant call with the same
        // number.
        register(new EnumBase.EnumTypeBuilder(TypeCode.class, Integer.class) {
            {
                addConstant("Empty", 0L);
                addConstant("Object", 1L);
                addConstant("DBNull", 2L);
                addConstant("Boolean", 3L);
                addConstant("Char", 4L);
                addConstant("SByte", 5L);
                addConstant("Byte", 6L);
                addConstant("Int16", 7L);
                addConstant("UInt16", 8L);
                addConstant("Int32", 9L);
                addConstant("UInt32", 10L);
                addConstant("Int64", 11L);
                addConstant("UInt64", 12L);
                addConstant("Single", 13L);
                addConstant("Double", 14L);
                addConstant("Decimal", 15L);
                addConstant("DateTime", 16L);
                addConstant("String", 18L);
            }
        });
    }
}
