/*
 * Holds fixed tables of block parameters, built once when the class loads. The static block fills
 * blockParams with explicit rows and altBlockParams with RectBlockInfo rows, whose data bits and
 * capacity are computed from three inputs. Each list is then sorted by version, once with each
 * comparator's tie-break. A holder builds alignment entries keyed by the same level and version
 * pairs as blockParams. From outside, only blockParams and the alignment entries are reachable,
 * through their getters.
 */
package com.belvovio.metadata.internal.base928.radix;

import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.collections.TypedList;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.tables.AlignmentEntry;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.tables.ReservedTable;

import java.util.Comparator;

public class CodeBlockTables {
    private static ReservedTable reservedTableA;

    static {
        // Static initializers run in textual order, so this block finishes before alignmentHolder
        // further down is built; the fields declared after this block have no initializers, so the
        // values set here stay.
        reservedTableA = null;
        reservedTableB = null;
        reservedTableC = null;
        blockParams = null;
        altBlockParams = null;
        blockParamsByDataBits = null;
        blockParamsByVersion = null;
        altBlockParamsByDataBits = null;
        altBlockParamsByVersion = null;

        initBlockParams();
        initAltBlockParams();
    }

    private static ReservedTable reservedTableB;
    private static ReservedTable reservedTableC;

    private static TypedList<BlockInfo> blockParams;
    private static TypedList<BlockInfo> altBlockParams;
    private static TypedList<BlockInfo> blockParamsByDataBits;
    private static TypedList<BlockInfo> blockParamsByVersion;

    private static TypedList<BlockInfo> altBlockParamsByDataBits;
    private static TypedList<BlockInfo> altBlockParamsByVersion;

    /**
     * Returns the field itself, so any change a caller makes is seen by every later caller.
     */
    public static TypedList<BlockInfo> getBlockParams() {
        return blockParams;
    }

    /**
     * Arguments follow the constructor order ecLevel, version, blockCount, dataBits, capacity; the
     * first row is level 2, version 5, 4 blocks, 6 data bits and capacity 59.
     */
    private static void initBlockParams() {
        blockParams = new TypedList<>();
        blockParams.add(new BlockInfo(2, 5, 4, 6, 59));
        blockParams.add(new BlockInfo(2, 6, 4, 8, 78));
        blockParams.add(new BlockInfo(2, 7, 5, 9, 88));
        blockParams.add(new BlockInfo(2, 8, 5, 11, 108));
        blockParams.add(new BlockInfo(2, 9, 6, 12, 118));
        blockParams.add(new BlockInfo(2, 10, 6, 14, 138));
        blockParams.add(new BlockInfo(2, 12, 7, 17, 167));
        blockParams.add(new BlockInfo(3, 4, 4, 8, 78));
        blockParams.add(new BlockInfo(3, 5, 5, 10, 98));
        blockParams.add(new BlockInfo(3, 6, 6, 12, 118));
        blockParams.add(new BlockInfo(3, 7, 7, 14, 138));
        blockParams.add(new BlockInfo(3, 8, 7, 17, 167));
        blockParams.add(new BlockInfo(4, 3, 4, 8, 78));
        blockParams.add(new BlockInfo(4, 4, 5, 11, 108));
        blockParams.add(new BlockInfo(4, 5, 6, 14, 138));
        blockParams.add(new BlockInfo(4, 6, 7, 17, 167));
        blockParams.add(new BlockInfo(4, 7, 8, 20, 197));
        // Sorted by version, with ties broken by data bits, so version 5 reads level 2 (6 bits),
        // level 3 (10) and then level 4 (14).
        blockParamsByDataBits = blockParams.getRange(0, blockParams.size());
        blockParamsByDataBits.sort(new PrimaryDComparator());
        // Sorted by version, with ties broken by capacity.
        blockParamsByVersion = blockParams.getRange(0, blockParams.size());
        blockParamsByVersion.sort(new PrimaryEComparator());
    }

    /**
     * Each row gives an ecLevel, a version and a block count, and RectBlockInfo derives the rest;
     * (3, 20, 26) yields 38 data bits and capacity 304.
     */
    private static void initAltBlockParams() {
        altBlockParams = new TypedList<>();
        altBlockParams.add(new RectBlockInfo(1, 11, 7));
        altBlockParams.add(new RectBlockInfo(1, 14, 7));
        altBlockParams.add(new RectBlockInfo(1, 17, 7));
        altBlockParams.add(new RectBlockInfo(1, 20, 8));
        altBlockParams.add(new RectBlockInfo(1, 24, 8));
        altBlockParams.add(new RectBlockInfo(1, 28, 8));
        altBlockParams.add(new RectBlockInfo(2, 8, 8));
        altBlockParams.add(new RectBlockInfo(2, 11, 9));
        altBlockParams.add(new RectBlockInfo(2, 14, 9));
        altBlockParams.add(new RectBlockInfo(2, 17, 10));
        altBlockParams.add(new RectBlockInfo(2, 20, 11));
        altBlockParams.add(new RectBlockInfo(2, 23, 13));
        altBlockParams.add(new RectBlockInfo(2, 26, 15));
        altBlockParams.add(new RectBlockInfo(3, 6, 12));
        altBlockParams.add(new RectBlockInfo(3, 8, 14));
        altBlockParams.add(new RectBlockInfo(3, 10, 16));
        altBlockParams.add(new RectBlockInfo(3, 12, 18));
        altBlockParams.add(new RectBlockInfo(3, 15, 21));
        altBlockParams.add(new RectBlockInfo(3, 20, 26));
        altBlockParams.add(new RectBlockInfo(3, 26, 32));
        altBlockParams.add(new RectBlockInfo(3, 32, 38));
        altBlockParams.add(new RectBlockInfo(3, 38, 44));
        altBlockParams.add(new RectBlockInfo(3, 44, 50));
        altBlockParams.add(new RectBlockInfo(4, 4, 8));
        altBlockParams.add(new RectBlockInfo(4, 6, 12));
        altBlockParams.add(new RectBlockInfo(4, 8, 14));
        altBlockParams.add(new RectBlockInfo(4, 10, 16));
        altBlockParams.add(new RectBlockInfo(4, 12, 18));
        altBlockParams.add(new RectBlockInfo(4, 15, 21));
        altBlockParams.add(new RectBlockInfo(4, 20, 26));
        altBlockParams.add(new RectBlockInfo(4, 26, 32));
        altBlockParams.add(new RectBlockInfo(4, 32, 38));
        altBlockParams.add(new RectBlockInfo(4, 38, 44));
        altBlockParams.add(new RectBlockInfo(4, 44, 50));
        altBlockParamsByDataBits = altBlockParams.getRange(0, altBlockParams.size());
        altBlockParamsByDataBits.sort(new PrimaryDComparator());
        altBlockParamsByVersion = altBlockParams.getRange(0, altBlockParams.size());
        // Capacity is set to eight times data bits in every RectBlockInfo, so this order and the
        // data-bits order agree except among rows that tie on both keys.
        altBlockParamsByVersion.sort(new PrimaryEComparator());
    }

    /**
     * The holder builds its list in its constructor, so the entries exist as soon as this field is
     * initialized.
     */
    private static final AlignmentHolder alignmentHolder = new AlignmentHolder();

    /**
     * Returns the holder's list reference directly, so all callers share one list.
     */
    public static TypedList<AlignmentEntry> getAlignmentEntries() {
        return alignmentHolder.entries;
    }

    /**
     * Private setters mean values change only through setAll, which the protected no-argument
     * constructor leaves for subclasses to call.
     */
    public static class BlockInfo {
        private int blockCount;
        private int capacity;
        private int dataBits;
        private int ecLevel;
        private int version;

        public int getBlockCount() {
            return blockCount;
        }

        private void setBlockCount(int value) {
            blockCount = value;
        }

        public int getCapacity() {
            return capacity;
        }

        private void setCapacity(int value) {
            capacity = value;
        }

        public int getDataBits() {
            return dataBits;
        }

        private void setDataBits(int value) {
            dataBits = value;
        }

        public int getEcLevel() {
            return ecLevel;
        }

        private void setEcLevel(int value) {
            ecLevel = value;
        }

        public int getVersion() {
            return version;
        }

        private void setVersion(int value) {
            version = value;
        }

        public BlockInfo(int ecLevel, int version, int blockCount, int dataBits, int capacity) {
            setAll(ecLevel, version, blockCount, dataBits, capacity);
        }

        protected BlockInfo() {
        }

        protected void setAll(int ecLevel, int version, int blockCount, int dataBits, int capacity) {
            setEcLevel(ecLevel);
            setVersion(version);
            setBlockCount(blockCount);
            setDataBits(dataBits);
            setCapacity(capacity);
        }
    }

    private static class AlignmentHolder {
        public TypedList<AlignmentEntry> entries = null;

        public AlignmentHolder() {
            buildEntries();
        }

        /**
         * Each entry starts with an ecLevel and version pair that matches a blockParams row, in
         * the same order. Level 2 entries carry two further pairs and levels 3 and 4 carry three.
         * In every pair the second value is the first plus the version minus one, wrapping past 52
         * back to 1; for version 9, the pair 46, 2 comes from 46 + 8 = 54, which wraps to 2.
         */
        private void buildEntries() {
            entries = new TypedList<>();
            entries.add(new AlignmentEntry(2, 5, 39, 43, 19, 23));
            entries.add(new AlignmentEntry(2, 6, 1, 6, 33, 38));
            entries.add(new AlignmentEntry(2, 7, 32, 38, 12, 18));
            entries.add(new AlignmentEntry(2, 8, 8, 15, 40, 47));
            entries.add(new AlignmentEntry(2, 9, 14, 22, 46, 2));
            entries.add(new AlignmentEntry(2, 10, 43, 52, 23, 32));
            entries.add(new AlignmentEntry(2, 12, 20, 31, 52, 11));
            entries.add(new AlignmentEntry(3, 4, 11, 14, 23, 26, 43, 46));
            entries.add(new AlignmentEntry(3, 5, 1, 5, 13, 17, 33, 37));
            entries.add(new AlignmentEntry(3, 6, 5, 10, 17, 22, 37, 42));
            entries.add(new AlignmentEntry(3, 7, 15, 21, 27, 33, 47, 1));
            entries.add(new AlignmentEntry(3, 8, 21, 28, 33, 40, 1, 8));
            entries.add(new AlignmentEntry(4, 3, 40, 42, 52, 2, 20, 22));
            entries.add(new AlignmentEntry(4, 4, 43, 46, 3, 6, 23, 26));
            entries.add(new AlignmentEntry(4, 5, 46, 50, 6, 10, 26, 30));
            entries.add(new AlignmentEntry(4, 6, 34, 39, 46, 51, 14, 19));
            entries.add(new AlignmentEntry(4, 7, 29, 35, 41, 47, 9, 15));
        }
    }

    /**
     * Compares version first, then data bits, returning -1, 0 or 1. The raw Comparator casts both
     * arguments to BlockInfo, so any other element in a sorted list throws ClassCastException.
     */
    private static class PrimaryDComparator implements Comparator {
        public int compareByVersionThenDataBits(BlockInfo a, BlockInfo b) {
            int c = a.getVersion() > b.getVersion() ? 1 : (a.getVersion() == b.getVersion() ? 0 : -1);
            if (c == 0) {
                c = a.getDataBits() > b.getDataBits() ? 1 : (a.getDataBits() == b.getDataBits() ? 0 : -1);
            }

            return c;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareByVersionThenDataBits((BlockInfo) x, (BlockInfo) y);
        }
    }

    /**
     * Follows the same scheme as PrimaryDComparator, but breaks version ties by capacity.
     */
    private static class PrimaryEComparator implements Comparator {
        public int compareByVersionThenCapacity(BlockInfo a, BlockInfo b) {
            int c = a.getVersion() > b.getVersion() ? 1 : (a.getVersion() == b.getVersion() ? 0 : -1);
            if (c == 0) {
                c = a.getCapacity() > b.getCapacity() ? 1 : (a.getCapacity() == b.getCapacity() ? 0 : -1);
            }

            return c;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareByVersionThenCapacity((BlockInfo) x, (BlockInfo) y);
        }
    }

    public static class RectBlockInfo extends BlockInfo {
        // The data fields are derived from wc * vp less the given block count.
        public RectBlockInfo(int wc, int vp, int blocks) {
            int total = wc * vp - blocks;
            // For the first alt row, total = 1 * 11 - 7 = 4, so idata is 3.
            int idata = total - 1;
            // Every full five in idata counts as six, the remainder is added and one is taken off:
            // 3 gives 0 * 6 + 3 - 1 = 2, and 33 gives 6 * 6 + 3 - 1 = 38.
            int idatb = idata / 5 * 6 + idata % 5 - 1;
            // The result is ecLevel = wc, version = vp and blockCount = blocks, with capacity
            // eight times the derived data bits, so 2 data bits give 16.
            this.setAll(wc, vp, blocks, idatb, idatb * 8);
        }
    }
}
