/*
 * Reads, holds and writes one typed variant value in markup. The reader constructor walks the
 * child elements up to the matching end tag and keeps the last recognised child as a VmlChild pair
 * of type name and parsed value. write emits that pair under a "vt" element named by its type, and
 * createValue fills an empty instance with a default of the requested type. All three switches
 * index the shared typeNames table, so the case numbers depend on its order. Only variant, vector,
 * i4, r4, r8, lpstr, lpwstr and filetime are kept; every other child is skipped.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class VariantElement extends ChartElementBase
{
    /**
     * Holds at most one typed child. It is null until the reader constructor or createValue sets
     * it, and while it is null write emits only the wrapper element.
     */
    private VmlChild value;

    /**
     * The case numbers used throughout are positions in this list: 0 variant, 1 vector, 9 i4, 17
     * r4, 18 r8, 20 lpstr, 21 lpwstr, 24 filetime. Inserting or reordering a name shifts every
     * case.
     */
    private static final AttributeNameTable typeNames = new AttributeNameTable("variant", "vector", "array", "blob", "oblob", "empty", "null", "i1", "i2", "i4", "i8", "int", "ui1", "ui2", "ui4", "ui8", "uint", "r4", "r8", "decimal", "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error", "stream", "ostream", "storage", "ostorage", "vstream", "clsid", "cf");

    public VariantElement(XmlNodeReader reader)
    {
        super();
        // An empty element has no children and no end tag, so reading on would consume its
        // siblings.
        if (reader.isEmptyElement())
            return;

        String startName = reader.getLocalName();
        // reader.skip() already leaves the reader on the node after the skipped subtree. The flag
        // makes the next loop test check that node instead of calling read() and losing it.
        boolean skip = false;

        // reads until the end element (node type 15) that closes the start element
        while (((skip && !reader.isEof()) || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), startName)))
        {
            skip = false;
            // only element nodes (node type 1) select a value type
            if (reader.getNodeType() != 1)
                continue;

            switch (typeNames.indexOf(reader.getLocalName()))
            {
                case 0:
                    // The nested constructor stops on its own end tag, so the outer read() moves
                    // past that tag instead of mistaking it for the outer end.
                    value = new VmlChild("variant", new VariantElement(reader));
                    break;
                case 1:
                    value = new VmlChild("vector", new VectorVariant(reader));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    skip = true;
                    reader.skip();
                    break;
                case 9:
                    // This moves to the text node inside the element, so for example <i4>42</i4>
                    // stores 42.
                    reader.read();
                    value = new VmlChild("i4", XmlBooleanParser.parseInt32(reader.getValue()));
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    skip = true;
                    reader.skip();
                    break;
                case 17:
                    reader.read();
                    // The text is parsed as a double and then narrowed to float.
                    value = new VmlChild("r4", (float) parseDouble(reader.getValue()));
                    break;
                case 18:
                    reader.read();
                    value = new VmlChild("r8", parseDouble(reader.getValue()));
                    break;
                case 19:
                    skip = true;
                    reader.skip();
                    break;
                case 20:
                    // An empty lpstr is stored as an empty string, because read() would otherwise
                    // land on the next sibling.
                    if (reader.isEmptyElement())
                    {
                        value = new VmlChild("lpstr", StringHelper.EMPTY);
                        break;
                    }
                    reader.read();
                    value = new VmlChild("lpstr", reader.getValue());
                    break;
                case 21:
                    if (reader.isEmptyElement())
                    {
                        value = new VmlChild("lpwstr", StringHelper.EMPTY);
                        break;
                    }
                    reader.read();
                    value = new VmlChild("lpwstr", reader.getValue());
                    break;
                case 22:
                case 23:
                    skip = true;
                    reader.skip();
                    break;
                case 24:
                    reader.read();
                    // The text is parsed with the invariant culture, so the result does not depend
                    // on the machine's locale.
                    value = new VmlChild("filetime", DateTime.parse(reader.getValue(), CultureProvider.getInvariantCulture(), 0x00000010).copy());
                    break;
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                // Recognised but unsupported names share the skip path with unknown names, so they
                // leave value unchanged.
                default:
                    skip = true;
                    reader.skip();
                    break;
            }
        }
    }

    /**
     * Used when building a variant in code: value starts null and is set once through createValue.
     */
    public VariantElement()
    {
        super();
    }

    @Override
    public void write(String name, MarkupWriter writer, String valueText)
    {
        // The wrapper element is always written. A nested variant or vector is written recursively
        // under "vt", with its type name passed as the third argument.
        writer.writeStartElement(name, valueText, null);
        if (value != null)
        {
            switch (typeNames.indexOf(value.getTypeName()))
            {
                case 0: /* variant */
                    ((VariantElement) value.getValue()).write("vt", writer, value.getTypeName());
                    break;
                case 1: /* vector */
                    ((VectorVariant) value.getValue()).write("vt", writer, value.getTypeName());
                    break;
                case 9: /* i4 */
                    // The boxed value is checked against its primitive type before formatting, and
                    // the formatted text goes into a "vt" element labelled "i4".
                    writeTextElement("vt", writer, "i4", XmlBooleanParser.formatInt32((TypeConverter.checkNotNull(value.getValue(), int.class)).intValue()), false);
                    break;
                case 17: /* r4 */
                    writeTextElement("vt", writer, "r4", XmlBooleanParser.formatSingle((TypeConverter.checkNotNull(value.getValue(), float.class)).floatValue()), false);
                    break;
                case 18: /* r8 */
                    writeTextElement("vt", writer, "r8", XmlBooleanParser.formatDouble((TypeConverter.checkNotNull(value.getValue(), double.class)).doubleValue()), false);
                    break;
                case 20: /* lpstr */
                    writeTextElement("vt", writer, "lpstr", (String) value.getValue(), false);
                    break;
                case 21: /* lpwstr */
                    writeTextElement("vt", writer, "lpwstr", (String) value.getValue(), false);
                    break;
                case 24: /* filetime */
                    // The pattern writes the date and time with seven fractional-second digits.
                    writeTextElement("vt", writer, "filetime", XmlBooleanParser.formatDateTime((TypeConverter.checkNotNull(value.getValue(), DateTime.class)).copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"), false);
                    break;
                // value can only hold the eight kept types, so this branch adds nothing inside the
                // wrapper.
                default:
                    break;
            }
        }
        // Closes the wrapper even when value is null, which gives an empty element.
        writer.writeEndElement();
    }

    public final VmlChild createValue(String typeName)
    {
        // A variant takes exactly one value, so a second call throws even when it asks for the
        // same type.
        if (value != null)
            throw new DuplicateElementException("Variant already is initialized.");

        // Numbers get TypeConverter's default for their type, strings get an empty string,
        // filetime gets a new DateTime, and variant or vector get an empty nested element for the
        // caller to fill.
        switch (typeNames.indexOf(typeName))
        {
            case 0:
                value = (new VmlChild("variant", new VariantElement()));
                break;
            case 1:
                value = (new VmlChild("vector", new VectorVariant()));
                break;
            case 9:
                value = (new VmlChild("i4", (Integer) TypeConverter.defaultAsObject(int.class)));
                break;
            case 17:
                value = (new VmlChild("r4", (Float) TypeConverter.defaultAsObject(float.class)));
                break;
            case 18:
                value = (new VmlChild("r8", (Double) TypeConverter.defaultAsObject(double.class)));
                break;
            case 20:
                value = (new VmlChild("lpstr", StringHelper.EMPTY));
                break;
            case 21:
                value = (new VmlChild("lpwstr", StringHelper.EMPTY));
                break;
            case 24:
                value = (new VmlChild("filetime", new DateTime()));
                break;
            default:
                // Recognised but unsupported names such as "bool" also throw here, and value stays
                // null, so a later call with a supported type can still succeed.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", typeName));
        }
        // Returns the stored pair so the caller can reach the nested element or value.
        return value;
    }
}
