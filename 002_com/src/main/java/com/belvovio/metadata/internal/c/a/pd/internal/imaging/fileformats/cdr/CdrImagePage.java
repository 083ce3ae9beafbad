/*
 * Holds one page of a CdrImage: it copies the parent's width and height when built, and it keeps
 * the parent's shared z1 loader and the document returned by that loader's m3(). cacheData asks
 * the loader to load this page by index. The index is shifted by one when the loader's m1 reports
 * 400 or more, which matches the parent's page count adjustment. Resizing, rotating, palette
 * changes, saving and bit depth throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p72.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

public class CdrImagePage extends Image implements ICdrImage {
    private final CdrImage image;
    private final int height;
    /**
     * This field is final and false, so isCached always returns false and cacheData never takes
     * its early return; each call goes to the loader again.
     */
    private final boolean cached = false;
    private final int width;
    private final z1 loader;
    private final CdrDocument document;
    private int pageNumber;

    /**
     * Package-private, so pages are created by CdrImage, which sets its width and height before
     * building pages; those values are copied here and never refreshed.
     */
    CdrImagePage(CdrImage image, z1 loader, int pageNumber) {
        this.image = image;
        this.setPageNumber(pageNumber);
        this.height = this.image.getHeight();
        this.width = this.image.getWidth();
        this.loader = loader;
        // Makes the same no-argument m3 call the parent used for its document.
        this.document = loader.m3();
    }

    /**
     * Gets the page number.
     */
    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets the page number.
     */
    public final void setPageNumber(int value) {
        this.pageNumber = value;
    }

    /**
     * Gets a value indicating whether this page is cached.
     */
    @Override
    public boolean isCached() {
        return this.cached;
    }

    /**
     * Not implemented.
     */
    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    /**
     * Gets the width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the CDR document.
     */
    @Override
    public final CdrDocument getCdrDocument() {
        return this.document;
    }

    /**
     * Caches this instance.
     */
    @Override
    public synchronized void cacheData() {
        if (this.cached) {
            return;
        }

        // For page 0, m1() = 500 loads index 1 and m1() = 300 loads index 0, the reverse of the
        // parent's page count adjustment.
        if (this.loader.m1() >= 400) {
            this.loader.m3(this.pageNumber + 1);
        } else {
            this.loader.m3(this.pageNumber);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    /**
     * Resize the image
     */
    @Override
    public void resize(int width, int height, ImageResizeSettings settings) {
        throw new NotImplementedException();
    }

    /**
     * Rotates, flips, or rotates and flips the image
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    /**
     * Sets the palette of indexed image
     */
    @Override
    public void setPalette(IColorPalette palette, boolean tryUsePalette) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }
}
