/*
 * Five Shadow constants with consecutive values 0 to 4, registered with EnumBase in a static
 * block.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Shadow extends EnumBase<Shadow> {
    public static final Shadow FIRST = new Shadow(0);
    public static final Shadow SECOND = new Shadow(1);
    public static final Shadow THIRD = new Shadow(2);
    public static final Shadow FOURTH = new Shadow(3);
    public static final Shadow FIFTH = new Shadow(4);

    static {
        // Follows the five field initializers, so no constant is null when registration happens.
        register(Shadow.class);
    }

    protected Shadow() {
    }

    protected Shadow(int value) {
        super(value);
    }
}
