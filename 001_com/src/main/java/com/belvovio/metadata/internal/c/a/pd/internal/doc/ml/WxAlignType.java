/*
 * Defines horizontal alignment values as ExtensibleEnum instances, each built from an int code
 * from 0 to 5, with NullValue as code 5.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public final class WxAlignType extends ExtensibleEnum<WxAlignType> {
    public final static int _Left = 0;
    public static final WxAlignType Left = new WxAlignType(_Left);
    public final static int _Center = 1;
    public static final WxAlignType Center = new WxAlignType(_Center);
    public final static int _Right = 2;
    public static final WxAlignType Right = new WxAlignType(_Right);
    public final static int _Inside = 3;
    public static final WxAlignType Inside = new WxAlignType(_Inside);
    public final static int _Outside = 4;
    public static final WxAlignType Outside = new WxAlignType(_Outside);
    public final static int _NullValue = 5;
    public static final WxAlignType NullValue = new WxAlignType(_NullValue);

    static {
        // Registers the class once the constants above exist; it must stay after them because
        // static initializers run in textual order.
        register(WxAlignType.class);
    }

    public WxAlignType() {
    }

    public WxAlignType(int value) {
        super(value);
    }
}
