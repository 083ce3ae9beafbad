package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet10 constants.
/// </summary>
public final class OptionSet10 extends EnumBase<OptionSet10> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet10 OPTION_0 = new OptionSet10(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet10 OPTION_1 = new OptionSet10(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet10 OPTION_2 = new OptionSet10(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet10 OPTION_3 = new OptionSet10(VALUE_3);

    /// <summary>
    /// The 4.
    /// </summary>
    public static final int VALUE_4 = 4;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet10 OPTION_4 = new OptionSet10(VALUE_4);

    static {
        // Registers the five constants, values 0 to 4; they must be declared above this block so
        // they exist when registration runs.
        register(OptionSet10.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet10" /> struct.
    /// </summary>
    public OptionSet10() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet10" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet10(int value) {
        // The constructor is protected and the class is final, so only the constants declared here
        // use a given value.
        super(value);
    }
}
