package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.core.imaging.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.errors.InvalidStateException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.frames.ImageFrame;
import com.belvovio.metadata.internal.core.imaging.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.shared.internal.raster.LoadOptions;
import com.belvovio.metadata.internal.core.imaging.shared.internal.raster.Palette;
import com.belvovio.metadata.internal.core.imaging.shared.internal.raster.RasterSource;
import com.belvovio.metadata.internal.core.imaging.shared.internal.raster.WriteOptions;
import com.belvovio.metadata.internal.c.a.s.internal.streams.ImageBase;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.streams.RawDataSettings;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamBackedImage;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.StreamSource2;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.SystemArray;

import java.util.Iterator;

public final class GifImage extends RasterImage {

    /**
     * The image header.
     */
    private final GifHeader header;

    /**
     * The blocks list.
     */
    private final ItemList<GifBlock> blocks;

    /**
     * The active GIF frame. May be null if there is no one.
     */
    private ImageFrame activeFrame;

    /**
     * Whether the trailer byte is written after the blocks.
     */
    private boolean writeTrailer;

    /**
     * Initializes a new instance of the GifImage class.
     *
     * @param header      the header
     * @param blocks      the blocks
     * @param dataSource  the color palette
     * @param writeFooter whether the trailer byte is written after the blocks
     * @param frame       the active frame. May be null if there is no one.
     */
    public GifImage(GifHeader header, GifBlock[] blocks, Palette dataSource,
                    boolean writeFooter, ImageFrame frame) {
        // A null blocks array fails at blocks.length. The frame may be null, but pixel access then
        // fails.
        super(dataSource);
        this.blocks = new ItemList<GifBlock>();
        this.header = header;
        // Blocks that are images are attached to this image before they are listed. Later
        // insertBlock/addBlock calls treat them as owned here.
        for (int i = 0; i < blocks.length; i++) {
            ImageBase imageBase = TypeConverter.castTo(blocks[i], ImageBase.class);
            if (imageBase != null) {
                imageBase.setParent(this);
            }
        }

        this.blocks.appendCollection(SystemArray.asFixedList(blocks));
        this.writeTrailer = writeFooter;
        this.activeFrame = frame;
        setPixelSource(new PixelSource(this));
    }

    /**
     * Gets the width, in pixels, of this image.
     *
     * @return the width, in pixels, of this image.
     */
    @Override
    public int getWidth() {
        // The header keeps the logical screen size, so the image size is the screen size and not
        // the size of any frame.
        return TypeConverter.toInt32(header.getWidth(), 8);
    }

    /**
     * Gets the height, in pixels, of this image.
     *
     * @return the height, in pixels, of this image.
     */
    @Override
    public int getHeight() {
        return TypeConverter.toInt32(header.getHeight(), 8);
    }

    /**
     * Gets the image blocks.
     *
     * @return the blocks.
     */
    public GifBlock[] getBlocks() {
        return blocks.toArray(new GifBlock[0]);
    }

    /**
     * Return color used as the background color.
     *
     * @return the color.
     */
    @Override
    public int getBackgroundColor() {
        int color = 0;
        // The color is 0 when there is no palette or the background index is not below the entry
        // count. hasAlpha then reports false.
        if (getDataSource() != null &&
                TypeConverter.toInt32(header.getBackgroundIndex(), 6) < getDataSource().getEntryCount()) {
            color = getDataSource().getColor(TypeConverter.toInt32(header.getBackgroundIndex(), 6));
        }
        return color;
    }

    /**
     * Gets a value indicating whether this instance can rewind read position within the stream.
     *
     * @return a value indicating whether this instance can rewind read position within the stream.
     */
    @Override
    public final boolean canRewind() {
        // Only stream-backed blocks are asked. The result is false as soon as one of them cannot
        // rewind, and true when there are none.
        GifBlock[] blocks = getBlocks();
        boolean result = true;
        for (int i = 0; i < blocks.length; i++) {
            if (TypeConverter.isInstanceOf(blocks[i], StreamBackedImage.class)) {
                result = TypeConverter.castTo(blocks[i], StreamBackedImage.class).canRewind();
                if (!result)
                    break;
            }
        }
        return result;
    }

    /**
     * Gets a value indicating whether data access is direct, as reported by the active frame.
     *
     * @return the value reported by the active frame.
     */
    @Override
    public boolean isDirectAccess() {
        // An active frame is required here. A null frame fails instead of returning a default.
        return activeFrame.hasTransparentColor();
    }

    /**
     * Sets a value indicating whether data access is direct, passing it to the active frame.
     *
     * @param value the value passed to the active frame.
     */
    @Override
    public void setDirectAccess(boolean value) {
        activeFrame.setTransparent(value);
    }

    /**
     * Gets a value indicating whether this image has a non-zero background color.
     *
     * @return {@code true} if the background color is not zero.
     */
    @Override
    public boolean hasAlpha() {
        return getBackgroundColor() != 0;
    }

    /**
     * Rewinds image stream to the beginning.
     */
    @Override
    public final void rewindStream() {
        GifBlock[] blocks = getBlocks();
        for (int i = 0; i < blocks.length; i++) {
            if (TypeConverter.isInstanceOf(blocks[i], StreamBackedImage.class)) {
                TypeConverter.castTo(blocks[i], StreamBackedImage.class).rewindStream();
            }
        }

    }

    /**
     * Releases image resources.
     */
    public void release() {
        // Blocks are dropped without being disposed. releaseResources disposes them first.
        ensureNotReleased();
        blocks.clear();
        activeFrame = null;
    }

    /**
     * Inserts the specified block at the specified position in this list. Shifts
     * the block currently at that position (if any) and any subsequent blocks to
     * the right (adds one to their indices).
     *
     * @param index the index at which the specified element is to be inserted.
     * @param block the block to be inserted.
     */
    public void insertBlock(int index, GifBlock block) {
        ensureNotReleased();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        ImageBase imageBase = TypeConverter.castTo(block, ImageBase.class);
        // A block owned by another image is rejected. A block with no parent, or one already owned
        // by this image, is accepted.
        if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this) {
            throw new ArgumentException("block", "The block belongs to other image and cannot be inserted into this GIF image.");
        }

        blocks.insertItem(index, block);
        // The parent is assigned only after the list has taken the block.
        if (imageBase != null) {
            imageBase.setParent(this);
        }
    }

    /**
     * Adds the specified block to the end of this list.
     *
     * @param block the block to be added.
     */
    public void addBlock(GifBlock block) {
        ensureNotReleased();
        if (block == null) {
            throw new ArgumentNullException("block");
        }
        ImageBase imageBase = TypeConverter.castTo(block, ImageBase.class);
        if (imageBase != null && imageBase.getParent() != null && imageBase.getParent() != this) {
            throw new ArgumentException("block", "The block belongs to other image and cannot be added to this GIF image.");
        }

        blocks.addItem(block);
        if (imageBase != null) {
            imageBase.setParent(this);
        }
    }

    /**
     * Writes the image content to the specified stream.
     *
     * @param stream the stream to write to.
     */
    @Override
    protected void writeContent(SeekableStream stream) {
        ensureNotReleased();

        StreamSource2 source = new StreamSource2(stream);
        try {
            header.writeTo(source);
            // The global color table must directly follow the header, whose flag and size bits
            // describe it. Without a palette, the flag was cleared in onDataSourceChanged.
            if (getDataSource() != null) {
                PaletteWriter.writeColorTable(source, getDataSource());
            }

            {
                Iterator enumerator = blocks.getEnumerator();
                try {
                    while (enumerator.hasNext()) {
                        GifBlock block = (GifBlock) enumerator.next();
                        // Blocks write to the underlying stream, not through the wrapper, in list
                        // order.
                        block.writeTo(source.getStream());
                    }
                } finally {
                    if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }

            // Writes the trailer ';' character that marks the end of the file.
            if (this.writeTrailer) {
                source.writeByte((byte) 0x3B);
            }

            // This truncates at the current position. When overwriting a longer file, no old bytes
            // remain after the last block or trailer.
            source.setLength(source.getPosition());
        } finally {
            if (source != null) {
                // The wrapper is disposed even when writing throws.
                source.dispose();
            }
        }
    }

    /**
     * Saves the pixels.
     *
     * @param rectangle The rectangle to save pixels into.
     * @param data      The pixels data.
     */
    @Override
    protected void storePixels(IntRect rectangle, int[] data) {
        // Pixels are written to the active frame only; there is no fallback frame.
        if (activeFrame == null) {
            throw new InvalidStateException("Cannot save pixels as no active GIF frame exists. Select an active frame first.");
        }

        activeFrame.setPixels(rectangle.toRectangle(), data);
    }

    /**
     * Performs actions just before applying data source to the raster image.
     *
     * @param oldValue the old data source.
     * @param newValue the new data source.
     */
    @Override
    protected void onDataSourceChanging(Palette oldValue, Palette newValue) {
        // Only powers of two from 2 to 256 are accepted, because the header stores the size as a
        // 3-bit exponent. A null palette is allowed and removes the global table.
        if (newValue != null && newValue.getEntryCount() != 2 && newValue.getEntryCount() != 4 &&
                newValue.getEntryCount() != 8 && newValue.getEntryCount() != 16 && newValue.getEntryCount() != 32 &&
                newValue.getEntryCount() != 64 && newValue.getEntryCount() != 128 && newValue.getEntryCount() != 256) {
            throw new InvalidStateException("The color palette cannot be changed as palette specified " +
                    "should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
        }

        super.onDataSourceChanging(oldValue, newValue);
    }

    /**
     * Performs actions just after applying data source to the raster image.
     *
     * @param oldValue the old data source.
     * @param newValue the newData source.
     */
    @Override
    protected void onDataSourceChanged(Palette oldValue, Palette newValue) {
        // This keeps the header's table flag and size in step with the palette that writeContent
        // will emit. The size is left untouched when the palette is removed.
        header.setGlobalColorTableFlag(newValue != null);
        if (newValue != null) {
            header.setGlobalColorTableSize(newValue.getEntryCount());
        }

        super.onDataSourceChanged(oldValue, newValue);
    }

    /**
     * Releases all resources used by this image instance.
     */
    @Override
    protected void releaseResources() {
        Iterator enumerator = blocks.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                // Only blocks that are disposable are disposed. The list is then cleared and the
                // frame dropped, so the image holds no blocks afterwards.
                Disposable disposable = TypeConverter.castTo((GifBlock) enumerator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        blocks.clear();
        activeFrame = null;
        super.releaseResources();
    }

    /**
     * Gets the header.
     *
     * @return the header.
     */
    public GifHeader getHeader() {
        return header;
    }

    /**
     * Represents providers of pixel data for the GIF image.
     */
    private static class PixelSource implements RasterSource {

        private final GifImage image;

        /**
         * Creates a new instance of the {@link PixelSource} class.
         *
         * @param image The image instance that holds this pixel source.
         */
        public PixelSource(GifImage image) {
            this.image = image;
        }

        /**
         * Gets a value indicating whether the pixel source provides raw uncompressed data.
         *
         * @return a value indicating whether the pixel source provides raw uncompressed data.
         */
        @Override
        public boolean isRawAvailable() {
            // An active frame is required; there is no null check here, unlike loadPixels.
            return image.activeFrame.isRawAvailable();
        }

        /**
         * Gets the raw pixels settings.
         *
         * @return the settings.
         */
        @Override
        public RawDataSettings getRawSettings() {
            return image.activeFrame.getRawSettings();
        }

        /**
         * Loads the pixels.
         *
         * @param rectangle   The rectangle to load.
         * @param loadOptions The load options.
         */
        @Override
        public void loadPixels(IntRect rectangle, LoadOptions loadOptions) {
            // Loading needs an active frame. Without one, this fails with a state error.
            if (image.activeFrame == null) {
                throw new InvalidStateException(
                        "Cannot load pixels as no active GIF frame exists. Select an active frame first.");
            }

            image.activeFrame.loadPixels(rectangle.toRectangle(), loadOptions);
        }

        /**
         * Loads the raw data.
         *
         * @param rectangle   The rectangle to load.
         * @param settings    The settings.
         * @param loadOptions The load options.
         */
        @Override
        public void loadRawData(IntRect rectangle, RawDataSettings settings, WriteOptions loadOptions) {
            // An active frame is required. The rectangle is converted the same way as in
            // loadPixels.
            image.activeFrame.loadRawData(rectangle.toRectangle(), settings, loadOptions);
        }
    }
}
