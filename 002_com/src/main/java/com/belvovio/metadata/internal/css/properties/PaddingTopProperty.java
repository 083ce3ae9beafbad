/*
 * Defines padding-top, which is not inherited and defaults to zero. It runs the integer property
 * parse and then refuses any negative length or angle.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssAngle;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssLengthType;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssValueType;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class PaddingTopProperty extends CssIntegerProperty
{

    @Override
    public String getName()
    {
        return "padding-top";
    }

    @Override
    public int getId()
    {
        return 202;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.ZERO;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        // The sign check works only on the result of this base parse.
        CssValue value = super.parseValue(token, context);

        // Check for negative values for length and angle types
        CssValueType valueType = TypeConverter.castTo(value, CssValueType.class);
        // A result that castTo leaves null, or one that is neither a length nor an angle, is
        // returned exactly as parsed.
        if (valueType != null && (TypeConverter.isInstanceOf(valueType, CssLengthType.class) ||
                                  TypeConverter.isInstanceOf(valueType, CssAngle.class)))
        {
            // Reads the number in its own unit type. "-0.5em" gives -0.5 and throws with the
            // value's CSS text, while zero is allowed because the comparison is strict.
            if (valueType.getValue(valueType.getUnitType()) < 0)
            {
                throw CssErrors.syntaxError(valueType.getCssText());
            }
        }

        return value;
    }

}
