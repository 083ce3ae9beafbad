/*
 * Static helpers for writing values into cell copy data and for releasing what a range of cells
 * holds. Type 5 data holds a BasicBlock, and its block's type and value are written instead of the
 * data's own, so the block stays attached and only its result changes. computeExtent removes
 * string and reference entries for each cell in a range before measuring it. It stops scanning
 * early once both stores are empty.
 */
package com.belvovio.metadata.internal.shapes;

class CellValues {
    public static void setValue(CellCopyData data, int type, Object value) {
        if (data.type == 5) {
            BasicBlock block = (BasicBlock) data.value;
            block.type = type;
            block.value = value;
        } else {
            data.type = type;
            data.value = value;
        }
    }

    /**
     * Block data keeps the raw String. Other data stores the result of table.addString.
     */
    public static void setStringValue(CellCopyData data, String text, StorageContext table) {
        if (data.type == 5) {
            BasicBlock block = (BasicBlock) data.value;
            block.type = 4;
            block.value = text;
        } else {
            data.type = 4;
            data.value = table.addString(text);
        }
    }

    /**
     * Always throws FormulaException with code 10; it never returns normally.
     */
    public static void throwTooLong(String cellId) {
        throw new FormulaException(10, "You want to put a string longer than 32K to Cell " + cellId + ". MS Excel only allows to put a string shorter than 32K to a Cell.");
    }

    public static int computeExtent(Worksheet options, CellBlock block, int start, int end) {
        StorageContext calc = options.getWorkbookOptions().calcChain;
        CellStore refs = options.formulaReferences;
        boolean noStrings = calc.size() < 1;
        boolean noRefs = refs.count < 1;
        // When both stores are already empty, nothing can need releasing and the enumeration is
        // skipped.
        if (noStrings && noRefs) {
            return block.extent(start, end);
        }
        // Release string and formula entries held by the cells in the range
        Enumerator it = block.enumerate(start, end, false);
        // A null enumerator means no cells in the range, reported as 0 without calling
        // block.extent.
        if (it == null) return 0;
        for (int idx = it.next(); idx >= 0; idx = it.next()) {
            // Only kinds 4 and 5 hold entries to release; any other kind is passed over. After
            // each removal the emptiness flags are recomputed, so the scan ends as soon as both
            // stores are empty.
            switch (block.kindAt(idx)) {
                case 4:
                    calc.removeAt(block.valueAt(idx));
                    noStrings = calc.size() < 1;
                    if (noStrings && noRefs) {
                        return block.extent(start, end);
                    }
                    break;
                case 5:
                    refs.remove(block.valueAt(idx));
                    noRefs = refs.count < 1;
                    if (noRefs && noStrings) {
                        return block.extent(start, end);
                    }
                    break;
            }
        }
        return block.extent(start, end);
    }
}
