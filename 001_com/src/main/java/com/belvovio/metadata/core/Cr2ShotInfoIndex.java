package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Indexes of the CR2 shot information values.
/// </summary>
public final class Cr2ShotInfoIndex extends D {
    /**
     * No instances; the class only holds int constants plus their registered name map.
     */
    private Cr2ShotInfoIndex() {
    }

    static {
        // Name-to-value map for the enum helper; names and values must stay identical to the
        // constants below.
        register(new ValueMap(Cr2ShotInfoIndex.class, Integer.class) {
            {
                // Indexes run consecutively from 0 to 33 (0x21); Unknown1 to Unknown6 keep their
                // positions so later indexes do not shift.
                addValue("Unknown1", (long) 0x0000);
                addValue("AutoISO", (long) 0x0001);
                addValue("BaseISO", (long) 0x0002);
                addValue("MeasuredEV", (long) 0x0003);
                addValue("TargetAperture", (long) 0x0004);
                addValue("TargetExposureTime", (long) 0x0005);
                addValue("ExposureCompensation", (long) 0x0006);
                // Shares the name WhiteBalance with the processing package key, but this is a
                // shot-info index, a separate value.
                addValue("WhiteBalance", (long) 0x0007);
                addValue("SlowShutter", (long) 0x0008);
                addValue("SequenceNumber", (long) 0x0009);
                addValue("OpticalZoomCode", (long) 0x000A);
                addValue("Unknown2", (long) 0x000B);
                addValue("CameraTemperature", (long) 0x000C);
                addValue("FlashGuideNumber", (long) 0x000D);
                addValue("AFPointsInFocus", (long) 0x000E);
                addValue("FlashExposureComp", (long) 0x000F);
                addValue("AutoExposureBracketing", (long) 0x0010);
                addValue("AEBBracketValue", (long) 0x0011);
                addValue("ControlMode", (long) 0x0012);
                addValue("FocusDistanceUpper", (long) 0x0013);
                addValue("FocusDistanceLower", (long) 0x0014);
                addValue("FNumber", (long) 0x0015);
                addValue("ExposureTime", (long) 0x0016);
                // MeasuredEV2 is a separate index (0x17) from MeasuredEV (0x03); the two are not
                // interchangeable.
                addValue("MeasuredEV2", (long) 0x0017);
                addValue("BulbDuration", (long) 0x0018);
                addValue("Unknown3", (long) 0x0019);
                addValue("CameraType", (long) 0x001A);
                addValue("AutoRotate", (long) 0x001B);
                addValue("NDFilter", (long) 0x001C);
                addValue("SelfTimer2", (long) 0x001D);
                addValue("Unknown4", (long) 0x001E);
                addValue("Unknown5", (long) 0x001F);
                addValue("Unknown6", (long) 0x0020);
                // Highest index; any value added after it must use 0x22 or above, and must be
                // added both here and as a constant.
                addValue("FlashOutput", (long) 0x0021);
            }
        });
    }

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown1 = 0x0000;

    /// <summary>
    /// Auto ISO.
    /// </summary>
    public static final int AutoISO = 0x0001;

    /// <summary>
    /// Base ISO.
    /// </summary>
    public static final int BaseISO = 0x0002;

    /// <summary>
    /// Measured EV.
    /// </summary>
    public static final int MeasuredEV = 0x0003;

    /// <summary>
    /// Target Aperture.
    /// </summary>
    public static final int TargetAperture = 0x0004;

    /// <summary>
    /// Target Exposure Time.
    /// </summary>
    public static final int TargetExposureTime = 0x0005;

    /// <summary>
    /// Exposure Compensation.
    /// </summary>
    public static final int ExposureCompensation = 0x0006;

    /// <summary>
    /// White Balance.
    /// </summary>
    public static final int WhiteBalance = 0x0007;

    /// <summary>
    /// Slow Shutter.
    /// </summary>
    public static final int SlowShutter = 0x0008;

    /// <summary>
    /// Sequence Number.
    /// </summary>
    public static final int SequenceNumber = 0x0009;

    /// <summary>
    /// Optical Zoom Code.
    /// </summary>
    public static final int OpticalZoomCode = 0x000A;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown2 = 0x000B;

    /// <summary>
    /// Camera Temperature.
    /// </summary>
    public static final int CameraTemperature = 0x000C;

    /// <summary>
    /// Flash Guide Number.
    /// </summary>
    public static final int FlashGuideNumber = 0x000D;

    /// <summary>
    /// AF Points in Focus.
    /// </summary>
    public static final int AFPointsInFocus = 0x000E;

    /// <summary>
    /// Flash Exposure Comp.
    /// </summary>
    public static final int FlashExposureComp = 0x000F;

    /// <summary>
    /// Auto Exposure Bracketing.
    /// </summary>
    public static final int AutoExposureBracketing = 0x0010;

    /// <summary>
    /// AEB Bracket Value.
    /// </summary>
    public static final int AEBBracketValue = 0x0011;

    /// <summary>
    /// Control Mode.
    /// </summary>
    public static final int ControlMode = 0x0012;

    /// <summary>
    /// Focus Distance Upper.
    /// </summary>
    public static final int FocusDistanceUpper = 0x0013;

    /// <summary>
    /// Focus Distance Lower.
    /// </summary>
    public static final int FocusDistanceLower = 0x0014;

    /// <summary>
    /// F Number.
    /// </summary>
    public static final int FNumber = 0x0015;

    /// <summary>
    /// Exposure Time.
    /// </summary>
    public static final int ExposureTime = 0x0016;

    /// <summary>
    /// Measured EV 2.
    /// </summary>
    public static final int MeasuredEV2 = 0x0017;

    /// <summary>
    /// Bulb Duration.
    /// </summary>
    public static final int BulbDuration = 0x0018;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown3 = 0x0019;

    /// <summary>
    /// Camera Type.
    /// </summary>
    public static final int CameraType = 0x001A;

    /// <summary>
    /// Auto Rotate.
    /// </summary>
    public static final int AutoRotate = 0x001B;

    /// <summary>
    /// ND Filter.
    /// </summary>
    public static final int NDFilter = 0x001C;

    /// <summary>
    /// Self Timer 2.
    /// </summary>
    public static final int SelfTimer2 = 0x001D;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown4 = 0x001E;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown5 = 0x001F;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown6 = 0x0020;

    /// <summary>
    /// Flash Output.
    /// </summary>
    public static final int FlashOutput = 0x0021;
}
