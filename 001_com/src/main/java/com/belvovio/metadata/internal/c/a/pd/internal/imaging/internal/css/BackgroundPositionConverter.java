/*
 * Converts BackgroundPosition values to and from single CSS position keywords, as an
 * EnumConverter. toCss chooses the word by the value's numeric getValue(). tryParse finds the
 * keyword's index in a static KeywordTable and maps it to a constant. Each call handles exactly
 * one keyword, so a combined string such as "left top" matches no entry and is rejected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundPosition;

public class BackgroundPositionConverter extends EnumConverter<BackgroundPosition> {
    /**
     * Vertical words take indexes 0 to 2 and horizontal words take 3 and 4; "center" at index 1
     * serves both axes.
     */
    private final static KeywordTable keywords = new KeywordTable("top",
            "center",
            "bottom",
            "left",
            "right");

    @Override
    public String toCss(BackgroundPosition value) {
        // Value 4 returns "right"; anything outside 0 to 4 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, BackgroundPosition[] result) {
        // The input is passed through StringHelper.toLowerCurrent before lookup against the
        // lowercase entries. A keyword equal to "left" lands on index 3 and sets
        // BackgroundPosition.Left.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                result[0] = BackgroundPosition.Top;
                return true;
            case 1:
                result[0] = BackgroundPosition.Center;
                return true;
            case 2:
                result[0] = BackgroundPosition.Bottom;
                return true;
            case 3:
                result[0] = BackgroundPosition.Left;
                return true;
            case 4:
                result[0] = BackgroundPosition.Right;
                return true;

            // Unmatched keywords return false and leave result[0] as the caller set it.
            default:
                return false;
        }
    }
}
