/*
 * Bit values for annotation flags, declared @Flags and registered through EnumUtils.FlagEntry
 * instead of an EnumEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class AnnotationFlags extends EnumUtils {
    /**
     * Each constant is a distinct power of two from 1 to 512, so flags combine with bitwise OR:
     * Print | NoZoom | NoRotate = 4 + 8 + 16 = 28, the /F value that LinkAnnotation writes.
     */
    public static final int INVISIBLE = 1;
    public static final int HIDDEN = 2;
    public static final int PRINT = 4;
    public static final int NO_ZOOM = 8;
    public static final int NO_ROTATE = 16;
    public static final int NO_VIEW = 32;
    public static final int READ_ONLY = 64;
    public static final int LOCKED = 128;
    public static final int TOGGLE_NO_VIEW = 256;
    public static final int LOCKED_CONTENT = 512;

    private AnnotationFlags() {
    }

    static {
        register(new EnumUtils.FlagEntry(AnnotationFlags.class, Integer.class) {
            {
                // Each registered name carries the same bit as its constant, from 1 for Invisible
                // up to 512 for LockedContent.
                this.add("Invisible", 1L);
                this.add("Hidden", 2L);
                this.add("Print", 4L);
                this.add("NoZoom", 8L);
                this.add("NoRotate", 16L);
                this.add("NoView", 32L);
                this.add("ReadOnly", 64L);
                this.add("Locked", 128L);
                this.add("ToggleNoView", 256L);
                this.add("LockedContent", 512L);
            }
        });
    }
}
