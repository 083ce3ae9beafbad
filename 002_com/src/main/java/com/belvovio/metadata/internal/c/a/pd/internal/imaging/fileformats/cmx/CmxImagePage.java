/*
 * Presents one parsed CmxPage as a standalone vector image. Its width and height come straight
 * from the page, and it reports itself as cached because the page is already in memory when the
 * wrapper is made. CmxImage creates one wrapper per document page and sets its image context; the
 * wrapper reads nothing from a stream itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.VectorImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.CmxPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

public class CmxImagePage extends VectorImage implements ICmxImage {
    /**
     * Fixed at construction. A null page would fail on the first size query.
     */
    private final CmxPage page;

    public CmxImagePage(CmxPage page) {
        this.page = page;
    }

    @Override
    public final CmxPage getCmxPage() {
        return page;
    }

    /**
     * Same format value as CmxImage, so a page is identified like its parent.
     */
    @Override
    public long getFileFormat() {
        // CMX file format
        return 1048576L;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotSupportedException();
    }

    @Override
    public boolean isCached() {
        // Always true, and cacheData does nothing, since all the data is already in the page.
        return true;
    }

    @Override
    public float getWidthF() {
        // The page's float width is returned as stored, with no conversion.
        return page.getWidth();
    }

    @Override
    public float getHeightF() {
        return page.getHeight();
    }

    @Override
    public void cacheData() {
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(IColorPalette colorPalette, boolean transparentColorsSetting) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveDataTo(OutputStream streamOut) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }
}
