package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents the Canon CR2 PersonalFuncs chunk.
 */
public final class Cr2PersonalFuncsPackage extends RawDictionaryBasePackage
{
    /**
     * PF0 Custom function registration.
     *
     * @return Gets the pf0 custom function registration.
     */
    public final int getPF0CustomFuncRegistration()
    {
        // Reads the chunk entry keyed by the same name as the Cr2PersonalFuncsIndex constant. The
        // value is read as a 64-bit integer and narrowed to int through Conversions.
        return c.toInt32(getProperty("PF0CustomFuncRegistration").toInt64(0L), 11);
    }

    /**
     * This is package-private, so only code in the core package can write the value. Public
     * callers get read-only access.
     */
    final void setPF0CustomFuncRegistration(final int value)
    {
        // The key must stay identical to the getter's key, or values written here will not be read
        // back.
        this.setProperty("PF0CustomFuncRegistration", c.fromInt32(value, 8));
    }

    /**
     * PF1 Disable shooting modes.
     *
     * @return Gets the pf1 disable shooting modes.
     */
    public final int getPF1DisableShootingModes()
    {
        return c.toInt32(getProperty("PF1DisableShootingModes").toInt64(0L), 11);
    }

    final void setPF1DisableShootingModes(final int value)
    {
        this.setProperty("PF1DisableShootingModes", c.fromInt32(value, 8));
    }

    /**
     * PF2 Disable metering modes.
     *
     * @return Gets the pf2 disable metering modes.
     */
    public final int getPF2DisableMeteringModes()
    {
        return c.toInt32(getProperty("PF2DisableMeteringModes").toInt64(0L), 11);
    }

    final void setPF2DisableMeteringModes(final int value)
    {
        this.setProperty("PF2DisableMeteringModes", c.fromInt32(value, 8));
    }

    /**
     * PF3 Manual exposure metering.
     *
     * @return Gets the pf3 manual exposure metering.
     */
    public final int getPF3ManualExposureMetering()
    {
        return c.toInt32(getProperty("PF3ManualExposureMetering").toInt64(0L), 11);
    }

    final void setPF3ManualExposureMetering(final int value)
    {
        this.setProperty("PF3ManualExposureMetering", c.fromInt32(value, 8));
    }

    /**
     * PF4 ExposureTime limits.
     *
     * @return Gets the pf4 exposure time limits.
     */
    public final int getPF4ExposureTimeLimits()
    {
        // Holds a single int for the PF4 entry. The separate minimum and maximum live in
        // Cr2PersonalFuncValuesPackage under different keys.
        return c.toInt32(getProperty("PF4ExposureTimeLimits").toInt64(0L), 11);
    }

    final void setPF4ExposureTimeLimits(final int value)
    {
        this.setProperty("PF4ExposureTimeLimits", c.fromInt32(value, 8));
    }

    /**
     * PF5 Aperture limits.
     *
     * @return Gets the pf5 aperture limits.
     */
    public final int getPF5ApertureLimits()
    {
        // Holds a single int for the PF5 entry. The aperture minimum and maximum live in
        // Cr2PersonalFuncValuesPackage.
        return c.toInt32(getProperty("PF5ApertureLimits").toInt64(0L), 11);
    }

    final void setPF5ApertureLimits(final int value)
    {
        this.setProperty("PF5ApertureLimits", c.fromInt32(value, 8));
    }

    /**
     * PF6 Preset shooting modes.
     *
     * @return Gets the pf6 preset shooting modes.
     */
    public final int getPF6PresetShootingModes()
    {
        return c.toInt32(getProperty("PF6PresetShootingModes").toInt64(0L), 11);
    }

    final void setPF6PresetShootingModes(final int value)
    {
        this.setProperty("PF6PresetShootingModes", c.fromInt32(value, 8));
    }

    /**
     * PF7 Bracket continuous shoot.
     *
     * @return Gets the pf7 bracket continuous shoot.
     */
    public final int getPF7BracketContinuousShoot()
    {
        return c.toInt32(getProperty("PF7BracketContinuousShoot").toInt64(0L), 11);
    }

    final void setPF7BracketContinuousShoot(final int value)
    {
        this.setProperty("PF7BracketContinuousShoot", c.fromInt32(value, 8));
    }

    /**
     * PF8 Set bracket shots.
     *
     * @return Gets the pf8 set bracket shots.
     */
    public final int getPF8SetBracketShots()
    {
        return c.toInt32(getProperty("PF8SetBracketShots").toInt64(0L), 11);
    }

    final void setPF8SetBracketShots(final int value)
    {
        this.setProperty("PF8SetBracketShots", c.fromInt32(value, 8));
    }

    /**
     * PF9 Change bracket sequence.
     *
     * @return Gets the pf9 change bracket sequence.
     */
    public final int getPF9ChangeBracketSequence()
    {
        return c.toInt32(getProperty("PF9ChangeBracketSequence").toInt64(0L), 11);
    }

    final void setPF9ChangeBracketSequence(final int value)
    {
        this.setProperty("PF9ChangeBracketSequence", c.fromInt32(value, 8));
    }

    /**
     * PF10 Retain program shift.
     *
     * @return Gets the pf10 retain program shift.
     */
    public final int getPF10RetainProgramShift()
    {
        return c.toInt32(getProperty("PF10RetainProgramShift").toInt64(0L), 11);
    }

    final void setPF10RetainProgramShift(final int value)
    {
        this.setProperty("PF10RetainProgramShift", c.fromInt32(value, 8));
    }

    /**
     * PF13 Drive priority.
     *
     * @return Gets the pf13 drive priority.
     */
    public final int getPF13DrivePriority()
    {
        // No accessors exist for PF11 or PF12, which matches the gap in Cr2PersonalFuncsIndex.
        return c.toInt32(getProperty("PF13DrivePriority").toInt64(0L), 11);
    }

    final void setPF13DrivePriority(final int value)
    {
        this.setProperty("PF13DrivePriority", c.fromInt32(value, 8));
    }

    /**
     * PF14 Disable focus search.
     *
     * @return Gets the pf14 disable focus search.
     */
    public final int getPF14DisableFocusSearch()
    {
        return c.toInt32(getProperty("PF14DisableFocusSearch").toInt64(0L), 11);
    }

    final void setPF14DisableFocusSearch(final int value)
    {
        this.setProperty("PF14DisableFocusSearch", c.fromInt32(value, 8));
    }

    /**
     * PF15 Disable AF assist beam.
     *
     * @return Gets the pf15 disable af assist beam.
     */
    public final int getPF15DisableAFAssistBeam()
    {
        return c.toInt32(getProperty("PF15DisableAFAssistBeam").toInt64(0L), 11);
    }

    final void setPF15DisableAFAssistBeam(final int value)
    {
        this.setProperty("PF15DisableAFAssistBeam", c.fromInt32(value, 8));
    }

    /**
     * PF16 Auto-focus point - shoot.
     *
     * @return Gets the pf16 auto focus point shoot.
     */
    public final int getPF16AutoFocusPointShoot()
    {
        return c.toInt32(getProperty("PF16AutoFocusPointShoot").toInt64(0L), 11);
    }

    final void setPF16AutoFocusPointShoot(final int value)
    {
        this.setProperty("PF16AutoFocusPointShoot", c.fromInt32(value, 8));
    }

    /**
     * PF17 Disable AF point sel.
     *
     * @return Gets the pf17 disable af point sel.
     */
    public final int getPF17DisableAFPointSel()
    {
        return c.toInt32(getProperty("PF17DisableAFPointSel").toInt64(0L), 11);
    }

    final void setPF17DisableAFPointSel(final int value)
    {
        this.setProperty("PF17DisableAFPointSel", c.fromInt32(value, 8));
    }

    /**
     * PF18 Enable auto AF point sel.
     *
     * @return Gets the pf18 enable auto af point sel.
     */
    public final int getPF18EnableAutoAFPointSel()
    {
        return c.toInt32(getProperty("PF18EnableAutoAFPointSel").toInt64(0L), 11);
    }

    final void setPF18EnableAutoAFPointSel(final int value)
    {
        this.setProperty("PF18EnableAutoAFPointSel", c.fromInt32(value, 8));
    }

    /**
     * PF19 Continuous shoot speed.
     *
     * @return Gets the pf19 continuous shoot speed.
     */
    public final int getPF19ContinuousShootSpeed()
    {
        return c.toInt32(getProperty("PF19ContinuousShootSpeed").toInt64(0L), 11);
    }

    final void setPF19ContinuousShootSpeed(final int value)
    {
        this.setProperty("PF19ContinuousShootSpeed", c.fromInt32(value, 8));
    }

    /**
     * PF20 Limit continous shots.
     *
     * @return Gets the pf20 limit continous shots.
     */
    public final int getPF20LimitContinousShots()
    {
        return c.toInt32(getProperty("PF20LimitContinousShots").toInt64(0L), 11);
    }

    final void setPF20LimitContinousShots(final int value)
    {
        this.setProperty("PF20LimitContinousShots", c.fromInt32(value, 8));
    }

    /**
     * PF21 Enable quiet operation.
     *
     * @return Gets the pf21 enable quiet operation.
     */
    public final int getPF21EnableQuietOperation()
    {
        return c.toInt32(getProperty("PF21EnableQuietOperation").toInt64(0L), 11);
    }

    final void setPF21EnableQuietOperation(final int value)
    {
        this.setProperty("PF21EnableQuietOperation", c.fromInt32(value, 8));
    }

    /**
     * PF23 Set timer lengths.
     *
     * @return Gets the pf23 set timer lengths.
     */
    public final int getPF23SetTimerLengths()
    {
        // No accessor exists for PF22, which matches the missing index value 23.
        return c.toInt32(getProperty("PF23SetTimerLengths").toInt64(0L), 11);
    }

    final void setPF23SetTimerLengths(final int value)
    {
        this.setProperty("PF23SetTimerLengths", c.fromInt32(value, 8));
    }

    /**
     * PF24 Light LCD during bulb.
     *
     * @return Gets the pf24 light lcd during bulb.
     */
    public final int getPF24LightLCDDuringBulb()
    {
        return c.toInt32(getProperty("PF24LightLCDDuringBulb").toInt64(0L), 11);
    }

    final void setPF24LightLCDDuringBulb(final int value)
    {
        this.setProperty("PF24LightLCDDuringBulb", c.fromInt32(value, 8));
    }

    /**
     * PF25 Default clear settings.
     *
     * @return Gets the pf25 default clear settings.
     */
    public final int getPF25DefaultClearSettings()
    {
        return c.toInt32(getProperty("PF25DefaultClearSettings").toInt64(0L), 11);
    }

    final void setPF25DefaultClearSettings(final int value)
    {
        this.setProperty("PF25DefaultClearSettings", c.fromInt32(value, 8));
    }

    /**
     * PF26 Shorten release lag.
     *
     * @return Gets the pf26 shorten release lag.
     */
    public final int getPF26ShortenReleaseLag()
    {
        return c.toInt32(getProperty("PF26ShortenReleaseLag").toInt64(0L), 11);
    }

    final void setPF26ShortenReleaseLag(final int value)
    {
        this.setProperty("PF26ShortenReleaseLag", c.fromInt32(value, 8));
    }

    /**
     * PF27 Reverse dial rotation.
     *
     * @return Gets the pf27 reverse dial rotation.
     */
    public final int getPF27ReverseDialRotation()
    {
        return c.toInt32(getProperty("PF27ReverseDialRotation").toInt64(0L), 11);
    }

    final void setPF27ReverseDialRotation(final int value)
    {
        this.setProperty("PF27ReverseDialRotation", c.fromInt32(value, 8));
    }

    /**
     * PF28 No quick dial exp comp.
     *
     * @return Gets the pf28 no quick dial exp comp.
     */
    public final int getPF28NoQuickDialExpComp()
    {
        return c.toInt32(getProperty("PF28NoQuickDialExpComp").toInt64(0L), 11);
    }

    final void setPF28NoQuickDialExpComp(final int value)
    {
        this.setProperty("PF28NoQuickDialExpComp", c.fromInt32(value, 8));
    }

    /**
     * PF29 Quick dial switch off.
     *
     * @return Gets the pf29 quick dial switch off.
     */
    public final int getPF29QuickDialSwitchOff()
    {
        return c.toInt32(getProperty("PF29QuickDialSwitchOff").toInt64(0L), 11);
    }

    final void setPF29QuickDialSwitchOff(final int value)
    {
        this.setProperty("PF29QuickDialSwitchOff", c.fromInt32(value, 8));
    }

    /**
     * PF30 Enlargement mode.
     *
     * @return Gets the pf30 enlargement mode.
     */
    public final int getPF30EnlargementMode()
    {
        return c.toInt32(getProperty("PF30EnlargementMode").toInt64(0L), 11);
    }

    final void setPF30EnlargementMode(final int value)
    {
        this.setProperty("PF30EnlargementMode", c.fromInt32(value, 8));
    }

    /**
     * PF31 Original decision data.
     *
     * @return Gets the pf31 original decision data.
     */
    public final int getPF31OriginalDecisionData()
    {
        return c.toInt32(getProperty("PF31OriginalDecisionData").toInt64(0L), 11);
    }

    final void setPF31OriginalDecisionData(final int value)
    {
        this.setProperty("PF31OriginalDecisionData", c.fromInt32(value, 8));
    }
}
