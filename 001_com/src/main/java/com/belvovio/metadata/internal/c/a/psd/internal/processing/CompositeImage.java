/*
 * Represents an image that only holds child images and a data source. Its pixel, caching, saving,
 * resizing, rotation and page operations throw UnsupportedPixelFormatException, and it reports its
 * size as 0 by 0. On release it either disposes each live child or unlinks it from this container,
 * as disposeChildren decides, and only then runs the base release.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.Image;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.LoadOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.composite.DataSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.composite.MultiImage;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Page2;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public class CompositeImage extends Image implements MultiImage {

    /**
     * Read only in releaseManagedResources: true disposes the children with this image, false just
     * detaches them.
     */
    private boolean disposeChildren;
    /**
     * Starts as an empty array rather than null, so getChildCount and the release loop work before
     * any children are set.
     */
    private Image[] children = new Image[0];
    private DataSource dataSource;

    @Override public boolean isCached() {
        throw new UnsupportedPixelFormatException();
    }

    @Override public int getBitsPerPixel() {
        throw new UnsupportedPixelFormatException();
    }

    @Override public int getWidth() {
        return 0;
    }

    @Override public int getHeight() {
        return 0;
    }

    @Override
    public final int getChildCount() {
        return children.length;
    }

    @Override
    public final Image[] getChildren() {
        // Returns the field itself, so a caller that changes a slot changes this image's children
        // too.
        return children;
    }

    @Override
    public final DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void cacheData() {
        throw new UnsupportedPixelFormatException();
    }

    @Override protected void saveData(Stream2 stream) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public Page2 createPage(LoadOptions loadOptions, int pageIndex, ImageCanvas srcCanvas) {
        throw new UnsupportedPixelFormatException();
    }

    @Override protected void releaseManagedResources() {
        for (Image child : children) {
            // Null slots and children that are already disposed are skipped; a child that is kept
            // gets its container set to null so it no longer refers to this released image.
            if (child != null && !child.isDisposed()) {
                if (disposeChildren) {
                    child.dispose();
                } else {
                    child.setContainer((Image) null);
                }
            }
        }

        super.releaseManagedResources();
    }
}
