/*
 * Translates WritingMode values to and from keywords such as "upright" and "sideways-left". format
 * picks a keyword by numeric code and throws ArgumentException for codes outside 0 to 5. parseInto
 * lowercases the input, looks up its index in the static table and writes the matching constant
 * into element 0 of the caller's array, returning false when nothing matches. tryParse is the
 * untyped entry point and forwards to parseInto after a cast.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.WritingMode;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class WritingModeConverter2 extends EnumConverter<WritingMode> {

    /**
     * The order matches format's codes, so index n and code n name the same keyword. Add new modes
     * to both in step.
     */
    private final static StringIndexMap writingModeKeywords = new StringIndexMap(
            /* WritingMode.Mixed => */"mixed",
            /* WritingMode.Upright => */"upright",
            /* WritingMode.SidewaysRight => */"sideways-right",
            /* WritingMode.SidewaysLeft => */"sideways-left",
            /* WritingMode.Sideways => */"sideways",
            /* WritingMode.UseGlyphOrientation => */"use-glyph-orientation");

    @Override
    public String format(WritingMode value) {
        switch (value.getValue()) {
            case 0:
                return "mixed";
            case 1:
                return "upright";
            case 2:
                return "sideways-right";
            case 3:
                return "sideways-left";
            case 4:
                return "sideways";
            case 5:
                return "use-glyph-orientation";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, WritingMode[] value) {
        // For example, "Sideways-Left" lowercases to "sideways-left" at index 3, which selects
        // SidewaysLeft.
        switch (writingModeKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = WritingMode.Mixed;
                return true;
            case 1:
                value[0] = WritingMode.Upright;
                return true;
            case 2:
                value[0] = WritingMode.SidewaysRight;
                return true;
            case 3:
                value[0] = WritingMode.SidewaysLeft;
                return true;
            case 4:
                value[0] = WritingMode.Sideways;
                return true;
            case 5:
                value[0] = WritingMode.UseGlyphOrientation;
                return true;
            default:
                // Unmatched input leaves value[0] as it was.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        // Requires a WritingMode[] at runtime; any other array type raises ClassCastException.
        return parseInto(str, (WritingMode[]) value);
    }
}
