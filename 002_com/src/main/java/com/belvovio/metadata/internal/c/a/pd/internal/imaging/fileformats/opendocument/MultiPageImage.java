package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Single-value properties come from the first page. Edits such as resize, rotate/flip and palette
 * are applied to every page.
 */
public abstract class MultiPageImage extends Image
{
    /**
     * Gets the Number of pages in image.
     * Property is read-only.
     */
    public abstract int getPageCount();

    /**
     * Gets the collection of pages in image.
     * Property is read-only.
     */
    public abstract Image[] getPages();

    /**
     * Specifies whether image data is cached.  Property is read-only.
     *
     * @return True if image data is cached.
     */
    @Override
    public boolean isCached()
    {
        // With a null or empty page list: isCached is false, bits per pixel, width and height are
        // 0, and cacheData does nothing.
        Image[] pages = this.getPages();

        if (pages == null || pages.length <= 0)
            return false;

        // Only the first page is consulted. Later pages may differ in size, depth or caching
        // state.
        return pages[0].isCached();
    }

    /**
     * Gets the Number of bits per pixel.
     * Property is read-only.
     *
     * @return The Number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel()
    {
        Image[] pages = this.getPages();

        if (pages == null || pages.length <= 0)
            return 0;

        return pages[0].getBitsPerPixel();
    }


    /**
     * Gets the height of image.
     * Property is read-only.
     *
     * @return The height of image.
     */
    @Override
    public int getHeight()
    {
        Image[] pages = this.getPages();

        if (pages == null || pages.length <= 0)
            return 0;

        return pages[0].getHeight();
    }

    /**
     * Gets the width of image.
     * Property is read-only.
     *
     * @return The width of image.
     */
    @Override
    public int getWidth()
    {
        Image[] pages = this.getPages();

        if (pages == null || pages.length <= 0)
            return 0;

        return pages[0].getWidth();
    }

    /**
     * Loads image pixels data from internal stream cache.
     */
    @Override
    public void cacheData()
    {
        Image[] pages = this.getPages();
        if (pages == null || pages.length <= 0)
            return;

        // Only the first page's data is loaded.
        pages[0].cacheData();
    }

    @Override
    public void resize(int newWidth, int newHeight, int flags)
    {
        // The loop runs to getPageCount() but indexes getPages(). The count must not exceed the
        // array length, and the array must be non-null when the count is above 0.
        int length = this.getPageCount();
        Image[] pages = this.getPages();
        for (int i = 0; i < length; i++)
        {
            pages[i].resize(newWidth, newHeight, flags);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings)
    {
        int length = this.getPageCount();
        Image[] pages = this.getPages();
        for (int i = 0; i < length; i++)
        {
            pages[i].resize(newWidth, newHeight, settings);
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType)
    {
        int length = this.getPageCount();
        Image[] pages = this.getPages();
        for (int i = 0; i < length; i++)
        {
            pages[i].rotateFlip(rotateFlipType);
        }
    }

    @Override
    public void setPalette(IColorPalette palette, boolean updateColors)
    {
        int length = this.getPageCount();
        Image[] pages = this.getPages();
        for (int i = 0; i < length; i++)
        {
            pages[i].setPalette(palette, updateColors);
        }
    }

    /**
     * Copies the state to the destination, then copies each page's state to a clone.
     */
    void copyStateWithPages(Object destination)
    {
        super.copyStateTo(destination);
        Object clone = this.createClone();
        Image[] pages = this.getPages();
        for (Image page : pages)
        {
            page.copyStateTo(clone);
        }
    }

    @Override
    protected void saveData(Stream stream)
    {
        // Pages are written one after another to the same stream, in array order.
        Image[] pages = this.getPages();
        for (int i = 0; i < pages.length; i++)
        {
            pages[i].save(stream);
        }
    }
}
