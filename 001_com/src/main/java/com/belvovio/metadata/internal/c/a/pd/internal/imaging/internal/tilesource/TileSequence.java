package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tilesource;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.entries.DictionaryEntry2;
import com.belvovio.metadata.internal.imaging.internal.drawing2.PixelOps;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ItemDictionary;

/**
 * Tile sequence.
 */
public final class TileSequence extends DxfHeaderKey
{
    /**
     * Tiles keep the order they were added; each tile's index is its position in this list.
     */
    private final ObjectList<ItemDictionary> tiles = new ObjectList<ItemDictionary>();

    private TileSequence(DictionaryEntry2 entry, ImageSource source, Rectangle2 bounds)
    {
        // The bounds are copied, so later changes by the caller do not affect this sequence.
        super(entry, source, bounds.Clone());
    }

    /**
     * Gets the tiles.
     *
     * @return Tiles for this image.
     */
    @Override
    public ItemDictionary[] getTiles()
    {
        // Returns a fresh array, so callers cannot change the internal list through it.
        return this.tiles.toArray(new ItemDictionary[0]);
    }

    /**
     * Creates new tiled tiled source.
     *
     * @param entry  The dictionary entry.
     * @param source The source.
     * @param bounds The bounds.
     * @return Initialized tile sequence instance.
     */
    public static TileSequence create(DictionaryEntry2 entry, ImageSource source, Rectangle2 bounds)
    {
        // The bounds are copied here and again in the constructor.
        return new TileSequence(entry, source, bounds.Clone());
    }

    /**
     * Adds the tile.
     *
     * @param clipPath The path of the tile.
     * @param selected <c>true</c> to show pixels inside; <c>false</c> to show parts of the image that are outside.
     */
    public final void addTile(GraphicsPath clipPath, boolean selected)
    {
        // The index is assigned from the current count, so indexes run 0, 1, 2 in the order tiles
        // are added.
        this.tiles.addItem(new Tile(this, this.tiles.size(), clipPath, selected));
    }

    private static class Tile implements ItemDictionary
    {

        private final TileSequence owner;
        private final int index;
        private final GraphicsPath source;
        private final boolean preserveSource;

        public Tile(TileSequence owner, int index, GraphicsPath source, boolean preserveSource)
        {
            this.owner = owner;
            this.index = index;
            this.source = source;
            this.preserveSource = preserveSource;
        }

        @Override
        public final int getIndex()
        {
            return this.index;
        }

        @Override
        public final ImageSource getImage()
        {
            // Renders on every call and clips the owner's source with this tile's path;
            // preserveSource picks the inside or the outside of the path.
            return (ImageSource)PixelOps.drawWithClip(this.owner.entry, this.owner.bounds, this.owner.source, this.source, this.preserveSource);
        }

        /**
         * Gets the copy of the image of the tile at the current index.
         *
         * @return Copy of the image of this tile.
         */
        @Override
        public final ImageSource getImageCopy()
        {
            // The copy gets a new entry with its own palette and the owner's bounds, sharing only
            // the render source with the owner.
            DictionaryEntry2 entry = new DictionaryEntry2();
            entry.setPalette(PixelOps.createPalette());
            entry.setBounds(this.owner.bounds);
            entry.getRenderInfo().setSource(this.owner.entry.getRenderInfo().getSource());
            return (ImageSource)PixelOps.createClipBackground(entry, this.source, this.preserveSource);
        }
    }
}
