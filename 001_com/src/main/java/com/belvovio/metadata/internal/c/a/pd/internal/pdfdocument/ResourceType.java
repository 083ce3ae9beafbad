/*
 * Integer constants for the kinds of entries a PDF resource dictionary groups, registered with
 * EnumUtils under their PDF names, with NONE as 0 for no kind.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class ResourceType extends EnumUtils {

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ResourceType() {
    }

    public final static int NONE = 0;
    public final static int FONT = 1;
    public final static int PATTERN = 2;
    public final static int EXT_G_STATE = 3;
    public final static int X_OBJECT = 4;

    static {
        EnumUtils.register(new EnumValues(ResourceType.class, Integer.class) {{
            addConstant("None", NONE);
            addConstant("Font", FONT);
            addConstant("Pattern", PATTERN);
            addConstant("ExtGState", EXT_G_STATE);
            addConstant("XObject", X_OBJECT);
        }});
    }
}
