package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/// <summary>
/// Indexes of the CR2 sensor information values.
/// </summary>
public final class Cr2SensorInfoIndex extends D {
    /**
     * No instances; the class only holds int constants plus their registered name map.
     */
    private Cr2SensorInfoIndex() {
    }

    static {
        // Name-to-value map for the enum helper; each entry must agree with the matching constant
        // below.
        register(new ValueMap(Cr2SensorInfoIndex.class, Integer.class) {
            {
                // Indexes are consecutive from 0 to 12, and the Unknown entries keep their
                // positions so later indexes do not shift.
                addValue("Unknown1", (long) 0x0000);
                addValue("SensorWidth", (long) 0x0001);
                addValue("SensorHeight", (long) 0x0002);
                addValue("Unknown2", (long) 0x0003);
                addValue("Unknown3", (long) 0x0004);
                addValue("SensorLeftBorder", (long) 0x0005);
                addValue("SensorTopBorder", (long) 0x0006);
                addValue("SensorRightBorder", (long) 0x0007);
                addValue("SensorBottomBorder", (long) 0x0008);
                addValue("BlackMaskLeftBorder", (long) 0x0009);
                addValue("BlackMaskTopBorder", (long) 0x000A);
                addValue("BlackMaskRightBorder", (long) 0x000B);
                addValue("BlackMaskBottomBorder", (long) 0x000C);
            }
        });
    }

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown1 = 0x0000;

    /// <summary>
    /// The Sensor Width.
    /// </summary>
    public static final int SensorWidth = 0x0001;

    /// <summary>
    /// The Sensor Height.
    /// </summary>
    public static final int SensorHeight = 0x0002;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown2 = 0x0003;

    /// <summary>
    /// Unknown.
    /// </summary>
    public static final int Unknown3 = 0x0004;

    /// <summary>
    /// The Sensor Left Border.
    /// </summary>
    public static final int SensorLeftBorder = 0x0005;

    /// <summary>
    /// The Sensor Top Border.
    /// </summary>
    public static final int SensorTopBorder = 0x0006;

    /// <summary>
    /// The Sensor Right Border.
    /// </summary>
    public static final int SensorRightBorder = 0x0007;

    /// <summary>
    /// The Sensor Bottom Border.
    /// </summary>
    public static final int SensorBottomBorder = 0x0008;

    /// <summary>
    /// The Black Mask Left Border.
    /// </summary>
    public static final int BlackMaskLeftBorder = 0x0009;

    /// <summary>
    /// The Black Mask Top Border.
    /// </summary>
    public static final int BlackMaskTopBorder = 0x000A;

    /// <summary>
    /// The Black Mask Right Border.
    /// </summary>
    public static final int BlackMaskRightBorder = 0x000B;

    /// <summary>
    /// The Black Mask Bottom Border.
    /// </summary>
    public static final int BlackMaskBottomBorder = 0x000C;
}
