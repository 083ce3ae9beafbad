/*
 * Reads and writes a font header record: a fixed FontDescriptor2 block, then UTF-16 face and style
 * names, then either integer metrics with ten panose bytes or a third full-name field. read picks
 * the layout from how many bytes remain in the buffer. write always emits the metrics layout,
 * producing getSize() bytes. Both advance by the full slot size of each field, whatever string is
 * actually stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.core.base.pd.internal.imaging.internal.binary.ByteConverter;
import java.util.Arrays;

/**
 * Font header: a font descriptor followed by names, metrics and panose bytes.
 */
public final class FontHeader
{
    /**
     * Set by the copy constructor or by read. write needs it non-null, as well as faceName,
     * styleName and panose, so an instance made with the no-argument constructor must be read
     * before it is written.
     */
    FontDescriptor2 font;
    String faceName;
    String styleName;
    String fullName;
    int ascender;
    int descender;
    int lineGap;
    int xHeight;
    int capHeight;
    byte[] panose;                    // 10

    private static final int STYLE_NAME_LENGTH = 32;
    private static final int FACE_NAME_LENGTH = 64;

    public FontHeader()
    {

    }

    /**
     * Keeps its own copy of the descriptor and takes its face name. The metrics stay zero, panose
     * is ten zero bytes, and fullName stays null.
     */
    public FontHeader(FontDescriptor2 fontHeader)
    {
        this.font = new FontDescriptor2(fontHeader);
        this.panose = new byte[10];
        this.faceName = fontHeader.faceName;
        this.styleName = "";
    }


    /**
     * Always reads length UTF-16 units. The result stops at the first NUL, or keeps all length
     * chars when there is none. Callers advance offset by length * 2 themselves.
     */
    private String readUnicodeString(byte[] buffer, int offset, int length)
    {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
        {
            chars[i] = ByteConverter.readChar(buffer, offset);
            offset += 2;
        }

        int trueSize;

        // Strip 0's
        for (trueSize = 0; trueSize < length; trueSize++)
        {
            if (chars[trueSize] == 0)
            {
                break;
            }
        }

        if (trueSize < length)
        {
            char[] shortenedChars = new char[trueSize];
            for (int i = 0; i < trueSize; i++)
            {
                shortenedChars[i] = chars[i];
            }
            chars = shortenedChars;
        }
        return new String(chars);
    }

    public int read(byte[] buffer, int offset)
    {
        int initialOffset = offset;

        font = new FontDescriptor2();
        // readFixed returns the count of bytes consumed (92), not a new offset, hence the +=.
        offset += font.readFixed(buffer, offset);

        panose = new byte[10];

        // Counts bytes from the record start to the buffer end, not from after the descriptor.
        // With at most 320 bytes the metrics layout is read, which consumes 92 + 128 + 64 + 24 +
        // 10 + 2 = 320 bytes.
        if ((buffer.length - initialOffset) <= 320)
        {
            faceName = readUnicodeString(buffer, offset, FACE_NAME_LENGTH);
            offset += FACE_NAME_LENGTH * 2;

            styleName = readUnicodeString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;

            ascender = ByteConverter.readInt(buffer, offset);
            offset += 4;

            descender = ByteConverter.readInt(buffer, offset);
            offset += 4;

            lineGap = ByteConverter.readInt(buffer, offset);
            // Steps over lineGap and the reserved int after it together.
            offset += 8;

            xHeight = ByteConverter.readInt(buffer, offset);
            offset += 4;

            capHeight = ByteConverter.readInt(buffer, offset);
            offset += 4;

            for (int i = 0; i < 10; i++)
            {
                panose[i] = buffer[offset++];
            }

            offset += 2;

        }
        else // take face and style name and full name
        {
            faceName = readUnicodeString(buffer, offset, FACE_NAME_LENGTH);
            offset += FACE_NAME_LENGTH * 2;

            styleName = readUnicodeString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;

            // The full name uses a 32-char slot. In this layout the metric fields keep their
            // previous values and panose stays all zero.
            fullName = readUnicodeString(buffer, offset, STYLE_NAME_LENGTH);
            offset += STYLE_NAME_LENGTH * 2;
        }

        return offset - initialOffset;
    }

    public int getSize()
    {
        // Example: 92 + 128 + 64 + 24 + 10 = 318 bytes, the amount write emits.
        return font.getSize() //DeviceFontModel
                + FACE_NAME_LENGTH * 2 //faceName
                + STYLE_NAME_LENGTH * 2 //styleName
                + 6 * 4 //ascender, descender, lineGap, reserved, xHeight, capHeight
                + 10; //panose
    }

    public int write(byte[] buffer, int offset)
    {
        int i;

        // Write Device Font Model
        offset = font.writeFixed(buffer, offset);
        // writeFixed returns the new absolute offset, unlike readFixed. Names longer than their
        // slot are cut to 64 or 32 chars, and shorter ones are padded with zero chars so each slot
        // keeps its full width.
        for (i = 0; i < FACE_NAME_LENGTH && i < faceName.length(); i++, offset += 2)
        {
            ByteConverter.writeChar(buffer, offset, faceName.charAt(i));
        }

        if (i < FACE_NAME_LENGTH)
        {
            Arrays.fill(buffer, offset, offset + (FACE_NAME_LENGTH - i) * 2, (byte)0);
            offset += (FACE_NAME_LENGTH - i) * 2;
        }

        for (i = 0; i < STYLE_NAME_LENGTH && i < styleName.length(); i++, offset += 2)
        {
            ByteConverter.writeChar(buffer, offset, styleName.charAt(i));
        }

        if (i < STYLE_NAME_LENGTH)
        {
            Arrays.fill(buffer, offset, offset + (STYLE_NAME_LENGTH - i) * 2, (byte)0);
            offset += (STYLE_NAME_LENGTH - i) * 2;
        }

        ByteConverter.writeInt(buffer, offset, ascender);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, descender);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, lineGap);
        offset += 4;
        // Reserved int, always written as zero.
        ByteConverter.writeInt(buffer, offset, 0);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, xHeight);
        offset += 4;
        ByteConverter.writeInt(buffer, offset, capHeight);
        offset += 4;

        // Throws if panose holds fewer than ten bytes.
        System.arraycopy(panose, 0, buffer, offset, 10);
        offset += 10;

        return offset;
    }
}
