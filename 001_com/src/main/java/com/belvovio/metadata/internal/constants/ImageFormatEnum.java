/*
 * Eleven integer-backed enum instances with contiguous raw values 0 through 10, each a shared
 * static instance built from the int constant declared just before it. Static fields initialize
 * top to bottom, so the class reaches registerType only after all eleven instances exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ImageFormatEnum extends IntegerEnum<ImageFormatEnum> {
    public static final int INDEX_0 = 0;
    public static final ImageFormatEnum VALUE_0 = new ImageFormatEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ImageFormatEnum VALUE_1 = new ImageFormatEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ImageFormatEnum VALUE_2 = new ImageFormatEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ImageFormatEnum VALUE_3 = new ImageFormatEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final ImageFormatEnum VALUE_4 = new ImageFormatEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final ImageFormatEnum VALUE_5 = new ImageFormatEnum(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final ImageFormatEnum VALUE_6 = new ImageFormatEnum(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final ImageFormatEnum VALUE_7 = new ImageFormatEnum(INDEX_7);
    public static final int INDEX_8 = 8;
    public static final ImageFormatEnum VALUE_8 = new ImageFormatEnum(INDEX_8);
    public static final int INDEX_9 = 9;
    public static final ImageFormatEnum VALUE_9 = new ImageFormatEnum(INDEX_9);
    /**
     * Two-digit index names follow the same rule as the rest: INDEX_10 is 10.
     */
    public static final int INDEX_10 = 10;
    public static final ImageFormatEnum VALUE_10 = new ImageFormatEnum(INDEX_10);
    static{registerType(ImageFormatEnum.class);}
    /**
     * Public, so other packages can also create instances, though without a raw value of their own
     * choosing.
     */
    public ImageFormatEnum() {}

    protected ImageFormatEnum(int rawValue) {
        super(rawValue);
    }
}
