/*
 * Gives each Canon CR2 personal-function entry a fixed int code and, when the class is
 * initialized, registers every code under its name through a descriptor for the Integer type. The
 * constants and the static block must list the same pairs, because a constant left out of the
 * block gets no registered name. The registered names are the same strings Cr2PersonalFuncsPackage
 * uses as property keys, such as "PF1DisableShootingModes". The constructor is private, so the
 * class is used only through its static members.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Canon CR2 personal functions index.
 */
public final class Cr2PersonalFuncsIndex extends D
{
    /**
     * Each code is the PF number plus one, so PF0 is 1 and PF31 is 32, which leaves code 0 for
     * Unknown1.
     */
    public static final int Unknown1 = 0;
    public static final int PF0CustomFuncRegistration = 1;
    public static final int PF1DisableShootingModes = 2;
    public static final int PF2DisableMeteringModes = 3;
    public static final int PF3ManualExposureMetering = 4;
    public static final int PF4ExposureTimeLimits = 5;
    public static final int PF5ApertureLimits = 6;
    public static final int PF6PresetShootingModes = 7;
    public static final int PF7BracketContinuousShoot = 8;
    public static final int PF8SetBracketShots = 9;
    public static final int PF9ChangeBracketSequence = 10;
    public static final int PF10RetainProgramShift = 11;
    /**
     * PF11 and PF12 have no constants, so the codes jump from 11 to 14 and nothing is named 12 or
     * 13.
     */
    public static final int PF13DrivePriority = 14;
    public static final int PF14DisableFocusSearch = 15;
    public static final int PF15DisableAFAssistBeam = 16;
    public static final int PF16AutoFocusPointShoot = 17;
    public static final int PF17DisableAFPointSel = 18;
    public static final int PF18EnableAutoAFPointSel = 19;
    public static final int PF19ContinuousShootSpeed = 20;
    public static final int PF20LimitContinousShots = 21;
    public static final int PF21EnableQuietOperation = 22;
    /**
     * PF22 has no constant either, so code 23 has no name and the list goes from 22 to 24.
     */
    public static final int PF23SetTimerLengths = 24;
    public static final int PF24LightLCDDuringBulb = 25;
    public static final int PF25DefaultClearSettings = 26;
    public static final int PF26ShortenReleaseLag = 27;
    public static final int PF27ReverseDialRotation = 28;
    public static final int PF28NoQuickDialExpComp = 29;
    public static final int PF29QuickDialSwitchOff = 30;
    public static final int PF30EnlargementMode = 31;
    public static final int PF31OriginalDecisionData = 32;

    /**
     * Registers the names and values of the Canon CR2 PersonalFuncs tags.
     */
    static
    {
        // The fields above are constant expressions, so reading one, such as PF13DrivePriority,
        // does not initialize the class and does not run this block. The names are registered only
        // once something else initializes the class. The anonymous Descriptor subclass makes its
        // addValue calls in its instance initializer, so the full list is added before register
        // receives the descriptor.
        register(new Descriptor(Cr2PersonalFuncsIndex.class, Integer.class)
        {
            {
                // Every constant declared above appears here exactly once, in the same order,
                // paired with its own name as a string.
                addValue("Unknown1", Unknown1);
                addValue("PF0CustomFuncRegistration", PF0CustomFuncRegistration);
                addValue("PF1DisableShootingModes", PF1DisableShootingModes);
                addValue("PF2DisableMeteringModes", PF2DisableMeteringModes);
                addValue("PF3ManualExposureMetering", PF3ManualExposureMetering);
                addValue("PF4ExposureTimeLimits", PF4ExposureTimeLimits);
                addValue("PF5ApertureLimits", PF5ApertureLimits);
                addValue("PF6PresetShootingModes", PF6PresetShootingModes);
                addValue("PF7BracketContinuousShoot", PF7BracketContinuousShoot);
                addValue("PF8SetBracketShots", PF8SetBracketShots);
                addValue("PF9ChangeBracketSequence", PF9ChangeBracketSequence);
                addValue("PF10RetainProgramShift", PF10RetainProgramShift);
                addValue("PF13DrivePriority", PF13DrivePriority);
                addValue("PF14DisableFocusSearch", PF14DisableFocusSearch);
                addValue("PF15DisableAFAssistBeam", PF15DisableAFAssistBeam);
                addValue("PF16AutoFocusPointShoot", PF16AutoFocusPointShoot);
                addValue("PF17DisableAFPointSel", PF17DisableAFPointSel);
                addValue("PF18EnableAutoAFPointSel", PF18EnableAutoAFPointSel);
                addValue("PF19ContinuousShootSpeed", PF19ContinuousShootSpeed);
                addValue("PF20LimitContinousShots", PF20LimitContinousShots);
                addValue("PF21EnableQuietOperation", PF21EnableQuietOperation);
                addValue("PF23SetTimerLengths", PF23SetTimerLengths);
                addValue("PF24LightLCDDuringBulb", PF24LightLCDDuringBulb);
                addValue("PF25DefaultClearSettings", PF25DefaultClearSettings);
                addValue("PF26ShortenReleaseLag", PF26ShortenReleaseLag);
                addValue("PF27ReverseDialRotation", PF27ReverseDialRotation);
                addValue("PF28NoQuickDialExpComp", PF28NoQuickDialExpComp);
                addValue("PF29QuickDialSwitchOff", PF29QuickDialSwitchOff);
                addValue("PF30EnlargementMode", PF30EnlargementMode);
                addValue("PF31OriginalDecisionData", PF31OriginalDecisionData);
            }
        });
    }

    /**
     * For internal use only.
     */
    private Cr2PersonalFuncsIndex()
    {
    }
}
