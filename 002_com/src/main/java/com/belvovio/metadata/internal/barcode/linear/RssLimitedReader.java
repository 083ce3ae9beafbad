/*
 * Singleton reader that builds three pattern clusterers from one ten-entry width table.
 * scanSettings holds each entry prefixed by a four-run lead pattern, and rightMarker holds the
 * plain table. leftMarker holds each entry followed by a three-run locator, plus what
 * concatenateSegments returns for lead, locator and table with 30000. Its getters override
 * RssReader scan parameters.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;

class RssLimitedReader extends RssReader {

    /**
     * The constructor is protected, so this instance, built once at class load, is the usual way
     * to obtain the reader.
     */
    public static final RssLimitedReader INSTANCE = new RssLimitedReader();

    protected RssLimitedReader()
    {
        this.barcodeType = com.belvovio.metadata.internal.lib.imaging.barcode.barcoderecognition.BarcodeDefaults.RSS_LIMITED;
        PointList<PatternCode> table = buildPatternTable();
        final PatternCode leadChar =
                new PatternCode(new int[] { 1, 1, 1, 1 }, 10000);
        final PatternCode locator =
                new PatternCode(new int[] { 3, 1, 1 }, 20000);
        PointList<PatternCode> locatorTable1 =
                prependToAll(leadChar, table);
        PointList<PatternCode> lastTable = appendToAll(locator, table);
        lastTable.addRange(concatenateSegments(leadChar, locator, table,
                30000));
        scanSettings = new BarPatternClusterer();
        scanSettings.addPatterns(locatorTable1);
        // All three clusterers are grouped by length, whereas SymbologyWide groups by shape.
        scanSettings.buildLengthClusters(this.barcodeType);
        rightMarker = new BarPatternClusterer();
        rightMarker.addPatterns(table);
        rightMarker.buildLengthClusters(this.barcodeType);
        leftMarker = new BarPatternClusterer();
        leftMarker.addPatterns(lastTable);
        leftMarker.buildLengthClusters(this.barcodeType);
    }

    @Override
    public float getThreshold()
    {
        return 0.65f;
    }

    @Override
    public int getWindowSize()
    {
        // Equals the ten runs in each table entry.
        return 10;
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
    public int getOffset()
    {
        return 7;
    }



    /**
     * Every entry has ten runs. The odd positions are always 1 and exactly two even positions hold
     * 3, so each spans 14 units, and the codes run 0 to 9 in table order.
     */
    protected PointList<PatternCode> buildPatternTable()
    {
        PointList<PatternCode> table = new PointList<PatternCode>();
        table
                .addItem(new PatternCode(new int[] { 1, 1, 1, 1, 3, 1, 3, 1, 1, 1 }, 0));       // 00
        table
                .addItem(new PatternCode(new int[] { 3, 1, 1, 1, 1, 1, 1, 1, 3, 1 }, 1));       // 01
        table
                .addItem(new PatternCode(new int[] { 1, 1, 3, 1, 1, 1, 1, 1, 3, 1 }, 2));       // 02
        table
                .addItem(new PatternCode(new int[] { 3, 1, 3, 1, 1, 1, 1, 1, 1, 1 }, 3));       // 03
        table
                .addItem(new PatternCode(new int[] { 1, 1, 1, 1, 3, 1, 1, 1, 3, 1 }, 4));       // 04
        table
                .addItem(new PatternCode(new int[] { 3, 1, 1, 1, 3, 1, 1, 1, 1, 1 }, 5));       // 05
        table
                .addItem(new PatternCode(new int[] { 1, 1, 3, 1, 3, 1, 1, 1, 1, 1 }, 6));       // 06
        table
                .addItem(new PatternCode(new int[] { 1, 1, 1, 1, 1, 1, 3, 1, 3, 1 }, 7));       // 07
        table
                .addItem(new PatternCode(new int[] { 3, 1, 1, 1, 1, 1, 3, 1, 1, 1 }, 8));       // 08
        table
                .addItem(new PatternCode(new int[] { 1, 1, 3, 1, 1, 1, 3, 1, 1, 1 }, 9));       // 09

        return table;
    }

}
