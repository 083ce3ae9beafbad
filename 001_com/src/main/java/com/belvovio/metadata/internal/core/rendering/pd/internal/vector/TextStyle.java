/*
 * Wraps a PostScript font dictionary as a FontState. It reads the type, FID, name, encoding table
 * name, encoding array and CharStrings, plus an internal font object that supplies the AWT Font, a
 * DrawingFont and an embedded flag. A style can also be built from an AWT Font, which creates the
 * dictionary and then hashes family, size and style into an id that is stored back as FID.
 * Deriving a size, style or transform builds a fresh style from the same dictionary, with a
 * replaced Font, a rebuilt paint and id, and the shared list of used characters.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsInteger;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsFontId;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsFontDictionary;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsDictionary;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsObject;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsInternalFont;
import com.belvovio.metadata.internal.core.rendering.pd.internal.eps.postscript.PsName;

import com.belvovio.metadata.internal.core.rendering.pd.internal.foundation.drawing.DrawingFont;
import com.belvovio.metadata.internal.core.rendering.pd.internal.fontproviders.SystemFontProvider;
import com.belvovio.metadata.internal.core.rendering.pd.internal.fontmodel.FontState;
import com.belvovio.metadata.internal.core.rendering.pd.internal.fontmodel.SimpleList;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextStyle implements FontState {
    private PsDictionary fontDict;
    private int fontType;
    private int fontId;
    private String fontName;
    private String encodingName;
    private String[] encoding;
    private HashMap<String, SimpleList> charStrings;
    private List<Integer> usedChars = new ArrayList<>();
    private Font font;
    private DrawingFont paint;
    private AffineTransform transform;
    private boolean embedded = false;

    public TextStyle(PsDictionary fontDict) {
        load(fontDict);
    }

    public TextStyle(Font font, DrawingFont paint) {
        String encodingName = chooseEncoding(font, paint);

        PsDictionary fontDict = new PsFontDictionary(font, encodingName, null, null, null, null, -1, false);

        // paint is assigned before load, so load keeps it instead of taking the internal font's
        // DrawingFont.
        if (paint != null)
            this.paint = paint;

        load(fontDict);

        computeId();
    }

    /**
     * Every AWT-built style gets ISOLatin1, and the arguments do not influence the choice.
     */
    private static String chooseEncoding(Font font, DrawingFont paint) {
        return "ISOLatin1";
    }

    private void load(PsDictionary fontDict) {
        this.fontDict = fontDict;

        fontType = this.fontDict.getInt("FontType");
        // Without an FID entry, fontId keeps its default of zero until computeId runs.
        if (this.fontDict.get("FID") != null)
            fontId = ((PsFontId) this.fontDict.get("FID")).getValue();
        fontName = this.fontDict.getString("FontName");
        encodingName = this.fontDict.getString("encodingTable");
        encoding = this.fontDict.getArray("Encoding").toStringArray();

        PsDictionary charStringsDict = this.fontDict.getSubDictionary("CharStrings");
        // Without a CharStrings entry, charStrings stays null, and getCharWidth and
        // getGlyphOutline2 then fail.
        if (charStringsDict != null) {
            charStrings = new HashMap();
            for (PsObject key : charStringsDict.getMap().keySet()) {
                String name = ((PsName) key).getText();
                charStrings.put(name, (SimpleList) charStringsDict.getMap().get(key));
            }
        }

        // The internalFont entry must be present, since load takes the AWT font, the embedded flag
        // and the transform from it.
        PsInternalFont internalFont = (PsInternalFont) this.fontDict.get("internalFont");
        font = internalFont.getFont();

        if (paint == null)
            paint = internalFont.getDrawingFont();

        embedded = internalFont.isEmbedded();

        // Captured only here, so deriveFont replaces font afterwards but keeps this transform from
        // the dictionary's internal font.
        transform = font.getTransform();
    }

    private void computeId() {
        // Styles with equal family, size and style get equal ids, and the int sum wraps on
        // overflow. For a bold font, the style adds 1 to the two hash codes.
        if (paint != null)
            fontId = paint.getFamilyName().hashCode() + (new Float(paint.getSize())).hashCode() + paint.getStyle();
        else
            fontId = font.getName().hashCode() + (new Double(font.getTransform().getScaleY())).hashCode() + font.getStyle();

        // Derived styles hold this same dictionary object, so each computeId puts its own FID into
        // the dictionary they all share.
        fontDict.put("FID", new PsFontId(fontId));
    }

    @Override
    public int getFontType() {
        return fontType;
    }

    @Override
    public int getFontId() {
        return fontId;
    }

    @Override
    public String getFontName() {
        if (fontName != null)
            return fontName;
        else if (font != null)
            return font.getFamily();
        else
            throw new RuntimeException("Font name is not found");
    }

    @Override
    public String getEncodingName() {
        return encodingName;
    }

    @Override
    public String[] getEncoding() {
        return encoding;
    }

    @Override
    public HashMap<String, SimpleList> getCharStrings() {
        return charStrings;
    }

    @Override
    public DrawingFont getPaint() {
        return paint;
    }

    public void setPaint(DrawingFont paint) {
        this.paint = paint;
    }

    @Override
    public Font getFont() {
        return font;
    }

    public PsDictionary getFontDict() {
        return fontDict;
    }

    public boolean isPatternPaint() {
        // PaintType counts as pattern paint when it is present and nonzero, and setPatternPaint
        // writes 2 or 0.
        return fontDict.get("PaintType") != null && fontDict.getInt("PaintType") != 0;
    }

    public void setPatternPaint(boolean z) {
        if (z)
            fontDict.put("PaintType", new PsInteger(2));
        else
            fontDict.put("PaintType", new PsInteger(0));
    }

    public HashMap<String, Object> getDictionary() {
        return fontDict.toHashMap();
    }

    @Override
    public AffineTransform getTransform() {
        return transform;
    }

    @Override
    public float getSize() {
        return font.getSize2D();
    }

    @Override
    public int getStyle() {
        return font.getStyle();
    }

    @Override
    public FontState deriveSize(float size) {
        return deriveFont(font.deriveFont(size), size);
    }

    @Override
    public FontState deriveStyle(int style) {
        return deriveFont(font.deriveFont(style), -1);
    }

    @Override
    public FontState deriveSizeStyle(float size, int style) {
        return deriveFont(font.deriveFont(style, size), -1);
    }

    @Override
    public FontState deriveTransform(AffineTransform transform) {
        return deriveFont(font.deriveFont(transform), font.getSize());
    }

    @Override
    public float getCharWidth(char c) {
        // The char code indexes the encoding array directly, so it must be below that array's
        // length, and the glyph name must be a CharStrings key.
        String name = encoding[c];
        return charStrings.get(name).getWidth();
    }

    @Override
    public Shape getGlyphOutline2(char c, float x, float y) {
        String name = encoding[c];
        // Uses the first glyph of the entry's glyph vector, placed at x, y.
        return charStrings.get(name).getGlyphVector().getGlyphOutline(0, x, y);
    }

    @Override
    public FontState copy() {
        // Built only from family, style and integer size, so a fractional size or a transform on
        // the current font is not carried into the copy.
        return deriveFont(new Font(font.getFamily(), font.getStyle(), font.getSize()), font.getSize());
    }

    public void registerText(String s) {
        char[] cs = s.toCharArray();

        for (char c : cs)
            registerChar(c);
    }

    public void registerChar(char c) {
        // A linear search keeps each char code once, in first-use order.
        if (!usedChars.contains((int) c)) {
            usedChars.add((int) c);
        }
    }

    public List<Integer> getUsedChars() {
        return usedChars;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    
    /*
     * Cloning
     */

    private TextStyle deriveFont(Font newFont, float size) {
        TextStyle result = new TextStyle(fontDict);
        result.font = newFont;
        // The same list object is assigned, so characters registered through any derived style
        // show up in all of them.
        result.usedChars = usedChars;
        result.embedded = embedded;
        if (paint != null) {
            // A positive size, as deriveSize and deriveTransform pass, builds the DrawingFont from
            // the new float size. The -1 from the style derivations asks the system font provider
            // for a font with the integer size instead.
            if (size > 0)
                result.paint = new DrawingFont(newFont.getSize2D(), result.font.getStyle(), paint.getFontFamily());
            else
                result.paint = SystemFontProvider.getDefault().createFont(paint.getFamilyName(), result.font.getSize(), result.font.getStyle());
        }

        result.computeId();

        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
