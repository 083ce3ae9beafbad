/*
 * Describes the drop-initial-value property and narrows the inherited parse. A keyword table with
 * the single spelling initial is built once. Each parsed result that is an identifier must carry
 * one of two value codes, or parsing fails.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssIdentValue;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class DropInitialValueProperty extends CssPropertyBase
{
    /**
     * Private static table shared by all instances, holding one entry.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static
    {
        valueMap.add("initial", CssKeywordValues.INITIAL);
    }

    @Override
    public String getName()
    {
        return "drop-initial-value";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.DROP_INITIAL_VALUE;
    }

    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

    /**
     * Parses through the base class first, then checks the result. A result whose type is not 1 is
     * returned unchanged. An identifier with value 23 or 1 passes, and any other identifier value
     * throws. For example, value 5 throws the exception built from term.
     */
    @Override
    public CssValue parse(ValueNode term, CssEnvironment environment)
    {
        // The base parse runs first, so anything it throws comes out before the identifier check
        // here.
        CssValue result = super.parse(term, environment);
        // The cast on the next line holds only because this check on type 1 comes first; results
        // of other types go straight to the final return.
        if (result.getType() == 1)
        {
            CssIdentValue identValue = (CssIdentValue)result;
            if (identValue.getValue() == 23)
                return result;
            // Reached only when the value is not 23, so this throws for every identifier value
            // except 1 and 23.
            if (identValue.getValue() != 1)
                throw createException(term);

        }
        return result;
    }
}
