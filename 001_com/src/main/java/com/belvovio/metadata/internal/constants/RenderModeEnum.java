/*
 * Four integer-backed enum instances with raw values 0 through 3; the static block passes the
 * class to registerType after they are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class RenderModeEnum extends IntegerEnum<RenderModeEnum> {
    public static final int INDEX_0 = 0;
    public static final RenderModeEnum VALUE_0 = new RenderModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final RenderModeEnum VALUE_1 = new RenderModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final RenderModeEnum VALUE_2 = new RenderModeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final RenderModeEnum VALUE_3 = new RenderModeEnum(INDEX_3);
    static{registerType(RenderModeEnum.class);}
    protected RenderModeEnum() {}

    /**
     * Each of the four VALUE_ fields calls this with its own INDEX_ number.
     */
    protected RenderModeEnum(int rawValue) {
        super(rawValue);
    }
}
