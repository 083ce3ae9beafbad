/*
 * Provides the public entry points for rendering one or more documents of type TDocument onto an
 * IDevice. The convenience overloads supply Limit.DEFAULT or build a Limit from an int, call
 * copy() on it, and pass it on to the abstract renderDocuments that each subclass implements.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.pdf.internal.interop.ArrayFactory;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Limit;

@SuppressWarnings("unchecked")
public abstract class DocumentRendererBase<TDocument> extends RendererBase {
    public void renderDocument(IDevice device, TDocument document) {
        renderDocument(device, document, Limit.DEFAULT.copy());
    }

    public void renderDocument(IDevice device, TDocument document, Limit limit) {
        // Generic arrays cannot be created directly, so a one-element array is built from the
        // document's runtime class; a null document fails here at getClass.
        TDocument[] docs = (TDocument[]) ArrayFactory.createArray(document.getClass(), 1);
        docs[0] = document;
        // only one document is rendered at a time across all renderers
        synchronized (DocumentRendererBase.class) {
            renderDocuments(device, limit.copy(), docs);
        }
    }

    public void renderDocument(IDevice device, TDocument document, int limit) {
        renderDocument(device, document, Limit.of(limit).copy());
    }

    public void renderDocuments(IDevice device, TDocument[] documents) {
        renderDocuments(device, Limit.DEFAULT.copy(), documents);
    }

    public void renderDocuments(IDevice device, int limit, TDocument[] documents) {
        renderDocuments(device, Limit.of(limit).copy(), documents);
    }

    public abstract void renderDocuments(IDevice device, Limit limit, TDocument[] documents);

    public abstract void renderDocument(IDevice device, Limit limit, TDocument document);
}
