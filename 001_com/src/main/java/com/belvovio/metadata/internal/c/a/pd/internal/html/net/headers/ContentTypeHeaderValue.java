package com.belvovio.metadata.internal.c.a.pd.internal.html.net.headers;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.htmltreebuilder.CharsetParser;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.HeaderCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Represents a Content-Type header value with its media type and charset.

 */
public class ContentTypeHeaderValue extends NameValueHeaderValue {
    /**
     * Reads and writes the Content-Type entry of the given collection, so any change to the
     * collection is seen here as well.
     */
    public ContentTypeHeaderValue(HeaderCollection headers) {
        super(HttpHeaderNames.CONTENT_TYPE, headers);
    }

    /**
     Gets the computed charset value.

     @return The computed charset value.

     */

    public String getCharSet() {
        // Parses the charset from the full header value. Returns the encoding's own name, which
        // may be spelled differently from the header, or null when there is no charset or it is
        // not recognized.
        CodePageEncoding encoding = CharsetParser.parseCharset(getValue());
        if (encoding != null) {
            return encoding.getEncodingName();
        }
        return null;
    }

    /**
     Updates the charset of the ContentType from its current value.

     @param value The charset to change to.

     */

    public void setCharSet(String value) {
        // Rewrites the whole value, so any parameter other than charset is lost.
        setValue(StringHelper.format("{0}; charset={1}", new Object[]{getMediaType(), value}));
    }

    /**
     Gets the MIME type of the ContentType.

     @return The MIME type of the ContentType.

     */

    public MimeType getMediaType() {
        return getValue() == null
                ? null
                : MimeType.to_MimeType(getValue());
    }

    /**
     Updates the MediaType of the ContentType from its current value.

     @param value The mediatype to change to.

     */

    public void setMediaType(MimeType value) {
        // The charset is read before the value is overwritten so that it survives. For example,
        // "text/html; charset=utf-8" set to text/plain keeps the charset, and all other parameters
        // are dropped.
        String charset = getCharSet();
        if (!StringHelper.isNullOrEmpty(charset)) {
            setValue(StringHelper.format("{0}; charset={1}", new Object[]{value, charset}));
        } else {
            setValue(StringHelper.format("{0}", new Object[]{value}));
        }
    }
}
