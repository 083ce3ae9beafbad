/*
 * Holds a logical font from a metafile and builds font metrics from it. Two readers take the same
 * field order, either from a stream with 16-bit sizes and a code-page string or from a record with
 * an index, 32-bit sizes and a 32-character Unicode string. Both readers then map face-name
 * aliases and handle the '@' vertical prefix. createFont passes the face name, a size and style
 * bit flags to the font factory, with the default face as fallback. Non-zero style flags are
 * cached, so later changes to weight or style fields no longer affect them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.CodePages2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontNameMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;

class FontRecord implements GdiObject {
    private int objectIndex;
    private int styleFlags;
    private int fontSizeUnits = 0;
    private int fontSizeTenths = 0;
    private int weight = 0;
    private boolean italic;

    private boolean underline;

    private boolean strikeout;
    private int charset;

    private String faceName;


    FontRecord()
    {
        styleFlags = 0;
        italic = false;
        underline = false;
        strikeout = false;
        faceName = DEFAULT_FACE_NAME;
    }

    void readFontInfo(StreamReader2 stream) {
        fontSizeUnits = stream.readUInt16();
        // Skips a 16-bit field that sits between the height and the value kept as fontSizeTenths.
        stream.readUInt16();

        fontSizeTenths = stream.readUInt16();
        stream.readUInt16();

        weight = stream.readUInt16();

        italic = stream.readBoolean();
        underline = stream.readBoolean();
        strikeout = stream.readBoolean();

        // Masked to 0..255 so a signed byte becomes the charset number that getEncoding maps to a
        // code page.
        charset = stream.readByte() & 255;
        // Four bytes after the charset are read only to move past them.
        stream.readByte();
        stream.readByte();
        stream.readByte();
        stream.readByte();

        // The 32-byte name is decoded with the charset's code page, which is why charset must be
        // read first.
        faceName = FontNameMapper.mapFontAlias(stream.readString(32, this.getEncoding()));
        // Runs after the height is read because it scales fontSizeUnits.
        adjustVerticalFaceName();
    }

    void readFontInfoRecord(MetafileDataReader dr) {
        objectIndex = dr.readInt32();

        fontSizeUnits = dr.readInt32();
        dr.readInt32();

        fontSizeTenths = dr.readInt32();
        dr.readInt32();

        weight = dr.readInt32();

        italic = dr.readBoolean();
        underline = dr.readBoolean();
        strikeout = dr.readBoolean();

        charset = dr.readByte() & 255;
        dr.readByte();
        dr.readByte();
        dr.readByte();
        dr.readByte();

        // The record form reads a 32-character Unicode name, so charset plays no part in decoding
        // it.
        faceName = FontNameMapper.mapFontAlias(dr.readUnicodeString(32));
        adjustVerticalFaceName();
    }

    TrueTypeFontMetrics createFont() { return FontFactory.getInstance().create(faceName, getFontSize(), computeStyleFlags(), DEFAULT_FACE_NAME); }

    private int computeStyleFlags() {
        // A non-zero value is returned as cached; a font with no style bits stays at 0 and is
        // recomputed on each call.
        if (styleFlags != 0) {
            return styleFlags;
        }

        // Example: weight 700 with italic and underline set gives 1 | 2 | 4 = 7.
        if (weight >= 700) {
            styleFlags |= 1;
        }

        if (italic) {
            styleFlags |= 2;
        }

        if (underline) {
            styleFlags |= 4;
        }

        if (strikeout) {
            styleFlags |= 8;
        }

        return styleFlags;
    }

    private float getFontSize() {
        // A zero height falls back to DEFAULT_SIZE, 12.
        if (fontSizeUnits != 0) {
            return MathUtils.fromFontUnits(fontSizeUnits);
        }


        return DEFAULT_SIZE;
    }

    @Override
    public int getObjectType() {
        return 6;
    }

    @Override
    public int getObjectIndex() {
        return objectIndex;
    }

    @Override
    public void setObjectIndex(int value) {
        objectIndex = value;
    }

    CodePageEncoding getEncoding() {
        return EncodingFactory.fromCodePage(CodePages2.mapCodePage(charset, 1252));
    }


    float getFontWidth() {
        // Example: a stored value of 120 gives a width of 12.
        return ((float)fontSizeTenths / 10f);
    }

    String getFaceName() {
        return faceName;
    }

    void setFaceName(String value) {
        faceName = value;
    }

    int getWeight() {
        return weight;
    }

    static final String DEFAULT_FACE_NAME = "Microsoft Sans Serif";

    static final float DEFAULT_SIZE = 12f;

    private void adjustVerticalFaceName() {
        if (faceName.startsWith("@")) {
            // Some vertical fonts have prefix @
            // 80% of original font size for vertical font
            fontSizeUnits = MathUtil.roundToInt(fontSizeUnits * 0.8);

            // Strips the leading '@'.
            faceName = StringHelper.substring(faceName, 1, faceName.length() - 1);
        }
    }
}
