package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.core.port.dotnet.system.Enum;

/**
 * Bit flags for parsing. Styles are combined with bitwise OR, and the composite values are unions
 * of the single-bit flags above.
 */
@EnumAttribute
@ApiMarker
public final class NumberStyles extends Enum {

    /**
     * Indicates that no style elements, such as leading or trailing white space or thousands separators, are  permitted in the parsed string. The string to be parsed must consist of integral decimal digits only.
     */
    public static final int None = 0x0;
    /**
     * Indicates that leading white space is permitted in the parsed string.
     */
    public static final int AllowLeadingWhite = 0x1;
    /**
     * Indicates that trailing white space is permitted in the parsed string.
     */
    public static final int AllowTrailingWhite = 0x2;
    /**
     * Indicates that leading sign information is permitted in the parsed string.
     */
    public static final int AllowLeadingSign = 0x4;
    /**
     * Indicates that trailing sign information is permitted in the parsed string.
     */
    public static final int AllowTrailingSign = 0x8;
    /**
     * Indicates that opening and closing parentheses are permitted in the parsed string, to indicate a negative value.
     */
    public static final int AllowParentheses = 0x10;
    /**
     * Indicates that a decimal point is permitted in the parsed string. In the invariant culture, the decimal point symbol is ".".
     */
    public static final int AllowDecimalPoint = 0x20;
    /**
     * Indicates that thousands separators are permitted in the parsed string. In the invariant culture, the  thousands separator symbol is ",".
     */
    public static final int AllowThousands = 0x40;
    /**
     * Indicates that the numeric string can be in exponential notation.
     */
    public static final int AllowExponent = 0x80;
    /**
     * Indicates that a currency symbol is permitted in the parsed string.
     */
    public static final int AllowCurrencySymbol = 0x100;
    /**
     * Indicates that the numeric string represents a hexadecimal value.
     */
    public static final int AllowHexSpecifier = 0x200;
    /**
     * Indicates that, in addition to any styles, leading and trailing white space and leading sign can be present. The string to be parsed can represent a decimal integer value.
     */
    public static final int Integer = 0x7;
    /**
     * Indicates that leading and trailing white space can be present and that the string to be parsed represents a hexadecimal number.
     */
    public static final int HexNumber = AllowHexSpecifier | AllowLeadingWhite | AllowTrailingWhite;
    /**
     * Combination of the AllowLeadingWhite, AllowTrailingWhite, AllowLeadingSign, AllowTrailingSign, AllowDecimalPoint and AllowThousands flags.
     */
    public static final int Number = Integer | AllowTrailingSign | AllowDecimalPoint | AllowThousands;
    /**
     * Combination of the AllowLeadingWhite, AllowTrailingWhite, AllowLeadingSign, AllowDecimalPoint and AllowExponent flags.
     */
    public static final int Float = Integer | AllowDecimalPoint | AllowExponent;
    /**
     * All styles except AllowExponent and AllowHexSpecifier.
     */
    public static final int Currency = Number | AllowParentheses | AllowCurrencySymbol;
    /**
     * All styles except AllowHexSpecifier.
     */
    public static final int Any = Currency | AllowExponent;

    static {
        // The registered numbers must match the constants. For example, Number is 7|8|32|64 = 111,
        // Float is 7|32|128 = 167, Currency is 111|16|256 = 383, Any is 383|128 = 511, and
        // HexNumber is 512|1|2 = 515.
        Enum.register(new FlaggedEnum(NumberStyles.class, Integer.class) {{
            addConstant("None", 0L);
            addConstant("AllowLeadingWhite", 1L);
            addConstant("AllowTrailingWhite", 2L);
            addConstant("AllowLeadingSign", 4L);
            addConstant("AllowTrailingSign", 8L);
            addConstant("AllowParentheses", 16L);
            addConstant("AllowDecimalPoint", 32L);
            addConstant("AllowThousands", 64L);
            addConstant("AllowExponent", 128L);
            addConstant("AllowCurrencySymbol", 256L);
            addConstant("AllowHexSpecifier", 512L);
            addConstant("Integer", 7L);
            addConstant("HexNumber", 515L);
            addConstant("Number", 111L);
            addConstant("Float", 167L);
            addConstant("Currency", 383L);
            addConstant("Any", 511L);
        }});
    }
}
