/*
 * Fills a fixed 64-byte body for record type 426 from a CellStyle. The body holds the GUID, the
 * font, fill and border indexes, the horizontal alignment, a 32-bit flag word, four margins,
 * indent and spacing, and a final four-byte color-or-angle field. The offsets add up to exactly
 * 64, so any field that is added or widened must take room from an existing gap, or the trailing
 * field would run past the array.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.ByteConverter;

class CellStyleRecord extends BiffRecord {
    public CellStyleRecord() {
        setRecordType(426);
        setRecordLength(64);
    }

    /**
     * Write Cell Style Record
     */
    void write(CellStyle style) {
        // Each call allocates a fresh zeroed array, so the gaps and the fields skipped by the
        // conditionals below stay zero.
        body = new byte[64];
        int offset = 0;

        System.arraycopy(style.guid.toBytes(), 0, body, offset, 16);
        offset += 16;
        System.arraycopy(ByteConverter.getBytes(style.fontIndex), 0, body, offset, 2);
        // Each two-byte index is followed by a two-byte gap: font at 16, fill at 20, border at 24,
        // then the alignment byte at 28 and the flags at 32.
        offset += 2 + 2;
        System.arraycopy(ByteConverter.getBytes(style.getFillIndex()), 0, body, offset, 2);
        offset += 2 + 2;
        System.arraycopy(ByteConverter.getBytes(style.getBorderIndex()), 0, body, offset, 2);
        offset += 2 + 2;
        body[offset] = style.getAlignment().getHorizontal();
        offset += 4;
        int flags = 0;
        flags |= style.isLocked() ? (int) 0x00000001 : 0;
        flags |= style.isHidden() ? (int) 0x00000002 : 0;
        flags |= style.isWrapText() ? (int) 0x00000004 : 0;
        flags |= style.isShrinkToFit() ? (int) 0x00000008 : 0;
        flags |= style.isMergeCells() ? (int) 0x00000010 : 0;
        flags |= style.isQuotePrefix() ? (int) 0x00000020 : 0;
        flags |= style.getFontStyle().isBold() ? (int) 0x00000040 : 0;
        flags |= style.getFontStyle().isItalic() ? (int) 0x00000080 : 0;
        flags |= style.getFontStyle().isSuperscript() ? (int) 0x00000100 : 0;
        flags |= style.getFontStyle().isSubscript() ? (int) 0x00000200 : 0;
        flags |= style.getFontStyle().isOutline() ? (int) 0x00000400 : 0;
        flags |= style.isIndented() ? (int) 0x00000800 : 0;
        flags |= style.isRotated() ? (int) 0x00001000 : 0;
        flags |= style.isFormatted() ? (int) 0x00002000 : 0;
        flags |= style.isTextDirectionSet() ? (int) 0x00004000 : 0;
        flags |= style.isPatternVisible() ? (int) 0x00008000 : 0;
        // This bit is inverted: it is set when the style is not a custom format.
        flags |= !style.isCustomFormat() ? (int) 0x00010000 : 0;
        flags |= style.hasTopBorder() ? (int) 0x00020000 : 0;
        flags |= style.hasBottomBorder() ? (int) 0x00040000 : 0;
        flags |= style.hasLeftBorder() ? (int) 0x00080000 : 0;
        flags |= style.hasRightBorder() ? (int) 0x00200000 : 0;
        flags |= style.hasDiagonalBorder() ? (int) 0x02000000 : 0;
        // Pattern type 1 sets 0x04000000 and 2 sets 0x08000000; 0 or any other value sets neither.
        switch (style.getPatternType()) {
            case 1:
                flags |= (int) 0x04000000;
                break;
            case 2:
                flags |= (int) 0x08000000;
                break;
            case 0:
                break;
        }
        // The gradient bit is set only together with pattern type 1, so a gradient style with any
        // other pattern type writes no gradient bit.
        flags |= (style.isGradientFill() && (style.getPatternType() == 1)) ? (int) 0x20000000 : 0;

        System.arraycopy(ByteConverter.getBytes(flags), 0, body, offset, 4);
        offset += 4;
        // Margins occupy offsets 36 to 43 in left, top, right, bottom order.
        System.arraycopy(ByteConverter.getBytes(style.margins.left), 0, body, offset, 2);
        System.arraycopy(ByteConverter.getBytes(style.margins.top), 0, body, offset + 2, 2);
        System.arraycopy(ByteConverter.getBytes(style.margins.right), 0, body, offset + 4, 2);
        System.arraycopy(ByteConverter.getBytes(style.margins.bottom), 0, body, offset + 6, 2);
        offset += 8;
        // Indent (offset 44) and spacing (offset 52) take eight bytes each and are written only
        // when positive; zero or a negative value leaves those bytes zero.
        if (style.indent > 0) {
            System.arraycopy(ByteConverter.getBytes(style.indent), 0, body, offset, 8);
        }
        if (style.spacing > 0) {
            System.arraycopy(ByteConverter.getBytes(style.spacing), 0, body, offset + 8, 8);
        }
        offset += 16;
        // The last four bytes (offsets 60 to 63) are all 0xFF when the style has no custom color.
        // Otherwise they hold the rotation angle and the vertical angle, two bytes each.
        if (!style.hasCustomColor) {
            body[offset + 3] = body[offset + 2] = body[offset + 1] = body[offset] = (byte) 0xFF;
        }
        else {
            System.arraycopy(ByteConverter.getBytes(style.getAlignment().getRotationAngle()), 0, body, offset, 2);
            System.arraycopy(ByteConverter.getBytes(style.getAlignment().getVerticalAngle()), 0, body, offset + 2, 2);
        }
        // After this step offset equals 64, the length set in the constructor.
        offset += 4;
    }
}
