/*
 * Five integer-backed enum instances whose raw values are 0, 1, 2, 4 and 8, marked with
 * EnumAttribute and passed by class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

@EnumAttribute
public final class FlagsEnum extends IntegerEnum<FlagsEnum> {
    public static final int INDEX_0 = 0;
    public static final FlagsEnum VALUE_0 = new FlagsEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final FlagsEnum VALUE_1 = new FlagsEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final FlagsEnum VALUE_2 = new FlagsEnum(INDEX_2);
    /**
     * Index name and value part ways here: INDEX_3 is 4 and INDEX_4 is 8, so each nonzero value is
     * a distinct single bit and an OR such as 2 | 4 = 6 matches no member.
     */
    public static final int INDEX_3 = 4;
    public static final FlagsEnum VALUE_3 = new FlagsEnum(INDEX_3);
    public static final int INDEX_4 = 8;
    public static final FlagsEnum VALUE_4 = new FlagsEnum(INDEX_4);
    static{registerType(FlagsEnum.class);}
    public FlagsEnum() {}

    protected FlagsEnum(int rawValue) {
        super(rawValue);
    }
}
