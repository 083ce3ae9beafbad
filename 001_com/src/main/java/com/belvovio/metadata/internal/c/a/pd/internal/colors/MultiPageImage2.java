/*
 * Presents a set of page images as one abstract image. Bit depth, width, height and caching come
 * from the first page only, and fall back to 0 or false when the page array is null or empty.
 * Resize, rotate/flip, palette changes and saving are applied to each of the first getPageCount()
 * pages, in order. A page-exporting callback is stored here: notifyPageExporting invokes it,
 * disposePage only disposes a page while it is set, and release clears it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RenderedPage;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;

public abstract class MultiPageImage2 extends ImageBase implements RasterImage2
{
    /**
     * Callback held for page export notifications; its mere presence also decides whether
     * disposePage disposes a page.
     */
    private PageExportingAction pageExportingAction;

    // Gets an value indicating if <c>Image</c> is cached.
    @Override
    public boolean isCached()
    {
        Image[] pages = getPages();
        // Only the first page is consulted, so a multi-page image counts as cached once page 0 is,
        // regardless of the others.
        return pages != null && pages.length > 0 && pages[0].isCached();
    }

    // Gets a value in bits indicating the pixel format information. 
    @Override
    public int getBitsPerPixel()
    {
        Image[] pages = getPages();
        // Bit depth, like width and height below, is that of page 0, and is 0 when there are no
        // pages.
        return pages != null && pages.length > 0 ? pages[0].getBitsPerPixel() : 0;
    }

    // Gets an int value indicating image width. 
    @Override
    public int getWidth()
    {
        Image[] pages = getPages();
        return pages != null && pages.length > 0 ? pages[0].getWidth() : 0;
    }

    // Gets an int value indicating image height.
    @Override
    public int getHeight()
    {
        Image[] pages = getPages();
        return pages != null && pages.length > 0 ? pages[0].getHeight() : 0;
    }

    @Override
    public PageExportingAction getPageExportingAction()
    {
        return pageExportingAction;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value)
    {
        pageExportingAction = value;
    }

    //Render preview.
    @Override
    public RenderedPage renderPreview(ExportOptions exportOptions, int width, Rectangle2 screenRect)
    {
        // Preview rendering goes entirely to whichever page getDefaultPage returns; no other page
        // is rendered.
        return getDefaultPage().renderPreview(exportOptions, width, screenRect);
    }

    @Override
    public void cacheData()
    {
        Image[] pages = getPages();
        if (pages != null && pages.length > 0)
        {
            // Caches only the first page; with no pages this is a no-op.
            pages[0].cacheData();
        }
    }

    // Resizes the <c>Image</c> to new sizes with a specified interpolation mode.
    @Override
    public void resize(int newWidth, int newHeight, int interpolationMode)
    {
        // The loop bound comes from getPageCount while entries come from getPages, so the array
        // must hold at least getPageCount entries.
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int i = 0; i < pageCount; i++)
        {
            pages[i].resize(newWidth, newHeight, interpolationMode);
        }
    }

    // Resizes the <c>Image</c> to new sizes with a specified resize settings.
    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings)
    {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int i = 0; i < pageCount; i++)
        {
            pages[i].resize(newWidth, newHeight, settings);
        }
    }

    // Rotates, flips, or rotates and flips the <c>Image</c>.
    @Override
    public void rotateFlip(int rotateFlipType)
    {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int i = 0; i < pageCount; i++)
        {
            pages[i].rotateFlip(rotateFlipType);
        }
    }

    // Change the palette of <c>Image</c>.
    @Override
    public void setPalette(Palette palette, boolean updateColors)
    {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int i = 0; i < pageCount; i++)
        {
            pages[i].setPalette(palette, updateColors);
        }
    }

    @Override
    public void setSyncRoot(Object value)
    {
        // The value is read back through getSyncRoot instead of using the argument, so every page
        // gets exactly the lock object the base class stored and all pages share it with this
        // image.
        super.setSyncRoot(value);
        Object syncRoot = getSyncRoot();
        for (Image page : getPages())
        {
            page.setSyncRoot(syncRoot);
        }
    }

    public final void notifyPageExporting(int pageNumber, Image pageImage)
    {
        // With no action registered, notification does nothing.
        PageExportingAction action = getPageExportingAction();
        if (action != null)
        {
            action.invoke(pageNumber, pageImage);
        }
    }

    public final void disposePage(int pageNumber, Image pageImage)
    {
        PageExportingAction action = getPageExportingAction();

        // The page is disposed only when an exporting action is registered; without one the caller
        // keeps ownership of pageImage.
        if (action != null)
        {
            pageImage.dispose();
        }
    }

    // Saves the <c>Image</c> to the specified <c>stream</c>.
    // <param name="stream">The output stream.</param>
    @Override
    protected void saveData(Stream stream)
    {
        // Pages are written one after another to the same stream in page order; this method writes
        // no header or separator between them.
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int i = 0; i < pageCount; i++)
        {
            pages[i].saveTo(stream);
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // The callback reference is dropped before the base class releases its own resources.
        pageExportingAction = null;
        super.releaseManagedResources();
    }
}
