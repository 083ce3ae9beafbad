/*
 * Serves as DOM core, LS factory and CSS environment for a single loader. Every document, parser
 * and writer it creates receives that loader, so they share its document, layout and encoding
 * state. Style sheet resources come from a registry owned by each instance.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.c.a.s.internal.css.StyleSheet;
import com.belvovio.metadata.internal.c.a.s.internal.documents.XhtmlDocument;
import com.belvovio.metadata.internal.c.a.s.internal.dom.Document;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DocumentType;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DomException;
import com.belvovio.metadata.internal.c.a.s.internal.ls.Buffer;
import com.belvovio.metadata.internal.c.a.s.internal.ls.Cursor;
import com.belvovio.metadata.internal.c.a.s.internal.ls.Serializer;
import com.belvovio.metadata.internal.c.a.s.internal.ls.XmlNode;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.HtmlDocumentType;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.HtmlNodeFactory;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.DomElement;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.XmlBuffer;
import com.belvovio.metadata.internal.c.a.s.internal.parsing.XmlSerializer;
import com.belvovio.metadata.internal.tablestyles.internal.writers.HtmlMarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class XhtmlDomImplementation implements
        com.belvovio.metadata.internal.c.a.s.internal.css.Environment,
        com.belvovio.metadata.internal.c.a.s.internal.ls.DocumentFactory,
        com.belvovio.metadata.internal.c.a.s.internal.dom.DomImplementation {

    private final static com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable FEATURES = new com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable("CORE",
            "CSS",
            "LS");

    private com.belvovio.metadata.internal.c.a.s.internal.css.ResourceRegistry resources = new com.belvovio.metadata.internal.c.a.s.internal.css.ResourceRegistry();
    private com.belvovio.metadata.internal.c.a.s.internal.nodes.HtmlNodeFactory styles = new HtmlNodeFactory();
    private XhtmlDocumentLoader loader;

    public XhtmlDomImplementation(XhtmlDocumentLoader documentLoader) {
        this.loader = documentLoader;
    }

    @Override
    public boolean hasFeature(String feature, String version) {
        // The version is not consulted. The indexes 0, 1 and 2 of the CORE, CSS, LS table return
        // true, and any other index returns false.
        switch (FEATURES.indexOf(feature)) {
            case 0:
            case 1:
            case 2:
                return true;
        }

        return false;
    }

    public DocumentType createDocumentType(String name, String publicId, String systemId) {
        // Builds an HTML doctype with no internal subset.
        return new HtmlDocumentType(name, publicId, systemId, null, null);
    }

    @Override
    public final Document createDocument(String namespaceUri, String qualifiedName, DocumentType doctype) {
        // Each document is tied to the loader, which is how XhtmlDocumentLoader later finds its
        // layout and settings.
        ChildNodeList document = new XhtmlDocument(this.loader);
        // Maps the empty prefix to namespaceUri, so unprefixed elements belong to that namespace.
        document.getNamespaceManager().declarePrefix(StringHelper.empty, namespaceUri);

        if (doctype != null) {
            // A given doctype becomes the document's first child. Without one the document starts
            // empty.
            document.appendChild(doctype);
        }
        return document;
    }

    @Override
    public final Object getFeature(String feature, String version) {
        // Returns this implementation for any feature name and version.
        return this;
    }

    @Override
    public final StyleSheet getResource(String name, String version) {
        return resources.get(name, version);
    }

    public final HtmlNodeFactory getStyles() {
        return styles;
    }

    @Override
    public final XmlNode createNode(int flags, String name) {
        // mode 2 is rejected as not supported
        if ((flags & 0xFFFF) == 2) {
            throw new DomException((byte) 9, "NOT_SUPPORTED_ERR");
        }
        // Every other flag value yields a DomElement in mode 1. For example, 0x10002 masks to 2
        // and is rejected, while 1 and 0x10001 are both accepted.
        return new DomElement(1, this.loader, name);
    }

    @Override
    public final Cursor createCursor() {
        // Each call returns a new writer bound to the loader.
        return new HtmlMarkupWriter(this.loader);
    }

    @Override
    public final Buffer createBuffer() {
        return new XmlBuffer();
    }

    @Override
    public final Serializer createSerializer() {
        return new XmlSerializer();
    }
}
