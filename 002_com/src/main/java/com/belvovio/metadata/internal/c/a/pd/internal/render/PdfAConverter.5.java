/*
 * Checks parts of a PDF document against PDF/A clauses and, where canModify() allows, repairs them
 * in place. Every check reports through logProblem with a clause number (6.1.x for file structure,
 * 6.3.x for fonts) and a final flag that the font path also passes to the sink as "fixable". Font
 * checks embed or re-embed programs, test license flags and keep CIDSets complete, while page
 * validation gathers non-embedded fonts into the shared fontNames map before checking page
 * content. Structural checks cover the trailer, the header, object offsets and stream
 * dictionaries, and the trailer and header checks wrap their reports in reportWriter sections.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.FontCollection;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageSource;
import com.belvovio.metadata.internal.pdf.PageWrapper;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.PdfUtils;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.c.a.pd.facades.QrSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.repair.DocumentIdFixer;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.EncodedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontIssue;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate.ExtGStateWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PdfAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textbuilder.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontloading.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontembedding.FontEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfTrailerEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ObjectSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamTextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CidSet;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.text.TableReader;
import java.util.Iterator;
import java.util.logging.Logger;

// PDF/A conformance conversion: checks and repairs for fonts, pages, the trailer,
// the header, object offsets and streams.
public class PdfAConverter extends PdfConverterBase {

    private static final Logger logger5 = LogFactory.getLogger(PdfAConverter.class.getName());
    /**
     * Stream dictionary keys that checkStream reports one by one under clause 6.1.7 when present.
     */
    private String[] externalFileKeys = {"FFilter", "F", "FDecodeParams"};
    private String[] navigationActions = {"FirstPage", "LastPage", "PrevPage", "NextPage"};
    /**
     * Action subtypes that isProhibitedAction matches against an action's S entry; the comparison
     * is by exact string equality.
     */
    private String[] forbiddenActions = {"Named", "JavaScript", "ImportData", "Launch", "Movie", "ResetForm", "SetState", "Sound"};
    private static final int DEFAULT_LIMIT = 28;
    private FontNameMap<Integer, BaseFont> fontCache;
    private String creator;
    private String catalogLanguage;

    private static class ConformanceException extends ResourceException {

    }

    /**
     * Per-check holder for a content image, an appearance bitmap and a color builder. The graphics
     * state getter and setter both go through snapshot(), so callers never receive or store the
     * field object itself.
     */
    private static class ValidationContext {

        private PdfImage content;
        private Bitmap appearance;
        private ColorBuilder graphicsState = new ColorBuilder();

        public PdfImage getContent() {
            return content;
        }

        public void setContent(PdfImage content1) {
            content = content1;
        }

        public Bitmap getAppearance() {
            return appearance;
        }

        public void setAppearance(Bitmap appearance1) {
            appearance = appearance1;
        }

        public ColorBuilder getGraphicsState() {
            return graphicsState.snapshot();
        }

        public void setGraphicsState(ColorBuilder graphicsState1) {
            graphicsState = graphicsState1.snapshot();
        }
    }

    /**
     * Registers the numbers 1 to 4 with EnumBase under the names PDFA1 to PDFA4, so a lookup by
     * name yields the same number as the matching constant.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;

        static {
            EnumBase.register(new EnumBase.Entry(PdfaVersion.class, Integer.class) {
                {
                    addEntry("PDFA1", 1L);
                    addEntry("PDFA2", 2L);
                    addEntry("PDFA3", 3L);
                    addEntry("PDFA4", 4L);
                }
            });
        }
    }

    /**
     * Registers A, B and U with EnumBase as 0, 1 and 2, in the same order as the constants.
     */
    private static final class ConformanceLevel extends EnumBase {
        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;

        static {
            EnumBase.register(new EnumBase.Entry(ConformanceLevel.class, Integer.class) {
                {
                    addEntry("A", 0L);
                    addEntry("B", 1L);
                    addEntry("U", 2L);
                }
            });
        }
    }

    /**
     * The "not embedded" problem (6.3.4, fixable) is logged before anything else, so it is
     * recorded even in validate-only mode, where the original font comes back untouched. Otherwise
     * the program is loaded from the font's file path using the reader's face index, which selects
     * one face inside a font collection. If the license check fails, the font is marked missing in
     * the context and the original is returned. On success a new font is built on the operator's
     * text state, and callers must use the returned font rather than the one they passed in.
     */
    private BaseFont embedFont(TableReader reader, BaseFont font, String objectName, FontOperator operator, String detail) {
        logProblem("Error", "6.3.4", objectName, detail, StringUtils.format("Font \'{0}\' is not embedded", new Object[]{ResourceWalker.getInstance().getFontName(font)}), true);

        if (validateOnly)
            return font;

        FontBase fontBase = PdfObjectFactory.loadFontFromCollectionByIndex(font.getFilePath(), reader.getFaceIndex());

        if (!isColorSpaceSupported(fontBase)) {
            logProblem("Error", "6.3.4", objectName, detail, StringUtils.format("Font \'{0}\' can't be embedded due to license restrictions", new Object[]{fontBase.getName()}), false);
            PdfUtils.markFontMissing(context, font.getName());
            return font;
        }

        // The operator's text state receives the new font, and the line state's title is passed
        // along with it. The new font is then read back from the text state on the next two lines.
        operator.createOperator(fontBase, false, true, operator.getLineState().getTitle(), QrSymbol.FormatInfo.UseStandardFont, font, null);

        fixFontEmbedding(operator.getTextState().getFont());
        return operator.getTextState().getFont();
    }

    /**
     * Always returns the font it was given. The only effects are a non-fixable license problem
     * when the font is unsupported, or fixFontEmbedding when the font is supported and
     * modification is allowed.
     */
    private BaseFont checkFontLicense(BaseFont font, String objectName, String detail) {
        if (!isFontSupported(font)) {
            logProblem("Error", "6.3.4", objectName, detail, StringUtils.format("Font \'{0}\' can't be embedded due to license restrictions", new Object[]{font.getName()}), false);
            return font;
        }

        if (canModify())
            fixFontEmbedding(font);

        return font;
    }

    /**
     * Issues come from FontUtils.getIssues using the integer code from mapPdfVersion. A warning is
     * always fixable. An error is fixable only when its code is exactly "6.3", so an error coded
     * "6.3.1" is reported as not fixable. Each issue is sent to the sink with the given page
     * number and index.
     */
    private void reportFontErrors(FontBase fontBase, int pageNo, int index, FontEmbedContext embedContext) {
        for (FontIssue issue : FontUtils.getIssues(fontBase, mapPdfVersion(format))) {
            boolean fixable = !issue.isError();
            if (issue.isError() && "6.3".equals(issue.getCode())) {
                // Embedding runs only when the descriptor has no encoding file; the issue still
                // counts as fixable when this is skipped.
                if (canModify() && embedContext.getDescriptor().getEncodingFile() == null)
                    embedFontData(fontBase, embedContext);

                fixable = true;
            }

            embedContext.getSink().report("Error", issue.getCode(), pageNo, index, issue.getMessage(), fixable);
        }
    }

    /**
     * Builds a fresh descriptor from the embedding context's source, applies the context's glyph
     * list to it with an empty glyph map, then embeds the font through the same context.
     */
    private static void embedFontData(FontBase fontBase, FontEmbedContext embedContext) {
        FontDescriptor2 descriptor = FontEmbedder.createDescriptor(embedContext.getDescriptor().getSource(), fontBase);
        FontEmbedder.applyGlyphEncoding(fontBase, descriptor, embedContext.getDescriptor().getGlyphs(), new FontNameMap<Long, GlyphEntry>());
        FontEmbedder.embedFont(embedContext, descriptor);
    }

    /**
     * Converts the document format into the integer code that FontUtils.getIssues expects, for
     * example PDF_A_2B gives 4 and v_1_5 gives 9. Any format not listed falls through to 0, the
     * same code as PDF_A_1A.
     */
    private int mapPdfVersion(SeriesCollection2 version) {
        switch (version) {
            case PDF_A_1A:
                return 0;
            case PDF_A_1B:
                return 1;
            case PDF_A_2A:
                return 2;
            case PDF_A_2B:
                return 4;
            case PDF_A_3B:
                return 5;
            case PDF_X_1A:
                return 12;
            case PDF_X_3:
                return 13;
            case v_1_3:
                return 7;
            case v_1_4:
                return 8;
            case v_1_5:
                return 9;
            case v_1_6:
                return 10;
            case v_1_7:
                return 11;
        }
        return 0;
    }

    private void checkCidSet(CompositeFont font, EncodedFont encodedFont) {
        // The glyph codes are computed once and shared by both branches: they seed a new CIDSet or
        // are added to an incomplete one.
        int[] codes = FontUtils.getGlyphCodes(encodedFont);


        // In both branches the problem is logged before the canModify() check, so validation alone
        // still records it.
        if (font.getDescriptor().getCidSet() == null) {
            logProblem("Error", "6.3.5", null, null, StringUtils.format("CIDSet is missing or incomplete for font \'{0}\'", new Object[]{ResourceWalker.getInstance().getFontName(font.getBaseFont())}), true);

            if (!canModify()) {
                return;
            }

            // A new CIDSet is built from the composite font's base font, cast to a CID font
            // program, and then receives every used code.
            CidFontProgram program = CastHelper.cast(font.getBaseFont(), CidFontProgram.class);
            font.getDescriptor().setCidSet(new CidSet(program));
            font.getDescriptor().getCidSet().addCodes(codes);
        } else if (!font.getDescriptor().getCidSet().containsAllCodes(codes)) {
            logProblem("Error", "6.3.5", null, null, StringUtils.format("CIDSet is missing or incomplete for font \'{0}\'", new Object[]{font.getNumber()}), true);

            if (!canModify()) {
                return;
            }

            font.getDescriptor().getCidSet().addCodes(codes);
        }
    }

    private void collectPageFonts(FontCollection fonts, Page page) {
        if (fonts == null) return;

        // Indices run from 1 to size inclusive, so the collection is read one-based: with three
        // fonts, i takes the values 1, 2 and 3.
        int count = fonts.size() + 1;

        for (int i = 1; i < count; i++) {
            AcroForm field = fonts.getField(i);
            if (field == null || field.getFont() == null) {
                continue;
            }

            BaseFont font = field.getFont();

            // Only kind 0 fonts, neither standard nor embedded, are tracked. The first sighting
            // creates a GlyphCollector keyed by font number with this page's index, and later
            // pages add their index to that collector.
            if (getFontKind(font) == 0) {
                if (!fontNames.containsKey(font.getNumber())) {
                    fontNames.set_Item(font.getNumber(), new GlyphCollector(font, colorResources, page.getPageIndex()));
                } else {
                    fontNames.get_Item(font.getNumber()).addCode(page.getPageIndex());
                }
            }
        }
    }

    /**
     * Pages without resources are skipped entirely, including font collection. Rotation is zeroed
     * only for the content check and restored afterwards, so the page keeps its original rotation.
     */
    private void validatePage(Page page, ConversionSink sink) {
        if (page == null || page.getResources() == null)
            return;

        collectPageFonts(page.getResources().getFonts(), page);

        int rotation = page.getRotation();
        if (page.getRotation() != 0)
            page.setRotation(0);

        checkPageContent(page, page.getContents(), page.getResources(), page.getPageIndex(), sink);
        page.setRotation(rotation);
    }

    /**
     * Returns 1 for a standard font, 2 for a font with embedded data, and 0 otherwise. The
     * standard test runs first, so a standard font with embedded data is still kind 1.
     */
    private short getFontKind(BaseFont font) {
        if (font.isStandardFont())
            return 1;
        return hasEmbeddedData(font) ? (short) 2 : (short) 0;
    }

    /**
     * Concatenates name values from the items of the operator's start-position resources. An array
     * dictionary contributes each of its name elements, a name dictionary contributes its own
     * value, and any other kind adds nothing. The result becomes both the title and the subject of
     * the line state.
     */
    private void setDocumentMetadata(FontOperator operator) {
        TextLine line = new TextLine();
        Iterator annotationIterator = operator.getStartPosition().getResources().getItems().iterator();

        // The outer loop body runs only once: it drains the iterator and then returns.
        while (true) {
            while (annotationIterator.hasNext()) {
                PdfAnnotation annotation = (PdfAnnotation) annotationIterator.next();
                PdfDictionary dictionary = annotation.getDictionary();
                if (dictionary.isArray()) {
                    Iterator itemIterator = dictionary.getItems().iterator();

                    while (itemIterator.hasNext()) {
                        PdfDictionary item = (PdfDictionary) itemIterator.next();
                        if (item.isName()) {
                            line.append(CastHelper.cast(item, AppearanceStream.class).getValue());
                        }
                    }
                } else if (dictionary.isName()) {
                    line.append(annotation.getDictionary().asName().getValue());
                }
            }

            operator.getLineState().setTitle(line.toString());
            operator.getLineState().setSubject(line.toString());
            return;
        }
    }

    private void checkTrailer() {
        reportWriter.beginSection("trailer");
        // An encrypted document is reported under 6.1.3, and its encryption is removed only when
        // modification is allowed.
        if (document.isEncrypted()) {
            logProblem("Error", "6.1.3", null, null, "The trailer dictionary contains \'Encrypt\'", true);
            if (canModify()) {
                document.removeEncryption();
            }
        }

        GenericList trailers = getPdfDocument().getTrailers();

        Iterator iterator = trailers.iterator();
        while (iterator.hasNext()) {
            PdfTrailerEntry trailer = (PdfTrailerEntry) iterator.next();

            PdfDictionary3 dictionary = trailer.getDictionary();
            // Each trailer is checked on its own, so a file with several trailers can log this
            // problem more than once.
            if (dictionary.get("ID") == null) {
                logProblem("Error", "6.1.3", null, null, "The trailer dictionary does not contain \'ID\'", true);

                if (canModify()) {
                    DocumentIdFixer.addDocumentId(dictionary);
                }
            }
        }

        // The ID comparison applies only to a linearized catalog with exactly two trailers that
        // both have an ID. Elements 0 and 1 of the two arrays are compared as strings, and the
        // first mismatch logs once and ends the loop.
        if (catalog.isLinearized() && trailers.size() == 2) {
            PdfDictionary3 dict1 = ((PdfTrailerEntry) trailers.get_Item(0)).getDictionary();
            PdfDictionary3 dict2 = ((PdfTrailerEntry) trailers.get_Item(1)).getDictionary();

            if (dict1.get("ID") != null && dict2.get("ID") != null) {
                for (int num = 0; num <= 1; num++) {
                    if (!StringUtils.isEqual(((PdfDictionary) dict1.get("ID").getItems().toList().get_Item(num)).toString(), ((PdfDictionary) dict2.get("ID").getItems().toList().get_Item(num)).toString())) {
                        logProblem("Error", "6.1.3", null, null, "First and last IDs different for linearized", true);
                        break;
                    }
                }
            }
        }

        reportWriter.endSection();
    }

    private void loadPacket(PdfHeader header) {
        reportWriter.beginSection("Header");
        // The header text is captured before trimming, so the version check below works on the
        // untrimmed text.
        String headerText = header.toString();
        if (canModify()) {
            header.setText(StringUtils.trimStart(headerText));
        }

        char dot = ValueConverter.toChar(".");
        // Cuts any version that has more than one digit after the last dot. For "%PDF-1.45"
        // (length 9) the character at index 7 is '4', the last dot is at index 6, and the
        // substring from 0 to 8 gives "%PDF-1.4". "%PDF-1.4" is left as it is.
        if (headerText.length() > 2 && headerText.charAt(headerText.length() - 2) != dot) {
            header.setText(StringUtils.substring(headerText, 0, StringUtils.lastIndexOf(headerText, dot) + 2));
        }

        // The first byte of the header stream is decoded with the cmap provider's encoding and
        // must be '%'.
        int firstByte = header.getStream().readByte();
        char firstChar = ValueConverter.toChar(Integer.valueOf(firstByte), CmapProvider.getEncoding());
        if (firstChar != '%') {
            logProblem("Error", "6.1.2", null, null, "Document does not start with \'%\'", true);
        }

        reportWriter.endSection();
    }

    /**
     * Skipped for encrypted documents and for references whose offset is 0. For object 12
     * generation 0 at offset 100, six bytes are read from offset 99, giving "\n12 0 ". Index 0
     * must be CR or LF, index 3 must be whitespace and index 5 must be whitespace.
     */
    private void checkObjectOffset(ObjectSource source, PdfReference reference) {
        if (PdfUtils.isEncryptedDocument(document)) {
            return;
        }

        if (reference.getOffset().getValue() != 0L) {
            String objectNumber = Convert.toText(reference.getNumber());
            int numberLength = objectNumber.length();
            int generationLength = Convert.toText(reference.getGeneration()).length();
            // Read from one byte before the recorded offset, so the preceding character is included.
            String objectText = readObjectText(source, ValueConverter.toInt(Long.valueOf(reference.getOffset().getValue() - 1L)), numberLength + generationLength + 3);
            // A number that does not start at index 1 means the offset points elsewhere, and the
            // remaining layout checks would be meaningless, so the method returns after this
            // report.
            if (!objectText.startsWith(objectNumber, 1)) {
                logProblem("Error", null, objectNumber, null, "Object offset in the document stream is mismatched with its actual position", true);
                return;
            }

            if (objectText.charAt(0) != '\r' && objectText.charAt(0) != '\n') {
                logProblem("Error", "6.1.8", objectNumber, null, "Object number not followed by EOL marker", true);
            }

            if (!CharUtils.isWhitespace(objectText.charAt(numberLength + 1))) {
                logProblem("Error", "6.1.8", objectNumber, null, "Object number and generation number not separated by single white-space", true);
            }

            // The length guard covers a read that yields fewer characters than requested, for
            // example near the end of the data; in that case the character after the generation
            // number is not tested.
            if (objectText.length() > numberLength + generationLength + 2 && !CharUtils.isWhitespace(objectText.charAt(numberLength + generationLength + 2))) {
                logProblem("Error", "6.1.8", objectNumber, null, "Generation number does not have a single white-space after it", true);
            }
        }
    }

    // Reads count bytes starting at offset and returns them as text.
    private static String readObjectText(ObjectSource source, int offset, int count) {
        // The buffer is exactly count bytes long, and readAt fills it from index 0 with bytes
        // taken from the given offset in the source.
        byte[] buffer = new byte[count];
        source.readAt(buffer, offset, 0, count);

        ResourceStream stream = new ResourceStream(buffer);
        // The nested finally blocks dispose the reader before the stream, and both run even if
        // readToEnd throws.
        try {
            StreamTextReader reader = new StreamTextReader(stream);
            try {
                return reader.readToEnd();
            } finally {
                if (reader != null) reader.dispose();
            }
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Matches only the exact filter names LZWDecode and JPXDecode, comparing against the filter
     * object's string form.
     */
    private boolean decodeStreamFilter(PdfDictionary filter) {
        String filterName = filter.toString();
        return "LZWDecode".equals(filterName) || "JPXDecode".equals(filterName);
    }

    /**
     * An array filter counts as prohibited if any of its elements is prohibited; any other filter
     * object is tested directly.
     */
    private boolean checkXObjects(PdfDictionary filter) {
        if (filter.isArray()) {
            Iterator iterator = filter.getItems().toList().iterator();
            while (iterator.hasNext()) {

                if (decodeStreamFilter((PdfDictionary) iterator.next()))
                    return true;
            }
            return false;
        }
        return decodeStreamFilter(filter);
    }

    private void checkStream(PdfReference reference) {
        // References that do not hold a stream object are ignored.
        if (!CastHelper.isInstance(reference.getObject(), PdfStreamCopier.class))
            return;

        FontSubsetInfo stream = (FontSubsetInfo) reference.getObject();
        PdfDictionary3 dictionary = reference.getDictionary();
        new StreamTextReader(stream.getStream());

        // The Length entry is converted to an int and compared with the value from the stream's
        // encoding info; any difference is logged under 6.1.7.
        if (stream.get("Length") != null && ValueConverter.toInt(CastHelper.unbox(Double.valueOf(((PdfNumber) stream.get("Length")).getValue())), CmapProvider.getEncoding()) != stream.getEncodingInfo().getValue()) {
            logProblem("Error", "6.1.7", Convert.toText(reference.getNumber()), null, "Device specific color space used in path but no OutputIntent", true);
        }

        PdfDictionary filter = dictionary.get("Filter");
        if (filter != null && checkXObjects(filter)) {
            // A prohibited filter is removed before the 6.1.10 report is logged, and it is logged
            // whether or not removal happened.
            if (canModify())
                removeProhibitedFilter(stream.getEncodingInfo(), dictionary);

            logProblem("Error", "6.1.10", Convert.toText(reference.getNumber()), null, "The LZWDecode filter is prohibited", true);
        }

        // Each external-file key found produces its own report, so a stream with both F and
        // FFilter logs twice.
        for (String key : externalFileKeys) {
            if (dictionary.get(key) != null)
                logProblem("Error", "6.1.7", Integer.toString(reference.getNumber()), null, StringUtils.format("The stream dictionary contains \'{0}\' key", new Object[]{key}), true);
        }

        // Only a stream's own Resources dictionary is searched for ExtGState entries. If the
        // ExtGState value is not a dictionary, the remaining checks stop.
        if (!dictionary.contains("Resources"))
            return;

        PdfDictionary3 resources = dictionary.get("Resources").getDictionary();
        if (resources != null && resources.contains("ExtGState")) {
            PdfDictionary3 extGState = resources.get("ExtGState").getDictionary();
            if (extGState == null)
                return;

            Iterator keyIterator = extGState.getKeys().iterator();
            while (keyIterator.hasNext()) {
                // Entries that are not dictionaries are skipped. Each remaining entry is checked
                // with the stream's object number as its name and 0 as the index.
                PdfDictionary3 entry = extGState.get((String) keyIterator.next()).getDictionary();
                if (entry == null)
                    continue;

                checkExtGStateEntry(new ExtGStateWrapper(entry), Convert.toText(reference.getNumber()), 0);
            }
        }
    }

    /**
     * An action without an S entry is never prohibited. Otherwise S is compared as a string with
     * each listed subtype, so "JavaScript" matches and "GoTo" does not.
     */
    private boolean isProhibitedAction(PdfDictionary3 action) {
        if (action.get("S") == null) return false;
        for (String forbidden : forbiddenActions) {
            if (StringUtils.isEqual(action.get("S").toString(), forbidden)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the source is null, when it has no embedded stream, or when the
     * PageWrapper constructor throws a RuntimeException, so callers only need to check for null.
     */
    private PageWrapper createPageOrNull(PageSource source) {
        PageWrapper file = null;
        try {
            if (source != null && source.getEmbeddedStream() != null)
                file = new PageWrapper(source.getEmbeddedStream());
        } catch (RuntimeException ex) {
            file = null;
        }
        return file;
    }

}
