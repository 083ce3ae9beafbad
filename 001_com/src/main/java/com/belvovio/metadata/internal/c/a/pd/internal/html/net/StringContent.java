package com.belvovio.metadata.internal.c.a.pd.internal.html.net;

import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Provides HTTP content based on a string.

 */
public class StringContent extends ByteArrayContent {
    private static final String defaultMediaType = "text/plain";

    /**
     Initializes a new instance of the StringContent class.

     @param content The content used to initialize the StringContent.

     */
    public StringContent(String content) {
        this(content, null, null);
    }

    /**
     Initializes a new instance of the StringContent class.

     @param content The content used to initialize the StringContent.
     @param encoding The encoding to use for the content.

     */
    public StringContent(String content, CodePageEncoding encoding) {
        this(content, encoding, null);
    }

    /**
     Initializes a new instance of the StringContent class.

     @param content The content used to initialize the StringContent.
     @param encoding The encoding to use for the content.
     @param mediaType The media type to use for the content.

     */
    public StringContent(String content, CodePageEncoding encoding, String mediaType) {
        // The body bytes have to exist before super() runs, so they come from a static helper. A
        // null content throws there, before any header is written.
        super(getContentByteArray(content, encoding));
        String type = mediaType;
        // A null media type falls back to "text/plain". For example, mediaType "text/html" with an
        // encoding named E gives the value "text/html; E".
        if (type == null) {
            type = defaultMediaType;
        }
        // 12: content type header
        getHeaders().setByHttpRequestHeader(12,
                StringHelper.format("{0}; {1}", new Object[]{type, (encoding == null)
                        ? DEFAULT_STRING_ENCODING.getEncodingName()
                        : encoding.getEncodingName()}));
    }

    /**
     * A null encoding falls back to DEFAULT_STRING_ENCODING, the same fallback the constructor
     * uses for the header text. This keeps the body bytes and the advertised encoding name in
     * agreement.
     */
    private static byte[] getContentByteArray(String content, CodePageEncoding encoding) {
        ArgumentValidator.checkNotNull((Object) content, "content");
        if (encoding == null) {
            encoding = DEFAULT_STRING_ENCODING;
        }
        return encoding.getBytes(content);
    }
}
