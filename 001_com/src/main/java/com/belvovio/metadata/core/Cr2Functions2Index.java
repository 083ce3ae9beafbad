package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Provides indexes for the CR2 custom functions 2 properties.
/// </summary>
public final class Cr2Functions2Index extends D {
    /// <summary>
    /// Unknown tag.
    /// </summary>
    public static final int Unknown1 = 0x0;
    /// <summary>
    /// Exposure Level Increments.
    /// </summary>
    public static final int ExposureLevelIncrements = 0x101;
    /// <summary>
    /// ISO Speed Increments.
    /// </summary>
    public static final int ISOSpeedIncrements = 0x102;
    /// <summary>
    /// ISO Speed Range.
    /// </summary>
    public static final int ISOSpeedRange = 0x103;
    /// <summary>
    /// AEB Automatic Cancellation.
    /// </summary>
    public static final int AEBAutoCancel = 0x104;
    /// <summary>
    /// AEB Sequence.
    /// </summary>
    public static final int AEBSequence = 0x105;
    /// <summary>
    /// AEB Shot Count.
    /// </summary>
    public static final int AEBShotCount = 0x106;
    /// <summary>
    /// Spot Meter Link to AF Point.
    /// </summary>
    public static final int SpotMeterLinkToAFPoint = 0x107;
    /// <summary>
    /// Safety Shift.
    /// </summary>
    public static final int SafetyShift = 0x108;
    /// <summary>
    /// Usable Shooting Modes.
    /// </summary>
    public static final int UsableShootingModes = 0x109;
    /// <summary>
    /// Usable Metering Modes.
    /// </summary>
    public static final int UsableMeteringModes = 0x10A;
    /// <summary>
    /// Exposure Mode in Manual.
    /// </summary>
    public static final int ExposureModeInManual = 0x10B;
    /// <summary>
    /// Shutter Speed Range.
    /// </summary>
    public static final int ShutterSpeedRange = 0x10C;
    /// <summary>
    /// Aperture Range.
    /// </summary>
    public static final int ApertureRange = 0x10D;
    /// <summary>
    /// Apply Shooting Metering Mode.
    /// </summary>
    public static final int ApplyShootingMeteringMode = 0x10E;
    /// <summary>
    /// Flash Sync Speed Av.
    /// </summary>
    public static final int FlashSyncSpeedAv = 0x10F;
    /// <summary>
    /// AE Microadjustment.
    /// </summary>
    public static final int AEMicroadjustment = 0x110;
    /// <summary>
    /// FE Microadjustment.
    /// </summary>
    public static final int FEMicroadjustment = 0x111;
    /// <summary>
    /// Same Exposure for New Aperture.
    /// </summary>
    public static final int SameExposureForNewAperture = 0x112;
    /// <summary>
    /// Exposure Compensation Automatic Cancellation.
    /// </summary>
    public static final int ExposureCompAutoCancel = 0x113;
    /// <summary>
    /// AE Lock/Meter Mode After Focus.
    /// </summary>
    public static final int AELockMeterModeAfterFocus = 0x114;
    /// <summary>
    /// Unknown tag.
    /// </summary>
    public static final int Unknown2 = 0x115;
    /// <summary>
    /// Long Exposure Noise Reduction.
    /// </summary>
    public static final int LongExposureNoiseReduction = 0x201;
    /// <summary>
    /// High ISO Speed Noise Reduction.
    /// </summary>
    public static final int HighISONoiseReduction = 0x202;
    /// <summary>
    /// Highlight Tone Priority.
    /// </summary>
    public static final int HighlightTonePriority = 0x203;
    /// <summary>
    /// Auto Lighting Optimizer.
    /// </summary>
    public static final int AutoLightingOptimizer = 0x204;
    /// <summary>
    /// E-TTL II.
    /// </summary>
    public static final int ETTLII = 0x304;
    /// <summary>
    /// Shutter Curtain Sync.
    /// </summary>
    public static final int ShutterCurtainSync = 0x305;
    /// <summary>
    /// Flash Firing.
    /// </summary>
    public static final int FlashFiring = 0x306;
    /// <summary>
    /// View Info During Exposure.
    /// </summary>
    public static final int ViewInfoDuringExposure = 0x407;
    /// <summary>
    /// LCD Illumination During Bulb.
    /// </summary>
    public static final int LCDIlluminationDuringBulb = 0x408;
    /// <summary>
    /// Info Button When Shooting.
    /// </summary>
    public static final int InfoButtonWhenShooting = 0x409;
    /// <summary>
    /// Viewfinder Warnings.
    /// </summary>
    public static final int ViewfinderWarnings = 0x40A;
    /// <summary>
    /// LV Shooting Area Display.
    /// </summary>
    public static final int LVShootingAreaDisplay = 0x40B;
    /// <summary>
    /// LV Shooting Area Display 2.
    /// </summary>
    public static final int LVShootingAreaDisplay2 = 0x40C;
    /// <summary>
    /// Unknown tag.
    /// </summary>
    public static final int Unknown3 = 0x500;
    /// <summary>
    /// USM Lens Electronic MF.
    /// </summary>
    public static final int USMLensElectronicMF = 0x501;
    /// <summary>
    /// AI Servo Tracking Sensitivity.
    /// </summary>
    public static final int AIServoTrackingSensitivity = 0x502;
    /// <summary>
    /// AI Servo Image Priority.
    /// </summary>
    public static final int AIServoImagePriority = 0x503;
    /// <summary>
    /// AI Servo Tracking Method.
    /// </summary>
    public static final int AIServoTrackingMethod = 0x504;
    /// <summary>
    /// Lens Drive when AF Impossible.
    /// </summary>
    public static final int LensDriveNoAF = 0x505;
    /// <summary>
    /// Lens AF Stop Button.
    /// </summary>
    public static final int LensAFStopButton = 0x506;
    /// <summary>
    /// AF Microadjustment.
    /// </summary>
    public static final int AFMicroadjustment = 0x507;
    /// <summary>
    /// AF Point Area Expansion.
    /// </summary>
    public static final int AFPointAreaExpansion = 0x508;
    /// <summary>
    /// Selectable AF Point.
    /// </summary>
    public static final int SelectableAFPoint = 0x509;
    /// <summary>
    /// Switch to Registered AF Point.
    /// </summary>
    public static final int SwitchToRegisteredAFPoint = 0x50A;
    /// <summary>
    /// AF Point Automatic Selection.
    /// </summary>
    public static final int AFPointAutoSelection = 0x50B;
    /// <summary>
    /// AF Point Display During Focus.
    /// </summary>
    public static final int AFPointDisplayDuringFocus = 0x50C;
    /// <summary>
    /// AF Point Brightness.
    /// </summary>
    public static final int AFPointBrightness = 0x50D;
    /// <summary>
    /// AF Assist Beam.
    /// </summary>
    public static final int AFAssistBeam = 0x50E;
    /// <summary>
    /// AF Point Selection Method.
    /// </summary>
    public static final int AFPointSelectionMethod = 0x50F;
    /// <summary>
    /// AF During Live View.
    /// </summary>
    public static final int AFDuringLiveView = 0x511;
    /// <summary>
    /// Select AF-area selection mode.
    /// </summary>
    public static final int SelectAFAreaSelectMode = 0x512;
    /// <summary>
    /// Manual AF point selection pattern.
    /// </summary>
    public static final int ManualAFPointSelectPattern = 0x513;
    /// <summary>
    /// Display all AF points.
    /// </summary>
    public static final int DisplayAllAFPoints = 0x514;
    /// <summary>
    /// Focus Display AI Servo and MF.
    /// </summary>
    public static final int FocusDisplayAIServoAndMF = 0x515;
    /// <summary>
    /// Orientation Linked AF Point.
    /// </summary>
    public static final int OrientationLinkedAFPoint = 0x516;
    /// <summary>
    /// Multi-Controller While Metering.
    /// </summary>
    public static final int MultiControllerWhileMetering = 0x517;
    /// <summary>
    /// Acceleration/Tracking.
    /// </summary>
    public static final int AccelerationTracking = 0x518;
    /// <summary>
    /// AI Servo Image Priority (first Image).
    /// </summary>
    public static final int AIServoFirstImagePriority = 0x519;
    /// <summary>
    /// AI Servo Image Priority (second Image).
    /// </summary>
    public static final int AIServoSecondImagePriority = 0x51A;
    /// <summary>
    /// AF-area Selection Method.
    /// </summary>
    public static final int AFAreaSelectMethod = 0x51B;
    /// <summary>
    /// Auto AF Point Color Tracking.
    /// </summary>
    public static final int AutoAFPointColorTracking = 0x51C;
    /// <summary>
    /// VF Display Illumination.
    /// </summary>
    public static final int VFDisplayIllumination = 0x51D;
    /// <summary>
    /// Initial AF Point AI Servo AF.
    /// </summary>
    public static final int InitialAFPointAIServoAF = 0x51E;
    /// <summary>
    /// Mirror Lockup.
    /// </summary>
    public static final int MirrorLockup = 0x60F;
    /// <summary>
    /// Continuous Shooting Speed.
    /// </summary>
    public static final int ContinuousShootingSpeed = 0x610;
    /// <summary>
    /// Continuous Shot Limit.
    /// </summary>
    public static final int ContinuousShotLimit = 0x611;
    /// <summary>
    /// Restrict Drive Modes.
    /// </summary>
    public static final int RestrictDriveModes = 0x612;
    /// <summary>
    /// Shutter/AE Lock.
    /// </summary>
    public static final int ShutterAELock = 0x701;
    /// <summary>
    /// AF On/ AE Lock Button Switch.
    /// </summary>
    public static final int AFOnAELockButtonSwitch = 0x702;
    /// <summary>
    /// Quick Control Dial in Metering.
    /// </summary>
    public static final int QuickControlDialInMeter = 0x703;
    /// <summary>
    /// Set Button When Shooting.
    /// </summary>
    public static final int SetButtonWhenShooting = 0x704;
    /// <summary>
    /// Manual Tv.
    /// </summary>
    public static final int ManualTv = 0x705;
    /// <summary>
    /// Dial Direction, Tv/Av.
    /// </summary>
    public static final int DialDirectionTvAv = 0x706;
    /// <summary>
    /// Av Setting Without Lens.
    /// </summary>
    public static final int AvSettingWithoutLens = 0x707;
    /// <summary>
    /// WB/Media/Image Size Setting.
    /// </summary>
    public static final int WBMediaImageSizeSetting = 0x708;
    /// <summary>
    /// Lock Microphone Button.
    /// </summary>
    public static final int LockMicrophoneButton = 0x709;
    /// <summary>
    /// Button Function Control Off.
    /// </summary>
    public static final int ButtonFunctionControlOff = 0x70A;
    /// <summary>
    /// Assign Func.Button.
    /// </summary>
    public static final int AssignFuncButton = 0x70B;
    /// <summary>
    /// Custom Controls.
    /// </summary>
    public static final int CustomControls = 0x70C;
    /// <summary>
    /// Start Movie Shooting.
    /// </summary>
    public static final int StartMovieShooting = 0x70D;
    /// <summary>
    /// Flash Button Function.
    /// </summary>
    public static final int FlashButtonFunction = 0x70E;
    /// <summary>
    /// Multi-Function Lock.
    /// </summary>
    public static final int MultiFunctionLock = 0x70F;
    /// <summary>
    /// Trash Button Function.
    /// </summary>
    public static final int TrashButtonFunction = 0x710;
    /// <summary>
    /// Shutter Release Without Lens.
    /// </summary>
    public static final int ShutterReleaseWithoutLens = 0x711;
    /// <summary>
    /// Control Ring Rotation.
    /// </summary>
    public static final int ControlRingRotation = 0x712;
    /// <summary>
    /// Focus Ring Rotation.
    /// </summary>
    public static final int FocusRingRotation = 0x713;
    /// <summary>
    /// RF Lens MF Focus Ring Sensitivity.
    /// </summary>
    public static final int RFLensMFFocusRingSensitivity = 0x714;
    /// <summary>
    /// Customize Dials.
    /// </summary>
    public static final int CustomizeDials = 0x715;
    /// <summary>
    /// Focusing Screen.
    /// </summary>
    public static final int FocusingScreen = 0x80B;
    /// <summary>
    /// Timer Length.
    /// </summary>
    public static final int TimerLength = 0x80C;
    /// <summary>
    /// Short Release Time Lag.
    /// </summary>
    public static final int ShortReleaseTimeLag = 0x80D;
    /// <summary>
    /// Add Aspect Ratio Info.
    /// </summary>
    public static final int AddAspectRatioInfo = 0x80E;
    /// <summary>
    /// Add Original Decision Data.
    /// </summary>
    public static final int AddOriginalDecisionData = 0x80F;
    /// <summary>
    /// Live View Exposure Simulation.
    /// </summary>
    public static final int LiveViewExposureSimulation = 0x810;
    /// <summary>
    /// LCD Display at Power-on.
    /// </summary>
    public static final int LCDDisplayAtPowerOn = 0x811;
    /// <summary>
    /// Memo Audio Quality.
    /// </summary>
    public static final int MemoAudioQuality = 0x812;
    /// <summary>
    /// Default Erase Option.
    /// </summary>
    public static final int DefaultEraseOption = 0x813;
    /// <summary>
    /// Retract Lens on Power-off.
    /// </summary>
    public static final int RetractLensOnPowerOff = 0x814;
    /// <summary>
    /// Add IPTC Information.
    /// </summary>
    public static final int AddIPTCInformation = 0x815;
    /// <summary>
    /// Audio Compression.
    /// </summary>
    public static final int AudioCompression = 0x816;

    static {
        {
            // Passes this class, Integer.class and the name/value pairs below to register. The
            // fields above are compile-time constants, so reading one from another class, such as
            // ManualTv, is inlined. That read does not initialize this class, and this block runs
            // only when the class itself is initialized.
            register(new e(Cr2Functions2Index.class, Integer.class) {
                {
                    // Each string must equal a field name above, and each long must equal that
                    // field's value. There are 102 pairs, one per field, in the same order as the
                    // fields. A typo in a name, or a value that differs from its field, makes the
                    // two listings of the same setting disagree.
                    k("Unknown1", 0x0L);
                    // The values fall into groups by high byte, with the low byte as the position
                    // in the group. For example, 0x101 is group 1, entry 1, and 0x10A is group 1,
                    // entry 10, or 266 in decimal.
                    k("ExposureLevelIncrements", 0x101L);
                    k("ISOSpeedIncrements", 0x102L);
                    k("ISOSpeedRange", 0x103L);
                    k("AEBAutoCancel", 0x104L);
                    k("AEBSequence", 0x105L);
                    k("AEBShotCount", 0x106L);
                    k("SpotMeterLinkToAFPoint", 0x107L);
                    k("SafetyShift", 0x108L);
                    k("UsableShootingModes", 0x109L);
                    k("UsableMeteringModes", 0x10AL);
                    k("ExposureModeInManual", 0x10BL);
                    k("ShutterSpeedRange", 0x10CL);
                    k("ApertureRange", 0x10DL);
                    k("ApplyShootingMeteringMode", 0x10EL);
                    k("FlashSyncSpeedAv", 0x10FL);
                    k("AEMicroadjustment", 0x110L);
                    k("FEMicroadjustment", 0x111L);
                    k("SameExposureForNewAperture", 0x112L);
                    k("ExposureCompAutoCancel", 0x113L);
                    k("AELockMeterModeAfterFocus", 0x114L);
                    // Unknown2 closes group 1 at 0x115, one past AELockMeterModeAfterFocus at
                    // 0x114. Group 1 therefore holds 21 entries, from 0x101 to 0x115.
                    k("Unknown2", 0x115L);
                    // Group 2 has only four entries, 0x201 to 0x204, and no value from 0x205 to
                    // 0x303 is defined.
                    k("LongExposureNoiseReduction", 0x201L);
                    k("HighISONoiseReduction", 0x202L);
                    k("HighlightTonePriority", 0x203L);
                    k("AutoLightingOptimizer", 0x204L);
                    // Group 3 starts at low byte 4 (0x304) rather than 1. A value therefore cannot
                    // be computed from a setting's position within its group.
                    k("ETTLII", 0x304L);
                    // Same name as a key in Cr2Functions1DPackage. Here it is only the number
                    // 0x305.
                    k("ShutterCurtainSync", 0x305L);
                    k("FlashFiring", 0x306L);
                    // Group 4 likewise starts partway, at 0x407, and ends at 0x40C.
                    k("ViewInfoDuringExposure", 0x407L);
                    k("LCDIlluminationDuringBulb", 0x408L);
                    k("InfoButtonWhenShooting", 0x409L);
                    k("ViewfinderWarnings", 0x40AL);
                    k("LVShootingAreaDisplay", 0x40BL);
                    k("LVShootingAreaDisplay2", 0x40CL);
                    // Group 5 is the only group that starts at low byte 0, with Unknown3 at 0x500.
                    k("Unknown3", 0x500L);
                    // Group 5 runs from 0x500 to 0x51E with one value skipped, giving 30 entries.
                    k("USMLensElectronicMF", 0x501L);
                    k("AIServoTrackingSensitivity", 0x502L);
                    k("AIServoImagePriority", 0x503L);
                    k("AIServoTrackingMethod", 0x504L);
                    k("LensDriveNoAF", 0x505L);
                    k("LensAFStopButton", 0x506L);
                    k("AFMicroadjustment", 0x507L);
                    k("AFPointAreaExpansion", 0x508L);
                    k("SelectableAFPoint", 0x509L);
                    k("SwitchToRegisteredAFPoint", 0x50AL);
                    k("AFPointAutoSelection", 0x50BL);
                    k("AFPointDisplayDuringFocus", 0x50CL);
                    k("AFPointBrightness", 0x50DL);
                    k("AFAssistBeam", 0x50EL);
                    k("AFPointSelectionMethod", 0x50FL);
                    // 0x510 is not defined: AFPointSelectionMethod is 0x50F and AFDuringLiveView
                    // is 0x511.
                    k("AFDuringLiveView", 0x511L);
                    k("SelectAFAreaSelectMode", 0x512L);
                    k("ManualAFPointSelectPattern", 0x513L);
                    k("DisplayAllAFPoints", 0x514L);
                    k("FocusDisplayAIServoAndMF", 0x515L);
                    k("OrientationLinkedAFPoint", 0x516L);
                    k("MultiControllerWhileMetering", 0x517L);
                    k("AccelerationTracking", 0x518L);
                    k("AIServoFirstImagePriority", 0x519L);
                    k("AIServoSecondImagePriority", 0x51AL);
                    k("AFAreaSelectMethod", 0x51BL);
                    k("AutoAFPointColorTracking", 0x51CL);
                    k("VFDisplayIllumination", 0x51DL);
                    k("InitialAFPointAIServoAF", 0x51EL);
                    // Group 6 starts at low byte 15 (0x60F) and runs only to 0x612.
                    k("MirrorLockup", 0x60FL);
                    k("ContinuousShootingSpeed", 0x610L);
                    k("ContinuousShotLimit", 0x611L);
                    k("RestrictDriveModes",0x612L);
                    // Group 7 has no gaps, running from 0x701 to 0x715 for 21 entries.
                    k("ShutterAELock", 0x701L);
                    k("AFOnAELockButtonSwitch", 0x702L);
                    k("QuickControlDialInMeter", 0x703L);
                    k("SetButtonWhenShooting",0x704L);
                    k("ManualTv", 0x705L);
                    k("DialDirectionTvAv",0x706L);
                    k("AvSettingWithoutLens",0x707L);
                    k("WBMediaImageSizeSetting", 0x708L);
                    k("LockMicrophoneButton", 0x709L);
                    k("ButtonFunctionControlOff", 0x70AL);
                    k("AssignFuncButton", 0x70BL);
                    k("CustomControls", 0x70CL);
                    k("StartMovieShooting", 0x70DL);
                    k("FlashButtonFunction", 0x70EL);
                    k("MultiFunctionLock", 0x70FL);
                    k("TrashButtonFunction", 0x710L);
                    k("ShutterReleaseWithoutLens", 0x711L);
                    k("ControlRingRotation", 0x712L);
                    k("FocusRingRotation", 0x713L);
                    k("RFLensMFFocusRingSensitivity", 0x714L);
                    k("CustomizeDials", 0x715L);
                    // Group 8 starts at 0x80B and runs to 0x816, giving 12 entries.
                    k("FocusingScreen", 0x80BL);
                    k("TimerLength", 0x80CL);
                    k("ShortReleaseTimeLag", 0x80DL);
                    k("AddAspectRatioInfo", 0x80EL);
                    k("AddOriginalDecisionData", 0x80FL);
                    k("LiveViewExposureSimulation", 0x810L);
                    k("LCDDisplayAtPowerOn", 0x811L);
                    k("MemoAudioQuality", 0x812L);
                    k("DefaultEraseOption", 0x813L);
                    k("RetractLensOnPowerOff", 0x814L);
                    k("AddIPTCInformation", 0x815L);
                    // AudioCompression at 0x816 is the largest value. A new setting needs both a
                    // field above and a matching line here.
                    k("AudioCompression", 0x816L);
                }
            });
        }
    }

    /**
     * Private and empty: the class holds constants only and is never instantiated.
     */
    private Cr2Functions2Index() {
    }
}
