/*
 * Four Cursor constants holding 0 to 3, registered with EnumBase as the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Cursor extends EnumBase<Cursor> {
    public static final Cursor FIRST = new Cursor(0);
    public static final Cursor SECOND = new Cursor(1);
    public static final Cursor THIRD = new Cursor(2);
    public static final Cursor FOURTH = new Cursor(3);

    static {
        // Static initializers run top to bottom, so the four constants above already exist when
        // this call happens.
        register(Cursor.class);
    }

    protected Cursor() {
    }

    protected Cursor(int value) {
        super(value);
    }
}
