/*
 * Five integer-backed enum instances, raw values 0 to 4, each pairing a public int with a shared
 * instance built from it.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ResizeModeEnum extends IntegerEnum<ResizeModeEnum> {
    public static final int INDEX_0 = 0;
    public static final ResizeModeEnum VALUE_0 = new ResizeModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ResizeModeEnum VALUE_1 = new ResizeModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ResizeModeEnum VALUE_2 = new ResizeModeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ResizeModeEnum VALUE_3 = new ResizeModeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    /**
     * Last instance; being declared before the static block, it exists by the time the class is
     * passed to registerType.
     */
    public static final ResizeModeEnum VALUE_4 = new ResizeModeEnum(INDEX_4);
    static{registerType(ResizeModeEnum.class);}
    protected ResizeModeEnum() {}

    protected ResizeModeEnum(int rawValue) {
        super(rawValue);
    }
}
