package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet100 constants.
/// </summary>
public final class OptionSet100 extends EnumBase<OptionSet100> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet100 OPTION_0 = new OptionSet100(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet100 OPTION_1 = new OptionSet100(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet100 OPTION_2 = new OptionSet100(VALUE_2);

    static {
        // Registers values 0 to 2; the static fields are set up in declaration order, before this
        // block runs.
        register(OptionSet100.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet100" /> struct.
    /// </summary>
    protected OptionSet100() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet100" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet100(int value) {
        // Stores the raw value; OPTION_2 holds 2.
        super(value);
    }
}
