/*
 * Decodes a CFF DICT byte array into a map from each operator code to the operands that came
 * before it. parse calls readEntry again and again, and each call moves the shared offset forward
 * through data. Operand values build up in the operands list until an operator byte arrives; that
 * list is then stored under the operator key and replaced. Numbers may be single-byte, two-byte,
 * 16-bit or 32-bit integers, or nibble-coded reals, and all are stored as double.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.common.system.internal.numbers.NumberText;
import com.belvovio.metadata.internal.core.common.system.internal.text.TextBuilder;

public class CffDictParser {
    private final byte[] data;
    /**
     * Keys are operator codes: 0 to 21 stand for themselves, and the two-byte escape form is
     * stored as 1200 plus its second byte.
     */
    private final com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Integer, com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Double>> dict;
    /**
     * Holds the operands collected since the last operator. The list is handed to dict by
     * reference, so it must be replaced with a new list afterwards rather than cleared.
     */
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Double> operands = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
    /**
     * Read position in data, shared by readEntry, readReal and readByte.
     */
    private int offset;

    public CffDictParser(byte[] data) {
        this.data = data;
        this.dict = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();
    }

    /**
     * Reads until offset reaches the end of data, and operands left after the last operator are
     * never stored. A second call returns the same map without reading again, because offset is
     * not reset.
     */
    public final com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Integer, com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Double>> parse() {
        while (this.offset < this.data.length) {
            this.readEntry();
        }

        return this.dict;
    }

    // Reads one operator or operand; an operator takes the operands collected so far.
    private void readEntry() {
        byte op = this.readByte();
        if ((op & 255) >= 0 && (op & 255) <= 21) {
            if ((op & 255) == 12) {
                // The escape operator 12 is combined with the next byte, so 12 followed by 7 is
                // stored under 1207.
                this.dict.addItem(1200 + (this.readByte() & 255), this.operands);
            } else {
                this.dict.addItem(op & 255, this.operands);
            }

            // A fresh list keeps the stored operands from being changed by later entries.
            this.operands = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
            return;
        }

        double real;
        if ((op & 255) == 30) {
            real = this.readReal();
            this.operands.addItem(real);
            return;
        }

        if ((op & 255) >= 32 && (op & 255) <= 246) {
            // Single-byte form: byte 139 gives 0, 32 gives -107 and 246 gives 107.
            real = (double)((op & 255) - 139);
            this.operands.addItem(real);
            return;
        }

        byte b1 = this.readByte();
        if ((op & 255) >= 247 && (op & 255) <= 250) {
            // Two-byte positive form: 247 followed by 0 gives 108, and 250 followed by 255 gives
            // 1131.
            real = (double)(((op & 255) - 247) * 256 + (b1 & 255) + 108);
            this.operands.addItem(real);
            return;
        }

        if ((op & 255) >= 251 && (op & 255) <= 254) {
            // Negative mirror of the form above: 251 followed by 0 gives -108.
            real = (double)(-1 * ((op & 255) - 251) * 256 - (b1 & 255) - 108);
            this.operands.addItem(real);
            return;
        }

        byte b2 = this.readByte();
        int value;
        if ((op & 255) == 28) {
            // The short cast sign-extends, so the bytes 0xFF 0xFE give -2.
            value = (int)((short)((b1 & 255) << 8 | b2 & 255));
            this.operands.addItem((double)value);
            return;
        }

        byte b3 = this.readByte();
        byte b4 = this.readByte();
        if ((op & 255) == 29) {
            value = (b1 & 255) << 24 | (b2 & 255) << 16 | (b3 & 255) << 8 | b4 & 255;
            this.operands.addItem((double)value);
            return;
        }

        // Reached for bytes 22 to 27, 31 and 255, after up to four following bytes have already
        // been consumed.
        throw new ArgumentOutOfRangeException2("DICT operand does not fall in either of acceptable values.");
    }

    /**
     * Builds the number as text from nibbles, high nibble first, and then parses it; the bytes
     * 0xE2 0xA2 0x5F give "-2.25". Nibble 15 only ends the loop after the current byte, so that
     * byte's low nibble is still processed.
     */
    private double readReal() {
        boolean endLoop = false;
        TextBuilder sb = new TextBuilder();

        int i;
        do {
            // If no end nibble appears before the end of data, the array access throws.
            i = this.data[this.offset++] & 255;
            int[] nibbles = new int[]{(i & 240) >> 4, i & 15};

            for(int j = 0; j < 2; ++j) {
                if (nibbles[j] >= 0 && nibbles[j] <= 9) {
                    sb.append(NumberText.intToString(nibbles[j]));
                    continue;
                }

                switch (nibbles[j]) {
                    case 10:
                        sb.append(".");
                        break;
                    case 11:
                        sb.append("E");
                        break;
                    case 12:
                        sb.append("E-");
                        break;
                    case 13:
                        throw new ArgumentOutOfRangeException2("Reserved nibble value.");
                    case 14:
                        sb.append("-");
                        break;
                    case 15:
                        endLoop = true;
                }
            }
        } while(!endLoop);

        return NumberText.parseDouble(sb.toString());
    }

    private byte readByte() {
        return this.data[this.offset++];
    }
}
