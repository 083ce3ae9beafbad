package com.belvovio.metadata.core;

import static com.belvovio.metadata.internal.c.a.ms.lang.c.T;
import static com.belvovio.metadata.internal.c.a.ms.lang.c.W;

/// <summary>
/// Canon-specific custom functions (1D) metadata package.
/// </summary>
public final class Cr2Functions1DPackage extends RawDictionaryBasePackage {
    /**
     * Each call builds a fresh Cr2Functions1DDescriptors and returns its descriptors. The
     * accessors below find their values by string key, so a getter and its setter must spell the
     * key the same way to address the same entry.
     */
    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors() {
        return new Cr2Functions1DDescriptors().getDescriptors();
    }

    /// <summary>
    /// Gets the focusing screen.
    /// </summary>
    public final int getFocusingScreen() {
        // When no FocusingScreen entry is stored, this reads 0L. The stored or default value is
        // then passed to T with 11. Every getter in this class uses that same argument.
        return T(findValue("FocusingScreen").getOrDefault(0L), 11);
    }

    /**
     * Package-private, so only code in this package can write the value. The int goes through W
     * with 8 before it is stored. Every setter here passes 8 and every getter passes 11, and a new
     * property should keep that pairing.
     */
    final void setFocusingScreen(int value) {
        setValue("FocusingScreen",  W(value, 8));
    }

    /// <summary>
    /// Gets the finder display during exposure.
    /// </summary>
    public final int getFinderDisplayDuringExposure() {
        return T(findValue("FinderDisplayDuringExposure").getOrDefault(0L), 11);
    }

    final void setFinderDisplayDuringExposure(int value) {
        setValue("FinderDisplayDuringExposure",  W(value, 8));
    }

    /// <summary>
    /// Gets the shutter release without CF card setting.
    /// </summary>
    public final int getShutterReleaseNoCFCard() {
        // The key keeps the NoCFCard spelling used in the method names. The getter and setter must
        // use the same string so they address the same entry.
        return T(findValue("ShutterReleaseNoCFCard").getOrDefault(0L), 11);
    }

    final void setShutterReleaseNoCFCard(int value) {
        setValue("ShutterReleaseNoCFCard",  W(value, 8));
    }

    /// <summary>
    /// Gets the ISO speed expansion.
    /// </summary>
    public final int getISOSpeedExpansion() {
        return T(findValue("ISOSpeedExpansion").getOrDefault(0L), 11);
    }

    final void setISOSpeedExpansion(int value) {
        setValue("ISOSpeedExpansion",  W(value, 8));
    }

    /// <summary>
    /// Gets the shutter AEL button.
    /// </summary>
    public final int getShutterAELButton() {
        return T(findValue("ShutterAELButton").getOrDefault(0L), 11);
    }

    final void setShutterAELButton(int value) {
        setValue("ShutterAELButton",  W(value, 8));
    }

    /// <summary>
    /// Gets the manual Tv.
    /// </summary>
    public final int getManualTv() {
        return T(findValue("ManualTv").getOrDefault(0L), 11);
    }

    final void setManualTv(int value) {
        setValue("ManualTv",  W(value, 8));
    }

    /// <summary>
    /// Gets the exposure level increments.
    /// </summary>
    public final int getExposureLevelIncrements() {
        return T(findValue("ExposureLevelIncrements").getOrDefault(0L), 11);
    }

    final void setExposureLevelIncrements(int value) {
        setValue("ExposureLevelIncrements",  W(value, 8));
    }

    /// <summary>
    /// Gets the USM lens electronic MF.
    /// </summary>
    public final int getUSMLensElectronicMF() {
        return T(findValue("USMLensElectronicMF").getOrDefault(0L), 11);
    }

    final void setUSMLensElectronicMF(int value) {
        setValue("USMLensElectronicMF",  W(value, 8));
    }

    /// <summary>
    /// Gets the LCD panels.
    /// </summary>
    public final int getLCDPanels() {
        return T(findValue("LCDPanels").getOrDefault(0L), 11);
    }

    final void setLCDPanels(int value) {
        setValue("LCDPanels",  W(value, 8));
    }

    /// <summary>
    /// Gets the AEB sequence automatic cancel.
    /// </summary>
    public final int getAEBSequenceAutoCancel() {
        return T(findValue("AEBSequenceAutoCancel").getOrDefault(0L), 11);
    }

    final void setAEBSequenceAutoCancel(int value) {
        setValue("AEBSequenceAutoCancel",  W(value, 8));
    }

    /// <summary>
    /// Gets the AF point illumination.
    /// </summary>
    public final int getAFPointIllumination() {
        return T(findValue("AFPointIllumination").getOrDefault(0L), 11);
    }

    final void setAFPointIllumination(int value) {
        setValue("AFPointIllumination",  W(value, 8));
    }

    /// <summary>
    /// Gets the AF point selection.
    /// </summary>
    public final int getAFPointSelection() {
        return T(findValue("AFPointSelection").getOrDefault(0L), 11);
    }

    final void setAFPointSelection(int value) {
        setValue("AFPointSelection",  W(value, 8));
    }

    /// <summary>
    /// Gets the mirror lockup function.
    /// </summary>
    public final int getMirrorLockup() {
        return T(findValue("MirrorLockup").getOrDefault(0L), 11);
    }

    final void setMirrorLockup(int value) {
        setValue("MirrorLockup",  W(value, 8));
    }

    /// <summary>
    /// Gets the AF point spot metering.
    /// </summary>
    public final int getAFPointSpotMetering() {
        return T(findValue("AFPointSpotMetering").getOrDefault(0L), 11);
    }

    final void setAFPointSpotMetering(int value) {
        setValue("AFPointSpotMetering",  W(value, 8));
    }

    /// <summary>
    /// Gets the automatic reduction of fill flash.
    /// </summary>
    public final int getFillFlashAutoReduction() {
        return T(findValue("FillFlashAutoReduction").getOrDefault(0L), 11);
    }

    final void setFillFlashAutoReduction(int value) {
        setValue("FillFlashAutoReduction",  W(value, 8));
    }

    /// <summary>
    /// Gets the shutter curtain sync.
    /// </summary>
    public final int getShutterCurtainSync() {
        // Cr2Functions2Index also has a ShutterCurtainSync constant. Here the name is only a
        // dictionary key, and nothing in this class refers to that index value.
        return T(findValue("ShutterCurtainSync").getOrDefault(0L), 11);
    }

    final void setShutterCurtainSync(int value) {
        setValue("ShutterCurtainSync",  W(value, 8));
    }

    /// <summary>
    /// Gets the safety shift in Av or Tv.
    /// </summary>
    public final int getSafetyShiftInAvOrTv() {
        // Like every getter here, this reads 0L when the entry is missing and passes it to T with
        // 11.
        return T(findValue("SafetyShiftInAvOrTv").getOrDefault(0L), 11);
    }

    /**
     * Stored through W with 8, the same pattern as every other setter in the class.
     */
    final void setSafetyShiftInAvOrTv(int value) {
        setValue("SafetyShiftInAvOrTv",  W(value, 8));
    }

    /// <summary>
    /// Gets the AF point activation area.
    /// </summary>
    public final int getAFPointActivationArea() {
        return T(findValue("AFPointActivationArea").getOrDefault(0L), 11);
    }

    final void setAFPointActivationArea(int value) {
        setValue("AFPointActivationArea",  W(value, 8));
    }

    /// <summary>
    /// Gets the switch to registered AF point.
    /// </summary>
    public final int getSwitchToRegisteredAFPoint() {
        return T(findValue("SwitchToRegisteredAFPoint").getOrDefault(0L), 11);
    }

    final void setSwitchToRegisteredAFPoint(int value) {
        setValue("SwitchToRegisteredAFPoint",  W(value, 8));
    }

    /// <summary>
    /// Gets the lens AF stop button.
    /// </summary>
    public final int getLensAFStopButton() {
        return T(findValue("LensAFStopButton").getOrDefault(0L), 11);
    }

    final void setLensAFStopButton(int value) {
        setValue("LensAFStopButton",  W(value, 8));
    }

    /// <summary>
    /// Gets the AI servo tracking sensitivity.
    /// </summary>
    public final int getAIServoTrackingSensitivity() {
        return T(findValue("AIServoTrackingSensitivity").getOrDefault(0L), 11);
    }

    final void setAIServoTrackingSensitivity(int value) {
        setValue("AIServoTrackingSensitivity",  W(value, 8));
    }

    /// <summary>
    /// Gets the AI servo continuous shooting.
    /// </summary>
    public final int getAIServoContinuousShooting() {
        return T(findValue("AIServoContinuousShooting").getOrDefault(0L), 11);
    }

    final void setAIServoContinuousShooting(int value) {
        setValue("AIServoContinuousShooting",  W(value, 8));
    }
}
