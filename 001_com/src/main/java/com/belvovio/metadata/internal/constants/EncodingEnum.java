/*
 * Eight integer-backed enum instances with raw values 0 to 7; each VALUE_ field is a single shared
 * instance built from its INDEX_ int, and registerType receives the class after all eight exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class EncodingEnum extends IntegerEnum<EncodingEnum> {
    public static final int INDEX_0 = 0;
    public static final EncodingEnum VALUE_0 = new EncodingEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final EncodingEnum VALUE_1 = new EncodingEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final EncodingEnum VALUE_2 = new EncodingEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final EncodingEnum VALUE_3 = new EncodingEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final EncodingEnum VALUE_4 = new EncodingEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final EncodingEnum VALUE_5 = new EncodingEnum(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final EncodingEnum VALUE_6 = new EncodingEnum(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final EncodingEnum VALUE_7 = new EncodingEnum(INDEX_7);
    static{registerType(EncodingEnum.class);}
    /**
     * Public no-argument constructor, so code in any package may create an instance; it supplies
     * no raw value of its own.
     */
    public EncodingEnum() {}

    protected EncodingEnum(int rawValue) {
        super(rawValue);
    }
}
