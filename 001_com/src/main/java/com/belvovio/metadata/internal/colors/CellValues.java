/*
 * Provides static helpers around cell values. The setters write through a shared value when the
 * cell's valueType is 5, and otherwise write the cell itself. scanCellRange releases string-pool
 * and shared-value entries held by cells in a range before that range is deleted.
 */
package com.belvovio.metadata.internal.colors;

class CellValues {
    public static void setCellValue(CellData ptr, int subType, Object val) {
        // For type 5, the cell keeps pointing at its shared value, and only that shared value's
        // type and payload change.
        if (ptr.valueType == 5) {
            SharedCellValue sv = (SharedCellValue) ptr.value;
            sv.valueType = subType;
            sv.value = val;
        } else {
            ptr.valueType = subType;
            ptr.value = val;
        }
    }

    public static void setCellString(CellData ptr, String value, SharedStringTable stbl) {
        if (ptr.valueType == 5) {
            SharedCellValue sv = (SharedCellValue) ptr.value;
            sv.valueType = 4;
            // A shared value stores the raw String, while a plain cell stores the interned pool
            // entry.
            sv.value = value;
        } else {
            ptr.valueType = 4;
            ptr.value = stbl.intern(value);
        }
    }

    public static void throwTooLong(String ref) {
        throw new CellException(
                10,
                "You want to put a string longer than 32K to Cell " + ref
                        + ". MS Excel only allows to put a string shorter than 32K to a Cell.");

    }

    public static int scanCellRange(Worksheet2 sh, TreeNode TreePtr, int r0, int c0) {

        SharedStringTable stbl = sh.getWorkbook().sharedStrings;
        CellStack css = sh.sharedValues;

        // If both pools are already empty, no references need releasing and the range is deleted
        // directly.
        boolean l0 = stbl.size() < 1;
        boolean l1 = css.count < 1;

        if (l0 && l1) {
            return TreePtr.deleteRange(r0, c0);
        }

        NodeCursor c = TreePtr.openCursor(r0, c0, false);
        // With no cursor, 0 is returned and nothing is deleted.
        if (c == null) {
            return 0;
        }

        for (; ; ) {

            int rofs = c.next();
            if (rofs < 0) {
                return TreePtr.deleteRange(r0, c0);
            }

            switch (TreePtr.getValueType(rofs)) {

                case 4:
                    // Type 4 cells release their string; type 5 cells release their shared value;
                    // other types are skipped. The scan stops as soon as both pools are empty,
                    // since later cells have nothing left to release.
                    stbl.remove(TreePtr.getValue(rofs));
                    l0 = stbl.size() < 1;
                    if (l0 && l1) {
                        return TreePtr.deleteRange(r0, c0);
                    }
                    break;

                case 5:
                    css.remove(TreePtr.getValue(rofs));
                    l1 = css.count < 1;
                    if (l1 && l0) {
                        return TreePtr.deleteRange(r0, c0);
                    }
                    break;
            }
        }
    }

}
