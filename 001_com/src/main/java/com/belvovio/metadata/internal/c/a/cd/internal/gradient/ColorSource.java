/*
 * Lists three int constants naming where a gradient color comes from, and registers each name with
 * its value in the Enum registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Enum;

public final class ColorSource extends Enum {
    public static final int Foreground = 0;
    public static final int Background = 1;
    public static final int UserColor = 2;

    private ColorSource() {
    }

    static {
        // Each value registered here must equal the int field of the same name above.
        Enum.register(new SimpleEnum(ColorSource.class, Integer.class) {
            {
                this.addConstant("Foreground", 0L);
                this.addConstant("Background", 1L);
                this.addConstant("UserColor", 2L);
            }
        });
    }
}
