/*
 * Renders already-loaded HTML documents to a device by wrapping each in a render source and
 * handing the whole set to a dispatcher service taken from the first document's context. For the
 * duration of the call, each document's context has a fresh l48l.lI registered under the l48if.lI
 * service key; the previous service is saved first and put back afterwards. Overloads taking a
 * single document or a long or String timeout convert their arguments and end in the array method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;

/**
 * Enumerates the html document renderer that is capable of consuming HTML documents.
 */
public class HtmlRenderer extends Renderer<Document> {
    /**
     * Renders the specified set of documents to the specified device.
     *
     * @param device    The device that renders the document(s).
     * @param timeout   The maximum time to wait for the document to render.
     * @param documents The HTML documents to render.
     */
    @Override
    public void render(IDevice device, l10j timeout, Document[] documents) {
        // An empty array renders nothing, and the device is not flushed in that case because the
        // try block is never entered.
        if (documents.length == 0) {
            return;
        }

        validatePageSetup(device.getOptions().getPageSetup());

        com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI[] services =
                new com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI[documents.length];
        com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[] doc_sources =
                new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[documents.length];
        try {
            for (int i = 0; i < documents.length; i++) {
                Document document = documents[i];
                // Saved before it is replaced so the finally block can reinstate the caller's
                // service; index i of services matches index i of documents.
                services[i] = document.getContext().getService(com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                document.getContext().addService(
                        new com.belvovio.metadata.internal.c.a.pd.internal.l48l.lI(
                                (com.belvovio.metadata.internal.c.a.pd.internal.html.lj) document.getContext()),
                        com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                doc_sources[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lt(document, timeout.l0if());
            }

            // Only the first document's context supplies the dispatcher, so all documents go
            // through one call with the same device.
            com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf disp = documents[0].getContext()
                    .getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf.class);
            disp.lI(this, doc_sources, device, timeout.l0if());
        } finally {
            // Runs even if loading or dispatch throws, so the contexts get their original service
            // back before the device is flushed.
            for (int i = 0; i < documents.length; i++) {
                documents[i].getContext().addService(services[i], com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
            }
            device.flush();
        }
    }

    public void render(IDevice device, long timeout, Document[] document) {
        render(device, l10j.lf(timeout), document);
    }

    public void render(IDevice device, String timeout, Document[] document) {
        render(device, l10j.lI(timeout), document);
    }

    @Override
    public void render(IDevice device, l10j timeout, Document document) {
        render(device, timeout, new Document[]{document});
    }

    public void render(IDevice device, long timeout, Document document) {
        render(device, l10j.lf(timeout), document);
    }

    public void render(IDevice device, String timeout, Document document) {
        render(device, l10j.lI(timeout), document);
    }
}
