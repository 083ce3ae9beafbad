/*
 * Integer constants for how a viewer should open the document, such as showing outlines,
 * thumbnails or full screen, registered with EnumUtils under their PDF names, UseNone for 0
 * through UseOC for 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PageMode extends EnumUtils {

    private PageMode() {
    }

    public final static int USE_NONE = 0;
    public final static int USE_OUTLINES = 1;
    public final static int USE_THUMBS = 2;
    public final static int FULL_SCREEN = 3;
    public final static int USE_OC = 4;

    static {
        EnumUtils.register(new EnumValues(PageMode.class, Integer.class) {{
            addConstant("UseNone", USE_NONE);
            addConstant("UseOutlines", USE_OUTLINES);
            addConstant("UseThumbs", USE_THUMBS);
            addConstant("FullScreen", FULL_SCREEN);
            addConstant("UseOC", USE_OC);
        }});
    }
}
