/*
 * Parses a box-shadow value list into a list of shadow records in a single pass over its tokens. A
 * NONE keyword marks the whole value as closed and stops parsing. A comma finishes the current
 * shadow and starts a new one. INSET and number-node tokens set the flag and color, and every
 * other token fills the next length slot. The trailing shadow is added after the loop, and the
 * iterator is disposed when it supports that.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.lang.Operators;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.layout.Dimension;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.nodes.NumberNode;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValues;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.ported.css.system.collections.Generic.List;

import java.util.Iterator;

public class BoxShadowList extends ValueBase {
    private IGenericList<BoxShadow> shadows = new List<>();
    private boolean closed;

    private BoxShadowList(CssValue value) {
        super(value);
        // The value must be a CssValueList; any other node makes this cast throw
        // ClassCastException.
        CssValueList list = (CssValueList)value;
        BoxShadow item = new BoxShadow();
        // i counts only length tokens within the current shadow, so inset or a color between
        // lengths does not shift the slots.
        int i = 0;
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                CssValue val = (CssValue)iterator.next();
                // Returning here skips the add after the loop, so a none value keeps only shadows
                // already finished by earlier commas. The finally block still disposes the
                // iterator.
                if (val == CssValues.CssKeywords.NONE) {
                    closed = true;
                    return;
                }

                if (val == CssValues.CssKeywords.COMMA) {
                    shadows.addItem(item);
                    // A fresh BoxShadow starts with null lengths, no color and inset false, so
                    // nothing leaks from the previous shadow.
                    item = new BoxShadow();
                    i = 0;
                    continue;
                }

                if (val == CssValues.CssKeywords.INSET) {
                    item.setInset(true);
                    continue;
                }

                // A number node is taken as the color; if one shadow has several, the last one
                // wins.
                if (Operators.is(val, NumberNode.class)) {
                    item.setColor(SimpleValue.parse(val));
                    continue;
                }

                // lengths are taken in order: x offset, y offset, blur, spread
                if (i == 0) {
                    item.setOffsetX(ValueFactory.create(val));
                }
                else if (i == 1) {
                    item.setOffsetY(ValueFactory.create(val));
                }
                else if (i == 2) {
                    item.setBlurRadius(ValueFactory.create(val));
                }
                else if (i == 3) {
                    item.setSpreadRadius(ValueFactory.create(val));
                }
                // i keeps growing past 3, so a fifth or later length is counted but dropped. For
                // example, 2px 3px 4px 5px 6px gives offsetX 2px, offsetY 3px, blur 4px and spread
                // 5px, and ignores 6px.
                i++;
            }
        }
        finally {
            // Disposal runs only when the iterator implements Disposable, and it happens on both
            // the normal and the early-return path.
            if (Operators.as(iterator, Disposable.class) != null) {
                ((Disposable)iterator).dispose();
            }
        }
        // Adds the last shadow, which has no comma after it. An empty list still yields one shadow
        // whose fields are all null.
        shadows.addItem(item);
    }

    public static BoxShadowList parse(CssValue value) {
        return new BoxShadowList(value);
    }

    public boolean isClosed() {
        return closed;
    }

    public IGenericList<BoxShadow> getShadows() {
        return shadows;
    }

    /**
     * One shadow's parts. The setters are package-private, so only code in this package fills it.
     * Any slot the tokens never reached stays null.
     */
    public static class BoxShadow {
        private Dimension offsetX;
        private Dimension offsetY;
        private Dimension blurRadius;
        private Dimension spreadRadius;
        private SimpleValue color;
        private boolean inset;

        public Dimension getOffsetX() {
            return offsetX;
        }

        void setOffsetX(Dimension value) {
            offsetX = value;
        }

        public Dimension getOffsetY() {
            return offsetY;
        }

        void setOffsetY(Dimension value) {
            offsetY = value;
        }

        public Dimension getBlurRadius() {
            return blurRadius;
        }

        void setBlurRadius(Dimension value) {
            blurRadius = value;
        }

        public Dimension getSpreadRadius() {
            return spreadRadius;
        }

        void setSpreadRadius(Dimension value) {
            spreadRadius = value;
        }

        public SimpleValue getColor() {
            return color;
        }

        void setColor(SimpleValue value) {
            color = value;
        }

        public boolean isInset() {
            return inset;
        }

        void setInset(boolean value) {
            inset = value;
        }
    }
}
