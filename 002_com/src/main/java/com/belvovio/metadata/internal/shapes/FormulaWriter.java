/*
 * Turns a parse tree into formula token bytes and builds attribute tokens, choosing one of two
 * layouts by whether the version reports BIFF8. Both reference writers are created once in the
 * constructor and reused. The range set before each encode therefore stays on the shared writer
 * until the next call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.spreadsheet.shapes.runtime.util.ByteConverter;

class FormulaWriter {
    private BiffVersion version;
    private CompactRefWriter compactWriter;
    private ExtendedRefWriter extendedWriter;

    FormulaWriter(Workbook context) {
        version = context.getBiffVersion();
        compactWriter = new CompactRefWriter(context);
        extendedWriter = new ExtendedRefWriter(context);
    }

    /**
     * Packs three flags into bits 1, 2 and 4, so a relative row plus the deleted flag gives 5.
     */
    static int flagsOf(boolean firstRelativeRow, boolean firstRelativeCol, boolean isDeleted) {
        return (firstRelativeRow ? 1 : 0)
                | (firstRelativeCol ? 2 : 0)
                | (isDeleted ? 4 : 0);
    }

    byte[] encodeToken(
            ParseNode root,
            Workbook context,
            int firstRow,
            int lastRow,
            int firstCol,
            int lastCol,
            int originRow,
            int originCol,
            boolean areNamesNeeded) {
        // setRange must run before encode because the writer keeps the range between calls.
        if (version.isBiff8()) {
            ExtendedRefWriter extendedRefWriter = extendedWriter;
            extendedRefWriter.setRange(firstRow, lastRow, firstCol, lastCol);
            return extendedRefWriter.encode(root, originRow, originCol, areNamesNeeded);
        }

        CompactRefWriter compactRefWriter = compactWriter;
        compactRefWriter.setRange(firstRow, lastRow, firstCol, lastCol);
        return compactRefWriter.encode(root, originRow, originCol, areNamesNeeded);
    }

    /**
     * New arrays start zeroed, so every byte not set below stays 0.
     */
    byte[] buildAttrRecord(byte optionFlags, int jumpDistance, int optionData) {
        if (version.isBiff8()) {
            // 15 bytes: first byte 7, flags at 4, the full 4-byte jump at 5 to 8, and the first 2
            // bytes of optionData's 4-byte form at 9 and 10.
            byte[] result = new byte[15];
            result[0] = 7;
            result[4] = optionFlags;
            byte[] distanceBytes = ByteConverter.getBytes(jumpDistance);
            System.arraycopy(distanceBytes, 0, result, 5, 4);
            byte[] dataBytes = ByteConverter.getBytes(optionData);
            System.arraycopy(dataBytes, 0, result, 9, 2);
            return result;
        } else {
            // 7 bytes: first byte 5, flags at 2, the first 2 bytes of the jump at 3 and 4, and
            // optionData cut to one byte at 5.
            byte[] result = new byte[7];
            result[0] = 5;
            result[2] = optionFlags;
            byte[] distanceBytes = ByteConverter.getBytes(jumpDistance);
            System.arraycopy(distanceBytes, 0, result, 3, 2);
            result[5] = (byte) optionData;
            return result;
        }
    }
}
