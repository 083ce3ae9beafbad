/*
 * Decodes the operands and operators of a CFF DICT byte stream at the cursor inherited from
 * DictReaderBase, and encodes an int back into bytes. getOperandSize classifies the byte under the
 * cursor, and the caller then uses readNumber for integers, readReal for reals or getOperatorName
 * for operators. Each reader leaves position on the last byte it consumed, not after it, so the
 * caller must advance past it. encodeInt produces the five-byte integer form that readNumber reads
 * back.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.imaging.raster.internal.numbers.DoubleHashing;
import com.belvovio.metadata.internal.shared.imaging.raster.internal.globalization.Locale2;
import com.belvovio.metadata.internal.shared.imaging.raster.internal.text.TextBuilder;

class CffDictReader extends DictReaderBase
{
    public CffDictReader(ByteSource source)
    {
        super(source);
    }

    /**
     * Returns 1 for integer operand bytes (28, 29 and 32..254), 2 for the real prefix 30, and 0
     * for everything else. That includes operator bytes 0..27, as well as 31 and 255.
     */
    public int getOperandSize()
    {
        byte b = this.source.byteAt(this.position);

        if ((((b) & 0xFF) >= 28 & ((b) & 0xFF) <= 29) | (((b) & 0xFF) >= 32 & ((b) & 0xFF) <= 254))
        {
            return 1;
        }
        else if (b == 30)
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Decodes an integer operand that starts at position and leaves position on its last byte. If
     * the bytes would run past the source, it returns 0 and leaves position where it was.
     */
    public int readNumber()
    {
        byte b = this.source.byteAt(this.position);

        // Prefix 28 carries a big-endian 16-bit value, and the short cast sign-extends it; for
        // example, the bytes FF 38 give -200.
        if (b == 28)
        {
            // Requires both following bytes to lie inside the source before reading them.
            if (this.position + 2 < this.source.length())
            {
                return (short)(((this.source.byteAt(++this.position) & 0xFF) << 8) | (this.source.byteAt(++this.position) & 0xFF));
            }
        }
        else if (b == 29)
        {
            if (this.position + 4 < this.source.length())
            {
                // Prefix 29 carries a big-endian 32-bit value; for example, 00 00 01 00 gives 256.
                return ((this.source.byteAt(++this.position) & 0xFF) << 24) | ((this.source.byteAt(++this.position) & 0xFF) << 16) | ((this.source.byteAt(++this.position) & 0xFF) << 8) | (this.source.byteAt(++this.position) & 0xFF);
            }
        }
        else if (((b) & 0xFF) <= 246)
        {
            // A byte from 32 to 246 encodes -107..107 directly as b - 139; for example, 139 gives
            // 0 and 239 gives 100.
            return ((b) & 0xFF) - 139;
        }
        else if (((b) & 0xFF) <= 250)
        {
            if (this.position + 1 < this.source.length())
            {
                // Bytes 247..250 with one more byte encode 108..1131 as (b - 247) * 256 + next +
                // 108; for example, 247 00 gives 108 and 250 FF gives 1131.
                return ((((b) & 0xFF) - 247) * 256) + (this.source.byteAt(++this.position) & 0xFF) + 108;
            }
        }
        else if (((b) & 0xFF) <= 254)
        {
            if (this.position + 1 < this.source.length())
            {
                // Bytes 251..254 encode the negatives as -(b - 251) * 256 - next - 108; for
                // example, 251 00 gives -108 and 254 FF gives -1131.
                return -(((((b) & 0xFF) - 251) * 256)) - (this.source.byteAt(++this.position) & 0xFF) - 108;
            }
        }

        return 0;
    }

    /**
     * Expects position on the 30 prefix and steps past it, then reads two 4-bit nibbles per byte,
     * high nibble first, until the 0xF terminator. The text is built up and parsed with the
     * current locale.
     */
    public double readReal()
    {
        byte b = this.source.byteAt(++this.position);
        TextBuilder builder = new TextBuilder();
        boolean readNibble1 = true;
        boolean endOfNumber = false;
        while (!endOfNumber)
        {
            byte nibble = 0;
            if (readNibble1)
            {
                nibble = (byte) (((b) & 0xFF) >> 4);
            }
            else
            {
                nibble = (byte) (((b) & 0xFF) & 0x0F);
            }

            // Digit nibbles 0..9 go straight into the text; the other values are markers.
            if ((((nibble) & 0xFF) >= 0 & ((nibble) & 0xFF) <= 9))
            {
                builder.appendByte(nibble);
            }
            else
            {
                switch (nibble)
                {
                    case 0xA:
                        // The locale's own decimal separator is written because the same locale
                        // parses the text at the end. For example, bytes 1A 2F give 1, separator,
                        // 2, which parses to 1.2.
                        builder.appendString(Locale2.getCurrent().getNumberFormat().getDecimalSeparator());
                        break;
                    case 0xB:
                        // 0xB starts a positive exponent and 0xC a negative one, so 0x1B2 gives
                        // 1E2.
                        builder.appendString("E");
                        break;
                    case 0xC:
                        builder.appendString("E-");
                        break;
                    case 0xE:
                        builder.appendString("-");
                        break;
                    case 0xF:
                        endOfNumber = true;
                        break;
                    // Nibble 0xD adds nothing and is skipped.
                    default:
                        break;
                }
            }

            if (endOfNumber)
            {
                // Stops without advancing, so position stays on the byte that holds the
                // terminator.
                break;
            }

            // A new byte is fetched only after both of its nibbles have been used.
            readNibble1 = !readNibble1;
            if (readNibble1)
            {
                b = this.source.byteAt(++this.position);
            }
        }

        return DoubleHashing.parse(builder.toString(), Locale2.getCurrent());
    }

    /**
     * Names the operator byte at position. Escape byte 12 consumes the next byte and selects a
     * second table, and unknown codes give N/A.
     */
    public String getOperatorName()
    {
        byte b = this.source.byteAt(this.position);

        if (((b) & 0xFF) > 31)
        {
            // Bytes above 31 are operands, not operators, so they raise FontWriter.
            throw new FontWriter("Unexpected PS object type in PS program.");
        }
        else
        {
            switch (b)
            {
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
                    // If the escape byte is the last byte of the source, N/A is returned and
                    // position does not move.
                    if (this.position + 1 < this.source.length())
                    {
                        ++this.position;
                        switch (this.source.byteAt(this.position) & 0xFF)
                        {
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
                            default:
                                return "N/A";
                        }
                    }
                    else
                    {
                        return "N/A";
                    }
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
                default:
                    return "N/A";
            }
        }
    }

    /**
     * Always emits the five-byte form with prefix 29, in big-endian order, whatever the size of n.
     * For example, 256 becomes 1D 00 00 01 00, which readNumber decodes back to 256.
     */
    public static byte[] encodeInt(int n)
    {
        byte[] bytes = new byte[5];
        bytes[0] = 0x1d;
        bytes[1] = (byte) (n >> 24);
        bytes[2] = (byte) (n >> 16);
        bytes[3] = (byte) (n >> 8);
        bytes[4] = (byte) n;
        return bytes;
    }
}
