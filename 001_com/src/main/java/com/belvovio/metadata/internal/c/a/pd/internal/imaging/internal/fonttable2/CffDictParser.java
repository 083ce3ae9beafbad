/*
 * Decodes a CFF DICT byte stream into a map from operator code to that operator's operand list.
 * parseDictionary calls readOperand until the read position reaches the end of the data. Numbers
 * pile up in the shared operands list until an operator byte arrives, which stores the list under
 * its code and starts a new one. Escaped two-byte operators are keyed as 1200 plus their second
 * byte. The position and map persist, so a second parseDictionary call reads nothing and returns
 * the same map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;

class CffDictParser {
    private final byte[] data;
    /**
     * Position of the next byte, advanced only by readByte and never reset.
     */
    private int offset;
    private final ObjectMap dictionary;
    /**
     * Numbers collected since the last operator; numbers after the final operator are never
     * stored.
     */
    private DoubleList operands = new DoubleList();
    private static final short NIBBLE_DECIMAL_POINT = 10;
    private static final short NIBBLE_E = 11;
    private static final short NIBBLE_E_MINUS = 12;
    private static final short NIBBLE_RESERVED = 13;
    private static final short NIBBLE_MINUS = 14;
    private static final short NIBBLE_END = 15;

    CffDictParser(byte[] data) {
        this.data = data;
        this.dictionary = new ObjectMap();
    }

    ObjectMap parseDictionary() {
        while (offset < this.data.length) {
            readOperand();
        }

        return dictionary;
    }

    private void readOperand() {
        // Holds the lead byte plus up to four following bytes of a multi-byte number.
        byte[] bytes = new byte[5];
        bytes[0] = readByte();
        if (((bytes[0] & 0xff) >= 0 && (bytes[0] & 0xff) <= 21)) {
            // Operator byte: 12 introduces a two-byte escaped operator
            if ((bytes[0] & 0xff) == 12)
                this.dictionary.put(Integer.valueOf(1200 + (readByte() & 0xff)), this.operands);
            else
                this.dictionary.put(Integer.valueOf(bytes[0]), this.operands);

            // A fresh list keeps the one just stored from collecting the next operator's numbers.
            this.operands = new DoubleList();
        } else if ((bytes[0] & 0xff) == 30) {
            // Byte 30 starts a nibble-packed real number.
            this.operands.append(readRealNumber());
        } else if ((bytes[0] & 0xff) >= 32 && (bytes[0] & 0xff) <= 246) {
            // One-byte integer: 32 gives -107, 139 gives 0, 246 gives 107.
            this.operands.append((bytes[0] & 0xff) - 139.0);
        } else {
            bytes[1] = readByte();
            if ((bytes[0] & 0xff) >= 247 && (bytes[0] & 0xff) <= 250) {
                // Positive two-byte form, for example 247,0 gives 108 and 250,255 gives
                // 3*256+255+108 = 1131.
                this.operands.append(((bytes[0] & 0xff) - 247) * 256.0 + (bytes[1] & 0xff) + 108.0);
            } else if ((bytes[0] & 0xff) >= 251 && (bytes[0] & 0xff) <= 254) {
                // Negative mirror of the form above: 251,0 gives -108 and 254,255 gives -1131.
                this.operands.append(-1.0 * ((bytes[0] & 0xff) - 251) * 256.0 - (bytes[1] & 0xff) - 108.0);
            } else {
                bytes[2] = readByte();
                if ((bytes[0] & 0xff) == 28) {
                    // Byte 28 is a big-endian 16-bit value; the short cast sign-extends, so 0xFF
                    // 0xFE gives -2.
                    this.operands.append((double) (short) ((bytes[1] & 0xff) << 8 | bytes[2] & 0xff));
                } else {
                    bytes[3] = readByte();
                    bytes[4] = readByte();
                    if ((bytes[0] & 0xff) == 29) {
                        // Byte 29 is a big-endian 32-bit signed integer.
                        this.operands.append((double) ((bytes[1] & 0xff) << 24 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 8 | bytes[4] & 0xff));
                    } else {
                        // Lead bytes 22 to 27, 31 and 255 end here after four more bytes have been
                        // consumed.
                        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
                    }
                }
            }
        }
    }

    /**
     * Splits each byte into high then low nibble and maps them to characters; for example 0xE2
     * 0xA2 0x5F builds "-2.25". The loop stops only after finishing the byte that holds the end
     * nibble.
     */
    private double readRealNumber() {
        boolean done = false;
        TextBuilder builder = new TextBuilder();
        while (!done) {
            int value = readByte() & 0xff;
            int nibble1 = (value & 0xf0) >> 4;
            int nibble2 = value & 0xf;
            int[] nibbles = new int[] { nibble1, nibble2 };
            for (int nibble : nibbles) {
                if (nibble >= 0 && nibble <= 9) {
                    builder.append(CultureFormatter.formatIntegerCurrent(nibble));
                } else {
                    switch (nibble) {
                        case NIBBLE_DECIMAL_POINT:
                            builder.append(".");
                            break;
                        case NIBBLE_E:
                            builder.append("E");
                            break;
                        case NIBBLE_E_MINUS:
                            builder.append("E-");
                            break;
                        case NIBBLE_RESERVED:
                            throw new ArgumentException("Reserved nibble value.");
                        case NIBBLE_MINUS:
                            builder.append("-");
                            break;
                        case NIBBLE_END:
                            done = true;
                            break;
                    }
                }
            }
        }

        return CultureFormatter.parseDouble(builder.toString());
    }

    private byte readByte() {
        // Reading past the end of data throws ArrayIndexOutOfBoundsException, for example a real
        // number with no end nibble.
        return this.data[this.offset++];
    }

}
