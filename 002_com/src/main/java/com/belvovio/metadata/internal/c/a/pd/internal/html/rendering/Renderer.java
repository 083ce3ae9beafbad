/*
 * Base for renderers over a document type that funnels every overload into the abstract array form
 * with a copied l10j timeout; int timeouts go through l10j.lb, and a missing timeout falls back to
 * a copy of l10j.lj.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.l39j.lv;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;

public abstract class Renderer<TDocument> extends l0n {
    private static final Object SyncObject = new Object();

    public void render(IDevice device, TDocument document) {
        render(device, document, l10j.lj.l0if());
    }

    /**
     * The document must be non-null because its runtime class sets the array's type. Only this
     * single-document path takes the lock, which is static and so shared by all renderer
     * instances.
     */
    public void render(IDevice device, TDocument document, l10j timeout) {
        // Single-element array of the document's runtime type, passed on as TDocument[]
        Object[] temp = lv.lI(document.getClass(), 1);
        temp[0] = document;

        synchronized (SyncObject) {
            render(device, timeout != null ? timeout.l0if() : l10j.lj.l0if(), (TDocument[]) temp);
        }
    }

    public void render(IDevice device, TDocument document, int timeout) {
        render(device, document, l10j.lb(timeout).l0if());
    }

    public void render(IDevice device, TDocument[] documents) {
        render(device, l10j.lj.l0if(), documents);
    }

    public void render(IDevice device, int timeout, TDocument[] documents) {
        render(device, l10j.lb(timeout).l0if(), documents);
    }

    public abstract void render(IDevice device, l10j timeout, TDocument[] documents);

    public abstract void render(IDevice device, l10j timeout, TDocument document);
}
