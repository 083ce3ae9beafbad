/*
 * Turns one CSS value into either a pair of positions or a start or end marker flag. The
 * constructor takes one of three routes: a composite style only sets a marker, a list fills the
 * pair from its first one or two items, and any other value supplies both positions at once.
 * Nothing changes after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class BlendPair extends FillBase {
    private Position first;
    private Position second;
    private boolean startMarker;
    private boolean endMarker;

    public static BlendPair create(CssValue value){
        return new BlendPair(value);
    }
    private BlendPair(CssValue value) {
        super(value);
        // A composite style other than cover or contain leaves both markers false and both
        // positions null.
        if (isCompositeStyle()) {
            if (CssValues.Colors.cover == value)
                startMarker = true;
            else if (CssValues.Colors.contain == value)
                endMarker = true;
        } else if (getSource().getType() == 2) {
            CssValueList list = (CssValueList) value;
            if (list.getCount() == 1) {
                first = Position.create(list.getItem(0));
                // A one-item list gets auto as its second position; for example, a list holding
                // only 10px yields 10px and auto.
                second = Position.create(CssValues.Colors.auto);
            } else {
                first = Position.create(list.getItem(0));
                second = Position.create(list.getItem(1));
            }
        } else {
            // Both fields point to the same Position instance.
            first = second = Position.create(value);
        }
    }

    public Position getFirst() {
        return first;
    }

    public Position getSecond() {
        return second;
    }

    public boolean isStartMarker() {
        return startMarker;
    }

    public boolean isEndMarker() {
        return endMarker;
    }
}
