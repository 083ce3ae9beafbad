/*
 * Gives the two vertex normal modes as long codes, DEFAULT 0 and EXCLUDE_NORMALS 1, registered by
 * name with Long as the value type.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines the vertex normal modes.
 */
public final class NormalMode extends Enum {
    /**
     * Default Normal Mode
     */
    public static final long DEFAULT = 0x0000;
    /**
     * Excludes normals
     */
    public static final long EXCLUDE_NORMALS = 0x0001;

    /**
     * Private, so the class has only its static codes and no instances.
     */
    private NormalMode() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            super(NormalMode.class, Long.class);
            addConstant("DEFAULT", DEFAULT);
            addConstant("EXCLUDE_NORMALS", EXCLUDE_NORMALS);
        }
    }
}
