package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.AttributeInfo;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.AttributeMap;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.CssNode;
import com.belvovio.metadata.internal.ported.lib.xml.internal.dom.CssSibling;
import com.belvovio.metadata.internal.ported.lib.xml.internal.interop.TypeConverter;

/**
 * The AttributeNode type represents an attribute of an element.
 */
public final class AttributeNode extends Node2 implements AttributeInfo {
    /**
     * Holds the attribute's name parts; prefix, local name and namespace URI are all read through
     * this element.
     */
    private ElementNode nodeData;
    private String value;
    private boolean specified;
    private boolean idAttribute;

    /**
     * Initializes a new instance of the AttributeNode class.
     *
     * @param nodeData      The name data of the attribute.
     * @param ownerDocument The owner document.
     */
    public AttributeNode(ElementNode nodeData, ChildNodeList ownerDocument) {
        super(ownerDocument);
        this.nodeData = nodeData;
    }

    /**
     * Gets the qualified name of the attribute.
     *
     * @return The qualified name of the node.
     */

    @Override
    public final String getQualifiedName() {
        return nodeData.getQualifiedName();
    }

    /**
     * Gets the specified flag of the attribute; setting the raw value clears it.
     *
     * @return The specified flag.
     */
    public final boolean isSpecified() {
        return specified;
    }

    /**
     * Returns the value of the Value property in raw form.
     *
     * @return The attribute raw value.
     */

    @Override
    public final String getRawValue() {
        return value;
    }

    /**
     * Sets the attribute raw value.
     *
     * @param valueData The attribute raw value.
     */

    @Override
    public final void setRawValue(String valueData) {
        // Any raw value write, including setNodeValue, clears the specified flag.
        this.value = valueData;
        specified = false;
    }

    /**
     * Gets the element that the attribute belongs to.
     *
     * @return The node of the element to which the attribute belongs.
     */

    public final CssNode getOwnerElement() {
        // The owner element is whatever node the attribute is attached to as parent.
        return TypeConverter.castTo(getParent(), DomNode.class);
    }

    /**
     * Returns the node type information of this attribute.
     *
     * @return A new NodeTypeInfo for this attribute.
     */

    public final AttributeMap getAttributes() {
        // Builds a new wrapper on every call; two calls do not return the same object.
        return new NodeTypeInfo(this);
    }

    /**
     * Returns a value indicating whether the attribute is an ID attribute.
     *
     * @return A value indicating whether current attribute is an ID attribute.
     */

    @Override
    public final boolean isIdAttribute() {
        return idAttribute;
    }

    public final void setIdAttribute(boolean value) {
        idAttribute = value;
    }

    @Override
    public String getNamespace() {
        return getQualifiedName();
    }

    @Override
    public String getValue() {
        return getRawValue();
    }

    @Override
    public void setNodeValue(String value) {
        setRawValue(value);
    }

    @Override
    public String getLocalName() {
        return nodeData.getLocalName();
    }

    @Override
    public String getNamespaceUri() {
        return nodeData.getNamespaceUri();
    }

    @Override
    public String getPrefix() {
        return nodeData.getPrefix();
    }

    @Override
    public void setPrefix(String prefix) {
        // The prefix is interned in the name table of the name element's owner document before it
        // is stored.
        nodeData.setPrefix(nodeData.getOwnerDocument().getNameTable().intern(prefix));
    }

    @Override
    public byte getNodeKind() {
        return 2;
    }

    /**
     * Creates a duplicate node of the current node.
     *
     * @param deep Whether to perform a deep copy operation.
     * @return The cloned node.
     */

    @Override
    public CssSibling cloneNode(boolean deep) {
        // deep is not consulted: the copy gets only the name parts and raw value, and setRawValue
        // leaves its specified flag false; idAttribute is not copied.
        AttributeNode node = getOwnerDocument().createElementWithAttributes(getPrefix(), getLocalName(), getNamespaceUri());
        node.setRawValue(getRawValue());
        return node;
    }
}
