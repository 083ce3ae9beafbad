package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet110 constants.
/// </summary>
public final class OptionSet110 extends EnumBase {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet110 OPTION_0 = new OptionSet110(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet110 OPTION_1 = new OptionSet110(VALUE_1);

    static {
        // This class extends the raw EnumBase type, unlike its neighbours; registration still
        // passes this class.
        register(OptionSet110.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet110" /> struct.
    /// </summary>
    public OptionSet110() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet110" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet110(int value) {
        // The value passed here is the one EnumBase keeps.
        super(value);
    }
}
