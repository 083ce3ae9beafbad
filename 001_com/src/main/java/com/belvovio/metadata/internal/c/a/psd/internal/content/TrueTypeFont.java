/*
 * Represents a TrueType simple font resource that can embed only the glyphs used. When document
 * subsetting is on, the constructor creates a subsetter, recordText feeds it every character
 * written, and writeTo writes the subset before the base output. needsSubset reads the document
 * setting on each call, so it must keep the value it had at construction, when the subsetter is
 * created. The used-character array covers codes 0 through maxChar.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontSubsetter;
import com.belvovio.metadata.internal.c.a.psd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.TextUtil;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

class TrueTypeFont extends SimpleFont {
    private FontSubsetter subsetter;

    TrueTypeFont(
    	PdfContext fontResource, int dictionaryKey, FontInfo fontInfo, int substitutionIntent) {
        super(fontResource, dictionaryKey, fontInfo, substitutionIntent);

        setEncoding(new FontEncoding(fontResource, this));
        setLastChar((char) maxChar);
        setUsedChars(new boolean[maxChar + 1]);

        if (needsSubset()) {
            subsetter = new FontSubsetter(fontInfo, false, false);
        }
    }

    @Override
    String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void writeTo(Stream2 output) {
        if (needsSubset()) {
            subsetter.writeSubset(output, true, false);
        }
        
        super.writeTo(output);
    }

    private boolean needsSubset() {
        return document.isSubsetEnabled();
    }

    @Override
    void recordText(String text) {
        if (needsSubset()) {
            for (int i = 0, thisLen = text.length(); i < thisLen; i++) {
                char uch = text.charAt(i);
                subsetter.addChar(uch);
            }
        }
        
        super.recordText(text);
    }

    /**
     * Appends ",BoldItalic", ",Bold" or ",Italic" to the base name and replaces spaces with the
     * placeholder, so a bold "Foo Sans" becomes Foo, placeholder, "Sans,Bold".
     */
    @Override
    protected String buildFontName() {
        TextBuilder b = new TextBuilder();
        b.appendString(getBaseName());

        if (isBold() && isItalic()) {
            b.appendString(",BoldItalic");
        }
        else if (isBold()) {
            b.appendString(",Bold");
        }
        else if (isItalic()) {
            b.appendString(",Italic");
        }

        return b.replaceString(" ", TextUtil.spacePlaceholder).toString();
    }
}
