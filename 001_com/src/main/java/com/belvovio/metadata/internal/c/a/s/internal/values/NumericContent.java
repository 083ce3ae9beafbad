/*
 * A special operator's name is parsed as IntegerType into numericValue. Any other node sets
 * usesFallback and is wrapped in a CssFallbackValue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.enums.TypedParser;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.types.IntegerType;

public class NumericContent extends PdfObjectWrapper
{
    private int numericValue;
    private CssFallbackValue fallback;
    private boolean usesFallback;

    public NumericContent(PdfObject node)
    {
        super(node);
        if (isSpecialOperator())
        {
            numericValue = TypedParser.parse(ByteConverter.typeOf(IntegerType.class), getName());
        }
        else
        {
            usesFallback = true;
            fallback = new CssFallbackValue(node);
        }
    }

    /**
     * Stays 0 when the fallback branch was taken.
     */
    public final int getNumericValue() {
    	return numericValue;
    }
}
