/*
 * Serves epub-protocol requests in the network message-handler chain from a ResourceLoader,
 * keeping each resource's bytes in a per-handler cache keyed by the request href. The constructor
 * adds a protocol filter so only epub URLs reach invoke. On a cache hit or a successful load,
 * invoke builds a 200 response whose content type comes from the href's file extension, then
 * passes the context on with next. When the loader has no entry, it sets a 400 response with a
 * short text body and ends the chain there.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.epub.ResourceEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.epub.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;

public class EpubResourceHandler extends MessageHandler {
    /**
     * Supplies the protocol that the constructor's filter matches, and serves as the shared epub
     * base URL.
     */
    public static final Url epubUrl = new Url("epub://");

    private static final String notFoundMessage = "No resource found.";

    private ResourceLoader resourceLoader;
    /**
     * Holds resource bytes by full href for the handler's lifetime; this class only adds entries,
     * so a second request for the same href is answered without asking the loader again.
     */
    private Dictionary2<String, byte[]> contentCache = new Dictionary2<>();

    public EpubResourceHandler(ResourceLoader loader) {
        super();
        this.getFilters().addItem(new ProtocolMessageFilter(epubUrl.getProtocol()));
        this.resourceLoader = loader;
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        // One-element array used as the out-parameter of tryGetValue; slot 0 receives the cached
        // bytes on a hit.
        byte[][] data = new byte[1][];
        boolean fromCache = contentCache.tryGetValue(context.getRequest().getRequestUri().getHref(),
                data);
        byte[] bytes = data[0];
        if (fromCache) {
            context.setResponse(new ResponseMessage(200));
            context.getResponse().setRequest(context.getRequest());
            context.getResponse().setContent(new ByteArrayContent(data[0]));
            context.getResponse().getHeaders().getContentType()
                    .setMediaType(MimeType
                            .fromFileExtension(
                                    PathHelper
                                            .getExtension(context.getRequest().getRequestUri().getHref())));
            // Hands the filled response to the next handler instead of finishing here, so later
            // handlers can still act on it.
            next(context);
            return;
        }
        ResourceEntry resource = resourceLoader.findEntry(context.getRequest().getRequestUri());
        if (resource == null) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse()
                    .setContent(new ByteArrayContent(
                            DOMNamespaces.encoder.toBytes(notFoundMessage)));
            // Returns without calling next, so no later handler sees the request once the resource
            // is missing.
            return;
        }

        // A MemoryStream2 can give its whole buffer through toArray, so the manual read loop below
        // is only needed for other stream types.
        MemoryStream2 stream = Operators.castAs(resource.getStream(), MemoryStream2.class);
        if (stream != null) {
            bytes = stream.toArray();
        } else {
            // Sizes the buffer from the stream length cast to int and rewinds to 0 first, so bytes
            // already read elsewhere are not skipped.
            bytes = new byte[(int) resource.getStream().getLength()];
            resource.getStream().setPosition(0);
            int offset = 0;
            while (offset < bytes.length) {
                int n = resource.getStream().read(bytes, offset, bytes.length - offset);
                // Stops on a read of zero or fewer bytes; for example, with length 10 and reads
                // returning 6 then 0, bytes 6 to 9 stay zero and are still cached and served.
                if (n <= 0) {
                    break;
                }
                offset += n;
            }
        }
        // Caches after loading, so a later request for the same href takes the early-return branch
        // above.
        contentCache.set_Item(context.getRequest().getRequestUri().getHref(), bytes);

        context.setResponse(new ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        context.getResponse().setContent(new ByteArrayContent(bytes));
        context.getResponse().getHeaders().getContentType()
                .setMediaType(MimeType.fromFileExtension(
                        PathHelper.getExtension(context.getRequest().getRequestUri().getHref())));
        next(context);
    }
}
