/*
 * Five integer-backed enum instances with contiguous raw values 0 through 4, passed by class to
 * registerType once all five are initialized.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class SaveOptionEnum extends IntegerEnum<SaveOptionEnum> {
    public static final int INDEX_0 = 0;
    public static final SaveOptionEnum VALUE_0 = new SaveOptionEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final SaveOptionEnum VALUE_1 = new SaveOptionEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final SaveOptionEnum VALUE_2 = new SaveOptionEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final SaveOptionEnum VALUE_3 = new SaveOptionEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final SaveOptionEnum VALUE_4 = new SaveOptionEnum(INDEX_4);
    static{registerType(SaveOptionEnum.class);}
    /**
     * Protected in a final class, so outside this package no new instances can be made; the
     * no-argument form supplies no raw value.
     */
    protected SaveOptionEnum() {}

    protected SaveOptionEnum(int rawValue) {
        super(rawValue);
    }
}
