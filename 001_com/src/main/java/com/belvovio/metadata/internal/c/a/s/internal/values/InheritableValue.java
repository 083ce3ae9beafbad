/*
 * Stores an INHERIT node as a flag with no value. Any other node is converted through
 * ValueConverter.fromObject.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObjectTypes;

public class InheritableValue extends PdfObjectWrapper
{
    private ValueConverter value;
    private boolean isInherit;

    public InheritableValue(PdfObject node)
    {
        super(node);
        if (node == PdfObjectTypes.Predefined.INHERIT)
        {
        	isInherit = true;
        }
        else
        {
        	value = ValueConverter.fromObject(node);
        }
    }
}
