package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet1 constants.
/// </summary>
public final class OptionSet1 extends EnumBase<OptionSet1> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet1 OPTION_0 = new OptionSet1(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet1 OPTION_1 = new OptionSet1(VALUE_1);

    static {
        // Registration runs once, on first use of the class, after the OPTION_ instances above
        // have been created.
        register(OptionSet1.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet1" /> struct.
    /// </summary>
    protected OptionSet1() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet1" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet1(int value) {
        // The int value is held by EnumBase; these values are sequential, starting at 0.
        super(value);
    }
}
