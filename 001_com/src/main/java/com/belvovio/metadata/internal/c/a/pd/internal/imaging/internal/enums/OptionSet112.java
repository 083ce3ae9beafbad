package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet112 constants.
/// </summary>
public final class OptionSet112 extends EnumBase<OptionSet112> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet112 OPTION_0 = new OptionSet112(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet112 OPTION_1 = new OptionSet112(VALUE_1);

    static {
        // Registers values 0 and 1, after both instances have been created.
        register(OptionSet112.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet112" /> struct.
    /// </summary>
    protected OptionSet112() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet112" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet112(int value) {
        // The value passed here is the one EnumBase keeps.
        super(value);
    }
}
