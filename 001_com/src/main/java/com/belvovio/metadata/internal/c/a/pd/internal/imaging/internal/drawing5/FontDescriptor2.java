package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.core.base.pd.internal.imaging.internal.binary.ByteConverter;
import java.awt.Font;
import java.util.Arrays;

/**
 * Logical font descriptor with two binary forms. The fixed form is 92 bytes: five 32-bit ints,
 * eight bytes and a 32-char UTF-16 name. The compact form is 50 bytes: five 16-bit values, eight
 * bytes and a 32-byte name.
 */
public class FontDescriptor2
{
    public FontDescriptor2()
    {
    }

    /**
     * faceNameBytes is shared with the source, not cloned, so a change to that array shows in both
     * descriptors.
     */
    public FontDescriptor2(FontDescriptor2 font)
    {
        height = font.height;
        width = font.width;
        escapement = font.escapement;
        orientation = font.orientation;
        weight = font.weight;
        italic = font.italic;
        underline = font.underline;
        strikeOut = font.strikeOut;
        charSet = font.charSet;
        outPrecision = font.outPrecision;
        clipPrecision = font.clipPrecision;
        quality = font.quality;
        pitchAndFamily = font.pitchAndFamily;
        faceName = font.faceName;
        faceNameBytes = font.faceNameBytes;
    }
    /**
     * Height is stored as the negative point size, so 12 gives -12. Only bold maps to weight (700,
     * otherwise 0) and only italic to a style byte. faceNameBytes is null, so writeCompact uses
     * faceName.
     */
    public FontDescriptor2(final Font font)
    {
        height = -font.getSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte)1 : (byte)0;
        underline = 0;
        strikeOut = 0;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        faceName = font.getFamily();
        faceNameBytes = null;
    }

    /**
     * The logical height of the font or character cell.
     */
    int height; // int
    /**
     * The average width, in logical units, of characters in the requested font.
     */
    int width;
    /**
     * The angle, in tenths of degrees, between the escapement vector and the x-axis of the device. The escapement vector is parallel to the base line of a row of text.
     */
    int escapement; // int
    /**
     * The angle, in tenths of degrees, between each character's base line and the x-axis of the device.
     */
    int orientation; // int
    /**
     * The weight of the font.
     */
    int weight; // int
    /**
     * An 8-bit unsigned integer. If this member is 1, the font is an italic font. Otherwise, it is zero.
     */
    byte italic;
    /**
     * An 8-bit unsigned integer. If this member is 1, the font has an underline. Otherwise, it is zero.
     */
    byte underline;
    /**
     * An 8-bit unsigned integer. If this member is 1, the font has a strikeout. Otherwise, it is zero.
     */
    byte strikeOut;
    /**
     * An 8-bit unsigned integer. Specifies the character set.
     */
    byte charSet;
    /**
     * An 8-bit unsigned integer. Specifies the output precision of the logical font.
     */
    byte outPrecision;
    /**
     * An 8-bit unsigned integer. Specifies the clipping precision of the logical font.
     */
    byte clipPrecision;
    /**
     * An 8-bit unsigned integer. This member specifies the output quality of the logical font.
     */
    byte quality;
    /**
     * An 8-bit unsigned integer. This member specifies the pitch and family of the logical font.
     */
    byte pitchAndFamily;
    /**
     * The typeface name of the font, without the terminating null.
     */
    String faceName;
    /**
     * Raw face name bytes, kept when the compact name is not plain ASCII.
     */
    byte[] faceNameBytes;

    /**
     * Name field length in characters: 64 bytes in the fixed form, 32 in the compact form.
     */
    protected static final int NAME_LENGTH = 32;

    /**
     * Always consumes 92 bytes and returns that count. The name is cut at the first NUL; 32 chars
     * without one are kept whole. faceNameBytes is left as it was.
     */
    int readFixed(byte[] buffer, int offset)
    {
        int initialOffset = offset;
        height = ByteConverter.readInt(buffer, offset);
        offset += 4;
        width = ByteConverter.readInt(buffer, offset);
        offset += 4;
        escapement = ByteConverter.readInt(buffer, offset);
        offset += 4;
        orientation = ByteConverter.readInt(buffer, offset);
        offset += 4;
        weight = ByteConverter.readInt(buffer, offset);
        offset += 4;
        italic = buffer[offset++];
        underline = buffer[offset++];
        strikeOut = buffer[offset++];
        charSet = buffer[offset++];
        outPrecision = buffer[offset++];
        clipPrecision = buffer[offset++];
        quality = buffer[offset++];
        pitchAndFamily = buffer[offset++];

        int trueSize;
        char[] c = new char[NAME_LENGTH]; // includes null-char

        for (int i = 0; i < NAME_LENGTH; i++)
        {
            c[i] = ByteConverter.readChar(buffer, offset);
            offset += 2;
        }

        for (trueSize = 0; trueSize < NAME_LENGTH; trueSize++)
        {
            if (c[trueSize] == 0)
            {
                break;
            }
        }

        if (trueSize < NAME_LENGTH)
        {
            char[] chars = new char[trueSize];
            for (int i = 0; i < trueSize; i++)
            {
                chars[i] = c[i];
            }
            c = chars;
        }

        faceName = new String(c);

        return offset - initialOffset;
    }

    /**
     * 20 + 8 + 64 = 92 bytes, matching readFixed and writeFixed.
     */
    int getSize()
    {
        return 20 // five ints
                + 8 // eight bytes
                + 64; // faceName
    }

    /**
     * Returns the offset past the 92 written bytes, not a count. faceName must be non-null; it is
     * truncated to 32 chars or zero-padded to fill the field.
     */
    int writeFixed(byte[] buffer, int offset)
    {
        int i;

        ByteConverter.writeInt(buffer, offset, height);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, width);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, escapement);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, orientation);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, weight);
        offset += 4;
        buffer[offset++] = italic;
        buffer[offset++] = underline;
        buffer[offset++] = strikeOut;
        buffer[offset++] = charSet;
        buffer[offset++] = outPrecision;
        buffer[offset++] = clipPrecision;
        buffer[offset++] = quality;
        buffer[offset++] = pitchAndFamily;
        for (i = 0; i < NAME_LENGTH && i < faceName.length(); i++, offset += 2)
        {
            ByteConverter.writeChar(buffer, offset, faceName.charAt(i));
        }

        if (i < NAME_LENGTH)
        {
            Arrays.fill(buffer, offset, offset + (NAME_LENGTH - i) * 2, (byte) 0);
            offset += (NAME_LENGTH - i) * 2;
        }

        return offset;
    }

    /**
     * Reads the compact form: 16-bit metrics and a one-byte-per-char face name.
     */
    public int readCompact(byte[] buffer, int offset)
    {
        int start;
        int chars;

        char[] facename = new char[NAME_LENGTH];

        start = offset;

        height = ByteConverter.readShort(buffer, offset);
        offset += 2;
        width = ByteConverter.readShort(buffer, offset);
        offset += 2;
        // Only the first of the two angle slots is read. Its value goes to both orientation and
        // escapement, and the offset skips the second slot.
        orientation = ByteConverter.readShort(buffer, offset);
        escapement = orientation;
        offset += 4;
        weight = ByteConverter.readShort(buffer, offset);
        offset += 2;

        italic = buffer[offset++];
        underline = buffer[offset++];
        strikeOut = buffer[offset++];
        charSet = buffer[offset++];
        outPrecision = buffer[offset++];
        clipPrecision = buffer[offset++];
        quality = buffer[offset++];
        pitchAndFamily = buffer[offset++];

        // Start of the name field, kept for the raw-bytes copy below.
        int cp = offset;
        // Scans at most 32 bytes, stopping after a NUL or at a byte with the high bit set
        // (negative as a Java byte).
        for (int i = 0; i < NAME_LENGTH; i++)
        {
            if (buffer[offset] < 0) // not plain ASCII
            {
                facename = null;
                break;
            }

            facename[i] = (char) buffer[offset++];
            if (facename[i] == 0)
            {
                break;
            }
        }

        //ASCII, using one byte per char
        //NULL terminated, up to 32 bytes total
        if (facename != null)
        {
            // Cut at the first NUL; 32 ASCII chars without one are kept whole. faceNameBytes is
            // left as it was.
            for (chars = 0; chars < NAME_LENGTH; chars++)
            {
                if (facename[chars] == 0)
                {
                    break;
                }
            }

            if (chars < NAME_LENGTH)
            {
                char[] f1 = new char[chars];
                for (int i = 0; i < chars; i++)
                {
                    f1[i] = facename[i];
                }

                facename = f1;
            }

            faceName = new String(facename);
        }
        else
        {
            // keep the raw bytes up to the terminator
            for (chars = 0; chars < NAME_LENGTH; chars++)
            {
                if (buffer[cp + chars] != 0)
                {
                    continue;
                }

                break;
            }

            faceNameBytes = new byte[chars];
            for (int i = 0; i < faceNameBytes.length; i++)
            {
                faceNameBytes[i] = buffer[cp + i];
            }

        }

        return cp + NAME_LENGTH - start;
    }

    /**
     * Size of the compact form.
     */
    public int getShortSize()
    {
        // 10 + 8 + 32 = 50 bytes.
        return 18 // five shorts and eight bytes
                + 32; // faceName;
    }

    /**
     * Returns start + 50 whatever the name length. Values outside the 16-bit range wrap, so a
     * height of 40000 is written as -25536.
     */
    public int writeCompact(byte[] buffer, int offset)
    {
        int start;
        int i;

        start = offset;

        ByteConverter.writeShort(buffer, offset, (short) height);
        offset += 2;
        ByteConverter.writeShort(buffer, offset, (short) width);
        offset += 2;
        ByteConverter.writeShort(buffer, offset, (short) escapement);
        offset += 2;
        ByteConverter.writeShort(buffer, offset, (short) orientation);
        offset += 2;
        ByteConverter.writeShort(buffer, offset, (short) weight);
        offset += 2;
        buffer[offset++] = italic;
        buffer[offset++] = underline;
        buffer[offset++] = strikeOut;
        buffer[offset++] = charSet;
        buffer[offset++] = outPrecision;
        buffer[offset++] = clipPrecision;
        buffer[offset++] = quality;
        buffer[offset++] = pitchAndFamily;

        // Raw bytes take precedence over faceName and are written as stored.
        if (faceNameBytes != null)
        {
            System.arraycopy(faceNameBytes, 0, buffer, offset, faceNameBytes.length);
        }
        else
        {
            int fchars = faceName.length();
            for (i = 0; i < fchars && i < NAME_LENGTH; i++)
            {
                // Keeps only the low 8 bits of each char.
                buffer[offset + i] = (byte) faceName.charAt(i);
            }
            // A terminator is written only when the name is shorter than 32. Bytes of the field
            // after it keep whatever the buffer held.
            if (i < NAME_LENGTH)
            {
                buffer[offset + i] = 0; // terminator
            }
        }

        offset += NAME_LENGTH;

        return offset;
    }

    /**
     * Compares every field. faceName is compared by value, and null matches only null.
     * faceNameBytes is compared by content, so a null array and an empty array differ.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof FontDescriptor2))
        {
            return false;
        }

        FontDescriptor2 lf = (FontDescriptor2) obj;
        if ((height != lf.height)
                || (width != lf.width)
                || (escapement != lf.escapement)
                || (orientation != lf.orientation)
                || (weight != lf.weight)
                || (italic != lf.italic)
                || (underline != lf.underline)
                || (strikeOut != lf.strikeOut)
                || (charSet != lf.charSet)
                || (outPrecision != lf.outPrecision)
                || (clipPrecision != lf.clipPrecision)
                || (quality != lf.quality)
                || (pitchAndFamily != lf.pitchAndFamily))
        {
            return false;
        }

        if (faceName != lf.faceName
                && (faceName == null || lf.faceName == null || !faceName.equals(lf.faceName)))
        {
            return false;
        }

        if (faceNameBytes != lf.faceNameBytes)
        {
            if (faceNameBytes == null || lf.faceNameBytes == null)
            {
                return false;
            }
            if (faceNameBytes.length != lf.faceNameBytes.length)
            {
                return false;
            }

            for (int i = 0; i < faceNameBytes.length; i++)
            {
                if (faceNameBytes[i] != lf.faceNameBytes[i])
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Combines the same fields as equals, so equal descriptors hash alike; int overflow simply
     * wraps.
     */
    @Override
    public int hashCode()
    {
        int code = (((((((((((height * 11 + width) * 13 + escapement) * 17 + orientation) * 19 + weight) * 23 + italic) * 29
                + underline) * 31 + strikeOut) * 39 + charSet) * 41 + outPrecision) * 43 + clipPrecision) * 53 + quality) * 11
                + pitchAndFamily;

        if (faceName != null)
        {
            code = code * 11 + faceName.hashCode();
        }

        if (faceNameBytes != null)
        {
            for (int i = 0; i < faceNameBytes.length; i++)
            {
                code = code * 31 + faceNameBytes[i];
            }
        }

        return code;
    }
}
