/*
 * Recognises number strings in table text and records their format. parse guesses the decimal and
 * digit grouping separators from where they sit, while parseWithSymbols checks a string against
 * given separators and builds the value, an Excel-style format code and the integer, float,
 * currency and bracket-negative flags. Both start from a no-argument instance whose fields
 * initialize resets, and parse returns null when the string does not fit. Small static predicates
 * classify single characters for them. setProperty, getProperty, invokeMethod and
 * fillPropertyNames expose the fields by name to the LayoutBase property system and fall back to
 * the base class for other names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table3;

import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class NumberFormat extends LayoutBase
{
    /**
     * Format code produced by parseWithSymbols, for example 0.00 or ##,#0.00; it stays null after
     * parse.
     */
    public String excelFormatCode;
    /**
     * Shared by all instances: isCurrencySymbol and parseWithSymbols both test single characters
     * against this list, so adding a symbol here widens what both accept.
     */
    public static ObjectList<String> currencySymbols = new ObjectList<>(new String[]{"$", "£", "€"});

    //
    // Summary:
    //     Gets the currency mark.
    //
    // Value:
    //     The currency mark.
    public String currencyMark;
    //
    // Summary:
    //     Gets or sets a value indicating whether this instance is float.
    //
    // Value:
    //     true if this instance is float; otherwise, false.
    public boolean isFloat;
    //
    // Summary:
    //     Gets or sets a value indicating whether this instance is integer.
    //
    // Value:
    //     true if this instance is integer; otherwise, false.
    public boolean isInteger;
    //
    // Summary:
    //     Gets or sets a value indicating whether this instance is currency.
    //
    // Value:
    //     true if this instance is currency; otherwise, false.
    public boolean isCurrency;
    //
    // Summary:
    //     Gets or sets a value indicating whether the number format is in the default
    //     form.
    //
    // Value:
    //     true if this instance is default; otherwise, false.
    public boolean isDefault;
    /**
     * Set when the parsed string was wrapped in "(" and ")", the bracket form of a negative
     * number.
     */
    public boolean isNegativeInRoundBrackets;
    //
    // Summary:
    //     Gets or sets the value.
    //
    // Value:
    //     The value.
    public String value;
    //
    // Summary:
    //     Gets or sets the decimal symbol.
    //
    // Value:
    //     The decimal symbol.
    public String decimalSymbol;
    //
    // Summary:
    //     Gets or sets the digit grouping symbol.
    //
    // Value:
    //     The digit grouping symbol.
    public String digitGroupingSymbol;

    /**
     * Leaves every field at its Java default, so value is null here rather than the empty string
     * the no-argument constructor gives.
     */
    public NumberFormat(Context context)
    {
    }

    public NumberFormat()
    {
        initialize(this);
    }

    /**
     * Resets every field to its empty state; value becomes the empty string while the other
     * strings become null.
     */
    protected static void initialize(NumberFormat format)
    {
        format.excelFormatCode = null;
        format.currencyMark = null;
        format.isFloat = false;
        format.isInteger = false;
        format.isDefault = false;
        format.isCurrency = false;
        format.isNegativeInRoundBrackets = false;
        format.value = "";
        format.decimalSymbol = null;
        format.digitGroupingSymbol = null;
    }

    /**
     * Exact match against currencySymbols, so a longer string such as "$5" never matches.
     */
    public static boolean isCurrencySymbol(String symbol)
    {
        return currencySymbols.contains(symbol);
    }

    /**
     * Only the first character counts: true when it passes CharUtils.isDigit or is "(" or "-", so
     * "-5" and "(3)" both qualify whatever follows.
     */
    public static boolean isLeadingSign(String c)
    {
        c = StringCompare.substr(c, 0, 1);
        return CharUtils.isDigit(c) || ObjectHelper.stringEquals(c, "(") || ObjectHelper.stringEquals(c, "-");
    }

    /**
     * A space counts as a grouping separator but not as a decimal separator, so parse can only
     * ever take a space for digit grouping.
     */
    public static boolean isGroupingSeparator(String c)
    {
        return ObjectHelper.stringEquals(c, ".") || ObjectHelper.stringEquals(c, ",") || ObjectHelper.stringEquals(c, " ");
    }

    /**
     * Only "." and "," can be decimal separators; parse relies on this to pass over spaces when it
     * looks for the decimal mark.
     */
    public static boolean isDecimalSeparator(String c)
    {
        return ObjectHelper.stringEquals(c, ".") || ObjectHelper.stringEquals(c, ",");
    }

    /**
     * Compares the first character with "(" and the character at length - 1 with ")"; callers pass
     * the string's own length.
     */
    public static boolean isEnclosedInBrackets(String s, int length)
    {
        return ObjectHelper.stringEquals(StringCompare.substr(s, 0, 1), "(") && ObjectHelper.stringEquals(StringCompare.substr(s, length - 1, 1), ")");
    }

    /**
     * Guesses the separators from their positions only, leaving value empty and every flag but the
     * bracket flag false. Returns a format with at least decimalSymbol set, or null when the
     * string holds a disallowed character or no decimal separator can be told apart.
     */
    public static NumberFormat parse(String s)
    {
        NumberFormat format = new NumberFormat();
        int length = s.length();
        if (isEnclosedInBrackets(s, length))
        {
            // Drops both brackets; the shortened length keeps the later loops inside the inner
            // text.
            s = StringCompare.substr(s, 1, length - 2);
            length -= 2;
            format.isNegativeInRoundBrackets = true;
        }

        // Every character must be a digit, a grouping separator or a currency symbol; the last
        // character is exempt from this check.
        for (int i = 0; i < length; i++)
        {
            int code = ObjectHelper.toCharCode(StringCompare.charAt(s, i));
            String c = StringCompare.substr(s, i, 1);
            if (!CharUtils.isDigitCode(code) && !isGroupingSeparator(c) && i != length - 1 && !isCurrencySymbol(c))
            {
                return null;
            }
        }

        String prevSeparator = null;
        int prevSymInd = -1;
        String currencySymbol;

        // Scan from the end to find the decimal and the digit grouping separators.
        for (int i = 0; i < length; i++)
        {
            // i counts positions from the right, so i = 0 is the last character; currencySymbol
            // holds whichever character sits at that position.
            currencySymbol = StringCompare.substr(s, length - i - 1, 1);
            if (isGroupingSeparator(currencySymbol))
            {
                // A separator as the last character, as in "12,", makes the string unusable.
                if (i == 0)
                    return null;

                if (prevSymInd == -1)
                {
                    // A space found first from the right is skipped here, since only "." or ","
                    // can start the search.
                    if (isDecimalSeparator(currencySymbol))
                    {
                        // Exactly three digits after the first separator, as in "1,234", could be
                        // grouping or decimals, so the separator is only remembered; any other
                        // distance, as in "12.5", marks a decimal symbol.
                        if (i != 3)
                        {
                            format.decimalSymbol = currencySymbol;
                            prevSeparator = currencySymbol;
                        }
                        else
                        {
                            prevSeparator = currencySymbol;
                        }

                        prevSymInd = i;
                    }
                }
                else
                {
                    // Only a separator exactly three digits left of the first one counts;
                    // separators at other distances are passed over. For "1.234,56" the "," at i =
                    // 2 and the "." at i = 6 give decimal "," and grouping ".".
                    if (i == prevSymInd + 4)
                    {
                        // Two equal separators three digits apart, as in "1,234,567", are both
                        // grouping and leave no decimal symbol, so the string is rejected.
                        if (ObjectHelper.stringEquals(currencySymbol, prevSeparator))
                        {
                            return null;
                        }

                        format.decimalSymbol = prevSeparator;
                        format.digitGroupingSymbol = currencySymbol;
                        return format;
                    }
                }
            }
        }

        // Reached when no grouping pair was found: "12.5" yields decimal "." and no grouping
        // symbol, while "1,234" leaves decimalSymbol null and gives null.
        if (format.decimalSymbol != null)
        {
            return format;
        }

        return null;
    }

    /**
     * Walks the string once, splitting digits into the integer part val and the fractional part
     * dec around decimalSymbol and dropping grouping symbols before the decimal. With no fraction
     * the result is an integer format; with a fraction it is a float format with a derived code.
     * Example: ("(1.234,50)", ",", ".") gives value "-1234.5" and code "##,#0.00;(##,#0.00)".
     */
    public static NumberFormat parseWithSymbols(String value, String decimalSymbol, String digitGroupingSymbol)
    {
        String val = "", dec = "";
        NumberFormat format = null;
        boolean stringPatternMatches = true;
        boolean decimalTrigger = false;
        boolean isGroupingSymbol = false;
        boolean isMinus = false;

        int length = value.length();

        if (isEnclosedInBrackets(value, length))
        {
            // The loop below visits only the length - 2 inner characters, so the closing bracket
            // is never read.
            value = StringCompare.substr(value, 1, length);
            length -= 2;
            isMinus = true;
        }

        for (int i = 0; i < length; i++)
        {
            int code = ObjectHelper.toCharCode(StringCompare.charAt(value, i));
            String c = StringCompare.substr(value, i, 1);

            if (i == 0)
            {
                // A leading separator, as in ",5", breaks the pattern.
                if (ObjectHelper.stringEquals(c, decimalSymbol) || ObjectHelper.stringEquals(c, digitGroupingSymbol))
                {
                    stringPatternMatches = false;
                    break;
                }

                // A leading currency mark creates the format early and is skipped, so it never
                // enters val.
                if (currencySymbols.contains(c))
                {
                    format = new NumberFormat();
                    format.currencyMark = c;
                    format.isCurrency = true;
                    format.isNegativeInRoundBrackets = isMinus;
                    continue;
                }
            }

            // Any character besides digits and the two given symbols, including a currency mark
            // after the first position, breaks the pattern.
            if (!CharUtils.isDigitCode(code) && !ObjectHelper.stringEquals(c, decimalSymbol) && !ObjectHelper.stringEquals(c, digitGroupingSymbol))
            {
                stringPatternMatches = false;
                break;
            }

            // Rejects a leading zero followed by anything but the decimal symbol, so "05" fails
            // while "0,5" passes with "," as decimal symbol.
            if (i == 1 && ObjectHelper.stringEquals(val, "0") && !ObjectHelper.stringEquals(c, decimalSymbol))
            {
                stringPatternMatches = false;
                break;
            }

            if (ObjectHelper.stringEquals(c, decimalSymbol))
            {
                // A second decimal symbol, as in "1,2,3" with ",", breaks the pattern.
                if (decimalTrigger)
                {
                    stringPatternMatches = false;
                    break;
                }

                decimalTrigger = true;
                continue;
            }

            // Grouping symbols are dropped from the integer part; after the decimal symbol every
            // character, digits and grouping symbols alike, goes into dec.
            if (!decimalTrigger)
            {
                if (ObjectHelper.stringEquals(c, digitGroupingSymbol))
                {
                    isGroupingSymbol = true;
                }
                else
                {
                    val = val + c;
                }
            }
            else
            {
                dec = dec + c;
            }
        }

        // With no fraction characters, only a plain digit run without a currency mark becomes an
        // integer format; a trailing decimal symbol, as in "12," with ",", also leaves dec empty
        // and so reaches this branch with value "12".
        if (ObjectHelper.stringEquals(dec, ""))
        {
            if (stringPatternMatches && val.length() > 0 && format == null)
            {
                format = new NumberFormat();
                format.isInteger = true;
                format.value = val;
                format.isDefault = true;
                format.isNegativeInRoundBrackets = isMinus;
                return format;
            }
            else
            {
                // Anything else here, including a currency value with no fraction, skips the float
                // branch.
                stringPatternMatches = false;
            }
        }

        if (stringPatternMatches)
        {
            if (format == null)
            {
                format = new NumberFormat();
            }

            // The choice follows whether a grouping symbol was passed in, not whether one appeared
            // in the string.
            if (digitGroupingSymbol != null)
            {
                format.excelFormatCode = "##,#0.";
            }
            else
            {
                format.excelFormatCode = "0.";
            }

            if (format.isCurrency)
            {
                // The currency mark is wrapped in escaped quotes for embedding in markup, e.g.
                // &quot;$&quot;##,#0.00.
                format.excelFormatCode = "&quot;" + format.currencyMark + "&quot;" + format.excelFormatCode;
            }

            format.isFloat = true;

            // One "0" per fraction character, so dec "50" turns "0." into "0.00".
            for (int i = 0, ln = dec.length(); i < ln; i++)
            {
                format.excelFormatCode = format.excelFormatCode + "0";
            }

            // Trailing zeros are trimmed and "." is used whatever decimalSymbol was: val "12" with
            // dec "50" gives "12.5".
            format.value = formatFraction(val, dec);

            if (isMinus)
            {
                format.value = "-" + format.value;
                format.isNegativeInRoundBrackets = true;
                // Appends a second section for negatives in brackets, turning "0.00" into
                // "0.00;(0.00)".
                format.excelFormatCode = format.excelFormatCode + ";" + "(" + format.excelFormatCode + ")";
            }

            // Only a two-decimal number with no grouping symbol passed in and no currency counts
            // as default, for example "3,14" with "," and a null grouping symbol.
            if (dec.length() == 2 && digitGroupingSymbol == null && !format.isCurrency)
            {
                format.isDefault = true;
            }
        }

        // When the pattern did not match, this is null unless a leading currency mark had already
        // created a format.
        return format;
    }

    /**
     * Scans dec from its right end for the first character other than "0" and keeps dec up to it;
     * if dec is empty or all zeros, val is returned alone, so ("7", "00") gives "7" and ("7",
     * "050") gives "7.05".
     */
    public static String formatFraction(String val, String dec)
    {
        String decimals = "";
        for (int ii = 0, ln = dec.length(); ii < ln; ii++)
        {
           if (!ObjectHelper.stringEquals(StringCompare.substr(dec, ln - 1 - ii, 1), "0"))
            {
                decimals = StringCompare.substr(dec, 0, ln - ii);
                break;
            }
        }

        if (decimals.length() > 0)
        {
            return val + "." + decimals;
        }

        return val;
    }

    //
    // Summary:
    //     Determines whether this instance is equal.
    //
    // Parameters:
    //   anotherFormatObject:
    //     Format object to check.
    //
    // Returns:
    //     System.Boolean value.
    public boolean isEqual(NumberFormat anotherFormatObject)
    {
        return true;
    }

    /**
     * String properties go through ObjectHelper.toStringValue; the boolean ones cast value to
     * Boolean, so any other type there throws ClassCastException. Returns the value passed in;
     * null or unknown names go to LayoutBase.
     */
    @Override
    public Object setProperty(String name, Object value, boolean onlyCombine)
    {
        if (name != null)
        {
            switch (name)
            {
                case "ExcelFormatCode":
                    excelFormatCode = ObjectHelper.toStringValue(value);
                    return value;
                case "CurrencyMark":
                    currencyMark = ObjectHelper.toStringValue(value);
                    return value;
                case "IsFloat":
                    isFloat = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "IsInteger":
                    isInteger = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "IsDefault":
                    isDefault = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "IsCurrency":
                    isCurrency = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "IsNegativeInRoundBrackets":
                    isNegativeInRoundBrackets = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "Value":
                    this.value = ObjectHelper.toStringValue(value);
                    return value;
                case "DecimalSymbol":
                    decimalSymbol = ObjectHelper.toStringValue(value);
                    return value;
                case "DigitGroupingSymbol":
                    digitGroupingSymbol = ObjectHelper.toStringValue(value);
                    return value;
            }
        }

        return super.setProperty(name, value, onlyCombine);
    }

    /**
     * The "isEqual" entry returns a MemberAccessor naming this object and method, which pairs with
     * the "isEqual" case in invokeMethod.
     */
    @Override
    public Object getProperty(String name, boolean onlyCombine, boolean entirely, boolean ifUsed)
    {
        if (name != null)
        {
            switch (name)
            {
                case "ExcelFormatCode":
                    return excelFormatCode;
                case "CurrencyMark":
                    return currencyMark;
                case "IsFloat":
                    return isFloat;
                case "IsInteger":
                    return isInteger;
                case "IsDefault":
                    return isDefault;
                case "IsCurrency":
                    return isCurrency;
                case "IsNegativeInRoundBrackets":
                    return isNegativeInRoundBrackets;
                case "Value":
                    return value;
                case "DecimalSymbol":
                    return decimalSymbol;
                case "DigitGroupingSymbol":
                    return digitGroupingSymbol;
                case "isEqual":
                    return new MemberAccessor(this, "isEqual");
            }
        }

        return super.getProperty(name, onlyCombine, entirely, ifUsed);
    }

    @Override
    public Object invokeMethod(String name, Object[] args)
    {
        if (name != null)
        {
            switch (name)
            {
                case "isEqual":
                    // args[0] must be a NumberFormat or null; any other type throws
                    // ClassCastException.
                    return isEqual((NumberFormat) args[0]);
            }
        }

        return super.invokeMethod(name, args);
    }

    @Override
    public void fillPropertyNames(ObjectList<String> names)
    {
        names.add("Value");
        names.add("IsNegativeInRoundBrackets");
        names.add("IsDefault");
        names.add("IsCurrency");
        names.add("IsInteger");
        names.add("IsFloat");
        names.add("DigitGroupingSymbol");
        names.add("DecimalSymbol");
        names.add("CurrencyMark");
        names.add("ExcelFormatCode");

        super.fillPropertyNames(names);
    }
}
