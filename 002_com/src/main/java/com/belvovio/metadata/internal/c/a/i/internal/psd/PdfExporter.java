/*
 * Builds a PDF document on the output stream from one or more pages. beginExport checks the
 * settings, stores them with a new PdfWriter and PageComposer in fields, and decides whether pages
 * are composed straight from raster frames. writePage then adds each page through the composer or
 * the inherited writePage. finishExport fills the document info, completes the writer, and
 * disposes the collected frames and then the writer. The fields hold state for one export at a
 * time, so beginExport must run before writePage and finishExport.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.fileformats.pdf.PdfDocumentProperties;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.PdfOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pdfdocument.PdfDocumentInfo;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pdfexport.PageComposer;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pdfexport.PdfOptionsConverter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pdfwriter.PdfWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pdfwriter.PdfWriterOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pixels.RenderContext;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pixels.BuildInfo;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.shaded.lib.imaging.AttributeList;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.SizeF;

import java.util.Iterator;

// The exporter for PDF images.
public class PdfExporter extends BaseSaver {
    /**
     * Frames created during writePage that are not the caller's own images; finishExport disposes
     * them and clears the list after the writer completes.
     */
    private final ObjectList<Disposable> disposables = new ObjectList<>();

    private PdfWriter pdfWriter;
    private PdfOptions pdfOptions;
    /**
     * True when the source image is an AlphaImage whose file format value is not 64; it selects
     * the composer path in writePage for the whole export.
     */
    private boolean isMultiPageSource;
    private PageComposer pageComposer;

    @Override
    protected boolean supportsBatchExport() {
        // False makes exportToStream reject a MultiPage that has a page exporting action.
        return false;
    }

    @Override
    protected String getFormatName() {
        return "Pdf";
    }

    @Override
    protected int getInitialPageIndex() {
        return 0;
    }

    @Override
    protected boolean canExport(Bitmap image, LoadSettings loadSettings) {
        return false;
    }

    @Override
    protected boolean isSinglePassExport() {
        // False means exportPages writes every selected page instead of stopping after the first.
        return false;
    }

    @Override
    protected void writeImage(
            Bitmap image,
            Stream2 stream,
            LoadSettings loadSettings,
            Rectangle2 exportBounds) {
        throw new NotSupportedException2();
    }

    @Override
    protected void beginExport(
            Bitmap image, Stream2 stream, LoadSettings loadSettings, ExportState exportState, Rectangle2 exportBounds, boolean singlePageOutput) {

        if (!ObjectConverter.isInstanceOf(loadSettings, PdfOptions.class)) {
            throw new ArgumentException2("optionsBase", "optionsBase is not PdfOptions");
        }

        // Convert the settings into the PDF options
        this.pdfOptions = (PdfOptions) loadSettings;

        // Initialize the PDF writer options
        PdfWriterOptions pdfWriterOptions = PdfOptionsConverter.toWriterOptions(pdfOptions);

        // Create the PDF writer
        this.pdfWriter = new PdfWriter(stream, pdfWriterOptions);

        // Check whether pages are composed from raster images and initialize the page composer
        this.isMultiPageSource = ObjectConverter.isInstanceOf(image, AlphaImage.class)
                && image.getFileFormat() != 64L;
        this.pageComposer = new PageComposer();
    }

    @Override
    protected void finishExport(boolean singlePageOutput, ExportState exportState) {
        // Initialize a metadata of the PDF document
        PdfDocumentInfo pdfDocumentInfo = this.pdfWriter.getDocument().getInfo();
        // Read from the options stored by beginExport. Its author, keywords, subject and title are
        // copied after the fixed company, creation date and producer values.
        PdfDocumentProperties metadata = this.pdfOptions.getDocumentProperties();

        // Set the basic metadata of the PDF document
        pdfDocumentInfo.setCompany("Northwind Labs");
        pdfDocumentInfo.setCreationDate(DateTime.getNow());
        pdfDocumentInfo.setProducer(StringHelper.concat(new String[]{"Aspose.Imaging for Java", " ", BuildInfo.VERSION}));

        // Set the custom metadata of the PDF document
        pdfDocumentInfo.setAuthor(metadata.getAuthor());
        pdfDocumentInfo.setKeywords(metadata.getKeywords());
        pdfDocumentInfo.setSubject(metadata.getSubject());
        pdfDocumentInfo.setTitle(metadata.getTitle());

        // Complete building the PDF document
        this.pdfWriter.complete();

        // Dispose cached frames
        Iterator iterator = disposables.getEnumerator();
        // Disposal happens after complete, so frames handed to the composer stay undisposed until
        // the document is finished; the iterator itself is disposed too when it implements
        // Disposable.
        try {
            while (iterator.hasNext()) {
                ((Disposable) iterator.next()).dispose();
            }
        } finally {
            if (ObjectConverter.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Clearing lets the same exporter instance start another export with an empty list.
        disposables.clear();

        // Dispose resources
        this.pdfWriter.dispose();
    }

    @Override
    protected void writePage(
            ExportState exportState, Bitmap image, Stream2 stream, LoadSettings loadSettings, Rectangle2 exportBounds, Rectangle2 bounds) {
        // Compose the page directly from the raster image
        if (isMultiPageSource) {
            // Cast the image to AlphaImage type
            AlphaImage pageImage = loadSettings.isFullFrame() && image instanceof AnimationFrame ?
                    ((AnimationFrame) image).getFullFrame() :
                    (AlphaImage) image;

            // The size of the exported page
            SizeF pageSize = SizeF.getEmpty();

            // Compute the size of the exported page
            if (SizeF.areEqual(pdfOptions.getPageSize(), SizeF.getEmpty())) {
                // An empty page size in the options means each page is sized from its own image
                // and resolution.
                pageSize = computePageSize(pageImage);
            } else {
                pdfOptions.getPageSize().copyTo(pageSize);
            }

            // Write the bitmap as a PDF page
            pageComposer.addPage(
                    pageImage,
                    pdfWriter.getDocument(),
                    pageSize,
                    pdfOptions,
                    exportState.getPagesToExport() > 1
            );

            // Keep a converted frame for disposal after the export
            if (pageImage != image) {
                // Only frames produced by getFullFrame are kept here; the caller's own images are
                // not disposed.
                disposables.addItem(pageImage);
            }
        } else {
            // Sources that are not raster go through the inherited writePage.
            super.writePage(exportState, image, stream, loadSettings, exportBounds, bounds);
        }
    }

    /**
     * Converts the image size to a page size at 72 units per inch. With scaling by resolution on,
     * a configured resolution that is zero, negative or exactly 72 is replaced by the image's own.
     * A resolution that rounds to 72 or is not positive leaves the size unchanged. For example, a
     * 600-pixel-wide image at 300 gives 600 * 72 / 300 = 144.
     */
    private SizeF computePageSize(AlphaImage image) {
        boolean scalesByResolution = pdfOptions.isScaleByResolution();
        AttributeList settings = pdfOptions.getResolutionSettings();
        double horizontalResolution = settings.getHorizontalResolution();
        if (scalesByResolution && (horizontalResolution <= 0 || horizontalResolution == 72.0))
            horizontalResolution = image.getHorizontalResolution();
        double verticalResolution = settings.getVerticalResolution();
        if (scalesByResolution && (verticalResolution <= 0 || verticalResolution == 72.0))
            verticalResolution = image.getVerticalResolution();
        float width = Math.round(horizontalResolution) == 72 || horizontalResolution <= 0 ?
                image.getWidth(): (float) (image.getWidth() * 72.0f / horizontalResolution);
        float height = Math.round(verticalResolution) == 72 || verticalResolution <= 0 ?
                image.getHeight(): (float) (image.getHeight() * 72.0f / verticalResolution);

        return new SizeF(width, height);
    }

    /**
     * Renders a non-null page node into the PDF writer with a fresh RenderContext; null pages are
     * ignored.
     */
    @Override
    protected void writeExtraContent(
            ExportState exportState, PageNode page, Stream2 stream, LoadSettings loadSettings, Rectangle2 exportBounds) {
        // Check if the page is valid
        if (page != null) {
            // Create the render context
            RenderContext renderer = new RenderContext();

            // Render the page
            this.pdfWriter.renderPage(page, renderer);
        }
    }
}
