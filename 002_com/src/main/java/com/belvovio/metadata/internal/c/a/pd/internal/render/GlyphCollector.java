/*
 * Gathers the distinct character codes that one font uses in a content stream's text-showing
 * operators and turns each first-seen code into a GlyphEntry carrying its CID and Unicode value.
 * setContext scans the operators and hands each string to processText. processText builds a single
 * CharCodeProcessor, and collectText decodes the string through a single-byte or CMap encoding
 * into that processor. Depending on font type and PDF/A target, the processor records TrueType
 * encoding metrics, a CID set or CID widths, then passes each glyph to processGlyph for char
 * mapping and reporting. writeToUnicode, writeWidths and applyTo later write those results back,
 * gated by the font settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.external.engine.pd.Page;
import com.belvovio.metadata.internal.external.engine.pd.SeriesCollection2;
import com.belvovio.metadata.internal.external.engine.pd.internal.charcodes.CharCodeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.external.engine.pd.internal.encodings.CMapEncoding;
import com.belvovio.metadata.internal.external.engine.pd.internal.encodings.CharSubstitutions;
import com.belvovio.metadata.internal.external.engine.pd.internal.encodings.SingleByteEncoding;
import com.belvovio.metadata.internal.external.engine.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.external.engine.pd.internal.fonts.CidSet;
import com.belvovio.metadata.internal.external.engine.pd.internal.fonts.CidWidths;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.DeferredFont;
import com.belvovio.metadata.internal.external.engine.pd.internal.fonts.FontDataObject;
import com.belvovio.metadata.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.external.engine.pd.internal.fonts.TrueTypeMetrics;
import com.belvovio.metadata.internal.external.engine.pd.internal.metrics.CharMetric;
import com.belvovio.metadata.internal.external.engine.pd.internal.metrics.FontBase;
import com.belvovio.metadata.internal.external.engine.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.external.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.external.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.external.engine.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.external.engine.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.external.engine.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.external.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.external.engine.pd.internal.operators.TextOperator;
import com.belvovio.metadata.internal.external.engine.pd.internal.ops.CastHelper;
import com.belvovio.metadata.internal.external.engine.pd.internal.options.FontOptions;
import com.belvovio.metadata.internal.external.engine.pd.internal.options.FontOptionsFactory;
import com.belvovio.metadata.internal.external.engine.pd.internal.options.GlyphFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ConversionState;
import com.belvovio.metadata.internal.external.engine.pd.internal.subset.FontProgramLoader;
import com.belvovio.metadata.internal.external.engine.pd.internal.text.TextLine;

import java.util.Iterator;

public class GlyphCollector {
    /**
     * Font whose codes are collected; the constructor and setSource also copy its state into the
     * state field.
     */
    protected BaseFont source;
    protected BaseFont fontResource;
    protected GenericList<Integer> codes = new GenericList<>();
    // One entry per char code; 1 marks a code that was already collected
    protected byte[] charFlags = new byte[65536];
    /**
     * Highest char code seen on the flag-table paths; duplicates and codes beyond the table never
     * raise it.
     */
    protected int maxCode = 0;
    /**
     * Glyphs in first-seen order; getText and getTextRun build their strings in this order.
     */
    protected GenericList<GlyphEntry> glyphs = new GenericList<>();
    /**
     * Filled on the first getText call and returned unchanged afterwards.
     */
    protected String cachedText = null;
    protected FontNameInfo cachedTextRun = null;
    /**
     * Created by the first recordEncoding call and null until then, which is what hasEncoding
     * tests.
     */
    protected TrueTypeMetrics encoding = null;
    /**
     * Created by the first recordDifference call; hasDifferences reports whether any CID was
     * recorded.
     */
    protected CidSet differences = null;
    /**
     * Created and initialized by the first recordWidth call; getWidths needs it non-null.
     */
    protected CidWidths widths = null;
    protected CharCodeProcessor processor = null;
    protected CompositeFont fontDict = null;
    protected ConversionContext conversionContext;
    /**
     * Set once by initCharMap and never cleared, so charMap is non-null whenever this is true.
     */
    protected boolean charMapBuilt = false;
    protected boolean needsFallback = false;
    /**
     * Maps a Unicode char to the first glyph accepted for it; only the first glyph per key is
     * stored.
     */
    protected GenericDictionary<Character, GlyphEntry> charMap;
    protected short flagBits = (short) 0;
    protected FontSubsetInfo fontProgram = null;
    /**
     * Passed to FontProgramLoader inside a one-element array so the loader can hand back an
     * updated index.
     */
    protected byte fontIndex;
    /**
     * These switches decide which of the font file, CID set and widths outputs are written, and
     * whether clearCache may drop the font references.
     */
    protected FontOptions settings = FontOptionsFactory.create();
    protected FontBase state;

    public BaseFont getFontDict() {
        return this.source;
    }

    public final BaseFont getSourceRef() {
        return this.source;
    }

    public final BaseFont getFontResource() {
        return this.fontResource;
    }

    public final void setFontResource(BaseFont value) {
        this.fontResource = value;
    }

    public final Integer[] getCodes() {
        return this.codes.toArray(new Integer[0]);
    }

    public GlyphEntry[] getGlyphs() {
        return this.glyphs.toArray(new GlyphEntry[0]);
    }

    public TrueTypeMetrics getEncoding() {
        return this.encoding;
    }

    public CidSet getDifferences() {
        return this.differences;
    }

    public CompositeFont getFontDict2() {
        return this.fontDict;
    }

    public void setFontDict(CompositeFont value) {
        this.fontDict = value;
    }

    public boolean hasEncoding() {
        return this.encoding != null;
    }

    public boolean hasDifferences() {
        return this.differences != null;
    }

    public boolean hasWidths() {
        return this.widths != null;
    }

    public boolean isCharMapBuilt() {
        return this.charMapBuilt;
    }

    public GenericDictionary<Character, GlyphEntry> getCharMap() {
        return this.charMap;
    }

    public boolean isNeedsFallback() {
        return this.needsFallback;
    }

    protected final short getFlagBits() {
        return this.flagBits;
    }

    /**
     * Sorts and merges the collected widths in place before returning them. widths stays null
     * until a CID width is recorded, so check hasWidths first.
     */
    public CidWidths getWidths() {
        this.widths.sort();
        this.widths.merge();
        return this.widths;
    }

    /**
     * Joins the Unicode value of each glyph in collection order. For example, glyphs for codes 72
     * and 105 that map to 'H' and 'i' give "Hi".
     */
    public String getText() {
        if (this.cachedText == null) {
            TextLine result = new TextLine();
            Iterator it = this.glyphs.iterator();
            while (it.hasNext()) {
                result.append(((GlyphEntry) it.next()).getUnicode());
            }
            this.cachedText = result.toString();
        }
        return this.cachedText;
    }

    /**
     * Rebuilds the raw string from each glyph's char code cast to a char, then wraps it as a
     * string object bound to the source font. The source font's encoding is copied onto it so the
     * codes read back correctly. The result is cached after the first call.
     */
    public FontNameInfo getTextRun() {
        if (this.cachedTextRun == null) {
            TextLine result = new TextLine();
            Iterator it = this.glyphs.iterator();
            while (it.hasNext()) {
                result.append((char) ((int) ((GlyphEntry) it.next()).getCharCode()));
            }
            this.cachedTextRun = PdfObjectFactory.createString(result.toString(), this.source, false);
            this.cachedTextRun.setEncoding(this.source.getEncoding());
        }
        return this.cachedTextRun;
    }

    public final FontSubsetInfo getFontProgram() {
        return this.fontProgram;
    }

    public final void setFontProgram(FontSubsetInfo value) {
        this.fontProgram = value;
    }

    /**
     * Loads the font program only once. The one-element array carries fontIndex in and out of the
     * loader.
     */
    public final FontSubsetInfo loadFontProgram() {
        if (this.fontProgram == null) {
            byte[] indexBox = new byte[]{this.fontIndex};
            this.fontProgram = FontProgramLoader.load(getFontDict(), indexBox);
            this.fontIndex = indexBox[0];
        }
        return this.fontProgram;
    }

    public final byte getFontIndex() {
        return this.fontIndex;
    }

    public final FontOptions getSettings() {
        return this.settings;
    }

    public final FontBase getState() {
        return this.state;
    }

    public final void setState(FontBase value) {
        this.state = value;
    }

    /**
     * Seeds codes with initialCode and reads the state from source, so source must not be null.
     * init runs last.
     */
    public GlyphCollector(BaseFont source, ConversionContext context, int initialCode) {
        this.source = source;
        this.state = source.getState();
        this.conversionContext = context;
        this.codes.addItem(Integer.valueOf(initialCode));
        init();
    }

    /**
     * Entry point for collection: every text operator of the stream is scanned against the given
     * page resources.
     */
    public final void setContext(FontOperator stream, Page resources) {
        collectFromPage(stream, resources);
    }

    /**
     * Drops per-run collection data. The font references are released only when none of the three
     * outputs is enabled, because writeToUnicode, writeWidths and applyTo still read source,
     * fontDict and fontProgram.
     */
    public void clearCache() {
        if (!this.settings.isFontFileEnabled() && !this.settings.isCidSetEnabled() && !this.settings.isWidthsEnabled()) {
            releaseResources();
        }
        this.fontResource = null;
        this.glyphs.clear();
        this.processor = null;
        this.charFlags = null;
    }

    public void releaseResources() {
        this.fontProgram = null;
        this.state = null;
        this.source = null;
        this.fontDict = null;
    }

    /**
     * Registers fontProgram with the conversion state only when font file output is enabled and no
     * fontDict was set. For a composite source, the descendant font is the entry it is registered
     * under.
     */
    public final void applyTo(ConversionState conversionState) {
        if (getSettings().isFontFileEnabled()) {
            if (this.fontDict == null) {
                FontEntry entry;
                if (CastHelper.isInstance(this.source, CompositeFont.class)) {
                    entry = CastHelper.asType(CastHelper.asType(this.source, CompositeFont.class).getDescendantFont(), FontEntry.class);
                } else {
                    entry = CastHelper.asType(this.source, FontEntry.class);
                }
                conversionState.addFontProgram(entry, this.fontProgram);
            }
        }
    }

    /**
     * With CID-set output enabled, turns the collected CIDs into a stream, stores its reference in
     * the font object's dictionary and attaches a CidSet built from that stream. Requires recorded
     * differences and a composite source whose descendant is a CID font program.
     */
    public final void writeToUnicode() {
        if (getSettings().isCidSetEnabled()) {
            FontSubsetInfo fontProg = getDifferences().toStream();
            ((FontDataObject) getFontDict().getFontObject()).getDictionary().put("", fontProg.getObjectReference());
            getFontDict().getFontObject().attach(new CidSet(CastHelper.asType(CastHelper.asType(getFontDict(), CompositeFont.class).getDescendantFont(), CidFontProgram.class), fontProg));
        }
    }

    /**
     * With widths output enabled, makes sure the descendant CID font has a widths array, then
     * replaces its widths with the sorted and merged collection.
     */
    public final void writeWidths() {
        if (getSettings().isWidthsEnabled()) {
            CidFontProgram font = CastHelper.asType(CastHelper.asType(getFontDict(), CompositeFont.class).getDescendantFont(), CidFontProgram.class);
            if (font.getWidthsArray() == null) {
                font.createWidthsArray();
            }
            font.setWidths(getWidths());
        }
    }

    /**
     * Switches the font and refreshes state from it; value must not be null.
     */
    public void setSource(BaseFont value) {
        this.source = value;
        this.state = value.getState();
        if (this.fontProgram != null) {
            loadFontProgram();
        }
    }

    /**
     * Only string operands matter. For array operands each string element is processed and other
     * elements, such as numbers, are skipped.
     */
    private void collectFromPage(FontOperator stream, Page resources) {
        Iterator it = stream.getContents().getOperators().toList().iterator();
        while (it.hasNext()) {
            PdfDictionary operand = ((TextOperator) it.next()).getOperand();
            if (operand.isArray()) {
                for (PdfDictionary element : operand.getElements()) {
                    if (element.isString()) {
                        processText(element.asString(), stream, resources);
                    }
                }
            } else if (operand.isString()) {
                processText(operand.asString(), stream, resources);
            }
        }
    }

    /**
     * The processor is built on the first string and reused afterwards. Its three flags therefore
     * reflect the source font and output format at that moment.
     */
    protected void processText(FontNameInfo text, FontOperator context, Page resources) {
        if (this.processor == null) {
            boolean isTrueTypeEmbedded = false;
            boolean isPdfACompositeEmbedded = false;
            boolean isCidType2 = false;
            // The two embedding flags are only evaluated for fonts that are neither DeferredFont
            // nor CidFont.
            if (!CastHelper.isInstance(this.source, DeferredFont.class) && !CastHelper.isInstance(this.source, CidFont.class)) {
                CidFontProgram cidFontProgramSource;
                CompositeFont compositeFontSource = CastHelper.asType(this.source, CompositeFont.class);
                // A CID font program source is resolved to its parent composite font, so both
                // kinds are checked the same way below.
                if (compositeFontSource == null) {
                    cidFontProgramSource = CastHelper.asType(this.source, CidFontProgram.class);
                } else {
                    cidFontProgramSource = null;
                }
                if (cidFontProgramSource != null) {
                    compositeFontSource = (CompositeFont) cidFontProgramSource.getParentFont();
                }
                if (!(this.source == null || compositeFontSource == null)) {
                    // Requires a subset descendant or subset composite, a PDF/A-1b or PDF/A-1a
                    // target, and a descendant font object.
                    if ((compositeFontSource.getDescendantFont().isSubset() || compositeFontSource.isSubset())) {
                        if ((this.conversionContext.getOptions().getFormat() == SeriesCollection2.PDF_A_1B || this.conversionContext.getOptions().getFormat() == SeriesCollection2.PDF_A_1A) && compositeFontSource.getDescendantFont().getFontObject() != null) {
                            isPdfACompositeEmbedded = true;
                        }
                    }
                }
                TrueTypeFont trueTypeFontSource = CastHelper.asType(this.source, TrueTypeFont.class);
                // True only for a subset TrueType font that has a font object and targets PDF/A-1b
                // or PDF/A-1a.
                if (!(trueTypeFontSource == null || !trueTypeFontSource.isSubset() || trueTypeFontSource.getFontObject() == null || (this.conversionContext.getOptions().getFormat() != SeriesCollection2.PDF_A_1B && this.conversionContext.getOptions().getFormat() != SeriesCollection2.PDF_A_1A))) {
                    isTrueTypeEmbedded = true;
                }
            }
            // Unlike the other flags, this one ignores the output format: any composite source
            // whose descendant has a font object of subtype CIDFontType2 gets width recording.
            CompositeFont compositeFontSource2 = CastHelper.asType(this.source, CompositeFont.class);
            if (!(compositeFontSource2 == null || compositeFontSource2.getDescendantFont().getFontObject() == null || !"CIDFontType2".equals(compositeFontSource2.getDescendantFont().getSubtype().getName()))) {
                isCidType2 = true;
            }
            this.processor = new CharCodeProcessor(this, isTrueTypeEmbedded, isPdfACompositeEmbedded, isCidType2);
        }
        collectText(text, context, resources);
    }

    /**
     * The processor receives the current operator and page first, so any glyph it reports is tied
     * to where it was shown.
     */
    protected void collectText(FontNameInfo text, FontOperator context, Page resources) {
        this.processor.setContext(context, resources);
        // Single byte encodings map every char of the string to one code
        if (CastHelper.isInstance(this.source.getEncoding(), SingleByteEncoding.class)) {
            // Counts each character's position in the string; "AB" yields code 65 at index 0 and
            // code 66 at index 1.
            long index = 0;
            for (int i = 0; i < text.getValue().length(); i++) {
                this.processor.processCharCode((long) text.getValue().charAt(i), index);
                index++;
            }
            return;
        }
        // Encodings that are neither single-byte nor CMap yield no codes, and the string is
        // ignored.
        CMapEncoding encoding = CastHelper.asType(this.source.getEncoding(), CMapEncoding.class);
        if (encoding != null) {
            AppearanceStream stringObject = CastHelper.asType(text, AppearanceStream.class);
            // Hex strings are decoded from their hex digits, while literal strings are decoded
            // from their value. Both paths feed the same processor callback.
            if (text.isHexString()) {
                encoding.getCharCodeReader().readHex(StringUtils.trimEnd(StringUtils.trimStart(stringObject.getHexValue(), new char[0]), new char[0]), new CharCodeReader.CharCodeCallback() {
                    // Combines the processor's identity hash with fixed text, so callbacks bound
                    // to the same processor give equal keys.
                    public String getKey() {
                        return System.identityHashCode(GlyphCollector.this.processor) + "Aspose.Pdf.Engine.IO.ConvertStrategies.ConversionFontData.CharCodeProcessor.ProcessCharCodeDelegate(uint,uint)";
                    }

                    @Override
                    public void invoke(long charCode, long index) {
                        GlyphCollector.this.processor.processCharCode(charCode, index);
                    }
                });
            } else {
                encoding.getCharCodeReader().read(stringObject.getValue(), new CharCodeReader.CharCodeCallback() {
                    public String getKey() {
                        return System.identityHashCode(GlyphCollector.this.processor) + "Aspose.Pdf.Engine.IO.ConvertStrategies.ConversionFontData.CharCodeProcessor.ProcessCharCodeDelegate(uint,uint)";
                    }

                    @Override
                    public void invoke(long charCode, long index) {
                        GlyphCollector.this.processor.processCharCode(charCode, index);
                    }
                });
            }
        }
    }

    /**
     * Mode 0 turns char mapping off entirely. An accepted Unicode goes on to mapping and
     * reporting. A rejected one only sets needsFallback, and only when mode 2 is active and its
     * substitute from CharSubstitutions is itself accepted.
     */
    protected void processGlyph(GlyphEntry glyph, FontOperator context, Page resources, int fullIndex) {
        if (this.conversionContext.getOptions().getCharMappingMode().getValue() == 0) {
            return;
        }
        char unicode = glyph.getUnicode();
        if (GlyphFilter.accepts(unicode)) {
            processGlyphWithIndex(glyph, context, fullIndex, resources);
        } else if (CharSubstitutions.getMap().containsKey(Character.valueOf(unicode)) && this.conversionContext.getOptions().getCharMappingMode().getValue() == 2 && GlyphFilter.accepts(((Character) CharSubstitutions.getMap().get_Item(Character.valueOf(unicode))).charValue())) {
            this.needsFallback = true;
        }
    }

    /**
     * Looks up the metric for the glyph's char code in the TrueType font's encoding, adds it to
     * the collected encoding and stores it on the glyph.
     */
    protected void recordEncoding(GlyphEntry glyph, TrueTypeFont fontDict) {
        if (this.encoding == null) {
            this.encoding = new TrueTypeMetrics(fontDict);
        }
        CharMetric charMetric = fontDict.getEncoding().getMetric(CastHelper.toInt(Long.valueOf(glyph.getCharCode()), 10));
        this.encoding.add(charMetric);
        glyph.setMetric(charMetric);
    }

    /**
     * Adds the glyph's CID to the set. The set is built on first use from the composite font's
     * descendant program.
     */
    protected void recordDifference(GlyphEntry glyph, CompositeFont fontDict) {
        if (this.differences == null) {
            this.differences = new CidSet((CidFontProgram) fontDict.getDescendantFont());
        }
        this.differences.add(CastHelper.toInt(Long.valueOf(glyph.getCid()), 10));
    }

    /**
     * Each CID gets its width, taken from the metric of its char code, only on first sight. Only
     * that first glyph receives the metric.
     */
    protected void recordWidth(GlyphEntry glyph, CompositeFont fontDict) {
        if (this.widths == null) {
            this.widths = new CidWidths((CidFontProgram) fontDict.getDescendantFont());
            this.widths.initialize();
        }
        if (!this.widths.contains(CastHelper.toInt(Long.valueOf(glyph.getCid()), 10))) {
            CharMetric charMetric = fontDict.getEncoding().getMetric(CastHelper.toInt(Long.valueOf(glyph.getCharCode()), 10));
            this.widths.add(CastHelper.toInt(Long.valueOf(glyph.getCid()), 10), charMetric);
            glyph.setMetric(charMetric);
        }
    }

    /**
     * True only after processCharCode has flagged the code. c indexes the 65536-entry flag table,
     * and clearCache nulls that table.
     */
    public boolean isCharPresent(char c) {
        return (this.charFlags[c] & 0xff) == 1;
    }

    /**
     * Keeps codes unique using a linear membership check.
     */
    public final void addCode(int code) {
        if (!this.codes.containsItem(Integer.valueOf(code))) {
            this.codes.addItem(Integer.valueOf(code));
        }
    }

    /**
     * Called as the last step of the constructor; it does nothing here.
     */
    void init() {
    }

    /**
     * Builds the char map on demand and keeps only the first glyph for each Unicode value.
     * Reporting happens only when it is enabled and the mode is 1, so mode 2 maps without
     * reporting.
     */
    protected void processGlyphWithIndex(GlyphEntry glyph, FontOperator context, int fullIndex, Page resources) {
        initCharMap();
        addCharMapping(glyph.getUnicode(), glyph);
        if (this.conversionContext.getOptions().isCharReportingEnabled()) {
            if (this.conversionContext.getOptions().getCharMappingMode().getValue() == 1) {
                this.conversionContext.reportChar(context, glyph.getUnicode(), fullIndex, resources, this);
            }
        }
    }

    public void initCharMap() {
        if (!this.charMapBuilt) {
            this.charMapBuilt = true;
            this.charMap = new GenericDictionary<>();
        }
    }

    public void addCharMapping(char key, GlyphEntry table) {
        if (!this.charMap.containsKey(Character.valueOf(key))) {
            this.charMap.addItem(Character.valueOf(key), table);
        }
    }

    /**
     * Decodes char codes for one collector and writes straight into its flag table, glyph list and
     * record structures.
     */
    public static class CharCodeProcessor {
        protected GlyphCollector owner;
        protected CompositeFont compositeFont = null;
        protected boolean trueTypeEmbedded = false;
        protected boolean pdfACompositeEmbedded = false;
        protected boolean cidType2 = false;
        protected FontOperator operator;
        protected Page page;

        /**
         * A composite font is resolved only for composite or CID font program sources. Otherwise
         * compositeFont stays null, which selects the simple-font paths in processCharCode.
         */
        public CharCodeProcessor(GlyphCollector owner, boolean trueTypeEmbedded, boolean pdfACompositeEmbedded, boolean cidType2) {
            this.owner = owner;
            if (CastHelper.isInstance(this.owner.source, CompositeFont.class)
                    || CastHelper.isInstance(this.owner.source, CidFontProgram.class)) {
                compositeFont = findCompositeFont();
            }
            this.trueTypeEmbedded = trueTypeEmbedded;
            this.pdfACompositeEmbedded = pdfACompositeEmbedded;
            this.cidType2 = cidType2;
        }

        /**
         * Composite fonts with codes below 65535 and simple fonts with codes inside the flag table
         * are deduplicated by flag. Larger composite codes and out-of-range simple codes are
         * deduplicated by glyph equality instead.
         */
        public void processCharCode(long charCode, long index) {
            if (compositeFont != null) {
                if (CastHelper.toLong(charCode, 10) < 65535L) {
                    // A zero flag means first sighting. A repeated code is only re-sent to
                    // processGlyph when the char map holds an entry under the code's char value.
                    if (CastHelper.toInt(Byte.valueOf(owner.charFlags[(int) charCode]), 6) == 0) {
                        owner.charFlags[(int) charCode] = 1;
                        GlyphEntry glyph = createGlyph(charCode);
                        owner.glyphs.addItem(glyph);
                        if (owner.maxCode < CastHelper.toLong(charCode, 10)) {
                            owner.maxCode = CastHelper.toInt(charCode, 10);
                        }
                        handleGlyph(glyph, index);
                    } else if (owner.isCharMapBuilt() && owner.getCharMap().containsKey((char) (int) charCode)) {
                        GlyphEntry glyph = owner.getCharMap().get_Item((char) (int) charCode);
                        owner.processGlyph(glyph, operator, page,
                                CastHelper.toInt(Long.valueOf(index), 10));
                    }
                    return;
                }
                // Codes beyond the flag table are checked against the collected glyphs instead
                GlyphEntry glyph = createGlyph(charCode);
                // handleGlyph runs even when an equal glyph is already listed, so every occurrence
                // reaches the record steps.
                if (!owner.glyphs.containsItem(glyph)) {
                    owner.glyphs.addItem(glyph);
                }
                handleGlyph(glyph, index);
                return;
            }
            // Negative codes and codes of 65536 or more cannot index the flag table.
            if (charCode < 0 || charCode >= owner.charFlags.length) {
                // Codes beyond the flag table are checked against the collected glyphs instead
                char unicode = owner.source.getEncoding()
                        .toUnicode(CastHelper.toInt(Long.valueOf(charCode), 10), true);
                // Simple-font glyphs carry CID 0 and an empty Unicode list, so only the single
                // decoded char describes them.
                GlyphEntry glyph = new GlyphEntry(charCode, 0L, unicode, new GenericList<>(), owner.source);
                if (!owner.glyphs.containsItem(glyph)) {
                    owner.glyphs.addItem(glyph);
                }
                handleGlyph(glyph, index);
                return;
            }
            // Same first-sighting rule as the composite branch, except the Unicode value comes
            // from the font's own encoding.
            if (CastHelper.toInt(Byte.valueOf(owner.charFlags[(int) charCode]), 6) == 0) {
                owner.charFlags[(int) charCode] = 1;
                char unicode = owner.source.getEncoding()
                        .toUnicode(CastHelper.toInt(Long.valueOf(charCode), 10), true);
                GlyphEntry glyph = new GlyphEntry(charCode, 0L, unicode, new GenericList<>(), owner.source);
                owner.glyphs.addItem(glyph);
                if (owner.maxCode < CastHelper.toLong(charCode, 10)) {
                    owner.maxCode = CastHelper.toInt(charCode, 10);
                }
                handleGlyph(glyph, index);
            } else if (owner.isCharMapBuilt() && owner.getCharMap().containsKey((char) (int) charCode)) {
                GlyphEntry glyph = owner.getCharMap().get_Item((char) (int) charCode);
                owner.processGlyph(glyph, operator, page, CastHelper.toInt(Long.valueOf(index), 10));
            }
        }

        /**
         * Stored so every glyph reported afterwards refers to this operator and page.
         */
        public void setContext(FontOperator operator, Page page) {
            this.operator = operator;
            this.page = page;
        }

        /**
         * Composite fonts record a CID set when PDF/A embedded and widths when CIDFontType2;
         * embedded TrueType fonts record encoding metrics. The glyph then goes to processGlyph
         * unless its single Unicode is zero while it has candidate values. For example, a code
         * mapped to two characters gets '\0' with a list of two and is skipped.
         */
        protected void handleGlyph(GlyphEntry glyph, long index) {
            if (compositeFont != null) {
                if (pdfACompositeEmbedded) {
                    owner.recordDifference(glyph, compositeFont);
                }
                if (cidType2) {
                    owner.recordWidth(glyph, compositeFont);
                }
            } else if (trueTypeEmbedded) {
                owner.recordEncoding(glyph, CastHelper.asType(owner.source, TrueTypeFont.class));
            }
            if (glyph.getUnicode() != '\0' || glyph.getUnicodes().length == 0) {
                owner.processGlyph(glyph, operator, page, CastHelper.toInt(Long.valueOf(index), 10));
            }
        }

        /**
         * The CID comes from the font's CID CMap. With a ToUnicode map, the glyph gets a Unicode
         * value only when exactly one value maps to the code. Without one, the encoding decodes
         * the code and the list stays empty.
         */
        protected GlyphEntry createGlyph(long charCode) {
            new GenericList<>();
            long cid = CastHelper.toLong(compositeFont.getCidCMap().getMapping().lookup(charCode), 9);
            GenericList unicodes;
            char unicode;
            if (compositeFont.getToUnicode() != null) {
                unicodes = compositeFont.getToUnicode().getMapping().getUnicodes(charCode);
                unicode = unicodes.size() == 1 ? (char) ((Integer) unicodes.get_Item(0)).intValue() : '\0';
            } else {
                unicode = compositeFont.getEncoding().toUnicode(CastHelper.toInt(Long.valueOf(charCode), 10), true);
                unicodes = new GenericList<>();
            }
            return new GlyphEntry(charCode, cid, unicode, unicodes, owner.source);
        }

        /**
         * Uses the source if it is composite, otherwise the composite parent of a CID font
         * program; returns null for any other font.
         */
        protected CompositeFont findCompositeFont() {
            CompositeFont font = CastHelper.asType(owner.source, CompositeFont.class);
            if (font == null) {
                CidFontProgram program = CastHelper.asType(owner.source, CidFontProgram.class);
                if (program != null) {
                    font = CastHelper.asType(program.getParentFont(), CompositeFont.class);
                }
            }
            return font;
        }
    }
}
