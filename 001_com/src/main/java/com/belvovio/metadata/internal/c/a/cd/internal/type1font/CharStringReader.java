/*
 * Decodes the binary dictionary encoding one token at a time. Each call looks at the byte at the
 * current position, classifies it, and decodes an integer, a nibble-coded real or an operator
 * name. The read methods leave position on the last byte they consumed rather than past it, which
 * the handler relies on when it copies a token's inclusive byte range. encodeInt32 produces the
 * five-byte integer form that the 29 branch of readNumber decodes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.type1font;

import com.belvovio.metadata.internal.shared.rendering.core.internal.bytes.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.ParseCursor;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.shared.rendering.core.internal.errors.PostScriptException;

public class CharStringReader extends ParseCursor {
    public CharStringReader(ByteReader stream) {
        super(stream);
    }

    /**
     * Classifies without moving. 28, 29 and 32 to 254 start integers, 30 starts a real, and
     * everything else (0 to 27, 31 and 255) is treated as an operator.
     */
    public final int getOperandType() {
        byte b1 = stream.byteAt(position);
        if (((b1 & 0xFF) >= 28 && (b1 & 0xFF) <= 29) || ((b1 & 0xFF) >= 32 && (b1 & 0xFF) <= 254)) {
            // integer
            return 1;
        } else if ((b1 & 0xFF) == 30) {
            // real number
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 without moving when a multi-byte form would run past the end of the stream;
     * otherwise position ends on the last byte read.
     */
    public final int readNumber() {
        byte b1 = stream.byteAt(position);

        // shortint
        if ((b1 & 0xFF) == 28) {
            if (position + 2 < stream.length()) {
                // Two big-endian bytes; the short cast sign-extends, so 28 FF 38 gives -200.
                return (short) (((stream.byteAt(++position)) & 0xFF) << 8 | (stream.byteAt(++position) & 0xFF));
            }
        } // longint
        else if ((b1 & 0xFF) == 29) {
            if (position + 4 < stream.length()) {
                // Four big-endian bytes, so 29 00 00 03 E8 gives 1000.
                return (((stream.byteAt(++position)) & 0xFF) << 24) | (((stream.byteAt(++position)) & 0xFF) << 16) | (((stream.byteAt(++position)) & 0xFF) << 8) | (stream.byteAt(++position) & 0xFF);
            }
        } else {
            if ((b1 & 0xFF) <= 246) {
                // Single-byte form: 32 gives -107, 139 gives 0 and 246 gives 107.
                return (b1 & 0xFF) - 139;
            } else if ((b1 & 0xFF) <= 250) {
                if (position + 1 < stream.length()) {
                    // Two-byte positive form covering 108 to 1131: 247 00 gives 108, and 250 FF
                    // gives 3*256+255+108 = 1131.
                    return ((b1 & 0xFF) - 247) * 256 + ((stream.byteAt(++position)) & 0xFF) + 108;
                }
            } else if ((b1 & 0xFF) <= 254) {
                if (position + 1 < stream.length()) {
                    // Mirror of the positive form: 251 00 gives -108, and 254 FF gives -1131.
                    return -((b1 & 0xFF) - 251) * 256 - (stream.byteAt(++position) & 0xFF) - 108;
                }
            }
        }
        return 0;
    }

    /**
     * Skips the 30 prefix, then reads nibbles high first into text that is parsed at the end. It
     * stops at nibble 15 and leaves position on the byte that holds it. For example, 30 1A 25 FF
     * yields nibbles 1, 10, 2, 5, 15 and returns 1.25.
     */
    public final double readReal() {
        // Real number with BCD encoding
        byte data = stream.byteAt(++position);

        int numZero = 0;

        TextBuilder doubleMantissa = new TextBuilder();
        boolean nextNibble = true;

        while (numZero == 0) {
            byte n;

            if (nextNibble) {
                n = (byte) ((data & 0xFF) >> 4);
            } else {
                // Takes the low nibble of the current byte; its high nibble was used on the
                // previous pass.
                data &= 0xFF;
                data &= 0x0F;
                n = data;
            }

            if ((n & 0xFF) >= 0 && (n & 0xFF) <= 9) {
                doubleMantissa.append(n);
            } else {
                // Nibble 13 has no case and is skipped without appending anything.
                switch (n) {
                    case 10:
                        // Uses the same invariant culture as the final parse, so the separator
                        // written here is the one the parser accepts.
                        doubleMantissa.append(Encodings.getInvariantCulture().getNumberFormat().getDecimalSeparator());
                        break;
                    case 11:
                        doubleMantissa.append("E");
                        break;
                    case 12:
                        doubleMantissa.append("E-");
                        break;
                    case 14:
                        doubleMantissa.append("-");
                        break;
                    case 15:
                        numZero++;
                        break;
                }
            }

            if (numZero != 0)
                break;

            nextNibble = !nextNibble;
            // A new byte is read only after both nibbles of the current one have been used.
            if (nextNibble)
                data = stream.byteAt(++position);
        }

        return DoubleUtils.parse(doubleMantissa.toString(), Encodings.getInvariantCulture());
    }

    /**
     * Maps an operator byte to the name used by the readers' keyword tables. Codes with no mapping
     * return N/A, which matches no entry in the keyword tables of the readers below.
     */
    public final String readOperatorName() {
        byte b1 = stream.byteAt(position);

        // Bytes above 31 are not operator codes here; this includes 255, which getOperandType
        // classifies as an operator.
        if ((b1 & 0xFF) > 31)
            throw new PostScriptException("Unexpected PS object type in PS program.");

        switch (b1) {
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
            case 12:
                // Escape byte 12 takes the next byte as a second code. Position moves onto that
                // byte so the handler copies both bytes. If 12 is the last byte, position stays
                // where it is and N/A is returned.
                if (position + 1 < stream.length()) {
                    ++position;
                    b1 = stream.byteAt(position);
                    switch (b1 & 0xFF) {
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
                return "N/A";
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
        }
        return "N/A";
    }

    /**
     * Emits the five-byte 29 form whatever the magnitude, so a rewritten offset has a fixed size;
     * for example, 1000 becomes 29 00 00 03 E8.
     */
    public static byte[] encodeInt32(int val) {
        byte[] res = new byte[5];

        res[0] = 29;
        res[1] = (byte) (val >> 24);
        res[2] = (byte) (val >> 16);
        res[3] = (byte) (val >> 8);
        res[4] = (byte) (val);
        return res;
    }
}
