/*
 * Turns parse events into calls on a DictionaryReader. Each start element has its attributes
 * collected into an AttributeMap and is added together with the AnnotationHandler registered for
 * its name, if there is one. End events close the current element, text is appended, and resources
 * go into the builder's resource collection. The root is captured only in complete and cleared by
 * reset, so getNode stays null until a document has ended.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.markup.AnnotationHandler;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.markup.DictionaryReader;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.xml.XmlReader;

class NodeBuilder implements ResourceSink {

    private DictionaryReader builder;
    private EmfRecord node;

    public NodeBuilder(DictionaryReader builder) {
        this.builder = builder;
    }

    public EmfRecord getNode() {
        return node;
    }

    @Override
    public void reset() {
        node = null;
    }

    @Override
    public void complete() {
        node = this.builder.getRoot();
    }

    @Override
    public void startElement(XmlReader reader) {
        String name = reader.getName();

        // A null handler selects the addElement overload that takes no handler.
        AnnotationHandler fact = this.builder.getHandler(name);
        AttributeMap attributes = readAttributes(reader);

        if (fact != null) {
            this.builder.addElement(name, attributes, fact);
        } else {
            this.builder.addElement(name, attributes);
        }
    }

    @Override
    public void endElement(XmlReader reader) {
        this.builder.closeElement();
    }

    @Override
    public void addText(String text) {
        this.builder.addText(text);
    }

    @Override
    public void addResource(int id, byte[] data) {
        this.builder.getResources().addResource(id, data);
    }

    private static AttributeMap readAttributes(XmlReader reader) {
        AttributeMap attributes = new AttributeMap();
        // All attributes are read before addElement is called, so the element receives a complete
        // map.
        while (reader.moveToNextAttribute()) {
            attributes.add(new Attribute(reader.getAttributeName(), reader.getValue()));
        }

        reader.finishAttributes();
        return attributes;
    }
}
