/*
 * Measures text and glyph runs for a composite font and keeps the font dictionary's entries up to
 * date: subtype, CIDSystemInfo, descriptor, default width and width arrays. Measuring calls go
 * through processGlyphRange or the two measureRunFromGlyphs methods. These walk character codes
 * through a CMapEncoding and pass each code to a GlyphMeasurer variant, which adds scaled widths
 * into advance and heights into totalWidth and can fill a per-glyph GlyphMetrics array. Widths
 * taken from the font program are cached in the CidWidths object and written back to the
 * dictionary by getFontFileData. Several dictionary-backed members are created lazily and cached
 * in fields, so the setters must keep each cached object in step with its dictionary entry.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.core.engine.pd.DocumentProperties;
import com.belvovio.metadata.internal.core.engine.pd.FontRegistry;
import com.belvovio.metadata.internal.core.engine.pd.ObjectBridge;
import com.belvovio.metadata.internal.core.engine.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.core.engine.pd.internal.cmaps.CMap;
import com.belvovio.metadata.internal.core.engine.pd.internal.encoding.CMapEncoding;
import com.belvovio.metadata.internal.core.engine.pd.internal.encoding.FontEncoding;
import com.belvovio.metadata.internal.core.engine.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.CharMetric;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.EncodedFont;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.FontBase;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.FontGlyph;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.FontType;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.PdfNumber;
import com.belvovio.metadata.internal.core.engine.pd.internal.fontengine.StandardFont;
import com.belvovio.metadata.internal.core.engine.pd.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.engine.pd.internal.glyphs.GlyphCollection;
import com.belvovio.metadata.internal.core.engine.pd.internal.glyphs.GlyphItem;
import com.belvovio.metadata.internal.core.engine.pd.internal.interop.CastHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.NumberObject;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.ObjectConverter;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.core.engine.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.core.engine.pd.internal.text.CodeString;
import com.belvovio.metadata.internal.core.engine.pd.internal.textfonts.TextMeasurer;
import com.belvovio.metadata.internal.core.engine.pd.internal.utils.DictionaryHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.utils.LogFactory;

import java.util.logging.Logger;

public class CidFontProgram extends FontObject implements DescendantFont, TextMeasurer {
    /**
     * Encoding and decoding provider; processGlyphRange and measureRunFromGlyphsWithFlag install a
     * CompositeFont here when it is null, and tryGetGlyphWithOptions and flushGlyphs cast it to
     * CompositeFont.
     */
    private ToUnicodeProvider toUnicode;
    /**
     * Lazily built by getWidths from getFontFileStream; measurers add widths to it, and
     * getFontFileData serializes it back into the dictionary.
     */
    private CidWidths fontFile;
    /**
     * Lazily built by getGlyphMetrics, from the array returned by getEmbeddedFileIfPresent when
     * there is one, otherwise from this font.
     */
    private FormulaStringBuilder fontFileCache;
    /**
     * Cache for getCidSystemInfo; setCidSystemInfo replaces it together with the dictionary entry.
     */
    private CidSystemInfoHolder cidSystemInfo;
    /**
     * Cache for getFontDescriptor; resetFontDescriptor clears it and setFontDescriptor replaces
     * it.
     */
    private CssStyleBuilder fontDescriptor;
    
    private static final Logger LOGGER = LogFactory.getLogger(CidFontProgram.class.getName());
    
    /**
     * Per-run measuring state. Callers build one for each run, feed it codes through measureGlyph,
     * and then read advance (sum of scaled widths) and totalWidth (sum or last value of heights)
     * from its fields.
     */
    private static class GlyphMeasurer {
        protected FontNameInfo font;
        protected int firstCharOffset;
        protected CMapEncoding fontRun;
        protected double fontScale;
        /**
         * Width cache shared with the owning font; new widths written here set widthsChanged so
         * that the caller writes the cache back.
         */
        protected CidWidths advanceTracker;
        protected FormulaStringBuilder glyphMetricsSource;
        protected GlyphMetrics[] resultWidths;
        protected NumberObject defaultWidth;
        /**
         * Two-number array whose element 0 gives the vertical origin Y and element 1 the height
         * for glyphs without their own vertical metric.
         */
        protected FilterArray fontDescriptorRef;
        protected FontBase fontProgram;
        /**
         * Chooses measureAt when true and measureHorizontal when false; processGlyphRange passes
         * the CMap's isHorizontal flag here.
         */
        protected boolean useGlyphIds;
        protected boolean suppressFallback;
        protected boolean widthsChanged;
        /**
         * Running sum of widths already scaled by fontScale / 1000; callers copy it to their
         * totalWidth output.
         */
        protected double advance;
        /**
         * Starts from the value passed in; measureHorizontal adds each glyph's height, and
         * measureAt overwrites it with the last glyph's height when adjustTotal and metrics are
         * available.
         */
        protected double totalWidth;
        protected boolean fullRange;
        protected boolean adjustTotal;
        
        public GlyphMeasurer(FontNameInfo font, int firstCharOffset, CMapEncoding fontRun, double fontScale, 
                                 CidWidths widthArray, FormulaStringBuilder glyphMetricsSource, GlyphMetrics[] resultWidths, 
                                 NumberObject defaultWidth, FilterArray fontDescriptorRef, FontBase fontProgram, 
                                 boolean useGlyphIds, boolean suppressFallback, boolean widthsChanged, 
                                 double advance, double totalWidth, boolean adjustTotal) {
            this.font = font;
            this.firstCharOffset = firstCharOffset;
            this.fontRun = fontRun;
            this.fontScale = fontScale;
            this.advanceTracker = widthArray;
            this.glyphMetricsSource = glyphMetricsSource;
            this.resultWidths = resultWidths;
            this.defaultWidth = defaultWidth;
            this.fontDescriptorRef = fontDescriptorRef;
            this.fontProgram = fontProgram;
            this.useGlyphIds = useGlyphIds;
            this.suppressFallback = suppressFallback;
            this.widthsChanged = widthsChanged;
            this.advance = advance;
            this.totalWidth = totalWidth;
            // Integer.MIN_VALUE is the marker that measureGlyphRangeInternal uses for an unbounded
            // start; it selects plain index addressing in resultWidths.
            this.fullRange = firstCharOffset == Integer.MIN_VALUE;
            this.adjustTotal = adjustTotal;
        }
        
        public void measureGlyph(long code, long index) {
            // Turns the raw code into a CID through the CMap. A CID of 0 counts as unmapped, and
            // the raw code, converted by CastHelper.toInt32, is used instead.
            int charCode = fontRun.getCMap().getCidMapping().getCid(code);
            charCode = charCode == 0 ? CastHelper.toInt32(code, 10) : charCode;
            double glyphWidth = 0;
            // Starts as the font size; measureAt keeps this value as the glyph height unless glyph
            // metrics replace it.
            double glyphHeight = fontScale;
            if (useGlyphIds) {
                measureAt(charCode, glyphWidth, glyphHeight, index);
            } else {
                measureHorizontal(charCode, glyphWidth, glyphHeight, index);
            }
        }
        
        /**
         * Width comes from the first source that has one: the cached width for the CID, the font
         * program's glyph table (only for a FontDescriptor2 with a vertical metrics table and
         * fallback not suppressed), or the default width. If none has one, the width stays as
         * passed in.
         */
        public void measureAt(int charCode, double width, double height, long index) {
            final boolean hasMetrics = !suppressFallback && CastHelper.isInstance(fontProgram, FontDescriptor2.class)
                    && ((FontDescriptor2) fontProgram).getTables().getVerticalMetricsTable() != null;
            // Cached widths take priority, so a width learned earlier is not measured again.
            if (advanceTracker.hasWidth(charCode)) {
                width = advanceTracker.getWidth(charCode);
            } else if (hasMetrics) {
                // measureGlyphMetrics writes its results through one-element arrays because width
                // and height are primitives passed by value.
                double[] buffer = new double[]{width};
                double[] heightBuffer = new double[]{height};
                measureGlyphMetrics(charCode, buffer, heightBuffer, index);
                width = buffer[0];
                height = heightBuffer[0];
            } else if (defaultWidth != null && !defaultWidth.isNull()) {
                width = defaultWidth.toDouble();
            }
            // With adjustTotal, the glyph is measured again even if a cached width was used, and
            // the glyph height becomes totalWidth. This is how measureChar gets a height back
            // through its advance output.
            if (adjustTotal && hasMetrics) {
                double[] buffer = new double[]{width};
                double[] heightBuffer = new double[]{height};
                measureGlyphMetrics(charCode, buffer, heightBuffer, index);
                width = buffer[0];
                height = heightBuffer[0];
                totalWidth = height;
            }
            // Widths are in thousandths of the font size: a width of 500 at fontScale 12 adds 6.0
            // to advance.
            double scaledWidth = width * fontScale / 1000.0;
            advance += scaledWidth;
            if (resultWidths != null) {
                if (fullRange) {
                    resultWidths[(int) index] = new GlyphMetrics(scaledWidth, height);
                } else {
                    // For a bounded range the slot is relative to the range start, using unsigned
                    // 32-bit arithmetic: with firstCharOffset 3, index 5 goes to slot 2.
                    resultWidths[(int) ((index & 0xffffffffL) - firstCharOffset & 0xffffffffL)] = new GlyphMetrics(scaledWidth, height);
                }
            }
        }
        
        // Measures with vertical metrics, falling back to the default vertical metrics array.
        public final void measureHorizontal(int charCode, double width, double height, long index) {
            // A glyph with its own entry in glyphMetricsSource takes its height and origin from
            // that entry. Other glyphs get origin X at half their width and origin Y and height
            // from fontDescriptorRef, so at fontScale 10 an array of [880, -1000] gives originY
            // 8.8 and height -10. Width is left as passed when neither a cached nor a default
            // width exists.
            double originX;
            double originY = 0;
            if (glyphMetricsSource.contains(charCode)) {
                VerticalMetric fontGlyph = glyphMetricsSource.get(charCode).getMetric();
                if (advanceTracker.hasWidth(charCode)) {
                    // Unlike measureAt, the width is scaled here before it is stored, and advance
                    // is not increased in this path.
                    width = advanceTracker.getWidth(charCode) * fontScale / 1000.0;
                } else if (defaultWidth != null && !defaultWidth.isNull()) {
                    width = defaultWidth.toDouble() * fontScale / 1000.0;
                }
                height = fontGlyph.getVerticalAdvance() * fontScale / 1000.0;
                originX = fontGlyph.getOriginX() * fontScale / 1000.0;
                originY = fontGlyph.getOriginY() * fontScale / 1000.0;
            } else {
                if (advanceTracker.hasWidth(charCode)) {
                    width = advanceTracker.getWidth(charCode) * fontScale / 1000.0;
                } else if (defaultWidth != null && !defaultWidth.isNull()) {
                    width = defaultWidth.toDouble() * fontScale / 1000.0;
                }
                // Uses the width already scaled above, so the origin is half the displayed width.
                originX = width / 2.0;
                if (fontDescriptorRef != null && !fontDescriptorRef.isNull()) {
                    originY = fontDescriptorRef.toArray().get(0).toNumber().toDouble() * fontScale / 1000.0;
                    height = fontDescriptorRef.toArray().get(1).toNumber().toDouble() * fontScale / 1000.0;
                }
            }
            if (resultWidths != null) {
                resultWidths[(int) index] = new GlyphMetrics(width, height, originX, originY);
            }
            // Heights add up in totalWidth, which processGlyphRange returns through its advance
            // output.
            totalWidth += height;
        }

        /**
         * Finds the glyph id by looking up the run's character at firstCharOffset + index in the
         * font program's character map; subclasses override this to read glyph ids from a
         * GlyphCollection instead.
         */
        protected CharMetric resolveGlyphFromRun(long index) {
            return fontProgram.getCharacterMap().getGlyphId(font.getCharacters().charAt(firstCharOffset + (int) index));
        }
        
        private void measureGlyphMetrics(int charCode, double[] width, double[] height, long index) {
            // Both outputs start at zero, so a glyph id that is not a PdfNumber leaves width and
            // height at 0.
            width[0] = 0;
            height[0] = 0;
            PdfNumber glyphIndex = CastHelper.tryCast(resolveGlyphFromRun(index), PdfNumber.class);
            try {
                if (glyphIndex != null) {
                    FontGlyph fontGlyph = fontProgram.getGlyphTable().getGlyph(glyphIndex);
                    // Converts font units to thousandths of an em, with unitsPerEm read as
                    // unsigned: an advance of 1024 with 2048 units per em gives 500.
                    width[0] = fontGlyph.getAdvanceWidth() / (fontProgram.getMetrics().getUnitsPerEm() & 0xffffffffL) * 1000.0;
                    // An advance within 0.1 of zero is replaced by the default width and is not
                    // cached, so later calls check the glyph again.
                    if (DictionaryHelper.isClose(fontGlyph.getAdvanceWidth(), 0.0, 0.1)) {
                        if (defaultWidth != null) {
                            width[0] = defaultWidth.toDouble();
                        }
                    } else {
                        // Only non-zero widths are stored in the shared cache; widthsChanged tells
                        // the caller to write the cache back through getFontFileData.
                        this.advanceTracker.setWidth(charCode, width[0]);
                        this.widthsChanged = true;
                    }
                    // Height is the bounding-box height scaled to the font size, not a vertical
                    // advance.
                    height[0] = (fontGlyph.getBounds().getTop() - fontGlyph.getBounds().getBottom()) * fontScale / 1000.0;
                }
            } catch (RuntimeException ex) {
                if (defaultWidth != null && !defaultWidth.isNull()) {
                    width[0] = defaultWidth.toDouble();
                }
            }
        }
    }
    
    /**
     * Measurer for a GlyphCollection. Glyph ids come from the collection items by index, and the
     * run offset is 0, so result slots equal item indices.
     */
    private static class GlyphRunMeasurer extends GlyphMeasurer {
        protected GlyphCollection glyphRunSource;
    
        public GlyphRunMeasurer(GlyphCollection glyphRunSource, CMapEncoding fontRun, double fontScale, 
                                    CidWidths widthArray, FormulaStringBuilder glyphMetricsSource, GlyphMetrics[] resultWidths, 
                                    NumberObject defaultWidth, FilterArray fontDescriptorRef, FontBase fontProgram, 
                                    boolean useGlyphIds, boolean suppressFallback, boolean widthsChanged, 
                                    double advance, double totalWidth) {
            // Passes no run and offset 0, so fullRange is false and the relative slot formula
            // reduces to the index itself; adjustTotal is always false here.
            super(null, 0, fontRun, fontScale, widthArray, glyphMetricsSource, resultWidths, defaultWidth, fontDescriptorRef, fontProgram, useGlyphIds, suppressFallback, widthsChanged, advance, totalWidth, false);
            this.glyphRunSource = glyphRunSource;
        }
        
        @Override
        protected CharMetric resolveGlyphFromRun(long index) {
            // The index must be a valid position in glyphRunSource; the cast assumes each item is
            // a GlyphItem.
            return ((GlyphItem) glyphRunSource.getItems().get_Item((int) index)).getGlyphId();
        }
    }
    /**
     * Measurer for a GlyphCollection that always takes the width from the font program's metrics
     * and never uses cached or default widths first.
     */
    private static class IndexedGlyphMeasurer extends GlyphMeasurer {
        protected GlyphCollection glyphRunSource;
    
        public IndexedGlyphMeasurer(GlyphCollection glyphRunSource, CMapEncoding fontRun, double fontScale, 
                                        CidWidths widthArray, FormulaStringBuilder glyphMetricsSource, GlyphMetrics[] resultWidths, 
                                        NumberObject defaultWidth, FilterArray fontDescriptorRef, FontBase fontProgram, 
                                        boolean useGlyphIds, boolean widthsChanged, double advance, double totalWidth) {
            // Fallback suppression is fixed to false and adjustTotal to false.
            super(null, 0, fontRun, fontScale, widthArray, glyphMetricsSource, resultWidths, defaultWidth, fontDescriptorRef, fontProgram, useGlyphIds, false, widthsChanged, advance, totalWidth, false);
            this.glyphRunSource = glyphRunSource;
        }
    
        @Override
        public void measureAt(int charCode, double width, double height, long index) {
            CharMetric metric = ((GlyphItem) glyphRunSource.getItems().get_Item((int) index)).getGlyphId();
            try {
                // Same font-unit conversion as measureGlyphMetrics: advance 1024 over 2048 units
                // per em gives 500.
                width = fontProgram.getMetrics().getAdvanceWidth(metric) / (fontProgram.getMetrics().getUnitsPerEm() & 0xffffffffL) * 1000.0;
                this.advanceTracker.setWidth(charCode, width);
                this.widthsChanged = true;
            } catch (RuntimeException rx) {
                if (defaultWidth != null && !defaultWidth.isNull()) {
                    width = defaultWidth.toDouble();
                }
            }
    
            double scaledWidth = width * fontScale / 1000.0;
            advance += scaledWidth;
            if (resultWidths != null) {
                // Height is stored as passed; this override never replaces it with glyph metrics.
                resultWidths[(int) index] = new GlyphMetrics(scaledWidth, height);
            }
        }
    }
    
    public CidFontProgram(PdfReference reference) {
        // Opens an existing font object: the base class resolves the reference and
        // loadFromDictionary reads the entries.
        super(reference);
        loadFromDictionary();
    }
    
    public CidFontProgram(DictionaryBase dictionaryBase, FontBase font) {
        // Creates a new font object under the document's next object number with generation 0; the
        // descriptor must exist before initFontDictionary, which stores it in the dictionary.
        super(PdfObjectFactory.createReference(dictionaryBase, dictionaryBase.getDocument().getNextObjectNumber(), 0));
        FontSubset fontSubset = this.createDescriptorForFont(font);
        this.initFontDictionary(dictionaryBase, font, fontSubset);
        this.setFontProgram(font);
    }
    
    public CidFontProgram(DictionaryBase dictionaryBase, BaseFont font) {
        super(PdfObjectFactory.createReference(dictionaryBase, dictionaryBase.getDocument().getNextObjectNumber(), 0));
        // The descriptor is copied from the existing font's program tables or its descriptor
        // dictionary; null means neither source was complete.
        FontSubset fontSubset = this.createDuplicateDescriptor(font);
        if (fontSubset == null) {
            throw new PdfException(StringUtils.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[]{font.getFontName()}));
        } else {
            this.initFontDictionary(dictionaryBase, font.getFontProgram(), fontSubset);
            this.setFontProgram(font.getFontProgram());
        }
    }
    
    public CidFontProgram(DictionaryBase dictionaryBase, BaseFont font, FontBase fontProgram) {
        super(PdfObjectFactory.createReference(dictionaryBase, dictionaryBase.getDocument().getNextObjectNumber(), 0));
        // Same as the BaseFont constructor, but takes the tables from the separate fontProgram
        // argument, which need not be the one the BaseFont holds.
        FontSubset fontSubset = this.createDescriptorFromFont(font, fontProgram);
        if (fontSubset == null) {
            throw new PdfException(StringUtils.format("Unable to create duplicate font descriptor for font \"{0}\"", new Object[]{font.getFontName()}));
        } else {
            this.initFontDictionary(dictionaryBase, fontProgram, fontSubset);
            this.setFontProgram(fontProgram);
        }
    }
    
    private void initFontDictionary(DictionaryBase dictionaryBase, FontBase fontProgram, FontSubset fontSubset) {
        // Replaces any dictionary set by the base constructor with a new one owned by
        // dictionaryBase before entries are added.
        this.setDictionary(PdfObjectFactory.createDictionary(dictionaryBase));
        this.getEntries().add("Type", PdfObjectFactory.createName("Font"));
        FontDescriptor2 fontDescriptor2 = CastHelper.tryCast(fontProgram, FontDescriptor2.class);
        // CIDFontType0 is chosen for an EncodedFont or for a FontDescriptor2 that has CFF data;
        // every other program becomes CIDFontType2.
        if (!CastHelper.isInstance(fontProgram, EncodedFont.class) && (fontDescriptor2 == null || fontDescriptor2.getCffData() == null)) {
            this.getEntries().add("Subtype", PdfObjectFactory.createName("CIDFontType2"));
        } else {
            this.getEntries().add("Subtype", PdfObjectFactory.createName("CIDFontType0"));
        }
        
        // Each new font starts with the factory's default CIDSystemInfo; setCidSystemInfoFrom can
        // replace it later.
        this.setCidSystemInfo(PdfObjectFactory.createDefaultCidSystemInfo((DictionaryBase) this));
        this.getEntries().add("BaseFont", fontSubset.getFontName());
        this.getEntries().add("FontDescriptor", fontSubset);
        this.fontDescriptorRef = fontSubset;
        // Clears the modified and validated flags after these writes.
        this.setModified(false);
        this.setValidated(false);
        // A CIDFontType2 font without a descriptor entry gets a new CssStyleBuilder, which
        // setFontDescriptor also writes back into the dictionary.
        if (this.getFontDescriptor() == null && "CIDFontType2".equals(this.getSubtype().getName())) {
            this.setFontDescriptor(new CssStyleBuilder(this));
        }
    }
    
    private FontSubset createDescriptorByName(String fontName) {
        FontSubset fontDescriptorRef = null;
        String fontNameWithoutHandling = PathChars.getExtension(fontName);
        if ("".equals(StringUtils.toLower(fontNameWithoutHandling))) {
            fontDescriptorRef = PdfObjectFactory.createDescriptorFromFile(this, fontName, 0);
        } else {
            if (!"".equals(StringUtils.toLower(fontNameWithoutHandling))) {
                throw new NotSupportedException(StringUtils.format("Format of font \"{0}\" is not supported for new composite fonts", new Object[]{fontName}));
            }
            fontDescriptorRef = PdfObjectFactory.createDescriptorFromName(this, fontName);
        }
        return fontDescriptorRef;
    }
    
    private FontSubset createDescriptorForFont(FontBase fontProgram) {
        FontSubset fontDescriptorRef = null;
        // Programs with parsed tables get a descriptor built from them. Other programs need font
        // substitution to be available, or a NotSupportedException is thrown.
        if (fontProgram instanceof FontDescriptor2) {
            fontDescriptorRef = PdfObjectFactory.createFontDescriptor((FontDescriptor2) fontProgram, this);
        } else {
            if (!FontRegistry.isFontSubstitutionAvailable()) {
                throw new NotSupportedException(StringUtils.format("Format of font \"{0}\" is not supported for new composite fonts", new Object[]{fontProgram.getName()}));
            }
            FontDescriptor fontPacked = null;
            // Source mode 1 takes the substitute from the configured default font source;
            // otherwise the font cache is searched for "Arial", then "DejaVu Serif".
            if (DocumentProperties.getFontSourceMode() == 1) {
                fontPacked = DocumentProperties.getSettings().getDefaultFontSource().getFont();
            } else {
                fontPacked = FontCache.getInstance().findFont("Arial");
                if (fontPacked == null) {
                    fontPacked = FontCache.getInstance().findFont("DejaVu Serif");
                }
                FontDescriptor2.fromFont(fontPacked);
            }
            // Substitution is only registered when the document has an owner.
            if (this.getDocument().getOwner() != null) {
                ObjectBridge.substituteFont(this.getDocument(), fontProgram.getFontData(), fontPacked);
            }
        }
        return fontDescriptorRef;
    }
    
    private FontSubset createDuplicateDescriptor(BaseFont font) {
        // Uses the program's own tables only when OS/2, hhea, post and head are all present; if
        // any is missing, the descriptor is copied from the font's existing descriptor instead.
        FontDescriptor2 fontDescriptor2 = CastHelper.tryCast(font.getFontProgram(), FontDescriptor2.class);
        if (fontDescriptor2 == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables() == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables().getOs2Table() == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables().getHheaTable() == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables().getPostTable() == null) {
            return buildFallbackDescriptor(font);
        } else {
            return fontDescriptor2.getTables().getHeadTable() == null ? buildFallbackDescriptor(font) : PdfObjectFactory.createFontDescriptor(fontDescriptor2, this);
        }
    }
    
    private FontSubset createDescriptorFromFont(BaseFont font, FontBase fontProgram) {
        // Same table check as createDuplicateDescriptor, except that the head table is not
        // required.
        FontDescriptor2 fontDescriptor2 = CastHelper.tryCast(fontProgram, FontDescriptor2.class);
        if (fontDescriptor2 == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables() == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables().getOs2Table() == null) {
            return buildFallbackDescriptor(font);
        } else if (fontDescriptor2.getTables().getHheaTable() == null) {
            return buildFallbackDescriptor(font);
        } else {
            return fontDescriptor2.getTables().getPostTable() == null ? buildFallbackDescriptor(font) : PdfObjectFactory.createFontDescriptor(fontDescriptor2, this);
        }
    }
    
    // Copies the entries of the original font's descriptor; null when any required entry is missing.
    private FontSubset buildFallbackDescriptor(BaseFont font) {
        // Flags and ItalicAngle are read straight from the descriptor dictionary, while the name,
        // bounding box, ascent and descent come from typed accessors. The result also gets the
        // fixed numbers 650 and 0 as its last two arguments.
        CidFontDescriptor sourceDescriptor = CastHelper.tryCast(font.getDescriptor(), CidFontDescriptor.class);
        if (sourceDescriptor == null) {
            return null;
        }
        PdfName2 fontName = sourceDescriptor.getFontName();
        if (fontName == null) {
            return null;
        }
        PdfDictionary flags = ObjectConverter.toObject(sourceDescriptor.getDescriptorDictionary()
                .get("Flags"));
        if (flags == null) {
            return null;
        }
        Rectangle fontBBox = sourceDescriptor.getFontBBox();
        if (fontBBox == null) {
            return null;
        }
        PdfDictionary italicAngle = ObjectConverter.toObject(sourceDescriptor.getDescriptorDictionary()
                .get("ItalicAngle"));
        if (italicAngle == null) {
            return null;
        }
        NumberObject ascent = sourceDescriptor.getAscent();
        if (ascent == null) {
            return null;
        }
        NumberObject descent = sourceDescriptor.getDescent();
        if (descent == null) {
            return null;
        }
        return new CidFontDescriptor(this, fontName, flags.toNumber().toInt(), fontBBox, italicAngle.toNumber(), ascent, descent,
                PdfObjectFactory.createNumber(650),
                PdfObjectFactory.createNumber(0));
    }
    
    private void setFontNamePrefix(FontSubset fontDescriptor, BaseFont font) {
        // Only subset fonts get a prefix; for others the descriptor is left as it is.
        if (!font.isSubset()) {
            return;
        }

        // The name becomes the subset tag, a plus sign and the font name, for example a tag ABCDEF
        // with font Foo gives "ABCDEF+Foo".
        String fontName = StringUtils.concat(new String[]{font.getSubsetTag(), "+", font.getFontName()});
        CidFontDescriptor fontDescriptorDict = CastHelper.tryCast(fontDescriptor, CidFontDescriptor.class);
        // Removes the entry before adding it again so the dictionary holds one FontName entry with
        // the new value.
        fontDescriptorDict.getDescriptorDictionary().remove("FontName");
        fontDescriptorDict.getDescriptorDictionary().add("FontName", PdfObjectFactory.createName(fontName));
    }
    
    @Override
    public ToUnicodeProvider getToUnicode() {
        return this.toUnicode;
    }
    
    @Override
    public void setToUnicode(ToUnicodeProvider value) {
        this.toUnicode = value;
    }
    
    @Override
    public CidWidths getWidths() {
        // Built on first use. If the backing array is missing, a new empty array is added to the
        // dictionary first, so that the CidWidths object always has a dictionary array behind it.
        if (this.fontFile == null) {
            if (this.getFontFileStream() == null) {
                getDictionary().add("", PdfObjectFactory.createArray((DictionaryBase) this));
            }
            this.fontFile = new CidWidths(this.getFontFileStream());
        }
        return this.fontFile;
    }
    
    public FormulaStringBuilder getGlyphMetrics() {
        if (this.fontFileCache == null) {
            // Prefers the stored array; when there is none, the builder reads from this font
            // without adding an array to the dictionary.
            if (this.getEmbeddedFileIfPresent() != null) {
                this.fontFileCache = new FormulaStringBuilder(this.getEmbeddedFileIfPresent());
            } else {
                this.fontFileCache = new FormulaStringBuilder(this);
            }
        }
        return this.fontFileCache;
    }
    
    @Override
    public CidSystemInfoHolder getCidSystemInfo() {
        if (this.cidSystemInfo == null) {
            // Read from the CIDSystemInfo entry once and then served from the field.
            this.cidSystemInfo = PdfObjectFactory.readCidSystemInfo(this, this.getEntries().get("CIDSystemInfo"));
        }
        return this.cidSystemInfo;
    }
    
    public void setCidSystemInfo(CidSystemInfoHolder value) {
        // Null is rejected before the dictionary changes, so the entry and the cache never
        // disagree because of a null.
        if (value == null) {
            throw new ArgumentNullException();
        }
        // Adds rather than replaces; setCidSystemInfoFrom removes any existing entry before
        // calling this.
        this.getEntries().add("CIDSystemInfo", value);
        this.cidSystemInfo = value;
    }
    
    @Override
    public NumberObject getDefaultWidthEntry() {
        // A missing entry is created as 1000, so getMissingWidth and the measurers' default width
        // are 1000 for fonts that do not define it, and calling this getter adds the entry to the
        // dictionary.
        if (!this.getEntries().containsKey("")) {
            this.getEntries().add("", PdfObjectFactory.createNumber(1000));
        }
        return this.getEntries().get("").toNumber();
    }
    
    @Override
    public FilterArray getFontFileStream() {
        // Reading the stream goes through getFontFileData, which also writes any cached widths
        // back to the dictionary.
        return this.getFontFileData();
    }
    
    public void setFontFileStream(FilterArray value) {
        // An indirect entry is replaced by a new indirect object under the next object number, and
        // the old object is removed from the document, so the entry stays indirect.
        if (this.getEntries().get("").isReference()) {
            PdfReference reference = this.getEntries().get("").toReference();
            this.getDocument().removeObject(reference);
            this.getEntries()
                    .set(
                                    "",
                                    PdfObjectFactory.createIndirectObject(this, this.getDocument().getNextObjectNumber(), 0, value));
        } else {
            this.getEntries().set("", value);
        }
        // Rewraps the cache around the new array so that later measurements and write-backs use
        // it.
        this.fontFile = new CidWidths(value);
    }
    
    /**
     * Keeps the dictionary in step with the cached widths. When both the entry and the cache
     * exist, the cache is serialized and replaces the entry. An entry with no cache is returned as
     * stored. A cache with no entry is added as a new indirect object. With neither, the result is
     * null.
     */
    public FilterArray getFontFileData() {
        if (this.getEntries().containsKey("")) {
            if (this.fontFile != null) {
                FilterArray data = this.fontFile.toArray();
    
                if (this.getEntries().get("").isReference()) {
                    PdfReference reference = this.getEntries().get("").toReference();
                    // The old indirect object is dropped before the new one is created, so each
                    // write-back leaves one object for the widths.
                    this.getDocument().removeObject(reference);
                    this.getEntries()
                            .set(
                                            "",
                                            PdfObjectFactory.createIndirectObject(this, this.getDocument().getNextObjectNumber(), 0, data));
                } else {
                    this.getEntries().set("", data);
                }
                
                return data;
            } else {
                return this.getEntries().get("").toArray();
            }
        } else if (this.fontFile != null) {
            FilterArray data = this.fontFile.toArray();
            // First write-back of widths for a font that had no entry; the entry is always added
            // as an indirect object.
            this.getEntries().add("", PdfObjectFactory.createIndirectObject(this, this.getDocument().getNextObjectNumber(), 0, data));
            return data;
        } else {
            return null;
        }
    }
    
    @Override
    public FilterArray getEmbeddedFile() {
        // Creates the two-number array [880, -1000] when missing. GlyphMeasurer reads element 0 as
        // origin Y and element 1 as height for glyphs without their own vertical metric, so these
        // defaults are what such glyphs get.
        if (!this.getEntries().containsKey("")) {
            FilterArray newFontFile = PdfObjectFactory.createArray((DictionaryBase) this);
            newFontFile.add(PdfObjectFactory.createNumber(880));
            newFontFile.add(PdfObjectFactory.createNumber(-1000));
            this.getEntries().add("", newFontFile);
        }
        return this.getEntries().get("").toArray();
    }
    
    @Override
    public FilterArray getEmbeddedFileIfPresent() {
        // Never creates the entry, unlike getEmbeddedFile; getGlyphMetrics depends on this to
        // choose its source.
        if (this.getEntries().containsKey("")) {
            return this.getEntries().get("").toArray();
        } else {
            return null;
        }
    }
    
    @Override
    public CssStyleBuilder getFontDescriptor() {
        // Built once from the dictionary entry. An indirect entry is resolved first, and a value
        // that is not a dictionary is read as a stream whose content backs the builder.
        if (this.fontDescriptor == null && this.getEntries().containsKey("")) {
            PdfDictionary fontDescriptorDictionary = this.getEntries().get("");
            if (this.getEntries().get("").isReference()) {
                fontDescriptorDictionary = this.getEntries().get("").toReference().getObject();
            }
            FontSubsetInfo pdfFontDescriptor2 = null;
            if (fontDescriptorDictionary.isDictionary()) {
                pdfFontDescriptor2 = fontDescriptorDictionary.toDictionary();
                this.fontDescriptor = new CssStyleBuilder(pdfFontDescriptor2, this);
            } else {
                this.fontDescriptor = new CssStyleBuilder(
                                this.getEntries().get("").toStream().getContent(), this);
            }
        }
    
        return this.fontDescriptor;
    }
    
    @Override
    public void setFontDescriptor(CssStyleBuilder value) {
        // When the dictionary entry differs from the cached descriptor's object, the referenced
        // object is removed from the document before the new descriptor takes its place.
        if (this.getEntries().containsKey("")
                && (this.fontDescriptor.getObject() != this.getEntries().get("")
                .toDictionary())) {
            this.getDocument().removeObject(
                            this.getEntries().get("").toReference());
        }
        this.fontDescriptor = value;
        // The entry always gets the new descriptor's object, so the cache and the dictionary agree
        // afterwards.
        this.getEntries().set("", this.fontDescriptor.getObject().toPdfObject());
    }
    public final CssStyleBuilder getCachedDescriptor() {
        return fontDescriptor;
    }
    
    @Override
    public double measureString(String text, double textSize) {
        // Passes a one-slot holder because measureStringInternal always writes widths[0].
        GlyphMetrics[][] array = new GlyphMetrics[1][];
        array[0] = null;
        return this.measureStringInternal(text, textSize, false, array);
    }
    
    @Override
    public double measureStringWithWidths(String text, double textSize, GlyphMetrics[][] widths) {
        // Uses modifyWidth false, so widths[0] is set to null and no per-glyph array is filled.
        return this.measureStringInternal(text, textSize, false, widths);
    }
    
    @Override
    public double measureGlyphRun(FontNameInfo glyphRun, double fontSize) {
        // Integer.MIN_VALUE and Integer.MAX_VALUE mark the whole run; the result is the sum of
        // scaled widths that processGlyphRange puts into totalWidth.
        GlyphMetrics[] array = null;
        double[] totalWidth2 = new double[]{0};
        double[] advance = new double[]{0};
        GlyphMetrics[][] widths = new GlyphMetrics[][] { array };
        boolean[] widthsChanged = new boolean[]{false};
        this.measureGlyphRangeInternal(glyphRun, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, false, totalWidth2, advance, widths, widthsChanged, false);
    
        double totalWidth = totalWidth2[0];
        return totalWidth;
    }
    
    @Override
    public double measureGlyphRunWithWidths(FontNameInfo glyphRun, double fontSize, GlyphMetrics[][] widths) {
        double[] totalWidth2 = new double[]{0};
        double[] advance = new double[]{0};
        boolean[] widthsChanged = new boolean[]{false};
        // modifyWidth true makes measureGlyphRangeInternal allocate one GlyphMetrics slot per
        // character in widths[0].
        this.measureGlyphRangeInternal(glyphRun, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, totalWidth2, advance, widths, widthsChanged, false);
    
        double totalWidth = totalWidth2[0];
        return totalWidth;
    }
    
    @Override
    public void measureGlyphRunInto(FontNameInfo glyphRun, double fontSize, double[] totalWidthOut, double[] advanceOut, GlyphMetrics[][] widthSink, boolean[] widthsChangedOut, boolean suppressFallback) {
        // Full-run measurement that exposes every output: summed widths, summed heights, per-glyph
        // metrics and the CMap's horizontal flag, which processGlyphRange stores in
        // widthsChangedOut.
        this.measureGlyphRangeInternal(glyphRun, Integer.MIN_VALUE, Integer.MAX_VALUE, fontSize, true, totalWidthOut, advanceOut, widthSink, widthsChangedOut, suppressFallback);
    }
    
    @Override
    public double measureGlyphRangeValue(FontNameInfo glyphRun, int start, int count, double fontSize) {
        GlyphMetrics[] array = null;
        double[] totalWidth2 = new double[]{0};
        double[] advance = new double[]{0};
        
        GlyphMetrics[][] widths = new GlyphMetrics[][] { array };
        boolean[] widthsChanged = new boolean[]{false};
        // Unlike the full-run methods, start and count bound the codes processed; count is used as
        // an inclusive end index.
        this.measureGlyphRangeInternal(glyphRun, start, count, fontSize, false, totalWidth2, advance, widths, widthsChanged, false);
        double totalWidth = totalWidth2[0];
        return totalWidth;
    }
    
    @Override
    public double measureGlyphRangeWidths(FontNameInfo glyphRun, int start, int count, double fontSize, GlyphMetrics[][] widths) {
        double[] totalWidth2 = new double[]{0};
        double[] advance = new double[]{0};
        boolean[] widthsChanged = new boolean[]{false};
        // Allocates count - start + 1 slots and fills them relative to start.
        this.measureGlyphRangeInternal(glyphRun, start, count, fontSize, true, totalWidth2, advance, widths, widthsChanged, false);
        double totalWidth = totalWidth2[0];
        return totalWidth;
    }
    
    @Override
    public double measureChar(char c, double textSize) {
        double totalWidth = 0;
        double advance = 0;
        GlyphMetrics[] widths = null;
        boolean widthsChanged = false;
        FontNameInfo[] fontNameTemp = new FontNameInfo[]{null};
        // Encodes the single character into a run first; a character the font cannot encode gives
        // 0.
        boolean hasGlyph = this.tryGetGlyph(new CodeString(CharHelper.charToString(c)), fontNameTemp);
        FontNameInfo glyphRun = fontNameTemp[0];
        if (hasGlyph) {
                double[] totalWidth2 = new double[]{totalWidth};
                double[] advance2 = new double[]{advance};
                boolean[] widthsChanged2 = new boolean[]{false};
                // Passes true as the last argument, which becomes the measurer's adjustTotal. The
                // advance returned is the measurer's totalWidth: for a horizontal CMap with glyph
                // metrics, the last glyph's height; otherwise 0. For a vertical CMap it is the sum
                // of heights.
                this.processGlyphRange(glyphRun, 0, glyphRun.getLength() - 1, textSize, totalWidth2, advance2, widths, widthsChanged2, false, true);
                totalWidth = totalWidth2[0];
                advance = advance2[0];
                widthsChanged = widthsChanged2[0];
            }
        
        return advance;
    }
    
    @Override
    public double getMissingWidth() {
        // Reads through getDefaultWidthEntry, so a font without the entry reports 1000 and gets
        // the entry added.
        return this.getDefaultWidthEntry().toDouble();
    }
    
    private double measureStringInternal(String text, double textSize, boolean modifyWidth, GlyphMetrics[][] widths) {
        // Cleared first so that a failed encoding or modifyWidth false both return with widths[0]
        // null.
        widths[0] = null;
        double advance = 0;
        boolean widthsChanged = false;
        FontNameInfo[] fontNameTemp = new FontNameInfo[]{null};
        // The text is converted to a run through the CompositeFont provider; measurement only
        // happens when that succeeds.
        boolean hasGlyph = this.tryGetGlyph(new CodeString(text), fontNameTemp);
        FontNameInfo glyphRun = fontNameTemp[0];
        double totalWidth = 0;
        if (hasGlyph) {
                if (modifyWidth) {
                    // One slot per character in the encoded run; GlyphMeasurer fills the slot for
                    // each index it measures.
                    widths[0] = (GlyphMetrics[]) ArrayHelper.toJavaArray(
                                    ArrayHelper.createInstance(
                                                    CastHelper.toType(GlyphMetrics.class),
                                                    glyphRun.getLength()));
                }
                
                double[] totalWidth2 = new double[]{totalWidth};
                double[] advance2 = new double[]{advance};
                boolean[] widthsChanged2 = new boolean[]{false};
                // adjustTotal is false here, and the returned value is the measurer's sum of
                // scaled widths.
                this.processGlyphRange(glyphRun, 0, glyphRun.getLength() - 1, textSize, totalWidth2, advance2, widths[0], widthsChanged2, false, false);
                totalWidth = totalWidth2[0];
                advance = advance2[0];
                widthsChanged = widthsChanged2[0];
            }
        
        return totalWidth;
    }
    public void measureGlyphRangeInternal(FontNameInfo glyphRun, int start, int count, double fontSize, boolean modifyWidth, double[] totalWidth, double[] advance, GlyphMetrics[][] widths, boolean[] widthsChanged, boolean suppressFallback) {
        // Cleared first so that callers with modifyWidth false always get null back.
        widths[0] = null;
        FontNameInfo glyphRun2 = glyphRun;
        // Runs without a CMapEncoding get the ToUnicode provider's encoding, which changes the
        // caller's run object; processGlyphRange measures nothing without a CMapEncoding.
        if (glyphRun2.getEncoding() == null || !(glyphRun2.getEncoding() instanceof CMapEncoding)) {
            glyphRun2.setEncoding(this.getToUnicode().getEncoding());
        }
    
        if (modifyWidth) {
            // Sizes the result array before the markers are replaced: the full run gets its
            // length, and a range gets count - start + 1, for example start 2 and count 5 give 4
            // slots for indices 2 to 5.
            if (start == Integer.MIN_VALUE && count == Integer.MAX_VALUE) {
                widths[0] = (GlyphMetrics[]) ArrayHelper.toJavaArray(
                                ArrayHelper.createInstance(
                                                CastHelper.toType(GlyphMetrics.class),
                                                glyphRun2.getLength()));
            } else {
                widths[0] = (GlyphMetrics[]) ArrayHelper.toJavaArray(
                                ArrayHelper.createInstance(
                                                CastHelper.toType(GlyphMetrics.class),
                                                count - start + 1));
            }
        }
    
        // Replaces the markers with concrete bounds, 0 to length - 1, after sizing, so the
        // full-run case keeps plain index addressing in the measurer.
        start = (start != Integer.MIN_VALUE) ? start : 0;
        count = (count != Integer.MAX_VALUE) ? count : glyphRun2.getLength() - 1;
        this.processGlyphRange(glyphRun2, start, count, fontSize, totalWidth, advance, widths[0], widthsChanged, suppressFallback, false);
    }
    
    @Override
    public double measureGlyphRangeWidthsWithFlag(FontNameInfo glyphRun, int start, int count, double fontSize, GlyphMetrics[][] widths, boolean suppressFallback) {
        // Same as measureGlyphRangeWidths but passes suppressFallback, which stops measureAt from
        // reading widths from the program's glyph table.
        double[] totalWidth2 = new double[]{0.0};
        double[] advance = new double[]{0.0};
        boolean[] widthsChanged = new boolean[]{false};
        this.measureGlyphRangeInternal(glyphRun, start, count, fontSize, true, totalWidth2, advance, widths, widthsChanged, suppressFallback);
        return totalWidth2[0];
    }
    private void processGlyphRange(FontNameInfo glyphRun, int start, int count, double fontSize,
        double[] totalWidth, double[] advanceRef, GlyphMetrics[] widths, boolean[] widthsChangedRef, boolean suppressFallback, boolean modifyWidth) {
        // These values are what callers get when the run has no CMapEncoding: total 0, advance
        // equal to fontSize, and the flag true.
        totalWidth[0] = 0.0;
        advanceRef[0] = fontSize;
        widthsChangedRef[0] = true;
        FontBase fontProgram = this.getFontProgram();
        
        double width = 0.0;
        double height = 0.0;
        boolean hasGlyph = false;
        
        // A provider must exist before measuring; a CompositeFont bound to this font is created on
        // first use.
        if (this.getToUnicode() == null) {
            this.setToUnicode(new CompositeFont(this));
        }
        
        CMapEncoding fontRun = CastHelper.tryCast(glyphRun.getEncoding(), CMapEncoding.class);
        if (fontRun != null) {
            // From here the flag holds whether the CMap is horizontal, and it also selects
            // measureAt (horizontal) or measureHorizontal (vertical) in the measurer.
            widthsChangedRef[0] = fontRun.getCMap().getInfo().isHorizontal();
            // The measurer gets the shared width cache, the glyph metrics source, the default
            // width and the two-number array from getEmbeddedFile; start is passed as
            // firstCharOffset, so a full-run start of 0 still uses relative addressing, which
            // matches plain indices.
            GlyphMeasurer measurer = new GlyphMeasurer(glyphRun, start, fontRun, fontSize, this.getWidths(), this.getGlyphMetrics(), widths, this.getDefaultWidthEntry(), this.getEmbeddedFile(), fontProgram, widthsChangedRef[0], suppressFallback, hasGlyph, width, height, modifyWidth);
            AppearanceStream glyphRunDS = CastHelper.tryCast(glyphRun, AppearanceStream.class);
    
            // The run is cast to AppearanceStream to read its text; hex-encoded runs use the hex
            // form, which is trimmed before the CMap parses it.
            String asName = glyphRun.isHexEncoded() ? glyphRunDS.getHexValue() : glyphRunDS.getValue();
            if (glyphRunDS.isHexEncoded()) {
                String name = StringUtils.trimEnd(StringUtils.trimStart(asName, new char[0]), new char[0]);
                fontRun.getCMap().processHexCodes(name, start, count, new CMap.CharCodeHandler() {
                    public String getDelegateId() {
                        // Identifies the handler by the measurer's identity hash followed by a
                        // fixed name string.
                        return System.identityHashCode(measurer) + "Aspose.Pdf.Engine.CommonData.Text.Fonts.CIDFont.InternalMeasureStringDelegateHelper.ProcessCharCodeDelegate(uint,uint)";
                    }
    
                    @Override
                    public void process(long code, long index) {
                        measurer.measureGlyph(code, index);
                    }
                });
            } else {
                fontRun.getCMap().processCodes(glyphRun.getValue(), start, count, new CMap.CharCodeHandler() {
                    @Override
                    public void process(long code, long index) {
                        measurer.measureGlyph(code, index);
                    }
                });
            }
    
            // Cached widths are written back only when adjustTotal is false and the measurer
            // learned new widths.
            if (!modifyWidth && measurer.widthsChanged) {
                this.getFontFileData();
            }
    
            // The summed widths go to totalWidth and the measurer's height total goes to the
            // advance output.
            totalWidth[0] = measurer.advance;
            advanceRef[0] = measurer.totalWidth;
        }
    }
    
    @Override
    public final void measureRunFromGlyphs(FontBase fontProgram, GlyphCollection glyphs, double fontSize, double[] totalWidth, double[] advance, GlyphMetrics[][] widths, boolean[] widthsChanged) {
        totalWidth[0] = 0.0;
        advance[0] = fontSize;
        // One slot per glyph item, allocated before the encoding is checked, so the array exists
        // even when nothing is measured.
        widths[0] = (GlyphMetrics[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(CastHelper.toType(GlyphMetrics.class),
                        glyphs.getItems().size()));
        double width = 0.0;
        double height = 0.0;
        boolean hasGlyph = false;
        widthsChanged[0] = true;
        // The encoding comes from the ToUnicode provider rather than from a run; without a
        // CMapEncoding the outputs keep their initial values.
        CMapEncoding fontRun = CastHelper.tryCast(this.getFontProgramMetrics(), CMapEncoding.class);
        if (fontRun != null) {
            widthsChanged[0] = fontRun.getCMap().getInfo().isHorizontal();
            IndexedGlyphMeasurer measurer = new IndexedGlyphMeasurer(glyphs, fontRun, fontSize, this.getWidths(), this.getGlyphMetrics(), widths[0], this.getDefaultWidthEntry(), this.getEmbeddedFile(), fontProgram, widthsChanged[0], hasGlyph, width, height);
    
            for (int i = 0; i < glyphs.getItems().size(); ++i) {
                GlyphItem g = (GlyphItem) glyphs.getItems().get_Item(i);
                // Char codes and indices are widened as unsigned 32-bit values before measuring.
                measurer.measureGlyph(g.getCharCode() & 0xffffffffL, i & 0xffffffffL);
            }
    
            // This path writes widths back whenever any were learned, and IndexedGlyphMeasurer
            // learns a width for every glyph it measures without error.
            if (measurer.widthsChanged) {
                this.getFontFileData();
            }
    
            totalWidth[0] = measurer.advance;
            advance[0] = measurer.totalWidth;
        }
    }
    
    @Override
    public final void measureRunFromGlyphsWithFlag(FontBase fontProgram, GlyphCollection glyphs, double fontSize, double[] totalWidth, double[] advance, GlyphMetrics[][] widths, boolean[] widthsChanged, boolean suppressFallback) {
        totalWidth[0] = 0.0;
        advance[0] = fontSize;
        widths[0] = (GlyphMetrics[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(CastHelper.toType(GlyphMetrics.class),
                        glyphs.getItems().size()));
        double width = 0.0;
        double height = 0.0;
        boolean hasGlyph = false;
    
        // The provider is created before the encoding is read from it, because
        // getFontProgramMetrics reads the provider's encoding.
        if (this.getToUnicode() == null) {
            this.setToUnicode(new CompositeFont(this));
        }
    
        CMapEncoding fontRun = CastHelper.tryCast(this.getFontProgramMetrics(), CMapEncoding.class);
        if (fontRun != null) {
            widthsChanged[0] = fontRun.getCMap().getInfo().isHorizontal();
            // GlyphRunMeasurer uses the normal width order (cache, glyph table, default) but takes
            // glyph ids from the collection items.
            GlyphRunMeasurer measurer = new GlyphRunMeasurer(glyphs, fontRun, fontSize, this.getWidths(), this.getGlyphMetrics(), widths[0], this.getDefaultWidthEntry(), this.getEmbeddedFile(), fontProgram, widthsChanged[0], suppressFallback, hasGlyph, width, height);
    
            for (int i = 0; i < glyphs.getItems().size(); ++i) {
                GlyphItem g = (GlyphItem) glyphs.getItems().get_Item(i);
                measurer.measureGlyph(g.getCharCode() & 0xffffffffL, i & 0xffffffffL);
            }
    
            if (measurer.widthsChanged) {
                this.getFontFileData();
            }
    
            totalWidth[0] = measurer.advance;
            advance[0] = measurer.totalWidth;
        } else {
            // Without a CMapEncoding the flag is set to true and the other outputs keep their
            // initial values.
            widthsChanged[0] = true;
        }
    }
    
    @Override
    public FontEncoding getFontProgramMetrics() {
        // Requires a ToUnicode provider to be set.
        return this.getToUnicode().getEncoding();
    }
    
    @Override
    public double getScaledAscent(double fontSize) {
        // The base value is kept unless it is within 0.1 of zero; only then is the font program
        // used instead.
        double ascent = super.getScaledAscent(fontSize);
        if (DictionaryHelper.isClose(ascent, 0.0D, 0.1D)) {
            if (this.getFontProgram() instanceof StandardFont) {
                StandardFont standardProgram = (StandardFont) this.getFontProgram();
                if (standardProgram.getAscentMetrics() != null) {
                    // Standard-font metrics are in thousandths of an em and are scaled to the font
                    // size.
                    ascent = standardProgram.getAscentMetrics().getValue() / 1000.0 * fontSize;
                }
            } else if (this.getFontProgram() instanceof FontDescriptor2) {
                FontDescriptor2 type2FontProgram = (FontDescriptor2) this.getFontProgram();
                // Uses the hhea ascender over head units per em, read as unsigned: an ascender of
                // 1854 with 2048 units per em at size 12 gives about 10.86.
                ascent =
                                (double) type2FontProgram.getTables().getHheaTable().getAscender()
                                                / (type2FontProgram.getTables().getHeadTable().getUnitsPerEm() & 0xffffffffL)
                                                * fontSize;
            }
        }
    
        return ascent;
    }
    
    @Override
    public double getScaledDescent(double fontSize) {
        double descent = super.getScaledDescent(fontSize);
        if (DictionaryHelper.isClose(descent, 0.0D, 0.1D)) {
            // Same fallback order as getScaledAscent, but checks TrueTypeFont metrics first.
            if (this.getFontProgram() instanceof TrueTypeFont) {
                TrueTypeFont opentypeProgram = (TrueTypeFont) this.getFontProgram();
                if (opentypeProgram.getDescentMetrics() != null) {
                    descent = opentypeProgram.getDescentMetrics().getValue() / 1000 * fontSize;
                }
            } else if (this.getFontProgram() instanceof FontDescriptor2) {
                FontDescriptor2 type2FontProgram = (FontDescriptor2) this.getFontProgram();
                // A descender of -434 with 2048 units per em at size 12 gives about -2.54, so
                // descents keep their negative sign.
                descent =
                                (double) type2FontProgram.getTables().getHheaTable().getDescender()
                                                / (type2FontProgram.getTables().getHeadTable().getUnitsPerEm() & 0xffffffffL)
                                                * fontSize;
            }
        }
    
        return descent;
    }
    
    @Override
    public boolean tryGetGlyph(CodeString code, FontNameInfo[] glyphRun) {
        return this.tryGetGlyphWithOptions(code, glyphRun, null);
    }
    
    @Override
    public boolean tryGetGlyphWithOptions(
                    CodeString code,
                    FontNameInfo[] glyphRun,
                    GlyphLookupOptions options) {
        // The options are not used; the provider must be a CompositeFont or the cast fails, and
        // tryEncode writes the encoded run into glyphRun[0].
        CompositeFont compositeProgram = (CompositeFont) this.getToUnicode();
        return compositeProgram.tryEncode(code.getValue(), glyphRun);
    }
    
    @Override
    public String decode(FontNameInfo glyphRun, boolean pageRotated) {
        return this.getToUnicode().decode(glyphRun, pageRotated);
    }
    
    public void setCidSystemInfoFrom(CidFontProgram contentFont) {
        // Copies registry, ordering and supplement from the other font into a new holder owned by
        // this font rather than sharing its object.
        CidSystemInfoHolder cidSystemInfo = PdfObjectFactory.createCidSystemInfo(this, contentFont.getCidSystemInfo().getRegistry().getValue(), contentFont.getCidSystemInfo().getOrdering().getValue(), contentFont.getCidSystemInfo().getSupplement().intValue());
        PdfDictionary3 pdfDict = this.getBaseObject().getDictionary();
        // Removes the existing key so that the add in setCidSystemInfo starts from a dictionary
        // without it.
        if (pdfDict.containsKey("CIDSystemInfo")) {
            pdfDict.remove("CIDSystemInfo");
        }
        this.setCidSystemInfo(cidSystemInfo);
    }
    
    @Override
    public void setFontFileAndSubtype(PdfReference fontFileRef) {
        FontSubsetInfo fontFileDict = fontFileRef.getObject().toDictionary();
        String key = "";
        // CFF programs mark the font file as CIDFontType0C; otherwise the file is marked OpenType
        // only when the program has CFF data and the owning document is not an XFA form.
        if (this.getFontProgram().getFontType() == FontType.CFF) {
            if (fontFileDict.containsKey("Subtype")) {
                fontFileDict.set("Subtype", PdfObjectFactory.createName("CIDFontType0C"));
            } else {
                fontFileDict.add("Subtype", PdfObjectFactory.createName("CIDFontType0C"));
            }
        } else {
            boolean isXFA = false;
            if (this.getDocument().getOwner() != null) {
                isXFA = this.getDocument().getOwner().isXfaForm();
            }
            boolean isOT = false;
            if (this.getFontProgram() instanceof FontDescriptor2) {
                FontDescriptor2 otFontProgram = (FontDescriptor2) this.getFontProgram();
                isOT = otFontProgram.getCffData() != null;
            }
            if (!isXFA && isOT) {
                if (fontFileDict.containsKey("Subtype")) {
                    fontFileDict.set("Subtype", PdfObjectFactory.createName("OpenType"));
                } else {
                    fontFileDict.add("Subtype", PdfObjectFactory.createName("OpenType"));
                }
            }
        }
        // The font file reference is stored in the descriptor only when a descriptor object
        // exists, and is set or added depending on whether the key is already present.
        if (this.getFontDescriptorObject() != null) {
            PdfDictionary3 pdfDict = this.getFontDescriptorObject().getDictionary();
            if (pdfDict.containsKey(key)) {
                pdfDict.set(key, fontFileRef);
            } else {
                pdfDict.add(key, fontFileRef);
            }
            PdfName2 subtype = this.getSubtype();
            // CIDFontType2 fonts in an owned document register their provider with the owner's
            // font manager, passing false here.
            if (subtype != null && StringUtils.areEqual(subtype.getName(), "CIDFontType2") && this.getDocument().getOwner() != null) {
                ObjectBridge.getFontManager(this.getDocument().getOwner()).registerFont(this.getToUnicode(), false);
            }
        }
    }
    
    @Override
    void refreshUnicodeMapping() {
        PdfName2 subtype = this.getSubtype();
        // Same registration as in setFontFileAndSubtype but with true as the flag.
        if (subtype != null && StringUtils.areEqual(subtype.getName(), "CIDFontType2") && this.getDocument().getOwner() != null) {
            ObjectBridge.getFontManager(this.getDocument().getOwner()).registerFont(this.getToUnicode(), true);
        }
    }
    
    @Override
    void flushGlyphs() {
        // The provider must be a CompositeFont or the cast fails.
        CompositeFont cfp = (CompositeFont) this.getToUnicode();
        cfp.flush();
    }
    
    public void resetFontDescriptor() {
        // Removes the referenced descriptor object from the document and deletes the entry;
        // afterwards getFontDescriptor returns null until a new descriptor is set.
        if (this.getEntries().containsKey("")) {
            this.getDocument().removeObject(
                            this.getEntries().get("").toReference());
            this.getEntries().remove("");
        }
        this.fontDescriptor = null;
    }
}
