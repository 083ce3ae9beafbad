package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class FontFaceWriter {
    private final TextBuilder builder;

    public FontFaceWriter() {
        builder = new TextBuilder();
    }

    /**
     * Adds @font-face declaration to the internal CSS definition
     *
     * @param fontFamily The font family.
     * @param fontUrl DataUri for the font
     */
    public void addFontFace(String fontFamily, String fontUrl) {
        // A blank line separates each rule from the one before.
        builder.appendLine("");
        builder.appendLine("@font-face {");
        // The family name is inserted without escaping, so a quote in it ends the CSS string
        // early.
        builder.appendLine(StringHelper.format("font-family: \"{0}\";", new Object[]{fontFamily}));
        builder.appendLine(StringHelper.format("src: url(\"{0}\");", new Object[]{fontUrl}));
        builder.appendLine("}");
    }

    /**
     * Returns true if fontFamily is already declared in the internal CSS.
     *
     * @param fontFamily The font family
     * @return Returns boolean, whether a font family declaration is already part of the internal CSS
     */
    public boolean containsFontFace(String fontFamily) {
        String fontFamilyDecl = StringHelper.format("font-family: \"{0}\";", new Object[]{fontFamily});
        // The test is "> 0", so a declaration found at index 0 counts as absent; the leading blank
        // line written by addFontFace keeps real matches past 0.
        return StringHelper.indexOfComparison(builder.toString(), fontFamilyDecl, (short) 4) > 0;
    }

    /**
     * Encodes a DataStream to base 64
     *
     * @param stream The stream containing the data
     * @return Returns a string encoded to base 64
     */
    public String encodeToBase64(DataStream stream) {
        // The whole stream is read from its current position into one array; the length is cast to
        // int.
        byte[] bytes = new byte[(int)stream.getLength()];
        stream.read(bytes,0, (int)stream.getLength());
        return TypeConverter.toBase64String(bytes);
    }

    /**
     * Returns the internal CSS as a string.
     *
     * @return Returns the internal CSS string for the current writer instance.
     */
    public String toCss() {
        return builder.toString();
    }
}
