/*
 * Converts BlendMode values to and from the keywords "show" and "hide". toKeyword maps 0 to "show"
 * and 1 to "hide", while tryParse matches lowercased text against a static table that lists them
 * the other way round.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.shaded.markup.render.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.BlendMode;

class VisibilityConverter extends KeywordConverter<BlendMode>
{
    /**
     * "hide" is listed first, the reverse of the toKeyword numbering.
     */
    private static final KeywordTable visibilityKeywords =
        new KeywordTable("hide", "show");

    @Override
    public String toKeyword(BlendMode value) {
    switch (value.getValue()) {
    case 0:
        return "show";
    case 1:
        return "hide";
    default:
        throw new ArgumentException("value");
    }
}

    @Override
    public boolean tryParse(String value, BlendMode[] result) {
    // Because of the reversed table, "hide" selects case 0 yet stores VALUE_1, and "show" selects
    // case 1 yet stores VALUE_0. Any other result throws.
    switch (visibilityKeywords.indexOf(StringHelper.toLowerCase(value)))
    {
    case 0:
        result[0] = BlendMode.VALUE_1;
        return true;
    case 1:
        result[0] = BlendMode.VALUE_0;
        return true;
    default:
        throw new ArgumentException("value");
    }
}
}
