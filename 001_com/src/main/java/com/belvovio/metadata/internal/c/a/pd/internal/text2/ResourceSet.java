/*
 * Holds a drawing-context rectangle, a list of TextQuoteMap items and a list of integer ids, and
 * accepts visitors. dispose clears the ids, disposes each item, then clears and nulls both lists.
 * The null check on items makes a repeated dispose return early.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ResourceSet implements Disposable {
    private RectangleF2 drawingContext = new RectangleF2();
    private GenericList<TextQuoteMap> items = new GenericList<>();
    private GenericList<Integer> ids = new GenericList<>();

    public GenericList<Integer> getIds() {
        return ids;
    }

    /**
     * Passes the argument's context to attachTo, which copies this object's own drawingContext
     * into that rectangle; the field itself keeps its newly created value.
     */
    public ResourceSet(RectangleF2 value) {
        attachTo(value.getContext());
    }

    public GenericList<TextQuoteMap> getItems() {
        return items;
    }

    public RectangleF2 getDrawingContext() {
        return drawingContext;
    }

    public void attachTo(RectangleF2 value) {
        value.copyFrom(drawingContext);
    }

    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void dispose() {
        if (items == null) {
            return;
        }

        ids.clear();
        ids = null;

        // Iterating as Disposable requires TextQuoteMap to implement it; each item is disposed
        // before the list is cleared.
        for (Disposable current : items) {
            current.dispose();
        }

        items.clear();
        items = null;
    }
}
