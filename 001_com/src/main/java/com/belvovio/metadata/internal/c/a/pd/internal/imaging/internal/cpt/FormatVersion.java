/*
 * Integer constants naming the container versions PayloadExtractor tells apart, registered with
 * EnumBase so each value has a name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cpt;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/** Describes the container file version */
    public final class FormatVersion extends EnumBase
    {
        static 
        {
            // Registers each constant under its name; the values are compile-time constants, so
            // they are available when this block runs.
            EnumBase.register(new EnumBase.EnumTypeBuilder(FormatVersion.class, Integer.class) 
            {
                {
                    addConstant("Unknown", (long)(UNKNOWN));
                    addConstant("Version10", (long)(VERSION10));
                    addConstant("Version21", (long)(VERSION21));
                    addConstant("Version22", (long)(VERSION22));
                }
            });
        }
        
        /** Unknown or unrecognized version */
        public static final int UNKNOWN = 0;

        /** File version 1.0 */
        public static final int VERSION10 = 1;

        /** File version 2.1 */
        public static final int VERSION21 = 2;

        /** File version 2.2 */
        public static final int VERSION22 = 3;
        
        /**
         * Private, since only the static constants are used.
         */
        private FormatVersion(){}
    }
