/*
 * Holds a logical font record read from a metafile and turns it into a RenderFont. read takes the
 * fields in a fixed order, decodes the face name with an encoding derived from the charset just
 * read, and then removes a leading "@" while shrinking the height. createFont derives the height
 * and the style flags from these fields.
 */
package com.belvovio.metadata.internal.pdf.content;

public class LogFont implements GdiObject {
    private int index;

    /**
     * Cached style flags: once they are non-zero, computeStyleFlags returns them without looking
     * at weight or the boolean attributes again.
     */
    private int styleBits;
    private int height = 0;
    private int sizeTenths = 0;

    // Font attributes:
    private int weight = 0;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charset;

    // Font family name:
    private String faceName;

    public LogFont() {
        styleBits = 0;
        italic = false;
        underline = false;
        strikeOut = false;
        faceName = "Microsoft Sans Serif";
    }

    public void read(MetafileReader reader) throws Exception {
        // Fields are read strictly in stream order; the width and one later int are read and
        // discarded to keep the position aligned.
        height = reader.readInt32();
        // Width
        reader.readInt32();
        sizeTenths = reader.readInt32();
        // unused data
        reader.readInt32();
        weight = reader.readInt32();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        charset = reader.readByte() & 0xff;

        // unused data
        int outPrecision = reader.readByte() & 0xff;
        int clipPrecision = reader.readByte() & 0xff;
        int quality = reader.readByte() & 0xff;

        // unused data
        int pitchAndFamily = reader.readByte() & 0xff;
        // The charset must be read before this line because getEncoding derives the decoding from
        // it; readString is given a length of 32.
        faceName = TextUtils.normalize(reader.readString(32, getEncoding()));

        normalizeFaceName();
    }

    public RenderFont createFont() throws Exception {
        return FontProvider.getInstance().createFont(faceName, computeHeight(), computeStyleFlags(), "Microsoft Sans Serif", null);
    }
    private int computeStyleFlags() {
        // Style bits: 1 bold, 2 italic, 4 underline, 8 strike-out.
        if (styleBits != 0) {
            return styleBits;
        } else {
            // Example: weight 700 with italic set gives 1 | 2 = 3.
            if (weight >= 700)
                styleBits |= 1;
            if (italic)
                styleBits |= 2;
            if (underline)
                styleBits |= 4;
            if (strikeOut)
                styleBits |= 8;

            return styleBits;
        }
    }
    private float computeHeight() {
        // The sign of the height is dropped, so -16 becomes 16; a height of zero falls back to 12.
        return height != 0 ? Math.abs(height) : 12;
    }
    @Override
    public int getType() {
        return 6;
    }
    @Override
    public int getIndex() {
        return index;
    }
    @Override
    public void setIndex(int newIndex) {
        index = newIndex;
    }
    public com.belvovio.metadata.internal.imaging.engine.core.Encoding getEncoding() {
        return com.belvovio.metadata.internal.imaging.engine.core.Encoding.getEncoding(CharsetConverter.toCodePage(getCharset(), 1252));
    }
    public float getSize() {
        // Size is stored in tenths, so 120 gives 12.0.
        return sizeTenths / 10F;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String value) {
        faceName = value;
    }

    public int getCharset() {
        return charset;
    }

    private void normalizeFaceName() {
        if (faceName.startsWith("@")) {
            // For an "@" name the height is scaled to 80 percent and rounded up, so 20 gives 16,
            // and the "@" is then removed.
            height = (int) com.belvovio.metadata.internal.imaging.engine.core.platform.system.MathHelper.ceiling(height * 0.8);
            faceName = faceName.substring(1, 1 + (faceName.length() - 1));
        }
    }
}
