package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an attribute of an XmlDocument.
 */
public class XmlAttributeNode extends XmlElement implements XmlNodeContainer {

    private XmlQualifiedName qualifiedName;

    boolean specified;

    private XmlOwnerElement ownerElement;

    private XmlTypeInfo typeInfo;

    protected XmlAttributeNode(String prefix, String localName, String namespaceUri, XmlDocument xmlDocument) {
        this(prefix, localName, namespaceUri, xmlDocument, false, true);
    }

    /**
     * nameIsInternalized means the strings already come from the document's name table, so
     * null-to-empty conversion, name validation and interning are all skipped.
     */
    XmlAttributeNode(String prefix, String localName, String namespaceUri, XmlDocument xmlDocument, boolean nameIsInternalized, boolean checkNamespace) {
        super(xmlDocument);
        if (!nameIsInternalized) {
            if (prefix == null) {
                prefix = StringHelper.Empty;
            }

            if (namespaceUri == null) {
                namespaceUri = StringHelper.Empty;
            }
        }

        if (checkNamespace) {
            // The check applies both to prefix "xmlns" and to an unprefixed attribute named
            // "xmlns"; both must use the xmlns namespace URI.
            if ("xmlns".equals(prefix) || ("".equals(prefix) && "xmlns".equals(localName))) {
                if (!"http://www.w3.org/2000/xmlns/".equals(namespaceUri)) {
                    throw new ArgumentException2("Invalid attribute namespace for namespace declaration.");
                }

                // This test sits inside the xmlns branch, where prefix is "xmlns" or "", so it can
                // never be true.
                if ("xml".equals(prefix) && !"http://www.w3.org/XML/1998/namespace".equals(namespaceUri)) {
                    throw new ArgumentException2("Invalid attribute namespace for namespace declaration.");
                }
            }
        }

        if (!nameIsInternalized) {
            // An empty prefix is allowed; any other prefix must be a valid name.
            if (!"".equals(prefix) && !XmlNameChecker.isValid(prefix)) {
                throw new ArgumentException2("Invalid attribute prefix.");
            }

            if (!XmlNameChecker.isValid(localName)) {
                throw new ArgumentException2("Invalid attribute local name.");
            }

            // Interning through the name table lets the qualified-name cache and later comparisons
            // work on shared instances.
            prefix = xmlDocument.getNameTable().add(prefix);
            localName = xmlDocument.getNameTable().add(localName);
            namespaceUri = xmlDocument.getNameTable().add(namespaceUri);
        }

        // The final true argument is passed on every lookup here and in setPrefix.
        qualifiedName = xmlDocument.getQualifiedNameCache().get(prefix, localName, namespaceUri, true);
    }

    /**
     * Gets the owner element.
     */
    @Override
    public XmlOwnerElement getOwnerElement() {
        return ownerElement;
    }

    @Override
    public void setOwnerElement(XmlOwnerElement value) {
        ownerElement = value;
    }

    /**
     * Gets the value of the owning element, or an empty string if there is none.
     */
    @Override
    public String getValue() {
        return getElement() != null ? getElement().getValue() : StringHelper.Empty;
    }

    @Override
    public void setValue(String value) {
        setNodeValue(value);
    }

    /**
     * Parses the given markup and replaces the children of this attribute with the result.
     *
     * @param text Markup to parse.
     */
    @Override
    public void setValue2(String text) {
        // Existing children are dropped before parsing, so if parsing fails the attribute is left
        // with no children.
        removeAllChildren();

        XmlNamespaceManager context = getNamespaceManager();
        XmlParseContext info = new XmlParseContext(
                getOwnerDocument().getNameTable(),
                context,
                getOwnerDocument().getSchemaHolder() != null
                        ? getOwnerDocument().getSchemaHolder().getSchemaSet() : null,
                getValue(),
                getBaseUri(),
                getLineNumber(),
                null);
        // The constant 2 matches this node's getNodeType, so the fragment is read in attribute
        // context.
        XmlFragmentReader reader = new XmlFragmentReader(text, 2, info);
        reader.setResolver(getOwnerDocument().getResolver());
        reader.initialize();
        getOwnerDocument().readInto(reader, this);
    }

    /**
     * Gets the local name.
     */
    @Override
    public String getLocalName() {
        return qualifiedName.localName;
    }

    /**
     * Gets the name of the node.
     */
    @Override
    public String getName() {
        return qualifiedName.getName(getOwnerDocument().getQualifiedNameCache());
    }

    /**
     * Gets the namespace URI.
     */
    @Override
    public String getNamespaceUri() {
        return qualifiedName.namespaceUri;
    }

    /**
     * Gets the type of the current node.
     */
    @Override
    public int getNodeType() {
        return 2;
    }

    @Override
    int getNodeKind() {
        return 2;
    }

    /**
     * Gets the XmlDocument to which the node belongs.
     */
    @Override
    public XmlDocument getOwnerDocument() {
        return super.getOwnerDocument();
    }

    public XmlElementNode getElement() {
        return getParentElement();
    }

    @Override
    public XmlElement getParentNode() {
        // An attribute reports no parent node; use getElement or getOwnerElement to reach the
        // element that holds it.
        return null;
    }

    /**
     * Gets or sets the namespace prefix.
     */
    @Override
    public String getPrefix() {
        return qualifiedName.prefix;
    }

    @Override
    public void setPrefix(String value) {
        if (isReadOnly()) {
            throw new XmlNodeReadOnlyException("This node is readonly.");
        }

        // An attribute with the "xmlns" prefix can only keep that prefix; other prefixes may
        // change freely.
        if ("xmlns".equals(qualifiedName.prefix) && !"xmlns".equals(value)) {
            throw new ArgumentException2("Cannot bind to the reserved namespace.");
        }

        String newPrefix = getOwnerDocument().getNameTable().add(value);
        qualifiedName = getOwnerDocument().getQualifiedNameCache().get(
                newPrefix,
                qualifiedName.localName,
                qualifiedName.namespaceUri,
                true);
    }

    /**
     * Gets the type information assigned to this node.
     */
    @Override
    public XmlTypeInfo getTypeInfo() {
        return typeInfo;
    }

    @Override
    void setTypeInfo(XmlTypeInfo value) {
        typeInfo = value;
    }

    /**
     * Gets a value indicating whether the attribute is defaulted.
     */
    public boolean isDefaulted() {
        return !specified;
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getTextContent() {
        return getNodeValue();
    }

    /**
     * Sets the value of the node.
     */
    @Override
    public void setNodeValue(String newValue) {
        if (isReadOnly()) {
            throw new ArgumentException2("Attempt to modify a read-only node.");
        }

        // The document is notified before any change, and the old value is read while the children
        // still hold it.
        getOwnerDocument().onNodeValueChanging(this, getNodeValue(), newValue);
        // An existing single character child is reused in place; a non-character first child or
        // more than one child causes replacement by one new text node.
        XmlElement firstChild = (getFirstChild() instanceof XmlCharacterNode)
                ? getFirstChild() : null;
        if (firstChild == null) {
            removeAllChildren();
            addChild(
                    getOwnerDocument().createTextNode(newValue),
                    false);
        } else if (getFirstChild().getNextSibling() != null) {
            removeAllChildren();
            addChild(
                    getOwnerDocument().createTextNode(newValue),
                    false);
        } else {
            firstChild.setNodeValue(newValue);
        }

        // After an explicit set, specified is false, so isDefaulted returns true and writeTo emits
        // the attribute.
        specified = false;
    }

    /**
     * Gets the base URI of the owning element.
     */
    @Override
    String getBaseUri() {
        return getElement() != null ? getElement().getBaseUri() : StringHelper.Empty;
    }

    /**
     * Gets the line number of the owning element.
     */
    @Override
    int getLineNumber() {
        return getElement() != null ? getElement().getLineNumber() : 0;
    }

    /**
     * Adds the specified node to the end of the list of children of this node.
     *
     * @param newChild The node to add.
     * @return The node added.
     */
    @Override
    public XmlElement appendChild(XmlElement newChild) {
        return super.appendChild(newChild);
    }

    /**
     * Inserts the specified node immediately before the specified reference node.
     *
     * @param newChild The XmlElement to insert.
     * @param refChild The XmlElement that is the reference node. The newChild is placed before this node.
     * @return The XmlElement being inserted.
     */
    @Override
    public XmlElement insertBefore(XmlElement newChild, XmlElement refChild) {
        return super.insertBefore(newChild, refChild);
    }

    /**
     * Replaces the child node oldChild with newChild node.
     *
     * @param newChild The new node to put in the child list.
     * @param oldChild The node being replaced in the list.
     * @return The node replaced.
     */
    @Override
    public XmlElement replaceChild(XmlElement newChild, XmlElement oldChild) {
        return super.replaceChild(newChild, oldChild);
    }

    /**
     * Removes the specified child node.
     *
     * @param oldChild The node being removed.
     * @return The node removed.
     */
    @Override
    public XmlElement removeChild(XmlElement oldChild) {
        return super.removeChild(oldChild);
    }

    /**
     * Removes a child element form a tree.
     *
     * @param element Child element to detach.
     * @return An XmlElement that is detached.
     */
    @Override
    public XmlElement detachChild(XmlElement element) {
        return super.detachChild(element);
    }

    /**
     * Inserts the specified node immediately after the specified reference node.
     *
     * @param newChild The XmlElement to insert.
     * @param refChild The XmlElement that is the reference node. The newChild is placed after this node.
     * @return The XmlElement being inserted.
     */
    @Override
    public XmlElement insertAfter(XmlElement newChild, XmlElement refChild) {
        return super.insertAfter(newChild, refChild);
    }

    /**
     * Retrieves a duplicate of the current XmlElement.
     */
    @Override
    public XmlElement cloneNode(boolean deep) {
        // The clone starts from the already-interned name parts, so no validation or namespace
        // check is repeated.
        XmlElement result = getOwnerDocument().createAttribute(
                qualifiedName.prefix,
                qualifiedName.localName,
                qualifiedName.namespaceUri,
                true, false);

        if (deep) {
            for (XmlElement current = getFirstChild(); current != null; current = current.getNextSibling()) {
                // A deep clone copies children recursively in order; the specified flag is not
                // copied.
                result.addChild(
                        current.cloneNode(deep), false);
            }
        }

        return result;
    }

    void markAsSpecified() {
        specified = true;
    }

    @Override
    public void writeChildren(XmlWriter writer) {
        XmlElement current = getFirstChild();
        while (current != null) {
            current.writeTo(writer);
            current = current.getNextSibling();
        }
    }

    @Override
    public void writeTo(XmlWriter writer) {
        // Attributes marked through markAsSpecified are not written at all.
        if (specified) {
            return;
        }

        writer.writeStartAttribute(qualifiedName.prefix, qualifiedName.localName, qualifiedName.namespaceUri);
        writeChildren(writer);
        writer.writeEndAttribute();
    }

    XmlSchemaInfo getSchemaInfo() {
        if (getElement() == null) {
            return null;
        }

        // Returns null when there is no owner element, no schema holder, or no entry for the
        // element or the attribute name.
        XmlElementSchema schemaSet = getOwnerDocument().getSchemaHolder() != null
                ? getOwnerDocument().getSchemaHolder().getSchemaSet().getElementTable().get(getElement().getName())
                : null;
        return (schemaSet != null) ? schemaSet.getAttribute(getName()) : null;
    }

}
