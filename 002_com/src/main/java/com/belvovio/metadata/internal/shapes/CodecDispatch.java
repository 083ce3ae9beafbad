package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;

/**
 * Routes each token operation to one of two walkers by the settings' extended-format flag:
 * FormulaTokenWalker when it is set, LegacyTokenWalker otherwise, with the arguments passed on
 * unchanged. The flag is read on every call, from the context or from the table's document, so the
 * choice follows the settings in force at that moment. Two bit helpers test the high and
 * second-highest bits of a flag byte.
 */
class CodecDispatch {
    static Object decodeObject(DocumentContext2 context, byte[] key, int offset) {
        // A null key returns null before the settings are read.
        if (key == null) {
            return null;
        }

        return context.getSettings().isExtendedFormat()
                ? FormulaTokenWalker.readConstant(key, offset)
                : LegacyTokenWalker.readConstant(key, offset);
    }

    static byte[] decodeBytes(byte[] bytes, int index, int len, HtmlEncoder table) {
        return table.document.getSettings().isExtendedFormat()
                ? FormulaTokenWalker.extractTokens(bytes, index, len, table)
                : LegacyTokenWalker.extractTokens(bytes, index, len, table);
    }

    /**
     * Shifts the references in data from pos for len bytes; both walkers take the same arguments
     * in the same order.
     */
    static void encodeBlock(DocumentContext2 context, int cx, int cy, int x, int y, int accumX, int accumY, byte[] data, int pos, int len, CacheSlot writer) {
        if (context.getSettings().isExtendedFormat()) {
            FormulaTokenWalker.shiftReferences(cx, cy, x, y, accumX, accumY, data, pos, len, writer);
        } else {
            LegacyTokenWalker.shiftReferences(cx, cy, x, y, accumX, accumY, data, pos, len, writer);
        }
    }

    /**
     * The table's document supplies the settings here, as in decodeBytes.
     */
    static void encodeFrame(HtmlEncoder table, boolean replace, int firstRow, int lastRow, int shift, int match, int shiftBy, int copyLength, byte[] data) {
        if (table.document.getSettings().isExtendedFormat()) {
            FormulaTokenWalker.adjustReferences(table, replace, firstRow, lastRow, shift, match, shiftBy, copyLength, data);
        } else {
            LegacyTokenWalker.adjustReferences(table, replace, firstRow, lastRow, shift, match, shiftBy, copyLength, data);
        }
    }

    /**
     * Returns the walker's verdict on whether the tokens depend on something outside, filling
     * unionMap and lessMap as it goes.
     */
    static boolean scanTable(byte[] key, int offset, int len, DocumentContext2 context, HashMap unionMap, HashMap lessMap) {
        return context.getSettings().isExtendedFormat()
                ? FormulaTokenWalker.hasExternalDependency(key, offset, len, context, unionMap, lessMap)
                : LegacyTokenWalker.hasExternalDependency(key, offset, len, context, unionMap, lessMap);
    }

    static void transform(byte[] data, int index, int lowerBound, int upperBound, int target, DocumentContext2 context) {
        if (context.getSettings().isExtendedFormat()) {
            FormulaTokenWalker.clearRelativeFlags(data, index, lowerBound, upperBound, target);
        } else {
            LegacyTokenWalker.clearRelativeFlags(data, index, lowerBound, upperBound, target);
        }
    }

    static boolean hasHighBit(byte bits) {
        // Tests bit 0x80; for example the byte 0x90 has the high bit set and the second bit clear,
        // while 0xC0 has both.
        return ((bits & 0xFF) & 0x80) != 0;
    }

    static boolean hasSecondBit(byte bits) {
        return ((bits & 0xFF) & 0x40) != 0;
    }
}
