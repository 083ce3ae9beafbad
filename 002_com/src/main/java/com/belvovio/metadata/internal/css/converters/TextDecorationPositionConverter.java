/*
 * Translates TextDecorationPosition values to and from "over", "under", "left" and "right". format
 * decides by numeric code, and parseInto decides by the index of the lowercased input in the
 * static table. tryParse casts its untyped array and forwards to parseInto.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.TextDecorationPosition;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class TextDecorationPositionConverter extends EnumConverter<TextDecorationPosition> {

    /**
     * This index order puts "left" before "right", whereas format maps code 2 to "right" and code
     * 3 to "left". The two switches are independent, so a change must be made in each.
     */
    private final static StringIndexMap positionKeywords = new StringIndexMap(
            /* TextDecorationPosition.Over => */"over",
            /* TextDecorationPosition.Under => */"under",
            /* TextDecorationPosition.Left => */"left",
            /* TextDecorationPosition.Right => */"right");

    @Override
    public String format(TextDecorationPosition value) {
        switch (value.getValue()) {
            case 0:
                return "over";
            case 1:
                return "under";
            case 2:
                return "right";
            case 3:
                return "left";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, TextDecorationPosition[] value) {
        // For example, "RIGHT" lowercases to "right" at index 3 and selects Right.
        switch (positionKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = TextDecorationPosition.Over;
                return true;
            case 1:
                value[0] = TextDecorationPosition.Under;
                return true;
            case 2:
                value[0] = TextDecorationPosition.Left;
                return true;
            case 3:
                value[0] = TextDecorationPosition.Right;
                return true;
            default:
                // Unmatched text returns false and leaves value[0] unchanged.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (TextDecorationPosition[]) value);
    }
}
