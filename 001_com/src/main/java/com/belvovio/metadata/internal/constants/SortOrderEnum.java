/*
 * Three integer-backed enum instances, raw values 0, 1 and 2, each paired with a public int
 * constant, with the class passed to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class SortOrderEnum extends IntegerEnum<SortOrderEnum> {
    public static final int INDEX_0 = 0;
    public static final SortOrderEnum VALUE_0 = new SortOrderEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final SortOrderEnum VALUE_1 = new SortOrderEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final SortOrderEnum VALUE_2 = new SortOrderEnum(INDEX_2);
    static{registerType(SortOrderEnum.class);}
    /**
     * Protected, so only this package may construct more.
     */
    protected SortOrderEnum() {}

    protected SortOrderEnum(int rawValue) {
        super(rawValue);
    }
}
