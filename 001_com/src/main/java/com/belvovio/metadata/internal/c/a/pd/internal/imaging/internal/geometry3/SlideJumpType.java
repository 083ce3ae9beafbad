/*
 * Defines the slide-jump kinds as int constants numbered 0 to 7, and when the class is initialized
 * registers each with EnumBase under a name; the class is never instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class SlideJumpType extends EnumBase {
    public static final int NO_JUMP = 0;
    public static final int NEXT_PAGE = 1;
    public static final int PREVIOUS_PAGE = 2;
    public static final int FIRST_PAGE = 3;
    public static final int LAST_PAGE = 4;
    public static final int LAST_SLIDE_VIEWED = 5;
    public static final int END_SHOW = 6;
    public static final int PAGE_NUM = 7;

    static {
        // Registration happens only once the class is first initialized.
        EnumBase.register(new SlideJumpTypeRegistrar());
    }

    private SlideJumpType() {
    }

    /**
     * Registers each constant under its name with Integer as the value type; a new constant needs
     * a field above and a matching addConstant line here.
     */
    private static final class SlideJumpTypeRegistrar extends Registrar {
        SlideJumpTypeRegistrar() {
            super(SlideJumpType.class, Integer.class);

            this.addConstant("NoJump", SlideJumpType.NO_JUMP);
            this.addConstant("NextPage", SlideJumpType.NEXT_PAGE);
            this.addConstant("PreviousPage", SlideJumpType.PREVIOUS_PAGE);
            this.addConstant("FirstPage", SlideJumpType.FIRST_PAGE);
            this.addConstant("LastPage", SlideJumpType.LAST_PAGE);
            this.addConstant("LastSlideViewed", SlideJumpType.LAST_SLIDE_VIEWED);
            this.addConstant("EndShow", SlideJumpType.END_SHOW);
            this.addConstant("PageNum", SlideJumpType.PAGE_NUM);
        }
    }
}
