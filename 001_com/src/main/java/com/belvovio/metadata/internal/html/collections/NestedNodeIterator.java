/*
 * Flattens layout boxes across a list of layout items. Each non-null item from the outer iterator
 * is laid out with the device, and its boxes are walked by an inner iterator until it runs dry. At
 * construction, a delegate fetched from DelegateRegistry receives the renderer, the document and a
 * shared state tuple. hasNext treats that tuple's second item as a countdown.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.pdf.html.rendering.RendererBase;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.DelegateRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.EditableTuple;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Func4;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

public class NestedNodeIterator implements IEnumerator2 {
    /**
     * Item2 is the remaining count checked by hasNext; starting at -1, decrements only move it
     * further from zero, so it ends iteration only if set to a non-negative value.
     */
    private final EditableTuple<Boolean, Integer> state = new EditableTuple<>(false, -1);
    private final IEnumerator2<LayoutItem> outerIterator;
    private final IDevice renderContext;
    private IEnumerator2<LayoutBox> innerIterator;

    public NestedNodeIterator(RendererBase rendererBase, HtmlDocument htmlDocument, FontFaceList<LayoutItem> items, IDevice context) {
        // The disposable the delegate returns is disposed in the finally block as soon as the
        // fields are set, even if iterator() throws.
        Disposable disposable = (Disposable) ((Func4)
                DelegateRegistry.lookup("Func4<RendererBase, Document, EditableTuple<Boolean,Integer>, IDisposable>")
        ).invoke(rendererBase, htmlDocument, state);
        try {
            renderContext = context;
            outerIterator = items.iterator();
        } finally {
            if (disposable != null)
                disposable.dispose();
        }
    }

    /**
     * Returns null before any inner iterator exists, such as right after construction or reset.
     */
    public LayoutBox nextItem() {
        if (innerIterator == null)
            return null;

        return innerIterator.next();
    }

    @Override
    public void dispose() {
        if (innerIterator != null)
            innerIterator.dispose();

        outerIterator.dispose();
    }

    @Override
    public void reset() {
        outerIterator.reset();
        innerIterator = null;
    }

    @Override
    public boolean hasNext() {
        if (state.getItem2() == 0)
            return false;

        state.setItem2(state.getItem2() - 1);
        return advance();
    }

    /**
     * Stays on the current inner iterator while it has items, otherwise builds one from the next
     * non-null outer item and recurses; returns false once the outer items run out.
     */
    private boolean advance() {
        if (innerIterator != null) {
            if (innerIterator.hasNext())
                return true;
        }

        while (outerIterator.hasNext()) {
            if (outerIterator.next() != null) {
                innerIterator = outerIterator.next().layout(renderContext).iterator();

                return advance();
            }
        }

        return false;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextItem();
    }
}
