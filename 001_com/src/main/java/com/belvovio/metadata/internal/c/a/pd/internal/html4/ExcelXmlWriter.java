/*
 * Writes table content as a SpreadsheetML 2003 workbook into an XmlBuilder. The expected call
 * order is writeHeader, then for each table writeWorksheetStart, its rows through writeRowStart,
 * writeCellData and writeRowEnd, then writeWorksheetEnd, and finally writeFooter. Each method
 * appends only its own piece of markup, so skipping one leaves elements unclosed. Column widths
 * come from the table's column widths scaled by pixCoeff. Script code can read and set the builder
 * and the scale factor by name, and unknown names go to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.components.embedded.pd.internal.document.Page;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.components.embedded.pd.internal.format.DocumentFormat;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.ObjectList;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.XmlBuilder;
import com.belvovio.metadata.internal.components.embedded.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;

public class ExcelXmlWriter extends VisitorAdapter {
    public XmlBuilder xmlWriter;
    /**
     * Scale factor applied to each column width before it is rounded up. initialize sets it to
     * 1.05.
     */
    public double pixCoeff;

    /**
     * Leaves xmlWriter null and pixCoeff at 0. Both can be set later through the XML and pixCoeff
     * properties.
     */
    public ExcelXmlWriter(Context context) {
        super(Context.EMPTY);
    }

    public ExcelXmlWriter(XmlBuilder xmlBuilder) {
        super(Context.EMPTY);
        initialize(this, xmlBuilder);
    }

    protected static void initialize(ExcelXmlWriter excelXmlWriter, XmlBuilder xmlBuilder) {
        // Default scale. Example: a column width of 100 becomes ceil(105.0) = 105.
        excelXmlWriter.pixCoeff = 1.05d;
        VisitorAdapter.init(excelXmlWriter);
        excelXmlWriter.xmlWriter = xmlBuilder;
    }

    @Override
    public void writeHeader(StyleSheet styleSheet, boolean z) {
        this.xmlWriter.append(ObjectHelper.toStringValue("<?xml version=\"1.0\"?>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("<?mso-application progid=\"Excel.Sheet\"?>\r\n"));
        // The namespace declarations on Workbook bind the ss, x and h prefixes that every later
        // element and attribute uses.
        this.xmlWriter.append(ObjectHelper.toStringValue("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:h=\"http://www.w3.org/TR/REC-html40\">\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("<Styles>\r\n"));
        // The Default style gives every cell top alignment and an 11-point black Calibri font. The
        // wrap style adds only text wrapping and is the one writeCellData refers to.
        this.xmlWriter.append(ObjectHelper.toStringValue("  <Style ss:ID=\"Default\" ss:Name=\"Normal\">\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("    <Alignment ss:Vertical=\"Top\"/><Borders/>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("    <Font ss:FontName=\"Calibri\" x:Family=\"Swiss\" ss:Size =\"11\" ss:Color =\"#000000\"/>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("    <Interior/>\r\n    <NumberFormat/>\r\n    <Protection/>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("  </Style>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("  <Style ss:ID=\"wrap\">\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("    <Alignment ss:Vertical=\"Top\" ss:WrapText=\"1\"/>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("  </Style>\r\n"));
        this.xmlWriter.append(ObjectHelper.toStringValue("</Styles>\r\n"));
    }

    @Override
    public void writeFooter(StyleSheet styleSheet) {
        // Closes the Workbook element opened in writeHeader, so it must come after the last
        // writeWorksheetEnd.
        this.xmlWriter.append(ObjectHelper.toStringValue("</Workbook>"));
    }

    @Override
    public void writeWorksheetStart(Table table) {
        this.xmlWriter.append(ObjectHelper.toStringValue("<Worksheet ss:Name=\""));
        // The table name is escaped so that quotes, ampersands and angle brackets in it keep the
        // attribute well formed.
        this.xmlWriter.append(ObjectHelper.toStringValue(escapeAttribute(ObjectHelper.toStringValue(table.getName()))));
        this.xmlWriter.append(ObjectHelper.toStringValue("\">\r\n<Table>\r\n"));
        // Column elements are written here, so they come before any Row inside the Table.
        if (table.columns.count > 0) {
            int count = table.columns.count;
            for (int i = 0; i < count; i++) {
                // Example: a width of 50 times 1.05 is 52.5, which ceil rounds up to 53.
                this.xmlWriter.append(ObjectHelper.toStringValue("  <Column ss:AutoFitWidth=\"0\" ss:Width=\"" + ((int) Math.ceil(table.columns.get(i).width * this.pixCoeff)) + "\"/>\r\n"));
            }
        }
    }

    @Override
    public void writeWorksheetEnd(Page page) {
        // Closes the Table and Worksheet elements opened by writeWorksheetStart.
        this.xmlWriter.append(ObjectHelper.toStringValue("</Table>\r\n</Worksheet>\r\n"));
    }

    @Override
    public void writeCell(TableCell tableCell, Object obj, boolean z) {
        if (tableCell.fragments != null) {
            // A standalone cell is wrapped in its own Row. When z is true, the first cell of the
            // parent row is written ahead of it in that same Row.
            writeRowStart(tableCell.getParentRow());
            if (z) {
                writeCellData((TableCell) tableCell.getParentRow().getCells().get(0), obj);
            }
            writeCellData(tableCell, obj);
            writeRowEnd(tableCell.getParentRow());
        }
    }

    @Override
    public void writeCellData(TableCell tableCell, Object obj) {
        String str = "";
        // Multi-line cells use the wrapping style
        if (tableCell.textLines != null && tableCell.textLines.count > 1) {
            // Cells with null textLines or only one line keep the Default style.
            str = " ss:StyleID=\"wrap\"";
        }
        // The Data type attribute comes from the cell's getType, and the text comes from
        // SpreadsheetTextExporter in the XMLSpreadSheet2003 format.
        this.xmlWriter.append(ObjectHelper.toStringValue("  <Cell" + str + "><Data ss:Type=\"" + tableCell.getType() + "\">" + SpreadsheetTextExporter.exportCellText(DocumentFormat.XMLSpreadSheet2003, tableCell, false) + "</Data></Cell>\r\n"));
    }

    @Override
    public void writeRowStart(TableRow tableRow) {
        // Rows are indented by one space and cells by two, which only affects how the output
        // reads.
        this.xmlWriter.append(ObjectHelper.toStringValue(" <Row>\r\n"));
    }

    @Override
    public void writeRowEnd(TableRow tableRow) {
        this.xmlWriter.append(ObjectHelper.toStringValue("</Row>\r\n"));
    }

    @Override
    public double setDoubleProperty(String str, double d, boolean z) {
        boolean z2 = true;
        if (str != null) {
            // Typed setter for pixCoeff, with other names passed to the base class. A new factor
            // affects only worksheets started after the change.
            switch (str) {
                case "pixCoeff":
                        this.pixCoeff = d;
                        return d;
            }
        }
        if (z2) {
            return super.setDoubleProperty(str, d, z);
        }
        throw null;
    }

    @Override
    public Object setProperty(String str, Object obj, boolean z) {
        boolean z2 = true;
        if (str != null) {
            switch (str) {
                case "pixCoeff":
                        this.pixCoeff = ObjectHelper.toDouble(obj);
                        return obj;
                case "XML":
                        // XML names the output builder, so replacing it sends all later appends to
                        // the new builder.
                        this.xmlWriter = (XmlBuilder) obj;
                        return obj;
            }
        }
        if (z2) {
            return super.setProperty(str, obj, z);
        }
        throw null;
    }

    @Override
    public Object getMember(String str, boolean z, boolean z2, boolean z3) {
        boolean z4 = true;
        if (str != null) {
            switch (str) {
                // Visitor and document hooks come back as accessors bound to this instance.
                // pixCoeff is boxed to a Double, and XML returns the builder itself.
                case "visitRegionStart":
                         return new MemberAccessor(this, "visitRegionStart");
                case "visitPageStart":
                         return new MemberAccessor(this, "visitPageStart");
                case "endDocument":
                         return new MemberAccessor(this, "endDocument");
                case "pixCoeff":
                         return Double.valueOf(this.pixCoeff);
                case "visitTableRowStart":
                         return new MemberAccessor(this, "visitTableRowStart");
                case "XML":
                         return this.xmlWriter;
                case "visitTableRowEnd":
                         return new MemberAccessor(this, "visitTableRowEnd");
                case "startDocument":
                         return new MemberAccessor(this, "startDocument");
                case "visitTableCellStart":
                         return new MemberAccessor(this, "visitTableCellStart");
                case "visitPageEnd":
                         return new MemberAccessor(this, "visitPageEnd");
            }
        }
        if (z4) {
            return super.getMember(str, z, z2, z3);
        }
        throw null;
    }

    @Override
    public double getDoubleProperty(String str, boolean z, boolean z2) {
        boolean z3 = true;
        if (str != null) {
            switch (str) {
                // Only pixCoeff is answered here, and every other name is passed to the base
                // class.
                case "pixCoeff":
                        return this.pixCoeff;
            }
        }
        if (z3) {
            return super.getDoubleProperty(str, z, z2);
        }
        throw null;
    }

    @Override
    public void listPropertyNames(ObjectList<String> objectList) {
        ((ObjectList) objectList).add((Object) "pixCoeff");
        ((ObjectList) objectList).add((Object) "XML");
        super.listPropertyNames(objectList);
    }

    /**
     * Replaces & first so that the & in entities added by the later replacements is not escaped a
     * second time. Example: A&B "x" becomes A&amp;B &quot;x&quot;. Null input returns null.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
