/*
 * Two integer-backed enum instances, raw values 0 and 1, with the class passed to registerType
 * after both are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ScaleModeEnum extends IntegerEnum<ScaleModeEnum> {
    public static final int INDEX_0 = 0;
    public static final ScaleModeEnum VALUE_0 = new ScaleModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ScaleModeEnum VALUE_1 = new ScaleModeEnum(INDEX_1);
    static{registerType(ScaleModeEnum.class);}
    protected ScaleModeEnum() {}

    /**
     * Called by the two VALUE_ fields with 0 and 1.
     */
    protected ScaleModeEnum(int rawValue) {
        super(rawValue);
    }
}
