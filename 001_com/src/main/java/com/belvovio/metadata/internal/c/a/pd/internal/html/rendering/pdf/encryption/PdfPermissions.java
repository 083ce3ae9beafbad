/*
 * Declares the permission bits a caller can grant an encrypted PDF as int flags meant to be OR-ed
 * together, and registers each one by name with EnumUtils. StandardSecurityHandler takes the
 * combined value from the encryption info, forces further fixed bits on and clears the two lowest
 * before writing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class PdfPermissions extends EnumUtils {
    /**
     * Each value is a single bit; the lowest is 4, so bits 0 and 1 are never set by these flags.
     */
    public static final int PrintDocument = 4;
    public static final int ModifyContent = 8;
    public static final int ExtractContent = 16;
    public static final int ModifyTextAnnotations = 32;
    public static final int FillForm = 256;
    public static final int ExtractContentWithDisabilities = 512;
    public static final int AssembleDocument = 1024;
    public static final int PrintingQuality = 2048;

    static {
        // Each constant is registered under its own name; a constant added above but not listed
        // here is not registered.
        register(new EnumUtils.EnumEntries(PdfPermissions.class, Integer.class) {{
            addValue("PrintDocument", PrintDocument);
            addValue("ModifyContent", ModifyContent);
            addValue("ExtractContent", ExtractContent);
            addValue("ModifyTextAnnotations", ModifyTextAnnotations);
            addValue("FillForm", FillForm);
            addValue("ExtractContentWithDisabilities", ExtractContentWithDisabilities);
            addValue("AssembleDocument", AssembleDocument);
            addValue("PrintingQuality", PrintingQuality);
        }});
    }

    private PdfPermissions() {
    }
}
