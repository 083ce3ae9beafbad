/*
 * Groups fixed JPEG codec numbers with static defaults. The defaults are shared by every user of
 * the class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3;

/**
 * All sort of JPEG codec constants
 */
public class JpegCodecConstants {

    public static final int MID_VALUE = 128;
    public static final int DEFAULT_QUALITY = 10;
    public static final int BLOCK_SIZE_A = 4;
    public static final int BLOCK_SIZE_B = 4;
    public static final int MAX_SAMPLE = 255;
    public static final int SAMPLE_FACTOR_A = 4;
    public static final int SAMPLE_FACTOR_B = 8;


    /**
     * Unlike the final constants above, this field and the defaults below can be reassigned by any
     * code, which changes them for all later readers.
     */
    public static int defaultRestartInterval = 64;

    public static int defaultQuality = JpegCodecConstants.DEFAULT_QUALITY;

    public static int defaultSampleA = JpegCodecConstants.SAMPLE_FACTOR_A;

    public static int defaultSampleB = 4;


    public static int defaultBlockSize = 8;

}
