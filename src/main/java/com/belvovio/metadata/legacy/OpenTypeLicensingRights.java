package com.belvovio.metadata.legacy;

/**
 Represents restriction flags for usage and embedding for files of the OpenType format. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeLicensingRights extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(OpenTypeLicensingRights.class, Integer.class) {
            {
                addConstant("None", 0L);
                // UsagePermissionsMask (0x000F) covers the four low usage bits; for example, value
                // & 0x000F == 0x0004 picks out PreviewAndPrintEmbedding.
                addConstant("UsagePermissionsMask", 0x000FL);
                // The four usage values share the masked low nibble, while NoSubsetting and
                // BitmapEmbeddingOnly sit above it at 0x0100 and 0x0200.
                addConstant("InstallableEmbedding", 0x0001L);
                addConstant("RestrictedLicenseEmbedding", 0x0002L);
                addConstant("PreviewAndPrintEmbedding", 0x0004L);
                addConstant("EditableEmbedding", 0x0008L);
                addConstant("NoSubsetting", 0x0100L);
                addConstant("BitmapEmbeddingOnly", 0x0200L);
            }
        });
    }

    /**
     No restrictions on usage or embedding.
     */
    public static final int None = 0x0000;

    /**
     Mask for font usage permission.
     */
    public static final int UsagePermissionsMask = 0x000F;

    /**
     Installable embedding.
     */
    public static final int InstallableEmbedding = 0x0001;

    /**
     Restricted License embedding.
     */
    public static final int RestrictedLicenseEmbedding = 0x0002;

    /**
     Preview and Print embedding.
     */
    public static final int PreviewAndPrintEmbedding = 0x0004;

    /**
     Editable embedding.
     */
    public static final int EditableEmbedding = 0x0008;

    /**
     No subsetting.
     */
    public static final int NoSubsetting = 0x0100;

    /**
     Bitmap embedding only.
     */
    public static final int BitmapEmbeddingOnly = 0x0200;

    private OpenTypeLicensingRights() {
    }
}
