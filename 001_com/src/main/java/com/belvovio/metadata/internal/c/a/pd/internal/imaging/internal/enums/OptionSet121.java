package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet121 constants.
/// </summary>
public final class OptionSet121 extends EnumBase<OptionSet121> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet121 OPTION_0 = new OptionSet121(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet121 OPTION_1 = new OptionSet121(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet121 OPTION_2 = new OptionSet121(VALUE_2);

    static {
        // Registers values 0 to 2, after all of them have been created.
        register(OptionSet121.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet121" /> struct.
    /// </summary>
    protected OptionSet121() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet121" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet121(int value) {
        // Stores the raw value; OPTION_2 holds 2.
        super(value);
    }
}
