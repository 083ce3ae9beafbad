/*
 * Holds an element or attribute name as prefix, local name, namespace URI and owner document. The
 * create overload taking a full qualified name first runs validateAndExtract, which checks the
 * name, splits it at the colon and enforces the xml and xmlns namespace rules, and then builds the
 * instance. The full qualified name and a matching name, lower-cased for HTML documents, are
 * computed on first request and cached. The setters are private and called only from the
 * constructor, so the cached values stay consistent with the parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class QualifiedName {
    private String cachedQualifiedName;
    private String cachedMatchingName;
    private String localName;
    private String namespaceURI;
    private HtmlDocument ownerDocument;
    private String prefix;

    /**
     * Each non-null part is interned through DomConstants.StringPool; null parts stay null.
     */
    protected QualifiedName(String prefix, String localName, String namespaceURI, HtmlDocument ownerDocument) {
        if (prefix != null) {
            this.setPrefix(DomConstants.StringPool.intern(prefix));
        }

        if (localName != null) {
            this.setLocalName(DomConstants.StringPool.intern(localName));
        }

        if (namespaceURI != null) {
            this.setNamespaceURI(DomConstants.StringPool.intern(namespaceURI));
        }

        this.setOwnerDocument(ownerDocument);
    }

    /**
     * Watch the argument order: local name comes first, then prefix, unlike the constructor, which
     * takes the prefix first.
     */
    public static QualifiedName create(String localName, String prefix, String namespaceUri, HtmlDocument ownerDocument) {
        return new QualifiedName(prefix, localName, namespaceUri, ownerDocument);
    }

    public static QualifiedName create(String namespaceURI, String qualifiedName, HtmlDocument ownerDocument) {
        String localName = null;
        String prefix = null;
        // One-element arrays act as in-out parameters for validateAndExtract; an empty namespace
        // comes back as null.
        String[] namspaceUriString = new String[]{namespaceURI};
        String[] prefixString = new String[]{prefix};
        String[] localNameString = new String[]{localName};
        validateAndExtract(qualifiedName, namspaceUriString, prefixString, localNameString, ownerDocument);

        namespaceURI = namspaceUriString[0];
        prefix = prefixString[0];

        return QualifiedName.create(localNameString[0], prefix, namespaceURI, ownerDocument);
    }

    /**
     * Validates a qualified name against the namespace and splits it into prefix
     * and local name. The array arguments carry their values in and out.
     */
    public static void validateAndExtract(String qualifiedName, String[] namespaceURI, String[] prefix, String[] localName, HtmlDocument ownerDocument) {
        // Treating an empty namespace as none makes the prefix checks below reject, for example,
        // "svg:rect" with "" just as they would with null.
        if (StringHelper.isNullOrEmpty(namespaceURI[0])) {
            namespaceURI[0] = null;
        }
        if (!com.belvovio.metadata.internal.c.a.pd.internal.validation.NameValidator.isValidName(qualifiedName)) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.invalidCharacterError();
        }

        if (!com.belvovio.metadata.internal.c.a.pd.internal.validation.NameValidator.isValidQualifiedName(qualifiedName)) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.namespaceError();
        }

        // In "svg:rect" the colon is at 3, giving prefix "svg" and local name "rect"; with no
        // colon the whole name is the local name.
        int colon = StringHelper.indexOf(qualifiedName, ':');

        if (colon > 0) {
            prefix[0] = StringHelper.substring(qualifiedName, 0, colon);
            localName[0] = StringHelper.substring(qualifiedName, colon + 1);
        } else {
            prefix[0] = null;
            localName[0] = qualifiedName;
        }

        // A prefix is allowed only together with a namespace.
        if (prefix[0] != null && namespaceURI[0] == null) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.namespaceError();
        }

        // The xml prefix may only be used with the XML namespace.
        if (StringHelper.isEqualOrdinal(DomConstants.Namespaces.XML_PREFIX, prefix[0])
                && !StringHelper.isEqualOrdinal(DomConstants.Namespaces.XML_NAMESPACE, namespaceURI[0])) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.namespaceError();
        }

        // Both the xmlns prefix and the bare name xmlns require the XMLNS namespace.
        if ((StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_PREFIX, prefix[0])
                || StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_PREFIX, qualifiedName))
                && !StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_NAMESPACE, namespaceURI[0])) {
            throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.namespaceError();
        }

        // The converse check: the XMLNS namespace is accepted only with the xmlns prefix or the
        // name xmlns, so "a:b" in that namespace is rejected.
        if (StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_NAMESPACE, namespaceURI[0])) {
            var isEitherXmlnsOrXmlnsPrefix = StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_PREFIX, prefix[0])
                    || StringHelper.isEqualOrdinal(DomConstants.Namespaces.XMLNS_PREFIX, qualifiedName);

            if (!isEitherXmlnsOrXmlnsPrefix) {
                throw com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMErrors.namespaceError();
            }
        }
    }

    public String getLocalName() {
        return localName;
    }

    private void setLocalName(String value) {
        localName = value;
    }

    public String getQualifiedName() {
        if (cachedQualifiedName == null) {
            // Prefix "svg" and local name "rect" give "svg:rect". A prefix with an empty local
            // name gives just the prefix, and an empty prefix gives the local name alone.
            String resultName = !StringHelper.isNullOrEmpty(this.getPrefix()) ? (!StringHelper.isNullOrEmpty(this.getLocalName()) ? StringHelper.concat(new String[]{this.getPrefix(), ":", this.getLocalName()}) : this.getPrefix()) : this.getLocalName();
            resultName = resultName != null ? resultName : getOwnerDocument().getNameTable().add(resultName);
            cachedQualifiedName = resultName;
        }

        return cachedQualifiedName;
    }

    public String getMatchingName() {
        if (cachedMatchingName == null) {
            // The result is cached on the first call, so a later change to the document's MIME
            // type does not alter it; in an HTML document "SVG:Rect" becomes "svg:rect".
            String name = this.getQualifiedName();
            var mimeType = getOwnerDocument().getMimeType();

            if (MimeType.op_Equality(DomConstants.MimeTypes.HTML, mimeType)
                    || MimeType.op_Equality(DomConstants.MimeTypes.HTML_ALTERNATIVE, mimeType)) {
                name = StringHelper.toLowerInvariant(name);
            }

            cachedMatchingName = name;
        }

        return cachedMatchingName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    private void setNamespaceURI(String value) {
        namespaceURI = value;
    }

    public HtmlDocument getOwnerDocument() {
        return ownerDocument;
    }

    private void setOwnerDocument(HtmlDocument value) {
        ownerDocument = value;
    }

    public String getPrefix() {
        return prefix;
    }

    private void setPrefix(String value) {
        prefix = value;
    }
}
