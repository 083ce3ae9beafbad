/*
 * Integer constants for the page layout a viewer should open with, from a single page to two-page
 * spreads, registered with EnumUtils under their PDF names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class PageLayout extends EnumUtils {

    private PageLayout() {
    }

    public final static int SINGLE_PAGE = 0;
    public final static int ONE_COLUMN = 1;
    public final static int TWO_COLUMN_LEFT = 2;
    public final static int TWO_COLUMN_RIGHT = 3;
    public final static int TWO_PAGE_LEFT = 4;
    public final static int TWO_PAGE_RIGHT = 5;

    static {
        // Registers SinglePage as 0 through TwoPageRight as 5, the same order as the constants.
        EnumUtils.register(new EnumValues(PageLayout.class, Integer.class) {{
            addConstant("SinglePage", SINGLE_PAGE);
            addConstant("OneColumn", ONE_COLUMN);
            addConstant("TwoColumnLeft", TWO_COLUMN_LEFT);
            addConstant("TwoColumnRight", TWO_COLUMN_RIGHT);
            addConstant("TwoPageLeft", TWO_PAGE_LEFT);
            addConstant("TwoPageRight", TWO_PAGE_RIGHT);
        }});
    }
}
