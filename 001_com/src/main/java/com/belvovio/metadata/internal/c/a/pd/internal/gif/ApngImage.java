/*
 * Holds an animated PNG as an ordered list of GifFrame pages plus an animation control chunk whose
 * frame count is kept in step with that list, and writes both out through ApngWriter. New frames
 * come from createPage, which clones the shared PngImageHeader and gives the copy the frame size
 * and delay. Every append, add, insert and remove also moves the frame count by one and calls
 * updateDefaultPage. The default page is either the first frame, tracked automatically, or an
 * external ImageSource that this object owns. Pixel and raw-data reads on the image itself are
 * forwarded by WeakDataLoader to whatever the default page is at that moment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng.AnimationControlChunk;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.apng.ApngWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IImage;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PageExportingAction;
import com.belvovio.metadata.internal.c.a.pd.internal.core.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ResolutionSettings;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ApngExportOptions;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ApngImage extends MultiPageImage implements IImage
{
    
    private static final String PARAM_INDEX = "index";
    private static final String MSG_INDEX_BELOW_ZERO = "index is less than 0.";
    private static final String MSG_INDEX_ABOVE_COUNT = "index is greater than PageCount.";
    /**
     * Its frame count is the page count this class reports, so each mutator changes it together
     * with pages; changing one without the other makes getPageCount disagree with the list.
     */
    private final AnimationControlChunk frameCounter;
    private final ObjectList<GifFrame> pages;
    /**
     * Shared header whose data size holds the canvas width and data offset the height; it is
     * cloned as the template for each new frame.
     */
    private PngImageHeader imageData;
    /**
     * Either the first GifFrame of pages or a caller-supplied image; only the latter is disposed,
     * given buffer settings or kept across page edits.
     */
    private ImageSource defaultPage;
    /**
     * Delay used for frames created without an explicit delay; it is cast to int when stored on a
     * frame.
     */
    private long frameDelay;
    
    /**
     * Builds an empty canvas from the options and adds one blank frame, so a new image starts with
     * a page count of 1. A negative play count in the options leaves the chunk's own value in
     * place.
     */
    public ApngImage(ApngExportOptions options, int width, int height)
    {
        this.setImageData(new PngImageHeader(options));
        // Masking with 4294967295L widens to long and keeps the low 32 bits, so -1 would become
        // 4294967295 rather than stay negative.
        this.getImageData().setDataSize(width & 4294967295L);
        this.getImageData().setDataOffset(height & 4294967295L);
        this.frameCounter = new AnimationControlChunk();
        if (options.getPlayCount() >= 0)
        {
            this.frameCounter.setPlayCount(options.getPlayCount());
        }
        this.pages = new ObjectList<GifFrame>();
        this.setDataLoader(new WeakDataLoader(
            this));
        this.setFrameDelay(options.getFrameDelay());
        // The frame delay is set just before, because createPage copies it onto the new frame.
        this.appendPage();
    }
    
    /**
     * Adopts frames that are already built: each is re-parented to this image and the list itself
     * becomes pages. getPageCount reads from the supplied chunk, not from this list.
     */
    private ApngImage(PngImageHeader imageData, AnimationControlChunk frameCounter, ObjectList<GifFrame> frames, ImageSource defaultPage)
    {
        this.setImageData(imageData);
        this.frameCounter = frameCounter;
        Iterator iterator = frames.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((GifFrame) iterator.next()).setContainer((Image2) this);
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable.
            if (TypeCast.canCast(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        this.pages = frames;
        this.defaultPage = defaultPage;
        this.assignDataLoader(new WeakDataLoader(
          this));
        // The default delay starts at 10 here; frames passed in keep whatever times they already
        // carry.
        this.setFrameDelay(10);
    }
    
    @Override
    public long getFileFormat()
    {
        return 8388608L;
    }
    
    @Override
    public ColorMapData getXmpData()
    {
        return this.getImageData().getXmpData();
    }
    
    @Override
    public void setXmpData(ColorMapData xmpData)
    {
        this.getImageData().setXmpData(xmpData);
    }
    
    @Override
    public int getPageCount()
    {
        // Taken from the animation control chunk, not from the size of pages.
        return this.frameCounter.getFrameCount();
    }
    
    @Override
    public Image2[] getPages()
    {
        return this.pages.toArray(new GifFrame[0]);
    }
    
    @Override
    @Deprecated
    public Image2 getDefaultPage()
    {
        return this.defaultPage;
    }
    
    public final int getPlayCount()
    {
        return this.frameCounter.getPlayCount();
    }
    
    public final void setPlayCount(int value)
    {
        this.frameCounter.setPlayCount(value);
    }
    
    public final long getFrameDelay()
    {
        return this.frameDelay;
    }
    
    public final void setFrameDelay(long frameDelay)
    {
        this.frameDelay = frameDelay;
    }
    
    /**
     * True only when the low byte of the header flags equals 1; higher bits are ignored.
     */
    public final boolean isTransparent()
    {
        return (this.getImageData().getFlags() & 0xff) == 1;
    }
    
    @Override
    public PageExportingAction getPageExportingAction()
    {
        return null;
    }
    
    @Override
    public void setPageExportingAction(PageExportingAction value)
    {
        throw new NotSupportedException("ApngImage does not support batch export mode.");
    }
    
    public final PngImageHeader getImageData()
    {
        return this.imageData;
    }
    
    public final void setImageData(PngImageHeader value)
    {
        this.imageData = value;
        // Setting the header also replaces the image palette with the header's palette; a null
        // header fails here with a NullPointerException.
        this.setPalette(this.imageData.getPalette());
    }
    
    /**
     * Rebuilds export options from the current header and animation settings: bit depth, colour
     * type, XMP, transparency, quality, resolution when present, palette only for indexed colour,
     * play count and frame delay.
     */
    @Override
    public ExportOptions getOriginalOptions()
    {
        PngImageHeader imageData = this.getImageData();
        ApngExportOptions pngExportOptions = new ApngExportOptions();
        pngExportOptions.setBitDepth(imageData.getBitDepth());
        pngExportOptions.setColorType(imageData.getColorType());
        pngExportOptions.setXmpData(imageData.getXmpData());
        pngExportOptions.setTransparent((imageData.getFlags() & 0xff) == 1);
        pngExportOptions.setQuality(imageData.getQuality());
        if (imageData.hasResolution())
        {
            pngExportOptions.setResolutionSettings(new ResolutionSettings(imageData.getHorizontalResolution(), imageData.getVerticalResolution()));
        }
        // colour type 3: indexed colour
        if (pngExportOptions.getColorType() == 3)
        {
            pngExportOptions.setPalette(imageData.getPalette());
        }
        if (this.frameCounter != null)
        {
            pngExportOptions.setPlayCount(this.frameCounter.getPlayCount());
        }
        pngExportOptions.setFrameDelay(this.getFrameDelay());
        return pngExportOptions;
    }
    
    @Override
    public ExportOptions getDefaultOptions(Object[] args)
    {
        return new ApngExportOptions();
    }
    
    @Override
    public Date getModifyDate(boolean useBase)
    {
        return DateTimeValue.toDate(resolveModifyDate(useBase));
    }
    
    @Override
    public DateTimeValue resolveModifyDate(boolean useBase)
    {
        // Unless useBase is set, a non-empty header name is parsed as the modification date;
        // otherwise the base class decides.
        if (!useBase && !StringHelper.isNullOrEmpty(this.imageData.getName()))
        {
            return DateTimeValue.parse(this.imageData.getName());
        }
        return super.resolveModifyDate(useBase);
    }
    
    @Override
    public final void addPage(ImageSource page)
    {
        if (page == null)
        {
            throw new ArgumentNullException("page");
        }
        // The frame gets the current default frame delay.
        this.addFrame(page);
    }
    
    /**
     * Adds a blank frame sized to the canvas at the end and returns it for the caller to fill.
     */
    public final GifFrame appendPage()
    {
        GifFrame gifFrame = this.createPage((int) this.getImageData().getDataSize(), (int) this.getImageData().getDataOffset());
        this.pages.addItem(gifFrame);
        this.frameCounter.setFrameCount(this.frameCounter.getFrameCount() + 1);
        this.updateDefaultPage();
        return gifFrame;
    }
    
    public final void addFrame(ImageSource frameImage)
    {
        this.addFrame(frameImage, this.getFrameDelay());
    }
    
    /**
     * The new frame is sized to the source image, not to the canvas; the source is only read from,
     * so the caller still owns it.
     */
    public final void addFrame(ImageSource frameImage, long frameDelay)
    {
        if (frameImage == null)
        {
            throw new ArgumentNullException("frameImage");
        }
        GifFrame gifFrame = this.createPageFrom(frameImage, frameDelay);
        this.pages.addItem(gifFrame);
        this.frameCounter.setFrameCount(this.frameCounter.getFrameCount() + 1);
        this.updateDefaultPage();
    }
    
    /**
     * The index may equal the page count, which appends: with 3 pages, 3 is accepted and 4 throws.
     */
    public final GifFrame insertPage(int index)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, MSG_INDEX_BELOW_ZERO);
        }
        if (index > this.getPageCount())
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, "index is greater than PageCount.");
        }
        GifFrame gifFrame = this.createPage((int) this.getImageData().getDataSize(), (int) this.getImageData().getDataOffset());
        this.pages.insertItem(index, gifFrame);
        this.frameCounter.setFrameCount(this.frameCounter.getFrameCount() + 1);
        // Inserting at 0 makes the new frame the default page whenever the default is a frame or
        // unset.
        this.updateDefaultPage();
        return gifFrame;
    }
    
    public final void insertFrame(int index, ImageSource frameImage)
    {
        this.insertFrame(index, frameImage, this.getFrameDelay());
    }
    
    public final void insertFrame(int index, ImageSource frameImage, long frameDelay)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, MSG_INDEX_BELOW_ZERO);
        }
        if (index > this.getPageCount())
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, "index is greater than PageCount.");
        }
        if (frameImage == null)
        {
            throw new ArgumentNullException("frameImage");
        }
        GifFrame gifFrame = this.createPageFrom(frameImage, frameDelay);
        this.pages.insertItem(index, gifFrame);
        this.frameCounter.setFrameCount(this.frameCounter.getFrameCount() + 1);
        this.updateDefaultPage();
    }
    
    /**
     * Valid indexes run from 0 to page count minus 1. The frame is detached from this image and
     * returned undisposed, so the caller takes over responsibility for it.
     */
    public final GifFrame removePage(int index)
    {
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, MSG_INDEX_BELOW_ZERO);
        }
        if (index >= this.getPageCount())
        {
            throw new ArgumentOutOfRangeException(PARAM_INDEX, "index is equal to or greater than PageCount.");
        }
        GifFrame gifFrame = this.pages.get_Item(index);
        
        gifFrame.setContainer((Image2) null);
        this.pages.removeAt(index);
        this.frameCounter.setFrameCount(this.frameCounter.getFrameCount() - 1);
        this.updateDefaultPage();
        return gifFrame;
    }
    
    public final void deletePage(int index)
    {
        // Unlike removePage, the removed frame is disposed at once.
        this.removePage(index).dispose();
    }
    
    public final void clearPages()
    {
        // Deleting from the last index keeps remaining indexes stable; afterwards a frame default
        // becomes null while an external default is kept.
        while (this.getPageCount() > 0)
        {
            this.deletePage(this.getPageCount() - 1);
        }
    }
    
    /**
     * Any previous external default is disposed first; a previous frame default is only dropped,
     * as pages still holds it. A non-GifFrame image passed here is then owned by this object and
     * disposed on the next replacement, reset or release.
     */
    public final void setDefaultPage(ImageSource image)
    {
        if (image == null)
        {
            throw new ArgumentNullException("image");
        }
        this.verifyNotDisposed();
        this.releaseDefaultPage();
        this.defaultPage = image;
        if (!TypeCast.isInstanceOf(this.defaultPage, GifFrame.class))
        {
            this.defaultPage.applyBufferSettings(this.getBufferSettings(), false);
        }
    }
    
    /**
     * Drops an external default page and falls back to the first frame, or null when there are
     * none.
     */
    public final void reset()
    {
        this.verifyNotDisposed();
        this.releaseDefaultPage();
        this.updateDefaultPage();
    }
    
    @Override
    public void applyBufferSettings(MemoryScope memoryScope, boolean recursive)
    {
        super.applyBufferSettings(memoryScope, recursive);
        // An external default page is not in the page list, so it is given the settings separately
        // and never recursively.
        if (!TypeCast.isInstanceOf(this.defaultPage, GifFrame.class) && this.defaultPage != null)
        {
            this.defaultPage.applyBufferSettings(memoryScope, false);
        }
    }
    
    @Override
    public void setTag(Object lastTag)
    {
        super.setTag(lastTag);
        // The tag is copied to the default page unless that page is an ApngImage.
        if (this.defaultPage != null && !TypeCast.isInstanceOf(this.defaultPage, ApngImage.class))
        {
            this.defaultPage.setTag(lastTag);
        }
    }
    
    @Override
    protected void saveData(DataStream stream)
    {
        // Runs first so that the header name is filled in before export options are built from the
        // header.
        this.updateMetadata();
        ApngExportOptions pngExportOptions = new ApngExportOptions();
        pngExportOptions.setColorType(this.getImageData().getColorType());
        pngExportOptions.setXmpData(this.getImageData().getXmpData());
        if (this.getImageData().hasResolution())
        {
            pngExportOptions
                .setResolutionSettings(new ResolutionSettings(this.getImageData().getHorizontalResolution(), this.getImageData().getVerticalResolution()));
        }
        pngExportOptions.setTransparent((this.getImageData().getFlags() & 0xff) == 1);
        // colour type 3: indexed colour
        if (pngExportOptions.getColorType() == 3)
        {
            pngExportOptions.setPalette(this.getImageData().getPalette());
        }
        // Writes, in order, the header with frame and play counts, an optional separate default
        // image, one frame per page in list order, then the trailer.
        ApngWriter apngWriter = new ApngWriter(stream);
        apngWriter.initialize(pngExportOptions, this, this.getBounds());
        apngWriter.writeHeader(this.getPageCount(), this.getPlayCount());
        // A GifFrame default is already among the frames, so only an external default is written
        // as its own image.
        if (!(this.defaultPage instanceof GifFrame))
        {
            apngWriter.writeDefaultImage(this.defaultPage);
        }
        // One header is reused for every frame: each sits at offset 0,0, and only the size and
        // delay change per frame.
        FrameHeader frameHeader = new FrameHeader();
        frameHeader.setWidth(this.getWidth());
        frameHeader.setHeight(this.getHeight());
        frameHeader.setXOffset(0);
        frameHeader.setYOffset(0);
        // dispose to background, blend by replacing the source
        frameHeader.setDisposeOp((byte) 1);
        frameHeader.setBlendOp((byte) 0);
        for (Image2 page : this.getPages())
        {
            // The cast relies on pages holding only GifFrame items.
            GifFrame gifFrame = (GifFrame) page;
            FrameHeader header = gifFrame.getHeader();
            // Frame size is clipped to the canvas: a 120x80 frame on a 100x100 canvas is written
            // as 100x80.
            frameHeader.setWidth(Math.min(this.getWidth(), gifFrame.getWidth()));
            frameHeader.setHeight(Math.min(this.getHeight(), gifFrame.getHeight()));
            // The delay comes from each frame's own header, not from frameDelay.
            frameHeader.setDelayNumerator(header.getDelayNumerator());
            frameHeader.setDelayDenominator(header.getDelayDenominator());
            apngWriter.writeFrame(gifFrame, frameHeader);
        }
        apngWriter.writeTrailer();
    }
    
    public static ApngImage create(PngImageHeader imageData, AnimationControlChunk frameCounter, ObjectList<GifFrame> frames, ImageSource defaultPage)
    {
        // Builds an image from parts that are already parsed, through the private constructor.
        return new ApngImage(imageData, frameCounter, frames, defaultPage);
    }
    
    @Override
    protected void updateMetadata()
    {
        // When XMP updating is on, an empty header name is filled from the date-time format with
        // pattern G, while an existing name is kept. A runtime error is only traced, and the base
        // update still runs.
        if (this.getUpdateXmpData())
        {
            try
            {
                String dateTimeStr = StringHelper.isNullOrEmpty(this.imageData.getName())
                    ? DateTimeValue.getDateTimeFormat().format("G")
                    : this.imageData.getName();
                this.imageData.setName(dateTimeStr);
            }
            catch (RuntimeException e)
            {
                Trace.writeError("Exception on ApngImage.UpdateMetadata: " + e);
            }
        }
        super.updateMetadata();
    }
    
    @Override
    protected void updateDimensions(int width, int height)
    {
        // Only the header changes, so existing frames keep their sizes; height goes to data offset
        // and width to data size, as in the constructor.
        this.imageData.setDataOffset(height & 4294967295L);
        this.imageData.setDataSize(width & 4294967295L);
    }
    
    @Override
    protected java.util.List<Image2> getPageList()
    {
        // The list is built from an array in reverse order, last frame first.
        Image2[] pagesArray = this.pages.toArray(new GifFrame[0]);
        ArrayUtils.reverse(pagesArray);
        return Arrays.asList(pagesArray);
    }
    
    @Override
    protected void releaseManagedResources()
    {
        // The default page is released between beginRelease and endRelease inside the lock;
        // endRelease runs even if disposal throws, and the base class then releases the rest.
        synchronized (syncRoot)
        {
            try
            {
                beginRelease();
                this.releaseDefaultPage();
            }
            finally
            {
                endRelease();
            }
        }
        super.releaseManagedResources();
    }
    
    private void releaseDefaultPage()
    {
        // A GifFrame default belongs to pages, so it is neither disposed nor cleared here.
        if (!TypeCast.isInstanceOf(this.defaultPage, GifFrame.class))
        {
            if (this.defaultPage != null)
            {
                this.defaultPage.dispose();
            }
            this.defaultPage = null;
        }
    }
    
    private void updateDefaultPage()
    {
        // An external default is left alone; otherwise the default follows the first frame. After
        // removing frame 0 of three, the former frame 1 becomes the default; with no frames it is
        // null.
        if (TypeCast.isInstanceOf(this.defaultPage, GifFrame.class) || this.defaultPage == null)
        {
            this.defaultPage = this.getPageCount() > 0 ? (GifFrame) this.pages.get_Item(0) : null;
        }
    }
    
    private GifFrame createPage(int dataSize, int dataOffset)
    {
        // Cloning gives each frame its own header, so setting its size leaves the shared canvas
        // header untouched.
        PngImageHeader pngImageHeader = (PngImageHeader) (this.getImageData()).clone();
        pngImageHeader.setDataSize(dataSize & 4294967295L);
        pngImageHeader.setDataOffset(dataOffset & 4294967295L);
        
        GifFrame gifFrame = GifFrame.fromInfo(pngImageHeader);
        // The current default delay is cast to int and the frame is linked to this image as its
        // container.
        gifFrame.setFrameTime((int) this.getFrameDelay());
        gifFrame.setContainer(this);
        return gifFrame;
    }
    
    private GifFrame createPageFrom(ImageSource frameImage, long frameDelay)
    {
        GifFrame gifFrame = this.createPage(frameImage.getWidth(), frameImage.getHeight());
        
        // The delay set by createPage is replaced with the given one before the source's full
        // bounds are streamed into the frame as ARGB32 pixels.
        gifFrame.setFrameTime((int) frameDelay);
        frameImage.loadPartialArgb32Pixels(frameImage.getBounds(), new PixelSource(gifFrame));
        return gifFrame;
    }
    
    /**
     * Serves the image's own pixel and raw-data requests by forwarding each one to the owner's
     * current default page. The owner is held through a WeakReference, so the loader alone does
     * not keep the image reachable.
     */
    private static class WeakDataLoader implements DataLoader
    {
        private final WeakReference<ApngImage> owner;
        
        public WeakDataLoader(ApngImage owner)
        {
            this.owner = new WeakReference<ApngImage>(owner);
        }
        
        @Override
        public final boolean isRawDataAvailable()
        {
            // defaultPage is read anew on every call, so a new default page takes effect without
            // replacing the loader.
            return this.owner.get().defaultPage.isRawDataAvailable();
        }
        
        @Override
        public final RawDataSettings2 getRawDataSettings()
        {
            return this.owner.get().defaultPage.getRawDataSettings();
        }
        
        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 desRect, PixelProcessor loader)
        {
            // The requested rectangle and processor are passed through unchanged to the default
            // page.
            this.owner.get().defaultPage.loadPartialArgb32Pixels(desRect, loader);
        }
        
        @Override
        public final void loadRawData(Rectangle2 desRect, RawDataSettings2 desRawDataSettings, BytePixelProcessor loader)
        {
            this.owner.get().defaultPage.loadRawData(desRect, desRawDataSettings, loader);
        }
    }
}
