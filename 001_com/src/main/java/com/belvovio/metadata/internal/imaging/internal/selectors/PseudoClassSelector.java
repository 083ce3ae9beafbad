package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/// <summary>
/// Pseudo-class base selector.
/// </summary>
public abstract class PseudoClassSelector extends SelectorBase
        implements PseudoClassType // : SelectorBase, PseudoClassType
{
    /// <summary>
    /// Initializes a new instance of the <see cref="PseudoClassSelector"/> class.
    /// </summary>
    /// <param name="name">The name of pseudo-class selector.</param>
    protected PseudoClassSelector(String name) {
        // The name is stored without a leading ':'; toString adds the colon.
        this.name = name;
    }

    /// <summary>
    /// :link pseudo-class.
    /// </summary>
    public static final String LINK = "link";
    /// <summary>
    /// :first-child pseudo-class
    /// </summary>
    public static final String FIRST_CHILD = "first-child";
    /// <summary>
    /// :last-child pseudo-class
    /// </summary>
    public static final String LAST_CHILD = "last-child";
    /// <summary>
    /// OnlyChild pseudo-class
    /// </summary>
    public static final String ONLY_CHILD = "only-child";
    /// <summary>
    /// FirstOfType pseudo-class
    /// </summary>
    public static final String FIRST_OF_TYPE = "first-of-type";
    /// <summary>
    /// LastOfType pseudo-class
    /// </summary>
    public static final String LAST_OF_TYPE = "last-of-type";
    /// <summary>
    /// OnlyOfType pseudo-class
    /// </summary>
    public static final String ONLY_OF_TYPE = "only-of-type";
    /// <summary>
    /// Root pseudo-class
    /// </summary>
    public static final String ROOT = "root";


    /// <summary>
    /// Enabled pseudo-class
    /// </summary>
    public static final String ENABLED = "enabled";
    /// <summary>
    /// Disabled pseudo-class
    /// </summary>
    public static final String DISABLED = "disabled";
    /// <summary>
    /// Checked pseudo-class
    /// </summary>
    public static final String CHECKED = "checked";


    /// <summary>
    /// :empty pseudo-class
    /// </summary>
    public static final String EMPTY = "empty";


    /// <summary>
    /// :valid pseudo-class
    /// </summary>
    public static final String VALID = "valid";
    /// <summary>
    /// Invalid pseudo-class
    /// </summary>
    public static final String INVALID = "invalid";
    /// <summary>
    /// :required pseudo-class
    /// </summary>
    public static final String REQUIRED = "required";
    /// <summary>
    /// Optional pseudo-class
    /// </summary>
    public static final String OPTIONAL = "optional";
    /// <summary>
    /// :in-range pseudo-class
    /// </summary>
    public static final String IN_RANGE = "in-range";
    /// <summary>
    /// :out-of-range pseudo-class
    /// </summary>
    public static final String OUT_OF_RANGE = "out-of-range";
    /// <summary>
    /// :read-only pseudo-class
    /// </summary>
    public static final String READ_ONLY = "read-only";
    /// <summary>
    /// :read-write pseudo-class
    /// </summary>
    public static final String READ_WRITE = "read-write";
    /// <summary>
    /// :indeterminate pseudo-class
    /// </summary>
    public static final String INDETERMINATE = "indeterminate";

    /// <summary>
    /// Dir pseudo-class
    /// </summary>
    public static final String DIR = "dir(";
    /// <summary>
    /// Not pseudo-class
    /// </summary>
    public static final String NOT = "not(";
    /// <summary>
    /// nth-child pseudo-class
    /// </summary>
    public static final String NTH_CHILD = "nth-child(";
    /// <summary>
    /// nth-last-child pseudo-class
    /// </summary>
    public static final String NTH_LAST_CHILD = "nth-last-child(";
    /// <summary>
    /// nth-of-type pseudo-class
    /// </summary>
    public static final String NTH_OF_TYPE = "nth-of-type(";
    /// <summary>
    /// nth-last-of-type pseudo-class
    /// </summary>
    public static final String NTH_LAST_OF_TYPE = "nth-last-of-type(";

    /// <summary>
    /// lang pseudo-class.
    /// </summary>
    public static final String LANG = "lang(";


    /// <summary>
    /// The name of the pseudo-class like "first-child".
    /// </summary>
    private final String name;

    /// <summary>
    /// Gets the name of the pseudo-class
    /// </summary>
    @Override
    public String getName() {
        return name;
    }

    /// <summary>
    /// Gets the weight of selector. It is used to optimized selector matching order.
    /// </summary>
    @Override
    public int getWeight() {
        return 10;
    }

    /// <summary>
    /// Gets related opCode of the selector
    /// </summary>
    @Override
    public short getKind() {
        // The base kind is 10, which equals TYPE_COMPOUND, unlike LangPseudoClass, which overrides
        // it to 6.
        return 10;
    }

    /// <summary>
    /// Gets string representation of the selector
    /// </summary>
    /// <returns>String representation of the selector</returns>
    @Override
    public String toString() {
        // This gives for example ":first-child".
        return StringHelper.concatObjects(':', this.name);
    }
}
