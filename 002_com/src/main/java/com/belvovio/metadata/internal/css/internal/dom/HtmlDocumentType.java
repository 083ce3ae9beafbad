package com.belvovio.metadata.internal.css.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.nodes.ChildNodeList;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

/**
 * Document type of an HTML document.
 */
public class HtmlDocumentType extends com.belvovio.metadata.internal.c.a.s.internal.nodes.DocumentTypeNode {
    /**
     * Whether the HTML 4.01 DOCTYPE declaration turns strict mode on.
     */
    private boolean html401Strict;

    /**
     * Creates a new HTML document type.
     *
     * @param name     The name of the document type.
     * @param publicId The public identifier to be used.
     * @param systemId The system identifier to be used.
     * @param baseUrl  The base URL.
     * @param parent   The parent's child nodes.
     */
    public HtmlDocumentType(String name, String publicId, String systemId, String baseUrl, ChildNodeList parent) {
        super(name, publicId, systemId, baseUrl, parent);
        // Strict mode is set only when the doctype name is HTML (any case) and the public id
        // exactly matches the single entry in HTML401_PUBLIC_ID once upper-cased. For example,
        // "-//W3C//DTD HTML 4.01//EN" turns it on, while the Transitional public id leaves it off.
        // A null or empty name or public id leaves the flag false.
        if (!StringHelper.isNullOrEmpty(name) && StringHelper.equals(StringHelper.toUpperCase(name), "HTML")) {
            if (!StringHelper.isNullOrEmpty(publicId)) {
                // Index 0 is the only entry in the table, so any other result, including a failed
                // lookup, falls through to default. Adding more public ids to the table needs
                // matching cases here.
                switch (HTML401_PUBLIC_ID.indexOf(StringHelper.toUpperCase(publicId))) {
                    case 0:
                        this.html401Strict = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Only those public IDs which should trigger strict mode on (in HTML 4.01)
    private static final AttributeNameTable HTML401_PUBLIC_ID = new AttributeNameTable("-//W3C//DTD HTML 4.01//EN");

    /**
     * Gets a value indicating whether the HTML 4.01 DOCTYPE declaration is set
     * in strict mode.
     *
     * @return True if strict mode is turned on.
     */
    public final boolean getHtml401Strict() {
        return html401Strict;
    }
}
