/*
 * Turns table cells into CSV text and appends it to an XmlBuilder, acting as a visitor over table
 * rows and cells. Rows are built in the line field. writeRowStart clears it, writeCellData adds
 * each quoted field followed by the separator, and writeRowEnd trims the last separator and writes
 * the line plus a line break. writeCell skips the row buffer and writes one cell as a complete
 * record. Script code can read and set the builder and the row buffer by name through the csv and
 * line properties, and any other name goes to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.components.embedded.pd.internal.format.DocumentFormat;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.ObjectList;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.XmlBuilder;
import com.belvovio.metadata.internal.components.embedded.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;

public class CsvWriter extends VisitorAdapter {
    /**
     * Record terminator (CRLF) written after every row and every single-cell record. It is static,
     * so changing it affects all instances.
     */
    public static String newLine = "\r\n";
    public XmlBuilder writer;
    /**
     * The row being built: quoted fields, each followed by separator, until writeRowEnd flushes
     * them.
     */
    public String line;
    public static String separator = ",";

    /**
     * Leaves writer unset, so it must be supplied through the csv property before anything is
     * written.
     */
    public CsvWriter(Context context) {
        super(Context.EMPTY);
    }

    public CsvWriter(XmlBuilder xmlBuilder) {
        super(Context.EMPTY);
        initialize(this,xmlBuilder);
    }

    protected static void initialize(CsvWriter csvWriter, XmlBuilder xmlBuilder) {
        VisitorAdapter.init(csvWriter);
        csvWriter.writer = xmlBuilder;
    }

    // Doubles every quote character
    public static String escapeCsv(String str) {
        // Example: a"b splits into a and b and is rejoined as a""b, which stays valid inside the
        // surrounding quotes.
        return ((ObjectList) StringCompare.split(str, "\"")).join("\"\"");
    }

    @Override
    public void writeCell(TableCell tableCell, Object obj, boolean z) {
        // Cells with no fragments and image cells produce no output at all, not even an empty
        // record.
        if (tableCell.fragments != null && !tableCell.isImage() && !tableCell.isPartOfImage()) {
            XmlBuilder xmlBuilder = this.writer;
            StringBuilder source = new StringBuilder(String.valueOf("\""));
            source.append(escapeCsv(SpreadsheetTextExporter.exportCellText(DocumentFormat.CSV, tableCell, false)));
            source.append("\"");
            source.append(newLine);
            xmlBuilder.append(ObjectHelper.toStringValue(source.toString()));
        }
    }

    @Override
    public void writeCellData(TableCell tableCell, Object obj) {
        if (tableCell != null && !tableCell.isImage() && !tableCell.isPartOfImage()) {
            // writeRowStart must run first so that line starts empty. Example: cells x and 5 build
            // "x","5", with a trailing comma.
            line += "\"" + escapeCsv(SpreadsheetTextExporter.exportCellText(DocumentFormat.CSV, tableCell, false)) + "\"" + separator;
        }
    }

    @Override
    public void writeRowStart(TableRow tableRow) {
        line = "";
    }

    @Override
    public void writeRowEnd(TableRow tableRow) {
        // Image rows are neither trimmed nor written, so their buffered fields are discarded at
        // the next writeRowStart.
        if (!tableRow.isImage) {
            // Drop the trailing separator
            line = StringCompare.substring(line, 0, Integer.valueOf(line.length() - 1));
            // For "x","5", the trim leaves "x","5", which is written and followed by newLine.
            writer.append(ObjectHelper.toStringValue(line));
            writer.append(ObjectHelper.toStringValue(newLine));
        }
    }

    @Override
    public Object setProperty(String str, Object obj, boolean z) {
        boolean z2 = true;
        if (str != null) {
            // Only csv and line are handled here. Each assignment returns the value it was given,
            // and other names fall through to the base class.
            switch (str) {
                case "csv":
                        this.writer = (XmlBuilder) obj;
                        return obj;
                case "line":
                        this.line = ObjectHelper.toStringValue(obj);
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
                // Visitor hooks come back as accessors bound to this instance, while csv and line
                // return the current field values.
                case "visitRegionStart":
                    return new MemberAccessor(this, "visitRegionStart");
                case "visitTableRowStart":
                    return new MemberAccessor(this, "visitTableRowStart");
                case "csv":
                    return this.writer;
                case "line":
                    return this.line;
                case "visitTableRowEnd":
                    return new MemberAccessor(this, "visitTableRowEnd");
                case "visitTableCellStart":
                    return new MemberAccessor(this, "visitTableCellStart");
            }
        }
        if (z4) {
            return super.getMember(str, z, z2, z3);
        }
        throw null;
    }

    @Override
    public void listPropertyNames(ObjectList<String> objectList) {
        ((ObjectList) objectList).add((Object) "line");
        ((ObjectList) objectList).add((Object) "csv");
        // This class's own names are added before the base class's names.
        super.listPropertyNames(objectList);
    }
}
