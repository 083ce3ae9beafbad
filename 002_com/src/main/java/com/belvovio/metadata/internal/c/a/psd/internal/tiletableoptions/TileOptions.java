package com.belvovio.metadata.internal.c.a.psd.internal.tiletableoptions;

import com.belvovio.metadata.internal.c.a.psd.imageoptions.PsdImageOptions2;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.ColorComponent;

/**
 * The create options for the tile table.
 */
public class TileOptions extends PsdImageOptions2
{
    /**
     * The tiles colors.
     */
    private ColorComponent[] tiles;
    /**
     * The offset in tiles array.
     */
    private int offset = 0;

    /**
     * The tiles array starts null and the offset starts at zero.
     */
    public TileOptions()
    {
    }

    public TileOptions(PsdImageOptions2 options)
    {
        // Only the state held by the base options is passed on; the tiles array and offset set
        // here are not carried over.
        super(options);
    }

    /**
     * Gets The tiles colors.
     *
     * @return The tiles colors result
     */
    public ColorComponent[] getTiles()
    {
        return tiles;
    }

    /**
     * Sets The tiles colors.
     *
     * @param value The tiles colors value
     */
    public void setTiles(ColorComponent[] value)
    {
        tiles = value;
    }

    /**
     * Gets The offset in tiles array.
     *
     * @return The offset in tiles array result
     */
    public int getOffset()
    {
        // There is no setter, so the offset stays zero unless the class itself changes it.
        return offset;
    }

    @Override
    protected Object duplicate()
    {
        // A duplicate keeps the base options but loses the tiles reference and starts with offset
        // zero.
        return new TileOptions(this);
    }
}
