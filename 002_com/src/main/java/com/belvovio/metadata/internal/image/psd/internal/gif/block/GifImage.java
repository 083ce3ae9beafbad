/*
 * Represents a GIF image as a header, an optional palette and an ordered list of blocks, and
 * writes them to a stream in that order with an optional trailer byte. Pixel reads and writes do
 * not touch the blocks but go to a single active frame: savePixels calls it directly, and loads go
 * through a FrameAdapter installed as the pixel source. Blocks that are ColorModel instances get
 * this image as their parent, and adding one already owned by another image is refused.
 * ResourceHolder blocks decide isComplete and are rewound by flush, and Disposable blocks are
 * disposed on release.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.block;

import com.belvovio.metadata.internal.image.core.psd.internal.errors.ImageException;
import com.belvovio.metadata.internal.image.psd.internal.gif.extension.RasterLayer;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.image.core.psd.internal.imaging.ColorModel;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ResourceHolder;
import com.belvovio.metadata.internal.image.core.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.image.core.psd.internal.raster.Palette;
import com.belvovio.metadata.internal.image.core.psd.internal.raster.PixelLoadContext;
import com.belvovio.metadata.internal.image.core.psd.internal.raster.PixelSink;
import com.belvovio.metadata.internal.image.core.psd.internal.raster.PixelSource;
import com.belvovio.metadata.internal.image.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.image.core.psd.system.io.Stream;

import java.util.Iterator;

public final class GifImage extends com.belvovio.metadata.internal.c.a.psd.internal.imaging.BlockWriter {
    /**
     * List order is output order: these blocks are written after the header and palette.
     */
    private final GenericList<PsdBlock> blocks = new GenericList<>();
    private final ImageHeader header;
    /**
     * Receives every pixel save and load; set to null by clearBlocks and release.
     */
    private RasterLayer activeFrame;
    /**
     * When true, writeContent ends the output with the GIF trailer byte.
     */
    private boolean writeTrailer;

    public GifImage(ImageHeader imageHeader, PsdBlock[] initialBlocks, Palette palette, boolean writeTrailer, RasterLayer rasterLayer) {
        super(palette);
        this.header = imageHeader;
        // ColorModel blocks are made children of this image here without checking any current
        // parent, unlike addBlock and insertBlock; initialBlocks must not be null.
        for (int i = 0; i < initialBlocks.length; i++) {
            ColorModel colorModel = TypeUtils.as(initialBlocks[i], ColorModel.class);
            if (colorModel != null) {
                colorModel.setParent(this);
            }
        }
        this.blocks.addRange(SystemArray.asList(initialBlocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = rasterLayer;
        // The adapter reads activeFrame on every call, so pixel loads follow whichever frame is
        // active at that moment.
        setPixelSource(new FrameAdapter(this));
    }

    @Override
    public int getWidth() {
        // Keeps only the low 16 bits, so a stored value with all 16 bits set reads as 65535 rather
        // than as a negative number.
        return this.header.getWidth() & 65535;
    }

    @Override
    public int getHeight() {
        return this.header.getHeight() & 65535;
    }

    public PsdBlock[] getBlocks() {
        return this.blocks.toArray(new PsdBlock[0]);
    }

    @Override
    public int getBackgroundColor() {
        int i = 0;
        // The index is read as an unsigned byte (0..255) and used only inside the palette; index 7
        // with a 4-entry palette, or no palette at all, yields 0.
        if (getPalette() != null && (this.header.getBackgroundColorIndex() & 0xff) < getPalette().getEntryCount()) {
            i = getPalette().getColor(this.header.getBackgroundColorIndex() & 0xff);
        }
        return i;
    }

    @Override
    public final boolean isComplete() {
        PsdBlock[] blocks = getBlocks();
        boolean complete = true;
        // Non-ResourceHolder blocks are ignored; the first holder whose isStreaming is false ends
        // the scan with false, and with no holders the result is true.
        for (int i = 0; i < blocks.length; i++) {
            if (TypeUtils.is(blocks[i], ResourceHolder.class)) {
                complete = TypeUtils.as(blocks[i], ResourceHolder.class).isStreaming();
                if (!complete) {
                    return complete;
                }
            }
        }
        return complete;
    }

    @Override
    public boolean isFrameReady() {
        // Delegates to the active frame, which must be set; setInterlaced and getFrameIndex rely
        // on it the same way.
        return this.activeFrame.isFrameReady();
    }

    @Override
    public void setInterlaced(boolean value) {
        this.activeFrame.setInterlaced(value);
    }

    @Override
    public int getFrameIndex() {
        return this.activeFrame.getFrameIndex();
    }

    @Override
    public boolean hasBackgroundColor() {
        // A color value of 0 counts as no background, so a palette entry whose color is 0 is
        // reported the same as a missing or out-of-range index.
        return getBackgroundColor() != 0;
    }

    @Override
    public final void flush() {
        PsdBlock[] blocks = getBlocks();
        // Rewinds every ResourceHolder block; other blocks are left alone.
        for (int i = 0; i < blocks.length; i++) {
            if (TypeUtils.is(blocks[i], ResourceHolder.class)) {
                TypeUtils.as(blocks[i], ResourceHolder.class).rewind();
            }
        }
    }

    public void clearBlocks() {
        verifyNotDisposed();
        this.blocks.clear();
        // With the frame dropped, savePixels and loadPixels throw ImageException afterwards.
        this.activeFrame = null;
    }

    public void insertBlock(int index, PsdBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentNullException("block");
        }
        ColorModel colorModel = TypeUtils.as(block, ColorModel.class);
        // A ColorModel with no parent, or already parented to this image, is accepted, so the same
        // block can be inserted twice.
        if (colorModel != null && colorModel.getParent() != null && colorModel.getParent() != this) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        this.blocks.insertItem(index, block);
        // The parent is set only after insertItem returns, so if insertion throws, the block's
        // parent stays as it was.
        if (colorModel != null) {
            colorModel.setParent(this);
        }
    }

    public void addBlock(PsdBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentNullException("block");
        }
        ColorModel colorModel = TypeUtils.as(block, ColorModel.class);
        // Same ownership rule as insertBlock; the block goes to the end of the output order.
        if (colorModel != null && colorModel.getParent() != null && colorModel.getParent() != this) {
            throw new com.belvovio.metadata.internal.image.core.psd.internal.Exceptions.ArgumentException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        this.blocks.addItem(block);
        if (colorModel != null) {
            colorModel.setParent(this);
        }
    }

    @Override
    protected void writeContent(Stream stream) {
        verifyNotDisposed();
        BoundedStream boundedStream = new BoundedStream(stream);
        try {
            // Output order is header, then the global palette if any, then each block in list
            // order, then the optional trailer.
            this.header.save(boundedStream);
            if (getPalette() != null) {
                GifWriterUtils.writePalette(boundedStream, getPalette());
            }
            Iterator iterator = this.blocks.getEnumerator();
            try {
                // Blocks write to the underlying stream, while the header, palette and trailer go
                // through the bounded wrapper.
                while (iterator.hasNext()) {
                    ((PsdBlock) iterator.next()).writeContent(boundedStream.getBaseStream());
                }
            } finally {
                // The enumerator is disposed even when a block's write throws.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (this.writeTrailer) {
                // GIF trailer byte (0x3B)
                boundedStream.writeByte((byte) 59);
            }
            // Sets the stream length to the current position, cutting off any bytes that lay
            // beyond the newly written end.
            boundedStream.setLength(boundedStream.getPosition());
        } finally {
            boundedStream.dispose();
        }
    }

    @Override
    protected void savePixels(PixelFormat format, int[] colors) {
        // Pixels go only into the active frame, limited to the bounds of the given format.
        if (this.activeFrame == null) {
            throw new ImageException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        this.activeFrame.savePixels(format.getBounds(), colors);
    }

    @Override
    protected void onPaletteChanging(Palette oldValue, Palette newValue) {
        if (newValue != null) {
            int entryCount = newValue.getEntryCount();
            // Only power-of-two sizes from 2 to 256 pass; 16 is accepted and 20 throws. A null
            // palette skips the check, which runs before the base handler.
            if (!(entryCount == 2 || entryCount == 4 || entryCount == 8 || entryCount == 16 || entryCount == 32 || entryCount == 64 || entryCount == 128 || entryCount == 256)) {
                throw new ImageException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }
        }
        super.onPaletteChanging(oldValue, newValue);
    }

    @Override
    protected void onPaletteChanged(Palette oldValue, Palette newValue) {
        // The header flag follows palette presence, but the size changes only for a non-null
        // palette, so removing the palette leaves the previous size in the header.
        this.header.setHasPalette(newValue != null);
        if (newValue != null) {
            this.header.setPaletteSize(newValue.getEntryCount());
        }
        super.onPaletteChanged(oldValue, newValue);
    }

    @Override
    protected void release() {
        Iterator iterator = this.blocks.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Each Disposable block is disposed here, then the list is cleared and the frame
                // dropped before the base class releases its own state.
                Disposable disposable = TypeUtils.as((PsdBlock) iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.blocks.clear();
        this.activeFrame = null;
        super.release();
    }

    public ImageHeader getDescriptor() {
        // Returns the same header object that writeContent saves, so changes to it show up in the
        // next write.
        return this.header;
    }

    // Forwards pixel loading to the currently active frame.
    private static class FrameAdapter implements PixelSource {
        /**
         * Holds the image instead of a frame so each call picks up activeFrame as it is at that
         * moment.
         */
        private final GifImage image;

        public FrameAdapter(GifImage gifImage) {
            this.image = gifImage;
        }

        @Override
        public boolean hasActiveFrame() {
            // Only loadPixels reports a missing frame with ImageException; this member,
            // getPixelModel and loadPixelRegion call the frame directly.
            return this.image.activeFrame.hasActiveFrame();
        }

        @Override
        public LayerImage getPixelModel() {
            return this.image.activeFrame.getPixelModel();
        }

        @Override
        public void loadPixels(PixelFormat format, PixelLoadContext context) {
            if (this.image.activeFrame == null) {
                throw new ImageException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            // The load is limited to the format's bounds and passes along the caller's context.
            this.image.activeFrame.loadPixels(format.getBounds(), context);
        }

        @Override
        public void loadPixelRegion(PixelFormat format, LayerImage sourceRegion, PixelSink target) {
            this.image.activeFrame.loadPixelRegion(format.getBounds(), sourceRegion, target);
        }
    }
}
