/*
 * Defines the PDF output formats as int constants and registers the same names and values through
 * a SimpleEnum registrar whose value type is Integer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pdfexport;

public final class PdfFormat extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    public static final int PDF_A_1A = 0;
    public static final int PDF_A_1B = 1;
    public static final int PDF_A_2A = 2;
    public static final int PDF_A_2B = 3;
    public static final int PDF_A_3B = 4;
    public static final int v_1_3 = 5;
    public static final int v_1_4 = 6;
    public static final int v_1_5 = 7;
    public static final int v_1_6 = 8;
    public static final int v_1_7 = 9;
    public static final int PDF_X_1A = 10;
    public static final int PDF_X_3 = 11;

    /**
     * The private constructor keeps the class from being instantiated, so callers use only the
     * constants.
     */
    private PdfFormat() {
    }

    static {
        register(new Registrar());
    }

    private static final class Registrar extends SimpleEnum {
        Registrar() {
            super(PdfFormat.class, Integer.class);
            // Each name and number here must match its field above, so a new format needs both a
            // constant and an addConstant call.
            addConstant("PDF_A_1A", 0L);
            addConstant("PDF_A_1B", 1L);
            addConstant("PDF_A_2A", 2L);
            addConstant("PDF_A_2B", 3L);
            addConstant("PDF_A_3B", 4L);
            addConstant("v_1_3", 5L);
            addConstant("v_1_4", 6L);
            addConstant("v_1_5", 7L);
            addConstant("v_1_6", 8L);
            addConstant("v_1_7", 9L);
            addConstant("PDF_X_1A", 10L);
            addConstant("PDF_X_3", 11L);
        }
    }
}
