/*
 * Reads border-spacing as one or two non-negative values, one per token, and stores them in a
 * CssValueList. The property is inherited and defaults to a list holding a single scalarZero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.CssErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;

/// Object model handler for property "border-spacing"
public class BorderSpacingProperty extends CssInheritedProperty {
    
    @Override
    public String getName() {
        return "border-spacing";
    }


    @Override
    public CodeType getKind() {
        return CodeType.BORDER_SPACING;
    }
    
    /// <summary>
    /// Gets a value indicating whether the property is inheritable.
    /// </summary>
    @Override
    public boolean isInheritable() {
        return true;
    }
    
    @Override
    public CssValue getDefaultValue() {
    	// A new list is built on each call, and it keeps just one element: the doubling of a
    	// single value happens only in readValue.
    	CssValueList defaultValue = new CssValueList();
    	defaultValue.add(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.scalarZero);
        return defaultValue;
    }

	@Override
	public CssValue readValue(CssToken token, StyleResolver styleResolver)
	{
	    ObjectList<CssValue> items = new ObjectList<CssValue>();

	    // Assumes a non-null first token; each pass reads one token through the inherited reader
	    // and then moves to the next until the chain ends.
	    do
	    {
	        CssValue value = super.readValue(token, styleResolver);
	        CssPrimitiveValue cssValue = TypeCast.tryCast(value, CssPrimitiveValue.class);
	        if (cssValue != null)
	        {
	            // Only CssIntLength and CssLength values are tested for a negative amount,
	            // measured in their own unit; any other value passes through unchecked.
	            if ((TypeCast.isInstanceOf(cssValue, CssIntLength.class) || TypeCast.isInstanceOf(cssValue, CssLength.class))
	                && (cssValue.getFloatValue(cssValue.getUnitType()) < 0.0f))
	            {
	                throw CssErrors.createInvalidValueException(cssValue.getText());
	            }
	        }

	        items.addItem(value);
	        token = token.getNext();
	        
	    } while (token != null);

	    // A single value applies to both directions.
	    if (items.size() == 1)
	    {
	        // The same value object is added twice, so both entries refer to one instance.
	        items.addItem(items.get_Item(0));
	    }
	    
	    // Three or more values fail here and the exception names the third item: "1px 2px 3px"
	    // fails on 3px, "2px" was already doubled to [2px, 2px] above, and "2px 3px" passes as two
	    // items.
	    if (items.size() > 2)
	    {
	        throw createException(items.get_Item(2).toString());
	    }

	    return new CssValueList(items);
	}
}
