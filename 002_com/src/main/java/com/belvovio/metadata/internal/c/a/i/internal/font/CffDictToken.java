/*
 * Decodes one CFF DICT token starting at the current position in a ByteSource. readTokenType
 * classifies the first byte, and the caller then uses readInteger, readReal or readOperatorName to
 * decode the token. Each decoder leaves position on the last byte it consumed, which lets
 * CffTokenProcessor copy the token's bytes by range. encodeInteger writes the fixed 5-byte form
 * that readInteger decodes for prefix 29.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;

class CffDictToken extends CharStringReaderBase {
    public CffDictToken(ByteSource bytes) {
        super(bytes);
    }

    /**
     * Bytes 28, 29 and 32 to 254 start integers (1), 30 starts a real (2), and 0 to 27, 31 and 255
     * are treated as operators (0). The & 0xff stops bytes above 127 from comparing as negative.
     */
    public int readTokenType() {
        byte b0 = source.byteAt(position);

        if ((b0 & 0xff) >= 28 && (b0 & 0xff) <= 29 || (b0 & 0xff) >= 32 && (b0 & 0xff) <= 254) {
            return 1;
        }

        if (b0 == 30) {
            return 2;
        }

        return 0;
    }

    public int readInteger() {
        int value = 0;

        byte currentpos = source.byteAt(position);
        // Prefix 28 takes the next two bytes big-endian, and the short cast sign-extends them: 28
        // FF FF gives -1 and 28 01 00 gives 256. If too few bytes remain, the value stays 0 and
        // position does not move.
        if (currentpos == 28) {
            if (position + 2 < source.length()) {
                value = (short) (((source.byteAt(++position)) & 0xff) << 8 | (source.byteAt(++position)) & 0xff);// 16 bit
            }
        } else if (currentpos == 29) {
            // Prefix 29 takes four bytes big-endian as a signed int, the same layout encodeInteger
            // writes.
            if (position + 4 < source.length()) {
                value = ((source.byteAt(++position)) & 0xff) << 24 | ((source.byteAt(++position)) & 0xff) << 16 | ((source.byteAt(++position)) & 0xff) << 8 | ((source.byteAt(++position)) & 0xff);// 32 bit
            }
        } else if ((currentpos & 0xff) <= 246) {
            // The one-byte form covers 32 to 246: 139 gives 0, 32 gives -107 and 246 gives 107.
            value = (currentpos & 0xff) - 139;// 8 bit
        } else if ((currentpos & 0xff) <= 250) {
            if (position + 1 < source.length()) {
                // Bytes 247 to 250 plus one more byte give 108 to 1131: 247 00 gives 108, and 250
                // FF gives 3*256+255+108 = 1131.
                value = 256 * ((currentpos & 0xff) - 247) + ((source.byteAt(++position)) & 0xff) + 108;// 16 bit
            }
        } else if ((currentpos & 0xff) <= 254) {
            if (position + 1 < source.length()) {
                // Bytes 251 to 254 mirror that range as -108 to -1131.
                value = -256 * ((currentpos & 0xff) - 251) - ((source.byteAt(++position)) & 0xff) - 108;// 16 bit
            }
        }

        return value;
    }

    public double readReal() {
        boolean done = false;

        int nibbleCount = 1;
        // Skips the prefix byte 30. nibbleCount 1 means the high nibble of currentByte is next,
        // and 0 means the low nibble.
        byte currentByte = source.byteAt(++position);
        byte nibble;

        NumberStringBuilder sb = new NumberStringBuilder();

        // For example, 30 E2 A2 5F yields the nibbles E 2 A 2 5 F, which build "-2.25".
        while (!done) {
            if (nibbleCount != 0) {
                nibble = (byte) ((currentByte & 0xff) >> 4);
            } else {
                nibble = (byte) (((byte) (currentByte & 0xff)) & 0x0f);
            }

            if ((nibble & 0xff) >= 0 && (nibble & 0xff) <= 9) {
                sb.appendDigit(nibble);
            } else {
                switch (nibble) {
                    case 10:
                        // The separator comes from the invariant culture, which is also the
                        // culture DoubleHelper.parse uses below, so the text parses back.
                        sb.appendText(CultureInfo2.getInvariantCulture().getNumberFormat().getNumberDecimalSeparator());
                        break;
                    case 11:
                        sb.appendText("E");
                        break;
                    case 12:
                        sb.appendText("E-");
                        break;
                    case 14:
                        sb.appendText("-");
                        break;
                    case 15:
                        done = true;
                        break;
                    // Nibble 13 has no mapping and adds nothing.
                    default:
                        break;
                }
            }

            if (done) {
                break;
            }

            nibbleCount = nibbleCount == 0 ? 1 : 0;
            if (nibbleCount != 0) {
                // A new byte is fetched only after both of its nibbles are used, so position ends
                // on the byte that holds the terminating nibble 15.
                currentByte = source.byteAt(++position);
            }
        }

        return DoubleHelper.parse(sb.toString(), CultureInfo2.getInvariantCulture());
    }

    public String readOperatorName() {
        String name = "N/A";

        byte b = source.byteAt(position);

        // Operator codes are 0 to 31. Through readTokenType, only byte 255 reaches this check, and
        // it is rejected.
        if ((b & 0xff) > 31) {
            throw new CffFormatException("Unexpected PS object type in PS program.");
        }

        switch (b) {
            case 0:
                return "version";
            case 1:
                return "Notice";
            case 2:
                return "FullName";
            case 3:
                return "FamilyName";
            case 4:
                return "Weight";
            case 5:
                return "FontBBox";
            case 13:
                return "UniqueID";
            case 14:
                return "XUID";
            case 15:
                return "charset";
            case 16:
                return "Encoding";
            case 17:
                return "CharStrings";
            case 18:
                return "Private";
            case 12: {
                // For escape byte 12, the second byte picks the name, and position moves onto it
                // so both bytes count as the token. If 12 is the last byte, no name is chosen.
                if (position + 1 < source.length()) {
                    position++;
                    int b1 = ((source.byteAt(position)) & 0xff);

                    switch (b1) {
                        case 0:
                            return "Copyright";
                        case 1:
                            return "isFixedPitch";
                        case 2:
                            return "ItalicAngle";
                        case 3:
                            return "UnderlinePosition";
                        case 4:
                            return "UnderlineThickness";
                        case 5:
                            return "PaintType";
                        case 6:
                            return "CharstringType";
                        case 7:
                            return "FontMatrix";
                        case 8:
                            return "StrokeWidth";
                        case 20:
                            return "SyntheticBase";
                        case 21:
                            return "PostScript";
                        case 22:
                            return "BaseFontName";
                        case 23:
                            return "BaseFontBlend";
                        case 30:
                            return "ROS";
                        case 31:
                            return "CIDFontVersion";
                        case 32:
                            return "CIDFontRevision";
                        case 33:
                            return "CIDFontType";
                        case 34:
                            return "CIDCount";
                        case 35:
                            return "UIDBase";
                        case 36:
                            return "FDArray";
                        case 37:
                            return "FDSelect";
                        case 38:
                            return "FontName";
                    }
                }
                break;
            }
        }

        // Unknown codes, including an escape with an unlisted second byte, return "N/A" instead of
        // failing.
        return name;
    }

    // Encodes the value as a 5-byte 32-bit integer operand (prefix byte 29)
    public static byte[] encodeInteger(int value) {
        // The width is always 5 bytes, so a rewritten entry's length does not depend on its value:
        // 1000 becomes 29 0 0 3 232, and -1 becomes 29 255 255 255 255.
        byte[] bytes = new byte[5];
        bytes[0] = 29;
        bytes[1] = (byte) (value >> 24);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 8);
        bytes[4] = (byte) value;
        return bytes;
    }
}
