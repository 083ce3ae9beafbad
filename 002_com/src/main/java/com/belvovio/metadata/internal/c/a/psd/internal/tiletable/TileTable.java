package com.belvovio.metadata.internal.c.a.psd.internal.tiletable;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.BlockInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.HuffmanTable;

/**
 * Tile table
 */
public class TileTable extends LoadOptions2
{
    /**
     * Tile table entries
     */
    private HuffmanTable[] entries;
    /**
     * Metas information
     */
    private BlockInfo[] metas;
    /**
     * Entries count
     */
    private int count;

    /**
     * Gets Tile table entries
     *
     * @return Tile table entries result
     */
    public HuffmanTable[] getEntries()
    {
        // The array is returned as stored, not copied, so changes through it reach this table.
        return entries;
    }

    /**
     * Sets Tile table entries
     *
     * @param value Tile table entries value
     */
    public void setEntries(HuffmanTable[] value)
    {
        // The array is kept as given; the count is stored separately and is not checked against
        // its length.
        entries = value;
    }

    /**
     * Gets Metas information
     *
     * @return Metas information result
     */
    public BlockInfo[] getMetas()
    {
        return metas;
    }

    /**
     * Sets Metas information
     *
     * @param value Metas information value
     */
    public void setMetas(BlockInfo[] value)
    {
        metas = value;
    }

    /**
     * Gets Entries count
     *
     * @return Entries count result
     */
    public int getCount()
    {
        return count;
    }

    /**
     * Sets Entries count
     *
     * @param value Entries count value
     */
    public void setCount(int value)
    {
        // Nothing here ties this value to the length of the entries or metas arrays.
        count = value;
    }
}
