/*
 * Renders preview pages of a Document by saving one page at a time as an image. The constructor
 * fixes a save-format code from the preview options, getPageCount counts Page child nodes, and
 * writePage saves the requested page into the output stream.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.n.Document;
import com.belvovio.metadata.internal.c.a.n.ImageSaveOptions;
import com.belvovio.metadata.internal.c.a.n.Page;
import com.belvovio.metadata.options.PreviewOptions;

import java.io.OutputStream;

class PreviewPageRenderer2 extends Preview {
    private final Document document;
    private final int saveFormat;

    public PreviewPageRenderer2 (PreviewOptions options, Document document) {
        super(options);
        this.document = document;

        // Format code passed to ImageSaveOptions for the requested preview format
        switch (options.getPreviewFormat()) {
            case PNG:
                this.saveFormat = 1;
                break;
            case BMP:
                this.saveFormat = 2;
                break;
            // Any format other than PNG and BMP gets code 3.
            default:
                this.saveFormat = 3;
                break;
        }
    }

    @Override
    protected int getPageCount() {
        return document.getChildNodes(Page.class).size();
    }

    @Override
    protected void writePage(int pageNumber, OutputStream outputStream) {
        try {
            ImageSaveOptions saveOptions = new ImageSaveOptions(saveFormat);
            // Turns the 1-based page number into an index, so page 1 saves index 0.
            saveOptions.setPageIndex(pageNumber - 1);
            this.document.save(outputStream, saveOptions);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
