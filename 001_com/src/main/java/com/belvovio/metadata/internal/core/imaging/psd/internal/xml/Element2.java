package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.system.Strings;

/**
 * Represents an element.
 */
public class Element2 extends LinkedNode implements OwnerNodeHolder {
    /**
     * When true, the element is written with a full end tag even if it has no children.
     */
    private boolean forceOpenTag;
    private QualifiedName nameInfo;
    private AttributeCollection attributes;
    private LinkedNode ownerNode;
    private NamespaceContext namespaceContext;

    /**
     * Initializes a new instance of the {@code Element2} class.
     *
     * @param prefix       The namespace prefix of this node, or {@code null} or an empty string if it does not have a prefix.
     * @param localName    The local name of this node.
     * @param namespaceUri The namespace URI of this node, or {@code null} or an empty string if it is unspecified.
     * @param doc          The document to which this node belongs.
     * @param notTrustedContext {@code true} to treat the content of this dom as a trusted content, {@code false} otherwise.
     */
    Element2(String prefix, String localName, String namespaceUri, Document doc, boolean notTrustedContext) {
        super(doc);
        // When the flag is false, a null prefix or URI becomes empty, the local name is checked,
        // and all three are interned in the document's name table. When it is true, the caller is
        // relied on to pass ready values.
        if (!notTrustedContext) {
            if (prefix == null) prefix = Strings.EMPTY;
            if (namespaceUri == null) namespaceUri = Strings.EMPTY;

            XmlConvert.verifyName(localName);

            prefix = doc.getNameTable().add(prefix);
            localName = doc.getNameTable().add(localName);
            namespaceUri = doc.getNameTable().add(namespaceUri);
        }

        // A parsed definition is looked up by the element's local name only, not its qualified
        // name. Every attribute declared for that name with a default value is added and marked as
        // a default.
        this.nameInfo = doc.getNameCache().getQualifiedName(prefix, localName, namespaceUri, true);

        if (doc.getDocumentType() != null) {
            AttributeListDeclaration entries =
                    doc.getDocumentType().getDocTypeData().getAttributeLists().getAttributeList(localName);
            if (entries != null) {
                for (int i = 0; i < entries.getDefinitions().size(); i++) {
                    AttributeDefinition attr = entries.getDefinition(i);
                    if (attr.getDefaultValue() != null) {
                        this.setAttribute(attr.getName(), attr.getDefaultValue());
                        Attribute appendedAttr = this.getAttributes().getNamedAttribute(attr.getName());
                        // The attribute was just added by setAttribute, so the lookup finds it.
                        appendedAttr.setDefault();
                    }
                }
            }
        }
    }

    /**
     * Gets the last child linked to this node.
     */
    @Override
    public LinkedNode getOwnerNode() {
        return ownerNode;
    }

    /**
     * Sets the last child linked to this node.
     */
    @Override
    public void setOwnerNode(LinkedNode value) {
        ownerNode = value;
    }

    /**
     * Gets a {@code AttributeCollection} containing the attributes of this node.
     */
    @Override
    public AttributeCollection getAttributes() {
        // The collection is created lazily, so calling this getter on an element with no
        // attributes allocates one.
        if (attributes == null) attributes = new AttributeCollection(this);
        return attributes;
    }

    /**
     * Gets a value indicating whether the current node has any attributes.
     */
    public boolean hasAttributes() {
        // Checks the field directly so that the query does not allocate an empty collection.
        return attributes != null && attributes.size() > 0;
    }

    /**
     * Gets the value of the node.
     */
    @Override
    public String getNodeValue() {
        return super.getNodeValue();
    }

    /**
     * Replaces the children of the node with the given text.
     */
    @Override
    public void setTextContent(String value) {
        // A single text child (DOM type 3) is updated in place. Any other content is removed and
        // replaced by one new text node.
        if (getFirstChild() != null && getFirstChild().getNextSibling() == null && getFirstChild().getNodeType() == 3) {
            getFirstChild().setValue(value);
        } else {
            while (getFirstChild() != null)
                removeChild(getFirstChild());
            appendChildNode(getDocument().createTextNode(value), false);
        }
    }

    /**
     * Gets the text content of the node.
     */
    @Override
    public String getTextContent() {
        return super.getTextContent();
    }

    /**
     * Gets a value indicating whether the element is an empty element or has an end tag.
     */
    public boolean isEmptyElement() {
        // No children and no forced open tag. For example, a childless element is written as a
        // self-closing tag unless setExpandable(false) was called.
        return !forceOpenTag && (getFirstChild() == null);
    }

    /**
     * Marks the element as empty or not; marking it empty removes all its children.
     */
    public void setExpandable(boolean value) {
        // Passing true clears the forced open tag and removes every child. Passing false keeps the
        // children and forces a full end tag.
        forceOpenTag = !value;
        if (value) {
            while (getFirstChild() != null)
                removeChild(getFirstChild());
        }
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return nameInfo.localName;
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return nameInfo.getName(getDocument().getNameCache());
    }

    /**
     * Gets the namespace URI of this node.
     */
    @Override
    public String getNamespaceUri() {
        return nameInfo.namespaceUri;
    }

    /**
     * Gets the node immediately following this node.
     */
    @Override
    public Node getNextSibling() {
        // Returns null when there is no parent, and also when this element is the node the parent
        // holds as its owner node. The cast requires every parent to implement OwnerNodeHolder.
        return (getParentNode() != null && ((OwnerNodeHolder) getParentNode()).getOwnerNode() != this) ? getNextLinkedSibling() : null;
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        return 1;
    }

    /**
     * Gets the document that contains the element.
     */
    @Override
    public Document getDocument() {
        return super.getDocument();
    }

    /**
     * Gets the namespace prefix of this node.
     */
    @Override
    public String getPrefix() {
        return nameInfo.prefix;
    }

    /**
     * Gets the parent node of the current node.
     */
    @Override
    public Node getParentNode() {
        return super.getParentNode();
    }

    /**
     * Sets namespace context for new node creation
     *
     * @param value Local namespace context for element
     */
    @Override
    void setNamespaceContext(NamespaceContext value) {
        namespaceContext = value;
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep {@code true} to recursively clone the subtree under the specified node; {@code false} to clone only the node itself.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        // Builds the copy from the same interned name parts. Attributes are always copied, even
        // for a shallow clone.
        Element2 newNode = getDocument().createElement(nameInfo.prefix, nameInfo.localName, nameInfo.namespaceUri, true);

        for (int i = 0; i < getAttributes().size(); i++) {
            newNode.setAttributeNode((Attribute) getAttributes().itemAt(i).cloneNode(true));
        }

        if (deep) {
            for (int i = 0; i < getChildNodes().getCount(); i++) {
                newNode.appendChildNode(getChildNodes().get(i).cloneNode(true), false);
            }
        }

        return newNode;
    }

    /**
     * Gets the value of the attribute with the specified {@code name}.
     *
     * @param name The name of the attribute.
     * @return The value of the specified attribute. An empty string is returned if a matching attribute
     * is not found.
     */
    public String getAttribute(String name) {
        Node node = getAttributes().getNamedItem(name);
        // A missing attribute and an empty value both give an empty string; use hasAttribute to
        // tell them apart.
        return node == null ? Strings.EMPTY : node.getValue();
    }

    /**
     * Returns a value indicating whether the current node has an attribute with the specified name.
     *
     * @param name The name of the attribute to search for.
     * @return {@code true} if the current node has an attribute with the specified name; otherwise, {@code false}.
     */
    public boolean hasAttribute(String name) {
        return getAttributes().getNamedItem(name) != null;
    }

    /**
     * Normalizes the node.
     */
    @Override
    public void normalize() {
        super.normalize();
    }

    /**
     * Adds a new attribute or updates the value of an existing one.
     *
     * @param name  The name of the attribute.
     * @param value The value of the attribute.
     */
    public void setAttribute(String name, String value) {
        Attribute attribute = getAttributes().getNamedAttribute(name);
        if (attribute == null) {
            attribute = getDocument().createAttribute(name);
            attribute.setValue(value);
            getAttributes().setNamedItem(attribute);
        } else {
            attribute.setValue(value);
        }
    }

    /**
     * Adds a new attribute.
     *
     * @param newAttr node to be added.
     * @return The replaced attribute, or {@code null} if none was replaced.
     */
    public Attribute setAttributeNode(Attribute newAttr) {
        // An attribute can belong to only one element, so one that is still attached to another
        // element is rejected.
        if (newAttr.getOwnerElement() != null)
            throw new InvalidOperationException("Specified attribute is already an attribute of another element.");

        Node replacedAttribute = getAttributes().setNamedItem(newAttr);
        Attribute resultAttribute = replacedAttribute instanceof Attribute ? (Attribute) replacedAttribute : null;
        // setNamedItem returning the same node means nothing was replaced, so null is returned.
        if (resultAttribute == newAttr)
            return null;

        return resultAttribute;
    }

    /**
     * Saves all the child nodes to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
        Node node = getFirstChild();
        while (node != null) {
            node.writeTo(writer);
            node = node.getNextSibling();
        }
    }

    /**
     * Saves the node to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
        // The prefix is written only when there is a namespace URI; with no URI the prefix is
        // dropped.
        writer.writeStartElement(nameInfo.namespaceUri == null || nameInfo.namespaceUri.length() == 0 ? Strings.EMPTY : nameInfo.prefix,
                nameInfo.localName,
                nameInfo.namespaceUri);

        if (hasAttributes()) {
            for (int i = 0; i < getAttributes().size(); i++) {
                getAttributes().itemAt(i).writeTo(writer);
            }
        }

        writeContentTo(writer);
        // isEmptyElement picks a short end tag for an empty element and a full end tag otherwise.
        if (isEmptyElement()) writer.writeEndElement();
        else writer.writeFullEndElement();
    }
}
