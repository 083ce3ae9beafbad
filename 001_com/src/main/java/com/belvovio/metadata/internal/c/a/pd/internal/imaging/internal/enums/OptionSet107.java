package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet107 constants.
/// </summary>
public final class OptionSet107 extends EnumBase<OptionSet107> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet107 OPTION_0 = new OptionSet107(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet107 OPTION_1 = new OptionSet107(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet107 OPTION_2 = new OptionSet107(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet107 OPTION_3 = new OptionSet107(VALUE_3);

    static {
        // Registers four constants, values 0 to 3, after all of them have been assigned.
        register(OptionSet107.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet107" /> struct.
    /// </summary>
    protected OptionSet107() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet107" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet107(int value) {
        // Stores the raw value; OPTION_3 holds 3.
        super(value);
    }
}
