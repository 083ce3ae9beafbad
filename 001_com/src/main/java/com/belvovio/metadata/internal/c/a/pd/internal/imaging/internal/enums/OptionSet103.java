package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet103 constants.
/// </summary>
public final class OptionSet103 extends EnumBase<OptionSet103> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_0 = new OptionSet103(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_1 = new OptionSet103(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_2 = new OptionSet103(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_3 = new OptionSet103(VALUE_3);

    /// <summary>
    /// The 4.
    /// </summary>
    public static final int VALUE_4 = 4;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_4 = new OptionSet103(VALUE_4);

    /// <summary>
    /// The 5.
    /// </summary>
    public static final int VALUE_5 = 5;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet103 OPTION_5 = new OptionSet103(VALUE_5);

    static {
        // Registers six constants, values 0 to 5; every OPTION_ field is assigned by the time this
        // block runs, because static initialisers execute in textual order.
        register(OptionSet103.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet103" /> struct.
    /// </summary>
    protected OptionSet103() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet103" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet103(int value) {
        // Stores the raw value; each OPTION_n wraps VALUE_n, so OPTION_5 holds 5.
        super(value);
    }
}
