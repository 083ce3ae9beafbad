/*
 * Represents a GIF image as a logical screen descriptor, an optional global palette and an ordered
 * list of blocks, and writes them back out in that order. Blocks that track an owner are bound to
 * the image when passed to the constructor or added, and a block owned by another image is
 * refused. Pixel reads and writes, transparency queries and the frame index all go to the one
 * active frame. They reach it both directly and through a nested accessor registered as the frame
 * source. Palette changes are checked for size and mirrored into the descriptor.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.imaging.common.core.internal.colors.FrameSource;
import com.belvovio.metadata.internal.imaging.common.core.internal.colors.IntPixelSink;
import com.belvovio.metadata.internal.imaging.common.core.internal.colors.Palette;
import com.belvovio.metadata.internal.imaging.common.core.internal.colors.PixelSink;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.e.internal.gif.GifFrame;
import com.belvovio.metadata.internal.imaging.common.core.internal.helpers.NumberUtil;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.Finishable;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.OwnedBlock;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.RasterImage;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.Rectangle2;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.StreamSource;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.common.core.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.common.core.system.io.ByteStream;

import java.util.Iterator;

public final class GifImage extends RasterImage {
    /**
     * Supplies the width, height and background index and is written first by writeTo; palette
     * changes update its global color table flag and size.
     */
    private final TableReader descriptor;
    private final List2<GifBlock> blocks;
    private boolean writeTrailer;
    /**
     * Target of all pixel loading and saving and of the transparency and frame index calls;
     * clearBlocks and releaseResources set it to null, after which the pixel methods throw
     * InvalidDataException.
     */
    private GifFrame activeFrame;

    public GifImage(TableReader descriptor, GifBlock[] blocks, Palette palette, boolean writeTrailer, GifFrame activeFrame) {
        super(palette);
        this.blocks = new List2<>();
        this.descriptor = descriptor;
        // Ownership is assigned before the blocks join the list; blocks that do not implement
        // OwnedBlock are added as they are.
        for (int i = 0; i < blocks.length; i++) {
            OwnedBlock block = NumberUtil.castAs(blocks[i], OwnedBlock.class);
            if (block != null) {
                block.setOwner(this);
            }
        }
        this.blocks.addRange(SystemArray.asEnumerable(blocks));
        this.writeTrailer = writeTrailer;
        this.activeFrame = activeFrame;
        // The accessor reads owner.activeFrame on each call, so later changes to the active frame
        // are seen without registering a new source.
        setFrameSource(new PixelAccessor(this));
    }

    @Override
    public int getWidth() {
        return NumberUtil.unboxInt(Integer.valueOf(descriptor.getWidth()), 8);
    }

    @Override
    public int getHeight() {
        return NumberUtil.unboxInt(Integer.valueOf(descriptor.getHeight()), 8);
    }

    public GifBlock[] getBlocks() {
        return blocks.toArray(new GifBlock[0]);
    }

    @Override
    public int getBackgroundIndex() {
        // Yields the palette's ARGB color at the descriptor's background index, not the index
        // itself, and 0 when there is no palette or the index falls outside it; for example, index
        // 5 in a 4-entry palette gives 0.
        int b = 0;
        if (getPalette() != null && NumberUtil.unboxInt(Byte.valueOf(descriptor.getBackgroundColorIndex()), 6) < getPalette().getEntriesCount()) {
            b = getPalette().getArgb32Color(NumberUtil.unboxInt(Byte.valueOf(descriptor.getBackgroundColorIndex()), 6));
        }

        return b;
    }

    @Override
    public final boolean isFinished() {
        // Walks the current blocks and stops at the first Finishable block that reports
        // unfinished; with no Finishable blocks the result stays true.
        GifBlock[] blocksArr = getBlocks();
        boolean result = true;
        for (int i = 0; i < blocksArr.length; i++) {
            if (NumberUtil.isInstance(blocksArr[i], Finishable.class)) {
                result = NumberUtil.castAs(blocksArr[i], Finishable.class).isFinished();
                if (result == false) {
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public boolean isFrameActive() {
        // Delegates to the active frame's transparency flag, so an active frame must be set.
        return activeFrame.isTransparent();
    }

    @Override
    public void setFrameActive(boolean value) {
        activeFrame.setTransparent(value);
    }

    @Override
    public int getFrameIndex() {
        return activeFrame.getTransparentIndex();
    }

    @Override
    public boolean hasBackgroundIndex() {
        // True only when the background color is nonzero, so an ARGB value of 0 counts the same as
        // having no background entry.
        return getBackgroundIndex() != 0;
    }

    @Override
    public final void finishBlocks() {
        // Asks every Finishable block to finish; other blocks are skipped.
        GifBlock[] blocksArr = getBlocks();
        for (int i = 0; i < blocksArr.length; i++) {
            if (NumberUtil.isInstance(blocksArr[i], Finishable.class)) {
                NumberUtil.castAs(blocksArr[i], Finishable.class).finishBlocks();
            }
        }
    }

    public TableReader getDescriptor() {
        return descriptor;
    }

    public void clearBlocks() {
        verifyNotDisposed();
        // Block owners are left as they are, so a removed OwnedBlock still names this image and
        // cannot be added to a different one.
        blocks.clear();
        activeFrame = null;
    }

    public void insertBlock(int index, GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        OwnedBlock owned = NumberUtil.castAs(block, OwnedBlock.class);
        // A block that already belongs to this image passes the check, so the same block can
        // appear in the list more than once.
        if (owned != null && owned.getOwner() != null && owned.getOwner() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }
        // Insertion happens before ownership is set, so if the index is rejected the block's owner
        // is not changed.
        blocks.insertItem(index, block);
        if (owned != null) {
            owned.setOwner(this);
        }
    }

    public void addBlock(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        OwnedBlock owned = NumberUtil.castAs(block, OwnedBlock.class);
        // Same ownership rule as insertBlock, with the owner set only after the block is in the
        // list.
        if (owned != null && owned.getOwner() != null && owned.getOwner() != this) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }
        blocks.addItem(block);
        if (owned != null) {
            owned.setOwner(this);
        }
    }

    @Override
    protected void writeTo(ByteStream stream) {
        verifyNotDisposed();
        StreamSource container = new StreamSource(stream);
        try {
            // Output order is descriptor, global palette when present, each block in list order,
            // then the 0x3B trailer if requested.
            descriptor.save(container);
            if (getPalette() != null) {
                GifStreams.writePalette(container, getPalette());
            }

            Iterator<GifBlock> iter = blocks.getEnumerator();
            try {
                while (iter.hasNext()) {
                    // Blocks write to the underlying ByteStream rather than to the container.
                    iter.next().save(container.getStream());
                }
            } finally {
                // The iterator is disposed even when a block's save throws.
                if (NumberUtil.isType(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }
            if (writeTrailer) {
                container.writeByte((byte) 0x3B); // gif file terminator (;)
            }
            // Truncates the stream at the current position, so bytes left past this point by
            // longer earlier content are dropped.
            container.setLength(container.getPosition());
        } finally {
            if (container != null) {
                container.dispose();
            }
        }
    }

    @Override
    protected void savePixels(Rectangle2 sourceRect, int[] argb32PixelData) {
        // Writing pixels needs a selected frame; the image itself holds no pixel data of its own.
        if (activeFrame == null) {
            throw new InvalidDataException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        activeFrame.savePixels(sourceRect.getBounds(), argb32PixelData);
    }

    @Override
    protected void setPalette(Palette oldPalette, Palette newPalette) {
        // Only null or a palette of 2, 4, 8, 16, 32, 64, 128 or 256 entries passes; 16 entries is
        // accepted, while 24 or 512 throw before the base class sees the change.
        if (newPalette != null && newPalette.getEntriesCount() != 2 && newPalette.getEntriesCount() != 4
                && newPalette.getEntriesCount() != 8 && newPalette.getEntriesCount() != 16 && newPalette.getEntriesCount() != 32
                && newPalette.getEntriesCount() != 64 && newPalette.getEntriesCount() != 128 && newPalette.getEntriesCount() != 256) {
            throw new InvalidDataException(
                    "The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.setPalette(oldPalette, newPalette);
    }

    @Override
    protected void applyPaletteChange(Palette oldPalette, Palette newPalette) {
        // Runs before the base class so the descriptor already describes the new global table; a
        // null palette clears the flag and leaves the stored size unchanged.
        descriptor.setHasGlobalColorTable(newPalette != null);
        if (newPalette != null) {
            descriptor.setGlobalColorTableSize(newPalette.getEntriesCount());
        }

        super.applyPaletteChange(oldPalette, newPalette);
    }

    @Override
    protected void releaseResources() {
        // Disposes each block that implements Disposable, then drops the list and the active frame
        // before the base class releases its own resources.
        Iterator<GifBlock> iter = blocks.getEnumerator();
        try {
            while (iter.hasNext()) {
                GifBlock block = iter.next();
                Disposable disposable = NumberUtil.castAs(block, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (NumberUtil.isType(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        blocks.clear();
        activeFrame = null;
        super.releaseResources();
    }

    /**
     * Frame source handed to the base class; every method forwards to the owner's current active
     * frame, and loadPixels first checks that one is set.
     */
    private static class PixelAccessor implements FrameSource {
        private final GifImage owner;

        public PixelAccessor(GifImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasActiveFrame() {
            return owner.activeFrame.hasActiveFrame();
        }

        @Override
        public ColorModel2 getFrameSource() {
            return owner.activeFrame.getFrameSource();
        }

        @Override
        public void loadPixels(Rectangle2 sourceRect, IntPixelSink pixelSink) {
            if (owner.activeFrame == null) {
                throw new InvalidDataException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            owner.activeFrame.loadPixels(sourceRect.getBounds(), pixelSink);
        }

        @Override
        public void savePixelRegion(Rectangle2 sourceRegion, ColorModel2 sourceColorModel, PixelSink pixelSink) {
            owner.activeFrame.savePixelRegion(sourceRegion.getBounds(), sourceColorModel, pixelSink);
        }
    }
}
