/*
 * Holds standard HTTP header field names as string constants in their usual mixed-case spelling,
 * so code names a header through a constant rather than a repeated literal. For example,
 * ContentTypeHeaderValue binds itself to CONTENT_TYPE, and the entry then reads its value from the
 * header collection under that key. The class has no state and no behaviour beyond these
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net.headers;

public class HttpHeaderNames {
    /**
     * The Accept family carries request-side content negotiation: the client lists the media
     * types, charsets, encodings and languages it will take.
     */
    public static final String ACCEPT = "Accept";
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_LANGUAGE = "Accept-Language";
    public static final String ACCEPT_RANGES = "Accept-Ranges";
    public static final String AGE = "Age";
    public static final String ALLOW = "Allow";
    /**
     * Authorization carries client credentials; WWW-Authenticate, together with Proxy-Authenticate
     * and Proxy-Authorization further down, makes up the challenge and response pairs for servers
     * and proxies.
     */
    public static final String AUTHORIZATION = "Authorization";
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String CONNECTION = "Connection";
    /**
     * Names starting with "Content-" describe the message body itself; Content-Disposition is the
     * header whose value ContentDispositionHeaderValue models, and Content-Type the one
     * ContentTypeHeaderValue wraps.
     */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String CONTENT_LANGUAGE = "Content-Language";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_LOCATION = "Content-Location";
    public static final String CONTENT_MD5 = "Content-MD5";
    public static final String CONTENT_RANGE = "Content-Range";
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Cookie goes from client to server; Set-Cookie further down goes from server to client. The
     * "2" variants are the names from the later cookie scheme.
     */
    public static final String COOKIE = "Cookie";
    public static final String COOKIE2 = "Cookie2";
    public static final String DATE = "Date";
    public static final String ETAG = "ETag";
    public static final String EXPECT = "Expect";
    public static final String EXPIRES = "Expires";
    public static final String FROM = "From";
    public static final String HOST = "Host";
    /**
     * Conditional request headers compare against validators a server sent earlier: the If-Match
     * pair against ETag, the modified-since pair against Last-Modified.
     */
    public static final String IF_MATCH = "If-Match";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String IF_NONE_MATCH = "If-None-Match";
    public static final String IF_RANGE = "If-Range";
    public static final String IF_UNMODIFIED_SINCE = "If-Unmodified-Since";
    public static final String KEEP_ALIVE = "Keep-Alive";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String LOCATION = "Location";
    public static final String MAX_FORWARDS = "Max-Forwards";
    public static final String ORIGIN = "Origin";
    public static final String P3P = "P3P";
    public static final String PRAGMA = "Pragma";
    public static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
    public static final String PROXY_AUTHORIZATION = "Proxy-Authorization";
    public static final String PROXY_CONNECTION = "Proxy-Connection";
    /**
     * Range asks for part of a resource; If-Range makes that request depend on the resource being
     * unchanged, and Accept-Ranges is where a server says whether it supports ranges.
     */
    public static final String RANGE = "Range";
    public static final String REFERER = "Referer";
    public static final String RETRY_AFTER = "Retry-After";
    /**
     * These five names belong to the WebSocket opening handshake.
     */
    public static final String SEC_WEBSOCKET_ACCEPT = "Sec-WebSocket-Accept";
    public static final String SEC_WEBSOCKET_EXTENSIONS = "Sec-WebSocket-Extensions";
    public static final String SEC_WEBSOCKET_KEY = "Sec-WebSocket-Key";
    public static final String SEC_WEBSOCKET_PROTOCOL = "Sec-WebSocket-Protocol";
    public static final String SEC_WEBSOCKET_VERSION = "Sec-WebSocket-Version";
    public static final String SERVER = "Server";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String SET_COOKIE2 = "Set-Cookie2";
    public static final String TE = "TE";
    public static final String TRAILER = "Trailer";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String UPGRADE = "Upgrade";
    public static final String USER_AGENT = "User-Agent";
    public static final String VARY = "Vary";
    public static final String VIA = "Via";
    public static final String WWW_AUTHENTICATE = "WWW-Authenticate";
    public static final String WARNING = "Warning";
    /**
     * The last two are not part of the HTTP standard; servers add them on their own to describe
     * themselves.
     */
    public static final String X_ASPNET_VERSION = "X-AspNet-Version";
    public static final String X_POWERED_BY = "X-Powered-By";
}
