/*
 * Defines byte codes for the PDF inspection categories and registers each one, under its name, in
 * a static block.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 Contains supported options for {@link PdfFormat} removing.
*/
@Deprecated
public final class PdfInspectorOptionsEnum extends D {
    /**
     * The constructor is private because the class holds constants only and is never instantiated.
     */
    private PdfInspectorOptionsEnum() {

    }

    /**
     * Values run from 0 to 5 in sequence; PdfFormat passes All to inspect everything and
     * DigitalSignatures when it only checks for signatures.
     */
    public static final byte All = 0;
    public static final byte Annotations = 1;
    public static final byte Attachments = 2;
    public static final byte Bookmarks = 3;
    public static final byte FormFields = 4;
    public static final byte DigitalSignatures = 5;

    static {
        register(new e(PdfInspectorOptionsEnum.class, Byte.class) {
            {
                // Each constant is widened to long for registration, under a name that matches its
                // field.
                addConstant("All", (long) PdfInspectorOptionsEnum.All);
                addConstant("Annotations", (long) PdfInspectorOptionsEnum.Annotations);
                addConstant("Attachments", (long) PdfInspectorOptionsEnum.Attachments);
                addConstant("Bookmarks", (long) PdfInspectorOptionsEnum.Bookmarks);
                addConstant("FormFields", (long) PdfInspectorOptionsEnum.FormFields);
                addConstant("DigitalSignatures", (long) PdfInspectorOptionsEnum.DigitalSignatures);
            }
        });
    }
}
