/*
 * Defines text-align, an inherited keyword property that defaults to left. parseValue turns the
 * initial keyword into that default at parse time. resolveColor works in two stages: a table-cell
 * centring rule that may write to the element's style record, then a direction step that consults
 * property 91 and swaps left and right when it is RTL.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.runtime.system.internal.dom.CssNode;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssKeywordValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TextAlignProperty extends CssKeywordProperty
{

    private static final KeywordMap<CssValue> textAlignValues = new KeywordMap<CssValue>();

    @Override
    public String getName()
    {
        return "text-align";
    }

    @Override
    public int getId()
    {
        return 240;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssKeywords.LEFT;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return textAlignValues;
    }

    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String propertyName,
                                 CssValidityCheck validityCheck, CssValue value, int strikeCount)
    {
        // The centring rule runs only for a specified value. The expression is cast to CssNode
        // before the parent lookup.
        if (validityCheck.isSpecified(strikeCount))
        {
            CssExpression parent = CssContext.getParent((CssNode) expression);
            if (parent != null)
            {
                CssValidityCheck parentValidityCheck = parent.getStyle(null);
                if (parentValidityCheck != null)
                {
                    CssValue display = parentValidityCheck.getValue(context.getPropertyIndex(92));
                    if (display != null && display == CssKeywords.TABLE_CELL)
                    {
                        // Index 240 is this property's own id, so this reads the parent's
                        // text-align.
                        CssValue textAlign = parentValidityCheck.getValue(context.getPropertyIndex(240));
                        if (textAlign != null && textAlign == CssKeywords.CENTER)
                        {
                            int marginLeft = context.getPropertyIndex(164);
                            int marginRight = context.getPropertyIndex(165);
                            // The rule fires only when the values at indices 164 and 165 are both
                            // unset. It then forces left and writes AUTO to both, so a later call
                            // on the same record will not fire it again.
                            if (validityCheck.getValue(marginLeft) == null && validityCheck.getValue(marginRight) == null)
                            {
                                value = CssKeywords.LEFT;
                                validityCheck.setValue(marginLeft, CssKeywords.AUTO);
                                validityCheck.setValue(marginRight, CssKeywords.AUTO);
                            }
                        }
                    }
                }
            }
        }
        // The value may have been replaced above. A null, a keyword or any specified value goes
        // through the direction step; anything else is returned unchanged.
        if (value == null || TypeConverter.isInstanceOf(value, CssKeywordValue.class) || validityCheck.isSpecified(strikeCount))
        {
            if (context.getPropertyValue(expression, propertyName, context.getPropertyIndex(91)) != CssKeywords.RTL)
            {
                // Outside RTL, an unspecified or null value becomes LEFT, so an unspecified CENTER
                // also resolves to LEFT. A specified value is kept.
                if (!validityCheck.isSpecified(strikeCount) || value == null)
                {
                    return CssKeywords.LEFT;
                }
                return value;
            }
            // Under RTL, LEFT becomes RIGHT and RIGHT becomes LEFT. For example, text-align: left
            // on an RTL element resolves to RIGHT, while CENTER and JUSTIFY fall through
            // unchanged.
            if (value == CssKeywords.LEFT)
            {
                return CssKeywords.RIGHT;
            }
            if (value == CssKeywords.RIGHT)
            {
                return CssKeywords.LEFT;
            }
        }
        return value;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        CssValue value = super.parseValue(token, context);
        if (value == CssKeywords.INITIAL)
        {
            // Resolves INITIAL at parse time to LEFT, the value getDefaultValue returns.
            return getDefaultValue();
        }
        return value;
    }

    static
    {
        textAlignValues.add("left", CssKeywords.LEFT);
        textAlignValues.add("right", CssKeywords.RIGHT);
        textAlignValues.add("center", CssKeywords.CENTER);
        textAlignValues.add("justify", CssKeywords.JUSTIFY);
        // "middle" is accepted as an alias and parses to the same CENTER constant as "center".
        textAlignValues.add("middle", CssKeywords.CENTER);
    }

}
