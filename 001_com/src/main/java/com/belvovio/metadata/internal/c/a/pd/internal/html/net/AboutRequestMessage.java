/*
 * Wraps a stream or a string as the body of a request sent to a fixed "about:" address, with one
 * address for each body kind, and writes a media type into that body's headers. Constructors that
 * take no media type use the name of the assembly that holds this class instead. Disposal releases
 * the body only when it is string-backed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net;

import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class AboutRequestMessage extends RequestMessage {
    public static final String ABOUT_STREAM = "about:stream";
    public static final String ABOUT_STRING = "about:string";

    public AboutRequestMessage(Stream content) {
        this(content, ValueConverter.getTypeInfo(AboutRequestMessage.class).getAssembly().getName());
    }

    public AboutRequestMessage(Stream content, String mimeType) {
        super(ABOUT_STREAM);
        setContent(new StreamContent(content));
        getContent().getHeaders().setByHttpRequestHeader(15, mimeType);
    }

    public AboutRequestMessage(String content) {
        this(content, ValueConverter.getTypeInfo(AboutRequestMessage.class).getAssembly().getName());
    }

    public AboutRequestMessage(String content, String mimeType) {
        super(ABOUT_STRING);
        setContent(new StringContent(content));
        getContent().getHeaders().setByHttpRequestHeader(15, mimeType);
    }

    @Override
    protected void dispose(boolean disposing) {
        // A stream-backed body is not disposed here, so the stream passed to the constructor is
        // left for its supplier to close.
        if (disposing && ValueConverter.isInstanceOf(getContent(), StringContent.class)) {
            getContent().dispose();
        }
    }
}
