/*
 * Builds the list of property descriptors that this factory subclass hands out, each pairing a key
 * with an access level and an accessor object. The list is filled in one initializer in two
 * halves. The first half holds 96 descriptors made through createDescriptor, each keyed by the
 * result of c.V on a hex code and 9. The second half holds 96 descriptors made with the
 * PropertyDescriptor constructor, each keyed by a string name and typed as Integer. Both halves
 * run in the same order, so the n-th named entry uses the same accessor class as the n-th
 * hex-coded entry, and that shared class is what ties a code to its name.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;

/**
 * Package-private, so only code in com.belvovio.metadata.core can create it directly; it adds no
 * fields, so all of its output comes from the override below.
 */
class CameraPropertyDescriptors extends PropertyDescriptorFactory {
    /**
     * Each call builds a new collection and new accessor objects, so callers never share entries
     * or accessor state across calls, and changes to one returned list cannot leak into the next.
     * The result always holds 192 descriptors in a fixed order: 96 keyed through c.V, then 96
     * keyed by name, with every entry at Update access.
     */
    @Override
    public Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        // Double-brace form: an anonymous subclass of l whose instance initializer runs every add
        // call below in order. The returned object is that subclass, and it is declared as an
        // Iterable, so callers see it only as something to iterate. Because the class is created
        // inside an instance method, it also holds a reference to the enclosing
        // CameraPropertyDescriptors instance.
        return new l<PropertyDescriptor>() {{
            // Every hex-coded entry follows this same pattern: hex code plus 9 into c.V, then 3,
            // then Update, then a fresh accessor. Only the hex code and the accessor class change
            // from entry to entry. Worked pairing: 0x0101 is the first entry of this half, and its
            // accessor class is also the one given to "ExposureLevelIncrements", the first entry
            // of the named half. Keep that positional match if entries are added or moved.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0101), 9), 3,
                    PropertyAccessLevels.Update, new ExposureLevelIncrementsAccessor()));
            // Codes in the 0x01 high-byte run rise by one per entry, from 0x0101 to 0x0114, which
            // gives 20 entries with no gap.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0102), 9), 3,
                    PropertyAccessLevels.Update, new ISOSpeedIncrementsAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0103), 9), 3,
                    PropertyAccessLevels.Update, new ISOSpeedRangeAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0104), 9), 3,
                    PropertyAccessLevels.Update, new AEBAutoCancelAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0105), 9), 3,
                    PropertyAccessLevels.Update, new AEBSequenceAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0106), 9), 3,
                    PropertyAccessLevels.Update, new AEBShotCountAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0107), 9), 3,
                    PropertyAccessLevels.Update, new SpotMeterLinkToAFPointAccessor()));
            // Key 0x0108 takes FlashModeInterpreter, the same class the named half registers under
            // "SafetyShift", so the class name is not a guide to which setting this code holds.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0108), 9), 3,
                    PropertyAccessLevels.Update, new FlashModeInterpreter()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0109), 9), 3,
                    PropertyAccessLevels.Update, new DisableEnableNames()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010A), 9), 3,
                    PropertyAccessLevels.Update, new EnableFlagNames()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010B), 9), 3,
                    PropertyAccessLevels.Update, new ExposureModeInManualAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010C), 9), 3,
                    PropertyAccessLevels.Update, new ShutterSpeedRangeAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010D), 9), 3,
                    PropertyAccessLevels.Update, new ApertureRangeAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010E), 9), 3,
                    PropertyAccessLevels.Update, new ApplyShootingMeteringModeAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x010F), 9), 3,
                    PropertyAccessLevels.Update, new FlashSyncSpeedAvAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0110), 9), 3,
                    PropertyAccessLevels.Update, new AEMicroadjustmentAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0111), 9), 3,
                    PropertyAccessLevels.Update, new FEMicroadjustmentAccessor()));
            // Key 0x0112 takes IsoShutterInterpreter, the class that the named half binds to
            // "SameExposureForNewAperture".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0112), 9), 3,
                    PropertyAccessLevels.Update, new IsoShutterInterpreter()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0113), 9), 3,
                    PropertyAccessLevels.Update, new ExposureCompAutoCancelAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0114), 9), 3,
                    PropertyAccessLevels.Update, new AELockMeterModeAfterFocusAccessor()));

            // The 0x02 high-byte run has four codes, 0x0201 to 0x0204. Its first entry uses
            // OffAutoOnDescriptions, which the named half registers as
            // "LongExposureNoiseReduction".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0201), 9), 3,
                    PropertyAccessLevels.Update, new OffAutoOnDescriptions()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0202), 9), 3,
                    PropertyAccessLevels.Update, new HighISONoiseReductionAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0203), 9), 3,
                    PropertyAccessLevels.Update, new HighlightTonePriorityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0204), 9), 3,
                    PropertyAccessLevels.Update, new AutoLightingOptimizerAccessor()));

            // The 0x03 high-byte run starts at 0x0304 rather than 0x0301 and has three entries,
            // 0x0304 to 0x0306.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0304), 9), 3,
                    PropertyAccessLevels.Update, new ETTLIIAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0305), 9), 3,
                    PropertyAccessLevels.Update, new ShutterCurtainSyncAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0306), 9), 3,
                    PropertyAccessLevels.Update, new FlashFiringAccessor()));

            // Display Properties
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0407), 9), 3,
                    PropertyAccessLevels.Update, new ViewInfoDuringExposureAccessor()));
            // The display run counts up by one from 0x0407 to 0x040B, five entries in all.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0408), 9), 3,
                    PropertyAccessLevels.Update, new LCDIlluminationDuringBulbAccessor()));
            // Key 0x0409 uses CameraDisplayLookup, which the named half registers as
            // "InfoButtonWhenShooting".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0409), 9), 3,
                    PropertyAccessLevels.Update, new CameraDisplayLookup()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x040A), 9), 3,
                    PropertyAccessLevels.Update, new ViewfinderWarningsAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x040B), 9), 3,
                    PropertyAccessLevels.Update, new LVShootingAreaDisplayAccessor()));

            // Focusing Properties
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0501), 9), 3,
                    PropertyAccessLevels.Update, new AutoFocusModeNames()));
            // The focusing run is the longest, with 28 entries. It begins with 0x0501, whose
            // AutoFocusModeNames class the named half binds to "USMLensElectronicMF".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0502), 9), 3,
                    PropertyAccessLevels.Update, new AIServoTrackingSensitivityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0503), 9), 3,
                    PropertyAccessLevels.Update, new AIServoImagePriorityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0504), 9), 3,
                    PropertyAccessLevels.Update, new AIServoTrackingMethodAccessor()));
            // Keys 0x0505 and 0x0506 use FocusSearchDescriptions and AutoFocusDescriptions. In the
            // named half, these classes go with "LensDriveNoAF" and "LensAFStopButton".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0505), 9), 3,
                    PropertyAccessLevels.Update, new FocusSearchDescriptions()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0506), 9), 3,
                    PropertyAccessLevels.Update, new AutoFocusDescriptions()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0507), 9), 3,
                    PropertyAccessLevels.Update, new AFMicroadjustmentAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0508), 9), 3,
                    PropertyAccessLevels.Update, new AFPointAreaExpansionAccessor()));
            // Key 0x0509 takes AfAreaInterpreter, registered by name as "SelectableAFPoint".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0509), 9), 3,
                    PropertyAccessLevels.Update, new AfAreaInterpreter()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050A), 9), 3,
                    PropertyAccessLevels.Update, new SwitchToRegisteredAFPointAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050B), 9), 3,
                    PropertyAccessLevels.Update, new AFPointAutoSelectionAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050C), 9), 3,
                    PropertyAccessLevels.Update, new AFPointDisplayDuringFocusAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050D), 9), 3,
                    PropertyAccessLevels.Update, new AFPointBrightnessAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050E), 9), 3,
                    PropertyAccessLevels.Update, new AFAssistBeamAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x050F), 9), 3,
                    PropertyAccessLevels.Update, new AFPointSelectionMethodAccessor()));
            // Code 0x051D sits right after 0x050F and before 0x0511, so the list is not in
            // ascending code order. Its named twin, "VFDisplayIllumination", sits at the same
            // position after "AFPointSelectionMethod", which keeps the two halves aligned. Code
            // that walks this list should not assume the codes are sorted.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x051D), 9), 3,
                    PropertyAccessLevels.Update, new VFDisplayIlluminationAccessor()));
            // After the out-of-order entry the run resumes at 0x0511 and climbs by one up to
            // 0x0517.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0511), 9), 3,
                    PropertyAccessLevels.Update, new AFDuringLiveViewAccessor()));
            // Keys 0x0512 and 0x0513 carry AfModeInterpreter and AfAreaExpansionMap. In the named
            // half these pair with "SelectAFAreaSelectMode" and "ManualAFPointSelectPattern".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0512), 9), 3,
                    PropertyAccessLevels.Update, new AfModeInterpreter()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0513), 9), 3,
                    PropertyAccessLevels.Update, new AfAreaExpansionMap()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0514), 9), 3,
                    PropertyAccessLevels.Update, new DisplayAllAFPointsAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0515), 9), 3,
                    PropertyAccessLevels.Update, new FocusDisplayAIServoAndMFAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0516), 9), 3,
                    PropertyAccessLevels.Update, new OrientationLinkedAFPointAccessor()));
            // Key 0x0517 uses AfPointSelectionMap, which the named half registers as
            // "MultiControllerWhileMetering".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0517), 9), 3,
                    PropertyAccessLevels.Update, new AfPointSelectionMap()));
            // The next code registered after 0x0517 is 0x0519, then 0x051A to 0x051C follow in
            // order.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0519), 9), 3,
                    PropertyAccessLevels.Update, new AIServoFirstImagePriorityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x051A), 9), 3,
                    PropertyAccessLevels.Update, new AIServoSecondImagePriorityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x051B), 9), 3,
                    PropertyAccessLevels.Update, new AFAreaSelectMethodAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x051C), 9), 3,
                    PropertyAccessLevels.Update, new AutoAFPointColorTrackingAccessor()));
            // Code 0x051E is the last focusing entry; its AfPointSelectionLookup class is named
            // "InitialAFPointAIServoAF" in the second half.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x051E), 9), 3,
                    PropertyAccessLevels.Update, new AfPointSelectionLookup()));

            // Drive Properties
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x060F), 9), 3,
                    PropertyAccessLevels.Update, new MirrorLockupAccessor()));
            // The drive run holds four codes, 0x060F to 0x0612; the first of them sits under the
            // section comment just above.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0610), 9), 3,
                    PropertyAccessLevels.Update, new ContinuousShootingSpeedAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0611), 9), 3,
                    PropertyAccessLevels.Update, new ContinuousShotLimitAccessor()));
            // Key 0x0612 uses DisableEnableLookup, which the named half registers as
            // "RestrictDriveModes". This class differs from EnableDisableLookup, which is used for
            // 0x0814.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0612), 9), 3,
                    PropertyAccessLevels.Update, new DisableEnableLookup()));

            // Operation Properties
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0701), 9), 3,
                    PropertyAccessLevels.Update, new ShutterAELockAccessor()));
            // The operation run has 20 entries: 0x0701 to 0x070B, then 0x070D to 0x0715.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0702), 9), 3,
                    PropertyAccessLevels.Update, new AFOnAELockButtonSwitchAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0703), 9), 3,
                    PropertyAccessLevels.Update, new QuickControlDialInMeterAccessor()));
            // Keys 0x0704 and 0x0705 take CustomFunctionInterpreter and TvAvModeMap, which the
            // named half binds to "SetButtonWhenShooting" and "ManualTv".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0704), 9), 3,
                    PropertyAccessLevels.Update, new CustomFunctionInterpreter()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0705), 9), 3,
                    PropertyAccessLevels.Update, new TvAvModeMap()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0706), 9), 3,
                    PropertyAccessLevels.Update, new DialDirectionTvAvAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0707), 9), 3,
                    PropertyAccessLevels.Update, new AvSettingWithoutLensAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0708), 9), 3,
                    PropertyAccessLevels.Update, new WBMediaImageSizeSettingAccessor()));
            // Key 0x0709 uses ProtectMemoDescriptions, registered by name as
            // "LockMicrophoneButton".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0709), 9), 3,
                    PropertyAccessLevels.Update, new ProtectMemoDescriptions()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x070A), 9), 3,
                    PropertyAccessLevels.Update, new ButtonFunctionControlOffAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x070B), 9), 3,
                    PropertyAccessLevels.Update, new AssignFuncButtonAccessor()));
            // After 0x070B the next registered code is 0x070D, so no descriptor carries 0x070C.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x070D), 9), 3,
                    PropertyAccessLevels.Update, new StartMovieShootingAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x070E), 9), 3,
                    PropertyAccessLevels.Update, new FlashButtonFunctionAccessor()));
            // Keys 0x070F and 0x0710 take OnQuickDialMap and AfModeNameList. In the named half
            // these pair with "MultiFunctionLock" and "TrashButtonFunction".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x070F), 9), 3,
                    PropertyAccessLevels.Update, new OnQuickDialMap()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0710), 9), 3,
                    PropertyAccessLevels.Update, new AfModeNameList()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0711), 9), 3,
                    PropertyAccessLevels.Update, new ShutterReleaseWithoutLensAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0712), 9), 3,
                    PropertyAccessLevels.Update, new ControlRingRotationAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0713), 9), 3,
                    PropertyAccessLevels.Update, new FocusRingRotationAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0714), 9), 3,
                    PropertyAccessLevels.Update, new RFLensMFFocusRingSensitivityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0715), 9), 3,
                    PropertyAccessLevels.Update, new CustomizeDialsAccessor()));

            // The last run covers 0x080B to 0x0816, twelve entries in all, and it closes the
            // hex-coded half at 96 descriptors.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x080B), 9), 3,
                    PropertyAccessLevels.Update, new FocusingScreenAccessor()));
            // Key 0x080C uses EnableDisableNameList, which the named half registers as
            // "TimerLength".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x080C), 9), 3,
                    PropertyAccessLevels.Update, new EnableDisableNameList()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x080D), 9), 3,
                    PropertyAccessLevels.Update, new ShortReleaseTimeLagAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x080E), 9), 3,
                    PropertyAccessLevels.Update, new AddAspectRatioInfoAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x080F), 9), 3,
                    PropertyAccessLevels.Update, new AddOriginalDecisionDataAccessor()));
            // Key 0x0810 takes LcdAutoAdjustDescriptions, registered by name as
            // "LiveViewExposureSimulation".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0810), 9), 3,
                    PropertyAccessLevels.Update, new LcdAutoAdjustDescriptions()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0811), 9), 3,
                    PropertyAccessLevels.Update, new LCDDisplayAtPowerOnAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0812), 9), 3,
                    PropertyAccessLevels.Update, new MemoAudioQualityAccessor()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0813), 9), 3,
                    PropertyAccessLevels.Update, new DefaultEraseOptionAccessor()));
            // Key 0x0814 uses EnableDisableLookup, which the named half registers as
            // "RetractLensOnPowerOff".
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0814), 9), 3,
                    PropertyAccessLevels.Update, new EnableDisableLookup()));
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0815), 9), 3,
                    PropertyAccessLevels.Update, new AddIPTCInformationAccessor()));
            // The final hex-coded entry, 0x0816, matches "AudioCompression", the final named
            // entry. Both halves end on the same accessor class.
            add(createDescriptor(com.belvovio.metadata.internal.c.a.ms.lang.c.V(Integer.valueOf(0x0816), 9), 3,
                    PropertyAccessLevels.Update, new AudioCompressionAccessor()));


            // Add property names
            add(new PropertyDescriptor("ExposureLevelIncrements", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExposureLevelIncrementsAccessor()));
            // Named entries skip createDescriptor and state their type directly as
            // MetadataPropertyType.Integer. Each one builds its own accessor, so
            // ISOSpeedIncrementsAccessor is constructed here and again for 0x0102 as two separate
            // objects.
            add(new PropertyDescriptor("ISOSpeedIncrements", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ISOSpeedIncrementsAccessor()));
            add(new PropertyDescriptor("ISOSpeedRange", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ISOSpeedRangeAccessor()));
            add(new PropertyDescriptor("AEBAutoCancel", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AEBAutoCancelAccessor()));
            add(new PropertyDescriptor("AEBSequence", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AEBSequenceAccessor()));
            add(new PropertyDescriptor("AEBShotCount", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AEBShotCountAccessor()));
            add(new PropertyDescriptor("SpotMeterLinkToAFPoint", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SpotMeterLinkToAFPointAccessor()));
            // The name "SafetyShift" and the class FlashModeInterpreter differ. What links this
            // entry to 0x0108 is the shared class and the matching position, so a rename or move
            // must change both entries together.
            add(new PropertyDescriptor("SafetyShift", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FlashModeInterpreter()));
            // "UsableShootingModes" goes with DisableEnableNames, the class used for 0x0109. The
            // next entry ties "UsableMeteringModes" to EnableFlagNames, as 0x010A does.
            add(new PropertyDescriptor("UsableShootingModes", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DisableEnableNames()));
            add(new PropertyDescriptor("UsableMeteringModes", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new EnableFlagNames()));
            add(new PropertyDescriptor("ExposureModeInManual", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExposureModeInManualAccessor()));
            add(new PropertyDescriptor("ShutterSpeedRange", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ShutterSpeedRangeAccessor()));
            add(new PropertyDescriptor("ApertureRange", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ApertureRangeAccessor()));
            add(new PropertyDescriptor("ApplyShootingMeteringMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ApplyShootingMeteringModeAccessor()));
            add(new PropertyDescriptor("FlashSyncSpeedAv", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FlashSyncSpeedAvAccessor()));
            add(new PropertyDescriptor("AEMicroadjustment", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AEMicroadjustmentAccessor()));
            add(new PropertyDescriptor("FEMicroadjustment", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FEMicroadjustmentAccessor()));
            // "SameExposureForNewAperture" shares IsoShutterInterpreter with key 0x0112,
            // eighteenth in both halves.
            add(new PropertyDescriptor("SameExposureForNewAperture", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new IsoShutterInterpreter()));
            add(new PropertyDescriptor("ExposureCompAutoCancel", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ExposureCompAutoCancelAccessor()));
            add(new PropertyDescriptor("AELockMeterModeAfterFocus", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AELockMeterModeAfterFocusAccessor()));

            // The first named entry of the four-entry 0x02 group. "LongExposureNoiseReduction"
            // uses OffAutoOnDescriptions, as 0x0201 does.
            add(new PropertyDescriptor("LongExposureNoiseReduction", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new OffAutoOnDescriptions()));
            add(new PropertyDescriptor("HighISONoiseReduction", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new HighISONoiseReductionAccessor()));
            add(new PropertyDescriptor("HighlightTonePriority", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new HighlightTonePriorityAccessor()));
            add(new PropertyDescriptor("AutoLightingOptimizer", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AutoLightingOptimizerAccessor()));
            // Same pattern as its neighbours, written on a single line; "ETTLII" matches key
            // 0x0304.
            add(new PropertyDescriptor("ETTLII", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new ETTLIIAccessor()));
            add(new PropertyDescriptor("ShutterCurtainSync", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ShutterCurtainSyncAccessor()));
            add(new PropertyDescriptor("FlashFiring", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FlashFiringAccessor()));

            add(new PropertyDescriptor("ViewInfoDuringExposure", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ViewInfoDuringExposureAccessor()));
            add(new PropertyDescriptor("LCDIlluminationDuringBulb", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new LCDIlluminationDuringBulbAccessor()));
            // "InfoButtonWhenShooting" is bound to CameraDisplayLookup, the class used for key
            // 0x0409.
            add(new PropertyDescriptor("InfoButtonWhenShooting", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new CameraDisplayLookup()));
            add(new PropertyDescriptor("ViewfinderWarnings", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ViewfinderWarningsAccessor()));
            add(new PropertyDescriptor("LVShootingAreaDisplay", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new LVShootingAreaDisplayAccessor()));

            // The named focusing entries begin here. "USMLensElectronicMF" pairs with 0x0501
            // through AutoFocusModeNames.
            add(new PropertyDescriptor("USMLensElectronicMF", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AutoFocusModeNames()));
            add(new PropertyDescriptor("AIServoTrackingSensitivity", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AIServoTrackingSensitivityAccessor()));
            add(new PropertyDescriptor("AIServoImagePriority", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AIServoImagePriorityAccessor()));
            add(new PropertyDescriptor("AIServoTrackingMethod", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AIServoTrackingMethodAccessor()));
            // "LensDriveNoAF" and the following "LensAFStopButton" use FocusSearchDescriptions and
            // AutoFocusDescriptions, matching keys 0x0505 and 0x0506.
            add(new PropertyDescriptor("LensDriveNoAF", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FocusSearchDescriptions()));
            add(new PropertyDescriptor("LensAFStopButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AutoFocusDescriptions()));
            add(new PropertyDescriptor("AFMicroadjustment", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFMicroadjustmentAccessor()));
            add(new PropertyDescriptor("AFPointAreaExpansion", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFPointAreaExpansionAccessor()));
            // "SelectableAFPoint" shares AfAreaInterpreter with key 0x0509.
            add(new PropertyDescriptor("SelectableAFPoint", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfAreaInterpreter()));
            add(new PropertyDescriptor("SwitchToRegisteredAFPoint", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new SwitchToRegisteredAFPointAccessor()));
            add(new PropertyDescriptor("AFPointAutoSelection", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFPointAutoSelectionAccessor()));
            add(new PropertyDescriptor("AFPointDisplayDuringFocus", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFPointDisplayDuringFocusAccessor()));
            add(new PropertyDescriptor("AFPointBrightness", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFPointBrightnessAccessor()));
            add(new PropertyDescriptor("AFAssistBeam", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFAssistBeamAccessor()));
            add(new PropertyDescriptor("AFPointSelectionMethod", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFPointSelectionMethodAccessor()));
            // Sits at the same place as 0x051D in the hex-coded half: after the entry for 0x050F
            // and before the one for 0x0511.
            add(new PropertyDescriptor("VFDisplayIllumination", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new VFDisplayIlluminationAccessor()));
            add(new PropertyDescriptor("AFDuringLiveView", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFDuringLiveViewAccessor()));
            // "SelectAFAreaSelectMode" and the following "ManualAFPointSelectPattern" use
            // AfModeInterpreter and AfAreaExpansionMap, matching keys 0x0512 and 0x0513.
            add(new PropertyDescriptor("SelectAFAreaSelectMode", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfModeInterpreter()));
            add(new PropertyDescriptor("ManualAFPointSelectPattern", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfAreaExpansionMap()));
            add(new PropertyDescriptor("DisplayAllAFPoints", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DisplayAllAFPointsAccessor()));
            add(new PropertyDescriptor("FocusDisplayAIServoAndMF", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FocusDisplayAIServoAndMFAccessor()));
            add(new PropertyDescriptor("OrientationLinkedAFPoint", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new OrientationLinkedAFPointAccessor()));
            // "MultiControllerWhileMetering" pairs with key 0x0517 through AfPointSelectionMap.
            add(new PropertyDescriptor("MultiControllerWhileMetering", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfPointSelectionMap()));
            add(new PropertyDescriptor("AIServoFirstImagePriority", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AIServoFirstImagePriorityAccessor()));
            add(new PropertyDescriptor("AIServoSecondImagePriority", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AIServoSecondImagePriorityAccessor()));
            add(new PropertyDescriptor("AFAreaSelectMethod", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFAreaSelectMethodAccessor()));
            add(new PropertyDescriptor("AutoAFPointColorTracking", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AutoAFPointColorTrackingAccessor()));
            // "InitialAFPointAIServoAF" closes the named focusing run. It pairs with 0x051E
            // through AfPointSelectionLookup.
            add(new PropertyDescriptor("InitialAFPointAIServoAF", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfPointSelectionLookup()));

            add(new PropertyDescriptor("MirrorLockup", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new MirrorLockupAccessor()));
            add(new PropertyDescriptor("ContinuousShootingSpeed", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ContinuousShootingSpeedAccessor()));
            add(new PropertyDescriptor("ContinuousShotLimit", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ContinuousShotLimitAccessor()));
            // "RestrictDriveModes" shares DisableEnableLookup with key 0x0612. It is the last
            // drive entry before the operation names begin.
            add(new PropertyDescriptor("RestrictDriveModes", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DisableEnableLookup()));
            add(new PropertyDescriptor("ShutterAELock", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ShutterAELockAccessor()));
            add(new PropertyDescriptor("AFOnAELockButtonSwitch", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AFOnAELockButtonSwitchAccessor()));
            add(new PropertyDescriptor("QuickControlDialInMeter", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new QuickControlDialInMeterAccessor()));
            // "SetButtonWhenShooting" uses CustomFunctionInterpreter, as key 0x0704 does. The next
            // line ties "ManualTv" to TvAvModeMap, as 0x0705 does.
            add(new PropertyDescriptor("SetButtonWhenShooting", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new CustomFunctionInterpreter()));
            add(new PropertyDescriptor("ManualTv", MetadataPropertyType.Integer, PropertyAccessLevels.Update, new TvAvModeMap()));
            add(new PropertyDescriptor("DialDirectionTvAv", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DialDirectionTvAvAccessor()));
            add(new PropertyDescriptor("AvSettingWithoutLens", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AvSettingWithoutLensAccessor()));
            add(new PropertyDescriptor("WBMediaImageSizeSetting", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new WBMediaImageSizeSettingAccessor()));
            // "LockMicrophoneButton" is bound to ProtectMemoDescriptions, the class used for key
            // 0x0709.
            add(new PropertyDescriptor("LockMicrophoneButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ProtectMemoDescriptions()));
            add(new PropertyDescriptor("ButtonFunctionControlOff", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ButtonFunctionControlOffAccessor()));
            add(new PropertyDescriptor("AssignFuncButton", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AssignFuncButtonAccessor()));
            add(new PropertyDescriptor("StartMovieShooting", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new StartMovieShootingAccessor()));
            add(new PropertyDescriptor("FlashButtonFunction", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FlashButtonFunctionAccessor()));
            // "MultiFunctionLock" and the following "TrashButtonFunction" use OnQuickDialMap and
            // AfModeNameList, matching keys 0x070F and 0x0710.
            add(new PropertyDescriptor("MultiFunctionLock", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new OnQuickDialMap()));
            add(new PropertyDescriptor("TrashButtonFunction", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AfModeNameList()));
            add(new PropertyDescriptor("ShutterReleaseWithoutLens", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ShutterReleaseWithoutLensAccessor()));
            add(new PropertyDescriptor("ControlRingRotation", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ControlRingRotationAccessor()));
            add(new PropertyDescriptor("FocusRingRotation", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FocusRingRotationAccessor()));
            add(new PropertyDescriptor("RFLensMFFocusRingSensitivity", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new RFLensMFFocusRingSensitivityAccessor()));
            add(new PropertyDescriptor("CustomizeDials", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new CustomizeDialsAccessor()));

            add(new PropertyDescriptor("FocusingScreen", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new FocusingScreenAccessor()));
            // "TimerLength" shares EnableDisableNameList with key 0x080C.
            add(new PropertyDescriptor("TimerLength", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new EnableDisableNameList()));
            add(new PropertyDescriptor("ShortReleaseTimeLag", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new ShortReleaseTimeLagAccessor()));
            add(new PropertyDescriptor("AddAspectRatioInfo", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AddAspectRatioInfoAccessor()));
            add(new PropertyDescriptor("AddOriginalDecisionData", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AddOriginalDecisionDataAccessor()));
            // "LiveViewExposureSimulation" pairs with key 0x0810 through
            // LcdAutoAdjustDescriptions.
            add(new PropertyDescriptor("LiveViewExposureSimulation", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new LcdAutoAdjustDescriptions()));
            add(new PropertyDescriptor("LCDDisplayAtPowerOn", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new LCDDisplayAtPowerOnAccessor()));
            add(new PropertyDescriptor("MemoAudioQuality", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new MemoAudioQualityAccessor()));
            add(new PropertyDescriptor("DefaultEraseOption", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new DefaultEraseOptionAccessor()));
            // "RetractLensOnPowerOff" uses EnableDisableLookup, the class used for key 0x0814.
            add(new PropertyDescriptor("RetractLensOnPowerOff", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new EnableDisableLookup()));
            add(new PropertyDescriptor("AddIPTCInformation", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AddIPTCInformationAccessor()));
            // This final add brings the list to 192 descriptors. The initializer then ends, and
            // the filled anonymous list is returned as the Iterable.
            add(new PropertyDescriptor("AudioCompression", MetadataPropertyType.Integer, PropertyAccessLevels.Update,
                    new AudioCompressionAccessor()));
        }};
    }
}
