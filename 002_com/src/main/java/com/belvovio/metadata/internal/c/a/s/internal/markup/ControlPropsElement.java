/*
 * Wraps at most one ctrlPr child, held as a ControlProperties object. The reading constructor
 * parses that child and skips any other; write emits the wrapper and, when the child is present,
 * writes it under the "m" prefix. createControlProperties adds a child to a wrapper built without
 * one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ControlPropsElement extends ChartElementBase {
    private static final AttributeNameTable ELEMENT_NAMES = new AttributeNameTable("ctrlPr");
    private ControlProperties controlProperties;

    public ControlPropsElement(XmlNodeReader reader) {
        // There is no attribute pass, so readChildren starts on the element where the caller left
        // the reader.
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // A second ctrlPr child in the markup replaces the first here, while
                        // createControlProperties refuses to add a second.
                        ControlPropsElement.this.controlProperties = new ControlProperties(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public ControlPropsElement() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String ns) {
        writer.writeStartElement(prefix, ns, null);
        if (this.controlProperties != null) {
            this.controlProperties.write("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    /**
     * Throws InvalidOperationException when a child is already held, whether it was read or
     * created.
     */
    public final ControlProperties createControlProperties() {
        if (this.controlProperties != null) {
            throw new InvalidOperationException("Only one <ctrlPr> element can be added.");
        }
        this.controlProperties = new ControlProperties();
        return this.controlProperties;
    }

    public final ControlProperties getControlProperties() {
        return this.controlProperties;
    }
}
