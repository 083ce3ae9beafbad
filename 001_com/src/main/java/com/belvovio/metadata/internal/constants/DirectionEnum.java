/*
 * Three integer-backed enum instances, raw values 0 to 2, with a public no-argument constructor
 * and a protected one taking the raw value.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class DirectionEnum extends IntegerEnum<DirectionEnum> {
    public static final int INDEX_0 = 0;
    public static final DirectionEnum VALUE_0 = new DirectionEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final DirectionEnum VALUE_1 = new DirectionEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final DirectionEnum VALUE_2 = new DirectionEnum(INDEX_2);
    static{registerType(DirectionEnum.class);}
    public DirectionEnum() {}

    /**
     * Used by the static VALUE_ fields above.
     */
    protected DirectionEnum(int rawValue) {
        super(rawValue);
    }
}
