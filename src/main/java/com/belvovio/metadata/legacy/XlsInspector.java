package com.belvovio.metadata.legacy;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Inspects a workbook for hidden data (cell comments, hidden sheets, digital signatures) and
 * removes the comments, the hidden sheets and the signatures of an OOXML package.
 */
final class XlsInspector {
    private XlsWorkbookLoader loader;

    void setLoader(XlsWorkbookLoader loader) {
        this.loader = loader;
    }

    XlsInspectionResult inspect(byte options) {
        Workbook workbook = loader.getWorkbook();
        XlsInspectionResult result = new XlsInspectionResult();
        if (selects(options, XlsInspectorOptionsEnum.Comments)) {
            ItemList<XlsComment> comments = new ItemList<XlsComment>();
            for (Sheet sheet : workbook) {
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        Comment comment = cell.getCellComment();
                        if (comment != null) {
                            XlsComment item = new XlsComment();
                            item.setAuthor(comment.getAuthor());
                            item.setRow(comment.getRow());
                            item.setColumn(comment.getColumn());
                            item.setVisible(comment.isVisible());
                            comments.add(item);
                        }
                    }
                }
            }
            result.setComments(comments.toArrayOf(new XlsComment[0]));
        }
        if (selects(options, XlsInspectorOptionsEnum.HiddenSheets)) {
            ItemList<XlsSheet> sheets = new ItemList<XlsSheet>();
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                if (workbook.getSheetVisibility(i) != org.apache.poi.ss.usermodel.SheetVisibility.VISIBLE) {
                    XlsSheet sheet = new XlsSheet();
                    sheet.setName(workbook.getSheetName(i));
                    sheet.setSheetIndex(i);
                    sheets.add(sheet);
                }
            }
            result.setHiddenSheets(sheets.toArrayOf(new XlsSheet[0]));
        }
        if (selects(options, XlsInspectorOptionsEnum.DigitalSignatures)) {
            result.setDigitalSignatures(WordInspector.readSignatures(workbook));
        }
        return result;
    }

    void removeHidden(byte options) {
        Workbook workbook = loader.getWorkbook();
        if (selects(options, XlsInspectorOptionsEnum.DigitalSignatures)) {
            WordInspector.removeDigitalSignatures(workbook);
        }
        if (selects(options, XlsInspectorOptionsEnum.Comments)) {
            for (Sheet sheet : workbook) {
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        if (cell.getCellComment() != null) {
                            cell.removeCellComment();
                        }
                    }
                }
            }
        }
        if (selects(options, XlsInspectorOptionsEnum.HiddenSheets)) {
            for (int i = workbook.getNumberOfSheets() - 1; i >= 0; i--) {
                if (workbook.getSheetVisibility(i) != org.apache.poi.ss.usermodel.SheetVisibility.VISIBLE && workbook.getNumberOfSheets() > 1) {
                    workbook.removeSheetAt(i);
                }
            }
        }
    }

    private static boolean selects(byte options, byte option) {
        return options == XlsInspectorOptionsEnum.All || options == option;
    }
}
