package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet11 constants.
/// </summary>
public final class OptionSet11 extends EnumBase<OptionSet11> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet11 OPTION_0 = new OptionSet11(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet11 OPTION_1 = new OptionSet11(VALUE_1);

    static {
        // Registers values 0 and 1, after both instances have been created.
        register(OptionSet11.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet11" /> struct.
    /// </summary>
    protected OptionSet11() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet11" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet11(int value) {
        // The value passed here is the one EnumBase keeps.
        super(value);
    }
}
