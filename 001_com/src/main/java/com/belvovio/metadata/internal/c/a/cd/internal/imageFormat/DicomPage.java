/*
 * A single frame of a DicomImageHandler that takes its initial size from the shared info's
 * resolution and borrows the parent's raster memory. The public constructors attach a FrameLoader
 * for the given page index and options. Pages from create() have a parent and size only, and the
 * handler assigns their index. Saving is done by the handler's writer, so the page's own save path
 * throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.FrameLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class DicomPage extends RasterFrame {
    // region Fields

    private final DicomImageInfo imageInfo;
    /**
     * Copied from the info at construction; later resolution changes do not reach existing pages,
     * only setSize does.
     */
    private int width;
    private int height;
    /**
     * The page's position in the handler's list, renumbered by insertPage and removePage.
     */
    private int pageIndex;
    //endregion

    // region Constructors
    public DicomPage(DicomImageHandler imageHandler, int pageIndex) {
        // Passes null options through to the FrameLoader.
        this(imageHandler, pageIndex, null);
    }

    public DicomPage(DicomImageHandler imageHandler, int pageIndex, ColorMap options) {
        // Parent and size are set first, then the index, because initializeFrame reads
        // getPageIndex when creating the loader.
        this(imageHandler);
        setPageIndex(pageIndex);

        initializeFrame(imageHandler, options);
    }

    private DicomPage(DicomImageHandler imageHandler) {
        // The parent is set before the info is read so the page and handler share one info object.
        setParent((RasterImage2) imageHandler);

        imageInfo = imageHandler.getImageInfo();
        width = imageInfo.getResolutionX();
        height = imageInfo.getResolutionY();
    }
    //endregion

    // region Properties

    public final int getPageIndex() {
        return pageIndex;
    }

    final void setPageIndex(int value) {
        pageIndex = value;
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
    public int getDepth() {
        // Product of the info's width and height, which is 3 × 8 = 24 with create() defaults.
        return imageInfo.getWidth() * imageInfo.getHeight();
    }

    @Override
    public long getDataOffset() {
        // The same 8192 offset the handler reports.
        return (long) 2 * 4096;
    }

    @Override
    public ArrayPool getRasterData() {
        // While attached, raster memory is the parent's; only a detached page uses its own.
        return getParent() != null
                ? getParent().getRasterData()
                : super.getRasterData();
    }
    //endregion

    // region Static Methods

    static DicomPage create(DicomImageHandler imageHandler) {
        return new DicomPage(imageHandler);
    }
    //endregion

    // region Methods

    @Override
    public void setMemoryManager(ArrayPool value, boolean clear) {
        // A page with a parent must keep the parent's memory, so replacing it is refused.
        if (getParent() != null) throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        super.setMemoryManager(value, clear);
    }
    //endregion

    // region Protected Methods

    @Override
    protected void setSize(int width, int height) {
        // The only way to change a page's size after construction.
        this.width = width;
        this.height = height;
    }

    @Override
    protected void saveData(Stream stream) {
        // Pages are written through the handler's DicomWriter, so saving a page directly throws.
        throw new NotSupportedException("Protected method SaveData not supported.");
    }
    //endregion

    @Override
    public void writeTo(Stream stream) {
    }

    // region Private Methods

    private void initializeFrame(DicomImageHandler imageHandler, ColorMap options) {
        // The loader gets the handler, this page's index and the options, so the index must be set
        // before this runs.
        setFrameLoader(new FrameLoader(imageHandler, getPageIndex(), options));
    }
    //endregion
}
