/*
 * Multi-page image that delegates most of its work to the Bitmap array returned by getPages().
 * Size, bit depth and caching queries read only the first page and fall back to 0 or false when
 * there are no pages, while resize, rotateFlip, saving, the shared object and field copying are
 * applied to each page. A BatchOptions context set through setLoader is held until
 * releaseManagedResources clears it, and addPage and disposePage act only while it is set.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.api.imaging.internal.operations.FieldCopier;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;

public abstract class MultiPageImage extends VectorImage implements MultiPage {
    
    /**
     * Batch context shared with addPage and disposePage; null until setLoader is called and again
     * after release.
     */
    private BatchOptions context;
    
    @Override
    public boolean isCached() {
        // A null or empty page array reports not cached rather than failing.
        Bitmap[] images = getPages();
        return images != null && images.length > 0 && images[0].isCached();
    }
    
    @Override
    public int getBitsPerPixel() {
        Bitmap[] images = getPages();
        return images != null && images.length > 0 ? images[0].getBitsPerPixel() : 0;
    }
    
    @Override
    public int getWidth() {
        Bitmap[] images = getPages();
        return images != null && images.length > 0 ? images[0].getWidth() : 0;
    }
    
    @Override
    public int getHeight() {
        Bitmap[] images = getPages();
        return images != null && images.length > 0 ? images[0].getHeight() : 0;
    }
    
    /**
     * Gets the main page image.
     */
    @Deprecated
    public abstract Bitmap getPageImage();
    
    @Override
    public BatchOptions getLoader() {
        return this.context;
    }
    
    @Override
    public void setLoader(BatchOptions context) {
        this.context = context;
    }
    
    /**
     * Loads the specified page through the main page image.
     *
     * @param options  The load settings.
     * @param pageNum  The page number.
     * @param pageSize The page size.
     *
     * @return The page node.
     */
    @Override
    public PageNode loadPage(LoadSettings options, int pageNum, Rectangle2 pageSize) {
        // Only an empty image is ruled out here; the page number is passed on unchecked, and the
        // main page image does the lookup.
        if (getPageCount() == 0) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.CoordinateException("Page with index 0 not found");
        }
        return getPageImage().loadPage(options, pageNum, pageSize);
    }
    
    /**
     * Caches the data of the first page.
     */
    @Override
    public void cacheData() {
        Bitmap[] images = getPages();
        if (images != null && images.length > 0) {
            images[0].cacheData();
        }
    }
    
    /**
     * Changes the image size on every page.
     *
     * @param width   The new width.
     * @param height  The new height.
     */
    @Override
    public void resize(int width, int height, int quality) {
        // Loops run to getPageCount() rather than images.length, so they rely on the array holding
        // at least that many pages.
        int count = getPageCount();
        Bitmap[] images = getPages();
        for (int i = 0; i < count; i++) {
            images[i].resize(width, height, quality);
        }
    }
    
    /**
     * Rotates and/or flips every page.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        int count = getPageCount();
        Bitmap[] images = getPages();
        for (int i = 0; i < count; i++) {
            images[i].rotateFlip(rotateFlipType);
        }
    }
    
    @Override
    public void setSharedObject(Object value) {
        super.setSharedObject(value);

        // The value is read back after the base class stores it, so pages receive what the base
        // kept rather than the raw argument.
        Object value2 = getSharedObject();
        for (Bitmap pg : getPages()) {
            pg.setSharedObject(value2);
        }
    }
    
    @Override
    public boolean copyFields(FieldCopier op) {
        // If the base copy fails, the pages are left untouched; per-page results are not checked,
        // so one page failing still returns true.
        if (!super.copyFields(op)) {
            return false;
        }
        Bitmap[] pages = getPages();
        if (pages == null) {
            return false;
        }
        for (Bitmap pg : pages) {
            pg.copyFields(op);
        }
        return true;
    }
    
    @Override
    protected void releaseManagedResources() {
        // The context is dropped before the base release so this image no longer refers to it
        // during or after disposal.
        context = null;
        super.releaseManagedResources();
    }
    
    @Override
    protected void saveData(Stream2 stream) {
        int count = getPageCount();
        Bitmap[] images = getPages();
        for (int i = 0; i < count; i++) {
            images[i].save(stream);
        }
    }
    
    public final void addPage(int index, Bitmap page) {
        // With no context set, the page is not added anywhere.
        BatchOptions context = getLoader();
        if (context != null) {
            context.addPage(index, page);
        }
    }
    
    public final void disposePage(int index, Bitmap page) {
        // The page is disposed only while a loader context is set; otherwise the call does
        // nothing.
        if (this.getLoader() != null) {
            page.dispose();
        }
    }
}
