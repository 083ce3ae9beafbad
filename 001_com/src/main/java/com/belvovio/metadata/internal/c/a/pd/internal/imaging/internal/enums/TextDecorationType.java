/*
 * Declares five typed constants whose codes 0, 1, 2, 4 and 8 are zero plus four distinct single
 * bits, each VALUE_n built from INT_VALUE_n. The class carries the EnumMarker annotation and is
 * registered with the generic EnumBase after the instances exist. Its public no-argument
 * constructor allows instances beyond the listed set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

@EnumMarker
public final class TextDecorationType extends EnumBase<TextDecorationType> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    /**
     * The codes skip 3, 5, 6 and 7, and each nonzero one has its own bit, so an OR of any subset
     * gives a unique int; for example, 2|8 is 10, which no single constant equals.
     */
    public static final int INT_VALUE_4 = 4;
    public static final int INT_VALUE_8 = 8;
    public static final TextDecorationType VALUE_0 = new TextDecorationType(INT_VALUE_0);
    public static final TextDecorationType VALUE_1 = new TextDecorationType(INT_VALUE_1);
    public static final TextDecorationType VALUE_2 = new TextDecorationType(INT_VALUE_2);
    public static final TextDecorationType VALUE_4 = new TextDecorationType(INT_VALUE_4);
    public static final TextDecorationType VALUE_8 = new TextDecorationType(INT_VALUE_8);

    static {
        register(TextDecorationType.class);
    }

    public TextDecorationType() {
    }

    protected TextDecorationType(int intVal) {
        super(intVal);
    }

}
