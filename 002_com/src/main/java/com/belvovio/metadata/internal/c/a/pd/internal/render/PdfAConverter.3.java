/*
 * Checks fonts and document structure for PDF/A conformance and, when the converter may modify the
 * document, repairs them. `initialize` builds the shared helper objects and chooses which caches
 * exist; `processPages` then runs the structure tree over every page. `resolveUnembeddedFont`
 * reports each non-embedded font to the sink and, when allowed, replaces it with a system or
 * fallback font. Replacements are stored in `contentCache` by object id, so a font met again on
 * later text operators reuses its first replacement. `processCidFont` and `applyConformanceRules`
 * handle subset CID fonts according to the target `format`. Two nested `EnumBase` types register
 * the conformance letters and part numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ResourceCacheFactory;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.c.a.pd.facades.QrSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.EncodedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CidSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.fontnames.NameNormalizer;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNullObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.FontSubstitution;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.PdfaFlagSet;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.StructureBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.StructureTree;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.SubstitutionRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfa.TransparencyAnalyzer;
import com.belvovio.metadata.internal.c.a.pd.internal.items.ItemEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.c.a.pd.text.TableReader;
import com.belvovio.metadata.internal.c.a.pd.text.FontTableReader;
import com.belvovio.metadata.internal.c.a.pd.text.MathUtil2;
import java.util.Iterator;
import java.util.logging.Logger;

public class PdfAConverter extends PdfConverterBase {
    private final static Logger logger = LogFactory.getLogger(com.belvovio.metadata.internal.c.a.pd.internal.render.PdfAConverter.class.getName());

    private String[] ignoredResourceNames = {"OPI", "Alternates", "Metadata"};
    private GenericList<String> fontNames;
    private final static int DEFAULT_LIMIT = 28;
    private int pageIndex;
    /**
     * Non-null only when `initialize` found modification allowed, font checking enabled and check
     * level 1; `processPages` does nothing while it is null.
     */
    private StructureTree documentStructure;
    /**
     * Maps a source font's object id to the replacement font already built for it.
     * `resolveUnembeddedFont` and `findCachedFont` both read and fill it, so one source font gets
     * one replacement per converter.
     */
    private FontNameMap<Integer, BaseFont> contentCache = new FontNameMap<Integer, BaseFont>();
    /**
     * Created only in fast mode, as is `fontCache` below; in other modes both stay null and
     * `colorSpaceIndex` is created instead.
     */
    private GenericList<BaseFont> pendingObjects;
    private FontNameMap<Integer, BaseFont> fontCache;

    private String creator;
    private String catalogLanguage;

    /**
     * Order matters here: `adapter` must exist before `colorResources` and `colorTracker`, which
     * take it, and `pageItems` must exist before `colorTracker` receives it. The warning sink is
     * set on the color resources so their problems reach the same sink as font problems.
     */
    private void initialize(ConversionSink sink) {
        this.pageItems = new FontNameMap<>();
        adapter = new ConverterContext(this);
        colorResources = new ColorSpaceEntry(this, adapter);
        colorResources.setWarningSink(sink);

        // The structure builder is made only for level 1 font checking on a modifiable document;
        // any other level leaves `documentStructure` null.
        if (canModify() && context.hasFontCheck() &&
                context.getFontCheckLevel() == 1) {
            this.documentStructure = SubstitutionRegistry.build(sink);
        }

        if (context.isFastMode()) {
            pendingObjects = new GenericList<BaseFont>();
            fontCache = new FontNameMap<Integer, BaseFont>();
        } else
            colorSpaceIndex = new FontNameMap<>();
        fontStore = FontEmbedder.create(getObjectStore());

        pdfaFlags = new PdfaFlagSet();
        colorTracker = new StructureBuilder(adapter, pageItems);
        transparencyState = new TransparencyAnalyzer();
    }

    /**
     * Runs only after `initialize` has built `documentStructure`; read-only conversions return at
     * once.
     */
    private void processPages() {
        if (!canModify() || this.documentStructure == null) {
            return;
        }

        // Pages are numbered from 1 through the count inclusive. Each page's content, and its
        // owning document's content, is released right after that page is processed, before the
        // next page is loaded.
        for (int i = 1; i <= catalog.getRoot().getPages().getCount(); i++) {
            Page page = document.getPages().get_Item(i);
            this.documentStructure.process(page);
            page.releaseContent();
            if (page.getDocument() != null) {
                page.getDocument().releaseContent();
            }
        }
    }


    /**
     * Replaces the font only when modification is allowed and the substitution registry marks it
     * substitutable; otherwise the given font comes back unchanged. The new font dictionary merges
     * the original dictionary with the descriptor of the matching system font. The result is read
     * back from the operator's text state, because `createOperator` installs the new font there
     * rather than returning it.
     */
    private BaseFont embedFont(FontOperator op, BaseFont font) {

        FontSubstitution substitution = SubstitutionRegistry.lookup(font);
        if (canModify() && substitution.isSubstitutable()) {
            TableReader descriptor = FontLayout.findSystemFont(font);
            String substitutedName = substitution
                    .substitute(op.getLineState().getFontName());
            op.createOperator(
                    PdfObjectFactory.createFontDictionary(font.getDictionary(),
                            descriptor.getDescriptor()),
                    true, true, substitutedName, QrSymbol.FormatInfo.UseStandardFont, font, null);

            font = op.getTextState().getFont();
        }
        return font;
    }

    /**
     * Answers only from the substitution registry's lookup, not from any data held by the font
     * itself.
     */
    private static boolean hasEmbeddedData(BaseFont font) {
        return SubstitutionRegistry.lookup(font).isSubstitutable();
    }


    /**
     * An embedded font returns at once with nothing logged. A non-embedded one is always logged as
     * an error under clause "6.3.4" with its object id and page index. When the document may not
     * be modified, the original font is still returned after logging.
     */
    private BaseFont resolveUnembeddedFont(FontOperator op, BaseFont font,
                                           Page page, ConversionSink sink) {
        if (font.isEmbedded()) return font;

        sink.logProblem("Error", "6.3.4", font.getObjectId(),
                page.getPageIndex(),
                StringUtils.format("Font '{0}' is not embedded", new Object[]{font.getName()}),
                true);

        if (!canModify()) return font;

        BaseFont substitute = null;

        // For header versions below 1.3 (for example 1.2), a cached or newly loaded CID substitute
        // is tried first and applied under its resource key name. If none can be built, the code
        // falls through to the general path.
        if (document.getHeader().getVersion() < 1.3) {
            substitute = findCachedFont(font, page);
            if (substitute != null) {
                op.applyStyle(substitute, op.getResources().getFontKey(substitute).getName());
                return op.getTextState().getFont();
            }
        }

        // Single-element array used as the out parameter of `tryGetValue`.
        BaseFont[] out = {substitute};

        boolean result = contentCache.tryGetValue(font.getObjectId(), out);
        substitute = out[0];

        // Cache hit: the stored replacement is reapplied under the resource name it already has. A
        // font whose base name is Symbol also first gets the item names gathered by
        // `collectFontNames`.
        if (result) {
            String substitutedName = op.getResources().getFontKey(substitute).getName();
            if (StringUtils.equals(font.getBaseName(), "Symbol"))
                this.collectFontNames(op);

            op.applyStyle(substitute, substitutedName);

            return op.getTextState().getFont();
        } else {

            // Cache miss for a Symbol font: the font cache is searched for an installed Symbol
            // face. The general replacement below runs only if that face is missing or yields no
            // font.
            if (StringUtils.equals(font.getBaseName(), "Symbol")) {
                FontDescriptor symb = FontCache.getInstance().findFontByName("Symbol", false);
                if (symb != null) {
                    this.collectFontNames(op);
                    op.createOperator(PdfObjectFactory.createFontDictionary(font.getDictionary(), symb),
                            true, true, op.getLineState().getFontName(), QrSymbol.FormatInfo.UseStandardFont, font, null);
                    substitute = op.getTextState().getFont();
                    if (substitute != null) {
                        contentCache.addItem(font.getObjectId(), substitute);
                        return substitute;
                    }
                }
            }

            // When the font policy is not substituting, the plain system-font match is used;
            // otherwise `createFallbackFont` chooses among several candidates.
            TableReader replacement = !context.getFontPolicy().isSubstituting() ?
                    FontLayout.findSystemFont(font) :
                    createFallbackFont(font);

            op.createOperator(PdfObjectFactory.createFontDictionary(
                            font.getDictionary(), replacement.getDescriptor()),
                    true, true, op.getLineState().getFontName(), QrSymbol.FormatInfo.UseStandardFont, font, null);

            // Get result font
            substitute = op.getTextState().getFont();
            // A replacement is cached only when one was produced, so a failed attempt is retried
            // the next time the same font is seen.
            if (substitute != null) {
                contentCache.addItem(font.getObjectId(), substitute);
                return substitute;
            }
        }
        // Reached only when no replacement was produced; whatever font the text state holds is
        // returned, and nothing is cached.
        return op.getTextState().getFont();
    }


    /**
     * Cache first, then `loadSubstituteFont`. A null load result is not stored, so loading is
     * attempted again on every later call for that font.
     */
    private BaseFont findCachedFont(BaseFont font, Page page) {
        BaseFont[] value = {null};
        boolean cacheMissed = !this.contentCache.tryGetValue(font.getObjectId(), value);
        BaseFont cachedFont = value[0];
        if (cacheMissed) {
            cachedFont = this.loadSubstituteFont(font, page);
            if (cachedFont != null) {
                this.contentCache.addItem(font.getObjectId(), cachedFont);
            }
        }
        return cachedFont;
    }


    /**
     * The plain system-font match is used for any font that is not TrueType, lacks a name,
     * descriptor or font file, has a base name equal to its family name, or has a symbolic base
     * name. Otherwise, in order: an installed font with the exact base name, then a cache search
     * that honours the italic flag, then a name-based lookup.
     */
    private static TableReader createFallbackFont(BaseFont font) {
        TableReader replacement;
        if (!CastHelper.isInstance(font, TrueTypeFont.class)) {
            replacement = FontLayout.findSystemFont(font);
        } else if (font.getName() == null || font.getDescriptor() == null || font.getDescriptor().getFontFile() == null) {
            replacement = FontLayout.findSystemFont(font);
        } else if (StringUtils.equals(font.getBaseName(), font.getDescriptor().getFamilyName())) {
            replacement = FontLayout.findSystemFont(font);
        } else {
            String fallbackName = font.getBaseName();
            if (NameNormalizer.isSymbolicName(fallbackName)) {
                replacement = FontLayout.findSystemFont(font);
            } else {
                FontDescriptor fontDescriptor = FontCache.getInstance().findFont(fallbackName);
                if (fontDescriptor != null) {
                    // The reader keeps the PDF's base name but takes its family from the installed
                    // descriptor, so the written font still carries the original name.
                    replacement = new FontTableReader(fallbackName, fontDescriptor.getFamily());
                    replacement.setDescriptor(fontDescriptor);
                } else {
                    replacement = FontLayout.findFontInCache(fallbackName, font.isItalic(), true);
                    if (replacement == null) {
                        // For identity-encoded composite programs, a default family is swapped for
                        // one chosen by fragments of the lowercased base name. The "hygothic" case
                        // tries a second family when the first is not installed. Should the chosen
                        // family itself be missing, the name-based lookup is used instead.
                        if (CastHelper.isInstance(font, FontProgram.class) && ((CompositeFont) ((FontProgram) font).getDescendant()).isIdentityEncoded()) {
                            String fallbackFontName = "MS Gothic";
                            String baseFontName = StringUtils.toLower(fallbackName);
                            if (StringUtils.indexOf(baseFontName, "stsong-") > -1 || StringUtils.indexOf(baseFontName, "msung-") > -1) {
                                fallbackFontName = "MingLiU";
                            } else if (StringUtils.indexOf(baseFontName, "hygothic") > -1) {
                                fallbackFontName = "DotumChe";
                                if (FontCache.getInstance().findFont(fallbackFontName) == null) {
                                    fallbackFontName = "GulimChe";
                                }
                            } else if (StringUtils.indexOf(baseFontName, "kozminpro") > -1) {
                                fallbackFontName = "MS Mincho";
                            }

                            fontDescriptor = FontCache.getInstance().findFont(fallbackFontName);
                            if (fontDescriptor == null) {
                                replacement = FontLayout.findFontByName(fallbackName);
                            } else {
                                replacement = new FontTableReader(fallbackName, fallbackFontName);
                                replacement.setDescriptor(fontDescriptor);
                            }
                        } else {
                            replacement = FontLayout.findFontByName(fallbackName);
                        }
                    }
                }
            }
        }
        return replacement;
    }

    /**
     * Builds a typed dictionary from the font's own dictionary and the name derived from its
     * system-font match. Null is returned when that dictionary is not a `FontDescriptor2`. Each
     * call builds a new resource cache from the page's resources for the new `CidFont`.
     */
    private BaseFont loadSubstituteFont(BaseFont font, Page page) {
        FontDescriptor2 substituteFontDescriptor = CastHelper.cast(
                PdfObjectFactory.createTypedDictionary(font.getDictionary(),
                        MathUtil2.toName(FontLayout.findSystemFont(font))), FontDescriptor2.class);
        if (substituteFontDescriptor == null) {
            return null;
        } else {
            ResourceCache resources = ResourceCacheFactory.create(page.getResources());
            BaseFont replacement = new CidFont(resources, substituteFontDescriptor);
            return replacement;
        }
    }

    /**
     * Acts only when the content's owner is a `ChartTypeChecker`; other owners leave the line
     * state untouched. Name values are appended in item order: array items add each name element
     * and skip the rest, and single name items add their own value. The same text is then written
     * as both title and subject.
     */
    private void collectFontNames(FontOperator op) {
        TextLine valueBuilder = new TextLine();
        if (CastHelper.isInstance(op.getContent().getOwner(), ChartTypeChecker.class)) {
            Iterator iterator = op.getContent().getOwner().getItems().iterator();

            while (iterator.hasNext()) {
                ItemEntry item = (ItemEntry) iterator.next();
                PdfDictionary dict = item.getDictionary();
                if (dict.isArray()) {
                    for (PdfDictionary dict2 : dict.getElements()) {
                        if (dict2.isName()) {
                            AppearanceStream name = CastHelper.cast(dict2, AppearanceStream.class);
                            valueBuilder.append(name.getValue());
                        }
                    }
                } else if (dict.isName()) {
                    valueBuilder.append(item.getDictionary().getNameEntry().getValue());
                }
            }

            op.getLineState().setTitle(valueBuilder.toString());
            op.getLineState().setSubject(valueBuilder.toString());
        }

    }

    private void processCidFont(GlyphCollector entry, int pageIndex,
                                ConversionSink sink, FontEmbedContext fontContext) {
        BaseFont font = entry.getFontDict();

        if (format != SeriesCollection2.PDF_A_2B && format != SeriesCollection2.PDF_A_2A &&
                format != SeriesCollection2.PDF_A_3B)
            checkFontEntry((FontEntry) font, font.getObjectId(), pageIndex, sink,
                    "6.3.3.3");

        // The CID program comes from the composite's font program when the font is composite, and
        // from the font itself otherwise. Either cast may leave `prog` null.
        CompositeFont composite = CastHelper.cast(font, CompositeFont.class);
        CidFontProgram prog = composite != null ?
                CastHelper.cast(composite.getFontProgram(),
                        CidFontProgram.class) :
                CastHelper.cast(font, CidFontProgram.class);

        // Only subset fonts go further. With glyph differences the format-specific rules apply.
        // Without them, a descriptor that is a `FontDictionary` with a non-null value has its
        // "CIDSet" key and its `CidSet` object cleared together, so the two stay consistent.
        if ((prog != null && prog.isSubset()) || (
                (composite != null) && composite.isSubset())) {

            EncodedFont encodedFont = CastHelper.cast(
                    entry.getState(), EncodedFont.class);

            // Fix for rule: 6.3.5
            if (entry.hasDifferences())
                applyConformanceRules(entry, pageIndex, sink, encodedFont,
                        prog, composite);
            else {
                FontDictionary dict = CastHelper.cast(
                        font.getDescriptor(), FontDictionary.class);
                if (dict != null && !CastHelper.isInstance(dict.getValue(),
                        PdfNullObject.class)) {
                    dict.getDictionary().removeKey("CIDSet");
                    font.getDescriptor().setCidSet((CidSet) null);
                }
            }
        }

        if (entry.hasWidths())
            checkCidToGidMap(entry, pageIndex, sink);

        // The font-file check gets the composite when it carries a CIDSet entry, and the possibly
        // null program otherwise.
        if (composite != null &&
                composite.getCidSetEntry() != null)
            checkFontFile(composite, "CIDFontType0C",
                    font.getObjectId(), pageIndex, fontContext);
        else
            checkFontFile(prog, "CIDFontType0C",
                    font.getObjectId(), pageIndex, fontContext);
    }

    /**
     * The `else` nests inside the PDF/A-1B branch. For 1A the CID rule check always runs. For 1B
     * the check runs unless the encoded font is valid and the program has a CIDSet entry, in which
     * case `fixEncodedCid` repairs it instead. Every other format does nothing here.
     */
    private void applyConformanceRules(GlyphCollector entry, int pageIndex,
                                       ConversionSink sink, EncodedFont encodedFont,
                                       CidFontProgram prog, CompositeFont composite) {
        if (format == SeriesCollection2.PDF_A_1A) {
            // Fix for rule: 6.3.5
            checkCidRule(entry, pageIndex, sink, "6.3.5");
        } else if (format == SeriesCollection2.PDF_A_1B)
            if (encodedFont == null || !encodedFont.isValid() ||
                    prog == null || prog.getCidSetEntry() == null)
                // Fix for rule: 6.3.5
                checkCidRule(entry, pageIndex, sink, "6.3.5");
            else
                fixEncodedCid(composite, encodedFont);
    }

    /**
     * Registers the letters A, B and U with `EnumBase` as the values 0, 1 and 2, so the names and
     * integers can be converted both ways.
     */
    private static final class ConformanceLevel extends EnumBase {
        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;

        static {
            register(new EntryBuilder(
                    com.belvovio.metadata.internal.c.a.pd.internal.render.PdfAConverter.ConformanceLevel.class,
                    Integer.class) {
                {
                    this.addValue("A", ConformanceLevel.LEVEL_A);
                    this.addValue("B", ConformanceLevel.LEVEL_B);
                    this.addValue("U", ConformanceLevel.LEVEL_U);
                }
            });
        }
    }

    /**
     * Registers the names PDFA1 to PDFA4 as the part numbers 1 to 4; unlike `ConformanceLevel`,
     * numbering starts at 1.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;

        static {
            register(new EntryBuilder(
                    com.belvovio.metadata.internal.c.a.pd.internal.render.PdfAConverter.PdfaVersion.class,
                    Integer.class) {
                {
                    this.addValue("PDFA1", PdfaVersion.PART1);
                    this.addValue("PDFA2", PdfaVersion.PART2);
                    this.addValue("PDFA3", PdfaVersion.PART3);
                    this.addValue("PDFA4", PdfaVersion.PART4);
                }
            });
        }
    }

    /**
     * Holds the image, bitmap and color builder that make up one validation state.
     */
    private static class ValidationContext {
        private PdfImage content;
        private Bitmap appearance;
        private ColorBuilder graphicsState = new ColorBuilder();

        public PdfImage getContent() {
            return content;
        }

        public void setContent(PdfImage value) {
            content = value;
        }

        public Bitmap getAppearance() {
            return appearance;
        }

        public void setAppearance(Bitmap value) {
            appearance = value;
        }

        /**
         * Both the getter and the setter go through `copy()`, so callers work on their own
         * instance and later edits to it do not change the stored state.
         */
        public ColorBuilder getGraphicsState() {
            return graphicsState.copy();
        }

        public void setGraphicsState(ColorBuilder value) {
            graphicsState = value.copy();
        }
    }

    /**
     * Adds no members; it exists so conformance failures can be caught apart from other
     * `ResourceException`s.
     */
    private static class ConformanceException extends ResourceException {
    }
}
