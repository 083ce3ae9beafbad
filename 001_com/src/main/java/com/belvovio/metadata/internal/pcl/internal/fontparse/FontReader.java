/*
 * Keeps downloaded printer fonts keyed by a numeric id and builds them from binary font headers
 * and per-character glyph records. loadFont parses a header for the id chosen through
 * setCurrentFontId, picks a bitmap or TrueType parser and stores the result. readGlyph then
 * appends characters to that current font using the parser chosen there, so a header must be
 * loaded before its glyphs. The caller sets lastCharCode beforehand, and readGlyph files each
 * glyph under it. A separate table of character definitions is keyed by currentCharCode, and
 * findFont scores stored fonts against requested attributes to pick the closest one.
 */
package com.belvovio.metadata.internal.pcl.internal.fontparse;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontPosture;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontWeight;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PaperSize;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.PclFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontReader {

    /**
     * Fonts are filed under the id that was current when loadFont ran. copy hands this same map
     * instance to the new reader, so fonts added through a copy are seen here too.
     */
    private Map<Integer, PclFont> fontsById = new HashMap();
    protected ComposerContext composer;
    private int currentFontId;
    private int currentCharCode;
    /**
     * Character definitions are keyed by the currentCharCode active when loadCharDefinition ran.
     * copy does not carry them over.
     */
    private Map<Integer, FontInfo2> charDefinitions = new HashMap();
    /**
     * readGlyph files the next glyph under this code. The value 65535 makes it reuse the previous
     * glyph instead of creating a new one.
     */
    protected int lastCharCode;
    protected PaperSize<? extends FontBase, ? extends GlyphData> currentFont;
    protected FontInfo2 currentCharDefinition;
    protected GlyphData lastGlyph;
    /**
     * loadFont chooses this parser from the header format, and readGlyph reuses it for every
     * following glyph record.
     */
    protected FontHeaderParser glyphParser;

    public FontReader(ComposerContext composer) {
        this.composer = composer;
    }

    /**
     * Reads a 4-byte total length and a one-byte format, then builds the font object for that
     * format. Bitmap and TrueType headers are parsed. Intellifont and any other code throw
     * IllegalArgumentException before anything is stored.
     */
    public void loadFont(byte[] data) {
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(data));
        int totalLength = reader.readUInt32();
        int format = reader.readByte() & 255;
        GlyphFormat glyphFormat = null;
        if (format != GlyphFormat.BITMAP.getId() && format != GlyphFormat.BITMAP_WITH_RESOLUTION.getId()) {
            if (format == GlyphFormat.TRUE_TYPE.getId()) {
                glyphFormat = GlyphFormat.TRUE_TYPE;
                TrueTypeFont trueTypeFont = new TrueTypeFont(glyphFormat);
                GlyphCollection glyphCollection = new GlyphCollection(trueTypeFont, this.currentFontId);
                // Keeps the complete downloaded bytes, not only the header part read below.
                glyphCollection.setRawData(data);
                this.glyphParser = new TrueTypeFontParser();
                this.glyphParser.parseHeader(reader, trueTypeFont, totalLength);
                this.currentFont = glyphCollection;
            } else {
                if (format != GlyphFormat.INTELLIFONT_BOUND.getId() && format != GlyphFormat.INTELLIFONT_UNBOUND.getId()) {
                    throw new IllegalArgumentException("Font format " + format + " is not supported.");
                }

                glyphFormat = format == GlyphFormat.INTELLIFONT_BOUND.getId() ? GlyphFormat.INTELLIFONT_BOUND : GlyphFormat.INTELLIFONT_UNBOUND;
                throw new IllegalArgumentException(glyphFormat.getDescription() + " fonts are not supported.");
            }
        } else {
            glyphFormat = format == GlyphFormat.BITMAP.getId() ? GlyphFormat.BITMAP : GlyphFormat.BITMAP_WITH_RESOLUTION;
            BitmapFontHeader header = new BitmapFontHeader(glyphFormat);
            PageCollection pageCollection = new PageCollection(header, this.currentFontId);
            pageCollection.setRawData(data);
            this.glyphParser = new BitmapFontParser();
            this.glyphParser.parseHeader(reader, header, totalLength);
            this.currentFont = pageCollection;
        }

        PclFont fontToSave;
        if (this.currentFont == null) {
            fontToSave = new PclFont(this.composer.getFontManager().createFont("Courier New", 12.0F, 0));
        } else {
            fontToSave = new PclFont(this.currentFont);
        }

        // Stored under currentFontId, replacing any font already held under that id.
        this.fontsById.put(this.currentFontId, fontToSave);
        int[] arr = new int[1];
        // Only a family name that parses as an integer is registered with PclValueConverter, under
        // that number; other names are skipped.
        if (IntFormatter.tryParse(this.currentFont.getFamily().getFontName(), arr)) {
            PclValueConverter.registerFontId(arr[0], this.currentFont.getFamily().getFontName());
        }

    }

    /**
     * The first byte is the glyph format, and for non-Intellifont records the second byte is a
     * continuation flag. Records whose format differs from the current font's
     * getStream().getCellSize() are ignored, so a glyph of another font type is never appended.
     */
    public void readGlyph(byte[] data) {
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(data));
        byte format = reader.readByte();
        if (format != GlyphFormat.INTELLIFONT_BOUND.getId() && format != GlyphFormat.INTELLIFONT_UNBOUND.getId()) {
            boolean continued = reader.readBoolean();
            if (format != this.currentFont.getFamily().getStream().getCellSize()) {
                return;
            }

            if (!this.currentFont.getFamily().getStream().equals(GlyphFormat.BITMAP) && !this.currentFont.getFamily().getStream().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
                if (format == GlyphFormat.TRUE_TYPE.getId()) {
                    Glyph glyph = null;
                    if (continued) {
                        glyph = (Glyph)this.lastGlyph;
                    } else if (this.lastCharCode == 65535) {
                        // A char code of 65535 on a non-continued record reuses the previous
                        // TrueType glyph and makes it visible instead of adding a new entry.
                        // lastGlyph is then left as it was.
                        glyph = (Glyph)this.lastGlyph;
                        glyph.setVisible(true);
                    } else {
                        // The glyph is filed under lastCharCode before its own code is changed, so
                        // a space (32) stays keyed at 32 while the glyph reports 255.
                        glyph = new Glyph(this.currentFont.getFamily().getStream());
                        ((GlyphCollection)this.currentFont).addGlyph(glyph, this.lastCharCode);
                        glyph.setCharCode(this.lastCharCode);
                        if (glyph.getCharCode() == 32) {
                            glyph.setCharCode(255);
                        }
                    }

                    this.glyphParser.parseCharacterData(reader, glyph);
                    if (this.lastCharCode != 65535) {
                        this.lastGlyph = glyph;
                    }
                } else if (format != GlyphFormat.INTELLIFONT_BOUND.getId() && format == GlyphFormat.INTELLIFONT_UNBOUND.getId()) {
                }
            } else {
                // A bitmap character may span several records. A continuation record extends the
                // page kept in lastGlyph, and throws if no unfinished page exists.
                Page2 page = null;
                if (continued) {
                    if (this.lastGlyph == null) {
                        throw new RuntimeException("Character continuation for unknown character has met.");
                    }

                    page = (Page2)this.lastGlyph;
                } else {
                    page = new Page2(this.currentFont.getFamily().getStream());
                    page.setCharCode(this.lastCharCode);
                    if (page.getCharCode() == 32) {
                        page.setCharCode(255);
                    }

                    ((PageCollection)this.currentFont).addPage(page, this.lastCharCode);
                }

                this.glyphParser.parseCharacterData(reader, page);
                // A page that is complete after parsing clears lastGlyph, so a later continuation
                // record fails. An incomplete page is kept for the next record.
                if (page.isValid()) {
                    this.lastGlyph = null;
                } else {
                    this.lastGlyph = page;
                }
            }

        }
    }

    public int getCurrentFontId() {
        return this.currentFontId;
    }

    /**
     * currentFont is looked up again only when the id changes, so setting the same id keeps
     * whatever font is current. An id with no stored font makes currentFont null.
     */
    public void setCurrentFontId(int value) {
        if (this.currentFontId != value) {
            if (this.fontsById.containsKey(value)) {
                this.currentFont = ((PclFont)this.fontsById.get(value)).getFontSource();
            } else {
                this.currentFont = null;
            }
        }

        this.currentFontId = value;
    }

    public int getCurrentCharCode() {
        return this.currentCharCode;
    }

    /**
     * Same pattern as setCurrentFontId: the definition is refreshed only on change, and becomes
     * null when no definition exists for the new code.
     */
    public void setCurrentCharCode(int value) {
        if (this.currentCharCode != value) {
            if (this.charDefinitions.containsKey(value)) {
                this.currentCharDefinition = (FontInfo2)this.charDefinitions.get(value);
            } else {
                this.currentCharDefinition = null;
            }
        }

        this.currentCharCode = value;
    }

    public GlyphData getLastGlyph() {
        return this.lastGlyph;
    }

    public void setLastGlyph(GlyphData v) {
        this.lastGlyph = v;
    }

    public int getLastCharCode() {
        return this.lastCharCode;
    }

    public void setLastCharCode(int v) {
        this.lastCharCode = v;
    }

    public PaperSize<? extends FontBase, ? extends GlyphData> getCurrentFont() {
        return this.currentFont;
    }

    public void setCurrentFont(PaperSize<? extends FontBase, ? extends GlyphData> v) {
        this.currentFont = v;
    }

    public PclFont getFontById(int key) {
        return (PclFont)this.fontsById.get(key);
    }

    public void putFontById(int key, PclFont value) {
        this.fontsById.put(key, value);
    }

    /**
     * Each stored font gets a score. An equal typeface name adds 16. Only after a name match, 8 is
     * added when the sizes round to the same value or the font's getStream().getId() exceeds 1.
     * Only after that, matching boldness adds 4, posture 1 and vertical symbols 2. For example, if
     * name, size, weight and orientation match but posture differs, the score is 16+8+4+2 = 30.
     */
    public PclFont findFont(String typefaceName, boolean italic, boolean bold, float size, boolean verticalSymbols) {
        PclFont font = null;
        int rating = 0;
        int index = 0;
        int maxRating = 0;
        int bestKey = 0;

        // Rating weights: name 16, size 8, weight 4, symbol orientation 2, posture 1.
        for(int key : this.fontsById.keySet()) {
            PclFont candidate = (PclFont)this.fontsById.get(key);
            if (candidate.getFontSource().getFamily().getFontName().equals(typefaceName)) {
                rating += 16;
                // Using roundedDifference, 12.0 vs 12.4 differs by 0.4, which rounds to 0 and
                // matches. 12.0 vs 12.5 rounds to 1 and does not match.
                if (candidate.getFontSource().getFamily().getStream().getId() > 1 || roundedDifference(candidate.getSize(), size) == 0) {
                    rating += 8;
                    if (isHeavyWeight(candidate.getFontSource().getFamily().getEncodingTable()) == bold) {
                        rating += 4;
                        if (isItalicPosture(candidate.getFontSource().getFamily().getFontStyle()) == italic) {
                            ++rating;
                            if (candidate.getFontSource().getFamily().isVertical() == verticalSymbols) {
                                rating += 2;
                            }
                        } else if (candidate.getFontSource().getFamily().isVertical() == verticalSymbols) {
                            rating += 2;
                        }
                    } else if (isItalicPosture(candidate.getFontSource().getFamily().getFontStyle()) == italic) {
                        ++rating;
                        if (candidate.getFontSource().getFamily().isVertical() == verticalSymbols) {
                            rating += 2;
                        }
                    } else if (candidate.getFontSource().getFamily().isVertical() == verticalSymbols) {
                        rating += 2;
                    }
                }
            }

            // The first font seen sets the baseline even with a score of 0. Later fonts replace it
            // only with a strictly higher score, so on a tie the earlier font in the map's
            // iteration order wins.
            if (index == 0) {
                maxRating = rating;
                bestKey = key;
            } else if (rating > maxRating) {
                maxRating = rating;
                bestKey = key;
            }

            rating = 0;
            ++index;
        }

        // At least the name and the size have to match.
        if (maxRating >= 24) {
            font = (PclFont)this.fontsById.get(bestKey);
        }

        // With no stored fonts maxRating stays 0, so null is returned.
        return font;
    }

    /**
     * Parses the whole buffer into a FontInfo2 and files it under the current char code, replacing
     * any earlier definition for that code.
     */
    public void loadCharDefinition(byte[] data) {
        BinaryReader reader = new BinaryReader(new MemoryStream2(data));
        FontInfo2 info = new FontInfo2(reader);
        this.charDefinitions.put(this.currentCharCode, info);
    }

    public void clearCharDefinitions() {
        this.charDefinitions.clear();
    }

    /**
     * Keys are collected first and removed afterward, because removing from a HashMap while
     * iterating its key set throws ConcurrentModificationException.
     */
    public void removeCharDefinitions(boolean enabled) {
        List<Integer> keysToDelete = new ArrayList();

        for(int key : this.charDefinitions.keySet()) {
            if (((FontInfo2)this.charDefinitions.get(key)).isEnabled() == enabled) {
                keysToDelete.add(key);
            }
        }

        for(int key : keysToDelete) {
            this.charDefinitions.remove(key);
        }

    }

    public void removeCurrentCharDefinition() {
        this.charDefinitions.remove(this.currentCharCode);
    }

    /**
     * Requires a definition stored under currentCharCode; otherwise the lookup yields null.
     */
    public void setCurrentCharDefinitionFlag(boolean enabled) {
        ((FontInfo2)this.charDefinitions.get(this.currentCharCode)).setEnabled(enabled);
    }

    /**
     * Rounds the absolute difference to the nearest integer with halves rounding up, so only sizes
     * less than 0.5 apart count as equal.
     */
    private static int roundedDifference(float value1, float value2) {
        return Math.round(Math.abs(value1 - value2));
    }

    /**
     * Only weights strictly heavier than Medium count as bold; Medium itself does not.
     */
    private static boolean isHeavyWeight(FontWeight fontWeight) {
        return fontWeight.getWeightValue() > FontWeight.Medium.getWeightValue();
    }

    /**
     * ALTERNATE_ITALIC is treated the same as ITALIC.
     */
    private static boolean isItalicPosture(FontPosture fontPosture) {
        return fontPosture.equals(FontPosture.ITALIC) || fontPosture.equals(FontPosture.ALTERNATE_ITALIC);
    }

    public void setGlyphParser(FontHeaderParser glyphParser) {
        this.glyphParser = glyphParser;
    }

    /**
     * The copy shares the font map, glyph parser, current font and last glyph objects with this
     * reader. It starts with an empty char-definition table, no current char definition and a
     * current char code of 0.
     */
    public Object copy() {
        FontReader result = new FontReader(this.composer);
        result.lastGlyph = this.lastGlyph;
        result.lastCharCode = this.lastCharCode;
        result.currentFont = this.currentFont;
        result.currentFontId = this.currentFontId;
        result.glyphParser = this.glyphParser;
        result.fontsById = this.fontsById;
        return result;
    }
}
