/*
 * Resolves per-character metric values for composite, CID, simple and standard fonts, classifies
 * fonts by flags, encoding name and CID ordering, and builds replacement CID fonts for embedding.
 * Width lookups take a character code through the font's CMap and CID-to-GID map, and return a
 * zero PdfNumber whenever a step finds nothing. The char map is read only when a descriptor has a
 * font file or an encoding table exists. The embedding helpers share a FontEmbedContext: they use
 * the first code of its glyph collector to pick a page and resource cache, wrap a new
 * CidFontProgram in a CompositeFont, embed it, and then swap the collector's font dictionary for
 * the new one. correctGlyphWidths chains embedCidFont with getGlyphWidths, while the attach
 * helpers set flags, encoding and subset info on the same context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.c.a.pd.internal.core.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EncodedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontGlyph;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontKey;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.core.GlyphIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfElement;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfNull;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StandardFont;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.GlyphWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.GlyphWidthUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontSubsetInfo;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CidSystemInfoHolder;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.fonts.FontSubset;
import com.belvovio.metadata.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.render.FontEmbedContext;
import com.belvovio.metadata.internal.c.a.pd.internal.render.GlyphCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.render.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.subsetting.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CommonUtils;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static and the only state is the logger, which embedFont uses when loading a
 * font program fails.
 */
public class FontUtils {
    private static final Logger logger = LogFactory.getLogger(FontUtils.class.getName());

    /**
     * Three cases count as empty: a null metric, one equal to PdfNumber zero, and the PdfNull
     * singleton; anything else, such as a width of 500, yields false.
     */
    public static boolean isNullOrZero(CharMetric metric) {
        if (metric == null) {
            return true;
        }
        if (CharMetric.isSameValue(metric, PdfNumber.zero())) {
            return true;
        }

        if (CharMetric.isSameValue(metric, PdfNull.getInstance())) {
            return true;
        }

        return false;
    }

    /**
     * Runs the same tests as isNullOrZero but without the explicit null guard, so a null metric is
     * passed straight to CharMetric.isSameValue.
     */
    public static boolean isZero(CharMetric metric) {
        if (CharMetric.isSameValue(metric, PdfNumber.zero())) {
            return true;
        }

        if (CharMetric.isSameValue(metric, PdfNull.getInstance())) {
            return true;
        }

        return false;
    }

    /**
     * Resolution order: an embedded descriptor with a font file answers from its char map; an
     * embedded descriptor without a file maps the code through the CMap and CidToGid, but only if
     * the composite font has a CMap and is embedded; an encoded font base delegates to
     * lookupCharWidth; every other case returns zero.
     */
    public static CharMetric getCharWidth(CompositeFont compositeFont, char code) {
        FontDescriptor2 embeddedFontDescriptor = CastHelper.cast(compositeFont.getFontBase(), FontDescriptor2.class);
        if (embeddedFontDescriptor != null) {
            if (embeddedFontDescriptor.getInfo().getFontFile() != null) {
                return embeddedFontDescriptor.getCharMap().lookupMetric(code);
            }
            if (compositeFont.getCMap() != null && compositeFont.isEmbedded()) {
                // The CMap result is a CID, and when no CidToGid map exists the glyph id stays 0.
                // For example, CID 37 with no map yields PdfNumber(0), while a map sending 37 to
                // 12 yields PdfNumber(12).
                long metricIndex = compositeFont.getCMap().getCharCodeMap().lookupCode(code);

                int gid = 0;
                if (compositeFont.getProgramInfo().getCidToGid() != null) {
                    gid = compositeFont.getProgramInfo().getCidToGid().mapGid(CastHelper.toNumber(metricIndex, 10));
                }

                return new PdfNumber(gid);
            }
            // A descriptor with neither a font file nor an embedded CMap gives zero rather than
            // falling through to the encoded-font branch.
            return new PdfNumber(0L);
        }
        // Reached only when the font base is not a FontDescriptor2, so lookupCharWidth can recast
        // the same base to EncodedFont and find it non-null.
        EncodedFont euroincodedFont = CastHelper.cast(compositeFont.getFontBase(), EncodedFont.class);
        if (euroincodedFont != null) {
            return lookupCharWidth(compositeFont, code);
        }

        return new PdfNumber(0L);
    }

    /**
     * Mirrors getCharWidth but examines the supplied base instead of the composite font's own
     * base, while the CMap, embedding state and CidToGid still come from compositeFont; the
     * encoded branch passes the already cast base to getCharWidthFromEncoding.
     */
    public static CharMetric getCharWidthForFont(CompositeFont compositeFont, FontBase base, char code) {
        FontDescriptor2 baseEmbeddedFontDescriptor = CastHelper.cast(base, FontDescriptor2.class);
        if (baseEmbeddedFontDescriptor != null) {
            if (baseEmbeddedFontDescriptor.getInfo().getFontFile() != null) {
                return baseEmbeddedFontDescriptor.getCharMap().lookupMetric(code);
            }
            if (compositeFont.getCMap() != null && compositeFont.isEmbedded()) {
                long metricIndex = compositeFont.getCMap().getCharCodeMap().lookupCode(code);

                int gid = 0;
                if (compositeFont.getProgramInfo().getCidToGid() != null) {
                    // Here the CID is narrowed with a plain int cast, which keeps only the low 32
                    // bits of the long, whereas getCharWidth converts it through
                    // CastHelper.toNumber.
                    gid = compositeFont.getProgramInfo().getCidToGid().mapGid((int) metricIndex);
                }

                return new PdfNumber(gid);
            }
            return new PdfNumber(0L);
        }

        EncodedFont baseEncodedFont = CastHelper.cast(base, EncodedFont.class);
        if (baseEncodedFont != null) {
            return getCharWidthFromEncoding(compositeFont, baseEncodedFont, code);
        }

        return new PdfNumber(0L);
    }

    /**
     * A CID font answers only from an embedded descriptor that carries a font file; every other
     * case, including a base that is not a FontDescriptor2, yields PdfNumber(0).
     */
    public static CharMetric getCidCharWidth(CidFont cidFont, char code) {
        FontDescriptor2 embeddedFontDescriptor = CastHelper.cast(cidFont.getFontBase(), FontDescriptor2.class);
        if (embeddedFontDescriptor != null) {
            if (embeddedFontDescriptor.getInfo().getFontFile() != null) {
                return embeddedFontDescriptor.getCharMap().lookupMetric(code);
            }
        }
        return new PdfNumber(0L);
    }

    /**
     * Same as getCidCharWidth but checks the supplied base rather than the font's own base.
     */
    public static CharMetric getCidCharWidthForFont(CidFont cidFont, FontBase base, char code) {
        FontDescriptor2 baseEmbeddedFontDescriptor = CastHelper.cast(base, FontDescriptor2.class);
        if (baseEmbeddedFontDescriptor != null) {
            if (baseEmbeddedFontDescriptor.getInfo().getFontFile() != null) {
                return baseEmbeddedFontDescriptor.getCharMap().lookupMetric(code);
            }
        }

        return new PdfNumber(0L);
    }

    /**
     * A missing descriptor counts as non-symbolic; for example, flags 36 (32 + 4) give true and
     * flags 32 give false.
     */
    public static boolean isSymbolicFlagSet(BaseFont font) {
        if (font.getDescriptor() == null) {
            return false;
        }
        // flag value 4 marks a symbolic font
        return (font.getDescriptor().getFlags() & 4) != 0;
    }

    /**
     * Returns the PdfNull singleton rather than zero when the base is not a StandardFont, and both
     * isNullOrZero and isZero treat that result as empty.
     */
    public static CharMetric getStandardCharWidth(TrueTypeFont fontProgram, char code) {
        StandardFont fontMetrics = CastHelper.cast(fontProgram.getFontBase(), StandardFont.class);
        if (fontMetrics != null) {
            return fontMetrics.getCharMap().lookupMetric(code);
        } else {
            return PdfNull.getInstance();
        }
    }

    /**
     * Builds a new TTF descriptor from fontProgram with FontOptions(true) and copies its flags,
     * angle, ascent and descent into the new metrics. Ascent and italic angle are also written
     * into the descriptor dictionary, with the angle first passed through MathUtils.round.
     */
    public static FontDescriptor2 createFontCopy(BaseFont baseFont, FontBase fontProgram) {
        FontDescriptor2 newDescr = (FontDescriptor2) FontFactory.create(FontType.TTF, (PdfElement) fontProgram, new FontOptions(true));

        newDescr.getMetrics().setFlags(fontProgram.getMetrics().getFlags());
        newDescr.getMetrics().setAngle(fontProgram.getMetrics().getItalicAngle());
        newDescr.getMetrics().setAscent(fontProgram.getMetrics().getAscent());
        newDescr.getMetrics().setDescent(fontProgram.getMetrics().getDescent());
        newDescr.getMetrics().setStemV(fontProgram.getMetrics().getItalicAngle());
        FontFactory.setAscent(newDescr.getInfo().getDictionary(), CastHelper.toPdfNumber(fontProgram.getMetrics().getAscent(), 14));
        FontFactory.setItalicAngle(newDescr.getInfo().getDictionary(), CastHelper.toPdfNumber(MathUtils.round(fontProgram.getMetrics().getItalicAngle()), 14));

        // The font entry is keyed by the original font's key, the family and unique-id attributes
        // both reuse the new descriptor's font name, and the description comes from baseFont.
        FontFactory.setFontEntry((PdfElement) newDescr, FontEntry.forName(baseFont.getFontKey()));

        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.FontFamily, newDescr.getFontName());
        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.UniqueFontId, newDescr.getFontName());
        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.Description, baseFont.getDescription());

        return newDescr;
    }

    /**
     * Same copy steps as createFontCopy, with baseFont's own font base as the source instead of a
     * separately supplied program.
     */
    public static FontDescriptor2 copyFont(BaseFont baseFont) {
        FontDescriptor2 newDescr = (FontDescriptor2) FontFactory.create(FontType.TTF, (PdfElement) baseFont.getFontBase(), new FontOptions(true));

        newDescr.getMetrics().setFlags(baseFont.getFontBase().getMetrics().getFlags());
        newDescr.getMetrics().setAngle(baseFont.getFontBase().getMetrics().getItalicAngle());
        newDescr.getMetrics().setAscent(baseFont.getFontBase().getMetrics().getAscent());
        newDescr.getMetrics().setDescent(baseFont.getFontBase().getMetrics().getDescent());
        newDescr.getMetrics().setStemV(baseFont.getFontBase().getMetrics().getItalicAngle());
        FontFactory.setAscent(newDescr.getInfo().getDictionary(), CastHelper.toPdfNumber(baseFont.getFontBase().getMetrics().getAscent(), 14));
        FontFactory.setItalicAngle(newDescr.getInfo().getDictionary(), CastHelper.toPdfNumber(MathUtils.round(baseFont.getFontBase().getMetrics().getItalicAngle()), 14));
        FontFactory.setFontEntry((PdfElement) newDescr, FontEntry.forName(baseFont.getFontKey()));

        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.FontFamily, newDescr.getFontName());
        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.UniqueFontId, newDescr.getFontName());
        FontFactory.putAttribute(newDescr.getInfo().getAttributes(), FontKey.Description, baseFont.getDescription());

        return newDescr;
    }

    /**
     * The collector must hold at least one code, because the first one selects the page whose
     * resources supply the resource cache; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static void embedFont(FontEmbedContext context, FontDescriptor2 descriptor) {
        ResourceCache resourceCache = ObjectBridge.getResourceCache(context.getContext().getDocument().getPages().getPageAt(context.getCollector().getCodes()[0]).getResources());
        // A RuntimeException while loading the program is logged at INFO and handed to
        // CommonUtils.handleException; it is not reported through the context's error handler.
        try {
            descriptor.getInfo().getProgram().load();
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            CommonUtils.handleException(e);
        }

        FontProgram program;
        // If building the CidFontProgram fails, a 6.3.5 error naming the collector's current font
        // is reported and the method returns with the collector's font dictionary unchanged.
        try {
            program = new CidFontProgram(resourceCache, descriptor);
        } catch (RuntimeException e) {
            context.getErrorHandler().report("Error", "6.3.5", context.getCollector().getFontDict().getFontName(), context.getLocation(), StringUtils.format("Creation of new font, based on original \"{0}\" failed", new Object[]{context.getCollector().getFontDict().getFontKey()}), true);
            return;
        }

        CompositeFont fontDict = new CompositeFont(program);
        // The document's default font name is filled only when it is empty, so the first font
        // embedded through this path or through embedCidFont keeps that slot.
        if (!context.getContext().getDocument().getRoot().getOptions().getFontConfig().getDefaultFont().getName().hasValue()) {
            context.getContext().getDocument().getRoot().getOptions().getFontConfig().getDefaultFont().getName().setValue(program.getFontBase().getFontName());
        }

        // prepare runs before embedding, and finish and release run in that order only after embed
        // succeeds. A failure in any of these three steps reports the same 6.3.5 error and leaves
        // the collector untouched.
        fontDict.prepare();
        try {
            FontEmbedder.of(context.getContext().getEmbedder()).embed(fontDict, descriptor);
            ((FontEntry) program).finish();
            ((FontEntry) program).release();
        } catch (RuntimeException e) {
            context.getErrorHandler().report("Error", "6.3.5", context.getCollector().getFontDict().getFontName(), context.getLocation(), StringUtils.format("Creation of new font, based on original \"{0}\" failed", new Object[]{context.getCollector().getFontDict().getFontKey()}), true);
            return;
        }

        // Only a fully embedded font replaces the collector's font dictionary.
        context.getCollector().setFontDict(fontDict);
    }

    /**
     * Returns two values through single-element arrays whose slot 0 is written. compositeFont slot
     * 0 is cleared first, so a caller sees null if creating the program throws; failures are
     * wrapped in FontEmbeddingException instead of being reported.
     */
    public static void embedCidFont(FontEmbedContext context, FontBase baseFont, CompositeFont[] compositeFont, CidFontProgram[] cidFontProgram) {
        compositeFont[0] = null;
        ResourceCache resourceCache = ObjectBridge.getResourceCache(context.getContext().getDocument().getPages().getPageAt(context.getCollector().getCodes()[0]).getResources());
        // Captured before setFontDict replaces it, because its embedded flag decides whether the
        // new font gets embedded.
        BaseFont fontDict = context.getCollector().getFontDict();

        try {
            cidFontProgram[0] = new CidFontProgram(resourceCache, baseFont);
        } catch (RuntimeException e) {
            throw new FontEmbeddingException("Error create CIDFont", e);
        }

        compositeFont[0] = new CompositeFont(cidFontProgram[0]);
        // When the original font is not embedded, the composite wrapper is still created and
        // installed on the collector, but prepare, embed, finish and release are skipped.
        if (fontDict.isEmbedded()) {
            if (!context.getContext().getDocument().getRoot().getOptions().getFontConfig().getDefaultFont().getName().hasValue()) {
                context.getContext().getDocument().getRoot().getOptions().getFontConfig().getDefaultFont().getName().setValue(cidFontProgram[0].getFontBase().getFontName());
            }

            compositeFont[0].prepare();
            try {
                FontEmbedder.of(context.getContext().getEmbedder()).embed(compositeFont[0], baseFont);
                cidFontProgram[0].finish();
                cidFontProgram[0].release();
            } catch (RuntimeException e) {
                throw new FontEmbeddingException("Error with font embedding", e);
            }
        }
        context.getCollector().setFontDict(compositeFont[0]);
    }

    /**
     * Replaces the collector's font with a CID font built from glyphTable through embedCidFont,
     * then writes each collected glyph width into the new program's width table, keyed by CID.
     */
    public static void correctGlyphWidths(FontEmbedContext context, SimpleFont fontDict, FontBase glyphTable, String errorCode) {
        CompositeFont compositeFont = null;
        CidFontProgram cidFontProgram = null;

        try {
            // These single-element arrays, which start as null, receive embedCidFont's two
            // outputs.
            CompositeFont[] compositeFonts = {compositeFont};
            CidFontProgram[] cidFontPrograms = {cidFontProgram};
            FontUtils.embedCidFont(context, glyphTable, compositeFonts, cidFontPrograms);
            compositeFont = compositeFonts[0];
            cidFontProgram = cidFontPrograms[0];
        } catch (FontEmbeddingException ex) {
            context.getErrorHandler().report("Error", errorCode, fontDict.getFontName(), context.getLocation(), StringUtils.format("Unable to correct glyph widths for font \"{0}\"", new Object[]{fontDict.getFontKey()}), true);
            return;
        } catch (RuntimeException e) {
            context.getErrorHandler().report("Error", errorCode, fontDict.getFontName(), context.getLocation(), StringUtils.format("Unable to correct glyph widths for font \"{0}\"", new Object[]{fontDict.getFontKey()}), true);
            return;
        }

        // By this point embedCidFont has already replaced the collector's font dictionary.
        for (GlyphWidth item : getGlyphWidths(context.getCollector())) {
            cidFontProgram.getWidths().setWidth(item.getCid(), item.getWidth());
        }
    }

    /**
     * Walks the collector's glyphs in order and emits one GlyphWidth per glyph that has a usable
     * nonzero metric, using the collector's state base both for char map lookups and for width
     * conversion.
     */
    public static List<GlyphWidth> getGlyphWidths(GlyphCollector collector) {
        FontBase gt = collector.getState();
        List<GlyphWidth> result = new ArrayList<GlyphWidth>();
        for (GlyphEntry current : collector.getGlyphs()) {
            // A missing metric is looked up from the char map with the code narrowed to char. The
            // glyph is skipped if the result is not a PdfNumber or equals zero; otherwise the
            // value is stored back on the entry, which changes the glyph list as a side effect.
            if (current.getMetric() == null) {
                CharMetric width = CastHelper.cast(gt.getCharMap().lookupMetric((char) (int) current.getCode()), PdfNumber.class);
                if (width == null || CharMetric.isSameValue(width, PdfNumber.zero())) {
                    continue;
                }
                current.setMetric(width);
            }

            double widthValue = GlyphWidthUtils.getWidth(gt, current.getMetric());
            // Glyphs whose converted width passes CommonUtils.isWithin with bounds -1.0 and 0.1
            // produce no entry.
            if (CommonUtils.isWithin(widthValue, -1.0, 0.1)) {
                continue;
            }

            double width = GlyphWidthUtils.adjustWidth(widthValue, gt);
            // The code serves as the CID and the metric's numeric value as the last field. The
            // cast requires the entry's metric to be a PdfNumber, so a preset metric of another
            // type throws ClassCastException.
            result.add(new GlyphWidth((int) current.getCode(), width, current.getMetric(), (int) ((PdfNumber) current.getMetric()).getValue()));
        }
        return result;
    }

    /**
     * Maps the character through the CMap to a char code and then through the CID map to a glyph
     * id, returning zero when either step gives 0.
     */
    private static CharMetric lookupCharWidth(CompositeFont fontDict, char code) {
        long charCode = fontDict.getCMap().getCharCodeMap().lookupCode(code);
        //If char code is unknown then return 0 width
        if (CastHelper.toLong(charCode, 10) == 0L) {
            return new PdfNumber(0L);
        }

        int gid = fontDict.getCidMap().getCharToGid().lookupGid(charCode);
        //If glyph index is unknown then return 0 width
        if (gid == 0) {
            return new PdfNumber(0L);
        }

        CharMetric charWidth;
        // This cast is non-null when called from getCharWidth, which already checked that the same
        // base is an EncodedFont.
        EncodedFont baseEncodedFont = CastHelper.cast(fontDict.getFontBase(), EncodedFont.class);
        if (baseEncodedFont.hasEncodingTable()) {
            // The glyph id is narrowed to char, so only its low 16 bits select the char map entry;
            // for example, gid 65537 looks up entry 1.
            charWidth = baseEncodedFont.getCharMap().lookupMetric((char) (gid));
        } else {
            // if there is no encoding table then width is determined directly by glyph index
            charWidth = new PdfNumber(gid);
        }

        return charWidth;
    }

    /**
     * Follows the same pipeline as lookupCharWidth but takes an already cast encoded base, which
     * may differ from the composite font's own base.
     */
    private static CharMetric getCharWidthFromEncoding(CompositeFont compositeFont, EncodedFont encodedFont, char code) {
        // The zero test below masks to the low 32 bits, so, for example, a returned 0x100000000 is
        // treated as unknown and gives zero.
        long charCode = compositeFont.getCMap().getCharCodeMap().lookupCode(code);

        // If char code is unknown then return 0 width
        if ((charCode & 0xffffffffL) == 0L) {
            return new PdfNumber(0L);
        }

        int gid = compositeFont.getCidMap().getCharToGid().lookupGid(charCode);

        // If glyph index is unknown then return 0 width
        if (gid == 0) {
            return new PdfNumber(0L);
        }

        CharMetric charWidth;
        if (encodedFont.hasEncodingTable()) {
            // As in lookupCharWidth, the glyph id keeps only its low 16 bits when cast to char.
            charWidth = encodedFont.getCharMap().lookupMetric((char) gid);
        } else {
            // if there is no encoding table then width is determined directly by glyph index
            charWidth = new PdfNumber(gid);
        }

        return charWidth;
    }

    /**
     * Retrieves CompositeFont object from provided font
     **/
    public static CompositeFont getCachedFont(BaseFont originalFont) {
        // Returns the font itself when it is a CompositeFont, otherwise the composite owned by a
        // CidFontProgram, and null for any other type.
        CompositeFont fontDictionary = CastHelper.cast(originalFont, CompositeFont.class);
        // if conversion failed it may be cid font program
        if (fontDictionary == null && CastHelper.isInstance(originalFont, CidFontProgram.class)) {
            fontDictionary = (CompositeFont) ((CidFontProgram) originalFont).getCompositeFont();
        }

        return fontDictionary;
    }

    /**
     * Only name-valued encodings can match: a missing encoding or any non-name encoding object
     * returns false, and a name matches only if it is WinAnsiEncoding, MacRomanEncoding or
     * MacExpertEncoding.
     */
    public static boolean isStandardEncoding(SimpleFont fontDictionary) {
        if (fontDictionary.getEncoding() == null) {
            return false;
        }

        if (!fontDictionary.getEncoding().isName()) {
            return false;
        }

        return StringUtils.equalsText(fontDictionary.getEncoding().toString(), "WinAnsiEncoding") || StringUtils.equalsText(fontDictionary.getEncoding().toString(), "MacRomanEncoding") || StringUtils.equalsText(fontDictionary.getEncoding().toString(), "MacExpertEncoding");
    }

    /**
     * True only when the CID system info has both a registry and an ordering, the registry equals
     * Adobe, and the ordering is GB1, CNS1, Japan1 or Korea1; for example, Adobe with ordering
     * Identity returns false.
     */
    public static boolean isCjkFont(CompositeFont fontDictionary) {
        CidSystemInfoHolder systemInfoHolder = fontDictionary.getProgramInfo().getCidSystemInfo();
        if (systemInfoHolder != null && systemInfoHolder.getRegistry() != null && systemInfoHolder.getOrdering() != null) {
            if (!StringUtils.equalsText(systemInfoHolder.getRegistry().getValue(), "Adobe")) {
                return false;
            }

            String ordering = systemInfoHolder.getOrdering().getValue();
            if ((StringUtils.equalsText(ordering, "GB1") || StringUtils.equalsText(ordering, "CNS1")) || StringUtils.equalsText(ordering, "Japan1") || StringUtils.equalsText(ordering, "Korea1")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares font name with provided logical name
     **/
    public static boolean isNameEqual(FontNameInfo nameInfo, String logicalName) {
        // A null name info or a null logical name gives false rather than throwing.
        return nameInfo != null && logicalName != null && StringUtils.equalsText(nameInfo.getBaseName(), logicalName);
    }

    /**
     * Compares font name with provided logical name
     **/
    public static boolean matchesAltName(FontNameInfo nameInfo, String logicalName) {
        // Uses the same null handling as isNameEqual, but compares the alternate name instead of
        // the base name.
        return nameInfo != null && logicalName != null && StringUtils.equalsText(nameInfo.getAltName(), logicalName);
    }

    /**
     * True only for a CidFont whose descriptor type is neither TTF nor OTF. For any other font the
     * descriptor is never read, so it may be null there.
     */
    public static boolean needsType1Conversion(BaseFont fontDictionary, FontDescriptor descriptor) {
        if (CastHelper.isInstance(fontDictionary, CidFont.class)) {
            if (descriptor.getType() == FontType.TTF || descriptor.getType() == FontType.OTF) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Steps run in a fixed order. Subset info is created from the original font and base, font
     * flags and collector settings are switched on, the encoding is applied using the program the
     * collector loads, and only then is the subset info attached.
     */
    public static void attachSimpleFont(SimpleFont fontDict, FontBase fontBase, FontEmbedContext context) {
        FontSubsetInfo subsetInfo = context.getContext().getSubsetInfoFactory().createSubsetInfo((BaseFont) fontDict, fontBase);
        if (!context.getContext().getFontFlags().isEnabled()) {
            context.getContext().getFontFlags().setEnabled(true);
        }
        context.getCollector().getSettings().setEnabled(true);
        context.getContext().getEncodingApplier().apply(fontDict, fontBase, context.getCollector().loadFontProgram(), context.getCollector());
        context.getCollector().setSubsetInfo(subsetInfo);
    }

    /**
     * Runs the same sequence as attachSimpleFont for a CID program, with an extra final step that
     * makes fontBase the collector's font.
     */
    public static void attachCidFont(CidFontProgram fontProgram, FontBase fontBase, FontEmbedContext context) {
        FontSubsetInfo subsetInfo = context.getContext().getSubsetInfoFactory().createSubsetInfo((BaseFont) fontProgram, fontBase);
        if (!context.getContext().getFontFlags().isEnabled()) {
            context.getContext().getFontFlags().setEnabled(true);
        }
        context.getCollector().getSettings().setEnabled(true);
        context.getContext().getEncodingApplier().apply(fontProgram, fontBase, context.getCollector().loadFontProgram(), context.getCollector());
        context.getCollector().setSubsetInfo(subsetInfo);
        context.getCollector().setFont(fontBase);
    }


    // Helper method to get the subset font from a cidFont
    public static FontSubset getSubsetFont(CidFont cidFont, boolean isReduced) {
        // Each guard returns null, so a base that is not a FontDescriptor2, or a descriptor
        // lacking info, widths array, encoding info, program or attributes, yields no subset. Only
        // a complete descriptor reaches PdfObjectFactory.
        FontDescriptor2 descriptor = CastHelper.cast(cidFont.getFontBase(), FontDescriptor2.class);
        if (descriptor == null) {
            return null;
        }
        if (descriptor.getInfo() == null) {
            return null;
        }

        if (descriptor.getInfo().getWidthsArray() == null) {
            return null;
        }
        if (descriptor.getInfo().getEncodingInfo() == null) {
            return null;
        }
        if (descriptor.getInfo().getProgram() == null) {
            return null;
        }
        if (descriptor.getInfo().getAttributes() == null) {
            return null;
        }

        return PdfObjectFactory.createSubsetFont(descriptor, cidFont, isReduced);
    }

    // Helper method to get the subset font from a baseFont
    public static FontSubset getSubsetFontFromBase(BaseFont baseFont, FontBase subsetFont, boolean isReduced) {
        // Checks the supplied subsetFont rather than baseFont's own base, using the same guards as
        // getSubsetFont, and then pairs it with baseFont.
        FontDescriptor2 descriptor = CastHelper.cast(subsetFont, FontDescriptor2.class);
        if (descriptor == null) {
            return null;
        }
        if (descriptor.getInfo() == null) {
            return null;
        }

        if (descriptor.getInfo().getWidthsArray() == null) {
            return null;
        }
        if (descriptor.getInfo().getEncodingInfo() == null) {
            return null;
        }
        if (descriptor.getInfo().getProgram() == null) {
            return null;
        }
        if (descriptor.getInfo().getAttributes() == null) {
            return null;
        }

        return PdfObjectFactory.createSubsetFont(descriptor, baseFont, isReduced);
    }

    /**
     * Copies each new glyph's flag onto the matching glyph code in subFont's char map. Codes
     * already in substitutedGlyphs and entries whose flag is the null character are skipped.
     */
    public static void applyGlyphEncoding(FontBase font, FontDescriptor2 subFont, GlyphEntry[] newGlyphs, FontNameMap<Long, GlyphEntry> substitutedGlyphs) {
        for (GlyphEntry current : newGlyphs) {
            if (substitutedGlyphs.containsKey(current.getCode())) {
                continue;
            }

            if (current.getFlag() == '\0') {
                continue;
            }

            // A missing metric is filled from font's char map and stored on the entry before the
            // glyph table lookup, and entries with no matching glyph are skipped.
            if (current.getMetric() == null) {
                current.setMetric(font.getCharMap().lookupMetric(current.getCode()));
            }
            FontGlyph glyphItem = font.getGlyphTable().getGlyph(current.getMetric());
            if (glyphItem == null) {
                continue;
            }

            int glyph = GlyphIndexer.getGlyphCode(subFont, glyphItem);
            // Only the low 16 bits of the glyph code are used, so, for example, 0x10041 sets the
            // flags on 0x41.
            subFont.getCharMap().setGlyphFlags(glyph & 0xffff, current.getFlag());
        }
    }
}
