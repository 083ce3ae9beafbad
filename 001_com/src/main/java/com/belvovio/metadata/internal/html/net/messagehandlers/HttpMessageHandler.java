/*
 * Serves requests whose scheme matches its protocol filter by making a real network call.
 * createWebRequest turns the context's request into an HttpWebRequest, setting the method,
 * credentials, timeout, cookies and headers, and writing a POST or PUT body. fillResponse then
 * sends it, buffers the body in memory, and copies the status, cookies and headers into the
 * context's response. A runtime failure while sending becomes a 400 response carrying the
 * exception message. The two static header-copy helpers can also be called on their own.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.external.lib.pdf.internal.html.dom.constants.ProtocolNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.external.lib.pdf.internal.common.MathUtil;
import com.belvovio.metadata.internal.external.lib.pdf.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.external.lib.pdf.internal.runtime.AttributeNameSet;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.CookieContainer;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.CredentialCache;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.WebResponse;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.WebHeaderCollection;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.NetworkCredential;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.external.lib.pdf.internal.text.StringHelper;

import java.util.Iterator;

public class HttpMessageHandler extends MessageHandler {
    /**
     * Order matters: positions 0 to 3 are the case labels in copyRequestHeaders, so reordering the
     * names would send a value to the wrong setter.
     */
    private static final AttributeNameSet restrictedHeaders = new AttributeNameSet("Accept", "User-Agent", "Content-Type", "Expect");

    public HttpMessageHandler() {
        // Limits this handler to the two schemes named in ProtocolNames.
        getFilters().addItem(new ProtocolMessageFilter(StringHelper.toText(ProtocolNames.FIRST_SCHEME),
                StringHelper.toText(ProtocolNames.SECOND_SCHEME)));
    }

    /**
     * Copies every response header that isRestricted (called with true) lets through into the
     * message with add; restricted ones are dropped.
     */
    public static void copyResponseHeaders(WebResponse webResponse, ResponseMessage message) {
        // Copy headers manually.
        Iterator iterator = webResponse.getHeaders().getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (!WebHeaderCollection.isRestricted(s, true)) {
                    message.getHeaders().add(s, webResponse.getHeaders().get(s));
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Non-restricted headers are set on the request, replacing any value of the same name.
     * Restricted ones are routed to a property setter, and only for the four names in
     * restrictedHeaders.
     */
    public static void copyRequestHeaders(WebHeaderCollection headers, WebRequest request) {
        // Copy headers manually; restricted ones go through the matching request properties.
        Iterator iterator = headers.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (!WebHeaderCollection.isRestricted(s)) {
                    request.getHeaders().set(s, headers.get_Item(s));
                } else {
                    // Headers that are restricted but have no matching request type are skipped
                    // via the null check below.
                    HttpWebRequest httpRequest = ValueConverter.castTo(request, HttpWebRequest.class);
                    if (httpRequest != null) {
                        // For example, "User-Agent" sits at index 1 and goes to setUserAgent; a
                        // restricted name at any other index matches no case and is dropped.
                        switch (restrictedHeaders.indexOf(s)) {
                            case 0:
                                httpRequest.setAccept(headers.get_Item(s));
                                break;
                            case 1:
                                httpRequest.setUserAgent(headers.get_Item(s));
                                break;
                            case 2:
                                httpRequest.setContentType(headers.get_Item(s));
                                break;
                            case 3:
                                httpRequest.setExpect(headers.get_Item(s));
                                break;
                        }
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public void invoke(INetworkOperationContext context) {
        // Building the request, including any body upload, must finish before fillResponse sends
        // it. Exceptions thrown while building are not caught and so skip next.
        HttpWebRequest httpRequest = createWebRequest(context);
        fillResponse(context, httpRequest);
        next(context);
    }

    private static void fillResponse(INetworkOperationContext context, HttpWebRequest httpRequest) {
        try {
            // getResponse performs the exchange with the server.
            HttpWebResponse httpResponse = (HttpWebResponse) httpRequest.getResponse();
            try {
                Stream stream = httpResponse.getResponseStream();
                try {
                    // The body is copied fully into memory so that the network stream and the
                    // response can be disposed below while the content stays readable.
                    MemoryStream2 memorystream = new MemoryStream2();
                    MathUtil.copy(stream, memorystream);
                    memorystream.flush();
                    // Rewinds so that readers of the content start at its first byte.
                    memorystream.seek(0L, 0);
                    context.setResponse(new ResponseMessage(httpResponse.getStatusCode()));
                    context.getResponse().setRequest(context.getRequest());
                    context.getResponse().setContent(new StreamContent(memorystream));
                    context.getResponse().setCookies(httpResponse.getCookies());
                    copyResponseHeaders(httpResponse, context.getResponse());
                }
                finally {
                    // The inner stream is disposed before the response that owns it.
                    if (stream != null) stream.dispose();
                }
            } finally {
                if (httpResponse != null) httpResponse.dispose();
            }
        } catch (RuntimeException e) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse().setContent(new StringContent(e.getMessage()));
        }
    }

    private static HttpWebRequest createWebRequest(INetworkOperationContext context) {
        // The cast relies on the filtered schemes yielding an HttpWebRequest.
        HttpWebRequest httpRequest = (HttpWebRequest) WebRequest.create(context.getRequest().getRequestUri().getHref());
        // A request with no method is sent as GET.
        httpRequest.setMethod(context.getRequest().getMethod() != null ? context.getRequest().getMethod().getName() : HttpMethod.getGet().getName());
        NetworkCredential credentials = context.getRequest().getCredentials();
        if (credentials == null)
            credentials = CredentialCache.defaultCredentials();
        httpRequest.setCredentials(credentials);
        httpRequest.setPreAuthenticate(context.getRequest().getPreAuthenticate());
        // The timeout's total milliseconds go through toIntClamped with argument 14; for example,
        // 30 seconds becomes 30000.
        httpRequest.setTimeout(ValueConverter.toIntClamped(Double.valueOf(context.getRequest().getTimeout().getTotalMilliseconds()), 14));
        CookieContainer cookieContainer = context.getRequest().getCookieContainer();
        if (cookieContainer == null)
            cookieContainer = new CookieContainer();
        httpRequest.setCookieContainer(cookieContainer);
        // Copy headers manually.
        copyRequestHeaders(context.getRequest().getHeaders(), httpRequest);
        // Accept any content type.
        httpRequest.setAccept("*/*");
        if ((HttpMethod.getPost().equals(context.getRequest().getMethod())
                || HttpMethod.getPut().equals(context.getRequest().getMethod()))
                && context.getRequest().getContent() != null) {
            // Copy headers manually.
            copyRequestHeaders(context.getRequest().getContent().getHeaders(), httpRequest);
            // The whole content array is written at once, and the stream is closed before the
            // request is returned.
            Stream stream = httpRequest.getRequestStream();
            byte[] bs = context.getRequest().getContent().readAsByteArray();
            stream.write(bs, 0, bs.length);
            stream.close();
        }
        return httpRequest;
    }
}
