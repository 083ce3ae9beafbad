package com.belvovio.metadata.internal.aztec;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.c.a.b.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

import java.util.Iterator;

/**
 * Aztec layer table allowing to fetch symbol capacity based on number of layers and row size.
 */
public class AztecLayerTable
{
    /**
     * Each entry is keyed by the (layers, rowSize) pair, and lookups scan the list in insertion
     * order. Adding an entry with a key that already exists would leave the later one unreachable.
     */
    private static final PointList<LayerInfo> LAYER_TABLE = new PointList<LayerInfo>();

    /**
     * The capacities are not monotonic in layers: 230 at 9 layers is below 240 at 8, and 920 at 23
     * is below 1020 at 22. Callers must therefore look values up rather than interpolate.
     */
    static
    {
        // Layers 1 to 4 each appear twice, once per row size. For example, 1 layer gives 17 at row
        // size 15 and 21 at row size 19, so both keys are needed to pick an entry.
        LAYER_TABLE.add(new LayerInfo(1, 15, 17));
        LAYER_TABLE.add(new LayerInfo(1, 19, 21));
        LAYER_TABLE.add(new LayerInfo(2, 19, 40));
        LAYER_TABLE.add(new LayerInfo(2, 23, 48));
        LAYER_TABLE.add(new LayerInfo(3, 23, 51));
        LAYER_TABLE.add(new LayerInfo(3, 27, 60));
        LAYER_TABLE.add(new LayerInfo(4, 27, 76));
        LAYER_TABLE.add(new LayerInfo(4, 31, 88));
        LAYER_TABLE.add(new LayerInfo(5, 37, 120));
        LAYER_TABLE.add(new LayerInfo(6, 41, 156));
        LAYER_TABLE.add(new LayerInfo(7, 45, 196));
        LAYER_TABLE.add(new LayerInfo(8, 49, 240));
        LAYER_TABLE.add(new LayerInfo(9, 53, 230));
        LAYER_TABLE.add(new LayerInfo(10, 57, 272));
        LAYER_TABLE.add(new LayerInfo(11, 61, 316));
        LAYER_TABLE.add(new LayerInfo(12, 67, 364));
        LAYER_TABLE.add(new LayerInfo(13, 71, 416));
        LAYER_TABLE.add(new LayerInfo(14, 75, 470));
        LAYER_TABLE.add(new LayerInfo(15, 79, 528));
        LAYER_TABLE.add(new LayerInfo(16, 83, 588));
        LAYER_TABLE.add(new LayerInfo(17, 87, 652));
        LAYER_TABLE.add(new LayerInfo(18, 91, 720));
        LAYER_TABLE.add(new LayerInfo(19, 95, 790));
        LAYER_TABLE.add(new LayerInfo(20, 101, 864));
        LAYER_TABLE.add(new LayerInfo(21, 105, 940));
        LAYER_TABLE.add(new LayerInfo(22, 109, 1020));
        LAYER_TABLE.add(new LayerInfo(23, 113, 920));
        LAYER_TABLE.add(new LayerInfo(24, 117, 992));
        LAYER_TABLE.add(new LayerInfo(25, 121, 1066));
        LAYER_TABLE.add(new LayerInfo(26, 125, 1144));
        LAYER_TABLE.add(new LayerInfo(27, 131, 1224));
        LAYER_TABLE.add(new LayerInfo(28, 135, 1306));
        LAYER_TABLE.add(new LayerInfo(29, 139, 1392));
        LAYER_TABLE.add(new LayerInfo(30, 143, 1480));
        LAYER_TABLE.add(new LayerInfo(31, 147, 1570));
        LAYER_TABLE.add(new LayerInfo(32, 151, 1664));
    }

    /**
     * Retrieves marker capacity from a table, based on number of layers and row size.
     *
     * @param layers Number of layers.
     * @param rowSize Number of reference markers in a row.
     * @return Symbol marker bits capacity, or -1 if there is no matching entry.
     */
    public static int getCapacity(final int layers, final int rowSize)
    {
        // This is a linear scan over at most 36 entries, and the first entry matching both layers
        // and rowSize wins.
        Iterator iterator = LAYER_TABLE.createIterator();
        try
        {
            while (iterator.hasNext())
            {
                LayerInfo layerInfo = (LayerInfo) iterator.next();
                if (layerInfo.layers == layers && layerInfo.rowSize == rowSize)
                {
                    return layerInfo.capacity;
                }
            }
            // A layer count or row size that is not in the table, such as 0 layers or a mismatched
            // row size, yields -1 instead of throwing. Callers must check for it.
            return -1;
        }
        finally
        {
            // The finally block runs on both the found and the not-found return, so a disposable
            // iterator is always released.
            if (ObjectConverter.isInstanceOf(iterator, CloseableIterator.class))
            {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * This is an immutable row of the capacity table, and its fields are fixed at construction.
     */
    private static class LayerInfo
    {
        /** The number of layers present in the aztec symbol. */
        public final int layers;

        /** The number of markers per row. */
        public final int rowSize;

        /** Aztec symbol capacity in bits. */
        public final int capacity;

        /**
         * Initializes a new instance of the LayerInfo class.
         *
         * @param layers Number of layers.
         * @param rowSize Number of markers in a row.
         * @param capacity Aztec symbol capacity in bits.
         */
        public LayerInfo(final int layers, final int rowSize, final int capacity)
        {
            this.layers = layers;
            this.rowSize = rowSize;
            this.capacity = capacity;
        }
    }

    /**
     * The symbol sequence markers.
     */
    public static PointList<PointList<Byte>> sequencePatterns = new PointList<PointList<Byte>>();

    /**
     * The symbol alternate sequence markers.
     */
    public static PointList<PointList<Byte>> alternatePatterns;

    /**
     * These lists are built once during class initialization and stay publicly mutable afterwards.
     * Each pattern holds three byte values of 255 or 0, and the order in which they are added
     * defines their index.
     */
    static
    {
        PointList<Byte> d1 = new PointList<Byte>();
        d1.add((byte)255);
        d1.add((byte)255);
        d1.add((byte)255);
        sequencePatterns.add(d1);
        PointList<Byte> d2 = new PointList<Byte>();
        d2.add((byte)255);
        d2.add((byte)255);
        d2.add((byte)0);
        sequencePatterns.add(d2);
        PointList<Byte> d3 = new PointList<Byte>();
        d3.add((byte)0);
        d3.add((byte)0);
        d3.add((byte)255);
        sequencePatterns.add(d3);
        PointList<Byte> d4 = new PointList<Byte>();
        d4.add((byte)0);
        d4.add((byte)0);
        d4.add((byte)0);
        sequencePatterns.add(d4);

        // Unlike sequencePatterns, this field is assigned inside the initializer, so it stays null
        // until the class is initialized.
        alternatePatterns = new PointList<PointList<Byte>>();
        PointList<Byte> ac1 = new PointList<Byte>();
        ac1.add((byte)255);
        ac1.add((byte)0);
        ac1.add((byte)0);
        alternatePatterns.add(ac1);
        PointList<Byte> ac2 = new PointList<Byte>();
        ac2.add((byte)0);
        ac2.add((byte)255);
        ac2.add((byte)255);
        alternatePatterns.add(ac2);
        PointList<Byte> ac3 = new PointList<Byte>();
        ac3.add((byte)255);
        ac3.add((byte)255);
        ac3.add((byte)255);
        alternatePatterns.add(ac3);
        PointList<Byte> ac4 = new PointList<Byte>();
        ac4.add((byte)0);
        ac4.add((byte)0);
        ac4.add((byte)0);
        alternatePatterns.add(ac4);
    }
}
