/*
 * Holds the measured height of one laid-out block, a second height total, integer codes for its
 * block, line and container kinds, and a flag for a block that continues from an earlier piece.
 * BlockKind and OffsetKind supply those codes as int constants and register each one with a
 * display name through EnumUtils when the class loads. Every field is set once in the constructor
 * and only read after that.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout5;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class BlockMetrics {
    /**
     * Codes stored in blockType, running from 0 to 5 with no gaps; the static block registers each
     * under a capitalised display name, so a new kind needs both a constant and an addValue line.
     */
    public static final class BlockKind extends EnumUtils {
        public static final int line = 0;
        public static final int block = 1;
        public static final int blockContainer = 2;
        public static final int inlineContainer = 3;
        public static final int floatBlock = 4;
        public static final int listItem = 5;

        static {
            EnumUtils.register(new EnumUtils.Builder(BlockKind.class, Integer.class) {
                {
                    addValue("Line", Long.valueOf(line));
                    addValue("Block", Long.valueOf(block));
                    addValue("BlockContainer", Long.valueOf(blockContainer));
                    addValue("InlineContainer", Long.valueOf(inlineContainer));
                    // The registered display name is "Float", not the field name floatBlock.
                    addValue("Float", Long.valueOf(floatBlock));
                    addValue("ListItem", Long.valueOf(listItem));
                }
            });
        }

        private BlockKind() {
        }
    }

    private int height;
    private int sumHeight;
    private int lineType;
    private int containerType;
    private boolean continued;
    private int blockType;

    /**
     * blockType is the third argument, ahead of lineType and containerType, so the parameter order
     * differs from the field order; all three are int, so swapping them still compiles.
     */
    public BlockMetrics(int height, int sumHeight, int blockType, int lineType, int containerType, boolean continued) {
        this.height = height;
        this.sumHeight = sumHeight;
        this.lineType = lineType;
        this.containerType = containerType;
        this.continued = continued;
        this.blockType = blockType;
    }

    public boolean isContinued() {
        return continued;
    }

    public int getHeight() {
        return height;
    }

    public int getSumHeight() {
        return sumHeight;
    }

    public int getBlockType() {
        return blockType;
    }

    public int getLineType() {
        return lineType;
    }

    public int getContainerType() {
        return containerType;
    }

    @Override
    public String toString() {
        // Prints height, sumHeight, lineType and containerType in that order, so height 12 and
        // sumHeight 48 start the text as h:12,sumH:48; blockType and continued are not printed.
        return StringHelper.format("h:{0},sumH:{1},lineType:{2},containerType:{3}", new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(height)), ValueConverter.cloneIfCloneable(Integer.valueOf(sumHeight)), ValueConverter.cloneIfCloneable(Integer.valueOf(lineType)), ValueConverter.cloneIfCloneable(Integer.valueOf(containerType))});
    }

    /**
     * Codes from 0 to 10 for the kinds of vertical offset, such as top and bottom margins, borders
     * and padding, and inline and float lines; registered the same way as BlockKind, with
     * inlineBox shown as "Inline".
     */
    public static final class OffsetKind extends EnumUtils {
        public static final int line = 0;
        public static final int marginTop = 1;
        public static final int marginBottom = 2;
        public static final int borderTop = 3;
        public static final int borderBottom = 4;
        public static final int paddingTop = 5;
        public static final int paddingBottom = 6;
        public static final int inlineOffset = 7;
        public static final int inlineBox = 8;
        public static final int floatLine = 9;
        public static final int heightOffset = 10;

        static {
            EnumUtils.register(new EnumUtils.Builder(OffsetKind.class, Integer.class) {
                {
                    addValue("Line", Long.valueOf(line));
                    addValue("MarginTop", Long.valueOf(marginTop));
                    addValue("MarginBottom", Long.valueOf(marginBottom));
                    addValue("BorderTop", Long.valueOf(borderTop));
                    addValue("BorderBottom", Long.valueOf(borderBottom));
                    addValue("PaddingTop", Long.valueOf(paddingTop));
                    addValue("PaddingBottom", Long.valueOf(paddingBottom));
                    addValue("InlineOffset", Long.valueOf(inlineOffset));
                    addValue("Inline", Long.valueOf(inlineBox));
                    addValue("FloatLine", Long.valueOf(floatLine));
                    addValue("HeightOffset", Long.valueOf(heightOffset));
                }
            });
        }

        private OffsetKind() {
        }
    }
}
