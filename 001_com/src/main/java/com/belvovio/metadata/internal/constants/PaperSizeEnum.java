/*
 * Four integer-backed enum instances, raw values 0 to 3, each built from the int constant declared
 * just above it, then passed by class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class PaperSizeEnum extends IntegerEnum<PaperSizeEnum> {
    public static final int INDEX_0 = 0;
    public static final PaperSizeEnum VALUE_0 = new PaperSizeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final PaperSizeEnum VALUE_1 = new PaperSizeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final PaperSizeEnum VALUE_2 = new PaperSizeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final PaperSizeEnum VALUE_3 = new PaperSizeEnum(INDEX_3);
    static{registerType(PaperSizeEnum.class);}
    /**
     * Protected in a final class, so only this package can call it.
     */
    protected PaperSizeEnum() {}

    protected PaperSizeEnum(int rawValue) {
        super(rawValue);
    }
}
