/*
 * Keeps an ordered list of tiles that all share one pixel buffer, bounds and dictionary entry held
 * by this sequence. Each addTile call appends a tile whose index is the list size at that moment.
 * A tile builds its image on request by passing the owner's entry, bounds, buffer and its own
 * index to PixelOps.selectByMask. Releasing managed resources disposes that one shared buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tilesource;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.imaging.internal.drawing2.PixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ItemDictionary;

public final class DecodedTileSequence extends DxfHeaderKey
{
    private final PixelBuffer buffer;

    /**
     * Maps a tile index to a value that takes the place of the owner's source image for that tile
     * only.
     */
    private final IntIntDictionary decoder;
    private final ObjectList<ItemDictionary> tiles;

    private DecodedTileSequence(DictionaryEntry2 entry, Rectangle2 bounds, ImageSource source, PixelBuffer buffer, IntIntDictionary decoder)
    {
        super(entry, source, bounds.Clone());
        this.buffer = buffer;
        this.decoder = decoder;
        this.tiles = new ObjectList<ItemDictionary>();
    }

    /**
     * Gets the tiles.
     *
     * @return Tiles for this image.
     */
    @Override
    public ItemDictionary[] getTiles()
    {
        return this.tiles.toArray(new ItemDictionary[0]);
    }

    /**
     * Creates new tiled tiled source.
     *
     * @param entry  The dictionary entry.
     * @param bounds The bounds.
     * @param source The source file.
     * @param buffer The buffer.
     * @param decoder The decoder.
     * @return Initialized decoded tile sequence instance.
     */
    public static DecodedTileSequence create(DictionaryEntry2 entry, Rectangle2 bounds, ImageSource source, PixelBuffer buffer, IntIntDictionary decoder)
    {
        return new DecodedTileSequence(entry, bounds, source, buffer, decoder);
    }

    /**
     * Adds the tile.
     */
    public final void addTile()
    {
        // The index is the count before the add, so tiles are numbered 0, 1, 2 in the order they
        // were added, with no gaps or duplicates.
        this.tiles.addItem(new Tile(this, this.tiles.size()));
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources()
    {
        // All tiles read from this buffer, and it is disposed here once, for the whole sequence
        // rather than per tile.
        BufferUtils.disposeBuffer(this.buffer);
    }

    /**
     * Stores only the owner and an index, so each image is built from the owner's current fields
     * at call time.
     */
    private static class Tile implements ItemDictionary
    {

        private final DecodedTileSequence owner;
        private final int index;

        public Tile(DecodedTileSequence owner, int index)
        {
            this.owner = owner;
            this.index = index;
        }

        @Override
        public final int getIndex()
        {
            return this.index;
        }

        @Override
        public final ImageSource getImage()
        {
            // For example, if the decoder holds only key 2, tile 2 gets the mapped value and tiles
            // 0 and 1 fall back to the owner's source.
            if(this.owner.decoder.containsKey(this.index))
            {
                return PixelOps.selectByMask(this.owner.entry, this.owner.bounds, this.owner.buffer, this.index, this.owner.decoder.getValue(this.index));
            }

            return PixelOps.selectByMask(this.owner.entry, this.owner.bounds, this.owner.buffer, this.index, this.owner.source);
        }

        /**
         * Gets the copy of the image of the tile at the current index.
         *
         * @return Copy of the image of this tile.
         */
        @Override
        public final ImageSource getImageCopy()
        {
            // The copy uses a fresh entry with a new palette, taking only the render source from
            // the owner's entry.
            DictionaryEntry2 entry = new DictionaryEntry2();
            entry.setPalette(PixelOps.createPalette());
            entry.setBounds(this.owner.bounds.Clone());
            entry.getRenderInfo().setSource(this.owner.entry.getRenderInfo().getSource());
            return PixelOps.createIndexedImage(entry, this.owner.buffer, this.index);
        }
    }
}
