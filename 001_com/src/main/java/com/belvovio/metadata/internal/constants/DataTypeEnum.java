/*
 * Ten integer-backed enum instances with contiguous raw values 0 to 9, each a shared static
 * instance paired with an int constant of the same number, with the class passed to registerType
 * after all ten are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class DataTypeEnum extends IntegerEnum<DataTypeEnum> {
    public static final int INDEX_0 = 0;
    public static final DataTypeEnum VALUE_0 = new DataTypeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final DataTypeEnum VALUE_1 = new DataTypeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final DataTypeEnum VALUE_2 = new DataTypeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final DataTypeEnum VALUE_3 = new DataTypeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final DataTypeEnum VALUE_4 = new DataTypeEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final DataTypeEnum VALUE_5 = new DataTypeEnum(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final DataTypeEnum VALUE_6 = new DataTypeEnum(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final DataTypeEnum VALUE_7 = new DataTypeEnum(INDEX_7);
    public static final int INDEX_8 = 8;
    public static final DataTypeEnum VALUE_8 = new DataTypeEnum(INDEX_8);
    public static final int INDEX_9 = 9;
    /**
     * Last of the ten; raw values run without gaps, so INDEX_n equals n for every member here.
     */
    public static final DataTypeEnum VALUE_9 = new DataTypeEnum(INDEX_9);
    static{registerType(DataTypeEnum.class);}
    /**
     * Public, unlike the raw-value constructor, so other packages can create instances without
     * naming a value.
     */
    public DataTypeEnum() {}

    protected DataTypeEnum(int rawValue) {
        super(rawValue);
    }
}
