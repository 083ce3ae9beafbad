/*
 * Four integer-backed enum instances, raw values 0 to 3, with a public no-argument constructor and
 * a protected raw-value one used by the static fields.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class FontStyleEnum extends IntegerEnum<FontStyleEnum> {
    public static final int INDEX_0 = 0;
    public static final FontStyleEnum VALUE_0 = new FontStyleEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final FontStyleEnum VALUE_1 = new FontStyleEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final FontStyleEnum VALUE_2 = new FontStyleEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    /**
     * Last instance; the static block after it passes the class to registerType once all four
     * exist.
     */
    public static final FontStyleEnum VALUE_3 = new FontStyleEnum(INDEX_3);
    static{registerType(FontStyleEnum.class);}
    public FontStyleEnum() {}

    protected FontStyleEnum(int rawValue) {
        super(rawValue);
    }
}
