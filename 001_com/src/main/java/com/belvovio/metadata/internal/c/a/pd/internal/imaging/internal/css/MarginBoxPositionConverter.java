/*
 * Converts MarginBoxPosition values to and from the sixteen margin-box at-keywords, from
 * @top-left-corner to @right-bottom. format switches on value() codes 0 to 15, and tryParse
 * switches on the text's position in the keyword table. Both run through the keywords in the same
 * order, grouped top, bottom, left, right.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.MarginBoxPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

class MarginBoxPositionConverter extends EnumConverter<MarginBoxPosition> {
    /**
     * Every entry keeps its leading "@", so text without it, such as top-left, has no entry here.
     * Entry order must match the case numbers in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "@top-left-corner",
            "@top-left",
            "@top-center",
            "@top-right",
            "@top-right-corner",
            "@bottom-left-corner",
            "@bottom-left",
            "@bottom-center",
            "@bottom-right",
            "@bottom-right-corner",
            "@left-top",
            "@left-middle",
            "@left-bottom",
            "@right-top",
            "@right-middle",
            "@right-bottom"
    );

    @Override
    public String format(MarginBoxPosition value) {
        // Codes map in table order: five top boxes (0 to 4), five bottom boxes (5 to 9), then
        // three left (10 to 12) and three right (13 to 15).
        switch (value.value()) {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
        }

        // Any code outside 0 to 15 throws here rather than returning a default keyword.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String s, MarginBoxPosition[] result) {
        // Worked case: "@Bottom-Center" goes through StringHelper.toLowerCurrent; if that gives
        // "@bottom-center", indexOf returns position 7 and result[0] becomes BOTTOM_CENTER.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(s))) {
            case 0:
                result[0] = MarginBoxPosition.TOP_LEFT_CORNER;
                return true;
            case 1:
                result[0] = MarginBoxPosition.TOP_LEFT;
                return true;
            case 2:
                result[0] = MarginBoxPosition.TOP_CENTER;
                return true;
            case 3:
                result[0] = MarginBoxPosition.TOP_RIGHT;
                return true;
            case 4:
                result[0] = MarginBoxPosition.TOP_RIGHT_CORNER;
                return true;
            case 5:
                result[0] = MarginBoxPosition.BOTTOM_LEFT_CORNER;
                return true;
            case 6:
                result[0] = MarginBoxPosition.BOTTOM_LEFT;
                return true;
            case 7:
                result[0] = MarginBoxPosition.BOTTOM_CENTER;
                return true;
            case 8:
                result[0] = MarginBoxPosition.BOTTOM_RIGHT;
                return true;
            case 9:
                result[0] = MarginBoxPosition.BOTTOM_RIGHT_CORNER;
                return true;
            case 10:
                result[0] = MarginBoxPosition.LEFT_TOP;
                return true;
            case 11:
                result[0] = MarginBoxPosition.LEFT_MIDDLE;
                return true;
            case 12:
                result[0] = MarginBoxPosition.LEFT_BOTTOM;
                return true;
            case 13:
                result[0] = MarginBoxPosition.RIGHT_TOP;
                return true;
            case 14:
                result[0] = MarginBoxPosition.RIGHT_MIDDLE;
                return true;
            case 15:
                result[0] = MarginBoxPosition.RIGHT_BOTTOM;
                return true;
        }

        // Any position without a case, including a lookup miss, lands here with result[0]
        // unchanged.
        return false;
    }
}
