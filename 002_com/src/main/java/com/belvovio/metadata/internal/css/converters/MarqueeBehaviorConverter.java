/*
 * Converts MarqueeBehavior values to and from "scroll", "slide" and "alternate". format maps the
 * enum's numeric value to text, and tryParse maps lowered text to a constant placed in a
 * one-element out array. tryParseBoxed reaches tryParse through an Object array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.MarqueeBehavior;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class MarqueeBehaviorConverter extends EnumConverter<MarqueeBehavior> {
    /**
     * Entry order gives scroll 0, slide 1 and alternate 2, the same numbering that the cases in
     * tryParse use.
     */
    private static final StringIndexMap marqueeBehaviorValues = new StringIndexMap("scroll",
            "slide",
            "alternate");

    @Override
    public String format(MarqueeBehavior value) {
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "slide";
            case 2:
                return "alternate";
            default:
                // Numbers outside 0 to 2 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, MarqueeBehavior[] value) {
        // Trace: "Slide" is lowered to "slide", found at index 1, and yields
        // MarqueeBehavior.SLIDE.
        switch (marqueeBehaviorValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = MarqueeBehavior.SCROLL;
                return true;
            case 1:
                value[0] = MarqueeBehavior.SLIDE;
                return true;
            case 2:
                value[0] = MarqueeBehavior.ALTERNATE;
                return true;
        }
        // A failed lookup returns false and never writes the array.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // Requires a MarqueeBehavior[] at runtime, or the cast throws.
        return tryParse(str, (MarqueeBehavior[]) value);
    }
}
