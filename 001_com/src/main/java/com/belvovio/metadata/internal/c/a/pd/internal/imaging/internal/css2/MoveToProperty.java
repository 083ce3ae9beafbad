/*
 * Defines the move-to property with the keywords normal and here, defaulting to normal, and
 * replaces the base parsing with its own readValue. A token of the accepted kind is lowercased and
 * looked up in the static keyword table. A match returns the shared constant, and any other text
 * becomes an identifier carrying the token's text. Tokens of every other kind are rejected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;

public class MoveToProperty extends NamedTypeReader
{
    /**
     * Filled once by the static block. readValue reads it directly, and getLookupTable returns the
     * same map.
     */
    private static final KeywordMap<CssValue> keywordValues;

    static
    {
        keywordValues = new KeywordMap<CssValue>();
        keywordValues.add("normal", CssValues.Colors.normal);
        keywordValues.add("here", CssValues.Colors.here);
    }

    public MoveToProperty()
    {
    }

    @Override
    public String getTypeName()
    {
        return "move-to";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.MoveTo;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.normal;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver styleResolver)
    {
        CssValue cssValue;
        // a known keyword, otherwise the token text as a plain identifier
        if (token.getKind() == 35)
        {
            // The lookup uses toLowerInvariant, so the token HERE matches the here entry and
            // returns its constant.
            cssValue = keywordValues.get(StringHelper.toLowerInvariant(token.getText()));
            if (cssValue != null)
            {
                return cssValue;
            }
            // The identifier keeps the original casing: a token Chapter1 yields an identifier with
            // text Chapter1, not chapter1.
            return CssIdent.ofString(token.getText());
        }
        // Any token kind other than 35 ends here, throwing whatever unsupportedToken builds for
        // that kind.
        throw unsupportedToken(token.getKind());
    }
}
