package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.FormatProvider;
import com.aspose.tasks.private_.convert.ReflectionType;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.globalization.CultureData;
import com.aspose.tasks.private_.globalization.CultureDataTable;

import java.util.Arrays;

/**
 * Formatting settings for numbers, currency and percent values. The instance can be read-only, and
 * then every setter throws. Getters for group sizes and digits hand back copies, so callers cannot
 * change the stored arrays.
 */
@ApiMarker
public final class NumberFormatInfo implements Disposable, FormatProvider, Cloneable {
    private boolean readOnly;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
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
    private String[] digits = null;

    /** @hidden 
      Revision counter; part of equality and the hash code.*/
    private int revision = 1;

    private final int cultureId;
    private final String cultureName;

    /**
     * Culture id 0x7f takes the built-in invariant settings. Any other id looks its name up in
     * CultureDataTable. If the lookup finds nothing, every string and array field stays null, and
     * later calls such as getDigits, the group-size getters and duplicate would then throw a
     * NullPointerException.
     */
    NumberFormatInfo(String name, int cultureId, boolean readOnly) {
        this.cultureName = name;
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        if (cultureId == 0x7f) {
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[] { 3 };
            this.currencyNegativePattern = 0;
            this.currencyPositivePattern = 0;
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[] { 3 };
            this.numberNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[] { 3 };
            this.percentNegativePattern = 0;
            this.percentPositivePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.digits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        } else {
            CultureData cultureInfoData = CultureDataTable.find(name);
            if (cultureInfoData != null) {
                this.currencyDecimalDigits = cultureInfoData.numberFormat.currencyDecimalDigits;
                this.currencyDecimalSeparator = cultureInfoData.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = cultureInfoData.numberFormat.currencyGroupSeparator;
                // The arrays are shared with the table entry, not copied. The public getters and
                // duplicate clone them, so the table entry is not changed through them.
                this.currencyGroupSizes = cultureInfoData.numberFormat.currencyGroupSizes;
                this.currencyNegativePattern = cultureInfoData.numberFormat.currencyNegativePattern;
                this.currencyPositivePattern = cultureInfoData.numberFormat.currencyPositivePattern;
                this.currencySymbol = cultureInfoData.numberFormat.currencySymbol;
                this.nanSymbol = cultureInfoData.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = cultureInfoData.numberFormat.negativeInfinitySymbol;
                this.negativeSign = cultureInfoData.numberFormat.negativeSign;
                this.numberDecimalDigits = cultureInfoData.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = cultureInfoData.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = cultureInfoData.numberFormat.numberGroupSeparator;
                this.numberGroupSizes = cultureInfoData.numberFormat.numberGroupSizes;
                this.numberNegativePattern = cultureInfoData.numberFormat.numberNegativePattern;
                this.percentDecimalDigits = cultureInfoData.numberFormat.percentDecimalDigits;
                this.percentDecimalSeparator = cultureInfoData.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = cultureInfoData.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = cultureInfoData.numberFormat.percentGroupSizes;
                this.percentNegativePattern = cultureInfoData.numberFormat.percentNegativePattern;
                this.percentPositivePattern = cultureInfoData.numberFormat.percentPositivePattern;
                this.percentSymbol = cultureInfoData.numberFormat.percentSymbol;
                this.perMilleSymbol = cultureInfoData.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = cultureInfoData.numberFormat.positiveInfinitySymbol;
                this.positiveSign = cultureInfoData.numberFormat.positiveSign;
                this.digits = cultureInfoData.numberFormat.digits;
            }
        }
    }

    /** @hidden */
    NumberFormatInfo(boolean readOnly) {
        // An empty name with id 0x7f selects the invariant branch of the main constructor.
        this("", 0x7f, readOnly);
    }

    /**
     Initializes a new writable instance of the NumberFormatInfo class
     that is culture-independent (invariant).
    */
    public NumberFormatInfo() {
        this(false);
    }

    /**
     Gets the culture ID for this instance.
     @return the culture ID of this instance.
    */
    public int getCultureId() {
        return this.cultureId;
    }

    /**
     Gets the number of decimal places to use in currency values.
     @return the number of decimal places to use in currency values.
    */
    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     Gets or sets the string to use as the decimal separator in currency values.
     @return the string to use as the decimal separator in currency values.
    */
    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    /**
     * The null check comes before the read-only check. On a read-only instance, a null value
     * therefore raises ArgumentNullException, not InvalidOperationException. The other setters use
     * the same order.
     */
    public void setCurrencyDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.currencyDecimalSeparator = value;
    }

    /**
     Gets or sets the string that separates groups of digits to the left of the decimal in currency values.
     @return the string that separates groups of digits to the left of the decimal in currency values.
    */
    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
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

    /**
     Gets the number of digits in each group to the left of the decimal in currency values.
     @return the number of digits in each group to the left of the decimal in currency values.
    */
    public int[] getCurrencyGroupSizes() {
        // Returns a clone so a caller cannot change the stored sizes. Code in this package that
        // calls the Internal variant gets the live array instead.
        int[] result = getCurrencyGroupSizesInternal();
        return result.clone();
    }

    int[] getCurrencyGroupSizesInternal() {
        return this.currencyGroupSizes;
    }

    /**
     Gets the format pattern for negative currency values.
     @return the format pattern for negative currency values.
    */
    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    /**
     Gets the format pattern for positive currency values.
     @return the format pattern for positive currency values.
    */
    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    /**
     Gets the string to use as the currency symbol.
     @return the string to use as the currency symbol.
    */
    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    /**
     Gets a read-only copy of the NumberFormatInfo of the default culture.
     @return a read-only NumberFormatInfo instance.
    */
    public static NumberFormatInfo getInvariantReadOnly() {
        // This starts from the default culture's settings, not from the 0x7f invariant ones,
        // despite the name. The duplicate is changed to read-only, so the shared default object
        // itself is never modified.
        NumberFormatInfo result = (NumberFormatInfo) CultureInfo.getDefault().getNumberFormat().duplicate();
        result.readOnly = true;
        return result;
    }

    public static NumberFormatInfo createWritable() {
        return new NumberFormatInfo(false);
    }

    /**
     Gets the string that represents the IEEE NaN (not a number) value.
     @return the string that represents the IEEE NaN (not a number) value.
    */
    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    /**
     @hidden For internal use only
     Gets a copy of the array of strings representing digits.
    */
    public String[] getDigits() {
        return this.digits.clone();
    }

    /**
     * There is no read-only check here. The value feeds equals and hashCode, so changing it on an
     * instance stored in a hash-based collection breaks lookup.
     */
    public void setRevision(int value) {
        this.revision = value;
    }

    /**
     Gets the string that denotes that the associated number is negative infinity.
     @return the string that denotes that the associated number is negative infinity.
    */
    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    /**
     Gets the string that denotes that the associated number is negative.
     @return the string that denotes that the associated number is negative.
    */
    public String getNegativeSign() {
        return this.negativeSign;
    }

    /**
     Gets or sets the number of decimal places to use in numeric values.
     @return the number of decimal places to use in numeric values.
    */
    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    /**
     * The range check comes before the read-only check. An out-of-range value on a read-only
     * instance raises ArgumentOutOfRangeException first.
     */
    public void setNumberDecimalDigits(int value) {
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.numberDecimalDigits = value;
    }

    /**
     Gets or sets the string to use as the decimal separator in numeric values.
     @return the string to use as the decimal separator in numeric values.
    */
    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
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

    /**
     Gets or sets the string that separates groups of digits to the left of the decimal in numeric values.
     @return the string that separates groups of digits to the left of the decimal in numeric values.
    */
    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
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

    /**
     Gets the number of digits in each group to the left of the decimal in numeric values.
     @return the number of digits in each group to the left of the decimal in numeric values.
    */
    public int[] getNumberGroupSizes() {
        int[] result = getNumberGroupSizesInternal();
        return result.clone();
    }

    int[] getNumberGroupSizesInternal() {
        return this.numberGroupSizes;
    }

    /**
     Gets the format pattern for negative numeric values.
     @return the format pattern for negative numeric values.
    */
    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    /**
     Gets or sets the number of decimal places to use in percent values.
     @return the number of decimal places to use in percent values.
    */
    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
        if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        }

        this.percentDecimalDigits = value;
    }

    /**
     Gets the string to use as the decimal separator in percent values.
     @return the string to use as the decimal separator in percent values.
    */
    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    /**
     Gets the string that separates groups of digits to the left of the decimal in percent values.
     @return the string that separates groups of digits to the left of the decimal in percent values.
    */
    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    /**
     Gets the number of digits in each group to the left of the decimal in percent values.
     @return the number of digits in each group to the left of the decimal in percent values.
    */
    public int[] getPercentGroupSizes() {
        int[] result = getPercentGroupSizesInternal();
        return result.clone();
    }

    int[] getPercentGroupSizesInternal() {
        return this.percentGroupSizes;
    }

    /**
     Gets the format pattern for negative percent values.
     @return the format pattern for negative percent values.
    */
    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    /**
     Gets the format pattern for positive percent values.
     @return the format pattern for positive percent values.
    */
    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    /**
     Gets the string to use as the percent symbol.
     @return the string to use as the percent symbol.
    */
    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    /**
     Gets the string to use as the per mille symbol.
     @return the string to use as the per mille symbol.
    */
    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    /**
     Gets the string that denotes that the associated number is positive infinity.
     @return the string that denotes that the associated number is positive infinity.
    */
    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    /**
     Gets the string that denotes that the associated number is positive.
     @return the string that denotes that the associated number is positive.
    */
    public String getPositiveSign() {
        return this.positiveSign;
    }

    /**
     Gets the object of the specified type that provides a number formatting service.
     @param formatType The type of the required number formatting service.
     @return the current object, if formatType is the same type as the current 
      NumberFormatInfo object, or null if formatType is any other type.
    */
    @Override
    public Object getFormat(ReflectionType formatType) {
        // Only an exact NumberFormatInfo class matches; any other type yields null. A null
        // formatType throws NullPointerException.
        if (formatType.getJavaClass().equals(NumberFormatInfo.class)) {
            return this;
        }

        return null;
    }

    /**
     Creates a writable copy of the NumberFormatInfo.
     @return a writable copy of the NumberFormatInfo.
    */
    @Override
    public Object copy() {
        // duplicate already builds the copy as writable. Setting readOnly to false again keeps
        // this method's contract clear if duplicate changes.
        NumberFormatInfo result = (NumberFormatInfo) duplicate();
        result.readOnly = false;
        return result;
    }

    /**
     Creates a copy of the NumberFormatInfo.
     @return a copy of the NumberFormatInfo.
    */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns a copy that is always writable, even when this instance is read-only.
        return duplicate();
    }

    /**
     Returns the NumberFormatInfo for the specified format provider.
     @param provider A format provider, or null.
     @return the provider's NumberFormatInfo, or a read-only default one.
    */
    public static NumberFormatInfo getInstance(FormatProvider provider) {
        // A CultureInfo gives its own number format, and a NumberFormatInfo is returned as it is.
        // Null or any other provider falls back to a read-only copy of the default culture's
        // settings.
        if (provider != null) {
            CultureInfo ci;
            // The null test on ci can never fail after instanceof. Only the type test decides this
            // branch.
            if ((provider instanceof CultureInfo) && (ci = (CultureInfo) provider) != null) {
                return ci.getNumberFormat();
            }

            if (provider instanceof NumberFormatInfo) {
                return (NumberFormatInfo) provider;
            }
        }

        return getInvariantReadOnly();
    }

    /**
     * Runs the full constructor, including the culture lookup, and then overwrites every field.
     * Arrays are cloned so the copy and the original never share them. Strings are immutable, so
     * they are shared.
     */
    private Object duplicate() {
        NumberFormatInfo newObj = new NumberFormatInfo(cultureName, cultureId, false);
        newObj.currencyDecimalDigits = this.currencyDecimalDigits;
        newObj.currencyDecimalSeparator = this.currencyDecimalSeparator;
        newObj.currencyGroupSeparator = this.currencyGroupSeparator;
        newObj.currencyGroupSizes = this.currencyGroupSizes.clone();
        newObj.currencyNegativePattern = this.currencyNegativePattern;
        newObj.currencyPositivePattern = this.currencyPositivePattern;
        newObj.currencySymbol = this.currencySymbol;
        newObj.nanSymbol = this.nanSymbol;
        newObj.negativeInfinitySymbol = this.negativeInfinitySymbol;
        newObj.negativeSign = this.negativeSign;
        newObj.numberDecimalDigits = this.numberDecimalDigits;
        newObj.numberDecimalSeparator = this.numberDecimalSeparator;
        newObj.numberGroupSeparator = this.numberGroupSeparator;
        newObj.numberGroupSizes = this.numberGroupSizes.clone();
        newObj.numberNegativePattern = this.numberNegativePattern;
        newObj.percentDecimalDigits = this.percentDecimalDigits;
        newObj.percentDecimalSeparator = this.percentDecimalSeparator;
        newObj.percentGroupSeparator = this.percentGroupSeparator;
        newObj.percentGroupSizes = this.percentGroupSizes.clone();
        newObj.percentNegativePattern = this.percentNegativePattern;
        newObj.percentPositivePattern = this.percentPositivePattern;
        newObj.percentSymbol = this.percentSymbol;
        newObj.perMilleSymbol = this.perMilleSymbol;
        newObj.positiveInfinitySymbol = this.positiveInfinitySymbol;
        newObj.positiveSign = this.positiveSign;
        newObj.digits = this.digits.clone();
        newObj.revision = this.revision;
        return newObj;
    }

    
    /**
     Determines whether the specified object is equal to the current object.
     @param object The object to compare with the current object.
     @return true if object is equal to the current object; otherwise, false.
    */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof NumberFormatInfo)) {
            return false;
        }

        NumberFormatInfo tested = (NumberFormatInfo) object;
        
        // readOnly and cultureName are not compared, while revision is. A read-only instance and
        // its writable copy are therefore equal when neither revision has changed.
        return (
            tested.cultureId == this.cultureId &&
            tested.currencyDecimalDigits == this.currencyDecimalDigits &&
            StringFormatter.areEqual(tested.currencyDecimalSeparator, this.currencyDecimalSeparator) &&
            StringFormatter.areEqual(tested.currencyGroupSeparator, this.currencyGroupSeparator) &&
            Arrays.equals(tested.currencyGroupSizes, this.currencyGroupSizes) &&
            tested.currencyNegativePattern == this.currencyNegativePattern &&
            tested.currencyPositivePattern == this.currencyPositivePattern &&
            StringFormatter.areEqual(tested.currencySymbol, this.currencySymbol) &&
            StringFormatter.areEqual(tested.nanSymbol, this.nanSymbol) &&
            StringFormatter.areEqual(tested.negativeInfinitySymbol, this.negativeInfinitySymbol) &&
            StringFormatter.areEqual(tested.negativeSign, this.negativeSign) &&
            tested.numberDecimalDigits == this.numberDecimalDigits &&
            StringFormatter.areEqual(tested.numberDecimalSeparator, this.numberDecimalSeparator) &&
            StringFormatter.areEqual(tested.numberGroupSeparator, this.numberGroupSeparator) &&
            Arrays.equals(tested.numberGroupSizes, this.numberGroupSizes) &&
            tested.numberNegativePattern == this.numberNegativePattern &&
            tested.percentDecimalDigits == this.percentDecimalDigits &&
            StringFormatter.areEqual(tested.percentDecimalSeparator, this.percentDecimalSeparator) &&
            StringFormatter.areEqual(tested.percentGroupSeparator, this.percentGroupSeparator) &&
            Arrays.equals(tested.percentGroupSizes, this.percentGroupSizes) &&
            tested.percentNegativePattern == this.percentNegativePattern &&
            tested.percentPositivePattern == this.percentPositivePattern &&
            StringFormatter.areEqual(tested.percentSymbol, this.percentSymbol) &&
            StringFormatter.areEqual(tested.perMilleSymbol, this.perMilleSymbol) &&
            StringFormatter.areEqual(tested.positiveInfinitySymbol, this.positiveInfinitySymbol) &&
            StringFormatter.areEqual(tested.positiveSign, this.positiveSign) &&
            Arrays.deepEquals(tested.digits, this.digits) &&
            tested.revision == this.revision
        );
    }
    
    /**
     * readOnly is left out of the hash, as equals ignores it.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + (currencyNegativePattern);
        result = 31 * result + (currencyPositivePattern);
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + (numberNegativePattern);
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
        result = 31 * result + (digits != null ? Arrays.hashCode(digits) : 0);
        result = 31 * result + (revision);
        result = 31 * result + cultureId;
        return result;
    }
}
