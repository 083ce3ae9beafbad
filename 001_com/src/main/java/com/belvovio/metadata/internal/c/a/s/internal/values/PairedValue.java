/*
 * Yields two values from one node. An array of value type 2 with one item gives that item for
 * both. A longer array gives items 0 and 1 and ignores the rest. Any other node is converted once
 * and used for both.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.PdfDirectObject;

public class PairedValue extends PdfObjectWrapper
{
    private final CssValue firstValue;
    private final CssValue secondValue;

    public PairedValue(PdfObject node)
    {
        super(node);
        if (node.getValueType() == 2)
        {
            PdfArray array = (PdfArray)node;
            // a single item is used for both values
            if (array.getCount() == 1)
            {
                // Both fields hold the same converted object.
                secondValue = firstValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(0));
            }
            else
            {
                firstValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(0));
                // Items after index 1 are not read.
                secondValue = ValueConverter.fromDirectObject((PdfDirectObject) array.getItem(1));
            }
        }
        else
        {
            // A node that is not an array must be a PdfDirectObject, or this cast throws.
            secondValue = firstValue = ValueConverter.fromDirectObject((PdfDirectObject) node);
        }
    }
}
