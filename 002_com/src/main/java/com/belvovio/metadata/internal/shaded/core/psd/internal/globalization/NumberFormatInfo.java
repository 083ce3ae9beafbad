/*
 * Holds the symbols, separators, digit counts, group sizes and pattern codes used to format and
 * parse numbers, currency and percentages for one culture id. The constructor fills them either
 * from a fixed invariant set or from the CultureDataLoader record for that culture. Afterwards
 * only copyData and setDigitSubstitution write those fields. The public group-size and
 * native-digit getters return array clones, while the package-private Internal getters return the
 * stored arrays. getInstance, getCurrentInfo and getInvariantInfo choose an instance for a caller,
 * copyData backs both clone paths, and equals and hashCode cover the same data fields but ignore
 * readOnly.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CultureDataLoader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CultureInfoData;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.CultureInfo2;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.SystemType;
import com.belvovio.metadata.internal.shaded.core.psd.system.ApiMirror;

import java.util.Arrays;

@ApiMirror
public final class NumberFormatInfo implements DeepCloneable, CultureInfo2, Cloneable {
    /**
     * Set by the constructor and by getCurrentInfo. Any copy made through copyData starts
     * writable, because it is built with false and this flag is not copied.
     */
    private boolean readOnly;

    /**
     * Backs getCurrencyDecimalDigits; number and percent digit counts are kept in their own
     * fields.
     */
    private int decimalDigits;
    private String currencyDecimalSeparator;
    private String  currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyPositivePattern;
    private int currencyNegativePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberDecimalDigits;
    private String  numberDecimalSeparator;
    private String  numberGroupSeparator;
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private int percentPositivePattern;
    private String  percentDecimalSeparator;
    private String  percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentNegativePattern;
    private int percentDecimalDigits;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Starts as null and is replaced by the constructor whenever culture data is found.
     * getNativeDigits and copyData both call clone on it, so they need it set.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 and is changed only by setDigitSubstitution or carried over by copyData; it
     * takes part in equals and hashCode.
     */
    private int digitSubstitution = 1;
    /**
     * Fixed for the object's life; copyData passes it to the new instance's constructor so the
     * copy keeps the same culture id.
     */
    private final int cultureId;

    /**
     * The readonly flag is stored first and is the same whichever branch fills the formatting
     * fields.
     */
    NumberFormatInfo(int culture, boolean readonly) {
        this.cultureId = culture;
        this.readOnly = readonly;

        // 127 is the invariant culture
        if (culture == 127) {
            this.decimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[]{3};
            this.currencyPositivePattern = 0;
            this.currencyNegativePattern = 0;
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.numberNegativePattern = 1;
            this.percentPositivePattern = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentNegativePattern = 0;
            this.percentDecimalDigits = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // When the loader returns null nothing is thrown. Every formatting field then keeps
            // its Java default (null strings and arrays, zero counts), and digitSubstitution stays
            // 1.
            CultureInfoData ci = CultureDataLoader.getCultureInfo(culture);
            if (ci != null) {
                // A neutral culture is refused with NotSupportedException, whose message carries
                // ci.name, so no instance is built for it.
                if (ci.isNeutral)
                    throw new NotSupportedException(StringFormatter.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{ci.name}));

                this.decimalDigits = ci.numberFormat.decimalDigits;
                this.currencyDecimalSeparator = ci.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = ci.numberFormat.currencyGroupSeparator;
                // The group-size arrays and nativeDigits are stored as the same array objects held
                // by ci.numberFormat. The public getters clone them before handing them out.
                this.currencyGroupSizes = ci.numberFormat.currencyGroupSizes;
                this.currencyPositivePattern = ci.numberFormat.currencyPositivePattern;
                this.currencyNegativePattern = ci.numberFormat.currencyNegativePattern;
                this.currencySymbol = ci.numberFormat.currencySymbol;
                this.nanSymbol = ci.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = ci.numberFormat.negativeInfinitySymbol;
                this.negativeSign = ci.numberFormat.negativeSign;
                this.numberDecimalDigits = ci.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = ci.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = ci.numberFormat.numberGroupSeparator;
                this.numberGroupSizes = ci.numberFormat.numberGroupSizes;
                this.numberNegativePattern = ci.numberFormat.numberNegativePattern;
                this.percentPositivePattern = ci.numberFormat.percentPositivePattern;
                this.percentDecimalSeparator = ci.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = ci.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = ci.numberFormat.percentGroupSizes;
                this.percentNegativePattern = ci.numberFormat.percentNegativePattern;
                this.percentDecimalDigits = ci.numberFormat.percentDecimalDigits;
                this.percentSymbol = ci.numberFormat.percentSymbol;
                this.perMilleSymbol = ci.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = ci.numberFormat.positiveInfinitySymbol;
                this.positiveSign = ci.numberFormat.positiveSign;
                this.nativeDigits = ci.numberFormat.nativeDigits;
            }
        }
    }

    NumberFormatInfo(boolean readonly) {
        // Package-private shortcut for id 127 with the chosen read-only flag.
        this(127, readonly);
    }

    public NumberFormatInfo() {
        // Public default: a writable instance with the invariant values.
        this(false);
    }

    public int getCultureId() {
        return cultureId;
    }

    public int getCurrencyDecimalDigits() {
        return this.decimalDigits;
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public int[] getCurrencyGroupSizes() {
        // Returns a clone, so a caller who edits the result cannot change the sizes this instance
        // uses.
        return (int[])getCurrencyGroupSizesInternal().clone();
    }

    /**
     * Returns the stored array itself, for package code that only reads it. Writing into it
     * changes this instance and any other holder of the same array.
     */
    int[] getCurrencyGroupSizesInternal() {
        return this.currencyGroupSizes;
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public static NumberFormatInfo getCurrentInfo() {
        // Marks the object returned by the current culture's getNumberFormat as read-only in
        // place, and returns that same object.
        NumberFormatInfo info = Culture.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    public static NumberFormatInfo getInvariantInfo() {
        // Builds a new writable invariant instance on every call, so no two callers share one.
        return new NumberFormatInfo(false);
    }

    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    public String[] getNativeDigits() {
        // Clone of the stored array. It throws NullPointerException when nativeDigits is null,
        // which happens when the culture lookup found nothing.
        return (String[])this.nativeDigits.clone();
    }

    public void setDigitSubstitution(int value) {
        // Stores any int as given; in this class the value only matters to equals, hashCode and
        // copies.
        this.digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public int[] getNumberGroupSizes() {
        // Clone of the stored array, as with the currency sizes.
        return (int[])this.getNumberGroupSizesInternal().clone();
    }

    int[] getNumberGroupSizesInternal() {
        return this.numberGroupSizes;
    }

    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public int[] getPercentGroupSizes() {
        // Clone of the stored array, as with the currency sizes.
        return (int[])this.getPercentGroupSizesInternal().clone();
    }

    int[] getPercentGroupSizesInternal() {
        return this.percentGroupSizes;
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    @Override
    public Object getFormat(SystemType formatType) {
        // Only an exact class match on NumberFormatInfo returns this instance. Any other requested
        // class, including a supertype or interface, returns null.
        return formatType.getNativeClass().equals(NumberFormatInfo.class) ? this : null;
    }

    @Override
    public Object deepClone() {
        // The copy owns its own group-size and native-digit arrays, so array edits on either
        // object do not reach the other. readOnly is false here regardless of this instance's
        // flag.
        NumberFormatInfo that = (NumberFormatInfo)this.copyData();
        that.readOnly = false;
        return that;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Makes the same copy as deepClone, including the false readOnly from copyData's
        // constructor call; nothing here throws CloneNotSupportedException.
        return this.copyData();
    }

    public static NumberFormatInfo getInstance(CultureInfo2 provider) {
        // Resolution order: a Culture gives its own number format, and a NumberFormatInfo is
        // returned as is. Anything else, including null, falls through to getCurrentInfo, which
        // also marks the returned object read-only.
        if (provider != null) {
            if (provider instanceof Culture)
                return ((Culture)provider).getNumberFormat();

            if (provider instanceof NumberFormatInfo) {
                return (NumberFormatInfo)provider;
            }
        }

        return getCurrentInfo();
    }

    private Object copyData() {
        // Constructing with the same id runs the culture lookup and the neutral-culture check
        // again, but every field it sets is overwritten below with this instance's values.
        // readOnly is not copied, so the result is writable.
        NumberFormatInfo info = new NumberFormatInfo(this.getCultureId(), false);
        info.decimalDigits = this.decimalDigits;
        info.currencyDecimalSeparator = this.currencyDecimalSeparator;
        info.currencyGroupSeparator = this.currencyGroupSeparator;
        // Arrays are cloned so the copy owns its group sizes and native digits, while Strings are
        // shared because they are immutable. Each clone call needs its array to be non-null.
        info.currencyGroupSizes = (int[]) this.currencyGroupSizes.clone();
        info.currencyPositivePattern = this.currencyPositivePattern;
        info.currencyNegativePattern = this.currencyNegativePattern;
        info.currencySymbol = this.currencySymbol;
        info.nanSymbol = this.nanSymbol;
        info.negativeInfinitySymbol = this.negativeInfinitySymbol;
        info.negativeSign = this.negativeSign;
        info.numberDecimalDigits = this.numberDecimalDigits;
        info.numberDecimalSeparator = this.numberDecimalSeparator;
        info.numberGroupSeparator = this.numberGroupSeparator;
        info.numberGroupSizes = (int[]) this.numberGroupSizes.clone();
        info.numberNegativePattern = this.numberNegativePattern;
        info.percentPositivePattern = this.percentPositivePattern;
        info.percentDecimalSeparator = this.percentDecimalSeparator;
        info.percentGroupSeparator = this.percentGroupSeparator;
        info.percentGroupSizes = (int[]) this.percentGroupSizes.clone();
        info.percentNegativePattern = this.percentNegativePattern;
        info.percentDecimalDigits = this.percentDecimalDigits;
        info.percentSymbol = this.percentSymbol;
        info.perMilleSymbol = this.perMilleSymbol;
        info.positiveInfinitySymbol = this.positiveInfinitySymbol;
        info.positiveSign = this.positiveSign;
        info.nativeDigits = (String[]) this.nativeDigits.clone();
        info.digitSubstitution = this.digitSubstitution;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        // Compares cultureId, every formatting field and digitSubstitution. Arrays are compared by
        // content, and StringFormatter.areEqual is used for strings. readOnly is left out, so a
        // read-only instance equals its writable deepClone.
        if (o instanceof NumberFormatInfo) {
            NumberFormatInfo that = (NumberFormatInfo)o;
            return that.cultureId == this.cultureId &&
                    that.decimalDigits == this.decimalDigits &&
                    StringFormatter.areEqual(that.currencyDecimalSeparator, this.currencyDecimalSeparator) &&
                    StringFormatter.areEqual(that.currencyGroupSeparator, this.currencyGroupSeparator) &&
                    Arrays.equals(that.currencyGroupSizes, this.currencyGroupSizes) &&
                    that.currencyPositivePattern == this.currencyPositivePattern &&
                    that.currencyNegativePattern == this.currencyNegativePattern &&
                    StringFormatter.areEqual(that.currencySymbol, this.currencySymbol) &&
                    StringFormatter.areEqual(that.nanSymbol, this.nanSymbol) &&
                    StringFormatter.areEqual(that.negativeInfinitySymbol, this.negativeInfinitySymbol)  &&
                    StringFormatter.areEqual(that.negativeSign, this.negativeSign) &&
                    that.numberDecimalDigits == this.numberDecimalDigits &&
                    StringFormatter.areEqual(that.numberDecimalSeparator, this.numberDecimalSeparator) &&
                    StringFormatter.areEqual(that.numberGroupSeparator, this.numberGroupSeparator) &&
                    Arrays.equals(that.numberGroupSizes, this.numberGroupSizes) &&
                    that.numberNegativePattern == this.numberNegativePattern &&
                    that.percentPositivePattern == this.percentPositivePattern &&
                    StringFormatter.areEqual(that.percentDecimalSeparator, this.percentDecimalSeparator) &&
                    StringFormatter.areEqual(that.percentGroupSeparator, this.percentGroupSeparator) &&
                    Arrays.equals(that.percentGroupSizes, this.percentGroupSizes) &&
                    that.percentNegativePattern == this.percentNegativePattern &&
                    that.percentDecimalDigits == this.percentDecimalDigits &&
                    StringFormatter.areEqual(that.percentSymbol, this.percentSymbol) &&
                    StringFormatter.areEqual(that.perMilleSymbol, this.perMilleSymbol) &&
                    StringFormatter.areEqual(that.positiveInfinitySymbol,this.positiveInfinitySymbol) &&
                    StringFormatter.areEqual(that.positiveSign, this.positiveSign) &&
                    Arrays.deepEquals(that.nativeDigits, this.nativeDigits) &&
                    that.digitSubstitution == this.digitSubstitution;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals, each step being result = 31 * result + the field's
        // hash, with 0 for a null reference and cultureId last. For the invariant culture the
        // first step gives 2 (decimalDigits), and the next gives 31 * 2 + ".".hashCode() = 62 + 46
        // = 108.
        int result = 0;
        result = 31 * result + this.decimalDigits;
        result = 31 * result + (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        result = 31 * result + this.currencyPositivePattern;
        result = 31 * result + this.currencyNegativePattern;
        result = 31 * result + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        result = 31 * result + (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0);
        result = 31 * result + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        result = 31 * result + this.numberDecimalDigits;
        result = 31 * result + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        result = 31 * result + this.numberNegativePattern;
        result = 31 * result + this.percentPositivePattern;
        result = 31 * result + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        result = 31 * result + this.percentNegativePattern;
        result = 31 * result + this.percentDecimalDigits;
        result = 31 * result + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        result = 31 * result + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        result = 31 * result + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        result = 31 * result + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        result = 31 * result + this.digitSubstitution;
        result = 31 * result + this.cultureId;
        return result;
    }
}
