/*
 * Integer constants for a Matroska document's content type; the static block registers the same
 * four names with matching values.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaContentType extends D {
    public static final int Undefined = 0;
    public static final int Audio = 1;
    public static final int Video = 2;
    public static final int Video3D = 3;

    static {
        // Each addConstant name and value must stay in step with the field above it, because
        // MatroskaFormat picks its MIME type from Video being 2 and Video3D being 3.
        register(new e(MatroskaContentType.class, Integer.class) {
            {
                addConstant("Undefined", 0L);
                addConstant("Audio", 1L);
                addConstant("Video", 2L);
                addConstant("Video3D", 3L);
            }
        });
    }

    /**
     * The private constructor keeps this constants-only class from being instantiated outside
     * itself.
     */
    private MatroskaContentType() {
    }
}
