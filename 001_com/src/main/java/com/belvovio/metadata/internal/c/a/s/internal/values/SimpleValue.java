/*
 * Converts the node once through ValueConverter.fromObject and keeps the result.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;

public class SimpleValue extends PdfObjectWrapper
{
    private final ValueConverter value;

    public SimpleValue(PdfObject node)
    {
        super(node);
        value = ValueConverter.fromObject(node);
    }
}
