/*
 * Defines the font-size-adjust property: a single-keyword table holding auto, and a parse step
 * that checks some results of the base parser after the fact.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssIdentValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.ValueNode;
import com.belvovio.metadata.internal.markup.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.markup.html.engine.internal.valuetypes.DimensionValue;
import com.belvovio.metadata.internal.markup.html.engine.internal.utils.ObjectConverter;
import com.belvovio.metadata.internal.markup.html.engine.internal.parser.CssErrors;

public class FontSizeAdjustProperty extends CssPropertyBase
{
    /**
     * The table is built once in the static block and returned by getKeywords, so every instance
     * shares it.
     */
    private static ColorMap<CssValue> keywords;

    static {
        keywords = new ColorMap ();
        keywords.add ("auto", CssConstants.CssKeywordValues.KwAuto);
    }

    @Override
    public String getName ()
    {
        return "font-size-adjust";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_SIZE_ADJUST;
    }

    @Override
    public ColorMap<CssValue> getKeywords ()
    {
        return keywords;
    }

    @Override
    public CssValue parseValue (ValueNode node, CssEnvironment env)
    {
        // The base parse runs first, and its result must not be null because its value type is
        // read at once. A value of type 1 must be a CssIdentValue or the cast throws; keyword id
        // 23 returns it untouched. Otherwise, if it converts to a DimensionValue, any unit type
        // other than 1 is rejected with its text. When the conversion yields null, the value is
        // returned as parsed.
        CssValue cssValue = super.parseValue (node, env);
        if (cssValue.getValueType () == 1 && ((CssIdentValue) cssValue).getKeywordId () != 23) {
            DimensionValue dimensionValue = ObjectConverter.castTo(cssValue, DimensionValue.class);
            if (dimensionValue != null) {
                if (dimensionValue.getUnitType() != 1)
                    throw CssErrors.invalidValue(dimensionValue.getCssText());
            }

        }

        return cssValue;
    }

}
