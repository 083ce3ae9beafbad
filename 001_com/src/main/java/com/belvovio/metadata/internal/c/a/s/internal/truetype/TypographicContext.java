/*
 * Keeps an ordered list of glyphs and notifies listeners about changes. addItem appends a glyph
 * and then calls every handler in changeHandlers with a GlyphEventArgs for it. clear empties the
 * list and then calls every handler in resetHandlers. The handler lists are public fields, and
 * setting one to null turns its notifications off rather than causing a failure.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.vendor.shared.runtime.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.interop.Operators;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.Disposable;

import java.util.Iterator;

public class TypographicContext {
    private GenericList<Glyph> items = new GenericList<>();
    public ItemAddedHandlers changeHandlers;
    public ResetHandlers resetHandlers;
    public StateStore stateStore;

    public TypographicContext() {
        this.changeHandlers = new ItemAddedHandlers();
        this.stateStore = new StateStore();
        this.resetHandlers = new ResetHandlers();
    }

    /**
     * Duplicates are kept. Handlers run after the glyph is stored, so they already see it in the
     * count.
     */
    public final void addItem(Glyph glyph) {
        this.items.addItem(glyph);
        onItemAdded(glyph);
    }

    public final void clear() {
        this.items.clear();
        onCleared();
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Scans linearly with equals on each stored glyph, so the cost grows with the count. The
     * iterator is disposed however the loop ends.
     */
    public final boolean contains(Glyph glyph) {
        Iterator it = this.items.getIterator();
        try {
            while (it.hasNext()) {
                if (((Glyph) it.next()).equals(glyph)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (Operators.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    public final GenericIterator<Glyph> iterateItems() {
        return this.items.getIterator();
    }

    private void onItemAdded(Glyph glyph) {
        if (this.changeHandlers != null) {
            for (int i = 0; i < this.changeHandlers.getCount(); i++) {
                this.changeHandlers.get(i).invoke(this, new GlyphEventArgs(glyph));
            }
        }
    }

    private void onCleared() {
        if (this.resetHandlers != null) {
            for (int i = 0; i < this.resetHandlers.getCount(); i++) {
                this.resetHandlers.get(i).handleEvent(this);
            }
        }
    }
}
