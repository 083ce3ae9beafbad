/*
 * Writes a tree of elements as one document. writeDocument opens the document, then writes the
 * root and every descendant depth first. It finishes the output before ending the document.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

public class ElementWriter {
    private SerializationContext writer;

    public ElementWriter(SerializationContext writer) {
        this.writer = writer;
    }

    public void writeDocument(Element2 element) {
        writer.properties().beginDocument("Aps");
        writeNode(element);
        writer.output().finish();
        writer.properties().endDocument();
    }

    public void writeNode(Element2 element) {
        writer.serializerFor(element).write(element, writer);
        ElementGroup group = ElementCast.cast(element, ElementGroup.class);
        if (group != null) {
            writeChildren(group);
        }
        // endGroup runs after a node's children, so each child's output comes before the call that
        // closes its parent's group.
        writer.properties().endGroup();
    }

    private void writeChildren(ElementGroup group) {
        for (int i = 0; i < group.count(); i++) {
            writeNode(group.get(i));
        }
    }
}
