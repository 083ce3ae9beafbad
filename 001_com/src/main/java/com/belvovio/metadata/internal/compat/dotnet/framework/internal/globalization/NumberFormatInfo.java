/*
 * Holds the symbols, separators, digit counts, group sizes and pattern numbers used to format
 * numbers, currency amounts and percentages for one culture id. The main constructor fills the
 * fields either from built-in defaults or from that id's record in the culture table, and the
 * other three constructors chain into it. Every setter except setDigitSubstitution validates its
 * argument and refuses changes once the instance is read-only. The array getters and setters work
 * on copies, so callers never hold the stored arrays. deepClone and readOnly build independent
 * copies through cloneInternal, while equals and hashCode compare the fields by content.
 */
package com.belvovio.metadata.internal.compat.dotnet.framework.internal.globalization;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.FormatProvider;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.compat.dotnet.framework.internal.cultures.CultureRecord;
import com.belvovio.metadata.internal.compat.dotnet.framework.internal.cultures.CultureTable;
import com.belvovio.metadata.internal.compat.dotnet.framework.internal.reflection.TypeResolver;
import com.belvovio.metadata.internal.compat.dotnet.framework.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.framework.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.framework.system.exceptions.InvalidOperationException;

import java.util.Arrays;

public final class NumberFormatInfo implements DeepCloneable, FormatProvider, Cloneable {

    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    /**
     * The three group-size arrays never leave the class directly. Their public getters return
     * clones, and the setters store clones of the validated input.
     */
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private int currencyDecimalDigits;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private String positiveSign;
    private String positiveInfinitySymbol;
    private String perMilleSymbol;
    private String percentSymbol;
    private int percentNegativePattern;
    private int percentPositivePattern;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    /**
     * Set by the constructor, by readOnly and by getInvariantInfo, and forced back to false by
     * deepClone. It is tested by every setter except setDigitSubstitution, and equals and hashCode
     * leave it out.
     */
    private boolean readOnly;
    /**
     * Stays null if the culture lookup finds no record. Otherwise it holds the digit strings that
     * setNativeDigits requires to be exactly ten non-empty entries.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 for every constructor path. It is not read from the culture record or set with
     * the built-in defaults.
     */
    private int digitSubstitution = 1;
    /**
     * Culture id given to the constructor. cloneInternal passes it to the copy, and equals and
     * hashCode both include it.
     */
    private int lcid;

    /**
     * Stores the id and read-only flag before any format field is filled. If the id is not the
     * built-in one and the table has no record for it, every string and array stays null and every
     * number stays zero.
     */
    NumberFormatInfo(int culture, boolean read) {
        lcid = culture;
        readOnly = read;

        // Culture id 0x007F uses built-in defaults; any other id is looked up in the culture table
        if (culture == 0x007F) {
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = new int[]
                    {
                            3
                    };
            currencyNegativePattern = 0;
            currencyPositivePattern = 0;
            currencySymbol = "\u00a4";
            nanSymbol = "NaN";
            negativeInfinitySymbol = "-Infinity";
            negativeSign = "-";
            numberDecimalDigits = 2;
            numberDecimalSeparator = ".";
            numberGroupSeparator = ",";
            numberGroupSizes = new int[]
                    {
                            3
                    };
            numberNegativePattern = 1;
            percentDecimalDigits = 2;
            percentDecimalSeparator = ".";
            percentGroupSeparator = ",";
            percentGroupSizes = new int[]
                    {
                            3
                    };
            percentNegativePattern = 0;
            percentPositivePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "\u2030";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";

            nativeDigits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        } else {
            CultureRecord cultureInfo = CultureTable.getByLcid(culture);
            if (cultureInfo != null) {
                // A neutral record is rejected before any field is copied, so the caller gets an
                // exception instead of a half-filled instance.
                if (cultureInfo.neutral) {
                    throw new InvalidOperationException(StringUtils.format(
                            "Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                            new Object[]{cultureInfo.name}));
                }
                currencyDecimalDigits = cultureInfo.numberFormat.currencyDecimalDigits;
                currencyDecimalSeparator = cultureInfo.numberFormat.currencyDecimalSeparator;
                currencyGroupSeparator = cultureInfo.numberFormat.currencyGroupSeparator;
                // The group-size arrays here, and nativeDigits below, are assigned by reference.
                // This instance therefore shares them with the culture record until a setter
                // replaces them with a private copy.
                currencyGroupSizes = cultureInfo.numberFormat.currencyGroupSizes;
                currencyNegativePattern = cultureInfo.numberFormat.currencyNegativePattern;
                currencyPositivePattern = cultureInfo.numberFormat.currencyPositivePattern;
                currencySymbol = cultureInfo.numberFormat.currencySymbol;
                nanSymbol = cultureInfo.numberFormat.nanSymbol;
                negativeInfinitySymbol = cultureInfo.numberFormat.negativeInfinitySymbol;
                negativeSign = cultureInfo.numberFormat.negativeSign;
                numberDecimalDigits = cultureInfo.numberFormat.numberDecimalDigits;
                numberDecimalSeparator = cultureInfo.numberFormat.numberDecimalSeparator;
                numberGroupSeparator = cultureInfo.numberFormat.numberGroupSeparator;
                numberGroupSizes = cultureInfo.numberFormat.numberGroupSizes;
                numberNegativePattern = cultureInfo.numberFormat.numberNegativePattern;
                percentDecimalDigits = cultureInfo.numberFormat.percentDecimalDigits;
                percentDecimalSeparator = cultureInfo.numberFormat.percentDecimalSeparator;
                percentGroupSeparator = cultureInfo.numberFormat.percentGroupSeparator;
                percentGroupSizes = cultureInfo.numberFormat.percentGroupSizes;
                percentNegativePattern = cultureInfo.numberFormat.percentNegativePattern;
                percentPositivePattern = cultureInfo.numberFormat.percentPositivePattern;
                percentSymbol = cultureInfo.numberFormat.percentSymbol;
                perMilleSymbol = cultureInfo.numberFormat.perMilleSymbol;
                positiveInfinitySymbol = cultureInfo.numberFormat.positiveInfinitySymbol;
                positiveSign = cultureInfo.numberFormat.positiveSign;

                nativeDigits = cultureInfo.numberFormat.nativeDigits;
            }
        }
    }

    /**
     * Builds an instance from the built-in defaults. The public no-argument constructor and
     * createInstance both come through here with a writable flag.
     */
    NumberFormatInfo(boolean read) {
        this(0x007F, read);
    }

    public NumberFormatInfo() {
        this(false);
    }

    /**
     * Uses only the culture id of the given data. All format fields are then loaded from the
     * culture table by the main constructor, not from that object.
     */
    NumberFormatInfo(CultureData dtfi) {
        this(dtfi.getLcid(), false);
    }

    public int getLcid() {
        return this.lcid;
    }

    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    public void setCurrencyDecimalDigits(int value) {
        // The range is checked before the read-only flag. An out-of-range value on a read-only
        // instance therefore throws ArgumentOutOfRangeException, not InvalidOperationException.
        if ((value < 0) || (value > 99)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        currencyDecimalDigits = value;
    }

    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        // Null is rejected before the read-only check. An empty string passes both checks and is
        // stored.
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        currencyDecimalSeparator = value;
    }

    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencyGroupSeparator = value;
    }

    public int[] getCurrencyGroupSizes() {
        // Returns a copy, so a caller editing the returned array cannot change this instance.
        return ((int[]) this.getCurrencyGroupSizesInternal().clone());
    }

    public void setCurrencyGroupSizes(int[] value) {
        setCurrencyGroupSizesInternal(value);
    }

    int[] getCurrencyGroupSizesInternal() {
        return currencyGroupSizes;
    }

    /**
     * Checks run in this order: null, then read-only, then content. Every element but the last
     * must be 1 to 9 and the last must be 0 to 9. For example, {3, 2} and {3, 0} pass, {0, 3}
     * fails on its first element, and {3, 10} fails on its last. An empty array passes and is
     * stored as a new empty array.
     */
    void setCurrencyGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        if (value.length == 0) {
            currencyGroupSizes = new int[0];
            return;
        }

        int i;
        // The loop ends with i at the last index, which the check after it reads. For a
        // one-element array the loop does not run, and that single element only has to be 0 to 9.
        for (i = 0; i < value.length - 1; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        if ((value[i] < 0) || (value[i] > 9)) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        // Stored as a copy, so later edits to the caller's array have no effect here.
        this.currencyGroupSizes = (int[]) value.clone();
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public void setCurrencyNegativePattern(int value) {
        if ((value < 0) || (value > 15)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencyNegativePattern = value;
    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(int value) {
        if ((value < 0) || (value > 3)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        currencyPositivePattern = value;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencySymbol = value;
    }

    public static NumberFormatInfo getInvariantInfo() {
        // Sets the flag on the very object the invariant culture returns, not on a copy. Any later
        // setter call on that object throws InvalidOperationException.
        NumberFormatInfo nfo = CultureData.getInvariantCulture().getNumberFormat();

        nfo.readOnly = true;

        return nfo;
    }

    public static NumberFormatInfo createInstance() {
        // Returns a new writable instance filled from the built-in defaults, not from the culture
        // table.
        return new NumberFormatInfo(false);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getNanSymbol() {
        return nanSymbol;
    }

    public void setNanSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        nanSymbol = value;
    }

    public String[] getNativeDigits() {
        // Returns a copy of the stored digit array. If nativeDigits was never filled, the clone
        // call throws NullPointerException.
        return ((String[]) nativeDigits.clone());
    }

    /**
     * Requires exactly ten non-null, non-empty strings on a writable instance.
     */
    public void setNativeDigits(String[] digits) {
        if (digits == null) {
            throw new ArgumentNullException("value");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        // The length is checked before the entries. An eleven-element array that also holds an
        // empty string therefore reports the length.
        if (digits.length != 10) {
            throw new ArgumentException("Argument array length must be 10");
        }

        for (String digit : digits) {
            // Both null and empty entries fail here, and nothing is stored unless all ten pass.
            if (StringUtils.isNullOrEmpty(digit)) {
                throw new ArgumentException("Argument array contains one or more null strings");
            }
        }

        this.nativeDigits = ((String[]) digits.clone());
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        // No range or read-only check applies, so any int is stored, even on a read-only instance.
        digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.negativeInfinitySymbol = value;
    }

    public String getNegativeSign() {
        return negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.negativeSign = value;
    }

    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        if ((value < 0) || (value > 99)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalDigits = value;
    }

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalSeparator = value;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberGroupSeparator = value;
    }

    public int[] getNumberGroupSizes() {
        return ((int[]) this.getNumberGroupSizesInternal().clone());
    }

    public void setNumberGroupSizes(int[] value) {
        setNumberGroupSizesInternal(value);
    }

    int[] getNumberGroupSizesInternal() {
        return numberGroupSizes;
    }

    /**
     * Follows the same rules and order as the currency group sizes: null first, then read-only,
     * then content. An empty array is stored as a new empty one. Otherwise every element but the
     * last must be 1 to 9 and the last 0 to 9, and the stored array is a copy.
     */
    void setNumberGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }


        if (value.length == 0) {
            numberGroupSizes = new int[0];
            return;
        }

        int i;
        for (i = 0; i < value.length - 1; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        if ((value[i] < 0) || (value[i] > 9)) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        numberGroupSizes = (int[]) value.clone();
    }

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    public void setNumberNegativePattern(int value) {
        if ((value < 0) || (value > 4)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberNegativePattern = value;
    }

    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        if ((value < 0) || (value > 99)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalDigits = value;
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalSeparator = value;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentGroupSeparator = value;
    }

    public int[] getPercentGroupSizes() {
        return ((int[]) this.getPercentGroupSizesInternal().clone());
    }

    public void setPercentGroupSizes(int[] value) {
        setPercentGroupSizesInternal(value);
    }

    int[] getPercentGroupSizesInternal() {
        return percentGroupSizes;
    }

    /**
     * Uses the same validation as the other group-size setters, with one extra identity check
     * after the read-only test. Because that check comes before any content check, an empty array
     * is also refused on that shared instance.
     */
    void setPercentGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }
        // Guards the shared instance of the invariant culture against modification
        if (this == CultureData.getInvariantCulture().getNumberFormat()) {
            throw new RuntimeException("HERE the value was modified");
        }

        if (value.length == 0) {
            percentGroupSizes = new int[0];
            return;
        }

        int i;
        for (i = 0; i < value.length - 1; i++) {
            if ((value[i] < 1) || (value[i] > 9)) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
            }
        }

        if ((value[i] < 0) || (value[i] > 9)) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        }

        percentGroupSizes = (int[]) value.clone();
    }

    public int getPercentNegativePattern() {
        return percentNegativePattern;
    }

    public void setPercentNegativePattern(int value) {
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentNegativePattern = value;
    }

    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    public void setPercentPositivePattern(int value) {
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentPositivePattern = value;
    }

    public String getPercentSymbol() {
        return percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentSymbol = value;
    }

    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.perMilleSymbol = value;
    }

    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.positiveInfinitySymbol = value;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.positiveSign = value;
    }

    @Override
    public Object getFormat(RuntimeType formatType) {
        // Answers a format request only when the requested type resolves to NumberFormatInfo
        // itself. Any other requested type gets null, so callers must handle a null result.
        return (formatType.isEqualTo(TypeResolver.resolve(NumberFormatInfo.class)))
                ? this
                : null;
    }

    @Override
    public Object deepClone() {
        // The copy is always writable, even when this instance is read-only. Callers that need a
        // locked copy should use readOnly.
        NumberFormatInfo result = (NumberFormatInfo) this.cloneInternal();

        result.readOnly = false;

        return result;
    }

    public static NumberFormatInfo readOnly(NumberFormatInfo value) {
        // Leaves the argument untouched and returns a locked copy. A null argument fails with
        // NullPointerException on the deepClone call.
        NumberFormatInfo result = (NumberFormatInfo) value.deepClone();

        result.readOnly = true;

        return result;
    }

    public static NumberFormatInfo getInstance(FormatProvider provider) {
        // Culture data yields its own number format, and a NumberFormatInfo is returned as is,
        // without copying. A null provider, or any other kind of provider, falls back to the
        // read-only invariant instance.
        if (provider != null) {
            if (provider instanceof CultureData) {
                return ((CultureData) provider).getNumberFormat();
            }
            if (provider instanceof NumberFormatInfo) {
                return (NumberFormatInfo) provider;
            }
        }

        return getInvariantInfo();
    }

    /**
     * The constructor first loads the culture defaults, and every field is then overwritten from
     * this instance. Arrays are copied so the clone shares none with the source.
     */
    protected Object cloneInternal() {
        NumberFormatInfo result = new NumberFormatInfo(this.getLcid(), false);

        result.currencyDecimalDigits = this.currencyDecimalDigits;
        result.currencyDecimalSeparator = this.currencyDecimalSeparator;
        result.currencyGroupSeparator = this.currencyGroupSeparator;
        result.currencyGroupSizes = ((int[]) this.currencyGroupSizes.clone());
        result.currencyNegativePattern = this.currencyNegativePattern;
        result.currencyPositivePattern = this.currencyPositivePattern;
        result.currencySymbol = this.currencySymbol;
        result.nanSymbol = this.nanSymbol;
        result.negativeInfinitySymbol = this.negativeInfinitySymbol;
        result.negativeSign = this.negativeSign;
        result.numberDecimalDigits = this.numberDecimalDigits;
        result.numberDecimalSeparator = this.numberDecimalSeparator;
        result.numberGroupSeparator = this.numberGroupSeparator;
        result.numberGroupSizes = ((int[]) this.numberGroupSizes.clone());
        result.numberNegativePattern = this.numberNegativePattern;
        result.percentDecimalDigits = this.percentDecimalDigits;
        result.percentDecimalSeparator = this.percentDecimalSeparator;
        result.percentGroupSeparator = this.percentGroupSeparator;
        result.percentGroupSizes = ((int[]) this.percentGroupSizes.clone());
        result.percentNegativePattern = this.percentNegativePattern;
        result.percentPositivePattern = this.percentPositivePattern;
        result.percentSymbol = this.percentSymbol;
        result.perMilleSymbol = this.perMilleSymbol;
        result.positiveInfinitySymbol = this.positiveInfinitySymbol;
        result.positiveSign = this.positiveSign;

        result.nativeDigits = ((String[]) this.nativeDigits.clone());
        // The read-only flag is not copied. It stays false from the constructor call, and
        // deepClone and readOnly set the final value afterwards.
        result.digitSubstitution = this.digitSubstitution;

        return result;
    }

    @Override
    public boolean equals(Object value) {
        // Null and objects of any other type are never equal to an instance.
        if ((value == null) || !(value instanceof NumberFormatInfo)) {
            return false;
        }

        NumberFormatInfo other = (NumberFormatInfo) value;

        // Compares the culture id, every format field and digitSubstitution, but not readOnly, so
        // a locked copy made by readOnly equals its writable source. Arrays are compared by
        // content through getters that return clones, and strings through StringUtils.areEqual.
        return (other.getLcid() == this.getLcid())
                && (other.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits())
                && StringUtils.areEqual(other.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator())
                && StringUtils.areEqual(other.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator())
                && Arrays.equals(other.getCurrencyGroupSizes(), this.getCurrencyGroupSizes())
                && (other.getCurrencyNegativePattern() == this.getCurrencyNegativePattern())
                && (other.getCurrencyPositivePattern() == this.getCurrencyPositivePattern())
                && StringUtils.areEqual(other.getCurrencySymbol(), this.getCurrencySymbol())
                && StringUtils.areEqual(other.getNanSymbol(), this.getNanSymbol())
                && StringUtils.areEqual(other.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol())
                && StringUtils.areEqual(other.getNegativeSign(), this.getNegativeSign())
                && (other.getNumberDecimalDigits() == this.getNumberDecimalDigits())
                && StringUtils.areEqual(other.getNumberDecimalSeparator(), this.getNumberDecimalSeparator())
                && StringUtils.areEqual(other.getNumberGroupSeparator(), this.getNumberGroupSeparator())
                && Arrays.equals(other.getNumberGroupSizes(), this.getNumberGroupSizes())
                && (other.getNumberNegativePattern() == this.getNumberNegativePattern())
                && (other.getPercentDecimalDigits() == this.getPercentDecimalDigits())
                && StringUtils.areEqual(other.getPercentDecimalSeparator(), this.getPercentDecimalSeparator())
                && StringUtils.areEqual(other.getPercentGroupSeparator(), this.getPercentGroupSeparator())
                && Arrays.equals(other.getPercentGroupSizes(), this.getPercentGroupSizes())
                && (other.getPercentNegativePattern() == this.getPercentNegativePattern())
                && (other.getPercentPositivePattern() == this.getPercentPositivePattern())
                && StringUtils.areEqual(other.getPercentSymbol(), this.getPercentSymbol())
                && StringUtils.areEqual(other.getPerMilleSymbol(), this.getPerMilleSymbol())
                && StringUtils.areEqual(other.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol())
                && StringUtils.areEqual(other.getPositiveSign(), this.getPositiveSign())
                && Arrays.deepEquals(other.getNativeDigits(), this.getNativeDigits())
                && (other.getDigitSubstitution() == this.getDigitSubstitution());
    }

    @Override
    public int hashCode() {
        // The read-only flag is left out of the hash, as equals ignores it.
        int result = 0;

        // Each step multiplies the running value by 31 and adds the next field's hash, with null
        // counting as 0. For example, currencyDecimalDigits 2 gives 2, and a "." separator then
        // gives 31 * 2 + 46 = 108. Int overflow on later steps just wraps around.
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + numberNegativePattern;
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        result = 31 * result + percentNegativePattern;
        result = 31 * result + percentPositivePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        result = 31 * result + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        result = 31 * result + digitSubstitution;
        // lcid is hashed because equals compares it too, so equal instances always hash alike.
        result = 31 * result + lcid;

        return result;
    }
}
