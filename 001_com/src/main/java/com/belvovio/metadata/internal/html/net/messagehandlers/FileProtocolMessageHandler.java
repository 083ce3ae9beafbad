/*
 * Serves file: URIs by issuing a FileWebRequest for the request's href with its query removed,
 * passing along the request method, the default credentials and the headers through the static
 * copy helper of HttpProtocolMessageHandler. The whole file response is buffered into memory,
 * wrapped as a 200 response with the file response's headers, and given a media type guessed from
 * the extension of the file name. Any RuntimeException during these steps, including a failed
 * cast, becomes a 400 carrying the exception message, and next always runs afterwards.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CredentialCache;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FileWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FileWebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.uri.UriScheme;

/**
 * Message handler used to process requests with file schema. Forwards request to the incoming stream.
 */
public class FileProtocolMessageHandler extends MessageHandler {
    /**
     * Initializes a new instance of the {@link FileProtocolMessageHandler} class.
     */
    public FileProtocolMessageHandler() {
        getFilters().addItem(new ProtocolMessageFilter(UriScheme.ofName(DOMNamespaces.UrlSchemes.FILE)));
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        try {
            Url url = new Url(context.getRequest().getRequestUri().getHref());
            // Clearing the search part drops any "?query", so only the path reaches
            // WebRequest.create; the request URI itself keeps the query.
            url.setSearch(StringExtensions.Empty);

            FileWebRequest requ = (FileWebRequest) WebRequest.create(url.getHref());
            // When the request has no method, the FileWebRequest keeps its own default.
            if (context.getRequest().getMethod() != null) requ.setMethod(context.getRequest().getMethod().toString());
            requ.setCredentials(CredentialCache.getDefaultCredentials());

            // Restricted headers are dropped here, because only an HttpWebRequest gets them mapped
            // onto properties.
            HttpProtocolMessageHandler.copyHeadersToRequest(context.getRequest().getHeaders(), ((WebRequest) (requ)));

            FileWebResponse resp2 = (FileWebResponse) requ.getResponse();
            try {
                Stream responseStream = resp2.getResponseStream();
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    // Copies the file into memory so that both the stream and the file response
                    // can be disposed before the content is read.
                    MathUtil.copy(responseStream, ms);
                    ms.flush();
                    // Rewound so content readers start at the first byte.
                    ms.seek(0, 0);

                    context.setResponse(new ResponseMessage(200));
                    context.getResponse().setRequest(context.getRequest());
                    context.getResponse().setContent(new StreamContent(ms));

                    HttpProtocolMessageHandler.copyHeadersToResponse(resp2, context.getResponse());
                    context.getResponse().getHeaders().getContentType()
                            .setMediaType(MimeType.fromFileExtension(
                                    PathHelper.name(context.getRequest().getRequestUri().getHref())));
                } finally {
                    // The nested finally blocks dispose the stream before the response that owns
                    // it, even when copying fails.
                    if (responseStream != null) {
                        responseStream.dispose();
                    }
                }
            } finally {
                if (resp2 != null) {
                    resp2.dispose();
                }
            }
        } catch (RuntimeException ex) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse().setContent(new StringContent(ex.getMessage()));
        }

        next(context);
    }
}
