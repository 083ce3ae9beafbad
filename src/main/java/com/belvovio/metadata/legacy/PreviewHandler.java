/*
 * Base for format-specific preview handlers. Subclasses supply page sizes through
 * extractPreviewPages and rendered images through createPreviews. This class caches the pages,
 * validates page requests before delegating, and disposes the stream on dispose or close only when
 * it was built with disposeStream true.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.GarbageCollector;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.Closeable;

@Deprecated
public abstract class PreviewHandler implements R, Closeable {
    private final p stream;
    private final boolean disposeStream;
    /**
     * Null until the first getPages call, then holds the cached result.
     */
    private PreviewPage[] pages;

    PreviewHandler(p stream, boolean disposeStream) {
        this.stream = stream;
        this.disposeStream = disposeStream;
    }

    public abstract int getUnitOfMeasurement();

    /**
     * extractPreviewPages runs once per instance; if it returns null, it runs again on the next
     * call.
     */
    public final PreviewPage[] getPages() {
        if (pages == null) {
            this.pages = extractPreviewPages();
        }

        return this.pages;
    }

    public boolean getPreviewSupported() {
        return true;
    }

    public final PreviewImageData[] getPageImage(int pageIndex) {
        // Uses 96 as the default resolution.
        return getPageImage(pageIndex, 96);
    }

    /**
     * Checks run in a fixed order: resolution, then no pages, then the index range. An empty
     * document therefore reports unsupported even for index 0. With 3 pages, valid indexes are 0
     * to 2, and the message states that range.
     */
    public final PreviewImageData[] getPageImage(int pageIndex, int resolution) {
        if (resolution < 0) {
            throw new ArgumentOutOfRangeException("resolution", "The value must be greater than zero");
        }

        if (getPages().length == 0) {
            throw new NotSupportedException("There are no pages to preview");
        }

        if (pageIndex < 0 || pageIndex >= getPages().length) {
            throw new ArgumentOutOfRangeException("pageIndex", StringHelper.format("The value must be in the range from {0} to {1}", 0, getPages().length - 1));
        }

        return createPreviews(pageIndex, resolution);
    }

    /**
     * The stream is released only for an explicit dispose and only when this handler owns it;
     * subclasses overriding this need to call super to keep that behaviour.
     */
    protected void dispose(boolean disposing) {
        if (disposing && this.disposeStream) {
            stream.dispose();
        }
    }

    @Override
    public final void dispose() {
        dispose(true);
        GarbageCollector.suppressFinalize(this);
    }

    @Override
    public final void close() {
        dispose();
    }

    protected abstract PreviewPage[] extractPreviewPages();

    protected abstract PreviewImageData[] createPreviews(int pageIndex, int resolution);
}
