/*
 * Declares integer codes 0 to 6 for Euler and spheric rotation orders and registers a matching
 * name table with the shared enum support.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.iv;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/** Rotation order values. */
public final class f extends Enum {

    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
    public static final int d = 3;
    public static final int e = 4;
    public static final int f = 5;
    public static final int g = 6;

    private f() {
    }

    static {
        // Registration runs once, when the class is first initialized.
        Enum.register(new a());
    }

    /**
     * Each name maps to the same number as the matching public constant, with Integer as the value
     * type.
     */
    private static final class a extends SimpleEnum {
        a() {
            super(f.class, Integer.class);
            addConstant("EulerXYZ", 0L);
            addConstant("EulerXZY", 1L);
            addConstant("EulerYZX", 2L);
            addConstant("EulerYXZ", 3L);
            addConstant("EulerZXY", 4L);
            addConstant("EulerZYX", 5L);
            addConstant("SphericXYZ", 6L);
        }
    }
}
