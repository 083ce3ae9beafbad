/*
 * Packs a FontSchemeRef into a fixed 30-byte record of type 137. The constructor only sets the
 * type. write allocates a new byte array on each call, so bytes stays unset until write has run.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class FontSchemeRecord
        extends RecordBase
{
    FontSchemeRecord()
    {
        this.recordType = 137;
    }

    void write(FontSchemeRef font)
    {
        this.bytes = new byte[30];
        byte v = 0;
        // Style bits start at 2, so bit 1 of byte 0 is never set here.
        if (font.isBold())
        {
            v = (byte)(v | 2);
        }

        if (font.isItalic())
        {
            v = (byte)(v | 4);
        }

        if (font.isUnderline())
        {
            v = (byte)(v | 8);
        }

        if (font.isStrikeout())
        {
            v = (byte)(v | 16);
        }

        if (font.isSubscript())
        {
            v = (byte)(v | 32);
        }

        if (font.isOutline())
        {
            v = (byte)(v | 64);
        }

        // Bit 128 is also set when the style definition's type is 6 or 3, even if isSpecial is
        // false.
        if (font.isSpecial || font.styleDef.getType() == 6 || font.styleDef.getType() == 3)
        {
            v = (byte)(v | 128);
        }

        this.bytes[0] = v;
        v = 0;
        if (font.isAlternate())
        {
            v = (byte)(v | 1);
        }

        this.bytes[1] = v;
        // Only scripts 1 and 2 are stored. Any other value leaves byte 2 zero, and bytes 3-5 are
        // never written.
        switch (font.getScript())
        {
            case 1:
                this.bytes[2] = 1;
                break;
            case 2:
                this.bytes[2] = 2;
                break;
            default:
                break;
        }

        System.arraycopy(ByteConverter.getBytes(font.leftOffset), 0, this.bytes, 6, 4);
        System.arraycopy(ByteConverter.getBytes(font.topOffset), 0, this.bytes, 10, 4);
        System.arraycopy(ByteConverter.getBytes(font.rightOffset), 0, this.bytes, 14, 4);
        System.arraycopy(ByteConverter.getBytes(font.getFamily()), 0, this.bytes, 18, 2);
        // Bytes 20, 22 and 24 get fixed values that do not depend on the font. The int height at
        // offset 26 fills the array exactly to 30.
        this.bytes[20] = 100;
        this.bytes[22] = 60;
        this.bytes[24] = 100;
        System.arraycopy(ByteConverter.getBytes(font.height), 0, this.bytes, 26, 4);
    }
}
