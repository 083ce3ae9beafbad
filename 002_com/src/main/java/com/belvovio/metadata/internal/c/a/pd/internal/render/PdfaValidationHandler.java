/*
 * Validation is handed a conversion context, pulls the report writer, document, quiet flag and
 * level from it, and passes them to writeLog. writeLog stores the document's conformance context,
 * level and quiet flag in fields, then writes a Compliance section with log metadata. Inside it go
 * a file section with the PDF version and page count, and an empty Issues section holding an empty
 * Catalog section. The private helpers read those fields, so they rely on writeLog having run
 * first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ConversionContext;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PdfFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.compliance.ConformanceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.compliance.PdfaConformanceContext;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocumentKey;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.ReportWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;

public class PdfaValidationHandler implements PdfConverter {

    private boolean quiet;
    private boolean passed = true;
    private ConformanceContext context;
    private int level;

    private DocumentKey getTree() {
        return context.getKey();
    }

    /**
     * Casting throws ClassCastException when the stored context is not a PdfaConformanceContext,
     * and both getters fail with a null context before writeLog runs.
     */
    private PdfaConformanceContext getDocument() {
        return (PdfaConformanceContext) context;
    }

    private boolean isNotQuiet() {
        return !quiet;
    }

    /**
     * True only when output is not quiet and the nesting level is zero.
     */
    private boolean isTopLevel() {
        return (!quiet && level == 0);
    }

    /**
     * Writes the header of a PDF/A-1 validation log.
     */
    @Override
    public boolean writeLog(ReportWriter writer, PdfFormat format, PdfDocument doc, boolean isQuiet, int level) {
        // Set before writing because the file section reads the format version and page count from
        // this context.
        context = doc.getRoot().getSettings().getConformanceContext();
        this.level = level;
        quiet = isQuiet;

        writer.beginSection("Compliance");
        writer.writeAttribute("Name", "Log");
        writer.writeAttribute("Operation", "Validation");
        writer.writeAttribute("Target", "PDF/A-1");
        writer.writeValue("Version", "1.0");
        writer.writeValue("copyright", "Copyright 2011 Example ltd");
        writer.writeValue("Date", DateTime.now().getDate().toString());
        writer.beginSection("file");

        writer.writeAttribute("Version", String.valueOf(context.getFormat().getVersion()));
        writer.writeAttribute("Name", "test.pdf");
        writer.writeAttribute("Pages", context.getPages().getCount().toString());

        writer.beginSection("Issues");
        writer.beginSection("Catalog");
        // The four endSection calls close Catalog, Issues, file and Compliance in that order, so
        // every opened section is balanced.
        writer.endSection();
        writer.endSection();
        writer.endSection();
        writer.endSection();
        // The passed flag starts true and no shown method changes it.
        return passed;
    }

    @Override
    public boolean validate(ConversionContext context) {
        ReportWriter report = ObjectBridge.getReport(context);
        PdfFormat format = context.getFormat();
        PdfDocument doc = ObjectBridge.getDocument(context);
        boolean isQuiet = ObjectBridge.isQuiet(context);
        int level = context.getLevel();
        return writeLog(report, format, doc, isQuiet, level);
    }
}
