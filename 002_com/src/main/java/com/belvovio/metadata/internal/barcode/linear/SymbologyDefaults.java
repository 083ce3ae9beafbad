/*
 * Default scan parameters for a symbology; subclasses override single getters and fill the two
 * extra clusterers.
 */
package com.belvovio.metadata.internal.barcode.linear;

abstract class SymbologyDefaults extends ScanMathUtils {


    /**
     * Both stay null unless a subclass constructor builds them, as SymbologyWide does.
     */
    public BarPatternClusterer currentTable = null;
    public BarPatternClusterer patternTable4 = null;



    public float getThreshold()
    {
        return 0.7f;
    }

    /**
     * Returns a float fraction, unlike the integer window size in RssLimitedReader.
     */
    public float getWindowSize()
    {
        return 0.7f;
    }

    public boolean isStrictMode()
    {
        return true;
    }

    public int getStep()
    {
        return 6;
    }

    public int getRadius()
    {
        return 6;
    }

    public float getGapRatio()
    {
        return 0.85f;
    }

    public boolean isAlternate()
    {
        return false;
    }

    public int getMinLength()
    {
        return 4;
    }

    public int getPadding()
    {
        return 6;
    }

    public int getMaxLength()
    {
        return 8;
    }

    public int getOffset()
    {
        return 2;
    }

    public int getSpreadLimit()
    {
        return 2;
    }

    public int getMaxScale()
    {
        return 1;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public int getTolerance()
    {
        return 10;
    }
}
