/*
 * Bit flags for font style that callers combine with OR, such as BOLD | ITALIC = 3; the static
 * block registers each constant under its display name with EnumBase so values can be looked up by
 * name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class FontStyle extends EnumBase {
    public final static int REGULAR = 0;
    public final static int BOLD = 1;
    public final static int ITALIC = 2;
    public final static int UNDERLINE = 4;
    public final static int STRIKEOUT = 8;

    static {
        register(new ConstantInfo(FontStyle.class, Integer.class) {
            {
                this.addConstant("Bold", FontStyle.BOLD);
                this.addConstant("Italic", FontStyle.ITALIC);
                this.addConstant("Regular", FontStyle.REGULAR);
                this.addConstant("Strikeout", FontStyle.STRIKEOUT);
                this.addConstant("Underline", FontStyle.UNDERLINE);
            }
        });
    }

}
