/*
 * Declares bit-flag constants and registers them, with display names, in the Enum registry as a
 * flagged enum, so values combine: RESTRICTED | EDITABLE gives 10. INSTALLABLE is 0, so it names
 * the value with no flag set. Registration runs once, when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
final class EmbeddingPermissions extends com.belvovio.metadata.internal.shaded.ported.cad.system.Enum {
    public static final int INSTALLABLE = 0;
    public static final int RESTRICTED = 2;
    public static final int PREVIEW_PRINT = 4;
    public static final int EDITABLE = 8;
    public static final int NO_SUBSETTING = 256;
    public static final int BITMAP_ONLY = 512;
    static {
        com.belvovio.metadata.internal.shaded.ported.cad.system.Enum.register(new EmbeddingPermissionRegistration());
    }

    private EmbeddingPermissions() {
    }

    private static final class EmbeddingPermissionRegistration extends com.belvovio.metadata.internal.shaded.ported.cad.system.Enum.FlaggedEnum {
        EmbeddingPermissionRegistration() {
            super(EmbeddingPermissions.class, Integer.class);
            addConstant("Installable", 0L);
            addConstant("Restricted", 2L);
            addConstant("PreviewPrint", 4L);
            addConstant("Editable", 8L);
            addConstant("NoSubsetting", 256L);
            addConstant("BitmapOnly", 512L);
        }
    }
}
