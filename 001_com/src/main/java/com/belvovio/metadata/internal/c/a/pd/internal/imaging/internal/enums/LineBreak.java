/*
 * Declares four typed constants for the codes 0 to 3, each VALUE_n built from INT_VALUE_n, and
 * registers the class with the generic EnumBase once all four exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

final public class LineBreak extends EnumBase<LineBreak> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final int INT_VALUE_2 = 2;
    public static final int INT_VALUE_3 = 3;
    public static final LineBreak VALUE_0 = new LineBreak(INT_VALUE_0);
    public static final LineBreak VALUE_1 = new LineBreak(INT_VALUE_1);
    public static final LineBreak VALUE_2 = new LineBreak(INT_VALUE_2);
    public static final LineBreak VALUE_3 = new LineBreak(INT_VALUE_3);

    static {
        register(LineBreak.class);
    }

    protected LineBreak() {
    }

    /**
     * Passes the code to EnumBase; within this file, only the static fields call it.
     */
    protected LineBreak(int intVal) {
        super(intVal);
    }

}
