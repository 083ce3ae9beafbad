/*
 * Expands a CSS value of one to four components into four parsed lengths. The constructor collects
 * the components from a list value, or takes a non-list value as the only component. It then pads
 * them to four slots with padToFour and parses each slot, in slot order, into its own final field.
 * Those fields are the only state, and the getters read them back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class DimensionSet extends FillBase {
    public static DimensionSet create(CssValue value){
        return new DimensionSet(value);
    }
    private DimensionSet(CssValue value) {
        super(value);
        ElementList<CssValue> components = new ObjectList<CssValue>();
        if(value.getType() == 2) {
            // Every item of the list is collected in order. The finally block disposes the
            // iterator when it implements Disposable, even if collecting throws.
            Iterator iterator = ((CssValueList) value).iterator();
            try {
                while (iterator.hasNext()) {
                    components.addItem((CssValue) iterator.next());
                }
            } finally {
                if (ValueConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else {
            components.addItem(value);
        }

        // From here on, the components are indexed 0 to 3.
        components = padToFour(components);

        first = LengthValue.parse(components.get_Item(0));
        second = LengthValue.parse(components.get_Item(1));
        third = LengthValue.parse(components.get_Item(2));
        fourth = LengthValue.parse(components.get_Item(3));
    }

    /**
     * Empty slots copy earlier components. With three items, item 1 is repeated in slot 3. Two
     * items a and b give a b a b, and one item fills all four slots. A count that matches no case,
     * such as four, returns the copied slots unchanged.
     */
    private static ElementList<CssValue> padToFour(ElementList<CssValue> components) {
        int count = components.size();
        CssValue[] slots = new CssValue[4];
        components.copyToTArray(slots, 0);

        switch (count) {
            default:
                return SystemArray.asList(slots);
            case 3:
                slots[3] = components.get_Item(1);
                break;
            case 2:
                slots[2] = components.get_Item(0);
                slots[3] = components.get_Item(1);
                break;
            case 1:
                slots[1] =
                        slots[2] =
                                slots[3] =
                                        components.get_Item(0);
                break;
        }
        return SystemArray.asList(slots);
    }

    private final LengthValue first;

    public LengthValue getFirst() {
        return first;
    }

    private final LengthValue second;

    public LengthValue getSecond() {
        return second;
    }

    private final LengthValue third;

    public LengthValue getThird() {
        return third;
    }

    private final LengthValue fourth;

    public LengthValue getFourth() {
        return fourth;
    }
}
