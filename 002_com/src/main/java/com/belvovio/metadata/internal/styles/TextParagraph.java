package com.belvovio.metadata.internal.styles;

import java.util.HashMap;

/**
 * An element source with no content. Lookups return null or false and mutators do nothing, so only
 * the order and the namespace map hold state.
 */
final class TextParagraph implements XmlElementSource
{
    /**
     * The namespace mapper.
     */
    private XmlReader2 namespaceMap;

    /**
     * The node registry creation order.
     */
    private int order;

    @Override
    public final int getOrder()
    {
        return this.order;
    }

    @Override
    public final void setOrder(int value)
    {
        this.order = value;
    }

    /**
     * Initializes a new instance of the TextParagraph class.
     *
     * @param prefix The namespace prefix.
     */
    TextParagraph(String prefix)
    {
        // vmlNamespaces is filled by the static block before any instance exists, so the map
        // passed here already holds both prefixes.
        this.namespaceMap = new XmlReader2(prefix, vmlNamespaces);
    }

    /**
     * Gets the document hosting the node.
     *
     * @return The hosting document.
     */
    @Override
    public final chartSettings getDocument()
    {
        // The node has no hosting document, so callers must accept null.
        return null;
    }

    /**
     * Gets the resources
     *
     * @return The resources.
     */
    @Override
    public final XmlReader2 getNamespaceMap()
    {
        return this.namespaceMap;
    }

    /**
     * Retrieves a named resource.
     *
     * @param id The id of the resource.
     * @return The resource or null.
     */
    @Override
    public final OleImageRef getResource(String id)
    {
        return null;
    }

    /**
     * Retrieves a binary data referenced by the id.
     *
     * @param subType The resource id.
     * @return The binary data.
     */
    @Override
    public final byte[] getBytes(String subType)
    {
        return null;
    }

    /**
     * Retrieves a text data referenced by the id.
     *
     * @param subType The resource id.
     * @return The text string.
     */
    @Override
    public final String getText(String subType)
    {
        return null;
    }

    /**
     * The method returns true if the specified attribute is defined. Otherwise, it returns false
     *
     * @param subType The attribute name.
     * @return true if the specified attribute is set on the current element; otherwise false.
     */
    @Override
    public final boolean hasAttribute(String subType)
    {
        // No attributes are ever stored, so this is always false.
        return false;
    }

    /**
     * Adds the child node.
     *
     * @param child The child node.
     */
    @Override
    public final void addNode(ShapeNode child)
    {
    }

    /**
     * The method updates or adds a new child node.
     *
     * @param tagName The tag name.
     * @param data    The node data.
     */
    @Override
    public final void setNode(String tagName, ShapeNode data)
    {
    }

    /**
     * The method returns child node by name or
     * null of the node is not defined.
     *
     * @param tagName The tag name.
     * @return The child node or null.
     */
    @Override
    public final ShapeNode getNode(String tagName)
    {
        // setNode discards its data, so this returns null even after a child was set.
        return null;
    }

    /**
     * Removes all children from the current node.
     */
    @Override
    public final void clearNodes()
    {
    }

    /**
     * Removes the specified child node.
     *
     * @param matcher The node instance.
     * @return The method returns true if the specified node instance is removed from the parent.
     */
    @Override
    public final boolean removeNode(ShapeNode matcher)
    {
        // Nothing is ever added, so there is nothing to remove.
        return false;
    }

    /**
     * Adds or updates an xml attribute.
     *
     * @param uri  The namespace attribute URI.
     * @param data The attribute value.
     */
    @Override
    public final void setValue(String uri, ConstantCriteria data)
    {
    }

    /**
     * Gets an xml attribute value.
     *
     * @param uri The namespace attribute URI.
     * @return The attribute value.
     */
    @Override
    public final ConstantCriteria getValue(String uri)
    {
        // setValue discards its data, so this returns null even after a value was set.
        return null;
    }

    /**
     * This field must stay above the static block. Static initializers run in source order, and
     * the block needs the map to exist.
     */
    private static HashMap<String, String> vmlNamespaces = new HashMap<String, String>();

    static
    {
        // Maps the "v" and "o" prefixes to the VML and Office namespace URIs.
        com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.putEntry(vmlNamespaces, "v", "urn:schemas-microsoft-com:vml");
        com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.putEntry(vmlNamespaces, "o", "urn:schemas-microsoft-com:office:office");
    }
}
