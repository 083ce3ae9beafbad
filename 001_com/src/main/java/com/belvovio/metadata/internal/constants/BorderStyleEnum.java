/*
 * Two fixed instances, raw values 0 and 1, built in declaration order before the static block
 * passes the class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class BorderStyleEnum extends IntegerEnum<BorderStyleEnum> {
    public static final int INDEX_0 = 0;
    public static final BorderStyleEnum VALUE_0 = new BorderStyleEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final BorderStyleEnum VALUE_1 = new BorderStyleEnum(INDEX_1);
    static{registerType(BorderStyleEnum.class);}
    /**
     * Protected and the class final, so only code in this package can call it.
     */
    protected BorderStyleEnum() {}

    protected BorderStyleEnum(int rawValue) {
        super(rawValue);
    }
}
