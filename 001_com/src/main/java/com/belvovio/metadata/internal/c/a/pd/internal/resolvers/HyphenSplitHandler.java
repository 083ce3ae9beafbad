/*
 * Splits a hyphenated keyword into parts for two properties. Property 102 takes the text before
 * the first hyphen. Property 60 takes the text between the first and second hyphen, or everything
 * after the first hyphen when there is no second. Any other property id gives null, and the base
 * class's inherit handling is not called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.resolvers;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CssValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Keyword;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringSlicer;

public class HyphenSplitHandler extends InheritResolver {

    private static final char SEPARATOR = '-';

    @Override
    public Value resolve(int propertyId, Value value, CssValueConverter context, PropertyResolver resolver) {
        String keyword = value.getText();

        // Computed once and shared by both cases. A value of -1 means the keyword has no hyphen.
        int firstSeparatorIndex = StringHelper.indexOf(keyword, SEPARATOR);
        switch (propertyId) {
            // Part before the first separator
            case 102:
                // Without a hyphen, the whole value is kept as it is.
                if (firstSeparatorIndex == -1) {
                    return value;
                }

                return Keyword.of(StringSlicer.slice(keyword, 0, firstSeparatorIndex));

            // Part after the first separator, up to the next one
            case 60:
                // For example, a-b-c gives b, a-b gives b, and abc gives null. A trailing hyphen,
                // as in a-, gives an empty keyword.
                if (firstSeparatorIndex != -1) {
                    int secondSeparatorIndex = StringHelper.indexOf2(keyword, SEPARATOR, firstSeparatorIndex + 1);
                    if (secondSeparatorIndex != -1) {
                        return Keyword.of(StringSlicer.slice(keyword, firstSeparatorIndex + 1, secondSeparatorIndex));
                    }

                    return Keyword.of(StringHelper.substring(keyword, firstSeparatorIndex + 1));
                }

                return null;

            default:
                return null;
        }
    }
}
