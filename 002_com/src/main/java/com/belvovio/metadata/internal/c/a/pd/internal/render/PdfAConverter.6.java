/*
 * Converts or validates a PDF document toward PDF/A: it checks every stored object, the embedded
 * files, pattern shadings and, for ZUGFeRD, the invoice XMP metadata. processObjects drives the
 * pass. It runs an ObjectProcessor on each object, sorts the dictionaries into lists, and runs
 * list-specific checks once the loop ends. Embedded files are handled next according to the target
 * format, then ExtGState dictionaries, and ZUGFeRD metadata comes last. The shared fields
 * document, catalog, format and validateOnly steer each step. In validate-only mode problems are
 * logged and valid is cleared, while in conversion mode the document is changed, with most edits
 * further gated by canModify.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.AfRelationship;
import com.belvovio.metadata.internal.pdf.EmbeddedFile;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PdfFormat;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.XmpSchema;
import com.belvovio.metadata.internal.pdf.XmpSchemaInfo;
import com.belvovio.metadata.internal.pdf.XmpSchemaProperty;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ids.ObjectId;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BlankValue;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IPdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.util.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.util.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmpMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PdfA Converter Implementation
 */
public class PdfAConverter extends PdfConverterBase {
    /**
     * Used by processObjects to record, at INFO level, an object whose lookup in the store threw.
     */
    private static final Logger logger = LogFactory.getLogger(PdfAConverter.class.getName());

    private  String[] forbiddenActions = new String[] {
        "Named", "JavaScript", "ImportData", "Launch", "Movie",
        "ResetForm", "SetState", "Sound" };

    private FontNameMap<Integer, BaseFont> contentCache = new FontNameMap<Integer, BaseFont>();

    private final FontNameMap<String, Integer> colorSpaceCounts = new FontNameMap<String, Integer>();

    private GenericList<BaseFont> fonts;

    private String creator;

    private static class ConformanceException extends ResourceException {
    }

    /**
     * Holds a validation context for graphics state
     */
    private static class ValidationContext {
        /**
         * Content stream and appearance stream start as null until set; the graphics state is
         * always present.
         */
        private PdfImage content;
        private Bitmap appearance;
        private ColorBuilder graphicsState;

        /**
         * Creating a ColorBuilder up front means getGraphicsState can call copy before any setter
         * has run.
         */
        public ValidationContext() {
            graphicsState = new ColorBuilder();
        }

        /**
         * Content stream
         *
         * @return the Content Stream
         */
        public PdfImage getContent() {
            return content;
        }

        public void setContent(final PdfImage content1) {
            this.content = content1;
        }

        /**
         * Appearance Stream
         *
         * @return the Appearance Stream
         */
        public Bitmap getAppearance() {
            return appearance;
        }

        public void setAppearance(final Bitmap appearance1) {
            this.appearance = appearance1;
        }

        /**
         * Graphics State clone
         *
         * @return the ColorBuilder clone
         */
        public ColorBuilder getGraphicsState() {
            // Returns a copy, so a caller that changes the result does not alter the stored state.
            return graphicsState.copy();
        }

        public void setGraphicsState(final ColorBuilder graphicsState1) {
            // Stores a copy, so later changes the caller makes to its own object do not leak in; a
            // null argument fails at the copy call.
            this.graphicsState = graphicsState1.copy();
        }
    }

    /**
     * PDF/A part numbers 1 to 4, registered with EnumBase under the names PDFA1 to PDFA4 so names
     * and values can be mapped both ways.
     */
    private static final class PdfaVersion extends EnumBase {
        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;

        static {
            register(new EnumEntry(PdfaVersion.class, Integer.class) { {
                    add("PDFA1", (long) PdfaVersion.PART1);
                    add("PDFA2", (long) PdfaVersion.PART2);
                    add("PDFA3", (long) PdfaVersion.PART3);
                    add("PDFA4", (long) PdfaVersion.PART4);
                }
            });
        }
    }

    /**
     * Conformance levels A, B and U, with values 0, 1 and 2 registered under their letter names.
     */
    private static final class ConformanceLevel extends EnumBase {
        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;

        static {
            register(new EnumEntry(ConformanceLevel.class, Integer.class) { {
                    add("A", (long) ConformanceLevel.LEVEL_A);
                    add("B", (long) ConformanceLevel.LEVEL_B);
                    add("U", (long) ConformanceLevel.LEVEL_U);
                }
            });
        }
    }

    /**
     * Ensures the zf XMP schema and its four properties exist, then writes fixed values for them.
     * It is called only from the end of processObjects for the ZUGFeRD format.
     */
    private void addZugferdMetadata() {
        String attachmentName = null;
        // With no attachment, conversion stops with an exception, while validation only logs the
        // problem. In the logging case attachmentName stays null and is still written to
        // zf:DocumentFileName below.
        if (this.document.getAttachments().size() < 1) {
            if (!this.validateOnly) {
                throw new FontLoadException("ZUGFeRD Document must contain XML attachment");
            } else {
                valid = false;
                logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD document must contain attachment", false);
            }
        } else {
            // The attachment at index 1 is marked as the XML invoice. Its bare file name, stripped
            // of any directory part by getFileName, becomes the value of zf:DocumentFileName.
            this.document.getAttachments().getItem(1).setMimeType("text/xml");
            this.document.getAttachments().getItem(1).setRelationship(AfRelationship.Alternative);
            attachmentName = PathChars.getFileName(this.document.getAttachments().getItem(1).getName());
        }

        // A missing zf schema is an error only when validating; conversion instead builds the
        // schema with DocumentFileName, DocumentType, Version and ConformanceLevel, all of type
        // Text.
        if (!this.document.getXmpMetadata().getSchemas().containsKey("zf")) {
            if (this.validateOnly) // Only report error if validating - in comformance mode we'll just add the needed schema.
            {
                valid = false;
                logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD XMP metadata missing", true);
            } else {
                XmpSchemaInfo schemaInfo = new XmpSchemaInfo("zf", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#", "ZUGFeRD PDFA Extension Schema");
                XmpSchema schema = new XmpSchema(schemaInfo);
                XmpSchemaProperty docFileName = new XmpSchemaProperty("DocumentFileName", "", "Text", 1, "Name of the embedded XML invoice file");
                XmpSchemaProperty docType = new XmpSchemaProperty("DocumentType", "", "Text", 1, "Document type");
                XmpSchemaProperty version = new XmpSchemaProperty("Version", "", "Text", 1, "The actual version of the ZUGFeRD data");
                XmpSchemaProperty confLevel = new XmpSchemaProperty("ConformanceLevel", "", "Text", 1, "The conformance level of the ZUGFeRD data");
                schema.addProperty(docFileName);
                schema.addProperty(docType);
                schema.addProperty(version);
                schema.addProperty(confLevel);

                // Add the new schema
                this.document.getXmpMetadata().getSchemas().addItem("zf", schema);
            }
        } else if (this.validateOnly) {
            // Check that all fields are present
            this.document.getXmpMetadata().registerNamespaceUri("zf", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#");
            // Each required property is looked up in the schema map; a missing one is logged as an
            // error without clearing valid.
            if (((XmpSchema) this.document.getXmpMetadata().getSchemaMap().get("zf")).findProperty("DocumentFileName") == null)
                logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentFileName", true);
            else {
                // The file name recorded in the metadata must also match an existing attachment,
                // otherwise the same missing-DocumentFileName error is logged.
                String fileNameValue = this.document.getXmpMetadata().getProperty("zf:DocumentFileName").getStringValue();
                if (this.document.getAttachments().findByName(fileNameValue) == null)
                    logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentFileName", true);
            }

            if (((XmpSchema) this.document.getXmpMetadata().getSchemaMap().get("zf")).findProperty("DocumentType") == null)
                logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD XMP metadata missing: zf:DocumentType", true);

            if (((XmpSchema) this.document.getXmpMetadata().getSchemaMap().get("zf")).findProperty("Version") == null)
                logProblem("Error", "ZUGFeRD format", null, null, "ZUGFeRD XMP metadata missing: zf:Version", true);
        }

        // Set the XMP data
        this.document.getXmpMetadata().registerNamespaceUri("zf", "urn:factur-x:pdfa:CrossIndustryDocument:invoice:1p0#");
        // These writes run in both modes and after any branch above, so the four zf values always
        // end up set to these fixed strings.
        this.document.getXmpMetadata().setProperty("zf:DocumentFileName", ObjectBridge.toXmlString(attachmentName, true));
        this.document.getXmpMetadata().setProperty("zf:DocumentType", new XmpValue("INVOICE"));
        this.document.getXmpMetadata().setProperty("zf:ConformanceLevel", new XmpValue("EXTENDED"));
        this.document.getXmpMetadata().setProperty("zf:Version", new XmpValue("1.0"));
    }

    /**
     * Makes a single pass over the object store inside the report section "objects", then runs the
     * checks that need the whole collected lists before moving on to embedded files.
     */
    private void processObjects() {
        this.reportWriter.openSection("objects");

        // One list per kind of object that classifyContentObject recognises; each list is filled
        // during the loop and consumed after it.
        GenericList<PdfReference> prohibitedObjects = new GenericList<PdfReference>();
        GenericList<PdfReference> xObjects = new GenericList<PdfReference>();
        GenericList<PdfReference> embeddedFiles = new GenericList<PdfReference>();
        GenericList<PdfReference> javaScript = new GenericList<PdfReference>();
        GenericList<PdfReference> annotations = new GenericList<PdfReference>();
        GenericList<PdfReference> patterns = new GenericList<PdfReference>();
        for (ObjectId objectId : getObjectStore().getObjects()) {
            PdfReference pdfRef;
            // An object whose lookup throws is logged and removed from the store, so a broken
            // entry does not stop the pass; a null result is simply skipped.
            try {
                pdfRef = this.catalog.getObjectStore().get(objectId);
            } catch (RuntimeException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                this.catalog.getObjectStore().remove(objectId);
                continue;
            }

            if (pdfRef == null) {
                continue;
            }

            (new ObjectProcessor(this, pdfRef)).process();
            // classifyContentObject returns false only for objects without a dictionary, and those
            // skip the stream checks below.
            if (!classifyContentObject(pdfRef, prohibitedObjects, xObjects, embeddedFiles, javaScript, annotations, patterns))
                continue;

            checkStream(pdfRef);
            checkObjectStream(this.getPdfDocument(), pdfRef);
        }
        this.reportWriter.closeSection();

        // XObjects, prohibited actions and patterns are checked only after the loop, once every
        // object has been classified.
        this.checkXObjects(xObjects);

        // check that all forbidden action keys aren't used
        this.checkActions(prohibitedObjects);

        this.checkPatternShadings(patterns);

        // Embedded-file problems are reported in their own section, which stays open across the
        // format-specific handling below.
        this.reportWriter.openSection("EmbeddedFiles");
        this.checkEmbeddedFiles(this.document.getAttachments());

        // PDF/A-3 and ZUGFeRD keep attachments and get AF relationships, while PDF/A-2 drops
        // attachments that are not PDF/A. Otherwise, when output intents exist, the EmbeddedFiles
        // and JavaScript name trees are checked against the collected lists. Example: a PDF/A-2B
        // target with two attachments takes the middle branch and never reaches checkNames.
        if ((this.format == PdfFormat.PDF_A_3A || this.format == PdfFormat.PDF_A_3B || this.format == PdfFormat.ZUGFeRD)
                && this.document.getAttachments().size() > 0) {
            // set the AF keys for all embedded files
            this.setEmbeddedFileRelationships();
        } else if ((this.format == PdfFormat.PDF_A_2A || this.format == PdfFormat.PDF_A_2B)
                && this.document.getAttachments().size() > 0) {
            // remove embedded files that are not PDF/A documents
            this.removeNonPdfaEmbeddedFiles();
        } else if (this.catalog.getRoot().getOutputIntents(false) != null) {
            this.checkNames(this.catalog.getRootObject(), this.catalog.getRoot().getNames().getEmbeddedFiles(), "EmbeddedFiles", embeddedFiles);
            this.checkNames(this.catalog.getRootObject(), this.catalog.getRoot().getNames().getJavaScript(), "JavaScript", javaScript);
        }
        this.reportWriter.closeSection();

        checkExtGStateDictionaries();

        // Runs after setEmbeddedFileRelationships, so for ZUGFeRD it sees attachments whose names
        // were already reduced to bare file names.
        if (format == PdfFormat.ZUGFeRD) {
            addZugferdMetadata();
        }
    }


    /**
     * Names are collected first and removed in a second loop, so the attachment collection is not
     * changed while it is being iterated. checkEmbeddedFile runs for every attachment even when
     * nothing may be modified, so problems are still logged.
     */
    private void removeNonPdfaEmbeddedFiles() {
        GenericList<String> toRemove = new GenericList<String>();

        for (String name : this.document.getAttachments().getNames()) {
            if (!checkEmbeddedFile(this.document.getAttachments().getByName(name))) {
                toRemove.addItem(name);
            }
        }

        if (this.canModify()) {
            for (String name : toRemove) {
                this.document.getAttachments().removeByName(name);
            }
        }
    }


    /**
     * Returns true only when a PDF document came back from convertEmbeddedFile, that is when the
     * file has a .pdf extension, could be opened, and either converted at its own level or to
     * PDF/A-2b.
     */
    private boolean checkEmbeddedFile(EmbeddedFile file) {
        PdfDocument pdf = null;
        // The stream object's subtype name is used as the object label in every problem logged for
        // this file, or null when there is no stream object.
        String fileSpec = (file.getStreamObject() != null) ? Convert.toString(file.getStreamObject().getSubtypeName()) : null;
        // The Unicode file name is preferred for messages and the extension test, falling back to
        // the plain name.
        String fileName = !StringUtils.isEmpty(file.getUfName()) ? file.getUfName() : file.getName();

        if (StringUtils.endsWith(PathChars.getExtension(fileName), ".pdf", (short) 3))
        {
            pdf = convertEmbeddedFile(file, fileSpec, fileName);
        } else {
            logProblem("Error", "6.8", fileSpec, null, StringUtils.format("Embedded file '{0}' is not a PDF document", new Object[]{fileName}), isStrictMode());
        }
        // A missing UF entry is always logged as strict, independent of whether the file is a PDF.
        // When the document may be modified, the UF entry is copied from the plain name.
        if (StringUtils.isEmpty(file.getUfName())) {
            logProblem("Error", "6.8", fileSpec, null, StringUtils.format("Embedded file entry for '{0}' does not contain an UF (Unicode file name) entry", new Object[]{fileName}), true);
            if (this.canModify()) {
                file.setUfName(file.getName());
            }
        }

        return pdf == null ? false : true;
    }

    /**
     * Opens the attachment as a PDF and tries to convert it at the PDF/A level it claims; if that
     * fails or is not attempted, it falls back to PDF/A-2b. It returns null when the file cannot
     * be opened or no conversion succeeds.
     */
    private PdfDocument convertEmbeddedFile(EmbeddedFile file, String fileSpec, String fileName) {
        PdfDocument pdf = createPageOrNull(file);

        if (pdf == null) {
            logProblem("Error", "6.8", fileSpec, null, StringUtils.format("Embedded file '{0}' cannot be opened, file may be corrupted", new Object[]{fileName}), isStrictMode());
            return null;

        }

        boolean converted = false;
        // The first entry of the returned array is treated as the conformance the embedded file
        // claims; a null entry means none and leads straight to the PDF/A-2b fallback.
        PdfFormat[] levels = ObjectBridge.getConformance(pdf);
        if (levels[0] != null && isPdfAConformant(pdf, levels)) {
            ResourceStream buffer = new ResourceStream();
            // On failure, the conversion output in the buffer is read back from its start as XMP.
            // The text of its first File node is written to the report with Convertable="False"
            // turned into Convertable="True".
            converted = pdf.convertTo(buffer.toOutputStream(), levels[0]);
            if (!converted) {
                logProblem("Error", "6.8", fileSpec, null, StringUtils.format("Embedded file '{0}' does not conform to the PDF/A-1 or PDF/A-2 standard", new Object[]{fileName}), true);
                buffer.seek(0L, 0);
                XmpMetadata xmpMetadata = new XmpMetadata();
                xmpMetadata.load(buffer);
                XmlNode node = xmpMetadata.select("File").item(0);
                this.reportWriter.writeLine(StringUtils.replace(node.getText(), "Convertable=\"False\"", "Convertable=\"True\""));
            }
        }

        // Not converted at its own level: fall back to a PDF/A-2b conversion
        return !converted && !convertToPdfA2b(pdf, file, fileSpec, fileName) ? null : pdf;
    }

    /**
     * The conversion result goes to a throwaway stream; only on success is the converted document
     * saved and its bytes made the attachment's new content.
     */
    private boolean convertToPdfA2b(PdfDocument pdf, EmbeddedFile file, String fileSpec, String fileName) {

        boolean converted = pdf.convert(new ResourceStream(), PdfFormat.PDF_A_2B, conformanceLevel);

        if (converted) {
            ResourceStream buffer = new ResourceStream();
            pdf.save(buffer);
            file.setStream(buffer.toInputStream());
        } else {
            logProblem("Error", "6.8", fileSpec, null,
                StringUtils.format("Unable to convert the embedded file '{0}' to the PDF/A-2b format", new Object[]{fileName}),
                isStrictMode());
        }
        return converted;
    }

    /**
     * True only when the document reports itself valid and claims PDF/A-1A, 1B, 2A, 2B or 2U.
     * Example: a file claiming PDF/A-3B returns false, so it is not converted at its own level and
     * goes to the PDF/A-2b fallback.
     */
    private static boolean isPdfAConformant(PdfDocument pdf, PdfFormat[] levels) {
        boolean a1a = levels[0] != null && levels[0] == PdfFormat.PDF_A_1A;
        boolean a1b = levels[0] != null && levels[0] == PdfFormat.PDF_A_1B;
        boolean a2a = levels[0] != null && levels[0] == PdfFormat.PDF_A_2A;
        boolean a2b = levels[0] != null && levels[0] == PdfFormat.PDF_A_2B;
        boolean a2u = levels[0] != null && levels[0] == PdfFormat.PDF_A_2U;
        return pdf.isValid() && (a1a || a1b || a2a || a2b || a2u);
    }

    /**
     * Sets a MIME type and AF relationship on each attachment and collects the file specifications
     * into the catalog's AF array. It does nothing when the document may not be modified.
     */
    private void setEmbeddedFileRelationships() {
        if (!this.canModify()) {
            return;
        }

        PdfArray array = new PdfArray(this.document.getCatalog().getRoot());

        // Attachments are prepared before iteration so that each one has the stream object and
        // relationship dictionary used below.
        ObjectBridge.prepareAttachments(this.document.getAttachments());

        Iterator<EmbeddedFile> iterator = this.document.getAttachments().iterator();

        try {
            while (iterator.hasNext()) {
                EmbeddedFile file = iterator.next();
                // Ordinary PDF/A-3 attachments are marked as PDF files with an Unspecified
                // relationship. ZUGFeRD attachments are marked as XML with an Alternative
                // relationship, and their name is cut to the bare file name and copied to UF.
                if (this.format != PdfFormat.ZUGFeRD) {
                    file.setMimeType("application/pdf");
                    file.getRelationshipDict().put("AFRelationship", new PdfName("Unspecified"));
                } else {
                    file.setMimeType("text/xml");
                    file.getRelationshipDict().put("AFRelationship", new PdfName("Alternative"));
                    file.setName(PathChars.getFileName(file.getName()));
                    file.setUfName(file.getName());
                }

                // Any attachment still lacking a UF name gets its plain name here.
                if (file.getUfName() == null) {
                    file.setUfName(file.getName());
                }
                array.add((PdfDictionary) file.getStreamObject());
            }
        } finally {
            // The iterator is disposed when it supports it, even if marking an attachment threw.
            if (CastHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Set the AF key
        this.document.getCatalog().getRoot().getDictionary().put("AF", array);
    }


    /**
     * Puts the object into at most one list; the first matching rule wins, in the order:
     * prohibited action, XObject, Pattern, then annotation, EmbeddedFiles key and JavaScript key.
     * Example: a Pattern dictionary that also counts as a prohibited action lands only in the
     * prohibited list. It returns true for every object with a dictionary, even when no list
     * matched.
     */
    private boolean classifyContentObject(PdfReference pdfRef, GenericList<PdfReference> prohibitedObjects, GenericList<PdfReference> xObjects, GenericList<PdfReference> embeddedFiles, GenericList<PdfReference> javaScript, GenericList<PdfReference> annotations, GenericList<PdfReference> patterns) {
        IPdfDictionary dict = pdfRef.getDictionary();
        if (dict == null) {
            return false;
        }

        // A dictionary without Type gets an empty string, so none of the type-based branches can
        // match it.
        String type = dict.containsKey("Type") ? dict.get("Type").toString() : StringUtils.EMPTY;

        if (isProhibitedAction(dict)) {

            prohibitedObjects.addItem(pdfRef);
        } else if ("XObject".equals(type)) {

            xObjects.addItem(pdfRef);
        } else if ("Pattern".equals(type)) {

            patterns.addItem(pdfRef);
        } else if ("Annot".equals(type) && ((dict.get("A") != null || dict.get("AA") != null) && (dict.get("Subtype") != null && ("Widget".equals(dict.get("Subtype").toString()) || "Field".equals(dict.get("Subtype").toString()))))) {

            annotations.addItem(pdfRef);
        } else if (dict.get("EmbeddedFiles") != null) {
            embeddedFiles.addItem(pdfRef);
        } else if (dict.get("JavaScript") != null) {
            javaScript.addItem(pdfRef);
        }

        return true;
    }

    /**
     * Changes pattern dictionaries, so it does nothing in validate-only mode.
     */
    private void checkPatternShadings(GenericList<PdfReference> patterns) {
        if (this.validateOnly) {
            return;
        }

        Iterator<PdfReference> iterator = patterns.iterator();
        while (iterator.hasNext()) {
            IPdfDictionary dict = iterator.next().getDictionary();

            // Only PatternType 2, the shading pattern, carries a Shading dictionary with
            // coordinates to repair.
            if (dict != null && dict.containsKey("PatternType") && dict.get("PatternType").asNumber().intValue() == 2) {
                // shading pattern: its Coords must stay within the valid numerical range
                this.fixShadingCoords(dict);
            }
        }
    }

    /**
     * A pattern without a Shading dictionary, or a shading without a Coords array, is left
     * unchanged.
     */
    private void fixShadingCoords(IPdfDictionary dict) {
        IPdfDictionary shading = dict.containsKey("Shading") ? dict.get("Shading").getDictionary() : null;
        if (shading == null) {
            return;
        }

        FilterArray coords = shading.containsKey("Coords") ? shading.get("Coords").getArray() : null;
        if (coords == null) {
            return;
        }

        // Each coordinate is read as a number. A NaN or infinite value fails the isFinite test and
        // is left as it is, and a finite value inside the bounds is kept unchanged.
        for (int i = 0; i < coords.size(); i++) {
            BlankValue number = coords.get(i).asNumber();

            // replace an out-of-range coordinate with its rounded integer value
            if (NumberUtils.isFinite(number.getValue()) && !this.isWithinBounds(number.getValue())) {
                coords.set(i, PdfObjectFactory.createInteger(CastHelper.convert(Double.valueOf(MathUtils.round(number.getValue(), (short) 1)), 14)));
            }
        }
    }
}
