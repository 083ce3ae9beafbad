/*
 * Defines font-style with three keywords, normal as the default, and a parse step that replaces
 * the initial keyword with that default.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants.CssKeywordValues;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.ValueNode;
import com.belvovio.metadata.internal.markup.html.engine.internal.environment.CssEnvironment;

public class FontStyleProperty extends CssInheritedPropertyBase
{
    /**
     * The font shorthand puts a keyword found here only into its first style slot. Once that slot
     * is filled, later matches are tried against the other tables.
     */
    private static ColorMap<CssValue> keywords;

    static {
        keywords = new ColorMap ();
        keywords.add ("normal", CssKeywordValues.KwNormal);
        keywords.add ("italic", CssKeywordValues.KwItalic);
        keywords.add ("oblique", CssKeywordValues.KwOblique);
    }

    @Override
    public String getName ()
    {
        return "font-style";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_STYLE;
    }

    public CssValue getDefaultValue ()
    {
        return CssKeywordValues.KwNormal;
    }

    @Override
    public ColorMap<CssValue> getKeywords ()
    {
        return keywords;
    }

    @Override
    public CssValue parseValue (ValueNode node, CssEnvironment env)
    {
        CssValue cssValue = super.parseValue (node, env);
        // The comparison is by identity against the shared KwInitial instance. Any other result,
        // including other keywords, is returned exactly as the base parser made it.
        if (cssValue == CssKeywordValues.KwInitial)
            return this.getDefaultValue ();

        return cssValue;
    }
}
