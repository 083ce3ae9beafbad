package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

/// <summary>
/// OptionSet106 constants.
/// </summary>
public final class OptionSet106 extends EnumBase<OptionSet106> {

    /// <summary>
    /// The 0.
    /// </summary>
    public static final int VALUE_0 = 0;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_0 = new OptionSet106(VALUE_0);

    /// <summary>
    /// The 1.
    /// </summary>
    public static final int VALUE_1 = 1;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_1 = new OptionSet106(VALUE_1);

    /// <summary>
    /// The 2.
    /// </summary>
    public static final int VALUE_2 = 2;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_2 = new OptionSet106(VALUE_2);

    /// <summary>
    /// The 3.
    /// </summary>
    public static final int VALUE_3 = 3;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_3 = new OptionSet106(VALUE_3);

    /// <summary>
    /// The 4.
    /// </summary>
    public static final int VALUE_4 = 4;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_4 = new OptionSet106(VALUE_4);

    /// <summary>
    /// The 5.
    /// </summary>
    public static final int VALUE_5 = 5;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_5 = new OptionSet106(VALUE_5);

    /// <summary>
    /// The 6.
    /// </summary>
    public static final int VALUE_6 = 6;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_6 = new OptionSet106(VALUE_6);

    /// <summary>
    /// The 7.
    /// </summary>
    public static final int VALUE_7 = 7;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_7 = new OptionSet106(VALUE_7);

    /// <summary>
    /// The 8.
    /// </summary>
    public static final int VALUE_8 = 8;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_8 = new OptionSet106(VALUE_8);

    /// <summary>
    /// The 9.
    /// </summary>
    public static final int VALUE_9 = 9;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_9 = new OptionSet106(VALUE_9);

    /// <summary>
    /// The 10.
    /// </summary>
    public static final int VALUE_10 = 10;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_10 = new OptionSet106(VALUE_10);

    /// <summary>
    /// The 11.
    /// </summary>
    public static final int VALUE_11 = 11;
    /// <summary>
    /// The field value.
    /// </summary>
    public static final OptionSet106 OPTION_11 = new OptionSet106(VALUE_11);

    static {
        // Registers twelve constants, values 0 to 11; all are created before this block runs,
        // since static initialisers execute in declaration order, so a constant added below this
        // block would be left out.
        register(OptionSet106.class);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet106" /> struct.
    /// </summary>
    public OptionSet106() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OptionSet106" /> struct.
    /// </summary>
    /// <param name="value">The set value.</param>
    protected OptionSet106(int value) {
        // Stores the raw value; each OPTION_n wraps VALUE_n, for example OPTION_11 holds 11. The
        // public no-argument constructor passes no value at all.
        super(value);
    }
}
