/*
 * Answers each request that its filter matches to about:blank with a fixed, empty HTML document
 * and status 200, then passes the context on to the next handler.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.external.lib.pdf.internal.html.dom.constants.MimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.external.lib.pdf.internal.html.net.messagefilters.AboutMessageFilter;

public class AboutBlankMessageHandler extends MessageHandler {
    public AboutBlankMessageHandler() {
        // Registers the filter that ties this handler to the about:blank address.
        getFilters().addItem(new AboutMessageFilter("about:blank"));
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        String s = "<html><head></head><body></body></html>";
        // The response is placed on the context first, because every later step reaches it through
        // getResponse.
        context.setResponse(new ResponseMessage(200));
        context.getResponse().setRequest(context.getRequest());
        context.getResponse().setContent(new StringContent(s));
        context.getResponse().getHeaders().getContentType().setMediaType(MimeTypes.DEFAULT_MIME_TYPE);
        // Forwarding only after the response is complete lets later handlers see the finished
        // response.
        next(context);
    }
}
