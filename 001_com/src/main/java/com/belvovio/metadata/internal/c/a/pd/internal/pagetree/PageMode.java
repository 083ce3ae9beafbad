/*
 * Integer constants 0 to 5 for the page modes, registered by name with EnumUtils when the class
 * loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PageMode extends EnumUtils {
    public static final int UseNone = 0;
    public static final int UseOutlines = 1;
    public static final int UseThumbs = 2;
    public static final int FullScreen = 3;
    public static final int UseOC = 4;
    public static final int UseAttachments = 5;

    static {
        // Values are registered as longs matching the int constants one for one; a new mode needs
        // both a constant and an addValue call.
        EnumUtils.register(new EnumUtils.EnumEntry(PageMode.class, Integer.class) {
            {
                addValue("UseNone", 0L);
                addValue("UseOutlines", 1L);
                addValue("UseThumbs", 2L);
                addValue("FullScreen", 3L);
                addValue("UseOC", 4L);
                addValue("UseAttachments", 5L);
            }
        });
    }

    /**
     * Private so the class only carries constants.
     */
    private PageMode() {
    }
}
