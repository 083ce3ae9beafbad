/*
 * Holds the settings for PDF export: document info, page size, extra data and core options.
 * createClone builds a copy through the copy constructor. The page size is a final SizeF that is
 * only written through CloneTo. The other three settings are plain references that their setters
 * replace.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.pdf.PdfCoreOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.pdf.PdfDocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdf.PdfExtraData;

/**
 * The Image options for exporting into pdf format
 **/
public class PdfOptions extends ImageOptionsBase {
    private PdfDocumentInfo pdfDocumentInfo;
    private final SizeF pageSize;
    private PdfExtraData extraData;
    private PdfCoreOptions pdfCoreOptions;

    /**
     * extraData and pdfCoreOptions stay null until their setters are called; only document info
     * and page size get fresh objects here.
     */
    public PdfOptions() {
        this.pdfDocumentInfo = new PdfDocumentInfo();
        this.pageSize = new SizeF();
    }

    protected PdfOptions(PdfOptions pdfOptions) {
        super(pdfOptions);
        this.pdfDocumentInfo = new PdfDocumentInfo();
        this.pageSize = new SizeF();
        // CloneTo writes the source's page size into this instance's own SizeF, so the clone does
        // not hold the source's SizeF object. The three assignments below, by contrast, leave both
        // instances pointing at the same objects.
        pdfOptions.pageSize.CloneTo(this.pageSize);
        this.extraData = pdfOptions.extraData;
        this.pdfCoreOptions = pdfOptions.pdfCoreOptions;
        this.pdfDocumentInfo = pdfOptions.pdfDocumentInfo;
    }

    public PdfDocumentInfo getPdfDocumentInfo() {
        return this.pdfDocumentInfo;
    }

    public void setPdfDocumentInfo(PdfDocumentInfo value) {
        this.pdfDocumentInfo = value;
    }

    public PdfCoreOptions getPdfCoreOptions() {
        return this.pdfCoreOptions;
    }

    public void setPdfCoreOptions(PdfCoreOptions value) {
        this.pdfCoreOptions = value;
    }

    public final SizeF getPageSize() {
        // Hands out the result of Clone rather than the field, so a caller who wants a different
        // size goes through setPageSize.
        return this.pageSize.Clone();
    }

    public final void setPageSize(SizeF value) {
        value.CloneTo(this.pageSize);
    }

    public PdfExtraData getExtraData() {
        return this.extraData;
    }

    public void setExtraData(PdfExtraData value) {
        this.extraData = value;
    }

    @Override
    protected Object createClone() {
        return new PdfOptions(this);
    }
}
