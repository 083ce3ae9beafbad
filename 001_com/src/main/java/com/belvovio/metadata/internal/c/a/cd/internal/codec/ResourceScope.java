/*
 * Integer constants for resource lifetimes (TEMPORARY 0, PAGE 1, SESSION 2), registered with the
 * Enum registry by name when the class is initialised.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.rendering.printing.system.Enum;

public final class ResourceScope extends Enum {
    public static final int TEMPORARY = 0;
    public static final int PAGE = 1;
    public static final int SESSION = 2;

    private ResourceScope() {
    }

    static {
        Enum.register(new ScopeValues());
    }

    private static final class ScopeValues extends SimpleEnum {
        ScopeValues() {
            // Registered as Integer values; each name must match the constant above it.
            super(ResourceScope.class, Integer.class);
            this.addConstant("TEMPORARY", 0L);
            this.addConstant("PAGE", 1L);
            this.addConstant("SESSION", 2L);
        }
    }
}
