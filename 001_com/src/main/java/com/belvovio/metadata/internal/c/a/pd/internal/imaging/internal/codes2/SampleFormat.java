/*
 * Defines SampleFormat as a class-based enumeration on EnumBase with seventeen members, SAMPLE_0
 * through SAMPLE_16. Each member wraps the int constant with the same suffix. FileSource formats
 * SAMPLE_6, SAMPLE_7 and SAMPLE_8 through HandlerRegistry to name its cropped, scaled and rotated
 * views.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

    public final class SampleFormat extends EnumBase<SampleFormat>
    {
        /**
         * Each VALUE_ field is a compile-time int constant, so it can serve as a switch case
         * label. Each SAMPLE_ field is the shared instance for that value.
         */
        public static final int VALUE_0 = 0;
        public static final SampleFormat SAMPLE_0 = new SampleFormat(VALUE_0);

        public static final int VALUE_1 = 1;
        public static final SampleFormat SAMPLE_1 = new SampleFormat(VALUE_1);

        public static final int VALUE_2 = 2;
        public static final SampleFormat SAMPLE_2 = new SampleFormat(VALUE_2);

        public static final int VALUE_3 = 3;
        public static final SampleFormat SAMPLE_3 = new SampleFormat(VALUE_3);

        public static final int VALUE_4 = 4;
        public static final SampleFormat SAMPLE_4 = new SampleFormat(VALUE_4);

        public static final int VALUE_5 = 5;
        public static final SampleFormat SAMPLE_5 = new SampleFormat(VALUE_5);

        public static final int VALUE_6 = 6;
        public static final SampleFormat SAMPLE_6 = new SampleFormat(VALUE_6);

        public static final int VALUE_7 = 7;
        public static final SampleFormat SAMPLE_7 = new SampleFormat(VALUE_7);

        public static final int VALUE_8 = 8;
        public static final SampleFormat SAMPLE_8 = new SampleFormat(VALUE_8);

        public static final int VALUE_9 = 9;
        public static final SampleFormat SAMPLE_9 = new SampleFormat(VALUE_9);

        public static final int VALUE_10 = 10;
        public static final SampleFormat SAMPLE_10 = new SampleFormat(VALUE_10);

        public static final int VALUE_11 = 11;
        public static final SampleFormat SAMPLE_11 = new SampleFormat(VALUE_11);

        public static final int VALUE_12 = 12;
        public static final SampleFormat SAMPLE_12 = new SampleFormat(VALUE_12);

        public static final int VALUE_13 = 13;
        public static final SampleFormat SAMPLE_13 = new SampleFormat(VALUE_13);

        public static final int VALUE_14 = 14;
        public static final SampleFormat SAMPLE_14 = new SampleFormat(VALUE_14);

        public static final int VALUE_15 = 15;
        public static final SampleFormat SAMPLE_15 = new SampleFormat(VALUE_15);

        /**
         * A new member follows the same pair pattern: an int constant, then an instance built from
         * it, declared above the static block.
         */
        public static final int VALUE_16 = 16;
        public static final SampleFormat SAMPLE_16 = new SampleFormat(VALUE_16);

        // registers the declared values with the enum base
        static
        {
            // Static initializers run in textual order, so this call sees all seventeen fields
            // assigned. If it were placed above them, they would still be null when it runs.
            register(SampleFormat.class);
        }

        /**
         * Calls EnumBase's no-argument constructor implicitly and passes no value.
         */
        protected SampleFormat()
        {
        }

        /// <param name="value">The value.</param>
        protected SampleFormat(int value)
        {
            super(value);
        }
    }
