/*
 * Performs ftp: requests through an FtpWebRequest built from the request's href, its method (GET
 * when none is set), its credentials (the default ones when none are given), its
 * pre-authentication flag, its timeout and its headers, uploading the request body first for POST
 * and PUT. The reply is buffered into memory and returned with the FTP response's own status code
 * and headers. Only getting and reading the response sit inside the try. A RuntimeException there
 * becomes a 400 with the exception message, while one raised during setup or upload leaves invoke
 * before next is called.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CredentialCache;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FtpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.FtpWebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Credentials;
import com.belvovio.metadata.internal.uri.UriScheme;

/**
 * Used to process requests with ftp:// schema. Forwards request to the incoming stream.
 */
public class FtpProtocolMessageHandler extends MessageHandler {
    /**
     * Initializes a new instance of the {@link FtpProtocolMessageHandler} class.
     */
    public FtpProtocolMessageHandler() {
        getFilters().addItem(new ProtocolMessageFilter(UriScheme.ofName(DOMNamespaces.UrlSchemes.FTP)));
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        FtpWebRequest requ = (FtpWebRequest) WebRequest.create(context.getRequest().getRequestUri().getHref());
        // The method is passed by name, so a request without a method is sent under the GET
        // method's name.
        requ.setMethod(context.getRequest().getMethod() != null ? context.getRequest().getMethod().getName()
                : HttpMethod.getGet().getName());

        Credentials cred = context.getRequest().getCredentials();
        // Credentials on the request take precedence, and the default credentials are only a
        // fallback.
        if (cred == null) cred = CredentialCache.getDefaultCredentials();

        requ.setCredentials(cred);
        requ.setPreAuthenticate(context.getRequest().getPreAuthenticate());
        // The total milliseconds of the timeout, a floating-point value, are converted to the int
        // that the request takes.
        requ.setTimeout(ValueConverter.toIntClamped(context.getRequest().getTimeout().getTotalMilliseconds(), 14));

        HttpProtocolMessageHandler.copyHeadersToRequest(context.getRequest().getHeaders(), ((WebRequest) (requ)));

        // Request headers are copied first and content headers second; because copying uses set, a
        // content header replaces a request header of the same name.
        if ((HttpMethod.getPost().equals(context.getRequest().getMethod()) ||
                HttpMethod.getPut().equals(context.getRequest().getMethod())) &&
                context.getRequest().getContent() != null) {
            HttpProtocolMessageHandler.copyHeadersToRequest(context.getRequest().getContent().getHeaders(),
                    ((WebRequest) (requ)));

            Stream rs = requ.getRequestStream();
            byte[] bytes = context.getRequest().getContent().readAsByteArray();
            rs.write(bytes, 0, bytes.length);
            // Closing the request stream finishes the upload before getResponse is called.
            rs.close();
        }

        try {
            FtpWebResponse resp2 = (FtpWebResponse) requ.getResponse();
            try {
                Stream responseStream = resp2.getResponseStream();
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    MathUtil.copy(responseStream, ms);
                    ms.flush();
                    ms.seek(0, 0);

                    // The status code comes from the FTP response instead of a fixed 200.
                    context.setResponse(new ResponseMessage(resp2.getStatusCode()));
                    context.getResponse().setRequest(context.getRequest());
                    context.getResponse().setContent(new StreamContent(ms));

                    HttpProtocolMessageHandler.copyHeadersToResponse(resp2, context.getResponse());
                } finally {
                    if (responseStream != null) {
                        responseStream.dispose();
                    }
                }
            } finally {
                if (resp2 != null) {
                    // Disposed after the response stream, on both the normal and the failing path.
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
