/*
 * Packs a ColumnInfo into a record of type 285: a 20-byte fixed part, followed by the optional
 * display name and title strings. The fixed part holds a type code, the font code, two flag sets
 * and an extension value. The header bytes are filled first from the column's predicates. The
 * strings are then appended from offset 20, the display name before the title, each in space
 * reserved during sizing.
 */
package com.belvovio.metadata.internal.shapes;

class FileAttributesRecord extends RecordBase2 {

    FileAttributesRecord(ColumnInfo column) throws Exception {
        this.recordType = 285;

        // Each string that is present adds 4 bytes plus two per char, so a 5-char display name
        // with no title gives 20 + 14 = 34 bytes.
        int size = 20;

        byte[] ext = new byte[]{-1, -1, -1, -1};

        String name = column.getDisplayName();

        if (name != null) {
            size += name.length() * 2 + 4;
        }

        String title = column.title;
        if (title != null) {
            size += title.length() * 2 + 4;
        }

        this.data = new byte[size];

        short attr1 = 0;

        byte attr2 = 0;

        byte cpg = 0;

        short lcid = 0;

        // Byte 0 is a type code. Kinds 1, 2 and 4 write their own value, plus 8 when the column is
        // wide, so 1 becomes 9. Kind 8 writes 8 either way. Any other kind writes 8 if wide and
        // otherwise leaves 0.
        switch (column.kind) {

            case 1:
                if (column.isWide()) {
                    this.data[0] = 9;
                } else {
                    this.data[0] = 1;
                }
                break;

            case 2:
                if (column.isWide()) {
                    this.data[0] = 10;
                } else {
                    this.data[0] = 2;
                }
                break;

            case 4:
                if (column.isWide()) {
                    this.data[0] = 12;
                } else {
                    this.data[0] = 4;
                }
                break;

            case 8:
                this.data[0] = 8;
                break;

            default:
                if (column.isWide()) {
                    this.data[0] = 8;
                }
                break;
        }

        // Only the low 16 bits of the font code are kept.
        short ln = (short) (column.font.code & 0xffff);

        // attr2 is stored at byte 3 and uses bits 1, 16, 32, 64 and 128; its 32 and 64 bits match
        // the two strings appended after offset 20.
        if (column.isRequired()) {
            attr2 = (byte) (attr2 | 16);
        }

        if (column.getDisplayName() != null) {
            attr2 = (byte) (attr2 | 32);
        }

        if (column.title != null) {
            attr2 = (byte) (attr2 | 64);
        }

        if (column.stream.info.style.fill != null) {
            attr2 = (byte) (attr2 | 1);
        }

        if (column.marked) {
            attr2 = (byte) (attr2 | 128);
        }

        // attr1 is stored at bytes 8 and 9 and never sets bits 512 or 1024; bit 32768 lands in the
        // sign bit of the short.
        if (column.isItalic()) {
            attr1 = (short) (attr1 | 1);
        }
        if (column.isUnderline()) {
            attr1 = (short) (attr1 | 2);
        }
        if (column.isStrike()) {
            attr1 = (short) (attr1 | 4);
        }
        if (column.isOutline()) {
            attr1 = (short) (attr1 | 8);
        }
        if (column.isShadow()) {
            attr1 = (short) (attr1 | 16);
        }
        if (column.isCaps()) {
            attr1 = (short) (attr1 | 32);
        }
        if (column.isSmallCaps()) {
            attr1 = (short) (attr1 | 64);
        }
        if (column.isHighlight()) {
            attr1 = (short) (attr1 | 128);
        }
        if (column.isLocked2()) {
            attr1 = (short) (attr1 | 256);
        }
        if (column.isWrapped()) {
            attr1 = (short) (attr1 | 2048);
        }
        if (column.isVertical()) {
            attr1 = (short) (attr1 | 4096);
        }
        if (column.isRotated()) {
            attr1 = (short) (attr1 | 8192);
        }
        if (column.isExtended()) {
            attr1 = (short) (attr1 | 16384);
        }
        if (column.isCompressed()) {
            attr1 = (short) (attr1 | 32768);
        }

        // lcid is stored at bytes 10 and 11; bit 4 is set when the column is not resizable, the
        // inverse of the other tests.
        if (!column.isResizable()) {
            lcid = (short) (lcid | 4);
        }
        if (column.isNoWrap()) {
            lcid = (short) (lcid | 8);
        }
        if (column.aligned) {
            lcid = (short) (lcid | 16);
        }

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(ln), 0, this.data, 1, 2);

        this.data[3] = attr2;

        // The dates value is narrowed to int before its 4 bytes go to offsets 4 to 7.
        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes((int) column.dates.value), 0, this.data, 4, 4);

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(attr1), 0, this.data, 8, 2);

        System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(lcid), 0, this.data, 10, 2);

        // Bytes 12 to 15 take the column's extra value when extended and a fixed 10 otherwise;
        // bytes 16 to 19 are -1 in both cases.
        if (column.isExtended()) {
            System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(column.getExtra()), 0, this.data, 12, 4);
            System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(-1), 0, this.data, 16, 4);
        } else {
            System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(10), 0, this.data, 12, 4);
            System.arraycopy(com.belvovio.metadata.internal.shapes.binary.utils.ByteConverter.toBytes(-1), 0, this.data, 16, 4);
        }

        // A 38-byte record means 18 bytes of strings on top of the 20 fixed ones, for example a
        // single 7-char string. In that case byte 3 still carries every attr2 bit set above.
        if (size == 38) {
            this.data[3] = attr2;
        }

        // writeString returns the offset after the string it wrote, so the title follows directly
        // after the display name.
        int start = 20;

        String displayName = column.getDisplayName();
        if (displayName != null) {
            start = RecordUtil.writeString(this.data, start, displayName);
        }

        if (column.title != null) {
            RecordUtil.writeString(this.data, start, column.title);
        }
    }
}
