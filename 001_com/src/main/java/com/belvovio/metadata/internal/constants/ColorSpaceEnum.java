/*
 * Four integer-backed enum instances, raw values 0 to 3, each built from the matching INDEX_
 * constant.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ColorSpaceEnum extends IntegerEnum<ColorSpaceEnum> {
    public static final int INDEX_0 = 0;
    public static final ColorSpaceEnum VALUE_0 = new ColorSpaceEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ColorSpaceEnum VALUE_1 = new ColorSpaceEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ColorSpaceEnum VALUE_2 = new ColorSpaceEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ColorSpaceEnum VALUE_3 = new ColorSpaceEnum(INDEX_3);
    static{registerType(ColorSpaceEnum.class);}
    /**
     * The protected no-argument constructor, in a final class, can be reached only from this
     * package; it passes nothing to IntegerEnum.
     */
    protected ColorSpaceEnum() {}

    protected ColorSpaceEnum(int rawValue) {
        super(rawValue);
    }
}
