/*
 * Models a number style read from and written to markup. It holds style attributes for name,
 * language, country, title, volatility and transliteration, optional text properties, an ordered
 * run of number and text children, and a list of map elements. Parsing sets defaults, matches
 * attributes by index in the shared name table, then dispatches child elements by local name.
 * Number and text children share one list, so write keeps their document order, and map elements
 * are written after them. write emits each attribute only when it is set or non-default, first
 * declaring a namespace where the writer lacks one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class NumberStyle extends ChartElementBase
{
    private String styleName;
    private String language;
    private String country;
    private String title;
    /**
     * Tri-state: -1 means unset and suppresses the attribute, 1 is written as "true" and any other
     * value as "false".
     */
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private FontProperties textProperties;
    /**
     * Keeps number and text children together in reading order; each entry pairs the child's name
     * with either a PortionFormat or a string.
     */
    private ItemList<VmlChild> children;
    private ItemList<MapElement> mapElements;

    /**
     * Parsed once from "short"; initDefaults assigns it and write compares against it, so a style
     * equal to it is never written.
     */
    public static final int DEFAULT_TRANSLITERATION_STYLE = TransliterationStyles.parse("short");

    /**
     * Positions 0–8 are attributes and 9–12 are child elements; the switches in both handlers and
     * in write use these positions, so the order must stay fixed.
     */
    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "style:name", "number:language", "number:country", "number:title", "style:volatile",
            "number:transliteration-format", "number:transliteration-language", "number:transliteration-country",
            "number:transliteration-style", "text-properties", "number", "text", "map");

    public NumberStyle(final XmlNodeReader reader)
    {
        // Defaults, including both empty lists, must exist before the child handler appends to
        // them.
        this.initDefaults();

        this.readAttributes(reader, new NameValueMatcher()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean matches(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        NumberStyle.this.styleName = value;
                        return true;
                    case 1:
                        NumberStyle.this.language = value;
                        return true;
                    case 2:
                        NumberStyle.this.country = value;
                        return true;
                    case 3:
                        NumberStyle.this.title = value;
                        return true;
                    case 4:
                        NumberStyle.this.volatileFlag = ChartElementBase.parseTriState(value);
                        return true;
                    case 5:
                        NumberStyle.this.transliterationFormat = value;
                        return true;
                    case 6:
                        NumberStyle.this.transliterationLanguage = value;
                        return true;
                    case 7:
                        NumberStyle.this.transliterationCountry = value;
                        return true;
                    case 8:
                        NumberStyle.this.transliterationStyle = TransliterationStyles.parse(value);
                        return true;
                    // These names are child elements, so as attributes they are reported
                    // unmatched.
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        return false;
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean handle(XmlNodeReader current)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    // A second text-properties child replaces the first.
                    case 9:
                        NumberStyle.this.textProperties = new FontProperties(reader);
                        break;
                    case 10:
                        PortionFormat format = new PortionFormat(reader);
                        NumberStyle.this.children.addItem(new VmlChild("number", format));
                        break;
                    // For a text child the reader moves to its content and the value is stored as
                    // a string, keeping its place among the number children.
                    case 11:
                        {
                            reader.moveToContent();
                            String textValue = reader.readValue();
                            NumberStyle.this.children.addItem(new VmlChild("text", textValue));
                        }
                        break;
                    // Map elements may repeat and are appended in reading order.
                    case 12:
                        MapElement mapElement = new MapElement(reader);
                        NumberStyle.this.mapElements.addItem(mapElement);
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NumberStyle()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.volatileFlag = -1;
        // "1" is the default transliteration format; write leaves the attribute out while the
        // field still equals it.
        this.transliterationFormat = "1";
        this.transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
        this.children = new ItemList<VmlChild>();
        this.mapElements = new ItemList<MapElement>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        // style:name is written on every call, whereas each remaining attribute is guarded by a
        // null or default check.
        writer.writeAttribute("style:name", this.styleName);
        if (this.language != null)
        {
            // The namespace declaration is written with the given prefix only when the writer has
            // no prefix bound to that URI yet.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeNamespace("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeAttribute("number:language", this.language);
        }
        if (this.country != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeNamespace("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeAttribute("number:country", this.country);
        }
        if (this.title != null)
        {
            if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
                writer.writeNamespace("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            writer.writeAttribute("number:title", this.title);
        }
        if (this.volatileFlag != -1)
            writer.writeAttribute("style:volatile", (this.volatileFlag == 1) ? "true" : "false");
        if (!"1".equals(this.transliterationFormat))
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeNamespace("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeAttribute("number:transliteration-format", this.transliterationFormat);
        }
        if (this.transliterationLanguage != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeNamespace("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeAttribute("number:transliteration-language", this.transliterationLanguage);
        }
        if (this.transliterationCountry != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeNamespace("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeAttribute("number:transliteration-country", this.transliterationCountry);
        }
        if (this.transliterationStyle != DEFAULT_TRANSLITERATION_STYLE)
            writer.writeAttribute("number:transliteration-style", TransliterationStyles.format(this.transliterationStyle));
        // Child output follows the attributes: text properties first, then number and text
        // children in stored order, then map elements.
        if (this.textProperties != null)
            this.textProperties.write("style", writer, "text-properties");
        Iterator childIterator = NumberStyle.this.children.getEnumerator();
        try
        {
            while (childIterator.hasNext())
            {
                VmlChild child = (VmlChild)childIterator.next();
                // Entries dispatch on their stored name: number entries write their PortionFormat,
                // and text entries write their string as a text element. The switch has no
                // default, so any other name would be passed over.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
                {
                    case 10:
                        ((PortionFormat)child.getValue()).write("number", writer, child.getName());
                        break;
                    case 11:
                        writeTextElement("number", writer, "text", (String)child.getValue(), false);
                        break;
                }
            }
        }
        finally
        {
            // The enumerator is disposed in finally only if it implements Disposable, so a write
            // that throws still releases it.
            if (TypeConverter.isIterator(childIterator, Disposable.class))
                ((Disposable)childIterator).dispose();
        }
        Iterator mapIterator = NumberStyle.this.mapElements.getEnumerator();
        try
        {
            while (mapIterator.hasNext())
            {
                ((MapElement)mapIterator.next()).write("style", writer, "map");
            }
        }
        finally
        {
            if (TypeConverter.isIterator(mapIterator, Disposable.class))
                ((Disposable)mapIterator).dispose();
        }
        writer.writeEndElement();
    }

}
