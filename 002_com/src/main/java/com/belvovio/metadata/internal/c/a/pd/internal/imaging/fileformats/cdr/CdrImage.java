/*
 * Opens a CDR stream through a z1 reader, takes the CdrDocument from it, and derives the image
 * width, height and page count from that document. It builds one CdrImagePage per page, and every
 * page shares the same reader. Caching is handed to the first page only. Resizing, rotating,
 * palette changes, saving and bit depth all throw NotImplementedException. Disposal releases the
 * shared reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions.CdrLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.CdrRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p72.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Represents the CDR image format.
 */
public class CdrImage extends Image implements ICdrImage {
    /**
     * The single reader shared with every page; it is released in cP_.
     */
    private final z1 reader;
    private final CdrDocument document;
    private final CdrImagePage firstPage;
    private final int height;
    private final CdrImagePage[] pages;
    private final int width;
    /**
     * The pages array is sized from this value once, in the constructor, so changing it later
     * through the public setter does not add or remove pages.
     */
    private int pageCount;

    public CdrImage(InputStream stream, LoadOptions loadOptions) {
        this(Stream.fromJava(stream), loadOptions);
    }

    public CdrImage(Stream stream, LoadOptions loadOptions) {
        this.reader = new z1(stream, z4.m1(loadOptions, CdrLoadOptions.class));
        // The constructor calls m6 on the reader before it requests the document with m3, and it
        // reads the size and page count only after that.
        this.reader.m6();
        CdrDocument document = this.reader.m3();
        this.document = document;
        this.height = z4.m5(document.c());
        this.width = z4.m5(document.b());
        // Versions below 400 use d() as the page count. From 400 on, one is subtracted: for
        // example, version 500 with d() = 3 gives 2 pages. CdrImagePage.cacheData adds that one
        // back when the loader's m1 reports 400 or more.
        if (document.getVersion() < 400) {
            this.setPageCount(document.d());
        } else {
            this.setPageCount(document.d() - 1);
        }

        final int pageCount = this.getPageCount();
        // A count of zero or less throws, so pages[0] below always exists; for example, version
        // 500 with d() = 1 gives 0 and throws.
        if (pageCount <= 0) {
            throw new IndexOutOfRangeException("This document not be contained pages");
        }
        CdrImagePage[] pages = new CdrImagePage[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = new CdrImagePage(this, this.reader, i);
        }
        this.pages = pages;
        this.firstPage = pages[0];
    }

    /**
     * Gets a value indicating whether this image is cached.
     */
    @Override
    public boolean isCached() {
        // Only the first page's state is reported; the other pages are not checked.
        return this.firstPage != null && this.firstPage.isCached();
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
     * Gets the page count.
     */
    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Sets the page count.
     */
    public final void setPageCount(int value) {
        this.pageCount = value;
    }

    /**
     * Gets the pages.
     */
    public final CdrImagePage[] getPages() {
        return this.pages;
    }

    /**
     * Gets the CDR document.
     */
    @Override
    public final CdrDocument getCdrDocument() {
        return this.document;
    }

    /**
     * Returns the CDR file format value.
     */
    @Override
    public long getFileFormat() {
        return 524288L;
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] targetColor) {
        // Expects exactly three elements: a colour, a page width and a page height. Any other
        // length, or a RuntimeException while converting an element, returns the base class's
        // default options instead.
        if (targetColor.length != 3) {
            return super.getDefaultOptions(targetColor);
        }

        Color color = new Color();
        try {
            // The first element goes through z4.m4 and CloneTo into a new Color; a
            // RuntimeException from either falls back to the base options.
            z4.m4(targetColor[0], Color.class).CloneTo(color);
        } catch (java.lang.RuntimeException e) {
            return super.getDefaultOptions(targetColor);
        }

        int pageWidth;
        try {
            // The second and third elements are converted to int with z9.m7, and each has its own
            // fallback.
            pageWidth = z9.m7(targetColor[1]);
        } catch (RuntimeException ex) {
            return super.getDefaultOptions(targetColor);
        }

        int pageHeight;
        try {
            pageHeight = z9.m7(targetColor[2]);
        } catch (RuntimeException ex) {
            return super.getDefaultOptions(targetColor);
        }

        CdrRasterizationOptions options = new CdrRasterizationOptions();
        options.setBackgroundColor(color);
        options.setPageWidth(pageWidth);
        options.setPageHeight(pageHeight);

        return options;
    }

    /**
     * Caches this instance.
     */
    @Override
    public void cacheData() {
        // Only the first page is cached; the other pages load only when their own cacheData is
        // called.
        if (this.firstPage != null) {
            this.firstPage.cacheData();
        }
    }

    /**
     * Resize the image.
     */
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

    /**
     * Dispose managed resources
     */
    @Override
    protected void cP_() {
        // Every page holds this same reader, so disposing it here affects all pages before the
        // base class cleans up.
        this.reader.dispose();
        super.cP_();
    }
}
