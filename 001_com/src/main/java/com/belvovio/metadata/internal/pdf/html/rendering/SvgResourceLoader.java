/*
 * Loads SVG documents for image elements or URLs and caches them by upper-cased URL. loadImage
 * builds the document from an image presentation's content. loadDocument resolves a URL against
 * the active document's base URI and fetches it over the context's network. Both read the render
 * context, so it must be set before loading. dispose disposes every non-null cached document and
 * sets the cache to null.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.pdf.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.pdf.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.pdf.internal.errors.ResourceException;
import com.belvovio.metadata.internal.pdf.internal.requests.RequestFactory;
import com.belvovio.metadata.internal.pdf.internal.renderingcontext.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.MemoryStream2;

import java.util.Iterator;

public class SvgResourceLoader implements IDisposable {
    /**
     * Keys are upper-cased with the invariant culture, so lookups ignore case: x.svg and X.SVG
     * share one entry.
     */
    private Dictionary2<String, SVGDocument> cache;

    public SvgResourceLoader() {
        cache = new Dictionary2<String, SVGDocument>();
    }

    private RenderContext renderContext;

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public void setRenderContext(RenderContext value) {
        renderContext = value;
    }

    public SVGDocument loadImage(HTMLImageElement image, String url, ILengthContext lengthContext) {
        // Without an image element the call becomes a plain URL load.
        if (image == null)
            return loadDocument(url, lengthContext);

        HTMLImageElement.ImagePresentation presentation = image.getPresentation();
        // only images in state 2 are loaded
        if ((presentation.getStatus() & 0xff) != 2) {
            return null;
        }

        // The cache key is taken from the presentation's URL, and the url argument is overwritten.
        url = StringHelper.toUpperInvariant(presentation.getUrl());

        // The one-element array acts as the out parameter of tryGetValue. A hit returns the stored
        // value even when it is null.
        SVGDocument[] cached = {null};
        boolean result = cache.tryGetValue(url, cached);
        SVGDocument res = cached[0];
        if (result) {
            return res;
        }

        DomContext context = getRenderContext().getSource().getContext();
        // The image's content is wrapped in memory and sent as a request made from that stream.
        // Response, request and stream are disposed in reverse order of creation.
        MemoryStream2 memory = new MemoryStream2(presentation.getContent());
        try {
            RequestMessage request = RequestFactory.fromStream(memory, presentation.getUrl());
            try {
                ResponseMessage response = context.getNetwork().send(request);
                try {
                    res = ValueConverter.castTo(context.createDocument(response), SVGDocument.class);
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (request != null) {
                    request.dispose();
                }
            }
        } finally {
            memory.dispose();
        }

        // The result is stored without a success check, so a later call with the same key returns
        // it from the cache.
        cache.addItem(url, res);

        return res;
    }

    public SVGDocument loadDocument(String url, ILengthContext lengthContext) {
        // A null or empty URL returns null without touching the cache.
        if (StringHelper.isNullOrEmpty(url)) {
            return null;
        }

        String key = StringHelper.toUpperInvariant(url);

        SVGDocument[] cached = {null};
        boolean result = cache.tryGetValue(key, cached);
        SVGDocument res = cached[0];
        if (result) {
            return res;
        }

        DomContext context = getRenderContext().getSource();
        try {
            DomContext domContext = context.getContext();
            // Relative URLs resolve against the base URI of the source's active document.
            Url absoluteUrl = domContext.getService(INetworkService.class).getUrlResolver().resolve((context.getActiveDocument().getBaseURI()), url);
            RequestMessage request = new RequestMessage(absoluteUrl);
            try {
                ResponseMessage response = domContext.getNetwork().send(request);
                try {
                    // Only successful responses are converted and cached; a failed one returns
                    // null and is requested again on the next call.
                    if (response.isSuccess()) {
                        res = ValueConverter.castTo(domContext.createDocument(response), SVGDocument.class);

                        cache.addItem(key, res);
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                request.dispose();
            }
            return res;
        } catch (ResourceException ignored) {
            return res;
        }
    }

    public boolean isCached(String url) {
        // The key gets the same upper-casing as in the load methods, so the check matches their
        // entries.
        url = StringHelper.toUpperInvariant(url);
        return cache.containsKey(url);
    }

    @Override
    public void dispose() {
        if (cache != null) {
            Iterator iterator = cache.iterator();
            try {
                while (iterator.hasNext()) {
                    SVGDocument doc = (SVGDocument) ((KeyValuePair2) iterator.next()).getValue();
                    if (doc != null) {
                        doc.dispose();
                    }
                }
            } finally {
                // The cache iterator is disposed as well when it implements IDisposable.
                if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            cache.clear();
            cache = null;
        }
    }
}
