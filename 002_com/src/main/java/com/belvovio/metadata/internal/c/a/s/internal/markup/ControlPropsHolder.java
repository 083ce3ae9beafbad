/*
 * Reads and writes an element whose only recognized child is a ctrlPr element, held as a single
 * ControlProperties. The reading constructor fills ctrlPr from the markup, while the no-argument
 * constructor starts empty and callers attach the child later through addCtrlPr. write then emits
 * the child under the "m" prefix only when it exists.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.model.exceptions.DuplicateElementException;

/**
 * Element holding an optional math ctrlPr child.
 */
public class ControlPropsHolder extends ChartElementBase {
    private ControlProperties ctrlPr;
    private static final AttributeNameTable CTRL_PR_KEY;

    public ControlPropsHolder(final XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // "ctrlPr" is the table's only entry, so index 0 is the one match; any other child
                // name takes the default branch and is reported as unhandled.
                switch (ControlPropsHolder.CTRL_PR_KEY.indexOf(reader.getLocalName())) {
                    case 0: {
                        ControlPropsHolder.this.ctrlPr = new ControlProperties(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ControlPropsHolder() {
    }

    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        if (this.ctrlPr != null) {
            this.ctrlPr.write("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    /**
     * Refuses a second child whether the first came from parsing or from an earlier call.
     */
    public final ControlProperties addCtrlPr() {
        if (this.ctrlPr != null) {
            throw new DuplicateElementException("Only one <ctrlPr> element can be added.");
        }
        return this.ctrlPr = new ControlProperties();
    }

    public final ControlProperties getCtrlPr() {
        return this.ctrlPr;
    }

    static {
        CTRL_PR_KEY = new AttributeNameTable("ctrlPr");
    }
}
