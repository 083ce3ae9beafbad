/*
 * Declares the page mode values as int constants 0 through 7 and, in a static block, registers a
 * name for each value with EnumUtils. The private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PageMode extends EnumUtils {
    public static final int none = 0;
    public static final int fullScreen = 1;
    public static final int useOutlines = 2;
    public static final int useThumbs = 3;
    public static final int useCustomTags = 4;
    public static final int useLayers = 5;
    public static final int useAttachments = 6;
    public static final int useBookmarks = 7;

    private PageMode() {
    }

    static {
        // The registered strings, not the Java field names, are the names EnumUtils pairs with
        // each number, so renaming a field does not change them.
        register(new EnumUtils.EnumEntry(PageMode.class, Integer.class) {
            {
                addEntry("None", 0L);
                addEntry("FullScreen", 1L);
                addEntry("UseOutlines", 2L);
                addEntry("UseThumbs", 3L);
                addEntry("UseCustomTags", 4L);
                addEntry("UseLayers", 5L);
                addEntry("UseAttatchs", 6L);
                addEntry("UseBookmarks", 7L);
            }
        });
    }
}
