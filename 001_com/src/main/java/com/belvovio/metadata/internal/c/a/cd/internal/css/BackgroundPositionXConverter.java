/*
 * Maps eleven horizontal position keywords, left-side through right-side plus leftwards and
 * rightwards, to ElevenLevel constants and back. format switches on the level's integer value, and
 * parse switches on the normalized token's index in the keywords table. Both switches follow the
 * table order, so format's case n returns the keyword at table index n. parse writes its result to
 * value[0] and throws for any index it does not cover.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ElevenLevel;

class BackgroundPositionXConverter extends KeywordConverter<ElevenLevel> {
    /**
     * The first nine entries run from left-side to right-side with center at index 4, and
     * leftwards and rightwards follow at 9 and 10. Adding a keyword needs a new case in both
     * switches.
     */
    private static final KeywordTable keywords = new KeywordTable(
    		"left-side", "far-left", "left", "center-left", "center", "center-right", "right", "far-right", "right-side", "leftwards", "rightwards"
    );

    @Override
    public String format(ElevenLevel value) {
        switch (value.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, ElevenLevel[] value) {
        // For example, "center-right" sits at index 5 and yields CENTER_RIGHT. Indexes beyond 10
        // reach the default and throw.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                value[0] = ElevenLevel.LEFT_SIDE;
                return true;
            case 1:
                value[0] = ElevenLevel.FAR_LEFT;
                return true;
            case 2:
                value[0] = ElevenLevel.LEFT;
                return true;
            case 3:
                value[0] = ElevenLevel.CENTER_LEFT;
                return true;
            case 4:
                value[0] = ElevenLevel.CENTER;
                return true;
            case 5:
                value[0] = ElevenLevel.CENTER_RIGHT;
                return true;
            case 6:
                value[0] = ElevenLevel.RIGHT;
                return true;
            case 7:
                value[0] = ElevenLevel.FAR_RIGHT;
                return true;
            case 8:
                value[0] = ElevenLevel.RIGHT_SIDE;
                return true;
            case 9:
                value[0] = ElevenLevel.LEFTWARDS;
                return true;
            case 10:
                value[0] = ElevenLevel.RIGHTWARDS;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

}
