/*
 * Describes the border-image-width property: its name, its code, a keyword table holding only
 * auto, and a parse override that turns a whole chain of value terms into one list. Each term in
 * the chain is parsed on its own by the inherited CssPropertyBase.parse.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.internal.values.CssKeywordValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.ported.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.ported.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.ported.html.engine.internal.base.CssPropertyBase;
import com.belvovio.metadata.internal.ported.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.ported.html.engine.internal.syntax.ValueNode;

/// 
/// The border-image-width property
/// shall represent the width or height of the border image areas.
/// 
public class BorderImageWidthProperty extends CssPropertyBase
{
    /**
     * Static and shared by all instances; getKeywords returns this map itself rather than a copy.
     */
    private static final ColorMap<CssValue> values = new ColorMap<CssValue>();
	
    static {
        values.put("auto", CssKeywordValues.KwAuto);
    }

    @Override
    public String getName() {
        return "border-image-width";
    }

    @Override
    public CssPropertyCode getPropertyName() {
        return CssPropertyCode.BORDER_IMAGE_WIDTH;
    }
	
    @Override
    public ColorMap<CssValue> getKeywords()
    {
        return values;
    }
	
    // Parses every term of the chain into one value list.
    @Override
    public CssValue parse(ValueNode top, CssEnvironment environment)
    {
        // Walks the getNext chain from top and parses each node alone, so the result is always a
        // list: '1 2' gives two values and '1' gives one. A null top yields an empty list, and an
        // exception from any term ends the whole call.
        CssValueList list = new CssValueList();
		ValueNode node = top;
        while (node != null)
        {
            list.add(super.parse(node, environment));
			node = node.getNext();
        }
        return list;
    }
}
