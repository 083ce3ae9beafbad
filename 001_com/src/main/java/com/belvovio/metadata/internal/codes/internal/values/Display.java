/*
 * Six Display constants, 0 through 5, registered with EnumBase after they are created.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Display extends EnumBase<Display> {
    public static final Display FIRST = new Display(0);
    public static final Display SECOND = new Display(1);
    public static final Display THIRD = new Display(2);
    public static final Display FOURTH = new Display(3);
    public static final Display FIFTH = new Display(4);
    public static final Display SIXTH = new Display(5);

    static {
        register(Display.class);
    }

    /**
     * Public no-arg constructor, while the valued one is protected, so only Display and its
     * package can create instances carrying a number.
     */
    public Display() {
    }

    protected Display(int value) {
        super(value);
    }
}
