/*
 * Three integer-backed enum instances, raw values 0, 1 and 2, each an int constant paired with a
 * shared instance, with the class then passed to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ErrorCodeEnum extends IntegerEnum<ErrorCodeEnum> {
    public static final int INDEX_0 = 0;
    public static final ErrorCodeEnum VALUE_0 = new ErrorCodeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ErrorCodeEnum VALUE_1 = new ErrorCodeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ErrorCodeEnum VALUE_2 = new ErrorCodeEnum(INDEX_2);
    static{registerType(ErrorCodeEnum.class);}
    /**
     * Protected in a final class, so reachable only from this package.
     */
    protected ErrorCodeEnum() {}

    protected ErrorCodeEnum(int rawValue) {
        super(rawValue);
    }
}
