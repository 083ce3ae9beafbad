/*
 * Five integer-backed enum instances, raw values 0 to 4, built in declaration order before the
 * static block passes the class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class StreamModeEnum extends IntegerEnum<StreamModeEnum> {
    public static final int INDEX_0 = 0;
    public static final StreamModeEnum VALUE_0 = new StreamModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final StreamModeEnum VALUE_1 = new StreamModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final StreamModeEnum VALUE_2 = new StreamModeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final StreamModeEnum VALUE_3 = new StreamModeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final StreamModeEnum VALUE_4 = new StreamModeEnum(INDEX_4);
    static{registerType(StreamModeEnum.class);}
    /**
     * Protected in a final class, reachable only within this package.
     */
    protected StreamModeEnum() {}

    /**
     * Each VALUE_ field calls this with its matching INDEX_ number, so VALUE_3 carries 3.
     */
    protected StreamModeEnum(int rawValue) {
        super(rawValue);
    }
}
