/*
 * Splits one node into two values and exposes them through getters. An array of value type 2 with
 * one item gives that item for both values. A longer array gives items 0 and 1 and ignores the
 * rest. Any other node is converted once and used for both.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfDirectObject;

public class PairedValueAccessor extends PdfObjectWrapper
{
    private CssValue firstValue;
    private CssValue secondValue;

    public PairedValueAccessor(PdfObject node)
    {
        super(node);
        if (node.getValueType() == 2)
        {
            PdfArray array = (PdfArray)node;
            // a single item is used for both values
            if (array.getCount() == 1)
            {
                // Both fields point at the same converted object, so the two getters return the
                // same instance.
                secondValue = firstValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(0));
            }
            else
            {
                firstValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(0));
                secondValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(1));
            }
        }
        else
        {
            // A node that is not an array must be a PdfDirectObject, or this cast throws.
            secondValue = firstValue = ValueConverter.fromDirectObject((PdfDirectObject) node);
        }
    }
    
    public final CssValue getFirstValue() {
	    	return firstValue;
	}

	public final CssValue getSecondValue() {
		return secondValue;
	}
}
