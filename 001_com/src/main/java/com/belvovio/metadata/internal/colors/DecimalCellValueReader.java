/*
 * Decodes one cell from a byte record that has a type byte at offset+1, a flag word at offset+8
 * and optional fields from offset+12. readCell tests flag bits from 0x01 up to 0x40000. For each
 * set bit it reads or skips one field in that fixed order, using the inherited readers, each of
 * which returns the next position. It stops as soon as the position reaches the array end.
 * readDecimal turns the 16-byte decimal of bit 0x01 into a double.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.office.spreadsheet.colors.common.util.ByteConverter;

class DecimalCellValueReader extends CellValueReader {
    DecimalCellValueReader(ReaderContext context) {
        super(context);
    }

    // 16-byte decimal: sign bit, 14-bit exponent biased by 6176, mantissa in the low 113 bits
    double readDecimal(byte[] data, int offset) {
        // The exponent is the low 7 bits of byte 15 shifted up, joined with byte 14 shifted right
        // by one. For example, bytes 15 and 14 of 0x30 and 0x40 give 6144|32 = 6176, which is
        // exponent 0.
        int exponent = ((data[offset + 15] & 0xFF & 0x7F) << 7) | (data[offset + 14] & 0xFF) >> 1;
        exponent -= 6176;
        // The low bit of byte 14 is the mantissa's top bit. Bytes 13 down to 0 are then folded in,
        // so byte 0 is least significant.
        long mantissa = data[offset + 14] & 0xFF & 0x01;
        for (int i = 13; i >= 0; i--) {
            mantissa = (mantissa * 256) + (data[offset + i] & 0xFF);
        }
        if ((data[offset + 15] & 0xFF & 0x80) != 0) {
            mantissa = -mantissa;
        }
        // For example, mantissa 125 with exponent -2 yields 1.25.
        return mantissa * Math.pow(10, exponent);
    }

    /**
     * Each step returns early once pos equals data.length, so a record that ends before its last
     * flag still yields the cell with the fields read so far.
     */
    @Override
    Rectangle2 readCell(byte[] data, int offset, int length, EvalContext ctx, int row) throws Exception {
        lastStyleIndex = -1;
        int start = offset;
        Rectangle2 cell = ctx.getOrCreateCell(row);
        byte type = data[start + 1];
        int pos = offset + 12;
        int flags = ByteConverter.readInt(data, offset + 8);
        // Bit 0x01 is a 16-byte decimal, stored as value kind 1.
        if ((flags & 0x01) != 0) {
            cell.setValue(1, Double.valueOf(readDecimal(data, pos)));
            pos += 16;
        }
        if ((flags & 0x02) != 0) {
            pos = readTypedValue(data, pos, cell, type, false);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x04) != 0) {
            pos = readTypedValue(data, pos, cell, type, false);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x08) != 0) {
            // Bit 0x200 marks pending data before the 0x08 value is read. This method never clears
            // hasPending, so it stays set on this reader.
            if ((flags & 0x200) != 0) {
                hasPending = true;
            }
            pos = readTypedValue(data, pos, cell, type, hasPending);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x10) != 0) {
            pos = readTypedValue(data, pos, cell, type, false);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x20) != 0) {
            pos = readStyle(data, pos, cell, 0);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x40) != 0) {
            pos = readStyle(data, pos, cell, 1);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x80) != 0) {
            // Bits 0x80 and 0x100 each stand for a 4-byte field that is stepped over unread.
            pos += 4;
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x100) != 0) {
            pos += 4;
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x200) != 0) {
            pos = readBinary(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x1000) != 0) {
            pos = readLink(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x2000) != 0) {
            // The 0x2000 field is read as a format only for type 2, and the 0x4000 field only for
            // type 10. For other types their 4 bytes are skipped.
            if (type == 2) {
                pos = readFormat(data, pos, cell);
            } else {
                pos += 4;
            }
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x4000) != 0) {
            if (type == 10) {
                pos = readFormat(data, pos, cell);
            } else {
                pos += 4;
            }
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x8000) != 0) {
            // Bits 0x8000 to 0x40000 each read a format whatever the type.
            pos = readFormat(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x10000) != 0) {
            pos = readFormat(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x20000) != 0) {
            pos = readFormat(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        if ((flags & 0x40000) != 0) {
            pos = readFormat(data, pos, cell);
            if (pos == data.length) {
                return cell;
            }
        }
        return cell;
    }
}
