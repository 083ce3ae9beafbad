/*
 * Runs the PDF/A conversion and validation pass on top of the base converter, using the document,
 * target format, catalog and report writer that the base class holds. hasExtraChecks is the
 * driver: it flattens forms, marks the catalog, then runs the catalog, page, font, trailer,
 * color-space, object and metadata checks, turning steps on or off by target format and by whether
 * the document may be modified. For PDF/A-1 targets that may be modified, splitLargeContentStreams
 * replaces page content with rendered images. Each streamed item goes through reencodeImage and is
 * then swapped for PNG data, and a page with too many items is replaced by a single rendered page.
 * Failures are recorded through logProblem and the inherited success flag, not through return
 * values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AcroFormField;
import com.belvovio.metadata.internal.pdf.AnnotationCollector;
import com.belvovio.metadata.internal.pdf.AnnotationItem;
import com.belvovio.metadata.internal.pdf.ConversionContext;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.FilterOptions;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.RemovableFormField;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.devices.ClutBase;
import com.belvovio.metadata.internal.c.a.pd.facades.RowGrid;
import com.belvovio.metadata.internal.c.a.pd.internal.constants.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.contentfilter.OperatorRewriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.reporting.ReportWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfAConverter extends PdfConverterBase {
    private String[] ignoredResourceNames = new String[]{"OPI", "Alternates", "Metadata"};
    private GenericList<String> fontNames;
    /**
     * Pages whose collected item count is strictly greater than this are rendered whole: 4095
     * items take the per-item path, while 4096 items trigger whole-page rendering.
     */
    private static int maxIndex = 4095;
    /**
     * The comparison is strict, so a maximum depth of exactly 28 passes and 29 reports an error.
     */
    private static final int DEFAULT_LIMIT = 28; // Limit of nesting depth of saved graphic state
    private int pageIndex;
    private FontNameMap<Integer, BaseFont> contentCache = new FontNameMap<Integer, BaseFont>();
    private FontNameMap<Integer, BaseFont> fontCache;
    private String catalogLanguage;
    /**
     * Used only to record the runtime exception that aborts splitLargeContentStreams.
     */
    private static final Logger logger5 = LogFactory.getLogger(PdfAConverter.class.getName());

    @Override
    protected boolean checkQNesting(ContentList content, ResourceDict resources) {
        // Check Q level
        OperatorRewriter processor = new OperatorRewriter(this, resources);
        // The rewriter walks the whole content list and tracks the deepest q nesting it meets,
        // which getMaxNestingDepth reports afterwards.
        processor.process(content);
        if (processor.getMaxNestingDepth() > DEFAULT_LIMIT) {
            // The excess is only reported; the content is left as it is.
            logProblem("Error", getClauseName(), null, null, "Maximum number of q/Q operators nesting levels exceeded", false);
        }
        // Returns false whether or not the limit was exceeded, so the outcome is visible only
        // through the logged problem.
        return false;
    }

    @Override
    public boolean initialize(ReportWriter diagnosticsService, SeriesCollection2 formatVersion, PdfDocument document,
                              boolean forceOverwrite, int imageIndex) {
        super.initialize(diagnosticsService, formatVersion, document, forceOverwrite, imageIndex);
        // Returns the base class success flag after setup, not a value from the initialize call
        // itself.
        return super.isSuccessful();
    }

    @Override
    public boolean initializeWithContext(ConversionContext context) {
        super.initializeWithContext(context);
        // As in initialize, the result is the success flag the base class leaves after setup.
        return super.isSuccessful();
    }

    /**
     * Builds the "PDF/A-" label from the part number and the conformance suffix of the format.
     */
    private String buildConformanceLabel(SeriesCollection2 format) {
        // The dash is boxed so that join receives only objects. If the part number is 2 and the
        // suffix is "u", the label is "PDF/A-2u".
        return StringUtils.join(new Object[]{"PDF/A",
                CastHelper.box(Character.valueOf('-')),
                getPartNumber(format),
                getConformanceSuffix(format)});
    }

    @Override
    protected String getTargetName(SeriesCollection2 format) {
        // The target name and the conformance label are always the same string.
        return buildConformanceLabel(format);
    }

    @Override
    protected boolean hasExtraChecks() {
        // Check the catalog dictionary
        this.reportWriter.beginSection("Catalog");

        // Signed files cannot be rewritten, so in modify mode the method returns the current
        // success flag at once and none of the later checks run.
        if (canModify() && new RowGrid(document).hasSignature()) {
            logProblem("Error", "Clause", null, null, "Can not convert signed file", false);
            return successful;
        }

        // Forms are flattened before the catalog entries are checked, so the check sees the
        // flattened form state.
        flattenAcroForm();

        // Sets the Marked flag in the root MarkInfo dictionary for every target format.
        document.getCatalog().getTrailer().getRootDictionary().getMarkInfo().getFlags().setMarked(true);
        checkCatalogEntries();

        this.reportWriter.endSection();

        // PDF/A-1 only: font names are collected only for a one-page document, and transparency is
        // removed unless this is a validation-only run.
        if (this.format == SeriesCollection2.PDF_A_1A || this.format == SeriesCollection2.PDF_A_1B) {
            if (context.getPageCount() == 1) {
                collectFontNames();
            }
            if (!validateOnly) {
                removeTransparency();
            }
        }

        checkStructTreeRoot();
        checkIgnoredResources();

        // Group transparency is checked for every target except PDF/A-2B, PDF/A-2A, PDF/A-3B and
        // ZUGFeRD.
        if (this.format != SeriesCollection2.PDF_A_2B && this.format != SeriesCollection2.PDF_A_2A && this.format != SeriesCollection2.PDF_A_3B &&
                this.format != SeriesCollection2.ZUGFeRD) {
            checkGroupTransparency();
        }

        checkSchemaExtensions(this.catalog.getSchemaExtensions());
        // Check Pages
        checkPages(document.getPages());

        validateFonts();
        checkTrailer();
        finalizeColorSpaces();
        processObjects();

        // The catalog check runs for the accessible "A" levels and for ZUGFeRD.
        if (this.format == SeriesCollection2.PDF_A_1A ||
                this.format == SeriesCollection2.PDF_A_2A ||
                this.format == SeriesCollection2.PDF_A_3A ||
                this.format == SeriesCollection2.ZUGFeRD) {
            checkCatalog();
        }

        // Metadata validation is skipped for encrypted documents.
        if (!ObjectBridge.isEncrypted(document)) {
            validateMetadata();
        }

        // split big content
        if (canModify() && (this.format == SeriesCollection2.PDF_A_1A || this.format == SeriesCollection2.PDF_A_1B)) {
            // Both steps run only for PDF/A-1 targets in modify mode. Large content is split
            // first, then OPI keys are removed from the XObjects that remain.
            splitLargeContentStreams();
            removeOpiReferences();
        }
        if (this.format == SeriesCollection2.PDF_A_3A ||
                this.format == SeriesCollection2.PDF_A_3B ||
                this.format == SeriesCollection2.ZUGFeRD) {
            // For part 3 and ZUGFeRD targets, a converter for version 1.7 is initialized over the
            // same document. It reports to a new writer on a fresh stream, not to this converter's
            // report.
            PdfObjectFactory.forVersion(SeriesCollection2.v_1_7)
                    .initialize(new ReportWriter(new ResourceStream(), null),
                    SeriesCollection2.v_1_7, document, validateOnly, conformanceLevel);
        }

        checkOcProperties();

        // Only in non-modifying mode: when the target is not ZUGFeRD and the document format is
        // neither 1.7 nor the target, success also requires the document's own PDF/A
        // identification to match the target label.
        if (!canModify()) {
            if ((document.getFormat() != SeriesCollection2.v_1_7 && this.format != SeriesCollection2.ZUGFeRD)
                    && document.getFormat() != this.format) {
                successful = successful && isSameConformance(this.format);
            }
        }

        // Always returns true; the real outcome is carried by the success flag.
        return true;
    }

    private boolean isSameConformance(SeriesCollection2 format) {
        // Reads the PDF/A part and conformance entries from the document information. If either
        // one is missing, the method returns false.
        XmpValue part = document.getInfo().getEntry(StringChecks.PDFAID_PART);
        XmpValue conformance = document.getInfo().getEntry(StringChecks.PDFAID_CONFORMANCE);
        if (part != null && conformance != null) {
            // Both sides are built the same way. A part of "1" and a conformance of "B" give
            // "PDF/A-1B", which must equal the target label.
            return StringUtils.equals(
                    buildConformanceLabel(format),
                    StringUtils.join(new Object[]{"PDF/A", Character.valueOf('-'), part.getValue(), conformance.getValue()})
            );
        } else {
            return false;
        }
    }

    /**
     * Reports enabled AcroForm fields and flattens them when allowed.
     */
    private void flattenAcroForm() {
        // Returns early when there is no AcroForm, no Fields entry, or an empty Fields array.
        if (catalog.getRoot().getAcroForm() == null ||
                catalog.getRoot().getAcroForm().getEntry("Fields") == null ||
                catalog.getRoot().getAcroForm().getEntry("Fields").getArray().getCount() == 0) {
            return;
        }

        GenericList<AcroFormField> fields = new GenericList<AcroFormField>();
        for (AcroFormField field : document.getFormFields()) {
            // Fields of the removable type are deleted outright. Only the others are kept, and
            // only those can raise the error below.
            if (CastHelper.isInstance(field, RemovableFormField.class)) {
                ObjectBridge.removeField(field);
            } else {
                fields.addItem(field);
            }
        }
        if (fields.size() > 0) {
            // The last argument passes whether flattening is possible, alongside the 6.9 error.
            logProblem("Error", "6.9", null, null, "Acroform is enabled", canFlatten());
            if (canModify() && canFlatten()) {
                // A PDF/A-3U target flattens the kept fields one at a time; every other target
                // flattens the whole document in one call.
                if (this.format != SeriesCollection2.PDF_A_3U) {
                    document.flatten();
                } else {
                    for (AcroFormField field : fields) {
                        field.flatten();
                    }
                }
            }
        }
    }


    /**
     * Remove OPI keys
     */
    private boolean removeOpiReferences() {
        for (Page page : document.getPages()) {
            for (FormXObject xObject : page.getResources().getXObjects()) {
                // Deletes the OPI key from the dictionary of each XObject on each page.
                if (xObject.getEngineObject().getDictionary().containsKey("OPI")) {
                    xObject.getEngineObject().getDictionary().remove("OPI");
                }
            }
        }
        // Flushes the object store so the removed keys take effect. The method always returns
        // true.
        document.getObjectStore().flush();
        return true;
    }

    /**
     * There is a limitation that no content stream should have more than 4K graphic objects.
     * Here we can reduce number of graphics objects by replacing graphics/image with one bitmap for each page
     */
    private boolean splitLargeContentStreams() {
        // Maps each page number to a fully rendered page stream. Pages are replaced only after the
        // loop ends, so the page collection is not changed while it is being iterated.
        FontNameMap<Integer, ResourceStream> keyValuePairs = new FontNameMap<Integer, ResourceStream>();
        // Page numbers start at 1 and rise by one at the end of each iteration. The same numbers
        // are later passed to getPage, removePage and createPage.
        int pageNumber = 1;
        try {
            for (Page page : document.getPages()) {
                GenericList<ValidationContext> records = new GenericList<ValidationContext>();
                AnnotationCollector collector = new AnnotationCollector();
                // Contents are normalized, honoring strict mode, before the visitor collects the
                // page's items.
                ObjectBridge.normalizeContents(page.getContents(), strictMode);
                page.acceptVisitor(collector);
                // A page with 5000 collected items exceeds the 4095 limit, so the whole page is
                // drawn into one stream and replaced after the loop.
                if (collector.getItems().size() > maxIndex) {
                    // too many operators: render the whole page
                    ClutBase draw = new ClutBase();
                    ResourceStream buffer = new ResourceStream();
                    draw.writePage(page, buffer);
                    keyValuePairs.addItem(pageNumber, buffer);
                } else {
                    int rotation = page.getRotation();
                    boolean rotated = false;
                    for (AnnotationItem record : collector.getItems()) {
                        if (ObjectBridge.hasStream(record.getContentStream())) {
                            // Normalize
                            if (rotation != 0 && !rotated) {
                                page.setRotation(0);
                                rotated = true;
                            }
                            ResourceStream buffer = new ResourceStream();
                            try {
                                // convert
                                ObjectBridge.writeStream(record.getContentStream(), buffer, 300);
                                // The buffer is rewound to the start so the Bitmap decodes from
                                // the first byte.
                                buffer.seek(0, 0);
                                Bitmap image = new Bitmap(buffer);
                                ValidationContext context = new ValidationContext();
                                context.setContent(record.getContentStream());
                                context.setAppearance(image);
                                // The default color is stored as the background that reencodeImage
                                // fills the target with. It is also the color later compared to
                                // pick the color-space flag.
                                context.setGraphicsState(ColorBuilder.getDefault().copy());
                                records.addItem(context);
                            } finally {
                                if (buffer != null) {
                                    buffer.dispose();
                                }
                            }
                        }
                    }
                    // remove all contents and add a converted image
                    for (ValidationContext record : records) {
                        // The target bitmap has the same size as the item's rendered appearance.
                        Bitmap buffer = new Bitmap(record.getAppearance().getWidth(), record.getAppearance().getHeight());
                        try {
                            boolean converted = reencodeImage(buffer, record);
                            // If the first attempt fails, the content is rendered again with the
                            // retry options. The new appearance replaces the old one, the
                            // background switches to the alternate color, and the conversion is
                            // tried once more.
                            if (!converted) {
                                ResourceStream data = new ResourceStream();
                                try {
                                    record.getContent().renderTo(data.toOutputStream(), FilterOptions.getRetryOptions());
                                    // The old appearance is disposed before it is replaced, so its
                                    // bitmap is released.
                                    record.getAppearance().dispose();
                                    record.setAppearance(new Bitmap(data));
                                    record.setGraphicsState(ColorBuilder.getAlternate().copy());
                                    converted = reencodeImage(buffer, record);
                                } finally {
                                    if (data != null) {
                                        data.dispose();
                                    }
                                }
                            }
                            if (converted) {
                                ResourceStream result = new ResourceStream();
                                try {
                                    // The converted bitmap is encoded as PNG before it replaces
                                    // the item.
                                    buffer.save(result, ImageFormatKey.getPng());
                                    // The flag is 1 when the background is still the default color
                                    // and 2 otherwise, which is the case after the retry switched
                                    // to the alternate color.
                                    int colorSpace = ColorBuilder.isSame(record.getGraphicsState(),
                                            ColorBuilder.getDefault()
                                    )
                                            ? 1
                                            : 2;
                                    // Replaces the item's content on this page with the PNG data
                                    // and the chosen flag.
                                    replaceImage(page, record.getContent(), result, (byte) colorSpace, true);
                                } finally {
                                    if (result != null) {
                                        result.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (buffer != null) {
                                buffer.dispose();
                            }
                        }
                    }
                    if (rotated) {
                        page.setRotation(rotation);
                    }
                }
                pageNumber++;
                // Releases the page content after each page, whichever branch the page took.
                page.releaseContent();
            }
        } catch (RuntimeException exp) {
            // Any runtime exception stops the whole pass and returns false. Pages already
            // converted item by item keep their changes, but no whole-page replacement is applied.
            logger5.log(Level.INFO, "Exception occur", exp);
            return false;
        }

        for (KeyValuePair<Integer, ResourceStream> keyValuePair : keyValuePairs) {
            // The media box is read before the page is removed, so the new page can get the same
            // box.
            Rectangle2 mediaBox = document.getPages().getPage(keyValuePair.getKey()).getMediaBox();

            PdfDictionary3 reference = null;

            // If the old page had fonts, the font dictionary reference is taken from the page tree
            // object. It is then set as the "Font" entry of the new page.
            if (document.getPages().getPage(keyValuePair.getKey()).getResources().getFonts() != null && document.getPages().getPage(keyValuePair.getKey()).getResources().getFonts().size() > 0) {
                reference = document.getCatalog().getPageTree().getPageObject(keyValuePair.getKey().intValue()).getResources().getFonts().getReference();
            }
            // The page is removed and a new page is created at the same number. The new page
            // receives the saved media box, and its content is replaced by the rendered stream.
            document.getPages().removePage(keyValuePair.getKey());
            final Page page = document.getPages().createPage(keyValuePair.getKey());
            if (reference != null) {
                ObjectBridge.getResourceDictionary(page.getResources()).setEntry("Font", reference);
            }
            page.setMediaBox(mediaBox);
            ObjectBridge.replacePageContent(page, keyValuePair.getValue(), mediaBox);
        }
        return true;
    }

    /**
     * Fills the target with the record's background, then copies the appearance through an
     * intermediate bitmap. If that copy holds the byte value -21, it is drawn onto the target and
     * counts as success. Otherwise the content is rendered again with the fallback options,
     * processed by convertPixelGrid, and drawn, and that call's result is returned.
     */
    private boolean reencodeImage(Bitmap targetImage, ValidationContext record) {
        boolean converted = false;
        Bitmap sourceMap = record.getAppearance();
        GraphicsCanvas graphics = GraphicsCanvas.forBitmap(targetImage);
            try {
                // Clear fill
                graphics.fillRectangle(new SolidBrush(record.getGraphicsState().copy()),
                        new IntRectangle(0, 0, sourceMap.getWidth(), sourceMap.getHeight()));
                // Scale options: destRect, srcRect
                float width = sourceMap.getWidth();
                float height = sourceMap.getHeight();

                Bitmap buffer = new Bitmap(CastHelper.convert(Float.valueOf(width), 13),
                        CastHelper.convert(Float.valueOf(height), 13)
                );
                try {
                    GraphicsCanvas bufferCanvas = GraphicsCanvas.forBitmap(buffer);
                        try {
                            // The source and destination rectangles are the same full-size
                            // rectangle, so the copy keeps its size.
                            LayoutBox srcClip = new LayoutBox(0, 0, width, height);
                            LayoutBox destClip = new LayoutBox(0, 0, width, height);
                            bufferCanvas.renderBitmap(sourceMap, destClip.toRectangle(), srcClip.toRectangle(),
                                    2
                            );
                            // Only when the intermediate bitmap contains the byte value -21 is it
                            // copied onto the target and the conversion counted as a success.
                            if (ObjectBridge.containsValue(buffer, (byte) -21)) {
                                graphics.renderBitmap(buffer, srcClip.toRectangle(), destClip.toRectangle(),
                                        2
                                );
                                converted = true;
                            }
                        } finally {
                            if (bufferCanvas != null) {
                                bufferCanvas.dispose();
                            }
                        }
                } finally {
                    if (buffer != null) {
                        buffer.dispose();
                    }
                }
                if (!converted) {
                    // Apply scale
                    width = sourceMap.getWidth();
                    height = sourceMap.getHeight();
                    LayoutBox imageRect = new LayoutBox(0, 0, width, height);
                    LayoutBox bufferRect = new LayoutBox(0, 0, width, height);
                    ResourceStream buff = new ResourceStream();
                    try {
                        // The fallback render starts from the record's content, not from the
                        // appearance, and the stream is rewound before decoding.
                        record.getContent().renderTo(buff.toOutputStream(), FilterOptions.getFallbackOptions());
                        buff.setPosition(0);
                        Bitmap bitmap = new Bitmap(buff);
                        try {
                            converted = convertPixelGrid(bitmap, record.getGraphicsState().copy(),
                                    (byte) -21
                            );
                            // The bitmap is drawn onto the target even when convertPixelGrid
                            // returned false; that false result is still what the method reports.
                            graphics.renderBitmap(bitmap, imageRect.toRectangle(), bufferRect.toRectangle(),
                                    2
                            );
                        } finally {
                            if (bitmap != null) {
                                bitmap.dispose();
                            }
                        }
                    } finally {
                        if (buff != null) {
                            buff.dispose();
                        }
                    }
                }
            } finally {
                // Each canvas, bitmap and stream is disposed in its own finally block, so they are
                // released even if drawing throws.
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        return converted;
    }

    private static class ConformanceException extends ResourceException {
    }

    /**
     * Holds, for one content item, its content object, its rendered appearance and the background
     * color used when re-encoding it.
     */
    private static class ValidationContext {
        private PdfImage content;
        private Bitmap appearance;
        /**
         * Until setGraphicsState is called, the background is a newly constructed ColorBuilder.
         */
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
         * Returns a copy of the stored color.
         */
        public ColorBuilder getGraphicsState() {
            return graphicsState.copy();
        }

        /**
         * Stores a copy of the given color.
         */
        public void setGraphicsState(ColorBuilder value) {
            graphicsState = value.copy();
        }
    }

    /**
     * Names the four PDF/A part numbers. Each constant's value equals its part number.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;


        static {
            // Registers the names PDFA1 to PDFA4 with EnumBase under the values 1 to 4, the same
            // values as the PART constants.
            EnumBase.register(new EnumBase.EnumEntry(PdfaVersion.class, Integer.class) {{
                addName("PDFA1", 1L);
                addName("PDFA2", 2L);
                addName("PDFA3", 3L);
                addName("PDFA4", 4L);
            }});
        }
    }
}
