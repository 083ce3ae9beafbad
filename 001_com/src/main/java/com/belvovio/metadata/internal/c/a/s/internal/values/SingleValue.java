/*
 * Converts the node once. isSet and getValue both read that converter.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;

public class SingleValue extends PdfObjectWrapper
{
    private final ValueConverter value;

    public SingleValue(PdfObject node)
    {
        super(node);
        value = ValueConverter.fromObject(node);
    }
    
    public final boolean isSet() {
    	// Delegates to the converter's hasValue.
    	return value.hasValue();
    }
    
    public final CssValue getValue() {
    	return value;
    }
}
