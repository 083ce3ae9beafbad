/*
 * Converts alignment keywords to integer codes 0 through 4 and back for EnumHelper, with parseName
 * and formatName as inverse lookups. Parsing ignores letter case, but formatting returns
 * mixed-case names, so "inset" parses to 1 and formats back as "Inset".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enummappers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import java.util.Locale;

public class AlignmentMapper extends EnumHelper {
    /**
     * Position in this table is the code parseName returns, so reordering entries changes parsed
     * values and must be matched in formatName.
     */
    private static final KeywordTable alignmentNames = new KeywordTable(
            "CENTER", "INSET", "OUTSET", "LEFT", "RIGHT"
    );

    @Override
    protected int parseName(String name) {
        // Upper-casing with Locale.ROOT keeps matching independent of the default locale; any
        // index outside 0 to 4 throws ArgumentException.
        switch (alignmentNames.indexOf(name.toUpperCase(Locale.ROOT))) {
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

            default:
                throw new ArgumentException();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 0:
                return "Center";

            case 1:
                return "Inset";

            case 2:
                return "Outset";

            case 3:
                return "Left";

            case 4:
                return "Right";

            default:
                throw new ArgumentException();
        }
    }
}
