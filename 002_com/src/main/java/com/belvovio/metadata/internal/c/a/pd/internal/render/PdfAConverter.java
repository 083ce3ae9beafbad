/*
 * Checks a PDF document against PDF/A rules, logs each violation to the report, and repairs it
 * when the base converter allows changes. onInitialize turns the requested output format into a
 * conformance level, stored in pageIndex, and a PDF/A part, stored in fixMode. fixMode then
 * selects the part-dependent numeric limits and clause numbers returned by the accessors.
 * checkAnnotations walks every page and annotation: it forces the print flag, rebuilds missing
 * appearances, strips appearance and additional-action entries, and flattens annotation types that
 * part 1 does not allow. checkDocumentInfo compares Info dictionary entries with XMP properties
 * and prunes XMP keys outside a fixed list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;
import com.belvovio.metadata.internal.pdf.FileAttachmentAnnotation;
import com.belvovio.metadata.internal.pdf.CircleField;
import com.belvovio.metadata.internal.pdf.FreeTextAnnotation;
import com.belvovio.metadata.internal.pdf.FontReference;
import com.belvovio.metadata.internal.pdf.FileSpecification;
import com.belvovio.metadata.internal.pdf.ModelShape;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.LineAnnotation;
import com.belvovio.metadata.internal.pdf.LinkAnnotation;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.ConversionOptions;
import com.belvovio.metadata.internal.pdf.PopupAnnotation;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageCollection;
import com.belvovio.metadata.internal.pdf.ReviewStatusIcon;
import com.belvovio.metadata.internal.pdf.SquareAnnotation;
import com.belvovio.metadata.internal.pdf.StampAnnotation;
import com.belvovio.metadata.internal.pdf.ColumnSet;
import com.belvovio.metadata.internal.pdf.InkAnnotation;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.TextAnnotation;
import com.belvovio.metadata.internal.pdf.WidgetAnnotation;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.font.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ids.ObjectId;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DocumentContext;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NameTreeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfPageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfPrimitive;
import com.belvovio.metadata.internal.c.a.pd.internal.schema.XmpKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.tagging.StructureTree;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfAConverter extends PdfConverterBase {
    private static class ConformanceException extends ResourceException {
    }

    /**
     * Holds per-item content, appearance and graphics state; the graphics state passes through
     * cloneState on both get and set.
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

        public ColorBuilder getGraphicsState() {
            return graphicsState.cloneState();
        }

        public void setGraphicsState(ColorBuilder value) {
            graphicsState = value.cloneState();
        }
    }

    /**
     * Integer constants for PDF/A parts one to four, registered with EnumBase under the names
     * PDFA1 to PDFA4 with the same values; fixMode holds one of them.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;

        public static final int PART2 = 2;

        public static final int PART3 = 3;

        public static final int PART4 = 4;


        static {
            PdfaVersion.register(new Values(PdfaVersion.class, Integer.class) {
                {
                    addConstant("PDFA1", 1L);
                    addConstant("PDFA2", 2L);
                    addConstant("PDFA3", 3L);
                    addConstant("PDFA4", 4L);
                }
            });
        }

    }

    /**
     * The conformance level specifies the PDF conformance level of the output.
     */
    private static final class ConformanceLevel extends EnumBase {
        public static final int LEVEL_A = 0;

        public static final int LEVEL_B = 1;

        public static final int LEVEL_U = 2;


        static {
            // Registers the names A, B and U with the values 0, 1 and 2, matching the int
            // constants above, so name lookups and the int fields agree.
            ConformanceLevel.register(new Values(ConformanceLevel.class, Integer.class) {
                {
                    addConstant("A", 0L);
                    addConstant("B", 1L);
                    addConstant("U", 2L);
                }
            });
        }
    }

    /**
     * Records exceptions swallowed while dates are read and compared, at INFO level, so those
     * failures don't stop the check.
     */
    private static final Logger logger5 = LogFactory.getLogger(PdfAConverter.class.getName());
    private String[] externalFileKeys = {"FFilter", "F", "FDecodeParams"};
    private String[] forbiddenKeys = {"OPI", "Subtype2", "PS"};
    private String[] ignoredResourceNames = {"OPI", "Alternates", "Metadata"};
    private GenericList<String> fontNames;
    private GenericList<String> keysToRemove;
    private String[] navigationActions = {"FirstPage", "LastPage", "PrevPage", "NextPage"};
    private String[] forbiddenActions =
            {"Named", "JavaScript", "ImportData", "Launch", "Movie", "ResetForm", "SetState", "Sound"};
    private static int maxIndex = 4095;
    private static final int DEFAULT_LIMIT = 28;
    static final int maxSignedByte = 127;
    /**
     * Holds a ConformanceLevel value set by onInitialize, not a page position.
     */
    private int pageIndex;
    /**
     * Holds a PdfaVersion value set by onInitialize; every part-dependent accessor compares it
     * with PART1 only, so any other value takes the later-part results.
     */
    private int fixMode;
    private StructureTree documentStructure;
    private FontNameMap<Integer, BaseFont> contentCache = new FontNameMap<Integer, BaseFont>();

    private final FontNameMap<String, Integer> colorSpaceCounts = new FontNameMap<String, Integer>();
    private GenericList<BaseFont> pendingObjects;
    private FontNameMap<Integer, BaseFont> fontCache;
    /**
     * Written only through getPropertyValue and read through getEnumerator.
     */
    private String creator;
    /**
     * Written only through getPropertyNode and read through getSyncRoot.
     */
    private String catalogLanguage;

    /**
     * The same subtype name is returned whatever part fixMode holds.
     */
    @Override
    protected String getOutputIntentSubtype() {
        return "GTS_PDFA1";
    }

    /**
     * Must run before the limit accessors. Until it runs, fixMode is 0, which is not PART1, so
     * they would return the later-part values. Level B always forces conversion mode 0. For other
     * levels, mode 1 is set only when the options carry no mode yet, so a caller's explicit choice
     * is kept.
     */
    @Override
    protected void onInitialize(ConversionOptions options) {
        pageIndex = toConformanceLevel(options.getFormat());
        if (pageIndex == ConformanceLevel.LEVEL_B) {
            options.setConversionMode(0);
        } else if (!ObjectBridge.hasConversionMode(options)) {
            options.setConversionMode(1);
        }

        fixMode = toPdfaPart(options.getFormat());
    }

    /**
     * Maps each supported format to a level, for example PDF_A_2U gives LEVEL_U (2) and ZUGFeRD is
     * treated like a B format. Any other format throws ArgumentException naming the format.
     */
    private int toConformanceLevel(SeriesCollection2 format) {
        switch (format) {
            case PDF_A_1A:
            case PDF_A_2A:
            case PDF_A_3A:
                return ConformanceLevel.LEVEL_A;
            case PDF_A_1B:
            case PDF_A_2B:
            case PDF_A_3B:
            case ZUGFeRD:
                return ConformanceLevel.LEVEL_B;
            case PDF_A_2U:
            case PDF_A_3U:
                return ConformanceLevel.LEVEL_U;
            default:
                throw new ArgumentException("format",
                        StringUtils.format("Unknown pdf format {0}", new Object[] {format.toString()}));
        }
    }

    /**
     * ZUGFeRD maps to PART3 together with the PDF/A-3 formats. No case returns PART4, and unlisted
     * formats throw ArgumentException.
     */
    private int toPdfaPart(SeriesCollection2 format) {
        switch (format) {
            case PDF_A_1A:
            case PDF_A_1B:
                return PdfaVersion.PART1;
            case PDF_A_2A:
            case PDF_A_2B:
            case PDF_A_2U:
                return PdfaVersion.PART2;
            case PDF_A_3A:
            case PDF_A_3B:
            case ZUGFeRD:
            case PDF_A_3U:
                return PdfaVersion.PART3;
            default:
                throw new ArgumentException("format", format.toString());
        }
    }

    /**
     * Part 1 limits values to -32767; the later parts allow the negative of Float.MAX_VALUE, which
     * is the literal here.
     */
    private float getMinValue() {
        return fixMode == PdfaVersion.PART1 ? -32767f : -3.4028235E+38f;
    }

    private float getMaxValue() {
        return fixMode == PdfaVersion.PART1 ? 32767f : Float.MAX_VALUE;
    }

    /**
     * For part 1 returns the one-element array {8191}. Otherwise it returns a one-element array
     * whose only slot is null.
     */
    final Integer[] closeReportSection() {
        return fixMode == PdfaVersion.PART1 ? new Integer[] {8191} : new Integer[1];
    }

    /**
     * Same shape as closeReportSection: {4095} for part 1, otherwise a single null element.
     */
    final Integer[] getSchemaNamespaces() {
        return fixMode == PdfaVersion.PART1 ? new Integer[] {4095} : new Integer[1];
    }

    /**
     * Part 1 gives 65535 and every other part gives 32767.
     */
    public final int isFixedSize() {
        return fixMode == PdfaVersion.PART1 ? 65535 : 32767;
    }

    public final String getEnumerator() {
        return creator;
    }

    private void getPropertyValue(String value) {
        creator = value;
    }

    final String getSyncRoot() {
        return catalogLanguage;
    }

    private void getPropertyNode(String value) {
        catalogLanguage = value;
    }

    /**
     * Returns the clause number to cite, which differs between part 1 and the later parts.
     */
    public final String isSynchronized() {
        return fixMode == PdfaVersion.PART1 ? "6.1.12" : "6.1.13";
    }



    /**
     * Two stages. For a name tree with a root and entries, each entry whose value is an indirect
     * reference is logged under 6.6.1 using its object number and findIndexBelow's result. When
     * fixing, the referenced object is removed and the tree object is then replaced through an
     * ObjectReplacer keyed by its object and generation numbers. Separately, each listed object
     * loses the key named by errorDescription. A dictionary left with no keys is passed to
     * updateObject. A null or empty tree skips only the first stage.
     */
    private void checkNames(DocumentContext context, NameTreeNode names, String errorDescription,
                            GenericList<PdfPrimitive> lServerAwareObjects) {
        if (names != null && names.getRoot() != null && names.getEntries() != null) {
            for (int i = 0; i < names.getEntries().length; i++) {
                if (names.getEntries()[i].getValue().toReference() != null) {
                    ObjectId objectId = names.getEntries()[i].getValue().toReference().getObjectId();
                    int page = objectId.getNumber();
                    int objNumber = findIndexBelow(page, context);
                    logProblem("Error", "6.6.1", Convert.intToString(page),
                            Convert.intToString(objNumber),
                            StringUtils.format("The key '{0}' is prohibited for PDF object {1}",
                                    new Object[] {errorDescription, "Names"}),
                            shouldFix());
                    if (shouldFix()) {
                        getObjectStore().removeObject(objectId);
                    }
                }
            }

            if (shouldFix()) {
                getObjectStore()
                        .replaceObject(new ObjectReplacer(catalog.getObjectTable(), names.getObjectNumber(),
                                names.getGenerationNumber()));
            }
        }

        if (shouldFix()) {
            for (PdfPrimitive reference : lServerAwareObjects) {
                PdfDictionary dictionary = reference.toDictionary();
                dictionary.removeKey(errorDescription);
                if (dictionary.getKeys().size() == 0) {
                    getObjectStore().updateObject(reference);
                }
            }
        }
    }

    /**
     * p is the zero-based page index, logged as p + 1, and i is the annotation object number.
     * Every appearance sub-entry other than N is logged with the fix flag true. The keys are
     * collected first and removed after the loop, so the key set is not changed while it is
     * iterated. Removal happens only when canModify() allows it.
     */
    private void checkAppearance(PdfDictionary annotation, int p, int i) {
        if (!annotation.hasKey("AP"))
         return;
        if ((annotation.getValue("AP")).toDictionary() == null)
            return;

        PdfDictionary dict = (annotation.getValue("AP")).toDictionary();
        GenericList<String> removeList = new GenericList<String>();
        for (String key : dict.getKeys()) {
            if ("N".equals(key))
                continue;
            logProblem("Error", "6.5.3", Convert.intToString(i), Convert.intToString(p + 1),
                    StringUtils.format("The key '{0}' is prohibited for PDF object 'AP'",
                            new Object[] {key}),
                    true);
            removeList.addItem(key);
        }
        if (canModify()) {
            // Remove the prohibited keys if the document can be modified
            for (String key : removeList) {
                dict.removeKey(key);
            }
        }
    }

    /**
     * Used for both page and annotation dictionaries. p is the object number, and no page is
     * passed for the second location field.
     */
    private void checkAdditionalActions(PdfDictionary annotation, int p) {
        if (annotation.getValue("AA") != null) {
            logProblem("Error", "6.6.2", Convert.intToString(p),
                    null,
                    StringUtils.format("The additional actions is prohibited for 'Widget' and 'Field 'dictionary",
                            new Object[0]),
                    shouldFix());
            if (shouldFix())
                annotation.removeKey("AA");
        }
    }

    /**
     * Returns true for a widget whose FT entry is the name Sig, and for any of the listed
     * annotation classes. checkAnnotations uses this result to decide which annotations survive
     * under part 1.
     */
    private boolean isFormField(PageContext fieldStub) {
        if (CastHelper.isInstanceOf(fieldStub, WidgetAnnotation.class)) {
            return (fieldStub.getDictionary().hasKey("FT")
                    && ("Sig".equals((fieldStub.getDictionary().getValue("FT")).toName().getName())));
        } else {
            return (CastHelper.isInstanceOf(fieldStub, ReviewStatusIcon.class)
                    || CastHelper.isInstanceOf(fieldStub, LinkAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, FreeTextAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, CircleField.class)
                    || CastHelper.isInstanceOf(fieldStub, LineAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, SquareAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, FontReference.class)
                    || CastHelper.isInstanceOf(fieldStub, TextAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, StampAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, InkAnnotation.class)
                    || CastHelper.isInstanceOf(fieldStub, ColumnSet.class)
                    || CastHelper.isInstanceOf(fieldStub, ModelShape.class)
                    || CastHelper.isInstanceOf(fieldStub, PopupAnnotation.class));
        }
    }

    /**
     * Pages are addressed from 1 to size(). The page object's additional actions are checked
     * before any of its annotations.
     */
    private void checkAnnotations(PageCollection pages) {
        reportWriter.openSection("Annotations");
        int requiredFlags = 4; // Print flag

        int pageCount = pages.size();
        for (int k = 1; k < pageCount + 1; k++) {
            Page page = pages.getPage(k);
            PdfPageNode pageObj = CastHelper.castOrNull(page.getEngineObject(), PdfPageNode.class);

            checkAdditionalActions(pageObj.toDictionary(), pageObj.toReference().getObjectNumber());

            // Runs from the last annotation to the first, so the indices still to be visited stay
            // unchanged if an item drops out of the collection.
            for (int i = page.getAnnotations().size(); i >= 1; i--) {
                PageContext annotation = page.getAnnotations().getItem(i);
                if (canModify()) {
                    if (annotation.getDictionary().hasKey("F")) {
                        // ORs in the print bit and keeps the existing flags, for example F = 2
                        // becomes 2 | 4 = 6.
                        int current = (annotation.getDictionary().getValue("F").toNumber()).intValue();
                        annotation.getDictionary().setValue("F", new PdfNumber(current | requiredFlags));
                    } else {
                        annotation.getDictionary().setValue("F", new PdfNumber(requiredFlags));
                    }

                    // Rebuild the appearance when the normal appearance is missing or empty
                    if (!annotation.getDictionary().hasKey("AP") ||
                            annotation.getDictionary().getValue("AP").toDictionary() == null ||
                            !annotation.getDictionary().getValue("AP").toDictionary().hasKey("N") ||
                            annotation.getAppearanceStream() == null ||
                            annotation.getAppearanceStream().getContents().size() == 0) {
                        // Runs when AP, its N entry, or the appearance stream is missing, or when
                        // the stream has no contents.
                        ObjectBridge.generateAppearance(annotation, true);
                        ObjectBridge.updateAppearance(annotation);
                    }
                }

                int aNumber = annotation.getReference().getObjectNumber();
                PdfDictionary dict = annotation.getDictionary().toDictionary();

                // Passes the zero-based page index and the annotation object number in the order
                // checkAppearance expects.
                checkAppearance(dict, k - 1, aNumber);
                checkAdditionalActions(dict, aNumber);

                // && binds tighter than ||, so every annotation passes under formats other than 1A
                // and 1B. Under 1A or 1B, only types accepted by isFormField pass, and the rest
                // fall to the else branch.
                if (format != SeriesCollection2.PDF_A_1B && format != SeriesCollection2.PDF_A_1A
                        || isFormField(annotation)) {
                    // Under part 2, a file attachment whose embedded file fails checkEmbeddedFile
                    // is flattened and loses its EF entry when fixing is on.
                    if (this.fixMode == PdfaVersion.PART2
                            && CastHelper.isInstanceOf(annotation, FileAttachmentAnnotation.class)) {
                        FileSpecification file = ((FileAttachmentAnnotation) annotation).getFile();
                        if (!checkEmbeddedFile(file) && shouldFix()) {
                            annotation.flatten();
                            file.getDictionary().removeKey("EF");
                        }
                    }
                } else {
                    // A type not allowed in part 1 is always logged with the fix flag true. It is
                    // flattened only when canModify() holds, and a file attachment also has EF
                    // removed from its file specification.
                    logProblem("Error", "6.5.2",
                            Convert.intToString(annotation.getReference().getObjectNumber()),
                            page.toString(),
                            StringUtils.format("Annotation type '{0}' is prohibited",
                                    new Object[] {annotation.getDictionary().getValue("Subtype")}),
                            true);
                    if (canModify()) {
                        annotation.flatten();
                        FileAttachmentAnnotation fileAnnot =
                                CastHelper.castOrNull(annotation, FileAttachmentAnnotation.class);
                        if (fileAnnot != null)
                            fileAnnot.getFile().getDictionary().removeKey("EF");
                    }
                }
            }
        }
        // Closes the Annotations section opened at the start, so later report output is not nested
        // inside it.
        reportWriter.closeSection();
    }

    /**
     * Logs a 6.7.3 error naming both the Info key and the XMP property that disagree.
     */
    private void getPropertyByPrefix(String key, String metaKey) {
        logProblem("Error", "6.7.3", null, null,
                StringUtils.format(
                        "Document information entry '{0}' not synchronized with metadata property '{1}'",
                        new Object[] {key, metaKey}),
                true);
    }

    /**
     * A null expected value becomes empty. A missing XMP property, or one that is an empty array,
     * ends the check with no error.
     */
    private void checkDocInfoEntry(XmpMetadata metadata, String key, String metaKey, String expectedValue,
                                   boolean checkDate) {
        // Check, if metadata metaKey exists
        if (expectedValue == null)
            expectedValue = StringUtils.EMPTY;
        if (metadata.getProperty(metaKey) == null ||
                metadata.getProperty(metaKey).isArray() && metadata.getProperty(metaKey).getItems().length == 0) {
            return;
        }

        if (checkDate) {
            // For dates, everything from the first '+' onward is dropped, so a value ending in an
            // offset such as +01:00 keeps only the part before the plus.
            String dateStr = metadata.getProperty(metaKey).toString();
            if (StringUtils.contains(dateStr, "+")) {
                dateStr = StringUtils.substring(dateStr, 0, StringUtils.indexOf(dateStr, "+"));
            }

            DateTime dateTo = new DateTime().copy();
            DateTime[] dates = new DateTime[] {dateTo};
            boolean result = DateTime.tryParse(dateStr, dates);
            dates[0].copyTo(dateTo);

            // A ResourceException from DateConverter marks the value as not parseable even if
            // tryParse succeeded.
            try {
                DateConverter.toDateTime(dateStr);
            } catch (ResourceException ex) {
                logger5.log(Level.INFO, "Exception occur", ex);
                result = false;
            }
            // A trailing Z is stripped before comparison, so the XMP value is compared in the same
            // plain form as the expected value.
            if (dateStr.endsWith("Z")) {
                dateStr = dateStr.substring(0, dateStr.length() - 1);
            }

            // Logs when parsing failed or the two converted instants differ.
            if (!result || !DateTime.areEqual(DateConverter.toDateTime(dateStr),
                    DateConverter.toDateTime(expectedValue))) {
                getPropertyByPrefix(key, metaKey);
            }

        } else {
            String value;
            // For array properties only the first item's text is compared, using the invariant
            // provider.
            if (metadata.getProperty(metaKey).isArray())
                value = metadata.getProperty(metaKey).getItems()[0].toText(CmapProvider.getInvariantProvider());
            else
                value = metadata.getProperty(metaKey).toText(CmapProvider.getInvariantProvider());
            // An empty expected value never produces an error, so an absent Info entry never
            // conflicts with XMP.
            if ("".equals(expectedValue)) {
                // Always consider it equal
            } else if (!StringUtils.areEqual(value, expectedValue)) {
                getPropertyByPrefix(key, metaKey);
            }
        }
    }

    private void checkDocumentInfo(XmpMetadata xmlMetadata) {
        // Metadata keys that are kept; all others are removed when the document can be modified
        HashSet<String> keys = new HashSet<String>();
        keys.add("dc:title");
        keys.add("dc:creator");
        keys.add("dc:description");
        keys.add("pdf:Keywords");
        keys.add("xmp:CreatorTool");
        keys.add("pdf:Producer");
        keys.add("xmp:CreateDate");
        keys.add("xmp:ModifyDate");
        keys.add("pdfuaid:part");
        keys.add(XmpKeys.PDFAID_PART);
        keys.add(XmpKeys.PDFAID_CONFORMANCE);

        // Info values come from the catalog and serve as the expected side of every comparison
        // below.
        DocumentInfo documentInfo = PdfObjectFactory.getDocumentInfo(catalog);

        checkDocInfoEntry(xmlMetadata, "Title", "dc:title", documentInfo.getTitle(), false);

        checkDocInfoEntry(xmlMetadata, "Author", "dc:creator", documentInfo.getAuthor(), false);

        checkDocInfoEntry(xmlMetadata, "Subject", "dc:description", documentInfo.getSubject(), false);

        checkDocInfoEntry(xmlMetadata, "Keywords", "pdf:Keywords", documentInfo.getKeywords(), false);

        checkDocInfoEntry(xmlMetadata, "Creator", "xmp:CreatorTool", documentInfo.getCreator(), false);

        checkDocInfoEntry(xmlMetadata, "Producer", "pdf:Producer", documentInfo.getProducer(), false);

        // If reading or converting the creation date throws, the current time becomes the expected
        // value, and the XMP date is compared against it.
        String creationDate;
        creationDate = null;
        try {
            creationDate = documentInfo.getCreationDate().toString();
        } catch (RuntimeException ex) {
            logger5.log(Level.INFO, "Exception occur", ex);
            creationDate = DateTime.getNow().toString();
        }
        checkDocInfoEntry(xmlMetadata, "CreationDate", "xmp:CreateDate", creationDate, true);

        // Same fallback to the current time as for the creation date, applied to the modification
        // date.
        String modifyDate = null;
        try {
            modifyDate = documentInfo.getModDate().toString();
        } catch (RuntimeException ex) {
            logger5.log(Level.INFO, "Exception occur", ex);
            modifyDate = DateTime.getNow().toString();
        }
        checkDocInfoEntry(xmlMetadata, "ModDate", "xmp:ModifyDate", modifyDate, true);

        // Pruning happens only after all comparisons, so the compared properties are still present
        // when read.
        if (this.canModify()) {
            Iterator iterator = xmlMetadata.getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!keys.contains(key)) {
                    xmlMetadata.removeProperty(key);
                }
            }
        }
    }

}
