/*
 * Holds an XMP name as a prefix, local name and namespace URI together with its XmpValue, and
 * sorts that value into kinds. equals and hashCode use only the three name parts and ignore the
 * value. Two shared instances, the empty name and xml:lang with the value en-US, are created
 * statically, cleared by reset and rebuilt on the next getter call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Name + Namespace of element.
 */
public class XmpQualifiedName {

    private String prefix;
    private String namespace;
    private String localName;
    private XmpValue value;

    /**
     * The value is null; only the three empty name parts matter, since equals ignores the value.
     */
    private static XmpQualifiedName EMPTY_NODE = new XmpQualifiedName("",
            "", "", (XmpValue) null);

    private static XmpQualifiedName XML_LANG_NODE = new XmpQualifiedName(XmpConstants.XML_PREFIX, XmpConstants.LANG,
            "http://www.w3.org/XML/1998/namespace", new XmpValue("en-US"));

    public static XmpQualifiedName getEmpty() {
        if (EMPTY_NODE == null) {
            EMPTY_NODE = new XmpQualifiedName(StringHelper.Empty, StringHelper.Empty, StringHelper.Empty, (XmpValue) null);
        }
        return EMPTY_NODE;
    }

    public static XmpQualifiedName getXmlLang() {
        if (XML_LANG_NODE == null) {
            XML_LANG_NODE = new XmpQualifiedName(XmpConstants.XML_PREFIX, XmpConstants.LANG,
                    "http://www.w3.org/XML/1998/namespace", "en-US");
        }
        return XML_LANG_NODE;
    }

    /**
     * After reset, getEmpty and getXmlLang each create a fresh instance on their next call.
     */
    public static void reset() {
        XML_LANG_NODE = null;
        EMPTY_NODE = null; }

    XmpQualifiedName(String namespacePrefix, String namespaceName, String namespaceUri, Object value) {
        this(namespacePrefix, namespaceName, namespaceUri, new XmpValue(value));
    }

    XmpQualifiedName(String namespacePrefix, String namespaceName, String namespaceUri, XmpValue value) {
        initPrefix(namespacePrefix);
        initLocalName(namespaceName);
        initNamespace(namespaceUri);
        setValue(value);
    }

    XmpQualifiedName(String namespacePrefix, String namespaceName, String namespaceUri, XmpQualifiedName[] children) {
        this(namespacePrefix, namespaceName, namespaceUri, new XmpValue(children));
    }

    XmpQualifiedName(String namespacePrefix, String namespaceName, String namespaceUri, XmpValue[] children) {
        this(namespacePrefix, namespaceName, namespaceUri, new XmpValue(children));
    }

    /**
     * Copies the parent's three name parts but takes a new value; XmpArrayNode.getNode uses this
     * to replace only the value.
     */
    XmpQualifiedName(XmpQualifiedName parent, XmpValue value) {
        this(parent.getPrefix(), parent.getLocalName(), parent.getNamespace(), value);
    }

    XmpQualifiedName(XmpQualifiedName parent, Object value) {

        this(parent, new XmpValue(value));
    }

    public String getPrefix() {
        return prefix;
    }

    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private void initPrefix(String namespacePrefix) {
        prefix = namespacePrefix; }

    public String getNamespace() {
        return namespace;
    }

    void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    private void initNamespace(String value) {
        namespace = value;
    }

    public String getLocalName() {
        return localName;
    }

    void setLocalName(String localName) {
        this.localName = localName;
    }

    private void initLocalName(String localName) {

        this.localName = localName;
    }

    /**
     * Joins the prefix and local name with a colon: prefix "dc" and local name "title" give
     * "dc:title".
     */
    public String getQualifiedName() {
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), getLocalName()});
    }

    public XmpValue getValue() {
        return value;
    }

    void setValue(XmpValue value) {
        this.value = value;
    }

    public XmpQualifiedName[] getChildren() {
        return getValueKind() == 0 ? getValue().getStructFields() : null;
    }

    /**
     * For kinds 0 and 1 this returns a new array holding the same elements as
     * getValue().getArray(); kind 2 gives null.
     */
    public XmpValue[] getQualifiers() {
        if ((getValueKind() == 0) || (getValueKind() == 1)) {
            XmpValue[] qualifiers = getValue().getArray();
            XmpValue[] newQualifiers = new XmpValue[qualifiers.length];

            System.arraycopy(qualifiers, 0, newQualifiers, 0, newQualifiers.length);
            return newQualifiers;
        }
        return null;
    }

    /**
     * Because equals ignores the value, any name whose three parts are all empty counts as empty.
     */
    public boolean isEmptyName() {
        return equals(getEmpty());
    }

    /**
     * The array test comes first and yields 1; struct or named values yield 0; every other value
     * yields 2.
     */
    public int getValueKind() {
        if (getValue().isArray()) {
            return 1;
        }

        if ((getValue().isStruct()) || (getValue().isNamedValues())) {
            return 0;
        }
        return 2;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof XmpQualifiedName) {
            XmpQualifiedName node = (XmpQualifiedName)obj;
            // The comparison is ordinal, so the prefixes "DC" and "dc" make different names.
            return StringHelper.isEqualOrdinal(node.getLocalName(), getLocalName()) &&
                    StringHelper.isEqualOrdinal(node.getNamespace(), getNamespace()) &&
                    StringHelper.isEqualOrdinal(node.getPrefix(), getPrefix());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three parts as equals, through "prefix:localName" and the namespace, so
        // equal names get equal hashes.
        return getQualifiedName().hashCode() + getNamespace().hashCode();
    }
}
