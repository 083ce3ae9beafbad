/*
 * Records where something happened in a source: line and column, byte and UTF-16 offsets, the
 * related Node and the source URI. Values are fixed at construction and exposed through getters
 * whose DOMNameAttribute names are lowerCamel, unlike the upper-case Java field names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "DOMLocator")
public class DomLocator {
    /**
     * The six arguments are stored without validation, in the order line, column, byte offset,
     * UTF-16 offset, node, URI, so swapping two long arguments at a call site goes unnoticed.
     */
    public DomLocator(long line, long col, long byteOffset, long utf16Offset, Node node, String uri) {
        this.LineNumber = line;
        this.ColumnNumber = col;
        this.ByteOffset = byteOffset;
        this.Utf16Offset = utf16Offset;
        this.RelatedNode = node;
        this.Uri = uri;
    }

    private long LineNumber;
    private long ColumnNumber;
    /**
     * The byte and UTF-16 offsets are kept independently; nothing here derives one from the other.
     */
    private long ByteOffset;
    private long Utf16Offset;
    private Node RelatedNode;
    private String Uri;

    @DOMNameAttribute(name = "lineNumber")
    public long getLineNumber() {
        return LineNumber;
    }

    @DOMNameAttribute(name = "columnNumber")
    public long getColumnNumber() {
        return ColumnNumber;
    }

    @DOMNameAttribute(name = "byteOffset")
    public long getByteOffset() {
        return ByteOffset;
    }

    @DOMNameAttribute(name = "utf16Offset")
    public long getUtf16Offset() {
        return Utf16Offset;
    }

    @DOMNameAttribute(name = "relatedNode")
    public Node getRelatedNode() {
        return RelatedNode;
    }

    @DOMNameAttribute(name = "uri")
    public String getUri() {
        return Uri;
    }
}
