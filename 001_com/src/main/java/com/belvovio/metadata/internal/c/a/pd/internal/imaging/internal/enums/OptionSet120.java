package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet120 constants.
/// </summary>
public final class OptionSet120 extends EnumBase<OptionSet120> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet120 OPTION_0 = new OptionSet120(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet120 OPTION_1 = new OptionSet120(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet120 OPTION_2 = new OptionSet120(VALUE_2);

    static {
        // Registers values 0 to 2, after all of them have been created.
        register(OptionSet120.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet120" /> struct.
    /// </summary>
    public OptionSet120() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet120" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet120(int value) {
        // Stores the raw value; OPTION_2 holds 2.
        super(value);
    }
}
