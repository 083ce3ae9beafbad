/*
 * Defines font-size: a table of ten size keywords, medium as the default, and a parse step that
 * maps initial to that default and refuses negative lengths and percentages.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants;
import com.belvovio.metadata.internal.css.internal.values.CssConstants.CssKeywordValues;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.ValueNode;
import com.belvovio.metadata.internal.markup.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.LengthValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.PercentageValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.DimensionValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.CssErrors;

public class FontSizeProperty extends CssPropertyBase
{
    /**
     * All instances share this table. The font shorthand reads the same table through the
     * environment to decide which keywords count as a size.
     */
    private static ColorMap<CssValue> keywords;

    static {
        // Keys are lowercase, which matches the lowercased lookup the font shorthand performs.
        keywords = new ColorMap ();
        keywords.add ("xx-small", CssKeywordValues.KwXxSmall);
        keywords.add ("x-small", CssKeywordValues.KwXSmall);
        keywords.add ("small", CssKeywordValues.KwSmall);
        keywords.add ("medium", CssKeywordValues.KwMedium);
        keywords.add ("large", CssKeywordValues.KwLarge);
        keywords.add ("x-large", CssKeywordValues.KwXLarge);
        keywords.add ("xx-large", CssKeywordValues.KwXxLarge);
        keywords.add ("xxx-large", CssKeywordValues.KwXxxLarge);
        keywords.add ("larger", CssKeywordValues.KwLarger);
        keywords.add ("smaller", CssKeywordValues.KwSmaller);
    }

    @Override
    public String getName ()
    {
        return "font-size";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_SIZE;
    }


    public CssValue getDefaultValue ()
    {
        return CssConstants.CssKeywordValues.KwMedium;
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
        // The comparison is by identity, so only the shared KwInitial instance is swapped for
        // medium. That early return also skips the sign check below.
        if (cssValue == CssKeywordValues.KwInitial)
            return this.getDefaultValue ();

        // Only results that are a LengthValue and also a PercentageValue or DimensionValue are
        // checked. The number is read in its own unit, so nothing is converted. For example, -2 in
        // any unit fails with invalidValue carrying its text, while 0 passes because the test is
        // strictly below zero.
        LengthValue lengthValue = ObjectConverter.castTo(cssValue, LengthValue.class);
        if (lengthValue != null) {
            if (ObjectConverter.isInstanceOf(lengthValue, PercentageValue.class) || ObjectConverter.isInstanceOf(lengthValue, DimensionValue.class)) {
                if (lengthValue.getValue (lengthValue.getUnit ()) < 0) {
                    throw CssErrors.invalidValue (lengthValue.getText ());
                }
            }
        }

        return cssValue;
    }
}
