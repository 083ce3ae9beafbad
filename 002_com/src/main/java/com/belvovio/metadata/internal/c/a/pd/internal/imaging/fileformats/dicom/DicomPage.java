/*
 * Represents one frame of a DicomImage as a cached raster image. At construction it copies the
 * container's current size and derives its bit depth from the container's file header. It then
 * installs a DicomPagePixelLoader for its frame index, which supplies its pixels. setCachedSize
 * keeps the stored size in step with the cache, and stream-written events are left to the
 * container.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.DicomPagePixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

public class DicomPage extends RasterCachedImage {
    private int height;
    private int width;
    private int bitsPerPixel;

    private int index;

    public DicomPage(DicomImage container, int i) {
        // Passes null load options to the three-argument constructor.
        this(container, i, null);
    }

    public DicomPage(DicomImage container, int ix, LoadOptions loadOptions) {
        setContainer((Image) container);
        index = ix;

        height = container.getHeight();
        width = container.getWidth();
        // Bits per pixel is samples per pixel times bits allocated, e.g. 3 samples of 8 bits gives
        // 24.
        bitsPerPixel = container.getFileInfo().getSamplesPerPixel() * container.getFileInfo().getBitsAllocated();
        loadPixels(container, loadOptions);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    @Override
    public long getFileFormat() {
        return 8192L;
    }


    @Override
    protected void setCachedSize(int newWidth, int newHeight) {
        // Keeps getWidth and getHeight in step with the cache's new size after operations such as
        // resize or crop.
        width = newWidth;
        height = newHeight;
    }

    @Override
    public void raiseStreamWritten(Stream stream) {
        // do nothing
    }

    @Override
    protected void saveData(Stream s) {
        throw new NotImplementedException("Protected method SaveData not implemented.");
    }

    private void loadPixels(DicomImage container, LoadOptions loadOptions) {
        // The loader is keyed by container and frame index, so each page reads its own frame from
        // the shared file.
        setPixelLoader(new DicomPagePixelLoader(container, index, loadOptions));
    }

}
