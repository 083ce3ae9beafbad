package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Describes multipage image export mode;
 */
public final class MultiPageMode extends Enum {
    /**
     * Pages indexes array should be set. PageTitles can be ignored
     */
    public static final int Pages = 0;

    /**
     * PageTitles array should be set. Page indexes can be ignored
     */
    public static final int Titles = 1;

    /**
     * Pages are set from ranges of page indexes.
     */
    public static final int Range = 2;

    /**
     * All pages
     */
    public static final int AllPages = 3;

    static {
        // Registers the constant names with the enum helper so the int values can be mapped to
        // names and back.
        Enum.register(new Enum.SimpleEnum(MultiPageMode.class, Integer.class) {
            {
                addConstant("Pages", (long) Pages);
                addConstant("Titles", (long) Titles);
                addConstant("Range", (long) Range);
                addConstant("AllPages", (long) AllPages);
            }
        });
    }

    /**
     * Only constants are used, so no instance can be created.
     */
    private MultiPageMode() {
    }
}
