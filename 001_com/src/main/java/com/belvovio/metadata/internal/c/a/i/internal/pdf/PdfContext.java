package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.common.DocumentInfo;
import com.belvovio.metadata.internal.imaging.raster2.system.Disposable;

/**
 * Holds the state shared by the objects of a PDF document being written.
 */
public class PdfContext implements Disposable {
    // Export settings of this context
    private final PdfSettings settings;

    private final ContentWriter referenceTracker;

    // Pool of PDF objects.
    private final ObjectPool pool;
    private final PdfDocumentSource provider;

    // PDF object number counter.
    private int counter;

    /**
     * @param provider A PDF context provider.
     * @param settings The settings for the export.
     */
    public PdfContext(PdfDocumentSource provider, PdfSettings settings) {
        this.provider = provider;
        // The tracker gets this context before settings and pool are assigned, so its constructor
        // must not read them.
        this.referenceTracker = new ContentWriter(this);
        this.settings = settings;
        this.pool = new ObjectPool();
    }

    int nextObjectNumber() {
        // Pre-increment makes 1 the first number, leaving 0 for the free entry that PdfWriter
        // writes.
        return ++counter;
    }

    PdfSettings getSettings() {
        return settings;
    }

    PdfResourceRegistry getCache() {
        return provider.getResourceRegistry();
    }

    StreamFactory getStreamFactory() {
        return provider.getStreamFactory();
    }

    ImageRegistry getImageSource() {
        return provider.getImageRegistry();
    }

    MetadataProvider getMetadataProvider() {
        return provider.getMetadataProvider();
    }

    DocumentInfo getDocumentInfo() {
        return provider.getDocumentInfo();
    }

    ResourceCatalog getResourceCatalog() {
        return provider.getResourceCatalog();
    }

    Encryptor getEncryptor() {
        return provider.getEncryptor();
    }

    ContentWriter getTracker() {
        return referenceTracker;
    }

    PdfDocumentSource getFactory() {
        return provider;
    }

    ObjectPool getPool() {
        return pool;
    }

    /** Returns whether optimized version of the file must be produced. */
    boolean isOptimized() {
        return this.settings.isOptimized();
    }

    @Override
    public final void dispose() {
        // Only the resource registry is disposed. getCache is called twice here, so the provider
        // must return the same registry both times.
        if (getCache() != null)
            getCache().dispose();
    }
}
