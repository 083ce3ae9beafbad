/*
 * Holds the separators, symbols, digit counts, group sizes and pattern numbers that number
 * formatting and parsing read, filled at construction either from culture data looked up by id or
 * from built-in defaults. After construction, each validating setter checks its argument first,
 * then refuses the change if the instance is read-only, then stores the value, cloning arrays so
 * that no caller keeps a handle on the stored copy. Callers usually get an instance through
 * getInstance, which turns a provider into an instance and falls back to the current culture's.
 * deepClone and getReadOnlyCopy both build independent copies through copyFields and differ only
 * in the read-only flag they set. equals and hashCode cover every value field plus the culture id,
 * but not the read-only flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.culture.CultureData;
import com.belvovio.metadata.internal.c.a.pd.internal.culture.CultureInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CultureInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;

/**
 * Provides culture-specific information for formatting and parsing numeric values.
 */
@Experimental
public final class NumberFormatInfo implements DeepCloneable, CultureInfo2, Cloneable {
    /**
     * When true, every validating setter throws InvalidOperationException2 after its argument
     * checks pass; only the constructors, deepClone, getReadOnlyCopy and getCurrentReadOnly change
     * it.
     */
    private boolean readOnly;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    /**
     * The group-size arrays are taken by reference from the culture data in the culture branch.
     * The public getters hand out clones, and the setters replace the field with a clone rather
     * than writing into it, so nothing in this class changes those shared arrays.
     */
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentNegativePattern;
    private int percentPositivePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Stays null only when the culture lookup returns nothing; both branches of the constructor
     * otherwise assign it.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 for every constructor path, because neither branch of the constructor assigns
     * it; only setDigitSubstitution and copyFields change it later.
     */
    private int digitSubstitution = 1;
    /**
     * Fixed at construction and never reassigned; copyFields passes it back into the constructor,
     * so a copy repeats the same culture lookup.
     */
    private int cultureId;

    /**
     * Chooses the source of every value from cultureId alone: the two special ids get the literal
     * defaults below, and any other id is looked up. The readOnly flag is stored before any
     * loading, but it only affects the setters, so loading is never blocked by it.
     */
    NumberFormatInfo(int cultureId, boolean readOnly) {
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        // Any culture other than the invariant or unspecified one takes its values from the culture data
        if (cultureId != 0x7f && cultureId != 0x1000) {

            // The lookup happens on every construction, including each copy made by copyFields,
            // because that method calls this constructor with the source's id.
            CultureData cultureDataWithoutUserOverrides = CultureInfoLoader.getCultureInfo(cultureId);
            // If the lookup returns null, nothing is assigned. The ints stay 0, the strings and
            // arrays stay null, and getters that clone an array, such as getCurrencyGroupSizes,
            // then throw NullPointerException.
            if (cultureDataWithoutUserOverrides != null) {
                // The check comes before any field is copied, and the exception leaves the
                // constructor, so no instance is ever produced for a neutral culture.
                if (cultureDataWithoutUserOverrides.isNeutralCulture) {
                    throw new InvalidOperationException2(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{cultureDataWithoutUserOverrides.cultureName}));
                }

                this.currencyDecimalDigits = cultureDataWithoutUserOverrides.numberFormat.currencyDecimalDigits;
                this.currencyDecimalSeparator = cultureDataWithoutUserOverrides.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = cultureDataWithoutUserOverrides.numberFormat.currencyGroupSeparator;
                // This line and the other array assignments below take the culture data's arrays
                // by reference, without copying them.
                this.currencyGroupSizes = cultureDataWithoutUserOverrides.numberFormat.currencyGroupSizes;
                this.currencyNegativePattern = cultureDataWithoutUserOverrides.numberFormat.currencyNegativePattern;
                this.currencyPositivePattern = cultureDataWithoutUserOverrides.numberFormat.currencyPositivePattern;
                this.currencySymbol = cultureDataWithoutUserOverrides.numberFormat.currencySymbol;
                this.nanSymbol = cultureDataWithoutUserOverrides.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = cultureDataWithoutUserOverrides.numberFormat.negativeInfinitySymbol;
                this.negativeSign = cultureDataWithoutUserOverrides.numberFormat.negativeSign;
                this.numberDecimalDigits = cultureDataWithoutUserOverrides.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = cultureDataWithoutUserOverrides.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = cultureDataWithoutUserOverrides.numberFormat.numberGroupSeparator;
                this.numberGroupSizes = cultureDataWithoutUserOverrides.numberFormat.numberGroupSizes;
                this.numberNegativePattern = cultureDataWithoutUserOverrides.numberFormat.numberNegativePattern;
                this.percentDecimalDigits = cultureDataWithoutUserOverrides.numberFormat.percentDecimalDigits;
                this.percentDecimalSeparator = cultureDataWithoutUserOverrides.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = cultureDataWithoutUserOverrides.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = cultureDataWithoutUserOverrides.numberFormat.percentGroupSizes;
                this.percentNegativePattern = cultureDataWithoutUserOverrides.numberFormat.percentNegativePattern;
                this.percentPositivePattern = cultureDataWithoutUserOverrides.numberFormat.percentPositivePattern;
                this.percentSymbol = cultureDataWithoutUserOverrides.numberFormat.percentSymbol;
                this.perMilleSymbol = cultureDataWithoutUserOverrides.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = cultureDataWithoutUserOverrides.numberFormat.positiveInfinitySymbol;
                this.positiveSign = cultureDataWithoutUserOverrides.numberFormat.positiveSign;
                this.nativeDigits = cultureDataWithoutUserOverrides.numberFormat.nativeDigits;
            }
        } else {
            // Built-in defaults: two decimal digits everywhere, "." as the decimal separator, ","
            // as the group separator, a single group size of 3, and pattern 1 for negative numbers
            // but 0 for the other patterns.
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[]{3};
            this.currencyNegativePattern = 0;
            this.currencyPositivePattern = 0;
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.numberNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentNegativePattern = 0;
            this.percentPositivePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            // The ten entries are filled so that index n holds the digit character for n, which
            // matches the length-10 rule that setNativeDigits enforces.
            String[] numberArray = new String[10];
            numberArray[0] = "0";
            numberArray[1] = "1";
            numberArray[2] = "2";
            numberArray[3] = "3";
            numberArray[4] = "4";
            numberArray[5] = "5";
            numberArray[6] = "6";
            numberArray[7] = "7";
            numberArray[8] = "8";
            numberArray[9] = "9";

            this.nativeDigits = numberArray;
        }
    }

    /**
     * Passes 0x7f, one of the two ids that take the literal defaults, so the result never depends
     * on culture data.
     */
    NumberFormatInfo(boolean readOnly) {
        this(0x7f, readOnly);
    }

    /**
     * Gives a writable instance with the built-in defaults.
     */
    public NumberFormatInfo() {
        this(false);
    }

    /**
     * Looks up the culture by the CultureInfo's lcid and makes the result writable; a neutral
     * culture makes this throw.
     */
    NumberFormatInfo(CultureInfo ci) {
        this(ci.getLcid(), false);
    }

    public int getCultureId() {
        return this.cultureId;
    }

    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    public void setCurrencyDecimalDigits(int value) {
        // The range check runs before the read-only check, so an out-of-range value on a read-only
        // instance raises ArgumentOutOfRangeException2, not InvalidOperationException2. For
        // example, 99 passes this test and 100 or -1 fails it.
        if ((value < 0) || (value > 0x63)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }

        // Reached only with a valid value, so the InvalidOperationException2 here means the value
        // was acceptable but the instance is locked.
        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencyDecimalDigits = value;
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        // Null is refused, but an empty string passes and is stored as given.
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencyDecimalSeparator = value;
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencyGroupSeparator = value;
    }

    /**
     * Returns a fresh clone on each call, so changing the returned array never changes this
     * instance. Because of the clone, two calls never return the same array object.
     */
    public int[] getCurrencyGroupSizes() {
        return getCurrencyGroupSizesRaw().clone();
    }

    /**
     * All of the validation lives in the package-level raw setter; this public method only
     * forwards to it.
     */
    public void setCurrencyGroupSizes(int[] value) {
        setCurrencyGroupSizesRaw(value);
    }

    /**
     * Returns the stored array itself, with no clone, so a package caller that writes into it
     * changes this instance directly.
     */
    int[] getCurrencyGroupSizesRaw() {
        return this.currencyGroupSizes;
    }

    /**
     * The checks run in a fixed order: null, then read-only, then the element ranges. A null array
     * therefore reports ArgumentNullException3 even on a read-only instance.
     */
    void setCurrencyGroupSizesRaw(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        // An empty array is accepted and replaced with a new empty array, so the range checks
        // below never index into a zero-length array.
        if (value.length == 0) {
            this.currencyGroupSizes = new int[0];
            return;
        }

        // The loop stops before the last index, so only the leading entries must be 1 to 9. For
        // {3, 2}, it checks only value[0] = 3, which passes; for {0, 3}, it throws at value[0] =
        // 0.
        for (int i = 0, lastIdx = value.length - 1; i < lastIdx; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
            }

        }

        // The last entry may also be 0, so {3, 0} is accepted, but {3, 10} is refused here because
        // 10 is above 9. A single-element array such as {0} skips the loop and is judged only by
        // this rule.
        int lastIdx = value.length - 1;
        if ((value[lastIdx] < 0) || (value[lastIdx] > 9)) {
            throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
        }

        // The input is stored as a clone, so the caller can reuse or change its own array
        // afterwards without affecting this instance.
        this.currencyGroupSizes = value.clone();
    }

    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    public void setCurrencyNegativePattern(int value) {
        // Allows 0 through 15 inclusive; the range test runs before the read-only test, as in the
        // other numeric setters.
        if ((value < 0) || (value > 0xf)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencyNegativePattern = value;
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(int value) {
        // Allows 0 through 3 inclusive, so 3 is stored and 4 throws.
        if ((value < 0) || (value > 3)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 3");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencyPositivePattern = value;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.currencySymbol = value;
    }

    /**
     * Sets the flag on the very object that the current culture's getNumberFormat returns, not on
     * a copy, and then returns that same object.
     */
    public static NumberFormatInfo getCurrentReadOnly() {
        NumberFormatInfo value = CultureInfo.getCurrentCulture().getNumberFormat();
        value.readOnly = true;
        return value;
    }

    /**
     * Same as the public no-argument constructor: a writable instance with the built-in defaults
     * and no culture lookup.
     */
    public static NumberFormatInfo createWritable() {
        return new NumberFormatInfo(false);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    public void setNaNSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.nanSymbol = value;
    }

    /**
     * A shallow clone: the array is new, but the digit strings inside it are the stored ones,
     * which is harmless because String is immutable.
     */
    public String[] getNativeDigits() {
        return this.nativeDigits.clone();
    }

    /**
     * Requires exactly ten entries, one per digit value, each non-null and non-empty. An empty
     * string is rejected as well as null, despite the message wording. A read-only instance is
     * refused.
     */
    public void setNativeDigits(String[] value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        if (value.length != 10) {
            throw new ArgumentException2("Argument array length must be 10");
        }

        for (String s : value) {
            if (StringHelper.isNullOrEmpty(s)) {
                throw new ArgumentException2("Argument array contains one or more null strings");
            }
        }

        // The input has already been checked for length and for null or empty entries, and it is
        // stored as a clone, so later changes to the caller's array do not reach this instance.
        this.nativeDigits = value.clone();
    }

    public int getDigitSubstitution() {
        return this.digitSubstitution;
    }

    /**
     * Stores any int as given. Unlike the other setters, it makes no range check and no read-only
     * check.
     */
    public void setDigitSubstitution(int value) {
        this.digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.negativeInfinitySymbol = value;
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.negativeSign = value;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // Same 0 to 99 rule and check order as setCurrencyDecimalDigits.
        if ((value < 0) || (value > 0x63)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalDigits = value;
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalSeparator = value;
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.numberGroupSeparator = value;
    }

    /**
     * Clones on each call, like getCurrencyGroupSizes.
     */
    public int[] getNumberGroupSizes() {
        return getNumberGroupSizesRaw().clone();
    }

    public void setNumberGroupSizes(int[] value) {
        setNumberGroupSizesRaw(value);
    }

    int[] getNumberGroupSizesRaw() {
        return this.numberGroupSizes;
    }

    /**
     * Same rules and order as setCurrencyGroupSizesRaw: null, read-only, leading entries 1 to 9,
     * last entry 0 to 9, and an empty array stored as a new empty array.
     */
    void setNumberGroupSizesRaw(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        if (value.length == 0) {
            this.numberGroupSizes = new int[0];
            return;
        }

        for (int i = 0, lastIdx = value.length - 1; i < lastIdx; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
            }

        }

        int lastIdx = value.length - 1;
        if ((value[lastIdx] < 0) || (value[lastIdx] > 9)) {
            throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
        }

        this.numberGroupSizes = value.clone();
    }

    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    public void setNumberNegativePattern(int value) {
        // Allows only 0 through 4 inclusive; for example, 4 is stored and 5 throws.
        if ((value < 0) || (value > 4)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.numberNegativePattern = value;
    }

    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        // Same 0 to 99 rule and check order as the other decimal-digit setters.
        if ((value < 0) || (value > 0x63)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalDigits = value;
    }

    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalSeparator = value;
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentGroupSeparator = value;
    }

    /**
     * Clones on each call, like the other group-size getters.
     */
    public int[] getPercentGroupSizes() {
        return getPercentGroupSizesRaw().clone();
    }

    public void setPercentGroupSizes(int[] value) {
        setPercentGroupSizesRaw(value);
    }

    int[] getPercentGroupSizesRaw() {
        return this.percentGroupSizes;
    }

    /**
     * Same validation as the other group-size setters.
     */
    void setPercentGroupSizesRaw(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        if (value.length == 0) {
            this.percentGroupSizes = new int[0];
            return;
        }

        for (int i = 0, lastIdx = value.length - 1; i < lastIdx; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
            }

        }

        int lastIdx = value.length - 1;
        if ((value[lastIdx] < 0) || (value[lastIdx] > 9)) {
            throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
        }

        this.percentGroupSizes = value.clone();
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    public void setPercentNegativePattern(int value) {
        // Allows only 0 through 2 inclusive; for example, 2 is stored and 3 throws.
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentNegativePattern = value;
    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    public void setPercentPositivePattern(int value) {
        // Allows only 0 through 2 inclusive, the same range as the percent negative pattern.
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 3");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentPositivePattern = value;
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.percentSymbol = value;
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.perMilleSymbol = value;
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.positiveInfinitySymbol = value;
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }

        this.positiveSign = value;
    }

    @Override
    public Object getFormat(ReflectedType formatType) {
        // Returns this instance only when the requested type is NumberFormatInfo itself. Any other
        // type gives null, so callers must check the result.
        if (formatType.isSameType(ValueConverter.getTypeInfo(NumberFormatInfo.class))) {
            return this;
        }

        return null;
    }

    @Override
    public Object deepClone() {
        // The copy is writable whatever the source's flag. Its arrays are clones, so changing the
        // copy through its setters leaves the source unchanged.
        NumberFormatInfo n = (NumberFormatInfo) this.copyFields();
        n.readOnly = false;
        return n;
    }

    public static NumberFormatInfo getReadOnlyCopy(NumberFormatInfo info) {
        // The argument keeps its own flag; only the new copy is locked. Because equals ignores the
        // flag, the copy still equals the argument.
        NumberFormatInfo n = (NumberFormatInfo) info.deepClone();
        n.readOnly = true;
        return n;
    }

    public static NumberFormatInfo getInstance(CultureInfo2 formatProvider) {
        // CultureInfo is tested before NumberFormatInfo. A null provider, or one of any other
        // type, falls through to the current culture's instance, which getCurrentReadOnly marks
        // read-only.
        if (formatProvider != null) {
            if (formatProvider instanceof CultureInfo) {
                return ((CultureInfo) formatProvider).getNumberFormat();
            } else if (formatProvider instanceof NumberFormatInfo) {
                return (NumberFormatInfo) formatProvider;
            }

        }

        return getCurrentReadOnly();
    }

    /**
     * The constructor runs the culture lookup again, and the copied values below then overwrite
     * what it loaded. Strings are shared, since they are immutable. The arrays are cloned, so the
     * copy and the source can be changed independently. Throws NullPointerException if any array
     * field is null.
     */
    protected Object copyFields() {
        // The copy starts writable because false is passed here; deepClone and getReadOnlyCopy
        // then set the flag they need.
        NumberFormatInfo n = new NumberFormatInfo(this.getCultureId(), false);
        n.currencyDecimalDigits = this.currencyDecimalDigits;
        n.currencyDecimalSeparator = this.currencyDecimalSeparator;
        n.currencyGroupSeparator = this.currencyGroupSeparator;
        n.currencyGroupSizes = (int[]) this.currencyGroupSizes.clone();
        n.currencyNegativePattern = this.currencyNegativePattern;
        n.currencyPositivePattern = this.currencyPositivePattern;
        n.currencySymbol = this.currencySymbol;
        n.nanSymbol = this.nanSymbol;
        n.negativeInfinitySymbol = this.negativeInfinitySymbol;
        n.negativeSign = this.negativeSign;
        n.numberDecimalDigits = this.numberDecimalDigits;
        n.numberDecimalSeparator = this.numberDecimalSeparator;
        n.numberGroupSeparator = this.numberGroupSeparator;
        n.numberGroupSizes = (int[]) this.numberGroupSizes.clone();
        n.numberNegativePattern = this.numberNegativePattern;
        n.percentDecimalDigits = this.percentDecimalDigits;
        n.percentDecimalSeparator = this.percentDecimalSeparator;
        n.percentGroupSeparator = this.percentGroupSeparator;
        n.percentGroupSizes = (int[]) this.percentGroupSizes.clone();
        n.percentNegativePattern = this.percentNegativePattern;
        n.percentPositivePattern = this.percentPositivePattern;
        n.percentSymbol = this.percentSymbol;
        n.perMilleSymbol = this.perMilleSymbol;
        n.positiveInfinitySymbol = this.positiveInfinitySymbol;
        n.positiveSign = this.positiveSign;
        // The element strings are shared and only the array is new, the same as getNativeDigits.
        n.nativeDigits = (String[]) this.nativeDigits.clone();
        // Overwrites the initial 1 that the constructor leaves, so the copy keeps the source's
        // value.
        n.digitSubstitution = this.digitSubstitution;
        return n;
    }

    @Override
    public boolean equals(Object value) {
        // The instanceof test alone would already reject null; the type must be exactly this final
        // class.
        if ((value == null) || (!(value instanceof NumberFormatInfo))) {
            return false;
        }

        NumberFormatInfo that = (NumberFormatInfo) value;
        // Compares the culture id, every number, every string by ordinal equality, and every array
        // by contents; the array getters clone first, so the comparison sees copies. readOnly is
        // left out, so a read-only copy equals its writable source.
        return (that.getCultureId() == this.getCultureId()) && (that.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()) && StringHelper.isEqualOrdinal(that.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) && StringHelper.isEqualOrdinal(that.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) && Arrays.equals(that.getCurrencyGroupSizes(), this.getCurrencyGroupSizes()) && (that.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()) && (that.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()) && StringHelper.isEqualOrdinal(that.getCurrencySymbol(), this.getCurrencySymbol()) && StringHelper.isEqualOrdinal(that.getNaNSymbol(), this.getNaNSymbol()) && StringHelper.isEqualOrdinal(that.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) && StringHelper.isEqualOrdinal(that.getNegativeSign(), this.getNegativeSign()) && (that.getNumberDecimalDigits() == this.getNumberDecimalDigits()) && StringHelper.isEqualOrdinal(that.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) && StringHelper.isEqualOrdinal(that.getNumberGroupSeparator(), this.getNumberGroupSeparator()) && Arrays.equals(that.getNumberGroupSizes(), this.getNumberGroupSizes()) && (that.getNumberNegativePattern() == this.getNumberNegativePattern()) && (that.getPercentDecimalDigits() == this.getPercentDecimalDigits()) && StringHelper.isEqualOrdinal(that.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) && StringHelper.isEqualOrdinal(that.getPercentGroupSeparator(), this.getPercentGroupSeparator()) && Arrays.equals(that.getPercentGroupSizes(), this.getPercentGroupSizes()) && (that.getPercentNegativePattern() == this.getPercentNegativePattern()) && (that.getPercentPositivePattern() == this.getPercentPositivePattern()) && StringHelper.isEqualOrdinal(that.getPercentSymbol(), this.getPercentSymbol()) && StringHelper.isEqualOrdinal(that.getPerMilleSymbol(), this.getPerMilleSymbol()) && StringHelper.isEqualOrdinal(that.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) && StringHelper.isEqualOrdinal(that.getPositiveSign(), this.getPositiveSign()) && Arrays.deepEquals(that.getNativeDigits(), this.getNativeDigits())
                && (that.getDigitSubstitution() == this.getDigitSubstitution());
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual multiply-by-31 step, in declaration order. Null
        // strings and null arrays count as 0, so this method never dereferences a null field.
        int hash = 0;
        hash = 31 * hash + this.currencyDecimalDigits;
        hash = 31 * hash + (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        hash = 31 * hash + this.currencyNegativePattern;
        hash = 31 * hash + this.currencyPositivePattern;
        hash = 31 * hash + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        hash = 31 * hash + (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0);
        hash = 31 * hash + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        hash = 31 * hash + this.numberDecimalDigits;
        hash = 31 * hash + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        hash = 31 * hash + this.numberNegativePattern;
        hash = 31 * hash + this.percentDecimalDigits;
        hash = 31 * hash + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        hash = 31 * hash + this.percentNegativePattern;
        hash = 31 * hash + this.percentPositivePattern;
        hash = 31 * hash + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        hash = 31 * hash + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        hash = 31 * hash + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        hash = 31 * hash + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        hash = 31 * hash + this.digitSubstitution;
        // The culture id is mixed in last. Like equals, the hash leaves out readOnly, so objects
        // that are equal always produce the same hash.
        hash = 31 * hash + this.cultureId;

        return hash;
    }
}
