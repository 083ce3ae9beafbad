package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet113 constants.
/// </summary>
public final class OptionSet113 extends EnumBase<OptionSet113> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet113 OPTION_0 = new OptionSet113(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet113 OPTION_1 = new OptionSet113(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet113 OPTION_2 = new OptionSet113(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet113 OPTION_3 = new OptionSet113(VALUE_3);

    /// <summary>
    /// The 4.
    /// </summary>
    public static final int VALUE_4 = 4;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet113 OPTION_4 = new OptionSet113(VALUE_4);

    static {
        // Registers values 0 to 4; the constants are declared above, so they already exist when
        // this runs.
        register(OptionSet113.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet113" /> struct.
    /// </summary>
    public OptionSet113() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet113" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet113(int value) {
        // Stores the raw value; OPTION_4 holds 4.
        super(value);
    }
}
