/*
 * Collects a font that arrives in several chunks, then builds it in one pass and files it by name
 * rather than by numeric id. startFontDownload opens a download and loadFont only buffers each
 * chunk. finishFontDownload joins the chunks, reads the header, picks a bitmap or TrueType parser
 * and reads tagged segments until the terminating tag. Characters are added in two steps:
 * readGlyph parses one record into lastGlyph, and finishGlyph files it in the current font.
 * selectFont switches the current font to one stored under a name.
 */
package com.belvovio.metadata.internal.pcl.internal.fontparse;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontScalingTechnology;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageOrientation;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.SymbolSet;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.PclFont;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SoftFontDownloader extends FontReader {
    /**
     * Fonts stored by name, separate from the id-keyed map in FontReader; findFont does not search
     * these.
     */
    private Map<String, PclFont> fontsByName = new HashMap();
    private String fontName;
    private int fontId;
    private List<byte[]> fontData;
    /**
     * Last TrueType glyph, passed to the parser as context. It survives finishGlyph, which clears
     * only lastGlyph.
     */
    private GlyphData previousGlyph;

    public SoftFontDownloader(ComposerContext composer) {
        super(composer);
    }

    /**
     * Must precede loadFont, which appends to the list created here. Each call discards chunks
     * buffered by an earlier unfinished download.
     */
    public void startFontDownload(String fontName, int fontId) {
        this.fontName = fontName;
        this.fontId = fontId;
        this.fontData = new LinkedList();
    }

    /**
     * Only buffers the chunk; parsing waits for finishFontDownload.
     */
    @Override
    public void loadFont(byte[] data) {
        this.fontData.add(data);
    }

    /**
     * With no buffered chunks nothing is stored, but the reset below still runs. The header holds
     * one skipped byte, an orientation byte, a 4-byte value mapped to a symbol set, a
     * scaling-technology byte, one skipped byte and a 4-byte units-per-em value.
     */
    public void finishFontDownload() {
        if (this.fontData.size() != 0) {
            byte[] data = this.joinFontData();
            BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(data));
            reader.readByte();
            PageOrientation[] orientations = PageOrientation.copyValues();
            int orientationCode = reader.readByte() & 255;
            // The orientation byte indexes PageOrientation's values directly, so any code at or
            // beyond their count throws.
            if (orientationCode >= orientations.length) {
                throw new IllegalArgumentException("Font orientation " + orientationCode + " is not supported.");
            }

            PageOrientation orientation = orientations[orientationCode];
            SymbolSet symbolSet = FontRegistry.getPitchFamily(reader.readUInt32());
            FontScalingTechnology scalingTechnology = FontScalingTechnology.fromCode(reader.readByte() & 255);
            reader.readByte();
            int unitsPerEm = reader.readUInt32();
            GlyphFormat format;
            FontBase headerData;
            if (scalingTechnology == FontScalingTechnology.BITMAP) {
                format = GlyphFormat.PCL_XL;
                BitmapFontHeader bitmapHeader = new BitmapFontHeader(format);
                bitmapHeader.setOrientation(orientation);
                bitmapHeader.setSymbolSet(symbolSet);
                PageCollection currentFont = new PageCollection(bitmapHeader, this.fontName, unitsPerEm);
                // readGlyph also uses the parser chosen here for later characters.
                this.glyphParser = new BitmapFontParser();
                this.currentFont = currentFont;
                headerData = bitmapHeader;
            } else {
                if (scalingTechnology != FontScalingTechnology.TRUE_TYPE) {
                    throw new UnsupportedOperationException("Only Bitmap (254) and TrueType (1) font scaling technologieas are supported.");
                }

                format = GlyphFormat.TRUE_TYPE;
                TrueTypeFont trueTypeHeader = new TrueTypeFont(format);
                trueTypeHeader.setSymbolSet(symbolSet);
                GlyphCollection currentFont = new GlyphCollection(trueTypeHeader, this.fontName, unitsPerEm);
                this.glyphParser = new TrueTypeFontParser();
                this.currentFont = currentFont;
                headerData = trueTypeHeader;
            }

            String tag = null;

            // Each segment starts with a 2-byte tag, read as text in the platform default charset.
            // Segments go to the parser until a tag equals FontAttribute.Null's code.
            while(!FontAttribute.Null.getCode().equals(tag = new String(reader.readBytes(2)))) {
                this.glyphParser.parseSegment(reader, (FontBase)headerData, tag);
            }

            PclFont fontToSave;
            if (this.currentFont == null) {
                fontToSave = new PclFont(this.composer.getFontManager().createFont("Courier New", 12.0F, 0));
            } else {
                fontToSave = new PclFont(this.currentFont);
            }

            // Any earlier font with the same name is replaced.
            this.fontsByName.put(this.fontName, fontToSave);
        }

        // This reset is skipped when any step above throws, leaving the partly built font current.
        this.currentFont = null;
        this.fontId = -1;
        this.fontName = null;
    }

    /**
     * An unknown name leaves the current font as it was, whereas FontReader.setCurrentFontId
     * clears it.
     */
    public void selectFont(String name) {
        if (this.fontsByName.get(name) != null) {
            this.currentFont = ((PclFont)this.fontsByName.get(name)).getFontSource();
        }

    }

    /**
     * Parses the header of one character into lastGlyph without filing it, so finishGlyph must
     * follow to add it to the current font. A format byte that does not fit the current font's
     * kind throws UnsupportedOperationException.
     */
    @Override
    public void readGlyph(byte[] data) {
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(data));
        byte format = reader.readByte();
        Page2 page;
        Glyph glyph;
        if (format == GlyphFormat.BITMAP.getScalingMode() && this.currentFont instanceof PageCollection) {
            page = new Page2(GlyphFormat.BITMAP);
            page.setCharCode(this.lastCharCode);
            // A bitmap character whose code is 100 is given code 255, but finishGlyph still files
            // the page under lastCharCode.
            if (page.getCharCode() == 100) {
                page.setCharCode(255);
            }

            this.glyphParser.parseCharacterHeader(reader, page, (GlyphData)null);
            this.lastGlyph = page;
        } else {
            if (format != GlyphFormat.TRUE_TYPE.getScalingMode() || !(this.currentFont instanceof GlyphCollection)) {
                throw new UnsupportedOperationException("Only Bitmap (0) and TrueType (1) character formats are supported, but it is " + format);
            }

            glyph = new Glyph(GlyphFormat.TRUE_TYPE);
            // With code 65535 and an existing previous TrueType glyph, that glyph is made visible
            // and lastGlyph is left unchanged, so the newly parsed glyph is never filed.
            if (this.lastCharCode == 65535 && this.previousGlyph != null) {
                ((Glyph)this.previousGlyph).setVisible(true);
            } else {
                this.lastGlyph = glyph;
            }

            glyph.setCharCode(this.lastCharCode);
            this.glyphParser.parseCharacterHeader(reader, glyph, this.previousGlyph);
            // previousGlyph moves to the new glyph except in that 65535 case, so repeated such
            // records all refer back to the same glyph.
            if (this.lastCharCode != 65535 || this.previousGlyph == null) {
                this.previousGlyph = glyph;
            }
        }

    }

    /**
     * Files the pending glyph. Pages go under lastCharCode, while TrueType glyphs go under their
     * own char code, which also becomes the new lastCharCode and marks the font landscape.
     * lastGlyph is then cleared, so a second call files nothing.
     */
    public void finishGlyph() {
        if (this.lastGlyph instanceof Page2) {
            ((PageCollection)this.currentFont).addPage((Page2)this.lastGlyph, this.lastCharCode);
        } else if (this.lastGlyph != null) {
            this.lastCharCode = ((Glyph)this.lastGlyph).getCharCode();
            if (!this.currentFont.isLandscape()) {
                this.currentFont.setLandscape(true);
            }

            ((GlyphCollection)this.currentFont).addGlyph((Glyph)this.lastGlyph, this.lastCharCode);
        }

        this.lastGlyph = null;
    }

    public PclFont getFont(String key) {
        return (PclFont)this.fontsByName.get(key);
    }

    public void putFont(String key, PclFont font) {
        this.fontsByName.put(key, font);
    }

    public void removeFont(String key) {
        this.fontsByName.remove(key);
    }

    public String getFontName() {
        return this.fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontId() {
        return this.fontId;
    }

    void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public List<byte[]> getFontData() {
        return this.fontData;
    }

    void setFontData(List<byte[]> fontData) {
        this.fontData = fontData;
    }

    /**
     * Concatenates the chunks in arrival order. For example, chunks of 3 and 5 bytes give an
     * 8-byte array, with the second chunk copied from offset 3.
     */
    protected byte[] joinFontData() {
        int totalLength = 0;

        for(byte[] buffer : this.fontData) {
            totalLength += buffer.length;
        }

        byte[] joinedData = new byte[totalLength];
        int index = 0;

        for(byte[] buffer : this.fontData) {
            System.arraycopy(buffer, 0, joinedData, index, buffer.length);
            index += buffer.length;
        }

        return joinedData;
    }
}
