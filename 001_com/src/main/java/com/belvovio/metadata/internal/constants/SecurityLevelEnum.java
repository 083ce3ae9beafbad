/*
 * Five integer-backed enum instances with raw values 0 to 4; each VALUE_ field is built from its
 * INDEX_ int, and the class then goes to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class SecurityLevelEnum extends IntegerEnum<SecurityLevelEnum> {
    /**
     * These ints are compile-time constants copied into reading code, so changing any of them
     * requires recompiling callers.
     */
    public static final int INDEX_0 = 0;
    public static final SecurityLevelEnum VALUE_0 = new SecurityLevelEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final SecurityLevelEnum VALUE_1 = new SecurityLevelEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final SecurityLevelEnum VALUE_2 = new SecurityLevelEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final SecurityLevelEnum VALUE_3 = new SecurityLevelEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final SecurityLevelEnum VALUE_4 = new SecurityLevelEnum(INDEX_4);
    static{registerType(SecurityLevelEnum.class);}
    protected SecurityLevelEnum() {}

    protected SecurityLevelEnum(int rawValue) {
        super(rawValue);
    }
}
