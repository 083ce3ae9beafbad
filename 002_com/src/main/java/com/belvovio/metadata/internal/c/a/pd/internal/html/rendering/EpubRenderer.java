package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.lj;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l7k;

import java.util.Iterator;

/**
 * Enumerates the html document renderer that is capable of consuming documents in EPUB format.
 */
public class EpubRenderer extends Renderer<Stream> {
    // <summary>
    // Contains valid media types.
    // </summary>
    private static final com.belvovio.metadata.internal.c.a.pd.internal.l196j.lh mediaTypeMap =
            new com.belvovio.metadata.internal.c.a.pd.internal.l196j.lh("application/xhtml+xml", "image/svg+xml");

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device    The device that renders the html document.
     * @param timeout   The maximum time to wait for the document to render.
     * @param documents File stream that contains document in EPUB format.
     */
    @Override
    public void render(IDevice device, l10j timeout, Stream... documents) {
        // Each call gets a fresh default Configuration, so no settings carry over between calls.
        render(device, new Configuration(), timeout.l0if(), documents);
    }

    /**
     * Not supported; always throws.
     *
     * @param device   The device that renders the html document.
     * @param timeout  The maximum time to wait for the document to render.
     * @param document File stream that contains document in EPUB format.
     */
    @Override
    public void render(IDevice device, l10j timeout, Stream document) {
        throw new l7k();
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param document      File stream that contains document in EPUB format.
     * @param configuration The configuration under which the document will be loaded.
     */
    public final void render(IDevice device, Stream document, Configuration configuration) {
        render(device, document, configuration, l10j.lj.l0if());
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param document      File stream that contains document in EPUB format.
     * @param configuration The configuration under which the document will be loaded.
     * @param timeout       The maximum time to wait for the document to render.
     */
    public final void render(IDevice device, Stream document, Configuration configuration, l10j timeout) {
        render(device, configuration, timeout.l0if(), document);
    }

    /**
     * Renders an html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param documents     File streams that contain documents in EPUB format.
     * @param configuration The configuration under which the document will be loaded.
     */
    public final void render(IDevice device, IGenericList<Stream> documents, Configuration configuration) {
        render(device, documents, configuration, l10j.lj.l0if());
    }

    /**
     * Renders the specified html document to the specified device.
     *
     * @param device        The device that renders the html document.
     * @param documents     File streams that contain documents in EPUB format.
     * @param configuration The configuration under which the document will be loaded.
     * @param timeout       The maximum time to wait for the document to render.
     */
    public final void render(IDevice device, IGenericList<Stream> documents, Configuration configuration,
                             l10j timeout) {
        // The list is copied into an array because the shared private overload takes the streams
        // as an array.
        Stream[] documentsArray = new Stream[documents.size()];
        documents.copyToTArray(documentsArray, 0);

        render(device, configuration, timeout.l0if(), documentsArray);
    }

    private void render(IDevice device, Configuration configuration, l10j timeout, Stream... documents) {
        // Empty input returns before the page setup is checked, and the device is never flushed.
        if (documents.length == 0) {
            return;
        }

        validatePageSetup(device.getOptions().getPageSetup());
        // Content sources from every package go into one list, in input order, and are rendered
        // together in a single dispatch call.
        l0t<com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf> sources = new l0t<>();
        Document[] htmlDocuments = new Document[documents.length];
        try {
            for (int i = 0; i < documents.length; i++) {
                // Each EPUB stream gets its own host document and browsing context, so message
                // handlers added for one package stay in that context only.
                htmlDocuments[i] = new HTMLDocument(l10l.lI, l10l.lI, configuration);
                lj browsingContext = htmlDocuments[i].getBrowsingContext();
                Stream stream = documents[i];
                com.belvovio.metadata.internal.c.a.pd.internal.l38y.lt ocfPackage =
                        new com.belvovio.metadata.internal.c.a.pd.internal.l38y.lt();
                // The handler is registered before the package is read and its documents are
                // requested. It is in the handler list for all of those requests.
                le messageHandler = new le(ocfPackage);
                browsingContext.getService(INetworkService.class).getMessageHandlers().addItem(messageHandler);
                ocfPackage.lI(stream, browsingContext);
                int sourcesBefore = sources.size();
                addDocumentSources(browsingContext, ocfPackage, sources, messageHandler, timeout.l0if());

                // Only the first navigation entry found in the package is used. If there is none,
                // or this package added no source, this step is skipped.
                com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI navElement = getNavElement(ocfPackage);
                if (navElement != null && sources.size() > sourcesBefore) {
                    ResponseMessage message = browsingContext.getNetwork().send(new RequestMessage(navElement.lf()));
                    try {
                        Document navDocument = browsingContext.lf().lI(message);
                        try {
                            if (navDocument.getDocumentElement() != null) {
                                // The navigation document is attached to the last source this
                                // package added. That is the last content document taken from the
                                // sources list.
                                Document previousDocument = sources.get_Item(sources.size() - 1).lI();
                                Element headNode = previousDocument.querySelector("head");
                                // A head element is created when missing, so the template always
                                // has a parent in the content document.
                                if (headNode == null) {
                                    headNode = previousDocument.createElementNS(
                                            com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lI, "head");
                                    previousDocument.getDocumentElement().appendChild(headNode);
                                }

                                HTMLTemplateElement template = (HTMLTemplateElement)
                                        previousDocument.createElementNS(
                                                com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.le.lI, "template");
                                // The nav root element is moved into the template's content, so it
                                // outlives the nav document, which is disposed below.
                                template.getContent().appendChild(navDocument.getDocumentElement());
                                // Keeps the nav document's base URI on the template, since it
                                // cannot be read from the nav document once that is disposed.
                                template.setAttribute("BaseUrl", navDocument.getBaseURI());
                                headNode.appendChild(template);
                            }
                        } finally {
                            // The nav document is disposed first, then the response message it was
                            // read from.
                            if (navDocument != null) {
                                navDocument.dispose();
                            }
                        }
                    } finally {
                        if (message != null) {
                            message.dispose();
                        }
                    }
                }

                // The handler is taken off the context once this package's sources are built. The
                // first and last wrapped sources still hold it.
                browsingContext.getService(INetworkService.class).getMessageHandlers().removeItem(messageHandler);
            }

            // The dispatcher comes from the configuration shared by all packages, not from any one
            // document's context.
            com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf disp =
                    configuration.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lf.class);

            l10j timeout1 = timeout.l0if();
            disp.lI(this,
                    (com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[]) sources.toArray(
                            new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf[0]),
                    device, timeout1);
        } finally {
            // Runs even if loading or rendering throws. The device is flushed first, then the
            // sources, then the host documents they were loaded in.
            device.flush();
            Iterator iterator = sources.iterator();
            try {
                while (iterator.hasNext()) {
                    ((com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf) iterator.next()).dispose();
                }
            } finally {
                // The iterator is disposed only when it is an l5f.
                if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                    ((l5f) iterator).dispose();
                }
            }

            for (Document document : htmlDocuments) {
                // Slots stay null for documents that were never created because an exception
                // stopped the loop.
                if (document != null) {
                    document.dispose();
                }
            }
        }
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI getNavElement(
            com.belvovio.metadata.internal.c.a.pd.internal.l38y.lt ocfPackage) {
        // Returns the first non-null lb.lI found over ocfPackage.lf(), or null when no entry has
        // one.
        Iterator iterator = ocfPackage.lf().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI navElement =
                        ((com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb) iterator.next()).ld();
                if (navElement != null) {
                    return navElement;
                }
            }

            return null;
        } finally {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }

    private void addDocumentSources(lj context, com.belvovio.metadata.internal.c.a.pd.internal.l38y.lt ocfPackage,
                                    l0t<com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf> documentSources,
                                    MessageHandler messageHandler, l10j timeout) {
        // Collected in a separate list, so the wrapping below touches only this package's first
        // and last sources, not those of earlier packages.
        l0t<com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf> temp = new l0t<>();

        Iterator iterator = ocfPackage.lf().iterator();
        try {
            while (iterator.hasNext()) {
                for (com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI link
                        : ((com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb) iterator.next()).lu()) {
                    String mediaType = l10l.lI(link.lj(), com.belvovio.metadata.internal.c.a.pd.internal.l156p.lh.lt());
                    // The cases follow the order of mediaTypeMap's entries: 0 for
                    // application/xhtml+xml and 1 for image/svg+xml. Links of any other media type
                    // add no source.
                    switch (mediaTypeMap.lI(mediaType)) {
                        case 0:
                            temp.addItem(convertXHTML(link, context, timeout.l0if()));
                            break;
                        case 1:
                            temp.addItem(convertSVG(link, context));
                            break;
                        default:
                            break;
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }

        // With three sources, index 0 is wrapped in l42n.lI and index 2 in l42n.lb, while index 1
        // stays as is. With one source, both wrappers land on the same item, lI inside lb. An
        // empty package adds nothing.
        if (temp.size() != 0) {
            temp.set_Item(0, new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lI(temp.get_Item(0), messageHandler));
            temp.set_Item(temp.size() - 1,
                    new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lb(temp.get_Item(temp.size() - 1), messageHandler));
        }

        documentSources.addRange(temp);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf convertSVG(
            com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI link, lj context) {
        ResponseMessage message = context.getNetwork().send(new RequestMessage(link.lf()));
        SVGDocument document = (SVGDocument) context.lf().lI(message);
        com.belvovio.metadata.internal.c.a.pd.internal.l40if.lf.lI()
                .lI(com.belvovio.metadata.internal.c.a.pd.internal.l40if.lf.lI().lf(this), document);
        return new com.belvovio.metadata.internal.c.a.pd.internal.l42n.ld(document);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.l42n.lf convertXHTML(
            com.belvovio.metadata.internal.c.a.pd.internal.l38y.lb.lI link, lj context, l10j timeout) {
        ResponseMessage message = context.getNetwork().send(new RequestMessage(link.lf()));
        HTMLDocument document = (HTMLDocument) context.lf().lI(message);
        // Each XHTML document gets a new l48l.lI service bound to its own context before it is
        // wrapped as a source.
        document.getContext().addService(
                new com.belvovio.metadata.internal.c.a.pd.internal.l48l.lI((lj) document.getContext()),
                com.belvovio.metadata.internal.c.a.pd.internal.l48if.lI.class);
        return new com.belvovio.metadata.internal.c.a.pd.internal.l42n.lt(document, timeout.l0if());
    }
}
