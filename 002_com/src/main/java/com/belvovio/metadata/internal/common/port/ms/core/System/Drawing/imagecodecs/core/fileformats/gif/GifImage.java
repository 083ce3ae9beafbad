/*
 * Represents an editable GIF image as a logical screen descriptor, an optional global palette and
 * an ordered list of blocks, and serialises them back to a stream. Blocks that support ownership
 * are tied to one image: the constructor and both add methods claim them, and blocks owned by
 * another image are refused. Pixel access from the base raster class is routed through a nested
 * source to whichever image block is currently active. Palette changes are validated against the
 * sizes GIF allows and mirrored into the screen descriptor, so that a later write emits a
 * consistent header.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.port.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.port.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.common.port.ms.System.IDisposable;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.Cacheable;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.OwnedBlock;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.ImageBlock;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSource;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class GifImage extends RasterImage {

    /**
     * Shared with the writer and the palette hooks: applyPaletteChange edits its colour table flag
     * and size, and writeData serialises it first.
     */
    private final ScreenDescriptor screen;
    private final List2<GifBlock> blocks = new List2<GifBlock>();
    /**
     * The frame that transparency queries, pixel saving and the nested pixel source all delegate
     * to; clear and releaseManagedResources reset it to null.
     */
    private ImageBlock activeFrame;
    /**
     * When set, writeData appends the one-byte GIF trailer after the last block.
     */
    private boolean addTrailer;

    public GifImage(ScreenDescriptor screen, GifBlock[] blocks, ColorPalette palette,
                    boolean addTrailer, ImageBlock activeFrame) {
        super(palette);
        this.screen = screen;

        for (int i = 0; i < blocks.length; i++) {


            // Only blocks that are OwnedBlock instances are claimed by this image; other block
            // kinds are stored without an owner.
            OwnedBlock ownedBlock = ValueConverter.cast(blocks[i], OwnedBlock.class);
            if (ownedBlock != null) {
                ownedBlock.setOwner(this);
            }
        }

        this.blocks.addRange(ArrayBase.asGenericList(blocks));
        this.addTrailer = addTrailer;
        this.activeFrame = activeFrame;

        // The source keeps a back reference rather than a copy of the frame, so it always sees the
        // current value of activeFrame.
        this.setPixelSource(new FrameSource(this));

    }

    @Override
    public int getWidth() {
        return ValueConverter.toInt32(screen.getWidth(), 8);
    }

    @Override
    public int getHeight() {
        return ValueConverter.toInt32(screen.getHeight(), 8);
    }

    public GifBlock[] getBlocks() {
        // Returns a snapshot array, so callers that iterate it are unaffected by later insertions
        // or a clear.
        return blocks.toArray(new GifBlock[0]);
    }

    @Override
    public int getBackgroundColor() {

        int result = 0;
        // Falls back to 0 when there is no palette or when the stored index is at or beyond the
        // entry count, so an index of 20 with a 16-entry palette yields 0 instead of failing.
        if ((getPalette() != null) && (ValueConverter.toInt32(screen.getBackgroundColorIndex(), 6) < getPalette().getEntriesCount())) {
            result = getPalette().getArgb32Color(ValueConverter.toInt32(screen.getBackgroundColorIndex(), 6));
        }
        return result;
    }

    @Override
    public final boolean isCached() {
        // Starts at true, so an image with no Cacheable blocks, including an empty one, counts as
        // cached.
        boolean result = true;

        GifBlock[] gs = this.getBlocks();
        for (int i = 0; i < gs.length; i++) {
            if (ValueConverter.isInstance(gs[i], Cacheable.class)) {
                // The first block that reports false turns result off, and the next Cacheable
                // block then ends the loop; the image is cached only if every Cacheable block is.
                if (result) {
                    result = ValueConverter.cast(gs[i], Cacheable.class).isCached();
                } else {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasTransparentColor() {
        return activeFrame.hasTransparentColor();
    }

    @Override
    public void setTransparentColor(boolean value) {
        activeFrame.setTransparentColor(value);
    }

    @Override
    public int getTransparentColorIndex() {
        return activeFrame.getTransparentColorIndex();
    }

    @Override
    public boolean hasBackgroundColor() {
        // A palette colour whose ARGB value is 0 is indistinguishable from the "no background"
        // fallback, so it is reported as absent.
        return getBackgroundColor() != 0;
    }

    @Override
    public final void cacheData() {
        GifBlock[] gs = this.getBlocks();
        for (int i = 0; i < gs.length; i++) {
            if (ValueConverter.isInstance(gs[i], Cacheable.class)) {
                ValueConverter.cast(gs[i], Cacheable.class).cacheData();
            }
        }
    }

    public void clear() {
        verifyNotDisposed();
        this.blocks.clear();
        activeFrame = null;
    }

    public void insertBlock(int index, GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }


        OwnedBlock ownedBlock = ValueConverter.cast(block, OwnedBlock.class);
        // A block that has no owner, or is already owned by this image, is accepted; only a block
        // claimed by a different image is rejected.
        if ((ownedBlock != null) && ((ownedBlock.getOwner() != null) && (ownedBlock.getOwner() != this))) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        this.blocks.insertItem(index, block);
        // Ownership is assigned only after the list has accepted the block, so a failed insertion
        // leaves the block unclaimed.
        if (ownedBlock != null) {
            ownedBlock.setOwner(this);
        }
    }

    public void addBlock(GifBlock block) {
        verifyNotDisposed();
        if (block == null) {
            throw new ArgumentNullException("block");
        }


        OwnedBlock ownedBlock = ValueConverter.cast(block, OwnedBlock.class);
        if ((ownedBlock != null) && ((ownedBlock.getOwner() != null) && (ownedBlock.getOwner() != this))) {
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        this.blocks.addItem(block);
        if (ownedBlock != null) {
            ownedBlock.setOwner(this);
        }

    }

    @Override
    protected void writeData(Stream2 stream) {
        verifyNotDisposed();

        // All output goes through this wrapper, which is disposed in the finally block even if a
        // block fails to write.
        IccProfileSource source = new IccProfileSource(stream);
        try {
            // The order is fixed by the GIF layout: screen descriptor, then the global colour
            // table if there is one, then every block in list order, then the optional trailer.
            screen.write(source);

            if (getPalette() != null) {
                BlockIo.writeColorTable(source, getPalette());
            }

            {
                java.util.Iterator<GifBlock> iterator = blocks.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        GifBlock b = iterator.next();
                        b.write(source.getStream());
                    }
                } finally {
                    if (ValueConverter.isInstance(iterator,  IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            if (addTrailer) {
                // GIF trailer
                source.writeByte((byte) 0x3B);
            }
            // Truncates the stream at the last byte written, so bytes left over from longer
            // earlier content do not remain after the trailer.
            source.setLength(source.getPosition());
        } finally {
            if (source != null) {
                source.dispose();
            }

        }
    }

    @Override
    protected void savePixels(FrameContext frame, int[] pixels) {
        // Saving needs a target frame, and the frame index from the context is passed through
        // unchanged.
        if (activeFrame == null) {
            throw new ImageFormatException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }
        activeFrame.savePixels(frame.getFrameIndex(), pixels);
    }

    @Override
    protected void checkPaletteChange(ColorPalette oldPalette, ColorPalette newPalette) {
        // GIF colour tables hold 2^(n+1) entries, so only 2, 4, 8, 16, 32, 64, 128 or 256 entries
        // pass; for example, 16 is accepted, while 3 or 512 throw. A null palette is allowed,
        // which removes the table.
        if ((newPalette != null) && ((newPalette.getEntriesCount() != 2) && (newPalette.getEntriesCount() != 4) && (newPalette.getEntriesCount() != 8) && (newPalette.getEntriesCount() != 16) && (newPalette.getEntriesCount() != 32) && (newPalette.getEntriesCount() != 64) && (newPalette.getEntriesCount() != 128) && (newPalette.getEntriesCount() != 256))) {
            throw new ImageFormatException("The color palette cannot be changed as palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }
        super.checkPaletteChange(oldPalette, newPalette);
    }

    @Override
    protected void applyPaletteChange(ColorPalette oldPalette, ColorPalette newPalette) {
        // The header is updated before the base class applies the change, so the flag and size
        // always match the palette that will be written; with a null palette, the old size value
        // is left in place.
        screen.setHasColorTable(newPalette != null);
        if (newPalette != null) {
            screen.setColorTableSize(newPalette.getEntriesCount());
        }
        super.applyPaletteChange(oldPalette, newPalette);
    }

    @Override
    protected void releaseManagedResources() {
        {
            // Each block that implements IDisposable is disposed before the list is emptied, and
            // the active frame is dropped before the base class releases its own resources.
            java.util.Iterator<GifBlock> iterator = blocks.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    GifBlock b = iterator.next();
                    IDisposable block = ValueConverter.cast(b, IDisposable.class);
                    if (block != null) {
                        block.dispose();
                    }
                }
            } finally {
                if (ValueConverter.isInstance(iterator,  IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        this.blocks.clear();

        activeFrame = null;
        super.releaseManagedResources();
    }

    public ScreenDescriptor getScreen() {
        return screen;
    }

    /**
     * Adapts the PixelDataSource calls made by the base raster image to the owner's active frame,
     * forwarding the frame index taken from each FrameContext.
     */
    private static class FrameSource implements PixelDataSource {
        private final GifImage owner;

        public FrameSource(GifImage owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public PixelBuffer getPixelBuffer() {
            return owner.activeFrame.getPixelBuffer();
        }

        @Override
        public void loadPixels(FrameContext frame, RawPixelRegion region) {
            if (owner.activeFrame == null) {
                throw new ImageFormatException("Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }
            owner.activeFrame.loadPixels(frame.getFrameIndex(), region);
        }

        @Override
        public void readPixels(FrameContext context, PixelBuffer buffer, RawDataHandler handler) {
            owner.activeFrame.readPixels(context.getFrameIndex(), buffer, handler);

        }
    }
}
