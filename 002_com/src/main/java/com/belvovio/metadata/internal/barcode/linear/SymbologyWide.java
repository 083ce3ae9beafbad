/*
 * Singleton built from a twenty-entry table of four-run patterns, each summing to 7 units, with
 * codes 0 to 19. scanSettings holds every entry followed by a six-run guard, currentTable the
 * plain entries, and patternTable4 every entry preceded by a three-run guard, all grouped by
 * shape. Its overrides turn off strict mode, widen the window to 0.75, lower the minimum length to
 * 0 and cap the maximum at 6.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;

class SymbologyWide extends SymbologyDefaults {

    /**
     * The constructor is protected; this instance is built once at class load and shared.
     */
    public static final SymbologyWide INSTANCE = new SymbologyWide();

    protected SymbologyWide()
    {
        this.barcodeType = com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeDefaults.SYMBOLOGY_WIDE;
        PointList<PatternCode> table = new PointList<PatternCode>();
        table.addItem(new PatternCode(new int[] { 3, 2, 1, 1 }, 0));
        table.addItem(new PatternCode(new int[] { 2, 2, 2, 1 }, 1));
        table.addItem(new PatternCode(new int[] { 2, 1, 2, 2 }, 2));
        table.addItem(new PatternCode(new int[] { 1, 4, 1, 1 }, 3));
        table.addItem(new PatternCode(new int[] { 1, 1, 3, 2 }, 4));
        table.addItem(new PatternCode(new int[] { 1, 2, 3, 1 }, 5));
        table.addItem(new PatternCode(new int[] { 1, 1, 1, 4 }, 6));
        table.addItem(new PatternCode(new int[] { 1, 3, 1, 2 }, 7));
        table.addItem(new PatternCode(new int[] { 1, 2, 1, 3 }, 8));
        table.addItem(new PatternCode(new int[] { 3, 1, 1, 2 }, 9));
        table.addItem(new PatternCode(new int[] { 1, 1, 2, 3 }, 10));
        table.addItem(new PatternCode(new int[] { 1, 2, 2, 2 }, 11));
        table.addItem(new PatternCode(new int[] { 2, 2, 1, 2 }, 12));
        table.addItem(new PatternCode(new int[] { 1, 1, 4, 1 }, 13));
        table.addItem(new PatternCode(new int[] { 2, 3, 1, 1 }, 14));
        table.addItem(new PatternCode(new int[] { 1, 3, 2, 1 }, 15));
        table.addItem(new PatternCode(new int[] { 4, 1, 1, 1 }, 16));
        table.addItem(new PatternCode(new int[] { 2, 1, 3, 1 }, 17));
        table.addItem(new PatternCode(new int[] { 3, 1, 2, 1 }, 18));
        table.addItem(new PatternCode(new int[] { 2, 1, 1, 3 }, 19));

        // Guard codes 100 and 200 lie outside the 0 to 19 table codes.
        final PatternCode guardD =
                new PatternCode(new int[] { 1, 1, 1, 1, 1, 1 }, 100);
        final PatternCode guardQ = new PatternCode(new int[] { 1, 1, 1 }, 200);

        // Each entry gets the guard appended; lst is then reused for the prepended list.
        PointList<PatternCode> lst = appendToAll(guardD, table);
        scanSettings = new BarPatternClusterer();
        scanSettings.addPatterns(lst);
        scanSettings.buildShapeClusters(this.barcodeType);

        currentTable = new BarPatternClusterer();
        currentTable.addPatterns(table);
        currentTable.buildShapeClusters(this.barcodeType);

        lst = prependToAll(guardQ, table);
        patternTable4 = new BarPatternClusterer();
        patternTable4.addPatterns(lst);
        patternTable4.buildShapeClusters(this.barcodeType);
    }

    /**
     * Threshold, step, radius, padding, offset, spread limit and scale repeat the
     * SymbologyDefaults values, so changing only the base would not change this class.
     */
    @Override
    public float getThreshold()
    {
        return 0.7f;
    }

    @Override
    public float getWindowSize()
    {
        return 0.75f;
    }

    @Override
    public boolean isStrictMode()
    {
        return false;
    }

    @Override
    public int getStep()
    {
        return 6;
    }

    @Override
    public int getRadius()
    {
        return 6;
    }

    @Override
    public int getMinLength()
    {
        return 0;
    }

    @Override
    public int getPadding()
    {
        return 6;
    }

    @Override
    public int getMaxLength()
    {
        return 6;
    }

    @Override
    public int getOffset()
    {
        return 2;
    }

    @Override
    public int getSpreadLimit()
    {
        return 2;
    }

    @Override
    public int getMaxScale()
    {
        return 1;
    }


}
