/*
 * Handles border-image-outset as a composite property whose value is always a list. parse walks a
 * linked chain of tokens, lets the base class parse each one, and collects the results in order.
 * When nothing is declared, the initial value is a one-element list holding the zero keyword.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValue;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.ported.rendering.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class BorderImageOutsetProperty extends CssCompositeProperty
{
    @Override
    public String getName()
    {
        return "border-image-outset";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 42;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public CssValue getInitialValue()
    {
        // A new list is built on every call, so no list object is shared between two callers of
        // the initial value.
        return new CssValueList(CssValues.CssKeywords.ZERO);
    }
    
    
    @Override
    public CssValue parse(CssToken token, CssContext context)
    {
        // Each token in the chain is parsed on its own and collected into one list
        CssValueList result = new CssValueList();
        // A null token ends the chain, and a null first token yields an empty list.
        while (token != null)
        {
            // Values are appended in token order, so a chain of two tokens yields a two-element
            // list with the first token's value at index 0.
            result.addValue(super.parse(token, context));
            token = token.getNext();
        }
        return result;
    }
}
