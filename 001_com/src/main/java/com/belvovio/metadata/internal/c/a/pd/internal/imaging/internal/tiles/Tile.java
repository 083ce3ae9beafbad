package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;

/**
 * A tile: its corner coordinates on the image reference grid, its components, layer count and raw
 * data with its length.
 */
public class Tile {
    /**
     * Horizontal coordinate of the top-left part of this tile with respect to the reference grid of the image.
     */
    private long x0;
    /**
     * Vertical coordinate of the top-left part of this tile with respect to the reference grid of the image.
     */
    private long y0;
    /**
     * Horizontal coordinate of the bottom-right part of this tile with respect to the reference grid of the image.
     */
    private long x1;
    /**
     * Vertical coordinate of the bottom-right part of this tile with respect to the reference grid of the image.
     */
    private long y1;
    /**
     * The component count.
     */
    private long componentCount;
    /**
     * The number layers.
     */
    private int numLayers;

    /**
     * The tile components.
     */
    private TileComponent[] components;


    /**
     * The tile data.
     */
    private byte[] data;
    /**
     * The tile data length.
     */
    private long dataLength;

    /**
     * Gets horizontal coordinate of the top-left part of this tile with respect to the reference grid of the image.
     *
     * @return X0
     */
    public long getX0() {
        return x0;
    }

    public void setX0(long x0) {
        this.x0 = x0;
    }

    /**
     * Gets vertical coordinate of the top-left part of this tile with respect to the reference grid of the image.
     *
     * @return Y0
     */
    public long getY0() {
        return y0;
    }

    public void setY0(long y0) {
        this.y0 = y0;
    }

    /**
     * Gets horizontal coordinate of the bottom-right part of this tile with respect to the reference grid of the image.
     *
     * @return X1
     */
    public long getX1() {
        return x1;
    }

    public void setX1(long x1) {
        this.x1 = x1;
    }

    /**
     * Gets vertical coordinate of the bottom-right part of this tile with respect to the reference grid of the image.
     *
     * @return Y1
     */
    public long getY1() {
        return y1;
    }

    public void setY1(long y1) {
        this.y1 = y1;
    }

    /**
     * Gets the component count.
     *
     * @return The component count.
     */
    public long getComponentCount() {
        return componentCount;
    }


    public void setComponentCount(long componentCount) {
        this.componentCount = componentCount;
    }

    /**
     * Gets the number layers.
     *
     * @return The number layers.
     */
    public int getNumLayers() {
        return numLayers;
    }

    public void setNumLayers(int numLayers) {
        this.numLayers = numLayers;
    }

    /**
     * Gets the tile components.
     *
     * @return The tile components.
     */
    public TileComponent[] getComponents() {
        return components;
    }

    public void setComponents(TileComponent[] components) {
        this.components = components;
    }

    /**
     * Gets tile data.
     *
     * @return The tile data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gets tile data length.
     *
     * @return The tile data length.
     */
    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public Tile() {

    }

    /**
     * Creates the tile.
     *
     * @param componentCount       The component count.
     * @param components           The components.
     * @param numLayers            The number layers.
     * @param buffersMemoryManager The buffer manager.
     * @return The tile.
     */
    public static Tile createTile(long componentCount, TileComponentInfo[] components, int numLayers, MemoryScope buffersMemoryManager) {
        // Builds a tile with componentCount components copied from components, which must hold at
        // least that many entries. The tile's grid coordinates and data are left unset.
        Tile tile = new Tile();
        tile.numLayers = numLayers;
        tile.componentCount = componentCount;
        tile.components = new TileComponent[(int) componentCount];

        for (int i = 0; i < componentCount; ++i) {
            tile.components[i] = new TileComponent();

            TileComponentInfo component = components[i];
            tile.components[i].setSubsamplingX(component.getSubsamplingX());
            tile.components[i].setSubsamplingY(component.getSubsamplingY());
            tile.components[i].setWidth(component.getWidth());
            tile.components[i].setHeight(component.getHeight());
            tile.components[i].setBitDepth(component.getBitDepth());
            tile.components[i].setSignedFlag(component.getSignedFlag());
            tile.components[i].setDataOffset(component.getDataOffset());
            tile.components[i].setSize(component.getSize());
            tile.components[i].setFlags(component.getFlags());

            // calculate the size of the bounds
            Rectangle componentBounds = new Rectangle(0, 0, (int) components[i].getWidth(), (int) components[i].getHeight());

            // allocate the component region through the memory scope
            tile.components[i].setBounds(buffersMemoryManager.allocateRegion(componentBounds));
        }
        return tile;
    }


    /**
     * Copies the tile state.
     *
     * @param source The source.
     * @param dest   The dest.
     */
    public static void copyTileState(Tile source, Tile dest) {
        dest.x0 = source.x0;
        dest.y0 = source.y0;
        dest.x1 = source.x1;
        dest.y1 = source.y1;
        dest.components = new TileComponent[(int) source.componentCount];
        dest.componentCount = source.componentCount;
        dest.numLayers = source.numLayers;


        dest.dataLength = source.dataLength;
        // A dataLength of zero or less leaves dest without data. Otherwise the source data must
        // hold at least dataLength bytes.
        if (dest.dataLength > 0) {
            dest.data = new byte[(int) dest.dataLength];
            System.arraycopy(source.getData(), 0, dest.getData(), 0, (int) dest.dataLength);
        } else
            dest.data = null;


    }


}
