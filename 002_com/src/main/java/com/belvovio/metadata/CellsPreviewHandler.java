/*
 * Loads a spreadsheet workbook from the stream and serves it as a preview source, where each
 * worksheet becomes one preview page and one sheet renders to one image per printed page. The
 * constructor builds the workbook once, and extractPreviewPages, createPreviews and dispose all
 * share that field; dispose releases it before the base class cleans up.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.c.E;
import com.belvovio.metadata.internal.c.a.c.bT;
import com.belvovio.metadata.internal.c.a.c.cO;
import com.belvovio.metadata.internal.c.a.c.cq;
import com.belvovio.metadata.internal.c.a.c.ec;
import com.belvovio.metadata.internal.c.a.c.fI;
import com.belvovio.metadata.internal.c.a.c.fL;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

public class CellsPreviewHandler extends ProtectableDocumentPreviewHandler {

    private final fI workbook;

    CellsPreviewHandler(p stream, boolean isDisposeStream, String password) {
        super(stream, isDisposeStream, password);
        try {
            cq loadOptions = new cq();
            loadOptions.setPassword(getPassword());
            // Load options carry the password only when one was provided; otherwise the plain
            // stream constructor is used.
            workbook = isPasswordProvided() ? new fI(PreviewStreams.asReadable(stream), loadOptions) : new fI(PreviewStreams.asReadable(stream));
        } catch (E e) {
            // Loader error code 8 becomes the preview's invalid-password exception, while any
            // other E is rethrown unchanged and other exceptions are wrapped in a
            // RuntimeException.
            if (e.getCode() == 8) {
                throw new PreviewInvalidPasswordException();
            }
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getUnitOfMeasurement() {
        return 1;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            workbook.dispose();
        }
        super.dispose(disposing);
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        try {
            PreviewPage[] pages = new PreviewPage[workbook.anA().getCount()];
            for (int i = 0; i < workbook.anA().getCount(); i++) {
                fL workSheet = workbook.anA().lg(i);
                cO setting = workSheet.adQ();
                PageSize pageSize = PaperSizes.toSize(setting.getPaperSize());
                // Orientation 0 swaps the paper size's dimensions, so a 210 by 297 size is
                // reported as 297 by 210.
                if (setting.getOrientation() == 0) {
                    pageSize = new PageSize(pageSize.getHeight(), pageSize.getWidth());
                }
                // A sheet is flagged empty when rendering it with default options yields zero
                // printed pages.
                boolean isEmpty = new ec(workSheet, new bT()).getPageCount() == 0;
                pages[i] = new PreviewPage(pageSize.getWidth(), pageSize.getHeight(), isEmpty);
            }

            return pages;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageNumber, int resolution) {
        try {
            bT instance = new bT();
            instance.setImageType(6);
            instance.setHorizontalResolution(resolution);
            instance.setVerticalResolution(resolution);
            // Here pageNumber selects a worksheet, not a printed page; the returned array holds
            // one image per printed page of that sheet.
            ec pageContentVisitor = new ec(workbook.anA().lg(pageNumber), instance);
            PreviewImageData[] images = new PreviewImageData[pageContentVisitor.getPageCount()];
            for (int i = 0; i < pageContentVisitor.getPageCount(); i++) {
                m out = new m();
                try {
                    pageContentVisitor.toImage(i, PreviewStreams.asWritable(out));
                    images[i] = new PreviewImageData(out.toArray());
                } finally {
                    if (out != null) {
                        out.dispose();
                    }
                }
            }

            return images;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
