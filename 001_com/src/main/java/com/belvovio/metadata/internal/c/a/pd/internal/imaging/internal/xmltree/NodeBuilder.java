package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.AnnotationHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.PropertyReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.ElementReader;

/// Creates document tree elements from input.
class NodeBuilder implements ResourceBuilder {
    /**
     * Every callback forwards into this reader. The builder itself keeps only the finished node.
     */
    private PropertyReader reader;
    private DrawingElement node;

    ///
    /// Creates document tree elements from input.
    /// 
    /// <param name="reader">Reader used for reading tree elements.</param>
    public NodeBuilder(PropertyReader reader) {
        this.reader = reader;
    }

    ///
    /// Current created node.
    /// 
    public DrawingElement getNode() {
        return this.node;
    }

    ///
    /// Clears the node.
    /// 
    @Override
    public void clearNode() {
        node = null;
    }

    ///
    /// Takes the pending node from the reader.
    /// 
    @Override
    public void loadNode() {
        // Called at the end of an Aps element, so the node is whatever the reader holds as pending
        // at that point.
        node = reader.getPending();
    }

    ///
    /// Writes element to the builder.
    /// 
    /// <param name="element">Reader positioned at the element start.</param>
    @Override
    public void writeElement(ElementReader element) {
        // When a handler is registered for the element name, the context is pushed together with
        // that handler. Otherwise a plain context is pushed.
        String elementName = element.getName();
        AnnotationHandler currentHandler = reader.findHandlerByName(elementName);
        AttributeMap attributes = readAttributes(element);
        if (currentHandler != null)
            reader.pushContextWithParent(elementName, attributes, currentHandler);
        else
            reader.pushContext(elementName, attributes);
    }

    ///
    /// Writes end of the node to the builder.
    /// 
    /// <param name="element">Reader positioned at the element end.</param>
    @Override
    public void endElement(ElementReader element) {
        // The returned value is discarded. The call is kept only for its effect on the reader.
        reader.getHandlers();
    }

    ///
    /// Writes text to the builder.
    /// 
    /// <param name="value">Current value.</param>
    @Override
    public void writeText(String value) {
        reader.setKey(value);
    }

    ///
    /// Writes resource data to the builder.
    /// 
    /// <param name="id">The resource identifier.</param>
    /// <param name="data">The data.</param>
    @Override
    public void writeResource(int id, byte[] data) {
        reader.getResourceWriter().writeResource(id, data);
    }

    private static AttributeMap readAttributes(ElementReader alors) {
        AttributeMap result = new AttributeMap();
        // All attributes must be consumed before endAttributes is called, which leaves the reader
        // past the attribute list.
        while (alors.hasNextAttribute())
            result.add(new AttributeEntry(alors.getAttributeName(), alors.getValue()));

        alors.endAttributes();
        return result;
    }
}
