/*
 * Maps the eight jump keywords, from NOJUMP to PAGENUM, to codes 0 through 7 and back for
 * EnumHelper. parseName upper-cases its input and uses the keyword's table position as the code.
 * formatName turns a code into a mixed-case name such as "LastSlideViewed", so parsing and
 * formatting round-trip up to letter case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enummappers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

public class JumpTypeMapper extends EnumHelper {
    /**
     * Entry order fixes the codes: "ENDSHOW" sits at position 6, so "EndShow" parses to 6, and
     * formatName must list it under the same number.
     */
    private static final KeywordTable jumpNames = new KeywordTable(
            "NOJUMP", "NEXTPAGE", "PREVIOUSPAGE", "FIRSTPAGE", "LASTPAGE", "LASTSLIDEVIEWED", "ENDSHOW", "PAGENUM"
    );

    @Override
    protected int parseName(String name) {
        switch (jumpNames.indexOf(StringHelper.toUpperCurrent(name))) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            case 6:
                return 6;

            case 7:
                return 7;

            // Names missing from the table, and any index past 7, throw ArgumentException.
            default:
                throw new ArgumentException();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 0:
                return "NoJump";

            case 1:
                return "NextPage";

            case 2:
                return "PreviousPage";

            case 3:
                return "FirstPage";

            case 4:
                return "LastPage";

            case 5:
                return "LastSlideViewed";

            case 6:
                return "EndShow";

            case 7:
                return "PageNum";

            default:
                throw new ArgumentException();
        }
    }
}
