/*
 * Load options for JPEG 2000 input that carry a decoding timeout. Each new instance copies the
 * class-wide default when it is constructed, so a later change to the default affects only
 * instances made afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class Jpeg2000LoadOptions extends LoadOptions {
    public Jpeg2000LoadOptions() {
        this.maximumDecodingTime = defaultMaximumDecodingTime;
    }

    /**
     * Image decoding timeout.
     */
    private int maximumDecodingTime;

    public int getMaximumDecodingTime() {
        return maximumDecodingTime;
    }

    /**
     * Changes only this instance; the static default keeps its value.
     */
    public void setMaximumDecodingTime(int value) {
        maximumDecodingTime = value;
    }

    /**
     * Default image decoding timeout.
     */
    private static int defaultMaximumDecodingTime = Integer.MAX_VALUE;

    public static int getDefaultMaximumDecodingTime() {
        return defaultMaximumDecodingTime;
    }

    public static void setDefaultMaximumDecodingTime(int value) {
        defaultMaximumDecodingTime = value;
    }
}
