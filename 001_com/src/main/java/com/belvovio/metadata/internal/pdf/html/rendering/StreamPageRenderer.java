/*
 * Renders one or more EPUB streams to a device by turning each stream's resources into renderable
 * HTML or SVG documents and handing them all to the configuration's rendering service in one call.
 * The public entry points only adapt their arguments and reach renderPages, except renderDocument,
 * which refuses a single source. For each source, renderPages gives the browsing context its own
 * ResourceLoader and EpubResourceHandler, loads the stream, collects the renderables, and may
 * attach the first item's requested document as a template to the last of them. After rendering, a
 * finally block ends device rendering and disposes the renderables and the per-source HTML
 * documents.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.epub.ResourceItem;
import com.belvovio.metadata.internal.c.a.pd.internal.epub.ResourceItem.ResourceRef;
import com.belvovio.metadata.internal.c.a.pd.internal.epub.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFallbackResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTemplateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IRenderingService;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.RenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.renderable.FirstDocumentWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.renderable.HtmlRenderable;
import com.belvovio.metadata.internal.c.a.pd.internal.renderable.LastDocumentWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.renderable.RenderableDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.renderable.SvgRenderable;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.InputStreamAdapter2;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Provides access to render an EPUB document to a device.
 */
public class StreamPageRenderer extends DocumentRendererBase<Stream> {
    /**
     * Order matters: collectResources switches on the index, so position 0 (XHTML) loads an HTML
     * renderable and position 1 (SVG) loads an SVG one.
     */
    private final static AttributeNameSet SUPPORTED_MIME_TYPES = new AttributeNameSet(
            "application/xhtml+xml",
            "image/svg+xml"
    );

    /**
     * Renders the given stream to the specified device.
     *
     * @param device The device we use to create the pages.
     * @param stream The stream containing an <Epub /> file.
     */
    public void renderStream(IDevice device, InputStream stream) {
        // Adapts the java.io stream to the library's Stream type before handing it to the
        // inherited entry point.
        this.renderDocuments(device, new InputStreamAdapter2(stream));
    }

    @Override
    public void renderDocuments(IDevice device, RenderingOptions options, Stream... sources) {
        // Uses a fresh default Configuration, so no caller-supplied services take part on this
        // path.
        this.renderPages(device, new Configuration(), options.copy(), sources);
    }

    @Override
    public void renderDocument(IDevice device, RenderingOptions options, Stream source) {
        // Single-source rendering is not offered; callers must go through the multi-source paths.
        throw new NotSupportedException2();
    }

    /**
     * Renders the given stream to the specified device.
     *
     * @param device        The device we use to create the pages.
     * @param source        The stream containing the Epub file.
     * @param configuration The configuration for rendering.
     */
    public final void renderStreamWithConfiguration(IDevice device, Stream source, Configuration configuration) {
        // Uses a copy of the default options rather than the shared DEFAULT instance.
        this.renderStreamWithOptions(device, source, configuration, RenderingOptions.DEFAULT.copy());
    }


    /**
     * Renders the given stream to the specified device.
     *
     * @param device        The device we use to create the pages.
     * @param source        The stream containing the Epub file.
     * @param configuration The configuration for rendering.
     * @param options       The display options for rendering.
     */
    public final void renderStreamWithOptions(IDevice device, Stream source, Configuration configuration, RenderingOptions options) {
        this.renderPages(device, configuration, options.copy(), source);
    }


    /**
     * Renders the given streams to the specified device.
     *
     * @param device        The device we use to create the pages.
     * @param sources       The streams containing the Epub files.
     * @param configuration The configuration for rendering.
     */
    public final void renderStreamList(IDevice device, IGenericList<Stream> sources, Configuration configuration) {
        this.renderStreamListWithOptions(device, sources, configuration, RenderingOptions.DEFAULT.copy());
    }


    /**
     * Renders the given streams to the specified device.
     *
     * @param device        The device we use to create the pages.
     * @param sources       The streams containing the Epub files.
     * @param configuration The configuration for rendering.
     * @param options       The display options for rendering.
     */
    public final void renderStreamListWithOptions(IDevice device, IGenericList<Stream> sources, Configuration configuration, RenderingOptions options) {
        // Turns the list into an array so it can be passed to the varargs renderPages.
        Stream[] sourceArr = new Stream[sources.size()];
        sources.copyToTArray(sourceArr, 0);
        this.renderPages(device, configuration, options.copy(), sourceArr);
    }

    private void renderPages(IDevice device, Configuration configuration, RenderingOptions options, Stream... sources) {
        // With no sources nothing is touched, not even endRendering on the device, because the try
        // block is never entered.
        if (sources.length == 0) {
            return;
        }

        // Page setup is applied before any document is built, so it is in place when the collected
        // documents are rendered.
        this.applyPageSetup(device.getDocument().getPageSetup());

        GenericList<RenderableDocument> renderDocuments = new GenericList<>();
        // One slot per source; slots stay null if a failure stops the loop early, which the final
        // cleanup loop allows for.
        HtmlDocument[] htmlDocuments = new HtmlDocument[sources.length];

        try {
            for (int i = 0; i < sources.length; i++) {
                // An empty HTML document is created only to own a browsing context whose network
                // service can reach this source's resources.
                htmlDocuments[i] = new HTMLDocument(StringHelper.Empty, StringHelper.Empty, configuration);
                DomContext browsingContext = htmlDocuments[i].getBrowsingContext();
                Stream source = sources[i];

                // A new loader and handler per source keeps each source's resources and byte cache
                // apart from the other sources'.
                ResourceLoader resourceLoader = new ResourceLoader();
                EpubResourceHandler epubResourceHandler = new EpubResourceHandler(resourceLoader);
                // The handler is registered before load and collectResources because both fetch
                // epub URLs through this network service.
                browsingContext.getService(INetworkService.class).getMessageHandlers().addItem(epubResourceHandler);

                resourceLoader.load(source, browsingContext);

                // Records the list size so the template step can tell whether this source added
                // any renderables of its own.
                int collectedBefore = renderDocuments.size();
                collectResources(browsingContext, resourceLoader, renderDocuments, epubResourceHandler, options.copy());

                // Attach the first item's requested document as a template in the head of the last document.
                ResourceRef request = findFirstRequest(resourceLoader);
                // The template step needs both a request and at least one renderable from this
                // source; otherwise it is skipped.
                if (request != null && renderDocuments.size() > collectedBefore) {

                    ResponseMessage response = browsingContext.getNetwork().send(new RequestMessage(request.getUrl()));
                    try {
                        HtmlDocument document = browsingContext.cloneContext().createDocumentFromResponse(response);
                        try {

                            if (document.getDocumentElement() != null) {
                                // This source added at least one renderable (checked above); the
                                // template goes into the last one collected.
                                HtmlDocument htmlDocument = renderDocuments.get_Item(renderDocuments.size() - 1).getDocument();
                                Element header = htmlDocument.querySelector("head");
                                if (header == null) {
                                    header = htmlDocument.createElementNS(DOMNamespaces.Namespace.HTML, "head");
                                    htmlDocument.getDocumentElement().appendChild(header);
                                }
                                HTMLTemplateElement template = (HTMLTemplateElement) htmlDocument.createElementNS(DOMNamespaces.Namespace.HTML, "template");

                                // Moves the fetched document's root element into the template's
                                // content fragment, so its content travels with the last
                                // renderable.
                                template.getContent().appendChild(document.getDocumentElement());
                                // Keeps the fetched document's base URI on the template, since it
                                // is lost once the root element is moved.
                                template.setAttribute("BaseUrl", document.getBaseURI());
                                header.appendChild(template);
                            }
                        } finally {
                            if (document != null) {
                                document.dispose();
                            }
                        }
                    } finally {
                        if (response != null) {
                            response.dispose();
                        }
                    }
                }

                // Unregistered once the source is processed; the first and last wrappers built in
                // collectResources still hold the handler.
                browsingContext.getService(INetworkService.class).getMessageHandlers().removeItem(epubResourceHandler);
            }
            IRenderingService renderingService = configuration
                    .getService(IRenderingService.class);

            final RenderingOptions renderingOptions = options.copy();
            // All sources' renderables go to the rendering service together, in the order they
            // were collected.
            renderingService.render(this, renderDocuments.toArray(new RenderableDocument[0]), device, renderingOptions);
        } finally {
            // Runs even when loading or rendering throws, so the device is always told rendering
            // has ended once any source was supplied.
            device.endRendering();

            Iterator iterator = renderDocuments.iterator();
            try {
                while (iterator.hasNext()) {
                    ((RenderableDocument) iterator.next()).dispose();
                }
            } finally {
                // Releases the iterator too when it is Disposable, after all renderables have been
                // disposed.
                if (Operators.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Skips null slots left by a source that was never reached.
            for (HtmlDocument document : htmlDocuments) {
                if (document != null) {
                    document.dispose();
                }
            }
        }
    }

    /**
     * Walks the loader's items in order and returns the request of the first item whose request is
     * non-null, or null when no item has one.
     */
    private ResourceRef findFirstRequest(ResourceLoader resourceLoader) {
        Iterator iterator = resourceLoader.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ResourceRef request = ((ResourceItem) iterator.next()).getRequest();
                if (request != null) {
                    return request;
                }
            }
            return null;
        } finally {
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Turns every reference whose lowercased tag name matches SUPPORTED_MIME_TYPES into a
     * renderable and appends them, in reference order, to the shared list; any other index falls
     * through the switch and is ignored.
     */
    private void collectResources(DomContext context, ResourceLoader resourceLoader, GenericList<RenderableDocument> arrayList, MessageHandler epubResourceHandler, RenderingOptions options) {
        GenericList<RenderableDocument> additionalDocuments = new GenericList<>();

        Iterator iterator = resourceLoader.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ResourceItem item = (ResourceItem) iterator.next();

                for (ResourceRef entry : item.getRefs()) {
                    String tagName = StringHelper.toLower(entry.getTagName(), CultureInfo.getInvariant());
                    int num = SUPPORTED_MIME_TYPES.indexOf(tagName);
                    switch (num) {
                        case 0:
                            additionalDocuments.addItem(loadStyleResource(entry, context, options.copy()));
                            break;
                        case 1:
                            additionalDocuments.addItem(loadSvgResource(entry, context));
                            break;
                    }
                }
            }
        } finally {
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Marks the ends of this source's run with wrappers that carry the handler; with three
        // documents, index 0 becomes a FirstDocumentWrapper and index 2 a LastDocumentWrapper, and
        // with one document it ends up as LastDocumentWrapper(FirstDocumentWrapper(doc)).
        if (additionalDocuments.size() != 0) {
            additionalDocuments.set_Item(0, new FirstDocumentWrapper(additionalDocuments.get_Item(0), epubResourceHandler));
            additionalDocuments.set_Item(additionalDocuments.size() - 1, new LastDocumentWrapper(additionalDocuments.get_Item(additionalDocuments.size() - 1), epubResourceHandler));
        }
        // Appended only after wrapping, so other sources' documents in the shared list are never
        // wrapped by this call.
        arrayList.addRange(additionalDocuments);
    }

    private RenderableDocument loadSvgResource(ResourceRef entry, DomContext context) {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(entry.getUrl()));

        // The response is parsed in a cloned context, so the new document does not take over the
        // source's browsing context.
        SVGDocument document = (SVGDocument) context.cloneContext()
                .createDocumentFromResponse(response);

        // Registers the SVG document in the global registry under this renderer's key.
        DocumentRegistry.getInstance().register(DocumentRegistry.getInstance().keyOf(this), document);
        return new SvgRenderable(document);
    }

    private RenderableDocument loadStyleResource(ResourceRef entry, DomContext context, RenderingOptions options) {
        ResponseMessage response = context.getNetwork().send(new RequestMessage(entry.getUrl()));
        HTMLDocument document = (HTMLDocument) context.cloneContext().createDocumentFromResponse(response);
        // Each HTML document gets its own font fallback resolver, registered in its context as the
        // GlyphLookup service.
        FontFallbackResolver fontFallbackResolver = new FontFallbackResolver((DomContext) document.getContext());
        document.getContext().addService(fontFallbackResolver, GlyphLookup.class);

        // The renderable gets its own copy of the options, separate from the copy passed in.
        return new HtmlRenderable(document, options.copy());
    }
}
