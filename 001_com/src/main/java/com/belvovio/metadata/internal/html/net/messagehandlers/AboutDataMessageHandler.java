/*
 * Echoes the request's own content back as a 200 response for the about:stream and about:string
 * addresses. The media type comes from request header 12, or the default type when that header is
 * missing. Header 15 is copied from the request content onto both the response content and the
 * response, and the context is then passed to the next handler.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.external.lib.pdf.internal.html.dom.constants.MimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.metadata.internal.external.lib.pdf.internal.html.net.messagefilters.AboutMessageFilter;

public class AboutDataMessageHandler extends MessageHandler {
    public AboutDataMessageHandler() {
        getFilters().addItem(new AboutMessageFilter("about:stream"));
        getFilters().addItem(new AboutMessageFilter("about:string"));
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        context.setResponse(new ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        // Requires the request to carry content, since its stream becomes the response body.
        context.getResponse().setContent(new StreamContent(context.getRequest().getContent().readAsStream()));
        String mimeType = context.getRequest().getHeaders().getByHttpRequestHeader(12);
        // The default is turned into a string so that both branches feed the same to_MimeType
        // conversion below.
        if (mimeType == null)
            mimeType = MimeType.to_String(MimeTypes.DEFAULT_MIME_TYPE);
        context.getResponse().getHeaders().getContentType().setMediaType(MimeType.to_MimeType(mimeType));
        // The same request-content header value is written to the response content's headers here
        // and to the response's own headers on the next line.
        context.getResponse().getContent().getHeaders().setByHttpRequestHeader(15, context.getRequest().getContent().getHeaders().getByHttpRequestHeader(15));
        context.getResponse().getHeaders().setByHttpRequestHeader(15, context.getRequest().getContent().getHeaders().getByHttpRequestHeader(15));
        next(context);
    }
}
