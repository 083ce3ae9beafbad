package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * The method used for disposing a frame, supported by extension blocks in a GIF stream.
 */
public final class DisposalMethod extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumTypeBuilder(DisposalMethod.class, Integer.class) {
            {
                this.addConstant("None", (long) 0);
                this.addConstant("Preserve", (long) 1);
                this.addConstant("Restore", (long) 2);
                this.addConstant("Previuos", (long) 3);
                this.addConstant("Undefined", (long) 4);
            }
        });
    }

    /**
     * No disposal specified.
     */
    public static final int NONE = 0;

    /**
     * Do not dispose. The graphic is to be left in place.
     */
    public static final int PRESERVE = 1;

    /**
     * Restore to background color. The area used by the graphic must be restored to the background color.
     */
    public static final int RESTORE = 2;

    /**
     * Restore to previous. The decoder is required to restore the area overwritten by the graphic with what was there prior to rendering the graphic.
     */
    public static final int PREVIOUS = 3;

    /**
     * To be defined. This disposal method should not be used.
     */
    public static final int UNDEFINED = 4;

    private DisposalMethod() {
    }
}
