/*
 * Five integer-backed enum instances, raw values 0 to 4, plus a public no-argument constructor;
 * the class is passed to registerType after the instances.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class FilterTypeEnum extends IntegerEnum<FilterTypeEnum> {
    public static final int INDEX_0 = 0;
    public static final FilterTypeEnum VALUE_0 = new FilterTypeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final FilterTypeEnum VALUE_1 = new FilterTypeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final FilterTypeEnum VALUE_2 = new FilterTypeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final FilterTypeEnum VALUE_3 = new FilterTypeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final FilterTypeEnum VALUE_4 = new FilterTypeEnum(INDEX_4);
    static{registerType(FilterTypeEnum.class);}
    /**
     * Supplies no raw value, leaving the instance to whatever IntegerEnum's no-argument
     * constructor sets.
     */
    public FilterTypeEnum() {}

    /**
     * Called by each VALUE_ field with its INDEX_ number.
     */
    protected FilterTypeEnum(int rawValue) {
        super(rawValue);
    }
}
