/*
 * Converts between five text-underline-position keywords and StreamModeEnum values. The table and
 * both switches share one order, so index n and value n refer to the same keyword. Input outside
 * that set throws ArgumentException in either direction.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.StreamModeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextUnderlinePositionConverter extends KeywordConverter<StreamModeEnum> {
    /**
     * Adding a keyword means appending it here and adding matching cases to both switches.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "alphabetic", "below", "left", "right");

    @Override
    public String format(StreamModeEnum value) {
        // Example: value 2 returns "below", the keyword at table index 2.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, StreamModeEnum[] result) {
        // The caller supplies result with at least one slot. It is written only when a case
        // matches, and the method returns true whenever it returns.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = StreamModeEnum.AUTO;
                break;
            case 1:
                result[0] = StreamModeEnum.ALPHABETIC;
                break;
            case 2:
                result[0] = StreamModeEnum.BELOW;
                break;
            case 3:
                result[0] = StreamModeEnum.LEFT;
                break;
            case 4:
                result[0] = StreamModeEnum.RIGHT;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
