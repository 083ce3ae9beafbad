/*
 * Six integer-backed enum instances with raw values 0 to 5 and a public no-argument constructor;
 * the class is passed to registerType once the six static instances are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ExportFormatEnum extends IntegerEnum<ExportFormatEnum> {
    public static final int INDEX_0 = 0;
    public static final ExportFormatEnum VALUE_0 = new ExportFormatEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ExportFormatEnum VALUE_1 = new ExportFormatEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ExportFormatEnum VALUE_2 = new ExportFormatEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ExportFormatEnum VALUE_3 = new ExportFormatEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final ExportFormatEnum VALUE_4 = new ExportFormatEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final ExportFormatEnum VALUE_5 = new ExportFormatEnum(INDEX_5);
    static{registerType(ExportFormatEnum.class);}
    public ExportFormatEnum() {}

    /**
     * Each static instance comes through here with its INDEX_ value, e.g. VALUE_5 is built with 5.
     */
    protected ExportFormatEnum(int rawValue) {
        super(rawValue);
    }
}
