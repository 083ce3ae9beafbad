/*
 * Five integer-backed enum instances with raw values 0 to 4; the static block after the fields
 * passes the class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

/**
 * Static fields initialize in textual order, so moving the registerType block above the constants
 * would run it before any VALUE_ instance exists.
 */
public final class CompressionEnum extends IntegerEnum<CompressionEnum> {
    public static final int INDEX_0 = 0;
    public static final CompressionEnum VALUE_0 = new CompressionEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CompressionEnum VALUE_1 = new CompressionEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CompressionEnum VALUE_2 = new CompressionEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CompressionEnum VALUE_3 = new CompressionEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CompressionEnum VALUE_4 = new CompressionEnum(INDEX_4);
    static{registerType(CompressionEnum.class);}
    protected CompressionEnum() {}

    protected CompressionEnum(int rawValue) {
        super(rawValue);
    }
}
