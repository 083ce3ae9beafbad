/*
 * Converts RubyInclusion values to and from the exclude-ruby and include-ruby keywords. toCssValue
 * uses the value's getIndex(), and tryParse uses the lower-cased keyword's position in the static
 * table, writing the result into the caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RubyInclusion;

class RubyInclusionConverter extends EnumConverter<RubyInclusion> {
    /**
     * Position 0 parses to EXCLUDE_RUBY and position 1 to INCLUDE_RUBY, so entry order matters.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "exclude-ruby",
            "include-ruby");

    @Override
    public String toCssValue(RubyInclusion value) {
        // Index 0 or 1 maps to text, and any other index throws ArgumentException. A null value
        // throws at getIndex().
        switch (value.getIndex()) {
            case 0:
                return "exclude-ruby";
            case 1:
                return "include-ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, RubyInclusion[] values) {
        // "Include-Ruby" matches position 1 and yields INCLUDE_RUBY. Unknown text returns false
        // and writes nothing.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = RubyInclusion.EXCLUDE_RUBY;
                return true;
            case 1:
                values[0] = RubyInclusion.INCLUDE_RUBY;
                return true;
            default:
                return false;
        }
    }
}
