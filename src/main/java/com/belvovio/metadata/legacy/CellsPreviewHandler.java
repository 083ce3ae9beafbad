/*
 * Loads a spreadsheet workbook from the stream when constructed, using the password only if one
 * was provided, and keeps it for the handler's life. extractPreviewPages builds one preview page
 * per worksheet, sized from the sheet's paper size and orientation. createPreviews renders every
 * page of one worksheet to an image byte array. Checked failures are wrapped in RuntimeException,
 * and dispose(true) releases the workbook before the base class is disposed.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.c.CellsException;
import com.belvovio.metadata.internal.c.a.c.ImageOptions;
import com.belvovio.metadata.internal.c.a.c.PageSetup;
import com.belvovio.metadata.internal.c.a.c.LoadOptions;
import com.belvovio.metadata.internal.c.a.c.SheetRenderer;
import com.belvovio.metadata.internal.c.a.c.CellsWorkbook;
import com.belvovio.metadata.internal.c.a.c.Worksheet;
import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

// Spreadsheets preview handler implementation

@Deprecated
public class CellsPreviewHandler extends ProtectableDocumentPreviewHandler {
    private final CellsWorkbook workbook;

    CellsPreviewHandler(p stream, boolean disposeStream, String password) {
        super(stream, disposeStream, password);

        try {
            LoadOptions loadOptions = new LoadOptions();
            // The password is always copied into the options, but those options are only used when
            // isPasswordProvided() is true.
            loadOptions.setPassword(getPassword());
            this.workbook = this.isPasswordProvided() ?
                    new CellsWorkbook(StreamAdapter.toInputStream(stream), loadOptions) :
                    new CellsWorkbook(StreamAdapter.toInputStream(stream));
        } catch (CellsException e) {
            // A CellsException with code 8 becomes PreviewInvalidPasswordException; any other
            // CellsException is rethrown unchanged rather than wrapped, because this catch runs
            // before the general one.
            if (e.getCode() == 8) throw new PreviewInvalidPasswordException();
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    // Gets the unit of measurement
    @Override
    public int getUnitOfMeasurement() {
        return 1;
    }

    // Releases the workbook when disposing.
    @Override
    protected void dispose(boolean disposing) {
        // The workbook is only released on explicit disposal, and always before the base class
        // cleans up the stream.
        if (disposing) this.workbook.dispose();
        super.dispose(disposing);
    }

    // Extracts all preview pages from the document.
    @Override
    protected PreviewPage[] extractPreviewPages() {
        try {
            PreviewPage[] pages = new PreviewPage[this.workbook.getWorksheets().getCount()];
            // Page i corresponds to worksheet i, and createPreviews relies on this when it takes
            // pageIndex as a worksheet index.
            for (int i = 0; i < this.workbook.getWorksheets().getCount(); i++) {
                Worksheet page = this.workbook.getWorksheets().get(i);

                PageSetup pageSetup = page.getPageSetup();
                PageSize size = PaperSizes.getDimensions(pageSetup.getPaperSize());

                // With orientation 0 the dimensions are swapped, so a 100 by 200 paper size gives
                // a 200 by 100 page.
                if (pageSetup.getOrientation() == 0)
                    size = new PageSize(size.getHeight(), size.getWidth());

                SheetRenderer odReport = new SheetRenderer(page, new ImageOptions());
                // A renderer with default options is created only to count pages, and the flag
                // records whether the sheet renders to zero pages.
                pages[i] = new PreviewPage(size.getWidth(), size.getHeight(), odReport.getPageCount() == 0);
            }

            return pages;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Creates pre-generated previews for the extracted pages for current page index.
    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution) {
        try {
            ImageOptions options = new ImageOptions();
            options.setImageType(6);
            options.setHorizontalResolution(resolution);
            options.setVerticalResolution(resolution);
            SheetRenderer renderer = new SheetRenderer(this.workbook.getWorksheets().get(pageIndex), options);

            // A sheet that renders to zero pages yields an empty array.
            PreviewImageData[] result = new PreviewImageData[renderer.getPageCount()];

            for (int j = 0; j < renderer.getPageCount(); j++) {
                MemoryStream imageStream = new MemoryStream();
                try {
                    renderer.toImage(j, imageStream.toOutputStream());
                    result[j] = new PreviewImageData(imageStream.toArray());
                } finally {
                    // The stream is disposed even if rendering throws, so a failed page does not
                    // leak it.
                    if (imageStream != null) imageStream.dispose();
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
