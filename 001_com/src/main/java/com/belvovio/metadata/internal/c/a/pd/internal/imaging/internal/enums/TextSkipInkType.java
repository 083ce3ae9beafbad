/*
 * Declares five typed constants for the codes 0 to 4, each VALUE_n wrapping INT_VALUE_n, and hands
 * the class to the generic EnumBase in a static block placed after them. A stored int is compared
 * with INT_VALUE_ and typed code passes VALUE_.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class TextSkipInkType extends EnumBase<TextSkipInkType> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final int INT_VALUE_4 = 4;
    public static final TextSkipInkType VALUE_0 = new TextSkipInkType(INT_VALUE_0);
    public static final TextSkipInkType VALUE_1 = new TextSkipInkType(INT_VALUE_1);
    public static final TextSkipInkType VALUE_2 = new TextSkipInkType(INT_VALUE_2);
    public static final TextSkipInkType VALUE_3 = new TextSkipInkType(INT_VALUE_3);
    public static final TextSkipInkType VALUE_4 = new TextSkipInkType(INT_VALUE_4);

    static {
        register(TextSkipInkType.class);
    }

    /**
     * Takes no code; since the class is final, protected gives access only within this package.
     */
    protected TextSkipInkType() {
    }

    protected TextSkipInkType(int intVal) {
        super(intVal);
    }

}
