/*
 * Three integer-backed enum instances, raw values 0 to 2, with the class passed to registerType
 * after they are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ThemeEnum extends IntegerEnum<ThemeEnum> {
    public static final int INDEX_0 = 0;
    public static final ThemeEnum VALUE_0 = new ThemeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ThemeEnum VALUE_1 = new ThemeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ThemeEnum VALUE_2 = new ThemeEnum(INDEX_2);
    static{registerType(ThemeEnum.class);}
    /**
     * Protected in a final class, so only this package can call it.
     */
    protected ThemeEnum() {}

    protected ThemeEnum(int rawValue) {
        super(rawValue);
    }
}
