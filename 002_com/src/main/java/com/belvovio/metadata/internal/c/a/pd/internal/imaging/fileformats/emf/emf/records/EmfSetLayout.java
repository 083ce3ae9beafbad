/*
 * State record holding an integer layout mode, with a nested enum that names the known mode
 * values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfSetLayout extends EmfStateRecordType {
    private int layoutMode;

    public EmfSetLayout(EmfRecord parent) {
        super(parent);
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    /**
     * Any int is accepted; nothing restricts the value to the LayoutModeEnum constants.
     */
    public void setLayoutMode(int value) {
        this.layoutMode = value;
    }

    /**
     * Holds the mode values 0, 1 and 8 as int constants. Its static block registers the same names
     * with those values, as longs, through a SimpleEnum.
     */
    public static final class LayoutModeEnum extends Enum {
        public static final int LAYOUT_LTR = 0;
        public static final int LAYOUT_RTL = 1;
        public static final int LAYOUT_BITMAPORIENTATIONPRESERVED = 8;

        /**
         * The private constructor keeps the holder from being instantiated.
         */
        private LayoutModeEnum() {
        }

        static {
            register(new SimpleEnum(LayoutModeEnum.class, Integer.class) {
                {
                    addConstant("LAYOUT_LTR", 0L);
                    addConstant("LAYOUT_RTL", 1L);
                    addConstant("LAYOUT_BITMAPORIENTATIONPRESERVED", 8L);
                }
            });
        }
    }
}
