/*
 * Decodes a CFF DICT byte array into a map from operator code to the list of numeric operands that
 * came before that operator. parse calls readOperand until the shared position reaches the end of
 * the data. readOperand either appends one decoded number to the pending operands list or, on an
 * operator byte, files that list under the operator and starts a new one. readReal handles the
 * nibble-packed real form, and readByte is the single place that advances the position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.FormatConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class CffDictParser {
    private final byte[] data;
    private int position;
    private final ObjectMap entries;
    /**
     * Holds the operands collected since the last operator; operands still here when the data ends
     * without an operator are never stored.
     */
    private ObjectList<Double> operands = new ObjectList<Double>();

    // DICTs operands are encoded in the format : Digit, Sign, Decimal Point, E
    //   containing the possible nibble values for each of these elemens
    private static final short NIBBLE_DECIMAL = 10;
    private static final short NIBBLE_EXPONENT = 11;
    private static final short NIBBLE_EXPONENT_NEGATIVE = 12;
    private static final short NIBBLE_RESERVED = 13;
    private static final short NIBBLE_MINUS = 14;
    private static final short NIBBLE_END = 15;

    public CffDictParser(byte[] data) {
        this.data = data;
        this.entries = new ObjectMap();
    }

    /**
     * The loop continues from the current position, so a second call finds the position already at
     * the end and returns the same map without reading again.
     */
    public final ObjectMap parse() {
        while (position < data.length) {
            readOperand();
        }

        return entries;
    }

    /**
     * Bytes are read only as far as the first byte requires, so the position moves by one to five
     * bytes per call. Byte 12 starts a two-byte operator: 12 followed by 7 gives key 1207.
     */
    private void readOperand() {
        byte[] buffer = new byte[5];
        double value = 0;
        buffer[0] = readByte();

        if (((int) buffer[0] & 0xFF) >= 0 && ((int) buffer[0] & 0xFF) <= 21) {
            if (((int) buffer[0] & 0xFF) == 12) {
                entries.set(Integer.valueOf(1200 + ((int) readByte() & 0xFF)), operands);
            } else {
                entries.set(Integer.valueOf((int) buffer[0] & 0xFF), operands);
            }

            // A fresh list is needed because the map now holds the old one, and appending to it
            // would change the stored entry.
            operands = new ObjectList<Double>();
            return;
        }

        if (((int) buffer[0] & 0xFF) == 30) {
            operands.addItem(readReal());
            return;
        }

        if (((int) buffer[0] & 0xFF) >= 32 && ((int) buffer[0] & 0xFF) <= 246) {
            // One-byte form: 139 gives 0, 32 gives -107 and 246 gives 107.
            operands.addItem((double) (((int) buffer[0] & 0xFF) - 139));
            return;
        }

        buffer[1] = readByte();
        if (((int) buffer[0] & 0xFF) >= 247 && ((int) buffer[0] & 0xFF) <= 250) {
            // Two-byte positive form: 247,0 gives 108, and 250,255 gives 3*256+255+108 = 1131.
            operands.addItem((double) ((((int) buffer[0] & 0xFF) - 247) * 256 + ((int) buffer[1] & 0xFF) + 108));
            return;
        }

        if (((int) buffer[0] & 0xFF) >= 251 && ((int) buffer[0] & 0xFF) <= 254) {
            // Mirror of the previous range: 251,0 gives -108, and 254,255 gives -1131.
            operands.addItem((double) (-1 * (((int) buffer[0] & 0xFF) - 251) * 256 - ((int) buffer[1] & 0xFF) - 108));
            return;
        }

        buffer[2] = readByte();
        // Three-byte form: the cast to short keeps the sign, so 28,0xFF,0xFE gives -2.
        if (((int) buffer[0] & 0xFF) == 28) {
            // signed int of 16 bits
            value = (short) (((int) buffer[1] & 0xFF) << 8 | ((int) buffer[2] & 0xFF));
            operands.addItem(value);
            return;
        }

        buffer[3] = readByte();
        buffer[4] = readByte();

        // signed int of 32 bits
        if (((int) buffer[0] & 0xFF) == 29) {
            value = (int) (((int) buffer[1] & 0xFF) << 24 | ((int) buffer[2] & 0xFF) << 16 | ((int) buffer[3] & 0xFF) << 8 |
                    ((int) buffer[4] & 0xFF));
            operands.addItem(value);
            return;
        }

        // Bytes 22-27, 31 and 255 get here only after four more bytes have been consumed; if the
        // data ends first, reading past it throws ArrayIndexOutOfBoundsException instead.
        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
    }

    /**
     * Each byte holds two nibbles, high nibble first, which are turned into text and parsed at the
     * end: bytes E2 A2 5F give "-", "2", ".", "2", "5" and then stop, so the result is -2.25. Both
     * nibbles of a byte are handled before the end flag is checked.
     */
    private double readReal() {
        boolean done = false;
        TextBuilder sb = new TextBuilder();

        while (done == false) {
            int b = ((int) readByte() & 0xFF);

            int[] rarr = new int[2];
            rarr[0] = (b & 0xF0) >> 4;
            rarr[1] = (b & 0x0F);
            for (int index = 0; index < 2; ++index) {
                if (rarr[index] >= 0 && rarr[index] <= 9) {
                    sb.append(FormatConverter.formatInt(rarr[index]));
                } else {
                    switch (rarr[index]) {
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
                            throw new ArgumentException("Reserved nibble value.");
                        case 14:
                            sb.append("-");
                            break;
                        case 15:
                            done = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return FormatConverter.parseDoubleFinite(sb.toString());
    }

    /**
     * No bounds check is made here; callers rely on the loop condition in parse and on the array's
     * own index exception.
     */
    private byte readByte() {
        return (byte) data[position++];
    }
}
