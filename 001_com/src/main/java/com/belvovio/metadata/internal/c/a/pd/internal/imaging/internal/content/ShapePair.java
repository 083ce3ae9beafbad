/*
 * Converts a CSS value into two OptionSet117 settings. The OptionSet117 handler from
 * HandlerRegistry converts the text of each item. A list of two or more items feeds items 0 and 1,
 * while a one-item list or a non-list value gives both fields the same converted object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet117;

public class ShapePair extends FillBase {
    /**
     * The factory is package-private, so only code in this package creates a ShapePair.
     */
    static ShapePair create(CssValue value){
        return new ShapePair(value);
    }
    private ShapePair(CssValue value) {
        super(value);
        TypeConverter converter = HandlerRegistry.findHandler(OptionSet117.class);
        if (value.getType() == 2) {
            CssValueList list = (CssValueList) value;
            // Each list item must be a CssTypedValue, and any items after the second are ignored.
            if (list.getCount() == 1)
                second = first = (OptionSet117) converter.convert(
                        ((CssTypedValue) list.getItem(0)).getValueText());
            else {
                first = (OptionSet117) converter.convert(
                        ((CssTypedValue) list.getItem(0)).getValueText());
                second = (OptionSet117) converter.convert(
                        ((CssTypedValue) list.getItem(1)).getValueText());
            }
        } else
            second = first = (OptionSet117) converter.convert(
                    ((CssTypedValue) value).getValueText());
    }

    private final OptionSet117 first;

    public OptionSet117 getFirst() {
        return first;
    }

    private final OptionSet117 second;

    public OptionSet117 getSecond() {
        return second;
    }
}
