package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.DoubleArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockarrays.BlockArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockarrays.BlockDoubleArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockarrays.BlockIntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.GenericArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.DoubleArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.intbuffers.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryReserver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.NativePointer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.imaging.internal.drawing2.PixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tileutils.TileMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

/**
 * Provides data access tiles in the image.
 */
public abstract class TiledImage extends DisposableBase
{
    /**
     * Specifies the area to be loaded.
     */
    protected final Rectangle2 bounds = new Rectangle2();
    /**
     * Pixels per full tile (tile width times height); each tile gets a slot of exactly this size
     * in the buffer, even edge tiles that are clipped smaller.
     */
    private final int tilePixelCount;
    private final int tileRows;
    private final int tileColumns;
    public final ImageSource source;
    private final Size2 tileSize = new Size2();
    private final Tile[][] tiles;
    private final PixelBuffer buffer;

    /**
     * Initializes a new instance of the TiledImage class.
     *
     * @param source The image source.
     * @param area   The portion to be copied.
     */
    protected TiledImage(ImageSource source, Rectangle2 area)
    {
        this.source = source;
        // An empty area means the whole source; otherwise the requested area is clipped to the
        // source rectangle, so bounds never extend past the image.
        Rectangle2 intersection = area.isEmpty() ? new Rectangle2(0, 0, source.getWidth(), source.getHeight()) : Rectangle2.intersect(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), area);
        intersection.CloneTo(this.bounds);
        // The tile size comes from fitting the bounds to memory at 16 bytes per element; all tiles
        // share this size except the clipped ones on the last row and column.
        PixelOps.fitToMemory(bounds.getSize(), 16).CloneTo(this.tileSize);
        // For example, 256 x 256 tiles give 65536 pixels per tile slot.
        this.tilePixelCount = (this.tileSize.getWidth() * this.tileSize.getHeight());
        this.tileColumns = TileMath.getTileCount(this.bounds.getWidth(), this.tileSize.getWidth());
        this.tileRows = TileMath.getTileCount(this.bounds.getHeight(), this.tileSize.getHeight());
        // Tiles are stored column-major as tiles[column][row]; hasPixel and the index order here
        // rely on that layout.
        this.tiles = new Tile[this.tileColumns][];
        int i = 0;
        for(int x = 0; x < this.tileColumns; x++)
        {
            this.tiles[x] = new Tile[this.tileRows];
            for(int y = 0; y < this.tileRows; y++)
            {
                Tile t = new Tile();
                t.loaded = false;
                t.index = i;
                // Tile origins are offset by the bounds origin, so tile bounds are in source
                // coordinates, not local ones.
                t.setBounds(new Rectangle2((int)((x * this.tileSize.getWidth()) + this.bounds.getX()), (int)((y * this.tileSize.getHeight()) + this.bounds.getY()), this.tileSize.getWidth(), this.tileSize.getHeight()));
                // Ensure that tiles do not go outside bounds
                if((x == this.tileColumns - 1) || (y == this.tileRows - 1))
                {
                    // Only the last column and row can overrun the bounds, so only they are
                    // clipped; interior tiles keep the full tile size.
                    t.setBounds(Rectangle2.intersect(t.bounds, this.bounds));
                }

                this.tiles[x][y] = t;
                // Buffer offsets advance by a full slot per tile in column-then-row order. With 2
                // rows and 65536-pixel slots, tile [1][0] starts at 131072.
                i += this.tilePixelCount;
            }
        }

        // The buffer holds every full tile slot, so it can be larger than the bounds area when
        // edge tiles are clipped.
        this.buffer = createDefaultIntBuffer(getPixelCount());
    }

    /**
     * Gets the size of the bounds.
     *
     * @return The size of the bounds.
     */
    protected final Size2 getBoundsSize()
    {
        return this.bounds.getSize();
    }

    /**
     * Gets the number of pixels.
     *
     * @return The number of pixels.
     */
    protected final int getPixelCount()
    {
        // Counts padded slots, not bounds pixels. For example, 3 x 2 tiles of 100 x 100 give 60000
        // even if the bounds are only 250 x 150.
        return (int)(this.tileColumns * this.tileSize.getWidth() * this.tileRows * this.tileSize.getHeight());
    }

    /**
     * Loads all tiles.
     */
    public void loadAllTiles()
    {
        for(int i = 0; i < this.tileColumns; i++)
        {
            for(int j = 0; j < this.tileRows; j++)
            {
                // loadTile skips tiles that are already loaded, so calling this repeatedly reads
                // each tile from the source only once.
                loadTile(i, j);
            }
        }
    }

    /**
     * Processes the specified writer.
     *
     * @param writer The writer.
     */
    public void process(BinaryWriter writer)
    {
        writer.write(ObjectUtils.wrap(this).getBuffer());
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        BufferUtils.disposeBuffer(this.buffer);
    }

    /**
     * Allocates the tiles.
     *
     * @param <T>           Type of the resulting object
     * @param type          Type of the resulting object
     * @param numberOfItems Number of items
     * @return Returns <see cref="GenericArray{T}" />.
     */
    protected final <T> ArrayAccessor<T> allocateTiles(Class<T> type, int numberOfItems)
    {
        Class actualType = ElementTypeMapper.getElementType(type);

        // Byte estimate used to reserve memory before allocating the flat array.
        int size = (int)(numberOfItems * (ValueConverter.getTypeDescriptor(actualType).isReferenceType() ? MemoryMarshal.sizeOfType(type) : MemoryMarshal.sizeOfType(NativePointer.class)));
        try
        {
            // If the reservation or the allocation runs out of memory, the catch falls back to a
            // block-based array instead of failing.
            MemoryReserver.reserve(size, 0);
            return ArrayFactory.create(type, numberOfItems);

        }
        catch(OutOfMemoryError ex)
        {
            // This fallback does not set a fixed size, unlike allocateTilesWithDefault.
            return GenericArray.create(actualType, numberOfItems, DefaultValues.getDefault(type), createTypedBlockInfo(actualType));
        }
    }

    /**
     * Allocates the tile buffer for the specified type.
     *
     * @param elementCount The element count.
     * @return Returns <see cref="Array{T}" />.
     */
    protected final PixelBuffer createDefaultIntBuffer(int elementCount)
    {
        return createIntBuffer(elementCount, ((Integer)ValueConverter.createInstance(int.class)).intValue());
    }

    /**
     * Allocates the tile buffer for the specified type.
     *
     * @param elementCount The element count.
     * @param defaultValue Default value.
     * @return Returns <see cref="Array{T}" />.
     */
    protected final PixelBuffer createIntBuffer(int elementCount, int defaultValue)
    {
        try
        {
            int[] buffer = new int[elementCount];
            // A new int array is already zero-filled, so the fill loop runs only for a non-zero
            // default.
            if(!ObjectUtils.equals(Integer.valueOf(defaultValue), Integer.valueOf(0)))
            {
                for(int i = 0; i < elementCount; i++)
                {
                    buffer[i] = defaultValue;
                }
            }

            return new IntArray(buffer);
        }
        catch(OutOfMemoryError ex)
        {
            // Out-of-memory fallback: a block array sized per 4-byte element with its size fixed,
            // so callers see the same element count as the flat array.
            BlockIntArray array = new BlockIntArray(elementCount, defaultValue, createBlockInfo(4));
            array.setFixedSize(true);
            return array;
        }
    }

    /**
     * Allocates a zero-filled tile buffer.
     *
     * @param elementCount Number of elements
     * @return Returns <see cref="Array{T}" />.
     */
    protected final DoubleArrayView createZeroDoubleBuffer(int elementCount)
    {
        return createDoubleBuffer(elementCount, 0.0);
    }

    /**
     * Allocates the tile buffer for the specified type.
     *
     * @param elementCount      Number of elements
     * @param defaultIntegerVal Default value.
     * @return Returns <see cref="Array{T}" />.
     */
    protected final DoubleArrayView createDoubleBuffer(int elementCount, double defaultIntegerVal)
    {
        try
        {
            double[] buffer = new double[elementCount];
            // A new double array is already 0.0, so the fill loop runs only for a non-zero
            // default.
            if(!ObjectUtils.equals(Double.valueOf(defaultIntegerVal), Double.valueOf(0.0)))
            {
                for(int i = 0; i < elementCount; i++)
                {
                    buffer[i] = defaultIntegerVal;
                }
            }

            return new DoubleArray(buffer);

        }
        catch(OutOfMemoryError ex)
        {
            // Same out-of-memory fallback as the int buffer, using a block array with a fixed
            // size.
            BlockDoubleArray array = new BlockDoubleArray(elementCount, Double.valueOf(defaultIntegerVal), createBlockInfo(ValueConverter.getElementSize(14)));
            array.setFixedSize(true);
            return array;
        }
    }

    /**
     * Allocates the tiles with default value.
     *
     * @param <T>           Type of the resulting object
     * @param type          Type of the resulting object
     * @param numberOfItems Number of items
     * @param defaultValue  Default values.
     * @return Returns <see cref="GenericArray{T}" />.
     */
    protected final <T> ArrayAccessor<T> allocateTilesWithDefault(Class<T> type, int numberOfItems, Object defaultValue)
    {

        Class actualType = ElementTypeMapper.getElementType(type);

        int size = (int)(numberOfItems * (ValueConverter.getTypeDescriptor(actualType).isReferenceType() ? MemoryMarshal.sizeOfType(type) : MemoryMarshal.sizeOfType(NativePointer.class)));
        try
        {
            MemoryReserver.reserve(size, 0);
            return ArrayFactory.create(type, numberOfItems, defaultValue);

        }
        catch(OutOfMemoryError ex)
        {
            ArrayAccessor<T> array = GenericArray.create(type, numberOfItems, defaultValue, createTypedBlockInfo(actualType));
            // Only block arrays support a fixed size, so the flag is set just when the fallback
            // produced one.
            if(array instanceof BlockArray)
            {
                ((BlockArray)array).setFixedSize(true);
            }
            return array;
        }
    }

    /**
     * Gets the index pixel.
     *
     * @param localX The local x coordinate.
     * @param localY The local y coordinate.
     * @return Index of the pixel.
     */
    protected final int getPixelIndex(int localX, int localY)
    {
        int tileWidth = this.tileSize.getWidth();
        int tileHeight = this.tileSize.getHeight();
        // localX and localY are relative to the bounds origin and must lie inside them, or the
        // tile lookup throws an index error.
        Tile currentTile = this.tiles[localX / tileWidth][localY / tileHeight];
        // Row stride is the tile's own bounds width, so rows in a clipped edge tile are packed
        // tightly at the start of its slot.
        return (int)(currentTile.index + PixelOps.toIndex(localX % tileWidth, localY % tileHeight, currentTile.bounds.getWidth()));
    }

    /**
     * Gets the pixel.
     *
     * @param localX The local x.
     * @param localY The local y.
     * @return Pixel value.
     */
    protected final int getPixelValue(int localX, int localY)
    {
        return this.buffer.getInt(getPixelIndex(localX, localY));
    }

    /**
     * Gets a value from the buffer at specified index.
     *
     * @param index Buffer index.
     * @return Buffer value.
     */
    protected final int getValue(int index)
    {
        return this.buffer.getInt(index);
    }

    /**
     * Determines whether the specified index has pixel.
     *
     * @param index The index.
     * @return <c>true</c> if the specified index has pixel; otherwise, <c>false</c>.
     */
    protected final boolean hasPixel(int index)
    {
        if(index < 0 || index >= this.buffer.size())
        {
            return false;
        }

        // Each tile owns one slot of tilePixelCount entries; row and column are recovered from the
        // column-major order used in the constructor.
        int tileIndex = index / this.tilePixelCount;
        Tile currentTile = this.tiles[tileIndex / this.tileRows][tileIndex % this.tileRows];
        // Entries past width times height of a clipped edge tile are padding and do not hold a
        // pixel.
        return ((index % this.tilePixelCount) < (currentTile.bounds.getWidth() * currentTile.bounds.getHeight()));
    }

    /**
     * Converts to the local rect.
     *
     * @param rect The rect to be converted.
     * @return Converted rectangle.
     */
    protected final Rectangle2 toLocalRect(Rectangle2 rect)
    {
        // The translated rectangle is intersected with the bounds expressed in local coordinates.
        return Rectangle2.intersect(new Rectangle2(rect.getX() - this.bounds.getX(), rect.getY() - this.bounds.getY(), rect.getWidth(), rect.getHeight()), new Rectangle2(0, 0, this.bounds.getWidth(), this.bounds.getHeight()));

    }

    private <T> ArrayContext createTypedBlockInfo(Class<T> type)
    {
        ArrayContext result = ArrayContext.create();
        TypeDescriptor typeDescriptor = ValueConverter.getTypeDescriptor(type);
        // Block capacity is the number of tile elements that fit in memory at this type's element
        // size.
        Size2 tileLimit = PixelOps.fitToMemory(this.tileSize, (int)(typeDescriptor.isReferenceType() ? MemoryMarshal.sizeOfType(type) : MemoryMarshal.sizeOfType(NativePointer.class)));
        result.setCapacity(tileLimit.getWidth() * tileLimit.getHeight());
        return result;
    }

    private ArrayContext createBlockInfo(int blockSize)
    {
        ArrayContext result = ArrayContext.create();
        // blockSize is bytes per element, for example 4 for int.
        Size2 tileLimit = PixelOps.fitToMemory(this.tileSize, blockSize);
        result.setCapacity(tileLimit.getWidth() * tileLimit.getHeight());
        return result;
    }

    private void loadTile(int localX, int localY)
    {
        // Indexed as [column][row], matching the constructor.
        Tile tile = this.tiles[localX][localY];
        if(tile.loaded)
        {
            return;
        }

        int[] pixels = this.source.loadArgb32Pixels(tile.bounds);
        // Pixels land at the tile's slot offset. The copy length is the clipped tile's pixel
        // count, which never exceeds its slot size.
        IntBuffer2.copyFromIntArray(pixels, 0L, this.buffer, tile.index, pixels.length);

        // Set only after a successful copy, so a tile whose load throws is tried again next time.
        tile.loaded = true;
    }

    private static final class Tile
    {
        private int index;
        private final Rectangle2 bounds = new Rectangle2();
        private boolean loaded;

        final void setBounds(Rectangle2 value)
        {
            value.CloneTo(this.bounds);
        }

    }
}
