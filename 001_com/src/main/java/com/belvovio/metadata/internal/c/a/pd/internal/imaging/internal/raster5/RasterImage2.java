/*
 * Image type whose content is a RasterBuffer of recorded drawing operations rather than stored
 * pixels. Width and height come from the buffer. renderPage turns the buffer's collected elements
 * into a new ApsPage sized from the image's float dimensions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class RasterImage2 extends ImageBase {
    /**
     * Created once in a constructor; getData exposes it so callers can draw into the image.
     */
    private final RasterBuffer data;

    public RasterImage2(int width, int height) {
        data = new RasterBuffer(width, height);
    }

    /**
     * Starts from the page's elements and size, as set up by the RasterBuffer page constructor.
     */
    public RasterImage2(ApsPage page) {
        data = new RasterBuffer(page);
    }

    public RasterBuffer getData() {
        return data;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return data.getWidth();
    }

    @Override
    public int getHeight() {
        return data.getHeight();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings resizeSettings) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotImplementedException();
    }

    @Override
    public ApsPage renderPage(ExportOptions exportOptions, int exportFormat, Rectangle2 pageSize) {
        // Each call builds a fresh page sized by getWidthF and getHeightF and gives it the element
        // collection the buffer returns at that moment.
        ApsPage apsPage = new ApsPage(getWidthF(), getHeightF());
        apsPage.setElements(data.getPoints());
        return apsPage;
    }
}
