/*
 * Five integer-backed enum instances with contiguous raw values 0 through 4, each exposed both as
 * an int constant and as a shared instance built from it.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ByteOrderEnum extends IntegerEnum<ByteOrderEnum> {
    /**
     * Static final ints initialized from literals are compile-time constants copied into calling
     * code, so changing one needs those callers recompiled.
     */
    public static final int INDEX_0 = 0;
    public static final ByteOrderEnum VALUE_0 = new ByteOrderEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ByteOrderEnum VALUE_1 = new ByteOrderEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ByteOrderEnum VALUE_2 = new ByteOrderEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ByteOrderEnum VALUE_3 = new ByteOrderEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final ByteOrderEnum VALUE_4 = new ByteOrderEnum(INDEX_4);
    static{registerType(ByteOrderEnum.class);}
    protected ByteOrderEnum() {}

    protected ByteOrderEnum(int rawValue) {
        super(rawValue);
    }
}
