package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;

import java.io.InputStream;

/**
 * Represents an HTML document renderer capable of consuming documents in MHTML format.
 */
public class MhtmlRenderer extends Renderer<Stream> {
    /**
     * Renders the specified html document to the specified device.
     *
     * @param device    The device that renders the html document.
     * @param timeout   The maximum time to wait for the document to render.
     * @param documents File streams that contain documents in MHTML format.
     */
    @Override
    public void render(IDevice device, l10j timeout, Stream[] documents) {
        render(device, new Configuration(), timeout.l0if(), documents);
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device   The device that renders the html document.
     * @param timeout  The maximum time to wait for the document to render.
     * @param document File stream that contains document in MHTML format.
     */
    @Override
    public void render(IDevice device, l10j timeout, Stream document) {
        render(device, new Configuration(), timeout.l0if(), new Stream[]{document});
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param document      File stream that contains document in MHTML format.
     * @param configuration The configuration under which the document will be loaded.
     */
    public void render(IDevice device, Stream document, Configuration configuration) {
        render(device, document, configuration, l10j.lj.l0if());
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param document      File stream that contains document in MHTML format.
     * @param configuration The configuration under which the document will be loaded.
     */
    public void render(IDevice device, InputStream document, Configuration configuration) {
        render(device, Stream.fromJava(document), configuration);
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param document      File stream that contains document in MHTML format.
     * @param configuration The configuration under which the document will be loaded.
     * @param timeout       The maximum time to wait for the document to render.
     */
    public void render(IDevice device, Stream document, Configuration configuration, l10j timeout) {
        render(device, configuration, timeout.l0if(), new Stream[]{document});
    }

    /**
     * Renders an html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param documents     File streams that contain documents in MHTML format.
     * @param configuration The configuration under which the document will be loaded.
     */
    public void render(IDevice device, Stream[] documents, Configuration configuration) {
        render(device, documents, configuration, l10j.lj.l0if());
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param documents     File streams that contain documents in MHTML format.
     * @param configuration The configuration under which the document will be loaded.
     * @param timeout       The maximum time to wait for the document to render.
     */
    public void render(IDevice device, Stream[] documents, Configuration configuration, l10j timeout) {
        // The caller's array is copied, so the rendering works on its own array.
        Stream[] documentsArray = new Stream[documents.length];
        System.arraycopy(documents, 0, documentsArray, 0, documents.length);
        render(device, configuration, timeout.l0if(), documentsArray);
    }

    private void render(IDevice device, Configuration configuration, l10j timeout, Stream[] documents) {
        // Empty input returns without validating the page setup or flushing the device.
        if (documents.length == 0)
            return;

        validatePageSetup(device.getOptions().getPageSetup());

        com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[] doc_sources =
                new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[documents.length];
        try {
            for (int i = 0; i < documents.length; i++) {
                Stream stream = documents[i];
                // Each stream gets its own handler. The document is created from that handler's lf
                // field.
                final com.belvovio.metadata.internal.c.a.pd.internal.l39p.lf mhtmlMessageHandler =
                        new com.belvovio.metadata.internal.c.a.pd.internal.l39p.lf(stream, null);
                // The handler goes on the configuration's shared network service, not on a
                // per-document context. It is removed before the next stream's handler is added.
                INetworkService networkService = configuration.getService(INetworkService.class);
                networkService.getMessageHandlers().addItem(mhtmlMessageHandler);

                HTMLDocument document = new HTMLDocument(mhtmlMessageHandler.lf,
                        com.belvovio.metadata.internal.c.a.pd.internal.l39p.lf.lI_4.toString(), configuration);
                document.getContext().addService(
                        new com.belvovio.metadata.internal.c.a.pd.internal.l48l.lI(
                                (com.belvovio.metadata.internal.c.a.pd.internal.html.lj) document.getContext()),
                        com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
                // Three wrappers are chained: lt around the document, then l42n.lI, then l42n.lb
                // on the outside. Both wrappers hold the handler, which lives on after it is taken
                // off the network service.
                doc_sources[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lt(document, timeout.l0if());
                doc_sources[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lI(doc_sources[i], mhtmlMessageHandler);
                doc_sources[i] = new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lb(doc_sources[i], mhtmlMessageHandler);
                networkService = configuration.getService(INetworkService.class);
                networkService.getMessageHandlers().removeItem(mhtmlMessageHandler);
            }

            com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf disp =
                    configuration.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf.class);
            disp.lI(this, doc_sources, device, timeout.l0if());
        } finally {
            device.flush();

            // Only the outermost sources are disposed here. The documents are not disposed
            // separately. Null slots are those never reached because an exception stopped the
            // loop.
            for (com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf source : doc_sources) {
                if (source != null) {
                    source.dispose();
                }
            }
        }
    }
}
