/*
 * Models a named style element. The reading constructor takes eleven style attributes and collects
 * child property blocks and map children, and write serializes them back in a fixed order.
 * Property blocks sit in one list as VmlChild pairs of an unprefixed element name and a concrete
 * properties object. The same name-table index picks the concrete type both when reading and when
 * writing, so each stored name must be one of table entries 11 to 21. createProperty and
 * addProperty append to that list, and getProperties hands out the list itself, so callers share
 * it with write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeCheck;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class StyleElement extends ChartElementBase {
    private String styleName;
    private String displayName;
    private String parentStyleName;
    private String nextStyleName;
    private String listStyleName;
    private String masterPageName;
    private boolean autoUpdate;
    private String dataStyleName;
    private String className;
    private long defaultOutlineLevel;
    private int family;
    /**
     * Keeps property blocks in the order they were read or added; write emits them in this order.
     */
    private ItemList<VmlChild> properties;
    /**
     * Map children are kept apart from properties and are written after all property blocks, even
     * if the source interleaved them.
     */
    private ItemList<MapElement> maps;
    /**
     * Indices 0 to 10 are attribute names, 11 to 21 are unprefixed property child names, and 22 is
     * the map child; the switch cases in the constructor, write and createProperty all depend on
     * this order.
     */
    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("style:name", "style:display-name", "style:parent-style-name", "style:next-style-name", "style:list-style-name", "style:master-page-name", "style:auto-update", "style:data-style-name", "style:class", "style:default-outline-level", "style:family", "chart-properties", "graphic-properties", "table-cell-properties", "paragraph-properties", "text-properties", "section-properties", "ruby-properties", "table-properties", "table-column-properties", "table-row-properties", "drawing-page-properties", "map");

    public StyleElement(final XmlNodeReader reader) {
        // initFields runs first so both lists exist before readChildren adds to them, and so
        // attributes missing from the input keep their defaults.
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        displayName = value;
                        return true;
                    case 2:
                        parentStyleName = value;
                        return true;
                    case 3:
                        nextStyleName = value;
                        return true;
                    case 4:
                        listStyleName = value;
                        return true;
                    case 5:
                        masterPageName = value;
                        return true;
                    case 6:
                        autoUpdate = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 7:
                        dataStyleName = value;
                        return true;
                    case 8:
                        className = value;
                        return true;
                    case 9:
                        // Stored in a long; when the attribute is absent, the field keeps the
                        // all-ones value set by initFields.
                        defaultOutlineLevel = parseUnsignedInt(value);
                        return true;
                    case 10:
                        // family holds the integer code returned by FamilyType.parse, not the
                        // text.
                        family = FamilyType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Dispatches on the current element's name: each recognized property child is
                // parsed and wrapped under its unprefixed name, and a map child goes to maps.
                // Every case that breaks reaches the final return true, while unknown names return
                // false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 11: {
                        ChartProperties chartProperties = new ChartProperties(reader);
                        properties.addItem(new VmlChild("chart-properties", chartProperties));
                        break;
                    }
                    case 12: {
                        DrawingStyleProperties drawingStyleProperties = new DrawingStyleProperties(reader);
                        properties.addItem(new VmlChild("graphic-properties", drawingStyleProperties));
                        break;
                    }
                    case 13: {
                        CellStyle cellStyle = new CellStyle(reader);
                        properties.addItem(new VmlChild("table-cell-properties", cellStyle));
                        break;
                    }
                    case 14: {
                        ParagraphProperties paragraphProperties = new ParagraphProperties(reader);
                        properties.addItem(new VmlChild("paragraph-properties", paragraphProperties));
                        break;
                    }
                    case 15: {
                        FontProperties fontProperties = new FontProperties(reader);
                        properties.addItem(new VmlChild("text-properties", fontProperties));
                        break;
                    }
                    case 16: {
                        PageLayoutElement pageLayout = new PageLayoutElement(reader);
                        properties.addItem(new VmlChild("section-properties", pageLayout));
                        break;
                    }
                    case 17: {
                        RubyProperties rubyProperties = new RubyProperties(reader);
                        properties.addItem(new VmlChild("ruby-properties", rubyProperties));
                        break;
                    }
                    case 18: {
                        TableProperties2 tableProperties = new TableProperties2(reader);
                        properties.addItem(new VmlChild("table-properties", tableProperties));
                        break;
                    }
                    case 19: {
                        TableColumnProperties tableColumnProperties = new TableColumnProperties(reader);
                        properties.addItem(new VmlChild("table-column-properties", tableColumnProperties));
                        break;
                    }
                    case 20: {
                        TableRowProperties rowProperties = new TableRowProperties(reader);
                        properties.addItem(new VmlChild("table-row-properties", rowProperties));
                        break;
                    }
                    case 21: {
                        DrawingPageProperties drawingPageProperties = new DrawingPageProperties(reader);
                        properties.addItem(new VmlChild("drawing-page-properties", drawingPageProperties));
                        break;
                    }
                    case 22: {
                        MapElement map = new MapElement(reader);
                        maps.addItem(map);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public StyleElement() {
        initFields();
    }

    private void initFields() {
        autoUpdate = false;
        // 0xFFFFFFFF marks an unset outline level
        defaultOutlineLevel = 4294967295L;
        // Family code 0 stands when the attribute is absent; write still always emits a family
        // through FamilyType.toName.
        family = 0;
        properties = new ItemList<VmlChild>();
        maps = new ItemList<MapElement>();
    }

    @Override
    public void write(String prefix, final MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        {
            // style:name and style:family are always written; the other string attributes are
            // written only when non-null.
            writer.writeAttribute("style:name", styleName);
            if (displayName != null) {
                writer.writeAttribute("style:display-name", displayName);
            }
            if (parentStyleName != null) {
                writer.writeAttribute("style:parent-style-name", parentStyleName);
            }
            if (nextStyleName != null) {
                writer.writeAttribute("style:next-style-name", nextStyleName);
            }
            if (listStyleName != null) {
                writer.writeAttribute("style:list-style-name", listStyleName);
            }
            if (masterPageName != null) {
                writer.writeAttribute("style:master-page-name", masterPageName);
            }
            // auto-update is written only when true, so the emitted value is always "true" and
            // false is omitted.
            if (autoUpdate) {
                writer.writeAttribute("style:auto-update", autoUpdate ? "true" : "false");
            }
            if (dataStyleName != null) {
                writer.writeAttribute("style:data-style-name", dataStyleName);
            }
            if (className != null) {
                writer.writeAttribute("style:class", className);
            }
            // Only the low 32 bits are compared with the all-ones value. A parsed level of 3 gives
            // 3, which differs and is written, while the value set by initFields matches and is
            // skipped.
            if ((defaultOutlineLevel & 4294967295L) != 4294967295L) {
                writer.writeAttribute("style:default-outline-level", XmlBooleanParser.formatUnsignedInt(defaultOutlineLevel));
            }
            writer.writeAttribute("style:family", FamilyType.toName(family));
            // Each property is cast back to the type chosen by its name's table index and written
            // with the style prefix under its own name. A name outside entries 11 to 21, such as
            // one added through addProperty, hits the default case and is not written.
            Iterator iterator = properties.createIterator();
            try {
                while (iterator.hasNext()) {
                    VmlChild property = (VmlChild) iterator.next();
                    switch (ATTRIBUTE_NAMES.indexOf(property.getName())) {
                        case 11: {
                            ((ChartProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 12: {
                            ((DrawingStyleProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 13: {
                            ((CellStyle) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 14: {
                            ((ParagraphProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 15: {
                            ((FontProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 16: {
                            ((PageLayoutElement) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 17: {
                            ((RubyProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 18: {
                            ((TableProperties2) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 19: {
                            ((TableColumnProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 20: {
                            ((TableRowProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        case 21: {
                            ((DrawingPageProperties) property.getValue()).write("style", writer, property.getName());
                            break;
                        }
                        default:
                            break;
                    }
                }
            } finally {
                // Disposal sits in finally so it also runs when a property write throws, but only
                // for an iterator that implements Disposable.
                if (TypeCheck.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Every map is written with the style prefix and local name map, after all property
            // blocks.
            Iterator mapIterator = maps.createIterator();
            try {
                while (mapIterator.hasNext()) {
                    ((MapElement) mapIterator.next()).write("style", writer, "map");
                }
            } finally {
                if (TypeCheck.isInstance(mapIterator, Disposable.class)) {
                    ((Disposable) mapIterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Builds an empty property block for a table name 11 to 21, appends it to properties and
     * returns it for the caller to fill. Any other name, including "map" and the style attribute
     * names, throws DuplicateElementException with the name in its message. Calling it twice with
     * the same name adds two blocks.
     */
    public final VmlChild createProperty(String name) {
        VmlChild vmlChild;
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 11: {
                vmlChild = new VmlChild("chart-properties", new ChartProperties());
                break;
            }
            case 12: {
                vmlChild = new VmlChild("graphic-properties", new DrawingStyleProperties());
                break;
            }
            case 13: {
                vmlChild = new VmlChild("table-cell-properties", new CellStyle());
                break;
            }
            case 14: {
                vmlChild = new VmlChild("paragraph-properties", new ParagraphProperties());
                break;
            }
            case 15: {
                vmlChild = new VmlChild("text-properties", new FontProperties());
                break;
            }
            case 16: {
                vmlChild = new VmlChild("section-properties", new PageLayoutElement());
                break;
            }
            case 17: {
                vmlChild = new VmlChild("ruby-properties", new RubyProperties());
                break;
            }
            case 18: {
                vmlChild = new VmlChild("table-properties", new TableProperties2());
                break;
            }
            case 19: {
                vmlChild = new VmlChild("table-column-properties", new TableColumnProperties());
                break;
            }
            case 20: {
                vmlChild = new VmlChild("table-row-properties", new TableRowProperties());
                break;
            }
            case 21: {
                vmlChild = new VmlChild("drawing-page-properties", new DrawingPageProperties());
                break;
            }
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        properties.addItem(vmlChild);
        return vmlChild;
    }

    /**
     * Appends the pair as given, without checking its name; write later picks the cast by that
     * name's table index.
     */
    public final void addProperty(VmlChild vmlChild) {
        properties.addItem(vmlChild);
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final String getParentStyleName() {
        return parentStyleName;
    }

    /**
     * Returns the integer family code, which is 0 when no family attribute was read.
     */
    public final int getFamily() {
        return family;
    }

    public final void setFamily(int value) {
        family = value;
    }

    /**
     * Returns the live list, so changes the caller makes show up in the next write.
     */
    public final ItemList<VmlChild> getProperties() {
        return properties;
    }
}
