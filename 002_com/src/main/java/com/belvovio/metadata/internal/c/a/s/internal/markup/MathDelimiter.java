/*
 * Holds a math delimiter node: an optional properties child and an ordered list of element
 * children, read from an XmlNodeReader or built through the setters, and written back with a
 * MarkupWriter. Reading sends each child to a field by its local name through childNames; writing
 * emits properties first and then every element in list order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class MathDelimiter extends ChartElementBase {
    /**
     * Index 0 maps to the properties child and index 1 to element children, and the read switch
     * depends on this order.
     */
    private static final AttributeNameTable childNames = new AttributeNameTable("dPr", "e");
    private MathProperties properties;
    private ItemList<MathElement> elements;

    public MathDelimiter(XmlNodeReader reader) {
        // initElements has to run before readChildren, because the handler appends to elements
        // while reading.
        initElements();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // A second dPr replaces the earlier one, so only the last is kept.
                        MathDelimiter.this.properties = new MathProperties(reader);
                        break;
                    case 1:
                        MathElement element = new MathElement(reader);
                        MathDelimiter.this.elements.addItem(element);
                        break;
                    // Returning false reports the child as not handled by this delimiter.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathDelimiter() {
        initElements();
    }

    private void initElements() {
        elements = new ItemList<MathElement>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.properties != null) {
            // Children always use the m prefix, whatever prefix the caller passed for this element
            // itself.
            this.properties.write("m", writer, "dPr");
        }
        {
            Iterator<MathElement> iterator = this.elements.createIterator();
            try {
                while (iterator.hasNext()) {
                    MathElement elm = (MathElement) iterator.next();
                    elm.write("m", writer, "e");
                }
            } finally {
                // This runs even when a child write throws, so a disposable iterator is always
                // released.
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final void setProperties(MathProperties value) {
        this.properties = value;
    }

    public final void addElement(MathElement el) {
        this.elements.addItem(el);
    }

    public final MathProperties getProperties() {
        return properties;
    }

    public final MathElement[] getElements() {
        return elements.toArray(new MathElement[0]);
    }
}
