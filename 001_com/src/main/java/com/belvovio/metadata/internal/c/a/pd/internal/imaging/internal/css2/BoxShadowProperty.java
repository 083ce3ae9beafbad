package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;

/// <summary>
/// Box shadow property.
/// </summary>
public class BoxShadowProperty extends CollectionTypeReader
{
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> shadowKeywords = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    /// <summary>
    /// Fills the table of shadow keywords.
    /// </summary>
    static
    {
        shadowKeywords.put("none", CssValues.Colors.none);
        shadowKeywords.put("inset", CssValues.Colors.inset);
    }

    /// <summary>
    /// Gets the name.
    /// </summary>
    @Override
    public String getName()
    {
        return "box-shadow";
    }

    /// <summary>
    /// Gets the kind.
    /// </summary>
    @Override
    public CodeType getKind()
    {
        return CodeType.BoxShadow;
    }

    /// <summary>
    /// Gets a value that indicates whether the property is inherited.
    /// </summary>
    @Override
    public boolean isInheritable()
    {
        return false;
    }

    /// <summary>
    /// Gets the default value of the property.
    /// </summary>
    @Override
    public CssValue getDefaultValue()
    {
        // The default is a one-item list holding none, so it has the same list shape as a value
        // that has been read.
        return new CssValueList(CssValues.Colors.none);
    }

    /// <summary>
    /// Gets the table of shadow keywords.
    /// </summary>
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> getLookupTable()
    {
        return BoxShadowProperty.shadowKeywords;
    }

    /// <summary>
    /// Reads the value from the token stream.
    /// </summary>
    /// <param name="firstToken">The first token.</param>
    /// <param name="resolver">The style resolver.</param>
    /// <returns>The constructed value list.</returns>
    @Override
    public CssValue readValue(CssToken firstToken, StyleResolver resolver)
    {
        CssValueList val = new CssValueList();
        CssToken curToken = firstToken;

        // Tokens are read in order into one flat list. Separators between shadows are kept as
        // comma entries, so the list records where one shadow ends and the next begins.
        while (curToken != null)
        {
            switch (curToken.getType())
            {
                // A type 12 token returns the default instance straight away and drops anything
                // read before it.
                case 12:
                    return CssValues.Colors.defaultInstance;
                case 35:
                    // Lowercased first, so "INSET" and "None" match the keyword table.
                    String word = StringHelper.toLowerInvariant(curToken.getText());
                    CssValue keyword = shadowKeywords.get(word);

                    if (keyword != null)
                    {
                        val.add(keyword);
                    }
                    else
                    {
                        // Identifiers that are not shadow keywords are read as colors.
                        val.add(resolver.getValueByNode(CodeType.Color).readValue(curToken, resolver));
                    }
                    break;
                // A type 0 token is stored as the comma marker that separates shadows.
                case 0:
                    val.add(CssValues.Colors.comma);
                    break;
                // Any other token, such as a length, goes to the base collection reader.
                default:
                    val.add(super.readValue(curToken, resolver));
                    break;
            }

            curToken = curToken.getNext();
        }

        return val;
    }
}
