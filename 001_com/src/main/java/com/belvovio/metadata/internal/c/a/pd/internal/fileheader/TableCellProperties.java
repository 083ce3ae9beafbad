package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/// <summary>
/// Table cell properties stored as a 16-bit field.
/// </summary>
public class TableCellProperties extends FormatElement
{

    /// <summary>
    /// Field WidthType in 2 bits. [0;1]
    /// </summary>
    private byte widthType;
    public byte getWidthType()
    {
        return widthType;
    }
    public void setWidthType(byte value)
    {
        widthType = value;
    }

    /// <summary>
    /// Field VerticalAlignment in 3 bits. [2;4]
    /// </summary>
    private int verticalAlignment;
    public int getVerticalAlignment()
    {
        return verticalAlignment;
    }
    public void setVerticalAlignment(int value)
    {
        verticalAlignment = value;
    }

    /// <summary>
    /// Field TextFlow in 2 bits. [5;6]
    /// </summary>
    private int textFlow;
    public int getTextFlow()
    {
        return textFlow;
    }
    public void setTextFlow(int value)
    {
        textFlow = value;
    }

    /// <summary>
    /// Field VerticalMerge in 2 bits. [7;8]
    /// </summary>
    private int verticalMerge;
    public int getVerticalMerge()
    {
        return verticalMerge;
    }
    public void setVerticalMerge(int value)
    {
        verticalMerge = value;
    }

    /// <summary>
    /// Field HorizontalMerge in 3 bits.[9;11]
    /// </summary>
    private int horizontalMerge;
    public int getHorizontalMerge()
    {
        return horizontalMerge;
    }
    public void setHorizontalMerge(int value)
    {
        horizontalMerge = value;
    }

    /// <summary>
    /// Field FitText in 1 bits. [12]
    /// </summary>
    private boolean fitText;
    public boolean isFitText()
    {
        return fitText;
    }
    public void setFitText(boolean value)
    {
        fitText = value;
    }

    /// <summary>
    /// Field NoWrap in 1 bits. [13]
    /// </summary>
    private boolean noWrap;
    public boolean isNoWrap()
    {
        return noWrap;
    }
    public void setNoWrap(boolean value)
    {
        noWrap = value;
    }

    /// <summary>
    /// Field HideMark in 1 bits. [14]
    /// </summary>
    private boolean hideMark;
    public boolean isHideMark()
    {
        return hideMark;
    }
    public void setHideMark(boolean value)
    {
        hideMark = value;
    }

    /// <summary>
    /// Enum WidthType
    /// </summary>
    public static final class WidthType extends EnumUtils
    {
        public static final int NIL = 0x0000;
        public static final int AUTO = 0x0001;
        public static final int PERCENT = 0x0002;
        public static final int DXA = 0x0003;
        /**
         * This value needs more than the 2 bits that widthType has in the packed word.
         */
        public static final int DXA_SYS = 0x0013;

        static
        {
            // Each value is registered under its format name, so the names and values must stay in
            // step.
            EnumUtils.register(new EnumBuilder(WidthType.class, Integer.class)
            {
                {
                    add("ftsNil", NIL);
                    add("ftsAuto", AUTO);
                    add("ftsPercent", PERCENT);
                    add("ftsDxa", DXA);
                    add("ftsDxaSys", DXA_SYS);
                }
            });
        }

        private WidthType()
        {
        }
    }

    /// <summary>
    /// Enum VerticalAlignment
    /// </summary>
    public static final class VerticalAlignment extends EnumUtils
    {
        public static final int TOP = 0x0000;
        public static final int CENTER = 0x0001;
        public static final int BOTTOM = 0x0002;

        static
        {
            EnumUtils.register(new EnumBuilder(VerticalAlignment.class, Integer.class)
            {
                {
                    add("vaTop", TOP);
                    add("vaCenter", CENTER);
                    add("vaBottom", BOTTOM);
                }
            });
        }

        private VerticalAlignment()
        {
        }
    }

    /// <summary>
    /// Enum TextDirection
    /// </summary>
    public static final class TextDirection extends EnumUtils
    {
        public static final int LRTB = 0x0000;
        public static final int TBRL = 0x0001;
        /**
         * Values 4 and 5 need 3 bits, while textFlow has only 2 bits in the packed word.
         */
        public static final int BTLR = 0x0003;
        public static final int LRTB_VERTICAL = 0x0004;
        public static final int TBRL_VERTICAL = 0x0005;

        static
        {
            EnumUtils.register(new EnumBuilder(TextDirection.class, Integer.class)
            {
                {
                    add("grpfTFlrtb", LRTB);
                    add("grpfTFtbrl", TBRL);
                    add("grpfTFbtlr", BTLR);
                    add("grpfTFlrtbv", LRTB_VERTICAL);
                    add("grpfTFtbrlv", TBRL_VERTICAL);
                }
            });
        }

        private TextDirection()
        {
        }
    }

    /// <summary>
    /// Enum ViewMergeType
    /// </summary>
    public static final class ViewMergeType extends EnumUtils
    {
        public static final int CLEAR = 0x0000;
        public static final int MERGE = 0x0001;
        public static final int RESTART = 0x0003;

        static
        {
            EnumUtils.register(new EnumBuilder(ViewMergeType.class, Integer.class)
            {
                {
                    add("fvmClear", CLEAR);
                    add("fvmMerge", MERGE);
                    add("fvmRestart", RESTART);
                }
            });
        }

        private ViewMergeType()
        {
        }
    }

    /**
     * Every field starts at zero, which packs to a word of 0.
     */
    public TableCellProperties()
    {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TableCellProperties"/> class.
    /// </summary>
    /// <param name="widthType">Type of the width.</param>
    /// <param name="verticalAlignment">The vertical alignment.</param>
    /// <param name="textFlow">The text flow.</param>
    /// <param name="verticalMerge">The vertical merge.</param>
    /// <param name="horizontalMerge">The horizontal merge.</param>
    /// <param name="fitText">if set to <c>true</c> [fit text].</param>
    /// <param name="noWrap">if set to <c>true</c> [no wrap].</param>
    /// <param name="hideMark">if set to <c>true</c> [hide mark].</param>
    public TableCellProperties(byte widthType,
            int verticalAlignment,
            int textFlow,
            int verticalMerge,
            int horizontalMerge,
            boolean fitText,
            boolean noWrap,
            boolean hideMark)
    {

        this.widthType = widthType;
        this.verticalAlignment = verticalAlignment;
        this.textFlow = textFlow;
        this.verticalMerge = verticalMerge;
        this.horizontalMerge = horizontalMerge;

        this.fitText = fitText;
        this.noWrap = noWrap;
        this.hideMark = hideMark;
    }

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        int value = FormatUtils.readUInt16(reader);
        // Layout of the 16-bit word: widthType in bits 0-1, verticalAlignment in 2-4, textFlow in
        // 5-6, verticalMerge in 7-8, horizontalMerge in 9-11, then fitText, noWrap and hideMark in
        // bits 12, 13 and 14. Bit 15 is ignored.
        this.setWidthType((byte)(value & 0x0003)); // [0;1]
        this.setVerticalAlignment((value >> 2) & 0x0007); // [2;4]
        this.setTextFlow((value >> 5) & 0x0003); // [5;6]
        this.setVerticalMerge((value >> 7) & 0x0003); // [7;8]
        this.setHorizontalMerge((value >> 9) & 0x0007); // [9;11]
        // For example, 0x5005 decodes to widthType 1, verticalAlignment 1, fitText true, noWrap
        // false and hideMark true.
        this.setFitText(((value >> 12) & 0x0001) == 1); // [12]
        this.setNoWrap(((value >> 13) & 0x0001) == 1); // [13]
        this.setHideMark(((value >> 14) & 0x0001) == 1); // [14]
    }

    /// <summary>
    /// Performs the actual writing to a binary buffer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        // Each value is masked to its bit range before shifting, so no field spills into the
        // neighbouring fields.
        FormatUtils.writeUInt16(writer,
                                (getWidthType() & 0x0003)
                              | ((getVerticalAlignment() & 0x0007) << 2)
                              | ((getTextFlow() & 0x0003) << 5)
                              | ((getVerticalMerge() & 0x0003) << 7)
                              | ((getHorizontalMerge() & 0x0007) << 9)
                              | ( (isFitText() ? 1 : 0) << 12)
                              | ( (isNoWrap() ? 1 : 0) << 13)
                              | ( (isHideMark() ? 1 : 0) << 14));
    }
}
