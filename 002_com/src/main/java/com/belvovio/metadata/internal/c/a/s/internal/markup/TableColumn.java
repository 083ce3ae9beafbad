/*
 * Holds one table column's attributes together with its optional formula, XML-property and
 * extension children, reading them from XML and writing children under the "ssml" prefix. Both
 * constructors run initDefaults, which sets totalsRowFunction to the value parsed from "none" and
 * marks the four uint ids unset. write leaves out any attribute still at those values. id and name
 * are written on every call, and they are the only fields with setters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class TableColumn extends ChartElementBase
{
    /**
     * Parsed once at class load; initDefaults and write both compare against it, so
     * totalsRowFunction is written only when it differs.
     */
    public static final int DEFAULT_TOTALS_ROW_FUNCTION = TotalsRowFunction.parse(
            "none");

    // Fields
    private long id; // required
    /**
     * Optional string attributes stay null until read, and write leaves out the null ones.
     */
    private String uniqueName;
    private String name; // required
    private int totalsRowFunction; // TotalsRowFunction
    private String totalsRowLabel;
    private long queryTableFieldId; // uint
    private long headerRowDxfId; // uint
    private long dataDxfId; // uint
    private long totalsRowDxfId; // uint
    private String headerRowCellStyle;
    private String dataCellStyle;
    private String totalsRowCellStyle;
    private ColumnFormula calculatedColumnFormula;
    private ColumnFormula totalsRowFormula;
    private XmlColumnProperties xmlColumnProperties;
    private ExtensionList extensionList;

    /**
     * Indexes 0–11 are attributes and 12–15 are child elements; the case labels in both reading
     * handlers depend on this order.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "id",
            "uniqueName",
            "name",
            "totalsRowFunction",
            "totalsRowLabel",
            "queryTableFieldId",
            "headerRowDxfId",
            "dataDxfId",
            "totalsRowDxfId",
            "headerRowCellStyle",
            "dataCellStyle",
            "totalsRowCellStyle",
            "calculatedColumnFormula",
            "totalsRowFormula",
            "xmlColumnPr",
            "extLst");

    public TableColumn(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Read as unsigned 32-bit into a long; it has no default, so a column
                        // without an id attribute keeps 0.
                        id = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        uniqueName = value;
                        return true;
                    }
                    case 2: {
                        // Qualified with TableColumn.this because the matcher's parameter is also
                        // called name and would otherwise be assigned instead of the field.
                        TableColumn.this.name = value;
                        return true;
                    }
                    case 3: {
                        totalsRowFunction = TotalsRowFunction.parse(value);
                        return true;
                    }
                    case 4: {
                        totalsRowLabel = value;
                        return true;
                    }
                    case 5: {
                        // The parsed value replaces the 0xFFFFFFFF sentinel; an explicit value of
                        // 4294967295 equals the sentinel and is therefore omitted by write.
                        queryTableFieldId = parseUnsignedInt(value);
                        return true;
                    }
                    case 6: {
                        headerRowDxfId = parseUnsignedInt(value);
                        return true;
                    }
                    case 7: {
                        dataDxfId = parseUnsignedInt(value);
                        return true;
                    }
                    case 8: {
                        totalsRowDxfId = parseUnsignedInt(value);
                        return true;
                    }
                    case 9: {
                        headerRowCellStyle = value;
                        return true;
                    }
                    case 10: {
                        dataCellStyle = value;
                        return true;
                    }
                    case 11: {
                        totalsRowCellStyle = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Indexes 12–15 each build one child object from the reader, and a repeated
                // element replaces the earlier one; any other name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 12: {
                        calculatedColumnFormula = new ColumnFormula(reader);
                        break;
                    }
                    case 13: {
                        totalsRowFormula = new ColumnFormula(reader);
                        break;
                    }
                    case 14: {
                        xmlColumnProperties = new XmlColumnProperties(reader);
                        break;
                    }
                    case 15: {
                        extensionList = new ExtensionList(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableColumn() {
        initDefaults();
    }

    // 0xFFFFFFFF marks an id that is not set
    private void initDefaults() {
        // These are the exact values write tests against, so a change here must be matched there.
        totalsRowFunction = DEFAULT_TOTALS_ROW_FUNCTION;
        queryTableFieldId = 0xFFFFFFFFL;
        headerRowDxfId = 0xFFFFFFFFL;
        dataDxfId = 0xFFFFFFFFL;
        totalsRowDxfId = 0xFFFFFFFFL;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // id and name are written unconditionally, ahead of the optional attributes.
        writer.writeAttribute("id", XmlBooleanParser.format(id));
        if (uniqueName != null) {
            writer.writeAttribute("uniqueName", uniqueName); // non-required
        }
        writer.writeAttribute("name", name);
        if (totalsRowFunction != DEFAULT_TOTALS_ROW_FUNCTION) {
            writer.writeAttribute("totalsRowFunction", TotalsRowFunction.format(totalsRowFunction)); // non-required
        }
        if (totalsRowLabel != null) {
            writer.writeAttribute("totalsRowLabel", totalsRowLabel); // non-required
        }
        // Masking keeps only the low 32 bits: 0xFFFFFFFFL and -1L are both omitted, while 0 is
        // written as a real id.
        if ((queryTableFieldId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("queryTableFieldId", XmlBooleanParser.format(queryTableFieldId)); // non-required
        }
        if ((headerRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("headerRowDxfId", XmlBooleanParser.format(headerRowDxfId)); // non-required
        }
        if ((dataDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("dataDxfId", XmlBooleanParser.format(dataDxfId)); // non-required
        }
        if ((totalsRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("totalsRowDxfId", XmlBooleanParser.format(totalsRowDxfId)); // non-required
        }
        if (headerRowCellStyle != null) {
            writer.writeAttribute("headerRowCellStyle", headerRowCellStyle); // non-required
        }
        if (dataCellStyle != null) {
            writer.writeAttribute("dataCellStyle", dataCellStyle); // non-required
        }
        if (totalsRowCellStyle != null) {
            writer.writeAttribute("totalsRowCellStyle", totalsRowCellStyle); // non-required
        }
        // Child elements follow all attributes in the fixed order calculatedColumnFormula,
        // totalsRowFormula, xmlColumnPr, extLst, each written only when present.
        if (calculatedColumnFormula != null) {
            calculatedColumnFormula.write("ssml", writer, "calculatedColumnFormula");
        }
        if (totalsRowFormula != null) {
            totalsRowFormula.write("ssml", writer, "totalsRowFormula");
        }
        if (xmlColumnProperties != null) {
            xmlColumnProperties.write("ssml", writer, "xmlColumnPr");
        }
        if (extensionList != null) {
            extensionList.write("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Sets the required id; write formats it as given, with no masking or range check.
     */
    public final void setId(long value) {
        this.id = value;
    }

    public final void setName(String value) {
        this.name = value;
    }
}
