/*
 * Exposes a Canon custom-function property set as typed int accessors over the name-keyed property
 * store inherited from RawDictionaryBasePackage, plus one separate long field. Each getter reads
 * the value under a fixed string key, passes it through toLong(0L).longValue() and narrows the
 * result to int. Each matching setter widens its int to long and writes it back under the same
 * key. getPropertyDescriptors supplies the descriptor list from CanonCustomFunctions2Descriptors.
 * The property getters are public while their setters are package-private, so outside callers can
 * read these settings but only code in this package can change them.
 */
package com.belvovio.metadata.core;

/**
 * The class holds no per-setting fields: apart from settingsBits, every value lives in the
 * inherited property store and is reached by its string key.
 */
final class CanonCustomFunctions2 extends RawDictionaryBasePackage
{
	/**
	 * A new CanonCustomFunctions2Descriptors factory is constructed on each call, so two calls do
	 * not share one factory object.
	 */
	@Override
	Iterable<PropertyDescriptor> getPropertyDescriptors()
	{
		return new CanonCustomFunctions2Descriptors().createDescriptors();
	}
	
	/**
	 * Kept apart from the property store: writing it changes no named property, and setting a
	 * named property does not touch it; it starts at 0 as a Java long field.
	 */
	private long settingsBits;

	public final long getSettingsBits()
	{
		return settingsBits;
	}

	/**
	 * Unlike the property setters, this one is public, and it stores the value as given with no
	 * masking, so any long, negative ones included, reads back unchanged.
	 */
	public final void setSettingsBits(long value)
	{
		settingsBits = value;
	}

	/**
	 * The shared read path narrows the long to int by keeping only its low 32 bits, so a stored
	 * 4294967298L (2^32 + 2) comes back as 2, while values within int range come back exactly.
	 */
	public final int getExposureLevelIncrements()
	{
		return (int)getPropertyValue("ExposureLevelIncrements").toLong(0L).longValue();
	}

	/**
	 * The shared write path widens by sign extension, so -1 is stored as -1L and a later get
	 * returns -1; the setter's package-private access is what keeps writes inside this package.
	 */
	final void setExposureLevelIncrements(int value)
	{
		setPropertyValue("ExposureLevelIncrements", (long)value);
	}

	/**
	 * The literal key, not the method name, selects the stored value; renaming the method changes
	 * nothing stored, but editing the string must be done in both getter and setter or they stop
	 * meeting.
	 */
	public final int getISOSpeedIncrements()
	{
		return (int)getPropertyValue("ISOSpeedIncrements").toLong(0L).longValue();
	}

	final void setISOSpeedIncrements(int value)
	{
		setPropertyValue("ISOSpeedIncrements", (long)value);
	}

	/**
	 * No bounds are applied on either side: whatever int is written here is what the getter
	 * returns.
	 */
	public final int getISOSpeedRange()
	{
		return (int)getPropertyValue("ISOSpeedRange").toLong(0L).longValue();
	}

	final void setISOSpeedRange(int value)
	{
		setPropertyValue("ISOSpeedRange", (long)value);
	}

	/**
	 * The three AEB accessors use three independent keys; setting AEBAutoCancel does not adjust
	 * AEBSequence or AEBShotCount.
	 */
	public final int getAEBAutoCancel()
	{
		return (int)getPropertyValue("AEBAutoCancel").toLong(0L).longValue();
	}

	final void setAEBAutoCancel(int value)
	{
		setPropertyValue("AEBAutoCancel", (long)value);
	}

	public final int getAEBSequence()
	{
		return (int)getPropertyValue("AEBSequence").toLong(0L).longValue();
	}

	final void setAEBSequence(int value)
	{
		setPropertyValue("AEBSequence", (long)value);
	}

	/**
	 * A shot count written as 5 is stored as 5L and read back as 5; zero and negative counts are
	 * accepted just the same, since no check is made.
	 */
	public final int getAEBShotCount()
	{
		return (int)getPropertyValue("AEBShotCount").toLong(0L).longValue();
	}

	final void setAEBShotCount(int value)
	{
		setPropertyValue("AEBShotCount", (long)value);
	}

	public final int getSpotMeterLinkToAFPoint()
	{
		return (int)getPropertyValue("SpotMeterLinkToAFPoint").toLong(0L).longValue();
	}

	final void setSpotMeterLinkToAFPoint(int value)
	{
		setPropertyValue("SpotMeterLinkToAFPoint", (long)value);
	}

	/**
	 * Any int is accepted unchanged, for example 1000 becomes 1000L in the store.
	 */
	public final int getSafetyShift()
	{
		return (int)getPropertyValue("SafetyShift").toLong(0L).longValue();
	}

	final void setSafetyShift(int value)
	{
		setPropertyValue("SafetyShift", (long)value);
	}

	/**
	 * The whole stored number is returned as one int; no bit fields are extracted from it here, so
	 * callers must decode any packed flags themselves.
	 */
	public final int getUsableShootingModes()
	{
		return (int)getPropertyValue("UsableShootingModes").toLong(0L).longValue();
	}

	final void setUsableShootingModes(int value)
	{
		setPropertyValue("UsableShootingModes", (long)value);
	}

	/**
	 * Like UsableShootingModes, this returns the full stored value without splitting it.
	 */
	public final int getUsableMeteringModes()
	{
		return (int)getPropertyValue("UsableMeteringModes").toLong(0L).longValue();
	}

	final void setUsableMeteringModes(int value)
	{
		setPropertyValue("UsableMeteringModes", (long)value);
	}

	public final int getExposureModeInManual()
	{
		return (int)getPropertyValue("ExposureModeInManual").toLong(0L).longValue();
	}

	final void setExposureModeInManual(int value)
	{
		setPropertyValue("ExposureModeInManual", (long)value);
	}

	/**
	 * The range is held as one int under its own key, separate from ApertureRange; no pair of
	 * limits is stored.
	 */
	public final int getShutterSpeedRange()
	{
		return (int)getPropertyValue("ShutterSpeedRange").toLong(0L).longValue();
	}

	final void setShutterSpeedRange(int value)
	{
		setPropertyValue("ShutterSpeedRange", (long)value);
	}

	/**
	 * Reads the single value under ApertureRange, with the same 32-bit narrowing as the other
	 * getters.
	 */
	public final int getApertureRange()
	{
		return (int)getPropertyValue("ApertureRange").toLong(0L).longValue();
	}

	final void setApertureRange(int value)
	{
		setPropertyValue("ApertureRange", (long)value);
	}

	public final int getApplyShootingMeteringMode()
	{
		return (int)getPropertyValue("ApplyShootingMeteringMode").toLong(0L).longValue();
	}

	final void setApplyShootingMeteringMode(int value)
	{
		setPropertyValue("ApplyShootingMeteringMode", (long)value);
	}

	public final int getFlashSyncSpeedAv()
	{
		return (int)getPropertyValue("FlashSyncSpeedAv").toLong(0L).longValue();
	}

	final void setFlashSyncSpeedAv(int value)
	{
		setPropertyValue("FlashSyncSpeedAv", (long)value);
	}

	/**
	 * Negative adjustments round-trip: setting -3 stores -3L and the getter returns -3.
	 */
	public final int getAEMicroadjustment()
	{
		return (int)getPropertyValue("AEMicroadjustment").toLong(0L).longValue();
	}

	final void setAEMicroadjustment(int value)
	{
		setPropertyValue("AEMicroadjustment", (long)value);
	}

	/**
	 * FEMicroadjustment has its own key, independent of AEMicroadjustment and AFMicroadjustment.
	 */
	public final int getFEMicroadjustment()
	{
		return (int)getPropertyValue("FEMicroadjustment").toLong(0L).longValue();
	}

	final void setFEMicroadjustment(int value)
	{
		setPropertyValue("FEMicroadjustment", (long)value);
	}

	public final int getSameExposureForNewAperture()
	{
		return (int)getPropertyValue("SameExposureForNewAperture").toLong(0L).longValue();
	}

	final void setSameExposureForNewAperture(int value)
	{
		setPropertyValue("SameExposureForNewAperture", (long)value);
	}

	public final int getExposureCompAutoCancel()
	{
		return (int)getPropertyValue("ExposureCompAutoCancel").toLong(0L).longValue();
	}

	final void setExposureCompAutoCancel(int value)
	{
		setPropertyValue("ExposureCompAutoCancel", (long)value);
	}

	public final int getAELockMeterModeAfterFocus()
	{
		return (int)getPropertyValue("AELockMeterModeAfterFocus").toLong(0L).longValue();
	}

	final void setAELockMeterModeAfterFocus(int value)
	{
		setPropertyValue("AELockMeterModeAfterFocus", (long)value);
	}

	/**
	 * This key, like HighISONoiseReduction, HighlightTonePriority and AutoLightingOptimizer below,
	 * is spelled the same as a descriptor name in CanonImageProcessingDescriptors; the value here
	 * is read from this object's own property store.
	 */
	public final int getLongExposureNoiseReduction()
	{
		return (int)getPropertyValue("LongExposureNoiseReduction").toLong(0L).longValue();
	}

	final void setLongExposureNoiseReduction(int value)
	{
		setPropertyValue("LongExposureNoiseReduction", (long)value);
	}

	public final int getHighISONoiseReduction()
	{
		return (int)getPropertyValue("HighISONoiseReduction").toLong(0L).longValue();
	}

	final void setHighISONoiseReduction(int value)
	{
		setPropertyValue("HighISONoiseReduction", (long)value);
	}

	public final int getHighlightTonePriority()
	{
		return (int)getPropertyValue("HighlightTonePriority").toLong(0L).longValue();
	}

	final void setHighlightTonePriority(int value)
	{
		setPropertyValue("HighlightTonePriority", (long)value);
	}

	/**
	 * Same 32-bit narrowing as the other getters: a stored 4294967297L is returned as 1.
	 */
	public final int getAutoLightingOptimizer()
	{
		return (int)getPropertyValue("AutoLightingOptimizer").toLong(0L).longValue();
	}

	final void setAutoLightingOptimizer(int value)
	{
		setPropertyValue("AutoLightingOptimizer", (long)value);
	}

	/**
	 * The key is the literal "ETTLII"; a spelling that differs in any way is a different property.
	 */
	public final int getETTLII()
	{
		return (int)getPropertyValue("ETTLII").toLong(0L).longValue();
	}

	final void setETTLII(int value)
	{
		setPropertyValue("ETTLII", (long)value);
	}

	public final int getShutterCurtainSync()
	{
		return (int)getPropertyValue("ShutterCurtainSync").toLong(0L).longValue();
	}

	final void setShutterCurtainSync(int value)
	{
		setPropertyValue("ShutterCurtainSync", (long)value);
	}

	public final int getFlashFiring()
	{
		return (int)getPropertyValue("FlashFiring").toLong(0L).longValue();
	}

	final void setFlashFiring(int value)
	{
		setPropertyValue("FlashFiring", (long)value);
	}

	public final int getViewInfoDuringExposure()
	{
		return (int)getPropertyValue("ViewInfoDuringExposure").toLong(0L).longValue();
	}

	final void setViewInfoDuringExposure(int value)
	{
		setPropertyValue("ViewInfoDuringExposure", (long)value);
	}

	public final int getLCDIlluminationDuringBulb()
	{
		return (int)getPropertyValue("LCDIlluminationDuringBulb").toLong(0L).longValue();
	}

	final void setLCDIlluminationDuringBulb(int value)
	{
		setPropertyValue("LCDIlluminationDuringBulb", (long)value);
	}

	public final int getInfoButtonWhenShooting()
	{
		return (int)getPropertyValue("InfoButtonWhenShooting").toLong(0L).longValue();
	}

	final void setInfoButtonWhenShooting(int value)
	{
		setPropertyValue("InfoButtonWhenShooting", (long)value);
	}

	public final int getViewfinderWarnings()
	{
		return (int)getPropertyValue("ViewfinderWarnings").toLong(0L).longValue();
	}

	final void setViewfinderWarnings(int value)
	{
		setPropertyValue("ViewfinderWarnings", (long)value);
	}

	public final int getLVShootingAreaDisplay()
	{
		return (int)getPropertyValue("LVShootingAreaDisplay").toLong(0L).longValue();
	}

	final void setLVShootingAreaDisplay(int value)
	{
		setPropertyValue("LVShootingAreaDisplay", (long)value);
	}

	/**
	 * A second, separate key from LVShootingAreaDisplay; writing one leaves the other as it was.
	 */
	public final int getLVShootingAreaDisplay2()
	{
		return (int)getPropertyValue("LVShootingAreaDisplay2").toLong(0L).longValue();
	}

	final void setLVShootingAreaDisplay2(int value)
	{
		setPropertyValue("LVShootingAreaDisplay2", (long)value);
	}

	public final int getUSMLensElectronicMF()
	{
		return (int)getPropertyValue("USMLensElectronicMF").toLong(0L).longValue();
	}

	final void setUSMLensElectronicMF(int value)
	{
		setPropertyValue("USMLensElectronicMF", (long)value);
	}

	public final int getAIServoTrackingSensitivity()
	{
		return (int)getPropertyValue("AIServoTrackingSensitivity").toLong(0L).longValue();
	}

	final void setAIServoTrackingSensitivity(int value)
	{
		setPropertyValue("AIServoTrackingSensitivity", (long)value);
	}

	/**
	 * Distinct from AIServoFirstImagePriority and AIServoSecondImagePriority further down, which
	 * are stored under their own keys.
	 */
	public final int getAIServoImagePriority()
	{
		return (int)getPropertyValue("AIServoImagePriority").toLong(0L).longValue();
	}

	final void setAIServoImagePriority(int value)
	{
		setPropertyValue("AIServoImagePriority", (long)value);
	}

	public final int getAIServoTrackingMethod()
	{
		return (int)getPropertyValue("AIServoTrackingMethod").toLong(0L).longValue();
	}

	final void setAIServoTrackingMethod(int value)
	{
		setPropertyValue("AIServoTrackingMethod", (long)value);
	}

	public final int getLensDriveNoAF()
	{
		return (int)getPropertyValue("LensDriveNoAF").toLong(0L).longValue();
	}

	final void setLensDriveNoAF(int value)
	{
		setPropertyValue("LensDriveNoAF", (long)value);
	}

	public final int getLensAFStopButton()
	{
		return (int)getPropertyValue("LensAFStopButton").toLong(0L).longValue();
	}

	final void setLensAFStopButton(int value)
	{
		setPropertyValue("LensAFStopButton", (long)value);
	}

	/**
	 * As with the other microadjustment values, a negative int such as -20 is stored as -20L and
	 * read back unchanged.
	 */
	public final int getAFMicroadjustment()
	{
		return (int)getPropertyValue("AFMicroadjustment").toLong(0L).longValue();
	}

	final void setAFMicroadjustment(int value)
	{
		setPropertyValue("AFMicroadjustment", (long)value);
	}

	public final int getAFPointAreaExpansion()
	{
		return (int)getPropertyValue("AFPointAreaExpansion").toLong(0L).longValue();
	}

	final void setAFPointAreaExpansion(int value)
	{
		setPropertyValue("AFPointAreaExpansion", (long)value);
	}

	public final int getSelectableAFPoint()
	{
		return (int)getPropertyValue("SelectableAFPoint").toLong(0L).longValue();
	}

	final void setSelectableAFPoint(int value)
	{
		setPropertyValue("SelectableAFPoint", (long)value);
	}

	public final int getSwitchToRegisteredAFPoint()
	{
		return (int)getPropertyValue("SwitchToRegisteredAFPoint").toLong(0L).longValue();
	}

	final void setSwitchToRegisteredAFPoint(int value)
	{
		setPropertyValue("SwitchToRegisteredAFPoint", (long)value);
	}

	public final int getAFPointAutoSelection()
	{
		return (int)getPropertyValue("AFPointAutoSelection").toLong(0L).longValue();
	}

	final void setAFPointAutoSelection(int value)
	{
		setPropertyValue("AFPointAutoSelection", (long)value);
	}

	public final int getAFPointDisplayDuringFocus()
	{
		return (int)getPropertyValue("AFPointDisplayDuringFocus").toLong(0L).longValue();
	}

	final void setAFPointDisplayDuringFocus(int value)
	{
		setPropertyValue("AFPointDisplayDuringFocus", (long)value);
	}

	public final int getAFPointBrightness()
	{
		return (int)getPropertyValue("AFPointBrightness").toLong(0L).longValue();
	}

	final void setAFPointBrightness(int value)
	{
		setPropertyValue("AFPointBrightness", (long)value);
	}

	public final int getAFAssistBeam()
	{
		return (int)getPropertyValue("AFAssistBeam").toLong(0L).longValue();
	}

	final void setAFAssistBeam(int value)
	{
		setPropertyValue("AFAssistBeam", (long)value);
	}

	public final int getAFPointSelectionMethod()
	{
		return (int)getPropertyValue("AFPointSelectionMethod").toLong(0L).longValue();
	}

	final void setAFPointSelectionMethod(int value)
	{
		setPropertyValue("AFPointSelectionMethod", (long)value);
	}

	/**
	 * Only the value under AFDuringLiveView is read; none of the other AF keys in this class
	 * affect the result.
	 */
	public final int getAFDuringLiveView()
	{
		return (int)getPropertyValue("AFDuringLiveView").toLong(0L).longValue();
	}

	final void setAFDuringLiveView(int value)
	{
		setPropertyValue("AFDuringLiveView", (long)value);
	}

	public final int getSelectAFAreaSelectMode()
	{
		return (int)getPropertyValue("SelectAFAreaSelectMode").toLong(0L).longValue();
	}

	final void setSelectAFAreaSelectMode(int value)
	{
		setPropertyValue("SelectAFAreaSelectMode", (long)value);
	}

	public final int getManualAFPointSelectPattern()
	{
		return (int)getPropertyValue("ManualAFPointSelectPattern").toLong(0L).longValue();
	}

	final void setManualAFPointSelectPattern(int value)
	{
		setPropertyValue("ManualAFPointSelectPattern", (long)value);
	}

	public final int getDisplayAllAFPoints()
	{
		return (int)getPropertyValue("DisplayAllAFPoints").toLong(0L).longValue();
	}

	final void setDisplayAllAFPoints(int value)
	{
		setPropertyValue("DisplayAllAFPoints", (long)value);
	}

	public final int getFocusDisplayAIServoAndMF()
	{
		return (int)getPropertyValue("FocusDisplayAIServoAndMF").toLong(0L).longValue();
	}

	final void setFocusDisplayAIServoAndMF(int value)
	{
		setPropertyValue("FocusDisplayAIServoAndMF", (long)value);
	}

	public final int getOrientationLinkedAFPoint()
	{
		return (int)getPropertyValue("OrientationLinkedAFPoint").toLong(0L).longValue();
	}

	final void setOrientationLinkedAFPoint(int value)
	{
		setPropertyValue("OrientationLinkedAFPoint", (long)value);
	}

	/**
	 * No range check: 0, positive and negative ints all pass through to the store unchanged.
	 */
	public final int getMultiControllerWhileMetering()
	{
		return (int)getPropertyValue("MultiControllerWhileMetering").toLong(0L).longValue();
	}

	final void setMultiControllerWhileMetering(int value)
	{
		setPropertyValue("MultiControllerWhileMetering", (long)value);
	}

	public final int getAccelerationTracking()
	{
		return (int)getPropertyValue("AccelerationTracking").toLong(0L).longValue();
	}

	final void setAccelerationTracking(int value)
	{
		setPropertyValue("AccelerationTracking", (long)value);
	}

	/**
	 * Separate from AIServoImagePriority; a caller wanting both the first- and second-image
	 * settings must read each key.
	 */
	public final int getAIServoFirstImagePriority()
	{
		return (int)getPropertyValue("AIServoFirstImagePriority").toLong(0L).longValue();
	}

	final void setAIServoFirstImagePriority(int value)
	{
		setPropertyValue("AIServoFirstImagePriority", (long)value);
	}

	/**
	 * Pairs with getAIServoFirstImagePriority but shares no storage with it.
	 */
	public final int getAIServoSecondImagePriority()
	{
		return (int)getPropertyValue("AIServoSecondImagePriority").toLong(0L).longValue();
	}

	final void setAIServoSecondImagePriority(int value)
	{
		setPropertyValue("AIServoSecondImagePriority", (long)value);
	}

	public final int getAFAreaSelectMethod()
	{
		return (int)getPropertyValue("AFAreaSelectMethod").toLong(0L).longValue();
	}

	final void setAFAreaSelectMethod(int value)
	{
		setPropertyValue("AFAreaSelectMethod", (long)value);
	}

	public final int getAutoAFPointColorTracking()
	{
		return (int)getPropertyValue("AutoAFPointColorTracking").toLong(0L).longValue();
	}

	final void setAutoAFPointColorTracking(int value)
	{
		setPropertyValue("AutoAFPointColorTracking", (long)value);
	}

	public final int getVFDisplayIllumination()
	{
		return (int)getPropertyValue("VFDisplayIllumination").toLong(0L).longValue();
	}

	final void setVFDisplayIllumination(int value)
	{
		setPropertyValue("VFDisplayIllumination", (long)value);
	}

	public final int getInitialAFPointAIServoAF()
	{
		return (int)getPropertyValue("InitialAFPointAIServoAF").toLong(0L).longValue();
	}

	final void setInitialAFPointAIServoAF(int value)
	{
		setPropertyValue("InitialAFPointAIServoAF", (long)value);
	}

	/**
	 * The result is only the int under MirrorLockup; no state of this object besides the property
	 * store is consulted.
	 */
	public final int getMirrorLockup()
	{
		return (int)getPropertyValue("MirrorLockup").toLong(0L).longValue();
	}

	final void setMirrorLockup(int value)
	{
		setPropertyValue("MirrorLockup", (long)value);
	}

	public final int getContinuousShootingSpeed()
	{
		return (int)getPropertyValue("ContinuousShootingSpeed").toLong(0L).longValue();
	}

	final void setContinuousShootingSpeed(int value)
	{
		setPropertyValue("ContinuousShootingSpeed", (long)value);
	}

	/**
	 * A stored 2147483648L does not fit in int and is returned as -2147483648 after the cast.
	 */
	public final int getContinuousShotLimit()
	{
		return (int)getPropertyValue("ContinuousShotLimit").toLong(0L).longValue();
	}

	/**
	 * Since the parameter is an int, this setter cannot itself store a value that the getter would
	 * misread; only values placed in the store by other code can exceed int range.
	 */
	final void setContinuousShotLimit(int value)
	{
		setPropertyValue("ContinuousShotLimit", (long)value);
	}

	public final int getRestrictDriveModes()
	{
		return (int)getPropertyValue("RestrictDriveModes").toLong(0L).longValue();
	}

	final void setRestrictDriveModes(int value)
	{
		setPropertyValue("RestrictDriveModes", (long)value);
	}

	public final int getShutterAELock()
	{
		return (int)getPropertyValue("ShutterAELock").toLong(0L).longValue();
	}

	final void setShutterAELock(int value)
	{
		setPropertyValue("ShutterAELock", (long)value);
	}

	public final int getAFOnAELockButtonSwitch()
	{
		return (int)getPropertyValue("AFOnAELockButtonSwitch").toLong(0L).longValue();
	}

	final void setAFOnAELockButtonSwitch(int value)
	{
		setPropertyValue("AFOnAELockButtonSwitch", (long)value);
	}

	public final int getQuickControlDialInMeter()
	{
		return (int)getPropertyValue("QuickControlDialInMeter").toLong(0L).longValue();
	}

	final void setQuickControlDialInMeter(int value)
	{
		setPropertyValue("QuickControlDialInMeter", (long)value);
	}

	public final int getSetButtonWhenShooting()
	{
		return (int)getPropertyValue("SetButtonWhenShooting").toLong(0L).longValue();
	}

	final void setSetButtonWhenShooting(int value)
	{
		setPropertyValue("SetButtonWhenShooting", (long)value);
	}

	/**
	 * "ManualTv" is case-sensitive as a key; "ManualTV" would name a different property.
	 */
	public final int getManualTv()
	{
		return (int)getPropertyValue("ManualTv").toLong(0L).longValue();
	}

	final void setManualTv(int value)
	{
		setPropertyValue("ManualTv", (long)value);
	}

	public final int getDialDirectionTvAv()
	{
		return (int)getPropertyValue("DialDirectionTvAv").toLong(0L).longValue();
	}

	final void setDialDirectionTvAv(int value)
	{
		setPropertyValue("DialDirectionTvAv", (long)value);
	}

	public final int getAvSettingWithoutLens()
	{
		return (int)getPropertyValue("AvSettingWithoutLens").toLong(0L).longValue();
	}

	final void setAvSettingWithoutLens(int value)
	{
		setPropertyValue("AvSettingWithoutLens", (long)value);
	}

	/**
	 * One int per key; the name mentions several settings, but they are not split into separate
	 * values here.
	 */
	public final int getWBMediaImageSizeSetting()
	{
		return (int)getPropertyValue("WBMediaImageSizeSetting").toLong(0L).longValue();
	}

	final void setWBMediaImageSizeSetting(int value)
	{
		setPropertyValue("WBMediaImageSizeSetting", (long)value);
	}

	public final int getLockMicrophoneButton()
	{
		return (int)getPropertyValue("LockMicrophoneButton").toLong(0L).longValue();
	}

	final void setLockMicrophoneButton(int value)
	{
		setPropertyValue("LockMicrophoneButton", (long)value);
	}

	public final int getButtonFunctionControlOff()
	{
		return (int)getPropertyValue("ButtonFunctionControlOff").toLong(0L).longValue();
	}

	final void setButtonFunctionControlOff(int value)
	{
		setPropertyValue("ButtonFunctionControlOff", (long)value);
	}

	public final int getAssignFuncButton()
	{
		return (int)getPropertyValue("AssignFuncButton").toLong(0L).longValue();
	}

	final void setAssignFuncButton(int value)
	{
		setPropertyValue("AssignFuncButton", (long)value);
	}

	/**
	 * The stored number is returned whole, with no decoding into individual controls.
	 */
	public final int getCustomControls()
	{
		return (int)getPropertyValue("CustomControls").toLong(0L).longValue();
	}

	final void setCustomControls(int value)
	{
		setPropertyValue("CustomControls", (long)value);
	}

	public final int getStartMovieShooting()
	{
		return (int)getPropertyValue("StartMovieShooting").toLong(0L).longValue();
	}

	final void setStartMovieShooting(int value)
	{
		setPropertyValue("StartMovieShooting", (long)value);
	}

	public final int getFlashButtonFunction()
	{
		return (int)getPropertyValue("FlashButtonFunction").toLong(0L).longValue();
	}

	final void setFlashButtonFunction(int value)
	{
		setPropertyValue("FlashButtonFunction", (long)value);
	}

	public final int getMultiFunctionLock()
	{
		return (int)getPropertyValue("MultiFunctionLock").toLong(0L).longValue();
	}

	final void setMultiFunctionLock(int value)
	{
		setPropertyValue("MultiFunctionLock", (long)value);
	}

	public final int getTrashButtonFunction()
	{
		return (int)getPropertyValue("TrashButtonFunction").toLong(0L).longValue();
	}

	final void setTrashButtonFunction(int value)
	{
		setPropertyValue("TrashButtonFunction", (long)value);
	}

	public final int getShutterReleaseWithoutLens()
	{
		return (int)getPropertyValue("ShutterReleaseWithoutLens").toLong(0L).longValue();
	}

	final void setShutterReleaseWithoutLens(int value)
	{
		setPropertyValue("ShutterReleaseWithoutLens", (long)value);
	}

	/**
	 * ControlRingRotation, FocusRingRotation and RFLensMFFocusRingSensitivity are three
	 * independent keys read the same way.
	 */
	public final int getControlRingRotation()
	{
		return (int)getPropertyValue("ControlRingRotation").toLong(0L).longValue();
	}

	final void setControlRingRotation(int value)
	{
		setPropertyValue("ControlRingRotation", (long)value);
	}

	public final int getFocusRingRotation()
	{
		return (int)getPropertyValue("FocusRingRotation").toLong(0L).longValue();
	}

	final void setFocusRingRotation(int value)
	{
		setPropertyValue("FocusRingRotation", (long)value);
	}

	/**
	 * The key keeps the "RFLensMF" prefix exactly; the getter and setter must both change if it is
	 * ever renamed.
	 */
	public final int getRFLensMFFocusRingSensitivity()
	{
		return (int)getPropertyValue("RFLensMFFocusRingSensitivity").toLong(0L).longValue();
	}

	final void setRFLensMFFocusRingSensitivity(int value)
	{
		setPropertyValue("RFLensMFFocusRingSensitivity", (long)value);
	}

	public final int getCustomizeDials()
	{
		return (int)getPropertyValue("CustomizeDials").toLong(0L).longValue();
	}

	final void setCustomizeDials(int value)
	{
		setPropertyValue("CustomizeDials", (long)value);
	}

	public final int getFocusingScreen()
	{
		return (int)getPropertyValue("FocusingScreen").toLong(0L).longValue();
	}

	final void setFocusingScreen(int value)
	{
		setPropertyValue("FocusingScreen", (long)value);
	}

	/**
	 * The value is an int as stored; no unit conversion is done here, so callers get the raw
	 * number.
	 */
	public final int getTimerLength()
	{
		return (int)getPropertyValue("TimerLength").toLong(0L).longValue();
	}

	final void setTimerLength(int value)
	{
		setPropertyValue("TimerLength", (long)value);
	}

	public final int getShortReleaseTimeLag()
	{
		return (int)getPropertyValue("ShortReleaseTimeLag").toLong(0L).longValue();
	}

	final void setShortReleaseTimeLag(int value)
	{
		setPropertyValue("ShortReleaseTimeLag", (long)value);
	}

	public final int getAddAspectRatioInfo()
	{
		return (int)getPropertyValue("AddAspectRatioInfo").toLong(0L).longValue();
	}

	final void setAddAspectRatioInfo(int value)
	{
		setPropertyValue("AddAspectRatioInfo", (long)value);
	}

	/**
	 * A setter call with 1 stores 1L and this getter then returns 1.
	 */
	public final int getAddOriginalDecisionData()
	{
		return (int)getPropertyValue("AddOriginalDecisionData").toLong(0L).longValue();
	}

	final void setAddOriginalDecisionData(int value)
	{
		setPropertyValue("AddOriginalDecisionData", (long)value);
	}

	public final int getLiveViewExposureSimulation()
	{
		return (int)getPropertyValue("LiveViewExposureSimulation").toLong(0L).longValue();
	}

	final void setLiveViewExposureSimulation(int value)
	{
		setPropertyValue("LiveViewExposureSimulation", (long)value);
	}

	public final int getLCDDisplayAtPowerOn()
	{
		return (int)getPropertyValue("LCDDisplayAtPowerOn").toLong(0L).longValue();
	}

	final void setLCDDisplayAtPowerOn(int value)
	{
		setPropertyValue("LCDDisplayAtPowerOn", (long)value);
	}

	public final int getMemoAudioQuality()
	{
		return (int)getPropertyValue("MemoAudioQuality").toLong(0L).longValue();
	}

	final void setMemoAudioQuality(int value)
	{
		setPropertyValue("MemoAudioQuality", (long)value);
	}

	/**
	 * No enum or lookup is applied here; the raw int is handed back to the caller.
	 */
	public final int getDefaultEraseOption()
	{
		return (int)getPropertyValue("DefaultEraseOption").toLong(0L).longValue();
	}

	final void setDefaultEraseOption(int value)
	{
		setPropertyValue("DefaultEraseOption", (long)value);
	}

	public final int getRetractLensOnPowerOff()
	{
		return (int)getPropertyValue("RetractLensOnPowerOff").toLong(0L).longValue();
	}

	final void setRetractLensOnPowerOff(int value)
	{
		setPropertyValue("RetractLensOnPowerOff", (long)value);
	}

	/**
	 * Reads its own key only; it has no link to any IPTC data elsewhere in this object.
	 */
	public final int getAddIPTCInformation()
	{
		return (int)getPropertyValue("AddIPTCInformation").toLong(0L).longValue();
	}

	final void setAddIPTCInformation(int value)
	{
		setPropertyValue("AddIPTCInformation", (long)value);
	}

	/**
	 * Last accessor pair; it follows the same read path, so a value above int range is truncated
	 * to its low 32 bits.
	 */
	public final int getAudioCompression()
	{
		return (int)getPropertyValue("AudioCompression").toLong(0L).longValue();
	}

	/**
	 * Widening to long keeps the sign, so writing Integer.MIN_VALUE stores -2147483648L and reads
	 * back the same int.
	 */
	final void setAudioCompression(int value)
	{
		setPropertyValue("AudioCompression", (long)value);
	}
}
