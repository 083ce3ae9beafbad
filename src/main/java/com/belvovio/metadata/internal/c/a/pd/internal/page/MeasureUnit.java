package com.belvovio.metadata.internal.c.a.pd.internal.page;

/// <summary>
/// Measure units.
/// </summary>
public enum MeasureUnit {
    /// <summary>
/// Inch.
/// </summary>
    INCH,

    /// <summary>
/// Millimeter.
/// </summary>
    MILLIMETER,

    /// <summary>
/// Tenth of millimeter.
/// </summary>
    TENTH_OF_MILLIMETER;

    public static MeasureUnit[] getValues() {
        // values already returns a new array on each call, so callers cannot alter the constants'
        // order.
        return MeasureUnit.values().clone();
    }

    public static MeasureUnit fromName(String name) {
        // Matches the constant name exactly, e.g. "INCH"; other text throws
        // IllegalArgumentException and null throws NullPointerException.
        return Enum.valueOf(MeasureUnit.class, name);
    }
}
