package com.belvovio.metadata.legacy;

/**
 * The sizes of the spreadsheet engine's paper sizes, upright, in points.
 */
final class PaperSizes {
    private PaperSizes() {
    }

    /** The size of the paper (1 Letter, 5 Legal, 8 A3, 9 A4, 11 A5); Letter for any other. */
    static PageSize getDimensions(int paperSize) {
        switch (paperSize) {
            case 5:
                return new PageSize(612, 1008);
            case 8:
                return new PageSize(842, 1191);
            case 9:
                return new PageSize(595, 842);
            case 11:
                return new PageSize(420, 595);
            default:
                return new PageSize(612, 792);
        }
    }
}
