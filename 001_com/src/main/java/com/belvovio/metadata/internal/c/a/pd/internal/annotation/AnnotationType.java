/*
 * Integer codes for annotation kinds, registered with EnumUtils together with their names;
 * Annotation2 stores these codes in its annotationType field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotation;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class AnnotationType extends EnumUtils {
    public static final int Link = 0;
    public static final int Path = 1;
    public static final int Highlight = 2;
    public static final int Stamp = 3;
    public static final int Watermark = 4;

    private AnnotationType() {
    }

    static {
        // The registered numbers must match the constants above and the codes parseAnnotationType
        // assigns, or name and code lookups would disagree.
        EnumUtils.register(new Builder(AnnotationType.class, Integer.class) {
            {
                this.add("Link", 0L);
                this.add("Path", 1L);
                this.add("Highlight", 2L);
                this.add("Stamp", 3L);
                this.add("Watermark", 4L);
            }
        });
    }
}
