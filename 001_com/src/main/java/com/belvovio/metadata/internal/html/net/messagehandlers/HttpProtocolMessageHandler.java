/*
 * Performs http: and https: requests with java.net.HttpURLConnection. getRequest opens and sends
 * the request, reopening once on the Location of a 301 or 302. read then turns the body, decoded
 * as text in the charset from Content-Type, into the response together with its status code,
 * cookies and headers. An IOException along the way becomes a 400 with the exception message, and
 * next always runs afterwards. The file and FTP handlers share the static header helpers to move
 * headers between the request abstractions and response messages, skipping restricted names.
 */
package com.belvovio.metadata.internal.html.net.messagehandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.INetworkOperationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MessageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.messagefilters.ProtocolMessageFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CookieCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Cookie;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.uri.UriScheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used to process requests with http:// and https:// schemas. Forwards request to the incoming stream.
 */
public class HttpProtocolMessageHandler extends MessageHandler {
    /**
     * Initializes a new instance of the {@link HttpProtocolMessageHandler} class.
     */
    public HttpProtocolMessageHandler() {
        getFilters()
                .addItem(new ProtocolMessageFilter(UriScheme.ofName(DOMNamespaces.UrlSchemes.HTTP),
                        UriScheme.ofName(DOMNamespaces.UrlSchemes.HTTPS)));
    }

    /**
     * Copies every header of a WebResponse that is not restricted for responses, using add instead
     * of set so values already on the response message are kept.
     */
    public static void copyHeadersToResponse(WebResponse resp, ResponseMessage response) {
        Iterator<String> $enum = resp.getHeaders().getKeys().iterator();
        try {
            while ($enum.hasNext()) {
                String key = $enum.next();
                if (!WebHeaderCollection.isRestricted(key, true))
                    response.getHeaders().add(key, resp.getHeaders().get(key));
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, whether the loop ends
            // normally or throws.
            if ($enum instanceof Disposable) {
                Disposable disp = (Disposable) $enum;
                disp.dispose();
            }
        }
    }

    /**
     * Unrestricted headers are set on the request, replacing any earlier value of the same name.
     * Restricted headers reach only an HttpWebRequest, and only Accept, User-Agent, Content-Type
     * and Expect, through their properties. For file or FTP requests every restricted header is
     * therefore dropped.
     */
    public static void copyHeadersToRequest(WebHeaderCollection headers, WebRequest requestMessage) {
        Iterator<String> $enum = headers.getKeys().iterator();
        try {
            while ($enum.hasNext()) {
                String key = $enum.next();

                if (!WebHeaderCollection.isRestricted(key)) {
                    requestMessage.getHeaders().set(key, headers.get_Item(key));
                } else {
                    HttpWebRequest req = (HttpWebRequest) ((requestMessage instanceof HttpWebRequest) ? requestMessage
                            : null);
                    if (req == null) continue;

                    switch (key) {
                        case "Accept":
                            req.setAccept(headers.get_Item(key));
                            break;
                        case "User-Agent":
                            req.setUserAgent(headers.get_Item(key));
                            break;
                        case "Content-Type":
                            req.setContentType(headers.get_Item(key));
                            break;
                        case "Expect":
                            req.setExpect(headers.get_Item(key));
                            break;
                    }
                }
            }
        } finally {
            if ($enum instanceof Disposable) {
                Disposable disp = (Disposable) $enum;
                disp.dispose();
            }
        }
    }

    /**
     * Only an IOException is turned into a 400; a RuntimeException from getRequest or read leaves
     * invoke before next is called.
     */
    @Override
    public void invoke(INetworkOperationContext context) {
        try {
            HttpURLConnection con = getRequest(context);
            read(context, con);
        } catch (IOException ex) {
            context.setResponse(new ResponseMessage(400));
            context.getResponse().setContent(new StringContent(ex.getMessage()));
        }

        next(context);
    }

    private static void read(INetworkOperationContext context, HttpURLConnection con) throws IOException {
        try {
            InputStream stream;
            try {
                // getInputStream throws for error statuses, so the error stream is read instead
                // and 4xx or 5xx bodies still become the response; when there is no error stream,
                // the original exception goes to invoke.
                stream = con.getInputStream();
            } catch (IOException ex) {
                stream = con.getErrorStream();
                if (stream == null) throw ex;
            }
            StringBuffer content = new StringBuffer();
            // The body is always decoded as characters and stored as StringContent, so binary
            // content also passes through the charset decoding.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, getCharset(con)))) {
                int ch;
                while ((ch = in.read()) != -1) {
                    content.append((char) ch);
                }
            }

            context.setResponse(new ResponseMessage(con.getResponseCode()));
            context.getResponse().setRequest(context.getRequest());
            context.getResponse().setContent(new StringContent(content.toString()));
            context.getResponse().setCookies(getCookies(con));
            HttpProtocolMessageHandler.copyHeadersToResponse(con, context.getResponse());
        } finally {
            // The connection is disconnected even when reading fails.
            con.disconnect();
        }
    }

    /**
     * For "text/html; charset=\"ISO-8859-1\"", the second parameter matches case-insensitively,
     * substring(8) leaves the quoted name, the quotes are removed and ISO-8859-1 is returned. A
     * missing charset, or a name that Charset.forName rejects, gives UTF-8.
     */
    private static Charset getCharset(HttpURLConnection con) {
        String type = con.getContentType();
        if (type != null) {
            for (String param : type.split(";")) {
                param = param.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(param.substring(8).trim().replace("\"", ""));
                    } catch (IllegalArgumentException ex) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static HttpURLConnection getRequest(INetworkOperationContext context) throws IOException {
        URL obj = new URL(context.getRequest().getRequestUri().getHref());

        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod(context.getRequest().getMethod() != null ?
                context.getRequest().getMethod().getName() : HttpMethod.getGet().getName());
        // The total milliseconds are truncated to an int; only the read timeout is set, not the
        // connect timeout.
        con.setReadTimeout(new Double(context.getRequest().getTimeout().getTotalMilliseconds()).intValue());
        con.setInstanceFollowRedirects(true);
        con.setAllowUserInteraction(false);

        // Reading the status here already sends the request, so every setting must be applied
        // before this line.
        int status = con.getResponseCode();
        // HttpURLConnection does not follow redirects that change protocol, such as http to https,
        // so such a 301 or 302 is followed here by hand, once.
        if (status == HttpURLConnection.HTTP_MOVED_TEMP
                || status == HttpURLConnection.HTTP_MOVED_PERM) {
            String location = con.getHeaderField("Location");
            // The new connection keeps its defaults; the method and timeout set above are not
            // applied to it.
            con = (HttpURLConnection) new URL(location).openConnection();
        }

        return con;
    }

    /**
     * Copies the headers received on the HTTP connection to the response message.
     *
     * @param resp             The connection whose headers are copied.
     * @param responseMessage  The response message.
     */
    public static void copyHeadersToResponse(HttpURLConnection resp,
                                             com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage responseMessage) {
        // Each value of a multi-valued header is added separately, and the null key that
        // HttpURLConnection uses for the status line is skipped.
        Map<String, List<String>> hkv = resp.getHeaderFields();
        Set<String> keys = hkv.keySet();
        for (String key : keys) {
            List<String> values = hkv.get(key);
            if (key != null && !WebHeaderCollection.isRestricted(key, true)) {
                for (String value : values)
                    responseMessage.getHeaders().add(key, value);
            }
        }
    }

    /**
     * Builds one Cookie per Set-Cookie value, matching the header name case-insensitively. For
     * "id=abc; Path=/; Domain=d; Secure", the first segment gives the name "id" and the value
     * "abc", Path and Domain give "/" and "d", and Secure sets the secure flag held in ccHttp.
     */
    private static CookieCollection getCookies(HttpURLConnection conn) {
        // get cookies from underlying connection
        Map<String, List<String>> hkv;
        List<String> parts;

        hkv = conn.getHeaderFields();
        Iterator<String> $enum = hkv.keySet().iterator();

        CookieCollection result = new CookieCollection();

        while ($enum.hasNext()) {
            String key = $enum.next();
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                parts = hkv.get(key);
                for (String part : parts) {
                    String ccTimestamp = null;
                    String ccPath = null;
                    String ccDomain = null;

                    Boolean ccHttp = false;

                    // Segments are split on semicolons plus any following whitespace, and segment
                    // 0 holds the cookie's name and value.
                    String[] cValues = part.split(";\\s*");
                    String discard = cValues[0];
                    for (int i = 1; i < cValues.length; ++i) {
                        if ("secure".equalsIgnoreCase(cValues[i]))
                            ccHttp = true;
                        else if (cValues[i].indexOf('=') > 0) {
                            // Splitting on every '=' keeps only the text up to a second '=' as the
                            // attribute value.
                            String[] nvPair = cValues[i].split("=");

                            if ("expires".equalsIgnoreCase(nvPair[0]))
                                ccTimestamp = nvPair[1];
                            else if ("domain".equalsIgnoreCase(nvPair[0]))
                                ccDomain = nvPair[1];
                            else if ("path".equalsIgnoreCase(nvPair[0]))
                                ccPath = nvPair[1];
                        }
                    }

                    Cookie cookie = new Cookie();
                    int eq = discard.indexOf('=');
                    // A first segment without '=' yields an empty name, with the whole segment as
                    // the value.
                    cookie.setName(eq >= 0 ? discard.substring(0, eq).trim() : "");
                    try {
                        cookie.setExpires(ByteArrayBox.parse(ccTimestamp));
                    } catch (Exception ex) {
                        // a missing or unparsable expiry leaves the cookie without one
                    }
                    cookie.setPath(ccPath);
                    cookie.setDomain(ccDomain);
                    cookie.setSecure(ccHttp);
                    cookie.setValue(eq >= 0 ? discard.substring(eq + 1).trim() : discard);
                    result.add(cookie);
                }
            }
        }

        return result;
    }
}
