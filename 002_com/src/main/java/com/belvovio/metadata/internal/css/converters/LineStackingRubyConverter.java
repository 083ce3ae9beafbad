/*
 * Converts LineStackingRuby values to and from "exclude-ruby" and "include-ruby". format maps the
 * enum's numeric value to text, and tryParse maps lowered text to a constant written into a
 * one-slot out array. tryParseBoxed routes Object arrays to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.ext.web.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.ext.web.html.internal.css.LineStackingRuby;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class LineStackingRubyConverter extends EnumConverter<LineStackingRuby> {
    /**
     * "exclude-ruby" is index 0 and "include-ruby" is index 1. tryParse depends on this order.
     */
    private static final StringIndexMap lineStackingRubyValues = new StringIndexMap("exclude-ruby",
            "include-ruby");

    @Override
    public String format(LineStackingRuby value) {
        switch (value.getValue()) {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
            default:
                // Only the numeric values 0 and 1 are accepted, and every other value throws.
                throw new ArgumentException("value");
        }
    }

    public boolean tryParse(String str, LineStackingRuby[] value) {
        switch (lineStackingRubyValues.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = LineStackingRuby.EXCLUDE_RUBY;
                return true;
            case 1:
                value[0] = LineStackingRuby.INCLUDE_RUBY;
                return true;
        }
        // No match leaves value[0] unchanged and returns false.
        return false;
    }

    @Override
    public boolean tryParseBoxed(String str, Object[] value) {
        // The runtime array must be a LineStackingRuby[] for this cast to pass.
        return tryParse(str, (LineStackingRuby[]) value);
    }
}
