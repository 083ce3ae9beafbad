/*
 * Four integer-backed enum instances with raw values 0 to 3, built during class initialization
 * before registerType receives the class.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class OrientationEnum extends IntegerEnum<OrientationEnum> {
    public static final int INDEX_0 = 0;
    public static final OrientationEnum VALUE_0 = new OrientationEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final OrientationEnum VALUE_1 = new OrientationEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final OrientationEnum VALUE_2 = new OrientationEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final OrientationEnum VALUE_3 = new OrientationEnum(INDEX_3);
    static{registerType(OrientationEnum.class);}
    /**
     * Protected and the class final, so only this package can construct instances; it passes no
     * raw value.
     */
    protected OrientationEnum() {}

    protected OrientationEnum(int rawValue) {
        super(rawValue);
    }
}
