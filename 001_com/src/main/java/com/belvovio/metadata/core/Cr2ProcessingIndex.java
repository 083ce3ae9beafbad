/*
 * Gives each Canon CR2 Processing dictionary item a fixed int code from 0 to 13 and registers
 * every code under its name when the class is initialized. Unlike the personal-function index, the
 * codes run without gaps, from Unknown1 at 0 to WBShiftGM at 13. The constructor is private, so
 * the class is used only through its static members.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Represents an enumeration of Canon CR2 Processing's dictionary items.
 */
public final class Cr2ProcessingIndex extends D
{
    /**
     * Unknown.
     */
    public static final int Unknown1 = 0;
    /**
     * Tone curve.
     */
    public static final int ToneCurve = 1;
    /**
     * Sharpness.
     */
    public static final int Sharpness = 2;
    /**
     * SharpnessFrequency.
     */
    public static final int SharpnessFrequency = 3;
    /**
     * SensorRedLevel.
     */
    public static final int SensorRedLevel = 4;
    /**
     * SensorBlueLevel.
     */
    public static final int SensorBlueLevel = 5;
    /**
     * WhiteBalanceRed.
     */
    public static final int WhiteBalanceRed = 6;
    /**
     * WhiteBalanceBlue.
     */
    public static final int WhiteBalanceBlue = 7;
    /**
     * WhiteBalance.
     */
    public static final int WhiteBalance = 8;
    /**
     * ColorTemperature.
     */
    public static final int ColorTemperature = 9;
    /**
     * PictureStyle.
     */
    public static final int PictureStyle = 10;
    /**
     * DigitalGain.
     */
    public static final int DigitalGain = 11;
    /**
     * WB A-B shift.
     */
    public static final int WBShiftAB = 12;
    /**
     * WB G-M shift.
     */
    public static final int WBShiftGM = 13;

    // Registers the constant names and values.
    static
    {
        // As with the other index, reading one of these int constants, such as WBShiftAB, is a
        // constant expression and does not run this block. The Descriptor's instance initializer
        // adds the names before register is called.
        register(new Descriptor(Cr2ProcessingIndex.class, Integer.class)
        {
            {
                // The pairs follow the declaration order above, one addValue per constant, so a
                // new item needs both a constant and a line here.
                addValue("Unknown1", Unknown1);
                addValue("ToneCurve", ToneCurve);
                addValue("Sharpness", Sharpness);
                addValue("SharpnessFrequency", SharpnessFrequency);
                addValue("SensorRedLevel", SensorRedLevel);
                addValue("SensorBlueLevel", SensorBlueLevel);
                addValue("WhiteBalanceRed", WhiteBalanceRed);
                addValue("WhiteBalanceBlue", WhiteBalanceBlue);
                addValue("WhiteBalance", WhiteBalance);
                addValue("ColorTemperature", ColorTemperature);
                addValue("PictureStyle", PictureStyle);
                addValue("DigitalGain", DigitalGain);
                addValue("WBShiftAB", WBShiftAB);
                addValue("WBShiftGM", WBShiftGM);
            }
        });
    }

    /**
     * For internal use only.
     */
    private Cr2ProcessingIndex()
    {
    }
}
