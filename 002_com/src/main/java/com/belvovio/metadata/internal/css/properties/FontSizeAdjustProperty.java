/*
 * Defines font-size-adjust, an inherited property that defaults to none. Its parse adds a numeric
 * check on top of the composite keyword parse.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssAngle;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class FontSizeAdjustProperty extends CompositeKeywordProperty
{

    private static final KeywordMap<CssValue> fontSizeAdjustValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "font-size-adjust";
    }

    @Override
    public int getId()
    {
        return 117;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return fontSizeAdjustValues;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        CssValue value = super.parseValue(token, context);
        // The value is cast to CssNumericValue only after its type code is found to be 1. A unit
        // type of 21 skips the angle test entirely.
        if ((value.getCssValueType() == 1) && (((CssNumericValue) value).getUnitType() != 21))
        {
            // A null result here skips the check, so the value is returned as parsed.
            CssAngle angle = TypeConverter.castTo(value, CssAngle.class);
            if (angle != null && angle.getUnitType() != 1)
            {
                // An angle whose unit type is not 1 is rejected here, with its own CSS text in the
                // error.
                throw CssErrors.syntaxError(angle.getCssText());
            }
        }
        return value;
    }

    static
    {
        // The text "auto" maps to NONE, the same constant as the default, so after parsing the two
        // cannot be told apart.
        fontSizeAdjustValues.add("auto", CssKeywords.NONE);
    }

}
