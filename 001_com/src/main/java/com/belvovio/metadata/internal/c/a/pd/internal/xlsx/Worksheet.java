package com.belvovio.metadata.internal.c.a.pd.internal.xlsx;

import com.belvovio.metadata.internal.c.a.pd.internal.converter.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.image.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableRow;
import com.belvovio.metadata.internal.text.helpers.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.XmlBuilder;

public class Worksheet extends WorksheetBase {
    public static Object LAYOUT_SCHEMA = new DebugInfo(new String[]{"fields"}, new Object[]{new DebugInfo(new String[]{"refresh"}, new Object[]{new DebugInfo(new String[]{"override"}, new Object[]{null}, new String[0], new double[0])}, new String[0], new double[0])}, new String[0], new double[0]);
    public ObjectList<TableRow> rowList;
    public ObjectList<TableColumn> columnList;
    int rowIndex;
    public boolean isNewEngine;
    String dimension;
    public boolean isInsertBlankColumnAtFirst;
    public DrawingPart drawingDocument;
    public XlsxWorkbook parent;
    public String sheetXmlRelsDocument;
    public double excelCoeff;

    /**
     * This constructor skips initialize, so every field keeps its Java default. rowList and
     * columnList stay null until assigned through setProperty.
     */
    public Worksheet(Context context) {
        super(Context.EMPTY);
    }

    public Worksheet(boolean isNewEngine, XlsxWorkbook parent) {
        super(Context.EMPTY);
        initialize(this, isNewEngine, parent);
    }

    /**
     * isNewEngine is reset before and assigned after WorksheetBase.initialize. parent must not be
     * null, because it is read here.
     */
    protected static void initialize(Worksheet worksheet, boolean isNewEngine, XlsxWorkbook parent) {
        worksheet.excelCoeff = 0.1519d;
        worksheet.isNewEngine = false;
        worksheet.rowList = new ObjectList<>();
        WorksheetBase.initialize(worksheet);
        // rowIndex starts at 1 and grows by one per addRow, so after n rows it is n + 1.
        worksheet.rowIndex = 1;
        worksheet.isNewEngine = isNewEngine;
        worksheet.isInsertBlankColumnAtFirst = parent.isInsertBlankColumnAtFirst();
        worksheet.drawingDocument = null;
        worksheet.parent = parent;
        worksheet.sheetXmlRelsDocument = null;
    }

    /**
     * rowNumber is zero-based. mergeCellXml(0, 3, 4) yields a single-row range on Excel row 5,
     * from the letters of column 0 to those of column 3.
     */
    public static String mergeCellXml(int startColumn, int endColumn, int rowNumber) {
        return new StringBuilder().append("<mergeCell ref=\"").append(TableCell.toColumnLetters(startColumn)).append(rowNumber + 1).append(":").append(TableCell.toColumnLetters(endColumn)).append(rowNumber + 1).append("\"/>").toString();
    }

    /**
     * Returns a whole number of units as a double.
     */
    public static double ceilWidth(double width, Object defaultValue) {
        defaultValue = ObjectHelper.referenceEquals(defaultValue, (Object) null) ? Integer.valueOf(0) : defaultValue;

        return (int) Math.ceil(width);
    }

    public static int getRowHeight(TableRow row) {
        // Floored height plus two per line plus one. Height 14.6 with maxLineCount 2 gives 14 + 4
        // + 1 = 19.
        return ((int) Math.floor(row.getHeight())) + (row.maxLineCount * 2) + 1;
    }

    public static String buildRowXml(TableRow row, int rowNumber, XlsxWorkbook parent, boolean customHeight) {
        // rowNumber is zero-based and Excel rows are one-based, hence the +1. customHeight also
        // decides whether cells get style attributes.
        String rowXml = (customHeight) ? new StringBuilder().append("<row r=\"").append(rowNumber + 1).append("\" spans=\"1:2\" x14ac:dyDescent=\"0.25\" ht=\"").append(getRowHeight(row)).append("\" customHeight=\"1\">").toString() : new StringBuilder().append("<row r=\"").append(rowNumber + 1).append("\" spans=\"1:2\" x14ac:dyDescent=\"0.25\">").toString();
        int column = 0;

        ObjectList cells = row.getCells();
        for (int cellPosition = 0; cellPosition < cells.count; cellPosition++) {
            TableCell cell = (TableCell) cells.get(cellPosition);
            rowXml += buildCellXml(cell, parent, column++, rowNumber, customHeight);
        }

        rowXml += "</row>";
        return rowXml;
    }

    public static String buildCellXml(TableCell cell, XlsxWorkbook parent, int column, int rowNumber, boolean useStyles) {
        String cellXml;

        // With styles, the reference comes from cell.cellIndex rather than the running position. A
        // style index of -1 maps to style 0.
        if ((useStyles) && (!ExportOptions.licensed)) {
            cellXml = new StringBuilder().append("<c r=\"").append(TableCell.toColumnLetters(cell.cellIndex)).append(rowNumber + 1).append("\"").toString();
            if (cell.cellStyleIndex == -1) {
                cellXml += " s=\"0\"";
            } else {
                cellXml += new StringBuilder().append(" s=\"").append(cell.cellStyleIndex).append("\"").toString();
            }
        } else {
            cellXml = new StringBuilder().append("<c r=\"").append(TableCell.toColumnLetters(column)).append(rowNumber + 1).append("\"").toString();
        }

        // Formatted cells carry their value inline; all others go to the shared string table
        if (cell.format != null) {
            cellXml += new StringBuilder().append("><v>").append(cell.format.value).append("</v></c>").toString();
        } else {
            int index = parent.addSharedString(cell);

            cellXml += new StringBuilder().append(" t=\"s\"><v>").append(index).append("</v></c>").toString();
        }
        return cellXml;
    }

    public ObjectList<TableColumn> setColumns(ObjectList<TableColumn> columns) {
        columnList = columns;
        return columns;
    }

    /**
     * sheetIndex is used only on the first image, to name the rels document. The drawing part
     * captures columnList at that moment, so columns must be set first.
     */
    public void addImage(int sheetIndex, PageImageElement image) {
        // The drawing part is created lazily on the first image of the sheet
        if (drawingDocument == null) {
            sheetXmlRelsDocument = SheetNames.getSheetName(sheetIndex);
            drawingDocument = new DrawingPart(columnList);

            parent.drawings.add(drawingDocument);
        }
        // In minimized-sheet mode an image is numbered by its workbook-wide number rather than its
        // page number.
        if ((parent.isMinimizeTheNumberOfWorksheets())) {
            image.pageImageNumber = image.globalImageNumber;
        }
        drawingDocument.addImage(image);
    }

    public void addRow(TableRow row) {
        rowList.add(row);
        rowIndex++;
    }

    public ObjectList<TableRow> getRows() {
        return rowList;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void buildSheetXml(XlsxWorkbook workbook) {
        XmlBuilder sheetData = new XmlBuilder();
        XmlBuilder mergeCellRefs = new XmlBuilder();
        int mergeCount = 0;
        String colsXml = "";

        if (columnList.count > 0) {
            colsXml += "<cols>";
            for (int index = 0, loopTo = columnList.count; index < loopTo; index++) {
                // Width is minWidth × excelCoeff × pointToPixelRatio, rounded up. With minWidth
                // 100, the default coefficient 0.1519 and a ratio of 1, that is 15.19, written as
                // 16. Requires columnList to be set.
                colsXml += new StringBuilder().append("<col min=\"").append(index + 1).append("\" max=\"").append(index + 1).append("\" width=\"").append(ObjectHelper.toStringValue((Object) Double.valueOf(ceilWidth(columnList.get(index).minWidth * excelCoeff * DoubleComparer.pointToPixelRatio, null)))).append("\"/>").toString();
            }
            colsXml += "</cols>";
        }

        int rowNumber = 0;
        ObjectList<TableRow> rows = getRows();
        for (int rowPosition = 0; rowPosition < rows.count; rowPosition++) {
            TableRow row = rows.get(rowPosition);
            String currentRowXml = buildRowXml(row, rowNumber, workbook, isNewEngine);

            sheetData.append(ObjectHelper.toStringValue(currentRowXml));
            XmlBuilder r = null;

            // Image rows and trial-restricted output get no merges, but the row XML above is
            // already appended either way.
            if (row.isImage || ExportOptions.trialRestricted) {
            } else if ((row.isPartOfParagraph && ((((TableCell) row.getCells().get(0)).isEmpty == false && ((TableCell) row.getCells().get(0)).isEmulation() == false && columnList.count > 2 && !isInsertBlankColumnAtFirst)) || (isInsertBlankColumnAtFirst && row.getCells().count > 1 && ((((TableCell) row.getCells().get(1)).isEmpty == false && columnList.count != 3))))) {
                // Paragraph rows are merged across the whole sheet width
                if (isInsertBlankColumnAtFirst == false) {
                    // With no blank lead column, the merge spans every column, e.g. 5 columns on
                    // row index 3 gives a ref from column 0 to column 4 on Excel row 4. This
                    // branch reads cell 0, so the row needs at least one cell.
                    currentRowXml = mergeCellXml(0, columnList.count - 1, rowNumber);
                    r = null;
                    mergeCellRefs.append(ObjectHelper.toStringValue(currentRowXml));
                } else {
                    // With a blank lead column, the merge starts at column 1 so the inserted blank
                    // column stays unmerged.
                    currentRowXml = mergeCellXml(1, columnList.count - 1, rowNumber);
                    r = null;
                    mergeCellRefs.append(ObjectHelper.toStringValue(currentRowXml));
                }
                mergeCount++;
            } else {
                // columnIndex advances once per cell, empty ones included, so a merge starts at
                // the cell's list position. A span of 3 at position 2 merges columns 2 to 4.
                int columnIndex = 0;
                ObjectList cells = row.getCells();
                for (int cellPosition = 0; cellPosition < cells.count; cellPosition++) {
                    TableCell cell = (TableCell) cells.get(cellPosition);
                    if ((cell.isEmpty) || (cell.isEmulation())) {
                    } else if (cell.getHorizontalSpan() > 1) {
                        currentRowXml = mergeCellXml(columnIndex, columnIndex + cell.getHorizontalSpan() - 1, rowNumber);
                        r = null;
                        mergeCellRefs.append(ObjectHelper.toStringValue(currentRowXml));
                        mergeCount++;
                    }
                    columnIndex++;
                }
            }
            rowNumber++;
        }

        XmlBuilder mergeCellsXml = new XmlBuilder();

        // The count attribute must equal the number of mergeCell elements written. mergeCount is
        // raised exactly where one is appended, and the element is left out entirely when there
        // are none.
        if (mergeCount > 0) {
            XmlBuilder r = null;

            mergeCellsXml.append(ObjectHelper.toStringValue("<mergeCells count=\""));
            r = null;
            mergeCellsXml.append(Integer.valueOf(mergeCount));
            r = null;
            mergeCellsXml.append(ObjectHelper.toStringValue("\">"));
            r = null;
            mergeCellsXml.append((Object) mergeCellRefs);
            r = null;
            mergeCellsXml.append(ObjectHelper.toStringValue("</mergeCells>"));
        }

        dimension = "A1";
        if (rowList.count > 0) {
            // After the loop rowNumber equals the row count, so 4 rows end the ref at row 4. The
            // column part is always toColumnLetters(1), whatever the column count.
            dimension += new StringBuilder().append(":").append(TableCell.toColumnLetters(1)).append(rowNumber).toString();
        }

        // SpreadsheetML fixes child order: dimension, sheetViews, sheetFormatPr, cols, sheetData,
        // mergeCells, pageMargins, then drawing. Moving a part breaks schema validation.
        worksheetXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\" mc:Ignorable=\"x14ac\" xmlns:x14ac=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac\">"
                + "<dimension ref=\""
                + dimension
                + "\"/>"
                + "<sheetViews>"
                + "<sheetView tabSelected=\"1\" workbookViewId=\"0\"/>"
                + "</sheetViews>"
                + "<sheetFormatPr defaultRowHeight=\"15\" x14ac:dyDescent=\"0.25\"/>"
                + colsXml
                + "<sheetData>"
                + NumberParser.toXml(sheetData)
                + "</sheetData>"
                + NumberParser.toXml(mergeCellsXml)
                + "<pageMargins left=\"0.75\" right=\"0.75\" top=\"1\" bottom=\"1\" header=\"0.5\" footer=\"0.5\"/>";
        // The drawing reference exists only once addImage has created a drawing part.
        if (drawingDocument != null) {
            worksheetXml += "<drawing r:id=\"rId1\"/>";
        }

        worksheetXml += "</worksheet>";
    }

    @Override
    public double setNumericProperty(String name, double value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "rowIndex":
                    // The double is truncated, so 2.9 becomes 2.
                    rowIndex = (int) value;
                    return value;
                case "ExcelCoeff":
                    excelCoeff = value;
                    return value;
                default:
                    break;
            }
        }
        return super.setNumericProperty(name, value, flag);
    }

    @Override
    public Object setProperty(String name, Object value, boolean flag) {
        // Names match case-sensitively. Anything not listed falls through to the base class.
        if (name != null) {
            switch (name) {
                case "Parent":
                    parent = (XlsxWorkbook) value;
                    return value;
                // "Columns" goes through setColumns while "columns" assigns the field directly.
                // Both end with columnList replaced.
                case "Columns":
                    setColumns((ObjectList<TableColumn>) value);
                    return value;
                case "dimension":
                    dimension = ObjectHelper.toStringValue(value);
                    return value;
                case "rows":
                    rowList = (ObjectList<TableRow>) value;
                    return value;
                case "rowIndex":
                    rowIndex = ObjectHelper.toInt(value);
                    return value;
                case "SheetXmlRelsDocument":
                    sheetXmlRelsDocument = ObjectHelper.toStringValue(value);
                    return value;
                case "isInsertBlankColumnAtFirst":
                    isInsertBlankColumnAtFirst = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "isNewEngine":
                    isNewEngine = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "ExcelCoeff":
                    excelCoeff = ObjectHelper.toDouble(value);
                    return value;
                case "columns":
                    columnList = (ObjectList<TableColumn>) value;
                    return value;
                case "DrawingDocument":
                    drawingDocument = (DrawingPart) value;
                    return value;
                default:
                    break;
            }
        }

        return super.setProperty(name, value, flag);
    }

    @Override
    public Object getProperty(String name, boolean caseInsensitive, boolean omitDebugInfo, boolean noFieldReflection) {
        if (name != null) {
            switch (name) {
                case "Parent":
                    return parent;
                // Method names return an accessor bound to this instance. invokeMethod performs
                // the call under the same name.
                case "get_rowIndex":
                    return new MemberAccessor(this, "get_rowIndex");
                case "set_Columns":
                    return new MemberAccessor(this, "set_Columns");
                case "addRow":
                    return new MemberAccessor(this, "addRow");
                case "addImage":
                    return new MemberAccessor(this, "addImage");
                case "dimension":
                    return dimension;
                case "rows":
                    return rowList;
                case "rowIndex":
                    return rowIndex;
                case "SheetXmlRelsDocument":
                    return sheetXmlRelsDocument;
                case "isInsertBlankColumnAtFirst":
                    return isInsertBlankColumnAtFirst;
                case "isNewEngine":
                    return isNewEngine;
                case "ExcelCoeff":
                    return excelCoeff;
                case "columns":
                    return columnList;
                case "refresh":
                    return new MemberAccessor(this, "refresh");
                case "DrawingDocument":
                    return drawingDocument;
                case "get_rows":
                    return new MemberAccessor(this, "get_rows");
                default:
                    break;
            }
        }

        return super.getProperty(name, caseInsensitive, omitDebugInfo, noFieldReflection);
    }

    @Override
    public double getNumericProperty(String name, boolean caseInsensitive, boolean noFieldReflection) {
        if (name != null) {
            switch (name) {
                case "rowIndex":
                    return rowIndex;
                case "ExcelCoeff":
                    return excelCoeff;
                default:
                    break;
            }
        }

        return super.getNumericProperty(name, caseInsensitive, noFieldReflection);
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "get_rowIndex":
                    return getRowIndex();
                case "set_Columns":
                    return setColumns((ObjectList<TableColumn>) args[0]);
                case "addRow":
                    addRow((TableRow) args[0]);
                    return null;
                case "addImage":
                    // args[1] must be a PageImageElement. args[0] is converted to int before use.
                    addImage(ObjectHelper.toInt(args[0]), (PageImageElement) args[1]);
                    return null;
                // refresh is handled by ObjectHelper, not by a method on this class.
                case "refresh":
                    return ObjectHelper.invokeMethod(this, name, args);
                case "get_rows":
                    return getRows();
                default:
                    break;
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void addPropertyNames(ObjectList<String> names) {
        // Both "Columns" and "columns" are listed, matching the two cases handled in setProperty.
        names.add("ExcelCoeff");
        names.add("SheetXmlRelsDocument");
        names.add("Parent");
        names.add("DrawingDocument");
        names.add("Columns");
        names.add("isInsertBlankColumnAtFirst");
        names.add("dimension");
        names.add("isNewEngine");
        names.add("rowIndex");
        names.add("columns");
        names.add("rows");
        super.addPropertyNames(names);
    }
}
