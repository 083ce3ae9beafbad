package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.core.ported.framework.system.Enum;

/// <summary>
/// Enumerates the values used to indicate Unicode normalization form.
/// </summary>
public final class NormalizationForm extends Enum {
    /// <summary>
    /// A normalization form where a decomposed sequence of characters is rearranged into a specific order.
    /// </summary>
    public static final int formC = 1;
    /// <summary>
    /// An expanded normalization form where characters are decomposed when an equivalent composite character exists in the standard.
    /// </summary>
    public static final int formD = 2;
    /// <summary>
    /// A normalization form where a character is replaced by a compatible character, then rearranged into a specific order.
    /// </summary>
    public static final int formKC = 5;
    /// <summary>
    /// An expanded normalization form where a character is replaced by a compatible character.
    /// </summary>
    public static final int formKD = 6;

    /**
     * <summary>
     * Initializes the class.
     * </summary>
     */
    static {
        // Registers the names with their numeric values for Enum lookups. The values 1, 2, 5 and 6
        // are not contiguous, so they cannot serve as indexes. The registered names are
        // capitalised, unlike the field names.
        Enum.register(new SimpleEnum(NormalizationForm.class, Integer.class) {{
            addConstant("FormC", formC);
            addConstant("FormD", formD);
            addConstant("FormKC", formKC);
            addConstant("FormKD", formKD);
        }});
    }

}
