/*
 * Builds an 18-byte record of type 0x1B6 that describes one cell's text and style, optionally
 * extended by a payload. It returns a list of Segment start and value pairs for the text runs.
 * buildCellRecords fills header bytes from the format code, fill colour, alignment and visibility.
 * It then writes the column and either a zero size with the row or the segment list's byte size.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.office.spreadsheet.colors.common.util.ByteConverter;
import com.belvovio.metadata.internal.office.spreadsheet.colors.common.util.collections.ListCopier;

import java.util.ArrayList;

class TextRunRecord extends Record {
    TextRunRecord() {
        setType(0x1B6);
        setSize(18);
        data = new byte[18];
        // Byte 1 starts at 2 and is cleared to 0 later when the style is hidden.
        data[1] = 2;
    }

    ArrayList buildCellRecords(ColorSettings settings, CellContext context, int row, int column) {
        CellStyle style = context.getStyle();
        boolean hasPayload = false;
        // Only the listed kinds with a non-null payload extend the record.
        if (settings.payload != null) {
            switch (settings.getKind()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 9:
                case 0x1E:
                    hasPayload = true;
                    break;
            }
        }

        if (hasPayload) {
            // The extension is 6 header bytes plus the payload, padded to an even length. For
            // example, a 5-byte payload gives 11, padded to 12, so the record grows from 18 to 30
            // bytes.
            int len = 6 + settings.payload.length;
            // record length is padded to an even size
            boolean pad = len % 2 != 0;
            if (pad) {
                len++;
            }
            setSize(getSize() + (short) len);
            byte[] header = data;
            data = new byte[getSize()];
            // Only the first 16 old bytes are kept. Byte 16 gets the extension length, byte 18 the
            // payload length, byte 20 a fixed 4-byte constant, and the payload starts at 24.
            System.arraycopy(header, 0, data, 0, 16);
            System.arraycopy(ByteConverter.toBytes(len), 0, data, 16, 2);
            System.arraycopy(ByteConverter.toBytes(settings.payload.length), 0, data, 18, 2);
            System.arraycopy(ByteConverter.toBytes(174200844), 0, data, 20, 4);
            System.arraycopy(settings.payload, 0, data, 24, settings.payload.length);
            if (pad) {
                data[data.length - 1] = 0;
            }
        }
        data[4] = context.flags;
        // The low bits of byte 0 come from the format code, with unknown codes treated like 0x101.
        // Bits 0x10 to 0x70 come from the fill colour, with unknown values treated like 0x200.
        switch (settings.getFormat().getCode()) {
            case 0x101:
                data[0] |= 0x02;
                break;
            case 0x103:
                data[0] |= 0x06;
                break;
            case 0x327:
                data[0] |= 0x0E;
                break;
            case 0x70A:
                data[0] |= 0x04;
                break;
            case 0x71D:
                data[0] |= 0x08;
                break;
            default:
                data[0] |= 0x02;
                break;
        }
        switch (style.getFillColor()) {
            case 0x200:
                data[0] |= 0x10;
                break;
            case 0x210:
                data[0] |= 0x30;
                break;
            case 0x327:
                data[0] |= 0x70;
                break;
            case 0x70A:
                data[0] |= 0x20;
                break;
            case 0x71D:
                data[0] |= 0x40;
                break;
            default:
                data[0] |= 0x10;
                break;
        }
        switch (style.getAlignment()) {
            // Alignments 0, 1 and 3 map to 3, 2 and 1; alignment 2 or any other value leaves byte
            // 2 as it was.
            case 0:
                data[2] = 3;
                break;
            case 1:
                data[2] = 2;
                break;
            case 2:
                break;
            case 3:
                data[2] = 1;
                break;
        }
        if (!style.isVisible()) {
            data[1] = 0;
        }
        // A zero in the column's low 16 bits writes a zero segment size and the row at byte 14,
        // and returns null instead of a list.
        if ((column & 0xFFFF) == 0) {
            System.arraycopy(ByteConverter.toBytes(column), 0, data, 10, 2);
            System.arraycopy(ByteConverter.toBytes(0), 0, data, 12, 2);
            System.arraycopy(ByteConverter.toBytes(row), 0, data, 14, 2);
            return null;
        }
        ArrayList result = new ArrayList();
        ArrayList runs = context.getRuns(settings);
        if (runs != null && runs.size() != 0) {
            // pos is the end of the previous run. Gaps and overlaps get a segment holding row,
            // while a run's own segment holds its font index, or row when it has no format. For
            // example, one run at 2 of length 3 with font 7 and column 10 gives starts 0, 2, 5, 10
            // with values row, 7, row, row.
            int pos = 0;
            for (Run run : (ArrayList<Run>) runs) {
                if (run.getStart() < pos) {
                    // A run wholly inside earlier runs adds nothing.
                    if (run.getStart() + run.getLength() <= pos) {
                        continue;
                    }
                    Segment segment = new Segment();
                    segment.start = pos;
                    segment.value = row;
                    ListCopier.append(result, segment);
                } else {
                    if (run.getStart() > pos) {
                        Segment segment = new Segment();
                        segment.start = pos;
                        segment.value = row;
                        ListCopier.append(result, segment);
                    }
                    Segment segment = new Segment();
                    segment.start = run.getStart();
                    if (run.getFormat() == null) {
                        segment.value = row;
                    } else {
                        segment.value = run.getFont().getIndex();
                    }
                    ListCopier.append(result, segment);
                }
                pos = run.getStart() + run.getLength();
            }
            if (pos < (column & 0xFFFF)) {
                Segment segment = new Segment();
                segment.start = pos;
                segment.value = row;
                ListCopier.append(result, segment);
            }
            Segment segment = new Segment();
            segment.start = column & 0xFFFF;
            segment.value = row;
            ListCopier.append(result, segment);
        } else {
            Segment segment = new Segment();
            segment.start = 0;
            segment.value = row;
            ListCopier.append(result, segment);
            segment = new Segment();
            segment.start = column & 0xFFFF;
            segment.value = row;
            ListCopier.append(result, segment);
        }
        // Each segment counts 8 bytes in the size at byte 12, and this path does not write the row
        // at byte 14.
        System.arraycopy(ByteConverter.toBytes(column), 0, data, 10, 2);
        System.arraycopy(ByteConverter.toBytes(result.size() * 8), 0, data, 12, 2);
        return result;
    }
}
