/*
 * Registers the names of slide show actions and their numeric values, 0 to 7, with Enums when the
 * class loads; the class has no instances.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.system.Enums;

/**
 * Presentation slide show action.
 */
public final class SlideAction extends Enums {
    static {
        register(new ActionNames());
    }

    /**
     * Private, so the class is used only through its registered values.
     */
    private SlideAction() {
    }

    private static final class ActionNames extends Enums.EnumInfo {
        ActionNames() {
            super(SlideAction.class, Integer.class);
            addValue("NoJump", 0L);
            addValue("NextPage", 1L);
            addValue("PreviousPage", 2L);
            addValue("FirstPage", 3L);
            addValue("LastPage", 4L);
            addValue("LastSlideViewed", 5L);
            addValue("EndShow", 6L);
            addValue("PageNum", 7L);
        }
    }
}
