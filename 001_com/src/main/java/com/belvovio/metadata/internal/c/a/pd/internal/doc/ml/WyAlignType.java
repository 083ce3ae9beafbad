/*
 * Defines vertical alignment values as ExtensibleEnum instances, each built from an int code from
 * 0 to 6, with Inline as 0 and NullValue as 6.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public final class WyAlignType extends ExtensibleEnum<WyAlignType> {
    public final static int _Inline = 0;
    public static final WyAlignType Inline = new WyAlignType(_Inline);
    public final static int _Top = 1;
    public static final WyAlignType Top = new WyAlignType(_Top);
    public final static int _Center = 2;
    public static final WyAlignType Center = new WyAlignType(_Center);
    public final static int _Bottom = 3;
    public static final WyAlignType Bottom = new WyAlignType(_Bottom);
    public final static int _Inside = 4;
    public static final WyAlignType Inside = new WyAlignType(_Inside);
    public final static int _Outside = 5;
    public static final WyAlignType Outside = new WyAlignType(_Outside);
    public final static int _NullValue = 6;
    public static final WyAlignType NullValue = new WyAlignType(_NullValue);

    static {
        // Registers the class after every constant is created; moving it above them would run it
        // first, because static initializers run in textual order.
        register(WyAlignType.class);
    }

    public WyAlignType() {
    }

    public WyAlignType(int value) {
        super(value);
    }
}
