/*
 * Five integer-backed enum instances, raw values 0 to 4, with a public no-argument constructor
 * alongside the protected one that takes a raw value.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class CursorTypeEnum extends IntegerEnum<CursorTypeEnum> {
    public static final int INDEX_0 = 0;
    public static final CursorTypeEnum VALUE_0 = new CursorTypeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CursorTypeEnum VALUE_1 = new CursorTypeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CursorTypeEnum VALUE_2 = new CursorTypeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CursorTypeEnum VALUE_3 = new CursorTypeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CursorTypeEnum VALUE_4 = new CursorTypeEnum(INDEX_4);
    static{registerType(CursorTypeEnum.class);}
    /**
     * Callable from any package; it gives no raw value, so the instance depends on IntegerEnum's
     * no-argument constructor.
     */
    public CursorTypeEnum() {}

    protected CursorTypeEnum(int rawValue) {
        super(rawValue);
    }
}
