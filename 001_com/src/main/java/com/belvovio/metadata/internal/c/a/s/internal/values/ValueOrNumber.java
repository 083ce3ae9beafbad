/*
 * Holds either a number or a converted value. A special operator's name is parsed with NumberType
 * into an int, leaving value null. Any other node is converted through ValueConverter.fromObject,
 * and numericValue stays 0.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.enums.TypedParser;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.types.NumberType;

public class ValueOrNumber extends PdfObjectWrapper
{
    private CssValue value;
    private int numericValue;

    public ValueOrNumber(PdfObject node)
    {
        super(node);
        if (isSpecialOperator())
        {
            numericValue = TypedParser.parse(ByteConverter.typeOf(NumberType.class), getName());
        }
        else
        {
        	value = ValueConverter.fromObject(node);
        }
    }
    
    /**
     * True after the numeric branch, where value is never assigned.
     */
    public final boolean isEmpty() {
    	return value == null;
    }
    
    public final int getNumericValue() {
    	return numericValue;
    }
}
