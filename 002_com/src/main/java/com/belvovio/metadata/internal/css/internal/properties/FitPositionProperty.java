/*
 * Describes the fit-position property, which takes several terms. Five keyword spellings are
 * placed in a table. The parse override runs the base parse on each term in the chain and collects
 * the results in order into one value list.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class FitPositionProperty extends CssPropertyBase
{
    /**
     * Private static table filled once and shared by every instance.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static
    {
        valueMap.add("left", CssKeywordValues.LEFT);
        valueMap.add("center", CssKeywordValues.CENTER);
        valueMap.add("right", CssKeywordValues.RIGHT);
        valueMap.add("top", CssKeywordValues.TOP);
        valueMap.add("bottom", CssKeywordValues.BOTTOM);
    }

    @Override
    public String getName()
    {
        return "fit-position";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.FIT_POSITION;
    }

    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return valueMap;
    }

    /**
     * Walks the term chain with a do-while loop, so the base parse runs on the first term before
     * any null check. Each term is parsed on its own and added in order. For example, the terms
     * top then left give a two-element list of TOP then LEFT. A single term still gives a
     * one-element list. No limit on the number of terms is checked here.
     */
    @Override
    public CssValue parse(ValueNode term, CssEnvironment environment)
    {
        CssValueList result = new CssValueList();

        do
        {
            // An exception from the base parse on any term leaves the loop, and the list built so
            // far is never returned.
            result.add(super.parse(term, environment));
            term = term.next();
        } while (term != null);
        return result;
    }
}
