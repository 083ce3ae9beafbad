/*
 * Three integer-backed enum instances, raw values 0 to 2, with a public no-argument constructor
 * beside the protected raw-value one.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ZoomModeEnum extends IntegerEnum<ZoomModeEnum> {
    public static final int INDEX_0 = 0;
    public static final ZoomModeEnum VALUE_0 = new ZoomModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ZoomModeEnum VALUE_1 = new ZoomModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ZoomModeEnum VALUE_2 = new ZoomModeEnum(INDEX_2);
    static{registerType(ZoomModeEnum.class);}
    /**
     * Public, so any package can create an instance without choosing a raw value.
     */
    public ZoomModeEnum() {}

    protected ZoomModeEnum(int rawValue) {
        super(rawValue);
    }
}
