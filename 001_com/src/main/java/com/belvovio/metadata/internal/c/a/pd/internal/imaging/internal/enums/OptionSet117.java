package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet117 constants.
/// </summary>
public final class OptionSet117 extends EnumBase<OptionSet117> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet117 OPTION_0 = new OptionSet117(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet117 OPTION_1 = new OptionSet117(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet117 OPTION_2 = new OptionSet117(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet117 OPTION_3 = new OptionSet117(VALUE_3);

    static {
        // Registers four constants, values 0 to 3, after all of them have been assigned.
        register(OptionSet117.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet117" /> struct.
    /// </summary>
    public OptionSet117() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet117" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet117(int value) {
        // Stores the raw value; OPTION_3 holds 3.
        super(value);
    }
}
