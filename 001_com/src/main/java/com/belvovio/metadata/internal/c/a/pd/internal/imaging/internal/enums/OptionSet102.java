package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet102 constants.
/// </summary>
public final class OptionSet102 extends EnumBase<OptionSet102> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet102 OPTION_0 = new OptionSet102(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet102 OPTION_1 = new OptionSet102(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet102 OPTION_2 = new OptionSet102(VALUE_2);

    static {
        // Registers values 0 to 2; a new constant must be declared above this block to be
        // included.
        register(OptionSet102.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet102" /> struct.
    /// </summary>
    protected OptionSet102() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet102" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet102(int value) {
        // Values run 0, 1, 2 with no gaps.
        super(value);
    }
}
