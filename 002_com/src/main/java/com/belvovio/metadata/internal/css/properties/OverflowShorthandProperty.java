/*
 * Expands the overflow shorthand into overflow-x and overflow-y declarations. apply turns the
 * token chain into a list, rejects more than two values, and duplicates a single value so that
 * each axis gets one token. Both declarations go to the sink with the shorthand's important flag.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.ported.rendering.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssShorthandProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.css.parser.CssTokenUtils;
import com.belvovio.metadata.internal.css.parser.CssDeclarationSink;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class OverflowShorthandProperty extends CssShorthandProperty
{
    @Override
    public String getName()
    {
        return "overflow";
    }
    
    
    @Override
    public int getPropertyId()
    {
        return 193;
    }
    
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    
    @Override
    public void apply(CssContext context, CssDeclarationSink sink, CssToken token, boolean important)
    {
        Collection2<CssToken> tokens = CssTokenUtils.getTokenList(token);
        // With three or more values, the third token is the one reported in the invalid-value
        // error, and nothing is added to the sink.
        if (tokens.size() > 2)
        {
            throw invalidValue(tokens.get_Item(2));
        }
        // A single value applies to both axes
        if (tokens.size() == 1)
        {
            // For example, overflow: hidden becomes the list [hidden, hidden], so index 1 exists
            // for overflow-y below.
            tokens.addItem(tokens.get_Item(0));
        }
        
        // The first token always goes to the x axis and the second to the y axis, so overflow:
        // hidden scroll hides horizontally and scrolls vertically.
        sink.addDeclaration("overflow-x", tokens.get_Item(0), important);
        sink.addDeclaration("overflow-y", tokens.get_Item(1), important);
    }
}
