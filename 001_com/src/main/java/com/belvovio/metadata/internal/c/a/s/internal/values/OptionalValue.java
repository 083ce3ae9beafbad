/*
 * Stores an INHERIT node as a flag and leaves value null. Any other node is converted through
 * ValueConverter.fromObject.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObjectTypes;

public class OptionalValue extends PdfObjectWrapper
{
    private CssValue value;
    private boolean isInherit;

    public OptionalValue(PdfObject node)
    {
        super(node);
        if (PdfObjectTypes.Predefined.INHERIT == node)
        {
        	isInherit = true;
        }
        else
        {
        	value = ValueConverter.fromObject(node);
        }
    }
}
