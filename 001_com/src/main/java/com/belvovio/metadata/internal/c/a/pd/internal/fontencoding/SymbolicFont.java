/*
 * Builds and applies the encoding of a symbolic simple font. The constructor runs initEncoding and
 * then completeInitialization. initEncoding picks a base encoding from CMapFactory, layers any
 * Differences array on top, and fills codes 0 to 255 that are still unnamed from
 * CMapFactory.create(0). getGlyph returns a glyph per code by program type: TrueType programs use
 * a GlyphCache that EncodingSelector creates lazily. Type1 and CFF programs use the glyph name
 * wrapped in a PdfString, and all other programs get glyph 0. canUseCmap drops the cache so the
 * next getGlyph selects it again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontencoding;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CffFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.Type1FontFile;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap2.EncodingDifferences;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.NumberParser;

/**
 * Symbolic Font object
 */
public class SymbolicFont extends FontEncodingBase {

    /**
     * Null until the first getGlyph on a TrueType program, and again after canUseCmap.
     */
    private GlyphCache glyphCache = null;

    /**
     * Creates the encoding for the given font resource.
     *
     * @param toFont the font resource
     */
    public SymbolicFont(FontResource toFont) {
        super(toFont);
        initEncoding();
        completeInitialization();
    }

    /**
     * Gets the cached glyph lookup used for TrueType font programs.
     *
     * @return the glyph cache, or null if it was not created yet
     */
    public final GlyphCache useFontEncoding() {
        return glyphCache;
    }

    @Override
    protected boolean usesCustomEncoding() {
        return FontEncodingBase.isSupportedFont(getFontObject(), defaultWidth, getFont());
    }

    /**
     * Method to initialize encoding for the font
     */
    @Override
    public void initEncoding() {
        super.initEncoding();
        String encodingName = null;
        PdfArray differencesValue = null;
        {
            // readEncoding returns the name and the Differences array through these one-element
            // arrays.
            String[] tempRef_encodingName =
                    {encodingName};
            PdfArray[] tempRef_differencesValue =
                    {differencesValue};
            readEncoding(getFontObject(), tempRef_encodingName, tempRef_differencesValue);
            encodingName = tempRef_encodingName[0];
            differencesValue = tempRef_differencesValue[0];
        }
        if (encodingName != null) {
            // The encoding name is parsed by NumberParser, and the resulting number both selects
            // the CMapFactory encoding and is stored as defaultWidth.
            int width = NumberParser.parse(encodingName);
            setEncoding(CMapFactory.create(width));
            defaultWidth = width;
        } else {
            // With no encoding name, standardFlag is cleared and CMapFactory.create(2) is the
            // base.
            standardFlag = false;
            setEncoding(CMapFactory.create(2));
        }
        if (differencesValue != null) {
            setDifferences(new EncodingDifferences(getFont(), differencesValue));
            ignoreDifferences = true;
        }

        //prepare default encoding
        Encoding defaultEncoding = CMapFactory.create(0);
        // Only codes the font's encoding lacks and the default encoding has are filled, so base
        // and Differences entries are never overwritten.
        for (int i = 0; i < 256; i++) {
            if (!getFont().hasCode(i) && defaultEncoding.hasCode(i))
                getFont().setCode(i, defaultEncoding.nameAt(i));
        }
    }

    /**
     * @param code
     * @param isHex
     * @return the glyph for the given code
     */

    @Override
    public GlyphId getGlyph(int code, boolean isHex) {
        // Programs that are neither TrueType nor Type1 or CFF fall through with glyph 0.
        GlyphId glyph = new GlyphId2(0L);
        if (getFontObject().getFontProgram() instanceof TrueTypeFontProgram) {
            // The cache is selected on first use and reused until canUseCmap clears it.
            if (useFontEncoding() == null)
                glyphCache = EncodingSelector.select(this);
            glyph = glyphCache.lookup(code);
        }
        //check if Type1 font file or Type1 font program
        else if (getFontObject().getFontProgram() instanceof Type1FontFile ||
                getFontObject().getFontProgram() instanceof Type1FontProgram ||
                getFontObject().getFontProgram() instanceof CffFontProgram) {
            // For Type1 and CFF programs the glyph is identified by the glyph name for the code,
            // wrapped in a PdfString.
            String charName = getFont().nameAt(code);
            glyph = new PdfString(charName);
        }
        return glyph;
    }

    /**
     * Clears the cached glyph lookup when the font program is TrueType.
     */
    public final void canUseCmap() {
        // The cache is cleared only for TrueType programs, which forces EncodingSelector to run
        // again on the next getGlyph.
        if (ValueConverter.isInstanceOf(getFontObject().getFontProgram(), TrueTypeFontProgram.class))
        {
            glyphCache = null;
        }
    }

}
