/*
 * Holds a font description read from a binary record and turns it into a render font. The
 * description can come from either of two layouts. `readFromStream` reads 16-bit fields and a
 * 32-byte face name decoded with the charset's code page. `readFromData` reads an offset, 32-bit
 * fields and a Unicode face name cut at the first NUL. `createFont` then combines the face name, a
 * size derived from the height, and style flags derived from weight, italic, underline and
 * strike-out.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.core.Encoding;
import com.belvovio.metadata.internal.rendering.engine.core.platform.runtime.StringUtils;

public class WindowsFontInfo implements ObjectRecord {
    private long offset;
    private int height;
    private int averageWidth;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private String faceName;
    private int flags;
    private int charSet;

    public WindowsFontInfo() {
        height = 0;
        averageWidth = 0;
        weight = 0;
        flags = 0;
        italic = false;
        underline = false;
        strikeOut = false;
        faceName = "Microsoft Sans Serif";
    }

    public void readFromStream(RecordReader stream) throws Exception {
        height = stream.readInt16();
        // The values between the kept fields are read and discarded only to advance the position.
        stream.readInt16();
        averageWidth = stream.readInt16();
        stream.readInt16();
        weight = stream.readInt16();
        italic = stream.readBoolean();
        underline = stream.readBoolean();
        strikeOut = stream.readBoolean();
        // The charset must be read before the face name, because `getEncoding` depends on it to
        // decode the name.
        charSet = stream.readByte() & 0xff;
        stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.readByte();
        faceName = stream.readString(32, getEncoding()).trim();
    }

    public void readFromData(DataReader reader) throws Exception {
        offset = reader.readUInt32();
        height = reader.readInt32();
        reader.readInt32();
        averageWidth = reader.readInt32();
        reader.readInt32();
        weight = reader.readInt32();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        charSet = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        // Trailing NULs are trimmed first. The loop below then cuts the name at any NUL that is
        // still embedded.
        faceName = StringUtils.trimEnd(reader.readUnicodeString(32).trim(), '\0');

        for (int i = 0; i < faceName.length(); i++) {
            if (faceName.charAt(i) == 0) {
                faceName = faceName.substring(0, 0 + i);
                break;
            }
        }
    }

    public RenderFont createFont() throws Exception {
        return FontManager.getInstance().createFont(faceName, getFontSize(), getFlags());
    }

    public int getFlags() {
        // Once the flags are nonzero they are returned as is. A style with none of the four
        // attributes set leaves them at 0, so they are recomputed on each call.
        if (flags != 0) return flags;
        // Bits are bold 1, italic 2, underline 4 and strike-out 8. For example, weight 700 with
        // italic gives 3.
        if (weight >= 700) flags |= 0b00000000000000000000000000000001;
        if (italic) flags |= 0b00000000000000000000000000000010;
        if (underline) flags |= 0b00000000000000000000000000000100;
        if (strikeOut) flags |= 0b00000000000000000000000000001000;
        return flags;
    }

    private float getFontSize() {
        // The sign of the height is dropped. A height of -20 gives 19.2, and a height of 0 falls
        // back to 12.
        if (height != 0) return Math.abs(height) * 0.96f;
        return 12.0f;
    }

    @Override
    public int getFontType() {
        return 6;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public void setOffset(long value) {
        offset = value;
    }

    public float getAverageWidth() {
        // The stored value is in tenths, so 85 reads back as 8.5.
        return averageWidth / 10.0f;
    }

    public void setFaceName(String value) {
        faceName = value;
    }

    public Encoding getEncoding() {
        // Maps the stored charset to a code page through `CharsetMapper`, with 1252 supplied as
        // the default.
        return Encoding.getEncoding(CharsetMapper.toCodePage(getCharSet(), 1252));
    }

    public int getCharSet() {
        return charSet;
    }
}
