/*
 * Holds the symbols, separators, group sizes, decimal-digit counts and pattern codes used to
 * format and parse plain numbers, currency and percentages. The constructor fills every field
 * either from fixed invariant values for culture id 127 or from the numberFormat of the culture
 * that CultureInfoLoader returns, and it refuses neutral cultures. Getters return the stored
 * values, with arrays returned as clones. Setters validate the value, then check the shared
 * readOnly flag, then store it, cloning arrays on the way in. getReadOnlyCurrent, asReadOnly,
 * deepClone and copy switch that flag or produce writable deep copies, getInstance resolves a
 * format provider to an instance, and equals and hashCode cover the formatting fields plus the
 * culture id but not readOnly.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.core.port.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.core.port.dotnet.internal.arrays.IFormatProvider;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.core.lib.runtime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.lib.runtime.internal.globalization.CultureInfoLoader;

import java.util.Arrays;

/**
 * Implementing IFormatProvider lets an instance be passed wherever a provider is expected.
 * getFormat answers only for this class, and getInstance accepts an instance directly.
 */
@ApiMarker
public final class NumberFormatInfo implements IDeepCloneable, IFormatProvider, Cloneable
{
    /**
     * Ten digit strings, one per index. The constructor fills it, and setDigits replaces it only
     * with a clone of an array that has exactly ten non-empty entries.
     */
    private String[] digits = null;
    /**
     * No constructor assigns this field, so every new instance starts at 1. Only
     * setDigitSubstitution and copy change it, and equals and hashCode both include it.
     */
    private int digitSubstitution = 1;
    private String positiveInfinitySymbol;
    private String positiveSign;
    private int percentNegativePattern;
    private int percentPositivePattern;
    /**
     * The three *GroupSizesRaw arrays are returned as clones by their public getters and stored as
     * clones by their validate methods. The culture branch of the constructor assigns them from
     * the culture by reference.
     */
    private int[] percentGroupSizesRaw;
    private String percentGroupSeparator;
    private String percentDecimalSeparator;
    private int percentDecimalDigits;
    /**
     * setNumberNegativePattern accepts only 0 to 4 for this field; the invariant constructor path
     * sets it to 1.
     */
    private int numberNegativePatternRaw;
    private int[] numberGroupSizesRaw;
    private String numberGroupSeparator;
    private String numberDecimalSeparator;
    private int numberDecimalDigits;
    private String negativeSign;
    private String negativeInfinitySymbol;
    private String nanSymbol;
    private String currencySymbol;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private int[] currencyGroupSizesRaw;
    private String currencyGroupSeparator;
    private String currencyDecimalSeparator;
    private int currencyDecimalDigits;
    /**
     * Assigned only in the constructor and never by a setter. copy passes it back into the
     * constructor to build the clone, and equals checks it first.
     */
    private int cultureId;

    /**
     * When true, every setter that consults this flag throws InvalidOperationException before
     * storing anything. The constructor argument, getReadOnlyCurrent, asReadOnly and deepClone are
     * what change it.
     */
    private boolean readOnly;

    /**
     * Assigns cultureId and readOnly first and then fills the formatting fields from one of two
     * sources. If the culture cannot be resolved, those fields stay unassigned.
     */
    NumberFormatInfo (int cultureId, boolean readOnly)
    {
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        // 127 is the invariant culture
        if (cultureId == 127)
        {
            // Fixed values for the invariant culture: two decimal digits, "." as the decimal
            // separator and "," as the group separator with groups of 3 in all three sections, and
            // digits "0" to "9".
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizesRaw = new int[]{3};
            this.currencyPositivePattern = 0;
            this.currencyNegativePattern = 0;
            this.currencySymbol = "\u00a4";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizesRaw = new int[]{3};
            this.numberNegativePatternRaw = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizesRaw = new int[]{3};
            this.percentPositivePattern = 0;
            this.percentNegativePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "\u2030";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        }
        else
         {
            // For any id other than 127 the values come from the loaded culture's numberFormat.
            CultureInfo culture = CultureInfoLoader.getCultureInfo(cultureId);
            // When the loader returns null, nothing is assigned. Every field except cultureId,
            // readOnly and digitSubstitution then keeps its Java default: null strings and arrays,
            // and zero ints.
            if (culture != null)
            {
                // Throwing here means no instance can be built for a neutral culture. The check
                // runs before any formatting field is read from it.
                if (culture.neutral)
                {
                    throw new InvalidOperationException(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{culture.name}));
                }
                // Scalars and strings are assigned directly. The four arrays further down (the
                // group sizes and digits) are taken by reference, without the cloning that the
                // setters perform.
                this.currencyDecimalDigits = culture.numberFormat.currencyDecimalDigits;
                this.currencyDecimalSeparator = culture.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = culture.numberFormat.currencyGroupSeparator;
                this.currencyGroupSizesRaw = culture.numberFormat.currencyGroupSizes;
                this.currencyPositivePattern = culture.numberFormat.currencyPositivePattern;
                this.currencyNegativePattern = culture.numberFormat.currencyNegativePattern;
                this.currencySymbol = culture.numberFormat.currencySymbol;
                this.nanSymbol = culture.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = culture.numberFormat.negativeInfinitySymbol;
                this.negativeSign = culture.numberFormat.negativeSign;
                this.numberDecimalDigits = culture.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = culture.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = culture.numberFormat.numberGroupSeparator;
                this.numberGroupSizesRaw = culture.numberFormat.numberGroupSizes;
                this.numberNegativePatternRaw = culture.numberFormat.numberNegativePattern;
                this.percentDecimalDigits = culture.numberFormat.percentDecimalDigits;
                this.percentDecimalSeparator = culture.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = culture.numberFormat.percentGroupSeparator;
                this.percentGroupSizesRaw = culture.numberFormat.percentGroupSizes;
                this.percentPositivePattern = culture.numberFormat.percentPositivePattern;
                this.percentNegativePattern = culture.numberFormat.percentNegativePattern;
                this.percentSymbol = culture.numberFormat.percentSymbol;
                this.perMilleSymbol = culture.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = culture.numberFormat.positiveInfinitySymbol;
                this.positiveSign = culture.numberFormat.positiveSign;
                this.digits = culture.numberFormat.digits;
            }
        }
    }

    /**
     * Always builds the invariant values, because it passes id 127.
     */
    NumberFormatInfo (boolean readOnly)
    {
        this(127, readOnly);
    }

    /**
     * Public entry point that yields a writable instance with invariant values; createInvariant
     * does the same.
     */
    public NumberFormatInfo ()
    {
        this(false);
    }

    /**
     * Takes the culture id from the given Encodings object and always produces a writable
     * instance.
     */
    NumberFormatInfo (Encodings culture)
    {
        this(culture.getCultureId(), false);
    }

    public int getCultureId ()
    {
        return cultureId;
    }

    public int getCurrencyDecimalDigits ()
    {
        return this.currencyDecimalDigits;
    }
    /**
     * The range check runs before the read-only check. On a read-only instance, 100 therefore
     * throws ArgumentOutOfRangeException, while 5 throws InvalidOperationException. Accepted
     * values are 0 to 99 inclusive.
     */
    public void setCurrencyDecimalDigits (int value)
    {
        if (value >= 0 && value <= 99)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.currencyDecimalDigits = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }
    public String getCurrencyDecimalSeparator ()
    {
        return this.currencyDecimalSeparator;
    }

    /**
     * Like the other string setters, rejects null before checking read-only. Any non-null string,
     * including an empty one, is stored as is.
     */
    public void setCurrencyDecimalSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.currencyDecimalSeparator = value;
            return;
        }
    }
    public String getCurrencyGroupSeparator ()
    {
        return this.currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.currencyGroupSeparator = value;
            return;
        }
    }
    /**
     * Returns a fresh clone each call, so changing the returned array never alters this instance.
     */
    public int[] getCurrencyGroupSizes ()
    {
        return (int[]) (getCurrencyGroupSizesRaw().clone());
    }
    /**
     * All the work is done by validateCurrencyGroupSizes, which both checks the value and stores
     * it.
     */
    public void setCurrencyGroupSizes (int[] value)
    {
        this.validateCurrencyGroupSizes(value);
    }

    /**
     * Package-level access to the stored array itself, without a clone. Code that calls it shares
     * the array with this instance.
     */
    int[] getCurrencyGroupSizesRaw ()
    {
        return this.currencyGroupSizesRaw;
    }

    /**
     * Checks run in this order: null, then read-only, then content. Every element before the last
     * must be 1 to 9, and the last may be 0 to 9. For example, {3,2} passes; {0,3} fails on index
     * 0; {3,10} fails with the last-element message; {0} passes because the loop body never runs
     * when lastIndex is 0.
     */
    void validateCurrencyGroupSizes (int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else if (value.length == 0)
        {
            // An empty input is accepted and stored as a new empty array rather than as the
            // caller's array.
            this.currencyGroupSizesRaw = new int[0];
        }
        else
        {
            // The loop stops before lastIndex because the last element has the wider 0 to 9 range
            // and is checked separately below.
            int lastIndex = value.length - 1;
            int index;
            for (index = 0; index < lastIndex; ++index)
            {
                if (value[index] < 1 || value[index] > 9)
                {
                    throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                }
            }

            if (value[lastIndex] >= 0 && value[lastIndex] <= 9)
            {
                // Cloning keeps the caller's array and the stored one independent after the call
                // returns.
                this.currencyGroupSizesRaw = (int[]) value.clone();
            }
            else
            {
                throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
            }
        }
    }
    public int getCurrencyPositivePattern ()
    {
        return this.currencyPositivePattern;
    }

    /**
     * Accepts 0 to 15 inclusive; the range is checked before the read-only flag.
     */
    public void setCurrencyPositivePattern (int value)
    {
        if (value >= 0 && value <= 15)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.currencyPositivePattern = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }
    public int getCurrencyNegativePattern ()
    {
        return this.currencyNegativePattern;
    }

    /**
     * Accepts 0 to 3 inclusive; the range is checked before the read-only flag.
     */
    public void setCurrencyNegativePattern (int value)
    {
        if (value >= 0 && value <= 3)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.currencyNegativePattern = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }
    public String getCurrencySymbol ()
    {
        return this.currencySymbol;
    }

    public void setCurrencySymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.currencySymbol = value;
            return;
        }
    }

    /**
     * Takes the number format of the current culture through Encodings and sets readOnly on the
     * object returned. No copy is made in this method, and getInstance falls back to it for null
     * or unrecognised providers.
     */
    public static NumberFormatInfo getReadOnlyCurrent()
    {
        NumberFormatInfo current = Encodings.getCurrentCulture().getNumberFormat();
        current.readOnly = true;
        return current;
    }

    /**
     * Returns a new writable invariant instance on every call.
     */
    public static NumberFormatInfo createInvariant ()
    {
        return new NumberFormatInfo(false);
    }

    public boolean isReadOnly ()
    {
        return this.readOnly;
    }
    /**
     * Declared here but filled by the constructor and copy like the other symbols;
     * getPercentSymbol and setPercentSymbol guard it.
     */
    private String percentSymbol;
    public String getNaNSymbol()
    {
        return this.nanSymbol;
    }

    public void setNaNSymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.nanSymbol = value;
            return;
        }
    }
    /**
     * Returns a clone, so callers cannot change the stored digits through the result.
     */
    public String[] getDigits ()
    {
        return (String[]) this.digits.clone();
    }

        /// <summary>
        /// Sets the native digits.
        /// Must be a string[] of length 10 -
        /// otherwise an ArgumentException will be thrown.
        /// </summary>
        /// <value>
        /// Native digits
        /// </value>
    public void setDigits (String[] value)
    {
        // Checked in this order: null, then read-only, then length, then each element. A null or an
        // empty element string is rejected with the same message.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else if (value.length != 10)
        {
            throw new ArgumentException("Argument array length must be 10");
        }
        else
        {
            String[] values = value;
            int count = value.length;

            for (int index = 0; index < count; ++index)
            {
                String digit = values[index];
                if (StringHelper.isNullOrEmpty(digit))
                {
                    throw new ArgumentException("Argument array contains one or more null strings");
                }
            }

            // Stores a clone only after all ten entries have passed, so a rejected array leaves
            // the old digits unchanged.
            this.digits = (String[]) value.clone();
        }
    }
    /**
     * Declared here but filled by the constructor and copy like the other symbols;
     * setPerMilleSymbol rejects null.
     */
    private String perMilleSymbol;

    /// <summary>
    /// Gets the digit substitution mode.
    /// </summary>
    /// <value>
    /// Digit substitution mode.
    /// </value>
    public int getDigitSubstitution()
    {
        return this.digitSubstitution;
    }

    /**
     * Stores any int as given. equals, hashCode and copy all carry the stored value.
     */
    public void setDigitSubstitution (int value)
    {
        this.digitSubstitution = value;
    }

        /// <summary>
        /// Gets negative infinity symbol.
        /// </summary>
        /// <remarks>
        /// Invariant is "-Infinity".
        /// </remarks>
        /// <value>
        /// Negative infinity symbol.
        /// </value>
    public String getNegativeInfinitySymbol()
    {
        return this.negativeInfinitySymbol;
    }
    /// <summary>
    /// Sets negative infinity symbol.
    /// </summary>
    public void setNegativeInfinitySymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.negativeInfinitySymbol = value;
            return;
        }
    }
    public String getNegativeSign()
    {
        return this.negativeSign;
    }

    public void setNegativeSign (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.negativeSign = value;
            return;
        }
    }
    public int getNumberDecimalDigits ()
    {
        return this.numberDecimalDigits;
    }

    /**
     * Same 0 to 99 range and check order as setCurrencyDecimalDigits. The branch simply ends
     * without an explicit return, which has the same effect.
     */
    public void setNumberDecimalDigits (int value)
    {
        if (value >= 0 && value <= 99)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.numberDecimalDigits = value;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }
    public String getNumberDecimalSeparator ()
    {
        return this.numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.numberDecimalSeparator = value;
            return;
        }
    }
    public String getNumberGroupSeparator ()
    {
        return this.numberGroupSeparator;
    }

    public void setNumberGroupSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.numberGroupSeparator = value;
            return;
        }
    }
    public int[] getNumberGroupSizes ()
    {
        return (int[]) (getNumberGroupSizesRaw().clone());
    }

    public void setNumberGroupSizes (int[] value)
    {
        this.validateNumberGroupSizes(value);
    }

    int[] getNumberGroupSizesRaw ()
    {
        return this.numberGroupSizesRaw;
    }
    /**
     * Same rules as validateCurrencyGroupSizes, applied to numberGroupSizesRaw. For example, {3}
     * is stored, {} becomes an empty array, and {3,-1} fails on the last element.
     */
    void validateNumberGroupSizes (int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else if (value.length == 0)
        {
            this.numberGroupSizesRaw = new int[0];
        }
        else
        {
            int lastIndex = value.length - 1;

            int index;
            for (index = 0; index < lastIndex; ++index)
            {
                if (value[index] < 1 || value[index] > 9)
                {
                    throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                }
            }

            if (value[lastIndex] >= 0 && value[lastIndex] <= 9)
            {
                this.numberGroupSizesRaw = (int[]) value.clone();
            }
            else
            {
                throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
            }
        }
    }
    public int getNumberNegativePattern ()
    {
        return this.numberNegativePatternRaw;
    }

    /**
     * Accepts 0 to 4 inclusive, so 5 throws ArgumentOutOfRangeException even on a writable
     * instance.
     */
    public void setNumberNegativePattern (int value)
    {
        if (value >= 0 && value <= 4)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.numberNegativePatternRaw = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }
    public int getPercentDecimalDigits ()
    {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits (int value)
    {
        if (value >= 0 && value <= 99)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.percentDecimalDigits = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }
    public String getPercentDecimalSeparator ()
    {
        return this.percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.percentDecimalSeparator = value;
            return;
        }
    }
    public String getPercentGroupSeparator ()
    {
        return this.percentGroupSeparator;
    }

    public void setPercentGroupSeparator (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.percentGroupSeparator = value;
            return;
        }
    }
    public int[] getPercentGroupSizes()
    {
        return (int[]) (getPercentGroupSizesRaw().clone());
    }

    public void setPercentGroupSizes (int[] value)
    {
        this.validatePercentGroupSizes(value);
    }

    int[] getPercentGroupSizesRaw ()
    {
        return this.percentGroupSizesRaw;
    }

    /**
     * Same rules as the other two group-size validators, here nested inside the final else. For
     * example, {2,3,0} passes because 2 and 3 are in 1 to 9 and the last element 0 is in 0 to 9.
     */
    void validatePercentGroupSizes (int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            if (value.length == 0)
            {
                this.percentGroupSizesRaw = new int[0];
            }
            else
            {
                int lastIndex = value.length - 1;

                int index;
                for (index = 0; index < lastIndex; ++index)
                {
                    if (value[index] < 1 || value[index] > 9)
                    {
                        throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                    }
                }

                if (value[lastIndex] >= 0 && value[lastIndex] <= 9)
                {
                    this.percentGroupSizesRaw = (int[]) value.clone();
                }
                else
                {
                    throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
                }
            }
        }
    }
    public int getPercentPositivePattern ()
    {
        return this.percentPositivePattern;
    }

    /**
     * Accepts only 0 to 2 inclusive; the range is checked before the read-only flag.
     */
    public void setPercentPositivePattern (int value)
    {
        if (value >= 0 && value <= 2)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.percentPositivePattern = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }
    public int getPercentNegativePattern ()
    {
        return this.percentNegativePattern;
    }

    /**
     * Accepts only 0 to 2 inclusive; the range is checked before the read-only flag.
     */
    public void setPercentNegativePattern (int value)
    {
        if (value >= 0 && value <= 2)
        {
            if (this.readOnly)
            {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            else
            {
                this.percentNegativePattern = value;
                return;
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }
    public String getPercentSymbol ()
    {
        return this.percentSymbol;
    }

    public void setPercentSymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.percentSymbol = value;
            return;
        }
    }

    public String getPerMilleSymbol ()
    {
        return this.perMilleSymbol;
    }

    public void setPerMilleSymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.perMilleSymbol = value;
            return;
        }
    }

    public String getPositiveInfinitySymbol()
    {
        return this.positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.positiveInfinitySymbol = value;
            return;
        }
    }
    public String getPositiveSign()
    {
        return this.positiveSign;
    }

    public void setPositiveSign (String value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        else if (this.readOnly)
        {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        else
        {
            this.positiveSign = value;
            return;
        }
    }


    /**
     * Compares the requested type's Java class for exact equality, so only a request for
     * NumberFormatInfo returns this instance and every other type returns null.
     */
    @Override
    public Object getFormat(TypeInfo2 type)
    {
        return type.getJavaClass().equals(NumberFormatInfo.class) ? this : null;
    }

    /**
     * copy builds the full field-by-field duplicate. Setting readOnly to false here guarantees the
     * result is writable whatever the source's flag.
     */
    @Override
    public Object deepClone ()
    {
        NumberFormatInfo clone = (NumberFormatInfo) ((NumberFormatInfo) this.copy());
        clone.readOnly = false;
        return clone;
    }

    /**
     * The source is left unchanged. It is deep-cloned and only the clone is flagged read-only, and
     * a null source fails at the deepClone call.
     */
    public static NumberFormatInfo asReadOnly (NumberFormatInfo source)
    {
        NumberFormatInfo clone = (NumberFormatInfo) ((NumberFormatInfo) source.deepClone());
        clone.readOnly = true;
        return clone;
    }

    /**
     * Resolution order: an Encodings provider yields its own number format, a NumberFormatInfo
     * yields itself unchanged, and anything else, including null, yields getReadOnlyCurrent. Only
     * the fallback path sets readOnly.
     */
    public static NumberFormatInfo getInstance (IFormatProvider provider)
    {
        if (provider != null)
        {
            if (provider instanceof  Encodings)
            {
                return ((Encodings) provider).getNumberFormat();
            }

            if (provider instanceof NumberFormatInfo)
            {
                return (NumberFormatInfo) provider;
            }
        }

        return getReadOnlyCurrent();
    }

    /**
     * Runs the constructor again with this culture id, which reloads that culture's values. It
     * then overwrites every formatting field and digitSubstitution with this instance's current
     * values, so later changes made through setters are kept.
     */
    protected Object copy ()
    {
        NumberFormatInfo clone = new NumberFormatInfo(this.getCultureId(), false);
        clone.currencyDecimalDigits = this.currencyDecimalDigits;
        clone.currencyDecimalSeparator = this.currencyDecimalSeparator;
        clone.currencyGroupSeparator = this.currencyGroupSeparator;
        // The arrays are cloned so that the copy and the source never share a group-size or digits
        // array; strings are shared because they are immutable.
        clone.currencyGroupSizesRaw = (int[]) this.currencyGroupSizesRaw.clone();
        clone.currencyPositivePattern = this.currencyPositivePattern;
        clone.currencyNegativePattern = this.currencyNegativePattern;
        clone.currencySymbol = this.currencySymbol;
        clone.nanSymbol = this.nanSymbol;
        clone.negativeInfinitySymbol = this.negativeInfinitySymbol;
        clone.negativeSign = this.negativeSign;
        clone.numberDecimalDigits = this.numberDecimalDigits;
        clone.numberDecimalSeparator = this.numberDecimalSeparator;
        clone.numberGroupSeparator = this.numberGroupSeparator;
        clone.numberGroupSizesRaw = (int[]) this.numberGroupSizesRaw.clone();
        clone.numberNegativePatternRaw = this.numberNegativePatternRaw;
        clone.percentDecimalDigits = this.percentDecimalDigits;
        clone.percentDecimalSeparator = this.percentDecimalSeparator;
        clone.percentGroupSeparator = this.percentGroupSeparator;
        clone.percentGroupSizesRaw = (int[]) this.percentGroupSizesRaw.clone();
        clone.percentPositivePattern = this.percentPositivePattern;
        clone.percentNegativePattern = this.percentNegativePattern;
        clone.percentSymbol = this.percentSymbol;
        clone.perMilleSymbol = this.perMilleSymbol;
        clone.positiveInfinitySymbol = this.positiveInfinitySymbol;
        clone.positiveSign = this.positiveSign;
        clone.digits = (String[]) this.digits.clone();
        clone.digitSubstitution = this.digitSubstitution;
        return clone;
    }

    /**
     * Compares cultureId and every formatting field through the getters, with strings compared via
     * StringHelper.areEqual. readOnly is not compared, so a read-only clone equals its writable
     * source.
     */
    @Override
    public boolean equals(Object obj)
    {

        if (obj == null)
            return false;

        if (!(obj instanceof NumberFormatInfo))
            return false;

        NumberFormatInfo that = (NumberFormatInfo) obj;

        if (that.getCultureId() != this.getCultureId())
            return false;
        if (that.getCurrencyDecimalDigits() != this.getCurrencyDecimalDigits())
            return false;
        if (!StringHelper.areEqual(that.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()))
            return false;
        if (!StringHelper.areEqual(that.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()))
            return false;
        // The group-size getters clone on each call, so Arrays.equals compares fresh copies with
        // the same contents as the stored arrays.
        if (!Arrays.equals(that.getCurrencyGroupSizes(), this.getCurrencyGroupSizes()))
            return false;
        if (that.getCurrencyPositivePattern() != this.getCurrencyPositivePattern())
            return false;
        if (that.getCurrencyNegativePattern() != this.getCurrencyNegativePattern())
            return false;
        if (!StringHelper.areEqual(that.getCurrencySymbol(), this.getCurrencySymbol()))
            return false;
        if (!StringHelper.areEqual(that.getNaNSymbol(), this.getNaNSymbol()))
            return false;
        if (!StringHelper.areEqual(that.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()))
            return false;
        if (!StringHelper.areEqual(that.getNegativeSign(), this.getNegativeSign()))
            return false;
        if (that.getNumberDecimalDigits() != this.getNumberDecimalDigits())
            return false;
        if (!StringHelper.areEqual(that.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()))
            return false;
        if (!StringHelper.areEqual(that.getNumberGroupSeparator(), this.getNumberGroupSeparator()))
            return false;
        if (!Arrays.equals(that.getNumberGroupSizes(), this.getNumberGroupSizes()))
            return false;
        if (that.getNumberNegativePattern() != this.getNumberNegativePattern())
            return false;
        if (that.getPercentDecimalDigits() != this.getPercentDecimalDigits())
            return false;
        if (!StringHelper.areEqual(that.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()))
            return false;
        if (!StringHelper.areEqual(that.getPercentGroupSeparator(), this.getPercentGroupSeparator()))
            return false;
        if (!Arrays.equals(that.getPercentGroupSizes(), this.getPercentGroupSizes()))
            return false;
        if (that.getPercentPositivePattern() != this.getPercentPositivePattern())
            return false;
        if (that.getPercentNegativePattern() != this.getPercentNegativePattern())
            return false;
        if (!StringHelper.areEqual(that.getPercentSymbol(), this.getPercentSymbol()))
            return false;
        if (!StringHelper.areEqual(that.getPerMilleSymbol(), this.getPerMilleSymbol()))
            return false;
        if (!StringHelper.areEqual(that.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()))
            return false;
        if (!StringHelper.areEqual(that.getPositiveSign(), this.getPositiveSign()))
            return false;
        // Arrays.deepEquals compares the ten digit strings element by element.
        if (!Arrays.deepEquals(that.getDigits(), this.getDigits()))
            return false;
        if (that.getDigitSubstitution() != this.getDigitSubstitution())
            return false;

        return true;
    }

    /**
     * Folds the fields in with the usual 31 * result + h step, starting from 0. It uses the same
     * fields as equals and leaves out readOnly, so equal instances hash alike.
     */
    @Override
    public int hashCode()
    {
        int result;
        result = 0;
        // For the invariant values the first steps give 2, then 31*2 + 46 (the hash of ".") = 108,
        // then 31*108 + 44 (the hash of ",") = 3392.
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizesRaw != null ? Arrays.hashCode(currencyGroupSizesRaw) : 0);
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizesRaw != null ? Arrays.hashCode(numberGroupSizesRaw) : 0);
        result = 31 * result + numberNegativePatternRaw;
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizesRaw != null ? Arrays.hashCode(percentGroupSizesRaw) : 0);
        result = 31 * result + percentPositivePattern;
        result = 31 * result + percentNegativePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        result = 31 * result + (digits != null ? Arrays.hashCode(digits) : 0);
        result = 31 * result + digitSubstitution;
        // cultureId is folded in last, while equals checks it first; the order of the fields does
        // not affect whether equals and hashCode agree.
        result = 31 * result + cultureId;
        return result;
    }
}
