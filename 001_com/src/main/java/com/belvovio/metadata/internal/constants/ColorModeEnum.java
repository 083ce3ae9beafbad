/*
 * Three integer-backed enum instances with raw values 0, 1 and 2, passed by class to registerType
 * after construction.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ColorModeEnum extends IntegerEnum<ColorModeEnum> {
    public static final int INDEX_0 = 0;
    /**
     * Each instance is built from the int constant on the line before, so the two carry the same
     * number.
     */
    public static final ColorModeEnum VALUE_0 = new ColorModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ColorModeEnum VALUE_1 = new ColorModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ColorModeEnum VALUE_2 = new ColorModeEnum(INDEX_2);
    static{registerType(ColorModeEnum.class);}
    protected ColorModeEnum() {}

    protected ColorModeEnum(int rawValue) {
        super(rawValue);
    }
}
