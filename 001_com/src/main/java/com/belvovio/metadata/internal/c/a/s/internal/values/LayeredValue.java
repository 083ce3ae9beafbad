/*
 * Reads up to four positional parts from an array. Parts 0 and 1 become converted values. Part 2
 * is a converted number if it is numeric, or else a color. Part 3 is a color. NONE at any position
 * sets isNone and stops the scan, keeping the parts read before it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemIterator;
import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfToken;
import com.belvovio.metadata.internal.c.a.s.internal.objects.NumericObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.RealObject;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueBox;

public class LayeredValue extends PdfObjectWrapper
{
    private CssValue firstValue;
    private CssValue secondValue;
    private CssValue thirdValue;
    /**
     * Starts as an empty box, so an absent color can be told apart from a set one.
     */
    private ValueBox<ArgbColor> layerValues = new ValueBox<ArgbColor>();
    private boolean isNone;

    public LayeredValue(PdfObject node)
    {
        super(node);
        ItemIterator iterator = ((PdfArray)node).getIterator();
        // Counts the items read. Items past position 3 are still iterated but ignored.
        int index = 0;
        // each part is read from the iterator once and then checked
        while (iterator.hasNext())
        {
            Object current = iterator.next();
            if (current == PdfObjectTypes.Predefined.NONE)
            {
            	isNone = true;
                break;
            }
            switch (index)
            {
                case 0:
                	firstValue = ValueConverter.fromObject((PdfObject) current);
                    break;
                case 1:
                	secondValue = ValueConverter.fromObject((PdfObject) current);
                    break;
                case 2:
                    // For [a, b, 2, red], part 2 fills thirdValue and part 3 sets the color. For
                    // [a, b, red], the color is set here and thirdValue stays null. A fourth item
                    // would then overwrite that color.
                    if (ByteConverter.isInstance(current, NumericObject.class) || ByteConverter.isInstance(current, RealObject.class))
                    {
                    	thirdValue = ValueConverter.fromObject((PdfObject) current);
                    }
                    else
                    {
                    	layerValues = new ValueBox<ArgbColor>(((PdfToken) current).getTypeReference().getColor().copy());
                    }
                    break;
                case 3:
                	layerValues = new ValueBox<ArgbColor>(((PdfToken) current).getTypeReference().getColor().copy());
                    break;
            }
            index++;
        }
    }
}
