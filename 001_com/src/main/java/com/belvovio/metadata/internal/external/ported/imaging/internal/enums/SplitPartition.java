package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * Partition arrangements for a split macroblock.
 */
public final class SplitPartition extends Enum {

    /**
     * 16 wide, 8 high partitions of a block.
     */
    public static final int M16X8 = 0;

    /**
     * 8 wide, 16 high partitions of a block.
     */
    public static final int M8X16 = 1;

    /**
     * 8x8 partitions of the block.
     */
    public static final int M8X8 = 2;

    /**
     * 4x4 partitions of the block.
     */
    public static final int M4X4 = 3;

    /**
     * The block is not split.
     */
    public static final int NONE = 4;

    static {
        // The four split arrangements take 0 to 3 and NONE follows at 4, so value < NONE picks out
        // the split cases.
        Enum.register(new SplitPartitionSpec());
    }

    private SplitPartition() {
    }

    private static final class SplitPartitionSpec extends SimpleEnum {
        SplitPartitionSpec() {
            super(SplitPartition.class, Integer.class);
            addConstant("M16X8", 0L);
            addConstant("M8X16", 1L);
            addConstant("M8X8", 2L);
            addConstant("M4X4", 3L);
            addConstant("None", 4L);
        }
    }
}
