/*
 * Five integer-backed enum instances, raw values 0 through 4, each a shared VALUE_ field built
 * from its INDEX_ int, with the class passed to registerType afterwards.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class ViewModeEnum extends IntegerEnum<ViewModeEnum> {
    public static final int INDEX_0 = 0;
    public static final ViewModeEnum VALUE_0 = new ViewModeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final ViewModeEnum VALUE_1 = new ViewModeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final ViewModeEnum VALUE_2 = new ViewModeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final ViewModeEnum VALUE_3 = new ViewModeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final ViewModeEnum VALUE_4 = new ViewModeEnum(INDEX_4);
    static{registerType(ViewModeEnum.class);}
    /**
     * Protected, so outside this package only the five VALUE_ fields provide instances; it passes
     * no raw value.
     */
    protected ViewModeEnum() {}

    protected ViewModeEnum(int rawValue) {
        super(rawValue);
    }
}
