/*
 * Makes a simple font's Widths array agree with the glyph widths of its resolved font program, and
 * can rebuild the font as an embedded composite font for codes outside its FirstChar–LastChar
 * range. correct picks the program (the subset font if one resolves, otherwise the entry's default
 * font), pads the Widths array, then runs either a pass over every Widths slot or a pass over only
 * the glyphs the entry uses. Both passes map each code to a glyph reference, skip references
 * already handled, let the AdjustmentResolver decide for symbolic programs, and overwrite a width
 * only while fonts are being embedded. Only the full pass continues into rebuildFont, which builds
 * the composite font from collectGlyphs and stores it on the entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontfix;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffont.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffont.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffont.EmbeddedFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffont.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.common.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.WidthEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fontutil.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedContext;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.logging.Level;
import java.util.logging.Logger;

class GlyphWidthFixer extends FontFixerBase {

    private static final Logger logger = LogFactory.getLogger(GlyphWidthFixer.class.getName());

    static {
        // Records are not passed to parent handlers, so only handlers attached to this logger
        // itself see the INFO record written when the composite rebuild fails.
        logger.setUseParentHandlers(false);
    }

    /**
     * Initializes a new instance of {@link GlyphWidthFixer} class.
     * @param context Font embedding context.
     * @param reporterSubject Reporter subject category.
     */
    public GlyphWidthFixer(FontEmbedContext context, String reporterSubject) {
        super(context, reporterSubject);
    }

    /**
     * Corrects font widths.
     */
    @Override
    public void correct() {
        // Stays false unless a subset program resolves and FontMetrics.hasFlag reports its flag;
        // the default-font fallback never sets it.
        boolean symbolic = false;
        SimpleFont font = CastHelper.<SimpleFont>castTo(context.getEntry().getFont(), SimpleFont.class);
        // Nothing is corrected when the entry's font is not a SimpleFont, has no default font, has
        // no Widths array, or still has FirstChar or LastChar at Integer.MIN_VALUE, which this
        // check treats as unset.
        if (font == null || context.getEntry().getDefaultFont() == null) {
            return;
        } else if (font.getWidths() == null || font.getFirstChar() == Integer.MIN_VALUE
            || font.getLastChar() == Integer.MIN_VALUE) {
            return;
        }

        GenericList<PdfNumber> correctedRefs = new GenericList<PdfNumber>();
        FontBase fontProgram = null;
        FontSubsetInfo subsetInfo = context.getEntry().getSubsetInfo();
        // The subset program is resolved at the document's metrics scale, and only a resolved
        // subset program can make the font symbolic.
        if (subsetInfo != null) {
            fontProgram = FontMetrics.resolveFont(subsetInfo, context.getEntry().getEncodingInfo(),
                                                  context.getDocument().getMetrics().getScale());
            if (fontProgram != null) {
                symbolic = FontMetrics.hasFlag(fontProgram);
            }
        }

        // Either no subset info or a failed resolve leaves the entry's default font as the
        // program.
        if (fontProgram == null) {
            fontProgram = context.getEntry().getDefaultFont();
        }

        // One resolver is built here and shared by whichever pass runs below.
        AdjustmentResolver fontFace = FontEmbedder.createFontFace(fontProgram, context, subject);

        // Padding has to come first: the ratio divides by the Widths size, and both passes and
        // collectGlyphs index the array by code minus FirstChar.
        extendWidthRange(font, fontProgram);
        // Glyphs used per Widths slot, e.g. 10 glyphs over 20 widths gives 0.5 and the per-glyph
        // pass, while 18 over 20 gives 0.9 and the full pass; an empty Widths array gives 0.0 and
        // also the per-glyph pass.
        double ratio = font.getWidths().size() != 0
                       ? (double) context.getEntry().getGlyphs().length / font.getWidths().size() : 0.0;
        if (ratio < 0.8) {
            applyAdjustmentsWithContext(font, fontProgram, symbolic, fontFace, this.context);
        } else {
            applyAdjustments(font, fontProgram, symbolic, fontFace);
        }
    }

    private void applyAdjustments(SimpleFont font, FontBase fontProgram, boolean symbolic, AdjustmentResolver fontFace) {
        GenericList<PdfNumber> correctedRefs = new GenericList<PdfNumber>();
        // 0: nothing changed, 1: the symbolic map was fixed last, 2: a width was corrected last
        int mapFixedSymbolic = 0;
        // Visits every Widths slot, including codes the entry never uses.
        for (int index = 0; index < font.getWidths().size(); index++) {
            double width = ((WidthEntry) font.getWidths().get_Item(index)).getWidthObject().getValue();
            // A width within 0.1 of zero counts as unset and is left alone.
            if (!DictionaryHelper.isEqualWithin(width, 0.0, 0.1)) {
                // The slot index is an offset from FirstChar, e.g. FirstChar 32 and index 5 give
                // code 37.
                long code = font.getFirstChar() + index;
                // A null result or the sentinel number means the program has no glyph for this
                // code.
                PdfNumber fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry((char)(int)code), PdfNumber.class);
                if (fontRef == null
                    || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                    // Fonts with the symbolic flag get no glyph-name fallback, so unmapped codes
                    // are skipped.
                    if (FontUtils.isSymbolicFlagSet((BaseFont) font)) {
                        continue;
                    }

                    // Non-symbolic fonts retry through the encoding's glyph name for the code.
                    String name = font.getEncoding().getGlyphNameForCode((char)(int)code, false);
                    fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntryByName(name), PdfNumber.class);
                    if (fontRef == null
                        || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                        continue;
                    }
                }

                // A glyph reached by several codes is handled once, by the lowest code that maps
                // to it.
                if (correctedRefs.containsItem(fontRef)) {
                    continue;
                }

                correctedRefs.addItem(fontRef);
                // For symbolic FontDescriptor2 programs the resolver decides first: 0 leaves the
                // width, 1 records a map fix, and any other value falls through to the width
                // comparison.
                if (symbolic && CastHelper.isInstanceOf(fontProgram, FontDescriptor2.class)) {
                    int mapFix = fontFace.resolveAdjustment(fontRef, width);
                    if (mapFix == 0) {
                        continue;
                    } else if (mapFix == 1) {
                        mapFixedSymbolic = 1;
                        continue;
                    }
                }

                // A result of -1 means no width is known; only a known width is scaled to the
                // font's units.
                double glyphWidth = FontMetrics.getGlyphWidth(CastHelper.<FontDescriptor2>castTo(fontProgram, FontDescriptor2.class), fontRef);
                if (!DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)) {
                    glyphWidth = FontMetrics.scaleWidth(glyphWidth, fontProgram);
                }
                
                // The stored width is rewritten only when a width is known, differs from the
                // current one and the document is embedding fonts; otherwise the array is
                // untouched.
                if (!DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)
                    && !FontMetrics.isWidthEqual(width, glyphWidth)) {
                    if (context.getDocument().isFontEmbedding()) {
                        ((WidthEntry) font.getWidths().get_Item(index)).getWidthObject().setValue(glyphWidth);
                        mapFixedSymbolic = 2;
                    }
                }
            }
        }

        // A width rewrite after a map fix resets the state to 2, so the simple font is attached
        // only when the last change in the loop was a map fix.
        if (mapFixedSymbolic == 1) {
            FontUtils.attachSimpleFont(font, fontProgram, context);
        }

        // Runs after every full pass whether or not anything changed; rebuildFont does its own
        // checks.
        rebuildFont(fontProgram);
    }

    private void applyAdjustmentsWithContext(SimpleFont font, FontBase fontProgram, boolean symbolic,
                                             AdjustmentResolver fontFace, FontEmbedContext context) {
        GenericList<PdfNumber> correctedRefs = new GenericList<PdfNumber>();
        // 0: nothing changed, 1: the symbolic map was fixed last, 2: a width was corrected last
        int mapFixedSymbolic = 0;
        // Visits only the glyphs the entry uses, in the entry's order.
        for (GlyphEntry glyph : this.context.getEntry().getGlyphs()) {
            // The first code outside the font's range hands the whole job to
            // FontUtils.correctGlyphWidths and ends the pass, skipping the remaining glyphs and
            // the attach step; widths already rewritten stay.
            if (!FontMetrics.isCodeInRange(font, glyph.getCode())) {
                FontUtils.correctGlyphWidths(context, font, fontProgram, subject);
                return;
            }

            // The slot is the glyph code, passed through convertRadix with radix 10, minus
            // FirstChar.
            double width = ((WidthEntry) font.getWidths()
                .get_Item(CastHelper.convertRadix(glyph.getCode(), 10) - font.getFirstChar()))
                .getWidthObject().getValue();
            if (DictionaryHelper.isEqualWithin(width, 0.0, 0.1)) {
                continue;
            }

            PdfNumber fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry((char)glyph.getCode()),
                                                             PdfNumber.class);
            // A reference of -1 is replaced by glyph 0 rather than used as it stands.
            if (fontRef != null && fontRef.getValue() == -1L) {
                fontRef = new PdfNumber(0L);
            }

            if (fontRef == null || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                if (FontUtils.isSymbolicFlagSet((BaseFont) font)) {
                    continue;
                }

                // The fallback looks up the glyph's character, not a glyph name as the full pass
                // does.
                fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry(glyph.getChar()),
                                                       PdfNumber.class);
                if (fontRef != null && fontRef.getValue() == -1L) {
                    fontRef = new PdfNumber(0L);
                }

                if (fontRef == null || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                    continue;
                }
            }

            if (correctedRefs.containsItem(fontRef)) {
                continue;
            }

            correctedRefs.addItem(fontRef);
            if (symbolic && CastHelper.isInstanceOf(fontProgram, FontDescriptor2.class)) {
                // Same resolver contract as in the full pass: 0 skips, 1 records a map fix,
                // anything else goes on to the width check.
                switch (fontFace.resolveAdjustment(fontRef, width)) {
                    case 0:
                        continue;
                    case 1:
                        mapFixedSymbolic = 1;
                        continue;
                    default:
                        break;
                }
            }

            double glyphWidth = FontMetrics.getGlyphWidth(CastHelper.<FontDescriptor2>castTo(fontProgram,
                                                                                             FontDescriptor2.class),
                                                          fontRef);
            if (!DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)) {
                glyphWidth = FontMetrics.scaleWidth(glyphWidth, fontProgram);
            }
            if (!DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)
                && !FontMetrics.isWidthEqual(width, glyphWidth)) {
                if (this.context.getDocument().isFontEmbedding()) {
                    ((WidthEntry) font.getWidths()
                        .get_Item(CastHelper.convertRadix(glyph.getCode(), 10) - font.getFirstChar()))
                        .getWidthObject().setValue(glyphWidth);
                    mapFixedSymbolic = 2;
                }
            }
        }

        // This pass never calls rebuildFont, so out-of-range glyphs get no composite font from
        // here.
        if (mapFixedSymbolic == 1) {
            FontUtils.attachSimpleFont(font, fontProgram, this.context);
        }
    }

    private void rebuildFont(FontBase fontProgram) {
        // The font is cast again from the entry instead of being passed in.
        SimpleFont font = CastHelper.<SimpleFont>castTo(context.getEntry().getFont(), SimpleFont.class);
        GenericList<Character> includedUnmapedChars = new GenericList<Character>();
        for (GlyphEntry glyph : context.getEntry().getGlyphs()) {
            // Only glyphs whose codes fall outside the font's range take part in the rebuild.
            if (!FontMetrics.isCodeInRange(font, glyph.getCode())) {
                // A valid stored reference is used as is; otherwise one is resolved and written
                // back with setMetric.
                PdfNumber fontRef = CastHelper.<PdfNumber>castTo(glyph.getRef(), PdfNumber.class);
                if (fontRef == null || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                    if (glyph.getChar() != '\0') {
                        fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry(glyph.getChar()),
                                                               PdfNumber.class);
                    } else {
                        // With no character, the encoding is searched by the decimal text of the
                        // code, e.g. code 200 looks up "200".
                        fontRef = CastHelper.<PdfNumber>castTo(font.getEncoding().getGlyphByName(
                            CastHelper.toRadixString(Long.valueOf(glyph.getCode()), 10)), PdfNumber.class);
                    }

                    if (fontRef == null || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                        continue;
                    }
                    glyph.setMetric(fontRef);
                }

                // The reference's value is used as the glyph index for the width lookup.
                double glyphWidth = FontMetrics.getGlyphWidthByIndex(CastHelper.<FontDescriptor2>castTo(fontProgram,
                                                                                                        FontDescriptor2.class),
                                                                     (int) fontRef.getValue());

                // Glyphs with no known width are dropped.
                if (DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)) {
                    continue;
                }

                glyphWidth = FontMetrics.scaleWidth(glyphWidth, fontProgram);
                double fontDefaultWidth = FontMetrics.getDefaultWidth(font);
                // Glyphs whose scaled width is within 0.1 of the font's default width are left
                // out.
                if (!DictionaryHelper.isEqualWithin(glyphWidth, fontDefaultWidth, 0.1)) {
                    includedUnmapedChars.addItem((char) glyph.getCode());
                }
            }
        }

        // No composite font is built when no glyph qualified, when fonts are not being embedded,
        // or when the document version is too low.
        if (includedUnmapedChars.size() == 0) {
            return;
        }

        if (!context.getDocument().isFontEmbedding()) {
            return;
        }

        if (!needsRescale()) {
            return;
        }
        // Sorting puts the collected codes in ascending order before their widths are gathered.
        includedUnmapedChars.sort();

        // rebuild the embedded font as a composite font
        ResourceCache resourceCache = ObjectBridge.toResourceCache(
            context.getDocument().getCatalog().getPages().getPage(context.getEntry().getPageIndexes()[0].intValue())
                .getResources());
        // The resources come from the first page listed for the entry; the simple font is prepared
        // before the CID program is built from it.
        font.prepare();

        EmbeddedFontProgram newProgram = null;
        try {
            newProgram = new CidFontProgram(resourceCache, font, fontProgram);
        } catch (RuntimeException ex) {
            // On failure the entry keeps its simple font, and any widths the full pass already
            // rewrote remain.
            logger.log(Level.INFO, "Exception occur", ex);
            context.getReporter().report("Error", subject, font.getLocation(), context.getSourceRef(),
                                         StringUtils.format("Unable to correct glyph widths for font \"{0}\"",
                                                            new Object[]{font.getName()}), true);
            return;
        }

        CompositeFont newFont = new CompositeFont(newProgram);
        // When the embedding policy is disabled, its font name is set to the program's name.
        if (!context.getDocument().getCatalog().getInfo().getSettings().getFonts().getEmbedding().getPolicy()
            .isEnabled()) {
            context.getDocument().getCatalog().getInfo().getSettings().getFonts().getEmbedding().getPolicy()
                .setFontName(fontProgram.getName());
        }

        // Layout is finalized and the font marked embedded before any glyph widths are stored.
        newFont.finalizeLayout();
        newFont.setEmbedded(true);
        // Each collected code gets its width in the new program's glyph width table.
        for (GlyphWidth glyph : collectGlyphs(font, fontProgram, includedUnmapedChars)) {
            newProgram.getGlyphWidths().setGlyphWidth(glyph.getCode(), glyph.getWidth());
        }

        // The entry's composite font replaces the simple font for later use.
        context.getEntry().setCompositeFont(newFont);
    }

    private GenericList<GlyphWidth> collectGlyphs(SimpleFont font, FontBase fontProgram,
                                                  GenericList<Character> includedUnmapedChars) {
        GenericList<GlyphWidth> glyphs = new GenericList<GlyphWidth>();

        //mapped glyphs
        for (int code = font.getFirstChar(); code < font.getLastChar() + 1; ++code) {
            // Codes from FirstChar through LastChar that map to no glyph are skipped.
            PdfNumber fontRef = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry((char)code),
                                                             PdfNumber.class);
            if (fontRef == null || PdfNumber.isSameValue(fontRef, PdfNumber.getSentinel())) {
                continue;
            }
            // Reads the possibly corrected width from the Widths array, which extendWidthRange has
            // padded to cover this range.
            double width = ((WidthEntry) font.getWidths().get_Item(code - font.getFirstChar())).getWidthObject().getValue();
            // Stores code, width, reference and the reference's value as glyph index.
            glyphs.addItem(new GlyphWidth(code, width, fontRef, (int) fontRef.getValue()));
        }

        //unmapped glyphs
        for (char spaceChar : includedUnmapedChars) {
            // Out-of-range codes take their width from the font program, not from the Widths
            // array.
            PdfNumber space = CastHelper.<PdfNumber>castTo(fontProgram.getCharMap().getCharEntry(spaceChar),
                                                           PdfNumber.class);
            if (space != null && !PdfNumber.isSameValue(space, PdfNumber.getSentinel())) {
                double spaceWidth = FontMetrics.getFontGlyphWidth(fontProgram, space);
                // A width of -1 means unknown, and that code is dropped.
                if (DictionaryHelper.isEqualWithin(spaceWidth, -1.0, 0.1)) {
                    continue;
                }

                spaceWidth = FontMetrics.scaleWidth(spaceWidth, fontProgram);
                glyphs.addItem(new GlyphWidth(spaceChar, spaceWidth, space, (int) space.getValue()));
            }
        }

        return glyphs;
    }

    private void extendWidthRange(SimpleFont font, FontBase fontProgram) {
        // Arrays already covering FirstChar through LastChar, or longer, are left as they are.
        if (font.getWidths().size() == font.getLastChar() - font.getFirstChar() + 1) {
            return;
        } else if (font.getWidths().size() > font.getLastChar() - font.getFirstChar() + 1) {
            return;
        }

        // Appends only the missing tail, e.g. FirstChar 32, LastChar 126 and 90 widths add codes
        // 122 through 126, bringing the array to 95 entries.
        for (int code = font.getFirstChar() + font.getWidths().size(); code < font.getLastChar() + 1; ++code) {
            CharMetric entry = fontProgram.getCharMap().getCharEntry((char)code);
            // Codes with a null or zero character entry get width 0.
            if (FontUtils.isNullOrZero(entry)) {
                font.getWidths().addItem(PdfObjectFactory.createNumber(0.0));
                continue;
            }
            double glyphWidth = FontMetrics.getCharWidth(fontProgram, entry);

            double width = 0;
            // An unknown width of -1 is stored as 0; any other width is scaled to the font's units
            // first.
            if (DictionaryHelper.isEqualWithin(glyphWidth, -1.0, 0.1)) {
                width = 0;
            } else {
                width = FontMetrics.scaleWidth(glyphWidth, fontProgram);
            }

            font.getWidths().addItem(PdfObjectFactory.createNumber(width));
        }
    }

    private boolean needsRescale() {
        // Version 1.2 returns false and 1.3 returns true, so only versions above 1.2 allow the
        // composite rebuild.
        return context.getDocument().getCatalog().getInfo().getVersion() > 1.2;
    }
}
