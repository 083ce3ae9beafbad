/*
 * Parses the inherited font-variant-alternates property. Plain tokens go through the keyword map
 * via the base class. A type-41 token is normalized and loses its last character, and if the
 * resulting name is in the functionalGroups table it becomes a CssNamedValue. That value pairs the
 * name with the token's first argument as an identifier. A type-41 token with any other name is
 * handed unchanged to the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.core.internal.model.CssIdentifier;
import com.belvovio.metadata.internal.shaded.html.core.internal.model.CssNamedValue;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.shaded.html.core.ms.System.StringHelper;

public class FontVariantAlternatesProperty extends CssKeywordProperty
{
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();
    /**
     * Holds the two names, stylistic and styleset, that parseValue accepts in function form. It is
     * built in the static block after the keywords.
     */
    private static final AttributeNameTable functionalGroups;

    static
    {
        keywordMap.add("normal", CssKeywords.NORMAL);
        keywordMap.add("stylistic", CssKeywords.STYLISTIC);
        keywordMap.add("historical-forms", CssKeywords.HISTORICAL_FORMS);
        keywordMap.add("styleset", CssKeywords.STYLESET);
        keywordMap.add("character-variant", CssKeywords.CHARACTER_VARIANT);
        keywordMap.add("swash", CssKeywords.SWASH);
        keywordMap.add("ornaments", CssKeywords.ORNAMENTS);
        keywordMap.add("annotation", CssKeywords.ANNOTATION);
        functionalGroups = new AttributeNameTable("stylistic", "styleset");
    }

    public FontVariantAlternatesProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "font-variant-alternates";
    }

    @Override
    public int getPropertyId()
    {
        return 126;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        if (token.getTokenType() == 41)
        {
            String rawName = StringHelper.normalize(token.getRawValue());
            // Function name without its trailing parenthesis
            String text = StringHelper.substring(rawName, 0, rawName.length() - 1);
            // If the raw value is styleset(, the trimmed text styleset is looked up. With a first
            // argument fancy, the result is the named value styleset paired with the identifier
            // fancy.
            switch (functionalGroups.indexOf(text))
            {
                case 0:
                    // Only the first argument is read and any further arguments are ignored. A
                    // function with no argument throws a missing-argument error naming the
                    // function.
                    token = token.getFirstArgument();
                    if (token == null)
                    {
                        throw createMissingArgumentException(text);
                    }
                    return new CssNamedValue(text, CssIdentifier.create(token.getStringValue()));
                case 1:
                    token = token.getFirstArgument();
                    if (token == null)
                    {
                        throw createMissingArgumentException(text);
                    }
                    return new CssNamedValue(text, CssIdentifier.create(token.getStringValue()));
                // An unknown name leaves token pointing at the function token itself, so the base
                // class sees the original input.
                default:
                    break;
            }
        }
        return super.parseValue(token, context);
    }
}
