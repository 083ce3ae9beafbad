package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Flags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Grade;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Options;

/**
 * Describes a line stroke: flags, style and an optional dash array.
 */
public final class StrokeInfo implements Cloneable
{
        int flags;
        int style;
        int[] dashArray;

        /**
         * The flags field ORs the base value with the Flags and Options values. A null adds no
         * bits, and the parts can't be separated afterwards.
         */
        private StrokeInfo(int flags, int style, Flags flags2, Options options, int[] dashArray)
        {
            this.flags = flags;
            if (flags2 != null) this.flags |= flags2.getValue(); 
            if (options != null) this.flags |= options.getValue();
            this.style = style;
            this.dashArray = dashArray;
        }

        /**
         * New Stroke info with solid dash-style.
         */
        public static StrokeInfo createSolid(int style, Flags flags, Options options)
        {
            // Base flags 0 and no dash array.
            return new StrokeInfo(0, style, flags, options, null);
        }

        /**
         * New Stroke info from dash-style code, flags, and options.
         * @throws IllegalArgumentException on null dashStyle
         */
        public static StrokeInfo createFromDashStyle(int style, Grade dashStyle, Flags flags, Options options)
        {
            if (dashStyle == null)
                throw new IllegalArgumentException("DashStyle can't be null");
            // The dash style's value becomes the base flags.
            return new StrokeInfo(dashStyle.getValue(), style, flags, options, null);
        }

        /**
         * New Stroke info from a custom dash array, flags, and options.
         * @throws IllegalArgumentException on null or empty dashArray
         */
        public static StrokeInfo createFromDashArray(int style, int[] dashArray, Flags flags, Options options)
        {
            if (dashArray == null)
                throw new IllegalArgumentException("dashArray can't be null");
            if (dashArray.length == 0)
                throw new IllegalArgumentException("dashArray can't be empty");
            // Base 7 marks a custom dash array; the array is kept by reference, not copied.
            return new StrokeInfo(7, style, flags, options, dashArray);
        }


        /**
         * Combined value, not only the dash-style part.
         */
        public int getFlags()
        {
            return flags;
        }

        /**
         * Style for this stroke.
         */
        public int getStyle()
        {
            return style;
        }
        /**
         * Null unless created by createFromDashArray; returns the stored array itself.
         */
        public int[] getDashArray()
        {
            return dashArray;
        }
}
