/*
 * Converts a PCL stream into PDF output. The parser either renders straight through a PDF page
 * composer, or composes pages on its own thread into a blocking queue. In the queued case the
 * caller waits for that thread, drains the queue into a page list and drops a degenerate last
 * page. It then either adds the pages as they stand or converts them, depending on the output
 * type, and copies the parser warnings into the options.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.pcl.composer.PdfPageComposer;
import com.belvovio.metadata.internal.pcl.composer.QueuedPageComposer;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.PCLParser;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

class PclConverter extends ConverterBase {
    private static final Logger logger = ExceptionLogger.getLogger(PclConverter.class.getName());

    /**
     * Converts PCL document to PDF.
     *
     * @param stream  Input PCL file stream.
     * @param outPdf  Output PDF document.
     * @param options Conversion options instance.
     */
    static void convert(Stream stream, PdfDocument2 outPdf, ConversionOptions options) {
        GenericList<Page2> pages = parsePcl(stream, outPdf, options);

        // Pass-through output types take the parsed pages unchanged; every other type goes through
        // the page conversion.
        if (isPassThrough(outPdf.getOutputType())) {
            ((PdfDocument2)outPdf).addPages(pages);
        } else {
            beginConversion(outPdf, "Aspose.PDF.PclToPdfConverter", ByteArrayBox.getCurrent().getTicks());

            convertPages(pages, outPdf, options);
        }
    }

    private static GenericList<Page2> parsePcl(Stream stream, RenderContext2 context, ConversionOptions options) {
        PCLParser converter = new PCLParser();
        // The composer thread can queue any number of pages before they are drained.
        BlockingQueue<Page2> queue = new LinkedBlockingQueue<Page2>();

        // The queued composer pushes each finished page into the queue, which is drained only
        // after the composer thread has ended.
        converter.setPageComposer(new QueuedPageComposer(converter, queue));

        String inputName = context.getFileName();
        // ParseInput is an inner class, so it is created through a parser instance; it receives
        // the same queue as the composer.
        PCLParser.ParseInput input = (new PCLParser()).new ParseInput(stream, inputName);

        input.setLoadOptions(options.getLoadOptions());
        input.setPageQueue(queue);
        GenericList<Page2> pages;
        // Raster output, or non-strict output with direct conversion when PDF is supported,
        // bypasses the queue. The PDF composer replaces the queued one, the pages are rendered
        // from page 1 to the renderer's last page, and null is returned instead of a list.
        if (isRasterOutput(((PdfDocument2) context).getOutputType()) ||
                !isStrictCompliance(((PdfDocument2) context).getOutputType()) && isDirectConversion(options) && isFormatSupported(PdfFormat.Pdf)) {
            // prerender pages to picture commands and convert to pdf
            // create pdf composer
            PdfPageComposer composer = new PdfPageComposer(converter);
            converter.setPageComposer(composer);

            // parse pcl file
            converter.parseToAps(input);
            ((PdfDocument2) context).pageRenderer = new PageRenderer(false, options.getRenderingOptions());
            ((PdfDocument2) context).pageRenderer.renderPages(composer, 1, ((PdfDocument2) context).pageRenderer.getLastPage());

            return null;
        }

        converter.parseToAps(input);

        try {
            // Joining guarantees every composed page is in the queue before draining; on interrupt
            // the flag is restored and draining goes on with whatever was queued.
            converter.getComposerThread().join();
        } catch (InterruptedException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            ExceptionLogger.log(ex);
            // restore interruption
            Thread.currentThread().interrupt();
        }

        options.setWarnings(new ArrayList<>(input.getWarnings()));

        pages = drainQueue(queue);

        // a degenerate (1 x 1 or smaller) last page is dropped
        if (pages.size() == 0) {
            return pages;
        }

        Page2 lastPage = pages.get_Item(pages.size() - 1);
        // For example, a last page of 1 x 792 or 612 x 0.5 is removed, while a 2 x 2 page is kept.
        if (lastPage.getPageSize().getWidth() <= 1 || (double) lastPage.getPageSize().getHeight() <= 1) {
            pages.removeItem(lastPage);
        }
        return pages;
    }

    private static GenericList<Page2> drainQueue(BlockingQueue<Page2> queue) {
        GenericList<Page2> pages = new GenericList<Page2>();
        boolean interrupted = false;
        // An interrupt is kept in a local flag instead of being restored at once, because take
        // would then throw again on every turn and the queue would never empty; the flag is set
        // again after the loop.
        while (queue.size() > 0) {
            try {
                pages.addItem(queue.take());
            } catch (InterruptedException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                ExceptionLogger.log(ex);
                // restore interruption after draining
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return pages;
    }
}
