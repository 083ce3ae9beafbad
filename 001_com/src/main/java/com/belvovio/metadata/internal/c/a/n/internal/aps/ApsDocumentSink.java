/*
 * Adapts parse events into calls on an ElementReader that builds a scene tree, and exposes the
 * finished root. startDocument clears the root and endDocument takes it from the builder, so
 * getRoot returns null until a document has been fully parsed. Element starts pass the local name
 * and the element's attributes to the builder, plus an AttributeSet when the builder has one for
 * that name. Resources are stored in the builder's resource collection by id, and disposing the
 * sink disposes the builder.
 */
package com.belvovio.metadata.internal.c.a.n.internal.aps;

import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.common.rendering.engine.internal.xml.TokenReader;
import com.belvovio.metadata.internal.common.rendering.engine.internal.model.AttributeSet;
import com.belvovio.metadata.internal.drawing.brush.ElementReader;
import com.belvovio.metadata.internal.arrays2.Disposable;

class ApsDocumentSink implements ApsResourceHandler, Disposable {
    private ElementReader builder;
    private SceneNode root;

    public ApsDocumentSink(ElementReader b) {
        this.builder = b;
    }

    public SceneNode getRoot() {
        return this.root;
    }

    @Override
    public void startDocument() {
        this.root = null;
    }

    @Override
    public void endDocument() {
        this.root = this.builder.getRoot();
    }

    @Override
    public void startElement(TokenReader reader) {
        String name = reader.getLocalName();
        AttributeSet attributeSet = this.builder.getAttributeSet(name);
        AttributeList attributes = readAttributes(reader);
        if (attributeSet != null) {
            this.builder.startElement(name, attributes, attributeSet);
        } else {
            this.builder.startElement(name, attributes);
        }
    }

    @Override
    public void endElement(TokenReader reader) {
        this.builder.endElement();
    }

    @Override
    public void characters(String str) {
        this.builder.addText(str);
    }

    @Override
    public void addResource(int i, byte[] bArr) {
        this.builder.getResources().add(i, bArr);
    }

    /**
     * Collects every attribute of the current element, then moves the reader back onto the element
     * so later reads continue from it rather than from the last attribute.
     */
    private AttributeList readAttributes(TokenReader reader) {
        AttributeList attributes = new AttributeList();
        while (reader.moveToNextAttribute()) {
            attributes.add(new Attribute(reader.getName(), reader.getValue()));
        }
        reader.moveToElement();
        return attributes;
    }

    @Override
    public void dispose() {
        this.builder.dispose();
    }
}
