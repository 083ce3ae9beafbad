/*
 * Reads and writes a run-properties element as an ordered list of font settings. Examples are font
 * name, charset, family, bold and other flags, color, size, underline, vertical alignment and
 * scheme. The reader constructor appends one named VmlChild per recognised child. write walks that
 * list in the same order and uses each entry's name to choose the class to cast to before writing
 * it under the "ssml" prefix. Both constructors create the list first, so write works on an
 * instance built either way; a default-built instance writes an element with no children.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeHelper;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Text Run Properties.
 */
public class TextRunProperties extends ChartElementBase {

    /**
     * The list keeps entries in reading order and keeps duplicates, since each recognised child is
     * appended rather than replacing an earlier entry with the same name.
     */
    private ItemList<VmlChild> properties;

    /**
     * The index in this table is the case number in both switches. Indexes 1 and 2 both hold
     * FontStringElement and 3 to 9 hold FontFlagElement, so these share a class but keep their own
     * names.
     */
    private static final AttributeNameTable PROPERTY_NAMES =
            new AttributeNameTable("rFont", "charset", "family", "b", "i", "strike", "outline", "shadow", "condense",
                    "extend", "color", "sz", "u", "vertAlign", "scheme");

    /**
     * Initializes a new instance of the TextRunProperties class.
     *
     * @param reader XML Reader
     */
    public TextRunProperties(XmlNodeReader reader) {
        // The list must exist before readChildren runs, because the handler appends to it during
        // reading.
        initProperties();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Recognised children are appended in order, so reading b, i and then b again
                // leaves three entries that are written back as b, i, b. Unrecognised names return
                // false and add nothing.
                switch (PROPERTY_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        FontNameElement fontName = new FontNameElement(reader);
                        properties.addItem(new VmlChild("rFont", fontName));
                        break;
                    case 1:
                        FontStringElement fontString = new FontStringElement(reader);
                        properties.addItem(new VmlChild("charset", fontString));
                        break;
                    case 2:
                        fontString = new FontStringElement(reader);
                        properties.addItem(new VmlChild("family", fontString));
                        break;
                    case 3:
                        FontFlagElement fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("b", fontFlag));
                        break;
                    case 4:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("i", fontFlag));
                        break;
                    case 5:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("strike", fontFlag));
                        break;
                    case 6:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("outline", fontFlag));
                        break;
                    case 7:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("shadow", fontFlag));
                        break;
                    case 8:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("condense", fontFlag));
                        break;
                    case 9:
                        fontFlag = new FontFlagElement(reader);
                        properties.addItem(new VmlChild("extend", fontFlag));
                        break;
                    case 10:
                        ColorElement color = new ColorElement(reader);
                        properties.addItem(new VmlChild("color", color));
                        break;
                    case 11:
                        FontSize size = new FontSize(reader);
                        properties.addItem(new VmlChild("sz", size));
                        break;
                    case 12:
                        Underline underline = new Underline(reader);
                        properties.addItem(new VmlChild("u", underline));
                        break;
                    case 13:
                        VertAlignElement vertAlign = new VertAlignElement(reader);
                        properties.addItem(new VmlChild("vertAlign", vertAlign));
                        break;
                    case 14:
                        FontScheme scheme = new FontScheme(reader);
                        properties.addItem(new VmlChild("scheme", scheme));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Default constructor.
     */
    public TextRunProperties() {
        initProperties();
    }

    /**
     * Shared by both constructors so that properties is never null when write iterates it.
     */
    private void initProperties() {
        properties = new ItemList<VmlChild>();
    }

    /**
     * Writes the specified writer.
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // The outer element gets no namespace URI, while each child is written with the fixed
        // "ssml" prefix whatever prefix the caller passed.
        writer.writeStartElement(prefix, name, null);
        Iterator<VmlChild> enumerator = properties.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                VmlChild child = enumerator.next();
                // An entry whose name is not in the table matches no case and is skipped without
                // output. For a matched name, the stored value must be an instance of that index's
                // class, or the cast fails.
                switch (PROPERTY_NAMES.indexOf(child.getName())) {
                    case 0:
                        ((FontNameElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 1:
                        ((FontStringElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 2:
                        ((FontStringElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 3:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 4:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 5:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 6:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 7:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 8:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 9:
                        ((FontFlagElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 10:
                        ((ColorElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 11:
                        ((FontSize) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 12:
                        ((Underline) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 13:
                        ((VertAlignElement) child.getValue()).write("ssml", writer, child.getName());
                        break;
                    case 14:
                        ((FontScheme) child.getValue()).write("ssml", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Disposal runs in finally, so it happens even if writing a child throws. It applies
            // only when the enumerator implements IDisposable.
            if (TypeHelper.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        // Closes the outer element; with an empty list, write emits only the start and end tags.
        writer.writeEndElement();
    }
}
