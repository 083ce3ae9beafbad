/*
 * Opens a notes document from a stream, using a password when one is given, and serves preview
 * data from it. Page sizes come from the document's Page children, and a page image is rendered on
 * request into an in-memory buffer. The document is loaded once in the constructor and kept in a
 * final field, so both preview methods work on the same loaded instance. The superclass
 * constructor receives the password before isPasswordProvided is checked.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.n.ImageSaveOptions;
import com.belvovio.metadata.internal.c.a.n.LoadOptions;
import com.belvovio.metadata.internal.c.a.n.Page;
import com.belvovio.metadata.internal.c.a.n.Document;
import com.belvovio.metadata.internal.c.a.n.i.IncorrectPasswordException;

import java.util.List;

@Deprecated
public class NotesPreviewHandler extends ProtectableDocumentPreviewHandler {
    private final Document document;

    NotesPreviewHandler(p stream, boolean disposeStream, String password) {
        super(stream, disposeStream, password);
        try {
            if (isPasswordProvided()) {
                LoadOptions options = new LoadOptions();
                options.setDocumentPassword(getPassword());
                document = new Document(StreamAdapter.toInputStream(stream), options);
            } else {
                document = new Document(StreamAdapter.toInputStream(stream));
            }
        } catch (IncorrectPasswordException e) {
            // An IncorrectPasswordException failure while opening is reported as PreviewInvalidPasswordException, without
            // the original exception.
            throw new PreviewInvalidPasswordException();
        }
    }

    @Override
    public int getUnitOfMeasurement() {
        return 1;
    }

    @Override
    protected PreviewPage[] extractPreviewPages() {
        // Previews keep the order of the Page children, one entry each, and an empty page list
        // yields an empty array.
        List<Page> pages = document.getChildNodes(Page.class);
        PreviewPage[] previews = new PreviewPage[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            previews[i] = new PreviewPage(page.getWidth(), page.getHeight());
        }
        return previews;
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int maxSize) {
        try {
            ImageSaveOptions options = new ImageSaveOptions(1);
            options.setPageIndex(pageIndex);
            // The bytes are taken with toArray before the finally block disposes the buffer, so
            // the returned data does not depend on the stream.
            MemoryStream stream = new MemoryStream();
            try {
                document.saveImage(stream.toOutputStream(), options);
                return new PreviewImageData[] {
                    new PreviewImageData(stream.toArray())
                };
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } catch (Exception e) {
            // Checked and unchecked failures alike are rethrown as RuntimeException with the
            // original as its cause.
            throw new RuntimeException(e);
        }
    }
};
