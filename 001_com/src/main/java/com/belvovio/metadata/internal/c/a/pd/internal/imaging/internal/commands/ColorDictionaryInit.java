/*
 * Builds a dictionary describing three colour channels with 256 levels each, and pushes it onto
 * the operand stack as the result of initColorDictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;

/**
 * Color Dictionary Initializer
 */
public class ColorDictionaryInit extends ImageOperatorBase
{
    public static final int COLOR_COUNT = 3;

    public static final int CHANNEL_VALUES = 256;

    /**
     * There are 256 values per channel across three channels, so 256 × 256 × 256 = 2^24 =
     * 16,777,216 distinct colours.
     */
    public static final int COLOR_VALUES = (1 << 24);

    /**
     * Initializes the color-related dictionary entries
     */
    public final void initColorDictionary() {
        PsDictionary colorDict = new PsDictionary();

        colorDict.put("Colors", COLOR_COUNT);
        colorDict.put("GrayValues", CHANNEL_VALUES);
        colorDict.put("RedValues", CHANNEL_VALUES);
        colorDict.put("GreenValues", CHANNEL_VALUES);
        colorDict.put("BlueValues", CHANNEL_VALUES);
        colorDict.put("ColorValues", COLOR_VALUES);

        getOperandStack().push(colorDict);
    }
}
