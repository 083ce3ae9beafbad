/*
 * Holds font settings read from markup as an ordered list of child elements. Each child is wrapped
 * in a VmlChild that pairs its local name with the parsed element object. The reading constructor
 * looks each child's name up in the static fontNames table, builds the element class tied to that
 * index and appends it. write then emits the children in the same order under the "ssml" prefix.
 * No attributes of the element itself are read or written, and the same table index decides both
 * which class is built and which cast is used on output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.ported.library.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.library.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Extends ChartElementBase, using its readChildren helper to visit child elements through a
 * callback.
 */
public class FontProperties2 extends ChartElementBase {
    /**
     * Parsed font children in document order; no method of this class other than the reading
     * constructor adds to it.
     */
    private ItemList<VmlChild> elements;
    
    /**
     * Calls initialize before reading, so the list exists when the first child is appended.
     */
    public FontProperties2(final XmlNodeReader reader) {
        super();
        this.initialize();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(final XmlNodeReader node) {
                // The child's local name from the outer reader is looked up in fontNames. name
                // uses FontNameElement; charset and family use FontStringElement; b through extend
                // (indices 3 to 9) use FontFlagElement; color, sz, u, vertAlign and scheme each
                // have their own class.
                switch (FontProperties2.fontNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        final FontNameElement element = new FontNameElement(reader);
                        // The stored name must equal the table entry, because write uses it both
                        // to pick the cast and as the output element name.
                        FontProperties2.this.elements.addItem(new VmlChild("name", element));
                        break;
                    }
                    case 1: {
                        final FontStringElement element = new FontStringElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("charset", element));
                        break;
                    }
                    case 2: {
                        final FontStringElement element = new FontStringElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("family", element));
                        break;
                    }
                    case 3: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("b", element));
                        break;
                    }
                    case 4: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("i", element));
                        break;
                    }
                    case 5: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("strike", element));
                        break;
                    }
                    case 6: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("outline", element));
                        break;
                    }
                    case 7: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("shadow", element));
                        break;
                    }
                    case 8: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("condense", element));
                        break;
                    }
                    case 9: {
                        final FontFlagElement element = new FontFlagElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("extend", element));
                        break;
                    }
                    case 10: {
                        final ColorElement element = new ColorElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("color", element));
                        break;
                    }
                    case 11: {
                        final FontSize element = new FontSize(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("sz", element));
                        break;
                    }
                    case 12: {
                        final Underline element = new Underline(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("u", element));
                        break;
                    }
                    case 13: {
                        final VertAlignElement element = new VertAlignElement(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("vertAlign", element));
                        break;
                    }
                    case 14: {
                        final FontScheme element = new FontScheme(reader);
                        FontProperties2.this.elements.addItem(new VmlChild("scheme", element));
                        break;
                    }
                    // Names outside fontNames report false, and nothing is added for them.
                    default: {
                        return false;
                    }
                }
                // Every matched case breaks to here, so a recognised child always reports true.
                return true;
            }
        });
    }
    
    /**
     * Creates a font element with no children, which write outputs as just a start and an end
     * element.
     */
    public FontProperties2() {
        super();
        this.initialize();
    }
    
    /**
     * Shared by both constructors, so each instance gets its own empty list.
     */
    private void initialize() {
        this.elements = new ItemList<VmlChild>();
    }
    
    @Override
    public void write(final String prefix, final MarkupWriter markupWriter, final String localName) {
        markupWriter.writeStartElement(prefix, localName, null);
        final Iterator<VmlChild> iterator = this.elements.getIterator();
        try {
            while (iterator.hasNext()) {
                final VmlChild vmlChild = iterator.next();
                // An entry whose name is not in fontNames matches no case and is skipped. An entry
                // whose element type does not fit its name throws ClassCastException on the cast.
                switch (FontProperties2.fontNames.indexOf(vmlChild.getName())) {
                    case 0: {
                        ((FontNameElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 1: {
                        ((FontStringElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 2: {
                        ((FontStringElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 3: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 4: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 5: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 6: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 7: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 8: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 9: {
                        ((FontFlagElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 10: {
                        ((ColorElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 11: {
                        ((FontSize)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 12: {
                        ((Underline)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 13: {
                        ((VertAlignElement)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 14: {
                        ((FontScheme)vmlChild.getElement()).write("ssml", markupWriter, vmlChild.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Runs even if a child write throws, and disposes the iterator only when the check
            // reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Closes the element after all children, including when the list is empty.
        markupWriter.writeEndElement();
    }
    
    /**
     * Index order fixes the case numbers in both the constructor and write, so inserting or
     * reordering a name shifts both switches at once.
     */
    private static final AttributeNameTable fontNames = new AttributeNameTable(new String[] { "name", "charset", "family", "b", "i", "strike", "outline", "shadow", "condense", "extend", "color", "sz", "u", "vertAlign", "scheme" });
}
