/*
 * Holds a package part's URI, its ContentType and its byte payload; the constructor stores all
 * three as given, and the getters return those same references, with no setters.
 */
package com.belvovio.metadata.internal.papersize;

import com.belvovio.metadata.internal.core.engine.shared.internal.content.ContentType;

public class PackagePart {
    private final String uri;
    private final ContentType contentType;
    private final byte[] data;

    public PackagePart(final String uri, final ContentType contentType, final byte[] bytes) {
        this.uri = uri;
        this.contentType = contentType;
        this.data = bytes;
    }

    public final String getUri() {
        return this.uri;
    }

    public final ContentType getContentType() {
        return this.contentType;
    }

    public final byte[] getData() {
        return this.data;
    }

}
