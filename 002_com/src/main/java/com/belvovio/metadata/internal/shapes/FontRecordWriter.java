/*
 * Serializes the formatting of a TableStyleElement into one binary record. writeRecords checks
 * which parts the element's flags select (font, number format, fill, alignment, borders and
 * protection) and builds one small sub-record per selected property through the private builders.
 * It then concatenates them after a six-byte header that carries the sub-record count. Each
 * builder writes a two-byte kind at offset 0 and the record length from offset 2, with its payload
 * starting at offset 4. The records list and the inherited data array are replaced on every call,
 * so the output reflects only the last element written.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.vendor.office.spreadsheet.port.runtime.ByteConverter;
import com.belvovio.metadata.internal.vendor.office.spreadsheet.port.runtime.collections.ListUtil;

class FontRecordWriter extends RecordBase2 {
    /**
     * Holds byte[] sub-records in the order they are emitted; that order and their count are what
     * end up in the output.
     */
    private ArrayList records;

    FontRecordWriter() {
        // Default record type, used unless a caller picks one through the other constructor.
        this.recordType = 507;
    }

    FontRecordWriter(int t) {
        // A type of 2102 also enables the gradient flag records in writeRecords.
        this.recordType = t;
    }

    void writeRecords(TableStyleElement cxfElement, boolean firstpart, BiffVersion version) {
        this.records = new ArrayList();
        // Starts at 6 to cover the header: four leading bytes plus the two-byte sub-record count.
        int dataLen = 6;
        // Font sub-records are built only when font settings exist and the element passes
        // hasFlag(31); each property then has its own flag.
        if (cxfElement.getFontSettings() != null && cxfElement.hasFlag(31)) {
            FontInfo2 f = cxfElement.getFont();
            if (cxfElement.hasFlag(3)) {
                boolean[] x = new boolean[]{false};
                int i = f.getColorIndex(false, x);
                boolean def = x[0];
                ListUtil.add(this.records, trackRecord(5, f.getColor(), i, false, version));
            }
            if (cxfElement.hasFlag(2) && f.getName() != null) {
                ListUtil.add(this.records, stringRecord(24, f.getName()));
            }
            if (cxfElement.hasFlag(4)) {
                ListUtil.add(this.records, intPairRecord(25, f.getWeight()));
            }
            if (cxfElement.hasFlag(6)) {
                ListUtil.add(this.records, intPairRecord(26, IntConverter.toUnderlineCode(f.getUnderline())));
            }
            if (cxfElement.hasFlag(8)) {
                ListUtil.add(this.records, intPairRecord(27, f.getScript()));
            }
            // The scheme record is emitted whenever a scheme is set, with no flag check, unlike
            // the properties around it.
            if (cxfElement.getFont().getScheme() != null) {
                ListUtil.add(this.records, byteRecord(37, IntConverter.toSchemeCode(cxfElement.getFont().getScheme())));
            }
            if (cxfElement.hasFlag(5)) {
                ListUtil.add(this.records, booleanRecord(28, f.isItalic()));
            }
            if (cxfElement.hasFlag(7)) {
                ListUtil.add(this.records, booleanRecord(29, f.isStrikeout()));
            }
            if (cxfElement.hasFlag(9)) {
                ListUtil.add(this.records, byteRecord(35, f.getFamily()));
            }
            if (cxfElement.hasFlag(1)) {
                ListUtil.add(this.records, intRecord(36, f.getHeight()));
            }
        }

        // The number format is written as a pair: its text (kind 38) followed by its index (kind
        // 41).
        if (cxfElement.hasFlag(16384)) {
            int i = cxfElement.getNumberFormatIndex();
            ListUtil.add(this.records, stringRecord(38, cxfElement.getNumberFormat()));
            ListUtil.add(this.records, intPairRecord(41, i));
        }

        // The fill section runs for the pattern, foreground or background flags or for a gradient;
        // a gradient takes precedence, and then no pattern records are written.
        if (cxfElement.hasFlag(4194304) || cxfElement.hasFlag(8388608)
                || cxfElement.hasFlag(16777216) || cxfElement.isGradientFill()) {
            if (cxfElement.isGradientFill()) {
                GradientFill gradFill = NamedItem2.of(cxfElement).gradientFill;

                ListUtil.add(this.records, matrixRecord(3, gradFill));

                if (gradFill.stopPositions != null) {
                    int length = gradFill.stopPositions.length;

                    // One stop record per position; stopColors must be at least as long as
                    // stopPositions, because it is indexed with the same i.
                    for (int i = 0; i < length; i++) {
                        ListUtil.add(this.records, doubleRecord(4, gradFill.stopPositions[i], gradFill.stopColors[i], version));
                    }
                }

                // Gradient color flag records are emitted only when this writer was built with
                // record type 2102.
                if (this.recordType == 2102) {
                    if (cxfElement.hasFlag(8388608)) {
                        ListUtil.add(this.records, flagRecord(1, 64, false, version));
                    }
                    if (cxfElement.hasFlag(16777216)) {
                        ListUtil.add(this.records, flagRecord(2, 65, true, version));
                    }
                }
            } else {
                // Despite the variable name, this is the pattern code, later cast to a single
                // byte.
                int color = IntConverter.toPatternCode(cxfElement.getPatternType());
                if (cxfElement.hasFlag(4194304)) {
                    ListUtil.add(this.records, byteRecord(0, (byte) color));
                }
                if (cxfElement.hasFlag(8388608)) {
                    ListUtil.add(this.records, trackRecord(1, cxfElement.foregroundColor, cxfElement.getForegroundColorIndex(), false, version));
                }
                if (cxfElement.hasFlag(16777216)) {
                    ListUtil.add(this.records, trackRecord(2, cxfElement.backgroundColor, cxfElement.getBackgroundColorIndex(), false, version));
                }
            }
        }

        if (cxfElement.hasFlag(2097152)) {

            ListUtil.add(this.records, byteRecord(15, (byte) IntConverter.toHorizontalAlignmentCode(cxfElement.getHorizontalAlignment())));
            ListUtil.add(this.records, byteRecord(16, (byte) IntConverter.toVerticalAlignmentCode(cxfElement.getVerticalAlignment())));
            int rotation = cxfElement.getRotation();
            // negative angles are stored as 90 plus their magnitude
            if (rotation < 0) {
                // For example, -30 becomes 90 + 30 = 120 before the byte cast.
                rotation = 90 - rotation;
            }
            ListUtil.add(this.records, byteRecord(17, (byte) rotation));
            ListUtil.add(this.records, intPairRecord(18, cxfElement.getIndent()));

            // Only reading orders 1 and 2 produce a kind-19 record; any other value writes
            // nothing.
            if (cxfElement.getReadingOrder() == 1) {
                ListUtil.add(this.records, byteRecord(19, (byte) 1));
            } else if (cxfElement.getReadingOrder() == 2) {
                ListUtil.add(this.records, byteRecord(19, (byte) 2));
            }

            ListUtil.add(this.records, intPairRecord(20, cxfElement.getWrapText()));
            ListUtil.add(this.records, intPairRecord(22, cxfElement.getShrinkToFit()));
        }

        // 16224 is the sum of the border flags tested below (32, 64, 256, 512, 1024, 2048, 4096,
        // 8192).
        if (cxfElement.hasFlag(16224) && cxfElement.getBorders() != null) {

            ModuleMapper mfxm = cxfElement.getBorders();
            Weight wb;

            // The border is fetched before its flag is checked; it is used only when the flag is
            // set.
            wb = mfxm.getBorder(4);
            if (cxfElement.hasFlag(1024)) {
                ListUtil.add(this.records, tableRecord(6, 4, wb, cxfElement, false, version));
            }

            wb = mfxm.getBorder(8);
            if (cxfElement.hasFlag(2048)) {
                ListUtil.add(this.records, tableRecord(7, 8, wb, cxfElement, false, version));
            }

            wb = mfxm.getBorder(1);
            if (cxfElement.hasFlag(256)) {
                ListUtil.add(this.records, tableRecord(8, 1, wb, cxfElement, false, version));
            }

            wb = mfxm.getBorder(2);
            if (cxfElement.hasFlag(512)) {
                ListUtil.add(this.records, tableRecord(9, 2, wb, cxfElement, false, version));
            }

            // Kind 10 carries a single border: when both flags are set, 8192 wins and border 32 is
            // written.
            if (cxfElement.hasFlag(8192)) {
                ListUtil.add(this.records, tableRecord(10, 32, mfxm.getBorder(32), cxfElement, false, version));
            } else if (cxfElement.hasFlag(4096)) {
                ListUtil.add(this.records, tableRecord(10, 16, mfxm.getBorder(16), cxfElement, false, version));
            }

            if (cxfElement.hasFlag(64)) {
                ListUtil.add(this.records, tableRecord(11, 64, mfxm.getBorder(64), cxfElement, false, version));
            }

            // Flag 32 selects border 128 here, while flag 64 above selects border 64.
            if (cxfElement.hasFlag(32)) {
                ListUtil.add(this.records, tableRecord(12, 128, mfxm.getBorder(128), cxfElement, false, version));
            }

            // Kinds 13 and 14 are written independently, so both can appear even though kind 10
            // holds only one border.
            if (cxfElement.hasFlag(8192)) {
                ListUtil.add(this.records, booleanRecord(13, true));
            }
            if (cxfElement.hasFlag(4096)) {
                ListUtil.add(this.records, booleanRecord(14, true));
            }
        }

        if (cxfElement.hasFlag(67108864)) {
            ListUtil.add(this.records, booleanRecord(43, cxfElement.isLocked()));
            ListUtil.add(this.records, booleanRecord(44, cxfElement.isHidden()));
        }

        // Adds every sub-record's length to the six header bytes to size the output exactly.
        for (Object a0 : this.records)
            dataLen += ((byte[]) a0).length;

        this.data = new byte[dataLen];
        // Byte 1 is set to 0x80 for the first part; bytes 0, 2 and 3 stay zero.
        if (firstpart)
            this.data[1] = -128;

        int loc = 2 + 2;

        // write subRecord count
        System.arraycopy(ByteConverter.getBytes(this.records.size()), 0, this.data, loc, 2);
        // Sub-records follow from offset 6, copied in list order.
        loc += 2;

        for (Object a0 : this.records) {
            byte[] subRecord = (byte[]) a0;
            System.arraycopy(subRecord, 0, this.data, loc, subRecord.length);
            loc += subRecord.length;
        }

        return;
    }

    // 4 - double record
    private byte[] doubleRecord(int kind, double position, GradientStop2 gradientStop2,
                                BiffVersion version) {
        // Layout of 22 bytes: kind, length byte, zero bytes 4–5, the stop position as a double at
        // 6–13, then the stop color from offset 14.
        int length = 22;
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(kind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        // A single-byte length is enough for this fixed-size record; stringRecord is the only
        // builder that needs two length bytes.
        result[2] = (byte) result.length;

        byte[] bytesRecord = ByteConverter.getBytes(position);
        System.arraycopy(bytesRecord, 0, result, 6, 8);

        RecordBase2.writeColor(result, 6 + 8, gradientStop2, 64, version);

        return result;
    }

    // 3 - matrix
    private byte[] matrixRecord(int kind, GradientFill grdfill) {
        // Layout of 48 bytes: a four-byte fill type at 4, then the angle and fillToLeft,
        // fillToRight, fillToTop and fillToBottom as doubles at 8, 16, 24, 32 and 40.
        int length = 48;
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(kind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        // The type field is 1 for a "path" gradient; any other type leaves it zero.
        if ("path".equals(grdfill.type)) {
            typeBytes = ByteConverter.getBytes(1);
            System.arraycopy(typeBytes, 0, result, 4, 4);
        }

        byte[] bytesRecord = ByteConverter.getBytes((double) grdfill.angle);
        System.arraycopy(bytesRecord, 0, result, 4 + 4, 8);

        bytesRecord = ByteConverter.getBytes(grdfill.fillToLeft);
        System.arraycopy(bytesRecord, 0, result, 4 + 4 + 8, 8);

        bytesRecord = ByteConverter.getBytes(grdfill.fillToRight);
        System.arraycopy(bytesRecord, 0, result, 4 + 4 + 8 + 8, 8);

        bytesRecord = ByteConverter.getBytes(grdfill.fillToTop);
        System.arraycopy(bytesRecord, 0, result, 4 + 4 + 8 + 8 + 8, 8);

        bytesRecord = ByteConverter.getBytes(grdfill.fillToBottom);
        System.arraycopy(bytesRecord, 0, result, 4 + 4 + 8 + 8 + 8 + 8, 8);

        return result;
    }

    private byte[] booleanRecord(int kind, boolean boolValue) {
        // Encodes true as 1 and false as 0 in a five-byte byte record.
        return byteRecord(kind, (byte) (boolValue ? 1 : 0));
    }

    private byte[] byteRecord(int kind, byte byteValue) {
        // Five bytes: the header, a zero at 3, and the single value at 4.
        int length = 5;
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(kind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        result[4] = byteValue;

        return result;
    }

    private byte[] intPairRecord(int kind, int intValue) {
        // Six bytes: only the first two bytes of the converted int are copied to offset 4.
        int length = 6;
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(kind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        byte[] bytesRecord = ByteConverter.getBytes(intValue);
        System.arraycopy(bytesRecord, 0, result, 4, 2);

        return result;
    }

    private byte[] intRecord(int byteKind, int intValue) {
        // Eight bytes: all four bytes of the converted int are copied to offset 4.
        int length = 8;
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(byteKind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        byte[] bytesRecord = ByteConverter.getBytes(intValue);
        System.arraycopy(bytesRecord, 0, result, 4, 4);

        return result;
    }

    private byte[] trackRecord(int byteKind, GradientStop2 gs_,
                               int widthValue, boolean isLine, BiffVersion version) {
        // Twelve bytes; the color-index argument is not written into the record.
        int length = 12;
        byte[] result = new byte[length];
        data = result;
        byte[] typeBytes = ByteConverter.getBytes(byteKind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        // A line entry stores only the marker 4 at offset 4 and no color.
        if (isLine) {

            result[4] = 4;

            return result;

        }

        RecordBase2.writeColor(result, 4, gs_, 64, version);

        // This runs after writeColor so that byte 5 is overwritten with 0xFF for color type 2;
        // swapping the order would lose that marker.
        if (gs_.getColorType() == 2) {
            result[5] = -1;
        }

        return result;
    }

    private byte[] flagRecord(int byteKind, int flagKind, boolean isBorderColorBackColor, BiffVersion version) {

        // Twelve bytes: marker 3 at 4, the flag kind at 5, 0xFF at 8–10 only for a back color, and
        // 0xFF at 11 always.
        int length = 12;
        byte[] result = new byte[length];
        data = result;
        byte[] typeBytes = ByteConverter.getBytes(byteKind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        // write flags
        result[4] = 3;
        result[5] = (byte) flagKind;

        if (isBorderColorBackColor) {
            result[4 + 4] = -1;
            result[4 + 5] = -1;
            result[4 + 6] = -1;
        }

        result[4 + 7] = -1;

        return result;
    }

    private byte[] stringRecord(int byteKind, String strValue) {
        // Two bytes per character after a six-byte header; for example, "Arial" gives 6 + 5 × 2 =
        // 16 bytes.
        int length = 6 + (strValue.length() * 2);
        byte[] result = new byte[length];
        byte[] typeBytes = ByteConverter.getBytes(byteKind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        // Unlike the other builders, the length takes two bytes here, because long strings can
        // exceed what one byte holds.
        typeBytes = ByteConverter.getBytes(result.length);
        System.arraycopy(typeBytes, 0, result, 2, 2);

        // The character count, not the byte count, goes at offset 4.
        typeBytes = ByteConverter.getBytes(strValue.length());
        System.arraycopy(typeBytes, 0, result, 4, 2);

        typeBytes = EncodingProvider.getUnicode().getBytes(strValue);
        System.arraycopy(typeBytes, 0, result, 6, typeBytes.length);

        return result;
    }

    private byte[] tableRecord(int kind, int bord, Weight wb, TableStyleElement cxfElement,
                               boolean isBottomBorderBgColor, BiffVersion version) {

        // Fourteen bytes: the color from offset 4 (or the marker 4 when the bottom-border
        // background flag is set), then the line style code at 12–13.
        int length = 14;
        byte[] result = new byte[length];
        data = result;
        byte[] typeBytes = ByteConverter.getBytes(kind);
        System.arraycopy(typeBytes, 0, result, 0, 2);
        result[2] = (byte) result.length;

        if (isBottomBorderBgColor) {
            int ind = 4;

            result[ind] = (byte) 0x04;
        } else {
            RecordBase2.writeColor(result, 4, wb.color, 64, version);
        }

        typeBytes = ByteConverter.getBytes(IntConverter.toLineStyleCode(wb.getLineStyle()));
        System.arraycopy(typeBytes, 0, result, 12, 2);

        return result;
    }

}
