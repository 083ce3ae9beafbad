/*
 * Builds page previews for a PDF stream. The constructor opens the document once, passing the
 * password when one is provided, and turns a wrong-password failure into
 * PreviewInvalidPasswordException. extractPreviewPages reports each page's width and height, and
 * createPreviews renders one page to PNG bytes at the requested resolution. The opened document is
 * held for the handler's whole life, so it must be disposed in dispose before the base class
 * releases its own state.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.devices.PngDevice;
import com.belvovio.metadata.internal.c.a.pd.devices.Resolution;
import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfInvalidPasswordException;

@Deprecated
public class PdfPreviewHandler extends ProtectableDocumentPreviewHandler {
    private final com.belvovio.metadata.internal.c.a.pd.Document pdfDocument;

    PdfPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream, String password) {
        super(stream, disposeStream, password);

        try {
            pdfDocument = this.isPasswordProvided()
                    ? new com.belvovio.metadata.internal.c.a.pd.Document(StreamAdapter.toInputStream(stream), getPassword())
                    : new com.belvovio.metadata.internal.c.a.pd.Document(StreamAdapter.toInputStream(stream));
        } catch (PdfInvalidPasswordException ex) {
            throw new PreviewInvalidPasswordException();
        }
    }

    @Override
    public int getUnitOfMeasurement() {
        return 1;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            pdfDocument.dispose();
        }

        super.dispose(disposing);
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        PreviewPage[] previewPages = new PreviewPage[pdfDocument.getPages().size()];
        // The page collection is 1-based, so i runs from 1 to size and fills slot i - 1; for 3
        // pages, slots 0, 1 and 2 are filled.
        for (int i = 1; i <= pdfDocument.getPages().size(); i++) {
            Rectangle pageRect = pdfDocument.getPages().get(i).getRect(true);
            previewPages[i - 1] = new PreviewPage(pageRect.getWidth(), pageRect.getHeight());
        }

        return previewPages;
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution) {
        PngDevice device = new PngDevice(new Resolution(resolution));
        MemoryStream ms = new MemoryStream();
        try {
            // pageIndex is zero-based, so + 1 selects the page: index 0 renders page 1.
            device.draw(pdfDocument.getPages().get(pageIndex + 1), ms.toOutputStream());
            return new PreviewImageData[]{
                    new PreviewImageData(ms.toArray())
            };
        } finally {
            // The memory stream is disposed whether drawing succeeds or throws, and its bytes are
            // read into the result before that happens.
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
