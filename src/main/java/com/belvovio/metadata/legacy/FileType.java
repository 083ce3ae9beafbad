/*
 * Defines the file-type codes as int constants and, when the class loads, passes the same names
 * and values to D.register. The constants are grouped by family, not by number: Pps, Ppsx and Ppsm
 * (28–30) sit with the presentation types and Xlt (27) with the spreadsheets, so numeric order and
 * declaration order differ.
 */
package com.belvovio.metadata.legacy;

/**
 * Represents a type of file.
 *
 */
@Deprecated
public final class FileType extends com.belvovio.metadata.internal.c.a.ms.e.D {
    public static final int Unknown = 0;
    public static final int Doc = 1;
    public static final int Docm = 2;
    public static final int Docx = 3;
    public static final int Dot = 4;
    public static final int Dotx = 5;
    public static final int Dotm = 6;
    public static final int Odt = 7;
    public static final int One = 8;
    public static final int Pdf = 9;
    public static final int Ppt = 10;
    public static final int Pptx = 11;
    public static final int Potm = 12;
    public static final int Potx = 13;
    public static final int Pptm = 14;
    /**
     * Each value here must match the long passed for the same name in the static block below, or
     * the registered value would differ from the constant.
     */
    public static final int Pps = 28;
    public static final int Ppsx = 29;
    public static final int Ppsm = 30;
    public static final int Xls = 15;
    public static final int Xlsb = 16;
    public static final int Xlsx = 17;
    public static final int Xlsm = 18;
    public static final int Xltx = 19;
    public static final int Xltm = 20;
    public static final int Ods = 21;
    public static final int Xlt = 27;
    public static final int Vdx = 22;
    public static final int Vsd = 23;
    public static final int Vsdx = 24;
    public static final int Vss = 25;
    public static final int Vsx = 26;

    static {
        // This runs once, on class initialization. It lists every constant in the same order as
        // the declarations above, with each value written as a long.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(FileType.class, Integer.class) {
            {
                addConstant("Unknown", 0L);
                addConstant("Doc", 1L);
                addConstant("Docm", 2L);
                addConstant("Docx", 3L);
                addConstant("Dot", 4L);
                addConstant("Dotx", 5L);
                addConstant("Dotm", 6L);
                addConstant("Odt", 7L);
                addConstant("One", 8L);
                addConstant("Pdf", 9L);
                addConstant("Ppt", 10L);
                addConstant("Pptx", 11L);
                addConstant("Potm", 12L);
                addConstant("Potx", 13L);
                addConstant("Pptm", 14L);
                addConstant("Pps", 28L);
                addConstant("Ppsx", 29L);
                addConstant("Ppsm", 30L);
                addConstant("Xls", 15L);
                addConstant("Xlsb", 16L);
                addConstant("Xlsx", 17L);
                addConstant("Xlsm", 18L);
                addConstant("Xltx", 19L);
                addConstant("Xltm", 20L);
                addConstant("Ods", 21L);
                addConstant("Xlt", 27L);
                addConstant("Vdx", 22L);
                addConstant("Vsd", 23L);
                addConstant("Vsdx", 24L);
                addConstant("Vss", 25L);
                addConstant("Vsx", 26L);
            }
        });
    }

    /**
     * The private constructor means only the static constants and the registration are used.
     */
    private FileType() {
    }
}
