/*
 * Parses a CSS value into four CssFormats measures plus a flag. List items are collected in order,
 * except the fill keyword, which sets flagged instead of taking a slot; a non-list value becomes
 * the only component. padToFour then repeats earlier components into empty slots. Each slot is
 * cast to StyleValue and converted by LengthValue.fromCode. setFlagged can change the flag
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.style.StyleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class MeasureSet extends FillBase {
    public static MeasureSet create(CssValue value){
        return new MeasureSet(value);
    }
    private MeasureSet(CssValue value) {
        super(value);
        ElementList<CssValue> components = new ObjectList<CssValue>();
        if(value.getType() == 2) {
            Iterator iterator = ((CssValueList) value).iterator();
            try {
                while (iterator.hasNext()) {
                    CssValue item = (CssValue) iterator.next();
                    // This is an identity comparison, so only the shared fill constant matches,
                    // and it may appear anywhere in the list. For example, the list "10% fill"
                    // leaves one component, 10%, sets flagged to true, and then puts 10% in all
                    // four slots.
                    if (item == CssValues.Colors.fill) {
                        flagged = true;
                    }
                    else {
                        components.addItem(item);
                    }
                }
            } finally {
                // The iterator is disposed when it implements Disposable, even if collecting
                // throws.
                if (ValueConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        else {
            // A non-list value is not checked against fill, so a lone fill keyword becomes a
            // component and leaves flagged false.
            components.addItem(value);
        }

        components = padToFour(components);

        first = LengthValue.fromCode((StyleValue) components.get_Item(0));
        second = LengthValue.fromCode((StyleValue) components.get_Item(1));
        third = LengthValue.fromCode((StyleValue) components.get_Item(2));
        fourth = LengthValue.fromCode((StyleValue) components.get_Item(3));
    }

    /**
     * With three items, item 1 is repeated in slot 3. Two items a and b give a b a b, and one item
     * fills all four slots. Any other count returns the copied slots unchanged.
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

    private final CssFormats first;

    public CssFormats getFirst() {
        return first;
    }

    private final CssFormats second;

    public CssFormats getSecond() {
        return second;
    }

    private final CssFormats third;

    public CssFormats getThird() {
        return third;
    }

    private final CssFormats fourth;

    public CssFormats getFourth() {
        return fourth;
    }

    /**
     * The flag defaults to false and is written only by the constructor and setFlagged.
     */
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean value) {
        flagged = value;
    }
}
