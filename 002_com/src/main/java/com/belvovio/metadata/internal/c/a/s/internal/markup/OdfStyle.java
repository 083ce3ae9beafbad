/*
 * Models one ODF style element: a family code read from the style:family attribute and an ordered
 * list of property blocks, each wrapped in a VmlChild tagged with its element name. The reading
 * constructor starts with an empty list, takes the family through readChildren, and appends one
 * entry per recognised child through skipUnmatched, in document order and allowing repeats. write
 * emits the family attribute and then replays the list, using each entry's name to pick the type
 * to cast its value to. The shared name table ties each position to both a child name and a
 * concrete property type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.office.engine.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

/// <summary>
/// ODF style.
/// </summary>
public class OdfStyle extends ChartElementBase {
    /// <summary>
    /// The family of the style.
    /// </summary>
    private int family;

    /// <summary>
    /// Gets the family of the style.
    /// </summary>
    public final int getFamily() {
        return family;
    }

    /// <summary>
    /// Gets the style properties.
    /// </summary>
    public final ItemList<VmlChild> getProperties() {
        // Returns the list field itself, so entries a caller adds are written too. Each added
        // entry needs a name from the table paired with a value of the type write casts to, or the
        // cast throws ClassCastException.
        return properties;
    }

    private ItemList<VmlChild> properties;

    /**
     * Position 0 is the family attribute and positions 1 to 11 are child element names; the same
     * positions are the case labels in both the reading handler and write.
     */
    private static final AttributeNameTable familyChildNames = new AttributeNameTable(
            "style:family",
            "chart-properties",
            "graphic-properties",
            "table-cell-properties",
            "paragraph-properties",
            "text-properties",
            "section-properties",
            "ruby-properties",
            "table-properties",
            "table-column-properties",
            "table-row-properties",
            "drawing-page-properties"
    );

    /// <summary>
    /// Initializes a new instance of the <see cref="OdfStyle"/> class by reading XML.
    /// </summary>
    /// <param name="reader">The reader.</param>
    public OdfStyle(XmlNodeReader reader) {
        // The list must exist before the element pass appends to it.
        initFields();
        readChildren(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // The attribute name is compared exactly as passed, so it matches only when it
                // reads "style:family" with its prefix.
                switch (familyChildNames.indexOf(name)) {
                    case 0:
                        family = FamilyType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipUnmatched(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Children are matched by local name, unlike the attribute, so their prefix is
                // ignored.
                switch (familyChildNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        ChartProperties chartProperties = new ChartProperties(reader);
                        // Each block is stored with its table name, which write later uses to
                        // recover the type.
                        properties.addItem(new VmlChild("chart-properties", chartProperties));
                        break;
                    }
                    case 2: {
                        DrawingStyleProperties drawingStyleProperties = new DrawingStyleProperties(reader);
                        properties.addItem(new VmlChild("graphic-properties", drawingStyleProperties));
                        break;
                    }
                    case 3: {
                        CellStyle cellStyle = new CellStyle(reader);
                        properties.addItem(new VmlChild("table-cell-properties", cellStyle));
                        break;
                    }
                    case 4: {
                        ParagraphProperties paragraphProperties = new ParagraphProperties(reader);
                        properties.addItem(new VmlChild("paragraph-properties", paragraphProperties));
                        break;
                    }
                    case 5: {
                        FontProperties fontProperties = new FontProperties(reader);
                        properties.addItem(new VmlChild("text-properties", fontProperties));
                        break;
                    }
                    case 6: {
                        // A section-properties child is read as a PageLayoutElement and cast back
                        // to that type on write.
                        PageLayoutElement pageLayout = new PageLayoutElement(reader);
                        properties.addItem(new VmlChild("section-properties", pageLayout));
                        break;
                    }
                    case 7: {
                        RubyProperties rubyProperties = new RubyProperties(reader);
                        properties.addItem(new VmlChild("ruby-properties", rubyProperties));
                        break;
                    }
                    case 8: {
                        TableProperties2 tableProperties = new TableProperties2(reader);
                        properties.addItem(new VmlChild("table-properties", tableProperties));
                        break;
                    }
                    case 9: {
                        TableColumnProperties tableColumnProperties = new TableColumnProperties(reader);
                        properties.addItem(new VmlChild("table-column-properties", tableColumnProperties));
                        break;
                    }
                    case 10: {
                        TableRowProperties tableRowProperties = new TableRowProperties(reader);
                        properties.addItem(new VmlChild("table-row-properties", tableRowProperties));
                        break;
                    }
                    case 11: {
                        DrawingPageProperties drawingPageProperties = new DrawingPageProperties(reader);
                        properties.addItem(new VmlChild("drawing-page-properties", drawingPageProperties));
                        break;
                    }

                    default:
                        // Unknown children report false and are not added to the list.
                        return false;
                }
                return true;
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OdfStyle"/> class.
    /// </summary>
    public OdfStyle() {
        // Starts with family 0 and an empty list, ready for callers to fill through getProperties.
        initFields();
    }

    private void initFields() {
        family = 0;
        properties = new ItemList<VmlChild>();
    }

    /// <summary>
    /// Writes as an ODF element.
    /// </summary>
    /// <param name="prefix">The prefix.</param>
    /// <param name="writer">The XML writer.</param>
    /// <param name="localName">Name of the local.</param>
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The family attribute is always written, even when it still holds the 0 set by
        // initFields.
        writer.writeAttributeString("style:family", FamilyType.format(family));

        {
            // Entries are written in list order, each with the "style" prefix rather than the
            // prefix argument.
            Iterator enumerator = properties.getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    VmlChild property = (VmlChild) enumerator.next();
                    // Names outside positions 1 to 11, including "style:family" at position 0,
                    // match no case and are skipped without output.
                    switch (familyChildNames.indexOf(property.getName())) {
                        case 1:
                            ChartProperties chartProperties = (ChartProperties) property.getValue();
                            chartProperties.write("style", writer, property.getName());
                            break;
                        case 2:
                            DrawingStyleProperties drawingStyleProperties = (DrawingStyleProperties) property.getValue();
                            drawingStyleProperties.write("style", writer, property.getName());
                            break;
                        case 3:
                            CellStyle cellStyle = (CellStyle) property.getValue();
                            cellStyle.write("style", writer, property.getName());
                            break;
                        case 4:
                            ParagraphProperties paragraphProperties = (ParagraphProperties) property.getValue();
                            paragraphProperties.write("style", writer, property.getName());
                            break;
                        case 5:
                            FontProperties fontProperties = (FontProperties) property.getValue();
                            fontProperties.write("style", writer, property.getName());
                            break;
                        case 6:
                            PageLayoutElement pageLayout = (PageLayoutElement) property.getValue();
                            pageLayout.write("style", writer, property.getName());
                            break;
                        case 7:
                            RubyProperties rubyProperties = (RubyProperties) property.getValue();
                            rubyProperties.write("style", writer, property.getName());
                            break;
                        case 8:
                            TableProperties2 tableProperties = (TableProperties2) property.getValue();
                            tableProperties.write("style", writer, property.getName());
                            break;
                        case 9:
                            TableColumnProperties tableColumnProperties = (TableColumnProperties) property.getValue();
                            tableColumnProperties.write("style", writer, property.getName());
                            break;
                        case 10:
                            TableRowProperties tableRowProperties = (TableRowProperties) property.getValue();
                            tableRowProperties.write("style", writer, property.getName());
                            break;
                        case 11:
                            DrawingPageProperties drawingPageProperties = (DrawingPageProperties) property.getValue();
                            drawingPageProperties.write("style", writer, property.getName());
                            break;
                    }
                }
            } finally {
                // The enumerator is disposed only when it implements Disposable, and the finally
                // block does this even if a write throws.
                if (TypeConverter.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
}
