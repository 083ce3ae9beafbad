/*
 * Converts positioning keywords to Position values and back. The keyword table is alphabetical, so
 * tryParse numbers absolute 0, fixed 1, relative 2 and static 3. format instead switches on
 * getValue(), with 0 static, 1 relative, 2 absolute and 3 fixed. Output goes through value[0] of
 * the caller's array, and tryParseObject just adds the cast.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.engine.html.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.engine.html.internal.collections.StringEnumMap;
import com.belvovio.metadata.internal.core.engine.html.internal.text.StringUtil;
import com.belvovio.metadata.internal.codes.internal.values.Position;

class PositionConverter extends KeywordConverter<Position> {
    /**
     * Changing this order changes only tryParse's case mapping; format is keyed on getValue().
     */
    private static final StringEnumMap keywords = new StringEnumMap("absolute", "fixed", "relative", "static");

    @Override
    public String format(Position value) {
        switch (value.getValue()) {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
        }
        // Thrown for getValue() outside 0 to 3.
        throw new ArgumentOutOfRangeException("value");
    }

    /**
     * Example: "fixed" is at position 1, giving Position.Fixed; unmatched text returns false with
     * value[0] unchanged.
     */
    public boolean tryParse(String str, Position[] value) {
        switch (keywords.indexOf(StringUtil.normalize(str))) {
            case 0:
                value[0] = Position.Absolute;
                return true;
            case 1:
                value[0] = Position.Fixed;
                return true;
            case 2:
                value[0] = Position.Relative;
                return true;
            case 3:
                value[0] = Position.Static;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean tryParseObject(String str, Object[] value) {
        return tryParse(str, (Position[]) value);
    }
}
