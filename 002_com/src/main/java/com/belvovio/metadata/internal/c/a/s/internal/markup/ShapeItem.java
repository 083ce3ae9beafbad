/*
 * Models an element with an optional name attribute, a list of if branches and at most one else
 * branch, read from XML and written back under the "dgm" prefix. Reading fills the name first,
 * then appends each if child in order and keeps the else child. write emits the name only when it
 * is non-empty, then all the ifs, then the else.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class ShapeItem extends ChartElementBase {
    private String name;
    private ItemList<DiagramIf> ifs;
    private DiagramElse elseBranch;

    public ShapeItem(XmlNodeReader reader) {
        initFields();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // The matcher's name parameter hides the field, so the field is reached
                        // through ShapeItem.this.
                        ShapeItem.this.name = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        DiagramIf element = new DiagramIf(reader);
                        ifs.addItem(element);

                        return true;
                    }
                    case 2: {
                        // If several else children occur, each replaces the one before, so only
                        // the last is kept.
                        elseBranch = new DiagramElse(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ShapeItem() {
        initFields();
    }

    private void initFields() {
        // The empty string marks "no name"; write tests for it instead of for null.
        this.name = "";
        this.ifs = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // this.name is needed here because the parameter name is the element name being written.
        if (!"".equals(this.name)) {
            writer.writeAttributeString("name", this.name);
        }

        Iterator<DiagramIf> iterator = ifs.getEnumerator();
        try {
            while (iterator.hasNext()) {
                DiagramIf elementIf = iterator.next();
                elementIf.write("dgm", writer, "if");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The else branch is written after all the ifs, wherever it stood in the input, and is
        // left out when none was read.
        if (elseBranch != null) {
            elseBranch.write("dgm", writer, "else");
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the if branches as an array in the order they were read or added.
     */
    public final DiagramIf[] getIfs() {
        return ifs.toArray(new DiagramIf[0]);
    }

    public final DiagramElse getElseBranch() {
        return elseBranch;
    }

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "name",
            "if",
            "else"
    );
}
