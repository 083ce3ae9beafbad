/*
 * Reads a CSS value into a list of lengths, or marks it as none. A single value either matches the
 * shared none constant, which leaves the list empty, or is parsed as one length. A collection is
 * parsed item by item, in order. Since the list is also empty for none, isNone is what tells the
 * two apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ValueListProperty extends FillBase {
    private boolean none;
    private ElementList<LengthValue> values = new ObjectList<LengthValue>();

    private ValueListProperty(CssValue source) {
        super(source);
        if (!isCollection()) {
            // This compares references with the shared constant, and any other single value is
            // parsed as a length.
            if (CssValues.Colors.none == source) {
                this.none = true;
            } else {
                this.values.addItem(LengthValue.parse(source));
            }
        } else {
            // The collection check above selects this branch, so the source is expected to be a
            // list here.
            CssValueList list = ValueConverter.tryCast(source, CssValueList.class);

            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    CssValue value = (CssValue) iterator.next();
                    this.values.addItem(LengthValue.parse(value));
                }
            } finally {
                // The iterator is released even if parsing an item throws.
                if (ValueConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public static ValueListProperty of(CssValue source) {
        return new ValueListProperty(source);
    }

    public boolean isNone() {
        return this.none;
    }

    public ElementList<LengthValue> getValues() {
        return this.values;
    }
}
