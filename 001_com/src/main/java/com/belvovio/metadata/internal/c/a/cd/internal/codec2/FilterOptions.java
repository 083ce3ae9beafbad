package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.ImageFilterType;

/**
 * The filtering settings.
 */
public class FilterOptions {
    /**
     * The window size
     */
    private int windowSize = (int) Math.pow(2, 8);

    /**
     * The compression level
     */
    private int compressionLevel = 9;

    /**
     * The filter type
     */
    private ImageFilterType filterType = ImageFilterType.SmallRectangular;

    /**
     * The pass count
     */
    private int passCount = 1;

    /**
     * The strategy
     */
    private int strategy = 0;

    /**
     * Gets the size of the window.
     *
     */
    public int getWindowSize() {
        return windowSize;
    }

    /**
     * Sets the size of the window.
     *
     */
    public void setWindowSize(int value) {
        windowSize = value;
    }

    /**
     * Gets the compression level.
     *
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Sets the compression level.
     *
     */
    public void setCompressionLevel(int value) {
        compressionLevel = value;
    }

    /**
     * Gets the type of the filter.
     *
     */
    public ImageFilterType getFilterType() {
        return filterType;
    }

    /**
     * Sets the type of the filter.
     *
     */
    public void setFilterType(ImageFilterType value) {
        filterType = value;
    }

    /**
     * Gets the pass count.
     *
     */
    public int getPassCount() {
        return passCount;
    }

    /**
     * Sets the pass count.
     *
     */
    public void setPassCount(int value) {
        passCount = value;
    }

    /**
     * Gets the strategy.
     *
     */
    public int getStrategy() {
        return strategy;
    }

    /**
     * Sets the strategy.
     *
     */
    public void setStrategy(int value) {
        strategy = value;
    }
}
