package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.ss.usermodel.PrintSetup;

/**
 * Stand-in for the spreadsheet engine's page setup, which stands nowhere in the
 * tree: the paper size (the file's paper code: 1 Letter, 5 Legal, 8 A3, 9 A4, 11 A5 ...) and the
 * orientation (0 landscape, 1 portrait) of a sheet, read through Apache POI.
 */
public class PageSetup {
    private final PrintSetup printSetup;

    PageSetup(PrintSetup printSetup) {
        this.printSetup = printSetup;
    }

    public int getPaperSize() {
        return printSetup.getPaperSize();
    }

    public int getOrientation() {
        return printSetup.getLandscape() ? 0 : 1;
    }

    /** The width and height of the paper in points, as it is turned: Letter for a size not listed. */
    double[] getDimensions() {
        double[] size;
        switch (getPaperSize()) {
            case 5:
                size = new double[]{612, 1008};
                break;
            case 8:
                size = new double[]{842, 1191};
                break;
            case 9:
                size = new double[]{595, 842};
                break;
            case 11:
                size = new double[]{420, 595};
                break;
            default:
                size = new double[]{612, 792};
                break;
        }
        return getOrientation() == 0 ? new double[]{size[1], size[0]} : size;
    }
}
