package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.FormatProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CultureInfoData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.util.Arrays;

/**
 * Provides culture-specific information for formatting and parsing numeric
 * values.
 * 
 * This class cannot be inherited.
 * 
 */
@ApiAttribute
public final class ByteOrderConstants implements DeepCloneable, FormatProvider, Cloneable {
    /** Stores whether this instance is read only. */
    private boolean readOnly;

    /** Stores a value representing the culture being wrapped. */
    private int lcid;

    // Number format related attributes.
    private int numberDecimalDigits;
    /**
     * Separators and symbols are strings, so multi-character values are allowed. The setters
     * reject only null, which means an empty string is accepted.
     */
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * Group-size arrays follow the rule enforced in the group-size setters: every element but the
     * last is 1 to 9, and the last is 0 to 9.
     */
    private int[] numberGroupSizes;
    /**
     * Pattern fields are indices, and the setters limit them as follows: numberNegativePattern 0
     * to 15, currencyPositivePattern 0 to 3, currencyNegativePattern 0 to 4, and both percent
     * patterns 0 to 2. The digit-count fields are limited to 0 to 99.
     */
    private int numberNegativePattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;

    // currency related attributes;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;

    // other attributes;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentPositivePattern;
    private int percentNegativePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    private String[] nativeDigits = null;
    private int digitSubstitution = 1;

	
    /** Initializes a new instance of the ByteOrderConstants class. */
    ByteOrderConstants (int lcid, boolean readOnly) {

        // lcid and readOnly are stored before any lookup. If the culture lookup below returns
        // null, the constructor returns early and every format field keeps its Java default: null
        // strings and arrays, zero numbers.
        this.lcid = lcid;
        this.readOnly = readOnly;

        // 127 is the LCID of the invariant culture
        if (lcid == 127) {
            // Invariant culture info;
            this.numberDecimalDigits = 2;
            // The culture table is not consulted for LCID 127; these fixed values are used
            // instead.
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[] { 3 };
            this.numberNegativePattern = 0;
            this.currencyPositivePattern = 0;
            this.currencySymbol = "\u00A4";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[] { 3 };
            this.currencyNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[] { 3 };
            this.percentPositivePattern = 0;
            this.percentNegativePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "\u2030";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            // Entries are in digit order, so the index equals the digit value. Ten entries match
            // the length that setNativeDigits requires.
            this.nativeDigits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        } else {
        	// A null lookup result ends construction quietly instead of throwing.
        	CultureInfoData cultureData = TypeCast.getCultureInfo(lcid);
        	if (cultureData == null)
        		return;

        	// Neutral cultures are rejected, so a non-invariant instance built here always carries
        	// a specific culture's data.
        	if (cultureData.neutral)
        		throw new InvalidOperationException(StringHelper.format(
                    "Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", cultureData.name));

            // Number format related attributes.
            this.numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
            this.numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
            this.numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
            // The group-size and native-digit arrays are taken by reference from cultureData, not
            // copied. The package-private getters return that same array, so it must not be
            // changed in place.
            this.numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
            this.numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
            this.currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
            this.currencySymbol = cultureData.numberFormat.currencySymbol;
            this.nanSymbol = cultureData.numberFormat.nanSymbol;
            this.negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
            this.negativeSign = cultureData.numberFormat.negativeSign;

            // currency related attributes;
            this.currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
            this.currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
            this.currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
            this.currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
            this.currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;

            // other attributes;
            this.percentDecimalDigits = cultureData.numberFormat.percentDecimalDigits;
            this.percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
            this.percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
            this.percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
            this.percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
            this.percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
            this.percentSymbol = cultureData.numberFormat.percentSymbol;
            this.perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
            this.positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
            this.positiveSign = cultureData.numberFormat.positiveSign;
            this.nativeDigits = cultureData.numberFormat.nativeDigits;
        }
    }

    ByteOrderConstants (boolean readOnly) {
        // 127 selects the fixed invariant values in the main constructor.
        this(127, readOnly);
    }

    /** Initializes a new instance of the ByteOrderConstants class. */
    public ByteOrderConstants () {

        // Yields a writable instance holding the invariant values.
        this(false);
    }

    /**
     * Initializes a new instance of the ByteOrderConstants class.
     * 
     * @param culture
     *            A culture.
     */
    ByteOrderConstants (CultureInfo culture) {
        // Only the LCID is read from culture, so the values come from the culture table, not from
        // edits to that culture's own number format. The result is always writable.
        this(culture.getLcid(), false);
    }

    /**
     * Gets the LCID of the Culture.
     */
    public int getLcid() {
        return lcid;
    }

    /**
     * Gets or sets the number of decimal places to use in numeric values.
     * 
     * @return The number of decimal places to use in numeric values.
     */
    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // Bounds check
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        // The read-only check runs after the argument check. An out-of-range value on a read-only
        // instance therefore raises ArgumentOutOfRangeException, not InvalidOperationException.
        // The same order holds in every validating setter in this class.
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.numberDecimalDigits = value;
    }

    /**
     * Gets or sets the string to use as the decimal separator in numeric values.
     * 
     * @return The string to use as the decimal separator in numeric values.
     */
    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.numberDecimalSeparator = value;
    }

    /**
     * Gets or sets the string that separates groups of digits to the left of
     * the decimal in numeric values.
     * 
     * @return The string that separates groups of digits to the left of the
     *         decimal in numeric values.
     */
    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.numberGroupSeparator = value;
    }

    /**
     * Gets or sets the number of digits in each group to the left of the
     * decimal in numeric values.
     * 
     * @return The number of digits in each group to the left of the decimal in
     *         numeric values.
     * 
     */
    public int[] getNumberGroupSizes() {

        // Returns a copy so callers cannot change the stored sizes. Package code uses the internal
        // getter to avoid the copy.
        return (int[])this.getNumberGroupSizesInternal().clone();
    }

    public void setNumberGroupSizes(int[] value) {

        // Validation and copying happen in the internal setter, which package code shares.
        setNumberGroupSizesInternal(value);
    }

    /**
     * Returns the stored array itself, without copying; callers must treat it as read-only.
     */
    int[] getNumberGroupSizesInternal() {
        return numberGroupSizes;
    }

    void setNumberGroupSizesInternal(int[] value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");

        // An empty array skips the element checks, which would otherwise index value[-1]. A new
        // empty array is stored rather than the caller's.
        if (value.length == 0) {
            numberGroupSizes = new int[0];
            return;
        }

        // Every element except the last must be 1 to 9; only the last may also be 0. Example: {3},
        // {3, 2} and {3, 0} pass, while {0, 3} and {10} fail.
        for (int i = 0, length = value.length - 1; i < length; ++i) {
            if (value[i] < 1 || value[i] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[value.length - 1] < 0 || value[value.length - 1] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");

        // Stored as a copy, so later changes to the caller's array do not reach this instance.
        numberGroupSizes = (int[])value.clone();
    }

    /**
     * Gets or sets the format pattern for negative numeric values.
     * 
     * @return The format pattern for negative numeric values.
     */
    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    public void setNumberNegativePattern(int value) {
        // Bounds check
        if (value < 0 || value > 15)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.numberNegativePattern = value;
    }

    /**
     * Gets or sets the format pattern for positive currency values.
     * 
     * @return The format pattern for positive currency values.
     */
    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(int value) {
        // Bounds check
        if (value < 0 || value > 3)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencyPositivePattern = value;
    }

    /**
     * Gets or sets the string to use as the currency symbol.
     * 
     * @return The string to use as the currency symbol.
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencySymbol = value;
    }

    /**
     * Gets the number format of the current culture and marks it read-only.
     * 
     * @return The read-only number format of the current culture.
     */
    public static ByteOrderConstants getInvariantInfo() {
        // The result comes from the current culture, not from LCID 127. Its readOnly flag is set
        // on whatever object getNumberFormat returns, so later setter calls on that object throw
        // InvalidOperationException.
        ByteOrderConstants format = CultureInfo.getCurrentCulture().getNumberFormat();
        format.readOnly = true;
        return format;
    }

    /**
     * Creates a new writable ByteOrderConstants.
     * 
     * @return a new writable instance.
     */
    public static ByteOrderConstants createWritable() {
        // Return writable instance;
        return new ByteOrderConstants(false);
    }

    /**
     * Gets a value indicating whether the ByteOrderConstants is read-only.
     * 
     * @return true if the ByteOrderConstants is read-only; otherwise, false.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Gets or sets the string representing the NaN (not a number) value.
     * 
     * @return The string representing the NaN (not a number) value.
     */
    public String getNaNSymbol() {
        return nanSymbol;
    }

    public void setNaNSymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.nanSymbol = value;
    }

    /** Gets or sets the native digits. */
    public String[] getNativeDigits() {

        // Returns a copy so callers cannot edit the stored digits.
        return this.nativeDigits.clone();
    }

    public void setNativeDigits(String[] value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("value");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        // Exactly ten entries are required. Null and empty entries are both rejected, despite the
        // message mentioning only null.
        if (value.length != 10)
            throw new ArgumentException("Argument array length must be 10");
        for (String digit : value) {
            if (StringHelper.isNullOrEmpty(digit)) 
            	throw new ArgumentException("Argument array contains one or more null strings");
        }

        // Copied so the caller can reuse its array without affecting this instance.
        this.nativeDigits = value.clone();
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        digitSubstitution = value;
    }

    /**
     * Gets or sets the string to use as the negative infinity symbol.
     * 
     * @return The string to use as the negative infinity symbol.
     */
    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.negativeInfinitySymbol = value;
    }

    /**
     * Gets or sets the string that denotes that the associated number is
     * negative.
     * 
     * @return The string that denotes that the associated number is negative.
     */
    public String getNegativeSign() {
        return negativeSign;
    }

    public void setNegativeSign(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.negativeSign = value;
    }

    /**
     * Gets or sets the number of decimal places to use in currency values.
     * 
     * @return The number of decimal places to use in currency values.
     */
    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    public void setCurrencyDecimalDigits(int value) {
        // Bounds check
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencyDecimalDigits = value;
    }

    /**
     * Gets or sets the string to use as the decimal separator in currency.
     * 
     * @return The string to use as the decimal separator in currency values.
     */
    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencyDecimalSeparator = value;
    }

    /**
     * Gets or sets the currency group separator used to format currency values.
     * 
     * @return The currency group separator used to format currency values.
     */
    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencyGroupSeparator = value;
    }

    /**
     * Gets or sets the number of digits in each group of a currency value.
     * 
     * @return The number of digits in each group of a currency value.
     */
    public int[] getCurrencyGroupSizes() {

        return (int[])this.getCurrencyGroupSizesInternal().clone();
    }

    public void setCurrencyGroupSizes(int[] value) {

        setCurrencyGroupSizesInternal(value);
    }

    int[] getCurrencyGroupSizesInternal() {
        return currencyGroupSizes;
    }

    /**
     * Uses the same rules as setNumberGroupSizesInternal: null is rejected, an empty array is
     * allowed, and only the last element may be 0.
     */
    void setCurrencyGroupSizesInternal(int[] value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");

        if (value.length == 0) {
            currencyGroupSizes = new int[0];
            return;
        }

        for (int i = 0, length = value.length - 1; i < length; ++i) {
            if (value[i] < 1 || value[i] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[value.length - 1] < 0 || value[value.length - 1] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");

        currencyGroupSizes = (int[])value.clone();
    }

    /**
     * Gets or sets the format pattern for negative currency values.
     * 
     * @return The format pattern for negative currency values.
     */
    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public void setCurrencyNegativePattern(int value) {
        // Bounds check
        if (value < 0 || value > 4)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.currencyNegativePattern = value;
    }

    /**
     * Gets or sets the number of decimal digits to use in percent values.
     * 
     * @return The number of decimal digits to use in percent values.
     */
    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        // Bounds check
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentDecimalDigits = value;
    }

    /**
     * Gets or sets the string to use as the decimal separator in percent
     * values.
     * 
     * @return The string to use as the decimal separator in percent values.
     */
    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentDecimalSeparator = value;
    }

    /**
     * Gets or sets the string to use as the percent group separator.
     * 
     * @return The string to use as the percent group separator.
     */
    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentGroupSeparator = value;
    }

    /**
     * Gets or sets the number of digits in each group to the left of the
     * decimal in percent values.
     * 
     * @return The number of digits in each group to the left of the decimal in
     *         percent values.
     * 
     */
    public int[] getPercentGroupSizes() {

        return (int[])this.getPercentGroupSizesInternal().clone();
    }

    public void setPercentGroupSizes(int[] value) {

        setPercentGroupSizesInternal(value);
    }

    int[] getPercentGroupSizesInternal() {
        return percentGroupSizes;
    }

    /**
     * Uses the same null, read-only, empty and element rules as setNumberGroupSizesInternal.
     */
    void setPercentGroupSizesInternal(int[] value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");

        if (value.length == 0) {
            percentGroupSizes = new int[0];
            return;
        }

        for (int i = 0, length = value.length - 1; i < length; ++i) {
            if (value[i] < 1 || value[i] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[value.length - 1] < 0 || value[value.length - 1] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");

        percentGroupSizes = (int[])value.clone();
    }

    /**
     * Gets or sets the format pattern for positive percent values.
     * 
     * @return The format pattern for positive percent values.
     */
    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    public void setPercentPositivePattern(int value) {
        // Bounds check
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentPositivePattern = value;
    }

    /**
     * Gets or sets the format pattern for negative percent values.
     * 
     * @return The format pattern for negative percent values.
     */
    public int getPercentNegativePattern() {
        return percentNegativePattern;
    }

    public void setPercentNegativePattern(int value) {
        // Bounds check
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentNegativePattern = value;
    }

    /**
     * Gets or sets the string to use as the percent symbol.
     * 
     * @return The string to use as the percent symbol.
     */
    public String getPercentSymbol() {
        return percentSymbol;
    }

    public void setPercentSymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.percentSymbol = value;
    }

    /**
     * Gets or sets the string to use as the per mille symbol.
     * 
     * @return The string to use as the per mille symbol.
     */
    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.perMilleSymbol = value;
    }

    /**
     * Gets the string to use as the positive infinity symbol.
     * 
     * @return The string to use as the positive infinity symbol.
     */
    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.positiveInfinitySymbol = value;
    }

    /**
     * Gets or sets the string that denotes that the associated number is
     * positive.
     * 
     * @return The string that denotes that the associated number is positive.
     */
    public String getPositiveSign() {
        return positiveSign;
    }

    public void setPositiveSign(String value) {
        // Argument check
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        this.positiveSign = value;
    }

    /**
     * Answers only a request for this exact class; any other type gets null, so callers must check
     * the result.
     */
    @Override
    public Object getFormat(TypeDescriptor formatType) {
        // Format?
        return formatType.getType().equals(ByteOrderConstants.class) ? this : null;
    }

    /**
     * The copy is always writable, even when this instance is read-only. createReadOnly relies on
     * that and sets the flag afterwards.
     */
    @Override
    public Object deepClone() {
        // Clone this instance
        ByteOrderConstants clone = (ByteOrderConstants)this.cloneMembers();
        // No readonly instance
        clone.readOnly = false;
        // Return cloned instance;
        return clone;
    }

    /**
     * Creates a copy of ByteOrderConstants wrapper in a read-only way.
     * 
     * @param source
     *            The source byte order constants.
     * @return the ByteOrderConstants.
     * 
     */
    public static ByteOrderConstants createReadOnly(ByteOrderConstants source) {
        // Create deep clone value
        ByteOrderConstants readOnlyInfo = (ByteOrderConstants)source.deepClone();
        // Make it readonly
        readOnlyInfo.readOnly = true;
        // Return it
        return readOnlyInfo;
    }

    /**
     * Gets ByteOrderConstants instance for the specified format provider.
     * 
     * @param formatProvider
     *            <tt>null</tt> or a CultureInfo or its NumberFormat.
     * @return the ByteOrderConstants instance from formatProvider parameter or
     *         the current culture's number format otherwise.
     * 
     */
    public static ByteOrderConstants getInstance(FormatProvider formatProvider) {
        // Null?
        if (formatProvider != null) {
            // CultureInfo?
            if (formatProvider instanceof CultureInfo) {
                // Return Culture NumberFormat;
                return ((CultureInfo)formatProvider).getNumberFormat();
            }

            // NumberFormat?
            if (formatProvider instanceof ByteOrderConstants) {
                // The provider itself is returned, not a copy, so edits through the result change
                // the provider. Null and any other provider type fall through to getInvariantInfo.
                return (ByteOrderConstants)formatProvider;
            }
        }

        // Return CurrentInfo
        return getInvariantInfo();
    }

    /**
     * Builds the copy from the LCID first, which reloads the culture table values and throws for a
     * neutral culture. It then overwrites every format field with this instance's values, so edits
     * made through the setters carry over. Strings are shared because they are immutable; arrays
     * are cloned so the copy and the source never share one.
     */
    protected Object cloneMembers() {
        // Deep clone
        ByteOrderConstants clone = new ByteOrderConstants(this.getLcid(), false);

        // Clone members
        clone.numberDecimalDigits = numberDecimalDigits;
        clone.numberDecimalSeparator = numberDecimalSeparator;
        clone.numberGroupSeparator = numberGroupSeparator;
        // The group-size arrays and nativeDigits must be non-null here; clone on a null array
        // throws NullPointerException.
        clone.numberGroupSizes = (int[])numberGroupSizes.clone();
        clone.numberNegativePattern = numberNegativePattern;
        clone.currencyPositivePattern = currencyPositivePattern;
        clone.currencySymbol = currencySymbol;
        clone.nanSymbol = nanSymbol;
        clone.negativeInfinitySymbol = negativeInfinitySymbol;
        clone.negativeSign = negativeSign;

        // currency related clone.members;
        clone.currencyDecimalDigits = currencyDecimalDigits;
        clone.currencyDecimalSeparator = currencyDecimalSeparator;
        clone.currencyGroupSeparator = currencyGroupSeparator;
        clone.currencyGroupSizes = (int[])currencyGroupSizes.clone();
        clone.currencyNegativePattern = currencyNegativePattern;

        // other clone.members;
        clone.percentDecimalDigits = percentDecimalDigits;
        clone.percentDecimalSeparator = percentDecimalSeparator;
        clone.percentGroupSeparator = percentGroupSeparator;
        clone.percentGroupSizes = (int[])percentGroupSizes.clone();
        clone.percentPositivePattern = percentPositivePattern;
        clone.percentNegativePattern = percentNegativePattern;
        clone.percentSymbol = percentSymbol;
        clone.perMilleSymbol = perMilleSymbol;
        clone.positiveInfinitySymbol = positiveInfinitySymbol;
        clone.positiveSign = positiveSign;
        
        clone.nativeDigits = (String[])nativeDigits.clone();

        // Clone value
        return clone;
    }

    /**
     * Compares the LCID and every format field, but not readOnly, so a read-only copy equals its
     * writable source. Array fields are read through the public getters, which copy each array on
     * every call. Strings are compared null-safely.
     */
    @Override
    public boolean equals(Object obj) {
        // Works equable?
        if ((obj != null) &&
            (obj) instanceof ByteOrderConstants) {

            // Cast it
            ByteOrderConstants target = (ByteOrderConstants)obj;

            // Compare it
            return (target.getLcid() == this.getLcid()) &&
                (target.getNumberDecimalDigits() == this.getNumberDecimalDigits()) && StringHelper.equalsNullSafe(target.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) && StringHelper.equalsNullSafe(target.getNumberGroupSeparator(), this.getNumberGroupSeparator()) &&
                Arrays.equals(target.getNumberGroupSizes(), this.getNumberGroupSizes()) && (target.getNumberNegativePattern() == this.getNumberNegativePattern()) && (target.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()) && StringHelper.equalsNullSafe(target.getCurrencySymbol(), this.getCurrencySymbol()) && StringHelper.equalsNullSafe(target.getNaNSymbol(), this.getNaNSymbol()) &&
                StringHelper.equalsNullSafe(target.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) && StringHelper.equalsNullSafe(target.getNegativeSign(), this.getNegativeSign()) && (target.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()) && StringHelper.equalsNullSafe(target.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) &&
                StringHelper.equalsNullSafe(target.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) && Arrays.equals(target.getCurrencyGroupSizes(), this.getCurrencyGroupSizes()) && (target.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()) && (target.getPercentDecimalDigits() == this.getPercentDecimalDigits()) &&
                StringHelper.equalsNullSafe(target.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) && StringHelper.equalsNullSafe(target.getPercentGroupSeparator(), this.getPercentGroupSeparator()) && Arrays.equals(target.getPercentGroupSizes(), this.getPercentGroupSizes()) && (target.getPercentPositivePattern() == this.getPercentPositivePattern()) &&
                (target.getPercentNegativePattern() == this.getPercentNegativePattern()) && StringHelper.equalsNullSafe(target.getPercentSymbol(), this.getPercentSymbol()) && StringHelper.equalsNullSafe(target.getPerMilleSymbol(), this.getPerMilleSymbol()) && StringHelper.equalsNullSafe(target.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) &&
                StringHelper.equalsNullSafe(target.getPositiveSign(), this.getPositiveSign()) && Arrays.deepEquals(target.getNativeDigits(), this.getNativeDigits()) && (target.getDigitSubstitution() == this.getDigitSubstitution());
        }
        // Not equals
        return false;
    }

    /**
     * The seed is 0; the read-only flag is left out, as equals ignores it. Array fields are read
     * directly rather than through the getters, which avoids the copies those make. Null strings
     * and arrays contribute 0. Multiplying by 31 at each step makes the result depend on field
     * order, so reordering these lines changes every hash value.
     */
    @Override
    public int hashCode() {
        // Calculate hash
        int hash = 0;
        // Example for an instance with two decimal digits: 31 * 0 + 2 = 2. The next step
        // gives 31 * 2 plus the hash of the decimal separator.
        hash = (31 * hash) + this.getNumberDecimalDigits();
        hash = (31 * hash) + ((this.getNumberDecimalSeparator() != null) ? this.getNumberDecimalSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.getNumberGroupSeparator() != null) ? this.getNumberGroupSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.numberGroupSizes != null) ? Arrays.hashCode(this.numberGroupSizes) : 0);
        hash = (31 * hash) + this.getNumberNegativePattern();
        hash = (31 * hash) + this.getCurrencyPositivePattern();
        hash = (31 * hash) + ((this.getCurrencySymbol() != null) ? this.getCurrencySymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getNaNSymbol() != null) ? this.getNaNSymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getNegativeInfinitySymbol() != null) ? this.getNegativeInfinitySymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getNegativeSign() != null) ? this.getNegativeSign().hashCode() : 0);
        hash = (31 * hash) + this.getCurrencyDecimalDigits();
        hash = (31 * hash) + ((this.getCurrencyDecimalSeparator() != null) ? this.getCurrencyDecimalSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.getCurrencyGroupSeparator() != null) ? this.getCurrencyGroupSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.currencyGroupSizes != null) ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        hash = (31 * hash) + this.getCurrencyNegativePattern();
        hash = (31 * hash) + this.getPercentDecimalDigits();
        hash = (31 * hash) + ((this.getPercentDecimalSeparator() != null) ? this.getPercentDecimalSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.getPercentGroupSeparator() != null) ? this.getPercentGroupSeparator().hashCode() : 0);
        hash = (31 * hash) + ((this.percentGroupSizes != null) ? Arrays.hashCode(this.percentGroupSizes) : 0);
        hash = (31 * hash) + this.getPercentPositivePattern();
        hash = (31 * hash) + this.getPercentNegativePattern();
        hash = (31 * hash) + ((this.getPercentSymbol() != null) ? this.getPercentSymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getPerMilleSymbol() != null) ? this.getPerMilleSymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getPositiveInfinitySymbol() != null) ? this.getPositiveInfinitySymbol().hashCode() : 0);
        hash = (31 * hash) + ((this.getPositiveSign() != null) ? this.getPositiveSign().hashCode() : 0);
        
        hash = (31 * hash) + ((this.nativeDigits != null) ? Arrays.hashCode(this.nativeDigits) : 0);
        
        hash = (31 * hash) + this.getDigitSubstitution();
        hash = (31 * hash) + this.getLcid();

        // Return hash;
        return hash;
    }
}
