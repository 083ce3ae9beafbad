/*
 * Base for format-specific preview handlers. Subclasses supply page sizes through
 * extractPreviewPages and images through createPreviews, while this class caches pages, checks
 * arguments and releases the stream only when it owns it. close calls dispose, so handlers work
 * with try-with-resources.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.g_2;

import java.io.Closeable;

/**
 * The base class to handle preview operations.
 */
public abstract class PreviewHandler implements com.belvovio.metadata.internal.c.a.ms.e.R, Closeable
{
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    private final boolean disposeStream;

    private PreviewPage[] pages;

    PreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream)
    {
        this.stream = stream;
        this.disposeStream = disposeStream;
    }
    /**
    	Page units, <see cref="T:BelvoVio.Metadata.Formats.Preview.PreviewUnitOfMeasurement"/>
    */
    public abstract int getUnitOfMeasurement();
    /**
     Gets Preview pages.
     */
    public final PreviewPage[] getPages()
    {
        // The first call runs extractPreviewPages and caches the array, so later calls reuse it.
        return pages != null ? pages : (pages = extractPreviewPages());
    }
    /**
     Preview Supported
     */
    public boolean getPreviewSupported()
    {
        return true;
    }
    /**
     Gets document page image stream.
     */
    public final PreviewImageData[] getPageImage(int pageIndex)
    {
        return getPageImage(pageIndex, 96);
    }

    /**
     * Gets document page image stream.
     */
    public final PreviewImageData[] getPageImage(int pageIndex, int resolution) {
        int min = (0);

        if (resolution < min) {
            throw new g_2("resolution", "The value must be greater than zero");
        }

        // Checked before the range test, so an empty document never gets a range message ending in
        // -1.
        if (getPages().length == 0) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.aa("There are no pages to preview");
        }

        min = (0);

        // With 3 pages, valid indices are 0 to 2 and the message reads "from 0 to 2".
        if (pageIndex < min || pageIndex >= getPages().length) {
            throw new g_2("pageIndex", com.belvovio.metadata.internal.c.a.ms.e.as.format("The value must be in the range from {0} to {1}", 0, getPages().length - 1));
        }

        return createPreviews(pageIndex, resolution);
    }

    protected void dispose(boolean disposing) {
        // A caller-supplied stream (disposeStream false) stays open even on an explicit dispose.
        if (disposing && disposeStream) {
            stream.dispose();
        }
    }

    public final void dispose() {
        dispose(true);
        com.belvovio.metadata.internal.c.a.ms.e.K.suppressFinalize(this);
    }

    protected abstract PreviewPage[] extractPreviewPages();

    protected abstract PreviewImageData[] createPreviews(int pageIndex, int resolution);

    public final void close() {
        dispose();
    }
}
