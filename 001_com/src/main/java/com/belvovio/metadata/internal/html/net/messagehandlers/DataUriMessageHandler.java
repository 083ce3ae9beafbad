/*
 * Answers data: URI requests locally with no I/O. A shared, lazily built pattern splits the href
 * into a media type, a parameter segment and a Base64 payload, and the payload is decoded into an
 * in-memory stream and returned as a 200 response typed with that media type. A failed match, a
 * missing parameter group or a decode error raised as a RuntimeException leaves a 400 response
 * with a text message instead. The filter added in the constructor limits the handler to the data
 * scheme, and next runs after either outcome.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.uri.UriScheme;

import javax.xml.bind.DatatypeConverter;

/**
 * Message handler used to process requests with data: schema.
 */
public class DataUriMessageHandler extends MessageHandler {
    private static final String DataPrefix = "data:";
    /**
     * Built once on first use by getDataUriPattern and then shared by every instance.
     */
    private static FontShorthandParser dataUriPattern;
    private static Object cacheLock = new Object();

    /**
     * Initializes a new instance of the {@link DataUriMessageHandler} class.
     */
    public DataUriMessageHandler() {
        getFilters().addItem(new ProtocolMessageFilter(UriScheme.ofName(DOMNamespaces.UrlSchemes.DATA)));
    }

    private static FontShorthandParser getDataUriPattern() {
        if (dataUriPattern == null)
            synchronized (cacheLock) {
                // Checked again under the lock so that two threads which both saw null do not each
                // build a pattern.
                if (dataUriPattern == null)
                    dataUriPattern =
                            new FontShorthandParser("data:([^;]*);\\s*([^;]*);*\\s*base64\\s*,\\s*([^;]*)",
                                    66);
            }

        return dataUriPattern;
    }

    /**
     * Processes given request and writes response to response handler.
     *
     * @param context Network operation context. Includes information about issuing request and way to process response.
     */
    @Override
    public void invoke(INetworkOperationContext context) {
        // For "data:text/plain;charset=x;base64,AAAA", group 1 is "text/plain", group 2 is
        // "charset=x" and group 3 is "AAAA"; a URI with no "base64," marker does not match and
        // gets a 400.
        FontShorthandResult result = getDataUriPattern().match(context.getRequest().getRequestUri().getHref());
        if (!result.getSuccess()) {
            respondBadRequest(context);
            return;
        }

        String mime = result.getGroups().get(1).getValue();

        MemoryStream2 ms = new MemoryStream2();

        if (result.getGroups().get(2).getSuccess()) {
            try {
                byte[] b = DatatypeConverter.parseBase64Binary(result.getGroups().get(3).getValue());
                ms.write(b, 0, b.length);
                ms.flush();
                // Rewinds to the start so readers of the StreamContent see the decoded bytes
                // instead of an exhausted stream.
                ms.seek(0, 0);

                context.setResponse(new ResponseMessage(200));
                context.getResponse().setRequest(context.getRequest());
                context.getResponse().setContent(new StreamContent(ms));
                // An empty group 1 falls back to DATA_URI_DEFAULT as the media type.
                context.getResponse().getHeaders().getContentType()
                        .setMediaType(StringExtensions.isNullOrEmpty(mime) ? DOMNamespaces.MimeTypes.DATA_URI_DEFAULT
                                : MimeType.to_MimeType(mime));

            } catch (RuntimeException ex) {
                respondBadRequest(context);
            }
        } else {
            respondBadRequest(context);
        }

        next(context);
    }

    /**
     * Unlike the success path, the 400 response carries no reference to the request, only a
     * message quoting the href.
     */
    private void respondBadRequest(INetworkOperationContext context) {
        String message = StringExtensions.format("The '{0}' is not the Base64 string.",
                new Object[]{context.getRequest().getRequestUri().getHref()});

        context.setResponse(new ResponseMessage(400));
        context.getResponse().setContent(new StringContent(message));
    }
}
