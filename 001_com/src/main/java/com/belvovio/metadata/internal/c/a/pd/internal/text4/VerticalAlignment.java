package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/// <summary>
/// Specifies how the text box is anchored vertically in a text area.
/// </summary>
public final class VerticalAlignment extends EnumUtils {
    /// <summary>
    /// Anchor text automatically based on the text direction.
    /// </summary>
    public static final int Automatic = 0;

    /// <summary>
    /// Anchor text at top.
    /// </summary>
    public static final int Top = 1;

    /// <summary>
    /// Anchor text in the center.
    /// </summary>
    public static final int Center = 2;

    /**
     * Value 3 between Center and Bottom; the values differ from TextAnchor, where Top is 0.
     */
    public static final int Baseline = 3;

    /// <summary>
    /// Anchor text at bottom.
    /// </summary>
    public static final int Bottom = 4;

    static {
        // Registers names for the values 0 to 4.
        EnumUtils.register(new EnumUtils.EnumBuilder(VerticalAlignment.class, Integer.class) {
            {
                addValue("Automatic", Automatic);
                addValue("Top", Top);
                addValue("Center", Center);
                addValue("Baseline", Baseline);
                addValue("Bottom", Bottom);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private VerticalAlignment() {
    }
}
